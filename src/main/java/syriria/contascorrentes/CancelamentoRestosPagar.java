/*
 * Reads restos-a-pagar cancellation rows for the chosen organs, year and month from
 * SYRIRIA_CANCELAMENTO_RP. Each matching debit or credit side becomes a CancelamentoRP_ movement
 * carrying the tribunal code, units, commitment year and number, and cancellation date.
 * loadMovimentos runs one query, checks each side against the year's account set, splits the value
 * into prior or current month, and merges sides that share a getChave key with
 * MovimentoContabil_.acumular. Rows without a date are logged as critical and skipped, and the
 * merged movements are appended to the caller's list.
 */
package syriria.contascorrentes;

import syriria.Log;
import syriria.contascorrentes.xml.CancelamentoRP_;
import syriria.ppl.xml.MovimentoContabil_;

import contabil.Gravidade;

import eddydata.sql.Conjunto;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Loads restos-a-pagar cancellation entries from SYRIRIA_CANCELAMENTO_RP and groups them into
 * ContaCorrente movements, one per key returned by getChave.
 */
public class CancelamentoRestosPagar {

    private Connection connection;
    private int ano;
    private Conjunto orgaos;
    /**
     * Used as a month: it is bound to MES in the query and compared with each row's MES.
     */
    private int exercicio;
    private Log log;
    private boolean flagAdicional;
    private boolean ateMes;

    public CancelamentoRestosPagar(Connection connection, int ano, Conjunto orgaos, int exercicio, Log log, boolean flagAdicional, boolean ateMes) {
        this.connection = connection;
        this.ano = ano;
        this.orgaos = orgaos;
        this.exercicio = exercicio;
        this.log = log;
        this.flagAdicional = flagAdicional;
        this.ateMes = ateMes;
    }

