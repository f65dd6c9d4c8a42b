/*
 * Computes single amounts for a spending report on functions and subfunctions, returned as
 * dot-decimal text. calcularValorFuncao picks the amount by expense group and indicator and calls
 * the soma* methods. Each soma* method runs one SUM query over budgeted amounts, credits,
 * commitments or liquidations for the fiscal year in AccountingDialogs.exercicio. Each query is
 * limited to the organs in where_orgao and to either intra-budget expenses ('91' in characters 3-4
 * of the expense code) or all others. Period sums cover months bim1 to bim2, and cumulative sums
 * cover every month up to bim2. Group "100" results are kept in fields for later group "300"
 * calls, so the "100" call for an indicator must run first.
 */
package tortevan.lrfnt;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JTextArea;

import tortevan.BalancetesExportados;

/**
 * An instance keeps the period and organ filter given at construction, and the vlTotal* fields
 * carry state between calcularValorFuncao calls on that same instance.
 */
public class ClassGestaoFuncaoSub {

	private Acesso acesso;
	private String caminho;
	private int quadrimestre;
	private int quad3;
	private double vl_rec_corr_liq;
	private int semestre;
	private int bimestre;
	/**
	 * First and last month (1-12) of the period; bim2 also bounds every cumulative sum, which
	 * takes months 1 through bim2.
	 */
	private int bim1;
	private int bim2;
	private int tipo;
	private XStream xstream;
	/**
	 * Last day of the reference month as year-MM-dd text, built in the constructor.
	 */
	private String mesAnoMovimento;
	private BalancetesExportados balExpTortevan;
	private boolean lotes = false;
	private boolean armazenar = false;
	private String referencia;
	private int ref_mes;
	/**
	 * Spliced verbatim into every query as the body of an ID_ORGAO IN (...) list, so it must
	 * already be valid SQL, such as a comma-separated list of organ ids.
	 */
	private String where_orgao;

	private String pre = "";
	private String aut = "";

	private double vl_orcada_total = 0.00;
	private double vl_atualiza_total = 0.00;
	private double vl_empenho_bim = 0.00;
	private double vl_empenho_total = 0.00;
	private double vl_liquida_bim = 0.00;
	private double vl_liquida_total = 0.00;
	private double vl_total = 0.00;
	private double vl_total_intra = 0.00;
	/**
	 * Last per-function results, written by calcularValorFuncao as a side effect; within the shown
	 * code only vlDespLiqAteBimestre is read back, in the same P2DLAB branch that sets it.
	 */
	private double vlDotacaoInicial=0.00;
	private double vlDotacaoAtualizada=0.00;
	private double vlDespEmpBimestre=0.00;
	private double vlDespEmpAteBimestre=0.00;
	private double vlDespLiqBimestre=0.00;
	private double vlDespLiqAteBimestre=0.00;
	private double vlPerc1DespLiqAteBimestre=0.00;
	private double vlPerc2DespLiqAteBimestre=0.00;
	private double vlSaldoLiquidar=0.00;
	/**
	 * Group "100" results at function 0, one field per indicator; group "300" returns them as they
	 * stand, so each reads 0.0 until the matching "100" call has run.
	 */
	private double vlTotalDotacaoInicial=0.00;
	private double vlTotalDotacaoAtualizada=0.00;
	private double vlTotalNoBimestre=0.00;
	private double vlTotalAteOBimestre=0.00;
	private double vlTotalNoBimestreDespLiq=0.00;
	private double vlTotalDespLiqAteOBimestre=0.00;
	private double vlTotalValores=0.00;


