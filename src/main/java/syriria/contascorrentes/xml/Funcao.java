package syriria.contascorrentes.xml;

public class Funcao {
}
