/*
 * Builds a personnel-expense statement for a twelve-month window that begins at the chosen month,
 * fills it through JasperReports, and either shows it in a viewer or prints it. exibirRelatorio
 * reads header and signature data, then walks twenty fixed rows in key order. Each row calls a
 * getter that sums liquidations or revenue month by month through small SQL helpers, and some
 * getters leave totals in instance fields that later rows read. The gross and non-computed totals
 * must exist before the net row, the net row before the total and percentage rows, and the maximum
 * limit before the prudential one. getValoresRelatorio repeats the row walk into a caller's map as
 * plain numbers, while the public Map-filling methods write per-month slots and read an evolution
 * table for months of earlier exercises.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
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
 * One instance serves one report run. Its fields carry intermediate totals from one getter to the
 * next, so getters called with "des_liq" depend on the row order that exibirRelatorio and
 * getValoresRelatorio use. A getter called alone on a fresh instance sees 0.00 in every shared
 * total, so for example the net, total and percentage rows all come out as 0.00 unless the gross
 * and non-computed rows have run first on the same instance.
 */
public class RptAnexoIDemonsPessoal {

    /**
     * Created and made visible in the constructor. exibirRelatorio hides it before direct printing
     * and disposes it at its end, so it stays on screen until exibirRelatorio runs to that point.
     */
    private DlgProgresso progressoDialog;
    /**
     * Database access shared by every SQL helper; header data uses getQuery and the sums use
     * newQuery.
     */
    private Acesso acesso;
    private String filtroTexto = "";
    
    private String textoExtra = "";
    
    /**
     * Shared by every liquidation, evolution and revenue query, each of which pastes it unquoted
     * into an IN (...) clause.
     */
    private String orgaoIds = "";
    
    private String situacaoRelatorio;
    private String mesInicial;
    /**
     * Set to 1, 2 or 3 by getIndenizacaoDemissao and getDespesaNaoComputada from the start month
     * grouped by four (1 to 4, 5 to 8, 9 to 12). A start month outside 1..12 leaves the previous
     * value in place.
     */
    private int trimestre;
    /**
     * Copy of the start month that picks the bimester title in exibirRelatorio when uf is not
     * "RO".
     */
    private String periodoSelecionado;
    /**
     * Copy of the start month read by every row getter. Integer.parseInt needs a decimal string,
     * so a null or non-numeric value throws NumberFormatException before any query runs.
     */
    private String mesReferencia;
    /**
     * true shows the filled report in a viewer and false prints it directly. It is unboxed with
     * booleanValue(), so a null value throws NullPointerException once the fill step is reached.
     */
    private Boolean visualizar = true;

    /**
     * Only set through setPublica; when true before exibirRelatorio, the map gets a vlPublicacao
     * parameter.
     */
    private boolean publica;
    /**
     * Cost text placed after "Custo: R$ "; it is concatenated as given, so a value never set
     * prints as "null".
     */
    private String valorPublicacao;
    /**
     * Net current revenue supplied by the caller. It is the RCL row as is and the basis of the
     * percentage row and both limits.
     */
    private double receitaCorrente;
    
    private int anoBase;
    private int modoRelatorio;
    private int tipoPeriodo;
    
    /**
     * despesaMes0..despesaMes11 hold gross expense per slot. getDespesaBrutaPessoal fills
     * despesaMesK when called with "mrK", where mr0 is the last month of the window and mr11 the
     * first.
     */
    private double despesaMes11 = 0.00;
    private double despesaMes10 = 0.00;
    private double despesaMes9 = 0.00;
    private double despesaMes8 = 0.00;
    private double despesaMes7 = 0.00;
    private double despesaMes6 = 0.00;
    private double despesaMes5 = 0.00;
    private double despesaMes4 = 0.00;
    private double despesaMes3 = 0.00;
    private double despesaMes2 = 0.00;
    private double despesaMes1 = 0.00;
    private double despesaMes0 = 0.00;
    /**
     * Window total of non-computed expense. getDespesaNaoComputada("des_liq") sets it,
     * getValoresRelatorio overwrites it with the two-decimal formatted value parsed back, and
     * getDespesaLiquidaPessoal subtracts it.
     */
    private double despesaNaoComputadaTotal = 0.00;
    /**
     * Window total of gross expense, set by getDespesaBrutaPessoal("des_liq") and read by
     * getDespesaLiquidaPessoal("des_liq").
     */
    private double despesaBrutaTotal = 0.00;
    /**
     * complementoMes0..complementoMes11 hold non-computed expense per slot, filled by
     * getDespesaNaoComputada("mrK"). getDespesaLiquidaPessoal pairs each one with the despesaMesK
     * of the same index.
     */
    private double complementoMes11 = 0.00;
    private double complementoMes10 = 0.00;
    private double complementoMes9 = 0.00;
    private double complementoMes8 = 0.00;
    private double complementoMes7 = 0.00;
    private double complementoMes6 = 0.00;
    private double complementoMes5 = 0.00;
    private double complementoMes4 = 0.00;
    private double complementoMes3 = 0.00;
    private double complementoMes2 = 0.00;
    private double complementoMes1 = 0.00;
    private double complementoMes0 = 0.00;
    private double saldoAuxiliar1 = 0.00;
    private double saldoAuxiliar2 = 0.00;
    private double saldoAuxiliar3 = 0.00;
    private double saldoAuxiliar4 = 0.00;
    private double saldoAuxiliar5 = 0.00;
    private double saldoAuxiliar6 = 0.00;
    private double saldoAuxiliar7 = 0.00;
    private double saldoAuxiliar8 = 0.00;
    private double saldoAuxiliar9 = 0.00;
    private double saldoAuxiliar10 = 0.00;
    private double saldoAuxiliar11 = 0.00;
    private double saldoAuxiliar12 = 0.00;
    private double saldoAuxiliar13 = 0.00;
    private double valorAuxiliar1 = 0.00;
    private double valorAuxiliar2 = 0.00;
    private double valorAuxiliar3 = 0.00;    
    private double valorAuxiliar4 = 0.00;
    private double valorAuxiliar5 = 0.00;
    private double valorAuxiliar6 = 0.00;
    private double valorAuxiliar7 = 0.00;
    private double valorAuxiliar8 = 0.00;
    private double valorAuxiliar9 = 0.00;  
    private double valorAuxiliar10 = 0.00;  
    private double valorAuxiliar11 = 0.00;  
    private double valorAuxiliar12 = 0.00;
    private double valorAuxiliar13 = 0.00;
    private double valorAuxiliar14 = 0.00;
    private double valorAuxiliar15 = 0.00;
    private double valorAuxiliar16 = 0.00;
    private double valorAuxiliar17 = 0.00;
    private double valorAuxiliar18 = 0.00;
    private double valorAuxiliar19 = 0.00;
    private double valorAuxiliar20 = 0.00;
    private double valorAuxiliar21 = 0.00;  
    private double valorAuxiliar22 = 0.00;  
    private double valorAuxiliar23 = 0.00;
    private double valorAuxiliar24 = 0.00;
    private double valorAuxiliar25 = 0.00;  
    /**
     * Keeps the last result of getPercentualDtp.
     */
    private double percentualDtp = 0.00;
    /**
     * Copy of the net total written by getDespesaLiquidaPessoal("des_liq");
     * getDespesaTotalPessoal("des_liq") copies it back into despesaLiquidaTotal.
     */
    private double despesaLiquida = 0.00;
    /**
     * Written by getLimiteMaximo and read by getLimitePrudencial. The prudential limit is computed
     * only when the maximum limit came out positive, so the LIMAXIMO row must run before the
     * LIPRUDENCIAL row.
     */
    private double valorCalculado = 0.00;
    
    private String textoOrgao;
    
    private Double valorAnterior = 0.00;
    
    /**
     * Net expense (gross minus non-computed) for the window. It feeds the DESPTPESSOAL parameter
     * and the percentage over receitaCorrente.
     */
    private double despesaLiquidaTotal = 0.00;
    
    /**
     * Static, so all instances share it; exibirRelatorio and getValoresRelatorio each replace it
     * with a new twenty-row map. Each value is {row code, row number, description, type}, and only
     * the type at index 3 selects a computation.
     */
    private static HashMap<String, String[]> linhasRelatorio;

	/**
	 * Stores the parameters and shows the progress dialog at once, so construction should be
	 * followed by exibirRelatorio, which disposes it. mesInicial is copied into periodoSelecionado
	 * and mesReferencia as well. receitaCorrente is unboxed into a double, so passing null throws
	 * NullPointerException here.
	 */
	public RptAnexoIDemonsPessoal(Dialog dialog, Acesso acesso, Boolean visualizar, String mesInicial, String orgaoIds, String situacao, Double receitaCorrente, int tipoPeriodo, int anoBase, int modoRelatorio) {
		this.acesso = acesso;
		this.visualizar = visualizar;
		this.mesInicial = mesInicial;
		this.orgaoIds = orgaoIds;
		this.periodoSelecionado = mesInicial;
		this.mesReferencia = mesInicial;
        this.tipoPeriodo = tipoPeriodo;
        this.anoBase = anoBase;
        this.modoRelatorio = modoRelatorio;
		this.receitaCorrente = receitaCorrente;
		
        this.progressoDialog = new DlgProgresso(dialog, 0, 0);
        this.progressoDialog.getLabel().setText("Preparando relatório...");
        this.progressoDialog.setMinProgress(0);
        this.progressoDialog.setVisible(true);
        // Painting the dialog through its own Graphics shows the label right away, before the
        // calling thread moves on to the slow queries.
        this.progressoDialog.update(this.progressoDialog.getGraphics());
		
	}

