/*
 * Lists the transfer authorizations for the current exercise, month and organ inside the generic
 * search screen of ModeloAbstratoBusca. That base class calls the overrides here for the table
 * name, grid SQL, columns, filters and key. The grid SQL joins each authorization to its origin
 * and destination accounts, and condicoesSqlGrid narrows the rows using static values held in
 * AccountingDialogs. Inserting or editing hides the grid and embeds a TransferenciaAutoriza form;
 * its callback removes the form, restores the grid and menu, and reloads the rows. Two export-flag
 * columns are turned into Booleans and drawn as checkboxes.
 */
package contabil.transferencia;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import javax.swing.JOptionPane;

public class TransferAuthorizationListPanel extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;

    public TransferAuthorizationListPanel(Acesso acesso, Callback callback) {
        super(acesso, "Autorização de Transferências");
        this.acesso = acesso;
        this.callback = callback;
        // The submenu finds the current row through this provider. It returns the first element of
        // the selection key, which is ID_TRANSFAUT as given by getChavePrimaria, parsed as an int,
        // or -1 when nothing is selected.
        addSubmenu(new ActionSubmenu(acesso, 1, new ActionSubmenu.SelectedKeyProvider() {

            public int selectedKey() {
                String[] chaveSelecao = getChaveSelecao();
                if (chaveSelecao != null) {
                    return Integer.parseInt(chaveSelecao[0]);
                } else {
                    return -1;
                }
            }
        }));

        // Marca o Check se marcado
        super.addExternalFilter(new EddyTableModel.ExternalFilter() {
            // Columns 5 and 6 hold the export flags. "S" becomes true, and null or any other value
            // becomes false, which the Boolean renderers set in iniciarGrid show as a checkbox.
            // Every other column passes through unchanged.
            public Object filter(EddyTableModel model, Object valor, int row, int col) {

                switch (col) {
                    case 5:
                        return (valor != null && valor.equals("S"));
                    case 6:
                        return (valor != null && valor.equals("S"));

                }
                return valor;
            }
        });

        // Runs last so the submenu and the flag filter are in place before the first rows load.
        preencherGrid();
    }

    @Override
    protected void iniciarGrid() {
        super.iniciarGrid();
        // Indices 5 and 6 must match the flag columns in getGridColunas and the cases in the
        // external filter.
        this.tblListagem.getColumnModel().getColumn(5).setCellRenderer(tblListagem.getDefaultRenderer(Boolean.class));
        this.tblListagem.getColumnModel().getColumn(6).setCellRenderer(tblListagem.getDefaultRenderer(Boolean.class));
    }

    /**
     * Returns a condition over alias T of getGridSql. It keeps rows of the same exercise where the
     * configured organ is either the origin or the destination and whose month equals
     * PeriodKey.month. With month 3, only rows whose DATA falls in March are kept. The statics are
     * read on every call.
     */
    protected String condicoesSqlGrid() {
        // parametro codigo do exercicio
        // parametro codigo do orgao
        return "T.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND "
                + "(T.ID_ORIGEM = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " OR T.ID_DESTINO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ")"
                + " AND EXTRACT(MONTH FROM T.DATA) = " + AccountingDialogs.PeriodKey.month;
    }

    protected String getOrderGroupBy() {
        return null;
    }

    protected void inserir() {
        final TransferAuthorizationListPanel self = this;
        // A null key opens the form for a new authorization, while alterar passes the selected
        // row's key instead.
        final TransferenciaAutoriza form = new contabil.transferencia.TransferenciaAutoriza(acesso, null);
        // quando o filho é fechado dar um refresh no pai.
        form.setCallback(new Callback() {

            // Detaches the form, brings back the grid and the default menu, then reloads so that a
            // saved record appears in the list.
            public void acao() {
                self.remove(form);
                self.exibirGrid(true);
                self.exibirMenuPadrao(true);
                self.preencherGrid();
            }
        });

        // The grid is hidden while the form occupies the same panel.
        this.exibirMenuPadrao(true);
        this.exibirGrid(false);
        this.add(form);
        form.setVisible(true);
        form.requestFocus();
    }

    protected void alterar() {
        String[] chaveSelecao = getChaveSelecao();
        if (chaveSelecao == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {
            final TransferAuthorizationListPanel self = this;
            final TransferenciaAutoriza form = new contabil.transferencia.TransferenciaAutoriza(acesso, chaveSelecao);
            form.setCallback(new Callback() {

                public void acao() {
                    self.remove(form);
                    self.exibirGrid(true);
                    self.exibirMenuPadrao(true);
                    self.preencherGrid();
                }
            });

            this.exibirMenuPadrao(true);
            this.exibirGrid(false);
            add(form);
            form.setVisible(true);
            form.requestFocus();
        }
    }

    protected String getTabela() {
        return "CONTABIL_TRANSF_AUTORIZA";
    }

    protected String[] getGridColunas() {
        return new String[]{"ID.", "Data", "Conta Origem", "Conta Destino", "Valor", "Exp. FEBRABAN", "Exp. OBN 601(BB)"};
    }

    protected String getGridSql() {
        // Fields 0 to 6 feed the seven headers, and ID_EXERCICIO and ID_ORGAO follow them. Each
        // join matches both the account id and the organ, so a row whose account is not registered
        // under that organ does not appear.
        return "SELECT T.ID_TRANSFAUT, T.DATA, O.NOME||' '||O.NUMERO, D.NOME||' '||D.NUMERO, T.VALOR,T.EXPORTADO_FEBRABAN, T.EXPORTADO_OBN601,\n"
                + "T.ID_EXERCICIO, T.ID_ORGAO\n"
                + "FROM CONTABIL_TRANSF_AUTORIZA T\n"
                + "INNER JOIN CONTABIL_CONTA O ON O.ID_CONTA = T.ID_CONTA_ORIGEM AND O.ID_ORGAO = T.ID_ORIGEM\n"
                + "INNER JOIN CONTABIL_CONTA D ON D.ID_CONTA = T.ID_CONTA_DESTINO AND D.ID_ORGAO = T.ID_DESTINO\n";
    }

    protected String[] getColunasOcultas() {
        return null;
    }

    protected int[] getGridColunasTamanho() {
        return new int[]{90, 100, 350, 350, 120, 80, 80};
    }

    protected String[] getFiltrarNomes() {
        return new String[]{"ID.", "Data", "Conta Origem", "Conta Destino", "Valor"};
    }

    protected String[] getFiltrarCampos() {
        // These fields pair by position with getFiltrarNomes and getFiltrarTipo. The two account
        // filters compare the stored account IDs, not the names shown in the grid.
        return new String[]{"ID_TRANSFAUT", "DATA", "ID_CONTA_ORIGEM", "ID_CONTA_DESTINO", "VALOR"};
    }

    protected int[] getFiltrarTipo() {
        return new int[]{java.sql.Types.INTEGER, java.sql.Types.DATE, java.sql.Types.VARCHAR, java.sql.Types.VARCHAR, java.sql.Types.DOUBLE};
    }

    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    protected String[] getChavePrimaria() {
        return new String[]{"ID_TRANSFAUT"};
    }

    protected boolean remover(String chavesSelecao[]) {
        return true;
    }

    /**
     * Notifies the owner when the base class closes this screen. A null callback is skipped.
     */
    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }
}
