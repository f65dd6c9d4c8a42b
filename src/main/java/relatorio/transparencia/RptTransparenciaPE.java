/*
 * Builds the daily report of extra-budgetary payments for one date and a set of orgão ids, fills
 * the Jasper template /rpt/transparenciaPE.jasper with it and writes the result. The constructor
 * picks the mode. The interactive one shows a progress dialog and exports PDF or HTML to a local
 * file. The scheduled one sets agendado, always produces PDF, writes it to an SMB share described
 * by ExportarTransp and records HTML-formatted messages in a shared StringBuilder. exibirRelatorio
 * drives everything: getDetalhes turns query rows into Tabela beans, then the orgão header is
 * read, parameters are assembled, and the report is filled, written and the connection closed.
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

/**
 * One instance serves one report run, because the connection opened in the constructor is closed
 * at the end of exibirRelatorio.
 */
public class RptTransparenciaPE {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Already-quoted ids joined for the SQL IN clause in getDetalhes.
     */
    private String orgaos = "";
    private String data = "";
    /**
     * Transaction from acesso.novaTransacao(), used by getDetalhes and closed by exibirRelatorio,
     * or by liberar on a failure path.
     */
    private Connection conexao;
    private int formato;
    /**
     * Interactive mode passes this to the exporter as OUTPUT_FILE_NAME; scheduled mode appends it
     * to exportador.getCaminho().
     */
    private Object arquivo;
    /**
     * True only after the scheduled constructor; it decides whether failures are logged to saida
     * or thrown and shown.
     */
    private boolean agendado;
    /**
     * Message log returned by exibirRelatorio in scheduled mode; never set by the interactive
     * constructor.
     */
    private StringBuilder saida;
    private ExportarTransp exportador;

    /**
     * Interactive mode: formato 1 means PDF, any other value means HTML, and orgaos must already
     * be quoted and comma-separated.
     */
    public RptTransparenciaPE(JDialog dlgPai, Acesso acesso, Object arquivo, int formato, String orgaos, String data) {
        this.acesso = acesso;
        this.formato = formato;
        this.data = data;
        this.arquivo = arquivo;
        this.orgaos = orgaos;

        conexao = acesso.novaTransacao();
        //inicia o marcador de progresso
        progresso = new DlgProgresso(dlgPai, 0, 0);
        // The dialog is indeterminate and repainted at once so it is visible before the long query
        // and fill begin.
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setIndeterminado(true);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }

    /**
     * Scheduled mode: the format is forced to PDF and only the configured orgão is reported.
     */
    public RptTransparenciaPE(Acesso acesso, StringBuilder saida, ExportarTransp exportador, String data) {
        this.acesso = acesso;
        this.formato = 1;
        this.data = data;
        this.orgaos = Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        this.saida = saida;
        this.exportador = exportador;
        this.saida.append("<br> <b>Gerando PAGAMENTOS EXTRA-ORÇAMENTARIOS</b>");
        // Slashes are stripped from the date, so a date written dd/MM/yyyy gives the name
        // /EEPddMMyyyy.pdf.
        this.arquivo = "/EEP" + data.replaceAll("/", "") + ".pdf";
        conexao = acesso.novaTransacao();
        this.agendado = true;
    }

