/*
 * Holds the descriptor shared by every audit-court document. The constructor that takes a year and
 * a version writes both into it, and setDescritor replaces the whole instance.
 */
package syriria;

import syriria.ppl.xml.DescritorContabil_;

/**
 * A document sent to the audit court: its descriptor (header) and, in the subclasses, its body.
 */
public abstract class DocumentoSyriria {

    /**
     * Created with the object, so getDescritor never returns null unless setDescritor is given
     * null.
     */
    private DescritorContabil_ descritor = new DescritorContabil_();

    protected DocumentoSyriria() {
    }

    protected DocumentoSyriria(int anoExercicio, String versao) {
        descritor.AnoExercicio = anoExercicio;
        descritor.Versao = versao;
    }

    public DescritorContabil_ getDescritor() {
        return descritor;
    }

    public void setDescritor(DescritorContabil_ descritor) {
        this.descritor = descritor;
    }
}
