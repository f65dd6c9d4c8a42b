package app.exportacao;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import java.io.File;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * This writes one fixed-width text file per category for the configured organ, exercise and month.
 * Every record starts and ends with six zeros.
 */
public class ContabilExporter {
    private Acesso acesso;
    private String outputDir;
    private int month;
    private int year;
    private String filePrefix;

    public void exportarReceitasExtras() {
        // Three branches make the lines. Positive REE entries are type 1. REA entries and negative
        // REE entries are type 2, with their sums negated. Plan codes starting with 21216 are left
        // out, and codes are cut to 14 characters. Ordering by 1, 2 puts a plan's type 1 line
        // before its type 2 line.
        String recordQuery = "select substring(P.ID_PLANO from 1 for 14), 1, sum(LR.VALOR)\n" +
                "from CONTABIL_LANCTO_RECEITA LR\n" +
                "inner join CONTABIL_FICHA_EXTRA FR on FR.ID_EXTRA = LR.ID_EXTRA and\n" +
                "FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO and FR.TIPO_FICHA = LR.TIPO_FICHA\n" +
                "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FR.ID_REGPLANO\n" +
                "where LR.TIPO = 'REE' and LR.ID_EXERCICIO = " + AccountingDialogs.exercicio +
                "\nand SUBSTRING(P.ID_PLANO FROM 1 FOR 5) <> '21216' and LR.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.config.descricao) + "\n" +
                "and LR.VALOR > 0\n" +
                "and extract(month from LR.DATA) = " + month + "\ngroup by 1\n" +
                "union\n" +
                "select substring(P.ID_PLANO from 1 for 14), 2, sum(LR.VALOR * -1)\n" +
                "from CONTABIL_LANCTO_RECEITA LR\n" +
                "inner join CONTABIL_FICHA_EXTRA FR on FR.ID_EXTRA = LR.ID_EXTRA and\n" +
                "FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO and FR.TIPO_FICHA = LR.TIPO_FICHA\n" +
                "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FR.ID_REGPLANO\n" +
                "where LR.TIPO = 'REA' and LR.ID_EXERCICIO = " + AccountingDialogs.exercicio +
                "\nand SUBSTRING(P.ID_PLANO FROM 1 FOR 5) <> '21216' and LR.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.config.descricao) + "\n" +
                "\nand extract(month from LR.DATA) = " + month + "\ngroup by 1\n" +
                "union\n" +
                "select substring(P.ID_PLANO from 1 for 14), 2, sum(LR.VALOR * -1)\n" +
                "from CONTABIL_LANCTO_RECEITA LR\n" +
                "inner join CONTABIL_FICHA_EXTRA FR on FR.ID_EXTRA = LR.ID_EXTRA and\n" +
                "FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO and FR.TIPO_FICHA = LR.TIPO_FICHA\n" +
                "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FR.ID_REGPLANO\n" +
                "where LR.TIPO = 'REE' and LR.ID_EXERCICIO = " + AccountingDialogs.exercicio +
                "\nand SUBSTRING(P.ID_PLANO FROM 1 FOR 5) <> '21216' and LR.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.config.descricao) + "\n" +
                "and LR.VALOR < 0\n" +
                "and extract(month from LR.DATA) = " + month + "\ngroup by 1\n" +
                "order by 1, 2";

        // The full query is printed on every export.
        System.out.println(recordQuery);
        Vector rReceita = acesso.getVector(recordQuery);
        appendLog(">> Receita extra - " + rReceita.size());
        try {
            // The file name is the prefix, the two-digit month and the year field. For example,
            // month 3 gives "03". The record itself uses AccountingDialogs.exercicio, not this
            // year.
            File x = new File(outputDir + "/" + filePrefix + Util.formatar("00", month) + year + "ReceitaExtra.txt");
            // This creates the file or truncates an existing one. A missing directory throws into
            // the catch.
            PrintWriter xOut = new PrintWriter(x);
            // Rows are assumed to be Object[] in the column order of the query.
            for (Object[] e : (Vector<Object[]>) rReceita) {
                // The fields before the reference period take 6+15+1+16 = 38 characters.
                xOut.print("000000");
                // The plan code must be all digits and fit in an int, or parseInt throws. The
                // catch below then ends the export at that row.
                xOut.print(Util.Texto.strZero(Integer.parseInt(Util.extrairStr(e[0])), 15));
                // The type column is 1 or 2, written as a single digit.
                xOut.print(Util.Texto.strZero(Util.extrairStr(e[1]), 1));
                // valor
                xOut.print(Util.Texto.strZero(Util.parseSqlToBrFloat(e[2]), 16));
                // mes/ano referencia
                xOut.print(Util.formatar("00", month) + AccountingDialogs.exercicio);
                xOut.println("000000");
            }
            // The writer is closed only when every row was written without an exception.
            xOut.close();
        } catch (Exception e) {
            // Failures are only printed. The method returns normally, and the caller cannot tell
            // whether the file is complete.
            System.out.println(e);
        }
    }

