/*
 * Replacement for a screen of the program's maker's common module (comum.cadastro.fornecedor.FornecedorTipo), which
 * can't be had: the kinds of suppliers (FORNECEDOR_TIPO).
 */
package comum.cadastro.fornecedor;

import componente.Acesso;
import componente.Callback;

import comum.cadastro.BuscaCadastro;

public class FornecedorTipo extends BuscaCadastro {

    public FornecedorTipo(Acesso acesso, Callback callback, String orgao, int exercicio, String codigoPlano, int periodo) {
        super(acesso, callback, "Tipos de fornecedores", "FORNECEDOR_TIPO", "ID_TIPO");
        coluna("ID_TIPO", "Código", 70);
        coluna("NOME", "Nome", 400);
        obrigatorio("NOME");
        automatico("ID_TIPO");
    }
}
