/*
 * Checks the monthly reconciliation of account 9 and the reports built on the same rows: the
 * cheques-in-transit dialog, RptConciliacao, and the bank bulletins by type and by account. Before
 * each test, dados() clears órgão RTES01 and inserts four movements and two compensation rows.
 * apagar() clears them again after the test. The shared numbers are 500 deposited in February,
 * then 1000 deposited and 300 plus 200 withdrawn in March, so the balance at the end of March is
 * 1000.
 */
package relatorio;

import static org.junit.Assert.assertEquals;

import contabil.AccountingDialogs;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import relatorio.RptConciliacaoBancoCompensado.Tabela;
import relatorio.RptConciliacaoBancoCompensado.TipoConciliacao;

import testsupport.BancoTeste;
import testsupport.LinhasTeste;

/** Conciliação de uma conta no mês como RptBoletimBanco a pede: saldo anterior, movimentos, cheques em trânsito e compensações. */
public class RptConciliacaoBancoCompensadoTest {

    /**
     * Every inserted row gets this órgão code, and every delete in apagar() filters on it.
     */
    private static final String ORGAO = "RTES01";

    /**
     * apagar() runs first so that rows left by an interrupted run do not collide with the fixed
     * ids. Cheque 124 gets a situação "1" compensation on 20 March, cheque 123 gets none, and a
     * chequeless row of 40 with situação "2" follows on 25 March.
     */
    @Before
    public void dados() throws Exception {
        AccountingDialogs.exercicio = 2026;
        AccountingDialogs.ConfigData.idOrgao = ORGAO;
        apagar();
        movimento(1, "2026-02-10", "D", "", 500);
        movimento(2, "2026-03-05", "D", "", 1000);
        movimento(3, "2026-03-06", "R", "123", 300);
        movimento(4, "2026-03-07", "R", "124", 200);
        compensado(1, "124", "2026-03-20", "1", 200);
        compensado(2, "", "2026-03-25", "2", 40);
    }

    /**
     * Also removes the conta and órgão rows that some tests insert.
     */
    @After
    public void apagar() throws Exception {
        LinhasTeste.executar("DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = ?", ORGAO);
        LinhasTeste.executar("DELETE FROM CONTABIL_COMPENSADO WHERE ID_ORGAO = ?", ORGAO);
        LinhasTeste.executar("DELETE FROM CONTABIL_CONTA WHERE ID_ORGAO = ?", ORGAO);
        LinhasTeste.executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", ORGAO);
    }

    /**
     * The id becomes ID_REGBANCO 984000 + id. documento is the cheque number: a compensation with
     * the same CHEQUE, such as 124, keeps the movement out of the pending lines. In the
     * assertions, D rows act as deposits and R rows as withdrawals.
     */
    private static void movimento(int id, String data, String especie, String documento, double valor) throws Exception {
        LinhasTeste.executar("INSERT INTO CONTABIL_MOVIMENTO_BANCO (ID_REGBANCO, ID_CONTA, ID_ORGAO, ID_EXERCICIO, DATA, ESPECIE, DOCUMENTO, VALOR) "
                + "VALUES (?, 9, ?, 2026, ?, ?, ?, ?)", 984000 + id, ORGAO, java.sql.Date.valueOf(data), especie, documento, valor);
    }

    /**
     * The id becomes ID_COMPENSADO 984000 + id. The row with an empty cheque shows up on its own
     * as an EntradaNaoConsideradaPeloBanco line.
     */
    private static void compensado(int id, String cheque, String data, String situacao, double valor) throws Exception {
        LinhasTeste.executar("INSERT INTO CONTABIL_COMPENSADO (ID_COMPENSADO, ID_CONTA, ID_ORGAO, ID_EXERCICIO, CHEQUE, DATA, SITUACAO, VALOR) "
                + "VALUES (?, 9, ?, 2026, ?, ?, ?, ?)", 984000 + id, ORGAO, cheque, java.sql.Date.valueOf(data), situacao, valor);
    }

    private static List<Tabela> conciliacao(int mes) {
        return new RptConciliacaoBancoCompensado(null, BancoTeste.acesso(), false, null, null, null, true, null, null, mes, 9, ORGAO, 2026, null, null,
                null).getRelatorio();
    }

