package syriria.cadastroscontabeis.xml;

public class CNPJ_ {
}
