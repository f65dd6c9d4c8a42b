/*
 * Lets tests read and answer the Swing windows that a report step opens. Each step runs on its own
 * thread, because a modal show blocks its caller, while the test thread scans Window.getWindows
 * for the dialog it expects. Reflection pulls the JasperPrint out of open viewers and private
 * fields out of screens. All waits are bounded sleep-and-retry loops, so a window that never
 * appears ends in an AssertionError rather than a hang.
 */
package testsupport;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JRViewer;
import net.sf.jasperreports.view.JasperViewer;

/** What a report dialog leaves on screen: the report in its viewer, or its message. */
public final class JanelasTeste {

    private JanelasTeste() {
    }

    /** The report of the viewer opened last; the open viewers are closed. */
    public static JasperPrint impressaoAberta() throws Exception {
        // The viewer widget and its report are private fields, so they are read by reflection; if
        // JasperViewer has no field named viewer, NoSuchFieldException is thrown before any window
        // is closed.
        Field campoViewer = JasperViewer.class.getDeclaredField("viewer");
        campoViewer.setAccessible(true);
        Field campoImpressao = JRViewer.class.getDeclaredField("jasperPrint");
        campoImpressao.setAccessible(true);
        JasperPrint impressao = null;
        // Every displayable viewer is disposed, and each one overwrites impressao, so the result
        // is the report of the last viewer in Frame.getFrames order.
        for (Frame janela : Frame.getFrames()) {
            // isDisplayable skips viewers already disposed, which getFrames still lists.
            if (janela instanceof JasperViewer && janela.isDisplayable()) {
                impressao = (JasperPrint) campoImpressao.get(campoViewer.get(janela));
                janela.dispose();
            }
        }
        if (impressao == null) {
            throw new AssertionError("nenhum relatório aberto");
        }
        return impressao;
    }

    /** Runs the step in its own thread and returns the message it shows, closing it. */
    public static String mensagemDe(Runnable passo) throws Exception {
        Thread execucao = new Thread(passo);
        execucao.start();
        // Up to 100 polls with 100 ms sleeps, so the message must appear within about 10 seconds.
        for (int tentativa = 0; tentativa < 100; tentativa++) {
            for (Window janela : Window.getWindows()) {
                // A message dialog is recognised by a JOptionPane as the first child of its
                // content pane; other dialogs are passed over.
                if (janela instanceof JDialog && janela.isShowing()
                        && ((JDialog) janela).getContentPane().getComponentCount() > 0
                        && ((JDialog) janela).getContentPane().getComponent(0) instanceof JOptionPane) {
                    Object mensagem = ((JOptionPane) ((JDialog) janela).getContentPane().getComponent(0)).getMessage();
                    janela.dispose();
                    // Disposing the dialog releases the blocked step; the join waits at most 5 s
                    // and does not fail if the step is still running.
                    execucao.join(5000);
                    return String.valueOf(mensagem);
                }
            }
            Thread.sleep(100);
        }
        execucao.interrupt();
        throw new AssertionError("nenhuma mensagem");
    }

    /**
     * Runs the step in its own thread and answers the windows it opens, in turn: each answer gets the
     * next window that shows and must close it. Throws what the step threw.
     */
    @SafeVarargs
    public static void responder(Runnable passo, Consumer<Window>... respostas) throws Exception {
        // Windows already on screen before the step starts count as seen, so only windows the step
        // opens are handed to answers.
        Set<Window> vistas = new HashSet<>(Arrays.asList(Window.getWindows()));
        Throwable[] falha = new Throwable[1];
        Thread execucao = new Thread(() -> {
            try {
                passo.run();
            } catch (Throwable e) {
                falha[0] = e;
            }
        });
        execucao.start();
        for (Consumer<Window> resposta : respostas) {
            Window aberta = null;
            // Waits up to 150 polls of 100 ms (about 15 s) for a new window, stopping early once
            // the step's thread has finished.
            for (int tentativa = 0; aberta == null && execucao.isAlive() && tentativa < 150; tentativa++) {
                Thread.sleep(100);
                for (Window janela : Window.getWindows()) {
                    // add is true only for a window not seen before, so each window is marked on
                    // first sight and goes to at most one answer.
                    if (janela.isShowing() && vistas.add(janela)) {
                        aberta = janela;
                    }
                }
            }
            // With no new window, the remaining answers are skipped and the step is just awaited.
            if (aberta == null) {
                break;
            }
            // a modal window is answered once its show waits (an answer given before, while the
            // show is still setting up, is lost and the step waits for ever)
            for (int tentativa = 0; execucao.getState() == Thread.State.RUNNABLE && tentativa < 50; tentativa++) {
                Thread.sleep(100);
            }
            resposta.accept(aberta);
            // Waits up to 10 s for the answer to close the window, so the next search does not
            // start while this one still shows.
            for (int tentativa = 0; aberta.isShowing() && tentativa < 100; tentativa++) {
                Thread.sleep(100);
            }
        }
        // After the last answer the step gets up to 60 s; a thread still alive fails with the
        // windows open at that moment.
        execucao.join(60000);
        if (execucao.isAlive()) {
            throw new AssertionError("a etapa não terminou; janelas: " + Arrays.toString(Window.getWindows()));
        }
        if (falha[0] != null) {
            throw new AssertionError(falha[0]);
        }
    }

    /** A field the window keeps to itself (a widget, a table model). */
    @SuppressWarnings("unchecked")
    public static <T> T campo(Object janela, String nome) throws Exception {
        // getDeclaredField looks only at the runtime class, so a field declared in a superclass
        // gives NoSuchFieldException.
        Field campo = janela.getClass().getDeclaredField(nome);
        campo.setAccessible(true);
        return (T) campo.get(janela);
    }

    /** Clicks, on the event thread, the window's button with that text. */
    public static void clicar(Container janela, String texto) {
        for (Component c : janela.getComponents()) {
            // The button test comes before the container test because every Swing button is also a
            // Container.
            if (c instanceof AbstractButton && texto.equals(((AbstractButton) c).getText())) {
                clicar((AbstractButton) c);
                return;
            } else if (c instanceof Container) {
                clicar((Container) c, texto);
            }
        }
    }

    /** Clicks a link label (EddyLinkLabel) on the calling thread: its mouse listeners get one click. */
    public static void clicarRotulo(Component rotulo) {
        MouseEvent evento = new MouseEvent(rotulo, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false);
        // Listeners are called directly, not through the event queue, so they run at once on the
        // caller's thread.
        for (MouseListener ouvinte : rotulo.getMouseListeners()) {
            ouvinte.mouseClicked(evento);
        }
    }

    /**
     * Blocks until doClick has run on the event thread; calling this from the event thread itself
     * makes invokeAndWait throw an Error.
     */
    public static void clicar(AbstractButton botao) {
        try {
            SwingUtilities.invokeAndWait(botao::doClick);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
