package testsupport;

import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.Field;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JRViewer;
import net.sf.jasperreports.view.JasperViewer;

/** What a report dialog leaves on screen: the report in its viewer, or its message. */
public final class JanelasTeste {

    private JanelasTeste() {
    }

    /** The report of the viewer opened last; the open viewers are closed. */
    public static JasperPrint impressaoAberta() throws Exception {
        Field campoViewer = JasperViewer.class.getDeclaredField("viewer");
        campoViewer.setAccessible(true);
        Field campoImpressao = JRViewer.class.getDeclaredField("jasperPrint");
        campoImpressao.setAccessible(true);
        JasperPrint impressao = null;
        for (Frame janela : Frame.getFrames()) {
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
        for (int tentativa = 0; tentativa < 100; tentativa++) {
            for (Window janela : Window.getWindows()) {
                if (janela instanceof JDialog && janela.isShowing()
                        && ((JDialog) janela).getContentPane().getComponentCount() > 0
                        && ((JDialog) janela).getContentPane().getComponent(0) instanceof JOptionPane) {
                    Object mensagem = ((JOptionPane) ((JDialog) janela).getContentPane().getComponent(0)).getMessage();
                    janela.dispose();
                    execucao.join(5000);
                    return String.valueOf(mensagem);
                }
            }
            Thread.sleep(100);
        }
        execucao.interrupt();
        throw new AssertionError("nenhuma mensagem");
    }
}
