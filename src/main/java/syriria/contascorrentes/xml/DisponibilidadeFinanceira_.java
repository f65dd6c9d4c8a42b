/*
 * Keys financial availability by court code, resource, detalhamento, sequencia and application.
 * codigoTribunal gives the entity through its name. detalhamento and sequencia are read here but
 * set nowhere in this class, and they enter the key like the others.
 */
package syriria.contascorrentes.xml;

import syriria.contascorrentes.ContaCorrente;

/**
 * Conta corrente of the financial availability per resource.
 */
public class DisponibilidadeFinanceira_ extends ContaCorrente {

    private int codigoTribunal;
    private String fonteRecurso;
    private String detalhamento;
    private String sequencia;
    private String codigoAplicacao;

    public void setCodigoTribunal(int codigoTribunal) {
        this.codigoTribunal = codigoTribunal;
    }

    public void setFonteRecurso(String fonteRecurso) {
        this.fonteRecurso = fonteRecurso;
    }

    public void setCodigoAplicacao(String codigoAplicacao) {
        this.codigoAplicacao = codigoAplicacao;
    }

    public String getDetalhamento() {
        return detalhamento;
    }

    public String getSequencia() {
        return sequencia;
    }
}
