/*
 * Document made of the descriptor inherited from DocumentoSyriria plus a mutable list of records
 * that callers fill through getRegistros.
 */
package syriria.cadastroscontabeis.xml;

import syriria.DocumentoSyriria;
import syriria.RegistroSyriria;

import java.util.ArrayList;
import java.util.List;

/**
 * The cadastros contábeis document: its descriptor and records.
 */
public class CadastrosContabeis_ extends DocumentoSyriria {

    /**
     * Starts empty; CadastrosContabeisXml adds one domicile per account.
     */
    private List<RegistroSyriria> registros = new ArrayList<>();

    public List<RegistroSyriria> getRegistros() {
        return registros;
    }
}