	public ClassGestaoFuncaoSub(JTextArea out, Acesso acesso, int quad, int semestre, int ref_mes, int bim, int entidade, int bim1, int bim2, double vl_rec_corr_liq, String where_orgao) {
		this.acesso = acesso; 
		this.caminho = caminho;
		this.bim1 = bim1;
		this.bim2 = bim2;
		this.quadrimestre = quad;
		this.semestre = semestre;
		this.bimestre = bim;
		this.referencia = Integer.toString(ref_mes);
		this.ref_mes = ref_mes;
		this.vl_rec_corr_liq = vl_rec_corr_liq;
		this.where_orgao = where_orgao;
		// Calendar months start at 0, so ref_mes-1 selects the reference month itself; months
		// below 10 get a leading zero, e.g. ref_mes 4 gives exercicio-04-30.
		if(ref_mes<10){
			this.mesAnoMovimento = AccountingDialogs.exercicio + "-0"+ref_mes+"-"+ultimoDiaMes(ref_mes-1);
		}else{
			this.mesAnoMovimento = AccountingDialogs.exercicio + "-"+ref_mes+"-"+ultimoDiaMes(ref_mes-1);
		}
		// The exporter gets storage off and quiet mode off, because armazenar and lotes are still
		// false at this point.
		balExpTortevan = new BalancetesExportados(null, acesso);
		balExpTortevan.setAtivo(armazenar);
		balExpTortevan.setSilencioso(lotes);

	}