    public void exibirRelatorio() {

        String orgao = null;
        String orgaoEstado = null;
        String orgaoCidade = null;
        String orgaoSecretaria = null;
        String orgaoSetor = null;
        String sql;
        String cidade = null;
        String titulo = "";

	    // Header data comes from the órgão in AccountingDialogs.ConfigData.idOrgao. A missing
	    // row or any failure is only printed: cidade, orgaoEstado and brasao stay null and the
	    // report still fills, so the heading reads "CÂMARA MUNICIPAL DE null".
	    sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
	            + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

	    ResultSet res = acesso.getQuery(sql);
	    byte[] brasao = null;
	    try {
	    	res.next();
	        orgao = res.getString(1);
			cidade = res.getString(3);
	        orgaoEstado = res.getString(4);
	        brasao = res.getBytes(2);
	    }
	    catch (Exception e) {
	        System.out.println("Falha ao obter orgao. " + e);
	    }
	
	    // A no-argument ImageIcon has no image, so "logo" is null when the órgão row has no brasão
	    // or the query failed.
	    ImageIcon icon = new ImageIcon();
	    if (brasao != null) {
	        // Toolkit decodes the stored bytes as an image file.
	        icon.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
	    }
    
		StringBuilder strCabec = new StringBuilder();
	    strCabec.append(AccountingDialogs.RefData.name);
	    String strHifen = " - ";
	    strCabec.append(strHifen);
	    String strData = Util.parseSqlToBrDate(new Date());
	    String dataAtual = strCabec.toString();
	    // usuario_data reads as the RefData name, " - ", and the current moment as returned by
	    // Util.parseSqlToBrDate.
	    String usuarioData = dataAtual.concat(strData);
	    
	    String RO="RO";
	    // With label "RO" the title follows tipoPeriodo: 1 is July of the prior year to June of
	    // exercicio, and 2 is July to December of exercicio; any other value leaves it empty. Other labels
	    // pair periodoSelecionado into bimesters, so "3" and "4" both give January to April.
	    // Values outside "1".."12" leave the title empty.
	    if (AccountingDialogs.ConfigData.uf.equals(RO)) {
	        // codigo is only the prior year printed in the July-to-June title.
	        int codigo = AccountingDialogs.exercicio -1;
    		if (this.tipoPeriodo == 1) {
	    		titulo = "PERÍODO: JULHO " + codigo + " /JUNHO " + AccountingDialogs.exercicio;
	    	}
	    	else if (this.tipoPeriodo == 2) {
	    		titulo = "PERÍODO: JULHO " + AccountingDialogs.exercicio + "/DEZEMBRO " + AccountingDialogs.exercicio;
	    	}
	    } else if(this.periodoSelecionado.equals("1") || this.periodoSelecionado.equals("2")) {
	    	titulo = "PERÍODO: JANEIRO A FEVEREIRO " + AccountingDialogs.exercicio + "/BIMESTRE JANEIRO-FEVEREIRO";
	    } else if(this.periodoSelecionado.equals("3") || this.periodoSelecionado.equals("4")) {
	    	titulo = "PERÍODO: JANEIRO A ABRIL " + AccountingDialogs.exercicio + "/BIMESTRE MARÇO-ABRIL";
	    } else if(this.periodoSelecionado.equals("5") || this.periodoSelecionado.equals("6")) {
	    	titulo = "PERÍODO: JANEIRO A JUNHO " + AccountingDialogs.exercicio + "/BIMESTRE MAIO-JUNHO";
	    } else if(this.periodoSelecionado.equals("7") || this.periodoSelecionado.equals("8")) {
	    	titulo = "PERÍODO: JANEIRO A AGOSTO " + AccountingDialogs.exercicio + "/BIMESTRE JULHO-AGOSTO";
	    } else if(this.periodoSelecionado.equals("9") || this.periodoSelecionado.equals("10")) {
	    	titulo = "PERÍODO: JANEIRO A OUTUBRO " + AccountingDialogs.exercicio + "/BIMESTRE SETEMBRO-OUTUBRO";
	    } else if(this.periodoSelecionado.equals("11") || this.periodoSelecionado.equals("12")) {
	    	titulo = "PERÍODO: JANEIRO A DEZEMBRO " + AccountingDialogs.exercicio + "/BIMESTRE NOVEMBRO-DEZEMBRO";
	    }
	    // Keys are JasperReports parameter names. Values are Strings except "logo", an Image that
	    // can be null, so renaming a key here has to be matched in the template.
	    Map hash = new HashMap();
	    // The heading uses the CIDADE column with a fixed prefix; the NOME column is not part of
	    // it.
	    hash.put("orgao", "CÂMARA MUNICIPAL DE "  + cidade);
	    hash.put("logo", icon.getImage());
	    hash.put("empresa", AccountingDialogs.getPartnerDescription());
	    hash.put("usuario_data", usuarioData);
	    hash.put("secretaria", orgaoSecretaria);
	    hash.put("setor", orgaoSetor);
	    hash.put("estado", orgaoEstado);
	    // The exercise goes in as text, for example "2" becomes the String "2", because the other
	    // values in the map are Strings too.
	    hash.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
	    hash.put("titulo", titulo);
	    
	    //Assinaturas
	    String query = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE " +
		            " FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
		    
		    // The signatures come from the EXERCICIO row of exercicio. The result of next() is not
		    // checked, so that row must exist.
		    EddyDataSource.Query qry = acesso.newQuery(query);
	    qry.next();
	    String nomePrefeito = qry.getString("ASSINATURA1");
	    String cargoPrefeito = qry.getString("CARGO_ASSINA1");
	    String nomeFinanca = qry.getString("ASSINATURA2");
	    String cargoFinanca = qry.getString("CARGO_ASSINA2");
	    String nomeContabil = qry.getString("ASSINATURA3");
	    String cargoContabil = qry.getString("CARGO_ASSINA3");
	    String nomeControle = qry.getString("CONTROLE");
	    String cargoControle = qry.getString("CARGO_CONTROLE");
	    
	    hash.put("nomePrefeito", nomePrefeito);
	    hash.put("cargoPrefeito", cargoPrefeito);
	    hash.put("nomeSecretarioFinanca", nomeFinanca);
	    hash.put("cargoSecretarioFinanca", cargoFinanca);
	    hash.put("nomeContador", nomeContabil);
	    hash.put("cargoContador", cargoContabil);
	    hash.put("nomeControleInterno", nomeControle);
	    hash.put("cargoControleInterno", cargoControle);
	    
	    // getDescricaoCusto runs a further EXERCICIO query only on this path, so a false publica
	    // needs no PUBLICA_REO value.
	    if(publica == true) {
	        hash.put("vlPublicacao", "Publicação " + AccountingDialogs.ConfigData.code + ". Custo: R$ " + valorPublicacao + " " + getDescricaoCusto());
	    }
	    
	    // Rows typed TITULO and SUBTITULO match no branch below and add nothing to the map; only
	    // the eighteen remaining types produce values.
	    linhasRelatorio = new HashMap<>();
		
		linhasRelatorio.put("01", new String[]{"0201000000000000", "0", "DEMOSTRATIVO DA DESPESA COM PESSOAL", "TITULO"});
		linhasRelatorio.put("02", new String[]{"0201010000000000", "0", "DESPESAS COM PESSOAL", "SUBTITULO"});
		linhasRelatorio.put("03", new String[]{"0201010100000000", "1", "DESPESA BRUTA COM PESSOAL(I)", "TOTAL"});
		linhasRelatorio.put("04", new String[]{"0201010101000000", "11", "Pessoal Ativo", "DESP_ATIVO"});
		linhasRelatorio.put("05", new String[]{"0201010102000000", "12", "Pessoal Inativo e Pensionistas", "DESP_INAT_PENS"});
		linhasRelatorio.put("06", new String[]{"0201010103000000", "13", "Outras despesas de pessoal decorrentes de contrato de terceirização(§ 1º do art.18 da LRF)", "DESP_TERCER"});
		linhasRelatorio.put("07", new String[]{"0201010200000000", "2", "DESPESAS NÃO COMPUTADAS(§ 1º do Art. 19 da LRF)(II)", "NCOMP"});
		linhasRelatorio.put("08", new String[]{"0201010201000000", "21", "Indenizações por Demissão e Incentivos a Demissão Voluntária", "ID_IDV"});
		linhasRelatorio.put("09", new String[]{"0201010202000000", "22", "Decorrentes de Decisão Judicial", "DECORDECJUD"});
		linhasRelatorio.put("10", new String[]{"0201010203000000", "23", "Despesas de Exercícios Anteriores", "EXERC_ANT"});
		linhasRelatorio.put("11", new String[]{"0201010204000000", "24", "Inativos e Pensionistas com Recursos Vinculados", "IPRV"});
		linhasRelatorio.put("12", new String[]{"0201010205000000", "25", "IRRF Pessoal Ativo (Parecer Prévio nº 056/2002/TCE-RO)", "IRRF"});
		linhasRelatorio.put("13", new String[]{"0201010206000000", "26", "PACS/PSF (Parecer Prévio nº 177/2013/TCE-RO)", "PACS"});
		linhasRelatorio.put("14", new String[]{"0201020000000000", "3", "DESPESA LÍQUIDA COM PESSOAL(III)=(I-II)", "DESLIQPESSOAL"});
		linhasRelatorio.put("15", new String[]{"0201030000000000", "4", "DESPESA TOTAL COM PESSOAL-DTP(IV)=(III a + III b)", "DESPTPESSOAL"});
		linhasRelatorio.put("16", new String[]{"0201040000000000", "0", "APURAÇÃO DO CUMPRIMENTO DO LIMITE LEGAL", "SUBTITULO"});
		linhasRelatorio.put("17", new String[]{"0201050000000000", "6", "RECEITA CORRENTE LIQUIDA-RCL(V)", "RECECORRLIQ"});
		linhasRelatorio.put("18", new String[]{"0201060000000000", "7", "% do DESPESA TOTAL COM PESSOAL - DTP sobre a RCL (VI)=(IV/V)*100 ", "PERDTP"});
		linhasRelatorio.put("19", new String[]{"0201070000000000", "8", " LIMITE MÁXIMO (incisos I, II e III, art. 20 da LRF)- 6% ", "LIMAXIMO"});
		linhasRelatorio.put("20", new String[]{"0201080000000000", "9", " LIMITE PRUDENCIAL (parágrafo único, art.22 da LRF)- <%> ", "LIPRUDENCIAL"});

	    // The explicit key order matters because HashMap iteration order is undefined and rows
	    // depend on earlier ones: 03 (TOTAL) and 07 (NCOMP) set the totals that 14 subtracts, 14
	    // sets the net total that 15 and 18 read, and 19 sets valorCalculado that 20 tests.
	    for (String key : new String[]{"01",
	    		"02",
	    		"03",
	    		"04",
	    		"05",
	    		"06",
	    		"07",
	    		"08",
	    		"09",
	    		"10",
	    		"11",
	    		"12",
	    		"13",
	    		"14",
	    		"15",
	    		"16",
	    		"17",
	    		"18",
	    		"19",
	    		"20",
	    		}) {
	
	        String[] values = linhasRelatorio.get(key);
	        String n = values[1];
	        String linha = values[0];
	        String descricao = values[2];
	        String tipo = values[3];
	        Double v = null;
	        String vCalc = null;
	        Double value = null;
	        // Each branch asks its getter for the window total with "des_liq" and formats it with
	        // "#,##0.00" in the default locale. In a locale that groups with '.' and uses ',' for
	        // decimals, 123456.7 becomes "R$ 123.456,70".
	        if (tipo.equals("TOTAL")) {
	            // Besides returning the gross total, this call stores it in despesaBrutaTotal for
	            // row 14.
	            v = this.getDespesaBrutaPessoal(tipo, "des_liq");
	            String txtTotalBruto = new DecimalFormat("#,##0.00").format(v);
	            vCalc = !txtTotalBruto.equals("0.0") ? txtTotalBruto : "0.00";
	            // Every "b" companion parameter of these rows is the fixed text "0.00"; only the
	            // "a" parameter carries the computed value.
	            hash.put("aDespesaBrutaPessoal", "R$ " + vCalc);
	            hash.put("bDespesaBrutaPessoal", "0.00");
	        } else if(tipo.equals("DESP_ATIVO")) {
	            // Active staff: element 319011 without 31901160, plus a list of elements that
	            // depends on uf; getPessoalAtivo builds both per month.
	            v = this.getPessoalAtivo(tipo, "des_liq");
	            String txtTotalBruto = new DecimalFormat("#,##0.00").format(v);
	            vCalc = !txtTotalBruto.equals("0.0") ? txtTotalBruto : "0.00";
	            hash.put("aPessoalAtivo", "R$ " + vCalc);
	            hash.put("bPessoalAtivo", "0.00");
	        } else if(tipo.equals("DESP_INAT_PENS")) {
	            v = this.getPessoalInativoPensionista(tipo, "des_liq");
	            String txtTotalBruto = new DecimalFormat("#,##0.00").format(v);
	            vCalc = !txtTotalBruto.equals("0.0") ? txtTotalBruto : "0.00";
	            hash.put("aPessoalInPen", "R$ " + vCalc);
	            hash.put("bPessoalInPen", "0.00");
	        } else if(tipo.equals("DESP_TERCER")) {
	            v = this.getDespesaTerceirizacao(tipo, "des_liq");
	            String txtTotalBruto = new DecimalFormat("#,##0.00").format(v);
	            vCalc = !txtTotalBruto.equals("0.0") ? txtTotalBruto : "0.00";
	            hash.put("aOutrasDesp", "R$ " + vCalc);
	            hash.put("bOutrasDesp", "0.00");
	        } else if(tipo.equals("NCOMP")) {
	            // This call also stores despesaNaoComputadaTotal, which row 14 needs.
	            v = this.getDespesaNaoComputada(tipo, "des_liq");
	            String txtTotalBruto = new DecimalFormat("#,##0.00").format(v);
	            vCalc = !txtTotalBruto.equals("0.0") ? txtTotalBruto : "0.00";
	            hash.put("aDespNComputada", "R$ " + vCalc);
	            hash.put("bDespNComputada", "0.00");
	        } else if(tipo.equals("ID_IDV")) {
	            v = this.getIndenizacaoDemissao(tipo, "des_liq");
	            String txtTotalBruto = new DecimalFormat("#,##0.00").format(v);
	            vCalc = !txtTotalBruto.equals("0.0") ? txtTotalBruto : "0.00";
	            hash.put("aIndDemVol", "R$ " + vCalc);
	            hash.put("bIndDemVol", "0.00");
	        } else if(tipo.equals("DECORDECJUD")) {
	            v = this.getDecisaoJudicial(tipo, "des_liq");
	            String txtTotalBruto = new DecimalFormat("#,##0.00").format(v);
	            vCalc = !txtTotalBruto.equals("0.0") ? txtTotalBruto : "0.00";
	            hash.put("aDecorDecJudicial", "R$ " + vCalc);
	            hash.put("bDecorDecJudicial", "0.00");
	        } else if(tipo.equals("EXERC_ANT")) {
	            v = this.getExerciciosAnteriores(tipo, "des_liq");
	            String txtTotalBruto = new DecimalFormat("#,##0.00").format(v);
	            vCalc = !txtTotalBruto.equals("0.0") ? txtTotalBruto : "0.00";
	            hash.put("aExercAnteriores", "R$ " + vCalc);
	            hash.put("bExercAnteriores", "0.00");
	        } else if(tipo.equals("IPRV")) {
	            v = this.getInativosRecursosVinculados(tipo, "des_liq");
	            // This row uses String.valueOf instead of DecimalFormat, so 1234.5 shows as "R$
	            // 1234.5" with no grouping or second decimal. A zero prints as "0.0", which the
	            // test below turns into "0.00".
	            String txtTotalBruto = String.valueOf(v);
	            vCalc = !txtTotalBruto.equals("0.0") ? txtTotalBruto : "0.00";
	            hash.put("aInatPensRecurVinc", "R$ " + vCalc);
	            hash.put("bInatPensRecurVinc", "0.00");
	        } else if(tipo.equals("DESLIQPESSOAL")) {
	            // Net is despesaBrutaTotal minus despesaNaoComputadaTotal, for example 100000.00 -
	            // 12000.00 = 88000.00; the result also goes into despesaLiquidaTotal.
	            v = this.getDespesaLiquidaPessoal(tipo, "des_liq");
	            String txtTotalBruto = new DecimalFormat("#,##0.00").format(v);
	            vCalc = !txtTotalBruto.equals("0.0") ? txtTotalBruto : "0.00";
	            hash.put("aDespLiqPessoal", "R$ " + vCalc);
	            hash.put("bDespLiqPessoal", "0.00");
	        } else if(tipo.equals("DESPTPESSOAL")) {
	            v = this.getDespesaTotalPessoal(tipo, "des_liq");
	            String txtTotalBruto = new DecimalFormat("#,##0.00").format(v);
	            vCalc = !txtTotalBruto.equals("0.0") ? txtTotalBruto : "0.00";
	            DecimalFormat df = new DecimalFormat("#,##0.00");
	            // The parameter is formatted from despesaLiquidaTotal directly; it equals v, since
	            // getDespesaTotalPessoal returns that same field.
	            hash.put("DespTotalPessoal", "R$ " + df.format(this.despesaLiquidaTotal));
	        } else if(tipo.equals("IRRF")) {
	            // IRRF and PACS rows are fixed at zero and add no parameter to the map.
	            v = 0.00;
	            String txtTotalBruto = new DecimalFormat("#,##0.00").format(v).replace(".", "").replaceAll(",", ".");
	            vCalc = !txtTotalBruto.equals("0.0") ? txtTotalBruto : "0.00";
	        } else if(tipo.equals("PACS")) {
	            v = 0.00;
	            String txtTotalBruto = new DecimalFormat("#,##0.00").format(v).replace(".", "").replaceAll(",", ".");
	            vCalc = !txtTotalBruto.equals("0.0") ? txtTotalBruto : "0.00";
	        }else if(tipo.equals("RECECORRLIQ")) {
	            // RCL is receitaCorrente exactly as the caller passed it, not the result of a
	            // query.
	            v = this.receitaCorrente;
	            String txtTotalBruto = new DecimalFormat("#,##0.00").format(v);
	            vCalc = !txtTotalBruto.equals("0.0") ? txtTotalBruto : "0.00";
	            hash.put("RCL", "R$ " + vCalc);
	        } else if(tipo.equals("PERDTP")) {
	            // Percentage of net expense over receitaCorrente. String.valueOf prints only the
	            // digits present, so 8.8 shows as "8.8%", 8.85 as "8.85%", and zero becomes
	            // "0.00%" through the "0.0" test.
	            v = this.getPercentualDtp(tipo, "des_liq");
	            String txtTotalBruto = String.valueOf(v);
	            vCalc = !txtTotalBruto.equals("0.0") ? txtTotalBruto : "0.00";
	            hash.put("PERDTP", vCalc + "%");
	        } else if(tipo.equals("LIMAXIMO")) {
	            // Six percent of receitaCorrente; the call also sets valorCalculado, which row 20
	            // tests.
	            v = this.getLimiteMaximo(tipo, "des_liq");
	            String txtTotalBruto = new DecimalFormat("#,##0.00").format(v);
	            vCalc = !txtTotalBruto.equals("0.0") ? txtTotalBruto : "0.00";
	            hash.put("LIMAXIMO", "R$ " + vCalc);
	        } else if(tipo.equals("LIPRUDENCIAL")){
	        	// 5.70 percent of receitaCorrente, or zero when row 19 produced zero.
	        	v = this.getLimitePrudencial(tipo, "des_liq");
	            String txtTotalBruto = new DecimalFormat("#,##0.00").format(v);
	            vCalc = !txtTotalBruto.equals("0.0") ? txtTotalBruto : "0.00";
	        	hash.put("LIPRUDENCIAL", "R$ " + vCalc);
	        }
	    }
	    
	    String e = "SELECT ID_EXERCICIO FROM EXERCICIO "
	    		+ "WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
	    
	    ResultSet rs = this.acesso.getQuery(e);
	    
	    try {
	        // The data source only supplies the EXERCICIO row of exercicio for the template to
	        // iterate; all values come from hash.
	        JRResultSetDataSource jrRS = new JRResultSetDataSource(rs);
	
	        /**
	         *
	         * Preenchimento do relatório
	         */
	        JasperPrint jasperPrint = JasperFillManager.fillReport(this.getClass().
	                getResourceAsStream("/rpt/anexoI_GestaoRGF.jasper"), hash, jrRS);
	
	        // JasperViewer built with false does not end the application when the viewer window
	        // closes; the progress dialog stays until the dispose below.
	        if (this.visualizar.booleanValue() == true) {
	            new JasperViewer(jasperPrint, false).setVisible(true);
	        } else {
	            this.progressoDialog.setVisible(false);
	            // printReport with false sends the report to the printer without showing a print
	            // dialog.
	            JasperPrintManager.printReport(jasperPrint, false);
	        }
	    } catch (Exception e1) {
	        // Message type 0 is JOptionPane.ERROR_MESSAGE; the exception text goes only to
	        // standard output.
	        JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", 0);
	        System.out.println("Falha ao gerar relatorio. " + e1);
	    }
	    // Runs after both success and a caught fill or output failure. An exception thrown
	    // earlier, for example by the signature query or a row getter, leaves the method before
	    // this line.
	    progressoDialog.dispose();
	
	}
    
  /**
   * Returns PUBLICA_REO of exercise exercicio; the row must exist because next() is not checked.
   */
  public String getDescricaoCusto(){
	      
  	  String cSql = "SELECT E.PUBLICA_REO AS DESCRICAO\n" +
  			  		"FROM EXERCICIO E \n" +
  			  		"WHERE E.ID_EXERCICIO = " + AccountingDialogs.exercicio;

  	  System.out.println(cSql);

  	  EddyDataSource.Query q = this.acesso.newQuery(cSql);

  	  q.next();

  	  return(q.getString("DESCRICAO"));
  }

  /**
   * Fills "a0".."a11" with "MM/YYYY" labels and "b<i>319011" with the sums of somarVencimentos,
   * slot 0 being the first month of the window. The month and year walk runs twice from the same
   * mesInicial, once per key family. With mesInicial "11", a0 is "11/" plus exercicio-1, a1 is
   * "12/" plus exercicio-1, and a2 is "01/" plus exercicio.
   */
  public void getVenctos (Map map) {
      double cValor = 0.00;
      int n1 = Integer.parseInt(this.mesInicial);
      int a1 = 0;
      int a2 = 0;
      // A start month above 1 begins the window in that month of the previous exercise, so twelve
      // slots end in the month before it in exercicio. For example, mesInicial "3" covers 03 of the
      // prior year through 02 of exercicio, while "1" covers 01 through 12 of exercicio.
      if (n1 > 1) {
          a1 = AccountingDialogs.exercicio - 1;
      }
      else {
          a1 = AccountingDialogs.exercicio;
      }
      
      for (int i = 0; i <= 11; i++) {
          map.put("a" + i, Util.formatar("00", n1) + "/" + a1);
          
          // The year rolls only after month 12 has been written: n1 drops to 0 and the increment
          // below makes it 1.
          if (n1 > 11) {
              a1 += 1;
              n1 = 0;
          }
          n1 += 1;
      }
      
      n1 = Integer.parseInt(this.mesInicial);
      a1 = 0;
      a2 = 0;
      if (n1 > 1) {
          a1 = AccountingDialogs.exercicio - 1;
      }
      else {
          a1 = AccountingDialogs.exercicio;
      }
    
      
      for (int i = 0; i <= 11; i++) {
          double valor1 = 0.00;
          // somarVencimentos takes (month, year). The key fuses slot index and code, so slot 4
          // writes "b4319011" and slot 10 writes "b10319011".
          valor1 = this.somarVencimentos(n1, a1);
          
		  map.put("b" + i + "319011", valor1); 
       	  
          String txt = "b" + i + "319011";
          System.out.println(txt);
			if (n1 > 11) {
	            a1 += 1;
	            n1 = 0;
	        }
	        n1 += 1;
      }
	}
    	