    public void exportExtraExpenses() {

        // Paid EME/SEE payments are type 1, and annulled ones are type 2 with the sum negated.
        String pagamentoExtra = "select substring(P.ID_PLANO from 1 for 14), 1, sum(PG.VALOR)\n" +
                "from CONTABIL_PAGAMENTO PG\n" +
                "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = PG.ID_REGEMPENHO\n" +
                "inner join CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = E.ID_EXTRA and FE.ID_ORGAO = E.ID_ORGAO AND FE.ID_EXERCICIO = E.ID_EXERCICIO AND FE.TIPO_FICHA = E.TIPO_FICHA\n" +
                "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FE.ID_REGPLANO\n" +
                "where E.TIPO_DESPESA IN ('EME', 'SEE') and PG.ANULACAO = 'N' and E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                "and E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.config.descricao) +
                " and extract(month from PG.DATA) = " + month + "\n" +
                "group by 1\n" +
                "union\n" +
                "select substring(P.ID_PLANO from 1 for 14), 2, sum(PG.VALOR * -1)\n" +
                "from CONTABIL_PAGAMENTO PG\n" +
                "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = PG.ID_REGEMPENHO\n" +
                "inner join CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = E.ID_EXTRA and FE.ID_ORGAO = E.ID_ORGAO AND FE.ID_EXERCICIO = E.ID_EXERCICIO AND FE.TIPO_FICHA = E.TIPO_FICHA\n" +
                "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FE.ID_REGPLANO\n" +
                "where E.TIPO_DESPESA IN ('EME', 'SEE') and PG.ANULACAO = 'S' and E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                "and E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.config.descricao) +
                "\nand extract(month from PG.DATA) = " + month + "\n" +
                "group by 1\n" +
                "union\n" +
                "select substring(P.ID_PLANO from 1 for 14), 1, sum(PG.VALOR)\n" +
                "from CONTABIL_PAGAMENTO PG\n" +
                "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = PG.ID_REGEMPENHO\n" +
                "inner join CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = E.ID_EXTRA and FE.ID_ORGAO = E.ID_ORGAO AND FE.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND FE.TIPO_FICHA = E.TIPO_FICHA\n" +
                "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FE.ID_REGPLANO\n" +
                "where E.TIPO_DESPESA IN ('EMR', 'SER') and PG.ANULACAO = 'N' and PG.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                "and E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.config.descricao) +
                "\nand extract(month from PG.DATA) = " + month + "\n" +
                "group by 1\n" +
                "order by 1, 2";
        System.out.println(pagamentoExtra);
        Vector rDespesa = acesso.getVector(pagamentoExtra);
        appendLog(">> Despesa extra - " + rDespesa.size());
        try {
            File x = new File(outputDir + "/" + filePrefix + Util.formatar("00", month) + year + "DespesaExtra.txt");
            PrintWriter xOut = new PrintWriter(x);
            for (Object[] e : (Vector<Object[]>) rDespesa) {
                xOut.print("000000");
                xOut.print(Util.Texto.strZero(Integer.parseInt(Util.extrairStr(e[0])), 15));
                xOut.print(Util.Texto.strZero(Util.extrairStr(e[1]), 1));
                // valor
                xOut.print(Util.Texto.strZero(Util.parseSqlToBrFloat(e[2]), 16));
                // mes/ano referencia
                xOut.print(Util.formatar("00", month) + AccountingDialogs.exercicio);
                xOut.println("000000");
            }
            xOut.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * This sums payments of EMR, SER, ERA and SRA empenhos in the given month. It has no ANULACAO
     * filter, so annulled payments count too. The parameter hides the month field. SUM over no
     * rows still returns one row, holding NULL, so get(0) always exists.
     */
    public double sumRestosPayments(int month) {
        String f = "SELECT SUM(P.VALOR) FROM " +
                "CONTABIL_EMPENHO E " +
                "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO WHERE " +
                "P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.config.descricao) + " AND " +
                "P.ID_EXERCICIO = " + AccountingDialogs.exercicio + " " +
                "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA') " +
                "AND EXTRACT(MONTH FROM P.DATA) = " + month;
        Vector rv = acesso.getVector(f);
        return Util.extrairDouble(((Object[]) rv.get(0))[0]);
    }

    public void exportReceivedTransfers() {
        // Transfers into this organ are grouped by the sender's tribunal code and the transfer
        // type. Transfers whose origin equals their destination are excluded.
        String transferencia = "select O.ID_TRIBUNAL, TB.ID_TIPO, sum(TB.VALOR)\n" +
                "from CONTABIL_TRANSF_BANCARIA TB\n" +
                "\n" +
                "inner join CONTABIL_ORGAO O on O.ID_ORGAO = TB.ID_ORIGEM\n" +
                "where TB.ID_DESTINO = " + Util.quotarStr(AccountingDialogs.config.descricao) +
                " and TB.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                "and extract(month from TB.DATA) = " + month + " and TB.ID_DESTINO <> TB.ID_ORIGEM\n" +
                "group by 1, 2\n" +
                "order by 1, 2";
        System.out.println(transferencia);
        Vector rTransf = acesso.getVector(transferencia);
        appendLog(">> Transferencia recebida - " + rTransf.size());
        try {
            File x = new File(outputDir + "/" + filePrefix + Util.formatar("00", month) + year + "TransfRecebida.txt");
            PrintWriter xOut = new PrintWriter(x);
            for (Object[] e : (Vector<Object[]>) rTransf) {
                // Type 0 is only logged. The row is still written below with type 0.
                if (Util.extrairInteiro(e[1]) == 0) {
                    appendLog("   * Erro >> O tipo de transferência bancária informada não aceito no GALVITO - Valor da transf.=>" + Util.parseSqlToBrFloat(e[2]));

                }
                xOut.print("000000");
                // orgao remetente
                xOut.print(Util.Texto.strZero(Util.extrairStr(e[0]), 6));
                // tipo da transferencia
                xOut.print(Util.Texto.strZero(Util.extrairStr(e[1]), 1));
                // Valor
                xOut.print(Util.Texto.strZero(Util.parseSqlToBrFloat(e[2]), 16));
                xOut.println("000000");
            }
            xOut.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    public void exportGrantedTransfers() {
        // Ordering is only by the receiving organ, so lines of different types for the same organ
        // have no fixed order.
        String transferencia = "select O.ID_TRIBUNAL, TB.ID_TIPO, sum(TB.VALOR)\n" +
                "from CONTABIL_TRANSF_BANCARIA TB\n" +
                "\n" +
                "inner join CONTABIL_ORGAO O on O.ID_ORGAO = TB.ID_DESTINO\n" +
                "where TB.ID_ORIGEM = " + Util.quotarStr(AccountingDialogs.config.descricao) +
                " and TB.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                "and extract(month from TB.DATA) = " + month + " and TB.ID_DESTINO <> TB.ID_ORIGEM\n" +
                "group by 1, 2\n" +
                "order by 1";
        System.out.println(transferencia);
        Vector rTransf = acesso.getVector(transferencia);
        appendLog(">> Transferencia concedida - " + rTransf.size());
        try {
            File x = new File(outputDir + "/" + filePrefix + Util.formatar("00", month) + year + "TransfConcedida.txt");
            PrintWriter xOut = new PrintWriter(x);
            for (Object[] e : (Vector<Object[]>) rTransf) {
                if (Util.extrairInteiro(e[1]) == 0) {
                    appendLog("   * Erro >> O tipo de transferência bancária informada não aceito no GALVITO - Valor da transf.=>" + Util.parseSqlToBrFloat(e[2]));

                }
                xOut.print("000000");
                // orgao destinatario
                xOut.print(Util.Texto.strZero(Util.extrairStr(e[0]), 6));
                // tipo da transferencia
                xOut.print(Util.Texto.strZero(Util.extrairStr(e[1]), 1));
                // Valor
                xOut.print(Util.Texto.strZero(Util.parseSqlToBrFloat(e[2]), 16));
                xOut.println("000000");
            }
            xOut.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    public void exportRestosCancellations() {
        // Each row is one variation, not a sum. The value is negated, and the flag is 'S' only
        // when the liquidations total is non-zero. With no liquidations the subquery yields NULL,
        // the comparison is not true, and the flag is 'N'.
        String cancelamentoRestos = "select V.ANO, substring(UO.ID_UNIDADE from 1 for 5), V.ID_EMPENHO, V.ID_VARIACAO, V.DATA, V.VALOR * -1,\n" +
                "V.HISTORICO, case when (select sum(L.VALOR) from CONTABIL_LIQUIDACAO L\n" +
                "where L.ID_REGEMPENHO = E.ID_REGEMPENHO) <> 0 then 'S' else 'N' end\n" +
                "from CONTABIL_VARIACAO V\n" +
                "inner join CONTABIL_EMPENHO E on E.ID_EMPENHO = V.ID_EMPENHO and\n" +
                "E.ID_EXERCICIO = V.ANO and E.ID_ORGAO = V.ID_ORGAO and E.TIPO_DESPESA = 'EMR'\n" +
                "inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA\n" +
                "and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                "inner join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = FD.ID_UNIDADE and UE.ID_EXERCICIO = FD.ID_EXERCICIO\n" +
                "inner join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and\n" +
                "UO.ID_EXERCICIO = FD.ID_EXERCICIO\n" +
                "where V.ID_FICHA IN (8,50) and V.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.config.descricao) +
                " and V.ID_EXERCICIO = " + AccountingDialogs.exercicio +
                " and extract(month from V.DATA) = " + month;
        System.out.println(cancelamentoRestos);
        Vector rRestos = acesso.getVector(cancelamentoRestos);
        appendLog(">> Cancelamento de Restos - " + rRestos.size());
        try {
            File x = new File(outputDir + "/" + filePrefix + Util.formatar("00", month) + year + "CancelamentoRestos.txt");
            PrintWriter xOut = new PrintWriter(x);
            // The justification is padded to 120 characters so the S/N flag stays at a fixed
            // position.
            for (Object[] e : (Vector<Object[]>) rRestos) {

                xOut.print("000000");
                // ano
                xOut.print(Util.Texto.strZero(Util.extrairStr(e[0]), 4));
                // unidade orcamentaria
                xOut.print(Util.Texto.strZero(Util.extrairStr(e[1]), 5));
                // numero do empenho
                xOut.print(Util.Texto.strZero(Util.extrairStr(e[2]), 7));
                // seq_resto_pagar
                xOut.print(Util.Texto.strZero(Util.extrairStr(e[3]), 7));
                // data
                xOut.print(Util.parseSqlToBrDate(Util.extrairDate(e[4])).replace("/", ""));
                // valor
                xOut.print(Util.Texto.strZero(Util.parseSqlToBrFloat(e[5]), 16));
                // justificativa
                xOut.print(Util.Texto.alinharEsquerda(Util.extrairStr(e[6]), 120));
                // empenho liquidado (S/N)
                xOut.print(Util.Texto.alinharEsquerda(Util.extrairStr(e[7]), 1));
                xOut.println("000000");
            }
            xOut.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    public void exportRestosPayments() {
        // This returns one row per non-annulled EMR/SER payment, with no grouping. The unit is the
        // parent of the card's unit, cut to 5 characters.
        String pagamentoRestos = "select E.ID_EXERCICIO, substring(UO.ID_UNIDADE from 1 for 5) as UO, E.ID_EMPENHO,\n" +
                "E.NUMERO, P.DATA, P.VALOR, C.NUMERO, P.DOCUMENTO, P.ID_ORIGEM FROM\n" +
                "CONTABIL_PAGAMENTO P\n" +
                "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                "inner join CONTABIL_CONTA C on C.ID_CONTA = P.ID_CONTA and C.ID_ORGAO = P.ID_ORGAO\n" +
                "inner join CONTABIL_FICHA_DESPESA F on F.ID_FICHA = E.ID_FICHA and\n" +
                "F.ID_EXERCICIO = E.ID_EXERCICIO and F.ID_ORGAO = E.ID_ORGAO\n" +
                "inner join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = F.ID_UNIDADE and\n" +
                "UE.ID_EXERCICIO = F.ID_EXERCICIO\n" +
                "inner join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and\n" +
                "UO.ID_EXERCICIO = F.ID_EXERCICIO\n" +
                "where P.ANULACAO = 'N' and P.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                "and P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.config.descricao) + " and\n" +
                "extract(month from P.DATA) = " + month + " and E.TIPO_DESPESA in ('EMR', 'SER')";
        System.out.println(pagamentoRestos);
        Vector rPagRestos = acesso.getVector(pagamentoRestos);
        appendLog(">> Pagamento de Restos a Pagar - " + rPagRestos.size());
        try {
            File x = new File(outputDir + "/" + filePrefix + Util.formatar("00", month) + year + "PagamentosRestos.txt");
            PrintWriter xOut = new PrintWriter(x);
            for (Object[] e : (Vector<Object[]>) rPagRestos) {
                xOut.print("000000");
                // ano
                xOut.print(Util.Texto.strZero(Util.extrairStr(e[0]), 4));
                // unidade orcamentaria
                xOut.print(Util.Texto.strZero(Util.extrairStr(e[1]), 5));
                // numero do empenho
                xOut.print(Util.Texto.strZero(Util.extrairStr(e[2]), 7));
                // seq_resto_pagar (1 when not set)
                System.out.println(Util.extrairStr(e[3]));
                // A zero sequence is written as 1, so the seq_resto_pagar field always holds a
                // non-zero value.
                xOut.print(Util.Texto.strZero((Util.extrairInteiro(e[3]) != 0) ? Util.extrairInteiro(e[3]) : 1, 7));
                // data
                xOut.print(Util.parseSqlToBrDate(Util.extrairDate(e[4])).replace("/", ""));
                // valor
                xOut.print(Util.Texto.strZero(Util.parseSqlToBrFloat(e[5]), 16));
                // conta
                xOut.print(Util.Texto.strZero(Util.desmascarar(".-/", Util.Texto.alinharEsquerda(Util.extrairStr(e[6]).trim(), 12)).trim(), 12));
                // documento
                xOut.print(Util.Texto.alinharEsquerda(e[7], 6));
                // These four blank fields are 11, 3, 6 and 12 characters wide. They keep the
                // origin field at its fixed offset.
                xOut.print(Util.Texto.alinharEsquerda("", 11));
                xOut.print(Util.Texto.alinharEsquerda("", 3));
                xOut.print(Util.Texto.alinharEsquerda("", 6));
                xOut.print(Util.Texto.alinharEsquerda("", 12));
                // origem
                xOut.print(Util.Texto.strZero(e[8], 2));
                xOut.println("000000");
            }
            xOut.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }

}
