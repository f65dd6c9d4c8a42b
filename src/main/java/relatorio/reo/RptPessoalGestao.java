/*
 * Computes a set of figures from revenue entries and ledger balances and shows or prints them in
 * the compiled Jasper report /rpt/percentual_pessoal.jasper. The constructor stores the month, the
 * organ list, the quarter label and the preview flag, and opens a progress dialog at once.
 * exibirRelatorio then reads header data into a parameter map and calls getCorrenteLiquida,
 * putIndicadoresSaude, getDespesaPessoal and putOutrosIndicadores, which add a0 to a5 to that same
 * map. Most helpers build one SQL sum for a single month and year, limited to the organs in
 * orgaos. The calculations add such sums over a twelve-month window ending at mes.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Image;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.sql.SQLException;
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

/**
 * Each instance serves one report run: the constructor must come first, because exibirRelatorio
 * disposes the dialog it opened.
 */
public class RptPessoalGestao {

    private Acesso acesso;
    private DlgProgresso dlgProgress;
    /**
     * Closing month of the period, expected in 1..12. The twelve-month windows end here, and the
     * year-to-date filters stop here.
     */
    private int mes;
    private Boolean visualizar = true;
    /**
     * orgaos is pasted as is inside every "ID_ORGAO IN (...)", so it must already be a
     * comma-separated list of SQL literals. quadrimestre only goes into the map as a label.
     */
    private String quadrimestre, orgaos;
    private String nomeTabela;

    public RptPessoalGestao(Acesso acesso, Boolean visualizar, int mes, String selectedOrgaos, String quadrimestre, String nomeTabela) {

        this.acesso = acesso;
        this.visualizar = visualizar;
        this.mes = mes;
        this.orgaos = selectedOrgaos;
        this.quadrimestre = quadrimestre;
        this.nomeTabela = nomeTabela;

        // The dialog has no owner frame and is shown before any query runs. update(getGraphics())
        // forces it to paint now, because the long work that follows runs on the same thread.
        this.dlgProgress = new DlgProgresso(null);
        this.dlgProgress.getLabel().setText("Preparando relat\u00f3rio...");
        this.dlgProgress.setMinProgress(0);
        this.dlgProgress.setVisible(true);
        this.dlgProgress.update(this.dlgProgress.getGraphics());
    }

