/*
 * Backs a search grid over CONTABIL_EVENTO joined to CONTABIL_PLANO_CONTA for the exercise in
 * AccountingDialogs.exercicio, with two layouts chosen by the grid title: "Variacao Patrimonial"
 * shows only VAR events, and any other title shows every other event type. The SQL, column, filter
 * and sort getters all branch on that same title, so their arrays have to stay aligned with each
 * other. Inserting or editing replaces the grid with an EventoCadastroForm inside this panel. The
 * form's callback puts the grid back and reloads it, and the caller's callback runs when the grid
 * closes.
 */
package contabil;

import componente.Acesso;
import componente.Callback;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

public class EventoBuscaGrid extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;
    private boolean somenteLeitura;

    /**
     * somenteLeitura is the read-only flag passed on to every edit form this grid opens.
     */
    public EventoBuscaGrid(Acesso acesso, Callback callback, boolean somenteLeitura, String titulo) {
        super(acesso, titulo);
        this.somenteLeitura = somenteLeitura;
        this.callback = callback;
        this.acesso = acesso;

        // The menu panel is hidden at once, and preencherGrid runs here so the grid opens already
        // loaded.
        super.pnlMenuPrincipal.setVisible(false);

        preencherGrid();
    }

    /**
     * Filters by title and exercise: with title "Variacao Patrimonial" and exercise 2014 the
     * condition is TIPO_EVENTO = 'VAR' and e.ID_EXERCICIO = 2014. Any other title, including the
     * same words spelled with accents, gets TIPO_EVENTO <> 'VAR' instead.
     */
    protected String condicoesSqlGrid() {
        if (getTitulo().equals("Variacao Patrimonial")) {
            return "TIPO_EVENTO = 'VAR' and e.ID_EXERCICIO = " + AccountingDialogs.exercicio;
        } else {
            return "TIPO_EVENTO <> 'VAR' and e.ID_EXERCICIO = " + AccountingDialogs.exercicio;
        }

    }

    protected void inserir() {
        abrirEdicao(ModeloCadastro.TipoOperacao.insercao, null);
    }

    /**
     * Editing needs a selected row; with none, only a message is shown and no form opens.
     */
    protected void alterar() {
        String[] selecao = getChaveSelecao();
        if (selecao == null) {
            componente.Util.mensagemInformacao("Selecione um item!");
        } else {
            abrirEdicao(ModeloCadastro.TipoOperacao.alteracao, selecao);
        }
    }

    /**
     * The key is forced to null for insertion, so that form always starts empty. On callback the
     * form is removed, the grid is shown and refilled so the edits appear, and the menu panel
     * becomes visible again.
     */
    protected void abrirEdicao(ModeloCadastro.TipoOperacao tipo, String[] chave) {

        if (tipo == ModeloCadastro.TipoOperacao.insercao) {
            chave = null;
        }

        final EventoBuscaGrid grid = this;
        final EventoCadastroForm cadastro = new EventoCadastroForm(acesso, chave, somenteLeitura);
        cadastro.setCallback(new Callback() {

            public void acao() {
                remove(cadastro);
                exibirGrid(true);
                preencherGrid();
                grid.pnlMenuPrincipal.setVisible(true);
            }
        });

        exibirGrid(false);
        grid.add(cadastro);
        cadastro.setVisible(true);
        cadastro.requestFocus();

        // Stays hidden while the form is showing; only the form's callback makes it visible again.
        super.pnlMenuPrincipal.setVisible(false);
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_EVENTO";
    }

    @Override
    protected String[] getGridColunas() {
        if (this.getTitulo().equals("Variacao Patrimonial")) {
            return new String[]{"Ficha", "Código", "Descrição", "Código"};
        } else {
            return new String[]{"Conta", "Descrição", "Tipo", "Código"};
        }
    }

    /**
     * Column order differs between the two layouts and matches getGridColunas position by
     * position. In the VAR layout, ID_FICHA, ID_PLANO, NOME and ID_EVENTO feed Ficha, Código,
     * Descrição and Código.
     */
    @Override
    protected String getGridSql() {
        if (this.getTitulo().equals("Variacao Patrimonial")) {
            return "SELECT E.ID_FICHA, P.ID_PLANO, E.NOME, E.ID_EVENTO, E.TIPO_EVENTO, E.ID_REGPLANO\n"
                    + "FROM CONTABIL_EVENTO E\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = E.ID_REGPLANO";
        } else {
            return "SELECT P.ID_PLANO, E.NOME, E.TIPO_EVENTO, E.ID_EVENTO, E.ID_REGPLANO, E.ID_FICHA\n"
                    + "FROM CONTABIL_EVENTO E\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = E.ID_REGPLANO";
        }
    }

    /**
     * Gives widths only for the first three headers of each layout.
     */
    @Override
    protected int[] getGridColunasTamanho() {
        if (this.getTitulo().equals("Variacao Patrimonial")) {
            return new int[]{55, 75, 400};
        } else {
            return new int[]{75, 400, 80};
        }
    }

    @Override
    protected String[] getFiltrarNomes() {
        if (this.getTitulo().equals("Variacao Patrimonial")) {
            return new String[]{"Ficha", "Código", "Descrição", "Código"};
        } else {
            return new String[]{"Conta", "Descrição", "Tipo", "Código"};
        }
    }

    /**
     * Each field pairs by position with a label from getFiltrarNomes and a type from
     * getFiltrarTipo.
     */
    @Override
    protected String[] getFiltrarCampos() {
        if (this.getTitulo().equals("Variacao Patrimonial")) {
            return new String[]{"E.ID_FICHA", "P.ID_PLANO", "E.NOME", "E.ID_EVENTO"};
        } else {
            return new String[]{"P.ID_PLANO", "E.NOME", "E.TIPO_EVENTO", "E.ID_EVENTO"};
        }
    }

    /**
     * Shared by both layouts: the first three filter fields are compared as text and the fourth,
     * E.ID_EVENTO, as an integer.
     */
    @Override
    protected int[] getFiltrarTipo() {
        return new int[]{java.sql.Types.VARCHAR, java.sql.Types.VARCHAR, java.sql.Types.VARCHAR, java.sql.Types.INTEGER};
    }

    @Override
    protected String[] getOrdenarNomes() {
        // Sorting reuses the filter labels, so getOrdenarCampos must list its fields in the same
        // order as getFiltrarCampos.
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        if (this.getTitulo().equals("Variacao Patrimonial")) {
            return new String[]{"E.ID_FICHA", "P.ID_PLANO", "E.NOME", "E.ID_EVENTO"};
        } else {
            return new String[]{"P.ID_PLANO", "E.NOME", "E.TIPO_EVENTO", "E.ID_EVENTO"};
        }
    }

    /**
     * A row is identified by the event id together with the event type.
     */
    @Override
    protected String[] getChavePrimaria() {
        return new String[]{"ID_EVENTO", "TIPO_EVENTO"};
    }

    @Override
    protected boolean remover(String[] chave) {
        return true;
    }

    /**
     * Runs the callback given to the constructor, if any; a null callback is skipped.
     */
    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }
}
