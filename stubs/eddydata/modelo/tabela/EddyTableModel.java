/*
 * Replacement for a library of the program's maker that can't be had (eddydata.modelo.tabela.EddyTableModel):
 * a table model of typed columns and rows of cells, each cell with its own data, colours and
 * editable flag, written from its callers.
 */
package eddydata.modelo.tabela;

import java.awt.Color;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

public class EddyTableModel extends AbstractTableModel {

    private final List<Column> colunas = new ArrayList<Column>();
    private final List<Row> linhas = new ArrayList<Row>();

    /** Changes a value read from the database before it goes into a cell (see ModeloAbstratoBusca). */
    public abstract static class ExternalFilter {

        public abstract Object filter(EddyTableModel model, Object value, int row, int col);
    }

    public static class Column {

        private String column = "";
        private int align = SwingConstants.LEFT;
        private int dataType = Types.VARCHAR;

        public void setColumn(String column) {
            this.column = column;
        }

        public String getColumn() {
            return column;
        }

        public void setAlign(int align) {
            this.align = align;
        }

        public int getAlign() {
            return align;
        }

        public void setDataType(int dataType) {
            this.dataType = dataType;
        }

        public int getDataType() {
            return dataType;
        }
    }

    public static class Cell {

        private Object data;
        private boolean editable;
        private Color foreground;
        private Color background;

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public boolean isEditable() {
            return editable;
        }

        public void setEditable(boolean editable) {
            this.editable = editable;
        }

        public Color getForeground() {
            return foreground;
        }

        public void setForeground(Color foreground) {
            this.foreground = foreground;
        }

        public Color getBackground() {
            return background;
        }

        public void setBackground(Color background) {
            this.background = background;
        }

        @Override
        public String toString() {
            return data == null ? "" : data.toString();
        }
    }

    public static class Row {

        private final Cell[] celulas;

        public Row(int quantidade) {
            celulas = new Cell[quantidade];
            for (int i = 0; i < quantidade; i++) {
                celulas[i] = new Cell();
            }
        }

        public int getCellCount() {
            return celulas.length;
        }

        public Cell getCell(int indice) {
            return celulas[indice];
        }

        public void setCellData(int indice, Object dado) {
            celulas[indice].setData(dado);
        }

        public void setRowEditable(boolean editavel) {
            for (Cell c : celulas) {
                c.setEditable(editavel);
            }
        }

        public void setRowForeground(Color cor) {
            for (Cell c : celulas) {
                c.setForeground(cor);
            }
        }

        public void setRowBackground(Color cor) {
            for (Cell c : celulas) {
                c.setBackground(cor);
            }
        }
    }

    public void addColumn(Column coluna) {
        colunas.add(coluna);
        fireTableStructureChanged();
    }

    public Column getColumn(int indice) {
        return colunas.get(indice);
    }

    /** Appends an empty row without notifying the table. */
    public Row addRow() {
        return addRow(false);
    }

    /** Appends an empty row; notificar tells the table about it. */
    public Row addRow(boolean notificar) {
        Row linha = new Row(colunas.size());
        linhas.add(linha);
        if (notificar) {
            fireTableRowsInserted(linhas.size() - 1, linhas.size() - 1);
        }
        return linha;
    }

    /** Inserts an empty row at the given position without notifying the table. */
    public Row addRow(int posicao) {
        Row linha = new Row(colunas.size());
        linhas.add(posicao, linha);
        return linha;
    }

    public Row getRow(int indice) {
        return linhas.get(indice);
    }

    public int getRowIndex(Row linha) {
        return linhas.indexOf(linha);
    }

    public void removeRow(int indice) {
        linhas.remove(indice);
    }

    public void removeRow(Row linha) {
        linhas.remove(linha);
    }

    public void clearRows() {
        linhas.clear();
    }

    /** Removes every row; notificar tells the table. */
    public void clearRows(boolean notificar) {
        linhas.clear();
        if (notificar) {
            fireTableDataChanged();
        }
    }

    public boolean isEmpty() {
        return linhas.isEmpty();
    }

    public Cell getCellAt(int linha, int coluna) {
        return linhas.get(linha).getCell(coluna);
    }

    @Override
    public int getRowCount() {
        return linhas.size();
    }

    @Override
    public int getColumnCount() {
        return colunas.size();
    }

    @Override
    public String getColumnName(int coluna) {
        return colunas.get(coluna).getColumn();
    }

    @Override
    public Class<?> getColumnClass(int coluna) {
        int tipo = colunas.get(coluna).getDataType();
        return tipo == Types.BOOLEAN || tipo == Types.BIT ? Boolean.class : Object.class;
    }

    @Override
    public Object getValueAt(int linha, int coluna) {
        return getCellAt(linha, coluna).getData();
    }

    @Override
    public void setValueAt(Object valor, int linha, int coluna) {
        getCellAt(linha, coluna).setData(valor);
    }

    @Override
    public boolean isCellEditable(int linha, int coluna) {
        return getCellAt(linha, coluna).isEditable();
    }
}
