/*
 * Builds a Jasper "Anexo XVII" floating-debt balance report for the organs in orgaoIds, up to
 * month mes of the current exercise, and shows it or sends it to the printer. The constructor
 * opens a progress dialog first. exibirRelatorio then gets the per-account rows from getRelatorio,
 * which queries getVariacao and getInscricao for each account. It gets the summary parameters r21
 * to r34 from restoPagar, which calls getCancelado, getInscricaoResto, getInscri and
 * getPagtoResto. All queries share orgaoIds, mes and the global exercise, and exibirRelatorio
 * disposes the progress dialog at its end, so each instance serves one report.
 */
package relatorio.balancete;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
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

public class RptBalanceteDividaFlutuante {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Comma-separated organ ids, spliced verbatim inside every IN (...) clause of every query in
     * this class.
     */
    private String orgaoIds;
    /**
     * True opens a JasperViewer window; false sends the filled report straight to the default
     * printer.
     */
    private Boolean visualizar = true;
    /**
     * Month number; every date filter keeps rows whose extracted month is <= mes, so the figures
     * are cumulative from January. It is also cast to byte for Util.getNomeMes.
     */
    private int mes;

    /**
     * The progress dialog is shown before any query runs, and update(getGraphics()) paints it
     * synchronously so the label appears before the blocking database work starts.
     */
    public RptBalanceteDividaFlutuante(Dialog dlg, Acesso acesso, Boolean visualizar, int mes, String orgaoIds) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.orgaoIds = orgaoIds;
        this.mes = mes;

