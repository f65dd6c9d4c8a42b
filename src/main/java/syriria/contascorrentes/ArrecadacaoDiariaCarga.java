/*
 * Reads the revenue collection rows for the chosen organs, year and month from
 * SYRIRIA_ARRECADACAO_DIARIA and turns each matching debit or credit side into an
 * ArrecadacaoDiaria_ movement. The constructor stores the connection, year, organ set, month, log,
 * flags and default code, and loadMovimentos does all the work in one pass over the query result.
 * A row side is kept only if its account is in the year's account set, it has a revenue code that
 * GalvitoCodes.receitaValida accepts, and it has a date. Rejected sides are logged as critical.
 * Kept sides with the same getChave are merged with MovimentoContabil_.acumular and then appended
 * to the caller's list.
 */
package syriria.contascorrentes;

import syriria.Log;
import syriria.codes.GalvitoCodes;
import syriria.contascorrentes.xml.ArrecadacaoDiaria_;
import syriria.ppl.xml.MovimentoContabil_;

import componente.Util;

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
 * Loads daily revenue collection entries from SYRIRIA_ARRECADACAO_DIARIA. It keeps only revenue
 * codes that GalvitoCodes accepts and groups the entries by getChave.
 */
public class ArrecadacaoDiariaCarga {

    private Connection connection;
    /**
     * Picks the account set: years up to 2012 use one code and later years another. In 2012 it
     * also enables the per-row code override in loadMovimentos.
     */
    private int ano;
    private Conjunto orgaos;
    /**
     * Bound to MES in the query and compared with each row's MES, so it holds a month number
     * rather than a year.
     */
    private int exercicio;
    private Log log;
    private boolean flagAdicional;
    /**
     * When true, the query matches every month up to exercicio instead of exercicio alone.
     */
    private boolean ateMes;
    private String codigoPadrao;

    /**
     * padrao is the code passed to receitaValida for each row, unless the per-row rule in
     * loadMovimentos replaces it.
     */
    public ArrecadacaoDiariaCarga(Connection connection, int ano, Conjunto orgaos, int exercicio, Log log, boolean flagAdicional, boolean ateMes, String padrao) {
        this.connection = connection;
        this.ano = ano;
        this.orgaos = orgaos;
        this.exercicio = exercicio;
        this.log = log;
        this.flagAdicional = flagAdicional;
        this.ateMes = ateMes;
        this.codigoPadrao = padrao;
    }

