/*
 * Builds a report of unpaid commitments carried over from earlier exercises, with one row per
 * órgão, and shows or prints it with JasperReports. The constructor takes the filters, opens a
 * connection through acesso.novaTransacao() and shows a progress dialog. exibirRelatorio then
 * calls getRelatorio, which builds the section (I) rows, and getIntraOrcamentario, which appends
 * the section (II) rows. It fills the template from those rows plus header and signature
 * parameters. For each órgão, calcularSaldos or calcularSaldosIntra first writes six shared
 * accumulator fields, and the caller reads them right after, so those two calls must come before
 * the reads.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.Connection;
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

public class RptFED_AnexoIX
{

	private Acesso acesso;
	private DlgProgresso progresso;
	/**
	 * Only declared here: nothing shown reads or assigns modo.
	 */
	private int modo;
	private String filtroTipo, codigoOrgao;
	private Connection conexao;
	private Boolean visualizar = true;
        /**
         * Goes into the "titulo" parameter, followed by "/" and the exercise, e.g. a value "IX"
         * with exercise N gives "IX/N".
         */
        private String numeroRelatorio = "";
	private int ano, mes;
	/**
	 * The five tipoOrgao strings are pasted unquoted into every "TIPO_ORGAO IN (...)" list, so
	 * callers must pass ready-made SQL literals, e.g. "'P'" rather than P.
	 */
	private String tipoOrgao1 = "";
	private String tipoOrgao2 = "";
	private String tipoOrgao4 = "";
	private String tipoOrgao3 = "";
	private String tipoOrgao5 = "";

	/**
	 * The parameters arrive as tipoOrgao2, tipoOrgao1, tipoOrgao4, tipoOrgao3, tipoOrgao5. Each
	 * use puts all five into the same IN list, so swapping them does not change any result.
	 */
	public RptFED_AnexoIX(Dialog parent, Acesso acesso,
			boolean visualizar, String numeroRelatorio, int ano, int mes, String tipoOrgao2, String tipoOrgao1,
			String tipoOrgao4, String tipoOrgao3, String tipoOrgao5)
	{
		this.acesso = acesso;
		this.visualizar = visualizar;
		this.filtroTipo = filtroTipo;
                this.ano = ano;
		this.mes = mes;
                this.numeroRelatorio = numeroRelatorio;
		this.tipoOrgao1 = tipoOrgao1;
		this.tipoOrgao4 = tipoOrgao4;
		this.tipoOrgao2 = tipoOrgao2;
		this.tipoOrgao3 = tipoOrgao3;
		this.tipoOrgao5 = tipoOrgao5;
		// This Connection serves the direct JDBC statements in getRelatorio and
		// getIntraOrcamentario. The per-empenho sums and the header queries go through acesso
		// itself.
		this.conexao = acesso.novaTransacao();
		// The dialog is made visible here, before any query runs, and stays open until
		// exibirRelatorio disposes of it at its end.
		this.progresso = new DlgProgresso(parent, 0, 0);
		this.progresso.getLabel().setText("Preparando relatório...");
		this.progresso.setMinProgress(0);
		this.progresso.setVisible(true);
		// Paints the dialog at once, so the "Preparando relatório..." text shows while the calling
		// thread is busy with the queries.
		this.progresso.update(progresso.getGraphics());
	}

	/**
	 * Sets the order of work: section (I) rows, then section (II) rows appended to the same list,
	 * then the órgão header, the labels, the signatures, and finally the filled report. An
	 * exception from getRelatorio or getIntraOrcamentario is not caught here, so it leaves the
	 * progress dialog open and no report is shown.
	 */
	public void exibirRelatorio()
	{
	
		Object brasao = null;
		Object logo = null;
		String estado = null;
		String cidade = null;
		String setor = null;
		String nome_orgao = null;
		
		// Returns one Tabela per órgão that matches the tipoOrgao filters, each tagged as section
		// (I).
		List items = getRelatorio();

		// Adds a second Tabela for every órgão, tagged (II), to the end of the same list. Each
		// órgão therefore appears twice, first in the section (I) block and then in the section
		// (II) block.
		getIntraOrcamentario(items);
		
		// JRBeanCollectionDataSource reads each Tabela through its public getters. This is why
		// Tabela must keep its getter names in step with the fields used by the template.
		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(items);

		// The header orgão is AccountingDialogs.ConfigData.idOrgao, independent of the orgãos listed in the
		// rows.
		String sqlOrgao = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
		ResultSet rsOrgao = acesso.getQuery(sqlOrgao);

                // If the CONTABIL_ORGAO query returns no row, next() returns false and getString
                // throws. The catch below only logs this, and nome_orgao, cidade, estado and img
                // all stay null.
                byte[] img = null;
                try {
                    rsOrgao.next();
                        nome_orgao = rsOrgao.getString(1);
			cidade =rsOrgao.getString(3);
			estado =rsOrgao.getString(4);
                        img = rsOrgao.getBytes(2);
                } catch (Exception ex) {
                    System.out.println("Falha ao obter orgao. " + ex);
                }

                // With no image bytes the icon keeps no image, so the "logo" parameter becomes
                // null and the template must accept that.
                ImageIcon icLogo = new ImageIcon();
                if (img != null) {
                    icLogo.setImage(Toolkit.getDefaultToolkit().createImage(img));
                }

                // The "usuario_data" text is RefData.name, then " - ", then today's date in the
                // format produced by Util.parseSqlToBrDate.
                String periodoBalanco = AccountingDialogs.RefData.name + " - ";
                String usuario = periodoBalanco + Util.parseSqlToBrDate(new Date());

                Map parametros = new HashMap();

		parametros.put("orgao", nome_orgao);
		parametros.put("logo", icLogo.getImage());
		parametros.put("empresa", AccountingDialogs.getPartnerDescription());
                parametros.put("usuario_data", usuario);
		// Nothing in the shown code assigns setor or cidade, so "setor" is always passed as null
		// and cidade is read but not passed.
		parametros.put("setor", setor);
		parametros.put("estado", estado);

		int anoFiltro = AccountingDialogs.exercicio;

		// The labels refer to the close of the previous exercise: with AccountingDialogs.exercicio N they read
		// 31/12/ followed by N-1.
		int anoAntes = anoFiltro - 1;
		parametros.put("inscrito", "Inscritos em 31/12/" + (anoAntes));

		parametros.put("inscrito1", "Em 31/12/" + (anoAntes));

		parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));

                // The title is the report number given to the constructor joined to the current
                // exercise, e.g. "IX/N" for exercise N.
                parametros.put("titulo", numeroRelatorio + "/"+String.valueOf(AccountingDialogs.exercicio));

                String sqlAssinatura = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTADOR, CARGO_CONTADOR, CONTROLE, CARGO_CONTROLE  FROM EXERCICIO WHERE ID_EXERCICIO = "
                        + AccountingDialogs.exercicio;
		// The boolean result of next() is not checked. With no EXERCICIO row for the exercise, the
		// getString calls below act on a query that has no current row.
		EddyDataSource.Query rsAssinatura = acesso.newQuery(sqlAssinatura);
                // The first EXERCICIO row for AccountingDialogs.exercicio supplies all the signature parameters.
                rsAssinatura.next();

                String nomeSecretario = rsAssinatura.getString("ASSINATURA2");
                String cargoSecretario = rsAssinatura.getString("CARGO_ASSINA2");

                String nomePrefeito = rsAssinatura.getString("ASSINATURA3");
                String cargoPrefeito = rsAssinatura.getString("CARGO_ASSINA3");

                parametros.put("nomePrefeito", nomePrefeito);
		parametros.put("cargoPrefeito", cargoPrefeito);

                parametros.put("nomeSecretarioFinanca", nomeSecretario);
		parametros.put("cargoSecretarioFinanca", cargoSecretario);

                parametros.put("nomeContador", rsAssinatura.getString("CONTADOR"));
		parametros.put("cargoContador", rsAssinatura.getString("CARGO_CONTADOR"));

                parametros.put("nomeControleInterno", rsAssinatura.getString("CONTROLE"));
		parametros.put("cargoControleInterno", rsAssinatura.getString("CARGO_CONTROLE"));        

		JasperPrint impressao = null;
		try
		{
		 	// Loads the compiled template from the classpath. If "/rpt/FED_anexoIX.jasper" is
		 	// absent, the fill fails, and the catch below shows the error dialog.
		 	impressao = JasperFillManager
					.fillReport(
							this.getClass()
							.getResourceAsStream(
									"/rpt/FED_anexoIX.jasper"),
									parametros, ds);
		 if (visualizar)
		 {

				 // The false argument to JasperViewer keeps the application running when the user
				 // closes the viewer window.
				 new JasperViewer(impressao, false).setVisible(true);
		 }
		 else
		 {

		  	// The false argument prints straight to the default printer, without showing a print
		  	// dialog.
		  	JasperPrintManager.printReport(impressao, false);
		 }
		 // The connection from novaTransacao is closed here, after the report has gone to the
		 // viewer or the printer. When the try block fails, control goes to the catch and this
		 // line is skipped.
		 conexao.close();
		}
		catch (Exception e)
		{
		 	JOptionPane.showMessageDialog(null,
			 	"Falha ao gerar relatório!", "Erro",
			 	JOptionPane.ERROR_MESSAGE);
                    System.out.println("Falha ao gerar relatorio. " + e);
		}
		// Runs on both the success path and the caught-failure path, so the progress dialog closes
		// once the report is shown, printed or has failed.
		progresso.dispose();
	}
        
        /**
         * Maps the single-letter TIPO_ORGAO code to the label shown in each row: "C" gives
         * LEGISLATIVO, "A" gives AUTARQUIAS MUNICIPAIS and "F" gives FUNDAÇÕES MUNICIPAIS. Any
         * other value, including lower-case letters, gives PREFEITURA. A null value throws
         * NullPointerException, because equals is called on it.
         */
        public String getTipo(String valor) {
                if (valor.equals("C")) {
                    return "LEGISLATIVO";
                }
                if (valor.equals("A")) {
                    return "AUTARQUIAS MUNICIPAIS";
                }
                if (valor.equals("F")) {
                    return "FUNDAÇÕES MUNICIPAIS";
                }
                return "PREFEITURA";
            }

	/**
	 * Sums cancellations (CONTABIL_VARIACAO values, with the sign flipped by "* -1") of EMR
	 * empenhos of one órgão. Only variations of exercise ano or earlier count. menor picks
	 * empenhos from before ano (true) or from exactly ano (false).
	 */
	public double getCancelado(int tipo, int ano, boolean menor, String codOrgao){
		double retorno = 0;
		// The text taken from AccountingDialogs.emptyText is placed directly after "AND" in the
		// WHERE clause, so the rest of the clause depends on it.
		String filtro = AccountingDialogs.emptyText;



			// The two branches differ in only two places. Type 1 filters the órgão on E.ID_ORGAO
			// and joins CONTABIL_EVENTO on both ficha and exercise. Any other type filters on
			// V.ID_ORGAO and joins the event on ficha alone, so one variation can match several
			// event rows.
			if(tipo==1){

				String where_ano="";
				
				// Example with ano = N: menor true adds "E.ID_EXERCICIO < N", and menor false adds
				// "E.ID_EXERCICIO = N".
				if(menor)
					where_ano="\nAND E.ID_EXERCICIO < "+ano;
				else
					where_ano="\nAND E.ID_EXERCICIO = "+ano;

				String sql = "SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V "
					+ "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = V.ID_EMPENHO AND E.ID_EXERCICIO = V.ANO AND E.ID_ORGAO = V.ID_ORGAO"
					+ "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = V.ID_ORGAO"
					+"\nleft join CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO"
                                       +"\nleft join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO"
					+ "\nWHERE E.TIPO_DESPESA = 'EMR' AND  "+filtro
					+ "\nAND E.ID_ORGAO = "+ Util.quotarStr(codOrgao)
					+ "\nAND V.ID_EXERCICIO <= "+ano
					+ where_ano;

				Vector resultado = acesso.getVector(sql);
				// A SUM with no GROUP BY always returns exactly one row, so index 0 exists. When
				// nothing matches, that row holds SQL NULL, which goes to Util.extrairDouble.
				Object dados[] = (Object[])resultado.get(0);
				
				retorno += Util.extrairDouble(dados[0]);

			}
			else{

				String where_ano="";
				
				if(menor)
					where_ano="\nAND E.ID_EXERCICIO < "+ano;
				else
					where_ano="\nAND E.ID_EXERCICIO = "+ano;

				String sql = "SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V "
					+ "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = V.ID_EMPENHO AND E.ID_EXERCICIO = V.ANO AND E.ID_ORGAO = V.ID_ORGAO"
					+ "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = V.ID_ORGAO"
					+"\nleft join CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA"
                                       +"\nleft join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO"
					+ "\nWHERE E.TIPO_DESPESA = 'EMR' AND "+filtro
					+ "\nAND V.ID_ORGAO = "+ Util.quotarStr(codOrgao)
					+ "\nAND V.ID_EXERCICIO <= "+ano
					+ where_ano;

				Vector resultado = acesso.getVector(sql);
				Object dados[] = (Object[])resultado.get(0);
				retorno += Util.extrairDouble(dados[0]);
		}


		return retorno;
	}

        /**
         * Sums payments of EMR and SER empenhos of one órgão made in exercise _ano or earlier.
         * tipo 1 compares both the empenho's exercise and the payment's year against _ano with
         * "<". Any other tipo uses "=".
         */
        public double getPagamento(int tipo, int _ano, String codOrgao){
		double retorno = 0;
		String where_ano="";
		if(tipo==1){
			where_ano = " < ";
		}
		else{
			where_ano=" = ";
		}

		// The correlated subquery yields the empenho's own ID_REGEMPENHO only if it has at least
		// one CONTABIL_LIQUIDACAO row and the payment's date year meets the same comparison.
		// Otherwise the equality fails and the payment is left out. For example, with tipo 1 and
		// _ano = N, a payment dated in year N of an empenho from N-1 is excluded.
		String sql = "SELECT SUM(P.VALOR) "
				+ "\nFROM CONTABIL_PAGAMENTO P "
				+ "\nJOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO"
				+ "\nWHERE E.TIPO_DESPESA IN ('EMR', 'SER') AND P.ID_EXERCICIO <= "+_ano
				+ "\nAND E.ID_EXERCICIO"+where_ano+_ano
				+" AND E.ID_ORGAO = "+ Util.quotarStr(codOrgao)
				+ "\nAND E.ID_REGEMPENHO = (SELECT DISTINCT L.ID_REGEMPENHO FROM CONTABIL_LIQUIDACAO L"
				+ "\nWHERE E.ID_REGEMPENHO = L.ID_REGEMPENHO AND EXTRACT(YEAR FROM P.DATA) "+ where_ano + _ano + ")";



		Vector resultado = acesso.getVector(sql);
		Object dados[] = (Object[])resultado.get(0);

		retorno = Util.extrairDouble(dados[0]);

		return retorno;
	}

	/**
	 * Builds the section (I) rows, which exclude any empenho whose expense code has "91" in
	 * characters 3–4. Dropping the "91" test would make these rows include amounts that
	 * getIntraOrcamentario also reports.
	 */
	public List getRelatorio(){

            List itens = new ArrayList();
            ResultSet rsOrgao = null;

            // The bar is first scaled to 6 steps and advanced by órgão row number. calcularSaldos
            // then rescales it per empenho, so after the first órgão the bar reflects the empenho
            // loop rather than the órgão count.
            progresso.setMaxProgress(6);
            // ORDER BY 1 sorts by ID_ORGAO, and the rows come out in that order.
            String sql_orgao = "SELECT O.ID_ORGAO, O.NOME, O.TIPO_ORGAO"
                                        +"\nFROM CONTABIL_ORGAO O"
                                        + "\nWHERE O.TIPO_ORGAO IN ("+tipoOrgao1+","+tipoOrgao2+","+tipoOrgao3+","+tipoOrgao4+","+tipoOrgao5+") ORDER BY 1";



                try {
                        rsOrgao = conexao.createStatement().executeQuery(sql_orgao);

                        // With exercise N, empenhos from N-1 or earlier are the carried-over ones
                        // this report covers.
                        int anoAntes = AccountingDialogs.exercicio - 1;
                        while (rsOrgao.next()) {
                            Tabela item = new Tabela();
                            progresso.setProgress(rsOrgao.getRow());

                            item.setTipo_resto("RESTOS A PAGAR - EXETO INTRA-ORÇAMENTARIOS (I)");
                            item.setTipo_orgao(getTipo(rsOrgao.getString("TIPO_ORGAO")));
                            item.setNome(rsOrgao.getString("NOME"));

                                // Must run before the four setters that read liquidadoAnterior,
                                // liquidadoAtual, saldoPagarAnterior and saldoPagarAtual. Those
                                // fields are overwritten for each órgão, so moving the call would
                                // attach one órgão's totals to another.
                                calcularSaldos(rsOrgao.getString("ID_ORGAO"));

								
                                // A1 is the liquidated-but-unpaid total for empenhos older than
                                // N-1, and A2 is the same total for N-1 empenhos, both as found by
                                // calcularSaldos.
                                item.setA1(liquidadoAnterior);
                                item.setA2(liquidadoAtual);

                                // Anulações
                                String condicao = AccountingDialogs.emptyText;

                                        // Current-exercise cancellations up to month mes, counted
                                        // cumulatively from January: it keeps variations on fichas
                                        // 8 or 53 or linked to plan account 632910100, of EMR
                                        // empenhos of this órgão. Because the WHERE clause tests
                                        // d.ID_DESPESA, an empenho with no matching
                                        // CONTABIL_DESPESA row is dropped, since the substring of
                                        // NULL never compares true.
                                        String sql_anulacao1 = "SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V "
                                                + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = V.ID_EMPENHO AND E.ID_EXERCICIO = V.ANO AND E.ID_ORGAO = V.ID_ORGAO"
                                                + "\nLEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO"
                                                + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO"

                                              +"\nleft join CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA"
                                              +"\nleft join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO"
                                                + "\nWHERE (V.ID_FICHA IN (8,53) or p.ID_PLANO = '632910100') "
                                                + "\nAND V.ID_EXERCICIO = " + AccountingDialogs.exercicio
                                                + "\nAND EXTRACT(MONTH FROM V.DATA) <= " + mes
                                                + " AND E.TIPO_DESPESA = 'EMR'"
						+ "\nand substring(d.ID_DESPESA from 3 for 2) <> '91' "
						+ "\nAND O.ID_ORGAO = " + Util.quotarStr(rsOrgao.getString("ID_ORGAO"));
						
                                        ResultSet rsAnulacaoAtual;
                                        rsAnulacaoAtual = conexao.createStatement().executeQuery(sql_anulacao1);
                                        // getDouble returns 0 for the SQL NULL that SUM gives when
                                        // nothing matches, so A3 becomes 0 rather than staying
                                        // unset.
                                        if (rsAnulacaoAtual.next()) {
                                            item.setA3(rsAnulacaoAtual.getDouble(1));
                                        }
                                    // Closing the owning Statement also closes this ResultSet.
                                    // Each query in the loop creates a new Statement, so each one
                                    // is closed right after its single read.
                                    rsAnulacaoAtual.getStatement().close();

                                //Pagamentos
                                String sql_pagamento2 = "SELECT SUM(P.VALOR)"
                                    + "\nFROM CONTABIL_PAGAMENTO P"
                                    + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO"
                                    + "\nLEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO"
                                    + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO"
                                    + "\nWHERE E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND E.ID_EXERCICIO <= "+anoAntes
                                    + "\nAND EXTRACT(MONTH FROM P.DATA) <= " + mes
                                    +" AND P.ID_EXERCICIO = "+AccountingDialogs.exercicio
									+ "\nand substring(d.ID_DESPESA from 3 for 2) <> '91' "
									+ "\nand p.ID_REGEMPENHO = (select min(l.id_regempenho)"
                                    + "\n        from CONTABIL_LIQUIDACAO L"
                                    +"\n        inner JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO"
                                    +"\n        where l.ANULACAO = 'N'and pc.ID_PLANO = '212160201'"
									+"\n        and l.ID_REGEMPENHO = p.ID_REGEMPENHO)"
									+ "\nAND O.ID_ORGAO = " + Util.quotarStr(rsOrgao.getString("ID_ORGAO"));

                                     // The query above sums payments made in the current exercise
                                     // up to month mes for EMR, SER or SRA empenhos from N-1 or
                                     // earlier. A payment counts only if its empenho has a
                                     // non-annulled liquidation posted to plan account 212160201,
                                     // because min() is then the empenho's own id.
                                     ResultSet rsPagamentosAtual;		

                                    rsPagamentosAtual = conexao.createStatement().executeQuery(sql_pagamento2);
                                    if(rsPagamentosAtual.next()) {
                                        item.setA4(rsPagamentosAtual.getDouble(1));
                                    }
                                    rsPagamentosAtual.getStatement().close();

								
                                // A5 and A6 are the remaining to-pay totals from calcularSaldos
                                // (older than N-1 and N-1 respectively), read from the shared
                                // fields set at the start of this iteration.
                                item.setA5(saldoPagarAnterior);
                                item.setA6(saldoPagarAtual);
								
								
                                // Exercícios anteriores anulaçao
                                String sql_anulacao2 = "SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V "
			
                                    + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = V.ID_EMPENHO AND E.ID_EXERCICIO = V.ANO AND E.ID_ORGAO = V.ID_ORGAO"
                                    + "\nLEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO"
                                    + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO"
									
								  +"\nleft join CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA"
                                  +"\nleft join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO"
                                  + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"
                                   + "\nWHERE "+condicao
                                   + "\nAND V.ID_EXERCICIO = "+AccountingDialogs.exercicio
                                    + "\nAND EXTRACT(MONTH FROM V.DATA) <= "+mes
                                    +" AND E.TIPO_DESPESA = 'EMR'"
									+ "\nand substring(d.ID_DESPESA from 3 for 2) <> '91' "
									+ "\nAND O.ID_ORGAO = " + Util.quotarStr(rsOrgao.getString("ID_ORGAO"));
									
				
                                   // Writes the full SQL for A7 to standard output on every órgão.
                                   System.out.println(sql_anulacao2);
                                    // Same filters as the A3 query except for two points: it
                                    // starts from the emptyText condition instead of the ficha and
                                    // account filter, and it joins CONTABIL_FICHA_DESPESA on
                                    // ficha, órgão and exercise, so only empenhos with a matching
                                    // ficha row count.
                                    ResultSet rsAnulaanterior = conexao.createStatement().executeQuery(sql_anulacao2);
                                    if (rsAnulaanterior.next()) {
                                        item.setA7(rsAnulaanterior.getDouble(1));
                                    }
                                    rsAnulaanterior.getStatement().close();
                         		
							
                                    //Exercícios anteriores pagamento

                                     String sql_pagamento3 ="SELECT SUM(P.VALOR)"
                                        + "\nFROM CONTABIL_PAGAMENTO P"
                                        + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO"
                                        + "\nLEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO"
                                        + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO"
                                        + "\nWHERE E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND E.ID_EXERCICIO <= "+anoAntes
                                        + "\nAND EXTRACT(MONTH FROM P.DATA) <= "+mes
                                        +" AND P.ID_EXERCICIO = "+AccountingDialogs.exercicio
										+ "\nand substring(d.ID_DESPESA from 3 for 2) <> '91' "
										+ "\nand p.ID_REGEMPENHO = (select min(l.id_regempenho)"
                                        + "\n        from CONTABIL_LIQUIDACAO L"
                                        + "\n        inner JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO"
                                        +"\n        where l.ANULACAO = 'N'and pc.ID_PLANO <> '212160201'"
										+ "\n        and l.ID_REGEMPENHO = p.ID_REGEMPENHO)"
										+ "\nAND O.ID_ORGAO = " + Util.quotarStr(rsOrgao.getString("ID_ORGAO"));
										

                                        // A8 uses the same query as A4 except that the liquidation
                                        // account must differ from 212160201. An empenho with
                                        // liquidations on both that account and another one passes
                                        // both tests, so its payments count in A4 and in A8.
                                        ResultSet rsPagamentosAnterior = conexao.createStatement().executeQuery(sql_pagamento3);

                                        if (rsPagamentosAnterior.next()) {
                                            item.setA8(rsPagamentosAnterior.getDouble(1));
                                        }

                                        rsPagamentosAnterior.getStatement().close();
								
				
				// Every órgão returned by the first query gets a row, even when all eight amounts
				// are zero.
				itens.add(item);
			}
		 return itens;
                } catch (Exception ex) {
                    // Any SQLException, or any failure in the helper sums, stops the whole build
                    // and reaches exibirRelatorio unchecked as a RuntimeException.
                    throw new RuntimeException(ex);
                }
	}
	
	
	/**
	 * Appends the section (II) rows to the given list, one per órgão. These keep only empenhos
	 * whose expense code has "91" in characters 3–4, e.g. "3391…", so they are the complement of
	 * the section (I) rows. It repeats the tipoOrgao filter inside each amount query, which gives
	 * the same result because the órgão id is also fixed.
	 */
	public void getIntraOrcamentario(List items){
	
         String sql_empenhos = "";
         Tabela item = null;
         ResultSet rsOrgao = null;

         // Resets the bar to 6 steps, which calcularSaldosIntra then rescales for its empenho
         // loop.
         progresso.setMaxProgress(6);
			 String sql_orgao = "SELECT O.ID_ORGAO, O.NOME, O.TIPO_ORGAO"
									 +"\nFROM CONTABIL_ORGAO O"
									 + "\nWHERE O.TIPO_ORGAO IN ("+tipoOrgao1+","+tipoOrgao2+","+tipoOrgao3+","+tipoOrgao4+","+tipoOrgao5+") ORDER BY 1";

                        try {
                                rsOrgao = conexao.createStatement().executeQuery(sql_orgao);

                                int anoAntes = AccountingDialogs.exercicio - 1;
                                while (rsOrgao.next()) {
                                     item = new Tabela();
                                    progresso.setProgress(rsOrgao.getRow());

                                    item.setTipo_resto("RESTOS A PAGAR - INTRA-ORÇAMENTARIOS (II)");
                                    item.setTipo_orgao(getTipo(rsOrgao.getString("TIPO_ORGAO")));
                                    item.setNome(rsOrgao.getString("NOME"));
																	
		
			// Fills the same six shared fields as calcularSaldos, but from "91" empenhos only. The
			// reads on the next lines depend on it running first.
			calcularSaldosIntra(rsOrgao.getString("ID_ORGAO"));

			item.setA1(liquidadoAnterior);
			item.setA2(liquidadoAtual);

			// Anulações
			String condicao = AccountingDialogs.emptyText;

					// A3 for section (II) takes current-exercise cancellations of "91" EMR
					// empenhos up to month mes, limited by the IN subquery to empenhos that have
					// at least one liquidation. The A7 query below uses NOT IN on the same
					// subquery, so each cancellation goes to exactly one of the two columns.
					String sql_anulacao3 = "SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V "
											+ "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = V.ID_EMPENHO AND E.ID_EXERCICIO = V.ANO AND E.ID_ORGAO = V.ID_ORGAO"
											+ "\nLEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO"
											+ "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO"
											+"\nleft join CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA"
											+"\nleft join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO"
											+"\nWHERE  " + condicao+ "\nand substring(d.ID_DESPESA from 3 for 2) = '91' "
											+ "\nAND V.ID_EXERCICIO = " + AccountingDialogs.exercicio
											+ "\nAND E.ID_REGEMPENHO IN (SELECT L.ID_REGEMPENHO FROM CONTABIL_LIQUIDACAO L"
											+ "\nwhere L.ID_REGEMPENHO = E.ID_REGEMPENHO)"
											+ "\nand EXTRACT(MONTH FROM V.DATA) <= "+mes+ "\nand O.TIPO_ORGAO IN ("+tipoOrgao1+","+tipoOrgao2+","+tipoOrgao3+","+tipoOrgao4+","+tipoOrgao5+")" 
											+ "\nand E.TIPO_DESPESA = 'EMR'" 
											+ "\nAND O.ID_ORGAO = " + Util.quotarStr(rsOrgao.getString("ID_ORGAO"));

								ResultSet rsAnulacaoAtual;
                                                              // getDouble gives 0 when SUM returns NULL, so an
                                                              // órgão with no match shows 0.
                                                              rsAnulacaoAtual = conexao.createStatement().executeQuery(sql_anulacao3);
								
							 if (rsAnulacaoAtual.next()) {
                                                                    item.setA3(rsAnulacaoAtual.getDouble(1));
                                                             } 

								rsAnulacaoAtual.getStatement().close();
				//Termino anulaçao
				

//Pagamentos
				String sql_pagamento_atual = "SELECT SUM(P.VALOR)"
						+ "\nFROM CONTABIL_PAGAMENTO P"
						+ "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO"
						+ "\nLEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO"
                                                + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO"

						+ "\nWHERE E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND E.ID_EXERCICIO <= " + anoAntes
						+ "\nAND EXTRACT(MONTH FROM P.DATA) <= " + mes
						+ " AND P.ID_EXERCICIO = " + AccountingDialogs.exercicio
                                                + "\nand O.TIPO_ORGAO IN ("+tipoOrgao1+","+tipoOrgao2+","+tipoOrgao3+","+tipoOrgao4+","+tipoOrgao5+")"
						+ "\nand substring(d.ID_DESPESA from 3 for 2) = '91' "
						+ "\nand p.ID_REGEMPENHO = (select min(l.id_regempenho)"
                        + "\n        from CONTABIL_LIQUIDACAO L"
                        +"\n        inner JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO"
                        +"\n        where l.ANULACAO = 'N'and pc.ID_PLANO = '212160201'"
						+"\n        and l.ID_REGEMPENHO = p.ID_REGEMPENHO)"
						+ "\nAND O.ID_ORGAO = " + Util.quotarStr(rsOrgao.getString("ID_ORGAO"));

                                             // Same payment rule as A4 in section (I), restricted
                                             // to "91" empenhos: the empenho must have a
                                             // non-annulled liquidation on plan account 212160201.
                                             ResultSet rsPagamentosAtual = conexao.createStatement().executeQuery(sql_pagamento_atual);
								
                                                    if (rsPagamentosAtual.next()) {
                                                            item.setA4(rsPagamentosAtual.getDouble(1));
                                                     }
								rsPagamentosAtual.getStatement().close();


				// Read right after calcularSaldosIntra, so A5 and A6 hold only the "91" totals for
				// this órgão.
				item.setA5(saldoPagarAnterior);
				item.setA6(saldoPagarAtual);


		// Anteriores intra orçamentário
		String condicao1 = AccountingDialogs.emptyText;

					// Cancellations of "91" EMR empenhos that have no liquidation at all, current
					// exercise, up to month mes. Together with the A3 query above, this splits
					// each órgão's "91" cancellations by whether the empenho was liquidated.
					String sql_anulacao2 = "SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V "
											+ "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = V.ID_EMPENHO AND E.ID_EXERCICIO = V.ANO AND E.ID_ORGAO = V.ID_ORGAO"
											+ "\nLEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO"
											+ "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO"
											+ "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"
											+"\nleft join CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA"
											+"\nleft join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO"
											
											+"\nWHERE  "+condicao1
											+ "\nAND V.ID_EXERCICIO = " + AccountingDialogs.exercicio
											+ "\nAND E.ID_REGEMPENHO NOT IN (SELECT L.ID_REGEMPENHO FROM CONTABIL_LIQUIDACAO L"
											+ "\nWHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO)"
											

											  + "\nAND EXTRACT(MONTH FROM V.DATA) <= "+mes
											  +" AND E.TIPO_DESPESA = 'EMR'" 
											   + "\nand O.TIPO_ORGAO IN ("+tipoOrgao1+","+tipoOrgao2+","+tipoOrgao3+","+tipoOrgao4+","+tipoOrgao5+")" 
											+ "\nand substring(d.ID_DESPESA from 3 for 2) = '91' "
											+ "\nAND O.ID_ORGAO = " + Util.quotarStr(rsOrgao.getString("ID_ORGAO"));

											System.out.println(sql_anulacao2);
											// Printed on standard output before it runs, once per
											// órgão.
											ResultSet rsAnulaAnterior = conexao.createStatement().executeQuery(sql_anulacao2);

											if (rsAnulaAnterior.next()) {
													item.setA7(rsAnulaAnterior.getDouble(1));
											}
											rsAnulaAnterior.getStatement().close();
//Termino anulaçao
	

//Pagamentos
				String sql_pagamento_anterior = "SELECT SUM(P.VALOR)"
						+ "\nFROM CONTABIL_PAGAMENTO P"
						+ "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO"
						+ "\nLEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO"
                                                + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO"

						+ "\nWHERE E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND E.ID_EXERCICIO <= " + anoAntes
						+ "\nAND EXTRACT(MONTH FROM P.DATA) <= " + mes
						+" AND P.ID_EXERCICIO = "+AccountingDialogs.exercicio
                                                + "\nand O.TIPO_ORGAO IN ("+tipoOrgao1+","+tipoOrgao2+","+tipoOrgao3+","+tipoOrgao4+","+tipoOrgao5+")"
						+ "\nand substring(d.ID_DESPESA from 3 for 2) = '91' "
						+ "\nand p.ID_REGEMPENHO = (select min(l.id_regempenho)"
                        + "\n        from CONTABIL_LIQUIDACAO L"
                        +"\n        inner JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO"
                        +"\n        where l.ANULACAO = 'N'and pc.ID_PLANO <> '212160201'"
						+"\n        and l.ID_REGEMPENHO = p.ID_REGEMPENHO)"
						+ "\nAND O.ID_ORGAO = " + Util.quotarStr(rsOrgao.getString("ID_ORGAO"));
			

							 // A8 in section (II) counts payments whose empenho has a non-annulled
							 // liquidation on an account other than 212160201. As in section (I),
							 // an empenho with both kinds of liquidation is counted in A4 and in
							 // A8.
							 ResultSet rsPagamentosAnterior = conexao.createStatement().executeQuery(sql_pagamento_anterior);

                                                     if (rsPagamentosAnterior.next()) {
                                                            item.setA8(rsPagamentosAnterior.getDouble(1));
                                                     }

								rsPagamentosAnterior.getStatement().close();
//Termino do pagamento


				items.add(item);
                               
				

		}

          } catch (Exception ex) {
              // A failure on any órgão stops the whole section and reaches exibirRelatorio as a
              // RuntimeException, and the rows already added stay in the list.
              throw new RuntimeException(ex);
          }

	}
	
      
	
      // Acumula os saldos de restos a pagar do órgão, exceto intra-orçamentários
      private void calcularSaldos(String codOrgao) {
                // The six accumulators are reset on each call, because they hold one órgão's
                // totals, not running totals for the report.
                saldoPagarAtual = 0;
                liquidadoAtual = 0;
                empenhadoAtual = 0;

                saldoPagarAnterior = 0;
                liquidadoAnterior = 0;
                empenhadoAnterior = 0;

                int anoAntes = AccountingDialogs.exercicio - 1;

                 // Lists this órgão's EMR empenhos from N-1 or earlier, excluding "91" codes.
                 // Index 1 is ID_EMPENHO, index 8 is VALOR and index 9 is ID_EXERCICIO, and the
                 // loop below depends on those positions.
                 String sql_empenhos = "SELECT E.DATA, E.ID_EMPENHO, E.ID_FICHA, F.NOME, D.ID_DESPESA, R.ID_RECURSO, R.NOME, FH.ID_UNIDADE, E.VALOR, E.ID_EXERCICIO, FU.ID_FUNCAO, FU.NOME, SF.ID_FUNCAO, SF.NOME"
                        + "\nFROM CONTABIL_EMPENHO E"
                        + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO"
                        + "\nINNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO"
                        + "\nINNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE"
                        + "\nLEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO"
                        + "\nLEFT JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO"
                        + "\nLEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO"
                        + "\nWHERE E.TIPO_DESPESA = 'EMR' AND E.ID_ORGAO = "+Util.quotarStr(codOrgao)
                        + "\nand substring(d.ID_DESPESA from 3 for 2) <> '91' "
                        + "\nAND E.ID_EXERCICIO <= "+anoAntes
                        + "\nORDER BY E.ID_EXERCICIO, FH.ID_APLICACAO, FU.ID_FUNCAO, SF.ID_FUNCAO, E.ID_EMPENHO";


                Vector resultadoEmpenhos = acesso.getVector(sql_empenhos);

                // Example: 11 empenhos give a maximum of 10, with progress running from 0 to 10.
                // With no empenhos, the maximum is set to -1 and the loop does not run.
                progresso.setMaxProgress(resultadoEmpenhos.size() - 1);
                for (int x = 0; x < resultadoEmpenhos.size() ; x++) {
                    progresso.setProgress(x);
                    Object[] dadosEmpenhos = (Object[]) resultadoEmpenhos.get(x);
                    // Each empenho runs three more queries (cancellations, liquidations and
                    // payments), all counted only up to exercise N-1, so the amounts reflect the
                    // position at the close of N-1.
                    double dblAnulacao = somarAnulacoes(Util.extrairInteiro(dadosEmpenhos[1]), Util.extrairInteiro(dadosEmpenhos[9]), anoAntes, codOrgao);
                    double dblLiquidacao = somarLiquidacoes(Util.extrairInteiro(dadosEmpenhos[1]), Util.extrairInteiro(dadosEmpenhos[9]), anoAntes, codOrgao);
                    double dblPagamento = somarPagamentos(Util.extrairInteiro(dadosEmpenhos[1]), Util.extrairInteiro(dadosEmpenhos[9]), anoAntes, codOrgao);

                    // Worked example: VALOR 1000, cancelled 100, paid 300, liquidated 500. Then
                    // dblSaldo = 1000 − (100 + 300) = 600, dblLiqNaoPag = 500 − 300 = 200, and
                    // dblSaldoPagar = 600 − 200 = 400, the part not yet liquidated.
                    double dblSaldo = Util.extrairDouble(dadosEmpenhos[8]) - (dblAnulacao + dblPagamento);
                    double dblSaldoPagar = 0;
                    double dblLiqNaoPag = dblLiquidacao - dblPagamento;


                    // When dblSaldo is exactly 0, dblSaldoPagar stays 0 even if dblLiqNaoPag is
                    // not 0.
                    if (dblSaldo != 0) {
                        dblSaldoPagar = dblSaldo - dblLiqNaoPag;
                    }
                    
                    // An empenho is added only when its remaining balance, with 0.005 added and
                    // passed through Util.truncarValor to 2 places, is non-zero.
                    if (Util.truncarValor(dblSaldo + 0.005, 2) != 0) {
                        // Example with exercise N: an empenho from N-1 adds to the Atual totals
                        // (A2 and A6), and one from N-2 or earlier adds to the Anterior totals (A1
                        // and A5).
                        if (Util.extrairInteiro(dadosEmpenhos[9]) == anoAntes) {
                            saldoPagarAtual += dblSaldoPagar;
                            liquidadoAtual += dblLiqNaoPag;
                            empenhadoAtual += dblSaldo;

                        } else {
                            saldoPagarAnterior += dblSaldoPagar;
                            liquidadoAnterior += dblLiqNaoPag;
                            empenhadoAnterior += dblSaldo;
                            // Writes "empenho/exercise" to standard error for each older empenho
                            // that counts.
                            System.err.println(Util.extrairInteiro(dadosEmpenhos[1]) + "/" + Util.extrairInteiro(dadosEmpenhos[9]));
                        }
                    }
                }
            }

      
      
     /**
      * Total liquidated for one empenho, identified by its number, exercise and órgão, counting
      * only liquidations dated in exercicioLiquidacao or before. The callers pass N-1.
      */
     private double somarLiquidacoes(int idEmpenho, int exercicioEmpenho, int exercicioLiquidacao, String codOrgao) {
                double retorno = 0;
                String sql = "SELECT SUM(L.VALOR) "
                        + "\nFROM CONTABIL_LIQUIDACAO L "
                        + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO "
                        + "\nWHERE E.ID_EMPENHO = " + idEmpenho + " AND E.ID_EXERCICIO = " + exercicioEmpenho
                        + "\nAND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')"
                        + "\nAND E.ID_ORGAO = " + Util.quotarStr(codOrgao)
                        + "\nAND EXTRACT(YEAR FROM L.DATA) <= " + exercicioLiquidacao;

             

                // The one aggregate row always exists. A NULL sum when nothing matches is handed
                // to Util.extrairDouble.
                Vector resultado = acesso.getVector(sql);
                Object dados[] = (Object[]) resultado.get(0);

                retorno += Util.extrairDouble(dados[0]);
                return retorno;
            }

            /**
             * Total cancelled for one empenho, with the sign flipped by "* -1". It matches
             * variations by empenho number, órgão and V.ANO equal to the empenho's exercise, up to
             * exercise exercicioAnulacao.
             */
            private double somarAnulacoes(int idEmpenho, int exercicioEmpenho, int exercicioAnulacao, String codOrgao) {
                double retorno = 0;
                String condicao = AccountingDialogs.emptyText;

                // The emptyText condition comes first after "where", and each following filter
                // begins with "and", so the filters rely on that condition text. The event join
                // uses ficha alone.
                String sql = "select sum(v.VALOR) * -1 from CONTABIL_VARIACAO v"
                        + "\n"
                        +"\nleft join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA"
                        +"\nleft join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO"
                        + "\nwhere "+condicao
                        + "\nand v.ID_EMPENHO = " + idEmpenho
                        + "\nand v.ID_ORGAO = " + Util.quotarStr(codOrgao)
                        + "\nand v.ID_EXERCICIO <= " + exercicioAnulacao
                        + " and v.ANO = " + exercicioEmpenho;


                Vector resultado = acesso.getVector(sql);
                Object dados[] = (Object[]) resultado.get(0);

                retorno += Util.extrairDouble(dados[0]);
                return retorno;
            }

            /**
             * Total paid on one empenho, by payment exercise up to exercicioPagamento, for EMR,
             * SER or SRA types.
             */
            private double somarPagamentos(int idEmpenho, int exercicioEmpenho, int exercicioPagamento, String codOrgao) {
                double retorno = 0;

                // Because the WHERE clause tests P.ID_EXERCICIO, empenhos without payments drop
                // out despite the LEFT JOIN, and the sum is then NULL.
                String sql = "select sum(p.VALOR) from CONTABIL_EMPENHO e "
                        + "\nleft join CONTABIL_PAGAMENTO p on p.ID_REGEMPENHO = e.ID_REGEMPENHO "
                        + "\nwhere E.ID_ORGAO = " + Util.quotarStr(codOrgao)
                        + "\nand E.TIPO_DESPESA in ('EMR', 'SER', 'SRA')"
                        + "\nand P.ID_EXERCICIO <= " + exercicioPagamento
                        + "\nand E.ID_EMPENHO = " + idEmpenho
                        + " AND E.ID_EXERCICIO = " + exercicioEmpenho;

                Vector resultado = acesso.getVector(sql);
                Object dados[] = (Object[]) resultado.get(0);

                retorno = Util.extrairDouble(dados[0]);

                return retorno;
                
            }
     
	
      // Acumula os saldos de restos a pagar intra-orçamentários do órgão
      private void calcularSaldosIntra(String codOrgao) {
                // Same reset as in calcularSaldos. These values are read by getIntraOrcamentario
                // for the section (II) row.
                saldoPagarAtual = 0;
                liquidadoAtual = 0;
                empenhadoAtual = 0;

                saldoPagarAnterior = 0;
                liquidadoAnterior = 0;
                empenhadoAnterior = 0;

                int anoAntes = AccountingDialogs.exercicio - 1;

                 // Same empenho listing as calcularSaldos, with one difference: it keeps only
                 // expense codes with "91" in characters 3–4. Columns 1, 8 and 9 feed the loop
                 // below as before.
                 String sql_empenhos = "SELECT E.DATA, E.ID_EMPENHO, E.ID_FICHA, F.NOME, D.ID_DESPESA, R.ID_RECURSO, R.NOME, FH.ID_UNIDADE, E.VALOR, E.ID_EXERCICIO, FU.ID_FUNCAO, FU.NOME, SF.ID_FUNCAO, SF.NOME"
                        + "\nFROM CONTABIL_EMPENHO E"
                        + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO"
                        + "\nINNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO"
                        + "\nINNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE"
                        + "\nLEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO"
                        + "\nLEFT JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO"
                        + "\nLEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO"
                        + "\nWHERE E.TIPO_DESPESA = 'EMR' AND E.ID_ORGAO = "+Util.quotarStr(codOrgao)
                        + "\nand substring(d.ID_DESPESA from 3 for 2) = '91' "
                        + "\nAND E.ID_EXERCICIO <= "+anoAntes
                        + "\nORDER BY E.ID_EXERCICIO, FH.ID_APLICACAO, FU.ID_FUNCAO, SF.ID_FUNCAO, E.ID_EMPENHO";


                // The per-empenho arithmetic below matches calcularSaldos, e.g. 1000 committed,
                // 100 cancelled, 300 paid and 500 liquidated gives a balance of 600, of which 200
                // is liquidated but unpaid and 400 is not yet liquidated. Unlike calcularSaldos,
                // it prints nothing for older empenhos.
                Vector resultadoEmpenhos = acesso.getVector(sql_empenhos);

                progresso.setMaxProgress(resultadoEmpenhos.size() - 1);
                for (int x = 0; x < resultadoEmpenhos.size() ; x++) {
                    progresso.setProgress(x);
                    Object[] dadosEmpenhos = (Object[]) resultadoEmpenhos.get(x);
                    double dblAnulacao = somarAnulacoes(Util.extrairInteiro(dadosEmpenhos[1]), Util.extrairInteiro(dadosEmpenhos[9]), anoAntes, codOrgao);
                    double dblLiquidacao = somarLiquidacoes(Util.extrairInteiro(dadosEmpenhos[1]), Util.extrairInteiro(dadosEmpenhos[9]), anoAntes, codOrgao);
                    double dblPagamento = somarPagamentos(Util.extrairInteiro(dadosEmpenhos[1]), Util.extrairInteiro(dadosEmpenhos[9]), anoAntes, codOrgao);

                    double dblSaldo = Util.extrairDouble(dadosEmpenhos[8]) - (dblAnulacao + dblPagamento);
                    double dblSaldoPagar = 0;
                    double dblLiqNaoPag = dblLiquidacao - dblPagamento;


                    if (dblSaldo != 0) {
                        dblSaldoPagar = dblSaldo - dblLiqNaoPag;
                    }
                    
                    // Skips empenhos whose balance, tested after adding 0.005 and calling
                    // Util.truncarValor to 2 places, comes out as zero.
                    if (Util.truncarValor(dblSaldo + 0.005, 2) != 0) {
                        if (Util.extrairInteiro(dadosEmpenhos[9]) == anoAntes) {
                            saldoPagarAtual += dblSaldoPagar;
                            liquidadoAtual += dblLiqNaoPag;
                            empenhadoAtual += dblSaldo;

                        } else {
                            saldoPagarAnterior += dblSaldoPagar;
                            liquidadoAnterior += dblLiqNaoPag;
                            empenhadoAnterior += dblSaldo;
                        }
                    }
                }

            }

         
	
	/**
	 * One report row: the section label, the órgão type and name, and eight amounts exposed to the
	 * template as A1–A8. Being a non-static inner class, it can only be created with an enclosing
	 * RptFED_AnexoIX instance, as getRelatorio and getIntraOrcamentario do.
	 */
	public class Tabela{
		private String tipoResto;
		private String tipoOrgao;
		private String nome;
		private double restosLiquidadosAnteriores;
		private double restosLiquidadosAtual;
		private double anulacoesAtual;
                private double pagamentosAtual;
		private double saldoPagarAnterior;
        private double saldoPagarAtual;
		private double anulacoesAnteriores;
		private double pagamentosAnteriores;

                public String getTipo_resto() {
		    return tipoResto;
		}
		public void setTipo_resto(String tipoResto) {
		    this.tipoResto = tipoResto;
		}
		

		public String getTipo_orgao() {
		 	return tipoOrgao;
		}
		public void setTipo_orgao(String tipoOrgao) {
		    this.tipoOrgao = tipoOrgao;
		}
		

		public String getNome() {
		 	return nome;
		}
		public void setNome(String Nome) {
		    this.nome = Nome;
		}
		

		/**
		 * A1 returns restosLiquidadosAnteriores, filled from liquidadoAnterior (empenhos older
		 * than N-1).
		 */
		public double getA1() {
		    return restosLiquidadosAnteriores;
		}
		public void setA1(double restosLiquidadosAnteriores) {
		    this.restosLiquidadosAnteriores = restosLiquidadosAnteriores;
		}
		
        /**
         * A2 returns restosLiquidadosAtual, filled from liquidadoAtual (empenhos of N-1).
         */
        public double getA2() {
			return restosLiquidadosAtual;
		}

		public void setA2(double restosLiquidadosAtual) {
			this.restosLiquidadosAtual = restosLiquidadosAtual;
		}
		
		/**
		 * A3 returns anulacoesAtual, the current-exercise cancellations query result up to month
		 * mes.
		 */
		public double getA3() {
			return anulacoesAtual;
		}

		public void setA3(double anulacoesAtual) {
			this.anulacoesAtual = anulacoesAtual;
		}
		
		/**
		 * A4 returns pagamentosAtual, the payments whose empenho has a liquidation on plan account
		 * 212160201.
		 */
		public double getA4() {
			return pagamentosAtual;
		}

		public void setA4(double pagamentosAtual) {
			this.pagamentosAtual = pagamentosAtual;
		}
		
		/**
		 * A5 returns saldoPagarAnterior, the not-yet-liquidated balance of empenhos older than
		 * N-1.
		 */
		public double getA5() {
			return saldoPagarAnterior;
		}

		public void setA5(double saldoPagarAnterior) {
			this.saldoPagarAnterior = saldoPagarAnterior;
		}
		
		/**
		 * A6 returns saldoPagarAtual, the not-yet-liquidated balance of empenhos of N-1.
		 */
		public double getA6() {
			return saldoPagarAtual;
		}

		public void setA6(double saldoPagarAtual) {
			this.saldoPagarAtual = saldoPagarAtual;
		}
		
		 /**
		  * A7 returns anulacoesAnteriores, the second cancellations query result.
		  */
		 public double getA7() {
		    return anulacoesAnteriores;
		}
		public void setA7(double anulacoesAnteriores) {
		    this.anulacoesAnteriores = anulacoesAnteriores;
		}
		
		/**
		 * A8 returns pagamentosAnteriores, the payments whose empenho has a liquidation on an
		 * account other than 212160201.
		 */
		public double getA8() {
			return pagamentosAnteriores;
		}

		public void setA8(double pagamentosAnteriores) {
			this.pagamentosAnteriores = pagamentosAnteriores;
		}
	}
	
	/**
	 * Accumulators for the órgão being processed. Each call to calcularSaldos or
	 * calcularSaldosIntra resets and refills them, and callers read them before the next órgão.
	 * "Atual" means empenhos of N-1.
	 */
	private double saldoPagarAtual = 0;
		private double liquidadoAtual = 0;
		private double empenhadoAtual = 0;
		
		/**
		 * The "Anterior" counterparts, for empenhos from N-2 or earlier. The empenhado pair sums
		 * the remaining balances but is not passed into any Tabela.
		 */
		private double saldoPagarAnterior = 0;
		private double liquidadoAnterior = 0;
		private double empenhadoAnterior = 0;
		

}