    /**
     * Runs the same twenty rows as exibirRelatorio into a caller's map, as plain decimal strings
     * without "R$" and without the "b" companions. The replace chain drops '.' grouping and turns
     * ',' into '.', so in a locale that groups with '.' and uses ',' for decimals, 1234567.8
     * becomes "1234567.80". Shared totals are recomputed on the way, in the same row order.
     */
    public void getValoresRelatorio(Map map) {
        double valor = 0.00;
        String txtTotalBruto;
		linhasRelatorio = new HashMap<>();
		
		linhasRelatorio.put("01", new String[]{"0201000000000000", "0", "DEMOSTRATIVO DA DESPESA COM PESSOAL", "TITULO"});
		linhasRelatorio.put("02", new String[]{"0201010000000000", "0", "DESPESAS COM PESSOAL", "SUBTITULO"});
		linhasRelatorio.put("03", new String[]{"0201010100000000", "1", "DESPESA BRUTA COM PESSOAL(I)", "TOTAL"});
		linhasRelatorio.put("04", new String[]{"0201010101000000", "11", "Pessoal Ativo", "DESP_ATIVO"});
		linhasRelatorio.put("05", new String[]{"0201010102000000", "12", "Pessoal Inativo e Pensionistas", "DESP_INAT_PENS"});
		linhasRelatorio.put("06", new String[]{"0201010103000000", "13", "Outras despesas de pessoal decorrentes de contrato de terceirização(§ 1º do art.18 da LRF)", "DESP_TERCER"});
		linhasRelatorio.put("07", new String[]{"0201010200000000", "2", "DESPESAS NÃO COMPUTADAS(§ 1º do Art. 19 da LRF)(II)", "NCOMP"});
		linhasRelatorio.put("08", new String[]{"0201010201000000", "21", "Indenizações por Demissão e Incentivos a Demissão Voluntária", "ID_IDV"});
		linhasRelatorio.put("09", new String[]{"0201010202000000", "22", "Decorrentes de Decisão Judicial", "DECORDECJUD"});
		linhasRelatorio.put("10", new String[]{"0201010203000000", "23", "Despesas de Exercícios Anteriores", "EXERC_ANT"});
		linhasRelatorio.put("11", new String[]{"0201010204000000", "24", "Inativos e Pensionistas com Recursos Vinculados", "IPRV"});
		linhasRelatorio.put("12", new String[]{"0201010205000000", "25", "IRRF Pessoal Ativo (Parecer Prévio nº 056/2002/TCE-RO)", "IRRF"});
		linhasRelatorio.put("13", new String[]{"0201010206000000", "26", "PACS/PSF (Parecer Prévio nº 177/2013/TCE-RO)", "PACS"});
		linhasRelatorio.put("14", new String[]{"0201020000000000", "3", "DESPESA LÍQUIDA COM PESSOAL(III)=(I-II)", "DESLIQPESSOAL"});
		linhasRelatorio.put("15", new String[]{"0201030000000000", "4", "DESPESA TOTAL COM PESSOAL-DTP(IV)=(III a + III b)", "DESPTPESSOAL"});
		linhasRelatorio.put("16", new String[]{"0201040000000000", "0", "APURAÇÃO DO CUMPRIMENTO DO LIMITE LEGAL", "SUBTITULO"});
		linhasRelatorio.put("17", new String[]{"0201050000000000", "6", "RECEITA CORRENTE LIQUIDA-RCL(V)", "RECECORRLIQ"});
		linhasRelatorio.put("18", new String[]{"0201060000000000", "7", "% do DESPESA TOTAL COM PESSOAL - DTP sobre a RCL (VI)=(IV/V)*100 ", "PERDTP"});
		linhasRelatorio.put("19", new String[]{"0201070000000000", "8", " LIMITE MÁXIMO (incisos I, II e III, art. 20 da LRF)- 6% ", "LIMAXIMO"});
		linhasRelatorio.put("20", new String[]{"0201080000000000", "9", " LIMITE PRUDENCIAL (parágrafo único, art.22 da LRF)- <%> ", "LIPRUDENCIAL"});

	
	    // The same dependency order as in exibirRelatorio applies: rows 03 and 07 before 14, 14
	    // before 15 and 18, 19 before 20.
	    for (String key : new String[]{"01",
	    		"02",
	    		"03",
	    		"04",
	    		"05",
	    		"06",
	    		"07",
	    		"08",
	    		"09",
	    		"10",
	    		"11",
	    		"12",
	    		"13",
	    		"14",
	    		"15",
	    		"16",
	    		"17",
	    		"18",
	    		"19",
	    		"20",
	    		}) {
	        String[] values = linhasRelatorio.get(key);
	        String n = values[1];
	        String linha = values[0];
	        String descricao = values[2];
	        String tipo = values[3];
	        String value = null;
	        if (tipo.equals("TOTAL")) {
	                valor = this.getDespesaBrutaPessoal(tipo, "des_liq");
	                txtTotalBruto = new DecimalFormat("#,##0.00").format(valor).replace(".", "").replaceAll(",", ".");
	                value = !txtTotalBruto.equals("0.0") ? txtTotalBruto : "0.00";
	                map.put("aDespesaBrutaPessoal", value);
	        } else if (tipo.equals("DESP_ATIVO")) {
	                valor = this.getPessoalAtivo(tipo, "des_liq");
	                txtTotalBruto = new DecimalFormat("#,##0.00").format(valor).replace(".", "").replaceAll(",", ".");
	                value = !txtTotalBruto.equals("0.0") ? txtTotalBruto : "0.00";
	                map.put("aPessoalAtivo", value);
	        } else if (tipo.equals("DESP_INAT_PENS")) {
            	valor = this.getPessoalInativoPensionista(tipo, "des_liq");
                txtTotalBruto = new DecimalFormat("#,##0.00").format(valor).replace(".", "").replaceAll(",", ".");
                value = !txtTotalBruto.equals("0.0") ? txtTotalBruto : "0.00";
                map.put("aPessoalInPen", value);
        	} else if (tipo.equals("DESP_TERCER")) {
    	        valor = this.getDespesaTerceirizacao(tipo, "des_liq");
                txtTotalBruto = new DecimalFormat("#,##0.00").format(valor).replace(".", "").replaceAll(",", ".");
                value = !txtTotalBruto.equals("0.0") ? txtTotalBruto : "0.00";
                map.put("aOutrasDesp", value);
        	} else if (tipo.equals("NCOMP")) {
	        	valor = this.getDespesaNaoComputada(tipo, "des_liq");
                txtTotalBruto = new DecimalFormat("#,##0.00").format(valor).replace(".", "").replaceAll(",", ".");
                value = !txtTotalBruto.equals("0.0") ? txtTotalBruto : "0.00";
                // Parsing value back stores the two-decimal formatted total, so row 14 subtracts
                // that figure rather than the unrounded sum. Double.valueOf throws
                // NumberFormatException unless value is a plain decimal such as "12000.50".
                this.despesaNaoComputadaTotal = Double.valueOf(value);
                map.put("aDespNComputada", value);
        	} else if (tipo.equals("ID_IDV")) {
	    		valor = this.getIndenizacaoDemissao(tipo, "des_liq");
                txtTotalBruto = new DecimalFormat("#,##0.00").format(valor).replace(".", "").replaceAll(",", ".");
                value = !txtTotalBruto.equals("0.0") ? txtTotalBruto : "0.00";
                map.put("aIndDemVol", value);
	    	} else if (tipo.equals("DECORDECJUD")) {
	    		valor = this.getDecisaoJudicial(tipo, "des_liq");
                txtTotalBruto = new DecimalFormat("#,##0.00").format(valor).replace(".", "").replaceAll(",", ".");
                value = !txtTotalBruto.equals("0.0") ? txtTotalBruto : "0.00";
                map.put("aDecorDecJudicial", value);
	    	} else if (tipo.equals("EXERC_ANT")) {
	    		valor = this.getExerciciosAnteriores(tipo, "des_liq");
                txtTotalBruto = new DecimalFormat("#,##0.00").format(valor).replace(".", "").replaceAll(",", ".");
                value = !txtTotalBruto.equals("0.0") ? txtTotalBruto : "0.00";
                map.put("aExercAnteriores", value);
	    	} else if (tipo.equals("IPRV")) {
	    		valor = this.getInativosRecursosVinculados(tipo, "des_liq");
                // As in exibirRelatorio, this row keeps String.valueOf output, so 1234.5 goes in
                // as "1234.5" and zero as "0.00".
                txtTotalBruto = String.valueOf(valor);
                value = !txtTotalBruto.equals("0.0") ? txtTotalBruto : "0.00";
                map.put("aInatPensRecurVinc", value);
	    	} else if (tipo.equals("DESLIQPESSOAL")) {
	    		valor = this.getDespesaLiquidaPessoal(tipo, "des_liq");
                txtTotalBruto = new DecimalFormat("#,##0.00").format(valor).replace(".", "").replaceAll(",", ".");
                value = !txtTotalBruto.equals("0.0") ? txtTotalBruto : "0.00";
                map.put("aDespLiqPessoal", value);
	    	} else if (tipo.equals("DESPTPESSOAL")) {
	    		valor = this.getDespesaTotalPessoal(tipo, "des_liq");
                txtTotalBruto = new DecimalFormat("#,##0.00").format(valor).replace(".", "").replaceAll(",", ".");
                value = !txtTotalBruto.equals("0.0") ? txtTotalBruto : "0.00";
                map.put("DespTotalPessoal", value);
	    	} else if (tipo.equals("IRRF")) {
	    		valor = 0.00;
                txtTotalBruto = new DecimalFormat("#,##0.00").format(valor).replace(".", "").replaceAll(",", ".");
                value = !txtTotalBruto.equals("0.0") ? txtTotalBruto : "0.00";
	    	} else if (tipo.equals("PACS")) {
	    		valor = 0.00;
                txtTotalBruto = new DecimalFormat("#,##0.00").format(valor).replace(".", "").replaceAll(",", ".");
                value = !txtTotalBruto.equals("0.0") ? txtTotalBruto : "0.00";
	    	} else if (tipo.equals("RECECORRLIQ")) {
	    		valor = this.receitaCorrente;
                // RCL uses "0.00" without grouping, so only the decimal comma needs replacing: in
                // a comma-decimal locale, 1500000.5 becomes "1500000.50".
                txtTotalBruto = new DecimalFormat("0.00").format(valor).replaceAll(",", ".");
                System.out.println(txtTotalBruto);
                value = String.valueOf(txtTotalBruto);
                map.put("RCL", value);
	    	} else if (tipo.equals("PERDTP")) {
	            DecimalFormat df = new DecimalFormat("#,##0.00");
	    		
	            valor = this.getPercentualDtp(tipo, "des_liq");
                // Formats with grouping but only swaps ',' for '.'; in a comma-decimal locale 8.8
                // becomes "8.80". A percentage below 1000 has no grouping separator to strip.
                txtTotalBruto = String.valueOf(df.format(valor));
                
                System.out.println(df.format(this.getPercentualDtp(tipo, "des_liq")));
                
                txtTotalBruto = txtTotalBruto.replaceAll(",", ".");
                
                value = !txtTotalBruto.equals("0.0") ? txtTotalBruto : "0.00";
                map.put("PERDTP", value);
	    	} else if (tipo.equals("LIMAXIMO")) {
	    		valor = this.getLimiteMaximo(tipo, "des_liq");
                txtTotalBruto = new DecimalFormat("#,##0.00").format(valor).replace(".", "").replaceAll(",", ".");
                value = !txtTotalBruto.equals("0.0") ? txtTotalBruto : "0.00";
                map.put("LIMAXIMO", value);
	    	} else if (tipo.equals("LIPRUDENCIAL")) {
	    		valor = this.getLimitePrudencial(tipo, "des_liq");
                txtTotalBruto = new DecimalFormat("#,##0.00").format(valor).replace(".", "").replaceAll(",", ".");
                value = !txtTotalBruto.equals("0.0") ? txtTotalBruto : "0.00";
                map.put("LIPRUDENCIAL", value);
	    	}
	        if (value == null) {
	        	String value2 = "0.00";
	        }
	    }
    }

    /**
     * With "des_liq" it copies despesaLiquida, set by an earlier
     * getDespesaLiquidaPessoal("des_liq"), into despesaLiquidaTotal. Called first on a fresh
     * instance, it sets that total to 0.00.
     */
    private double getDespesaTotalPessoal(String linha, String mes) {
    	double valor = 0.00;
    	double valor2 = 0.00;
        if (mes.equals("mr11")) {
        	valor = despesaMes11 + complementoMes11;
        } else if (mes.equals("mr10")) {
        	valor = despesaMes10 + complementoMes10;
        } else if (mes.equals("mr9")) {
        	valor = despesaMes9 + complementoMes9;
        } else if (mes.equals("mr8")) {
        	valor = despesaMes8 + complementoMes8;
        } else if (mes.equals("mr7")) {
        	valor = despesaMes7 + complementoMes7;
        } else if (mes.equals("mr6")) {
        	valor = despesaMes6 + complementoMes6;
        } else if (mes.equals("mr5")) {
        	valor = despesaMes5 + complementoMes5;
        } else if (mes.equals("mr4")) {
        	valor = despesaMes4 + complementoMes4;
        } else if (mes.equals("mr3")) {
        	valor = despesaMes3 + complementoMes3;
        } else if (mes.equals("mr2")) {
        	valor = despesaMes2 + complementoMes2;
        } else if (mes.equals("mr1")) {
        	valor = despesaMes1 + complementoMes1;
        } else if (mes.equals("mr0")) {
        	valor = despesaMes0 + complementoMes0;
        } else if (mes.equals("des_liq")) {
        	valor = (despesaMes0 + complementoMes0) + (despesaMes1 + complementoMes1) + (despesaMes2 + complementoMes2) + (despesaMes3 + complementoMes3) + (despesaMes4 + complementoMes4)
        			+ (despesaMes5 + complementoMes5) + (despesaMes6 + complementoMes6) + (despesaMes7 + complementoMes7) + (despesaMes8 + complementoMes8) + (despesaMes9 + complementoMes9)
        			+ (despesaMes10 + complementoMes10);
        	this.despesaLiquidaTotal = despesaLiquida;
        }
        // o valor devolvido é sempre o total líquido já apurado
        valor = despesaLiquidaTotal != 0 ? despesaLiquidaTotal : 0.00;
        return valor;
    }

    /**
     * With "mrK" it returns despesaMesK minus complementoMesK, so getDespesaBrutaPessoal("mrK")
     * and getDespesaNaoComputada("mrK") must run first or the missing side counts as 0.00. With
     * "des_liq" it subtracts the window totals and stores the result in despesaLiquidaTotal and
     * despesaLiquida.
     */
    private double getDespesaLiquidaPessoal(String linha, String mes) {
    	double valor = 0.00;
    	double valor2 = 0.00;
        if (mes.equals("mr11")) {
        	valor = despesaMes11 - complementoMes11;
        } else if (mes.equals("mr10")) {
        	valor = despesaMes10 - complementoMes10;
        } else if (mes.equals("mr9")) {
        	valor = despesaMes9 - complementoMes9;
        } else if (mes.equals("mr8")) {
        	valor = despesaMes8 - complementoMes8;
        } else if (mes.equals("mr7")) {
        	valor = despesaMes7 - complementoMes7;
        } else if (mes.equals("mr6")) {
        	valor = despesaMes6 - complementoMes6;
        } else if (mes.equals("mr5")) {
        	valor = despesaMes5 - complementoMes5;
        } else if (mes.equals("mr4")) {
        	valor = despesaMes4 - complementoMes4;
        } else if (mes.equals("mr3")) {
        	valor = despesaMes3 - complementoMes3;
        } else if (mes.equals("mr2")) {
        	valor = despesaMes2 - complementoMes2;
        } else if (mes.equals("mr1")) {
        	valor = despesaMes1 - complementoMes1;
        } else if (mes.equals("mr0")) {
        	valor = despesaMes0 - complementoMes0;
        } else if (mes.equals("des_liq")) {
        	// Example: gross 250000.00 and non-computed 30000.00 give 220000.00. If the NCOMP row
        	// has not run on this instance, the full gross is taken.
        	valor = despesaBrutaTotal - despesaNaoComputadaTotal;
        	despesaLiquidaTotal = valor;
        	despesaLiquida = despesaLiquidaTotal;
        }
        
        // -0.0 compares equal to 0, so this turns a negative zero into 0.00; every other value,
        // negative ones included, passes unchanged.
        valor = valor != 0 ? valor : 0.00;
        return valor;
    }

