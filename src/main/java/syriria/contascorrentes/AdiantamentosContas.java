/*
 * Loads rows from SYRIRIA_UTILIZADO_ADIANTAMENTO for the chosen organs, year and month (or all
 * months up to it). Each side of a row whose debit or credit account is a selected code becomes a
 * UtilizadoAdiantamentos_ entry. The constructor picks that account code by year and keeps it
 * quoted in contas; carregarAdiantamentos splices it into the SQL and, unquoted, uses it to test
 * each row. Entries with an invalid creditor identification are written to the Log and dropped.
 * The rest are merged by getChave(), so each key yields one entry whose movement sums all its
 * rows, and these are appended to the caller's list.
 */
package syriria.contascorrentes;

import syriria.Log;
import syriria.cadastroscontabeis.xml.CNPJ_;
import syriria.cadastroscontabeis.xml.CPF_;
import syriria.cadastroscontabeis.xml.IdentificacaoEspecial_;
import syriria.cadastroscontabeis.xml.IdentificacaoInscricaoGenerica_;
import syriria.contascorrentes.xml.UtilizadoAdiantamentos_;
import syriria.ppl.xml.MovimentoContabil_;

import componente.Acesso;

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
 * Builds advance-usage current-account entries from SYRIRIA_UTILIZADO_ADIANTAMENTO for the given
 * organs and month, one entry per key.
 */
public class AdiantamentosContas {

    private Connection connection;
    private int exercicio;
    private Conjunto orgaos;
    private int mes;
    private Log relatorio;
    private boolean flag;
    /**
     * Quoted account-code literals, such as '894320000', ready to be concatenated into an SQL IN
     * list; carregarAdiantamentos strips the quotes to match codes read from the result set.
     */
    private Conjunto contas;
    /**
     * When true the query takes every month up to mes (MES <= ?), so earlier months feed the
     * opening balance; when false only MES = mes is read.
     */
    private boolean ateMes;
    private Acesso acesso;

    public AdiantamentosContas(Connection connection, int exercicio, Conjunto orgaos, int mes, Log relatorio, boolean flag, Acesso acesso, boolean ateMes) {
        this.connection = connection;
        this.exercicio = exercicio;
        this.orgaos = orgaos;
        this.mes = mes;
        this.relatorio = relatorio;
        this.flag = flag;
        this.ateMes = ateMes;
        this.acesso = acesso;
        contas = new Conjunto();

        // Exactly one code is added, chosen by the constructor's exercicio: 2012 and earlier use
        // one account, later years the other.
        if (exercicio <= 2012) {
            contas.addElemento("'199110602'");
        } else {
            contas.addElemento("'894320000'");
        }
    }

