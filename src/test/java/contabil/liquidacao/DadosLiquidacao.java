/*
 * Shared fixture for the liquidation and payment tests. iniciar sets the session statics, disposes
 * open dialogs, starts once a Swing timer that records and closes option panes, then deletes the
 * LIQPAG rows and reseeds event 9901 and supplier 77. terminar stops the timer. The builders
 * empenho, liquidacao, ficha and conta insert rows. sql, valor and numero open a new connection
 * for each call. abrir, fechou, clicar and campo let a test drive screens from its own thread.
 * iniciar has to run before the others, and terminar belongs in @After.
 */
package contabil.liquidacao;

import componente.Acesso;

import contabil.AccountingDialogs;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import testsupport.BancoTeste;

/**
 * Dados dos testes de liquidação e pagamento, todos no órgão LIQPAG (apagados antes de cada teste),
 * e a sessão no exercício e mês de hoje. As mensagens (JOptionPane) são fechadas sozinhas e
 * guardadas em mensagens.
 */
public class DadosLiquidacao {

    /**
     * Every row the helpers create carries this órgão, and iniciar deletes by it.
     */
    public static final String ORGAO = "LIQPAG";
    /**
     * The current year, read once when the class loads.
     */
    public static final int ANO = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * Cleared by iniciar, appended to on the Swing thread by the timer, and read by the tests on
     * their own thread.
     */
    public static final List<String> mensagens = new ArrayList<String>();
    /**
     * Null while no timer runs. iniciar creates one only when it is null, so repeated calls do not
     * start a second timer.
     */
    private static Timer fechador;

