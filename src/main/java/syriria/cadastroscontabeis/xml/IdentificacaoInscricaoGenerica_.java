/*
 * Pairs a type code with an inscription number, with no check on either.
 */
package syriria.cadastroscontabeis.xml;

/**
 * An inscription of another kind than CPF, CNPJ or special identification: its type code and
 * its number.
 */
public class IdentificacaoInscricaoGenerica_ {

    private int tipo;
    private String inscricao;

    public IdentificacaoInscricaoGenerica_(int tipo, String inscricao) {
        this.tipo = tipo;
        this.inscricao = inscricao;
    }

    @Override
    public String toString() {
        // Printed as type, colon, inscription: type 3 with inscription 456 gives "3:456".
        return tipo + ":" + inscricao;
    }
}
