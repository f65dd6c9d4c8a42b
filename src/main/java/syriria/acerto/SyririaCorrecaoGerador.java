package syriria.acerto;

public class SyririaCorrecaoGerador {
}
