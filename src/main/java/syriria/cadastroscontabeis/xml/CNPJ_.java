/*
 * Holds a CNPJ reduced to its digits and checked on construction, so an instance always carries 14
 * digits that passed Util.cnpjValido.
 */
package syriria.cadastroscontabeis.xml;

import componente.Util;

/**
 * A CNPJ as the documents carry it: 14 digits. Building one from a number whose check digits
 * don't hold throws CNPJInvalidoException.
 */
public class CNPJ_ {

    private String numero;

    public CNPJ_(String numero) throws CNPJInvalidoException {
        // Dots, slash and dash are dropped before the check; null is treated as empty and fails
        // the length test.
        String digitos = numero == null ? "" : numero.replaceAll("\\D", "");
        if (digitos.length() != 14 || !Util.cnpjValido(digitos)) {
            // The message carries the input as given, not the stripped digits.
            throw new CNPJInvalidoException(numero);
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

    public static class CNPJInvalidoException extends Exception {
        public CNPJInvalidoException(String numero) {
            super("CNPJ inválido: " + numero);
        }
    }
}
