/*
 * Writes a fixed-width text export of liquidated commitments whose due date falls between two
 * dates, for the configured organ and exercise. One query supplies the rows, ordered by resource
 * and then due date. The loop compares each row's resource with the previous row's to decide when
 * to emit a group line, which starts with "2". Detail lines start with "3" and are written only
 * for liquidations with a positive amount. A single header line with the organ name comes first. A
 * progress dialog follows the row index and is disposed at the end. The inner Item class is a
 * plain value holder.
 */
package accounting.export;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JTextArea;

public class CommitmentExport {

    private String startDate;
    private String endDate;
    private Acesso access;
    private int exercise;
    private List pendingItems = new ArrayList();
    private List entries = new ArrayList();
    private List groups = new ArrayList();
    private List summaries = new ArrayList();
    private DlgProgresso progressDialog;

    /**
     * Both dates are only passed through Util.parseSqlDate into the query. The exercise is printed
     * in the group headers, while the query itself filters on AccountingDialogs.exercicio.
     */
    public CommitmentExport(Acesso access, String startDate, String endDate, int exercise) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.exercise = exercise;
        this.access = access;
    }

    public void exportTo(JTextArea area) {
        area.setText("");
        String value = "";
        String SQL = "";
        SQL = "select NOME from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

        String unitName = Util.extrairStr(((Object[]) access.getMatrizPura(SQL).get(0))[0]);

        // Column order is fixed and read by index below: 0 id_empenho, 1 numero, 3 vencimento, 4
        // id_despesa, 5 id_recurso, 6 recurso, 7 id_modalidade, 9 id_processo, 10 fornecedor, 11
        // cpf_cnpj, 12 data, 13 vl_liquida, 14 dt_pagto. The inner join with liquidations gives
        // one row per liquidation, so a commitment can repeat, each time with the amount of that
        // liquidation alone. Sorting by application first is what lets the group header appear
        // once per resource.
        SQL = "select e.id_empenho, e.numero,\n"
                + "e.tipo_despesa, l.vencimento, d.id_despesa, r.id_recurso, r.nome as recurso,\n"
                + "e.id_modalidade, fh.id_aplicacao,\n"
                + "(select ee.id_processo from contabil_empenho ee where tipo_despesa = 'EMO' and ee.numero = 0 and ee.id_empenho = e.id_empenho and ee.id_orgao = e.id_orgao and ee.id_exercicio = e.id_exercicio) as id_processo,\n"
                + "f.nome as fornecedor, f.cpf_cnpj, e.data,\n"
                + "l.valor as vl_liquida,"
                + "\n(select max(p.data) from contabil_pagamento p where p.id_regempenho = e.id_regempenho and p.anulacao = 'N') as dt_pagto,"
                + "\n(select sum(p.valor) from contabil_pagamento p where p.id_regempenho = e.id_regempenho and p.data between " + Util.parseSqlDate(startDate) + " and " + Util.parseSqlDate(endDate) + ") as vl_pagto, substring(r.id_recurso from 1 for 2),"
                + "\n(select ee.valor from contabil_empenho ee where ee.tipo_despesa = 'EMO' and ee.numero = 0 and ee.id_empenho = e.id_empenho and ee.id_orgao = e.id_orgao and ee.id_exercicio = e.id_exercicio) as vl_empenhado, substring(fh.id_recurso from 1 for 1)"
                + "\nfrom contabil_empenho e"
                + "\ninner join contabil_liquidacao l on l.id_regempenho = e.id_regempenho"
                + "\ninner join contabil_despesa d on d.id_regdespesa = e.id_subelemento"
                + "\ninner join fornecedor f on f.id_fornecedor = e.id_fornecedor and f.id_orgao = e.id_orgao"
                + "\ninner join contabil_ficha_despesa fh on fh.id_ficha = e.id_ficha and fh.id_orgao = e.id_orgao and fh.id_exercicio = e.id_exercicio"
                + "\ninner join contabil_recurso r on r.id_recurso = fh.id_aplicacao"
                + "\nwhere l.anulacao = 'N' and e.tipo_despesa in ('EMO', 'SEO', 'EMR', 'SER')"
                + "\nand (e.id_modalidade in (3,4) "
                + "\nor ((select ee.valor from contabil_empenho ee where ee.tipo_despesa = 'EMO' and ee.numero = 0 and ee.id_empenho = e.id_empenho and ee.id_orgao = e.id_orgao and ee.id_exercicio = e.id_exercicio) > 80000))"
                + "\nand e.id_orgao = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and e.id_exercicio = " + AccountingDialogs.exercicio
                + "\nand substring(d.id_despesa from 1 for 2) in ('33', '44', '45')"
                + "\nand substring(d.id_despesa from 5 for 2) <> '47'"
                + "\nand l.vencimento between " + Util.parseSqlDate(startDate) + " and " + Util.parseSqlDate(endDate)
                + "\norder by fh.id_aplicacao, l.vencimento";

        System.out.println(SQL);

        // Each element is an Object[] in the column order given above; an empty result writes only
        // the header line.
        Vector matrix = access.getMatrizPura(SQL);

        Object recordWriting = null;

        String previousSource = "";
        String sources = "";
        String natures = "";
        String modalities = "";

        progressDialog = new DlgProgresso(null);
        progressDialog.getLabel().setText("Aguarde exportando dados...");
        progressDialog.setMinProgress(0);
        progressDialog.setVisible(true);
        progressDialog.update(progressDialog.getGraphics());
        progressDialog.setMaxProgress(matrix.size());

        // This header line is a fixed prefix followed by the organ name, left-aligned to 60
        // characters.
        area.append("10032400000" + Util.Texto.alinharEsquerda(unitName, 60) + "\n");
        Object[] registerObject = null;
        Object registerObject2 = null;
        for (int i = 0; i < matrix.size(); ++i) {
            progressDialog.setProgress(i);
            // previousSource holds the previous row's resource. On the first row it is still "", so a
            // group header precedes the first entry.
            if (i > 0) {
                previousSource = Util.extrairStr(registerObject[5]);
                natures = Util.extrairStr(registerObject[4]).substring(0, 1);
            }
            registerObject = (Object[]) matrix.get(i);
            String empenho = "";
            sources = Util.extrairStr(registerObject[5]);
            natures = Util.extrairStr(registerObject[4]).substring(0, 1);

            // a group header line is written whenever the resource changes
            if (!previousSource.equals(sources) && (((Util.extrairStr(registerObject[5])).substring(0, 5)).equals("01110") || ((Util.extrairStr(registerObject[5])).substring(0, 5)).equals("01500"))) {
                // For resources starting with 01110 or 01500, the group line is "2", then
                // this.exercise, then AccountingDialogs.exercicio, then the label, then the first
                // digit of the expense id followed by "000" padded to 29. An expense id starting 3
                // gives "3000".
                area.append("2" + exercise + AccountingDialogs.exercicio + "NÃO VINCULADO" + Util.Texto.alinharEsquerda(Util.extrairStr(registerObject[4]).substring(0, 1) + "000", 29) + "\n");
            } else {
                if (!previousSource.equals(sources)) {
                    // "VINCULADO" is padded with four spaces to the 13 characters of "NÃO
                    // VINCULADO", which keeps the later columns aligned. The text after the label
                    // is the resource id, a hyphen and the resource name, padded to 29.
                    area.append("2" + exercise + AccountingDialogs.exercicio + "VINCULADO    " + Util.Texto.alinharEsquerda(Util.extrairStr(registerObject[5]) + "-" + Util.extrairStr(registerObject[6]), 29) + "\n");
                }
            }

            // Modality 5 or 6 gives DESPESA. Because the query admits only modalities 3 and 4 or
            // original commitments over 80000, a 5 or 6 row can only come through the second
            // condition.
            String type = "LICITACAO";
            if (Util.extrairInteiro(registerObject[7]) == 5 || Util.extrairInteiro(registerObject[7]) == 6) {
                type = "DESPESA";
            }

            // These defaults hold the exact widths of their columns, 7 and 9, so a row without a
            // status or number still lines up.
            String status = "       ";
            String monetary = "         ";

            if (Util.extrairInteiro(registerObject[1]) == 0) {
                status = "1      ";
            } else {
                // The commitment number is the id padded to four digits, a slash, and the sequence
                // padded to three. Id 42 with sequence 3 gives "0042/003". Sequence 0 takes the
                // branch above instead, which leaves this column blank and sets the status to 1.
                monetary = Util.formatar("0000", Util.extrairInteiro(registerObject[0])) + "/"
                        + Util.formatar("000", Util.extrairInteiro(registerObject[1]));
            }

            String charged = "   ";
            // dt_pagto is the latest non-annulled payment of the commitment on any date. When
            // there is none, the column reads NÃO; otherwise it holds three spaces.
            if (Util.extrairStr(registerObject[14]).equals("")) {
                charged = "NÃO";
            }

            String paymentDate = " ";
            if (!Util.extrairStr(registerObject[14]).equals("")) {
                // A payment date, when present, is converted with Util.parseSqlToBrDate. The
                // single-space default is padded to 10 characters below.
                paymentDate = Util.parseSqlToBrDate(Util.extrairStr(registerObject[14]));
            }

            String date = " ";
            if (!Util.extrairStr(registerObject[3]).equals("")) {
                date = Util.parseSqlToBrDate(Util.extrairStr(registerObject[3]));
            }

            // The process subquery yields nothing when no original EMO record with number 0
            // exists, and "0" is written in that case.
            String processNumber = "0";
            if (!Util.extrairStr(registerObject[9]).equals("")) {
                processNumber = Util.extrairStr(registerObject[9]);
            }            
            
            // Liquidations of zero or less write no detail line. The group line for their resource
            // has already been written above.
            if ((Util.extrairDouble(registerObject[13])) > 0) {
                // Widths in order after "3": type 9, process 30, supplier 60, CPF/CNPJ 14, the
                // fixed 12-character "OUTROS      ", commitment id zero-padded to 10, and
                // commitment date 10. Then come the amount, right-aligned to 14 with two decimals,
                // due date 10, payment date 10, charged 3, number 9, status 7, 30 blanks, and
                // "NAO" padded to 25.
                area.append("3" 
                        + Util.Texto.alinharEsquerda(type, 9) 
                        + Util.Texto.alinharEsquerda(processNumber, 30) 
                        + Util.Texto.alinharEsquerda(Util.extrairStr(registerObject[10]), 60) 
                        + Util.Texto.alinharEsquerda(Util.extrairStr(registerObject[11]), 14) 
                        + "OUTROS      " 
                        + Util.formatar("0000000000", Util.extrairInteiro(registerObject[0])) 
                        + Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(Util.extrairStr(registerObject[12])), 10) 
                        + Util.Texto.alinharDireita(Util.formatarDecimal("##0.00", (Util.extrairDouble(registerObject[13]))), 14) 
                        + Util.Texto.alinharEsquerda(date, 10) 
                        + Util.Texto.alinharEsquerda(paymentDate, 10) 
                        + charged 
                        + Util.Texto.alinharEsquerda(monetary, 9) 
                        + status 
                        + Util.Texto.alinharEsquerda(" ", 30) 
                        + Util.Texto.alinharEsquerda("NAO", 25) + "\n");
            }
        }
        progressDialog.dispose();
    }

    /**
     * A mutable holder of a description, a code and four double values, with a getter and setter
     * each and no other logic. It is a non-static inner class, so creating one needs an enclosing
     * CommitmentExport instance.
     */
    public class Item {

        private String description;
        private double amount;
        private double total;
        private String code;
        private double balance;
        private double rate;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public double getTotal() {
            return total;
        }

        public void setTotal(double total) {
            this.total = total;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public double getBalance() {
            return balance;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public double getRate() {
            return rate;
        }

        public void setRate(double rate) {
            this.rate = rate;
        }
    }
}