    public void carregarAdiantamentos(List<ContaCorrente> adiantamentos) throws SQLException {
        // Merge map keyed by getChave(): the first entry for a key is stored, and later ones for
        // the same key are added into its movement.
        Map<String, ContaCorrente> contas1 = new HashMap<>();
        Set<String> codigos = new HashSet<>();
        for (int i = 0; i < contas.size(); i++) {
            String valor = contas.getElementoAt(i);
            // Drops the first and last characters, the quotes, so "'199110602'" becomes
            // "199110602", matching the plain strings read from ID_PLANO_DEBITO and
            // ID_PLANO_CREDITO.
            codigos.add(valor.substring(1, valor.length() - 1));
        }

        // orgaos and contas are inserted through their string form, which must be a parenthesised
        // SQL list; only year and month are bound parameters, and the comparison on MES switches
        // on ateMes.
        String sql = "select \n"
                + "NATUREZA_DEBITO,\n"
                + "NATUREZA_CREDITO,\n"
                + "ID_REGPLANO_DEBITO,\n"
                + "ID_REGPLANO_CREDITO,\n"
                + "ID_PLANO_DEBITO,\n"
                + "ID_PLANO_CREDITO,\n"
                + "ID_TRIBUNAL,"
                + "ID_REGEMPENHO,\n"
                + "ID_EMPENHO,\n"
                + "DATA,\n"
                + "UE,\n"
                + "UO,\n"
                + "ID_TIPO,\n"
                + "ID_ORGAO,\n"
                + "ID_EXERCICIO_EMP,\n"
                + "CPF_CNPJ,\n"
                + "ID_LANCTO,\n"
                + "TIPO,\n"
                + "VALOR,\n"
                + "MES\n"
                + "from SYRIRIA_UTILIZADO_ADIANTAMENTO\n"
                + "where ID_ORGAO in "
                + orgaos
                + " and ID_EXERCICIO = ?"
                + " and ("
                + "ID_PLANO_DEBITO in " + contas + " or ID_PLANO_CREDITO in " + contas + ")"
                + " and MES " + (ateMes ? "<=" : "=") + " ?";
        System.out.println(sql);

        PreparedStatement consulta = connection.prepareStatement(sql);

        // The year bound here is AccountingDialogs.exercicio, not the exercicio passed to the
        // constructor, which only selected the account code.
        consulta.setInt(1, AccountingDialogs.exercicio);

        consulta.setInt(2, mes);
        ResultSet rs = consulta.executeQuery();
        while (rs.next()) {
            String contaDebito = rs.getString("ID_PLANO_DEBITO");
            String contaCredito = rs.getString("ID_PLANO_CREDITO");

            // A row is checked on its debit side and then on its credit side; if both account
            // codes are selected, the same row yields two entries.
            if (codigos.contains(contaDebito)) {
                UtilizadoAdiantamentos_ ad = new UtilizadoAdiantamentos_();
                ad.setContaContabil(contaDebito);
                ad.getEntidade().setCodigoTribunal(rs.getInt("ID_TRIBUNAL"));
                ad.getEntidade().setUnidadeOrcamentaria(rs.getInt("UO"));
                ad.getEntidade().setUnidadeExecutora(rs.getInt("UE"));
                ad.getEmpenho().setAno(rs.getInt("ID_EXERCICIO_EMP"));
                ad.getEmpenho().setNumero(rs.getInt("ID_EMPENHO"));
                java.sql.Date data = rs.getDate("DATA");
                ad.setData(new java.util.Date(data.getTime()));
                int tipoIdentificacao = rs.getInt("ID_TIPO");
                String cpfCnpCodigo = rs.getString("CPF_CNPJ");
                boolean invalido = false;
                try {
                    // ID_TIPO picks the identification type: 1 is CNPJ, 2 is CPF, 3 is a special
                    // identification, and any other value gives a generic identification that
                    // keeps the type number.
                    switch (tipoIdentificacao) {
                        case 1:
                            ad.getCredor().setIdentificacao(new CNPJ_(cpfCnpCodigo));
                            break;
                        case 2:
                            ad.getCredor().setIdentificacao(new CPF_(cpfCnpCodigo));
                            break;
                        case 3:
                            ad.getCredor().setIdentificacao(new IdentificacaoEspecial_(cpfCnpCodigo));
                            break;

                        default:
                            ad.getCredor().setIdentificacao(new IdentificacaoInscricaoGenerica_(tipoIdentificacao, cpfCnpCodigo));
                            break;
                    }
                } catch (CPF_.CPFInvalidoException | IdentificacaoEspecial_.IdentificacaoEspecialInvalidaException | CNPJ_.CNPJInvalidoException ex) {
                    invalido = true;
                }

                if (invalido) {
                    String id = "CPF/CNPJ: " + cpfCnpCodigo + " Tipo pessoa: " + tipoIdentificacao;
                    relatorio.adicionarLinhaLog(new RelatorioItensErrados(acesso, "Utilização adiantamentos - Conta: " + contaDebito, mes, orgaos, AccountingDialogs.exercicio, contas), "Problema na identificação do fornecedor.", id, Gravidade.Critico);
                    // continue moves on to the next row, so when the debit side is rejected the
                    // credit side of the same row is not examined either.
                    continue;
                }
                // lançamentos de meses anteriores compõem o saldo anterior
                double saldoAtual = rs.getDouble("VALOR");
                // With mes = 5 and ateMes true, a row with MES 3 and VALOR 100 becomes
                // saldoAnterior 100 and saldoAtual 0, while a row with MES 5 keeps saldoAtual 100;
                // with ateMes false, MES always equals mes, so saldoAnterior stays 0.
                double saldoAnterior = 0;
                if (rs.getInt("MES") < mes) {
                    saldoAnterior = saldoAtual;
                    saldoAtual = 0;
                }
                // On the debit side the amounts go in the second and fourth value positions, while
                // the credit side below uses the first and third; the last argument is whether
                // NATUREZA_DEBITO is "C". The entry is stored or merged only when atribuirValores
                // returns true.
                if (MovimentoContabil_.atribuirValores(ad.getMovimento(), 0, saldoAnterior, 0, saldoAtual, rs.getString("NATUREZA_DEBITO").equals("C"))) {
                    ContaCorrente conta = contas1.get(ad.getChave());
                    if (conta == null) {
                        contas1.put(ad.getChave(), ad);
                    } else {
                        MovimentoContabil_.acumular(conta.getMovimento(), ad.getMovimento());
                    }
                }
            }

            // Mirrors the debit branch for ID_PLANO_CREDITO, with the same identification checks,
            // logging and month split.
            if (codigos.contains(contaCredito)) {
                UtilizadoAdiantamentos_ ad = new UtilizadoAdiantamentos_();
                ad.setContaContabil(contaCredito);
                ad.getEntidade().setCodigoTribunal(rs.getInt("ID_TRIBUNAL"));
                ad.getEntidade().setUnidadeOrcamentaria(rs.getInt("UO"));
                ad.getEntidade().setUnidadeExecutora(rs.getInt("UE"));
                ad.getEmpenho().setAno(rs.getInt("ID_EXERCICIO_EMP"));
                ad.getEmpenho().setNumero(rs.getInt("ID_EMPENHO"));
                java.sql.Date data = rs.getDate("DATA");
                ad.setData(new java.util.Date(data.getTime()));

                int tipoIdentificacao = rs.getInt("ID_TIPO");
                String cpfCnpCodigo = rs.getString("CPF_CNPJ");
                boolean invalido = false;
                try {
                    switch (tipoIdentificacao) {
                        case 1:
                            ad.getCredor().setIdentificacao(new CNPJ_(cpfCnpCodigo));
                            break;
                        case 2:
                            ad.getCredor().setIdentificacao(new CPF_(cpfCnpCodigo));
                            break;
                        case 3:
                            ad.getCredor().setIdentificacao(new IdentificacaoEspecial_(cpfCnpCodigo));
                            break;

                        default:
                            ad.getCredor().setIdentificacao(new IdentificacaoInscricaoGenerica_(tipoIdentificacao, cpfCnpCodigo));
                            break;
                    }
                } catch (CPF_.CPFInvalidoException | IdentificacaoEspecial_.IdentificacaoEspecialInvalidaException | CNPJ_.CNPJInvalidoException ex) {
                    invalido = true;
                }

                if (invalido) {
                    String id = "CPF/CNPJ: " + cpfCnpCodigo + " Tipo pessoa: " + tipoIdentificacao;
                    relatorio.adicionarLinhaLog(new RelatorioItensErrados(acesso, "Utilização adiantamentos - Conta: " + contaCredito, mes, orgaos, AccountingDialogs.exercicio, contas), "Problema na identificação do fornecedor.", id, Gravidade.Critico);
                    continue;
                }

                double saldoAtual = rs.getDouble("VALOR");
                double saldoAnterior = 0;

                if (rs.getInt("MES") < mes) {
                    saldoAnterior = saldoAtual;
                    saldoAtual = 0;
                }

                // Credit-side placement puts saldoAnterior and saldoAtual in the first and third
                // positions, and NATUREZA_CREDITO decides the flag.
                if (MovimentoContabil_.atribuirValores(ad.getMovimento(), saldoAnterior, 0, saldoAtual, 0, rs.getString("NATUREZA_CREDITO").equals("C"))) {
                    ContaCorrente conta = contas1.get(ad.getChave());
                    if (conta == null) {
                        contas1.put(ad.getChave(), ad);
                    } else {
                        MovimentoContabil_.acumular(conta.getMovimento(), ad.getMovimento());
                    }
                }
            }
        }
        // Under JDBC, closing the statement also closes the result set it produced.
        rs.getStatement().close();
        // Appends one merged entry per key in HashMap iteration order, which is unspecified;
        // entries already in the list are kept.
        adiantamentos.addAll(contas1.values());
    }
}
