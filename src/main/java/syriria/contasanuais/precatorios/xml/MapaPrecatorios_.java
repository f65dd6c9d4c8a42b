package syriria.contasanuais.precatorios.xml;

public class MapaPrecatorios_ {
}
