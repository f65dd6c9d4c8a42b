/*
 * Holds a CPF reduced to its digits and checked on construction, so an instance always carries 11
 * digits that passed Util.cpfValido.
 */
package syriria.cadastroscontabeis.xml;

import componente.Util;

/**
 * A CPF as the documents carry it: 11 digits. Building one from a number whose check digits
 * don't hold throws CPFInvalidoException.
 */
public class CPF_ {

    private String numero;

    public CPF_(String numero) throws CPFInvalidoException {
        // Dots and dash are dropped before the check; null is treated as empty and fails the
        // length test.
        String digitos = numero == null ? "" : numero.replaceAll("\\D", "");
        if (digitos.length() != 11 || !Util.cpfValido(digitos)) {
            // The message carries the input as given, not the stripped digits.
            throw new CPFInvalidoException(numero);
        }
        this.numero = digitos;
    }

    public String getNumero() {
        return numero;
    }

    @Override
    public String toString() {
        return numero;
    }

    public static class CPFInvalidoException extends Exception {
        public CPFInvalidoException(String numero) {
            super("CPF inválido: " + numero);
        }
    }
}
