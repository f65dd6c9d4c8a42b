/*
 * Exercises the accounting register screens end to end against the test database. Each test builds
 * a screen and fills its widgets, reached by field name in the declaring class or by component
 * type. It then fires the buttons and labels a user would click and checks the rows written with
 * SQL. preparar wipes every table the tests write for the test organ and recreates two plan
 * accounts, so the tests do not depend on each other's order. Ids in the 97000 range and names
 * starting with TELAS mark test data, so the deletes reach nothing else; mensagens is printed in
 * assertion messages to show why a save failed.
 */
package contabil;

import static contabil.DadosTelas.*;
import static org.junit.Assert.*;

import componente.Acesso;
import componente.EddyNumericField;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.Before;
import org.junit.Test;

import testsupport.JanelasTeste;

/** Os cadastros do menu Cadastro: conta caixa, plano de contas, retenções, ocorrências e fontes de origem. */
public class CadastrosContabilTest {

    private Acesso acesso;

    @Before
    public void preparar() throws Exception {
        // The two plan accounts inserted last are the debit account 97001 ('111110199', CAIXA
        // TELAS) and the credit account 97002 ('999999999', CONTA TELAS) that the cash, event and
        // variation tests select. The CONTABIL_EVENTO_ITEM delete also matches ID_DEBITO = 97001,
        // so items saved under a generated ficha id are removed too.
        acesso = iniciar("DELETE FROM CONTABIL_CONTA WHERE ID_ORGAO = '" + ORGAO + "'",
                "DELETE FROM CONTABIL_CONTA_ORIGEM WHERE ID_ORGAO = '" + ORGAO + "'",
                "DELETE FROM CONTABIL_FICHA_EXTRA WHERE ID_ORGAO = '" + ORGAO + "'",
                "DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO IN (97001, 97002, 97003)",
                "DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = '979'",
                "DELETE FROM CONTABIL_TIPO_CREDITO WHERE NOME LIKE 'TELAS%'",
                "DELETE FROM CONTABIL_ORIGEM WHERE NOME LIKE 'TELAS%'",
                "DELETE FROM CONTABIL_EVENTO WHERE NOME LIKE 'TELAS%'",
                "DELETE FROM CONTABIL_EVENTO_ITEM WHERE ID_EVENTO = 97081 OR ID_DEBITO = 97001",
                "DELETE FROM CONTABIL_FICHA_VARIACAO WHERE ID_ORGAO = '" + ORGAO + "'",
                "DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = '" + ORGAO + "'",
                "DELETE FROM CONTABIL_VARIACAO WHERE ID_ORGAO = '" + ORGAO + "'",
                "DELETE FROM CONTABIL_PRECATORIO WHERE ID_ORGAO = '" + ORGAO + "'",
                "DELETE FROM CONTABIL_DECRETO WHERE ID_ORGAO = '" + ORGAO + "'",
                "INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NOME, NIVEL, ID_EXERCICIO) VALUES (97001, '111110199', 'CAIXA TELAS', 6, " + ANO + ")",
                "INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NOME, NIVEL, ID_EXERCICIO) VALUES (97002, '999999999', 'CONTA TELAS', 6, " + ANO + ")");
    }

    /** A conta caixa incluída pelo cadastro aparece na listagem; sem discriminação nada é gravado. */
    @Test
    public void cadastraContaCaixa() throws Exception {
        // The origin exists before the screen opens, so the form opened later by alterar can offer
        // it in its origin combo.
        sql(acesso, "INSERT INTO CONTABIL_ORIGEM (ID_ORIGEM, ID_EXERCICIO, NOME) VALUES (97091, " + ANO + ", 'TELAS ORIGEM')");
        ContaCaixa tela = new ContaCaixa(null, acesso);
        tela.inserir();
        CadastroContaCaixa cadastro = achar(tela, CadastroContaCaixa.class);
        JButton salvar = campo(cadastro, CadastroContaCaixa.class, "botaoSalvarFechar");
        // The first save runs with the discriminação still empty and must write nothing, hence the
        // count of 0.
        salvar.doClick();
        assertEquals(0, acesso.nItens("CONTABIL_CONTA", "ID_ORGAO = '" + ORGAO + "'"));

        ((JTextField) campo(cadastro, CadastroContaCaixa.class, "campoDiscriminacao")).setText("CAIXA DA TESOURARIA");
        JComboBox plano = campo(cadastro, CadastroContaCaixa.class, "comboPlanoContas");
        // Index 0 is the first account in the plan combo; the ID_REGPLANO check below shows it is
        // 97001.
        plano.setSelectedIndex(0);
        salvar.doClick();
        // The cash register writes CAIXA = 'S' on the account it creates.
        assertEquals("S", valor(acesso, "SELECT CAIXA FROM CONTABIL_CONTA WHERE ID_ORGAO = '" + ORGAO + "' AND NOME = 'CAIXA DA TESOURARIA'"));
        assertEquals(97001, valor(acesso, "SELECT ID_REGPLANO FROM CONTABIL_CONTA WHERE ID_ORGAO = '" + ORGAO + "'"));
        // The listing grid is a field of the ModeloAbstratoBusca base class, so it is looked up
        // there and not in ContaCaixa.
        JTable tabela = campo(tela, ModeloAbstratoBusca.class, "tblListagem");
        assertEquals(1, tabela.getRowCount());
        assertEquals("CAIXA DA TESOURARIA", tabela.getValueAt(0, 1));

        tabela.setRowSelectionInterval(0, 0);
        // alterar builds a new form for the selected row, so the form is searched for again
        // instead of reusing the earlier reference.
        tela.alterar();
        JComboBox origens = campo(achar(tela, CadastroContaCaixa.class), CadastroContaCaixa.class, "comboOrigem");
        String nomes = "";
        for (int i = 0; i < origens.getItemCount(); i++) {
            // Joining the items with ';' lets the contains check match a whole item, "97091 -
            // TELAS ORIGEM;", rather than part of one.
            nomes += origens.getItemAt(i) + ";";
        }
        assertTrue(nomes, nomes.contains("97091 - TELAS ORIGEM;"));
        // The plan combo must come back set to the saved account, not left empty.
        assertNotNull(((JComboBox) campo(achar(tela, CadastroContaCaixa.class), CadastroContaCaixa.class, "comboPlanoContas")).getSelectedItem());
    }

