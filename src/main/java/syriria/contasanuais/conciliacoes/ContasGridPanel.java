/*
 * Lists the orgao's bank accounts in the search grid of ModeloAbstratoBusca and opens a
 * ReconciliationDialog for the chosen one. The base class builds its query from getGridSql plus
 * condicoesSqlGrid, and its filter and order lists from the parallel arrays below. The options
 * submenu holds this panel and can change filtroAtivo before the grid is refilled. Including and
 * removing are switched off: their labels are hidden and their hooks do nothing.
 */
package syriria.contasanuais.conciliacoes;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.sql.Types;

import javax.swing.SwingUtilities;

/**
 * Conciliações bancárias: as contas bancárias do órgão (CONTABIL_CONTA), com o painel de opções ao
 * lado. Alterar (ou o duplo clique) abre a conciliação da conta selecionada. filtroAtivo é o trecho
 * de SQL que o painel de opções troca para mostrar ou esconder as contas inativas.
 */
public class ContasGridPanel extends ModeloAbstratoBusca {

    /**
     * Appended right after the orgao condition, so a replacement must begin with " and" or be
     * empty; an empty value shows inactive accounts too.
     */
    public String filtroAtivo = " and c.ativo = 'S'";
    private Acesso acesso;
    private Callback callback;

    public ContasGridPanel(Acesso acesso, Callback callback) {
        super(acesso, "Conciliações Bancárias");
        this.acesso = acesso;
        this.callback = callback;
        lblIncluir.setVisible(false);
        lblExcluir.setVisible(false);
        // The submenu is added before the first fill, so the grid first shows only active
        // accounts, as the initial filtroAtivo selects.
        addSubmenu(new OpcoesConciliacaoPanel(acesso, callback, this, this));
        preencherGrid();
    }

    protected String getTabela() {
        return "CONTABIL_CONTA";
    }

    protected String getGridSql() {
        return "select c.ID_CONTA, c.NOME, b.NOME, c.AGENCIA, c.NUMERO, c.ATIVO from CONTABIL_CONTA c\n"
                + "left join CONTABIL_BANCO b on b.ID_BANCO = c.ID_BANCO";
    }

    protected String condicoesSqlGrid() {
        // The parameter is added each time the clause is built, matching its single ?; the orgao
        // comes from the session settings.
        addParametroGrid(AccountingDialogs.ConfigData.idOrgao);
        return "c.ID_ORGAO = ?" + filtroAtivo;
    }

    protected String[] getGridColunas() {
        return new String[]{"Conta", "Nome", "Banco", "Agência", "Número", "Ativa"};
    }

    protected int[] getGridColunasTamanho() {
        // One width per grid column, in the order of the select's six columns.
        return new int[]{70, 300, 200, 90, 110, 50};
    }

    protected String[] getFiltrarNomes() {
        return new String[]{"Conta", "Nome", "Número"};
    }

    protected String[] getFiltrarCampos() {
        // Filter names, fields and SQL types are parallel arrays read by index, so all three must
        // keep the same length and order.
        return new String[]{"c.ID_CONTA", "c.NOME", "c.NUMERO"};
    }

    protected int[] getFiltrarTipo() {
        return new int[]{Types.INTEGER, Types.VARCHAR, Types.VARCHAR};
    }

    protected String[] getOrdenarNomes() {
        return new String[]{"Conta", "Nome"};
    }

    protected String[] getOrdenarCampos() {
        return new String[]{"c.ID_CONTA", "c.NOME"};
    }

    protected String[] getChavePrimaria() {
        return new String[]{"ID_CONTA"};
    }

    protected void inserir() {
    }

    protected void alterar() {
        // The key holds ID_CONTA, the only primary-key column, as text; Integer.parseInt turns it
        // into the account id the dialog needs.
        String[] chave = getChaveSelecao();
        if (chave == null) {
            Util.mensagemAlerta("Selecione uma conta!");
            return;
        }
        // The dialog is parented to the window that contains this panel, and it is centred over
        // the panel.
        ReconciliationDialog conciliacao = new ReconciliationDialog(SwingUtilities.getWindowAncestor(this), acesso, Integer.parseInt(chave[0]));
        conciliacao.setLocationRelativeTo(this);
        conciliacao.setVisible(true);
    }

    protected boolean remover(String[] chave) {
        return false;
    }

    protected void aoFechar() {
        // callback is optional, because the constructor accepts null.
        if (callback != null) {
            callback.acao();
        }
    }
}
