/*
 * Builds the parameter map for a compiled JasperReports balance sheet, then previews it or prints
 * it. exibirRelatorio first loads header data: the configured organ's name, city, state and BRASAO
 * image, the exercise's three signatures and the list of selected organs. It then calls a fixed
 * sequence of total methods. Each one queries CONTABIL_RAZAO joined to CONTABIL_PLANO_CONTA for
 * the exercise, the months up to mes and the organs in orgaos, writes line values into the map
 * under short keys, and adds its sum to the shared totalAtivo or totalPassivo field. finalizar
 * runs last because it compares those two accumulated totals, and the report is filled from a
 * one-row query, so every computed value reaches it only through the map.
 */
package relatorio.balancete;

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

/**
 * The two accumulator fields are zeroed only when an instance is created, and every total method
 * adds to them. One instance therefore matches one run of exibirRelatorio. The mes and orgaos
 * fields set by the constructors shape the WHERE clause of nearly every query below.
 */
public class RptBalancetePatrimonial {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Holds the text of the opening-balance query built by totalFlutuante. This class only writes
     * it and never reads it back.
     */
    private String sqlFlutuante = "";
    private String descricao;
    /**
     * Month limit for the ledger queries. Most of them use R.MES <= mes, which includes the month
     * 0 rows, and a 0 also switches the referencia parameter to the accumulated layout.
     */
    private int mes;
    /**
     * Placed verbatim inside every IN (...) clause, so it must already be a comma-separated SQL
     * list of organ ids.
     */
    private String orgaos;
    /**
     * true opens a preview window. false hides the progress dialog and sends the report straight
     * to the printer without a print dialog.
     */
    private Boolean visualizar = true;
    /**
     * Running asset-side sum. Each method adds debit minus credit of its accounts here, and
     * fecharTotais compares it with totalPassivo.
     */
    private double totalAtivo = 0;
    /**
     * Running liability-side sum, built from credit minus debit of the liability accounts.
     * finalizar also adds the result account to it, through fecharTotais.
     */
    private double totalPassivo = 0;
    /**
     * Copied from the static AccountingDialogs.exercicio when the instance is created, and used in
     * every WHERE clause. The choice between the pre-2013 and later account codes reads the static
     * field directly instead.
     */
    private int exercicio = AccountingDialogs.exercicio;

    /**
     * This form leaves visualizar at true, so the report is always previewed. The progress dialog
     * is created but never shown here, and exibirRelatorio still disposes of it at the end.
     */
    public RptBalancetePatrimonial(Acesso a, int mes, String org) {
        acesso = a;
        this.mes = mes;
        orgaos = org;
        progresso = new DlgProgresso(null);
    }

    /**
     * Shows the progress dialog immediately. Calling update with the dialog's own graphics paints
     * the label at once, because exibirRelatorio does all of its work synchronously on the calling
     * thread.
     */
    public RptBalancetePatrimonial(Acesso a, boolean vis, int i, String org) {
        acesso = a;
        visualizar = vis;
        mes = i;
        orgaos = org;
        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }

    /**
     * Runs the whole report: header lookups, the totals in a fixed order, then fill and output.
     * Running it twice on one instance would add to the same totalAtivo and totalPassivo again,
     * because nothing resets them.
     */
    public void exibirRelatorio() {

        Object brasao = null;
        String cidade = null;
        String estado = null;
        Object setor = null;
        String nome = null;

        // Looks up only the single configured organ, AccountingDialogs.ConfigData.idOrgao, quoted
        // by Util.quotarStr. The orgaos list is used later for the organ names and the totals.
        String sqlOrgao = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM "
                + "CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rsOrgao = acesso.getQuery(sqlOrgao);
        byte[] bBrasao = null;
        try {
            // The result of next() is not checked. If no row matches, the first getString throws,
            // the catch prints the error, and name, city, state and image bytes stay null. The
            // report then still runs with those header fields empty.
            rsOrgao.next();
            nome = rsOrgao.getString(1);
            cidade = rsOrgao.getString(3);
            estado = rsOrgao.getString(4);
            bBrasao = rsOrgao.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // The ImageIcon only carries the decoded image. The logo parameter is added only when
        // BRASAO bytes were found, so without them the report receives no logo key at all.
        ImageIcon icon = new ImageIcon();
        if (bBrasao != null) {
            icon.setImage(Toolkit.getDefaultToolkit().createImage(bBrasao));
        }

        // The usuario_data footer is the user's name, a dash, then today's date as formatted by
        // Util.parseSqlToBrDate.
        String user = AccountingDialogs.RefData.name + " - ";
        user += Util.parseSqlToBrDate(new Date());

        Map param = new HashMap();

        param.put("municipio", cidade);
        if (bBrasao != null) {
            param.put("logo", icon.getImage());
        }

        param.put("orgao", nome);
        param.put("empresa", AccountingDialogs.getPartnerDescription());
        param.put("usuario_data", user);
        param.put("estado", estado);
        param.put("setor", setor);
        param.put("exercicio", String.valueOf(exercicio));

        param.put("exercicio", String.valueOf(exercicio));
        // Util.getNomeMes receives mes cast to a byte. Month 0 selects ACUMULADO and any positive
        // month selects MENSAL, but the ledger queries still sum from month 0 through mes in both
        // cases.
        param.put("mes", Util.getNomeMes((byte) mes));
        if (mes > 0) {
            param.put("referencia", "MENSAL");
        } else {
            param.put("referencia", "ACUMULADO");
        }

        if (bBrasao != null) {
            param.put("img", brasao);
        }

        //Assinaturas do exercicio
        String sqlAssinatura = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 "
                + "FROM EXERCICIO WHERE ID_EXERCICIO = " + exercicio;

        // The signature columns are read after next() without checking its result, so the
        // EXERCICIO row for this exercise is expected to exist.
        EddyDataSource.Query consultaExercicio = acesso.newQuery(sqlAssinatura);
        consultaExercicio.next();

        String assinatura1 = consultaExercicio.getString("ASSINATURA1");
        String cargoAssina1 = consultaExercicio.getString("CARGO_ASSINA1");

        String assinatura2 = consultaExercicio.getString("ASSINATURA2");
        String cargoAssina2 = consultaExercicio.getString("CARGO_ASSINA2");

        String assinatura3 = consultaExercicio.getString("ASSINATURA3");
        String cargoAssina3 = consultaExercicio.getString("CARGO_ASSINA3");

        param.put("assinatura1", assinatura1);
        param.put("cargo_assina1", cargoAssina1);

        param.put("assinatura2", assinatura2);
        param.put("cargo_assina2", cargoAssina2);

        param.put("assinatura3", assinatura3);
        param.put("cargo_assina3", cargoAssina3);

        // Builds one line per selected organ: the id masked with ##.##.##, a dash, then the name,
        // separated by newlines and ordered by id. If reading fails partway, the catch keeps
        // whatever lines were already appended.
        String sqlNomes = "SELECT ID_ORGAO, NOME FROM "
                + "CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgaos + ") order by 1";

        ResultSet rsNomes = acesso.getQuery(sqlNomes);
        String nomes = "";
        try {
            while (rsNomes.next()) {
                nomes += Util.mascarar("##.##.##", rsNomes.getString(1)) + " - " + rsNomes.getString(2) + "\n";
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        param.put("nome_orgao", nomes);

        // The methods from saldoBanco to totalOutraCompensacao add to totalAtivo, and those from
        // totalFlutuante onward add to totalPassivo. totalResponsabilidade zeroes d24 to d27
        // before totalGarantia, totalConveniado, totalContratual and totalOutraCompensacao set
        // them, so those four must stay after it. finalizar must stay last.
        saldoBanco(param);
        totalRealizavel(param);
        totalBensMoveis(param);
        totalBensImoveis(param);
        totalCredito(param);
        totalValores(param);
        totalOutrosAtivos(param);
        totalDiferido(param);
        totalResponsabilidade(param);
        totalGarantia(param);
        totalConveniado(param);
        totalContratual(param);
        totalOutraCompensacao(param);
        totalFlutuante(param);
        totalServicoDivida(param);
        totalDepositos(param);
        totalExigivel(param);
        totalPassivoDiverso(param);
        totalTitulos(param);
        totalDividaExterna(param);
        totalDiverso2(param);
        totalPassivoResponsa(param);
        finalizar(param);

        //Fonte de dados do relatorio: o exercicio
        String SQL = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + exercicio;

        // The data source is only the exercise row. It gives the fill one record, while the
        // balance figures come from param.
        ResultSet rs = acesso.getQuery(SQL);
        JRResultSetDataSource jrRS = null;

        JasperPrint print = null;
        try {
            jrRS = new JRResultSetDataSource(rs);
            // The compiled layout is loaded as a classpath resource. Any exception from loading
            // through output reaches the catch, which shows an error dialog and prints the cause.
            print = (JasperPrint) JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/balancetepatrimonial.jasper"), param, jrRS);
            // In preview mode, the false passed to JasperViewer keeps the application running when
            // the viewer window is closed.
            if (visualizar) {
                (new JasperViewer(print, false)).setVisible(true);
            } else {
                progresso.setVisible(false);
                // false prints without asking the user through a print dialog. The progress dialog
                // is hidden just before, so it does not cover printing.
                JasperPrintManager.printReport(print, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Reached after success and after a caught failure, so the progress dialog closes in both
        // cases.
        progresso.dispose();
    }

    /** Adds the exercise's result to the liabilities, then fills the closing difference (h34 or d37) and totals. */
    private void fecharTotais(Map param, double valor) {
        // valor is credit minus debit of the result account, so a debit balance lowers
        // totalPassivo before the comparison.
        totalPassivo += valor;

        // A tie goes to the else branch with d37 = 0.00. Example: totalAtivo 1,000.00 and
        // totalPassivo 900.00 give h34 = 100.00, ativo 0.00 and passivo 900.00. With totalAtivo
        // 900.00 and totalPassivo 1,000.00 the result is d37 = 100.00, ativo 900.00 and passivo
        // 0.00.
        if (totalAtivo > totalPassivo) {
            param.put("h34", totalAtivo - totalPassivo);
            param.put("ativo", 0.00);
            param.put("passivo", totalPassivo);
        } else {
            param.put("d37", totalPassivo - totalAtivo);
            param.put("ativo", totalAtivo);
            param.put("passivo", 0.00);
        }
    }

    /**
     * Reads the result account only from its month 0 rows, since ADICIONAL adds R.MES = 0. Its
     * credit-minus-debit balance goes to h33 when positive, or negated to d36 otherwise, and the
     * signed value then goes to fecharTotais. Example: credits 300.00 and debits 500.00 give valor
     * -200.00, so d36 = 200.00 and totalPassivo drops by 200.00.
     */
    public void finalizar(Map param) {

        //Resultado
        param.put("h33", 0.00);
        param.put("h34", 0.00);
        param.put("d36", 0.00);
        param.put("d21", 0.00);
        param.put("d37", 0.00);

        String ADICIONAL = "";
        // Exercises before 2013 use one result account code and later ones another. Every total
        // method makes the same year split, and each reads AccountingDialogs.exercicio to do it.
        if (AccountingDialogs.exercicio < 2013) {
            ADICIONAL = "\nAND P.ID_PLANO = '241100000' AND R.MES = 0";
        } else {
            ADICIONAL = "\nAND P.ID_PLANO = '231110000' AND R.MES = 0";
        }

        if (mes == 0) {

            String SQL6 = "SELECT SUM(R.VL_DEBITO) AS VL_DEBITO, SUM(R.VL_CREDITO) AS VL_CREDITO FROM CONTABIL_RAZAO R \n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO \n"
                    + "WHERE R.ID_EXERCICIO = " + exercicio + " AND R.ID_ORGAO IN (" + orgaos + ")" + ADICIONAL;

            EddyDataSource.Query consulta6 = acesso.newQuery(SQL6);

            // A SUM with no GROUP BY returns exactly one row even when no ledger lines match, so
            // this branch runs whenever the query itself succeeds.
            if (consulta6.next()) {
                double valor = consulta6.getDouble("VL_CREDITO") - consulta6.getDouble("VL_DEBITO");
                if (valor > 0) {
                    param.put("h33", valor);
                } else {
                    param.put("d36", valor * -1);
                }

                fecharTotais(param, valor);
            }

        } else {
            String SQL6 = "SELECT sum(R.VL_DEBITO) AS VL_DEBITO, sum(R.VL_CREDITO) AS VL_CREDITO FROM CONTABIL_RAZAO R \n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO \n"
                    + "WHERE R.ID_EXERCICIO = " + exercicio + " AND R.ID_ORGAO IN (" + orgaos + ")" + ADICIONAL;

            EddyDataSource.Query consulta6 = acesso.newQuery(SQL6);

            if (consulta6.next()) {
                double valor = consulta6.getDouble("VL_CREDITO") - consulta6.getDouble("VL_DEBITO");
                if (valor > 0) {
                    param.put("h33", valor);
                } else {
                    param.put("d36", valor * -1);
                }

                fecharTotais(param, valor);
            }
        }
    }

    /**
     * Asset credit lines. c24 holds the base prefix sum, plus three more prefix groups before
     * 2013. c21, c23 and c22 each read their own account set. All four go into totalAtivo, but c24
     * is written before the other three are added to total, so c24 does not include them.
     */
    public void totalCredito(Map param) {

        //Linhas
        param.put("c21", 0.00);
        param.put("c22", 0.00);
        param.put("c23", 0.00);
        param.put("c24", 0.00);

        double total = 0.00;

        String ADICIONAL = "";
        if (AccountingDialogs.exercicio < 2013) {
            ADICIONAL = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '121'";
        } else {
            // From 2013 the base query leaves out exactly the nine-digit accounts read below for
            // c21, c22 and c23, so no ledger line is counted both in c24 and in one of those keys.
            ADICIONAL = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '121' AND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) NOT IN ('121110301', '121110302', '121110400', '121119903', '121119904', '121130501') ";
        }
        String SQL = "";
        // R.MES <= mes includes the month 0 rows, so each sum covers the opening balance plus the
        // movement through the chosen month. Debit minus credit gives the asset sign: debits
        // 1,500.00 and credits 400.00 give 1,100.00.
        String CONDICAO1 = "\nWHERE R.ID_EXERCICIO = " + exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgaos + ")";
        String SQL1 = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        SQL = SQL1 + CONDICAO1 + ADICIONAL;
        EddyDataSource.Query consulta = acesso.newQuery(SQL);
        // Writes the SQL text to standard output on each run.
        System.out.println(SQL);
        if (consulta.next()) {
            total += consulta.getDouble("TOTAL");
        }

        // Before 2013, three more four-digit prefixes are added into total here, so they become
        // part of c24 as well as totalAtivo.
        if (AccountingDialogs.exercicio < 2013) {
            //TOTAL POR OUTROS CREDITOS
            String SQL4 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1225'";
            EddyDataSource.Query consulta1 = acesso.newQuery(SQL4);
            if (consulta1.next()) {
                total += consulta1.getDouble("TOTAL");
            }

            //TOTAL CREDITOS POR ALIENACAO
            String SQL5 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1222'";
            EddyDataSource.Query consulta2 = acesso.newQuery(SQL5);
            if (consulta2.next()) {
                total += consulta2.getDouble("TOTAL");
            }

            //TOTAL CREDITOS POR OUTRAS ALIENACOES
            String SQL6 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1224'";
            EddyDataSource.Query consulta3 = acesso.newQuery(SQL6);
            if (consulta3.next()) {
                total += consulta3.getDouble("TOTAL");
            }
        }

        param.put("c24", total);

        //TOTAL POR PARCELAS A CURTO
        String SQL2 = "";
        if (AccountingDialogs.exercicio < 2013) {
            SQL2 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1221101', '1221102')";
        } else {
            SQL2 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('121110301', '121110302', '121110400')";
        }

        EddyDataSource.Query consulta4 = acesso.newQuery(SQL2);
        if (consulta4.next()) {
            total += consulta4.getDouble("TOTAL");
            param.put("c21", consulta4.getDouble("TOTAL"));
        }

        //TOTAL POR PARCELAS A CURTO MEDIO E LONGO
        String SQL3 = "";
        if (AccountingDialogs.exercicio < 2013) {
            SQL3 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1223'";
        } else {
            SQL3 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '121130501'";
        }
        EddyDataSource.Query consulta5 = acesso.newQuery(SQL3);
        if (consulta5.next()) {
            total += consulta5.getDouble("TOTAL");
            param.put("c23", consulta5.getDouble("TOTAL"));
        }

        //TOTAL POR OUTROS CREDITOS A CURTO PRAZO
        String SQL4 = "";

        if (AccountingDialogs.exercicio < 2013) {
            SQL4 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1221190'";
        } else {
            SQL4 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('121119903', '121119904')";
        }

        EddyDataSource.Query consulta6 = acesso.newQuery(SQL4);
        if (consulta6.next()) {
            total += consulta6.getDouble("TOTAL");
            param.put("c22", consulta6.getDouble("TOTAL"));
        }

        // total now holds c24 plus whatever c21, c23 and c22 received, and all of it goes to the
        // asset side.
        totalAtivo += total;
    }

    /**
     * A single asset line, d19, read from one five-digit prefix that depends on the year, and
     * added to totalAtivo.
     */
    public void totalValores(Map param) {
        //Total
        param.put("d19", 0.00);

        double total = 0.00;

        String SQL = "";
        String CONDICAO1 = "\nWHERE R.ID_EXERCICIO = " + exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgaos + ")";
        String SQL1 = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        if (AccountingDialogs.exercicio < 2013) {
            SQL = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('14111')";
        } else {
            SQL = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('12211')";
        }

        EddyDataSource.Query consulta = acesso.newQuery(SQL);
        if (consulta.next()) {
            total += consulta.getDouble("TOTAL");
        }
        param.put("d19", total);
        totalAtivo += total;
    }

    /**
     * Reads one four-digit prefix into c27 and adds the same figure to totalAtivo. Unlike most
     * total methods it is private and keeps no local total.
     */
    private void totalOutrosAtivos(Map param) {
        //Outros Ativos
        param.put("c27", 0.00);

        String CONDICAO1 = "\nWHERE R.ID_EXERCICIO = " + exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgaos + ")";
        String SQL1 = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        String SQL = "";
        if (AccountingDialogs.exercicio < 2013) {
            SQL = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1429')";

        } else {
            SQL = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1238')";
        }
        EddyDataSource.Query consulta = acesso.newQuery(SQL);
        if (consulta.next()) {
            totalAtivo += consulta.getDouble("TOTAL");
            param.put("c27", consulta.getDouble("TOTAL"));
        }
    }

    /**
     * c25 and c26 come from two different five-digit prefixes, so they do not overlap, and each is
     * added to totalAtivo directly as it is read.
     */
    public void totalBensImoveis(Map param) {
        //Bens Imoveis
        param.put("c25", 0.00);
        param.put("c26", 0.00);

        String CONDICAO1 = "\nWHERE R.ID_EXERCICIO = " + exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgaos + ")";
        String SQL1 = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        String SQL = "";
        if (AccountingDialogs.exercicio < 2013) {
            SQL = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '14211'";
        } else {
            SQL = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '12321'";
        }
        EddyDataSource.Query consulta = acesso.newQuery(SQL);
        if (consulta.next()) {
            totalAtivo += consulta.getDouble("TOTAL");
            param.put("c25", consulta.getDouble("TOTAL"));
        }

        //Bens Dominicais
        String SQL3 = "";
        if (AccountingDialogs.exercicio < 2013) {
            SQL3 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '14212'";
        } else {
            SQL3 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '12311'";
        }

        EddyDataSource.Query consulta1 = acesso.newQuery(SQL3);
        if (consulta1.next()) {
            totalAtivo += consulta1.getDouble("TOTAL");
            param.put("c26", consulta1.getDouble("TOTAL"));
        }

    }

    /**
     * c20 sums the listed three-digit groups with one five-digit prefix left out, and c19 then
     * reads that same five-digit prefix on its own. Both figures are added to totalAtivo.
     */
    public void totalBensMoveis(Map param) {
        //Bens Moveis
        param.put("c19", 0.00);
        param.put("c20", 0.00);

        String CONDICAO1 = "\nWHERE R.ID_EXERCICIO = " + exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgaos + ")";
        String SQL1 = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        String SQL = "";
        if (AccountingDialogs.exercicio < 2013) {
            SQL = SQL1 + CONDICAO1 + "\n" +
                    "and substring(P.ID_PLANO FROM 1 FOR 3) IN ('113', '115', '116') and substring(P.ID_PLANO FROM 1 FOR 5) <> '11318'";
        } else {
            SQL = SQL1 + CONDICAO1 + "\n" +
                    "and substring(P.ID_PLANO FROM 1 FOR 3) IN ('114', '112') and substring(P.ID_PLANO FROM 1 FOR 5) <> '11561'";
        }

        EddyDataSource.Query consulta = acesso.newQuery(SQL);
        if (consulta.next()) {
            totalAtivo += consulta.getDouble("TOTAL");
            param.put("c20", consulta.getDouble("TOTAL"));
        }

        //Depreciacao
        String SQL3 = "";
        if (AccountingDialogs.exercicio < 2013) {
            SQL3 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('11318') ";
        } else {
            SQL3 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('11561') ";
        }
        EddyDataSource.Query consulta1 = acesso.newQuery(SQL3);
        if (consulta1.next()) {
            totalAtivo += consulta1.getDouble("TOTAL");
            param.put("c19", consulta1.getDouble("TOTAL"));
        }
    }

    /**
     * d20 is the deferred line. Before 2013 it is the sum of four four-digit prefixes queried one
     * by one, and from 2013 it comes from a single five-digit prefix.
     */
    public void totalDiferido(Map param) {
        //Despesa Diferido
        param.put("d20", 0.00);
        double total = 0.00;
        String SQL = "";
        String CONDICAO1 = "\nWHERE R.ID_EXERCICIO = " + exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgaos + ")";
        String SQL1 = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        if (AccountingDialogs.exercicio < 2013) {
            SQL = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1431'";
            EddyDataSource.Query consulta = acesso.newQuery(SQL);
            if (consulta.next()) {
                total += consulta.getDouble("TOTAL");
            }

            String SQL3 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1432'";
            EddyDataSource.Query consulta1 = acesso.newQuery(SQL3);
            if (consulta1.next()) {
                total += consulta1.getDouble("TOTAL");
            }

            String SQL4 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1433'";
            EddyDataSource.Query consulta2 = acesso.newQuery(SQL4);
            if (consulta2.next()) {
                total += consulta2.getDouble("TOTAL");
            }

            String SQL5 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1438'";
            EddyDataSource.Query consulta3 = acesso.newQuery(SQL5);
            if (consulta3.next()) {
                total += consulta3.getDouble("TOTAL");
            }
        } else {
            SQL = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '11321'";
            EddyDataSource.Query consulta = acesso.newQuery(SQL);
            if (consulta.next()) {
                total += consulta.getDouble("TOTAL");
            }
        }

        param.put("d20", total);
        totalAtivo += total;
    }

    /**
     * Queries run only for exercises before 2013. From 2013 on, c15 to c18 stay 0.00 and nothing
     * is added to totalAtivo.
     */
    public void totalRealizavel(Map param) {
        //Realizavel Curto Prazo
        param.put("c15", 0.00);
        param.put("c16", 0.00);
        param.put("c17", 0.00);
        param.put("c18", 0.00);

        //Total Divida Ativa BRUTA
        double total = 0.00;
        String SQL = "";
        String CONDICAO1 = "\nWHERE R.ID_EXERCICIO = " + exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgaos + ")";
        String SQL1 = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        if (AccountingDialogs.exercicio < 2013) {
            SQL = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1121901'";
            EddyDataSource.Query consulta = acesso.newQuery(SQL);
            if (consulta.next()) {
                total += consulta.getDouble("TOTAL");
                // total is still 0.00 before this addition, so c15 equals the first query's figure
                // alone.
                param.put("c15", total);
            }

            String SQL3 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1121902'";
            EddyDataSource.Query consulta1 = acesso.newQuery(SQL3);
            if (consulta1.next()) {
                total += consulta1.getDouble("TOTAL");
                param.put("c16", consulta1.getDouble("TOTAL"));
            }

            String SQL4 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1121903'";
            EddyDataSource.Query consulta2 = acesso.newQuery(SQL4);
            if (consulta2.next()) {
                total += consulta2.getDouble("TOTAL");
                param.put("c17", consulta2.getDouble("TOTAL"));
            }

            double total2 = 0.00;

            String CONDICAO5 = "\nWHERE R.ID_EXERCICIO = " + exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgaos + ")";
            String SQL6 = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                    + "FROM CONTABIL_RAZAO R\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

            SQL = SQL6 + CONDICAO5 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1141'";
            EddyDataSource.Query consulta3 = acesso.newQuery(SQL);
            if (consulta3.next()) {
                total2 += consulta3.getDouble("TOTAL");
            }

            String SQL7 = SQL6 + CONDICAO5 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1149'";
            EddyDataSource.Query consulta4 = acesso.newQuery(SQL7);
            if (consulta4.next()) {
                total2 += consulta4.getDouble("TOTAL");
            }

            // Leaving out the three seven-digit accounts already read for c15, c16 and c17 keeps
            // the rest of group 112 in c18 from counting them a second time in total.
            String SQL8 = SQL6 + CONDICAO5 + "\n"
                    + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '112' "
                    + "\nand SUBSTRING(P.ID_PLANO FROM 1 FOR 7) not in ('1121901', '1121902', '1121903')";

            EddyDataSource.Query consulta5 = acesso.newQuery(SQL8);

            if (consulta5.next()) {
                total += consulta5.getDouble("TOTAL");
                param.put("c18", consulta5.getDouble("TOTAL"));
            }
        }

        totalAtivo += total;
    }

    /**
     * Cash lines. c12, c14 and c13 each combine a month 0 opening query with a movement query over
     * months 1 to mes on the same accounts. d14 is their sum and is the only figure added to
     * totalAtivo here.
     */
    public void saldoBanco(Map param) {
        //Saldo Banco
        param.put("c12", 0.00);
        param.put("c13", 0.00);
        param.put("c14", 0.00);
        param.put("d14", 0.00);

        //Saldo Anterior
        String ADICIONAL = "";
        double total = 0.00;

        // R.MES <> 0 keeps the movement queries apart from the separate month 0 opening queries.
        // With mes at 0 this condition matches no rows.
        String CONDICAO = "\nWHERE R.ID_EXERCICIO = " + exercicio + " AND R.MES <> 0 AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgaos + ")";
        if (AccountingDialogs.exercicio < 2013) {
            ADICIONAL = "\nAND P.ID_PLANO IN ('111110000')";
        } else {
            ADICIONAL = "\nAND P.ID_PLANO IN ('111110100')";
        }
        // The opening query returns debit minus credit as TOTAL and the credit sum alone as
        // TOTAL1.
        String SQL = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL, SUM(R.VL_CREDITO) AS TOTAL1\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + exercicio + "\nAND R.MES = 0 AND R.ID_ORGAO IN (" + orgaos + ")" + ADICIONAL;

        System.out.println(SQL);
        EddyDataSource.Query consulta0 = acesso.newQuery(SQL);
        // The aggregate always yields one row, so next() is called without a check.
        consulta0.next();
        double debitoSaldo = consulta0.getDouble("TOTAL");
        double creditoSaldo = consulta0.getDouble("TOTAL1");
        String SQL1 = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        if (AccountingDialogs.exercicio < 2013) {
            ADICIONAL = "\nAND P.ID_PLANO IN ('111110000')";
        } else {
            ADICIONAL = "\nAND P.ID_PLANO IN ('111110100')";
        }
        SQL1 = SQL1 + CONDICAO + ADICIONAL;
        System.out.println(SQL1);
        EddyDataSource.Query consulta = acesso.newQuery(SQL1);
        if (consulta.next()) {
            // c12 is the movement through mes plus the opening row's TOTAL minus TOTAL1, and the
            // same figure is added to total.
            param.put("c12", consulta.getDouble("TOTAL") + (debitoSaldo - creditoSaldo));
            total += debitoSaldo - creditoSaldo + consulta.getDouble("TOTAL");
        }

        //Outros
        String ADICIONAL1 = "";
        double total2 = 0.00;
        if (AccountingDialogs.exercicio < 2013) {
            ADICIONAL1 = "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111307', '1111308', '1111399')";
        } else {
            ADICIONAL1 = "\nAND substring(P.ID_PLANO from 1 for 9) IN ('111110401', '111110402', '111110409')";
        }

        String SQL3 = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + exercicio + " AND R.MES = 0 AND R.ID_ORGAO IN (" + orgaos + ")" + ADICIONAL1;
        // Opening balance of the other listed cash accounts, read from month 0 only, and added to
        // their movement for c14.
        EddyDataSource.Query consultaTotal = acesso.newQuery(SQL3);
        consultaTotal.next();
        total2 = consultaTotal.getDouble("TOTAL");

        if (AccountingDialogs.exercicio < 2013) {
            ADICIONAL1 = "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111307', '1111308', '1111399')";
        } else {
            ADICIONAL1 = "\nAND substring(P.ID_PLANO from 1 for 9) IN ('111110401', '111110402', '111110409')";
        }

        String SQL2 = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        String SQL6 = SQL2 + CONDICAO + ADICIONAL1;
        System.out.println(SQL6);
        EddyDataSource.Query consulta2 = acesso.newQuery(SQL6);
        if (consulta2.next()) {
            param.put("c14", consulta2.getDouble("TOTAL") + total2);
            total += consulta2.getDouble("TOTAL") + total2;
        }

        //Saldo Periodo
        double total4 = 0.00;
        // The movement for c13 is queried only when mes is not 0. Otherwise total4 stays 0.00 and
        // c13 is just the month 0 balance read next.
        if (mes != 0) {
            if (AccountingDialogs.exercicio < 2013) {
                ADICIONAL1 = "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111201', '1111299')";
            } else {
                ADICIONAL1 = "\nAND substring(P.ID_PLANO from 1 for 9) IN ('111110200')";
            }
            String SQL5 = SQL2 + CONDICAO + ADICIONAL1;
            EddyDataSource.Query consulta3 = acesso.newQuery(SQL5);
            consulta3.next();
            total4 = consulta3.getDouble("TOTAL");
        }

        if (AccountingDialogs.exercicio < 2013) {
            ADICIONAL1 = "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111201', '1111299')";
        } else {
            ADICIONAL1 = "\nAND substring(P.ID_PLANO from 1 for 9) IN ('111110200')";
        }

        String SQL4 = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + exercicio + " AND R.MES = 0 AND R.ID_ORGAO IN (" + orgaos + ")" + ADICIONAL1;

        EddyDataSource.Query consulta1 = acesso.newQuery(SQL4);
        consulta1.next();
        double total5 = consulta1.getDouble("TOTAL");
        param.put("c13", total5 + total4);

        total += total5 + total4;

        // d14 = c12 + c14 + c13, and the same value is added to totalAtivo.
        param.put("d14", total);
        totalAtivo += total;
    }

    /**
     * d23 sums three prefix groups. Before 2013 a fourth group goes to d17 and into totalAtivo
     * after d23 has been written, so d23 excludes it. d24 to d27 are only zeroed here, and the
     * next four methods in exibirRelatorio's sequence set them.
     */
    public void totalResponsabilidade(Map param) {
        //Responsabilidade
        param.put("d23", 0.00);
        param.put("d24", 0.00);
        param.put("d25", 0.00);
        param.put("d26", 0.00);
        param.put("d27", 0.00);
        param.put("d17", 0.00);
        double total = 0.00;

        String SQL = "";
        String CONDICAO1 = "\nWHERE R.ID_EXERCICIO = " + exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgaos + ")";
        String SQL1 = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        if (AccountingDialogs.exercicio < 2013) {
            SQL = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='19911'";
        } else {
            SQL = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='81210'";
        }

        EddyDataSource.Query consulta = acesso.newQuery(SQL);
        if (consulta.next()) {
            total += consulta.getDouble("TOTAL");
        }

        String SQL3 = "";
        if (AccountingDialogs.exercicio < 2013) {
            SQL3 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='19912'";
        } else {
            SQL3 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='89481'";
        }
        EddyDataSource.Query consulta1 = acesso.newQuery(SQL3);
        if (consulta1.next()) {
            total += consulta1.getDouble("TOTAL");
        }

        String SQL4 = "";
        if (AccountingDialogs.exercicio < 2013) {
            SQL4 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='19913'";
        } else {
            SQL4 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='00000'";
        }
        EddyDataSource.Query consulta2 = acesso.newQuery(SQL4);
        if (consulta2.next()) {
            total += consulta2.getDouble("TOTAL");
        }

        param.put("d23", total);

        if (AccountingDialogs.exercicio < 2013) {
            String SQL5 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '114'";
            EddyDataSource.Query consulta3 = acesso.newQuery(SQL5);
            if (consulta3.next()) {
                total += consulta3.getDouble("TOTAL");
                param.put("d17", consulta3.getDouble("TOTAL"));
            }
        }
        totalAtivo += total;
    }

    /**
     * d24 sums five account groups. The prefix is five digits before 2013 and seven or nine digits
     * from 2013, chosen separately for each query.
     */
    public void totalGarantia(Map param) {
        //Garantia de Outros
        param.put("d24", 0.00);
        double total = 0.00;

        String SQL = "";
        String CONDICAO1 = "\nWHERE R.ID_EXERCICIO = " + exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgaos + ")";
        String SQL1 = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        if (AccountingDialogs.exercicio < 2013) {
            SQL = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='19951'";
        } else {
            SQL = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('8111001','8111002') ";
        }
        EddyDataSource.Query consulta = acesso.newQuery(SQL);
        if (consulta.next()) {
            total += consulta.getDouble("TOTAL");
        }

        String SQL3 = "";
        if (AccountingDialogs.exercicio < 2013) {
            SQL3 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='19953'";
        } else {
            SQL3 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('8111003') ";
        }
        EddyDataSource.Query consulta1 = acesso.newQuery(SQL3);
        if (consulta1.next()) {
            total += consulta1.getDouble("TOTAL");
        }

        String SQL4 = "";
        if (AccountingDialogs.exercicio < 2013) {
            SQL4 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='19954'";
        } else {
            SQL4 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('8111004') ";
        }
        EddyDataSource.Query consulta2 = acesso.newQuery(SQL4);
        if (consulta2.next()) {
            total += consulta2.getDouble("TOTAL");
        }

        String SQL5 = "";
        if (AccountingDialogs.exercicio < 2013) {
            SQL5 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='19957'";
        } else {
            SQL5 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('8111005', '8111006') ";
        }
        EddyDataSource.Query consulta3 = acesso.newQuery(SQL5);
        if (consulta3.next()) {
            total += consulta3.getDouble("TOTAL");
        }

        String SQL6 = "";
        if (AccountingDialogs.exercicio < 2013) {
            SQL6 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='19959'";
        } else {
            SQL6 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('811100800') ";
        }
        EddyDataSource.Query consulta4 = acesso.newQuery(SQL6);
        if (consulta4.next()) {
            total += consulta4.getDouble("TOTAL");
        }

        param.put("d24", total);
        totalAtivo += total;
    }

    /**
     * d25 sums two account groups. From 2013 each group is a list of four nine-digit codes.
     */
    public void totalConveniado(Map param) {
        //Direitos Conveniados
        param.put("d25", 0.00);
        double total = 0.00;
        String SQL = "";
        String CONDICAO1 = "\nWHERE R.ID_EXERCICIO = " + exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgaos + ")";
        String SQL1 = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        if (AccountingDialogs.exercicio < 2013) {
            SQL = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='19961'";
        } else {
            SQL = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('894610100', '894610200', '894610300', '894610400') ";
        }
        EddyDataSource.Query consulta = acesso.newQuery(SQL);
        if (consulta.next()) {
            total += consulta.getDouble("TOTAL");
        }

        String SQL3 = "";
        if (AccountingDialogs.exercicio < 2013) {
            SQL3 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='19962'";
        } else {
            SQL3 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('894620100', '894620200', '894620300', '894620400') ";
        }
        EddyDataSource.Query consulta1 = acesso.newQuery(SQL3);
        if (consulta1.next()) {
            total += consulta1.getDouble("TOTAL");
        }

        param.put("d25", total);
        totalAtivo += total;
    }

    /**
     * d26 sums two account groups. From 2013 these are seven-digit code lists.
     */
    public void totalContratual(Map param) {
        //Obrigações Contratuais
        param.put("d26", 0.00);
        double total = 0.00;
        String SQL = "";
        String CONDICAO1 = "\nWHERE R.ID_EXERCICIO = " + exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgaos + ")";
        String SQL1 = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        if (AccountingDialogs.exercicio < 2013) {
            SQL = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='19971'";
        } else {
            SQL = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('8113001', '8113002', '8113003', '8113004', '8113005') ";
        }
        EddyDataSource.Query consulta = acesso.newQuery(SQL);
        if (consulta.next()) {
            total += consulta.getDouble("TOTAL");
        }

        String SQL3 = "";
        if (AccountingDialogs.exercicio < 2013) {
            SQL3 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='19972'";
        } else {
            SQL3 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('8123001', '8123002', '8123003', '8123004', '8123005', '8123007', '8123099') ";
        }
        EddyDataSource.Query consulta1 = acesso.newQuery(SQL3);
        if (consulta1.next()) {
            total += consulta1.getDouble("TOTAL");
        }

        param.put("d26", total);
        totalAtivo += total;
    }

    /**
     * d27 comes from one account group: a four-digit prefix before 2013, or two five-digit
     * prefixes from 2013.
     */
    public void totalOutraCompensacao(Map param) {
        //Total Outra Compensacao
        param.put("d27", 0.00);
        double total = 0.00;

        String SQL = "";
        String CONDICAO1 = "\nWHERE R.ID_EXERCICIO = " + exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgaos + ")";
        String SQL1 = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        if (AccountingDialogs.exercicio < 2013) {
            SQL = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1999'";
        } else {
            SQL = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('89441', '89442') ";
        }

        EddyDataSource.Query consulta = acesso.newQuery(SQL);
        if (consulta.next()) {
            total += consulta.getDouble("TOTAL");
        }

        param.put("d27", total);
        totalAtivo += total;
    }

    //PASSIVO E PATRIMONIO
    public void totalFlutuante(Map param) {
        param.put("g11", 0.00);

        // Liability-side methods from here on use credit minus debit, so a credit balance counts
        // as positive in totalPassivo.
        double total = 0.00, debito = 0.00, credito = 0.00;

        // R.Mes > 0 leaves out month 0, which is read separately below as the opening balance.
        String CONDICAO1 = "\nWHERE R.ID_EXERCICIO = " + exercicio + " AND R.Mes > 0 AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgaos + ")";

        String SQL1 = "SELECT SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        String ADICIONAL = "";
        if (AccountingDialogs.exercicio < 2013) {
            ADICIONAL = "\nAND P.ID_PLANO IN ('212160201', '212160202', '212160203')";
        } else {
            ADICIONAL = "\nAND P.ID_PLANO IN ('213110200', '218919903')";
        }
        // The opening part sums only credits at month 0. The query text is kept in sqlFlutuante.
        sqlFlutuante = SQL1 + "\nWHERE R.ID_EXERCICIO = " + exercicio + " AND R.MES = 0 AND R.ID_ORGAO IN (" + orgaos + ")" + ADICIONAL;
        EddyDataSource.Query consultaSaldo = acesso.newQuery(sqlFlutuante);
        if (consultaSaldo.next()) {
            total += consultaSaldo.getDouble("TOTAL");
        }

        String SQL2 = "SELECT SUM(R.VL_CREDITO) AS CREDITO, SUM(R.VL_DEBITO) AS DEBITO\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + CONDICAO1 + ADICIONAL;
        EddyDataSource.Query consulta1 = acesso.newQuery(SQL2);
        if (consulta1.next()) {
            debito = consulta1.getDouble("DEBITO");
            credito = consulta1.getDouble("CREDITO");
        }
        // Example: opening credits 500.00, then credits 300.00 and debits 100.00 in months 1 to
        // mes, give g11 = 500 + 300 - 100 = 700.00.
        param.put("g11", total + credito - debito);
        totalPassivo += total + credito - debito;
    }

    public void totalServicoDivida(Map param) {
        //Servico da Divida
        param.put("g12", 0.00);

        double total = 0.00, debito = 0.00, credito = 0.00;

        // R.MES <= mes includes month 0 in the credit and debit sums below.
        String CONDICAO1 = "\nWHERE R.ID_EXERCICIO = " + exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgaos + ")";

        String SQL1 = "SELECT SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        String ADICIONAL = "";
        if (AccountingDialogs.exercicio < 2013) {
            ADICIONAL = "\nAND P.ID_PLANO IN ('212220205', '212220206')";
        } else {
            ADICIONAL = "\nAND P.ID_PLANO IN ('212510100', '212610300')";
        }
        // The opening query sums debits at month 0, and that sum is added to credit minus debit
        // through mes. Example: month 0 debits 50.00, then credits 400.00 and debits 150.00 over
        // months 0 to mes, give g12 = 50 + 400 - 150 = 300.00.
        String SQL = SQL1 + "\nWHERE R.ID_EXERCICIO = " + exercicio + " AND R.MES = 0 AND R.ID_ORGAO IN (" + orgaos + ")" + ADICIONAL;
        EddyDataSource.Query consultaSaldo = acesso.newQuery(SQL);
        if (consultaSaldo.next()) {
            total += consultaSaldo.getDouble("TOTAL");
        }

        String SQL2 = "SELECT SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + CONDICAO1 + ADICIONAL;
        EddyDataSource.Query consulta1 = acesso.newQuery(SQL2);
        if (consulta1.next()) {
            credito += consulta1.getDouble("TOTAL");
        }

        String SQL3 = "SELECT SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + CONDICAO1 + ADICIONAL;
        EddyDataSource.Query consulta = acesso.newQuery(SQL3);
        if (consulta.next()) {
            debito += consulta.getDouble("TOTAL");
        }

        param.put("g12", total + credito - debito);
        totalPassivo += total + credito - debito;
    }

    public void totalDepositos(Map param) {
        //DEPOSITOS
        param.put("g13", 0.00);

        double total = 0.00, debito = 0.00, credito = 0.00;

        // Leaves out month 0, which the opening query reads on its own as credit minus debit. g13
        // is that opening balance plus the credits minus the debits of months 1 to mes.
        String CONDICAO1 = "\nWHERE R.ID_EXERCICIO = " + exercicio + " AND R.MES <> 0 AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgaos + ")";

        String SQL1 = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        String ADICIONAL = "";
        if (AccountingDialogs.exercicio < 2013) {
            // Five four-digit prefixes before 2013, and one five-digit prefix from 2013.
            ADICIONAL = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('2111', '2112', '2113', '2114', '2116')";
        } else {
            ADICIONAL = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21881')";
        }
        String SQL = SQL1 + "\nWHERE R.ID_EXERCICIO = " + exercicio + " AND R.MES = 0 AND R.ID_ORGAO IN (" + orgaos + ")" + ADICIONAL;
        EddyDataSource.Query consultaSaldo = acesso.newQuery(SQL);
        if (consultaSaldo.next()) {
            total += consultaSaldo.getDouble("TOTAL");
        }

        String SQL2 = "SELECT SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + CONDICAO1 + ADICIONAL;
        EddyDataSource.Query consulta1 = acesso.newQuery(SQL2);
        if (consulta1.next()) {
            credito += consulta1.getDouble("TOTAL");
        }

        String SQL3 = "SELECT SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + CONDICAO1 + ADICIONAL;
        EddyDataSource.Query consulta = acesso.newQuery(SQL3);
        if (consulta.next()) {
            debito += consulta.getDouble("TOTAL");
        }

        param.put("g13", total + credito - debito);
        totalPassivo += total + credito - debito;
    }

    //EXIGIVEL
    public void totalExigivel(Map param) {
        //Exigivel
        param.put("h14", 0.00);
        double total = 0.00;
        String ADICIONAL = "";
        // h14 is credit minus debit from month 0 through mes over the listed codes, added to
        // totalPassivo.
        String CONDICAO1 = "\nWHERE R.ID_EXERCICIO = " + exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgaos + ")";
        String SQL1 = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        if (AccountingDialogs.exercicio < 2013) {
            ADICIONAL = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21211', '21212', '21213', '21214', '21215', '21217', '21218', '21219', '21290')";
        } else {
            // The OR of five-digit and nine-digit codes sits inside parentheses so that it stays
            // one condition in the AND chain. Without them the OR would escape the exercise, month
            // and organ filters.
            ADICIONAL = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21311', '21111', '21141') or SUBSTRING(P.ID_PLANO FROM 1 FOR 9) IN ('218910501', '218910501', '218919902'))";
        }
        String SQL = SQL1 + CONDICAO1 + ADICIONAL;
        EddyDataSource.Query consulta = acesso.newQuery(SQL);
        if (consulta.next()) {
            total += consulta.getDouble("TOTAL");
        }
        String SQL3 = SQL1 + CONDICAO1 + ADICIONAL;
        EddyDataSource.Query consulta1 = acesso.newQuery(SQL3);
        if (consulta1.next()) {
            total = consulta1.getDouble("TOTAL");
        }
        param.put("h14", total);
        totalPassivo += total;
    }

    /**
     * h15 comes from one credit-minus-debit query over the listed codes: two four-digit prefixes
     * before 2013, or two nine-digit codes from 2013.
     */
    public void totalPassivoDiverso(Map param) {
        //Passivo Diverso
        param.put("h15", 0.00);
        double total = 0.00;
        String ADICIONAL = "";
        String CONDICAO1 = "\nWHERE R.ID_EXERCICIO = " + exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgaos + ")";
        String SQL1 = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        if (AccountingDialogs.exercicio < 2013) {
            ADICIONAL = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('2141', '2142')";
        } else {
            ADICIONAL = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) IN ('218919904', '218919906')";
        }
        String SQL = SQL1 + CONDICAO1 + ADICIONAL;
        EddyDataSource.Query consulta = acesso.newQuery(SQL);
        if (consulta.next()) {
            total += consulta.getDouble("TOTAL");
        }
        param.put("h15", total);
        totalPassivo += total;
    }

