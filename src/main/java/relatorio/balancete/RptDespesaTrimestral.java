/*
 * Builds a quarterly expense report per budget ficha with JasperReports, then views or prints it.
 * The constructor stores the filters and shows a progress dialog. exibirRelatorio first derives
 * the second and third months of the quarter into shared fields. It then calls getRelatorio, which
 * loads every ficha and, for each one, runs one query per figure. Credits are cumulative up to the
 * end of the quarter, while commitments, liquidations and payments are counted separately for each
 * of the three months. Afterwards it reads the organ header and the signatures into the parameters
 * and fills balancetetrimestre.jasper.
 */
package relatorio.balancete;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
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

public class RptDespesaTrimestral {
	private Acesso acesso;
	private DlgProgresso progresso;
	/**
	 * First month of the quarter; only 1, 4, 7 and 10 are mapped, and any other value leaves
	 * mesDois, mesTres and the month-name parameters unset.
	 */
	private int trimestreInicio;
	private int mesDois;
	private int mesTres;
	private String idExercicio;
	private String referenciaMes;
	private String idOrgaos;
	/**
	 * Appended verbatim after the organ IN clause in getRelatorio, so it must be empty or begin
	 * with its own AND condition.
	 */
	private String filtroExtra;
	private String filtroAdicional;

	private Boolean visualizar = true;

	/**
	 * The dialog argument is only the owner of the progress window. referenciaMes is used only in
	 * the subtitle text.
	 */
	public RptDespesaTrimestral(Dialog dialog, Acesso acesso,
			Boolean visualizar, int trimestreInicio, String idExercicio,  
			String referenciaMes, String idOrgaos,String filtroAdicional, String filtroExtra) {
		this.acesso = acesso;
		this.visualizar = visualizar;
		this.trimestreInicio = trimestreInicio;
		this.idExercicio = idExercicio;
		this.referenciaMes = referenciaMes;
		this.filtroAdicional = filtroAdicional;
		this.idOrgaos = idOrgaos;
		this.filtroExtra = filtroExtra;
		progresso = new DlgProgresso(dialog, 0, 0);
		progresso.getLabel().setText("Preparando relatório...");
		progresso.setMinProgress(0);
		progresso.setVisible(true);
		progresso.update(progresso.getGraphics());
	}

