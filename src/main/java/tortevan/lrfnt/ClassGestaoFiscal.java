/*
 * Computes monthly posted revenue over a twelve-month window and returns either one month or the
 * window total, chosen by a label. Each public orcado method first runs a query on
 * CONTABIL_FICHA_RECEITA. Every row that query returns starts a walk of twelve months from the
 * reference month, and for each month a lancado method sums REO and ROA postings in
 * CONTABIL_LANCTO_RECEITA. The monthly amounts go into slots, and a chain of label comparisons
 * picks one slot or adds all twelve. All queries share where_orgao and referencia, fixed in the
 * constructor, and read the static AccountingDialogs.exercicio each time they run.
 */
package tortevan.lrfnt;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JTextArea;

import tortevan.BalancetesExportados;

/**
 * Holds one reporting context: the organ list, the reference month and the access object that
 * opens queries. Every query method builds its SQL by string concatenation and runs it through
 * acesso.newQuery, then reads the rows with next, getString or getDouble. No method keeps results
 * between calls, so each call runs all of its queries again, and an orcado call issues up to
 * twelve monthly queries for each budget row.
 */
public class ClassGestaoFiscal {

    /**
     * Source of every query in this class; each method calls newQuery on it and walks the rows it
     * returns.
     */
    private Acesso acesso;
    private String caminho;
    private int quadrimestre;
    private int quad3;
    private double vl_rec_corr_liq;
    private int semestre, bimestre, bim1, bim2;
    private int tipo;
    private XStream xstream;
    private String mesAnoMovimento;
    /**
     * Export helper built in the constructor with a null first argument and this class's acesso;
     * its two flags are copied from armazenar and lotes at that moment.
     */
    private BalancetesExportados balExpTortevan;
    /**
     * Both flags are still false when the constructor passes them on, because field initializers
     * run before the constructor body, and no method in this class assigns them afterwards.
     */
    private boolean lotes = false;
    private boolean armazenar = false;
    /**
     * Reference month as decimal text. Every walk parses it with Integer.parseInt, so it must hold
     * a month number from 1 to 12 for the month filters to select anything.
     */
    private String referencia;
    private String ref_mes;
    /**
     * Comma-separated organ ids pasted verbatim between the parentheses of IN ( ... ) in every
     * query of this class; it must name at least one id for the SQL to parse.
     */
    private String where_orgao;

    /**
     * Stores the reporting context and builds mesAnoMovimento and the export helper. The month
     * argument becomes referencia, which sets where every later twelve-month walk starts.
     * exercicio is read here for mesAnoMovimento and read again by each query method at call time,
     * so a later change to it reaches the queries but not mesAnoMovimento.
     */
    public ClassGestaoFiscal(JTextArea criaLog, Acesso acesso, int quadrimestre, int semestre, int mes,
            int bimestre, int ano, int bim1, int bim2, double vl_rec_corr_liq, String where_orgao) {

        this.acesso = acesso;
        caminho = caminho;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.quadrimestre = quadrimestre;
        this.semestre = semestre;
        this.bimestre = bimestre;
        // Both referencia and ref_mes hold mes as plain text. For example, mes 4 gives "4" with no
        // leading zero, which is what the later Integer.parseInt calls expect.
        this.referencia = Integer.toString(mes);
        this.ref_mes = Integer.toString(mes);
        this.vl_rec_corr_liq = vl_rec_corr_liq;
        this.where_orgao = where_orgao;
        // Months below 10 get a leading zero so the month part is always two digits. mes 3 gives
        // exercicio + "-03-31" and mes 11 gives exercicio + "-11-30". ultimoDia receives mes - 1 because
        // Calendar months count from 0.
        if (mes < 10) {
            mesAnoMovimento = AccountingDialogs.exercicio + "-0" + mes + "-" + ultimoDia(mes - 1);
        } else {
            mesAnoMovimento = AccountingDialogs.exercicio + "-" + mes + "-" + ultimoDia(mes - 1);
        }
        balExpTortevan = new BalancetesExportados(null, acesso);
        // armazenar and lotes are false at this point, so the helper gets false for both setAtivo
        // and setSilencioso.
        balExpTortevan.setAtivo(armazenar);
        balExpTortevan.setSilencioso(lotes);
    }

