/*
 * Lists CONTABIL_CONTA_CNPJ rows in a three-column grid and, for insert or edit, swaps that grid
 * for a ContaCnpjCadastro form in the same panel. Each form gets a closing callback that removes
 * it, shows the grid and default menu again and reloads the grid, so the list reflects what was
 * saved. The key, filter and sort arrays are read by position, so their entries must stay aligned
 * with each other.
 */
package contabil.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.sql.Types;

import javax.swing.JOptionPane;

public class ContaCnpjBusca extends ModeloAbstratoBusca {

    //region Atributos
    private Callback callbackFechamento;
    private Acesso acesso;
    //endregion


    //region Configuração da Classe
    //Construtor da classe
    public ContaCnpjBusca(Acesso acesso, Callback callbackFechamento) {
        super(acesso, "CONTABIL_CONTA_CNPJ");
        this.acesso = acesso;
        this.callbackFechamento = callbackFechamento;
        addSubmenu(new OpcoesMenu(acesso));
        // Loads the grid once here; later reloads come only from the forms' closing callbacks.
        preencherGrid();
    }

    protected String condicoesSqlGrid() {
        // Limits the grid to the organ in AccountingDialogs.ConfigData.idOrgao, the same organ the
        // form writes on insert, since getGridSql itself has no WHERE clause.
        return "ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
    }

    protected String getOrderGroupBy() {
        return null;
    }

    //Método para abertura da tela de inserção
    protected void inserir() {
        // Null keys here, against the selected key in alterar, are the only difference between the
        // two ways of opening the form.
        final ContaCnpjCadastro cadastro = new ContaCnpjCadastro(acesso, null);
        cadastro.setCallbackFechamento(new Callback() {
            @Override
            public void acao() {
                remove(cadastro);
                exibirGrid(true);
                exibirMenuPadrao(true);
                preencherGrid();
            }
        });

        // Hides the list before adding the form, so the form takes its place until the callback
        // puts the list back.
        exibirMenuPadrao(false);
        exibirGrid(false);

        this.add(cadastro);
        cadastro.setVisible(true);
        cadastro.requestFocus();
    }

    //Método para abertura da tela de alteração
    protected void alterar() {
        String[] chaveSelecao = getChaveSelecao();
        // getChaveSelecao gives null when no row is selected, and then no form is opened.
        if (chaveSelecao == null) {
            JOptionPane.showMessageDialog(this,
                    "Selecione um item!",
                    "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }

        final ContaCnpjCadastro cadastro = new ContaCnpjCadastro(acesso, chaveSelecao);
        cadastro.setCallbackFechamento(new Callback() {
            @Override
            public void acao() {
                remove(cadastro);
                exibirGrid(true);
                exibirMenuPadrao(true);
                preencherGrid();
            }
        });

        exibirMenuPadrao(false);
        exibirGrid(false);
        this.add(cadastro);
        cadastro.setVisible(true);
        cadastro.requestFocus();
    }
    //endregion


    //region métodos herdados da classe mestre
    protected String getTabela() {
        return "CONTABIL_CONTA_CNPJ";
    }

    protected String[] getGridColunas() {
        return new String[]{"Número", "CNPJ", "Nome"};
    }

    protected String getGridSql() {
        // Selects four columns for three titles; ID_ORGAO comes last and has no title.
        return "SELECT ID_CONTA_CNPJ, CNPJ, NOME, ID_ORGAO\n" +
                "FROM CONTABIL_CONTA_CNPJ";
    }

    protected String[] getCamposAdicionais() {
        return null;
    }

    protected int[] getGridColunasTamanho() {
        return new int[]{100, 150, 550};
    }

    protected String[] getFiltrarNomes() {
        return new String[]{"Número", "CNPJ", "Nome"};
    }

    protected String[] getFiltrarCampos() {
        // Aligned by index with getFiltrarNomes and getFiltrarTipo: "Número" filters ID_CONTA_CNPJ
        // as INTEGER, and the other two filter as VARCHAR.
        return new String[]{"ID_CONTA_CNPJ", "CNPJ", "NOME"};
    }

    protected int[] getFiltrarTipo() {
        return new int[]{Types.INTEGER, Types.VARCHAR, Types.VARCHAR};
    }

    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    protected String[] getChavePrimaria() {
        // Same order as the key given to ContaCnpjCadastro's super call, so a selected key array
        // can be passed to the form unchanged.
        return new String[]{"ID_CONTA_CNPJ", "ID_ORGAO"};
    }

    protected boolean remover(String[] strings) {
        return true;
    }

    protected void aoFechar() {
        if (callbackFechamento != null) {
            callbackFechamento.acao();
        }
    }
    //endregion

    //region métodos herdados não utilizados
    protected void antesRemover(String[] chaves) {
    }

    protected void aposRemover(String[] chaves) {
        
    }
    //endregion

}
