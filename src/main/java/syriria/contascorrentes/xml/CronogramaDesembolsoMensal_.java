package syriria.contascorrentes.xml;

public class CronogramaDesembolsoMensal_ {
}
