package syriria.contascorrentes.xml;

public class DotacaoUtilizada_ {
}
