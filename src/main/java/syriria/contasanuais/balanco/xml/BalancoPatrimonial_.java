package syriria.contasanuais.balanco.xml;

public class BalancoPatrimonial_ {
}
