package syriria;

public class PpaExporter {
}
