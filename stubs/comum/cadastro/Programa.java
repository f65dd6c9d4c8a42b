/*
 * Replacement for a screen of the program's maker's common module (comum.cadastro.Programa), which
 * can't be had: the government programs of the exercise (CONTABIL_PROGRAMA).
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;

public class Programa extends BuscaCadastro {

    public Programa(Acesso acesso, Callback callback, String usuario, String modulo, boolean permiteEdicao, int exercicio) {
        super(acesso, callback, "Programas de governo", "CONTABIL_PROGRAMA", "ID_PROGRAMA");
        coluna("ID_PROGRAMA", "Código", 100);
        coluna("NOME", "Nome", 400);
        fixo("ID_EXERCICIO", exercicio);
        obrigatorio("ID_PROGRAMA", "NOME");
        if (!permiteEdicao) {
            setApenasConsulta();
        }
    }
}