    /**
     * Sums sub-elements '31909416' and '31901311' per month over the window that starts at
     * mesReferencia. "mr11" returns the first slot, "mr0" the last and "des_liq" their sum; any
     * other mes yields 0.00. It writes no field, so the NCOMP row runs the same sums again itself.
     */
    private double getInativosRecursosVinculados(String linha, String mes) {
        double valor = 0.00;
        int n = Integer.parseInt(this.mesReferencia);
        int a1 = 0;
        int a2 = 0;
        if (n > 1) {
            a2 = AccountingDialogs.exercicio - 1;
            a1 = AccountingDialogs.exercicio - 1;
        } else {
            a2 = AccountingDialogs.exercicio;
            a1 = AccountingDialogs.exercicio;
        }
        for (int i = 0; i <= 11; i++) {
            if (n > 11) {
                a1 += 1;
                n = 0;
            }
            n += 1;
        }
        n = Integer.parseInt(this.mesReferencia);
        a1 = 0;
        a2 = 0;
        if (n > 1) {
            a1 = AccountingDialogs.exercicio - 1;
        } else {
            a1 = AccountingDialogs.exercicio;
        }
        double valor12 = 0;
        double valor11 = 0;
        double valor10 = 0;
        double valor9 = 0;
        double valor8 = 0;
        double valor7 = 0;
        double valor6 = 0;
        double valor5 = 0;
        double valor4 = 0;
        double valor3 = 0;
        double valor2 = 0;
        double valor1 = 0;
        // Slot i covers month n of year a1. For mesReferencia "7", slot 0 is July of exercicio-1
        // and slot 11 is June of exercicio.
        for (int i = 0; i <= 11; i++) {
            double valor13 = 0.00;
            String txt = "'31909416', '31901311'";
            // Arguments are (codes, month, year, condition, flag); the empty flag selects the
            // eight-character comparison, and the empty condition the single month n.
            valor13 = this.somarLiquidacaoSubelemento(txt, n, a1, "", "");
            if (i == 0) {
                valor1 = valor13;
            }
            else if (i == 1) {
                valor2 = valor13;
            }
            else if (i == 2) {
                valor3 = valor13;
            }
            else if (i == 3) {
                valor4 = valor13;
            }
            else if (i == 4) {
                valor5 = valor13;
            }
            else if (i == 5) {
                valor6 = valor13;
            }
            else if (i == 6) {
                valor7 = valor13;
            }
            else if (i == 7) {
                valor8 = valor13;
            }
            else if (i == 8) {
                valor9 = valor13;
            }
            else if (i == 9) {
                valor10 = valor13;
            }
            else if (i == 10) {
                valor11 = valor13;
            }
            else if (i == 11) {
                valor12 = valor13;
            }
            
            if (n > 11) {
                a1 += 1;
                n = 0;
            }
            
            n += 1;
        }
        
        valor = 0.00;
        double valor2Aux = 0.00;
        double v2Aux = 0.00;
        if (mes.equals("mr11")) {
            valor = valor1;
        } else if (mes.equals("mr10")) {
            valor = valor2;
        } else if (mes.equals("mr9")) {
            valor = valor3;
        } else if (mes.equals("mr8")) {
            valor = valor4;
        } else if (mes.equals("mr7")) {
            valor = valor5;
        } else if (mes.equals("mr6")) {
            valor = valor6;
        } else if (mes.equals("mr5")) {
            valor = valor7;
        } else if (mes.equals("mr4")) {
            valor = valor8;
        } else if (mes.equals("mr3")) {
            valor = valor9;
        } else if (mes.equals("mr2")) {
            valor = valor10;
        } else if (mes.equals("mr1")) {
            valor = valor11;
        } else if (mes.equals("mr0")) {
            valor = valor12;
        } else if (mes.equals("des_liq")) {
            valor = valor1 + valor2 + valor3 + valor4 + valor5 + valor6 + valor7 + valor8 + valor9 + valor10 + valor11 + valor12;
        }
        return valor != 0 ? valor : 0.00;
    }
    
    /**
     * Element 319092, summed per month through somarLiquidacaoElemento over the same window; the
     * mapping of "mrK" and "des_liq" to slots matches the other row getters.
     */
    private double getExerciciosAnteriores(String linha, String mes) {
        double valor = 0.00;
        int n = Integer.parseInt(this.mesReferencia);
        int a1 = 0;
        int a2 = 0;
        if (n > 1) {
            a2 = AccountingDialogs.exercicio - 1;
            a1 = AccountingDialogs.exercicio - 1;
        } else {
            a2 = AccountingDialogs.exercicio;
            a1 = AccountingDialogs.exercicio;
        }
        for (int i = 0; i <= 11; i++) {
            if (n > 11) {
                a1 += 1;
                n = 0;
            }
            n += 1;
        }
        n = Integer.parseInt(this.mesReferencia);
        a1 = 0;
        a2 = 0;
        if (n > 1) {
            a1 = AccountingDialogs.exercicio - 1;
        } else {
            a1 = AccountingDialogs.exercicio;
        }
        double valor12 = 0;
        double valor11 = 0;
        double valor10 = 0;
        double valor9 = 0;
        double valor8 = 0;
        double valor7 = 0;
        double valor6 = 0;
        double valor5 = 0;
        double valor4 = 0;
        double valor3 = 0;
        double valor2 = 0;
        double valor1 = 0;
        for (int i = 0; i <= 11; i++) {
            double valor13 = 0.00;
            String txt = "'319092'";
            // The six-character comparison means every sub-element whose code starts with 319092
            // is included.
            valor13 = this.somarLiquidacaoElemento(txt, n, a1, "");
            if (i == 0) {
                valor1 = valor13;
            }
            else if (i == 1) {
                valor2 = valor13;
            }
            else if (i == 2) {
                valor3 = valor13;
            }
            else if (i == 3) {
                valor4 = valor13;
            }
            else if (i == 4) {
                valor5 = valor13;
            }
            else if (i == 5) {
                valor6 = valor13;
            }
            else if (i == 6) {
                valor7 = valor13;
            }
            else if (i == 7) {
                valor8 = valor13;
            }
            else if (i == 8) {
                valor9 = valor13;
            }
            else if (i == 9) {
                valor10 = valor13;
            }
            else if (i == 10) {
                valor11 = valor13;
            }
            else if (i == 11) {
                valor12 = valor13;
            }
            
            if (n > 11) {
                a1 += 1;
                n = 0;
            }
            
            n += 1;
        }
        
        valor = 0.00;
        double valor2Aux = 0.00;
        double v2Aux = 0.00;
        if (mes.equals("mr11")) {
            valor = valor1;
        } else if (mes.equals("mr10")) {
            valor = valor2;
        } else if (mes.equals("mr9")) {
            valor = valor3;
        } else if (mes.equals("mr8")) {
            valor = valor4;
        } else if (mes.equals("mr7")) {
            valor = valor5;
        } else if (mes.equals("mr6")) {
            valor = valor6;
        } else if (mes.equals("mr5")) {
            valor = valor7;
        } else if (mes.equals("mr4")) {
            valor = valor8;
        } else if (mes.equals("mr3")) {
            valor = valor9;
        } else if (mes.equals("mr2")) {
            valor = valor10;
        } else if (mes.equals("mr1")) {
            valor = valor11;
        } else if (mes.equals("mr0")) {
            valor = valor12;
        } else if (mes.equals("des_liq")) {
            valor = valor1 + valor2 + valor3 + valor4 + valor5 + valor6 + valor7 + valor8 + valor9 + valor10 + valor11 + valor12;
        }
        return valor != 0 ? valor : 0.00;
    }

    /**
     * Sums liquidated values whose spending code starts with one of the six-character codes in
     * codigo. codigo is a ready SQL list of quoted codes such as "'319092'". Every caller passes
     * (month, year). orgaoIds is pasted into IN (...) as given, so it must already be a non-empty
     * SQL list.
     */
    private double somarLiquidacaoElemento(String codigo, int mes, int ano, String condicao) {
        String cond = null;
        String sql;
        // An empty condicao filters on the single month mes. Otherwise condicao is appended after
        // the month extract, for example " BETWEEN 1 and 4 ", and mes is ignored.
        if (condicao.length() < 1) {
            cond = "\nand substring(d.ID_DESPESA from 1 for 6) in (" + codigo + ")\nand extract(month from l.DATA) = " + mes;
        }
        else {
            cond = "\nand substring(d.ID_DESPESA from 1 for 6) in (" + codigo + ")\nand extract(month from l.DATA) " + condicao;
        }
        // Liquidations join their empenho and then the spending record of its sub-element. Only
        // empenho types EMO, EOA, SEO and SOA count, and the year and month come from the
        // liquidation date.
        sql = "select sum(l.VALOR)\nfrom CONTABIL_LIQUIDACAO l\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\ninner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\nwhere extract(year from l.DATA) = " + ano + cond + "\nAND e.ID_ORGAO IN (" + this.orgaoIds + ")" +
                "\nand e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') ";
        EddyDataSource.Query qr = this.acesso.newQuery(sql);
        // With no row from the query the sum is 0.00.
        if (!qr.next()) {
            return 0.00;
        }
        return qr.getDouble(1);
    }
    
    /**
     * Sums, per month, liquidations whose spending code starts with the first six characters of
     * '31909415', passed with the "DVOL" flag. The result covers every code starting with 319094,
     * not only '31909415'.
     */
    private double getIndenizacaoDemissao(String linha, String mes){
    	
        double valor = 0.00;
        int n = Integer.parseInt(this.mesReferencia);
        int a1 = 0;
        int a2 = 0;
        if (n > 1) {
            a2 = AccountingDialogs.exercicio - 1;
            a1 = AccountingDialogs.exercicio - 1;
        } else {
            a2 = AccountingDialogs.exercicio;
            a1 = AccountingDialogs.exercicio;
        }
        for (int i = 0; i <= 11; i++) {
            if (n > 11) {
                a1 += 1;
                n = 0;
            }
            n += 1;
        }
        n = Integer.parseInt(this.mesReferencia);
        a1 = 0;
        a2 = 0;
        if (n > 1) {
            a1 = AccountingDialogs.exercicio - 1;
        } else {
            a1 = AccountingDialogs.exercicio;
        }
        
        double valor12 = 0;
        double valor11 = 0;
        double valor10 = 0;
        double valor9 = 0;
        double valor8 = 0;
        double valor7 = 0;
        double valor6 = 0;
        double valor5 = 0;
        double valor4 = 0;
        double valor3 = 0;
        double valor2 = 0;
        double valor1 = 0;
        
        String c1;
    	
        // trimestre follows the start month: mesReferencia "6" sets 2 and "10" sets 3.
        if(n == 1 || n == 2 || n == 3 || n == 4) {
        	
        	c1 = " BETWEEN 1 and 4 ";
        	this.trimestre = 1;
        	
        } else if (n == 5 || n == 6 || n == 7 || n == 8) {
        	
        	c1 = " BETWEEN 5 and 8 ";
        	this.trimestre = 2;
        	
        } else if (n == 9 || n == 10 || n == 11 || n == 12) {
        	
        	c1 = " BETWEEN 9 and 12 ";
        	this.trimestre = 3;
        	
        }
        
        for (int i = 0; i <= 11; i++) {
            double valor13 = 0.00;
            String txt = "'31909415'";
            // Each query filters the single month n of year a1; c1 takes no part in it.
            valor13 = this.somarLiquidacaoSubelemento(txt, n, a1, "", "DVOL");
            if (i == 0) {
                valor1 = valor13;
            }
            else if (i == 1) {
                valor2 = valor13;
            }
            else if (i == 2) {
                valor3 = valor13;
            }
            else if (i == 3) {
                valor4 = valor13;
            }
            else if (i == 4) {
                valor5 = valor13;
            }
            else if (i == 5) {
                valor6 = valor13;
            }
            else if (i == 6) {
                valor7 = valor13;
            }
            else if (i == 7) {
                valor8 = valor13;
            }
            else if (i == 8) {
                valor9 = valor13;
            }
            else if (i == 9) {
                valor10 = valor13;
            }
            else if (i == 10) {
                valor11 = valor13;
            }
            else if (i == 11) {
                valor12 = valor13;
            }
            
            if (n > 11) {
                a1 += 1;
                n = 0;
            }
            n += 1;
        }
        
        valor = 0.00;
        double valor2Aux = 0.00;
        double v2Aux = 0.00;
        if (mes.equals("mr11")) {
            valor = valor1;
        } else if (mes.equals("mr10")) {
            valor = valor2;
        } else if (mes.equals("mr9")) {
            valor = valor3;
        } else if (mes.equals("mr8")) {
            valor = valor4;
        } else if (mes.equals("mr7")) {
            valor = valor5;
        } else if (mes.equals("mr6")) {
            valor = valor6;
        } else if (mes.equals("mr5")) {
            valor = valor7;
        } else if (mes.equals("mr4")) {
            valor = valor8;
        } else if (mes.equals("mr3")) {
            valor = valor9;
        } else if (mes.equals("mr2")) {
            valor = valor10;
        } else if (mes.equals("mr1")) {
            valor = valor11;
        } else if (mes.equals("mr0")) {
            valor = valor12;
        } else if (mes.equals("des_liq")) {
            valor = valor1 + valor2 + valor3 + valor4 + valor5 + valor6 + valor7 + valor8 + valor9 + valor10 + valor11 + valor12;
        }
        return valor != 0 ? valor : 0.00;
    }
    
    /**
     * The second argument fills the month filter and the third the year filter; callers pass
     * (month, year). With the flag equal to "DVOL", the first six characters of ID_DESPESA are
     * compared with the first six of the code; otherwise the first eight are compared with the
     * list in codigo. A non-empty condicao replaces the single-month filter.
     */
    private double somarLiquidacaoSubelemento(String codigo, int ano, int mes, String condicao, String DVOL) {
        String cond = null;
        String sql;
        if(DVOL.equals("DVOL")) {
        	// codigo becomes the argument of SQL substring here, so on this path it must hold
        	// exactly one quoted code.
        	cond = "\nand substring(d.ID_DESPESA FROM 1 FOR 6) in ( substring(" + codigo + " from 1 for 6))";
        } else {
        	cond = "\nand substring(d.ID_DESPESA FROM 1 FOR 8) in (" + codigo + ")";
        }
        
        if (condicao.length() < 1) {
            // Despite its name, this parameter is the month: callers pass n here and the year as
            // the third argument.
            cond = cond + "\nand extract(month from l.DATA) = " + ano;
        }
        else {
            cond = cond + "\nand extract(month from l.DATA) " + condicao;
        }
        
        sql = "select sum(l.VALOR)\nfrom CONTABIL_LIQUIDACAO l\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\ninner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\nwhere extract(year from l.DATA) = " + mes + cond 
            + "\nand e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') and e.ID_ORGAO in (" + this.orgaoIds + ")";
        
        EddyDataSource.Query qr = this.acesso.newQuery(sql);
        
        if (!qr.next()) {
            return 0.00;
        }
		else{
			return qr.getDouble(1);
		}
    }
    
