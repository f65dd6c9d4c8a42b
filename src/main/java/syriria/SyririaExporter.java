package syriria;

/**
 * Base of the audit-court exports. The caller sets the run's log (monitor), month, destination
 * (arquivo: a folder for the composite exports, the file for the single ones) and options, then
 * calls export().
 */
public abstract class SyririaExporter {

    /** Answer left by a step of a composite export: whether the following steps export anew. */
    private static Boolean respostaExportar;

    public LogOcorrencias monitor = new LogOcorrencias();
    public int mes;
    public boolean armazenar;
    public Object parametros;
    public boolean semAcerto;
    public String arquivo;

    public abstract void export();

    public static Boolean getRespostaExportar() {
        return respostaExportar;
    }

    public static void setRespostaExportar(Boolean resposta) {
        respostaExportar = resposta;
    }

    public boolean isDeclaracao() {
        return false;
    }

    public boolean isExportacaoCompleta() {
        return false;
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean isEnabledAcerto() {
        return false;
    }

    public boolean isSalvo() {
        return false;
    }

    public String getTitle() {
        return getClass().getSimpleName();
    }
}
