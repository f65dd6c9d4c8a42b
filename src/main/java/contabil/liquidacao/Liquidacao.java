/*
 * Shows a filtered grid of liquidation records for the current organ, fiscal year and month, and
 * opens an EdicaoLiquidacao editor in place of the grid for inserts and edits. The grid query, its
 * eight columns and its filter, sort and width arrays all line up by index with getGridColunas.
 * Insert, edit and removal are each blocked first by mesEncerrado, which warns the user when the
 * accounting month is closed. Removing a record first deletes its CONTABIL_RETENCAO rows by the
 * selected key.
 */
package contabil.liquidacao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.Funcao;

import contabil.AccountingDialogs;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import javax.swing.JOptionPane;

/**
 * Liquidação
 */
public class Liquidacao extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;
    private double valorAcumulado = 0.0;
    private double saldoAnterior = 0.0;
    double valorTotal = 0.0;
    String filtroTexto;
    String filtroOrdem;
    int modoSelecao;
    boolean ativo;

    /**
     * Retorna true se o mês estiver encerrado, avisando o usuário.
     *
     * @return true se o mês estiver encerrado
     */
    private boolean mesEncerrado() {
        // Queries closure for the organ, year and month held in AccountingDialogs, so the result
        // follows whatever period is currently selected there.
        if (Funcao.mesEncerradoContabil(acesso, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, AccountingDialogs.PeriodKey.month)) {
            JOptionPane.showMessageDialog(null, "Mês encerrado!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return true;
        }
        return false;
    }

    /**
     * Tela de controle da Liquidação.
     *
     * @param acesso Acesso ao banco de dados.
     * @param callback Callback. Pode ser null.
     */
    public Liquidacao(final Acesso acesso, Callback callback) {
        super(acesso, "Liquidação\\Processamento");
        this.acesso = acesso;
        this.callback = callback;
        
        // The shortcuts panel asks for the mode on demand; with the single-column key this parses
        // the selected ID_LIQUIDACAO (for example "125" gives 125), and gives -1 when nothing is
        // selected. A non-numeric key would make parseInt throw.
        addSubmenu(new AtalhosPanel(acesso, 1, new AtalhosPanel.ProvedorModo() {
            @Override
            public int getModo() {
                String[] chaveSelecao = Liquidacao.this.getChaveSelecao();
                if (chaveSelecao != null) {
                    return Integer.parseInt(chaveSelecao[0]);
                }
                return -1;
            }
        }));
        
        // Grid column 2 is "Numero"; a stored number of 0 is displayed as "-" while every other
        // value passes through unchanged.
        super.addExternalFilter(new EddyTableModel.ExternalFilter() {
            @Override
            public Object filter(EddyTableModel model, Object o, int row, int column) {

                //Se for a coluna número
                if (column == 2) {
                    if (Util.extrairStr(o).equals("0")) {
                        return "-";
                    } else {
                        return o;
                    }
                } else {
                    return o;
                }

            }
        });
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // The organ is quoted, but the year and month are concatenated raw, so they must be
        // numeric. The month is matched against L.DATA, so only liquidations dated in the selected
        // month appear.
        return "(E.TIPO_DESPESA = 'EMO' OR E.TIPO_DESPESA = 'SEO') "
                + "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND EXTRACT(MONTH FROM L.DATA) = " + AccountingDialogs.PeriodKey.month
                + " AND L.ANULACAO = 'S'";
    }

    @Override
    protected void inserir() {
        if (mesEncerrado()) {
            return;
        }
        // A null key opens the editor empty, for a new record.
        final EdicaoLiquidacao edicao = new EdicaoLiquidacao(acesso, null);
        // When the editor finishes, it is removed and the grid is shown again and reloaded so that
        // the new row appears.
        edicao.setCallback(new Callback() {
            @Override
            public void acao() {
                remove(edicao);
                exibirGrid(true);
                preencherGrid();
            }
        });
        // Hides the grid before adding the editor, so that only one of them is visible at a time.
        exibirGrid(false);
        add(edicao);
        edicao.setVisible(true);
        edicao.requestFocus();
    }

    /**
     * Verifica se a liquidação tem pagamentos.
     *
     * @return Retorna true se tiver pagamentos.
     */
    private boolean temPagamentos() {
        String[] chaveSelecao = getChaveSelecao();
        // Payments are matched through the liquidation's ID_REGEMPENHO, so every payment on the
        // same commitment is summed. Any nonzero total counts as having payments.
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n"
                + "INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "WHERE L.ID_LIQUIDACAO = " + chaveSelecao[0];
        return Util.extrairDouble(((Object[]) acesso.getMatrizPura(sql).get(0))[0]) != 0;
    }

    @Override
    protected void alterar() {
        if (mesEncerrado()) {
            return;
        }
        String chaveSelecao[] = getChaveSelecao();
        if (chaveSelecao == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else { 
            // Passing the selected key makes the editor load that existing liquidation.
            final EdicaoLiquidacao edicao = new EdicaoLiquidacao(acesso, chaveSelecao);
            edicao.setCallback(new Callback() {
                @Override
                public void acao() {
                    remove(edicao);
                    exibirGrid(true);
                    preencherGrid();
                }
            });
            exibirGrid(false);
            add(edicao);
            edicao.setVisible(true);
            edicao.requestFocus();
        }

    }

    @Override
    protected String getTabela() {
        return "CONTABIL_LIQUIDACAO";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{
            "Data", "Empenho", "Numero", "Recurso", "Fornecedor", "Valor", "Operador", "Id."
        };
    }

    @Override
    protected String getGridSql() {
        // The commitment and supplier use LEFT JOIN, but the INNER JOIN on the expense record
        // compares E columns. A liquidation without a matching commitment therefore drops out of
        // the grid.
        return "SELECT L.DATA, E.ID_EMPENHO, E.NUMERO, FD.ID_APLICACAO, F.NOME, L.VALOR, L.OPERADOR, L.ID_LIQUIDACAO FROM CONTABIL_LIQUIDACAO L\n"
                + "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA";
    }



    protected String[] getGridAdicional() {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        // Widths in pixels per column, in the same order as getGridColunas.
        return new int[]{
            100, 100, 90, 90, 450, 170, 80, 50
        };
    }

    @Override
    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    @Override
    protected String[] getFiltrarCampos() {
                return new String [] {
            "L.DATA", "E.ID_EMPENHO", "E.NUMERO", "FD.ID_APLICACAO", "F.NOME", "L.VALOR", "L.OPERADOR", "L.ID_LIQUIDACAO"
        };
    }

    @Override
    protected int[] getFiltrarTipo() {
        // One type code per filter field, in the same order as getFiltrarCampos.
        return new int[]{
            91, 4, 4, 12, 12, 2, 12, 4
        };
    }

    @Override
    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
                // The "Data" option also sorts by commitment and number as tie-breakers, and
                // "Empenho" also sorts by number.
                return new String [] {"L.DATA, E.ID_EMPENHO, E.NUMERO", "E.ID_EMPENHO, E.NUMERO", "E.NUMERO", "FD.ID_APLICACAO", "F.NOME", "L.VALOR", "L.OPERADOR", "L.ID_LIQUIDACAO"};
    }

    @Override
    protected String[] getChavePrimaria() {
        return new String[]{
            "ID_LIQUIDACAO"
        };
    }

    @Override
    protected boolean remover(String[] chave) {
        // Returning false here refuses the removal, so records in a closed month stay in place.
        return !mesEncerrado();
    }

    @Override
    protected void aoFechar() {
        // The callback is optional; when it is given, it tells the caller that this screen has
        // closed.
        if (callback != null) {
            callback.acao();
        }
    }

    @Override
    protected void antesRemover(String[] chave) {
        // Retention rows reference the liquidation by ID_LIQUIDACAO and are deleted by that key. A
        // failure is reported with the database's last message, but the method does not stop the
        // removal itself.
        String sql = "delete from CONTABIL_RETENCAO where ID_LIQUIDACAO = "
                + chave[0];
        if (!acesso.executarSQL(sql)) {
            Util.erro("Falha ao remover retençåes.", acesso.getUltimaMensagem());
        }
    }

    @Override
    protected void aposRemover(String[] chave) {
    }

}
