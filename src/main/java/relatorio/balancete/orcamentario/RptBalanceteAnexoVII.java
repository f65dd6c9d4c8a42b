/*
 * Builds a budget-execution report that splits commitment spending (CONTABIL_EMPENHO values of
 * types EMO and EOA dated in a period) by function, subfunction and project for a set of organs,
 * and fills a Jasper template with it. The constructor stores the filters, turns the organ list
 * into a quoted SQL IN list and opens a progress dialog. exibirRelatorio calls getRelatorio, which
 * lists the function/subfunction/project combinations and, for each, runs sum queries grouped by
 * the first digit of the project code into Tabela beans. exibirRelatorio then adds header data
 * from CONTABIL_ORGAO and shows or prints the result. The progress dialog is shared: getRelatorio
 * advances it and exibirRelatorio disposes of it at the end.
 */
package relatorio.balancete.orcamentario;

import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.sql.ResultSet;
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
 * Holds the filters for one report run; every SQL query below is built from these fields plus the
 * fiscal year in AccountingDialogs.exercicio.
 */
public class RptBalanceteAnexoVII {

    private componente.Acesso acesso;
    private eddydata.modelo.janela.DlgProgresso dialogoProgresso;
    /**
     * Already quoted by quotarLista and spliced as-is into each IN (...) clause; it is empty when
     * the list given was null or held only blanks.
     */
    private String orgaos = "";
    /**
     * True opens a viewer window; false sends the report straight to the printer.
     */
    private Boolean visualizar = true;
    /**
     * Kept as the caller's strings: they go through Util.parseSqlDate in each sum query and are
     * shown unchanged in the period header.
     */
    private String dataInicial = "";
    private String dataFinal = "";

    public RptBalanceteAnexoVII(java.awt.Dialog dialog, componente.Acesso acesso, String lista, Boolean visualizar, String dtInicial, String dtFinal) {

        this.acesso = acesso;
        this.visualizar = visualizar;
        this.orgaos = quotarLista(lista);
        this.dataInicial = dtInicial;
        this.dataFinal = dtFinal;
        // The dialog is shown before any query runs, and update(getGraphics()) paints it at once
        // so the label appears before the report work starts.
        dialogoProgresso = new DlgProgresso(dialog, 0, 0);
        dialogoProgresso.getLabel().setText("Preparando relatório...");
        dialogoProgresso.setMinProgress(0);
        dialogoProgresso.setVisible(true);
        dialogoProgresso.update(dialogoProgresso.getGraphics());
    }

    /**
     * Normalizes a comma-separated organ list into SQL literals. For example " '01', 02, ,O'X"
     * becomes "'01', '02', 'O''X'": the first item loses its outer quotes, the blank item is
     * skipped, and the inner quote of the last is doubled.
     */
    private static String quotarLista(String lista) {
        StringBuilder sb = new StringBuilder();
        if (lista == null) {
            return "";
        }
        for (String item : lista.split(",")) {
            String valor = item.trim();
            // Removes one pair of surrounding quotes so an already quoted list is not quoted
            // twice; the length check keeps a lone "'" from counting as both ends.
            if (valor.length() >= 2 && valor.startsWith("'") && valor.endsWith("'")) {
                valor = valor.substring(1, valor.length() - 1);
            }
            if (valor.length() == 0) {
                continue;
            }
            // The separator goes only between kept items, so skipped blanks leave no stray commas.
            if (sb.length() > 0) {
                sb.append(", ");
            }
            // Inner quotes are doubled as SQL literals require, so an item cannot end the literal
            // early.
            sb.append("'").append(valor.replace("'", "''")).append("'");
        }
        return sb.toString();
    }

