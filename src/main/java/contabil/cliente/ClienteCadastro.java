/*
 * Lists the clients of one órgão. It supplies BuscaComCadastro with the table, the grid query and
 * columns, the filter fields and the two-part key (ID_CLIENTE, ID_ORGAO), and criarCadastro opens
 * the nested Cadastro for a row. Both the grid and the key generation are scoped by idOrgao.
 */
package contabil.cliente;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import contabil.BuscaComCadastro;
import contabil.CadastroComRetorno;
import contabil.CadastroNome;

import java.sql.Types;

/**
 * Clientes do órgão (CONTABIL_CLIENTE), a quem se faturam as obras. Incluir e alterar abrem o
 * cadastro no lugar da listagem; o código é gerado por órgão.
 */
public class ClienteCadastro extends BuscaComCadastro {

    private Acesso acesso;
    private String idOrgao;

    public ClienteCadastro(Callback callback, Acesso acesso, String idOrgao, int competencia, String configCredor) {
        super(acesso, "Cliente", callback);
        this.acesso = acesso;
        this.idOrgao = idOrgao;
        // Runs after idOrgao is assigned, because condicoesSqlGrid reads that field to restrict
        // the rows.
        preencherGrid();
    }

    protected String condicoesSqlGrid() {
        // The value is quoted with Util.quotarStr because it is concatenated into the SQL text,
        // not bound as a parameter.
        return "ID_ORGAO = " + Util.quotarStr(idOrgao);
    }

    protected CadastroComRetorno criarCadastro(String[] chave) {
        return new Cadastro(acesso, idOrgao, chave);
    }

    protected String getTabela() {
        return "CONTABIL_CLIENTE";
    }

    protected String getGridSql() {
        return "SELECT ID_CLIENTE, NOME, ID_ORGAO FROM CONTABIL_CLIENTE";
    }

    protected String[] getGridColunas() {
        return new String[]{"Código", "Nome"};
    }

    protected int[] getGridColunasTamanho() {
        return new int[]{80, 500};
    }

    protected String[] getFiltrarCampos() {
        return new String[]{"ID_CLIENTE", "NOME"};
    }

    /**
     * One type for each entry of getFiltrarCampos, in the same order: the code filters as a number
     * and the name as text.
     */
    protected int[] getFiltrarTipo() {
        return new int[]{Types.INTEGER, Types.VARCHAR};
    }

    protected String[] getChavePrimaria() {
        return new String[]{"ID_CLIENTE", "ID_ORGAO"};
    }

    /**
     * Cadastro de um cliente: o nome.
     */
    static class Cadastro extends CadastroNome {

        Acesso acesso;
        String idOrgao;

        Cadastro(Acesso acesso, String idOrgao, String[] chave) {
            super(acesso, "CONTABIL_CLIENTE", new String[]{"ID_CLIENTE", "ID_ORGAO"}, chave, "Cliente", "Informe o nome do cliente!");
            this.acesso = acesso;
            this.idOrgao = idOrgao;
        }

        @Override
        protected void antesInserir() {
            // The code comes from acesso.gerarChave under a condition on ID_ORGAO, so numbering is
            // scoped to each órgão. Both key parts are set before the insert, matching
            // getChavePrimaria's two columns.
            getChavePrimaria().get(0).setValor(String.valueOf(acesso.gerarChave("CONTABIL_CLIENTE", "ID_CLIENTE", "ID_ORGAO = " + Util.quotarStr(idOrgao))));
            getChavePrimaria().get(1).setValor(idOrgao);
        }
    }
}
