/*
 * Builds and shows or prints a Jasper report with one row per expense ficha of the given exercise,
 * with budget, credits, commitments, liquidations and payments up to a reference month. The
 * constructor stores the filters and opens a progress dialog at once, so it must run before
 * exibirRelatorio. exibirRelatorio calls getRelatorio, which runs one listing query and then eight
 * aggregate queries per row through getMovimento, getEspecial, getEmpenhado, getLiquidada and
 * getPagamento. It then reads header data and signatures, fills the compiled template and disposes
 * the progress dialog. Rows reach the report as Tabela beans.
 */
package relatorio.balancete;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.util.ArrayList;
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

public class RptBalanceteAcao {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Reference month. Every "accumulated" query keeps dates whose month is less than or equal to
     * it, and every "month" query keeps only dates whose month equals it.
     */
    private int mes;
    /**
     * Concatenated unquoted into every SQL statement, both as ID_EXERCICIO and as the year
     * compared with EXTRACT(YEAR ...), so it must hold plain numeric text.
     */
    private String exercicio;
    private String mesReferencia;
    /**
     * Appended verbatim to the WHERE clause of the listing query right after the exercise test, so
     * it must be empty or begin with its own " AND ...". The same holds for condicaoOrgao.
     */
    private String condicaoUnidade;
    private String condicaoOrgao;
    /**
     * Chooses between opening the viewer (true) and sending the report straight to the printer
     * (false).
     */
    private Boolean visualizar = true;

    /**
     * The Dialog argument is used only as the owner of the progress window.
     */
    public RptBalanceteAcao(Dialog d, Acesso acesso, Boolean visualizar, int mes, String exercicio, String mesReferencia, String condicaoUnidade, String condicaoOrgao) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.mes = mes;
        this.exercicio = exercicio;
        this.mesReferencia = mesReferencia;
        this.condicaoUnidade = condicaoUnidade;
        this.condicaoOrgao = condicaoOrgao;


        // The maximum progress value is set later in getRelatorio, once the number of rows is
        // known.
        progresso = new DlgProgresso(d, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        // Forces an immediate repaint so the label shows before the slow database work blocks the
        // calling thread.
        progresso.update(progresso.getGraphics());

    }

