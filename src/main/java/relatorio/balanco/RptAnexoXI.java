/*
 * Builds an expense report from the accounting database with a compiled Jasper template, then
 * either shows it in a viewer or prints it. The constructor opens a progress dialog right away.
 * exibirRelatorio then calls getDados, which runs one grouped query over the expense hierarchy.
 * For each row it runs three more aggregate queries (getOrcamentaria, getEspecial, getEmpenhado)
 * to fill a Despesa bean. Header parameters come from two lookups in CONTABIL_ORGAO. The orgaos
 * list and the shared AccountingDialogs exercise scope every query, and the progress dialog is
 * disposed only at the end of exibirRelatorio.
 */
package relatorio.balanco;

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

public class RptAnexoXI {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Comma-separated list of organ ids pasted verbatim inside the SQL IN (...) clauses of every
     * query here, so it must be non-empty and already valid SQL list syntax, with any quoting the
     * ids need.
     */
    private String orgaos = "";
    /**
     * True opens the filled report in a viewer window; false sends it straight to the printer.
     */
    private Boolean visualizar = true;

    public RptAnexoXI(Dialog parent, Acesso acesso, String orgaos, Boolean visualizar) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.orgaos = orgaos;
        // The dialog is shown and repainted at once so it is visible while the slow queries run;
        // its maximum is set later in getDados, once the row count is known.
        progresso = new DlgProgresso(parent, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }

    public void exibirRelatorio() {
        Object img = null;
        Object outroObjeto = null;
        String municipio = "", estado = "", email = "";
        byte[] brasao = null;

        // The data is loaded first, driving the progress bar, before the header lookups below run.
        JRBeanCollectionDataSource fonteDados = new JRBeanCollectionDataSource(getDados());
        String usuario = "" + Util.parseSqlToBrDate(new java.util.Date());
        // Logo, city and state come from the configured organ, not from the orgaos list; if that
        // lookup fails, the exception is caught, those values stay empty or null and a blank icon
        // is used.
        String sqlOrgaos = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rsOrgaos = acesso.getQuery(sqlOrgaos);
        try {
            rsOrgaos.next();
            String codigoOrgao = Util.mascarar("##.##.##", rsOrgaos.getString(1));
            String nomeOrgao = codigoOrgao + " - " + rsOrgaos.getString(2);
            brasao = rsOrgaos.getBytes(3);
            municipio = rsOrgaos.getString(4);
            estado = rsOrgaos.getString(5);
            rsOrgaos.getStatement().close();
        } catch (Exception err) {
            System.out.println("Falha ao obter orgao. " + err);
        }
        ImageIcon icone = new ImageIcon();
        if (brasao != null) {
            icone.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }
        // nome_orgao lists every selected organ, one masked code and name per line, each line
        // ending with a newline.
        sqlOrgaos = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgaos + ")";
        rsOrgaos = acesso.getQuery(sqlOrgaos);
        String nomeOrgao = "";
        try {
            while (rsOrgaos.next()) {
                nomeOrgao = nomeOrgao + Util.mascarar("##.##.##", rsOrgaos.getString(1));
                nomeOrgao = nomeOrgao + " - " + rsOrgaos.getString(2) + "\n";
            }
        } catch (Exception err) {
            System.out.println("Falha ao obter orgao. " + err);
        }

        // Keys must match the parameter names declared in bal_anexoXI.jasper.
        Map parametros = new HashMap();
        parametros.put("municipio", municipio);
        parametros.put("nome_orgao", nomeOrgao);

        parametros.put("estado", estado);
        parametros.put("logo", icone.getImage());
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", usuario);
        parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));

        if (brasao != null) {
            parametros.put("img", img);
        }

        Object arquivo = null;
        JasperPrint jasperPrint;
        try {
            // The template is read from the classpath; any fill, view or print failure shows an
            // error dialog and logs it, and the progress dialog is still disposed below.
            jasperPrint = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_anexoXI.jasper"),
                    parametros, fonteDados);

            if (visualizar) {
                // false keeps the application running when the viewer window is closed.
                new JasperViewer(jasperPrint, false).setVisible(true);
            } else {
                // Hidden first so it does not sit over the print job; printReport with false
                // prints to the default printer without showing a print dialog.
                progresso.setVisible(false);
                JasperPrintManager.printReport(jasperPrint, false);
            }
        } catch (Exception err) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + err);
        }
        progresso.dispose();
    }

    /**
     * Returns one Despesa per unit, category, nature and element group, ordered by unit id and
     * then by the category, nature and element labels. The joins walk the expense tree from a
     * level-0 category through levels 1, 2 and 3 down to a level-4 account that the fichas point
     * at, so only fichas on level-4 accounts are counted.
     */
    public List getDados() {
        List listaDados = new ArrayList();
        String sql = "SELECT C.ID_DESPESA || ' - ' || C.NOME AS CATEGORIA,\n"
                + "N.ID_DESPESA || ' - ' || N.NOME AS NATUREZA,\n"
                + "E.ID_DESPESA || ' - ' || E.NOME AS ELEMENTO,\n"
                + "SUM(FH.VL_ORCADA) AS VALOR, U.ID_UNIDADE, U.NOME, "
                + "E.ID_DESPESA \n"
                + "FROM CONTABIL_DESPESA C\n"
                + "INNER JOIN CONTABIL_DESPESA N ON N.ID_PARENTE = C.ID_REGDESPESA AND N.NIVEL = 1\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_PARENTE = N.ID_REGDESPESA AND G.NIVEL = 2\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_PARENTE = G.ID_REGDESPESA AND E.NIVEL = 3\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_PARENTE = E.ID_REGDESPESA AND D.NIVEL = 4\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_REGDESPESA = D.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND C.NIVEL = 0 AND FH.ID_ORGAO IN (" + orgaos + ")\n"
                + "GROUP BY C.ID_DESPESA, C.NOME,\n"
                + "N.ID_DESPESA, N.NOME,\n"
                + "E.ID_DESPESA, E.NOME,\n"
                + "U.ID_UNIDADE, U.NOME\n"
                + "ORDER BY 5, 1, 2, 3";
        System.out.println(sql);
        Vector vetor = acesso.getVector(sql);
        // With 3 rows the maximum becomes 2 and setProgress runs 0, 1, 2; with no rows it becomes
        // -1, the loop is skipped and an empty list is returned.
        progresso.setMaxProgress(vetor.size() - 1);
        double val[] = new double[5];
        String par[] = new String[5];
        for (int i = 0; i < vetor.size(); i++) {
            progresso.setProgress(i);
            Despesa obj = new Despesa();
            Object campos[] = (Object[]) vetor.get(i);
            // Column order follows the SELECT: 0 category, 1 nature and 2 element labels, 3 budget
            // sum, 4 unit id, 5 unit name, 6 element code used as the lookup key below.
            obj.setUnidade(Util.extrairStr(campos[4]) + " " + Util.extrairStr(campos[5]));
            obj.setCategoria(Util.extrairStr(campos[0]));
            obj.setGrupo(Util.extrairStr(campos[1]));
            obj.setElemento(Util.extrairStr(campos[2]));
            // val1 adds the credits on O and S fichas to the grouped VL_ORCADA sum, e.g. 1000
            // budgeted plus 200 credited gives 1200. Each row costs three extra queries, so n rows
            // mean 3n round trips; val3 and val5 are never set and stay 0.0.
            obj.setVal1(getOrcamentaria(Util.extrairStr(campos[6]), Util.extrairStr(campos[4]))+Util.extrairDouble(campos[3]));                            
            obj.setVal2(getEspecial(Util.extrairStr(campos[6]), Util.extrairStr(campos[4])));                            
            obj.setVal4(getEmpenhado(Util.extrairStr(campos[6]), Util.extrairStr(campos[4])));

            listaDados.add(obj);
        }
        return listaDados;
    }

    /**
     * Sums CONTABIL_CREDITO values for fichas of type O or S in the selected organs and exercise,
     * for one unit, where the parent of the ficha's account has the given element code. That
     * parent is the same level-3 element the getDados query groups by. A SUM with no GROUP BY
     * always returns exactly one row, so get(0) exists even when nothing matches.
     */
    public double getOrcamentaria(String elemento, String unidade) {
        String sql = "SELECT SUM(C.VALOR) "
                + " FROM CONTABIL_CREDITO C "
                + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA "
                + "AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO"
                + " INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"
                + " INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE"
                + " WHERE FH.TIPO_FICHA IN ('O', 'S') AND FH.ID_ORGAO IN (" + orgaos + ")"
                + " AND E.ID_DESPESA = " + Util.quotarStr(elemento)
                + " AND FH.ID_UNIDADE = " + Util.quotarStr(unidade)
                + " AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio;
        Vector vetor = acesso.getVector(sql);
        return Util.extrairDouble(((Object[]) vetor.get(0))[0]);
    }

    /**
     * Same credit sum as getOrcamentaria, but for fichas of type E or X; getDados stores it as
     * val2.
     */
    public double getEspecial(String elemento, String unidade) {
        String sql = "SELECT SUM(C.VALOR) "
                + " FROM CONTABIL_CREDITO C "
                + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA "
                + "AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO"
                + " INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"
                + " INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE"
                + " WHERE FH.TIPO_FICHA IN ('E', 'X') AND FH.ID_ORGAO IN (" + orgaos + ")"
                + " AND E.ID_DESPESA = " + Util.quotarStr(elemento)
                + " AND FH.ID_UNIDADE = " + Util.quotarStr(unidade)
                + " AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio;
        Vector vetor = acesso.getVector(sql);
        return Util.extrairDouble(((Object[]) vetor.get(0))[0]);
    }

    /**
     * Sums CONTABIL_EMPENHO values of type EMO or EOA for the element and unit, matching each
     * empenho to its ficha on ficha, exercise and organ; getDados stores the result as val4.
     */
    private double getEmpenhado(String elemento, String unidade) {
        String sql = "SELECT SUM(EM.VALOR) AS TOTAL "
                + "FROM CONTABIL_FICHA_DESPESA FH "
                + "INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_FICHA = FH.ID_FICHA AND EM.ID_EXERCICIO = FH.ID_EXERCICIO"
                + " AND EM.ID_ORGAO = FH.ID_ORGAO "
                + " INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"
                + " INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE"
                + " WHERE FH.ID_ORGAO IN (" + orgaos + ") AND EM.TIPO_DESPESA IN ('EMO', 'EOA')"
                + " AND E.ID_DESPESA = " + Util.quotarStr(elemento)
                + " AND FH.ID_UNIDADE = " + Util.quotarStr(unidade)
                + " AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio;
        Vector vetor = acesso.getVector(sql);
        return Util.extrairDouble(((Object[]) vetor.get(0))[0]);
    }

    /**
     * Row bean read by JRBeanCollectionDataSource through its getters, so template fields must be
     * named unidade, categoria, grupo, elemento and val1 to val5; renaming a getter breaks that
     * binding.
     */
    public class Despesa {

        /**
         * grupo receives the level-1 nature label from getDados, not a level-2 group.
         */
        private String unidade, categoria, grupo, elemento;
        private double valor1, valor2, valor3, valor4, valor5;

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String param) {
            this.unidade = param;
        }

        public String getCategoria() {
            return categoria;
        }

        public void setCategoria(String param) {
            this.categoria = param;
        }

        public String getGrupo() {
            return grupo;
        }

        public void setGrupo(String param) {
            this.grupo = param;
        }

        public String getElemento() {
            return elemento;
        }

        public void setElemento(String param) {
            this.elemento = param;
        }

        public double getVal1() {
            return valor1;
        }

        public void setVal1(double param) {
            this.valor1 = param;
        }

        public double getVal2() {
            return valor2;
        }

        public void setVal2(double param) {
            this.valor2 = param;
        }

        public double getVal3() {
            return valor3;
        }

        public void setVal3(double param) {
            this.valor3 = param;
        }

        public double getVal4() {
            return valor4;
        }

        public void setVal4(double param) {
            this.valor4 = param;
        }

        public double getVal5() {
            return valor5;
        }

        public void setVal5(double param) {
            this.valor5 = param;
        }
    }
}
