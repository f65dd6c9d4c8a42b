/*
 * Shows commitment rows from CONTABIL_EMPENHO in a searchable grid and colors each row by whether
 * it has an annulment or a subempenho. The Valor and Saldo columns fold in the matching 'EEA' rows
 * and the CONTABIL_RETENCAO totals. The overridden getters supply the table, grid SQL, conditions,
 * columns, filters, ordering and key, and the constructor wires the submenu and the coloring hook
 * before the first fill. Insert, edit and delete each consult verificarMesEncerrado, which blocks
 * work in a closed accounting month. Delete also refuses while dependent rows exist in any of six
 * related tables.
 */
package contabil.R;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.Funcao;
import comum.modelo.FrmPrincipal;

import contabil.AccountingDialogs;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.sql.Connection;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Search grid of 'EME' commitments for the session organ, exercise and month. Insert and edit open
 * EmpenhoCadastro in place of the grid.
 */
public class EmpenhoExtraListagem extends ModeloAbstratoBusca {

    /**
     * Run by aoFechar when the listing closes; may be null, in which case closing does nothing
     * extra.
     */
    private Callback callbackFechar;
    /**
     * Kept so that this class's own queries go through the same access object passed to the
     * superclass.
     */
    private Acesso acesso;

    public EmpenhoExtraListagem(Acesso acesso, Callback callbackFechar, FrmPrincipal pai) {
        super(acesso, "EMPENHOS EXTRA-ORÇAMENTÁRIOS");
        this.acesso = acesso;
        this.callbackFechar = callbackFechar;
        super.setExibirItensParcialmente(true);
        // The delete label stays visible only for the logins SUPERVISOR, ADMIN and EDDYDATA. The
        // nested ifs amount to a single combined test.
        if (!AccountingDialogs.RefData.login.equals("SUPERVISOR")) {
            if (!AccountingDialogs.RefData.login.equals("ADMIN")) {
                if (!AccountingDialogs.RefData.login.equals("EDDYDATA")) {
                    super.lblExcluir.setVisible(false);
                }
            }
        }
        // The menu panel receives this listing and the parent frame; it is added as a submenu and
        // shown at once.
        JPanel menu = new EmpenhoMenuPanel2(acesso, this, pai);
        super.addSubmenu(menu);
        menu.setVisible(true);
        // The coloring hook is registered before preencherGrid, so the first fill already has it
        // in place.
        configurarCalculoGrid();
        preencherGrid();
    }

    /**
     * For each grid row, the first key element is parsed as the ID_REGEMPENHO. This relies on
     * chaves being index-aligned with the model rows. An annulment paints the row red and skips
     * the subempenho test, so red wins over green. Each row costs one or two queries.
     */
    private void configurarCalculoGrid() {
        this.setCalcularGrid(new CalcularGrid() {
            @Override
            public void calcular(EddyTableModel modelo, List chaves) {
                modelo.fireTableDataChanged();
                for (int i = 0; i < modelo.getRowCount(); i++) {
                    // Integer.parseInt throws NumberFormatException if the key text is not a plain
                    // integer.
                    int id = Integer.parseInt(((String[]) chaves.get(i))[0]);
                    if (possuiAnulacao(id, "EME")) {
                        modelo.getRow(i).setRowForeground(Color.RED);
                        modelo.fireTableRowsUpdated(i, i);
                    } else {
                        if (Funcao.possuiSubempenho(getTransacao(), id, "EME")) {
                            modelo.getRow(i).setRowForeground(new Color(0, 170, 0));
                            modelo.fireTableRowsUpdated(i, i);
                        }
                    }
                }
            }
        });

    }

    /**
     * Counts rows A of the annulment type that Funcao.getTipoDespesaAnula derives from despesaSub.
     * These must share ID_EMPENHO, NUMERO, ID_ORGAO and ID_EXERCICIO with the 'EME' row E whose
     * ID_REGEMPENHO is idRegEmpenho. Any nonzero count, for example 2, returns true.
     */
    public boolean possuiAnulacao(int idRegEmpenho, String despesaSub) {
        String sql = "SELECT COUNT(*) FROM CONTABIL_EMPENHO A\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = A.ID_EMPENHO AND E.NUMERO = A.NUMERO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.TIPO_DESPESA = 'EME'\n"
                + "WHERE E.ID_REGEMPENHO = " + idRegEmpenho + " AND A.TIPO_DESPESA = " + Util.quotarStr(Funcao.getTipoDespesaAnula(despesaSub));
        Vector v = new Vector();
        // COUNT(*) without GROUP BY yields exactly one row, so v.get(0) exists and its first cell
        // holds the count.
        acesso.getMatrizPura(sql, v);
        if (!(Util.extrairInteiro(((Object[]) v.get(0))[0]) == 0)) {
            return true;
        }
        return false;
    }