    public void exibirRelatorio() {

        JasperPrint jasperPrint = null;
        // Rows are collected first, so the progress bar advances during the row loop before any
        // header query runs.
        List relatorio = getRelatorio();
        JRBeanCollectionDataSource beanColDataSource = new JRBeanCollectionDataSource(relatorio);
        // Reads the header data of the organ selected in AccountingDialogs.ConfigData. Only the
        // first row is read, and it is assumed to exist.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        EddyDataSource.Query q = acesso.newQuery(sql);
        Image imgLogo = null;
        q.next();
        String nomeOrgao = q.getString(1);
        String cidade = q.getString(3);
        String estado = q.getString(4);
        // BRASAO is read as raw image bytes. When it is null the "logo" parameter is left out of
        // the map rather than set to an empty image.
        byte[] b = q.getBytes(2);
        ImageIcon icone = new ImageIcon();
        if (b != null) {
            icone.setImage(Toolkit.getDefaultToolkit().createImage(b));
        }
        // Builds "user name - date", and the report prints it as a single parameter.
        String usuario = AccountingDialogs.RefData.name + " - ";
        String agora = Util.parseSqlToBrDate(new java.util.Date());
        String usuarioData = usuario + agora;

        Map parametros = new HashMap();
        parametros.put("subtitulo", "REFERÊNCIA: " + mesReferencia + "/" + exercicio);
        parametros.put("municipio", cidade);
        if (b != null) {
            parametros.put("logo", icone.getImage());
        }
        parametros.put("orgao", nomeOrgao);
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", usuarioData);
        parametros.put("estado", estado);
        // The setor parameter is always passed as null.
        String setor = null;
        parametros.put("setor", setor);
        // Header exercise and signatures come from AccountingDialogs.exercicio, not from the
        // exercicio field that filters the data queries.
        parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        String assinatura1, cargo_assina1, assinatura2, cargo_assina2, assinatura3, cargo_assina3;
        String sqlexercicio;
        // Signature names and job titles for the three signature blocks come from the exercise
        // record, and only its first row is read.
        sqlexercicio = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        EddyDataSource.Query qexercicio = acesso.newQuery(sqlexercicio);
        qexercicio.next();
        assinatura1 = qexercicio.getString("ASSINATURA1");
        cargo_assina1 = qexercicio.getString("CARGO_ASSINA1");
        assinatura2 = qexercicio.getString("ASSINATURA2");
        cargo_assina2 = qexercicio.getString("CARGO_ASSINA2");
        assinatura3 = qexercicio.getString("ASSINATURA3");
        cargo_assina3 = qexercicio.getString("CARGO_ASSINA3");

        parametros.put("assinatura1", assinatura1);
        parametros.put("cargo_assina1", cargo_assina1);
        parametros.put("assinatura2", assinatura2);
        parametros.put("cargo_assina2", cargo_assina2);
        parametros.put("assinatura3", assinatura3);
        parametros.put("cargo_assina3", cargo_assina3);

        if (b != null) {
            parametros.put("img", imgLogo);
        }
        InputStream is = null;

        try {
            is = this.getClass().getResourceAsStream("/rpt/balanceteacao.jasper");

            jasperPrint = JasperFillManager.fillReport(is, parametros, beanColDataSource);
            // Unboxes the Boolean field, so the field must not be null here.
            if (visualizar) {
                @SuppressWarnings("deprecation")
                JasperViewer jasperViewer = new JasperViewer(jasperPrint, false);
                jasperViewer.setVisible(true);
            } else {
                // The progress window is hidden before printing begins. Whatever the branch or
                // outcome, it is disposed after the try block.
                progresso.setVisible(false);
                @SuppressWarnings("deprecation")
                boolean printReport = JasperPrintManager.printReport(jasperPrint, false);
            }
        } catch (Exception e) {
            // Any failure while loading, filling, viewing or printing is reported with a dialog
            // and written to standard output, and nothing is rethrown.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Runs on both success and failure, so the progress window never outlives this call.
        progresso.dispose();
    }

    /**
     * Returns the report rows in ficha order within unit and action name. Each row combines one
     * listing row with the five per-ficha aggregates and the balances derived from them.
     */
    public List getRelatorio() {
        List relatorio = new ArrayList();
        // Column order matters, because the loop reads by index: 0 ficha, 1 unit id, 2 unit name,
        // 3 expense id, 4 expense name, 5 budgeted value, 6 functional code, 7 organ id, 8 action
        // code and name. The functional code joins the parent function id, the subfunction id, the
        // program id, a dot and the project id. The inner join on UN keeps only units that have a
        // parent unit in the same exercise.
        String sql = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, U.NOME, D.ID_DESPESA, D.NOME, FH.VL_ORCADA, F.ID_FUNCAO||SF.ID_FUNCAO||P.ID_PROGRAMA||'.'||PR.ID_PROJETO, FH.ID_ORGAO, PR.ID_PROJETO||' '||PR.NOME\n" +
                "FROM CONTABIL_FICHA_DESPESA FH\n" +
                "JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                "JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
                "JOIN CONTABIL_PROGRAMA P ON P.ID_PROGRAMA = FH.ID_PROGRAMA AND P.ID_REGFUNCAO = FH.ID_REGFUNCAO AND P.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
                "JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = P.ID_REGFUNCAO\n" +
                "JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = SF.ID_PARENTE\n" +
                "JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_ORGAO = FH.ID_ORGAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
                "join CONTABIL_UNIDADE UN ON UN.ID_UNIDADE = U.ID_PARENTE AND UN.ID_EXERCICIO = U.ID_EXERCICIO \n" +
                "WHERE FH.ID_EXERCICIO = " + exercicio + condicaoUnidade + condicaoOrgao + "\n" +
                "ORDER BY FH.ID_UNIDADE, PR.NOME, FH.ID_FICHA";
        Vector dados = acesso.getMatrizPura(sql);
        // The maximum is the last index, so the bar reaches it on the final row. With no rows the
        // maximum becomes -1 and the loop body never runs.
        progresso.setMaxProgress(dados.size() - 1);
        for (int i = 0; i < dados.size(); i++) {
            progresso.setProgress(i);

            Object l[] = (Object[]) dados.get(i);
            Tabela t = new Tabela();
            t.setAcao(Util.extrairStr(l[8]));
            t.setFicha(Util.extrairInteiro(l[0]));
            t.setFuncional(Util.extrairStr(l[6]));
            // Unit and expense ids pass through display masks before the names are appended.
            t.setUnidade(Util.mascarar("##.##.##", Util.extrairStr(l[1])) + " " + Util.extrairStr(l[2]));
            t.setDespesa(Util.mascarar("#.#.##.##", Util.extrairStr(l[3])) + " " + Util.extrairStr(l[4]));
            t.setOrcada(Util.extrairDouble(l[5]));
            // Movimento and especial sum the same credit table, split by the ficha's TIPO_FICHA.
            // Each row costs eight further queries, so run time grows linearly with the number of
            // fichas.
            double movimento = getMovimento(Util.extrairStr(l[0]), Util.extrairStr(l[7]));
            double especial = getEspecial(Util.extrairStr(l[0]), Util.extrairStr(l[7]));
            t.setMovimento(movimento);
            t.setEspecial(especial);
            // Available resources equal the budget plus both kinds of credit. For example, budget
            // 1000, movimento 200 and especial 50 give recurso 1250.
            t.setRecurso(Util.extrairDouble(l[5]) + movimento + especial);
            double empenhadoMes = getEmpenhado(Util.extrairStr(l[0]), true, Util.extrairStr(l[7]));
            double empenhadoAcumulado = getEmpenhado(Util.extrairStr(l[0]), false, Util.extrairStr(l[7]));
            t.setValor1(empenhadoMes);
            t.setValor2(empenhadoAcumulado);
            // Balance still free to commit, as resources minus the accumulated commitments.
            // Continuing the example, 1250 − 900 committed gives saldo 350.
            t.setSaldo(Util.extrairDouble(l[5]) + movimento + especial - empenhadoAcumulado);
            double liquidadoMes = getLiquidada(Util.extrairStr(l[0]), true, Util.extrairStr(l[7]));
            double liquidadoAcumulado = getLiquidada(Util.extrairStr(l[0]), false, Util.extrairStr(l[7]));
            t.setValor3(liquidadoMes);
            t.setValor4(liquidadoAcumulado);
            // Committed but not yet liquidated, using accumulated values only. For example, 900
            // committed − 600 liquidated gives 300.
            t.setSaldo1(empenhadoAcumulado - liquidadoAcumulado);
            double pagamentoMes = getPagamento(Util.extrairStr(l[0]), true, Util.extrairStr(l[7]));
            double pagamentoAcumulado = getPagamento(Util.extrairStr(l[0]), false, Util.extrairStr(l[7]));
            t.setValor5(pagamentoMes);
            t.setValor6(pagamentoAcumulado);
            // Liquidated but not yet paid. For example, 600 liquidated − 450 paid gives divida
            // 150.
            t.setDivida(liquidadoAcumulado - pagamentoAcumulado);
            relatorio.add(t);
        }
        return relatorio;

    }

    /**
     * Sums credits up to the reference month for a ficha whose TIPO_FICHA is O or S. The join on
     * ficha, organ and exercise ties each credit to its ficha row, and the date is limited only by
     * month because the exercise filter fixes the year.
     */
    public double getMovimento(String ficha, String orgao) {

        String filtro = "";
        String filtroMes = " AND EXTRACT(MONTH FROM C.DATA) <= " + mes;
        String sql = "SELECT SUM(C.VALOR) " +
                " FROM CONTABIL_CREDITO C " +
                " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO" +
                " WHERE FH.TIPO_FICHA IN ('O', 'S') AND C.ID_ORGAO = " + Util.quotarStr(orgao) + " AND C.ID_EXERCICIO = " + exercicio + " AND C.ID_FICHA = " + ficha + filtroMes;
        Vector dados = acesso.getVector(sql);
        // An aggregate without GROUP BY always yields exactly one row, so index 0 exists even when
        // nothing matches. In that case the sum is SQL NULL, and null is what reaches
        // Util.extrairDouble.
        Object l[] = (Object[]) dados.get(0);
        return Util.extrairDouble(l[0]);

    }

    /**
     * Same query as getMovimento, except it keeps only fichas whose TIPO_FICHA is E or X, so a
     * credit is counted in at most one of the two columns.
     */
    public double getEspecial(String ficha, String orgao) {

        String filtro = "";
        String filtroMes = " AND EXTRACT(MONTH FROM C.DATA) <= " + mes;
        String sql = "SELECT SUM(C.VALOR) " +
                " FROM CONTABIL_CREDITO C " +
                " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO" +
                " WHERE FH.TIPO_FICHA IN ('E', 'X') AND C.ID_ORGAO = " + Util.quotarStr(orgao) + " AND C.ID_EXERCICIO = " + exercicio + " AND C.ID_FICHA = " + ficha + filtroMes;
        Vector dados = acesso.getVector(sql);
        Object l[] = (Object[]) dados.get(0);
        return Util.extrairDouble(l[0]);

    }

    /**
     * The boolean parameter shadows the month field. When true it selects only the reference
     * month, and when false it selects months 1 through the reference month, so with mes 3 it
     * covers months 1–3. The filter uses this.mes.
     */
    public double getEmpenhado(String ficha, boolean mes, String orgao) {

        String filtro = "";
        String filtroMes;
        if (mes) {
            filtroMes = " AND EXTRACT(MONTH FROM DATA) = " + this.mes;
        } else {
            filtroMes = " AND EXTRACT(MONTH FROM DATA) <= " + this.mes;
        }
        // Commitments are filtered on CONTABIL_EMPENHO alone, by organ, exercise, ficha and the
        // two TIPO_DESPESA codes EMO and EOA.
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_ORGAO = " + Util.quotarStr(orgao) + " AND ID_EXERCICIO = " + exercicio + " AND TIPO_DESPESA IN ('EMO', 'EOA') AND ID_FICHA = " + ficha + filtroMes;
        Vector dados = acesso.getVector(sql);
        Object l[] = (Object[]) dados.get(0);
        return Util.extrairDouble(l[0]);

    }

    /**
     * Sums liquidations joined to their commitment. Organ, exercise, ficha and type come from the
     * commitment, and the liquidation date must also fall in the exercise year. The accepted type
     * codes add SEO and SOA to those used by getEmpenhado.
     */
    public double getLiquidada(String ficha, boolean mes, String orgao) {

        String filtro = "";
        String filtroMes;
        if (mes) {
            filtroMes = " AND EXTRACT(MONTH FROM L.DATA) = " + this.mes;
        } else {
            filtroMes = " AND EXTRACT(MONTH FROM L.DATA) <= " + this.mes;
        }
        // Because of the EXTRACT(YEAR ...) test, a liquidation dated outside the exercise year is
        // left out even if its commitment belongs to the exercise.
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO " +
                "WHERE E.ID_ORGAO = " + Util.quotarStr(orgao) + " AND E.ID_EXERCICIO = " + exercicio + " AND EXTRACT(YEAR FROM L.DATA) = " + exercicio + " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND E.ID_FICHA = " + ficha + filtroMes;
        Vector dados = acesso.getVector(sql);
        Object l[] = (Object[]) dados.get(0);
        return Util.extrairDouble(l[0]);

    }

    /**
     * Mirrors getLiquidada over CONTABIL_PAGAMENTO. Payments are filtered by their own date's year
     * and month and by the commitment's organ, exercise, type and ficha.
     */
    public double getPagamento(String ficha, boolean mes, String orgao) {

        String filtro = "";
        String filtroMes;
        if (mes) {
            filtroMes = " AND EXTRACT(MONTH FROM P.DATA) = " + this.mes;
        } else {
            filtroMes = " AND EXTRACT(MONTH FROM P.DATA) <= " + this.mes;
        }
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO " +
                "WHERE E.ID_ORGAO = " + Util.quotarStr(orgao) + " AND E.ID_EXERCICIO = " + exercicio + " AND EXTRACT(YEAR FROM P.DATA) = " + exercicio + " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND E.ID_FICHA = " + ficha + filtroMes;
        Vector dados = acesso.getVector(sql);
        Object l[] = (Object[]) dados.get(0);
        return Util.extrairDouble(l[0]);

    }

    /**
     * Row bean handed to JRBeanCollectionDataSource, which reads values through the getters, so
     * property names must match the field names in the template. As a non-static inner class it
     * needs an enclosing RptBalanceteAcao instance to be created.
     */
    public class Tabela {

        private int ficha;
        private String funcional;
        private String unidade;
        private String despesa;
        private double orcada;
        private String acao;
        private double movimento;
        private double especial;
        /**
         * Budget plus movimento plus especial, as set in getRelatorio.
         */
        private double recurso;
        /**
         * Commitments in the reference month. valor2 holds the accumulated commitments up to that
         * month.
         */
        private double valor1;
        private double valor2;
        private double saldo;
        /**
         * Liquidations in the reference month. valor4 holds the accumulated liquidations.
         */
        private double valor3;
        private double valor4;
        /**
         * Accumulated commitments minus accumulated liquidations.
         */
        private double saldo1;
        /**
         * Payments in the reference month. valor6 holds the accumulated payments.
         */
        private double valor5;
        private double valor6;
        /**
         * Accumulated liquidations minus accumulated payments.
         */
        private double divida;

        public Tabela() {
        }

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

        public String getAcao() {
            return acao;
        }

        public void setAcao(String acao) {
            this.acao = acao;
        }
    }
}
