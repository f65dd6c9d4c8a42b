/*
 * Wraps a non-blank code, trimmed on construction; toString returns that trimmed code.
 */
package syriria.cadastroscontabeis.xml;

/**
 * A special identification of a credor that has neither CPF nor CNPJ (a code given by the audit
 * court). An empty one throws IdentificacaoEspecialInvalidaException.
 */
public class IdentificacaoEspecial_ {

    private String codigo;

    public IdentificacaoEspecial_(String codigo) throws IdentificacaoEspecialInvalidaException {
        // Null, empty or space-only codes are rejected, and the message carries the input
        // untrimmed.
        if (codigo == null || codigo.trim().isEmpty()) {
            throw new IdentificacaoEspecialInvalidaException(codigo);
        }
        // Surrounding spaces are dropped: " AB1 " is kept as "AB1".
        this.codigo = codigo.trim();
    }

    @Override
    public String toString() {
        return codigo;
    }

    public static class IdentificacaoEspecialInvalidaException extends Exception {
        public IdentificacaoEspecialInvalidaException(String codigo) {
            super("Identificação especial inválida: " + codigo);
        }
    }
}
