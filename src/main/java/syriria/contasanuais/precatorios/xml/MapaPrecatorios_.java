/*
 * Holds the year's precatórios in a list created along with the object and returned live.
 */
package syriria.contasanuais.precatorios.xml;

import syriria.DocumentoSyriria;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of court-ordered debts (precatórios) of a year.
 */
public class MapaPrecatorios_ extends DocumentoSyriria {

    private List<Precatorio_> precatorios = new ArrayList<>();

    public List<Precatorio_> getPrecatorios() {
        return precatorios;
    }
}
