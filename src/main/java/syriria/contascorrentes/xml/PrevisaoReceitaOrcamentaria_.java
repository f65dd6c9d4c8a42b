package syriria.contascorrentes.xml;

public class PrevisaoReceitaOrcamentaria_ {
}
