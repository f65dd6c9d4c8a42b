/*
 * Lists, filters and removes liquidations of prior-year commitments ("restos a pagar") for the
 * current organ and exercise, building on the generic search screen it extends. The grid SQL and
 * its filter and sort arrays feed the base class, and configurarGrid formats cells and colours
 * each row by looking up payments and annulments of its liquidation. Insert and edit swap the grid
 * for a LiquidacaoDialog whose callback restores the grid and refreshes it. Removal runs as
 * remover, then antesRemover, then aposRemover: the first vetoes paid or annulled liquidations,
 * the second captures data into fields before the row goes, and the third uses that captured
 * state.
 */
package contabil.liquidacao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.Funcao;
import comum.modelo.FrmPrincipal;

import contabil.AccountingDialogs;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.util.List;

import javax.swing.JOptionPane;

public class LiquidacaoRestosPagar extends ModeloAbstratoBusca {

    /**
     * Invoked by aoFechar so the opener can react when this screen closes; may be null.
     */
    private Callback callback;
    private Acesso acesso;

    /**
     * Filled by antesRemover from the liquidation row so the data outlives its deletion;
     * aposRemover reads idRegEmpenho and removerSubEmpenho.
     */
    double valorLiquidacao = 0;
    String ficha;
    String data;
    int idRegEmpenho;
    boolean removerSubEmpenho;

    private boolean bloqueado() {
        return false;
    }

    private void configurarGrid() {
        // Column 1 is zero-padded to four digits (37 becomes "0037"); column 2 shows "-" for "0",
        // otherwise three digits (5 becomes "005").
        addExternalFilter(0, new EddyTableModel.ExternalFilter() {
            public Object filter(EddyTableModel model, Object cell, int row, int col) {
                if (col == 1) {
                    return Util.formatar("0000", Util.extrairInteiro(cell));
                } else if (col == 2) {
                    if (Util.extrairStr(cell).equals("0")) {
                        return "-";
                    } else {
                        return Util.formatar("000", Util.extrairInteiro(cell));
                    }
                } else {
                    return cell;
                }
            }
        });

        setCalcularGrid(new CalcularGrid() {
            public void calcular(EddyTableModel model, List matrizDados) {
                // The first element of each raw row is parsed as the liquidation id, so the id
                // must stay first in the raw data. A row with a payment turns green and the
                // annulment check is skipped, so payment wins over annulment; a row with neither
                // keeps its default colour.
                for (int i = 0; i < model.getRowCount(); i++) {
                    String[] linha = (String[]) matrizDados.get(i);
                    int idLiquidacao = Integer.parseInt(linha[0]);

                    if (Funcao.possuiPagamentoLiquidacao(LiquidacaoRestosPagar.this.getTransacao(), idLiquidacao)) {
                        model.getRow(i).setRowForeground(new Color(0, 170, 0));
                        model.fireTableRowsUpdated(i, i);
                    } else if (Funcao.possuiAnulacaoLiquidacao(LiquidacaoRestosPagar.this.getTransacao(), idLiquidacao)) {
                        model.getRow(i).setRowForeground(Color.RED);
                        model.fireTableRowsUpdated(i, i);
                    }
                }
            }
        });
    }

    public LiquidacaoRestosPagar(final Acesso a, final Callback callback, final FrmPrincipal principal) {
        super(a, "LIQUIDAÇÕES DE RESTOS A PAGAR");
        acesso = a;
        this.callback = callback;

        setExibirItensParcialmente(true);

        // The shortcut panel takes its mode from the selected row's first key field, the
        // liquidation id, or -1 when nothing is selected.
        addSubmenu(new AtalhosPanel(acesso, 2, new AtalhosPanel.ProvedorModo() {
            @Override
            public int getModo() {
                String[] chave = getChaveSelecao();
                return chave != null ? Integer.parseInt(chave[0]) : -1;
            }
        }));

        // Cell filter and row colouring are registered before the first fill so they apply to it.
        configurarGrid();
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // Limits to expense types EMR and SER, this organ, non-annulment rows dated in or before
        // the current exercise, and commitments from earlier exercises; with exercise 2014 only
        // commitments of 2013 or before appear.
        return "(E.TIPO_DESPESA = 'EMR' OR E.TIPO_DESPESA = 'SER')" +
               " AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
               " AND L.ANULACAO = 'N' AND EXTRACT(YEAR FROM L.DATA) <= " + AccountingDialogs.exercicio+
                " AND E.ID_EXERCICIO < "+AccountingDialogs.exercicio;
    }

    @Override
    protected void inserir() {
        if (bloqueado()) {
            return;
        }

        // A null key opens the dialog for a new record; the callback removes the dialog, brings
        // back grid and menu and reloads so the new row shows.
        final LiquidacaoDialog dialog = new LiquidacaoDialog(acesso, null, "EMR");
        dialog.setCallback(new Callback() {
            @Override
            public void acao() {
                remove(dialog);
                exibirGrid(true);
                exibirMenuPadrao(true);
                atualizarGrid();
            }
        });
        exibirMenuPadrao(false);
        exibirGrid(false);
        add(dialog);
        dialog.setVisible(true);
        dialog.requestFocus();
    }

