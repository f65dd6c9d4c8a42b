/*
 * Turns the rows of a caller-supplied SQL query into Tabela beans, fills one of three compiled
 * Jasper reports with them, and then either opens a viewer or prints directly. The constructor
 * opens a progress dialog at once. getRelatorio advances it per row, and exibirRelatorio disposes
 * of it at the end. For each row, getRelatorio runs five more queries: one sums EOA values and
 * four sum withholdings by account group. It then derives the gross and net amounts. Rows are read
 * by fixed positions 0 to 13, so the column order of the supplied query is part of the contract.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptEmpenhoEtiqueta {
    
    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Query whose result rows are read by index in getRelatorio; it must return at least 14
     * columns, and index 8 is never read.
     */
    private String sql = "";
    /**
     * True opens a JasperViewer; false sends the report to the printer.
     */
    private Boolean visualizar = true;
    /**
     * Only 1, 2 and 3 select a report file in exibirRelatorio; any other value leaves no file
     * chosen.
     */
    private int tipo;
    
    /**
     * The dialog is shown before any query runs; its maximum is set later in getRelatorio, once
     * the row count is known.
     */
    public RptEmpenhoEtiqueta (Dialog parent, Acesso acesso, Boolean visualizar, String sql, int tipo){
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.sql = sql;
        this.tipo = tipo;
        progresso = new DlgProgresso(parent, 0, 0);
        progresso.getLabel().setText("Preparando etiquetas...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        // Paints the dialog right away so the label appears before the calling thread blocks on
        // the database work.
        progresso.update(progresso.getGraphics());
    }
    
    /**
     * All database work happens in getRelatorio before the try block, so only filling, viewing and
     * printing are covered by the error dialog below.
     */
    public void exibirRelatorio(){
        List listaDados = getRelatorio();
        JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource(listaDados);
        // No report parameters are passed; the report reads everything from the bean fields.
        HashMap parametros = new HashMap();
        JasperPrint relatorio = null;
        try {
            InputStream arq = null;
            if (tipo == 1){
                arq = this.getClass().getResourceAsStream("/rpt/empenhoetiqueta.jasper");
            } else if (tipo == 2){
                arq = this.getClass().getResourceAsStream("/rpt/empenhoetiqueta1.jasper");
            } else if (tipo == 3){
                arq = this.getClass().getResourceAsStream("/rpt/empenhoetiqueta3.jasper");
            }            
            relatorio = JasperFillManager.fillReport(arq, parametros, dataSource);
            if (visualizar){
                // The false flag keeps the application running when the viewer window is closed.
                JasperViewer jr = new JasperViewer(relatorio, false);
                jr.setVisible(true);
            } else {
                // Hides the progress dialog before printing so it does not stay over the
                // application while the job is sent.
                progresso.setVisible(false);
                // The false flag prints to the default printer without showing a print dialog.
                JasperPrintManager.printReport(relatorio, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar etiquetas!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs after both the viewer and the print branch, and also after a caught failure.
        progresso.dispose();
    }
    
    /**
     * Column map: 0 date, 1 empenho, 2 fornecedor, 3 ficha, 4 despesa, 5 valor, 6 unidade, 7
     * vencto, 9 and 10 the keys for getEmpenhoAnulado, 11 recurso, 12 the ID_REGEMPENHO for the
     * four withholding totals, and 13 OF.
     */
    public List getRelatorio(){
        List lista = new ArrayList();
        Vector vDados = acesso.getVector(sql);
        // Uses size-1 so that the last loop index equals the maximum; for five rows the progress
        // runs 0 to 4. An empty result sets -1 and the loop does not run.
        progresso.setMaxProgress(vDados.size()-1);
        for (int i=0; i < vDados.size(); i++){
            progresso.setProgress(i);
            Object[] dados = (Object[]) vDados.get(i);
            Tabela tabela = new Tabela();
            tabela.setData(Util.parseSqlToBrDate(dados[0]));
            tabela.setEmpenho(Util.extrairStr(dados[1]));
            tabela.setFornecedor(Util.extrairStr(dados[2]));
            tabela.setFicha(Util.formatar("0000", dados[3]));
            tabela.setDespesa(Util.extrairStr(dados[4]));
            tabela.setUnidade(Util.extrairStr(dados[6]));
            tabela.setOF(Util.mascarar("0000", Util.extrairStr(dados[13])));
            
            double valor = Util.extrairDouble(dados[5]);
            tabela.setValor(valor);
            tabela.setVencto(Util.parseSqlToBrDate(dados[7]));
            // estorno
            double anulado = getEmpenhoAnulado(Util.extrairInteiro(dados[9]), Util.extrairInteiro(dados[10]));
            tabela.setEstorno(anulado);
            // Gross is the face value plus the summed EOA amount, taken with whatever sign the
            // database stores.
            tabela.setBruto(valor + anulado);
            tabela.setRecurso(Util.extrairStr(dados[11]));
            
            // The same column 12 value feeds all four withholding totals; an empty string makes
            // each of them return 0 without querying.
            double irrf = totalRetencaoIrrf(Util.extrairStr(dados[12]));
            tabela.setIrrf(irrf);

            double inss = totalRetencaoInss(Util.extrairStr(dados[12]));
            tabela.setInss(inss);
            
            double outro = totalRetencaoOutro(Util.extrairStr(dados[12]));
            tabela.setOutro(outro);
            
            double compl = totalRetencaoCompl(Util.extrairStr(dados[12]));
            tabela.setCompl(compl);

            // Net is gross minus all four withholdings; for example, valor 1000, anulado 0, irrf
            // 15, inss 110, compl 0 and outro 5 give 870.
            double liquido = valor + anulado - (irrf + inss + compl + outro);
            tabela.setLiquido(liquido);
            lista.add(tabela);
        }
        return lista;
    }

    /**
     * The sum is scoped to the organ and exercise held statically in AccountingDialogs, so those
     * must be set before the report runs.
     */
    public double getEmpenhoAnulado(int idEmpenho, int numero){
        double valor = 0.0D;
        String sql = "select sum(VALOR) from CONTABIL_EMPENHO \n" +
                     "where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                     "and ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                     "and TIPO_DESPESA IN ('EOA') and ID_EMPENHO = " + idEmpenho + "\n" +
                     "and NUMERO = " + numero;
        Vector vetor = acesso.getVector(sql);
        // A SUM without GROUP BY always yields exactly one row, so index 0 exists even when
        // nothing matches; the possibly null sum goes through Util.extrairDouble.
        Object[] dados = (Object[]) vetor.get(0);
        valor= Util.extrairDouble(dados[0]);
        return valor;
    }
    
    /**
     * Encontrar o total de retenções de IR referente a um empenho
     * @return Valor
     */
    private double totalRetencaoIrrf(String idRegEmpenho){
        // Returns zero when the row had no registration key.
        if (idRegEmpenho.length() == 0){
            return 0.0D;
        }
        // Somar as retenções sobre empenho referentes a IR
        String sql = "SELECT SUM(R.VALOR) AS TOTAL\n" +
                     "FROM CONTABIL_RETENCAO R\n" +
                     "INNER JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_ORGAO = R.ID_ORGAO AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.TIPO_FICHA = R.TIPO_FICHA\n" +
                     "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = F.ID_REGPLANO\n" +
                     "WHERE F.TIPO_FICHA = 'O' AND P.ID_PLANO IN ('411120431', '411120434')\n" +
                     "AND ID_REGEMPENHO = " + idRegEmpenho;        
        // Keeps only withholdings at or after the latest annulled liquidation of the same
        // registration, or with no liquidation at all. If the annulled liquidations are 4 and 9, a
        // withholding on 7 is dropped and one on 9 or 12 is kept. Without any annulled
        // liquidation, coalesce yields the row's own id and the test passes.
        sql += " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from " +
               "CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and " +
               "LL.ANULACAO = 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";
        Vector dados = acesso.getVector(sql);
        Object[] vDados = (Object[]) dados.get(0);
        return Util.extrairDouble(vDados[0]);
    }
    
    /**
     * Same pattern as totalRetencaoIrrf, but it restricts to TIPO_FICHA 'E' rather than 'O' and
     * uses its own two plan codes.
     */
    private double totalRetencaoInss(String idRegEmpenho){
        if (idRegEmpenho.length() == 0){
            return 0.0D;
        }
        // Somar as retenções sobre empenho referentes a INSS
        String sql = "SELECT SUM(R.VALOR) AS TOTAL\n" +
                     "FROM CONTABIL_RETENCAO R\n" +
                     "INNER JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_ORGAO = R.ID_ORGAO AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.TIPO_FICHA = R.TIPO_FICHA\n" +
                     "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = F.ID_REGPLANO\n" +
                     "WHERE F.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '211110200')\n" +
                     "AND ID_REGEMPENHO = " + idRegEmpenho;        
        sql += " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from " +
               "CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and " +
               "LL.ANULACAO = 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";
        Vector dados = acesso.getVector(sql);
        Object[] vDados = (Object[]) dados.get(0);
        return Util.extrairDouble(vDados[0]);
    }

    /**
     * Same pattern and TIPO_FICHA 'E' as totalRetencaoInss, with a different pair of plan codes.
     */
    private double totalRetencaoCompl(String idRegEmpenho){
        if (idRegEmpenho.length() == 0){
            return 0.0D;
        }
        // Somar as retenções sobre empenho das contas 111305000 e 211140200
        String sql = "SELECT SUM(R.VALOR) AS TOTAL\n" +
                     "FROM CONTABIL_RETENCAO R\n" +
                     "INNER JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_ORGAO = R.ID_ORGAO AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.TIPO_FICHA = R.TIPO_FICHA\n" +
                     "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = F.ID_REGPLANO\n" +
                     "WHERE F.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('111305000', '211140200')\n" +
                     "AND ID_REGEMPENHO = " + idRegEmpenho;        
        sql += " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from " +
               "CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and " +
               "LL.ANULACAO = 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";
        Vector dados = acesso.getVector(sql);
        Object[] vDados = (Object[]) dados.get(0);
        return Util.extrairDouble(vDados[0]);
    }
    
    /**
     * Excludes the six plan codes used by the other three totals and applies no TIPO_FICHA filter,
     * so it takes any remaining withholding type.
     */
    private double totalRetencaoOutro(String idRegEmpenho){
        if (idRegEmpenho.length() == 0){
            return 0.0D;
        }
        // Somar as retenções sobre empenho das demais contas
        String sql = "SELECT SUM(R.VALOR) AS TOTAL\n" +
                     "FROM CONTABIL_RETENCAO R\n" +
                     "INNER JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_ORGAO = R.ID_ORGAO AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.TIPO_FICHA = R.TIPO_FICHA\n" +
                     "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = F.ID_REGPLANO\n" +
                     "WHERE P.ID_PLANO NOT IN ('211110100', '211110200', '411120431', '411120434', '111305000', '211140200')\n" +
                     "AND ID_REGEMPENHO = " + idRegEmpenho;        
        sql += " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from " +
               "CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and " +
               "LL.ANULACAO = 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";
        Vector dados = acesso.getVector(sql);
        Object[] vDados = (Object[]) dados.get(0);
        return Util.extrairDouble(vDados[0]);
    }

    /**
     * Bean read through its getters by JRBeanCollectionDataSource, so report field names must
     * match the property names, such as OF from getOF. Being an inner class, each instance is tied
     * to the enclosing report object.
     */
    public class Tabela {
        
        private String empenho;
        /**
         * Holds column 13 masked with "0000"; it is exposed through getOF and setOF rather than
         * the usual capitalisation of the field name.
         */
        private String of;
        private String fornecedor;
        private String unidade;
        private String data;
        private String ficha;
        private String despesa;
        private double valor;
        private String vencto;
        private double estorno;
        /**
         * Derived in getRelatorio as valor plus estorno, not read from the query.
         */
        private double bruto;
        private String recurso;
        private double inss;
        private double irrf;
        private double outro;
        private double compl;
        /**
         * Derived as bruto minus irrf, inss, compl and outro.
         */
        private double liquido;
        /**
         * getRelatorio does not set this field, so it reaches the report as 0.0.
         */
        private double iss;

        public String getEmpenho() {
            return empenho;
        }

        public void setEmpenho(String empenho) {
            this.empenho = empenho;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getFicha() {
            return ficha;
        }

        public void setFicha(String ficha) {
            this.ficha = ficha;
        }

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }
        
        public double getBruto() {
            return bruto;
        }

        public void setBruto(double bruto) {
            this.bruto = bruto;
        }

        public double getEstorno() {
            return estorno;
        }

        public void setEstorno(double estorno) {
            this.estorno = estorno;
        }

        public String getVencto() {
            return vencto;
        }

        public void setVencto(String vencto) {
            this.vencto = vencto;
        }

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        public double getCompl() {
            return compl;
        }

        public void setCompl(double compl) {
            this.compl = compl;
        }

        public double getInss() {
            return inss;
        }

        public void setInss(double inss) {
            this.inss = inss;
        }

        public double getIrrf() {
            return irrf;
        }

        public void setIrrf(double irrf) {
            this.irrf = irrf;
        }

        public double getLiquido() {
            return liquido;
        }

        public void setLiquido(double liquido) {
            this.liquido = liquido;
        }

        public double getOutro() {
            return outro;
        }

        public void setOutro(double outro) {
            this.outro = outro;
        }

        public String getOF() {
            return of;
        }

        public void setOF(String of) {
            this.of = of;
        }

        public double getIss() {
            return iss;
        }

        public void setIss(double iss) {
            this.iss = iss;
        }
        
    }
    
}
