/*
 * Replacement for a screen of the program's maker's common module (comum.cadastro.ContratoCad), which
 * can't be had: the quick registration of a contract from another screen: a modal dialog with the Contrato form of a new row, handing the new contract on to its Callback.
 */
package comum.cadastro;

import componente.Acesso;

import java.awt.Frame;

import javax.swing.JDialog;

public class ContratoCad extends JDialog {

    public interface Callback {

        void acao(String codigo);
    }

    public ContratoCad(Acesso acesso, String orgao, final Callback retorno, String usuario, String configContrato) {
        super((Frame) null, "Novo contrato", true);
        Contrato tela = new Contrato(acesso, () -> dispose(), orgao, configContrato, usuario, 0) {
            @Override
            protected void aposSalvar(String[] chave) {
                if (retorno != null) {
                    retorno.acao(chave[0]);
                }
                ContratoCad.this.dispose();
            }
        };
        tela.inserir();
        add(tela);
        setSize(800, 600);
        setLocationRelativeTo(null);
    }
}
