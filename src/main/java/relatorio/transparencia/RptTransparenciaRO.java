/*
 * Builds the budgetary revenue report for one day. getDetalhes reads revenue postings of type REO
 * or ROA and turns each row into a Tabela bean. exibirRelatorio fills a compiled Jasper template
 * with those beans and the organ's header data. The interactive constructor shows a progress
 * dialog and exports to the caller's destination, while the scheduled constructor sets agendado,
 * writes a PDF to an SMB share and reports into a shared log. A transaction connection opened in
 * the constructor is closed at the end of exibirRelatorio, so each instance runs once.
 */
package relatorio.transparencia;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.agendador.processos.contabil.ExportarTransp;
import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileOutputStream;

import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRHtmlExporterParameter;
import net.sf.jasperreports.engine.export.JRPdfExporter;

public class RptTransparenciaRO {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Inserted unchanged between the parentheses of the SQL IN clause. In scheduled mode it holds
     * the configured organ id already quoted; in interactive mode it holds idOrgao as the caller
     * passed it.
     */
    private String orgaos = "";
    /**
     * Converted by Util.parseSqlDate for the day filter, and in scheduled mode reused, with its
     * slashes stripped, in the file name.
     */
    private String data = "";
    private Connection conexao;
    /**
     * 1 means PDF and anything else means HTML, though the scheduled branch always writes PDF
     * bytes regardless.
     */
    private int formato;
    /**
     * Interactive mode uses this as the exporter's output file name; scheduled mode appends it to
     * the share path.
     */
    private Object destino;
    /**
     * Chooses between logging failures and throwing or showing dialogs; it becomes true only in
     * the scheduled constructor.
     */
    private boolean agendado;
    /**
     * Null in interactive mode, which is why exibirRelatorio then returns null.
     */
    private StringBuilder log;
    /**
     * Holds the share path and optional NTLM credentials; it is used only when agendado is true.
     */
    private ExportarTransp exportador;

