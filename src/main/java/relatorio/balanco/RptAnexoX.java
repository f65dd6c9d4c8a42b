/*
 * Builds a revenue report for the selected orgaos and current exercise at three levels of the
 * CONTABIL_RECEITA tree (category, fonte and subalinea), then shows or prints it. It compares
 * ficha amounts (VL_ORCADA plus VL_SUPERAVIT) with posted revenue entries. getDados lists each
 * category/fonte/subalinea combination that has fichas and, for every row, calls getOrcada and
 * getArrecadada once per level. It fills one Receita bean with both amounts, the gap in whichever
 * direction applies, and running totals. exibirRelatorio wraps those beans in a data source, adds
 * header parameters read from CONTABIL_ORGAO, and fills bal_anexoX.jasper.
 */
package relatorio.balanco;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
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

public class RptAnexoX {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Spliced verbatim into every IN (...) clause, so it must be a non-empty comma-separated list
     * of values the database accepts there.
     */
    private String idsOrgaos = "";
    private Boolean visualizar = true;

    /**
     * Shows the progress dialog immediately; getDados advances it and exibirRelatorio disposes it.
     */
    public RptAnexoX(Dialog dialog, Acesso acesso, String ids, Boolean visualizar) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.idsOrgaos = ids;
        progresso = new DlgProgresso(dialog, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }

    public void exibirRelatorio() {
        Image logo = null;
        String municipio = "";
        String nomes = "";

        String estado = "";
        String sql = "";

        // The rows are computed first, so the progress bar moves while the per-row sum queries
        // run.
        List lista = getDados();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        String gerado_por = "";
        // gerado_por stays empty here, so usuario_data carries only the formatted current date.
        String data_hora = gerado_por + Util.parseSqlToBrDate(new Date());

        byte[] imagem = null;
        InputStream img = null;
        sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = acesso.getQuery(sql);
        try {
            // If the configured orgao has no row, getString throws and the catch logs it.
            // municipio, estado and imagem then keep their defaults.
            rs.next();
            String idOrgao = Util.mascarar("##.##.##", rs.getString(1));
            String desc = idOrgao + " - " + rs.getString(2);
            imagem = rs.getBytes(3); // coluna 3 = BRASAO
            municipio = rs.getString(4);
            estado = rs.getString(5);

        } catch (Exception err) {
            System.out.println("Falha ao obter orgao. " + err);
        }
        ImageIcon icon = new ImageIcon();
        if (imagem != null) {
            icon.setImage(Toolkit.getDefaultToolkit().createImage(imagem));
        }

        // Each selected orgao adds one line to nome_orgao: its id formatted with the ##.##.##
        // mask, " - ", its name and a newline.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + idsOrgaos + ")";
        ResultSet rss = acesso.getQuery(sql);
        String organ = "";
        try {
            while (rss.next()) {
                organ += Util.mascarar("##.##.##", rss.getString(1));
                organ += " - " + rss.getString(2) + "\n";
            }
        } catch (Exception err) {
            System.out.println("Falha ao obter orgao. " + err);
        }

        Map map = new HashMap();
        map.put("municipio", municipio);
        map.put("nome_orgao", organ);
        map.put("estado", estado);
        // logo is always put. With no BRASAO bytes the icon holds no image, so the parameter is
        // null.
        map.put("logo", icon.getImage());
        map.put("empresa", AccountingDialogs.getPartnerDescription());
        map.put("usuario_data", data_hora);
        map.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        if (imagem != null) {
            map.put("img", img);
        }

        JasperPrint print = null;
        try {
            // If the template is missing or filling fails, the catch shows an error dialog, and
            // the progress dialog is still disposed afterwards.
            print = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_anexoX.jasper"), map, ds);
            if (visualizar) {
                JasperViewer viewer = new JasperViewer(print, false);
                viewer.setVisible(true);
            } else {
                progresso.setVisible(false);
                JasperPrintManager.printReport(print, false);
            }
        } catch (Exception err) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + err);
        }
        progresso.dispose();
    }

    /**
     * The self-joins walk down CONTABIL_RECEITA by ID_PARENTE and NIVEL: C at 0, SC at 1, F at 2,
     * R at 3, A at 4, SA at 5 and D at 6, and the fichas are matched on D. Because the WHERE
     * clause tests FH columns, only branches with a ficha in the current exercise for the selected
     * orgaos remain. Grouping leaves one row per category/fonte/subalinea triple, ordered by the
     * three "id - name" labels. Columns 4 to 6 carry the bare ids used by the sum methods.
     */
    public List getDados() {
        List lista = new ArrayList();
        String sql = "SELECT C.ID_RECEITA || ' - ' || C.NOME AS CATEGORIA,\n"
                + "F.ID_RECEITA || ' - ' || F.NOME AS FONTE,\n"
                + "SA.ID_RECEITA || ' - ' || SA.NOME AS SUBALINEA,\n"
                + "C.ID_RECEITA, F.ID_RECEITA, SA.ID_RECEITA\n"
                + "FROM CONTABIL_RECEITA C\n"
                + "INNER JOIN CONTABIL_RECEITA SC ON SC.ID_PARENTE = C.ID_REGRECEITA AND SC.NIVEL = 1\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_PARENTE = SC.ID_REGRECEITA AND F.NIVEL = 2\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_PARENTE = F.ID_REGRECEITA AND R.NIVEL = 3\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_PARENTE = R.ID_REGRECEITA AND A.NIVEL = 4\n"
                + "INNER JOIN CONTABIL_RECEITA SA ON SA.ID_PARENTE = A.ID_REGRECEITA AND SA.NIVEL = 5\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_PARENTE = SA.ID_REGRECEITA AND D.NIVEL = 6\n"
                + "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_REGRECEITA = D.ID_REGRECEITA\n"
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND C.NIVEL = 0 AND FH.ID_ORGAO IN (" + idsOrgaos + ")\n"
                + "GROUP BY C.ID_RECEITA, C.NOME,\n"
                + "F.ID_RECEITA, F.NOME,\n"
                + "SA.ID_RECEITA, SA.NOME\n"
                + "ORDER BY 1, 2, 3";

        System.out.println(sql);

        Vector vetor = acesso.getVector(sql);
        // The maximum equals the last loop index: 8 rows give 7.
        progresso.setMaxProgress(vetor.size() - 1);

        // With no rows, a single bean carrying a message in categoria and all amounts at 0 is
        // returned, so the report still has a line to print.
        if (vetor.size() == 0) {
            Receita obj = new Receita();
            obj.setCategoria("NENHUM LANÇAMENTO EFETUADO NO EXERCÍCIO");
            obj.setFonte("");
            obj.setSubalinea("");
            lista.add(obj);
        } else {
            Receita obj;
            double valor1 = 0, valor2 = 0;
            double valor13 = 0;
            double valor14 = 0;
            for (int i = 0; i < vetor.size(); i++) {
                progresso.setProgress(i);
                obj = new Receita();
                Object obs[] = (Object[]) vetor.get(i);
                obj.setCategoria(Util.extrairStr(obs[0]));
                obj.setFonte(Util.extrairStr(obs[1]));
                obj.setSubalinea(Util.extrairStr(obs[2]));
                // idCategoria is the first two characters of the fonte label in obs[1], which
                // begins with F.ID_RECEITA; a label "9210 - X" gives "92". It is passed at every
                // level, but only the subalinea level (nivel 2) reads it.
                double vlCat1 = getOrcada(Util.extrairStr(obs[3]), 0, (Util.extrairStr(obs[1])).substring(0, 2));
                double vlCat2 = getArrecadada(Util.extrairStr(obs[3]), 0, (Util.extrairStr(obs[1])).substring(0, 2));
                obj.setVal1(vlCat1);
                obj.setVal2(vlCat2);
                // Only one of each gap pair is set. With a ficha amount of 100 and a posted amount
                // of 80, val4 becomes 20 and val3 stays 0. With 80 and 100, val3 becomes 20. When
                // the two are equal, val3 is set to 0. The same pattern fills val7/val8,
                // val11/val12 and val15/val16.
                if (vlCat1 > vlCat2) {
                    obj.setVal4(vlCat1 - vlCat2);
                } else {
                    obj.setVal3(vlCat2 - vlCat1);
                }

                // Category and fonte amounts are recomputed on every row, so rows sharing a
                // category or fonte repeat the same values. Each row costs six queries.
                double vlFont1 = getOrcada(Util.extrairStr(obs[4]), 1, (Util.extrairStr(obs[1])).substring(0, 2));
                double vlFont2 = getArrecadada(Util.extrairStr(obs[4]), 1, (Util.extrairStr(obs[1])).substring(0, 2));
                obj.setVal5(vlFont1);
                obj.setVal6(vlFont2);
                if (vlFont1 > vlFont2) {
                    obj.setVal8(vlFont1 - vlFont2);
                } else {
                    obj.setVal7(vlFont2 - vlFont1);
                }

                double vlSalina1 = getOrcada(Util.extrairStr(obs[5]), 2, (Util.extrairStr(obs[1])).substring(0, 2));
                double vlSalina2 = getArrecadada(Util.extrairStr(obs[5]), 2, (Util.extrairStr(obs[1])).substring(0, 2));
                obj.setVal9(vlSalina1);
                obj.setVal10(vlSalina2);
                if (vlSalina1 > vlSalina2) {
                    obj.setVal12(vlSalina1 - vlSalina2);
                } else {
                    obj.setVal11(vlSalina2 - vlSalina1);
                }

                // valor13 and valor14 start at 0 before the loop and only grow, so each row
                // carries the running total of subalinea amounts up to and including itself.
                // Subalinea ficha amounts of 50 and then 30 give val13 values of 50 and then 80,
                // and the last row holds the overall total.
                valor13 += vlSalina1;
                valor14 += vlSalina2;
                obj.setVal13(valor13);
                obj.setVal14(valor14);
                if (valor13 > valor14) {
                    obj.setVal16(valor13 - valor14);
                } else {
                    obj.setVal15(valor14 - valor13);
                }

                lista.add(obj);
            }
        }
        return lista;
    }

    /**
     * Sums CONTABIL_LANCTO_RECEITA.VALOR of types REO and ROA for fichas of the current exercise
     * and selected orgaos, narrowed by nivel: 0 matches category C, 1 matches fonte F and 2
     * matches subalinea S. The join chain D, S, A, R, F, U, C climbs six parents from the ficha's
     * account, which mirrors the levels in getDados. As a result C, F and S here line up with the
     * ids in its columns 4 to 6. Any other nivel adds no filter.
     */
    public double getArrecadada(String idDesdobraRec, int nivel, String idCategoria) {
        String sql = "";
        String filtro = "";
        if (nivel == 0) {
            filtro = " AND C.ID_RECEITA = " + Util.quotarStr(idDesdobraRec);
        } else if (nivel == 1) {
            filtro = " AND F.ID_RECEITA = " + Util.quotarStr(idDesdobraRec);
        } else if (nivel == 2) {
            System.out.println(idCategoria);
            // At the subalinea level the fonte prefix also restricts the sum. If idCategoria
            // starts with "9", only fontes whose id starts with exactly those two characters
            // count, e.g. "92". Otherwise fontes starting with '92' or '95' are excluded, so the
            // same subalinea id is summed separately under those prefixes and under the rest.
            if ((idCategoria.substring(0, 1)).equals("9")) {
                filtro = " AND SUBSTRING(F.ID_RECEITA FROM 1 FOR 2) = '" + idCategoria + "' AND S.ID_RECEITA = " + Util.quotarStr(idDesdobraRec);
            } else {
                filtro = " AND SUBSTRING(F.ID_RECEITA FROM 1 FOR 2) not in ('92', '95') AND S.ID_RECEITA = " + Util.quotarStr(idDesdobraRec);
            }
        }
        sql = "SELECT SUM(LR.VALOR)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON D.ID_PARENTE = S.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA A ON S.ID_PARENTE = A.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA R ON A.ID_PARENTE = R.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA F ON R.ID_PARENTE = F.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA U ON F.ID_PARENTE = U.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA C ON U.ID_PARENTE = C.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_LANCTO_RECEITA LR ON LR.ID_FICHA = FH.ID_FICHA AND LR.ID_ORGAO = FH.ID_ORGAO AND LR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "WHERE LR.TIPO IN ('REO', 'ROA')\n"
                + "AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND FH.ID_ORGAO IN (" + idsOrgaos + ") " + filtro;
        // An aggregate query without GROUP BY returns exactly one row, so element 0 exists. When
        // nothing matches, its value is SQL NULL and is handed to Util.extrairDouble.
        Vector vetor = acesso.getVector(sql);
        Object obs[] = (Object[]) vetor.get(0);
        return Util.extrairDouble(obs[0]);
    }

    /**
     * Applies the same nivel and prefix filters as getArrecadada but sums the fichas themselves,
     * with no join to posted entries, so each ficha counts once. coalesce turns each empty part
     * into 0: VL_ORCADA totalling 1000 with no VL_SUPERAVIT returns 1000 rather than NULL.
     */
    public double getOrcada(String idDesdobraRec, int nivel, String idCategoria) {
        String sql = "";
        String filtro = "";
        if (nivel == 0) {
            filtro = " AND C.ID_RECEITA = " + Util.quotarStr(idDesdobraRec);
        } else if (nivel == 1) {
            filtro = " AND F.ID_RECEITA = " + Util.quotarStr(idDesdobraRec);
        } else if (nivel == 2) {
            System.out.println(idCategoria);
            if ((idCategoria.substring(0, 1)).equals("9")) {
                filtro = " AND SUBSTRING(F.ID_RECEITA FROM 1 FOR 2) = '" + idCategoria + "' AND S.ID_RECEITA = " + Util.quotarStr(idDesdobraRec);
            } else {
                filtro = " AND SUBSTRING(F.ID_RECEITA FROM 1 FOR 2) not in ('92', '95') AND S.ID_RECEITA = " + Util.quotarStr(idDesdobraRec);
            }
        }
        sql = "SELECT coalesce(SUM(FH.VL_ORCADA),0) + coalesce(SUM(FH.VL_SUPERAVIT),0)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON D.ID_PARENTE = S.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA A ON S.ID_PARENTE = A.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA R ON A.ID_PARENTE = R.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA F ON R.ID_PARENTE = F.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA U ON F.ID_PARENTE = U.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA C ON U.ID_PARENTE = C.ID_REGRECEITA\n"
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND FH.ID_ORGAO IN (" + idsOrgaos + ") " + filtro;
        Vector vetor = acesso.getVector(sql);
        Object obs[] = (Object[]) vetor.get(0);
        return Util.extrairDouble(obs[0]);
    }

    /**
     * Values come in groups of four per level: val1 to val4 for category, val5 to val8 for fonte,
     * val9 to val12 for subalinea and val13 to val16 for the running totals. In each group, the
     * first value is the getOrcada amount and the second the getArrecadada amount. The third is
     * the second minus the first when the second is at least the first, and the fourth is the
     * first minus the second when the first is larger. The getter names must match the field names
     * in bal_anexoX.jasper, since the bean data source resolves fields through them.
     */
    public class Receita {

        private String categoria;
        private String fonte;
        private String subalinea;
        private double val1;
        private double val2;
        private double val3;
        private double val4;
        private double val5;
        private double val6;
        private double val7;
        private double val8;
        private double val9;
        private double val10;
        private double val11;
        private double val12;
        private double val13;
        private double val14;
        private double val15;
        private double val16;

        public Receita() {
        }

        public String getCategoria() {
            return categoria;
        }

        public void setCategoria(String categoria) {
            this.categoria = categoria;
        }

        public String getFonte() {
            return fonte;
        }

        public void setFonte(String fonte) {
            this.fonte = fonte;
        }

        public String getSubalinea() {
            return subalinea;
        }

        public void setSubalinea(String subalinea) {
            this.subalinea = subalinea;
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

        public double getVal5() {
            return val5;
        }

        public void setVal5(double val5) {
            this.val5 = val5;
        }

        public double getVal6() {
            return val6;
        }

        public void setVal6(double val6) {
            this.val6 = val6;
        }

        public double getVal7() {
            return val7;
        }

        public void setVal7(double val7) {
            this.val7 = val7;
        }

        public double getVal8() {
            return val8;
        }

        public void setVal8(double val8) {
            this.val8 = val8;
        }

        public double getVal9() {
            return val9;
        }

        public void setVal9(double val9) {
            this.val9 = val9;
        }

        public double getVal10() {
            return val10;
        }

        public void setVal10(double val10) {
            this.val10 = val10;
        }

        public double getVal11() {
            return val11;
        }

        public void setVal11(double val11) {
            this.val11 = val11;
        }

        public double getVal12() {
            return val12;
        }

        public void setVal12(double val12) {
            this.val12 = val12;
        }

        public double getVal13() {
            return val13;
        }

        public void setVal13(double val13) {
            this.val13 = val13;
        }

        public double getVal14() {
            return val14;
        }

        public void setVal14(double val14) {
            this.val14 = val14;
        }

        public double getVal15() {
            return val15;
        }

        public void setVal15(double val15) {
            this.val15 = val15;
        }

        public double getVal16() {
            return val16;
        }

        public void setVal16(double val16) {
            this.val16 = val16;
        }
    }
}
