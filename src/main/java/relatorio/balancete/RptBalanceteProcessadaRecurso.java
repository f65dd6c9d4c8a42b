/*
 * Builds a per-expense-card budget balance report grouped by funding resource, then fills a Jasper
 * template and either shows it in a viewer or prints it. The constructor stores the filters and
 * opens a progress dialog. exibirRelatorio first calls getRelatorio, which reads the expense cards
 * for the chosen year and organs. For each card it runs the sum queries (getMovimento,
 * getEspecial, getEmpenhado, getLiquidada, getPagamento) and derives balances into a Tabela bean.
 * Header data and signatures are then loaded as template parameters. The progress dialog is shared
 * state: the constructor shows it, getRelatorio advances it and exibirRelatorio disposes it, so
 * the object must be built and then exibirRelatorio called once.
 */
package relatorio.balancete;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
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

/**
 * Holds the report filters and the progress dialog between construction and the single
 * exibirRelatorio call.
 */
public class RptBalanceteProcessadaRecurso {

    private Acesso acesso;
    private DlgProgresso progressDialog;
    /**
     * Month limit used in every month filter, either as an exact month or as a cumulative "up to"
     * bound.
     */
    private int mes;
    /**
     * Concatenated directly into the SQL as the year, and compared with EXTRACT(YEAR ...) in the
     * liquidation and payment queries.
     */
    private String exercicio;
    /**
     * Used only as text in the report subtitle.
     */
    private String mesReferencia;
    /**
     * Placed verbatim inside IN (...), so it must arrive as a ready comma-separated list of organ
     * ids.
     */
    private String orgaos;
    /**
     * True opens the report in a viewer; false sends it straight to the printer.
     */
    private Boolean visualizar = true;

