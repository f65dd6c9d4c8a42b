package syriria.contasanuais.precatorios.xml;

/**
 * One precatório of the map (its fields are read from the audit-court document).
 */
public class Precatorio_ {
}
