/*
 * Builds a report that carries a rolling twelve-month revenue total, a twelve-month personnel
 * expense total and several ledger balances for the selected bodies and reference month, then
 * shows, prints or exports it through JasperReports. exibirRelatorio drives the run: it fills a
 * parameter map with body and exercise data, then calls getCorrenteLiquida,
 * putAuxiliaryIndicators, getDespesaPessoal and putRazaoIndicators, and each of them adds its own
 * keys (a0 to a5) to that same map. Most figures are summed one month at a time through small
 * query helpers that all read the shared mes and orgaos fields. The setters must be called before
 * exibirRelatorio, and the constructor already shows the progress dialog that exibirRelatorio
 * disposes at the end.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRHtmlExporterParameter;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.view.JasperViewer;

public class RptPessoalGestao1 {

    private Acesso acesso;
    /**
     * Created and shown by the constructor, hidden before direct printing and disposed when
     * exibirRelatorio finishes, so one instance serves one report run.
     */
    private DlgProgresso progresso;
    /**
     * Reference month, expected in 1..12. It sets where the rolling twelve-month windows end, and
     * it is also the bound of the cumulative filters (MES BETWEEN 1 AND mes, month <= mes) and of
     * the single-month filter for a5.
     */
    private int mes;
    /**
     * Read only when visualizar is false: 0 sends the report to the printer, 1 exports PDF, and
     * any other value exports HTML. It defaults to 0 unless setOpcao is called.
     */
    private int opcao;
    private Boolean visualizar = true;
    /**
     * Pasted verbatim into every IN (...) clause, so it must already be a comma-separated list of
     * quoted SQL literals.
     */
    private String orgaos;
    /**
     * Passed unchanged to the template as the quadrimestre parameter.
     */
    private String quadrimestre;
    private String rotulo;
    /**
     * When true, exibirRelatorio fills the other template and adds the publication line. It
     * defaults to false.
     */
    private boolean publica;
    /**
     * Concatenated as text into the publication line and never parsed as a number.
     */
    private String vlPublicacao;
    /**
     * Output path for the PDF or HTML exporter. It is only read when visualizar is false and opcao
     * is not 0.
     */
    private String nomeArquivo;
    /**
     * Value stored as a0 in place of the computed revenue total whenever the configured body id
     * differs from the literal checked at the end of getCorrenteLiquida.
     */
    private double valorPadrao;

    /**
     * Only stores the settings and opens the progress dialog; no query runs until exibirRelatorio
     * is called. The update call paints the dialog at once instead of waiting for a later repaint.
     */
    public RptPessoalGestao1(componente.Acesso acesso, Boolean visualizar, int mes, String orgaos, String quadrimestre, String rotulo, double valorPadrao) {

        this.acesso = acesso;
        this.visualizar = visualizar;
        this.mes = mes;
        this.valorPadrao = valorPadrao;
        this.orgaos = orgaos;
        this.quadrimestre = quadrimestre;
        this.rotulo = rotulo;

        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());

    }

    /**
     * Runs the whole report: header data, signatures, the four calculation steps that write a0 to
     * a5 into the map, filling the chosen template, and then viewing, printing or exporting. Every
     * failure after the calculations ends in an error dialog, and the progress dialog is disposed
     * in all of those paths.
     */
    public void exibirRelatorio() {
        Object img = null;
        String mun = null;
        String e = null;
        Object setor = null;

        String sql;
        ResultSet rs;

        // Reads the name, crest image, city and state of the configured body, which is the body
        // from the global settings, not the orgaos list.
        sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

        rs = acesso.getQuery(sql);
        byte[] imgBytes = null;
        try {
            rs.next();
            rs.getString(1);
            mun = rs.getString(3);
            e = rs.getString(4);
            imgBytes = rs.getBytes(2);
        } catch (Exception ex) {
            System.out.println("Falha ao obter orgao. " + ex);
        }


        // The icon is built empty and only gets an image when crest bytes were read, so the logo
        // key is added to the map only in that case.
        ImageIcon brasao = new ImageIcon();
        if (imgBytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(imgBytes));
        }

        String qry;

        // Gives a value such as "<RefData.name> - <today's date>", with the date formatted by
        // Util.parseSqlToBrDate.
        qry = AccountingDialogs.RefData.name + " - ";
        qry += Util.parseSqlToBrDate(new Date());

        Map mapa = new HashMap();
        mapa.put("municipio", mun);

        if (imgBytes != null) {
            mapa.put("logo", brasao.getImage());
        }

        // The template receives the city under both municipio and orgao, and the state under both
        // titulo and estado.
        mapa.put("orgao", mun);
        mapa.put("titulo", e);
        mapa.put("empresa", AccountingDialogs.getPartnerDescription());
        mapa.put("usuario_data", qry);
        mapa.put("estado", e);
        mapa.put("setor", setor);
        mapa.put("exercicio", "REFERÊNCIA: " + Util.formatar("00", mes) + "/" + AccountingDialogs.exercicio);

        if (imgBytes != null) {
            mapa.put("img", img);
        }

        String nomeP, cargoP, nomeSF, cargoSF, nomeC, cargoC, nomeCI, cargoCI;

        // One exercise row supplies the four name and role pairs that are copied below into the
        // signature parameters.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE  FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;

        EddyDataSource.Query q = acesso.newQuery(sql);
        q.next();

        nomeP = q.getString("ASSINATURA1");
        cargoP = q.getString("CARGO_ASSINA1");
        nomeSF = q.getString("ASSINATURA2");
        cargoSF = q.getString("CARGO_ASSINA2");
        nomeC = q.getString("ASSINATURA3");
        cargoC = q.getString("CARGO_ASSINA3");
        nomeCI = q.getString("CONTROLE");
        cargoCI = q.getString("CARGO_CONTROLE");

        mapa.put("nomePrefeito", nomeP);
        mapa.put("cargoPrefeito", cargoP);
        mapa.put("nomeSecretarioFinanca", nomeSF);
        mapa.put("cargoSecretarioFinanca", cargoSF);
        mapa.put("nomeContador", nomeC);
        mapa.put("cargoContador", cargoC);
        mapa.put("nomeControleInterno", nomeCI);
        mapa.put("cargoControleInterno", cargoCI);

        mapa.put("ano", String.valueOf(AccountingDialogs.exercicio));
        mapa.put("quadrimestre", quadrimestre);

        // Only public reports get this line. Building it calls getDescricaoCusto, which runs one
        // more query on the exercise row.
        if (publica) {
            mapa.put("vlPublicacao", "Publicação " + AccountingDialogs.ConfigData.code + ". Custo: R$ " + vlPublicacao + " " + getDescricaoCusto());
        }

        // The four calculation calls only write to the map and none reads another's keys, so their
        // order affects only the progress bar, whose maximum is set before each step.
        progresso.setMaxProgress(8);
        //Receita Corrente Liquida
        getCorrenteLiquida(mapa);

        progresso.setMaxProgress(7);
        putAuxiliaryIndicators(mapa);

        progresso.setMaxProgress(6);
        //Despesas de pessoal
        getDespesaPessoal(mapa);

        putRazaoIndicators(mapa);

        // All figures reach the template as parameters. This single-row query on the current
        // exercise only feeds the detail band, and if the exercise row is missing the template
        // gets no records.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;

        ResultSet rs1 = acesso.getQuery(sql);

        JasperPrint print = null;
        try {
            JRResultSetDataSource jr = new JRResultSetDataSource(rs1);

            // The public flag chooses between the two compiled templates loaded from the
            // classpath. A missing resource ends in the catch below.
            if (publica) {
                print = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/gestao_publica.jasper"), mapa, jr);
            } else {
                print = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/percentual_pessoal.jasper"), mapa, jr);
            }

            // The viewer opens with exitOnClose set to false, so closing its window does not end
            // the application.
            if (visualizar) {
                JasperViewer jv = new JasperViewer(print, false);
                jv.setVisible(true);
            } else {

                // With opcao 1 a PDF exporter is used; any other non-zero value gets an HTML
                // exporter. Both write to nomeArquivo.
                if (opcao != 0) {
                    JRExporter exporter;
                    if (opcao == 1) {
                        exporter = new JRPdfExporter();
                    } else {
                        exporter = new JRHtmlExporter();
                    }
                    exporter.setParameter(JRExporterParameter.JASPER_PRINT, print);
                    exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, nomeArquivo);
                    // Both HTML parameters are set on whichever exporter was chosen, so the PDF
                    // path receives them as well.
                    exporter.setParameter(JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN, Boolean.FALSE);
                    exporter.setParameter(JRHtmlExporterParameter.CHARACTER_ENCODING, "ISO-8859-1");
                    exporter.exportReport();
                } else {
                    // The progress dialog is hidden before printing, and printReport is called
                    // with false, so the job goes to the default printer with no print dialog.
                    progresso.setVisible(false);

                    JasperPrintManager.printReport(print, false);
                }
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + ex);
        }
        // Runs after both the success and the failure path of the try block, so the dialog opened
        // in the constructor is always closed here.
        progresso.dispose();

    }

    /**
     * Returns the PUBLICA_REO text of the current exercise, which is appended to the publication
     * line. The SQL is echoed to the console before it runs.
     */
    public String getDescricaoCusto() {
        String s = "";
        s = "SELECT E.PUBLICA_REO AS DESCRICAO\n"
                + "FROM EXERCICIO E \n"
                + "WHERE E.ID_EXERCICIO = " + AccountingDialogs.exercicio;

        System.out.println(s);

        EddyDataSource.Query q = acesso.newQuery(s);
        q.next();

        return q.getString("DESCRICAO");
    }

    /**
     * Computes a0 in four stages: gross revenue of group 1, plus a deduction figure per deduction
     * group, minus two twelve-month reducer sums for function-F bodies. Each stage uses budget
     * rows only to decide how many times its twelve-month loop runs, so a stage with no budget
     * rows contributes nothing.
     */
    public void getCorrenteLiquida(Map map) {

        double totalGeral = 0;
        double valor0 = 0;

        EddyDataSource.Query q;
        int mes1 = mes;
        if (mes1 == 12) {
            mes1 = 0;
        }
        int ano1;
        if (mes1 > 1) {
            ano1 = AccountingDialogs.exercicio - 1;
        } else {
            ano1 = AccountingDialogs.exercicio;
        }

        double recAnt = 0;

        /* 11 - Receita Corrente */
        String sql = "SELECT SUBSTRING(C.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n"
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
                + "\nAND FH.ID_ORGAO = " + Util.quotarStr((AccountingDialogs.ConfigData.idOrgao))
                + "\nGROUP BY SUBSTRING(C.ID_RECEITA FROM 1 FOR 1)";

        // The filter fixes the first character at '1', so at most one group row comes back. That
        // row triggers a twelve-month sum of entries for its group; the budgeted amount in the
        // second column is not read.
        q = acesso.newQuery(sql);

        double recMes = 0;

        while (q.next()) {

            // doze meses a partir do mes seguinte ao de referencia
            int mesAux = mes + 1;
            if (mesAux > 12) {
                mesAux = 1;
            }
            int ano;
            // The window starts the month after mes. For mes 4 and exercise 2020, mesAux is 5 and
            // ano is 2019, so the loop covers May to December 2019 and then January to April 2020.
            // For mes 12, mesAux wraps to 1 and ano stays at the exercise, so the window is
            // January to December of that exercise.
            if (mesAux > 1) {
                ano = AccountingDialogs.exercicio - 1;
            } else {
                ano = AccountingDialogs.exercicio;
            }

            recMes = 0;
            // Always twelve passes. After the pass for month 12, ano moves forward one year and
            // mesAux is set to 0, so the increment at the end of the pass starts the next year at
            // month 1.
            for (int i = 0; i <= 11; i++) {

                // Uses alias C with prefix length 1, so the group code from the row ('1') is
                // matched against the first character of the top-level revenue code.
                double valor = getLancamentoReceitaGrupo(q.getString(1), mesAux, ano, "C", 1);

                recMes += valor;

                if (mesAux > 11) {
                    ano++;
                    mesAux = 0;
                }

                // The printed month is read after the wrap, so the pass for December prints 0.
                System.out.println("Valor: " + mesAux + " => " + Util.parseSqlToBrFloat(valor));
                mesAux++;
            }

            System.out.println("Total Receita Bruta: " + Util.parseSqlToBrFloat(recMes));
            totalGeral += recMes;
        }

        /* 9 - Deduções da Receita */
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
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) IN ('95', '97') "
                + "\nAND fh.ID_ORGAO IN (" + orgaos + ")"
                + "\nGROUP BY SUBSTRING(U.ID_RECEITA FROM 1 FOR 2)";

        // Up to two rows come back, one for each of the two-character prefixes 95 and 97 present
        // in the budget. Each row runs its own twelve-month loop and adds its own amount to the
        // total.
        q = acesso.newQuery(sql);

        mes1 = mes;

        if (mes1 == 12) {
            mes1 = 0;
        }
        if (mes1 > 1) {
            ano1 = AccountingDialogs.exercicio - 1;
        } else {
            ano1 = AccountingDialogs.exercicio;
        }

        while (q.next()) {

            int mesAux = mes + 1;
            if (mesAux > 12) {
                mesAux = 1;
            }

            int ano;
            if (mesAux > 1) {
                ano = AccountingDialogs.exercicio - 1;
            } else {
                ano = AccountingDialogs.exercicio;
            }

            recMes = 0;
            double deducao = 0;
            for (int i = 0; i <= 11; i++) {

                // Collected amount for this row's two-character code in one month. Before 2008 the
                // helper matches '97' whatever the row's code is.
                double valorArrecadado = getArrecadadaDeducao(q.getString(1), mesAux, ano, "U", 2);

                recMes += valorArrecadado;
                // The allocated-deduction entries under the fixed six-character code are negated
                // so they can be compared with the collected amount. They depend only on month and
                // year, so every row computes the same deducao.
                double deducaoAlocada = getLancamentoReceitaGrupo("172401", mesAux, ano, "A", 6) * -1;
                deducao += deducaoAlocada;

                if (mesAux > 11) {
                    ano++;
                    mesAux = 0;
                }

                mesAux++;
            }

            System.out.println(Util.parseSqlToBrFloat(deducao));

            // usa o maior entre o arrecadado e a deducao alocada
            if (recMes > deducao) {
                // For example, collected 500 against allocated 300 adds 500. When the two are
                // equal, deducao is added, which is the same amount.
                totalGeral += recMes;
            } else {
                totalGeral += deducao;
            }

        }

        /* 13 - Deduções a Transferências Constitucionais - FUNDEB */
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
                + "\nAND fh.ID_ORGAO IN (" + orgaos + ") and O.FUNCAO = 'F'"
                + "\nGROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 6)";

        // Budget rows under the six-character prefix, in function-F bodies of orgaos, grouped by
        // that prefix, so at most one row comes back. That row gates one twelve-month sum from
        // getRedutor192210, which is subtracted from the total.
        q = acesso.newQuery(sql);

        valor0 = 0;

        mes1 = mes;

        if (mes1 == 12) {
            mes1 = 0;
        }
        if (mes1 > 1) {
            ano1 = AccountingDialogs.exercicio - 1;
        } else {
            ano1 = AccountingDialogs.exercicio;
        }

        while (q.next()) {

            int mesAux = mes + 1;
            if (mesAux > 12) {
                mesAux = 1;
            }

            int ano2;
            if (mesAux > 1) {
                ano2 = AccountingDialogs.exercicio - 1;
            } else {
                ano2 = AccountingDialogs.exercicio;
            }

            recMes = 0;
            for (int i = 0; i <= 11; i++) {

                recMes += getRedutor192210(mesAux, ano2);

                if (mesAux > 11) {
                    ano2++;
                    mesAux = 0;
                }
                mesAux++;
                System.out.println("redutor: " + i + " => " + Util.parseSqlToBrFloat(recMes));
            }

            System.out.println(Util.parseSqlToBrFloat(recMes));

            // Subtracted, unlike the two stages above, which add to the total.
            totalGeral -= recMes;
        }

        /* 13 - Deduções a Transferências Constitucionais - IPI-EXPORTAÇÃO */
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
                + "AND SUBSTRING(s.ID_RECEITA FROM 1 FOR 8) in ('12102907', '12102909', '12102911')"
                + "\nAND fh.ID_ORGAO IN (" + orgaos + ") and O.FUNCAO = 'F'"
                + "\nGROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 4)";

        // Budget rows under the three eight-character codes, grouped by the four-character prefix
        // of alias A. Each group row runs the loop once, and the helper's sum does not depend on
        // the row, so every row subtracts the same twelve-month amount.
        q = acesso.newQuery(sql);

        recAnt = 0;

        mes1 = mes;

        if (mes1 == 12) {
            mes1 = 0;
        }
        if (mes1 > 1) {
            ano1 = AccountingDialogs.exercicio - 1;
        } else {
            ano1 = AccountingDialogs.exercicio;
        }

        while (q.next()) {

            int mesAux = mes + 1;
            if (mesAux > 12) {
                mesAux = 1;
            }

            int ano2;
            if (mesAux > 1) {
                ano2 = AccountingDialogs.exercicio - 1;
            } else {
                ano2 = AccountingDialogs.exercicio;
            }

            recMes = 0;
            for (int i = 0; i <= 11; i++) {

                recMes += getRedutor12102907(mesAux, ano2);

                if (mesAux > 11) {
                    ano2++;
                    mesAux = 0;
                }
                mesAux++;
                System.out.println("redutor: " + i + " => " + Util.parseSqlToBrFloat(recMes));
            }
            totalGeral -= recMes;

        }
        System.out.println(Util.parseSqlToBrFloat(recMes));

        // The computed total is used only when the configured body id equals this literal; for any
        // other body, a0 is the caller's valorPadrao.
        if (AccountingDialogs.ConfigData.idOrgao.equals("020000")) {
            map.put("a0", totalGeral);
        } else {
            map.put("a0", valorPadrao);
        }

        System.out.println(totalGeral);
    }

    /**
     * Sums revenue entries of type REO or ROA for one month of exercise ano1, for function-F
     * bodies in orgaos, where alias S starts with one of the three eight-character codes,
     * excluding the two-character prefixes 95 and 97. It returns 0 when no row comes back.
     */
    private double getRedutor12102907(int mesAux, int ano1) {
        String sql = "";
        // Inside this method the local mes holds the month filter fragment and hides the field of
        // the same name.
        String mes = "\nAND SUBSTRING(s.ID_RECEITA FROM 1 FOR 8) in ('12102907', '12102909', '12102911')"
                + "\nAND EXTRACT(MONTH FROM L.DATA) = " + mesAux;

        sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') and O.FUNCAO = 'F' and FH.ID_EXERCICIO = " + ano1 + mes
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')"
                + "\nAND fh.ID_ORGAO IN (" + orgaos + ")";

        EddyDataSource.Query q = acesso.newQuery(sql);

        if (!q.next()) {
            return 0D;
        } else {
            return q.getDouble(1);
        }
    }

    /**
     * Same query shape as getRedutor12102907, but it matches the six-character code on alias S. It
     * returns 0 when no row comes back.
     */
    private double getRedutor192210(int mesAux, int ano1) {
        String sql = "";
        String mes = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 6) = '192210' "
                + "\nAND EXTRACT(MONTH FROM L.DATA) = " + mesAux;

        sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') and O.FUNCAO = 'F' and FH.ID_EXERCICIO = " + ano1 + mes
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')"
                + "\nAND fh.ID_ORGAO IN (" + orgaos + ")";

        EddyDataSource.Query q = acesso.newQuery(sql);

        if (!q.next()) {
            return 0D;
        } else {
            return q.getDouble(1);
        }
    }

    /**
     * Sums one month of REO or ROA entries in exercise ano1 whose code on alias inicial, cut to
     * its first inte characters, matches receita. Entries under prefix 92 of alias U are left out.
     * It is not limited to function-F bodies.
     */
    public double getArrecadadaDeducao(String receita, int mesAux, int ano1, String inicial, int inte) {
        String sql = "";

        String receitaT;
        // For exercises before 2008 the match is fixed to '97' and receita is ignored. From 2008
        // on, the given code is quoted and compared.
        if (ano1 < 2008) {
            receitaT = "\nAND SUBSTRING(" + inicial + ".ID_RECEITA FROM 1 FOR " + inte + ") = '97'";
        } else {
            receitaT = "\nAND SUBSTRING(" + inicial + ".ID_RECEITA FROM 1 FOR " + inte + ") = " + Util.quotarStr(receita);
        }

        String mes = receitaT
                + "\nAND EXTRACT(MONTH FROM L.DATA) = " + mesAux;

        sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano1 + mes
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) <> '92'"
                + "\nAND fh.ID_ORGAO IN (" + orgaos + ")";

        EddyDataSource.Query q = acesso.newQuery(sql);

        if (!q.next()) {
            return 0D;
        } else {
            return q.getDouble(1);
        }
    }

    /**
     * Fills a2 and a3 from ledger balances of the current exercise: for each set of prefixes it
     * adds the month-0 balance to the sum of months 1 to mes.
     */
    private void putAuxiliaryIndicators(Map map) {
        double aux;

        //A2
        aux = getSaldoRazaoMes0("'221'", 3, "C")
                + getSaldoRazaoMes0("'22210','22220', '22231', '21230', '22236', '22239', '22241', '22242', '22244', '22247'", 5, "C")
                + getSaldoRazaoMes0("'222320000', '222350000', '222490000', '212170200'", 9, "C")
                + (getSaldoRazao("'221'", 3, "C")
                + getSaldoRazao("'22210','22220', '22231', '21230', '22236', '22239', '22241', '22242', '22244', '22247'", 5, "C")
                + getSaldoRazao("'222320000', '222350000', '222490000', '212170200'", 9, "C"));
        // a2 is credit minus debit over three groups of account prefixes of length 3, 5 and 9. For
        // example, an opening balance of 1000 and a months 1-to-mes movement of 250 give 1250 for
        // a group.
        map.put("a2", aux);

        //A3
        aux = getSaldoRazaoMes0("'19957'", 5, "D");
        aux += getSaldoRazao("'19957'", 5, "D");
        // a3 uses debit minus credit for the single five-character prefix, again as the opening
        // balance plus the months 1 to mes.
        map.put("a3", aux);
    }

    // Lancamentos do mes, somando as receitas do grupo '92' filtradas pelo nivel D
    private double getLancamentoReceitaGrupo(String receita, int mesAux, int ano1, String inicial, int inte) {
        String sql = "";

        String mes = "\nAND SUBSTRING(" + inicial + ".ID_RECEITA FROM 1 FOR " + inte + ") = " + Util.quotarStr(receita)
                + "\nAND EXTRACT(MONTH FROM L.DATA) = " + mesAux;

        sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano1 + mes
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')"
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) <> '92'"
                + "\nand fh.ID_ORGAO in (" + orgaos + ")";

        EddyDataSource.Query q = acesso.newQuery(sql);

        double ident = 0;

        if (!q.next()) {
            ident = 0.0D;
        } else {
            ident = q.getDouble(1);
        }

        // The second query always matches on alias D, whatever inicial was passed, and keeps the
        // prefix length inte.
        mes = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + inte + ") = " + Util.quotarStr(receita)
                + "\nAND EXTRACT(MONTH FROM L.DATA) = " + mesAux;

        sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano1 + mes
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'"
                + "\nand fh.ID_ORGAO in (" + orgaos + ")";

        EddyDataSource.Query q1 = acesso.newQuery(sql);

        if (!q1.next()) {
            return 0.0D;
        } else {
            return ident + q1.getDouble(1);
        }
    }

    /**
     * Fills a4 from cumulative revenue entries from month 1 to mes of the current exercise, and a5
     * from ledger movement in month mes alone. Both are filtered on the entry's body (l or r), not
     * on the budget row's body.
     */
    private void putRazaoIndicators(Map map) {
        double aux;
        String sql;
        EddyDataSource.Query q;
        String op = "";

        //A4
        aux = 0.0D;

        // First part of a4: entries whose three-character code on alias D matches the first prefix
        // and whose application code starts with '07', dated in any month up to mes.
        op = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 3) = '211' and substring(fh.ID_APLICACAO from 1 for 2) = '07'"
                + "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mes + "\nand l.ID_ORGAO in (" + orgaos + ")";
        sql = new StringBuilder()
                .append("SELECT SUM(L.VALOR)\n")
                .append("FROM CONTABIL_LANCTO_RECEITA L\n")
                .append("INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n")
                .append("INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n")
                .append("INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n")
                .append("WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = ").append(AccountingDialogs.exercicio)
                .append(op).toString();

        q = acesso.newQuery(sql);

        if (q.next()) {
            aux = q.getDouble(1);
        }

        op = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 3) = '212' and substring(fh.ID_APLICACAO from 1 for 2) = '07'"
                + "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mes + "\nand l.ID_ORGAO in (" + orgaos + ")";
        sql = new StringBuilder()
                .append("SELECT SUM(L.VALOR)\n")
                .append("FROM CONTABIL_LANCTO_RECEITA L\n")
                .append("INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n")
                .append("INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n")
                .append("INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n")
                .append("WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = ").append(AccountingDialogs.exercicio)
                .append(op).toString();
        q = acesso.newQuery(sql);

        // a4 is only written when the second query returns a row, and it is then the sum of both
        // parts. The first part alone is never stored.
        if (q.next()) {
            map.put("a4", aux + q.getDouble(1));
        }

        //A5
        op = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '21161' "
                + "\nAND R.MES = " + mes;
        // a5 is credit minus debit for the five-character plan prefix in exactly month mes, not
        // the sum from month 1 to mes.
        sql = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + op + "\nand r.ID_ORGAO in (" + orgaos + ")";

        q = acesso.newQuery(sql);

        if (q.next()) {
            map.put("a5", q.getDouble(1));
        }
    }

    /**
     * Sums a ledger balance for the plan prefixes in op, cut to chars characters, over months 1 to
     * mes of the current exercise. It opens its own connection through novaTransacao and closes it
     * after reading.
     */
    private double getSaldoRazao(String op, int chars, String oper) {
        ResultSet rs = null;
        String sql = "";
        double valor = 0;

        // op arrives as a ready list of quoted prefixes and is replaced here by the full filter
        // fragment.
        op = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR " + chars + ") IN (" + op + ")"
                + "\nAND R.MES BETWEEN 1 AND " + mes;
        String sqlCols;
        // Only "D" gives debit minus credit; any other value, "C" included, gives credit minus
        // debit.
        if (oper.equals("D")) {
            sqlCols = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";
        } else {
            sqlCols = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";
        }

        try {
            sql = new StringBuilder()
                    .append(sqlCols)
                    .append("\nFROM CONTABIL_RAZAO R")
                    .append("\nJOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO")
                    .append("\nWHERE r.ID_ORGAO in (").append(orgaos).append(")")
                    .append("\nAND R.ID_EXERCICIO = ").append(AccountingDialogs.exercicio)
                    .append("\n").append(op)
                    .toString();

            rs = acesso.novaTransacao().createStatement().executeQuery(sql);
            rs.next();

            // An empty SUM is SQL NULL, which getDouble returns as 0.
            double saldo = rs.getDouble(1);
            rs.getStatement().getConnection().close();
            valor = saldo;

        } catch (SQLException ex) {
            ex.printStackTrace();
        }

        return valor;
    }

    /**
     * Same as getSaldoRazao but limited to month 0 of the exercise, which putAuxiliaryIndicators
     * adds as the opening balance.
     */
    private double getSaldoRazaoMes0(String op, int chars, String oper) {
        ResultSet rs = null;
        String sql = "";
        double valor = 0;

        String sqlCols;
        if (oper.equals("D")) {
            sqlCols = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";
        } else {
            sqlCols = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";
        }

        try {
            sql = new StringBuilder()
                    .append(sqlCols)
                    .append("\nFROM CONTABIL_RAZAO R")
                    .append("\nJOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO")
                    .append("\nWHERE r.ID_ORGAO in (").append(orgaos).append(")")
                    .append("\nAND R.MES = 0 AND R.ID_EXERCICIO = ").append(AccountingDialogs.exercicio)
                    .append("\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR ").append(chars).append(") IN (").append(op).append(")")
                    .toString();

            rs = acesso.novaTransacao().createStatement().executeQuery(sql);
            rs.next();

            double saldo = rs.getDouble(1);
            rs.getStatement().getConnection().close();
            valor = saldo;

        } catch (SQLException ex) {
            ex.printStackTrace();
        }

        return valor;
    }

    //DESPESAS DE PESSOAL
    public void getDespesaPessoal(Map map) {

        double valor0 = 0;

        //1. Pessoal da administração direta
        double valor = 0;
        double valor1 = 0;
        double valor2 = 0;
        double valor5 = 0;

        // doze meses a partir do mes seguinte ao de referencia
        int mesAux;
        // Sets the same window as getCorrenteLiquida, but handles month 12 with an explicit test
        // instead of wrapping from 13.
        if (mes == 12) {
            mesAux = 1;
        } else {
            mesAux = mes + 1;
        }
        int ano1;
        if (mesAux > 1) {
            ano1 = AccountingDialogs.exercicio - 1;
        } else {
            ano1 = AccountingDialogs.exercicio;
        }

        // Six-character subelement prefixes that are summed through getLiquidacaoSubelemento in
        // every month.
        String contas = "'319007', '319013', '319107', '319113', '319507', '319513', '319607', '319613', '319001', '319003', '319005', '319501', '319503', '319505', '319601', '319603', '319605',"
                + "'319008', '319508', '319608',"
                + "'319092', '319592', '319692',"
                + "'319091', '319591', '319691',"
                + "'319094', '319594', '319694'";

        for (int i = 0; i <= 11; i++) {

            // Three monthly parts: the listed prefixes, 319011 without the eight-character code
            // that section 3 counts, and the year-dependent reducer list. Only their combined sum,
            // valor5, goes into the total.
            double saldo1 = getLiquidacaoSubelemento(contas, mesAux, ano1);

            double saldo = getLiquidacao319011(mesAux, ano1);

            double saldo3 = getLiquidacaoRedutor(mesAux, ano1);

            valor5 += (saldo + saldo3 + saldo1);
            valor += saldo1;
            valor1 += saldo;
            valor2 += saldo3;

            if (mesAux > 11) {
                ano1++;
                mesAux = 0;
            }

            System.out.println("valor" + mesAux + " =>" + Util.parseSqlToBrFloat(saldo));

            mesAux++;
        }

        System.out.println("Total: valor " + Util.parseSqlToBrFloat(valor));
        System.out.println("Total: valor1 " + Util.parseSqlToBrFloat(valor1));
        System.out.println("Total: valor2 " + Util.parseSqlToBrFloat(valor2));

        System.out.println("Total: varios " + Util.parseSqlToBrFloat(valor5));

        // valor0 stays 0, so the section-1 total equals valor5.
        double total = valor0 + valor5;

        System.out.println(Util.parseSqlToBrFloat(valor5));

        //2. Subelementos 319004, 339034, 319034
        contas = "'319004', '339034', '319034'";
        valor = 0.0D;

        if (mes == 12) {
            mesAux = 1;
        } else {
            mesAux = mes + 1;
        }
        if (mesAux > 1) {
            ano1 = AccountingDialogs.exercicio - 1;
        } else {
            ano1 = AccountingDialogs.exercicio;
        }
        String contaP = "'319004', '319504', '319604', '339034', '339534', '339634', '319034', '319534', '319634'";
        for (int i = 0; i <= 11; i++) {

            // The list is chosen per month by that month's year. A window from May 2012 to April
            // 2013 uses the short list for the 2012 months and the longer list for the 2013
            // months.
            if (ano1 < 2013) {
                valor += getLiquidacaoSubelemento(contas, mesAux, ano1);
            } else {
                valor += getLiquidacaoSubelemento(contaP, mesAux, ano1);
            }

            if (mesAux > 11) {
                ano1++;
                mesAux = 0;
            }
            mesAux++;

        }

        System.out.println("Total: '3319004', '339034', '319034' " + Util.parseSqlToBrFloat(valor));

        total += valor;

        System.out.println(Util.parseSqlToBrFloat(valor));

        //3. Subelemento 31901160
        if (mes == 12) {
            mesAux = 1;
        } else {
            mesAux = mes + 1;
        }
        if (mesAux > 1) {
            ano1 = AccountingDialogs.exercicio - 1;
        } else {
            ano1 = AccountingDialogs.exercicio;
        }

        valor = 0.0D;
        for (int i = 0; i <= 11; i++) {

            // Eight-character codes, matched on the first eight characters of the expense code.
            String contas3 = "'31901160', '31951160', '31961160'";
            valor += getLiquidacaoOito(contas3, mesAux, ano1);

            if (mesAux > 11) {
                ano1++;
                mesAux = 0;
            }
            mesAux++;
        }

        total += valor;

        System.out.println("Total: 31901160 " + Util.parseSqlToBrFloat(valor));

        System.out.println("SUB TOTAL (I) " + Util.parseSqlToBrFloat(total));

        //4. Deducoes
        contas = "'31909415', '31959415', '31969415', '31909416', '31901311', '31959416', '31951311', '31969416', '31961311', '31909291', '31959291', '31969291'";

        valor = 0;

        if (mes == 12) {
            mesAux = 1;
        } else {
            mesAux = mes + 1;
        }
        if (mesAux > 1) {
            ano1 = AccountingDialogs.exercicio - 1;
        } else {
            ano1 = AccountingDialogs.exercicio;
        }

        for (int i = 0; i <= 11; i++) {

            double valor4 = getLiquidacaoOito(contas, mesAux, ano1);
            double valor5_1 = getLiquidacaoSubelemento("'319091'", mesAux, ano1);
            // Each month subtracts the listed eight-character codes plus every 319091 liquidation.
            // Section 1 already added 319091, so it ends up netted out of the total.
            double i_19113 = valor4 + valor5_1;
            System.out.println("i => " + Util.parseSqlToBrFloat(i_19113));
            valor += i_19113;

            if (mesAux > 11) {
                ano1++;
                mesAux = 0;
            }
            mesAux++;
        }

        // The deductions lower the total that section 1 to 3 built up.
        total -= valor;

        System.out.println("Total: 31909415 16... " + Util.parseSqlToBrFloat(valor));
        System.out.println(Util.parseSqlToBrFloat(valor));

        //5. Redutores
        double redutores = 0;

        if (mes == 12) {
            mesAux = 1;
        } else {
            mesAux = mes + 1;
        }
        if (mesAux > 1) {
            ano1 = AccountingDialogs.exercicio - 1;
        } else {
            ano1 = AccountingDialogs.exercicio;
        }

        for (int i = 0; i <= 11; i++) {

            // Extra-budget entries under the given plan code. They only take part in the check
            // below and are never added.
            double valorExtra = getLancamentoExtra("'211110300'", mesAux, ano1);

            double valor300 = getLiquidacaoOito(" '31911340', '31911341', '31911342', '31911343', '31911344', '31911345', '31911346', '31911347', '31911348', '31911349', '31911350', '31911351', '31911352', '31901353'", mesAux, ano1);
            double ValorTotReceita = 0;

            // Revenue from the listed two-character prefixes plus the first-character groups 2 and
            // 8, in function-F bodies only.
            ValorTotReceita = getLancamentoReceitaFuncao("'11', '13', '14', '15', '16', '17', '18', '19'", mesAux, ano1)
                    + getLancamentoReceitaGrupo("'2', '8'", mesAux, ano1);

            double valor57 = getTotalReceita("'121099', '721099'", mesAux, ano1);

            double valor31713;
            // The expense prefixes that cap the reducer change for years from 2013 on, chosen per
            // month like in section 2.
            if (ano1 < 2013) {
                valor31713 = getLiquidacaoDespesa("'319001', '319003', '319005', '319009', '339001', '339003', '339005', '339009'", mesAux, ano1);
            } else {
                valor31713 = getLiquidacaoDespesa("'319001', '319003', '319005', '319501', '319503', '319505', '319601', '319603', '319605'", mesAux, ano1);
            }

            // A month counts only when its four source amounts are positive in sum. It then adds
            // the smaller of the liquidated expense and the three reducer sources: sources of 80
            // against a liquidation of 100 add 80, and a liquidation of 50 adds 50.
            if (valorExtra + valor300 + ValorTotReceita + valor57 > 0) {

                // o redutor fica limitado a despesa liquidada
                if (valor31713 > valor300 + ValorTotReceita + valor57) {
                    System.out.println("valor => " + Util.parseSqlToBrFloat(valor300 + ValorTotReceita + valor57));
                    redutores += valor300 + ValorTotReceita + valor57;
                } else {
                    System.out.println("valor => " + Util.parseSqlToBrFloat(valor31713));
                    redutores += valor31713;
                }
            }

            if (mesAux > 11) {
                ano1++;
                mesAux = 0;
            }
            mesAux++;
        }

        System.out.println("Total: redutores " + Util.parseSqlToBrFloat(redutores));
        // a1 is the total after deductions minus the reducers summed over the twelve months.
        double totalLiquido = total - redutores;

        System.out.println(Util.parseSqlToBrFloat(redutores));

        map.put("a1", totalLiquido);

    }

    /**
     * Sums liquidations of commitments of types EMO, EOA, SEO and SOA whose six-character expense
     * prefix is in the list. It filters on the calendar year and month of the liquidation date,
     * not on an exercise column.
     */
    private double getLiquidacaoDespesa(String liquidacao, int mesAux, int ano1) {
        String sql = "";
        String mes = "\nand substring(d.ID_DESPESA from 1 for 6) in (" + liquidacao + ")"
                + "\nand extract(month from l.DATA) = " + mesAux;

        sql = "select sum(l.VALOR)\n"
                + "from CONTABIL_LIQUIDACAO l\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "inner join CONTABIL_ORGAO o on o.ID_ORGAO = e.ID_ORGAO\n"
                + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                + "where extract(year from l.DATA) = " + ano1
                + mes
                + "\nand e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') "
                + "\nand e.ID_ORGAO in (" + orgaos + ")";

        EddyDataSource.Query q1 = acesso.newQuery(sql);

        if (!q1.next()) {
            return 0.0D;
        } else {
            return q1.getDouble(1);
        }
    }

    /**
     * Sums REO or ROA revenue entries for one month of exercise ano1 whose two-character code is
     * in the list, for function-F bodies in orgaos.
     */
    private double getLancamentoReceitaFuncao(String liquidacao, int mesAux, int ano1) {
        String sql = "";
        String mes = "\nand substring(d.ID_RECEITA from 1 for 2) IN (" + liquidacao + ")"
                + "\nand extract(month from l.DATA) = " + mesAux;

        sql = "select SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "where l.TIPO IN ('REO', 'ROA') and fh.ID_EXERCICIO = " + ano1
                + mes
                + "\nand l.ID_ORGAO in (" + orgaos + ") AND o.FUNCAO = 'F' ";
        EddyDataSource.Query q1 = acesso.newQuery(sql);

        if (!q1.next()) {
            return 0.0D;
        } else {
            return q1.getDouble(1);
        }

    }

    /**
     * Three-argument overload: it matches the first character of the revenue code against a list,
     * such as the groups passed for section 5, and is limited to function-F bodies. The
     * five-argument overload above works differently.
     */
    private double getLancamentoReceitaGrupo(String liquidacao, int mesAux, int ano1) {
        String sql = "";
        String mes = "\nand substring(d.ID_RECEITA from 1 for 1) IN (" + liquidacao + ")"
                + "\nand extract(month from l.DATA) = " + mesAux;

        sql = "select SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "where l.TIPO IN ('REO', 'ROA') and fh.ID_EXERCICIO = " + ano1
                + mes
                + "\nand l.ID_ORGAO in (" + orgaos + ") AND o.FUNCAO = 'F' ";
        EddyDataSource.Query q1 = acesso.newQuery(sql);

        if (!q1.next()) {
            return 0.0D;
        } else {
            return q1.getDouble(1);
        }
    }

    /**
     * Sums extra-budget entries of types REE and REA whose plan code is in the list, for the
     * calendar year and month of the entry date. The join matches the extra record on exercise,
     * body and sheet type.
     */
    private double getLancamentoExtra(String liquidacao, int mesAux, int ano1) {
        String sql = "";
        String mes = "\nand p.ID_PLANO in (" + liquidacao + ")"
                + "\nand extract(month from l.DATA) = " + mesAux;

        sql = "select sum(l.VALOR)\n"
                + "from CONTABIL_LANCTO_RECEITA l\n"
                + "inner join CONTABIL_FICHA_EXTRA f on f.ID_EXTRA = l.ID_EXTRA and f.ID_EXERCICIO = l.ID_EXERCICIO and f.ID_ORGAO = l.ID_ORGAO and f.TIPO_FICHA = l.TIPO_FICHA\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = f.ID_ORGAO\n"
                + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = f.ID_REGPLANO\n"
                + "where extract(year from l.DATA) = " + ano1
                + mes
                + "\nand l.TIPO in ('REE', 'REA') "
                + "and l.ID_ORGAO in (" + orgaos + ")";

        EddyDataSource.Query q1 = acesso.newQuery(sql);

        if (!q1.next()) {
            return 0.0D;
        } else {
            return q1.getDouble(1);
        }
    }

    /**
     * Same filter as getLiquidacaoDespesa on the six-character prefix, but without the body table
     * join.
     */
    private double getLiquidacaoSubelemento(String liquidacao, int mesAux, int ano1) {
        String sql = "";
        String mes = "\nand substring(d.ID_DESPESA from 1 for 6) in (" + liquidacao + ")"
                + "\nand extract(month from l.DATA) = " + mesAux;

        sql = "select sum(l.VALOR)\n"
                + "from CONTABIL_LIQUIDACAO l\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                + "where extract(year from l.DATA) = " + ano1
                + mes
                + "\nand e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') "
                + "and e.ID_ORGAO in (" + orgaos + ")";

        EddyDataSource.Query q1 = acesso.newQuery(sql);

        if (!q1.next()) {
            return 0.0D;
        } else {
            return q1.getDouble(1);
        }
    }

    /**
     * Same as getLiquidacaoSubelemento but matches the first eight characters of the expense code,
     * so lists must hold eight-character codes.
     */
    private double getLiquidacaoOito(String liquidacao, int mesAux, int ano1) {
        String sql = "";
        String mes = "\nand substring(d.ID_DESPESA from 1 for 8) in (" + liquidacao + ")"
                + "\nand extract(month from l.DATA) = " + mesAux;

        sql = "select sum(l.VALOR)\n"
                + "from CONTABIL_LIQUIDACAO l\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                + "where extract(year from l.DATA) = " + ano1
                + mes
                + "\nand e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') "
                + "and e.ID_ORGAO in (" + orgaos + ")";

        EddyDataSource.Query q1 = acesso.newQuery(sql);

        if (!q1.next()) {
            return 0.0D;
        } else {
            return q1.getDouble(1);
        }
    }

    /**
     * Leaves out the eight-character code 31901160 so those liquidations are counted only in
     * section 3 of getDespesaPessoal and not here as well.
     */
    private double getLiquidacao319011(int mesAux, int ano1) {
        String sql = "";
        String mes = "\nand substring(d.ID_DESPESA from 1 for 6) = '319011'"
                + "\nand substring(d.ID_DESPESA from 1 for 8) <> '31901160'"
                + "\nand extract(month from l.DATA) = " + mesAux;

        sql = "select sum(l.VALOR)\n"
                + "from CONTABIL_LIQUIDACAO l\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                + "where extract(year from l.DATA) = " + ano1
                + mes
                + "\nand e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') "
                + "and e.ID_ORGAO in (" + orgaos + ")";

        EddyDataSource.Query q1 = acesso.newQuery(sql);

        if (!q1.next()) {
            return 0.0D;
        } else {
            return q1.getDouble(1);
        }
    }

    /**
     * Sums REO or ROA entries for one month whose six-character revenue code is in the list, for
     * function-F bodies. The ou argument is used as the exercise in the filter.
     */
    public double getTotalReceita(String codigo, int mesAux, int ou) {
        String sql = "";
        String mes = "\nand substring(d.ID_RECEITA from 1 for 6) IN (" + codigo + ")"
                + "\nand extract(month from l.DATA) = " + mesAux;

        sql = "select SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "where l.TIPO IN ('REO', 'ROA') and fh.ID_EXERCICIO = " + ou
                + mes
                + "\nand l.ID_ORGAO in (" + orgaos + ") AND o.FUNCAO = 'F' ";

        EddyDataSource.Query q1 = acesso.newQuery(sql);

        if (!q1.next()) {
            return 0.0D;
        } else {
            return q1.getDouble(1);
        }

    }

    /**
     * Reducer expense codes for one month: three six-character prefixes plus eight-character
     * codes. From 2013 on, three more eight-character codes are added.
     */
    private double getLiquidacaoRedutor(int mesAux, int ano1) {
        String sql = "";
        String contas = "";
        if (ano1 < 2013) {
            contas = "\nand (substring(d.ID_DESPESA from 1 for 6) IN ('319016', '319067', '319096')\n"
                    + " or substring(d.ID_DESPESA from 1 for 8) IN ('31200101', '31200301'))";
        } else {
            contas = "\nand (substring(d.ID_DESPESA from 1 for 6) IN ('319016', '319067', '319096')\n"
                    + " or substring(d.ID_DESPESA from 1 for 8) IN ('31200101', '31200301', '33904712', '33954712', '33964712'))";
        }
        String mes = contas
                + "\nand extract(month from l.DATA) = " + mesAux;

        sql = "select sum(l.VALOR)\n"
                + "from CONTABIL_LIQUIDACAO l\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                + "where extract(year from l.DATA) = " + ano1
                + mes
                + "\nand e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') "
                + "\nand e.ID_ORGAO in (" + orgaos + ")";

        EddyDataSource.Query q1 = acesso.newQuery(sql);

        if (!q1.next()) {
            return 0.0D;
        } else {
            return q1.getDouble(1);
        }
    }

    /**
     * Must be called before exibirRelatorio, which reads it to choose the template and the
     * publication line.
     */
    public void setPublica(boolean publica) {
        this.publica = publica;
    }

    /**
     * Only used when publica is true; the text goes into the publication line as it is.
     */
    public void setVlPublicacao(String vlPublicacao) {
        this.vlPublicacao = vlPublicacao;
    }

    /**
     * Must be set before exibirRelatorio and only matters when visualizar is false.
     */
    public void setOpcao(int opcao) {
        this.opcao = opcao;
    }

    /**
     * Path written by the exporter. Without it nomeArquivo stays null when an export is chosen.
     */
    public void setFileName(String nomeArquivo) {
        this.nomeArquivo = nomeArquivo;
    }
}
