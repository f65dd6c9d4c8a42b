package syriria.contascorrentes.xml;

public class InscricaoRPNaoProcessado_ {
}
