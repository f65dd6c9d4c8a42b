/*
 * Builds a bank bulletin report by account type, in one of two modes chosen by agruparPorNumero.
 * When grouping, each sqlContas row gives an account number, every CONTABIL_CONTA with that number
 * is run through RptConciliacaoBancoCompensado.getRelatorio and its figures are summed into one
 * Tabela; otherwise each row is one account whose figures come from the local
 * calcularSaldoAnterior, calcularDepositos and calcularRetiradas queries and whose tipo gets a
 * movement or linked label. exibirRelatorio fills /rpt/boletimbanco_tipoconta.jasper with those
 * beans, organ header data, titulo and three signatures from EXERCICIO, then shows or prints it.
 * The progress dialog opened by the constructor is advanced by getRelatorio and disposed by
 * exibirRelatorio.
 */
package relatorio.tesouraria;

import componente.Acesso;
import componente.EddyDataSource;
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

import relatorio.RptConciliacaoBancoCompensado;

public class RptBoletimBancoTipo {

	private Acesso acesso;
	private DlgProgresso progresso;

	/**
	 * Read with getVector; in grouping mode column 0 is the account number, otherwise the account
	 * id, while columns 3, 1 and 6 form the label and column 7 holds the type code.
	 */
	private String sqlContas = "";
	private String subtitulo = "";
	private String titulo = "";
	/**
	 * True opens a JasperViewer; false prints directly with no print dialog.
	 */
	private Boolean visualizar = true;
	private boolean porMes;
	/**
	 * Concatenated unquoted into the local SQL filters, so they must already be valid SQL date
	 * literals.
	 */
	private String dataInicial = "", dataFinal = "";
	private int mes = 1;
	private boolean ocultarZerados = false;
	private boolean agruparPorNumero;
	/**
	 * Consulted only in grouping mode and only when ocultarZerados is false; it keeps rows with a
	 * nonzero deposit or withdrawal.
	 */
	private boolean ocultarSemMovimento;

	public RptBoletimBancoTipo(Dialog dialog, Acesso parAcesso, Boolean parVisualizar, String parSqlContas, String parSubtitulo, boolean parPorMes, String parDataInicial, String parDataFinal, int parMes, boolean parOcultarZerados, boolean parAgruparPorNumero, String parTitulo, boolean parOcultarSemMovimento) {
		acesso = parAcesso;
		visualizar = parVisualizar;
		sqlContas = parSqlContas;
		subtitulo = parSubtitulo;
		titulo = parTitulo;
		porMes = parPorMes;
		dataInicial = parDataInicial;
		dataFinal = parDataFinal;
		mes = parMes;
		ocultarZerados = parOcultarZerados;
		agruparPorNumero = parAgruparPorNumero;
		ocultarSemMovimento = parOcultarSemMovimento;

		progresso = new DlgProgresso(dialog, 0, 0);
		progresso.getLabel().setText("Preparando relatório...");
		progresso.setMinProgress(0);
		progresso.setVisible(true);
		// Forces the dialog to paint now, before the queries start; its maximum is set in
		// getRelatorio.
		progresso.update(progresso.getGraphics());
	}

	public synchronized void exibirRelatorio() {

		Object secretaria = null;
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
			// estado and the logo stay null.
			rset.next();
			orgao = rset.getString(1);
			estado = rset.getString(4);
			brasaoBytes = rset.getBytes(2);
		} catch (Exception e) {
			System.out.println("Falha ao obter orgao. " + e);
		}

		ImageIcon brasaoIcon = new ImageIcon();
		// Without BRASAO bytes the empty ImageIcon yields a null logo parameter.
		if (brasaoBytes != null) {
			brasaoIcon.setImage(Toolkit.getDefaultToolkit().createImage(brasaoBytes));
		}

		String usuario = AccountingDialogs.RefData.name + " - ";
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
		param.put("titulo", titulo);

		// Signature names and roles come from the EXERCICIO row for AccountingDialogs.exercicio and go to the
		// report as parameters.
		String sql2 = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;

		EddyDataSource.Query query = acesso.newQuery(sql2);
		query.next();

		String assina1 = query.getString("ASSINATURA1");
		String car1ass = query.getString("CARGO_ASSINA1");

		String assina2 = query.getString("ASSINATURA2");
		String car2ass = query.getString("CARGO_ASSINA2");

		String assina3 = query.getString("ASSINATURA3");
		String car3ass = query.getString("CARGO_ASSINA3");

		// These keys must match the parameter names declared in the compiled report.
		param.put("assinatura1", assina1);
		param.put("cargo_assina1", car1ass);

		param.put("assinatura2", assina2);
		param.put("cargo_assina2", car2ass);

		param.put("assinatura3", assina3);
		param.put("cargo_assina3", car3ass);

		JasperPrint print = null;