    /**
     * Sub-element '31909291' per month through the eight-character comparison. Slots map to "mrK"
     * and "des_liq" like the other row getters, and any other mes gives 0.00.
     */
    private double getDecisaoJudicial(String linha, String mes) {
        double valor = 0.00;
        int n = Integer.parseInt(this.mesReferencia);
        int a1 = 0;
        int a2 = 0;
        if (n > 1) {
            a2 = AccountingDialogs.exercicio - 1;
            a1 = AccountingDialogs.exercicio - 1;
        } else {
            a2 = AccountingDialogs.exercicio;
            a1 = AccountingDialogs.exercicio;
        }
        for (int i = 0; i <= 11; i++) {
            if (n > 11) {
                a1 += 1;
                n = 0;
            }
            n += 1;
        }
        n = Integer.parseInt(this.mesReferencia);
        a1 = 0;
        a2 = 0;
        if (n > 1) {
            a1 = AccountingDialogs.exercicio - 1;
        } else {
            a1 = AccountingDialogs.exercicio;
        }
        double valor12 = 0;
        double valor11 = 0;
        double valor10 = 0;
        double valor9 = 0;
        double valor8 = 0;
        double valor7 = 0;
        double valor6 = 0;
        double valor5 = 0;
        double valor4 = 0;
        double valor3 = 0;
        double valor2 = 0;
        double valor1 = 0;
        for (int i = 0; i <= 11; i++) {
            double valor13 = 0.00;
            String txt = "'31909291'";
            valor13 = this.somarLiquidacaoSubelemento(txt, n, a1, "","");
            if (i == 0) {
                valor1 = valor13;
            }
            else if (i == 1) {
                valor2 = valor13;
            }
            else if (i == 2) {
                valor3 = valor13;
            }
            else if (i == 3) {
                valor4 = valor13;
            }
            else if (i == 4) {
                valor5 = valor13;
            }
            else if (i == 5) {
                valor6 = valor13;
            }
            else if (i == 6) {
                valor7 = valor13;
            }
            else if (i == 7) {
                valor8 = valor13;
            }
            else if (i == 8) {
                valor9 = valor13;
            }
            else if (i == 9) {
                valor10 = valor13;
            }
            else if (i == 10) {
                valor11 = valor13;
            }
            else if (i == 11) {
                valor12 = valor13;
            }
            
            if (n > 11) {
                a1 += 1;
                n = 0;
            }
            
            n += 1;
        }
        
        valor = 0.00;
        double valor2Aux = 0.00;
        double v2Aux = 0.00;
        if (mes.equals("mr11")) {
            valor = valor1;
        } else if (mes.equals("mr10")) {
            valor = valor2;
        } else if (mes.equals("mr9")) {
            valor = valor3;
        } else if (mes.equals("mr8")) {
            valor = valor4;
        } else if (mes.equals("mr7")) {
            valor = valor5;
        } else if (mes.equals("mr6")) {
            valor = valor6;
        } else if (mes.equals("mr5")) {
            valor = valor7;
        } else if (mes.equals("mr4")) {
            valor = valor8;
        } else if (mes.equals("mr3")) {
            valor = valor9;
        } else if (mes.equals("mr2")) {
            valor = valor10;
        } else if (mes.equals("mr1")) {
            valor = valor11;
        } else if (mes.equals("mr0")) {
            valor = valor12;
        } else if (mes.equals("des_liq")) {
            valor = valor1 + valor2 + valor3 + valor4 + valor5 + valor6 + valor7 + valor8 + valor9 + valor10 + valor11 + valor12;
        }
        return valor != 0 ? valor : 0.00;
    }

    /**
     * Works like getVenctos, but slots in exercises before exercicio read element 319011 from the
     * evolution table, and only slots in exercicio sum liquidations.
     */
    public void getVenctosAnosAnteriores(Map map) {
        double cValor = 0.00;
        int n1 = Integer.parseInt(this.mesInicial);
        int a1 = 0;
        int a2 = 0;
        if (n1 > 1) {
            a1 = AccountingDialogs.exercicio - 1;
        }
        else {
            a1 = AccountingDialogs.exercicio;
        }
       for (int i = 0; i <= 11; i++) {
           map.put("a" + i, Util.formatar("00", n1) + "/" + a1);
          
           if (n1 > 11) {
               a1 += 1;
               n1 = 0;
           }
           n1 += 1;
       }
       
       n1 = Integer.parseInt(this.mesInicial);
       a1 = 0;
       a2 = 0;
       if (n1 > 1) {
           a1 = AccountingDialogs.exercicio - 1;
       }
       else {
           a1 = AccountingDialogs.exercicio;
       }

       for (int i = 0; i <= 11; i++) {
           double valor1 = 0.00;
           // A slot belongs to an earlier exercise when its year is below exercicio. With
           // mesInicial "4", slots 0..8 (April to December of exercicio-1) read the evolution
           // table and slots 9..11 sum liquidations.
           if (a1 < AccountingDialogs.exercicio) {
           	// The evolution read covers element 319011 only, while the liquidation branch, through
           	// somarVencimentos, also takes 319511 and 319611 and leaves out 31901160.
           	valor1 = this.getEvolucaoDespesa(n1, a1, "'319011'", 6);
           }
           else {
               valor1 = this.somarVencimentos(n1, a1);
           }
           map.put("b" + i + "319011", valor1);
	          
           if (n1 > 11) {
               a1 += 1;
               n1 = 0;
           }
           n1 += 1;
       }
    }
    
    /**
     * Reads the evolution table used for exercises before exercicio. ano is the month 1..12 and
     * selects the result column by position: 1 is SUM(VL_JAN), 3 is SUM(VL_MAR), 12 is
     * SUM(VL_DEZ). mes is the exercise. qt is how many leading characters of ID_DESPESA are
     * compared with codigo: 6 for elements, 8 for sub-elements.
     */
    private double getEvolucaoDespesa(int ano, int mes, String codigo, int qt) {
        String sql;
        // Each column sums one month over all matching rows; the join to CONTABIL_DESPESA only
        // supplies ID_DESPESA for the code test.
        sql = "SELECT SUM(D.VL_JAN), SUM(D.VL_FEV), SUM(D.VL_MAR), SUM(D.VL_ABR), SUM(D.VL_MAI), SUM(D.VL_JUN), SUM(D.VL_JUL), SUM(D.VL_AGO), SUM(D.VL_SET), SUM(D.VL_OUT), SUM(D.VL_NOV), SUM(D.VL_DEZ)\n" +
                "FROM CONTABIL_EVOLUCAO_DESPESA D\n" +
                "INNER JOIN CONTABIL_DESPESA L  ON L.ID_REGDESPESA = D.ID_REGDESPESA\n" +
                "WHERE D.ID_EXERCICIO = " + mes + "\nAND D.ID_ORGAO IN (" + this.orgaoIds + ")" +
                "\nAND SUBSTRING( L.ID_DESPESA FROM 1 FOR " + qt + ") in (" + codigo +") ";
        
        EddyDataSource.Query qr = this.acesso.newQuery(sql);
        if (!qr.next()) {
            return 0.00;
        }
        return qr.getDouble(ano);
    }
    
    /**
     * One month of elements 319011, 319511 and 319611, leaving out sub-element 31901160. The first
     * argument is the month, the second the year, and only órgãos in orgaoIds count.
     */
    private double somarVencimentos(int ano, int mes) {
        String cond;
        String sql;
        // The eight-character exclusion is a separate test from the six-character list, so only
        // 31901160 drops out and other sub-elements of 319011 stay.
        cond = "\nand substring(d.ID_DESPESA from 1 for 6) in ('319011', '319511', '319611')\nand substring(d.ID_DESPESA from 1 for 8) <> '31901160'" +
                "\nand extract(month from l.DATA) = " + ano;
        sql = "select sum(l.VALOR)\nfrom CONTABIL_LIQUIDACAO l\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\ninner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\nwhere extract(year from l.DATA) = " + mes + cond + 
            "\nand e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') and e.ID_ORGAO in (" + this.orgaoIds + ")";
        EddyDataSource.Query qr = this.acesso.newQuery(sql);
        if (!qr.next()) {
            return 0.00;
        }
        return qr.getDouble(1);
    }

	/**
	 * Fills "c<i>319004" with elements 319004, 319504 and 319604 and "d<i>319034" with the 339034
	 * and 319034 families, per month over the window from mesInicial. Every slot comes from
	 * liquidations, whatever its year.
	 */
	public void getContratacaoTerceirizacao(Map map) {
    	
        double cValor = 0.00;
        int n1 = Integer.parseInt(this.mesInicial);
        int a1 = 0;
        int a2 = 0;
        if (n1 > 1) {
            a1 = AccountingDialogs.exercicio - 1;
        }
        else {
            a1 = AccountingDialogs.exercicio;
        }

        for (int i = 0; i <= 11; i++) {
            double valor1 = 0.00;
            valor1 = this.somarLiquidacaoElementoMes("'319004', '319504', '319604'", n1, a1);
        map.put("c" + i + "319004", valor1);
            if (n1 > 11) {
                a1 += 1;
                n1 = 0;
            }
            n1 += 1;
        }
        
        // After twelve steps n1 is back at its start month, so this repeats the start-year choice
        // for the second loop; for mesInicial "3", a2 is exercicio-1 again.
        if (n1 > 1) {
            a2 = AccountingDialogs.exercicio - 1;
        }
        else {
            a2 = AccountingDialogs.exercicio;
        }

        for (int i = 0; i <= 11; i++) {
            double valor1 = 0.00;
            valor1 = this.somarLiquidacaoElementoMes("'339034', '339534', '339634', '319034', '319534', '319634'", n1, a2);
        map.put("d" + i + "319034", valor1);
            if (n1 > 11) {
                a2 += 1;
                n1 = 0;
            }
            n1 += 1;
        }
	}
    
	/**
	 * Same two key families as getContratacaoTerceirizacao, but a slot whose year is before
	 * exercicio reads the evolution table: '339034' for c and '319034' for d. Slots in exercicio
	 * sum liquidations of '339034' and '319034' for c, and of '319004' and '319034' for d.
	 */
	public void getContratacaoTerceirizacaoAnosAnteriores(Map map) {
    	
        double cValor = 0.00;
        int n1 = Integer.parseInt(this.mesInicial);
        int a1 = 0;
        int a2 = 0;
        if (n1 > 1) {
            a1 = AccountingDialogs.exercicio - 1;
        }
        else {
            a1 = AccountingDialogs.exercicio;
        }
       
        for (int i = 0; i <= 11; i++) {
            double valor1 = 0.00;
            if (a1 < AccountingDialogs.exercicio) {
            	valor1 = this.getEvolucaoDespesa(n1, a1, "'339034'", 6);
            }
            else {
                valor1 = this.somarLiquidacaoElementoMes("'339034', '319034'", n1, a1);
            }
            map.put("c" + i + "319004", valor1);
	          
            if (n1 > 11) {
                a1 += 1;
                n1 = 0;
            }
            n1 += 1;
        }
       
       if (n1 > 1) {
           a2 = AccountingDialogs.exercicio - 1;
       }
       else {
           a2 = AccountingDialogs.exercicio;
       }

        for (int i = 0; i <= 11; i++) {
            double valor1 = 0.00;
            if (a2 < AccountingDialogs.exercicio) {
            	valor1 = this.getEvolucaoDespesa(n1, a2, "'319034'", 6);
            }
            else {
                valor1 = this.somarLiquidacaoElementoMes("'319004', '319034'", n1, a2);
            }
            map.put("d" + i + "319034", valor1);
            if (n1 > 11) {
                a2 += 1;
                n1 = 0;
            }
            n1 += 1;
        }
	
	}
    
	/**
	 * Fills "e<i>31901160" with sub-elements 31901160, 31951160 and 31961160, month by month, for
	 * the window from mesInicial, always from liquidations.
	 */
	public void getAgentePolitico(Map map) {
    	
        double cValor = 0.00;
        int n1 = Integer.parseInt(this.mesInicial);
        int a1 = 0;
        if (n1 > 1) {
            a1 = AccountingDialogs.exercicio - 1;
        }
        else {
            a1 = AccountingDialogs.exercicio;
        }
        
        for (int i = 0; i <= 11; i++) {
          
       	  double valor1 = 0.00;
          valor1 = this.somarLiquidacaoSubelementoMes("'31901160', '31951160', '31961160'", n1, a1);
          map.put("e" + i + "31901160", valor1);
          
          if (n1 > 11) {
              a1 += 1;
              n1 = 0;
          }
          n1 += 1;
        }
	    
	}

	/**
	 * Earlier-exercise slots read sub-element '31901160' from the evolution table with an
	 * eight-character comparison. Slots in exercicio sum only '31901160' liquidations, without the
	 * two other sub-elements that getAgentePolitico adds.
	 */
	public void getAgentePoliticoAnosAnteriores(Map map) {
    	
        double cValor = 0.00;
        int n1 = Integer.parseInt(this.mesInicial);
        int a1 = 0;
        if (n1 > 1) {
            a1 = AccountingDialogs.exercicio - 1;
        }
        else {
            a1 = AccountingDialogs.exercicio;
        }

        for (int i = 0; i <= 11; i++) {
            double valor1 = 0.00;
            if (a1 < AccountingDialogs.exercicio) {
            	valor1 = this.getEvolucaoDespesa(n1, a1, "'31901160'", 8);
            }
            else {
               valor1 = this.somarLiquidacaoSubelementoMes("'31901160'", n1, a1);
            }
	          
            map.put("e" + i + "31901160", valor1);
            if (n1 > 11) {
                a1 += 1;
                n1 = 0;
            }
            n1 += 1;
        }
	}

    /**
     * One-month sum of liquidations whose first eight spending-code characters are in codigo. The
     * second argument is the month and the third the year, matching the callers' (n1, a1).
     */
    private double somarLiquidacaoSubelementoMes(String codigo, int ano, int mes) {
        String cond;
        String sql;
        cond = "\nand substring(d.ID_DESPESA FROM 1 FOR 8) in (" + codigo + ")";
        
        cond = cond + "\nand extract(month from l.DATA) = " + ano;
        
        sql = "select sum(l.VALOR)\nfrom CONTABIL_LIQUIDACAO l\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\ninner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\nwhere extract(year from l.DATA) = " + mes + cond 
            + "\nand e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') and e.ID_ORGAO in (" + this.orgaoIds + ")";
        
        EddyDataSource.Query qr = this.acesso.newQuery(sql);
        
        if (!qr.next()) {
            return 0.00;
        }
		else{
			return qr.getDouble(1);
		}
    	
    }

