/*
 * Reads the file line by line as ISO-8859-1 and splits each line on ';'. One entry is built for
 * every line that has at least six fields and a dd/MM/yyyy date in the third; all other lines are
 * dropped without error. A date or value that fails to parse throws and ends the whole read.
 */
package contabil.cheque.reader.layout;

import contabil.cheque.StatementReader;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a statement exported by the bank's "Gerenciador financeiro" as text separated by ';', one
 * entry a line: agency; account; date (dd/MM/yyyy); document; description; value (Brazilian form,
 * negative for a debit). Lines whose date does not parse (titles, balances) are skipped. An entry
 * is valid when it is a debit whose document is a cheque number.
 */
public class FinanceManagerReader extends StatementReader {

    public FinanceManagerReader(String caminho) {
        super(caminho);
    }

    @Override
    public List<StatementEntry> lerLancamentos() throws Exception {
        List<StatementEntry> lancamentos = new ArrayList<StatementEntry>();
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
        // Strict parsing makes an impossible date such as day 32 throw instead of rolling over
        // into the next month.
        formato.setLenient(false);
        BufferedReader leitor = new BufferedReader(new InputStreamReader(new FileInputStream(caminho), "ISO-8859-1"));
        try {
            String linha;
            while ((linha = leitor.readLine()) != null) {
                // The -1 limit keeps trailing empty fields, so a line that ends in empty columns
                // still counts six fields.
                String[] campos = linha.split(";", -1);
                if (campos.length < 6 || !campos[2].trim().matches("\\d{2}/\\d{2}/\\d{4}")) {
                    continue;
                }
                StatementEntry l = new StatementEntry();
                l.agencia = campos[0].trim();
                l.conta = campos[1].trim();
                l.data = formato.parse(campos[2].trim());
                // Leading zeros are stripped but at least one character is always left: "000123"
                // becomes "123" and "0000" becomes "0".
                l.numeroCheque = campos[3].trim().replaceFirst("^0+(?=.)", "");
                // Converts Brazilian form to Java form. For example, "-1.234,56" loses its
                // thousands dots to become "-1234,56", and after the comma swap it reads as
                // -1234.56.
                double valor = Double.parseDouble(campos[5].trim().replace(".", "").replace(',', '.'));
                l.valor = Math.abs(valor);
                // The sign is used only here. A credit, or a document that is not all digits (an
                // empty one included), gives an invalid entry.
                l.valido = valor < 0 && l.numeroCheque.matches("\\d+");
                lancamentos.add(l);
            }
        } finally {
            leitor.close();
        }
        return lancamentos;
    }
}
