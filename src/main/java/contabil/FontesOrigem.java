/*
 * Lists the fonte de origem rows of the session exercise in a grid, with Código and Nome columns.
 * The base class calls these hooks for the table, SQL, filter fields and key. Including or editing
 * a row builds the nested Cadastro, which sets both key columns before inserting.
 */
package contabil;

import componente.Acesso;

import java.awt.Container;
import java.awt.Window;
import java.sql.Types;

/**
 * Fontes de origem dos recursos do exercício (CONTABIL_ORIGEM), ligadas às contas caixa e
 * bancárias. Incluir e alterar abrem o cadastro no lugar da listagem; o código é gerado por
 * exercício.
 */
public class FontesOrigem extends BuscaComCadastro {

    private Acesso acesso;

    public FontesOrigem(Window principal, Acesso acesso) {
        super(acesso, "Fontes de Origem", null);
        this.acesso = acesso;
        preencherGrid();
    }

    protected String condicoesSqlGrid() {
        // Limits the grid to the exercise chosen at login.
        return "ID_EXERCICIO = " + AccountingDialogs.exercicio;
    }

    protected CadastroComRetorno criarCadastro(String[] chave) {
        return new Cadastro(acesso, chave);
    }

    protected String getTabela() {
        return "CONTABIL_ORIGEM";
    }

    protected String getGridSql() {
        // ID_EXERCICIO is selected after the two displayed columns, and it is the second key
        // column in getChavePrimaria.
        return "SELECT ID_ORIGEM, NOME, ID_EXERCICIO FROM CONTABIL_ORIGEM";
    }

    protected String[] getGridColunas() {
        return new String[]{"Código", "Nome"};
    }

    protected int[] getGridColunasTamanho() {
        return new int[]{80, 500};
    }

    protected String[] getFiltrarCampos() {
        return new String[]{"ID_ORIGEM", "NOME"};
    }

    protected int[] getFiltrarTipo() {
        return new int[]{Types.INTEGER, Types.VARCHAR};
    }

    protected String[] getChavePrimaria() {
        return new String[]{"ID_ORIGEM", "ID_EXERCICIO"};
    }

    /**
     * Removes the panel from its parent container and repaints the parent. With no parent, the
     * panel is only hidden.
     */
    protected void aoFechar() {
        Container pai = getParent();
        setVisible(false);
        if (pai != null) {
            pai.remove(this);
            pai.repaint();
        }
    }

    /**
     * Cadastro de uma fonte de origem: o nome.
     */
    static class Cadastro extends CadastroNome {

        Acesso acesso;

        Cadastro(Acesso acesso, String[] chave) {
            super(acesso, "CONTABIL_ORIGEM", new String[]{"ID_ORIGEM", "ID_EXERCICIO"}, chave, "Fonte de origem", "Informe o nome da fonte de origem!");
            this.acesso = acesso;
        }

        @Override
        protected void antesInserir() {
            // The code is generated only among rows of the same exercise, so each exercise numbers
            // its sources independently. The exercise is then stored as the second key column.
            getChavePrimaria().get(0).setValor(String.valueOf(acesso.gerarChave("CONTABIL_ORIGEM", "ID_ORIGEM", "ID_EXERCICIO = " + AccountingDialogs.exercicio)));
            getChavePrimaria().get(1).setValor(String.valueOf(AccountingDialogs.exercicio));
        }
    }
}
