/*
 * Shows, for each expense sheet in the parsed expense file, the file's total against it next to
 * the sheet's balance today. The constructor sums the lines by sheet, looks up each balance over a
 * connection it opens and closes itself, and shows the result in a read-only table.
 */
package contabil.importacao;

import componente.Acesso;
import componente.Util;

import comum.Funcao;

import contabil.AccountingDialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Consulta das fichas de despesa da folha de gastos lida: por ficha, o total do arquivo e o saldo
 * que a ficha tem hoje.
 */
public class ConsultaFichasDialog extends JDialog {

    /**
     * Cells cannot be edited; the table only displays data.
     */
    private DefaultTableModel modelo = new DefaultTableModel(new Object[]{"Ficha", "Despesa", "Valor da folha", "Saldo da ficha"}, 0) {
        @Override
        public boolean isCellEditable(int linha, int coluna) {
            return false;
        }
    };

    public ConsultaFichasDialog(Window pai, Acesso acesso, List<LancamentoFolha> lancamentos) {
        super(pai, "Consulta das fichas da folha", ModalityType.APPLICATION_MODAL);
        Map<Integer, String> fichas = new TreeMap<Integer, String>();
        Map<Integer, Double> totais = new TreeMap<Integer, Double>();
        // Every line is counted, including inconsistent lines and ones with zero value that will
        // not be imported, so the total can exceed what is actually recorded.
        for (LancamentoFolha f : lancamentos) {
            // A sheet not found in the database has a null description, and when a sheet repeats
            // the last line read decides what is shown.
            fichas.put(f.getIdFicha(), f.getDescricaoFicha());
            // Running sum per sheet: 80,00 plus 20,00 on sheet 3 gives 100,00.
            totais.put(f.getIdFicha(), (totais.containsKey(f.getIdFicha()) ? totais.get(f.getIdFicha()) : 0) + f.getValor());
        }
        Connection conexao = acesso.novaConexao();
        try {
            for (Map.Entry<Integer, String> ficha : fichas.entrySet()) {
                // The balance is computed as of the current date, as the first returned value
                // minus the second.
                double[] saldo = Funcao.getOrcadaDespesaContabil(conexao, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio,
                        ficha.getKey(), Util.parseSqlDate(new java.util.Date()));
                modelo.addRow(new Object[]{ficha.getKey(), ficha.getValue(),
                    Util.parseSqlToBrFloat(totais.get(ficha.getKey())), Util.parseSqlToBrFloat(saldo[0] - saldo[1])});
            }
        } finally {
            // The connection is closed even when a lookup fails; an error on closing is only
            // printed.
            try {
                conexao.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        JButton fechar = new JButton("Fechar");
        fechar.addActionListener(e -> dispose());
        JPanel botoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        botoes.add(fechar);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(new JTable(modelo)), BorderLayout.CENTER);
        getContentPane().add(botoes, BorderLayout.SOUTH);
        setSize(600, 350);
        setLocationRelativeTo(pai);
    }
}
