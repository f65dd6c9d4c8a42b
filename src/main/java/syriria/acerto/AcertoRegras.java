package syriria.acerto;

public class AcertoRegras {
}