    /** Na alteração da conta caixa, a fonte de origem tirada da tabela sai também do banco. */
    @Test
    public void origemRetiradaNaAlteracaoSaiDaContaCaixa() throws Exception {
        sql(acesso, "INSERT INTO CONTABIL_ORIGEM (ID_ORIGEM, ID_EXERCICIO, NOME) VALUES (97091, " + ANO + ", 'TELAS ORIGEM')",
                "INSERT INTO CONTABIL_ORIGEM (ID_ORIGEM, ID_EXERCICIO, NOME) VALUES (97092, " + ANO + ", 'TELAS OUTRA')");
        ContaCaixa tela = new ContaCaixa(null, acesso);
        tela.inserir();
        CadastroContaCaixa cadastro = achar(tela, CadastroContaCaixa.class);
        ((JTextField) campo(cadastro, CadastroContaCaixa.class, "campoDiscriminacao")).setText("CAIXA DA TESOURARIA");
        ((JComboBox) campo(cadastro, CadastroContaCaixa.class, "comboPlanoContas")).setSelectedIndex(0);
        ((JButton) campo(cadastro, CadastroContaCaixa.class, "botaoSalvarFechar")).doClick();
        // ID_CONTA is assigned on save, so it is read back to link the two origins to this
        // account.
        Object conta = valor(acesso, "SELECT ID_CONTA FROM CONTABIL_CONTA WHERE ID_ORGAO = '" + ORGAO + "'");
        sql(acesso, "INSERT INTO CONTABIL_CONTA_ORIGEM (ID_CONTA, ID_ORGAO, ID_ORIGEM) VALUES (" + conta + ", '" + ORGAO + "', 97091)",
                "INSERT INTO CONTABIL_CONTA_ORIGEM (ID_CONTA, ID_ORGAO, ID_ORIGEM) VALUES (" + conta + ", '" + ORGAO + "', 97092)");

        ((JTable) campo(tela, ModeloAbstratoBusca.class, "tblListagem")).setRowSelectionInterval(0, 0);
        tela.alterar();
        cadastro = achar(tela, CadastroContaCaixa.class);
        eddydata.modelo.tabela.EddyTableModel origens = campo(cadastro, CadastroContaCaixa.class, "modeloTabela");
        // Both links inserted by SQL must appear in the form's origin table.
        assertEquals(2, origens.getRowCount());
        // Removing row 0 and saving must delete that link from the database. The remaining "97092"
        // shows that row 0 held 97091.
        origens.removeRow(0);
        ((JButton) campo(cadastro, CadastroContaCaixa.class, "botaoSalvarFechar")).doClick();
        // LIST joins the remaining ids into one value, so a bare "97092" means exactly one link is
        // left.
        assertEquals("97092", valor(acesso, "SELECT LIST(ID_ORIGEM) FROM CONTABIL_CONTA_ORIGEM WHERE ID_ORGAO = '" + ORGAO + "'"));
    }

