/*
 * Reads SYRIRIA_LIQUIDACAO_EMPENHO rows for the chosen organs, year and month (or all months up to
 * it). Each side of a row booked to the selected account becomes a LiquidacaoEmpenho_ entry. The
 * account code is chosen by year inside carregarLiquidacoes; it is rendered as an SQL IN list and
 * also kept as a set to test each row's debit and credit accounts. Rows without a settlement date
 * are logged as critical and skipped, except credit-side rows when mes is 13, which take 31
 * December of the year. Entries are merged by getChave(), and the merged values are appended to
 * the caller's list.
 */
package syriria.contascorrentes;

import syriria.Log;
import syriria.contascorrentes.xml.LiquidacaoEmpenho_;
import syriria.ppl.xml.MovimentoContabil_;

import componente.Util;

import contabil.AccountingDialogs;
import contabil.Gravidade;

import eddydata.sql.Conjunto;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds settlement-of-commitment current-account entries from SYRIRIA_LIQUIDACAO_EMPENHO, merged
 * by key.
 */
public class LiquidacaoEmpenhoContas {

    private Connection connection;
    private int exercicio;
    private Conjunto orgaos;
    private int mes;
    private Log relatorio;
    private boolean indicador;
    /**
     * When true the query reads all months up to mes, so earlier months become the opening
     * balance; otherwise only mes itself is read.
     */
    private boolean ateMes;

    public LiquidacaoEmpenhoContas(Connection connection, int exercicio, Conjunto orgaos, int mes, Log relatorio, boolean indicador, boolean ateMes) {
        this.connection = connection;
        this.exercicio = exercicio;
        this.orgaos = orgaos;
        this.mes = mes;
        this.relatorio = relatorio;
        this.indicador = indicador;
        this.ateMes = ateMes;
    }

