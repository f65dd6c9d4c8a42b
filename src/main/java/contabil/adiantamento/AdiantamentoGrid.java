/*
 * Lists an organ's advances for the current fiscal year in a searchable grid and opens the add or
 * edit form in place of the grid. The superclass is given the table, the query, the column and
 * filter lists and the key through the overridden getters, and calls back into inserir, alterar,
 * remover and aoFechar. Insert and edit share one flow: the grid and its default menu are hidden
 * while the form is shown, and the form's callback restores them and reloads the rows. Deleting is
 * refused when the advance's end month is closed in the accounts.
 */
package contabil.adiantamento;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.Funcao;

import contabil.AccountingDialogs;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.sql.Connection;
import java.sql.ResultSet;

import javax.swing.JOptionPane;

public class AdiantamentoGrid extends ModeloAbstratoBusca {

	private Callback callback;
	private Acesso acesso;
	
	/**
	 * Appended to the grid conditions, so by default only rows with SITUACAO 'A' are listed.
	 */
	String filtroSituacao = " and A.SITUACAO = 'A'";
	
	public AdiantamentoGrid(Acesso acesso, Callback callback) {
		super(acesso, "Adiantamentos");
		this.acesso = acesso;
		this.callback = callback;
		//define formatação 
		this.addExternalFilter(new FormatFilter());	
		
		final AdiantamentoGrid grid = this;
		
		// The submenu asks for the selected advance through this hook, which returns -1 when no
		// row is selected.
		addSubmenu(new AdiantamentoSubmenu(acesso, new AdiantamentoSubmenu.Selecao() {
			@Override
			public int getIdAdiantamento() {
				String[] chave = grid.getChaveSelecao();
				if (chave != null) {
					return Integer.parseInt(chave[0]);
				} else {
					return -1;
				}
			}
		}, this));
		
		// Runs last, after the formatter and the submenu are registered, so the first load already
		// uses them.
		preencherGrid();
	}
		
	protected String condicoesSqlGrid() {		
		return "A.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+
			   " AND A.ID_EXERCICIO = "+AccountingDialogs.exercicio+filtroSituacao; 
	}

	protected void inserir() {
		final AdiantamentoGrid grid = this;
		
		// A null key opens the form empty, for a new record; alterar passes the selected key
		// instead.
		CadastroAdiantamento cadastro = new CadastroAdiantamento(acesso, null);
		// The callback undoes the steps below in reverse order and then reloads, so the saved
		// record appears in the grid.
		cadastro.setCallback(new Callback() {
			public void acao() {
				grid.remove(cadastro);
				grid.exibirGrid(true);
				grid.exibirMenuPadrao(true);
				grid.preencherGrid();
			}
		});
		cadastro.setContainer(getMenu());
		grid.exibirMenuPadrao(false);
		grid.exibirGrid(false);
		grid.add(cadastro);
		cadastro.setVisible(true);
		cadastro.requestFocus();

	}
	
	protected void alterar() {
		String[] chave = this.getChaveSelecao();
		if( chave == null ) {
			JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
		} else {
			final AdiantamentoGrid grid = this;
			
			CadastroAdiantamento cadastro = new CadastroAdiantamento(acesso, chave);
			cadastro.setCallback(new Callback() {
				public void acao() {
					grid.remove(cadastro);
					grid.exibirGrid(true);
					grid.exibirMenuPadrao(true);
					grid.preencherGrid();
				}
			});
			cadastro.setContainer(getMenu());
			grid.exibirMenuPadrao(false);
			grid.exibirGrid(false);
			grid.add(cadastro);
			cadastro.setVisible(true);
			cadastro.requestFocus();
		}
	}
	
	@Override
	protected String getTabela() {
		return "CONTABIL_ADIANTAMENTO";
	}
	
	@Override
	protected String[] getGridColunas() {
		return new String[]{"Adiantamento","Data","Dt.Liberação","Empenho","N°","Ficha","Favorecido","Data Termino","Valor"};	
	}
	
	@Override
	protected String getGridSql() {
		// The last two columns have no header and are not displayed; they supply the rest of the
		// three-part primary key.
		return "SELECT A.ID_ADIANTAMENTO, A.DATA, A.DT_LIBERACAO, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME, \n" +
			   "A.DT_TERMINO, A.VALOR, A.ID_EXERCICIO, A.ID_ORGAO FROM CONTABIL_ADIANTAMENTO A\n" +
			   "INNER JOIN CONTABIL_EMPENHO E ON A.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
			   "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO";
	}
	
	protected String[] getCamposExtras() {
		return null;
	}

	@Override
	protected int[] getGridColunasTamanho() {
		// One width per header in getGridColunas, nine in all, matched by position.
		return new int[] {  120,110,105,105,80, 85,500, 200 ,120};
	}

	@Override
	protected String[] getFiltrarNomes() {
		return new String[]{"Adiantamento","Data","Dt.Liberação","Empenho","Ficha","Favorecido","Data Termino","Valor"};
	}

