/*
 * Builds a month-by-month expense report for the configured organization and fiscal year, then
 * shows it in a JasperReports viewer or prints it. The constructor stores the filters and opens a
 * progress dialog. exibirRelatorio calls getRelatorio, which lists the distinct expense
 * sub-elements that match the filters and calls getDespesa once per month up to mesCorte, filling
 * one Tabela bean per sub-element. The beans become the report's data source, and the header
 * parameters come from CONTABIL_ORGAO plus a title and subtitle built from the filters. The pago
 * flag switches both the title and the monthly sums between committed amounts and paid amounts.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptDespesaMensal {

    private Acesso acesso;
    private DlgProgresso progresso;
    private String titulo = "";
    private int mesCorte;
    private Boolean preview = true;
    /**
     * The ficha range is applied, both in SQL and in the subtitle, only when fichaInicial and
     * fichaFinal are both non-null.
     */
    private String fichaInicial;
    private String fichaFinal;
    private String elemento;
    private String subElemento;
    /**
     * A null unidade or "0" adds no unit condition to the queries, but any non-null value adds
     * nomeUnidade to the subtitle.
     */
    private String unidade;
    private String subTitulo = "";
    private String nomeUnidade;
    /**
     * When true, getDespesa sums payments by payment date instead of commitments by commitment
     * date, and the title says "PAGA".
     */
    private boolean pago;

    /**
     * The progress dialog is shown before any query runs, because getRelatorio later sets its
     * maximum and advances it row by row on the calling thread.
     */
    public RptDespesaMensal(Acesso acesso, Boolean preview, int mesCorte, String fichaInicial, String fichaFinal,
            String elemento, String subElemento, String unidade, String nomeUnidade, boolean pago) {

        this.acesso = acesso;
        this.preview = preview;
        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        this.mesCorte = mesCorte;
        this.fichaInicial = fichaInicial;
        this.fichaFinal = fichaFinal;
        this.elemento = elemento;
        this.subElemento = subElemento;
        this.unidade = unidade;
        this.nomeUnidade = nomeUnidade;
        this.pago = pago;
        // Paints the dialog immediately, so its text is visible before the blocking report work
        // starts.
        progresso.update(progresso.getGraphics());
    }

    /**
     * getRelatorio runs first, so the progress bar advances during the per-month queries before
     * the organization header is read and the report is filled.
     */
    public void exibirRelatorio() {
        Object logo = null;
        String descricaoOrgao = null;
        String municipio = null;
        String complemento = null;
        Object setor = null;
        Map parameters = new HashMap();
        List temp = getRelatorio(parameters);
        JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource(temp);
        String comandoSql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        EddyDataSource.Query rs = acesso.newQuery(comandoSql);
        byte matrizLogo[] = null;
        try {
            // Any failure reading the organization row is only logged, so the report still fills,
            // with null header values and no logo.
            rs.next();
            descricaoOrgao = rs.getString(1);
            municipio = rs.getString(3);
            complemento = rs.getString(4);
            matrizLogo = rs.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon imgLogo = new ImageIcon();
        // An empty ImageIcon is built either way, but the "logo" parameter is only added when the
        // row supplied image bytes.
        if (matrizLogo != null) {
            imgLogo.setImage(Toolkit.getDefaultToolkit().createImage(matrizLogo));
        }

        String usuario = AccountingDialogs.RefData.name + " - ";
        String usuarioData = usuario + Util.parseSqlToBrDate(new Date());
        if (!pago) {
            titulo = "DEMONSTRAÇÃO MENSAL DA DESPESA EMPENHADA";
        } else {
            titulo = "DEMONSTRAÇÃO MENSAL DA DESPESA PAGA";
        }

        parameters.put("municipio", municipio);
        if (matrizLogo != null) {
            parameters.put("logo", imgLogo.getImage());
        }
        parameters.put("orgao", descricaoOrgao);
        parameters.put("empresa", AccountingDialogs.getPartnerDescription());
        parameters.put("usuario_data", usuarioData);
        parameters.put("estado", complemento);
        parameters.put("setor", setor);
        parameters.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        parameters.put("titulo", titulo);
        String itemMes = "Todos";
        switch (mesCorte) {
            case 1:
                itemMes = "Janeiro";
                break;
            case 2:
                itemMes = "Fevereiro";
                break;
            case 3:
                itemMes = "Março";
                break;
            case 4:
                itemMes = "Abril";
                break;
            case 5:
                itemMes = "Maio";
                break;
            case 6:
                itemMes = "Junho";
                break;
            case 7:
                itemMes = "Julho";
                break;
            case 8:
                itemMes = "Agosto";
                break;
            case 9:
                itemMes = "Setembro";
                break;
            case 10:
                itemMes = "Outubro";
                break;
            case 11:
                itemMes = "Novembro";
                break;
            case 12:
                itemMes = "Dezembro";
                break;
        }
        // Each part ends with " - ". For example, mesCorte 3 and elemento "30" give "Mes de Corte:
        // Março - Elemento: 30 - ", which is trimmed below to "Mes de Corte: Março - Elemento:
        // 30".
        subTitulo += "Mes de Corte: " + itemMes + " - ";
        if (unidade != null) {
            subTitulo += "Unidade: " + nomeUnidade + " - ";
        }
        if (elemento != null) {
            subTitulo += "Elemento: " + elemento + " - ";
        }
        if (subElemento != null) {
            subTitulo += "Sub-elemento: " + subElemento + " - ";
        }
        if (fichaInicial != null && fichaFinal != null) {
            subTitulo += "Fichas: " + fichaInicial + " à " + fichaFinal + " - ";
        }
        // remove o separador " - " final
        if (subTitulo.length() > 0) {
            // Three characters is exactly the length of " - ". The length check always passes,
            // because the month part is always appended.
            subTitulo = subTitulo.substring(0, subTitulo.length() - 3);
        }

        parameters.put("subTitulo", subTitulo);
        if (matrizLogo != null) {
            parameters.put("img", logo);
        }
        JasperPrint jasperPrint = null;
        try {
            // The compiled template is loaded from the classpath. Its fields are read from Tabela
            // getters by JRBeanCollectionDataSource, so they must be named nome and vl_jan through
            // vl_dez.
            jasperPrint = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/despesamensal.jasper"), parameters, dataSource);
            if (preview) {
                // Passing false keeps the application running when the viewer window is closed.
                new JasperViewer(jasperPrint, false).setVisible(true);
            } else {
                // The progress dialog is hidden first, and printReport with false sends the report
                // to the default printer without showing a print dialog.
                progresso.setVisible(false);
                JasperPrintManager.printReport(jasperPrint, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Reached on success and on a caught fill or print failure alike. The viewer window stays
        // open on its own after the dialog is disposed.
        progresso.dispose();
    }

    /**
     * Builds one Tabela per distinct sub-element (D.ID_REGDESPESA) that has at least one
     * commitment in this organization and fiscal year. The rows are ordered by sub-element code.
     * The unit filter applies to the parent unit (UA) of the ficha's unit. DISTINCT collapses the
     * join, which would otherwise repeat a sub-element once per matching commitment.
     */
    public List getRelatorio(Map parameters) {
        List resultado = new ArrayList();
        String comandoSql = "SELECT distinct D.ID_DESPESA, D.NOME, D.ID_REGDESPESA\n"
                + "FROM CONTABIL_DESPESA D \n"
                + "INNER JOIN CONTABIL_EMPENHO E ON D.ID_REGDESPESA=E.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON E.ID_FICHA = FD.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_UNIDADE UE ON UE.ID_UNIDADE = FD.ID_UNIDADE AND UE.ID_EXERCICIO=FD.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_UNIDADE UA ON UA.ID_UNIDADE = UE.ID_PARENTE AND UA.ID_EXERCICIO=UE.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA EL ON EL.ID_REGDESPESA=D.ID_PARENTE\n"
                + "WHERE E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + ((this.unidade != null && !this.unidade.equals("0")) ? "\nAND UA.ID_UNIDADE=" + Util.quotarStr(this.unidade) : "")
                + ((this.fichaInicial != null && this.fichaFinal != null) ? "\nAND E.ID_FICHA BETWEEN " + Util.quotarStr(this.fichaInicial) + " AND " + Util.quotarStr(this.fichaFinal) : "")
                + ((this.elemento != null) ? "\nAND EL.ID_DESPESA LIKE '%" + this.elemento.replace("'", "''") + "'" : "")
                + ((this.subElemento != null) ? "\nAND D.ID_DESPESA LIKE '%" + this.subElemento.replace("'", "''") + "'" : "")
                + "\nORDER BY D.ID_DESPESA";

        EddyDataSource.Query rs = acesso.newQuery(comandoSql);
        // The maximum is the number of sub-element rows. Progress is set before the increment, so
        // the last row reports rowCount minus one.
        progresso.setMaxProgress(rs.getRowCount());

        int indice = 0;
        while (rs.next()) {
            progresso.setProgress(indice);
            indice++;
            Tabela tabela = new Tabela();
            // The row label is the masked ID_DESPESA code, a space, then the sub-element name.
            tabela.setNome(Util.mascarar("#.#.##.##", rs.getString("ID_DESPESA")) + " " + rs.getString("NOME"));

            // preenche apenas os meses até o mês de corte
            if (mesCorte > 0) {
                // Each month is a separate getDespesa query keyed by ID_REGDESPESA. With mesCorte
                // 4, a row gets January to April values and May to December keep the double
                // default 0.0.
                tabela.setVl_jan(getDespesa(rs.getString("ID_REGDESPESA"), 1));
            }
            if (mesCorte > 1) {
                tabela.setVl_fev(getDespesa(rs.getString("ID_REGDESPESA"), 2));
            }
            if (mesCorte > 2) {
                tabela.setVl_mar(getDespesa(rs.getString("ID_REGDESPESA"), 3));
            }
            if (mesCorte > 3) {
                tabela.setVl_abr(getDespesa(rs.getString("ID_REGDESPESA"), 4));
            }
            if (mesCorte > 4) {
                tabela.setVl_mai(getDespesa(rs.getString("ID_REGDESPESA"), 5));
            }
            if (mesCorte > 5) {
                tabela.setVl_jun(getDespesa(rs.getString("ID_REGDESPESA"), 6));
            }
            if (mesCorte > 6) {
                tabela.setVl_jul(getDespesa(rs.getString("ID_REGDESPESA"), 7));
            }
            if (mesCorte > 7) {
                tabela.setVl_ago(getDespesa(rs.getString("ID_REGDESPESA"), 8));
            }
            if (mesCorte > 8) {
                tabela.setVl_set(getDespesa(rs.getString("ID_REGDESPESA"), 9));
            }
            if (mesCorte > 9) {
                tabela.setVl_out(getDespesa(rs.getString("ID_REGDESPESA"), 10));
            }
            if (mesCorte > 10) {
                tabela.setVl_nov(getDespesa(rs.getString("ID_REGDESPESA"), 11));
            }
            if (mesCorte > 11) {
                tabela.setVl_dez(getDespesa(rs.getString("ID_REGDESPESA"), 12));
            }
            resultado.add(tabela);
        }
        return resultado;
    }

    /**
     * Bean for one report row: a label plus twelve monthly totals, exposed through getters whose
     * property names are vl_jan to vl_dez. As a non-static inner class it needs an enclosing
     * RptDespesaMensal instance.
     */
    public class Tabela {

        private String nome;
        private double jan, fev, mar, abr, mai, jun, jul, ago, set, out, nov, dez;

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public double getVl_jan() {
            return jan;
        }

        public void setVl_jan(double valor) {
            this.jan = valor;
        }

        public double getVl_fev() {
            return fev;
        }

        public void setVl_fev(double valor) {
            this.fev = valor;
        }

        public double getVl_mar() {
            return mar;
        }

        public void setVl_mar(double valor) {
            this.mar = valor;
        }

        public double getVl_abr() {
            return abr;
        }

        public void setVl_abr(double valor) {
            this.abr = valor;
        }

        public double getVl_mai() {
            return mai;
        }

        public void setVl_mai(double valor) {
            this.mai = valor;
        }

        public double getVl_jun() {
            return jun;
        }

        public void setVl_jun(double valor) {
            this.jun = valor;
        }

        public double getVl_jul() {
            return jul;
        }

        public void setVl_jul(double valor) {
            this.jul = valor;
        }

        public double getVl_ago() {
            return ago;
        }

        public void setVl_ago(double valor) {
            this.ago = valor;
        }

        public double getVl_set() {
            return set;
        }

        public void setVl_set(double valor) {
            this.set = valor;
        }

        public double getVl_out() {
            return out;
        }

        public void setVl_out(double valor) {
            this.out = valor;
        }

        public double getVl_nov() {
            return nov;
        }

        public void setVl_nov(double valor) {
            this.nov = valor;
        }

        public double getVl_dez() {
            return dez;
        }

        public void setVl_dez(double valor) {
            this.dez = valor;
        }
    }

    /**
     * Sums, for one sub-element and one month of the fiscal year, either commitment values
     * (E.VALOR by E.DATA) or, when pago is set, the payments joined to those commitments (P.VALOR
     * by P.DATA). Only commitments of type EMO or EOA count. The unit and ficha filters repeat
     * those of getRelatorio. The elemento and subElemento filters are not repeated here, because
     * idSubelemento already fixes the sub-element.
     */
    public double getDespesa(String idSubelemento, int mes) {
        String tabjoinPag = "";
        String colValor = "E.VALOR";
        String colData = "E.DATA";
        // With the payment join, a commitment that has several payments in the month contributes
        // each payment once, and one without payments contributes nothing.
        if (pago) {
            tabjoinPag = "\nINNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO";
            colValor = "P.VALOR";
            colData = "P.DATA";
        }
        String comandoSql = "SELECT SUM(" + colValor + ")\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON E.ID_FICHA = FD.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + " INNER JOIN CONTABIL_UNIDADE UE ON UE.ID_UNIDADE = FD.ID_UNIDADE AND UE.ID_EXERCICIO=FD.ID_EXERCICIO\n"
                + " INNER JOIN CONTABIL_UNIDADE UA ON UA.ID_UNIDADE = UE.ID_PARENTE AND UA.ID_EXERCICIO=UE.ID_EXERCICIO" + tabjoinPag + "\n"
                + "WHERE E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA') AND EXTRACT(MONTH FROM " + colData + ") = " + mes + "\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "AND E.ID_SUBELEMENTO = " + idSubelemento
                + ((this.unidade != null && !this.unidade.equals("0")) ? "\nAND UA.ID_UNIDADE=" + Util.quotarStr(this.unidade) : "")
                + ((this.fichaInicial != null && this.fichaFinal != null) ? "\nAND E.ID_FICHA BETWEEN " + Util.quotarStr(this.fichaInicial) + " AND " + Util.quotarStr(this.fichaFinal) : "");

        // An aggregate without GROUP BY returns exactly one row even when nothing matches, so
        // get(0) always finds a row. That row holds NULL in that case, and Util.extrairDouble
        // converts it.
        List matriz = acesso.getMatrizPura(comandoSql);
        Object[] colunas = (Object[]) matriz.get(0);
        double valor = Util.extrairDouble(colunas[0]);
        return valor;
    }

    /**
     * Always sums committed values by commitment date, as getDespesa does with pago false. The
     * extra join to CONTABIL_DESPESA also requires the sub-element to exist there.
     */
    public double getEmpenhado(String idSubelemento, int mes) {
        String comandoSql = "SELECT SUM(E.VALOR)\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON E.ID_FICHA = FD.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + " INNER JOIN CONTABIL_UNIDADE UE ON UE.ID_UNIDADE = FD.ID_UNIDADE AND UE.ID_EXERCICIO=FD.ID_EXERCICIO\n"
                + " INNER JOIN CONTABIL_UNIDADE UA ON UA.ID_UNIDADE = UE.ID_PARENTE AND UA.ID_EXERCICIO=UE.ID_EXERCICIO\n"
                + "WHERE E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA')"
                + "\nAND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + "\nAND E.ID_SUBELEMENTO = " + idSubelemento
                + ((this.unidade != null && !this.unidade.equals("0")) ? "\nAND UA.ID_UNIDADE=" + Util.quotarStr(this.unidade) : "")
                + ((this.fichaInicial != null && this.fichaFinal != null) ? "\nAND E.ID_FICHA BETWEEN " + Util.quotarStr(this.fichaInicial) + " AND " + Util.quotarStr(this.fichaFinal) : "")
                + "\nAND EXTRACT(MONTH FROM E.DATA) = " + mes;

        // As in getDespesa, the SUM always yields a single row, whose possibly NULL value is
        // converted by Util.extrairDouble.
        List matriz = acesso.getMatrizPura(comandoSql);
        Object[] colunas = (Object[]) matriz.get(0);
        double valor = Util.extrairDouble(colunas[0]);
        return valor;
    }
}
