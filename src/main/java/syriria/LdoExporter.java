package syriria;

public class LdoExporter {
}
