package syriria;

public class DocumentoSyriria {
}
