/*
 * Checks the bank-transfer report produced by TransferenciaBancariaDialog. The test seeds one
 * transfer dated January 1 from account 91 to a new account 92, then runs F7 with the dialog's
 * dates left empty. Finally it searches the text of the opened print for the destination's number
 * joined to its check digit.
 */
package contabil;

import static contabil.liquidacao.DadosLiquidacao.*;
import static org.junit.Assert.*;

import componente.Acesso;

import org.junit.After;
import org.junit.Test;

import testsupport.JanelasTeste;
import testsupport.TextoRelatorio;

/** "Transferências bancárias" (relatório): a listagem das transferências do período. */
public class TransferenciaBancariaDialogTest {

    @After
    public void encerrar() throws Exception {
        // terminar runs after the test even when an assertion has failed.
        terminar();
    }

    /** Com as datas vazias lista as transferências de 1º de janeiro, com o dígito da conta de destino. */
    @Test
    public void datasVaziasListamATransferenciaComOContaDestino() throws Exception {
        Acesso acesso = iniciar();
        conta(acesso, 0);
        // The origin account 91 gets digit '1' and the destination 92 has number 5555 with digit
        // '7', so "5555-7" can come only from the destination account.
        sql(acesso, "UPDATE CONTABIL_CONTA SET DIGITO_CONTA = '1' WHERE ID_CONTA = 91 AND ID_ORGAO = '" + ORGAO + "'",
                "INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, ID_BANCO, NOME, NUMERO, DIGITO_CONTA, ATIVO) VALUES (92, '" + ORGAO + "', '990', 'APLICACAO', '5555', '7', 'S')",
                "INSERT INTO CONTABIL_TRANSF_BANCARIA (ID_TRANSFERE, ID_ORGAO, ID_EXERCICIO, DATA, ID_ORIGEM, ID_CONTA_ORIGEM, ID_DESTINO, ID_CONTA_DESTINO, VALOR, DOCUMENTO) VALUES (990901, '"
                + ORGAO + "', " + ANO + ", '" + ANO + "-01-01', '" + ORGAO + "', 91, '" + ORGAO + "', 92, 250, 'DOC 1')");
        // eventoF7 is called without setting any date, which exercises the empty-dates case.
        new TransferenciaBancariaDialog(acesso).eventoF7();
        String texto = TextoRelatorio.texto(JanelasTeste.impressaoAberta());
        // The whole report text is the failure message, so a mismatch shows what was printed.
        assertTrue(texto, texto.contains("5555-7"));
    }
}