	public String calcularValorFuncao(String tipoDespesa, int funcao, String indicador) {

		String valorSql = null;
		double dotacaoInicial=0.00;
		double dotacaoAtualizada=0.00;
		double despEmpBimestre=0.00;
		double despEmpAteBimestre=0.00;
		double despLiqBimestre=0.00;
		double despLiqAteBimestre=0.00;
		String preIntra = "";
		String filtroDespesa;
		// Only function 0 narrows the category: group "100" keeps expense codes whose characters
		// 3-4 are '90', group "200" keeps '91', and any other combination keeps both.
		if (tipoDespesa.equals("100") && funcao == 0) {
			filtroDespesa = "\n And SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '90' ";
	    } else if (tipoDespesa.equals("200") && funcao == 0) {
	    	filtroDespesa = "\n And SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91' ";
	    } else {    		
	    	filtroDespesa = "\n ";
	    }

		// Lists the parent function with its subfunctions that have expense records for the organs
		// and year; column 2 is the parent's ID_REGFUNCAO and column 6 marks intra-budget rows
		// '91' and all others '90'. Ordering by column 6 puts '90' rows first, so the row read
		// below is non-intra whenever the function has any.
		String query = "SELECT DISTINCT F.ID_FUNCAO||' '||F.NOME, F.ID_REGFUNCAO, F.ID_FUNCAO, F.ID_FUNCAO||'.'||S.ID_FUNCAO||' '||S.NOME, S.ID_REGFUNCAO,\n" + 
				"CASE SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) WHEN '91' THEN '91' ELSE '90' END\n" +
				"FROM CONTABIL_FICHA_DESPESA FH\n" +
				"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" + 
				"INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
				"INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" + 
				"WHERE FH.ID_ORGAO IN (" + where_orgao + ") AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
				"AND F.ID_FUNCAO = " + funcao + " " + filtroDespesa + "\n" +
				"ORDER BY 6, F.ID_FUNCAO, S.ID_FUNCAO";    	
		
		EddyDataSource.Query query_orgao = acesso.newQuery(query);

				String desp = "";
				int p1=0;
				int p2=0;
				// Each amount is formatted with grouping and then rewritten as plain dot-decimal
				// text; this expects '.' as the grouping separator and ',' as the decimal
				// separator, e.g. 1234.5 formats as "1.234,50", loses its dots to "1234,50" and
				// ends as "1234.50".
				DecimalFormat df3 = new DecimalFormat("#,##0.00");
				// Group "100" at function 0 sums non-intra expenses over all functions and stores
				// each result in a vlTotal* field for group "300"; P1DLAB and P2DLAB are not
				// stored.
				if (tipoDespesa.equals("100") && funcao == 0) {
					if (indicador.equals("DI")) {
						valorSql = String.valueOf(df3.format(somaDotacaoOrcada(false)).replace(".", "")).replaceAll(",", "."); 
						vlTotalDotacaoInicial = Double.valueOf(valorSql);
					} else if (indicador.equals("DA")) {
						// Updated appropriation is the budgeted amount plus credits up to bim2,
						// e.g. 1000.00 plus 200.00 gives "1200.00".
						valorSql = String.valueOf(df3.format(somaDotacaoOrcada(false)+somaCreditos(false,false)).replace(".", "")).replaceAll(",", "."); 
						vlTotalDotacaoAtualizada = Double.valueOf(valorSql);
					} else if (indicador.equals("DEB")) {
						valorSql = String.valueOf(df3.format(somaEmpenhos(true,false)).replace(".", "")).replaceAll(",", "."); 
						vlTotalNoBimestre = Double.valueOf(valorSql);
					} else if (indicador.equals("DEAB")) {
						valorSql = String.valueOf(df3.format(somaEmpenhos(false,false)).replace(".", "")).replaceAll(",", "."); 
						vlTotalAteOBimestre = Double.valueOf(valorSql);
					} else if (indicador.equals("DLB")) {
						valorSql = String.valueOf(df3.format(somaLiquidacoes(true,false)).replace(".", "")).replaceAll(",", "."); 
						vlTotalNoBimestreDespLiq = Double.valueOf(valorSql);
					} else if (indicador.equals("DLAB")) {
						valorSql = String.valueOf(df3.format(somaLiquidacoes(false,false)).replace(".", "")).replaceAll(",", "."); 
						vlTotalDespLiqAteOBimestre = Double.valueOf(valorSql);
					} else if (indicador.equals("P1DLAB")) {
						DecimalFormat df2 = new DecimalFormat("#,##0.00");  
						// P1DLAB here is the credits to date alone, passed through
						// Util.truncarValor with 2 digits before formatting.
						valorSql = String.valueOf(df2.format(Util.truncarValor(somaCreditos(false,false),2)).replace(".", "")).replaceAll(",", ".");
					} else if (indicador.equals("P2DLAB")) {
						valorSql = String.valueOf(0.00);
					} else if (indicador.equals("SL")) {
						// Balance to liquidate: the updated appropriation after Util.truncarValor,
						// minus liquidations to date, e.g. 1200.00 minus 950.00 gives "250.00".
						valorSql = String.valueOf(df3.format(Util.truncarValor(somaDotacaoOrcada(false)+somaCreditos(false,false),2)-somaLiquidacoes(false,false)).replace(".", "")).replaceAll(",", "."); 
						vlTotalValores = Double.valueOf(valorSql);
					}
				}             
				// Group "200" repeats the same indicators for intra-budget expenses only and
				// stores nothing in fields.
				if (tipoDespesa.equals("200") && funcao == 0) {
					if (indicador.equals("DI")) {
						valorSql = String.valueOf(df3.format(somaDotacaoOrcada(true)).replace(".", "")).replaceAll(",", "."); 

					} else if (indicador.equals("DA")) {
						valorSql = String.valueOf(df3.format(somaDotacaoOrcada(true)+somaCreditos(false,true)).replace(".", "")).replaceAll(",", "."); 

					} else if (indicador.equals("DEB")) {
						valorSql = String.valueOf(df3.format(somaEmpenhos(true,true)).replace(".", "")).replaceAll(",", "."); 

					} else if (indicador.equals("DEAB")) {
						valorSql = String.valueOf(df3.format(somaEmpenhos(false,true)).replace(".", "")).replaceAll(",", "."); 

					} else if (indicador.equals("DLB")) {
						valorSql = String.valueOf(df3.format(somaLiquidacoes(true,true)).replace(".", "")).replaceAll(",", "."); 

					} else if (indicador.equals("DLAB")) {
						valorSql = String.valueOf(df3.format(somaLiquidacoes(false,true)).replace(".", "")).replaceAll(",", "."); 

					} else if (indicador.equals("P1DLAB")) {
						DecimalFormat df2 = new DecimalFormat("#,##0.00");  
						valorSql = String.valueOf(df2.format(Util.truncarValor(somaCreditos(false,true),2)).replace(".", "")).replaceAll(",", ".");
					} else if (indicador.equals("P2DLAB")) {
						valorSql = String.valueOf(0.00);
					} else if (indicador.equals("SL")) {
						valorSql = String.valueOf(df3.format(Util.truncarValor(somaDotacaoOrcada(true)+somaCreditos(false,true),2)-somaLiquidacoes(false,true)).replace(".", "")).replaceAll(",", "."); 

					}
				}

				// Group "300" does no formatting: String.valueOf gives forms such as "1234.5", a
				// value never set by a "100" call comes back as "0.0", and P1DLAB and P2DLAB give
				// "0.0" here.
				if (tipoDespesa.equals("300") && funcao == 0) {
					if (indicador.equals("DI")) {
						valorSql = String.valueOf(vlTotalDotacaoInicial); 

					} else if (indicador.equals("DA")) {
						valorSql = String.valueOf(vlTotalDotacaoAtualizada); 
					} else if (indicador.equals("DEB")) {
						valorSql = String.valueOf(vlTotalNoBimestre); 
					} else if (indicador.equals("DEAB")) {
						valorSql = String.valueOf(vlTotalAteOBimestre); 
					} else if (indicador.equals("DLB")) {
						valorSql = String.valueOf(vlTotalNoBimestreDespLiq); 
					} else if (indicador.equals("DLAB")) {
						valorSql = String.valueOf(vlTotalDespLiqAteOBimestre); 
					} else if (indicador.equals("P1DLAB")) {
						valorSql = String.valueOf(0.00);
					} else if (indicador.equals("P2DLAB")) {
						valorSql = String.valueOf(0.00); 
					} else if (indicador.equals("SL")) {
						valorSql = String.valueOf(vlTotalValores);

					}
				}           

				// Only the first function row is evaluated
				if (query_orgao.next()) {

					// Column 6 decides whether the per-function sums below count intra-budget
					// ('91') or other expenses; desp gets the matching label.
					if (query_orgao.getString(6).equals("91")) {
						desp = "DESPESA INTRA-ORÇAMENTARIA II";
					} else {
						desp = "DESPESA (EXCETO INTRA-ORÇAMENTARIA) I";
					}

					// A row, when present, replaces any group result set above, and every sum
					// below is limited to the parent function through alias "F". An indicator
					// outside the listed ones leaves valorSql as it was.
					if (indicador.equals("P1DLAB")) {
						DecimalFormat df2 = new DecimalFormat("#,##0.00");  
						vlPerc1DespLiqAteBimestre = somaCreditosFuncao(query_orgao.getString(2), false , "F", query_orgao.getString(6).equals("91"));
						valorSql = String.valueOf((df2.format(Util.truncarValor(vlPerc1DespLiqAteBimestre,2))).replace(".", "")).replaceAll(",", ".");				
					} else if (indicador.equals("P2DLAB")) {
						DecimalFormat df2 = new DecimalFormat("#,##0.00");  
						double vlCreditos = 0.00;
						double vlLiq_Ate_Bim = 0.00;
						double vlDotacaoAtualizada = 0.00;
						vlCreditos = somaCreditosFuncao(query_orgao.getString(2), false, "F", query_orgao.getString(6).equals("91"));
						vlLiq_Ate_Bim = somaLiquidacoesFuncao(query_orgao.getString(2), false, "F", query_orgao.getString(6).equals("91"));
						vlDotacaoAtualizada = vlCreditos + somaDotacaoOrcadaFuncao(query_orgao.getString(2), "F", query_orgao.getString(6).equals("91"));
						// Writes the field vlPerc1DespLiqAteBimestre with the credits; the local
						// vlDotacaoAtualizada hides the field of that name, which stays unchanged
						// here.
						vlPerc1DespLiqAteBimestre = vlCreditos;
						vlDespLiqAteBimestre = vlLiq_Ate_Bim;
						// The percentage is liquidated to date over the updated appropriation
						// (credits plus budgeted), e.g. 250 over 1000 gives 25.00. When that
						// appropriation is not positive, the result is 0.00.
						if (vlDotacaoAtualizada > 0) {
							vlPerc2DespLiqAteBimestre = (vlDespLiqAteBimestre / vlDotacaoAtualizada) * 100 ;
						}else{
							vlPerc2DespLiqAteBimestre = 0.00;
						}
						valorSql = String.valueOf(df2.format(vlPerc2DespLiqAteBimestre).replace(".", "")).replaceAll(",", ".");				

					}else if (indicador.equals("DI")) {
						vlDotacaoInicial = somaDotacaoOrcadaFuncao(query_orgao.getString(2), "F", query_orgao.getString(6).equals("91"));
						valorSql = String.valueOf(df3.format(vlDotacaoInicial).replace(".", "")).replaceAll(",", "."); 

					} else if (indicador.equals("DA")) {
						double vlCreditos = 0.00;
						double vlDotacaoOrcada = 0.00;
						vlCreditos = somaCreditosFuncao(query_orgao.getString(2), false, "F", query_orgao.getString(6).equals("91"));
						vlDotacaoOrcada = somaDotacaoOrcadaFuncao(query_orgao.getString(2), "F", query_orgao.getString(6).equals("91"));
						// No local is declared in this branch, so this sets the
						// vlDotacaoAtualizada field, while credits go to
						// vlPerc1DespLiqAteBimestre.
						vlDotacaoAtualizada = vlCreditos + vlDotacaoOrcada;
						vlPerc1DespLiqAteBimestre = vlCreditos;
						valorSql = String.valueOf(df3.format(vlDotacaoAtualizada).replace(".", "")).replaceAll(",", "."); 
					} else if (indicador.equals("DEB")) {
						vlDespEmpBimestre = somaEmpenhosFuncao(query_orgao.getString(2), true, "F", query_orgao.getString(6).equals("91"));
						valorSql = String.valueOf(df3.format(vlDespEmpBimestre).replace(".", "")).replaceAll(",", "."); 

					} else if (indicador.equals("DEAB")) {
						vlDespEmpAteBimestre = somaEmpenhosFuncao(query_orgao.getString(2), false, "F", query_orgao.getString(6).equals("91"));
						valorSql = String.valueOf(df3.format(vlDespEmpAteBimestre).replace(".", "")).replaceAll(",", "."); 

					} else if (indicador.equals("DLB")) {
						vlDespLiqBimestre = somaLiquidacoesFuncao(query_orgao.getString(2), true, "F", query_orgao.getString(6).equals("91"));
						valorSql = String.valueOf(df3.format(vlDespLiqBimestre).replace(".", "")).replaceAll(",", "."); 

					} else if (indicador.equals("DLAB")) {
						vlDespLiqAteBimestre = somaLiquidacoesFuncao(query_orgao.getString(2), false, "F", query_orgao.getString(6).equals("91"));
						valorSql = String.valueOf(df3.format(vlDespLiqAteBimestre).replace(".", "")).replaceAll(",", "."); 

					} else if (indicador.equals("SL")) {
						double vlLiq_Ate_Bim = 0.00;
						double vlDotacaoOrcada = 0.00;
						double vlCreditos =0.00;
						vlLiq_Ate_Bim = somaLiquidacoesFuncao(query_orgao.getString(2), false, "F", query_orgao.getString(6).equals("91"));
						vlCreditos = somaCreditosFuncao(query_orgao.getString(2), false, "F", query_orgao.getString(6).equals("91"));
						vlDotacaoOrcada = somaDotacaoOrcadaFuncao(query_orgao.getString(2), "F", query_orgao.getString(6).equals("91"));
						// Unlike the group totals, nothing is truncated here: (credits + budgeted)
						// minus liquidated, e.g. (200 + 1000) - 950 gives "250.00".
						valorSql = String.valueOf(df3.format((vlCreditos + vlDotacaoOrcada) - vlLiq_Ate_Bim).replace(".", "")).replaceAll(",", ".");
					} 
				}
				// Null when no branch set a value, e.g. an unknown indicator, or a function other
				// than 0 whose query finds no rows.
				return valorSql;
	}

