/*
 * Replacement for a library of the program's maker that can't be had (eddydata.modelo.tabela.ModeloTeclas):
 * drives the editing of a grid row by row. Insert inserts, F2 changes, Enter saves, Escape cancels
 * and Delete removes; each action returns the grid's new state. Written from its callers.
 */
package eddydata.modelo.tabela;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

public abstract class ModeloTeclas {

    private StatusTabela statusTabela = StatusTabela.NAVEGACAO;

    public abstract StatusTabela inserir();

    public abstract StatusTabela salvar();

    public abstract StatusTabela cancelar();

    public abstract StatusTabela remover();

    public abstract StatusTabela alterar();

    public StatusTabela getStatusTabela() {
        return statusTabela;
    }

    public void setStatusTabela(StatusTabela statusTabela) {
        this.statusTabela = statusTabela;
    }

    /** Any other key pressed on the table; the new state is returned. */
    public StatusTabela personalizado(KeyEvent e) {
        return getStatusTabela();
    }

    public void invocarInserir() {
        if (statusTabela == StatusTabela.NAVEGACAO) {
            setStatusTabela(inserir());
        }
    }

    public void invocarAlterar() {
        if (statusTabela == StatusTabela.NAVEGACAO) {
            setStatusTabela(alterar());
        }
    }

    public void invocarRemover() {
        if (statusTabela == StatusTabela.NAVEGACAO) {
            setStatusTabela(remover());
        }
    }

    public void invocarSalvar() {
        if (statusTabela != StatusTabela.NAVEGACAO) {
            setStatusTabela(salvar());
        }
    }

    public void invocarCancelar() {
        if (statusTabela != StatusTabela.NAVEGACAO) {
            setStatusTabela(cancelar());
        }
    }

    public void instalar(JTable tabela) {
        ligar(tabela, KeyEvent.VK_INSERT, "inserir", this::invocarInserir);
        ligar(tabela, KeyEvent.VK_F2, "alterar", this::invocarAlterar);
        ligar(tabela, KeyEvent.VK_DELETE, "remover", this::invocarRemover);
        ligar(tabela, KeyEvent.VK_ENTER, "salvar", this::invocarSalvar);
        ligar(tabela, KeyEvent.VK_ESCAPE, "cancelar", this::invocarCancelar);
        tabela.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (!e.isConsumed()) {
                    setStatusTabela(personalizado(e));
                }
            }
        });
    }

    private static void ligar(JTable tabela, int tecla, String nome, final Runnable acao) {
        tabela.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(tecla, 0), nome);
        tabela.getActionMap().put(nome, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                acao.run();
            }
        });
    }
}
