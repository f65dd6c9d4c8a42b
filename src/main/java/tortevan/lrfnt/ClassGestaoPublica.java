/*
 * Computes fiscal-responsibility totals for the organs listed in where_orgao by running SQL on the
 * CONTABIL_* tables through acesso and adding up the results. The constructor sets the state that
 * every query reads: the reference month ref_mes and the organ list. The exercise comes from the
 * static exercicio. receitaCorrenteLiquida and despesaPessoalLiquida walk a 12-month window that
 * ends at ref_mes and call one private query helper per month and per account set.
 * ajusteContaDebito19957 and obrigacoesEncargosCorrentes add month-0 ledger rows to the movement
 * of months 1 to ref_mes. The public methods change no fields, so they can be called in any order.
 */
package tortevan.lrfnt;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.EddyDataSource.Query;
import componente.Util;

import static contabil.AccountingDialogs.exercicio;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JTextArea;

import tortevan.BalancetesExportados;

/**
 * Calculo da receita corrente liquida e do gasto total com pessoal (Lei de Responsabilidade Fiscal)
 */
public class ClassGestaoPublica
{

	/**
	 * Every query in the class goes through this object, either as a Query from newQuery or as a
	 * JDBC Statement from novaTransacao.
	 */
	private Acesso acesso;
	private String caminho;
	// bimestres
	private int bim1;
	private int bim2;

	private int quadrimestre;
	private int quad3;
	private double vl_rec_corr_liq;
	private int semestre;
	private int bimestre;
	private int tipo;
	private XStream xstream;
	private String mesAnoMovimento;
	private BalancetesExportados balExpTortevan;
	private boolean lotes = false;
	private boolean armazenar = false;
	private String referencia;
	/**
	 * Numeric reference month, 1 to 12. It is the last month of every 12-month window and the
	 * upper bound of the ledger movement in saldoRazaoPlano.
	 */
	private int ref_mes;
	/**
	 * Pasted as is inside "IN ( ... )" in every query, so it must already be a valid SQL value
	 * list, such as one id or several ids separated by commas.
	 */
	private String where_orgao;
	private String pre = "";
	private String aut = "";

	/**
	 * mes is 1-based. It becomes ref_mes and, as text, referencia. The remaining period arguments
	 * are only stored.
	 */
	public ClassGestaoPublica(JTextArea jta, Acesso acesso, int quadrimestre,
			int semestre, final int mes, int bimestre, int tipo, int bim1,
			int bim2, double vl_rec_corr_liq, String where_orgao)
	{

		this.acesso = acesso;
		this.caminho = caminho;
		this.bim1 = bim1;
		this.bim2 = bim2;
		this.quadrimestre = quadrimestre;
		this.semestre = semestre;
		this.bimestre = bimestre;
		this.referencia = Integer.toString(mes);
		this.ref_mes = mes;

		this.vl_rec_corr_liq = vl_rec_corr_liq;
		this.where_orgao = where_orgao;

		
		
		// Builds a year-month-day text for the last day of mes. mes is zero-padded below 10, so
		// mes 4 gives exercicio followed by "-04-30". ultimoDiaDoMes expects a zero-based month,
		// hence mes - 1.
		if ( mes < 10 ) this.mesAnoMovimento = exercicio + "-0" + mes + "-" + ultimoDiaDoMes(mes - 1);
		else this.mesAnoMovimento = exercicio + "-" + mes + "-" + ultimoDiaDoMes(mes - 1);

		// armazenar and lotes are still false when these lines run, so the exporter receives false
		// for both settings.
		balExpTortevan = new BalancetesExportados(null, acesso);
		balExpTortevan.setAtivo(armazenar);
		balExpTortevan.setSilencioso(lotes);

	}