	/**
	 * Sums VL_ORCADA of budget records of type 'O' for the year and organs; true selects
	 * intra-budget ('91') expenses and false all others. No month filter applies, and the result
	 * is 0.00 when the query yields no row.
	 */
	public double somaDotacaoOrcada(boolean TipoDespesa) {
		double vl_dotacao = 0.00;
		String pre = "";
		String aut = "";
		if (TipoDespesa) {
			pre = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91' AND ";
		}else{
			pre = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91' AND ";
		}
		String query = "SELECT SUM(FH.VL_ORCADA)\n" +
				"FROM CONTABIL_FICHA_DESPESA FH  \n" +
				"inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
				"WHERE " + pre + "\n" + 
				"FH.TIPO_FICHA IN ('O')" +  
				"\nAND FH.ID_ORGAO IN (" + where_orgao + ")" +
				"\nAND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + aut;
		EddyDataSource.Query rs2 = acesso.newQuery(query);
		if (rs2.next()) {
			vl_dotacao = rs2.getDouble(1);
		}
		return vl_dotacao;	
	}
	/**
	 * Sums credits recorded against records of types O, S, E and X, with the year taken from the
	 * credit itself. periodo true counts months bim1 to bim2 and false every month up to bim2,
	 * e.g. bim1 5 and bim2 6 count May-June versus January-June.
	 */
	public double somaCreditos(boolean periodo, boolean TipoDespesa) {
		double vl_credito = 0.00;
		String pre = "";
		String aut = "";
		if (TipoDespesa) {
			pre = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91' AND ";
		}else{
			pre = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91' AND ";
		}
		if (periodo) {
			aut = aut + "\nAND EXTRACT(MONTH FROM CR.DATA) BETWEEN " + bim1 + " AND " + bim2;	
		}else {
			aut = aut + "\nAND EXTRACT(MONTH FROM CR.DATA) <= " + bim2;	
		}
		String query = "SELECT SUM(CR.VALOR)\n" +
				"FROM CONTABIL_CREDITO CR \n" +
				"left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n" +
				"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
				"WHERE " + pre + "\n" + 
				"FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')" +  
				"\nAND FH.ID_ORGAO IN (" + where_orgao + ")" +
				"\nAND CR.ID_EXERCICIO = " + AccountingDialogs.exercicio + aut;
		
		EddyDataSource.Query rs2 = acesso.newQuery(query);
		if (rs2.next()) {
			vl_credito = rs2.getDouble(1);
		}
		return vl_credito;
	}