		try {
			print = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/boletimbanco_tipoconta.jasper"), param, rs);

			if (visualizar) {
				JasperViewer viewer = new JasperViewer(print, false);
				viewer.setVisible(true);
			} else {
				// Hidden before printing; with the viewer it stays until the dispose below, which
				// also runs after a caught fill or print error.
				progresso.setVisible(false);
				JasperPrintManager.printReport(print, false);
			}
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. " + ex);
		}

		progresso.dispose();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List getRelatorio() {
		List array = new ArrayList();

		Vector v = acesso.getVector(sqlContas);

		// The maximum is the last loop index; with no rows it is -1 and nothing is added.
		progresso.setMaxProgress(v.size() - 1);
		for (int i = 0; i < v.size(); i++) {

			progresso.setProgress(i);

			if (agruparPorNumero) {

				Object[] linha = (Object[]) v.get(i);

				// nro_conta
				String numero_conta = Util.extrairStr(linha[0]);

				// Collects every account of the organ sharing this NUMERO, with no filter on
				// exercicio or CAIXA.
				String sql = "select ID_CONTA from CONTABIL_CONTA where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and NUMERO = " + Util.quotarStr(numero_conta);
				Vector v2 = acesso.getVector(sql);

				double anterior = 0;
				double deposito = 0;
				double retirada = 0;
				double saldo = 0;

				for (Object[] conta : (Vector<Object[]>) v2) {

					int id_conta = (Integer) conta[0];
					// Figures come from RptConciliacaoBancoCompensado, for mes or, without porMes,
					// for dataInicial to dataFinal.
					List relatorioC = new RptConciliacaoBancoCompensado(null, acesso, false, null, null, null, porMes, dataInicial, dataFinal, mes, id_conta, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, AccountingDialogs.textV, AccountingDialogs.getPartnerDescription(), AccountingDialogs.RefData.name).getRelatorio();

					// The first row of the conciliation list supplies the opening balance, so that
					// list must have at least one row for each account.
					RptConciliacaoBancoCompensado.Tabela tabela = (RptConciliacaoBancoCompensado.Tabela) relatorioC.get(0);
					anterior += tabela.getAnterior();

					for (RptConciliacaoBancoCompensado.Tabela mov : (List<RptConciliacaoBancoCompensado.Tabela>) relatorioC) {

						// Only Normal and SaldoConformeExtratoBancario rows add to the totals;
						// every other row type is skipped. For example account A with anterior
						// 100, deposits 50 and withdrawals 20 and account B with anterior 30 and
						// deposits 10 give anterior 130, deposito 60, retirada 20 and saldo 170.
						switch (mov.getTipo()) {
						case Normal:
						case SaldoConformeExtratoBancario:
							deposito += mov.getDeposito();
							retirada += mov.getRetirada();
							break;
						default:
							break;
						}

					}

				}

				saldo = anterior + deposito - retirada;
				saldo += 0;

				Tabela obj = new Tabela();
				// Ficha shows the first matching account id; if no account has this number v2 is
				// empty and get(0) throws.
				obj.setFicha(Util.extrairInteiro(((Object[]) v2.get(0))[0]));

				String conta = Util.extrairStr(linha[3]) + " " + Util.extrairStr(linha[1]) + " " + Util.extrairStr(linha[6]);
				obj.setConta(conta);

				obj.setAnterior(anterior);
				obj.setDeposito(deposito);
				obj.setRetirada(retirada);

				// In this mode saldo is compared exactly, without truncation, ocultarZerados takes
				// precedence over ocultarSemMovimento, and setSaldo runs only for rows that are
				// kept.
				if (ocultarZerados) {
					if (saldo != 0) {
						obj.setSaldo(saldo);
						array.add(obj);
					}
				} else {
					if (ocultarSemMovimento) {
						if (deposito != 0 || retirada != 0) {
							obj.setSaldo(saldo);
							array.add(obj);
						}

					} else {
						obj.setSaldo(saldo);
						array.add(obj);
					}
				}
			} else {
				// Here column 0 is the account id used by the three local queries.
				Object[] linha = (Object[]) v.get(i);

				Tabela obj = new Tabela();
				obj.setFicha(Util.extrairInteiro(linha[0]));

				String conta = "";

				String tipo = Util.extrairStr(linha[7]);

				// Type code 'M' is labelled as a movement account; any other value, including an
				// empty one, as a linked account.
				if (tipo.equals("M")) {
					conta = "BANCOS CONTA MOVIMENTO";
				} else {
					conta = "BANCOS CONTA VINCULADA";
				}

				String sql2 = Util.extrairStr(linha[3]) + " " + Util.extrairStr(linha[1]) + " " + Util.extrairStr(linha[6]);
				obj.setConta(sql2);

				obj.setTipo(conta);

				double anterior = calcularSaldoAnterior(Util.extrairInteiro(linha[0]));
				obj.setAnterior(anterior);

				double deposito = calcularDepositos(Util.extrairInteiro(linha[0]));
				obj.setDeposito(deposito);
				double retirada = calcularRetiradas(Util.extrairInteiro(linha[0]));
				obj.setRetirada(retirada);

				double saldo = anterior + deposito - retirada;
				obj.setSaldo(saldo);

				// The row is hidden only when saldo, deposito and retirada all become 0 after
				// Util.truncarValor to two decimals.
				if (ocultarZerados) {
					if (Util.truncarValor(saldo, 2) != 0 || Util.truncarValor(deposito, 2) != 0 || Util.truncarValor(retirada, 2) != 0) {
						array.add(obj);
					}
				} else {
					array.add(obj);
				}
			}
		}

		return array;
	}

