/*
 * Checks the client registration screen. Setup leaves only client 4 for the órgão; inserting a
 * client without a name must be refused. Once a name is typed, the client must be saved as code 5
 * and be found through DividaLookup by part of its name.
 */
package contabil.cliente;

import static contabil.DadosTelas.*;
import static org.junit.Assert.*;

import componente.Acesso;

import contabil.faturamento.DividaLookup;

import org.junit.Test;

/** O cadastro de clientes do menu Cadastro. */
public class ClienteCadastroTest {

    /** O cliente incluído recebe o código seguinte do órgão e é achado pelo nome; sem nome, nada. */
    @Test
    public void cadastraCliente() throws Exception {
        Acesso acesso = iniciar("DELETE FROM CONTABIL_CLIENTE WHERE ID_ORGAO = '" + ORGAO + "'",
                "INSERT INTO CONTABIL_CLIENTE (ID_CLIENTE, ID_ORGAO, NOME) VALUES (4, '" + ORGAO + "', 'PRIMEIRO CLIENTE')");
        ClienteCadastro tela = new ClienteCadastro(null, acesso, ORGAO, 202601, "");
        tela.inserir();
        ClienteCadastro.Cadastro form = achar(tela, ClienteCadastro.Cadastro.class);
        // The name field is still empty, so aplicar returns false.
        assertFalse(form.aplicar());
        form.campoNome.setText("CONSTRUTORA TELAS");
        boolean salvo = form.aplicar();
        assertTrue(form.getUltimaMsgErro(), salvo);
        // Searching with lowercase "constr" still finds the new client, and its code is 5, the
        // next one after the existing 4.
        assertArrayEquals(new String[]{"5", "CONSTRUTORA TELAS"}, DividaLookup.buscarCliente(acesso.getConexao(), ORGAO, "constr"));
        assertEquals("PRIMEIRO CLIENTE", DividaLookup.buscarNomeCliente(acesso.getConexao(), ORGAO, 4));
        // A code with no client row gives null rather than a name.
        assertNull(DividaLookup.buscarNomeCliente(acesso.getConexao(), ORGAO, 99));
    }
}