    public RptBalanceteProcessadaRecurso(Dialog dialog, Acesso acesso, Boolean visualizar, int mes, String exercicio, String mesRef, String orgaosUnidos) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.mes = mes;
        this.exercicio = exercicio;
        this.mesReferencia = mesRef;
        this.orgaos = orgaosUnidos;
        progressDialog = new DlgProgresso(dialog, 0, 0);
        progressDialog.getLabel().setText("Preparando relatório...");
        progressDialog.setMinProgress(0);
        progressDialog.setVisible(true);
        // Paints the dialog now, because the report work that follows runs on the calling thread.
        progressDialog.update(progressDialog.getGraphics());
    }

    public void exibirRelatorio() {

        BufferedImage img = null;
        byte[] logo = null;
        // Data rows are collected first, so the progress bar moves before the header queries run.
        List relatorio = getRelatorio();
        JRDataSource jrRS = new JRBeanCollectionDataSource(relatorio);
        // The header organ comes from the configured organ id, which is separate from the orgaos
        // list used to select the data.
        String texto =
                "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
                + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        EddyDataSource.Query query = acesso.newQuery(texto);
        String brasao = null;
        // Assumes the organ row exists and reads its columns by position: 1 name, 2 coat of arms
        // bytes, 3 city, 4 state.
        query.next();
        String orgao = query.getString(1);
        String municipio = query.getString(3);
        String estado = query.getString(4);
        logo = query.getBytes(2);
        ImageIcon icon = new ImageIcon();
        // The image is set only when coat-of-arms bytes are stored; otherwise no "logo" parameter
        // is put and the template sees none.
        if (logo != null) {
            icon.setImage(Toolkit.getDefaultToolkit().createImage(logo));
        }
        // "usuario_data" becomes the reference name, a dash and today's date formatted by
        // Util.parseSqlToBrDate.
        String aux = AccountingDialogs.RefData.name + " - ";
        aux += Util.parseSqlToBrDate(new Date());
        Map parametros = new HashMap();
        // The subtitle joins mesReferencia and exercicio with a slash after the "REFERÊNCIA:"
        // label.
        parametros.put("subtitulo", "REFERÊNCIA: "+mesReferencia+"/" + exercicio);
        parametros.put("municipio", municipio);
        if (logo != null) {
            parametros.put("logo", icon.getImage());
        }
        parametros.put("orgao", orgao);
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", aux);
        parametros.put("estado", estado);
        aux = null;
        // "setor" is always passed as null, since aux was cleared on the previous line.
        parametros.put("setor", aux);
        // Uses the global AccountingDialogs.exercicio, not the exercicio field used for the data
        // queries.
        parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        // The three signature names and job titles come from the EXERCICIO row of the global year;
        // next() assumes that row exists.
        String sql_assinatura = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 FROM EXERCICIO "
                + "WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        EddyDataSource.Query query_assinaturas = acesso.newQuery(sql_assinatura);
        query_assinaturas.next();
        String assinatura1 = query_assinaturas.getString("ASSINATURA1");
        String cargo_assina1 = query_assinaturas.getString("CARGO_ASSINA1");
        String assinatura2 = query_assinaturas.getString("ASSINATURA2");
        String cargo_assina2 = query_assinaturas.getString("CARGO_ASSINA2");
        String assinatura3 = query_assinaturas.getString("ASSINATURA3");
        String cargo_assina3 = query_assinaturas.getString("CARGO_ASSINA3");
        parametros.put("assinatura1", assinatura1);
        parametros.put("cargo_assina1", cargo_assina1);
        parametros.put("assinatura2", assinatura2);
        parametros.put("cargo_assina2", cargo_assina2);
        parametros.put("assinatura3", assinatura3);
        parametros.put("cargo_assina3", cargo_assina3);
        if (logo != null) {
            parametros.put("img", img);
        }
        JasperPrint print = null;
        try {
            // Loads the compiled template from the classpath. The bean data source reads each
            // Tabela through getters that match the template field names.
            print = JasperFillManager
                    .fillReport(getClass().getResourceAsStream("/rpt/balanceterecursoprocessada.jasper"), parametros, jrRS);
            if (visualizar) {
                // The false flag keeps the application running when the viewer window is closed.
                new JasperViewer(print, false).setVisible(true);
            } else {
                // The progress dialog is hidden before printing begins, because printReport with
                // false prints without showing a print dialog.
                progressDialog.setVisible(false);
                JasperPrintManager.printReport(print, false);
            }
        } catch (Exception ex) {
            // Any failure while filling, viewing or printing is reported to the user and logged;
            // it is not rethrown.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + ex);
        }
        // Reached after both success and a caught failure, so the dialog is always disposed once
        // the try block ends.
        progressDialog.dispose();
    }

    /**
     * Returns one Tabela per expense card, ordered by application and then by card so the template
     * can group the rows by resource. The LEFT JOINs keep cards that lack lookup rows. Column 6
     * concatenates function, subfunction and program, then '.' and the project.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        String texto =
                "SELECT FH.ID_FICHA, FH.ID_APLICACAO, R.NOME, D.ID_DESPESA, D.NOME, FH.VL_ORCADA, F.ID_FUNCAO||SF.ID_FUNCAO||P.ID_PROGRAMA||'.'||PR.ID_PROJETO, FH.ID_ORGAO\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "LEFT JOIN CONTABIL_PROGRAMA P ON P.ID_PROGRAMA = FH.ID_PROGRAMA AND P.ID_REGFUNCAO = FH.ID_REGFUNCAO AND P.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = P.ID_REGFUNCAO\n"
                + "LEFT JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = SF.ID_PARENTE\n"
                + "LEFT JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_ORGAO = FH.ID_ORGAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + orgaos + ")"
                + "\nORDER BY FH.ID_APLICACAO, FH.ID_FICHA";
        Vector dados;
        dados = acesso.getMatrizPura(texto);
        // The maximum is size - 1 so that the last loop index reaches it.
        progressDialog.setMaxProgress(dados.size() - 1);
        for (int i = 0; i < dados.size(); i++) {
            progressDialog.setProgress(i);
            Object linha[];
            Tabela tabela;
            // Row layout: 0 card, 1 application, 2 resource name, 3 expense id, 4 expense name, 5
            // budgeted, 6 functional code, 7 organ.
            linha = (Object[]) dados.get(i);
            tabela = new Tabela();
            tabela.setFicha(Util.extrairInteiro(linha[0]));
            tabela.setFuncional(Util.extrairStr(linha[6]));
            // The application id is masked as "##.###.####" and followed by the resource name;
            // elemento keeps the first two characters of that masked text.
            tabela.setIdrecurso(Util.mascarar("##.###.####", Util.extrairStr(linha[1])) + " " + Util.extrairStr(linha[2]));
            tabela.setElemento(tabela.getIdrecurso().substring(0, 2));
            tabela.setDespesa(Util.mascarar("#.#.##.##", Util.extrairStr(linha[3])) + " " + Util.extrairStr(linha[4]));
            tabela.setOrcada(Util.extrairDouble(linha[5]));
            // Each card runs eight sum queries, each keyed by the card id and the row's own organ,
            // because cards are identified per organ.
            double movimento = getMovimento(Util.extrairStr(linha[0]), Util.extrairStr(linha[7]));
            double especial = getEspecial(Util.extrairStr(linha[0]), Util.extrairStr(linha[7]));
            tabela.setMovimento(movimento);
            tabela.setEspecial(especial);
            // Available funds equal budgeted plus both credit kinds, e.g. 1000 + 200 + 50 = 1250.
            tabela.setRecurso(Util.extrairDouble(linha[5]) + movimento + especial);
            // true sums only the month in mes; false sums from the start of the year up to mes.
            double valor1 = getEmpenhado(Util.extrairStr(linha[0]), true, Util.extrairStr(linha[7]));
            double valor2 = getEmpenhado(Util.extrairStr(linha[0]), false, Util.extrairStr(linha[7]));
            tabela.setValor1(valor1);
            tabela.setValor2(valor2);
            // The balance uses the cumulative commitment, e.g. 1250 - 900 = 350.
            tabela.setSaldo(Util.extrairDouble(linha[5]) + movimento + especial - valor2);
            double valor3 = getLiquidada(Util.extrairStr(linha[0]), true, Util.extrairStr(linha[7]));
            double valor4 = getLiquidada(Util.extrairStr(linha[0]), false, Util.extrairStr(linha[7]));
            tabela.setValor3(valor3);
            tabela.setValor4(valor4);
            // Committed but not yet liquidated, cumulative, e.g. 900 - 600 = 300.
            tabela.setSaldo1(valor2 - valor4);
            double valor5 = getPagamento(Util.extrairStr(linha[0]), true, Util.extrairStr(linha[7]));
            double valor6 = getPagamento(Util.extrairStr(linha[0]), false, Util.extrairStr(linha[7]));
            tabela.setValor5(valor5);
            tabela.setValor6(valor6);
            // Liquidated but not yet paid, cumulative, e.g. 600 - 450 = 150.
            tabela.setDivida(valor4 - valor6);
            lista.add(tabela);
        }
        return lista;
    }

    /**
     * Sums credits up to mes for one card, counting only cards of type 'O' or 'S'. The join on
     * card, organ and year ties each credit to its own card so that the type filter can apply. SUM
     * returns a single row, whose first value goes through Util.extrairDouble.
     */
    public double getMovimento(String ficha, String orgao) {
        String texto = "";
        String condicao = " AND EXTRACT(MONTH FROM C.DATA) <= " + mes;
        texto = "SELECT SUM(C.VALOR) "
                + " FROM CONTABIL_CREDITO C "
                + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO "
                + "WHERE FH.TIPO_FICHA IN ('O', 'S') AND C.ID_ORGAO = " + Util.quotarStr(orgao) + " AND C.ID_EXERCICIO = " + exercicio + " AND C.ID_FICHA = " + ficha
                + condicao;
        Vector dados = acesso.getVector(texto);
        Object linha[] = (Object[]) dados.get(0);
        return Util.extrairDouble(linha[0]);
    }

    /**
     * Same cumulative credit sum as getMovimento, but for cards of type 'E' or 'X', reported as
     * the special credit column.
     */
    public double getEspecial(String ficha, String orgao) {
        String texto = "";
        String condicao = " AND EXTRACT(MONTH FROM C.DATA) <= " + mes;
        texto = "SELECT SUM(C.VALOR) "
                + " FROM CONTABIL_CREDITO C "
                + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO "
                + "WHERE FH.TIPO_FICHA IN ('E', 'X') AND C.ID_ORGAO = " + Util.quotarStr(orgao) + " AND C.ID_EXERCICIO = " + exercicio + " AND C.ID_FICHA = " + ficha
                + condicao;
        Vector dados = acesso.getVector(texto);
        Object linha[] = (Object[]) dados.get(0);
        return Util.extrairDouble(linha[0]);
    }

    /**
     * Sums commitments of types 'EMO' and 'EOA' for one card and organ. teste chooses the exact
     * month (true) or the running total up to mes (false).
     */
    public double getEmpenhado(String ficha, boolean teste, String orgao) {
        String texto = "";
        String condicao = "";
        if (teste) {
            condicao = " AND EXTRACT(MONTH FROM DATA) = " + mes;
        } else {
            condicao = " AND EXTRACT(MONTH FROM DATA) <= " + mes;
        }
        texto = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_ORGAO = " + Util.quotarStr(orgao) + " AND ID_EXERCICIO = " + exercicio + " "
                + "AND TIPO_DESPESA IN ('EMO', 'EOA') AND ID_FICHA = " + ficha
                + condicao;
        Vector dados = acesso.getVector(texto);
        Object linha[] = (Object[]) dados.get(0);
        return Util.extrairDouble(linha[0]);
    }

    /**
     * Sums liquidations linked to commitments by registration id. The filter uses the commitment's
     * organ, year and card, and also requires the liquidation date to fall in exercicio. It counts
     * 'SEO' and 'SOA' as well as the two types used by getEmpenhado; teste picks month-only or
     * cumulative.
     */
    public double getLiquidada(String ficha, boolean teste, String orgao) {
        String texto = "";
        String condicao = "";
        if (teste) {
            condicao = " AND EXTRACT(MONTH FROM L.DATA) = " + mes;
        } else {
            condicao = " AND EXTRACT(MONTH FROM L.DATA) <= " + mes;
        }
        texto = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L "
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO "
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(orgao) + " AND E.ID_EXERCICIO = " + exercicio
                + " AND EXTRACT(YEAR FROM L.DATA) = " + exercicio + " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND E.ID_FICHA = " + ficha
                + condicao;
        Vector dados = acesso.getVector(texto);
        Object linha[] = (Object[]) dados.get(0);
        return Util.extrairDouble(linha[0]);
    }

    /**
     * Sums payments linked to commitments by registration id, with the same type list,
     * year-of-date check and month choice as getLiquidada.
     */
    public double getPagamento(String ficha, boolean teste, String orgao) {
        String texto = "";
        String condicao = "";
        if (teste) {
            condicao = " AND EXTRACT(MONTH FROM P.DATA) = " + mes;
        } else {
            condicao = " AND EXTRACT(MONTH FROM P.DATA) <= " + mes;
        }
        texto = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E "
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(orgao) + " AND E.ID_EXERCICIO = " + exercicio
                + " AND EXTRACT(YEAR FROM P.DATA) = " + exercicio + " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND E.ID_FICHA = " + ficha
                + condicao;
        Vector dados = acesso.getVector(texto);
        Object linha[] = (Object[]) dados.get(0);
        return Util.extrairDouble(linha[0]);
    }

    /**
     * Bean read by the Jasper template. valor1/valor2 hold committed amounts, valor3/valor4
     * liquidated amounts and valor5/valor5's pair valor6 paid amounts, each as a month/cumulative
     * pair. It is a non-static inner class, so instances need an enclosing report object, as in
     * getRelatorio.
     */
    public class Tabela {

        private int ficha;
        private String funcional;
        private String idrecurso;
        private String despesa;
        /**
         * The first two characters of the masked resource text, filled in getRelatorio.
         */
        private String elemento;
        private double orcada;
        private double movimento;
        private double especial;
        /**
         * Budgeted plus both credit kinds; saldo is derived from it, minus the cumulative
         * commitment.
         */
        private double recurso;
        private double valor1;
        private double valor2;
        private double saldo;
        private double valor3;
        private double valor4;
        /**
         * Cumulative committed minus cumulative liquidated.
         */
        private double saldo1;
        /**
         * Cumulative liquidated minus cumulative paid.
         */
        private double divida;
        private double valor5;
        private double valor6;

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
}
