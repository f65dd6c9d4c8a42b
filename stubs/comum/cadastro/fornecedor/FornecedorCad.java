/*
 * Replacement for a screen of the program's maker's common module (comum.cadastro.fornecedor.FornecedorCad), which
 * can't be had: the quick registration of a supplier from another screen: a modal dialog with the Fornecedor form of a new row, handing the new code on to its Callback.
 */
package comum.cadastro.fornecedor;

import componente.Acesso;

import java.awt.Frame;

import javax.swing.JDialog;

public class FornecedorCad extends JDialog {

    public interface Callback {

        void acao(int codigofornecedor, String cpf_cnpj);
    }

    public FornecedorCad(Acesso acesso, String orgao, final Callback retorno, int periodo, String configCredor, String usuario) {
        super((Frame) null, "Novo fornecedor", true);
        add(new Fornecedor(() -> dispose(), acesso, orgao, periodo, configCredor, usuario) {
            {
                inserir();
            }

            @Override
            protected void aposSalvar(String[] chave) {
                if (retorno != null) {
                    retorno.acao(Integer.parseInt(chave[0]), getFormulario().getTexto("CPF_CNPJ"));
                }
                FornecedorCad.this.dispose();
            }
        });
        setSize(800, 600);
        setLocationRelativeTo(null);
    }
}
