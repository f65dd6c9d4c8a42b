package contabil;

import static contabil.liquidacao.DadosLiquidacao.*;
import static org.junit.Assert.*;

import componente.Acesso;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BancoTest {

    @After
    public void encerrar() throws Exception {
        sql(acesso, "DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = 99201");
        terminar();
    }

    private Acesso acesso;

    @Before
    public void preparar() throws Exception {
        acesso = iniciar();
        sql(acesso, "DELETE FROM CONTABIL_BANCO WHERE ID_BANCO = '991'", "DELETE FROM CONTABIL_CONTA_RECURSO WHERE ID_ORGAO IN ('" + ORGAO + "', 'OUTROS')");
    }

    /** Banco 991, plano 99201, recurso 992010001, CNPJ e caixa 90 do órgão; o Incluir das contas bancárias, preenchido. */
    private BankAccountForm novaConta() throws Exception {
        sql(acesso, "DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = '992010001'",
                "DELETE FROM CONTABIL_CONTA_CNPJ WHERE ID_ORGAO = '" + ORGAO + "'",
                "INSERT INTO CONTABIL_BANCO (ID_BANCO, NOME) VALUES ('991', 'BANCO DO BRASIL')",
                "INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NOME, NIVEL, ID_EXERCICIO) VALUES (99201, '111119901', 'BANCO CONTA MOVIMENTO', 6, " + ANO + ")",
                "INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME, NIVEL) VALUES ('992010001', 'RECURSO CONTA', 1)",
                "INSERT INTO CONTABIL_CONTA_CNPJ (ID_CONTA_CNPJ, ID_ORGAO, CNPJ, NOME) VALUES (1, '" + ORGAO + "', '12345678000199', 'PREFEITURA')",
                "INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, NOME, CAIXA) VALUES (90, '" + ORGAO + "', 'CAIXA', 'S')");
        ContaBancaria contas = new ContaBancaria(acesso, null);
        contas.inserir();
        BankAccountForm form = DadosTelas.achar(contas, BankAccountForm.class);
        preencher(form, "BB MOVIMENTO");
        return form;
    }

    private static void preencher(BankAccountForm form, String descricao) throws Exception {
        selecionar(campo(form, BankAccountForm.class, "comboBanco"), "991");
        selecionar(campo(form, BankAccountForm.class, "comboFonteRecurso"), "992010001");
        selecionar(campo(form, BankAccountForm.class, "comboPlano"), "99201");
        for (String combo : new String[]{"comboContaCaixa", "comboCnpj"}) {
            ((JComboBox) campo(form, BankAccountForm.class, combo)).setSelectedIndex(0);
        }
        String[][] textos = {{"campoDescricao", descricao}, {"campoAgencia", "1234"}, {"campoNomeAgencia", "CENTRO"},
            {"campoNumeroConta", "567890"}, {"areaCorpoBoleto", "PAGAVEL EM QUALQUER BANCO"}};
        for (String[] texto : textos) {
            ((JTextComponent) campo(form, BankAccountForm.class, texto[0])).setText(texto[1]);
        }
    }

    /** A conta 91, os recursos 99201 (nível 1) e 99202 (nível 2) e os vínculos da conta 91 dados como "ID_ORGAO, ID_RECURSO". */
    private void recursosDaConta91(String... vinculos) throws Exception {
        conta(acesso, 100);
        sql(acesso, "DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO IN ('99201', '99202')",
                "INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME, NIVEL) VALUES ('99201', 'RECURSO CONTA', 1)",
                "INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME, NIVEL) VALUES ('99202', 'DETALHE CONTA', 2)");
        for (String vinculo : vinculos) {
            sql(acesso, "INSERT INTO CONTABIL_CONTA_RECURSO (ID_CONTA, ID_ORGAO, ID_RECURSO) VALUES (91, " + vinculo + ")");
        }
    }

    /**
     * Salvar na conta bancária grava a conta e o boleto na mesma linha, com a competência da alteração;
     * o plano escolhido é o que o saldo da conta (Funcao.getVlConta) lê.
     */
    @Test
    public void salvaContaBancaria() throws Exception {
        BankAccountForm form = novaConta();
        ((JButton) campo(form, BankAccountForm.class, "botaoSalvar")).doClick();
        String onde = " FROM CONTABIL_CONTA WHERE ID_ORGAO = '" + ORGAO + "' AND NOME = 'BB MOVIMENTO'";
        assertEquals(mensagens.toString(), "PAGAVEL EM QUALQUER BANCO", valor(acesso, "SELECT CORPO_BOLETO" + onde));
        assertEquals(new java.text.SimpleDateFormat("yyyyMM").format(new java.util.Date()), String.valueOf(valor(acesso, "SELECT COMP_ALTERACAO" + onde)));
        assertEquals(99201, valor(acesso, "SELECT ID_REGPLANO13" + onde));
        sql(acesso, "INSERT INTO CONTABIL_DIARIO (ID_DEVEDORA, ID_ORGAO, ID_EXERCICIO, VALOR) VALUES (99201, '" + ORGAO + "', " + ANO + ", 150)");
        int conta = ((Number) valor(acesso, "SELECT ID_CONTA" + onde)).intValue();
        assertEquals(150, comum.Funcao.getVlConta(acesso, conta, ORGAO, ANO)[0], 0.001);
    }

    /** Remover na aba de recursos regrava os vínculos da conta, também o de um recurso que não é de nível 1. */
    @Test
    public void regravaRecursosDaContaAoRemover() throws Exception {
        recursosDaConta91("'" + ORGAO + "', '99201'", "'" + ORGAO + "', '99202'");
        BankAccountForm form = new BankAccountForm(acesso, new String[]{"91", "'" + ORGAO + "'"});
        testsupport.JanelasTeste.clicarRotulo(campo(form, BankAccountForm.class, "linkRemoverRecurso"));
        assertEquals(2L, valor(acesso, "SELECT COUNT(*) FROM CONTABIL_CONTA_RECURSO WHERE ID_CONTA = 91 AND ID_ORGAO = '" + ORGAO + "'"));
    }

    /** A conta 91 abre só com os recursos dela, não com os da conta 91 de outro órgão, e Remover não os regrava nela. */
    @Test
    public void carregaSoRecursosDaContaDoOrgao() throws Exception {
        recursosDaConta91("'" + ORGAO + "', '99201'", "'OUTROS', '99202'");
        BankAccountForm form = new BankAccountForm(acesso, new String[]{"91", "'" + ORGAO + "'"});
        testsupport.JanelasTeste.clicarRotulo(campo(form, BankAccountForm.class, "linkRemoverRecurso"));
        assertEquals(1L, valor(acesso, "SELECT COUNT(*) FROM CONTABIL_CONTA_RECURSO WHERE ID_CONTA = 91 AND ID_ORGAO = '" + ORGAO + "'"));
    }

    /** Inserir, o recurso 992010001 e Salvar na aba de recursos. */
    private static void incluirRecurso(BankAccountForm form) throws Exception {
        testsupport.JanelasTeste.clicarRotulo(campo(form, BankAccountForm.class, "linkInserirRecurso"));
        ((eddydata.modelo.tabela.EddyTableModel) campo(form, BankAccountForm.class, "modeloRecurso")).setValueAt("992010001", 0, 0);
        testsupport.JanelasTeste.clicarRotulo(campo(form, BankAccountForm.class, "linkSalvarRecurso"));
    }

    /** O recurso salvo na aba de recursos de uma conta nova é gravado com a conta. */
    @Test
    public void gravaRecursoDaContaNova() throws Exception {
        BankAccountForm form = novaConta();
        incluirRecurso(form);
        ((JButton) campo(form, BankAccountForm.class, "botaoSalvar")).doClick();
        assertEquals(mensagens.toString(), 1L, valor(acesso, "SELECT COUNT(*) FROM CONTABIL_CONTA_RECURSO R INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = R.ID_CONTA"
                + " AND C.ID_ORGAO = R.ID_ORGAO WHERE C.NOME = 'BB MOVIMENTO' AND R.ID_RECURSO = '992010001' AND C.ID_ORGAO = '" + ORGAO + "'"));
    }

    /** Salvar uma conta nova com o recurso em alteração desfaz a alteração e grava o recurso com a conta. */
    @Test
    public void gravaRecursoEmAlteracaoDaContaNova() throws Exception {
        BankAccountForm form = novaConta();
        incluirRecurso(form);
        testsupport.JanelasTeste.clicarRotulo(campo(form, BankAccountForm.class, "linkAlterarRecurso"));
        ((JButton) campo(form, BankAccountForm.class, "botaoSalvar")).doClick();
        assertEquals(mensagens.toString(), 1L, valor(acesso, "SELECT COUNT(*) FROM CONTABIL_CONTA_RECURSO R INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = R.ID_CONTA"
                + " AND C.ID_ORGAO = R.ID_ORGAO WHERE C.NOME = 'BB MOVIMENTO' AND R.ID_RECURSO = '992010001' AND C.ID_ORGAO = '" + ORGAO + "'"));
    }

    /** Salvar & Novo numa conta com recurso: a conta seguinte é gravada sem o recurso da anterior. */
    @Test
    public void salvarENovoNaoPassaRecursosAProximaConta() throws Exception {
        BankAccountForm form = novaConta();
        incluirRecurso(form);
        ((JButton) campo(form, BankAccountForm.class, "botaoSalvarNovo")).doClick();
        preencher(form, "BB APLICACAO");
        ((JButton) campo(form, BankAccountForm.class, "botaoSalvar")).doClick();
        assertEquals(mensagens.toString(), 0L, valor(acesso, "SELECT COUNT(*) FROM CONTABIL_CONTA_RECURSO R INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = R.ID_CONTA"
                + " AND C.ID_ORGAO = R.ID_ORGAO WHERE C.NOME = 'BB APLICACAO' AND C.ID_ORGAO = '" + ORGAO + "'"));
    }

    /** Seleciona a primeira linha da tabela, clica em Remover e confirma. */
    private static void removerPrimeiraLinha(BankAccountForm form, String tabela, String remover) throws Exception {
        ((JTable) campo(form, BankAccountForm.class, tabela)).setRowSelectionInterval(0, 0);
        Component link = campo(form, BankAccountForm.class, remover);
        terminar();
        testsupport.JanelasTeste.responder(() -> testsupport.JanelasTeste.clicarRotulo(link), janela -> {
            JOptionPane pergunta = DadosTelas.achar(((javax.swing.JDialog) janela).getContentPane(), JOptionPane.class);
            SwingUtilities.invokeLater(() -> pergunta.setValue(JOptionPane.YES_OPTION));
        });
    }

    /** Na conta nova, o recurso incluído e removido na aba de recursos deixa a conta ser salva. */
    @Test
    public void salvaContaNovaDepoisDeRemoverORecurso() throws Exception {
        BankAccountForm form = novaConta();
        incluirRecurso(form);
        removerPrimeiraLinha(form, "tabelaRecurso", "linkRemoverRecurso");
        boolean salva = form.aplicar();
        assertTrue(form.getUltimaMsgErro(), salva);
    }

    /** A origem 99201; o Incluir das contas bancárias com ela incluída e salva na aba de fontes de origem. */
    private BankAccountForm novaContaComOrigem() throws Exception {
        sql(acesso, "DELETE FROM CONTABIL_CONTA_ORIGEM WHERE ID_ORGAO = '" + ORGAO + "'", "DELETE FROM CONTABIL_ORIGEM WHERE ID_ORIGEM = 99201",
                "INSERT INTO CONTABIL_ORIGEM (ID_ORIGEM, ID_EXERCICIO, NOME) VALUES (99201, " + ANO + ", 'ORIGEM CONTA')");
        BankAccountForm form = novaConta();
        testsupport.JanelasTeste.clicarRotulo(campo(form, BankAccountForm.class, "linkInserirOrigem"));
        ((eddydata.modelo.tabela.EddyTableModel) campo(form, BankAccountForm.class, "modeloOrigem")).setValueAt("99201", 0, 0);
        testsupport.JanelasTeste.clicarRotulo(campo(form, BankAccountForm.class, "linkSalvarOrigem"));
        return form;
    }

    /** A origem salva na aba de fontes de origem de uma conta nova é gravada com a conta. */
    @Test
    public void gravaOrigemDaContaNova() throws Exception {
        BankAccountForm form = novaContaComOrigem();
        ((JButton) campo(form, BankAccountForm.class, "botaoSalvar")).doClick();
        assertEquals(mensagens.toString(), 1L, valor(acesso, "SELECT COUNT(*) FROM CONTABIL_CONTA_ORIGEM R INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = R.ID_CONTA"
                + " AND C.ID_ORGAO = R.ID_ORGAO WHERE C.NOME = 'BB MOVIMENTO' AND R.ID_ORIGEM = 99201 AND C.ID_ORGAO = '" + ORGAO + "'"));
    }

    /** Remover a origem salva na aba de uma conta nova tira a linha (e abre a linha em branco) sem ir ao banco. */
    @Test
    public void removeOrigemDaContaNova() throws Exception {
        BankAccountForm form = novaContaComOrigem();
        removerPrimeiraLinha(form, "tabelaOrigem", "linkRemoverOrigem");
        assertNull(((JTable) campo(form, BankAccountForm.class, "tabelaOrigem")).getValueAt(0, 0));
    }

    /** Alterar o segundo recurso da conta 91 e Salvar troca o vínculo dele, não regrava o primeiro. */
    @Test
    public void alterarRecursoDaContaTrocaOVinculo() throws Exception {
        sql(acesso, "DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO IN ('992010001', '992010002', '992010003')");
        recursosDaConta91("'" + ORGAO + "', '992010001'", "'" + ORGAO + "', '992010002'");
        for (String recurso : new String[]{"992010001", "992010002", "992010003"}) {
            sql(acesso, "INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME, NIVEL) VALUES ('" + recurso + "', 'RECURSO " + recurso + "', 1)");
        }
        BankAccountForm form = new BankAccountForm(acesso, new String[]{"91", "'" + ORGAO + "'"});
        ((JTable) campo(form, BankAccountForm.class, "tabelaRecurso")).setRowSelectionInterval(1, 1);
        testsupport.JanelasTeste.clicarRotulo(campo(form, BankAccountForm.class, "linkAlterarRecurso"));
        ((eddydata.modelo.tabela.EddyTableModel) campo(form, BankAccountForm.class, "modeloRecurso")).setValueAt("992010003", 1, 0);
        testsupport.JanelasTeste.clicarRotulo(campo(form, BankAccountForm.class, "linkSalvarRecurso"));
        String onde = " FROM CONTABIL_CONTA_RECURSO WHERE ID_CONTA = 91 AND ID_ORGAO = '" + ORGAO + "'";
        assertEquals(mensagens.toString(), 2L, valor(acesso, "SELECT COUNT(*)" + onde));
        assertEquals(1L, valor(acesso, "SELECT COUNT(*)" + onde + " AND ID_RECURSO = '992010003'"));
    }

    /** Enter num recurso desconhecido incluído na conta 91 avisa e não grava o vínculo. */
    @Test
    public void recursoDesconhecidoNaoEGravado() throws Exception {
        recursosDaConta91();
        BankAccountForm form = new BankAccountForm(acesso, new String[]{"91", "'" + ORGAO + "'"});
        testsupport.JanelasTeste.clicarRotulo(campo(form, BankAccountForm.class, "linkInserirRecurso"));
        ((eddydata.modelo.tabela.EddyTableModel) campo(form, BankAccountForm.class, "modeloRecurso")).setValueAt("999999999", 0, 0);
        ((JTable) campo(form, BankAccountForm.class, "tabelaRecurso")).getActionMap().get("salvar").actionPerformed(null);
        assertEquals(mensagens.toString(), 0L, valor(acesso, "SELECT COUNT(*) FROM CONTABIL_CONTA_RECURSO WHERE ID_CONTA = 91 AND ID_ORGAO = '" + ORGAO + "'"));
    }

    private static void selecionar(JComboBox combo, String id) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (id.equals(((componente.CampoValor) combo.getItemAt(i)).getId())) {
                combo.setSelectedIndex(i);
            }
        }
    }

    /** O Incluir dos bancos grava o banco do cadastro. */
    @Test
    public void cadastraBanco() throws Exception {
        Banco tela = new Banco(acesso, null);
        tela.inserir();
        Banco.Cadastro cadastro = null;
        for (Component c : tela.getComponents()) {
            if (c instanceof Banco.Cadastro) {
                cadastro = (Banco.Cadastro) c;
            }
        }
        assertNotNull(cadastro);
        cadastro.campoCodigo.setText("991");
        cadastro.campoNome.setText("BANCO NOVO");
        cadastro.campoFebraban.setText("991");
        assertTrue(String.valueOf(cadastro.getUltimaMsgErro()), cadastro.aplicar());
        assertEquals("BANCO NOVO", valor(acesso, "SELECT NOME FROM CONTABIL_BANCO WHERE ID_BANCO = '991'"));
    }

    /** Contas do órgão aparecem na listagem; banco com conta e conta com movimento não saem. */
    @Test
    public void recusaExcluirBancoOuContaEmUso() throws Exception {
        conta(acesso, 100);
        ContaBancaria contas = new ContaBancaria(acesso, null);
        JTable tabela = campo(contas, eddydata.modelo.abstrato.ModeloAbstratoBusca.class, "tblListagem");
        assertEquals(1, tabela.getRowCount());
        assertFalse(contas.remover(new String[]{"91", "'" + ORGAO + "'"}));
        assertFalse(new Banco(acesso, null).remover(new String[]{"'990'"}));
        assertTrue(mensagens.toString(), mensagens.toString().contains("movimento bancário"));
        assertTrue(mensagens.toString(), mensagens.toString().contains("possui contas"));
    }

    /** Transferência de Saldo Bancário: a exclusão que o banco recusa (o registro foi alterado por outro usuário) deixa a linha na grade. */
    @Test
    public void exclusaoRecusadaDeixaALinha() throws Exception {
        conta(acesso, 100);
        sql(acesso, "UPDATE OR INSERT INTO EXERCICIO (ID_EXERCICIO) VALUES (" + ANO + ") MATCHING (ID_EXERCICIO)",
                "UPDATE CONTABIL_MOVIMENTO_BANCO SET TRANSF_ANTERIOR = 'S' WHERE ID_REGBANCO = 990001");
        AccountingDialogs.permiteEdicao = true;
        BankTransferPanel tela = new BankTransferPanel(null, acesso);
        JTable tabela = campo(tela, BankTransferPanel.class, "table");
        tabela.setRowSelectionInterval(0, 0);
        terminar();
        try (java.sql.Connection outro = acesso.novaConexao()) {
            outro.setAutoCommit(false);
            outro.createStatement().executeUpdate("UPDATE CONTABIL_MOVIMENTO_BANCO SET VALOR = 90 WHERE ID_REGBANCO = 990001");
            testsupport.JanelasTeste.responder(((JButton) campo(tela, BankTransferPanel.class, "deleteButton"))::doClick, janela -> {
                JOptionPane pergunta = DadosTelas.achar(((javax.swing.JDialog) janela).getContentPane(), JOptionPane.class);
                SwingUtilities.invokeLater(() -> pergunta.setValue(pergunta.getOptions()[0]));
                try {
                    Thread.sleep(1000);
                    outro.commit();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }, java.awt.Window::dispose);
        }
        assertEquals(1, tabela.getRowCount());
    }

    /** Transferência de Saldo Bancário: Excluir sem linha selecionada pede a seleção em vez de falhar. */
    @Test
    public void excluirSemLinhaSelecionadaPedeSelecao() throws Exception {
        conta(acesso, 100);
        sql(acesso, "UPDATE OR INSERT INTO EXERCICIO (ID_EXERCICIO) VALUES (" + ANO + ") MATCHING (ID_EXERCICIO)",
                "UPDATE CONTABIL_MOVIMENTO_BANCO SET TRANSF_ANTERIOR = 'S' WHERE ID_REGBANCO = 990001");
        AccountingDialogs.permiteEdicao = true;
        BankTransferPanel tela = new BankTransferPanel(null, acesso);
        terminar();
        String[] mensagem = new String[1];
        testsupport.JanelasTeste.responder(((JButton) campo(tela, BankTransferPanel.class, "deleteButton"))::doClick, janela -> {
            JOptionPane aviso = DadosTelas.achar(((javax.swing.JDialog) janela).getContentPane(), JOptionPane.class);
            mensagem[0] = String.valueOf(aviso.getMessage());
            SwingUtilities.invokeLater(() -> aviso.setValue(aviso.getOptions() == null ? JOptionPane.OK_OPTION : aviso.getOptions()[0]));
        });
        assertEquals("Selecione um item!", mensagem[0]);
    }

    /** O primeiro caixa do exercício (sem caixa anterior) abre e é gravado. */
    @Test
    public void abrePrimeiroCaixaDoExercicio() throws Exception {
        CaixaPanel caixa = new CaixaPanel(null, null, acesso, ANO);
        ((javax.swing.JTextField) campo(caixa, CaixaPanel.class, "campoData")).setText(new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date()));
        ((javax.swing.JButton) campo(caixa, CaixaPanel.class, "botaoSalvarNovo")).doClick();
        assertEquals(mensagens.toString(), "N", valor(acesso, "SELECT FECHADO FROM CONTABIL_CAIXA WHERE ID_ORGAO = '" + ORGAO + "' AND ID_EXERCICIO = " + ANO));
    }
}
