/*
 * Builds a budget-execution report for a chosen exercise, month and set of organ ids, then either
 * shows it in a JasperReports viewer or sends it straight to the printer. The constructor
 * normalizes the inputs and opens a progress dialog. exibirRelatorio calls getRelatorio, which
 * runs one query for the expense records (fichas) and, for each row, eight aggregate queries
 * through getMovimento, getEspecial, getEmpenhado, getLiquidada and getPagamento, storing the
 * results in a Tabela bean. The fields mes, exercicio and orgaos are spliced into every query, and
 * the dialog created in the constructor is advanced in getRelatorio and disposed at the end of
 * exibirRelatorio.
 */
package relatorio.balancete;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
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

/**
 * Holds one report request; each instance opens its own progress dialog in the constructor, so
 * create a new instance for each report.
 */
public class RptBalanceteProcessada_orgao {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Month number used as the cut-off in every EXTRACT(MONTH ...) filter, either as an exact
     * match or as an upper bound.
     */
    private int mes;
    /**
     * Exercise as plain integer text, concatenated unquoted into the SQL as both an exercise id
     * and a calendar year.
     */
    private String exercicio;
    private String periodo;
    /**
     * Comma-separated, single-quoted SQL literals built by listaOrgaos and placed directly inside
     * the IN (...) of the main query.
     */
    private String orgaos;
    /**
     * True opens the report in a viewer; false prints it without a dialog.
     */
    private Boolean visualizar = true;