	/**
	 * Returns deposits minus withdrawals before the period with TRANSF_ANTERIOR = 'N' on non-CAIXA
	 * accounts, plus all TRANSF_ANTERIOR = 'S' amounts. Its three queries select the year with
	 * EXTRACT(YEAR FROM M.DATA) = exercicio, while calcularDepositos and calcularRetiradas select
	 * ID_EXERCICIO, so a transfer dated outside the exercicio year is left out here.
	 */
	private double calcularSaldoAnterior(int id_conta) {
		double retorno = 0, anterior = 0;

		String periodo = "";

		if (porMes) {
			periodo = "AND EXTRACT(MONTH FROM M.DATA) < " + mes;
		} else {
			// Combined with the year filter this covers the start of the year up to the day before
			// dataInicial.
			periodo = "AND M.DATA < " + dataInicial;
		}

		String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO WHERE  M.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND EXTRACT(YEAR FROM M.DATA) = " + AccountingDialogs.exercicio + " AND M.ESPECIE = 'D' AND M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ID_CONTA = " + id_conta + " " +
				periodo;
		Vector v = acesso.getMatrizPura(sql);
		// SUM yields one row even with no matches; its NULL value goes through Util.extrairDouble.
		Object[] linha = (Object[]) v.get(0);
		retorno = Util.extrairDouble(linha[0]);

		sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO WHERE  M.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND EXTRACT(YEAR FROM M.DATA) = " + AccountingDialogs.exercicio + " AND M.ESPECIE = 'R' AND M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ID_CONTA = " + id_conta + " " +
				periodo;
		v = acesso.getMatrizPura(sql);
		linha = (Object[]) v.get(0);
		retorno -= Util.extrairDouble(linha[0]);

		// soma as transferencias de saldo do exercicio anterior
		String sqlBuscaTransferencia = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO WHERE M.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND EXTRACT(YEAR FROM M.DATA) = " + AccountingDialogs.exercicio + " AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR = 'S' AND M.ID_CONTA = " + id_conta;

		Vector vTransferencia = acesso.getMatrizPura(sqlBuscaTransferencia);
		Object[] linhaTransferencia = (Object[]) vTransferencia.get(0);
		anterior = Util.extrairDouble(linhaTransferencia[0]);

		return (retorno + anterior);
	}

	/**
	 * Sums ESPECIE 'D' amounts in the period for one non-CAIXA account, excluding the
	 * transferred-balance rows that calcularSaldoAnterior already counts.
	 */
	private double calcularDepositos(int id_conta) {
		double retorno = 0;

		String periodo = "";

		if (porMes) {
			periodo = "AND EXTRACT(MONTH FROM M.DATA) = " + mes;
		} else {
			// BETWEEN includes both dataInicial and dataFinal.
			periodo = "AND M.DATA BETWEEN " + dataInicial + " AND " + dataFinal;
		}

		String sqlDeposito = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO WHERE M.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND M.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'D' AND M.ID_CONTA = " + id_conta + " " +
				periodo;
		Vector vDeposito = acesso.getMatrizPura(sqlDeposito);
		Object[] linhaDeposito = (Object[]) vDeposito.get(0);
		retorno = Util.extrairDouble(linhaDeposito[0]);
		return retorno;
	}

	/**
	 * Mirrors calcularDepositos for ESPECIE 'R'; getRelatorio subtracts the result.
	 */
	private double calcularRetiradas(int id_conta) {
		double retorno = 0;

		String periodo = "";

		if (porMes) {
			periodo = "AND EXTRACT(MONTH FROM M.DATA) = " + mes;
		} else {
			periodo = "AND M.DATA BETWEEN " + dataInicial + " AND " + dataFinal;
		}

		String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO WHERE  M.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND M.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'R' AND M.ID_CONTA = " + id_conta + " " +
				periodo;

		Vector v = acesso.getMatrizPura(sql);
		Object[] linha = (Object[]) v.get(0);
		retorno = Util.extrairDouble(linha[0]);
		return retorno;
	}

	/**
	 * Bean read through its getters by JRBeanCollectionDataSource; tipo is set only in
	 * non-grouping mode, so grouped rows carry a null tipo.
	 */
	public class Tabela {
		private int ficha;
		private String conta;
		private double anterior, deposito, retirada, saldo;
		private String tipo;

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

		public String getTipo() {
			return tipo;
		}

		public void setTipo(String tipo) {
			this.tipo = tipo;
		}

	}

}
