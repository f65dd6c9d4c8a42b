/*
 * Lists one exercício's plan of accounts in the ModeloAbstratoBusca grid and swaps in a
 * PlanoContaCadastro for the selected row. The base class reads the filter, order and key lists as
 * parallel arrays, and an external filter re-masks the first grid column on display. The form and
 * the grid share this panel: opening one hides the other, and the form's callback brings the grid
 * back and reloads it.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.awt.Container;
import java.awt.Window;
import java.sql.Types;

import javax.swing.JOptionPane;

/**
 * Plano de contas do exercício (CONTABIL_PLANO_CONTA; antes de 2013 o plano de 2012). Alterar abre
 * PlanoContaCadastro no lugar da listagem; o plano vem pronto, por isso não há inclusão nem
 * exclusão. Sair tira a tela da janela principal.
 */
public class PlanoContas extends ModeloAbstratoBusca {

    /** Máscara do código (ID_PLANO) das contas do plano. */
    public static String mascara = "#.#.#.#.#.##.##";
    /**
     * Each alias takes the value mascara holds when the class initializes; assigning mascara later
     * leaves these three unchanged.
     */
    public static String mascaraConta = mascara;
    public static String mascaraPlano = mascara;
    public static String MASCARA = mascara;

    private Acesso acesso;

    public PlanoContas(Window principal, Acesso acesso, String uf) {
        super(acesso, "Plano de contas");
        this.acesso = acesso;
        setExibirItensParcialmente(true);
        lblIncluir.setVisible(false);
        lblExcluir.setVisible(false);
        // Column 0 holds ID_PLANO as stored; the filter reformats only that column with mascara
        // for display and passes every other value through unchanged.
        addExternalFilter(new eddydata.modelo.tabela.EddyTableModel.ExternalFilter() {
            public Object filter(eddydata.modelo.tabela.EddyTableModel modelo, Object valor, int linha, int coluna) {
                return coluna == 0 ? Util.mascarar(mascara, Util.extrairStr(valor)) : valor;
            }
        });
        preencherGrid();
    }

    protected String condicoesSqlGrid() {
        // Any exercício below 2013 lists the rows of exercício 2012; from 2013 on, each exercício
        // lists its own rows.
        return "ID_EXERCICIO = " + (AccountingDialogs.exercicio < 2013 ? 2012 : AccountingDialogs.exercicio);
    }

    /**
     * Hides the menu and the grid before adding the form, so only the form shows; the callback
     * removes the form, restores both and calls atualizarGrid so edits appear.
     */
    private void abrir(String[] chave) {
        final PlanoContaCadastro cadastro = new PlanoContaCadastro(acesso, chave);
        cadastro.setCallback(new Callback() {
            public void acao() {
                remove(cadastro);
                exibirMenuPadrao(true);
                exibirGrid(true);
                atualizarGrid();
            }
        });
        exibirMenuPadrao(false);
        exibirGrid(false);
        add(cadastro);
        cadastro.setVisible(true);
    }

    protected void inserir() {
        abrir(null);
    }

    protected void alterar() {
        if (getChaveSelecao() == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        abrir(getChaveSelecao());
    }

    protected String getTabela() {
        return "CONTABIL_PLANO_CONTA";
    }

    protected String getGridSql() {
        // ID_REGPLANO, the key named in getChavePrimaria, is selected after the three columns that
        // getGridColunas names.
        return "SELECT ID_PLANO, NOME, NIVEL, ID_REGPLANO FROM CONTABIL_PLANO_CONTA";
    }

    protected String[] getGridColunas() {
        return new String[]{"Conta", "Nome", "Nível"};
    }

    protected int[] getGridColunasTamanho() {
        return new int[]{130, 500, 60};
    }

    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    protected String[] getFiltrarCampos() {
        // Parallel to getFiltrarNomes and getFiltrarTipo: index i of each array describes the same
        // column, so the three must keep the same length and order.
        return new String[]{"ID_PLANO", "NOME", "NIVEL"};
    }

    protected int[] getFiltrarTipo() {
        return new int[]{Types.VARCHAR, Types.VARCHAR, Types.INTEGER};
    }

    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    protected String[] getChavePrimaria() {
        return new String[]{"ID_REGPLANO"};
    }

    protected boolean remover(String[] chave) {
        // Returns false without deleting anything.
        return false;
    }

    protected void aoFechar() {
        // Takes the parent before hiding, then detaches the panel and repaints the parent so the
        // freed area is redrawn; a panel with no parent is only hidden.
        Container pai = getParent();
        setVisible(false);
        if (pai != null) {
            pai.remove(this);
            pai.repaint();
        }
    }
}
