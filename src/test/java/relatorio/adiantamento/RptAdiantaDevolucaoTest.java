/*
 * Checks the advance-return reports against process 81 of órgão RADV01. The process is an 800
 * empenho for supplier SERVIDOR DEVOLUCAO with 150 returned, and its empenho sets no
 * ID_SUBELEMENTO. One test prints the process from EmissaoDevolucaoDialog and reads the preview
 * text. The other runs DlgAdiantaDevolucao with the favorecido filter on and no code. Rows are
 * inserted before each test and cleared after it.
 */
package relatorio.adiantamento;

import static org.junit.Assert.assertTrue;

import contabil.AccountingDialogs;
import contabil.EmissaoDevolucaoDialog;

import javax.swing.JCheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.JanelasTeste;
import testsupport.LinhasTeste;
import testsupport.TextoRelatorio;

/** Devolução de adiantamento: o processo 81, finalizado, de um empenho sem sub-elemento. */
public class RptAdiantaDevolucaoTest {

    private static final String ORGAO = "RADV01";

    @Before
    public void dados() throws Exception {
        AccountingDialogs.exercicio = 2026;
        AccountingDialogs.ConfigData.idOrgao = ORGAO;
        apagar();
        LinhasTeste.executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (985101, '33903600', 'DIARIAS')");
        LinhasTeste.executar("INSERT INTO CONTABIL_UNIDADE (ID_UNIDADE, ID_EXERCICIO, ID_ORGAO, NOME, TIPO_UNIDADE) VALUES ('985101', 2026, ?, 'UNIDADE DEVOLUCAO', 'E')", ORGAO);
        LinhasTeste.executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (1, ?, 'SERVIDOR DEVOLUCAO')", ORGAO);
        LinhasTeste.executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_REGDESPESA, ID_UNIDADE) VALUES (2, ?, 2026, 985101, '985101')", ORGAO);
        // Ties ficha 2 to supplier 1 and leaves ID_SUBELEMENTO unset, which is the case the first
        // test covers.
        LinhasTeste.executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_FICHA, ID_FORNECEDOR, ID_ORGAO, ID_EXERCICIO, TIPO_DESPESA, VALOR) "
                + "VALUES (985101, 1, 0, 2, 1, ?, 2026, 'EMO', 800)", ORGAO);
        // Process 81 has situação 'I', value 800 and VL_DEVOLUCAO 150, and it points at empenho
        // 985101.
        LinhasTeste.executar("INSERT INTO CONTABIL_ADIANTAMENTO (ID_ADIANTAMENTO, ID_ORGAO, ID_EXERCICIO, ID_REGEMPENHO, DATA, SITUACAO, MOTIVO, VALOR, VL_DEVOLUCAO) "
                + "VALUES (81, ?, 2026, 985101, DATE '2026-02-01', 'I', 'VIAGEM A CAPITAL', 800, 150)", ORGAO);
    }

    @After
    public void apagar() throws Exception {
        // The adiantamento and empenho go before the ficha, supplier and unidade. The despesa row
        // carries no órgão in these inserts, so it is deleted by id.
        for (String tabela : new String[] {"CONTABIL_ADIANTAMENTO", "CONTABIL_EMPENHO", "CONTABIL_FICHA_DESPESA", "FORNECEDOR", "CONTABIL_UNIDADE"}) {
            LinhasTeste.executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
        LinhasTeste.executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 985101");
    }

    /** Emissão de Devolução do processo 81: o empenho não tem sub-elemento, e o processo sai assim mesmo. */
    @Test
    public void emissaoMostraOProcessoDeEmpenhoSemSubElemento() throws Exception {
        // Seeing the supplier name in the preview shows the process printed despite the missing
        // sub-element.
        JanelasTeste.clicar(new EmissaoDevolucaoDialog(BancoTeste.acesso(), 81), "F7 - Visualizar");
        String texto = TextoRelatorio.texto(JanelasTeste.impressaoAberta());
        assertTrue(texto, texto.contains("SERVIDOR DEVOLUCAO"));
    }

    /** Adiantamentos - Devolução com Favorecido marcado e o código em branco: relatório vazio, não falha. */
    @Test
    public void favorecidoEmBrancoDaRelatorioVazio() throws Exception {
        DlgAdiantaDevolucao dialogo = new DlgAdiantaDevolucao(BancoTeste.acesso());
        // Only the checkbox is switched on; the favorecido code stays blank.
        JanelasTeste.<JCheckBox>campo(dialogo, "checkFavorecido").setSelected(true);
        // o visualizador avisa que o documento não tem páginas
        JanelasTeste.mensagemDe(() -> JanelasTeste.clicar(dialogo, "F7 - Visualizar"));
        // The expected outcome is an empty page list, not an exception.
        assertTrue(JanelasTeste.impressaoAberta().getPages().isEmpty());
    }
}