    public RptBalanceteProcessada_orgao(Dialog parent, Acesso a, Boolean value, int mes, String exercicio, String periodo, String orgaos) {
        acesso = a;
        visualizar = value;
        this.mes = mes;
        // Trims and reparses the exercise so padded or zero-led input such as " 007 " becomes "7";
        // non-numeric text makes Integer.parseInt throw NumberFormatException from the
        // constructor.
        this.exercicio = exercicio == null ? null : String.valueOf(Integer.parseInt(exercicio.trim()));
        this.periodo = periodo;
        this.orgaos = orgaos == null ? null : listaOrgaos(orgaos);
        // The dialog is made visible before any query runs, and update(getGraphics()) paints it at
        // once, so the label shows before the blocking work starts.
        progresso = new DlgProgresso(parent, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }

    /**
     * Turns a list that can mix bare and single-quoted items into quoted SQL literals joined by ",
     * ". For example, "01, '02', 'a''b',," gives "'01', '02', 'a''b'". Whitespace is dropped only
     * outside quotes, a doubled quote inside quotes is one literal quote, empty items are skipped,
     * and a quoted empty item '' is kept as ''. With no items the result is an empty string.
     */
    private static String listaOrgaos(String orgaos) {
        StringBuilder lista = new StringBuilder();
        StringBuilder valor = new StringBuilder();
        boolean aspas = false;
        boolean item = false;
        // Runs one step past the end and treats that position as a comma, so the last item is
        // flushed without a separate step after the loop.
        for (int k = 0; k <= orgaos.length(); k++) {
            char c = k < orgaos.length() ? orgaos.charAt(k) : ',';
            // The k < length test stops an unclosed quote from swallowing the final comma, so the
            // last item is still emitted.
            if (aspas && k < orgaos.length()) {
                if (c != '\'') {
                    valor.append(c);
                } else if (k + 1 < orgaos.length() && orgaos.charAt(k + 1) == '\'') {
                    valor.append(c);
                    k++;
                } else {
                    aspas = false;
                }
            } else if (c == '\'') {
                aspas = true;
                item = true;
            } else if (c == ',') {
                if (item) {
                    // Escapes the collected value again by doubling its quotes, so "a'b" is
                    // written as 'a''b'.
                    lista.append(lista.length() > 0 ? ", " : "").append('\'').append(valor.toString().replace("'", "''")).append('\'');
                }
                valor.setLength(0);
                item = false;
            } else if (!Character.isWhitespace(c)) {
                // Characters after a closing quote are joined to the same item, so 'a'b gives the
                // value ab.
                valor.append(c);
                item = true;
            }
        }
        return lista.toString();
    }

    public void exibirRelatorio() {

        HashMap parametros = null;
        ImageIcon imagem = null;
        ByteArrayInputStream byteArrayInputStream = null;
        String usuario = null;
        String data = null;
        String setor = null;
        String qry = null;
        List lista = null;

        // The detail rows are built first, so the progress dialog advances during the per-ficha
        // queries before any header data is read.
        lista = getRelatorio();

        JRBeanCollectionDataSource beanColecao = new JRBeanCollectionDataSource(lista);

        // The header uses the organ configured in AccountingDialogs.ConfigData.idOrgao, which can
        // differ from the organs listed in the report body.
        qry = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

        EddyDataSource.Query consulta = acesso.newQuery(qry);

        String orgao = null;
        String cidade = null;
        String estado = null;
        byte[] image = null;

        // Reads only the first row of the header query. Columns are read by position in SELECT
        // order: name 1, coat of arms bytes 2, city 3, state 4.
        consulta.next();
        orgao = consulta.getString(1);
        cidade = consulta.getString(3);
        estado = consulta.getString(4);
        image = consulta.getBytes(2);

        imagem = new ImageIcon();

        // The logo parameter is set only when the organ has image bytes, so the template receives
        // no logo otherwise.
        if (image != null) {
            imagem.setImage(Toolkit.getDefaultToolkit().createImage(image));
        }

        // Produces the footer text as the user name, " - ", then today's date formatted by
        // Util.parseSqlToBrDate.
        usuario = AccountingDialogs.RefData.name + " - ";
        data = Util.parseSqlToBrDate(new Date());
        usuario = usuario + data;

        parametros = new HashMap();

        // The subtitle uses this report's period and exercise, while the exercicio parameter and
        // the signature query below use AccountingDialogs.exercicio.
        parametros.put("subtitulo", "REFERÊNCIA: " + periodo + "/" + exercicio);
        parametros.put("municipio", cidade);

        if (image != null) {
            parametros.put("logo", imagem.getImage());
        }

        parametros.put("orgao", orgao);
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", usuario);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));

        // Signature names and job titles come from the EXERCICIO row of
        // AccountingDialogs.exercicio, not from this report's exercicio field.
        qry = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        consulta = acesso.newQuery(qry);

        String assinatura1 = null;
        String cargoassinante1 = null;
        String assinatura2 = null;
        String cargoassinante2 = null;
        String assinatura3 = null;
        String cargoassinante3 = null;

        consulta.next();

        assinatura1 = consulta.getString("ASSINATURA1");
        cargoassinante1 = consulta.getString("CARGO_ASSINA1");
        assinatura2 = consulta.getString("ASSINATURA2");
        cargoassinante2 = consulta.getString("CARGO_ASSINA2");
        assinatura3 = consulta.getString("ASSINATURA3");
        cargoassinante3 = consulta.getString("CARGO_ASSINA3");

        parametros.put("assinatura1", assinatura1);
        parametros.put("cargo_assina1", cargoassinante1);
        parametros.put("assinatura2", assinatura2);
        parametros.put("cargo_assina2", cargoassinante2);
        parametros.put("assinatura3", assinatura3);
        parametros.put("cargo_assina3", cargoassinante3);

        if (image != null) {
            parametros.put("img", byteArrayInputStream);
        }
        JasperPrint relatorio;

        try {
            // The compiled template is loaded from the classpath, and its field names must match
            // the Tabela getter property names read by JRBeanCollectionDataSource.
            relatorio = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/balanceteprocessada_orgao.jasper"), parametros, beanColecao);

            if (visualizar) {
                JasperViewer jv = new JasperViewer(relatorio, false);
                jv.setVisible(true);
            } else {
                // Hides the progress dialog before printing starts; in viewer mode it stays open
                // until the dispose call below.
                progresso.setVisible(false);
                JasperPrintManager.printReport(relatorio, false); // false or true for print dialog box

            }
        } catch (Exception e) {
            // Any failure while filling, viewing or printing is reported to the user and written
            // to standard output, and the method continues.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Runs after success and after a caught exception alike, so the dialog closes in both
        // cases.
        progresso.dispose();

    }

    /**
     * Returns one Tabela per ficha of the chosen organs and exercise, sorted by organ, unit and
     * ficha. Columns by index are: 0 ficha, 1 unit id, 2 unit name, 3 expense code, 4 expense
     * name, 5 budgeted value, 6 functional code, 7 organ id, 8 organ name. The LEFT JOINs keep a
     * ficha even when a related row is missing.
     */
    public List getRelatorio() {
        List list = new ArrayList();
        Tabela linha = null;
        String qry;
        qry = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, U.NOME, D.ID_DESPESA, D.NOME, FH.VL_ORCADA, \n"
                + "F.ID_FUNCAO||SF.ID_FUNCAO||P.ID_PROGRAMA||'.'||PR.ID_PROJETO, FH.ID_ORGAO, o.NOME\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "LEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "left join CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_PROGRAMA P ON P.ID_PROGRAMA = FH.ID_PROGRAMA AND P.ID_REGFUNCAO = FH.ID_REGFUNCAO AND P.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = P.ID_REGFUNCAO\n"
                + "LEFT JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = SF.ID_PARENTE\n"
                + "LEFT JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_ORGAO = FH.ID_ORGAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + orgaos + ")\n"
                + "ORDER BY FH.ID_ORGAO, FH.ID_UNIDADE, FH.ID_FICHA";
        Vector vetor = acesso.getMatrizPura(qry);

        // The maximum is size - 1 because progress is set to the zero-based index i, so the last
        // row reaches the maximum.
        progresso.setMaxProgress(vetor.size() - 1);

        for (int i = 0; i < vetor.size(); i++) {
            progresso.setProgress(i);
            Object linhavetor[] = (Object[]) vetor.get(i);
            linha = new Tabela();
            linha.setFicha(Util.extrairInteiro(linhavetor[0]));
            linha.setFuncional(Util.extrairStr(linhavetor[6]));
            linha.setOrgao(Util.extrairStr(linhavetor[8]));
            linha.setUnidade(Util.mascarar("##.##.##", Util.extrairStr(linhavetor[1])) + " " + Util.extrairStr(linhavetor[2]));
            linha.setDespesa(Util.mascarar("#.#.##.##", Util.extrairStr(linhavetor[3])) + " " + Util.extrairStr(linhavetor[4]));
            linha.setOrcada(Util.extrairDouble(linhavetor[5]));
            // Each ficha sends eight more queries, each filtered by the ficha id and organ id from
            // this row.
            double movimento = getMovimento(Util.extrairStr(linhavetor[0]), Util.extrairStr(linhavetor[7]));
            double especial = getEspecial(Util.extrairStr(linhavetor[0]), Util.extrairStr(linhavetor[7]));
            linha.setMovimento(movimento);
            linha.setEspecial(especial);
            // Available funds are budget plus credits. Example: budget 1000, movimento 200 and
            // especial 50 give recurso 1250.
            linha.setRecurso(Util.extrairDouble(linhavetor[5]) + movimento + especial);
            // The true flag sums only month mes, and false sums from the first month up to mes.
            // valor1, valor3 and valor5 hold the month-only sums, and valor2, valor4 and valor6
            // hold the cumulative ones.
            double empenhado = getEmpenhado(Util.extrairStr(linhavetor[0]), true, Util.extrairStr(linhavetor[7]));
            double empenhado1 = getEmpenhado(Util.extrairStr(linhavetor[0]), false, Util.extrairStr(linhavetor[7]));
            linha.setValor1(empenhado);
            linha.setValor2(empenhado1);
            // The balance subtracts the cumulative committed amount. Continuing the example, 1250
            // - 900 committed gives 350.
            linha.setSaldo(Util.extrairDouble(linhavetor[5]) + movimento + especial - empenhado1);
            double liquidada = getLiquidada(Util.extrairStr(linhavetor[0]), true, Util.extrairStr(linhavetor[7]));
            double liquidada1 = getLiquidada(Util.extrairStr(linhavetor[0]), false, Util.extrairStr(linhavetor[7]));
            linha.setValor3(liquidada);
            linha.setValor4(liquidada1);
            // Committed but not yet liquidated, cumulative: 900 - 700 gives 200.
            linha.setSaldo1(empenhado1 - liquidada1);
            double pagamento = getPagamento(Util.extrairStr(linhavetor[0]), true, Util.extrairStr(linhavetor[7]));
            double pagamento1 = getPagamento(Util.extrairStr(linhavetor[0]), false, Util.extrairStr(linhavetor[7]));
            linha.setValor5(pagamento);
            linha.setValor6(pagamento1);
            // Liquidated but not yet paid, cumulative: 700 - 600 gives 100.
            linha.setDivida(liquidada1 - pagamento1);
            list.add(linha);
        }

        return list;
    }

    /**
     * Sums credits for one ficha, organ and exercise up to month mes. Only fichas whose TIPO_FICHA
     * is 'O' or 'S' count. The recurso argument is the ficha id and goes into the SQL unquoted,
     * while the organ is quoted by Util.quotarStr.
     */
    public double getMovimento(String recurso, String orgao) {
        String wid = "";
        String value8;
        Vector vetor;
        value8 = " AND EXTRACT(MONTH FROM C.DATA) <= " + mes;
        String on = "SELECT SUM(C.VALOR) ";
        String from = " FROM CONTABIL_CREDITO C ";
        String join = " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO";
        String where = " WHERE FH.TIPO_FICHA IN ('O', 'S')";
        String where1 = " AND C.ID_ORGAO = " + Util.quotarStr(orgao) + " AND C.ID_EXERCICIO = " + exercicio + " AND C.ID_FICHA = " + recurso;

        String qry = on + from + join + where + where1 + value8;

        vetor = acesso.getVector(qry);

        // SUM without GROUP BY always returns exactly one row in SQL, so index 0 exists even when
        // no credit matches.
        Object[] linha1 = (Object[]) vetor.get(0);
        return Util.extrairDouble(linha1[0]);

    }

    /**
     * Same query as getMovimento, but only credits on fichas whose TIPO_FICHA is 'E' or 'X' are
     * summed, so the two values split the credits between them.
     */
    public double getEspecial(String recurso, String orgao) {
        String wid = "";
        String value8;
        Vector vetor;
        value8 = " AND EXTRACT(MONTH FROM C.DATA) <= " + mes;
        String on = "SELECT SUM(C.VALOR) ";
        String from = " FROM CONTABIL_CREDITO C ";
        String join = " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO";
        String where1 = " WHERE FH.TIPO_FICHA IN ('E', 'X')";
        String where2 = " AND C.ID_ORGAO = " + Util.quotarStr(orgao) + " AND C.ID_EXERCICIO = " + exercicio + " AND C.ID_FICHA = " + recurso;

        String qry = on + from + join + where1 + where2 + value8;

        vetor = acesso.getVector(qry);

        Object[] linha1 = (Object[]) vetor.get(0);
        return Util.extrairDouble(linha1[0]);

    }

    /**
     * Sums commitments of types 'EMO' and 'EOA' for one ficha, organ and exercise, by month
     * according to flag i. The date is filtered only by month, and the year comes from
     * ID_EXERCICIO.
     */
    public double getEmpenhado(String ficha, boolean i, String orgao) {
        String wid = "";
        String value7;
        Vector vetor;
        // i: somente o mês informado; senão acumulado até o mês
        if (i) {
            value7 = " AND EXTRACT(MONTH FROM DATA) = " + mes;
        } else {
            value7 = " AND EXTRACT(MONTH FROM DATA) <= " + mes;
        }
        String on = "SELECT SUM(VALOR)";
        String from = " FROM CONTABIL_EMPENHO";
        String where1 = " WHERE ID_ORGAO = " + Util.quotarStr(orgao) + " AND ID_EXERCICIO = " + exercicio + " AND TIPO_DESPESA IN ('EMO', 'EOA')";
        String where2 = " AND ID_FICHA = " + ficha;

        String qry = on + from + where1 + where2 + value7;

        vetor = acesso.getVector(qry);

        Object[] linha = (Object[]) vetor.get(0);

        return Util.extrairDouble(linha[0]);
    }

    /**
     * Sums liquidations joined to their commitment through ID_REGEMPENHO. Organ, exercise and
     * ficha are taken from the commitment, and the liquidation date must also fall in the year
     * equal to exercicio. The commitment types counted here include 'SEO' and 'SOA' besides 'EMO'
     * and 'EOA'.
     */
    public double getLiquidada(String ficha, boolean i, String orgao) {
        String value1 = "";
        String value2;
        Vector vetor;
        if (i) {
            value2 = " AND EXTRACT(MONTH FROM L.DATA) = " + mes;
        } else {
            value2 = " AND EXTRACT(MONTH FROM L.DATA) <= " + mes;
        }
        String on = "SELECT SUM(L.VALOR)";
        String from = " FROM CONTABIL_LIQUIDACAO L";
        String join = " INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO";
        String where1 = " WHERE E.ID_ORGAO = " + Util.quotarStr(orgao) + " AND E.ID_EXERCICIO = " + exercicio + " AND EXTRACT(YEAR FROM L.DATA) = " + exercicio ;
        String where2 = " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND E.ID_FICHA = " + ficha;

        String qry = on + from + join + where1 + where2 + value2;

        vetor = acesso.getVector(qry);

        Object[] linha = (Object[]) vetor.get(0);

        return Util.extrairDouble(linha[0]);
    }

    /**
     * Sums payments joined to their commitment through ID_REGEMPENHO, using the same commitment
     * types and filters as getLiquidada. The month filter is applied to the payment date.
     */
    public double getPagamento(String ficha, boolean i, String orgao) {
        String value1 = "";
        String value2;
        Vector vetor;
        if (i) {
            value2 = " AND EXTRACT(MONTH FROM P.DATA) = " + mes;
        } else {
            value2 = " AND EXTRACT(MONTH FROM P.DATA) <= " + mes;
        }
        String on = "SELECT SUM(P.VALOR)";
        String from = " FROM CONTABIL_EMPENHO E";
        String join = " INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO";
        // Payments are also limited to dates inside the exercise year, on top of the
        // commitment's exercise id.
        String where1 = " WHERE E.ID_ORGAO = " + Util.quotarStr(orgao) + " AND E.ID_EXERCICIO = " + exercicio + " AND EXTRACT(YEAR FROM P.DATA) = " + exercicio;
        String where2 = " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND E.ID_FICHA = " + ficha;

        String qry = on + from + join + where1 + where2 + value2;

        vetor = acesso.getVector(qry);

        Object[] linha = (Object[]) vetor.get(0);

        return Util.extrairDouble(linha[0]);
    }

    /**
     * Row bean read by JasperReports through its getters. As an inner class it is created from an
     * instance of the outer class in getRelatorio.
     */
    public class Tabela {

        private int ficha;
        private String funcional;
        private String orgao;
        private String unidade;
        private String despesa;
        /**
         * Budgeted value taken from the ficha, before any credits.
         */
        private double orcada;
        private double movimento;
        private double especial;
        /**
         * Budget plus movimento plus especial, as set in getRelatorio.
         */
        private double recurso;
        /**
         * valor1 and valor2 are the month-only and cumulative committed sums, and the other valor
         * fields pair up the same way for liquidations and payments.
         */
        private double valor1;
        private double valor2;
        /**
         * Available funds minus the cumulative committed sum.
         */
        private double saldo;
        private double valor3;
        private double valor4;
        /**
         * Cumulative committed minus cumulative liquidated.
         */
        private double saldo1;
        private double valor5;
        private double valor6;
        /**
         * Cumulative liquidated minus cumulative paid.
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

        public String getOrgao() {
            return orgao;
        }

        public void setOrgao(String orgao) {
            this.orgao = orgao;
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

        /**
         * valor5 is the payment sum for month mes only, and valor6 below is the sum up to mes.
         */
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
}
