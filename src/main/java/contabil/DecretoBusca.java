/*
 * Provides the search grid for decrees in CONTABIL_DECRETO on top of ModeloAbstratoBusca,
 * supplying its table, SQL, columns, filters, ordering and key. Rows are limited to the configured
 * organ, and the decree number column is shown through a mask. Inserting and editing hide the grid
 * and embed a DecretoForm in the same panel; the form's callback removes it, shows the grid again
 * and refills it. Closing the screen calls the optional callback passed to the constructor.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.sql.Types;

import javax.swing.JOptionPane;

public class DecretoBusca extends ModeloAbstratoBusca {

    /**
     * Optional callback run by aoFechar; it may be null.
     */
    private Callback callbackFechar;
    private Acesso acesso;

    public DecretoBusca(Acesso acesso, Callback callback) {
        super(acesso, "Decretos");

        this.acesso = acesso;
        this.callbackFechar = callback;

        // Reformats only column 0, the decree number, for display; every other column is returned
        // unchanged.
        super.addExternalFilter(new EddyTableModel.ExternalFilter() {

            @Override
            public Object filter(EddyTableModel model, Object value, int row, int col) {
                if (col == 0) {
                    String mascara = "";
                    String texto = value.toString();
                    
                    // Adds one '#' for each character except the last four and then appends
                    // "/####"; a 7-character value gives "###/####", and a value of four
                    // characters or fewer gives just "/####".
                    for (int i = 0; i < texto.length()-4; i++) {
                        mascara += "#";
                    }
                    return Util.mascarar(mascara+"/####", texto);
                }
                return value;
            }
        });
        
        // The filter is registered before the first fill, so the initial rows are already masked.
        this.preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // Only decrees whose ID_ORGAO equals the quoted ConfigData.idOrgao are listed.
        return "ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
    }

    @Override
    protected String getOrderGroupBy() {
        return null;
    }

    @Override
    protected void inserir() {
        final DecretoBusca atual = this;
        // A null key opens the form for a new decree, unlike alterar, which passes the selected
        // key.
        final DecretoForm formulario = new DecretoForm(acesso, null);

        formulario.setCallback(new Callback() {

            public void acao() {
                
                // Removes the embedded form before showing the grid again, then refills the grid
                // so that the saved change appears.
                atual.remove(formulario);
                atual.exibirGrid(true);
                atual.exibirMenuPadrao(true);
                atual.preencherGrid();
            }
        });

        this.exibirMenuPadrao(true);
        this.exibirGrid(false);
        this.add(formulario);
        formulario.setVisible(true);
        formulario.requestFocus();
    }

    @Override
    protected void alterar() {

        // Null means no row is selected, and in that case only a warning is shown.
        final String[] chaveSelecao = this.getChaveSelecao();

        if (chaveSelecao == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {

            final DecretoBusca atual = this;
            final DecretoForm formulario = new DecretoForm(acesso, chaveSelecao);

            formulario.setCallback(new Callback() {

                public void acao() {
                    
                    atual.remove(formulario);
                    atual.exibirGrid(true);
                    atual.exibirMenuPadrao(true);
                    atual.preencherGrid();
                }
            });

            this.exibirMenuPadrao(true);
            this.exibirGrid(false);
            this.add(formulario);
            formulario.setVisible(true);
            formulario.requestFocus();
        }
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_DECRETO";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Decreto N.", "Data", "Observacao"};
    }

    @Override
    protected String getGridSql() {
        // The first three columns match the three headers and widths; ID_EXERCICIO and ID_ORGAO
        // complete the primary key given by getChavePrimaria.
        return "SELECT ID_DECRETO, DATA, OBSERVACAO, ID_EXERCICIO, ID_ORGAO\n"
                + "FROM CONTABIL_DECRETO";
    }

    protected String[] getCamposExtras() {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{100, 150, 550};
    }

    @Override
    protected String[] getFiltrarNomes() {
        return this.getGridColunas();
    
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[]{"ID_DECRETO","DATA","OBSERVACAO"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        // Parallel to getFiltrarCampos by index: ID_DECRETO is an integer, DATA a date and
        // OBSERVACAO text.
        return new int[]{Types.INTEGER, Types.DATE, Types.VARCHAR};
    }

    @Override
    protected String[] getOrdenarNomes() {
        // Ordering reuses the filter names and fields, so the two lists always stay aligned with
        // each other.
        return this.getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        return this.getFiltrarCampos();
    }

    @Override
    protected String[] getChavePrimaria() {
        // A decree is identified by exercise, organ and number together, not by ID_DECRETO alone.
        return new String[]{"ID_EXERCICIO", "ID_ORGAO", "ID_DECRETO"};
    }

    @Override
    protected boolean remover(String[] valoresChave) {
        // Returns true without doing any work here, and both removal hooks below are empty.
        return true;
    }

    @Override
    protected void antesRemover(String[] valoresChave) {
    }

    @Override
    protected void aposRemover(String[] valoresChave) {
    }

    @Override
    protected void aoFechar() {
        // Does nothing when the screen was built with a null callback.
        if (callbackFechar != null) {
            callbackFechar.acao();
        }
    }
}
