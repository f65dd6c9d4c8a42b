/*
 * Builds and shows or prints a spending-balance report in which each row is one expense record
 * (ficha) of the chosen bodies and year. The constructor stores the filters and opens a progress
 * dialog. exibirRelatorio calls getRelatorio, which loads the records and, for each one, runs the
 * getMovimento, getEspecial, getEmpenhado and getLiquidada sum queries to fill a Tabela bean. It
 * then reads header data and signatures, fills the Jasper template and disposes the progress
 * dialog. Each instance is single-use: exibirRelatorio should be called once after construction.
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

public class RptBalanceteResto {

    /**
     * Database access object that supplies every query in this class.
     */
    private Acesso acesso;
    /**
     * Created and shown in the constructor, advanced by getRelatorio and disposed at the end of
     * exibirRelatorio.
     */
    private DlgProgresso progresso;
    /**
     * Month number used in every EXTRACT(MONTH ...) filter; for example, 3 limits the to-date sums
     * to January through March.
     */
    private int mes;
    /**
     * Spliced unquoted into the SQL as the year id, so it must hold a numeric literal.
     */
    private String exercicio;
    /**
     * Used only in the report subtitle, never in queries.
     */
    private String mesReferencia;
    /**
     * Placed verbatim inside IN (...), so it must already be a SQL list such as '1','2' or 1,2.
     */
    private String orgaos;
    /**
     * True opens the on-screen viewer; false sends the report straight to the printer.
     */
    private Boolean visualizar = true;

    /**
     * Shows the progress dialog at once, so it is on screen while the report is being built.
     */
    public RptBalanceteResto(Dialog pai, Acesso acesso, Boolean visualizar, int mes, String exercicio, String mesReferencia, String orgaos) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.mes = mes;
        this.exercicio = exercicio;
        this.mesReferencia = mesReferencia;
        this.orgaos = orgaos;

        progresso = new DlgProgresso(pai, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        // Forces a repaint so the label shows before the slow queries block the calling thread.
        progresso.update(progresso.getGraphics());
    }

    public void exibirRelatorio() {
        String subTitulo = null;
        String municipio = null;
        String logo = null;

        String subtitulo = null;
        String setor = null;
        String programa = null;
        String usuario_data = null;
        String estado = null;

        // The report rows are built first, so every per-record query runs before the header data
        // is read.
        List relatorio = getRelatorio();
        // Montando a collection padrão
        JRBeanCollectionDataSource beans = new JRBeanCollectionDataSource(relatorio);

        // Reads the header data for the body selected in the global configuration, which is not
        // necessarily one of the bodies in the orgaos filter.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        EddyDataSource.Query q = acesso.newQuery(sql);
        // Assumes the configured body exists; the columns are then read by position in SELECT
        // order (1 NOME, 2 BRASAO, 3 CIDADE, 4 ESTADO).
        q.next();

        String nome_orgao = q.getString(1);
        municipio = q.getString(3);
        estado = q.getString(4);

        // The coat of arms is stored as image bytes; when the column is null the logo parameter is
        // left out of the map.
        byte[] BytesBrasao = q.getBytes(2);
        ImageIcon Brasao = new ImageIcon();
        if (BytesBrasao != null) {
            Brasao.setImage(Toolkit.getDefaultToolkit().createImage(BytesBrasao));
        }

        String aux = AccountingDialogs.RefData.name + " - ";
        // Footer text made of the reference name, a dash and today's date.
        usuario_data = aux + Util.parseSqlToBrDate(new Date());

        // Keys must match the parameter names declared in the Jasper template; a key missing from
        // the map leaves that parameter at its template default.
        Map<String, Object> parametros = new HashMap<String, Object>();
        parametros.put("subtitulo", "REFERÊNCIA: " + mesReferencia + "/" + exercicio); // passa o parametro "SUBTITULO"

        parametros.put("municipio", municipio); // passa o parametro "MUNICIPIO" 
        if (BytesBrasao != null) {
            parametros.put("logo", Brasao.getImage());   //passa a imagem do brasão
        }
        parametros.put("orgao", nome_orgao);  // passa o parametro "ORGAO" 
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());  // passa o parametro "EMPRESA" 
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado); // passa o parametro "ESTADO"  
        parametros.put("setor", setor);
        // The printed year comes from AccountingDialogs.exercicio, while the data queries use the
        // exercicio field passed to the constructor.
        parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));

        // Recupera assinaturas e cargos
        String sqlAssinaturas = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 "
                + "FROM EXERCICIO "
                + "WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        // Signature names and job titles come from the row of the globally selected year; next()
        // assumes that row exists.
        EddyDataSource.Query qAssinaturas = acesso.newQuery(sqlAssinaturas);
        qAssinaturas.next();
        String assinatura1 = qAssinaturas.getString("ASSINATURA1");
        String cargo_assina1 = qAssinaturas.getString("CARGO_ASSINA1");
        String assinatura2 = qAssinaturas.getString("ASSINATURA2");
        String cargo_assina2 = qAssinaturas.getString("CARGO_ASSINA2");
        String assinatura3 = qAssinaturas.getString("ASSINATURA3");
        String cargo_assina3 = qAssinaturas.getString("CARGO_ASSINA3");

        parametros.put("assinatura1", assinatura1);
        parametros.put("cargo_assina1", cargo_assina1);
        parametros.put("assinatura2", assinatura2);
        parametros.put("cargo_assina2", cargo_assina2);
        parametros.put("assinatura3", assinatura3);
        parametros.put("cargo_assina3", cargo_assina3);

        if (BytesBrasao != null) {
            parametros.put("img", null);
        }

        JasperPrint rel = null;

        // GERANDO RELATORIO
        try {
            // Loads the compiled template from the classpath and fills it with the beans built by
            // getRelatorio.
            rel = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/balanceteprocessada.jasper"), parametros, beans);
            if (visualizar) {
                // The false argument keeps closing the viewer from exiting the application.
                JasperViewer jpV = new JasperViewer(rel, false);
                jpV.setVisible(true);
            } else {
                // The progress dialog is hidden before printing so it does not cover the print
                // job; false skips the print dialog.
                progresso.setVisible(false);
                JasperPrintManager.printReport(rel, false);
            }
        } catch (Exception ex) {
            // Any failure while loading, filling, viewing or printing is reported to the user and
            // logged to standard output, and execution continues to the dispose below.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + ex);
        }

        // Runs on every path, so the progress dialog never stays open after this method returns.
        progresso.dispose();
    }

    /**
     * Returns one Tabela per expense record of the year and bodies, ordered by unit and then
     * record number, in the order the template prints them.
     */
    public List getRelatorio() {
        List tabela = new ArrayList();

        // The seventh column joins the function id (parent of the subfunction through ID_PARENTE),
        // the subfunction id, the program id, a dot and the project id into the functional code.
        // The LEFT JOINs keep a record even when a lookup row is missing.
        String sql = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, U.NOME, D.ID_DESPESA, D.NOME, FH.VL_ORCADA, F.ID_FUNCAO||SF.ID_FUNCAO||P.ID_PROGRAMA||'.'||PR.ID_PROJETO, FH.ID_ORGAO\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "LEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_PROGRAMA P ON P.ID_PROGRAMA = FH.ID_PROGRAMA AND P.ID_REGFUNCAO = FH.ID_REGFUNCAO AND P.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = P.ID_REGFUNCAO\n"
                + "LEFT JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = SF.ID_PARENTE\n"
                + "LEFT JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_ORGAO = FH.ID_ORGAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + orgaos + ")"
                + "\nORDER BY FH.ID_UNIDADE, FH.ID_FICHA";
        Vector rs = acesso.getMatrizPura(sql);
        // With no rows the maximum becomes -1 and the loop below never runs, so an empty list is
        // returned.
        progresso.setMaxProgress(rs.size() - 1);

        for (int x = 0; x < rs.size(); x++) {
            progresso.setProgress(x);

            Object[] v = (Object[]) rs.get(x);
            Tabela tab = new Tabela();
            tab.setFicha(Util.extrairInteiro(v[0]));
            tab.setFuncional(Util.extrairStr(v[6]));
            // The unit id is formatted with the mask and followed by a space and the unit name;
            // the expense line below works the same way.
            tab.setUnidade(Util.mascarar("##.##.##", Util.extrairStr(v[1])) + " " + Util.extrairStr(v[2]));
            tab.setDespesa(Util.mascarar("#.#.##.##", Util.extrairStr(v[3])) + " " + Util.extrairStr(v[4]));
            tab.setOrcada(Util.extrairDouble(v[5]));

            // Column 7 holds the record's own body id, so each sum is limited to that body even
            // when several bodies are selected.
            double mov = getMovimento(Util.extrairStr(v[0]), Util.extrairStr(v[7]));
            double esp = getEspecial(Util.extrairStr(v[0]), Util.extrairStr(v[7]));
            tab.setMovimento(mov);
            tab.setEspecial(esp);
            // Available resources are budget plus credits; for example, 1000 budgeted + 200 + 50 =
            // 1250.
            tab.setRecurso(Util.extrairDouble(v[5]) + mov + esp);
            double empenhadoMes = getEmpenhado(Util.extrairStr(v[0]), true, Util.extrairStr(v[7]));
            double empenhadoAteMes = getEmpenhado(Util.extrairStr(v[0]), false, Util.extrairStr(v[7]));
            tab.setValor1(empenhadoMes);
            tab.setValor2(empenhadoAteMes);
            // Balance is resources minus committed to date; for example, 1250 - 800 = 450.
            tab.setSaldo(Util.extrairDouble(v[5]) + mov + esp - empenhadoAteMes);
            double liquidadoMes = getLiquidada(Util.extrairStr(v[0]), true, Util.extrairStr(v[7]));
            double liquidadoAteMes = getLiquidada(Util.extrairStr(v[0]), false, Util.extrairStr(v[7]));
            tab.setValor3(liquidadoMes);
            tab.setValor4(liquidadoAteMes);
            // Committed but not yet liquidated to date; for example, 800 - 600 = 200.
            tab.setSaldo1(empenhadoAteMes - liquidadoAteMes);

            // The paid columns are filled with 0.0, so divida always equals the amount liquidated
            // to date.
            double pago = 0.0;
            double pagoAteMes = 0.0;
            tab.setValor5(pago);
            tab.setValor6(pagoAteMes);
            tab.setDivida(liquidadoAteMes - pagoAteMes);

            tabela.add(tab);
        }

        return tabela;
    }

    /**
     * Sums the credits dated up to the reference month for records whose type is 'O' or 'S'.
     */
    public double getMovimento(String idFicha, String idOrgao) {
        String where = "";
        String andMes = " AND EXTRACT(MONTH FROM C.DATA) <= " + mes;

        String sql = "SELECT SUM(C.VALOR) "
                + " FROM CONTABIL_CREDITO C "
                + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO"
                + " WHERE FH.TIPO_FICHA IN ('O', 'S') AND C.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND C.ID_EXERCICIO = " + exercicio + " AND C.ID_FICHA = " + idFicha + andMes;
        // A SUM with no GROUP BY always returns exactly one row, so get(0) exists; when nothing
        // matches, the value is SQL NULL and is passed to Util.extrairDouble.
        Vector tabela = acesso.getVector(sql);
        Object[] v = (Object[]) tabela.get(0);
        return Util.extrairDouble(v[0]);
    }

    /**
     * Same query as getMovimento, but it sums the records whose type is 'E' or 'X', which feed the
     * especial column.
     */
    public double getEspecial(String idFicha, String idOrgao) {
        String where = "";
        String andMes = " AND EXTRACT(MONTH FROM C.DATA) <= " + mes;

        String sql = "SELECT SUM(C.VALOR) "
                + " FROM CONTABIL_CREDITO C "
                + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO"
                + " WHERE FH.TIPO_FICHA IN ('E', 'X') AND C.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND C.ID_EXERCICIO = " + exercicio + " AND C.ID_FICHA = " + idFicha + andMes;
        Vector tabela = acesso.getVector(sql);
        Object[] v = (Object[]) tabela.get(0);
        return Util.extrairDouble(v[0]);
    }

    /**
     * With somenteMes true it sums commitments of the reference month only; with false it sums
     * those from January up to that month. The year is limited through ID_EXERCICIO, not by the
     * date.
     */
    public double getEmpenhado(String idFicha, boolean somenteMes, String idOrgao) {
        String where = "";
        String andMes = "";

        if (somenteMes) {
            andMes = " AND EXTRACT(MONTH FROM DATA) = " + mes;
        } else {
            andMes = " AND EXTRACT(MONTH FROM DATA) <= " + mes;
        }

        String sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND ID_EXERCICIO = " + exercicio + " AND TIPO_DESPESA IN ('EMR', 'ERA')"
                + " AND ID_FICHA = " + idFicha + andMes;
        Vector tabela = acesso.getVector(sql);
        Object[] v = (Object[]) tabela.get(0);
        return Util.extrairDouble(v[0]);
    }

    /**
     * Sums liquidations through their commitment. Unlike the other queries, it also requires the
     * liquidation date to fall in the year, so liquidations dated in another year are left out.
     */
    public double getLiquidada(String idFicha, boolean somenteMes, String idOrgao) {
        String where = "";
        String andMes = "";

        if (somenteMes) {
            andMes = " AND EXTRACT(MONTH FROM L.DATA) = " + mes;
        } else {
            andMes = " AND EXTRACT(MONTH FROM L.DATA) <= " + mes;
        }

        String sql = "SELECT SUM(L.VALOR) "
                + "FROM CONTABIL_LIQUIDACAO L "
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO "
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND E.ID_EXERCICIO = " + exercicio + " AND EXTRACT(YEAR FROM L.DATA) = " + exercicio + " "
                + "AND E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA') AND E.ID_FICHA = " + idFicha + andMes;

        Vector tabela = acesso.getVector(sql);
        Object[] v = (Object[]) tabela.get(0);
        return Util.extrairDouble(v[0]);
    }

    /**
     * Sums payments of the record's commitments of the listed types for the month or up to the
     * month, following the same somenteMes rule as getEmpenhado.
     */
    public double getPagamento(String idFicha, boolean somenteMes, String idOrgao) {
        String where = "";
        String andMes = "";

        if (somenteMes) {
            andMes = " AND EXTRACT(MONTH FROM P.DATA) = " + mes;
        } else {
            andMes = " AND EXTRACT(MONTH FROM P.DATA) <= " + mes;
        }

        String sql = "SELECT SUM(P.VALOR) "
                + "FROM CONTABIL_EMPENHO E "
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND E.ID_EXERCICIO = " + exercicio + " "
                + "AND E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA') AND E.ID_FICHA = " + idFicha + andMes;

        Vector tabela = acesso.getVector(sql);
        Object[] v = (Object[]) tabela.get(0);
        return Util.extrairDouble(v[0]);
    }

    /**
     * Bean read by JRBeanCollectionDataSource through its getters, so the property names must
     * match the template's field names. It is a non-static inner class, so instances need an
     * enclosing RptBalanceteResto.
     */
    public class Tabela {

        private int ficha;
        private String unidade;
        private String despesa;
        private double orcada;
        private double movimento;
        private double especial;
        private double recurso;
        /**
         * valor1 and valor2 hold the amount committed in the month and up to the month; valor3 and
         * valor4 hold the same for liquidations; valor5 and valor6 hold the same for payments.
         */
        private double valor1;
        private double valor2;
        /**
         * saldo is resources minus committed to date, and saldo1 is committed minus liquidated to
         * date.
         */
        private double saldo;
        private double valor3;
        private double valor4;
        private double saldo1;
        private double valor5;
        private double valor6;
        /**
         * Liquidated to date minus paid to date.
         */
        private double divida;
        /**
         * The functional code built by concatenation in the getRelatorio query.
         */
        private String funcional;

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
}