    private boolean possuiPagamento() {
        String[] chave = getChaveSelecao();
        // The join is on ID_REGEMPENHO, so this sums payments of the whole commitment, not just
        // this liquidation; any non-zero sum counts as paid.
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n"+
        "INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = P.ID_REGEMPENHO\n"+
        "WHERE L.ID_LIQUIDACAO = "+chave[0];
        return Util.extrairDouble(((Object[]) acesso.getMatrizPura(sql).get(0))[0]) !=0 ? true : false;
    }

    @Override
    protected void alterar() {
        if (bloqueado()) {
            return;
        }

        String[] chave = getChaveSelecao();

        if (chave == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {
            final LiquidacaoDialog dialog = new LiquidacaoDialog(acesso, chave, "EMR");
            dialog.setCallback(new Callback() {
                @Override
                public void acao() {
                    remove(dialog);
                    exibirGrid(true);
                    exibirMenuPadrao(true);
                    atualizarGrid();
                }
            });
            // Except for two hard-coded logins, a warning is shown on the dialog, but the dialog
            // is still added and opened in both cases.
            if (possuiPagamento() && !AccountingDialogs.RefData.login.equals("SUPERVISOR") && !AccountingDialogs.RefData.login.equals("ACMESOFT")) {
                dialog.showMessage("Essa liquidação possui pagamento.");
            }
            exibirMenuPadrao(false);
            exibirGrid(false);
            add(dialog);
            dialog.setVisible(true);
            dialog.requestFocus();
        }
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_LIQUIDACAO";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Data", "Empenho", "Numero","Conta", "Conta 2012", "Fornecedor", "Valor", "Retenções", "Saldo","Id."};
    }

    @Override
    protected String getGridSql() {
        // Annulments are rows of the same table with ANULACAO = 'S' on the same commitment, summed
        // and added to L.VALOR; retentions are summed per commitment. With value 1000, annulment
        // sum 0 and retentions 150, VALOR is 1000 and SALDO is 850.
        String subSqlAnulacao = "(select coalesce(sum(A.VALOR), 0.00) from CONTABIL_LIQUIDACAO A where A.ID_REGEMPENHO = L.ID_REGEMPENHO and A.ANULACAO = 'S')";
        String subSqlRetencao = "(select coalesce(sum(R.VALOR), 0.00) from CONTABIL_RETENCAO R where R.ID_REGEMPENHO = L.ID_REGEMPENHO)";

       // Before 2013 the fifth column shows expense id and name; from 2013 it shows the 2012 chart
       // account from L.ID_APLICACAO, while the fourth column takes its account from
       // L.ID_APLICACAO13.
       if (AccountingDialogs.exercicio < 2013) {
            return "SELECT L.DATA, E.ID_EMPENHO, E.NUMERO, P.ID_PLANO, " +
            "D.ID_DESPESA||' '||D.NOME, F.NOME, L.VALOR + " + subSqlAnulacao +
            " AS VALOR, " + subSqlRetencao + " AS VL_RETENCAO, L.VALOR + " + subSqlAnulacao + " - " + subSqlRetencao + " AS SALDO, " +
            "L.ID_LIQUIDACAO FROM CONTABIL_LIQUIDACAO L" +
            '\n' + "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO" +
            '\n' + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO" +
            '\n' + "LEFT JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO" +
            '\n' + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
            "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = L.ID_APLICACAO";
        } else {
            return "SELECT L.DATA, E.ID_EMPENHO, E.NUMERO, P.ID_PLANO, PA.ID_PLANO, F.NOME, L.VALOR + " + subSqlAnulacao +
            " AS VALOR, " + subSqlRetencao + " AS VL_RETENCAO, L.VALOR + " + subSqlAnulacao + " - " + subSqlRetencao + " AS SALDO, " +
            "L.ID_LIQUIDACAO FROM CONTABIL_LIQUIDACAO L" +
            '\n' + "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO" +
            '\n' + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO" +
            '\n' + "LEFT JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO" +
            '\n' + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
            "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = L.ID_APLICACAO13\n" +
            "LEFT JOIN CONTABIL_PLANO_CONTA PA ON PA.ID_REGPLANO = L.ID_APLICACAO and Pa.ID_EXERCICIO = 2012";
        }
    }

    protected String[] getCamposExtras() {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{150, 150, 100, 100,100, 350, 170, 170,170};
    }

    @Override
    protected String[] getFiltrarNomes() {
        // Os nomes da combo de campos acima : TODOS OS CAMPOS
        return new String[]{"Data", "Empenho","Numero", "Conta", "Despesa", "Fornecedor", "Valor", "Id.", "Recurso",
        "Operador"
        };
    }

    @Override
    protected String[] getFiltrarCampos() {
        // Nomes dos campos no banco de dados : TODOS OS CAMPOS
        return new String[]{"L.DATA", "E.ID_EMPENHO","E.NUMERO", "P.ID_PLANO", "D.ID_DESPESA",
            "F.NOME", "L.VALOR", "L.ID_LIQUIDACAO", "FD.ID_APLICACAO", "L.OPERADOR"
        };
    }

