/*
 * Exercises the billing screens. FaturamentoBusca's DividaLookup form creates a faturamento that
 * links a client to an obra. ParcelasDialog splits a faturamento item into a number of monthly
 * installments starting from a first due date. Each test writes its own rows through the
 * statements given to iniciar and reads the results back with valor.
 */
package contabil.faturamento;

import static contabil.DadosTelas.*;
import static org.junit.Assert.*;

import componente.Acesso;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

/** O faturamento de obra a um cliente. */
public class FaturamentoBuscaTest {

    /** O faturamento incluído aparece na listagem com o cliente; sem data válida não entra. */
    @Test
    public void faturaObraAoCliente() throws Exception {
        String orgao = "'" + ORGAO + "'";
        Acesso acesso = iniciar("DELETE FROM CONTABIL_FATURAMENTO WHERE ID_ORGAO = " + orgao, "DELETE FROM CONTABIL_CLIENTE WHERE ID_ORGAO = " + orgao,
                "DELETE FROM CONTABIL_OBRA WHERE ID_ORGAO = " + orgao,
                "INSERT INTO CONTABIL_CLIENTE (ID_CLIENTE, ID_ORGAO, NOME) VALUES (4, " + orgao + ", 'CONSTRUTORA')",
                "INSERT INTO CONTABIL_OBRA (ID_OBRA, ID_EXERCICIO, ID_ORGAO, DESC_SUCINTA, VALOR) VALUES ('7', " + ANO + ", " + orgao + ", 'PAVIMENTACAO', 900)");
        FaturamentoBusca tela = new FaturamentoBusca(acesso, null);
        tela.inserir();
        // inserir opens the DividaLookup form inside the screen, and achar finds it there.
        DividaLookup form = achar(tela, DividaLookup.class);
        ((JComboBox) campo(form, DividaLookup.class, "comboObra")).setSelectedIndex(0);
        ((JComboBox) campo(form, DividaLookup.class, "comboCliente")).setSelectedIndex(0);
        JTextField data = campo(form, DividaLookup.class, "campoData");
        // An impossible date must make aplicar return false, so no faturamento is stored.
        data.setText("99/99/9999");
        assertFalse(form.aplicar());
        data.setText("10/03/" + ANO);
        boolean salvo = form.aplicar();
        assertTrue(form.getUltimaMsgErro(), salvo);
        // The form is closed before the listing is checked, which must then hold only the one
        // faturamento saved.
        form.fechar();
        JTable tabela = campo(tela, ModeloAbstratoBusca.class, "tblListagem");
        assertEquals(1, tabela.getRowCount());
        // Column 2 shows the client as "code - name".
        assertEquals("4 - CONSTRUTORA", tabela.getValueAt(0, 2));
    }

    /** Parcelas › Gerar: 10.000,00 em 3 parcelas; as proporções gravadas somam a obra inteira. */
    @Test
    public void proporcoesDasParcelasSomamAObra() throws Exception {
        String onde = " FROM CONTABIL_FATURAMENTO_PARCELA WHERE ID_FATURAMENTO = 990301";
        Acesso acesso = iniciar("DELETE" + onde, "DELETE FROM CONTABIL_FATURAMENTO_ITEM WHERE ID_FATURAMENTO = 990301",
                "INSERT INTO CONTABIL_FATURAMENTO_ITEM (ID_FATURAMENTO, VALOR) VALUES (990301, 10000)");
        // The dialog is given a new connection to work with for item 990301.
        ParcelasDialog dialogo = new ParcelasDialog(null, acesso, acesso.novaConexao(), 990301);
        ((JTextField) campo(dialogo, ParcelasDialog.class, "numParcelasField")).setText("3");
        ((JTextField) campo(dialogo, ParcelasDialog.class, "primeiroVencField")).setText("10/01/" + ANO);
        ((JButton) campo(dialogo, ParcelasDialog.class, "gerarButton")).doClick();
        dialogo.dispose();
        // The proportions are stored as fractions of the item's value, so their sum times 10000
        // must come back to 10000; with the 0.001 tolerance, the three fractions must add to 1
        // within one ten-millionth.
        assertEquals(10000, 10000 * ((Number) valor(acesso, "SELECT SUM(VL_PROPORCAO)" + onde)).doubleValue(), 0.001);
    }

