/*
 * Builds and shows or prints a Jasper "cash flow by resource" report that puts revenue entries
 * beside expense entries for one application code and one organ. The constructor stores the
 * filters and opens a progress dialog at once, so exibirRelatorio must be called afterwards; it
 * disposes of that dialog when it finishes. exibirRelatorio calls getDetalhes, which runs one
 * revenue query and one expense query and merges them row by row into a list of Tabela.
 * SubRptDataSource then feeds that list to the compiled report, mapping each field name to a
 * Tabela getter. The tipo field chooses liquidations (0) or payments (any other value) as the
 * expense source.
 */
package relatorio.tesouraria;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

public class RptFluxoRecurso {
    private Acesso acesso;
    private DlgProgresso progresso;
    private String observacao = "";
    private String dataInicio = "";
    /**
     * When true the filled report opens in a viewer, otherwise it goes straight to the default
     * printer.
     */
    private Boolean visualizar = true;
    private String periodoInicio;
    private String periodoFim;
    private String idAplicacao;
    private String descricao;
    /**
     * Selects the expense query and the column titles: 0 means liquidations, any other value means
     * payments.
     */
    private int tipo;

    /**
     * dataInicio and idAplicacao are later pasted unquoted into SQL, so callers must pass them
     * already written as SQL literals. The progress dialog is shown and repainted here, before any
     * query runs, so it stays visible during the whole of exibirRelatorio.
     */
    public RptFluxoRecurso(Dialog dialog, Acesso acesso, String dataInicio, boolean visualizar, String periodoInicio, String periodoFim, String idAplicacao, String descricao, int i) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.periodoInicio = periodoInicio;
        this.periodoFim = periodoFim;
        this.dataInicio = dataInicio;
        this.idAplicacao = idAplicacao;
        this.descricao = descricao;
        tipo = i;
        progresso = new DlgProgresso(dialog, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }

    /**
     * Fills the header parameters from the organ row and the session data, builds the detail rows
     * through getDetalhes, and fills the report in one pass; the progress dialog is disposed at
     * the end whether the fill succeeded or not.
     */
    public void exibirRelatorio() {
        String gabinete = null;
        String nomeOrgao = "";
        String estado = "";
        String setor = "";
        String empresa = "";
        Map<String, Object> parametros = new HashMap<>();
        // The detail rows are built before the organ query, so both result sets come from the same
        // open Acesso.
        List<Tabela> rpt = getDetalhes();
        SubRptDataSource ds = new SubRptDataSource(rpt);
        String sql =
                "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO "
                        + "FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
                        + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = acesso.getQuery(sql);
        byte[] binario = null;
        try {
            // Only the first organ row is read; if the query fails or returns nothing the
            // exception is logged and the header falls back to empty strings and no logo.
            rs.next();
            String id_orgao =
                    Util.mascarar("##.##.##", rs.getString(1));
            nomeOrgao = id_orgao + " - " + rs.getString(2);
            binario = rs.getBytes(3);
            // This overwrites the masked "id - name" text above, so the "orgao" parameter ends up
            // holding only the name from column 2.
            nomeOrgao = rs.getString(2);
            estado = rs.getString(5);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon logo = new ImageIcon();
        // The logo parameter is added only when the organ row has image bytes, so the report
        // receives no "logo" entry at all for an organ without one.
        if (binario != null) {
            logo.setImage(Toolkit.getDefaultToolkit().createImage(binario));
        }
        String usuario = AccountingDialogs.RefData.name + " - ";
        String usuarioData =
                usuario + Util.parseSqlToBrDate(new Date());
        parametros.put("orgao", nomeOrgao);
        if (binario != null) {
            parametros.put("logo", logo.getImage());
        }
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", usuarioData);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("titulo", "FLUXO DE CAIXA POR RECURSO");
        parametros.put("subtitulo", descricao + " - PERÍODO: " + periodoInicio + " À " + periodoFim);
        // The two titles match the expense query chosen in getDetalhes, which branches on the same
        // tipo value.
        if (tipo == 0) {
            parametros.put("titulo1", "LIQUIDAÇÕES EFETUADAS");
            parametros.put("titulo2", "TOTAL LIQUIDADO");
        } else {
            parametros.put("titulo1", "PAGAMENTOS EFETUADOS");
            parametros.put("titulo2", "TOTAL PAGO");
        }
        gabinete = null;
        try {
            // The compiled layout is loaded from the classpath, so it must be packaged at
            // /rpt/fluxorecurso.jasper.
            JasperPrint print = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/fluxorecurso.jasper"),
                    parametros,
                    ds
            );
            if (visualizar) {
                // The false argument keeps the application running when the viewer window is
                // closed.
                new JasperViewer(print, false).setVisible(true);
            } else {
                progresso.setVisible(true);
                JasperPrintManager printManager = new JasperPrintManager();
                // The false argument prints without showing a printer selection dialog.
                JasperPrintManager.printReport(print, false);
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + ex);
        }
        progresso.dispose();
    }