	/**
	 * The result is four signed blocks: category-1 revenue, plus groups 95/97, minus 192210
	 * deductions, minus three 12102907-style subaccounts. Each block is a 12-month sum of monthly
	 * entries, and each budget query only decides whether its block runs.
	 */
	public double receitaCorrenteLiquida(String where_orgao_1, String login, Integer origem_busca)
	{

		double rcl = 0;

		double soma12Meses = 0;

		String sqlCategoria1="SELECT SUBSTRING(C.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA)" +
			"\nFROM CONTABIL_FICHA_RECEITA FH" +
			"\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO" +
			"\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
			"\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
			"\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
			"\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
			"\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
			"\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
			"\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE" +
			"\nWHERE FH.ID_EXERCICIO = " + exercicio +
			"\nAND SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) = '1'" +
			"\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')" +
			"\nAND FH.ID_ORGAO IN (" + where_orgao + ")" +
			"\nGROUP BY SUBSTRING(C.ID_RECEITA FROM 1 FOR 1)";
			
		// This query is grouped by the first digit and filtered to '1', so it returns at most one
		// row. The row only drives the loop and supplies the prefix; its budget sum is not read.
		// ID_ORGAO is compared with IN, so where_orgao may hold one id or a comma-separated list
		// of ids.
		Query categoria1 = acesso.newQuery( sqlCategoria1 );
		while (categoria1.next())
		{

			// Rolling 12-month window. It starts the month after ref_mes in the previous exercise
			// (exercicio - 1) and ends at ref_mes in exercicio. Example: ref_mes 5 covers June to December
			// of exercicio - 1, then January to May of exercicio. When ref_mes is 12 the start wraps to
			// January, so all 12 months fall in exercicio.
			int mesJanela = ref_mes + 1;
			// ref_mes 12 gives 13 here, which wraps to January. The anoJanela test below then
			// keeps the whole window inside exercicio.
			if ( mesJanela > 12 ) mesJanela = 1;

			int anoJanela = 0;
			if ( mesJanela > 1 ) anoJanela = exercicio - 1;
			else  anoJanela = exercicio;

			soma12Meses = 0;
			for ( int i = 0; i <= 11; i++ )
			{
				// The prefix is the single digit returned by the query, matched at alias C with
				// length 1. The helper adds the matching group-92 entries to the normal entries.
				soma12Meses = soma12Meses + lancamentoReceitaDeducaoPrefixo(categoria1.getString(1), 
						mesJanela,anoJanela,"C",1);

				// After December, the year moves forward and the month is set to 0, so the
				// increment below gives January. With ref_mes 5, the months visited are 6 to 12,
				// then 1 to 5, for 12 calls in all.
				if ( mesJanela > 11 )
				{
					anoJanela = anoJanela + 1;
					mesJanela = 0;
				}
				mesJanela = mesJanela + 1;
			}

			// rcl adds up across the four blocks. Blocks whose queries return no rows leave it
			// unchanged.
			rcl = rcl + soma12Meses;

		}

		String sqlGrupos9597="SELECT SUBSTRING(U.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)" +
			"\nFROM CONTABIL_FICHA_RECEITA FH" +
			"\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO" +
			"\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
			"\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
			"\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
			"\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
			"\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
			"\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
			"\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE" +
			"\nWHERE FH.ID_EXERCICIO = " + exercicio +
			"\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) IN ('95', '97') " +
			"\nAND fh.ID_ORGAO IN (" + where_orgao + ")" +
			"\nGROUP BY SUBSTRING(U.ID_RECEITA FROM 1 FOR 2)";
			
			
		Query grupos9597 = acesso.newQuery( sqlGrupos9597 );
		// One pass per two-digit group found (95, 97 or both). deducao12Meses is declared inside
		// the loop, so each group starts from zero.
		while ( grupos9597.next() )
		{
			double deducao12Meses = 0;
			double receitaMes = 0;
			double deducaoMes = 0;

			// contas que começam com 95/97: soma o maior valor entre a
			// receita da conta e a conta 172401 multiplicada por -1

			int mesJanela = ref_mes + 1;
			if ( mesJanela > 12 ) mesJanela = 1;

			int anoJanela = 0;
			if ( mesJanela > 1 ) anoJanela = exercicio - 1;
			else  anoJanela = exercicio;

			soma12Meses = 0;
			for ( int i = 0; i <= 11; i++ )
			{

				receitaMes =0;
				deducaoMes=0;

				// Prefix of two digits at alias U. When anoJanela is below 2008,
				// lancamentoReceitaPrefixo ignores this prefix and uses '97', so both groups read
				// the same entries for those months.
				receitaMes = lancamentoReceitaPrefixo(grupos9597.getString(1), 
						mesJanela, anoJanela, "U", 2);
				// The 172401 deduction is read again for each group row, so every group compares
				// its own receipts with the same deduction total.
				deducaoMes = lancamentoReceitaDeducaoPrefixo("172401", mesJanela, anoJanela, "A", 6);

				deducaoMes = (deducaoMes * (-1));

				soma12Meses = soma12Meses + receitaMes;
				deducao12Meses = deducao12Meses + deducaoMes;


				if ( mesJanela > 11 )
				{
					anoJanela = anoJanela + 1;
					mesJanela = 0;
				}
				mesJanela = mesJanela + 1;
			}
			// Example: receipts adding to 500 and 172401 entries adding to 300 give deducao12Meses
			// of -300. 500 is larger, so 500 is added. When both are equal, the deduction sum is
			// the one added.
			if ( soma12Meses > deducao12Meses )
				rcl = rcl + soma12Meses;
			else
				rcl = rcl + deducao12Meses;

		}

		String sqlDeducao192210=
			"SELECT SUM(FH.VL_ORCADA)" +
			"\nFROM CONTABIL_FICHA_RECEITA FH" +
			"\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO" +
			"\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
			"\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
			"\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
			"\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
			"\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
			"\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
			"\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE" +
			"\nWHERE FH.ID_EXERCICIO = " + exercicio +
			"\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 6) = '192210'" +
			"\nAND fh.ID_ORGAO IN (" + where_orgao + ") and O.FUNCAO = 'F'" +
			"\nGROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 6)";
			
			
		Query deducao192210 = acesso.newQuery( sqlDeducao192210 );
		// Filtered to one six-digit value and grouped by it, so there is at most one row. Organs
		// are limited to FUNCAO 'F' here and in the monthly helper.
		while ( deducao192210.next() )
		{
			int mesJanela = ref_mes + 1;
			if ( mesJanela > 12 ) mesJanela = 1;

			int anoJanela = 0;
			if ( mesJanela > 1 ) anoJanela = exercicio - 1;
			else  anoJanela = exercicio;

			soma12Meses = 0;
			for ( int i = 0; i <= 11; i++ )
			{
				soma12Meses = soma12Meses + lancamentoReceitaDeducao(mesJanela, anoJanela);

				if ( mesJanela > 11 )
				{
					anoJanela = anoJanela + 1;
					mesJanela = 0;
				}
				mesJanela = mesJanela + 1;
			}

				
			
			// Subtracted, so it lowers the revenue gathered by the first two blocks.
			rcl = rcl - soma12Meses;

		}
		
		
		
		
		

		String sqlSubcontas=
			"SELECT SUM(FH.VL_ORCADA)" +
			"\nFROM CONTABIL_FICHA_RECEITA FH" +
			"\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO" +
			"\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
			"\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
			"\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
			"\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
			"\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
			"\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
			"\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE" +
			"\nWHERE FH.ID_EXERCICIO = " + exercicio +
			"\nAND SUBSTRING(s.ID_RECEITA FROM 1 FOR 8) in ('12102907', '12102909', '12102911')" +
			"\nAND fh.ID_ORGAO IN (" + where_orgao + ") and O.FUNCAO = 'F'" +
			"\nGROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 4)";
			
			
		Query subcontas = acesso.newQuery( sqlSubcontas );
		// The row is not read. The block runs once for each four-digit A group returned, and each
		// pass subtracts a full 12-month subaccount sum.
		while ( subcontas.next() )
		{
			int mesJanela = ref_mes + 1;
			if ( mesJanela > 12 ) mesJanela = 1;

			int anoJanela = 0;
			if ( mesJanela > 1 ) anoJanela = exercicio - 1;
			else  anoJanela = exercicio;

			soma12Meses = 0;
			for ( int i = 0; i <= 11; i++ )
			{
				soma12Meses = soma12Meses + lancamentoReceitaSubconta(mesJanela, anoJanela);

					
				if ( mesJanela > 11 )
				{
					anoJanela = anoJanela + 1;
					mesJanela = 0;
				}
				mesJanela = mesJanela + 1;
			}
			rcl = rcl - soma12Meses;

		}

		// soma12Meses still holds the value left by the last block that ran, so this prints that
		// block's sum and not rcl.
		System.out.println(Util.parseSqlToBrFloat(new Double( soma12Meses )));
		
		
		// rcl is returned unchanged except for -0.0, which the comparison turns into 0.
		double rcl_final_01 = rcl != 0 ? (rcl) : 0;
		System.out.println(Util.parseSqlToBrFloat(new Double( rcl )));
		return rcl_final_01;

	}

