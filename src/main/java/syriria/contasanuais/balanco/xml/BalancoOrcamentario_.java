package syriria.contasanuais.balanco.xml;

public class BalancoOrcamentario_ {
}
