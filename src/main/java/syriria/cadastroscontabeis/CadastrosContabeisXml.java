package syriria.cadastroscontabeis;

import syriria.DocumentoSyriria;
import syriria.cadastroscontabeis.xml.CadastrosContabeis_;
import syriria.cadastroscontabeis.xml.DomicilioBancario_;
import syriria.ppl.xml.DescritorContabil_;

import com.thoughtworks.xstream.XStream;

/**
 * XML names of the cadastros contábeis document.
 */
public class CadastrosContabeisXml {

    public static void configurar(XStream xstream) {
        xstream.alias("CadastrosContabeis", CadastrosContabeis_.class);
        xstream.alias("DomicilioBancario", DomicilioBancario_.class);
        xstream.alias("Descritor", DescritorContabil_.class);
        xstream.aliasField("Descritor", DocumentoSyriria.class, "descritor");
        xstream.aliasField("Registros", CadastrosContabeis_.class, "registros");
        xstream.allowTypesByWildcard(new String[] {"syriria.**"});
    }
}