        progresso = new DlgProgresso(dlg, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());

    }

    /**
     * Fills the report in a fixed order: detail rows first, then the header organ, the selected
     * organ list, signatures and restoPagar totals, then fill and show or print.
     */
    public void exibirRelatorio() {

        Object img = null;
        String municipio = null, estado = null, nome_empresa = null, usuario_data_gerou = null, nome_orgao = null, orgao = null;

        // Runs first because it drives the progress bar; the header queries below do not update
        // it.
        List collection = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(collection);

        // The header (name, crest, city, state) comes from the single organ in ConfigData.idOrgao,
        // not from orgaoIds, and only the first row is read.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        EddyDataSource.Query rs = acesso.newQuery(sql);
        byte[] b = null;

        // Any failure here is only logged: orgao, municipio and estado stay null and b stays null,
        // so the logo parameter is simply not put in the map.
        try {
            rs.next();
            orgao = rs.getString(1);
            municipio = rs.getString(3);
            estado = rs.getString(4);

            b = rs.getBytes(2);

        } catch (Exception ex) {
            System.out.println("Falha ao obter orgao. " + ex);
        }

        ImageIcon logo = new ImageIcon();
        if (b != null) {
            logo.setImage(Toolkit.getDefaultToolkit().createImage(b));
        }

        nome_empresa = AccountingDialogs.RefData.name + " - ";
        usuario_data_gerou = nome_empresa + Util.parseSqlToBrDate(new Date());
        // Builds nome_orgao with one line per selected organ: the id masked with "##.##.##", " -
        // ", the name, then a newline.
        String s = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgaoIds + ")";
        rs = acesso.newQuery(s);
        nome_orgao = "";

        try {
            while (rs.next()) {
                nome_orgao += Util.mascarar("##.##.##", rs.getString(1));
                nome_orgao += " - " + rs.getString(2) + "\n";

            }
        } catch (Exception ex) {
            System.out.println("Falha ao obter orgao. " + ex);
        }

        /* Parâmetros. */
        Map mapa = new HashMap();
        Object setor = null;
        mapa.put("municipio", municipio);
        mapa.put("nome_orgao", nome_orgao);
        if (b != null) {
            mapa.put("logo", logo.getImage());
        }
        mapa.put("orgao", orgao);
        mapa.put("empresa", AccountingDialogs.getPartnerDescription());
        mapa.put("usuario_data", usuario_data_gerou);
        mapa.put("estado", estado);
        mapa.put("setor", setor);
        // Produces month name, a single backslash (the escaped literal), then the exercise year.
        mapa.put("exercicio", Util.getNomeMes((byte) mes) + "\\" + String.valueOf(AccountingDialogs.exercicio));

        String assinatura1 = "", assinatura2 = "", assinatura3 = "";
        String cargo1 = "", cargo2 = "", cargo3 = "";

        String sql_assina = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        EddyDataSource.Query rsAssinatura = acesso.newQuery(sql_assina);

        // Unlike the header queries, this block has no try/catch, so a failure on the EXERCICIO
        // row propagates out of exibirRelatorio before the report is filled.
        rsAssinatura.next();
        assinatura1 = rsAssinatura.getString("ASSINATURA1");
        cargo1 = rsAssinatura.getString("CARGO_ASSINA1");
        assinatura2 = rsAssinatura.getString("ASSINATURA2");
        cargo2 = rsAssinatura.getString("CARGO_ASSINA2");
        assinatura3 = rsAssinatura.getString("ASSINATURA3");
        cargo3 = rsAssinatura.getString("CARGO_ASSINA3");

        mapa.put("assinatura1", assinatura1);
        mapa.put("cargo_assina1", cargo1);
        mapa.put("assinatura2", assinatura2);
        mapa.put("cargo_assina2", cargo2);
        mapa.put("assinatura3", assinatura3);
        mapa.put("cargo_assina3", cargo3);

        // Adds the summary keys r21–r24 and r31–r34 to the same parameter map the template reads.
        restoPagar(mapa);

        if (b != null) {
            mapa.put("img", img);
        }

        JasperPrint print = null;
        try {
            // The compiled template is loaded from the classpath; any exception while filling,
            // viewing or printing ends in the error dialog and a console log.
            print = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/balancete_anexoXVII.jasper"), mapa, ds);
            if (visualizar) {
                new JasperViewer(print, false).setVisible(true);
            } else {
                // The progress dialog is hidden before printing because printReport with false
                // prints without opening a print dialog.
                progresso.setVisible(false);
                JasperPrintManager.printReport(print, false);

            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + ex);
        }

        // Reached on success and after a caught failure alike, so the dialog closes in both cases.
        progresso.dispose();
    }

    /**
     * Returns one Tabela per account whose ID_PLANO starts with 211 or 112, summing VL_ANTERIOR
     * over extra fichas of the exercise and organs with ID_TITULO other than 1, ordered by account
     * id.
     */
    public List getRelatorio() {
        List col = new ArrayList();
        String sql = "SELECT P.ID_PLANO, P.NOME, P.ID_REGPLANO, SUM(FH.VL_ANTERIOR), P.NATUREZA "
                + "\nFROM CONTABIL_FICHA_EXTRA FH"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO"
                + "\nWHERE FH.ID_TITULO <> 1 AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nAND FH.ID_ORGAO IN (" + orgaoIds + ")"
                + "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '211' OR SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '112')"
                + "\nGROUP BY P.ID_PLANO, P.NOME, P.ID_REGPLANO, P.NATUREZA"
                + "\nORDER BY P.ID_PLANO";
        System.out.println(sql);
        Vector v = acesso.getVector(sql);
        // The max is size-1 so the last index i reaches it exactly; an empty result sets it to -1
        // and the loop never runs.
        progresso.setMaxProgress(v.size() - 1);
        for (int i = 0; i < v.size(); i++) {
            progresso.setProgress(i);
            Object[] l = (Object[]) v.get(i);

            Tabela tabela = new Tabela();
            // Display name is the account id masked as "###.##.##.##", a space, then the account
            // name.
            String s = Util.mascarar("###.##.##.##", Util.extrairStr(l[0])) + " " + Util.extrairStr(l[1]);
            tabela.setNome(s);
            double reemitido = Util.extrairDouble(l[3]);
            // Each row issues three more queries (one here, two in getInscricao), so the cost
            // grows with the number of accounts.
            double cancelado = getVariacao(Util.extrairStr(l[0]));

            double[] arranjo = new double[2];
            // The array allocated above is discarded; getInscricao returns its own two-element
            // array.
            arranjo = getInscricao(Util.extrairStr(l[0]));

            tabela.setVal1(reemitido); // Restos a pagar de exercicios anteriores.
            tabela.setVal2(cancelado); // Variação parcial.
            double inscricao_rec = arranjo[0];
            tabela.setVal3(inscricao_rec); // Inscrição em Restos a Pagar
            double pagamento = arranjo[1];
            tabela.setVal4(pagamento); // Pagamento de Restos
            // Closing balance is opening plus inscription minus payments and variations, e.g. 1000
            // + 300 - (200 + 50) = 1050.
            tabela.setVal5(reemitido + inscricao_rec - (pagamento + cancelado)); // Restos a pagar no exercicio atual

            col.add(tabela);

        }
        return col;
    }

    /**
     * Sums CONTABIL_VARIACAO values of extra fichas mapped to planoId, joined on extra id, organ,
     * exercise and ficha type, up to month mes; the aggregate query yields one row, read at index
     * 0.
     */
    public double getVariacao(String planoId) {
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_VARIACAO V"
                + "\nINNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = V.ID_EXTRA AND FH.ID_ORGAO = V.ID_ORGAO AND FH.ID_EXERCICIO = V.ID_EXERCICIO AND FH.TIPO_FICHA = V.TIPO_FICHA"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO"
                + "\nwhere V.ID_ORGAO IN (" + orgaoIds + ")"
                + "\nand V.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nand extract(month from v.DATA) <= " + mes
                + "\nand P.ID_PLANO = " + Util.quotarStr(planoId);
        System.out.println(sql);
        Vector v = acesso.getMatrizPura(sql);
        Object[] item = (Object[]) v.get(0);
        return Util.extrairDouble(item[0]);
    }

    /**
     * Returns the negated sum (SUM * -1) of variations on fichas with ID_TITULO 1 up to month mes,
     * so a stored total of -80 yields 80. tipo 1 uses the ficha condition without the account
     * join; any other value joins the account table and uses ficha_null. restoPagar passes 1 for
     * r22 and 2 for r32.
     */
    public double getCancelado(int tipo) {
        String ficha_null = "";
        // Exercises before 2013 match only fichas 50 and 54; later exercises also accept account
        // '631990000'.
        if (AccountingDialogs.exercicio < 2013) {
            ficha_null = "V.ID_FICHA IN (50, 54)";
        } else {
            ficha_null = "(p.ID_PLANO IN ( '631990000') or V.ID_FICHA IN (50, 54))";
        }
        String ficha = AccountingDialogs.emptyText;

        String sql = "";
        if (tipo == 1) {
            sql = "SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V "
                    + "\nINNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = V.ID_EXTRA AND FH.TIPO_FICHA = V.TIPO_FICHA AND FH.ID_ORGAO = V.ID_ORGAO AND FH.ID_EXERCICIO = V.ID_EXERCICIO"
                    + "\nWHERE " + ficha + " AND FH.ID_TITULO = 1"
                    + "\nAND V.ID_ORGAO IN (" + orgaoIds + ")"
                    + "\nAND V.ID_EXERCICIO = " + AccountingDialogs.exercicio
                    + "\nand extract(month from v.DATA) <= " + mes;
        } else {
            sql = "SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V "
                    + "\nINNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = V.ID_EXTRA AND FH.TIPO_FICHA = V.TIPO_FICHA AND FH.ID_ORGAO = V.ID_ORGAO AND FH.ID_EXERCICIO = V.ID_EXERCICIO"
                    + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO"
                    + "\nWHERE " + ficha_null + "  AND FH.ID_TITULO = 1"
                    + "\nAND V.ID_ORGAO IN (" + orgaoIds + ")"
                    + "\nAND V.ID_EXERCICIO = " + AccountingDialogs.exercicio
                    + "\nand extract(month from v.DATA) <= " + mes;
        }

        Vector v = acesso.getMatrizPura(sql);
        Object[] item = (Object[]) v.get(0);
        return Util.extrairDouble(item[0]);
    }

    /**
     * Returns {receipts, payments} for one account. Index 0 sums CONTABIL_LANCTO_RECEITA values on
     * fichas of planoId up to month mes. Index 1 sums payments whose empenho points to such a
     * ficha. getRelatorio stores them as val3 and val4.
     */
    public double[] getInscricao(String planoId) {
        double[] resposta = new double[2];
        String sql = "SELECT SUM(R.VALOR)"
                + "\nFROM CONTABIL_LANCTO_RECEITA R"
                + "\nINNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = R.ID_EXTRA AND FH.ID_ORGAO = R.ID_ORGAO AND FH.ID_EXERCICIO = R.ID_EXERCICIO AND FH.TIPO_FICHA = R.TIPO_FICHA"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO"
                + "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nAND R.ID_ORGAO IN (" + orgaoIds + ")"
                + "\nand extract(month from r.DATA) <= " + mes
                + "\nAND P.ID_PLANO = " + Util.quotarStr(planoId);

        Vector v = acesso.getMatrizPura(sql);
        Object[] item = (Object[]) v.get(0);
        resposta[0] = Util.extrairDouble(item[0]);

        // Payments are linked to the account through the empenho's ficha; the month filter applies
        // to the payment date.
        sql = "SELECT SUM(P.VALOR)"
                + "\nFROM CONTABIL_PAGAMENTO P"
                + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO"
                + "\nINNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.TIPO_FICHA = E.TIPO_FICHA"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA PL ON PL.ID_REGPLANO = FH.ID_REGPLANO"
                + "\nWHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nand extract(month from p.DATA) <= " + mes
                + "\nAND FH.ID_ORGAO IN (" + orgaoIds + ")"
                + "\nAND PL.ID_PLANO = " + Util.quotarStr(planoId);

        v = acesso.getMatrizPura(sql);
        item = (Object[]) v.get(0);
        resposta[1] = Util.extrairDouble(item[0]);

        return resposta;
    }

    /**
     * Sums payments up to month mes on empenhos of type EMR, ERA, SER or SRA in the selected
     * organs. pago true keeps only liquidations whose application account is exactly '212160201',
     * false keeps all others; restoPagar stores them as r24 and r34.
     */
    public double getPagtoResto(boolean pago) {
        String sql = "";
        String sql2 = "";

        if (pago) {
            sql2 = "\nand PC.ID_PLANO = '212160201'";
        } else {
            sql2 = "\nand PC.ID_PLANO <> '212160201'";
        }
        sql = "SELECT SUM(P.VALOR)"
                + "\nFROM CONTABIL_PAGAMENTO P"
                + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO"
                + "\nINNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = P.ID_REGEMPENHO"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO"
                + "\nWHERE P.ID_EXERCICIO = " + AccountingDialogs.exercicio + sql2
                + "\nand extract(month from p.DATA) <= " + mes
                + "\nAND E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA') AND E.ID_ORGAO IN (" + orgaoIds + ")";

        Vector v = acesso.getMatrizPura(sql);
        Object[] item = (Object[]) v.get(0);
        return Util.extrairDouble(item[0]);
    }

    /**
     * Liquidated minus paid for EMR and SER empenhos of the exercise, counting liquidations up to
     * month mes. The payment subquery runs per liquidation row and filters by exercise only, not
     * by month. Example: liquidated 500, paid 200 gives 300; COALESCE turns missing sums into
     * 0.00.
     */
    public double getInscricaoResto() {
        String sql = "SELECT "
                + "\nCOALESCE( SUM(L.VALOR), 0.00) - COALESCE( SUM((SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P WHERE E.ID_REGEMPENHO = P.ID_REGEMPENHO "
                + "\nAND P.ID_EXERCICIO <= " + AccountingDialogs.exercicio + ")), 0.00)"
                + "\nFROM CONTABIL_LIQUIDACAO L"
                + "\nJOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO"
                + "\nWHERE E.TIPO_DESPESA IN ('EMR', 'SER') "
                + "\nAND E.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nAND EXTRACT(YEAR FROM l.DATA) <= " + AccountingDialogs.exercicio
                + "\nand extract(month from l.DATA) <= " + mes
                + "\nAND E.ID_ORGAO IN (" + orgaoIds + ")";

        Vector v = acesso.getMatrizPura(sql);
        Object[] item = (Object[]) v.get(0);
        return Util.extrairDouble(item[0]);
    }

    // Inscrição de restos a pagar a partir dos empenhos 'EMR' do exercício sem liquidação.
    public double getInscri() {
        // Only EMR empenhos of the exercise with zero EMR liquidations dated up to the exercise
        // year are summed. Their value is reduced by SER liquidations sharing the same empenho
        // number, exercise and organ, and by their payments; no month filter applies. Example:
        // empenho 1000, SER liquidation 0, payments 0 gives 1000.
        String sql = "\nSELECT "
                + "\nSUM(E.VALOR) - (COALESCE( SUM((SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L"
                + "\nINNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = L.ID_REGEMPENHO"
                + "\nWHERE EE.ID_EMPENHO = E.ID_EMPENHO AND EE.ID_EXERCICIO = E.ID_EXERCICIO AND EE.ID_ORGAO = E.ID_ORGAO "
                + "\nAND EE.TIPO_DESPESA IN ('SER') AND EE.ID_EXERCICIO <= " + AccountingDialogs.exercicio + " AND EXTRACT(YEAR FROM L.DATA) <= " + AccountingDialogs.exercicio + ")), 0.00) +"
                + "\nCOALESCE( ( SUM((SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P WHERE E.ID_REGEMPENHO = P.ID_REGEMPENHO "
                + "\nAND P.ID_EXERCICIO <= " + AccountingDialogs.exercicio + ")"
                + ")), 0.00))"
                + "\nFROM CONTABIL_EMPENHO E"
                + "\nWHERE E.ID_ORGAO IN (" + orgaoIds + ") AND E.TIPO_DESPESA IN ('EMR')"
                + "\nAND E.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nAND (SELECT count(EE.ID_EMPENHO)"
                + "\nFROM CONTABIL_LIQUIDACAO L"
                + "\nINNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = L.ID_REGEMPENHO"
                + "\nWHERE EE.ID_EMPENHO = E.ID_EMPENHO"
                + "\nAND EE.ID_EXERCICIO = E.ID_EXERCICIO"
                + "\nAND EE.ID_ORGAO = E.ID_ORGAO AND EE.TIPO_DESPESA IN ('EMR')"
                + "\nAND EE.ID_EXERCICIO <= " + AccountingDialogs.exercicio + " AND EXTRACT(YEAR FROM L.DATA) <= " + AccountingDialogs.exercicio + ") = 0";

        Vector v = acesso.getMatrizPura(sql);
        Object[] item = (Object[]) v.get(0);
        return Util.extrairDouble(item[0]);

    }

    /**
     * Fills the restos-a-pagar summary keys: r22/r32 cancellations, r21/r31 opening balances,
     * r23/r33 inscriptions and r24/r34 payments, each from its own query.
     */
    public void restoPagar(Map m) {
        String sql = "";
        String sql2 = "";
        String sql3 = "";
        double pagtoResto = 0.00;

        double cancelado_processados = getCancelado(1);

        double cancelado_nProcessados = getCancelado(2);

        m.put("r22", cancelado_processados); // cancelamentos de restos a pagar neste exercicio.
        m.put("r32", cancelado_nProcessados); // cancelamentos de restos a pagar neste exercicio.

        // MES = 0 selects the ledger's opening row for the exercise, so r21 and r31 are balances
        // carried in, not month movements.
        sql2 = "\nWHERE R.MES = 0 and R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        // Balance is credits minus debits, e.g. credits 900 and debits 100 give 800.
        sql3 = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        sql = sql3 + sql2
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '212160201'";
        EddyDataSource.Query rs = acesso.newQuery(sql);
        // The result of next() is not checked; the aggregate query normally returns one row.
        rs.next();
        m.put("r21", rs.getDouble(1)); // restos a pagar de exercicios anteriores processados..

        sql = sql3 + sql2
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '212160202'";
        rs = acesso.newQuery(sql);
        rs.next();
        m.put("r31", rs.getDouble(1)); // restos a pagar de exercicios anteriores nao processados..

        m.put("r23", getInscricaoResto()); // inscricao de restos a pagar neste exercicio.
        m.put("r33", getInscri()); // inscricao de restos a pagar neste exercicio.

        pagtoResto = getPagtoResto(true);
        m.put("r24", pagtoResto); // pagamento de restos a pagar processado.

        pagtoResto = getPagtoResto(false);
        m.put("r34", pagtoResto); // pagamento de restos a pagar nao processado.
    }

    /**
     * Row bean read by JRBeanCollectionDataSource through its getters, so the property names nome
     * and val1 to val5 must match the template's field names.
     */
    public class Tabela {

        private String nome;
        private double val1, val2, val3, val4, val5;

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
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

    }
}
