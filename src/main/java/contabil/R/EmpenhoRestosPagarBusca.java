/*
 * Lists 'EMR' empenho records of the configured órgão from exercícios earlier than the current
 * one, hiding quitado rows through condicaoQuitado, and lets the user open, create or remove them.
 * The constructor mounts an EmpenhoMenuPanel submenu, installs the row-colouring calculator and
 * then fills the grid. Creating and editing swap the grid for an EmpenhoCadastro form whose
 * callback removes the form, restores grid and menu and refills. Removal is refused while a
 * subempenho exists, and closing runs the caller's callback.
 */
package contabil.R;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.Funcao;
import comum.modelo.FrmPrincipal;

import contabil.AccountingDialogs;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class EmpenhoRestosPagarBusca extends ModeloAbstratoBusca {


	private class ValorEmpenho {
		public double valor;
	}

	private Callback callback;
	private Acesso acesso;
	/**
	 * Appended as is to condicoesSqlGrid, so it must keep its leading space and 'and'; an empty
	 * string lists quitado records too, and a null QUITADO counts as not quitado.
	 */
	public String condicaoQuitado = " and (e.QUITADO = 'N' or e.QUITADO is null)";

	public EmpenhoRestosPagarBusca(Acesso acesso, Callback callback, FrmPrincipal principal) {
		super(acesso, "EMPENHOS DE RESTOS A PAGAR");
		this.acesso = acesso;
		this.callback = callback;

		this.setExibirItensParcialmente(true);


		JPanel panel = new EmpenhoMenuPanel(acesso, this, principal, callback){};

		addSubmenu(panel);
		panel.setVisible(true);

		configurarCoresGrid();

		preencherGrid();
	}

	private void configurarCoresGrid() {
		setCalcularGrid(new CalcularGrid() {

			// Assumes result row i lines up with model row i and that its first element parses as
			// an int, otherwise parseInt throws. The anulação check runs first, so a record that
			// has both an anulação and a subempenho turns red; green rows cost two lookups, red
			// ones one.
			public void calcular(EddyTableModel model, List result) {

				model.fireTableDataChanged();

				// percorrer linhas para iterar cores

				for (int i = 0; i < model.getRowCount(); i++) {

					String[] r = (String[]) result.get(i);

					int id = Integer.parseInt(r[0]);

					if (Funcao.possuiAnulacaoDespesa(getTransacao(), id, "EMR")) {

						model.getRow(i).setRowForeground(Color.RED);
						model.fireTableRowsUpdated(i, i);
						
					} else if (Funcao.possuiSubempenho(getTransacao(), id, "EMR")) {

						model.getRow(i).setRowForeground(new Color(0, 170, 0));
						model.fireTableRowsUpdated(i, i);

					}

				}



			}
		});
	}

	protected String condicoesSqlGrid() {
		// With exercício N the filter keeps records from N-1 and earlier, never N itself.
		return "E.TIPO_DESPESA = 'EMR' AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND E.ID_EXERCICIO < " + AccountingDialogs.exercicio
				+ condicaoQuitado;
	}


	protected void antesRemover(String[] chave) {

	}

	protected void aposRemover(String[] chave) {

	}

	protected void inserir() {

		// New records pass a null key and the 'EMR' type; the callback undoes the swap below and
		// refills so the saved record shows up.
		final EmpenhoCadastro target = new EmpenhoCadastro(acesso, null, "EMR");

		target.setCallback(new Callback() {
			public void acao() {
				remove(target);
				exibirGrid(true);
				exibirMenuPadrao(true);
				preencherGrid();
			}					
		});


		exibirGrid(false);
		add(target);
		target.setVisible(true);
		target.requestFocus();
	}


	protected void alterar() {

		final String[] chave = getChaveSelecao();
		if (chave == null)
			JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
		else {

			final EmpenhoCadastro target = new EmpenhoCadastro(acesso, chave);

			target.setCallback(new Callback() {
				public void acao() {
					remove(target);
					exibirGrid(true);
					exibirMenuPadrao(true);
					preencherGrid();
				}					
			});

			// Logins other than SUPERVISOR and ADMIN_SUPORTE see a warning on a sub-empenhado
			// record, but the form opens for editing either way.
			if (!(AccountingDialogs.RefData.login.equals("SUPERVISOR") || AccountingDialogs.RefData.login.equals("ADMIN_SUPORTE"))) {
				if (Funcao.isSubEmpenhado(acesso, Integer.parseInt(chave[0]))) {
					target.exibirAviso("O empenho selecionado est\u00E1 sub-empenhado.");					
				}
			}

			exibirGrid(false);
			add(target);
			target.setVisible(true);
			target.requestFocus();
		}

	}

	protected String getTabela() {
		return "CONTABIL_EMPENHO";
	}

	/**
	 * Ten headers matching the ten columns of getGridSql and the ten widths in
	 * getGridColunasTamanho; keep all three in the same order.
	 */
	protected String[] getGridColunas() {
		return new String[] { "Data", "Empenho", "Exerc\u00EDcio", "Despesa", "Aplica\u00E7\u00E3o", "Fornecedor", "Valor",
				"Anula\u00E7\u00E3o", "Saldo", "Id." };
	}

	protected String getGridSql() {

		// Sums 'ERA' rows sharing the empenho number, sub-number, órgão and exercício; coalesce
		// makes it 0.00 when there are none, so SALDO equals VALOR. With VALOR 1000 and 'ERA' rows
		// summing -200, ANULA is -200 and SALDO 800.
		String cond = "(select coalesce(sum(A.VALOR), 0.00) from CONTABIL_EMPENHO A where A.ID_EMPENHO = E.ID_EMPENHO and A.NUMERO = E.NUMERO and A.ID_ORGAO = E.ID_ORGAO and A.ID_EXERCICIO = E.ID_EXERCICIO and A.TIPO_DESPESA = 'ERA')";

		return "SELECT E.DATA, E.ID_EMPENHO, E.ID_EXERCICIO, D.ID_DESPESA||' '||D.NOME, FD.ID_APLICACAO, F.NOME, E.VALOR, "
				+ cond
				+ " AS ANULA, E.VALOR + "
				+ cond
				+ " AS SALDO, E.ID_REGEMPENHO FROM CONTABIL_EMPENHO E\n"
				+ "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
				+ "LEFT JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
				+ "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA";

	}


	protected String[] getGridOcultas() {
		return null;
	}

	protected int[] getGridColunasTamanho() {
		return new int[] { 120, 100, 100, 100, 100, 350, 150, 150, 150, 100 };
	}

	/**
	 * Filter names, fields and types are read position by position, nine entries each, so they
	 * must change together.
	 */
	protected String[] getFiltrarNomes() {
		return new String[] { "Data", "Empenho", "Exerc\u00EDcio", "Despesa", "C\u00F3d. despesa", "Aplica\u00E7\u00E3o", "Fornecedor",
				"Valor", "Id." };
	}

	protected String[] getFiltrarCampos() {
		return new String[] { "E.DATA", "E.ID_EMPENHO", "E.ID_EXERCICIO", "D.NOME", "D.ID_DESPESA", 
				"FD.ID_APLICACAO", "F.NOME", "E.VALOR", "E.ID_REGEMPENHO" };
	}

	protected int[] getFiltrarTipo() {
		return new int[] { 91, 4, 4, 12, 12, 
				12, 12, 2, 4 };
	}

	/**
	 * Sorting reuses the filter names, so getOrdenarCampos must keep the same nine positions; its
	 * first entry sorts by date, then number, both descending.
	 */
	protected String[] getOrdenarNomes() {
		return getFiltrarNomes();
	}

	protected String[] getOrdenarCampos() {
		return new String[] { "E.DATA desc, E.ID_EMPENHO DESC", "E.ID_EMPENHO", "ID_EXERCICIO", "D.NOME", 
				"D.ID_DESPESA", "FD.ID_APLICACAO", "F.NOME", "E.VALOR", "E.ID_REGEMPENHO" };
	}

	protected String[] getChavePrimaria() {
		return new String[] { "ID_REGEMPENHO" };
	}



	private boolean possuiSubempenho(String[] chave) {
		boolean possui = Funcao.possuiSubempenho(getTransacao(), Integer.parseInt(chave[0]), "EMR");
		if (possui) {
			JOptionPane.showMessageDialog(this, "Este empenho possui sub-empenho(s)!", "Atenção", JOptionPane.WARNING_MESSAGE);
		}
		return possui;
	}


	/**
	 * Returns false to block the removal when possuiSubempenho finds a subempenho, which also
	 * shows the warning.
	 */
	protected boolean remover(String[] chave) {

		if (possuiSubempenho(chave)) {
			return false;
		}

		return true;
	}

	protected void aoFechar() {

		if (callback != null)
			callback.acao();

	}


}
