package syriria.contascorrentes.xml;

public class DetalheMovimentoMensal_ {
}
