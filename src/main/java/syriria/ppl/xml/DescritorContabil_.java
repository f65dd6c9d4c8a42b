/*
 * Holds the header fields of a document: year, type, entity, municipality, reference period and
 * version.
 */
package syriria.ppl.xml;

/**
 * Header of an audit-court document. The public fields are written under their own names.
 */
public class DescritorContabil_ {

    public int AnoExercicio;
    public String TipoDocumento;
    public int Entidade;
    public int Municipio;
    public int AnoReferencia;
    public int MesReferencia;
    public String Versao;

    public int getMes() {
        return MesReferencia;
    }

    /**
     * Returns MesReferencia, the same value as getMes.
     */
    public int getQuantidadeMeses() {
        return MesReferencia;
    }

    public int getEntidade() {
        return Entidade;
    }

    /**
     * Plain decimal text with no padding; for example, an Entidade of 42 gives "42".
     */
    public String getCodigoEntidade() {
        return String.valueOf(Entidade);
    }
}
