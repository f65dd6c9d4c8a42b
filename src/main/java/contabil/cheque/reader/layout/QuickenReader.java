/*
 * Loads the whole file as ISO-8859-1 text and scans it once with MARCA. Each STMTTRN opens a new
 * entry, and the tags that follow fill it in. Agency and account are copied when the entry opens,
 * so only a BRANCHID or ACCTID seen before a transaction applies to it. Amounts go into a list
 * that runs parallel to the entries, and a second loop turns that list into valor and valido.
 */
package contabil.cheque.reader.layout;

import contabil.cheque.StatementReader;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a statement exported for Quicken/Money (OFX, SGML or XML form): the agency and account of
 * BANKACCTFROM (BRANCHID, ACCTID) and each STMTTRN with its date (DTPOSTED), value (TRNAMT) and
 * cheque number (CHECKNUM). A transaction is a valid entry when it is a debit with a cheque number;
 * its value is kept positive.
 */
public class QuickenReader extends StatementReader {

    /**
     * Matches an opening tag made of capitals and dots and captures its text up to the next '<' or
     * line end. Closing tags such as </TRNAMT> never match, so the SGML and XML forms read alike,
     * and aggregate tags such as <STMTTRN> capture empty text.
     */
    private static final Pattern MARCA = Pattern.compile("<([A-Z.]+)>([^<\\r\\n]*)");

    public QuickenReader(String caminho) {
        super(caminho);
    }

    @Override
    public List<StatementEntry> lerLancamentos() throws Exception {
        List<StatementEntry> lancamentos = new ArrayList<StatementEntry>();
        StringBuilder texto = new StringBuilder();
        BufferedReader leitor = new BufferedReader(new InputStreamReader(new FileInputStream(caminho), "ISO-8859-1"));
        try {
            String linha;
            while ((linha = leitor.readLine()) != null) {
                // Lines are joined with '\n' so that the captured text of an unclosed SGML tag
                // stops at its own line end.
                texto.append(linha).append('\n');
            }
        } finally {
            leitor.close();
        }
        SimpleDateFormat formato = new SimpleDateFormat("yyyyMMdd");
        String agencia = "";
        String conta = "";
        StatementEntry atual = null;
        List<Double> valores = new ArrayList<Double>();
        Matcher m = MARCA.matcher(texto);
        while (m.find()) {
            String marca = m.group(1);
            String valor = m.group(2).trim();
            if (marca.equals("BRANCHID")) {
                agencia = valor;
            } else if (marca.equals("ACCTID")) {
                conta = valor;
            } else if (marca.equals("STMTTRN")) {
                atual = new StatementEntry();
                atual.agencia = agencia;
                atual.conta = conta;
                lancamentos.add(atual);
                // This 0.0 placeholder keeps valores index-aligned with lancamentos. A transaction
                // with no TRNAMT keeps the zero and so is never valid.
                valores.add(0.0);
            } else if (atual != null && marca.equals("DTPOSTED")) {
                // Only the leading yyyyMMdd is read. Any time or zone suffix is dropped, and a
                // value shorter than eight characters throws.
                atual.data = formato.parse(valor.substring(0, 8));
            } else if (atual != null && marca.equals("TRNAMT")) {
                // A comma decimal is accepted: "-150,00" reads as -150.0.
                valores.set(valores.size() - 1, Double.valueOf(valor.replace(',', '.')));
            } else if (atual != null && marca.equals("CHECKNUM")) {
                atual.numeroCheque = valor.replaceFirst("^0+(?=.)", "");
            }
        }
        for (int i = 0; i < lancamentos.size(); i++) {
            StatementEntry l = lancamentos.get(i);
            l.valor = Math.abs(valores.get(i));
            // A valid entry needs a debit, a non-empty cheque number and a posting date.
            l.valido = valores.get(i) < 0 && l.numeroCheque != null && l.numeroCheque.length() > 0 && l.data != null;
        }
        return lancamentos;
    }
}
