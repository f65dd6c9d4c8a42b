/*
 * Writes a comma-separated export of advances for one exercise into a text area. Three queries
 * come first: the organ's name, the sum of all advance values, and the count of advances with a
 * positive value. These feed a single header line. A fourth query lists every advance with its
 * commitment, expense and supplier. Each positive row is written as one line while a progress
 * dialog, sized to that row count, is shown and then disposed.
 */
package accounting.export;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.util.Vector;

import javax.swing.JTextArea;

public class AdvanceExport {

    private String sourceCode;
    private String unitCode;
    private String managementCode;
    private Acesso access;
    private int exercise;
    private DlgProgresso progressDialog;

    /**
     * exerciseCode goes through Integer.parseInt, so a non-numeric or empty code throws
     * NumberFormatException. The parsed value is the year filter of all three advance queries and
     * the second field of the header line.
     */
    public AdvanceExport(Acesso access, String sourceCode, String unitCode, String managementCode, String exerciseCode) {
        this.sourceCode = sourceCode;
        this.unitCode = unitCode;
        this.managementCode = managementCode;
        this.exercise = Integer.parseInt(exerciseCode);
        this.access = access;
    }

    public void exportTo(JTextArea area) {
        area.setText("");
        String value = "";
        String SQL = "";
        SQL = "select NOME from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

        // Reads column 0 of the first row, so the organ lookup must return a row; get(0) on an
        // empty result throws.
        String unitName = Util.extrairStr(((Object[]) access.getMatrizPura(SQL).get(0))[0]);

        SQL = "select sum(a.valor)\n"
                + "from contabil_adiantamento a\n"
                + "left join contabil_empenho e on e.id_regempenho = a.id_regempenho\n"
                + "left join contabil_despesa d on d.id_regdespesa = e.id_subelemento\n"
                + "left join fornecedor f on f.id_fornecedor = e.id_fornecedor and f.id_orgao = e.id_orgao\n"
                + "where a.id_exercicio = " + exercise;

        // Sums every advance of the exercise, zero and negative values included, while the count
        // below and the detail loop keep only positive values.
        double totalInsertValue = Util.extrairDouble(((Object[]) access.getMatrizPura(SQL).get(0))[0]);

        SQL = "select count(a.valor)\n"
                + "from contabil_adiantamento a\n"
                + "left join contabil_empenho e on e.id_regempenho = a.id_regempenho\n"
                + "left join contabil_despesa d on d.id_regdespesa = e.id_subelemento\n"
                + "left join fornecedor f on f.id_fornecedor = e.id_fornecedor and f.id_orgao = e.id_orgao\n"
                + "where a.valor > 0 and a.id_exercicio = " + exercise;

        int totalIncludes = Util.extrairInteiro(((Object[]) access.getMatrizPura(SQL).get(0))[0]);

        SQL = "select a.id_adiantamento, a.valor, e.id_empenho, d.id_despesa, f.cpf_cnpj, f.nome,\n"
                + "a.valor, a.data, a.dt_vencimento\n"
                + "from contabil_adiantamento a\n"
                + "left join contabil_empenho e on e.id_regempenho = a.id_regempenho\n"
                + "left join contabil_despesa d on d.id_regdespesa = e.id_subelemento\n"
                + "left join fornecedor f on f.id_fornecedor = e.id_fornecedor and f.id_orgao = e.id_orgao\n"
                + "where a.id_exercicio = " + exercise + "\n"
                + "order by a.id_adiantamento";

        System.out.println(SQL);

        Vector matrix = access.getMatrizPura(SQL);

        progressDialog = new DlgProgresso(null);
        progressDialog.getLabel().setText("Aguarde exportando dados...");
        progressDialog.setMinProgress(0);
        progressDialog.setVisible(true);
        progressDialog.update(progressDialog.getGraphics());
        // The maximum counts every fetched row, skipped ones included. Progress is set to the loop
        // index, so the bar reaches size minus one before dispose.
        progressDialog.setMaxProgress(matrix.size());

        Object commitmentObject = null;

        // Header fields are the organ name, exercise, unit code, management code, positive count,
        // total, source code and the literal SisAdi. The double total is appended in Java's
        // default form, so 1500 prints as 1500.0.
        area.append(unitName + "," + exercise + "," + unitCode + "," + managementCode + "," + totalIncludes + "," + totalInsertValue + "," + sourceCode + ",SisAdi\n");
        for (int i = 0; i < matrix.size(); ++i) {
            Object[] registerObject = (Object[]) matrix.get(i);

            progressDialog.setProgress(i);

            // This uses the same positive-value rule as the count query, so the number of detail
            // lines equals totalIncludes.
            if ((Util.extrairDouble(registerObject[1])) > 0) {
                // The id is zero-padded to four digits and followed by AccountingDialogs.exercicio, so id 7 gives
                // "0007/" plus that code.
                String number = Util.formatar("0000", Util.extrairInteiro(registerObject[0])) + "/" + AccountingDialogs.exercicio;
                String commitmentNumber = Util.extrairStr(registerObject[2]);
                // Keeps the first six characters of the expense id. An id shorter than six throws
                // StringIndexOutOfBoundsException.
                String elementCode = Util.extrairStr(registerObject[3]).substring(0, 6);
                String cpfCnpj = Util.desmascarar("./-", Util.extrairStr(registerObject[4]));
                String name = Util.extrairStr(registerObject[5]);
                // Column 6 is a.valor selected a second time, so the advance value is written as
                // the sixth field.
                String header = Util.extrairStr(registerObject[6]);
                // Only day and month are written, each zero-padded to two digits, so 5 March
                // becomes 05/03; no year is written.
                String date = Util.formatar("00", Util.getDia(Util.extrairDate(registerObject[7]))) + "/"
                        + Util.formatar("00", Util.getMes(Util.extrairDate(registerObject[7])));
                String dueDate = Util.formatar("00", Util.getDia(Util.extrairDate(registerObject[8]))) + "/"
                        + Util.formatar("00", Util.getMes(Util.extrairDate(registerObject[8])));

                area.append(number + "," + commitmentNumber + "," + elementCode + "," + cpfCnpj + "," + name + "," + header + "," + date + "," + dueDate + "\n");
            }
        }
        progressDialog.dispose();
    }
}
