/*
 * Computes revenue and expense sums for the current exercise and the ids in idOrgaos, and fills a
 * compiled JasperReports template with them. Revenue figures are budgeted and collected amounts;
 * expense figures are budgeted, credited, empenho and liquidacao amounts. The constructor stores
 * the period and options and opens a progress dialog. exibirRelatorio then loads header and
 * signature data, calls the four revenue methods and the two expense methods in turn, and fills
 * and shows or prints the report. Every figure reaches the template as a named parameter in one
 * shared map, keyed by a column letter plus an account code prefix. The row methods get their sums
 * from getArrecadada, getMovimento, getDespesaEmpenhada and getDespesaLiquidada, which filter by
 * mesInicial and mesFinal.
 */
package relatorio.reo;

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

public class RptREO_AnexoI_Intra {
    private Acesso acesso;
    private DlgProgresso dlgProgresso;
    private String textoVazio = "";
    private String nomeArquivo;
    private String nomeOrgaoSelecionado;
    /**
     * When true, exibirRelatorio opens a viewer window; when false, it sends the filled report
     * straight to the printer.
     */
    private Boolean visualizar = true;
    /**
     * mesInicial and mesFinal are month numbers compared with EXTRACT(MONTH ...) in every sum
     * query. The year comes only from the exercise filter, not from the dates.
     */
    private int mesInicial;
    private int mesFinal;
    private String titulo;
    /**
     * Inserted verbatim inside every IN (...) clause, so it must already be text that forms a
     * valid SQL list of organ ids.
     */
    private String idOrgaos;
    private String caminhoModelo;
    
    /**
     * Filled inside the getCategoria loop when a row's one-digit code is "9", and read after the
     * loop to build the b1 to g1 parameters. Because these are fields, they keep 0 or their last
     * value when no such row comes.
     */
    private double valorCategoria9 = 0;
    private double arrecadadaMesCategoria9 = 0;
    private double arrecadadaSemCategoria9 = 0;
    
    /**
     * Running totals added to for every row of getCategoriaDespesa. Nothing shown here resets
     * them, so they keep growing if that method runs again on the same instance.
     */
    private double totalOrcadoDespesa = 0;
    private double totalMovimentoDespesa = 0;
    private double totalDotacaoDespesa = 0;
    private double totalSaldoDespesa = 0;
    private double totalEmpenhadoMes = 0;
    private double totalEmpenhadoAcumulado = 0;
    private double totalLiquidadoMes = 0;
    private double totalLiquidadoAcumulado = 0;
    
    /**
     * The progress dialog is made visible here, so building the object already shows it.
     * exibirRelatorio is the call that disposes of it.
     */
    public RptREO_AnexoI_Intra(Acesso acesso, Boolean visualizar, int tipo, int mesInicial, int mesFinal, String titulo, String idOrgaos, int modelo) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.nomeOrgaoSelecionado = nomeOrgaoSelecionado;
        this.mesInicial = mesInicial;
        this.mesFinal = mesFinal;
        this.titulo = titulo;
        this.idOrgaos = idOrgaos;
        
        // A modelo of 0 selects the REO template; any other value selects the FED template. Both
        // paths are classpath resources read later by getResourceAsStream.
        if(modelo == 0)
            this.caminhoModelo = "/rpt/REO_anexoI_Intra.jasper";
        else
            this.caminhoModelo = "/rpt/FED_anexoI_Intra.jasper";
            
