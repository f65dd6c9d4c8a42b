/*
 * Prepares an XStream to read a LOA document. The root maps to LOA_ and Descritor to the inherited
 * descritor field; only types under syriria are permitted, and unmapped elements are skipped.
 */
package syriria;

import syriria.ppl.xml.DescritorContabil_;
import syriria.ppl.xml.loa.LOA_;

import com.thoughtworks.xstream.XStream;

/**
 * XML names of the LOA document. Only its descriptor is read here; the body's elements are
 * skipped.
 */
public class LoaExporter {

    public static void configurar(XStream xstream, boolean inicial) {
        xstream.alias("LOA", LOA_.class);
        xstream.alias("Descritor", DescritorContabil_.class);
        xstream.aliasField("Descritor", DocumentoSyriria.class, "descritor");
        xstream.allowTypesByWildcard(new String[] {"syriria.**"});
        xstream.ignoreUnknownElements();
    }
}
