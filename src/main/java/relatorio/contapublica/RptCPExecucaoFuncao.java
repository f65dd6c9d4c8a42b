/*
 * Builds a budget-execution report of expenditure by function and subfunction for a set of organs,
 * fills a Jasper template from beans and exports it to PDF or HTML. The constructor stores the
 * filters, opens a new transaction connection and shows an indeterminate progress dialog.
 * exibirRelatorio is then called once: it gathers the rows through getDetalhes, reads the header
 * data and exports the file, then disposes the dialog and closes the connection. getDetalhes runs
 * one grouped query and, for each row, six more queries on the same connection to compute the five
 * values of each Tabela.
 */
package relatorio.contapublica;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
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
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRHtmlExporterParameter;
import net.sf.jasperreports.engine.export.JRPdfExporter;

public class RptCPExecucaoFuncao
{

    private Acesso acesso;
    private DlgProgresso progressDialog;
    /**
     * Inserted verbatim inside an SQL "in (...)" clause, so it must already be a comma-separated
     * list of valid SQL values, such as "1, 2"; the empty default is always overwritten by
     * id_orgao in the constructor.
     */
    private String orgaos;
    private Boolean ativo;
    private Connection conexao;
    /**
     * A value of 1 selects the PDF exporter; any other value selects HTML.
     */
    private int tipo;
    /**
     * Only bounds the period totals; accumulated totals and the credit sums use mesFinal alone.
     */
    private int mesInicial;
    private int mesFinal;
    /**
     * Used only in the "exercicio" report label; every query filters on
     * AccountingDialogs.exercicio instead.
     */
    private String exercicio;
    private int ordem;
    /**
     * Handed to the exporter as its output file name.
     */
    private Object arquivoSaida;
    private String nomeOrgao;

    /**
     * The dialog is only the parent of the progress window, which is shown and painted before any
     * query runs.
     */
    public RptCPExecucaoFuncao(JDialog dialog, Acesso acesso, Object ptr, int tipo, int mesInicial, int mesFinal, String exercicio, int ordem,
            String id_orgao, String nomeOrgao)
    {

	this.orgaos = "";
	this.ativo = true;

	this.acesso = acesso;
	this.tipo = tipo;
	this.arquivoSaida = ptr;
	this.mesInicial = mesInicial;
	this.mesFinal = mesFinal;
	this.exercicio = exercicio;
	this.ordem = ordem;
	this.orgaos = id_orgao;
	this.nomeOrgao = nomeOrgao;

	// This connection serves every query in getDetalhes and its helpers and is closed only at the
	// end of exibirRelatorio.
	this.conexao = acesso.novaTransacao();

	progressDialog = new DlgProgresso(dialog, 0, 0);
	progressDialog.getLabel().setText("Preparando relat\u00f3rio...");
	progressDialog.setMinProgress(0);
	progressDialog.setIndeterminado(true);
	progressDialog.setVisible(true);
	progressDialog.update(progressDialog.getGraphics());

    }

    public void exibirRelatorio()
    {
	String municipio = "";
	String estado = "";
	String setor = "";
	String empresa = "";
	String usuario_data = "";

	// The rows are built first; a failure there surfaces as a RuntimeException and leaves this
	// method before the dispose and close at its end.
	List beanCollectionList = getDetalhes();
	JRBeanCollectionDataSource beanColDataSource = new JRBeanCollectionDataSource(beanCollectionList);

	String qr = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
		+ Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
	// Header data comes through acesso.getQuery, not through the transaction connection held in
	// conexao.
	ResultSet rs = acesso.getQuery(qr);
	byte[] bl = null;

	try
	{
	    // When no organ row exists, the getString that follows throws and the catch only logs it,
	    // so municipio and estado stay empty and bl stays null.
	    rs.next();

	    String id = Util.mascarar("##.##.##", rs.getString(1));
	    String nome = rs.getString(2);

	    id = id + " - " + nome;

	    bl = rs.getBytes(3);

	    municipio = rs.getString(4);
	    estado = rs.getString(5);

	}
	catch (Exception e)
	{
	    System.out.println("Falha ao obter orgao. " + e);
	}

	empresa = AccountingDialogs.getPartnerDescription();

	ImageIcon icon_brasao = new ImageIcon();
	// With no image bytes the icon stays empty, and below the "logo" parameter is left out
	// entirely, so the template has to cope with a missing logo.
	if (bl != null)
	{
	    icon_brasao.setImage(Toolkit.getDefaultToolkit().createImage(bl));
	}

	usuario_data = AccountingDialogs.RefData.name + " - ";
	usuario_data += Util.parseSqlToBrDate(new Date());

	Map parametersMap = new HashMap();

	parametersMap.put("municipio", municipio);

	if (bl != null)
	{
	    parametersMap.put("logo", icon_brasao.getImage());
	}

	parametersMap.put("empresa", empresa);
	parametersMap.put("usuario_data", usuario_data);
	parametersMap.put("estado", estado);
	parametersMap.put("setor", setor);
	// Joins the constructor's exercicio and the global AccountingDialogs.exercicio with " - ".
	parametersMap.put("exercicio", exercicio + " - " + AccountingDialogs.exercicio);
	parametersMap.put("nome_orgao", this.nomeOrgao);

	JasperPrint jasperPrint = null;
	try
	{
	    jasperPrint = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/CPexecucaofuncao.jasper"),
		    parametersMap, beanColDataSource);

	    JRExporter exporter;

	    if (tipo == 1)
	    {
		exporter = new JRPdfExporter();
	    }
	    else
	    {
		exporter = new JRHtmlExporter();
	    }

	    exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);

