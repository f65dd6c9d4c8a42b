/*
 * Builds a budget-execution report over expense records whose function code starts with '10',
 * grouped by function, subfunction, resource and expense, then shows it in a viewer or prints it.
 * The constructor stores the date filter and opens a progress dialog at once. exibirRelatorio
 * reads the orgão header, builds the report parameters, calls getReport for the rows, fills the
 * compiled template and then disposes of the dialog. getReport runs one UNION query for the rows,
 * then makes five per-row helper calls, each issuing its own SUM query. The porPeriodo, trimestre
 * and date fields choose each helper's date clause, and AccountingDialogs' static exercise and
 * orgão scope every query.
 */
package relatorio.saude;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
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

public class RptDespesaSaudeSyriria
{

	private Acesso dbAccess;
	private DlgProgresso progressDialog;
	/**
	 * Starting month of the chosen quarter: 1, 4, 7 or 10. Any other value adds no date clause to
	 * the sums and sets no "exercicio" parameter.
	 */
	private int trimestre;
	private int numeroPeriodo;
	/**
	 * Set only when porPeriodo is true and null otherwise; read only in the period branches of the
	 * sum helpers.
	 */
	private String dataFinal;
	private String dataInicial;
	private String dataFinalTexto;
	private String dataInicialTexto;
	private boolean porPeriodo;
	/**
	 * True opens a viewer window and false prints directly; the constructor always overwrites this
	 * default.
	 */
	private Boolean visualizar = true;

	public RptDespesaSaudeSyriria(Dialog parent, Acesso acesso, Boolean visualizar, int trimestre, int numeroPeriodo, String dataInicialTexto, String dataFinalTexto, boolean porPeriodo)
	{
		dbAccess = acesso;
		this.visualizar = visualizar;
		this.trimestre = trimestre;
		this.numeroPeriodo = numeroPeriodo;

		this.porPeriodo = porPeriodo;
		if (porPeriodo)
		{
			// The typed dates are converted to SQL date text, which the helpers concatenate
			// straight into their BETWEEN clauses.
			this.dataInicial = Util.parseSqlDate(Util.extrairDate(dataInicialTexto));
			this.dataFinal = Util.parseSqlDate(Util.extrairDate(dataFinalTexto));
		}
		this.dataInicialTexto = dataInicialTexto;
		this.dataFinalTexto = dataFinalTexto;

		// The dialog is shown before any query runs, and update() forces it to paint before the
		// long work starts; exibirRelatorio is expected to dispose of it.
		progressDialog = new DlgProgresso(null);
		progressDialog.getLabel().setText("Preparando relatório...");
		progressDialog.setMinProgress(0);
		progressDialog.setVisible(true);
		progressDialog.update(progressDialog.getGraphics());
	}

