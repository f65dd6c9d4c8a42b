/*
 * Replacement for a screen of the program's maker's common module (comum.cadastro.FichaDespesa), which
 * can't be had: the expense fichas (dotações) of the organ and exercise (CONTABIL_FICHA_DESPESA).
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;

public class FichaDespesa extends BuscaCadastro {

    public FichaDespesa(Acesso acesso, Callback callback, String orgao, int exercicio, String codigoPlano, boolean permiteEdicao, String usuario, byte mes) {
        super(acesso, callback, "Fichas de despesa", "CONTABIL_FICHA_DESPESA", "ID_FICHA");
        coluna("ID_FICHA", "Ficha", 60);
        coluna("ID_UNIDADE", "Unidade", 70);
        coluna("ID_PROJETO", "Projeto", 80);
        coluna("ID_REGDESPESA", "Despesa (reg.)", 90);
        coluna("ID_RECURSO", "Recurso", 70);
        coluna("ID_APLICACAO", "Aplicação", 90);
        coluna("VL_ORCADA", "Orçada", 110);
        fixo("ID_EXERCICIO", exercicio);
        fixo("ID_ORGAO", orgao);
        obrigatorio("ID_FICHA", "ID_UNIDADE", "ID_PROJETO", "ID_REGDESPESA", "ID_RECURSO", "VL_ORCADA");
        automatico("ID_FICHA");
        if (!permiteEdicao) {
            setApenasConsulta();
        }
    }
}