	    exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, arquivoSaida);

	    // necessario para gerar o html
	    exporter.setParameter(JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN, Boolean.FALSE);
	    // The HTML-specific parameters are set on both exporters.
	    exporter.setParameter(JRHtmlExporterParameter.CHARACTER_ENCODING, "ISO-8859-1");

	    // faz a exporta\u00e7\u00e3o
	    exporter.exportReport();
	}
	catch (Exception e)
	{
	    // Export errors are reported to the user and logged, and control still falls through to
	    // the cleanup below.
	    JOptionPane.showMessageDialog(null, "Falha ao gerar relat\u00f3rio!", "Erro", JOptionPane.ERROR_MESSAGE);
	    System.out.println("Falha ao gerar relatorio. " + e);
	}
	// Runs both after a successful export and after a failed one.
	progressDialog.dispose();
	try
	{
	    conexao.close();
	}
	catch (SQLException ex)
	{
	    ex.printStackTrace();
	}
    }

    /**
     * "order by 1, 3" sorts by function id and then subfunction id, so all subfunctions of one
     * function arrive together for the template's grouping. The five bean values are: valor1 the
     * budgeted amount plus both credit sums, valor2 and valor3 commitments for the period and
     * accumulated, valor4 and valor5 liquidations for the period and accumulated.
     */
    public List getDetalhes()
    {
	List detalhes;

	detalhes = new ArrayList();

	try
	{
	    Statement st = conexao.createStatement();
	    ResultSet rs = st.executeQuery("select F.ID_FUNCAO, F.NOME, S.ID_FUNCAO AS ID_SUB, S.NOME AS SUB, SUM(FH.VL_ORCADA) AS TOTAL\n"
		    + "from CONTABIL_FICHA_DESPESA FH\n" +

		    "inner join CONTABIL_FUNCAO S on S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
		    + "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = S.ID_PARENTE\n"
		    + "where FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and FH.ID_ORGAO in (" + this.orgaos + ") " +

		    "\ngroup by F.ID_FUNCAO, F.NOME, S.ID_FUNCAO, S.NOME" +

		    "\norder by 1, 3");

	    progressDialog.setMaxProgress(rs.getRow());

	    Tabela tab = null;

	    while (rs.next())
	    {
		// Each row triggers six more queries on the same connection, so 20 grouped rows cost 121
		// queries in total.
		tab = new Tabela();

		// The labels are the id and the name joined by a single space.
		tab.setFuncao(rs.getString("ID_FUNCAO") + " " + rs.getString("NOME"));

		tab.setTitulo(rs.getString("ID_SUB") + " " + rs.getString("SUB"));

		// TOTAL is the sum of VL_ORCADA over every expense record in this function/subfunction
		// pair.
		double orcamento = rs.getDouble("TOTAL");
		orcamento = orcamento + getMovimento(rs.getString("ID_FUNCAO"), rs.getString("ID_SUB"));
		orcamento = orcamento + getEspecial(rs.getString("ID_FUNCAO"), rs.getString("ID_SUB"));

		double empenho = getTotalEmpenho(rs.getString("ID_FUNCAO"), rs.getString("ID_SUB"), false);
		double empenho_acumulado = getTotalEmpenho(rs.getString("ID_FUNCAO"), rs.getString("ID_SUB"), true);
		double liquidacao = getTotalLiquidacao(rs.getString("ID_FUNCAO"), rs.getString("ID_SUB"), false);
		double liquidacao_acumulada = getTotalLiquidacao(rs.getString("ID_FUNCAO"), rs.getString("ID_SUB"), true);

		tab.setValor1(orcamento);
		tab.setValor2(empenho);
		tab.setValor3(empenho_acumulado);
		tab.setValor4(liquidacao);
		tab.setValor5(liquidacao_acumulada);

		detalhes.add(tab);

	    }
	    st.close();

	}
	catch (Exception e)
	{
	    // Any failure, including one in the first query, is wrapped and rethrown to the caller.
	    throw new RuntimeException(e);
	}

	return detalhes;
    }

    /**
     * With acumulado false, months mesInicial to mesFinal count; with true, months 1 to mesFinal.
     * Example: with mesInicial 4 and mesFinal 6, the period covers April to June and the
     * accumulated total covers January to June, both within the current exercise. Only
     * TIPO_DESPESA EMO and EOA are summed. When nothing matches, SUM yields NULL, getDouble reads
     * it as 0, and an SQLException is logged and also gives 0.
     */
    private double getTotalEmpenho(String id_funcao, String id_sub, boolean acumulado)
    {
	String complemento = "";

	if (acumulado)
	{
	    complemento = "\nand extract(month from EM.DATA) <= " + this.mesFinal;
	}
	else
	{
	    complemento = "\nand extract(month from EM.DATA) BETWEEN " + this.mesInicial + " and " + this.mesFinal;
	}

	String qr = "select SUM(EM.VALOR) AS TOTAL\n" + "from CONTABIL_EMPENHO EM\n"
		+ "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = EM.ID_FICHA and FH.ID_ORGAO = EM.ID_ORGAO and FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
		+ "inner join CONTABIL_FUNCAO S on S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
		+ "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = S.ID_PARENTE\n"
		+ "where EM.TIPO_DESPESA in ('EMO', 'EOA') \n" + "and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio
		+ " and FH.ID_ORGAO in (" + this.orgaos + ") " + "\nand F.ID_FUNCAO = " + Util.quotarStr(id_funcao) + "\nand S.ID_FUNCAO = "
		+ Util.quotarStr(id_sub) + complemento;

	double empenho = 0;
	try
	{
	    Statement st = this.conexao.createStatement();
	    ResultSet rs = st.executeQuery(qr);
	    rs.next();
	    empenho = rs.getDouble("TOTAL");
	}
	catch (SQLException ex)
	{
	    ex.printStackTrace();
	}
	return empenho;
    }

    /**
     * Follows the same month rule as getTotalEmpenho, but sums liquidations linked to their
     * commitment by ID_REGEMPENHO and also accepts TIPO_DESPESA SEO and SOA. A missing sum or an
     * SQL error gives 0.
     */
    private double getTotalLiquidacao(String id_funcao, String id_sub, boolean acumulado)
    {
	String complemento = "";

	if (acumulado)
	{
	    complemento = "\nand extract(month from L.DATA) <= " + this.mesFinal;
	}
	else
	{
	    complemento = "\nand extract(month from L.DATA) BETWEEN " + this.mesInicial + " and " + this.mesFinal;
	}

	String qr = "select SUM(L.VALOR) AS TOTAL\n" + "from CONTABIL_LIQUIDACAO L\n"
		+ "inner join CONTABIL_EMPENHO EM on EM.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
		+ "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = EM.ID_FICHA and FH.ID_ORGAO = EM.ID_ORGAO and FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
		+ "inner join CONTABIL_FUNCAO S on S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
		+ "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = S.ID_PARENTE\n"
		+ "where EM.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') \n" + "and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio
		+ " and FH.ID_ORGAO in (" + this.orgaos + ") " + "\nand F.ID_FUNCAO = " + Util.quotarStr(id_funcao) + "\nand S.ID_FUNCAO = "
		+ Util.quotarStr(id_sub) + complemento;
	double empenho = 0;
	try
	{
	    Statement st = this.conexao.createStatement();
	    ResultSet rs = st.executeQuery(qr);
	    rs.next();
	    empenho = rs.getDouble("TOTAL");
	}
	catch (SQLException ex)
	{
	    ex.printStackTrace();
	}
	return empenho;
    }

    /**
     * Sums the credits on expense records of TIPO_FICHA O or S from the start of the year up to
     * mesFinal. It filters exercise and organ on the credit row, which the join keeps equal to the
     * expense record's values. A missing sum or an SQL error gives 0.
     */
    public double getMovimento(String id_funcao, String id_sub)
    {
	double movimento = 0;
	String qr = "select SUM(C.VALOR) AS TOTAL\n"
		+ " from CONTABIL_CREDITO C\n"
		+ "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
		    +

		    "inner join CONTABIL_FUNCAO S on S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
		+ "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = S.ID_PARENTE\n" + "where FH.TIPO_FICHA IN ('O', 'S')\n"
		    +
		    "and C.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and C.ID_ORGAO in (" + this.orgaos + ") " + "\nand F.ID_FUNCAO = "
		    + Util.quotarStr(id_funcao) + "\nand S.ID_FUNCAO = " + Util.quotarStr(id_sub) + "\nand extract(month from C.DATA) <= "
		    + this.mesFinal;
	try
	{
	    Statement st = this.conexao.createStatement();
	    ResultSet rs = st.executeQuery(qr);
	    rs.next();
	    movimento = rs.getDouble("TOTAL");
	}
	catch (SQLException ex)
	{
	    ex.printStackTrace();
	}
	return movimento;
    }

    /**
     * Same query as getMovimento except for TIPO_FICHA E or X; getDetalhes adds both results to
     * the budgeted amount.
     */
    public double getEspecial(String id_funcao, String id_sub)
    {
	String qr = "select SUM(C.VALOR) AS TOTAL\n" + "from CONTABIL_CREDITO C\n"
		+ "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
		    +

		    "inner join CONTABIL_FUNCAO S on S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
		+ "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = S.ID_PARENTE\n" + "where FH.TIPO_FICHA IN ('E', 'X')\n"
		    +
		    "and C.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and C.ID_ORGAO in (" + this.orgaos + ") " + "\nand F.ID_FUNCAO = "
		    + Util.quotarStr(id_funcao) + "\nand S.ID_FUNCAO = " + Util.quotarStr(id_sub) + "\nand extract(month from C.DATA) <= "
		    + this.mesFinal;

	double valor = 0;
	try
	{
	    Statement st = this.conexao.createStatement();
	    ResultSet rs = st.executeQuery(qr);
	    rs.next();
	    valor = rs.getDouble("TOTAL");
	}
	catch (SQLException ex)
	{
	    ex.printStackTrace();
	}
	return valor;
    }

    /**
     * One report row, read by JRBeanCollectionDataSource through its getters, so the property
     * names titulo, funcao and valor1 to valor5 must match the template's field names. As a
     * non-static inner class it is created only through an outer instance, which getDetalhes
     * supplies.
     */
    public class Tabela
    {

	private String titulo;
	private String funcao;
	private double valor1;
	private double valor2;
	private double valor3;
	private double valor4;
	private double valor5;

	public String getTitulo()
	{
	    return titulo;
	}

	public void setTitulo(String titulo)
	{
	    this.titulo = titulo;
	}

	public String getFuncao()
	{
	    return funcao;
	}

	public void setFuncao(String funcao)
	{
	    this.funcao = funcao;
	}

	public double getValor1()
	{
	    return valor1;
	}

	public void setValor1(double valor1)
	{
	    this.valor1 = valor1;
	}

	public double getValor2()
	{
	    return valor2;
	}

	public void setValor2(double valor2)
	{
	    this.valor2 = valor2;
	}

	public double getValor3()
	{
	    return valor3;
	}

	public void setValor3(double valor3)
	{
	    this.valor3 = valor3;
	}

	public double getValor4()
	{
	    return valor4;
	}

	public void setValor4(double valor4)
	{
	    this.valor4 = valor4;
	}

	public double getValor5()
	{
	    return valor5;
	}

	public void setValor5(double valor5)
	{
	    this.valor5 = valor5;
	}

    }

}
