/*
 * Writes a "|"-separated text export of fiscalYear for the ID_ORGAO held in
 * contabil.AccountingDialogs.ConfigData. Each public write method reads rows through
 * componente.Acesso and adds the lines of one record type to the file that getOutputFile names.
 * writeHeader0000 starts that file afresh, and every other writer reopens it in append mode, so
 * lines land in call order. The caller must therefore call the writers in record order: 0000,
 * 0001, 0050, 0100, 0990, L001, L050 through L750, L800, L990, 9001, 9900, 9990 and 9999. The L
 * writers add their rows to recordCount and store a count per type; writeRegistro9900 turns those
 * counts into summary lines and raises lineCount, and the closing writers print totals built from
 * both counters. Progress goes to the JTextArea, and each SQL text is echoed to standard error.
 */
package export.manad;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Carries the state of one export pass. recordCount and lineCount are only ever raised, never
 * reset, and startYear is set by writeHeader0000, so each file needs a fresh instance. Calling the
 * same writer twice on one instance appends its lines twice and adds its rows to recordCount
 * twice, while its per-type count keeps only the second call's rows.
 */
public class SpedExporter {

    /**
     * Receives progress lines through appendLog. The constructor empties it, so text from an
     * earlier export is gone before any writer logs.
     */
    private JTextArea textArea;
    /**
     * Source of every query. The constructor and the writers read rows with getVector, and the sum
     * methods use getMatrizPura. Each row is cast to Object[] and indexed in SELECT column order.
     */
    private componente.Acesso access;
    /**
     * Directory part of the output path. getOutputFile joins it to the file name with a literal
     * '/', so a trailing separator here yields a doubled one in the path.
     */
    private String outputDir;
    private com.thoughtworks.xstream.XStream xstream;
    /**
     * Spliced into every SQL text exactly as passed. The file name and the printed year fields
     * first remove every single quote from it.
     */
    private String fiscalYear;

    // Record counts
    private int recordCount = 0;
    /**
     * Row counts per L record type. Each writer assigns its own count, rather than adding to it,
     * from the number of rows it fetched. writeRegistro9900 writes a summary line only for counts
     * above zero, so a writer that found no rows, or was never called, leaves no 9900 line for its
     * type.
     */
    private int l050Count = 0;
    private int l100Count = 0;
    private int l150Count = 0;
    private int l200Count = 0;
    private int l250Count = 0;
    private int l300Count = 0;
    private int l350Count = 0;
    private int l400Count = 0;
    private int l450Count = 0;
    private int l500Count = 0;
    private int l550Count = 0;
    private int l600Count = 0;
    private int l650Count = 0;
    private int l700Count = 0;
    private int l750Count = 0;
    /**
     * Starts at 9 and is raised only by writeRegistro9900 and writeEncerramento0990. The 9990 line
     * prints it and the 9999 total adds it to recordCount, so this starting value flows straight
     * into both totals.
     */
    private int lineCount = 9;
    private int bloco0Count = 0;

    /**
     * Goes into the file name between "manad_" and the year. Every writer reopens the path built
     * from it, so a change to this field after writeHeader0000 would send later lines to a
     * different file.
     */
    private String cnpj;
    /**
     * Null until writeHeader0000 runs. It is printed after "0101" in the header and spliced
     * without quote removal into the supplier query.
     */
    private String startYear;

    /**
     * Resolves the file-name part before any output. It queries the configured organization's CNPJ
     * through the access argument, because the field is not yet assigned, then stores the
     * collaborators and empties the log area. No file is opened here; the first file access comes
     * from writeHeader0000.
     */
    public SpedExporter(JTextArea textArea, componente.Acesso access, String outputDir, String fiscalYear) {
        // Reads the CNPJ of the configured ID_ORGAO, with ".", "/" and "-" removed for the file name.
        // get(0) fails when no row matches, so the constructor throws before anything is written.
        String sqlCnpj = "SELECT O.CNPJ FROM CONTABIL_ORGAO O WHERE O.ID_ORGAO = "
                + componente.Util.quotarStr(contabil.AccountingDialogs.ConfigData.idOrgao);
        // Each query text in this class is written to standard error just before it runs, as here.
        System.err.println(sqlCnpj);
        String rawCnpj = componente.Util.extrairStr(
                ((Object[]) access.getVector(sqlCnpj).get(0))[0]);
        // Example: a stored value AA.BBB.CCC/DDDD-EE becomes AABBBCCCDDDDEE. Any other character,
        // such as a space, stays in the file name.
        this.cnpj = rawCnpj.replace(".", "").replace("/", "").replace("-", "");

        this.textArea = textArea;
        this.access = access;
        this.outputDir = outputDir;
        this.xstream = new com.thoughtworks.xstream.XStream();
        this.fiscalYear = fiscalYear;
        // Runs after the assignments because clearOutput reads this.textArea. Called before them,
        // it would find the field still null.
        clearOutput();
    }

    /**
     * Adds one line to the log by inserting at the document's current end, so messages keep their
     * call order. The offset is the length read just before the insert. If the insert still
     * throws, the empty catch drops the message and the export goes on.
     */
    private void appendLog(String message) {
        Document doc = textArea.getDocument();
        try {
            doc.insertString(doc.getLength(), message + "\n", null);
        } catch (BadLocationException e) {
        }
    }

    /**
     * Replaces the whole log text with the empty string. The constructor is its only caller.
     */
    private void clearOutput() {
        textArea.setText("");
    }

    /**
     * Type 1 is checked with Util.cpfValido and type 2 with Util.cgcValido, each applied to the
     * Util.desmascarar result for the characters ".-/\". Any other type returns true without a
     * check.
     */
    private boolean validateDocument(String document, int type) {
        if (type == 1) {
            return componente.Util.cpfValido(componente.Util.desmascarar(".-/\\", document));
        } else if (type == 2) {
            return componente.Util.cgcValido(componente.Util.desmascarar(".-/\\", document));
        }
        return true;
    }

    /**
     * Returns the sum of the positive credits recorded against one expense ficha of type O or S,
     * limited to the configured ID_ORGAO and fiscalYear. writeBalanceteDespesa calls it once per
     * L250 row with that row's FH.ID_FICHA text, which is spliced into the SQL without quotarStr.
     */
    public double sumCreditosOrdinarios(String fichaId) {
        String sql = "SELECT SUM(C.VALOR) "
                + " FROM CONTABIL_CREDITO C "
                + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA "
                + "AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO "
                + "WHERE C.VALOR > 0 and FH.TIPO_FICHA IN ('O', 'S') "
                + "AND C.ID_ORGAO = " + componente.Util.quotarStr(contabil.AccountingDialogs.ConfigData.idOrgao)
                + " AND C.ID_EXERCICIO = " + fiscalYear
                + " AND C.ID_FICHA = " + fichaId;
        // An aggregate query with no GROUP BY yields exactly one row even when nothing matches, so
        // get(0) always has a row. SQL makes the SUM NULL when no credit matches, and
        // extrairDouble decides what number that becomes.
        Object[] result = (Object[]) access.getMatrizPura(sql).get(0);
        return componente.Util.extrairDouble(result[0]);
    }

    /**
     * Same sum as sumCreditosOrdinarios, for fichas of type E. The organization, year and ficha
     * filters sit on the FH columns, and the join condition ties them to the same values in C, so
     * the rows selected are the same as when filtering on C.
     */
    public double sumCreditosEspeciais(String fichaId) {
        String sql = "SELECT SUM(C.VALOR) "
                + " FROM CONTABIL_CREDITO C "
                + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA "
                + "AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO "
                + "WHERE C.VALOR > 0 and FH.TIPO_FICHA IN ('E') "
                + "AND FH.ID_ORGAO = " + componente.Util.quotarStr(contabil.AccountingDialogs.ConfigData.idOrgao)
                + " AND FH.ID_EXERCICIO = " + fiscalYear
                + " AND FH.ID_FICHA = " + fichaId;
        Object[] result = (Object[]) access.getMatrizPura(sql).get(0);
        return componente.Util.extrairDouble(result[0]);
    }

    /**
     * Same pattern for fichas of type X, with the filters on the FH columns as in
     * sumCreditosEspeciais.
     */
    public double sumCreditosExtraordinarios(String fichaId) {
        String sql = "SELECT SUM(C.VALOR) "
                + " FROM CONTABIL_CREDITO C "
                + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA "
                + "AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO "
                + "WHERE C.VALOR > 0 and FH.TIPO_FICHA IN ('X') "
                + "AND FH.ID_ORGAO = " + componente.Util.quotarStr(contabil.AccountingDialogs.ConfigData.idOrgao)
                + " AND FH.ID_EXERCICIO = " + fiscalYear
                + " AND FH.ID_FICHA = " + fichaId;
        Object[] result = (Object[]) access.getMatrizPura(sql).get(0);
        return componente.Util.extrairDouble(result[0]);
    }

