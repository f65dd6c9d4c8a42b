/*
 * Builds a budget balance report per resource and expense sub-element for one fiscal year, month
 * and set of organ ids, then shows it in a viewer or sends it straight to the printer. The
 * constructor stores the filters and opens a progress dialog. exibirRelatorio calls getRelatorio,
 * which runs one grouped query over commitments and, for each row, calls the SUM helpers
 * getEmpenhado, getLiquidado, getPagamento, getCredito and getExercicio, all scoped to the same
 * exercicio and orgaos. The resulting Tabela beans feed a JasperReports bean data source, together
 * with header parameters read from CONTABIL_ORGAO and EXERCICIO. The progress dialog is opened in
 * the constructor, advanced per row and disposed at the end of exibirRelatorio, so each instance
 * serves a single run.
 */
package relatorio.balancete;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Holds the filters for one report run; every query method reads mes, exercicio and orgaos from
 * these fields rather than taking them as arguments.
 */
public class RptBalanceteSubRecurso {

    private Acesso acesso;
    private DlgProgresso progresso;
    private String descricao = "";
    /**
     * Month number compared with EXTRACT(MONTH ...): with "=" it selects only this month, and with
     * "<=" it selects the year up to and including this month.
     */
    private int mes;
    /**
     * Year as text, concatenated directly into the WHERE clauses of every query in this class.
     */
    private String exercicio;
    /**
     * Only used to build the report subtitle together with exercicio.
     */
    private String referencia;
    private String auxiliar;
    /**
     * Spliced verbatim inside IN (...), so it must already be a comma-separated list that is valid
     * SQL, for example 1,2 or quoted ids.
     */
    private String orgaos;

    /**
     * True opens a JasperViewer window; false prints directly without a print dialog.
     */
    private Boolean visualizar = true;

    /**
     * Shows the progress dialog right away with an empty range; getRelatorio sets the real maximum
     * once the row count is known.
     */
    public RptBalanceteSubRecurso(Dialog Pai, Acesso acesso, Boolean visualizar, int mes, String exercicio, String referencia, String orgaos) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.mes = mes;
        this.exercicio = exercicio;
        this.referencia = referencia;
        this.orgaos = orgaos;
        progresso = new DlgProgresso(Pai, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        // Paints the dialog at once, so the label is visible before the long queries block the
        // calling thread.
        progresso.update(progresso.getGraphics());
    }