    @Test
    public void movimentosChequeEmTransitoECompensacoesDoMes() {
        List<Tabela> linhas = conciliacao(3);
        List<String> tipos = new ArrayList<String>();
        // The first line carries the balance before the month, 500 from the February deposit. The
        // loop adds each Normal or SaldoConformeExtratoBancario line on top of it.
        double saldo = linhas.get(0).getAnterior();
        for (Tabela t : linhas) {
            tipos.add(t.getTipo() + " " + t.getDocumento());
            if (t.getTipo() == TipoConciliacao.Normal || t.getTipo() == TipoConciliacao.SaldoConformeExtratoBancario) {
                saldo += t.getDeposito() - t.getRetirada();
            }
        }
        // Movements come first in date order, then the pending outgoing cheque, then the bank
        // entry. Cheque 124 is missing from the pending part because of its compensation.
        assertEquals("[Normal , Normal 123, Normal 124, SaidaNaoConsideradaPeloBanco 123, EntradaNaoConsideradaPeloBanco ]", tipos.toString());
        assertEquals(500, linhas.get(0).getAnterior(), 0.001);
        // 500 + 1000 − 300 − 200 = 1000. The pending cheque and the 40 entry are left out of the
        // sum, so they must not be typed Normal.
        assertEquals(1000, saldo, 0.001);
        assertEquals(40, linhas.get(4).getDeposito(), 0.001);
        // Pins EntradaNaoConsideradaPeloBanco as the second declared constant (ordinal 1). Adding
        // or reordering constants before it breaks this test.
        assertEquals(2, TipoConciliacao.EntradaNaoConsideradaPeloBanco.ordinal() + 1);
    }

    @Test
    public void mesSemMovimentoTemSoOSaldoAnteriorEOChequeAindaEmTransito() {
        List<Tabela> janeiro = conciliacao(1);
        // January has no movement, yet the report returns one SemMovimentacao line rather than an
        // empty list.
        assertEquals(1, janeiro.size());
        assertEquals(TipoConciliacao.SemMovimentacao, janeiro.get(0).getTipo());
        // May has no movement either, but cheque 123 is still uncompensated. So the single line is
        // that cheque, and its anterior is the balance through April: 500 + 1000 − 300 − 200 =
        // 1000.
        List<Tabela> maio = conciliacao(5);
        assertEquals(1, maio.size());
        assertEquals(TipoConciliacao.SaidaNaoConsideradaPeloBanco, maio.get(0).getTipo());
        assertEquals(1000, maio.get(0).getAnterior(), 0.001);
    }

