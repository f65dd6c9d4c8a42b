package syriria;

public class LdoXmlExporter {
}
