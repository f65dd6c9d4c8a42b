package syriria.contascorrentes.xml;

public class ConcessaoConvenios_ {
}
