package syriria;

public class LoaExporter {
}
