/*
 * Lists the revenue groups of the configured organ and exercise in a grid that can be filtered and
 * sorted by name, on top of the generic search panel from ModeloAbstratoBusca. Inserting or
 * editing hides the grid and puts a CadastroGrupoReceita form in this same panel. The form's
 * callback removes the form, brings back the grid and the standard menu, and reloads the rows.
 * Removal is refused while any item row still points at the group. The callback given to the
 * constructor runs when the panel closes.
 */
package contabil.pasep;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.sql.Types;

import javax.swing.JOptionPane;

/**
 * Classe de busca de grupos de receita.
 */
public class GrupoReceitaBusca extends ModeloAbstratoBusca {

    private Callback                    callback;                       // chamado quando este painel for fechado
    /**
     * Shared with every CadastroGrupoReceita opened from here and used for the query that checks
     * for linked items before removal.
     */
    private Acesso              acesso;
    double saldo = 0;
    String filtro, ordem;
    int pagina;
    boolean ativo;
    

    public GrupoReceitaBusca(Acesso acesso, Callback callback) {
        super(acesso, "Grupos de Receita");
        this.acesso = acesso;
        this.callback = callback;

        // Loads the rows only after acesso and callback are stored, so the panel never shows an
        // empty grid.
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // Keeps the grid to the current organ and exercise; the organ id is passed through
        // Util.quotarStr and the exercise is added as it stands, so an exercise E gives "... AND
        // ID_EXERCICIO=E".
        return " ID_ORGAO="+ Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +" AND ID_EXERCICIO="+ AccountingDialogs.exercicio;
    }

    @Override
    protected void inserir() {
        // A null key opens the form empty, for a new group.
        final CadastroGrupoReceita cadastro = new CadastroGrupoReceita(acesso, null);
        cadastro.setCallback(new Callback() {
            public void acao() {
                remove(cadastro);
                exibirGrid(true, false);
                exibirMenuPadrao(true);
                atualizarGrid();
            }
        });
        // The grid is hidden before the form is added, so the form takes its place until the
        // callback puts the grid back.
        exibirGrid(false);
        add(cadastro);
        cadastro.setVisible(true);
        cadastro.requestFocus();
    }

    @Override
    protected void alterar() {
        // getChaveSelecao gives null when no row is selected, which leads only to the warning and
        // opens no form.
        String chave[] = getChaveSelecao();
        if (chave == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
        else {
            GrupoReceitaBusca fb = this;
            // The selected key is passed so the form loads that group for editing.
            final CadastroGrupoReceita cadastro = new CadastroGrupoReceita(acesso, chave);
            cadastro.setCallback(new Callback() {
                public void acao() {
                    remove(cadastro);
                    exibirGrid(true);
                    exibirMenuPadrao(true);
                    atualizarGrid();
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
        return "CONTABIL_GRUPO_RECEITA";
    }

    
    @Override
    protected String[] getGridColunas() {
        return new String[]{"Identificação", "Nome"};
    }

    @Override
    protected String getGridSql() {
        return "SELECT CGR.ID_GRUPO_RECEITA, CGR.NOME FROM CONTABIL_GRUPO_RECEITA CGR "; 
    }

    protected String[] getChaveSelecaoPadrao() {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        // Widths follow the column order of getGridColunas: 5 for the id and 150 for the name.
        return new int[]{5, 150};
    }

    @Override
    protected String[] getFiltrarNomes() {
        return new String[]{"Nome"};
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[] {"CGR.NOME"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        return new int[]{Types.VARCHAR};
    }

    @Override
    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        // A single entry that sorts by name in descending order; the label comes from
        // getOrdenarNomes, which reuses the filter labels.
        return new String[]{"CGR.NOME DESC"};
    }

    @Override
    protected String[] getChavePrimaria() {
        // ID_GRUPO_RECEITA is the only key column, so chave[0] in remover holds the group id.
        return new String[]{"ID_GRUPO_RECEITA"};
    }

    @Override
    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }

    @Override
    protected boolean remover(String[] chave) {
        //verifica se existe alguma ficha de receita relacionada ao grupo selecionado para poder removê-lo.
        String sql = " SELECT CGRI.ID_REGRECEITA FROM CONTABIL_GRUPO_RECEITA_ITENS CGRI "
                + "WHERE CGRI.ID_GRUPO_RECEITA =" + chave[0];
        // One matching row is enough to block the removal and show the error; when the query finds
        // nothing, true is returned.
        if (acesso.newQuery(sql).next()) {
            Util.mensagemErro("Impossível Remover! Existem fichas de receita relacionadas ao grupo selecionado!");
            return false;
        }
        
        
        return true;
    }

    @Override
    protected void antesRemover(String[] chave) {
        
    }

    @Override
    protected void aposRemover(String[] chave) {
        
    }


}
