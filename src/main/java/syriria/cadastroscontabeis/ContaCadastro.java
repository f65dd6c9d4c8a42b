/*
 * Extends ContaCorrente with the data of a registered bank account; getDomicilio turns it into a
 * new DomicilioBancario_, with the accounting account passed as the linked code.
 */
package syriria.cadastroscontabeis;

import syriria.cadastroscontabeis.xml.DomicilioBancario_;
import syriria.contascorrentes.ContaCorrente;

/**
 * Conta corrente of a registered bank account (a cadastro): its accounting account, the account's
 * own code, branch, number and name. The cadastros contábeis document carries it as a bank
 * domicile.
 */
public class ContaCadastro extends ContaCorrente {

    private String codigoConta;
    private String agencia;
    private String contaBancaria;
    private String nome;

    public ContaCadastro(String codigoConta, String contaContabil, String agencia, String contaBancaria, String nome) {
        this.codigoConta = codigoConta;
        // The accounting account goes into the ContaCorrente field, so it also serves as the conta
        // corrente's account.
        setContaContabil(contaContabil);
        this.agencia = agencia;
        this.contaBancaria = contaBancaria;
        this.nome = nome;
    }

    public String getCodigoConta() {
        return codigoConta;
    }

    public DomicilioBancario_ getDomicilio() {
        // A new record on each call, with codigoConta as the record's code and the accounting
        // account as its linked code.
        return new DomicilioBancario_(codigoConta, getContaContabil(), agencia, contaBancaria, nome);
    }
}
