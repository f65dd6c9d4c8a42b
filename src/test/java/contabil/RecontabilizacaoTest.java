/*
 * Runs the recontabilização window on a fixture of plan accounts, events and diário rows for a
 * dedicated órgão and exercício, then checks the diário and razão with SQL. preparar switches the
 * AccountingDialogs globals to that órgão and restaurar puts them back. limpar deletes from every
 * table a run may write to, both before and after each test. Each test may add a
 * CONTABIL_PARAMETRO row with MES_FECHADO, inserts the source rows for one kind of posting, calls
 * recontabilizar with a combo index, and then checks the returned message and the postings.
 * Balances are computed as debits less credits summed up to a month.
 */
package contabil;

import static org.junit.Assert.assertEquals;

import componente.Acesso;

import java.awt.Component;
import java.awt.Container;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.JanelasTeste;

/** Recontabilização of the closing months through its window, and a month that is not closed refused. */
public class RecontabilizacaoTest {

    private static final String ORGAO = "987031";
    private static final int EXERCICIO = 2091;
    /**
     * These are plan account ids. limpar deletes the range CAIXA to ENCERRAMENTO, so any new
     * account must stay inside it.
     */
    private static final int CAIXA = 98703101, RECEITA = 98703102, RESULTADO = 98703103, ENCERRAMENTO = 98703104;

    private Acesso acesso;
    private String orgaoAnterior;
    private int exercicioAnterior;