    /**
     * Builds the data rows first, so progress advances while the per-row queries run, then gathers
     * header parameters, fills the compiled report and displays or prints it.
     */
    public void exibirRelatorio() {
        JasperPrint jp = null;
        Object img = null;
        String municipio = null;
        String estado = null;
        String setor = null;
        String orgao = null;
        List relatorio = getRelatorio();
        JRBeanCollectionDataSource dataCollection = new JRBeanCollectionDataSource(relatorio);
        // Header data comes from the organ configured in AccountingDialogs.ConfigData, not from
        // the orgaos filter.
        String SQL = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        EddyDataSource.Query query = acesso.newQuery(SQL);
        byte[] brasao = null;
        // A failure here is only logged; orgao, municipio, estado and the coat of arms stay null,
        // and the report is still filled without them.
        try {
            query.next();
            orgao = query.getString(1);
            municipio = query.getString(3);
            estado = query.getString(4);
            brasao = query.getBytes(2);
        } catch (Exception ex) {
            System.out.println("Falha ao obter orgao. " + ex);
        }
        ImageIcon imageicon = new ImageIcon();
        // The coat of arms is stored as image bytes; logo is added to the parameters only when
        // bytes were read.
        if (brasao != null) {
            imageicon.setImage(Toolkit.getDefaultToolkit().createImage((byte[]) brasao));
        }
        // Footer text is the user name, a dash and today's date formatted by
        // Util.parseSqlToBrDate.
        String nome = AccountingDialogs.RefData.name + " - ";
        String data1 = nome + Util.parseSqlToBrDate(new Date());
        Map map = new HashMap();
        map.put("subtitulo", "REFERÊNCIA: " + referencia + "/" + exercicio);
        map.put("municipio", municipio);
        if (brasao != null) {
            map.put("logo", imageicon.getImage());
        }
        map.put("orgao", orgao);
        map.put("empresa", AccountingDialogs.getPartnerDescription());
        map.put("usuario_data", data1);
        map.put("estado", estado);
        map.put("setor", setor);
        // Uses the global AccountingDialogs.exercicio, not this instance's exercicio field.
        map.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        String SQL2 = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, "
                + "ASSINATURA3, CARGO_ASSINA3 FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        EddyDataSource.Query query2 = acesso.newQuery(SQL2);
        // Unlike the organ query, this block is not wrapped in a try, so a failure here propagates
        // to the caller before the report is filled.
        query2.next();
        String assinatura1 = query2.getString("ASSINATURA1");
        String assinatura_cargo1 = query2.getString("CARGO_ASSINA1");
        String assinatura2 = query2.getString("ASSINATURA2");
        String assinatura_cargo2 = query2.getString("CARGO_ASSINA2");
        String assinatura3 = query2.getString("ASSINATURA3");
        String assinatura_cargo3 = query2.getString("CARGO_ASSINA3");
        map.put("assinatura1", assinatura1);
        map.put("cargo_assina1", assinatura_cargo1);
        map.put("assinatura2", assinatura2);
        map.put("cargo_assina2", assinatura_cargo2);
        map.put("assinatura3", assinatura3);
        map.put("cargo_assina3", assinatura_cargo3);

        if (brasao != null) {
            map.put("img", img);
        }
        InputStream report = null;
        try {
            // Loads the compiled report from the classpath; if the resource is absent the stream
            // is null, fillReport throws, and the catch below reports the error.
            report = getClass().getResourceAsStream("/rpt/balancetesubunidade.jasper");
            jp = JasperFillManager.fillReport(report, map, dataCollection);
            if (visualizar) {
                JasperViewer jv = new JasperViewer(jp, false);
                jv.setVisible(true);
            } else {
                // Hides the progress dialog before printing, because printReport with false sends
                // the report to the default printer without showing a dialog.
                progresso.setVisible(false);
                JasperPrintManager.printReport(jp, false);
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + ex);
        }
        // Runs after success and after a caught failure alike, so the dialog closes in both cases.
        progresso.dispose();
    }