    /** Parcelas mensais a partir de 31/01: o dia que fevereiro não tem vai ao último dia do mês, março volta ao dia 31. */
    @Test
    public void parcelasMensaisPassamAoFimDoMes() throws Exception {
        Acesso acesso = iniciar("DELETE FROM CONTABIL_FATURAMENTO_PARCELA WHERE ID_FATURAMENTO = 97001",
                "DELETE FROM CONTABIL_FATURAMENTO_ITEM WHERE ID_FATURAMENTO = 97001",
                "INSERT INTO CONTABIL_FATURAMENTO_ITEM (ID_FATURAMENTO, VALOR) VALUES (97001, 900)");
        // The connection is closed at the end of the block, after the dialog has generated the
        // installments and before the due dates are read back.
        try (java.sql.Connection c = acesso.novaConexao()) {
            ParcelasDialog parcelas = new ParcelasDialog(null, acesso, c, 97001);
            ((JTextField) campo(parcelas, ParcelasDialog.class, "numParcelasField")).setText("3");
            ((JTextField) campo(parcelas, ParcelasDialog.class, "primeiroVencField")).setText("31/01/" + ANO);
            ((JButton) campo(parcelas, ParcelasDialog.class, "gerarButton")).doClick();
        }
        // February's last day comes from YearMonth, so it is 28 or 29 depending on whether ANO is
        // a leap year.
        String fevereiro = ANO + "-02-" + java.time.YearMonth.of(ANO, 2).lengthOfMonth();
        String onde = " FROM CONTABIL_FATURAMENTO_PARCELA WHERE ID_FATURAMENTO = 97001 AND ID_PARCELA = ";
        assertEquals(mensagens.toString(), fevereiro, String.valueOf(valor(acesso, "SELECT VENCIMENTO" + onde + 2)));
        // The third installment goes back to day 31, so each due day is taken from the first date
        // and not from February's shortened date.
        assertEquals(ANO + "-03-31", String.valueOf(valor(acesso, "SELECT VENCIMENTO" + onde + 3)));
    }

    /** Parcelas mensais a partir de 10/12: a segunda vence em 10/01 do ano seguinte. */
    @Test
    public void parcelasMensaisPassamDeDezembroAJaneiro() throws Exception {
        Acesso acesso = iniciar("DELETE FROM CONTABIL_FATURAMENTO_PARCELA WHERE ID_FATURAMENTO = 97002",
                "DELETE FROM CONTABIL_FATURAMENTO_ITEM WHERE ID_FATURAMENTO = 97002",
                "INSERT INTO CONTABIL_FATURAMENTO_ITEM (ID_FATURAMENTO, VALOR) VALUES (97002, 600)");
        try (java.sql.Connection c = acesso.novaConexao()) {
            ParcelasDialog parcelas = new ParcelasDialog(null, acesso, c, 97002);
            ((JTextField) campo(parcelas, ParcelasDialog.class, "numParcelasField")).setText("2");
            ((JTextField) campo(parcelas, ParcelasDialog.class, "primeiroVencField")).setText("10/12/" + ANO);
            ((JButton) campo(parcelas, ParcelasDialog.class, "gerarButton")).doClick();
        }
        // With 2 installments starting in December, the second one falls in January of ANO + 1.
        assertEquals(mensagens.toString(), (ANO + 1) + "-01-10",
                String.valueOf(valor(acesso, "SELECT VENCIMENTO FROM CONTABIL_FATURAMENTO_PARCELA WHERE ID_FATURAMENTO = 97002 AND ID_PARCELA = 2")));
    }
}
