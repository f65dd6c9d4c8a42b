/*
 * Holds a title and a list of actions for an entry in the export log; toString returns the title,
 * so a list shows it as is, and executar hands the same event to every action in the order they
 * were added.
 */
package syriria.contascorrentes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

/**
 * An item of the export log that can show the rows behind an error: it carries a title and the
 * actions run when the user opens it.
 */
public class ContextoErro {

    private final String titulo;
    private final List<ActionListener> acoes = new ArrayList<>();

    public ContextoErro(String titulo, ActionListener acao) {
        this.titulo = titulo;
        // A null first action is skipped, so a context can start with no actions and get them
        // later.
        if (acao != null) {
            acoes.add(acao);
        }
    }

    public void adicionarAcao(ActionListener acao) {
        acoes.add(acao);
    }

    public void executar(ActionEvent evento) {
        // An exception thrown by one action stops the ones after it.
        for (ActionListener acao : acoes) {
            acao.actionPerformed(evento);
        }
    }

    @Override
    public String toString() {
        return titulo;
    }
}