    /**
     * Returns posted revenue for the two-character S-level prefix given by tipoOrg. Label VMR
     * gives the first month of the walk, VMR01 to VMR11 give single months, and TOTAL gives the
     * twelve-month sum; any other label returns 0. The prefix is quoted into the SQL as text, so
     * tipoOrg 17 filters on '17'.
     */
    public double orcadoFuncao(String label, String cod, Integer tipoOrg) {
        // The WHERE fixes the grouped expression to tipoOrg, so the query returns at most one row.
        // It returns none when no ficha of exercicio in where_orgao has that prefix outside U
        // prefixes 95 and 97. All joins are INNER, so a ficha counts only if its revenue code has
        // six ancestors up the ID_PARENTE chain, D through C.
        String sql = "SELECT SUBSTRING(s.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND SUBSTRING(s.ID_RECEITA FROM 1 FOR 2) = '" + tipoOrg + "'"
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')"
                + "\nAND FH.ID_ORGAO IN (" + this.where_orgao + ")"
                + "\nGROUP BY SUBSTRING(s.ID_RECEITA FROM 1 FOR 2)";

        EddyDataSource.Query rs = acesso.newQuery(sql);
        double vjan = 0;
        double vmes = 0;
        int conta = Integer.parseInt(referencia);
        int ano = ((conta > 1) ? AccountingDialogs.exercicio - 1 : AccountingDialogs.exercicio);

        double jan = 0;
        double fev = 0;
        double mar = 0;
        double abr = 0;
        double mai = 0;
        double jun = 0;
        double jul = 0;
        double ago = 0;
        double set = 0;
        double out = 0;
        double nov = 0;
        double dez = 0;
        double janE = 0;
        double fevE = 0;
        double marE = 0;

        // One walk runs for each budget row. With zero rows the loop body never runs, every slot
        // stays 0 and every label returns 0, even if postings exist.
        while (rs.next()) {
            // Each result row restarts the walk from the reference month. contaAno is exercicio - 1
            // unless referencia is 1. So referencia 4 queries months 4 to 12 of exercicio - 1 and then
            // months 1 to 3 of exercicio, while referencia 1 queries months 1 to 12 of exercicio.
            int contaMes = Integer.parseInt(referencia);
            int contaAno = ((contaMes > 1) ? AccountingDialogs.exercicio - 1 : AccountingDialogs.exercicio);
            double soma = 0;

            // walks twelve months starting at the reference month, wrapping into the next year
            for (int i = 0; i <= ((Integer.parseInt(referencia) == 12) ? 11 : 11); i++) {
                // Gets the posted amount of one month for the row's S prefix with alias S and
                // length 2. For example, key "17" with referencia 4 at i 0 queries month 4 of
                // exercicio - 1.
                vmes = (lancadoPrefixoDados(rs.getString(1), contaMes, contaAno, "S", 2));
                soma += vmes;

                // Slot i holds the month i steps after the start. VMR reads slot 0 and VMRk reads
                // slot 12 - k. With referencia 4, VMR is month 4 of exercicio - 1, VMR01 is month 3 of
                // exercicio and VMR03 is month 1 of exercicio.
                if (i == 0) {
                    janE = vmes;
                } else if (i == 11) {
                    fevE = vmes;
                } else if (i == 10) {
                    marE = vmes;
                } else if (i == 9) {
                    abr = vmes;
                } else if (i == 8) {
                    mai = vmes;
                } else if (i == 7) {
                    jun = vmes;
                } else if (i == 6) {
                    jul = vmes;
                } else if (i == 5) {
                    ago = vmes;
                } else if (i == 4) {
                    set = vmes;
                } else if (i == 3) {
                    out = vmes;
                } else if (i == 2) {
                    nov = vmes;
                } else if (i == 1) {
                    dez = vmes;
                }

                // The wrap test runs after the month's query, so month 12 is still queried before
                // contaMes resets to 0; the increment below then makes it month 1 of the next
                // year. With referencia 12, i 0 is month 12 of exercicio - 1 and i 1 is month 1 of
                // exercicio.
                if (contaMes > 11) {
                    contaAno++;
                    contaMes = 0;
                }
                contaMes++;
            }
        }
        double tot = 0;
        double soma2 = 0;

        // Labels are compared with equals, which is case-sensitive, so "vmr" matches nothing and
        // returns 0. A null label throws NullPointerException at this comparison.
        if (label.equals("VMR")) {
            soma2 = janE;
        } else if (label.equals("VMR01")) {
            soma2 = fevE;
        } else if (label.equals("VMR02")) {
            soma2 = marE;
        } else if (label.equals("VMR03")) {
            soma2 = abr;
        } else if (label.equals("VMR04")) {
            soma2 = mai;
        } else if (label.equals("VMR05")) {
            soma2 = jun;
        } else if (label.equals("VMR06")) {
            soma2 = jul;
        } else if (label.equals("VMR07")) {
            soma2 = ago;
        } else if (label.equals("VMR08")) {
            soma2 = set;
        } else if (label.equals("VMR09")) {
            soma2 = out;
        } else if (label.equals("VMR10")) {
            soma2 = nov;
        } else if (label.equals("VMR11")) {
            soma2 = dez;
        } else if (label.equals("TOTAL")) {
            soma2 = janE + fevE + marE + abr + mai + jun + jul + ago + set + out + nov + dez;
        }
        return soma2 != 0 ? soma2 : 0;
    }

    /**
     * Returns posted revenue for the C-level first character tipoOrg, with the same label names as
     * orcadoFuncao but the slots in reverse order. When ConfigData.uf is "RO", the walk starts one
     * month later. The grouped key, a single character, is passed to lancadoPrefixoDados with
     * alias S and length 1, so the monthly sums filter on the first character of the S level, not
     * the C level.
     */
    public double orcadoCategoria(String label, String cod, Integer tipoOrg) {
        // Groups on the first character of the C level. As in the sibling queries, where_orgao goes
        // verbatim into IN ( ... ) as a list.
        String sql = "SELECT SUBSTRING(C.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) = '" + tipoOrg + "'"
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')"
                + "\nAND FH.ID_ORGAO IN (" + this.where_orgao + ")"
                + "\nGROUP BY SUBSTRING(C.ID_RECEITA FROM 1 FOR 1)";

        EddyDataSource.Query rs = acesso.newQuery(sql);

        double vjan2 = 0;
        double vmes = 0;

        double vmai = 0, vno10 = 0, vabr = 0, vmar = 0, vfev = 0, vjan = 0, vdez = 0, vnov = 0;
        double vcal = 0, vcaj = 0, vcaf = 0, vcab = 0;
        // in "RO" the period starts one month after the reference month
        int mes = ((AccountingDialogs.ConfigData.uf.equals("RO") ? Integer.parseInt(referencia) + 1 : Integer.parseInt(referencia)));
        int ano = ((mes > 1) ? AccountingDialogs.exercicio - 1 : AccountingDialogs.exercicio);
        double[] totalmes = new double[12];

        for (int i = 0; i <= 11; i++) {
            if (mes > 11) {
                ano++;
                mes = 0;
            }
            mes++;
        }

        // The GROUP BY expression equals the filtered one, so there are zero or one rows; with
        // zero rows all slots stay 0.
        while (rs.next()) {

            // The modulo keeps the RO start within 1 to 12. In RO, referencia 12 gives 1 with
            // contaAno exercicio, so the walk covers months 1 to 12 of exercicio. Referencia 4
            // gives 5, covering months 5 to 12 of exercicio - 1 and then months 1 to 4 of
            // exercicio. Outside RO the start is referencia itself, as in the sibling methods.
            int contaMes = ((AccountingDialogs.ConfigData.uf.equals("RO") ? Integer.parseInt(referencia) % 12 + 1 : Integer.parseInt(referencia)));
            int contaAno = ((contaMes > 1) ? AccountingDialogs.exercicio - 1 : AccountingDialogs.exercicio);
            double soma = 0;

            for (int i = 0; i <= ((Integer.parseInt(referencia) == 12) ? 11 : 11); i++) {
                // Runs one query per month of the walk with alias S and length 1, using the row's
                // single-character key.
                vmes = (lancadoPrefixoDados(rs.getString(1), contaMes, contaAno, "S", 1));

                // Here the slots run the other way. VMR reads slot 11, the last month walked, and
                // VMRk reads slot 11 - k. Outside RO with referencia 4, VMR is month 3 of exercicio
                // and VMR11 is month 4 of exercicio - 1.
                if (i == 0) {
                    vfev = vmes;
                } else if (i == 1) {
                    vmar = vmes;
                } else if (i == 2) {
                    vabr = vmes;
                } else if (i == 3) {
                    vmai = vmes;
                } else if (i == 4) {
                    vno10 = vmes;
                } else if (i == 5) {
                    vjan = vmes;
                } else if (i == 6) {
                    vdez = vmes;
                } else if (i == 7) {
                    vnov = vmes;
                } else if (i == 8) {
                    vcal = vmes;
                } else if (i == 9) {
                    vcaj = vmes;
                } else if (i == 10) {
                    vcaf = vmes;
                } else if (i == 11) {
                    vcab = vmes;
                }

                if (contaMes > 11) {
                    contaAno++;
                    contaMes = 0;
                }
                contaMes++;
                // totalmes adds each row's amount per slot across all rows, while the named slots
                // above hold only the current row's amount.
                totalmes[i] += vmes;
            }
        }
        double tot = 0;
        double soma2 = 0;

        // The labels map to slot 11 - k. For example, VMR06 reads vjan, which holds slot 5, and
        // TOTAL adds all twelve slots.
        if (label.equals("VMR")) {
            soma2 = vcab;
        } else if (label.equals("VMR01")) {
            soma2 = vcaf;
        } else if (label.equals("VMR02")) {
            soma2 = vcaj;
        } else if (label.equals("VMR03")) {
            soma2 = vcal;
        } else if (label.equals("VMR04")) {
            soma2 = vnov;
        } else if (label.equals("VMR05")) {
            soma2 = vdez;
        } else if (label.equals("VMR06")) {
            soma2 = vjan;
        } else if (label.equals("VMR07")) {
            soma2 = vno10;
        } else if (label.equals("VMR08")) {
            soma2 = vmai;
        } else if (label.equals("VMR09")) {
            soma2 = vabr;
        } else if (label.equals("VMR10")) {
            soma2 = vmar;
        } else if (label.equals("VMR11")) {
            soma2 = vfev;
        } else if (label.equals("TOTAL")) {
            soma2 = vcab + vcaf + vcaj + vcal + vnov + vdez + vjan + vno10 + vmai + vabr + vmar + vfev;
        }
        return soma2 != 0 ? soma2 : 0;
    }

