/*
 * Builds a JasperReports summary of CONTABIL_EMPENHO values for a date range and a list of organs,
 * totalled over four levels of the expense classification. The constructor stores the parameters
 * and opens a progress dialog at once, so exibirRelatorio is the call expected next.
 * exibirRelatorio calls getDados, which advances that dialog while it turns query rows into
 * Despesa beans. It then reads header values for the configured organ and for the selected organs,
 * fills the compiled template, and either shows or prints it before disposing of the dialog.
 */
package relatorio.balancete.orcamentario;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.sql.ResultSet;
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

public class RptBalanceteAnexoII {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * visualizar chooses between opening a viewer window and printing straight away.
     */
    private Boolean visualizar = true;
    /**
     * idsOrgao is spliced unquoted into two IN (...) clauses, so it must hold at least one value
     * written in a form valid there.
     */
    private String idsOrgao = "";
    private String dataInicio = "";
    private String dataFim = "";

    /**
     * The progress dialog has no owner and is shown before any data is read; update(getGraphics())
     * paints it right away so it appears before the blocking queries run.
     */
    public RptBalanceteAnexoII(Acesso acesso, Boolean visualizar, String idsOrgao, String dataInicio, String dataFim) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.idsOrgao = idsOrgao;
        this.dataInicio = dataInicio;
        this.dataFim = dataFim;
        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }

    /**
     * getDados runs first so the progress dialog tracks row conversion, and dispose at the end
     * runs whether the fill succeeded or threw an Exception.
     */
    public void exibirRelatorio() {

        Object img = null;
        Object outro = null;
        String municipio = "";
        String estado = "";
        String vazio = "";
        byte[] brasao = null;
        List dados = getDados();
        JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource(dados);
        String dataUsuario = "" + Util.parseSqlToBrDate(new Date());

        String sqlOrgao = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO "
                + "FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

        ResultSet rsOrgao = acesso.getQuery(sqlOrgao);
        try {
            // Only the first row is read; if the query returns nothing or fails, the message is
            // printed, municipio and estado stay empty and brasao stays null.
            rsOrgao.next();
            String ug = Util.mascarar("##.##.##", rsOrgao.getString(1));
            String nomeOrgao = ug + " - " + rsOrgao.getString(2);
            brasao = rsOrgao.getBytes(3);
            municipio = rsOrgao.getString(4);
            estado = rsOrgao.getString(5);
        } catch (Exception ex) {
            System.out.println("Falha ao obter orgao. " + ex);
        }

        // An ImageIcon built with no arguments has a null image, so the logo parameter is null
        // when there is no brasao.
        ImageIcon ii = new ImageIcon();
        if (brasao != null) {
            ii.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }

        Map map = new HashMap();

        map.put("municipio", municipio);
        map.put("estado", estado);
        map.put("logo", ii.getImage());
        map.put("empresa", AccountingDialogs.getPartnerDescription());
        map.put("usuario_data", dataUsuario);
        // The exercicio parameter carries the period text built from the raw date strings, not the
        // exercise year.
        map.put("exercicio", "PERÍODO: " + dataInicio + " À " + dataFim);
        if (brasao != null) {
            map.put("img", img);
        }

        String sqlLista = "SELECT ID_ORGAO, NOME "
                + "FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO IN (" + idsOrgao + ")";

        ResultSet rsLista = acesso.getQuery(sqlLista);
        String nome_orgao = "";

        try {
            // Each selected organ adds one line with its masked ID and its name, so the header
            // lists them stacked.
            while (rsLista.next()) {
                nome_orgao += Util.mascarar("##.##.##", rsLista.getString(1));
                nome_orgao += " - " + rsLista.getString(2) + "\n";
            }
        } catch (Exception ex) {
            System.out.println("Falha ao obter orgao. " + ex);
        }

        map.put("nome_orgao", nome_orgao);

        JasperPrint jasperPrint = null;
        try {
            // The compiled template is loaded from the classpath; a missing resource or a fill
            // error goes to the catch and shows an error dialog.
            jasperPrint = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/anexoIIdespesa.jasper"), map, dataSource);
            if (visualizar) {
                new JasperViewer(jasperPrint, false).setVisible(true);
            } else {
                // In print mode the progress dialog is hidden first, and printReport gets false so
                // it prints without showing a print dialog.
                progresso.setVisible(false);
                JasperPrintManager.printReport(jasperPrint, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        progresso.dispose();
    }

    /**
     * Runs one aggregate query and converts each row into a Despesa that carries running totals
     * for the four levels, returned in reverse row order.
     */
    public List getDados() {
        List list = new ArrayList();
        // Chains CONTABIL_DESPESA to itself down levels 0 to 4, then to fichas and EMO and EOA
        // commitments in the current exercise, selected organs and date range. It sums VALOR per
        // level-3 element and sorts all four labels descending, which the loop relies on to keep
        // each group's rows together.
        String sql = "SELECT C.ID_DESPESA || ' - ' || C.NOME AS CATEGORIA,\n"
                + "N.ID_DESPESA || ' - ' || N.NOME AS NATUREZA,\n"
                + "G.ID_DESPESA || ' - ' || G.NOME AS GRUPO,\n"
                + "E.ID_DESPESA || ' - ' || E.NOME AS ELEMENTO,\n"
                + "SUM(EM.VALOR) AS VALOR\n"
                + "FROM CONTABIL_DESPESA C\n"
                + "INNER JOIN CONTABIL_DESPESA N ON N.ID_PARENTE = C.ID_REGDESPESA AND N.NIVEL = 1\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_PARENTE = N.ID_REGDESPESA AND G.NIVEL = 2\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_PARENTE = G.ID_REGDESPESA AND E.NIVEL = 3\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_PARENTE = E.ID_REGDESPESA AND D.NIVEL = 4\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_REGDESPESA = D.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_FICHA = FH.ID_FICHA AND EM.ID_ORGAO = FH.ID_ORGAO AND EM.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "WHERE EM.TIPO_DESPESA IN ('EMO', 'EOA') AND C.NIVEL = 0 \n"
                + "and em.ID_ORGAO in (" + idsOrgao + ") AND EM.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "and em.DATA between " + Util.parseSqlDate(dataInicio) + " and " + Util.parseSqlDate(dataFim) + "\n"
                + "GROUP BY C.ID_DESPESA, C.NOME,"
                + "\nN.ID_DESPESA, N.NOME,"
                + "\nG.ID_DESPESA, G.NOME,"
                + "\nE.ID_DESPESA, E.NOME"
                + "\nORDER BY 1 DESC, 2 DESC, 3 DESC, 4 DESC";

        Vector dados = acesso.getMatrizPura(sql);

        // With no rows the maximum becomes -1, the loop does not run, and an empty list is
        // returned.
        progresso.setMaxProgress(dados.size() - 1);
        // vals[k] and as[k] hold the running total and the label of the current group at level k,
        // carried from one row to the next.
        double vals[] = new double[5];
        String as[] = new String[5];

        for (int i = 0; i < dados.size(); i++) {

            progresso.setProgress(i);

            Despesa relatorio = new Despesa();
            Object[] linha = (Object[]) dados.get(i);

            // A level's total restarts when its label differs from the previous row's and grows
            // while the label repeats: for one category with element rows of 10, 20 and 5, val1
            // becomes 10, 30 and then 35.
            if (!linha[0].toString().equals(as[0])) {
                vals[0] = Util.extrairDouble(linha[4]);
                as[0] = linha[0].toString();
            } else {
                vals[0] += Util.extrairDouble(linha[4]);
            }
            if (!linha[1].toString().equals(as[1])) {
                vals[1] = Util.extrairDouble(linha[4]);
                as[1] = linha[1].toString();
            } else {
                vals[1] += Util.extrairDouble(linha[4]);
            }
            if (!linha[2].toString().equals(as[2])) {
                vals[2] = Util.extrairDouble(linha[4]);
                as[2] = linha[2].toString();
            } else {
                vals[2] += Util.extrairDouble(linha[4]);
            }
            if (!linha[3].toString().equals(as[3])) {
                vals[3] = Util.extrairDouble(linha[4]);
                as[3] = linha[3].toString();
            } else {
                vals[3] += Util.extrairDouble(linha[4]);
            }
            if (!linha[4].toString().equals(as[4])) {
                vals[4] = Util.extrairDouble(linha[4]);
                as[4] = linha[4].toString();
            } else {
                vals[4] += Util.extrairDouble(linha[4]);
            }

            relatorio.setCategoria(linha[0].toString());
            relatorio.setNatureza(linha[1].toString());
            relatorio.setGrupo(linha[2].toString());
            relatorio.setElemento(linha[3].toString());
            relatorio.setVal1(vals[0]);
            relatorio.setVal2(vals[1]);
            relatorio.setVal3(vals[2]);
            relatorio.setVal4(vals[3]);

            // Inserting at index 0 turns the descending query order into ascending order, so the
            // first bean of each group holds its full total, 35 in the example above.
            list.add(0, relatorio);
        }

        return list;
    }

    /**
     * Bean that the JRBeanCollectionDataSource reads through its public getters; val1 to val4 are
     * the running totals for categoria, natureza, grupo and elemento.
     */
    public class Despesa {

        private String categoria;
        private String natureza;
        private String grupo;
        private String elemento;
        private double val1,  val2,  val3,  val4;

        public String getCategoria() {
            return categoria;
        }

        public void setCategoria(String categoria) {
            this.categoria = categoria;
        }

        public String getNatureza() {
            return natureza;
        }

        public void setNatureza(String natureza) {
            this.natureza = natureza;
        }

        public String getGrupo() {
            return grupo;
        }

        public void setGrupo(String grupo) {
            this.grupo = grupo;
        }

        public String getElemento() {
            return elemento;
        }

        public void setElemento(String elemento) {
            this.elemento = elemento;
        }

        public double getVal1() {
            return val1;
        }

        public void setVal1(double val1) {
            this.val1 = val1;
        }

        public double getVal2() {
            return val2;
        }

        public void setVal2(double val2) {
            this.val2 = val2;
        }

        public double getVal3() {
            return val3;
        }

        public void setVal3(double val3) {
            this.val3 = val3;
        }

        public double getVal4() {
            return val4;
        }

        public void setVal4(double val4) {
            this.val4 = val4;
        }
    }
}
