/*
 * Replacement for a library of the program's maker that can't be had (componente.Acesso):
 * the program's database access, written from its callers. Real JDBC to Firebird via Jaybird.
 */
package componente;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

public class Acesso {

    private final String url;
    private final String usuario;
    private final String senha;
    private Connection conexao;
    private String ultimaMensagem = "";

    /** url: jdbc:firebirdsql://host:port/path (a bare host/port:path is also accepted). */
    public Acesso(String url, String usuario, String senha) {
        this.url = url.startsWith("jdbc:") ? url : "jdbc:firebirdsql:" + url;
        this.usuario = usuario;
        this.senha = senha;
    }

    public String getUrl() {
        return url;
    }

    public String getUsuario() {
        return usuario;
    }

    public String getSenha() {
        return senha;
    }

    public String getUltimaMensagem() {
        return ultimaMensagem;
    }

    /** A new connection of its own, in auto-commit mode; a failure is thrown unchecked. */
    public Connection novaConexao() {
        Properties p = new Properties();
        p.setProperty("user", usuario);
        p.setProperty("password", senha);
        p.setProperty("charSet", "UTF-8");
        // the screens read a result while running other statements on the same auto-commit connection
        p.setProperty("defaultResultSetHoldable", "true");
        try {
            return DriverManager.getConnection(url, p);
        } catch (SQLException e) {
            throw erro(e, url);
        }
    }

    /** A new connection for a transaction: the caller commits or rolls back and closes it. */
    public Connection novaTransacao() {
        Connection c = novaConexao();
        try {
            c.setAutoCommit(false);
        } catch (SQLException e) {
            fechar(c);
            throw erro(e, url);
        }
        return c;
    }

    /**
     * The shared auto-commit connection, opened at first use and again if it was closed. Its
     * statements are committed as they run, so commit() and rollback() while it is in auto-commit
     * have nothing to do and return (the callers that write on it call commit() after their
     * statements).
     */
    public synchronized Connection getConexao() {
        try {
            if (conexao == null || conexao.isClosed()) {
                final Connection real = novaConexao();
                conexao = (Connection) java.lang.reflect.Proxy.newProxyInstance(Connection.class.getClassLoader(),
                        new Class<?>[] {Connection.class}, (proxy, metodo, argumentos) -> {
                            String nome = metodo.getName();
                            if ((nome.equals("commit") || nome.equals("rollback")) && argumentos == null && real.getAutoCommit()) {
                                return null;
                            }
                            try {
                                return metodo.invoke(real, argumentos);
                            } catch (java.lang.reflect.InvocationTargetException e) {
                                throw e.getCause();
                            }
                        });
            }
        } catch (SQLException e) {
            throw erro(e, url);
        }
        return conexao;
    }

    public Statement createStatement() {
        try {
            return getConexao().createStatement();
        } catch (SQLException e) {
            throw erro(e, null);
        }
    }

    /** Runs a select on the shared connection; closing the result's statement frees it. */
    public ResultSet getQuery(String sql) {
        try {
            return createStatement().executeQuery(sql);
        } catch (SQLException e) {
            throw erro(e, sql);
        }
    }

    /** Reads the whole result of a select into memory; a failure is thrown unchecked. */
    public EddyDataSource.Query newQuery(String sql) {
        EddyDataSource.Query q = new EddyDataSource.Query();
        try (Statement st = getConexao().createStatement(); ResultSet rs = st.executeQuery(sql)) {
            q.carregar(rs);
        } catch (SQLException e) {
            throw erro(e, sql);
        }
        return q;
    }

    /** Rows of a select, each an Object[] of the columns. */
    public Vector<Object[]> getMatrizPura(String sql) {
        Vector<Object[]> linhas = new Vector<Object[]>();
        getMatrizPura(sql, linhas);
        return linhas;
    }

