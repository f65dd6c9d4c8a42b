/*
 * Holds the conta corrente data for issuing an empenho. The entity, the empenho and the credor are
 * nested objects created with the instance; callers fetch them through the getters and fill them
 * in place. The budget classification codes, the bid data and the issue date are set one by one.
 * Through Funcao, other code can read the function and subfunction the same way as for any other
 * classified conta corrente.
 */
package syriria.contascorrentes.xml;

import java.util.Date;
import syriria.contascorrentes.ContaCorrente;

/**
 * Conta corrente of an empenho issued: unit, empenho, credor, classification, bid.
 */
public class EmissaoEmpenho_ extends ContaCorrente implements Funcao {

    /**
     * Final and built together with the object, so getEntidade never returns null and always
     * returns this same instance; the empenho and credor fields follow the same rule.
     */
    private final ContaCorrente.Entidade entidade = new ContaCorrente.Entidade();
    private final ContaCorrente.Empenho empenho = new ContaCorrente.Empenho();
    private final ContaCorrente.Identificacao credor = new ContaCorrente.Identificacao();
    private String tipoEmpenho;
    private String indicadorTipo;
    private String funcao;
    private String subfuncao;
    private String programa;
    private String projeto;
    private String despesa;
    private String fonteRecurso;
    private String codigoAplicacao;
    /**
     * Unlike the three nested objects, this field stays null until setDespesaComLicitacao is
     * called.
     */
    private DespesaComLicitacao_ despesaComLicitacao;
    private String despesaSemLicitacao;
    /**
     * The caller's Date object is stored as given, not copied, so later changes made to it through
     * that reference show here too.
     */
    private Date dataEmissao;

    public ContaCorrente.Entidade getEntidade() {
        return entidade;
    }

    public ContaCorrente.Empenho getEmpenho() {
        return empenho;
    }

    public ContaCorrente.Identificacao getCredor() {
        return credor;
    }

    public void setTipoEmpenho(String tipoEmpenho) {
        this.tipoEmpenho = tipoEmpenho;
    }

    public void setIndicadorTipo(String indicadorTipo) {
        this.indicadorTipo = indicadorTipo;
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

    public void setDespesa(String despesa) {
        this.despesa = despesa;
    }

    public void setFonteRecurso(String fonteRecurso) {
        this.fonteRecurso = fonteRecurso;
    }

    public void setCodigoAplicacao(String codigoAplicacao) {
        this.codigoAplicacao = codigoAplicacao;
    }

    public void setDespesaComLicitacao(DespesaComLicitacao_ despesaComLicitacao) {
        this.despesaComLicitacao = despesaComLicitacao;
    }

    public void setDespesaSemLicitacao(String despesaSemLicitacao) {
        this.despesaSemLicitacao = despesaSemLicitacao;
    }

    public void setDataEmissao(Date dataEmissao) {
        this.dataEmissao = dataEmissao;
    }
}
