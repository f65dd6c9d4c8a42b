package syriria.contascorrentes.xml;

public class DevolucaoAdiantamentos_ {
}
