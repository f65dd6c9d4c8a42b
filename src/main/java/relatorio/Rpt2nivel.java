/*
 * Builds a Jasper report that gives budget totals for each function and subfunction row returned
 * by a caller-supplied query, and either shows it on screen or sends it to the printer. The
 * constructor stores the query, subtitle, dates and mode, and opens a progress dialog straight
 * away. exibirRelatorio first calls getRelatorio, which runs the query and fills one map per row
 * by calling the get* sum methods. Each of those methods runs its own SQL, limited to the órgão
 * and exercício held in AccountingDialogs and, in most cases, to the dataInicial–dataFinal range.
 * The list is then filled into relatorioOCA2.jasper along with órgão header parameters, and the
 * dialog is disposed at the end of exibirRelatorio.
 */
package relatorio;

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

public class Rpt2nivel {

    private Acesso acesso;
    /**
     * filtro is the SQL that getRelatorio runs; its third column must be the subfunção id used by
     * every sum query, and subtitulo becomes the report's "subtitulo" parameter.
     */
    private String filtro = "", subtitulo = "", cabecalho = "";
    private DlgProgresso dialogoProgresso;
    /**
     * True opens a JasperViewer window; false prints directly, without showing a print dialog.
     */
    private Boolean visualizar = true;
    /**
     * Each sum method turns these into SQL dates with Util.parseSqlDate for its BETWEEN bounds;
     * getOrcada and the second query in getDotacao do not use them.
     */
    private String dataInicial, dataFinal;

    public Rpt2nivel(Acesso acesso, Boolean visualizar, String filtro, String subtitulo, String dataInicial, String dataFinal) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.filtro = filtro;
        this.subtitulo = subtitulo;

        // The dialog is opened here so it is already visible while getRelatorio runs its many
        // queries; calling update with the dialog's own graphics paints the label immediately.
        dialogoProgresso = new DlgProgresso(null);
        dialogoProgresso.getLabel().setText("Preparando relatório...");
        dialogoProgresso.setMinProgress(0);
        dialogoProgresso.setVisible(true);
        dialogoProgresso.update(dialogoProgresso.getGraphics());

