/*
 * Builds a report of extra-budgetary expense commitments recorded on a single date for a list of
 * organs. getDetalhes turns each query row into a Tabela bean. exibirRelatorio reads the organ's
 * header data, fills the /rpt/transparenciaEE.jasper template with those beans and exports the
 * result. The constructor chosen sets agendado, and that flag drives everything after it.
 * Interactive runs show a progress dialog, write PDF or HTML to a local file, and report errors
 * through dialogs or exceptions. Scheduled runs always write PDF to an SMB share and append
 * HTML-formatted messages to the caller's log.
 */
package relatorio.transparencia;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.agendador.processos.contabil.ExportarTransp;
import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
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

public class RptTransparenciaEE {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Comma-separated organ IDs, already quoted, spliced directly into the SQL IN clause; the
     * scheduled constructor sets it to the single configured organ.
     */
    private String orgaos = "";
    /**
     * One connection opened by the constructor and shared by getDetalhes and exibirRelatorio; both
     * of them close it.
     */
    private Connection conexao;
    /**
     * A value of 1 selects PDF and any other value selects HTML, but only the interactive export
     * path reads it.
     */
    private int formato;
    /**
     * Date string that filters commitments through Util.parseSqlDate; in scheduled mode it also
     * forms part of the output file name.
     */
    private String data;
    /**
     * In interactive mode this is the local file name handed to the exporter; in scheduled mode it
     * is a path appended to the configured share path.
     */
    private Object arquivo;
    /**
     * True only for the scheduled constructor; every error path uses it to choose between logging
     * and dialogs or exceptions.
     */
    private boolean agendado;
    /**
     * HTML message log supplied by the scheduler; it is null in interactive mode, so the
     * interactive branches never append to it.
     */
    private StringBuilder log;
    private ExportarTransp configuracao;

