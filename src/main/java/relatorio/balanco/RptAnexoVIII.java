/*
 * Builds a JasperReports report of CONTABIL_EMPENHO sums per function and subfunction for a set of
 * orgaos in the current exercise, then either opens it in a viewer or sends it straight to the
 * printer. The constructor shows a progress dialog. exibirRelatorio first calls getRelatorio,
 * which lists every function/subfunction pair that has expense fichas and calls getValorEmpenhado
 * twice per pair to split its total into two groups by application code. The resulting Tabela
 * beans feed the report, and the header parameters come from the configured orgao and the selected
 * orgao list.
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
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptAnexoVIII {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Spliced verbatim into every IN (...) clause, so it must be a non-empty comma-separated list
     * of values the database accepts there.
     */
    private String idsOrgaos = "";
    /**
     * True opens a JasperViewer; false prints directly without a print dialog.
     */
    private Boolean visualizar = true;

    /**
     * The progress dialog is shown here, before any query runs, and painting it through its own
     * Graphics makes the label appear at once. getRelatorio later sets its maximum and position,
     * and exibirRelatorio disposes it at the end.
     */
    public RptAnexoVIII(Dialog dialog, Acesso acesso, String ids, Boolean visualizar) {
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
        String empresa = "";
        String estado = "";
        String setor = "";
        String vigencia = "";
        String sql = "";

        // The rows are computed before the header queries, so the progress bar moves during the
        // per-row sum queries, which are the slow part.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = acesso.getQuery(sql);
        byte[] imagem = null;
        try {
            // If no row matches the configured orgao, getString throws and the catch logs it.
            // municipio, estado and imagem then keep their empty or null defaults, and the report
            // still fills without a crest.
            rs.next();
            String idOrgao = Util.mascarar("##.##.##", rs.getString(1));
            String desc = idOrgao + " - " + rs.getString(2);
            imagem = rs.getBytes(3); // coluna 3 = BRASAO
            municipio = rs.getString(4);
            estado = rs.getString(5);
            rs.getStatement().close();

        } catch (Exception err) {
            System.out.println("Falha ao obter orgao. " + err);
        }
        ImageIcon icon = new ImageIcon();
        // Toolkit.createImage decodes the BRASAO bytes. When the column is null, no image is set
        // and the logo parameter is left out of the map below.
        if (imagem != null) {
            icon.setImage(Toolkit.getDefaultToolkit().createImage(imagem));
        }

        // usuario_data becomes the user name, " - ", and the current date as formatted by
        // Util.parseSqlToBrDate.
        String gerado_por = AccountingDialogs.RefData.name + " - ";
        String data_hora = gerado_por + Util.parseSqlToBrDate(new Date());

        // Each selected orgao adds one line to nome_orgao: its id formatted with the ##.##.##
        // mask, " - ", its name and a newline. Ids "1,2" give two lines.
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
        if (imagem != null) {
            map.put("logo", icon.getImage());
        }
        map.put("empresa", AccountingDialogs.getPartnerDescription());
        map.put("usuario_data", data_hora);
        map.put("estado", estado);
        map.put("setor", setor);
        map.put("exercicio", String.valueOf(AccountingDialogs.exercicio));

        JasperPrint print = null;
        try {
            // The compiled template is loaded from the classpath. If it is missing or filling
            // fails, the catch shows an error dialog and execution still reaches dispose.
            print = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_anexoVIII.jasper"), map,
                    ds);
            if (visualizar) {
                JasperViewer viewer = new JasperViewer(print, false);
                viewer.setVisible(true);
            } else {
                // In print mode the progress dialog is hidden first. printReport's false argument
                // suppresses the print dialog, so the job goes straight to the default printer.
                progresso.setVisible(false);
                JasperPrintManager.printReport(print, false);
            }
        } catch (Exception err) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro",
                    JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + err);
        }
        // Runs after both success and a caught failure, so the progress dialog is closed in either
        // case.
        progresso.dispose();
    }

    /**
     * Lists each distinct function/subfunction pair (F is the CONTABIL_FUNCAO parent of
     * subfunction S) that has an expense ficha in the current exercise for the selected orgaos,
     * ordered by function id and then subfunction id. Each pair then costs two sum queries, so 10
     * pairs mean 20 extra round trips.
     */
    public List getRelatorio() {
        List dados = new ArrayList();
        String sql = "SELECT F.ID_FUNCAO, F.NOME AS FUNCAO, S.ID_FUNCAO AS ID_SUBFUNCAO, S.NOME AS SUB_FUNCAO"
                + " FROM CONTABIL_FICHA_DESPESA FH"
                + " INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"
                + " INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO"
                + " INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE"
                + " WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND FH.ID_ORGAO IN (" + idsOrgaos + ")"
                + " GROUP BY F.ID_FUNCAO, F.NOME, S.ID_FUNCAO, S.NOME "
                + "ORDER BY F.ID_FUNCAO, S.ID_FUNCAO ";

        Vector vetor = acesso.getVector(sql);
        // The maximum equals the last index passed to setProgress: 12 rows give a maximum of 11.
        progresso.setMaxProgress(vetor.size() - 1);
        Tabela obj;
        double emPessoal;
        double emOutras;
        double tot1 = 0;
        double tot2 = 0;
        double tot3 = 0;

        for (int i = 0; i < vetor.size(); i++) {
            progresso.setProgress(i);

            Object obs[] = (Object[]) vetor.get(i);
            obj = new Tabela();

            obj.setId_funcao(Util.extrairStr(obs[0]));
            obj.setFuncao(Util.extrairStr(obs[1]));
            obj.setId_subfuncao(Util.extrairStr(obs[2]));
            obj.setSubfuncao(Util.extrairStr(obs[3]));
            // valor1 uses the "P" filter and valor2 the "V" filter, and valor3 is their sum; for
            // example, 1500.00 and 250.00 give 1750.00.
            emPessoal = getValorEmpenhado(Util.extrairStr(obs[0]), Util.extrairStr(obs[2]), "P");
            emOutras = getValorEmpenhado(Util.extrairStr(obs[0]), Util.extrairStr(obs[2]), "V");
            obj.setValor1(Util.extrairDouble(emPessoal));
            obj.setValor2(Util.extrairDouble(emOutras));
            obj.setValor3(Util.extrairDouble(emPessoal + emOutras));
            dados.add(obj);
        }
        return dados;
    }

    /**
     * Sums EM.VALOR for one function/subfunction pair, counting only rows with TIPO_DESPESA EMO or
     * EOA and fichas of the current exercise and selected orgaos. The tp argument adds the
     * application-code filter.
     */
    private double getValorEmpenhado(String idFuncao, String idSubFuncao, String tp) {
        double total = 0;
        String filtro = "";
        // "P" keeps fichas whose ID_APLICACAO starts with '04', '01' or '1', and "V" keeps the
        // rest. Because these are SQL comparisons, a null ID_APLICACAO matches neither filter. Any
        // other tp adds no filter and returns the unsplit total.
        if (tp.equals("P")) {
            filtro = " AND ((SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 2) = '04') OR (SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 2) = '01') OR (SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 1) = '1'))";
        } else if (tp.equals("V")) {
            filtro = " AND ((SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 2) <> '04') AND (SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 2) <> '01') AND (SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 1) <> '1'))";
        }
        String sql = "SELECT SUM(EM.VALOR) AS TOTAL"
                + " FROM CONTABIL_FICHA_DESPESA FH"
                + " INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO"
                + " INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE"
                + " INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_RECURSO"
                + " INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_FICHA = FH.ID_FICHA AND EM.ID_EXERCICIO = FH.ID_EXERCICIO AND EM.ID_ORGAO = FH.ID_ORGAO"
                + " WHERE F.ID_FUNCAO = " + Util.quotarStr(idFuncao)
                + " AND S.ID_FUNCAO = " + Util.quotarStr(idSubFuncao)
                + " AND EM.TIPO_DESPESA IN ('EMO', 'EOA')"
                + " AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND FH.ID_ORGAO IN (" + idsOrgaos + ")" + filtro;

        ResultSet rs = acesso.getQuery(sql);
        try {
            // SUM over no rows yields SQL NULL, which getDouble reads as 0. A failed query is
            // logged and also returns 0.
            rs.next();
            total = rs.getDouble(1);
            rs.getStatement().close();
        } catch (Exception err) {
            System.out.println("Falha ao obter Total. " + err);
        }
        return total;
    }

    /**
     * JRBeanCollectionDataSource reads report fields through these getters, so the property names
     * (funcao, subfuncao, id_funcao, id_subfuncao, valor1 to valor3) must match the field names in
     * bal_anexoVIII.jasper; renaming a getter breaks that mapping.
     */
    public class Tabela {

        private String funcao;
        private String subfuncao;
        private String idFuncao;
        private String idSubfuncao;
        private double valor1;
        private double valor2;
        private double valor3;

        public Tabela() {
        }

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
            return idFuncao;
        }

        public void setId_funcao(String idFuncao) {
            this.idFuncao = idFuncao;
        }

        public String getId_subfuncao() {
            return idSubfuncao;
        }

        public void setId_subfuncao(String idSubfuncao) {
            this.idSubfuncao = idSubfuncao;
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
    }
}
