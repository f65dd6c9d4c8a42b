package syriria.contascorrentes.xml;

public class DespesaComLicitacao_ {
}
