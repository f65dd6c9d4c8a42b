/*
 * Defines the base that every statement layout extends: a subclass keeps the file path passed to
 * the constructor and turns that file into a list of StatementEntry objects, one per transaction
 * it recognizes.
 */
package contabil.cheque;

import java.util.Date;
import java.util.List;

/**
 * Reads a bank statement file, in one of the layouts offered by BankStatementImportDialog, into
 * the entries that the dialog reconciles as compensated cheques.
 */
public abstract class StatementReader {

    /** One entry of the statement. Only the valid ones (cheques paid by the bank) are reconciled. */
    public static class StatementEntry {

        public String agencia;
        public String conta;
        public Date data;
        public String numeroCheque;
        public double valor;
        /**
         * Each reader sets this flag. In an invalid entry the other fields may be left null when
         * the layout lacks them.
         */
        public boolean valido;
    }

    protected final String caminho;

    protected StatementReader(String caminho) {
        this.caminho = caminho;
    }

    /** The entries of the file, in the file's order. */
    public abstract List<StatementEntry> lerLancamentos() throws Exception;
}