    /**
     * Interactive mode: an indeterminate progress dialog is shown immediately and stays until the
     * report finishes or liberar runs.
     */
    public RptTransparenciaRO(JDialog owner, Acesso acesso, Object destino, int formato, String idOrgao, String data) {
        this.acesso = acesso;
        this.formato = formato;
        this.data = data;
        this.destino = destino;
        this.orgaos = idOrgao;

        this.conexao = acesso.novaTransacao();
        progresso = new DlgProgresso(owner, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setIndeterminado(true);
        progresso.setVisible(true);
        // Paints the dialog immediately so its text appears before the blocking work that follows.
        progresso.update(progresso.getGraphics());

    }

    /**
     * Scheduled mode: always PDF, always the configured organ, and a header line is written to the
     * log straight away.
     */
    public RptTransparenciaRO(Acesso acesso, StringBuilder Log, ExportarTransp exportar, String data) {
        this.acesso = acesso;
        this.formato = 1;
        this.data = data;
        orgaos = Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        this.log = Log;
        this.exportador = exportar;
        log.append("<br> <b>Gerando RECEITAS ORÇAMENTARIAS</b>");
        // For a date written dd/mm/yyyy this yields "/RO" followed by ddmmyyyy and ".pdf".
        this.destino = "/RO" + data.replaceAll("/", "") + ".pdf";


        this.conexao = acesso.novaTransacao();
        agendado = true;
    }

    /**
     * Runs data query, header lookup, fill and export in sequence. It returns the log in scheduled
     * mode on success and on failure, and null in interactive mode, where data and header failures
     * surface as RuntimeException.
     */
    public StringBuilder exibirRelatorio() {
        String titulo = "", orgao = "",
        usuario = "", nome = "", estado = "";
        byte[] brasao = null;

        List lista = getDetalhes();
        // Null comes back only when getDetalhes has already logged the failure and released
        // resources in scheduled mode.
        if (lista == null) {
            return log;
        }

        JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource(lista);

        // The header row comes from the configured organ, independent of which organs orgaos
        // selects.
        String sql = ""
                + "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO \n"
                + "FROM CONTABIL_ORGAO \n"
                + "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

        ResultSet rs = acesso.getQuery(sql);

        try {
            // next is called without checking its result; a missing organ row makes the getters
            // throw, and the catch below handles it.
            rs.next();
            orgao = Util.mascarar("##.##.##", rs.getString(1));
            titulo = orgao + " - " + rs.getString(2);
            brasao = rs.getBytes(3);
            nome = rs.getString(2);
            estado = rs.getString(5);

        } catch (Exception e) {
            // Cleanup happens here because returning or throwing skips the dispose and close at
            // the end.
            liberar();
            if (agendado) {
                log.append("<br><br>Falha ao gerar relatório (1)<br>").append(e.getMessage());
                return log;
            } else {
                throw new RuntimeException(e);
            }
        }

        ImageIcon iconeLogo = new ImageIcon();
        if (brasao != null) {
            iconeLogo.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }

        if (agendado) {
            usuario = "Agendador";
        } else {
            usuario = AccountingDialogs.RefData.name;
        }

        // The user label becomes, for example, "Agendador - " followed by today's date as
        // formatted by Util.parseSqlToBrDate.
        usuario += " - " + Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        parametros.put("orgao", nome);
        // Without a crest, no "logo" entry is put into the map at all.
        if (brasao != null) {
            parametros.put("logo", iconeLogo.getImage());
        }
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", usuario);
        parametros.put("estado", estado);
        parametros.put("setor", "");
        parametros.put("titulo", "RECEITAS ORÇAMENTARIAS");

        JasperPrint jasperPrint = null;
        JRExporter exportador = null;
        try {
            // The template reads data, ficha, receita, conta, recurso and valor through the Tabela
            // getters, so renaming a property breaks the matching field.
            jasperPrint = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/transparenciaRO.jasper"), parametros, dataSource);

            // Declared before the try and named like the field, so here bare exportador is the
            // JRExporter, while this.exportador is the share settings.
            exportador = formato == 1 ? new JRPdfExporter() : new JRHtmlExporter();
            if (agendado) {
                // agendado: grava o PDF no compartilhamento SMB configurado
                try {
                    NtlmPasswordAuthentication creds = null;

                    // NTLM credentials are created only when the settings request authentication;
                    // otherwise SmbFile receives null.
                    if (this.exportador.isAutenticar()) {
                        creds = new NtlmPasswordAuthentication(this.exportador.getDominio(), this.exportador.getUsuario(), this.exportador.getSenha());
                    }

                    SmbFile sFile = new SmbFile(this.exportador.getCaminho() + destino, creds);
                    SmbFileOutputStream sfos = new SmbFileOutputStream(sFile);

                    // The stream is closed in finally even if export or write throws.
                    try {
                        sfos.write(JasperExportManager.exportReportToPdf(jasperPrint));
                    } finally {
                        sfos.close();
                    }
                    log.append("<br> <b> <font color='red'>  Gerado com sucesso </font></b><br>");

                } catch (Exception e) {
                    log.append("<br> Falha ao salvar arquivo erro:<br>").append(e.getMessage());
                }

            } else {
                exportador.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
                exportador.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, destino);
                // The HTML options are set even when formato selected the PDF exporter.
                exportador.setParameter(JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN, Boolean.FALSE);
                exportador.setParameter(JRHtmlExporterParameter.CHARACTER_ENCODING, "ISO-8859-1");
                exportador.exportReport();
            }

        } catch (Exception e) {
            // Scheduled fill or export error: logged, resources released, and the method returns
            // early.
            if (agendado) {
                log.append("<br> Falha ao gerar Relatório (2)<br>").append(e.getMessage());
                liberar();
                return log;
            }

            // After the interactive error dialog, execution continues to dispose the progress
            // dialog and close the connection.
            if (!agendado) {
                JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            }
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        if (!agendado) {
            progresso.dispose();
        }

        // Closes the connection from the constructor; a failure here is logged in scheduled mode
        // and printed otherwise.
        try {
            conexao.close();
        } catch (SQLException ex) {
            if (agendado) {
                log.append("<br> Falha ao gerar Relatório (3)<br>").append(ex.getMessage());
                return log;
            }
            ex.printStackTrace();
        }

        if (agendado) {
            // Blank lines mark the end of this section in the shared log.
            return log.append("<br> <br> <br>");
        } else {
            return null;
        }
    }

    private void liberar() {
        DlgTransparencia.liberar(agendado, progresso, conexao);
    }

    /**
     * Returns one bean per posting, or a single placeholder row when the day has none, so the
     * report is never empty. It returns null only when a scheduled run fails, and throws when an
     * interactive run fails.
     */
    public List getDetalhes() {
        List lista = new ArrayList();

        try {

            Statement stt = conexao.createStatement();
            // Selects postings of type REO or ROA for the current exercise, the listed organs and
            // the day, ordered by date and then by RECEITA, which is built as the revenue id
            // followed by its name. The resource is inner-joined on F.ID_APLICACAO, so postings
            // without a matching resource are left out.
            String sql = "select L.DATA, L.ID_FICHA, R.ID_RECEITA||' '||R.NOME AS RECEITA, C.NOME||' '||C.NUMERO||'-'||C.AGENCIA AS CONTA, L.VALOR, RE.ID_RECURSO||' '||RE.NOME as RECURSO\n"
                    + "from CONTABIL_LANCTO_RECEITA L\n"
                    + "inner join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = L.ID_FICHA and F.ID_ORGAO = L.ID_ORGAO and F.ID_EXERCICIO = L.ID_EXERCICIO\n"
                    + "inner join CONTABIL_RECEITA R ON R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                    + "inner join CONTABIL_CONTA C on C.ID_CONTA = L.ID_CONTA and C.ID_ORGAO = L.ID_ORGAO\n"
                    + "inner join CONTABIL_RECURSO RE on RE.ID_RECURSO = F.ID_APLICACAO\n"
                    + "where l.TIPO in ('REO', 'ROA') and l.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "and l.ID_ORGAO in (" + orgaos + ")\n"
                    + "and l.DATA = " + Util.parseSqlDate(data)
                    + "\norder by 1,3";

            // The SQL is logged before it runs, so it appears in the log even when execution
            // fails.
            if (agendado) {
                log.append("<br>SQL:   ");
                log.append(sql);
            }

            ResultSet rs = stt.executeQuery(sql);
            Tabela t = null;
            // The emptiness check consumes the first row, so the query is executed a second time
            // below to iterate from the beginning.
            if (!rs.next()) {
                if (agendado) {
                    log.append("<br> <b> <font color='blue'> Gerado com sucesso, porém não há movimento </font></b><br>");
                }
                t = new Tabela();
                t.setData(null);
                t.setFicha(null);
                // The placeholder carries its message in recurso, with valor 0 and the other
                // fields null.
                t.setRecurso("NÃO HÁ MOVIMENTO");
                t.setReceita(null);
                t.setConta(null);
                t.setValor(0);
                lista.add(t);
                return lista;
            }

            // Re-executing on the same Statement closes the previous ResultSet, as JDBC requires.
            ResultSet DadosRS = stt.executeQuery(sql);
            if (!agendado) {
                progresso.setMaxProgress(DadosRS.getRow());
            }

            while (DadosRS.next()) {
                t = new Tabela();
                t.setData(Util.parseSqlToBrDate(DadosRS.getString("DATA")));
                // A NULL ID_FICHA is read by getInt as 0.
                t.setFicha(DadosRS.getInt("ID_FICHA"));
                t.setRecurso(DadosRS.getString("RECURSO"));
                t.setReceita(DadosRS.getString("RECEITA"));
                t.setConta(DadosRS.getString("CONTA"));
                t.setValor(DadosRS.getDouble("VALOR"));
                lista.add(t);
            }

            // Closing the statement also closes DadosRS.
            stt.close();
        } catch (Exception ex) {
            // Any query or mapping failure releases the dialog and connection first.
            liberar();
            if (agendado) {
                log.append("<br><br>Falha ao gerar relatório (4)<br>").append(ex.getMessage());
                return null;
            } else {
                throw new RuntimeException(ex);
            }
        }


        return lista;
    }

    /**
     * A non-static inner bean for one report row; its property names are what the Jasper template
     * binds to.
     */
    public class Tabela {

        private String data;
        private Integer ficha;
        private String receita;
        private String conta;
        private String recurso;
        /**
         * A primitive, so the placeholder row uses 0 and a NULL VALUE returned by getDouble
         * becomes 0.
         */
        private double valor;

        public String getConta() {
            return conta;
        }

        public void setConta(String conta) {
            this.conta = conta;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public Integer getFicha() {
            return ficha;
        }

        public void setFicha(Integer ficha) {
            this.ficha = ficha;
        }

        public String getReceita() {
            return receita;
        }

        public void setReceita(String receita) {
            this.receita = receita;
        }

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }
    }
}