    /**
     * Gathers every report parameter, then fills the report. If no organ row is found, the header
     * fields stay null and the run goes on.
     */
    public void exibirRelatorio() {

        Image imagemBrasao = null;
        String municipio = null, estado = null, nomeOrgao = null;
        String concedente = null;

        // pesquisando nome do Orgao
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        // The organ looked up here is the configured AccountingDialogs.ConfigData.idOrgao, not the
        // orgaos list the figures are summed over.
        ResultSet rsOrgao = this.acesso.getQuery(sql);

        byte[] brasao = null;
        // If the query returns no row, the getters throw, the catch only logs, and nomeOrgao,
        // municipio, estado and brasao keep their null values.
        try {
            // atualizando propriedades de configuracao
            rsOrgao.next();
            nomeOrgao = rsOrgao.getString(1);
            municipio = rsOrgao.getString(3);
            estado = rsOrgao.getString(4);
            brasao = rsOrgao.getBytes(2);

        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // carregando brasao, se houver
        ImageIcon icon = new ImageIcon();
        // The coat of arms is decoded only when the column held bytes, and "logo" is put in the
        // map only in that case.
        if (brasao != null) {
            icon.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }

        // formando a string do usuario e data
        String usuarioOrgao = AccountingDialogs.RefData.name + " - ";
        String usuarioData = usuarioOrgao + Util.parseSqlToBrDate(new Date());

        Map map = new HashMap();
        map.put("municipio", municipio);
        if (brasao != null) {
            map.put("logo", icon.getImage());
        }
        map.put("orgao", nomeOrgao);
        map.put("titulo", estado);
        map.put("empresa", AccountingDialogs.getPartnerDescription());
        map.put("usuario_data", usuarioData);
        map.put("estado", estado);
        map.put("setor", concedente);
        // Reference label built from the pattern "00" applied to mes, a slash, and the exercise
        // year.
        map.put("exercicio", "REFER\u00caNCIA: " + Util.formatar("00", mes) + "/" + AccountingDialogs.exercicio);
        if (brasao != null) {
            map.put("img", imagemBrasao);
        }

        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        EddyDataSource.Query assinaturas = acesso.newQuery(sql);
        // The result of next() is not checked, so the signature getters assume the EXERCICIO row
        // for the current year exists.
        assinaturas.next();
        String assinatura1 = assinaturas.getString("ASSINATURA1");
        String cargo1 = assinaturas.getString("CARGO_ASSINA1");
        String assinatura2 = assinaturas.getString("ASSINATURA2");
        String cargo2 = assinaturas.getString("CARGO_ASSINA2");
        String assinatura3 = assinaturas.getString("ASSINATURA3");
        String cargo3 = assinaturas.getString("CARGO_ASSINA3");

        map.put("assinatura1", assinatura1);
        map.put("cargo_assina1", cargo1);
        map.put("assinatura2", assinatura2);
        map.put("cargo_assina2", cargo2);
        map.put("assinatura3", assinatura3);
        map.put("cargo_assina3", cargo3);
        map.put("ano", String.valueOf(AccountingDialogs.exercicio));
        map.put("quadrimestre", quadrimestre);

        // Each calculation below runs many queries, and the dialog's maximum is reset before each
        // stage.
        dlgProgress.setMaxProgress(8);
        // The order of these four calls doesn't matter to the values, since each only reads the
        // fields and writes its own keys (a0, a2/a3, a1, a4/a5).
        getCorrenteLiquida(map);

        dlgProgress.setMaxProgress(7);
        putIndicadoresSaude(map);

        dlgProgress.setMaxProgress(6);
        getDespesaPessoal(map);

        putOutrosIndicadores(map);

        // Gerando relatorio de contabil
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        // The report's detail rows come from this query on EXERCICIO, while every computed figure
        // reaches the report only through map parameters.
        ResultSet rsRelatorio = acesso.getQuery(sql);

        // Preenchendo o relatorio
        JasperPrint jasperPrint = null;
        try {
            JRResultSetDataSource fonteDados = new JRResultSetDataSource(rsRelatorio);
            // fillReport reads the compiled template from the classpath. If the resource is
            // missing or the fill fails, the catch shows an error dialog instead.
            jasperPrint = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/percentual_pessoal.jasper"), map, fonteDados);
            if (visualizar) {
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer jasper = new JasperViewer(jasperPrint, false);
                jasper.setVisible(true);

            } else {
                // The progress dialog is hidden first, and false sends the job straight to the
                // default printer with no print dialog.
                dlgProgress.setVisible(false);
                JasperPrintManager.printReport(jasperPrint, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relat\u00f3rio!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Reached after both the success and the failure path of the fill, so the dialog opened in
        // the constructor is always released here.
        dlgProgress.dispose();

    }

    /**
     * Builds a0 in four passes: it adds twelve months of revenue for the first-level groups, adds
     * the groups whose U-level code starts 95 or 97, and subtracts the two deduction sets. Each
     * driving query only decides whether, and how often, a window sum is taken, and its SUM column
     * is never read.
     */
    public void getCorrenteLiquida(Map map) {

        double a0 = 0;
        double ra = 0;
        int ano;

        if (mes > 1) {
            ano = AccountingDialogs.exercicio - 1;
        } else {
            ano = AccountingDialogs.exercicio;
        }

        double rb = 0;

        String sql;

        //a0
        sql = "SELECT SUBSTRING(C.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) = '1'"
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')"
                + "\nAND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "GROUP BY SUBSTRING(C.ID_RECEITA FROM 1 FOR 1)";
        // The inner joins over seven CONTABIL_RECEITA levels keep only items whose chain of
        // ID_PARENTE links reaches the C level. This query is also restricted to the configured
        // organ, while the monthly sums use orgaos.
        EddyDataSource.Query rs00 = acesso.newQuery(sql);

        double re1 = 0;
        int proximoMes;
        // Filtering on first character '1' leaves at most one group, so this loop runs once or not
        // at all.
        while (rs00.next()) {
            // The window starts the month after mes. Example with mes = 4: proximoMes = 5, ano =
            // exercicio - 1, and the loop reads months 5..12 of last year, then 1..4 of this year.
            proximoMes = this.mes % 12 + 1;

            // With mes = 12, proximoMes is 1, so all twelve months come from the current exercise.
            // Any other month starts in the previous year.
            if (proximoMes > 1) {
                ano = AccountingDialogs.exercicio - 1;
            } else {
                ano = AccountingDialogs.exercicio;
            }

            double valorReceita = 0;
            for (int i = 0; i <= 11; i++) {
                // Passes level alias "S" and length 1, so it matches entries whose S-level code
                // starts with the group's first character.
                valorReceita += getLancamentoReceita(rs00.getString(1), proximoMes, ano, "S", 1);

                // After month 12 the year advances and the month wraps. It is set to 0 because the
                // increment just below turns it into 1.
                if (proximoMes > 11) {
                    ano++;
                    proximoMes = 0;
                }
                proximoMes++;
            }
            a0 += valorReceita;
        }

        // receitas 95 e 97
        sql = "SELECT SUBSTRING(U.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) IN ('95', 97) "
                + "\nAND fh.ID_ORGAO IN (" + orgaos + ")"
                + "\nGROUP BY SUBSTRING(U.ID_RECEITA FROM 1 FOR 2)";

        // The rows come from the '95' and '97' prefixes at level U, over the orgaos list. Each
        // returned group runs its own twelve-month window.
        EddyDataSource.Query rs0 = acesso.newQuery(sql);

        if (mes > 1) {
            ano = AccountingDialogs.exercicio - 1;
        } else {
            ano = AccountingDialogs.exercicio;
        }
        while (rs0.next()) {
            proximoMes = this.mes % 12 + 1;

            if (proximoMes > 1) {
                ano = AccountingDialogs.exercicio - 1;
            } else {
                ano = AccountingDialogs.exercicio;
            }

            double si = 0;
            for (int i = 0; i <= 11; i++) {

                // The monthly amount uses getArrecadadaDeducao with the group code at level U and
                // length 2, so the '92' and year rules of that method apply.
                double soma_arrecadada = getArrecadadaDeducao(rs0.getString(1), proximoMes, ano, "U", 2);

                double va1 = getLancamentoReceita("172401", proximoMes, ano, "A", 6) * -1;
                if (soma_arrecadada > va1) {
                    soma_arrecadada = soma_arrecadada;
                } else {
                    soma_arrecadada = soma_arrecadada;
                }

                // si gets the monthly amount from getArrecadadaDeducao as it stands, whatever the
                // comparison above decides.
                si += soma_arrecadada;

                if (proximoMes > 11) {
                    ano++;
                    proximoMes = 0;
                }
                proximoMes++;
            }
            // These 95/97 sums are added to a0, not subtracted.
            a0 += si;
        }

        sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 6) = '192210'"
                + "\nAND fh.ID_ORGAO IN (" + orgaos + ")" + " and O.FUNCAO = 'F'"
                + "\nGROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 6)";

        // Grouped by the same six-character prefix it filters on, so at most one row. The 192210
        // deduction is therefore subtracted at most once.
        EddyDataSource.Query rs = acesso.newQuery(sql);

        if (mes > 1) {
            ano = AccountingDialogs.exercicio - 1;
        } else {
            ano = AccountingDialogs.exercicio;
        }
        while (rs.next()) {
            proximoMes = this.mes % 12 + 1;

            if (proximoMes > 1) {
                ano = AccountingDialogs.exercicio - 1;
            } else {
                ano = AccountingDialogs.exercicio;
            }

            double redutor = 0;
            for (int i = 0; i <= 11; i++) {
                // The month window is the same as above, but the amount comes from
                // getDeducao192210, which also limits to organs with FUNCAO 'F'.
                redutor += getDeducao192210(proximoMes, ano);

                if (proximoMes > 11) {
                    ano++;
                    proximoMes = 0;
                }
                proximoMes++;
                System.out.println("redutor: " + i + " => " + Util.parseSqlToBrFloat(redutor));
            }
            // The window total is subtracted from a0.
            a0 -= redutor;
        }

        /* REDUTOR BASICO */
        sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 8) in ('12102907', '12102909', '12102911')"
                + "\nAND fh.ID_ORGAO IN (" + orgaos + ")" + " and O.FUNCAO = 'F'"
                + "\nGROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 4)";

        // All three eight-character codes share their first four characters, so grouping on four
        // characters yields at most one row and one subtraction.
        EddyDataSource.Query rsb = acesso.newQuery(sql);

        if (mes > 1) {
            ano = AccountingDialogs.exercicio - 1;
        } else {
            ano = AccountingDialogs.exercicio;
        }

        // Same window logic. The monthly amount comes from getDeducao12102.
        while (rsb.next()) {
            proximoMes = this.mes % 12 + 1;

            if (proximoMes > 1) {
                ano = AccountingDialogs.exercicio - 1;
            } else {
                ano = AccountingDialogs.exercicio;
            }

            double redutorBasico = 0;
            for (int i = 0; i <= 11; i++) {
                redutorBasico += getDeducao12102(proximoMes, ano);

                if (proximoMes > 11) {
                    ano++;
                    proximoMes = 0;
                }
                proximoMes++;
                System.out.println("redutor: " + i + " => " + Util.parseSqlToBrFloat(redutorBasico));
            }
            a0 -= redutorBasico;
        }

        // a0 is stored as a Double and holds additions minus deductions, so it can come out
        // negative.
        map.put("a0", a0);

    }

    /**
     * Sums one month's entries of type REO or ROA for the year ano whose S-level code starts with
     * one of the three listed eight-character codes. Only organs with FUNCAO 'F' in orgaos are
     * counted, and U-level codes starting 95 or 97 are left out. Returns 0 when the query yields
     * no row.
     */
    private double getDeducao12102(int m, int ano) {
        double rle = 0;
        String sqlSobra = "";

        String sql = "";
        sql += "SELECT SUM(L.VALOR)"
                + "\nFROM CONTABIL_LANCTO_RECEITA L"
                + "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE"
                + "\nWHERE L.TIPO IN ('REO', 'ROA') and O.FUNCAO = 'F' and FH.ID_EXERCICIO = " + ano;

        // sqlSobra is always empty here, so only the fixed prefix filter is added.
        sql = sql + sqlSobra + "\nAND SUBSTRING(s.ID_RECEITA FROM 1 FOR 8) in ('12102907', '12102909', '12102911')";

        sql = sql + "\nAND EXTRACT(MONTH FROM L.DATA) = " + m;
        sql = sql + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')";
        sql = sql + "\nAND fh.ID_ORGAO IN (" + orgaos + ")";

        EddyDataSource.Query query = this.acesso.newQuery(sql);

        if (query.next()) {
            rle = query.getDouble(1);
        }

        return rle;
    }

    /**
     * Same query shape as getDeducao12102, but matches S-level codes starting with the six
     * characters '192210'.
     */
    private double getDeducao192210(int m, int ano) {
        double rle = 0;
        String sqlSobra = "";

        String sql = "";
        sql += "SELECT SUM(L.VALOR)"
                + "\nFROM CONTABIL_LANCTO_RECEITA L"
                + "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE"
                + "\nWHERE L.TIPO IN ('REO', 'ROA') and O.FUNCAO = 'F' and FH.ID_EXERCICIO = " + ano;

        sql = sql + sqlSobra + "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 6) = '192210' ";

        sql = sql + "\nAND EXTRACT(MONTH FROM L.DATA) = " + m;
        sql = sql + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')";
        sql = sql + "\nAND fh.ID_ORGAO IN (" + orgaos + ")";

        EddyDataSource.Query query = this.acesso.newQuery(sql);

        if (query.next()) {
            rle = query.getDouble(1);
        }

        return rle;
    }

    /**
     * Sums one month's REO/ROA entries whose code at join alias nivel has a first pos characters
     * equal to item, skipping U-level codes starting '92'. Public, and called from
     * getCorrenteLiquida with item '95' or '97', level "U" and length 2.
     */
    public double getArrecadadaDeducao(String item, int m, int exercicio, String nivel, int pos) {
        double rle = 0;
        String nivel_receita = "";

        // For exercises before 2008 the item argument is ignored and '97' is always matched.
        // Example: item "95" with exercicio 2007 still filters on '97'.
        if (exercicio < 2008) {
            nivel_receita = "\nAND SUBSTRING(" + nivel + ".ID_RECEITA FROM 1 FOR " + pos + ") = '97'";
        } else {
            nivel_receita = "\nAND SUBSTRING(" + nivel + ".ID_RECEITA FROM 1 FOR " + pos + ") = " + Util.quotarStr(item);
        }

        String sql = "";
        sql += "SELECT SUM(L.VALOR)"
                + "\nFROM CONTABIL_LANCTO_RECEITA L"
                + "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE"
                + "\nWHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + exercicio;

        sql = sql + nivel_receita;
        sql = sql + "\nAND EXTRACT(MONTH FROM L.DATA) = " + m;

        rle = 0;
        // Unlike getLancamentoReceita, this keeps the 95/97 codes and excludes '92' instead.
        sql = sql + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) <> '92'";
        sql = sql + "\nAND fh.ID_ORGAO IN (" + orgaos + ")";

        EddyDataSource.Query query = this.acesso.newQuery(sql);

        if (query.next()) {
            rle = query.getDouble(1);
        }

        return rle;
    }

    /**
     * a2 adds credit-minus-debit balances for the listed account prefixes of length 3, 5 and 9. a3
     * adds debit-minus-credit balances for prefix '19957'. Each combines the month-0 rows
     * (getSaldoRazao) with months 1..mes (getSaldoPlano), and those two month ranges don't
     * overlap.
     */
    private void putIndicadoresSaude(Map map) {
        // The contas strings are pasted into IN (...), so each code must already carry its quotes.
        // The digito argument must equal the length of the codes in the list.
        double b2a = getSaldoRazao("'221'", 3, "C")
                + getSaldoRazao("'22210','22220', '22231', '21230', '22236', '22239', '22241', '22242', '22244', '22247'", 5, "C")
                + getSaldoRazao("'222320000', '222350000', '222490000', '212170200'", 9, "C");

        double b2b = getSaldoPlano("'221'", 3, "C")
                + getSaldoPlano("'22210','22220', '22231', '21230', '22236', '22239', '22241', '22242', '22244', '22247'", 5, "C")
                + getSaldoPlano("'222320000', '222350000', '222490000', '212170200'", 9, "C");

        map.put("a2", b2a + b2b);

        double b3a = getSaldoRazao("'19957'", 5, "D");
        double b3b = getSaldoPlano("'19957'", 5, "D");
        map.put("a3", b3a + b3b);

    }

    /**
     * Generic monthly revenue sum: nivel is one of the join aliases D, S, A, R, F, U or C, and pos
     * is the prefix length. Example: ("1", 5, 2023, "S", 1) adds "AND SUBSTRING(S.ID_RECEITA FROM
     * 1 FOR 1) =" followed by item passed through Util.quotarStr, plus month 5 and year 2023.
     */
    private double getLancamentoReceita(String item, int m, int exercicio, String nivel, int pos) {
        double rle = 0;
        String nivel_receita = "";

        nivel_receita = "\nAND SUBSTRING(" + nivel + ".ID_RECEITA FROM 1 FOR " + pos + ") = " + Util.quotarStr(item);

        String sql = "";
        sql += "SELECT SUM(L.VALOR)"
                + "\nFROM CONTABIL_LANCTO_RECEITA L"
                + "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE"
                + "\nWHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + exercicio;

        sql = sql + nivel_receita;
        sql = sql + "\nAND EXTRACT(MONTH FROM L.DATA) = " + m;

        rle = 0;
        // U-level codes starting 95 or 97 are always excluded here, because getCorrenteLiquida
        // adds those separately through getArrecadadaDeducao.
        sql = sql + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')";
        sql = sql + "\nand fh.ID_ORGAO in (" + orgaos + ")";

        EddyDataSource.Query query = this.acesso.newQuery(sql);

        if (query.next()) {
            rle = query.getDouble(1);
        }

        return rle;
    }

    /**
     * Puts a4 and a5, which both cover only the current exercise: a4 is year to date through mes,
     * and a5 is the month mes alone.
     */
    private void putOutrosIndicadores(Map map) {
        double total211 = 0, total212 = 0;
        String sqlSobra = "";

        String sql = "SELECT SUM(L.VALOR)"
                + "\nFROM CONTABIL_LANCTO_RECEITA L"
                + "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nWHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio;
        // Only the D level is joined, so this matches the entry item's own code, starting '211',
        // and application codes starting '07'.
        sql = sql + sqlSobra + "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 3) = '211' and substring(fh.ID_APLICACAO from 1 for 2) = '07'";
        // The month filter is "<= mes", a cumulative year-to-date sum rather than a twelve-month
        // window. The organ filter here is on the entry L, not the ficha.
        sql = sql + "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mes + "\nand l.ID_ORGAO in (" + orgaos + ")";

        EddyDataSource.Query query = this.acesso.newQuery(sql);

        if (query.next()) {
            total211 = query.getDouble(1);
        }
        sql = "SELECT SUM(L.VALOR)"
                + "\nFROM CONTABIL_LANCTO_RECEITA L"
                + "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nWHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio;
        sql = sql + sqlSobra + "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 3) = '212' and substring(fh.ID_APLICACAO from 1 for 2) = '07'";
        sql = sql + "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mes + "\nand l.ID_ORGAO in (" + orgaos + ")";

        query = this.acesso.newQuery(sql);

        if (query.next()) {
            total212 = query.getDouble(1);
            // a4 is set only when the second query returns a row, and it combines both totals. If
            // no row comes back the key is missing from the map.
            map.put("a4", total211 + total212);
        }

        // a5 uses the single month mes, credit minus debit, for plan prefix '21161'.
        sqlSobra = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '21161' ";
        sqlSobra += "\nAND R.MES = " + mes;
        sql = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio;
        sql = sql + sqlSobra + "\nand r.ID_ORGAO in (" + orgaos + ")";

        query = this.acesso.newQuery(sql);

        if (query.next()) {
            map.put("a5", query.getDouble(1));
        }

    }

    /**
     * Balance for months 1..mes of the current exercise. natureza "D" gives debit minus credit,
     * and any other value gives credit minus debit. It runs on a fresh connection from
     * acesso.novaTransacao() rather than acesso.newQuery.
     */
    private double getSaldoPlano(String contas, int digito, String natureza) {
        String sql = null;
        String sqlSobra = "", sqlOrgao = "";
        double saldo = 0;

        // digito sets the prefix length, so with digito 5 the list must hold five-character codes
        // such as '19957'.
        sqlSobra = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR " + digito + ") IN (" + contas + ")";
        sqlSobra += "\nAND R.MES BETWEEN 1 AND " + mes;

        String c = "";
        if (natureza.equals("D")) {
            c = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";
        } else {
            c = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";
        }

        try {
            sql = c + "\nFROM CONTABIL_RAZAO R"
                    + "\nJOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                    + "\nWHERE r.ID_ORGAO in (" + orgaos + ")"
                    + "\nAND R.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" + sqlSobra;

            // An aggregate with no GROUP BY always returns one row, so next() then getDouble(1)
            // reads the single sum.
            ResultSet rs = acesso.novaTransacao().createStatement().executeQuery(sql);

            rs.next();
            saldo = rs.getDouble(1);
            // Closes the connection obtained from novaTransacao, so each call opens and releases
            // its own. On SQLException the trace is printed and the method returns 0.
            rs.getStatement().getConnection().close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }

        return saldo;
    }