    /**
     * Runs the revenue query and one of two expense queries, then lays them out side by side:
     * revenue row r fills the revenue fields of one Tabela and expense row r fills the expense
     * fields of a Tabela at its own index. The indexes i and z advance separately, so when one
     * side has more rows the extra rows carry only that side's fields. A final Tabela holding only
     * the two totals is appended.
     */
    public List getDetalhes() {
        int i = 0;
        int z = 0;
        List<Tabela> l = new LinkedList<>();
        // Revenue rows are limited to types REO and ROA, grouped by date, slot and revenue name,
        // and ordered by date then name; the column order here fixes the indices o[0] to o[3] used
        // below.
        String ssql1 =
                "SELECT L.DATA, L.ID_FICHA, S.NOME, SUM(L.VALOR)\n" +
                        "FROM CONTABIL_LANCTO_RECEITA L\n" +
                        "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
                        "LEFT JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                        "WHERE L.TIPO IN ('REO', 'ROA') AND L.DATA BETWEEN " + dataInicio + " AND " +
                        "L.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                        "AND FH.ID_APLICACAO = " + idAplicacao + "\n" +
                        "GROUP BY L.DATA, L.ID_FICHA, S.NOME\n" +
                        "ORDER BY L.DATA, S.NOME";
        Vector<Object[]> receita = acesso.getVector(ssql1);
        Vector<Object[]> despesa;
        if (tipo == 0) {
            // Liquidations of commitments of type EMO or SEO, summed per date, slot, commitment,
            // supplier and expense code; d[4] is the sum and d[5] the expense code shown as
            // subelemento.
            String ssql2 =
                    "SELECT L.DATA, E.ID_FICHA, E.ID_EMPENHO, F.NOME, SUM(L.VALOR), D.ID_DESPESA\n" +
                            "FROM CONTABIL_LIQUIDACAO L\n" +
                            "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
                            "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                            "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                            "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                            "WHERE E.TIPO_DESPESA IN ('EMO', 'SEO') \n" +
                            " AND L.DATA BETWEEN " + dataInicio + " AND " +
                            "E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                            "AND FH.ID_APLICACAO = " + idAplicacao + "\n" +
                            "GROUP BY L.DATA, E.ID_FICHA, E.ID_EMPENHO, F.NOME, D.ID_DESPESA" +
                            "\nORDER BY L.DATA";
            despesa = acesso.getMatrizPura(ssql2);
        } else {
            // Same shape as the liquidation query but summing payments, so the merge loop below
            // reads both with the same column indices.
            String ssql2 =
                    "SELECT P.DATA, E.ID_FICHA, E.ID_EMPENHO, F.NOME, SUM(P.VALOR), D.ID_DESPESA\n" +
                            "FROM CONTABIL_PAGAMENTO P\n" +
                            "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                            "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                            "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                            "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                            "WHERE E.TIPO_DESPESA IN ('EMO', 'SEO') \n" +
                            " AND P.DATA BETWEEN " + dataInicio + " AND " +
                            "P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                            "AND FH.ID_APLICACAO = " + idAplicacao + "\n" +
                            "GROUP BY P.DATA, E.ID_FICHA, E.ID_EMPENHO, F.NOME, D.ID_DESPESA" +
                            "\nORDER BY P.DATA";
            despesa = acesso.getMatrizPura(ssql2);
        }
        progresso.setMaxProgress(receita.size() - 1);
        int c = 0;
        int max;
        // The loop runs to the longer of the two result sets so that neither side is cut short.
        if (receita.size() > despesa.size()) {
            max = receita.size();
        } else {
            max = despesa.size();
        }
        double todoatualreceita = 0;
        double todoatualdespesa = 0;
        for (int r = 0; r < max; r++) {
            progresso.setProgress(r);
            if (r < receita.size()) {
                Object[] o = receita.get(r);
                // Tabela slot i does not exist yet: a filled row is added, followed by an empty
                // one, so the next index already has a Tabela waiting.
                if (l.size() <= i) {
                    Tabela tb = new Tabela();
                    l.add(tb);
                    tb.setData(Util.parseSqlToBrDate(o[0]));
                    tb.setId_ficha(Util.extrairStr(o[1]));
                    tb.setReceita(Util.extrairStr(o[2]));
                    tb.setValor(Util.parseSqlToBrFloat(o[3]));
                    tb = new Tabela();
                    l.add(tb);
                    i++;
                } else {
                    // Slot i already exists, either from the expense side or from the blank row
                    // added earlier. After filling it, a blank row is appended when i reaches the
                    // end, which keeps l.size() greater than both i and z. Example with two
                    // revenue rows and two expense rows: r=0 leaves l at size 2 with i=z=1; at r=1
                    // both sides fill l[1] and one blank l[2] is added.
                    Tabela tb = l.get(i);
                    tb.setData(Util.parseSqlToBrDate(o[0]));
                    tb.setId_ficha(Util.extrairStr(o[1]));
                    tb.setReceita(Util.extrairStr(o[2]));
                    tb.setValor(Util.parseSqlToBrFloat(o[3]));
                    i++;
                    if (i >= l.size()) {
                        tb = new Tabela();
                        l.add(tb);
                    } else {
                        tb = l.get(i);
                    }
                }
                // The total is summed from the raw value, not from the formatted string stored in
                // the row.
                todoatualreceita = todoatualreceita + Util.extrairDouble(o[3]);
            }
            if (r < despesa.size()) {
                Object[] d = despesa.get(r);
                // Mirrors the revenue branch for the expense columns, using its own index z so the
                // two sides do not overwrite each other's fields.
                if (l.size() <= z) {
                    Tabela tb = new Tabela();
                    l.add(tb);
                    tb.setData1(Util.parseSqlToBrDate(d[0]));
                    tb.setId_ficha1(Util.extrairStr(d[1]));
                    tb.setEmpenho(Util.extrairStr(d[2]));
                    tb.setFavorecido(Util.extrairStr(d[3]));
                    tb.setSubelemento(Util.extrairStr(d[5]));
                    tb.setValor1(Util.parseSqlToBrFloat(d[4]));
                    tb = new Tabela();
                    l.add(tb);
                    z++;
                } else {
                    // With 1 revenue row and 3 expense rows, expenses fill l[0], l[1] and l[2],
                    // and a blank l[3] is left before the totals row is appended.
                    Tabela tb = l.get(z);
                    tb.setData1(Util.parseSqlToBrDate(d[0]));
                    tb.setId_ficha1(Util.extrairStr(d[1]));
                    tb.setEmpenho(Util.extrairStr(d[2]));
                    tb.setFavorecido(Util.extrairStr(d[3]));
                    tb.setSubelemento(Util.extrairStr(d[5]));
                    tb.setValor1(Util.parseSqlToBrFloat(d[4]));
                    z++;
                    if (z >= l.size()) {
                        tb = new Tabela();
                        l.add(tb);
                    } else {
                        tb = l.get(z);
                    }
                }
                todoatualdespesa = todoatualdespesa + Util.extrairDouble(d[4]);
            }
        }
        // The totals row has only total and total1 set; all of its string fields are null.
        Tabela tb = new Tabela();
        tb.setTotal(todoatualreceita);
        tb.setTotal1(todoatualdespesa);
        l.add(tb);
        return l;
    }

