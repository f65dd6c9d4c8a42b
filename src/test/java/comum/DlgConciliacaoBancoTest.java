/*
 * Builds the bank reconciliation dialog for órgão CAD01 and checks the account query it hands out.
 * The seeded rows give CAD01 two accounts and reuse ID_CONTA 91001 under CAD02, so a query that
 * ignored the órgão would return an extra row.
 */
package comum;

import static org.junit.Assert.assertEquals;

import componente.Acesso;

import java.util.Vector;

import org.junit.Test;

import testsupport.BancoTeste;

/** The bank reconciliation dialog as the treasury menu opens it: the accounts it hands to the report. */
public class DlgConciliacaoBancoTest {

    @Test
    public void consultaAsContasDoOrgaoOuAContaEscolhida() {
        Acesso acesso = BancoTeste.acesso();
        // Deletes by ID alone, removing both órgãos' copies of 91001, so reruns insert without
        // clashes.
        acesso.executarSQLDireto("DELETE FROM CONTABIL_CONTA WHERE ID_CONTA IN (91001, 91002)");
        acesso.executarSQLDireto("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, NUMERO, NOME) VALUES (91001, 'CAD01', '1', 'MOVIMENTO')");
        acesso.executarSQLDireto("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, NUMERO, NOME) VALUES (91002, 'CAD01', '2', 'FUNDO')");
        acesso.executarSQLDireto("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, NUMERO, NOME) VALUES (91001, 'CAD02', '3', 'OUTRO')");

        DlgConciliacaoBanco dialogo = new DlgConciliacaoBanco(acesso, null, "CAD01", 2091, "", "", "");
        // Three combo items for two accounts; with the default selection the query covers both
        // CAD01 accounts and not the CAD02 one.
        assertEquals(3, dialogo.cmbConta.getItemCount());
        assertEquals(2, acesso.getVector(dialogo.getConsulta()).size());
        // Choosing index 2 narrows the query to one account, whose ID_CONTA, in column 3 of the
        // result, is 91002.
        dialogo.cmbConta.setSelectedIndex(2);
        Vector<Object[]> linhas = acesso.getVector(dialogo.getConsulta());
        assertEquals(1, linhas.size());
        assertEquals(91002, ((Number) linhas.get(0)[3]).intValue());
        dialogo.dispose();
    }
}
