/*
 * Provides the listing base in which inclusion and alteration replace the default menu and grid
 * with a CadastroComRetorno. The form's callback, set before it is shown, removes it, restores
 * menu and grid, and rereads the rows. Filter and sort labels reuse the grid column titles, and
 * sort fields reuse the filter fields. aoFechar hands control to the callback given at
 * construction.
 */
package contabil;

import componente.Acesso;
import componente.Callback;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import javax.swing.JOptionPane;

/**
 * Listagem cujo incluir e alterar abrem um CadastroComRetorno no lugar da grade; ao fechar o
 * cadastro, a grade volta e é relida. Filtrar e ordenar usam as colunas da grade.
 */
public abstract class BuscaComCadastro extends ModeloAbstratoBusca {

    private Callback callback;

    public BuscaComCadastro(Acesso acesso, String titulo, Callback callback) {
        super(acesso, titulo);
        this.callback = callback;
    }

    /** O cadastro da chave (null: inclusão). */
    protected abstract CadastroComRetorno criarCadastro(String[] chave);

    protected void abrir(String[] chave) {
        // The callback is attached before the form is added, so closing always restores the
        // listing.
        final CadastroComRetorno form = criarCadastro(chave);
        form.setCallback(new Callback() {
            public void acao() {
                remove(form);
                // Menu and grid come back before preencherGrid, so the reread rows show an edited
                // or new record.
                exibirMenuPadrao(true);
                exibirGrid(true);
                preencherGrid();
            }
        });
        exibirMenuPadrao(false);
        exibirGrid(false);
        add(form);
        form.setVisible(true);
        form.requestFocus();
    }

    public void inserir() {
        abrir(null);
    }

    public void alterar() {
        String[] chave = getChaveSelecao();
        // With no row selected, only a warning is shown and no form opens.
        if (chave == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        abrir(chave);
    }

    /**
     * Filter labels are the grid titles, so getFiltrarCampos must follow the grid column order.
     */
    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    /**
     * By default every removal is allowed; Banco overrides this.
     */
    protected boolean remover(String[] chave) {
        return true;
    }

    protected void aoFechar() {
        // A null callback makes closing a no-op.
        if (callback != null) {
            callback.acao();
        }
    }
}
