/*
 * Reads SYRIRIA_ORGAO_CONCESSOR rows for the selected organs and year, for month mes or every
 * month up to it, whose debit or credit account is in a year-dependent list. Each listed side
 * becomes an OrgaoConcessor_ carrying the account, ID_TRIBUNAL, ORIGEM and the movement. Entries
 * that atribuirValores accepts are merged by getChave, summing movements with acumular, and the
 * merged values are appended to the caller's list. No field is validated and nothing is logged
 * here.
 */
package syriria.contascorrentes;

import syriria.Log;
import syriria.contascorrentes.xml.OrgaoConcessor_;
import syriria.ppl.xml.MovimentoContabil_;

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
 * Aggregates SYRIRIA_ORGAO_CONCESSOR movements by OrgaoConcessor_ key for the selected accounts,
 * one entry per debit or credit side of each row.
 */
public class ContaCorrenteOrgaoConcessor {

    private Connection connection;
    private int exercicio;
    private Conjunto orgaos;
    private int mes;
    private Log reporter;
    private boolean flag;
    /**
     * When true the query takes every month up to mes; when false it takes only month mes.
     */
    private boolean ateMes;

    public ContaCorrenteOrgaoConcessor(Connection con, int exercicio, Conjunto orgaos, int mes, Log reporter, boolean flag, boolean ateMes) {
        connection = con;
        this.exercicio = exercicio;
        this.orgaos = orgaos;
        this.mes = mes;
        this.reporter = reporter;
        this.flag = flag;
        this.ateMes = ateMes;

    }

