package syriria.contasanuais.balanco.xml;

public class BalancoFinanceiro_ {
}
