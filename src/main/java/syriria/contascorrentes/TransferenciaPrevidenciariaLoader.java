/*
 * Loads TransferenciaPrevidenciaria_ entries from CONTABIL_DIARIO postings on a year-dependent set
 * of accounts, one per distinct combination of the selected account, orgao, resource, application,
 * function, subfunction, unit, program and project columns. carregarTransferencias runs one
 * distinct query and builds an entry per result row. Unless exibirTodos is set, it runs two or
 * four aggregate queries per row that sum credit-side and debit-side values for the same
 * combination, filling current and, with acumulado, previous balances. Entries are appended to the
 * caller's list without merging.
 */
package syriria.contascorrentes;

import syriria.Log;
import syriria.contascorrentes.xml.TransferenciaPrevidenciaria_;
import syriria.ppl.xml.MovimentoContabil_;

import componente.Util;

import contabil.AccountingDialogs;

import eddydata.sql.Conjunto;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class TransferenciaPrevidenciariaLoader {
    
    /**
     * Connection used by carregarTransferencias; statements are created and closed per call, but
     * the connection is left open.
     */
    private Connection connection;
    private int ano;
    private Conjunto orgaos;
    private int mes;
    private Log log;
    private boolean exibirTodos;
    private boolean acumulado;
    
    public TransferenciaPrevidenciariaLoader(Connection connection, int ano, Conjunto orgaos, int mes, Log log, boolean exibirTodos, boolean acumulado){        
        this.connection = connection;
        this.ano = ano;
        this.orgaos = orgaos;
        this.mes = mes;
        this.log = log;
        this.exibirTodos = exibirTodos;
        this.acumulado = acumulado;
    }
    
    public void carregarTransferencias(List<ContaCorrente> lista) throws SQLException {
        Conjunto contas = new Conjunto();
        // ano chooses between six accounts up to 2012 and ten from 2013; the query year is
        // AccountingDialogs.exercicio.
        if (ano <= 2012) {
            contas.addElemento("'512170101'");
            contas.addElemento("'512170102'");
            contas.addElemento("'512170109'");

            contas.addElemento("'512170201'");
            contas.addElemento("'512170202'");
            contas.addElemento("'512170209'");
        } else {
            contas.addElemento("'722110401'");
            contas.addElemento("'722110402'");
            contas.addElemento("'722110409'");

            contas.addElemento("'722110501'");
            contas.addElemento("'722110502'");
            contas.addElemento("'722110509'");
            
            contas.addElemento("'822110401'");
            contas.addElemento("'822110402'");
            
            contas.addElemento("'822110501'");
            contas.addElemento("'822110502'");
        }
        
        // ID_RECURSO keeps the first two characters. ID_APLICACAO joins characters 3 to 5 with
        // characters 6 to 9 cast to integer, which drops leading zeros, so a segment 0042 becomes
        // 42. The month filter is MES <= 1 when mes is 1 and MES = mes otherwise, regardless of
        // acumulado.
        String sql = "select distinct\n" +
                    "case coalesce(P.NATUREZA, '') when '' then 'D' else P.NATUREZA end as NATUREZA,\n" +
                    "P.ID_REGPLANO,\n" +
                    "P.ID_PLANO,\n" +
                    "O.ID_TRIBUNAL,\n" +
                    "substring(D.ID_RECURSO from 1 for 2) as ID_RECURSO,\n" +
                    "substring(D.ID_APLICACAO from 3 for 3) || cast(substring(D.ID_APLICACAO from 6 for 4) as INTEGER) as ID_APLICACAO,\n" +
                    "SF.ID_FUNCAO as SUBFUNCAO,\n" +
                    "F.ID_FUNCAO as FUNCAO,\n" +
                    "UE.ID_TRIBUNAL as UE,\n" +
                    "UO.ID_TRIBUNAL as UO,\n" +
                    "FD.ID_REGFUNCAO as ID_REGSUBFUNC,\n" +
                    "F.ID_REGFUNCAO,\n" +
                    "FD.ID_PROGRAMA,FD.ID_PROJETO\n" +
                    "from CONTABIL_DIARIO D\n" +
                    "left join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and FD.ID_ORGAO = D.ID_ORGAO and FD.ID_EXERCICIO = D.ID_EXERCICIO_FICHA\n" +
                    "left join CONTABIL_FUNCAO SF on SF.ID_REGFUNCAO = FD.ID_REGFUNCAO\n" +
                    "left join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = SF.ID_PARENTE\n" +
                    "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA or P.ID_REGPLANO = D.ID_DEVEDORA\n" +
                    "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n" +
                    "left join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = FD.ID_UNIDADE and UE.ID_EXERCICIO = FD.ID_EXERCICIO\n" +
                    "left join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and UO.ID_EXERCICIO = UE.ID_EXERCICIO\n" +
                    "where D.TIPO <> 'GEN' and D.ID_ORGAO in " + orgaos + " and D.ID_EXERCICIO = ? and P.ID_PLANO in " + contas + " and D.MES " + (mes == 1 ? "<=" : "=") + " ?";
        System.out.println(sql);
        PreparedStatement stmt = connection.prepareStatement(sql);
        stmt.setInt(1, AccountingDialogs.exercicio);
        stmt.setInt(2, mes);
        ResultSet rs = stmt.executeQuery();
        String cpfSugeridor;
        boolean debito;
        double debitoMes, creditoMes, debitoAnterior, creditoAnterior;
        while (rs.next()) {
            // Nature defaults to D in the query, so the flag passed on is true only for C.
            debito = Util.extrairStr(rs.getObject("NATUREZA")).equals("C");
            creditoAnterior = 0.0;
            debitoAnterior = 0.0;
            creditoMes = 0.0;
            debitoMes = 0.0;
            TransferenciaPrevidenciaria_ transf = new TransferenciaPrevidenciaria_();
            transf.setContaContabil(rs.getString("ID_PLANO"));
            
            // Kept in a local because it is also spliced into the aggregate queries below.
            int tribunal = rs.getInt("ID_TRIBUNAL");
            
            transf.setCodigoOrgao(tribunal);
            cpfSugeridor = "";
            
            // Restores the padding the query stripped: if the query yields 110 followed by 42, the
            // code becomes 110 plus Util.Texto.strZero(42, 4). A non-numeric remainder makes
            // Integer.parseInt throw NumberFormatException and ends the load.
            transf.setCodigoAplicacao(rs.getString("ID_APLICACAO").substring(0, 3) + Util.Texto.strZero(Integer.parseInt(rs.getString("ID_APLICACAO").substring(3)), 4));
            transf.setFonteRecurso(rs.getString("ID_RECURSO"));
            transf.setFuncao(rs.getString("FUNCAO"));
            transf.setSubfuncao(rs.getString("SUBFUNCAO"));
            transf.setProjeto(rs.getString("ID_PROJETO"));
            transf.setPrograma(rs.getString("ID_PROGRAMA"));
                        
            // With exibirTodos no sums run, all four values stay zero and the entry is added
            // anyway.
            if (!exibirTodos) {
                // This is the credit-side sum. It repeats the main query's recurso and aplicacao
                // expressions so the strings bound at indices 2 and 3 compare equal. It filters by
                // tribunal code rather than by the orgaos list or D.TIPO, and it ends with
                // O.ID_TRIBUNAL = so the code can be appended as a literal.
                String sql_2 = "select sum(D.VALOR) from CONTABIL_DIARIO D\n"
                    + "left join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and FD.ID_ORGAO = D.ID_ORGAO and FD.ID_EXERCICIO = D.ID_EXERCICIO_FICHA\n"
                    + "left join CONTABIL_DESPESA DP on DP.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                    + "left join CONTABIL_FUNCAO SF on SF.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                    + "left join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = SF.ID_PARENTE\n"
                    + "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
                    + "where D.ID_CREDORA = ? and substring(D.ID_RECURSO from 1 for 2) = ? and substring(D.ID_APLICACAO from 3 for 3) || cast(substring(D.ID_APLICACAO from 6 for 4) as INTEGER) = ?"
                    + " and F.ID_REGFUNCAO = ? and FD.ID_REGFUNCAO = ? and FD.ID_PROGRAMA = ? and FD.ID_PROJETO = ? and O.ID_TRIBUNAL =  ";
                // Debit-side twin of sql_2, matching the account on D.ID_DEVEDORA with the same
                // remaining conditions.
                String sql_4 = "select sum(D.VALOR) from CONTABIL_DIARIO D\n"
                    + "left join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and FD.ID_ORGAO = D.ID_ORGAO and FD.ID_EXERCICIO = D.ID_EXERCICIO_FICHA\n"
                    + "left join CONTABIL_DESPESA DP on DP.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                    + "left join CONTABIL_FUNCAO SF on SF.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                    + "left join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = SF.ID_PARENTE\n"
                    + "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
                    + "where D.ID_DEVEDORA = ? and substring(D.ID_RECURSO from 1 for 2) = ? and substring(D.ID_APLICACAO from 3 for 3) || cast(substring(D.ID_APLICACAO from 6 for 4) as INTEGER) = ?"
                    + " and F.ID_REGFUNCAO = ? and FD.ID_REGFUNCAO = ? and FD.ID_PROGRAMA = ? and FD.ID_PROJETO = ? and O.ID_TRIBUNAL = ";
                // Shared tail with the year placeholder and an open parenthesis after D.MES that
                // the suffixes below close.
                String sql_3 = " and D.ID_EXERCICIO = ? and (D.MES";

                // Reusing sql does not affect rs, whose statement already ran. The tribunal is
                // appended as its decimal text, so the bound indices stay 1 to 9: account
                // register, recurso, aplicacao, function register, subfunction register, programa,
                // projeto, year, month.
                sql = sql_2 + tribunal + sql_3;
                String sqlDevedora = sql_4 + tribunal + sql_3;
                       
                // The previous balance covers months before mes plus every ABE posting, through
                // (D.MES < ? or D.TIPO = 'ABE').
                if (acumulado) {
                    // Crédito
                    PreparedStatement stmt2 = connection.prepareStatement(sql + " < ? or D.TIPO = 'ABE')");
                    stmt2.setInt(1, rs.getInt("ID_REGPLANO"));
                    stmt2.setString(2, rs.getString("ID_RECURSO"));
                    stmt2.setString(3, rs.getString("ID_APLICACAO"));
                    // ID_REGFUNCAO is the parent function register from F and ID_REGSUBFUNC the
                    // ficha's register from FD, matching F.ID_REGFUNCAO and FD.ID_REGFUNCAO in
                    // that order.
                    stmt2.setInt(4, rs.getInt("ID_REGFUNCAO"));
                    stmt2.setInt(5, rs.getInt("ID_REGSUBFUNC"));
                    stmt2.setString(6, rs.getString("ID_PROGRAMA"));
                    stmt2.setString(7, rs.getString("ID_PROJETO"));
                    stmt2.setInt(8, AccountingDialogs.exercicio);
                    stmt2.setInt(9, mes);
                    ResultSet rs2 = stmt2.executeQuery();

                    // The aggregate always yields one row; with no matching postings the sum is
                    // NULL and getDouble returns 0.
                    rs2.next();
                    creditoAnterior = rs2.getDouble(1);
                    stmt2.close();

                    // Débito
                    stmt2 = connection.prepareStatement(sqlDevedora + " < ? or D.TIPO = 'ABE')");
                    stmt2.setInt(1, rs.getInt("ID_REGPLANO"));
                    stmt2.setString(2, rs.getString("ID_RECURSO"));
                    stmt2.setString(3, rs.getString("ID_APLICACAO"));
                    stmt2.setInt(4, rs.getInt("ID_REGFUNCAO"));
                    stmt2.setInt(5, rs.getInt("ID_REGSUBFUNC"));
                    stmt2.setString(6, rs.getString("ID_PROGRAMA"));
                    stmt2.setString(7, rs.getString("ID_PROJETO"));
                    stmt2.setInt(8, AccountingDialogs.exercicio);
                    stmt2.setInt(9, mes);
                    rs2 = stmt2.executeQuery();

                    rs2.next();
                    debitoAnterior = rs2.getDouble(1);
                    stmt2.close();
                }                 

                // Crédito
                PreparedStatement stmt2 = connection.prepareStatement(sql + " = ?) and D.TIPO <> 'ABE'");
                stmt2.setInt(1, rs.getInt("ID_REGPLANO"));
                stmt2.setString(2, rs.getString("ID_RECURSO"));
                stmt2.setString(3, rs.getString("ID_APLICACAO"));
                stmt2.setInt(4, rs.getInt("ID_REGFUNCAO"));
                stmt2.setInt(5, rs.getInt("ID_REGSUBFUNC"));
                stmt2.setString(6, rs.getString("ID_PROGRAMA"));
                stmt2.setString(7, rs.getString("ID_PROJETO"));
                stmt2.setInt(8, AccountingDialogs.exercicio);
                stmt2.setInt(9, mes);
                ResultSet rs2 = stmt2.executeQuery();

                rs2.next();
                creditoMes = rs2.getDouble(1);
                stmt2.close();

                // Débito
                stmt2 = connection.prepareStatement(sqlDevedora + " = ?) and D.TIPO <> 'ABE'");
                stmt2.setInt(1, rs.getInt("ID_REGPLANO"));
                stmt2.setString(2, rs.getString("ID_RECURSO"));
                stmt2.setString(3, rs.getString("ID_APLICACAO"));
                stmt2.setInt(4, rs.getInt("ID_REGFUNCAO"));
                stmt2.setInt(5, rs.getInt("ID_REGSUBFUNC"));
                stmt2.setString(6, rs.getString("ID_PROGRAMA"));
                stmt2.setString(7, rs.getString("ID_PROJETO"));
                stmt2.setInt(8, AccountingDialogs.exercicio);
                stmt2.setInt(9, mes);
                rs2 = stmt2.executeQuery();

                rs2.next();
                debitoMes = rs2.getDouble(1);
                stmt2.close();
            }

            // atribuirValores is evaluated first for every row; exibirTodos only overrides a false
            // result.
            if (MovimentoContabil_.atribuirValores(transf.getMovimento(), creditoAnterior, debitoAnterior, creditoMes, debitoMes, debito) || exibirTodos) {
                lista.add(transf);
            }       
        }
        // Closes the outer statement, which also closes rs.
        rs.getStatement().close();
    }
}
