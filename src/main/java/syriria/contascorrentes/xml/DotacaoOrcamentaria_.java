/*
 * Keys a budget allocation by unit, functional and programme classification, expense, resource and
 * application. The unit's codigoTribunal is the entity, and the Funcao interface exposes function
 * and subfunction to code that reads only those. Every String field enters the key as text, so an
 * unset one appears as null.
 */
package syriria.contascorrentes.xml;

import syriria.codes.DespesaValidador;
import syriria.contascorrentes.ContaCorrente;

/**
 * Conta corrente of a budget allocation by classification and expense.
 */
public class DotacaoOrcamentaria_ extends ContaCorrente implements Funcao {

    /**
     * Final and filled through getEntidade; getCodigoEntidade finds it by its Entidade type.
     */
    private final ContaCorrente.Entidade entidade = new ContaCorrente.Entidade();
    private String funcao;
    private String subfuncao;
    private String programa;
    private String projetoAtividade;
    private String despesa;
    private String codigoRecurso;
    private String codigoAplicacao;

    public ContaCorrente.Entidade getEntidade() {
        return entidade;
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

    public void setProjetoAtividade(String projetoAtividade) {
        this.projetoAtividade = projetoAtividade;
    }

    /**
     * Sets the expense as given, without the check or cut that preencherDespesa applies.
     */
    public void setDespesa(String despesa) {
        this.despesa = despesa;
    }

    public void setCodigoRecurso(String codigoRecurso) {
        this.codigoRecurso = codigoRecurso;
    }

    public void setCodigoAplicacao(String codigoAplicacao) {
        this.codigoAplicacao = codigoAplicacao;
    }

    /**
     * Sets the expense (natureza da despesa) after checking it against the expense code sets of
     * the year; an invalid one throws, with the entity in the message.
     */
    public void preencherDespesa(String despesa, int exercicio, String identificadorEntidade) throws Exception {
        // The check runs before the assignment, so a rejected expense leaves the field unchanged;
        // the third argument is passed as null.
        if (!DespesaValidador.isValida(despesa, exercicio, null)) {
            throw new Exception("Despesa inválida: " + despesa + " (" + identificadorEntidade + ").");
        }
        // Only the first eight characters are kept, so a ten-character expense is stored cut to
        // eight.
        this.despesa = despesa.substring(0, 8);
    }
}