    /**
     * Same as getSaldoPlano but reads only the R.MES = 0 rows of the current exercise, and
     * possivelzero chooses the sign just as natureza does there.
     */
    private double getSaldoRazao(String contas, int digito, String possivelzero) {
        String sql = null;
        String sqlOrgao = "";
        double saldo = 0;
        String c = null;

        if (possivelzero.equals("D")) {
            c = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";
        } else {
            c = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";
        }

        try {
            //MONTA SQL
            sql = c + "\nFROM CONTABIL_RAZAO R"
                    + "\nJOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                    + "\nWHERE r.ID_ORGAO in (" + orgaos + ")"
                    + "\nAND R.MES = 0 AND R.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR " + digito + ") IN (" + contas + ")";

            // Runs on its own connection, which is closed after the single sum is read.
            ResultSet rs = acesso.novaTransacao().createStatement().executeQuery(sql);

            rs.next();
            saldo = rs.getDouble(1);
            rs.getStatement().getConnection().close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }

        return saldo;
    }

    /**
     * Builds a1 as a sum of four cumulative stages minus a deduction stage, each over the same
     * twelve-month window ending at mes. tcf and base carry the running total from one stage to
     * the next.
     */
    public void getDespesaPessoal(Map map) {
        int ano;
        double td = 0;
        double tci = 0;
        double tcf = 0;
        double reduc = 0;
        double base = 0;
        double tcra = 0;
        int m = mes;

        // etapa I - a1
        int proximoMes = this.mes % 12 + 1;

        // Window as in getCorrenteLiquida. Example with mes = 6: months 7..12 of the previous
        // year, then 1..6 of the current one.
        if (proximoMes > 1) {
            ano = AccountingDialogs.exercicio - 1;
        } else {
            ano = AccountingDialogs.exercicio;
        }

        // Seven-character plan prefixes, already quoted, for getTotalPessoalPlano.
        String contas_dspAD = "'3319007', '3319009', '3319013', '3319107', '3319109', '3319113',"
                + "'3319001', '3319003', '3339001', '3339003',"
                + "'3319005', '3339005', '3319092', '3319091', '3319094'";

        for (int k2 = 0; k2 <= 11; k2++) {
            // Each month adds three ledger sums: the prefixes in contas_dspAD, getTotalVenctos and
            // getTotalOutros.
            double soma_venctos = getTotalPessoalPlano(contas_dspAD, proximoMes, ano);
            td += getTotalVenctos(proximoMes, ano) + getTotalOutros(proximoMes, ano) + soma_venctos;

            if (proximoMes > 11) {
                ano++;
                proximoMes = 0;
            }
            proximoMes++;
        }

        // tcf is still 0 here, so base equals td.
        base = tcf + td;

        reduc = 0;
        tci = 0;
        tcf = 0;

        // Each stage resets proximoMes and ano so that all stages cover the same twelve months.
        proximoMes = this.mes % 12 + 1;

        if (proximoMes > 1) {
            ano = AccountingDialogs.exercicio - 1;
        } else {
            ano = AccountingDialogs.exercicio;
        }

        String contas_dspCP = "'3319004', '3319034'";

        // tci sums the ledger over the two contas_dspCP prefixes, and the next line adds it to the
        // running total.
        for (int k2 = 0; k2 <= 11; k2++) {
            tci += getTotalContratacao(contas_dspCP, proximoMes, ano);

            if (proximoMes > 11) {
                ano++;
                proximoMes = 0;
            }
            proximoMes++;
        }

        tcf = base + tci;

        //a1b

        reduc = 0;
        tci = 0;

        // Third stage: the account whose whole id is '331901160', which getTotalVenctos leaves
        // out, is added here through getTotalSub's nine-character match.
        proximoMes = this.mes % 12 + 1;

        if (proximoMes > 1) {
            ano = AccountingDialogs.exercicio - 1;
        } else {
            ano = AccountingDialogs.exercicio;
        }

        String contas_dspRPPS = "'331901160'";

        for (int k2 = 0; k2 <= 11; k2++) {
            tci += getTotalSub(contas_dspRPPS, proximoMes, ano);

            if (proximoMes > 11) {
                ano++;
                proximoMes = 0;
            }
            proximoMes++;
        }

        // base now holds td plus the contas_dspCP total plus the '331901160' total.
        base = tcf + tci;

        //a1c
        double vg = 0;

        reduc = 0;
        tci = 0;
        tcf = 0;
        tcra = 0;

        // Deduction stage: vg collects the monthly amounts that are subtracted from base.
        proximoMes = this.mes % 12 + 1;

        if (proximoMes > 1) {
            ano = AccountingDialogs.exercicio - 1;
        } else {
            ano = AccountingDialogs.exercicio;
        }

        for (int k2 = 0; k2 <= 11; k2++) {
            double vd = 0;
            double vd2 = 0;
            // Credit-minus-debit ledger sums over seven-character prefixes. getTotalReceita1 below
            // does the same over six-character ones.
            vd = getTotalReceita("'4121099', '4721099', '4111099', '4711099', "
                    + "'4211099', '4811099', "
                    + "'4131099', '4731099', "
                    + "'4791099', '4891099', "
                    + "'4291099', '4191099'", proximoMes, ano);

            vd2 = getTotalReceita1("'421099', '481099'", proximoMes, ano);

            double sg = 0;
            // The prefixes '3319092' and '3319091' also appear in contas_dspAD, so the
            // getTotalSub1 term takes back over the same window what td added for them.
            sg = vd + vd2 + getTotalReceita("'4192210'", proximoMes, ano)
                    + getTotalSub("'331909415', '331909416', '331901311', '331911340', '331901353', '331911303'", proximoMes, ano)
                    + getTotalSub1("'3319092', '3319091'", proximoMes, ano);
            vg += sg;

            if (proximoMes > 11) {
                ano++;
                proximoMes = 0;
            }
            proximoMes++;
        }

        // a1 goes into the map as a Double, and it is negative when the deductions exceed base.
        map.put("a1", base - vg);
    }