    public static Acesso iniciar() throws Exception {
        AccountingDialogs.exercicio = ANO;
        AccountingDialogs.ConfigData.idOrgao = ORGAO;
        AccountingDialogs.PeriodKey.year = ANO;
        // Calendar.MONTH counts from zero, so 1 is added. A MONTH of 2 gives session month 3,
        // March.
        AccountingDialogs.PeriodKey.month = (byte) (Calendar.getInstance().get(Calendar.MONTH) + 1);
        AccountingDialogs.RefData.login = "TESTE";
        mensagens.clear();
        // Disposes dialogs left open by an earlier test before the data is reset.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog) {
                    w.dispose();
                }
            }
        });
        if (fechador == null) {
            SwingUtilities.invokeAndWait(() -> {
                // Every 100 ms, each showing dialog whose first content component is an option
                // pane has its message recorded and is disposed, without setting an answer.
                fechador = new Timer(100, e -> {
                    for (Window w : Window.getWindows()) {
                        if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
                                && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                            mensagens.add(String.valueOf(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage()));
                            w.dispose();
                        }
                    }
                });
                fechador.start();
            });
        }
        Acesso acesso = BancoTeste.acesso();
        // Rows of these tables are deleted by órgão. Events, bank 990 and the IRRF table, which
        // the deletes below remove by id or year, are handled there.
        for (String tabela : new String[]{"CONTABIL_LIQUIDACAO", "CONTABIL_PAGAMENTO", "CONTABIL_RETENCAO", "CONTABIL_MOVIMENTO_BANCO", "CONTABIL_DIARIO",
            "CONTABIL_EMPENHO", "FORNECEDOR", "CONTABIL_CONTA", "CONTABIL_CAIXA", "CONTABIL_FICHA_EXTRA", "CONTABIL_ORDEM_PAGTO", "CONTABIL_ORDEM_ITEM", "CONTABIL_LANCTO_RECEITA", "CONTABIL_FICHA_RECEITA", "CONTABIL_FICHA_DESPESA", "CONTABIL_PARAMETRO", "CONTABIL_TRANSF_BANCARIA"}) {
            sql(acesso, "DELETE FROM " + tabela + " WHERE ID_ORGAO = '" + ORGAO + "'");
        }
        sql(acesso, "DELETE FROM CONTABIL_EVENTO_ITEM WHERE ID_EVENTO = 9901 OR ID_ITEM BETWEEN 990001 AND 990007",
                "DELETE FROM CONTABIL_EVENTO WHERE ID_EVENTO = 9901",
                "DELETE FROM CONTABIL_BANCO WHERE ID_BANCO = '990'",
                "DELETE FROM CONTABIL_TABELA_IRRF WHERE ID_EXERCICIO = " + ANO);
        // Event 9901 gets one item for each type, numbered 990001 plus its index, and each item
        // debits 11 and credits 12. PGO, at index 3, gets item 990004.
        String[] tipos = {"LEO", "LOA", "LRP", "PGO", "PGR", "PGE", "REO"};
        for (int i = 0; i < tipos.length; i++) {
            sql(acesso, "INSERT INTO CONTABIL_EVENTO (ID_EVENTO, ID_EXERCICIO, TIPO_EVENTO, NOME) VALUES (9901, " + ANO + ", '" + tipos[i] + "', 'TESTE')",
                    "INSERT INTO CONTABIL_EVENTO_ITEM (ID_EVENTO, ID_ITEM, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) VALUES (9901, " + (990001 + i) + ", '" + tipos[i] + "', 11, 12)");
        }
        // Supplier 77 starts with a name only and no bank data.
        sql(acesso, "INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (77, '" + ORGAO + "', 'FORNECEDOR TESTE')");
        return acesso;
    }

    /** Para de fechar as mensagens (as dos testes de outras telas ficam com eles). */
    public static void terminar() throws Exception {
        if (fechador != null) {
            // The timer is stopped on the Swing thread, and the field is cleared so the next
            // iniciar starts a new one.
            SwingUtilities.invokeAndWait(fechador::stop);
            fechador = null;
        }
    }

    /** Um empenho do fornecedor 77, com a data de hoje. */
    public static void empenho(Acesso acesso, int idRegEmpenho, int idEmpenho, String tipo, int exercicio, double valor) throws Exception {
        // The empenho has number '0', ficha 5, extra 5 and tipo ficha 'E'. Its exercício comes
        // from the caller, for example ANO - 1 for restos a pagar, while its órgão is always
        // LIQPAG.
        sql(acesso, "INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, VALOR, DATA, VENCIMENTO, "
                + "ID_FORNECEDOR, ID_FICHA, ID_EXTRA, TIPO_FICHA, HISTORICO) VALUES (" + idRegEmpenho + ", " + idEmpenho + ", '0', " + exercicio + ", '" + ORGAO
                + "', '" + tipo + "', " + valor + ", CURRENT_DATE, CURRENT_DATE, 77, 5, 5, 'E', 'SERVICO DE TESTE')");
    }

    /** Uma liquidação do empenho, já gravada. */
    public static void liquidacao(Acesso acesso, int idLiquidacao, int idRegEmpenho, double valor) throws Exception {
        // The liquidação is not an annulment and carries the current date and year.
        sql(acesso, "INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, VALOR, ANULACAO, DATA, ID_ORGAO, ID_EXERCICIO) VALUES ("
                + idLiquidacao + ", " + idRegEmpenho + ", " + valor + ", 'N', CURRENT_DATE, '" + ORGAO + "', " + ANO + ")");
    }

    /** A ficha 5 dos empenhos, com a unidade 990101 do órgão e a despesa 33903999, como as notas e listagens a leem. */
    public static void ficha(Acesso acesso) throws Exception {
        // The unidade and despesa are deleted by id first, so calling this again does not clash
        // with the rows it inserted before.
        sql(acesso, "DELETE FROM CONTABIL_UNIDADE WHERE ID_UNIDADE = '990101'", "DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 990101",
                "INSERT INTO CONTABIL_UNIDADE (ID_UNIDADE, ID_ORGAO, ID_EXERCICIO, NOME) VALUES ('990101', '" + ORGAO + "', " + ANO + ", 'UNIDADE TESTE')",
                "INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (990101, '33903999', 'DESPESA TESTE')",
                "INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_UNIDADE, ID_REGDESPESA) VALUES (5, '" + ORGAO + "', " + ANO + ", '990101', 990101)");
    }

    /** A conta bancária 91 (ativa) com um depósito do saldo dado. */
    public static void conta(Acesso acesso, double saldo) throws Exception {
        // Bank 990, account 91 ('MOVIMENTO', number 1234-5, active), and a 'D' movement of type
        // REO with the given balance, which may be 0.
        sql(acesso, "INSERT INTO CONTABIL_BANCO (ID_BANCO, NOME) VALUES ('990', 'BANCO TESTE')",
                "INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, ID_BANCO, NOME, NUMERO, ATIVO) VALUES (91, '" + ORGAO + "', '990', 'MOVIMENTO', '1234-5', 'S')",
                "INSERT INTO CONTABIL_MOVIMENTO_BANCO (ID_REGBANCO, ID_CONTA, ID_ORGAO, ID_EXERCICIO, DATA, ESPECIE, VALOR, TIPO, ID_LANCTO) VALUES "
                + "(990001, 91, '" + ORGAO + "', " + ANO + ", CURRENT_DATE, 'D', " + saldo + ", 'REO', 0)");
    }

    public static void sql(Acesso acesso, String... comandos) throws Exception {
        // Each call opens its own connection and runs the commands in order. An exception from one
        // command stops the rest.
        try (Connection c = acesso.novaConexao(); Statement st = c.createStatement()) {
            for (String comando : comandos) {
                st.execute(comando);
            }
        }
    }

    /** O primeiro valor da consulta (null sem linhas). */
    public static Object valor(Acesso acesso, String consulta) throws Exception {
        try (Connection c = acesso.novaConexao(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(consulta)) {
            // Only the first column of the first row is read.
            return rs.next() ? rs.getObject(1) : null;
        }
    }

    public static double numero(Acesso acesso, String consulta) throws Exception {
        Object v = valor(acesso, consulta);
        // No row gives 0. Any other value must be a Number.
        return v == null ? 0 : ((Number) v).doubleValue();
    }

    /** Abre a tela modal de uma entrada num thread e devolve o que ela mostra na janela do título dado. */
    public static Component abrir(Runnable entrada, String titulo) throws Exception {
        Thread t = new Thread(entrada);
        // A daemon thread, so a modal dialog left open does not keep the JVM running.
        t.setDaemon(true);
        t.start();
        // Polls up to 100 times, 100 ms apart (about ten seconds), and returns the content pane of
        // the first showing dialog with that exact title.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog && titulo.equals(((JDialog) w).getTitle())) {
                    return ((JDialog) w).getContentPane();
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("A janela " + titulo + " não abriu");
    }

    /** Espera a janela do título fechar. */
    public static boolean fechou(String titulo) throws Exception {
        // Checks up to 50 times, 100 ms apart (about five seconds). It returns false if a dialog
        // with the title is still showing at the end.
        for (int i = 0; i < 50; i++) {
            boolean aberta = false;
            for (Window w : Window.getWindows()) {
                aberta |= w.isShowing() && w instanceof JDialog && titulo.equals(((JDialog) w).getTitle());
            }
            if (!aberta) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /** Clica, na thread do Swing, o botão do texto dado dentro do painel. */
    public static void clicar(Container painel, String texto) throws Exception {
        AbstractButton botao = botao(painel, texto);
        if (botao == null) {
            throw new AssertionError("Botão " + texto + " não encontrado");
        }
        // The click runs on the Swing thread, and the call waits for its handlers to return.
        SwingUtilities.invokeAndWait(botao::doClick);
    }

    /**
     * Searches depth-first through nested containers and returns the first showing button whose
     * text matches exactly, or null.
     */
    private static AbstractButton botao(Container painel, String texto) {
        for (Component c : painel.getComponents()) {
            if (c instanceof AbstractButton && texto.equals(((AbstractButton) c).getText()) && c.isShowing()) {
                return (AbstractButton) c;
            }
            if (c instanceof Container) {
                AbstractButton b = botao((Container) c, texto);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** Um campo privado da tela. */
    @SuppressWarnings("unchecked")
    public static <T> T campo(Object tela, Class<?> classe, String nome) throws Exception {
        // The field must be declared on the given class itself, which is why callers pass the
        // class that declares it, such as a superclass. The cast is unchecked, so a wrong type
        // fails at the caller's assignment.
        Field f = classe.getDeclaredField(nome);
        f.setAccessible(true);
        return (T) f.get(tela);
    }
}
