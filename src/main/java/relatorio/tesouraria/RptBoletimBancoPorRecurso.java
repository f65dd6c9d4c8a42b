/*
 * Builds a bank bulletin report with one row per account and its resource. getRelatorio runs
 * sqlMatriz and, for each returned account, sums CONTABIL_MOVIMENTO_BANCO through
 * calcularSaldoAnterior, calcularDepositos and calcularRetiradas, storing the figures in Tabela
 * beans. exibirRelatorio fills /rpt/boletimbanco_recurso.jasper with those beans plus header
 * parameters read from CONTABIL_ORGAO, then shows or prints it. The constructor opens the progress
 * dialog that getRelatorio advances and exibirRelatorio disposes, so exibirRelatorio is meant to
 * run once per instance. porMes decides whether each period filter compares the month number with
 * mes or the dates with dataInicial and dataFinal.
 */
package relatorio.tesouraria;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptBoletimBancoPorRecurso {

	private Acesso acesso;
	private DlgProgresso progresso;

	/**
	 * Query whose rows drive the report: column 0 is the account id, columns 3, 1 and 6 form the
	 * account label and columns 4 and 5 the resource text.
	 */
	private String sqlMatriz = "";
	private String subtitulo = "";
	/**
	 * True opens a JasperViewer; false sends the report straight to the printer without a print
	 * dialog.
	 */
	private Boolean visualizar = true;
	private boolean porMes;
	/**
	 * Concatenated unquoted into the SQL filters, so they must already be valid SQL date literals
	 * or expressions.
	 */
	private String dataInicial = "", dataFinal = "";
	/**
	 * Month number compared with EXTRACT(MONTH FROM M.DATA) when porMes is true.
	 */
	private int mes = 1;
	private boolean ocultarZerados;

	public RptBoletimBancoPorRecurso(Dialog dialog, Acesso parAcesso, Boolean parVisualizar, String parSqlMatriz, String parSubtitulo, boolean parPorMes, String parDataInicial, String parDataFinal, int parMes, boolean parOcultarZerados) {
		acesso = parAcesso;
		visualizar = parVisualizar;
		sqlMatriz = parSqlMatriz;
		subtitulo = parSubtitulo;
		porMes = parPorMes;
		dataInicial = parDataInicial;
		dataFinal = parDataFinal;
		mes = parMes;
		ocultarZerados = parOcultarZerados;
		// The dialog appears at construction, before any query runs; its maximum is set in
		// getRelatorio once the row count is known, and update forces an immediate repaint.
		progresso = new DlgProgresso(dialog, 0, 0);
		progresso.getLabel().setText("Preparando relatório...");
		progresso.setMinProgress(0);
		progresso.setVisible(true);
		progresso.update(progresso.getGraphics());
	}

	public synchronized void exibirRelatorio() {

		Object secretaria = null;
		Object localidade = null;
		Object estado = null;
		Object orgao = null;
		Object endereco = null;

		// dados do relatorio em si
		List relatorio = getRelatorio();

		JRBeanCollectionDataSource rs = new JRBeanCollectionDataSource(relatorio);

		String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
		ResultSet rset = acesso.getQuery(sql);
		byte[] brasaoBytes = null;
		try {
			// If no CONTABIL_ORGAO row matches, the getters throw, the catch logs it and orgao,
			// estado and the logo stay null while the report still fills.
			rset.next();
			orgao = rset.getString(1);
			localidade = rset.getString(3);
			estado = rset.getString(4);
			brasaoBytes = rset.getBytes(2);
		} catch (Exception e) {
			System.out.println("Falha ao obter orgao. " + e);
		}

		// An ImageIcon built without an image returns null from getImage, so the logo parameter is
		// null when BRASAO is empty.
		ImageIcon brasaoIcon = new ImageIcon();
		if (brasaoBytes != null) {
			brasaoIcon.setImage(Toolkit.getDefaultToolkit().createImage(brasaoBytes));
		}

		String usuario = AccountingDialogs.RefData.name + " - ";
		// Gives the user name, a hyphen and the current date as formatted by
		// Util.parseSqlToBrDate.
		String data1 = usuario + Util.parseSqlToBrDate(new Date());

		Map param = new HashMap();
		param.put("orgao", orgao);
		param.put("logo", brasaoIcon.getImage());
		param.put("empresa", AccountingDialogs.getPartnerDescription());
		param.put("usuario_data", data1);
		param.put("secretaria", secretaria);
		param.put("setor", endereco);
		param.put("estado", estado);
		param.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
		param.put("subtitulo", subtitulo);

		JasperPrint print = null;

		try {
			print = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/boletimbanco_recurso.jasper"), param, rs);

			if (visualizar) {
				JasperViewer viewer = new JasperViewer(print, false);
				viewer.setVisible(true);
			} else {
				// The progress dialog is hidden before printing; in the viewer case it stays up
				// until the dispose below.
				progresso.setVisible(false);
				JasperPrintManager.printReport(print, false);
			}
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. " + ex);
		}

		// Runs after either output path and also after a fill or print error caught above.
		progresso.dispose();

	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List getRelatorio() {
		List array = new ArrayList();

		Vector v = acesso.getMatrizPura(sqlMatriz);

		// Progress runs from 0 to size minus 1 to match the loop index; with no rows the maximum
		// is -1 and the loop body never runs.
		progresso.setMaxProgress(v.size() - 1);
		for (int i = 0; i < v.size(); i++) {

			progresso.setProgress(i);

			Object[] linha = (Object[]) v.get(i);

			Tabela obj = new Tabela();
			obj.setFicha(Util.extrairInteiro(linha[0]));

			String conta = Util.extrairStr(linha[3]) + " " + Util.extrairStr(linha[1]) + " " + Util.extrairStr(linha[6]);
			obj.setConta(conta);
			// Each account costs five queries: three for the prior balance and one each for
			// deposits and withdrawals.
			double anterior = calcularSaldoAnterior(Util.extrairInteiro(linha[0]));
			obj.setAnterior(anterior);

			double deposito = calcularDepositos(Util.extrairInteiro(linha[0]));
			obj.setDeposito(deposito);
			double retirada = calcularRetiradas(Util.extrairInteiro(linha[0]));
			obj.setRetirada(retirada);

			// For example anterior 1000, deposito 250 and retirada 400 give saldo 850.
			double saldo = anterior + deposito - retirada;
			obj.setSaldo(saldo);

			obj.setId_recurso(linha[4] + " - " + linha[5]);

			// A row is hidden only when saldo, deposito and retirada all become 0 after
			// Util.truncarValor to two decimals; anterior counts only through saldo.
			if (ocultarZerados) {
				if (Util.truncarValor(saldo, 2) != 0 || Util.truncarValor(deposito, 2) != 0 || Util.truncarValor(retirada, 2) != 0) {
					array.add(obj);
				}
			} else {
				array.add(obj);
			}

		}
		return array;
	}

	/**
	 * Returns deposits minus withdrawals dated before the period, counting only TRANSF_ANTERIOR =
	 * 'N' rows on non-CAIXA accounts, plus every TRANSF_ANTERIOR = 'S' amount of the exercicio
	 * whatever its date or ESPECIE. For example deposits 5000, withdrawals 3000 and transfers 1200
	 * give 3200.
	 */
	private double calcularSaldoAnterior(int id_conta) {
		double retorno = 0, anterior = 0;

		String periodo = "";

		if (porMes) {
			// With porMes and mes 1 no month is below 1, so the result is only the transferred
			// balance.
			periodo = "AND EXTRACT(MONTH FROM M.DATA) < " + mes;
		} else {
			periodo = "AND M.DATA < " + dataInicial;
		}

		String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO WHERE  M.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND M.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND M.ESPECIE = 'D' AND M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ID_CONTA = " + id_conta + " " +
				periodo;
		Vector v = acesso.getMatrizPura(sql);
		// SUM always yields one row, so get(0) exists; with no matching movement its value is SQL
		// NULL and goes through Util.extrairDouble.
		Object[] linha = (Object[]) v.get(0);
		retorno = Util.extrairDouble(linha[0]);

		sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO WHERE  M.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND M.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND M.ESPECIE = 'R' AND M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ID_CONTA = " + id_conta + " " +
				periodo;
		v = acesso.getMatrizPura(sql);
		linha = (Object[]) v.get(0);
		retorno -= Util.extrairDouble(linha[0]);

		// soma as transferencias de saldo do exercicio anterior
		String sqlBuscaTransferencia = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO WHERE M.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND M.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR = 'S' AND M.ID_CONTA = " + id_conta;

		Vector vTransferencia = acesso.getMatrizPura(sqlBuscaTransferencia);
		Object[] linhaTransferencia = (Object[]) vTransferencia.get(0);
		anterior = Util.extrairDouble(linhaTransferencia[0]);

		return (retorno + anterior);
	}

	/**
	 * Sums ESPECIE 'D' amounts inside the period for one non-CAIXA account, leaving out
	 * TRANSF_ANTERIOR = 'S' rows so the transferred balance is counted only once, in
	 * calcularSaldoAnterior.
	 */
	private double calcularDepositos(int id_conta) {
		double retorno = 0;

		String periodo = "";

		if (porMes) {
			periodo = "AND EXTRACT(MONTH FROM M.DATA) = " + mes;
		} else {
			// BETWEEN includes both dataInicial and dataFinal.
			periodo = "AND M.DATA BETWEEN " + dataInicial + " and " + dataFinal;
		}

		String sqlDeposito = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO WHERE M.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND M.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'D' AND M.ID_CONTA = " + id_conta + " " +
				periodo;
		Vector vDeposito = acesso.getMatrizPura(sqlDeposito);
		Object[] linhaDeposito = (Object[]) vDeposito.get(0);
		retorno = Util.extrairDouble(linhaDeposito[0]);
		return retorno;
	}

	/**
	 * Same as calcularDepositos but for ESPECIE 'R'; getRelatorio subtracts the result from the
	 * balance.
	 */
	private double calcularRetiradas(int id_conta) {
		double retorno = 0;

		String periodo = "";

		if (porMes) {
			periodo = "AND EXTRACT(MONTH FROM M.DATA) = " + mes;
		} else {
			periodo = "AND M.DATA BETWEEN " + dataInicial + " and " + dataFinal;
		}

		String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO WHERE  M.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND M.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'R' AND M.ID_CONTA = " + id_conta + " " +
				periodo;

		Vector v = acesso.getMatrizPura(sql);
		Object[] linha = (Object[]) v.get(0);
		retorno = Util.extrairDouble(linha[0]);
		return retorno;
	}

	/**
	 * Bean read by JRBeanCollectionDataSource through its getters, so the report fields are ficha,
	 * conta, anterior, deposito, retirada, saldo and id_recurso; the last name comes from
	 * getId_recurso, not from the field idRecurso.
	 */
	public class Tabela {
		private int ficha;
		private String conta;
		private double anterior, deposito, retirada, saldo;
		private String idRecurso;

		public int getFicha() {
			return ficha;
		}

		public void setFicha(int ficha) {
			this.ficha = ficha;
		}

		public String getConta() {
			return conta;
		}

		public void setConta(String conta) {
			this.conta = conta;
		}

		public double getAnterior() {
			return anterior;
		}

		public void setAnterior(double anterior) {
			this.anterior = anterior;
		}

		public double getDeposito() {
			return deposito;
		}

		public void setDeposito(double deposito) {
			this.deposito = deposito;
		}

		public double getRetirada() {
			return retirada;
		}

		public void setRetirada(double retirada) {
			this.retirada = retirada;
		}

		public double getSaldo() {
			return saldo;
		}

		public void setSaldo(double saldo) {
			this.saldo = saldo;
		}

		public String getId_recurso() {
			return idRecurso;
		}

		public void setId_recurso(String id_recurso) {
			this.idRecurso = id_recurso;
		}
	}
}
