/*
 * Lists the órgão's cash accounts, the CONTABIL_CONTA rows flagged CAIXA = 'S', and swaps the grid
 * for a CadastroContaCaixa to add or edit one. The cadastro receives this screen as its first
 * argument, and atualizar is its way back to the listing. The grid, filter and order methods
 * describe the single-table query to the ModeloAbstratoBusca base.
 */
package contabil;

import componente.Acesso;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.awt.Container;
import java.awt.Window;
import java.sql.Types;

import javax.swing.JOptionPane;

/**
 * Contas caixa do órgão (CONTABIL_CONTA com CAIXA = 'S'). Incluir e alterar abrem
 * CadastroContaCaixa no lugar da listagem; o cadastro chama atualizar() ao terminar.
 */
public class ContaCaixa extends ModeloAbstratoBusca {

    private Acesso acesso;

    public ContaCaixa(Window principal, Acesso acesso) {
        super(acesso, "Conta Caixa");
        this.acesso = acesso;
        preencherGrid();
    }

    /** Volta da tela de cadastro: listagem e menu de novo, relidos. */
    public void atualizar() {
        // Reverses abrir: menu and grid shown again, then reloaded so the edited account appears.
        exibirMenuPadrao(true);
        exibirGrid(true);
        preencherGrid();
    }

    private void abrir(CadastroContaCaixa cadastro) {
        // Hidden before the cadastro is added, so it fills the space the listing used.
        exibirMenuPadrao(false);
        exibirGrid(false);
        add(cadastro);
        cadastro.setVisible(true);
        cadastro.requestFocus();
    }

    protected void inserir() {
        // A null key makes the cadastro start a new account.
        abrir(new CadastroContaCaixa(this, null, acesso));
    }

    protected void alterar() {
        String[] chave = getChaveSelecao();
        // No selected row gives a warning and opens nothing.
        if (chave == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        abrir(new CadastroContaCaixa(this, null, acesso, chave));
    }

    protected String condicoesSqlGrid() {
        // Columns are unprefixed because getGridSql reads one table with no join.
        return "CAIXA = 'S' AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
    }

    protected String getTabela() {
        return "CONTABIL_CONTA";
    }

    protected String getGridSql() {
        // Four columns for three headers; ID_ORGAO is the second column of getChavePrimaria.
        return "SELECT ID_CONTA, NOME, ATIVO, ID_ORGAO FROM CONTABIL_CONTA";
    }

    protected String[] getGridColunas() {
        return new String[]{"Número", "Discriminação", "Ativa"};
    }

    protected int[] getGridColunasTamanho() {
        return new int[]{80, 450, 60};
    }

    protected String[] getFiltrarNomes() {
        return new String[]{"Número", "Discriminação"};
    }

    protected String[] getFiltrarCampos() {
        // Only number and name can be filtered or ordered, with ID_CONTA as an integer.
        return new String[]{"ID_CONTA", "NOME"};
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

    protected String[] getChavePrimaria() {
        return new String[]{"ID_CONTA", "ID_ORGAO"};
    }

    protected boolean remover(String[] chave) {
        // Always allows removal; there is no movement check as in ContaBancaria.
        return true;
    }

    protected void aoFechar() {
        // The parent is read before this panel is hidden; when it is null the panel was never
        // added and is only hidden, otherwise it is removed and the parent repainted so its area
        // clears.
        Container pai = getParent();
        setVisible(false);
        if (pai != null) {
            pai.remove(this);
            pai.repaint();
        }
    }
}
