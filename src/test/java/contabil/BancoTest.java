package contabil;

import static contabil.liquidacao.DadosLiquidacao.*;
import static org.junit.Assert.*;

import componente.Acesso;

import java.awt.Component;

import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BancoTest {

    @After
    public void encerrar() throws Exception {
        terminar();
    }

    private Acesso acesso;

    @Before
    public void preparar() throws Exception {
        acesso = iniciar();
        sql(acesso, "DELETE FROM CONTABIL_BANCO WHERE ID_BANCO = '991'");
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
        assertFalse(contas.remover(new String[]{"91", ORGAO}));
        assertFalse(new Banco(acesso, null).remover(new String[]{"990"}));
        assertTrue(mensagens.toString(), mensagens.toString().contains("movimento bancário"));
        assertTrue(mensagens.toString(), mensagens.toString().contains("possui contas"));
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