        this.dataInicial = dataInicial;
        this.dataFinal = dataFinal;
    }

    public void exibirRelatorio() {
        byte[] brasao = null;
        String abertura = null;
        String subtitulo_empresa = null, orgao = null;

        // The data list is built before the órgão lookup, so every sum query has finished before
        // the report is filled.
        List relatorio = getRelatorio();
        JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource(relatorio);

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, CNPJ, ENDERECO, CEP "
                + "FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = acesso.getQuery(sql);

        // Only the first row is read: column 1 is the name, column 4 the state and column 2 the
        // coat-of-arms bytes. Any failure, such as an empty result, is only printed, leaves these
        // values null, and the report is still generated.
        try {
            rs.next();
            orgao = rs.getString(1);
            subtitulo_empresa = rs.getString(4);
            brasao = rs.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // brasao
        ImageIcon img = new ImageIcon();
        // The image is created from the raw bytes only when the brasão column was not null.
        if (brasao != null) {
            img.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }


        String cabec = AccountingDialogs.RefData.name + " - ";
        String hj = Util.parseSqlToBrDate(new Date());
        String usuario_data = cabec + hj;

        // The keys must match the parameter names declared in the .jasper template; a key the
        // template does not declare is ignored.
        Map<String, Object> parametro = new HashMap<String, Object>();
        parametro.put("orgao", orgao);
        parametro.put("logo", img.getImage());
        parametro.put("empresa", AccountingDialogs.getPartnerDescription());
        parametro.put("usuario_data", usuario_data);
        parametro.put("setor", null);
        parametro.put("subtitulo", subtitulo);
        parametro.put("empresa", AccountingDialogs.getPartnerDescription());
        // A HashMap keeps only the last value put for a key, so the report gets this usuario_data
        // (today's date followed by the user name) and the same partner description.
        parametro.put("usuario_data", Util.hoje() + " - " + AccountingDialogs.RefData.name);
        parametro.put("ano", String.valueOf(AccountingDialogs.exercicio));
        JasperViewer jViewer = null;
        JasperPrint j = null;

        try {
            // The compiled template is loaded from the classpath. A missing resource or a fill
            // error ends up in the catch below, which shows an error dialog.
            j = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/relatorioOCA2.jasper"),
                    parametro,
                    dataSource);

            if (visualizar) {
                jViewer = new JasperViewer(j, false);
                jViewer.setVisible(true);
            } else {
                // In print mode the progress dialog is hidden before printing starts; in viewer
                // mode it stays open until the dispose below.
                dialogoProgresso.setVisible(false);
                JasperPrintManager.printReport(j, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório: " + e.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e.getMessage());
        }
        // Reached after success and after failure alike, so the dialog opened by the constructor
        // is always closed here.
        dialogoProgresso.dispose();
    }

    //Organiza o relatório para usar o Jasper
    public List getRelatorio() {
        Map<String, Object> hashMap = null;
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        // Each element is an Object[] row from filtro: index 0 is the função text, 1 the subfunção
        // text, and 2 the subfunção id passed to every sum method.
        Vector vetor = acesso.getMatrizPura(filtro);

        //configura o dialogo de progresso
        dialogoProgresso.setMaxProgress(vetor.size() - 1);
        Object[] registro = null;

        for (int i = 0; i < vetor.size(); i++) {
            dialogoProgresso.setProgress(i);
            registro = (Object[]) vetor.get(i);

            hashMap = new HashMap<String, Object>();

            hashMap.put("funcao", Util.extrairStr(registro[0]));
            hashMap.put("subfuncao", Util.extrairStr(registro[1]));
            //calula soma dos creditos e das contas orcadas
            hashMap.put("dotacao", getDotacao(Util.extrairStr(registro[2]), "S"));
            //calula soma das contas orcadas
            hashMap.put("orcado", getOrcada(Util.extrairStr(registro[2])));
            //calula soma das contas empenhadas
            hashMap.put("empenhado", getEmpenhado(Util.extrairStr(registro[2]), "S"));
            //calula soma das contas processadas
            hashMap.put("processado", getLiquidacao(Util.extrairStr(registro[2]), "S"));
            //calula soma das contas pagas
            hashMap.put("pago", getPagamentoF(Util.extrairStr(registro[2]), "S"));
            //calula soma das contas nao excluisvos
            hashMap.put("ocaNaoEx", getNaoExclusivoF(Util.extrairStr(registro[2]), "S"));
            //calula soma das contas excluisvos
            hashMap.put("ocaEx", getExclusivoF(Util.extrairInteiro(registro[2]), "S"));

            // One map per filter row; the keys are the field names the Jasper template reads from
            // the bean collection.
            list.add(hashMap);

        }
        return list;
    }

    /**
     * Sums the budgeted value of every ficha of this subfunção in the current órgão and exercício,
     * with no date or TIPO_FICHA filter. The inner joins leave out fichas whose subfunção has no
     * parent função or whose despesa row is missing.
     */
    public double getOrcada(String id_subfuncao) {
        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_DESPESA FH  \n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + "\nAND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND S.ID_REGFUNCAO = " + id_subfuncao;
        Vector vetor = acesso.getMatrizPura(sql);
        // A SUM without GROUP BY returns exactly one row, so index 0 is always present.
        Object[] registro = (Object[]) vetor.get(0);
        return Util.extrairDouble(registro[0]);
    }

    /**
     * alias chooses which CONTABIL_FUNCAO join is filtered: "S" matches the ficha's own subfunção
     * and "F" its parent função. The result is the credits dated in the range plus the full
     * budgeted amount. For example, 2,000 in credits plus 50,000 budgeted returns 52,000.
     */
    public double getDotacao(String id_subfuncao, String alias) {
        String sqlCampo = "\nAND " + alias + ".ID_REGFUNCAO = " + id_subfuncao;
        String sql = "SELECT SUM(C.VALOR) "
                + " FROM CONTABIL_CREDITO C "
                + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE "
                + "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "and C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND C.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND C.DATA BETWEEN " + Util.parseSqlDate(dataInicial) + " AND " + Util.parseSqlDate(dataFinal)
                + sqlCampo;
        Vector vetor = acesso.getMatrizPura(sql);
        Object[] registro = (Object[]) vetor.get(0);
        double dotacao = Util.extrairDouble(registro[0]);

        // Same scope and ficha types as the credit query, but with no date filter, so the whole
        // budgeted amount is added however narrow the range is.
        sql = "SELECT SUM(FH.VL_ORCADA) "
                + "  FROM CONTABIL_FICHA_DESPESA FH\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE "
                + "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "and FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + sqlCampo;
        vetor = acesso.getMatrizPura(sql);
        registro = (Object[]) vetor.get(0);

        dotacao += Util.extrairDouble(registro[0]);
        return dotacao;
    }

    //Soma valores das Despesas Pagas
    public double getPagamentoF(String id_subfuncao, String alias) {
        String sql = "";
        String sqlCampo = "\nAND " + alias + ".ID_REGFUNCAO = " + id_subfuncao;
        sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E "
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + " AND P.DATA BETWEEN " + Util.parseSqlDate(dataInicial) + " AND " + Util.parseSqlDate(dataFinal)
                + sqlCampo;
        Vector vetor = acesso.getMatrizPura(sql);
        Object[] registro = (Object[]) vetor.get(0);
        return Util.extrairDouble(registro[0]);
    }

    //calula os não exclusivos por subfuncao de ocas
    public double getNaoExclusivoF(String id_subfuncao, String alias) {
        String sql = "";
        String sqlCampo = "\nAND " + alias + ".ID_REGFUNCAO = " + id_subfuncao;
        // Each liquidação row returns VL_EXCLUSIVO percent of its value: VL_EXCLUSIVO 30 on a
        // value of 1,000 gives 300. There is no SUM in the SQL, so the rows are added up in Java
        // below. Only fichas with CRIANCA 'S' and EXCLUSIVO 'N' or null are included.
        sql = "SELECT  (FH.VL_EXCLUSIVO * L.VALOR)/100 FROM CONTABIL_LIQUIDACAO L "
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO "
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH  ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND FH.CRIANCA = 'S' AND (FH.EXCLUSIVO = 'N' OR FH.EXCLUSIVO IS NULL) "
                + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + "\nAND L.DATA BETWEEN " + Util.parseSqlDate(dataInicial) + " and " + Util.parseSqlDate(dataFinal)
                + sqlCampo;

        ResultSet resultSet = acesso.getQuery(sql);
        double valor = 0;
        try {
            // With no rows the result is 0. An exception while reading is swallowed, and the
            // method returns whatever had been added up so far.
            while (resultSet.next()) {
                valor += resultSet.getDouble(1);
            }
        } catch (Exception e) {
        }
        return valor;
    }

    //calula os exclusivos por subfuncao de ocas
    public double getExclusivoF(int id_subfuncao, String alias) {
        // Takes the id as an int and quotes it in the filter. A ficha with EXCLUSIVO null matches
        // only in getNaoExclusivoF.
        String sql = "";
        String sqlCampo = "\nAND " + alias + ".ID_REGFUNCAO = " + Util.quotarStr(id_subfuncao);
        // Unlike getNaoExclusivoF, this sums the full liquidated value with no percentage, and
        // only for fichas marked EXCLUSIVO = 'S'.
        sql = "SELECT SUM(L.VALOR)"
                + "FROM CONTABIL_LIQUIDACAO L "
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO "
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH  ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND FH.CRIANCA = 'S' AND FH.EXCLUSIVO = 'S' "
                + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
                + " AND L.DATA BETWEEN " + Util.parseSqlDate(dataInicial) + " and " + Util.parseSqlDate(dataFinal)
                + sqlCampo;
        Vector vetor = acesso.getMatrizPura(sql);
        // An empty result vector returns 0 instead of reading index 0.
        if (vetor.size() > 0) {
            Object[] registro = (Object[]) vetor.get(0);
            return Util.extrairDouble(registro[0]);
        } else {
            return 0;
        }
    }

    //Soma valores das Despesas empenhadas
    public double getEmpenhado(String id_subfuncao, String alias) {
        String sql = "";
        String sqlCampo = "\nAND " + alias + ".ID_REGFUNCAO = " + id_subfuncao;
        // Counts only the EMO and EOA types, while the other sums also include SEO and SOA. The
        // period is tested on the empenho's own date.
        sql = "SELECT SUM(E.VALOR)\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE E.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nAND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + "\nAND E.DATA BETWEEN " + Util.parseSqlDate(dataInicial) + " and " + Util.parseSqlDate(dataFinal)
                + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA')"
                + sqlCampo;
        Vector vetor = acesso.getMatrizPura(sql);
        Object[] registro = (Object[]) vetor.get(0);
        return Util.extrairDouble(registro[0]);
    }

    //Soma valores das Despesas liquidadads
    public double getLiquidacao(String id_subfuncao, String alias) {
        String sql = "";
        String sqlCampo = "\nAND " + alias + ".ID_REGFUNCAO = " + id_subfuncao;
        // The year is taken from the liquidação date rather than from E.ID_EXERCICIO. A liquidação
        // dated within the range and in the exercício year is therefore counted even if its
        // empenho belongs to a different exercício.
        sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE EXTRACT(YEAR FROM L.DATA) = " + AccountingDialogs.exercicio
                + "\nAND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + "\nAND L.DATA BETWEEN " + Util.parseSqlDate(dataInicial) + " and " + Util.parseSqlDate(dataFinal)
                + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + sqlCampo;
        Vector vetor = acesso.getMatrizPura(sql);
        Object[] registro = (Object[]) vetor.get(0);
        return Util.extrairDouble(registro[0]);
    }
}
