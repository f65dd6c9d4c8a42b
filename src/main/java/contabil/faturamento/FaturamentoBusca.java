/*
 * Lists the billings of works (CONTABIL_FATURAMENTO) for the configured ID_ORGAO and current
 * exercise in a searchable grid provided by ModeloAbstratoBusca. The class supplies that grid with
 * its table, SQL, labels, widths, and filter and order fields. After the grid is filled, a row
 * hook compares the receipts booked against each billing with the sum of its items. It paints
 * fully received rows blue and partly received rows green, and LegendaPanel, added as a submenu,
 * explains those colours. Insert and edit swap the grid for a DividaLookup whose callback restores
 * the menus and grid and reloads the data.
 */
package contabil.faturamento;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.sql.ResultSet;
import java.util.List;

import javax.swing.JOptionPane;

public class FaturamentoBusca extends ModeloAbstratoBusca {

	private Callback callback;
	private Acesso acesso;

	/**
	 * Correlated subquery that counts the installments of the outer row. It refers to the alias F,
	 * so it only works inside the query built by getGridSql, where it fills the fifth grid column.
	 */
	private static final String subqueryParcelasCount = "(select count(*) from CONTABIL_FATURAMENTO_PARCELA FP where FP.ID_FATURAMENTO = F.ID_FATURAMENTO)";

