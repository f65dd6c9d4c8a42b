package syriria.cadastroscontabeis.xml;

public class IdentificacaoInscricaoGenerica_ {
}