	/**
	 * The account 19957 balance is read on the debit side, as debits minus credits: the month-0
	 * rows plus the movement of months 1 to ref_mes.
	 */
	public double ajusteContaDebito19957(String where_orgao_1, String login, Integer origem_busca)
	{
		double razao_contabil_1 = 0;
		double conta_plano_1 = 0;

		razao_contabil_1 = razao_contabil_1 + saldoRazaoMesZero("'19957'", 5, "D");
		conta_plano_1 = conta_plano_1 + saldoRazaoPlano("'19957'", 5, "D");


		return (razao_contabil_1 + conta_plano_1) != 0 ? razao_contabil_1 + conta_plano_1 : 0;

	}

	/**
	 * Every balance here is on the credit side. Each account set is matched at its own prefix
	 * length (3, 5 and 9 digits), and a code that matches two sets is counted in both.
	 */
	public double obrigacoesEncargosCorrentes(String where_orgao_1,	String login, Integer origem_busca)
	{
		double razao_contabil_1 = 0;
		double plano_conta_1 = 0;


		// The first three calls read month-0 rows. The three matching saldoRazaoPlano calls add
		// months 1 to ref_mes, so the total is that month-0 balance plus movement through the
		// reference month.
		razao_contabil_1 = razao_contabil_1 + saldoRazaoMesZero("'221'", 3, "C");
		razao_contabil_1 = razao_contabil_1 + saldoRazaoMesZero("'22210','22220', '22231', '21230', '22236', '22239', '22241', '22242', '22244', '22247'", 5, "C");
		razao_contabil_1 = razao_contabil_1 + saldoRazaoMesZero("'222320000', '222350000', '222490000', '212170200'", 9, "C");

		plano_conta_1 = plano_conta_1 + saldoRazaoPlano("'221'", 3, "C");
		plano_conta_1 = plano_conta_1 + saldoRazaoPlano("'22210','22220', '22231', '21230', '22236', '22239', '22241', '22242', '22244', '22247'", 5, "C"); 
		plano_conta_1 = plano_conta_1 + saldoRazaoPlano("'222320000', '222350000', '222490000', '212170200'", 9,"C"); 

		// os saldos da conta 19957 sao consultados, mas nao entram no total
		saldoRazaoMesZero("'19957'", 5, "D");
		saldoRazaoPlano("'19957'", 5, "D");

		// As in the other public methods, only -0.0 is changed, to 0.
		return (razao_contabil_1 + plano_conta_1) != 0 ? razao_contabil_1 + plano_conta_1
				: 0;
	}

