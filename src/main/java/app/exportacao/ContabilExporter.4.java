package app.exportacao;

import syriria.codes.GalvitoCodes;

import componente.Acesso;
import componente.Util;

import comum.Funcao;

import contabil.AccountingDialogs;

import java.io.File;
import java.io.PrintWriter;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.JTextArea;

/**
 * Writes one fixed-width text file per event kind for a single month. Every record is framed by
 * "000000" at both ends. Every query filters on AccountingDialogs.codeC and the orgao from
 * AccountingDialogs.config.descricao.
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
     * Counts non-annulled liquidations of an 'EMO' commitment with NUMERO 0 whose liquidation
     * month is below the export month. The year is restricted only through the commitment's
     * ID_EXERCICIO, not the liquidation date. The count query always returns one row, so get(0) is
     * safe even when nothing matches.
     */
    public boolean hasPriorLiquidation(int idEmpenho)
    {
        String sql = "select count(E.ID_EMPENHO)\n" +
                "from CONTABIL_EMPENHO E\n" +
                "JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO and L.ANULACAO = 'N'\n" +
                "WHERE E.TIPO_DESPESA = 'EMO' and E.NUMERO = 0 \n" +
                "and E.ID_EMPENHO = " + idEmpenho + "\n" +
                "AND EXTRACT(MONTH FROM L.DATA) < " + month + "\n" +
                "AND E.ID_EXERCICIO = " + AccountingDialogs.codeC + "\n" +
                "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.config.descricao);

        Vector tela = acesso.getVector(sql);
        Object matriz[] = (Object[]) tela.get(0);

        return Util.extrairInteiro(matriz[0]) > 0;
    }

    public void exportReversals()
    {
        String sql = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, \n" +
                "E.ID_EMPENHO, E.ID_REGEMPENHO, E.DATA, E.VALOR * -1, E.HISTORICO\n" +
                "FROM CONTABIL_EMPENHO E\n" +
                "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
                "WHERE TIPO_DESPESA = 'EOA' AND EXTRACT(MONTH FROM E.DATA) = " + month + "\n" +
                "AND E.ID_EXERCICIO = " + AccountingDialogs.codeC + "\n" +
                "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.config.descricao) + "\n" +
                "ORDER BY E.ID_EMPENHO";

        Vector tela = acesso.getMatrizPura(sql);
        Object matriz[];

        appendLog(">> Estornos - " + tela.size());

        try
        {
            // The name is prefix, two-digit month (3 gives "03"), year and kind. The file name
            // uses the year field, while the records use codeC. PrintWriter truncates an existing
            // file of the same name.
            String nomeArquivo = filePrefix + Util.formatar("00", month) + year + "Estorno.txt";
            File file = new File(outputDir +'/'+ nomeArquivo);
            PrintWriter pw = new PrintWriter(file);

            for (int i=0; i < tela.size(); i++)
            {
                matriz = ((Object[]) tela.get(i));

                pw.print("000000");
                pw.print(AccountingDialogs.codeC);
                pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(matriz[1]), 5));
                pw.print(Util.Texto.strZero(Util.extrairStr(matriz[2]), 7));
				pw.print(Util.Texto.strZero(Util.extrairStr(matriz[3]),7));
                pw.print(Util.parseSqlToBrDate(Util.extrairDate(matriz[4])).replaceAll("/", ""));
                pw.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(matriz[5])), 16));
                // Line breaks in the history are turned into spaces so that each record stays on
                // one line.
                pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(matriz[6]).
                    replaceAll("\n|\r", " "), 120));

                double valorPago = Funcao.getSaldoLiquidadoBruto(acesso,
                    Util.extrairInteiro(matriz[2]), 0, "EMO", AccountingDialogs.config.descricao, AccountingDialogs.codeC);

                // Compares the negated value from the query with the gross liquidated balance. The
                // flag is "N" when it is smaller and "S" otherwise, including when they are equal.
                if (Util.extrairDouble(matriz[5]) < valorPago)
                    pw.print("N");
                else pw.print("S");

                pw.println("000000");
            }

            pw.close();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    public void exportLiquidations()
    {
        String regra = "[\\p{Alnum}]*";

        String sql = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, E.ID_EMPENHO, L.DATA, L.VALOR, L.DOCUMENTO,E.NUMERO,L.DT_EMISSAO,L.SERIE\n" +
                "FROM CONTABIL_EMPENHO E\n" +
                "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
                "JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO and L.ANULACAO = 'N'\n" +
                "WHERE E.TIPO_DESPESA IN ('EMO', 'SEO') \n" +
                "AND EXTRACT(MONTH FROM L.DATA) = " + month + "\n" +
                "AND E.ID_EXERCICIO = " + AccountingDialogs.codeC + "\n" +
                "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.config.descricao) + "\n" +
                " and (select coalesce(sum(CE.VALOR), 0) from CONTABIL_EMPENHO CE " +
                "where (CE.TIPO_DESPESA = ('S' || substring(E.TIPO_DESPESA from 1 for 1) || substring(E.TIPO_DESPESA from 3 for 1)) " +
                "or (CE.TIPO_DESPESA = ('S' || substring(E.TIPO_DESPESA from 3 for 1) || 'A')) " +
                "and CE.NUMERO = E.NUMERO) " +
                "and CE.ID_EMPENHO = E.ID_EMPENHO and CE.ID_ORGAO = E.ID_ORGAO " +
                "and CE.ID_EXERCICIO = E.ID_EXERCICIO) = 0\n" +
                "\n" +
                "ORDER BY E.ID_EMPENHO";

        Vector tela = acesso.getVector(sql);
        Object matriz[];

        appendLog(">> Liquida\u00e7\u00e3o - " + tela.size());

        try
        {
            String nomeArquivo = filePrefix + Util.formatar("00", month) + year + "Liquidacao.txt";
            File file = new File(outputDir +'/'+ nomeArquivo);
            PrintWriter pw = new PrintWriter(file);

            for (int i=0; i < tela.size(); i++)
            {
                matriz = ((Object[]) tela.get(i));

                // The document may hold only letters and digits, and an empty one also matches. A
                // failure is only logged, and the row is still written below.
                if(!Pattern.matches(regra, Util.extrairStr(matriz[5]))) {
                    appendLog("   * Erro >> O campo Documento da liquidacao deve conter somente n\u00fameros ou letras - Empenho: " +Util.extrairStr(matriz[2]));
                }

                // A liquidation is written only when hasPriorLiquidation finds none in an earlier
                // month. This runs one count query per row.
                if(!hasPriorLiquidation(Util.extrairInteiro(matriz[2]))) {
                    pw.print("000000");
                    pw.print(AccountingDialogs.codeC);
                    pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(matriz[1]), 5));
                    pw.print(Util.Texto.strZero(Util.extrairStr(matriz[2]), 7));
                    pw.print(Util.Texto.strZero(Util.extrairStr(matriz[6]), 7));
                    pw.print(Util.parseSqlToBrDate(Util.extrairDate(matriz[3])).replace("/", ""));
                    pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(matriz[5]), 15));
                    pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(matriz[8]),12));
                    pw.print(Util.Texto.strZero(Util.parseSqlToBrDate(Util.extrairDate(matriz[7])).replace("/", ""),8));
                    pw.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(matriz[4])), 16));
                    pw.println("000000");
                }
            }

            pw.close();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    public void exportPayments()
    {
        String sql = "  SELECT\n" +
                "      FH.ID_FICHA,\n" +
                "      FH.ID_UNIDADE,\n" +
                "      E.ID_EMPENHO,\n" +
                "      CASE WHEN E.TIPO_DESPESA IN ('EMO', 'EOA')\n" +
                "           THEN (SELECT COUNT(PAG.ID_REGEMPENHO) FROM CONTABIL_PAGAMENTO PAG WHERE PAG.ID_REGEMPENHO = P.ID_REGEMPENHO AND PAG.ID_PAGTO <= P.ID_PAGTO AND PAG.ANULACAO='N')\n" +
                "           ELSE E.NUMERO\n" +
                "      END AS NUMERO,\n" +
                "      P.DATA,\n" +
                "      C.NUMERO,\n" +
                "      P.DOCUMENTO,\n" +
                "      P.ID_ORIGEM,\n" +
                "      P.VALOR\n" +
                "FROM CONTABIL_PAGAMENTO P\n" +
                "     JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                "     JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
                "     JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n" +
                "WHERE P.ANULACAO = 'N' AND E.TIPO_DESPESA IN ('EMO', 'SEO', 'EOA', 'SOA') \n" +
                "AND EXTRACT(MONTH FROM P.DATA) = " + month + " AND E.ID_EXERCICIO = " + AccountingDialogs.codeC + "\n" +
                "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.config.descricao) + "\n" +
                "ORDER BY P.DATA";

        System.out.println(sql);

        Vector tela = acesso.getVector(sql);
        Object matriz[];

        appendLog(">> Pagamentos - " + tela.size());

        try
        {
            String nomeArquivo = filePrefix + Util.formatar("00", month) + year + "Pagamentos.txt";
            File file = new File(outputDir +'/'+ nomeArquivo);
            PrintWriter pw = new PrintWriter(file);

            for (int i=0; i < tela.size(); i++)
            {
                matriz = ((Object[]) tela.get(i));

                pw.print("000000");
                pw.print(AccountingDialogs.codeC);
                pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(matriz[1]), 5));
                pw.print(Util.Texto.strZero(Util.extrairStr(matriz[2]), 7));
                // A zero installment number is written as 1.
                pw.print(Util.Texto.strZero((Util.extrairInteiro(matriz[3])!=0)?Util.extrairInteiro(matriz[3]):1,7));
                pw.print(Util.parseSqlToBrDate(Util.extrairDate(matriz[4])).replace("/", ""));
                pw.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(matriz[8])), 16));
                // The account number is trimmed and aligned to 12, then unmasked of ".-/", trimmed
                // again and zero-filled to 12.
                pw.print(Util.Texto.strZero((Util.desmascarar(".-/",Util.Texto.alinharEsquerda(Util.extrairStr(matriz[5]).trim(),12))).trim(),12));
                pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(matriz[6]),6));
                // Reserves a 32-character blank field between the account and the origin.
                pw.print(Util.Texto.alinharEsquerda(" ",32));
                pw.print(Util.Texto.strZero(Util.extrairInteiro(matriz[7]),2));
                pw.println("000000");
            }

            pw.close();
        }
        catch (Exception e)
        {
            // Failures are only printed here, unlike the estorno, liquidation and retention
            // exports, which rethrow. The caller carries on without knowing this file may be
            // incomplete.
            System.out.println(e);
        }
    }

    public void exportPaymentReversals()
    {
        String sql = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, E.ID_EMPENHO, E.NUMERO, P.DATA, C.NUMERO, P.DOCUMENTO, P.ID_ORIGEM, P.VALOR, P.HISTORICO\n" +
                "FROM CONTABIL_PAGAMENTO P\n" +
                "JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
                "JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n" +
                "WHERE P.ANULACAO = 'S' AND E.TIPO_DESPESA IN ('EMO', 'SEO', 'EOA', 'SOA') \n" +
                "AND EXTRACT(MONTH FROM P.DATA) = " + month + " AND E.ID_EXERCICIO = " + AccountingDialogs.codeC + "\n" +
                "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.config.descricao) + "\n" +
                "ORDER BY P.DATA";

        System.out.println(sql);

        Vector tela = acesso.getVector(sql);
        Object matriz[];

        appendLog(">> Estorno de Pagamentos - " + tela.size());

        try
        {
            String nomeArquivo = filePrefix + Util.formatar("00", month) + year + "EstornoPagamento.txt";
            File file = new File(outputDir +'/'+ nomeArquivo);
            PrintWriter pw = new PrintWriter(file);

            for (int i=0; i < tela.size(); i++)
            {
                matriz = ((Object[]) tela.get(i));

                pw.print("000000");
                pw.print(AccountingDialogs.codeC);
                pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(matriz[1]), 5));
                pw.print(Util.Texto.strZero(Util.extrairStr(matriz[2]), 7));
                // Zero falls back to 1, as in the payments file.
                pw.print(Util.Texto.strZero((Util.extrairInteiro(matriz[3])!=0)?Util.extrairInteiro(matriz[3]):1,7));
                pw.print(Util.parseSqlToBrDate(Util.extrairDate(matriz[4])).replace("/", ""));
                pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(matriz[9]), 120));
                // Every record in this file carries the fixed flag "S".
                pw.print(Util.Texto.alinharEsquerda("S", 1));
                // The payment value is negated before formatting, and it follows the history here
                // rather than preceding the account as in the payments file.
                pw.print(Util.Texto.strZero(Util.parseSqlToBrFloat((Util.extrairDouble(matriz[8])) * -1), 16));
                pw.println("000000");

            }

            pw.close();
        }
        catch (Exception e)
        {
            System.out.println(e);
        }
    }

    public void exportRetentions()
    {
        // Several ID_DTCE values share category 4, and any value not listed falls into 5. Grouping
        // by this category gives one row per category per commitment.
        String sql = "SELECT CASE FE.ID_DTCE WHEN 20000015 THEN 1 WHEN 20000016 THEN 2 WHEN 20000013 THEN 3\n" +
                "WHEN 20000014 THEN 4 WHEN 20000020 THEN 4 WHEN 20000021 THEN 4 WHEN 20000022 THEN 4 WHEN 20000023 THEN 4 ELSE 5 END,\n" +
                "\n" +
                "FD.ID_UNIDADE, E.ID_EMPENHO, E.NUMERO, SUM(R.VALOR)\n" +
                "FROM CONTABIL_RETENCAO R\n" +
                "JOIN CONTABIL_PAGAMENTO PG ON PG.ID_REGEMPENHO = R.ID_REGEMPENHO\n" +
                "JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = R.ID_REGEMPENHO\n" +
                "JOIN CONTABIL_FICHA_DESPESA FD ON FD.id_ficha = E.ID_FICHA AND FD.ID_EXERCICIO = E.ID_EXERCICIO AND FD.ID_ORGAO = E.ID_ORGAO\n" +
                "JOIN CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = R.ID_EXTRA AND FE.ID_EXERCICIO = R.ID_EXERCICIO AND FE.ID_ORGAO = R.ID_ORGAO AND FE.TIPO_FICHA = R.TIPO_FICHA\n" +
                "JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = FE.ID_REGPLANO\n" +
                "WHERE E.TIPO_DESPESA IN ('EMO', 'SEO', 'EME', 'SEE') \n" +
                "AND PG.ANULACAO = 'N' AND EXTRACT(MONTH FROM PG.DATA) = " + month + "\n" +
                "AND PG.ID_EXERCICIO = " + AccountingDialogs.codeC + "\n" +
                "AND PG.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.config.descricao) + "\n" +
                "GROUP BY 1, FD.ID_UNIDADE, E.ID_EMPENHO, E.NUMERO" +
                "\n" +
                "ORDER BY E.ID_EMPENHO";

        System.out.println(sql);

        Vector tela = acesso.getVector(sql);
        Object matriz[];

        appendLog(">> Reten\u00e7\u00e3o - " + tela.size());

        try
        {
            String nomeArquivo = filePrefix + Util.formatar("00", month) + year + "Retencao.txt";
            File file = new File(outputDir +'/'+ nomeArquivo);
            PrintWriter pw = new PrintWriter(file);

            for (int i=0; i < tela.size(); i++)
            {
                matriz = ((Object[]) tela.get(i));

                pw.print("000000");
                pw.print(AccountingDialogs.codeC);
                // The unit id must be at least 5 characters long. A shorter one throws here, and
                // the catch rethrows it, which stops the retention export.
                pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(matriz[1]).substring(0, 5), 5));
                pw.print(Util.Texto.strZero(Util.extrairStr(matriz[2]), 7));
                // A zero installment number is written as 1, padded to 7 digits, so the field is
                // never all zeros.
                pw.print((Util.extrairInteiro(matriz[3])==0)?Util.Texto.strZero('1', 7):Util.Texto.strZero(Util.extrairStr(matriz[3]), 7));
                pw.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(matriz[4])), 16));
                pw.print(Util.extrairStr(matriz[0]));
                pw.println("000000");
            }

            pw.close();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    public void exportRevenues()
    {
        // Three branches, ordered by code and then kind. Kind 1 sums positive 'REO' entries. Kind
        // 2 negates 'ROA' sums. Kind 3 negates negative 'REO' sums, so each kind is reported with
        // its sign flipped where needed. Amounts roll up to the first 9 characters of the parent
        // revenue (R.ID_PARENTE). The inner joins drop entries whose FR row is missing, despite
        // the left join.
        String sql = "select substring(S.ID_RECEITA from 1 for 9), 1, sum(LR.VALOR)\n" +
                "from CONTABIL_LANCTO_RECEITA LR\n" +
                "left join CONTABIL_FICHA_RECEITA FR on FR.ID_FICHA = LR.ID_FICHA and\n" +
                "FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO\n" +
                "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = FR.ID_REGRECEITA\n" +
                "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = R.ID_PARENTE\n" +
                "where LR.TIPO = 'REO' and LR.ID_EXERCICIO = " + AccountingDialogs.codeC + " and LR.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.config.descricao) + "\n" +
                "and LR.VALOR > 0 and extract(month from LR.DATA) = " + month + "\n" +
                "group by 1\n" +
                "union\n" +
                "select substring(S.ID_RECEITA from 1 for 9), 2, sum(LR.VALOR * -1)\n" +
                "from CONTABIL_LANCTO_RECEITA LR\n" +
                "left join CONTABIL_FICHA_RECEITA FR on FR.ID_FICHA = LR.ID_FICHA and\n" +
                "FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO\n" +
                "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = FR.ID_REGRECEITA\n" +
                "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = R.ID_PARENTE\n" +
                "where LR.TIPO = 'ROA' and LR.ID_EXERCICIO = " + AccountingDialogs.codeC + " and LR.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.config.descricao) + " and extract(month from LR.DATA) = " + month + "\n" +
                "group by 1\n" +
                "union\n" +
                "select substring(S.ID_RECEITA from 1 for 9), 3, sum(LR.VALOR * -1)\n" +
                "from CONTABIL_LANCTO_RECEITA LR\n" +
                "left join CONTABIL_FICHA_RECEITA FR on FR.ID_FICHA = LR.ID_FICHA and\n" +
                "FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO\n" +
                "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = FR.ID_REGRECEITA\n" +
                "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = R.ID_PARENTE\n" +
                "where LR.TIPO = 'REO' and LR.ID_EXERCICIO = " + AccountingDialogs.codeC + " and LR.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.config.descricao) + "\n" +
                "and LR.VALOR < 0 and extract(month from LR.DATA) = " + month + "\n" +
                "group by 1\n" +
                "order by 1, 2";

        Vector tela = acesso.getVector(sql);

        System.out.println(sql);

        appendLog(">> Receita orcamentaria - " + tela.size());

        try
        {
            String nomeArquivo = filePrefix + Util.formatar("00", month) + year + "ReceitaOrcamentaria.txt";
            File file = new File(outputDir +'/'+ nomeArquivo);
            PrintWriter pw = new PrintWriter(file);

            for (Object o[] : (Vector<Object[]>) tela)
            {
                pw.print("000000");

                String codigo;

                // Codes starting with 9 are reducers and need 9 digits
                if (Util.extrairStr(o[0]).substring(0, 1).equals("9"))
                {
                    // A reducer code of 9 or more characters keeps 9. A shorter one is cut to 8
                    // and checked, and only a log line marks the problem.
                    if (Util.extrairStr(o[0]).length() >= 9)
                    {
                        codigo = Util.extrairStr(o[0]).substring(0, 9);
                    }
                    else
                    {
                        codigo = Util.extrairStr(o[0]).substring(0, 8);

                        if (!GalvitoCodes.isValidRevenueCode(Util.extrairStr(o[0]).substring(0, 8), AccountingDialogs.codeC, null))
                        {
                            appendLog("   * Erro >> \u00c9 obrigat\u00f3rio ter 9 digitos para o redutor - " +
                                Util.extrairStr(o[0]).substring(0, 8));
                        }
                    }
                }
                else
                {
                    // Non-reducer codes always keep 8 characters and are zero-filled to the
                    // 9-digit field below. An invalid code is only logged, not skipped.
                    codigo = Util.extrairStr(o[0]).substring(0, 8);
                    if (!GalvitoCodes.isValidRevenueCode(Util.extrairStr(o[0]).substring(0, 8), AccountingDialogs.codeC, null))
                    {
                        appendLog("   * Alerta >> Codigo da receita nao e valido no GALVITO - " + Util.extrairStr(o[0]).substring(0, 8));
                    }
                }

                pw.print(Util.Texto.strZero(codigo, 9));
                pw.print(Util.Texto.strZero(Util.extrairStr(o[1]), 1));
                pw.print(Util.Texto.strZero(Util.parseSqlToBrFloat(o[2]), 16));
                // The record ends with the two-digit month and codeC before the trailer.
                pw.print(Util.formatar("00", month) + AccountingDialogs.codeC);
                pw.println("000000");
            }

            pw.close();
        }
        catch (Exception e)
        {
            System.out.println(e);
        }
    }

}
