/*
 * Shared listing of payments for the current órgão, exercise and month, limited to one group of
 * empenho types, which subclasses supply along with the ficha column, the event code and the edit
 * screen. Inserting and editing are blocked in a closed month; the grid is swapped for the screen
 * from criarTela and restored by its callback. Deletion refuses payments that a later annulment
 * follows, reads the row in antesRemover before it is gone, and undoes the posting in aposRemover.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;

import contabil.AccountingDialogs;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import javax.swing.JOptionPane;

/**
 * Pagamentos de um grupo de empenhos do órgão, exercício e mês. Incluir e alterar abrem o cadastro
 * do pagamento no lugar da listagem; excluir desfaz a contabilização e o movimento bancário.
 */
public abstract class PagamentoListagem extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;
    /**
     * Built in antesRemover and consumed in aposRemover, since the row no longer exists once it
     * has been removed.
     */
    private Contabilizacao.LanctoEscriturar lancto;
    private final String tiposDespesa;
    private final String campoFicha;
    private final String evento;
    /**
     * Held in a field because the callback created in abrir has to remove the same screen later.
     */
    private ModeloCadastro tela;

    /**
     * @param tiposDespesa os TIPO_DESPESA dos empenhos, já entre aspas e separados por vírgula
     * @param campoFicha a coluna do empenho mostrada como ficha
     * @param evento o evento da contabilização desfeita ao excluir
     */
    public PagamentoListagem(Acesso acesso, Callback callback, String titulo, String tiposDespesa, String campoFicha, String evento) {
        super(acesso, titulo);
        this.acesso = acesso;
        this.callback = callback;
        this.tiposDespesa = tiposDespesa;
        this.campoFicha = campoFicha;
        this.evento = evento;
    }

    /** O cadastro do pagamento da chave (null: inclusão), com o retorno dado e os saldos no menu. */
    protected abstract ModeloCadastro criarTela(String[] chave, Callback retorno);

    protected String condicoesSqlGrid() {
        // Only non-annulled payments dated in the selected month are listed.
        return "P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND P.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND EXTRACT(MONTH FROM P.DATA) = " + AccountingDialogs.PeriodKey.month
                + " AND E.TIPO_DESPESA IN (" + tiposDespesa + ") AND P.ANULACAO = 'N'";
    }

    private boolean mesEncerrado() {
        // Shows its own warning, so callers only need to stop when it returns true.
        if (Funcao.mesEncerradoContabil(acesso, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, AccountingDialogs.PeriodKey.month)) {
            JOptionPane.showMessageDialog(null, "Mês encerrado!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return true;
        }
        return false;
    }

    private void abrir(String[] chave) {
        // On return, the screen is removed, grid and menu come back, and the grid is refilled so
        // the new or edited payment appears.
        tela = criarTela(chave, new Callback() {
            public void acao() {
                remove(tela);
                exibirGrid(true);
                exibirMenuPadrao(true);
                preencherGrid();
            }
        });
        exibirMenuPadrao(false);
        exibirGrid(false);
        add(tela);
        tela.setVisible(true);
        tela.requestFocus();
    }

    protected void inserir() {
        if (!mesEncerrado()) {
            abrir(null);
        }
    }

    protected void alterar() {
        if (mesEncerrado()) {
            return;
        }
        if (getChaveSelecao() == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {
            abrir(getChaveSelecao());
        }
    }

    protected String getTabela() {
        return "CONTABIL_PAGAMENTO";
    }

    protected String[] getGridColunas() {
        return new String[]{"Id.", "Data", "Empenho", "N°", "Ficha", "Conta N°", "Documento", "Fornecedor", "Valor bruto", "Valor líquido"};
    }

    protected String getGridSql() {
        return "SELECT P.ID_PAGTO, P.DATA, E.ID_EMPENHO, E.NUMERO, " + campoFicha + ", C.NUMERO, P.DOCUMENTO, F.NOME, P.VALOR, P.VL_LIQUIDO FROM CONTABIL_PAGAMENTO P\n"
                + "LEFT JOIN CONTABIL_EMPENHO E ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO";
    }

    protected int[] getGridColunasTamanho() {
        // Widths, filter fields and filter types follow the same order and count as the ten grid
        // columns.
        return new int[]{80, 100, 90, 60, 70, 90, 100, 350, 110, 110};
    }

    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    protected String[] getFiltrarCampos() {
        return new String[]{"P.ID_PAGTO", "P.DATA", "E.ID_EMPENHO", "E.NUMERO", campoFicha, "C.NUMERO", "P.DOCUMENTO", "F.NOME", "P.VALOR", "P.VL_LIQUIDO"};
    }

    protected int[] getFiltrarTipo() {
        return new int[]{4, 91, 4, 4, 4, 12, 12, 12, 2, 2};
    }

    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    protected String[] getChavePrimaria() {
        return new String[]{"ID_PAGTO"};
    }

    /** Um pagamento com anulação posterior fica. */
    protected boolean remover(String[] chave) {
        if (mesEncerrado()) {
            return false;
        }
        // Counts annulment rows on the same empenho with a higher ID_PAGTO than the selected
        // payment; any such row blocks deletion.
        String sql = "SELECT COUNT(*) FROM CONTABIL_PAGAMENTO PA INNER JOIN CONTABIL_PAGAMENTO P ON PA.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "WHERE P.ID_PAGTO = " + Util.extrairInteiro(chave[0]) + " AND PA.ANULACAO = 'S' AND PA.ID_PAGTO > P.ID_PAGTO";
        if (Util.extrairInteiro(acesso.getMatrizPura(sql).get(0)[0]) != 0) {
            JOptionPane.showMessageDialog(this, "O pagamento selecionado possui anulação!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    protected void antesRemover(String[] chave) {
        // Only date, value and account are read; the lancto is tagged with this listing's event.
        Object[] linha = acesso.getMatrizPura("SELECT DATA, VALOR, ID_CONTA FROM CONTABIL_PAGAMENTO WHERE ID_PAGTO = " + Util.extrairInteiro(chave[0])).get(0);
        lancto = new Contabilizacao.LanctoEscriturar();
        lancto.id_lancto = Util.extrairInteiro(chave[0]);
        lancto.tipo_evento = evento;
        lancto.evento = evento;
        lancto.data = Util.parseSqlToBrDate(linha[0]);
        lancto.valor = Util.extrairDouble(linha[1]);
        lancto.id_conta = Util.extrairInteiro(linha[2]);
        lancto.id_orgao = AccountingDialogs.ConfigData.idOrgao;
        lancto.id_exercicio = AccountingDialogs.exercicio;
    }

    protected void aposRemover(String[] chave) {
        try {
            Contabilizacao.escriturarPagto_remover(acesso, lancto);
        } catch (Contabilizacao.MovimentoBancarioNaoEncontradoException e) {
            System.out.println("INFO: movimento bancário do pagamento não encontrado.");
        }
    }

    protected void aoFechar() {
        // Notifies whoever opened the listing, if anyone did.
        if (callback != null) {
            callback.acao();
        }
    }
}