    public void carregarLiquidacoes(List<ContaCorrente> liquidacoes) throws SQLException {
        Set<String> codigos = new HashSet<>();
        // One code per year range: 2012 and earlier use one account and later years another, so
        // codigos always holds exactly one element.
        if (exercicio <= 2012) {
            codigos.add("292410102");
        } else {
            codigos.add("622910300");
        }

        // Builds a parenthesised, quoted list from codigos; with the single code 622910300 the
        // result is ('622910300'). From the second code on, each is prefixed by a comma.
        StringBuffer codigosStr = new StringBuffer();
        for (String codigo : codigos) {
            if (codigosStr.length() == 0) {
                codigosStr.append("('" + codigo + "'");
            } else {
                codigosStr.append(", '" + codigo + "'");
            }
        }
        codigosStr.append(")");

        // Merge map keyed by getChave(); later rows with the same key are accumulated into the
        // movement of the first stored entry.
        Map<String, ContaCorrente> contas = new HashMap<>();
        // orgaos and codigosStr are spliced in as text; only year and month are bound, and ateMes
        // chooses between MES <= ? and MES = ?.
        String sql = "select\n"
                + "NATUREZA_DEBITO,\n"
                + "NATUREZA_CREDITO,\n"
                + "ID_REGPLANO_DEBITO,\n"
                + "ID_REGPLANO_CREDITO,\n"
                + "ID_PLANO_DEBITO,\n"
                + "ID_PLANO_CREDITO,\n"
                + "ID_TRIBUNAL,\n"
                + "ID_ORGAO,\n"
                + "ID_EMPENHO,\n"
                + "DATA,\n"
                + "UE,\n"
                + "UO,\n"
                + "ID_EXERCICIO_EMPENHO,\n"
                + "MES,\n"
                + "VALOR\n"
                + "from SYRIRIA_LIQUIDACAO_EMPENHO D\n"
                + "where\n"
                + "ID_ORGAO in " + orgaos + " and ID_EXERCICIO = ?" + " and ("
                + "ID_PLANO_DEBITO in " + codigosStr + " or ID_PLANO_CREDITO in " + codigosStr + ")" + " and MES " + (ateMes ? "<=" : "=") + " ?";
        PreparedStatement consulta = connection.prepareStatement(sql);
        // Parameters are set in placeholder order: year from the constructor, then month.
        consulta.setInt(1, exercicio);
        consulta.setInt(2, mes);
        ResultSet rs = consulta.executeQuery();

        while (rs.next()) {
            String contaDebito = rs.getString("ID_PLANO_DEBITO");
            String contaCredito = rs.getString("ID_PLANO_CREDITO");

            // Each row is tested on both sides; a row whose debit and credit accounts are both
            // selected produces two entries.
            if (codigos.contains(contaDebito)) {
                LiquidacaoEmpenho_ liquidacao = new LiquidacaoEmpenho_();
                liquidacao.setContaContabil(contaDebito);
                liquidacao.getEntidade().setCodigoTribunal(rs.getInt("ID_TRIBUNAL"));
                liquidacao.getEntidade().setUnidadeOrcamentaria(rs.getInt("UO"));
                liquidacao.getEntidade().setUnidadeExecutora(rs.getInt("UE"));
                int exercicioEmpenho = rs.getInt("ID_EXERCICIO_EMPENHO");
                liquidacao.getEmpenho().setAno(exercicioEmpenho);
                int numeroEmpenho = rs.getInt("ID_EMPENHO");
                liquidacao.getEmpenho().setNumero(numeroEmpenho);
                java.sql.Date data = rs.getDate("DATA");
                // On the debit side a missing date is always an error: the row is logged, and
                // continue skips to the next row, so its credit side is not examined.
                if (data == null) {
                    String id = "Empenho: " + numeroEmpenho + "/" + exercicioEmpenho;
                    relatorio.adicionarLinhaLog("Liquidação de empenho - Conta: " + contaDebito, "Empenho sem liquidação ou data da liquidação inválida.", id, Gravidade.Critico);
                    continue;
                } else {
                    liquidacao.setDataLiquidacao(new java.util.Date(data.getTime()));
                    // lançamentos de meses anteriores compõem o saldo anterior
                    double saldoAtual = rs.getDouble("VALOR");
                    double saldoAnterior = 0;
                    if (rs.getInt("MES") < mes) {
                        saldoAnterior = saldoAtual;
                        saldoAtual = 0;
                    }
                    // The debit side fills the second and fourth value positions, and the flag is
                    // whether NATUREZA_DEBITO is "C"; entries are kept only when atribuirValores
                    // returns true. For example, with mes 12 and ateMes true, a row with MES 10
                    // and VALOR 50 gives saldoAnterior 50 and saldoAtual 0.
                    if (MovimentoContabil_.atribuirValores(liquidacao.getMovimento(), 0, saldoAnterior, 0, saldoAtual, rs.getString("NATUREZA_DEBITO").equals("C"))) {
                        ContaCorrente conta = contas.get(liquidacao.getChave());
                        if (conta == null) {
                            contas.put(liquidacao.getChave(), liquidacao);
                        } else {
                            MovimentoContabil_.acumular(conta.getMovimento(), liquidacao.getMovimento());
                        }
                    }
                }
            }

            if (codigos.contains(contaCredito)) {
                LiquidacaoEmpenho_ liquidacao = new LiquidacaoEmpenho_();
                liquidacao.setContaContabil(contaCredito);
                liquidacao.getEntidade().setCodigoTribunal(rs.getInt("ID_TRIBUNAL"));
                liquidacao.getEntidade().setUnidadeOrcamentaria(rs.getInt("UO"));
                liquidacao.getEntidade().setUnidadeExecutora(rs.getInt("UE"));
                int exercicioEmpenho = rs.getInt("ID_EXERCICIO_EMPENHO");
                liquidacao.getEmpenho().setAno(exercicioEmpenho);
                int numeroEmpenho = rs.getInt("ID_EMPENHO");
                liquidacao.getEmpenho().setNumero(numeroEmpenho);
                java.sql.Date data = rs.getDate("DATA");
                if (data == null) {
                    // When mes is 13, a missing date on the credit side is replaced by 31/12 of
                    // AccountingDialogs.exercicio, parsed in day/month/year form; in other months
                    // the row is logged and skipped.
                    if (mes == 13) {
                        data = new java.sql.Date(Util.parseBrStrToDate("31/12/" + AccountingDialogs.exercicio).getTime());
                    } else {
                        String id = "Empenho: " + numeroEmpenho + "/" + exercicioEmpenho;
                        relatorio.adicionarLinhaLog("Liquidação de empenho - Conta: " + contaCredito, "Empenho sem liquidação ou data da liquidação inválida.", id, Gravidade.Critico);
                        continue;
                    }
                }

                liquidacao.setDataLiquidacao(new java.util.Date(data.getTime()));
                double valor = rs.getDouble("VALOR");
                double saldoAtual = rs.getDouble("VALOR");

                double saldoAnterior = 0;
                // Same month split as the debit side: values from earlier months move to
                // saldoAnterior and leave saldoAtual at zero.
                if (rs.getInt("MES") < mes) {
                    saldoAnterior = saldoAtual;
                    saldoAtual = 0;
                }

                // The credit side fills the first and third value positions, flagged by whether
                // NATUREZA_CREDITO is "C".
                if (MovimentoContabil_.atribuirValores(liquidacao.getMovimento(), saldoAnterior, 0, saldoAtual, 0, rs.getString("NATUREZA_CREDITO").equals("C"))) {
                    ContaCorrente conta = contas.get(liquidacao.getChave());
                    if (conta == null) {
                        contas.put(liquidacao.getChave(), liquidacao);
                    } else {
                        MovimentoContabil_.acumular(conta.getMovimento(), liquidacao.getMovimento());
                    }
                }
            }
        }
        // Appends one entry per key in unspecified HashMap order; the statement is closed
        // afterwards, which also closes its result set.
        liquidacoes.addAll(contas.values());
        rs.getStatement().close();
    }
}