    /**
     * Returns posted revenue for six-character S-level prefixes that sit under fichas whose
     * A-level six-character prefix equals tipoOrg. The filter is on A while the grouping is on S,
     * so the budget query can return several rows, one per S prefix, and a full twelve-month walk
     * runs for each.
     */
    public double orcadoSubfuncao(String label, String cod, Integer tipoOrg) {
        String sql = "SELECT SUBSTRING(s.ID_RECEITA FROM 1 FOR 6), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 6) = '" + tipoOrg + "'"
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')"
                + "\nAND FH.ID_ORGAO IN (" + this.where_orgao + ")"
                + "\nGROUP BY SUBSTRING(s.ID_RECEITA FROM 1 FOR 6)";
        EddyDataSource.Query rs = acesso.newQuery(sql);

        double vabr = 0, vfev = 0, vmar = 0, vjan = 0, vdez = 0, vnov = 0, vmai = 0, vcal = 0, valfi = 0, vcaj = 0, vcabe = 0;
        double vcaf = 0, vcafe = 0, vcamar = 0, valfi2 = 0, vcaab = 0, vcmai = 0, vcaj2 = 0, vcjul = 0, vcag = 0, vcset = 0,
                vcout = 0, vcnova = 0, vcdeze = 0;
        double vmes = 0;
        double vjan2 = 0;
        int conta = Integer.parseInt(referencia);
        int ano = ((conta > 1) ? AccountingDialogs.exercicio - 1 : AccountingDialogs.exercicio);

        while (rs.next()) {
            int contaMes = Integer.parseInt(referencia);
            int contaAno = ((contaMes > 1) ? AccountingDialogs.exercicio - 1 : AccountingDialogs.exercicio);
            double soma = 0;
            // A row whose S prefix starts with 9 is skipped before any month is queried, so it
            // adds nothing to any slot.
            if (rs.getString(1).substring(0, 1).equals("9")) {
                continue;
            }

            for (int i = 0; i <= ((Integer.parseInt(referencia) == 12) ? 11 : 11); i++) {
                // Runs the month query with alias S and length 6 for the current row's prefix.
                vmes = (lancadoPrefixoDados(rs.getString(1), contaMes, contaAno, "S", 6));

                if (i == 0) {
                    // Slots here add with += instead of assigning, so each slot totals the same
                    // walk month over every S prefix that was kept. For example, two prefixes with
                    // 100 and 50 in the first month give VMR 150.
                    vcamar += vmes;
                } else if (i == 11) {
                    vcaab += vmes;
                } else if (i == 10) {
                    vcmai += vmes;
                } else if (i == 9) {
                    vcaj2 += vmes;
                } else if (i == 8) {
                    vcjul += vmes;
                } else if (i == 7) {
                    vcag += vmes;
                } else if (i == 6) {
                    vcset += vmes;
                } else if (i == 5) {
                    vcout += vmes;
                } else if (i == 4) {
                    vcnova += vmes;
                } else if (i == 3) {
                    vcdeze += vmes;
                } else if (i == 2) {
                    vcal += vmes;
                } else if (i == 1) {
                    vcaj += vmes;
                }

                if (contaMes > 11) {
                    contaAno++;
                    contaMes = 0;
                }
                contaMes++;
            }
        }
        double tot = 0;
        double soma2 = 0;

        // Uses the same slot order as orcadoFuncao: VMR is slot 0 and VMRk is slot 12 - k. For
        // example, VMR03 reads vcaj2, which is slot 9.
        if (label.equals("VMR")) {
            soma2 = vcamar;
        } else if (label.equals("VMR01")) {
            soma2 = vcaab;
        } else if (label.equals("VMR02")) {
            soma2 = vcmai;
        } else if (label.equals("VMR03")) {
            soma2 = vcaj2;
        } else if (label.equals("VMR04")) {
            soma2 = vcjul;
        } else if (label.equals("VMR05")) {
            soma2 = vcag;
        } else if (label.equals("VMR06")) {
            soma2 = vcset;
        } else if (label.equals("VMR07")) {
            soma2 = vcout;
        } else if (label.equals("VMR08")) {
            soma2 = vcnova;
        } else if (label.equals("VMR09")) {
            soma2 = vcdeze;
        } else if (label.equals("VMR10")) {
            soma2 = vcal;
        } else if (label.equals("VMR11")) {
            soma2 = vcaj;
        } else if (label.equals("TOTAL")) {
            soma2 = vcamar + vcaab + vcmai + vcaj2 + vcjul + vcag + vcset + vcout + vcnova + vcdeze + vcal + vcaj;
        }
        return soma2 != 0 ? soma2 : 0;
    }

