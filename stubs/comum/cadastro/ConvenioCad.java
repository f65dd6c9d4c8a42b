/*
 * Replacement for a screen of the program's maker's common module (comum.cadastro.ConvenioCad), which
 * can't be had: the quick registration of an agreement from another screen: a modal dialog with the ConvenioCompleto form of a new row, handing the new agreement's key on to its Callback.
 */
package comum.cadastro;

import componente.Acesso;

import java.awt.Frame;

import javax.swing.JDialog;

public class ConvenioCad extends JDialog {

    public interface Callback {

        void acao(String[] values);
    }

    public ConvenioCad(Acesso acesso, String orgao, final Callback retorno, int periodo, String configConvenio) {
        super((Frame) null, "Novo convênio", true);
        ConvenioCompleto tela = new ConvenioCompleto(acesso, orgao, () -> dispose(), periodo / 100, null, null, null, periodo, configConvenio, null) {
            @Override
            protected void aposSalvar(String[] chave) {
                if (retorno != null) {
                    retorno.acao(chave);
                }
                ConvenioCad.this.dispose();
            }
        };
        tela.inserir();
        add(tela);
        setSize(800, 600);
        setLocationRelativeTo(null);
    }
}
