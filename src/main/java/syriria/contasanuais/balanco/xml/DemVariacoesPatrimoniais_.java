package syriria.contasanuais.balanco.xml;

public class DemVariacoesPatrimoniais_ {
}
