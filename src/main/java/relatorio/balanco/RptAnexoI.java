/*
 * Builds and shows or prints a revenue and expense balance report from the Jasper template
 * bal_anexoI.jasper, for the current exercise and a caller-chosen set of orgãos. The constructor
 * opens a progress dialog. exibirRelatorio first calls getDetalhes, which lists level 0 and 1
 * revenue and expense codes and asks the four getSoma helpers for each code's total. It pairs the
 * kept rows side by side in Tabela beans and appends one last Tabela holding a per-category
 * SubRelatorio list with the surplus or deficit line. SubRptDataSource then feeds that list to the
 * filler. The progress dialog is shared state: getDetalhes sets its range and exibirRelatorio
 * disposes it, so each instance serves one report run.
 */
package relatorio.balanco;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Anexo I - Relatorio de balanço
 *
 */
public class RptAnexoI {

    /**
     * Query helper used for every SQL statement in this class, both as ResultSet and as Vector of
     * Object[] rows.
     */
    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Inserted as-is between the parentheses of every IN clause, so it must already be a SQL list
     * of orgão ids, with each id quoted as the column needs and the ids separated by commas.
     */
    private String orgaos = "";
    /**
     * True opens the report in a JasperViewer; false sends it straight to the printer.
     */
    private Boolean visualizar = true;

    /**
     * Shows the progress dialog at once, before any query runs; its maximum is only known later,
     * when getDetalhes counts the rows.
     */
    public RptAnexoI(Dialog parent, Acesso acesso, String orgaos, Boolean visualizar) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.orgaos = orgaos;
        progresso = new DlgProgresso(parent, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        // Forces an immediate repaint, so the label is drawn even though the long queries that
        // follow run on the same thread.
        progresso.update(progresso.getGraphics());
    }