    /**
     * Sums the negative credits of one ficha, whatever its type, and multiplies by -1 in SQL so
     * the result is positive. For example, credits of -200 and -50 give a SUM of -250 and a return
     * of 250. Positive credits never enter this sum, so it shares no credit with the three sums
     * above.
     */
    public double sumEstornos(String fichaId) {
        String sql = "SELECT SUM(C.VALOR) * -1 "
                + " FROM CONTABIL_CREDITO C "
                + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA "
                + "AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO "
                + "WHERE C.VALOR < 0 "
                + " AND FH.ID_ORGAO = " + componente.Util.quotarStr(contabil.AccountingDialogs.ConfigData.idOrgao)
                + " AND FH.ID_EXERCICIO = " + fiscalYear
                + " AND FH.ID_FICHA = " + fichaId;
        Object[] result = (Object[]) access.getMatrizPura(sql).get(0);
        return componente.Util.extrairDouble(result[0]);
    }

    /**
     * Sums the liquidations of one ficha's empenhos of types EMO, EOA, SEO and SOA. It selects by
     * the liquidation's date rather than by a year column, and it has no filter on the empenho's
     * year, so liquidations dated in fiscalYear count even when their empenho belongs to an
     * earlier year.
     */
    public double sumLiquidacoes(String fichaId) {
        // The range text is built from fiscalYear as given, with the month first in the end date.
        // With fiscalYear Y, the values before quotarStr are 01/01/Y and 12/31/Y, and BETWEEN
        // includes both ends.
        String startDate = componente.Util.quotarStr("01/01/" + fiscalYear);
        String endDate = componente.Util.quotarStr("12/31/" + fiscalYear);
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L \n"
                + "INNER JOIN CONTABIL_EMPENHO EM ON L.ID_REGEMPENHO = EM.ID_REGEMPENHO \n"
                + "WHERE L.DATA between " + startDate + " and " + endDate + "\n"
                + "AND EM.ID_ORGAO = " + componente.Util.quotarStr(contabil.AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "AND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + "\nAND EM.ID_FICHA = " + fichaId;
        Object[] result = (Object[]) access.getMatrizPura(sql).get(0);
        return componente.Util.extrairDouble(result[0]);
    }

    /**
     * Sums the payments of one ficha's empenhos of the same four types. It selects by the
     * payment's ID_EXERCICIO rather than by a date range as sumLiquidacoes does.
     */
    public double sumPagamentos(String fichaId) {
        String sql = "SELECT SUM(P.VALOR)\n"
                + "FROM CONTABIL_PAGAMENTO P \n"
                + "INNER JOIN CONTABIL_EMPENHO EM ON P.ID_REGEMPENHO = EM.ID_REGEMPENHO \n"
                + "WHERE P.ID_EXERCICIO = " + fiscalYear + "\n"
                + "AND EM.ID_ORGAO = " + componente.Util.quotarStr(contabil.AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "AND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
                + "\nAND EM.ID_FICHA = " + fichaId;
        Object[] result = (Object[]) access.getMatrizPura(sql).get(0);
        return componente.Util.extrairDouble(result[0]);
    }

    /**
     * Sums the empenho values of one ficha in fiscalYear for types EMO and EOA only, so the SEO
     * and SOA types that sumLiquidacoes and sumPagamentos include are left out. The IN list holds
     * only the configured ID_ORGAO.
     */
    public double sumEmpenhos(String fichaId) {
        String sql = "SELECT SUM(EM.VALOR)\n"
                + "FROM CONTABIL_EMPENHO EM \n"
                + "WHERE EM.ID_EXERCICIO = " + fiscalYear + "\n"
                + "AND EM.ID_ORGAO IN (" + componente.Util.quotarStr(contabil.AccountingDialogs.ConfigData.idOrgao) + ")\n"
                + "AND EM.TIPO_DESPESA IN ('EMO', 'EOA') "
                + "\nAND EM.ID_FICHA = " + fichaId;
        Object[] result = (Object[]) access.getMatrizPura(sql).get(0);
        return componente.Util.extrairDouble(result[0]);
    }

    /**
     * Creates the output file, writes one 0000 line per organization row that matches the
     * configured ID_ORGAO, and sets startYear. It is the only writer that opens the file without
     * append mode, so it must be called first: called later, it would wipe every line written
     * before it.
     */
    public void writeHeader0000(String version, String type) {
        String sqlOrganization = "SELECT O.NOME, O.CNPJ, O.UF FROM CONTABIL_ORGAO O WHERE O.ID_ORGAO = "
                + componente.Util.quotarStr(contabil.AccountingDialogs.ConfigData.idOrgao);
        System.err.println(sqlOrganization);
        Vector organizations = access.getVector(sqlOrganization);
        // The log shows the number of organization rows. A 0 here means no 0000 line follows,
        // though the file is still created, empty.
        appendLog(">> Abertura Arquivo Digital - " + organizations.size());

        String sqlStartYear = "select min(extract(year from E.DATA)) \n"
                + "from CONTABIL_LIQUIDACAO L \n"
                + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "where extract(year from L.DATA) = " + fiscalYear + "\n"
                + "and E.ID_ORGAO = " + componente.Util.quotarStr(contabil.AccountingDialogs.ConfigData.idOrgao);
        System.err.println(sqlStartYear);
        Vector startYearResult = access.getVector(sqlStartYear);
        // startYear is the earliest year of an empenho liquidated within the fiscal year.
        // fiscalYear is kept when the query returns no row or no year. writeFornecedores reads
        // startYear, so this method must run before it.
        startYear = fiscalYear;
        // Both tests are needed: size guards the get(0), and the length test skips a row whose
        // year column comes back empty.
        if (startYearResult.size() > 0
                && componente.Util.extrairStr(((Object[]) startYearResult.get(0))[0]).length() > 0) {
            startYear = componente.Util.extrairStr(((Object[]) startYearResult.get(0))[0]);
        }

        try {
            // A PrintWriter on a File creates the file or truncates an existing one, which is what
            // starts each export afresh. The name comes from the cnpj field the constructor
            // already set.
            PrintWriter writer = new PrintWriter(getOutputFile());
            String cnpj = null;
            for (int i = 0; i < organizations.size(); i++) {
                Object[] org = (Object[]) organizations.get(i);
                // A row with an empty CNPJ is only logged. Its 0000 line is still written, with
                // that field empty.
                if (componente.Util.extrairStr(org[1]).length() == 0) {
                    appendLog("   * Erro >> Linha 0000 "
                            + componente.Util.extrairStr(org[0]));
                }
                // Seventeen fields counting the 0000 code: name, CNPJ, three empty fields, UF, one
                // empty field, version, two empty fields, 0, period start, period end, 003, type
                // and 2. The CNPJ is printed as stored, with separators kept.
                writer.print("0000");
                writer.print("|");
                writer.print(componente.Util.extrairStr(org[0]));
                writer.print("|");
                writer.print(componente.Util.extrairStr(org[1]));
                writer.print("|");
                writer.print("");
                writer.print("|");
                writer.print("");
                writer.print("|");
                writer.print("");
                writer.print("|");
                writer.print(componente.Util.extrairStr(org[2]));
                writer.print("|");
                writer.print("");
                writer.print("|");
                writer.print(version);
                writer.print("|");
                writer.print("");
                writer.print("|");
                writer.print("");
                writer.print("|");
                writer.print("0");
                writer.print("|");
                // The period runs from "0101" plus startYear to "3112" plus fiscalYear, each year
                // with single quotes removed. With startYear Y1 and fiscalYear Y2, the fields read
                // 0101Y1 and 3112Y2.
                writer.print("0101" + startYear.replace("'", ""));
                writer.print("|");
                writer.print("3112" + fiscalYear.replace("'", ""));
                writer.print("|");
                writer.print("003");
                writer.print("|");
                writer.print(type);
                writer.print("|");
                writer.println("2");
            }
            writer.close();
        } catch (Exception e) {
            // Any failure while writing is rethrown unchecked with the original exception as its
            // cause, so it reaches the caller, who can stop the sequence. Every writer below does
            // the same.
            throw new RuntimeException(e);
        }
    }

    public void writeBloco0Abertura() {
        try {
            FileOutputStream fos = new FileOutputStream(getOutputFile(), true);
            PrintWriter writer = new PrintWriter(fos);
            appendLog(">> Abertura Bloco 0 - 1");
            writer.print("0001");
            writer.print("|");
            writer.print("0");
            writer.println("");
            writer.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Adds one 0050 line per organization row that matches the configured ID_ORGAO, combining that
     * row's CNPJ with the contact data passed in. replace is called on cpf, phone and fax, so a
     * null in any of them throws inside the try and surfaces as a RuntimeException. The other
     * arguments are concatenated, so a null there prints as the text null.
     */
    public void writeContabilista0050(String name, String cpf, String crc, String phone,
            String fax, String email, String city, String state, String cep,
            String street, String number, String complement, String neighborhood,
            String areaCode, String contactEmail) {
        String sqlOrganization = "SELECT O.NOME, O.CNPJ, O.UF FROM CONTABIL_ORGAO O WHERE O.ID_ORGAO = "
                + componente.Util.quotarStr(contabil.AccountingDialogs.ConfigData.idOrgao);
        System.err.println(sqlOrganization);
        Vector organizations = access.getVector(sqlOrganization);
        appendLog(">> Dados do Contabilista - " + organizations.size());
        try {
            FileOutputStream fos = new FileOutputStream(getOutputFile(), true);
            PrintWriter writer = new PrintWriter(fos);
            String orgCnpj = null;
            for (int i = 0; i < organizations.size(); i++) {
                Object[] org = (Object[]) organizations.get(i);
                // An empty CNPJ is only logged, naming the organization from column 0. The line is
                // still written.
                if (componente.Util.extrairStr(org[1]).length() == 0) {
                    appendLog("   * Erro >> O codigo do sub-funcao deve ter 3 digitos - Ficha "
                            + componente.Util.extrairStr(org[0]));
                }
                writer.print("0050");
                writer.print("|" + name);
                // The second field is the organization's CNPJ with '.', '/' and '-' removed, the
                // same form the constructor stored.
                writer.print("|" + componente.Util.extrairStr(org[1]).replace(".", "").replace("/", "").replace("-", ""));
                // Reassigns the cnpj field that getOutputFile puts in the file name, with the same
                // value the constructor gave it.
                cnpj = componente.Util.extrairStr(org[1]).replace(".", "").replace("/", "").replace("-", "");
                // The accountant's cpf loses the same three characters, while phone and fax below
                // lose only '/'.
                writer.print("|" + cpf.replace(".", "").replace("/", "").replace("-", ""));
                writer.print("|" + crc);
                writer.print("|" + phone.replace("/", ""));
                writer.print("|" + fax.replace("/", ""));
                writer.print("|" + email);
                writer.print("|" + city);
                writer.print("|" + state);
                writer.print("|" + cep);
                writer.print("|" + street);
                writer.print("|" + number);
                writer.print("|" + complement);
                // An empty field with no argument behind it sits between the complement and the
                // neighborhood.
                writer.print("|");
                writer.print("|" + neighborhood);
                writer.print("|" + areaCode);
                writer.println("|" + contactEmail);
            }
            writer.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Adds a single 0100 line built from the first organization row, however many rows the query
     * returns. With no row, get(0) throws inside the try and the call fails with a
     * RuntimeException before any 0100 text is printed.
     */
    public void writeTecnico0100(String name, String cpf, String periodStart, String periodEnd,
            String phone, String fax, String email, String crc) {
        String sqlOrganization = "SELECT O.NOME, O.CNPJ, O.UF FROM CONTABIL_ORGAO O WHERE O.ID_ORGAO = "
                + componente.Util.quotarStr(contabil.AccountingDialogs.ConfigData.idOrgao);
        System.err.println(sqlOrganization);
        Vector organizations = access.getVector(sqlOrganization);
        appendLog(">> Dados do Técnico - " + organizations.size());
        try {
            FileOutputStream fos = new FileOutputStream(getOutputFile(), true);
            PrintWriter writer = new PrintWriter(fos);
            for (int i = 0; i < 1; i++) {
                Object[] org = (Object[]) organizations.get(i);
                writer.print("0100");
                writer.print("|" + name);
                writer.print("|" + cpf);
                // The period bounds lose every '/', so a value a/b/c prints as abc.
                writer.print("|" + periodStart.replace("/", ""));
                writer.print("|" + periodEnd.replace("/", ""));
                // Here the organization's CNPJ loses only '.' and '/'; a '-' stays, unlike in the
                // 0050 line.
                writer.print("|" + componente.Util.extrairStr(org[1]).replace(".", "").replace("/", ""));
                writer.print("|" + phone);
                writer.print("|" + fax);
                writer.print("|" + email);
                writer.println("|" + crc);
            }
            writer.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        bloco0Count++;
    }

    /**
     * Writes the 0990 line that follows 0100, with the fixed value 5, and changes no counter. The
     * 9900 section lists 0990 with count 1 in any case.
     */
    public void writeRegistro9990() {
        try {
            FileOutputStream fos = new FileOutputStream(getOutputFile(), true);
            PrintWriter writer = new PrintWriter(fos);
            appendLog(">> Encerramento 0 - 1");
            writer.print("0990");
            writer.print("|");
            writer.print("5");
            writer.println("");
            writer.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes L001|0, the line that opens the L records, and counts it as one record toward the
     * L990 and 9999 totals.
     */
    public void writeAbertura() {
        try {
            FileOutputStream fos = new FileOutputStream(getOutputFile(), true);
            PrintWriter writer = new PrintWriter(fos);
            appendLog(">> Abertura - 1");
            writer.print("L001");
            writer.print("|");
            writer.print("0");
            writer.println("");
            writer.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // The count is raised after the try, so a failed write leaves recordCount unchanged. The
        // data writers below follow the same order.
        recordCount++;
    }

    /**
     * Writes one L050 line per empenho of type EMO or EOA in fiscalYear for the configured
     * ID_ORGAO, ordered by empenho number. Every join except the one to CONTABIL_OBRA is inner. An
     * empenho that lacks a supplier, ficha, parent element, sub-element or parent function row is
     * therefore dropped from both the file and l050Count.
     */
    public void writeEmpenhos() {
        String sql = "select FH.ID_FICHA, FH.ID_UNIDADE, FU.ID_FUNCAO, SU.ID_FUNCAO, FH.ID_PROGRAMA, "
                + "FH.ID_PROJETO, EL.ID_DESPESA,\n"
                + "E.ID_MODALIDADE, E.ID_LICITACAO, E.ID_EMPENHO, E.TIPO_DESPESA, E.DATA, E.VALOR, E.HISTORICO, "
                + "FH.ID_RECURSO, E.ID_FORNECEDOR\n"
                + "from CONTABIL_EMPENHO E\n"
                + "join FORNECEDOR F on F.ID_FORNECEDOR = E.ID_FORNECEDOR and F.ID_ORGAO = E.ID_ORGAO\n"
                + "join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_EXERCICIO = E.ID_EXERCICIO "
                + "and FH.ID_ORGAO = E.ID_ORGAO\n"
                + "join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "join CONTABIL_DESPESA EL on EL.ID_REGDESPESA = D.ID_PARENTE\n"
                + "join CONTABIL_DESPESA SE on SE.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "join CONTABIL_FUNCAO SU on SU.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "join CONTABIL_FUNCAO FU on FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
                + "left join CONTABIL_OBRA O on O.ID_OBRA = E.ID_OBRA and O.ID_ORGAO = E.ID_ORGAO "
                + "and O.ID_EXERCICIO = E.ID_EXERCICIO \n"
                + "where E.TIPO_DESPESA in ('EMO', 'EOA') and E.ID_EXERCICIO = " + fiscalYear + "\n"
                + "and E.ID_ORGAO = " + componente.Util.quotarStr(contabil.AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "order by E.ID_EMPENHO";
        System.err.println(sql);
        Vector records = access.getVector(sql);
        appendLog(">> Empenhos - " + records.size());
        try {
            FileOutputStream fos = new FileOutputStream(getOutputFile(), true);
            PrintWriter writer = new PrintWriter(fos);
            String historico = null;
            for (int i = 0; i < records.size(); i++) {
                Object[] row = (Object[]) records.get(i);
                // Column 1 is FH.ID_UNIDADE. An empty value is logged with the ficha number from
                // column 0, and the line is still written.
                if (componente.Util.extrairStr(row[1]).length() == 0) {
                    appendLog("   * Erro >> O codigo do sub-funcao deve ter 3 digitos - Ficha "
                            + componente.Util.extrairStr(row[0]));
                }
                writer.print("L050");
                writer.print("|");
                // The configured ID_ORGAO is printed as stored, without the quotarStr wrapping it
                // gets inside the SQL.
                writer.print(contabil.AccountingDialogs.ConfigData.idOrgao);
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[1]));
                writer.print("|");
                // Function first, then sub-function: column 2 is the parent function's ID_FUNCAO
                // and column 3 the ficha's own.
                writer.print(componente.Util.extrairStr(row[2]));
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[3]));
                writer.print("|");
                // Column 4, FH.ID_PROGRAMA, fills two consecutive fields, followed by the project
                // and the element code.
                writer.print(componente.Util.extrairStr(row[4]));
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[4]));
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[5]));
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[6]));
                writer.print("|");
                // Only the first two characters of ID_RECURSO are printed. A value shorter than
                // two characters makes substring throw, which the catch turns into a
                // RuntimeException that ends the whole method.
                writer.print(componente.Util.extrairStr(row[14]).substring(0, 2));
                writer.print("|");
                // An empty field comes next, then the empenho number from column 9.
                writer.print("");
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[9]));
                writer.print("|");
                // The date passes through extrairDate and parseSqlToBrDate, and every '/' in the
                // result is removed.
                writer.print(componente.Util.parseSqlToBrDate(componente.Util.extrairDate(row[11])).replaceAll("/", ""));
                writer.print("|");
                // Prints the magnitude: a value of -1500.5 is flipped to 1500.5 before formatting.
                // Both '.' and '-' are then stripped from the formatted text, so no minus sign
                // reaches this field.
                writer.print(componente.Util.parseSqlToBrFloat(
                        componente.Util.extrairDouble(row[12]) > 0
                        ? componente.Util.extrairDouble(row[12]) : componente.Util.extrairDouble(row[12]) * -1
                ).replace(".", "").replaceAll("-", ""));
                writer.print("|");
                String tipoDespesa = "";
                // EMO maps to D and EOA to C, the only two types the query selects. Any other
                // value leaves an empty string, which still goes through Texto.alinharEsquerda
                // with width 1.
                if (componente.Util.extrairStr(row[10]).equals("EMO")) {
                    tipoDespesa = "D";
                } else if (componente.Util.extrairStr(row[10]).equals("EOA")) {
                    tipoDespesa = "C";
                }
                writer.print(componente.Util.Texto.alinharEsquerda(tipoDespesa, 1));
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[15]));
                writer.print("|");
                // Line breaks are removed outright here, not turned into spaces as in L100, so
                // words on either side of a break run together. An empty history after trim gets
                // the fixed text below.
                historico = componente.Util.extrairStr(row[13]).replaceAll("\n", "").trim();
                if (historico.length() > 0) {
                    writer.println(historico);
                } else {
                    writer.println("EMPENHO EFETUADO NESTA DATA");
                }
            }
            writer.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // recordCount adds these rows, while l050Count is overwritten with the same number;
        // writeRegistro9900 later prints it on the 9900|L050 line.
        recordCount += records.size();
        l050Count = records.size();
    }

    /**
     * Writes one L100 line per liquidation dated within fiscalYear whose empenho is of type EMO,
     * EOA, SOA or SEO, for the configured ID_ORGAO, ordered by empenho number. Like
     * sumLiquidacoes, it selects by date, so the empenho may come from an earlier year; that is
     * the case writeHeader0000 looks for when it sets startYear.
     */
    public void writeLiquidacoes() {
        String startDate = componente.Util.quotarStr("01/01/" + fiscalYear);
        String endDate = componente.Util.quotarStr("12/31/" + fiscalYear);
        String sql = "select E.ID_EMPENHO, A.ID_LIQUIDACAO, A.DATA, A.VALOR, E.TIPO_DESPESA, "
                + "A.HISTORICO, A.ANULACAO\n"
                + "from CONTABIL_LIQUIDACAO A\n"
                + "inner join CONTABIL_EMPENHO E on A.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SOA', 'SEO') AND A.DATA between " + startDate + " and " + endDate + "\n"
                + "and E.ID_ORGAO = " + componente.Util.quotarStr(contabil.AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "order by E.ID_EMPENHO";
        System.err.println(sql);
        Vector records = access.getVector(sql);
        appendLog(">> Liquidação de Empenho - " + records.size());
        try {
            FileOutputStream fos = new FileOutputStream(getOutputFile(), true);
            PrintWriter writer = new PrintWriter(fos);
            String historico = null;
            for (int i = 0; i < records.size(); i++) {
                Object[] row = (Object[]) records.get(i);
                // Column 1 here is ID_LIQUIDACAO. An empty value is logged with the empenho number
                // from column 0, and the line is still written.
                if (componente.Util.extrairStr(row[1]).length() == 0) {
                    appendLog("   * Erro >> O codigo do sub-funcao deve ter 3 digitos - Ficha "
                            + componente.Util.extrairStr(row[0]));
                }
                writer.print("L100");
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[0]));
                // A fixed 012 field follows the empenho number, then the date and the amount.
                writer.print("|012");
                writer.print("|");
                writer.print(componente.Util.parseSqlToBrDate(componente.Util.extrairDate(row[2])).replaceAll("/", ""));
                writer.print("|");
                // The magnitude is printed, with every '.' removed from the formatted text.
                // Whether the entry is a reversal goes into the next field rather than into a
                // sign.
                writer.print(componente.Util.parseSqlToBrFloat(
                        componente.Util.extrairDouble(row[3]) > 0
                        ? componente.Util.extrairDouble(row[3]) : componente.Util.extrairDouble(row[3]) * -1
                ).replace(".", ""));
                writer.print("|");
                String tipoLiquidacao = "";
                // ANULACAO equal to N gives D. Any other value, including an empty one, gives C.
                if (componente.Util.extrairStr(row[6]).equals("N")) {
                    tipoLiquidacao = "D";
                } else {
                    tipoLiquidacao = "C";
                }
                writer.print(tipoLiquidacao);
                writer.print("|");
                // Line breaks become spaces before trimming, and an empty result falls back to the
                // fixed text.
                historico = componente.Util.extrairStr(row[5]).replaceAll("\n", " ").trim();
                if (historico.length() > 0) {
                    writer.println(historico);
                } else {
                    writer.println("LIQUIDACAO EFETUADO NESTA DATA");
                }
            }
            writer.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        recordCount += records.size();
        l100Count = records.size();
    }

    /**
     * Writes one L150 line per payment of fiscalYear, selected by the payment's ID_EXERCICIO, on
     * empenhos of the four types for the configured ID_ORGAO. All joins are inner, so a payment
     * whose ID_CONTA has no CONTABIL_CONTA row for its organization, or no plan row, is left out
     * of both the file and l150Count.
     */
    public void writePagamentos() {
        String sql = "select FR.ID_UNIDADE, E.ID_EMPENHO, A.ID_PAGTO, A.DATA, A.VALOR, "
                + "E.TIPO_DESPESA, A.HISTORICO, D.ID_DESPESA AS DEBITO,\n"
                + "P.ID_PLANO AS CREDITO, A.ANULACAO\n"
                + "FROM CONTABIL_PAGAMENTO A\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON A.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FR ON FR.ID_FICHA = E.ID_FICHA "
                + "AND FR.ID_ORGAO = E.ID_ORGAO AND FR.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = A.ID_CONTA AND C.ID_ORGAO = A.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = C.ID_REGPLANO\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SOA', 'SEO') and A.ID_EXERCICIO = " + fiscalYear + "\n"
                + "AND E.ID_ORGAO = " + componente.Util.quotarStr(contabil.AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "ORDER BY E.ID_EMPENHO";
        System.err.println(sql);
        Vector records = access.getVector(sql);
        appendLog(">> Pagamento Empenhos - " + records.size());
        try {
            FileOutputStream fos = new FileOutputStream(getOutputFile(), true);
            PrintWriter writer = new PrintWriter(fos);
            String historico = null;
            for (int i = 0; i < records.size(); i++) {
                Object[] row = (Object[]) records.get(i);
                // Column 1 is the empenho number. An empty value is logged with the unit from
                // column 0, and the line is still written.
                if (componente.Util.extrairStr(row[1]).length() == 0) {
                    appendLog("   * Erro >> O codigo do sub-funcao deve ter 3 digitos - Ficha "
                            + componente.Util.extrairStr(row[0]));
                }
                writer.print("L150");
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[1]));
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[2]));
                writer.print("|");
                writer.print(componente.Util.parseSqlToBrDate(componente.Util.extrairDate(row[3])).replaceAll("/", ""));
                writer.print("|");
                writer.print(componente.Util.parseSqlToBrFloat(
                        componente.Util.extrairDouble(row[4]) > 0
                        ? componente.Util.extrairDouble(row[4]) : componente.Util.extrairDouble(row[4]) * -1
                ).replace(".", ""));
                writer.print("|");
                String tipoPagamento = "";
                // Same rule as L100: ANULACAO N gives D, anything else gives C.
                if (componente.Util.extrairStr(row[9]).equals("N")) {
                    tipoPagamento = "D";
                } else {
                    tipoPagamento = "C";
                }
                writer.print(componente.Util.Texto.alinharEsquerda(tipoPagamento, 1));
                writer.print("|");
                // After this empty field come the debit code (the sub-element's ID_DESPESA), the
                // unit, the credit code (the plan's ID_PLANO) and the unit again.
                writer.print("");
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[7]));
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[0]));
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[8]));
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[0]));
                writer.println("");
            }
            writer.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        recordCount += records.size();
        l150Count = records.size();
    }

    /**
     * Writes one L200 line per group of revenue launches of type REO or ROA in fiscalYear for the
     * configured ID_ORGAO, grouped by revenue code, name, level and top ancestor. Each revenue is
     * linked through three parent levels, so the inner joins drop any revenue with fewer than
     * three ancestors.
     */
    public void writeBalanceteReceita() {
        String sql = "select FR.ID_EXERCICIO, R.ID_RECEITA, FR.ID_ORGAO, SUM(FR.VL_ORCADA), SUM(CL.VALOR), '', \n"
                + "R.NOME, S.NIVEL, 'S' AS TIPO, RU.ID_RECEITA\n"
                + "FROM CONTABIL_LANCTO_RECEITA CL\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FR ON FR.ID_FICHA = CL.ID_FICHA "
                + "AND FR.ID_ORGAO = CL.ID_ORGAO AND FR.ID_EXERCICIO = CL.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA RU ON RU.ID_REGRECEITA = A.ID_PARENTE\n"
                + "WHERE FR.ID_ORGAO =" + componente.Util.quotarStr(contabil.AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "AND FR.ID_EXERCICIO =" + fiscalYear + "\n"
                + "AND CL.TIPO IN ('REO', 'ROA')"
                + "\nGROUP BY FR.ID_EXERCICIO, R.ID_RECEITA, FR.ID_ORGAO, '', R.NOME, "
                + "S.NIVEL, RU.ID_RECEITA\n"
                + "ORDER BY R.ID_RECEITA";
        System.err.println(sql);
        Vector records = access.getVector(sql);
        appendLog(">> Balancete da Receita - " + records.size());
        try {
            FileOutputStream fos = new FileOutputStream(getOutputFile(), true);
            PrintWriter writer = new PrintWriter(fos);
            String historico = null;
            for (int i = 0; i < records.size(); i++) {
                Object[] row = (Object[]) records.get(i);
                if (componente.Util.extrairStr(row[1]).length() == 0) {
                    appendLog("   * Erro >> O codigo do sub-funcao deve ter 3 digitos - Ficha "
                            + componente.Util.extrairStr(row[0]));
                }
                writer.print("L200");
                writer.print("|");
                // The year field comes from fiscalYear with quotes removed, not from column 0.
                writer.print(fiscalYear.replace("'", ""));
                writer.print("|");
                double valDebito = 0;
                double valCredito = 0;
                String codigo = "";
                // Debit comes from column 3, SUM(FR.VL_ORCADA), and credit from column 4,
                // SUM(CL.VALOR). Each is printed as a magnitude, so a sum of -800 prints as 800.
                if (componente.Util.extrairDouble(row[3]) < 0) {
                    valDebito = componente.Util.extrairDouble(row[3]) * -1;
                    codigo = componente.Util.extrairStr(row[9]);
                } else {
                    valDebito = componente.Util.extrairDouble(row[3]);
                    codigo = componente.Util.extrairStr(row[1]);
                }
                if (componente.Util.extrairDouble(row[4]) < 0) {
                    valCredito = componente.Util.extrairDouble(row[4]) * -1;
                    codigo = componente.Util.extrairStr(row[1]);
                } else {
                    valCredito = componente.Util.extrairDouble(row[4]);
                    codigo = componente.Util.extrairStr(row[1]);
                }
                writer.print(codigo);
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[2]));
                writer.print("|");
                writer.print(componente.Util.parseSqlToBrFloat(valDebito).replace(".", ""));
                writer.print("|");
                writer.print(componente.Util.parseSqlToBrFloat(valCredito).replace(".", ""));
                writer.print("|");
                // Column 5 is the literal '' from the SELECT, so this field is always empty. The
                // revenue name, the constant S and the parent's NIVEL follow, in that order.
                writer.print(componente.Util.extrairStr(row[5]));
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[6]));
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[8]));
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[7]));
                writer.println("");
            }
            writer.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        recordCount += records.size();
        l200Count = records.size();
    }

    /**
     * Writes one L250 line per expense ficha of fiscalYear for the configured ID_ORGAO, grouped so
     * that each ficha's initial allocation is summed, and ordered by unit and element. Each line
     * also runs the seven sum methods for its ficha, so 200 fichas cost 1400 queries on top of
     * this one.
     */
    public void writeBalanceteDespesa() {
        String sql = "SELECT FH.ID_EXERCICIO, FH.ID_FICHA, FH.ID_ORGAO, FH.ID_UNIDADE, U.NOME, "
                + "EL.ID_DESPESA, EL.NOME,\n"
                + "F.ID_FUNCAO, SF.ID_FUNCAO AS SUBFUNCAO, P.ID_PROGRAMA, PR.ID_PROJETO, \n"
                + "SUM(FH.VL_ORCADA) AS DOT_INICIAL, FH.ID_APLICACAO\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA EL ON EL.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE "
                + "AND U.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_PROGRAMA P ON P.ID_PROGRAMA = FH.ID_PROGRAMA "
                + "AND P.ID_REGFUNCAO = FH.ID_REGFUNCAO AND P.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = P.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = SF.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO "
                + "AND PR.ID_ORGAO = FH.ID_ORGAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "WHERE FH.ID_EXERCICIO =" + fiscalYear + "\n"
                + "AND FH.ID_ORGAO = " + componente.Util.quotarStr(contabil.AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "GROUP BY FH.ID_EXERCICIO, FH.ID_FICHA, FH.ID_ORGAO, FH.ID_UNIDADE, "
                + "\nU.NOME, EL.ID_DESPESA, EL.NOME, F.ID_FUNCAO, "
                + "SF.ID_FUNCAO, P.ID_PROGRAMA, \nPR.ID_PROJETO, FH.ID_APLICACAO"
                + "\nORDER BY FH.ID_UNIDADE, EL.ID_DESPESA";
        System.err.println(sql);
        Vector records = access.getVector(sql);
        appendLog(">> Balancete da Despesa - " + records.size());
        try {
            FileOutputStream fos = new FileOutputStream(getOutputFile(), true);
            PrintWriter writer = new PrintWriter(fos);
            String historico = null;
            for (int i = 0; i < records.size(); i++) {
                Object[] row = (Object[]) records.get(i);
                // Column 1 is the ficha number. An empty value is logged with the year from column
                // 0, and the line is still written.
                if (componente.Util.extrairStr(row[1]).length() == 0) {
                    appendLog("   * Erro >> O codigo do sub-funcao deve ter 3 digitos - Ficha "
                            + componente.Util.extrairStr(row[0]));
                }
                writer.print("L250");
                writer.print("|");
                writer.print(fiscalYear.replace("'", ""));
                writer.print("|");
                // Organization, unit, function and sub-function come from columns 2, 3, 7 and 8.
                writer.print(componente.Util.extrairStr(row[2]));
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[3]));
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[7]));
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[8]));
                writer.print("|");
                // The program (column 9) and the element (column 5) each fill two consecutive
                // fields, with the project between them. The application code from column 12
                // follows.
                writer.print(componente.Util.extrairStr(row[9]));
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[9]));
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[10]));
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[5]));
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[5]));
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[12]));
                writer.print("|");
                // Column 11 is handed to parseSqlToBrFloat as the text from extrairStr, not as a
                // double as in the other amounts, and its dots are then removed.
                writer.print(componente.Util.parseSqlToBrFloat(componente.Util.extrairStr(row[11])).replace(".", ""));
                writer.print("|");
                // A fixed 0,00 field. Three more appear below, at positions that no query feeds.
                writer.print("0,00");
                writer.print("|");
                // Credits of type O or S, then E, then X, then the reversals, each fetched by its
                // own query keyed on this row's ficha number.
                writer.print(componente.Util.parseSqlToBrFloat(sumCreditosOrdinarios(componente.Util.extrairStr(row[1]))).replace(".", ""));
                writer.print("|");
                writer.print(componente.Util.parseSqlToBrFloat(sumCreditosEspeciais(componente.Util.extrairStr(row[1]))).replace(".", ""));
                writer.print("|");
                writer.print(componente.Util.parseSqlToBrFloat(sumCreditosExtraordinarios(componente.Util.extrairStr(row[1]))).replace(".", ""));
                writer.print("|");
                writer.print(componente.Util.parseSqlToBrFloat(sumEstornos(componente.Util.extrairStr(row[1]))).replace(".", ""));
                writer.print("|");
                writer.print("0,00");
                writer.print("|");
                writer.print("0,00");
                writer.print("|");
                // The empenho, liquidation and payment totals for the ficha follow in that order,
                // each from a separate query with its own type and period filters.
                writer.print(componente.Util.parseSqlToBrFloat(sumEmpenhos(componente.Util.extrairStr(row[1]))).replace(".", ""));
                writer.print("|");
                writer.print(componente.Util.parseSqlToBrFloat(sumLiquidacoes(componente.Util.extrairStr(row[1]))).replace(".", ""));
                writer.print("|");
                writer.print(componente.Util.parseSqlToBrFloat(sumPagamentos(componente.Util.extrairStr(row[1]))).replace(".", ""));
                writer.print("|");
                writer.println("0,00");
            }
            writer.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        recordCount += records.size();
        l250Count = records.size();
    }

    /**
     * Writes one L300 line per group of credits under the decrees of fiscalYear for the configured
     * ID_ORGAO, grouped by law, law date, credit type and CREDITO_ADICIONAL. Credits are joined to
     * CONTABIL_FICHA_RECEITA by their ficha number, so a credit with no matching revenue ficha
     * drops out, and column 5 sums that revenue ficha's VL_ORCADA.
     */
    public void writeLeiOrcamento() {
        String sql = "SELECT L.ID_LEI, L.DATA, C.ID_TIPOCRED, C.CREDITO_ADICIONAL, SUM(C.VALOR) AS VL_ADICIONAL, "
                + "SUM(R.VL_ORCADA) AS VL_RED_DOTACAO\n"
                + "FROM CONTABIL_DECRETO D\n"
                + "INNER JOIN CONTABIL_CREDITO C ON C.ID_DECRETO = D.ID_DECRETO "
                + "AND C.ID_ORGAO = D.ID_ORGAO AND C.ID_EXERCICIO = D.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_LEI L ON L.ID_LEI = D.ID_LEI "
                + "AND L.ID_ORGAO = D.ID_ORGAO AND L.ID_EXERCICIO = D.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA R ON R.ID_FICHA = C.ID_FICHA "
                + "AND R.ID_ORGAO = C.ID_ORGAO AND R.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + "WHERE D.ID_EXERCICIO =" + fiscalYear + "\n"
                + "AND D.ID_ORGAO = " + componente.Util.quotarStr(contabil.AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "GROUP BY L.ID_LEI, L.DATA, C.ID_TIPOCRED, C.CREDITO_ADICIONAL"
                + "\nORDER BY L.ID_LEI";
        System.err.println(sql);
        Vector records = access.getVector(sql);
        appendLog(">> Lei do Orçamento - " + records.size());
        try {
            FileOutputStream fos = new FileOutputStream(getOutputFile(), true);
            PrintWriter writer = new PrintWriter(fos);
            String historico = null;
            for (int i = 0; i < records.size(); i++) {
                Object[] row = (Object[]) records.get(i);
                writer.print("L300");
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[0]));
                writer.print("|");
                writer.print(componente.Util.parseSqlToBrDate(componente.Util.extrairDate(row[1])).replaceAll("/", ""));
                writer.print("|");
                // Columns 4 and 5 are printed as magnitudes with their dots removed.
                writer.print(componente.Util.parseSqlToBrFloat(
                        componente.Util.extrairDouble(row[4]) > 0
                        ? componente.Util.extrairDouble(row[4]) : componente.Util.extrairDouble(row[4]) * -1
                ).replace(".", ""));
                writer.print("|");
                writer.print(componente.Util.parseSqlToBrFloat(
                        componente.Util.extrairDouble(row[5]) > 0
                        ? componente.Util.extrairDouble(row[5]) : componente.Util.extrairDouble(row[5]) * -1
                ).replace(".", ""));
                writer.print("|");
                String fiscalTipo = "";
                // ID_TIPOCRED values 1, 2 and 3 are copied as they are; any other value leaves the
                // field empty.
                if (componente.Util.extrairStr(row[2]).equals("1")) {
                    fiscalTipo = "1";
                } else if (componente.Util.extrairStr(row[2]).equals("2")) {
                    fiscalTipo = "2";
                } else if (componente.Util.extrairStr(row[2]).equals("3")) {
                    fiscalTipo = "3";
                }
                writer.print(fiscalTipo);
                writer.print("|");
                String creditoTipo = "";
                // CREDITO_ADICIONAL is recoded: 3 becomes 1, 2 stays 2, 4 becomes 3, and 1, 7 or
                // any other value becomes 5. A stored 4, for example, prints 3.
                if (componente.Util.extrairStr(row[3]).equals("1")) {
                    creditoTipo = "5";
                } else if (componente.Util.extrairStr(row[3]).equals("2")) {
                    creditoTipo = "2";
                } else if (componente.Util.extrairStr(row[3]).equals("3")) {
                    creditoTipo = "1";
                } else if (componente.Util.extrairStr(row[3]).equals("4")) {
                    creditoTipo = "3";
                } else if (componente.Util.extrairStr(row[3]).equals("7")) {
                    creditoTipo = "5";
                } else {
                    creditoTipo = "5";
                }
                writer.print(creditoTipo);
                writer.println("");
            }
            writer.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        recordCount += records.size();
        l300Count = records.size();
    }

    /**
     * Writes one L350 line per row of CONTABIL_ORGAO, ordered by name and each tagged with
     * fiscalYear. There is no filter on ID_ORGAO or on the year, so every organization in the
     * table is listed.
     */
    public void writeOrgaos() {
        String sql = "SELECT O.ID_ORGAO, O.NOME \n"
                + "FROM CONTABIL_ORGAO O\n"
                + "ORDER BY O.NOME";
        System.err.println(sql);
        Vector records = access.getVector(sql);
        appendLog(">> Órgão - " + records.size());
        try {
            FileOutputStream fos = new FileOutputStream(getOutputFile(), true);
            PrintWriter writer = new PrintWriter(fos);
            String historico = null;
            for (int i = 0; i < records.size(); i++) {
                Object[] row = (Object[]) records.get(i);
                writer.print("L350");
                writer.print("|");
                writer.print(fiscalYear.replace("'", ""));
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[0]));
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[1]));
                writer.println("");
            }
            writer.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        recordCount += records.size();
        l350Count = records.size();
    }

    /**
     * Writes one L400 line per unit of TIPO_UNIDADE E in fiscalYear for the configured ID_ORGAO,
     * joined to its organization for the CNPJ. A unit whose organization row is missing is left
     * out.
     */
    public void writeUnidades() {
        String sql = "select U.ID_EXERCICIO, U.ID_ORGAO, U.ID_UNIDADE, U.NOME, O.CNPJ\n"
                + "from CONTABIL_UNIDADE U\n"
                + "join CONTABIL_ORGAO O on O.ID_ORGAO = U.ID_ORGAO\n"
                + "where U.ID_EXERCICIO =" + fiscalYear + "\n"
                + "and U.ID_ORGAO = " + componente.Util.quotarStr(contabil.AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "and U.TIPO_UNIDADE = 'E'\n"
                + "order by U.ID_UNIDADE";
        System.err.println(sql);
        Vector records = access.getVector(sql);
        appendLog(">> Unidade- " + records.size());
        try {
            FileOutputStream fos = new FileOutputStream(getOutputFile(), true);
            PrintWriter writer = new PrintWriter(fos);
            String historico = null;
            for (int i = 0; i < records.size(); i++) {
                Object[] row = (Object[]) records.get(i);
                writer.print("L400");
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[0]));
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[1]));
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[2]));
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[3]));
                writer.print("|");
                String unitTipo = "";
                // The type code depends only on the organization column: 020000 gives 01, 010000
                // gives 02, and any other value gives 06.
                if (componente.Util.extrairStr(row[1]).equals("020000")) {
                    unitTipo = "01";
                } else if (componente.Util.extrairStr(row[1]).equals("010000")) {
                    unitTipo = "02";
                } else {
                    unitTipo = "06";
                }
                writer.print(unitTipo);
                writer.print("|");
                // The CNPJ is printed as stored, with no separators removed, unlike in the 0050
                // line and the file name.
                writer.print(componente.Util.extrairStr(row[4]));
                writer.println("");
            }
            writer.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        recordCount += records.size();
        l400Count = records.size();
    }

    /**
     * Writes one L450 line per distinct parent function of the sub-functions that expense fichas
     * of fiscalYear use. The query has no ID_ORGAO filter, so fichas of every organization count.
     * It also has no ORDER BY, so the line order is whatever the database returns.
     */
    public void writeFuncoes() {
        String sql = "SELECT distinct FU.ID_FUNCAO, FU.NOME\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "join CONTABIL_FUNCAO SU on SU.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "join CONTABIL_FUNCAO FU on FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
                + "where FH.ID_EXERCICIO = " + fiscalYear;
        System.err.println(sql);
        Vector records = access.getVector(sql);
        appendLog(">> Função- " + records.size());
        try {
            FileOutputStream fos = new FileOutputStream(getOutputFile(), true);
            PrintWriter writer = new PrintWriter(fos);
            String historico = null;
            for (int i = 0; i < records.size(); i++) {
                Object[] row = (Object[]) records.get(i);
                writer.print("L450");
                writer.print("|");
                writer.print(fiscalYear.replace("'", ""));
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[0]));
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[1]));
                writer.println("");
            }
            writer.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        recordCount += records.size();
        l450Count = records.size();
    }

    /**
     * Same query shape as writeFuncoes but selecting the sub-function itself, one L500 line per
     * distinct code and name. The join to the parent function keeps only sub-functions that have
     * one.
     */
    public void writeSubFuncoes() {
        String sql = "SELECT distinct SU.ID_FUNCAO, SU.NOME \n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "join CONTABIL_FUNCAO SU on SU.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "join CONTABIL_FUNCAO FU on FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
                + "where FH.ID_EXERCICIO = " + fiscalYear;
        System.err.println(sql);
        Vector records = access.getVector(sql);
        appendLog(">> Sub-Função - " + records.size());
        try {
            FileOutputStream fos = new FileOutputStream(getOutputFile(), true);
            PrintWriter writer = new PrintWriter(fos);
            String historico = null;
            for (int i = 0; i < records.size(); i++) {
                Object[] row = (Object[]) records.get(i);
                writer.print("L500");
                writer.print("|");
                writer.print(fiscalYear.replace("'", ""));
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[0]));
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[1]));
                writer.println("");
            }
            writer.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        recordCount += records.size();
        l500Count = records.size();
    }

    /**
     * Writes one L550 line per distinct program referenced by an expense ficha of the configured
     * ID_ORGAO in fiscalYear, matched on program, function and year, and ordered by program code.
     */
    public void writeProgramas() {
        String sql = "SELECT distinct P.ID_EXERCICIO, P.ID_PROGRAMA, P.NOME\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "INNER JOIN CONTABIL_PROGRAMA P ON P.ID_PROGRAMA = FH.ID_PROGRAMA AND "
                + "P.ID_REGFUNCAO = FH.ID_REGFUNCAO AND P.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "where P.ID_EXERCICIO = " + fiscalYear + " and FH.ID_ORGAO = " + componente.Util.quotarStr(contabil.AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "ORDER BY P.ID_PROGRAMA";
        System.err.println(sql);
        Vector records = access.getVector(sql);
        appendLog(">> Programas - " + records.size());
        try {
            FileOutputStream fos = new FileOutputStream(getOutputFile(), true);
            PrintWriter writer = new PrintWriter(fos);
            String historico = null;
            for (int i = 0; i < records.size(); i++) {
                Object[] row = (Object[]) records.get(i);
                writer.print("L550");
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[0]));
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[1]));
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[2]));
                writer.println("");
            }
            writer.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        recordCount += records.size();
        l550Count = records.size();
    }

    /**
     * Runs the same query as writeProgramas and writes the same three columns under code L600, so
     * l600Count equals l550Count whenever both run against the same data.
     */
    public void writeSubProgramas() {
        String sql = "SELECT distinct P.ID_EXERCICIO, P.ID_PROGRAMA, P.NOME\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "INNER JOIN CONTABIL_PROGRAMA P ON P.ID_PROGRAMA = FH.ID_PROGRAMA AND "
                + "P.ID_REGFUNCAO = FH.ID_REGFUNCAO AND P.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "where P.ID_EXERCICIO = " + fiscalYear + " and FH.ID_ORGAO = " + componente.Util.quotarStr(contabil.AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "ORDER BY P.ID_PROGRAMA";
        System.err.println(sql);
        Vector records = access.getVector(sql);
        appendLog(">> Sub Programas - " + records.size());
        try {
            FileOutputStream fos = new FileOutputStream(getOutputFile(), true);
            PrintWriter writer = new PrintWriter(fos);
            String historico = null;
            for (int i = 0; i < records.size(); i++) {
                Object[] row = (Object[]) records.get(i);
                writer.print("L600");
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[0]));
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[1]));
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[2]));
                writer.println("");
            }
            writer.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        recordCount += records.size();
        l600Count = records.size();
    }

    /**
     * Writes one L650 line per project of the configured ID_ORGAO in fiscalYear, ordered by name,
     * each ending in the fixed field 02.
     */
    public void writeProjetos() {
        String sql = "SELECT distinct P.ID_EXERCICIO, P.ID_PROJETO, P.NOME\n"
                + "FROM CONTABIL_PROJETO P\n"
                + "WHERE P.ID_EXERCICIO = " + fiscalYear + "\n"
                + "and P.ID_ORGAO = " + componente.Util.quotarStr(contabil.AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "ORDER BY P.NOME";
        System.err.println(sql);
        Vector records = access.getVector(sql);
        appendLog(">> Projeto Atividade - " + records.size());
        try {
            FileOutputStream fos = new FileOutputStream(getOutputFile(), true);
            PrintWriter writer = new PrintWriter(fos);
            String historico = null;
            for (int i = 0; i < records.size(); i++) {
                Object[] row = (Object[]) records.get(i);
                writer.print("L650");
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[0]));
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[1]));
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[2]));
                writer.println("|02");
            }
            writer.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        recordCount += records.size();
        l650Count = records.size();
    }

    /**
     * Writes one L700 line per distinct parent element of the expense codes that fichas of
     * fiscalYear use, across all organizations, sorted by element code. Each line carries the
     * fixed field A before the element's NIVEL.
     */
    public void writeRubricas() {
        String sql = "select distinct EL.ID_DESPESA, EL.NOME, EL.NIVEL\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "join CONTABIL_DESPESA EL on EL.ID_REGDESPESA = D.ID_PARENTE\n"
                + "where FH.ID_EXERCICIO = " + fiscalYear + "\n"
                + "order by 1";
        System.err.println(sql);
        Vector records = access.getVector(sql);
        appendLog(">> Rubrica da despesa - " + records.size());
        try {
            FileOutputStream fos = new FileOutputStream(getOutputFile(), true);
            PrintWriter writer = new PrintWriter(fos);
            String historico = null;
            for (int i = 0; i < records.size(); i++) {
                Object[] row = (Object[]) records.get(i);
                writer.print("L700");
                writer.print("|");
                writer.print(fiscalYear.replace("'", ""));
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[0]));
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[1]));
                writer.print("|");
                writer.print("A");
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[2]));
                writer.println("");
            }
            writer.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        recordCount += records.size();
        l700Count = records.size();
    }

    /**
     * Writes one L750 line per distinct supplier of the configured ID_ORGAO that has an empenho of
     * type EMO or EMR in any year from startYear to fiscalYear, ordered by supplier number. The
     * inner join to FORNECEDOR_TIPO drops suppliers whose ID_TIPO has no row there.
     */
    public void writeFornecedores() {
        String sql = "select distinct F.ID_FORNECEDOR, F.NOME, F.ID_TIPO, F.CPF_CNPJ, F.PIS, F.ENDERECO, "
                + "F.CIDADE, F.ESTADO, F.CEP\n"
                + "from FORNECEDOR F\n"
                + "inner join CONTABIL_EMPENHO E on E.ID_FORNECEDOR = F.ID_FORNECEDOR and E.ID_ORGAO = F.ID_ORGAO\n"
                + "inner join FORNECEDOR_TIPO FT ON FT.ID_TIPO = F.ID_TIPO\n"
                + "where F.ID_ORGAO = " + componente.Util.quotarStr(contabil.AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "and E.ID_EXERCICIO between " + startYear + " and " + fiscalYear.replace("'", "") + "\n"
                + "and E.TIPO_DESPESA in ('EMO', 'EMR')\n"
                + "order by F.ID_FORNECEDOR";
        System.err.println(sql);
        Vector records = access.getVector(sql);
        appendLog(">> Fornecedor - " + records.size());
        try {
            FileOutputStream fos = new FileOutputStream(getOutputFile(), true);
            PrintWriter writer = new PrintWriter(fos);
            String historico = null;
            for (int i = 0; i < records.size(); i++) {
                Object[] row = (Object[]) records.get(i);
                writer.print("L750");
                writer.print("|");
                writer.print(fiscalYear.replace("'", ""));
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[0]));
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[1]));
                writer.print("|");
                String fornecedorTipo = "";
                // ID_TIPO 2 maps to type 1, while 1 and every other value map to type 2.
                if (componente.Util.extrairStr(row[2]).equals("1")) {
                    fornecedorTipo = "2";
                } else if (componente.Util.extrairStr(row[2]).equals("2")) {
                    fornecedorTipo = "1";
                } else {
                    fornecedorTipo = "2";
                }
                writer.print(fornecedorTipo);
                writer.print("|");
                String cpf = "";
                String cnpj = "";
                // The document goes in one of two slots. For type 1 the first slot is empty and
                // the document fills the second; for type 2 the document fills the first and the
                // second is empty. A third empty slot follows either way, so a type 2 line reads
                // ...|2|DOC|||address and a type 1 line ...|1||DOC||address.
                if (fornecedorTipo.equals("1")) {
                    writer.print("|");
                    writer.print(componente.Util.extrairStr(row[3]).trim().replace(".", "").replace("/", "").replace("-", ""));
                    writer.print("|");
                } else if (fornecedorTipo.equals("2")) {
                    writer.print(componente.Util.extrairStr(row[3]).trim().replace(".", "").replace("/", "").replace("-", ""));
                    writer.print("|");
                    writer.print("|");
                }
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[5]));
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[6]));
                writer.print("|");
                writer.print(componente.Util.extrairStr(row[7]));
                writer.print("|");
                // The CEP is trimmed and loses '.', '/' and '-', and the line ends with a trailing
                // '|' before the break.
                writer.print(componente.Util.extrairStr(row[8]).trim().replace(".", "").replace("/", "").replace("-", ""));
                writer.print("|");
                writer.println("");
            }
            writer.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        recordCount += records.size();
        l750Count = records.size();
    }

    /**
     * Writes the bare L800 line without any query and counts it as one record.
     */
    public void writeObras() {
        appendLog(">> Obras - 1");
        try {
            FileOutputStream fos = new FileOutputStream(getOutputFile(), true);
            PrintWriter writer = new PrintWriter(fos);
            // L800 carries no fields. It is counted in recordCount but not among the 9900
            // lines.
            writer.print("L800");
            writer.println("");
            writer.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        recordCount++;
    }

    /**
     * Writes L990 with the running record count. It must come after every L writer, since both the
     * printed count and the value left for 9999 reflect only what ran before it.
     */
    public void writeFechamento() {
        try {
            FileOutputStream fos = new FileOutputStream(getOutputFile(), true);
            PrintWriter writer = new PrintWriter(fos);
            appendLog(">> Fechamento - 1");
            writer.print("L990");
            writer.print("|");
            recordCount++;
            // Post-increment. The first increment counts this L990 line, so the printed value
            // includes it, and the second leaves recordCount one higher for the 9999 total. With
            // L001, 40 data rows and L800, recordCount is 42 on entry, 43 is written and 44 remains.
            writer.print(recordCount++);
            writer.println("");
            writer.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes 9001|0 without touching either counter; writeRegistro9900 accounts for the 9001 line
     * in lineCount instead.
     */
    public void writeBloco9() {
        try {
            FileOutputStream fos = new FileOutputStream(getOutputFile(), true);
            PrintWriter writer = new PrintWriter(fos);
            appendLog(">> Bloco 9 - 1");
            writer.print("9001");
            writer.print("|");
            writer.print("0");
            writer.println("");
            writer.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes the 9900 summary, one line per record type, and raises lineCount as it goes. The 0000
     * to L001 entries and the closing entries are written with the fixed count 1, independent of
     * what the earlier writers produced. Each L050 to L750 entry uses the count its writer stored.
     */
    public void writeRegistro9900() {
        // Taken so that the 9900 self-count can be derived from the rise during this call alone.
        int lineCountAtStart = lineCount;
        try {
            FileOutputStream fos = new FileOutputStream(getOutputFile(), true);
            PrintWriter writer = new PrintWriter(fos);
            appendLog(">> Registro 9900 - 1");
            // These six lines never raise lineCount.
            writer.println("9900|0000|1");
            writer.println("9900|0001|1");
            writer.println("9900|0050|1");
            writer.println("9900|0100|1");
            writer.println("9900|0990|1");
            writer.println("9900|L001|1");
            // Example: with rows only for L050, L100 and L250, three lines are written in this run
            // of tests, lineCount rises by 3, and the other twelve types get no line.
            if (l050Count > 0) {
                writer.println("9900|L050|" + l050Count);
                lineCount++;
            }
            if (l100Count > 0) {
                writer.println("9900|L100|" + l100Count);
                lineCount++;
            }
            if (l150Count > 0) {
                writer.println("9900|L150|" + l150Count);
                lineCount++;
            }
            if (l200Count > 0) {
                writer.println("9900|L200|" + l200Count);
                lineCount++;
            }
            if (l250Count > 0) {
                writer.println("9900|L250|" + l250Count);
                lineCount++;
            }
            if (l300Count > 0) {
                writer.println("9900|L300|" + l300Count);
                lineCount++;
            }
            if (l350Count > 0) {
                writer.println("9900|L350|" + l350Count);
                lineCount++;
            }
            if (l400Count > 0) {
                writer.println("9900|L400|" + l400Count);
                lineCount++;
            }
            if (l450Count > 0) {
                writer.println("9900|L450|" + l450Count);
                lineCount++;
            }
            if (l500Count > 0) {
                writer.println("9900|L500|" + l500Count);
                lineCount++;
            }
            if (l550Count > 0) {
                writer.println("9900|L550|" + l550Count);
                lineCount++;
            }
            if (l600Count > 0) {
                writer.println("9900|L600|" + l600Count);
                lineCount++;
            }
            if (l650Count > 0) {
                writer.println("9900|L650|" + l650Count);
                lineCount++;
            }
            if (l700Count > 0) {
                writer.println("9900|L700|" + l700Count);
                lineCount++;
            }
            if (l750Count > 0) {
                writer.println("9900|L750|" + l750Count);
                lineCount++;
            }
            writer.println("9900|L990|1");
            writer.println("9900|9001|1");
            // One increment covers both lines above.
            lineCount++;
            // Eleven 9900 lines are unconditional and each L type with rows adds one more. Since
            // the start of this method lineCount has risen once per L type with rows and once for
            // 9001, whatever ran before, so that rise plus 10 is the count.
            writer.println("9900|9900|" + (lineCount - lineCountAtStart + 10));
            // The 9900, 9990 and 9999 entries each add one. After this method, lineCount is its
            // value on entry plus k + 4, where k is the number of L types listed: 13 + k when it
            // entered at 9.
            lineCount++;
            writer.println("9900|9990|1");
            lineCount++;
            writer.println("9900|9999|1");
            lineCount++;
            writer.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // recordCount gains one for the whole 9900 section, however many lines it wrote.
        recordCount++;
    }

    /**
     * Writes the 9990 line with lineCount after one more increment. With 15 L types listed and
     * nothing else changing it, lineCount is 28 on entry and 29 is printed. It must follow
     * writeRegistro9900, whose increments the printed value includes.
     */
    public void writeEncerramento0990() {
        try {
            FileOutputStream fos = new FileOutputStream(getOutputFile(), true);
            PrintWriter writer = new PrintWriter(fos);
            appendLog(">> Registro 9990 - 1");
            writer.print("9990");
            writer.print("|");
            lineCount++;
            writer.println(lineCount);
            writer.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes the final 9999 total from both counters without changing either, so it must be the
     * last writer called.
     */
    public void writeRegistro9999() {
        try {
            FileOutputStream fos = new FileOutputStream(getOutputFile(), true);
            PrintWriter writer = new PrintWriter(fos);
            appendLog(">> Registro 9999 - 1");
            writer.print("9999");
            writer.print("|");
            // The total is recordCount + lineCount + 3. After one call of every writer in the
            // usual order, recordCount is N + 5: L001, the N data rows, L800, two from writeFechamento
            // and one from writeRegistro9900. lineCount is 14 + k, where k is the number of L
            // types that wrote rows. So N = 500 and k = 15 give 500 + 5 + 29 + 3 = 537. No line
            // break follows, so this is the last text in the file.
            writer.print(recordCount + lineCount + (3));
            writer.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds a new File on every call, so each writer reopens the same path: outputDir, "/",
     * "manad_", the cnpj field, "_", fiscalYear without single quotes, then ".txt". With outputDir
     * out, cnpj AABBBCCCDDDDEE and fiscalYear 'YYYY', the path is
     * out/manad_AABBBCCCDDDDEE_YYYY.txt.
     */
    public File getOutputFile() {
        return new File(outputDir + "/" + "manad_" + cnpj + "_" + fiscalYear.replace("'", "") + ".txt");
    }
}
