/*
 * Replacement for a library of the program's maker that can't be had (componente.CampoValor):
 * a text with its value, as an item of a combo (shows the text, keeps the id) or as a
 * column = value pair of a form. A combo item is built as (text, id): the text is its valor, the
 * id its campo; a form pair is set as setCampoValor(column, value).
 */
package componente;

public class CampoValor {

    private String campo;
    private String valor;
    private String[] multId;

    public CampoValor() {
    }

    public CampoValor(String valor, String campo) {
        setCampoValor(campo, valor);
    }

    /** An item with several ids; the first is its id. */
    public CampoValor(String valor, String[] multId) {
        this(valor, multId.length > 0 ? multId[0] : null);
        this.multId = multId;
    }

    public void setCampoValor(String campo, String valor) {
        this.campo = campo;
        this.valor = valor;
    }

    public String getCampo() {
        return campo;
    }

    public String getValor() {
        return valor;
    }

    public String getId() {
        return campo;
    }

    public String[] getMultId() {
        return multId;
    }

    @Override
    public String toString() {
        return valor;
    }
}