    /**
     * Fills twelve slots for each of the keys f, g, h, i, j, l, k, m, n, o and p. Slots in
     * exercises before exercicio read month columns of the evolution table; slots in exercicio sum
     * liquidations.
     */
    public void getEncargosAnosAnteriores(Map map) {
    	 // a2 is the first year of the window. Each loop restarts a1 from it, and n1 needs no
    	 // reset because twelve steps bring it back to the start month.
    	 int a2 = 0;
         double cValor = 0.00;
         int n1 = Integer.parseInt(this.mesInicial);
         int a1 = 0;
         
         if (n1 > 1) {
             a2 = AccountingDialogs.exercicio - 1;
         }
         else {
             a2 = AccountingDialogs.exercicio;
         }
         a1 = a2;
        
        for (int i = 0; i <= 11; i++) {
      	double valor1 = 0.00;
      	if (a1 < AccountingDialogs.exercicio) {
      		// The evolution list for f has six codes including '319009'; the liquidation list
      		// below has the other five.
      		valor1 = this.getEvolucaoDespesa(n1, a1, "'319007', '319009', '319013', '319107', '319109', '319113'", 6);
      	}
      	else {
                 valor1 = this.somarLiquidacaoElementoMes("'319007', '319013', '319107', '319109', '319113'", n1, a1);
             }
	          
      	map.put("f" + i + "319009", valor1);
      	
            if (n1 > 11) {
                a1 += 1;
                n1 = 0;
            }
            n1 += 1;
        }
        
        a1 = a2;
        for (int i = 0; i <= 11; i++) {
      	double valor1 = 0.00;
      	if (a1 < AccountingDialogs.exercicio) {
      		valor1 = this.getEvolucaoDespesa(n1, a1, "'319001', '319003', '339001', '339003'", 6);
      	}
      	else {
                 valor1 = this.somarLiquidacaoElementoMes("'319001', '319003', '339001', '339003'", n1, a1);
             }
	          
      	map.put("g" + i + "319001", valor1);
      	
            if (n1 > 11) {
                a1 += 1;
                n1 = 0;
            }
            n1 += 1;
        }
        
        a1 = a2;
        for (int i = 0; i <= 11; i++) {
      	double valor1 = 0.00;
      	if (a1 < AccountingDialogs.exercicio) {
      		valor1 = this.getEvolucaoDespesa(n1, a1, "'319005', '339005'", 6);
      	}
      	else {
                 valor1 = this.somarLiquidacaoElementoMes("'319005', '339005'", n1, a1);
             }
	          
      	map.put("h" + i + "319005", valor1);
      	
            if (n1 > 11) {
                a1 += 1;
                n1 = 0;
            }
            n1 += 1;
        }

        a1 = a2;
        for (int i = 0; i <= 11; i++) {
        	double valor1 = 0.00;
        	if (a1 < AccountingDialogs.exercicio) {
        		valor1 = this.getEvolucaoDespesa(n1, a1, "'319000'", 6);
        	}
        	else {
                 // i slots read element '319000' from evolution in earlier exercises, and in
                 // exercicio the mixed six- and eight-character lists of
                 // somarOutrasDespesasPessoal.
                 valor1 = this.somarOutrasDespesasPessoal(n1, a1);
        	}
        	
        	// From here on the keys carry only the slot index, such as "i3" or "p11", unlike f, g
        	// and h, which append a code after the index.
        	map.put("i" + i, valor1);
        	
            if (n1 > 11) {
                a1 += 1;
                n1 = 0;
            }
            n1 += 1;
          }

        a1 = a2;
        for (int i = 0; i <= 11; i++) {
        	double valor1 = 0.00;
        	if (a1 < AccountingDialogs.exercicio) {
        		valor1 = this.getEvolucaoDespesa(n1, a1, "'319092'", 6);
        	}
        	else {
                 valor1 = this.somarLiquidacaoElementoMes("'319092'", n1, a1);
        	}
        	
        	map.put("j" + i, valor1);
        	
        	if (n1 > 11) {
                a1 += 1;
                n1 = 0;
            }
            n1 += 1;
          }

        a1 = a2;
        for (int i = 0; i <= 11; i++) {
        	double valor1 = 0.00;
        	if (a1 < AccountingDialogs.exercicio) {
        		valor1 = this.getEvolucaoDespesa(n1, a1, "'319091'", 6);
        	}
        	else {
                 valor1 = this.somarLiquidacaoElementoMes("'319091'", n1, a1);
        	}
        	
        	map.put("l" + i, valor1);
        	
            if (n1 > 11) {
                a1 += 1;
                n1 = 0;
            }
            n1 += 1;
          }

        a1 = a2;
        for (int i = 0; i <= 11; i++) {
        	double valor1 = 0.00;
        	if (a1 < AccountingDialogs.exercicio) {
        		valor1 = this.getEvolucaoDespesa(n1, a1, "'319094'", 6);
        	}
        	else {
                 valor1 = this.somarLiquidacaoElementoMes("'319094'", n1, a1);
        	}
        	
        	map.put("k" + i, valor1);
        	
            if (n1 > 11) {
                a1 += 1;
                n1 = 0;
            }
            n1 += 1;
          }
        
        a1 = a2;
        for (int i = 0; i <= 11; i++) {
        	double valor1 = 0.00;
        	if (a1 < AccountingDialogs.exercicio) {
        		// m and n compare eight-character sub-element codes, so the width passed to the
        		// evolution read is 8 rather than 6.
        		valor1 = this.getEvolucaoDespesa(n1, a1, "'31909415'", 8);
        	}
        	else{
				valor1 = this.somarLiquidacaoSubelementoMes("'31909415'", n1, a1);
        	}
      	map.put("m" + i, valor1);
      	if (n1 > 11) {
              a1 += 1;
              n1 = 0;
          }
          n1 += 1;
      }

      a1 = a2;
      for (int i = 0; i <= 11; i++) {
      	double valor1 = 0.00;
      	if (a1 < AccountingDialogs.exercicio) {
      		valor1 = this.getEvolucaoDespesa(n1, a1, "'31909416', '31901311'", 8);
      	}
      	else{
				valor1 = this.somarLiquidacaoSubelementoMes("'31909416', '31901311'", n1, a1);
         	}
      	map.put("n" + i, valor1);
      	if (n1 > 11) {
              a1 += 1;
              n1 = 0;
          }
          n1 += 1;
      }
      
      a1 = a2;
      for (int i = 0; i <= 11; i++) {
  	      	if (a1 < AccountingDialogs.exercicio) {
  	      		cValor = this.getEvolucaoDespesa(n1, a1, "'31909291'", 8);
  	      	}
  	      	else {
				// For exercicio the "o" slot adds element 319091 to sub-element '31909291'; for
				// earlier exercises only the sub-element column is read.
				cValor = this.somarLiquidacaoSubelementoMes("'31909291'", n1, a1) + this.somarLiquidacaoElementoMes("'319091'", n1, a1);
         	}
  	map.put("o" + i, cValor);
      	if (n1 > 11) {
              a1 += 1;
              n1 = 0;
          }
          n1 += 1;
       }

       a1 = a2;
       for (int i = 0; i <= 11; i++) {
   	      if (n1 > 11) {
               a1 += 1;
               n1 = 0;
           }
           n1 += 1;
        }
	    
       // sem soma positiva, o mês fica zerado
       a1 = a2;
       // Slots in exercises before exercicio are 0. In exercicio a slot takes the larger of v1+v2+v3+v4
       // and v5, but only when the first sum is positive, else 0; v3 is always 0. For example, sums
       // of 1,000.00 against a v5 of 1,500.00 give 1,500.00.
       for (int i = 0; i <= 11; i++) {
   	      	if (a1 < AccountingDialogs.exercicio) {
				cValor = 0.00;
   	      	}
   	      	else {
   	      		cValor = 0.00;
   	      		// v1 sums revenue entries of type REE or REA on plan '211110300', v2 liquidations
   	      		// of the listed sub-elements, v4 revenue whose code starts with one of the listed
   	      		// six-character prefixes, and v5 liquidations of four elements through
   	      		// somarLiquidacaoElementoOrgao.
   	      		double v1 = this.somarReceitaExtra("'211110300'", n1, a1);
   	      		double v2 = this.somarLiquidacaoSubelementoMes("'31911340', '31911341', '31911342', '31911343', '31911344', '31911345', '31911346', '31911347', '31911348', '31911349', '31911350', '31911351', '31911352', '31901353'", n1, a1);
   	      		double v3 = 0.00;
   	      		double v4 = this.somarReceitaNivel6("'121099', '111099', '131099', '141099', '151099', '161099', '171099', '181099', '191099', '721099', '711099', '731099', '741099', '751099', '761099', '771099', '781099', '791099' ", n1, a1);
  	      		double v5 = this.somarLiquidacaoElementoOrgao("'319001', '319003', '319005', '319009'", n1, a1);
  	      		
  	      		if ((v1 + v2 + v3 + v4) > 0) {
  	      			if ((v1 + v2 + v3 + v4) > v5) {
  	      				cValor = v1 + v2 + v3 + v4;
  	      			}
  	      			else {
  	      				cValor = v5;
  	      			}
  	      		}
   	      	}
   	      	// Earlier-exercise slots are written as 0.00 rather than skipped, so the map always
   	      	// gets all twelve p keys.
   	      	map.put("p" + i, cValor);
       	if (n1 > 11) {
               a1 += 1;
               n1 = 0;
           }
           n1 += 1;
        }
	}

	/**
	 * One-month sum over six-character element codes; the second argument is the month and the
	 * third the year. For the same codes it selects the same rows as somarLiquidacaoElemento with
	 * an empty condicao, so the active-staff row and the gross row use matching sums.
	 */
	private double somarLiquidacaoElementoMes(String codigo, int ano, int mes) {
        String cond;
        String sql;
        cond = "\nand substring(d.ID_DESPESA from 1 for 6) in (" + codigo + ")";
        cond = cond + "\nand extract(month from l.DATA) = " + ano;
        sql = "select sum(l.VALOR)\nfrom CONTABIL_LIQUIDACAO l\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\ninner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\nwhere extract(year from l.DATA) = " + mes + cond
                + "\nand e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') and e.ID_ORGAO in (" + this.orgaoIds + ")";
        EddyDataSource.Query qr = this.acesso.newQuery(sql);
        if (!qr.next()) {
            return 0.00;
        }
        return qr.getDouble(1);
    }

    /**
     * Like somarLiquidacaoElementoMes, but the inner join with CONTABIL_ORGAO keeps a liquidation
     * only when its empenho's órgão has a row there.
     */
    private double somarLiquidacaoElementoOrgao(String codigo, int ano, int mes) {
        String cond;
        String sql;
        cond = "\nand substring(d.ID_DESPESA from 1 for 6) in (" + codigo + ")";
        cond = cond + "\nand extract(month from l.DATA) = " + ano;
        sql = "select sum(l.VALOR)\nfrom CONTABIL_LIQUIDACAO l\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\ninner join CONTABIL_ORGAO o on o.ID_ORGAO = e.ID_ORGAO\ninner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\nwhere extract(year from l.DATA) = " + mes + cond
                + "\nand e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') "
		    	+ "\nand e.ID_ORGAO in (" + this.orgaoIds + ")";
        EddyDataSource.Query qr = this.acesso.newQuery(sql);
        if (!qr.next()) {
            return 0.00;
        }
        return qr.getDouble(1);
    }

    /**
     * Sums revenue entries of type REE or REA for one month whose extra ficha points at a chart
     * account in codigo. The ficha join matches extra id, exercise, órgão and ficha type, so each
     * entry meets only the ficha of its own exercise and órgão. The second argument is the month
     * and the third the year of the entry date.
     */
    private double somarReceitaExtra(String codigo, int ano, int mes) {
        String cond;
        String sql;
        cond = "\nand p.ID_PLANO in (" + codigo + ")";
        cond = cond + "\nand extract(month from l.DATA) = " + ano;
        sql = "select sum(l.VALOR)\nfrom CONTABIL_LANCTO_RECEITA l\ninner join CONTABIL_FICHA_EXTRA f on f.ID_EXTRA = l.ID_EXTRA and f.ID_EXERCICIO = l.ID_EXERCICIO and f.ID_ORGAO = l.ID_ORGAO and f.TIPO_FICHA = l.TIPO_FICHA\n" +
                "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = f.ID_ORGAO\n" +
                "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = f.ID_REGPLANO\nwhere extract(year from l.DATA) = " + mes + cond + 
                "\nand l.TIPO in ('REE', 'REA') and l.ID_ORGAO in (" + this.orgaoIds + ")";
        EddyDataSource.Query qr = this.acesso.newQuery(sql);
        if (!qr.next()) {
            return 0.00;
        }
        return qr.getDouble(1);
    }

    private double somarOutrasDespesasPessoal(int ano, int mes) {
        String cond;
        String sql;
        // The parentheses keep the OR inside one condition. Without them AND would bind tighter,
        // and rows matching either list would escape some of the year, month, tipo and órgão
        // filters.
        cond = "\nand (substring(d.ID_DESPESA from 1 for 6) IN ('319016', '319067', '319096')\n or substring(d.ID_DESPESA from 1 for 8) IN ('31200101', '31200301', '33904712', '33954712', '33964712'))" +
                "\nand extract(month from l.DATA) = " + ano;
        sql = "select sum(l.VALOR)\nfrom CONTABIL_LIQUIDACAO l\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\ninner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\nwhere extract(year from l.DATA) = " + mes + cond
                + "\nand e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') "
                + "\nand e.ID_ORGAO in (" + this.orgaoIds + ")";
        EddyDataSource.Query qr = this.acesso.newQuery(sql);
        if (!qr.next()) {
            return 0.00;
        }
        return qr.getDouble(1);
    }
    
    /**
     * Sums revenue entries of type REO or ROA for one month whose revenue code starts with one of
     * the six-character prefixes in codigo. The year test uses the ficha's ID_EXERCICIO, given as
     * the third argument, while the second argument filters the month of the entry date. Only
     * órgãos whose FUNCAO is 'F' count.
     */
    private double somarReceitaNivel6(String codigo, int ano, int mes) {
        String cond;
        String sql;
        cond = "\nand substring(d.ID_RECEITA from 1 for 6) IN (" + codigo + ")";
        cond = cond + "\nand extract(month from l.DATA) = " + ano;
        sql = "select SUM(L.VALOR)\n"
        		+ "FROM CONTABIL_LANCTO_RECEITA L\n" 
        		+ "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" 
        		+ "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" 
        		+ "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" 
        		+ "where l.TIPO IN ('REO', 'ROA') and fh.ID_EXERCICIO = " + mes + cond  
        		+ "\nand l.ID_ORGAO in (" + this.orgaoIds + ") AND o.FUNCAO = 'F' ";
        
        EddyDataSource.Query qr = this.acesso.newQuery(sql);
        if (!qr.next()) {
            return 0.00;
        }
        return qr.getDouble(1);
    }
    
    /**
     * Same query as somarReceitaNivel6 with two-character prefixes, so "'17'" would take every
     * revenue code starting with 17.
     */
    private double somarReceitaNivel2(String codigo, int ano, int mes) {
        String cond;
        String sql;
        cond = "\nand substring(d.ID_RECEITA from 1 for 2) IN (" + codigo +")";
        cond = cond + "\nand extract(month from l.DATA) = " + ano;
        sql = "select SUM(L.VALOR)\n"
        		+ "FROM CONTABIL_LANCTO_RECEITA L\n" 
        		+ "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" 
        		+ "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" 
        		+ "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" 
        		+ "where l.TIPO IN ('REO', 'ROA') and fh.ID_EXERCICIO = " + mes + cond  
        		+ "\nand l.ID_ORGAO in (" + this.orgaoIds + ") AND o.FUNCAO = 'F' ";
        
        EddyDataSource.Query qr = this.acesso.newQuery(sql);
        if (!qr.next()) {
            return 0.00;
        }
        return qr.getDouble(1);
    }
    
    /**
     * Same query again with one-character prefixes, the widest of the three.
     */
    private double somarReceitaNivel1(String codigo, int ano, int mes) {
        String cond;
        String sql;
        cond = "\nand substring(d.ID_RECEITA from 1 for 1) IN (" + codigo +")";
        cond = cond + "\nand extract(month from l.DATA) = " + ano;
        sql = "select SUM(L.VALOR)\n"
        		+ "FROM CONTABIL_LANCTO_RECEITA L\n" 
        		+ "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" 
        		+ "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" 
        		+ "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" 
        		+ "where l.TIPO IN ('REO', 'ROA') and fh.ID_EXERCICIO = " + mes + cond  
        		+ "\nand l.ID_ORGAO in (" + this.orgaoIds + ") AND o.FUNCAO = 'F' ";
        
        EddyDataSource.Query qr = this.acesso.newQuery(sql);
        if (!qr.next()) {
            return 0.00;
        }
        return qr.getDouble(1);
    }

	/**
	 * Takes effect only when called before exibirRelatorio, which reads publica while building the
	 * map.
	 */
	public void setPublica(boolean pubParam) {
		this.publica = pubParam;
	}

	/**
	 * Stored as given and read only when publica is true.
	 */
	public void setVlPublicacao(String valor) {
		this.valorPublicacao = valor;
	}

