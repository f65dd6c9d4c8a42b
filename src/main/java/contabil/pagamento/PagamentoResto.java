/*
 * Lists and maintains payments of rest commitments (types EMR or SER) that are not annulments, for
 * the organ, year and month selected in AccountingDialogs. A PagamentoSubmenu panel is added to
 * the search screen. Insert and edit open a PagamentoCadastro form of type "EMR" and hide both the
 * grid and the default menu until the form's callback restores and reloads them. Removal is
 * refused in a closed month, or when the same commitment has an annulment with a higher payment
 * id. antesRemover stores the entry data in the shared lancto field, and aposRemover reverses the
 * accounting entry from that field, so it relies on antesRemover having filled it for the same
 * key.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;

import contabil.AccountingDialogs;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class PagamentoResto extends ModeloAbstratoBusca {

    // dados de entrada
    private Callback callback;
    private Acesso acesso;

    // dados temporarios
    private Contabilizacao.LanctoEscriturar lancto;

    public PagamentoResto(Acesso acesso, Callback callback) {
        super(acesso, "Pagamento de Resto");
        this.acesso = acesso;
        this.callback = callback;

        // configurando submenu
        JPanel panel = new PagamentoSubmenu(acesso, this);
        // The submenu receives this screen, and it is made visible right after being added.
        super.addSubmenu(panel);
        panel.setVisible(true);

        // formatando o grid
        super.addExternalFilter(new FormatFilter());

        // carregar grid
        preencherGrid();
    }

    /**
     * Restringir pagamentos não anulados de empenhos do tipo EMR ou SER
     */
    @Override
    protected String condicoesSqlGrid() {
        // ANULACAO = 'N' leaves annulment rows out of this grid. This is the reverse of the
        // annulment screen, which keeps only 'S'.
        return "P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND P.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND EXTRACT(MONTH FROM P.DATA) = " + AccountingDialogs.PeriodKey.month
                + " AND (E.TIPO_DESPESA = 'EMR' OR E.TIPO_DESPESA = 'SER')"
                + " AND P.ANULACAO = 'N'";
    }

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

        // Both insert and edit pass "EMR" as the form's type, whichever of the two rest types the
        // row has.
        final PagamentoCadastro tela = new PagamentoCadastro(acesso, null, "EMR");
        tela.setCallback(new Callback() {
            public void acao() {
                remove(tela);
                exibirGrid(true);
                // The default menu is restored here because inserir and alterar hide it together
                // with the grid.
                exibirMenuPadrao(true);
                preencherGrid();
            }
        });
        tela.setContainer(getMenu());

        exibirMenuPadrao(false);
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
        if (chaveSelecao == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
        else {
            final PagamentoCadastro tela = new PagamentoCadastro(acesso, chaveSelecao, "EMR");
            tela.setCallback(new Callback() {
                public void acao() {
                    remove(tela);
                    exibirGrid(true);
                    exibirMenuPadrao(true);
                    preencherGrid();
                }
            });
            tela.setContainer(getMenu());

            exibirMenuPadrao(false);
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
            "Id.", "Data", "Empenho", "N°", "Ficha", "Conta N°", "Documento", "Fornecedor", "Valor bruto"
        };
    }

    @Override
    protected String getGridSql() {
        // The subquery sits inside an SQL block comment, so the database ignores it and the value
        // column is plain P.VALOR.
        return "SELECT P.ID_PAGTO, P.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_EXTRA, C.NUMERO, P.DOCUMENTO, F.NOME, P.VALOR /*+ "
                + "(SELECT coalesce(SUM(A.VL_LIQUIDO), 0.00) FROM CONTABIL_PAGAMENTO A\n"
                + "WHERE P.ID_REGEMPENHO = A.ID_REGEMPENHO AND A.ANULACAO = 'S')"
                + "*/ FROM CONTABIL_PAGAMENTO P\n"
                + "LEFT JOIN CONTABIL_EMPENHO E ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO";
    }

    @Override
    protected String[] getGridAgrupamento() {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{80, 110, 100, 85, 90, 90, 100, 400, 250};
    }

    @Override
    protected String[] getFiltrarNomes() {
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
        // The sort labels reuse the filter labels, which are the grid headers, so getOrdenarCampos
        // must keep the same nine positions.
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        return new String[]{
            "P.ID_PAGTO", "P.DATA", "E.ID_EMPENHO, E.NUMERO", "E.NUMERO", "E.ID_FICHA", "C.NUMERO", "P.DOCUMENTO", "F.NOME", "P.VALOR"
        };
    }

    @Override
    protected String[] getChavePrimaria() {
        return new String[]{"ID_PAGTO"};
    }

    private boolean hasAnulacao(String[] chave) {
        // Counts rows on the same commitment that are flagged as annulments and have a higher
        // ID_PAGTO than the selected payment. Example: payment 100 with annulments 90 and 105 on
        // its commitment counts only 105, giving 1, so the result is true.
        String select =
            "SELECT COUNT(*) AS QTDE FROM CONTABIL_PAGAMENTO PA\n"
            + "INNER JOIN CONTABIL_PAGAMENTO P ON PA.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
            + "WHERE P.ID_PAGTO = " + chave[0] + " AND PA.ANULACAO = 'S' and "
            + "PA.ID_PAGTO > " + chave[0];

        // COUNT(*) always returns one row, so get(0) is present, and any count above zero means
        // the payment has an annulment.
        return Util.extrairInteiro(((Object[]) acesso.getMatrizPura(select).get(0))[0]) != 0;
    }

    @Override
    protected boolean remover(String[] chave) {
        if (!mesEncerrado()) {
            // A later annulment blocks removal with a warning, and false keeps the row.
            if (hasAnulacao(chave)) {
                JOptionPane.showMessageDialog(this, "O pagamento selecionado possui anulação!", "Atenção",
                        JOptionPane.WARNING_MESSAGE);
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Determinar item do plano PCASP a partir da fato do dispêndio
     */
    private int getRegPlano(String fatodespesa) {
        // Builds the plan id from '3' followed by the first eight characters of the expense id,
        // restricted to level 6 rows. Example: expense "339030010" gives ID_PLANO '333903001'.
        String select =
    "SELECT P.ID_REGPLANO FROM CONTABIL_DESPESA D\n" +
    "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_PLANO = '3' || SUBSTRING(D.ID_DESPESA FROM 1 FOR 8)\n" +
    "WHERE P.NIVEL = 6 AND D.ID_DESPESA = " + Util.quotarStr(fatodespesa);

        try {
            EddyDataSource.Query q = acesso.newQuery(select);
            // Only the first matching row is used. When there is no match the result is -1.
            return q.next() ? q.getInt(1) : -1;
        }
        catch (Exception e) {
            // Checked query failures are wrapped, so the error reaches the caller unchecked.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void antesRemover(String[] chave) {
        // pegar data do pagto
        String select =
            "SELECT P.DATA, E.ID_FICHA, P.VL_LIQUIDO, D.ID_DESPESA, P.ID_CONTA, D.ID_REGPLANO FROM CONTABIL_PAGAMENTO P\n" +
            "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
            "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
            "WHERE ID_PAGTO = " + chave[0];
        lancto = new Contabilizacao.LanctoEscriturar();
        Object[] row = (Object[]) acesso.getMatrizPura(select).get(0);
        lancto.data = Util.parseSqlToBrDate(row[0]);
        lancto.id_ficha = Util.extrairInteiro(row[1]);
        lancto.valor = Util.extrairDouble(row[2]);
        // Event type and event are both "PGR" for a rest payment.
        lancto.tipo_evento = "PGR";
        lancto.evento = "PGR";
        lancto.id_lancto = Integer.parseInt(chave[0]);
        // pegar item PCASP
        if (AccountingDialogs.exercicio < 2013) {
            lancto.id_regplano = getRegPlano(Util.extrairStr(row[3])); // (3) da despesa
        }
        else {
            lancto.id_regplano = Util.extrairInteiro(row[5]); // (5) da despesa a partir de 2013
        }
        lancto.id_conta = Util.extrairInteiro(row[4]); // conta bancária
        lancto.id_orgao = AccountingDialogs.ConfigData.idOrgao;
        lancto.id_exercicio = AccountingDialogs.exercicio;
    }

    @Override
    protected void aposRemover(String[] chave) {
        // cancelar lançamento
        try {
            // Uses the lancto filled by antesRemover. If that step did not run, the field is null
            // or still holds an earlier record.
            Contabilizacao.escriturarPagto_remover(acesso, lancto);
        }
        catch (Exception e) {
            // A missing bank movement is only printed to the console. Any other failure is shown
            // through Util.erro. Neither is rethrown.
            if (e instanceof Contabilizacao.MovimentoBancarioNaoEncontradoException) {
                System.out.println("INFO: movimento bancário do pagamento não encontrado.");
            }
            else {
                Util.erro(e.getMessage(), e);
            }
        }
    }

    @Override
    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Applies the same cell formatting as the annulment screen: column 2 is Empenho and column 3
     * is N°.
     */
    private class FormatFilter extends EddyTableModel.ExternalFilter {
        @Override
        public Object filter(EddyTableModel model, Object valor, int linha, int coluna) {
            if (coluna == 2) {
                return Util.formatar("0000", Util.extrairInteiro(valor));
            }
            else if (coluna == 3) {
                // Only the String "0" becomes "-". Other values, including a numeric zero, go to
                // the "000" formatter.
                if (valor.equals("0")) {
                    return "-";
                }
                return Util.formatar("000", Util.extrairInteiro(valor));
            }
            return valor;
        }
    }
}
