/*
 * Replacement for a screen of the program's maker's common module (comum.cadastro.Material), which
 * can't be had: the stock items (ESTOQUE_MATERIAL).
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;

public class Material extends BuscaCadastro {

    public Material(Acesso acesso, Callback callback, String codigoGrupo, boolean permiteEdicao, boolean selecao, String usuario, boolean servico) {
        super(acesso, callback, "Itens do estoque", "ESTOQUE_MATERIAL", "ID_MATERIAL");
        coluna("ID_MATERIAL", "Código", 100);
        coluna("NOME", "Nome", 400);
        coluna("UNIDADE", "Unidade", 80);
        obrigatorio("ID_MATERIAL", "NOME");
        if (!permiteEdicao) {
            setApenasConsulta();
        }
    }
}