	/**
	 * Sums commitments of types EMO and EOA, filtered by the commitment's own year, organs and
	 * date month, with periodo and TipoDespesa meaning the same as in somaCreditos.
	 */
	public double somaEmpenhos(boolean periodo, boolean TipoDespesa) {
		double vl_empenho_bim3 = 0.00;
		String pre = "";
		String aut = "";
		if (TipoDespesa) {
			pre = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91' AND ";
		}else{
			pre = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91' AND ";
		}
		if (periodo) {
			aut = aut + "\nAND EXTRACT(MONTH FROM E.DATA) BETWEEN " + bim1 + " AND " + bim2;	
		}else {
			aut = aut + "\nAND EXTRACT(MONTH FROM E.DATA) <= " + bim2;	
		}
		String query = "SELECT SUM(E.VALOR)\n" +
				"FROM CONTABIL_EMPENHO E\n" +
				"left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
				"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
				"WHERE "+pre+"\n" +
				"E.ID_EXERCICIO = "+AccountingDialogs.exercicio+"\n" +
				"AND E.ID_ORGAO IN ("+where_orgao+")\n" +
				"AND E.TIPO_DESPESA IN ('EMO', 'EOA')"+aut;
		EddyDataSource.Query rs2 = acesso.newQuery(query);
		if(rs2.next()){
			vl_empenho_bim3 = rs2.getDouble(1);
		}
		return vl_empenho_bim3;
	}