    /**
     * The main query returns one row per sub-element D, parent element EL and resource R, taken
     * only from commitments of type EMO. The loop reads the columns as follows: 0 is the
     * sub-element code, 1 its name, 2 its record id, 3 the resource id, 4 the resource name, 6 the
     * element code and 7 the element name. Rows arrive ordered by resource, element and
     * sub-element, which sets the report order.
     */
    public List getRelatorio() {
        List<Tabela> list = new ArrayList<Tabela>();

        String sql = "SELECT D.ID_DESPESA, D.NOME, D.ID_REGDESPESA, R.ID_RECURSO, R.NOME, sum(F.VL_ORCADA), EL.ID_DESPESA, EL.NOME \n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_DESPESA EL ON EL.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_ORGAO = E.ID_ORGAO AND F.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = F.ID_APLICACAO\n"
                + "WHERE E.ID_EXERCICIO = " + exercicio
                + " AND E.ID_ORGAO IN (" + orgaos + ")"
                + "\nAND E.TIPO_DESPESA = 'EMO' "
                + "\ngroup by D.ID_DESPESA, D.NOME, D.ID_REGDESPESA, R.ID_RECURSO, R.NOME, EL.ID_DESPESA, EL.NOME"
                + "\nORDER BY R.ID_RECURSO, EL.ID_DESPESA, D.ID_DESPESA";
        Vector vector = acesso.getVector(sql);
        // The maximum is size minus one so that the last index reaches it; with no rows it becomes
        // -1 and the loop body never runs.
        progresso.setMaxProgress(vector.size() - 1);
        for (int i = 0; i < vector.size(); i++) {
            progresso.setProgress(i);
            Object lista[] = (Object[]) vector.get(i);
            RptBalanceteSubRecurso.Tabela rn = new RptBalanceteSubRecurso.Tabela();
            rn.setUnidade(Util.mascarar("##.###.####", Util.extrairStr(lista[3])) + " " + Util.extrairStr(lista[4]));
            // Before 2013 expense codes use the five-group mask; from 2013 onward a further
            // three-digit group is added.
            if (AccountingDialogs.exercicio < 2013) {
                rn.setDespesa(Util.mascarar("#.#.##.##.##", Util.extrairStr(lista[0])) + " " + Util.extrairStr(lista[1]));
                rn.setElemento(Util.mascarar("#.#.##.##.##", Util.extrairStr(lista[6])) + " " + Util.extrairStr(lista[7]));
            } else {
                rn.setDespesa(Util.mascarar("#.#.##.##.##.###", Util.extrairStr(lista[0])) + " " + Util.extrairStr(lista[1]));
                rn.setElemento(Util.mascarar("#.#.##.##.##.###", Util.extrairStr(lista[6])) + " " + Util.extrairStr(lista[7]));
            }
            // valor0 adds the element's year budget (matched on the first six characters of the EL
            // code) to credits up to mes (matched on the first six characters of the sub-element
            // code). For example, an initial budget of 1000 plus 200 in credits gives 1200.
            double credito = getCredito(Util.extrairStr(lista[0]), Util.extrairStr(lista[3]));
            double inital = getExercicio(Util.extrairStr(lista[6]), Util.extrairStr(lista[3]), AccountingDialogs.exercicio);
            double total0 = inital + credito;
            rn.setValor0(total0);

            // Both calls filter on the sub-element record id in column 2, not on its code; true
            // restricts the sum to month mes, and false accumulates months 1 through mes.
            double dotacao = getEmpenhado(Util.extrairStr(lista[2]), true, Util.extrairStr(lista[3]));
            double empenhado = getEmpenhado(Util.extrairStr(lista[2]), false, Util.extrairStr(lista[3]));
            double total1 = dotacao;
            rn.setValor1(total1); // empenhado no mês
            rn.setValor2(empenhado); // empenhado acumulado

            double liquidacao = getLiquidado(Util.extrairStr(lista[2]), true, Util.extrairStr(lista[3]));
            double liquidado = getLiquidado(Util.extrairStr(lista[2]), false, Util.extrairStr(lista[3]));
            rn.setValor3(liquidacao);
            rn.setValor4(liquidado);
            // Balance still to be liquidated: accumulated commitments minus accumulated
            // liquidations, so 500 committed and 300 liquidated gives 200.
            rn.setSaldo1(empenhado - liquidado);

            double baixa = getPagamento(Util.extrairStr(lista[2]), true, Util.extrairStr(lista[3]));
            double pagamento = getPagamento(Util.extrairStr(lista[2]), false, Util.extrairStr(lista[3]));
            // Sums the budgeted amounts of the following year (exercicio + 1) for the
            // sub-element's six-character code prefix and this resource.
            double restosPagar = getExercicio(Util.extrairStr(lista[0]), Util.extrairStr(lista[3]), AccountingDialogs.exercicio + 1);
            rn.setValor5(baixa);
            rn.setValor6(pagamento);
            // Amount liquidated but not yet paid; for example, 300 liquidated and 250 paid gives
            // 50.
            rn.setDivida(liquidado - pagamento); // divida
            rn.setValor7(restosPagar);
            list.add(rn);
        }
        return list;
    }

    /**
     * Sums commitment values of types EMO and EOA, which is wider than the EMO-only main query,
     * for one sub-element record and one resource. A SUM without GROUP BY always yields exactly
     * one row, so get(0) is present even when nothing matches.
     */
    public double getEmpenhado(String despesa, boolean primeira, String recurso) {
        String mesesAcumulado = "";
        if (primeira) {
            mesesAcumulado = " AND EXTRACT(MONTH FROM E.DATA) = " + mes;
        } else {
            mesesAcumulado = " AND EXTRACT(MONTH FROM E.DATA) <= " + mes;
        }
        String sql = "SELECT SUM(E.VALOR)\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_ORGAO = E.ID_ORGAO AND F.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "WHERE E.ID_EXERCICIO = " + exercicio + "\nAND E.ID_ORGAO IN (" + orgaos + ")"
                + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA') "
                + "\nAND F.ID_APLICACAO =  " + Util.quotarStr(recurso)
                + "\nAND D.ID_REGDESPESA = " + Util.quotarStr(despesa) + mesesAcumulado;
        List lista = acesso.getMatrizPura(sql);
        Object objetos[] = (Object[]) lista.get(0);
        return Util.extrairDouble(objetos[0]);
    }

