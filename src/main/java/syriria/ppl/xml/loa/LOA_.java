package syriria.ppl.xml.loa;

import syriria.DocumentoSyriria;

/**
 * The LOA (annual budget law) document sent to the audit court; read here for its descriptor.
 */
public class LOA_ extends DocumentoSyriria {
}