    /**
     * Returns the log in scheduled mode and null in interactive mode.
     */
    public StringBuilder exibirRelatorio() {
        String municipio = "";
        String estado = "";
        String setor = "";
        byte[] brasao_muni = null;
        String texto_brasao = "";

        List detalhes = getDetalhes();
        // Null comes back only from a scheduled failure in getDetalhes, which has already released
        // resources and logged the error.
        if (detalhes == null) {
            return saida;
        }

        JRBeanCollectionDataSource beanColDataSource = new JRBeanCollectionDataSource(detalhes);

        // The header always comes from the configured orgão, even when orgaos lists several.
        String sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = acesso.getQuery(sql);
        try {
            // Only the first row is read; if there is none, getString throws and the catch below
            // handles it.
            rs.next();
            texto_brasao = Util.mascarar("##.##.##", rs.getString(1)) + " - " + rs.getString(2);
            brasao_muni = rs.getBytes(3);
            municipio = rs.getString(4);
            estado = rs.getString(5);
        } catch (Exception e) {
            // Releases the dialog and connection before returning or throwing, because the normal
            // cleanup further down is skipped.
            liberar();
            if (agendado) {
                saida.append("<br><br>Falha ao gerar relatório (1)")
                        .append("<br>").append(e.getMessage());
                return saida;
            } else {
                throw new RuntimeException(e);
            }
        }

        //montando a imagem do brasão
        ImageIcon brasao = new ImageIcon();
        // Without a stored crest the icon stays empty, and the "logo" parameter is left out below.
        if (brasao_muni != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_muni));
        }

        String usuario;
        if (agendado) {
            usuario = "Agendador";
        } else {
            usuario = AccountingDialogs.RefData.name;
        }
        // The footer shows who produced the report, "Agendador" for scheduled runs, followed by
        // the current date in Brazilian format.
        String usuario_data = usuario + " - " + Util.parseSqlToBrDate(new Date());

        Map params = new HashMap();
        params.put("municipio", municipio);
        //tratando a imagem
        if (brasao_muni != null) {
            params.put("logo", brasao.getImage());
        }
        params.put("empresa", AccountingDialogs.getPartnerDescription());
        params.put("usuario_data", usuario_data);
        params.put("estado", estado);
        params.put("setor", setor);
        // The "exercicio" parameter carries the report title text, not a year.
        params.put("exercicio", "PAGAMENTOS EXTRA-ORÇAMENTARIOS ");

        JasperPrint print = null;
        JRExporter exporter = null;

        try {
            // The compiled template is loaded from the classpath, and the beans from getDetalhes
            // feed its detail band.
            print = JasperFillManager.fillReport(
                    getClass().getResourceAsStream("/rpt/transparenciaPE.jasper"), params, beanColDataSource);

            // This exporter is used only by the interactive branch; the scheduled branch writes
            // PDF on its own.
            if (formato == 1) {
                exporter = new JRPdfExporter();
            } else {
                exporter = new JRHtmlExporter();
            }

            if (agendado) {
                try {
                    NtlmPasswordAuthentication auth = null;
                    // Domain, user and password credentials are built only when the exporter is
                    // configured to authenticate.
                    if (exportador.isAutenticar()) {
                        auth = new NtlmPasswordAuthentication(exportador.getDominio(),
                                exportador.getUsuario(), exportador.getSenha());
                    }

                    // The target is plain concatenation of the share path and arquivo, which
                    // already starts with "/".
                    SmbFile base = new SmbFile(exportador.getCaminho()+arquivo, auth);
                    // This local saida hides the field, which is why the log is reached through
                    // this.saida below.
                    SmbFileOutputStream saida = new SmbFileOutputStream(base);

                    try {
                        saida.write(JasperExportManager.exportReportToPdf(print));
                    } finally {
                        // The finally block closes the SMB stream even when the PDF export or
                        // write throws.
                        saida.close();

                    }
                    this.saida.append("<br> <b> <font color='red'>"
                            + "  Gerado com sucesso </font></b><br>");
                } catch (Exception e) {
                    // A save failure is only logged; the run goes on to close the connection and
                    // return the log.
                    this.saida.append("<br> Falha ao salvar arquivo erro:<br>").append(e.getMessage());
                }
            } else {
                exporter.setParameter(JRExporterParameter.JASPER_PRINT, print);
                exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, arquivo);
                // These two HTML-specific settings only affect the HTML exporter, turning off
                // alignment images and setting the page encoding.
                exporter.setParameter(JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN, Boolean.FALSE);
                exporter.setParameter(JRHtmlExporterParameter.CHARACTER_ENCODING, "ISO-8859-1");
                exporter.exportReport();
            }
        } catch (Exception e) {
            // Scheduled runs log, release and return at once. Interactive runs show an error
            // dialog and then still reach the dialog disposal and connection close below.
            if (agendado) {
                this.saida.append("<br> Falha ao gerar Relatório (2)<br>").append(e.getMessage());
                liberar();
                return saida;
            } else {
                if (!agendado) {
                    JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
                }
                System.out.println("Falha ao gerar relatorio. " + e);
            }
        }

        // The progress dialog exists only in interactive mode.
        if (!agendado) {
            //remove marcador de progresso
            progresso.dispose();
        }

        try {
            // This ends the transaction opened in the constructor on the success path and the
            // non-fatal failure path.
            conexao.close();
        } catch (SQLException ex) {
            if (agendado) {
                this.saida.append("<br> Falha ao gerar Relatório (3)<br>").append(ex.getMessage());
                return saida;
            } else {
                ex.printStackTrace();
            }
        }

        if (agendado) {
            // The trailing breaks separate this report's messages from the next entry in the
            // shared log.
            return saida.append("<br> <br> <br>");
        }

        return null;

    }

    /**
     * Delegates cleanup to DlgTransparencia.liberar, passing the mode so it knows whether a dialog
     * exists.
     */
    private void liberar() {
        DlgTransparencia.liberar(agendado, progresso, conexao);
    }

    /**
     * Returns one Tabela per payment row, a single placeholder bean when there are no rows, and
     * null only after a scheduled failure.
     */
    public List getDetalhes() {
        List nova = new ArrayList();

        try {
            Statement st = conexao.createStatement();
            // Joins each commitment to its payments, the paying bank account, the supplier and its
            // extra-budget ficha and plan account. The resource join is a left join, so a ficha
            // without a resource still yields a row, with RECURSO null. Rows are filtered by the
            // four expense-type codes, the excluded plan ids, the current exercise, the one
            // payment date and the orgão list, and ordered by ID_EMPENHO then NUMERO.
            String sql = "select distinct EE.ID_EMPENHO, EE.NUMERO, PG.DATA, F.NOME, "
                    + "F.CPF_CNPJ, EE.ID_EXERCICIO, FH.ID_EXTRA, PG.DOCUMENTO, \n"
                    + "EE.HISTORICO, EE.VALOR, RE.ID_RECURSO||' '||RE.NOME as RECURSO, FH.NOME as NOME_FICHA, C.NOME||' '||C.NUMERO||'-'||C.AGENCIA AS CONTA\n"
                    + "from CONTABIL_EMPENHO ee\n"
                    + "inner join CONTABIL_PAGAMENTO pg on pg.ID_REGEMPENHO = ee.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_CONTA C on C.ID_CONTA = PG.ID_CONTA and C.ID_ORGAO = PG.ID_ORGAO\n"
                    + "inner join FORNECEDOR F on F.ID_FORNECEDOR = EE.ID_FORNECEDOR AND F.ID_ORGAO = EE.ID_ORGAO\n"
                    + "inner join CONTABIL_FICHA_EXTRA FH on FH.ID_EXTRA = EE.ID_EXTRA AND FH.TIPO_FICHA = EE.TIPO_FICHA "
                    + "AND FH.ID_ORGAO = EE.ID_ORGAO AND FH.ID_EXERCICIO = EE.ID_EXERCICIO\n"
                    + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FH.ID_REGPLANO \n"
                    + "left join CONTABIL_RECURSO RE on RE.ID_RECURSO = FH.ID_RECURSO\n"
                    + "where EE.TIPO_DESPESA in ('EME', 'EEA', 'SEE', 'SEA') "
                    + "and P.ID_PLANO not in ('2111110100', '112190200', '112190100') \n"
                    + "and pg.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "and pg.DATA = " + Util.parseSqlDate(data)
                    + " and pg.ID_ORGAO in (" + orgaos + ") "
                    + "\norder by 1, 2";

            ResultSet rs = st.executeQuery(sql);

            // Scheduled runs record the full SQL text in the log to help trace empty or failing
            // runs.
            if (agendado) {
                saida.append("<br>SQL:   ");
                saida.append((sql));
            } else {
                progresso.setMaxProgress(rs.getRow());
            }
            Tabela tabela = null;

            // The first result set only tests whether any row exists; the query runs again so the
            // loop starts from the first row.
            if (rs.next() == true) {
                ResultSet rs_1 = st.executeQuery(sql);
                while (rs_1.next()) {
                    tabela = new Tabela();
                    tabela.setData("DATA: " + Util.parseSqlToBrDate(rs_1.getString("DATA")));
                    // A positive NUMERO is appended to the id, so id 123 with number 2 shows
                    // "No.EMPENHO: 123/2"; otherwise just "No.EMPENHO: 123" is shown.
                    if (rs_1.getInt("NUMERO") > 0) {
                        tabela.setNumero("No.EMPENHO: "
                                + rs_1.getString("ID_EMPENHO") + "/" + rs_1.getString("NUMERO"));
                    } else {
                        tabela.setNumero("No.EMPENHO: " + rs_1.getString("ID_EMPENHO"));
                    }
                    tabela.setNatureza("NATUREZA: " + rs_1.getString("NOME_FICHA"));
                    tabela.setConta("CONTA: " + rs_1.getString("CONTA"));
                    tabela.setRecurso("RECURSO: " + rs_1.getString("RECURSO"));
                tabela.setFornecedor(rs_1.getString("CPF_CNPJ") + " - " + rs_1.getString("NOME"));
                    // A negative value marks a reversed payment, which is labelled "PAGAMENTO
                    // ANULADO" instead of showing its document. The negative amount is still
                    // stored in valor3.
                    if (rs_1.getDouble("VALOR") < 0) {
                        tabela.setDocumento("PAGAMENTO ANULADO");
                    } else {
                        tabela.setDocumento("DOCUMENTO: " + rs_1.getString("DOCUMENTO"));
                    }
                    tabela.setValor3(rs_1.getDouble("VALOR"));
                    nova.add(tabela);
                }
                // Closing the statement also closes its open result sets before the list is
                // returned.
                st.close();
                return nova;
            } else {
                if (agendado) {
                    this.saida.append("<br> <b> <font color='blue'>"
                            + " Gerado com sucesso, porém não há movimento </font></b><br>");
                }
                // A single placeholder bean makes the template print "NÃO HÁ MOVIMENTO" instead of
                // rendering an empty data source.
                tabela = new Tabela();
                tabela.setUnidade(null);
                tabela.setExecutora(null);
                tabela.setFornecedor(null);
                tabela.setRecurso("NÃO HÁ MOVIMENTO");
                tabela.setNatureza(null);
                tabela.setFuncao(null);
                tabela.setCnpj(null);
                tabela.setLicitacao(null);
                tabela.setData(null);
                tabela.setNumero(null);
                tabela.setDescricao(null);
                tabela.setDocumento(null);
                tabela.setConta(null);
                tabela.setValor1(0);
                tabela.setValor2(0);
                tabela.setValor3(0);
                nova.add(tabela);
                return nova;
            }
        } catch (Exception e) {
            // Any failure while querying or building beans releases the dialog and connection
            // first. The scheduled run then logs the error and returns null, while the interactive
            // run rethrows it.
            liberar();
            if (agendado) {
                this.saida.append("<br><br>Falha ao gerar relatório (4)").append("<br>").append(e.getMessage());
                return null;
            } else {
                throw new RuntimeException(e);
            }
        }

    }

    /**
     * Bean read by JRBeanCollectionDataSource through its getters, so property names must match
     * the template's field names. getDetalhes fills only data, numero, natureza, conta, recurso,
     * fornecedor, documento and valor3. The other properties stay null or 0 except in the
     * placeholder row.
     */
    public class Tabela {

        private String unidade, executora, fornecedor, recurso, natureza,
                funcao, cnpj, licitacao, data, numero, descricao, conta, documento;
        /**
         * Only valor3 is ever given a non-zero value; it holds the payment amount.
         */
        private double valor1, valor2, valor3;

        public String getDocumento() {
            return documento;
        }

        public void setDocumento(String i) {
            this.documento = i;
        }

        public String getConta() {
            return conta;
        }

        public void setConta(String i) {
            this.conta = i;
        }

        public String getCnpj() {
            return cnpj;
        }

        public void setCnpj(String i) {
            this.cnpj = i;
        }

        public String getData() {
            return data;
        }

        public void setData(String i) {
            this.data = i;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String i) {
            this.descricao = i;
        }

        public String getExecutora() {
            return executora;
        }

        public void setExecutora(String i) {
            this.executora = i;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String i) {
            this.fornecedor = i;
        }

        public String getFuncao() {
            return funcao;
        }

        public void setFuncao(String i) {
            this.funcao = i;
        }

        public String getLicitacao() {
            return licitacao;
        }

        public void setLicitacao(String i) {
            this.licitacao = i;
        }

        public String getNatureza() {
            return natureza;
        }

        public void setNatureza(String i) {
            this.natureza = i;
        }

        public String getNumero() {
            return numero;
        }

        public void setNumero(String i) {
            this.numero = i;
        }

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String i) {
            this.recurso = i;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String i) {
            this.unidade = i;
        }

        public double getValor1() {
            return valor1;
        }

        public void setValor1(double i) {
            this.valor1 = i;
        }

        public double getValor2() {
            return valor2;
        }

        public void setValor2(double i) {
            this.valor2 = i;
        }

        public double getValor3() {
            return valor3;
        }

        public void setValor3(double i) {
            this.valor3 = i;
        }

    }
}
