/*
 * Lists the sub-empenho rows (type 'SEO') of the configured organ, exercise and month, and lets
 * the user add, edit or delete them, with ModeloAbstratoBusca calling the grid, filter, ordering
 * and key hooks defined here. Adding and editing hide the grid and show an EmpenhoCadastro panel,
 * whose callback removes the panel and reloads the grid. Both paths stop with a warning when the
 * month is closed. Removal is refused when payments or an annulment exist, and antesRemover
 * deletes the linked annulment, retention and liquidation rows.
 */
package contabil.R;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.Funcao;
import comum.modelo.FrmPrincipal;

import contabil.AccountingDialogs;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import javax.swing.JOptionPane;

public class SubEmpenhoBusca extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;
    /**
     * When true, the include and delete labels are hidden and any opened detail panel is
     * read-only.
     */
    private boolean somenteLeitura;
    
    private SubEmpenhoMenu submenu;

    public SubEmpenhoBusca(Acesso acesso, final Callback callback, boolean somenteLeitura, FrmPrincipal principal) {
        super(acesso, "Sub-Empenho Orçamentário");
        
        this.acesso = acesso;
        this.callback = callback;
        this.somenteLeitura = somenteLeitura;
        this.setExibirItensParcialmente(true);
        
        // With auto true, the listener only reloads the grid and returns -1. Otherwise it returns
        // the first key column of the selected row (ID_REGEMPENHO, see getChavePrimaria) as an
        // int, or -1 when no row is selected.
        submenu = new SubEmpenhoMenu(acesso, new SubEmpenhoMenu.SubEmpenhoMenuListener() {
            public int selecionar(boolean auto) {
                if(auto) {
                    preencherGrid();
                    return -1;
                }
                else {
                    String[] chaveSelecao = getChaveSelecao();
                    if(chaveSelecao != null) {
                        return Integer.parseInt(chaveSelecao[0]);
                    }
                    
                    return -1;
                }
            }
        }, principal);
        
        super.addSubmenu(submenu);

        // Read-only mode hides the include and delete labels only. Editing can still be reached,
        // but alterar then marks the detail panel read-only.
        if (somenteLeitura == true) {
            super.lblExcluir.setVisible(false);
            super.lblIncluir.setVisible(false);
        }

        // The grid is loaded only after the submenu is attached and the labels are set up.
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // Limits the grid to type 'SEO' rows of the current organ and exercise whose date falls in
        // the configured month; for example, month 3 keeps only March rows of that exercise.
        return "E.TIPO_DESPESA = 'SEO' "
                + "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND EXTRACT(MONTH FROM E.DATA) = " + AccountingDialogs.PeriodKey.month
                ;
    }
    
    /**
     * Asks Funcao.mesEncerradoContabil about the current organ, exercise and month. On true it
     * shows a warning and returns true, so the caller returns without acting.
     */
    private boolean verificarMesEncerrado() {
        if(
                Funcao.mesEncerradoContabil(acesso,
                    AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio,
                    AccountingDialogs.PeriodKey.month
                )
        ) {
            JOptionPane.showMessageDialog(null, "Mês encerrado!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return true;
        }
        
        return false;
    }

    @Override
    protected void inserir() {
        if(verificarMesEncerrado()) return;
        
        // Keeps a reference to the screen, because inside the anonymous Callback the word this
        // refers to the callback and not to the screen.
        SubEmpenhoBusca atual = this;
        // A null key opens an empty form for a new 'SEO' record. The callback reloads the grid so
        // the new row shows up.
        final EmpenhoCadastro detalhe = new EmpenhoCadastro(acesso, null, "SEO");
        detalhe.setCallback(new Callback() {
            public void acao() {
                atual.remove(detalhe);
                exibirGrid(true);
                exibirMenuPadrao(true);
                preencherGrid();
            }
        });
        detalhe.setMenu(getMenu());
        exibirMenuPadrao(false);
        exibirGrid(false);
        add(detalhe);
        detalhe.setVisible(true);
        detalhe.requestFocus();
    }

    @Override
    protected void alterar() {
        if(verificarMesEncerrado()) return;             //Verifica se está em mês encerrado
        
        String[] chaveSelecao = getChaveSelecao();
        
        if(chaveSelecao == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        
        SubEmpenhoBusca atual = this;
        final EmpenhoCadastro detalhe = new EmpenhoCadastro(acesso, chaveSelecao, "SEO");
        detalhe.setCallback(new Callback() {
            public void acao() {
                atual.remove(detalhe);
                exibirGrid(true);
                exibirMenuPadrao(true);
                preencherGrid();
            }
        });
        detalhe.setMenu(getMenu());
        // The form opens read-only when the screen itself is read-only or when the selected
        // sub-empenho already has a liquidated balance above zero.
        detalhe.setSomenteLeitura(somenteLeitura || possuiLiquidacao());
        exibirMenuPadrao(false);
        exibirGrid(false);
        add(detalhe);
        detalhe.setVisible(true);
        detalhe.requestFocus();
    }
    
    /**
     * Reads the current grid selection itself rather than taking a key, so a row must be selected;
     * it parses the first key column, ID_REGEMPENHO.
     */
    private boolean possuiLiquidacao() {
        return Funcao.getSaldoLiquidado(getTransacao(), Integer.parseInt(getChaveSelecao()[0])) > 0;
    }
    
    /**
     * Shows a warning every time it finds an annulment, so each call that finds one shows its own
     * dialog.
     */
    private boolean possuiAnulacao(String[] chaveSelecao) {
        boolean possui = Funcao.possuiAnulacaoDespesa(getTransacao(), Integer.parseInt(chaveSelecao[0]), "SEO");
        
        if(possui) {
            JOptionPane.showMessageDialog(this, "Este sub-empenho possui anulação!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
        
        return possui;
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_EMPENHO";
    }

    @Override
    protected String[] getGridColunas() {
        // The query selects eleven columns but ten headings are given. The last selected column,
        // E.ID_REGEMPENHO, has no heading and is the column named by getChavePrimaria.
        return new String[]{"Data", "Empenho","N°", "Ficha", "Despesa", "Recurso", "Fornecedor", "Valor", "Impressao", "OF"};
    }

    @Override
    protected String getGridSql() {
        // The CASE shows 'SIM' only when IMPRESSO is 'S'. Any other value, including null, shows
        // 'NÃO'.
        return "SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, D.ID_DESPESA, FD.ID_APLICACAO, F.NOME, E.VALOR, case E.IMPRESSO when 'S' then 'SIM' else 'NÃO' end, E.ID_COMPRA, E.ID_REGEMPENHO \n" +
                "FROM CONTABIL_EMPENHO E\n" +
        
                "\nLEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                "\nLEFT JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                "\nLEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA"
                ;
    }

    protected String[] getGridRodape() {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{120, 130, 80, 95, 150, 100, 350, 150, 50, 50};
    }

    @Override
    protected String[] getFiltrarNomes() {
        // Names, fields and types are parallel arrays of nine entries each, and the same index
        // describes one filter in all three. The Impressao column has no filter entry.
        return new String[]{"Data", "Empenho", "N°", "Ficha", "Despesa", "Recurso", "Fornecedor", "Valor","OF"};
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[]{"E.DATA", "E.ID_EMPENHO", "E.NUMERO", "E.ID_FICHA", "D.ID_DESPESA", "FD.ID_RECURSO", "F.NOME", "E.VALOR", "E.ID_COMPRA"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        return new int[]{91, 4, 4, 4, 12, 12, 12, 2, 4};
    }

    @Override
    protected String[] getOrdenarNomes() {
        // Reuses the filter names, so getOrdenarCampos must stay aligned with them index by index.
        // Data sorts newest first, and Empenho sorts by id and then by number.
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        return new String[]{"E.DATA DESC", "E.ID_EMPENHO, E.NUMERO", "E.NUMERO", "E.ID_FICHA", "D.ID_DESPESA", "FD.ID_RECURSO", "F.NOME", "E.VALOR", "E.ID_COMPRA"};
    }

    @Override
    protected String[] getChavePrimaria() {
        return new String[]{"ID_REGEMPENHO"};
    }
    
    /**
     * Verifica se algum item do sub-empenho está pago
     */
    private boolean possuiPagamento() {
        // Totals the payments tied to liquidations of the selected ID_REGEMPENHO. Any non-zero
        // total counts as paid.
        String[] chaveSelecao = getChaveSelecao();
        
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n" +
                "INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                "WHERE L.ID_REGEMPENHO = " + chaveSelecao[0]
                ;
        
        System.out.println(((Object[])acesso.getMatrizPura(sql).get(0))[0]);
        
        double somaPagamento = Util.extrairDouble(((Object[])acesso.getMatrizPura(sql).get(0))[0]);

        return somaPagamento != 0;
    }
    
    @Override
    protected void antesRemover(String[] chaveSelecao) {
        // In a closed month this returns early, without deleting anything and without throwing.
        if(verificarMesEncerrado()) return;             //Verifica se está em mês encerrado

        //Excluir anulação do empenho
        if(possuiAnulacao(chaveSelecao)) {
            // Deletes the 'SOA' rows that share empenho id, number, organ and exercise with the
            // selected row. A failed statement throws RuntimeException carrying acesso's last
            // message.
            String sql = "DELETE FROM CONTABIL_EMPENHO A\n"
                    + "WHERE EXISTS (SELECT 1 FROM CONTABIL_EMPENHO E WHERE E.ID_EMPENHO = A.ID_EMPENHO AND E.NUMERO = A.NUMERO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.ID_REGEMPENHO = " + chaveSelecao[0] + ") AND A.TIPO_DESPESA = 'SOA' ";
            
            if(!acesso.executarSQLDireto(sql)) {
                throw new RuntimeException("Falha ao excluir anulacao do sub-empenho. " + acesso.getUltimaMensagem());
            }
        }
        
        //Excluir liquidações
        //Excluindo retenção de liquidação
        if(possuiLiquidacao()) {
            // Retentions of the same ID_REGEMPENHO are deleted before its liquidations, and each
            // failure throws with acesso's last message.
            String sql = "DELETE FROM CONTABIL_RETENCAO \n" +
                        "WHERE ID_REGEMPENHO = " + chaveSelecao[0];
        
            if(!acesso.executarSQLDireto(sql)) {
                throw new RuntimeException("Falha ao excluir liquidação: " + acesso.getUltimaMensagem());
            }

            String sqlLiquidacao = "DELETE FROM CONTABIL_LIQUIDACAO \n" +
                        "WHERE ID_REGEMPENHO = " + chaveSelecao[0];
        
            if(!acesso.executarSQLDireto(sqlLiquidacao)) {
                throw new RuntimeException("Falha ao excluir liquidação: " + acesso.getUltimaMensagem());
            }
        }
    }
    
    @Override
    protected boolean remover(String[] chaveSelecao) {
        //Verificar pagamentos
        if(possuiPagamento()) {
            JOptionPane.showMessageDialog(null, "Sub-empenho está pago!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        
        //Verificar se existe anulação
        return !possuiAnulacao(chaveSelecao);
    }

    @Override
    protected void aoFechar() {
        // Tells the caller that the screen has closed, when a callback was given.
        if (callback != null) {
            callback.acao();
        }
    }
}