    /** Alterar no plano de contas grava sistema e natureza da conta; sem eles o cadastro recusa. */
    @Test
    public void alteraContaDoPlano() throws Exception {
        PlanoContas tela = new PlanoContas(null, acesso, "SP");
        ((JTextField) campo(tela, ModeloAbstratoBusca.class, "txtBuscar")).setText("999999999");
        tela.preencherGrid();
        JTable tabela = campo(tela, ModeloAbstratoBusca.class, "tblListagem");
        int linha = -1;
        for (int i = 0; i < tabela.getRowCount(); i++) {
            // The grid shows the account masked as 9.9.9.9.9.99.99, and other rows may also match,
            // so the loop scans for the row instead of taking row 0.
            if ("9.9.9.9.9.99.99".equals(tabela.getValueAt(i, 0))) {
                linha = i;
            }
        }
        assertTrue(linha >= 0);
        tabela.setRowSelectionInterval(linha, linha);
        tela.alterar();
        PlanoContaCadastro cadastro = achar(tela, PlanoContaCadastro.class);
        // The first save, with sistema and natureza still unset, is refused, so SISTEMA stays
        // null.
        cadastro.salvar(false);
        assertNull(valor(acesso, "SELECT SISTEMA FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = 97002"));
        ((JComboBox) campo(cadastro, PlanoContaCadastro.class, "comboSistema")).setSelectedIndex(1);
        ((JComboBox) campo(cadastro, PlanoContaCadastro.class, "comboNatureza")).setSelectedIndex(0);
        cadastro.salvar(false);
        assertEquals("P", valor(acesso, "SELECT SISTEMA FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = 97002"));
        assertEquals("D", valor(acesso, "SELECT NATUREZA FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = 97002"));
        // After the accepted save the form is no longer inside the screen.
        assertNull(achar(tela, PlanoContaCadastro.class));
    }

    /** A ficha de retenção incluída fica no órgão com o tipo O; o mesmo número não entra de novo. */
    @Test
    public void cadastraRetencao() throws Exception {
        // The same code 901 is entered twice. aplicar returns true the first time and false the
        // second, because that number already exists.
        for (int vez = 0; vez < 2; vez++) {
            // A new screen on each pass, so the second try goes through a fresh form and not
            // through state left by the first.
            Retencao tela = new Retencao(acesso, null);
            tela.inserir();
            RetentionSheetForm form = achar(tela, RetentionSheetForm.class);
            ((EddyNumericField) campo(form, RetentionSheetForm.class, "campoCodigo")).setText("901");
            ((JTextField) campo(form, RetentionSheetForm.class, "campoDescricao")).setText("INSS TELAS");
            assertEquals(vez == 0, form.aplicar());
        }
        assertEquals("O", valor(acesso, "SELECT TIPO_FICHA FROM CONTABIL_FICHA_EXTRA WHERE ID_ORGAO = '" + ORGAO + "' AND ID_EXTRA = 901"));
        // Only one ficha exists for the organ, so the refused second try wrote nothing.
        assertEquals(1, acesso.nItens("CONTABIL_FICHA_EXTRA", "ID_ORGAO = '" + ORGAO + "'"));
    }

    /** Ocorrência e fonte de origem incluídas pelas listagens; sem nome nada é gravado. */
    @Test
    public void cadastraOcorrenciaEFonteDeOrigem() throws Exception {
        TipoCreditoBusca ocorrencias = new TipoCreditoBusca(acesso, null);
        ocorrencias.inserir();
        TipoCreditoForm ocorrencia = achar(ocorrencias, TipoCreditoForm.class);
        // With the name empty, aplicar refuses before any field is saved.
        assertFalse(ocorrencia.aplicar());
        ((JTextField) campo(ocorrencia, TipoCreditoForm.class, "campoNome")).setText("TELAS SUPLEMENTAR");
        ((JComboBox) campo(ocorrencia, TipoCreditoForm.class, "comboAnulacao")).setSelectedIndex(1);
        boolean salvo = ocorrencia.aplicar();
        assertTrue(ocorrencia.getUltimaMsgErro(), salvo);
        assertEquals("2", valor(acesso, "SELECT ANULACAO FROM CONTABIL_TIPO_CREDITO WHERE NOME = 'TELAS SUPLEMENTAR'"));

        FontesOrigem origens = new FontesOrigem(null, acesso);
        origens.inserir();
        FontesOrigem.Cadastro origem = achar(origens, FontesOrigem.Cadastro.class);
        // campoNome is reached directly; the inner Cadastro form exposes it to this package.
        origem.campoNome.setText("TELAS ROYALTIES");
        boolean gravada = origem.aplicar();
        assertTrue(origem.getUltimaMsgErro(), gravada);
        assertEquals(ANO, valor(acesso, "SELECT ID_EXERCICIO FROM CONTABIL_ORIGEM WHERE NOME = 'TELAS ROYALTIES'"));
    }

    /** O evento contábil incluído fica no exercício; a variação patrimonial só se consulta. */
    @Test
    public void cadastraEvento() throws Exception {
        EventoBuscaGrid eventos = new EventoBuscaGrid(acesso, null, false, "Eventos Contabeis");
        // Opens the edit form in insert mode with no key, as Incluir would.
        eventos.abrirEdicao(eddydata.modelo.ModeloCadastro.TipoOperacao.insercao, null);
        EventoCadastroForm form = achar(eventos, EventoCadastroForm.class);
        // An empty form is refused.
        assertFalse(form.aplicar());
        ((JTextField) campo(form, EventoCadastroForm.class, "campoTipo")).setText("LEO");
        ((JTextField) campo(form, EventoCadastroForm.class, "campoNome")).setText("TELAS LIQUIDACAO");
        ((JComboBox) campo(form, EventoCadastroForm.class, "comboConta")).setSelectedIndex(0);
        boolean salvo = form.aplicar();
        assertTrue(form.getUltimaMsgErro(), salvo);
        assertEquals(ANO, valor(acesso, "SELECT ID_EXERCICIO FROM CONTABIL_EVENTO WHERE NOME = 'TELAS LIQUIDACAO' AND TIPO_EVENTO = 'LEO'"));

        // With the boolean set to true, the grid works as Variação Patrimonial, and its form hides
        // the save button, so that mode only consults.
        EventoBuscaGrid variacoes = new EventoBuscaGrid(acesso, null, true, "Variacao Patrimonial");
        variacoes.abrirEdicao(eddydata.modelo.ModeloCadastro.TipoOperacao.insercao, null);
        assertFalse(((JButton) campo(achar(variacoes, EventoCadastroForm.class), EventoCadastroForm.class, "botaoSalvar")).isVisible());
    }

