/*
 * Base for small forms opened in place of a listing. It provides Salvar and Cancelar buttons and
 * calls the callback after the inherited fechar. The owner sets the callback before showing the
 * form. Salvar closes only when aplicar succeeds, and otherwise shows the last error if there is
 * one.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Cadastro pequeno aberto no lugar de uma listagem: os botões Salvar e Cancelar e o retorno
 * (callback) chamado ao fechar.
 */
public abstract class CadastroComRetorno extends ModeloCadastro {

    private Callback callback;

    public CadastroComRetorno(Acesso acesso, String tabela, String[] chavePrimaria, String[] chave) {
        super(acesso, tabela, chavePrimaria, chave);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void fechar() {
        // The inherited close runs first; the callback then removes this form from its listing.
        super.fechar();
        // Without a callback, closing affects only the form itself.
        if (callback != null) {
            callback.acao();
        }
    }

    /** Salvar: grava e fecha, ou mostra a falha. */
    protected JButton criarBotaoSalvar() {
        JButton botaoSalvar = new JButton("Salvar");
        botaoSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // When aplicar fails without an error message, as when salvar showed its own
                // warning, nothing more is shown and the form stays open.
                if (aplicar()) {
                    fechar();
                } else if (getUltimaMsgErro() != null) {
                    Util.erro("Falha ao salvar.", getUltimaMsgErro());
                }
            }
        });
        return botaoSalvar;
    }

    protected JButton criarBotaoCancelar() {
        JButton botaoCancelar = new JButton("Cancelar");
        botaoCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fechar();
            }
        });
        return botaoCancelar;
    }
}
