/*
 * Loads ReforcoEmpenho_ entries from CONTABIL_DIARIO postings on a single account chosen by year.
 * carregarReforcos runs one distinct query, ordered by date, over journal rows whose creditor or
 * debtor account matches, and builds one entry per result row with orgao, unit, commitment number
 * and date. Unless exibirTodos is set, it runs two or four aggregate queries per row to fill the
 * current and, with acumulado, previous credit and debit values. Entries are appended straight to
 * the caller's list without merging.
 */
package syriria.contascorrentes;

import syriria.Log;
import syriria.contascorrentes.xml.ReforcoEmpenho_;
import syriria.ppl.xml.MovimentoContabil_;

import componente.Util;

import contabil.AccountingDialogs;

import eddydata.sql.Conjunto;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class ReforcoEmpenhoLoader {
    
    private Connection connection;
    private int ano;
    private Conjunto orgaos;
    private int mes;
    private Log log;
    private boolean exibirTodos;
    private boolean acumulado;
    
    public ReforcoEmpenhoLoader(Connection connection, int ano, Conjunto orgaos, int mes, Log log, boolean exibirTodos, boolean acumulado){        
        this.connection = connection;
        this.ano = ano;
        this.orgaos = orgaos;
        this.mes = mes;
        this.log = log;
        this.exibirTodos = exibirTodos;
        this.acumulado = acumulado;
    }
    
    public void carregarReforcos(List<ContaCorrente> lista) throws SQLException {
        Conjunto contas = new Conjunto();
        // ano only picks the account code, one up to 2012 and the other from 2013; the query year
        // itself comes from AccountingDialogs.exercicio.
        if (ano <= 2012) {
            contas.addElemento("'192410102'"); 
        } else {
            contas.addElemento("'522910200'"); 
        }
        
        // Joining P on either ID_CREDORA or ID_DEVEDORA can match a journal row on each side, and
        // distinct drops repeats of the selected columns. NATUREZA falls back to D when null or
        // empty. The month test depends on mes, not acumulado: for mes 1 it is MES <= 1, otherwise
        // MES = mes.
        String sql = "select distinct\n" +
                    "case coalesce(P.NATUREZA, '') when '' then 'D' else P.NATUREZA end as NATUREZA,\n" +
                    "P.ID_REGPLANO,\n" +
                    "P.ID_PLANO,\n" +
                    "O.ID_TRIBUNAL,E.ID_REGEMPENHO,\n" +
                    "E.ID_EMPENHO,\n" +
                    "D.ID_ORGAO,\n" +
                    "E.DATA,\n" +
                    "UE.ID_TRIBUNAL as UE,\n" +
                    "UO.ID_TRIBUNAL as UO\n" +
                    "from CONTABIL_DIARIO D\n" +                     
                    "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA or P.ID_REGPLANO = D.ID_DEVEDORA\n" +
                    "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n" +
                    "left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_REGEMPENHO\n" +
                    "left join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and FD.ID_ORGAO = D.ID_ORGAO and D.ID_EXERCICIO_FICHA = FD.ID_EXERCICIO\n" +
                    "left join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = FD.ID_UNIDADE and UE.ID_EXERCICIO = FD.ID_EXERCICIO\n" +
                    "left join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and UO.ID_EXERCICIO = UE.ID_EXERCICIO\n" +
                    "where D.TIPO <> 'GEN' and D.ID_ORGAO in " + orgaos + " and D.ID_EXERCICIO = ? and P.ID_PLANO in " + contas + " and D.MES " + (mes == 1 ? "<=" : "=") + " ?\norder by D.DATA";
       
        System.out.println(sql);
        
        PreparedStatement stmt = connection.prepareStatement(sql);
        stmt.setInt(1, AccountingDialogs.exercicio);
        stmt.setInt(2, mes);
        ResultSet rs = stmt.executeQuery();
        boolean debito;
        double debitoMes, creditoMes, debitoAnterior, creditoAnterior;
        
        while (rs.next()) {
            // NATUREZA is never empty after the query's fallback, so the flag given to
            // atribuirValores is true only for C.
            debito = Util.extrairStr(rs.getObject("NATUREZA")).equals("C");
            creditoAnterior = 0.0;
            debitoAnterior = 0.0;
            creditoMes = 0.0;
            debitoMes = 0.0;
        
            ReforcoEmpenho_ reforco = new ReforcoEmpenho_();
            reforco.setContaContabil(rs.getString("ID_PLANO"));
            reforco.getOrgao().setCodigoOrgao(rs.getInt("ID_TRIBUNAL"));
            reforco.getOrgao().setUnidadeExecutora(rs.getInt("UE"));
            reforco.getOrgao().setUnidadeOrcamentaria(rs.getInt("UO"));
            reforco.getEmpenho().setExercicio(AccountingDialogs.exercicio);
            reforco.getEmpenho().setNumero(rs.getInt("ID_EMPENHO"));
            reforco.setDataEmpenho(new Date(rs.getDate("DATA").getTime()));
            
            // With exibirTodos the sums are skipped, all four values stay zero and the entry is
            // still added below.
            if (!exibirTodos) {
                // Both templates end with an open parenthesis after D.MES, closed by the suffix
                // chosen below. sql_2 sums postings where the account is creditor and sql_3 where
                // it is debtor, for the same account register, commitment, orgao and year.
                String sql_2 = "select sum(D.VALOR) from CONTABIL_DIARIO D\n" +
                            "left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_REGEMPENHO\n" +
                            "where D.ID_CREDORA = ? and E.ID_REGEMPENHO = ? and D.ID_ORGAO = ? and D.ID_EXERCICIO = ? and (D.MES";
                String sql_3 = "select sum(D.VALOR) from CONTABIL_DIARIO D\n" +
                            "left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_REGEMPENHO\n" +
                            "where D.ID_DEVEDORA = ? and E.ID_REGEMPENHO = ? and D.ID_ORGAO = ? and D.ID_EXERCICIO = ? and (D.MES";
                
                // The previous-balance suffix yields (D.MES < ? or D.TIPO = 'ABE'), so ABE
                // postings count as previous whatever their month.
                if (acumulado) {
                    // Credito
                    PreparedStatement stmt2 = connection.prepareStatement(sql_2 + " < ? or D.TIPO = 'ABE')");
                    stmt2.setInt(1, rs.getInt("ID_REGPLANO"));
                    stmt2.setInt(2, rs.getInt("ID_REGEMPENHO"));
                    stmt2.setString(3, rs.getString("ID_ORGAO"));
                    stmt2.setInt(4, AccountingDialogs.exercicio);
                    stmt2.setInt(5, mes);
                    ResultSet rs2 = stmt2.executeQuery();

                    // An aggregate without group by always returns one row; when nothing matches,
                    // the sum is SQL NULL and getDouble returns 0.
                    rs2.next();
                    creditoAnterior = rs2.getDouble(1);
                    stmt2.close();
                    
                    // Débito
                    stmt2 = connection.prepareStatement(sql_3 + " < ? or D.TIPO = 'ABE')");
                    stmt2.setInt(1, rs.getInt("ID_REGPLANO"));
                    stmt2.setInt(2, rs.getInt("ID_REGEMPENHO"));
                    stmt2.setString(3, rs.getString("ID_ORGAO"));
                    stmt2.setInt(4, AccountingDialogs.exercicio);
                    stmt2.setInt(5, mes);
                    rs2 = stmt2.executeQuery();

                    rs2.next();
                    debitoAnterior = rs2.getDouble(1);
                    stmt2.close();
                }                 
                
                // Crédito
                PreparedStatement stmt2 = connection.prepareStatement(sql_2 + " = ?) and D.TIPO <> 'ABE'");
                stmt2.setInt(1, rs.getInt("ID_REGPLANO"));
                stmt2.setInt(2, rs.getInt("ID_REGEMPENHO"));
                stmt2.setString(3, rs.getString("ID_ORGAO"));
                stmt2.setInt(4, AccountingDialogs.exercicio);
                stmt2.setInt(5, mes);
                ResultSet rs2 = stmt2.executeQuery();

                rs2.next();
                creditoMes = rs2.getDouble(1);
                stmt2.close();
                
                // Débito
                stmt2 = connection.prepareStatement(sql_3 + " = ?) and D.TIPO <> 'ABE'");
                stmt2.setInt(1, rs.getInt("ID_REGPLANO"));
                stmt2.setInt(2, rs.getInt("ID_REGEMPENHO"));
                stmt2.setString(3, rs.getString("ID_ORGAO"));
                stmt2.setInt(4, AccountingDialogs.exercicio);
                stmt2.setInt(5, mes);
                rs2 = stmt2.executeQuery();

                rs2.next();
                debitoMes = rs2.getDouble(1);
                stmt2.close();
            }

            // atribuirValores runs for every row because it is the left operand; exibirTodos then
            // forces the entry into the list even when it returns false.
            if (MovimentoContabil_.atribuirValores(reforco.getMovimento(), creditoAnterior, debitoAnterior, creditoMes, debitoMes, debito) || exibirTodos) {
                lista.add(reforco);
            }       
        }
        // Each aggregate statement was closed right after its read; this closes the outer
        // statement and with it rs.
        rs.getStatement().close();
    }
}
