/*
 * Shows the payments of one registered empenho in a table and narrows them by text typed in the
 * search box. carregarEmpenho sets the empenho, switches ativo back on and queries at once.
 * Pressing Enter in the box queries again, and a double click on a row runs the callback. While
 * ativo is false, or before any empenho is loaded, a query only clears the table and a double
 * click does nothing.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * Pesquisa nos pagamentos de um empenho: a caixa de busca filtra pelo documento ou histórico, e a
 * escolha de um pagamento (duplo clique ou Enter) avisa quem abriu.
 */
public class EmpenhoSearchPanel extends JPanel {

    private Acesso acesso;
    private Callback callback;
    /**
     * Null until carregarEmpenho is called; until then pesquisar leaves the table empty.
     */
    private Integer idRegEmpenho;
    /** Enquanto falso, a busca não consulta nem escolhe. */
    public boolean ativo = true;
    public JPanel painelTopo = new JPanel(new BorderLayout());
    public JPanel painelBusca = new JPanel(new FlowLayout(FlowLayout.LEFT));
    public JTextField campoFoco = new JTextField(20);
    /**
     * Each row holds the int id, the date as text, the document, the history and the value as
     * text.
     */
    protected DefaultTableModel modelo = new DefaultTableModel(new String[]{"Id.", "Data", "Documento", "Histórico", "Valor"}, 0) {
        public boolean isCellEditable(int linha, int coluna) {
            return false;
        }
    };
    private JTable tabela = new JTable(modelo);

    public EmpenhoSearchPanel(Callback callback, Acesso acesso) {
        this.callback = callback;
        this.acesso = acesso;
        setLayout(new BorderLayout());
        painelBusca.add(new JLabel("Buscar:"));
        painelBusca.add(campoFoco);
        painelTopo.add(painelBusca, BorderLayout.CENTER);
        add(painelTopo, BorderLayout.NORTH);
        tabela.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        add(new JScrollPane(tabela), BorderLayout.CENTER);
        campoFoco.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                pesquisar();
            }
        });
        tabela.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                if (evt.getClickCount() == 2) {
                    escolher();
                }
            }
        });
    }

    /** Os pagamentos do empenho passam a ser pesquisados. */
    public void carregarEmpenho(Integer idRegEmpenho) {
        this.idRegEmpenho = idRegEmpenho;
        // Turns ativo back on for the new empenho, even if it had been switched off.
        ativo = true;
        pesquisar();
    }

    public void limparPesquisa() {
        campoFoco.setText("");
    }

    public void limparResultados() {
        // Only empties the table; the search text stays.
        modelo.setRowCount(0);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        campoFoco.setEnabled(enabled);
        tabela.setEnabled(enabled);
    }

    private void pesquisar() {
        // The table is cleared first, so an inactive panel or a missing empenho leaves it empty.
        limparResultados();
        if (!ativo || idRegEmpenho == null) {
            return;
        }
        // The text is wrapped in % on both sides, so it matches anywhere in DOCUMENTO or
        // HISTORICO. For example, "nf 12" becomes %NF 12%. An empty box gives %%, which lists
        // every payment of the empenho.
        String texto = "%" + campoFoco.getText().trim().toUpperCase() + "%";
        try {
            PreparedStatement ps = acesso.getConexao().prepareStatement("SELECT ID_PAGTO, DATA, DOCUMENTO, HISTORICO, VALOR FROM CONTABIL_PAGAMENTO "
                    + "WHERE ID_REGEMPENHO = ? AND (UPPER(DOCUMENTO) LIKE ? OR UPPER(HISTORICO) LIKE ?) ORDER BY DATA, ID_PAGTO");
            try {
                ps.setInt(1, idRegEmpenho);
                ps.setString(2, texto);
                ps.setString(3, texto);
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    // Null text becomes an empty cell; the date and the value are converted to
                    // Brazilian text.
                    modelo.addRow(new Object[]{rs.getInt(1), Util.parseSqlToBrDate(rs.getDate(2)), Util.extrairStr(rs.getString(3)),
                        Util.extrairStr(rs.getString(4)), Util.parseSqlToBrFloat(rs.getDouble(5))});
                }
            } finally {
                ps.close();
            }
        } catch (SQLException e) {
            Util.erro("Falha na pesquisa.", e);
        }
    }

    private void escolher() {
        // Needs ativo, a selected row and a callback; the callback is not given the row.
        if (ativo && tabela.getSelectedRow() >= 0 && callback != null) {
            callback.acao();
        }
    }
}
