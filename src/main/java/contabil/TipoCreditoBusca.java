/*
 * Lists CONTABIL_TIPO_CREDITO rows in a searchable grid built on ModeloAbstratoBusca, supplying
 * the table, query, column titles, widths, filter and sort fields and the key. Insert and edit
 * swap the grid for a TipoCreditoForm inside this panel. The form's callback removes the form,
 * restores the grid and menu and reloads the rows. A display filter turns the codes in the third
 * column into words.
 */
package contabil;

import componente.Acesso;
import componente.Callback;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.sql.Types;

import javax.swing.JOptionPane;

public class TipoCreditoBusca extends ModeloAbstratoBusca
{
    private Callback callback;
	private Acesso acesso;
	
	public TipoCreditoBusca(Acesso acesso, Callback callback)	{
		super(acesso, "Ocorrência");
		this.acesso = acesso;
		this.callback = callback;
		
		// Null or empty values become " " so that charAt(0) is always safe. Only column 2,
		// ANULACAO, is translated: "1" shows SOMAR, "2" shows DEDUZIR, and anything else,
		// including null, shows an empty cell.
		super.addExternalFilter(new EddyTableModel.ExternalFilter() {
			public Object filter(EddyTableModel model, Object valor, int linha, int coluna) {
				if(valor == null || valor.toString().length() == 0) {
					valor = new String(" ");
				}
				
				Object resultado = valor;
				
				switch(coluna) {
					case 2:
						switch(valor.toString().charAt(0)) {
							case '1': resultado = "SOMAR"; break;
							case '2': resultado = "DEDUZIR"; break;
							default: resultado = "";
						}
						break;
				}
				return resultado;
			}
		});
		
		// Runs after the filter is registered, so the first load already shows the translated
		// column.
		preencherGrid();
	}

	protected String condicoesSqlGrid() {
		return null;
	}

	protected String getOrderGroupBy() {
		return null;
	}

	/**
	 * Opens a form with a null key for a new record. The callback is set before the form is shown,
	 * so closing the form returns to a refreshed grid.
	 */
	protected void inserir() {
            final TipoCreditoBusca busca = this;
            final TipoCreditoForm form = new TipoCreditoForm(acesso, null);
            form.setCallback(new Callback() {
                public void acao() {
                    busca.remove(form);
                    exibirGrid(true);
                    exibirMenuPadrao(true);
                    busca.preencherGrid();
                }
            });
            exibirMenuPadrao(true);
            exibirGrid(false);
            add(form);
            form.setVisible(true);
            form.requestFocus();
	}

	protected void alterar() {
		// Editing needs a selected row. Without one, only a warning is shown.
		String[] chaveSelecao = getChaveSelecao();
		if( chaveSelecao == null ) {
			JOptionPane.showMessageDialog( this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
		} else
		{
                    final TipoCreditoBusca busca = this;
                    final TipoCreditoForm form = new TipoCreditoForm(acesso, chaveSelecao);
                    form.setCallback(new Callback() {
                        public void acao() {
                            busca.remove(form);
                            exibirGrid(true);
                            exibirMenuPadrao(true);
                            busca.preencherGrid();
                        }
                    });
                    exibirMenuPadrao(true);
                    exibirGrid(false);
                    add(form);
                    form.setVisible(true);
                    form.requestFocus();
		}
	}

	protected String getTabela() {
		return "CONTABIL_TIPO_CREDITO";
	}

	/**
	 * The titles, widths, filter fields and SQL types are index-aligned with the three columns of
	 * getGridSql, so changing one means changing all.
	 */
	protected String[] getGridColunas() {
		return new String[] { "Codigo", "Descricao", "Tipo Cred." }; // nomes das colunas
	}

	protected String getGridSql() {
		return "SELECT ID_TIPOCRED, NOME, ANULACAO\n" +
				"FROM CONTABIL_TIPO_CREDITO";
	}

	protected String[] getGridColunasOcultas() {
		return null;
	}

	protected int[] getGridColunasTamanho() {
		return new int[] { 100, 450, 250 }; // tamanhos das colunas
	}

	protected String[] getFiltrarNomes() {
		return getGridColunas(); // nomes 
	}

	protected String[] getFiltrarCampos() {
		return new String[] { "ID_TIPOCRED", "NOME", "ANULACAO" }; // campos possiveis para filtro
	}

	protected int[] getFiltrarTipo() {
		return new int[] { Types.INTEGER, Types.VARCHAR, Types.VARCHAR }; // tipos para fazer o cast
	}

	protected String[] getOrdenarNomes() {
		return getFiltrarNomes();
	}

	protected String[] getOrdenarCampos() {
		return getFiltrarCampos();
	}

	protected String[] getChavePrimaria() {
		// The key read by getChaveSelecao, which alterar passes to TipoCreditoForm.
		return new String[] { "ID_TIPOCRED" }; // NECESSARIO TODOS OS CAMPOS QUE COMPOE A CHAVE PRIMARIA DO BANCO
	}
	
	protected boolean remover(String[] chave)	{
		return true;
	}
	
	/**
	 * Notifies the callback given to the constructor, if any, when this screen closes.
	 */
	protected void aoFechar()	{
		if(callback != null)
			callback.acao();
	}

        protected void antesRemover(String[] chave) {
        }

        protected void aposRemover(String[] chave) {
        }
	
}
