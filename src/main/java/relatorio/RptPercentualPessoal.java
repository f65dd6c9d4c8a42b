/*
 * Gathers revenue and expense totals for one month, or for the year up to that month, and hands
 * them to a Jasper template as parameters val01 to val24. The constructor stores the month and the
 * flags and opens a progress dialog. exibirRelatorio then reads the órgão header, calls getQuadro1
 * to fill the figures, and fills the template with a one-row EXERCICIO result set before showing
 * or printing it. Each figure comes from its own SUM query, whose period clause depends on
 * mesExato. Expense queries read commitments or liquidations depending on usarEmpenho. All steps
 * share one progress dialog, which is disposed at the end of exibirRelatorio.
 */
package relatorio;

import componente.Acesso;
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

/**
 * Builds the monthly personnel-expense report (mensalpessoal.jasper) for the configured órgão and
 * AccountingDialogs.exercicio. Every figure reaches the template as a report parameter, not as data-source
 * fields.
 */
public class RptPercentualPessoal {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Month number concatenated directly into every period clause of every query; it is not
     * range-checked here.
     */
    private int mes;
    /**
     * True opens a JasperViewer window; false sends the filled report to the default printer
     * without a print dialog.
     */
    private Boolean visualizar = true;
    /**
     * Caller-supplied amount that is not queried; getQuadro1 places it in both val17 and val21.
     */
    private double valorPessoal;
    /**
     * Caller-supplied amount passed through unchanged as val19.
     */
    private double valorSecundario;

    private boolean mesExato;
    /**
     * When true, expense sums read CONTABIL_EMPENHO by commitment date with types EMO and EOA.
     * When false, they read CONTABIL_LIQUIDACAO by liquidation date and also accept SEO and SOA.
     */
    private boolean usarEmpenho;
    /**
     * Only when true is val12 queried; otherwise val12 is a boxed zero.
     */
    private boolean incluirSubelemento339036;
    /**
     * Affects only getEmpenhada("339047"), whose query then cannot match any row.
     */
    private boolean excluir339047;

    public RptPercentualPessoal(Acesso acesso, Boolean visualizar, int i_mes, double valorPessoal, double valorSecundario, boolean b_mesExato, boolean usarEmpenho, boolean b_incluirSubelemento339036, boolean b_excluir339047) {
	this.acesso = acesso;
	this.visualizar = visualizar;
	mes = i_mes;
	this.valorPessoal = valorPessoal;
	this.valorSecundario = valorSecundario;
	this.mesExato = b_mesExato;
	this.incluirSubelemento339036 = b_incluirSubelemento339036;
	this.excluir339047 = b_excluir339047;

	// The dialog is shown before any query runs, and update forces an immediate paint so the label
	// is visible while the synchronous queries below run.
	progresso = new DlgProgresso(null);
	progresso.getLabel().setText("Preparando relatório...");
	progresso.setMinProgress(0);
	progresso.setVisible(true);
	progresso.update(progresso.getGraphics());
	this.usarEmpenho = usarEmpenho;
    }

