/*
 * Builds a bimonthly budget-execution report broken down by function and subfunction, and fills a
 * JasperReports template with it. The constructor stores the period, quotes the organ list and
 * opens a progress dialog. exibirRelatorio then calls getRelatorio, which reads the distinct
 * function/subfunction pairs and runs separate SUM queries for each pair: budgeted amounts,
 * credits, commitments and liquidations, at both levels. The resulting Tabela beans, the organ
 * header and the EXERCICIO signatures go into the template. The filled report is then either shown
 * in a viewer or printed. Every query shares idOrgao, mesFinal (and mesInicial when asked) and
 * AccountingDialogs.exercicio. Call setPublica and setVlPublicacao before exibirRelatorio to get
 * the publication variant.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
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

public class RptREO_AnexoII {
    private DlgProgresso progresso;
    private Acesso acesso;
    private String prefixo = "";
    private String sufixo = "";
    private String secretaria;
    private String setor;
    /**
     * Calendar months compared against EXTRACT(MONTH ...) in the sum queries. With mes false, only
     * mesFinal is used, so the sums run from January through mesFinal.
     */
    private int mesInicial;
    private int mesFinal;
    private String bimestre;
    /**
     * Holds the organ list already quoted by quotarLista, so it is pasted directly into every
     * "ID_ORGAO IN (...)" clause.
     */
    private String idOrgao;
    /**
     * True opens a JasperViewer. False hides the progress dialog and sends the report straight to
     * the printer.
     */
    private Boolean mostrarTela = true;
    /**
     * Selects the publication template and adds the vlPublicacao parameter. It is false until
     * setPublica is called.
     */
    private boolean publica;
    /**
     * Text placed verbatim after "Custo: R$ " in the publication line.
     */
    private String valorPublicacao;

    /**
     * Stores the period and organ arguments and shows the progress dialog at once, so the dialog
     * is on screen before any query runs. exibirRelatorio is the method that disposes of it.
     * bimestre must be one of the six labels tested in exibirRelatorio, or the title stays empty.
     */
    public RptREO_AnexoII(Acesso acesso, Boolean mostrarTela, int op, int mesInicial, int mesFinal, String bimestre, String idOrgao) {
        this.acesso = acesso;
        this.mostrarTela = mostrarTela;
        this.setor = setor;
        this.mesInicial = mesInicial;
        this.mesFinal = mesFinal;
        this.bimestre = bimestre;
        // Normalises the comma-separated organ ids so that both plain and already single-quoted
        // items end up quoted once. A null list stays null, and Java string concatenation then
        // writes the text null inside the IN clauses.
        this.idOrgao = quotarLista(idOrgao);

        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        // Calling update with the dialog's own Graphics paints the label right away instead of
        // waiting for a later repaint.
        progresso.update(progresso.getGraphics());

    }

    /**
     * Runs the whole report: builds the rows first (this is what moves the progress bar), then
     * reads the header and signatures, picks the template, fills it and displays or prints it. The
     * progress dialog is disposed at the end, whether filling succeeded or was caught as a
     * failure.
     */
    public void exibirRelatorio() {
        String nomeOrgao = null, secretaria = null, setor = null, estado = null, cidade = null;
        String titulo = "";

        //Carregando dos dados da tabela
        List dataBeanList = getRelatorio();
        JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource(dataBeanList);

        //Imagem Brazão  
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = acesso.getQuery(sql);
        byte[] brasao = null;
        try {
            // Any exception here, including reading from an empty result, is only printed. The
            // name, city and state then stay null and brasao stays null, so the report still fills
            // with a blank header and no logo.
            rs.next();
            nomeOrgao = rs.getString(1);
            cidade = rs.getString(3);
            estado = rs.getString(4);
            brasao = rs.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // With no image bytes, the icon has no image, and the logo parameter receives whatever
        // getImage returns for an empty icon.
        ImageIcon imagem = new ImageIcon();
        if (brasao != null) {
            imagem.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }
        // Produces "<user name> - <today's date>", formatted by Util.parseSqlToBrDate.
        String usuario = AccountingDialogs.RefData.name + " - ";
        usuario += Util.parseSqlToBrDate(new Date());

        // The title is always cumulative from January. For example, "3º BIMESTRE" gives "PERÍODO:
        // JANEIRO A JUNHO <exercicio>/BIMESTRE MAIO-JUNHO". It is chosen from the label alone,
        // independent of mesFinal, so the caller must pass matching values. equals is called on
        // bimestre, so it must not be null.
        if (bimestre.equals("1º BIMESTRE")) {
            titulo = "PERÍODO: JANEIRO A FEVEREIRO " + AccountingDialogs.exercicio + "/BIMESTRE JANEIRO-FEVEREIRO";

        } else if (bimestre.equals("2º BIMESTRE")) {
            titulo = "PERÍODO: JANEIRO A ABRIL " + AccountingDialogs.exercicio + "/BIMESTRE MARÇO-ABRIL";
        } else if (bimestre.equals("3º BIMESTRE")) {
            titulo = "PERÍODO: JANEIRO A JUNHO " + AccountingDialogs.exercicio + "/BIMESTRE MAIO-JUNHO";
        } else if (bimestre.equals("4º BIMESTRE")) {
            titulo = "PERÍODO: JANEIRO A AGOSTO " + AccountingDialogs.exercicio + "/BIMESTRE JULHO-AGOSTO";
        } else if (bimestre.equals("5º BIMESTRE")) {
            titulo = "PERÍODO: JANEIRO A OUTUBRO " + AccountingDialogs.exercicio + "/BIMESTRE SETEMBRO-OUTUBRO";
        } else if (bimestre.equals("6º BIMESTRE")) {
            titulo = "PERÍODO: JANEIRO A DEZEMBRO " + AccountingDialogs.exercicio + "/BIMESTRE NOVEMBRO-DEZEMBRO";
        }

        Map<String, Object> parametros = new HashMap<String, Object>();
        // The "orgao" parameter receives the city column. nomeOrgao is read but not passed.
        parametros.put("orgao", cidade);

        parametros.put("titulo", titulo);

        parametros.put("logo", imagem.getImage());

        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", usuario);
        // These locals shadow the fields of the same names and are never assigned, so both
        // parameters are null.
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));

        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE "
                + " FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        EddyDataSource.Query query = acesso.newQuery(sql);
        // The result of next() is not checked, so an EXERCICIO row for AccountingDialogs.exercicio is assumed.
        query.next();
        String assina1 = query.getString("ASSINATURA1");
        String cargo1 = query.getString("CARGO_ASSINA1");
        String assina2 = query.getString("ASSINATURA2");
        String cargo2 = query.getString("CARGO_ASSINA2");
        String assina3 = query.getString("ASSINATURA3");
        String cargo3 = query.getString("CARGO_ASSINA3");
        String assina4 = query.getString("CONTROLE");
        String cargo4 = query.getString("CARGO_CONTROLE");

        // Maps the EXERCICIO signature columns onto the template's parameter names in pairs:
        // ASSINATURA1/CARGO_ASSINA1 to prefeito, 2 to secretário de finanças, 3 to contador, and
        // CONTROLE/CARGO_CONTROLE to controle interno.
        parametros.put("nomePrefeito", assina1);
        parametros.put("cargoPrefeito", cargo1);
        parametros.put("nomeSecretarioFinanca", assina2);
        parametros.put("cargoSecretarioFinanca", cargo2);
        parametros.put("nomeContador", assina3);
        parametros.put("cargoContador", cargo3);
        parametros.put("nomeControleInterno", assina4);
        parametros.put("cargoControleInterno", cargo4);
        
        // vlPublicacao is only set for the publication template. It combines AccountingDialogs.ConfigData.code,
        // the cost text from setVlPublicacao and getDescricaoCusto.
        if (publica) {
            parametros.put("vlPublicacao", "Publicação " + AccountingDialogs.ConfigData.code + ". Custo: R$ " + valorPublicacao + " " + getDescricaoCusto());
        }

        InputStream stream = null;
        try {
            // Both templates are loaded as absolute classpath resources. Any exception while
            // filling or printing is caught below and reported with a generic error dialog.
            if (publica) {
                stream = getClass().getResourceAsStream("/rpt/anexoII_publica.jasper");
            } else {
                stream = getClass().getResourceAsStream("/rpt/REO_anexoII.jasper");
            }
            JasperPrint jasperPrint = JasperFillManager.fillReport(stream, parametros, dataSource);

            if (mostrarTela) {
                // The false argument keeps the application running when the viewer window is
                // closed. The progress dialog stays visible until the dispose below.
                new JasperViewer(jasperPrint, false).setVisible(true);
            } else {
                progresso.setVisible(false);
                // The false argument prints to the default printer without showing a print dialog.
                JasperPrintManager.printReport(jasperPrint, false);
            }
        } catch (Exception exc) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + exc);
        }
        progresso.dispose();

    }

    /**
     * Returns one Tabela per distinct function/subfunction pair. Each row costs eight SUM queries:
     * four filtered on the function's ID_REGFUNCAO (column 2, alias F) and four on the
     * subfunction's (column 5, alias S). Because a function appears once for each of its
     * subfunctions, its function-level sums are recomputed and repeated on every one of those
     * rows.
     */
    public List getRelatorio() {

        List lista = new ArrayList();
        // DISTINCT collapses the many fichas that share a subfunction. The join F.ID_REGFUNCAO =
        // S.ID_PARENTE keeps only subfunctions that have a parent function. Ordering by function,
        // then subfunction, keeps each function's rows together for the template.
        String campos2 = "SELECT DISTINCT F.ID_FUNCAO||' '||F.NOME, F.ID_REGFUNCAO, F.ID_FUNCAO, F.ID_FUNCAO||'.'||S.ID_FUNCAO||' '||S.NOME, S.ID_REGFUNCAO\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "WHERE FH.ID_ORGAO IN (" + idOrgao + ") AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "ORDER BY F.ID_FUNCAO, S.ID_FUNCAO";

        EddyDataSource.Query query = acesso.newQuery(campos2);
        // The row count sets the bar's maximum. i starts at 0, so the last setProgress call sends
        // rowCount - 1.
        int rowCount = query.getRowCount();
        progresso.setMaxProgress(rowCount);
        String codigos = "";
        int i = 0;
        while (query.next()) {
            Tabela tab = new Tabela();

            progresso.setProgress(i);
            tab.setFuncao(query.getString(1));
            tab.setSubfuncao(query.getString(4));

            // Initial budget for the function, which getOrcada computes from type 'O' fichas and
            // without any month filter.
            double c1 = getOrcada(query.getString(2), "F");
            tab.setInicial(c1);

            // Credits with mes false, so cumulative from January to mesFinal.
            double d1 = getMovimento(query.getString(2), false, "F");
            tab.setTotale(d1);

            // Updated allocation equals initial plus credits. For example, 1000 budgeted plus 200
            // in credits gives 1200.
            double e1 = d1 + c1;
            tab.setAtualizada(e1);

            double empenhado = getEmpenhado(query.getString(2), false, "F");
            tab.setEmpenho2(empenhado);
            double g1 = getLiquidacao(query.getString(2), false, "F");
            tab.setLiquidada2(g1);
            // The balance subtracts liquidated amounts, not commitments. Continuing the example,
            // 1200 updated minus 300 liquidated leaves 900.
            double h1 = e1 - g1;
            tab.setSaldo(h1);

            // The same four sums repeated for the subfunction, using its ID_REGFUNCAO from column
            // 5 and alias S.
            double c2 = getOrcada(query.getString(5), "S");
            tab.setDotacao(c2);

            double d2 = getMovimento(query.getString(5), false, "S");
            tab.setTotal1e(d2);
            double e2 = d2 + c2;
            tab.setDotacao_atual(e2);

            double empenho2 = getEmpenhado(query.getString(5), false, "S");
            tab.setEmp2(empenho2);

            double g2 = getLiquidacao(query.getString(5), false, "S");
            tab.setLiquida2(g2);

            double h2 = e2 - g2;
            tab.setSaldo1(h2);

            lista.add(tab);

            i++;
        }
        
        return lista;
    }

    /**
     * Sums commitment values for one function or subfunction. apelido must be "F" or "S", because
     * it is pasted into the SQL as the table alias whose ID_REGFUNCAO is filtered. When mes is
     * true, only mesInicial..mesFinal count; when false, January through mesFinal. Only
     * TIPO_DESPESA codes 'EMO' and 'EOA' are included.
     */
    public double getEmpenhado(String idFuncao, boolean mes, String apelido) {
        String campos = "";
        // The INNER JOINs on FH columns drop any commitment that has no matching ficha, even
        // though the first join is a LEFT JOIN.
        String cmdSql = "SELECT SUM(E.VALOR)\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE ";

        // The fragment starts with AND, so it must follow the mandatory conditions in campos,
        // which come right after "WHERE ".
        String where = "\nAND " + apelido + ".ID_REGFUNCAO = " + Util.quotarStr(idFuncao);
        if (mes) {
            where += "\nAND EXTRACT(MONTH FROM E.DATA) BETWEEN " + this.mesInicial + " AND " + this.mesFinal;
        } else {
            where += "\nAND EXTRACT(MONTH FROM E.DATA) <= " + this.mesFinal;
        }

        campos += "\nE.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND E.ID_ORGAO IN (" + this.idOrgao + ")"
                + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA')" + where;

        String sql = cmdSql + campos;
        EddyDataSource.Query query = acesso.newQuery(sql);
        // An aggregate with no GROUP BY returns one row even when nothing matches, so the 0.00
        // branch is reached only when the query returns no row at all.
        if (query.next()) {
            return query.getDouble(1);
        } else {
            return 0.00;
        }

    }

    /**
     * Sums liquidations for one function or subfunction. Each liquidation is reached through its
     * commitment, so exercise, organ and TIPO_DESPESA come from E, while the month test uses the
     * liquidation's own date. The type list adds 'SEO' and 'SOA' to the two used by getEmpenhado.
     */
    public double getLiquidacao(String idFuncao, boolean mes, String apelido) {
        String campos = "";
        String cmdSql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "left JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE ";
        String where = "\nAND " + apelido + ".ID_REGFUNCAO = " + Util.quotarStr(idFuncao);
        if (mes) {
            where += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + this.mesInicial + " AND " + this.mesFinal;
        } else {
            where += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + this.mesFinal;
        }

        campos += "\nE.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND E.ID_ORGAO IN (" + this.idOrgao + ")"
                + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" + where;

        String sql = cmdSql + campos;
        EddyDataSource.Query query = acesso.newQuery(sql);
        if (query.next()) {
            return query.getDouble(1);
        } else {
            return 0.00;
        }

    }

    /**
     * Same liquidation sum as getLiquidacao, but with no CONTABIL_FUNCAO joins and always
     * cumulative to mesFinal. Fichas are therefore counted regardless of their function.
     */
    public double getTotalLiquidacao() {
        String campos = "";
        String cmdSql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "left JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE ";
        String where = "";
        where += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + this.mesFinal;
        campos += "\nE.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND E.ID_ORGAO IN (" + this.idOrgao + ")"
                + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" + where;

        String sql = cmdSql + campos;
        EddyDataSource.Query query = acesso.newQuery(sql);
        if (query.next()) {
            return query.getDouble(1);
        } else {
            return 0.00;
        }

    }

    /**
     * Sums VL_ORCADA over type 'O' fichas of the listed organs for the current exercise. There is
     * no month condition, so the value is the same for every period.
     */
    public double getOrcada(String idFuncao, String apelido) {
        String campos = "";
        String cmdSql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_DESPESA FH  \n"
                + "left JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE ";
        String where = "\nAND " + apelido + ".ID_REGFUNCAO = " + Util.quotarStr(idFuncao);
        campos += " FH.TIPO_FICHA IN ('O')"
                + "\nAND FH.ID_ORGAO IN (" + this.idOrgao + ")"
                + "\nAND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + where;

        String sql = cmdSql + campos;
        EddyDataSource.Query query = acesso.newQuery(sql);
        if (query.next()) {
            return query.getDouble(1);
        } else {
            return 0.00;
        }

    }

    /**
     * Sums CONTABIL_CREDITO values attached to fichas of types 'O', 'S', 'E' or 'X'. The exercise
     * is taken from CR rather than FH, and the month from CR.DATA.
     */
    public double getMovimento(String idFuncao, boolean mes, String apelido) {
        String campos = "";
        String cmdSql = "SELECT SUM(CR.VALOR)\n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "WHERE ";

        String where = "\nand " + apelido + ".ID_REGFUNCAO = " + Util.quotarStr(idFuncao);
        if (mes) {
            where += "\nAND EXTRACT(MONTH FROM CR.DATA) BETWEEN " + this.mesInicial + " AND " + this.mesFinal;
        } else {
            where += "\nAND EXTRACT(MONTH FROM CR.DATA) <= " + this.mesFinal;
        }
        // Here campos begins with a space, not a newline, right after "WHERE ". Only the separator
        // differs from the other queries.
        campos += " FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')"
                + "\nAND FH.ID_ORGAO IN (" + this.idOrgao + ")"
                + "\nAND CR.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + where;

        String sql = cmdSql + campos;
        EddyDataSource.Query query = acesso.newQuery(sql);
        if (query.next()) {
            return query.getDouble(1);
        } else {
            return 0.00;
        }

    }

    /**
     * Commitment sum with the same type and month rules as getEmpenhado, but without the function
     * joins or filter. It totals every ficha of the listed organs.
     */
    public double getEmpenhadoIntra(boolean mes) {
        String campos = "";
        String cmdSql = "SELECT SUM(E.VALOR)\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE ";

        String where = "";
        if (mes) {
            where += "\nAND EXTRACT(MONTH FROM E.DATA) BETWEEN " + this.mesInicial + " AND " + this.mesFinal;
        } else {
            where += "\nAND EXTRACT(MONTH FROM E.DATA) <= " + this.mesFinal;
        }

        campos += "\nE.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND E.ID_ORGAO IN (" + this.idOrgao + ")"
                + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA')" + where;

        String sql = cmdSql + campos;
        EddyDataSource.Query query = acesso.newQuery(sql);
        if (query.next()) {
            return query.getDouble(1);
        } else {
            return 0.00;
        }

    }

    /**
     * Liquidation counterpart of getEmpenhadoIntra, following the rules of getLiquidacao minus the
     * function filter.
     */
    public double getLiquidacaoIntra(boolean mes) {
        String campos = "";
        String cmdSql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "left JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE ";

        String where = "";
        if (mes) {
            where += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + this.mesInicial + " AND " + this.mesFinal;
        } else {
            where += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + this.mesFinal;
        }
        campos += "\nE.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND E.ID_ORGAO IN (" + this.idOrgao + ")"
                + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" + where;

        String sql = cmdSql + campos;
        EddyDataSource.Query query = acesso.newQuery(sql);
        if (query.next()) {
            return query.getDouble(1);
        } else {
            return 0.00;
        }

    }

    /**
     * Budget total over all type 'O' fichas of the listed organs. where is empty, so no further
     * condition is appended.
     */
    public double getOrcadaIntra() {
        String campos = "";
        String cmdSql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_DESPESA FH  \n"
                + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE ";
        String where = "";

        campos += "\nFH.TIPO_FICHA IN ('O')"
                + "\nAND FH.ID_ORGAO IN (" + this.idOrgao + ")"
                + "\nAND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "" + where;

        String sql = cmdSql + campos;
        EddyDataSource.Query query = acesso.newQuery(sql);
        if (query.next()) {
            return query.getDouble(1);
        } else {
            return 0.00;
        }

    }

    /**
     * Credit total following the rules of getMovimento, without the function joins or filter.
     */
    public double getMovimentoIntra(boolean mes) {
        String campos = "";
        String cmdSql = "SELECT SUM(CR.VALOR)\n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE ";

        String where = "";
        if (mes) {
            where += "\nAND EXTRACT(MONTH FROM CR.DATA) BETWEEN " + this.mesInicial + " AND " + this.mesFinal;
        } else {
            where += "\nAND EXTRACT(MONTH FROM CR.DATA) <= " + this.mesFinal;
        }
        campos += "\nFH.TIPO_FICHA IN ('O', 'S', 'E', 'X')"
                + "\nAND FH.ID_ORGAO IN (" + this.idOrgao + ")"
                + "\nAND CR.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + where;

        String sql = cmdSql + campos;
        EddyDataSource.Query query = acesso.newQuery(sql);
        if (query.next()) {
            return query.getDouble(1);
        } else {
            return 0.00;
        }

    }

    /**
     * Reads PUBLICA_REO of the current exercise, which is appended to the publication line. The
     * first row is read without checking next(), so a row for AccountingDialogs.exercicio must exist.
     */
    public String getDescricaoCusto() {
        String sql = "SELECT E.PUBLICA_REO AS DESCRICAO\n"
                + "FROM EXERCICIO E \n"
                + "WHERE E.ID_EXERCICIO = " + AccountingDialogs.exercicio;
        // The statement is echoed to standard output before it runs.
        System.out.println(sql);
        EddyDataSource.Query query = acesso.newQuery(sql);
        query.next();
        return query.getString("DESCRICAO");
    }

    /**
     * Must be called before exibirRelatorio. Both the template choice and the vlPublicacao
     * parameter are read from this flag there.
     */
    public void setPublica(boolean publica) {
        this.publica = publica;
    }

    /**
     * Splits on commas, trims each item, removes one pair of surrounding single quotes and turns
     * doubled quotes back into single ones, then quotes the item again with Util.quotarStr and
     * joins the results with ", ". For example, "'A''B', 3" yields the items A'B and 3 before
     * requoting. A comma inside a quoted value is still treated as a separator.
     */
    private static String quotarLista(String lista) {
        if (lista == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String item : lista.split(",")) {
            String valor = item.trim();
            // Only items at least two characters long that both start and end with a quote are
            // unwrapped. Everything else is passed on as trimmed.
            if (valor.length() >= 2 && valor.startsWith("'") && valor.endsWith("'")) {
                valor = valor.substring(1, valor.length() - 1).replace("''", "'");
            }
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(Util.quotarStr(valor));
        }
        return sb.toString();
    }

    /**
     * Stores the cost text used only when publica is true.
     */
    public void setVlPublicacao(String vlPublicacao) {
        this.valorPublicacao = vlPublicacao;
    }

    /**
     * Bean read by JRBeanCollectionDataSource through its getters, so template field names must
     * match the property names: getDotacao_atual, for instance, exposes dotacao_atual, not
     * dotacaoAtual. getRelatorio sets 14 properties (funcao, subfuncao, inicial, totale,
     * atualizada, empenho2, liquidada2, saldo, dotacao, total1e, dotacao_atual, emp2, liquida2,
     * saldo1). The rest keep 0.0 or null.
     */
    public class Tabela {

        private String intra;
        private String funcao;
        private String subfuncao;
        /**
         * Function-level values: inicial is the budget, atualizada is inicial plus totale, and
         * saldo is atualizada minus liquidada2.
         */
        private double inicial;
        private double atualizada;
        private double empenho1;
        private double empenho2;
        private double liquidada1;
        private double liquidada2;
        private double saldo;
        private double totale;
        private double percentual;
        /**
         * Subfunction-level counterparts: dotacao is the budget, dotacaoAtual is dotacao plus
         * total1e, and saldo1 is dotacaoAtual minus liquida2.
         */
        private double dotacao;
        private double dotacaoAtual;
        private double emp1;
        private double emp2;
        private double liquida1;
        private double liquida2;
        private double saldo1;
        private double total1e;
        private double percentual1;
        /**
         * None of the soma fields is set by getRelatorio, so they reach the template as 0.0.
         */
        private double soma1;
        private double soma2;
        private double soma3;
        private double soma4;
        private double soma5;
        private double soma6;
        private double soma7;
        private double soma8;
        private double soma9;

        public Tabela() {
        }

        public String getFuncao() {
            return funcao;
        }

        public void setFuncao(String funcao) {
            this.funcao = funcao;
        }

        public double getInicial() {
            return inicial;
        }

        public void setInicial(double inicial) {
            this.inicial = inicial;
        }

        public double getAtualizada() {
            return atualizada;
        }

        public void setAtualizada(double atualizada) {
            this.atualizada = atualizada;
        }

        public double getEmpenho1() {
            return empenho1;
        }

        public void setEmpenho1(double empenho1) {
            this.empenho1 = empenho1;
        }

        public double getEmpenho2() {
            return empenho2;
        }

        public void setEmpenho2(double empenho2) {
            this.empenho2 = empenho2;
        }

        public double getLiquidada1() {
            return liquidada1;
        }

        public void setLiquidada1(double liquidada1) {
            this.liquidada1 = liquidada1;
        }

        public double getLiquidada2() {
            return liquidada2;
        }

        public void setLiquidada2(double liquidada2) {
            this.liquidada2 = liquidada2;
        }

        public double getSaldo() {
            return saldo;
        }

        public void setSaldo(double saldo) {
            this.saldo = saldo;
        }

        /**
         * Function-level credits from getMovimento, cumulative to mesFinal.
         */
        public double getTotale() {
            return totale;
        }

        public void setTotale(double totale) {
            this.totale = totale;
        }

        public double getPercentual() {
            return percentual;
        }

        public void setPercentual(double percentual) {
            this.percentual = percentual;
        }

        /**
         * @return the subfuncao
         */
        public String getSubfuncao() {
            return subfuncao;
        }

        /**
         * @param subfuncao the subfuncao to set
         */
        public void setSubfuncao(String subfuncao) {
            this.subfuncao = subfuncao;
        }

        /**
         * @return the dotacao
         */
        public double getDotacao() {
            return dotacao;
        }

        /**
         * @param dotacao the dotacao to set
         */
        public void setDotacao(double dotacao) {
            this.dotacao = dotacao;
        }

        /**
         * @return the dotacaoAtual
         */
        public double getDotacao_atual() {
            return dotacaoAtual;
        }

        /**
         * @param dotacao_atual the dotacaoAtual to set
         */
        public void setDotacao_atual(double dotacao_atual) {
            this.dotacaoAtual = dotacao_atual;
        }

        /**
         * @return the emp1
         */
        public double getEmp1() {
            return emp1;
        }

        /**
         * @param emp1 the emp1 to set
         */
        public void setEmp1(double emp1) {
            this.emp1 = emp1;
        }

        /**
         * @return the emp2
         */
        public double getEmp2() {
            return emp2;
        }

        /**
         * @param emp2 the emp2 to set
         */
        public void setEmp2(double emp2) {
            this.emp2 = emp2;
        }

        /**
         * @return the liquida1
         */
        public double getLiquida1() {
            return liquida1;
        }

        /**
         * @param liquida1 the liquida1 to set
         */
        public void setLiquida1(double liquida1) {
            this.liquida1 = liquida1;
        }

        /**
         * @return the liquida2
         */
        public double getLiquida2() {
            return liquida2;
        }

        /**
         * @param liquida2 the liquida2 to set
         */
        public void setLiquida2(double liquida2) {
            this.liquida2 = liquida2;
        }

        /**
         * @return the saldo1
         */
        public double getSaldo1() {
            return saldo1;
        }

        /**
         * @param saldo1 the saldo1 to set
         */
        public void setSaldo1(double saldo1) {
            this.saldo1 = saldo1;
        }

        /**
         * @return the total1e
         */
        public double getTotal1e() {
            // Subfunction-level credits from getMovimento with alias S.
            return total1e;
        }

        /**
         * @param total1e the total1e to set
         */
        public void setTotal1e(double total1e) {
            this.total1e = total1e;
        }

        /**
         * @return the percentual1
         */
        public double getPercentual1() {
            return percentual1;
        }

        /**
         * @param percentual1 the percentual1 to set
         */
        public void setPercentual1(double percentual1) {
            this.percentual1 = percentual1;
        }

        /**
         * @return the intra
         */
        public String getIntra() {
            // getRelatorio leaves this null for every row.
            return intra;
        }

        /**
         * @param intra the intra to set
         */
        public void setIntra(String intra) {
            this.intra = intra;
        }

        /**
         * @return the soma1
         */
        public double getSoma1() {
            return soma1;
        }

        /**
         * @param soma1 the soma1 to set
         */
        public void setSoma1(double soma1) {
            this.soma1 = soma1;
        }

        /**
         * @return the soma2
         */
        public double getSoma2() {
            return soma2;
        }

        /**
         * @param soma2 the soma2 to set
         */
        public void setSoma2(double soma2) {
            this.soma2 = soma2;
        }

        /**
         * @return the soma3
         */
        public double getSoma3() {
            return soma3;
        }

        /**
         * @param soma3 the soma3 to set
         */
        public void setSoma3(double soma3) {
            this.soma3 = soma3;
        }

        /**
         * @return the soma4
         */
        public double getSoma4() {
            return soma4;
        }

        /**
         * @param soma4 the soma4 to set
         */
        public void setSoma4(double soma4) {
            this.soma4 = soma4;
        }

        /**
         * @return the soma5
         */
        public double getSoma5() {
            return soma5;
        }

        /**
         * @param soma5 the soma5 to set
         */
        public void setSoma5(double soma5) {
            this.soma5 = soma5;
        }

        /**
         * @return the soma6
         */
        public double getSoma6() {
            return soma6;
        }

        /**
         * @param soma6 the soma6 to set
         */
        public void setSoma6(double soma6) {
            this.soma6 = soma6;
        }

        /**
         * @return the soma7
         */
        public double getSoma7() {
            return soma7;
        }

        /**
         * @param soma7 the soma7 to set
         */
        public void setSoma7(double soma7) {
            this.soma7 = soma7;
        }

        /**
         * @return the soma8
         */
        public double getSoma8() {
            return soma8;
        }

        /**
         * @param soma8 the soma8 to set
         */
        public void setSoma8(double soma8) {
            this.soma8 = soma8;
        }

        /**
         * @return the soma9
         */
        public double getSoma9() {
            return soma9;
        }

        /**
         * @param soma9 the soma9 to set
         */
        public void setSoma9(double soma9) {
            this.soma9 = soma9;
        }
    }
}