    /**
     * Returns posted revenue for the eight-character S-level prefix tipoOrg, with the slot layout
     * and labels of orcadoFuncao. The grouped expression equals the filtered one, so the budget
     * query yields zero or one row.
     */
    public double orcadoElemento(String label, String cod, Integer tipoOrg) {
        String sql = "SELECT SUBSTRING(S.ID_RECEITA FROM 1 FOR 8), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) = '" + tipoOrg + "'"
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')"
                + "\nAND FH.ID_ORGAO IN (" + this.where_orgao + ")"
                + "\nGROUP BY SUBSTRING(S.ID_RECEITA FROM 1 FOR 8)";

        EddyDataSource.Query rs = acesso.newQuery(sql);

        double vmes = 0;
        double vjan2 = 0;
        int conta = Integer.parseInt(referencia);
        int ano = ((conta > 1) ? AccountingDialogs.exercicio - 1 : AccountingDialogs.exercicio);

        double jan = 0, fev = 0, mar = 0, abr = 0, mai = 0, jun = 0, jul = 0, ago = 0, set = 0, out = 0, nov = 0, dez = 0,
                janE = 0, fevE = 0, marE = 0;

        while (rs.next()) {
            int contaMes = Integer.parseInt(referencia);
            int contaAno = ((contaMes > 1) ? AccountingDialogs.exercicio - 1 : AccountingDialogs.exercicio);
            double soma = 0;
            // Only one row can arrive, and its key equals tipoOrg. So a tipoOrg whose text starts
            // with 9 skips the walk, and every label then returns 0.
            if (rs.getString(1).substring(0, 1).equals("9")) {
                continue;
            }

            for (int i = 0; i <= ((Integer.parseInt(referencia) == 12) ? 11 : 11); i++) {
                // Runs the month query with alias S and length 8, which covers the whole grouped
                // key.
                vmes = (lancadoPrefixoDados(rs.getString(1), contaMes, contaAno, "S", 8));
                soma += vmes;

                if (i == 0) {
                    janE = vmes;
                } else if (i == 11) {
                    fevE = vmes;
                } else if (i == 10) {
                    marE = vmes;
                } else if (i == 9) {
                    abr = vmes;
                } else if (i == 8) {
                    mai = vmes;
                } else if (i == 7) {
                    jun = vmes;
                } else if (i == 6) {
                    jul = vmes;
                } else if (i == 5) {
                    ago = vmes;
                } else if (i == 4) {
                    set = vmes;
                } else if (i == 3) {
                    out = vmes;
                } else if (i == 2) {
                    nov = vmes;
                } else if (i == 1) {
                    dez = vmes;
                }

                if (contaMes > 11) {
                    contaAno++;
                    contaMes = 0;
                }
                contaMes++;
            }
        }
        double tot = 0;
        double soma2 = 0;

        // VMR reads slot 0, VMR01 reads slot 11 and VMR11 reads slot 1; TOTAL adds all twelve.
        if (label.equals("VMR")) {
            soma2 = janE;
        } else if (label.equals("VMR01")) {
            soma2 = fevE;
        } else if (label.equals("VMR02")) {
            soma2 = marE;
        } else if (label.equals("VMR03")) {
            soma2 = abr;
        } else if (label.equals("VMR04")) {
            soma2 = mai;
        } else if (label.equals("VMR05")) {
            soma2 = jun;
        } else if (label.equals("VMR06")) {
            soma2 = jul;
        } else if (label.equals("VMR07")) {
            soma2 = ago;
        } else if (label.equals("VMR08")) {
            soma2 = set;
        } else if (label.equals("VMR09")) {
            soma2 = out;
        } else if (label.equals("VMR10")) {
            soma2 = nov;
        } else if (label.equals("VMR11")) {
            soma2 = dez;
        } else if (label.equals("TOTAL")) {
            soma2 = janE + fevE + marE + abr + mai + jun + jul + ago + set + out + nov + dez;
        }
        return soma2 != 0 ? soma2 : 0;
    }

    /**
     * Returns posted revenue, through lancadoGeral, for S prefix 17 less a fixed list of
     * eight-character codes. The budget query has no GROUP BY, so it is a plain aggregate that
     * returns exactly one row even when no ficha matches. The walk therefore always runs once, and
     * the labels' values depend only on referencia, exercicio and where_orgao.
     */
    public double orcadoGeral(String label, String cod, Integer tipoOrg) {

        // Its list of excluded eight-character codes is the same as the one in lancadoGeral. An
        // edit to one list leaves the other unchanged.
        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 2) = '" + tipoOrg + "'"
                + "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) NOT IN ('17210102', '17220101', '17220102', '17240100', '17210105', '17213600', '17220104')"
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')"
                + "\nAND FH.ID_ORGAO IN (" + this.where_orgao + ")";

        EddyDataSource.Query rs = acesso.newQuery(sql);
        double vjan = 0;
        double vfev = 0;
        double vmar = 0;
        double vabr = 0;
        double vmai = 0;
        double vjun = 0;
        double vjul = 0;
        double vago = 0;
        double vset = 0;
        double vout = 0;
        double vnov = 0;
        double vdez = 0;
        int inicio = 0;
        int conta = Integer.parseInt(referencia);
        int ano = ((conta > 1) ? AccountingDialogs.exercicio - 1 : AccountingDialogs.exercicio);
        double soma = 0;
        double vmes = 0;

        while (rs.next()) {
            int contaMes = Integer.parseInt(referencia);
            int contaAno = ((contaMes > 1) ? AccountingDialogs.exercicio - 1 : AccountingDialogs.exercicio);
            double soma2 = 0;

            for (int i = 0; i <= ((Integer.parseInt(referencia) == 12) ? 11 : 11); i++) {
                // lancadoGeral takes only the month and the year, so the same month and year
                // always give the same amount here.
                vmes = (lancadoGeral(contaMes, contaAno));
                soma2 += vmes;

                // Slot i goes to the variable tested for it. i 0 goes to vjan, i 1 to vdez, and so
                // on down to i 11, which goes to vfev.
                if (i == 1) {
                    vdez = vmes;
                } else if (i == 2) {
                    vnov = vmes;
                } else if (i == 3) {
                    vout = vmes;
                } else if (i == 4) {
                    vset = vmes;
                } else if (i == 5) {
                    vago = vmes;
                } else if (i == 6) {
                    vjul = vmes;
                } else if (i == 7) {
                    vjun = vmes;
                } else if (i == 8) {
                    vmai = vmes;
                } else if (i == 9) {
                    vabr = vmes;
                } else if (i == 10) {
                    vmar = vmes;
                } else if (i == 11) {
                    vfev = vmes;
                } else if (i == 0) {
                    vjan = vmes;
                }

                if (contaMes > 11) {
                    contaAno++;
                    contaMes = 0;
                }
                contaMes++;
            }
        }
        double tot = 0;
        double soma2 = 0;