	/**
	 * Ledger movement for months 1 to ref_mes of exercise exercicio. contas is a pre-quoted,
	 * comma-separated list pasted into IN, and tamanhoPrefixo is the prefix length it is compared at. natureza
	 * "D" gives debit minus credit; any other value gives credit minus debit. On SQLException the
	 * stack trace is printed and whatever was read is returned, normally 0.
	 */
	private double saldoRazaoPlano(String contas, int tamanhoPrefixo, String natureza)
	{
		Statement st = null;
		String where1 = "";
		String sql="";
		double total_final = 0;
		// contas is pasted in without quoting, so the caller must supply values already quoted, as
		// the callers do with "'221'".
		where1 = where1 + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR " + tamanhoPrefixo + ") IN (" + contas + ")";
		where1 = where1 + "\nAND R.MES BETWEEN 1 AND " + ref_mes;

		String sqlTemp="";
		if ( natureza.equals("D") ) sqlTemp = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";
		else sqlTemp = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";
		try
		{
			sql = sqlTemp + "\nFROM CONTABIL_RAZAO R" +
				"\nJOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
				"\nWHERE r.ID_ORGAO in (" + where_orgao + ")" +
				"\nAND R.ID_EXERCICIO = " + exercicio + "\n" + where1;
				
			// A new statement is created on each call. Closing it through rs.getStatement() also
			// closes rs under JDBC rules.
			st = ( acesso.novaTransacao() ).createStatement();
			ResultSet rs = st.executeQuery( sql );
			// SUM with no GROUP BY always returns one row, and getDouble reads SQL NULL as 0. So
			// an account set with no movement gives 0, not an exception.
			rs.next();
			total_final = rs.getDouble(1);
			rs.getStatement().close();

		}
		catch (SQLException se)
		{
			se.printStackTrace();
		}
		return total_final;
	}

	/**
	 * Same query as saldoRazaoPlano, but only the rows stored with MES = 0 count, not months 1 to
	 * ref_mes. Both methods share the same sign rule for natureza and the same fallback to 0 on
	 * SQLException.
	 */
	private double saldoRazaoMesZero(String contas, int tamanhoPrefixo, String natureza)
	{
		Statement st = null;
		String where1 = "";
		String sql="";
		double total_final = 0;

		String sqlTemp="";
		if ( natureza.equals("D") ) sqlTemp = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";
		else sqlTemp = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";

		try
		{
			sql = sqlTemp + "\nFROM CONTABIL_RAZAO R" +
					"\nJOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
					"\nWHERE r.ID_ORGAO in (" + where_orgao + ")" +
					"\nAND R.MES = 0 AND R.ID_EXERCICIO = " + exercicio +
					"\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR " + tamanhoPrefixo + ") IN (" + contas + ")";

			st = ( acesso.novaTransacao() ).createStatement();
			ResultSet rs = st.executeQuery( sql );
			rs.next();
			total_final = rs.getDouble( 1 );
			rs.getStatement().close();

		}
		catch (SQLException se)
		{
			se.printStackTrace();
		}
		return total_final;
	}

	/**
	 * Each section goes over the same 12-month window as receitaCorrenteLiquida. The result is
	 * section (I) plus the 319004-group and 31901160 sums, minus the listed discounts, minus the
	 * section (III) offsets.
	 */
	public double despesaPessoalLiquida(String where_orgao_1, String login, Integer origem_busca)
	{

		double dpl = 0; // despesa pessoal liquida

		//------------------------ (I) ---------------------------------------

		int mes = 1;
		// Same window as in receitaCorrenteLiquida: the month after ref_mes in exercicio - 1, or
		// January of exercicio when ref_mes is 12.
		if ( ref_mes == 12 ) mes = 1;
		else mes = ref_mes + 1;

		int ano = 0;
		if ( mes > 1 ) ano = exercicio - 1;
		else  ano = exercicio;

		double totalElementos = 0;
		double somaElemento = 0;
		double soma319011 = 0;
		double somaEspecial = 0;

		for ( int i = 0; i <= 11; i++ )
		{
			// Six-digit elements. 319091, 319092 and 319094 are in this list, and the discount
			// loop later removes 319091 in full and some of their subelements.
			double elemento = liquidacaoDespesaElemento(
					"'319007', '319009', '319013', '319107', '319113', '339009', '319001', '319003', '319005', '339001', '339003', '339005','319008','319092','319091','319094'",
					mes, ano);
			// Element 319011 without subelement 31901160. That subelement is added in its own loop
			// below, so it is not counted twice.
			double despesa_319011 = liquidacaoDespesa319011(mes, ano);
			double especial = liquidacaoDespesaEspecial(mes, ano);

			// Only totalElementos feeds the result. The three separate sums are kept apart from
			// it.
			totalElementos = totalElementos + (despesa_319011 + especial + elemento);
			somaElemento = somaElemento + elemento;
			soma319011 = soma319011 + despesa_319011;
			somaEspecial = somaEspecial + especial;

			if ( mes > 11 )
			{
				ano = ano + 1;
				mes = 0;
			}
			mes = mes + 1;

		}

		// dpl is still 0 at this point, so the subtotal equals totalElementos.
		double subtotal = dpl + totalElementos;
		
		//------------------------------------------ (II) ----------------------------------------
		
		double total319004 = 0;

		// The window is reset to the same starting month and year before each section, because the
		// loop above left mes and ano one month past the window.
		mes = 1;
		if ( ref_mes == 12 ) mes = 1;
		else mes = ref_mes + 1;

		ano = 0;
		if ( mes > 1 ) ano = exercicio - 1;
		else  ano = exercicio;

		for ( int i = 0; i <= 11; i++ )
		{
			
			// These three elements are not in the section (I) list, so they add to the subtotal
			// without overlap.
			total319004 = total319004 + liquidacaoDespesaElemento(
					"'319004', '339034', '319034'",
					mes, ano);


			if ( mes > 11 )
			{
				ano = ano + 1;
				mes = 0;
			}
			mes = mes + 1;

		}
		System.out.println("Total: '3319004', '339034', '319034' " +  Util.parseSqlToBrFloat(new Double( total319004 )));
		subtotal = (subtotal + total319004);
		System.out.println( Util.parseSqlToBrFloat(new Double( total319004 )));
		
		
		
		//------------------------------------------ (II) ----------------------------------------
		// 31901160
		double total31901160 = 0;

		mes = 1;
		if ( ref_mes == 12 ) mes = 1;
		else mes = ref_mes + 1;

		ano = 0;
		if ( mes > 1 ) ano = exercicio - 1;
		else  ano = exercicio;

		for ( int i = 0; i <= 11; i++ )
		{
			
			// The single subelement taken out of 319011 in section (I) is added here, so the
			// subtotal still counts it.
			total31901160 = total31901160 + liquidacaoDespesaSubelemento(
					"'31901160'",
					mes, ano);


			if ( mes > 11 )
			{
				ano = ano + 1;
				mes = 0;
			}
			mes = mes + 1;

		}
		
		
		System.out.println("Total: 31901160 " +  Util.parseSqlToBrFloat(new Double( total31901160 )));
		subtotal = (subtotal + total31901160);
		System.out.println("SUB TOTAL (I) " +  Util.parseSqlToBrFloat(new Double( subtotal )));
		
		
		//------------------------------------------- (II) ---------------------------------------
		// valores descontados do sub total

		double totalDescontos = 0;

		mes = 1;
		if ( ref_mes == 12 ) mes = 1;
		else mes = ref_mes + 1;

		ano = 0;
		if ( mes > 1 )
			ano = exercicio - 1;
		else
			ano = exercicio;

		for ( int i = 0; i <= 11; i++ )
		{
			
			// Removes the four subelements and the whole 319091 element for each month. Because
			// 319091 was also added in section (I), its amounts cancel out.
			totalDescontos = totalDescontos + (liquidacaoDespesaSubelemento(
					"'31909415', '31909416', '31901311', '31909291'",
					mes, ano)
					+ liquidacaoDespesaElemento("'319091'", mes, ano));

			if ( mes > 11 ) {
				ano = ano + 1;
				mes = 0;
			}
			mes = mes + 1;
		}

		subtotal = (subtotal - totalDescontos);
		

		//----------------------------- (III) ----------------------------------------
		double totalSecaoIII = 0;

				
		mes = 1;
		if ( ref_mes == 12 ) mes = 1;
		else mes = ref_mes + 1;

		ano = 0;
		if ( mes > 1 ) ano = exercicio - 1;
		else  ano = exercicio;
		
		for ( int i = 0; i <= 11; i++ )
		{
			// extra_plano only counts in the test below. It never forms part of the amount
			// subtracted.
			double extra_plano = receitaExtraPlano("'211110300'", mes, ano);
			double subelemento = liquidacaoDespesaSubelemento(" '31911340', '31911341', '31911342', '31911343', '31911344', '31911345', '31911346', '31911347', '31911348', '31911349', '31911350', '31911351', '31911352', '31901353'",
					mes, ano);
			double receitas = lancamentoReceitaSubgrupo("'11', '13', '14', '15', '16', '17', '18', '19'", mes, ano)
					+ lancamentoReceitaGrupo("'2', '8'", mes, ano);
			double conta6 = lancamentoReceitaConta6("'121099', '721099'", mes, ano);
			double por_conta = liquidacaoDespesaPorConta("'319001', '319003', '319005', '319009', '339001', '339003', '339005', '339009'", mes, ano);

			// havendo valores no mes, desconta o menor entre a soma deles e a despesa das contas
			if ( extra_plano + subelemento + receitas + conta6 > 0 )
			{
				// Example: subelemento 100, receitas 50, conta6 0 and por_conta 120 give 150
				// against 120. por_conta is not larger, so 120 is added. A month where the four
				// sums add to zero or less adds nothing.
				if ( por_conta > subelemento + receitas + conta6 )
				{
					System.out.println("valor => " + Util.parseSqlToBrFloat(new Double( subelemento + receitas + conta6 )));
					totalSecaoIII = totalSecaoIII + (subelemento + receitas + conta6);
				}
				else
				{
					System.out.println("valor => " + Util.parseSqlToBrFloat(new Double( por_conta )));
					totalSecaoIII = totalSecaoIII + por_conta;
				}
			}

			if ( mes > 11 )
			{
				ano = ano + 1;
				mes = 0;
			}
			mes = mes + 1;

		}
		
		// Section (III) is taken off the subtotal. -0.0 is returned as 0.
		dpl = subtotal - totalSecaoIII;
		return dpl != 0 ? dpl : 0;
	}
	
	/**
	 * Sums the month's liquidations whose six-digit expense element is in the list, for the four
	 * expense types and the organs in where_orgao. The year comes from the liquidation date. The
	 * inner join to CONTABIL_ORGAO leaves out entries whose organ has no row there.
	 */
	private double liquidacaoDespesaPorConta(String contas_despesa, int mes, int ano) {

		String aux2 = contas_despesa;

		double total = 0;
		String where1="";
		where1 = "\nand substring(d.ID_DESPESA from 1 for 6) in (" + aux2 + ")";

		where1 = where1 + "\nand extract(month from l.DATA) = " + mes;

		String sql = "select sum(l.VALOR)" +
			"\nfrom CONTABIL_LIQUIDACAO l" +
			"\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO" +
			"\ninner join CONTABIL_ORGAO o on o.ID_ORGAO = e.ID_ORGAO" +
			"\ninner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO" +
			"\nwhere extract(year from l.DATA) = " + ano + where1 + 
			"\nand e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') " +
			"\nand e.ID_ORGAO in (" + where_orgao + ")";

		Query vs = acesso.newQuery(sql);
		
		// Returns 0 when the query yields no row. Otherwise it returns the value read from the
		// first column.
		if (!vs.next() ) return 0;

		total = total + vs.getDouble(1);
		return total;
	}
	
	/**
	 * Revenue entries of type REO or ROA whose six-digit revenue code is in the list. The year is
	 * taken from the revenue record's exercise, not from the entry date. Only organs with FUNCAO
	 * 'F' count.
	 */
	public double lancamentoReceitaConta6 (String contas_conta6, int mes, int ano) {
		
		double total = 0;
		String where="";

		where = "\nand substring(d.ID_RECEITA from 1 for 6) IN (" + contas_conta6 +")"; 
		where = where + "\nand extract(month from l.DATA) = " + mes;
		String sql =
			"select SUM(L.VALOR)" +
			"\nFROM CONTABIL_LANCTO_RECEITA L" +
			"\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO" +
			"\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO" +
			"\ninner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
			"\nwhere l.TIPO IN ('REO', 'ROA') and fh.ID_EXERCICIO = " + ano + where +
			"\nand l.ID_ORGAO in (" + where_orgao + ") AND o.FUNCAO = 'F' ";
		
		Query vs = acesso.newQuery(sql);
		
		if (!vs.next() ) return 0;
		total = total + vs.getDouble(1);
		return total;
	}

	/**
	 * Same query as lancamentoReceitaConta6, but the revenue code is compared on its first digit,
	 * so "'2', '8'" selects whole categories.
	 */
	private double lancamentoReceitaGrupo(String contas_3, int mes, int ano) {
		double total = 0;
		String where="";

		where = "\nand substring(d.ID_RECEITA from 1 for 1) IN (" + contas_3 + ")";
		where = where + "\nand extract(month from l.DATA) = " + mes;
		String sql = "select SUM(L.VALOR)" +
			"\nFROM CONTABIL_LANCTO_RECEITA L" +
			"\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO" +
			"\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO" +
			"\ninner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
			"\nwhere l.TIPO IN ('REO', 'ROA') and fh.ID_EXERCICIO = " + ano + where	+
			"\nand l.ID_ORGAO in (" + where_orgao + ") AND o.FUNCAO = 'F' ";
		
		Query vs = acesso.newQuery(sql);
		if (!vs.next()) return 0;
		total = total + vs.getDouble(1);
		return total;
	}
	
	/**
	 * Same query again with a two-digit comparison. It is used in section (III) for the listed
	 * revenue subgroups.
	 */
	private double lancamentoReceitaSubgrupo(String contas_grupos, int mes, int ano) {
		double total = 0;
		String where="";

		where = "\nand substring(d.ID_RECEITA from 1 for 2) IN (" + contas_grupos + ")" +
				"\nand extract(month from l.DATA) = " + mes; 

		String sql= "select SUM(L.VALOR)" +
			"\nFROM CONTABIL_LANCTO_RECEITA L" +
			"\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO" +
			"\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO" +
			"\ninner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
			"\nwhere l.TIPO IN ('REO', 'ROA') and fh.ID_EXERCICIO = " + ano + where +
			"\nand l.ID_ORGAO in (" + where_orgao + ") AND o.FUNCAO = 'F' ";

		Query vs = acesso.newQuery(sql);
		if (!vs.next()) return 0;
		total = total + vs.getDouble(1);
		return total;
	}
	
	/**
	 * Entries linked to an extra ficha rather than a revenue ficha, with types REE or REA. The
	 * plan account must match exactly, not by prefix, and the year comes from the entry date.
	 */
	private double receitaExtraPlano( String contas_plano, int mes, int ano ) {
		
		double total = 0;

		String where = "";
		where = "\nand p.ID_PLANO in (" + contas_plano + ")";
		where = where + "\nand extract(month from l.DATA) = " + mes;
		String sql = "select sum(l.VALOR)" +
			"\nfrom CONTABIL_LANCTO_RECEITA l" +
			"\ninner join CONTABIL_FICHA_EXTRA f on f.ID_EXTRA = l.ID_EXTRA and f.ID_EXERCICIO = l.ID_EXERCICIO and f.ID_ORGAO = l.ID_ORGAO and f.TIPO_FICHA = l.TIPO_FICHA" +
			"\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = f.ID_ORGAO" +
			"\ninner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = f.ID_REGPLANO" +
			"\nwhere extract(year from l.DATA) = " + ano + where +
			"\nand l.TIPO in ('REE', 'REA') and l.ID_ORGAO in (" + where_orgao + ")";

		Query vs = acesso.newQuery(sql);
		if (!vs.next()) return 0;
		total = total + vs.getDouble(1);
		return total;
	}
	/**
	 * Like liquidacaoDespesaElemento but matched on the eight-digit subelement. It has no organ
	 * join, so every organ in where_orgao counts whatever its FUNCAO.
	 */
	private double liquidacaoDespesaSubelemento(String contas_despesa, int mes, int ano) {

		String aux2 = contas_despesa;

		double total = 0;
		
		String where1="";
		where1 = "\nand substring(d.ID_DESPESA from 1 for 8) in (" + aux2 + ")";

		where1 = where1 + "\nand extract(month from l.DATA) = " + mes;

		String sql = "select sum(l.VALOR)" +
			"\nfrom CONTABIL_LIQUIDACAO l" +
			"\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO" +
			"\ninner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO" +
			"\nwhere extract(year from l.DATA) = " + ano + where1 + 
			"\nand e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') and e.ID_ORGAO in (" + where_orgao + ")";

		Query vs = acesso.newQuery(sql);
		if (!vs.next()) return 0;
		total = total + vs.getDouble(1);
		return total;
	}

	/**
	 * One query covers three six-digit elements and two eight-digit subelements. Because they are
	 * joined by OR, a liquidation that matches both is summed once.
	 */
	private double liquidacaoDespesaEspecial(int mes, int ano){

		double total = 0;
		String s1="";
		String where1="";

		s1="\nand (substring(d.ID_DESPESA from 1 for 6) IN ('319016', '319067', '319096')\n or substring(d.ID_DESPESA from 1 for 8) IN ('31200101', '31200301'))"+
				"\nand extract(month from l.DATA) = " + mes;

		String sql="select sum(l.VALOR)" +
				"\nfrom CONTABIL_LIQUIDACAO l" +
				"\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO" +
				"\ninner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO" +
				"\nwhere extract(year from l.DATA) = " + ano + s1 + 
				"\nand e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') " +
				"\nand e.ID_ORGAO in (" + where_orgao + ")";

		Query vs = acesso.newQuery(sql);
		if(!vs.next()){ return 0; }
		total = total + vs.getDouble(1);
		return total;

	}
	
	/**
	 * Fixed to element 319011 and excludes subelement 31901160, which despesaPessoalLiquida adds
	 * on its own.
	 */
	private double liquidacaoDespesa319011(int mes, int ano) {
		double total = 0;
		String where1 = "";
		where1 = "\nand substring(d.ID_DESPESA from 1 for 6) = '319011'" +
			"\nand substring(d.ID_DESPESA from 1 for 8) <> '31901160'" +
			"\nand extract(month from l.DATA) = " + mes;
		String sql = "select sum(l.VALOR)" +
			"\nfrom CONTABIL_LIQUIDACAO l" +
			"\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO" +
			"\ninner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO" +
			"\nwhere extract(year from l.DATA) = " + ano + where1 + 
			"\nand e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') and e.ID_ORGAO in (" + where_orgao + ")";

		Query vs = acesso.newQuery(sql);
		if(!vs.next() ) return 0;
		total =  total + vs.getDouble(1);
		return total;
	}
	
	/**
	 * dados_auxiliar is a pre-quoted list compared with the six-digit expense element. Month and
	 * year come from the liquidation date.
	 */
	private double liquidacaoDespesaElemento( String dados_auxiliar, int mes, int ano ) {

		double total = 0;
		String where1 = "";
		where1 = "\nand substring(d.ID_DESPESA from 1 for 6) in (" + dados_auxiliar + ")";

		where1 = where1 + "\nand extract(month from l.DATA) = " + mes;

		String sql = "select sum(l.VALOR)" +
			"\nfrom CONTABIL_LIQUIDACAO l" +
			"\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO" +
			"\ninner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO" +
			"\nwhere extract(year from l.DATA) = " + ano + where1 + 
			"\nand e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') and e.ID_ORGAO in (" + where_orgao + ")";

		Query vs= acesso.newQuery(sql);

		if(!vs.next()) return 0;
		total = total + vs.getDouble(1);
		return total;

	}
	
	/**
	 * Revenue entries whose S-level code starts with 192210, for organs with FUNCAO 'F', leaving
	 * out groups 95 and 97 at level U. The exercise is used as the year.
	 */
	private double lancamentoReceitaDeducao(int mes, int ano) {
		double total = 0.0;

		String where="";

		where = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 6) = '192210' ";


		where = where + "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;
		String sql = "SELECT SUM(L.VALOR)" +
				"\nFROM CONTABIL_LANCTO_RECEITA L" +
				"\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO" +
				"\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO" +
				"\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
				"\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
				"\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
				"\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
				"\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
				"\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
				"\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE" +

				"\nWHERE L.TIPO IN ('REO', 'ROA') and O.FUNCAO = 'F' and FH.ID_EXERCICIO = " + ano + where +
				"\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')" +
				"\nAND fh.ID_ORGAO IN (" + where_orgao + ")";

		Query vs = acesso.newQuery(sql);
		if (!vs.next()) return 0;
		total = total + vs.getDouble(1);
		return total;
	}
	
	/**
	 * Before 2008 the prefix is fixed to '97' and prefixo is ignored. Group 92 is always
	 * excluded. aliasReceita must name one of the join aliases and tamanhoPrefixo is the prefix length; both are
	 * pasted straight into the SQL.
	 */
	public double lancamentoReceitaPrefixo(String prefixo, int mes, int ano, String aliasReceita, int tamanhoPrefixo) {
		double total = 0;
		String where="";
		if (ano < 2008) {
			where = "\nAND SUBSTRING(" + aliasReceita + ".ID_RECEITA FROM 1 FOR " + tamanhoPrefixo + ") = '97'";
		} else {
			where = "\nAND SUBSTRING(" + aliasReceita + ".ID_RECEITA FROM 1 FOR " + tamanhoPrefixo + ") = " + Util.quotarStr( prefixo );
		}
		where = where + "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;
		String sql= "SELECT SUM(L.VALOR)"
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

				+ "\nWHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano
				+ where
				+ "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) <> '92'"
				+ "\nAND fh.ID_ORGAO IN (" + where_orgao + ")";

		Query vs= acesso.newQuery(sql);
		if (!vs.next()) return 0;
		total = total + vs.getDouble(1);
		return total;
	}
	
	/**
	 * Revenue entries whose eight-digit S-level code is one of the three subaccounts, with the
	 * same FUNCAO 'F' and 95/97 limits as lancamentoReceitaDeducao.
	 */
	private double lancamentoReceitaSubconta(int mes, int ano) {
		double total = 0.0;

		String where="";

		where = "\nAND SUBSTRING(s.ID_RECEITA FROM 1 FOR 8) in ('12102907', '12102909', '12102911')";

		where = where + "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;
		String sql = "SELECT SUM(L.VALOR)" +
				"\nFROM CONTABIL_LANCTO_RECEITA L" +
				"\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO" +
				"\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO" +
				"\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
				"\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
				"\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
				"\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
				"\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
				"\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
				"\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE" +

				"\nWHERE L.TIPO IN ('REO', 'ROA') and O.FUNCAO = 'F' and FH.ID_EXERCICIO = " + ano + where +
				"\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')" +

				"\nAND fh.ID_ORGAO IN (" + where_orgao + ")";

		Query vs = acesso.newQuery( sql );
		if (!vs.next()) return 0;
		total = total + vs.getDouble(1);
		return total;
	}
	
	/**
	 * Returns the sum of two queries. The first takes entries matching the prefix at alias aliasReceita,
	 * outside groups 92, 95 and 97. The second takes entries whose D code has the same prefix and
	 * that fall inside group 92.
	 */
	private double lancamentoReceitaDeducaoPrefixo(String prefixo, int mes, int ano, String aliasReceita, int tamanhoPrefixo) {
		double totalPrefixo = 0;
		double totalGrupo92;

		String where="";
		where = "\nAND SUBSTRING(" + aliasReceita + ".ID_RECEITA FROM 1 FOR " + tamanhoPrefixo + ") = " + Util.quotarStr( prefixo );
		where = where + "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;
		String sql="SELECT SUM(L.VALOR)" +
				"\nFROM CONTABIL_LANCTO_RECEITA L" +
				"\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO" +
				"\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO" +
				"\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
				"\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
				"\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
				"\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
				"\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
				"\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
				"\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE" +

				"\nWHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano + where +
				"\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')" +
				"\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) <> '92'" +
				"\nand fh.ID_ORGAO in (" + where_orgao + ")";

		Query vs= acesso.newQuery(sql);
		// The first sum is kept as 0 when no row comes back, so the second query still runs.
		if ( !vs.next() ) totalPrefixo = 0;
		else totalPrefixo = vs.getDouble(1);

		// soma as receitas de mesmo codigo na categoria 92
		where = "";
		where = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + tamanhoPrefixo + ") = " + Util.quotarStr( prefixo );
		where = where + "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;
		sql = "SELECT SUM(L.VALOR)" +
			"\nFROM CONTABIL_LANCTO_RECEITA L" +
			"\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO" +
			"\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO" +
			"\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
			"\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
			"\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
			"\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
			"\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
			"\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
			"\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE" +
			"\nWHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano + where +
			"\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'" +
			"\nand fh.ID_ORGAO in (" + where_orgao + ")";

		Query vs2= acesso.newQuery( sql );
		// Without a row from the second query the method returns 0, and the first sum is dropped
		// as well.
		if (!vs2.next()) return 0;
		totalGrupo92 = vs2.getDouble(1);
		return (totalPrefixo + totalGrupo92);
	}
	
	/**
	 * mes is zero-based, as Calendar expects, and the year is exercicio, so February follows leap
	 * years. The day is set to 1 so the current day of the month cannot roll the date into the
	 * following month.
	 */
	private int ultimoDiaDoMes(int mes) {

		Calendar data = GregorianCalendar.getInstance();
		data.set(exercicio, mes, 1);
		// The actual maximum follows the month and the year, so mes 1 (February) gives 28 or 29.
		return data.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
	}

}
