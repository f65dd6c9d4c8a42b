package app.exportacao;

import componente.Acesso;
import componente.Util;

import contabil.LC;

import java.io.File;
import java.io.PrintWriter;
import java.util.List;
import java.util.Vector;

import javax.swing.JTextArea;

import relatorio.RptConciliacaoBancoCompensado;

/**
 * Exporta os arquivos texto de layout fixo da contabilidade
 * (estornos, retenções, conciliação bancária e saldos).
 */
public class ContabilExporter
{

    private JTextArea logArea;
    private Acesso acesso;
    private String outputDir;
    private int month;
    private int year;
    private String filePrefix;

    /**
     * Estornos de pagamento de restos a pagar
     */
    public void exportarEstornosPagamento()
    {
        String sqlEst = "select E.ID_EXERCICIO, substring(UO.ID_UNIDADE from 1 for 5) as UO, E.ID_EMPENHO,\n"
                + "E.NUMERO, P.DATA, P.VALOR, C.NUMERO, P.DOCUMENTO, P.ID_ORIGEM, P.HISTORICO FROM\n"
                + "CONTABIL_PAGAMENTO P\n"
                + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "inner join CONTABIL_CONTA C on C.ID_CONTA = P.ID_CONTA and C.ID_ORGAO = P.ID_ORGAO\n"
                + "inner join CONTABIL_FICHA_DESPESA F on F.ID_FICHA = E.ID_FICHA and\n"
                + "F.ID_EXERCICIO = E.ID_EXERCICIO and F.ID_ORGAO = E.ID_ORGAO\n"
                + "inner join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = F.ID_UNIDADE and\n"
                + "UE.ID_EXERCICIO = F.ID_EXERCICIO\n"
                + "inner join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and\n"
                + "UO.ID_EXERCICIO = F.ID_EXERCICIO\n"
                + "where P.ANULACAO = 'S' and P.ID_EXERCICIO = " + LC.exercicio + "\n"
                + "and P.ID_ORGAO = " + Util.quotarStr(LC.config.descricao) + " and\n"
                + "extract(month from P.DATA) = " + month + " and E.TIPO_DESPESA in ('EMR', 'SER')";
        System.out.println(sqlEst);

        Vector<Object[]> estornos = acesso.getVector(sqlEst);
        appendLog(">> Estorno de Pagamentos - " + estornos.size());
        try
        {
            // The file name is prefix, two-digit month, year and suffix, so month 3 of 2024 gives
            // prefix + "032024" + suffix. The file is created, or overwritten, even when the query
            // returns no rows.
            File f = new File(outputDir + "/" + filePrefix + Util.formatar("00", month) + year + "EstornoPagamentoRestos.txt");
            PrintWriter pw = new PrintWriter(f);
            String doc = null;
            for (Object[] r : estornos)
            {
                // Each record starts and ends with fixed zero fillers. Records are 180 characters
                // wide here, 52 for retentions, 224 for reconciliation and 34 for balances.
                pw.print("000000");// 01-06
                pw.print(Util.Texto.strZero(Util.extrairStr(r[0]), 4));// ID_EXERCICIO 07-10
                // The unit is left-aligned text here, while the retentions file zero-pads it.
                pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(r[1]), 5)); // ID_UO 11-15
                pw.print(Util.Texto.strZero(Util.extrairStr(r[2]), 7));// ID_EMPENHO 16-22
                // A commitment NUMERO of 0 is written as 1.
                pw.print(Util.Texto.strZero(Util.extrairInteiro(r[3]) != 0 ? Util.extrairInteiro(r[3]) : 1, 7)); // NUMERO 23-29
                pw.print(Util.parseSqlToBrDate(Util.extrairDate(r[4])).replace("/", "")); // DATA 30-37
                pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(r[9]), 120)); // HISTÓRICO 38-157
                pw.print(Util.Texto.alinharEsquerda("S", 1)); // ESTORNO 158
                pw.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(r[8]) * -1d), 16)); // VALOR 159-174
                pw.println("000000"); //175-180
            }
            pw.close();
        }
        catch (Exception e)
        {
            // Failures are only printed. The caller gets no signal, and a partly written file may
            // remain.
            System.out.println(e);
        }
    }

    public void exportarRetencoesRestos()
    {
        // The month and year filter applies to the single non-annulled payment the subquery picks,
        // not to each payment. Only commitments from earlier fiscal years qualify.
        String sqlRetencoes
                = "select E.ID_EXERCICIO, substring(UO.ID_UNIDADE from 1 for 5) as UO, E.ID_EMPENHO,\n"
                + "E.NUMERO, SUM(R.VALOR), CASE FE.ID_DTCE WHEN 20000015 THEN 1 WHEN 20000016 THEN 2 WHEN 20000013 THEN 3\n"
                + "WHEN 20000014 THEN 4 WHEN 20000020 THEN 4 WHEN 20000021 THEN 4 WHEN 20000022 THEN 4 WHEN 20000023 THEN 4 ELSE 5 END\n"
                + "from CONTABIL_RETENCAO R\n"
                + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = R.ID_EXTRA and\n"
                + "FE.ID_ORGAO = R.ID_ORGAO and FE.ID_EXERCICIO = R.ID_EXERCICIO\n"
                + "and FE.TIPO_FICHA = R.TIPO_FICHA\n"
                + "inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA and\n"
                + "FD.ID_EXERCICIO = E.ID_EXERCICIO and FD.ID_ORGAO = E.ID_ORGAO\n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FE.ID_REGPLANO\n"
                + "inner join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = FD.ID_UNIDADE and\n"
                + "UE.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                + "inner join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and\n"
                + "UE.ID_EXERCICIO = UO.ID_EXERCICIO\n"
                + "inner join CONTABIL_PAGAMENTO PG on PG.ID_PAGTO =\n"
                + "(select first 1 P2.ID_PAGTO from CONTABIL_PAGAMENTO P2\n"
                + "where P2.ANULACAO = 'N' and P2.ID_REGEMPENHO = E.ID_REGEMPENHO)\n"
                + "where E.TIPO_DESPESA in ('EMR', 'SER') and extract(year from PG.DATA) = " + LC.exercicio + "\n"
                + "and extract(month from PG.DATA) = " + month + " and E.ID_EXERCICIO < " + LC.exercicio + " and\n"
                + "R.ID_ORGAO = " + Util.quotarStr(LC.config.descricao) + "\n"
                + "GROUP BY E.ID_EXERCICIO, substring(UO.ID_UNIDADE from 1 for 5), E.ID_EMPENHO, E.NUMERO, 6";

        System.out.println(sqlRetencoes);

        Vector<Object[]> retencoes = acesso.getVector(sqlRetencoes);
        appendLog(">> Retenção de Restos - " + retencoes.size());
        try
        {
            File rf = new File(outputDir + "/" + filePrefix + Util.formatar("00", month) + year + "RetencaoRestos.txt");
            PrintWriter pwr = new PrintWriter(rf);

            for (Object[] r : retencoes)
            {
                pwr.print("000000");// 01-06
                pwr.print(Util.Texto.strZero(Util.extrairStr(r[0]), 4));// ID_EXERCICIO 07-10
                pwr.print(Util.Texto.strZero(Util.extrairStr(r[1]), 5)); // ID_UO 11-15
                pwr.print(Util.Texto.strZero(Util.extrairStr(r[2]), 7)); // ID_EMPENHO 16-22
                // As in the reversals file, a NUMERO of 0 is written as 1.
                pwr.print(Util.extrairInteiro(r[3]) == 0 ? Util.Texto.strZero('1', 7) : Util.Texto.strZero(Util.extrairStr(r[3]), 7)); // NUMERO 23-29
                pwr.print(Util.Texto.strZero(Util.parseSqlToBrFloat(r[4]), 16)); // VALOR 30-45
                // The type is a single digit from 1 to 5 and fills column 46 with no padding.
                pwr.print(Util.extrairStr(r[5]));     // TIPO DA RETENÇÃO 46-46
                pwr.println("000000");  // 47-52
            }
            pwr.close();
        }
        catch (Exception e)
        {
            System.out.println(e);
        }
    }

    private boolean isBissexto(int ano)
    {
        // Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
        return ano % 4 == 0 && ano % 100 != 0 || ano % 400 == 0;
    }

    private int diasDoMes(int mes, int ano)
    {
        switch (mes)
        {
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            case 2:
                return isBissexto(ano) ? 29 : 28;
            default:
                // Any month other than 2, 4, 6, 9 and 11 gets 31 days, including values outside 1
                // to 12.
                return 31;
        }
    }

    /**
     * Saldo da conta até o último dia do mês: movimentos 'D' menos movimentos 'R'.
     */
    private double calcularSaldoConta(int conta)
    {
        // The month and day are not zero-padded. For month 2 of 2024 this gives '2024-2-29'. It
        // uses LC.exercicio, not the year field used in file names.
        String fimMes = "'" + LC.exercicio + "-" + month + "-" + diasDoMes(month, LC.exercicio) + "'";
        String sqlD = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = " + Util.quotarStr(LC.config.descricao) + " AND ID_EXERCICIO = " + LC.exercicio + " AND ESPECIE = 'D' AND ID_CONTA = " + conta + " AND DATA <= " + fimMes;
        double debito = Util.extrairDouble(((Object[]) acesso.getMatrizPura(sqlD).get(0))[0]);

        String sqlC = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = " + Util.quotarStr(LC.config.descricao) + " AND ID_EXERCICIO = " + LC.exercicio + " AND ESPECIE = 'R' AND ID_CONTA = " + conta + " AND DATA <= " + fimMes;
        double credito = Util.extrairDouble(((Object[]) acesso.getMatrizPura(sqlC).get(0))[0]);
        // The balance is 'D' movements minus 'R' movements. The difference passes through the text
        // form written to the files and back before being returned.
        return Util.parseBrStrToDouble(Util.parseSqlToBrFloat(debito - credito));
    }

    public void exportarConciliacaoBancaria()
    {
        String contabilSql = "select distinct NUMERO from CONTABIL_CONTA where ATIVO = 'S' and ID_ORGAO = " + Util.quotarStr(LC.config.descricao);
        Vector<Object[]> cvector = acesso.getVector(contabilSql);
        appendLog(">> Conciliacao bancaria - " + cvector.size());
        try
        {
            File f = new File(outputDir + "/" + filePrefix + Util.formatar("00", month) + year + "ConciliacaoBancaria.txt");
            PrintWriter pw = new PrintWriter(f);

            String seqSql = "select SEQ_BANCO from CONTABIL_PARAMETRO \n"
                    + "where ID_EXERCICIO = " + LC.exercicio + " and ID_ORGAO = " + Util.quotarStr(LC.config.descricao);
            Object[] obj = (Object[]) acesso.getVector(seqSql).get(0);
            // A null, zero or negative SEQ_BANCO makes numbering start at 1. If the parameter row
            // is missing, get(0) throws after the file was already created, leaving it empty.
            int seqBanco = Util.extrairInteiro(obj[0]) > 0 ? Util.extrairInteiro(obj[0]) : 1;
            // DDMMAAAA for the last day of the month, e.g. 29022024.
            String ultimoDiaMes
                    = Util.formatarDecimal("00", diasDoMes(month, LC.exercicio))
                    + Util.formatarDecimal("00", month)
                    + Util.formatarDecimal("0000", LC.exercicio);
            for (Object[] item : cvector)
            {
                String sqlConta = "select ID_CONTA, NOME, CAIXA from CONTABIL_CONTA where ID_ORGAO = " + Util.quotarStr(LC.config.descricao) + " and NUMERO = " + Util.quotarStr(Util.extrairStr(item[0]));
                Vector<Object[]> vconta = acesso.getVector(sqlConta);
                // The account name and the CAIXA flag come from the first row with this number.
                // That choice applies to every ID_CONTA sharing the number, and this query does
                // not filter on ATIVO.
                Object[] obj1 = vconta.get(0);

                pw.print("000000");// 01-06
                // Mask characters are removed and the result is zero-padded to 12, the same way
                // the pending-item lines below build it.
                pw.print(Util.Texto.strZero(Util.desmascarar(".-/", Util.Texto.alinharEsquerda(Util.extrairStr(item[0]).trim(), 12)).trim(), 12));// NUMERO da Conta 07-18
                // One counter numbers both the balance line and the pending-item lines of every
                // account, so sequences are unique and increasing across the whole file.
                pw.print(Util.Texto.strZero(String.valueOf(seqBanco++), 8)); //  SEQUENCIAL 19-26
                pw.print("1"); // Tipo 27-27
                pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(obj1[1]), 150)); // Nome da Conta 28-177
                pw.print(Util.Texto.alinharEsquerda(ultimoDiaMes, 8)); //  Data DDMMAAAA 178-185
                pw.print(Util.Texto.strZero("", 6)); //  Doc/CHQ 186-191
                pw.print(Util.Texto.alinharEsquerda("", 11)); //  192-202
                double saldoTotal = 0;
                // The balance line sums every ID_CONTA that shares the account number.
                for (Object[] item1 : vconta)
                {
                    // ID_CONTA must arrive as Integer. Any other type throws, the catch below
                    // stops the whole file, and the sequence is not saved.
                    saldoTotal += calcularSaldoConta(((Integer) item1[0]).intValue());
                }
                pw.print(Util.Texto.strZero(Util.parseSqlToBrFloat(saldoTotal), 16)); //  VALOR 203-218
                pw.println("000000"); // 219-224

                // Contas que não são caixa recebem também as pendências da conciliação
                if (Util.extrairStr(obj1[2]).equals("N"))
                {
                    for (Object[] item1 : vconta)
                    {
                        int idConta = Util.extrairInteiro(item1[0]);
                        // One report is built per ID_CONTA sharing the number, so pending items
                        // from all of them land under the same account number.
                        RptConciliacaoBancoCompensado rel = new RptConciliacaoBancoCompensado(null, acesso, false, null, null,
                                null, true, null, null,
                                month, idConta, LC.config.descricao, LC.exercicio, LC.textoRelatorio, LC.getPartnerDescription(), LC.refData.name);

                        List relatorios = rel.getRelatorio();
                        for (RptConciliacaoBancoCompensado.Tabela bc : (List<RptConciliacaoBancoCompensado.Tabela>) relatorios)
                        {
                            // Normal, no-movement and statement-balance items are left out here
                            // because the balance line above already accounts for them. Only
                            // reconciling differences become extra lines.
                            if (bc.getTipo() != RptConciliacaoBancoCompensado.TipoConciliacao.Normal
                                    && bc.getTipo() != RptConciliacaoBancoCompensado.TipoConciliacao.SemMovimentacao
                                    && bc.getTipo() != RptConciliacaoBancoCompensado.TipoConciliacao.SaldoConformeExtratoBancario)
                            {
                                pw.print("000000");// 01-06
                                String nC = Util.desmascarar(".-/", Util.Texto.alinharEsquerda(Util.extrairStr(item[0]).trim(), 12)).trim();
                                pw.print(Util.Texto.strZero(nC, 12));// NUMERO da Conta 07-18
                                pw.print(Util.Texto.strZero(String.valueOf(seqBanco++), 8)); //  SEQUENCIAL 19-26
                                // The type digit is the enum ordinal plus one, so reordering
                                // TipoConciliacao changes the codes written. It fills one column
                                // only while the ordinal stays below 9.
                                pw.print(String.valueOf(bc.getTipo().ordinal() + 1)); // Tipo 27-27
                                if (bc.getTipo() == RptConciliacaoBancoCompensado.TipoConciliacao.EntradaNaoConsideradaPelaContabilidade
                                        || bc.getTipo() == RptConciliacaoBancoCompensado.TipoConciliacao.EntradaNaoConsideradaPeloBanco
                                        || bc.getTipo() == RptConciliacaoBancoCompensado.TipoConciliacao.SaidaNaoConsideradaPelaContabilidade
                                        || bc.getTipo() == RptConciliacaoBancoCompensado.TipoConciliacao.SaidaNaoConsideradaPeloBanco)
                                {
                                    appendLog("   * Atenção >>  Conta " + Util.Texto.strZero(nC, 12) + " " + bc.getTipo().toString() + " " + Util.parseSqlToBrFloat((bc.getRetirada() != 0 ? bc.getRetirada() : bc.getDeposito())));
                                }
                                // An over-long document is only logged. The line is still written
                                // with it.
                                if (bc.getDocumento().length() > 6)
                                {
                                    appendLog("   * Erro >> Tamanho informado para o documento não pode ser maior que 6 caracteres -> " + bc.getDocumento());
                                }
                                // Every pending item gets this same description, whatever its
                                // type.
                                pw.print(Util.Texto.alinharEsquerda("CHEQUE EM TRANSITO", 150)); // Descrição 28-177
                                pw.print(Util.Texto.alinharEsquerda(Util.desmascarar("/", bc.getData()), 8)); //  Data 178-185
                                pw.print(Util.Texto.strZero(bc.getDocumento(), 6)); //  Doc/CHQ 186-191
                                pw.print(Util.Texto.alinharEsquerda("", 11)); //  192-202
                                // The withdrawal is used unless it is exactly zero, in which case
                                // the deposit is used.
                                pw.print(Util.Texto.strZero(Util.parseSqlToBrFloat((bc.getRetirada() != 0 ? bc.getRetirada() : bc.getDeposito())), 16)); //  VALOR 203-218
                                pw.println("000000"); // 219-224
                            }
                        }
                    }
                }

            }

            pw.close();
            // seqBanco already points one past the last sequence written, so the value stored here
            // is two above the last sequence in the file. The next export starts numbering from
            // the stored value. This update runs only if every account was written without an
            // exception.
            String s = "update CONTABIL_PARAMETRO set SEQ_BANCO = " + (seqBanco + 1) + "\n"
                    + "where ID_EXERCICIO = " + LC.exercicio + " and ID_ORGAO = " + Util.quotarStr(LC.config.descricao);
            acesso.executarSQLDireto(s);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public void exportarSaldoInicial()
    {
        //SALDO INICIAL
        if (month == 1)
        {
            // Unlike the other exports, this one includes inactive accounts.
            String sql = "select DISTINCT NUMERO from CONTABIL_CONTA  where ID_ORGAO = " + Util.quotarStr(LC.config.descricao);
            Vector<Object[]> cvector = acesso.getVector(sql);
            appendLog(">> Saldo inicial - " + cvector.size());
            try
            {
                File f = new File(outputDir + "/" + filePrefix + Util.formatar("00", month) + year + "SaldoInicial.txt");
                PrintWriter pw = new PrintWriter(f);
                for (Object[] item : cvector)
                {
                    String sqlConta = "select ID_CONTA from CONTABIL_CONTA where ID_ORGAO = " + Util.quotarStr(LC.config.descricao) + " and NUMERO = " + Util.quotarStr(Util.extrairStr(item[0]));
                    Vector<Object[]> vconta = acesso.getVector(sqlConta);
                    double saldo = 0;
                    for (Object[] it : vconta)
                    {
                        saldo += saldoTransferenciaAnterior(((Integer) it[0]).intValue());
                    }

                    pw.print("000000");// 01-06
                    pw.print(Util.Texto.strZero(Util.Texto.alinharEsquerda(Util.desmascarar(".-/", Util.extrairStr(item[0])), 12).trim(), 12));
                    pw.print(Util.Texto.strZero(Util.parseSqlToBrFloat(saldo), 16)); // VALOR 19-34
                    pw.println("000000");

                }
                pw.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }

    /**
     * Sums every movement flagged as carried over from the previous year, whatever its ESPECIE.
     */
    public double saldoTransferenciaAnterior(int conta)
    {
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO "
                + "WHERE TRANSF_ANTERIOR = 'S' AND ID_CONTA = " + conta
                + " AND ID_EXERCICIO = " + LC.exercicio + " AND ID_ORGAO = " + Util.quotarStr(LC.config.descricao);
        Vector<Object[]> vector = acesso.getVector(sql);
        return Util.extrairDouble(vector.get(0)[0]);
    }

    public void exportarSaldoMensal()
    {
        //SALDO MENSAL
        String sql = "select distinct C1.NUMERO, (select first 1 C2.NOME \n"
                + "from CONTABIL_CONTA C2 where C2.NUMERO = C1.NUMERO) as NOME \n"
                + "from CONTABIL_CONTA C1 where \n"
                + "C1.ATIVO = 'S' AND C1.ID_ORGAO = " + Util.quotarStr(LC.config.descricao);
        Vector<Object[]> cvector = acesso.getVector(sql);
        appendLog(">> Saldo mensal - " + cvector.size());
        try
        {
            File f = new File(outputDir + "/" + filePrefix + Util.formatar("00", month) + year + "SaldoMensal.txt");
            PrintWriter pw = new PrintWriter(f);
            for (Object[] item : cvector)
            {
                String sqlConta = "select ID_CONTA from CONTABIL_CONTA where ID_ORGAO = " + Util.quotarStr(LC.config.descricao) + " and NUMERO = " + Util.quotarStr(Util.extrairStr(item[0]));
                Vector<Object[]> vconta = acesso.getVector(sqlConta);
                double saldo = 0;
                for (Object[] it : vconta)
                {
                    int conta = (Integer) it[0];
                    saldo += RptConciliacaoBancoCompensado.getSaldoAnterior(acesso, conta, month, null, null, true);

                    RptConciliacaoBancoCompensado rel = new RptConciliacaoBancoCompensado(null, acesso, false, null, null,
                            null, true, null, null, month, conta, LC.config.descricao, LC.exercicio, LC.textoRelatorio, LC.getPartnerDescription(), LC.refData.name);

                    List relatorios = rel.getRelatorio();
                    for (Object obj : relatorios)
                    {
                        RptConciliacaoBancoCompensado.Tabela bc = (RptConciliacaoBancoCompensado.Tabela) obj;
                        if (bc.getTipo() == RptConciliacaoBancoCompensado.TipoConciliacao.SaldoConformeExtratoBancario
                                || bc.getTipo() == RptConciliacaoBancoCompensado.TipoConciliacao.Normal)
                        {
                            // Starting from the previous balance, deposits add and withdrawals
                            // subtract, but only for Normal and statement-balance items.
                            saldo = saldo - bc.getRetirada() + bc.getDeposito();
                        }

                    }
                }

                pw.print("000000");// 01-06
                String nC = Util.Texto.alinharEsquerda(Util.desmascarar(".-/", Util.extrairStr(item[0])), 12).trim();
                pw.print(Util.Texto.strZero(nC, 12));//NUMERO da Conta 07-18
                // resíduo negativo de arredondamento é tratado como positivo
                if (saldo < 0 && saldo >= -0.009)
                {
                    saldo *= -1;
                }
                if (saldo < 0)
                {
                    appendLog("   * Erro >> Saldo da conta esta negativo - Conta: " + nC);
                }
                pw.print(Util.Texto.strZero(Util.parseSqlToBrFloat(saldo), 16)); // VALOR 19-34
                pw.println("000000");

            }
            pw.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
