/*
 * Replacement for a library of the program's maker that can't be had (eddydata.modelo.tabela.EddyTableCellRenderer):
 * renders the cells of an EddyTableModel with the column's alignment and the cell's colours,
 * numbers and dates in Brazilian form.
 */
package eddydata.modelo.tabela;

import java.awt.Component;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class EddyTableCellRenderer extends DefaultTableCellRenderer {

    private static final DecimalFormatSymbols SIMBOLOS = new DecimalFormatSymbols(new Locale("pt", "BR"));

    @Override
    public Component getTableCellRendererComponent(JTable tabela, Object valor, boolean selecionado, boolean foco, int linha, int coluna) {
        super.getTableCellRendererComponent(tabela, valor, selecionado, foco, linha, coluna);
        if (!(tabela.getModel() instanceof EddyTableModel)) {
            return this;
        }
        EddyTableModel modelo = (EddyTableModel) tabela.getModel();
        int linhaModelo = tabela.convertRowIndexToModel(linha);
        int colunaModelo = tabela.convertColumnIndexToModel(coluna);
        EddyTableModel.Column col = modelo.getColumn(colunaModelo);
        setHorizontalAlignment(col.getAlign());
        if (valor instanceof Double || valor instanceof java.math.BigDecimal) {
            if (col.getDataType() == Types.NUMERIC || col.getDataType() == Types.DOUBLE) {
                setText(new DecimalFormat("#,##0.00", SIMBOLOS).format(valor));
            }
        } else if (valor instanceof java.util.Date) {
            setText(new SimpleDateFormat("dd/MM/yyyy").format((java.util.Date) valor));
        }
        EddyTableModel.Cell celula = modelo.getCellAt(linhaModelo, colunaModelo);
        if (!selecionado) {
            setForeground(celula.getForeground() != null ? celula.getForeground() : tabela.getForeground());
            setBackground(celula.getBackground() != null ? celula.getBackground() : tabela.getBackground());
        }
        return this;
    }
}
