/*
 * Builds a JasperReports listing of commitments per supplier from rows returned by a
 * caller-supplied SQL query, then shows it in a viewer or sends it straight to the printer. The
 * constructor opens a progress dialog at once, so callers follow it with exibirRelatorio, which
 * builds the rows with getRelatorio, reads the organ's header data and fills the template
 * /rpt/empenhofornecedorextra.jasper, disposing the dialog at the end. For every row, getRelatorio
 * runs further queries through the shared Acesso: a total via somarPagoRegistro and
 * somarPagamentos, a payment total via somarPagoEmpenho and an order id via getIdOrdem.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import comum.Funcao;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptEmpenhoFornecedorExtra {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Full SQL run by getMatrizPura; its column positions are fixed: 0 date, 1 empenho id, 2
     * ficha, 3 supplier, 4 description, 6 register id, 7 number, 8 document, 9 alternative
     * supplier name.
     */
    private String filtro = "";
    private String titulo = "";
    private String subtitulo = "";
    /**
     * Label chosen for rows whose number (column 7) is zero; rotuloSuplementar, set to "SEE" in
     * the constructor, is chosen when the number is positive.
     */
    private String rotuloOrdinario = "";
    private String rotuloSuplementar = "";
    /**
     * Appended as raw SQL after the last condition of somarPagoEmpenho's WHERE clause, so it must
     * be empty or begin with " AND".
     */
    private String filtroPagamento = "";
    private Boolean visualizar = true;
    /**
     * Any value other than 0 or 1 leaves the fornecedor column null.
     */
    private int tipoFornecedor; // 0 = fornecedor da coluna 3, 1 = coluna 9 em maiúsculas

    /**
     * The dialog is shown and painted immediately through update(getGraphics()) so it is visible
     * before the queries start; its maximum is set later, in getRelatorio.
     */
    public RptEmpenhoFornecedorExtra(Dialog dialog, Acesso acesso, Boolean visualizar, String filtro, String titulo, String subtitulo,
            String rotuloOrdinario, String filtroPagamento, int tipoFornecedor) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.filtro = filtro;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.rotuloOrdinario = rotuloOrdinario;
        this.filtroPagamento = filtroPagamento;
        this.progresso = new DlgProgresso(dialog, 0, 0);
        this.progresso.getLabel().setText("Preparando relatório...");
        this.progresso.setMinProgress(0);
        this.progresso.setVisible(true);
        this.progresso.update(progresso.getGraphics());
        this.rotuloSuplementar = "SEE";
        String rotuloExtra = "EME";
        this.tipoFornecedor = tipoFornecedor;
    }

    public synchronized void exibirRelatorio() {
        String cor = null;
        String cor_status_orgao = null;
        String conexao = null;
        String orgao = null;
        // Rows are built first so the progress bar advances during the per-row queries; the header
        // query runs only afterwards.
        List itens = (List) getRelatorio();
        JRBeanCollectionDataSource jrds = new JRBeanCollectionDataSource(itens);
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = acesso.getQuery(sql);
        byte[] brasao = null;
        try {
            // If the organ row is missing, the getString call throws, the catch only logs it, and
            // orgao, estado and brasao stay null, so the report still fills with empty header
            // fields.
            rs.next();
            orgao = rs.getString(1);
            rs.getString(3); //cidade do órgão
            cor_status_orgao = rs.getString(4); //estado do órgão
            brasao = rs.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon logo = new ImageIcon();
        // With no image bytes the ImageIcon keeps no image, so the "logo" parameter is passed as
        // null.
        if (brasao != null) {
            logo.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }

         // This local filtro shadows the query field; it becomes the "usuario_data" parameter:
         // RefData.name, " - " and today's date in Brazilian format.
         String refData = AccountingDialogs.RefData.name + " - ";
        String filtro = refData + Util.parseSqlToBrDate(new Date());
        
        HashMap map = new HashMap();

        map.put("orgao", orgao);
        map.put("logo", logo.getImage());
        map.put("empresa", AccountingDialogs.getPartnerDescription());
        map.put("usuario_data", filtro);
        map.put("secretaria", cor);
        map.put("setor", conexao);
        map.put("estado", cor_status_orgao);
        
        map.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        map.put("titulo", titulo);
        map.put("subtitulo", subtitulo);
        JasperPrint rel = null;
        try {
            rel = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/empenhofornecedorextra.jasper"), map, jrds);
            // The false argument keeps the application running when the viewer is closed; in print
            // mode the progress dialog is hidden first and printReport skips the print dialog.
            if (visualizar) {
                JasperViewer.viewReport(rel, false);
            } else {
                progresso.setVisible(false);
                JasperPrintManager.printReport(rel, false);
            }
        } catch (Exception e) {
            // Any failure while loading, filling, viewing or printing ends here; the exception is
            // only logged after the message box.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Reached on both paths because every exception above is caught, so the progress dialog is
        // always released.
        progresso.dispose();
    }

    public List getRelatorio() {
        List itens = new ArrayList();
        Vector vetor = this.acesso.getMatrizPura(filtro);

        // Progress runs from 0 to size - 1; e.g. 5 rows give a maximum of 4 and steps 0..4, while
        // an empty result sets the maximum to -1.
        progresso.setMaxProgress(vetor.size() - 1);
        for (int i = 0; i < vetor.size(); i++) {
            this.progresso.setProgress(i);
            Object[] linha = (Object[]) vetor.get(i);
            Tabela item = new Tabela();
            item.setData(Util.parseSqlToBrDate(linha[0]));
            String rotulo;
            // A positive number marks the row: the id becomes column 1, "/" and column 7, and the
            // "SEE" label is used; with number 0 only column 1 is formatted and rotuloOrdinario is
            // used.
            if (Util.extrairInteiro(linha[7]) > 0) {
                item.setId_empenho(Util.formatar("0000", linha[1]) + "/" + Util.formatar("000", linha[7]));
                rotulo = rotuloSuplementar;
            } else {
                item.setId_empenho(Util.formatar("0000", linha[1]));
                rotulo = rotuloOrdinario;
            }
            item.setId_ficha(Util.extrairInteiro(linha[2]));
            item.setDocumento(Util.extrairStr(linha[8]));
            if (tipoFornecedor == 0) {
                item.setFornecedor(Util.extrairStr(linha[3]));
            } else if (tipoFornecedor == 1) {
                item.setFornecedor(Util.extrairStr(linha[9]).toUpperCase());
            }
            item.setDescricao(Util.extrairStr(linha[4]));            
            // The "empenhado" column takes the register total from somarPagoRegistro, "pago" takes
            // somarPagoEmpenho, and "divida" is their difference, e.g. 1000.0 - 400.0 = 600.0.
            double pagoRegistro = somarPagoRegistro(Util.extrairInteiro(linha[6]));
            double pagoEmpenho = somarPagoEmpenho(Util.extrairInteiro(linha[1]), Util.extrairInteiro(linha[7]), 
                                                  rotulo, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio);            
            item.setEmpenhado(pagoRegistro);
            item.setPago(pagoEmpenho);
            item.setDivida(pagoRegistro - pagoEmpenho);
            // Shows the first order id linked to the register in column 6, or an empty string when
            // none exists.
            item.setOp( getIdOrdem(Util.extrairInteiro(linha[6])));
            itens.add(item);
        }
        return itens;
    }

    /**
     * Sums VALOR of CONTABIL_EMPENHO rows sharing id, number, organ and exercise whose type is the
     * given one or the counterpart returned by Funcao.getTipoDespesaAnula; an empty result gives
     * 0.
     */
    private double somarPagamentos(int idEmpenho, int numero, String tipo_despesa, String idOrgao, int idExercicio) {
        String tipo_despesa_anula = Funcao.getTipoDespesaAnula(tipo_despesa);
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO P\nWHERE P.ID_EMPENHO = "
                + idEmpenho
                + " AND P.NUMERO = "
                + numero
                + " AND (P.TIPO_DESPESA = "
                + Util.quotarStr(tipo_despesa)
                + " OR P.TIPO_DESPESA = "
                + Util.quotarStr(tipo_despesa_anula)
                + ") AND P.ID_ORGAO = "
                + Util.quotarStr(idOrgao)
                + " AND P.ID_EXERCICIO = " + idExercicio;
        Vector vetor = this.acesso.getVector(sql);
        if (vetor.isEmpty()) {
            return 0;
        }
        return Util.extrairDouble(((Object[]) vetor.get(0))[0]);
    }

    /**
     * Reads the key of the register with this id and delegates to somarPagamentos using the first
     * matching row; an unknown register yields 0.
     */
    private double somarPagoRegistro(int idRegEmpenho) {
        String sql = "SELECT ID_EMPENHO, NUMERO, TIPO_DESPESA, ID_ORGAO, ID_EXERCICIO FROM CONTABIL_EMPENHO "
                + "WHERE ID_REGEMPENHO = "
                + idRegEmpenho;
        Vector vetor = this.acesso.getVector(sql);
        if (vetor.isEmpty()) {
            return 0;
        }
        Object[] linha = (Object[]) vetor.get(0);
        return somarPagamentos(Util.extrairInteiro(linha[0]), Util.extrairInteiro(linha[1]), Util.extrairStr(linha[2]),
                Util.extrairStr(linha[3]), Util.extrairInteiro(linha[4]));
    }

    /**
     * Sums CONTABIL_PAGAMENTO values joined through ID_REGEMPENHO to empenho rows of types EME,
     * EOA, SEE or SEA with the same id, number and organ, filtering on the payment's exercise plus
     * filtroPagamento.
     */
    private double somarPagoEmpenho(int idEmpenho, int numero, String tipo_despesa, String idOrgao, int idExercicio) {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E\nINNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\nWHERE "
                + "E.TIPO_DESPESA IN ('EME', 'EOA', 'SEE', 'SEA') AND E.ID_EMPENHO = " + idEmpenho +
                " AND E.NUMERO = " + numero + " AND E.ID_ORGAO = " + Util.quotarStr(idOrgao)
                + " AND P.ID_EXERCICIO = " + idExercicio + filtroPagamento;
        Vector vetor = this.acesso.getVector(sql);
        // Row 0 is read without an empty check, relying on the SUM query always returning one row.
        return Util.extrairDouble(((Object[]) vetor.get(0))[0]);
    }
    
    /**
     * When several order items share the register, only the first row returned is used.
     */
    private String getIdOrdem(int idRegEmpenho){
          String sql ="SELECT OI.ID_ORDEM\n"
                     +"FROM CONTABIL_ORDEM_ITEM OI \n"
                     +"WHERE  OI.ID_REGEMPENHO =" + idRegEmpenho ;
           Vector vetor = this.acesso.getVector(sql);
           if(vetor.isEmpty()){
               return "";
           }
        return Util.extrairStr(((Object[])vetor.get(0))[0]);
    }

    /**
     * Bean read by JRBeanCollectionDataSource through its getters, so template field names follow
     * getter names such as id_empenho and id_ficha; renaming a getter breaks the matching field.
     */
    public class Tabela {

        private String data;
        private String idEmpenho;
        private String fornecedor;
        private String descricao;
        private int idFicha;
        private String documento;
        private double empenhado;
        private double pago;
        private double divida;
        private String op;

        public String getOp() {
            return op;
        }

        public void setOp(String op) {
            this.op = op;
        }
        
        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getId_empenho() {
            return idEmpenho;
        }

        public void setId_empenho(String idEmpenho) {
            this.idEmpenho = idEmpenho;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public int getId_ficha() {
            return idFicha;
        }

        public void setId_ficha(int idFicha) {
            this.idFicha = idFicha;
        }

        public String getDocumento() {
            return documento;
        }

        public void setDocumento(String documento) {
            this.documento = documento;
        }

        public double getEmpenhado() {
            return empenhado;
        }

        public void setEmpenhado(double empenhado) {
            this.empenhado = empenhado;
        }

        public double getPago() {
            return pago;
        }

        public void setPago(double pago) {
            this.pago = pago;
        }

        public double getDivida() {
            return divida;
        }

        public void setDivida(double divida) {
            this.divida = divida;
        }
    }
}