    /**
     * Sums liquidations whose date falls in the report year, reaching organ, sub-element and
     * resource through the parent commitment. Commitment types SEO and SOA are included as well as
     * EMO and EOA.
     */
    public double getLiquidado(String despesa, boolean primeira, String recurso) {
        String mesesAcumulado = "";
        if (primeira) {
            mesesAcumulado = " AND EXTRACT(MONTH FROM L.DATA) = " + mes;
        } else {
            mesesAcumulado = " AND EXTRACT(MONTH FROM L.DATA) <= " + mes;
        }
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L \n"
                + "INNER JOIN CONTABIL_EMPENHO EM ON L.ID_REGEMPENHO = EM.ID_REGEMPENHO \n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = EM.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = EM.ID_FICHA AND F.ID_ORGAO = EM.ID_ORGAO AND F.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "WHERE EXTRACT(YEAR FROM L.DATA) = " + exercicio + "\nAND EM.ID_ORGAO IN (" + orgaos + ")"
                + "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + "\nAND f.ID_APLICACAO =  " + Util.quotarStr(recurso)
                + "\nAND D.ID_REGDESPESA = " + Util.quotarStr(despesa) + mesesAcumulado;
        List lista = acesso.getMatrizPura(sql);
        Object objetos[] = (Object[]) lista.get(0);
        return Util.extrairDouble(objetos[0]);
    }

    /**
     * Sums payments reached through their commitment. The year comes from P.ID_EXERCICIO, and the
     * month filter uses the payment date.
     */
    public double getPagamento(String despesa, boolean primeira, String recurso) {
        String mesesAcumulado = "";
        if (primeira) {
            mesesAcumulado = " AND EXTRACT(MONTH FROM P.DATA) = " + mes;
        } else {
            mesesAcumulado = " AND EXTRACT(MONTH FROM P.DATA) <= " + mes;
        }
        String sql = "SELECT SUM(P.VALOR)\n"
                + "FROM CONTABIL_PAGAMENTO P \n"
                + "INNER JOIN CONTABIL_EMPENHO EM ON P.ID_REGEMPENHO = EM.ID_REGEMPENHO \n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = EM.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = EM.ID_FICHA AND F.ID_ORGAO = EM.ID_ORGAO AND F.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "WHERE P.ID_EXERCICIO = " + exercicio + "\nAND EM.ID_ORGAO IN (" + orgaos + ")"
                + "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
                + "\nAND f.ID_APLICACAO =  " + Util.quotarStr(recurso)
                + "\nAND D.ID_REGDESPESA = " + Util.quotarStr(despesa) + mesesAcumulado;
        List lista = acesso.getMatrizPura(sql);
        Object objetos[] = (Object[]) lista.get(0);
        return Util.extrairDouble(objetos[0]);
    }

    /**
     * Always accumulates credits from the start of the year through mes, with no single-month
     * variant. It matches every ficha whose expense code shares the first six characters, so
     * despesa must have at least six characters or substring throws.
     */
    public double getCredito(String despesa, String recurso) {
        String mesesAcumulado = "";
        mesesAcumulado = " AND EXTRACT(MONTH FROM C.DATA) <= " + mes;
        String sql = "SELECT SUM(C.VALOR) FROM CONTABIL_CREDITO C \n"
                + "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "where FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "and C.ID_EXERCICIO = " + exercicio
                + "\nAND C.ID_ORGAO IN (" + orgaos + ")"
                + "\nAND fh.ID_APLICACAO =  " + Util.quotarStr(recurso)
                + "\nAND substring(D.ID_DESPESA from 1 for 6) = " + Util.quotarStr(despesa.substring(0, 6))
                + mesesAcumulado;
        Vector vetor = acesso.getVector(sql);
        Object objetos[] = (Object[]) vetor.get(0);
        return Util.extrairDouble(objetos[0]);
    }