        // VMR reads slot 0 and VMRk reads slot 12 - k. For example, VMR02 reads vmar, which is
        // slot 10.
        if (label.equals("VMR")) {
            soma2 = vjan;
        } else if (label.equals("VMR01")) {
            soma2 = vfev;
        } else if (label.equals("VMR02")) {
            soma2 = vmar;
        } else if (label.equals("VMR03")) {
            soma2 = vabr;
        } else if (label.equals("VMR04")) {
            soma2 = vmai;
        } else if (label.equals("VMR05")) {
            soma2 = vjun;
        } else if (label.equals("VMR06")) {
            soma2 = vjul;
        } else if (label.equals("VMR07")) {
            soma2 = vago;
        } else if (label.equals("VMR08")) {
            soma2 = vset;
        } else if (label.equals("VMR09")) {
            soma2 = vout;
        } else if (label.equals("VMR10")) {
            soma2 = vnov;
        } else if (label.equals("VMR11")) {
            soma2 = vdez;
        } else if (label.equals("TOTAL")) {
            soma2 = vjan + vfev + vmar + vabr + vmai + vjun + vjul + vago + vset + vout + vnov + vdez;
        }
        return soma2 != 0 ? soma2 : 0;
    }

    /**
     * Returns posted revenue limited to U prefixes 95 and 97, the complement of the U filter in
     * the other orcado queries. The amounts are taken per first character of the C level through
     * lancadoReceita.
     */
    public double orcadoIntra(String label, String cod, Integer tipoOrg) {
        // The query filters only on exercicio, the U prefix and the organ list. It returns one row
        // per distinct C first character among matching fichas.
        String sql = "SELECT SUBSTRING(C.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) IN ('95', '97') "
                + "\nAND FH.ID_ORGAO IN (" + this.where_orgao + ")"
                + "\nGROUP BY SUBSTRING(C.ID_RECEITA FROM 1 FOR 1)";

        EddyDataSource.Query rs = acesso.newQuery(sql);

        double vfev = 0, vmar = 0, vabr = 0, vmai = 0, vjun = 0, vjul = 0, vago = 0, vset = 0, vout = 0, vnov = 0, vdez = 0,
                vjan = 0;

        double vmes = 0;
        double vjan2 = 0;
        int conta = Integer.parseInt(referencia);
        int ano = ((conta > 1) ? AccountingDialogs.exercicio - 1 : AccountingDialogs.exercicio);

        while (rs.next()) {
            int contaMes = Integer.parseInt(referencia);
            int contaAno = ((contaMes > 1) ? AccountingDialogs.exercicio - 1 : AccountingDialogs.exercicio);
            double soma = 0;

            for (int i = 0; i <= 11; i++) {
                // lancadoReceita with alias C and length 1 sums the month for the current row's
                // character, applying the same restriction to U prefixes 95 and 97.
                vmes = (lancadoReceita(rs.getString(1), contaMes, contaAno, "C", 1));

                // Slots are assigned, not added, so when several rows arrive each slot keeps the
                // amount of the last row read.
                if (i == 1) {
                    vdez = vmes;
                } else if (i == 2) {
                    vnov = vmes;
                } else if (i == 3) {
                    vout = vmes;
                } else if (i == 4) {
                    vset = vmes;
                } else if (i == 5) {
                    vago = vmes;
                } else if (i == 6) {
                    vjul = vmes;
                } else if (i == 7) {
                    vjun = vmes;
                } else if (i == 8) {
                    vmai = vmes;
                } else if (i == 9) {
                    vabr = vmes;
                } else if (i == 10) {
                    vmar = vmes;
                } else if (i == 11) {
                    vfev = vmes;
                } else if (i == 0) {
                    vjan = vmes;
                }

                if (contaMes > 11) {
                    contaAno++;
                    contaMes = 0;
                }
                contaMes++;
            }
        }
        double tot = 0;
        double soma2 = 0;

        // Uses the same label layout as orcadoGeral: VMR is slot 0 and VMRk is slot 12 - k.
        if (label.equals("VMR")) {
            soma2 = vjan;
        } else if (label.equals("VMR01")) {
            soma2 = vfev;
        } else if (label.equals("VMR02")) {
            soma2 = vmar;
        } else if (label.equals("VMR03")) {
            soma2 = vabr;
        } else if (label.equals("VMR04")) {
            soma2 = vmai;
        } else if (label.equals("VMR05")) {
            soma2 = vjun;
        } else if (label.equals("VMR06")) {
            soma2 = vjul;
        } else if (label.equals("VMR07")) {
            soma2 = vago;
        } else if (label.equals("VMR08")) {
            soma2 = vset;
        } else if (label.equals("VMR09")) {
            soma2 = vout;
        } else if (label.equals("VMR10")) {
            soma2 = vnov;
        } else if (label.equals("VMR11")) {
            soma2 = vdez;
        } else if (label.equals("TOTAL")) {
            soma2 = vjan + vfev + vmar + vabr + vmai + vjun + vjul + vago + vset + vout + vnov + vdez;
        }
        return soma2 != 0 ? soma2 : 0;
    }

    /**
     * Sums REO and ROA postings of one month for fichas whose recOrc-level code starts with cod
     * over tipo characters and whose U prefix is 95 or 97. recOrc is pasted in as a table alias,
     * so it must be one of D, S, A, R, F, U or C. For example, recOrc "C", tipo 1 and cod "4"
     * compare SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) with the quoted "4".
     */
    public double lancadoReceita(String cod, int mes, int ano, String recOrc, int tipo) {
        String where;
        where = "";

        where += "\nAND SUBSTRING(" + recOrc + ".ID_RECEITA FROM 1 FOR " + tipo + ") = " + Util.quotarStr(cod);
        where += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        // The year comes from FH.ID_EXERCICIO, which the join ties to L.ID_EXERCICIO, while the
        // month comes from L.DATA. A posting is thus counted by its ficha's exercise and its
        // date's month.
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano + where
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) IN ('95', '97')"
                + "\nAND FH.ID_ORGAO IN (" + this.where_orgao + ")";

        EddyDataSource.Query rs = acesso.newQuery(sql);
        // Returns 0 when the query yields no row; otherwise it returns the first column as read by
        // getDouble.
        if (!rs.next()) {
            return 0;
        } else {
            return rs.getDouble(1);
        }
    }

    /**
     * Returns posted revenue from lancadoRecuperacao for organs with FUNCAO 'F'. The budget query
     * filters the four-character S prefix to tipoOrg but groups by the A prefix, so it may return
     * several rows. The monthly query takes no value from the row, so every row writes the same
     * twelve amounts; the rows only decide whether the walk runs.
     */
    public double orcadoFuncaoF(String label, String cod, Integer tipoOrg) {
        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 4) = '" + tipoOrg + "'"
                + "\nAND FH.ID_ORGAO IN (" + this.where_orgao + ") and O.FUNCAO = 'F'"
                + "\nGROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 4)";
        EddyDataSource.Query rs = acesso.newQuery(sql);

        double vabr = 0, vfev = 0, vmar = 0, vjan = 0, vdez = 0, vnov = 0, vout = 0, vset = 0, vago = 0, vjul = 0, vjun = 0, vmai = 0;
        double vmes = 0;
        double vjan2 = 0;
        int conta = Integer.parseInt(referencia);
        int ano = ((conta > 1) ? AccountingDialogs.exercicio - 1 : AccountingDialogs.exercicio);

        while (rs.next()) {
            int contaMes = Integer.parseInt(referencia);
            int contaAno = ((contaMes > 1) ? AccountingDialogs.exercicio - 1 : AccountingDialogs.exercicio);
            double soma = 0;

            for (int i = 0; i <= 11; i++) {
                // Called with only the month and the year; the three eight-character S codes are
                // fixed inside lancadoRecuperacao.
                vmes = (lancadoRecuperacao(contaMes, contaAno));
                soma += vmes;

                if (i == 1) {
                    vdez = vmes;
                } else if (i == 2) {
                    vnov = vmes;
                } else if (i == 3) {
                    vout = vmes;
                } else if (i == 4) {
                    vset = vmes;
                } else if (i == 5) {
                    vago = vmes;
                } else if (i == 6) {
                    vjul = vmes;
                } else if (i == 7) {
                    vjun = vmes;
                } else if (i == 8) {
                    vmai = vmes;
                } else if (i == 9) {
                    vabr = vmes;
                } else if (i == 10) {
                    vmar = vmes;
                } else if (i == 11) {
                    vfev = vmes;
                } else if (i == 0) {
                    vjan = vmes;
                }

                if (contaMes > 11) {
                    contaAno++;
                    contaMes = 0;
                }
                contaMes++;
            }
        }
        double tot = 0;
        double soma2 = 0;

        // VMR reads slot 0, VMRk reads slot 12 - k, and TOTAL adds all twelve.
        if (label.equals("VMR")) {
            soma2 = vjan;
        } else if (label.equals("VMR01")) {
            soma2 = vfev;
        } else if (label.equals("VMR02")) {
            soma2 = vmar;
        } else if (label.equals("VMR03")) {
            soma2 = vabr;
        } else if (label.equals("VMR04")) {
            soma2 = vmai;
        } else if (label.equals("VMR05")) {
            soma2 = vjun;
        } else if (label.equals("VMR06")) {
            soma2 = vjul;
        } else if (label.equals("VMR07")) {
            soma2 = vago;
        } else if (label.equals("VMR08")) {
            soma2 = vset;
        } else if (label.equals("VMR09")) {
            soma2 = vout;
        } else if (label.equals("VMR10")) {
            soma2 = vnov;
        } else if (label.equals("VMR11")) {
            soma2 = vdez;
        } else if (label.equals("TOTAL")) {
            soma2 = vjan + vfev + vmar + vabr + vmai + vjun + vjul + vago + vset + vout + vnov + vdez;
        }
        return soma2 != 0 ? soma2 : 0;
    }

    /**
     * Sums REO and ROA postings of one month and exercise year whose S prefix is 17, less seven
     * listed eight-character codes, outside U prefixes 95 and 97. Unlike the prefix methods, it
     * joins no CONTABIL_ORGAO and filters organs on FH.ID_ORGAO only.
     */
    public double lancadoGeral(int mes, int ano) {
        String where;
        where = "";

        where += "\nAND (SUBSTRING(S.ID_RECEITA FROM 1 FOR 2) = ('17') AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) NOT IN ('17210102', '17220101', '17220102', '17240100', '17210105', '17213600', '17220104'))"
                + "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano + where
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')"
                + "\nAND FH.ID_ORGAO IN (" + this.where_orgao + ")";

        EddyDataSource.Query rs = acesso.newQuery(sql);
        if (!rs.next()) {
            return 0;
        } else {
            return rs.getDouble(1);
        }
    }

    /**
     * Budgeted total for codes whose D level starts with cod over tipo characters and whose
     * U-level prefix is 92.
     */
    public double orcadoPrefixo(String cod, boolean prev, int tipo) {
        String where;
        where = "";
        where += "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + tipo + ") = " + Util.quotarStr(cod);

        // The year is fixed to exercicio here, unlike the lancado methods, which take it as ano.
        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH \n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + where
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'"
                + "\nAND FH.ID_ORGAO IN (" + this.where_orgao + ")";

        EddyDataSource.Query rs = acesso.newQuery(sql);

        // No row gives 0; otherwise the method returns the first column as read by getDouble.
        if (!rs.next()) {
            return 0;
        } else {
            return rs.getDouble(1);
        }
    }

    /**
     * Provides the monthly query behind orcadoFuncao, orcadoCategoria, orcadoSubfuncao and
     * orcadoElemento. It sums REO and ROA postings of month mes in exercise year ano whose
     * recOrc-level code starts with cod over tipo characters, outside U prefixes 95 and 97. Its
     * SQL differs from lancadoReceita's only in that U condition, NOT IN against IN.
     */
    public double lancadoPrefixoDados(String cod, int mes, int ano, String recOrc, int tipo) {

        String where;
        where = "";

        where += "\nAND SUBSTRING(" + recOrc + ".ID_RECEITA FROM 1 FOR " + tipo + ") = " + Util.quotarStr(cod);
        where += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        // mes is compared with EXTRACT(MONTH FROM L.DATA), so it must be 1 to 12. The walks in
        // this class pass only values in that range, because contaMes resets to 0 and is then
        // incremented to 1.
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano + where
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')"
                + "\nAND FH.ID_ORGAO IN (" + this.where_orgao + ")";

        EddyDataSource.Query rs = acesso.newQuery(sql);
        if (!rs.next()) {
            return 0;
        } else {
            return rs.getDouble(1);
        }
    }

    /**
     * Returns the monthly REO and ROA sum for D-level prefix cod, restricted to U prefix 92, which
     * mirrors the filters of orcadoPrefixo. Its parameters run cod, mes, tipo, ano, unlike the
     * cod, mes, ano, recOrc, tipo order of the other prefix methods. Callers must therefore pass
     * the length third and the year last.
     */
    public double lancadoPrefixo92(String cod, int mes, int tipo, int ano) {
        String where;
        where = "";

        where += "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + tipo + ") = " + Util.quotarStr(cod);
        where += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano + where
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'"
                + "\nAND FH.ID_ORGAO IN (" + this.where_orgao + ")";

        EddyDataSource.Query rs = acesso.newQuery(sql);
        if (!rs.next()) {
            return 0;
        } else {
            return rs.getDouble(1);
        }
    }

    /**
     * Posted REO and ROA revenue of a month outside U-level prefix 92.
     * For ano before 2008 the cod argument is not used.
     */
    public double lancadoNao92(String cod, int mes, int ano, String recOrc, int tipo) {
        // From 2008 on, cod is quoted through Util.quotarStr, while recOrc and tipo go in
        // unquoted, so recOrc must be one of the join aliases.
        String where;
        where = "";

        // before 2008 the code is fixed to '97'
        if (ano < 2008) {
            where += "\nAND SUBSTRING(" + recOrc + ".ID_RECEITA FROM 1 FOR " + tipo + ") = '97'";
        } else {
            where += "\nAND SUBSTRING(" + recOrc + ".ID_RECEITA FROM 1 FOR " + tipo + ") = " + Util.quotarStr(cod);
        }
        where += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        // The U prefix must differ from 92, the opposite of lancadoPrefixo92. No condition on 95
        // or 97 applies here, so postings under those prefixes are included.
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano + where
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) <> '92'"
                + "\nAND FH.ID_ORGAO IN (" + this.where_orgao + ")";

        EddyDataSource.Query rs = acesso.newQuery(sql);
        if (!rs.next()) {
            return 0;
        } else {
            return rs.getDouble(1);
        }
    }

    /**
     * Returns posted revenue from lancadoRclVmrMes for organs with FUNCAO 'F'. It has its own
     * labels: rclVMR, rclVMR01 to rclVMR10, and rclTotal. Any other label, including the VMR names
     * used by the sibling methods, returns 0. The budget query filters the six-character S prefix
     * and groups by the A prefix, so several rows may each repeat the same walk.
     */
    public double orcadoFuncaoF6(String label, String cod, Integer tipoOrg) {
        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 6) = '" + tipoOrg + "'"
                + "\nAND FH.ID_ORGAO IN (" + this.where_orgao + ") and O.FUNCAO = 'F'"
                + "\nGROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 6)";

        double vabr = 0;
        double vfev = 0;
        double vmar = 0;
        double vjan = 0;
        double vdez = 0;
        double vnov = 0;
        double vout = 0;
        double vset = 0;
        double vago = 0;
        double vjul = 0;
        double vjun = 0;
        double vmai = 0;
        double vmes = 0;
        double vjan2 = 0;
        int conta = Integer.parseInt(referencia);
        int ano = ((conta > 1) ? AccountingDialogs.exercicio - 1 : AccountingDialogs.exercicio);

        EddyDataSource.Query rs = acesso.newQuery(sql);
        while (rs.next()) {
            int contaMes = Integer.parseInt(referencia);
            int contaAno = ((contaMes > 1) ? AccountingDialogs.exercicio - 1 : AccountingDialogs.exercicio);
            double soma = 0;

            for (int i = 0; i <= ((Integer.parseInt(referencia) == 12) ? 11 : 11); i++) {
                // The monthly sum depends only on month and year, so every budget row stores
                // identical slots.
                vmes = (lancadoRclVmrMes(contaMes, contaAno));
                soma += vmes;

                // Here the slots run forward: rclVMRk is slot k, the month k steps after the
                // reference month. rclTotal adds all twelve slots. Slot 11 is stored in vmai and
                // is returned only through rclTotal.
                if (i == 0) {
                    vabr = vmes;
                } else if (i == 1) {
                    vfev = vmes;
                } else if (i == 2) {
                    vmar = vmes;
                } else if (i == 3) {
                    vjan = vmes;
                } else if (i == 4) {
                    vdez = vmes;
                } else if (i == 5) {
                    vnov = vmes;
                } else if (i == 6) {
                    vout = vmes;
                } else if (i == 7) {
                    vset = vmes;
                } else if (i == 8) {
                    vago = vmes;
                } else if (i == 9) {
                    vjul = vmes;
                } else if (i == 10) {
                    vjun = vmes;
                } else if (i == 11) {
                    vmai = vmes;
                }

                if (contaMes > 11) {
                    contaAno++;
                    contaMes = 0;
                }
                contaMes++;
            }
        }
        double tot = 0;
        double soma2 = 0;

        // Example with referencia 4: rclVMR is month 4 of exercicio - 1, rclVMR08 is month 12,
        // rclVMR09 is month 1 of exercicio and rclVMR10 is month 2. Month 3, which is slot 11,
        // appears only in rclTotal.
        if (label.equals("rclVMR")) {
            soma2 = vabr;
        } else if (label.equals("rclVMR01")) {
            soma2 = vfev;
        } else if (label.equals("rclVMR02")) {
            soma2 = vmar;
        } else if (label.equals("rclVMR03")) {
            soma2 = vjan;
        } else if (label.equals("rclVMR04")) {
            soma2 = vdez;
        } else if (label.equals("rclVMR05")) {
            soma2 = vnov;
        } else if (label.equals("rclVMR06")) {
            soma2 = vout;
        } else if (label.equals("rclVMR07")) {
            soma2 = vset;
        } else if (label.equals("rclVMR08")) {
            soma2 = vago;
        } else if (label.equals("rclVMR09")) {
            soma2 = vjul;
        } else if (label.equals("rclVMR10")) {
            soma2 = vjun;
        } else if (label.equals("rclTotal")) {
            soma2 = vabr + vfev + vmar + vjan + vdez + vnov + vout + vset + vago + vjul + vjun + vmai;
        }
        return soma2 != 0 ? soma2 : 0;
    }

    /**
     * Posted REO and ROA revenue of a month for S-level prefix 192210 in organs with FUNCAO 'F'.
     */
    public double lancadoRclVmrMes(int mes, int ano) {
        String where;
        where = "";
        where += "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 6) = '192210' "
                + "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        // Two organ conditions apply: O.FUNCAO must be 'F' and FH.ID_ORGAO must be in where_orgao.
        // U prefixes 95 and 97 are left out.
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') and O.FUNCAO = 'F' and FH.ID_EXERCICIO = " + ano + where
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')"
                + "\nAND FH.ID_ORGAO IN (" + this.where_orgao + ")";

        EddyDataSource.Query rs = acesso.newQuery(sql);
        if (!rs.next()) {
            return 0;
        } else {
            return rs.getDouble(1);
        }
    }

    /**
     * Sums REO and ROA postings of one month and exercise year for three fixed eight-character S
     * codes, in organs with FUNCAO 'F' and outside U prefixes 95 and 97.
     */
    public double lancadoRecuperacao(int mes, int ano) {
        String where;
        where = "";
        where += "\nAND SUBSTRING(s.ID_RECEITA FROM 1 FOR 8) in ('12102907', '12102909', '12102911')"
                + "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        // The organ list is tested on O.ID_ORGAO, which the join makes equal to FH.ID_ORGAO. It
        // therefore selects the same fichas as the FH.ID_ORGAO filter in the sibling queries.
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') and O.FUNCAO = 'F' and FH.ID_EXERCICIO = " + ano + where
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')"
                + "\nAND O.ID_ORGAO IN (" + this.where_orgao + ")";
        EddyDataSource.Query rs = acesso.newQuery(sql);
        if (!rs.next()) {
            return 0;
        } else {
            return rs.getDouble(1);
        }
    }

    /**
     * Sums REO and ROA postings of one month and year for S prefix 11, less four listed
     * six-character prefixes, outside U prefixes 95 and 97. orcadoRcl11 calls it once per month of
     * its walk.
     */
    public double lancado11(int mes, int ano) {
        String where;
        where = "";
        where += "\nAND SUBSTRING(s.ID_RECEITA FROM 1 FOR 6) NOT IN ('111202', '111305', '111208', '111204')"
                + "AND SUBSTRING(s.ID_RECEITA FROM 1 FOR 2) IN ('11')"
                + "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano + where
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')"
                + "\nAND FH.ID_ORGAO IN (" + this.where_orgao + ")";

        EddyDataSource.Query rs = acesso.newQuery(sql);
        if (!rs.next()) {
            return 0;
        } else {
            return rs.getDouble(1);
        }
    }

    /**
     * Returns posted revenue from lancado11 over the twelve-month walk. Its budget query filters
     * on the D and F levels rather than S and U, and it has no GROUP BY. As an aggregate it always
     * returns exactly one row, so the walk runs once and the result depends only on referencia,
     * exercicio and where_orgao.
     */
    public double orcadoRcl11(String label, String cod, Integer tipoOrg) {
        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nAND SUBSTRING(d.ID_RECEITA FROM 1 FOR 6) NOT IN ('111202', '111305', '111208', '111204')"
                + "\nAND SUBSTRING(d.ID_RECEITA FROM 1 FOR 2) IN ('11')"
                + "\nAND SUBSTRING(F.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')"
                + "\nAND FH.ID_ORGAO IN (" + this.where_orgao + ")";

        double vfev = 0, vmar = 0, vabr = 0, vmai = 0, vjun = 0, vjul = 0, vago = 0, vset = 0, vout = 0, vnov = 0, vdez = 0, vjan = 0;

        double vmes = 0, vdez2 = 0;
        int conta = Integer.parseInt(referencia);
        int ano = ((conta > 1) ? AccountingDialogs.exercicio - 1 : AccountingDialogs.exercicio);

        EddyDataSource.Query rs = acesso.newQuery(sql);
        while (rs.next()) {
            int contaMes = Integer.parseInt(referencia);
            int contaAno = ((contaMes > 1) ? AccountingDialogs.exercicio - 1 : AccountingDialogs.exercicio);
            double soma = 0;

            for (int i = 0; i <= ((Integer.parseInt(referencia) == 12) ? 11 : 11); i++) {
                // Runs the month query with only the month and the year, using the exclusion list
                // fixed inside lancado11.
                vmes = lancado11(contaMes, contaAno);
                soma += vmes;

                // i 0 goes to vdez and i 11 to vnov, whatever calendar month the walk is on. For
                // example, with referencia 4, vdez holds month 4 of exercicio - 1.
                if (i == 0) {
                    vdez = vmes;
                } else if (i == 11) {
                    vnov = vmes;
                } else if (i == 10) {
                    vout = vmes;
                } else if (i == 9) {
                    vset = vmes;
                } else if (i == 8) {
                    vago = vmes;
                } else if (i == 7) {
                    vjul = vmes;
                } else if (i == 6) {
                    vjun = vmes;
                } else if (i == 5) {
                    vmai = vmes;
                } else if (i == 4) {
                    vabr = vmes;
                } else if (i == 3) {
                    vmar = vmes;
                } else if (i == 2) {
                    vfev = vmes;
                } else if (i == 1) {
                    vjan = vmes;
                }

                if (contaMes > 11) {
                    contaAno++;
                    contaMes = 0;
                }
                contaMes++;
            }
        }
        double tot = 0;
        double soma2 = 0;

        // VMR reads slot 0 and VMRk reads slot 12 - k. For example, VMR11 reads vjan, which is
        // slot 1.
        if (label.equals("VMR")) {
            soma2 = vdez;
        } else if (label.equals("VMR01")) {
            soma2 = vnov;
        } else if (label.equals("VMR02")) {
            soma2 = vout;
        } else if (label.equals("VMR03")) {
            soma2 = vset;
        } else if (label.equals("VMR04")) {
            soma2 = vago;
        } else if (label.equals("VMR05")) {
            soma2 = vjul;
        } else if (label.equals("VMR06")) {
            soma2 = vjun;
        } else if (label.equals("VMR07")) {
            soma2 = vmai;
        } else if (label.equals("VMR08")) {
            soma2 = vabr;
        } else if (label.equals("VMR09")) {
            soma2 = vmar;
        } else if (label.equals("VMR10")) {
            soma2 = vfev;
        } else if (label.equals("VMR11")) {
            soma2 = vjan;
        } else if (label.equals("TOTAL")) {
            soma2 = vdez + vnov + vout + vset + vago + vjul + vjun + vmai + vabr + vmar + vfev + vjan;
        }
        return soma2 != 0 ? soma2 : 0;
    }

    /**
     * Produces the same SQL text as lancadoNao92 for the same arguments: the 2008 switch on ano,
     * the month filter and the condition that the U prefix is not 92.
     */
    public double lancadoPrefixoAno(String cod, int mes, int ano, String recOrc, int tipo) {

        String where;
        where = "";
        // For example, ano 2007 compares the recOrc prefix with '97' whatever cod holds, while ano
        // 2008 compares it with the quoted cod.
        if (ano < 2008) {
            where += "\nAND SUBSTRING(" + recOrc + ".ID_RECEITA FROM 1 FOR " + tipo + ") = '97'";
        } else {
            where += "\nAND SUBSTRING(" + recOrc + ".ID_RECEITA FROM 1 FOR " + tipo + ") = " + Util.quotarStr(cod);
        }
        where += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano + where
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) <> '92'"
                + "\nAND FH.ID_ORGAO IN (" + this.where_orgao + ")";

        EddyDataSource.Query rs = acesso.newQuery(sql);
        if (!rs.next()) {
            return 0;
        } else {
            return rs.getDouble(1);
        }
    }

    // last day of the given zero-based month in the current exercise year
    private int ultimoDia(int mes) {
        Calendar dataCal = GregorianCalendar.getInstance();
        // Setting the day to 1 together with the month keeps the current day of getInstance from
        // rolling the date into the next month. For example, mes 1 means February and yields 28 or
        // 29 depending on exercicio.
        dataCal.set(AccountingDialogs.exercicio, mes, 1);
        // getActualMaximum takes account of the year set above. For example, mes 11 gives 31 and
        // mes 3 gives 30.
        return dataCal.getActualMaximum(Calendar.DATE);
    }
}