    //<editor-fold defaultstate="collapsed" desc="exibirRelatorio()">
    public void exibirRelatorio() {

        ResultSet resultado = null;
        byte[] brasao = null;
        String orgao = "";
        String municipio = "";
        String estado = "";
        String sql = "";
        String strAux = "";
        // setor is never filled, so the template always gets an empty "setor" parameter.
        String setor = "";

        // All row queries and progress updates happen here, before any header data is read.
        List lista = getRelatorio();

        JRBeanCollectionDataSource jrds = new JRBeanCollectionDataSource(lista);

        //Recupera nome do orgao para exibir no cabecalho do relatório.
        sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        // The header organ is the configured one in ConfigData.idOrgao, not the organs chosen for
        // the report.
        resultado = acesso.getQuery(sql);
        try {
            // If no row comes back, the getString calls throw and the catch leaves the header
            // fields empty and brasao null.
            resultado.next();
            orgao = Util.mascarar("##.##.##", resultado.getString(1));
            orgao += " - " + resultado.getString(2);
            brasao = resultado.getBytes(3);
            municipio = resultado.getString(4);
            estado = resultado.getString(5);

            resultado.getStatement().close();
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        //Converte a logo(array de bytes) para um objeto que possa ser exibida no relatório
        ImageIcon ii = new ImageIcon();
        // With no stored crest the icon stays empty and the "logo" parameter is left out below.
        if (brasao != null) {
            ii.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }

        //Monta o usuário e a data a serem exibidos no cabecalho do relatorio.
        strAux = AccountingDialogs.RefData.name + " - ";
        // Header text is the user name followed by the current date.
        strAux += Util.parseSqlToBrDate(new java.util.Date());

        // Lists every selected organ, one per line, for the "nome_orgao" header.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgaos + ")";
        resultado = acesso.getQuery(sql);
        String nomeOrgao = "";
        try {
            while (resultado.next()) {
                nomeOrgao += Util.mascarar("##.##.##", resultado.getString(1));
                nomeOrgao += " - " + resultado.getString(2) + "\n";
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        Map parametros = new HashMap();
        parametros.put("municipio", municipio);
        parametros.put("nome_orgao", nomeOrgao);
        if (brasao != null) {
            parametros.put("logo", ii.getImage());
        }
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", strAux);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        // The period label uses the dates as the caller passed them.
        parametros.put("exercicio", "PERÍODO: " + dataInicial + " À " + dataFinal);

        JasperPrint print = null;
        try {
            // The compiled template is read from the classpath and filled with the parameters and
            // the Tabela beans.
            print = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/balancete_anexoVII.jasper"), parametros, jrds);
            if (visualizar) {
                // The false flag keeps the application running when the viewer window is closed.
                JasperViewer vFrmRel = new JasperViewer(print, false);
                vFrmRel.setVisible(true);
            } else {
                // The progress dialog is hidden before printing, and printReport with false prints
                // without showing a print dialog.
                dialogoProgresso.setVisible(false);
                JasperPrintManager.printReport(print, false);
            }
        } catch (Exception r) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + r);
        }

        // Reached on success and after a failure alike, since the catch does not return.
        dialogoProgresso.dispose();
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="getRelatorio()">
    public List getRelatorio() {

        // Receives one Tabela per function/subfunction/project combination, in query order.
        java.util.List lista = new java.util.ArrayList();
        String sql = "";

        double total1 = 0;
        double total2 = 0;
        double total3 = 0;

        double soma1 = 0;
        double soma2 = 0;
        double soma3 = 0;

        double valor1 = 0;
        double valor2 = 0;
        double valor3 = 0;

        // Combinations come from the expense records (fichas), not from commitments, so a
        // combination with no commitment in the period still gets a row of zeros. The subfunction
        // row S is joined to its parent function F through ID_PARENTE, and GROUP BY makes each
        // combination distinct.
        sql = "select \n"
                + "F.ID_FUNCAO, F.NOME AS FUNCAO, \n"
                + "S.ID_FUNCAO AS ID_SUBFUNCAO, S.NOME AS SUB_FUNCAO, \n"
                + "P.ID_PROJETO, P.NOME AS PROJETO \n"
                + "FROM CONTABIL_FICHA_DESPESA FH \n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO \n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO \n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE \n"
                + "INNER JOIN CONTABIL_PROJETO P ON P.ID_PROJETO = FH.ID_PROJETO AND P.ID_EXERCICIO = FH.ID_EXERCICIO AND FH.ID_ORGAO = P.ID_ORGAO \n"
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND FH.ID_ORGAO IN (" + orgaos + ")"
                + "\nGROUP BY F.ID_FUNCAO, F.NOME, S.ID_FUNCAO, S.NOME, P.ID_PROJETO, P.NOME "
                + "\nORDER BY F.ID_FUNCAO, S.ID_FUNCAO, P.ID_PROJETO ";

        Vector v = acesso.getVector(sql);
        // The maximum is the last index, so the bar is full when i reaches it; with no rows it is
        // -1 and the loop does not run.
        dialogoProgresso.setMaxProgress(v.size() - 1);
        for (int i = 0; i < v.size(); i++) {
            // The accumulators are declared outside the loop, so each row starts them again at
            // zero.
            total1 = 0;
            total2 = 0;
            total3 = 0;
            soma1 = 0;
            soma2 = 0;
            soma3 = 0;
            valor1 = 0;
            valor2 = 0;
            valor3 = 0;
            dialogoProgresso.setProgress(i);
            Object[] obj = (Object[]) v.get(i);

            Tabela tabela = new Tabela();

            tabela.setId_funcao(Util.extrairStr(obj[0]));
            tabela.setFuncao(Util.extrairStr(obj[1]));
            tabela.setId_subfuncao(Util.extrairStr(obj[2]));
            tabela.setSubfuncao(Util.extrairStr(obj[3]));
            tabela.setId_projeto(Util.extrairStr(obj[4]));
            tabela.setProjeto(Util.extrairStr(obj[5]));

            //O primeiro dígito do projeto define a coluna em que o valor é lançado.
            switch (Integer.parseInt(Util.extrairStr(obj[4]).substring(0, 1))) {
                case 1:
                case 3:
                case 5:
                case 7:
                    valor2 = somarPorProjeto(Util.extrairStr(obj[0]), Util.extrairStr(obj[2]), Util.extrairStr(obj[4]));
                    break;
                case 2:
                case 4:
                case 6:
                case 8:
                    valor3 = somarPorProjeto(Util.extrairStr(obj[0]), Util.extrairStr(obj[2]), Util.extrairStr(obj[4]));
                    break;
                case 0:
                case 9:
                    valor1 = somarPorProjeto(Util.extrairStr(obj[0]), Util.extrairStr(obj[2]), Util.extrairStr(obj[4]));
                    break;
                default:
                    System.out.println("projeto invalido");
            }

            // Function and subfunction totals use the same digit groups as the switch and are
            // queried again for every row, so every row of one function carries the same total
            // values.
            total1 = somarPorFuncao(Util.extrairStr(obj[0]), "'0', '9'");
            soma1 = somarPorSubfuncao(Util.extrairStr(obj[0]), Util.extrairStr(obj[2]), "'0', '9'");

            total2 = somarPorFuncao(Util.extrairStr(obj[0]), "'1', '3', '5', '7'");
            soma2 = somarPorSubfuncao(Util.extrairStr(obj[0]), Util.extrairStr(obj[2]), "'1', '3', '5', '7'");

            total3 = somarPorFuncao(Util.extrairStr(obj[0]), "'2','4','6','8'");
            soma3 = somarPorSubfuncao(Util.extrairStr(obj[0]), Util.extrairStr(obj[2]), "'2','4','6','8'");

            //Calculo do valor total por função
            tabela.setTotal1(Util.extrairDouble(total1));
            tabela.setTotal2(Util.extrairDouble(total2));
            tabela.setTotal3(Util.extrairDouble(total3));
            // Column 4 at each level is the sum of the three digit columns.
            tabela.setTotal4(Util.extrairDouble(total1 + total2 + total3));
            //Calculo do valor total por subfunção
            tabela.setSoma1(Util.extrairDouble(soma1));
            tabela.setSoma2(Util.extrairDouble(soma2));
            tabela.setSoma3(Util.extrairDouble(soma3));
            tabela.setSoma4(Util.extrairDouble(soma1 + soma2 + soma3));
            //Calculo do valor total por projeto
            tabela.setValor1(Util.extrairDouble(valor1));
            tabela.setValor2(Util.extrairDouble(valor2));
            tabela.setValor3(Util.extrairDouble(valor3));
            tabela.setValor4(Util.extrairDouble(valor1 + valor2 + valor3));

            // Rows are added in the query's sort order, function, then subfunction, then project.
            lista.add(tabela);
        }

        return lista;
    }
    //</editor-fold>

    private double somarPorFuncao(String idfuncao, String digitosProjeto) {
        // Sums commitments of types EMO and EOA dated in the period for one function across all
        // its subfunctions, limited to the selected organs and to projects whose first character
        // is in digitosProjeto. That argument is a pre-quoted list spliced in verbatim.
        double valor = 0;
        String sql = "SELECT SUM(EM.VALOR) AS TOTAL \n"
                + "FROM CONTABIL_FICHA_DESPESA FH \n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO \n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE \n"
                + "INNER JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO AND PR.ID_ORGAO = FH.ID_ORGAO \n"
                + "INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_FICHA = FH.ID_FICHA AND EM.ID_EXERCICIO = FH.ID_EXERCICIO AND EM.ID_ORGAO = FH.ID_ORGAO \n"
                + "WHERE F.ID_FUNCAO = " + Util.quotarStr(idfuncao) + "\n"
                + "AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND EM.TIPO_DESPESA IN ('EMO', 'EOA')"
                + "\nand em.DATA between " + Util.parseSqlDate(dataInicial) + " and " + Util.parseSqlDate(dataFinal) + ""
                + " AND SUBSTRING(PR.ID_PROJETO FROM 1 FOR 1) IN (" + digitosProjeto + ") "
                + " AND FH.ID_ORGAO IN (" + orgaos + ")";

        ResultSet resultado = acesso.getQuery(sql);
        try {
            // An aggregate with no GROUP BY returns one row; when nothing matches, SUM is NULL and
            // getDouble gives 0.
            resultado.next();
            valor = resultado.getDouble(1);
            resultado.getStatement().close();
        } catch (Exception e) {
            // On failure the error is printed and 0 is returned, so the report shows a zero
            // instead of stopping.
            System.out.println("Falha ao obter Total. " + e);
        }
        return valor;
    }

    /**
     * Same sum as somarPorFuncao, narrowed to one subfunction of the function, and gives the soma
     * columns.
     */
    private double somarPorSubfuncao(String idfuncao, String idsubfuncao, String digitosProjeto) {
        double valor = 0;
        String sql = "SELECT SUM(EM.VALOR) AS TOTAL FROM CONTABIL_FICHA_DESPESA FH INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE INNER JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO AND PR.ID_ORGAO = FH.ID_ORGAO INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_FICHA = FH.ID_FICHA AND EM.ID_EXERCICIO = FH.ID_EXERCICIO AND EM.ID_ORGAO = FH.ID_ORGAO WHERE F.ID_FUNCAO = "
                + "" + Util.quotarStr(idfuncao) + " AND S.ID_FUNCAO = " + Util.quotarStr(idsubfuncao) + " "
                + "AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND EM.TIPO_DESPESA IN ('EMO', 'EOA')"
                + "\nand em.DATA between " + Util.parseSqlDate(dataInicial) + " and " + Util.parseSqlDate(dataFinal) + ""
                + " AND SUBSTRING(PR.ID_PROJETO FROM 1 FOR 1) IN (" + digitosProjeto + ") "
                + "AND FH.ID_ORGAO IN (" + orgaos + ")";
        ResultSet resultado = acesso.getQuery(sql);
        try {
            resultado.next();
            valor = resultado.getDouble(1);
            resultado.getStatement().close();
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
        }
        return valor;
    }

    /**
     * Sums one exact project within a function and subfunction; the switch in getRelatorio has
     * already chosen the column, so no digit filter is needed here.
     */
    private double somarPorProjeto(String idfuncao, String idsubfuncao, String idprojeto) {
        double valor = 0;
        String sql = "SELECT SUM(EM.VALOR) AS TOTAL FROM CONTABIL_FICHA_DESPESA FH INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO "
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE "
                + "INNER JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO AND PR.ID_ORGAO = FH.ID_ORGAO "
                + "INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_FICHA = FH.ID_FICHA AND EM.ID_EXERCICIO = FH.ID_EXERCICIO AND EM.ID_ORGAO = FH.ID_ORGAO "
                + "WHERE F.ID_FUNCAO = " + Util.quotarStr(idfuncao) + " "
                + "AND S.ID_FUNCAO = " + Util.quotarStr(idsubfuncao) + " "
                + "AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND EM.TIPO_DESPESA IN ('EMO', 'EOA')"
                + "\nand em.DATA between " + Util.parseSqlDate(dataInicial) + " and " + Util.parseSqlDate(dataFinal) + ""
                + " AND PR.ID_PROJETO = " + Util.quotarStr(idprojeto) + " "
                + "AND FH.ID_ORGAO IN (" + orgaos + ")";

        ResultSet resultado = acesso.getQuery(sql);
        try {
            resultado.next();
            // A NULL sum for a project with no commitments in the period reads as 0.
            valor = resultado.getDouble(1);
            resultado.getStatement().close();
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
        }
        return valor;
    }

    //<editor-fold defaultstate="collapsed" desc="Classe Tabela">
    public class Tabela {

        /**
         * Bean read by JRBeanCollectionDataSource through its getters, so the property names must
         * match the template's fields. The codes and names come from the combination query in
         * getRelatorio.
         */
        private String funcao;
        private String subfuncao;
        private String id_funcao;
        private String id_subfuncao;
        private String id_projeto;
        private String projeto;
        /**
         * Per-project amounts: 1 for projects starting with 0 or 9, 2 for odd 1-7, 3 for even 2-8,
         * and 4 their sum.
         */
        private double valor1;
        private double valor2;
        private double valor3;
        private double valor4;
        /**
         * Per-subfunction amounts, with the same column meaning as valor1 to valor4.
         */
        private double soma1;
        private double soma2;
        private double soma3;
        private double soma4;
        /**
         * Per-function amounts, with the same column meaning and repeated on each row of the
         * function.
         */
        private double total1;
        private double total2;
        private double total3;
        private double total4;

        public String getFuncao() {
            return funcao;
        }

        public void setFuncao(String funcao) {
            this.funcao = funcao;
        }

        public String getSubfuncao() {
            return subfuncao;
        }

        public void setSubfuncao(String subfuncao) {
            this.subfuncao = subfuncao;
        }

        public String getId_funcao() {
            return id_funcao;
        }

        public void setId_funcao(String id_funcao) {
            this.id_funcao = id_funcao;
        }

        public String getId_subfuncao() {
            return id_subfuncao;
        }

        public void setId_subfuncao(String id_subfuncao) {
            this.id_subfuncao = id_subfuncao;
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

        public String getId_projeto() {
            return id_projeto;
        }

        public void setId_projeto(String id_projeto) {
            this.id_projeto = id_projeto;
        }

        public String getProjeto() {
            return projeto;
        }

        public void setProjeto(String projeto) {
            this.projeto = projeto;
        }

        public double getSoma1() {
            return soma1;
        }

        public void setSoma1(double soma1) {
            this.soma1 = soma1;
        }

        public double getSoma2() {
            return soma2;
        }

        public void setSoma2(double soma2) {
            this.soma2 = soma2;
        }

        public double getSoma3() {
            return soma3;
        }

        public void setSoma3(double soma3) {
            this.soma3 = soma3;
        }

        public double getTotal1() {
            return total1;
        }

        public void setTotal1(double total1) {
            this.total1 = total1;
        }

        public double getTotal2() {
            return total2;
        }

        public void setTotal2(double total2) {
            this.total2 = total2;
        }

        public double getTotal3() {
            return total3;
        }

        public void setTotal3(double total3) {
            this.total3 = total3;
        }

        /**
         * Set by getRelatorio to soma1 + soma2 + soma3.
         */
        public double getSoma4() {
            return soma4;
        }

        public void setSoma4(double soma4) {
            this.soma4 = soma4;
        }

        /**
         * Set by getRelatorio to total1 + total2 + total3.
         */
        public double getTotal4() {
            return total4;
        }

        public void setTotal4(double total4) {
            this.total4 = total4;
        }
    }
    //</editor-fold>
}
