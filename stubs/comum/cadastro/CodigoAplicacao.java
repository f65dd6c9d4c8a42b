/*
 * Replacement for a screen of the program's maker's common module (comum.cadastro.CodigoAplicacao),
 * which can't be had: the application codes, the CONTABIL_RECURSO rows below the sources (level 1
 * on) that the fichas name in ID_APLICACAO.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.Util;

public class CodigoAplicacao extends BuscaCadastro {

    public CodigoAplicacao(Acesso acesso, Callback callback, String orgao, int exercicio, String codigoPlano, int periodo) {
        super(acesso, callback, "Códigos de aplicação", "CONTABIL_RECURSO", "ID_RECURSO");
        coluna("ID_RECURSO", "Código", 100);
        coluna("NOME", "Nome", 400);
        coluna("NIVEL", "Nível", 60);
        condicao("NIVEL >= ?", 1);
        obrigatorio("ID_RECURSO", "NOME", "NIVEL");
    }

    @Override
    protected String validar(FormularioCadastro form) {
        return !Util.isInteger(form.getTexto("NIVEL")) || Integer.parseInt(form.getTexto("NIVEL")) < 1 ? "O nível de um código de aplicação é 1 ou mais." : null;
    }
}
