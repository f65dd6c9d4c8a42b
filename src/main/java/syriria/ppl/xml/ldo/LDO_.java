package syriria.ppl.xml.ldo;

import syriria.DocumentoSyriria;

/**
 * The LDO (budget guidelines law) document sent to the audit court; read here for its descriptor.
 */
public class LDO_ extends DocumentoSyriria {
}