    /**
     * One report line with two independent halves: data, idFicha, receita and valor belong to the
     * revenue side, while data1, idFicha1, empenho, favorecido, subelemento and valor1 belong to
     * the expense side. Values are kept as the formatted strings the report prints, and only total
     * and total1 are numeric.
     */
    public class Tabela {
        private String data, empenho, idFicha, receita, favorecido, subelemento, idFicha1, valor, valor1;
        private String data1;
        private double total, total1;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getData1() {
            return data1;
        }

        public void setData1(String data1) {
            this.data1 = data1;
        }

        public String getEmpenho() {
            return empenho;
        }

        public void setEmpenho(String empenho) {
            this.empenho = empenho;
        }

        public String getSubelemento() {
            return subelemento;
        }

        public void setSubelemento(String subelemento) {
            this.subelemento = subelemento;
        }

        public String getFavorecido() {
            return favorecido;
        }

        public void setFavorecido(String favorecido) {
            this.favorecido = favorecido;
        }

        public String getId_ficha() {
            return idFicha;
        }

        public void setId_ficha(String id_ficha) {
            this.idFicha = id_ficha;
        }

        public String getId_ficha1() {
            return idFicha1;
        }

        public void setId_ficha1(String id_ficha1) {
            this.idFicha1 = id_ficha1;
        }

