package syriria.contascorrentes.xml;

public class ReceitaArrecadar_ {
}
