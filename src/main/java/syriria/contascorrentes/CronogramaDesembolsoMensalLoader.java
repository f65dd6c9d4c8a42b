/*
 * Loads monthly disbursement schedule entries for a fixed set of nine accounts and returns them
 * merged by key. carregarCronograma queries SYRIRIA_CRONOGRAMA_DESEN once. For each row it builds
 * a debit-side entry when the debit account is in the set and a credit-side entry when the credit
 * account is. Entries with equal getChave values are folded into the first one seen through
 * MovimentoContabil_.acumular. The constructor values feed that single method, and the connection
 * must be open when it runs.
 */
package syriria.contascorrentes;

import syriria.Log;
import syriria.contascorrentes.xml.CronogramaDesembolsoMensal_;
import syriria.ppl.xml.MovimentoContabil_;

import componente.Util;

import contabil.Gravidade;
import contabil.AccountingDialogs;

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
 * Builds monthly disbursement schedule entries from SYRIRIA_CRONOGRAMA_DESEN and merges rows that
 * share the same key into one entry.
 */
public class CronogramaDesembolsoMensalLoader {
    
    /**
     * Connection used by carregarCronograma; the method prepares and closes its own statement but
     * leaves the connection open.
     */
    private Connection connection;
    private int ano;
    private Conjunto orgaos;
    /**
     * Month of interest; with acumulado it is the upper bound of the range, and rows of earlier
     * months count as previous balance.
     */
    private int mes;
    private Log log;
    private boolean exibirTodos;
    /**
     * When set, the query uses MES <= mes instead of MES = mes.
     */
    private boolean acumulado;
    
    public CronogramaDesembolsoMensalLoader(Connection connection, int ano, Conjunto orgaos, int mes, Log log, boolean exibirTodos, boolean acumulado){        
        this.connection = connection;
        this.ano = ano;
        this.orgaos = orgaos;
        this.mes = mes;
        this.log = log;
        this.exibirTodos = exibirTodos;
        this.acumulado = acumulado;
    }
    