        // The explicit update with the dialog's own Graphics paints the label at once, before the
        // long queries in exibirRelatorio block the thread.
        dlgProgresso = new DlgProgresso(null);
        dlgProgresso.getLabel().setText("Preparando relatório...");
        dlgProgresso.setMinProgress(0);
        dlgProgresso.setVisible(true);
        dlgProgresso.update(dlgProgresso.getGraphics());
    }
    
    /**
     * Runs the whole report in a fixed order: header data, signatures, the six figure methods,
     * then the fill. All figures go into parametrosMap, and the template's data source is only the
     * single exercise row queried further down.
     */
    public void exibirRelatorio() {
        JRResultSetDataSource jrRS = null;
        JasperPrint print = null;
        Map parametrosMap = new HashMap();
        
        String nomeOrgao = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        Object file = null;
        
        // Reads the header from the organ selected in AccountingDialogs.ConfigData, not from
        // idOrgaos. Only the first row is used.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = acesso.getQuery(sql);
        byte[] bytes = null;
        
        // Any failure here, including an empty result, is printed and ignored. The remaining
        // header values stay null and are still passed to the template.
        try {
            rs.next();
            nomeOrgao = rs.getString(1);
            cidade = rs.getString(3);
            estado = rs.getString(4);
            bytes = rs.getBytes(2);
        } catch (Exception ex) {
            System.out.println("Falha ao obter orgao. " + ex);
        }
        
        ImageIcon icon = new ImageIcon();
        
        // The logo image is built and passed as "logo" only when the BRASAO column returned bytes.
        // Otherwise the template sees no "logo" key at all.
        if(bytes != null)
            icon.setImage(Toolkit.getDefaultToolkit().createImage(bytes));
        
        String sNomeUser = AccountingDialogs.RefData.name + " - ";
        String usuarioEData = sNomeUser + Util.parseSqlToBrDate(new Date());
        
        parametrosMap.put("municipio", cidade);
        if (bytes != null) {
            parametrosMap.put("logo", icon.getImage());
        }
        parametrosMap.put("orgao", nomeOrgao);
        parametrosMap.put("titulo", titulo + " - " + AccountingDialogs.exercicio);
        parametrosMap.put("empresa", AccountingDialogs.getPartnerDescription());
        parametrosMap.put("usuario_data", usuarioEData);
        parametrosMap.put("estado", estado);
        parametrosMap.put("setor", setor);
        parametrosMap.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        
        // Signature names and roles come from the EXERCICIO row of the current exercise and are
        // copied into parameters by column name.
        String sql2 = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, "
                + "CARGO_ASSINA3, CONTADOR, CARGO_CONTADOR, CONTROLE, CARGO_CONTROLE "
                + " FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;

        EddyDataSource.Query query2 = acesso.newQuery(sql2);
        // The first row is read without checking the result, so the getString calls below depend
        // on that row existing.
        query2.next();

        String nomeSecretarioFinanca = query2.getString("ASSINATURA2");
        String cargoSecretarioFinanca = query2.getString("CARGO_ASSINA2");
        String nomePrefeito = query2.getString("ASSINATURA3");
        String cargoPrefeito = query2.getString("CARGO_ASSINA3");

        parametrosMap.put("nomePrefeito", nomePrefeito);
        parametrosMap.put("cargoPrefeito", cargoPrefeito);
        parametrosMap.put("nomeSecretarioFinanca", nomeSecretarioFinanca);
        parametrosMap.put("cargoSecretarioFinanca", cargoSecretarioFinanca);
        parametrosMap.put("nomeContador", query2.getString("CONTADOR"));
        parametrosMap.put("cargoContador", query2.getString("CARGO_CONTADOR"));
        parametrosMap.put("nomeControleInterno", query2.getString("CONTROLE"));
        parametrosMap.put("cargoControleInterno", query2.getString("CARGO_CONTROLE"));
        
        if(bytes != null)
            parametrosMap.put("img", file);
        
        // The progress steps follow the six figure methods in call order. getCategoriaDespesa must
        // run before the expense totals it accumulates are read.
        dlgProgresso.setMaxProgress(9);
        this.getCategoria(parametrosMap); 
        dlgProgresso.setProgress(1);
        this.getSubCategoria(parametrosMap); 
        dlgProgresso.setProgress(2);
        this.getFonte(parametrosMap); 
        dlgProgresso.setProgress(3);
        this.getAlinea(parametrosMap); 
        dlgProgresso.setProgress(4);
        this.getCategoriaDespesa(parametrosMap); 
        dlgProgresso.setProgress(5);
        this.getGrupoDespesa(parametrosMap);
        dlgProgresso.setProgress(6);
        
        // This one-row result exists only to give the template a detail row to print. Every figure
        // it shows comes from parametrosMap.
        String sql01 = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        
        ResultSet result = acesso.getQuery(sql01);
        
        try {
            jrRS = new JRResultSetDataSource(result);
            // The template is loaded from caminhoModelo as chosen in the constructor. A missing
            // resource or a fill error lands in the catch block, which shows an error dialog.
            print = JasperFillManager.fillReport(getClass().getResourceAsStream(caminhoModelo), parametrosMap, jrRS);
            
            // JasperViewer with isExitOnClose false closes only its own window. It does not end
            // the application.
            if(visualizar) {
                new JasperViewer(print, false).setVisible(true);
            } else {
                dlgProgresso.setVisible(false);
                // The dialog is hidden first so it does not cover printing. The false argument
                // prints without showing a print dialog.
                JasperPrintManager.printReport(print, false);
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + ex);
        }
        
        // Reached after either branch and after a caught failure, so the progress dialog is always
        // released.
        dlgProgresso.dispose();
    }
    
    /**
     * Fills revenue parameters per one-digit top-level code, with C as the top of the seven-level
     * chain from the ficha's account up through ID_PARENTE. Each code gets keys b to h plus that
     * code. Codes "1" and "9" are merged into the b1 to h1 keys, and the grand totals go to reo1
     * to reo5.
     */
    public void getCategoria(Map parametrosMap) {
        // Budget per top-level code: each CONTABIL_FICHA_RECEITA row is joined up six parents to
        // its top account C. Rows are kept only when C starts with 7 or 8, and VL_ORCADA is summed
        // per first digit of C.
        String sql = "SELECT SUBSTRING(C.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA) "
                + "\nFROM CONTABIL_FICHA_RECEITA FH "
                + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA "
                + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE "
                + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE "
                + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE "
                + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE "
                + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE "
                + "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE "
                + "\nWHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + 
                " AND FH.ID_ORGAO IN (" + idOrgaos + ")" +
                "\nAND SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) IN ('7', '8')" +
                "\nGROUP BY SUBSTRING(C.ID_RECEITA FROM 1 FOR 1)";
        
        EddyDataSource.Query query = acesso.newQuery(sql);
        double totalOrcado = 0;
        double totalArrecadadoAteMes = 0;
        double totalAcumulado = 0;
        double arrecadadoAteMes = 0;
        double arrecadadoAcumulado = 0;
        
        double valorCRO18 = 0;
        double arrecadadaCRO18AteMes = 0;
        double arrecadadaCRO18Acumulado = 0;
        
        // Each code row makes two getArrecadada calls on table alias C with one digit: one for the
        // mesInicial to mesFinal range and one for everything up to mesFinal.
        while(query.next()) {            
            // Code "1" is not written under its own keys. Its budget and collections are held in
            // locals and combined with code "9" after the loop.
            if(query.getString(1).equals("1")) {
                valorCRO18 += query.getDouble(2); // valor orcado
                arrecadadaCRO18AteMes = this.getArrecadada("1", true, "C", 1); // ate o mes
                arrecadadaCRO18Acumulado = this.getArrecadada("1", false, "C", 1); // acumulado
                
                totalArrecadadoAteMes += arrecadadaCRO18AteMes;
                totalAcumulado += arrecadadaCRO18Acumulado;
            } else {
                arrecadadoAteMes = this.getArrecadada(query.getString(1), true, "C", 1);
                arrecadadoAcumulado = this.getArrecadada(query.getString(1), false, "C", 1);
                
                // Code "9" is written under its own keys below and also copied to the fields used
                // for the combined b1 to g1 values.
                if(query.getString(1).equals("9")) {
                    valorCategoria9 = query.getDouble(2);
                    arrecadadaMesCategoria9 = arrecadadoAteMes;
                    arrecadadaSemCategoria9 = arrecadadoAcumulado;
                }

                // Column scheme for revenue: b and c both hold the budget, d the collection in the
                // month range, and f the collection up to mesFinal. e and g are ratios, not
                // percentages times 100. For example, d=250 and b=1000 give e=0.25. h is the
                // budget minus f.
                parametrosMap.put("b" + query.getString(1), query.getDouble(2)); // valor orcado
                parametrosMap.put("c" + query.getString(1), query.getDouble(2)); // valor orcado
                parametrosMap.put("d" + query.getString(1), arrecadadoAteMes); // ate o mes
                parametrosMap.put("e" + query.getString(1), arrecadadoAteMes / query.getDouble(2)); // percentual
                parametrosMap.put("f" + query.getString(1), arrecadadoAcumulado);
                parametrosMap.put("g" + query.getString(1), arrecadadoAcumulado / query.getDouble(2));
                parametrosMap.put("h" + query.getString(1), query.getDouble(2) - arrecadadoAcumulado); // a realizar
            }
            // The totals feed only reo1 to reo5. They include every returned code, so codes "1"
            // and "9" count both here and in the combined entries.
            totalOrcado += query.getDouble(2); // valor orcado
            totalArrecadadoAteMes += arrecadadoAteMes;
            totalAcumulado += arrecadadoAcumulado;
        }

        // The combined entries add code 9 to code 1, for example valorCRO18=1000 and
        // valorCategoria9=200 give b1=1200. But e1 and g1 divide by valorCRO18 alone, so
        // collections of 300 and 50 give d1=350 and e1=350/1000=0.35. h1 subtracts only code 1's
        // accumulated collection.
        parametrosMap.put("b1", valorCRO18 + valorCategoria9); // valor orcado
        parametrosMap.put("c1", valorCRO18 + valorCategoria9);
        parametrosMap.put("d1", arrecadadaCRO18AteMes + arrecadadaMesCategoria9); // ate o mes
        parametrosMap.put("e1", (arrecadadaCRO18AteMes + arrecadadaMesCategoria9) / valorCRO18); // percentual
        parametrosMap.put("f1", arrecadadaCRO18Acumulado + arrecadadaSemCategoria9); // acumulado
        parametrosMap.put("g1", (arrecadadaCRO18Acumulado + arrecadadaSemCategoria9) / valorCRO18); // percentual
        parametrosMap.put("h1", valorCRO18 - arrecadadaCRO18Acumulado); // a realizar
        
        // total
        parametrosMap.put("reo1", totalOrcado); // valor orçado
        // reo1 and reo2 repeat the budget total. reo5 is budget minus the up-to-mesFinal
        // collection; with 5000 budgeted and 1800 collected it is 3200.
        parametrosMap.put("reo2", totalOrcado); // idem
        parametrosMap.put("reo3", totalArrecadadoAteMes); // ate o mes
        parametrosMap.put("reo4", totalAcumulado); // acumulado
        parametrosMap.put("reo5", totalOrcado - totalAcumulado); // a realizar
    }
    
    /**
     * Same column scheme as getCategoria, keyed by the two-digit prefix of alias U. The six-level
     * join stops at U and filters on U's first digit. Code "17" is held apart and written after
     * the loop.
     */
    public void getSubCategoria(Map map) {
        String sql = "SELECT SUBSTRING(U.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA) "
                + "\nFROM CONTABIL_FICHA_RECEITA FH "
                + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA "
                + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE "
                + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE "
                + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE "
                + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE "
                + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE "
                + "\nWHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + 
                " AND FH.ID_ORGAO IN (" + idOrgaos + ")" +
                "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 1) IN ('7', '8')" +
                "\nGROUP BY SUBSTRING(U.ID_RECEITA FROM 1 FOR 2)";
        
        System.out.println(sql);
        
        EddyDataSource.Query query = acesso.newQuery(sql);
        double totalOrcado = 0;
        double totalArrecadadoAteMes = 0;
        double totalAcumulado = 0;
        
        double totalSDA = 0;
        double arrecadadaSDAAteMes = 0;
        double arrecadadaSDAAcumulado = 0;
        
        while (query.next()) {
            // Rows for "17" are accumulated into totalSDA and kept out of totalOrcado and the
            // other locals. Their collections are fetched once per such row and overwrite the
            // previous values.
            if(query.getString(1).equals("17")) {
                totalSDA += query.getDouble(2);
                arrecadadaSDAAteMes = this.getArrecadada("17", true, "U", 2);
                arrecadadaSDAAcumulado = this.getArrecadada("17", false, "U", 2);
            } else {
                double arrecadadoAteMes = this.getArrecadada(query.getString(1), true, "U", 2);
                double arrecadadoAcumulado = this.getArrecadada(query.getString(1), false, "U", 2);

                map.put("b" + query.getString(1), query.getDouble(2)); // valor orcado
                map.put("c" + query.getString(1), query.getDouble(2)); // valor orcado
                map.put("d" + query.getString(1), arrecadadoAteMes); // ate o mes
                map.put("e" + query.getString(1), arrecadadoAteMes / query.getDouble(2)); // percentual
                map.put("f" + query.getString(1), arrecadadoAcumulado);
                map.put("g" + query.getString(1), arrecadadoAcumulado / query.getDouble(2));
                map.put("h" + query.getString(1), query.getDouble(2) - arrecadadoAcumulado);
                
                totalOrcado += query.getDouble(2); // valor orcado
                totalArrecadadoAteMes += arrecadadoAteMes;
                totalAcumulado += arrecadadoAcumulado;
            }
        }
        
        // sub-categoria 17
        map.put("b17", totalSDA); // valor orcado
        // These are written even when no "17" row came back, so the template always receives b17
        // to h17, with 0 as budget and collections in that case.
        map.put("c17", totalSDA); // valor orcado
        map.put("d17", arrecadadaSDAAteMes); // ate o mes
        map.put("e17", arrecadadaSDAAteMes / totalSDA); // percentual
        map.put("f17", arrecadadaSDAAcumulado);
        map.put("g17", arrecadadaSDAAcumulado / totalSDA);
        map.put("h17", totalSDA - arrecadadaSDAAcumulado); // a realizar
    }
    
    /**
     * Fills the b to h keys for each three-digit prefix of alias F, with the same join and the
     * same first-digit filter on U as getSubCategoria. The collection sums come from getArrecadada
     * with alias F and 3 digits.
     */
    public void getFonte(Map map) {
        String sql = "SELECT SUBSTRING(F.ID_RECEITA FROM 1 FOR 3), SUM(FH.VL_ORCADA) "
                + "\nFROM CONTABIL_FICHA_RECEITA FH "
                + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA "
                + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE "
                + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE "
                + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE "
                + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE "
                + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE "
                + "\nWHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + 
                " AND FH.ID_ORGAO IN (" + idOrgaos + ")" +
                "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 1) IN ('7', '8')" +
                "\nGROUP BY SUBSTRING(F.ID_RECEITA FROM 1 FOR 3)";
        
        EddyDataSource.Query query = acesso.newQuery(sql);
        double totalOrcado = 0;
        double totalArrecadadoAteMes = 0;
        double totalAcumulado = 0;
        double arrecadadoAteMes = 0;
        double arrecadadoAcumulado = 0;
        
        while (query.next()) {
            arrecadadoAteMes = this.getArrecadada(query.getString(1), true, "F", 3);
            arrecadadoAcumulado = this.getArrecadada(query.getString(1), false, "F", 3);

            map.put("b" + query.getString(1), query.getDouble(2)); // valor orcado
            map.put("c" + query.getString(1), query.getDouble(2)); // valor orcado
            map.put("d" + query.getString(1), arrecadadoAteMes); // ate o mes
            map.put("e" + query.getString(1), arrecadadoAteMes / query.getDouble(2)); // percentual
            map.put("f" + query.getString(1), arrecadadoAcumulado);
            map.put("g" + query.getString(1), arrecadadoAcumulado / query.getDouble(2));
            map.put("h" + query.getString(1), query.getDouble(2) - arrecadadoAcumulado);
                
            totalOrcado += query.getDouble(2); // valor orcado
            totalArrecadadoAteMes += arrecadadoAteMes;
            totalAcumulado += arrecadadoAcumulado;
        }
    }
    
    /**
     * Fills the b to h keys for six-digit prefixes of alias A, restricted to the four prefixes
     * listed in the query. The filter on U's first digit is the same as in the other revenue
     * methods.
     */
    public void getAlinea(Map map) {
        String sql = "SELECT SUBSTRING(A.ID_RECEITA FROM 1 FOR 6), SUM(FH.VL_ORCADA) "
                + "\nFROM CONTABIL_FICHA_RECEITA FH "
                + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA "
                + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE "
                + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE "
                + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE "
                + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE "
                + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE "
                + "\nWHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + 
                " AND FH.ID_ORGAO IN (" + idOrgaos + ")" +
                "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 6) IN ('111202', '111204', '111208', '111305')" +
                "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 1) IN ('7', '8')" +
                "\nGROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 6)";
        
        EddyDataSource.Query query = acesso.newQuery(sql);
        double totalOrcado = 0;
        double totalArrecadadoAteMes = 0;
        double totalAcumulado = 0;
        double arrecadadoAteMes = 0;
        double arrecadadoAcumulado = 0;
        
        while (query.next()) {
            arrecadadoAteMes = this.getArrecadada(query.getString(1), true, "A", 6);
            arrecadadoAcumulado = this.getArrecadada(query.getString(1), false, "A", 6);

            map.put("b" + query.getString(1), query.getDouble(2)); // valor orcado
            map.put("c" + query.getString(1), query.getDouble(2)); // valor orcado
            map.put("d" + query.getString(1), arrecadadoAteMes); // ate o mes
            map.put("e" + query.getString(1), arrecadadoAteMes / query.getDouble(2)); // percentual
            map.put("f" + query.getString(1), arrecadadoAcumulado);
            map.put("g" + query.getString(1), arrecadadoAcumulado / query.getDouble(2));
            map.put("h" + query.getString(1), query.getDouble(2) - arrecadadoAcumulado);
                
            totalOrcado += query.getDouble(2); // valor orcado
            totalArrecadadoAteMes += arrecadadoAteMes;
            totalAcumulado += arrecadadoAcumulado;
        }
    }
    
    /**
     * Sums CONTABIL_LANCTO_RECEITA values of type REO or ROA for accounts whose code prefix at
     * level tabela matches idSubCategoria. tabela must be one of the join aliases D, S, A, R, F, U
     * or C, and digitos the prefix length compared.
     */
    public double getArrecadada(String idSubCategoria, boolean ateMes, String tabela, int digitos) {
        String sql = "";
        String sqlData = "";
        
        // For example, idSubCategoria "71" with tabela "U" and digitos 2 adds the filter
        // SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '71', with the code passed through
        // Util.quotarStr.
        sql = "\nAND SUBSTRING(" + tabela + ".ID_RECEITA FROM 1 FOR " + digitos + ") = " + Util.quotarStr(idSubCategoria);
        
        // With mesInicial 3 and mesFinal 5, ateMes true counts months 3 to 5 and false counts
        // months 1 to 5. Both are limited to the exercise by the ficha filter.
        if (ateMes) {
            sqlData = sql + "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + this.mesInicial + " AND " + this.mesFinal;
        } else {
            sqlData = sql + "\nAND EXTRACT(MONTH FROM L.DATA) <= " + this.mesFinal;
        }

        // The ficha join matches on ficha, organ and exercise together. The condition placed on
        // the C join keeps only entries whose top-level account starts with 7 or 8.
        String sqlQry = "SELECT SUM(L.VALOR)"
                + "\nFROM CONTABIL_LANCTO_RECEITA L "
                + "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA "
                + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE "
                + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE "
                + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE "
                + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE "
                + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE "
                + "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE "
                + "\nAND SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) IN ('7', '8') "
                + "\nWHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + sqlData + 
                "\nAND FH.ID_ORGAO IN (" + idOrgaos + ")";
        
        EddyDataSource.Query query = acesso.newQuery(sqlQry);

        // Returns the first column of the first row, or 0 when the query yields no row.
        if (query.next()) {
            return query.getDouble(1);
        } else {
            return 0;
        }
    }
    
    /**
     * Sums CONTABIL_LIQUIDACAO values, dated by the liquidacao's own DATA, for empenhos of types
     * EMO, EOA, SEO or SOA. The leaf expense code D must have "91" in characters 3 and 4. The
     * prefix and month filters work as in getArrecadada, over the D, E, M, G, C chain.
     */
    public double getDespesaLiquidada(String idSubCategoria, boolean ateMes, String tabela, int digitos) {
        String sql = "";
        String sqlData = "";
        
        sql = "\nAND SUBSTRING(" + tabela + ".ID_DESPESA FROM 1 FOR " + digitos + ") = " + Util.quotarStr(idSubCategoria);
        
        if (ateMes) {
            sqlData = sql + "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + this.mesInicial + " AND " + this.mesFinal;
        } else {
            sqlData = sql + "\nAND EXTRACT(MONTH FROM L.DATA) <= " + this.mesFinal;
        }

        // The ficha is reached through the empenho, so the organ and exercise filters apply to the
        // empenho's ficha, not to the liquidacao row.
        String sqlQry = "SELECT SUM(L.VALOR)"
                + "\nFROM CONTABIL_LIQUIDACAO L "
                + "\nINNER JOIN CONTABIL_EMPENHO EM ON EM.ID_REGEMPENHO = L.ID_REGEMPENHO "
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA "
                + "\nINNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE "
                + "\nINNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE "
                + "\nINNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE "
                + "\nINNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE "
                + "\nWHERE "
                + "EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \nAND "
                + "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91'\nAND "
                + "FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + sqlData +
                "\nAND FH.ID_ORGAO IN (" + idOrgaos + ")";
        
        EddyDataSource.Query query = acesso.newQuery(sqlQry);

        if (query.next()) {
            return query.getDouble(1);
        } else {
            return 0;
        }
    }
    
    /**
     * Sums CONTABIL_EMPENHO values of types EMO and EOA only, dated by the empenho's DATA and
     * limited to the empenho's exercise. It uses the same "91" filter on the leaf code and the
     * same prefix matching as getDespesaLiquidada.
     */
    public double getDespesaEmpenhada(String idSubCategoria, boolean ateMes, String tabela, int digitos) {
        String sql = "";
        String sqlData = "";
        
        sql = "\nAND SUBSTRING(" + tabela + ".ID_DESPESA FROM 1 FOR " + digitos + ") = " + Util.quotarStr(idSubCategoria);
        
        if (ateMes) {
            sqlData = sql + "\nAND EXTRACT(MONTH FROM EM.DATA) BETWEEN " + this.mesInicial + " AND " + this.mesFinal;
        } else {
            sqlData = sql + "\nAND EXTRACT(MONTH FROM EM.DATA) <= " + this.mesFinal;
        }

        // Unlike getDespesaLiquidada, the types SEO and SOA are not counted here.
        String sqlQry = "SELECT SUM(EM.VALOR)"
                + "\nFROM CONTABIL_EMPENHO EM "
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA "
                + "\nINNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE "
                + "\nINNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE "
                + "\nINNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE "
                + "\nINNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE "
                + "\nWHERE EM.TIPO_DESPESA IN ('EMO', 'EOA') AND EM.ID_EXERCICIO = " + AccountingDialogs.exercicio 
                + sqlData + 
                "\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91'" +
                "\nAND FH.ID_ORGAO IN (" + idOrgaos + ")";
        
        EddyDataSource.Query query = acesso.newQuery(sqlQry);

        if (query.next()) {
            return query.getDouble(1);
        } else {
            return 0;
        }
    }
    
    /**
     * Sums CONTABIL_CREDITO values, dated by the credit's DATA, for fichas of type O, S, E or X
     * whose leaf code has "91" in characters 3 and 4. The prefix and month filters work as in the
     * other sum methods.
     */
    public double getMovimento(String idSubCategoria, boolean ateMes, String tabela, int digitos) {
        String sql = "";
        String sqlData = "";
        
        sql = "\nAND SUBSTRING(" + tabela + ".ID_DESPESA FROM 1 FOR " + digitos + ") = " + Util.quotarStr(idSubCategoria);
        
        if (ateMes) {
            sqlData = sql + "\nAND EXTRACT(MONTH FROM CR.DATA) BETWEEN " + this.mesInicial + " AND " + this.mesFinal;
        } else {
            sqlData = sql + "\nAND EXTRACT(MONTH FROM CR.DATA) <= " + this.mesFinal;
        }
        
        // The credit is joined to its ficha on ficha, organ and exercise together, and the
        // exercise filter is applied to the credit row.
        String sqlQry = "SELECT SUM(CR.VALOR) "
                + "\nFROM CONTABIL_CREDITO CR "
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA "
                + "\nINNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE "
                + "\nINNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE "
                + "\nINNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE "
                + "\nINNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE "
                + "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')" + 
                "\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91'" +
                "\nAND CR.ID_EXERCICIO = " + AccountingDialogs.exercicio + sqlData +
                "\nAND FH.ID_ORGAO IN (" + idOrgaos + ")";
        
        EddyDataSource.Query query = acesso.newQuery(sqlQry);

        if (query.next()) {
            return query.getDouble(1);
        } else {
            return 0;
        }
    }
    
    /**
     * Fills expense parameters per one-digit top code C for fichas whose leaf code has "91" in
     * characters 3 and 4. Column letters: q budget, i credit movement, j dotação (q+i), k and l
     * empenho in the range and to date, m and n liquidacao in the range and to date, o ratio n/j,
     * p saldo j-n. It also adds each row to the expense total fields.
     */
    public void getCategoriaDespesa(Map map) { 
        String sql = "SELECT SUBSTRING(C.ID_DESPESA FROM 1 FOR 1), SUM(FH.VL_ORCADA) "
                + "\nFROM CONTABIL_FICHA_DESPESA FH "
                + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA "
                + "\nINNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE "
                + "\nINNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE "
                + "\nINNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE "
                + "\nINNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE "
                + "\nWHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio 
                + "\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91'"
                + "\nAND FH.ID_ORGAO IN (" + idOrgaos + ")"
                + "\nGROUP BY SUBSTRING(C.ID_DESPESA FROM 1 FOR 1)";
        
        EddyDataSource.Query query = acesso.newQuery(sql);
        while (query.next()) {            
            // The movement is always taken up to mesFinal (ateMes false), so the dotação in j
            // includes every credit through the final month, not just the range.
            double movimento = this.getMovimento(query.getString(1), false, "C", 1); // ate o mes apenas movimento
            double despesaEmpenhadaMes = this.getDespesaEmpenhada(query.getString(1), true, "C", 1);
            double despesaEmpenhadaAcumulado = this.getDespesaEmpenhada(query.getString(1), false, "C", 1);
            double despesaLiquidadaMes = this.getDespesaLiquidada(query.getString(1), true, "C", 1);
            double despesaLiquidadaAcumulado = this.getDespesaLiquidada(query.getString(1), false, "C", 1);

            map.put("q" + query.getString(1), query.getDouble(2)); // valor orçado                
            map.put("i" + query.getString(1), movimento); // movimento
            // For example, q=800 and i=200 give j=1000. With n=250, o=0.25 and p=750.
            map.put("j" + query.getString(1), query.getDouble(2) + movimento); // dotação
            map.put("k" + query.getString(1), despesaEmpenhadaMes); // no mês
            map.put("l" + query.getString(1), despesaEmpenhadaAcumulado); // acumulado
            map.put("m" + query.getString(1), despesaLiquidadaMes); // no mês
            map.put("n" + query.getString(1), despesaLiquidadaAcumulado); // acumulado
            map.put("o" + query.getString(1), despesaLiquidadaAcumulado / (query.getDouble(2) + movimento)); // percentual sobre dotacao
            
            // categorias 7 e 8 entram juntas
            if(!query.getString(1).equals("7") && !query.getString(1).equals("8")) {
                // Codes other than 7 and 8 get their own saldo key. Codes 7 and 8 get no p7 or p8
                // and are summed into p78 instead.
                map.put("p" + query.getString(1), (query.getDouble(2) + movimento) - despesaLiquidadaAcumulado); // saldo
            } else {
                // The map stores autoboxed doubles, so an existing p78 is read back as a Double.
                // For example, code 7 with j=500 and n=200 gives p78=300; code 8 with j=100 and
                // n=40 then makes it 360.
                double saldoAnterior78 = map.containsKey("p78") ? ((Double) map.get("p78")).doubleValue() : 0;
                map.put("p78", saldoAnterior78 + (query.getDouble(2) + movimento) - despesaLiquidadaAcumulado); // saldo
            }
            
            // Every code, including 7 and 8, is added to the totals, so totalSaldoDespesa equals
            // the sum of all saldos whether they were stored separately or in p78.
            this.totalOrcadoDespesa += query.getDouble(2); // valor orçado
            this.totalMovimentoDespesa += movimento; // movimento            
            this.totalDotacaoDespesa += query.getDouble(2) + movimento; // dotacao
            this.totalEmpenhadoMes += despesaEmpenhadaMes; // no mes
            this.totalEmpenhadoAcumulado += despesaEmpenhadaAcumulado; // acumulado            
            this.totalLiquidadoMes += despesaLiquidadaMes;
            this.totalLiquidadoAcumulado += despesaLiquidadaAcumulado;
            this.totalSaldoDespesa += (query.getDouble(2) + movimento) - despesaLiquidadaAcumulado; // saldo
        }
    }
    
    /**
     * Same columns q and i to p as getCategoriaDespesa, keyed by the two-digit prefix of group
     * alias G. There is no merging of codes and no totals.
     */
    public void getGrupoDespesa(Map map) {
        String sql = "SELECT SUBSTRING(G.ID_DESPESA FROM 1 FOR 2), SUM(FH.VL_ORCADA) "
                + "\nFROM CONTABIL_FICHA_DESPESA FH "
                + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA "
                + "\nINNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE "
                + "\nINNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE "
                + "\nINNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE "
                + "\nINNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE "
                + "\nWHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio 
                + "\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91'"
                + "\nAND FH.ID_ORGAO IN (" + idOrgaos + ")"
                + "\nGROUP BY SUBSTRING(G.ID_DESPESA FROM 1 FOR 2)";
        
        System.out.println(sql);
        
        EddyDataSource.Query query = acesso.newQuery(sql);
        // Each group makes five more queries: the movement up to mesFinal and the empenho and
        // liquidacao sums for the range and to date. The cost grows with the number of groups
        // returned.
        while (query.next()) {            
            double movimento = this.getMovimento(query.getString(1), false, "G", 2);
            double despesaEmpenhadaMes = this.getDespesaEmpenhada(query.getString(1), true, "G", 2);
            double despesaEmpenhadaAcumulado = this.getDespesaEmpenhada(query.getString(1), false, "G", 2);
            double despesaLiquidadaMes = this.getDespesaLiquidada(query.getString(1), true, "G", 2);
            double despesaLiquidadaAcumulado = this.getDespesaLiquidada(query.getString(1), false, "G", 2);
            
            map.put("q" + query.getString(1), query.getDouble(2)); // valor orçado                
            map.put("i" + query.getString(1), movimento); // movimento
            map.put("j" + query.getString(1), query.getDouble(2) + movimento); // dotação
            map.put("k" + query.getString(1), despesaEmpenhadaMes); // no mês
            map.put("l" + query.getString(1), despesaEmpenhadaAcumulado); // acumulado
            map.put("m" + query.getString(1), despesaLiquidadaMes); // no mês
            map.put("n" + query.getString(1), despesaLiquidadaAcumulado); // acumulado
            map.put("o" + query.getString(1), despesaLiquidadaAcumulado / (query.getDouble(2) + movimento)); // percentual sobre dotacao
            // Each group gets its own saldo key. It runs after getCategoriaDespesa, so any key it
            // writes replaces an equal key written there.
            map.put("p" + query.getString(1), (query.getDouble(2) + movimento) - despesaLiquidadaAcumulado); // saldo
        }
    }
}