	public void exibirRelatorio()
	{
		HashMap param = null;
		JasperViewer visualiza = null;
		String municipio = null;
		String estadoAbreviado = null;
		InputStream relatorioStream = null;

		// Obter informações do orgão...
		String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
		ResultSet dadosOrgao = dbAccess.getQuery(sql);
		byte[] brasao = null;
		try
		{
			// The result of next() is ignored, so if no orgão row exists the getString calls
			// throw, the catch below logs it, and municipio, estadoAbreviado and brasao stay null.
			dadosOrgao.next();
			municipio = dadosOrgao.getString(1);
			dadosOrgao.getString(3);
			estadoAbreviado = dadosOrgao.getString(4);
			brasao = dadosOrgao.getBytes(2);
		}
		catch (Exception e)
		{
			System.out.println("Falha ao obter orgao. " + e);
		}
		ImageIcon icone = new ImageIcon();
		if (brasao != null)
		{
			// The stored image bytes are decoded by the AWT toolkit; the logo parameter is added
			// further down only when bytes were found.
			icone.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
		}
		
		
		// Every header line comes from AccountingDialogs static state, so a global exercise and orgão must be set
		// before this runs.
		final String titulo = AccountingDialogs.RefData.name + " - ";
		// Produces the reference name, " - ", then today's date in Brazilian format.
		final String infoUsuario = titulo + Util.parseSqlToBrDate(new Date());

		param = new HashMap();
		if (porPeriodo)
		{
			// In period mode the header shows the typed dates as given, e.g. "PERIODO: 01/02 A
			// 30/04" style text built from dataInicialTexto and dataFinalTexto.
			param.put("exercicio", "PERIODO: " + dataInicialTexto + " A " + dataFinalTexto);
			param.put("periodo", "PERIODO");
		}
		else
		{
			param.put("periodo", "TRIMESTRE");
			// Maps the starting month to a quarter label, e.g. trimestre 7 gives "3º TRIMESTRE - "
			// plus the exercise.
			if (trimestre == 1)
			{
				param.put("exercicio", "1º TRIMESTRE - " + AccountingDialogs.exercicio);
			}
			else
			{
				if (trimestre == 4)
				{
					param.put("exercicio", "2º TRIMESTRE - " + AccountingDialogs.exercicio);
				}
				else
				{
					if (trimestre == 7)
					{
						param.put("exercicio", "3º TRIMESTRE - " + AccountingDialogs.exercicio);
					}
					else
					{
						if (trimestre == 10)
						{
							param.put("exercicio", "4º TRIMESTRE - " + AccountingDialogs.exercicio);
						}
					}
				}
			}
		}
		

		param.put("municipio", municipio);
		param.put("estado", estadoAbreviado);
		if (brasao != null)
		{
			param.put("logo", icone.getImage());
		}
		// Column 1 of the orgão query (NOME) fills both "municipio" and "orgao".
		param.put("orgao", municipio);
		param.put("empresa", AccountingDialogs.getPartnerDescription());
		param.put("usuario_data", infoUsuario);
		if (brasao != null)
		{
			param.put("img", null);
		}

		// getReport runs outside the try below, so a RuntimeException from it reaches the caller
		// before the dialog is disposed.
		List dados = getReport(param);

		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(dados);
		JasperPrint impressao = null;
		try
		{
			// The compiled template is loaded from the classpath and filled with the row maps from
			// getReport.
			relatorioStream = this.getClass().getResourceAsStream("/rpt/despesa_educacao.jasper");

			impressao = JasperFillManager.fillReport(relatorioStream, param, ds);

			if (visualizar)
			{
				// The false argument keeps the application running when the viewer window is
				// closed.
				visualiza = new JasperViewer(impressao, false);
				visualiza.setVisible(true);
			}
			else
			{
				progressDialog.setVisible(false);
				// The false argument skips the print dialog and sends the report straight to the
				// default printer.
				JasperPrintManager.printReport(impressao, false);
			}
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. " + e);
		}

		// Reached in both viewer and print modes, and also after a fill or print failure has been
		// reported.
		progressDialog.dispose();
	}

