/*
 * Replacement for a screen of the program's maker's common module (comum.cadastro.Exercicio), which
 * can't be had: the exercises with their laws and signatures (EXERCICIO).
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;

public class Exercicio extends BuscaCadastro {

    public Exercicio(Acesso acesso, Callback callback) {
        super(acesso, callback, "Abertura de exercício", "EXERCICIO", "ID_EXERCICIO");
        coluna("ID_EXERCICIO", "Exercício", 80);
        coluna("NU_LEI", "Lei orçamentária", 150);
        coluna("DT_LEI", "Data da lei", 100);
        obrigatorio("ID_EXERCICIO");
    }
}