    /**
     * Ledger sum, debit minus credit, for one month m of year ano, over the seven-character plan
     * prefixes in dspCP, across orgaos. Returns 0 when the query yields no row.
     */
    public double getTotalContratacao(String dspCP, int m, int ano) {
        String sql = null;
        String sqlOrgao = "";
        String sqlObras = "";
        String sqlSobra;

        sqlObras = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in (" + dspCP + ")";
        sqlSobra = sqlObras;
        sqlOrgao = "";

        sqlSobra += "\nAND R.MES = " + m;

        sql = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + "\nWHERE R.ID_EXERCICIO = " + ano;

        sql = sql + sqlSobra + sqlOrgao + "\nand r.ID_ORGAO in (" + orgaos + ")";

        EddyDataSource.Query query = this.acesso.newQuery(sql);

        double re1 = 0;
        if (query.next()) {
            re1 = query.getDouble(1);
        }

        return re1;
    }

    /**
     * Same shape as getTotalContratacao: seven-character prefixes, debit minus credit, one month.
     * Private, and used only for the contas_dspAD list.
     */
    private double getTotalPessoalPlano(String dspAD, int m, int ano) {
        String sql = null;
        String sqlOrgao = "";
        String sqlObras = "";
        String sqlSobra;

        sqlObras = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN (" + dspAD + ")";
        sqlSobra = sqlObras;
        sqlOrgao = "";

        sqlSobra += "\nAND R.MES = " + m;

        sql = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + "\nWHERE R.ID_EXERCICIO = " + ano;

        sql = sql + sqlSobra + sqlOrgao + "\nand r.ID_ORGAO in (" + orgaos + ")";

        EddyDataSource.Query query = this.acesso.newQuery(sql);

        double re1 = 0;
        if (query.next()) {
            re1 = query.getDouble(1);
        }

        return re1;
    }

