/*
 * Replacement for a library of the program's maker that can't be had (eddydata.modelo.tabela.ModeloTeclasPadrao):
 * adds and removes rows of a JTable backed by a DefaultTableModel (Insert or arrow down on the last
 * row adds, Delete removes), asking the subclass first. Written from its caller.
 */
package eddydata.modelo.tabela;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;

public class ModeloTeclasPadrao {

    private final JTable tabela;

    public ModeloTeclasPadrao(JTable tabela) {
        this.tabela = tabela;
        ligar(KeyEvent.VK_INSERT, "inserirLinha", true);
        ligar(KeyEvent.VK_DELETE, "removerLinha", false);
        final javax.swing.Action abaixo = tabela.getActionMap().get("selectNextRow");
        tabela.getActionMap().put("selectNextRow", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                JTable t = ModeloTeclasPadrao.this.tabela;
                if (t.getRowCount() == 0 || t.getSelectedRow() == t.getRowCount() - 1) {
                    invocarInserir();
                } else if (abaixo != null) {
                    abaixo.actionPerformed(e);
                }
            }
        });
    }

    private void ligar(int tecla, String nome, final boolean inserir) {
        tabela.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(tecla, 0), nome);
        tabela.getActionMap().put(nome, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (inserir) {
                    invocarInserir();
                } else {
                    invocarRemover();
                }
            }
        });
    }

    private DefaultTableModel getModelo() {
        return (DefaultTableModel) tabela.getModel();
    }

    /** Asked with the last row before a new row is added after it. */
    public boolean podeInserirNovaLinha(Vector linha) {
        return true;
    }

    /** Asked with the selected row before it is removed. */
    public boolean podeRemoverLinha(Vector linha) {
        return true;
    }

    /** Told with the new row and its index once it is in the table. */
    public void aposInserirNovaLinha(Vector linha, int indice) {
    }

    public void invocarInserir() {
        if (tabela.isEditing()) {
            tabela.getCellEditor().stopCellEditing();
        }
        DefaultTableModel modelo = getModelo();
        int total = modelo.getRowCount();
        if (total > 0 && !podeInserirNovaLinha(modelo.getDataVector().get(total - 1))) {
            return;
        }
        modelo.addRow(new Vector());
        Vector nova = modelo.getDataVector().get(total);
        aposInserirNovaLinha(nova, total);
        modelo.fireTableRowsUpdated(total, total);
        tabela.setRowSelectionInterval(total, total);
        tabela.scrollRectToVisible(tabela.getCellRect(total, 0, true));
    }

    public void invocarRemover() {
        int selecionada = tabela.getSelectedRow();
        if (selecionada < 0) {
            return;
        }
        if (tabela.isEditing()) {
            tabela.getCellEditor().cancelCellEditing();
        }
        int linha = tabela.convertRowIndexToModel(selecionada);
        DefaultTableModel modelo = getModelo();
        if (podeRemoverLinha(modelo.getDataVector().get(linha))) {
            modelo.removeRow(linha);
        }
    }
}
