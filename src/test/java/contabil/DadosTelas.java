/*
 * Shared setup for the screen tests. iniciar points the static session in AccountingDialogs at
 * órgão TELAS and the current year and month, clears mensagens, runs the given cleanup SQL and
 * returns the Acesso. On the first call it also starts a single Swing Timer on the event thread
 * that keeps running for the rest of the JVM. The other helpers read a single query value, reach
 * private fields by reflection, find components, and fill in the "Data" dialog from a background
 * thread.
 */
package contabil;

import componente.Acesso;
import componente.EddyFormattedTextField;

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

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import testsupport.BancoTeste;

/**
 * Sessão e dados dos testes dos cadastros, no órgão TELAS e no exercício de hoje. As mensagens
 * (JOptionPane) fecham sozinhas e ficam em mensagens.
 */
public class DadosTelas {

    public static final String ORGAO = "TELAS";
    /**
     * Read once when the class loads, so a run that crosses into a new year keeps the old year.
     */
    public static final int ANO = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * Cleared by each iniciar and filled by the timer on the event thread, in the order messages
     * appear.
     */
    public static final List<String> mensagens = new ArrayList<String>();
    /**
     * Null until the first iniciar; after that it is reused and never stopped.
     */
    private static Timer fechador;

    public static Acesso iniciar(String... limpeza) throws Exception {
        AccountingDialogs.exercicio = ANO;
        AccountingDialogs.ConfigData.idOrgao = ORGAO;
        AccountingDialogs.PeriodKey.year = ANO;
        // Calendar.MONTH counts from 0, so adding 1 makes January 1.
        AccountingDialogs.PeriodKey.month = (byte) (Calendar.getInstance().get(Calendar.MONTH) + 1);
        mensagens.clear();
        // Since fechador is assigned inside invokeAndWait, it is already set when the next call
        // reaches this check, so only one timer ever runs.
        if (fechador == null) {
            SwingUtilities.invokeAndWait(() -> {
                // A mensagem é guardada quando aparece e fechada na volta seguinte, se outro teste
                // que também fecha mensagens não a fechou antes.
                final List<Window> vistas = new ArrayList<Window>();
                fechador = new Timer(100, e -> {
                    for (Window w : Window.getWindows()) {
                        // The getComponentCount check keeps getComponent(0) from throwing on an
                        // empty content pane.
                        if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
                                && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                            if (vistas.contains(w)) {
                                w.dispose();
                            } else {
                                vistas.add(w);
                                mensagens.add(String.valueOf(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage()));
                            }
                        }
                    }
                    // Windows that are no longer showing are forgotten, so the list does not grow,
                    // and a dialog shown again is recorded again.
                    vistas.removeIf(w -> !w.isShowing());
                });
                fechador.start();
            });
        }
        Acesso acesso = BancoTeste.acesso();
        // Cleanup runs after the session is set, one statement per string, in order.
        sql(acesso, limpeza);
        return acesso;
    }

    public static void sql(Acesso acesso, String... comandos) throws Exception {
        try (Connection c = acesso.novaConexao(); Statement st = c.createStatement()) {
            for (String comando : comandos) {
                // An exception stops the remaining commands; the connection and statement are
                // still closed by the try block.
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

    /** O campo privado da classe dada no objeto. */
    @SuppressWarnings("unchecked")
    public static <T> T campo(Object objeto, Class<?> classe, String nome) throws Exception {
        // The field is looked up on the given class, not on the object's runtime class, so private
        // fields of a superclass can be reached. The cast is unchecked, so a wrong T only fails
        // where the caller uses the value.
        Field f = classe.getDeclaredField(nome);
        f.setAccessible(true);
        return (T) f.get(objeto);
    }

    /** O primeiro componente da classe dada dentro do painel. */
    @SuppressWarnings("unchecked")
    public static <T> T achar(Container painel, Class<T> classe) {
        // Only direct children are searched, unlike acharDentro, which also descends into nested
        // containers.
        for (Component c : painel.getComponents()) {
            if (classe.isInstance(c)) {
                return (T) c;
            }
        }
        return null;
    }

    /** Preenche e confirma a janela da data dos empenhos quando ela abrir. */
    public static void digitarData(String data) {
        Thread t = new Thread(() -> {
            // Polls up to 100 times at 100 ms, about 10 s, for a showing JDialog titled "Data"; it
            // gives up quietly on timeout or interruption.
            for (int i = 0; i < 100; i++) {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && w instanceof JDialog && "Data".equals(((JDialog) w).getTitle())) {
                        try {
                            // The field and button are touched on the event thread. If either one
                            // is missing, the resulting exception ends only this thread.
                            SwingUtilities.invokeAndWait(() -> {
                                acharDentro(((JDialog) w).getContentPane(), EddyFormattedTextField.class).setText(data);
                                botao(((JDialog) w).getContentPane(), "OK").doClick();
                            });
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                        // Returns after the first matching dialog, so only one date is typed per
                        // call.
                        return;
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // A daemon thread does not keep the JVM alive if the dialog never appears.
        t.setDaemon(true);
        t.start();
    }

    private static <T> T acharDentro(Container painel, Class<T> classe) {
        // Depth-first, in component order: the first match wins, whether it is a direct child or
        // found inside a nested container.
        for (Component c : painel.getComponents()) {
            if (classe.isInstance(c)) {
                return classe.cast(c);
            }
            if (c instanceof Container && acharDentro((Container) c, classe) != null) {
                return acharDentro((Container) c, classe);
            }
        }
        return null;
    }

    private static JButton botao(Container painel, String texto) {
        for (Component c : painel.getComponents()) {
            // The button text must match exactly.
            if (c instanceof JButton && texto.equals(((JButton) c).getText())) {
                return (JButton) c;
            }
            if (c instanceof Container && botao((Container) c, texto) != null) {
                return botao((Container) c, texto);
            }
        }
        return null;
    }
}
