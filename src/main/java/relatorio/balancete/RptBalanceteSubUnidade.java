/*
 * Builds a Jasper budget-execution report with one row per expense sub-element, parent element and
 * budget unit, and either shows it in a viewer or prints it. The constructor opens the progress
 * dialog. exibirRelatorio then calls getRelatorio, which runs the grouping query and, for each
 * row, calls the aggregate helpers getCredito, getExercicio, getEmpenhado, getLiquidado and
 * getPagamento. All helpers read the shared fields mes, idExercicio, idsOrgao and porUnidade,
 * which are set once in the constructor. The resulting Tabela beans and the header parameters from
 * the organ and exercise tables go to the compiled template. The progress dialog is disposed last.
 */
package relatorio.balancete;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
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

public class RptBalanceteSubUnidade {

    /**
     * Database access used by every query in this class, both the header queries and the per-row
     * aggregate queries.
     */
    private Acesso acesso;
    /**
     * Shown by the constructor. Its range and position are set inside getRelatorio's loop, it is
     * hidden before direct printing, and it is always disposed at the end of exibirRelatorio.
     */
    private DlgProgresso progresso;
    private String texto = "";
    /**
     * Month number used in every period filter, either as an exact match (month only) or as an
     * upper bound (cumulative through this month).
     */
    private int mes;
    /**
     * Exercise year concatenated unquoted into the WHERE clauses, so it must be a bare number.
     */
    private String idExercicio;
    /**
     * Used only to build the report subtitle.
     */
    private String mesReferencia;
    private String extra;
    /**
     * Placed as-is inside SQL IN (...) lists, so it must already be a valid SQL list. It holds
     * unit ids when porUnidade is true and organ ids otherwise.
     */
    private String idsOrgao;
    /**
     * True opens the JasperViewer; false sends the report straight to the printer.
     */
    private Boolean visualizar = true;
    /**
     * Decides whether idsOrgao filters U.ID_UNIDADE or E.ID_ORGAO. It also makes the aggregate
     * helpers fall back to the configured organ for their organ filter.
     */
    private Boolean porUnidade = false;

