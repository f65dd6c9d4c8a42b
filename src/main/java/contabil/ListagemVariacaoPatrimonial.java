/*
 * Lists the patrimonial variation rows (CONTABIL_VARIACAO) for the configured ID_ORGAO, exercise
 * and month, through the generic search screen ModeloAbstratoBusca. The class supplies that base
 * with table, SQL, column, filter and sort definitions. Insert and edit replace the grid with a
 * VariacaoEdicao panel, and a callback puts the grid back and refills it. Insert, edit and delete
 * are all refused when Funcao.mesEncerradoContabil reports the month closed. Before a delete,
 * antesRemover also removes a matching ERA empenho tied to the variation.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import javax.swing.JOptionPane;

public class ListagemVariacaoPatrimonial extends ModeloAbstratoBusca {

    private Acesso acesso;
    private Callback callback;

    /**
     * The display filter is registered before preencherGrid, so the first fill already shows
     * formatted IDs. The callback is kept for aoFechar and may be null.
     */
    public ListagemVariacaoPatrimonial(Acesso acesso, final Callback callback) {
        super(acesso, "Variação Patrimonial");
        this.acesso = acesso;
        this.callback = callback;
        
        super.addExternalFilter(new EddyTableModel.ExternalFilter() {
            // Only column 0 is changed. Its value is parsed as an int and formatted with the
            // pattern "000"; non-numeric text makes Integer.parseInt throw NumberFormatException.
            public Object filter(EddyTableModel model, Object valor, int linha, int coluna) {
                if (coluna == 0) {
                    int numero = Integer.parseInt(valor.toString());
                    String formatado = Util.formatarDecimal("000", numero);
                    return formatado;
                } else {
                    return valor;
                }
            }
        });

        super.setExibirItensParcialmente(true);
        super.addSubmenu(new RelatorioVariacaoMenu(acesso));
        preencherGrid();

    }

    @Override
    protected String condicoesSqlGrid() {
        // Restricts the grid to one ID_ORGAO (quoted), one exercise, and the month of V.DATA equal
        // to PeriodKey.month. The exercise and month are inserted as bare numbers.
        String sql = "V.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND "
                + "V.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and "
                + "extract(month from V.DATA) = " + AccountingDialogs.PeriodKey.month;
        return sql;
    }

    /**
     * Shared by inserir and alterar. It warns the user and returns true when the month is closed,
     * checking through the Acesso connection.
     */
    private boolean verificarMesEncerrado() {
        if (Funcao.mesEncerradoContabil(acesso.getConexao(),
                AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, AccountingDialogs.PeriodKey.month)) {
            JOptionPane.showMessageDialog(null, "Mês encerrado!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return true;
        }
        return false;
    }

    @Override
    protected void inserir() {
        if (verificarMesEncerrado()) {
            return;
        }

        // The anonymous Callback needs a final reference to this listing so it can undo the swap
        // below.
        final ListagemVariacaoPatrimonial listagem = this;

        final VariacaoEdicao edicao = new VariacaoEdicao(acesso, null);
        // When the editor calls back, it is removed, the grid and default menu come back, and the
        // grid is reloaded so the new row appears.
        edicao.setCallback(new Callback() {
            public void acao() {
                listagem.remove(edicao);
                listagem.exibirGrid(true);
                listagem.exibirMenuPadrao(true);
                listagem.preencherGrid();
            }
        });
        // Swaps the grid for the editor inside this same component instead of opening a separate
        // window.
        this.exibirMenuPadrao(true);
        this.exibirGrid(false);
        this.add(edicao);
        edicao.setVisible(true);
        edicao.requestFocus();
    }

    @Override
    protected void alterar() {
        if (verificarMesEncerrado()) {
            return;
        }

        // The key comes from the selected row and follows getChavePrimaria, so it holds
        // ID_VARIACAO; it is null when nothing is selected.
        String[] chaveSelecao = getChaveSelecao();

        if (chaveSelecao == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }else{
        
            final ListagemVariacaoPatrimonial listagem = this;

            // Same swap as in inserir, but the editor gets the selected key instead of null.
            final VariacaoEdicao edicao = new VariacaoEdicao(acesso, chaveSelecao);
            edicao.setCallback(new Callback() {
                public void acao() {
                    listagem.remove(edicao);
                    listagem.exibirGrid(true);
                    listagem.exibirMenuPadrao(true);
                    listagem.preencherGrid();
                }
            });
            this.exibirMenuPadrao(true);
            this.exibirGrid(false);
            this.add(edicao);
            edicao.setVisible(true);
            edicao.requestFocus();
        }

    }

    @Override
    protected String getTabela() {
        return "CONTABIL_VARIACAO";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Id. variação", "Ficha", "Data", "Especificação", "Valor"};
    }

    @Override
    protected String getGridSql() {
        // The first five columns line up by index with getGridColunas and getGridColunasTamanho.
        // The LEFT JOIN keeps variations that have no matching CONTABIL_EVENTO, leaving E.NOME
        // null for them.
        return "SELECT V.ID_VARIACAO, V.ID_FICHA, V.DATA, E.NOME, V.VALOR, V.ID_FICHA, V.ID_EXERCICIO, V.ID_ORGAO, V.ID_VARIACAO\n"
                + "FROM CONTABIL_VARIACAO V\n"
                + "LEFT JOIN CONTABIL_EVENTO E ON E.ID_FICHA = V.ID_FICHA AND E.ID_EXERCICIO = V.ID_EXERCICIO\n";
    }

    protected String[] getCamposExtras() {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{50, 50, 150, 650, 120};
    }

    @Override
    protected String[] getFiltrarNomes() {
        // Parallel to getFiltrarCampos and getFiltrarTipo by index. All three need six entries in
        // the same order, and getOrdenarNomes reuses this list, so it must match getOrdenarCampos
        // too.
        return new String[]{"Id. variação", "Ficha de variação", "Data", "Descrição", "Valor", "Empenho Nº"};
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[]{"V.ID_VARIACAO", "V.ID_FICHA", "V.DATA", "E.NOME", "V.VALOR", "V.ID_EMPENHO"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        return new int[]{4, 4, 91, 12, 2, 4};
    }

    @Override
    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        // Only the first sort option is descending, which lists the newest variation IDs first.
        return new String[]{"V.ID_VARIACAO DESC", "V.ID_FICHA", "V.DATA", "E.NOME", "V.VALOR", "V.ID_EMPENHO"};
    }

    @Override
    protected String[] getChavePrimaria() {
        return new String[]{"ID_VARIACAO"};
    }

    @Override
    protected boolean remover(String[] chaves) {
        // Same closed-month check as verificarMesEncerrado, but run through getTransacao. It
        // returns false to block the delete instead of showing a JOptionPane.
        if (Funcao.mesEncerradoContabil(getTransacao(), AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, AccountingDialogs.PeriodKey.month)) {
            Util.mensagemAlerta("Mês encerrado!");
            return false;
        }
        return true;
    }

    @Override
    protected void aoFechar() {
        // The callback is optional; without one, closing the listing triggers nothing else.
        if (callback != null) {
            callback.acao();
        }
    }

    @Override
    protected void antesRemover(String[] chaves) {
        //Deleta o Empenho de anulação
        String strVar = "SELECT VALOR FROM CONTABIL_VARIACAO WHERE ID_VARIACAO = " + chaves[0];
        // Reads the value of the variation being deleted, so the linked empenho can be matched on
        // the same amount.
        EddyDataSource.Query qryTemp = acesso.newQuery(strVar);
        qryTemp.next();
        double dValor = qryTemp.getDouble(1);

        // Looks for at most one ERA empenho with NUMERO 0 that matches this variation's
        // ID_EMPENHO, ID_ORGAO and ANO (as ID_EXERCICIO) and has the same VALOR.
        String strSQL = "SELECT FIRST 1 A.ID_REGEMPENHO FROM CONTABIL_VARIACAO V\n"
                + "INNER JOIN CONTABIL_EMPENHO A ON A.ID_EMPENHO = V.ID_EMPENHO AND A.ID_ORGAO = V.ID_ORGAO AND A.ID_EXERCICIO = V.ANO AND A.TIPO_DESPESA = 'ERA'\n"
                + "WHERE A.NUMERO = 0 AND V.ID_VARIACAO = " + chaves[0] + " AND A.VALOR = " + dValor;

        EddyDataSource.Query qry = acesso.newQuery(strSQL);
        // When no such empenho exists nothing is deleted. A failed DELETE shows an error, but
        // antesRemover does not stop the variation's own removal.
        if (qry.next()) {
            String strDel = "DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = " + qry.getInt(1);

            if (!acesso.executarSQL(strDel)) {
                Util.erro("Falha ao remover anulação.", acesso.getUltimaMensagem());
            }
        }

    }
}
