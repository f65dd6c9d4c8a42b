package syriria.ppl.xml;

public class DescritorContabil_ {
}
