/*
 * Builds a JasperReports listing of expense-record balances per action, then shows it on screen or
 * prints it. The constructor stores the query, the reserve percentage and the preview flag, and
 * shows a progress dialog straight away. exibirRelatorio calls getRelatorio, which runs the
 * caller's SQL on its own connection and turns each row into a Tabela bean. exibirRelatorio then
 * reads the body's name, state and crest on a second connection for the header parameters, and
 * fills ficha_saldo_acao.jasper with the beans and parameters. The dialog is disposed at the end
 * of exibirRelatorio, so one instance serves one run.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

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

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptFichaSaldoAcao {

    private DlgProgresso progressDialog;
    private Boolean preview = true;
    private String sql;
    /**
     * Whole-number percentage of VL_ORCADA set aside as reserve in each row; 0 gives a zero
     * reserve.
     */
    private int percentualReserva = 0;
    private Acesso acesso;

    /**
     * maxProgress should match the number of rows the SQL returns, because getRelatorio starts the
     * bar at zero and advances it by one per row. The dialog is made visible and repainted here,
     * before any query runs.
     */
    public RptFichaSaldoAcao(Acesso acesso, String sql, boolean preview, int maxProgress, int percentualReserva) {
	this.preview = preview;
	this.sql = sql;
	this.acesso = acesso;
	this.percentualReserva = percentualReserva;

	progressDialog = new DlgProgresso(null);
	progressDialog.getLabel().setText("Preparando relatório...");
	progressDialog.setMinProgress(0);
	progressDialog.setVisible(true);
	progressDialog.update(progressDialog.getGraphics());
	progressDialog.setMaxProgress(maxProgress);
    }

    public void exibirRelatorio() throws Exception {

	// This connection serves only the header query; getRelatorio opens and closes a connection of
	// its own.
	Connection con = acesso.novaTransacao();
	try {

	    JasperPrint impressao = null;
	    String setor = null;
	    String usuario = null;
	    String impresso = null;
	    List dataBeanList = null;

	    // The rows are loaded first, so the progress bar advances during this call, before the
	    // header data is read.
	    dataBeanList = getRelatorio();
	    JRBeanCollectionDataSource beanCollectionDataSource = new JRBeanCollectionDataSource(dataBeanList);

	    //coleta orgão, brasao...
	    String sqlConsulta = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
	    Statement stmt = con.createStatement();
	    ResultSet rs = stmt.executeQuery(sqlConsulta);
	    String cidade = null;
	    // Only the first row is used, and its columns are read by position: 1 name, 2 crest image
	    // bytes, 3 city, 4 state.
	    rs.next();
	    String orgao = rs.getString(1);
	    cidade = rs.getString(3);
	    String estado = rs.getString(4);
	    //carrega a imagem
	    byte[] img_bytes = rs.getBytes(2);
	    ImageIcon brasao = new ImageIcon();
	    // With no crest bytes the icon holds no image, so the logo parameter receives null.
	    if (img_bytes != null) {
		brasao.setImage(Toolkit.getDefaultToolkit().createImage(img_bytes));
	    }

	    String s = AccountingDialogs.RefData.name + " - ";

	    impresso = "" + (s != null ? s : "") + Util.parseSqlToBrDate(new Date());

	    // The keys must match the parameter names declared in the template.
	    Map map = new HashMap();
	    map.put("orgao", orgao);
	    map.put("logo", brasao.getImage());
	    map.put("empresa", AccountingDialogs.getPartnerDescription());
	    map.put("usuario_data", impresso);
	    map.put("titulo", "RELAÇÃO DE SALDO DAS FICHAS DE DESPESA");
	    map.put("setor", setor);
	    map.put("estado", estado);
	    map.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
	    map.put("data", "DATA: " + Util.hoje());

	    progressDialog.getLabel().setText("Construindo relatório...");
	    // Jumps the bar to its maximum once all the rows are loaded.
	    progressDialog.setProgress(progressDialog.getMaxProgress());

	    // The template is looked up from the classpath root; a null stream stops the run before
	    // any fill.
	    InputStream file = this.getClass().getResourceAsStream("/rpt/ficha_saldo_acao.jasper");

	    if (file == null) {
		throw new Exception("Relatório não encontrado internamente.");
	    }

	    try {
		// Preview opens a viewer window that does not end the application when closed; otherwise
		// the filled report is printed without showing a print dialog.
		if (preview) {
		    impressao = JasperFillManager.fillReport(file, map, beanCollectionDataSource);
		    JasperViewer viewer = new JasperViewer(impressao, false);
		    viewer.setVisible(true);
		} else {
		    impressao = JasperFillManager.fillReport(file, map, beanCollectionDataSource);
		    JasperPrintManager.printReport(impressao, false);
		}
	    } catch (Exception e) {
		throw e;
	    }

	} catch (Exception e) {
	    throw e;
	} finally {
	    try {
		con.close();
	    } catch (SQLException ex) {
		ex.printStackTrace();
	    }
	    if (progressDialog != null) {
		progressDialog.dispose();
	    }
	}
    }

    /**
     * Runs sql as given and maps each row to a Tabela, so its select list must expose UNIDADE,
     * CODIGO, FICHA, ESPECIFICACAO, ACAO, VL_ORCADA, MOVIMENTO and DOTACAO. Any failure is
     * rethrown as a RuntimeException, and the connection is closed in either case. An empty result
     * gives an empty list.
     */
    public List getRelatorio() {
	List listaTabela = new ArrayList();
	Connection con = acesso.novaTransacao();
	try {
	    Statement stmt = con.createStatement();
	    ResultSet rs = stmt.executeQuery(sql);
	    progressDialog.setProgress(0);
	    while (rs.next()) {
		progressDialog.setProgress(progressDialog.getProgress() + 1);
		Tabela tabela = new Tabela();
		tabela.setUnidade(Util.mascarar("##.##.##*", rs.getString("UNIDADE")));
		tabela.setCodigo(rs.getString("CODIGO"));
		tabela.setFicha(rs.getString("FICHA"));
		tabela.setEspecificacao(rs.getString("ESPECIFICACAO"));
		tabela.setAcao(rs.getString("ACAO"));
		tabela.setOrcada(rs.getDouble("VL_ORCADA"));
		// MOVIMENTO is split by sign. A negative value is kept as movimento and leaves empenhada
		// at 0; a zero or positive value becomes empenhada. Only empenhada enters the balance.
		if (rs.getDouble("MOVIMENTO") < 0) {
		    tabela.setMovimento(rs.getDouble("MOVIMENTO"));
		} else {
		    tabela.setEmpenhada(rs.getDouble("MOVIMENTO"));
		}
		tabela.setDotacao(rs.getDouble("DOTACAO"));
		// Example: VL_ORCADA 1000 with percentualReserva 10 gives a reserve of 1000 * 10 / 100 =
		// 100.
		tabela.setReserva(rs.getDouble("VL_ORCADA") * percentualReserva / 100d);
		// Continuing the example: DOTACAO 1200 and MOVIMENTO 300 give saldo 1200 - (300 + 100) =
		// 800. With MOVIMENTO -50 instead, empenhada stays 0 and saldo is 1200 - 100 = 1100.
		tabela.setSaldo(tabela.getDotacao() - (tabela.getEmpenhada() + tabela.getReserva()));
		listaTabela.add(tabela);
	    }
	} catch (Exception ex) {
	    throw new RuntimeException(ex);
	} finally {
	    try {
		con.close();
	    } catch (SQLException ex) {
		ex.printStackTrace();
	    }
	}

	return listaTabela;
    }

    /**
     * Row bean that the Jasper data source reads through its getters, so the getter names are the
     * field names the template refers to.
     */
    public class Tabela {

	private String codigo;
	private String ficha;
	private String acao;
	private double dotacao;
	private double empenhada;
	private double saldo;
	private double reserva;
	private double movimento;
	private double orcada;
	private String especificacao;
	private String unidade;

	public String getCodigo() {
	    return codigo;
	}

	public void setCodigo(String codigo) {
	    this.codigo = codigo;
	}

	public String getAcao() {
	    return acao;
	}

	public void setAcao(String acao) {
	    this.acao = acao;
	}

	public String getFicha() {
	    return ficha;
	}

	public void setFicha(String ficha) {
	    this.ficha = ficha;
	}

	public double getDotacao() {
	    return dotacao;
	}

	public void setDotacao(double dotacao) {
	    this.dotacao = dotacao;
	}

	public double getMovimento() {
	    return movimento;
	}

	public void setMovimento(double movimento) {
	    this.movimento = movimento;
	}

	public double getOrcada() {
	    return orcada;
	}

	public void setOrcada(double orcada) {
	    this.orcada = orcada;
	}

	public double getEmpenhada() {
	    return empenhada;
	}

	public void setEmpenhada(double empenhada) {
	    this.empenhada = empenhada;
	}

	public double getSaldo() {
	    return saldo;
	}

	public void setSaldo(double saldo) {
	    this.saldo = saldo;
	}

	public double getReserva() {
	    return reserva;
	}

	public void setReserva(double valor) {
	    this.reserva = valor;
	}

	public String getEspecificacao() {
	    return especificacao;
	}

	public void setEspecificacao(String especificacao) {
	    this.especificacao = especificacao;
	}

	public String getUnidade() {
	    return unidade;
	}

	public void setUnidade(String unidade) {
	    this.unidade = unidade;
	}
    }
}
