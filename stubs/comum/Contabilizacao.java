/*
 * Replacement for a library of the program's maker that can't be had (comum.Contabilizacao): the
 * accounting postings. An entry (LanctoEscriturar) of an event type is posted to CONTABIL_DIARIO
 * with the debit and credit plan accounts of the event's items (CONTABIL_EVENTO_ITEM); a missing
 * account of an item is the entry's own plan account (id_regplano). Payments, revenue and transfers
 * also move the bank account (CONTABIL_MOVIMENTO_BANCO). Written from its callers and the program's
 * SQL on those tables.
 */
package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class Contabilizacao {

    /** A posting that could not be made. */
    public static class ContabilizacaoException extends RuntimeException {

        public ContabilizacaoException(String mensagem) {
            super(mensagem);
        }

        public ContabilizacaoException(String mensagem, Throwable causa) {
            super(mensagem, causa);
        }
    }

    /** The bank movement of an entry to be undone was not found. */
    public static class MovimentoBancarioNaoEncontradoException extends ContabilizacaoException {

        public MovimentoBancarioNaoEncontradoException(String mensagem) {
            super(mensagem);
        }
    }

    /** An entry to post. data is dd/MM/yyyy. */
    public static class LanctoEscriturar {

        public int id_lancto;
        public String tipo_evento;
        public String evento;
        public double valor;
        public String data;
        public int mes;
        public String id_orgao;
        public int id_exercicio;
        public int id_exercicio_ficha;
        public int id_ficha;
        public int id_ficha_variacao;
        public int id_regplano;
        public String id_aplicacao;
        public int aplicacao_liquidacao;
        public String id_recurso;
        public String historico;
        public String historico_banco;
        public String documento;
        public int id_fornecedor;
        public int id_conta;
        public int id_conta_origem;
        public int id_conta_destino;
        public int id_plano_origem;
        public int id_plano_destino;
        public String id_orgao_conta;
        public String id_origem;
        public String id_destino;
        public String id_contrato;
        public String id_convenio;
        public int id_regempenho;
        public double vl_retencao;
        public String id_receita;
        public String id_receita_contabilizar;
        public String id_rubrica;
        public String id_despesa;
        public String nguia;
        public String previsao_especie;
        public String adiantamento;
        public String convenio;
        public String consorcio;
        public String incorporar;
        public String reforco;
        public String tag;
        public int id_detalhe;
        public int id_ocorrencia;
        public int id_credito;
        public int id_credito_id;
        public java.sql.Date dt_previsao;
        public String dt_liquidacao;
        public boolean material;
        public boolean vinculoConvenio;
    }

    /** An opening balance of a plan account. */
    public static class LanctoAbertura {

        public int id_lancto;
        public int conta;
        public double valor;
    }

    // ---------------------------------------------------------------- posting

    private static Connection conexao(Acesso acesso) {
        return acesso.novaTransacao();
    }

    /** The entry's type (TIPO of its rows): tipo_evento, else evento. */
    private static String tipo(LanctoEscriturar l) {
        return Util.extrairStr(l.tipo_evento).trim().length() > 0 ? l.tipo_evento.trim() : Util.extrairStr(l.evento).trim();
    }

    /** The event whose accounts are posted: evento (a type code, or a number: the event of that id in the entry's type), else the type. */
    private static String evento(LanctoEscriturar l) {
        return Util.extrairStr(l.evento).trim().length() > 0 ? l.evento.trim() : tipo(l);
    }

    /** The {debit, credit} plan accounts of the items of the entry's event. */
    private static List<int[]> contasEvento(Connection c, LanctoEscriturar l, String tipo) throws SQLException {
        String sql;
        Object[] parametros;
        String evento = evento(l);
        if (l.id_ficha_variacao != 0 || evento.matches("\\d+")) {
            sql = "SELECT ID_DEBITO, ID_CREDITO FROM CONTABIL_EVENTO_ITEM WHERE TIPO_EVENTO = ? AND ID_EVENTO = ? ORDER BY ID_ITEM";
            parametros = l.id_ficha_variacao != 0 ? new Object[] { evento, l.id_ficha_variacao } : new Object[] { tipo, Integer.valueOf(evento) };
        } else {
            tipo = evento;
            sql = "SELECT I.ID_DEBITO, I.ID_CREDITO FROM CONTABIL_EVENTO E INNER JOIN CONTABIL_EVENTO_ITEM I "
                    + "ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO "
                    + "WHERE E.TIPO_EVENTO = ? AND E.ID_EXERCICIO = ? AND (E.ID_FICHA = ? OR E.ID_FICHA IS NULL OR E.ID_FICHA = 0) "
                    + "ORDER BY E.ID_FICHA DESC, I.ID_ITEM";
            parametros = new Object[] { tipo, l.id_exercicio, l.id_ficha };
        }
        List<int[]> contas = new ArrayList<int[]>();
        PreparedStatement ps = c.prepareStatement(sql);
        try {
            for (int i = 0; i < parametros.length; i++) {
                ps.setObject(i + 1, parametros[i]);
            }
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                int debito = rs.getInt(1) != 0 ? rs.getInt(1) : l.id_regplano;
                int credito = rs.getInt(2) != 0 ? rs.getInt(2) : l.id_regplano;
                contas.add(new int[] { debito, credito });
            }
        } finally {
            ps.close();
        }
        if (contas.isEmpty()) {
            throw new ContabilizacaoException("Evento " + tipo + " sem contas de débito e crédito no exercício " + l.id_exercicio + ".");
        }
        return contas;
    }

    private static void inserirDiario(Connection c, LanctoEscriturar l, String tipo, int debito, int credito, double valor) throws SQLException {
        PreparedStatement ps = c.prepareStatement("INSERT INTO CONTABIL_DIARIO (ID_LANCTO, TIPO, DATA, MES, ID_DEVEDORA, ID_CREDORA, VALOR, "
                + "ID_FICHA, ID_EXERCICIO, ID_EXERCICIO_FICHA, ID_ORGAO, ID_FORNECEDOR, ID_REGEMPENHO, ID_RECURSO, ID_APLICACAO, "
                + "ID_CONVENIO, ID_RECEITA) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        try {
            java.sql.Date data = Util.parseBrStrToDate(l.data);
            ps.setInt(1, l.id_lancto);
            ps.setString(2, tipo);
            ps.setDate(3, data);
            ps.setInt(4, l.mes > 0 ? l.mes : Util.getMes(data));
            ps.setInt(5, debito);
            ps.setInt(6, credito);
            ps.setDouble(7, valor);
            ps.setInt(8, l.id_ficha);
            ps.setInt(9, l.id_exercicio);
            ps.setInt(10, l.id_exercicio_ficha != 0 ? l.id_exercicio_ficha : l.id_exercicio);
            ps.setString(11, l.id_orgao);
            ps.setInt(12, l.id_fornecedor);
            ps.setInt(13, l.id_regempenho);
            ps.setString(14, l.id_recurso);
            ps.setString(15, l.id_aplicacao);
            ps.setString(16, l.id_convenio);
            ps.setString(17, l.id_receita);
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    /** Posts the entry with the accounts of its event, its previous posting removed first when remover. */
    private static void postar(Connection c, LanctoEscriturar l, String tipo, double valor, boolean remover) {
        try {
            if (remover) {
                removerDiario(c, l, tipo);
            }
            for (int[] contas : contasEvento(c, l, tipo)) {
                inserirDiario(c, l, tipo, contas[0], contas[1], valor);
            }
        } catch (SQLException e) {
            throw new ContabilizacaoException("Falha ao contabilizar " + tipo + ": " + e.getMessage(), e);
        }
    }

    private static int removerDiario(Connection c, LanctoEscriturar l, String tipo) throws SQLException {
        PreparedStatement ps = c.prepareStatement("DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = ? AND TIPO = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?");
        try {
            ps.setInt(1, l.id_lancto);
            ps.setString(2, tipo);
            ps.setString(3, l.id_orgao);
            ps.setInt(4, l.id_exercicio);
            return ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    /** A bank movement of the entry: especie 'D' deposit, 'R' withdrawal. */
    private static void inserirMovimento(Connection c, LanctoEscriturar l, String tipo, int conta, String orgaoConta, String especie, double valor)
            throws SQLException {
        String orgao = orgaoConta != null ? orgaoConta : l.id_orgao;
        PreparedStatement ps = c.prepareStatement("INSERT INTO CONTABIL_MOVIMENTO_BANCO (ID_REGBANCO, ID_CONTA, ID_ORGAO, ID_EXERCICIO, DATA, "
                + "ESPECIE, VALOR, HISTORICO, DOCUMENTO, ID_LANCTO, TIPO) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        try {
            ps.setInt(1, Acesso.generator(c, "GEN_MOVIMENTO_BANCO"));
            ps.setInt(2, conta);
            ps.setString(3, orgao);
            ps.setInt(4, l.id_exercicio);
            ps.setDate(5, Util.parseBrStrToDate(l.data));
            ps.setString(6, especie);
            ps.setDouble(7, valor);
            ps.setString(8, l.historico_banco != null ? l.historico_banco : l.historico);
            ps.setString(9, l.documento);
            ps.setInt(10, l.id_lancto);
            ps.setString(11, tipo);
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    private static void removerMovimento(Connection c, LanctoEscriturar l, String tipo) throws SQLException {
        PreparedStatement ps = c.prepareStatement("DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = ? AND TIPO = ? AND ID_EXERCICIO = ?");
        try {
            ps.setInt(1, l.id_lancto);
            ps.setString(2, tipo);
            ps.setInt(3, l.id_exercicio);
            if (ps.executeUpdate() == 0) {
                throw new MovimentoBancarioNaoEncontradoException("Movimento bancário do lançamento " + l.id_lancto + " (" + tipo + ") não encontrado.");
            }
        } finally {
            ps.close();
        }
    }

    /** Runs the work in a new transaction of acesso, committed when it ends well. */
    private interface Trabalho {

        void executar(Connection c) throws SQLException;
    }

    private static void emTransacao(Acesso acesso, Trabalho trabalho) {
        Connection c = conexao(acesso);
        try {
            trabalho.executar(c);
            c.commit();
        } catch (SQLException e) {
            desfazer(c);
            throw new ContabilizacaoException("Falha ao contabilizar: " + e.getMessage(), e);
        } catch (RuntimeException e) {
            desfazer(c);
            throw e;
        } finally {
            try {
                c.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    private static void desfazer(Connection c) {
        try {
            c.rollback();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------- the postings of the callers

    /** Posts the entry with the accounts of its event; remover replaces a previous posting. */
    public static void escrituracao(Connection c, LanctoEscriturar l, boolean remover) {
        postar(c, l, tipo(l), l.valor, remover);
    }

    public static void escriturarEmpenho(Connection c, LanctoEscriturar l, boolean remover) {
        escrituracao(c, l, remover);
    }

    public static void escriturarCredito(Connection c, LanctoEscriturar l, boolean remover) {
        escrituracao(c, l, remover);
    }

    /** A variation entry, posted with the items of its variation ficha. */
    public static void escriturarVariacao(Connection c, LanctoEscriturar l, boolean remover) {
        escrituracao(c, l, remover);
    }

    public static void escriturarTransferencia(Connection c, LanctoEscriturar l, boolean remover) {
        escrituracao(c, l, remover);
    }

    /** An adjustment between two plan account codes (ID_PLANO) of the exercise, posted once. */
    public static void escriturarAjuste(Connection c, LanctoEscriturar l, String contaDebito, String contaCredito, int vezes) {
        int debito = Funcao.getIdPlanoConta(c, contaDebito, l.id_exercicio);
        int credito = Funcao.getIdPlanoConta(c, contaCredito, l.id_exercicio);
        if (debito == 0 || credito == 0) {
            throw new ContabilizacaoException("Conta " + (debito == 0 ? contaDebito : contaCredito) + " não existe no plano de " + l.id_exercicio + ".");
        }
        try {
            for (int i = 0; i < vezes; i++) {
                inserirDiario(c, l, tipo(l), debito, credito, l.valor);
            }
        } catch (SQLException e) {
            throw new ContabilizacaoException("Falha ao contabilizar ajuste: " + e.getMessage(), e);
        }
    }

    /**
     * The baixa of an advance with returns: valor is its payments, devolucao its annulled payments (stored negative). What stays
     * paid is posted as used under the entry's event (ADU), what was given back under ADD.
     */
    public static void adiantamentoGasto(Connection c, LanctoEscriturar l, double devolucao) {
        postar(c, l, tipo(l), l.valor + devolucao, false);
        String evento = l.evento, tipoEvento = l.tipo_evento;
        l.evento = l.tipo_evento = "ADD";
        try {
            postar(c, l, "ADD", -devolucao, false);
        } finally {
            l.evento = evento;
            l.tipo_evento = tipoEvento;
        }
    }

    /** Closing of remainders ('P' processed, 'N' not processed): posted under the event of the entry. */
    public static void processarFechamentoResto(Connection c, LanctoEscriturar l, char processado, int exercicio, String orgao) {
        processar(c, l, exercicio, orgao);
    }

    public static void processarFixacaoDespesa(Connection c, LanctoEscriturar l, char especie, double valorAnterior, char tipo, int exercicio, String orgao) {
        processar(c, l, exercicio, orgao);
    }

    public static void processarPrevisaoReceita(Connection c, LanctoEscriturar l, char especie, double valorAnterior, char tipo, int exercicio, String orgao) {
        processar(c, l, exercicio, orgao);
    }

    public static void processarTransferencia(Connection c, LanctoEscriturar l, char especie, double valorAnterior, char tipo, int exercicio, String orgao) {
        processar(c, l, exercicio, orgao);
    }

    public static void processarMovimentoAvulso(Connection c, LanctoEscriturar l, int exercicio, String orgao) {
        processar(c, l, exercicio, orgao);
    }

    public static void processarQuitacaoConvenio(Connection c, LanctoEscriturar l, char tipo, int exercicio, String orgao) {
        processar(c, l, exercicio, orgao);
    }

    private static void processar(Connection c, LanctoEscriturar l, int exercicio, String orgao) {
        if (l.id_orgao == null) {
            l.id_orgao = orgao;
        }
        if (l.id_exercicio == 0) {
            l.id_exercicio = exercicio;
        }
        postar(c, l, tipo(l), l.valor, false);
    }

    /**
     * A payment: posted, and its net value (less retentions) withdrawn from the bank account. What the caller leaves unset of its
     * empenho, supplier and resource (the baixas give only the payment's ID_PAGTO) is taken from the payment and its empenho, as
     * Recontabilização posts it.
     */
    public static void escriturarPagto_inserir(Acesso acesso, final LanctoEscriturar l) {
        emTransacao(acesso, c -> {
            PreparedStatement ps = c.prepareStatement("SELECT E.ID_REGEMPENHO, E.ID_FORNECEDOR, P.ID_RECURSO FROM CONTABIL_PAGAMENTO P "
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO WHERE P.ID_PAGTO = ?");
            try {
                ps.setInt(1, l.id_lancto);
                ResultSet rs = ps.executeQuery();
                if (rs.next()) {
                    l.id_regempenho = l.id_regempenho != 0 ? l.id_regempenho : rs.getInt(1);
                    l.id_fornecedor = l.id_fornecedor != 0 ? l.id_fornecedor : rs.getInt(2);
                    if (l.id_aplicacao == null && rs.getString(3) != null) {
                        l.id_aplicacao = rs.getString(3);
                        l.id_recurso = l.id_aplicacao.length() < 2 ? l.id_aplicacao : l.id_aplicacao.substring(0, 2) + "0000000";
                    }
                }
            } finally {
                ps.close();
            }
            postar(c, l, tipo(l), l.valor, true);
            inserirMovimento(c, l, tipo(l), l.id_conta, l.id_orgao_conta, "R", l.valor - l.vl_retencao);
        });
    }

    /** Undoes a payment's posting and its bank movement. */
    public static void escriturarPagto_remover(Acesso acesso, final LanctoEscriturar l) {
        // A missing bank movement is told after the posting's removal is committed: the callers take it as a notice and go on.
        final MovimentoBancarioNaoEncontradoException[] semMovimento = new MovimentoBancarioNaoEncontradoException[1];
        emTransacao(acesso, c -> {
            removerDiario(c, l, tipo(l));
            try {
                removerMovimento(c, l, tipo(l));
            } catch (MovimentoBancarioNaoEncontradoException e) {
                semMovimento[0] = e;
            }
        });
        if (semMovimento[0] != null) {
            throw semMovimento[0];
        }
    }

    /** A revenue entry: posted, and deposited in the bank account; an annulment (ROA, REA) is withdrawn with its value negated. */
    public static void escriturarReceita_inserir(Connection c, LanctoEscriturar l) {
        postar(c, l, tipo(l), l.valor, true);
        boolean anulacao = tipo(l).length() > 2 && tipo(l).charAt(2) == 'A';
        try {
            inserirMovimento(c, l, tipo(l), l.id_conta, l.id_orgao_conta, anulacao ? "R" : "D", anulacao ? -l.valor : l.valor);
        } catch (SQLException e) {
            throw new ContabilizacaoException("Falha ao lançar o depósito: " + e.getMessage(), e);
        }
    }

    public static void escriturarReceita_inserir(Acesso acesso, final LanctoEscriturar l) {
        emTransacao(acesso, c -> escriturarReceita_inserir(c, l));
    }

    public static void escriturarReceita_remover(Connection c, LanctoEscriturar l) {
        try {
            removerDiario(c, l, tipo(l));
            removerMovimento(c, l, tipo(l));
        } catch (SQLException e) {
            throw new ContabilizacaoException("Falha ao estornar a receita: " + e.getMessage(), e);
        }
    }

    /** A transfer between bank accounts: posted, withdrawn from the origin and deposited in the destination. */
    public static void escriturarTransferencia_inserir(Acesso acesso, final LanctoEscriturar l) {
        emTransacao(acesso, c -> {
            postar(c, l, tipo(l), l.valor, true);
            inserirMovimento(c, l, tipo(l), l.id_conta_origem, l.id_origem, "R", l.valor);
            inserirMovimento(c, l, tipo(l), l.id_conta_destino, l.id_destino, "D", l.valor);
        });
    }

    /** A changed transfer: its posting and movements are made again with the new value. */
    public static void escriturarTransferencia_alterar(Acesso acesso, final LanctoEscriturar l, double valorOriginal) {
        emTransacao(acesso, c -> {
            removerMovimento(c, l, tipo(l));
            postar(c, l, tipo(l), l.valor, true);
            inserirMovimento(c, l, tipo(l), l.id_conta_origem, l.id_origem, "R", l.valor);
            inserirMovimento(c, l, tipo(l), l.id_conta_destino, l.id_destino, "D", l.valor);
        });
    }

    /**
     * Removes the posting of the entry under the given event type (an empenho's EMO, by its key). An entry of another type is an
     * annulment handed with the key of the empenho it annulled (AnulacaoEmpenho, once the annulment's row is gone): its own posting
     * (of its type, ficha, date and value) is the one whose ID_LANCTO, the annulment's ID_REGEMPENHO, no longer is an empenho row.
     */
    public static void removerEscrituracao(Acesso acesso, final LanctoEscriturar l, final String tipo) {
        if (tipo(l).equals(tipo)) {
            emTransacao(acesso, c -> removerDiario(c, l, tipo));
            return;
        }
        emTransacao(acesso, c -> {
            PreparedStatement ps = c.prepareStatement("DELETE FROM CONTABIL_DIARIO D WHERE D.TIPO = ? AND D.ID_ORGAO = ? AND D.ID_EXERCICIO = ? "
                    + "AND D.ID_FICHA = ? AND D.DATA = ? AND D.VALOR = ? AND NOT EXISTS (SELECT 1 FROM CONTABIL_EMPENHO E WHERE E.ID_REGEMPENHO = D.ID_LANCTO)");
            try {
                ps.setString(1, tipo(l));
                ps.setString(2, l.id_orgao);
                ps.setInt(3, l.id_exercicio);
                ps.setInt(4, l.id_ficha);
                ps.setDate(5, Util.parseBrStrToDate(l.data));
                ps.setDouble(6, l.valor);
                ps.executeUpdate();
            } finally {
                ps.close();
            }
        });
    }

    // ---------------------------------------------------------------- cash book

    /** The CONTABIL_CAIXA column that sums the postings of the day of each event type (and of the other types of that column). */
    private static String colunaCaixa(String tipo) {
        String t = Util.extrairStr(tipo).trim();
        if (t.equals("REO")) {
            return "VL_RECEITA";
        } else if (t.equals("REE")) {
            return "VL_RECEITA_EXTRA";
        } else if (t.equals("PGO") || t.equals("PGR")) {
            return "VL_PAGTO";
        } else if (t.equals("PGE")) {
            return "VL_PAGTO_EXTRA";
        } else if (t.equals("POA") || t.equals("PRA") || t.equals("PEA")) {
            return "VL_ANULA_PAGTO";
        } else if (t.equals("ROA") || t.equals("REA")) {
            return "VL_ANULA_RECEITA";
        }
        return null;
    }

    /**
     * Sums again, for the day (dd/MM/yyyy) and the event types of the type's column, the entries posted (each once, whatever its number of event items; an
     * annulment, stored negative, as a positive outflow) into the day's row of CONTABIL_CAIXA, and works out the day's cash balance
     * from the balance of the day before as CaixaPanel totals it. The first day of the exercise keeps its balances.
     */
    public static void atualizarCaixa(Connection c, String data, String tipo, String orgao, int exercicio) throws SQLException {
        String coluna = colunaCaixa(tipo);
        if (coluna == null) {
            return;
        }
        java.sql.Date dia = Util.parseBrStrToDate(data);
        List<String> tipos = new ArrayList<String>();
        for (String t : new String[] { "REO", "REE", "PGO", "PGR", "PGE", "POA", "PRA", "PEA", "ROA", "REA" }) {
            if (coluna.equals(colunaCaixa(t))) {
                tipos.add(t);
            }
        }
        PreparedStatement soma = c.prepareStatement("SELECT COALESCE(SUM(VALOR), 0) FROM (SELECT MAX(VALOR) AS VALOR FROM CONTABIL_DIARIO "
                + "WHERE DATA = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ? AND TIPO IN (?" + ", ?".repeat(tipos.size() - 1) + ") GROUP BY TIPO, ID_LANCTO)");
        double valor;
        try {
            soma.setDate(1, dia);
            soma.setString(2, orgao);
            soma.setInt(3, exercicio);
            for (int i = 0; i < tipos.size(); i++) {
                soma.setString(4 + i, tipos.get(i));
            }
            ResultSet rs = soma.executeQuery();
            rs.next();
            valor = coluna.contains("ANULA") ? -rs.getDouble(1) : rs.getDouble(1);
        } finally {
            soma.close();
        }
        PreparedStatement ps = c.prepareStatement("UPDATE CONTABIL_CAIXA SET " + coluna + " = ? WHERE DATA = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?");
        try {
            ps.setDouble(1, valor);
            ps.setDate(2, dia);
            ps.setString(3, orgao);
            ps.setInt(4, exercicio);
            if (ps.executeUpdate() == 0) {
                PreparedStatement insercao = c.prepareStatement("INSERT INTO CONTABIL_CAIXA (" + coluna + ", DATA, ID_ORGAO, ID_EXERCICIO) VALUES (?, ?, ?, ?)");
                try {
                    insercao.setDouble(1, valor);
                    insercao.setDate(2, dia);
                    insercao.setString(3, orgao);
                    insercao.setInt(4, exercicio);
                    insercao.executeUpdate();
                } finally {
                    insercao.close();
                }
            }
        } finally {
            ps.close();
        }
        ps = c.prepareStatement("UPDATE CONTABIL_CAIXA C SET SALDO_ANTERIOR = ?, SALDO_ATUAL = ? + COALESCE(VL_RECEITA, 0) + COALESCE(VL_RECEITA_EXTRA, 0) "
                + "+ COALESCE(VL_INTER_ATIVA, 0) + COALESCE(VL_RETIRADA, 0) + COALESCE(VL_ANULA_PAGTO, 0) - COALESCE(VL_PAGTO, 0) - COALESCE(VL_PAGTO_EXTRA, 0) "
                + "- COALESCE(VL_INTER_PASSIVA, 0) - COALESCE(VL_DEPOSITO, 0) - COALESCE(VL_ANULA_RECEITA, 0) WHERE DATA = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?");
        PreparedStatement anterior = c.prepareStatement("SELECT FIRST 1 COALESCE(SALDO_ATUAL, 0) FROM CONTABIL_CAIXA WHERE DATA < ? AND ID_ORGAO = ? "
                + "AND ID_EXERCICIO = ? ORDER BY DATA DESC");
        try {
            anterior.setDate(1, dia);
            anterior.setString(2, orgao);
            anterior.setInt(3, exercicio);
            ResultSet rs = anterior.executeQuery();
            if (rs.next()) {
                ps.setDouble(1, rs.getDouble(1));
                ps.setDouble(2, rs.getDouble(1));
                ps.setDate(3, dia);
                ps.setString(4, orgao);
                ps.setInt(5, exercicio);
                ps.executeUpdate();
            }
        } finally {
            anterior.close();
            ps.close();
        }
    }

    public static void atualizarCaixa(Acesso acesso, final String data, final String tipo, final String orgao, final int exercicio) {
        emTransacao(acesso, c -> atualizarCaixa(c, data, tipo, orgao, exercicio));
    }
}
