package syriria.cadastroscontabeis;

public class ContaCadastro {
}
