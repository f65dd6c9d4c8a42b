/*
 * Key of an accounting account, made of the account code plus the entity id, with equals and
 * hashCode built on both fields. It serves as a map key when balancetes are merged, so its fields
 * must not change while it sits in a map. A null account equals only another null account with the
 * same entity.
 */
package syriria.contascontabeis.xml;

import java.util.Objects;

/**
 * Identifies an accounting account of the balancete: the account code and the entity (audit
 * court id). Two codes are equal when both match.
 */
public class CodigoContabil_ {

    private String conta;
    private int entidade;

    public CodigoContabil_() {
    }

    public CodigoContabil_(String conta, int entidade) {
        this.conta = conta;
        this.entidade = entidade;
    }

    public String getConta() {
        return conta;
    }

    public void setCodigo(String conta) {
        this.conta = conta;
    }

    public int getEntidade() {
        return entidade;
    }

    public void setEntidade(int entidade) {
        this.entidade = entidade;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CodigoContabil_ && ((CodigoContabil_) obj).entidade == entidade && Objects.equals(((CodigoContabil_) obj).conta, conta);
    }

    @Override
    public int hashCode() {
        return Objects.hash(conta, entidade);
    }
}
