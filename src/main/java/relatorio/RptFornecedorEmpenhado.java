/*
 * Builds the report of committed amounts per supplier, then previews or prints it through
 * JasperReports. The constructor keeps the SQL, the output choice and a caller-given subtitle, and
 * shows a progress dialog. exibirRelatorio calls getRelatorio, which reads the rows into Tabela
 * beans through acesso.newQuery. It then reads the header data the same way and fills
 * fornecedorempenhado.jasper. No JDBC connection is handled here, and the dialog is disposed once
 * exibirRelatorio finishes.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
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

public class RptFornecedorEmpenhado {

    private DlgProgresso progressDialog;
    private Boolean preview = true;
    private String sql;
    private Acesso acesso;
    private String subtitulo;

    /**
     * No progress maximum is set here; getRelatorio sets it from the query's row count.
     */
    public RptFornecedorEmpenhado(Acesso acesso, String sql, boolean preview,  String subtitulo ) {
	this.sql = sql;
	this.preview = preview;
	this.acesso = acesso;
	this.subtitulo = subtitulo;

	progressDialog = new DlgProgresso(null);
	progressDialog.getLabel().setText("Preparando relatório...");
	progressDialog.setMinProgress(0);
	progressDialog.setVisible(true);
	progressDialog.update(progressDialog.getGraphics());
    }

    public void exibirRelatorio() throws Exception {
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
	    // Only the first row is used, with its columns read by position: 1 name, 2 crest bytes, 3
	    // city, 4 state.
	    EddyDataSource.Query query = acesso.newQuery(sqlConsulta);
	    String cidade = null;
	    query.next();
	    String orgao = query.getString( 1 );
	    cidade = query.getString(3);
	    String estado = query.getString(4);
	    //carrega a imagem
	    byte[] img_bytes = query.getBytes(2);
	    ImageIcon brasao = new ImageIcon();
	    if (img_bytes != null) {
		brasao.setImage(Toolkit.getDefaultToolkit().createImage(img_bytes));
	    }

	    String s = AccountingDialogs.RefData.name + " - ";

	    // usuario_data becomes the reference name, a dash, and today's date as returned by
	    // Util.parseSqlToBrDate.
	    impresso = "" + (s != null ? s : "") + Util.parseSqlToBrDate(new Date());

	    Map map = new HashMap();
	    map.put("orgao", orgao);
	    map.put("logo", brasao.getImage());
	    map.put("empresa", AccountingDialogs.getPartnerDescription());
	    map.put("usuario_data", impresso);
	    map.put("titulo", "LISTAGEM DE VALOR EMPENHADO POR FORNECEDOR");
	    // The caller's subtitle is passed through unchanged, including null.
	    map.put("subtitulo", subtitulo);
	    map.put("setor", setor);
	    map.put("estado", estado );
	    map.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
	    map.put("data", "DATA: " + Util.hoje());

	    progressDialog.getLabel().setText("Construindo relatório...");
	    progressDialog.setProgress(progressDialog.getMaxProgress());

	    // A missing template throws an unchecked exception, which the outer catch passes on.
	    InputStream file = this.getClass().getResourceAsStream("/rpt/fornecedorempenhado.jasper");

	    if (file == null) {
                throw new RuntimeException("Relatório não encontrado internamente.");
            }

	    try {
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
	    if (progressDialog != null) {
		progressDialog.dispose();
	    }
	}
    }

    /**
     * Columns are read by position: 1 an integer code, 2 the CNPJ, 3 the company name, 4 the
     * amount, so the select list must keep that order. An empty result gives an empty list.
     */
    public List getRelatorio() {
	List listaTabela = new ArrayList();

	EddyDataSource.Query query = acesso.newQuery(sql);
        progressDialog.setMaxProgress(query.getRowCount());
        int i = 0;

        while (query.next()) {
            // The bar shows i before the row is processed, so for n rows it stops at n - 1 here
            // and only reaches the maximum in exibirRelatorio.
            progressDialog.setProgress(i);
            Tabela tabela = new Tabela();
            // The integer code is formatted with the pattern 0000 and stored as text.
            tabela.setCodigo(Util.formatarDecimal("0000", query.getInt(1)));
            tabela.setCnpj(query.getString(2));
            tabela.setRazao_social(query.getString(3));
            tabela.setValor(query.getDouble(4));
            listaTabela.add(tabela);
            i++;
        }

	return listaTabela;
    }

    /**
     * Row bean. The getter getRazao_social exposes the name as the property razao_social, which is
     * the name the template sees.
     */
    public class Tabela {

	private String codigo;
	private String cnpj;
	private String razaoSocial;
	private double valor;

	public String getCodigo() {
	    return codigo;
	}

	public void setCodigo(String codigo) {
	    this.codigo = codigo;
	}

	public String getCnpj() {
	    return cnpj;
	}

	public void setCnpj(String cnpj) {
	    this.cnpj = cnpj;
	}

	public String getRazao_social() {
	    return razaoSocial;
	}

	public void setRazao_social(String razaoSocial) {
	    this.razaoSocial = razaoSocial;
	}

	public double getValor() {
	    return valor;
	}

	public void setValor(double valor) {
	    this.valor = valor;
	}
    }
}