    @Before
    public void preparar() throws Exception {
        acesso = BancoTeste.acesso();
        orgaoAnterior = AccountingDialogs.ConfigData.idOrgao;
        exercicioAnterior = AccountingDialogs.exercicio;
        AccountingDialogs.ConfigData.idOrgao = ORGAO;
        AccountingDialogs.exercicio = EXERCICIO;
        // Running limpar first means rows left by an earlier failed run cannot break this one.
        limpar();
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_EXERCICIO, ID_PLANO, NOME) VALUES (?, ?, ?, ?)",
                CAIXA, EXERCICIO, "111110000", "CAIXA");
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_EXERCICIO, ID_PLANO, NOME) VALUES (?, ?, ?, ?)",
                RECEITA, EXERCICIO, "411120200", "RECEITA");
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_EXERCICIO, ID_PLANO, NOME) VALUES (?, ?, ?, ?)",
                RESULTADO, EXERCICIO, "242000000", "RESULTADO");
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_EXERCICIO, ID_PLANO, NOME) VALUES (?, ?, ?, ?)",
                ENCERRAMENTO, EXERCICIO, "299000000", "ENCERRAMENTO");
        // RSP and M14 share ID_EVENTO 987031 and differ by TIPO_EVENTO. Their items give only a
        // debit account: RESULTADO for RSP and ENCERRAMENTO for M14.
        executar("INSERT INTO CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, ID_EXERCICIO) VALUES (?, 'RSP', ?)", 987031, EXERCICIO);
        executar("INSERT INTO CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, ID_EXERCICIO) VALUES (?, 'M14', ?)", 987031, EXERCICIO);
        executar("INSERT INTO CONTABIL_EVENTO_ITEM (ID_ITEM, ID_EVENTO, TIPO_EVENTO, ID_DEBITO) VALUES (?, ?, 'RSP', ?)", 98703101, 987031, RESULTADO);
        executar("INSERT INTO CONTABIL_EVENTO_ITEM (ID_ITEM, ID_EVENTO, TIPO_EVENTO, ID_DEBITO) VALUES (?, ?, 'M14', ?)", 98703102, 987031, ENCERRAMENTO);
        // a revenue of March, and an old closing row that the recontabilização replaces
        executar("INSERT INTO CONTABIL_DIARIO (ID_LANCTO, TIPO, MES, ID_DEVEDORA, ID_CREDORA, VALOR, ID_ORGAO, ID_EXERCICIO) VALUES (1, 'REO', 3, ?, ?, 100, ?, ?)",
                CAIXA, RECEITA, ORGAO, EXERCICIO);
        // If this XXX row of 55 in month 13 survived, CAIXA's month-13 balance would be 155
        // instead of 100.
        executar("INSERT INTO CONTABIL_DIARIO (ID_LANCTO, TIPO, MES, ID_DEVEDORA, ID_CREDORA, VALOR, ID_ORGAO, ID_EXERCICIO) VALUES (2, 'XXX', 13, ?, ?, 55, ?, ?)",
                CAIXA, RECEITA, ORGAO, EXERCICIO);
    }

    @After
    public void restaurar() throws Exception {
        // Undoes preparar: the rows are removed first, then the changed globals are restored.
        limpar();
        AccountingDialogs.ConfigData.idOrgao = orgaoAnterior;
        AccountingDialogs.exercicio = exercicioAnterior;
    }

    private void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_RAZAO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_ABERTURA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_PARAMETRO WHERE ID_ORGAO = ?", ORGAO);
        // These item ids cover every test, from 98703101 to 98703105, including the ADU and ADD
        // items.
        executar("DELETE FROM CONTABIL_EVENTO_ITEM WHERE ID_ITEM IN (98703101, 98703102, 98703103, 98703104, 98703105)");
        executar("DELETE FROM CONTABIL_EVENTO WHERE ID_EVENTO = 987031");
        executar("DELETE FROM CONTABIL_ADIANTAMENTO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_PAGAMENTO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_LANCTO_RECEITA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA BETWEEN 98703101 AND 98703103");
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO BETWEEN ? AND ?", CAIXA, ENCERRAMENTO);
    }

    private void executar(String sql, Object... valores) throws Exception {
        // Runs on the shared connection of acesso and does not commit anything itself.
        PreparedStatement ps = acesso.getConexao().prepareStatement(sql);
        for (int i = 0; i < valores.length; i++) {
            ps.setObject(i + 1, valores[i]);
        }
        ps.executeUpdate();
        ps.close();
    }

    private double consultar(String sql, Object... valores) throws Exception {
        PreparedStatement ps = acesso.getConexao().prepareStatement(sql);
        for (int i = 0; i < valores.length; i++) {
            ps.setObject(i + 1, valores[i]);
        }
        ResultSet rs = ps.executeQuery();
        rs.next();
        double valor = rs.getDouble(1);
        ps.close();
        return valor;
    }

    /** Debits less credits of the account up to the month. */
    private double saldo(int conta, int mes) throws Exception {
        // COALESCE turns an account with no rows into 0. For example, after the March revenue
        // CAIXA gives 100 - 0 = 100 and RECEITA gives 0 - 100 = -100.
        return consultar("SELECT COALESCE(SUM(CASE WHEN ID_DEVEDORA = ? THEN VALOR ELSE 0 END), 0) - COALESCE(SUM(CASE WHEN ID_CREDORA = ? THEN VALOR ELSE 0 END), 0) "
                + "FROM CONTABIL_DIARIO WHERE ID_ORGAO = ? AND ID_EXERCICIO = ? AND MES <= ?", conta, conta, ORGAO, EXERCICIO, mes);
    }

    private static <T extends Component> T achar(Container painel, Class<T> tipo, String texto) {
        for (Component c : painel.getComponents()) {
            // When texto is given, the match is cast to AbstractButton. With a null texto, the
            // first component of the type is returned, which is how the month combo is found.
            if (tipo.isInstance(c) && (texto == null || texto.equals(((AbstractButton) c).getText()))) {
                return tipo.cast(c);
            }
            if (c instanceof Container) {
                T achado = achar((Container) c, tipo, texto);
                if (achado != null) {
                    return achado;
                }
            }
        }
        return null;
    }

    @Test
    public void encerramentoRecontabilizadoPelaJanela() throws Exception {
        // Index 12 is run without any CONTABIL_PARAMETRO row and is expected to succeed, unlike
        // index 2 in mesNaoEncerradoRecusado.
        assertEquals("Recontabilização concluída!", recontabilizar(12));
        // The old XXX row of month 13 must be gone after the run.
        assertEquals(0, consultar("SELECT COUNT(*) FROM CONTABIL_DIARIO WHERE ID_ORGAO = ? AND TIPO = 'XXX'", ORGAO), 0);
        // month 13 closes the revenue into the result; month 14 leaves no balance at all
        assertEquals(-100, consultar("SELECT SUM(VALOR) FROM CONTABIL_DIARIO WHERE ID_ORGAO = ? AND MES = 13 AND TIPO = 'RSP' AND ID_CREDORA = ?", ORGAO, RECEITA), 0.001);
        // RECEITA was credited 100 in March, and the RSP row credits it -100 in month 13, so its
        // balance is -100 - (-100) = 0. RESULTADO, debited -100, ends at -100, and CAIXA keeps its
        // 100.
        assertEquals(0, saldo(RECEITA, 13), 0.001);
        assertEquals(-100, saldo(RESULTADO, 13), 0.001);
        assertEquals(100, saldo(CAIXA, 13), 0.001);
        for (int conta : new int[] { CAIXA, RECEITA, RESULTADO, ENCERRAMENTO }) {
            // After the M14 rows, every account, ENCERRAMENTO included, must be back to zero.
            assertEquals(0, saldo(conta, 14), 0.001);
            // the razão of the re-posted months holds what their diário holds
            for (int mes = 12; mes <= 14; mes++) {
                // For each of months 12 to 14, the cumulative VL_DEBITO - VL_CREDITO in the razão
                // must equal the diário balance up to that month.
                assertEquals(saldo(conta, mes), consultar("SELECT COALESCE(SUM(VL_DEBITO - VL_CREDITO), 0) FROM CONTABIL_RAZAO WHERE ID_REGPLANO = ? "
                        + "AND ID_ORGAO = ? AND ID_EXERCICIO = ? AND MES <= ?", conta, ORGAO, EXERCICIO, mes), 0.001);
            }
        }
    }

    /** January's re-posting posts the opening (ABE, diário month 1) into month 0 of the razão, where its readers look for it. */
    @Test
    public void aberturaNoMesZeroDoRazao() throws Exception {
        // MES_FECHADO 1 lets index 0 run. Without a parameter row, index 2 is refused.
        executar("INSERT INTO CONTABIL_PARAMETRO (ID_ORGAO, ID_EXERCICIO, MES_FECHADO) VALUES (?, ?, 1)", ORGAO, EXERCICIO);
        executar("INSERT INTO CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, ID_EXERCICIO) VALUES (?, 'ABE', ?)", 987031, EXERCICIO);
        executar("INSERT INTO CONTABIL_EVENTO_ITEM (ID_ITEM, ID_EVENTO, TIPO_EVENTO, ID_CREDITO) VALUES (?, ?, 'ABE', ?)", 98703103, 987031, RESULTADO);
        // A single debit ('D') opening of 40 on CAIXA; the ABE event item credits RESULTADO.
        executar("INSERT INTO CONTABIL_ABERTURA (ID_ABERTURA, TIPO_ABERTURA, ID_ORGAO, ID_EXERCICIO, ID_REGPLANO, ESPECIE, VALOR) VALUES (1, 'ABE', ?, ?, ?, 'D', 40)",
                ORGAO, EXERCICIO, CAIXA);
        assertEquals("Recontabilização concluída!", recontabilizar(0));
        // The razão holds the 40 in month 0, while the diário row stays in month 1.
        assertEquals(40, consultar("SELECT SUM(VL_DEBITO) FROM CONTABIL_RAZAO WHERE MES = 0 AND ID_REGPLANO = ? AND ID_ORGAO = ?", CAIXA, ORGAO), 0.001);
        assertEquals(40, consultar("SELECT SUM(VALOR) FROM CONTABIL_DIARIO WHERE TIPO = 'ABE' AND MES = 1 AND ID_DEVEDORA = ? AND ID_ORGAO = ?", CAIXA, ORGAO), 0.001);
    }

    /** A revenue of the month is posted again from its lançamento, to the plan account of its receita's code and the recurso of its ficha's aplicação. */
    @Test
    public void receitaDoMesRecontabilizada() throws Exception {
        // MES_FECHADO 4 lets index 2 run over the lançamento dated 2091-03-15.
        executar("INSERT INTO CONTABIL_PARAMETRO (ID_ORGAO, ID_EXERCICIO, MES_FECHADO) VALUES (?, ?, 4)", ORGAO, EXERCICIO);
        // NIVEL 6 is set on RECEITA. Its plan code 411120200 carries the receita code 11120200
        // after its first digit.
        executar("UPDATE CONTABIL_PLANO_CONTA SET NIVEL = 6 WHERE ID_REGPLANO = ?", RECEITA);
        executar("INSERT INTO CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, ID_EXERCICIO) VALUES (987031, 'REO', ?)", EXERCICIO);
        executar("INSERT INTO CONTABIL_EVENTO_ITEM (ID_ITEM, ID_EVENTO, TIPO_EVENTO, ID_DEBITO) VALUES (98703104, 987031, 'REO', ?)", CAIXA);
        // A three-level receita tree linked by ID_PARENTE: 11000000, then 11120000, then 11120200.
        // Ficha 1 uses the last one with aplicação 01100000.
        executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_EXERCICIO) VALUES (98703101, '11000000', ?)", EXERCICIO);
        executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_PARENTE, ID_RECEITA, ID_EXERCICIO) VALUES (98703102, 98703101, '11120000', ?)", EXERCICIO);
        executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_PARENTE, ID_RECEITA, ID_EXERCICIO) VALUES (98703103, 98703102, '11120200', ?)", EXERCICIO);
        executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_REGRECEITA, ID_APLICACAO) VALUES (1, ?, ?, 98703103, '01100000')", ORGAO, EXERCICIO);
        executar("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_ORGAO, ID_EXERCICIO, ID_FICHA, ID_CONTA, DATA, VALOR) VALUES ('REO', 5, ?, ?, 1, 1, '2091-03-15', 250)",
                ORGAO, EXERCICIO);
        assertEquals("Recontabilização concluída!", recontabilizar(2));
        // The expected posting is 250 debited to CAIXA, taken from the REO item, and credited to
        // RECEITA, with recurso 01000000.
        assertEquals(250, consultar("SELECT SUM(VALOR) FROM CONTABIL_DIARIO WHERE ID_ORGAO = ? AND TIPO = 'REO' AND ID_LANCTO = 5 AND ID_DEVEDORA = ? AND ID_CREDORA = ? "
                + "AND ID_RECURSO = '01000000'", ORGAO, CAIXA, RECEITA), 0.001);
    }

    /** The baixa of an advance with an annulled payment (stored negative) posts what stayed paid as used (ADU) and the rest as returned (ADD). */
    @Test
    public void baixaDeAdiantamentoComDevolucao() throws Exception {
        executar("INSERT INTO CONTABIL_PARAMETRO (ID_ORGAO, ID_EXERCICIO, MES_FECHADO) VALUES (?, ?, 4)", ORGAO, EXERCICIO);
        // ADU credits RECEITA and ADD credits CAIXA, and both debit RESULTADO, so the two parts
        // can be told apart by their credit account.
        for (Object[] evento : new Object[][] { { 98703104, "ADU", RECEITA }, { 98703105, "ADD", CAIXA } }) {
            executar("INSERT INTO CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, ID_EXERCICIO) VALUES (987031, ?, ?)", evento[1], EXERCICIO);
            executar("INSERT INTO CONTABIL_EVENTO_ITEM (ID_ITEM, ID_EVENTO, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) VALUES (?, 987031, ?, ?, ?)",
                    evento[0], evento[1], RESULTADO, evento[2]);
        }
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_APLICACAO) VALUES (5, ?, ?, '01100000')", ORGAO, EXERCICIO);
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, ID_ORGAO, ID_EXERCICIO, ID_FICHA, TIPO_DESPESA, ADIANTAMENTO, DATA, VALOR) "
                + "VALUES (98703101, 1, ?, ?, 5, 'EMO', 'S', '2091-02-20', 300)", ORGAO, EXERCICIO);
        // A payment of 300 on 2091-03-05 is followed by an annulment stored as -40. The advance of
        // 300 runs from 2091-03-02 to 2091-03-25.
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, DATA, VALOR, ANULACAO) VALUES (98703101, 98703101, ?, ?, '2091-03-05', 300, 'N')",
                ORGAO, EXERCICIO);
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, DATA, VALOR, ANULACAO) VALUES (98703102, 98703101, ?, ?, '2091-03-20', -40, 'S')",
                ORGAO, EXERCICIO);
        executar("INSERT INTO CONTABIL_ADIANTAMENTO (ID_ADIANTAMENTO, ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, DATA, DT_TERMINO, VALOR) VALUES (1, 98703101, ?, ?, '2091-03-02', '2091-03-25', 300)",
                ORGAO, EXERCICIO);
        assertEquals("Recontabilização concluída!", recontabilizar(2));
        // 300 + (-40) = 260 stayed paid and is posted as ADU. The remaining 300 - 260 = 40 is
        // posted as ADD.
        assertEquals(260, consultar("SELECT SUM(VALOR) FROM CONTABIL_DIARIO WHERE ID_ORGAO = ? AND TIPO = 'ADU' AND ID_CREDORA = ?", ORGAO, RECEITA), 0.001);
        assertEquals(40, consultar("SELECT SUM(VALOR) FROM CONTABIL_DIARIO WHERE ID_ORGAO = ? AND TIPO = 'ADD' AND ID_CREDORA = ?", ORGAO, CAIXA), 0.001);
    }

    @Test
    public void mesNaoEncerradoRecusado() throws Exception {
        // There is no CONTABIL_PARAMETRO row, so the month at index 2 is not closed and the window
        // refuses it.
        assertEquals("O mês selecionado não está encerrado e não pode ser recontabilizado!", recontabilizar(2));
        // CAIXA still holds 100 up to month 12, so the refusal changed nothing up to that month.
        assertEquals(100, saldo(CAIXA, 12), 0.001);
    }

    /** Runs the window's OK on the combo's month and returns its first message; a later one (the run's end) is closed. */
    private String recontabilizar(int indiceMes) throws Exception {
        // A new window is built for each call and disposed at the end, so each run starts from a
        // fresh window.
        final JanelaRecontabilizacao janela = new JanelaRecontabilizacao(acesso);
        achar(janela.getContentPane(), JComboBox.class, null).setSelectedIndex(indiceMes);
        // mensagemDe runs the OK click and returns the text of the first message shown.
        String mensagem = JanelasTeste.mensagemDe(() -> achar(janela.getContentPane(), AbstractButton.class, "F6 - Ok").doClick());
        // A refusal is followed by a second message, which is asserted here and is also consumed
        // by doing so.
        if (mensagem.startsWith("O mês")) {
            assertEquals("Recontabilização concluída com erro(s). Verifique o log.", JanelasTeste.mensagemDe(() -> { }));
        }
        // Waits at most 50 × 100 ms = 5 s for the run to finish before disposing the window.
        for (int espera = 0; espera < 50 && janela.isExecutando(); espera++) {
            Thread.sleep(100);
        }
        janela.dispose();
        return mensagem;
    }
}
