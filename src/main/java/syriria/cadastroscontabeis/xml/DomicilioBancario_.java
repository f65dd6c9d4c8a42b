package syriria.cadastroscontabeis.xml;

public class DomicilioBancario_ {
}
