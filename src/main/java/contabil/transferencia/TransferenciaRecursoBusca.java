/*
 * Provides the search screen for resource transfers (CONTABIL_TRANSF_RECURSO) by filling in the
 * overridden hooks of ModeloAbstratoBusca: table, grid SQL, columns, filters, ordering, key, and
 * the insert, alter and remove steps. The grid is limited to the current organ, exercise and
 * month. Transfers that have been lowered (baixada) are painted blue, and the three S/N flag
 * columns are shown as checkboxes. Insert and alter hide the grid and embed a
 * TransferenciaRecursoCadastro form. The form's callback removes it, shows the grid again, reloads
 * the rows and restores the menu. Removal is blocked in a closed month, asks for confirmation when
 * the transfer is baixada, and deletes the item rows first in antesRemover.
 */
package contabil.transferencia;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.Funcao;

import contabil.AccountingDialogs;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.util.List;

import javax.swing.JOptionPane;

public class TransferenciaRecursoBusca extends ModeloAbstratoBusca {

    /**
     * Called from aoFechar when the screen closes. It may be null, and that case is checked.
     */
    private Callback callbackFechamento;
    private Acesso acesso;

    /**
     * Asks Funcao whether the current organ's month given by PeriodKey.month is closed in the
     * current exercise. If it is, the method shows a warning and returns true, and its callers
     * stop before opening a form or removing.
     */
    private boolean mesEncerrado() {

        if (Funcao.mesEncerradoContabil(getTransacao(), AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, AccountingDialogs.PeriodKey.month)) {

            JOptionPane.showMessageDialog(null, "Mês encerrado!", "Atenção", 2);

            return true;

        }

        return false;

    }

    public TransferenciaRecursoBusca(Acesso acesso, Callback callbackFechamento) {

        super(acesso, "Transferência de Recursos");

        super.setExibirItensParcialmente(true);

        // New transfers come from the ordem de pagamento, which hands the form its origin accounts.
        super.lblIncluir.setVisible(false);

        this.acesso = acesso;

        this.callbackFechamento = callbackFechamento;

        // The submenu gets a provider instead of a fixed key, so it reads the selection each time
        // it asks. The provider returns the first key column (ID_TRANSFERE) as an int, or -1 when
        // no row is selected.
        addSubmenu(new TransferenciaSubmenu(acesso, 1, new TransferenciaSubmenu.ChaveSelecaoProvider() {
            @Override
            public int getChave() {

                String[] dados = getChaveSelecao();

                return dados != null ? Integer.parseInt(dados[0]) : -1;
            }
        }));

        // Destaca em azul as transferências já baixadas
        super.setCalcularGrid(new ModeloAbstratoBusca.CalcularGrid() {
            public void calcular(EddyTableModel modelo, List listaDados) {

                // Assumes listaDados has one entry per model row in the same order. dados[0] is
                // ID_TRANSFERE, the first column of getGridSql. Each row runs its own
                // possuiTransferenciaBaixada query.
                for (int i = 0; i < modelo.getRowCount(); i++) {

                    String[] dados = (String[]) listaDados.get(i);

                    int chave = Integer.parseInt(dados[0]);

                    if (Funcao.possuiTransferenciaBaixada(getTransacao(), chave, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio)) {

                        modelo.getRow(i).setRowForeground(Color.BLUE);

                        // Notifies the table that the row changed, so it is repainted with the new
                        // foreground colour.
                        modelo.fireTableRowsUpdated(i, i);
                    }
                }
            }
        });

        // Turns columns 5 to 7 (Baixado, Exp. FEBRABAN, Exp. OBN 601) into Boolean values: "S"
        // gives true, and any other value, including null, gives false. Other columns pass through
        // unchanged. iniciarGrid sets a Boolean renderer for these same columns.
        super.addExternalFilter(new EddyTableModel.ExternalFilter() {
            @Override
            public Object filter(EddyTableModel modelo, Object valor, int linha, int coluna) {

                switch (coluna) {

                    case 5:
                        return valor != null && valor.equals("S");
                    case 6:
                        return valor != null && valor.equals("S");
                    case 7:
                        return valor != null && valor.equals("S");
                    default:
                        return valor;
                }
            }
        });

        // The grid is loaded last, after the submenu, the row colouring and the external filter
        // are installed, so the first load already uses them.
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // Limits the grid to the current organ, exercise and PeriodKey.month. getSql appends this
        // same condition to its supplier and empenho filters, so those searches stay within the
        // month.
        return "O.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND O.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND EXTRACT(MONTH FROM O.DATA) = " + AccountingDialogs.PeriodKey.month;
    }