    /**
     * Opens the transaction and shows an indeterminate progress dialog right away; calling update
     * with the dialog's own graphics paints it before the blocking query work starts.
     */
    public RptTransparenciaEE(Dialog owner, Acesso c, Object arquivo, int formato, String orgaos, String data) {
        acesso = c;
        this.formato = formato;
        this.arquivo = arquivo;
        this.data = data;
        this.orgaos = orgaos;
        this.conexao = acesso.novaTransacao();
        progresso = new DlgProgresso(owner, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.setIndeterminado(true);
        progresso.update(progresso.getGraphics());
    }

    /**
     * The scheduled constructor fixes PDF output, uses only the configured organ, and creates no
     * progress dialog. Slashes are stripped from data for the file name, so 12/34 becomes
     * /EEE1234.pdf.
     */
    public RptTransparenciaEE(Acesso c, StringBuilder log, ExportarTransp configuracao, String data) {
        acesso = c;
        this.formato = 1;
        this.data = data;
        this.orgaos = Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        this.log = log;
        this.configuracao = configuracao;
        this.log.append("<br> <b>Gerando DESPESA EXTRA-ORÇAMENTARIA</b>");
        this.arquivo = "/EEE" + data.replaceAll("/", "") + ".pdf";
        this.conexao = acesso.novaTransacao();
        this.agendado = true;
    }

    /**
     * Returns the log in scheduled mode, including on handled failures, and returns null at the
     * end of an interactive run.
     */
    public StringBuilder exibirRelatorio() {

        String query = null;
        ResultSet rst = null;
        Object organ = "";
        Object resume = "";
        String unity = "";
        String classe = "";

        // A null list comes back only from a scheduled failure inside getDetalhes, whose message
        // is already in the log; interactive failures throw instead.
        List lstTabela = getDetalhes();
        if (lstTabela == null) {
            return log;
        }
        JRBeanCollectionDataSource jrRS = new JRBeanCollectionDataSource(lstTabela);
        query = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
                + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        rst = acesso.getQuery(query);
        byte[] imagem_stream = null;
        try {
            // The result of next is not checked; if no organ row matches, the getString calls
            // below fail and the catch handles it as failure (1).
            rst.next();
            organ = Util.mascarar("##.##.##", rst.getString(1)) + " - " + rst.getString(2);
            imagem_stream = rst.getBytes(3);
            resume = rst.getString(4);
            classe = rst.getString(5);
        } catch (Exception e) {
            liberar();
            if (agendado) {
                log.append("<br><br>Falha ao gerar relatório (1)<br>").append(e.getMessage());
                return log;
            } else {
                throw new RuntimeException(e);
            }
        }
        ImageIcon icone = new ImageIcon();
        // The logo parameter is set only when BRASAO holds bytes, so the template receives no logo
        // entry for organs without an image.
        if (imagem_stream != null) {
            icone.setImage(Toolkit.getDefaultToolkit().createImage(imagem_stream));
        }

        // The user/date line reads "Agendador" for scheduled runs or the logged-in name, followed
        // by the current date in Brazilian format.
        String usuario = agendado ? "Agendador" : AccountingDialogs.RefData.name;
        usuario += " - " + Util.parseSqlToBrDate(new Date());
        // These keys must match the parameter names in the .jasper template; municipio receives
        // CIDADE and estado receives ESTADO, while setor and exercicio are sent empty.
        Map params = new HashMap();
        params.put("municipio", resume);
        if (imagem_stream != null) {
            params.put("logo", icone.getImage());
        }
        params.put("empresa", AccountingDialogs.getPartnerDescription());
        params.put("usuario_data", usuario);
        params.put("estado", classe);
        params.put("setor", unity);
        params.put("exercicio", "");
        JRExporter exporter = null;
        String nome_relatorio = "/rpt/transparenciaEE.jasper";
        try {
            // The template is loaded from the classpath and reads each row's values through
            // Tabela's getters.
            JasperPrint print = JasperFillManager.fillReport(this.getClass()
                    .getResourceAsStream(nome_relatorio), params, jrRS);
            if (formato == 1) {
                exporter = new JRPdfExporter();
            } else {
                exporter = new JRHtmlExporter();
            }
            // The scheduled branch ignores the exporter and formato; it writes PDF bytes straight
            // to the share.
            if (agendado) {

                try {
                    // NTLM credentials are built only when the configuration asks for
                    // authentication; otherwise the SmbFile gets a null authentication.
                    NtlmPasswordAuthentication auth = configuracao.isAutenticar()
                            ? new NtlmPasswordAuthentication(configuracao.getDominio(), configuracao.getUsuario(), configuracao.getSenha())
                            : null;
                    SmbFile file = new SmbFile(configuracao.getCaminho() + arquivo, auth);

                    SmbFileOutputStream outputStream = new SmbFileOutputStream(file);
                    // The finally block closes the stream even when the write fails. A connect or
                    // write error is only logged, and the method then goes on to close the
                    // connection and return the log.
                    try {
                        outputStream.write(JasperExportManager.exportReportToPdf(print));
                    } finally {
                        outputStream.close();
                    }
                    log.append("<br> <b> <font color='red'>  Gerado com sucesso </font></b><br>");
                } catch (Exception e) {
                    log.append("<br> Falha ao salvar arquivo erro:<br>").append(e.getMessage());
                }
            } else {
                // The HTML-specific parameters are set for both exporter types; the output is
                // written to arquivo using ISO-8859-1 encoding.
                exporter.setParameter(JRExporterParameter.JASPER_PRINT, print);
                exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, arquivo);
                exporter.setParameter(JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN, Boolean.FALSE);
                exporter.setParameter(JRHtmlExporterParameter.CHARACTER_ENCODING, "ISO-8859-1");
                exporter.exportReport();
            }
        } catch (Exception e) {
            if (agendado) {
                log.append("<br> Falha ao gerar Relatório (2)<br>").append(e.getMessage());
                liberar();
                return log;
            }
            if (!agendado) {
                JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            }
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        if (!agendado) {
            progresso.dispose();
        }

        // A close failure in scheduled mode returns the log without the trailing breaks that a
        // normal run appends.
        try {
            conexao.close();
        } catch (SQLException e) {
            if (agendado) {
                log.append("<br> Falha ao gerar Relatório (3)<br>").append(e.getMessage());
                return log;
            } else {
                e.printStackTrace();
            }
        }
        if (agendado) {
            return log.append("<br> <br> <br>");
        } else {
            return null;
        }
    }

    /**
     * Row bean handed to JRBeanCollectionDataSource; the template sees only what these getters
     * expose, so renaming a getter changes the report's fields. getDetalhes stores display text
     * with its label already prefixed, for example "NATUREZA: " followed by the record sheet name.
     */
    public class Tabela {

        /**
         * getDetalhes never sets unidade, executora, funcao, cnpj or licitacao, so they stay null
         * in every row.
         */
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
        private String descricao;
        /**
         * Only valor3 is filled, from VALOR; valor1 and valor2 remain 0.
         */
        private double valor1;
        private double valor2;
        private double valor3;

        /**
         * @return the cnpj
         */
        public String getCnpj() {
            return cnpj;
        }

        /**
         * @param cnpj the cnpj to set
         */
        public void setCnpj(String cnpj) {
            this.cnpj = cnpj;
        }

        /**
         * @return the data
         */
        public String getData() {
            return data;
        }

        /**
         * @param data the data to set
         */
        public void setData(String data) {
            this.data = data;
        }

        /**
         * @return the descricao
         */
        public String getDescricao() {
            return descricao;
        }

        /**
         * @param descricao the descricao to set
         */
        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        /**
         * @return the executora
         */
        public String getExecutora() {
            return executora;
        }

        /**
         * @param executora the executora to set
         */
        public void setExecutora(String executora) {
            this.executora = executora;
        }

        /**
         * @return the fornecedor
         */
        public String getFornecedor() {
            return fornecedor;
        }

        /**
         * @param fornecedor the fornecedor to set
         */
        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        /**
         * @return the funcao
         */
        public String getFuncao() {
            return funcao;
        }

        /**
         * @param funcao the funcao to set
         */
        public void setFuncao(String funcao) {
            this.funcao = funcao;
        }

        /**
         * @return the licitacao
         */
        public String getLicitacao() {
            return licitacao;
        }

        /**
         * @param licitacao the licitacao to set
         */
        public void setLicitacao(String licitacao) {
            this.licitacao = licitacao;
        }

        /**
         * @return the natureza
         */
        public String getNatureza() {
            return natureza;
        }

        /**
         * @param natureza the natureza to set
         */
        public void setNatureza(String natureza) {
            this.natureza = natureza;
        }

        /**
         * @return the numero
         */
        public String getNumero() {
            return numero;
        }

        /**
         * @param numero the numero to set
         */
        public void setNumero(String numero) {
            this.numero = numero;
        }

        /**
         * @return the recurso
         */
        public String getRecurso() {
            return recurso;
        }

        /**
         * @param recurso the recurso to set
         */
        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        /**
         * @return the unidade
         */
        public String getUnidade() {
            return unidade;
        }

        /**
         * @param unidade the unidade to set
         */
        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        /**
         * @return the valor1
         */
        public double getValor1() {
            return valor1;
        }

        /**
         * @param valor1 the valor1 to set
         */
        public void setValor1(double valor1) {
            this.valor1 = valor1;
        }

        /**
         * @return the valor2
         */
        public double getValor2() {
            return valor2;
        }

        /**
         * @param valor2 the valor2 to set
         */
        public void setValor2(double valor2) {
            this.valor2 = valor2;
        }

        /**
         * @return the valor3
         */
        public double getValor3() {
            return valor3;
        }

        /**
         * @param valor3 the valor3 to set
         */
        public void setValor3(double valor3) {
            this.valor3 = valor3;
        }
    }

    /**
     * Cleanup hook used by the failure paths of header loading, scheduled report filling and
     * detail loading. It passes the mode flag, the dialog (null in scheduled mode) and the
     * connection to DlgTransparencia.liberar.
     */
    private void liberar() {
        DlgTransparencia.liberar(agendado, progresso, conexao);
    }

    /**
     * On success the list is never empty, because a day without rows yields one placeholder row.
     * The method returns null only after a scheduled failure, and throws RuntimeException after an
     * interactive one.
     */
    public List getDetalhes() {
        try {

            Statement stmt = conexao.createStatement();
            List detalhes = new ArrayList<>();
            Tabela tab;

            // Selects commitments of types EME and EEA linked to extra-budgetary record sheets,
            // excluding three plan accounts. It keeps only the current exercise, the exact date
            // and the given organs, sorted by commitment number and then date. The left join lets
            // rows without a resource still appear.
            String sql = "select EE.ID_EMPENHO, EE.DATA, F.NOME, F.CPF_CNPJ, EE.ID_EXERCICIO, FH.ID_EXTRA, \n"
                    + "EE.HISTORICO, EE.VALOR, RE.ID_RECURSO||' '||RE.NOME as RECURSO, FH.NOME as NOME_FICHA\n"
                    + "from CONTABIL_EMPENHO EE\n"
                    + "inner join FORNECEDOR F on F.ID_FORNECEDOR = EE.ID_FORNECEDOR AND F.ID_ORGAO = EE.ID_ORGAO\n"
                    + "inner join CONTABIL_FICHA_EXTRA FH on FH.ID_EXTRA = EE.ID_EXTRA AND FH.TIPO_FICHA = EE.TIPO_FICHA AND FH.ID_ORGAO = EE.ID_ORGAO AND FH.ID_EXERCICIO = EE.ID_EXERCICIO\n"
                    + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FH.ID_REGPLANO \n"
                    + "left join CONTABIL_RECURSO RE on RE.ID_RECURSO = FH.ID_RECURSO\n"
                    + "where EE.TIPO_DESPESA in ('EME', 'EEA') and P.ID_PLANO not in ('2111110100', '112190200', '112190100') \n"
                    + "and EE.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "and EE.DATA = " + Util.parseSqlDate(data)
                    + " and EE.ID_ORGAO in (" + orgaos + ") "
                    + "\norder by 1, 2";
            ResultSet rst = stmt.executeQuery(sql);

            // Scheduled runs copy the full SQL text into the log so the filters used can be
            // traced.
            if (agendado) {
                log.append("<br>SQL:   ").append(sql);
            } else {
                progresso.setMaxProgress(rst.getRow());
            }
            Object organ = null;

            // This first next only tests whether any row exists. The query is then run again on
            // the same Statement, which closes rst, so the loop starts from the first row instead
            // of skipping it.
            if (rst.next()) {
                ResultSet rst1 = stmt.executeQuery(sql);
                while (rst1.next()) {
                    tab = new Tabela();
                    // Commitment 15 with exercise value E is displayed as "No.EMPENHO: 15/E".
                    tab.setNumero("No.EMPENHO: " + rst1.getString("ID_EMPENHO") + "/" + rst1.getString("ID_EXERCICIO"));
                    // DATA is converted from SQL format to Brazilian display format before the
                    // label is added.
                    tab.setData("DATA: " + Util.parseSqlToBrDate(rst1.getString("DATA")));
                    // The supplier line puts the CPF/CNPJ first and the name second, separated by
                    // " - ".
                    tab.setFornecedor("FORNECEDOR: " + rst1.getString("CPF_CNPJ") + " - " + rst1.getString("NOME"));
                    tab.setNatureza("NATUREZA: " + rst1.getString("NOME_FICHA"));
                    tab.setRecurso("RECURSO: " + rst1.getString("RECURSO"));
                    tab.setDescricao(rst1.getString("HISTORICO"));
                    tab.setValor3(rst1.getDouble("VALOR"));
                    detalhes.add(tab);
                }

            } else {
                // With no movement, the report still gets exactly one line whose resource text
                // says so, with value 0, and the method returns from here.
                if (agendado) {
                    log.append("<br> <b> <font color='blue'> Gerado com sucesso, porém não há movimento </font></b><br>");
                }
                tab = new Tabela();
                tab.setNumero(null);
                tab.setData(null);
                tab.setFornecedor(null);
                tab.setNatureza(null);
                tab.setRecurso("NÃO HÁ MOVIMENTO");
                tab.setDescricao(null);
                tab.setValor3(0);
                detalhes.add(tab);
                return detalhes;
            }

            // On the path with rows, both the statement and the shared connection are closed here.
            // JDBC treats closing an already closed connection as a no-op, so the later close in
            // exibirRelatorio does not fail because of this.
            stmt.close();
            conexao.close();
            return detalhes;
        } catch (Exception e) {
            liberar();
            if (agendado) {
                log.append("<br><br>Falha ao gerar relatório (4)<br>").append(e.getMessage());
                return null;
            } else {
                throw new RuntimeException(e);
            }
        }
    }
}
