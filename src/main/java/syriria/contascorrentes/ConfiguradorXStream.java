package syriria.contascorrentes;

public class ConfiguradorXStream {
}
