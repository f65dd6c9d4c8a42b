/*
 * Lists the precatórios of the current exercise for the configured órgão and fills a Jasper report
 * with them. The constructor stores the type filter and opens the progress dialog. exibirRelatorio
 * reads the órgão header into parameters, calls getReport to turn each database row into a map,
 * wraps the list in a JRBeanCollectionDataSource, and views or prints the filled report. getReport
 * takes its own connection from acesso.novaTransacao and closes it in a finally block.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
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

/**
 * Lists the precatórios of AccountingDialogs.exercicio for the configured órgão, optionally restricted to one
 * type, and fills precatorio.jasper from a bean collection of maps.
 */
public class RptPrecatorio {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Type code to filter on; an empty string lists every type, and null would fail at
     * tipo.length() in getReport.
     */
    private String tipo;
    /**
     * True opens a viewer; false prints to the default printer without a print dialog.
     */
    private Boolean visualizar = true;

    public RptPrecatorio(Dialog owner, Acesso acesso, Boolean visualizar, String s_tipo) {
	this.acesso = acesso;
	this.visualizar = visualizar;
	this.tipo = s_tipo;

	// Owned by the given dialog; update paints it immediately, before the synchronous work starts.
	progresso = new DlgProgresso(owner);
	progresso.getLabel().setText("Preparando relatório...");
	progresso.setMinProgress(0);
	progresso.setVisible(true);
	progresso.update(progresso.getGraphics());
    }

    public void exibirRelatorio() {
	// variaveis
	Object img = null;
	String municipio = null;
	String estado = null;
	String orgao = null;
	Object nomeSetor = null;

	String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
	ResultSet rs = acesso.getQuery(sql);

	byte[] brasao = null;
	try {
	    rs.next();
	    orgao = rs.getString(1);
	    municipio = rs.getString(3);
	    estado = rs.getString(4);
	    brasao = rs.getBytes(2);
	} catch (Exception e) {
	    System.out.println("Falha ao obter orgao. " + e);
	}

	ImageIcon imagem = new ImageIcon();
	if (brasao != null) {
	    imagem.setImage(Toolkit.getDefaultToolkit().createImage(brasao));

	}

	String nomeUsuario = AccountingDialogs.RefData.name + " - ";
	String usuarioData = nomeUsuario + Util.parseSqlToBrDate(new Date());

	Map parametros = new HashMap();

	parametros.put("exercicio", "EXERCÍCIO - " + AccountingDialogs.exercicio);

	// The municipio parameter receives the órgão name read from NOME, not the CIDADE column.
	parametros.put("municipio", orgao);
	parametros.put("estado", estado);
	if (brasao != null) {
	    parametros.put("logo", imagem.getImage());
	}

	parametros.put("orgao", orgao);
	parametros.put("empresa", AccountingDialogs.getPartnerDescription());
	parametros.put("usuario_data", usuarioData);
	if (brasao != null) {
	    parametros.put("img", img);
	}

	// getReport runs outside the try below. A RuntimeException it throws therefore reaches the
	// caller instead of the error dialog, and progresso.dispose() is skipped.
	JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource(getReport(parametros));

	Map lista = null;
	try {
	    JasperPrint jasperPrint = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/precatorio.jasper"), parametros, dataSource);
	    if (visualizar == true) {
		JasperViewer view = new JasperViewer(jasperPrint, false);
		view.setVisible(true);
	    } else {
		progresso.setVisible(false);
		JasperPrintManager.printReport(jasperPrint, false);
	    }
	} catch (Exception e) {
	    JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
	    System.out.println("Falha ao gerar relatorio. " + e);
	}
	progresso.dispose();
    }