    /**
     * Appends one entry per distinct key to movimentos without clearing it, in HashMap order.
     * Nothing is appended if the query finds no rows, if no side passes the checks, or if any row
     * throws, since addAll runs only at the end.
     */
    public void loadMovimentos(List<ContaCorrente> movimentos) throws SQLException {
        Conjunto c = new Conjunto();
        // The same set feeds both the IN clause and the valid lookup below, so the two always
        // agree.
        if (ano <= 2012) {
            c.addElemento("'196010101'");
        } else {
            c.addElemento("'894110100'");
        }
        Map<String, ContaCorrente> col = new HashMap<>();
        Set<String> valid = new HashSet<>();
        // contas sem as aspas usadas na cláusula IN
        for (int i = 0; i < c.size(); i++) {
            String conta = c.getElementoAt(i);
            // Drops the first and last character, the quotes, so the codes compare directly with
            // the plain column values.
            valid.add(conta.substring(1, conta.length() - 1));
        }
        String sql
                = "select\n"
                + "NATUREZA_DEBITO,\n"
                + "NATUREZA_CREDITO,\n"
                + "ID_REGPLANO_DEBITO,\n"
                + "ID_REGPLANO_CREDITO,\n"
                + "ID_PLANO_DEBITO,\n"
                + "ID_PLANO_CREDITO,\n"
                + "ID_TRIBUNAL,\n"
                + "ID_RECEITA,\n"
                + "ID_RECURSO,\n"
                + "ID_APLICACAO,\n"
                + "DATA,\n"
                + "VALOR,\n"
                + "MES\n"
                + "from SYRIRIA_ARRECADACAO_DIARIA\n"
                + "where ID_ORGAO in "+orgaos
                + " and ID_EXERCICIO = ?"
                + " and (ID_PLANO_DEBITO in " + c
                + " or ID_PLANO_CREDITO in " + c + ")"
                + " and MES " + (ateMes ? "<=" : "=") + " ?";
        // Prints the full query text, with the organ list and accounts inlined, to standard
        // output.
        System.out.println(sql);
        PreparedStatement ps = connection.prepareStatement(sql);
        // Parameter 1 fills ID_EXERCICIO with AccountingDialogs.exercicio and parameter 2 fills MES
        // with exercicio, so exercicio is a month here. ateMes widens the match to every earlier
        // month.
        ps.setInt(1, contabil.AccountingDialogs.exercicio);
        ps.setInt(2, exercicio);
        ResultSet rs = ps.executeQuery();
        while (rs.next()) {
            int mes = rs.getInt("MES");
            String codigo = codigoPadrao;
            // Rows from months 1 to 4 of 2012 are validated with code "A" instead of codigoPadrao.
            // From month 5 of 2012 on, and in every other year, the default code applies.
            if (ano == 2012 && mes < 5) {
                codigo = "A";
            }
            String contaDebito = rs.getString("ID_PLANO_DEBITO");
            String contaCredito = rs.getString("ID_PLANO_CREDITO");
            if (valid.contains(contaDebito)) {
                String codigoReceita = rs.getString("ID_RECEITA");
                if (codigoReceita == null) {
                    log.adicionarLog("Receita arrecadar - Conta: " + contaDebito, "Sem código de receita no lançamento.", Gravidade.Critico);
                    // continue moves to the next row, so the credit side of this row is not
                    // examined. The same holds for the invalid-revenue and missing-date cases
                    // below.
                    continue;
                } else {
                    if (GalvitoCodes.receitaValida(codigoReceita, ano, codigo)) {
                        ArrecadacaoDiaria_ movimento = new ArrecadacaoDiaria_();
                        int tribunal = rs.getInt("ID_TRIBUNAL");
                        movimento.setCodigoReceita(codigoReceita);
                        movimento.setContaContabil(contaDebito);
                        movimento.setCodigoTribunal(tribunal);
                        movimento.setCodigoRecurso(rs.getString("ID_RECURSO"));
                        // Keeps the first three characters and passes the rest, parsed as an int,
                        // with width 4 to Util.Texto.strZero. For example, "1100007" gives "110"
                        // plus strZero(7, 4). A null value, three characters or fewer, or a
                        // non-numeric remainder throws and aborts the whole load.
                        movimento.setCodigoAplicacao(rs.getString("ID_APLICACAO").substring(0, 3) + Util.Texto.strZero(Integer.parseInt(rs.getString("ID_APLICACAO").substring(3)), 4));
                        java.sql.Date data = rs.getDate("DATA");
                        if (data == null) {
                            log.adicionarLog("Receita arrecadar - Conta: " + contaDebito, "Sem data de arrecadação no lançamento.", Gravidade.Critico);
                            continue;
                        }
                        movimento.setDataArrecadacao(new java.util.Date(data.getTime()));
                        double dbAnterior = 0;
                        double dbAtual = rs.getDouble("VALOR");
                        // With ateMes, earlier months count as prior movement. For exercicio 5, a
                        // row with MES 3 and VALOR 100 gives dbAnterior 100 and dbAtual 0, while a
                        // MES 5 row keeps dbAtual 100.
                        if (rs.getInt("MES") < exercicio) {
                            dbAnterior = dbAtual;
                            dbAtual = 0;
                        }
                        // Debit values go in the second and fourth positions, while the credit
                        // branch below uses the first and third. The flag is whether
                        // NATUREZA_DEBITO equals "C", and a null value there throws. The side is
                        // merged only when atribuirValores returns true.
                        if (MovimentoContabil_.atribuirValores(movimento.getMovimento(), 0, dbAnterior, 0, dbAtual, rs.getString("NATUREZA_DEBITO").equals("C"))) {
                            // The first movement for a key becomes the stored entry, and later
                            // ones are folded into it, so it carries the running total.
                            ContaCorrente cc = col.get(movimento.getChave());
                            if (cc == null) {
                                col.put(movimento.getChave(), movimento);
                            } else {
                                MovimentoContabil_.acumular(cc.getMovimento(), movimento.getMovimento());
                            }
                        }
                    } else {
                        log.adicionarLinhaLog("Receita arrecadar - Conta: " + contaDebito, "Receita inválida.", "Receita: " + codigoReceita, Gravidade.Critico);
                        continue;
                    }
                }
            }
            // Here a missing code or an invalid revenue only logs, and the loop then reaches the
            // end of the row anyway.
            if (valid.contains(contaCredito)) {
                String codigoReceita = rs.getString("ID_RECEITA");
                if (codigoReceita == null) {
                    log.adicionarLog("Receita arrecadar - Conta: " + contaCredito, "Sem código de receita no lançamento.", Gravidade.Critico);
                } else {
                    if (GalvitoCodes.receitaValida(codigoReceita, ano, codigo)) {
                        ArrecadacaoDiaria_ movimento = new ArrecadacaoDiaria_();
                        int tribunal = rs.getInt("ID_TRIBUNAL");
                        movimento.setCodigoReceita(codigoReceita);
                        movimento.setContaContabil(contaCredito);
                        movimento.setCodigoTribunal(tribunal);
                        movimento.setCodigoRecurso(rs.getString("ID_RECURSO"));
                        movimento.setCodigoAplicacao(rs.getString("ID_APLICACAO").substring(0, 3) + Util.Texto.strZero(Integer.parseInt(rs.getString("ID_APLICACAO").substring(3)), 4));
                        java.sql.Date data = rs.getDate("DATA");
                        if (data == null) {
                            log.adicionarLog("Receita arrecadar - Conta: " + contaCredito, "Sem data de arrecadação no lançamento.", Gravidade.Critico);
                            continue;
                        }
                        movimento.setDataArrecadacao(new java.util.Date(data.getTime()));
                        double dbAnterior = 0;
                        double dbAtual = rs.getDouble("VALOR");
                        if (rs.getInt("MES") < exercicio) {
                            dbAnterior = dbAtual;
                            dbAtual = 0;
                        }
                        if (MovimentoContabil_.atribuirValores(movimento.getMovimento(), dbAnterior, 0, dbAtual, 0, rs.getString("NATUREZA_CREDITO").equals("C"))) {
                            ContaCorrente cc = col.get(movimento.getChave());
                            if (cc == null) {
                                col.put(movimento.getChave(), movimento);
                            } else {
                                MovimentoContabil_.acumular(cc.getMovimento(), movimento.getMovimento());
                            }
                        }
                    } else {
                        log.adicionarLinhaLog("Receita arrecadar - Conta: " + contaCredito, "Receita inválida.", "Receita: " + codigoReceita, Gravidade.Critico);
                    }
                }
            }
        }
        // Closes the statement behind the result set, which under JDBC also closes the result set.
        // This is reached only when the loop finishes without an exception.
        rs.getStatement().close();
        movimentos.addAll(col.values());
    }
}
