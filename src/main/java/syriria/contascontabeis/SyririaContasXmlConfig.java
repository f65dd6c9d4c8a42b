package syriria.contascontabeis;

public class SyririaContasXmlConfig {
}
