/*
 * Lists the órgão's bank accounts from CONTABIL_CONTA, with the bank name joined in, and swaps the
 * grid for a BankAccountForm to add or edit one. Each grid-describing method feeds the
 * ModeloAbstratoBusca base: getGridSql gives the rows, condicoesSqlGrid the órgão condition, and
 * the filter and order lists reuse the six grid headers with their aliased fields, so positions
 * stay aligned. The form's callback restores the menu and grid and reloads them, while the
 * constructor's callback runs when the screen closes.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.sql.Types;

import javax.swing.JOptionPane;

/**
 * Contas bancárias do órgão (CONTABIL_CONTA). Incluir e alterar abrem BankAccountForm no lugar da
 * listagem.
 */
public class ContaBancaria extends ModeloAbstratoBusca {

    private Acesso acesso;
    /**
     * Optional; aoFechar runs it only when it is not null.
     */
    private Callback callback;

    public ContaBancaria(Acesso acesso, Callback callback) {
        super(acesso, "Conta bancária");
        this.acesso = acesso;
        this.callback = callback;
        preencherGrid();
    }

    protected String condicoesSqlGrid() {
        // Compares the aliased C.ID_ORGAO with the quoted órgão id from
        // AccountingDialogs.ConfigData; the C prefix is needed because getGridSql joins
        // CONTABIL_BANCO.
        return "C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
    }

    private void abrir(String[] chave) {
        // A null key opens an empty form for a new account, and a key opens the form on that
        // record.
        final BankAccountForm form = chave == null ? new BankAccountForm(acesso) : new BankAccountForm(acesso, chave);
        // Undoes abrir in reverse order: the form is removed before the grid shows again, and
        // preencherGrid reloads so saved changes appear.
        form.setCallback(new Callback() {
            public void acao() {
                remove(form);
                exibirMenuPadrao(true);
                exibirGrid(true);
                preencherGrid();
            }
        });
        // Menu and grid are hidden before the form is added, so the form takes their place in this
        // panel.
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
        // Null when no row is selected; the user gets a warning and no form opens.
        String[] chave = getChaveSelecao();
        if (chave == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        abrir(chave);
    }

    protected String getTabela() {
        return "CONTABIL_CONTA";
    }

    protected String getGridSql() {
        return "SELECT C.ID_CONTA, B.NOME AS BANCO, C.AGENCIA, C.NUMERO, C.NOME, C.ATIVO, C.ID_ORGAO FROM CONTABIL_CONTA C\n"
                + "LEFT JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO";
    }

    protected String[] getGridColunas() {
        return new String[]{"Conta", "Banco", "Agência", "Número", "Nome", "Ativo"};
    }

    protected int[] getGridColunasTamanho() {
        return new int[]{60, 200, 80, 120, 350, 50};
    }

    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    protected String[] getFiltrarCampos() {
        // Must line up by position with the headers and getFiltrarTipo: index 0 is the integer
        // C.ID_CONTA and the other five are text.
        return new String[]{"C.ID_CONTA", "B.NOME", "C.AGENCIA", "C.NUMERO", "C.NOME", "C.ATIVO"};
    }

    protected int[] getFiltrarTipo() {
        return new int[]{Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR};
    }

    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    protected String[] getChavePrimaria() {
        // Order matters: remover reads chave[0] as the account and chave[1] as the órgão.
        return new String[]{"ID_CONTA", "ID_ORGAO"};
    }

    /** Uma conta com movimento bancário fica. */
    protected boolean remover(String[] chave) {
        // Counts the account's rows in CONTABIL_MOVIMENTO_BANCO; any count above zero gives a
        // warning and returns false.
        if (acesso.nItens("CONTABIL_MOVIMENTO_BANCO", "ID_CONTA = " + Util.extrairInteiro(chave[0]) + " AND ID_ORGAO = " + chave[1]) > 0) {
            JOptionPane.showMessageDialog(this, "A conta possui movimento bancário!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }
}