    public List getReport(Map p) {
	Object row[] = null;
	int index1 = 0;
	List v = null;
	v = new ArrayList(50);

	progresso.setMaxProgress(100);
	String sql = "";


	String t = "";

	// The type is bound as a parameter rather than concatenated. The optional clause and
	// setString(1) both hang on the same tipo.length() test and must stay in step.
	if (tipo.length() > 0) {
	    t = "and p.TIPO_PRECATORIO = ?";
	}

	// "order by 1, 2, 3" sorts by type code, action number and precatório number, so rows of one
	// type stay together.
	sql = "select p.TIPO_PRECATORIO, p.NUM_ACAO, p.NUM_PRECATORIO, p.DT_APRESENTACAO, p.DT_AJUIZAMENTO, BENEFICIARIO, p.HISTORICO,\n"
		+ "p.VL_ORIGINAL, p.VL_ATUAL_ANT, p.VL_VENCIDO, p.VL_ATUALIZACAO, p.VL_CANCELADO, p.VL_PAGO, p.VL_ATUAL_EXERC\n"
		+ "from CONTABIL_PRECATORIO p\n"
		+ "left join FORNECEDOR f on f.ID_FORNECEDOR = p.ID_FORNECEDOR and f.ID_ORGAO = p.ID_ORGAO\n"
		+ "where p.ID_EXERCICIO = " + AccountingDialogs.exercicio
		+ " and p.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + t
		+ "\norder by 1, 2, 3";

	Connection conn = null;
	try {
	    conn = acesso.novaTransacao();

	    PreparedStatement ps = conn.prepareStatement(sql);
	    if (tipo.length() > 0) {
		ps.setString(1, tipo);
	    }
	    ResultSet rs = ps.executeQuery();
	    while (rs.next()) {
		// One map per row, keyed by names such as tipo, acao and valor1, which
		// JRBeanCollectionDataSource exposes as fields.
		Map m = new HashMap(14);
		m.put("tipo", getDescricaoTipo((rs.getInt("TIPO_PRECATORIO"))));
		m.put("acao", rs.getString("NUM_ACAO"));
		m.put("precatorio", rs.getString("NUM_PRECATORIO"));
		m.put("data1", Util.parseSqlToBrDate(rs.getDate("DT_APRESENTACAO")));
		m.put("data2", Util.parseSqlToBrDate(rs.getDate("DT_AJUIZAMENTO")));
		m.put("beneficiario", rs.getString("BENEFICIARIO"));
		m.put("historico", rs.getString("HISTORICO"));
		// getDouble yields 0 for NULL amounts. The valorN keys do not follow SELECT order: valor2
		// holds the current-exercise value and valor4 the previous one.
		m.put("valor1", rs.getDouble("VL_ORIGINAL"));
		m.put("valor2", rs.getDouble("VL_ATUAL_EXERC"));
		m.put("valor3", rs.getDouble("VL_ATUALIZACAO"));
		m.put("valor4", rs.getDouble("VL_ATUAL_ANT"));
		m.put("valor5", rs.getDouble("VL_VENCIDO"));
		m.put("valor6", rs.getDouble("VL_CANCELADO"));
		m.put("valor7", rs.getDouble("VL_PAGO"));
		progresso.setProgress(index1++);
		v.add(m);
	    }
	    // Closes the statement through the result set before the connection is closed in finally.
	    rs.getStatement().close();
	    rs = null;
	} catch (SQLException e) {
	    // Wrapped unchecked, so the failure propagates out of exibirRelatorio instead of being
	    // shown in its error dialog.
	    throw new RuntimeException(e);
	} finally {
	    try {
		conn.close();
		conn = null;
	    } catch (SQLException e) {
		e.printStackTrace();
	    }
	}

	return v;
    }

    /**
     * Maps codes 1 to 6 to their constitutional descriptions. Any other value, including the 0
     * that getInt returns for NULL, gets the unclassified text.
     */
    private String getDescricaoTipo(int tipo) {
	if (tipo == 1) {
	    return "Ordinário - Ações Iniciadas até 31.12.1999 (Art. 78, caput, ADCT, CF)";
	} else if (tipo == 2) {
	    return "Ordinário - Pendente em 05.10.1988 (Arts. 33 e 78, ADCT, CF)";
	} else if (tipo == 3) {
	    return "Ordinário - Demais Casos (art. 100, caput, e 1º, CF)";
	} else if (tipo == 4) {
	    return "Alimentício (art. 100, § 1º-A, CF)";
	} else if (tipo == 5) {
	    return "De Pequeno Valor (§ 3º, art. 100, CF)";
	} else if (tipo == 6) {
	    return "Decorrente de Desapropriação de Imóvel Residencial (§ 3º, art. 78, ADCT, CF)";
	} else {
	    return "*** Sem Classficação ***";
	}
    }
}
