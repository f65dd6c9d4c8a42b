/*
 * Replacement for a library of the program's maker that can't be had (comum.Funcao): the shared
 * queries of the accounting screens (closed months, plan accounts, suppliers, balances of fichas,
 * empenhos, accounts and resources), written from their callers and the program's own SQL on the
 * same tables. Each query takes a Connection, or an Acesso whose connection it uses.
 */
package comum;

import componente.Acesso;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class Funcao {

    // ---------------------------------------------------------------- helpers

    private static Connection conexao(Acesso acesso) {
        return acesso.getConexao();
    }

    /** The rows of a query with parameters, each row an Object[]. */
    private static List<Object[]> consultar(Connection c, String sql, Object... parametros) {
        try {
            PreparedStatement ps = c.prepareStatement(sql);
            try {
                for (int i = 0; i < parametros.length; i++) {
                    ps.setObject(i + 1, parametros[i]);
                }
                ResultSet rs = ps.executeQuery();
                int colunas = rs.getMetaData().getColumnCount();
                List<Object[]> linhas = new ArrayList<Object[]>();
                while (rs.next()) {
                    Object[] linha = new Object[colunas];
                    for (int i = 0; i < colunas; i++) {
                        linha[i] = rs.getObject(i + 1);
                    }
                    linhas.add(linha);
                }
                return linhas;
            } finally {
                ps.close();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    private static Object primeiro(Connection c, String sql, Object... parametros) {
        List<Object[]> linhas = consultar(c, sql, parametros);
        return linhas.isEmpty() ? null : linhas.get(0)[0];
    }

    private static double soma(Connection c, String sql, Object... parametros) {
        return Util.extrairDouble(primeiro(c, sql, parametros));
    }

    private static boolean existe(Connection c, String sql, Object... parametros) {
        return !consultar(c, sql, parametros).isEmpty();
    }

    /** A date given as SQL text ('yyyy-MM-dd', quoted or not) or as a date. */
    private static java.sql.Date data(Object data) {
        if (data instanceof String) {
            String s = ((String) data).replace("'", "").trim();
            return s.indexOf('/') >= 0 ? Util.parseBrStrToDate(s) : java.sql.Date.valueOf(s);
        }
        return data == null ? null : new java.sql.Date(((java.util.Date) data).getTime());
    }

    // ---------------------------------------------------------------- quick registrations

    /** Opens the registration of a new supplier; the callback receives the new supplier. */
    public static void cadastrarFornecedor(Acesso acesso, String orgao, comum.cadastro.fornecedor.FornecedorCad.Callback callback, int periodo,
            String configCredor, String usuario) {
        new comum.cadastro.fornecedor.FornecedorCad(acesso, orgao, callback, periodo, configCredor, usuario).setVisible(true);
    }

    /** Opens the registration of a new contract; the callback receives its code. */
    public static void cadastrarContrato(Acesso acesso, String orgao, comum.cadastro.ContratoCad.Callback callback, String usuario, String configContrato) {
        new comum.cadastro.ContratoCad(acesso, orgao, callback, usuario, configContrato).setVisible(true);
    }

    /** Opens the registration of a new agreement; the callback receives its key. */
    public static void cadastrarConvenio(Acesso acesso, String orgao, comum.cadastro.ConvenioCad.Callback callback, int periodo, String configConvenio) {
        new comum.cadastro.ConvenioCad(acesso, orgao, callback, periodo, configConvenio).setVisible(true);
    }

    // ---------------------------------------------------------------- closed months

    /**
     * True when the month (1 to 12) of the exercise is closed for the organ. CONTABIL_PARAMETRO.MES_FECHADO
     * holds the twelve months as bits (January is bit 0); a closed December closes every month.
     */
    public static boolean mesEncerradoContabil(Connection c, String orgao, int exercicio, int mes) {
        int fechados = Util.extrairInteiro(primeiro(c,
                "SELECT MES_FECHADO FROM CONTABIL_PARAMETRO WHERE ID_ORGAO = ? AND ID_EXERCICIO = ?", orgao, exercicio));
        return (fechados & (1 << 11)) != 0 || (mes >= 1 && mes <= 12 && (fechados & (1 << (mes - 1))) != 0);
    }

    public static boolean mesEncerradoContabil(Acesso acesso, String orgao, int exercicio, int mes) {
        return mesEncerradoContabil(conexao(acesso), orgao, exercicio, mes);
    }

    /** Writes the closed state of the twelve months (index 0 is January) for the organ and exercise. */
    public static void encerramentoMensalContabil(Connection c, boolean[] meses, String orgao, int exercicio) throws SQLException {
        int fechados = 0;
        for (int i = 0; i < 12 && i < meses.length; i++) {
            if (meses[i]) {
                fechados |= 1 << i;
            }
        }
        PreparedStatement ps = c.prepareStatement("UPDATE CONTABIL_PARAMETRO SET MES_FECHADO = ? WHERE ID_ORGAO = ? AND ID_EXERCICIO = ?");
        try {
            ps.setInt(1, fechados);
            ps.setString(2, orgao);
            ps.setInt(3, exercicio);
            if (ps.executeUpdate() == 0) {
                PreparedStatement insercao = c.prepareStatement("INSERT INTO CONTABIL_PARAMETRO (MES_FECHADO, ID_ORGAO, ID_EXERCICIO) VALUES (?, ?, ?)");
                try {
                    insercao.setInt(1, fechados);
                    insercao.setString(2, orgao);
                    insercao.setInt(3, exercicio);
                    insercao.executeUpdate();
                } finally {
                    insercao.close();
                }
            }
        } finally {
            ps.close();
        }
    }

    /** As the other one, in a transaction of its own that is committed. */
    public static void encerramentoMensalContabil(Acesso acesso, boolean[] meses, String orgao, int exercicio) {
        try {
            Connection c = acesso.novaTransacao();
            try {
                encerramentoMensalContabil(c, meses, orgao, exercicio);
                c.commit();
            } catch (SQLException e) {
                c.rollback();
                throw e;
            } finally {
                c.close();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    // ---------------------------------------------------------------- plan accounts

    /** ID_REGPLANO of the plan account code in the exercise; 0 when there is none. */
    public static int getIdPlanoConta(Connection c, String idPlano, int exercicio) {
        return Util.extrairInteiro(primeiro(c, "SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_PLANO = ? AND ID_EXERCICIO = ?", idPlano, exercicio));
    }

    public static int getIdPlanoConta(Acesso acesso, String idPlano, int exercicio) {
        return getIdPlanoConta(conexao(acesso), idPlano, exercicio);
    }

    /** ID_REGPLANO of the extra-budget ficha; 0 when there is none. */
    public static int getIdPlanoExtra(Connection c, int idExtra, int exercicio, String orgao) {
        return Util.extrairInteiro(primeiro(c, "SELECT ID_REGPLANO FROM CONTABIL_FICHA_EXTRA WHERE ID_EXTRA = ? AND ID_EXERCICIO = ? AND ID_ORGAO = ?",
                idExtra, exercicio, orgao));
    }

    /** The name of the accounting system of a plan account (its SISTEMA code: O, P, C, F). */
    public static String getDescricaoSistema(String sistema) {
        String s = Util.extrairStr(sistema).trim();
        if (s.equals("O")) {
            return "Orçamentário";
        } else if (s.equals("P")) {
            return "Patrimonial";
        } else if (s.equals("C")) {
            return "Compensado";
        } else if (s.equals("F")) {
            return "Financeiro";
        }
        return s;
    }

    /**
     * True for the plan accounts of extra-budget fichas whose entries are kept per creditor
     * (consignations and deposits: the codes starting 2188 and 1135).
     */
    public static boolean planoFichaExtraRequerContaCorrente(String idPlano) {
        String p = Util.extrairStr(idPlano).replaceAll("[^0-9]", "");
        return p.startsWith("2188") || p.startsWith("1135");
    }

    // ---------------------------------------------------------------- suppliers

    /** The supplier's name in the organ, or null when there is none. */
    public static String buscarNomeFornecedor(Connection c, String orgao, Object idFornecedor) {
        String nome = (String) primeiro(c, "SELECT NOME FROM FORNECEDOR WHERE ID_ORGAO = ? AND ID_FORNECEDOR = ?", orgao, Util.extrairInteiro(idFornecedor));
        return nome == null ? null : nome.trim();
    }

    public static String buscarNomeFornecedor(Acesso acesso, String orgao, Object idFornecedor) {
        return buscarNomeFornecedor(conexao(acesso), orgao, idFornecedor);
    }

    /**
     * Looks for the suppliers of the organ whose name contains the text; one found is returned, more
     * are listed in a dialog with the given title to choose from. {id, name}, or null when none is
     * found or chosen.
     */
    public static String[] buscarFornecedor(Connection c, String orgao, String nome, String titulo) {
        List<Object[]> linhas = consultar(c, "SELECT ID_FORNECEDOR, NOME FROM FORNECEDOR WHERE ID_ORGAO = ? AND UPPER(NOME) LIKE ? ORDER BY NOME",
                orgao, "%" + Util.extrairStr(nome).trim().toUpperCase() + "%");
        if (linhas.isEmpty()) {
            return null;
        }
        if (linhas.size() == 1) {
            return new String[] { Util.extrairStr(linhas.get(0)[0]), Util.extrairStr(linhas.get(0)[1]).trim() };
        }
        final String[] itens = new String[linhas.size()];
        for (int i = 0; i < itens.length; i++) {
            itens[i] = Util.extrairStr(linhas.get(i)[0]) + " - " + Util.extrairStr(linhas.get(i)[1]).trim();
        }
        final JDialog dialogo = new JDialog((java.awt.Frame) null, titulo, true);
        final JList lista = new JList(itens);
        final int[] escolhido = { -1 };
        lista.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lista.setSelectedIndex(0);
        JButton ok = new JButton("Selecionar");
        ok.addActionListener(e -> {
            escolhido[0] = lista.getSelectedIndex();
            dialogo.dispose();
        });
        lista.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    escolhido[0] = lista.getSelectedIndex();
                    dialogo.dispose();
                }
            }
        });
        JPanel botoes = new JPanel();
        botoes.add(ok);
        dialogo.getContentPane().add(new JScrollPane(lista), BorderLayout.CENTER);
        dialogo.getContentPane().add(botoes, BorderLayout.SOUTH);
        dialogo.setSize(450, 350);
        dialogo.setLocationRelativeTo(null);
        dialogo.setVisible(true);
        if (escolhido[0] < 0) {
            return null;
        }
        Object[] linha = linhas.get(escolhido[0]);
        return new String[] { Util.extrairStr(linha[0]), Util.extrairStr(linha[1]).trim() };
    }

    public static String[] buscarFornecedor(Acesso acesso, String orgao, String nome, String titulo) {
        return buscarFornecedor(conexao(acesso), orgao, nome, titulo);
    }

    /** A supplier may be used once its CPF or CNPJ is filled in and valid. */
    /**
     * Lets the user correct the document of a supplier that is not authorised: asks for its CPF or
     * CNPJ and saves it (the supplier's own form is not opened from here).
     */
    public static void alterarCadastroFornecedor(Acesso acesso, int idFornecedor, String orgao, int competencia, String operador) {
        String documento = javax.swing.JOptionPane.showInputDialog(null, "CPF ou CNPJ do fornecedor " + idFornecedor + ":");
        if (documento != null && documento.trim().length() > 0) {
            try {
                PreparedStatement ps = conexao(acesso).prepareStatement("UPDATE FORNECEDOR SET CPF_CNPJ = ? WHERE ID_ORGAO = ? AND ID_FORNECEDOR = ?");
                try {
                    ps.setString(1, documento.replaceAll("[^0-9]", ""));
                    ps.setString(2, orgao);
                    ps.setInt(3, idFornecedor);
                    ps.executeUpdate();
                } finally {
                    ps.close();
                }
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static boolean isFornecedorAutorizado(Acesso acesso, int idFornecedor, String orgao) {
        String documento = Util.extrairStr(primeiro(conexao(acesso), "SELECT CPF_CNPJ FROM FORNECEDOR WHERE ID_ORGAO = ? AND ID_FORNECEDOR = ?",
                orgao, idFornecedor)).replaceAll("[^0-9]", "");
        return documento.length() == 11 ? Util.cpfValido(documento) : documento.length() == 14 && Util.cnpjValido(documento);
    }

    // ---------------------------------------------------------------- empenhos

    /** The type of the annulment of an expense type (EMO annulled by EOA, SEO by SOA, ...). */
    public static String getTipoDespesaAnula(String tipoDespesa) {
        String t = Util.extrairStr(tipoDespesa).trim();
        if (t.equals("EMO")) {
            return "EOA";
        } else if (t.equals("SEO")) {
            return "SOA";
        } else if (t.equals("EMR")) {
            return "ERA";
        } else if (t.equals("SER")) {
            return "SRA";
        } else if (t.equals("EME")) {
            return "EEA";
        } else if (t.equals("SEE")) {
            return "SEA";
        }
        return null;
    }

    /** The type of the sub-empenhos of an empenho type (EMO has SEO, EMR has SER, EME has SEE). */
    private static String getTipoSubempenho(String tipoDespesa) {
        String t = Util.extrairStr(tipoDespesa).trim();
        return t.equals("EMO") ? "SEO" : t.equals("EMR") ? "SER" : t.equals("EME") ? "SEE" : null;
    }

    /** The empenho type of the state audit layout: 1 ordinary, 2 estimated, 3 global. */
    public static String getTipoEmpenhoSyriria(String tipoEmpenho) {
        String t = Util.extrairStr(tipoEmpenho).trim();
        return t.equals("O") ? "1" : t.equals("E") ? "2" : t.equals("G") ? "3" : null;
    }

    /** The next ID_EMPENHO of the exercise and organ for the kind (1 budget EMO, 2 extra EME, 3 remainders EMR). */
    public static int gerarIdEmpenho(Connection c, int tipo, int exercicio, String orgao) {
        String tipoDespesa = tipo == 2 ? "EME" : tipo == 3 ? "EMR" : "EMO";
        return Util.extrairInteiro(primeiro(c, "SELECT MAX(ID_EMPENHO) FROM CONTABIL_EMPENHO WHERE ID_EXERCICIO = ? AND ID_ORGAO = ? AND TIPO_DESPESA = ?",
                exercicio, orgao, tipoDespesa)) + 1;
    }

    private static final String MESMO_EMPENHO = "FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_EMPENHO X ON X.ID_EMPENHO = E.ID_EMPENHO "
            + "AND X.ID_EXERCICIO = E.ID_EXERCICIO AND X.ID_ORGAO = E.ID_ORGAO ";

    /** True when the empenho (ID_REGEMPENHO) of the given type has sub-empenhos. */
    public static boolean possuiSubempenho(Connection c, int idRegEmpenho, String tipoDespesa) {
        return existe(c, "SELECT 1 " + MESMO_EMPENHO + "WHERE E.ID_REGEMPENHO = ? AND X.TIPO_DESPESA = ?", idRegEmpenho, getTipoSubempenho(tipoDespesa));
    }

    /** True when the empenho (ID_REGEMPENHO) has sub-empenhos, whatever its type. */
    public static boolean isSubEmpenhado(Acesso acesso, int idRegEmpenho) {
        String tipo = Util.extrairStr(primeiro(conexao(acesso), "SELECT TIPO_DESPESA FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = ?", idRegEmpenho)).trim();
        return possuiSubempenho(conexao(acesso), idRegEmpenho, tipo);
    }

    /** True when the empenho or sub-empenho (ID_REGEMPENHO) of the given type has annulments. */
    public static boolean possuiAnulacaoDespesa(Connection c, int idRegEmpenho, String tipoDespesa) {
        return existe(c, "SELECT 1 " + MESMO_EMPENHO + "AND X.NUMERO = E.NUMERO WHERE E.ID_REGEMPENHO = ? AND X.TIPO_DESPESA = ?",
                idRegEmpenho, getTipoDespesaAnula(tipoDespesa));
    }

    /** The total annulled of the empenho or sub-empenho (ID_REGEMPENHO), negative as annulments are stored. */
    public static double getVlAnulado(Acesso acesso, int idRegEmpenho) {
        Connection c = conexao(acesso);
        String tipo = Util.extrairStr(primeiro(c, "SELECT TIPO_DESPESA FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = ?", idRegEmpenho)).trim();
        return soma(c, "SELECT SUM(X.VALOR) " + MESMO_EMPENHO + "AND X.NUMERO = E.NUMERO WHERE E.ID_REGEMPENHO = ? AND X.TIPO_DESPESA = ?",
                idRegEmpenho, getTipoDespesaAnula(tipo));
    }

    /** True when the empenho (ID_REGEMPENHO) has settlements. */
    public static boolean possuiLiquidacao(Connection c, int idRegEmpenho) {
        return existe(c, "SELECT 1 FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = ?", idRegEmpenho);
    }

    /** True when the empenho of the settlement has payments. */
    public static boolean possuiPagamentoLiquidacao(Connection c, int idLiquidacao) {
        return existe(c, "SELECT 1 FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = L.ID_REGEMPENHO "
                + "WHERE L.ID_LIQUIDACAO = ?", idLiquidacao);
    }

    /** True when the empenho of the settlement has annulled settlements (ANULACAO = 'S'). */
    public static boolean possuiAnulacaoLiquidacao(Connection c, int idLiquidacao) {
        return existe(c, "SELECT 1 FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_LIQUIDACAO A ON A.ID_REGEMPENHO = L.ID_REGEMPENHO "
                + "WHERE L.ID_LIQUIDACAO = ? AND A.ANULACAO = 'S'", idLiquidacao);
    }

    /** The net value of the empenho (ID_REGEMPENHO): its value plus its (negative) annulments. */
    public static double getSaldoEmpenhado(Acesso acesso, int idRegEmpenho) {
        return Util.extrairDouble(primeiro(conexao(acesso), "SELECT VALOR FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = ?", idRegEmpenho))
                + getVlAnulado(acesso, idRegEmpenho);
    }

    /**
     * As the Acesso form, up to the date: the value of the empenho (ID_REGEMPENHO) dated up to it,
     * plus its (negative) annulments up to it. The payroll import passes the same id to both forms.
     */
    public static double getSaldoEmpenhado(Connection c, int idRegEmpenho, java.util.Date data) {
        String tipo = Util.extrairStr(primeiro(c, "SELECT TIPO_DESPESA FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = ?", idRegEmpenho)).trim();
        return soma(c, "SELECT E.VALOR FROM CONTABIL_EMPENHO E WHERE E.ID_REGEMPENHO = ? AND E.DATA <= ?", idRegEmpenho, data(data))
                + soma(c, "SELECT SUM(X.VALOR) " + MESMO_EMPENHO + "AND X.NUMERO = E.NUMERO WHERE E.ID_REGEMPENHO = ? AND X.DATA <= ? "
                + "AND X.TIPO_DESPESA = ?", idRegEmpenho, data(data), getTipoDespesaAnula(tipo));
    }

    /** The net value of the sub-empenhos (SEO plus the negative SOA) of the empenho (ID_REGEMPENHO). */
    public static double getSaldoSubempenhos(Acesso acesso, int idRegEmpenho) {
        return soma(conexao(acesso), "SELECT SUM(X.VALOR) " + MESMO_EMPENHO
                + "WHERE E.ID_REGEMPENHO = ? AND X.TIPO_DESPESA IN ('SEO', 'SOA')", idRegEmpenho);
    }

    /** The net settled (settlements plus the negative annulled ones) of the empenho (ID_REGEMPENHO). */
    public static double getSaldoLiquidado(Connection c, int idRegEmpenho) {
        return soma(c, "SELECT SUM(VALOR) FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = ?", idRegEmpenho);
    }

    public static double getSaldoLiquidado(Acesso acesso, int idRegEmpenho) {
        return getSaldoLiquidado(conexao(acesso), idRegEmpenho);
    }

    /**
     * The gross settled value (settlements, annulled ones not taken off) of the empenho number and
     * sub-number of the given type in the organ and exercise.
     */
    public static double getSaldoLiquidadoBruto(Acesso acesso, int idEmpenho, int numero, String tipoDespesa, String orgao, int exercicio) {
        return soma(conexao(acesso), "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO "
                + "WHERE E.ID_EMPENHO = ? AND E.NUMERO = ? AND E.TIPO_DESPESA = ? AND E.ID_ORGAO = ? AND E.ID_EXERCICIO = ? "
                + "AND (L.ANULACAO IS NULL OR L.ANULACAO <> 'S')", idEmpenho, String.valueOf(numero), tipoDespesa, orgao, exercicio);
    }

    /** The retentions of the empenho (ID_REGEMPENHO). */
    public static double getRetencaoPorDespesa(Acesso acesso, int idRegEmpenho) {
        return soma(conexao(acesso), "SELECT SUM(VALOR) FROM CONTABIL_RETENCAO WHERE ID_REGEMPENHO = ?", idRegEmpenho);
    }

    // ---------------------------------------------------------------- fichas (budget lines)

    /** The budgeted value of the ficha plus its additional credits (CONTABIL_TIPO_CREDITO.ANULACAO '2' deducts). */
    public static double getDotacao(Connection c, String orgao, int exercicio, int idFicha) {
        return getDotacao(c, orgao, exercicio, idFicha, null);
    }

    public static double getDotacao(Acesso acesso, String orgao, int exercicio, int idFicha) {
        return getDotacao(conexao(acesso), orgao, exercicio, idFicha);
    }

    private static double getDotacao(Connection c, String orgao, int exercicio, int idFicha, java.sql.Date ate) {
        double orcada = soma(c, "SELECT VL_ORCADA FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = ? AND ID_EXERCICIO = ? AND ID_FICHA = ?",
                orgao, exercicio, idFicha);
        return orcada + soma(c, "SELECT SUM(CASE WHEN T.ANULACAO = '2' THEN -C.VALOR ELSE C.VALOR END) FROM CONTABIL_CREDITO C "
                + "LEFT JOIN CONTABIL_TIPO_CREDITO T ON T.ID_TIPOCRED = C.ID_TIPOCRED "
                + "WHERE C.ID_ORGAO = ? AND C.ID_EXERCICIO = ? AND C.ID_FICHA = ? AND C.DATA <= ?",
                orgao, exercicio, idFicha, ate == null ? java.sql.Date.valueOf(exercicio + "-12-31") : ate);
    }

    /** {dotation up to the date, net committed up to the date} of the ficha. */
    public static double[] getOrcadaDespesaContabil(Connection c, String orgao, int exercicio, int idFicha, String data) {
        java.sql.Date ate = data(data);
        double empenhado = soma(c, "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO "
                + "WHERE ID_ORGAO = ? AND ID_EXERCICIO = ? AND ID_FICHA = ? AND TIPO_DESPESA IN ('EMO', 'EOA') AND DATA <= ?",
                orgao, exercicio, idFicha, ate);
        return new double[] { getDotacao(c, orgao, exercicio, idFicha, ate), empenhado };
    }

    /**
     * {dotation up to the date, committed up to the date plus the active reserves}, the empenho
     * idEmpenho itself left out (Integer.MAX_VALUE leaves none out).
     */
    public static double[] getOrcadaDespesaContabilReservaAnual(Acesso acesso, String orgao, int exercicio, int idFicha, int idEmpenho, String data) {
        Connection c = conexao(acesso);
        java.sql.Date ate = data(data);
        double empenhado = soma(c, "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO "
                + "WHERE ID_ORGAO = ? AND ID_EXERCICIO = ? AND ID_FICHA = ? AND TIPO_DESPESA IN ('EMO', 'EOA') AND DATA <= ? AND ID_EMPENHO <> ?",
                orgao, exercicio, idFicha, ate, idEmpenho);
        double reservado = soma(c, "SELECT SUM(VALOR) FROM CONTABIL_RESERVA WHERE ID_ORGAO = ? AND ID_EXERCICIO = ? AND ID_FICHA = ? "
                + "AND DATA <= ? AND ATIVO = 'S'", orgao, exercicio, idFicha, ate);
        return new double[] { getDotacao(c, orgao, exercicio, idFicha, ate), empenhado + reservado };
    }

    /** The additional credits of the exercise, personnel fichas (group 31) left out. */
    public static double getSuplementadoTotalSemPessoal(Acesso acesso, String orgao, int exercicio) {
        return soma(conexao(acesso), "SELECT SUM(C.VALOR) FROM CONTABIL_CREDITO C "
                + "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = C.ID_FICHA AND F.ID_ORGAO = C.ID_ORGAO AND F.ID_EXERCICIO = C.ID_EXERCICIO "
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA "
                + "LEFT JOIN CONTABIL_TIPO_CREDITO T ON T.ID_TIPOCRED = C.ID_TIPOCRED "
                + "WHERE C.ID_ORGAO = ? AND C.ID_EXERCICIO = ? AND (T.ANULACAO IS NULL OR T.ANULACAO <> '2') "
                + "AND SUBSTRING(D.ID_DESPESA FROM 1 FOR 2) <> '31'", orgao, exercicio);
    }

    // ---------------------------------------------------------------- accounts and resources

    /** {debits, credits} posted in the diário to the plan account of the bank account in the exercise. */
    public static double[] getVlConta(Acesso acesso, int idConta, String orgao, int exercicio) {
        Connection c = conexao(acesso);
        Object regPlano = primeiro(c, "SELECT ID_REGPLANO FROM CONTABIL_CONTA WHERE ID_CONTA = ? AND ID_ORGAO = ?", idConta, orgao);
        return new double[] {
                soma(c, "SELECT SUM(VALOR) FROM CONTABIL_DIARIO WHERE ID_DEVEDORA = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?", regPlano, orgao, exercicio),
                soma(c, "SELECT SUM(VALOR) FROM CONTABIL_DIARIO WHERE ID_CREDORA = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?", regPlano, orgao, exercicio) };
    }

    /** The resource (ID_RECURSO) of the bank account. */
    public static String getIdRecurso(Acesso acesso, String orgao, int idConta) {
        return Util.extrairStr(primeiro(conexao(acesso), "SELECT ID_RECURSO FROM CONTABIL_CONTA WHERE ID_CONTA = ? AND ID_ORGAO = ?", idConta, orgao)).trim();
    }

    /**
     * The balance of the resource in the exercise for the kind of expense (CONTABIL_RECURSO_SALDO.RESTO:
     * 0 remainders, 1 budget, 2 extra-budget).
     */
    public static double saldoRecurso(Connection c, String idRecurso, int exercicio, String orgao, int especie) {
        return soma(c, "SELECT SUM(VALOR) FROM CONTABIL_RECURSO_SALDO WHERE ID_RECURSO = ? AND ID_EXERCICIO = ? AND ID_ORGAO = ? AND RESTO = ?",
                idRecurso, exercicio, orgao, especie);
    }

    /** The free (LIVRE = 1) balance carried into the exercise for the resource of the bank account. */
    public static double saldoSuperavit(Connection c, int idConta, int exercicio, String orgao) {
        Object recurso = primeiro(c, "SELECT ID_RECURSO FROM CONTABIL_CONTA WHERE ID_CONTA = ? AND ID_ORGAO = ?", idConta, orgao);
        return soma(c, "SELECT SUM(VALOR) FROM CONTABIL_RECURSO_SALDO WHERE ID_RECURSO = ? AND ID_EXERCICIO = ? AND ID_ORGAO = ? AND LIVRE = 1",
                recurso, exercicio, orgao);
    }

    // ---------------------------------------------------------------- transfers

    /** True when a resource transfer was made for the payment order. */
    public static boolean possuiTransferenciaOP(Connection c, int idOrdem, String orgao, int exercicio) {
        return existe(c, "SELECT 1 FROM CONTABIL_TRANSF_RECURSO WHERE ID_ORDEM = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?", idOrdem, orgao, exercicio);
    }

    /** True when a transfer of the payment order already holds the empenho (ID_REGEMPENHO). */
    public static boolean existeEmpenhoTransferenciaOP(Connection c, int idOrdem, String orgao, int exercicio, int idRegEmpenho) {
        return existe(c, "SELECT 1 FROM CONTABIL_TRANSF_RECURSO T INNER JOIN CONTABIL_TRANSF_RECURSO_ITEM I ON I.ID_TRANSFERE = T.ID_TRANSFERE "
                + "AND I.ID_EXERCICIO = T.ID_EXERCICIO AND I.ID_ORGAO = T.ID_ORGAO "
                + "WHERE T.ID_ORDEM = ? AND T.ID_ORGAO = ? AND T.ID_EXERCICIO = ? AND I.ID_REGEMPENHO = ?", idOrdem, orgao, exercicio, idRegEmpenho);
    }

    /** True when the resource transfer is settled (BAIXADO = 'S'). */
    public static boolean possuiTransferenciaBaixada(Connection c, int idTransfere, String orgao, int exercicio) {
        return existe(c, "SELECT 1 FROM CONTABIL_TRANSF_RECURSO WHERE ID_TRANSFERE = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ? AND BAIXADO = 'S'",
                idTransfere, orgao, exercicio);
    }

    // ---------------------------------------------------------------- other

    /** Today's competence (yyyyMM) by the database server's clock. */
    public static int getCompetenciaHoje(Acesso acesso) {
        java.util.Date hoje = (java.util.Date) primeiro(conexao(acesso), "SELECT CURRENT_DATE FROM RDB$DATABASE");
        return Integer.parseInt(new SimpleDateFormat("yyyyMM").format(hoje));
    }

    /** The text padded on the left with the filler up to the size. */
    public static String esqpad(String texto, String preenchimento, int tamanho) {
        StringBuilder sb = new StringBuilder(Util.extrairStr(texto));
        while (sb.length() < tamanho) {
            sb.insert(0, preenchimento);
        }
        return sb.toString();
    }

    /**
     * Records a routine run by the user in USUARIO_ROTINA: its target, the row before (XML), the time
     * and the operation (OperacaoRotina's code).
     */
    public static void registrarRotinaUsuario(Connection c, String alvo, String antes, EspecieRotina especie, OperacaoRotina operacao,
            String depois, String usuario, String rotina) throws SQLException {
        PreparedStatement ps = c.prepareStatement("INSERT INTO USUARIO_ROTINA (ALVO, ANTES, HORARIO, OPERACAO) VALUES (?, ?, ?, ?)");
        try {
            ps.setString(1, alvo);
            ps.setString(2, antes);
            ps.setString(3, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            ps.setInt(4, operacao.getCodigo());
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }
}
