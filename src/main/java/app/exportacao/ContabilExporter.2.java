package app.exportacao;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import java.io.File;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * Writes the monthly accounting export as text files named outputDir/filePrefix + two-digit month
 * + year + a suffix, for example "03" for March. Each record is fixed-width and framed by "000000"
 * at both ends. Data problems are only logged and never stop a row from being written.
 */
public class ContabilExporter {

    private Acesso acesso;
    private String outputDir;
    private int month;
    private int year;
    private String filePrefix;

    public void exportPrograms() {
        PrintWriter writer = null;
        Vector v;
        Object[] i = null;
        File file = null;
        StringBuilder sql = new StringBuilder();

        // Programs are exported only in January. In any other month no Programas file is created
        // and nothing is logged.
        if (this.month == 1) {
            sql.append("SELECT DISTINCT ID_PROGRAMA, NOME, OBJETIVO\n");
            sql.append("FROM CONTABIL_PROGRAMA\n");
            sql.append("WHERE ID_EXERCICIO = ").append(AccountingDialogs.exercicio).append("\n");
            sql.append("ORDER BY 1");

            v = acesso.getMatrizPura(sql.toString());
            appendLog(">> Programas exportadas - " + v.size());

            try {
                file = new File(this.outputDir + "/" + this.filePrefix + Util.formatar("00", this.month) + this.year + "Programas.txt");
                writer = new PrintWriter(file);

                for (int cont = 0; cont < v.size(); cont++) {
                    i = (Object[]) v.get(cont);

                    // The length checks only log the problem. The row is still written with the
                    // short or empty value padded to its width.
                    if (Util.extrairStr(i[0]).length() < 4) {
                        appendLog("   * Erro >> Codigo do programa deve conter 4 digitos - " + Util.extrairStr(i[0]));
                    }

                    if (Util.extrairStr(i[2]).length() == 0) {
                        appendLog("   * Erro >> E necessario informar o objetivo do programa acesso o modulo de programa e clique em inserir objetivo - " + Util.extrairStr(i[0]));
                    }

                    writer.print("000000");
                    writer.print(Util.Texto.alinharEsquerda(Util.extrairStr(i[0]), 4)); //CO_PROGRAMA
                    writer.print(Util.Texto.alinharEsquerda(Util.extrairStr(i[1]), 70));  //NOME
                    writer.print(Util.Texto.alinharEsquerda(Util.extrairStr(i[2]), 150));  //OBJETIVO
                    writer.println("000000");
                }
                writer.close();
            } catch (Exception e) {
                // Any failure, including a bad row, is rethrown unchecked, so the caller sees the
                // whole export fail.
                throw new RuntimeException(e);
            }
        }
    }

