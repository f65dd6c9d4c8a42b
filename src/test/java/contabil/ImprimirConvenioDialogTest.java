/*
 * Links a commitment to an agreement and gives it two payments with the same date, history and
 * value. It then runs the agreement report for the whole year and counts how often that history
 * appears in the printed text. Fixtures, organ and year come from DadosLiquidacao, and terminar
 * runs after each test.
 */
package contabil;

import static contabil.liquidacao.DadosLiquidacao.*;
import static org.junit.Assert.*;

import componente.Acesso;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

import testsupport.JanelasTeste;
import testsupport.TextoRelatorio;

/** Convênios › Recursos recebidos: the agreement's receipts and payments in the period. */
public class ImprimirConvenioDialogTest {

    @After
    public void encerrar() throws Exception {
        terminar();
    }

    /** Two payments of one commitment with the same date, history and value are both listed. */
    @Test
    public void pagamentosIguaisListadosUmaVezCada() throws Exception {
        Acesso acesso = iniciar();
        empenho(acesso, 990971, 971, "EMO", ANO, 200);
        // The agreement id is "0097" followed by the year (for year 2024 it would be 00972024),
        // and the commitment is pointed at it. The two payments differ only in ID_PAGTO (990971
        // and 990972), so a report that merged identical rows would show one.
        sql(acesso, "DELETE FROM CONTABIL_CONVENIO WHERE ID_ORGAO = '" + ORGAO + "'",
                "INSERT INTO CONTABIL_CONVENIO (ID_CONVENIO, ID_ORGAO, ID_EXERCICIO, CONVENENTE, TIPO_FORNECEDOR, VALOR_CONVENENTE, VALOR_CONTRA) VALUES ('0097"
                + ANO + "', '" + ORGAO + "', " + ANO + ", 'CONVENENTE TESTE', 'C', 200, 0)",
                "UPDATE CONTABIL_EMPENHO SET ID_CONVENIO = '0097" + ANO + "' WHERE ID_REGEMPENHO = 990971",
                "INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, DATA, HISTORICO, VALOR, ANULACAO) VALUES (990971, 990971, '"
                + ORGAO + "', " + ANO + ", CURRENT_DATE, 'PARCELA DO CONVENIO', 100, 'N')",
                "INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, DATA, HISTORICO, VALOR, ANULACAO) VALUES (990972, 990971, '"
                + ORGAO + "', " + ANO + ", CURRENT_DATE, 'PARCELA DO CONVENIO', 100, 'N')");
        ImprimirConvenioDialog dialogo = new ImprimirConvenioDialog(acesso);
        try {
            ((JTextField) campo(dialogo, ImprimirConvenioDialog.class, "dataInicialField")).setText("01/01/" + ANO);
            ((JTextField) campo(dialogo, ImprimirConvenioDialog.class, "dataFinalField")).setText("31/12/" + ANO);
            ((AbstractButton) campo(dialogo, ImprimirConvenioDialog.class, "visualizarButton")).doClick();
        } finally {
            dialogo.dispose();
        }
        // The printed text comes from the print window the click opened, found by JanelasTeste.
        String texto = TextoRelatorio.texto(JanelasTeste.impressaoAberta());
        // split with limit -1 keeps trailing empty pieces, so an occurrence at the very end still
        // counts; pieces minus one equals occurrences, and both payments must be there.
        assertEquals(texto, 2, texto.split("PARCELA DO CONVENIO", -1).length - 1);
    }
}