	/**
	 * Per slot it adds element 319011 without 31901160 to a uf-dependent element list. With uf
	 * "RO" that list includes '319009'; with any other uf '319009' is counted by
	 * getPessoalInativoPensionista instead. It writes no field, and mes maps to slots like the
	 * other row getters.
	 */
	private double getPessoalAtivo(String linha, String mes) {
	    double valor = 0.00;
	    double valorAux = 0.00;
	    double v2Aux = 0.00;
	    int n = Integer.parseInt(mesReferencia);
	    int a1 = 0;
	    int a2 = 0;
	    if (n > 1) {
	        a2 = AccountingDialogs.exercicio - 1;
	        a1 = AccountingDialogs.exercicio - 1;
	    } else {
	        a2 = AccountingDialogs.exercicio;
	        a1 = AccountingDialogs.exercicio;
	    }
	    for (int i = 0; i <= 11; i++) {
	        if (n > 11) {
	            a1 += 1;
	            n = 0;
	        }
	        n += 1;
	    }
	    n = Integer.parseInt(this.mesReferencia);
	    a1 = 0;
	    a2 = 0;
	    if (n > 1) {
	        a1 = AccountingDialogs.exercicio - 1;
	    } else {
	        a1 = AccountingDialogs.exercicio;
	    }
	    double valor12 = 0;
	    double valor11 = 0;
	    double valor10 = 0;
	    double valor9 = 0;
	    double valor8 = 0;
	    double valor7 = 0;
	    double valor6 = 0;
	    double valor5 = 0;
	    double valor4 = 0;
	    double valor3 = 0;
	    double valor2 = 0;
	    double valor1 = 0;
	    for (int i = 0; i <= 11; i++) {
	        double valor13 = 0.00;
	        double valor14 = 0.00;
	        String txt;
	        // uf is compared on every slot, and uf.equals throws NullPointerException when uf is
	        // null.
	        if(AccountingDialogs.ConfigData.uf.equals("RO")) {
	        	 txt = "'319007', '319013', '319107', '319113','319009'";
	        	 valor13 = this.somarLiquidacaoElementoMes( txt, n, a1);
	        }else{
	        	 txt = "'319007', '319013', '319107', '319113'";
	        	 valor13 = this.somarLiquidacaoElementoMes( txt, n, a1);
	        }
	        valor14 = this.somarVencimentosCondicao(n, a1, "");
	        if (i == 0) {
	            valor1 = valor14 + valor13;
	        }
	        else if (i == 1) {
	            valor2 = valor14 + valor13;
	        }
	        else if (i == 2) {
	            valor3 = valor14 + valor13;
	        }
	        else if (i == 3) {
	            valor4 = valor14 + valor13;
	        }
	        else if (i == 4) {
	            valor5 = valor14 + valor13;
	        }
	        else if (i == 5) {
	            valor6 = valor14 + valor13;
	        }
	        else if (i == 6) {
	            valor7 = valor14 + valor13;
	        }
	        else if (i == 7) {
	            valor8 = valor14 + valor13;
	        }
	        else if (i == 8) {
	            valor9 = valor14 + valor13;
	        }
	        else if (i == 9) {
	            valor10 = valor14 + valor13;
	        }
	        else if (i == 10) {
	            valor11 = valor14 + valor13;
	        }
	        else if (i == 11) {
	            valor12 = valor14 + valor13;
	        }
	        
	        if (n > 11) {
	            a1 += 1;
	            n = 0;
	        }
	        n += 1;
	    }
	    
	    valor = 0.00;
	    double valor2Aux = 0.00;
	    v2Aux = 0.00;
	    if (mes.equals("mr11")) {
	        valor = valor1;
	    } else if (mes.equals("mr10")) {
	        valor = valor2;
	    } else if (mes.equals("mr9")) {
	        valor = valor3;
	    } else if (mes.equals("mr8")) {
	        valor = valor4;
	    } else if (mes.equals("mr7")) {
	        valor = valor5;
	    } else if (mes.equals("mr6")) {
	        valor = valor6;
	    } else if (mes.equals("mr5")) {
	        valor = valor7;
	    } else if (mes.equals("mr4")) {
	        valor = valor8;
	    } else if (mes.equals("mr3")) {
	        valor = valor9;
	    } else if (mes.equals("mr2")) {
	        valor = valor10;
	    } else if (mes.equals("mr1")) {
	        valor = valor11;
	    } else if (mes.equals("mr0")) {
	        valor = valor12;
	    } else if (mes.equals("des_liq")) {
	        valor = valor1 + valor2 + valor3 + valor4 + valor5 + valor6 + valor7 + valor8 + valor9 + valor10 + valor11 + valor12;
	    }
	    
	    valor = valor != 0 ? valor : 0.00;
	    
	    return valor;
	}

    /**
     * Only element 319011, with the same '31901160' exclusion, for the órgãos in orgaoIds. tipo
     * works like condicao: empty means the single month ano.
     */
    private double somarVencimentosCondicao(int ano, int mes, String tipo) {
        String cond;
        String sql;
        
        cond = "\nand substring(d.ID_DESPESA from 1 for 6) = '319011'" +
                "\nand substring(d.ID_DESPESA from 1 for 8) <> '31901160'";
        
        if (tipo.length() < 1) {
            cond = cond + "\nand extract(month from l.DATA) = " + ano;
        		
        }
        else {
            cond = cond + "\nand extract(month from l.DATA) " + tipo;
        }
        // Elements 319511 and 319611, which somarVencimentos adds for getVenctos, do not count
        // here.
        sql = "select sum(l.VALOR)\nfrom CONTABIL_LIQUIDACAO l\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\ninner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\nwhere extract(year from l.DATA) = " + mes + cond 
                + "\nAND e.ID_ORGAO IN (" + this.orgaoIds + ")" +
            "\nand e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA')";
        
        EddyDataSource.Query qr = this.acesso.newQuery(sql);
        if (!qr.next()) {
            return 0.00;
        }
        return qr.getDouble(1);
	}

	/**
	 * With "des_liq" and a positive valorCalculado it returns 5.70 percent of receitaCorrente, for
	 * example 1000000.00 / 100 * 5.70 = 57000.00, and stores that in valorCalculado; otherwise it
	 * stores and returns 0.00. Any other mes returns 0.00 and leaves valorCalculado alone.
	 */
	private double getLimitePrudencial(String linha, String mes) {
        double valor = 0.00;
    	
		  if(mes.equals("des_liq")) {
		    	if(this.valorCalculado > 0) {
		    		valor = this.receitaCorrente / 100 * 5.70;
		            this.valorCalculado = valor;
		    	}else {
		    		valor = 0.00;
		    		this.valorCalculado = valor;
		    	}
		    }
		valor = valor != 0 ? valor : 0.00;
        return valor;
        
    }

	/**
	 * Example: receitaCorrente 1000000.00 gives 1000000.00 / 100 * 6 = 60000.00, stored in
	 * valorCalculado. A zero or negative revenue stores 0.00, which then zeroes the prudential
	 * limit; any other mes returns 0.00 without touching the field.
	 */
	private double getLimiteMaximo(String linha, String mes) {
        double valor = 0.00;
        if(mes.equals("des_liq")) {
        	if(this.receitaCorrente > 0) {
        		valor = this.receitaCorrente / 100 * 6;
                this.valorCalculado = valor;
        	}else {
        		valor = 0.00;
                this.valorCalculado = valor;
        	}
        }
        valor = valor != 0 ? valor : 0.00;
        return valor;
	}

	/**
	 * Example: despesaLiquidaTotal 88888.00 over receitaCorrente 1000000.00 gives 8.8888 before
	 * Util.truncarValor with 2 places. A non-positive net total or revenue, or any mes other than
	 * "des_liq", gives 0.00. It reads despesaLiquidaTotal, so it must run after the net row.
	 */
	private double getPercentualDtp(String linha, String mes) {
        double valor = 0.00;
        double valor2 = 0.00;
        String valorTxt = null;
        valorTxt = "0.00";

        if(mes.equals("des_liq")) {
        	if(this.despesaLiquidaTotal > 0 && Double.valueOf(this.receitaCorrente) > 0) {
        		valor = (this.despesaLiquidaTotal / Double.valueOf(this.receitaCorrente)) * 100;
        	}else {
        		valor = 0.00;
        	}
        }
        
        this.percentualDtp = Util.truncarValor(valor, 2);
        
        return this.percentualDtp;
	}
    
    /**
     * Per slot it adds four sums: element 319092, sub-element 31909291, the 319094 family through
     * the "DVOL" path, and sub-elements 31909416 and 31901311. These are the same calls as rows 08
     * to 11, so NCOMP equals the sum of those rows. "mrK" stores complementoMesK and "des_liq"
     * stores despesaNaoComputadaTotal.
     */
    private double getDespesaNaoComputada(String linha, String mes) {
        double valor = 0.00;
        valor = 0.00;
        double valorAux = 0.00;
        double v2Aux = 0.00;
        int n = Integer.parseInt(this.mesReferencia);
        int a1 = 0;
        int a2 = 0;
        if (n > 1) {
            a2 = AccountingDialogs.exercicio - 1;
            a1 = AccountingDialogs.exercicio - 1;
        } else {
            a2 = AccountingDialogs.exercicio;
            a1 = AccountingDialogs.exercicio;
        }
        for (int i = 0; i <= 11; i++) {
            if (n > 11) {
                a1 += 1;
                n = 0;
            }
            n += 1;
        }
        n = Integer.parseInt(this.mesReferencia);
        a1 = 0;
        a2 = 0;
        if (n > 1) {
            a1 = AccountingDialogs.exercicio - 1;
        } else {
            a1 = AccountingDialogs.exercicio;
        }
        double valor1 = 0;double valor1Jud = 0;double valor1Ind = 0;double valor1Inat = 0;
        double valor2 = 0;double valor2Jud = 0;double valor2Ind = 0;double valor2Inat = 0;
        double valor3 = 0;double valor3Jud = 0;double valor3Ind = 0;double valor3Inat = 0;
        double valor4 = 0;double valor4Jud = 0;double valor4Ind = 0;double valor4Inat = 0;
        double valor5 = 0;double valor5Jud = 0;double valor5Ind = 0;double valor5Inat = 0;
        double valor6 = 0;double valor6Jud = 0;double valor6Ind = 0;double valor6Inat = 0;
        double valor7 = 0;double valor7Jud = 0;double valor7Ind = 0;double valor7Inat = 0;
        double valor8 = 0;double valor8Jud = 0;double valor8Ind = 0;double valor8Inat = 0;
        double valor9 = 0;double valor9Jud = 0;double valor9Ind = 0;double valor9Inat = 0;
        double valor10 = 0;double valor10Jud = 0;double valor10Ind = 0;double valor10Inat = 0;
        double valor11 = 0;double valor11Jud = 0;double valor11Ind = 0;double valor11Inat = 0;
        double valor12 = 0;double valor12Jud = 0;double valor12Ind = 0;double valor12Inat = 0;
        
        String c1 = null;
    	
        // c1 is chosen once from the starting month; as in getIndenizacaoDemissao, only its
        // trimestre side effect is used, and every slot sums its own month.
        if(n == 1 || n == 2 || n == 3 || n == 4) {
        	
        	c1 = " BETWEEN 1 and 4 ";
        	this.trimestre = 1;
        	
        } else if (n == 5 || n == 6 || n == 7 || n == 8) {
        	
        	c1 = " BETWEEN 5 and 8 ";
        	this.trimestre = 2;
        	
        } else if (n == 9 || n == 10 || n == 11 || n == 12) {
        	
        	c1 = " BETWEEN 9 and 12 ";
        	this.trimestre = 3;
        	
        }
        for (int i = 0; i <= 11; i++) {
            double valor13 = 0.00;
            double valor14 = 0.00;
            double valor15 = 0.00;
            double valor16 = 0.00;
            
            String txt = "'319092'";
            String txt2 = "'31909291'";
            String txt3 = "'31909415'";
            String txt4 = "'31909416', '31901311'";
            
            // Each slot runs four queries, so a full window costs 48 round trips per call.
            valor13 = this.somarLiquidacaoElemento(txt, n, a1, "");
            valor14 = this.somarLiquidacaoSubelemento(txt2, n, a1, "","");
            valor15 = this.somarLiquidacaoSubelemento(txt3, n, a1, "", "DVOL");
            valor16 = this.somarLiquidacaoSubelemento(txt4, n, a1, "","");
            
            if (i == 0) {
                valor1 = valor13;
                valor1Jud = valor14;
                valor1Ind = valor15;
                valor1Inat = valor16;
            } else if (i == 1) {
                valor2 = valor13;
                valor2Jud = valor14;
                valor2Ind = valor15;
                valor2Inat = valor16;
            } else if (i == 2) {
                valor3 = valor13;
                valor3Jud = valor14;
                valor3Ind = valor15;
                valor3Inat = valor16;
            } else if (i == 3) {
                valor4 = valor13;
                valor4Jud = valor14;
                valor4Ind = valor15;
                valor4Inat = valor16;
            } else if (i == 4) {
                valor5 = valor13;
                valor5Jud = valor14;
                valor5Ind = valor15;
                valor5Inat = valor16;
            } else if (i == 5) {
                valor6 = valor13;
                valor6Jud = valor14;
                valor6Ind = valor15;
                valor6Inat = valor16;
            } else if (i == 6) {
                valor7 = valor13;
                valor7Jud = valor14;
                valor7Ind = valor15;
                valor7Inat = valor16;
            } else if (i == 7) {
                valor8 = valor13;
                valor8Jud = valor14;
                valor8Ind = valor15;
                valor8Inat = valor16;
            } else if (i == 8) {
                valor9 = valor13;
                valor9Jud = valor14;
                valor9Ind = valor15;
                valor9Inat = valor16;
            } else if (i == 9) {
                valor10 = valor13;
                valor10Jud = valor14;
                valor10Ind = valor15;
                valor10Inat = valor16;
            } else if (i == 10) {
                valor11 = valor13;
                valor11Jud = valor14;
                valor11Ind = valor15;
                valor11Inat = valor16;
            } else if (i == 11) {
                valor12 = valor13;
                valor12Jud = valor14;
                valor12Ind = valor15;
                valor12Inat = valor16;
            }
            
            if (n > 11) {
                a1 += 1;
                n = 0;
            }
            n += 1;
        }
        
        valor = 0.00;
        double valor2Aux = 0.00;
        v2Aux = 0.00;
        if (mes.equals("mr11")) {
            valor = valor1 + valor1Jud + valor1Ind + valor1Inat;
            complementoMes11 = valor;
        } else if (mes.equals("mr10")) {
        	valor = valor2 + valor2Jud + valor2Ind + valor2Inat;
        	complementoMes10 = valor;
        } else if (mes.equals("mr9")) {
        	valor = valor3 + valor3Jud + valor3Ind + valor3Inat;
        	complementoMes9 = valor;
        } else if (mes.equals("mr8")) {
        	valor = valor4 + valor4Jud + valor4Ind + valor4Inat;
        	complementoMes8 = valor;
        } else if (mes.equals("mr7")) {
        	valor = valor5 + valor5Jud + valor5Ind + valor5Inat;
        	complementoMes7 = valor;
        } else if (mes.equals("mr6")) {
        	valor = valor6 + valor6Jud + valor6Ind + valor6Inat;
        	complementoMes6 = valor;
        } else if (mes.equals("mr5")) {
        	valor = valor7 + valor7Jud + valor7Ind + valor7Inat;
        	complementoMes5 = valor;
        } else if (mes.equals("mr4")) {
        	valor = valor8 + valor8Jud + valor8Ind + valor8Inat;
        	complementoMes4 = valor;
        } else if (mes.equals("mr3")) {
        	valor = valor9 + valor9Jud + valor9Ind + valor9Inat;
        	complementoMes3 = valor;
        } else if (mes.equals("mr2")) {
        	valor = valor10 + valor10Jud + valor10Ind + valor10Inat;
        	complementoMes2 = valor;
        } else if (mes.equals("mr1")) {
        	valor = valor11 + valor11Jud + valor11Ind + valor11Inat;
        	complementoMes1 = valor;
        } else if (mes.equals("mr0")) {
        	valor = valor12 + valor12Jud + valor12Ind + valor12Inat;
        	complementoMes0 = valor;
        } else if (mes.equals("des_liq")) {
        	valor = valor1 + valor1Jud + valor1Ind + valor1Inat + (valor2 + valor2Jud + valor2Ind + valor2Inat) + (valor3 + valor3Jud + valor3Ind + valor3Inat) + (valor4 + valor4Jud + valor4Ind + valor4Inat)
        			+ (valor5 + valor5Jud + valor5Ind + valor5Inat) + (valor6 + valor6Jud + valor6Ind + valor6Inat) + (valor7 + valor7Jud + valor7Ind + valor7Inat) + (valor8 + valor8Jud + valor8Ind + valor8Inat)
        			+ (valor9 + valor9Jud + valor9Ind + valor9Inat) + (valor10 + valor10Jud + valor10Ind + valor10Inat) + (valor11 + valor11Jud + valor11Ind + valor11Inat) + (valor12 + valor12Jud + valor12Ind + valor12Inat);
        	
        	// Row 14 reads this field, which is why NCOMP has to be computed before the net row.
        	despesaNaoComputadaTotal = valor;
        }
        
        valor = valor != 0 ? valor : 0.00;
        
        return valor;
    }
    
