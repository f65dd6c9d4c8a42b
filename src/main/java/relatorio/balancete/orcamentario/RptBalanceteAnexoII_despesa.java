/*
 * Produces a JasperReports summary of EMO and EOA commitment values for a date range and a list of
 * organs, broken down by budget unit and then by four levels of the expense classification. The
 * constructor stores the parameters and opens a progress dialog owned by the given Dialog, so
 * exibirRelatorio is the call expected afterwards. exibirRelatorio first calls getDados, which
 * advances that dialog while it turns query rows into Despesa beans carrying running totals. It
 * then reads header values for the configured organ and for the selected organs, fills the
 * compiled template, and shows or prints it before disposing of the dialog.
 */
package relatorio.balancete.orcamentario;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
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

public class RptBalanceteAnexoII_despesa {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * idsOrgao is spliced unquoted into two IN (...) clauses, so it must be a non-empty list of
     * values written in a form valid there.
     */
    private String idsOrgao = "";
    /**
     * visualizar selects the on-screen viewer when true and direct printing when false.
     */
    private Boolean visualizar = true;
    private String dataInicio;
    private String dataFim;

    /**
     * dialog becomes the owner of the progress dialog, which is shown and painted at once so it is
     * visible before the blocking queries in getDados and exibirRelatorio start.
     */
    public RptBalanceteAnexoII_despesa(Dialog dialog, Acesso acesso, String idsOrgao, Boolean visualizar, String dataInicio, String dataFim) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.idsOrgao = idsOrgao;
        this.dataInicio = dataInicio;
        this.dataFim = dataFim;
        progresso = new DlgProgresso(dialog, 0, 0);

        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }

    /**
     * Order matters: getDados runs before the header queries so its progress is visible, and
     * dispose at the end closes the dialog after the fill whether it succeeded or threw an
     * Exception.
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
            // Reads only the first row and then closes its statement; on any failure the message
            // is printed, city and state stay empty and brasao stays null, which leaves the logo
            // parameter null.
            rsOrgao.next();
            String ug = Util.mascarar("##.##.##", rsOrgao.getString(1));
            String nomeOrgao = ug + " - " + rsOrgao.getString(2);
            brasao = rsOrgao.getBytes(3);
            municipio  = rsOrgao.getString(4);
            estado = rsOrgao.getString(5);
            rsOrgao.getStatement().close();
        } catch(Exception ex) {
            System.out.println("Falha ao obter orgao. "+ ex);
        }

        ImageIcon ii = new ImageIcon();
        if (brasao != null) {
            ii.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }

        String sqlLista = "SELECT ID_ORGAO, NOME "
                + "FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO IN (" + idsOrgao + ")";

        ResultSet rsLista = acesso.getQuery(sqlLista);
        String nome_orgao = "";

        try {
            // Each selected organ contributes one line of masked ID, a dash and its name, ended by
            // a newline, so the header shows them one under another.
            while (rsLista.next()) {
                nome_orgao += Util.mascarar("##.##.##", rsLista.getString(1));
                nome_orgao += " - " + rsLista.getString(2) + "\n";
            }
        } catch (Exception ex) {
            System.out.println("Falha ao obter orgao. " + ex);
        }

        // The keys must match the parameter names declared in the compiled template, which reads
        // them when it is filled.
        Map map = new HashMap();

        map.put("municipio", municipio);
        map.put("nome_orgao", nome_orgao);
        map.put("estado", estado);
        map.put("logo", ii.getImage());
        map.put("empresa", AccountingDialogs.getPartnerDescription());
        map.put("usuario_data", dataUsuario);
        // The period text is built from the raw date strings passed to the constructor, not from
        // the exercise year.
        map.put("exercicio", "PERÍODO: " + dataInicio + " À " + dataFim);

        if (brasao != null) {
            map.put("img", img);
        }

        JasperPrint jasperPrint = null;
        try {
            // View mode opens a viewer that does not exit the application on close; print mode
            // hides the progress dialog and prints to the default printer, with false suppressing
            // the print dialog. Any exception shows an error dialog.
            jasperPrint = JasperFillManager.fillReport(
                    getClass().getResourceAsStream("/rpt/balancete_anexoII_despesa.jasper"), map, dataSource);
            if (visualizar) {
                new JasperViewer(jasperPrint, false).setVisible(true);
            } else {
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
     * Runs one query grouped by unit and by the four expense levels, walks its rows in order
     * keeping a running total per level, and returns the beans in reverse row order.
     */
    public List getDados() {
        List list = new ArrayList();
        // linha[0] to linha[3] hold labels prefixed with the unit ID, so the same expense code
        // under two units forms two groups. linha[4] is the summed VALOR, linha[5] and linha[6]
        // the unit ID and name, and linha[7] to linha[10] repeat the labels without the prefix.
        // Sorting by unit ID and then by the prefixed labels, all descending, keeps each unit and
        // each group within it contiguous.
        String sql = "SELECT \n"
                + "U.ID_UNIDADE || ' - ' || C.ID_DESPESA || ' - ' || C.NOME AS CATEGORIA,\n"
                + "U.ID_UNIDADE || ' - ' || N.ID_DESPESA || ' - ' || N.NOME AS NATUREZA,\n"
                + "U.ID_UNIDADE || ' - ' || G.ID_DESPESA || ' - ' || G.NOME AS GRUPO,\n"
                + "U.ID_UNIDADE || ' - ' || E.ID_DESPESA || ' - ' || E.NOME AS ELEMENTO,\n"
                + "SUM(EM.VALOR) AS VALOR, U.ID_UNIDADE, U.NOME,\n"
                + "C.ID_DESPESA || ' - ' || C.NOME AS CATEGORIA_X,\n"
                + "N.ID_DESPESA || ' - ' || N.NOME AS NATUREZA_X,\n"
                + "G.ID_DESPESA || ' - ' || G.NOME AS GRUPO_X,\n"
                + "E.ID_DESPESA || ' - ' || E.NOME AS ELEMENTO_X\n"
                + "FROM CONTABIL_DESPESA C\n"
                + "INNER JOIN CONTABIL_DESPESA N ON N.ID_PARENTE = C.ID_REGDESPESA AND N.NIVEL = 1\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_PARENTE = N.ID_REGDESPESA AND G.NIVEL = 2\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_PARENTE = G.ID_REGDESPESA AND E.NIVEL = 3\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_PARENTE = E.ID_REGDESPESA AND D.NIVEL = 4\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_REGDESPESA = D.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_FICHA = FH.ID_FICHA AND EM.ID_EXERCICIO = FH.ID_EXERCICIO AND EM.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND C.NIVEL = 0 AND FH.ID_ORGAO IN (" + idsOrgao + ")"
                + "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA')"
                + "\nand em.DATA between " + Util.parseSqlDate(dataInicio) + " and " + Util.parseSqlDate(dataFim) + "" //Filtra pela data atribuida
                + "\nGROUP BY C.ID_DESPESA, C.NOME,"
                + "\nN.ID_DESPESA, N.NOME,"
                + "\nG.ID_DESPESA, G.NOME,"
                + "\nE.ID_DESPESA, E.NOME,"
                + "\nU.ID_UNIDADE, U.NOME"
                + "\nORDER BY 6 DESC, 1 DESC, 2 DESC, 3 DESC, 4 DESC";

        // Writes the full SQL text to standard output on every call.
        System.out.println(sql);

        Vector dados = acesso.getMatrizPura(sql);

        // With no rows the maximum becomes -1, the loop is skipped and an empty list is returned.
        progresso.setMaxProgress(dados.size() - 1);
        // vals[k] and as[k] hold the running total and the prefixed label of the current group at
        // level k, carried from row to row.
        double vals[] = new double[6];
        String as[] = new String[6];

        for (int i = 0; i < dados.size(); i++) {

            progresso.setProgress(i);

            Despesa relatorio = new Despesa();
            Object[] linha = (Object[]) dados.get(i);

            // A level's total restarts when its prefixed label differs from the previous row's and
            // accumulates while it repeats. For example, unit 3's rows come before unit 2's, so
            // the first unit 2 row never matches the last unit 3 label. If unit 2 has one category
            // with elements of 8 and 4, val1 goes 8 then 12.
            if (!linha[0].toString().equals(as[0])) {
                vals[0] = Util.extrairDouble(linha[4]);
                as[0] = linha[0].toString();
                as[5] = linha[5].toString();
            } else {
                vals[0] += Util.extrairDouble(linha[4]);
            }

            if (!linha[1].toString().equals(as[1])) {
                vals[1] = Util.extrairDouble(linha[4]);
                as[1] = linha[1].toString();
                as[5] = linha[5].toString();
            } else {
                vals[1] += Util.extrairDouble(linha[4]);
            }

            if (!linha[2].toString().equals(as[2])) {
                vals[2] = Util.extrairDouble(linha[4]);
                as[2] = linha[2].toString();
                as[5] = linha[5].toString();
            } else {
                vals[2] += Util.extrairDouble(linha[4]);
            }

            if (!linha[3].toString().equals(as[3])) {
                vals[3] = Util.extrairDouble(linha[4]);
                as[3] = linha[3].toString();
                as[5] = linha[5].toString();
            } else {
                vals[3] += Util.extrairDouble(linha[4]);
            }

            // The unit is shown as its ID and name separated by a space.
            relatorio.setUnidade(linha[5].toString() + " " + linha[6].toString());

            relatorio.setCategoria(linha[0].toString());
            relatorio.setNatureza(linha[1].toString());
            relatorio.setGrupo(linha[2].toString());
            relatorio.setElemento(linha[3].toString());

            // These labels lack the unit prefix and serve for display, while the prefixed labels
            // above only keep groups apart per unit.
            relatorio.setCategoria_visualizar(linha[7].toString());
            relatorio.setNatureza_visualizar(linha[8].toString());
            relatorio.setGrupo_visualizar(linha[9].toString());
            relatorio.setElemento_visualizar(linha[10].toString());

            relatorio.setVal1(vals[0]);
            relatorio.setVal2(vals[1]);
            relatorio.setVal3(vals[2]);
            relatorio.setVal4(vals[3]);

            // Prepending reverses the descending query order, so units and labels reach the report
            // in ascending order. The first bean of each group carries its complete total, 12 in
            // the example above.
            list.add(0, relatorio);
        }

        return list;
    }

    /**
     * Bean read by the JRBeanCollectionDataSource through its public getters, which define the
     * field names the template can use.
     */
    public class Despesa {

        /**
         * unidade holds the budget unit as its ID and name, joined by a space.
         */
        private String unidade;
        private String categoria;
        private String natureza;
        private String grupo;
        private String elemento;

        /**
         * The _visualizar fields hold the level labels without the unit prefix, while the four
         * fields above hold the prefixed labels used to separate groups.
         */
        private String categoria_visualizar;
        private String natureza_visualizar;
        private String grupo_visualizar;
        private String elemento_visualizar;
        /**
         * val1 to val4 are running totals for categoria, natureza, grupo and elemento; only the
         * first bean of each group in list order holds that group's full sum.
         */
        private double val1, val2, val3, val4;

        /**
         * @return the categoria
         */
        public String getCategoria() {
            return categoria;
        }

        /**
         * @param categoria the categoria to set
         */
        public void setCategoria(String categoria) {
            this.categoria = categoria;
        }

        /**
         * @return the natureza
         */
        public String getNatureza() {
            return natureza;
        }

        /**
         * @param natureza the natureza to set
         */
        public void setNatureza(String natureza) {
            this.natureza = natureza;
        }

        /**
         * @return the grupo
         */
        public String getGrupo() {
            return grupo;
        }

        /**
         * @param grupo the grupo to set
         */
        public void setGrupo(String grupo) {
            this.grupo = grupo;
        }

        /**
         * @return the elemento
         */
        public String getElemento() {
            return elemento;
        }

        /**
         * @param elemento the elemento to set
         */
        public void setElemento(String elemento) {
            this.elemento = elemento;
        }

        /**
         * @return the val1
         */
        public double getVal1() {
            return val1;
        }

        /**
         * @param val1 the val1 to set
         */
        public void setVal1(double val1) {
            this.val1 = val1;
        }

        /**
         * @return the val2
         */
        public double getVal2() {
            return val2;
        }

        /**
         * @param val2 the val2 to set
         */
        public void setVal2(double val2) {
            this.val2 = val2;
        }

        /**
         * @return the val3
         */
        public double getVal3() {
            return val3;
        }

        /**
         * @param val3 the val3 to set
         */
        public void setVal3(double val3) {
            this.val3 = val3;
        }

        /**
         * @return the val4
         */
        public double getVal4() {
            return val4;
        }

        /**
         * @param val4 the val4 to set
         */
        public void setVal4(double val4) {
            this.val4 = val4;
        }

        /**
         * @return the unidade
         */
        public String getUnidade() {
            return unidade;
        }

        /**
         * @param unidade the unidade to set
         */
        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        /**
         * @return the categoria_visualizar
         */
        public String getCategoria_visualizar() {
            return categoria_visualizar;
        }

        /**
         * @param categoria_visualizar the categoria_visualizar to set
         */
        public void setCategoria_visualizar(String categoria_visualizar) {
            this.categoria_visualizar = categoria_visualizar;
        }

        /**
         * @return the natureza_visualizar
         */
        public String getNatureza_visualizar() {
            return natureza_visualizar;
        }

        /**
         * @param natureza_visualizar the natureza_visualizar to set
         */
        public void setNatureza_visualizar(String natureza_visualizar) {
            this.natureza_visualizar = natureza_visualizar;
        }

        /**
         * @return the grupo_visualizar
         */
        public String getGrupo_visualizar() {
            return grupo_visualizar;
        }

        /**
         * @param grupo_visualizar the grupo_visualizar to set
         */
        public void setGrupo_visualizar(String grupo_visualizar) {
            this.grupo_visualizar = grupo_visualizar;
        }

        /**
         * @return the elemento_visualizar
         */
        public String getElemento_visualizar() {
            return elemento_visualizar;
        }

        /**
         * @param elemento_visualizar the elemento_visualizar to set
         */
        public void setElemento_visualizar(String elemento_visualizar) {
            this.elemento_visualizar = elemento_visualizar;
        }
       
    }
}
