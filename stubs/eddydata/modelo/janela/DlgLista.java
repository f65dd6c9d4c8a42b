/*
 * Replacement for a library of the program's maker that can't be had (eddydata.modelo.janela.DlgLista):
 * a dialog that shows a list of lines (e.g. inconsistencies) with a close button, written from its callers.
 */
package eddydata.modelo.janela;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

public class DlgLista extends JDialog {

    public DlgLista(Frame pai, boolean modal, ListModel modelo, ListCellRenderer renderizador, String titulo) {
        super(pai, titulo, modal);
        JList lista = new JList(modelo);
        if (renderizador != null) {
            lista.setCellRenderer(renderizador);
        }
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(lista), BorderLayout.CENTER);
        JButton fechar = new JButton("Fechar");
        fechar.addActionListener(e -> dispose());
        JPanel botoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        botoes.add(fechar);
        getContentPane().add(botoes, BorderLayout.SOUTH);
        setSize(500, 350);
        setLocationRelativeTo(pai);
    }
}
