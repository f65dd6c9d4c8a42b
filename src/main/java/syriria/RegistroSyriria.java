package syriria;

public class RegistroSyriria {
}
