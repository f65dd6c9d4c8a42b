/*
 * Builds a transparency report of budget commitment payments for one payment date, fills a Jasper
 * template from a SQL query, and exports it as PDF or HTML. The two constructors pick the mode.
 * The interactive one shows a progress dialog and writes to a local output name. The scheduled one
 * forces PDF, collects HTML-formatted status text in a StringBuilder, and writes the file over SMB
 * using the path and credentials held by ExportarTransp. exibirRelatorio calls getDetalhes, which
 * maps query rows into Tabela beans and calls getDocumento per row on the same connection. That
 * connection is opened in the constructor and closed at the end of exibirRelatorio, or through
 * liberar on failure paths.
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

public class RptTransparenciaPO {

    private Acesso              acesso;
    private DlgProgresso        progresso;
    /**
     * Comma-separated, already quoted ids pasted as-is into the SQL IN clause; the scheduled
     * constructor sets it to the single configured organ.
     */
    private String              orgaos        = "";
    /**
     * Payment date string, converted by Util.parseSqlDate for the query filter; in scheduled mode
     * it also names the output file.
     */
    private String              data          = "";
    private Connection          conexao;
    /**
     * 1 selects the PDF exporter and any other value the HTML exporter; the scheduled constructor
     * fixes it to 1.
     */
    private int                 formato;
    /**
     * Interactive mode passes it to the exporter as OUTPUT_FILE_NAME; scheduled mode appends it to
     * the SMB base path.
     */
    private Object              arquivo;
    /**
     * True only when built by the scheduled constructor; it decides whether failures are logged to
     * saida or shown and thrown.
     */
    private boolean             agendado;
    /**
     * Stays null in interactive mode, so every append to it is guarded by agendado; likewise
     * progresso exists only in interactive mode.
     */
    private StringBuilder       saida;
    private ExportarTransp      exportador;

    // Cria um objeto para gravar os dados de uma linha da tabela de relatório
    public class Tabela {

        private String   unidade;
        private String   executora;
        private String   fornecedor;
        private String   recurso;
        private String   natureza;
        private String   funcao;
        private String   cnpj;
        private String   licitacao;
        private String   data;
        private String   numero;
        private String   processo;
        private String   descricao;
        private String   documento;
        private String   conta;
        /**
         * Filled by getDetalhes with the item quantity.
         */
        private double   valor1;
        /**
         * Filled by getDetalhes with the unit value.
         */
        private double   valor2;
        /**
         * Filled by getDetalhes with the item total, or the paid amount when the item total is
         * zero.
         */
        private double   valor3;

        public String getConta() {
            return conta;
        }

        public void setConta(String conta) {
            this.conta = conta;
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

        public String getDocumento() {
            return documento;
        }

        public void setDocumento(String documento) {
            this.documento = documento;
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

        public double getValor1() {
            return valor1;
        }

        public void setValor1(double valor1) {
            this.valor1 = valor1;
        }

        public double getValor2() {
            return valor2;
        }

        public void setValor2(double valor2) {
            this.valor2 = valor2;
        }

        public double getValor3() {
            return valor3;
        }

        public void setValor3(double valor3) {
            this.valor3 = valor3;
        }
    }

    public RptTransparenciaPO(
            JDialog dlgPai,
            Acesso acesso,
            Object arquivo,
            int formato,
            String orgaos,
            String data) {
        this.acesso = acesso;
        this.formato = formato;
        this.data = data;
        this.arquivo = arquivo;
        this.orgaos = orgaos;
        // The connection opened here is used by every query in getDetalhes and getDocumento until
        // exibirRelatorio closes it.
        conexao = acesso.novaTransacao();
        progresso = new DlgProgresso(dlgPai, 0, 0);
        progresso.getLabel().setText("Preparando relat\u00f3rio...");
        progresso.setMinProgress(0);
        progresso.setIndeterminado(true);
        // The dialog is shown indeterminate before any query runs; update with its own Graphics
        // paints it before the blocking work starts.
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }
    public RptTransparenciaPO(
            Acesso acesso,
            StringBuilder bSaida
            , ExportarTransp exportador, String data) {
        
        this.acesso = acesso;
        this.formato = 1;
        this.data = data;
        // Scheduled runs always report only the configured organ, quoted so it fits the IN clause.
        this.orgaos = Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        this.saida = bSaida;
        this.exportador = exportador;
        saida.append("<br> <b>Gerando PAGAMENTO DE EMPENHO OR\u00c7AMENTARIO</b>");
        // Slashes are stripped from the date, so a date written as dd/MM/yyyy gives the name
        // /EOPddMMyyyy.pdf; the leading slash joins it to the SMB base path.
        this.arquivo = "/EOP" + data.replaceAll("/", "") + ".pdf";
         conexao = acesso.novaTransacao();
        agendado = true;
    }

    // Gera o relatório e grava o arquivo exportado
    public StringBuilder exibirRelatorio() {
        String municipio = "";
        String setor = "";
        String estado = "";

        // A null list only comes from scheduled mode after getDetalhes has already released
        // resources and logged error (4), so the method stops at once.
        List lista = getDetalhes();
        if(lista==null)
            return saida;
        JRBeanCollectionDataSource src = new JRBeanCollectionDataSource(lista);
        // The header data comes from the configured organ, not from the orgaos list used for the
        // rows.
        String sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = acesso.getQuery(sql);
        byte[] brasao = null;
        try {
            // The result of next() is not checked; if the organ row is missing, the getString
            // calls throw and land in the catch below.
            rs.next();
            municipio = Util.mascarar("##.##.##", rs.getString(1))+" - "+rs.getString(2);
            brasao = rs.getBytes(3);
            municipio = rs.getString(4);
            estado = rs.getString(5);
        } catch (Exception e) {
              // Releases the dialog and connection before either logging error (1) and returning,
              // or rethrowing as RuntimeException.
              liberar();
              if(agendado){
                saida.append("<br><br>Falha ao gerar relat\u00f3rio (1)<br>").append(e.getMessage());
                return saida;
            }else
                throw new RuntimeException(e);
       }
        ImageIcon foto = new ImageIcon();
        // The logo image and its "logo" parameter are set only when the organ row has a coat of
        // arms, so otherwise the template gets no logo value.
        if (brasao != null) {
            foto.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }
        
        String usuario;
        if(agendado)
           usuario = "Agendador";
        else
           usuario = AccountingDialogs.RefData.name;
        // Produces a header text such as "Agendador - " followed by the current date in Brazilian
        // format.
        String usuario_data = usuario + " - " + Util.parseSqlToBrDate(new Date());
        Map parametros = new HashMap();
        parametros.put("municipio", municipio);
        if (brasao != null) {
            parametros.put("logo", foto.getImage());
        }
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", "PAGAMENTO DE EMPENHO OR\u00c7AMENTARIO ");
        JRExporter exporter = null;
        try {
            // The compiled template is loaded from the classpath and filled with the Tabela beans
            // plus the header parameters.
            JasperPrint print = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/transparenciaPO.jasper"), parametros, src);

            if (formato == 1) {
                exporter = new JRPdfExporter();
            } else {
                exporter = new JRHtmlExporter();
            }
            
            // Scheduled runs write PDF bytes straight from JasperExportManager to the SMB share,
            // independent of the exporter chosen above.
            if(agendado){
                try {
                     NtlmPasswordAuthentication auth = null;
                     if(exportador.isAutenticar()){
                        auth  = new NtlmPasswordAuthentication
                                              (exportador.getDominio(), 
                                                      exportador.getUsuario(), 
                                                      exportador.getSenha());
                        }  
                     // The SMB target is the configured base path followed by arquivo, which
                     // begins with a slash.
                     SmbFile smbFile = new SmbFile(exportador.getCaminho() + arquivo, auth);
                     SmbFileOutputStream out = new SmbFileOutputStream(smbFile);
                     // The finally block closes the SMB stream even when export or write fails.
                     try {
                         out.write(JasperExportManager.exportReportToPdf(print));
                     } finally {
                         out.close();
                     }
                     saida.append("<br> <b> <font color='red'>  Gerado com sucesso </font></b><br>");
                 } catch (Exception e) {
                  saida.append("<br> Falha ao salvar arquivo erro:<br>").append(e.getMessage());
                 }
            }else{
                // Interactive export writes to the name in arquivo; the HTML parameters keep
                // layout without spacer images and set the output encoding to ISO-8859-1.
                exporter.setParameter(JRExporterParameter.JASPER_PRINT, print);
                exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, arquivo);
                exporter.setParameter(JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN, Boolean.FALSE);
                exporter.setParameter(JRHtmlExporterParameter.CHARACTER_ENCODING, "ISO-8859-1");
                exporter.exportReport();
            }
        } catch (Exception e) {
            // Scheduled failures go only to saida.
            if(agendado){
                saida.append("<br> Falha ao gerar Relat\u00f3rio (2)<br>").append(e.getMessage());
                // Scheduled fill failures log error (2), release resources and return early,
                // skipping the close below.
                liberar();
                return saida;
            }
            // Interactive fill failures show a dialog and print to the console, then fall through
            // so the progress dialog is disposed and the connection closed.
            if (!agendado) {
                JOptionPane.showMessageDialog(null, "Falha ao gerar relat\u00f3rio!", "Erro", JOptionPane.ERROR_MESSAGE);
            }
            System.out.println("Falha ao gerar relatorio. "+e);
        }
        if(!agendado)
            progresso.dispose();
        // Normal exit closes the transaction connection; a close failure is logged as error (3) in
        // scheduled mode and printed otherwise.
        try {
            conexao.close();
        } catch (SQLException e) {
             if(agendado){
                saida.append("<br> Falha ao gerar Relat\u00f3rio (3)<br>").append(e.getMessage());
                return saida;
            }
            e.printStackTrace();
        }
        // Trailing line breaks separate this report's log from the next one in the shared
        // scheduled output.
        if(agendado)
           return saida.append("<br> <br> <br>");
        else  
           return null;
    }

    /**
     * Cleanup of the dialog and connection is delegated to DlgTransparencia and used on failure
     * paths before returning or throwing.
     */
    private void liberar() {
        DlgTransparencia.liberar(agendado, progresso, conexao);
    }

    // Recupera os dados de origem do relatório
    public List getDetalhes() {
        List resposta = new ArrayList();
        try {
            Statement stmt = conexao.createStatement();
            String sql;
            sql = "select distinct EO.ID_EMPENHO, EO.NUMERO, PG.DATA, F.NOME, F.CPF_CNPJ, U.ID_UNIDADE||' '||U.NOME AS UNIDADE, EO.ID_EXERCICIO, \n"
                    + "es.NOME as DESCRICAO, ei.QUANTIDADE, ei.VL_UNITARIO, ei.VL_TOTAL as VALOR, \n"
                    + "l.HISTORICO, PG.VALOR as VL_PAGO, PG.DOCUMENTO, C.NOME||' '||C.NUMERO||'-'||C.AGENCIA AS CONTA, EO.ID_REGEMPENHO, \n"
                    + "FU.ID_FUNCAO||' '||FU.NOME as FUNCAO, SF.ID_FUNCAO||' '||SF.NOME as SUBFUNCAO, EO.ID_PROCESSO, \n"
                    + "se.ID_DESPESA||' '||se.NOME as NATUREZA, RE.ID_RECURSO||' '||RE.NOME as RECURSO, EO.ID_LICITACAO, MO.NOME AS MODALIDADE, EO.ADIANTAMENTO\n"
                    + "from CONTABIL_EMPENHO EO\n"
                    + "inner join CONTABIL_PAGAMENTO PG on PG.ID_REGEMPENHO = EO.ID_REGEMPENHO\n" 
                    + "inner join CONTABIL_LIQUIDACAO L on L.ID_REGEMPENHO = EO.ID_REGEMPENHO and L.ANULACAO = 'N'\n"
                    + "inner join CONTABIL_CONTA C on C.ID_CONTA = PG.ID_CONTA and C.ID_ORGAO = PG.ID_ORGAO\n"
                    + "inner join FORNECEDOR F on F.ID_FORNECEDOR = EO.ID_FORNECEDOR AND F.ID_ORGAO = EO.ID_ORGAO\n"
                    + "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = EO.ID_FICHA AND FH.ID_ORGAO = EO.ID_ORGAO AND FH.ID_EXERCICIO = EO.ID_EXERCICIO\n"
                    + "inner join CONTABIL_DESPESA se on se.ID_REGDESPESA = eo.ID_SUBELEMENTO\n"
                    + "inner join CONTABIL_DESPESA e on e.ID_REGDESPESA = se.ID_PARENTE\n"
                    + "inner join CONTABIL_FUNCAO SF on SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                    + "inner join CONTABIL_FUNCAO FU on FU.ID_REGFUNCAO = SF.ID_PARENTE\n"
                    + "inner join CONTABIL_RECURSO RE on RE.ID_RECURSO = PG.ID_RECURSO\n"
                    + "inner join CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                    + "inner join CONTABIL_UNIDADE U ON U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n"
                    + "left join LICITACAO_MODALIDADE mo on mo.ID_MODALIDADE = eo.ID_MODALIDADE\n"
                    + "left join ESTOQUE_MOVIMENTO em on em.ID_COMPRA = eo.ID_COMPRA and em.ID_ORGAO = eo.ID_ORGAO and em.ID_EXERCICIO = eo.ID_EXERCICIO and em.DOCUMENTO = l.DOCUMENTO\n"
                    + "left join ESTOQUE_MOVIMENTO_ITEM ei on ei.ID_MOVIMENTO = em.ID_MOVIMENTO\n"
                    + "left join ESTOQUE_MATERIAL es on es.ID_MATERIAL = ei.ID_MATERIAL\n"
                    + "where EO.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') and PG.ID_EXERCICIO = " + AccountingDialogs.exercicio
                    +"\nand PG.DATA = " + Util.parseSqlDate(data) 
                    +" and EO.ID_ORGAO in ("+orgaos+") "
                    + "\nand substring(e.ID_DESPESA from 1 for 2) not in ('31')"
                    + "\norder by 1, 2"; 
            ResultSet rs = stmt.executeQuery(sql);
             // Scheduled runs log the full SQL text into saida for diagnosis.
             if(agendado)
                 saida.append("<br>SQL:   ").append(sql);
             else
                progresso.setMaxProgress(rs.getRow());
            // When there are no rows, one placeholder bean carries "NÃO HÁ MOVIMENTO" in recurso
            // and zero values, so the template receives a row instead of an empty source.
            if (!rs.next()) {
               if(agendado)
                    saida.append("<br> <b> <font color='blue'> Gerado com sucesso, por\u00e9m n\u00e3o h\u00e1 movimento </font></b><br>");
                Tabela tabela = new Tabela();
                tabela.setUnidade(null);
                tabela.setExecutora(null);
                tabela.setFornecedor(null);
                tabela.setRecurso("N\u00c3O H\u00c1 MOVIMENTO");
                tabela.setNatureza(null);
                tabela.setFuncao(null);
                tabela.setCnpj(null);
                tabela.setLicitacao(null);
                tabela.setData(null);
                tabela.setProcesso(null);
                tabela.setNumero(null);
                tabela.setDescricao(null);
                tabela.setDocumento(null);
                tabela.setConta(null);
                tabela.setValor1(0.00);
                tabela.setValor2(0.00);
                tabela.setValor3(0.00);
                resposta.add(tabela);
                return resposta;
            } else {
                // The next() test above consumed the first row, so the query runs again to restart
                // from the first record.
                rs = stmt.executeQuery(sql);
            }
            while (rs.next()) {
                Tabela tabela = new Tabela();
                tabela.setData(Util.parseSqlToBrDate(rs.getString("DATA")));
                // A commitment with ID_EMPENHO 15 and NUMERO 2 shows "No.EMPENHO:15/2"; a NUMERO
                // of zero or less shows only "No.EMPENHO:15".
                if (rs.getInt("NUMERO") > 0) {
                    tabela.setNumero("No.EMPENHO:" + rs.getString("ID_EMPENHO") + "/" + rs.getString("NUMERO"));
                } else {
                    tabela.setNumero("No.EMPENHO:" + rs.getString("ID_EMPENHO"));
                }
                tabela.setUnidade("UNIDADE: " + rs.getString("UNIDADE"));
                // Advance-payment commitments show only the supplier name, without CPF/CNPJ.
                if(rs.getString("ADIANTAMENTO")!=null && rs.getString("ADIANTAMENTO").equals("S"))
                    tabela.setFornecedor("FORNECEDOR: " + rs.getString("NOME"));
                else
                    tabela.setFornecedor("FORNECEDOR: " + rs.getString("CPF_CNPJ")+" - "+ rs.getString("NOME"));
                tabela.setNatureza("NATUREZA: " + rs.getString("NATUREZA"));
                tabela.setRecurso("RECURSO: " + rs.getString("RECURSO"));
                // This replaces the date set above, so the bean ends with the "DATA: " prefix.
                tabela.setData("DATA: " + Util.parseSqlToBrDate(rs.getString("DATA")));
                String processo = rs.getString("ID_PROCESSO") == null ? "" : rs.getString("ID_PROCESSO");
                tabela.setProcesso("PROCESSO: " + processo );
                // A non-null payment document gets the liquidation document from getDocumento
                // appended, which costs one extra query per row.
                String documento = rs.getString("DOCUMENTO") == null ? "" : rs.getString("DOCUMENTO") + " " + getDocumento(rs.getInt("ID_REGEMPENHO"));
                tabela.setDocumento("DOCUMENTO: " + documento);
                String conta = rs.getString("CONTA") == null ? "" : rs.getString("CONTA");
                tabela.setConta("CONTA: " + conta);
                tabela.setFuncao("FUNCIONAL: " + rs.getString("FUNCAO") + " " + rs.getString("SUBFUNCAO"));
                String licitacao = rs.getString("ID_LICITACAO") == null ? "" : rs.getString("ID_LICITACAO");
                String modalidade = rs.getString("MODALIDADE")== null ? "" : rs.getString("MODALIDADE");
                tabela.setLicitacao("LICITA\u00c7\u00c3O: " + modalidade + " " + licitacao);
                // The material name is preferred and the liquidation history is the fallback, with
                // & escaped as &amp; in both. A negative item total with no history is labelled
                // "VALOR ANULADO".
                if(rs.getString("DESCRICAO") != null){
                    tabela.setDescricao(rs.getString("DESCRICAO").replaceAll("&", "&amp;"));
                }else{
                    if(rs.getDouble("VALOR")<0 && rs.getString("HISTORICO") == null) 
                        tabela.setDescricao("VALOR ANULADO");
                    else
                        tabela.setDescricao(rs.getString("HISTORICO") == null ? "" : rs.getString("HISTORICO").replaceAll("&", "&amp;"));
                }
                tabela.setValor1(rs.getDouble("QUANTIDADE"));
                tabela.setValor2(rs.getDouble("VL_UNITARIO"));
                // getDouble returns 0 for SQL NULL, so rows without a stock item fall back to the
                // payment value; for example, an item total of 120.50 is kept, while a missing
                // item uses VL_PAGO.
                if(rs.getDouble("VALOR")!= new Double(0.0))
                     tabela.setValor3(rs.getDouble("VALOR"));
                else
                     tabela.setValor3(rs.getDouble("VL_PAGO"));
                resposta.add(tabela);
            }
            stmt.close();
        } catch (Exception e) {
            liberar();
            // Scheduled mode logs error (4) and returns null, which exibirRelatorio takes as the
            // signal to stop.
            if (agendado) {
                saida.append("<br><br>Falha ao gerar relat\u00f3rio (4)<br>").append(e.getMessage());
                return null;
            } else
                throw new RuntimeException(e);
        }
        return resposta;
    }

    // Busca o documento da liquidação do empenho
    public String getDocumento(int regEmpenho){
        String resposta = "";
        String sql = "select DOCUMENTO from CONTABIL_LIQUIDACAO where ID_REGEMPENHO = " + regEmpenho;
        try {
            Statement stmt = conexao.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            if(rs.next())
                resposta = rs.getString(1);
            stmt.close();
        } catch (Exception e) {
            if (!agendado) {
                throw new RuntimeException(e);
            } else {
                saida.append("<br><br>Falha ao gerar relat\u00f3rio <br>").append(e.getMessage());
                return resposta;
            }
        }
        return resposta;
    }

}
