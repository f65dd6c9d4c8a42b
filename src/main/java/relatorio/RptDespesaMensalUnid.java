/*
 * Builds and shows a monthly expense report per executing budget unit, where each row holds one
 * sub-element's totals for the twelve months. The constructor stores the filters and opens a
 * progress dialog at once. exibirRelatorio then calls getRelatorio, which runs one grouped query
 * for the rows and calls getEmpenhado once per month for each row. The resulting Tabela beans feed
 * a compiled JasperReports template, together with header parameters read from CONTABIL_ORGAO.
 * When _pago is true, the monthly amounts are payment values instead of commitment values.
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

public class RptDespesaMensalUnid {
    private Acesso _acesso;
    private DlgProgresso _progresso;
    private String _titulo = "";    
    /**
     * Here the month only picks the month name shown in the subtitle; neither query in this class
     * filters on it.
     */
    private int _mes;
    
    /**
     * The ficha range is applied only when both _fichaInicio and _fichaFim are non-null. This
     * holds in both queries and in the subtitle, so a single bound alone is ignored.
     */
    private String _fichaInicio;
    private String _fichaFim;
    private String _elemento;
    private String _subelemento;
    /**
     * A null or "0" code drops the parent-unit filter from the row query. The subtitle still names
     * the unit for any non-null code, including "0".
     */
    private String _codigoUnidade;
    private String _subtitulo = "";
    private String _nomeUnidade;
    /**
     * True opens the report in a viewer window; false sends it straight to the printer.
     */
    private Boolean _imprimir = true;
    /**
     * Chooses between committed values (false) and paid values (true), both for the title and for
     * the monthly sums in getEmpenhado.
     */
    private boolean _pago;

    /**
     * Besides storing the filters, the constructor shows the progress dialog right away. The
     * dialog stays open until exibirRelatorio disposes it.
     */
    public RptDespesaMensalUnid(Acesso acesso, Boolean imprimir, int mes,
    String fichaInicio,
    String fichaFim,
    String elemento,
    String subelemento, String codigoUnidade, String nomeUnidade, boolean pago) {
        _acesso = acesso;
        _imprimir = imprimir;
        _mes = mes;
        _fichaInicio = fichaInicio;
        _fichaFim = fichaFim;
        _elemento = elemento;
        _subelemento = subelemento;
        _codigoUnidade = codigoUnidade;
        _nomeUnidade = nomeUnidade;
        _pago = pago;

        _progresso = new DlgProgresso(null);
        _progresso.getLabel().setText("Preparando relatório...");
        _progresso.setMinProgress(0);
        _progresso.setVisible(true);
        // Painting immediately lets the "Preparing report" text appear before the blocking queries
        // that follow hold up the thread.
        _progresso.update(_progresso.getGraphics());
    }

    /**
     * Runs the row queries first, then reads the organ header and assembles the parameter map. It
     * fills the template and then either views or prints it. The progress dialog is disposed at
     * the end on every path, including a failed fill.
     */
    public void exibirRelatorio() {
        Object img = null;
        String municipio = null;
        String uf = null;
        Object secretaria = null;
        String orgao = null;

        Map hashMap = new HashMap();
        // Rows are built before anything else, so the progress bar advances during the per-month
        // queries.
        List lista = getRelatorio(hashMap);
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO "
                + "FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        EddyDataSource.Query query = _acesso.newQuery(sql);
        byte b[] = null;
        try {
            // Only the first matching organ row is read. If the query throws, the header fields
            // stay null and b stays null, so no logo parameter is added.
            query.next();
            orgao = query.getString(1);
            municipio = query.getString(3);
            uf = query.getString(4);
            b = query.getBytes(2);
        } catch (Exception err) {
            System.out.println("Falha ao obter orgao. " + err);
        }

        ImageIcon brasao = new ImageIcon();
        if (b != null) {
            // The BRASAO column's bytes are decoded by the AWT toolkit into the coat-of-arms
            // image.
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(b));
        }

        String usuario = AccountingDialogs.RefData.name + " - "; 
        String data_usuario = usuario + Util.parseSqlToBrDate(new Date());

        // The title reflects the same switch that getEmpenhado uses to sum either commitments or
        // payments.
        if (_pago == false) {
            _titulo = "DEMONSTRAÇÃO MENSAL DA DESPESA EMPENHADA";
        } else {
            _titulo = "DEMONSTRAÇÃO MENSAL DA DESPESA PAGA";
        }

        hashMap.put("municipio", municipio);
        if (b != null) {
            hashMap.put("logo", brasao.getImage());
        }
        hashMap.put("orgao", orgao);
        hashMap.put("empresa", AccountingDialogs.getPartnerDescription());
        hashMap.put("usuario_data", data_usuario);
        hashMap.put("estado", uf);
        hashMap.put("setor", secretaria);
        hashMap.put("unidade", _nomeUnidade);
        hashMap.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        hashMap.put("titulo", _titulo);
        
        String mes = "Todos";
        switch (_mes) {
            case 1:
                mes = "Janeiro";
                break;
            case 2:
                mes = "Fevereiro";
                break;
            case 3:
                mes = "Março";
                break;
            case 4:
                mes = "Abril";
                break;
            case 5:
                mes = "Maio";
                break;
            case 6:
                mes = "Junho";
                break;
            case 7:
                mes = "Julho";
                break;
            case 8:
                mes = "Agosto";
                break;
            case 9:
                mes = "Setembro";
                break;
            case 10:
                mes = "Outubro";
                break;
            case 11:
                mes = "Novembro";
                break;
            case 12:
                mes = "Dezembro";
                break;
        }
        // Each part ends with " - " so that the trailing three characters can be cut afterwards.
        // Example: with month 3, unit name "Saúde" and no other filters, the text becomes "Mes de
        // Corte: Março - Unidade: Saúde - " and is then trimmed to "Mes de Corte: Março - Unidade:
        // Saúde".
        _subtitulo += "Mes de Corte: " + mes + " - ";
        if (_codigoUnidade != null) {
            _subtitulo += "Unidade: " + _nomeUnidade + " - ";
        }
        if (_elemento != null) {
            _subtitulo += "Elemento: " + _elemento + " - ";
        }
        if (_subelemento != null) {
            _subtitulo += "Sub-elemento: " + _subelemento + " - ";
        }

        if (_fichaInicio != null && _fichaFim != null) {
            _subtitulo += "Fichas: " + _fichaInicio + " à " + _fichaFim + " - ";
        }
        // remove o separador " - " final
        if (_subtitulo.length() > 0) {
            _subtitulo = _subtitulo.substring(0, _subtitulo.length() - 3);
        }
        hashMap.put("subTitulo", _subtitulo);
        if (b != null) {
            hashMap.put("img", img);
        }

        JasperPrint jasperPrint = null;
        try {
            // The compiled template is loaded from the classpath. Its parameter names must match
            // the keys put into hashMap above.
            jasperPrint = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/despesamensalunidade.jasper"), hashMap, ds);

            if (_imprimir) {
                // Passing false keeps the application running when the viewer window is closed.
                JasperViewer viewer = new JasperViewer(jasperPrint, false);
                viewer.setVisible(true);
            } else {
                _progresso.setVisible(false);
                // The progress dialog is hidden before printing. The false argument prints without
                // showing a print dialog.
                JasperPrintManager.printReport(jasperPrint, false);
            }                                        
        } catch (Exception err) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + err);
        }

        _progresso.dispose();
    }

    /**
     * Produces one Tabela per executing unit and sub-element pair, in unit and then expense-code
     * order. Every row costs twelve more queries through getEmpenhado, so 50 rows mean 600 extra
     * round trips.
     */
    public List getRelatorio(Map hashMap) {
        List lista = new ArrayList();                                                
        
        // The unit filter matches the parent unit UA, so choosing a unit brings in every executing
        // unit beneath it. Element and sub-element are matched as suffixes: elemento "39" becomes
        // LIKE '%39', which keeps any code ending in 39. Only commitment types 'EMO' and 'EOA' are
        // included. Rows are grouped per executing unit and sub-element.
        String sql = "SELECT UE.ID_UNIDADE, UE.NOME AS EXECUTORA, D.ID_DESPESA, D.NOME, SUM(E.VALOR) AS EMPENHADO, E.ID_ORGAO, E.ID_SUBELEMENTO" +
                    "\nFROM CONTABIL_EMPENHO E" +
                    "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO" +
                    "\nINNER JOIN CONTABIL_UNIDADE UE ON UE.ID_UNIDADE = FH.ID_UNIDADE AND UE.ID_EXERCICIO = FH.ID_EXERCICIO" +
                    "\nINNER JOIN CONTABIL_UNIDADE UA ON UA.ID_UNIDADE = UE.ID_PARENTE AND UA.ID_EXERCICIO = UE.ID_EXERCICIO" +
                    "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO" +
                    "\n INNER JOIN CONTABIL_DESPESA EL ON EL.ID_REGDESPESA=D.ID_PARENTE" +           
                    "\nWHERE E.ID_EXERCICIO = " + AccountingDialogs.exercicio + 
                    " AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
                   
                    "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA')  " +
                    (_codigoUnidade == null || _codigoUnidade.equals("0")  ? "" : "\nAND UA.ID_UNIDADE="+Util.quotarStr(_codigoUnidade))+
                    (_fichaInicio == null || _fichaFim == null ? "" : "\nAND E.ID_FICHA BETWEEN " + Util.quotarStr(_fichaInicio) + " AND " + Util.quotarStr(_fichaFim)) +
                    (_elemento == null ? "" : "\nAND EL.ID_DESPESA LIKE " + Util.quotarStr("%" + _elemento)) +
                    (_subelemento == null ? "" : "\nAND D.ID_DESPESA LIKE " + Util.quotarStr("%" + _subelemento)) +
                    "\nGROUP BY UE.ID_UNIDADE, UE.NOME, D.ID_DESPESA, D.NOME, E.ID_ORGAO, E.ID_SUBELEMENTO" +
                    "\nORDER BY UE.ID_UNIDADE, D.ID_DESPESA";
        System.out.println(sql);
        EddyDataSource.Query query = _acesso.newQuery(sql);
        // The maximum is the row count, and progress is set before cont is incremented. The bar
        // therefore reaches at most rowCount minus one.
        _progresso.setMaxProgress(query.getRowCount());

        int cont = 0;
        while (query.next()) {
            _progresso.setProgress(cont);
            cont++;

            Tabela tabela = new Tabela();
            // The unit id and the expense id are formatted with different mask patterns, and each
            // is then followed by its name.
            tabela.setExecutora(Util.mascarar("##.##.##",query.getString("ID_UNIDADE")) + " " + query.getString("EXECUTORA"));
            tabela.setNome(Util.mascarar("#.#.##.##",query.getString("ID_DESPESA")) + " " + query.getString("NOME"));
            // ID_SUBELEMENTO and ID_UNIDADE come from the current grouped row. Each month's value
            // is therefore scoped to exactly that executing unit and sub-element.
            tabela.setVl_jan(getEmpenhado(query.getString("ID_SUBELEMENTO"), 1, query.getString("ID_UNIDADE")));
            tabela.setVl_fev(getEmpenhado(query.getString("ID_SUBELEMENTO"), 2, query.getString("ID_UNIDADE")));
            tabela.setVl_mar(getEmpenhado(query.getString("ID_SUBELEMENTO"), 3, query.getString("ID_UNIDADE")));
            tabela.setVl_abr(getEmpenhado(query.getString("ID_SUBELEMENTO"), 4, query.getString("ID_UNIDADE")));
            tabela.setVl_mai(getEmpenhado(query.getString("ID_SUBELEMENTO"), 5, query.getString("ID_UNIDADE")));
            tabela.setVl_jun(getEmpenhado(query.getString("ID_SUBELEMENTO"), 6, query.getString("ID_UNIDADE")));
            tabela.setVl_jul(getEmpenhado(query.getString("ID_SUBELEMENTO"), 7, query.getString("ID_UNIDADE")));
            tabela.setVl_ago(getEmpenhado(query.getString("ID_SUBELEMENTO"), 8, query.getString("ID_UNIDADE")));
            tabela.setVl_set(getEmpenhado(query.getString("ID_SUBELEMENTO"), 9, query.getString("ID_UNIDADE")));
            tabela.setVl_out(getEmpenhado(query.getString("ID_SUBELEMENTO"), 10, query.getString("ID_UNIDADE")));
            tabela.setVl_nov(getEmpenhado(query.getString("ID_SUBELEMENTO"), 11, query.getString("ID_UNIDADE")));
            tabela.setVl_dez(getEmpenhado(query.getString("ID_SUBELEMENTO"), 12, query.getString("ID_UNIDADE")));

            lista.add(tabela);
        }
        return lista;
    }

    /**
     * Sums either commitment values or payment values for one sub-element, executing unit and
     * month. It repeats the exercise, organ, expense-type and ficha-range filters of the row
     * query. The element and sub-element LIKE filters are not repeated, because the sub-element id
     * already fixes the row.
     */
    public double getEmpenhado(String ID_SUBELEMENTO, int mes, String unidade) {
        String from = "";
        String valor = "E.VALOR";
        String data = "E.DATA";
        // When _pago is set, the payments are summed by the month of their own date.
        if (_pago == true) {
            // With the payment join, each payment of a commitment counts separately. A commitment
            // paid in two installments adds to the month of each installment's date.
            from = "\nINNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO";
            valor = "P.VALOR";
            data = "P.DATA";
        }
        String sql = "SELECT SUM(" + valor + ")" +
                    "\nFROM CONTABIL_EMPENHO E" +
                    "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON E.ID_FICHA = FH.ID_FICHA AND E.ID_ORGAO = FH.ID_ORGAO AND E.ID_EXERCICIO = FH.ID_EXERCICIO" +
                    "\n INNER JOIN CONTABIL_UNIDADE UE ON UE.ID_UNIDADE = FH.ID_UNIDADE AND UE.ID_EXERCICIO=FH.ID_EXERCICIO" +
                    "\n INNER JOIN CONTABIL_UNIDADE UA ON UA.ID_UNIDADE = UE.ID_PARENTE AND UA.ID_EXERCICIO=UE.ID_EXERCICIO" +
                    "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO" + from +
                    "\nWHERE E.ID_EXERCICIO = " +AccountingDialogs.exercicio +
                    "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA')" +
                    "\nAND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
                    "\nAND FH.ID_UNIDADE = " + Util.quotarStr(unidade) +
                    "\nAND E.ID_SUBELEMENTO = " + ID_SUBELEMENTO +
                    (_fichaInicio == null || _fichaFim == null ? "" : "\nAND E.ID_FICHA BETWEEN " + Util.quotarStr(_fichaInicio) + " AND " + Util.quotarStr(_fichaFim)) +
                    "\nAND EXTRACT(MONTH FROM " + data + ") = " + mes;

        List lista = _acesso.getMatrizPura(sql);
        // An aggregate SUM with no GROUP BY returns a single row, so reading index 0 is enough.
        Object[] linha = (Object[]) lista.get(0);
        return Util.extrairDouble(linha[0]);
    }

    /**
     * Bean handed to JRBeanCollectionDataSource, with one instance per report line. The data
     * source reads fields through the getters, so the template's field names follow the getter
     * names (vl_jan and so on), not the private field names.
     */
    public class Tabela {
        private String nome;
        private String executora;
        private double janeiro;
        private double fevereiro;
        private double marco;
        private double abril;
        private double maio;
        private double junho;
        private double julho;
        private double agosto;
        private double setembro;
        private double outubro;
        private double novembro;
        private double dezembro;

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        /**
         * The private field is named janeiro, but the report sees this property as vl_jan.
         * Renaming the getter would break the template's field lookup.
         */
        public double getVl_jan() {
            return janeiro;
        }

        public void setVl_jan(double janeiro) {
            this.janeiro = janeiro;
        }

        public double getVl_fev() {
            return fevereiro;
        }

        public void setVl_fev(double fevereiro) {
            this.fevereiro = fevereiro;
        }

        public double getVl_mar() {
            return marco;
        }

        public void setVl_mar(double marco) {
            this.marco = marco;
        }

        public double getVl_abr() {
            return abril;
        }

        public void setVl_abr(double abril) {
            this.abril = abril;
        }

        public double getVl_mai() {
            return maio;
        }

        public void setVl_mai(double maio) {
            this.maio = maio;
        }

        public double getVl_jun() {
            return junho;
        }

        public void setVl_jun(double junho) {
            this.junho = junho;
        }

        public double getVl_jul() {
            return julho;
        }

        public void setVl_jul(double julho) {
            this.julho = julho;
        }

        public double getVl_ago() {
            return agosto;
        }

        public void setVl_ago(double agosto) {
            this.agosto = agosto;
        }

        public double getVl_set() {
            return setembro;
        }

        public void setVl_set(double setembro) {
            this.setembro = setembro;
        }

        public double getVl_out() {
            return outubro;
        }

        public void setVl_out(double outubro) {
            this.outubro = outubro;
        }

        public double getVl_nov() {
            return novembro;
        }

        public void setVl_nov(double novembro) {
            this.novembro = novembro;
        }

        public double getVl_dez() {
            return dezembro;
        }

        public void setVl_dez(double dezembro) {
            this.dezembro = dezembro;
        }

        public String getExecutora() {
            return executora;
        }

        public void setExecutora(String executora) {
            this.executora = executora;
        }

    }

}
