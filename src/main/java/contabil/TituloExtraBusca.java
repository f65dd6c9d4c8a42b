/*
 * Lists the records of CONTABIL_TITULO_EXTRA (ID_TITULO and NOME) in the grid of
 * ModeloAbstratoBusca, with filtering and ordering on both columns. Inserting and altering both
 * hide the grid and embed a TituloExtraForm in this panel. The form's close callback removes it,
 * shows the grid and menu again and reloads the rows. Closing the list itself runs the optional
 * callback given to the constructor.
 */
package contabil;

import componente.Acesso;
import componente.Callback;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.sql.Types;

import javax.swing.JOptionPane;

/**
 * Listagem de títulos extra orçamentários.
 */
public class TituloExtraBusca extends ModeloAbstratoBusca {

    private Acesso acesso;
    private Callback callbackFechar;

    /**
     * Construtor da classe
     */
    public TituloExtraBusca(Acesso acesso, Callback callbackFechar) {
        super(acesso, "Título Extra Orçamentario");
        this.acesso = acesso;
        this.callbackFechar = callbackFechar;

        // Runs after both fields are set, so the grid is filled as soon as the list is built.
        preencherGrid();
    }

    protected String condicoesSqlGrid() {
        return null;
    }

    protected String getOrderGroupBy() {
        return null;
    }

    protected void inserir() {
        // Saved because inside the anonymous Callback, this refers to the callback and not to the
        // list.
        final TituloExtraBusca self = this;
        // A null key opens the form for a new record. alterar passes the selected key instead.
        final TituloExtraForm tituloExtraForm = new TituloExtraForm(acesso, null);
        tituloExtraForm.setFecharCallback(new Callback() {

            // Undoes the steps below in reverse: the form is removed, the grid and menu come back,
            // and the grid is reloaded so the new record appears.
            public void acao() {
                self.remove(tituloExtraForm);
                exibirGrid(true);
                exibirMenuPadrao(true);
                preencherGrid();
            }
        });

        exibirMenuPadrao(true);
        // The grid is hidden before the form is added, so the form takes the grid's place in this
        // panel.
        exibirGrid(false);
        add(tituloExtraForm);
        tituloExtraForm.setVisible(true);
        tituloExtraForm.requestFocus();
    }

    protected void alterar() {
        String[] preencherCampos = getChaveSelecao();

        // A null selection key means no row is selected, so the user is warned and no form is
        // opened.
        if (preencherCampos == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {
            final TituloExtraBusca self = this;
            final TituloExtraForm tituloExtraForm = new TituloExtraForm(acesso, preencherCampos);
            tituloExtraForm.setFecharCallback(new Callback() {

                public void acao() {
                    self.remove(tituloExtraForm);
                    exibirGrid(true);
                    exibirMenuPadrao(true);
                    preencherGrid();
                }
            });

            exibirMenuPadrao(true);
            exibirGrid(false);
            add(tituloExtraForm);
            tituloExtraForm.setVisible(true);
            tituloExtraForm.requestFocus();
        }
    }

    protected void antesRemover(String[] chavePrimariaValor) {
    }

    protected void aposRemover(String[] chavePrimariaValor) {
    }

    protected String getTabela() {
        return "CONTABIL_TITULO_EXTRA";
    }

    /**
     * Titles match, by position, the two columns of getGridSql and the two widths of
     * getGridColunasTamanho.
     */
    protected String[] getGridColunas() {
        return new String[]{"Còdigo", "Descrição"};
    }

    protected String getGridSql() {
        return "SELECT T.ID_TITULO, T.NOME\n"
                + "FROM CONTABIL_TITULO_EXTRA T\n";
    }

    protected String[] getColunasOcultas() {
        return null;
    }

    protected int[] getGridColunasTamanho() {
        return new int[]{110, 650};
    }

    /**
     * Filter and order lists reuse the grid titles and fields, so names, fields and types must
     * stay aligned index by index. Both columns are filtered as VARCHAR, including ID_TITULO.
     */
    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    protected String[] getFiltrarCampos() {
        return new String[]{"T.ID_TITULO", "T.NOME"};
    }

    protected int[] getFiltrarTipo() {
        return new int[]{Types.VARCHAR, Types.VARCHAR};
    }

    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    /**
     * Matches the first column selected in getGridSql.
     */
    protected String[] getChavePrimaria() {
        return new String[]{"ID_TITULO"};
    }

    protected boolean remover(String[] chavePrimariaValor) {
        return true;
    }

    protected void aoFechar() {
        // The callback is optional; when none was given, closing does nothing more.
        if (callbackFechar != null) {
            callbackFechar.acao();
        }
    }
}
