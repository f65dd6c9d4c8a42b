/*
 * Builds the bimonthly Annex II report of spending by function and subfunction, then either shows
 * it in a viewer or sends it to the printer. The constructor stores the monthly movement details
 * and opens a progress dialog. exibirRelatorio calls getRelatorio, which turns each Funcao account
 * that has movement into a sorted Tabela row, using getFuncao for the labels. exibirRelatorio then
 * reads the header data and the signatories from the database and fills the compiled template. The
 * progress dialog is shared state: it is opened in the constructor, advanced in getRelatorio and
 * disposed at the end of exibirRelatorio.
 */
package relatorio.balanco.syriria;

import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.contascorrentes.xml.Funcao;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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

public class RptSyririaAnexoII {

	private Acesso acesso;

	private DlgProgresso progresso;

	private DetalheMovimentoMensal_ movimentoAtual;

	/**
	 * Raw list whose elements getRelatorio casts to DetalheMovimentoMensal_, so an element of any
	 * other type throws ClassCastException there.
	 */
	private ArrayList detalhes = new ArrayList();

	private String descricao;

	private int indice;

	private int limite;

	private String bimestre;

	/**
	 * When true the report opens in a viewer; when false it goes straight to the printer with no
	 * print dialog.
	 */
	private boolean visualizar = true;

	public RptSyririaAnexoII(Acesso acesso, boolean visualizar, int indice, int limite, String bimestre, ArrayList<DetalheMovimentoMensal_> detalhes) {
		this.acesso = acesso;
		this.visualizar = visualizar;
		this.detalhes = detalhes;
		this.indice = indice;
		this.limite = limite;
		this.bimestre = bimestre;

		// The dialog opens before any work starts, and update(getGraphics()) paints it at once,
		// because the report is then built on this same thread.
		progresso = new DlgProgresso(null);
		progresso.getLabel().setText("Preparando relatório...");
		progresso.setMinProgress(0);
		progresso.setVisible(true);
		progresso.update(progresso.getGraphics());

	}