    /**
     * Reads rows for AccountingDialogs.exercicio and month mes, or every month up to mes when acumulado is
     * set, and appends one entry per distinct key to lista. A row whose debit and credit accounts
     * are both listed yields one debit entry and one credit entry.
     */
    public void carregarCronograma(List<ContaCorrente> lista) throws SQLException {
        // The account codes are spliced into the SQL in clause by concatenating contas, so each
        // element carries its own single quotes.
        Conjunto contas = new Conjunto();
        contas.addElemento("'722110101'");
        contas.addElemento("'722110102'");
        contas.addElemento("'722110109'");
        contas.addElemento("'822110101'");
        contas.addElemento("'822110102'");
        contas.addElemento("'822110103'");
        contas.addElemento("'822110104'");
        contas.addElemento("'822120101'");
        contas.addElemento("'822120102'");
        
        // Contas sem as aspas usadas na cláusula "in"
        Set<String> contasSet = new HashSet<>();
        // Dropping the first and last character turns an element such as '722110101' (with quotes)
        // into 722110101, so it matches the unquoted ID_PLANO_DEBITO and ID_PLANO_CREDITO values
        // read from the result set.
        for (int i = 0; i < contas.size(); i++) {
            String conta = contas.getElementoAt(i);
            contasSet.add(conta.substring(1, conta.length() - 1));
        }
        
        ContaCorrente ctCorrente;
        // Keyed by getChave of each entry; the first entry for a key is stored, and later ones are
        // accumulated into it.
        Map<String, ContaCorrente> mapCtCorrente = new HashMap<>();
        
        // orgaos and contas are concatenated as text, while year and month are bound; the year
        // comes from AccountingDialogs.exercicio, not from the ano field.
        String sql = "select NATUREZA_DEBITO,NATUREZA_CREDITO, ID_PLANO_DEBITO, ID_PLANO_CREDITO, ID_TRIBUNAL, ID_EXERCICIO, VALOR, MES_LANCTO as MES, ID_RECURSO, ID_APLICACAO, GRUPO, GRUPODESPESA from SYRIRIA_CRONOGRAMA_DESEN\n"
                   + "where ID_ORGAO in " + orgaos + " and ID_EXERCICIO = ? and (ID_PLANO_DEBITO in " + contas + " or ID_PLANO_CREDITO in " + contas + ") and MES " + (acumulado ? "<=" : "=") + " ?";
        PreparedStatement stmt = connection.prepareStatement(sql);
        stmt.setInt(1, AccountingDialogs.exercicio);
        stmt.setInt(2, mes);
        ResultSet rs = stmt.executeQuery();
        String cpfSugeridor;
        boolean debito;
        int mesLancto;
        double debitoMes, creditoMes, debitoAnterior, creditoAnterior;
        while (rs.next()) {
            String contaDebito = rs.getString("ID_PLANO_DEBITO");
            String contaCredito = rs.getString("ID_PLANO_CREDITO");

            // A row may qualify on both sides; the debit block and the credit block each test
            // their own account independently.
            if (contasSet.contains(contaDebito)) {
                mesLancto = rs.getInt("MES");
                CronogramaDesembolsoMensal_ ctDebito = new CronogramaDesembolsoMensal_();
                ctDebito.setContaContabil(contaDebito);
                ctDebito.setCodigoOrgao(rs.getInt("ID_TRIBUNAL"));
                ctDebito.setFonteRecurso(rs.getString("ID_RECURSO"));
                cpfSugeridor = "";
                // Without an application code the row is logged as critical and continue moves to
                // the next row, so nothing after this point in the loop body runs for it.
                if (rs.getString("ID_APLICACAO") == null) {
                    log.adicionarLinhaLog("Cronograma de Desembolso Mensal - Conta: " + contaDebito, "Recontabilize", "Conta Corrente sem aplicação", Gravidade.Critico);
                    continue;
                }
                // Keeps the first three characters and passes the rest, parsed as an integer, to
                // Util.Texto.strZero with width 4; a non-numeric remainder makes Integer.parseInt
                // throw NumberFormatException, which ends the whole load.
                ctDebito.setCodigoAplicacao(rs.getString("ID_APLICACAO").substring(0, 3) + Util.Texto.strZero(Integer.parseInt(rs.getString("ID_APLICACAO").substring(3)), 4));
                ctDebito.setMes(mesLancto);
                ctDebito.setGrupoDespesa(rs.getString("GRUPODESPESA"));

                // The flag handed to atribuirValores is true when the debit nature is C.
                debito = rs.getString("NATUREZA_DEBITO").equals("C");
                creditoAnterior = 0.0;
                debitoAnterior = 0.0;
                creditoMes = 0.0;
                debitoMes = rs.getDouble("VALOR");
                // This only happens when acumulado widened the query. For mes 5, a month-3 row
                // with VALOR 100 ends as debitoAnterior 100 and debitoMes 0, while a month-5 row
                // keeps 100 in debitoMes.
                if (rs.getInt("MES") < mes) {
                    debitoAnterior = debitoMes;
                    debitoMes = 0.0;
                }
                // An entry is kept only when atribuirValores returns true; otherwise the row
                // contributes nothing for this side.
                if (MovimentoContabil_.atribuirValores(ctDebito.getMovimento(), creditoAnterior, debitoAnterior, creditoMes, debitoMes, debito)) {
                    ctCorrente = mapCtCorrente.get(ctDebito.getChave());
                    if (ctCorrente == null) {
                        mapCtCorrente.put(ctDebito.getChave(), ctDebito);
                    } else {
                        // Summing into the stored entry means the kept object retains the account,
                        // orgao and other fields of the first row seen for that key.
                        MovimentoContabil_.acumular(ctCorrente.getMovimento(), ctDebito.getMovimento());
                    }
                }
            }
                            
            if (contasSet.contains(contaCredito)) {
                mesLancto = rs.getInt("MES");
                CronogramaDesembolsoMensal_ ctCredito = new CronogramaDesembolsoMensal_();
                ctCredito.setContaContabil(contaCredito);
                ctCredito.setCodigoOrgao(rs.getInt("ID_TRIBUNAL"));
                ctCredito.setFonteRecurso(rs.getString("ID_RECURSO"));
                cpfSugeridor = "";
                if (rs.getString("ID_APLICACAO") == null) {
                    log.adicionarLinhaLog("Cronograma de Desembolso Mensal - Conta: " + contaCredito, "Recontabilize", "Conta Corrente sem aplicação", Gravidade.Critico);
                    continue;
                }
                ctCredito.setCodigoAplicacao(rs.getString("ID_APLICACAO").substring(0,3) + Util.Texto.strZero(Integer.parseInt(rs.getString("ID_APLICACAO").substring(3)), 4));
                ctCredito.setMes(mesLancto);
                ctCredito.setGrupoDespesa(rs.getString("GRUPODESPESA"));

                // Mirror of the debit block, with the value placed in the credit columns and the
                // flag taken from NATUREZA_CREDITO.
                debito = rs.getString("NATUREZA_CREDITO").equals("C");
                debitoAnterior = 0.0;
                debitoMes = 0.0;
                creditoMes = rs.getDouble("VALOR");
                creditoAnterior = 0.0;
                if (rs.getInt("MES") < mes) {
                    creditoAnterior = creditoMes;
                    creditoMes = 0.0;
                }
                if (MovimentoContabil_.atribuirValores(ctCredito.getMovimento(), creditoAnterior, debitoAnterior, creditoMes, debitoMes, debito)) {
                    ctCorrente = mapCtCorrente.get(ctCredito.getChave());
                    if (ctCorrente == null) {
                        mapCtCorrente.put(ctCredito.getChave(), ctCredito);
                    } else {
                        MovimentoContabil_.acumular(ctCorrente.getMovimento(), ctCredito.getMovimento());
                    }
                }
            }            
        }
        // HashMap values come out in no defined order, so the appended entries follow no
        // particular sequence.
        lista.addAll((mapCtCorrente.values()));
        // Closing the statement also closes rs.
        rs.getStatement().close();
    }
}
