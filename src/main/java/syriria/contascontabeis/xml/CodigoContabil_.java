package syriria.contascontabeis.xml;

public class CodigoContabil_ {
}
