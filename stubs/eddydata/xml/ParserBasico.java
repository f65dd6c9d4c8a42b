/*
 * Replacement for a library of the program's maker that can't be had (eddydata.xml.ParserBasico):
 * reads an XML text into Campo elements (e.g. the row snapshots kept in USUARIO_ROTINA.ANTES).
 */
package eddydata.xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ParserBasico {

    /** The top elements of the text (its root, or the elements of a fragment without one). */
    public static Campo[] lerXml(String xml) throws Exception {
        Element raiz = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader("<eddy-xml>" + xml.replaceFirst("^\\s*<\\?xml[^>]*\\?>", "") + "</eddy-xml>")))
                .getDocumentElement();
        return filhos(raiz);
    }

    private static Campo[] filhos(Element elemento) {
        List<Campo> campos = new ArrayList<Campo>();
        NodeList nos = elemento.getChildNodes();
        for (int i = 0; i < nos.getLength(); i++) {
            if (nos.item(i).getNodeType() == Node.ELEMENT_NODE) {
                Element filho = (Element) nos.item(i);
                Campo[] netos = filhos(filho);
                String texto = netos.length == 0 ? filho.getTextContent() : null;
                campos.add(new Campo(filho.getTagName(), texto == null || texto.length() == 0 ? null : texto, netos));
            }
        }
        return campos.toArray(new Campo[0]);
    }
}