    /** Outros relatórios › Cheques em Trânsito: o diálogo conta as contas (COUNT, BIGINT no Firebird 3) e lista o cheque 123 de março. */
    @Test
    public void chequesEmTransitoDoDialogo() throws Exception {
        LinhasTeste.executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES (?, 'ORGAO CHEQUES TESTE')", ORGAO);
        LinhasTeste.executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, NOME, NUMERO, ATIVO) VALUES (9, ?, 'MOVIMENTO', '777-1', 'S')", ORGAO);
        contabil.ImprimirChequesTransitoDialog dialogo = new contabil.ImprimirChequesTransitoDialog(BancoTeste.acesso());
        // Picks index 2 in every combo that has 12 items, which the test comment treats as March.
        for (java.awt.Component c : componentes(dialogo)) {
            if (c instanceof javax.swing.JComboBox && ((javax.swing.JComboBox) c).getItemCount() == 12) {
                ((javax.swing.JComboBox) c).setSelectedIndex(2);
            }
        }
        for (java.awt.Component c : componentes(dialogo)) {
            if (c instanceof javax.swing.JButton && ((javax.swing.JButton) c).getText().contains("Visualizar")) {
                ((javax.swing.JButton) c).doClick();
            }
        }
        // The preview opened by the Visualizar click is read back as plain text.
        String texto = testsupport.TextoRelatorio.texto(testsupport.JanelasTeste.impressaoAberta());
        // DOCUMENTO:123 is the uncompensated March cheque and 777-1 is the conta number. The text
        // is passed as the failure message so that it shows up when the assertion fails.
        org.junit.Assert.assertTrue(texto, texto.contains("DOCUMENTO:123") && texto.contains("777-1"));
    }

    /**
     * Collects components depth first, each one before its descendants. Swing components are
     * Containers too, so the recursion reaches every nested level.
     */
    private static List<java.awt.Component> componentes(java.awt.Container janela) {
        List<java.awt.Component> lista = new ArrayList<java.awt.Component>();
        for (java.awt.Component c : janela.getComponents()) {
            lista.add(c);
            if (c instanceof java.awt.Container) {
                lista.addAll(componentes((java.awt.Container) c));
            }
        }
        return lista;
    }

    /** Conciliação (RptConciliacao): restituição em cheque de 2025 cancelada em junho de 2025 não está pendente em março de 2026. */
    @Test
    public void restituicaoDeExercicioAnteriorCanceladaNaoFicaPendente() throws Exception {
        LinhasTeste.executar("INSERT INTO CONTABIL_BANCO (ID_BANCO, NOME) VALUES ('984', 'BANCO CONCILIACAO')");
        LinhasTeste.executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, ID_BANCO, NOME, NUMERO) VALUES (9, ?, '984', 'MOVIMENTO', '777-1')", ORGAO);
        // Two 2025 restituições of 80 paid by cheque. Item 984001 is cancelled on 2025-06-10; item
        // 984002 is not cancelled.
        for (int i = 1; i <= 2; i++) {
            LinhasTeste.executar("INSERT INTO CONTABIL_RESTITUICAO (ID_RESTITUICAO, ID_CONTA, ID_ORGAO, ID_EXERCICIO, DATA) VALUES (?, 9, ?, 2025, DATE '2025-05-10')",
                    984000 + i, ORGAO);
            LinhasTeste.executar("INSERT INTO CONTABIL_RESTITUICAO_ITEM (ID_ITEM, ID_RESTITUICAO, ID_ORGAO, IS_CHEQUE, VALOR, DATA_CANCELAMENTO) VALUES (?, ?, ?, 'S', 80, ?)",
                    984000 + i, 984000 + i, ORGAO, i == 1 ? java.sql.Date.valueOf("2025-06-10") : null);
        }
        try {
            // In March 2026 only 984002 may be listed. The cancelled item must be dropped even
            // though it is older.
            List lista = new RptConciliacao(BancoTeste.acesso(), false, null, 3, 0, false, null).getSubRelatorio(9);
            assertEquals(1, lista.size());
            org.junit.Assert.assertTrue(((RptConciliacao.TabelaSub) lista.get(0)).getDescricao().contains("984002"));
        } finally {
            LinhasTeste.executar("DELETE FROM CONTABIL_RESTITUICAO WHERE ID_ORGAO = ?", ORGAO);
            LinhasTeste.executar("DELETE FROM CONTABIL_BANCO WHERE ID_BANCO = '984'");
        }
    }

    /** Boletim de bancos por tipo de conta num período: depósitos e retiradas de todos os dias do período. */
    @Test
    public void boletimPorTipoNoPeriodoSomaTodosOsDias() throws Exception {
        LinhasTeste.executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, NOME, NUMERO, CAIXA, TIPO_CONTA) VALUES (9, ?, 'MOVIMENTO', '777-1', 'N', 'M')", ORGAO);
        List lista = new relatorio.tesouraria.RptBoletimBancoTipo(null, BancoTeste.acesso(), false,
                "SELECT ID_CONTA, NOME, ID_BANCO, NOME, ID_RECURSO, NOME, NUMERO, TIPO_CONTA FROM CONTABIL_CONTA WHERE ID_ORGAO = '" + ORGAO + "'", "", false,
                "'2026-03-01'", "'2026-03-31'", 1, false, false, "", false).getRelatorio();
        relatorio.tesouraria.RptBoletimBancoTipo.Tabela linha = (relatorio.tesouraria.RptBoletimBancoTipo.Tabela) lista.get(0);
        // Anterior 500 is the February deposit. Deposits of 1000 and withdrawals of 300 + 200 =
        // 500 cover every day of March.
        assertEquals(500, linha.getAnterior(), 0.001);
        assertEquals(1000, linha.getDeposito(), 0.001);
        assertEquals(500, linha.getRetirada(), 0.001);
    }

    /** Boletim conciliado, agrupado por tipo ou não, num período de fevereiro a março: saldo antes do início e movimentos do período. */
    @Test
    public void boletimConciliadoNoPeriodoUsaAsDatas() throws Exception {
        LinhasTeste.executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, NOME, NUMERO, CAIXA, TIPO_CONTA) VALUES (9, ?, 'MOVIMENTO', '777-1', 'N', 'M')", ORGAO);
        String sql = "SELECT NUMERO, NOME, ID_BANCO, NOME, ID_RECURSO, NOME, NUMERO, TIPO_CONTA FROM CONTABIL_CONTA WHERE ID_ORGAO = '" + ORGAO + "'";
        // The period runs from 15 February to 6 March. The 500 of 10 February falls before it, the
        // 1000 of 5 March and the 300 of 6 March fall inside, and the 200 of 7 March falls
        // outside, so the end date counts as inclusive.
        relatorio.tesouraria.RptBoletimBancoTipo.Tabela tipo = (relatorio.tesouraria.RptBoletimBancoTipo.Tabela) new relatorio.tesouraria.RptBoletimBancoTipo(null,
                BancoTeste.acesso(), false, sql, "", false, "'2026-02-15'", "'2026-03-06'", 1, false, true, "", false).getRelatorio().get(0);
        relatorio.tesouraria.RptBoletimBanco.Tabela conta = (relatorio.tesouraria.RptBoletimBanco.Tabela) new relatorio.tesouraria.RptBoletimBanco(null,
                BancoTeste.acesso(), false, sql, "", false, "'2026-02-15'", "'2026-03-06'", 1, false, true, "", false, "").getRelatorio().get(0);
        // Both reports must give the same figures. The values are compared through
        // Double.toString, so the expected text reads 500.0, not 500.
        assertEquals("500.0 1000.0 300.0", tipo.getAnterior() + " " + tipo.getDeposito() + " " + tipo.getRetirada());
        assertEquals("500.0 1000.0 300.0", conta.getAnterior() + " " + conta.getDeposito() + " " + conta.getRetirada());
    }

    /** Saldo contábil da conciliação (RptConciliacao): débitos menos créditos até o mês. */
    @Test
    public void saldoContabilDaConciliacaoDescontaOsCreditos() {
        // D rows 500 + 1000 minus R rows 300 + 200 gives 1000 through March.
        assertEquals(1000, new RptConciliacao(BancoTeste.acesso(), 3).getSaldoConta(9), 0.001);
    }
}