    /**
     * Debit minus credit for one month, matching nine-character plan prefixes. The list passed in
     * must therefore hold nine-character quoted codes.
     */
    public double getTotalSub(String dspRPPS, int m, int ano) {

        String sql = null;
        String sqlOrgao = "";
        String sqlObras = "";
        String sqlSobra;

        sqlObras = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in (" + dspRPPS + ")";
        sqlSobra = sqlObras;
        sqlOrgao = "";

        sqlSobra += "\nAND R.MES = " + m;

        sql = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + "\nWHERE R.ID_EXERCICIO = " + ano;

        sql = sql + sqlSobra + sqlOrgao + "\nand r.ID_ORGAO in (" + orgaos + ")";

        EddyDataSource.Query query = this.acesso.newQuery(sql);

        double re1 = 0;
        if (query.next()) {
            re1 = query.getDouble(1);
        }

        return re1;
    }

    /**
     * Same as getTotalSub but compares seven-character prefixes.
     */
    public double getTotalSub1(String dspRPPS, int m, int ano) {

        String sql = null;
        String sqlOrgao = "";
        String sqlObras = "";
        String sqlSobra;

        sqlObras = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in (" + dspRPPS + ")";
        sqlSobra = sqlObras;
        sqlOrgao = "";

        sqlSobra += "\nAND R.MES = " + m;

        sql = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + "\nWHERE R.ID_EXERCICIO = " + ano;

        sql = sql + sqlSobra + sqlOrgao + "\nand r.ID_ORGAO in (" + orgaos + ")";

        EddyDataSource.Query query = this.acesso.newQuery(sql);

        double re1 = 0;
        if (query.next()) {
            re1 = query.getDouble(1);
        }

        return re1;
    }

