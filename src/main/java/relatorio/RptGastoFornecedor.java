/*
 * Builds a per-supplier report of committed, liquidated and paid totals up to dataAte for the
 * configured organ and exercise. The constructor opens a progress dialog. exibirRelatorio calls
 * getRelatorio, which reads supplier id and name from the caller's SQL and runs three aggregate
 * queries per supplier through getEmpenhado, getLiquidado and getPago. It then loads the organ's
 * name, crest and state, closes the dialog, and fills gastofornecedor.jasper for preview or
 * printing. tipoRelatorio 1 narrows all three queries to modalities 5 and 9 and expense codes
 * starting 33, 44 or 45, and keeps only suppliers with more than 8000 committed.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptGastoFornecedor {
    
    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * dataAte is date text passed through Util.parseSqlDate in every total query and also printed
     * in the subtitle.
     */
    private String sql = "",
                   dataAte;
    private Boolean visualizar = true;
    /**
     * The value 1 selects the filtered mode in getRelatorio and in all three total queries. Any
     * other value gives the unfiltered queries and lists every supplier.
     */
    private int tipoRelatorio;

    public RptGastoFornecedor(Dialog janela, Acesso acesso, Boolean visualizar,
                     String sql, String dataAte, int tipoRelatorio) {
        
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.sql = sql;
        this.dataAte = dataAte;
        this.tipoRelatorio = tipoRelatorio;
        // The dialog is shown at once and disposed in exibirRelatorio just before the report is
        // filled.
        progresso = new DlgProgresso(janela, 0, 0);        
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
        
    }

    public synchronized void exibirRelatorio() {
        byte[] brasao = null;
        String orgao=null,
               estado=null,
               secretaria=null,
               setor=null;        
        
        // The list is built first, while the progress dialog is still showing.
        List lista = getRelatorio();        
        JRDataSource dataSource = 
                new JRBeanCollectionDataSource(lista);        
        
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO "
            + "FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
            + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = acesso.getQuery(sql);
        // The result of next is not checked. With no matching organ the getString calls throw, the
        // message is logged, and orgao, estado and brasao stay null.
        try {
            rs.next();
            orgao = rs.getString(1);
            rs.getString(3);
            estado = rs.getString(4);
            brasao = rs.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // Without crest bytes the icon holds no image, so the logo parameter is null.
        ImageIcon icone = new ImageIcon();
        if (brasao != null) { 
            icone.setImage(
                    Toolkit.getDefaultToolkit().createImage(brasao));
        }
        
        // Footer text made of the user name from AccountingDialogs.RefData and the current date in
        // Brazilian format.
        String usuario_data = 
            AccountingDialogs.RefData.name + " - " + Util.parseSqlToBrDate(new Date());
        
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", icone.getImage());
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", usuario_data);
        // secretaria and setor are never assigned, so these parameters are always null.
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);       
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        parametros.put("subtitulo", "EMPENHADO ATÉ " + dataAte);
        
        // The dialog is closed before the template is loaded and filled, so it is gone even when
        // filling fails.
        progresso.dispose();
        try {            
            InputStream fisRel = getClass().getResourceAsStream("/rpt/gastofornecedor.jasper");
    
            JasperPrint print = JasperFillManager.
                fillReport(fisRel, parametros, dataSource);

            if (visualizar) {
              new JasperViewer(print, false).setVisible(true);
            } else {              
                JasperPrintManager.printReport(print,false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, 
                "Falha ao gerar relatório!", "Erro", 
                JOptionPane.ERROR_MESSAGE); 
            System.out.println("Falha ao gerar relatorio. " + e);
        }
    }        
    
    public List getRelatorio() {
        
        List lista = new ArrayList();

        Vector vector = acesso.getMatrizPura(sql);
        // Progress runs from 0 to size minus one, because setProgress receives the zero-based
        // index before each row.
        progresso.setMaxProgress(vector.size() - 1);
        
        for (int row = 0; row < vector.size(); row++) {
            progresso.setProgress(row);
            // Each row is an Object array: column 0 is the supplier id and column 1 its name.
            Object[] reg = (Object[]) vector.get(row);

            Tabela t = new Tabela();                        
            
            t.setCodigo(Util.formatar("0000", reg[0]));
            t.setNome(Util.extrairStr(reg[1]));
            
            // Three queries per supplier, so N suppliers cost 3N extra round trips.
            double empenhada = getEmpenhado(Util.extrairInteiro(reg[0]));
            double liquidada = getLiquidado(Util.extrairInteiro(reg[0]));
            double paga = getPago(Util.extrairInteiro(reg[0]));
            
            t.setEmpenhada(empenhada);
            t.setLiquidada(liquidada);
            t.setPaga(paga);

            // In mode 1 a supplier is kept only when its filtered committed total exceeds 8000.00,
            // so exactly 8000.00 is dropped. The liquidated and paid totals do not affect the
            // choice.
            if (tipoRelatorio == 1) {
                if (empenhada > 8000.00)
                    lista.add(t);               
            } else
                lista.add(t);
        }
        
        return lista;
    }

    /**
     * Both modes sum CONTABIL_EMPENHO values of types EMO and EOA for the supplier, organ and
     * exercise, with DATA up to dataAte. Mode 1 also joins the expense record to keep only
     * modalities 5 and 9 and expense codes beginning 33, 44 or 45.
     */
    public double getEmpenhado(int idFornecedor) {
        double valor = 0;
        
        String sql = "";
    
        if (tipoRelatorio == 1) { 
            sql = "SELECT SUM(E.VALOR) \n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "WHERE E.ID_FORNECEDOR = " + idFornecedor + "\n"
                + "AND E.ID_MODALIDADE IN (5, 9) AND SUBSTRING(D.ID_DESPESA FROM 1 FOR 2) IN ('33', '44', '45')\n"
                + "AND TIPO_DESPESA IN ('EMO', 'EOA') AND ID_ORGAO = " 
                    + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND DATA <= " + Util.parseSqlDate(dataAte);    
        } else
            sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO "
                + "WHERE ID_FORNECEDOR = " + idFornecedor + " AND TIPO_DESPESA IN ('EMO', 'EOA') "
                + "AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND ID_EXERCICIO = "
                + AccountingDialogs.exercicio + " AND DATA <= " + Util.parseSqlDate(dataAte);
        
        // The SUM yields a single row; column 0 of that row is converted by Util.extrairDouble.
        Vector vector = acesso.getVector(sql);
        valor = Util.extrairDouble(
            ((Object[]) vector.get(0))[0]);
        return valor;
    }
    /**
     * Sums liquidation values joined to their commitment over types EMO, EOA, SEO and SOA, with
     * the liquidation date up to dataAte. The exercise is matched by the year of the liquidation
     * date, not by a column. Mode 1 adds the same modality and expense-code filters as
     * getEmpenhado.
     */
    public double getLiquidado(int idFornecedor) {
        double valor = 0;
        
        String sql = "";
        if (tipoRelatorio == 1)
            sql = "SELECT SUM(L.VALOR)"
                + " FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "WHERE E.ID_MODALIDADE IN (5, 9) AND SUBSTRING(D.ID_DESPESA FROM 1 FOR 2) IN ('33', '44', '45')\n"
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND E.ID_FORNECEDOR = " 
                + idFornecedor
                + "\nAND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "AND EXTRACT(YEAR FROM L.DATA) = " + AccountingDialogs.exercicio
                + "\nAND L.DATA <= " + Util.parseSqlDate(dataAte);
        else 
            sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L "
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND E.ID_FORNECEDOR = " + idFornecedor 
                + "\nAND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "AND EXTRACT(YEAR FROM L.DATA) = " + AccountingDialogs.exercicio
                + "\nAND L.DATA <= " + Util.parseSqlDate(dataAte);
            
        Vector vector = acesso.getVector(sql);
        valor = Util.extrairDouble(
            ((Object[]) vector.get(0))[0]);
        return valor;
    }
    /**
     * Sums payments joined to their commitment over the same four types, filtered by the payment's
     * ID_EXERCICIO and a payment date up to dataAte. Mode 1 again adds the modality and
     * expense-code filters. Committed totals use only EMO and EOA, so the three columns are not
     * drawn from the same set of commitments.
     */
    public double getPago(int idFornecedor) {
        double valor = 0;
        
        String sql = "";
        if (tipoRelatorio == 1) 
                        sql = "SELECT SUM(P.VALOR)"
                + " FROM CONTABIL_EMPENHO E\n"
                + "\nINNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "WHERE E.ID_MODALIDADE IN (5, 9) AND SUBSTRING(D.ID_DESPESA FROM 1 FOR 2) IN ('33', '44', '45')\n"
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND E.ID_FORNECEDOR = " 
                + idFornecedor
                + "\nAND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " "
                + "AND P.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nAND P.DATA <= " + Util.parseSqlDate(dataAte);
        else 
            sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND E.ID_FORNECEDOR = " + idFornecedor 
                + "\nAND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND P.ID_EXERCICIO = "
                + AccountingDialogs.exercicio
                + "\nAND P.DATA <= " + Util.parseSqlDate(dataAte);
            
        Vector vector = acesso.getVector(sql);
        valor = Util.extrairDouble(
            ((Object[]) vector.get(0))[0]);
        return valor;
    }    
       
    /**
     * Bean for JRBeanCollectionDataSource: the report reads each field through the getter of the
     * same property name, so renaming a getter breaks the matching report field.
     */
    public class Tabela {
        private String nome, codigo;
        private double empenhada, liquidada, paga;
        
        public String getCodigo() {
            return codigo;
        }

        public void setCodigo(String codigo) {
            this.codigo = codigo;
        }

        public double getEmpenhada() {
            return empenhada;
        }

        public void setEmpenhada(double empenhada) {
            this.empenhada = empenhada;
        }

        public double getLiquidada() {
            return liquidada;
        }

        public void setLiquidada(double liquidada) {
            this.liquidada = liquidada;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public double getPaga() {
            return paga;
        }

        public void setPaga(double paga) {
            this.paga = paga;
        }
    }
     
}