    /**
     * g19, g20 and g21 each come from their own account set, and h21 is their sum, added to
     * totalPassivo. Only g19 and g20 are zeroed first, while g21 is written from the third query's
     * row.
     */
    public void totalTitulos(Map param) {
        //Titulos
        param.put("g19", 0.00);
        param.put("g20", 0.00);
        double total = 0.00;
        String ADICIONAL = "";
        String CONDICAO1 = "\nWHERE R.ID_EXERCICIO = " + exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgaos + ")";
        String SQL1 = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        if (AccountingDialogs.exercicio < 2013) {
            ADICIONAL = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '22211'";
        } else {
            ADICIONAL = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('2221101')";
        }
        String SQL = SQL1 + CONDICAO1 + ADICIONAL;
        EddyDataSource.Query consulta = acesso.newQuery(SQL);
        if (consulta.next()) {
            total += consulta.getDouble("TOTAL");
            param.put("g19", consulta.getDouble("TOTAL"));
        }

        String SQL3 = "";
        if (AccountingDialogs.exercicio < 2013) {
            SQL3 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '22212'";
        } else {
            SQL3 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('2221102')";
        }
        EddyDataSource.Query consulta1 = acesso.newQuery(SQL3);
        if (consulta1.next()) {
            total += consulta1.getDouble("TOTAL");
            param.put("g20", consulta1.getDouble("TOTAL"));
        }

        String SQL4 = "";
        if (AccountingDialogs.exercicio < 2013) {
            SQL4 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '22219'";
        } else {
            SQL4 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('222310300')";
        }
        EddyDataSource.Query consulta2 = acesso.newQuery(SQL4);
        if (consulta2.next()) {
            total += consulta2.getDouble("TOTAL");
            param.put("g21", consulta2.getDouble("TOTAL"));
        }

        param.put("h21", total);
        totalPassivo += total;
    }

