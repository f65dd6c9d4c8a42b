/*
 * Replacement for a library of the program's maker that can't be had (eddydata.xml.Campo):
 * an element of an XML text read by ParserBasico: its name, its text and its child elements.
 */
package eddydata.xml;

public class Campo {

    private final String nomeCampo;
    private final String conteudo;
    private final Campo[] filhos;

    public Campo(String nomeCampo, String conteudo, Campo[] filhos) {
        this.nomeCampo = nomeCampo;
        this.conteudo = conteudo;
        this.filhos = filhos;
    }

    public String getNomeCampo() {
        return nomeCampo;
    }

    /** The element's text, or null when it has none. */
    public String getConteudo() {
        return conteudo;
    }

    public Campo[] getFilhos() {
        return filhos;
    }
}
