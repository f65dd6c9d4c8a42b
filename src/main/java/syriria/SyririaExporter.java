package syriria;

public abstract class SyririaExporter {
}