    @Override
    protected int[] getFiltrarTipo() {
        // Tipo de campos (java.sql.Types) : TODOS OS CAMPOS
        return new int[]{91, 4, 4,
                    12, 12, 12,
                    2, 4, 12,
                    12};
    }

    @Override
    protected String[] getOrdenarNomes() {
        return new String[]{"Data", "Empenho", "Numero", "Despesa", "Fornecedor", "Valor", "Id."};
    }

    @Override
    protected String[] getOrdenarCampos() {
        // Matched by index with getOrdenarNomes; the first entry is a composite key sorting newest
        // date first, then commitment and number descending.
        return new String[]{"L.DATA DESC, E.ID_EMPENHO DESC, E.NUMERO DESC", "E.ID_EMPENHO, E.NUMERO", "E.NUMERO","D.ID_DESPESA", "F.NOME",
                    "L.VALOR", "L.ID_LIQUIDACAO"};
    }

    @Override
    protected String[] getChavePrimaria() {
        return new String[]{"ID_LIQUIDACAO"};
    }

    /**
     * Bloqueia a remoção se houver pagamento para a liquidação informada.
     *
     * @param chaves Chave primária da liquidação que queremos remover.
     * @return true, se não é para remover; false, caso contrário.
     */
    private boolean bloqueiaPorPagamento(String[] chaves) {
        if (Funcao.possuiPagamentoLiquidacao(getTransacao(), Integer.parseInt(chaves[0]))) {
            JOptionPane.showMessageDialog(this, "Essa liquidação possui pagamentos.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return true;
        }
        return false;
    }

    /**
     * Bloqueia a remoção se houver anulação para a liquidação informada.
     *
     * @param chaves Chave primária da liquidação que queremos remover.
     * @return true, se não é para remover; false, caso contrário.
     */
    private boolean bloqueiaPorAnulacao(String[] chaves) {
        if (Funcao.possuiAnulacaoLiquidacao(getTransacao(), Integer.parseInt(chaves[0]))) {
            JOptionPane.showMessageDialog(this, "Essa liquidação possui anulação.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return true;
        }
        return false;
    }

    @Override
    protected boolean remover(String[] chaves) {
        // Short-circuit order means only the first blocking reason is reported; payment is checked
        // before annulment. True lets the removal go on.
        return !bloqueado() && !bloqueiaPorPagamento(chaves) && !bloqueiaPorAnulacao(chaves);
    }

    @Override
    protected void aoFechar() {
        // Lets the opener refresh or react when this screen closes.
        if (callback != null) {
            callback.acao();
        }
    }

    @Override
    protected void antesRemover(String[] chaves) {
        String sql =
               "SELECT L.VALOR, E.ID_FICHA, L.DATA, L.ID_REGEMPENHO FROM CONTABIL_LIQUIDACAO L\n" +
               "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
               "WHERE L.ID_LIQUIDACAO = " + chaves[0];

        // Assumes the liquidation exists and joins a commitment; an empty result makes get(0)
        // throw. This must run before the row is deleted, since the values cannot be read
        // afterwards.
        Object[] dados = (Object[]) acesso.getMatrizPura(sql).get(0);
        valorLiquidacao = Util.extrairDouble(dados[0]);
        ficha = dados[1].toString();
        data = Util.parseSqlToBrDate(dados[2]);
        idRegEmpenho = Util.extrairInteiro(dados[3]);
        
        sql = "DELETE FROM CONTABIL_RETENCAO WHERE ID_REGEMPENHO = "+dados[3]+" AND ID_LIQUIDACAO IS NULL OR " +
                "ID_LIQUIDACAO = "+chaves[0];
        
        // A failure is only reported; the removal itself is not stopped.
        boolean sucesso = acesso.executarSQL(sql);
        if(!sucesso) Util.erro("Falha ao remover retençåes.",acesso.getUltimaMensagem());
        
        // Se o tipo de despesa for serviço, remover o sub-empenho relacionado tambem
        removerSubEmpenho = isServico(chaves[0]);
    }

    private boolean isServico(String idlioquidacao){
        String sql =
               "SELECT E.TIPO_DESPESA FROM CONTABIL_LIQUIDACAO L\n" +
               "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
               "WHERE L.ID_LIQUIDACAO = " + idlioquidacao;
        
        // Compares the commitment's expense type with "SER"; every other type, EMR included, gives
        // false.
        return Util.extrairStr(((Object[]) acesso.getMatrizPura(sql).get(0))[0]).equals("SER");
    }
    
    @Override
    protected void aposRemover(String[] chaves) {
        // Deletes the commitment record by the id captured in antesRemover, because the
        // liquidation row that linked to it is already gone; a failure only asks the user to
        // remove it by hand.
        if(removerSubEmpenho){
            String sql = "DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = "+idRegEmpenho;
            boolean sucesso = acesso.executarSQL(sql);
            if(!sucesso) Util.erro("Falha ao remover sub-empenho relacionado! Remova-o manualmente.","");
        }
    }
}
