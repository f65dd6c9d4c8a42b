/*
 * Reads advance-refund rows for the chosen organs, year and month from
 * SYRIRIA_DEVOLUCAO_ADIANTAMENTO. Each matching debit or credit side becomes a
 * DevolucaoAdiantamentos_ movement with unit, commitment, refund date and supplier identification.
 * The account set is fixed in the constructor from ano and is reused both in the query and in the
 * error report. loadMovimentos runs one query, picks the identification class from ID_TIPO, logs
 * and drops sides whose identification is rejected, splits VALOR into prior or current month, and
 * merges sides sharing a getChave key. The merged movements are appended to the caller's list.
 */
package syriria.contascorrentes;

import syriria.Log;
import syriria.cadastroscontabeis.xml.CNPJ_;
import syriria.cadastroscontabeis.xml.CPF_;
import syriria.cadastroscontabeis.xml.IdentificacaoEspecial_;
import syriria.cadastroscontabeis.xml.IdentificacaoInscricaoGenerica_;
import syriria.contascorrentes.xml.DevolucaoAdiantamentos_;
import syriria.ppl.xml.MovimentoContabil_;

import componente.Acesso;

import contabil.AccountingDialogs;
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
 * Loads advance-refund entries from SYRIRIA_DEVOLUCAO_ADIANTAMENTO, builds the supplier
 * identification for each entry and groups the entries by getChave.
 */
public class DevolucaoAdiantamentos {

    private Connection connection;
    private int ano;
    private Conjunto orgaos;
    /**
     * Used as a month: it is bound to MES in the query and compared with each row's MES.
     */
    private int exercicio;
    private Log log;
    private boolean flagAdicional;
    /**
     * Used only to build the RelatorioItensErrados text when a supplier identification is
     * rejected.
     */
    private Acesso acesso;
    /**
     * Quoted account codes, chosen once from ano. Because the set is built here rather than in
     * loadMovimentos, every call on this instance uses the same set.
     */
    private Conjunto c;
    private boolean ateMes;

    public DevolucaoAdiantamentos(Connection connection, int ano, Conjunto orgaos, int exercicio, Log log, boolean flagAdicional, Acesso acesso, boolean ateMes) {
        this.connection = connection;
        this.ano = ano;
        this.orgaos = orgaos;
        this.exercicio = exercicio;
        this.log = log;
        this.flagAdicional = flagAdicional;
        this.acesso = acesso;
        this.ateMes = ateMes;
        // Years up to 2012 use one account code and later years another.
        c = new Conjunto();
        if (ano <= 2012) {
            c.addElemento("'199110603'");
        } else {
            c.addElemento("'894330000'");
        }
    }