    /**
     * The int parameter shadows the exercicio field, so callers can request the current or the
     * following year. Only fichas of types O, S, E and X count, and there is no month filter.
     */
    public double getExercicio(String despesa, String recurso, int exercicio) {
        String sql = "SELECT SUM(FH.VL_ORCADA)  FROM CONTABIL_FICHA_DESPESA FH \n"
                + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "where FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "and FH.ID_EXERCICIO = " + exercicio
                + "\nAND FH.ID_ORGAO IN (" + orgaos + ")"
                + "\nAND FH.ID_APLICACAO =  " + Util.quotarStr(recurso)
                + "\nAND substring(D.ID_DESPESA from 1 for 6) = " + Util.quotarStr(despesa.substring(0, 6));
        Vector vetor = acesso.getVector(sql);
        Object objetos[] = (Object[]) vetor.get(0);
        return Util.extrairDouble(objetos[0]);
    }

    /**
     * Row bean consumed by JRBeanCollectionDataSource through its getters, so property names must
     * match the field names declared in balancetesubunidade.jasper.
     */
    public class Tabela {

        private int ficha;
        /**
         * Masked code and name of the parent element of the sub-element.
         */
        private String elemento;
        /**
         * Masked resource code followed by the resource name.
         */
        private String unidade;
        /**
         * Masked sub-element code followed by its name.
         */
        private String despesa;
        private double orcada;
        private double movimento;
        private double especial;
        private double recurso;
        private double valor1;
        private double valor2;
        private double saldo;
        /**
         * valor3 holds liquidations in month mes, and valor4 holds them accumulated through mes.
         */
        private double valor3;
        private double valor4;
        /**
         * Accumulated commitments minus accumulated liquidations.
         */
        private double saldo1;
        /**
         * valor5 holds payments in month mes, and valor6 holds them accumulated through mes.
         */
        private double valor5;
        private double valor6;
        /**
         * Accumulated liquidations minus accumulated payments.
         */
        private double divida;
        /**
         * Year budget of the element plus credits accumulated through mes.
         */
        private double valor0;
        /**
         * Budgeted amount of the following year for the same code prefix and resource.
         */
        private double valor7;

        public int getFicha() {
            return ficha;
        }

        public void setFicha(int ficha) {
            this.ficha = ficha;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }

        public double getOrcada() {
            return orcada;
        }

        public void setOrcada(double orcada) {
            this.orcada = orcada;
        }

        public double getMovimento() {
            return movimento;
        }

        public void setMovimento(double movimento) {
            this.movimento = movimento;
        }

        public double getEspecial() {
            return especial;
        }

        public void setEspecial(double especial) {
            this.especial = especial;
        }

        public double getValor1() {
            return valor1;
        }

        public void setValor1(double valor1) {
            this.valor1 = valor1;
        }

        public double getValor2() {
            return valor2;
        }

        public void setValor2(double valor2) {
            this.valor2 = valor2;
        }

        public double getSaldo() {
            return saldo;
        }

        public void setSaldo(double saldo) {
            this.saldo = saldo;
        }

        public double getValor3() {
            return valor3;
        }

        public void setValor3(double valor3) {
            this.valor3 = valor3;
        }

        public double getValor4() {
            return valor4;
        }

        public void setValor4(double valor4) {
            this.valor4 = valor4;
        }

        public double getDivida() {
            return divida;
        }

        public void setDivida(double divida) {
            this.divida = divida;
        }

        public double getRecurso() {
            return recurso;
        }

        public void setRecurso(double recurso) {
            this.recurso = recurso;
        }

        public String getElemento() {
            return elemento;
        }

        public void setElemento(String elemento) {
            this.elemento = elemento;
        }

        public double getSaldo1() {
            return saldo1;
        }

        public void setSaldo1(double saldo1) {
            this.saldo1 = saldo1;
        }

        public double getValor5() {
            return valor5;
        }

        public void setValor5(double valor5) {
            this.valor5 = valor5;
        }

        public double getValor6() {
            return valor6;
        }

        public void setValor6(double valor6) {
            this.valor6 = valor6;
        }

        public double getValor0() {
            return valor0;
        }

        public void setValor0(double valor0) {
            this.valor0 = valor0;
        }

        public double getValor7() {
            return valor7;
        }

        public void setValor7(double valor7) {
            this.valor7 = valor7;
        }
    }
}
