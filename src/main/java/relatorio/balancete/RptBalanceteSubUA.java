/*
 * Builds a monthly budget-execution balance grouped by parent unit, element and subelement, then
 * fills the Jasper template balancetesubunidade.jasper and shows or prints it. A constructor opens
 * a progress dialog first; exibirRelatorio then calls getRelatorio, which runs one grouping query
 * and, for each returned row, nine aggregate queries (credits, budgets, commitments, liquidations,
 * payments) to fill one Tabela bean. The bean list becomes the report data source, while organ
 * header data, the logo and three signatures are loaded as report parameters. The fields mes,
 * exercicio, orgaos and porUnidade are shared by every query builder and set its month window,
 * year and organ or unit filter.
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

public class RptBalanceteSubUA {

    /**
     * Database access used by every query in this class; supplied by the caller.
     */
    private Acesso acesso;
    /**
     * Opened in the constructor, advanced once per result row by getRelatorio and disposed at the
     * end of exibirRelatorio, so the report methods need an instance whose dialog is still alive.
     */
    private DlgProgresso progresso;
    private String textoExtra = "";
    /**
     * Month, 1 to 12, that bounds every movement query: "this month" compares equal to it and "to
     * date" compares less than or equal, so for mes = 3 the to-date sums cover January through
     * March.
     */
    private int mes;
    /**
     * Year text spliced unquoted into every SQL filter, so it must be numeric; the code masks and
     * the next-year budget use AccountingDialogs.exercicio instead.
     */
    private String exercicio;
    private String referencia;
    private String observacao;
    /**
     * Comma-separated id list pasted verbatim inside IN (...); it holds unit ids when porUnidade
     * is true and organ ids otherwise, and any quoting must already be part of it.
     */
    private String orgaos;
    /**
     * True opens the on-screen viewer; false sends the report straight to the printer.
     */
    private Boolean visualizar = true;
    /**
     * When true the main query filters by parent unit and every aggregate query restricts organs
     * to AccountingDialogs.ConfigData.idOrgao alone.
     */
    private Boolean porUnidade = false;

    /**
     * Organ mode, since porUnidade stays false; the progress dialog becomes visible at once, so
     * exibirRelatorio should follow to dispose it.
     */
    public RptBalanceteSubUA(Dialog pai, Acesso acesso, Boolean visualizar, int mes, String exercicio, String referencia, String orgaos) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.mes = mes;
        this.exercicio = exercicio;
        this.referencia = referencia;
        this.orgaos = orgaos;
        progresso = new DlgProgresso(pai, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        // Paints the dialog immediately, because the report work that follows runs on the calling
        // thread and the label would not show otherwise.
        progresso.update(progresso.getGraphics());
    }

    /**
     * Same as the other constructor, but the caller chooses unit mode through porUA.
     */
    public RptBalanceteSubUA(Dialog pai, Acesso acesso, Boolean visualizar, int mes, String exercicio, String referencia, String orgaos, boolean porUA) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.mes = mes;
        this.exercicio = exercicio;
        this.referencia = referencia;
        this.orgaos = orgaos;
        this.porUnidade = porUA;
        progresso = new DlgProgresso(pai, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }

    /**
     * Gathers the rows first, which advances the progress dialog, then reads header and signature
     * data, fills the template and shows or prints it; the dialog is disposed after the fill
     * whether it succeeded or the error message was shown.
     */
    public void exibirRelatorio() {
        JasperPrint jp;
        JasperViewer jv;
        String setor = null;
        String municipio = null;
        byte[] imagem = null;
        String uf = null;
        String orgao = null;

        List relatorio = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(relatorio);
        // Header data comes from the configured organ, not from the orgaos filter; a failure here
        // is only logged and leaves organ, city, state and logo null in the parameters.
        String sqlC = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        EddyDataSource.Query qryC = acesso.newQuery(sqlC);
        try {
            qryC.next();
            orgao = qryC.getString(1);
            municipio = qryC.getString(3);
            uf = qryC.getString(4);
            imagem = qryC.getBytes(2);
        } catch (Exception ex) {
            System.out.println("Falha ao obter orgao. " + ex);
        }
        ImageIcon icon = new ImageIcon();
        // The logo bytes become an image only when the BRASAO column held data; otherwise the logo
        // parameter is left out below.
        if (imagem != null) {
            icon.setImage(Toolkit.getDefaultToolkit().createImage(imagem));
        }
        // This local shadows the referencia field, which is why the subtitle names
        // this.referencia; this one only prefixes the generation date in usuario_data.
        String referencia = AccountingDialogs.RefData.name + " - ";
        String dataHora = referencia + Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        parametros.put("subtitulo", "REFERÊNCIA: " + this.referencia + "/" + exercicio);
        parametros.put("municipio", municipio);
        if (imagem != null) {
            parametros.put("logo", icon.getImage());
        }
        parametros.put("orgao", orgao);
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", dataHora);
        parametros.put("estado", uf);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));

        // Signature names and titles come from the year row of AccountingDialogs.exercicio, not
        // from the exercicio field.
        String sqlD = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        EddyDataSource.Query qryD = acesso.newQuery(sqlD);
        qryD.next();
        String assinatura1 = qryD.getString("ASSINATURA1");
        String cargoAssina1 = qryD.getString("CARGO_ASSINA1");
        String assinatura2 = qryD.getString("ASSINATURA2");
        String cargoAssina2 = qryD.getString("CARGO_ASSINA2");
        String assinatura3 = qryD.getString("ASSINATURA3");
        String cargoAssina3 = qryD.getString("CARGO_ASSINA3");
        parametros.put("assinatura1", assinatura1);
        parametros.put("cargo_assina1", cargoAssina1);
        parametros.put("assinatura2", assinatura2);
        parametros.put("cargo_assina2", cargoAssina2);
        parametros.put("assinatura3", assinatura3);
        parametros.put("cargo_assina3", cargoAssina3);

        if (imagem != null) {
            parametros.put("img", null);
        }
        InputStream stream = null;
        try {
            // The compiled template is loaded from the classpath; any error while filling, viewing
            // or printing is caught, shown to the user and logged.
            jp = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/balancetesubunidade.jasper"), parametros, ds);
            if (visualizar) {
                // The false argument keeps the application running when the viewer window is
                // closed.
                jv = new JasperViewer(jp, false);
                jv.setVisible(true);
            } else {
                // The progress dialog is hidden before printing; in the viewer branch it stays
                // until the dispose below.
                progresso.setVisible(false);
                // Prints to the default printer without showing a print dialog.
                JasperPrintManager.printReport(jp, false);
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + ex);
        }
        progresso.dispose();
    }

    /**
     * Returns one Tabela per combination of subelement, parent unit and element that has 'EMO'
     * commitments in the year, ordered by unit, element and subelement; each row costs nine
     * further queries, so run time grows with the row count.
     */
    public List getRelatorio() {
        List lista = new ArrayList();

        String str_orgaos = "";
        // In unit mode orgaos is read as unit ids and compared with the parent unit UN; otherwise
        // it is read as organ ids on the commitment.
        if (porUnidade) {
            str_orgaos = " AND UN.ID_UNIDADE IN (" + orgaos + ")";
        } else {
            str_orgaos = " AND E.ID_ORGAO IN (" + orgaos + ")";
        }

        // Units resolve through U.ID_PARENTE, so rows group under the parent of the ficha's unit.
        // The loop reads columns by position: 0 subelement code, 1 its name, 2 its register id, 3
        // parent unit id, 4 its name, 6 element code, 7 element name, so the select order must not
        // change.
        String sql = "SELECT D.ID_DESPESA, D.NOME, D.ID_REGDESPESA, UN.ID_UNIDADE, UN.NOME, sum(F.VL_ORCADA), EL.ID_DESPESA, EL.NOME"
                + "\nFROM CONTABIL_EMPENHO E"
                + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO"
                + "\nINNER JOIN CONTABIL_DESPESA EL ON EL.ID_REGDESPESA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_ORGAO = E.ID_ORGAO AND F.ID_EXERCICIO = E.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = F.ID_UNIDADE AND U.ID_EXERCICIO = F.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_UNIDADE UN ON UN.ID_UNIDADE = U.ID_PARENTE AND UN.ID_EXERCICIO = U.ID_EXERCICIO"
                + "\nWHERE E.ID_EXERCICIO = " + exercicio + str_orgaos
                + "\nAND E.TIPO_DESPESA = 'EMO' "
                + "\ngroup by D.ID_DESPESA, D.NOME, D.ID_REGDESPESA, UN.ID_UNIDADE, UN.NOME, EL.ID_DESPESA, EL.NOME"
                + "\nORDER BY UN.ID_UNIDADE, EL.ID_DESPESA, D.ID_DESPESA";

        Vector contas = acesso.getMatrizPura(sql);
        // Progress runs from 0 to size − 1 to match the loop index; with no rows the maximum
        // becomes −1 and the loop does not run.
        progresso.setMaxProgress(contas.size() - 1);

        for (int i = 0; i < contas.size(); i++) {
            progresso.setProgress(i);
            Object obj[] = (Object[]) contas.get(i);
            Tabela tabela = new Tabela();
            tabela.setUnidade(Util.mascarar("##.##.##", Util.extrairStr(obj[3])) + " " + Util.extrairStr(obj[4]));
            // Years before 2013 use the five-group code mask; from 2013 both codes get an extra
            // three-digit group.
            if (AccountingDialogs.exercicio < 2013) {
                tabela.setDespesa(Util.mascarar("#.#.##.##.##", Util.extrairStr(obj[0])) + " " + Util.extrairStr(obj[1]));
                tabela.setElemento(Util.mascarar("#.#.##.##.##", Util.extrairStr(obj[6])) + " " + Util.extrairStr(obj[7]));
            } else {
                tabela.setDespesa(Util.mascarar("#.#.##.##.##.###", Util.extrairStr(obj[0])) + " " + Util.extrairStr(obj[1]));
                tabela.setElemento(Util.mascarar("#.#.##.##.##.###", Util.extrairStr(obj[6])) + " " + Util.extrairStr(obj[7]));
            }
            // Credits and budget are looked up by element code and parent unit, matching only the
            // first six characters, so for an element code starting "339039" every ficha whose
            // despesa starts with "339039" in that unit is summed; valor0 is budget plus credits
            // through mes.
            double credito = getCredito(Util.extrairStr(obj[6]), Util.extrairStr(obj[3]));
            tabela.setValor0(getExercicio(Util.extrairStr(obj[6]), Util.extrairStr(obj[3]), AccountingDialogs.exercicio) + credito);
            // Subelement figures match the register id exactly; true gives month mes alone and
            // false the sum from January through mes.
            double empenhado1 = getEmpenhado(Util.extrairStr(obj[2]), true, Util.extrairStr(obj[3]));
            double empenhado2 = getEmpenhado(Util.extrairStr(obj[2]), false, Util.extrairStr(obj[3]));
            tabela.setValor1(empenhado1);
            tabela.setValor2(empenhado2);
            double liquidado1 = getLiquidado(Util.extrairStr(obj[2]), true, Util.extrairStr(obj[3]));
            double liquidado2 = getLiquidado(Util.extrairStr(obj[2]), false, Util.extrairStr(obj[3]));
            tabela.setValor3(liquidado1);
            tabela.setValor4(liquidado2);
            // Committed but not yet liquidated to date: 1000.00 committed and 600.00 liquidated
            // gives 400.00.
            tabela.setSaldo1(empenhado2 - liquidado2);
            double pago1 = getPagamento(Util.extrairStr(obj[2]), true, Util.extrairStr(obj[3]));
            double pago2 = getPagamento(Util.extrairStr(obj[2]), false, Util.extrairStr(obj[3]));
            // Next year's budget for the same element and unit; this local shadows the exercicio
            // field for the rest of the loop body.
            double exercicio = getExercicio(Util.extrairStr(obj[6]), Util.extrairStr(obj[3]), AccountingDialogs.exercicio + 1);
            tabela.setValor5(pago1);
            tabela.setValor6(pago2);
            // Liquidated but unpaid to date: 600.00 liquidated and 450.00 paid gives 150.00.
            tabela.setDivida(liquidado2 - pago2);
            tabela.setValor7(exercicio);
            lista.add(tabela);
        }
        return lista;
    }

    /**
     * Sums credits on fichas of type O, S, E or X in the year for one parent unit whose despesa
     * code shares the first six characters of despesa, up to and including month mes; despesa must
     * have at least six characters or substring throws.
     */
    public double getCredito(String despesa, String unidade) {
        String str_orgaos = "";
        // In unit mode only the configured organ's figures count, because orgaos then holds unit
        // ids rather than organ ids; the other query builders below apply the same rule.
        if (porUnidade == true) {
            str_orgaos = Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        } else {
            str_orgaos = orgaos;
        }
        String str_desde = "";
        String str_meses = " AND EXTRACT(MONTH FROM C.DATA) <= " + mes;

        String sqlC = "SELECT SUM(C.VALOR) FROM CONTABIL_CREDITO C "
                + "\ninner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO"
                + "\ninner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"
                + "\nINNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = FH.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_UNIDADE UN ON UN.ID_UNIDADE = U.ID_PARENTE AND UN.ID_EXERCICIO = U.ID_EXERCICIO"
                + "\nwhere FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')"
                + "\nand C.ID_EXERCICIO = " + exercicio
                + "\nAND C.ID_ORGAO IN (" + str_orgaos + ")"
                + "\nAND UN.ID_UNIDADE =  " + Util.quotarStr(unidade)
                + "\nAND substring(D.ID_DESPESA from 1 for 6) = " + Util.quotarStr(despesa.substring(0, 6)) + str_meses + str_desde;
        Vector contas = acesso.getVector(sqlC);
        // The SUM query yields one row even when nothing matches, with a null total in that case,
        // so index 0 is read and handed to Util.extrairDouble.
        Object obj[] = (Object[]) contas.get(0);
        return Util.extrairDouble(obj[0]);
    }

    /**
     * Sums the original budget of type 'O' fichas for the year passed in rather than the exercicio
     * field, so getRelatorio can request both the current and the next year under the same
     * filters; matching uses the first six characters of despesa, as in getCredito.
     */
    public double getExercicio(String despesa, String unidade, int exercicio) {
        String str_orgaos = "";
        if (porUnidade == true) {
            str_orgaos = Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        } else {
            str_orgaos = orgaos;
        }
        String sqlC = "SELECT SUM(FH.VL_ORCADA)  FROM CONTABIL_FICHA_DESPESA FH "
                + "\ninner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"
                + "\nINNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = FH.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_UNIDADE UN ON UN.ID_UNIDADE = U.ID_PARENTE AND UN.ID_EXERCICIO = U.ID_EXERCICIO"
                + "\nwhere FH.TIPO_FICHA IN ('O')"
                + "\nand FH.ID_EXERCICIO = " + exercicio
                + "\nAND FH.ID_ORGAO IN (" + str_orgaos + ")"
                + "\nAND UN.ID_UNIDADE =  " + Util.quotarStr(unidade)
                + "\nAND substring(D.ID_DESPESA from 1 for 6) = " + Util.quotarStr(despesa.substring(0, 6));
        Vector contas = acesso.getVector(sqlC);
        Object obj[] = (Object[]) contas.get(0);
        return Util.extrairDouble(obj[0]);
    }

    /**
     * Like getEmpenhado, but it matches D.ID_PARENTE, so regDespesa is taken as a parent register
     * id and the commitments of all its children in the unit are summed.
     */
    public double getTotalEmpenhado(String regDespesa, boolean desta, String unidade) {
        String str_meses = "";
        String str_orgaos = "";
        if (desta) {
            str_meses = " AND EXTRACT(MONTH FROM E.DATA) = " + mes;
        } else {
            str_meses = " AND EXTRACT(MONTH FROM E.DATA) <= " + mes;
        }
        if (porUnidade == true) {
            str_orgaos = Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        } else {
            str_orgaos = orgaos;
        }
        String sql = "SELECT SUM(E.VALOR)"
                + "\nFROM CONTABIL_EMPENHO E"
                + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO"
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_ORGAO = E.ID_ORGAO AND F.ID_EXERCICIO = E.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = F.ID_UNIDADE AND U.ID_EXERCICIO = F.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_UNIDADE UN ON UN.ID_UNIDADE = U.ID_PARENTE AND UN.ID_EXERCICIO = U.ID_EXERCICIO"
                + "\nWHERE E.ID_EXERCICIO = " + exercicio
                + "\nAND E.ID_ORGAO IN (" + str_orgaos + ")"
                + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA') "
                + "\nAND UN.ID_UNIDADE =  " + Util.quotarStr(unidade)
                + "\nAND D.ID_PARENTE = " + Util.quotarStr(regDespesa)
                + str_meses;
        Vector contas = acesso.getMatrizPura(sql);
        Object obj[] = (Object[]) contas.get(0);
        return Util.extrairDouble(obj[0]);
    }

    /**
     * Sums commitments of types 'EMO' and 'EOA' for one subelement register id and parent unit,
     * filtered by the commitment's year; desta selects month mes alone instead of January through
     * mes.
     */
    public double getEmpenhado(String regDespesa, boolean desta, String unidade) {
        String str_meses = "";
        String str_orgaos = "";
        if (desta) {
            str_meses = " AND EXTRACT(MONTH FROM E.DATA) = " + mes;
        } else {
            str_meses = " AND EXTRACT(MONTH FROM E.DATA) <= " + mes;
        }
        if (porUnidade == true) {
            str_orgaos = Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        } else {
            str_orgaos = orgaos;
        }
        String sql = "SELECT SUM(E.VALOR)"
                + "\nFROM CONTABIL_EMPENHO E"
                + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO"
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_ORGAO = E.ID_ORGAO AND F.ID_EXERCICIO = E.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = F.ID_UNIDADE AND U.ID_EXERCICIO = F.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_UNIDADE UN ON UN.ID_UNIDADE = U.ID_PARENTE AND UN.ID_EXERCICIO = U.ID_EXERCICIO"
                + "\nWHERE E.ID_EXERCICIO = " + exercicio
                + "\nAND E.ID_ORGAO IN (" + str_orgaos + ")"
                + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA') "
                + "\nAND UN.ID_UNIDADE =  " + Util.quotarStr(unidade)
                + "\nAND D.ID_REGDESPESA = " + Util.quotarStr(regDespesa)
                + str_meses;
        Vector contas = acesso.getMatrizPura(sql);
        Object obj[] = (Object[]) contas.get(0);
        return Util.extrairDouble(obj[0]);
    }

    /**
     * Sums liquidations of commitments of types EMO, EOA, SEO and SOA for one subelement and
     * parent unit; the year filter uses the calendar year of the liquidation date rather than a
     * year column, and the month window also uses that date.
     */
    public double getLiquidado(String regDespesa, boolean desta, String unidade) {
        String str_meses = "";
        String str_orgaos = "";
        if (desta) {
            str_meses = " AND EXTRACT(MONTH FROM L.DATA) = " + mes;
        } else {
            str_meses = " AND EXTRACT(MONTH FROM L.DATA) <= " + mes;
        }
        if (porUnidade == true) {
            str_orgaos = Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        } else {
            str_orgaos = orgaos;
        }
        String sql = "SELECT SUM(L.VALOR)"
                + "\nFROM CONTABIL_LIQUIDACAO L "
                + "\nINNER JOIN CONTABIL_EMPENHO EM ON L.ID_REGEMPENHO = EM.ID_REGEMPENHO "
                + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = EM.ID_SUBELEMENTO"
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = EM.ID_FICHA AND F.ID_ORGAO = EM.ID_ORGAO AND F.ID_EXERCICIO = EM.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = F.ID_UNIDADE AND U.ID_EXERCICIO = F.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_UNIDADE UN ON UN.ID_UNIDADE = U.ID_PARENTE AND UN.ID_EXERCICIO = U.ID_EXERCICIO"
                + "\nWHERE EXTRACT(YEAR FROM L.DATA) = " + exercicio
                + "\nAND EM.ID_ORGAO IN (" + str_orgaos + ")"
                + "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + "\nAND UN.ID_UNIDADE =  " + Util.quotarStr(unidade)
                + "\nAND D.ID_REGDESPESA = " + Util.quotarStr(regDespesa)
                + str_meses;
        Vector contas = acesso.getMatrizPura(sql);
        Object obj[] = (Object[]) contas.get(0);
        return Util.extrairDouble(obj[0]);
    }

    /**
     * Same shape as getLiquidado, applied to payments, except that the year filter uses
     * P.ID_EXERCICIO and the month window uses the payment date.
     */
    public double getPagamento(String regDespesa, boolean desta, String unidade) {
        String str_meses = "";
        String str_orgaos = "";
        if (desta) {
            str_meses = " AND EXTRACT(MONTH FROM P.DATA) = " + mes;
        } else {
            str_meses = " AND EXTRACT(MONTH FROM P.DATA) <= " + mes;
        }
        if (porUnidade == true) {
            str_orgaos = Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        } else {
            str_orgaos = orgaos;
        }
        String sql = "SELECT SUM(P.VALOR)"
                + "\nFROM CONTABIL_PAGAMENTO P "
                + "\nINNER JOIN CONTABIL_EMPENHO EM ON P.ID_REGEMPENHO = EM.ID_REGEMPENHO "
                + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = EM.ID_SUBELEMENTO"
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = EM.ID_FICHA AND F.ID_ORGAO = EM.ID_ORGAO AND F.ID_EXERCICIO = EM.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = F.ID_UNIDADE AND U.ID_EXERCICIO = F.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_UNIDADE UN ON UN.ID_UNIDADE = U.ID_PARENTE AND UN.ID_EXERCICIO = U.ID_EXERCICIO"
                + "\nWHERE P.ID_EXERCICIO = " + exercicio
                + "\nAND EM.ID_ORGAO IN (" + str_orgaos + ")"
                + "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
                + "\nAND UN.ID_UNIDADE =  " + Util.quotarStr(unidade)
                + "\nAND D.ID_REGDESPESA = " + Util.quotarStr(regDespesa)
                + str_meses;
        Vector contas = acesso.getMatrizPura(sql);
        Object obj[] = (Object[]) contas.get(0);
        return Util.extrairDouble(obj[0]);
    }

    /**
     * Report row bean whose properties the data source reads through the getters, so renaming a
     * getter changes the field name the template must use. As an inner class, each instance
     * belongs to a RptBalanceteSubUA. getRelatorio sets valor0 to the updated budget,
     * valor1/valor2 to committed, valor3/valor4 to liquidated and valor5/valor6 to paid (month,
     * then to date), valor7 to next year's budget, and saldo1 and divida to the two to-date
     * differences.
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
