package syriria.contascorrentes.xml;

public class DotacaoOrcamentaria_ {
}
