/*
 * Builds the public-transparency report of liquidations of earlier-exercise commitments for one
 * date, fills the shared Jasper template with it, and writes the result to a file. There are two
 * modes, chosen by the constructor. The interactive mode shows a progress dialog, writes PDF or
 * HTML to a local path, and reports failure in a dialog or by throwing. The scheduled mode writes
 * a PDF to an SMB share and records every step in a StringBuilder log that it returns. getDetalhes
 * must run first, since it turns the query rows into Tabela beans, and the shared connection is
 * closed at the end of exibirRelatorio.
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

public class RptTransparenciaLR {

    /**
     * Runs the organ header query through getQuery and opens the transaction connection; the
     * detail query uses that connection instead.
     */
    private Acesso acesso;

    /**
     * Exists only in interactive mode; it stays null when the report is scheduled.
     */
    private DlgProgresso progresso;

    /**
     * Text put as-is inside the SQL "in (...)" list, so it must already be a valid comma-separated
     * list of quoted ids.
     */
    private String orgaos = "";

    /**
     * Liquidation date; it is converted by Util.parseSqlDate for the query, and in scheduled mode
     * its slashes are removed to build the file name.
     */
    private String data  = "";

    /**
     * Obtained once per report from acesso.novaTransacao() and closed at the end of
     * exibirRelatorio or through liberar on failure.
     */
    private Connection conexao;

    /**
     * 1 selects PDF and any other value selects HTML, but scheduled runs always write PDF bytes
     * whatever this holds.
     */
    private int formato;

    /**
     * Interactive mode passes this to the exporter as the output file name; in scheduled mode it
     * is a path appended to exportador.getCaminho().
     */
    private Object arquivo;

    /**
     * True only when built by the scheduler constructor; every branch on success, failure and
     * progress display depends on it.
     */
    private boolean agendado;

    /**
     * HTML fragments are appended here as each step runs; the scheduler gets the same instance
     * back from exibirRelatorio.
     */
    private StringBuilder log;

    /**
     * Supplies the share path and, when isAutenticar() is true, the domain, user and password for
     * the SMB write.
     */
    private ExportarTransp exportador;

    /**
     * @param formato
     *            (1=PDF, otherwise HTML)
     */
    public RptTransparenciaLR(JDialog parent, Acesso acesso, Object arquivo, int formato, String orgaos, String data) {
        this.acesso = acesso;
        this.formato = formato;
        this.data = data;
        this.arquivo = arquivo;
        this.orgaos = orgaos;
        conexao = acesso.novaTransacao();

        progresso = new DlgProgresso(parent, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setIndeterminado(true);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }

    // Agendador
    public RptTransparenciaLR(Acesso acesso, StringBuilder log, ExportarTransp exportador, String data) {
        this.acesso = acesso;
        this.formato = 1;
        this.data = data;
        this.orgaos = Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        this.log = log;
        this.exportador = exportador;
        this.log.append("<br> <b>Gerando LIQUIDAÇÃO DE EMPENHO DE RESTOS A PAGAR</b>");
        this.arquivo = "/ERL" + data.replaceAll("/", "") + ".pdf";
        conexao = acesso.novaTransacao();
        agendado = true;
    }

    /**
     * Returns the log in scheduled mode, whether it succeeds or fails, and null in interactive
     * mode; interactive failures end in a dialog, or in a RuntimeException from getDetalhes or the
     * organ lookup.
     */
    public StringBuilder exibirRelatorio() {

        String mun = "", tel = "", end = "", nome_resp = "";
        String s = "";

        List fields = getDetalhes();
        // Null comes back only from a scheduled failure, and getDetalhes has already released the
        // resources and logged the error.
        if (fields == null) {
            return log;
        }

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(fields);

        String sql = "" + "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO " + "FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

        ResultSet rs = acesso.getQuery(sql);

        byte[] brasao = null;

        ImageIcon ii = null;
        String tmpNome = "";
        String estado = "";

        // The single organ row supplies the crest bytes (column 3), the city (column 4) and the
        // state (column 5); any error reading it releases the resources before reporting.
        try {
            rs.next();
            String cod = Util.mascarar("##.##.##", rs.getString(1));
            String orgao = cod + " - " + rs.getString(2);
            brasao = rs.getBytes(3);
            tmpNome = rs.getString(4);
            estado = rs.getString(5);
        } catch (Exception e) {
            liberar();
            if (agendado) {
                log.append("<br><br>Falha ao gerar relatório (1)<br>").append(e.getMessage());
                return log;
            } else {
                throw new RuntimeException(e);
            }
        }

        // The icon is created even without crest bytes, but the "logo" parameter is added only
        // when bytes exist.
        ii = new ImageIcon();
        if (brasao != null) {
            ii.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }

        String emissor = "";
        if (agendado) {
            emissor = "Agendador";
        } else {
            emissor = AccountingDialogs.RefData.name;
        }
        // Issuer stamp: in scheduled mode this is "Agendador - " followed by the current date as
        // formatted by Util.parseSqlToBrDate.
        nome_resp = emissor + " - " + Util.parseSqlToBrDate(new Date());

        Map parameters = new HashMap();
        parameters.put("municipio", tmpNome);

        if (brasao != null) {
            parameters.put("logo", ii.getImage());
        }
        parameters.put("empresa", AccountingDialogs.getPartnerDescription());
        parameters.put("usuario_data", nome_resp);
        parameters.put("estado", estado);
        parameters.put("setor", s);

        parameters.put("exercicio", getTitulo());

        JasperPrint print = null;
        JRExporter export = null;

        try {

            // The template is loaded from the classpath, and the bean source gives each Tabela as
            // one record.
            print = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/transparenciaLO.jasper"), parameters, ds);
            if (formato == 1) {
                export = new JRPdfExporter();
            } else {
                export = new JRHtmlExporter();
            }

            // Scheduled output skips the exporter object and streams the PDF bytes straight to the
            // share, closing the stream in finally even when export fails.
            if (agendado) {
                try {
                    NtlmPasswordAuthentication pauth = null;
                    if (exportador.isAutenticar()) {
                        pauth = new NtlmPasswordAuthentication(exportador.getDominio(), exportador.getUsuario(),
                                exportador.getSenha());
                    }
                    SmbFile arquivo1 = new SmbFile(exportador.getCaminho() + arquivo, pauth);
                    SmbFileOutputStream out = new SmbFileOutputStream(arquivo1);
                    try {
                        out.write(JasperExportManager.exportReportToPdf(print));
                    } finally {
                        out.close();
                    }
                    log.append("<br> <b> <font color='red'>  Gerado com sucesso </font></b><br>");
                } catch (Exception e) {
                    // A failed save is only logged; the method still goes on to close the
                    // connection and returns the log.
                    log.append("<br> Falha ao salvar arquivo erro:<br>").append(e.getMessage());
                }
            } else {
                export.setParameter(JRExporterParameter.JASPER_PRINT, print);
                export.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, arquivo);
                // The two HTML parameters apply only when the HTML exporter is chosen.
                export.setParameter(JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN, Boolean.FALSE);
                export.setParameter(JRHtmlExporterParameter.CHARACTER_ENCODING, "ISO-8859-1");
                export.exportReport();
            }
        } catch (Exception e) {
            // Scheduled failures return early after releasing the resources, while interactive
            // failures show a dialog and then fall through to the normal cleanup below.
            if (agendado) {
                log.append("<br> Falha ao gerar Relatório (2)<br>").append(e.getMessage());
                liberar();
                return log;
            } else {
                if (!agendado) {
                    JOptionPane
                            .showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
                }
            }
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        if (!agendado) {
            progresso.dispose();
        }

        // The connection is closed here on the normal path, so callers must not reuse an instance
        // after exibirRelatorio returns.
        try {
            conexao.close();
        } catch (SQLException e) {
            if (agendado) {
                log.append("<br> Falha ao gerar Relatório (3)<br>").append(e.getMessage());
                return log;
            }
            e.printStackTrace();
        }

        if (agendado) {
            return log.append("<br> <br> <br>");
        }

        return null;

    }

    /** Title of the report; the budget liquidations (RptTransparenciaLO) use the same design. */
    protected String getTitulo() {
        return "LIQUIDAÇÃO DE EMPENHO DE RESTOS A PAGAR ";
    }

    /**
     * Codes placed inside the SQL "TIPO_DESPESA in (...)" clause; an override must return a list
     * of quoted literals in the same form.
     */
    protected String getTiposDespesa() {
        return "'EMR', 'ERA', 'SER', 'SRA'";
    }

    /** Commitments of earlier exercises ("<"), or of the current one ("="). */
    protected String getComparacaoExercicio() {
        return "<";
    }

    /**
     * Gives the mode flag, the dialog and the connection to DlgTransparencia so that failure paths
     * clean up in one place.
     */
    private void liberar() {
        DlgTransparencia.liberar(agendado, progresso, conexao);
    }

    /**
     * Returns at least one bean on success: either one per result row, or a single placeholder
     * when nothing matched. In scheduled mode it returns null on error, and in interactive mode it
     * throws.
     */
    public List getDetalhes() {
        List fields = new ArrayList();

        try {

            Statement st = conexao.createStatement();

            // Filters liquidations made on the given date within the current exercise year, for
            // commitments of the types and exercise comparison given by the hooks and for the
            // listed organs, leaving out expense parents whose id starts with "31". The stock left
            // joins can give one row per item of a matching document, and the rows are ordered by
            // commitment id, number and date.
            String sql = "" +
                    "select distinct EO.ID_EMPENHO, EO.NUMERO, L.DATA, F.NOME, F.CPF_CNPJ, U.ID_UNIDADE||' '||U.NOME AS UNIDADE, EO.ID_EXERCICIO, \n"
                    +
                    "es.NOME as DESCRICAO, ei.QUANTIDADE, ei.VL_UNITARIO, ei.VL_TOTAL as VALOR, \n" +
                    "l.HISTORICO, L.VALOR as VL_LIQUIDADO, L.DOCUMENTO, \n" +
                    "FU.ID_FUNCAO||' '||FU.NOME as FUNCAO, SF.ID_FUNCAO||' '||SF.NOME as SUBFUNCAO,\n" +
                    "d.ID_DESPESA||' '||d.NOME as NATUREZA, RE.ID_RECURSO||' '||RE.NOME as RECURSO, EO.ID_LICITACAO, \n" +
                    "MO.NOME AS MODALIDADE, EO.ID_PROCESSO, EO.ADIANTAMENTO\n" +
                    "from CONTABIL_EMPENHO EO\n" +
                    "inner join CONTABIL_LIQUIDACAO L on L.ID_REGEMPENHO = EO.ID_REGEMPENHO\n" +
                    "inner join FORNECEDOR F on F.ID_FORNECEDOR = EO.ID_FORNECEDOR AND F.ID_ORGAO = EO.ID_ORGAO\n" +
                    "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = EO.ID_FICHA AND FH.ID_ORGAO = EO.ID_ORGAO AND FH.ID_EXERCICIO = EO.ID_EXERCICIO\n"
                    +
                    "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = EO.ID_SUBELEMENTO\n" +
                    "inner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\n" +
                    "inner join CONTABIL_FUNCAO SF on SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                    "inner join CONTABIL_FUNCAO FU on FU.ID_REGFUNCAO = SF.ID_PARENTE\n" +
                    "inner join CONTABIL_RECURSO RE on RE.ID_RECURSO = FH.ID_APLICACAO\n" +
                    "inner join CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                    +
                    "inner join CONTABIL_UNIDADE U ON U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n"
                    +
                    "left join LICITACAO_MODALIDADE mo on mo.ID_MODALIDADE = eo.ID_MODALIDADE\n" +
                    "left join ESTOQUE_MOVIMENTO em on em.ID_COMPRA = eo.ID_COMPRA and em.ID_ORGAO = eo.ID_ORGAO and em.ID_EXERCICIOOF = eo.ID_EXERCICIO and em.DOCUMENTO = l.DOCUMENTO\n"
                    +
                    "left join ESTOQUE_MOVIMENTO_ITEM ei on ei.ID_MOVIMENTO = em.ID_MOVIMENTO\n" +
                    "left join ESTOQUE_MATERIAL es on es.ID_MATERIAL = ei.ID_MATERIAL\n" +
                    "where EO.TIPO_DESPESA in (" + getTiposDespesa() + ") and extract(year from l.DATA) = " +
                    AccountingDialogs.exercicio +
                    "\n" +
                    "and L.DATA = " + Util.parseSqlDate(data) + "\n" +
                    "and EO.ID_EXERCICIO " + getComparacaoExercicio() + " " +
                    AccountingDialogs.exercicio +
                    " and EO.ID_ORGAO in (" +
                    orgaos +
                    ") " +
                    "\nand substring(e.ID_DESPESA from 1 for 2) not in ('31')" +
                    "\norder by 1, 2, 3";

            ResultSet rs = st.executeQuery(sql);
            // Scheduled runs copy the full SQL into the log so a report can be traced to its
            // query.
            if (agendado) {
                log.append("<br>SQL:   ");
                log.append(sql);
            } else {
                progresso.setMaxProgress(rs.getRow());
            }

            Tabela tabela = null;

            // This call only tests whether any row exists, and it uses up the first row of rs.
            if (!rs.next()) {

                if (agendado) {
                    log.append("<br> <b> <font color='blue'> Gerado com sucesso, porém não há movimento </font></b><br>");
                }

                // The placeholder row lets the template still print a page that says there was no
                // activity, with all values at zero.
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

                tabela.setProcesso(null);

                tabela.setDescricao(null);

                tabela.setDocumento(null);

                tabela.setValor1(0.0);

                tabela.setValor2(0.0);
                tabela.setValor3(0.0);

                fields.add(tabela);
                return fields;
            }

            // The query runs again so that reading starts from the first row; running a new query
            // on the same Statement also closes rs under JDBC rules.
            ResultSet rs2 = st.executeQuery(sql);
            while (rs2.next()) {

                tabela = new Tabela();

                // This unprefixed date is replaced further down by the "DATA: " form.
                tabela.setData(Util.parseSqlToBrDate(rs2.getString("DATA")));

                // Commitment 12 with number 3 gives "No.EMPENHO:12/3", and number 0 or less gives
                // "No.EMPENHO:12".
                if (rs2.getInt("NUMERO") > 0) {
                    tabela.setNumero("No.EMPENHO:"+rs2.getString("ID_EMPENHO")+"/"+rs2.getString("NUMERO"));

                } else {

                    tabela.setNumero("No.EMPENHO:"+rs2.getString("ID_EMPENHO"));
                }

                tabela.setUnidade("UNIDADE: " + rs2.getString("UNIDADE"));

                // Advance payments show only the supplier name, and all others put the CPF/CNPJ
                // before the name.
                if (rs2.getString("ADIANTAMENTO") != null && rs2.getString("ADIANTAMENTO").equals("S")) {
                    tabela.setFornecedor("FORNECEDOR: " + rs2.getString("NOME"));
                } else {
                    tabela.setFornecedor("FORNECEDOR: " + rs2.getString("CPF_CNPJ") + " - " + rs2.getString("NOME"));
                }

                tabela.setNatureza("NATUREZA: " + rs2.getString("NATUREZA"));

                tabela.setRecurso("RECURSO: " + rs2.getString("RECURSO"));

                tabela.setData("DATA: " + Util.parseSqlToBrDate(rs2.getString("DATA")));

                // Null process, document, bidding and modality values turn into empty strings, so
                // the labels never show "null".
                tabela.setProcesso("PROCESSO: " + (rs2.getString("ID_PROCESSO") != null ? rs2.getString("ID_PROCESSO") :
                                ""));

                String doc = (rs2.getString("DOCUMENTO") == null) ? "" : rs2.getString("DOCUMENTO");
                tabela.setDocumento("DOCUMENTO: " + doc);

                tabela.setFuncao("FUNCIONAL: " + rs2.getString("FUNCAO") + " " + rs2.getString("SUBFUNCAO"));

                String licitacao = (rs2.getString("ID_LICITACAO") == null) ? "" : rs2.getString("ID_LICITACAO");
                String mdl = (rs2.getString("MODALIDADE") == null) ? "" : rs2.getString("MODALIDADE");
                tabela.setLicitacao("LICITAÇÃO: " + mdl + " " + licitacao);

                // Order of preference: the stock material name, then "VALOR ANULADO" for a
                // negative item value with no history, then a non-empty history; otherwise the
                // description stays null.
                if (rs2.getString("DESCRICAO") != null) {
                    tabela.setDescricao(rs2.getString("DESCRICAO"));
                } else {
                    if (rs2.getDouble("VALOR") < 0 && rs2.getString("HISTORICO") == null) {
                        tabela.setDescricao("VALOR ANULADO");
                    } else if (rs2.getString("HISTORICO") != null && !rs2.getString("HISTORICO").equals("")) {
                        tabela.setDescricao(rs2.getString("HISTORICO"));
                    }
                }

                // With no stock item the left join gives nulls, and getDouble turns them into 0.0
                // for quantity and unit price.
                tabela.setValor1(rs2.getDouble("QUANTIDADE"));

                tabela.setValor2(rs2.getDouble("VL_UNITARIO"));
                // The item total is used when it is non-zero, and otherwise the liquidation
                // amount; for example, a missing item with 150.0 liquidated gives 150.0.
                if (rs2.getDouble("VALOR") != new Double(0)) {
                    tabela.setValor3(rs2.getDouble("VALOR"));
                } else {
                    tabela.setValor3(rs2.getDouble("VL_LIQUIDADO"));
                }
                fields.add(tabela);
            }
            st.close();
        } catch (Exception e) {
            liberar();
            if (agendado) {
                log.append("<br><br>Falha ao gerar relatório (4)<br>").append(e.getMessage());
                return null;
            } else {
                throw new RuntimeException(e);
            }
        }
        return fields;
    }

    /**
     * Bean for one report line, read by JRBeanCollectionDataSource through its getters; it is an
     * inner class, so each instance is tied to the enclosing report. Executora and cnpj are only
     * ever set to null here.
     */
    public class Tabela {

        private String unidade;

        private String executora;

        private String fornecedor;

        private String recurso;

        private String natureza;

        private String funcao;

        private String cnpj;

        private String licitacao;

        private String data;

        private String numero;

        private String processo;

        private String descricao;

        private String documento;

        private double quantidade;

        private double valorUnitario;

        private double valorTotal;

        public String getDocumento() {
            return documento;
        }

        public void setDocumento(String documento) {
            this.documento = documento;
        }

        public String getCnpj() {
            return cnpj;
        }

        public void setCnpj(String cnpj) {
            this.cnpj = cnpj;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public String getExecutora() {
            return executora;
        }

        public void setExecutora(String executora) {
            this.executora = executora;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        public String getFuncao() {
            return funcao;
        }

        public void setFuncao(String funcao) {
            this.funcao = funcao;
        }

        public String getLicitacao() {
            return licitacao;
        }

        public void setLicitacao(String licitacao) {
            this.licitacao = licitacao;
        }

        public String getNatureza() {
            return natureza;
        }

        public void setNatureza(String natureza) {
            this.natureza = natureza;
        }

        public String getNumero() {
            return numero;
        }

        public void setNumero(String numero) {
            this.numero = numero;
        }

        public String getProcesso() {
            return processo;
        }

        public void setProcesso(String processo) {
            this.processo = processo;
        }

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        /**
         * valor1, valor2 and valor3 are the property names the template uses for quantity, unit
         * price and total.
         */
        public double getValor1() {
            return quantidade;
        }

        public void setValor1(double qtd) {
            this.quantidade = qtd;
        }

        public double getValor2() {
            return valorUnitario;
        }

        public void setValor2(double valor) {
            this.valorUnitario = valor;
        }

        public double getValor3() {
            return valorTotal;
        }

        public void setValor3(double valor) {
            this.valorTotal = valor;
        }
    }
}
