package syriria.contascorrentes;

public class ExportContasCorrentesDialog {
}