	/**
	 * Sums liquidations reached through their commitment, where SEO and SOA count besides EMO and
	 * EOA; year and organs are checked on the commitment, while the month comes from the
	 * liquidation date.
	 */
	public double somaLiquidacoes(boolean periodo, boolean TipoDespesa) {
		double vl_empenho_bim4 = 0.00;
		String pre = "";
		String aut = "";
		if (TipoDespesa) {
			pre = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91' AND ";
		}else{
			pre = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91' AND ";
		}
		if (periodo) {
			aut = aut + "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;	
		}else {
			aut = aut + "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;	
		}	
		String query = "SELECT SUM(L.VALOR)\n" +
				"FROM CONTABIL_LIQUIDACAO L\n" +
				"left JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
				"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
				"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
				"WHERE "+pre+"\n" +
				"E.ID_EXERCICIO = "+AccountingDialogs.exercicio+"\n" +
				"AND E.ID_ORGAO IN ("+where_orgao+")\n" +
				"AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" + aut;
		EddyDataSource.Query rs2 = acesso.newQuery(query);
		if (rs2.next()) {
			vl_empenho_bim4 = rs2.getDouble(1);
		}
		return vl_empenho_bim4;
	}

	/**
	 * aliasFuncao is spliced in as a table alias: "F" filters on the parent function and "S" on the
	 * subfunction. Any other value breaks the SQL.
	 */
	public double somaCreditosFuncao(String funcao, boolean periodo,	String aliasFuncao, boolean TipoDespesa) {	

		// Same sum as somaCreditos plus a filter on the given ID_REGFUNCAO, quoted by
		// Util.quotarStr; the joins through S and F give both allowed aliases a table to refer to.
		double vl_empenho_bim1 = 0.00;
		String pre = "";
		String aut = "";
		aut = aut + "\nAND " + aliasFuncao + ".ID_REGFUNCAO = " + Util.quotarStr(funcao);

		if (TipoDespesa) {
			pre = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91' AND ";
		}else{
			pre = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91' AND ";
		}
		if (periodo) {
			aut = aut + "\nAND EXTRACT(MONTH FROM CR.DATA) BETWEEN " + bim1 + " AND " + bim2;	
		}else {
			aut = aut + "\nAND EXTRACT(MONTH FROM CR.DATA) <= " + bim2;	
		}

		String query = "SELECT SUM(CR.VALOR)\n" +
				"FROM CONTABIL_CREDITO CR \n" +
				"left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n" +
				"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
				"INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
				"INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" + 
				"WHERE "+pre+" FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')" +  
				"\nAND FH.ID_ORGAO IN (" + where_orgao + ")" +
				"\nAND CR.ID_EXERCICIO = " + AccountingDialogs.exercicio + aut;
		EddyDataSource.Query rs2 = acesso.newQuery(query);
		if (rs2.next()) {
			vl_empenho_bim1 = rs2.getDouble(1);
		}
		return vl_empenho_bim1;
	}

