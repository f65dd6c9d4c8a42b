package syriria.contascorrentes.xml;

public class CredorFornecedor_ {
}
