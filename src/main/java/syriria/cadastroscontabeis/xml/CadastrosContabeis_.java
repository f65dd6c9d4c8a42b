package syriria.cadastroscontabeis.xml;

public class CadastrosContabeis_ {
}