    /**
     * Debit minus credit for one month over plan ids starting '3319011' or '331901699'.
     */
    public double getTotalVenctos(int m, int ano) {

        String sql = null;
        String sqlOrgao = "";
        String sqlObras = "";
        String sqlSobra;

        sqlObras = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) =  '3319011'\n"
                + " or substring(P.ID_PLANO from 1 for 9) = '331901699')";

        sqlSobra = sqlObras;
        sqlOrgao = "";

        sqlSobra += "\nAND R.MES = " + m;
        // Drops only the exact id '331901160'. Longer ids that start with it still match the
        // '3319011' prefix.
        sqlSobra += "\nAND P.ID_PLANO NOT IN ('331901160')";

        sql = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + "\nWHERE R.ID_EXERCICIO = " + ano;

        sql = sql + sqlSobra + sqlOrgao + "\nand r.ID_ORGAO in (" + orgaos + ")";

        EddyDataSource.Query query = this.acesso.newQuery(sql);

        double re1 = 0;
        if (query.next()) {
            re1 = query.getDouble(1);
        }

        return re1;
    }

    /**
     * Opposite sign to the expense helpers, credit minus debit, over seven-character prefixes for
     * one month.
     */
    public double getTotalReceita(String dspRPPS, int m, int ano) {

        String sql = null;
        String sqlOrgao = "";
        String sqlObras = "";
        String sqlSobra;

        sqlObras = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN (" + dspRPPS + ")";
        sqlSobra = sqlObras;
        sqlOrgao = "";

        sqlSobra += "\nAND R.MES = " + m;

        sql = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + "\nWHERE R.ID_EXERCICIO = " + ano;

        sql = sql + sqlSobra + sqlOrgao + "\nand r.ID_ORGAO in (" + orgaos + ")";

        EddyDataSource.Query query = this.acesso.newQuery(sql);

        double re1 = 0;
        if (query.next()) {
            re1 = query.getDouble(1);
        }
        return re1;
    }

    /**
     * Identical to getTotalReceita except the prefix length is six, so it takes six-character
     * codes such as '421099'.
     */
    public double getTotalReceita1(String dspRPPS, int m, int ano) {

        String sql = null;
        String sqlOrgao = "";
        String sqlObras = "";
        String sqlSobra;

        sqlObras = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 6) IN (" + dspRPPS + ")";
        sqlSobra = sqlObras;
        sqlOrgao = "";

        sqlSobra += "\nAND R.MES = " + m;

        sql = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + "\nWHERE R.ID_EXERCICIO = " + ano;

        sql = sql + sqlSobra + sqlOrgao + "\nand r.ID_ORGAO in (" + orgaos + ")";

        EddyDataSource.Query query = this.acesso.newQuery(sql);

        double re1 = 0;
        if (query.next()) {
            re1 = query.getDouble(1);
        }
        return re1;
    }

    /**
     * Debit minus credit for one month over a fixed mix of seven- and nine-character prefixes
     * joined by OR.
     */
    public double getTotalOutros(int m, int ano) {

        String sql = null;
        String sqlOrgao = "";
        String sqlObras = "";
        String sqlSobra;

        // The parentheses around both IN tests keep the OR from bypassing the month and organ
        // filters that are appended after it.
        sqlObras = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('3319016', '3319067', '3319096', '3339046', '3339047')\n"
                + "OR SUBSTRING(P.ID_PLANO FROM 1 FOR 9) IN ('333904712', '333200101', '333200301'))";
        sqlSobra = sqlObras;
        sqlOrgao = "";

        sqlSobra += "\nAND R.MES = " + m;

        sql = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + "\nWHERE R.ID_EXERCICIO = " + ano;

        sql = sql + sqlSobra + sqlOrgao + "\nand r.ID_ORGAO in (" + orgaos + ")";

        EddyDataSource.Query query = this.acesso.newQuery(sql);

        double re1 = 0;
        if (query.next()) {
            re1 = query.getDouble(1);
        }

        return re1;
    }

}
