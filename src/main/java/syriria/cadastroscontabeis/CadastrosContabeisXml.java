package syriria.cadastroscontabeis;

public class CadastrosContabeisXml {
}