    /**
     * Appends one entry per distinct key, in HashMap order, without clearing movimentos. A
     * SQLException or any runtime exception from a row ends the load with nothing appended.
     */
    public void loadMovimentos(List<ContaCorrente> movimentos) throws SQLException {
        
        Map<String, ContaCorrente> col = new HashMap<>();
        Set<String> valid = new HashSet<>();
        // contas sem as aspas usadas na cláusula IN
        for (int i = 0; i < c.size(); i++) {
            String conta = c.getElementoAt(i);
            // Strips the surrounding quotes so the codes compare with the plain ID_PLANO_DEBITO
            // and ID_PLANO_CREDITO values.
            valid.add(conta.substring(1, conta.length() - 1));
        }
        String sql = 
                "select\n"
                + "NATUREZA_DEBITO,\n"
                + "NATUREZA_CREDITO,\n"
                + "ID_REGPLANO_DEBITO,\n"
                + "ID_REGPLANO_CREDITO,\n"
                + "ID_PLANO_DEBITO,\n"
                + "ID_PLANO_CREDITO,\n"
                + "ID_TRIBUNAL,\n"
                + "ID_EMPENHO,\n"
                + "DATA,\n"
                + "UE,\n"
                + "UO,\n"
                + "ID_TIPO,\n"
                + "ID_ORGAO,\n"
                + "CPF_CNPJ,\n"
                + "ID_EXERCICIO,\n"
                + "VALOR,\n"
                + "MES,\n"
                + "ID_EXERCICIO_EMP\n"
                + "from SYRIRIA_DEVOLUCAO_ADIANTAMENTO\n"
                + "where ID_ORGAO in "+orgaos
                + " and ID_EXERCICIO = ?"
                + " and (ID_PLANO_DEBITO in " + c
                + " or ID_PLANO_CREDITO in " + c + ")"
                + " and MES " + (ateMes ? "<=" : "=") + " ?";
        // Prints the query, with organs and accounts inlined, to standard output.
        System.out.println(sql);
        PreparedStatement ps = connection.prepareStatement(sql);
        // Parameter 1 fills ID_EXERCICIO with AccountingDialogs.exercicio and parameter 2 fills MES
        // with exercicio, so exercicio acts as a month here. With ateMes the match widens to every
        // earlier month as well.
        ps.setInt(1, contabil.AccountingDialogs.exercicio);
        ps.setInt(2, exercicio);
        ResultSet rs = ps.executeQuery();
        while (rs.next()) {
            String contaDebito = rs.getString("ID_PLANO_DEBITO");
            String contaCredito = rs.getString("ID_PLANO_CREDITO");
            if (valid.contains(contaDebito)) {
                DevolucaoAdiantamentos_ movimento = new DevolucaoAdiantamentos_();
                movimento.setContaContabil(contaDebito);
                movimento.getUnidade().setCodigoTribunal(rs.getInt("ID_TRIBUNAL"));
                movimento.getUnidade().setUnidadeExecutora(rs.getInt("UE"));
                movimento.getUnidade().setUnidadeOrcamentaria(rs.getInt("UO"));
                movimento.getEmpenho().setAno(rs.getInt("ID_EXERCICIO_EMP"));
                movimento.getEmpenho().setNumero(rs.getInt("ID_EMPENHO"));
                // DATA is read with no null check, so a row with a null DATA throws
                // NullPointerException from getTime and aborts the whole load.
                movimento.setDataDevolucao(new Date(rs.getDate("DATA").getTime()));
                boolean erroCPF = false;
                // getInt returns 0 for a null ID_TIPO, which then falls to the default branch.
                int tipo = rs.getInt("ID_TIPO");
                String cpfCnpj = rs.getString("CPF_CNPJ");
                try {
                    // Type 1 builds a CNPJ_, 2 a CPF_, 3 an IdentificacaoEspecial_, and any other
                    // value an IdentificacaoInscricaoGenerica_ that also keeps the type number.
                    // For example, tipo 4 goes to the generic class.
                    switch (tipo) {
                        case 1:
                            movimento.getIdentificacaoFornecedor().setIdentificacao(new CNPJ_(cpfCnpj));
                            break;
                        case 2:
                            movimento.getIdentificacaoFornecedor().setIdentificacao(new CPF_(cpfCnpj));
                            break;
                        case 3:
                            movimento.getIdentificacaoFornecedor().setIdentificacao(new IdentificacaoEspecial_(cpfCnpj));
                            break;
                        default:
                            movimento.getIdentificacaoFornecedor().setIdentificacao(new IdentificacaoInscricaoGenerica_(tipo, cpfCnpj));
                            break;
                    }
                } catch (CPF_.CPFInvalidoException | IdentificacaoEspecial_.IdentificacaoEspecialInvalidaException | CNPJ_.CNPJInvalidoException ex) {
                    erroCPF = true;
                }
                // A rejected identification drops this side of the row and logs it as critical.
                // The report text is built from the same filter the query uses: exercicio, orgaos,
                // exercicio and the account set.
                if (erroCPF) {
                    String descricao = "CPF/CNPJ: " + cpfCnpj + " Tipo pessoa: " + tipo;
                    log.adicionarLog(new RelatorioItensErrados(acesso, "Devolução adiantamentos - Conta: " + contaDebito, exercicio, orgaos, AccountingDialogs.exercicio, c) + ". "
                            + "Problema na identificação do fornecedor.", descricao, Gravidade.Critico);
                    // continue moves to the next row, so the credit side of this row is not
                    // examined.
                    continue;
                } else {
                    double dbAnterior = 0;
                    double dbAtual = rs.getDouble("VALOR");
                    // For exercicio 3 with ateMes, a MES 1 row with VALOR 200 gives dbAnterior 200
                    // and dbAtual 0, while a MES 3 row keeps dbAtual 200.
                    if (rs.getInt("MES") < exercicio) {
                        dbAnterior = dbAtual;
                        dbAtual = 0;
                    }
                    // Debit values take the second and fourth positions, and the credit branch
                    // uses the first and third. The flag is whether NATUREZA_DEBITO equals "C",
                    // and only a true result merges the side.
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
            // Repeats the debit steps with ID_PLANO_CREDITO as the account. A rejected
            // identification here is logged and the loop moves on, since this is the row's last
            // step.
            if (valid.contains(contaCredito)) {
                DevolucaoAdiantamentos_ movimento = new DevolucaoAdiantamentos_();
                movimento.setContaContabil(contaCredito);
                movimento.getUnidade().setCodigoTribunal(rs.getInt("ID_TRIBUNAL"));
                movimento.getUnidade().setUnidadeExecutora(rs.getInt("UE"));
                movimento.getUnidade().setUnidadeOrcamentaria(rs.getInt("UO"));
                movimento.getEmpenho().setAno(rs.getInt("ID_EXERCICIO_EMP"));
                movimento.getEmpenho().setNumero(rs.getInt("ID_EMPENHO"));
                movimento.setDataDevolucao(new java.util.Date(rs.getDate("DATA").getTime()));
                boolean erroCPF = false;
                int tipo = rs.getInt("ID_TIPO");
                String cpfCnpj = rs.getString("CPF_CNPJ");
                try {
                    switch (tipo) {
                        case 1:
                            movimento.getIdentificacaoFornecedor().setIdentificacao(new CNPJ_(cpfCnpj));
                            break;
                        case 2:
                            movimento.getIdentificacaoFornecedor().setIdentificacao(new CPF_(cpfCnpj));
                            break;
                        case 3:
                            movimento.getIdentificacaoFornecedor().setIdentificacao(new IdentificacaoEspecial_(cpfCnpj));
                            break;
                        default:
                            movimento.getIdentificacaoFornecedor().setIdentificacao(new IdentificacaoInscricaoGenerica_(tipo, cpfCnpj));
                            break;
                    }
                } catch (CPF_.CPFInvalidoException | IdentificacaoEspecial_.IdentificacaoEspecialInvalidaException | CNPJ_.CNPJInvalidoException ex) {
                    erroCPF = true;
                }
                if (erroCPF) {
                    String descricao = "CPF/CNPJ: " + cpfCnpj + " Tipo pessoa: " + tipo;
                    log.adicionarLog(new RelatorioItensErrados(acesso, "Devolução adiantamentos - Conta: " + contaCredito, exercicio, orgaos, AccountingDialogs.exercicio, c) + ". "
                            + "Problema na identificação do fornecedor.", descricao, Gravidade.Critico);
                } else {
                    double dbAnterior = 0;
                    double dbAtual = rs.getDouble("VALOR");
                    if (rs.getInt("MES") < exercicio) {
                        dbAnterior = dbAtual;
                        dbAtual = 0;
                    }
                    // Values move to the first and third positions, and NATUREZA_CREDITO sets the
                    // flag.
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
