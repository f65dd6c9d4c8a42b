/*
 * Replacement for a screen of the program's maker's common module (comum.cadastro.ConvenioCompleto), which
 * can't be had: the agreements (convênios) of the organ (CONTABIL_CONVENIO).
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;

import java.util.Date;

public class ConvenioCompleto extends BuscaCadastro {

    public ConvenioCompleto(Acesso acesso, String orgao, Callback callback, int exercicio, String nomeUsuario, String empresa, String usuario,
            int periodo, String configConvenio, Date data) {
        super(acesso, callback, "Cadastro completo de convênios", "CONTABIL_CONVENIO", "ID_CONVENIO");
        coluna("ID_CONVENIO", "Convênio", 100);
        coluna("OBJETO", "Objeto", 350);
        coluna("CONVENENTE", "Convenente", 200);
        coluna("VALOR", "Valor", 110);
        coluna("DT_VIGENCIA_FINAL", "Vigência final", 100);
        fixo("ID_ORGAO", orgao);
        obrigatorio("ID_CONVENIO", "OBJETO", "VALOR", "ID_EXERCICIO");
    }
}
