package syriria.contasanuais.precatorios.xml;

public class Precatorio_ {
}