    /**
     * Runs the whole report on the calling thread in a fixed order: header lookup, figure queries,
     * fill, then display or print.
     */
    public void exibirRelatorio() {
	// variaveis
	Object img = null;
	String titulo = null;
	String municipio = null;
	String estado = null;
	Object nomeSetor = null;

	String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
	ResultSet rs = acesso.getQuery(sql);

	byte[] brasao = null;
	try {
	    // Only the first row is read. If the órgão is not found, next() returns false, reading the
	    // columns fails and is caught, and the header values stay null while the report still
	    // runs.
	    rs.next();
	    titulo = rs.getString(1);
	    municipio = rs.getString(3);
	    estado = rs.getString(4);
	    brasao = rs.getBytes(2);
	} catch (Exception e) {
	    System.out.println("Falha ao obter orgao. " + e);
	}

	// An empty icon is always created; its image is set, and passed as logo, only when
	// coat-of-arms bytes were read.
	ImageIcon imagem = new ImageIcon();
	if (brasao != null) {
	    imagem.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
	}

	String nomeUsuario = AccountingDialogs.RefData.name + " - ";
	String usuarioData = nomeUsuario + Util.parseSqlToBrDate(new Date());

	Map parametros = new HashMap();
	parametros.put("municipio", municipio);

	if (brasao != null) {
	    parametros.put("logo", imagem.getImage());
	}

	parametros.put("orgao", titulo);
	parametros.put("titulo", estado);
	parametros.put("empresa", AccountingDialogs.getPartnerDescription());
	parametros.put("usuario_data", usuarioData);
	parametros.put("estado", estado);
	parametros.put("setor", nomeSetor);
	// The month is zero-padded to two digits, so month 3 yields "REFERÊNCIA: 03/" followed by the
	// exercise.
	parametros.put("exercicio", "REFERÊNCIA: " + Util.formatar("00", mes) + "/" + AccountingDialogs.exercicio);
	if (brasao != null) {
	    parametros.put("img", img);
	}

	// Must run before the fill, because the template receives every figure through parametros.
	getQuadro1(parametros);

	// This result set only supplies the rows the template iterates over; none of the figures come
	// from it.
	sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
	rs = acesso.getQuery(sql);

	Map lista = null;
	try {
	    JRResultSetDataSource jrRS = new JRResultSetDataSource(rs);
	    JasperPrint jasperPrint = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/mensalpessoal.jasper"), parametros, jrRS);
	    if (visualizar == true) {
		// The second argument is isExitOnClose = false, so closing the viewer leaves the
		// application running.
		JasperViewer view = new JasperViewer(jasperPrint, false);
		view.setVisible(true);
	    } else {
		// The progress dialog is hidden before printing, because printReport is called without a
		// dialog and starts output at once.
		progresso.setVisible(false);
		JasperPrintManager.printReport(jasperPrint, false);
	    }
	} catch (Exception e) {
	    JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
	    System.out.println("Falha ao gerar relatorio. " + e);
	}
	progresso.dispose();
    }

    /**
     * Puts one query result per key into parametros; val02, val07 and val23 are never set here.
     * Progress advances through 0, 1 and 2 against a maximum of 3.
     */
    public void getQuadro1(Map parametros) {
	int valor = 0;
	progresso.setMaxProgress(3);
	// Revenue totals per órgão type code; each call sums over every órgão of that type, not only
	// the configured one.
	parametros.put("val01", getReceita("P"));
	parametros.put("val03", getReceita("X"));
	parametros.put("val04", getReceita("A"));
	parametros.put("val05", getReceita("F"));
	parametros.put("val06", getReceita("E"));

	progresso.setProgress(valor++);
	// The codes are passed as a ready-quoted, comma-separated list that is spliced into an IN
	// clause.
	parametros.put("val08", getReceitaPorCodigo("'12102907', '12102909', '12102911'"));
	parametros.put("val09", getReceitaPorCodigo("'19221000'"));
	parametros.put("val10", getReceitaIntra());

	// Six-character expense element totals, matched on the first six characters of ID_DESPESA.
	parametros.put("val11", getEmpenhada("319011"));
	parametros.put("val24", getEmpenhada("339047"));
	if (this.incluirSubelemento339036) {
	    parametros.put("val12", getEmpenhada("339036"));
	} else {
	    // Boxed zero so that val12 is a Double, the same type the queried values autobox to.
	    parametros.put("val12", new Double(0));
	}
	parametros.put("val13", getEmpenhada("319013"));
	parametros.put("val14", getEmpenhada("319001"));
	parametros.put("val15", getEmpenhada("319003"));
	parametros.put("val16", getEmpenhada("319009"));
	parametros.put("val17", this.valorPessoal);
	parametros.put("val18", getOutrasDespesas());

	progresso.setProgress(valor++);
	parametros.put("val19", this.valorSecundario);
	// Eight-character subelement matches, narrower than the six-character elements above.
	parametros.put("val20", getSubelemento("31909416"));
	parametros.put("val21", this.valorPessoal);
	parametros.put("val22", getSubelemento("31909403"));

	progresso.setProgress(valor++);
    }

