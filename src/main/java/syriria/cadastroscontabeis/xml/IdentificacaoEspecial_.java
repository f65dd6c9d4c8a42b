package syriria.cadastroscontabeis.xml;

public class IdentificacaoEspecial_ {
}
