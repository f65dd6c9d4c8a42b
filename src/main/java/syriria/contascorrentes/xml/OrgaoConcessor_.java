package syriria.contascorrentes.xml;

public class OrgaoConcessor_ {
}