    /**
     * Appends one entry per distinct key, in HashMap order, to movimentos without clearing it. A
     * SQLException or any runtime exception from a row propagates, and nothing is appended.
     */
    public void loadMovimentos(List<ContaCorrente> movimentos) throws SQLException {
        Conjunto c = new Conjunto();
        // Years up to 2012 use two account codes and later years five. The same set drives the IN
        // clause and the valid lookup.
        if (ano <= 2012) {
            c.addElemento("'195910000'");
            c.addElemento("'195920000'");

        } else {
            c.addElemento("'631910000'");
            c.addElemento("'631990000'");
            c.addElemento("'632910100'");
            c.addElemento("'632910200'");
            c.addElemento("'632990000'");
        }
        Map<String, ContaCorrente> col = new HashMap<>();
        Set<String> valid = new HashSet<>();
        // contas sem as aspas usadas na cláusula IN
        for (int i = 0; i < c.size(); i++) {
            String conta = c.getElementoAt(i);
            // Strips the surrounding quotes so the codes compare with the plain ID_PLANO_DEBITO
            // and ID_PLANO_CREDITO values.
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
                + "ID_ORGAO,\n"
                + "ID_TRIBUNAL,\n"
                + "ID_REGEMPENHO,\n"
                + "ID_EMPENHO,\n"
                + "ID_EXERCICIO_EMP,\n"
                + "DATA,\n"
                + "UE,\n"
                + "UO,\n"
                + "VALOR,\n"
                + "MES\n"
                + "from SYRIRIA_CANCELAMENTO_RP\n"
                + "where ID_ORGAO in " + orgaos
                + " and ID_EXERCICIO = ?"
                + " and (ID_PLANO_DEBITO in " + c
                + " or ID_PLANO_CREDITO in " + c + ")"
                + " and MES " + (ateMes ? "<=" : "=") + " ?";
        System.out.println(sql);
        // Parameter 1 fills ID_EXERCICIO with AccountingDialogs.exercicio and parameter 2 fills MES
        // with exercicio, so exercicio is compared as a month here. With ateMes the query takes
        // every month up to it; otherwise it takes that month only.
        PreparedStatement ps = connection.prepareStatement(sql);
        ps.setInt(1, contabil.AccountingDialogs.exercicio);
        ps.setInt(2, exercicio);
        ResultSet rs = ps.executeQuery();
        while (rs.next()) {
            String contaDebito = rs.getString("ID_PLANO_DEBITO");
            String contaCredito = rs.getString("ID_PLANO_CREDITO");
            // Each side is checked on its own, so a row whose debit and credit accounts are both
            // in the set yields two movements.
            if (valid.contains(contaDebito)) {
                CancelamentoRP_ movimento = new CancelamentoRP_();
                movimento.setContaContabil(contaDebito);
                movimento.getUnidade().setCodigoTribunal(rs.getInt("ID_TRIBUNAL"));
                movimento.getUnidade().setUnidadeOrcamentaria(rs.getInt("UO"));
                movimento.getUnidade().setUnidadeExecutora(rs.getInt("UE"));
                movimento.getEmpenho().setAno(rs.getInt("ID_EXERCICIO_EMP"));
                movimento.getEmpenho().setNumero(rs.getInt("ID_EMPENHO"));
                // Only DATA is checked here. Integer columns read with getInt come back as 0 when
                // they are SQL NULL.
                if (rs.getDate("DATA") == null) {
                    log.adicionarLog("Cancelamento de Restos a Pagar", "Problema na data do registro. Talvez seja necessário recontabilizar.", Gravidade.Critico);
                    // continue moves to the next row, so the credit side of this row is not
                    // examined.
                    continue;
                } else {
                    movimento.setDataCancelamento(new Date(rs.getDate("DATA").getTime()));
                    double dbAnterior = 0;
                    double dbAtual = rs.getDouble("VALOR");
                    // For exercicio 6 with ateMes, a MES 4 row with VALOR 50 becomes dbAnterior 50
                    // and dbAtual 0, while a MES 6 row keeps dbAtual 50.
                    if (rs.getInt("MES") < exercicio) {
                        dbAnterior = dbAtual;
                        dbAtual = 0;
                    }
                    // Debit values take the second and fourth positions, and the credit branch
                    // below uses the first and third. The flag is whether NATUREZA_DEBITO equals
                    // "C", and only a true result merges the side.
                    if (MovimentoContabil_.atribuirValores(movimento.getMovimento(), 0, dbAnterior, 0, dbAtual, rs.getString("NATUREZA_DEBITO").equals("C"))) {
                        // The first movement per key is stored, and later ones with the same key
                        // are added into it by acumular.
                        ContaCorrente cc = col.get(movimento.getChave());
                        if (cc == null) {
                            col.put(movimento.getChave(), movimento);
                        } else {
                            MovimentoContabil_.acumular(cc.getMovimento(), movimento.getMovimento());
                        }
                    }
                }
            }
            if (valid.contains(contaCredito)) {
                CancelamentoRP_ movimento = new CancelamentoRP_();
                movimento.setContaContabil(contaCredito);
                movimento.getUnidade().setCodigoTribunal(rs.getInt("ID_TRIBUNAL"));
                movimento.getUnidade().setUnidadeOrcamentaria(rs.getInt("UO"));
                movimento.getUnidade().setUnidadeExecutora(rs.getInt("UE"));
                movimento.getEmpenho().setAno(rs.getInt("ID_EXERCICIO_EMP"));
                movimento.getEmpenho().setNumero(rs.getInt("ID_EMPENHO"));
                if (rs.getDate("DATA") == null) {
                    log.adicionarLog("Cancelamento de Restos a Pagar", "Problema na data do registro. Talvez seja necessário recontabilizar.", Gravidade.Critico);
                } else {
                    movimento.setDataCancelamento(new java.util.Date(rs.getDate("DATA").getTime()));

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
                }
            }
        }
        // Closes the statement and, under JDBC, its result set with it. This is reached only when
        // the loop ends normally.
        rs.getStatement().close();
        movimentos.addAll(col.values());
    }
}