	/**
	 * Same budget sum as somaDotacaoOrcada, restricted to one function or subfunction through
	 * aliasFuncao.
	 */
	public double somaDotacaoOrcadaFuncao(String funcao, String aliasFuncao, boolean TipoDespesa) {	
		// The function filter is the only addition, and budgeted amounts take no month filter.
		double vl_dotacao = 0.00;
		String pre = "";
		String aut = "";
		if (TipoDespesa) {
			pre = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91' AND ";
		}else{
			pre = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91' AND ";
		}
		aut = aut + "\nAND " + aliasFuncao + ".ID_REGFUNCAO = " + Util.quotarStr(funcao);
		String query = "SELECT SUM(FH.VL_ORCADA)\n" +
				"FROM CONTABIL_FICHA_DESPESA FH  \n" +
				"left JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" + 
				"INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
				"WHERE "+pre+" FH.TIPO_FICHA IN ('O')" +  
				"\nAND FH.ID_ORGAO IN (" + where_orgao + ")" +
				"\nAND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + aut;
		EddyDataSource.Query rs2 = acesso.newQuery(query);
		if (rs2.next()) {
			vl_dotacao = rs2.getDouble(1);
		}
		return vl_dotacao;	
	}	
	/**
	 * Same sum as somaEmpenhos, limited to records whose function (alias "F") or subfunction
	 * (alias "S") has the given ID_REGFUNCAO.
	 */
	public double somaEmpenhosFuncao(String funcao, boolean periodo,	String aliasFuncao, boolean TipoDespesa) {	

		double vl_empenho_bim1 = 0.00;
		String pre = "";
		String aut = "";
		aut = aut + "\nAND " + aliasFuncao + ".ID_REGFUNCAO = " + Util.quotarStr(funcao);

		if (TipoDespesa) {
			pre = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91' AND ";
		}else{
			pre = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91' AND ";
		}
		if (periodo) {
			aut = aut + "\nAND EXTRACT(MONTH FROM E.DATA) BETWEEN " + bim1 + " AND " + bim2;	
		}else {
			aut = aut + "\nAND EXTRACT(MONTH FROM E.DATA) <= " + bim2;	
		}	    
		String query = "SELECT SUM(E.VALOR)\n" +
				"FROM CONTABIL_EMPENHO E\n" +
				"left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
				"INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" + 
				"INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" + 
				"WHERE "+pre+"\n" +
				"E.ID_EXERCICIO = "+AccountingDialogs.exercicio+"\n" +
				"AND E.ID_ORGAO IN ("+where_orgao+")\n" +
				"AND E.TIPO_DESPESA IN ('EMO', 'EOA')"+aut;
		EddyDataSource.Query rs2 = acesso.newQuery(query);
		if(rs2.next()){
			vl_empenho_bim1 = rs2.getDouble(1);
		}
		return vl_empenho_bim1;
	}

