/*
 * Replacement for a library of the program's maker that can't be had (componente.EddyDataSource):
 * written from its callers, which use its nested Query, the in-memory result of a select
 * (Acesso.newQuery) read row by row, columns by 1-based index or by name.
 */
package componente;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class EddyDataSource {

    public static class Query {

        private final List<String> colunas = new ArrayList<String>();
        private final List<Object[]> linhas = new ArrayList<Object[]>();
        private int atual = -1;

        void carregar(ResultSet rs) throws SQLException {
            ResultSetMetaData md = rs.getMetaData();
            int n = md.getColumnCount();
            for (int i = 1; i <= n; i++) {
                colunas.add(md.getColumnLabel(i).toUpperCase());
            }
            while (rs.next()) {
                Object[] linha = new Object[n];
                for (int i = 0; i < n; i++) {
                    linha[i] = rs.getObject(i + 1);
                }
                linhas.add(linha);
            }
        }

        /** Moves to the next row; false after the last. */
        public boolean next() {
            if (atual < linhas.size()) {
                atual++;
            }
            return atual < linhas.size();
        }

        public int getRowCount() {
            return linhas.size();
        }

        public int getCurrentRowIndex() {
            return atual;
        }

        /** The current row: read with the same getters. */
        public Query getCurrentRow() {
            return this;
        }

        public Object getObject(int coluna) {
            return linhas.get(atual)[coluna - 1];
        }

        public Object getObject(String coluna) {
            int i = colunas.indexOf(coluna.toUpperCase());
            if (i < 0) {
                throw new IllegalArgumentException("Coluna inexistente: " + coluna);
            }
            return getObject(i + 1);
        }

        public String getString(int coluna) {
            return texto(getObject(coluna));
        }

        public String getString(String coluna) {
            return texto(getObject(coluna));
        }

        public int getInt(int coluna) {
            return (int) numero(getObject(coluna));
        }

        public int getInt(String coluna) {
            return (int) numero(getObject(coluna));
        }

        public double getDouble(int coluna) {
            return numero(getObject(coluna));
        }

        public double getDouble(String coluna) {
            return numero(getObject(coluna));
        }

        public java.sql.Date getDate(int coluna) {
            return data(getObject(coluna));
        }

        public java.sql.Date getDate(String coluna) {
            return data(getObject(coluna));
        }

        public byte[] getBytes(int coluna) {
            return (byte[]) getObject(coluna);
        }

        public byte[] getBytes(String coluna) {
            return (byte[]) getObject(coluna);
        }

        /** A column as text; NULL gives an empty text, as the callers test length() or equals on it. */
        private static String texto(Object v) {
            if (v == null) {
                return "";
            }
            if (v instanceof byte[]) {
                return new String((byte[]) v);
            }
            return v.toString();
        }

        private static double numero(Object v) {
            if (v == null) {
                return 0;
            }
            if (v instanceof Number) {
                return ((Number) v).doubleValue();
            }
            return Double.parseDouble(v.toString().trim());
        }

        private static java.sql.Date data(Object v) {
            if (v == null) {
                return null;
            }
            return new java.sql.Date(((java.util.Date) v).getTime());
        }
    }
}
