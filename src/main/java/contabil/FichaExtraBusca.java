/*
 * Shows the extra-budget fichas (TIPO_FICHA 'E') of the current órgão and exercício as a
 * searchable grid, built on ModeloAbstratoBusca's hooks for SQL, columns, filters, ordering and
 * key. The constructor hides the main menu, pads the first column and paints rows red when their
 * plano needs a conta corrente, then loads the grid. Inserting or editing swaps the grid for an
 * embedded FichaExtraCadastro panel; that panel's callback removes it, restores grid and menu and
 * reloads the rows. Closing forwards to the callback given at construction, when there is one.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.sql.Types;
import java.util.List;

import javax.swing.JOptionPane;

public class FichaExtraBusca extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;

    public FichaExtraBusca(Acesso acesso, Callback callback) {
        super(acesso, "Ficha Extra Orçamentária");
        this.acesso = acesso;
        this.callback = callback;
        super.pnlMenuPrincipal.setVisible(false);
        // Ficha number shown with three digits
        super.addExternalFilter(new EddyTableModel.ExternalFilter() {
            public Object filter(EddyTableModel tableModel, Object value, int row, int column) {
                if (column == 0) {
                    // Column 0 is F.ID_EXTRA; its text is parsed as an int before formatting, so a
                    // non-numeric or null value there would throw.
                    return Util.formatarDecimal("000", Integer.parseInt(value.toString()));
                }
                return value;
            }
        });
        // Rows whose plano de conta requires a conta corrente are shown in red
        super.setCalcularGrid(new ModeloAbstratoBusca.CalcularGrid() {

            public void calcular(EddyTableModel tableModel, List parametros) {
                for (int i = 0; i < tableModel.getRowCount(); i++) {
                    // Column 3 holds P.ID_PLANO, the fourth field of getGridSql's SELECT, so this
                    // index must follow that column order.
                    String plano = Util.extrairStr(tableModel.getCellAt(i, 3).getData());
                    if (Funcao.planoFichaExtraRequerContaCorrente(plano)) {
                        tableModel.getRow(i).setRowForeground(Color.RED);
                        // Repaints just this row so the new foreground colour appears without
                        // reloading the grid.
                        tableModel.fireTableRowsUpdated(i, i);
                    }

                }
            }
        });
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // The órgão id is quoted as text, while the exercício is appended bare as a number;
        // TIPO_FICHA = 'E' keeps only extra fichas, matching the TIPO_FICHA part of the primary
        // key.
        return " F.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND F.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND F.TIPO_FICHA = 'E' ";
    }

    @Override
    protected String getOrderGroupBy() {
        return null;
    }

    @Override
    protected void antesRemover(String[] selecao) {
    }

    @Override
    protected void aposRemover(String[] selecao) {
    }

    @Override
    protected void inserir() {
        final FichaExtraBusca busca = this;
        // A null key opens the form for a new ficha; alterar passes the selected key instead.
        final FichaExtraCadastro cadastro = new FichaExtraCadastro(acesso, null);
        cadastro.setCallback(new Callback() {

            public void acao() {
                // Removes the form first, then shows grid and menu again and refills, so a saved
                // ficha appears in the list.
                busca.remove(cadastro);
                busca.exibirGrid(true);
                busca.exibirMenuPadrao(true);
                busca.preencherGrid();
            }
        });
        exibirGrid(false);
        add(cadastro);
        cadastro.setVisible(true);
        cadastro.requestFocus();
    }

    @Override
    protected void alterar() {
        String[] selecao = getChaveSelecao();
        if (selecao == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {
            final FichaExtraBusca busca = this;
            final FichaExtraCadastro cadastro = new FichaExtraCadastro(acesso, selecao);
            cadastro.setCallback(new Callback() {

                public void acao() {
                    busca.remove(cadastro);
                    busca.exibirGrid(true);
                    busca.exibirMenuPadrao(true);
                    busca.preencherGrid();
                }
            });
            exibirGrid(false);
            add(cadastro);
            cadastro.setVisible(true);
            cadastro.requestFocus();
        }
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_FICHA_EXTRA";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Ficha N.", "Descricao", "Titulo", "Plano Conta", "Recurso"};
    }

    @Override
    protected String getGridSql() {
        // Selects eight fields for five visible columns; the trailing ID_EXERCICIO, ID_ORGAO and
        // TIPO_FICHA are the key fields from getChavePrimaria. The LEFT JOINs keep fichas that
        // have no título or plano.
        return
                "SELECT F.ID_EXTRA, F.NOME, T.NOME, P.ID_PLANO, F.ID_RECURSO, F.ID_EXERCICIO, F.ID_ORGAO, F.TIPO_FICHA " +
                "\nFROM CONTABIL_FICHA_EXTRA F" +
                "\nLEFT JOIN CONTABIL_TITULO_EXTRA T ON T.ID_TITULO = F.ID_TITULO" +
                "\nLEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = F.ID_REGPLANO";
    }

    protected String[] getColunasOcultas() {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        // One width per grid column, in the same order as getGridColunas.
        return new int[]{95, 350, 250, 100, 100};
    }

    @Override
    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    @Override
    protected String[] getFiltrarCampos() {
        // Parallel to getFiltrarNomes and getFiltrarTipo: entry i of each describes the same
        // filter, e.g. index 0 filters F.ID_EXTRA as an INTEGER.
        return new String[]{"F.ID_EXTRA", "F.NOME", "T.NOME", "P.ID_PLANO", "F.ID_RECURSO"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        return new int[]{Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR};
    }

    @Override
    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    @Override
    protected String[] getChavePrimaria() {
        return new String[]{"ID_EXERCICIO", "ID_ORGAO", "ID_EXTRA", "TIPO_FICHA"};
    }

    @Override
    protected boolean remover(String[] selecionado) {
        return true;
    }

    @Override
    protected void aoFechar() {
        // The callback is optional; a null one makes closing a no-op.
        if (callback != null) {
            callback.acao();
        }
    }
}