    public void exportActions() {
        Vector v;
        Object[] i = null;
        File file = null;
        PrintWriter writer = null;
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT ID_PROJETO, NOME\n");
        sql.append("FROM CONTABIL_PROJETO\n");
        sql.append("WHERE ID_EXERCICIO = ").append(AccountingDialogs.exercicio).append("\n");
        // Only actions with COMP_CADASTRO equal to this month and belonging to the selected orgao
        // are included.
        sql.append("AND COMP_CADASTRO = ").append(this.month).append(" AND ID_ORGAO = ").append(Util.quotarStr(AccountingDialogs.orgao.descricao)).append("\n");
        sql.append("ORDER BY 1");

        v = acesso.getVector(sql.toString());
        appendLog(">> Acoes exportadas - " + v.size());

        try {
            file = new File(this.outputDir + "/" + this.filePrefix + Util.formatar("00", this.month) + this.year + "Acao.txt");
            writer = new PrintWriter(file);
            for (int cont = 0; cont < v.size(); cont++) {
                i = (Object[]) v.get(cont);

                if (Util.extrairStr(i[0]).length() < 4) {
                    appendLog("   * Erro >> Codigo da acao deve conter 4 digitos - " + Util.extrairStr(i[0]));
                }

                writer.print("000000");
                writer.print(Util.Texto.alinharEsquerda(Util.extrairStr(i[0]), 4)); //CO_ACAO
                writer.print(Util.Texto.alinharEsquerda(Util.extrairStr(i[1]), 70));  //NOME
                // Needs a non-empty action code: substring(0, 1) on an empty ID throws, and that
                // aborts the export through the catch below.
                writer.print(Util.Texto.alinharEsquerda(Util.extrairStr(i[0]).substring(0, 1), 1));  //primeiro digito da acao
                writer.println("000000");
            }
            writer.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void exportAppropriations() {
        Vector v;
        Object[] i = null;
        File file = null;
        PrintWriter writer = null;
        StringBuilder sql = new StringBuilder();

        // In January the selected orgao filters the rows. In other months the filter is the
        // literal '000000'.
        if (this.month == 1) {
            sql.append("SELECT FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n");
            // Expense codes are cut to their first 6 characters, so GROUP BY sums VL_ORCADA over
            // every expense sharing that prefix. Rows with VL_ORCADA 0 are left out.
            sql.append("PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6), SUM(FH.VL_ORCADA) \n");
            sql.append("FROM CONTABIL_FICHA_DESPESA FH\n");
            sql.append("INNER JOIN CONTABIL_UNIDADE UE ON UE.ID_UNIDADE = FH.ID_UNIDADE AND UE.ID_EXERCICIO = FH.ID_EXERCICIO\n");
            // UO is the parent of the unit on the ficha, so the exported unit code is the parent
            // unit's.
            sql.append("INNER JOIN CONTABIL_UNIDADE UO ON UO.ID_UNIDADE = UE.ID_PARENTE AND UO.ID_EXERCICIO = UE.ID_EXERCICIO\n");
            sql.append("INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n");
            // The function code comes from the subfunction's parent (FU) and the subfunction code
            // from SF itself.
            sql.append("INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n");
            sql.append("INNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = FH.ID_PROGRAMA AND PR.ID_REGFUNCAO = FH.ID_REGFUNCAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n");
            sql.append("INNER JOIN CONTABIL_PROJETO PJ ON PJ.ID_PROJETO = FH.ID_PROJETO AND PJ.ID_ORGAO = FH.ID_ORGAO AND PJ.ID_EXERCICIO = FH.ID_EXERCICIO\n");
            sql.append("INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n");
            sql.append("WHERE FH.VL_ORCADA <> 0 AND FH.ID_EXERCICIO = ").append(AccountingDialogs.exercicio).append("\n");
            sql.append("AND FH.ID_ORGAO = ").append(Util.quotarStr(AccountingDialogs.orgao.descricao)).append("\n");
            sql.append("GROUP BY FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,").append("\n");
            sql.append("PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6)").append("\n");
            sql.append("ORDER BY 2,3,4,5,6,7");
        } else {
            sql.append("SELECT FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n");
            sql.append("PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6), SUM(FH.VL_ORCADA) \n");
            sql.append("FROM CONTABIL_FICHA_DESPESA FH\n");
            sql.append("INNER JOIN CONTABIL_UNIDADE UE ON UE.ID_UNIDADE = FH.ID_UNIDADE AND UE.ID_EXERCICIO = FH.ID_EXERCICIO\n");
            sql.append("INNER JOIN CONTABIL_UNIDADE UO ON UO.ID_UNIDADE = UE.ID_PARENTE AND UO.ID_EXERCICIO = UE.ID_EXERCICIO\n");
            sql.append("INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n");
            sql.append("INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n");
            sql.append("INNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = FH.ID_PROGRAMA AND PR.ID_REGFUNCAO = FH.ID_REGFUNCAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n");
            sql.append("INNER JOIN CONTABIL_PROJETO PJ ON PJ.ID_PROJETO = FH.ID_PROJETO AND PJ.ID_ORGAO = FH.ID_ORGAO AND PJ.ID_EXERCICIO = FH.ID_EXERCICIO\n");
            sql.append("INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n");
            sql.append("WHERE FH.VL_ORCADA <> 0 AND FH.ID_EXERCICIO = ").append(AccountingDialogs.exercicio).append("\n");
            sql.append("AND FH.ID_ORGAO = '000000'").append("\n");
            sql.append("GROUP BY FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,").append("\n");
            sql.append("PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6)").append("\n");
            sql.append("ORDER BY 2,3,4,5,6,7");
        }

        v = acesso.getMatrizPura(sql.toString());
        appendLog(">> Dotações exportadas - " + v.size());

        try {
            file = new File(this.outputDir + "/" + this.filePrefix + Util.formatar("00", this.month) + this.year + "Dotacao.txt");
            writer = new PrintWriter(file);

            for (int cont = 0; cont < v.size(); cont++) {
                i = (Object[]) v.get(cont);

                if (Util.extrairStr(i[0]).length() < 4) {
                    appendLog("   * Erro >> Codigo da acao deve conter 4 digitos - " + Util.extrairStr(i[0]));
                }

                writer.print("000000");
                writer.print(Util.Texto.alinharEsquerda(Util.extrairStr(i[0]), 4)); //ID_EXERCICIO
                writer.print(Util.Texto.alinharEsquerda(Util.extrairStr(i[1]), 5));  //CO_UNIDADE_ORCAMENTARIA
                writer.print(Util.Texto.alinharEsquerda(Util.extrairStr(i[2]), 2));  //CO_FUNCAO
                writer.print(Util.Texto.alinharEsquerda(Util.extrairStr(i[3]), 3));  //CO_SUBFUNCAO
                writer.print(Util.Texto.alinharEsquerda(Util.extrairStr(i[4]), 4));  //CO_PROGRAMA
                writer.print(Util.Texto.alinharEsquerda(Util.extrairStr(i[5]), 4));  //CO_ACAO

                writer.print("000000");
                writer.print(Util.Texto.alinharEsquerda(Util.extrairStr(i[6]), 6)); //CO_CONTA_DESPESA
                writer.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(i[7])), 16));  //valor orcado
                writer.println("000000");
            }
            writer.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void exportAccountPlan() {
        PrintWriter writer = null;
        Vector v, v2;
        Object i[] = null, p[] = null;
        File file = null;
        StringBuilder sql = new StringBuilder();
        String competencia = "";

        // competencia is appended after the prefix filter, so it applies to every selected
        // account.
        if (this.month == 1) { //em janeiro inclui as competencias anteriores
            competencia = "\nAND COMPETENCIA <= " + AccountingDialogs.periodo.getPeriodKey();
        } else {
            competencia = "\nAND COMPETENCIA = " + AccountingDialogs.periodo.getPeriodKey();
        }

        sql.append("SELECT DISTINCT P.ID_PLANO, P.NOME\n");
        sql.append("FROM CONTABIL_PLANO_CONTA P \n");
        // Only level-6 accounts whose code starts with 3, 4, 112, 211, 1111 or 21216 are listed.
        sql.append("WHERE P.NIVEL = 6 AND ID_REGPLANO <> 0\n");
        sql.append("AND (SUBSTRING(P.ID_PLANO FROM 1 FOR 1) IN ('3','4') \n");
        sql.append("OR SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('112','211') \n");
        sql.append("OR SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1111')\n");
        sql.append("OR SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21216'))");
        sql.append(competencia).append("\n");
        sql.append("ORDER BY 2");

        v = acesso.getVector(sql.toString());
        appendLog(">> Elenco contabil - " + v.size());

        try {
            file = new File(this.outputDir + "/" + this.filePrefix + Util.formatar("00", this.month) + this.year + "ElencoContaContabil.txt");
            writer = new PrintWriter(file);

            for (int cont = 0; cont < v.size(); cont++) {
                i = (Object[]) v.get(cont);

                // detalhes da conta no plano de contas
                sql.delete(0, sql.length()).append("SELECT P.ID_REGPLANO, P.SISTEMA, P.NATUREZA, P.DISCRIMINACAO, P.TIPO_CONTA, P.NIVEL\n");
                sql.append("FROM CONTABIL_PLANO_CONTA P \n");
                sql.append("WHERE P.NIVEL = 6 \n");
                // This detail query always filters NIVEL = 6, so p[5] is always 6 below. As a
                // result CO_ANALITICA is always "S" and the level conditions on the logged errors
                // always hold.
                sql.append("AND P.ID_PLANO = ").append(Util.quotarStr(Util.extrairStr(i[0])));

                v2 = acesso.getVector(sql.toString());
                // Expects at least one row for the plan code. An empty result throws and aborts
                // the export.
                p = (Object[]) v2.get(0);

                if (Util.extrairStr(i[1]).length() == 0) {
                    appendLog("   * Erro >> É necessario o nome da conta contabil " + Util.extrairStr(i[0]));
                }

                writer.print("000000");
                writer.print(Util.Texto.alinharEsquerda(AccountingDialogs.exercicio, 4)); //CO_EXERCICIO
                // The plan code is zero-filled to 15 positions.
                writer.print(Util.Texto.strZero(Util.extrairStr(i[0]), 15)); //CO_CONTA_CONTABIL
                writer.print(Util.Texto.alinharEsquerda(Util.extrairStr(i[1]), 80));  //NO_CONTA_CONTABIL
                if (Util.extrairStr(i[1]).length() < 5) {
                    appendLog("   * Erro >> Informe o titulo, minimo de 5 caracteres da conta contabil: " + Util.extrairStr(i[0]));
                }
                // ID_REGPLANO is written as 9 digits, so 42 becomes "000000042".
                writer.print(Util.formatar("000000000", Util.extrairInteiro(p[0])));  //ID_REGPLANO
                writer.print(Util.Texto.alinharEsquerda(Util.extrairStr(p[3]).replaceAll("\n|\r", " "), 120));
                if (Util.extrairStr(p[3]).length() == 0) {
                    appendLog("   * Erro >> Não foi informado função para a conta: " + Util.extrairStr(i[0]));
                }
                // Natureza "D" maps to "0". Anything else, including an empty value, maps to "1".
                writer.print(Util.Texto.alinharEsquerda(Util.extrairStr(p[2]).equals("D") ? "0" : "1", 1));  //CO_NATUREZA_CONTA
                writer.print(Util.Texto.alinharEsquerda(Util.extrairStr(p[3]).replaceAll("\n|\r", " "), 200));  //DE_CONTA_CONTABIL
                if (Util.extrairStr(p[2]).length() == 0 && Util.extrairInteiro(p[5]) == 6) {
                    appendLog("   * Erro >> Não foi informado natureza do saldo para a conta: " + Util.extrairStr(i[0]));
                }
                if (Util.extrairInteiro(p[5]) == 6) {
                    writer.print(Util.Texto.alinharEsquerda("S", 1)); //CO_ANALITICA

                } else {
                    writer.print(Util.Texto.alinharEsquerda("N", 1)); //CO_ANALITICA
                }
                String systemCode = "";
                // Unknown or empty SISTEMA leaves systemCode empty, which is then padded to one
                // position.
                if (Util.extrairStr(p[1]).equals("O")) {
                    systemCode = "1";
                } else if (Util.extrairStr(p[1]).equals("F")) {
                    systemCode = "2";
                } else if (Util.extrairStr(p[1]).equals("P")) {
                    systemCode = "3";
                } else if (Util.extrairStr(p[1]).equals("C")) {
                    systemCode = "4";
                }
                if (systemCode.length() == 0 && Util.extrairInteiro(p[5]) == 6) {
                    appendLog("   * Erro >> Não foi informado sistema contabil para a conta: " + Util.extrairStr(i[1]));
                }
                writer.print(Util.Texto.alinharEsquerda(systemCode, 1)); //CO_TIPO_CONTA
                // grupo da conta conforme o prefixo do codigo do plano
                String groupCode = "";
                // The branches are checked in order and the first match wins. This first test
                // reads 4 characters, so every listed plan code must have at least 4 characters or
                // substring throws.
                if (Util.extrairStr(i[0]).substring(0, 4).equals("1111")) {
                    groupCode = "1";
                } else if (Util.extrairStr(i[0]).substring(0, 1).equals("4")) {
                    groupCode = "2";
                } else if (Util.extrairStr(i[0]).substring(0, 1).equals("3")) {
                    groupCode = "3";
                } else if (Util.extrairStr(i[0]).substring(0, 2).equals("49") || Util.extrairStr(i[0]).substring(0, 5).equals("21216")) {
                    groupCode = "4";
                } else if (Util.extrairStr(i[0]).substring(0, 3).equals("112")) {
                    groupCode = "6";
                } else if (Util.extrairStr(i[0]).substring(0, 3).equals("211") || Util.extrairStr(i[0]).substring(0, 5).equals("21216")) {
                    groupCode = "5";
                } else if (Util.extrairStr(i[0]).substring(0, 1).equals("7") || Util.extrairStr(i[0]).substring(0, 1).equals("8")) {
                    groupCode = "7";
                }
                writer.print(Util.Texto.alinharEsquerda(groupCode, 1)); //CO_GRUPO_CONTA
                writer.println("000000");
            }
            writer.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Counts bank accounts linked to a plan record. codigo is placed into the SQL without quotes,
     * so it must be numeric. COUNT always returns exactly one row.
     */
    public int countAccountsByPlan(String codigo) {
        Vector contas = null;
        Object[] conta = null;
        StringBuilder sql = new StringBuilder();

        sql.append("select count(ID_REGPLANO) from CONTABIL_CONTA where ID_REGPLANO = ").append(codigo);

        contas = acesso.getVector(sql.toString());

        conta = (Object[]) contas.get(0);

        return Util.extrairInteiro(conta[0]);
    }

    public void exportBankAccounts() {
        PrintWriter writer = null;
        Vector v;
        Object[] i = null;
        File file = null;
        StringBuilder sql = new StringBuilder();

        // In January the filter COMP_CADASTRO <= month means <= 1. In later months only accounts
        // registered in that exact month are included.
        if (this.month == 1) {
            sql.append("SELECT DISTINCT C.NUMERO, B.FEBRABAN, C.AGENCIA, C.NOME, P.ID_PLANO, C.ATIVO, P.ID_REGPLANO\n");
            sql.append("FROM CONTABIL_CONTA C\n");
            sql.append("INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n");
            sql.append("INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = C.ID_REGPLANO\n");
            sql.append("WHERE SUBSTRING(P.ID_PLANO FROM 1 FOR 5) NOT IN ('11113', '11111')\n");
            sql.append("AND C.COMP_CADASTRO <= ").append(this.month).append(" AND C.ID_ORGAO = ").append(Util.quotarStr(AccountingDialogs.orgao.descricao)).append("\n");
            sql.append("ORDER BY 2,1");
        } else {
            sql.append("SELECT DISTINCT C.NUMERO, B.FEBRABAN, C.AGENCIA, C.NOME, P.ID_PLANO, C.ATIVO, P.ID_REGPLANO\n");
            sql.append("FROM CONTABIL_CONTA C\n");
            sql.append("INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n");
            sql.append("INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = C.ID_REGPLANO\n");
            sql.append("WHERE SUBSTRING(P.ID_PLANO FROM 1 FOR 5) NOT IN ('11113', '11111')\n");
            sql.append("AND C.COMP_CADASTRO = ").append(this.month).append(" AND C.ID_ORGAO = ").append(Util.quotarStr(AccountingDialogs.orgao.descricao)).append("\n");
            sql.append("ORDER BY 2,1");
        }

        v = acesso.getVector(sql.toString());
        appendLog(">> Contas bancarias exportadas - " + v.size());

        try {
            file = new File(this.outputDir + "/" + this.filePrefix + Util.formatar("00", this.month) + this.year + "CadastroContas.txt");
            writer = new PrintWriter(file);
            for (int cont = 0; cont < v.size(); cont++) {
                i = (Object[]) v.get(cont);

                if (Util.extrairStr(i[1]).length() == 0) {
                    appendLog("   * Erro >> É necessario informar o codigo FEBRABAN - Conta " + Util.extrairStr(i[0]));
                }

                if (Util.extrairStr(i[2]).length() == 0) {
                    appendLog("   * Erro >> É necessario informar a agencia - Conta " + Util.extrairStr(i[0]));
                }

                if (Util.extrairStr(i[4]).length() == 0) {
                    appendLog("   * Erro >> É necessario informar o relacionamento com o plano de contas - Conta " + Util.extrairStr(i[0]));
                }

                // Runs one extra query per bank account to flag plan records shared by more than
                // one account.
                if (countAccountsByPlan(Util.extrairStr(i[6])) > 1) {
                    appendLog("   * Erro >> Código do plano de contas informado para mais de uma conta bancária - Conta " + Util.extrairStr(i[0]));
                }

                writer.print("000000");
                // Trims the number, pads it to 12, removes the mask characters ".-/", trims again
                // and zero-fills to 12. For example, "1234-5" becomes "12345" and then
                // "000000012345".
                writer.print(Util.Texto.strZero(Util.desmascarar(".-/", Util.Texto.alinharEsquerda(Util.extrairStr(i[0]).trim(), 12)).trim(), 12)); //CO_CONTA_BANCARIA
                String tipo = Util.extrairStr(i[5]);
                // An empty ATIVO or "N" gives "0". Any other value gives "1".
                if (tipo.length() != 0 && !tipo.equals("N")) {
                    tipo = "1"; //conta ativa
                } else {
                    tipo = "0";
                }
                writer.print(tipo);
                writer.print(Util.Texto.strZero(Util.extrairStr(i[1]), 3));  //CO_FEBRABAN
                writer.print(Util.Texto.strZero(Util.extrairStr(i[2]), 6)); //CO_AGENCIA_BANCARIA
                writer.print(Util.Texto.alinharEsquerda(Util.extrairStr(i[3]), 60));  //NOME
                // Integer.parseInt requires a numeric plan code no larger than 2147483647, which
                // is 10 digits. An empty, non-numeric or longer code throws and aborts the file.
                // Leading zeros are dropped before the 15-digit zero fill.
                writer.print(Util.Texto.strZero(Integer.parseInt(Util.extrairStr(i[4])), 15)); //ID_PLANO
                writer.println("000000");
            }
            writer.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