    /**
     * Sums REO and ROA revenue entries of the exercise across all órgãos whose TIPO_ORGAO equals
     * the argument. The ficha's revenue D is walked up two ID_PARENTE levels to S and A. S must
     * start with 1, and A must not start with 95 or 97, which getReceitaIntra counts instead.
     */
    private double getReceita(String orgao) {
	double tmp = 0;
	String sql = "";
	String data = "";
	Object row[] = null;

	// All queries share this month rule. With mes 3, mesExato gives March only; otherwise it gives
	// January to March of AccountingDialogs.exercicio.
	if (mesExato) {
	    data = "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;
	} else {
	    data = "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mes;
	}

	// The inner joins drop entries whose revenue lacks two ancestor levels.
	sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
		+ "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
		+ "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
		+ "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
		+ "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
		+ "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
		+ "WHERE L.TIPO IN ('REO', 'ROA') \n"
		+ "AND O.TIPO_ORGAO = " + Util.quotarStr(orgao)
		+ "\nAND L.ID_EXERCICIO = " + AccountingDialogs.exercicio
		+ "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 1) = '1'"
		+ "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')"
		+ data;

	// An aggregate without GROUP BY returns exactly one row even when nothing matches, so get(0)
	// exists. Its value is then SQL NULL and is handed to Util.extrairDouble.
	row = (Object[]) acesso.getVector(sql).get(0);
	tmp += Util.extrairDouble(row[0]);

	return tmp;
    }

    /**
     * Counts only revenue whose grandparent code starts with 95 or 97, the reverse of getReceita's
     * filter. It filters on the configured órgão rather than an órgão type, and applies no
     * first-digit rule to S.
     */
    private double getReceitaIntra() {
	double tmp = 0;
	String sql = "";
	String data = "";
	Object row[] = null;

	if (mesExato) {
	    data = "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;
	} else {
	    data = "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mes;
	}

	sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
		+ "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
		+ "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
		+ "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
		+ "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
		+ "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
		+ "WHERE L.TIPO IN ('REO', 'ROA') \n"
		+ "AND L.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
		+ "AND L.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
		+ "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) IN ('95', '97')"
		+ data;

	row = (Object[]) acesso.getVector(sql).get(0);
	tmp += Util.extrairDouble(row[0]);

	return tmp;
    }

    /**
     * Sums revenue of the configured órgão whose parent revenue S has one of the listed
     * eight-character code prefixes; s must already hold quoted literals such as '19221000'.
     */
    private double getReceitaPorCodigo(String s) {
	double tmp = 0;
	String sql = "";
	String data = "";
	Object row[] = null;

	if (mesExato) {
	    data = "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;
	} else {
	    data = "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mes;
	}

	// The fixed "<= mes" condition is always present. With mesExato, the appended equality narrows
	// it, so month 3 still yields March only.
	sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
		+ "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
		+ "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
		+ "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
		+ "WHERE L.TIPO IN ('REO', 'ROA') \n"
		+ "AND EXTRACT(MONTH FROM L.DATA) <= " + mes
		+ "\nAND L.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
		+ "\nAND L.ID_EXERCICIO = " + AccountingDialogs.exercicio
		+ "\nAND L.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
		+ "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) IN (" + s + ")"
		+ data;

	row = (Object[]) acesso.getVector(sql).get(0);
	tmp += Util.extrairDouble(row[0]);

	return tmp;
    }

    /**
     * The parameter named data holds a six-character element code, not a date. With usarEmpenho,
     * it sums commitment values dated in the period. Otherwise, it sums liquidation values in the
     * period whose commitment has that element and one of four expense types.
     */
    public double getEmpenhada(String data) {
	String temperamento = "";
	String sql = "";
	String periodo = "";
	Object row[] = null;
	temperamento = "";

	double tmp = 0;

	// With the flag set and code 339047, this "<>" condition contradicts the "=" condition built
	// below. The query therefore matches no row and SUM is NULL.
	if (this.excluir339047 && data.equals("339047")) {
	    temperamento = "\nAND substring(D.ID_DESPESA from 1 for 6) <> '339047' ";
	}

	if (usarEmpenho) {
	    if (mesExato) {
		// The extra condition is placed before the month clause so that both land inside the
		// WHERE; it is empty in every other case.
		periodo = temperamento
			+ "\nAND EXTRACT(MONTH FROM E.DATA) = " + mes;
	    } else {
		periodo = temperamento
			+ "\nAND EXTRACT(MONTH FROM E.DATA) <= " + mes;
	    }
	    sql = "SELECT SUM(E.VALOR)\n"
		    + "FROM CONTABIL_EMPENHO E \n"
		    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
		    + "WHERE E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
		    + "AND SUBSTRING(D.ID_DESPESA FROM 1 FOR 6) = " + Util.quotarStr(data)
		    + "\nAND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " "
		    + "AND E.TIPO_DESPESA IN ('EMO', 'EOA') " + periodo;
	} else {
	    if (mesExato) {
		periodo = temperamento
			+ "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;
	    } else {
		periodo = temperamento
			+ "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mes;
	    }
	    sql = "SELECT SUM(L.VALOR)\n"
		    + "FROM CONTABIL_LIQUIDACAO L \n"
		    + "INNER JOIN CONTABIL_EMPENHO E ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
		    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
		    + "WHERE E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
		    + "AND SUBSTRING(D.ID_DESPESA FROM 1 FOR 6) = " + Util.quotarStr(data)
		    + "\nAND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " "
		    + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') " + periodo;
	}

	row = (Object[]) acesso.getVector(sql).get(0);
	tmp += Util.extrairDouble(row[0]);

	return tmp;
    }

