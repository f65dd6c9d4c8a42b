/*
 * Builds and shows a budget-expense trial balance grouped by one level of the expense hierarchy,
 * for one fiscal year, a set of organs and a month. The constructor stores the filters and opens a
 * progress dialog. exibirRelatorio calls getRelatorio, which runs one grouped query for budgeted
 * amounts and then, for each group, queries credits, commitments, liquidations and payments to
 * fill a Tabela bean. It then reads header and signature data, fills the compiled Jasper template
 * with the bean list and either shows it in a viewer or sends it to the printer. The progress
 * dialog is shared by every step and is disposed at the end of exibirRelatorio.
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

public class RptBalanceteGrupo {

    /**
     * Database access used for every query in this class.
     */
    private Acesso acesso;
    /**
     * Opened in the constructor, advanced by getRelatorio and disposed by exibirRelatorio, so the
     * constructor must run before either method.
     */
    private DlgProgresso progresso;
    private String texto = "";
    /**
     * Month compared against EXTRACT(MONTH ...) in every amount query, either with = or with <=.
     */
    private int mes;
    /**
     * Fiscal year concatenated unquoted into the SQL, both as an ID_EXERCICIO value and, in
     * getLiquidado, as a calendar year.
     */
    private String exercicio;
    /**
     * Used only as text in the report subtitle, next to the fiscal year.
     */
    private String mesReferencia;
    private String setor;
    /**
     * Inserted verbatim inside IN ( ... ) in every query, so it must already be a comma-separated
     * list of organ ids in valid SQL form.
     */
    private String orgaos;
    /**
     * When true the report opens in a viewer; when false it goes straight to the printer.
     */
    private Boolean imprimir = true;

    /**
     * The dialog is made visible here, before any data is loaded, and update(getGraphics()) forces
     * it to paint at once.
     */
    public RptBalanceteGrupo(Dialog pai, Acesso acesso, Boolean imprimir, int mes, String ex, String mesReferencia, String orgaos) {
        this.acesso = acesso;
        this.imprimir = imprimir;
        this.mes = mes;
        this.exercicio = ex;
        this.mesReferencia = mesReferencia;
        this.orgaos = orgaos;
        progresso = new DlgProgresso(pai, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }

    /**
     * Builds the data first, so the progress dialog moves while getRelatorio runs, then adds
     * header parameters and fills the template.
     */
    public void exibirRelatorio() {
        String jasper = "/rpt/balancetegrupo.jasper";

        JasperPrint jPrint;
        String orgao = null;
        String municipio = null;
        String estado = null;
        String usuario = null;
        byte brasaob[] = null;
        String setor = null;
        Object tesouro = null;

        // Each bean's getters supply the template's fields, one report row per Tabela.
        List lista = getRelatorio();
        JRBeanCollectionDataSource src = new JRBeanCollectionDataSource(lista);

        // Header data comes from the organ configured in AccountingDialogs.ConfigData, not from
        // the orgaos filter, so a multi-organ report shows one organ's name and crest.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

        EddyDataSource.Query query = acesso.newQuery(sql);
        // A missing row or failed read is only logged; the report still runs with null organ,
        // city, state and crest.
        try {
            query.next();
            orgao = query.getString(1);
            municipio = query.getString(3);
            estado = query.getString(4);
            brasaob = query.getBytes(2);

        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // The crest bytes are turned into an image only when present, and the logo parameter is
        // left out otherwise.
        ImageIcon brasao = new ImageIcon();
        if (brasaob != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasaob));
        }

        String referencia = AccountingDialogs.RefData.name + " - ";

        // Footer text is the reference name, a dash and today's date as converted by
        // Util.parseSqlToBrDate.
        usuario = referencia + Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();

        // Example: mesReferencia "MARÇO" and exercicio "2023" give "REFERÊNCIA: MARÇO/2023".
        parametros.put("subtitulo", "REFERÊNCIA: " + mesReferencia + "/" + exercicio);
        parametros.put("municipio", municipio);

        if (brasaob != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", orgao);
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", usuario);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        // The year shown here comes from AccountingDialogs.exercicio, while the amounts use the
        // exercicio field passed to the constructor.
        parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));

        // Signatures and internal-control names are read from the year's EXERCICIO row.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, "
                + "ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE  FROM EXERCICIO "
                + "WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        // This query is outside any try block, so an exception from it leaves the method before
        // the report is filled.
        EddyDataSource.Query q = acesso.newQuery(sql);
        q.next();
        String assina1 = q.getString("ASSINATURA1");
        String cargo1 = q.getString("CARGO_ASSINA1");
        String assina2 = q.getString("ASSINATURA2");
        String cargo2 = q.getString("CARGO_ASSINA2");
        String assina3 = q.getString("ASSINATURA3");
        String cargo3 = q.getString("CARGO_ASSINA3");
        parametros.put("assinatura1", assina1);
        parametros.put("cargo_assina1", cargo1);
        parametros.put("assinatura2", assina2);
        parametros.put("cargo_assina2", cargo2);
        parametros.put("assinatura3", assina3);
        parametros.put("cargo_assina3", cargo3);

        String controle = q.getString("CONTROLE");
        String cargoControle = q.getString("CARGO_CONTROLE");

        parametros.put("nomeControleInterno", controle);
        parametros.put("cargoControleInterno", cargoControle);

        if (brasaob != null) {
            parametros.put("img", tesouro);
        }

        try {
            // The template is loaded as a classpath resource.
            jPrint = JasperFillManager.fillReport(
                    getClass().getResourceAsStream(jasper), parametros, src);

            if (imprimir) {
                // The second argument false means closing the viewer does not exit the
                // application.
                JasperViewer viewer = new JasperViewer(jPrint, false);
                viewer.setVisible(true);
            } else {
                // The dialog is hidden before printing so it does not sit over the printing
                // process.
                progresso.setVisible(false);
                // False skips the print dialog and uses the default printer.
                JasperPrintManager.printReport(jPrint, false);
            }
        } catch (Exception e) {
            // Any failure while filling, viewing or printing is reported in a message box and the
            // console.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Runs after success or after the caught error, in both output paths.
        progresso.dispose();
    }

    /**
     * Row bean for the template; JRBeanCollectionDataSource reads it through its getters, so
     * renaming a getter breaks the matching template field. As a non-static inner class it is
     * created only from an instance of the outer class, as getRelatorio does.
     */
    public class Tabela {

        private int ficha;
        private String funcional;
        private String unidade;
        private String despesa;
        /**
         * Sum of VL_ORCADA over the group's expense records.
         */
        private double orcada;
        /**
         * Credits from records of type O or S up to mes.
         */
        private double movimento;
        /**
         * Credits from records of type E or X up to mes.
         */
        private double especial;
        /**
         * valor1 and valor2 are commitments in mes alone and up to mes.
         */
        private double valor1;
        private double valor2;
        /**
         * Total of orcada, movimento and especial minus the commitments up to mes.
         */
        private double saldo;
        /**
         * valor3 and valor4 are liquidations in mes alone and up to mes.
         */
        private double valor3;
        private double valor4;
        /**
         * Liquidations up to mes minus payments up to mes.
         */
        private double divida;
        /**
         * orcada plus movimento plus especial.
         */
        private double recurso;
        /**
         * Commitments up to mes minus liquidations up to mes.
         */
        private double saldo1;
        /**
         * valor5 and valor6 are payments in mes alone and up to mes.
         */
        private double valor5;
        private double valor6;

        public int getFicha() {
            return ficha;
        }

        public void setFicha(int ficha) {
            this.ficha = ficha;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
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

        public double getSaldo1() {
            return saldo1;
        }

        public void setSaldo1(double saldo1) {
            this.saldo1 = saldo1;
        }

        public double getValor5() {
            return valor5;
        }

        public void setValor5(double valor5) {
            this.valor5 = valor5;
        }

        public double getValor6() {
            return valor6;
        }

        public void setValor6(double valor6) {
            this.valor6 = valor6;
        }
    }

    /**
     * Groups budgeted amounts by G, the fourth level up from each record's CONTABIL_DESPESA row
     * (D, then E, M, G). The extra join to C keeps only groups whose G row has a parent. Results
     * are ordered by G.ID_DESPESA, which sets the row order of the report.
     */
    public List getRelatorio() {
        List lista = new ArrayList();


        String sql = "SELECT G.ID_DESPESA, G.NOME, SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio
                + " AND FH.ID_ORGAO IN (" + orgaos + ")"
                + "\nGROUP BY G.ID_DESPESA, G.NOME"
                + "\nORDER BY G.ID_DESPESA";

        Vector res = acesso.getMatrizPura(sql);

        // With no rows the maximum becomes -1 and the loop body never runs, so an empty list is
        // returned.
        progresso.setMaxProgress(res.size() - 1);

        for (int i = 0; i < res.size(); i++) {
            progresso.setProgress(i);

            Object o[] = (Object[]) res.get(i);

            Tabela t = new Tabela();
            // The label is the group id formatted with the mask, a space and the group name.
            t.setDespesa(Util.mascarar("#.#.##.##", Util.extrairStr(o[0])) + " " + Util.extrairStr(o[1]));
            t.setOrcada(Util.extrairDouble(o[2]));

            // Every group issues eight more queries below, all keyed by the unformatted
            // G.ID_DESPESA.
            double movimento = getMovimento(Util.extrairStr(o[0]));
            double especial = getEspecial(Util.extrairStr(o[0]));
            t.setMovimento(movimento);
            t.setEspecial(especial);
            // Example: orcada 1000, movimento 200 and especial 50 give recurso 1250.
            t.setRecurso(Util.extrairDouble(o[2]) + movimento + especial);

            double empenhoMes = getEmpenhado(Util.extrairStr(o[0]), true);
            double empenhoAte = getEmpenhado(Util.extrairStr(o[0]), false);
            t.setValor1(empenhoMes);
            t.setValor2(empenhoAte);
            // Continuing the example, 700 committed up to mes gives saldo 1250 - 700 = 550.
            t.setSaldo(Util.extrairDouble(o[2]) + movimento + especial - empenhoAte);

            double liquidado = getLiquidado(Util.extrairStr(o[0]), true);
            double liquidadoAte = getLiquidado(Util.extrairStr(o[0]), false);
            t.setValor3(liquidado);
            t.setValor4(liquidadoAte);
            // With 400 liquidated up to mes, saldo1 is 700 - 400 = 300.
            t.setSaldo1(empenhoAte - liquidadoAte);

            double pagamento = getPagamento(Util.extrairStr(o[0]), true);
            double pagamentoAte = getPagamento(Util.extrairStr(o[0]), false);
            t.setValor5(pagamento);
            t.setValor6(pagamentoAte);
            // With 250 paid up to mes, divida is 400 - 250 = 150.
            t.setDivida(liquidadoAte - pagamentoAte);

            lista.add(t);
        }
        return lista;
    }

    /**
     * Sums credits for the group, up to and including mes, limited to records of type O or S and
     * matched to the record by ficha, organ and year.
     */
    public double getMovimento(String despesa) {
        double total = 0;

        String sql = "";

        String filtroMes = " AND EXTRACT(MONTH FROM CR.DATA) <= " + mes;

        sql = "SELECT SUM(CR.VALOR) "
                + "\nFROM CONTABIL_CREDITO CR "
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"
                + "\nINNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE"
                + "\nWHERE FH.TIPO_FICHA IN ('O', 'S')"
                + "\nAND CR.ID_EXERCICIO = " + exercicio
                + "\nAND CR.ID_ORGAO IN (" + orgaos + ")"
                + "\nAND G.ID_DESPESA = " + Util.quotarStr(despesa) + filtroMes;

        // An ungrouped SUM always returns exactly one row, so get(0) exists even when nothing
        // matches; the value is then NULL and is passed through Util.extrairDouble.
        Vector dados = acesso.getMatrizPura(sql);
        Object o[] = (Object[]) dados.get(0);
        total += Util.extrairDouble(o[0]);

        return total;
    }

    /**
     * Same query as getMovimento except it keeps records of type E or X, so the two totals never
     * count the same credit.
     */
    public double getEspecial(String despesa) {
        double total = 0;

        String sql = "";

        String filtroMes = " AND EXTRACT(MONTH FROM CR.DATA) <= " + mes;

        sql = "SELECT SUM(CR.VALOR) "
                + "\nFROM CONTABIL_CREDITO CR "
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"
                + "\nINNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE"
                + "\nWHERE FH.TIPO_FICHA IN ('E', 'X')"
                + "\nAND CR.ID_EXERCICIO = " + exercicio
                + "\nAND CR.ID_ORGAO IN (" + orgaos + ")"
                + "\nAND G.ID_DESPESA = " + Util.quotarStr(despesa) + filtroMes;

        Vector dados = acesso.getMatrizPura(sql);
        Object o[] = (Object[]) dados.get(0);
        total += Util.extrairDouble(o[0]);

        return total;
    }

    /**
     * When tudo is true only entries dated in month mes are summed; when false every month from 1
     * to mes is included. Only commitments of type EMO or EOA in year exercicio count.
     */
    public double getEmpenhado(String despesa, boolean tudo) {
        double total = 0;
        String sql = "";
        String filtroMes = "";

        if (tudo) {
            filtroMes = " AND EXTRACT(MONTH FROM EM.DATA) = " + mes;
        } else {
            filtroMes = " AND EXTRACT(MONTH FROM EM.DATA) <= " + mes;
        }


        // The month test compares only the month; the year is limited separately through
        // EM.ID_EXERCICIO.
        sql = "SELECT SUM(EM.VALOR) FROM CONTABIL_EMPENHO EM\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE EM.ID_EXERCICIO = " + exercicio
                + "\nAND EM.ID_ORGAO IN (" + orgaos + ")"
                + "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA') AND G.ID_DESPESA = " + Util.quotarStr(despesa) + filtroMes;

        Vector dados = acesso.getMatrizPura(sql);

        Object o[] = (Object[]) dados.get(0);
        total += Util.extrairDouble(o[0]);

        return total;
    }

    /**
     * Same month rule as getEmpenhado, but liquidations are reached through their commitment and
     * types SEO and SOA are counted too.
     */
    public double getLiquidado(String despesa, boolean tudo) {
        double total = 0;
        String sql = "";
        String filtroMes = "";

        if (tudo) {
            filtroMes = " AND EXTRACT(MONTH FROM L.DATA) = " + mes;
        } else {
            filtroMes = " AND EXTRACT(MONTH FROM L.DATA) <= " + mes;
        }

        // The year is taken from the liquidation date, not from an ID_EXERCICIO column, and the
        // organ filter applies to the commitment's organ.
        sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L \n"
                + "INNER JOIN CONTABIL_EMPENHO EM ON L.ID_REGEMPENHO = EM.ID_REGEMPENHO \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE EXTRACT(YEAR FROM L.DATA) = " + exercicio
                + "\nAND EM.ID_ORGAO IN (" + orgaos + ")"
                + "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND G.ID_DESPESA = " + Util.quotarStr(despesa) + filtroMes;

        Vector dados = acesso.getMatrizPura(sql);
        Object o[] = (Object[]) dados.get(0);
        total += Util.extrairDouble(o[0]);

        return total;
    }

    /**
     * Same month rule and types as getLiquidado, applied to payments reached through their
     * commitment.
     */
    public double getPagamento(String despesa, boolean tudo) {
        double total = 0;
        String sql = "";
        String filtroMes = "";
        if (tudo) {
            filtroMes = " AND EXTRACT(MONTH FROM P.DATA) = " + mes;
        } else {
            filtroMes = " AND EXTRACT(MONTH FROM P.DATA) <= " + mes;
        }


        // Year and organ are filtered on the payment row itself, while the expense type still
        // comes from the commitment.
        sql = "SELECT SUM(P.VALOR)\n"
                + "FROM CONTABIL_PAGAMENTO P \n"
                + "INNER JOIN CONTABIL_EMPENHO EM ON P.ID_REGEMPENHO = EM.ID_REGEMPENHO \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE P.ID_EXERCICIO = " + exercicio
                + "\nAND P.ID_ORGAO IN (" + orgaos + ")"
                + "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND G.ID_DESPESA = " + Util.quotarStr(despesa) + filtroMes;

        Vector dados = acesso.getMatrizPura(sql);
        Object o[] = (Object[]) dados.get(0);
        total += Util.extrairDouble(o[0]);

        return total;
    }
}
