/*
 * Registers on the given XStream the element names of an LDO document. It maps the Descritor
 * element to the descriptor field declared in DocumentoSyriria, permits the syriria classes and
 * skips every element without a mapping.
 */
package syriria;

import syriria.ppl.xml.DescritorContabil_;
import syriria.ppl.xml.ldo.LDO_;

import com.thoughtworks.xstream.XStream;

/**
 * XML names of the LDO document. Only its descriptor is read here; the body's elements are
 * skipped.
 */
public class LdoExporter {

    public static void configurar(XStream xstream, boolean inicial, boolean negativa) {
        xstream.alias("LDO", LDO_.class);
        xstream.alias("Descritor", DescritorContabil_.class);
        xstream.aliasField("Descritor", DocumentoSyriria.class, "descritor");
        xstream.allowTypesByWildcard(new String[] {"syriria.**"});
        xstream.ignoreUnknownElements();
    }
}
