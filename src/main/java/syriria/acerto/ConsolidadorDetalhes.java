package syriria.acerto;

public class ConsolidadorDetalhes {
}
