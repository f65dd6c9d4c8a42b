package syriria.cadastroscontabeis.xml;

public class CPF_ {
}