	public List getReport(Map par)
	{
		int progresso = 0;
		ResultSet query = null;
		// Each element is one HashMap row holding the labels, the five values and the running
		// totals for the template.
		final List lista = new ArrayList(50);
		HashMap linha = null;
		progressDialog.setMaxProgress(100);

		StringBuilder stringQuery = new StringBuilder();

		// Part 1 takes subfunctions whose first three digits are 301 to 306 and tags them '1' in
		// column 9.
		stringQuery.append("select distinct f.ID_FUNCAO as ID_FUNCAO, f.NOME as FUNCAO, sf.ID_FUNCAO as ID_SUBFUNCAO, sf.NOME as SUBFUNCAO, \n");
		stringQuery.append(" R.ID_RECURSO, R.NOME AS RECURSO, d.ID_DESPESA, d.NOME as DESPESA, '1' as TIPICA, fh.ID_REGDESPESA, fh.ID_REGFUNCAO\n");
		stringQuery.append("from CONTABIL_FICHA_DESPESA fh\n");
		stringQuery.append("inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = fh.ID_REGDESPESA\n");
		stringQuery.append("inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = fh.ID_REGFUNCAO\n");
		stringQuery.append("inner join CONTABIL_FUNCAO f on f.ID_REGFUNCAO = sf.ID_PARENTE\n");
		stringQuery.append("inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n");

		stringQuery.append("where fh.ID_EXERCICIO = ").append(AccountingDialogs.exercicio);
		stringQuery.append(" and fh.ID_ORGAO = ").append(Util.quotarStr(AccountingDialogs.ConfigData.idOrgao));
		// Both parts share the function, exercise, orgão and resource-code filters and differ only
		// in this subfunction condition and the tag.
		stringQuery.append("\n and substring(sf.ID_FUNCAO from 1 for 3) in ('301', '302', '303', '304', '305', '306')");
		stringQuery.append("\n and substring(f.ID_FUNCAO from 1 for 2) = '10'");
		stringQuery.append("\nand substring(fh.ID_APLICACAO FROM 1 FOR 2) not in ('06', '07') ");
		stringQuery.append("\nand substring(fh.ID_APLICACAO FROM 3 FOR 1) = '3' ");

		// Part 2 excludes 301 to 306 as well as 361 to 367, so the parts never share a
		// subfunction. Column 9 also differs, so UNION cannot merge rows across the parts.
		stringQuery.append("\nunion");
		// fim da PARTE 1

		// parte 2
		stringQuery.append("\nselect distinct f.ID_FUNCAO as ID_FUNCAO, f.NOME as FUNCAO, sf.ID_FUNCAO as ID_SUBFUNCAO, sf.NOME as SUBFUNCAO, ");
		// A UNION takes its column names from the first select, so this column is still read by
		// position and sorted as column 9.
		stringQuery.append("\n R.ID_RECURSO, R.NOME AS RECURSO, d.ID_DESPESA, d.NOME as DESPESA, '2' as ATIPICA, fh.ID_REGDESPESA, fh.ID_REGFUNCAO");
		stringQuery.append("\nfrom CONTABIL_FICHA_DESPESA fh");
		stringQuery.append("\ninner join CONTABIL_DESPESA d on d.ID_REGDESPESA = fh.ID_REGDESPESA");
		stringQuery.append("\ninner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = fh.ID_REGFUNCAO");
		stringQuery.append("\ninner join CONTABIL_FUNCAO f on f.ID_REGFUNCAO = sf.ID_PARENTE");
		stringQuery.append("\ninner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO");
		stringQuery.append("\nwhere fh.ID_EXERCICIO = ").append(AccountingDialogs.exercicio);
		stringQuery.append(" and fh.ID_ORGAO = ").append(Util.quotarStr(AccountingDialogs.ConfigData.idOrgao));
		stringQuery.append("\n and substring(sf.ID_FUNCAO from 1 for 3) not in ('301', '302', '303', '304', '305', '306', '361', '362', '363', '364', '365', '366', '367')");
		stringQuery.append("\n and substring(f.ID_FUNCAO from 1 for 2) = '10'");
		stringQuery.append("\nand substring(fh.ID_APLICACAO FROM 1 FOR 2) not in ('06', '07') ");
		stringQuery.append("\nand substring(fh.ID_APLICACAO FROM 3 FOR 1) = '3' ");

		// Ordinal sort: the tag first, so part 1 rows come before part 2, then the function,
		// subfunction, resource and expense codes.
		stringQuery.append("\norder by 9, 1, 3, 5, 7");
		String sql = stringQuery.toString();

		Connection conex = null;
		try
		{
			// A separate connection is used for the row query and closed in the finally block; the
			// per-row helpers query through dbAccess instead.
			conex = dbAccess.novaTransacao();
			Statement stmt = conex.createStatement();
			query = stmt.executeQuery(sql);
			
			// Running totals for the five value columns, accumulated across all rows.
			double total1 = 0.0D;
			double total2 = 0.0D;
			double total3 = 0.0D;
			double total4 = 0.0D;
			double total5 = 0.0D;
			
			while (query.next())
			{
				// cada despesa no relatorio
				linha = new HashMap(10);
				linha.put("funcao", query.getString("FUNCAO"));
				linha.put("subfuncao", query.getString("SUBFUNCAO"));
				linha.put("recurso", query.getString("ID_RECURSO") + " " + query.getString("RECURSO"));
				linha.put("titulo", query.getString("ID_DESPESA") + " " + query.getString("DESPESA"));
				// valor orçado
				double valorOrcado = valorOrcado(query.getString("ID_DESPESA"), query.getString("ID_REGFUNCAO"), query.getString("ID_RECURSO"));
				total1 += valorOrcado;
				linha.put("valor1", valorOrcado);

				// cred
				double creditos = somaCreditos(query.getString("ID_DESPESA"), query.getString("ID_REGFUNCAO"), query.getString("ID_RECURSO"));
				// Updated budget, e.g. 1000 budgeted plus 200 in credits gives 1200 for both
				// valor2 and its total.
				total2 += valorOrcado + creditos;
				linha.put("valor2", valorOrcado + creditos);

				// emp
				double empenhos = somaEmpenhos(query.getString("ID_REGDESPESA"), query.getString("ID_REGFUNCAO"), query.getString("ID_RECURSO"));
				total3 += empenhos;
				linha.put("valor3", empenhos);

				// liquidado
				double liquidacoes = somaLiquidacoes(query.getString("ID_REGDESPESA"), query.getString("ID_REGFUNCAO"), query.getString("ID_RECURSO"));
				total4 += liquidacoes;
				linha.put("valor4", liquidacoes);

				// pago
				double pagamentos = somaPagamentos(query.getString("ID_REGDESPESA"), query.getString("ID_REGFUNCAO"), query.getString("ID_RECURSO"));
				total5 += pagamentos;
				linha.put("valor5", pagamentos);

				// Advances by one per row against the maximum of 100 set above.
				progressDialog.setProgress(progresso++);

				// Each row carries the totals up to and including itself, e.g. valor3 values of 50
				// and 30 give total3 values of 50 then 80. The last row holds the grand totals.
				linha.put("total1", total1);
				linha.put("total2", total2);
				linha.put("total3", total3);
				linha.put("total4", total4);
				linha.put("total5", total5);

				lista.add(linha);
			}

			// Closing the statement also closes its result set.
			query.getStatement().close();

		}
		catch (SQLException e)
		{
			// SQL failures are rethrown unchecked after the finally block closes the connection.
			throw new RuntimeException(e);
		}
		finally
		{
			try
			{
				conex.close();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		}

		return lista;
	}

	/**
	 * Sums commitments of types EMO and EOA for one expense, function and resource; the date
	 * clause applies to the commitment date.
	 */
	private double somaEmpenhos(String despesa, String funcao, String recurso)
	{
		double valor = 0.0D;
		String dtclausula = "";
		if (this.porPeriodo)
		{
			// Inclusive range on the SQL date text prepared in the constructor.
			dtclausula = "\nAND e.DATA BETWEEN " + dataInicial + " AND " + dataFinal;
		}
		else
		{
			// Only quarter 1 is limited to its own months. Quarters 4, 7 and 10 count from
			// January, giving cumulative amounts to date. All filters compare months only, within
			// AccountingDialogs.exercicio.
			if (trimestre == 1)
				dtclausula = " AND EXTRACT(MONTH FROM e.DATA) BETWEEN 1 AND 3";
			else if (trimestre == 4)
				dtclausula = " AND EXTRACT(MONTH FROM e.DATA) <= 6";
			else if (trimestre == 7)
				dtclausula = " AND EXTRACT(MONTH FROM e.DATA) <= 9";
			else if (trimestre == 10)
				dtclausula = " AND EXTRACT(MONTH FROM e.DATA) <= 12";
		}

		

		String sql = "select sum(E.VALOR) from CONTABIL_EMPENHO e\n" +
				"inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
				"inner join CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
				"inner join CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" + "where E.TIPO_DESPESA IN ('EMO', 'EOA')\n" +
				"and E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" + "and E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
				"and FH.ID_REGDESPESA = " + Util.quotarStr(despesa) + "\n" + "and FH.ID_REGFUNCAO = " + Util.quotarStr(funcao) + "\n" + "and FH.ID_APLICACAO = " + Util.quotarStr(recurso) + dtclausula;

		// A SUM query returns one row whose first column is NULL when nothing matches;
		// Util.extrairDouble turns that value into the returned double.
		Object[] obj = (Object[]) dbAccess.getVector(sql).get(0);
		valor = Util.extrairDouble(obj[0]);
		return valor;

	}

	/**
	 * Reaches the ficha through each liquidation's commitment and accepts four commitment types,
	 * not two. The date filter uses the liquidation date, not the commitment date.
	 */
	private double somaLiquidacoes(String despesa, String funcao, String recurso)
	{
		double valor = 0.0D;
		String dtclausula = "";
		if (this.porPeriodo)
		{
			dtclausula = "\nAND l.DATA BETWEEN " + dataInicial + " AND " + dataFinal;
		}
		else
		{
			// Same month rules as the commitment sum: quarter 1 covers months 1 to 3, and later
			// quarters count from January.
			if (trimestre == 1)
				dtclausula = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 3";
			else if (trimestre == 4)
				dtclausula = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
			else if (trimestre == 7)
				dtclausula = " AND EXTRACT(MONTH FROM l.DATA) <= 9";
			else if (trimestre == 10)
				dtclausula = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
		}

		

		String sql = "select sum(l.VALOR) from CONTABIL_LIQUIDACAO l\n" +
				"inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
				"inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
				"inner join CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
				"inner join CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
				"and E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" + "and E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
				"and FH.ID_REGDESPESA = " + Util.quotarStr(despesa) + "\n" + "and FH.ID_REGFUNCAO = " + Util.quotarStr(funcao) + "\n" + "and FH.ID_APLICACAO = " + Util.quotarStr(recurso) + dtclausula;

		Object[] obj = (Object[]) dbAccess.getVector(sql).get(0);
		valor = Util.extrairDouble(obj[0]);
		return valor;
	}

	/**
	 * Same structure as the liquidation sum, but over payments joined to their commitments, with
	 * dates taken from the payment.
	 */
	private double somaPagamentos(String despesa, String funcao, String recurso)
	{
		double valor = 0.0D;
		String dtclausula = "";
		if (this.porPeriodo)
		{
			dtclausula = "\nAND p.DATA BETWEEN " + dataInicial + " AND " + dataFinal;
		}
		else
		{
			if (trimestre == 1)
				dtclausula = " AND EXTRACT(MONTH FROM p.DATA) BETWEEN 1 AND 3";
			else if (trimestre == 4)
				dtclausula = " AND EXTRACT(MONTH FROM p.DATA) <= 6";
			else if (trimestre == 7)
				dtclausula = " AND EXTRACT(MONTH FROM p.DATA) <= 9";
			else if (trimestre == 10)
				dtclausula = " AND EXTRACT(MONTH FROM p.DATA) <= 12";
		}

		

		String sql = "select sum(p.VALOR) from CONTABIL_PAGAMENTO p\n" +
				"inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n" +
				"inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
				"inner join CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
				"inner join CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
				"and E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" + "and E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
				"and FH.ID_REGDESPESA = " + Util.quotarStr(despesa) + "\n" + "and FH.ID_REGFUNCAO = " + Util.quotarStr(funcao) + "\n" + "and FH.ID_APLICACAO = " + Util.quotarStr(recurso) + dtclausula;

		Object[] obj = (Object[]) dbAccess.getVector(sql).get(0);
		valor = Util.extrairDouble(obj[0]);
		return valor;
	}

	/**
	 * Uses no date clause, so the budgeted value is the same in period and quarter modes. It adds
	 * VL_ORCADA across every ficha that matches the expense code, function and resource.
	 */
	private double valorOrcado(String despesa, String funcao, String recurso)
	{
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append("select sum(FH.VL_ORCADA) from CONTABIL_FICHA_DESPESA FH\n");
		sqlBuilder.append("inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n");
		sqlBuilder.append("where FH.ID_ORGAO = ").append(Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)).append("\n");
		sqlBuilder.append("and FH.ID_EXERCICIO = ").append(AccountingDialogs.exercicio).append("\n");
		sqlBuilder.append("and d.ID_DESPESA IN (").append(Util.quotarStr(despesa)).append(")").append("\n");
		sqlBuilder.append("and FH.ID_REGFUNCAO = ").append(Util.quotarStr(funcao)).append("\n");
		sqlBuilder.append("and FH.ID_APLICACAO = ").append(Util.quotarStr(recurso)).append("");

		String sql = sqlBuilder.toString();
		Object[] obj = (Object[]) dbAccess.getVector(sql).get(0);
		System.out.println(Util.extrairDouble(obj[0]));

		return Util.extrairDouble(obj[0]);
	}

