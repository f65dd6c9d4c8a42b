/*
 * Listing like BuscaComCadastro, but opening a form hides only the grid and keeps the default menu
 * visible. Closing the form removes it, shows the grid and rereads it. No focus is requested for
 * the form. A missing selection is reported through Util.mensagemInformacao.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.Util;

/**
 * Listagem cujo incluir e alterar trocam só a grade pelo cadastro (o menu padrão fica); ao fechar
 * o cadastro, a grade volta e é relida.
 */
public abstract class BuscaComFormulario extends BuscaComCadastro {

    public BuscaComFormulario(Acesso acesso, String titulo, Callback callback) {
        super(acesso, titulo, callback);
    }

    protected void abrir(String[] chave) {
        final CadastroComRetorno formulario = criarCadastro(chave);
        // Unlike the parent, the menu is never hidden, so nothing here restores it.
        formulario.setCallback(new Callback() {
            public void acao() {
                remove(formulario);
                exibirGrid(true);
                preencherGrid();
            }
        });
        exibirGrid(false);
        add(formulario);
        formulario.setVisible(true);
    }

    public void alterar() {
        String[] chave = getChaveSelecao();
        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            abrir(chave);
        }
    }
}
