/*
 * Groups the four annual statements of one entity under its audit-court id. Each statement is
 * created along with the object, so the getters never return null on a new instance. Callers fill
 * a statement by calling setters on the object a getter returns. idTribunal has no setter here, so
 * a new instance holds 0.
 */
package syriria.contasanuais.balanco.xml;

/**
 * The four annual balances of one entity (idTribunal; 0 for the consolidated municipality).
 */
public class BalancosEntidade_ {

    private int idTribunal;
    private BalancoFinanceiro_ balancoFinanceiro = new BalancoFinanceiro_();
    private BalancoPatrimonial_ balancoPatrimonial = new BalancoPatrimonial_();
    private BalancoOrcamentario_ balancoOrcamentario = new BalancoOrcamentario_();
    private DemVariacoesPatrimoniais_ demVariacoesPatrimoniais = new DemVariacoesPatrimoniais_();

    public int getIdTribunal() {
        return idTribunal;
    }

    public BalancoFinanceiro_ getBalancoFinanceiro() {
        return balancoFinanceiro;
    }

    public BalancoPatrimonial_ getBalancoPatrimonial() {
        return balancoPatrimonial;
    }

    public BalancoOrcamentario_ getBalancoOrcamentario() {
        return balancoOrcamentario;
    }

    public DemVariacoesPatrimoniais_ getDemVariacoesPatrimoniais() {
        return demVariacoesPatrimoniais;
    }
}
