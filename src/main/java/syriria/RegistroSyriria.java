package syriria;

/**
 * A record of the cadastros contábeis document (e.g. a bank domicile).
 */
public abstract class RegistroSyriria {
}
