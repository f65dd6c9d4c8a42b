/*
 * Flattens a filled report into plain text: the text of each text element, page after page in
 * element order, one per line.
 */
package testsupport;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

/** The text a filled report shows, page by page, one element a line. */
public final class TextoRelatorio {

    private TextoRelatorio() {
    }

    public static String texto(JasperPrint impressao) {
        StringBuilder texto = new StringBuilder();
        for (Object pagina : impressao.getPages()) {
            for (Object elemento : ((JRPrintPage) pagina).getElements()) {
                // Elements inside a frame element are not visited, and a null text is appended as
                // "null".
                if (elemento instanceof JRPrintText) {
                    texto.append(((JRPrintText) (JRPrintElement) elemento).getText()).append('\n');
                }
            }
        }
        return texto.toString();
    }
}