    /**
     * Sums VALOR of the 'EEA' rows tied, through the same four-column match, to the 'EME' row
     * whose ID_REGEMPENHO is chave[0]. An aggregate without GROUP BY returns a single row, which
     * is read as a double.
     */
    private double calcularAnulacoes(String[] chave) {
        String sql = "SELECT SUM(A.VALOR) AS ANULACOES FROM CONTABIL_EMPENHO A\n"
                + "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = A.ID_EMPENHO AND E.NUMERO = A.NUMERO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.TIPO_DESPESA = 'EME'\n"
                + "WHERE E.ID_REGEMPENHO = " + chave[0] + " AND A.TIPO_DESPESA = 'EEA'";
        Vector v = acesso.getMatrizPura(sql);
        double valorAnulado = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return (valorAnulado);
    }

    @Override
    protected String condicoesSqlGrid() {
        // Only EXTRACT(MONTH) is compared against PeriodKey.month; the year is pinned by
        // ID_EXERCICIO. With month 3, only March rows of the session exercise remain. Alias E must
        // match getGridSql.
        return "E.TIPO_DESPESA = 'EME' "
                + "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " "
                + "AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + " "
                + "AND EXTRACT(MONTH FROM E.DATA) = " + AccountingDialogs.PeriodKey.month;
    }

    @Override
    protected void inserir() {

        // verificarMesEncerrado shows its own warning, so this method just stops.
        if (verificarMesEncerrado()) {
            return;
        }

        // t holds the listing because, inside the anonymous Callback, this refers to the callback.
        final EmpenhoExtraListagem t = this;
        // Passes no key, unlike alterar, which passes the selected row's key.
        final EmpenhoCadastro detalhe = new EmpenhoCadastro(acesso, null, "EME");
        detalhe.setCallback(new Callback() {
            @Override
            public void acao() {
                // Removes the form, restores the grid and the default menu, then refills so the
                // saved record shows up.
                t.remove(detalhe);
                t.exibirGrid(true);
                t.exibirMenuPadrao(true);
                preencherGrid();
            }
        });
        // The grid is hidden before the form is added, so only the form occupies the panel.
        exibirGrid(false);
        add(detalhe);
        detalhe.setVisible(true);
        detalhe.requestFocus();
    }

    @Override
    protected void alterar() {

        if (verificarMesEncerrado()) {
            return;
        }

        // Null means no row is selected. Otherwise chave[0] is the ID_REGEMPENHO, per
        // getChavePrimaria.
        String[] chave = getChaveSelecao();
        if (chave == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        final EmpenhoExtraListagem t = this;

        final EmpenhoCadastro detalhe = new EmpenhoCadastro(acesso, chave);
        detalhe.setCallback(new Callback() {
            @Override
            public void acao() {
                t.remove(detalhe);
                t.exibirGrid(true);
                t.exibirMenuPadrao(true);
                preencherGrid();
            }
        });
        exibirGrid(false);
        add(detalhe);
        detalhe.setVisible(true);
        detalhe.requestFocus();
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_EMPENHO";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Data", "Empenho", "Fornecedor", "Valor", "Retenções", "Saldo", "Id."};
    }

    @Override
    protected String getGridSql() {
        // Anulações and retenções are correlated subqueries, and coalesce turns "no rows" into
        // 0.00. Example: VALOR 1000 with an 'EEA' sum of -200 and retentions of 50 gives Valor
        // 800, Retenções 50 and Saldo 750. The INNER JOIN drops commitments lacking a
        // CONTABIL_FICHA_EXTRA row. The LEFT JOIN keeps rows without a supplier, with NOME shown
        // as null.
        String sqlAnulacao = "(select coalesce(sum(A.VALOR), 0.00) from CONTABIL_EMPENHO A where A.ID_EMPENHO = E.ID_EMPENHO and A.NUMERO = E.NUMERO and A.ID_ORGAO = E.ID_ORGAO and A.ID_EXERCICIO = E.ID_EXERCICIO and A.TIPO_DESPESA = 'EEA')";
        String sqlRetencao = "(select coalesce(sum(R.VALOR), 0.00) from CONTABIL_RETENCAO R where R.ID_REGEMPENHO = E.ID_REGEMPENHO)";
        String sql = "SELECT E.DATA, E.ID_EMPENHO, F.NOME, E.VALOR + " + sqlAnulacao + " AS VALOR, "
                + sqlRetencao + " AS RETENCOES, E.VALOR + " + sqlAnulacao
                + " - " + sqlRetencao + " AS SALDO, E.ID_REGEMPENHO FROM CONTABIL_EMPENHO E" + '\n'
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO" + '\n'
                + "INNER JOIN CONTABIL_FICHA_EXTRA FD ON FD.ID_EXTRA = E.ID_EXTRA AND FD.ID_ORGAO = E.ID_ORGAO "
                + "AND FD.ID_EXERCICIO = E.ID_EXERCICIO AND FD.TIPO_FICHA = E.TIPO_FICHA";
        return sql;
    }

