/*
 * Keys a used allocation by classification, code, complement, element and both values. The doubles
 * enter the key as text, so amounts 1500.0 and 0.0 append 1500.0 and 0.0, and two entries
 * differing only in value get different keys and are not added together. With no unit or court
 * field, the entity is 0.
 */
package syriria.contascorrentes.xml;

import syriria.contascorrentes.ContaCorrente;

/**
 * Conta corrente of a budget allocation used (debt reports): classification, code, element and values.
 */
public class DotacaoUtilizada_ extends ContaCorrente {

    private String classificacao;
    private String codigo;
    private String complemento;
    private String elemento;
    private double valorPrincipal;
    private double valorSecundario;

    public String getClassificacao() {
        return classificacao;
    }

    public void setClassificacao(String classificacao) {
        this.classificacao = classificacao;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public String getElemento() {
        return elemento;
    }

    public void setElemento(String elemento) {
        this.elemento = elemento;
    }

    public double getValorPrincipal() {
        return valorPrincipal;
    }

    public void setValorPrincipal(double valorPrincipal) {
        this.valorPrincipal = valorPrincipal;
    }

    public double getValorSecundario() {
        return valorSecundario;
    }

    public void setValorSecundario(double valorSecundario) {
        this.valorSecundario = valorSecundario;
    }
}
