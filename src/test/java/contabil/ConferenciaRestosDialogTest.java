/*
 * Checks that ConferenciaRestosDialog, with its subEmpenhoMixedRadio option selected, prints a
 * commitment from exercise 2147 that was liquidated in 2147 and paid in two parcels in 2148.
 * sessao saves the static session in AccountingDialogs (exercicio, idOrgao), points it at 2148 and
 * órgão 914801, and clears the test rows. restaura clears them again and puts the saved values
 * back. The report text is read from the print window that the view button opens.
 */
package contabil;

import static org.junit.Assert.assertTrue;

import javax.swing.AbstractButton;
import javax.swing.JRadioButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.JanelasTeste;
import testsupport.LinhasTeste;
import testsupport.TextoRelatorio;

public class ConferenciaRestosDialogTest {

    /**
     * Saved before the test so restaura can put back the static values other tests share.
     */
    private int exercicio;
    private String orgao;

    @Before
    public void sessao() throws Exception {
        exercicio = AccountingDialogs.exercicio;
        orgao = AccountingDialogs.ConfigData.idOrgao;
        // The session runs one year after the commitment's exercise 2147, which is the year the
        // payments are dated in.
        AccountingDialogs.exercicio = 2148;
        AccountingDialogs.ConfigData.idOrgao = "914801";
        // Clearing before inserting removes rows with the same fixed keys that an interrupted
        // earlier run may have left.
        limpar();
    }

    @After
    public void restaura() throws Exception {
        limpar();
        AccountingDialogs.exercicio = exercicio;
        AccountingDialogs.ConfigData.idOrgao = orgao;
    }

    private void limpar() throws Exception {
        // Dependent tables come first: payments and liquidations point to the commitment, which
        // points to the ficha and the supplier.
        for (String tabela : new String[] {"CONTABIL_PAGAMENTO", "CONTABIL_LIQUIDACAO", "CONTABIL_EMPENHO", "CONTABIL_FICHA_DESPESA", "FORNECEDOR"}) {
            LinhasTeste.executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = '914801'");
        }
        // These rows carry no órgão in this test, so they are removed by their fixed keys.
        LinhasTeste.executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = 99148001");
        LinhasTeste.executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 99148001");
        LinhasTeste.executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = '99148'");
    }

    /** Quinta opção: o sub-empenho pago em duas parcelas no exercício sai no relatório. */
    @Test
    public void quintaOpcaoListaSubEmpenhoComDoisPagamentosNoExercicio() throws Exception {
        LinhasTeste.executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (99148001, '3390390000', 'SERVICOS')");
        LinhasTeste.executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME) VALUES ('99148', 'RECURSO RESTOS')");
        LinhasTeste.executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGDESPESA, ID_APLICACAO) VALUES (2147, '914801', 9148, 99148001, '99148')");
        LinhasTeste.executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, NOME, ID_ORGAO) VALUES (9914801, 'FORNECEDOR DE RESTOS', '914801')");
        LinhasTeste.executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NOME) VALUES (99148001, '212160202', 'RESTOS NAO PROCESSADOS')");
        LinhasTeste.executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, TIPO_DESPESA, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_FORNECEDOR, ID_SUBELEMENTO, VALOR)"
                + " VALUES (99148001, 7, 1, 'SER', 2147, '914801', 9148, 9914801, 99148001, 900)");
        LinhasTeste.executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, DATA, VALOR, ANULACAO, ID_APLICACAO13, ID_ORGAO, ID_EXERCICIO)"
                + " VALUES (99148001, 99148001, ?, 900, 'N', 99148001, '914801', 2147)", java.sql.Date.valueOf("2147-12-10"));
        // Two payments of 450 make up the 900 liquidated: i=1 gives id 99148001 dated 2148-02-10,
        // and i=2 gives 99148002 dated 2148-03-10. The "2148-0" prefix only holds while i+1 stays
        // a single digit.
        for (int i = 1; i <= 2; i++) {
            LinhasTeste.executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, DATA, VALOR, ANULACAO, ID_ORGAO, ID_EXERCICIO) VALUES (?, 99148001, ?, 450, 'N', '914801', 2148)",
                    99148000 + i, java.sql.Date.valueOf("2148-0" + (i + 1) + "-10"));
        }
        ConferenciaRestosDialog dialogo = new ConferenciaRestosDialog(BancoTeste.acesso());
        ((JRadioButton) JanelasTeste.campo(dialogo, "subEmpenhoMixedRadio")).setSelected(true);
        JanelasTeste.responder(((AbstractButton) JanelasTeste.campo(dialogo, "viewButton"))::doClick);
        String texto = TextoRelatorio.texto(JanelasTeste.impressaoAberta());
        // Disposed before the assertion, so a failing check does not leave the dialog open.
        dialogo.dispose();
        // The whole report text is the failure message, so a miss shows what was printed.
        assertTrue(texto, texto.contains("FORNECEDOR DE RESTOS"));
    }
}