    /**
     * Per slot sums elements 319001, 319003 and 319005 with the 3390 family, plus '319009' when uf
     * is not "RO". The RO list leaves it out while getPessoalAtivo takes it in for RO, so each uf
     * counts '319009' in one row only.
     */
    private double getPessoalInativoPensionista(String linha, String mes) {
        double valor = 0.00;
        double valorAux = 0.00;
        double v2Aux = 0.00;
        int n = Integer.parseInt(this.mesReferencia);
        int a1 = 0;
        int a2 = 0;
        if (n > 1) {
            a2 = AccountingDialogs.exercicio - 1;
            a1 = AccountingDialogs.exercicio - 1;
        } else {
            a2 = AccountingDialogs.exercicio;
            a1 = AccountingDialogs.exercicio;
        }
        for (int i = 0; i <= 11; i++) {
            if (n > 11) {
                a1 += 1;
                n = 0;
            }
            n += 1;
        }
        n = Integer.parseInt(this.mesReferencia);
        a1 = 0;
        a2 = 0;
        if (n > 1) {
            a1 = AccountingDialogs.exercicio - 1;
        } else {
            a1 = AccountingDialogs.exercicio;
        }
        double valor12 = 0;
        double valor11 = 0;
        double valor10 = 0;
        double valor9 = 0;
        double valor8 = 0;
        double valor7 = 0;
        double valor6 = 0;
        double valor5 = 0;
        double valor4 = 0;
        double valor3 = 0;
        double valor2 = 0;
        double valor1 = 0;
        for (int i = 0; i <= 11; i++) {
            double valor13 = 0.00;
            String txt;
            if(AccountingDialogs.ConfigData.uf.equals("RO")) {
            	 txt = "'319001', '319003', '319005', '339001', '339003', '339005', '339009'";
            	 valor13 = this.somarLiquidacaoElemento(txt, n, a1, "");
            }else {
            	 txt = "'319001', '319003', '319005', '319009', '339001', '339003', '339005', '339009'";
            	 valor13 = this.somarLiquidacaoElemento(txt, n, a1, "");
            }
            
            if (i == 0) {
                valor1 = valor13;
            }
            else if (i == 1) {
                valor2 = valor13;
            }
            else if (i == 2) {
                valor3 = valor13;
            }
            else if (i == 3) {
                valor4 = valor13;
            }
            else if (i == 4) {
                valor5 = valor13;
            }
            else if (i == 5) {
                valor6 = valor13;
            }
            else if (i == 6) {
                valor7 = valor13;
            }
            else if (i == 7) {
                valor8 = valor13;
            }
            else if (i == 8) {
                valor9 = valor13;
            }
            else if (i == 9) {
                valor10 = valor13;
            }
            else if (i == 10) {
                valor11 = valor13;
            }
            else if (i == 11) {
                valor12 = valor13;
            }
            
            if (n > 11) {
                a1 += 1;
                n = 0;
            }
            n += 1;
        }
        
        valor = 0.00;
        double valor2Aux = 0.00;
        v2Aux = 0.00;
        if (mes.equals("mr11")) {
            valor = valor1;
        } else if (mes.equals("mr10")) {
            valor = valor2;
        } else if (mes.equals("mr9")) {
            valor = valor3;
        } else if (mes.equals("mr8")) {
            valor = valor4;
        } else if (mes.equals("mr7")) {
            valor = valor5;
        } else if (mes.equals("mr6")) {
            valor = valor6;
        } else if (mes.equals("mr5")) {
            valor = valor7;
        } else if (mes.equals("mr4")) {
            valor = valor8;
        } else if (mes.equals("mr3")) {
            valor = valor9;
        } else if (mes.equals("mr2")) {
            valor = valor10;
        } else if (mes.equals("mr1")) {
            valor = valor11;
        } else if (mes.equals("des_liq")) {
            valor = valor1 + valor2 + valor3 + valor4 + valor5 + valor6 + valor7 + valor8 + valor9 + valor10 + valor11 + valor12;
        }
        return valor != 0 ? valor : 0.00;
    }

    /**
     * Elements 339034 and 319034 per month over the window; the six-character comparison takes all
     * their sub-elements.
     */
    private double getDespesaTerceirizacao(String linha, String mes) {
        double valor = 0.00;
        double valorAux = 0.00;
        double v2Aux = 0.00;
        int n = Integer.parseInt(this.mesReferencia);
        int a1 = 0;
        int a2 = 0;
        if (n > 1) {
            a2 = AccountingDialogs.exercicio - 1;
            a1 = AccountingDialogs.exercicio - 1;
        } else {
            a2 = AccountingDialogs.exercicio;
            a1 = AccountingDialogs.exercicio;
        }
        for (int i = 0; i <= 11; i++) {
            if (n > 11) {
                a1 += 1;
                n = 0;
            }
            n += 1;
        }
        n = Integer.parseInt(this.mesReferencia);
        a1 = 0;
        a2 = 0;
        if (n > 1) {
            a1 = AccountingDialogs.exercicio - 1;
        } else {
            a1 = AccountingDialogs.exercicio;
        }
        double valor12 = 0;
        double valor11 = 0;
        double valor10 = 0;
        double valor9 = 0;
        double valor8 = 0;
        double valor7 = 0;
        double valor6 = 0;
        double valor5 = 0;
        double valor4 = 0;
        double valor3 = 0;
        double valor2 = 0;
        double valor1 = 0;
        for (int i = 0; i <= 11; i++) {
            double valor13 = 0.00;
            String txt;
          	 txt = "'339034', '319034'";
          	 valor13 = this.somarLiquidacaoElemento(txt, n, a1, "");
            
            if (i == 0) {
                valor1 = valor13;
            }
            else if (i == 1) {
                valor2 = valor13;
            }
            else if (i == 2) {
                valor3 = valor13;
            }
            else if (i == 3) {
                valor4 = valor13;
            }
            else if (i == 4) {
                valor5 = valor13;
            }
            else if (i == 5) {
                valor6 = valor13;
            }
            else if (i == 6) {
                valor7 = valor13;
            }
            else if (i == 7) {
                valor8 = valor13;
            }
            else if (i == 8) {
                valor9 = valor13;
            }
            else if (i == 9) {
                valor10 = valor13;
            }
            else if (i == 10) {
                valor11 = valor13;
            }
            else if (i == 11) {
                valor12 = valor13;
            }
            
            if (n > 11) {
                a1 += 1;
                n = 0;
            }
            n += 1;
        }
        
        valor = 0.00;
        double valor2Aux = 0.00;
        v2Aux = 0.00;
        if (mes.equals("mr11")) {
            valor = valor1;
        } else if (mes.equals("mr10")) {
            valor = valor2;
        } else if (mes.equals("mr9")) {
            valor = valor3;
        } else if (mes.equals("mr8")) {
            valor = valor4;
        } else if (mes.equals("mr7")) {
            valor = valor5;
        } else if (mes.equals("mr6")) {
            valor = valor6;
        } else if (mes.equals("mr5")) {
            valor = valor7;
        } else if (mes.equals("mr4")) {
            valor = valor8;
        } else if (mes.equals("mr3")) {
            valor = valor9;
        } else if (mes.equals("mr2")) {
            valor = valor10;
        } else if (mes.equals("mr1")) {
            valor = valor11;
        } else if (mes.equals("mr0")) {
            valor = valor12;
        } else if (mes.equals("des_liq")) {
            valor = valor1 + valor2 + valor3 + valor4 + valor5 + valor6 + valor7 + valor8 + valor9 + valor10 + valor11 + valor12;
        }
        return valor != 0 ? valor : 0.00;
    }

    /**
     * Per slot it adds the parts of rows 04, 05 and 06: element 319011 with the uf-dependent list,
     * elements 339034 and 319034, and the list of the inactive row with the same uf choice for
     * '319009'. TOTAL therefore equals the sum of those rows. "mrK" stores despesaMesK and
     * "des_liq" stores despesaBrutaTotal.
     */
    private double getDespesaBrutaPessoal(String linha, String mes) {
        double valor = 0.00;
        double valorTotal = 0.00;
        double valorTotalAux = 0.00;
        double valorTotalInat = 0.00;
        int n = 0;
        int n2 = Integer.parseInt(this.mesReferencia);
        int a1 = 0;
        int a2 = 0;
        if (n2 > 1) {
            a2 = AccountingDialogs.exercicio - 1;
            a1 = AccountingDialogs.exercicio - 1;
        } else {
            a2 = AccountingDialogs.exercicio;
            a1 = AccountingDialogs.exercicio;
        }
        // Twelve steps bring n2 back to its start month with a1 one year later. For example, start
        // 5 in the year before exercicio ends at month 5 of exercicio, and start 1 in exercicio ends at month
        // 1 of the following year.
        for (int i = 0; i <= 11; i++) {
            if (n2 > 11) {
                a1 += 1;
                n2 = 0;
            }
            n2 += 1;
        }
        
        // ano/mês final do período e último dia do mês
        int ultimoDia = getUltimoDiaMes(n2);
        String anoTxt = String.valueOf(a1);
        String mesTxt = String.valueOf(n2);
        String diaTxt = String.valueOf(ultimoDia);
        String separador = "/";
        
        StringBuilder textoData = new StringBuilder();
	      
        // mesAnoMovimento is built as "year/month/day" and is read only by the "MesAnoMovimento"
        // branch below.
        textoData.append(anoTxt).append(separador).append(mesTxt).append(separador).append(diaTxt);
        
        String mesAnoMovimento = textoData.toString();

        n2 = Integer.parseInt(this.mesReferencia);

        a1 = 0;
        a2 = 0;
        if (n2 > 1) {
            a1 = AccountingDialogs.exercicio - 1;
        } else {
            a1 = AccountingDialogs.exercicio;
        }
        double valor1 = 0;double valor1Aux = 0;double valor1Inat = 0;
        double valor2 = 0;double valor2Aux = 0;double valor2Inat = 0;
        double valor3 = 0;double valor3Aux = 0;double valor3Inat = 0;
        double valor4 = 0;double valor4Aux = 0;double valor4Inat = 0;
        double valor5 = 0;double valor5Aux = 0;double valor5Inat = 0;
        double valor6 = 0;double valor6Aux = 0;double valor6Inat = 0;
        double valor7 = 0;double valor7Aux = 0;double valor7Inat = 0;
        double valor8 = 0;double valor8Aux = 0;double valor8Inat = 0;
        double valor9 = 0;double valor9Aux = 0;double valor9Inat = 0;
        double valor10 = 0;double valor10Aux = 0;double valor10Inat = 0;
        double valor11 = 0;double valor11Aux = 0;double valor11Inat = 0;
        double valor12 = 0;double valor12Aux = 0;double valor12Inat = 0;
        for (int i = 0; i <= 11; i++) {
            double valor13 = 0.00;
            double valor14 = 0.00;
            double valor15 = 0.00 ;
            double valor16 = 0.00;
            String txt;
            String txt3;
            String txt4;
            // Both uf tests in this loop must stay in step with those in getPessoalAtivo and
            // getPessoalInativoPensionista; moving '319009' in one list but not its partner would
            // count it twice or not at all.
            if(AccountingDialogs.ConfigData.uf.equals("RO")) {
            	 txt = "'319007', '319013', '319107', '319113','319009'"; 
            	 valor15 = this.somarLiquidacaoElementoMes( txt, n2, a1);
            }else {
            	 txt = "'319007', '319013', '319107', '319113'"; 
            	 valor15 = this.somarLiquidacaoElementoMes( txt, n2, a1);
            } 
            
            valor13 = this.somarVencimentosCondicao(n2, a1, "");
            txt3 = "'339034', '319034'";
            valor14 = this.somarLiquidacaoElemento(txt3, n2, a1, "");
            if(AccountingDialogs.ConfigData.uf.equals("RO")) {                
            	txt4 = "'319001', '319003', '319005', '339001', '339003', '339005', '339009'"; 
            	valor16 = this.somarLiquidacaoElemento(txt4, n2, a1, "");
            }else {
            	txt4 = "'319001', '319003', '319005', '319009', '339001', '339003', '339005', '339009'"; 
            	valor16 = this.somarLiquidacaoElemento(txt4, n2, a1, "");
            }
            // Slot 0 is the first month of the window and slot 11 the last, so "mr11" below reads
            // valor1 and "mr0" reads valor12.
            if (i == 0) {
                valor1 = valor13 + valor15;
                valor1Aux = valor14;
                valor1Inat = valor16;
            } else if (i == 1) {
                valor2 = valor13 + valor15;
                valor2Aux = valor14;
                valor2Inat = valor16;
            } else if (i == 2) {
                valor3 = valor13 + valor15;
                valor3Aux = valor14;
                valor3Inat = valor16;
            } else if (i == 3) {
                valor4 = valor13 + valor15;
                valor4Aux = valor14;
                valor4Inat = valor16;
            } else if (i == 4) {
                valor5 = valor13 + valor15;
                valor5Aux = valor14;
                valor5Inat = valor16;
            } else if (i == 5) {
                valor6 = valor13 + valor15;
                valor6Aux = valor14;
                valor6Inat = valor16;
            } else if (i == 6) {
                valor7 = valor13 + valor15;
                valor7Aux = valor14;
                valor7Inat = valor16;
            } else if (i == 7) {
                valor8 = valor13 + valor15;
                valor8Aux = valor14;
                valor8Inat = valor16;
            } else if (i == 8) {
                valor9 = valor13 + valor15;
                valor9Aux = valor14;
                valor9Inat = valor16;
            } else if (i == 9) {
                valor10 = valor13 + valor15;
                valor10Aux = valor14;
                valor10Inat = valor16;
            } else if (i == 10) {
                valor11 = valor13 + valor15;
                valor11Aux = valor14;
                valor11Inat = valor16;
            } else if (i == 11) {
                valor12 = valor13 + valor15;
                valor12Aux = valor14;
                valor12Inat = valor16;
            }
            
            if (n2 > 11) {
                a1 += 1;
                n2 = 0;
            }
            
            n2 += 1;
        }
        
        valor = 0.00;

        if (mes.equals("MesAnoMovimento")) {
            valor = Double.valueOf(mesAnoMovimento);
        } else if (mes.equals("mr11")) {
            valor = valor1 + valor1Aux + valor1Inat;
            this.despesaMes11 = valor1 + valor1Aux + valor1Inat;
        } else if (mes.equals("mr10")) {
            valor = valor2 + valor2Aux + valor2Inat;
            this.despesaMes10 = valor;
        } else if (mes.equals("mr9")) {
            valor = valor3 + valor3Aux + valor3Inat;
            this.despesaMes9 = valor;
        } else if (mes.equals("mr8")) {
            valor = valor4 + valor4Aux + valor4Inat;
            this.despesaMes8 = valor;
        } else if (mes.equals("mr7")) {
            valor = valor5 + valor5Aux + valor5Inat;
            this.despesaMes7 = valor;
        } else if (mes.equals("mr6")) {
            valor = valor6 + valor6Aux + valor6Inat;
            this.despesaMes6 = valor;	
        } else if (mes.equals("mr5")) {
            valor = valor7 + valor7Aux + valor7Inat;
            this.despesaMes5 = valor;
        } else if (mes.equals("mr4")) {
            valor = valor8 + valor8Aux + valor8Inat;
            this.despesaMes4 = valor;
        } else if (mes.equals("mr3")) {
            valor = valor9 + valor9Aux + valor9Inat;
            this.despesaMes3 = valor;
        } else if (mes.equals("mr2")) {
            valor = valor10 + valor10Aux + valor10Inat;
            this.despesaMes2 = valor;
        } else if (mes.equals("mr1")) {
            valor = valor11 + valor11Aux + valor11Inat;
            this.despesaMes1 = valor;
        } else if (mes.equals("mr0")) {
            valor = valor12 + valor12Aux + valor12Inat;
            this.despesaMes0 = valor;
        } else if (mes.equals("des_liq")) {
            valor = valor1 + valor1Aux + valor1Inat + (valor2 + valor2Aux + valor2Inat)
            		+ (valor3 + valor3Aux + valor3Inat) + (valor4 + valor4Aux + valor4Inat) + (valor5 + valor5Aux + valor5Inat) + (valor6 + valor6Aux + valor6Inat)
            		+ (valor7 + valor7Aux + valor7Inat) + (valor8 + valor8Aux + valor8Inat) + (valor9 + valor9Aux + valor9Inat) + (valor10 + valor10Aux + valor10Inat)
            		+ (valor11 + valor11Aux + valor11Inat) + (valor12 + valor12Aux + valor12Inat);
            this.despesaBrutaTotal = valor;
        }
        return valor != 0 ? valor : 0.00;
    }

    /**
     * Calendar.set takes a zero-based month, so a mes of 5 selects June and returns 30. The year
     * used is always exercicio, not the year the caller computed.
     */
    private int getUltimoDiaMes(int mes) {
    	Calendar cal = GregorianCalendar.getInstance();
        // Setting day 1 keeps the date valid in every month; mes 1 selects February, whose maximum
        // depends on whether exercicio is a leap year.
        cal.set(AccountingDialogs.exercicio, mes, 1);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