	public void exibirRelatorio() {

		String nomeSecretaria = null;
		String nomeSetor = null;

		String orgao = null;
		String dscEstado = null;
		String user = "";
		byte brasao[] = null;
		String titulo = "";

		// The rows are built first, while the progress dialog is still showing, and only then are
		// the header queries run.
		List lista = getRelatorio();
		JRBeanCollectionDataSource dados = new JRBeanCollectionDataSource(lista);

		String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
		ResultSet rs = acesso.getQuery(sql);
		try {
			// The result of next() is not checked, so if there is no row the reads below throw and
			// the catch leaves orgao, dscEstado and brasao null.
			rs.next();

			rs.getString(1);
			// The orgao parameter is filled from the CIDADE column, and the NOME value read above
			// is not kept.
			orgao = rs.getString(3);
			dscEstado = rs.getString(4);
			brasao = rs.getBytes(2);

		} catch (Exception err) {
			System.out.println("Falha ao obter orgao. " + err);
		}

		ImageIcon icon = new ImageIcon();
		// Without brasao the icon holds no image, so the logo parameter is null.
		if (brasao != null)
			icon.setImage(Toolkit.getDefaultToolkit().createImage(brasao));

		user = AccountingDialogs.RefData.name + " - ";
		user = user + Util.parseSqlToBrDate(new Date());

		// The label must match exactly, including the º sign; for example "3º BIMESTRE" yields
		// "PERÍODO: JANEIRO A JUNHO <exercicio>/BIMESTRE MAIO-JUNHO", which counts from January.
		// Any other label leaves titulo empty, and a null bimestre throws.
		if (bimestre.equals("1º BIMESTRE")) {
			titulo = "PERÍODO: JANEIRO A FEVEREIRO " + AccountingDialogs.exercicio + "/BIMESTRE JANEIRO-FEVEREIRO";
		} else if (bimestre.equals("2º BIMESTRE")) {
			titulo = "PERÍODO: JANEIRO A ABRIL " + AccountingDialogs.exercicio + "/BIMESTRE MARÇO-ABRIL";
		} else if (bimestre.equals("3º BIMESTRE")) {
			titulo = "PERÍODO: JANEIRO A JUNHO " + AccountingDialogs.exercicio + "/BIMESTRE MAIO-JUNHO";
		} else if (bimestre.equals("4º BIMESTRE")) {
			titulo = "PERÍODO: JANEIRO A AGOSTO " + AccountingDialogs.exercicio + "/BIMESTRE JULHO-AGOSTO";
		} else if (bimestre.equals("5º BIMESTRE")) {
			titulo = "PERÍODO: JANEIRO A OUTUBRO " + AccountingDialogs.exercicio + "/BIMESTRE SETEMBRO-OUTUBRO";
		} else if (bimestre.equals("6º BIMESTRE")) {
			titulo = "PERÍODO: JANEIRO A DEZEMBRO " + AccountingDialogs.exercicio + "/BIMESTRE NOVEMBRO-DEZEMBRO";
		}

		// These keys must match the parameter names declared in the compiled template; secretaria
		// and setor are always passed as null here.
		Map map1 = new HashMap();
		map1.put("orgao", orgao);
		map1.put("titulo", titulo);
		map1.put("logo", icon.getImage());
		map1.put("empresa", AccountingDialogs.getPartnerDescription());
		map1.put("usuario_data", user);
		map1.put("secretaria", nomeSecretaria);
		map1.put("setor", nomeSetor);
		map1.put("estado", dscEstado);
		map1.put("exercicio", String.valueOf(AccountingDialogs.exercicio));

		String sql1 = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE  FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
		EddyDataSource.Query qr = acesso.newQuery(sql1);
		qr.next();

		String nomePrefeito = qr.getString("ASSINATURA1");
		String cargoPrefeito = qr.getString("CARGO_ASSINA1");

		String nomeSecretarioFinanca = qr.getString("ASSINATURA2");
		String cargoSecretarioFinanca = qr.getString("CARGO_ASSINA2");

		String nomeContador = qr.getString("ASSINATURA3");
		String cargoContador = qr.getString("CARGO_ASSINA3"); 

		String nomeControleInterno = qr.getString("CONTROLE");
		String cargoControleInterno = qr.getString("CARGO_CONTROLE");

		map1.put("nomePrefeito", nomePrefeito);
		map1.put("cargoPrefeito", cargoPrefeito);
		map1.put("nomeSecretarioFinanca", nomeSecretarioFinanca);
		map1.put("cargoSecretarioFinanca", cargoSecretarioFinanca);
		map1.put("nomeContador", nomeContador);
		map1.put("cargoContador", cargoContador);
		map1.put("nomeControleInterno", nomeControleInterno);
		map1.put("cargoControleInterno", cargoControleInterno);

		JasperPrint print = null;
		try {
			// The template is loaded from the classpath; any failure in filling, viewing or
			// printing ends in the error dialog below.
			print = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/REO_anexoII_syriria.jasper"), map1, dados);
			if (visualizar) {
				JasperViewer viewer = new JasperViewer(print, false);
				viewer.setVisible(true);
			} else {
				// Only the print path hides the dialog early, so it does not sit over the printer
				// output; in the viewer path it stays until dispose.
				progresso.setVisible(false);
				JasperPrintManager.printReport(print, false);
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. " + e);
		}
		// This runs after both branches and after a failure, because the catch does not return.
		progresso.dispose();
	}

	public List getRelatorio() {
		List list = new ArrayList();
		String anterior = "";
		String funcaoAnterior = "";

		// i counts accounts across all details and is never reset, while the maximum below is set
		// from the current detail's account count alone.
		int i = 0;
		for (int k = 0; k < detalhes.size(); k++) {

			this.movimentoAtual = (DetalheMovimentoMensal_) detalhes.get(k);

			for (ContaCorrente corrente : movimentoAtual.getContasCorrentes()) {

				progresso.setMaxProgress(movimentoAtual.getContasCorrentes().size());
				progresso.setProgress(i++);

				// only accounts with movement in the period
				if (corrente.getMovimento().getDebito() > 0 || corrente.getMovimento().getCredito() > 0) {

					// An account whose debit and credit are both zero has already been skipped
					// here.
					String conta = corrente.getContaContabil();
					// Each qualifying Funcao account gives its own row, and rows are not summed.
					// An account that matches none of the codes below still adds a row of zeros.
					// For example, 622130300 with credit 500 and debit 100 matches both the 62213
					// prefix and the exact code, so empenhado and liquidada are each 400.
					if (corrente instanceof Funcao) {
						Tabela tabela = new Tabela();
						double dotacao = 0;
						double totalEmpenhado = 0;
						double empenhado = 0;
						double liquidada = 0;

						Funcao obj = (Funcao) corrente;

						obj.getFuncao();
						obj.getSubfuncao();

						if (conta.equals("522110000"))
							dotacao = corrente.getMovimento().getDebito() - corrente.getMovimento().getCredito();

						if (conta.startsWith("52212") || conta.startsWith("52219"))
							totalEmpenhado = corrente.getMovimento().getDebito() - corrente.getMovimento().getCredito();

						if (conta.startsWith("62213"))
							empenhado = corrente.getMovimento().getCredito() - corrente.getMovimento().getDebito();

						if (conta.equals("622130300") || conta.equals("622130400"))
							liquidada = corrente.getMovimento().getCredito() - corrente.getMovimento().getDebito();

						tabela.setFuncao(getFuncao(obj.getFuncao(), 1));
						// The function code is put in front of the subfunction label, so a
						// subfunction reads like "10 <subfunction label>" and sorting by this text
						// keeps each subfunction under its function code.
						tabela.setSubfuncao(obj.getFuncao() + " " + getFuncao(obj.getSubfuncao(), 2));

						tabela.setDotacao(dotacao);
						tabela.setTotal1e(totalEmpenhado);
						tabela.setEmp2(empenhado);
						tabela.setLiquida2(liquidada);

						list.add(tabela);
					}
				}
			}
		}

		// Rows are sorted by function label, then by subfunction text; getFuncao returns "" rather
		// than null when a lookup finds nothing.
		Collections.sort(list, new Comparator<Tabela>() {

			@Override
			public int compare(Tabela a, Tabela b) {
				int resposta = a.getFuncao().compareTo(b.getFuncao());
				if (resposta == 0) {
					resposta = a.getSubfuncao().compareTo(b.getSubfuncao());
				}
				return resposta;
			}

		});

		return list;
	}

	/**
	 * Level 1 looks the code up by ID alone, while level 2 also requires NIVEL = 1; either way the
	 * result is the ID and the name joined by the SQL || operator.
	 */
	public String getFuncao(String funcao, int nivel) {
		String sql = "";
		if (nivel == 1) {
			sql = "SELECT ID_FUNCAO ||' '|| NOME AS FUNCAO from CONTABIL_FUNCAO\n" + " WHERE ID_FUNCAO = " + Util.quotarStr(funcao);
		} else if (nivel == 2) {
			sql = "SELECT ID_FUNCAO ||' '|| NOME AS FUNCAO from CONTABIL_FUNCAO\n" + " WHERE ID_FUNCAO = " + Util.quotarStr(funcao) + "\n AND NIVEL = 1";
		}

		EddyDataSource.Query consulta = acesso.newQuery(sql);

		// Returns an empty string when no row matches.
		return (consulta.next() ? consulta.getString(1) : "");
	}

	/**
	 * JRBeanCollectionDataSource reads this bean through its getters, so the template fields must
	 * be named funcao, subfuncao, dotacao, dotacao_atual, emp2, liquida2 and total1e.
	 */
	public class Tabela {

		private String funcao;
		private String subfuncao;
		private double dotacao;
		private double dotacaoAtual;
		private double empenhado2;
		private double liquidada2;
		private double totalEmpenhado1;

		public String getFuncao() {
			return funcao;
		}

		public void setFuncao(String funcao) {
			this.funcao = funcao;
		}

		public String getSubfuncao() {
			return subfuncao;
		}

		public void setSubfuncao(String subfuncao) {
			this.subfuncao = subfuncao;
		}

		public double getDotacao() {
			return dotacao;
		}

		public void setDotacao(double dotacao1) {
			this.dotacao = dotacao1;
		}

		public double getDotacao_atual() {
			return dotacaoAtual;
		}

		public void setDotacao_atual(double dotacao_atual) {
			this.dotacaoAtual = dotacao_atual;
		}

		public double getEmp2() {
			return this.empenhado2;
		}

		public void setEmp2(double emp2) {
			this.empenhado2 = emp2;
		}

		public double getLiquida2() {
			return this.liquidada2;
		}

		public void setLiquida2(double liquida2) {
			this.liquidada2 = liquida2;
		}

		public double getTotal1e() {
			return this.totalEmpenhado1;
		}

		public void setTotal1e(double total1e) {
			this.totalEmpenhado1 = total1e;
		}

	}

}