    protected String[] getColunasOcultas() {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        // Seven widths, one for each entry of getGridColunas and in the same order.
        return new int[]{150, 150, 350, 170, 170, 170, 80};
    }

    @Override
    protected String[] getFiltrarNomes() {
        // Index-aligned with getFiltrarCampos and getFiltrarTipo; the computed Retenções and Saldo
        // columns are not offered as filters.
        return new String[]{"Data", "Empenho", "Fornecedor", "Valor", "Id."};
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[]{"E.DATA", "E.ID_EMPENHO", "F.NOME", "E.VALOR", "E.ID_REGEMPENHO"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        return new int[]{91, 4, 12, 2, 4};
    }

    /**
     * Sorting reuses the filter names, so getOrdenarCampos must list the same five fields in the
     * same order. Data sorts newest first.
     */
    @Override
    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        return new String[]{"E.DATA DESC", "E.ID_EMPENHO", "F.NOME", "E.VALOR", "E.ID_REGEMPENHO"};
    }

    @Override
    protected String[] getChavePrimaria() {
        return new String[]{"ID_REGEMPENHO"};
    }

    /**
     * Checks six dependent tables in a fixed order and stops at the first with rows, naming it in
     * an alert. The closed-month test comes last, so dependency messages appear before it. Returns
     * true only when every count is zero and the month is open.
     */
    @Override
    protected boolean remover(String[] chave) {
        String sql = "select count(1) from CONTABIL_ADIANTAMENTO where ID_REGEMPENHO = '" + chave[0] + "'";
        // The count is read as the first value of the single result row.
        int retorno = acesso.getPrimeiroValorInt(acesso.getConexao(), sql);
        if (retorno != 0) {
            Util.mensagemAlerta("Há itens cadastrados em Adiantamento, remova-os antes!");
            return false;
        }
        sql = "select count(1) from CONTABIL_LIQUIDACAO where ID_REGEMPENHO = '" + chave[0] + "'";
        retorno = acesso.getPrimeiroValorInt(acesso.getConexao(), sql);
        if (retorno != 0) {
            Util.mensagemAlerta("Há itens cadastrados em Liquidação, remova-os antes!");
            return false;
        }
        sql = "select count(1) from CONTABIL_ORDEM_ITEM where ID_REGEMPENHO = '" + chave[0] + "'";
        retorno = acesso.getPrimeiroValorInt(acesso.getConexao(), sql);
        if (retorno != 0) {
            Util.mensagemAlerta("Há itens cadastrados em Ordem de Pagamento, remova-os antes!");
            return false;
        }
        sql = "select count(1) from CONTABIL_PAGAMENTO where ID_REGEMPENHO = '" + chave[0] + "'";
        retorno = acesso.getPrimeiroValorInt(acesso.getConexao(), sql);
        if (retorno != 0) {
            Util.mensagemAlerta("Há itens cadastrados em Pagamento, remova-os antes!");
            return false;
        }
        sql = "select count(1) from CONTABIL_RETENCAO where ID_REGEMPENHO = '" + chave[0] + "'";
        retorno = acesso.getPrimeiroValorInt(acesso.getConexao(), sql);
        if (retorno != 0) {
            Util.mensagemAlerta("Há itens cadastrados em Retenção, remova-os antes!");
            return false;
        }
        sql = "select count(1) from CONTABIL_TRANSF_RECURSO_ITEM where ID_REGEMPENHO = '" + chave[0] + "'";
        retorno = acesso.getPrimeiroValorInt(acesso.getConexao(), sql);
        if (retorno != 0) {
            Util.mensagemAlerta("Há itens cadastrados em Transferência de Recurso, remova-os antes!");
            return false;
        }
        if (verificarMesEncerrado()) {
            return false;
        }
        return true;
    }

    /**
     * Opens a fresh connection and asks Funcao.mesEncerradoContabil about the session organ,
     * exercise and month. The finally block closes it even on the early true return. Any exception
     * is reported through Util.erro, and the method then returns false, so callers proceed as if
     * the month were open.
     */
    private boolean verificarMesEncerrado() {
        try {
            Connection con = acesso.novaTransacao();
            try {
                if (Funcao.mesEncerradoContabil(con, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio,
                        AccountingDialogs.PeriodKey.month)) {
                    JOptionPane.showMessageDialog(null, "Mês encerrado!", "Atenção", JOptionPane.WARNING_MESSAGE);
                    return true;
                }
            } finally {
                con.close();
            }
        } catch (Exception ex) {
            Util.erro("Falha ao verificar encerramento mensal.", ex);
        }
        return false;
    }

    @Override
    protected void aposRemover(String[] chave) {
    }

    @Override
    protected void antesRemover(String[] chave) {
    }

    @Override
    protected void aoFechar() {
        // Forwards the close to the owner only when a callback was supplied.
        if (callbackFechar != null) {
            callbackFechar.acao();
        }
    }
}