    /** A variação lançada fica no órgão e é escriturada com os itens da ficha; data inválida não entra. */
    @Test
    public void lancaVariacaoPatrimonial() throws Exception {
        // Event 97081 of type VAR has one item that debits 97001 and credits 97002. These are the
        // accounts the diary entry must receive.
        sql(acesso, "INSERT INTO CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, ID_FICHA, ID_EXERCICIO, NOME) VALUES (97081, 'VAR', 97081, " + ANO + ", 'TELAS DOACAO')",
                "INSERT INTO CONTABIL_EVENTO_ITEM (ID_EVENTO, ID_ITEM, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) VALUES (97081, 1, 'VAR', 97001, 97002)");
        VariacaoEdicao edicao = new VariacaoEdicao(acesso, null);
        JComboBox fichas = campo(edicao, VariacaoEdicao.class, "comboFicha");
        for (int i = 0; i < fichas.getItemCount(); i++) {
            // Combo items begin with the ficha id, so the loop picks the one whose text starts
            // with "97081".
            if (fichas.getItemAt(i).toString().startsWith("97081")) {
                fichas.setSelectedIndex(i);
            }
        }
        ((JTextField) campo(edicao, VariacaoEdicao.class, "campoValor")).setText("250,00");
        JTextField data = campo(edicao, VariacaoEdicao.class, "campoData");
        data.setText("31/02/" + ANO);
        // 31 February does not exist, so the first aplicar is refused.
        assertFalse(edicao.aplicar());
        // Today's date, formatted dd/MM/yyyy, is accepted.
        data.setText(new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date()));
        boolean salvo = edicao.aplicar();
        assertTrue(edicao.getUltimaMsgErro(), salvo);
        Object id = valor(acesso, "SELECT ID_VARIACAO FROM CONTABIL_VARIACAO WHERE ID_ORGAO = '" + ORGAO + "' AND ID_FICHA = 97081");
        assertNotNull(id);
        // The diary entry of type VAR, tied to the variation by ID_LANCTO, takes its debit account
        // 97001 from the event item.
        assertEquals(97001, valor(acesso, "SELECT ID_DEVEDORA FROM CONTABIL_DIARIO WHERE TIPO = 'VAR' AND ID_LANCTO = " + id + " AND ID_ORGAO = '" + ORGAO + "'"));
    }

    /** O componente e os painéis em que está, até a tela, estão visíveis. */
    private static boolean visivel(java.awt.Component c, java.awt.Container tela) {
        // Climbs the parents from c up to tela, so c must lie inside tela. Otherwise getParent
        // reaches null and the loop fails with a NullPointerException.
        for (; c != tela; c = c.getParent()) {
            if (!c.isVisible()) {
                return false;
            }
        }
        return true;
    }

    /** A ficha extra esconde o menu principal e ainda oferece Incluir; com o formulário aberto o menu da listagem some; a ficha é gravada. */
    @Test
    public void fichaExtraOfereceIncluirForaDoMenuPrincipal() throws Exception {
        // The account and the resource are named with TELAS, so the combo loop below picks them.
        sql(acesso, "INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NOME, NIVEL, ID_EXERCICIO) VALUES (97003, '218810198', 'TELAS EXTRA', 6, " + ANO + ")",
                "INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME, NIVEL) VALUES ('979', 'TELAS RECURSO', 1)");
        FichaExtraBusca tela = new FichaExtraBusca(acesso, null);
        assertTrue(visivel(tela.lblIncluir, tela));
        // The label reacts to mouse clicks, not to actions, so a MOUSE_CLICKED event is sent to it
        // directly: time 0, no modifiers, point (1, 1), one click, no popup.
        tela.lblIncluir.dispatchEvent(new java.awt.event.MouseEvent(tela.lblIncluir, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
        FichaExtraCadastro form = achar(tela, FichaExtraCadastro.class);
        assertNotNull(form);
        // While the form is open, the listing's Incluir and Excluir labels are hidden.
        assertFalse(visivel(tela.lblIncluir, tela));
        assertFalse(visivel(tela.lblExcluir, tela));
        ((JTextField) campo(form, FichaExtraCadastro.class, "campoDescricao")).setText("TELAS CONSIGNACAO");
        for (String nome : new String[]{"comboRecurso", "comboContaContabil"}) {
            JComboBox combo = campo(form, FichaExtraCadastro.class, nome);
            for (int i = 0; i < combo.getItemCount(); i++) {
                // Selects the last item whose text contains TELAS, which here is the resource
                // '979' or the account 97003.
                if (combo.getItemAt(i).toString().contains("TELAS")) {
                    combo.setSelectedIndex(i);
                }
            }
        }
        boolean salvo = form.aplicar();
        assertTrue(mensagens + " " + form.getUltimaMsgErro(), salvo);
        // The new extra ficha is saved with type E and INATIVO set to 'N'.
        assertEquals("N", valor(acesso, "SELECT INATIVO FROM CONTABIL_FICHA_EXTRA WHERE ID_ORGAO = '" + ORGAO + "' AND TIPO_FICHA = 'E' AND NOME = 'TELAS CONSIGNACAO'"));
        // Closing the form brings the listing's menu back, which the visible Alterar label shows.
        form.fechar();
        assertTrue(visivel(tela.lblAlterar, tela));
        ((JTable) campo(tela, ModeloAbstratoBusca.class, "tblListagem")).setRowSelectionInterval(0, 0);
        tela.alterar();
        // The saved row can be reopened through alterar.
        assertNotNull(achar(tela, FichaExtraCadastro.class));
    }

    /** Alterar a ficha extra mostra a conta banco gravada, achada pelo par conta e órgão. */
    @Test
    public void fichaExtraAbreComSuaContaBanco() throws Exception {
        // Two bank accounts share ID_CONTA 7 under different organs. Only the pair (7, TELAS3)
        // identifies the account saved in ficha 902, so the combo has to match on both parts.
        sql(acesso, "DELETE FROM CONTABIL_CONTA WHERE ID_ORGAO IN ('TELAS2', 'TELAS3')",
                "DELETE FROM CONTABIL_BANCO WHERE ID_BANCO = '979'",
                "INSERT INTO CONTABIL_BANCO (ID_BANCO, NOME) VALUES ('979', 'BANCO TELAS')",
                "INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, ID_BANCO, NOME, NUMERO, ATIVO) VALUES (7, 'TELAS2', '979', 'MOVIMENTO', '1', 'S')",
                "INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, ID_BANCO, NOME, NUMERO, ATIVO) VALUES (7, 'TELAS3', '979', 'MOVIMENTO', '2', 'S')",
                "INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXERCICIO, ID_ORGAO, ID_EXTRA, TIPO_FICHA, NOME, INATIVO, CREDOR_IMPRIMIR, RETENCAO_EXTRA, TRANSFERE, ID_CONTA, ID_ORGAO_CONTA)"
                + " VALUES (" + ANO + ", '" + ORGAO + "', 902, 'E', 'TELAS BANCO', 'N', 'N', 'N', 'S', 7, 'TELAS3')");
        // The key is passed as SQL literals: exercise, quoted organ, ficha number 902 and quoted
        // type E.
        FichaExtraCadastro form = new FichaExtraCadastro(acesso, new String[]{ANO + "", "'" + ORGAO + "'", "902", "'E'"});
        Object conta = ((JComboBox) campo(form, FichaExtraCadastro.class, "comboContaBanco")).getSelectedItem();
        assertNotNull(conta);
        // getMultId returns both key parts, account first and organ second.
        assertArrayEquals(new String[]{"7", "TELAS3"}, ((componente.CampoValor) conta).getMultId());
    }

    /** A ficha de variação monta a grade de itens: Inserir grava a ficha e abre uma linha, Salvar grava o item (evento VAR da ficha) com as suas contas, cada nome ao lado da sua conta; o segundo item também é gravado, e a ficha aberta pela chave lê os dois. */
    @Test
    public void fichaDeVariacaoGravaItem() throws Exception {
        FichaVariacaoCadastro ficha = new FichaVariacaoCadastro(acesso, null);
        ((JTextField) campo(ficha, FichaVariacaoCadastro.class, "campoDescricao")).setText("TELAS VARIACAO");
        JTable itens = null;
        // Two passes. Inserir opens row i, the debit plan number goes in column 0 and the credit
        // number in column 2, and Salvar saves that item.
        for (int i = 0; i < 2; i++) {
            JanelasTeste.clicarRotulo(ficha.linkInserir);
            itens = campo(ficha, FichaVariacaoCadastro.class, "tabela");
            itens.setValueAt("111110199", i, 0);
            itens.setValueAt("999999999", i, 2);
            JanelasTeste.clicarRotulo(ficha.linkSalvar);
        }
        // Row 1 reads: debit name, credit number, credit name. This shows each name was resolved
        // next to its own account.
        assertEquals("CAIXA TELAS 999999999 CONTA TELAS", itens.getValueAt(1, 1) + " " + itens.getValueAt(1, 2) + " " + itens.getValueAt(1, 3));
        assertTrue(ficha.getUltimaMsgErro(), ficha.aplicar());
        Object id = valor(acesso, "SELECT ID_FICHA FROM CONTABIL_FICHA_VARIACAO WHERE ID_ORGAO = '" + ORGAO + "' AND NOME = 'TELAS VARIACAO'");
        // Both items are saved under ID_EVENTO equal to the ficha's id, with type VAR and the
        // accounts 97001 and 97002.
        assertEquals(2, acesso.nItens("CONTABIL_EVENTO_ITEM", "ID_DEBITO = 97001 AND ID_CREDITO = 97002 AND TIPO_EVENTO = 'VAR' AND ID_EVENTO = " + id));
        // Opening the ficha by its key (quoted organ, ficha id) must read both items back into the
        // grid.
        JTable lidos = campo(new FichaVariacaoCadastro(acesso, new String[]{"'" + ORGAO + "'", id + ""}), FichaVariacaoCadastro.class, "tabela");
        assertEquals(2, lidos.getRowCount());
    }

    /** Um item da ficha de variação com conta de crédito que não existe não é gravado. */
    @Test
    public void fichaDeVariacaoNaoGravaItemSemConta() throws Exception {
        FichaVariacaoCadastro ficha = new FichaVariacaoCadastro(acesso, null);
        ((JTextField) campo(ficha, FichaVariacaoCadastro.class, "campoDescricao")).setText("TELAS SEM CONTA");
        JanelasTeste.clicarRotulo(ficha.linkInserir);
        JTable itens = campo(ficha, FichaVariacaoCadastro.class, "tabela");
        itens.setValueAt("111110199", 0, 0);
        // 888888888 is not in the plan, so this item must not be saved.
        itens.setValueAt("888888888", 0, 2);
        JanelasTeste.clicarRotulo(ficha.linkSalvar);
        // The result of aplicar is ignored; only the item count matters here.
        ficha.aplicar();
        assertEquals(mensagens.toString(), 0, acesso.nItens("CONTABIL_EVENTO_ITEM", "ID_DEBITO = 97001"));
    }

    /** Alterar a data de um excesso já gravado grava a nova data. */
    @Test
    public void alteraDataDoExcesso() throws Exception {
        // Builds the chain the excess needs: revenue 97121, revenue ficha 972, credit 97121 and an
        // excess dated 10 January of ANO.
        sql(acesso, "DELETE FROM CONTABIL_EXCESSO WHERE ID_ORGAO = '" + ORGAO + "'",
                "DELETE FROM CONTABIL_CREDITO WHERE ID_ORGAO = '" + ORGAO + "'",
                "DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_ORGAO = '" + ORGAO + "'",
                "DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA = 97121",
                "INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, NOME) VALUES (97121, '19990000', 'TELAS RECEITA')",
                "INSERT INTO CONTABIL_FICHA_RECEITA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGRECEITA) VALUES (" + ANO + ", '" + ORGAO + "', 972, 97121)",
                "INSERT INTO CONTABIL_CREDITO (ID_CREDITO, ID_ORGAO, ID_EXERCICIO, VALOR, DATA) VALUES (97121, '" + ORGAO + "', " + ANO + ", 500, CURRENT_DATE)",
                "INSERT INTO CONTABIL_EXCESSO (ID_EXCESSO, ID_FICHA, ID_EXERCICIO, ID_ORGAO, VALOR, ID_CREDITO, DATA) VALUES (97121, 972, " + ANO + ", '" + ORGAO + "', 500, 97121, '" + ANO + "-01-10')");
        // The panel lists the excesses of credit 97121, so the only row is the one inserted above.
        ExcessoPanel painel = new ExcessoPanel(null, 97121, acesso, false);
        JTable tabela = campo(painel, ExcessoPanel.class, "table");
        tabela.setRowSelectionInterval(0, 0);
        // Alterar makes the selected row editable. The new date goes into column 0 as dd/MM/yyyy,
        // and Salvar writes it.
        JanelasTeste.clicarRotulo(campo(painel, ExcessoPanel.class, "alterarLink"));
        tabela.setValueAt("20/01/" + ANO, 0, 0);
        JanelasTeste.clicarRotulo(campo(painel, ExcessoPanel.class, "salvarLink"));
        // The saved date is compared as yyyy-mm-dd text, so 20/01 typed in the grid must come back
        // as ANO-01-20.
        assertEquals(mensagens.toString(), ANO + "-01-20", String.valueOf(valor(acesso, "SELECT DATA FROM CONTABIL_EXCESSO WHERE ID_EXCESSO = 97121")));
    }

    /** Alterar um precatório e um decreto existentes grava a alteração, sem acusar a própria chave de repetida. */
    @Test
    public void alteraPrecatorioEDecreto() throws Exception {
        // One precatório and one decree, both holding the text 'ANTIGO'. The decree number '00012'
        // + ANO is used again in segundoCreditoNoMesmoDecreto.
        sql(acesso, "INSERT INTO CONTABIL_PRECATORIO (NUM_ACAO, NUM_PRECATORIO, ID_ORGAO, ID_EXERCICIO, DT_APRESENTACAO, HISTORICO, BENEFICIARIO, TIPO_PRECATORIO)"
                + " VALUES ('7001', '8001', '" + ORGAO + "', " + ANO + ", CURRENT_DATE, 'ANTIGO', 'TELAS CREDOR', 1)",
                "INSERT INTO CONTABIL_DECRETO (ID_EXERCICIO, ID_ORGAO, ID_DECRETO, DATA, OBSERVACAO) VALUES (" + ANO + ", '" + ORGAO + "', '00012" + ANO + "', CURRENT_DATE, 'ANTIGO')");
        PrecatorioBusca precatorios = new PrecatorioBusca(acesso, null);
        ((JTable) campo(precatorios, ModeloAbstratoBusca.class, "tblListagem")).setRowSelectionInterval(0, 0);
        precatorios.alterar();
        PrecatorioCadastro precatorio = achar(precatorios, PrecatorioCadastro.class);
        ((javax.swing.JTextArea) campo(precatorio, PrecatorioCadastro.class, "areaHistorico")).setText("NOVO");
        // The save must not reject the precatório's own key as a duplicate, or HISTORICO would
        // still read ANTIGO.
        precatorio.salvar(false);
        assertEquals(mensagens.toString(), "NOVO", valor(acesso, "SELECT HISTORICO FROM CONTABIL_PRECATORIO WHERE ID_ORGAO = '" + ORGAO + "'"));

        DecretoForm decreto = decretoComObservacaoNova();
        boolean salvo = decreto.aplicar();
        assertTrue(mensagens + " " + decreto.getUltimaMsgErro(), salvo);
        assertEquals("NOVO", valor(acesso, "SELECT OBSERVACAO FROM CONTABIL_DECRETO WHERE ID_ORGAO = '" + ORGAO + "'"));
    }

    /** Decretos › Alterar on the grid's first row, its observação set to NOVO (not yet saved). */
    private DecretoForm decretoComObservacaoNova() throws Exception {
        // Takes the grid's first row, so callers must have inserted only the decree they mean to
        // edit for the test organ.
        DecretoBusca decretos = new DecretoBusca(acesso, null);
        ((JTable) campo(decretos, ModeloAbstratoBusca.class, "tblListagem")).setRowSelectionInterval(0, 0);
        decretos.alterar();
        DecretoForm decreto = achar(decretos, DecretoForm.class);
        ((javax.swing.JTextArea) campo(decreto, DecretoForm.class, "observacaoArea")).setText("NOVO");
        return decreto;
    }

    /** Alterar um decreto que um crédito adicional usou grava também a cópia do crédito, de mesma chave de três colunas. */
    @Test
    public void alteraDecretoComACopiaDoCredito() throws Exception {
        // Two rows with the same exercise, organ and decree. One is plain (0, 0) and one is the
        // copy made for credit type 97101 with CREDITO_ADICIONAL 1. Saving must update both, hence
        // the count of 2.
        for (String copia : new String[]{"0, 0", "97101, 1"}) {
            sql(acesso, "INSERT INTO CONTABIL_DECRETO (ID_EXERCICIO, ID_ORGAO, ID_DECRETO, ID_TIPOCRED, CREDITO_ADICIONAL, DATA, OBSERVACAO) VALUES ("
                    + ANO + ", '" + ORGAO + "', '00021" + ANO + "', " + copia + ", CURRENT_DATE, 'ANTIGO')");
        }
        DecretoForm decreto = decretoComObservacaoNova();
        boolean salvo = decreto.aplicar();
        assertTrue(mensagens + " " + decreto.getUltimaMsgErro(), salvo);
        assertEquals(2, acesso.nItens("CONTABIL_DECRETO", "ID_ORGAO = '" + ORGAO + "' AND OBSERVACAO = 'NOVO'"));
    }

    /** "Salvar & Novo" duas vezes na conta caixa: as duas contas são gravadas. */
    @Test
    public void contaCaixaSalvarENovoGravaAsDuas() throws Exception {
        ContaCaixa tela = new ContaCaixa(null, acesso);
        tela.inserir();
        CadastroContaCaixa cadastro = achar(tela, CadastroContaCaixa.class);
        // Salvar & Novo saves and clears the form for the next record, so each pass types into the
        // same fields again.
        JButton novo = campo(cadastro, CadastroContaCaixa.class, "botaoSalvarNovo");
        for (String nome : new String[]{"CAIXA UM", "CAIXA DOIS"}) {
            ((JTextField) campo(cadastro, CadastroContaCaixa.class, "campoDiscriminacao")).setText(nome);
            ((JComboBox) campo(cadastro, CadastroContaCaixa.class, "comboPlanoContas")).setSelectedIndex(0);
            novo.doClick();
        }
        // Both accounts must be saved as cash accounts. A missing one would mean the second click
        // reused the first record.
        assertEquals(mensagens.toString(), 2, acesso.nItens("CONTABIL_CONTA", "ID_ORGAO = '" + ORGAO + "' AND CAIXA = 'S' AND NOME LIKE 'CAIXA %'"));
    }

    /** A obra incluída pela tela fica no órgão e no exercício com a data de cadastro de hoje. */
    @Test
    public void cadastraObra() throws Exception {
        // The delete also matches by ID_OBRA, so a row left with that id under another organ
        // cannot block the insert.
        sql(acesso, "DELETE FROM CONTABIL_OBRA WHERE ID_ORGAO = '" + ORGAO + "' OR ID_OBRA = '9701" + ANO + "'");
        ObraBusca obras = new ObraBusca(acesso, null);
        obras.inserir();
        ObraCadastro cadastro = achar(obras, ObraCadastro.class);
        String hoje = new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date());
        // The id is typed as "9701/" + ANO and the query below finds it as "9701" + ANO, without
        // the slash. The value uses the Brazilian format.
        String[][] textos = {{"campoIdObra", "9701/" + ANO}, {"campoSucinta", "REFORMA ESCOLA"}, {"campoValor", "250.000,00"},
            {"campoInicio", hoje}, {"campoPrevisao", hoje}};
        for (String[] texto : textos) {
            ((JTextComponent) campo(cadastro, ObraCadastro.class, texto[0])).setText(texto[1]);
        }
        ((JButton) campo(cadastro, ObraCadastro.class, "botaoSalvarFechar")).doClick();
        String onde = " FROM CONTABIL_OBRA WHERE ID_ORGAO = '" + ORGAO + "' AND ID_OBRA = '9701" + ANO + "'";
        assertEquals(mensagens.toString(), ANO, valor(acesso, "SELECT ID_EXERCICIO" + onde));
        // DT_CADASTRO is not typed on the form, but it must come out as today's date.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), String.valueOf(valor(acesso, "SELECT DT_CADASTRO" + onde)));
    }

    /** Um segundo crédito, de outro tipo, num decreto que já existe é gravado junto com o seu decreto. */
    @Test
    public void segundoCreditoNoMesmoDecreto() throws Exception {
        // The decree is saved without the slash that the form receives as "00012/" + ANO.
        String decreto = "00012" + ANO;
        // Setup for a credit: two credit types, a law, an expense and expense ficha 971, all under
        // the test organ.
        sql(acesso, "DELETE FROM CONTABIL_DECRETO WHERE ID_ORGAO = '" + ORGAO + "'",
                "DELETE FROM CONTABIL_CREDITO WHERE ID_ORGAO = '" + ORGAO + "'",
                "DELETE FROM CONTABIL_LEI WHERE ID_ORGAO = '" + ORGAO + "'",
                "DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = '" + ORGAO + "'",
                "DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 97111",
                "INSERT INTO CONTABIL_TIPO_CREDITO (ID_TIPOCRED, NOME) VALUES (97101, 'TELAS SUPLEMENTACAO')",
                "INSERT INTO CONTABIL_TIPO_CREDITO (ID_TIPOCRED, NOME) VALUES (97102, 'TELAS EXCESSO')",
                "INSERT INTO CONTABIL_LEI (ID_EXERCICIO, ID_ORGAO, ID_LEI) VALUES (" + ANO + ", '" + ORGAO + "', '0010" + ANO + "')",
                "INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (97111, '33903900', 'SERVICOS')",
                "INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_REGDESPESA) VALUES (971, '" + ORGAO + "', " + ANO + ", 97111)");
        for (String tipo : new String[]{"97101", "97102"}) {
            // A new form for each credit, so the second save does not reuse state from the first.
            CadastroCreditoDecreto credito = new CadastroCreditoDecreto(acesso, null);
            ((JTextComponent) campo(credito, CadastroCreditoDecreto.class, "campoData")).setText(new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date()));
            ((JTextComponent) campo(credito, CadastroCreditoDecreto.class, "campoDecreto")).setText("00012/" + ANO);
            ((JTextComponent) campo(credito, CadastroCreditoDecreto.class, "campoValor")).setText("200,00");
            for (String[] escolha : new String[][]{{"comboTipoCredito", tipo}, {"comboLei", "0010" + ANO}, {"comboFicha", "971"}}) {
                JComboBox combo = campo(credito, CadastroCreditoDecreto.class, escolha[0]);
                for (int i = 0; i < combo.getItemCount(); i++) {
                    // Items are matched by getId rather than by their text, so the ids above
                    // select them directly.
                    if (escolha[1].equals(((componente.CampoValor) combo.getItemAt(i)).getId())) {
                        combo.setSelectedIndex(i);
                    }
                }
            }
            boolean salvo = credito.aplicar();
            assertTrue(mensagens + " " + credito.getUltimaMsgErro(), salvo);
        }
        // Each credit leaves its own decree row with the same number, giving two decrees and two
        // credits of 200.
        assertEquals(2, acesso.nItens("CONTABIL_DECRETO", "ID_ORGAO = '" + ORGAO + "' AND ID_DECRETO = '" + decreto + "'"));
        assertEquals(2, acesso.nItens("CONTABIL_CREDITO", "ID_ORGAO = '" + ORGAO + "' AND ID_DECRETO = '" + decreto + "' AND VALOR = 200"));
    }
}