    /**
     * Order matters: getDetalhes runs first and advances the progress bar. Then come the header
     * data of the configured orgão and the names of the selected orgãos. Last, the template is
     * filled and the dialog is closed.
     */
    public void exibirRelatorio() {
        JRDataSource dataSource;
        Object img = null;
        ResultSet rs;
        byte[] b_brasao = null;
        ImageIcon brasao = null;
        String municipio = "";
        String estado = "";
        String setor = "";
        String exercicio = "";

        List tabelas = new ArrayList();
        tabelas = getDetalhes();
        dataSource = new SubRptDataSource(tabelas);

        //Busca as informacoes do Orgao
        String sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO "
                + "FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        // The header comes from the orgão in the configuration, not from the selected list held in
        // orgaos.
        rs = acesso.getQuery(sql);

        try {
            // Only the first row is read. If the query fails, the error is printed and municipio,
            // estado and the crest bytes keep their defaults, but the report is still filled.
            rs.next();
            String texto = Util.mascarar("##.##.##", rs.getString(1));
            texto += " - " + rs.getString(2);
            b_brasao = rs.getBytes(3);

            municipio = rs.getString(4);
            estado = rs.getString(5);
            rs.getStatement().close();
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // The icon is always created, but it gets an image only when the row carried crest bytes.
        brasao = new ImageIcon();
        if (b_brasao != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(b_brasao));
        }

        String usr = "";
        String periodo = "";
        // The user/date line is RefData.name, then " - ", then today's date formatted by
        // parseSqlToBrDate.
        periodo = AccountingDialogs.RefData.name + " - ";
        usr += periodo + Util.parseSqlToBrDate(new Date());

        //Lista os orgaos selecionados pelo usuario
        String nomesOrgao = "";
        // Collects every selected orgão as its masked id, " - " and its name, each ending in a
        // newline, into the single nome_orgao parameter.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgaos + ")";
        rs = acesso.getQuery(sql);

        try {
            while (rs.next()) {
                nomesOrgao += Util.mascarar("##.##.##", rs.getString(1));
                nomesOrgao += " - " + rs.getString(2) + "\n";
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        //Informa parametros para impressao
        Map parametros = new HashMap();
        parametros.put("municipio", municipio);
        if (b_brasao != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("nome_orgao", nomesOrgao);
        parametros.put("usuario_data", usr);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        if (b_brasao != null) {
            parametros.put("img", img);
        }

        JasperPrint print = null;
        try {
            // The compiled template is read from the classpath root folder rpt; if the resource or
            // filling fails, the error is reported through Util.erro and nothing is shown.
            print = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_anexoI.jasper"), parametros, dataSource);
            if (visualizar) {
                JasperViewer jViewer = new JasperViewer(print, false);
                jViewer.setVisible(true);
            } else {
                progresso.setVisible(true);
                // The false argument prints without showing the print dialog.
                JasperPrintManager.printReport(print, false);
            }
        } catch (Exception e) {
            Util.erro("Falha ao gerar relatorio.", e);
        } finally {
            // Runs on success, on failure and in both branches, so the dialog never outlives the
            // call.
            progresso.dispose();
        }
    }

    /**
     * Returns the rows of the main report. First come the pair rows, each with a revenue code on
     * the left and an expense code on the right. The very last element is a Tabela whose only
     * content is the per-category summary list in subrpt.
     */
    public List getDetalhes() {
        List list = new ArrayList();
        String sql;
        int idx_receitas = 0;
        int idx_despesas = 0;

        //Separa os grupos de receita
        sql = "SELECT ID_RECEITA, NOME, NIVEL\n"
                + "FROM CONTABIL_RECEITA\n"
                + "WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio + " and ((NIVEL = '0') OR (NIVEL = '1'))\n"
                + "ORDER BY ID_RECEITA";
        System.out.println(sql);
        Vector vctReceita = acesso.getVector(sql);

        //Separa os grupos de despesa
        sql = "SELECT ID_DESPESA, NOME, NIVEL\n"
                + "FROM CONTABIL_DESPESA\n"
                + "WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio + " and ((NIVEL = '0') OR (NIVEL = '1'))\n"
                + "ORDER BY ID_DESPESA";
        System.out.println(sql);
        Vector vctDespesa = acesso.getVector(sql);

        // The loop below calls setProgress with indexes 0 to n-1, where n is the longer list, so
        // the maximum is n-1; with both lists empty it becomes -1.
        progresso.setMaxProgress(Math.max(vctReceita.size(), vctDespesa.size()) - 1);

        double valor_categoria,
                valor_grupo,
                valor_f,
                valor_e;

        double totalReceita = 0;
        double totalDespesa = 0;

        //Montar os detalhes
        for (int i = 0; i < Math.max(vctReceita.size(), vctDespesa.size()); i++) {
            progresso.setProgress(i);

            if (i < vctReceita.size()) {
                Object[] linha = (Object[]) vctReceita.get(i);

                // Both sums are fetched for every code whatever its level. The category sum
                // matches only a top-level code, and the group sum matches only a code one step
                // below the top, so at most one of them is normally non-zero.
                valor_categoria = getSomaReceitaCategoria((String) linha[0]);
                valor_grupo = getSomaReceitaGrupo((String) linha[0]);

                valor_f = 0;
                valor_e = 0;

                // Codes whose sums are both zero are dropped, and idx_receitas counts only kept
                // rows. Revenue and expense sides are therefore compacted separately. Example: if
                // revenue is kept at i=0 and i=2 and expense at i=0, 1 and 2, three Tabela rows
                // result: row 0 holds rev0/desp0, row 1 holds rev2/desp1, and row 2 holds only
                // desp2.
                if ((valor_categoria != 0) || (valor_grupo != 0)) {
                    Tabela tabela;
                    // A size not greater than the index means the expense side has not yet created
                    // a Tabela at this position, so one is added; otherwise the existing row is
                    // filled in.
                    if (list.size() <= idx_receitas) {
                        tabela = new Tabela();
                        list.add(tabela);

                    } else {
                        tabela = (Tabela) list.get(idx_receitas);
                    }
                    idx_receitas++;

                    // Level "0" is a category, printed unindented with its amount in valor2. Any
                    // other level is a group, indented three spaces with its amount in valor1, so
                    // the two levels use separate columns.
                    if (linha[2].toString().equals("0")) {
                        tabela.setReceita(linha[0].toString() + " " + linha[1].toString());
                        tabela.setValor2(Util.extrairDouble(valor_categoria));
                    } else {
                        tabela.setReceita("   " + linha[0].toString() + " " + linha[1].toString());
                        tabela.setValor1(Util.extrairDouble(valor_grupo));
                    }
                }
            }

            if (i < vctDespesa.size()) {
                Object[] linha = (Object[]) vctDespesa.get(i);

                valor_categoria = getSomaDespesaCategoria((String) linha[0]);
                valor_grupo = getSomaDespesaGrupo((String) linha[0]);

                if ((valor_categoria != 0) || (valor_grupo != 0)) {
                    Tabela tabela;
                    if (list.size() <= idx_despesas) {
                        tabela = new Tabela();
                        list.add(tabela);
                    } else {
                        tabela = (Tabela) list.get(idx_despesas);
                    }
                    idx_despesas++;

                    // Same layout as the revenue side: category names are unindented with their
                    // amount in valor4, and group names are indented with their amount in valor3.
                    if (linha[2].toString().equals("0")) {
                        tabela.setDespesa(linha[0].toString() + " " + linha[1].toString());
                        tabela.setValor4(Util.extrairDouble(valor_categoria));
                    } else {
                        tabela.setDespesa("   " + linha[0].toString() + " " + linha[1].toString());
                        tabela.setValor3(Util.extrairDouble(valor_grupo));
                    }
                }
            }
        }

        //Sub-relatorio
        sql = "SELECT C.ID_RECEITA AS ID_CATEGORIA, C.NOME AS CATEGORIA, SUM(LR.VALOR)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON D.ID_PARENTE = S.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA A ON S.ID_PARENTE = A.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA R ON A.ID_PARENTE = R.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA F ON R.ID_PARENTE = F.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA U ON F.ID_PARENTE = U.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA C ON U.ID_PARENTE = C.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_LANCTO_RECEITA LR ON LR.ID_FICHA = FH.ID_FICHA AND LR.ID_ORGAO = FH.ID_ORGAO AND LR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "WHERE SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) <> '9' AND LR.TIPO IN ('REO', 'ROA')\n"
                + "AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND FH.ID_ORGAO IN (" + orgaos + ")\n"
                + "GROUP BY C.ID_RECEITA, C.NOME ORDER BY C.ID_RECEITA";
        // One row per top-level revenue ancestor C, reached six parent links above the ficha's own
        // code. It holds id, name and the sum of launches of type REO or ROA, with codes starting
        // with '9' left out.
        Vector vctCategoria_receita = acesso.getVector(sql);

        //Obtem a soma das receitas cujo codigo comeca com 9
        sql = "SELECT SUM(LR.VALOR)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON D.ID_PARENTE = S.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA A ON S.ID_PARENTE = A.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA R ON A.ID_PARENTE = R.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA F ON R.ID_PARENTE = F.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA U ON F.ID_PARENTE = U.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA C ON U.ID_PARENTE = C.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_LANCTO_RECEITA LR ON LR.ID_FICHA = FH.ID_FICHA AND LR.ID_ORGAO = FH.ID_ORGAO AND LR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "WHERE SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) = '9' AND LR.TIPO IN ('REO', 'ROA')\n"
                + "AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND FH.ID_ORGAO IN (" + orgaos + ")";
        // An aggregate without GROUP BY always yields exactly one row, so get(0) reads that single
        // sum of all '9' revenues.
        double superavit = Util.extrairDouble(((Object[]) acesso.getVector(sql).get(0))[0]);

        sql = "SELECT C.ID_DESPESA, C.NOME, SUM(EM.VALOR)\n"
                + "FROM CONTABIL_FICHA_DESPESA FH \n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON D.ID_PARENTE = E.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA G ON E.ID_PARENTE = G.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA N ON G.ID_PARENTE = N.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA C ON N.ID_PARENTE = C.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_FICHA = FH.ID_FICHA AND EM.ID_EXERCICIO = FH.ID_EXERCICIO AND EM.ID_ORGAO = FH.ID_ORGAO\n"
                + "WHERE C.NIVEL = '0' AND FH.ID_EXERCICIO =" + AccountingDialogs.exercicio + "\n"
                + "AND FH.ID_ORGAO IN (" + orgaos + ") AND EM.TIPO_DESPESA IN ('EMO', 'EOA')\n"
                + "GROUP BY C.ID_DESPESA, C.NOME";
        // One row per level "0" expense ancestor C, four parent links above the ficha's own code,
        // with the sum of empenhos of type EMO or EOA.
        Vector vctCategoria_despesa = acesso.getVector(sql);

        //Monta o SubRelatorio - Tabela das despesas e receitas por categoria
        Tabela tab = null;
        ArrayList listRpt = new ArrayList();
        int max_size;

        // The summary gets as many lines as the longer of the two category lists.
        if (vctCategoria_receita.size() <= vctCategoria_despesa.size()) {
            max_size = vctCategoria_despesa.size();
        } else {
            max_size = vctCategoria_receita.size();
        }

        int idx_rec = 0;
        int idx_desp = 0;
        double totalReceitas = 0.0;
        double totalDespesas = 0.0;

        // Line i pairs revenue category i with expense category i; on the shorter side the name
        // stays null and the amount stays 0.
        for (int i = 0; i < max_size; i++) {
            SubRelatorio sub = new SubRelatorio();

            if (i < vctCategoria_receita.size()) {
                Object[] colunas = (Object[]) vctCategoria_receita.get(i);
                sub.setReceita(colunas[1].toString());

                //Receitas da categoria 1 incluem a soma das receitas de codigo 9
                if (Util.extrairStr(colunas[0]).substring(0, 1).equals("1")) {
                    sub.setValor1(Util.extrairDouble(colunas[2]) + superavit);
                    totalReceitas += Util.extrairDouble(colunas[2]) + superavit;
                } else {
                    sub.setValor1(Util.extrairDouble(colunas[2]));
                    totalReceitas += Util.extrairDouble(colunas[2]);
                }
            }

            if (i < vctCategoria_despesa.size()) {
                Object[] colunas = (Object[]) vctCategoria_despesa.get(i);
                sub.setDespesa(colunas[1].toString());
                sub.setValor2(Util.extrairDouble(colunas[2]));
                totalDespesas += Util.extrairDouble(colunas[2]);
            }
            listRpt.add(sub);
        }

        //Adiciona o superavit ou deficit do exercicio ao balanço
        SubRelatorio superOuDefici = new SubRelatorio();
        // The difference goes on the lighter side so that both columns end equal. Example: revenue
        // 1500 and expense 1200 put "SUPERÁVIT" with 300 on the expense side. Equal totals fall
        // into the else branch and print a deficit of 0.
        if (totalReceitas > totalDespesas) {
            superOuDefici.setDespesa("SUPERÁVIT NO EXERCÍCIO");
            superOuDefici.setValor2(totalReceitas - totalDespesas);
        } else {
            superOuDefici.setReceita("DÉFICT NO EXERCÍCIO");
            superOuDefici.setValor1(totalDespesas - totalReceitas);
        }

        listRpt.add(superOuDefici);

        // This last Tabela has only subrpt set; its texts stay null and its values 0, and it is
        // always appended, even when no pair row was kept.
        tab = new Tabela();
        tab.setSubrpt(listRpt);
        list.add(tab);

        return list;
    }

    //Soma as receitas e Retorna a soma das receitas por categoria, no orgao e no periodo
    private double getSomaReceitaCategoria(String categoria) {
        double result = 0;
        // Follows each ficha's revenue code up six parents to ancestor C and sums REO/ROA launches
        // where C is level "0" and equals categoria. A code that is not a top-level id matches no
        // rows.
        String sql = "SELECT SUM(LR.VALOR)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON D.ID_PARENTE = S.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA A ON S.ID_PARENTE = A.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA R ON A.ID_PARENTE = R.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA F ON R.ID_PARENTE = F.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA U ON F.ID_PARENTE = U.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA C ON U.ID_PARENTE = C.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_LANCTO_RECEITA LR ON LR.ID_FICHA = FH.ID_FICHA AND LR.ID_ORGAO = FH.ID_ORGAO AND LR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "WHERE FH.ID_EXERCICIO =" + AccountingDialogs.exercicio + "\n"
                + "AND FH.ID_ORGAO IN (" + orgaos + ")  AND LR.TIPO IN ('REO', 'ROA')\n"
                + "AND C.NIVEL = '0' AND C.ID_RECEITA = " + Util.quotarStr(categoria);

        ResultSet rs = acesso.getQuery(sql);

        try {
            rs.next();
            // JDBC getDouble returns 0 for SQL NULL, so a code with no launches yields 0, and
            // getDetalhes then drops that row; query errors are printed and also give 0.
            result = rs.getDouble(1);
            rs.getStatement().close();
        } catch (Exception e) {
            System.out.println("Falha ao obter soma da categoria. " + e);
        }
        return result;
    }

    //Soma as Despesas e Retorna a soma das despesas por grupo, no orgao e no periodo
    private double getSomaDespesaGrupo(String grupo) {
        double result = 0;
        // Sums EMO/EOA empenhos whose expense code lies three parent links below N, where N is the
        // node directly under the top ancestor C and equals grupo.
        String sql = "SELECT SUM(EM.VALOR)\n"
                + "FROM CONTABIL_FICHA_DESPESA FH \n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON D.ID_PARENTE = E.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA G ON E.ID_PARENTE = G.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA N ON G.ID_PARENTE = N.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA C ON N.ID_PARENTE = C.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_FICHA = FH.ID_FICHA AND EM.ID_EXERCICIO = FH.ID_EXERCICIO AND EM.ID_ORGAO = FH.ID_ORGAO\n"
                + "WHERE FH.ID_EXERCICIO =" + AccountingDialogs.exercicio + "\n"
                + "AND FH.ID_ORGAO IN (" + orgaos + ") AND EM.TIPO_DESPESA IN ('EMO', 'EOA')\n"
                + "AND N.ID_DESPESA = " + Util.quotarStr(grupo);

        ResultSet rs = acesso.getQuery(sql);

        try {
            rs.next();
            result = rs.getDouble(1);
            rs.getStatement().close();
        } catch (Exception e) {
            System.out.println("Falha ao obter soma da categoria. " + e);
        }
        return result;
    }

    //Soma as Despesas e Retorna a soma das despesas por categoria, no orgao e no periodo
    private double getSomaDespesaCategoria(String categoria) {
        double result = 0;
        // Sums EMO/EOA empenhos whose top ancestor C, four parent links above the ficha's code,
        // equals categoria; unlike the revenue version it does not also check the level of C.
        String sql = "SELECT SUM(EM.VALOR)\n"
                + "FROM CONTABIL_FICHA_DESPESA FH \n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON D.ID_PARENTE = E.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA G ON E.ID_PARENTE = G.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA N ON G.ID_PARENTE = N.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA C ON N.ID_PARENTE = C.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_FICHA = FH.ID_FICHA AND EM.ID_EXERCICIO = FH.ID_EXERCICIO AND EM.ID_ORGAO = FH.ID_ORGAO\n"
                + "WHERE FH.ID_EXERCICIO =" + AccountingDialogs.exercicio + " AND FH.ID_ORGAO IN (" + orgaos + ")\n"
                + "AND C.ID_DESPESA = " + Util.quotarStr(categoria) + " AND EM.TIPO_DESPESA IN ('EMO', 'EOA')";

        System.out.println(sql);
        ResultSet rs = acesso.getQuery(sql);

        try {
            rs.next();
            result = rs.getDouble(1);
            rs.getStatement().close();
        } catch (Exception e) {
            System.out.println("Falha ao obter soma da categoria. " + e);
        }
        return result;
    }

    //Soma as recitas e Retorna a soma das receitas por grupo, no orgao e no periodo
    private double getSomaReceitaGrupo(String grupo) {
        double result = 0;
        // Sums REO/ROA launches where U, the node directly under the level "0" ancestor C, equals
        // grupo; U sits five parent links above the ficha's own revenue code.
        String sql = "SELECT SUM(LR.VALOR)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON D.ID_PARENTE = S.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA A ON S.ID_PARENTE = A.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA R ON A.ID_PARENTE = R.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA F ON R.ID_PARENTE = F.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA U ON F.ID_PARENTE = U.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA C ON U.ID_PARENTE = C.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_LANCTO_RECEITA LR ON LR.ID_FICHA = FH.ID_FICHA AND LR.ID_ORGAO = FH.ID_ORGAO AND LR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "WHERE FH.ID_EXERCICIO =" + AccountingDialogs.exercicio + " AND FH.ID_ORGAO IN (" + orgaos + ")\n"
                + "AND C.NIVEL = '0' AND U.ID_RECEITA = " + Util.quotarStr(grupo) + " AND LR.TIPO IN ('REO', 'ROA')";

        ResultSet rs = acesso.getQuery(sql);

        try {
            rs.next();
            result = rs.getDouble(1);
            rs.getStatement().close();
        } catch (Exception e) {
            System.out.println("Falha ao obter soma da categoria. " + e);
        }
        return result;
    }

    //Resultado da Tabela
    public class Tabela {

        /**
         * receita, valor1 and valor2 form the left (revenue) half of a main row, and despesa,
         * valor3 and valor4 the right (expense) half; the template reads them through
         * SubRptDataSource by field name.
         */
        private String receita;
        private double valor1;
        private double valor2;
        private String despesa;
        private double valor3;
        private double valor4;
        /**
         * Set only on the final Tabela built by getDetalhes; null on every pair row.
         */
        private ArrayList subrpt;

        public void setReceita(String rec) {
            this.receita = rec;
        }

        public String getReceita() {
            return this.receita;
        }

        public void setValor1(double v1) {
            this.valor1 = v1;
        }

        public double getValor1() {
            return this.valor1;
        }

        public void setValor2(double v2) {
            this.valor2 = v2;
        }

        public double getValor2() {
            return this.valor2;
        }

        public void setDespesa(String desp) {
            this.despesa = desp;
        }

        public String getDespesa() {
            return this.despesa;
        }

        public void setValor3(double v3) {
            this.valor3 = v3;
        }

        public double getValor3() {
            return this.valor3;
        }

        public void setValor4(double v4) {
            this.valor4 = v4;
        }

        public double getValor4() {
            return this.valor4;
        }

        public void setSubrpt(ArrayList val) {
            this.subrpt = val;
        }

        public ArrayList getSubrpt() {
            return this.subrpt;
        }
    }

    /**
     * Walks the Tabela list for the main report: next() advances a cursor, and getFieldValue maps
     * each template field name to the matching getter of the current Tabela.
     */
    public class SubRptDataSource implements JRDataSource {

        private List tabelas;
        /**
         * Starts at -1 so that the first next() moves to index 0; getFieldValue is only valid
         * after next() has returned true.
         */
        private int contador = -1;

        public SubRptDataSource(List tabelas) {
            this.tabelas = tabelas;
        }

        public boolean next() throws JRException {
            contador++;
            return (contador < tabelas.size());
        }

        public Object getFieldValue(JRField field) throws JRException {

            Tabela tabela = (Tabela) tabelas.get(contador);

            if ("receita".equals(field.getName())) {
                return tabela.getReceita();
            } else if ("valor1".equals(field.getName())) {
                return tabela.getValor1();
            } else if ("valor2".equals(field.getName())) {
                return tabela.getValor2();
            } else if ("despesa".equals(field.getName())) {
                return tabela.getDespesa();
            } else if ("valor3".equals(field.getName())) {
                return tabela.getValor3();
            } else if ("valor4".equals(field.getName())) {
                return tabela.getValor4();
            } else if ("subrpt".equals(field.getName())) {
                // A new bean source is built on every call, so the subreport always starts from
                // the first SubRelatorio of the list.
                return new JRBeanCollectionDataSource(tabela.getSubrpt());
            }
            // Field names not listed above yield null.
            return null;
        }
    }

    /**
     * One line of the summary subreport, read by JRBeanCollectionDataSource through its getters:
     * receita and valor1 hold a revenue category and its amount, and despesa and valor2 hold an
     * expense category and its amount.
     */
    public class SubRelatorio {

        private String receita;
        private double valor1;
        private double valor2;
        private String despesa;

        public String getReceita() {
            return receita;
        }

        public void setReceita(String receita) {
            this.receita = receita;
        }

        public double getValor1() {
            return valor1;
        }

        public void setValor1(double valor) {
            this.valor1 = valor;
        }

        public double getValor2() {
            return valor2;
        }

        public void setValor2(double valor) {
            this.valor2 = valor;
        }

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }

    }
}