    /**
     * g23 and g24 come from two separate account sets, and h24 is their sum, added to
     * totalPassivo.
     */
    public void totalDividaExterna(Map param) {
        //Divida Externa
        param.put("g23", 0.00);
        param.put("g24", 0.00);
        double total = 0.00;
        String ADICIONAL = "";
        String CONDICAO1 = "\nWHERE R.ID_EXERCICIO = " + exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgaos + ")";
        String SQL1 = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        if (AccountingDialogs.exercicio < 2013) {
            ADICIONAL = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '22221'";
        } else {
            ADICIONAL = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('222210100')";
        }
        String SQL = SQL1 + CONDICAO1 + ADICIONAL;
        EddyDataSource.Query consulta = acesso.newQuery(SQL);
        if (consulta.next()) {
            total += consulta.getDouble("TOTAL");
            param.put("g23", consulta.getDouble("TOTAL"));
        }

        String SQL3 = "";
        if (AccountingDialogs.exercicio < 2013) {
            SQL3 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '22222'";
        } else {
            SQL3 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('222210200')";
        }
        EddyDataSource.Query consulta1 = acesso.newQuery(SQL3);
        if (consulta1.next()) {
            total += consulta1.getDouble("TOTAL");
            param.put("g24", consulta1.getDouble("TOTAL"));
        }

        param.put("h24", total);
        totalPassivo += total;
    }

