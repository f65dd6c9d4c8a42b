package syriria.contascorrentes.xml;

public class DisponibilidadeFinanceira_ {
}
