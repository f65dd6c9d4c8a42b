/*
 * Produces the report titled as a list of expense records per executing unit, then previews or
 * prints it through JasperReports. The constructor keeps the caller's SQL and output choice and
 * shows a progress dialog. exibirRelatorio first calls getRelatorio, which reads the rows into
 * Tabela beans on its own connection. It then reads the header data on another connection and
 * fills ficha_unidade.jasper. The balance and the outstanding amount are worked out per row from
 * the queried values, and the dialog is disposed when exibirRelatorio ends.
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

public class RptFichaUnidade {

    private DlgProgresso progressDialog;
    private Boolean preview = true;
    private String sql;
    private Acesso acesso;

    /**
     * maxProgress should equal the expected row count, because getRelatorio moves the bar one step
     * per row, starting at zero.
     */
    public RptFichaUnidade(Acesso acesso, String sql, boolean preview, int maxProgress) {
	this.preview = preview;
	this.sql = sql;
	this.acesso = acesso;

	progressDialog = new DlgProgresso(null);
	progressDialog.getLabel().setText("Preparando relatório...");
	progressDialog.setMinProgress(0);
	progressDialog.setVisible(true);
	progressDialog.update(progressDialog.getGraphics());
	progressDialog.setMaxProgress(maxProgress);
    }

    public void exibirRelatorio() throws Exception {

	// Used only for the header query, and closed in the finally block below.
	Connection con = acesso.novaTransacao();
	try {

	    JasperPrint impressao = null;
	    String setor = null;
	    String usuario = null;
	    String impresso = null;
	    List dataBeanList = null;

	    dataBeanList = getRelatorio(  );
	    JRBeanCollectionDataSource beanCollectionDataSource = new JRBeanCollectionDataSource(dataBeanList);

	    //coleta orgão, brasao...
	    String sqlConsulta = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
	    Statement stmt = con.createStatement();
	    ResultSet rs = stmt.executeQuery(sqlConsulta);
	    String cidade = null;
	    // The columns are read by position from the first row: 1 name, 2 crest bytes, 3 city, 4
	    // state.
	    rs.next();
	    String orgao = rs.getString(1);
	    cidade = rs.getString(3);
	    String estado = rs.getString(4);
	    //carrega a imagem
	    byte[] img_bytes = rs.getBytes(2);
	    ImageIcon brasao = new ImageIcon();
	    // With no crest bytes the logo parameter receives null.
	    if (img_bytes != null) {
		brasao.setImage(Toolkit.getDefaultToolkit().createImage(img_bytes));
	    }

	    String s = AccountingDialogs.RefData.name + " - ";

	    impresso = "" + (s != null ? s : "") + Util.parseSqlToBrDate(new Date());

	    // The parameter keys must match those declared in ficha_unidade.jasper.
	    Map map = new HashMap();
	    map.put("orgao", orgao);
	    map.put("logo", brasao.getImage());
	    map.put("empresa", AccountingDialogs.getPartnerDescription());
	    map.put("usuario_data", impresso);
	    map.put("titulo", "RELAÇÃO DE FICHAS POR UNIDADE EXECUTORA");
	    map.put("setor", setor);
	    map.put("estado", estado);
	    map.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
	    map.put("data", "DATA: " + Util.hoje());

	    progressDialog.getLabel().setText("Construindo relatório...");
	    progressDialog.setProgress(progressDialog.getMaxProgress());

	    // A null stream means the template is not on the classpath, and the run stops with an
	    // exception before any fill.
	    InputStream file = this.getClass().getResourceAsStream("/rpt/ficha_unidade.jasper");

	    if (file == null) {
		throw new Exception("Relatório não encontrado internamente.");
	    }

	    try {
		// Both branches fill the report the same way. Preview shows a viewer that does not exit
		// the application when closed; the other branch prints at once, without a dialog.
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
     * The select list must expose UNIDADE, CODIGO, FICHA, ESPECIFICACAO, DOTACAO, EMPENHADA, PAGA
     * and ID_APLICACAO. Errors are wrapped in a RuntimeException, and the connection is closed in
     * either case. An empty result gives an empty list.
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
		// Example: DOTACAO 500, EMPENHADA 320 and PAGA 200 give saldo 500 - 320 = 180 and divida
		// 320 - 200 = 120.
		tabela.setDotacao(rs.getDouble("DOTACAO"));
		tabela.setEmpenhada(rs.getDouble("EMPENHADA"));
		// This is set after dotacao and empenhada because it reads them back from the bean. The
		// same applies to divida, which needs empenhada and paga to be set first.
		tabela.setSaldo(tabela.getDotacao() - tabela.getEmpenhada());
		tabela.setPaga(rs.getDouble("PAGA"));
		tabela.setDivida(tabela.getEmpenhada() - tabela.getPaga());
		tabela.setAplicacao(rs.getString("ID_APLICACAO"));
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
     * Row bean that the Jasper data source reads through its getters, so renaming a getter breaks
     * the template field that matches it.
     */
    public class Tabela {

	private String codigo;
	private String ficha;
	private double dotacao;
	private double empenhada;
	private double saldo;
	private double paga;
	private double divida;
	private String especificacao;
	private String unidade;
	private String aplicacao;

	public String getAplicacao() {
	    return aplicacao;
	}

	public void setAplicacao( String aplicacao ) {
	    this.aplicacao = aplicacao;
	}

	public String getCodigo() {
	    return codigo;
	}

	public void setCodigo(String codigo) {
	    this.codigo = codigo;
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

	public double getPaga() {
	    return paga;
	}

	public void setPaga(double paga) {
	    this.paga = paga;
	}

	public double getDivida() {
	    return divida;
	}

	public void setDivida(double divida) {
	    this.divida = divida;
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