	/**
	 * Same sum as somaLiquidacoes with the same function filter; calcularValorFuncao uses it for
	 * DLB, DLAB, SL and P2DLAB.
	 */
	public double somaLiquidacoesFuncao(String funcao, boolean periodo,	String aliasFuncao, boolean TipoDespesa) {	

		double vl_empenho_bim2 = 0.00;
		String pre = "";
		String aut = "";

		if (TipoDespesa) {
			pre = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91' AND ";
		}else{
			pre = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91' AND ";
		}

		aut = aut + "\nAND " + aliasFuncao + ".ID_REGFUNCAO = " + Util.quotarStr(funcao);

		if (periodo) {
			aut = aut + "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;	
		}else {
			aut = aut + "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;	
		}	       
		String query = "SELECT SUM(L.VALOR)\n" +
				"FROM CONTABIL_LIQUIDACAO L\n" +
				"left JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
				"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
				"INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" + 
				"INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" + 
				"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" + 
				"WHERE "+pre+"\n" +
				"E.ID_EXERCICIO = "+AccountingDialogs.exercicio+"\n" +
				"AND E.ID_ORGAO IN ("+where_orgao+")\n" +
				"AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"+aut; 
		EddyDataSource.Query rs2 = acesso.newQuery(query);
		if (rs2.next()) {
			vl_empenho_bim2 = rs2.getDouble(1);
		}
		return vl_empenho_bim2;	
	}

	/**
	 * Returns the number of days in a month of the fiscal year; the argument is zero-based as
	 * Calendar expects, e.g. 1 selects February and gives 28 or 29.
	 */
	private int ultimoDiaMes(int mesAnterior){
		Calendar calendario = GregorianCalendar.getInstance();	     
		calendario.set(AccountingDialogs.exercicio, mesAnterior, 1);
		return calendario.getActualMaximum (Calendar.DAY_OF_MONTH);
	}

}
