/*
 * Implements Log for one export run. It stores each occurrence in arrival order under the object's
 * lock, keeping a status text and a cancel flag beside them, and shows a snapshot in a read-only
 * table whose dialog icon follows temErro.
 */
package syriria;

import contabil.Gravidade;

import syriria.contascorrentes.ContextoErro;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Log of an export run: collects the occurrences in order, keeps the current status and a cancel
 * flag, and shows the occurrences in a table (double-click on an error context opens its rows).
 */
public class LogOcorrencias implements Log {

    /** One recorded occurrence. */
    public static class Ocorrencia {
        public final Object item;
        public final String mensagem;
        public final String detalhe;
        public final Gravidade gravidade;

        Ocorrencia(Object item, String mensagem, String detalhe, Gravidade gravidade) {
            this.item = item;
            this.mensagem = mensagem;
            this.detalhe = detalhe;
            this.gravidade = gravidade;
        }
    }

    private final List<Ocorrencia> ocorrencias = new ArrayList<>();
    private String status;
    private boolean cancelado;

    @Override
    public void adicionarLog(Object item, String id, Gravidade gravidade) {
        // The occurrence gets a null detail, which the table shows as an empty cell.
        adicionarLinhaLog(item, id, null, gravidade);
    }

    /**
     * Synchronized together with temErro and getOcorrencias, so entries may be added from another
     * thread while the list is being read or copied.
     */
    @Override
    public synchronized void adicionarLinhaLog(Object item, String id, String identificador, Gravidade gravidade) {
        ocorrencias.add(new Ocorrencia(item, id, identificador, gravidade));
    }

    @Override
    public void atualizarStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public boolean isAtivo() {
        // Active until cancelar is called. Nothing resets the flag, so each new run needs a new
        // log.
        return !cancelado;
    }

    @Override
    public synchronized boolean temErro() {
        // Only Gravidade.Critico counts; any other severity leaves the answer false.
        for (Ocorrencia o : ocorrencias) {
            if (o.gravidade == Gravidade.Critico) {
                return true;
            }
        }
        return false;
    }

    public boolean isCancelado() {
        return cancelado;
    }

    public void cancelar() {
        cancelado = true;
    }

    public synchronized List<Ocorrencia> getOcorrencias() {
        // Returns a copy, so callers can iterate without holding the lock while steps keep adding.
        return new ArrayList<>(ocorrencias);
    }

    /** Shows the occurrences; nothing is shown when there are none. */
    public void exibir(Component pai) {
        // The table rows are built from this snapshot and no sorter is installed, so a row index
        // is also an index into lista.
        final List<Ocorrencia> lista = getOcorrencias();
        if (lista.isEmpty()) {
            return;
        }
        DefaultTableModel modelo = new DefaultTableModel(new Object[] {"Ocorrência", "Mensagem", "Detalhe", "Gravidade"}, 0) {
            @Override
            public boolean isCellEditable(int linha, int coluna) {
                return false;
            }
        };
        for (Ocorrencia o : lista) {
            modelo.addRow(new Object[] {o.item, o.mensagem, o.detalhe, o.gravidade});
        }
        final JTable tabela = new JTable(modelo);
        tabela.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int linha = tabela.getSelectedRow();
                // A double-click on a row whose item is a ContextoErro runs its executar with the
                // action command exibir; a double-click on any other row does nothing.
                if (e.getClickCount() == 2 && linha >= 0 && lista.get(linha).item instanceof ContextoErro) {
                    ((ContextoErro) lista.get(linha).item).executar(new ActionEvent(tabela, ActionEvent.ACTION_PERFORMED, "exibir"));
                }
            }
        });
        JScrollPane rolagem = new JScrollPane(tabela);
        rolagem.setPreferredSize(new Dimension(750, 300));
        // The icon is the error one if any critical occurrence exists at this moment, otherwise
        // the warning one.
        JOptionPane.showMessageDialog(pai, rolagem, "Ocorrências", temErro() ? JOptionPane.ERROR_MESSAGE : JOptionPane.WARNING_MESSAGE);
    }
}
