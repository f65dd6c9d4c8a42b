/*
 * Replacement for a screen of the program's maker's common module (comum.cadastro.Despesa), which
 * can't be had: the budget expense classification of the exercise (CONTABIL_DESPESA, every level).
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;

public class Despesa extends BuscaCadastro {

    /** The mask of an expense code (category.group.modality.element.sub-element.breakdown). */
    public static String mascara = "#.#.##.##.##.###";

    public Despesa(Callback callback, Acesso acesso, String codigoPlano, boolean permiteEdicao, int exercicio, String uf) {
        this(callback, acesso, "Despesa orçamentária", exercicio, null);
        obrigatorio("NIVEL");
        if (!permiteEdicao) {
            setApenasConsulta();
        }
    }

    /** The classification limited to one level (nivel), or to every level (null). */
    Despesa(Callback callback, Acesso acesso, String titulo, int exercicio, Integer nivel) {
        super(acesso, callback, titulo, "CONTABIL_DESPESA", "ID_REGDESPESA");
        coluna("ID_DESPESA", "Código", 120);
        coluna("NOME", "Nome", 400);
        coluna("NIVEL", "Nível", 60);
        fixo("ID_EXERCICIO", exercicio);
        if (nivel != null) {
            fixo("NIVEL", nivel);
            obrigatorio("ID_PARENTE");
        }
        obrigatorio("ID_DESPESA", "NOME");
        automatico("ID_REGDESPESA");
    }
}
