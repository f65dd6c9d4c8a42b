/*
 * Builds a Jasper report for one fiscal year from general-ledger balances and shows it in a viewer
 * or sends it to the printer. The constructor stores the connection, month and organ list and
 * opens a progress dialog at once. exibirRelatorio reads the header organ and the exercise's
 * signatures into a parameter map. It then calls dadosAtivo and dadosPassivo, which add one summed
 * balance per account-code prefix, and fills "/rpt/anexo14b.jasper". Every figure reaches the
 * template as a parameter, and the progress dialog is disposed only at the end of exibirRelatorio,
 * so that method is expected to follow construction.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

public class RptAnexoXIVb {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * idOrgaos is pasted verbatim between the parentheses of an SQL IN clause, so it must already
     * be a valid SQL value list for ID_ORGAO.
     */
    private String consulta, idOrgaos;
    private String str = "";
    private double totalAcumulado = 0.00;
    private double totalGeral = 0.00;
    private Boolean visualizar = true;
    /**
     * Upper month bound for every ledger sum and the switch between the MENSAL and ACUMULADO
     * labels.
     */
    private int mes;

    /**
     * visualizar is unboxed in exibirRelatorio, so it must not be null there.
     */
    public RptAnexoXIVb(Acesso acesso, Boolean visualizar, int mes, String idOrgaos) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.mes = mes;
        this.idOrgaos = idOrgaos;
        // The dialog has no owner, and update(getGraphics()) paints it immediately so the label is
        // visible before the blocking queries start on the same thread.
        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }

    public void exibirRelatorio() {
        Object img = null;
        String orgao = null;
        String setor = null;
        String municipio = null;
        String estado = null;
        ImageIcon logo = null;

        // The header uses the single configured organ from AccountingDialogs.ConfigData, while the
        // balances in dadosAtivo and dadosPassivo cover the whole idOrgaos list.
        String consultaOrgao = "SELECT NOME, BRASAO, CIDADE, ESTADO "
                + "FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rst = acesso.getQuery(consultaOrgao);

        byte[] brasao = null;

        // The result of next() is not checked, so a missing organ row throws inside this block.
        // The message is printed and orgao, municipio, estado and brasao stay null; the report is
        // still built with those nulls.
        try {
            rst.next();
            orgao = rst.getString(1);
            municipio = rst.getString(3);
            estado = rst.getString(4);
            brasao = rst.getBytes(2);
        } catch (Exception erro) {
            System.out.println("Falha ao obter orgao. " + erro);
        }

        logo = new ImageIcon();
        // Toolkit.createImage decodes the stored coat-of-arms bytes. When the column is null, the
        // "logo" key is never put, and the template receives no entry for it.
        if (brasao != null) {
            logo.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }

        // cabecalho
        String usuario = AccountingDialogs.RefData.name;
        // Produces a footer text such as "<user name> - <current date>", with the date formatted
        // by Util.parseSqlToBrDate.
        String usuario_data = usuario + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());

        // parametros iniciais
        Map param = new HashMap();
        param.put("municipio", municipio);
        if (brasao != null) {
            param.put("logo", logo.getImage());
        }
        param.put("orgao", orgao);
        param.put("empresa", AccountingDialogs.getPartnerDescription());
        param.put("usuario_data", usuario_data);
        param.put("estado", estado);
        param.put("setor", setor);
        param.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        param.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        // The month is narrowed to byte only to match Util.getNomeMes; values 0 to 12 fit without
        // loss.
        param.put("mes", Util.getNomeMes((byte) mes));

        // Example: mes 3 gives MENSAL, and mes 0 gives ACUMULADO. The ledger filters use R.MES <=
        // mes in both cases.
        if (mes > 0) {
            param.put("referencia", "MENSAL");
        } else {
            param.put("referencia", "ACUMULADO");
        }

        if (brasao != null) {
            param.put("img", img);
        }

        String consultaAssinaturas = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, "
                + "ASSINATURA3, CARGO_ASSINA3 FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;

        // The exercise row is assumed to exist: the boolean from next() is ignored and the six
        // signature columns are read straight after it.
        EddyDataSource.Query rst1 = acesso.newQuery(consultaAssinaturas);
        rst1.next();
        String assinatura1 = rst1.getString("ASSINATURA1");
        String cargo_assina1 = rst1.getString("CARGO_ASSINA1");
        String assinatura2 = rst1.getString("ASSINATURA2");
        String cargo_assina2 = rst1.getString("CARGO_ASSINA2");
        String assinatura3 = rst1.getString("ASSINATURA3");
        String cargo_assina3 = rst1.getString("CARGO_ASSINA3");

        param.put("assinatura1", assinatura1);
        param.put("cargo_assina1", cargo_assina1);

        param.put("assinatura2", assinatura2);
        param.put("cargo_assina2", cargo_assina2);

        param.put("assinatura3", assinatura3);
        param.put("cargo_assina3", cargo_assina3);

        // Both methods write into the same map; the asset figures use keys starting with c and the
        // liability figures keys starting with f, so the call order does not affect the values.
        dadosAtivo(param);
        dadosPassivo(param);

        // The fill runs over this one-row result only to give the template a single detail pass.
        // All monetary values come from the parameters, not from this data source.
        String consulta = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        ResultSet rst2 = acesso.getQuery(consulta);
        JasperPrint impressao = null;
        try {
            JRResultSetDataSource dataSource = new JRResultSetDataSource(rst2);
            // The compiled template is loaded from the classpath. If the resource is absent, the
            // fill fails and the catch block below reports it.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/anexo14b.jasper"), param, dataSource);

            // JasperViewer's false argument keeps the application running when the viewer closes.
            // In the print branch, the dialog is hidden first, and printReport(…, false) prints to
            // the default printer without a print dialog.
            if (visualizar) {
                JasperViewer relatorio = new JasperViewer(impressao, false);
                relatorio.setVisible(true);
            } else {
                progresso.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception erro) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + erro);
        }
        progresso.dispose();
    }

    /**
     * Each block runs one aggregate query for an account-code prefix and stores the result under a
     * fixed c key. Keys c11 to c17, c23 and c24 are seeded with zero first. The other c keys are
     * put only when their query returns a row.
     */
    public void dadosAtivo(Map param) {
        double valor;

        param.put("c11", 0.00);
        param.put("c12", 0.00);
        param.put("c13", 0.00);
        param.put("c14", 0.00);
        param.put("c15", 0.00);
        param.put("c16", 0.00);
        param.put("c17", 0.00);
        param.put("c23", 0.00);
        param.put("c24", 0.00);
        String str = "";

        // R.MES <= mes makes every sum cumulative from the start of the exercise. For example, mes
        // 6 adds months 1 through 6 for each organ in idOrgaos.
        String where = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + idOrgaos + ")";

        // Debit minus credit gives balances with a debit sign. Example: debits of 1000 and credits
        // of 300 give a TOTAL of 700. Because there is no GROUP BY, the query yields one row even
        // when nothing matches, with SUM then NULL.
        String consulta1 = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        // SUBSTRING(… FROM 1 FOR n) compares the first n characters of ID_PLANO, so '11311'
        // matches every account code that begins with those five characters.
        String sql1 = consulta1 + where
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '11311'";
        EddyDataSource.Query rst1 = acesso.newQuery(sql1);
        if (rst1.next()) {
            valor = rst1.getDouble("TOTAL");
            param.put("c11", valor);
        }

        String sql2 = consulta1 + where
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '11313'";
        EddyDataSource.Query rst2 = acesso.newQuery(sql2);
        if (rst2.next()) {
            valor = rst2.getDouble("TOTAL");
            param.put("c12", valor);
        }

        String sql3 = consulta1 + where
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '11316'";
        EddyDataSource.Query rst3 = acesso.newQuery(sql3);
        if (rst3.next()) {
            valor = rst3.getDouble("TOTAL");
            param.put("c13", valor);
        }

        String sql4 = consulta1 + where
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '11318'";
        EddyDataSource.Query rst4 = acesso.newQuery(sql4);
        if (rst4.next()) {
            valor = rst4.getDouble("TOTAL");
            param.put("c14", valor);
        }

        // With IN, both prefixes are summed into the single cell c15, not reported separately.
        String sql5 = consulta1 + where
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('11317', '11319')";
        EddyDataSource.Query rst5 = acesso.newQuery(sql5);
        if (rst5.next()) {
            valor = rst5.getDouble("TOTAL");
            param.put("c15", valor);
        }

        // The four-character prefixes '1138' and '1139' cover every deeper code under them. This
        // differs from the five-character matches above.
        String sql6 = consulta1 + where
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1138', '1139')";
        EddyDataSource.Query rst6 = acesso.newQuery(sql6);
        if (rst6.next()) {
            valor = rst6.getDouble("TOTAL");
            param.put("c16", valor);
        }

        String sql7 = consulta1 + where
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '14212'";
        EddyDataSource.Query rst7 = acesso.newQuery(sql7);
        if (rst7.next()) {
            valor = rst7.getDouble("TOTAL");
            param.put("c17", valor);
        }

        String sql8 = consulta1 + where
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '11312'";
        EddyDataSource.Query rst8 = acesso.newQuery(sql8);
        if (rst8.next()) {
            valor = rst8.getDouble("TOTAL");
            param.put("c18", valor);
        }

        String sql9 = consulta1 + where
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '14211'";
        EddyDataSource.Query rst9 = acesso.newQuery(sql9);
        if (rst9.next()) {
            valor = rst9.getDouble("TOTAL");
            param.put("c19", valor);
        }

        String sql10 = consulta1 + where
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '121'";
        EddyDataSource.Query rst10 = acesso.newQuery(sql10);
        if (rst10.next()) {
            valor = rst10.getDouble("TOTAL");
            param.put("c20", valor);
        }

        // This total is not stored on its own; valor carries it into the next block, and an empty
        // result is replaced by zero.
        String sql11 = consulta1 + where
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '116'";
        EddyDataSource.Query rst11 = acesso.newQuery(sql11);
        if (rst11.next()) {
            valor = rst11.getDouble("TOTAL");
        } else {
            valor = 0.00;
        }

        String sql12 = consulta1 + where
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '12211'";
        EddyDataSource.Query rst12 = acesso.newQuery(sql12);
        if (rst12.next()) {
            // c21 is the '116' total plus the '12211' total; for example, 500 + 200 gives 700. If
            // this query returns no row, c21 is never put, even though the first part was read.
            valor = valor + rst12.getDouble("TOTAL");
            param.put("c21", valor);
        }

        String sql13 = consulta1 + where
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1222'";
        EddyDataSource.Query rst13 = acesso.newQuery(sql13);
        if (rst13.next()) {
            valor = rst13.getDouble("TOTAL");
            param.put("c22", valor);
        }

        String sql14 = consulta1 + where
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1223'";
        EddyDataSource.Query rst14 = acesso.newQuery(sql14);
        if (rst14.next()) {
            valor = rst14.getDouble("TOTAL");
            param.put("c23", valor);
        }

        String sql15 = consulta1 + where
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1224'";
        EddyDataSource.Query rst15 = acesso.newQuery(sql15);
        if (rst15.next()) {
            valor = rst15.getDouble("TOTAL");
            param.put("c24", valor);
        }

        String sql16 = consulta1 + where
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1132', '1225')";
        EddyDataSource.Query rst16 = acesso.newQuery(sql16);
        if (rst16.next()) {
            valor = rst16.getDouble("TOTAL");
            param.put("c25", valor);
        }

        String sql17 = consulta1 + where
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '115'";
        EddyDataSource.Query rst17 = acesso.newQuery(sql17);
        if (rst17.next()) {
            valor = rst17.getDouble("TOTAL");
            param.put("c26", valor);
        }

        String sql18 = consulta1 + where
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '141'";
        EddyDataSource.Query rst18 = acesso.newQuery(sql18);
        if (rst18.next()) {
            valor = rst18.getDouble("TOTAL");
            param.put("c27", valor);
        }

        // As with c21, this total is only carried in valor to be added to the '12215' sum that
        // follows.
        String sql19 = consulta1 + where
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '143'";
        EddyDataSource.Query rst19 = acesso.newQuery(sql19);
        if (rst19.next()) {
            valor = rst19.getDouble("TOTAL");
        } else {
            valor = 0.00;
        }

        String sql20 = consulta1 + where
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '12215'";
        EddyDataSource.Query rst20 = acesso.newQuery(sql20);
        if (rst20.next()) {
            // c28 is the '143' total plus the '12215' total. It is left unset when this second
            // query returns no row.
            valor = valor + rst20.getDouble("TOTAL");
            param.put("c28", valor);
        }

        String sql21 = consulta1 + where
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1429', '1439')";
        EddyDataSource.Query rst21 = acesso.newQuery(sql21);
        if (rst21.next()) {
            valor = rst21.getDouble("TOTAL");
            param.put("c29", valor);
        }

        String sql22 = consulta1 + where
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1431'";
        EddyDataSource.Query rst22 = acesso.newQuery(sql22);
        if (rst22.next()) {
            valor = rst22.getDouble("TOTAL");
            param.put("c30", valor);
        }

        String sql23 = consulta1 + where
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1432'";
        EddyDataSource.Query rst23 = acesso.newQuery(sql23);
        if (rst23.next()) {
            valor = rst23.getDouble("TOTAL");
            param.put("c31", valor);
        }

        String sql24 = consulta1 + where
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1433'";
        EddyDataSource.Query rst24 = acesso.newQuery(sql24);
        if (rst24.next()) {
            valor = rst24.getDouble("TOTAL");
            param.put("c32", valor);
        }

        String sql25 = consulta1 + where
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1438'";
        EddyDataSource.Query rst25 = acesso.newQuery(sql25);
        if (rst25.next()) {
            valor = rst25.getDouble("TOTAL");
            param.put("c33", valor);
        }
    }

    /**
     * Mirrors dadosAtivo with the same month and organ filter, but stores balances under f keys.
     * f16 and f23 are seeded with zero and no query below writes them, so they stay zero; f22 is
     * put only by its own query.
     */
    public void dadosPassivo(Map param) {
        double valor;

        param.put("f11", 0.00);
        param.put("f12", 0.00);
        param.put("f13", 0.00);
        param.put("f14", 0.00);
        param.put("f15", 0.00);
        param.put("f16", 0.00);
        param.put("f17", 0.00);
        param.put("f18", 0.00);
        param.put("f19", 0.00);
        param.put("f20", 0.00);
        param.put("f21", 0.00);
        param.put("f23", 0.00);
        String str = "";

        String where = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + idOrgaos + ")";

        // Credit minus debit gives liability-side balances with a positive sign. Example: credits
        // of 900 and debits of 400 give a TOTAL of 500.
        String consulta1 = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        String sql1 = consulta1 + where
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '22211'";
        EddyDataSource.Query rst1 = acesso.newQuery(sql1);
        if (rst1.next()) {
            valor = rst1.getDouble("TOTAL");
            param.put("f11", valor);
        }

        String sql2 = consulta1 + where
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '22212'";
        EddyDataSource.Query rst2 = acesso.newQuery(sql2);
        if (rst2.next()) {
            valor = rst2.getDouble("TOTAL");
            param.put("f12", valor);
        }

        String sql3 = consulta1 + where
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '22219'";
        EddyDataSource.Query rst3 = acesso.newQuery(sql3);
        if (rst3.next()) {
            valor = rst3.getDouble("TOTAL");
            param.put("f13", valor);
        }

        String sql4 = consulta1 + where
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '22221'";
        EddyDataSource.Query rst4 = acesso.newQuery(sql4);
        if (rst4.next()) {
            valor = rst4.getDouble("TOTAL");
            param.put("f14", valor);
        }

        String sql5 = consulta1 + where
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '22222'";
        EddyDataSource.Query rst5 = acesso.newQuery(sql5);
        if (rst5.next()) {
            valor = rst5.getDouble("TOTAL");
            param.put("f15", valor);
        }

        // The three-character prefix '221' also matches the codes summed into f11, f12 and f13, so
        // f17 includes those balances as well as any other 221 accounts.
        String sql7 = consulta1 + where
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '221'";
        EddyDataSource.Query rst7 = acesso.newQuery(sql7);
        if (rst7.next()) {
            valor = rst7.getDouble("TOTAL");
            param.put("f17", valor);
        }

        String sql8 = consulta1 + where
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2223'";
        EddyDataSource.Query rst8 = acesso.newQuery(sql8);
        if (rst8.next()) {
            valor = rst8.getDouble("TOTAL");
            param.put("f18", valor);
        }

        String sql9 = consulta1 + where
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2224'";
        EddyDataSource.Query rst9 = acesso.newQuery(sql9);
        if (rst9.next()) {
            valor = rst9.getDouble("TOTAL");
            param.put("f19", valor);
        }

        String sql10 = consulta1 + where
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '224'";
        EddyDataSource.Query rst10 = acesso.newQuery(sql10);
        if (rst10.next()) {
            valor = rst10.getDouble("TOTAL");
            param.put("f20", valor);
        }

        String sql11 = consulta1 + where
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2225'";
        EddyDataSource.Query rst11 = acesso.newQuery(sql11);
        if (rst11.next()) {
            valor = rst11.getDouble("TOTAL");
            param.put("f21", valor);
        }

        // The two-character prefix '23' takes in every account code starting with 23 into f22.
        String sql12 = consulta1 + where
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 2) = '23'";
        EddyDataSource.Query rst12 = acesso.newQuery(sql12);
        if (rst12.next()) {
            valor = rst12.getDouble("TOTAL");
            param.put("f22", valor);
        }

    }
}
