/*
 * Builds and shows the Anexo II expense report, broken down by budget unit, for one or more organs
 * in the current exercise. The constructor opens a progress dialog owned by the caller's dialog.
 * exibirRelatorio calls getDados, which runs the expense query, advances that dialog and returns
 * Despesa beans with running subtotals per unit and level. It then reads the configured organ for
 * the header, lists the names of all selected organs, fills the compiled template from the
 * classpath, and shows a viewer or prints. The progress dialog is disposed after the fill attempt,
 * including when that attempt fails.
 */
package relatorio.balanco;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Image;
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
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Classe que gera o relatório do Anexo II da despesa do balanço, agrupado por unidade.
 */
public class RptAnexoII_despesa {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Inserted verbatim into two IN (...) clauses, the organ-name query and the expense query, so
     * it must already be a valid SQL list of organ ids.
     */
    private String orgaos = "";
    private Boolean visualizar = true;

    public RptAnexoII_despesa(Dialog pai, Acesso acesso, String orgaos, Boolean visualizar) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.orgaos = orgaos;
        // The dialog is painted immediately so its label is visible before the blocking query and
        // fill work starts on the same thread.
        progresso = new DlgProgresso(pai, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }

    public void exibirRelatorio() {
        Image imagem = null;
        Object relatorio = null;
        String municipio = "";
        String estado = "";
        String nomeOrgao = "";
        String nomeOrgaoRel = "";
        byte[] brasao = null;
        List listaDados = getDados();
        JRBeanCollectionDataSource jrDados = new JRBeanCollectionDataSource(listaDados);
        String data = "" + Util.parseSqlToBrDate(new Date());

        String sql = "";
        // The crest, city and state always come from the configured organ, whichever organs are
        // selected in orgaos.
        sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

        ResultSet rsOrgao = acesso.getQuery(sql);
        try {
            rsOrgao.next();
            nomeOrgao = Util.mascarar("##.##.##", rsOrgao.getString(1));
            nomeOrgaoRel = nomeOrgao + " - " + rsOrgao.getString(2);
            brasao = rsOrgao.getBytes(3);
            municipio = rsOrgao.getString(4);
            estado = rsOrgao.getString(5);
            // The statement is closed only when every read succeeds; if next() finds no row, the
            // getString call throws first, and the header fields stay empty with brasao null.
            rsOrgao.getStatement().close();
        } catch (Exception err) {
            System.out.println("Falha ao obter orgao. " + err);
        }

        ImageIcon iconImage = new ImageIcon();
        if (brasao != null) {
            iconImage.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }

        // Every selected organ is added to one text block. Each line is the masked id, " - ", the
        // name and a line break, so the header can list several organs.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgaos + ")";
        rsOrgao = acesso.getQuery(sql);
        String nome = "";
        try {
            while (rsOrgao.next()) {
                nome += Util.mascarar("##.##.##", rsOrgao.getString(1));
                nome += " - " + rsOrgao.getString(2) + "\n";
            }
        } catch (Exception err) {
            System.out.println("Falha ao obter orgao. " + err);
        }

        Map parametros = new HashMap();
        parametros.put("municipio", municipio);
        // Holds the multi-line list of selected organs, empty if the query fails or finds none.
        parametros.put("nome_orgao", nome);
        parametros.put("estado", estado);
        parametros.put("logo", iconImage.getImage());
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", data);
        // The exercise is passed as text because the template reads it as a string parameter.
        parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));

        if (brasao != null) {
            parametros.put("img", relatorio);
        }
        JasperReport relatorioJasper = null;
        JasperPrint impressao = null;
        try {
            // The template is loaded from the classpath; a missing resource or a fill error falls
            // into the catch below.
            impressao = JasperFillManager.fillReport(
                    getClass().getResourceAsStream("/rpt/bal_anexoII_despesa.jasper"), parametros, jrDados);

            if (visualizar) {
                JasperViewer jv = new JasperViewer(impressao, false);
                jv.setVisible(true);
            } else {
                // The progress dialog is hidden before printReport runs without a print dialog.
                progresso.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception err) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.YES_OPTION);
            System.out.println("Falha ao gerar relatorio. " + err);
        }
        progresso.dispose();
    }

    /**
     * The query sums commitment values per unit and elemento across the four-level expense tree.
     * It orders by unit id, then by the labels, all descending, so each unit's rows are
     * contiguous.
     */
    public List getDados() {
        List dados = new ArrayList();
        // Columns 0 to 3 carry the unit id as a prefix so that equal labels in different units
        // compare as different keys. Columns 7 to 10 repeat the same labels without the prefix for
        // display.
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
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND C.NIVEL = 0 AND FH.ID_ORGAO IN (" + orgaos + ")" + "\n"
                + "AND EM.TIPO_DESPESA IN ('EMO', 'EOA')" + "\n"
                + "GROUP BY C.ID_DESPESA, C.NOME,"
                + "\n"
                + "N.ID_DESPESA, N.NOME,"
                + "\n"
                + "G.ID_DESPESA, G.NOME,"
                + "\n"
                + "E.ID_DESPESA, E.NOME,"
                + "\n"
                + "U.ID_UNIDADE, U.NOME\n"
                + "ORDER BY 6 DESC, 1 DESC, 2 DESC, 3 DESC, 4 DESC";
        System.out.println(sql);
        // Row indexes match the SELECT: 0 to 3 are the prefixed labels, 4 is the sum, 5 and 6 are
        // the unit id and name, and 7 to 10 are the display labels.
        Vector v = acesso.getMatrizPura(sql);
        // With no rows the maximum becomes -1; the loop then does not run and the list is empty.
        progresso.setMaxProgress(v.size() - 1);

        // Only slots 0 to 3 of soma drive the bean values. ant keeps the previous row's label per
        // level.
        double soma[] = new double[6];
        String ant[] = new String[6];
        for (int i = 0; i < v.size(); i++) {
            progresso.setProgress(i);
            Despesa despesa = new Despesa();
            Object vetor[] = (Object[]) v.get(i);
            // Because the label includes the unit id, a new unit always restarts the sums. For
            // example, unit 01 rows with values 8 and then 2 under one categoria give soma[0] of 8
            // and then 10. The first unit 02 row starts again from its own value.
            if (!vetor[0].toString().equals(ant[0])) {
                soma[0] = Util.extrairDouble(vetor[4]);
                ant[0] = vetor[0].toString();
                ant[5] = vetor[5].toString();
            } else {
                soma[0] += Util.extrairDouble(vetor[4]);
            }

            if (!vetor[1].toString().equals(ant[1])) {
                soma[1] = Util.extrairDouble(vetor[4]);
                ant[1] = vetor[1].toString();
                ant[5] = vetor[5].toString();
            } else {
                soma[1] += Util.extrairDouble(vetor[4]);
            }
            if (!vetor[2].toString().equals(ant[2])) {
                soma[2] = Util.extrairDouble(vetor[4]);
                ant[2] = vetor[2].toString();
                ant[5] = vetor[5].toString();
            } else {
                soma[2] += Util.extrairDouble(vetor[4]);
            }
            if (!vetor[3].toString().equals(ant[3])) {
                soma[3] = Util.extrairDouble(vetor[4]);
                ant[3] = vetor[3].toString();
                ant[5] = vetor[5].toString();
            } else {
                soma[3] += Util.extrairDouble(vetor[4]);
            }

            // The unit label is the id and name separated by one space. This is the outermost
            // grouping key the template can use.
            despesa.setUnidade(vetor[5].toString() + " " + vetor[6].toString());
            despesa.setCategoria(vetor[0].toString());
            despesa.setNatureza(vetor[1].toString());
            despesa.setGrupo(vetor[2].toString());
            despesa.setElemento(vetor[3].toString());

            // These unprefixed labels are what the report prints, while the prefixed fields above
            // keep groups apart per unit.
            despesa.setCategoria_visualizar(vetor[7].toString());
            despesa.setNatureza_visualizar(vetor[8].toString());
            despesa.setGrupo_visualizar(vetor[9].toString());
            despesa.setElemento_visualizar(vetor[10].toString());

            despesa.setVal1(soma[0]);
            despesa.setVal2(soma[1]);
            despesa.setVal3(soma[2]);
            despesa.setVal4(soma[3]);
            // Inserting at index 0 reverses the descending order into ascending order, so the
            // first row of each group in the list carries the group's completed sum.
            dados.add(0, despesa);
        }
        return dados;
    }

    /**
     * This bean is read by JRBeanCollectionDataSource through its getters; the *_visualizar
     * accessors expose the display labels under those property names.
     */
    public class Despesa {

        /**
         * Formatted as unit id, a space, and unit name.
         */
        private String unidade;
        private String categoria;
        private String natureza;
        private String grupo;
        private String elemento;

        /**
         * These are the labels without the unit prefix, meant for display.
         */
        private String categoriaVisualizar;
        private String naturezaVisualizar;
        private String grupoVisualizar;
        private String elementoVisualizar;

        /**
         * These are the running sums for categoria, natureza, grupo and elemento, in that order.
         * Each is complete only on the first row of its group in the returned list.
         */
        private double valor1;
        private double valor2;
        private double valor3;
        private double valor4;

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
            return valor1;
        }

        public void setVal1(double operacao) {
            this.valor1 = operacao;
        }

        public double getVal2() {
            return valor2;
        }

        public void setVal2(double operacao) {
            this.valor2 = operacao;
        }

        public double getVal3() {
            return valor3;
        }

        public void setVal3(double consolidado) {
            this.valor3 = consolidado;
        }

        public double getVal4() {
            return valor4;
        }

        public void setVal4(double consolidado) {
            this.valor4 = consolidado;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public String getCategoria_visualizar() {
            return categoriaVisualizar;
        }

        public void setCategoria_visualizar(String categoria_visualizar) {
            this.categoriaVisualizar = categoria_visualizar;
        }

        public String getNatureza_visualizar() {
            return naturezaVisualizar;
        }

        public void setNatureza_visualizar(String natureza_visualizar) {
            this.naturezaVisualizar = natureza_visualizar;
        }

        public String getGrupo_visualizar() {
            return grupoVisualizar;
        }

        public void setGrupo_visualizar(String grupo_visualizar) {
            this.grupoVisualizar = grupo_visualizar;
        }

        public String getElemento_visualizar() {
            return elementoVisualizar;
        }

        public void setElemento_visualizar(String elemento_visualizar) {
            this.elementoVisualizar = elemento_visualizar;
        }
    }
}
