package syriria;

public class CadastroPlanejamentoExporter {
}
