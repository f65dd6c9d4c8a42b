/*
 * Holds one bank reconciliation: the account's identification and a list of adjustments, each an
 * EventoAjuste_ or one of its four kind subclasses. Both are created along with the object, so
 * neither getter returns null. getAjustes returns the live list, and callers add adjustments to it
 * directly.
 */
package syriria.contasanuais.conciliacoes.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * Bank reconciliation of an account: the bank account and its adjustments (EventoAjuste_).
 */
public class Conciliacao_ {

    private ContaBancaria contaBancaria = new ContaBancaria();
    private List<EventoAjuste_> ajustes = new ArrayList<>();

    public ContaBancaria getContaBancaria() {
        return contaBancaria;
    }

    public List<EventoAjuste_> getAjustes() {
        return ajustes;
    }

    /** Bank, branch and account number, with their check digits. */
    public static class ContaBancaria {
        /**
         * All five are text and stay null until set; each check digit is kept apart from its
         * branch or account number.
         */
        private String codigoBanco, agencia, digitoAgencia, numeroConta, digitoConta;

        public String getCodigoBanco() {
            return codigoBanco;
        }

        public void setCodigoBanco(String codigoBanco) {
            this.codigoBanco = codigoBanco;
        }

        public String getAgencia() {
            return agencia;
        }

        public void setAgencia(String agencia) {
            this.agencia = agencia;
        }

        public String getDigitoAgencia() {
            return digitoAgencia;
        }

        public void setDigitoAgencia(String digitoAgencia) {
            this.digitoAgencia = digitoAgencia;
        }

        public String getNumeroConta() {
            return numeroConta;
        }

        public void setNumeroConta(String numeroConta) {
            this.numeroConta = numeroConta;
        }

        public String getDigitoConta() {
            return digitoConta;
        }

        public void setDigitoConta(String digitoConta) {
            this.digitoConta = digitoConta;
        }
    }
}
