/*
 * Lists the retention sheets of the configured órgão and exercício in the generic search grid,
 * filtering the extra-sheet table by sheet type, órgão and year. Inclusion and alteration both go
 * through abrir. abrir hides the grid and the standard menu and embeds the form in their place.
 * Through the form's callback it then removes the form, restores the grid and reloads it. Closing
 * the screen runs the callback passed in, when there is one.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.sql.Types;

import javax.swing.JOptionPane;

/**
 * Fichas de retenção do órgão e exercício (CONTABIL_FICHA_EXTRA com TIPO_FICHA 'O'). Incluir e
 * alterar abrem RetentionSheetForm no lugar da listagem.
 */
public class Retencao extends ModeloAbstratoBusca {

    private Acesso acesso;
    private Callback callback;

    public Retencao(Acesso acesso, Callback callback) {
        super(acesso, "Retenções");
        this.acesso = acesso;
        this.callback = callback;
        preencherGrid();
    }

    protected String condicoesSqlGrid() {
        // The órgão goes through Util.quotarStr while the exercício is appended as a bare number.
        return "TIPO_FICHA = 'O' AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio;
    }

    /**
     * inserir passes a null key for a new sheet; alterar passes the key of the selected row.
     */
    private void abrir(String[] chave) {
        // Final so the anonymous callback can remove this very form instance from the panel.
        final RetentionSheetForm form = new RetentionSheetForm(acesso, chave);
        form.setCallback(new Callback() {
            public void acao() {
                remove(form);
                exibirMenuPadrao(true);
                exibirGrid(true);
                // Reloading after the form closes makes the grid show whatever the form saved.
                preencherGrid();
            }
        });
        // Grid and menu are hidden before the form is added, so only the form is visible while
        // editing.
        exibirMenuPadrao(false);
        exibirGrid(false);
        add(form);
        form.setVisible(true);
        form.requestFocus();
    }

    protected void inserir() {
        abrir(null);
    }

    protected void alterar() {
        String[] chave = getChaveSelecao();
        // A null key means no row is selected; the warning and the return keep the form from
        // opening without a key.
        if (chave == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        abrir(chave);
    }

    protected String getTabela() {
        return "CONTABIL_FICHA_EXTRA";
    }

    protected String getGridSql() {
        return "SELECT ID_EXTRA, NOME, ID_EXERCICIO, ID_ORGAO, TIPO_FICHA FROM CONTABIL_FICHA_EXTRA";
    }

    protected String[] getGridColunas() {
        return new String[]{"Número", "Descrição"};
    }

    protected int[] getGridColunasTamanho() {
        return new int[]{80, 500};
    }

    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    protected String[] getFiltrarCampos() {
        return new String[]{"ID_EXTRA", "NOME"};
    }

    protected int[] getFiltrarTipo() {
        return new int[]{Types.INTEGER, Types.VARCHAR};
    }

    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    /**
     * The key has four columns, so an ID_EXTRA is unique only together with exercício, órgão and
     * sheet type.
     */
    protected String[] getChavePrimaria() {
        return new String[]{"ID_EXERCICIO", "ID_ORGAO", "ID_EXTRA", "TIPO_FICHA"};
    }

    protected boolean remover(String[] chave) {
        return true;
    }

    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }
}
