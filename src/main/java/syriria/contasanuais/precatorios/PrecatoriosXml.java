package syriria.contasanuais.precatorios;

public class PrecatoriosXml {
}