	/**
	 * True when some receipts exist but their sum differs from the billing's item total, in either
	 * direction. Example: items 1000 and receipts 300 give true. Receipts of 0 or exactly 1000
	 * give false.
	 */
	private boolean recebimentoParcial(int idFaturamento) {
		try {
			double valorLancado;
			String sql = "select sum(VALOR) from CONTABIL_LANCTO_RECEITA where ID_FATURAMENTO = " + idFaturamento;
			// An aggregate yields one row, so the result of next() is not checked. When no receipt
			// rows match, the sum is SQL NULL and getDouble reads it as 0.
			ResultSet rs = getTransacao().createStatement().executeQuery(sql);
			try {
				rs.next();
				valorLancado = rs.getDouble(1);
			} finally {
				// Closing the statement also closes its result set, so each query releases its
				// cursor even if reading the value throws.
				rs.getStatement().close();
			}

			double valorTotal;
			sql = "select sum(VALOR) from CONTABIL_FATURAMENTO_ITEM where ID_FATURAMENTO = " + idFaturamento;
			rs = getTransacao().createStatement().executeQuery(sql);
			try {
				rs.next();
				valorTotal = rs.getDouble(1);
			} finally {
				rs.getStatement().close();
			}

			// A billing with no receipts at all counts as open, not partial.
			if (valorLancado == 0) {
				return false;
			}
			if (valorLancado == valorTotal) {
				return false;
			}
			return true;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * True when the receipt sum equals the item sum. When neither table has rows for the id, both
	 * sums read as 0, so such a billing also returns true.
	 */
	private boolean recebimentoTotal(int idFaturamento) {
		try {
			double valorLancado;
			String sql = "select sum(VALOR) from CONTABIL_LANCTO_RECEITA where ID_FATURAMENTO = " + idFaturamento;
			ResultSet rs = getTransacao().createStatement().executeQuery(sql);
			try {
				rs.next();
				valorLancado = rs.getDouble(1);
			} finally {
				rs.getStatement().close();
			}

			double valorTotal;
			sql = "select sum(VALOR) from CONTABIL_FATURAMENTO_ITEM where ID_FATURAMENTO = " + idFaturamento;
			rs = getTransacao().createStatement().executeQuery(sql);
			try {
				rs.next();
				valorTotal = rs.getDouble(1);
			} finally {
				rs.getStatement().close();
			}

			if (valorLancado == valorTotal) {
				return true;
			}
			return false;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public FaturamentoBusca(Acesso acesso, Callback callback) {
		super(acesso, "Faturamento de Obra");

		this.acesso = acesso;
		this.callback = callback;
		// The legend names the two row colours that the grid hook below applies.
		addSubmenu(new LegendaPanel());
		setCalcularGrid(new CalcularGrid() {
			// Runs after the grid is filled. linhas holds the raw rows in table order, and column
			// 0 is ID_FATURAMENTO, the first column of getGridSql. Total is tested first, so a
			// fully received billing is painted blue and never reaches the partial test. Rows
			// matching neither test keep the default colour. Each row costs up to four queries.
			public void calcular(EddyTableModel tableModel, List linhas) {
				for (int t = 0; t < tableModel.getRowCount(); t++) {
					Object[] row = (Object[]) linhas.get(t);
					int idFaturamento = Util.extrairInteiro(row[0]);
					if (recebimentoTotal(idFaturamento)) {
						tableModel.getRow(t).setRowForeground(Color.BLUE);
						tableModel.fireTableRowsUpdated(t, t);
					} else if (recebimentoParcial(idFaturamento)) {
						tableModel.getRow(t).setRowForeground(new Color(0, 170, 0));
						tableModel.fireTableRowsUpdated(t, t);
					}
				}
			}
		});
		// The grid is filled only after the colour hook is installed, so the first load is
		// coloured too.
		preencherGrid();
	}

	protected String condicoesSqlGrid() {
		// Limits the grid to the configured ID_ORGAO and the current exercise, the same scope that
		// emitirRelatorio in ImprimirFaturasAbertas uses.
		return "F.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and F.ID_EXERCICIO = " + AccountingDialogs.exercicio;
	}

	protected String getOrderGroupBy() {
		return null;
	}

	protected void inserir() {
		// A null key opens the lookup for a new billing; alterar passes the selected key instead.
		final DividaLookup lookup = new DividaLookup(acesso, null);
		// When the lookup finishes, it is removed and the menus and grid come back. The refill
		// then shows the new or changed billing.
		lookup.setCallback(new Callback() {
			public void acao() {
				remove(lookup);
				exibirMenuEsquerdo(true);
				exibirGrid(true);
				exibirMenuPadrao(true);
				preencherGrid();
			}
		});
		// Hides the grid and left menu while the lookup occupies the panel.
		exibirMenuEsquerdo(false);
		exibirMenuPadrao(true);
		exibirGrid(false);
		add(lookup);
		lookup.setVisible(true);
		lookup.requestFocus();
	}

	protected void alterar() {
		// Null when no row is selected, which only triggers a warning.
		String[] chaveSelecao = getChaveSelecao();
		if (chaveSelecao == null) {
			JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
		} else {
			final DividaLookup lookup = new DividaLookup(acesso, chaveSelecao);
			lookup.setCallback(new Callback() {
				public void acao() {
					remove(lookup);
					exibirMenuEsquerdo(true);
					exibirGrid(true);
					exibirMenuPadrao(true);
					preencherGrid();
				}
			});
			exibirMenuEsquerdo(false);
			exibirMenuPadrao(true);
			exibirGrid(false);
			add(lookup);
			lookup.setVisible(true);
			lookup.requestFocus();
		}
	}

	protected String getTabela() {
		return "CONTABIL_FATURAMENTO";
	}

	protected String[] getGridColunas() {
		return new String[] { "Cód.", "Sucinta", "Cliente", "Valor da obra", "Núm. parcela" };
	}

	protected int[] getFiltrarTipo() {
		// One entry per filter, in the same order as getFiltrarNomes and getFiltrarCampos.
		return new int[] { 4, 12, 12, 2, 12 };
	}

	protected String getGridSql() {
		return "SELECT F.ID_FATURAMENTO, O.DESC_SUCINTA, C.ID_CLIENTE || ' - ' || C.NOME, O.VALOR, " + subqueryParcelasCount
						+ " as NUM_PARCELA"
						+ " FROM CONTABIL_FATURAMENTO F"
						+ "\nINNER JOIN CONTABIL_CLIENTE C ON C.ID_CLIENTE = F.ID_CLIENTE AND C.ID_ORGAO = F.ID_ORGAO"
						+ "\nINNER JOIN CONTABIL_OBRA O ON O.ID_OBRA = F.ID_OBRA AND O.ID_ORGAO = F.ID_ORGAO AND O.ID_EXERCICIO = F.ID_EXERCICIO";
	}

	protected String[] getColunasOcultas() {
		return null;
	}

	protected int[] getGridColunasTamanho() {
		return new int[] { 100, 450, 450, 150, 120 };
	}

	protected String[] getFiltrarNomes() {
		return new String[] { "Cód. faturamento", "Núm. obra", "Sucinta", "Cód. Cliente", "Nome Cliente" };
	}

	protected String[] getFiltrarCampos() {
		// Column names as written in getGridSql, with its C and O aliases. Ordering reuses this
		// same list.
		return new String[] { "ID_FATURAMENTO", "O.ID_OBRA", "O.DESC_SUCINTA", "C.ID_CLIENTE", "C.NOME" };
	}

	protected String[] getOrdenarNomes() {
		return getFiltrarNomes();
	}

	protected String[] getOrdenarCampos() {
		return getFiltrarCampos();
	}

	protected String[] getChavePrimaria() {
		return new String[] { "ID_FATURAMENTO" };
	}

	protected boolean remover(String[] chaveSelecao) {
		return true;
	}

	/**
	 * Hands control back to whoever opened the search, if a callback was given.
	 */
	protected void aoFechar() {
		if (callback != null) {
			callback.acao();
		}
	}

	protected void antesRemover(String[] chaveSelecao) {
	}

	protected void aposRemover(String[] chaveSelecao) {
	}

}