    @Override
    protected String getOrderGroupBy() {
        return null;
    }

    @Override
    protected void inserir() {

        if (mesEncerrado()) return;

        // The cast selects the String[] constructor and passes null as the key. alterar passes the
        // selected key instead.
        TransferenciaRecursoCadastro cr = new TransferenciaRecursoCadastro(this.acesso, (String[]) null);

        final TransferenciaRecursoBusca outer = this;

        cr.setCallback(new Callback() {
            @Override
            public void acao() {
                // Called when the form finishes. It removes the form, shows the grid and menu
                // again, and reloads the rows so any changes appear.
                remove(cr);
                exibirGrid(true);
                preencherGrid();
                outer.pnlMenuPrincipal.setVisible(true);
            }
        });
        exibirGrid(false);
        add(cr);
        cr.setVisible(true);
        cr.requestFocus();
        super.pnlMenuPrincipal.setVisible(false);
    }

    @Override
    protected void alterar() {

        if (mesEncerrado()) return;

        String[] selecao = getChaveSelecao();

        if (selecao == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", 2);
        } else {
            final TransferenciaRecursoBusca outer = this;

            TransferenciaRecursoCadastro cr = new TransferenciaRecursoCadastro(acesso, selecao);

            cr.setCallback(new Callback() {
                @Override
                public void acao() {
                    remove(cr);
                    exibirGrid(true);
                    outer.pnlMenuPrincipal.setVisible(true);
                    preencherGrid();
                }
            });

            // A baixada transfer still opens for editing. The form only shows a warning.
            if (transferenciaBaixada()) {
                cr.exibirAviso("A transferencia selecionada já foi baixada!");
            }

            exibirGrid(false);
            add(cr);
            cr.setVisible(true);
            cr.requestFocus();
            super.pnlMenuPrincipal.setVisible(false);
        }
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_TRANSF_RECURSO";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Nº", "Data", "O.P.", "Conta Origem", "Total", "Baixado", "Exp. FEBRABAN", "Exp. OBN 601(BB)"};
    }

    @Override
    protected String getGridSql() {

        // The SELECT returns ten columns. The first eight fill the eight grid headers, and
        // ID_EXERCICIO and ID_ORGAO complete the three-part key of getChavePrimaria. Total is a
        // SUM over the transfer's items, which SQL returns as NULL when the transfer has no items.
        return "SELECT O.ID_TRANSFERE, O.DATA, O.ID_ORDEM, B.NOME||' '||C.NOME||' - '||C.NUMERO,\n"
                + "(SELECT SUM(IO.VALOR) FROM CONTABIL_TRANSF_RECURSO_ITEM IO\n"
                + "WHERE IO.ID_TRANSFERE = O.ID_TRANSFERE AND IO.ID_ORGAO = O.ID_ORGAO AND IO.ID_EXERCICIO = O.ID_EXERCICIO),"
                + " O.BAIXADO, O.EXPORTADO_FEBRABAN, O.EXPORTADO_OBN601,"
                + "O.ID_EXERCICIO, O.ID_ORGAO\n"
                + "FROM CONTABIL_TRANSF_RECURSO O\n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = O.ID_CONTA_ORIGEM AND C.ID_ORGAO = O.ID_ORIGEM\n"
                + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO";
    }

    protected String[] getTotalizadores() {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        // There is one width per grid column, eight in all, in the same order as getGridColunas.
        return new int[]{95, 110, 90, 850, 150, 80, 80, 80};
    }

    @Override
    protected String[] getFiltrarNomes() {
        // Has the same six positions as getFiltrarCampos and getFiltrarTipo. Entries 4
        // (Fornecedor) and 5 (Nº empenho) are not grid columns, and getSql handles them itself.
        return new String[]{"Nº", "Data", "O.P.", "Conta Origem", "Fornecedor", "Nº empenho"};
    }

    @Override
    protected String getSql() {

        String grid = getGridSql();

        // Filtros por fornecedor (4) e por número de empenho (5) consultam os itens da transferência
        switch (txtFiltrar.getSelectedIndex()) {
            case 4:
                // Supplier filter: a case-insensitive prefix match on the supplier's name. Typing
                // " ab" becomes LIKE 'AB%'. A transfer matches when any of its items has an
                // empenho for that supplier.
                return grid + "\nWHERE O.ID_TRANSFERE in\n"
                        + "(select distinct I.ID_TRANSFERE from CONTABIL_TRANSF_RECURSO_ITEM I\n"
                        + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = I.ID_REGEMPENHO "
                        + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO "
                        + "where I.ID_TRANSFERE = O.ID_TRANSFERE and I.ID_EXERCICIO = O.ID_EXERCICIO and I.ID_ORGAO = O.ID_ORGAO\n"
                        + "and upper(F.NOME) like " + Util.quotarStr(txtBuscar.getText().trim().toUpperCase() + "%") + ") and " + condicoesSqlGrid() + "\n";

            case 5:
                // Empenho filter: the integer extracted from the search text must equal
                // E.ID_EMPENHO on one of the transfer's items.
                return grid + "\nWHERE O.ID_TRANSFERE in\n"
                        + "(select distinct I.ID_TRANSFERE from CONTABIL_TRANSF_RECURSO_ITEM I\n"
                        + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = I.ID_REGEMPENHO "
                        + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO "
                        + "where I.ID_TRANSFERE = O.ID_TRANSFERE and I.ID_EXERCICIO = O.ID_EXERCICIO and I.ID_ORGAO = O.ID_ORGAO\n"
                        + "and E.ID_EMPENHO = " + Util.extrairInteiro(txtBuscar.getText()) + ") and " + condicoesSqlGrid() + "\n";
        }

        // All other filter indexes use the base class's SQL.
        return super.getSql();
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[]{"O.ID_TRANSFERE", "O.DATA", "O.ID_ORDEM", "C.ID_CONTA", "FORNECEDOR", "EMPENHO"};
    }

    @Override
    protected void iniciarGrid() {
        super.iniciarGrid();

        // These Boolean renderers draw the values produced by the external filter as checkboxes.
        tblListagem.getColumnModel().getColumn(5).setCellRenderer(tblListagem.getDefaultRenderer(Boolean.class));
        tblListagem.getColumnModel().getColumn(6).setCellRenderer(tblListagem.getDefaultRenderer(Boolean.class));
        tblListagem.getColumnModel().getColumn(7).setCellRenderer(tblListagem.getDefaultRenderer(Boolean.class));

    }

    @Override
    protected int[] getFiltrarTipo() {
        return new int[]{4, 91, 4, 4, 12, 4};
    }

    @Override
    protected String[] getOrdenarNomes() {
        return new String[]{"Nº", "Data", "O.P.", "Conta Origem"};
    }

    @Override
    protected String[] getOrdenarCampos() {
        // The first ordering uses descending transfer number, so higher numbers are listed first.
        return new String[]{"O.ID_TRANSFERE DESC", "O.DATA", "O.ID_ORDEM", "C.ID_CONTA"};
    }

    @Override
    protected String[] getChavePrimaria() {
        // This order is also the order of chave[0..2] and chaveSelecao[0..2] used in
        // transferenciaBaixada and antesRemover.
        return new String[]{"ID_TRANSFERE", "ID_EXERCICIO", "ID_ORGAO"};
    }

    /**
     * Reads BAIXADO again from the database for the selected three-part key instead of using the
     * grid value, and returns true only for "S". It needs a selected row. alterar calls it only
     * after checking that a selection exists.
     */
    private boolean transferenciaBaixada() {

        String[] chaveSelecao = getChaveSelecao();

        String sql = "SELECT BAIXADO FROM CONTABIL_TRANSF_RECURSO\n"
                + "WHERE ID_TRANSFERE = " + chaveSelecao[0] + " AND ID_EXERCICIO = " + chaveSelecao[1] + " AND ID_ORGAO = " + chaveSelecao[2];

        Object[] dados = (Object[]) acesso.getMatrizPura(sql).get(0);

        String baixado = Util.extrairStr(dados[0]);

        if (baixado.equals("S")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean remover(String[] chave) {
        // Returning false cancels the removal. A closed month always cancels it, and a baixada
        // transfer is removed only when the user confirms.
        if (mesEncerrado()) {
            JOptionPane.showMessageDialog(this, "Mês encerrado!", "Atençã", 2);
            return false;
        }

        if (transferenciaBaixada()) {

            if (Util.confirmado("Essa transferencia foi baixada!\n Deseja realmente excluir?")) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void aoFechar() {
        if (callbackFechamento != null) {
            callbackFechamento.acao();
        }
    }

    @Override
    protected void antesRemover(String[] chave) {

        String sql = "DELETE FROM CONTABIL_TRANSF_RECURSO_ITEM WHERE ID_TRANSFERE = " + chave[0] + " AND ID_EXERCICIO = " + chave[1] + " AND ID_ORGAO = " + chave[2];

        if (!acesso.executarSQL(sql)) {
            Util.erro("Falha ao remover itens da transferencia ", acesso.getUltimaMensagem());
        }
    }
}