    /**
     * Sums every element starting with 3190 except the ones reported on their own lines and
     * 319091. The code 339036 can never start with 3190, so listing it removes no rows.
     */
    public double getOutrasDespesas() {
	String data = "";
	String periodo = "";
	Object row[] = null;

	double tmp = 0;
	String sql = "";

	if (usarEmpenho) {
	    if (mesExato) {
		periodo = "\nAND EXTRACT(MONTH FROM E.DATA) = " + mes;
	    } else {
		periodo = "\nAND EXTRACT(MONTH FROM E.DATA) <= " + mes;
	    }
	    sql = "SELECT SUM(E.VALOR)\n"
		    + "FROM CONTABIL_EMPENHO E \n"
		    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
		    + "WHERE E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
		    + "AND SUBSTRING(D.ID_DESPESA FROM 1 FOR 4) = '3190'\n"
		    + "AND SUBSTRING(D.ID_DESPESA FROM 1 FOR 6) NOT IN ('319011', '339036', '319013', '319001', '319003', '319009', '319091')\n"
		    + "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
		    + "AND E.TIPO_DESPESA IN ('EMO', 'EOA') " + periodo;
	} else {
	    if (mesExato) {
		periodo = "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;
	    } else {
		periodo = "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mes;
	    }

	    sql = "SELECT SUM(L.VALOR)\n"
		    + "FROM CONTABIL_LIQUIDACAO L \n"
		    + "INNER JOIN CONTABIL_EMPENHO E ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
		    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
		    + "WHERE E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
		    + "AND SUBSTRING(D.ID_DESPESA FROM 1 FOR 4) = '3190'\n"
		    + "AND SUBSTRING(D.ID_DESPESA FROM 1 FOR 6) NOT IN ('319011', '339036', '319013', '319001', '319003', '319009', '319091')\n"
		    + "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
		    + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') " + periodo;

	}
	row = (Object[]) acesso.getVector(sql).get(0);
	tmp += Util.extrairDouble(row[0]);

	return tmp;
    }

    /**
     * Same pattern as getEmpenhada, but matches the first eight characters of ID_DESPESA, for
     * example 31909416, and has no 339047 exclusion.
     */
    public double getSubelemento(String data) {
	String periodo = "";
	String sql = "";
	Object row[] = null;
	periodo = "";

	double tmp = 0;

	if (usarEmpenho) {
	    if (mesExato) {
		periodo = "\nAND EXTRACT(MONTH FROM E.DATA) = " + mes;
	    } else {
		periodo = "\nAND EXTRACT(MONTH FROM E.DATA) <= " + mes;
	    }
	    sql = "SELECT SUM(E.VALOR)\n"
		    + "FROM CONTABIL_EMPENHO E \n"
		    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
		    + "WHERE E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
		    + "AND SUBSTRING(D.ID_DESPESA FROM 1 FOR 8) = " + Util.quotarStr(data)
		    + "\nAND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
		    + "AND E.TIPO_DESPESA IN ('EMO', 'EOA') " + periodo;
	} else {
	    if (mesExato) {
		periodo = "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;
	    } else {
		periodo = "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mes;
	    }
	    sql = "SELECT SUM(L.VALOR)\n"
		    + "FROM CONTABIL_LIQUIDACAO L \n"
		    + "INNER JOIN CONTABIL_EMPENHO E ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
		    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
		    + "WHERE E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
		    + "AND SUBSTRING(D.ID_DESPESA FROM 1 FOR 8) = " + Util.quotarStr(data)
		    + "\nAND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
		    + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') " + periodo;
	}

	row = (Object[]) acesso.getVector(sql).get(0);
	tmp += Util.extrairDouble(row[0]);

	return tmp;
    }
}
