/*
 * Registers on an XStream the element names of the precatórios map and lets it build classes under
 * syriria. Call it before reading a map. ignoreUnknownElements also makes any element without a
 * matching field, anywhere in the document, be skipped instead of failing the read.
 */
package syriria.contasanuais.precatorios;

import syriria.DocumentoSyriria;
import syriria.contasanuais.precatorios.xml.MapaPrecatorios_;
import syriria.contasanuais.precatorios.xml.Precatorio_;
import syriria.ppl.xml.DescritorContabil_;

import com.thoughtworks.xstream.XStream;

/**
 * XML names of the precatórios map. The fields of a precatório are not read here, so their
 * elements are skipped.
 */
public class PrecatoriosXml {

    public static void configurar(XStream xstream) {
        xstream.alias("MapaPrecatorios", MapaPrecatorios_.class);
        xstream.alias("Precatorio", Precatorio_.class);
        xstream.alias("Descritor", DescritorContabil_.class);
        xstream.aliasField("Descritor", DocumentoSyriria.class, "descritor");
        xstream.aliasField("Precatorios", MapaPrecatorios_.class, "precatorios");
        xstream.allowTypesByWildcard(new String[] {"syriria.**"});
        xstream.ignoreUnknownElements();
    }
}
