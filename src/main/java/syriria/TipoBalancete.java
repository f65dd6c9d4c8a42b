package syriria;

public enum TipoBalancete {
}
