/*
 * Produces the contract balance report: a header map with organ name, state, crest and title, and
 * a data source built from a caller-supplied SQL query over contract commitments. It extends
 * ModeloAbstratoRelatorio with the compiled template path and supplies the two overrides. The
 * query text is run as passed and must return the ID_CONTRATO, VL_CONTRATO, VL_ADITAMENTO, DATA,
 * NUM_EMPENHO, VL_EMPENHO and VL_PAGO columns.
 */
package relatorio.contrato;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.abstrato.ModeloAbstratoRelatorio;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

public class RptSaldoContrato extends ModeloAbstratoRelatorio
{
    private Acesso acesso;
    private String consulta;
    private String subtitulo;

    public RptSaldoContrato(Acesso acesso, String consulta, String subtitulo)
    {
	super(0, "/relatorio/contrato/SaldoContrato.jasper");
	this.acesso = acesso;
	this.consulta = consulta;
	this.subtitulo = subtitulo;
    }

    @Override
    protected void parametrosRelatorio(Map map)
    {
	try
	{
	    String 
		estado = null,
		setor  = null,
		logo = null,
		unidadeGestora = null,
		unidadeOrcamentaria = null;

	    byte[] brasao = null;
	    String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO "
		+ "FROM CONTABIL_ORGAO "
		+ "WHERE ID_ORGAO = "+ Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

	    // Uses the connection held by acesso, and only this statement is closed afterwards.
	    ResultSet orgao = acesso.getConexao().createStatement().executeQuery(sql);
	    orgao.next();
	    
	    unidadeGestora = orgao.getString(1);
	    estado         = orgao.getString(4);
	    brasao         = orgao.getBytes(2);
	    
	    ImageIcon icon = new ImageIcon();

	    if (brasao != null)
	    {
		java.awt.Toolkit tk = java.awt.Toolkit.getDefaultToolkit();
		icon.setImage(tk.createImage(brasao));
	    }

	    String subTitle = AccountingDialogs.RefData.name + " - ";
	    String userData = subTitle + Util.parseSqlToBrDate(new Date());

	    map.put("usuarioData", userData);
	    map.put("orgao", unidadeGestora);
	    // logo is put even without a crest, and then holds the image of an icon that was never
	    // given one.
	    map.put("logo", icon.getImage());
	    map.put("setor", setor);
	    map.put("estado", estado);
	    map.put("titulo", "Saldo de contrato - "+subtitulo);

	    orgao.getStatement().close();
	}
	catch (Exception e)
	{
	    throw new RuntimeException(e);
	}
    }

    @Override
    protected JRDataSource obterFonteDados()
    {
	ArrayList dados = new ArrayList();

	try
	{
	    // A new transaction connection serves the data query and is closed in finally, even when
	    // reading fails.
	    Connection conn = acesso.novaTransacao();
	    try
	    {
		ResultSet rc = conn.createStatement().executeQuery(consulta);
		Double
		    atualizadoEmpenho = null,
		    atualizadoPagamento  = null;

		String idContrato = null;

		while (rc.next())
		{
		    // Balances restart whenever ID_CONTRATO changes, so the query must return each
		    // contract's rows consecutively, in the order the balances should decrease.
		    if (idContrato == null || !idContrato.equals(rc.getString("ID_CONTRATO")))
		    {
			idContrato = rc.getString("ID_CONTRATO");
			atualizadoEmpenho = null;
			atualizadoPagamento  = null;
		    }

		    HashMap item = new HashMap();

		    item.put("numContrato", idContrato);
		    double vlContrato = rc.getDouble("VL_CONTRATO");
		    item.put("valorContrato", vlContrato);
		    double vlAditamento = rc.getDouble("VL_ADITAMENTO");
		    item.put("valorAditamento", vlAditamento);
		    item.put("dtEmpenhado", rc.getDate("DATA"));
		    item.put("numEmpenho", rc.getString("NUM_EMPENHO"));
		    double vlEmpenho = rc.getDouble("VL_EMPENHO");
		    item.put("valorEmpenho", vlEmpenho);
		    double vlPago = rc.getDouble("VL_PAGO");
		    item.put("valorPago", vlPago);

		    // The first row of a contract starts from contract plus amendment value; later rows
		    // only subtract, so their VL_CONTRATO and VL_ADITAMENTO do not affect the balances.
		    // For example, 1000 plus 200 with commitments of 300 and then 500 gives saldoEmpenhado
		    // 900 and then 400.
		    if (atualizadoEmpenho == null)
		    {
			atualizadoEmpenho = (vlContrato + vlAditamento) - vlEmpenho;
			atualizadoPagamento  = (vlContrato + vlAditamento) - vlPago;
		    }
		    else
		    {
			atualizadoEmpenho = atualizadoEmpenho - vlEmpenho;
			atualizadoPagamento  = atualizadoPagamento - vlPago;
		    }
		    
		    item.put("saldoEmpenhado", atualizadoEmpenho);
		    item.put("saldoPagamento", atualizadoPagamento);

		    dados.add(item);
		}
	    }
	    finally
	    {
		conn.close();
	    }
	}
	catch (Exception e)
	{
	    throw new RuntimeException(e);
	}

	return new JRMapCollectionDataSource(dados);
    }
}