	/**
	 * Sums credits for fichas of types O, S, E and X. The exercise is checked on the credit row
	 * and the orgão on the ficha row.
	 */
	private double somaCreditos(String despesa, String funcao, String recurso)
	{
		String cl = "";
		if (this.porPeriodo)
		{
			cl = "\nAND cr.DATA BETWEEN " + dataInicial + " AND " + dataFinal;
		}
		else
		{
			if (trimestre == 1)
				cl = " AND EXTRACT(MONTH FROM cr.DATA) BETWEEN 1 AND 3";
			else if (trimestre == 4)
				cl = " AND EXTRACT(MONTH FROM cr.DATA) <= 6";
			else if (trimestre == 7)
				cl = " AND EXTRACT(MONTH FROM cr.DATA) <= 9";
			else if (trimestre == 10)
				cl = " AND EXTRACT(MONTH FROM cr.DATA) <= 12";
		}

		StringBuilder query = new StringBuilder();
		query.append("SELECT SUM(CR.VALOR) \n");
		query.append("FROM CONTABIL_CREDITO CR \n");
		query.append("left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n");
		query.append("INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n");
		// The date clause is appended right after the exercise condition and uses the credit date.
		query.append("AND CR.ID_EXERCICIO = ").append(AccountingDialogs.exercicio).append(cl).append("\n");
		query.append("and d.ID_DESPESA IN (").append(Util.quotarStr(despesa)).append(")").append("\n");
		query.append("and FH.ID_REGFUNCAO = ").append(Util.quotarStr(funcao)).append("\n");
		query.append("and FH.ID_APLICACAO = ").append(Util.quotarStr(recurso)).append("\n");
		query.append("AND fh.ID_ORGAO = ").append(Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)).append("");
		String sql = query.toString();

		Object[] obj = (Object[]) dbAccess.getVector(sql).get(0);
		System.out.println(Util.extrairDouble(obj[0]));

		return Util.extrairDouble(obj[0]);
	}
}