	@Override
	protected String[] getFiltrarCampos() {
		return new String[]{"A.ID_ADIANTAMENTO", "A.DATA", "A.DT_LIBERACAO","E.ID_EMPENHO","E.ID_FICHA", "F.NOME", "A.DT_TERMINO", "A.VALOR" };
	}

	@Override
	protected int[] getFiltrarTipo() {
		// Matched by position with getFiltrarCampos and getFiltrarNomes, eight entries each; the
		// N° column has no filter.
		return new int[]{4, 91, 91, 4, 4, 12, 91, 2};
	}

	@Override
	protected String[] getOrdenarNomes() {
		return new String[]{"Adiantamento ","Data","Dt.Liberação","Empenho","Ficha","Favorecido","Termino","Valor"};
	}
	
	@Override
	protected String[] getOrdenarCampos() {
		// The first option sorts by advance id in descending order, so the newest advances come
		// first.
		return new String[]{"A.ID_ADIANTAMENTO DESC","A.DATA","A.DT_LIBERACAO","E.ID_EMPENHO","E.ID_FICHA","F.NOME","A.DT_TERMINO","A.VALOR"};
	}
	
	@Override
	protected String[] getChavePrimaria() {
		return new String[]{"ID_ADIANTAMENTO", "ID_EXERCICIO", "ID_ORGAO"};
	}

	/**
	 * chave follows getChavePrimaria's order: advance id, year, organ. A missing row returns
	 * false. A null end date unflags the linked commitment and allows deletion at once. Otherwise
	 * the end date's month and year decide: for example, an end date in March 2020 is refused when
	 * month 3 of 2020 is closed for the organ.
	 */
	protected boolean remover(String[] chave) {
		
		String sql = "select DT_TERMINO from CONTABIL_ADIANTAMENTO where ID_ADIANTAMENTO = "+chave[0] + " and ID_EXERCICIO = "+chave[1] + " and ID_ORGAO = " + chave[2];
		
		int mes = 0;
		int ano = 0;
		try {
			Connection connection = acesso.novaTransacao();
			try {
				ResultSet rs = connection.createStatement().executeQuery(sql);
				if (rs.next()) {
					
					if (rs.getDate(1) == null) {
						clearEmpenhoAdiantamento(chave);
						return true; //data termino vazia fica livre para apagar
					}
					mes = Util.getMes(rs.getDate(1));
					ano = Util.getAno(rs.getDate(1));
				} else {
					return false;
				}
			} finally {
				// Closing in finally also covers the early returns above.
				connection.close();
			}
		} catch (Exception e) {
			Util.erro("Falha ao obter data do adiantamento.", e);
		}
		
		if (Funcao.mesEncerradoContabil(getTransacao(), AccountingDialogs.ConfigData.idOrgao, ano, mes)) {
			Util.mensagemAlerta("Mês encerrado!");
			return false;
		} else {
			return true;
		}		
	}
	
	private void clearEmpenhoAdiantamento(String[] chave) {
		// Looks up the commitment linked to the advance and, if there is one, sets its
		// ADIANTAMENTO flag back to 'N'.
		String sql = "select ID_REGEMPENHO from CONTABIL_ADIANTAMENTO where ID_ADIANTAMENTO = "+chave[0] + " and ID_EXERCICIO = "+chave[1] + " and ID_ORGAO = " + chave[2];

		try {
			Connection connection = acesso.novaTransacao();
			try {
				ResultSet rs = connection.createStatement().executeQuery(sql);
				if (rs.next() && rs.getString(1) != null) {
					//desmarca o empenho do adiantamento em contabil_empenho
					String sqlUpdate = "update CONTABIL_EMPENHO set ADIANTAMENTO = 'N' where ID_REGEMPENHO = "+rs.getString(1);
					acesso.executarSQLDireto(sqlUpdate);
				}
			} finally {
				connection.close();
			}
		} catch (Exception e) {
			Util.erro("Falha ao alterar o campo Adiantamento on contabil_empenho", e);
		}
	}		
	
	@Override
	protected void aoFechar() {
		// Tells the owner passed to the constructor that the grid was closed.
		if (callback != null) {
			callback.acao();
		}
	}

	
	/**
	 * Define Format de numeros
	 */
	private class FormatFilter extends EddyTableModel.ExternalFilter {
		public Object filter(EddyTableModel model, Object value, int row,
				int column) {
			switch (column) {
			case 0:
			case 3:
				// Columns 0 and 3, advance and commitment ids, use the pattern 0000.
				return Util.formatar("0000", Util.extrairInteiro(value));
			case 4:	
				// A commitment number of "0" is shown as "-"; any other uses the pattern 000.
				if (value.equals("0")) {
					return "-";
				} else {
					return Util.formatar("000", Util.extrairInteiro(value));
				}
				
				
			default:
				return value;
			}
		}

	}

	
}