        public String getReceita() {
            return receita;
        }

        public void setReceita(String receita) {
            this.receita = receita;
        }

        public String getValor() {
            return valor;
        }

        public void setValor(String valor) {
            this.valor = valor;
        }

        public String getValor1() {
            return valor1;
        }

        public void setValor1(String valor1) {
            this.valor1 = valor1;
        }

        public double getTotal() {
            return total;
        }

        public void setTotal(double total) {
            this.total = total;
        }

        public double getTotal1() {
            return total1;
        }

        public void setTotal1(double total1) {
            this.total1 = total1;
        }
    }

    /**
     * A forward-only cursor over the Tabela list: next moves the index and getFieldValue reads the
     * row at that index, so fields are valid only after next has returned true.
     */
    public class SubRptDataSource implements JRDataSource {
        private List registros;
        /**
         * Starts at -1 so that the first call to next moves to row 0.
         */
        private int indice = -1;

        public SubRptDataSource(List listaDados) {
            this.registros = listaDados;
        }

        public boolean next() throws JRException {
            // The pre-increment means that an empty list yields false on the first call and the
            // report gets no detail rows.
            return (++indice < registros.size());
        }

        /**
         * Matches the report field name exactly; any name not listed here yields null, and total
         * and total1 are returned as boxed Double values.
         */
        public Object getFieldValue(JRField jrField) throws JRException {
            Object valor = null;
            Tabela tr = (Tabela) registros.get(indice);
            if ("data".equals(jrField.getName())) {
                valor = tr.getData();
            } else if ("data1".equals(jrField.getName())) {
                valor = tr.getData1();
            } else if ("receita".equals(jrField.getName())) {
                valor = tr.getReceita();
            } else if ("favorecido".equals(jrField.getName())) {
                valor = tr.getFavorecido();
            } else if ("empenho".equals(jrField.getName())) {
                valor = tr.getEmpenho();
            } else if ("id_ficha".equals(jrField.getName())) {
                valor = tr.getId_ficha();
            } else if ("id_ficha1".equals(jrField.getName())) {
                valor = tr.getId_ficha1();
            } else if ("valor".equals(jrField.getName())) {
                valor = tr.getValor();
            } else if ("valor1".equals(jrField.getName())) {
                valor = tr.getValor1();
            } else if ("total".equals(jrField.getName())) {
                valor = tr.getTotal();
            } else if ("total1".equals(jrField.getName())) {
                valor = tr.getTotal1();
            } else if ("subelemento".equals(jrField.getName())) {
                valor = tr.getSubelemento();
            }
            return valor;
        }
    }
}