    /**
     * Leaves porUnidade false, so idsOrgao is read as a list of organ ids.
     */
    public RptBalanceteSubUnidade(Dialog parent, Acesso ac, Boolean visual, int mes,
            String idExercicio, String mesReferencia, String idsOrgao) {
        acesso = ac;
        this.visualizar = visual;
        this.mes = mes;
        this.idExercicio = idExercicio;
        this.mesReferencia = mesReferencia;
        this.idsOrgao = idsOrgao;

        progresso = new DlgProgresso(parent, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        // Paints the dialog right away so the message is visible before the blocking queries start
        // on this same thread.
        progresso.update(progresso.getGraphics());
    }

    /**
     * Same as the other constructor, but lets the caller switch idsOrgao to a list of unit ids.
     */
    public RptBalanceteSubUnidade(Dialog parent, Acesso ac, Boolean visual, int mes,
            String idExercicio, String mesReferencia, String idsOrgao, boolean porUnidade) {
        acesso = ac;
        this.visualizar = visual;
        this.mes = mes;
        this.idExercicio = idExercicio;
        this.mesReferencia = mesReferencia;
        this.idsOrgao = idsOrgao;
        this.porUnidade = porUnidade;

        progresso = new DlgProgresso(parent, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }

    /**
     * Runs the steps in a fixed order: collect the rows (advancing the progress bar), read the
     * header and signature data, fill the template, show or print, then dispose the progress
     * dialog.
     */
    public void exibirRelatorio() {
        byte[] ab = null;
        String municipio = null;
        String estado = null;
        String setor = null;
        String orgao = null;

        // Rows are built first, so the progress bar advances during the slow per-row queries
        // before the header queries run.
        List<RptBalanceteSubUnidade.Tabela> colecao = getRelatorio();

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(colecao);

        //Coleta dados do orgão
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        // The header always comes from the configured organ in AccountingDialogs.ConfigData, not
        // from idsOrgao, so a multi-organ report still shows a single organ's name and crest.
        EddyDataSource.Query q = acesso.newQuery(sql);
        // A failure here is only logged. orgao, municipio, estado and ab stay null and the report
        // is still filled with those nulls.
        try {
            q.next();
            orgao = q.getString(1);
            municipio = q.getString(3);
            estado = q.getString(4);
            ab = q.getBytes(2);
        } catch (Exception ex) {
            System.out.println("Falha ao obter orgao. " + ex);
        }


        //icone brasão
        ImageIcon ii = new ImageIcon();
        // The crest bytes become an image only when present; otherwise the logo parameter is never
        // put, and the template sees it as absent.
        if (ab != null) {
            ii.setImage(Toolkit.getDefaultToolkit().createImage(ab));
        }

        Object img = null;

        //usuário e data de impressao
        String cab = AccountingDialogs.RefData.name + " - ";
        // Produces the user name, " - ", then the print date as formatted by
        // Util.parseSqlToBrDate.
        String usuariodata = cab + Util.parseSqlToBrDate(new Date());

        //seta parâmetros
        Map params = new HashMap();

        // Takes the form "REFERÊNCIA: <mesReferencia>/<idExercicio>".
        params.put("subtitulo", "REFERÊNCIA: " + mesReferencia + "/" + idExercicio);

        params.put("municipio", municipio);

        if (ab != null) {
            params.put("logo", ii.getImage());
        }

        params.put("orgao", orgao);
        params.put("empresa", AccountingDialogs.getPartnerDescription());
        params.put("usuario_data", usuariodata);
        params.put("estado", estado);
        params.put("setor", setor);

        //coletar e preencher nomes das assinaturas
        params.put("exercicio", String.valueOf(AccountingDialogs.exercicio));

        // Signatures are keyed by AccountingDialogs.exercicio, while the report data uses the
        // idExercicio field, so the two can refer to different exercises.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, "
                + "ASSINATURA2, CARGO_ASSINA2, "
                + "ASSINATURA3, CARGO_ASSINA3 "
                + "FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;

        q = acesso.newQuery(sql);
        q.next();
        String assinatura1, assinatura2, assinatura3;
        String cargoAssinatura1, cargoAssinatura2, cargoAssinatura3;

        assinatura1 = q.getString("ASSINATURA1");
        cargoAssinatura1 = q.getString("CARGO_ASSINA1");
        assinatura2 = q.getString("ASSINATURA2");
        cargoAssinatura2 = q.getString("CARGO_ASSINA2");
        assinatura3 = q.getString("ASSINATURA3");
        cargoAssinatura3 = q.getString("CARGO_ASSINA3");

        //params para assinaturas.
        params.put("assinatura1", assinatura1);
        params.put("cargo_assina1", cargoAssinatura1);
        params.put("assinatura2", assinatura2);
        params.put("cargo_assina2", cargoAssinatura2);
        params.put("assinatura3", assinatura3);
        params.put("cargo_assina3", cargoAssinatura3);

        if (ab != null) {
            params.put("img", img);
        }

        JasperPrint jp = null;

        // The compiled template is loaded from the classpath. Any exception while filling, viewing
        // or printing is caught here, shown as an error dialog and logged.
        try {
            jp = JasperFillManager.fillReport(
                    getClass().getResourceAsStream("/rpt/balancetesubunidade.jasper"),
                    params,
                    ds);

            if (visualizar) {
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer jv = new JasperViewer(jp, false);
                jv.setVisible(true);

            } else {
                // The dialog is hidden first because printReport with false prints at once without
                // a print dialog and blocks until done.
                progresso.setVisible(false);

                JasperPrintManager.printReport(jp, false);
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + ex);
        }

        // Reached after both success and a caught failure, so the dialog does not stay open in
        // those cases.
        progresso.dispose();
    }

    /**
     * Returns a list of Tabela in the query's order: by unit, then element, then sub-element. Each
     * row issues nine further queries, so the cost grows with the number of rows.
     */
    public List getRelatorio() {
        List retorno = new ArrayList();
        
        String where = "";
        
        // The same idsOrgao text filters a different column depending on porUnidade.
        if(porUnidade) {
            where = " AND U.ID_UNIDADE IN ("+idsOrgao+")";
        } else {
            where = " AND E.ID_ORGAO IN ("+idsOrgao+")";
        }

        // Only 'EMO' commitments decide which rows exist, and the GROUP BY makes each
        // sub-element/unit/parent-element combination appear once. Column positions used below: 0
        // D.ID_DESPESA, 1 D.NOME, 2 D.ID_REGDESPESA, 3 U.ID_UNIDADE, 4 U.NOME, 6 EL.ID_DESPESA, 7
        // EL.NOME.
        String sql = "SELECT D.ID_DESPESA, D.NOME, D.ID_REGDESPESA, U.ID_UNIDADE, U.NOME, sum(F.VL_ORCADA), EL.ID_DESPESA, EL.NOME \n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_DESPESA EL ON EL.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_ORGAO = E.ID_ORGAO AND F.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = F.ID_UNIDADE AND U.ID_EXERCICIO = F.ID_EXERCICIO\n"                
                + "WHERE E.ID_EXERCICIO = "+idExercicio
                + where
                + "\nAND E.TIPO_DESPESA = 'EMO' "
                + "\ngroup by D.ID_DESPESA, D.NOME, D.ID_REGDESPESA, U.ID_UNIDADE, U.NOME, EL.ID_DESPESA, EL.NOME"
                + "\nORDER BY U.ID_UNIDADE, EL.ID_DESPESA, D.ID_DESPESA";

        Vector v = acesso.getVector(sql);
        // The maximum is size minus one so that the last index reaches it. With no rows the loop
        // body never runs and an empty list is returned.
        progresso.setMaxProgress(v.size() - 1);

        for (int i = 0; i < v.size(); i++) {
            progresso.setProgress(i);

            Object obj[] = (Object[]) v.get(i);
            Tabela tabela = new Tabela();

            // The unit label is the masked unit id followed by its name.
            tabela.setUnidade(Util.mascarar("##.##.##", Util.extrairStr(obj[3])) + " " + Util.extrairStr(obj[4]));
            // Exercises before 2013 use the shorter expense-code mask; from 2013 on the mask has
            // three more digits.
            if(AccountingDialogs.exercicio < 2013){
                tabela.setDespesa(Util.mascarar("#.#.##.##.##", Util.extrairStr(obj[0])) + " " + Util.extrairStr(obj[1]));
                tabela.setElemento(Util.mascarar("#.#.##.##.##", Util.extrairStr(obj[6])) + " " + Util.extrairStr(obj[7]));
            }else {
                tabela.setDespesa(Util.mascarar("#.#.##.##.##.###", Util.extrairStr(obj[0])) + " " + Util.extrairStr(obj[1]));
                tabela.setElemento(Util.mascarar("#.#.##.##.##.###", Util.extrairStr(obj[6])) + " " + Util.extrairStr(obj[7]));
            }
            // valor0 is the budget from getExercicio for the current exercise, looked up with the
            // element code, plus the credits up to mes from getCredito, looked up with the
            // sub-element code. Both helpers match only the first six characters of the code they
            // receive.
            double credito = getCredito(Util.extrairStr(obj[0]), Util.extrairStr(obj[3]));
            tabela.setValor0(getExercicio(Util.extrairStr(obj[6]), Util.extrairStr(obj[3]),AccountingDialogs.exercicio)+credito);

            // The true calls cover only the month mes and the false calls cover the year through
            // mes. All are keyed by the sub-element's D.ID_REGDESPESA and the row's unit.
            double valor1 = getEmpenhado(Util.extrairStr(obj[2]), true, Util.extrairStr(obj[3]));
            double valor2 = getEmpenhado(Util.extrairStr(obj[2]), false, Util.extrairStr(obj[3]));
            double valor3 = getLiquidado(Util.extrairStr(obj[2]), true, Util.extrairStr(obj[3]));
            double valor4 = getLiquidado(Util.extrairStr(obj[2]), false, Util.extrairStr(obj[3]));
            tabela.setValor1(valor1);
            tabela.setValor2(valor2);
            tabela.setValor3(valor3);
            tabela.setValor4(valor4);
            // saldo1 is cumulative committed minus cumulative liquidated, e.g. 1000.00 - 600.00 =
            // 400.00.
            tabela.setSaldo1(valor2 - valor4);

            double valor6 = getPagamento(Util.extrairStr(obj[2]), true, Util.extrairStr(obj[3]));
            double valor7 = getPagamento(Util.extrairStr(obj[2]), false, Util.extrairStr(obj[3]));
            // Same lookup as the budget part of valor0 but for the following exercise, and with
            // the sub-element code instead of the element code.
            double valor8 = getExercicio(Util.extrairStr(obj[0]), Util.extrairStr(obj[3]),AccountingDialogs.exercicio+1);
            tabela.setValor5(valor6);
            tabela.setValor6(valor7);
            // divida is cumulative liquidated minus cumulative paid, e.g. 600.00 - 450.00 =
            // 150.00.
            tabela.setDivida(valor4 - valor7);
            tabela.setValor7(valor8);

            retorno.add(tabela);
        }

        return retorno;
    }

    /**
     * Sums commitment values of types 'EMO' and 'EOA' for one sub-element (by ID_REGDESPESA) and
     * one unit, either in month mes or through mes.
     */
    public double getEmpenhado(String despesa, boolean mesExato, String unidade) {
        String sql = "";

        String periodo = "";

        if (mesExato) {
            periodo = " AND EXTRACT(MONTH FROM E.DATA) = " + mes;
        } else {
            periodo = " AND EXTRACT(MONTH FROM E.DATA) <= " + mes;
        }
        
        String organs = "";
        
        // When porUnidade is true, idsOrgao holds unit ids, so the organ filter uses the
        // configured organ instead and the unit is narrowed by the unit parameter.
        if(porUnidade) {
            organs = Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        } else {
            organs = idsOrgao;
        }

        sql = "SELECT SUM(E.VALOR)\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_ORGAO = E.ID_ORGAO AND F.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = F.ID_UNIDADE AND U.ID_EXERCICIO = F.ID_EXERCICIO\n"
                + "WHERE E.ID_EXERCICIO = " + idExercicio + "\n"
                + "AND E.ID_ORGAO IN ("+organs+")"
                + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA') "
                + "\nAND U.ID_UNIDADE =  "+ Util.quotarStr(unidade)
                + "\nAND D.ID_REGDESPESA = " + Util.quotarStr(despesa) + periodo;

        // A SUM with no GROUP BY always yields exactly one row, even when nothing matches, so
        // get(0) is always present.
        Vector v = acesso.getMatrizPura(sql);
        Object obj[] = (Object[]) v.get(0);
        
        if (Util.extrairDouble(obj[0]) == 0d) {
            System.out.println("");
        }

        return Util.extrairDouble(obj[0]);

    }

    /**
     * Sums liquidation values for one sub-element and unit. The exercise is taken from the year of
     * L.DATA, and the filter reaches unit and expense through the linked commitment, also counting
     * types 'SEO' and 'SOA'.
     */
    public double getLiquidado(String despesa, boolean mesExato, String unidade) {
        String sql = "";

        String periodo = "";

        if (mesExato) {
            periodo = " AND EXTRACT(MONTH FROM L.DATA) = " + mes;
        } else {
            periodo = " AND EXTRACT(MONTH FROM L.DATA) <= " + mes;
        }
        
        String organs = "";
        
        if(porUnidade) {
            organs = Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        } else {
            organs = idsOrgao;
        }

        sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L \n"
                + "INNER JOIN CONTABIL_EMPENHO EM ON L.ID_REGEMPENHO = EM.ID_REGEMPENHO \n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = EM.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = EM.ID_FICHA AND F.ID_ORGAO = EM.ID_ORGAO AND F.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = F.ID_UNIDADE AND U.ID_EXERCICIO = F.ID_EXERCICIO\n" 
                + "WHERE EXTRACT(YEAR FROM L.DATA) = " + idExercicio + "\n"
                + "AND EM.ID_ORGAO IN ("+organs+")"
                + "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + "\nAND U.ID_UNIDADE =  "+ Util.quotarStr(unidade)
                + "\nAND D.ID_REGDESPESA = " + Util.quotarStr(despesa) + periodo;


        // A single aggregate row is always returned, as in getEmpenhado.
        Vector v = acesso.getMatrizPura(sql);
        Object obj[] = (Object[]) v.get(0);

        return Util.extrairDouble(obj[0]);

    }

    /**
     * Sums payment values for one sub-element and unit through the linked commitment, filtering
     * the exercise by P.ID_EXERCICIO and the commitment types as in getLiquidado.
     */
    public double getPagamento(String despesa, boolean mesExato, String unidade) {
        String sql = "";

        String periodo = "";

        if (mesExato) {
            periodo = " AND EXTRACT(MONTH FROM P.DATA) = " + mes;
        } else {
            periodo = " AND EXTRACT(MONTH FROM P.DATA) <= " + mes;
        }
        
        String organs = "";
        
        if(porUnidade) {
            organs = Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        } else {
            organs = idsOrgao;
        }

        sql = "SELECT SUM(P.VALOR)\n"
                + "FROM CONTABIL_PAGAMENTO P \n"
                + "INNER JOIN CONTABIL_EMPENHO EM ON P.ID_REGEMPENHO = EM.ID_REGEMPENHO \n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = EM.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = EM.ID_FICHA AND F.ID_ORGAO = EM.ID_ORGAO AND F.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = F.ID_UNIDADE AND U.ID_EXERCICIO = F.ID_EXERCICIO\n" 
                + "WHERE P.ID_EXERCICIO = " + idExercicio + "\n"
                + "AND EM.ID_ORGAO IN ("+organs+")"
                + "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
                + "\nAND U.ID_UNIDADE =  "+ Util.quotarStr(unidade)
                + "\nAND D.ID_REGDESPESA = " + Util.quotarStr(despesa) + periodo;

        Vector v = acesso.getMatrizPura(sql);

        Object obj[] = (Object[]) v.get(0);

        return Util.extrairDouble(obj[0]);

    }

    /**
     * Sums credits up to and including month mes, never month-only, for records of fiche types O,
     * S, E and X whose expense code starts with the same six characters as despesa.
     */
    public double getCredito(String despesa, String unidade) {
        String sql = "";

        String periodo = "";

        periodo = " AND EXTRACT(MONTH FROM C.DATA) <= " + mes;
        
        String organs = "";
        
        if(porUnidade) {
            organs = Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        } else {
            organs = idsOrgao;
        }

        sql = "SELECT SUM(C.VALOR) FROM CONTABIL_CREDITO C \n"
                + "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = FH.ID_EXERCICIO\n"                 
                + "where FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "and C.ID_EXERCICIO = " + idExercicio + "\n"
                + "AND C.ID_ORGAO IN ("+organs+")"
                + "\nAND U.ID_UNIDADE =  "+ Util.quotarStr(unidade)
                + "\nAND substring(D.ID_DESPESA from 1 for 6) = " + Util.quotarStr(despesa.substring(0, 6)) + periodo;

        Vector v = acesso.getVector(sql);
        Object obj[] = (Object[]) v.get(0);
        
        return Util.extrairDouble(obj[0]);   
    }
    
     /**
      * Sums the budgeted value of fiches in the given exercise for one unit, matching the first
      * six characters of the expense code. Taking the year as a parameter lets getRelatorio ask
      * for both the current and the next exercise.
      */
     public double getExercicio(String despesa, String unidade,int exercicio) {
        String sql = "";
        
        String organs = "";
        
        if(porUnidade) {
            organs = Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        } else {
            organs = idsOrgao;
        }

        sql = "SELECT SUM(FH.VL_ORCADA)  FROM CONTABIL_FICHA_DESPESA FH \n"
                + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = FH.ID_EXERCICIO\n"                 
                + "where FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "and FH.ID_EXERCICIO = " + exercicio + "\n"
                + "AND FH.ID_ORGAO IN ("+organs+")"
                + "\nAND U.ID_UNIDADE =  "+ Util.quotarStr(unidade)
                + "\nAND substring(D.ID_DESPESA from 1 for 6) = " + Util.quotarStr(despesa.substring(0, 6));

        Vector v = acesso.getVector(sql);
        Object obj[] = (Object[]) v.get(0);
        
        return Util.extrairDouble(obj[0]);

    }

    /**
     * Bean read by JRBeanCollectionDataSource through its getters, so property names must match
     * the template's field names. getRelatorio sets only unidade, despesa, elemento, valor0 to
     * valor7, saldo1 and divida; the others keep their default zero or null.
     */
    public class Tabela {

        private int ficha;
        private String elemento;
        private String unidade;
        private String despesa;
        private double orcada;
        private double movimento;
        private double especial;
        private double recurso;
        /**
         * Set by getRelatorio as: valor1 and valor2 committed (month, cumulative), valor3 and
         * valor4 liquidated, valor5 and valor6 paid, valor7 next-exercise budget.
         */
        private double valor1;
        private double valor2;
        private double saldo;
        private double valor3;
        private double valor4;
        private double saldo1;
        private double valor5;
        private double valor6;
        private double divida;
        private double valor0;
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
