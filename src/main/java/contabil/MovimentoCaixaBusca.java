/*
 * Lists caixa account movements of the current órgão, exercício and month from
 * CONTABIL_MOVIMENTO_BANCO as a searchable grid on ModeloAbstratoBusca. The constructor hides the
 * include label, enables partial item display and installs a post-step that rewrites the espécie
 * column before loading the rows. Inserting or editing embeds a MovimentoBancarioCadastro titled
 * "Movimento Caixa"; its callback removes the form, restores grid and menu and reloads. Closing
 * forwards to the callback given at construction, when there is one.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.sql.Types;
import java.util.List;

import javax.swing.JOptionPane;

public class MovimentoCaixaBusca extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;

    public MovimentoCaixaBusca(Acesso acesso, Callback callback) {
        super(acesso, "Movimento Caixa");
        super.lblIncluir.setVisible(false);
        super.setExibirItensParcialmente(true);
        this.acesso = acesso;
        this.callback = callback;
        // Translates the espécie code into its description
        setCalcularGrid(new ModeloAbstratoBusca.CalcularGrid() {

            public void calcular(EddyTableModel tableModel, List parametros) {
                tableModel.fireTableDataChanged();
                for (int i = 0; i < tableModel.getRowCount(); i++) {
                    // Only "D" becomes DEPÓSITO; any other code, e.g. "R", is shown as RETIRADA,
                    // and a null cell would throw on toString.
                    if (tableModel.getValueAt(i, 2).toString().equals("D")) {
                        tableModel.setValueAt("DEPÓSITO", i, 2);
                    } else {
                        tableModel.setValueAt("RETIRADA", i, 2);
                    }
                    // Notifies the table of each rewritten espécie cell so the new text is
                    // painted.
                    tableModel.fireTableCellUpdated(i, 2);
                }
            }
        });
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // EXTRACT(MONTH …) limits the rows to the month of AccountingDialogs.PeriodKey within the
        // exercício.
        return "C.CAIXA = 'S' AND "
                + "M.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND M.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND EXTRACT(MONTH FROM M.DATA) = " + AccountingDialogs.PeriodKey.month;
    }

    @Override
    protected String getOrderGroupBy() {
        return null;
    }

    @Override
    protected void inserir() {
        final MovimentoCaixaBusca busca = this;
        // A null key opens the form for a new movement; alterar passes the selected key instead.
        final MovimentoBancarioCadastro cadastro = new MovimentoBancarioCadastro(acesso, null);
        cadastro.setCallback(new Callback() {

            public void acao() {
                // Removes the form first, then restores grid and menu and refills so the saved
                // movement shows up.
                busca.remove(cadastro);
                busca.exibirGrid(true);
                busca.exibirMenuPadrao(true);
                busca.preencherGrid();
            }
        });
        // The shared bank-movement form is given the caixa title here.
        cadastro.setTitulo("Movimento Caixa");
        exibirMenuPadrao(true);
        exibirGrid(false);
        add(cadastro);
        cadastro.setVisible(true);
        cadastro.requestFocus();
    }

    @Override
    protected void alterar() {
        String[] selecao = getChaveSelecao();
        if (selecao == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {
            final MovimentoCaixaBusca busca = this;
            final MovimentoBancarioCadastro cadastro = new MovimentoBancarioCadastro(acesso, selecao);
            cadastro.setCallback(new Callback() {

                public void acao() {
                    busca.remove(cadastro);
                    busca.exibirGrid(true);
                    busca.exibirMenuPadrao(true);
                    busca.preencherGrid();
                }
            });
            cadastro.setTitulo("Movimento Caixa");
            exibirMenuPadrao(true);
            exibirGrid(false);
            add(cadastro);
            cadastro.setVisible(true);
            cadastro.requestFocus();
        }
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_MOVIMENTO_BANCO";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Data", "Conta caixa", "Espécie", "Valor"};
    }

    @Override
    protected String getGridSql() {
        // Builds the account column as ID_CONTA, " - ", NOME and NUMERO joined together; the
        // trailing key fields follow the four visible ones, and the join on ID_ORGAO too keeps
        // accounts of other órgãos from matching.
        return
                "SELECT M.DATA, C.ID_CONTA||' - '||C.NOME||' '||C.NUMERO, M.ESPECIE, M.VALOR, M.ID_REGBANCO, M.ID_EXERCICIO, M.ID_ORGAO" +
                "\nFROM CONTABIL_MOVIMENTO_BANCO M" +
                "\nINNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO" +
                "\n";
    }

    protected String[] getColunasOcultas() {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{100, 550, 150, 120};
    }

    @Override
    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    @Override
    protected String[] getFiltrarCampos() {
        // The account filter targets C.ID_CONTA as an INTEGER, not the concatenated text shown in
        // the column.
        return new String[]{"M.DATA", "C.ID_CONTA", "M.ESPECIE", "M.VALOR"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        return new int[]{Types.DATE, Types.INTEGER, Types.VARCHAR, Types.NUMERIC};
    }

    @Override
    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        // The first sort option lists the newest dates first.
        return new String[]{"M.DATA DESC", "C.ID_CONTA", "M.ESPECIE", "M.VALOR"};
    }

    @Override
    protected String[] getChavePrimaria() {
        // A single column, ID_REGBANCO, identifies the selected row passed to the form.
        return new String[]{"ID_REGBANCO"};
    }

    @Override
    protected boolean remover(String[] selecionado) {
        return true;
    }

    @Override
    protected void aoFechar() {
        // The callback is optional; a null one makes closing a no-op.
        if (callback != null) {
            callback.acao();
        }
    }
}