    /**
     * h29 is the sum of g25 to g29. h32 is kept apart in total2, and both sums reach totalPassivo.
     * h30 is put into the map for display only and is not added to totalPassivo.
     */
    public void totalDiverso2(Map param) {
        //Passivo Diverso2
        param.put("g25", 0.00);
        param.put("g26", 0.00);
        param.put("g27", 0.00);
        param.put("g28", 0.00);
        param.put("g29", 0.00);

        param.put("h29", 0.00);
        param.put("h30", 0.00);
        param.put("h32", 0.00);

        double total = 0.00;
        double total2 = 0.00;
        String ADICIONAL = "";
        String CONDICAO1 = "\nWHERE R.ID_EXERCICIO = " + exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgaos + ")";
        String SQL1 = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        if (AccountingDialogs.exercicio < 2013) {
            ADICIONAL = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '221'";
        } else {
            ADICIONAL = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2289199'";
        }
        String SQL = SQL1 + CONDICAO1 + ADICIONAL;
        EddyDataSource.Query consulta = acesso.newQuery(SQL);
        if (consulta.next()) {
            total += consulta.getDouble("TOTAL");
            param.put("g25", consulta.getDouble("TOTAL"));
        }

        String SQL3 = "";
        if (AccountingDialogs.exercicio < 2013) {
            SQL3 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '242'";
        } else {
            // From 2013, h32 reads this explicit list of nine-digit codes instead of the
            // three-digit prefix used before 2013.
            SQL3 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('233410000', '233910200', '233910300', '233919800', '235110000', '235210000', '235310000', '235420000', '235510000', '235610000', '235919800',"
                    + "'236110100', '236110200', '236110300', '236110400', '236119800', '236119900')";
        }
        EddyDataSource.Query consulta1 = acesso.newQuery(SQL3);
        if (consulta1.next()) {
            total2 += consulta1.getDouble("TOTAL");
            param.put("h32", consulta1.getDouble("TOTAL"));
        }

        String SQL4 = "";
        if (AccountingDialogs.exercicio < 2013) {
            SQL4 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2223'";
        } else {
            SQL4 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('224110600', '224119900', '224130600', '227110100', '227310000',"
                    + "'227410000', '227910000', '228910101', '228910102', '228919904')";
        }
        EddyDataSource.Query consulta2 = acesso.newQuery(SQL4);
        if (consulta2.next()) {
            total += consulta2.getDouble("TOTAL");
            param.put("g26", consulta2.getDouble("TOTAL"));
        }

        String SQL5 = "";
        if (AccountingDialogs.exercicio < 2013) {
            SQL5 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2224'";
        } else {
            SQL5 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('228910300', '228910402', '228910403', '228919905')";
        }
        EddyDataSource.Query consulta3 = acesso.newQuery(SQL5);
        if (consulta3.next()) {
            total += consulta3.getDouble("TOTAL");
            param.put("g27", consulta3.getDouble("TOTAL"));
        }

        String SQL6 = "";
        if (AccountingDialogs.exercicio < 2013) {
            SQL6 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '224'";
        } else {
            SQL6 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '228919906'";
        }
        EddyDataSource.Query consulta4 = acesso.newQuery(SQL6);
        if (consulta4.next()) {
            total += consulta4.getDouble("TOTAL");
            param.put("g28", consulta4.getDouble("TOTAL"));
        }

        String SQL7 = "";
        if (AccountingDialogs.exercicio < 2013) {
            SQL7 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2225'";
        } else {
            SQL7 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('22721', '22730')";
        }
        EddyDataSource.Query consulta5 = acesso.newQuery(SQL7);
        if (consulta5.next()) {
            total += consulta5.getDouble("TOTAL");
            param.put("g29", consulta5.getDouble("TOTAL"));
        }

        String SQL8 = "";
        if (AccountingDialogs.exercicio < 2013) {
            SQL8 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 2) = '23'";
        } else {
            SQL8 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '229'";
        }
        EddyDataSource.Query consulta6 = acesso.newQuery(SQL8);
        if (consulta6.next()) {
            param.put("h30", consulta6.getDouble("TOTAL"));
        }

        param.put("h29", total);
        totalPassivo += total + total2;
    }

    /**
     * Five account sets go to h38 through h42, and i42 is their sum, added to totalPassivo. From
     * 2013 the codes compared are nine digits, except for one six-digit prefix.
     */
    public void totalPassivoResponsa(Map param) {
        //Responsablidade
        param.put("g38", 0.00);
        param.put("g39", 0.00);
        param.put("g40", 0.00);
        param.put("g41", 0.00);
        param.put("g42", 0.00);

        double total = 0.00;
        String ADICIONAL = "";
        String CONDICAO1 = "\nWHERE R.ID_EXERCICIO = " + exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgaos + ")";
        String SQL1 = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO)  AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        if (AccountingDialogs.exercicio < 2013) {
            ADICIONAL = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2991'";
        } else {
            ADICIONAL = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '711100700'";
        }
        String SQL = SQL1 + CONDICAO1 + ADICIONAL;
        EddyDataSource.Query consulta = acesso.newQuery(SQL);
        if (consulta.next()) {
            total += consulta.getDouble("TOTAL");
            param.put("h38", consulta.getDouble("TOTAL"));
        }

        String SQL3 = "";
        if (AccountingDialogs.exercicio < 2013) {
            SQL3 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2995'";
        } else {
            SQL3 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '711100800'";
        }
        EddyDataSource.Query consulta1 = acesso.newQuery(SQL3);
        if (consulta1.next()) {
            total += consulta1.getDouble("TOTAL");
            param.put("h39", consulta1.getDouble("TOTAL"));
        }

        String SQL4 = "";
        if (AccountingDialogs.exercicio < 2013) {
            SQL4 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2996'";
        } else {
            SQL4 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '794600000'";
        }
        EddyDataSource.Query consulta2 = acesso.newQuery(SQL4);
        if (consulta2.next()) {
            total += consulta2.getDouble("TOTAL");
            param.put("h40", consulta2.getDouble("TOTAL"));
        }

        String SQL5 = "";
        if (AccountingDialogs.exercicio < 2013) {
            SQL5 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2997'";
        } else {
            SQL5 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 6) = '711300'";
        }
        EddyDataSource.Query consulta3 = acesso.newQuery(SQL5);
        if (consulta3.next()) {
            total += consulta3.getDouble("TOTAL");
            param.put("h41", consulta3.getDouble("TOTAL"));
        }

        String SQL6 = "";
        if (AccountingDialogs.exercicio < 2013) {
            SQL6 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2999'";
        } else {
            SQL6 = SQL1 + CONDICAO1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '711900000'";
        }
        EddyDataSource.Query consulta4 = acesso.newQuery(SQL6);
        if (consulta4.next()) {
            total += consulta4.getDouble("TOTAL");
            param.put("h42", consulta4.getDouble("TOTAL"));
        }

        param.put("i42", total);
        totalPassivo += total;
    }

    /**
     * @return the id_exercicio
     */
    public int getId_exercicio() {
        // Returns the exercise used in the WHERE clauses, which is copied from
        // AccountingDialogs.exercicio when the instance is created.
        return exercicio;
    }

    /**
     * @param exercicio the id_exercicio to set
     */
    public void setId_exercicio(int exercicio) {
        // Changes only the exercise filter in later queries. The pre-2013 or later choice of
        // account codes keeps reading AccountingDialogs.exercicio. Call it before exibirRelatorio
        // for it to take effect.
        this.exercicio = exercicio;
    }
}
