/*
 * Lists the annulment records of extra-budgetary payments for the organ, fiscal year and month
 * held in AccountingDialogs, on top of the ModeloAbstratoBusca search screen. The grid comes from
 * getGridSql filtered by condicoesSqlGrid, keeping only rows flagged ANULACAO = 'S' whose
 * commitment type is EME or SEE. Insert and edit first check that the accounting month is still
 * open, then replace the grid with an AnulacaoPagamentoExtra2 form whose callback brings the grid
 * back and reloads it. Deletion is allowed only in an open month, and antesRemover reverses the
 * record's accounting entry through Contabilizacao.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;

import contabil.AccountingDialogs;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import javax.swing.JOptionPane;

public class AnulacaoPagamentoExtra extends ModeloAbstratoBusca {

    // dados de entrada
    private Callback callback;
    private Acesso acesso;

    // dados temporarios
    private Contabilizacao.LanctoEscriturar lancto;

    public AnulacaoPagamentoExtra(Acesso acesso, Callback callback) {
        super(acesso, "Anulação Pagamento Extra-Orçamentário");
        this.acesso = acesso;
        this.callback = callback;

        // formatando o grid
        super.addExternalFilter(new FormatFilter());

        // carregar grid
        preencherGrid();
    }

    /**
     * Restringir anulações de pagamento de empenhos do tipo EME ou SEE
     */
    @Override
    protected String condicoesSqlGrid() {
        // The organ id is quoted as text, while year and month are joined in bare as numbers. The
        // month test keeps only payments dated in that month of the selected year: month 3 keeps
        // March only. Because these values are read from static AccountingDialogs state, each
        // reload uses whatever period is selected at that moment.
        return "P.ANULACAO = 'S' AND P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND P.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND EXTRACT(MONTH FROM P.DATA) = " + AccountingDialogs.PeriodKey.month
                + " AND (E.TIPO_DESPESA = 'EME' OR E.TIPO_DESPESA = 'SEE')";
    }

    /**
     * Shows the warning itself and returns true when Funcao reports the month closed for the
     * current organ, year and month, so callers only have to stop on true.
     */
    private boolean mesEncerrado() {
        if (Funcao.mesEncerradoContabil(acesso, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, AccountingDialogs.PeriodKey.month)) {
            JOptionPane.showMessageDialog(null, "Mês encerrado!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return true;
        }

        return false;
    }

    @Override
    protected void inserir() {
        if (mesEncerrado()) {
            return;
        }

        final AnulacaoPagamentoExtra atual = this;
        // A null key opens the form for a new annulment, while alterar passes the selected key so
        // the form edits that record.
        final AnulacaoPagamentoExtra2 tela = new AnulacaoPagamentoExtra2(acesso, null);
        // When the form finishes it removes itself, the grid is shown again and reloaded, so the
        // new record appears without reopening the screen.
        tela.setCallback(new Callback() {
            public void acao() {
                remove(tela);
                exibirGrid(true);
                preencherGrid();
            }
        });
        tela.setContainer(getMenu());

        // The grid is hidden before the form is added, so only the form shows in this panel until
        // the callback restores the grid.
        exibirGrid(false);
        add(tela);
        tela.setVisible(true);
        tela.requestFocus();
    }

    @Override
    protected void alterar() {
        if (mesEncerrado()) {
            return;
        }

        String[] chaveSelecao = getChaveSelecao();
        // getChaveSelecao gives null when no row is selected, and in that case nothing opens.
        if (chaveSelecao == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
        else {
            final AnulacaoPagamentoExtra atual = this;
            final AnulacaoPagamentoExtra2 tela = new AnulacaoPagamentoExtra2(acesso, chaveSelecao);
            tela.setCallback(new Callback() {
                public void acao() {
                    remove(tela);
                    exibirGrid(true);
                    preencherGrid();
                }
            });
            tela.setContainer(getMenu());

            exibirGrid(false);
            add(tela);
            tela.setVisible(true);
            tela.requestFocus();
        }
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_PAGAMENTO";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{
            "Id.", "Data", "Empenho", "N°", "Ficha", "Conta N°", "Documento", "Fornecedor", "Valor"
        };
    }

    @Override
    protected String getGridSql() {
        // With LEFT JOINs a payment without a supplier or account still appears with those columns
        // null. The condition on E.TIPO_DESPESA still drops payments with no commitment, because a
        // null type matches neither code. Supplier and account are also matched on organ, so the
        // same id in another organ is not joined.
        return "SELECT P.ID_PAGTO, P.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_EXTRA, C.NUMERO, P.DOCUMENTO, F.NOME, P.VALOR FROM CONTABIL_PAGAMENTO P\n" +
                "LEFT JOIN CONTABIL_EMPENHO E ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
                "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO";
    }

    @Override
    protected String[] getGridAgrupamento() {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        // Holds nine widths, one for each header in getGridColunas and in the same order.
        return new int[]{80, 110, 100, 85, 90, 120, 100, 400, 150};
    }

    @Override
    protected String[] getFiltrarNomes() {
        // The filter labels reuse the grid headers, so getFiltrarCampos and getFiltrarTipo must
        // keep the same nine positions.
        return getGridColunas();
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[]{
            "P.ID_PAGTO", "P.DATA", "E.ID_EMPENHO", "E.NUMERO", "E.ID_FICHA", "C.NUMERO", "P.DOCUMENTO", "F.NOME", "P.VALOR"
        };
    }

    @Override
    protected int[] getFiltrarTipo() {
        return new int[]{4, 91, 4, 4, 4, 12, 12, 12, 2};
    }

    @Override
    protected String[] getOrdenarNomes() {
        return new String[]{
            "Sequência de lançamento", "Data", "Empenho", "N°", "Ficha", "Conta N°", "Documento", "Fornecedor", "Valor"
        };
    }

    @Override
    protected String[] getOrdenarCampos() {
        // The Empenho option sorts by two fields, commitment id first and then its number.
        return new String[]{
            "P.ID_PAGTO", "P.DATA", "E.ID_EMPENHO, E.NUMERO", "E.NUMERO", "E.ID_FICHA", "C.NUMERO", "P.DOCUMENTO", "F.NOME", "P.VALOR"
        };
    }

    @Override
    protected String[] getChavePrimaria() {
        // ID_PAGTO is the only key field, so chave[0] in antesRemover is the payment id.
        return new String[]{"ID_PAGTO"};
    }

    private boolean hasAnulacao(String[] chave) {
        String select = "SELECT COUNT(*) AS QTDE FROM CONTABIL_PAGAMENTO PA\n"
                + "INNER JOIN CONTABIL_PAGAMENTO P ON PA.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "WHERE P.ID_PAGTO = " + chave[0] + " AND PA.ANULACAO = 'S'";

        return Util.extrairInteiro(((Object[]) acesso.getMatrizPura(select).get(0))[0]) != 0;
    }

    @Override
    protected boolean remover(String[] chave) {
        // Returns true to allow the deletion only in an open month. When the month is closed,
        // mesEncerrado has already shown the warning.
        if (!mesEncerrado()) {
            return true;
        }

        return false;
    }

    @Override
    protected void antesRemover(String[] chave) {
        // pegar data, item PCASP e outros dados do registro
        String select = "SELECT P.DATA, E.ID_EXTRA, P.VL_LIQUIDO, P.ID_CONTA, FH.ID_REGPLANO FROM CONTABIL_PAGAMENTO P\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_EXTRA FH ON E.ID_EXTRA = FH.ID_EXTRA AND E.TIPO_FICHA = FH.TIPO_FICHA"
                + " AND E.ID_EXERCICIO = FH.ID_EXERCICIO AND E.ID_ORGAO = FH.ID_ORGAO\n"
                + "WHERE ID_PAGTO = " + chave[0];
        // A fresh entry object is built on each call and kept in the lancto field.
        lancto = new Contabilizacao.LanctoEscriturar();
        // The INNER JOINs require the payment to have a commitment and an extra-budget ficha
        // matching on id, ficha type, year and organ. Only the first returned row is read.
        Object[] row = (Object[]) acesso.getMatrizPura(select).get(0);
        lancto.data = Util.parseSqlToBrDate(row[0]);
        lancto.id_ficha = Util.extrairInteiro(row[1]);
        lancto.valor = Util.extrairDouble(row[2]);
        lancto.tipo_evento = "PEA"; // pagamento extra anulado
        lancto.evento = "PGE"; // pagamento despesa extraorçamentária
        // The key string must parse as an integer, or Integer.parseInt throws before any reversal
        // is attempted.
        lancto.id_lancto = Integer.parseInt(chave[0]);
        lancto.id_orgao = AccountingDialogs.ConfigData.idOrgao;
        lancto.id_exercicio = AccountingDialogs.exercicio;
        lancto.id_conta = Util.extrairInteiro(row[3]); // conta bancária
        lancto.id_regplano = Util.extrairInteiro(row[4]); // (4) itPCASP da despesa

        // cancelar lançamento
        try {
            // The entry is reversed here, before the row is deleted, while its data can still be
            // read. A missing bank movement is only shown; any other failure is passed on, so the
            // row is not deleted while its entry stays.
            Contabilizacao.escriturarPagto_remover(acesso, lancto);
        }
        catch (Contabilizacao.MovimentoBancarioNaoEncontradoException e) {
            // A missing bank movement only raises an alert and is not rethrown, so the deletion
            // goes ahead.
            Util.mensagemAlerta("Movimento bancário não encontrado!");
        }
        catch (Contabilizacao.ContabilizacaoException e) {
            throw e;
        }
    }

    @Override
    protected void aoFechar() {
        // The callback is optional. When it is null, closing just ends the screen.
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Runs per grid cell. Column numbers are zero-based positions in getGridColunas, so 2 is
     * Empenho and 3 is N°.
     */
    private class FormatFilter extends EddyTableModel.ExternalFilter {
        @Override
        public Object filter(EddyTableModel model, Object valor, int linha, int coluna) {
            if (coluna == 2) {
                return Util.formatar("0000", Util.extrairInteiro(valor));
            }
            else if (coluna == 3) {
                // equals compares with the String "0", so "-" appears only when the cell holds
                // that string. A numeric zero goes on to the formatter.
                if (valor.equals("0")) {
                    return "-";
                }
                return Util.formatar("000", Util.extrairInteiro(valor));
            }
            // Every other column is returned unchanged.
            return valor;
        }
    }
}
