/*
 * Builds and shows a bimonthly budget report that breaks expense figures down by function and
 * subfunction, filled from a compiled JasperReports template. exibirRelatorio first calls
 * getRelatorio, which lists the distinct function/subfunction pairs for the selected organs and
 * year. For each pair it runs one SQL sum per figure: budgeted amount, additional credits,
 * commitments and liquidations, each split into intra-budget codes ('91') and all other codes. It
 * adds the header data and signatories and then fills, views or prints the report. The progress
 * dialog is opened by the constructor and only closed at the end of exibirRelatorio, so the two
 * must be called in that order.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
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

/**
 * Every query reads mesInicial, mesFinal, orgaos and AccountingDialogs.exercicio. Call setPublica
 * and setVlPublicacao, if needed, before exibirRelatorio, because only exibirRelatorio reads them.
 */
public class RptFED_AnexoII {
    /**
     * Created and shown in the constructor, given its maximum in getRelatorio, advanced once per
     * row, hidden before printing and disposed at the end of exibirRelatorio.
     */
    private DlgProgresso progresso;
    private Acesso acesso;
    /**
     * Months compared against EXTRACT(MONTH ...) in every dated query; mesFinal is the upper bound
     * of both the period and the year-to-date filters.
     */
    private int mesInicial;
    private int mesFinal;
    private String bimestre;
    /**
     * Spliced verbatim into every "IN (...)" clause, so it must already be an SQL list, for
     * example 1,2 or '01','02' to match the column type.
     */
    private String orgaos;
    private Boolean visualizar = true;
    /**
     * Only when true does exibirRelatorio add the "vlPublicacao" parameter, built from the organ
     * name and vlPublicacao.
     */
    private boolean publica;
    private String vlPublicacao;
    /**
     * Running totals of the subfunction columns, added to once per row in getRelatorio and never
     * reset, so a second getRelatorio call on the same object keeps adding to them.
     */
    private double somaOrcada = 0;
    private double somaDotacaoAtual= 0;
    private double somaEmpenho1 = 0;
    private double somaEmpenho2 = 0;
    private double somaLiquidacao1 = 0;
    private double somaLiquidacao2 = 0;
    private double somaMovimento = 0;
    private double somaInicial = 0;
    /**
     * Stores the filters and opens the progress dialog immediately, before any query runs. The
     * caller then has to reach exibirRelatorio, because the dialog is disposed nowhere else.
     */
    public RptFED_AnexoII(Acesso acesso, Boolean visualizar, int idDemonstrativo, int mesInicial, int mesFinal, String bimestre, String orgaos) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.mesInicial = mesInicial;
        this.mesFinal = mesFinal;
        this.bimestre = bimestre;
        this.orgaos = orgaos;
        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        // Paints the dialog synchronously so that the label is visible before the long run of
        // queries in getRelatorio blocks the thread.
        progresso.update(progresso.getGraphics());
    }
    public void exibirRelatorio() {
        String orgao = null;
        String secretaria = null;
        String setor = null;
        String estado = null;
        String titulo = "";
        String nomeOrgao = null;
        // The rows are built before any header data is read, so all progress-bar movement happens
        // here; the other queries in this method are few.
        List relatorio = getRelatorio();
        JRBeanCollectionDataSource relDataSource = new JRBeanCollectionDataSource(relatorio);
        // Fetches the header data of the organ configured in AccountingDialogs.ConfigData, not of
        // the organs listed in orgaos.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = acesso.getQuery(sql);
        byte[] brasao = null;
        try {
            // The result of next() is not checked. If no row comes back, the getString calls throw
            // into the catch, which leaves the names, state and brasão null and lets the report
            // still be generated.
            rs.next();
            nomeOrgao = rs.getString(1);
            // The "orgao" parameter receives column 3 (CIDADE). NOME goes into nomeOrgao, which
            // only the publication line uses.
            orgao = rs.getString(3);
            estado = rs.getString(4);
            brasao = rs.getBytes(2);
        } catch (Exception ex) {
            System.out.println("Falha ao obter orgao. "+ex);
        }
        // An empty icon whose getImage() is null when no brasão bytes were read, so the report
        // receives a null "logo".
        ImageIcon logo = new ImageIcon();
        if (brasao != null) {
            logo.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }
        String usuario = AccountingDialogs.RefData.name+" - ";
        String data_usuario = usuario+Util.parseSqlToBrDate(new Date());
        // Maps the bimester label to a year-to-date heading; "3º BIMESTRE" gives January to June
        // with the May–June bimester. Any label that matches none of the six leaves titulo as the
        // empty string.
        if (bimestre.equals("1º BIMESTRE")){
        titulo = "PERÍODO: JANEIRO A FEVEREIRO "+AccountingDialogs.exercicio+"/BIMESTRE JANEIRO-FEVEREIRO";                
        }else if (bimestre.equals("2º BIMESTRE")){
        titulo = "PERÍODO: JANEIRO A ABRIL "+AccountingDialogs.exercicio+"/BIMESTRE MARÇO-ABRIL";    
        }else if (bimestre.equals("3º BIMESTRE")){
        titulo = "PERÍODO: JANEIRO A JUNHO "+AccountingDialogs.exercicio+"/BIMESTRE MAIO-JUNHO"; 
        }else if (bimestre.equals("4º BIMESTRE")){
        titulo = "PERÍODO: JANEIRO A AGOSTO "+AccountingDialogs.exercicio+"/BIMESTRE JULHO-AGOSTO";
        }else if (bimestre.equals("5º BIMESTRE")){
        titulo = "PERÍODO: JANEIRO A OUTUBRO "+AccountingDialogs.exercicio+"/BIMESTRE SETEMBRO-OUTUBRO";
        }else if (bimestre.equals("6º BIMESTRE")){
        titulo = "PERÍODO: JANEIRO A DEZEMBRO "+AccountingDialogs.exercicio+"/BIMESTRE NOVEMBRO-DEZEMBRO";
        }
        // Report parameters passed by name, so every key must match a parameter declared in
        // FED_anexoII.jasper. "secretaria" and "setor" are always null here.
        Map filtro = new HashMap();
        filtro.put("orgao", orgao);
        filtro.put("titulo", titulo);
        filtro.put("logo", logo.getImage());
        filtro.put("empresa", AccountingDialogs.getPartnerDescription());
        filtro.put("usuario_data", data_usuario);
        filtro.put("secretaria", secretaria);
        filtro.put("setor", setor);
        filtro.put("estado", estado);
        filtro.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        // Reads the signatories of the current year from EXERCICIO; the year is concatenated
        // unquoted as a number.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTADOR, CARGO_CONTADOR, CONTROLE, CARGO_CONTROLE FROM EXERCICIO WHERE ID_EXERCICIO = "+AccountingDialogs.exercicio;
        EddyDataSource.Query query = acesso.newQuery(sql);
        // next() is not checked, so with no EXERCICIO row the getString calls depend on how
        // EddyDataSource.Query behaves without a current row.
        query.next();
        String nome_assinatura_1 = query.getString("ASSINATURA1");
        String cargo_assinatura_1 = query.getString("CARGO_ASSINA1");
        String nome_assinatura_2 = query.getString("ASSINATURA2");
        String cargo_assinatura_2 = query.getString("CARGO_ASSINA2");
        String nome_assinatura_3 = query.getString("ASSINATURA3");
        String cargo_assinatura_3 = query.getString("CARGO_ASSINA3");
        String nome_contador = query.getString("CONTADOR");
        String cargo_contador = query.getString("CARGO_CONTADOR");
        String nome_controleinterno = query.getString("CONTROLE");
        String cargo_controleinterno = query.getString("CARGO_CONTROLE");
        filtro.put("assinatura1", nome_assinatura_1);
        filtro.put("cargo_assina1", cargo_assinatura_1);
        filtro.put("assinatura2", nome_assinatura_2);
        filtro.put("cargo_assina2", cargo_assinatura_2);
        filtro.put("assinatura3", nome_assinatura_3);
        filtro.put("cargo_assina3", cargo_assinatura_3);
        // Without setPublica(true) the "vlPublicacao" key is never put, and the report receives no
        // value for that parameter.
        if (publica) {      
        filtro.put("vlPublicacao", "Publicação "+nomeOrgao+". Custo: R$ "+vlPublicacao+" § 3º do art. 86 da LOMF");
        }
        // The same third and second signatories are also exposed under the prefeito and secretario
        // parameter names, so the template can use either set of keys.
        filtro.put("nomePrefeito", nome_assinatura_3);
        filtro.put("cargoPrefeito", cargo_assinatura_3);
        filtro.put("nomeSecretarioFinanca", nome_assinatura_2);
        filtro.put("cargoSecretarioFinanca", cargo_assinatura_2);
        filtro.put("nomeContador", nome_contador);
        filtro.put("cargoContador", cargo_contador);
        filtro.put("nomeControleInterno", nome_controleinterno);
        filtro.put("cargoControleInterno", cargo_controleinterno);
        
        JasperPrint print = null;
        try {
            // The template is loaded from the classpath root under /rpt. A missing resource or a
            // fill error falls into the catch, which shows the error dialog.
            print = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/FED_anexoII.jasper"), filtro, relDataSource);
            // JasperViewer with false does not exit the application when closed. printReport with
            // false prints to the default printer without a print dialog.
            if (visualizar) {
                JasperViewer viewer = new JasperViewer(print, false);
                viewer.setVisible(true);
            } else {
                // Hides the progress dialog first so it does not sit over the printing; in the
                // viewer branch it stays until the dispose below.
                progresso.setVisible(false);
                JasperPrintManager.printReport(print, false);
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. "+ex);
        }
        // Reached on both success and failure, so the dialog never outlives this call.
        progresso.dispose();
    }
    /**
     * Returns one Tabela per distinct function/subfunction/group row of the query below. Each row
     * carries function-level values from the F methods and subfunction-level values from the S
     * methods, and the group totals sit on the first row of each group only. It issues about
     * fourteen sum queries per row, plus six for each group's totals.
     */
    public List getRelatorio() {
        List result = new ArrayList();
        // Column 6 turns characters 3–4 of ID_DESPESA into '91' or '90'. ORDER BY 6 therefore puts
        // every non-intra row ('90') before every intra row ('91'), and the cont1 logic below
        // relies on that order.
        String sql = "SELECT DISTINCT F.ID_FUNCAO||' '||F.NOME, F.ID_REGFUNCAO, F.ID_FUNCAO, F.ID_FUNCAO||'.'||S.ID_FUNCAO||' '||S.NOME, S.ID_REGFUNCAO,\n"
                   + "CASE SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) WHEN '91' THEN '91' ELSE '90' END\n"
                   + "FROM CONTABIL_FICHA_DESPESA FH\n"
                   + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                   + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                   + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                   + "WHERE FH.ID_ORGAO IN ("+orgaos+") AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio
                   + "\nORDER BY 6, F.ID_FUNCAO, S.ID_FUNCAO";
        EddyDataSource.Query query = acesso.newQuery(sql);
        // The row count becomes the progress maximum, and cont moves from 0 to total-1 as rows are
        // read.
        int total = query.getRowCount();
        progresso.setMaxProgress(total);
        String id_regfuncao = "";
        int cont = 0;
        // State of the group totals: 0 before any totals are written, 1 after the non-intra
        // totals, 2 after the intra totals. Once it reaches 2, no further row receives totals.
        int cont1 = 0;
        while (query.next()) {
            RptFED_AnexoII.Tabela t = new RptFED_AnexoII.Tabela();
            progresso.setProgress(cont);
            String descricao;
            boolean intra = false;
            
            // The group label and the intra flag decide which side of the '91' filter every
            // per-row query uses.
            if (query.getString(6).equals("91")){
            descricao = "DESPESA INTRA-ORÇAMENTARIA II";
            intra = true;
            }else{
            descricao = "DESPESA (EXETO INTRA-ORÇAMENTARIA) I";
            intra = false;
            }
            // Stay 0.00 for rows that do not receive group totals, and then the soma setters are
            // not called, so those Tabela fields keep their default 0.
            double sum1 = 0.00;
            double sum2 = 0.00;
            double sum3 = 0.00;
            double sum4 = 0.00;
            double sum5 = 0.00;
            double sum6 = 0.00;
            // totais do grupo: gravados na primeira linha nao intra e na primeira linha intra
            if (cont1 == 1 && query.getString(6).equals("91")) {
            // Organization-wide group totals, not filtered by function. Only the period variants,
            // sum3 and sum5, use the mesInicial..mesFinal range; the others run to mesFinal.
            sum1 = getOrcadaIntra(true);
            sum2 = getMovimentoIntra(false, true);                 
            sum3 = getEmpenhadoIntra(true, true);
            sum4 = getEmpenhadoIntra(false, true);
            sum5 = getLiquidacaoIntra(true, true);
            sum6 = getLiquidacaoIntra(false, true);  
                t.setSoma1(sum1);
                // Updated dotation is budgeted plus credits; with sum1 = 1000 and sum2 = 200,
                // soma2 is 1200.
                t.setSoma2(sum2+sum1);
                t.setSoma3(sum3);
                t.setSoma4(sum4);
                t.setSoma5(sum5);
                t.setSoma6(sum6);
                t.setSoma7(sum2);
                // Balance still available is updated dotation minus year-to-date liquidation; with
                // soma2 = 1200 and sum6 = 300, soma9 is 900.
                t.setSoma9((sum2+sum1)-sum6);
                System.out.println(sum1+"  "+(sum2+sum1)+"  "+sum3+"  "+sum4+"  "+sum5+"  "+sum6+"  "+"  "+sum2+" "+((sum2+sum1)-sum6));
                cont1++;
            }else if (cont1 == 0){
            sum1 = getOrcadaIntra(false);
            sum2 = getMovimentoIntra(false, false);                 
            sum3 = getEmpenhadoIntra(true, false);
            sum4 = getEmpenhadoIntra(false, false);
            sum5 = getLiquidacaoIntra(true, false);
            sum6 = getLiquidacaoIntra(false, false);  
                t.setSoma1(sum1);
                t.setSoma2(sum2+sum1);
                t.setSoma3(sum3);
                t.setSoma4(sum4);
                t.setSoma5(sum5);
                t.setSoma6(sum6);
                t.setSoma7(sum2);
                t.setSoma9((sum2+sum1)-sum6);
               cont1++; 
            }
            t.setFuncao(query.getString(1));
            t.setSubfuncao(query.getString(4));
            t.setIntra(descricao);
            // Function-level figures use column 2 (F.ID_REGFUNCAO) with alias "F", so rows of the
            // same function repeat the same values for each of its subfunctions.
            double movimento = getMovimento(query.getString(2), false, "F", intra);                                      
            t.setTotale(movimento);
            double inicial = getOrcada(query.getString(2), "F", intra);
            t.setInicial(inicial);
            // Budgeted plus credits to mesFinal; inicial 1000 and movimento 200 give 1200.
            double atualizada = movimento+inicial;
            t.setAtualizada(atualizada);
            double empenho1 = getEmpenhado(query.getString(2), true, "F", intra);
            t.setEmpenho1(empenho1);
            double empenho2 = getEmpenhado(query.getString(2), false, "F", intra);            
            t.setEmpenho2(empenho2);
            double liquidacao1 = getLiquidacao(query.getString(2), true, "F", intra);
            t.setLiquidada1(liquidacao1);
            double liquidacao2 = getLiquidacao(query.getString(2), false, "F", intra);
            t.setLiquidada2(liquidacao2);
            // Guards the division: a zero or negative updated amount gives 0%. Otherwise 300
            // liquidated out of 1200 gives 25.
            if (atualizada > 0) {
                t.setPercentual((liquidacao2/atualizada)*100);
            } else {
                t.setPercentual(0);
            }
            t.setSaldo(atualizada-liquidacao2);
            // Subfunction-level figures use column 5 (S.ID_REGFUNCAO) with alias "S", and each one
            // is also added to the matching instance total.
            double dotacao = getOrcada(query.getString(5), "S", intra);
            t.setDotacao(dotacao);
            somaOrcada += dotacao;
            double movimentoSubfuncao = getMovimento(query.getString(5), false, "S", intra);
            t.setTotal1e(movimentoSubfuncao);
            double dotacaoAtual = movimentoSubfuncao + dotacao;
            t.setDotacao_atual(dotacaoAtual);
            somaDotacaoAtual += dotacaoAtual;
            double empenho1e = getEmpenhado(query.getString(5), true, "S", intra);
            t.setEmp1(empenho1e);
            somaEmpenho1 += empenho1e;
            double empenho2e = getEmpenhado(query.getString(5), false, "S", intra);
            t.setEmp2(empenho2e);
            somaEmpenho2 += empenho2e;
            double liquidacao1e = getLiquidacao(query.getString(5), true, "S", intra);
            t.setLiquida1(liquidacao1e);
            somaLiquidacao1 += liquidacao1e;
            double liquidacao2e = getLiquidacao(query.getString(5), false, "S", intra);
            t.setLiquida2(liquidacao2e);
            somaLiquidacao2 += liquidacao2e;
            // Same zero guard and formula as the function-level percentage, applied to the
            // subfunction's updated dotation.
            if (dotacaoAtual > 0) {
                t.setPercentual1((liquidacao2e/dotacaoAtual)*100);
            } else {
                t.setPercentual1(0);
            }
            t.setSaldo1(dotacaoAtual-liquidacao2e);
            result.add(t);
            cont++;
        }
        return result;
    }

    
    
    /**
     * Sums commitment values of types EMO and EOA for one function or subfunction, on one side of
     * the intra split. mesesAnteriores true limits E.DATA to mesInicial..mesFinal; false counts
     * everything from January up to mesFinal.
     */
    public double getEmpenhado(String id_funcao, boolean mesesAnteriores, String prefixo, boolean intra) {
        String where1 = ""; 
        String where = "";
            // Ends with "AND " because the fixed conditions of the WHERE clause follow right after
            // it.
            if (intra) {
                where += "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91' AND ";
            } else {
                where += "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91' AND ";
            }         
        // prefixo picks which alias's ID_REGFUNCAO is matched. It must be "F" (the parent
        // function) or "S" (the subfunction) because only those aliases exist in the query.
        where1 += "\nAND "+prefixo+".ID_REGFUNCAO = "+Util.quotarStr(id_funcao);
        // For mesInicial 3 and mesFinal 4, true keeps March and April and false keeps January to
        // April. Months are compared without a year, so the exercise filter alone fixes the year.
        if (mesesAnteriores)
            where1 += "\nAND EXTRACT(MONTH FROM E.DATA) BETWEEN "+mesInicial+" AND "+mesFinal;
        else
            where1 += "\nAND EXTRACT(MONTH FROM E.DATA) <= "+mesFinal;
        String sql = "SELECT SUM(E.VALOR)\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE "+where+"\n"
                + "E.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nAND E.ID_ORGAO IN ("+orgaos+")"
                + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA')"
                + where1;
        EddyDataSource.Query q = acesso.newQuery(sql);    
        // The SUM query returns a single row, so the 0 branch is only reached when the query
        // returns no row at all.
        if (q.next()) {
            return q.getDouble(1);     
        } else {
            return 0;      
        }
    }

    /**
     * Same shape as getEmpenhado but sums liquidation values, dated by L.DATA. The year, organ and
     * type filters are applied through the linked commitment E, and the type list also includes
     * SEO and SOA.
     */
    public double getLiquidacao(String id_funcao, boolean mesesAnteriores, String prefixo, boolean intra) {
        String where1 = "";
        String where = "";
            if (intra) {
                where += "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91' AND ";
            } else {
                where += "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91' AND ";
            }
        where1 += "\nAND "+prefixo+".ID_REGFUNCAO = "+Util.quotarStr(id_funcao);
        if (mesesAnteriores)
            where1 += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN "+mesInicial+" AND "+mesFinal;
        else
            where1 += "\nAND EXTRACT(MONTH FROM L.DATA) <= "+mesFinal;
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "left JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE "+where+"\n"
                + "E.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nAND E.ID_ORGAO IN ("+orgaos+")"
                + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + where1;

        EddyDataSource.Query q = acesso.newQuery(sql);
        if (q.next()) {
            return q.getDouble(1);     
        } else {
            return 0;      
        }
    }
    /**
     * Liquidations of the year from January up to mesFinal, for the selected organs and one side
     * of the intra split, with no function filter and no period variant.
     */
    public double getTotalLiquidacao(boolean intra) {
        String where1 = "";
        String where = "";
            if (intra) {
                where += "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91' AND ";
            } else {
                where += "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91' AND ";
            }
        where1 += "\nAND EXTRACT(MONTH FROM L.DATA) <= "+mesFinal;
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "left JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE "+where+"\n"
                + "E.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nAND E.ID_ORGAO IN ("+orgaos+")"
                + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + where1;

        EddyDataSource.Query q = acesso.newQuery(sql);
        if (q.next()) {
            return q.getDouble(1);     
        } else {
            return 0;      
        }
    }    
    /**
     * Sums the initial budget of 'O' type expense records for one function or subfunction. There
     * is no date filter because VL_ORCADA is a year-level value.
     */
    public double getOrcada(String id_funcao, String prefixo, boolean intra) {
        String where1 = "";
        String where = "";
            if (intra) {
                where += "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91' AND ";
            } else {
                where += "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91' AND ";
            }
        where1 += "\nAND "+prefixo+".ID_REGFUNCAO = "+Util.quotarStr(id_funcao);
        // The subfunction is joined first and its ID_PARENTE then leads to F, so prefix "F" totals
        // every subfunction under that function.
        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_DESPESA FH  \n"
                + "left JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE "+where+" FH.TIPO_FICHA IN ('O')"
                + "\nAND FH.ID_ORGAO IN ("+orgaos+")"
                + "\nAND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio+where1;
        EddyDataSource.Query q = acesso.newQuery(sql);
        if (q.next()) {
            return q.getDouble(1);     
        } else {
            return 0;      
        }
    }
    /**
     * Sums additional-credit values for one function or subfunction over record types O, S, E and
     * X. The year comes from CR.ID_EXERCICIO, and the month filter follows the same
     * mesesAnteriores rule as getEmpenhado.
     */
    public double getMovimento(String id_funcao, boolean mesesAnteriores, String prefixo, boolean intra) {
        String where1 = "";
        String where = "";
        where1 += "\nAND "+prefixo+".ID_REGFUNCAO = "+Util.quotarStr(id_funcao);
        if (intra) {
            where += "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91' AND ";
        } else {
            where += "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91' AND ";
        }
        if (mesesAnteriores){
            where1 += "\nAND EXTRACT(MONTH FROM CR.DATA) BETWEEN "+mesInicial+" AND "+mesFinal;
        }else{
            where1 += "\nAND EXTRACT(MONTH FROM CR.DATA) <= "+mesFinal;
        }
        String sql = "SELECT SUM(CR.VALOR)\n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "WHERE "+where+" FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')"
                + "\nAND FH.ID_ORGAO IN ("+orgaos+")"
                + "\nAND CR.ID_EXERCICIO = " + AccountingDialogs.exercicio+where1;
        EddyDataSource.Query query = acesso.newQuery(sql);
        if (query.next()){
            return query.getDouble(1);       
        }else {
            return 0;      
        }
    }

/**
 * Organization-wide version of getEmpenhado: the same EMO/EOA types and month rules, but without
 * the function joins, so it totals the whole intra or non-intra group.
 */
public double getEmpenhadoIntra(boolean mesesAnteriores, boolean intra) {
        String where = "";
        String where1 = ""; 
            if (intra) {
                where += "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91' AND ";
            } else {
                where += "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91' AND ";
            }         
        if (mesesAnteriores)
            where1 += "\nAND EXTRACT(MONTH FROM E.DATA) BETWEEN "+mesInicial+" AND "+mesFinal;
        else
            where1 += "\nAND EXTRACT(MONTH FROM E.DATA) <= "+mesFinal;
        String sql = "SELECT SUM(E.VALOR)\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE "+where+"\n"
                + "E.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nAND E.ID_ORGAO IN ("+orgaos+")"
                + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA')"
                + where1;
        EddyDataSource.Query q = acesso.newQuery(sql);    
        
        if (q.next()) {
            return q.getDouble(1);     
        } else {
            return 0;      
        }
    }

    /**
     * Organization-wide version of getLiquidacao, used for the group totals placed on the first
     * row of each group.
     */
    public double getLiquidacaoIntra(boolean mesesAnteriores, boolean intra) {
        String where1 = "";
        String where = "";
            if (intra) {
                where += "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91' AND ";
            } else {
                where += "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91' AND ";
            }
        if (mesesAnteriores)
            where1 += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN "+mesInicial+" AND "+mesFinal;
        else
            where1 += "\nAND EXTRACT(MONTH FROM L.DATA) <= "+mesFinal;
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "left JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE "+where+"\n"
                + "E.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nAND E.ID_ORGAO IN ("+orgaos+")"
                + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + where1;

        EddyDataSource.Query q = acesso.newQuery(sql);
        if (q.next()) {
            return q.getDouble(1);     
        } else {
            return 0;      
        }
    }    
/**
 * Budgeted total of 'O' records for the selected organs and year on one side of the intra split.
 * where1 stays empty, so nothing narrows it further.
 */
public double getOrcadaIntra(boolean intra) {
        String where = "";        
        String where1 = "";
            if (intra) {
                where += "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91' AND ";
            } else {
                where += "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91' AND ";
            }
        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_DESPESA FH  \n"
                + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE "+where+"\n"
                + "FH.TIPO_FICHA IN ('O')"
                + "\nAND FH.ID_ORGAO IN ("+orgaos+")"
                + "\nAND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio+where1;

        EddyDataSource.Query q = acesso.newQuery(sql);
        if (q.next()) {
            return q.getDouble(1);     
        } else {
            return 0;      
        }
    }
/**
 * Organization-wide additional credits on one side of the intra split; the month filter follows
 * the same rule as the other period methods.
 */
public double getMovimentoIntra(boolean mesesAnteriores, boolean intra) {
        String where1 = "";
        String where = "";
            if (intra) {
                where += "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91' AND ";
            } else {
                where += "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91' AND ";
            }
        if (mesesAnteriores){
            where1 += "\nAND EXTRACT(MONTH FROM CR.DATA) BETWEEN "+mesInicial+" AND "+mesFinal;
        }else{
            where1 += "\nAND EXTRACT(MONTH FROM CR.DATA) <= "+mesFinal;
        }
        String sql = "SELECT SUM(CR.VALOR)\n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE "+where+"\n"
                + "FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')"
                + "\nAND FH.ID_ORGAO IN ("+orgaos+")"
                + "\nAND CR.ID_EXERCICIO = " + AccountingDialogs.exercicio+where1; 

        EddyDataSource.Query q = acesso.newQuery(sql);
        if (q.next()) {
            return q.getDouble(1);     
        } else {
            return 0;      
        }
    }
    /**
     * Read only in exibirRelatorio, so it takes effect only if set before that call.
     */
    public void setPublica(boolean publica) {
        this.publica = publica;
    }

    /**
     * Concatenated as-is after "R$ " in the publication line, so the caller supplies it already
     * formatted.
     */
    public void setVlPublicacao(String vlPublicacao) {
        this.vlPublicacao = vlPublicacao;
    }
    /**
     * Bean for one report row. JRBeanCollectionDataSource reads its properties through these
     * getters, so the property names must match the field names in the template. The first group
     * of fields is function-level, the fields from dotacao to percentual1 are subfunction-level,
     * and the soma fields hold group totals.
     */
    public class Tabela {
        /**
         * Group label text, either the intra or the non-intra description chosen in getRelatorio,
         * not a boolean.
         */
        private String intra;
        private String funcao;
        private String subfuncao;
        private double inicial;
        private double atualizada;
        /**
         * Suffix 1 holds the mesInicial..mesFinal period value and suffix 2 the January..mesFinal
         * value; the same pairing applies to liquidada, emp and liquida.
         */
        private double empenho1;
        private double empenho2;
        private double liquidada1;
        private double liquidada2;
        private double saldo;
        /**
         * Additional credits to mesFinal for the function; total1e is the same figure for the
         * subfunction.
         */
        private double totale;
        private double percentual;   
        private double dotacao;
        private double dotacao_atual;
        private double emp1;
        private double emp2;
        private double liquida1;
        private double liquida2;
        private double saldo1;
        private double total1e;
        private double percentual1;
        /**
         * Group totals, left at 0 on every row except the first non-intra row and the first intra
         * row. soma1 is budgeted, soma2 updated, soma3 and soma4 are period and year-to-date
         * commitments, soma5 and soma6 are period and year-to-date liquidations, soma7 is credits
         * and soma9 is the balance.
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

        public String getSubfuncao() {
            return subfuncao;
        }

        public void setSubfuncao(String subfuncao) {
            this.subfuncao = subfuncao;
        }

        public double getDotacao() {
            return dotacao;
        }

        public void setDotacao(double dotacao) {
            this.dotacao = dotacao;
        }

        public double getDotacao_atual() {
            return dotacao_atual;
        }

        public void setDotacao_atual(double dotacao_atual) {
            this.dotacao_atual = dotacao_atual;
        }

        public double getEmp1() {
            return emp1;
        }

        public void setEmp1(double emp1) {
            this.emp1 = emp1;
        }

        public double getEmp2() {
            return emp2;
        }

        public void setEmp2(double emp2) {
            this.emp2 = emp2;
        }

        public double getLiquida1() {
            return liquida1;
        }

        public void setLiquida1(double liquida1) {
            this.liquida1 = liquida1;
        }

        public double getLiquida2() {
            return liquida2;
        }

        public void setLiquida2(double liquida2) {
            this.liquida2 = liquida2;
        }

        public double getSaldo1() {
            return saldo1;
        }

        public void setSaldo1(double saldo1) {
            this.saldo1 = saldo1;
        }

        public double getTotal1e() {
            return total1e;
        }

        public void setTotal1e(double total1e) {
            this.total1e = total1e;
        }

        public double getPercentual1() {
            return percentual1;
        }

        public void setPercentual1(double percentual1) {
            this.percentual1 = percentual1;
        }

        public String getIntra() {
            return intra;
        }

        public void setIntra(String intra) {
            this.intra = intra;
        }

        public double getSoma1() {
            return soma1;
        }

        public void setSoma1(double soma1) {
            this.soma1 = soma1;
        }

        public double getSoma2() {
            return soma2;
        }

        public void setSoma2(double soma2) {
            this.soma2 = soma2;
        }

        public double getSoma3() {
            return soma3;
        }

        public void setSoma3(double soma3) {
            this.soma3 = soma3;
        }

        public double getSoma4() {
            return soma4;
        }

        public void setSoma4(double soma4) {
            this.soma4 = soma4;
        }

        public double getSoma5() {
            return soma5;
        }

        public void setSoma5(double soma5) {
            this.soma5 = soma5;
        }

        public double getSoma6() {
            return soma6;
        }

        public void setSoma6(double soma6) {
            this.soma6 = soma6;
        }

        public double getSoma7() {
            return soma7;
        }

        public void setSoma7(double soma7) {
            this.soma7 = soma7;
        }

        public double getSoma8() {
            return soma8;
        }

        public void setSoma8(double soma8) {
            this.soma8 = soma8;
        }

        public double getSoma9() {
            return soma9;
        }

        public void setSoma9(double soma9) {
            this.soma9 = soma9;
        }       
    }
}