	public void exibirRelatorio() {
		ImageIcon img = null;
		String setor = null;
		// This must run before getRelatorio, which reads mesDois and mesTres; for example,
		// trimestreInicio 4 yields months 4, 5 and 6.
		if (trimestreInicio == 1) {
			mesDois = 2;
			mesTres = 3;
		} else if (trimestreInicio == 4) {
			mesDois = 5;
			mesTres = 6;
		} else if (trimestreInicio == 7) {
			mesDois = 8;
			mesTres = 9;
		} else if (trimestreInicio == 10) {
			mesDois = 11;
			mesTres = 12;
		}

		// Detail rows, with all their per-ficha queries, are computed before the organ header and
		// signatures are read.
		List relatorio = getRelatorio();

		JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource(
				relatorio);

		String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
				+ Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
		EddyDataSource.Query query = acesso.newQuery(sql);

		ImageIcon logo = null;

		query.next();
		String orgao = (query.getString(1));
		String cidade = query.getString(3);
		String estado = query.getString(4);
		byte[] blIMAGEM = query.getBytes(2);

		logo = new ImageIcon();
		if (blIMAGEM != null)
			logo.setImage(Toolkit.getDefaultToolkit().createImage(blIMAGEM));
		// FIM DADOS DA PREFEITURA //////////////////////////////////////////////////////

		// USUARIO ///////////////////////////////////////////////////////////////
		String usuario = AccountingDialogs.RefData.name + " - ";
		usuario += Util.parseSqlToBrDate(new Date());

		// Parâmetros para o relatorio
		Map parametros = new HashMap();

		// Combines the referenciaMes text with the idExercicio field, whereas the exercicio
		// parameter below comes from AccountingDialogs.exercicio.
		parametros.put("subtitulo", "REFERÊNCIA: " +referenciaMes + "/"
				+ idExercicio);
		// Colocando dados setor
		parametros.put("municipio", cidade);
		if (blIMAGEM != null)
			parametros.put("logo", logo.getImage());
		parametros.put("orgao", orgao);
		parametros.put("empresa", AccountingDialogs.getPartnerDescription());
		parametros.put("usuario_data", usuario);
		parametros.put("estado", estado);
		parametros.put("setor", setor);
		parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));

		// 1tri, 2tri and 3tri carry the names of the three quarter months used as column headings,
		// in the same order as valor0 to valor8.
		if (trimestreInicio == 1) {
			parametros.put("1tri", "Janeiro");
			parametros.put("2tri", "Fevereiro");
			parametros.put("3tri", "Março");
		} else if (trimestreInicio == 4) {
			parametros.put("1tri", "Abril");
			parametros.put("2tri", "Maio");
			parametros.put("3tri", "Junho");
		} else if (trimestreInicio == 7) {
			parametros.put("1tri", "Julho");
			parametros.put("2tri", "Agosto");
			parametros.put("3tri", "Setembro");
		} else if (trimestreInicio == 10) {
			parametros.put("1tri", "Outubro");
			parametros.put("2tri", "Novembro");
			parametros.put("3tri", "Dezembro");
		}

		
		// ASSINATURAS //////////////////////////////////////////////////
		String s = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2,"+
					" CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 FROM EXERCICIO"+
					" WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;

		// The signatures come from the EXERCICIO row of AccountingDialogs.exercicio, not from the
		// idExercicio field used by the expense queries.
		EddyDataSource.Query assina = acesso.newQuery(s);
		assina.next();
		String assinatura1 = assina.getString("ASSINATURA1");
		String cargo_assina1 = assina.getString ("CARGO_ASSINA1");
		String assinatura2 = assina.getString ("ASSINATURA2");
		String cargo_assina2 = assina.getString ("CARGO_ASSINA2");
		String assinatura3 = assina.getString ("ASSINATURA3");
		String cargo_assina3 = assina.getString ("CARGO_ASSINA3");

		parametros.put("assinatura1", assinatura1);
		parametros.put("cargo_assina1", cargo_assina1);
		parametros.put("assinatura2", assinatura2);
		parametros.put("cargo_assina2", cargo_assina2);
		parametros.put("assinatura3", assinatura3);
		parametros.put("cargo_assina3", cargo_assina3);
		//FIM DADOS ASSINATURAS

		if (blIMAGEM != null)parametros.put("img", img);
		JasperPrint relatorioPreenchido = null;
		// GERANDO DATA RELATORIO
		try {
			// Any fill or print failure is reported in a message box, and the progress dialog is
			// disposed afterwards in either case.
			relatorioPreenchido = JasperFillManager.fillReport(getClass()
					.getResourceAsStream("/rpt/balancetetrimestre.jasper"),
					parametros, dataSource);
			if (visualizar) {
				JasperViewer jr = new JasperViewer(relatorioPreenchido,false);
				jr.setVisible(true);
			} else {
				progresso.setVisible(false);
				JasperPrintManager.printReport(relatorioPreenchido, false);
			}
		} catch (Exception X) {
			JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!","Erro", JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. " + X);
		}
		progresso.dispose();
	}

	/**
	 * Loads the fichas of idExercicio for the chosen organs, ordered by unit and then ficha. The
	 * functional code is the function, subfunction and program ids joined with '.' and the project
	 * id. Each ficha then costs eleven further queries: two credit sums plus three monthly sums
	 * each for commitments, liquidations and payments.
	 */
	public List getRelatorio() {
		List lstTabela = new ArrayList();

		String sql = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, U.NOME, D.ID_DESPESA, D.NOME, "
				+ "FH.VL_ORCADA, F.ID_FUNCAO||SF.ID_FUNCAO||P.ID_PROGRAMA||'.'||PR.ID_PROJETO, FH.ID_ORGAO"
				+ "\nFROM CONTABIL_FICHA_DESPESA FH"
				+ "\nLEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"
				+ "\nLEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = FH.ID_EXERCICIO"
				+ "\nLEFT JOIN CONTABIL_PROGRAMA P ON P.ID_PROGRAMA = FH.ID_PROGRAMA AND P.ID_REGFUNCAO = FH.ID_REGFUNCAO AND P.ID_EXERCICIO = FH.ID_EXERCICIO"
				+ "\nLEFT JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = P.ID_REGFUNCAO"
				+ "\nLEFT JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = SF.ID_PARENTE"
				+ "\nLEFT JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_ORGAO = FH.ID_ORGAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO"
				+ "\nWHERE FH.ID_EXERCICIO = " + idExercicio + " AND FH.ID_ORGAO IN ("+this.idOrgaos+")"+this.filtroExtra+"\nORDER BY FH.ID_UNIDADE, FH.ID_FICHA";

		Vector vDesp = new Vector();
		acesso.getMatrizPura(sql, vDesp);

		// preparar progresso
		progresso.setMaxProgress(vDesp.size() - 1);

		// The progress maximum is size minus one, so the last index fills the bar; with no fichas
		// the loop body never runs and an empty list is returned.
		for (int i = 0; i < vDesp.size(); i++) {
			// Atualizar barra de progresso
			progresso.setProgress(i);

			// Column positions follow the SELECT: 0 ficha, 1 unit id, 2 unit name, 3 expense id, 4
			// expense name, 5 budgeted value, 6 functional code, 7 organ.
			Object[] obj = (Object[]) vDesp.get(i);

			Tabela objTabela = new Tabela();

			objTabela.setFicha(Util.extrairInteiro(obj[0]));
			objTabela.setFuncional(Util.extrairStr(obj[6]));
			// Unit and expense are shown as the masked id followed by the name.
			objTabela.setUnidade(Util.mascarar("##.##.##",
					Util.extrairStr(obj[1]))
					+ " " + Util.extrairStr(obj[2]));
			objTabela.setDespesa(Util.mascarar("#.#.##.##",
					Util.extrairStr(obj[3]))
					+ " " + Util.extrairStr(obj[4]));

			objTabela.setOrcada(Util.extrairDouble(obj[5]));
			double movimento = 0;
			double especial = 0;
			// The organ comes from each row's own ID_ORGAO, so when several organs are selected
			// every ficha is summed against its own organ.
			movimento = getMovimento(Util.extrairStr(obj[0]),Util.extrairStr(obj[7]));
			especial = getEspecial(Util.extrairStr(obj[0]),Util.extrairStr(obj[7]));
			objTabela.setMovimento(movimento);
			objTabela.setEspecial(especial);
			double valor = 0;
			double valorDois = 0;
			double valorTres = 0;

			valor = getEmpenhado(Util.extrairStr(obj[0]), trimestreInicio,Util.extrairStr(obj[7]));
			valorDois = getEmpenhado(Util.extrairStr(obj[0]), mesDois,Util.extrairStr(obj[7]));
			valorTres = getEmpenhado(Util.extrairStr(obj[0]), mesTres,Util.extrairStr(obj[7]));
			objTabela.setValor0(valor);
			objTabela.setValor1(valorDois);
			objTabela.setValor2(valorTres);
			// saldo is the sum of the three monthly commitments, for example 100 + 50 + 0 = 150;
			// saldo1 and divida below total the liquidations and payments in the same way.
			objTabela.setSaldo(valor + valorDois + valorTres);

			double valorQuatro = 0;
			double valorCinco = 0;
			double valorSeis = 0;
			valorQuatro = getLiquidada(Util.extrairStr(obj[0]),
					trimestreInicio,Util.extrairStr(obj[7]));
			valorCinco = getLiquidada(Util.extrairStr(obj[0]), mesDois,Util.extrairStr(obj[7]));
			valorSeis = getLiquidada(Util.extrairStr(obj[0]), mesTres,Util.extrairStr(obj[7]));
			objTabela.setValor3(valorQuatro);
			objTabela.setValor4(valorCinco);
			objTabela.setValor5(valorSeis);
			objTabela.setSaldo1(valorQuatro + valorCinco + valorSeis);

			double valorSete = 0;
			double valorOito = 0;
			double valorNove = 0;
			valorSete = getPagamento(Util.extrairStr(obj[0]), trimestreInicio,Util.extrairStr(obj[7]));
			valorOito = getPagamento(Util.extrairStr(obj[0]), mesDois,Util.extrairStr(obj[7]));
			valorNove = getPagamento(Util.extrairStr(obj[0]), mesTres,Util.extrairStr(obj[7]));
			objTabela.setValor6(valorSete);
			objTabela.setValor7(valorOito);
			objTabela.setValor8(valorNove);
			objTabela.setDivida(valorSete + valorOito + valorNove);

			// ADICIONANDO REGISTROS
			lstTabela.add(objTabela);

		}
		return lstTabela;
	}

	/**
	 * Sums credits for fichas of type O or S with a month up to trimestreInicio + 2, with no lower
	 * bound. For quarter 7 this covers months 1 to 9 of the year. The SUM aggregate always yields
	 * one row, which is why get(0) is read directly.
	 */
	public double getMovimento(String idFicha,String idOrgao) {

		String SQL = "";
		String MES = " AND EXTRACT(MONTH FROM C.DATA) <= " + (trimestreInicio + 2);
		String sql = "SELECT SUM(C.VALOR) " 
				+ " FROM CONTABIL_CREDITO C " 
				 +" INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO"
				 +" WHERE FH.TIPO_FICHA IN ('O', 'S') AND C.ID_ORGAO = "+ Util.quotarStr(idOrgao) +" AND C.ID_EXERCICIO = "
				 + idExercicio + " AND C.ID_FICHA = " + idFicha 
				+ MES;
		Vector vDesp = new Vector();
		acesso.getMatrizPura(sql, vDesp);

		Object[] obj = (Object[]) vDesp.get(0);

		return Util.extrairDouble(obj[0]);
	}
	/**
	 * Same cumulative credit sum as getMovimento, but restricted to fichas of type E or X.
	 */
	public double getEspecial(String idFicha,String idOrgao) {
		String SQL = "";
		String MES = " AND EXTRACT(MONTH FROM C.DATA) <= " + (trimestreInicio + 2);
		String sql = "SELECT SUM(C.VALOR) " 
				+ " FROM CONTABIL_CREDITO C " 
				 +" INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO"
				 +" WHERE FH.TIPO_FICHA IN ('E', 'X') AND C.ID_ORGAO = "+ Util.quotarStr(idOrgao) +" AND C.ID_EXERCICIO = "
				 + idExercicio + " AND C.ID_FICHA = " + idFicha 
				+ MES;
		Vector vDesp = new Vector();
		acesso.getMatrizPura(sql, vDesp);

		Object[] obj = (Object[]) vDesp.get(0);

		return Util.extrairDouble(obj[0]);
	}

	/**
	 * Sums commitments of type EMO or EOA for one ficha and organ in exactly the given month of
	 * idExercicio.
	 */
	public double getEmpenhado(String idFicha, int mes,String idOrgao) {

		String SQL = "";
		String MES = " AND EXTRACT(MONTH FROM DATA) = " + mes;

		String sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO" + 
				     " WHERE ID_ORGAO = "+Util.quotarStr(idOrgao)+" AND ID_EXERCICIO = "
				+ idExercicio + " AND TIPO_DESPESA IN ('EMO', 'EOA') AND ID_FICHA = "+idFicha + MES;



		Vector vDesp = new Vector();
		acesso.getMatrizPura(sql, vDesp);

		Object[] obj = (Object[]) vDesp.get(0);

		return Util.extrairDouble(obj[0]);
	}

	/**
	 * Liquidations are matched through their commitment, and the year filter is applied to the
	 * liquidation date. Types SEO and SOA are counted as well as EMO and EOA.
	 */
	public double getLiquidada(String idFicha, int mes,String idOrgao) {
		String SQL = "";
		String MES = " AND EXTRACT(MONTH FROM L.DATA) = " + mes;
		String sql = "SELECT SUM(L.VALOR)" 
				+ " FROM CONTABIL_LIQUIDACAO L" 
				+ " INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO" 
				+ " WHERE E.ID_ORGAO = "+Util.quotarStr(idOrgao)+" AND EXTRACT(YEAR FROM L.DATA) = " + idExercicio 
				+ " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND E.ID_FICHA = " + idFicha 
				+ MES;

		Vector vDesp = new Vector();
		acesso.getMatrizPura(sql, vDesp);

		Object[] obj = (Object[]) vDesp.get(0);

		return Util.extrairDouble(obj[0]);
	}

	/**
	 * Payments are filtered both by the commitment's exercise and by the payment date's year, so
	 * both must equal idExercicio. Only the given month is counted.
	 */
	public double getPagamento(String idFicha, int mes,String idOrgao) {
		String SQL = "";
		String MES = " AND EXTRACT(MONTH FROM P.DATA) = " + mes;
		String sql = "SELECT SUM(P.VALOR)" 
				+ " FROM CONTABIL_EMPENHO E"
				+ " INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO" 
				+ " WHERE E.ID_ORGAO = "+Util.quotarStr(idOrgao)+" AND E.ID_EXERCICIO = " + idExercicio
				+ " AND EXTRACT(YEAR FROM P.DATA) = " + idExercicio
				+ " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND E.ID_FICHA = "
				+ idFicha + MES;

		Vector vDesp = new Vector();
		acesso.getMatrizPura(sql, vDesp);

		Object[] obj = (Object[]) vDesp.get(0);

		return Util.extrairDouble(obj[0]);
	}

	/**
	 * A JavaBean read by JRBeanCollectionDataSource, so the getter names are the report field
	 * names. valor0 to valor2 are monthly commitments, valor3 to valor5 monthly liquidations, and
	 * valor6 to valor8 monthly payments. saldo, saldo1 and divida hold their respective quarter
	 * totals.
	 */
	public class Tabela {
		private int ficha;
		private String funcional;
		private String unidade;
		private String despesa;
		private double orcada;
		private double movimento;
		private double especial;
		private double saldo;
		private double divida;
		private double valor0;
		private double valor1;
		private double valor2;
		private double valor3;
		private double valor4;
		private double valor5;
		private double valor6;
		private double valor7;
		private double valor8;
		private double saldo1;

		public int getFicha() {
			return ficha;
		}

		public void setFicha(int ficha) {
			this.ficha = ficha;
		}

		public String getUnidade() {
			return unidade;
		}

		public void setUnidade(String unidade) {
			this.unidade = unidade;
		}

		public String getDespesa() {
			return despesa;
		}

		public void setDespesa(String despesa) {
			this.despesa = despesa;
		}

		public double getOrcada() {
			return orcada;
		}

		public void setOrcada(double orcada) {
			this.orcada = orcada;
		}

		public double getMovimento() {
			return movimento;
		}

		public void setMovimento(double movimento) {
			this.movimento = movimento;
		}

		public double getEspecial() {
			return especial;
		}

		public void setEspecial(double especial) {
			this.especial = especial;
		}

		public double getValor1() {
			return valor1;
		}

		public void setValor1(double valor1) {
			this.valor1 = valor1;
		}

		public double getValor2() {
			return valor2;
		}

		public void setValor2(double valor2) {
			this.valor2 = valor2;
		}

		public double getSaldo() {
			return saldo;
		}

		public void setSaldo(double saldo) {
			this.saldo = saldo;
		}

		public double getValor3() {
			return valor3;
		}

		public void setValor3(double valor3) {
			this.valor3 = valor3;
		}

		public double getValor4() {
			return valor4;
		}

		public void setValor4(double valor4) {
			this.valor4 = valor4;
		}


		public double getDivida() {
			return divida;
		}

		public void setDivida(double divida) {
			this.divida = divida;
		}

		public double getValor0() {
			return valor0;
		}

		public void setValor0(double valor0) {
			this.valor0 = valor0;
		}

		public String getFuncional() {
			return funcional;
		}

		public void setFuncional(String funcional) {
			this.funcional = funcional;
		}

		public double getSaldo1() {
			return saldo1;
		}

		public void setSaldo1(double saldo1) {
			this.saldo1 = saldo1;
		}

		public double getValor5() {
			return valor5;
		}

		public void setValor5(double valor5) {
			this.valor5 = valor5;
		}

		public double getValor6() {
			return valor6;
		}

		public void setValor6(double valor6) {
			this.valor6 = valor6;
		}

		public double getValor7() {
			return valor7;
		}

		public void setValor7(double valor7) {
			this.valor7 = valor7;
		}

		public double getValor8() {
			return valor8;
		}

		public void setValor8(double valor8) {
			this.valor8 = valor8;
		}
	}
}