    /** Fills the given list with the rows of a select, each an Object[], in place of what it held. */
    public void getMatrizPura(String sql, List linhas) {
        linhas.clear();
        try (Statement st = getConexao().createStatement(); ResultSet rs = st.executeQuery(sql)) {
            int n = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                Object[] linha = new Object[n];
                for (int i = 0; i < n; i++) {
                    linha[i] = rs.getObject(i + 1);
                }
                linhas.add(linha);
            }
        } catch (SQLException e) {
            throw erro(e, sql);
        }
    }

    public Vector<Object[]> getVector(String sql) {
        return getMatrizPura(sql);
    }

    /** Runs a statement, committed at once; false (and the message kept) when it fails. */
    public boolean executarSQL(String sql) {
        return executarSQLDireto(sql);
    }

    /** Runs a statement on the shared auto-commit connection. */
    public boolean executarSQLDireto(String sql) {
        try (Statement st = getConexao().createStatement()) {
            st.execute(sql);
            return true;
        } catch (SQLException e) {
            falha(e, sql);
            return false;
        }
    }

    /** Runs a statement on the shared auto-commit connection; a failure is thrown unchecked. */
    public void executarSQLbd(String sql) {
        try (Statement st = getConexao().createStatement()) {
            st.execute(sql);
        } catch (SQLException e) {
            throw erro(e, sql);
        }
    }

    /** Runs an update on the caller's connection (its transaction); the number of rows changed. */
    public int executarUpdate(Connection c, String sql) {
        try (Statement st = c.createStatement()) {
            return st.executeUpdate(sql);
        } catch (SQLException e) {
            throw erro(e, sql);
        }
    }

    /** Next key of a table: the greatest value of the column (among the rows of the condition) plus one. */
    public int gerarChave(String tabela, String campo, String condicao) {
        return (int) getPrimeiroValorDbl(getConexao(), "SELECT MAX(" + campo + ") FROM " + tabela + where(condicao)) + 1;
    }

    /** Number of rows of a table that meet the condition. */
    public int nItens(String tabela, String condicao) {
        return getPrimeiroValorInt(getConexao(), "SELECT COUNT(*) FROM " + tabela + where(condicao));
    }

    /** First column of the first row of a select on the given connection; null when there is no row. */
    public Object getPrimeiroValor(Connection c, String sql) {
        try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getObject(1) : null;
        } catch (SQLException e) {
            throw erro(e, sql);
        }
    }

    /** The first value as a whole number; null when there is no row or the value is NULL (callers test == null). */
    public Integer getPrimeiroValorInt(Connection c, String sql) {
        Object valor = getPrimeiroValor(c, sql);
        return valor == null ? null : Integer.valueOf((int) Util.extrairDouble(valor));
    }

    public double getPrimeiroValorDbl(Connection c, String sql) {
        return Util.extrairDouble(getPrimeiroValor(c, sql));
    }

    public String getPrimeiroValorStr(Connection c, String sql) {
        Object v = getPrimeiroValor(c, sql);
        return v == null ? null : v.toString();
    }

    /** Next value of a Firebird generator, on the given connection. */
    public static int generatorFirebird(Connection c, String generator) {
        String sql = "SELECT GEN_ID(" + generator + ", 1) FROM RDB$DATABASE";
        try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            rs.next();
            return rs.getInt(1);
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage() + "\n" + sql, e);
        }
    }

    public static int generator(Connection c, String generator) {
        return generatorFirebird(c, generator);
    }

    private static String where(String condicao) {
        if (condicao == null || condicao.trim().length() == 0) {
            return "";
        }
        return condicao.trim().toUpperCase().startsWith("WHERE") ? " " + condicao : " WHERE " + condicao;
    }

    /** Keeps the message and hands the error on unchecked. */
    private RuntimeException erro(SQLException e, String sql) {
        falha(e, sql);
        return new IllegalStateException(e.getMessage(), e);
    }

    private void falha(SQLException e, String sql) {
        ultimaMensagem = e.getMessage();
        System.err.println(e.getMessage() + "\n" + sql);
    }

    private static void fechar(Connection c) {
        if (c != null) {
            try {
                c.close();
            } catch (SQLException e) {
            }
        }
    }
}
