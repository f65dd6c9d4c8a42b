/*
 * Shows the bank movements of the session's organ, exercise and month in a searchable grid, using
 * the ModeloAbstratoBusca hooks that supply its SQL, columns, filters, ordering and key. Movements
 * are limited to accounts whose CAIXA flag is 'N'. Insert and edit are open only to the SUPERVISOR
 * and SUPORTE logins. They hide the grid, embed a MovimentoBancarioCadastro form, and restore and
 * refresh the grid through that form's callback. Closing the grid fires the optional callback
 * passed to the constructor.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.util.List;

import javax.swing.JOptionPane;

public class MovimentoBancarioGrid extends ModeloAbstratoBusca {

    /**
     * Optional callback fired by aoFechar; it may be null.
     */
    private Callback callbackFechamento;
    private Acesso conexao;

    public MovimentoBancarioGrid(Acesso conexao, Callback callback) {
        super(conexao, "Movimento Bancário");
        super.lblIncluir.setVisible(false);
        super.setExibirItensParcialmente(true);
        this.conexao = conexao;
        callbackFechamento = callback;
        super.pnlMenuPrincipal.setVisible(false);

        // After each load, the calculator rewrites column 2 (Espécie) as text: "D" becomes
        // "DEPÓSITO" and any other code becomes "RETIRADA".
        setCalcularGrid(new CalcularGrid() {
            @Override
            public void calcular(EddyTableModel modelo, List calculos) {

                modelo.fireTableDataChanged();

                for (int linhas = 0; linhas < modelo.getRowCount(); linhas++) {
                    if (modelo.getValueAt(linhas, 2).toString().equals("D")) {
                        modelo.setValueAt("DEPÓSITO", linhas, 2);
                    } else {
                        modelo.setValueAt("RETIRADA", linhas, 2);
                    }
                    // Notifies listeners of each changed cell so the table repaints the translated
                    // value.
                    modelo.fireTableCellUpdated(linhas, 2);
                }
            }
        });
        // Called only after the calculator is registered.
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {

        // The month comes from AccountingDialogs.PeriodKey.month, so the grid shows only one month of the
        // exercise at a time.
        return "C.CAIXA = 'N' AND M.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + 
               " AND M.ID_EXERCICIO = " + AccountingDialogs.exercicio + 
               " AND EXTRACT(MONTH FROM M.DATA) = " + AccountingDialogs.PeriodKey.month;
    }

    @Override
    protected String getOrderGroupBy() {
        return null;
    }

    @Override
    protected void inserir() {

        // Only these two exact login strings may open the form; any other login gets the alert and
        // nothing changes.
        if (!AccountingDialogs.RefData.login.equals("SUPERVISOR") && !AccountingDialogs.RefData.login.equals("SUPORTE")) {
            Util.mensagemAlerta("Você não tem autorização para acessar esse módulo.\nEntre em contato com o administrador do sistema.");
            return;
        }

        // Captures the grid, because inside the anonymous Callback the word this would refer to
        // the callback.
        final MovimentoBancarioGrid grid = this;
        final MovimentoBancarioCadastro cadastro = new MovimentoBancarioCadastro(conexao, null);
        // When the form finishes, the callback takes it out of the grid panel, shows the grid and
        // menu again, and reloads the rows.
        cadastro.setCallback(
                new Callback() {
                    public void acao() {
                        grid.remove(cadastro);
                        exibirGrid(true);
                        exibirMenuPadrao(true);
                        preencherGrid();
                    }
                }
        );

        // The grid is hidden before the form is added and shown, so only the form is visible while
        // editing.
        exibirMenuPadrao(true);
        exibirGrid(false);
        grid.add(cadastro);
        cadastro.setVisible(true);
        cadastro.requestFocus();
    }

    @Override
    protected void alterar() {

        if (!AccountingDialogs.RefData.login.equals("SUPERVISOR") && !AccountingDialogs.RefData.login.equals("SUPORTE")) {
            Util.mensagemAlerta("Você não tem autorização para acessar esse módulo.\nEntre em contato com o administrador do sistema.");
            return;
        }

        String[] chave = getChaveSelecao();

        // getChaveSelecao returns null when no row is selected, and the user is warned instead of
        // getting an empty form.
        if (chave == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }

        final MovimentoBancarioGrid grid = this;
        // Passing the selected key makes the form load that movement; insert passes null instead.
        final MovimentoBancarioCadastro cadastro = new MovimentoBancarioCadastro(conexao, chave);
        cadastro.setCallback(
                new Callback() {
                    public void acao() {
                        grid.remove(cadastro);
                        exibirGrid(true);
                        exibirMenuPadrao(true);
                        preencherGrid();
                    }
                }
        );

        exibirMenuPadrao(true);
        exibirGrid(false);
        grid.add(cadastro);
        cadastro.setVisible(true);
        cadastro.requestFocus();
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_MOVIMENTO_BANCO";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Data", "Conta Bancária", "Espécie", "Valor", "Id."};
    }

    @Override
    protected String getGridSql() {
        // The first five columns match getGridColunas in order, so index 2 holds ESPECIE for the
        // calculator. The account column joins the account id, name and number.
        return ""
                + "SELECT M.DATA, C.ID_CONTA||' - '||C.NOME||' '||C.NUMERO, M.ESPECIE, M.VALOR, M.ID_REGBANCO, M.ID_EXERCICIO, M.ID_ORGAO\n"
                + "FROM CONTABIL_MOVIMENTO_BANCO M\n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\n";
    }

    protected String[] getColunasOcultas() {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{100, 550, 150, 120, 60};
    }

    @Override
    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[]{"M.DATA", "C.ID_CONTA", "M.ESPECIE", "M.VALOR", "M.ID_REGBANCO"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        // One type code per entry of getFiltrarCampos, in the same order.
        return new int[]{91, 4, 12, 2, 4};
    }

    @Override
    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        // The "Data" option sorts by ID_REGBANCO and then DATA, both descending; each other option
        // sorts by its own column.
        return new String[]{"M.ID_REGBANCO DESC, M.DATA DESC", "C.ID_CONTA", "M.ESPECIE", "M.VALOR", "M.ID_REGBANCO"};
    }

    @Override
    protected String[] getChavePrimaria() {
        // ID_REGBANCO identifies the selected row.
        return new String[]{"ID_REGBANCO"};
    }

    @Override
    protected boolean remover(String[] chaves) {
        return true;
    }

    @Override
    protected void aoFechar() {
        if (callbackFechamento != null) {
            callbackFechamento.acao();
        }
    }
}
