/*
 * Lists the budget commitments (CONTABIL_EMPENHO rows of type 'EMO') for the configured organ,
 * fiscal year and month in a search grid built on ModeloAbstratoBusca, and opens EmpenhoCadastro
 * editors to insert or alter them. The base class calls the overridden hooks: getGridSql plus
 * condicoesSqlGrid build the query, a grid calculator colours rows from annulment, liquidation and
 * sub-commitment totals, and remover, antesRemover and aposRemover guard a deletion and undo its
 * ledger entries. antesRemover saves the row's value, ficha and date in fields that aposRemover
 * reads after the row is gone, so the two must run in that order. Inserting, altering and removing
 * stop when the month is closed, except for the SUPERVISOR and FABRICANTE logins.
 */
package contabil.R;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;
import comum.modelo.FrmPrincipal;

import contabil.AccountingDialogs;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.sql.Connection;
import java.sql.Types;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class EmpenhoBusca extends ModeloAbstratoBusca
{
    /**
     * Owner notification, run by aoFechar when the search closes and only if it is not null.
     */
    private Callback callback;
    private int idSelecionado;
    private Acesso acesso;
    /**
     * valor, idFicha and data are filled by antesRemover from the row about to be deleted and read
     * by aposRemover, because the row can no longer be queried once it is removed.
     */
    private double valor = 0.00;
    private String idFicha;
    private String data;

    
    /**
     * Sets the toolbar by login, attaches the EmpenhoSubmenu, registers the row-colouring
     * calculator, turns on partial item display and loads the grid.
     */
    public EmpenhoBusca(Acesso acesso, Callback callback, FrmPrincipal frmAplicacao)
    {
        super(acesso, "Empenho Orçamentário");

        this.acesso = acesso;
        this.callback = callback;

        System.out.println(AccountingDialogs.RefData.login);

        // Only SUPERVISOR, ADMIN and FABRICANTE keep the delete action.
        if (!AccountingDialogs.RefData.login.equals("SUPERVISOR") && !AccountingDialogs.RefData.login.equals("ADMIN") && !AccountingDialogs.RefData.login.equals("FABRICANTE"))
        {
            super.lblExcluir.setVisible(false);
        }

        // ADMIN is not exempt here: when bloquearAlteracao is set, every login except SUPERVISOR
        // and FABRICANTE loses the alter action.
        if (!AccountingDialogs.RefData.login.equals("SUPERVISOR") && !AccountingDialogs.RefData.login.equals("FABRICANTE"))
        {
            if (AccountingDialogs.bloquearAlteracao)
            {
                super.lblAlterar.setVisible(false);
            }
        }

        JPanel submenu = new EmpenhoSubmenu(acesso, this, frmAplicacao, callback)
        {
        };

        super.addSubmenu(submenu);
        submenu.setVisible(true);

        configurarCalculoGrid();

        super.setExibirItensParcialmente(true);

        preencherGrid();
    }

    public int getIdSelecionado()
    {
        return idSelecionado;
    }

    public void setIdSelecionado(int idSelecionado)
    {
        this.idSelecionado = idSelecionado;
    }

    /**
     * Colours each grid row by the first rule that matches, so the rules have a priority. A
     * nonzero Anulação column turns the row red, otherwise a nonzero VL_LIQUIDADO turns it blue,
     * otherwise a nonzero VL_SUB turns it green. Rows matching none keep their default colour. For
     * example, a row with an annulment and a liquidation only turns red.
     */
    private void configurarCalculoGrid()
    {
        setCalcularGrid(new CalcularGrid()
        {
            public void calcular(EddyTableModel modeloGrid, List linhas)
            {
                try
                {
                    Connection Sessao = acesso.novaTransacao();

                    try
                    {
                        // vermelho: com anulação; azul: liquidado; verde: sub-empenhado
                        for (int i = 0; i < modeloGrid.getRowCount(); i++)
                        {
                            // Column 8 is Anulação in getGridColunas, held as a Brazilian-format
                            // number string.
                            if (Util.parseBrStrToDouble((modeloGrid.getValueAt(i, 8).toString())) != 0)
                            {
                                modeloGrid.getRow(i).setRowForeground(Color.RED);
                                // Each recoloured row is announced separately, so only that row is
                                // redrawn.
                                modeloGrid.fireTableRowsUpdated(i, i);
                            }
                            else if (Util.extrairDouble(getExtraSqlData(i, "VL_LIQUIDADO")) != 0)
                            {
                                modeloGrid.getRow(i).setRowForeground(Color.BLUE);
                                modeloGrid.fireTableRowsUpdated(i, i);
                            }
                            else if (Util.extrairDouble(getExtraSqlData(i, "VL_SUB")) != 0)
                            {
                                modeloGrid.getRow(i).setRowForeground(new Color(0,170,0));
                                modeloGrid.fireTableRowsUpdated(i, i);
                            }
                        }
                    }
                    finally
                    {
                        Sessao.close();
                    }
                } 
                catch (Exception e)
                {
                    Util.erro("Falha ao calcular grid.", e);
                }
            }
        });
    }

    @Override
    protected String condicoesSqlGrid()
    {
    // Restricts the grid to 'EMO' commitments of the configured organ and exercise, and to entries
    // whose date falls in the selected month. The organ id is quoted, while the exercise and month
    // are concatenated as they are.
    return "E.TIPO_DESPESA = 'EMO' AND E.ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+" AND E.ID_EXERCICIO = "+AccountingDialogs.exercicio+" AND EXTRACT(MONTH FROM E.DATA) = "+AccountingDialogs.PeriodKey.month;
    }

    @Override
    protected void antesRemover(String[] chaves)
    {
        // Looks the commitment up by its register id, which is chaves[0] because getChavePrimaria
        // has only ID_REGEMPENHO. It takes the first result row.
        String SQL = "SELECT VALOR, ID_FICHA, DATA FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = "+chaves[0];
        Object linha= acesso.getMatrizPura(SQL).get(0);

        valor = Util.extrairDouble(((Object[])linha)[0]);
        idFicha = ((Object[])linha)[1].toString();
        // The date is stored in Brazilian format, which is the form lancto.data receives in
        // aposRemover.
        data = Util.parseSqlToBrDate((((Object[])linha)[2]));

    }

    @Override
    protected void aposRemover(String[] chaves)
    {
        // Describes the ledger posting of the deleted commitment so Contabilizacao can reverse it.
        // The register id serves as the posting id, and 'EMO' is both event type and event.
        Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();

            lancto.id_lancto = Integer.parseInt(chaves[0]);
            lancto.tipo_evento = "EMO";
            lancto.evento = "EMO";
            lancto.valor = valor;
            
            lancto.id_ficha = Integer.parseInt(idFicha);
            lancto.data = data;
            lancto.id_orgao = AccountingDialogs.ConfigData.idOrgao;
            lancto.id_exercicio = AccountingDialogs.exercicio;

            try 
            {
                // Errors are reported to the user and not rethrown, so the commitment stays
                // deleted even if its ledger removal fails.
                Contabilizacao.removerEscrituracao(acesso, lancto,"EMO");
            } catch (Exception ex)
            {
                Util.erro("Falha ao remover a escrituração do empenho.", ex);
            }
    }
    /**
     * Returns true only when the month is closed for the current login, after warning the user.
     * SUPERVISOR and FABRICANTE always get false before any query runs. When the check throws, the
     * error is reported and the result is false, so the caller goes ahead.
     */
    private boolean verificarMesEncerrado()
    {
        try
        {
            Connection Sessao = acesso.novaTransacao();
            try
            {
                if (AccountingDialogs.RefData.login.equals("SUPERVISOR") || AccountingDialogs.RefData.login.equals("FABRICANTE"))
                {
                    return false;
                }
                
                if (Funcao.mesEncerradoContabil(Sessao, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, AccountingDialogs.PeriodKey.month))
                {
                    JOptionPane.showMessageDialog(null, "Mês encerrado!", "Atenção", JOptionPane.WARNING_MESSAGE);

                    return true;
                }
            }
            finally
            {
                // Runs on the early returns too, so the transaction is closed on every path.
                Sessao.close();
            }
        } 
        catch (Exception e)
        {
            Util.erro("Falha ao verificar encerramento mensal.", e);
        }

        return false;
    }

    @Override
    protected void aoMudarSelecao(String[] chaves)
    {
        // A null key array leaves the previous idSelecionado in place.
        if (chaves != null)
        {
            setIdSelecionado(Integer.parseInt(chaves[0]));
        }
    }

    /**
     * Opens an editor inside this panel in place of the grid and left menu. If the month is closed
     * it still opens, but read-only. Its callback removes it, refreshes the grid and shows the
     * grid and left menu again.
     */
    void exibirEdicao(EmpenhoCadastro edicao)
    {
        if (verificarMesEncerrado())
        {
            edicao.setSomenteLeitura(true);
        }

        edicao.setCallback(new Callback()
        {
            public void acao()
            {
                remove(edicao);
                atualizarGrid();
                exibirMenuEsquerdo(true);
                exibirGrid(true);

            }
        });

        exibirMenuEsquerdo(false);
        exibirGrid(false, false);
        add(edicao);
        edicao.setVisible(true);
        edicao.requestFocus();
    }

    protected void inserir()
    {
            if (verificarMesEncerrado())
            {
                return;
            }
            
            // modoEdicaoAlternativo chooses the editor below instead of the EmpenhoCadastro window for new
            // commitments.
            if (!AccountingDialogs.modoEdicaoAlternativo)
            {
                // Null keys make the editor start a new commitment. The callback below restores
                // the grid and default menu and refreshes the rows so the new entry appears.
                final EmpenhoCadastro janela = new EmpenhoCadastro(acesso, null);

                janela.setCallback(new Callback()
                {
                    public void acao()
                    {
                        remove(janela);
                        exibirGrid(true);
                        exibirMenuPadrao(true);
                        atualizarGrid();
                    }
                });

            janela.setMenu(getMenu());
            exibirMenuPadrao(false);
            exibirGrid(false, false);
            add(janela);
            janela.setVisible(true);
            janela.requestFocus();
            } else
            {
            exibirEdicao(new EmpenhoCadastro(acesso, null));
            }


    }

    @Override
    protected void alterar()
    {
        if (verificarMesEncerrado())
        {
            return;
        }

        // Null when no grid row is selected, in which case only a warning is shown.
        String[] chaveSelecao = getChaveSelecao();

        if (chaveSelecao == null)
        {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
        else
        {
            final EmpenhoCadastro janela = new EmpenhoCadastro(acesso, chaveSelecao);

            janela.setCallback(new Callback()
            {
                public void acao()
                {
                    remove(janela);
                    exibirGrid(true);
                    exibirMenuPadrao(true);
                    atualizarGrid();
                }
            });

            janela.setMenu(getMenu());

            // Only the first matching notice is shown, checked in this order: liquidated, then
            // sub-committed, then annulled. The editor opens in every case. For example, a
            // commitment that is both liquidated and annulled shows only the liquidated notice.
            if (Funcao.getSaldoLiquidado(acesso, Integer.parseInt(chaveSelecao[0])) != 0)
            {    
            janela.exibirAviso("O empenho selecionado está liquidado.");
            }
            else if (Funcao.isSubEmpenhado(acesso,Integer.parseInt(chaveSelecao[0])))
            {
            janela.exibirAviso("O empenho selecionado está sub-empenhado.");
            }
            else if (Funcao.getVlAnulado(acesso,Integer.parseInt(chaveSelecao[0]))!=0)
            {
            janela.exibirAviso("O empenho selecionado possui anulação.");
            }

            exibirMenuPadrao(false);

            exibirGrid(false, false);
            add(janela);
            janela.setVisible(true);
            janela.requestFocus();
        }
    }

    @Override
    protected String getTabela()
    {
        return "CONTABIL_EMPENHO";
    }

    @Override
    protected String[] getGridColunas()
    {
        return new String[]
                {"Data", "Empenho", "OF", "Ficha", "Despesa", "Recurso", "Fornecedor", "Valor","Anulação", "Saldo", "Id."};
    }

    @Override
    protected String getGridSql()
    {
        // Sums the annulment rows ('EOA') that share this commitment's number, NUMERO, organ and
        // exercise, giving 0.00 when there are none. The same subquery is used twice, once as the
        // Anulação column and once inside SALDO. With VALOR 1000 and annulments summing -200,
        // SALDO is 800.
        String valorAnulado =
                "(select coalesce(sum(A.VALOR), 0.00) from CONTABIL_EMPENHO A " +
                "where A.ID_EMPENHO = E.ID_EMPENHO and A.NUMERO = " +
                "E.NUMERO and A.ID_ORGAO = E.ID_ORGAO and A.ID_EXERCICIO = " +
                "E.ID_EXERCICIO and A.TIPO_DESPESA = 'EOA')";

        // The first eleven columns line up with getGridColunas. VL_LIQUIDADO and VL_SUB come after
        // them and are not shown. The calculator reads them through getExtraSqlData. VL_SUB sums
        // the 'SEO' rows that share the commitment number, organ and exercise.
        return
                "SELECT E.DATA, E.ID_EMPENHO, E.ID_COMPRA, E.ID_FICHA, D.ID_DESPESA, FD.ID_APLICACAO, F.NOME, E.VALOR, " +
                valorAnulado + ", E.VALOR + "+valorAnulado+" AS SALDO, E.ID_REGEMPENHO, " +
                "(select sum(L.VALOR) from CONTABIL_LIQUIDACAO L where L.ID_REGEMPENHO = E.ID_REGEMPENHO)" +
                " as VL_LIQUIDADO, " +
                "(select sum(E_.VALOR) from CONTABIL_EMPENHO E_ where E_.ID_EMPENHO = " +
                "E.ID_EMPENHO and E_.ID_ORGAO = E.ID_ORGAO and E_.ID_EXERCICIO = " +
                "E.ID_EXERCICIO and E_.TIPO_DESPESA = 'SEO')" +
                " as VL_SUB " +
                "FROM CONTABIL_EMPENHO E" + "\n" +
                "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO" + "\n" +
                "LEFT JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO" +
                " AND FD.ID_EXERCICIO = E.ID_EXERCICIO" + "\n" +
                "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO";
    }

    protected String[] getCamposAdicionais()
    {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho()
    {
        // One width per grid column, in the same order as getGridColunas.
        return new int[]
                {120, 100, 95, 95, 105, 100, 350, 150, 150, 150, 95};
    }

    @Override
    protected String[] getFiltrarNomes()
    {
        return new String[]
                {"Data", "Empenho", "OF", "Ficha", "Despesa", "Recurso", "Razão Social", "Valor", "Id."};
    }

    @Override
    protected String[] getFiltrarCampos()
    {
        return new String[]
                {"E.DATA", "E.ID_EMPENHO", "E.ID_COMPRA", "E.ID_FICHA", "D.ID_DESPESA", "FD.ID_RECURSO", "F.NOME", "E.VALOR", "E.ID_REGEMPENHO"};
    }

    @Override
    protected int[] getFiltrarTipo()
    {
        return new int[]
                {
                    Types.DATE,
                    Types.INTEGER,
                    Types.INTEGER,
                    Types.INTEGER,
                    Types.VARCHAR,
                    Types.VARCHAR,
                    Types.VARCHAR,
                    Types.NUMERIC,
                    Types.NUMERIC,
                    Types.NUMERIC,
                    Types.INTEGER
                };
    }

    @Override
    protected String[] getOrdenarNomes()
    {
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos()
    {
        // The first entry sorts by date and then by commitment number, both descending, and
        // carries its own DESC.
        return new String[]
                {"E.DATA DESC, E.ID_EMPENHO DESC", "E.ID_EMPENHO", "E.ID_COMPRA", "E.ID_FICHA", "D.ID_DESPESA", "FD.ID_RECURSO", "F.NOME", "E.VALOR", "E.ID_REGEMPENHO"};

    }

    @Override
    protected String[] getChavePrimaria()
    {
        // ID_REGEMPENHO is the key that reaches every hook as chaves[0].
        return new String[]
                {"ID_REGEMPENHO"};
    }

    /**
     * Warns the user and returns true when the commitment has liquidations, which blocks removal
     * in remover.
     */
    private boolean verificarLiquidacao(String[] chaves)
    {
        boolean possuiLiquidacao = Funcao.possuiLiquidacao(
                getTransacao(), Integer.parseInt(chaves[0]));

        if (possuiLiquidacao)
        {
            JOptionPane.showMessageDialog(this, "Este empenho está liquidado!",
                    "Atenção", JOptionPane.WARNING_MESSAGE);
        }

        return possuiLiquidacao;
    }

    /**
     * Warns the user and returns true when the commitment has an 'EMO' expense annulment.
     */
    private boolean verificarAnulacao(String[] chaves)
    {
        boolean possuiAnulacaoDespesa =
                Funcao.possuiAnulacaoDespesa(getTransacao(),
                Integer.parseInt(chaves[0]), "EMO");
        
        if (possuiAnulacaoDespesa)
        {
            JOptionPane.showMessageDialog(this,
                    "Este empenho possui anulação!", "Atenção",
                    JOptionPane.WARNING_MESSAGE);
        }

        return possuiAnulacaoDespesa;
    }

    /**
     * Warns the user and returns true when sub-commitments exist for it.
     */
    private boolean verificarSubempenho(String[] chaves)
    {
        boolean possuiSubempenho = Funcao.possuiSubempenho(getTransacao(),
                Integer.parseInt(chaves[0]), "EMO");

        if (possuiSubempenho)
        {
            JOptionPane.showMessageDialog(this,
                    "Este empenho possui sub-empenho(s)!", "Atenção",
                    JOptionPane.WARNING_MESSAGE);
        }

        return possuiSubempenho;
    }

    @Override
    protected boolean remover(String[] chaves)
    {
        // Returns true only when every check passes. Because && stops at the first failure, the
        // checks run in this order and only the first blocking condition shows its warning. For
        // example, in a closed month the annulment, sub-commitment and liquidation checks never
        // run.
        return !verificarMesEncerrado() && !verificarAnulacao(chaves) &&
               !verificarSubempenho(chaves) && !verificarLiquidacao(chaves);
    }

    /**
     * Passes the close event on to the owner's callback, if one was given.
     */
    protected void aoFechar()
    {
        if (callback != null)
        {
            callback.acao();
        }
    }
}
