/*
 * Holds a social-security transfer by budget classification. It carries the body code plus the
 * function, subfunction, program, project, resource source and application codes, each set one at
 * a time. It implements Funcao, so code that handles classified contas correntes reads the
 * function and subfunction here exactly as it does for EmissaoEmpenho_.
 */
package syriria.contascorrentes.xml;

import syriria.contascorrentes.ContaCorrente;

/**
 * Conta corrente of a social-security transfer by budget classification.
 */
public class TransferenciaPrevidenciaria_ extends ContaCorrente implements Funcao {

    /**
     * A primitive field, so it reads 0 until setCodigoOrgao is called.
     */
    private int codigoOrgao;
    private String funcao;
    private String subfuncao;
    private String programa;
    private String projeto;
    private String fonteRecurso;
    private String codigoAplicacao;

    public void setCodigoOrgao(int codigoOrgao) {
        this.codigoOrgao = codigoOrgao;
    }

    @Override
    public String getFuncao() {
        return funcao;
    }

    public void setFuncao(String funcao) {
        this.funcao = funcao;
    }

    @Override
    public String getSubfuncao() {
        return subfuncao;
    }

    public void setSubfuncao(String subfuncao) {
        this.subfuncao = subfuncao;
    }

    public void setPrograma(String programa) {
        this.programa = programa;
    }

    public void setProjeto(String projeto) {
        this.projeto = projeto;
    }

    public void setFonteRecurso(String fonteRecurso) {
        this.fonteRecurso = fonteRecurso;
    }

    public void setCodigoAplicacao(String codigoAplicacao) {
        this.codigoAplicacao = codigoAplicacao;
    }
}