    /**
     * Appends to the caller's list without clearing it; each call runs one query and merges only
     * within that call.
     */
    public void loadOrgaoConcessor(List<ItemContaCorrente> listOrgaoConcessor) throws SQLException {
        Conjunto contasPlano = new Conjunto();

        // The 2011/2012 test comes first, giving four codes; 2010 and earlier get eleven codes and
        // 2013 onward get two.
        if (exercicio == 2012 || exercicio == 2011) {
            contasPlano.addElemento("'612120000'");
            contasPlano.addElemento("'612170109'");
            contasPlano.addElemento("'612170209'");
            contasPlano.addElemento("'612179900'");
        } else if (exercicio <= 2010) {
            contasPlano.addElemento("'612120000'");
            contasPlano.addElemento("'612170105'");
            contasPlano.addElemento("'612170106'");
            contasPlano.addElemento("'612170109'");

            contasPlano.addElemento("'612170205'");
            contasPlano.addElemento("'612170206'");
            contasPlano.addElemento("'612170209'");

            contasPlano.addElemento("'612170301'");
            contasPlano.addElemento("'612170302'");

            contasPlano.addElemento("'612170401'");

            contasPlano.addElemento("'612179900'");

        } else {
            contasPlano.addElemento("'451120100'");
            contasPlano.addElemento("'451120299'");
        }

        // Maps each getChave key to the first OrgaoConcessor_ stored for it.
        Map orgaosConcessores = new HashMap();

        Set contas = new HashSet();

        // Strips the surrounding quotes, so '451120100' becomes 451120100 and can match raw column
        // values; the quoted list stays for the SQL text.
        for (int i = 0; i < contasPlano.size(); i++) {
            String proc = contasPlano.getElementoAt(i);
            contas.add(proc.substring(1, proc.length() - 1));
        }

        // The organ list and account list enter the text through their string forms; only year and
        // month are bound.
        String sql = "select\n"
                + "ID_ORIGEM,\n"
                + "ID_DESTINO,\n"
                + "ORIGEM,\n"
                + "NATUREZA_DEBITO,\n"
                + "NATUREZA_CREDITO,\n"
                + "ID_TRIBUNAL,\n"
                + "ID_REGPLANO_DEBITO,\n"
                + "ID_REGPLANO_CREDITO,\n"
                + "ID_PLANO_DEBITO,\n"
                + "ID_PLANO_CREDITO,\n"
                + "VALOR,\n"
                + "TIPO,\n"
                + "ID_LANCTO,\n"
                + "MES\n"
                + "from SYRIRIA_ORGAO_CONCESSOR\n"
                + "where ID_ORGAO in " + orgaos + " and ID_EXERCICIO = ? and (ID_PLANO_DEBITO in " + contasPlano + " or ID_PLANO_CREDITO in " + contasPlano + ")"
                + " and MES " + (ateMes ? "<=" : "=") + " ?";

        System.out.println(sql);

        PreparedStatement comando = connection.prepareStatement(sql);
        // Binds this object's exercicio, the same year that chose the account list.
        comando.setInt(1, exercicio);
        comando.setInt(2, mes);
        ResultSet rs = comando.executeQuery();

        while (rs.next()) {

            String codigoContaDebito = rs.getString("ID_PLANO_DEBITO");
            String codigoContaCredito = rs.getString("ID_PLANO_CREDITO");

            // DEBITO
            if (contas.contains(codigoContaDebito)) {
                // Debit side: the entry takes the debit account, ID_TRIBUNAL and ORIGEM.
                OrgaoConcessor_ concessor = new OrgaoConcessor_();
                concessor.setContaContabil(codigoContaDebito);
                concessor.setOrgaoTribunal(rs.getInt("ID_TRIBUNAL"));
                concessor.setOrigem(rs.getInt("ORIGEM"));


                // A row from a month before mes fills valorAnoAtual, and a row from month mes
                // fills valorAnoAnterior. For example, with mes 6, MES 2 and VALOR 50 make the
                // second argument 50. Debit amounts use the second and fourth slots, with the flag
                // true when NATUREZA_DEBITO is "C".
                double valorAnoAnterior = 0;
                double valorAnoAtual = 0;
                double aux = rs.getDouble("VALOR");
                if (rs.getInt("MES") < mes) {
                    valorAnoAtual = aux;
                } else {
                    valorAnoAnterior = aux;
                }

               boolean  ehLancamentoValido = 
                        MovimentoContabil_.atribuirValores(concessor.getMovimento(),
                           0, 
                          valorAnoAtual,
                           0,
                          valorAnoAnterior,
                          rs.getString("NATUREZA_DEBITO").equals("C") ? true : false);

               

                // A false result drops the entry silently. Otherwise the first entry for a key is
                // stored and later ones add only their movement.
                if (ehLancamentoValido) {
                    ItemContaCorrente monitoramento 
                            = (ItemContaCorrente) orgaosConcessores.get(concessor.getChave());

                    if (monitoramento == null) {
                        orgaosConcessores.put(concessor.getChave(), concessor);
                    } else {
                        MovimentoContabil_.acumular(monitoramento.getMovimento(), concessor.getMovimento());

                    }
                }
            }

            // CREDITOS
            if (contas.contains(codigoContaCredito)) {

                // Credit side, independent of the debit side, so one row can produce both. Amounts
                // use the first and third slots, with the flag taken from NATUREZA_CREDITO.
                OrgaoConcessor_ concessor = new OrgaoConcessor_();
                concessor.setContaContabil(codigoContaCredito);
                concessor.setOrgaoTribunal(rs.getInt("ID_TRIBUNAL"));
                concessor.setOrigem(rs.getInt("ORIGEM"));


                double valorAnoAnterior = 0;
                double valorAnoAtual = 0;
                double aux = rs.getDouble("VALOR");
                if (rs.getInt("MES") < mes) {
                    valorAnoAtual = aux;
                } else {
                    valorAnoAnterior = aux;
                }

                boolean ehLancamentoValido = MovimentoContabil_.atribuirValores(concessor.getMovimento(),
                        valorAnoAtual,
                        0,
                        valorAnoAnterior,
                        0,
                        rs.getString("NATUREZA_CREDITO").equals("C") ? true : false);


                if (ehLancamentoValido) {

                    ItemContaCorrente monitoramento 
                            = (ItemContaCorrente) orgaosConcessores.get(concessor.getChave());

                    if (monitoramento == null) {
                        orgaosConcessores.put(concessor.getChave(), concessor);
                    } else {
                        MovimentoContabil_.acumular(monitoramento.getMovimento(), concessor.getMovimento());

                    }
                }
            }
        }

        // The merged entries are already in memory, so the statement can be closed before they are
        // appended.
        rs.getStatement().close();
        listOrgaoConcessor.addAll(orgaosConcessores.values());
    }
}
