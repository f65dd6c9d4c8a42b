/*
 * Builds a budget-execution report per expense entry (ficha), grouped by funding resource, and
 * either shows it in a viewer or sends it to the printer. The constructor stores the period and
 * organ filters and opens a progress dialog. exibirRelatorio then calls getRelatorio, which loads
 * every ficha and, for each one, runs the credit, special-credit, commitment and payment queries
 * to fill a Tabela bean. Header and signature data are read next, and the beans are filled into
 * /rpt/balanceterecurso.jasper. The progress dialog is shared state: created in the constructor,
 * advanced in getRelatorio and disposed at the end of exibirRelatorio, so the object is meant for
 * one run.
 */
package relatorio.balancete;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptBalanceteRecurso {

    private Acesso acesso;
    private DlgProgresso progressDialog;
    private String buffer = "";

    /**
     * Month number used by every period filter: "= mes" selects the month alone, "<= mes"
     * accumulates from the start of the year up to it.
     */
    private int mes;
    /**
     * Concatenated unquoted into every query, so it must hold a numeric exercise id.
     */
    private String exercicio;
    private String mesReferencia;
    private String auxiliar;
    /**
     * Inserted as-is inside an SQL IN (...) list, so it must already be a comma-separated list of
     * valid SQL literals.
     */
    private String idsOrgaos;

    /**
     * True opens a JasperViewer; false hides the progress dialog and prints directly without a
     * print dialog.
     */
    private Boolean exibirTela = true;

    public RptBalanceteRecurso(Dialog pai, Acesso acesso, Boolean exibirTela, int mes, String exercicio, String mesReferencia, String idsOrgaos) {
        this.acesso = acesso;
        this.exibirTela = exibirTela;
        this.mes = mes;
        this.exercicio = exercicio;
        this.mesReferencia = mesReferencia;
        this.idsOrgaos = idsOrgaos;

        // The dialog is shown before any query runs, and update(getGraphics()) forces it to paint
        // at once, because the long report work that follows blocks the same thread.
        progressDialog = new DlgProgresso(pai, 0, 0);
        progressDialog.getLabel().setText("Preparando relat\u00f3rio...");
        progressDialog.setMinProgress(0);
        progressDialog.setVisible(true);
        progressDialog.update(progressDialog.getGraphics());
    }

    public void exibirRelatorio() {
        Object imagem = null;
        String municipio = null;
        String estado = null;
        String setor = null;
        String orgao = null;
        JasperPrint jasperPrint;
        // The beans are built first, so the progress bar advances while the per-ficha queries run,
        // before the header queries below.
        List relatorio = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(relatorio);

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO "
                + "FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        EddyDataSource.Query q = acesso.newQuery(sql);
        byte[] logo = null;

        // A failure reading the organ header is only logged; municipio, estado, orgao and logo
        // stay null and the report is still filled.
        try {
            q.next();
            orgao = q.getString(1);
            municipio = q.getString(3);
            estado = q.getString(4);
            logo = q.getBytes(2);
        } catch (Exception ex) {
            System.out.println("Falha ao obter orgao. " + ex);
        }

        ImageIcon img = new ImageIcon();
        // createImage is only called when bytes exist, and the "logo" parameter below is likewise
        // only set in that case.
        if (logo != null) {
            img.setImage(Toolkit.getDefaultToolkit().createImage(logo));
        }

        String s1 = AccountingDialogs.RefData.name + " - ";
        String usuario_data = s1 + Util.parseSqlToBrDate(new java.util.Date());

        Map params = new HashMap();
        // The subtitle uses the month label and exercise passed to the constructor, while the
        // "exercicio" parameter and the signature query below use AccountingDialogs.exercicio.
        params.put("subtitulo", "REFER\u00caNCIA: " + this.mesReferencia + "/" + this.exercicio);
        params.put("municipio", municipio);
        if (logo != null) {
            params.put("logo", img.getImage());
        }
        params.put("orgao", orgao);

        params.put("empresa", AccountingDialogs.getPartnerDescription());
        params.put("usuario_data", usuario_data);
        params.put("estado", estado);
        params.put("setor", setor);
        params.put("exercicio", String.valueOf(AccountingDialogs.exercicio));

        // Reads the three signer names and titles of the current exercise; only the first row
        // returned is used.
        String sql3 = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 "
                + "FROM EXERCICIO "
                + "WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        EddyDataSource.Query q2 = acesso.newQuery(sql3);
        q2.next();
        String assina1 = q2.getString("ASSINATURA1");
        String cargo_assina1 = q2.getString("CARGO_ASSINA1");
        String assina2 = q2.getString("ASSINATURA2");
        String cargo_assina2 = q2.getString("CARGO_ASSINA2");
        String assina3 = q2.getString("ASSINATURA3");
        String cargo_assina3 = q2.getString("CARGO_ASSINA3");

        params.put("assinatura1", assina1);
        params.put("cargo_assina1", cargo_assina1);
        params.put("assinatura2", assina2);
        params.put("cargo_assina2", cargo_assina2);
        params.put("assinatura3", assina3);
        params.put("cargo_assina3", cargo_assina3);

        if (logo != null) {
            params.put("img", imagem);
        }

        try {
            jasperPrint = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/balanceterecurso.jasper"), params, ds);

            // Both branches share the filled JasperPrint; only the output target differs.
            if (exibirTela) {
                new JasperViewer(jasperPrint, false).setVisible(true);
            } else {
                progressDialog.setVisible(false);
                JasperPrintManager.printReport(jasperPrint, false);
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relat\u00f3rio!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + ex);
        }
        // Runs after the fill-and-output block whether it succeeded or raised an exception caught
        // there.
        progressDialog.dispose();
    }

    /**
     * Returns one Tabela per ficha row, in the order of the query (by resource, then ficha), so
     * the report can group consecutive rows by resource. Each row triggers six more queries.
     */
    public List getRelatorio() {
        List lista = new ArrayList();

        // ficha, id_aplicacao, recurso, id_despesa, despesa, vl_orcada, funcional, orgao
        String sql = ""
                + "SELECT FH.ID_FICHA, FH.ID_APLICACAO, RE.NOME, D.ID_DESPESA, D.NOME, FH.VL_ORCADA, F.ID_FUNCAO||SF.ID_FUNCAO||P.ID_PROGRAMA||'.'||PR.ID_PROJETO, FH.ID_ORGAO\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_RECURSO RE ON RE.ID_RECURSO = FH.ID_APLICACAO\n"
                + "INNER JOIN CONTABIL_PROGRAMA P ON P.ID_PROGRAMA = FH.ID_PROGRAMA AND P.ID_REGFUNCAO = FH.ID_REGFUNCAO AND P.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = P.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = SF.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_ORGAO = FH.ID_ORGAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + idsOrgaos + ")"
                + "\nORDER BY FH.ID_APLICACAO, FH.ID_FICHA";

        Vector vector = acesso.getVector(sql);
        // The maximum is the last index; with no rows it becomes -1 and the loop body never runs,
        // so an empty list is returned.
        progressDialog.setMaxProgress(vector.size() - 1);
        for (int i = 0; i < vector.size(); i++) {
            progressDialog.setProgress(i);

            Object[] linha = (Object[]) vector.elementAt(i);

            Tabela tabela = new Tabela();
            tabela.setFicha(Util.extrairInteiro(linha[0]));
            tabela.setFuncional(Util.extrairStr(linha[6]));

            // Masked resource code followed by its name; elemento is then cut from the first two
            // characters of that masked text.
            tabela.setIdrecurso(Util.mascarar("##.###.####", Util.extrairStr(linha[1])) + " " + Util.extrairStr(linha[2]));
            tabela.setElemento(tabela.getIdrecurso().substring(0, 2));
            tabela.setDespesa(Util.mascarar("#.#.##.##", Util.extrairStr(linha[3])) + " " + Util.extrairStr(linha[4]));
            tabela.setOrcada(Util.extrairDouble(linha[5]));

            double crAcumulado = getMovimento(Util.extrairStr(linha[0]), Util.extrairStr(linha[7]));
            double crAcumuladoEspecial = getEspecial(Util.extrairStr(linha[0]), Util.extrairStr(linha[7]));
            tabela.setMovimento(crAcumulado);
            tabela.setEspecial(crAcumuladoEspecial);
            // Updated budget = budgeted + credits + special credits, e.g. 1000 + 200 + 50 = 1250.
            tabela.setRecurso(Util.extrairDouble(linha[5]) + crAcumulado + crAcumuladoEspecial);

            // The same helper gives the month's value (true) and the accumulated value up to the
            // month (false).
            double empenhadoMes = getEmpenhado(Util.extrairStr(linha[0]), true, Util.extrairStr(linha[7]));
            double empenhadoAcumulado = getEmpenhado(Util.extrairStr(linha[0]), false, Util.extrairStr(linha[7]));
            tabela.setValor1(empenhadoMes);
            tabela.setValor2(empenhadoAcumulado);
            // Available balance subtracts only accumulated commitments from the updated budget,
            // e.g. 1250 - 800 = 450.
            tabela.setSaldo(Util.extrairDouble(linha[5]) + crAcumulado + crAcumuladoEspecial - empenhadoAcumulado);

            double pagamentoMes = getPagamento(Util.extrairStr(linha[0]), true, Util.extrairStr(linha[7]));
            double pagamentoAcumulado = getPagamento(Util.extrairStr(linha[0]), false, Util.extrairStr(linha[7]));
            tabela.setValor3(pagamentoMes);
            tabela.setValor4(pagamentoAcumulado);
            // Amount committed but not yet paid, both accumulated, e.g. 800 - 600 = 200.
            tabela.setDivida(empenhadoAcumulado - pagamentoAcumulado);

            lista.add(tabela);
        }

        return lista;
    }

    /**
     * Sums credits up to and including the reference month for fichas of type O or S. SUM without
     * GROUP BY always returns exactly one row, which makes get(0) valid; with no matching credits
     * that row holds NULL, which goes through Util.extrairDouble.
     */
    public double getMovimento(String ficha, String orgao) {
        double valor = 0;
        String filtroMes = " AND EXTRACT(MONTH FROM C.DATA) <= " + this.mes;

        String sql = "SELECT SUM(C.VALOR) "
                + " FROM CONTABIL_CREDITO C "
                + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO"
                + " WHERE FH.TIPO_FICHA IN ('O', 'S') AND C.ID_ORGAO = " + Util.quotarStr(orgao) + " AND C.ID_EXERCICIO = " + exercicio + " AND C.ID_FICHA = " + ficha
                + filtroMes;

        Object[] linha = (Object[]) acesso.getMatrizPura(sql).get(0);
        valor = Util.extrairDouble(linha[0]);
        return valor;
    }

    /**
     * Same sum as getMovimento but for fichas of type E or X; it filters on the ficha's organ,
     * exercise and id, which the join makes equal to the credit's.
     */
    public double getEspecial(String ficha, String orgao) {
        double valor = 0;
        String filtroMes = " AND EXTRACT(MONTH FROM C.DATA) <= " + this.mes;

        String sql = "SELECT SUM(C.VALOR) "
                + " FROM CONTABIL_CREDITO C "
                + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO"
                + " WHERE FH.TIPO_FICHA IN ('E', 'X') AND FH.ID_ORGAO = " + Util.quotarStr(orgao) + " AND FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_FICHA = " + ficha
                + filtroMes;
        Object[] linha = (Object[]) acesso.getMatrizPura(sql).get(0);
        valor = Util.extrairDouble(linha[0]);
        return valor;
    }

    /**
     * With mes true only entries in the reference month count, otherwise every month up to it; for
     * mes = 3 that is March versus January to March. Only commitments of type EMO or EOA are
     * summed.
     */
    public double getEmpenhado(String ficha, boolean mes, String orgao) {
        double valor = 0;

        String periodo;
        if (mes) {
            periodo = " AND EXTRACT(MONTH FROM DATA) = " + this.mes;
        } else {
            periodo = " AND EXTRACT(MONTH FROM DATA) <= " + this.mes;
        }

        String sql = "SELECT SUM(VALOR) "
                + " FROM CONTABIL_EMPENHO WHERE ID_ORGAO = " + Util.quotarStr(orgao) + " AND ID_EXERCICIO = " + exercicio + " AND TIPO_DESPESA IN ('EMO', 'EOA') AND ID_FICHA = " + ficha + periodo;
        Object[] linha = (Object[]) acesso.getMatrizPura(sql).get(0);
        valor = Util.extrairDouble(linha[0]);

        return valor;
    }

    /**
     * Payments are tied to the ficha through their commitment, and the month filter applies to the
     * payment date, not the commitment date. Types SEO and SOA are included here besides EMO and
     * EOA, unlike getEmpenhado.
     */
    public double getPagamento(String ficha, boolean mes, String orgao) {
        double valor = 0;

        String periodo;
        if (mes) {
            periodo = " AND EXTRACT(MONTH FROM P.DATA) = " + this.mes;
        } else {
            periodo = " AND EXTRACT(MONTH FROM P.DATA) <= " + this.mes;
        }

        String sql = "SELECT SUM(P.VALOR) "
                + " FROM CONTABIL_PAGAMENTO P "
                + " INNER JOIN CONTABIL_EMPENHO E ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                + " WHERE E.ID_ORGAO = " + Util.quotarStr(orgao) + " AND E.ID_EXERCICIO = " + exercicio + " AND E.ID_FICHA = " + ficha + " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + periodo;

        Object[] linha = (Object[]) acesso.getMatrizPura(sql).get(0);
        valor = Util.extrairDouble(linha[0]);

        return valor;
    }

    /**
     * Row bean read by JRBeanCollectionDataSource through its getters, so the property names must
     * match the fields declared in the compiled report. It is an inner class, so each instance is
     * tied to an RptBalanceteRecurso.
     */
    public class Tabela {

        private int ficha;
        private String funcional;
        private String idrecurso;
        private String despesa;
        /**
         * First two characters of the masked resource code, set from idrecurso in getRelatorio.
         */
        private String elemento;

        private double orcada;
        private double movimento;
        private double especial;
        /**
         * Budgeted value plus both credit kinds, computed in getRelatorio.
         */
        private double recurso;

        /**
         * valor1 is the reference month's commitments, valor2 the accumulated commitments, and
         * saldo is recurso minus valor2.
         */
        private double valor1;
        private double valor2;
        private double saldo;

        /**
         * valor3 is the reference month's payments, valor4 the accumulated payments, and divida is
         * valor2 minus valor4.
         */
        private double valor3;
        private double valor4;
        private double divida;

        public int getFicha() {
            return ficha;
        }

        public void setFicha(int ficha) {
            this.ficha = ficha;
        }

        public String getIdrecurso() {
            return idrecurso;
        }

        public void setIdrecurso(String idrecurso) {
            this.idrecurso = idrecurso;
        }

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }

        public String getElemento() {
            return elemento;
        }

        public void setElemento(String elemento) {
            this.elemento = elemento;
        }

        public double getOrcada() {
            return orcada;
        }

        public void setOrcada(double orcada) {
            this.orcada = orcada;
        }

        public double getMovimento() {
            return movimento;
        }

        public void setMovimento(double movimento) {
            this.movimento = movimento;
        }

        public double getEspecial() {
            return especial;
        }

        public void setEspecial(double especial) {
            this.especial = especial;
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

        public double getSaldo() {
            return saldo;
        }

        public void setSaldo(double saldo) {
            this.saldo = saldo;
        }

        public double getValor3() {
            return valor3;
        }

        public void setValor3(double valor3) {
            this.valor3 = valor3;
        }

        public double getValor4() {
            return valor4;
        }

        public void setValor4(double valor4) {
            this.valor4 = valor4;
        }

        public double getDivida() {
            return divida;
        }

        public void setDivida(double divida) {
            this.divida = divida;
        }

        public double getRecurso() {
            return recurso;
        }

        public void setRecurso(double recurso) {
            this.recurso = recurso;
        }

        public String getFuncional() {
            return funcional;
        }

        public void setFuncional(String funcional) {
            this.funcional = funcional;
        }
    }

}
