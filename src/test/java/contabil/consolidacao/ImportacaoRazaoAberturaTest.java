/*
 * Checks that ImportacaoRazaoAbertura turns a row of its table into an opening balance for the
 * exercise. Setup clears the órgão's CONTABIL_ABERTURA and CONTABIL_ABERTURA_SYRIRIA rows and
 * creates plan account 999990100 with nature D. The test then adds one row to the screen's table
 * model and calls the private import method twice through reflection.
 */
package contabil.consolidacao;

import static contabil.DadosTelas.*;
import static org.junit.Assert.*;

import componente.Acesso;

import eddydata.modelo.tabela.EddyTableModel;

import java.lang.reflect.Method;

import javax.swing.JTable;

import org.junit.Test;

/** Importação de razão de abertura: as linhas do conta corrente viram a abertura do exercício. */
public class ImportacaoRazaoAberturaTest {

    /** Uma linha de 1.234,56 a débito, importada duas vezes: a abertura é de 1.234,56, natureza D. */
    @Test
    public void importaValorENaturezaDaLinha() throws Exception {
        String orgao = "'" + ORGAO + "'";
        Acesso acesso = iniciar("DELETE FROM CONTABIL_ABERTURA WHERE ID_ORGAO = " + orgao, "DELETE FROM CONTABIL_ABERTURA_SYRIRIA WHERE ID_ORGAO = " + orgao,
                "DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = 990951",
                "INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_EXERCICIO, ID_PLANO, NATUREZA, NIVEL, NOME) VALUES (990951, " + ANO + ", '999990100', 'D', 6, 'TESTE')");
        ImportacaoRazaoAbertura tela = new ImportacaoRazaoAbertura(acesso);
        // The row goes straight into the EddyTableModel behind the tabela field, so nothing has to
        // be loaded from a file.
        EddyTableModel.Row linha = ((EddyTableModel) ((JTable) campo(tela, ImportacaoRazaoAbertura.class, "tabela")).getModel()).addRow();
        linha.setCellData(0, "999990100");
        linha.setCellData(1, "");
        linha.setCellData(2, "Empenhos Orçamentarios");
        // Column 3 holds the amount in Brazilian format and column 4 holds the nature, here D for
        // debit.
        linha.setCellData(3, "1.234,56");
        linha.setCellData(4, "D");
        // The import method is private, so reflection is used to call it. It runs twice so the sum
        // below shows that a second import does not add to the first: the total must be 1234.56,
        // not 2469.12.
        Method importar = ImportacaoRazaoAbertura.class.getDeclaredMethod("importarAberturaSyriria");
        importar.setAccessible(true);
        importar.invoke(tela);
        importar.invoke(tela);
        tela.dispose();
        String onde = " WHERE ID_ORGAO = " + orgao + " AND ID_EXERCICIO = " + ANO;
        assertEquals(1234.56, ((Number) valor(acesso, "SELECT SUM(VALOR) FROM CONTABIL_ABERTURA" + onde)).doubleValue(), 0.001);
        // The nature from column 4 must be stored as ESPECIE.
        assertEquals("D", valor(acesso, "SELECT ESPECIE FROM CONTABIL_ABERTURA_SYRIRIA" + onde));
    }
}
