/*
 * Record of a bank domicile whose values are set once by the constructor and only read afterwards;
 * ContaCadastro.getDomicilio is what builds it.
 */
package syriria.cadastroscontabeis.xml;

import syriria.RegistroSyriria;

/**
 * Bank domicile of a cadastro: the code, the code it is linked to, branch, account and name.
 */
public class DomicilioBancario_ extends RegistroSyriria {

    private String codigo;
    /**
     * ContaCadastro passes its accounting account here.
     */
    private String codigoVinculado;
    private String agencia;
    private String contaBancaria;
    private String nome;

    public DomicilioBancario_(String codigo, String codigoVinculado, String agencia, String contaBancaria, String nome) {
        this.codigo = codigo;
        this.codigoVinculado = codigoVinculado;
        this.agencia = agencia;
        this.contaBancaria = contaBancaria;
        this.nome = nome;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getCodigoVinculado() {
        return codigoVinculado;
    }

    public String getAgencia() {
        return agencia;
    }

    public String getContaBancaria() {
        return contaBancaria;
    }

    public String getNome() {
        return nome;
    }
}
