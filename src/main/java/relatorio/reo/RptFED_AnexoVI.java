/*
 * Builds a Jasper report from ledger balances, then either shows it in a viewer or sends it
 * straight to the printer. The constructor opens a transaction connection and a progress dialog.
 * setPublica, setVlPublicacao and setVlLDO must be called before exibirRelatorio, because that
 * method reads their fields. exibirRelatorio loads the header and signature data, then calls
 * getQuadro1 and getQuadro4, which fill the parameter map with sums from the saldo helpers. All
 * helpers share conexao, and getQuadro4 closes it when done, so getQuadro1 must run first and no
 * helper can run after getQuadro4.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/*Permite visualizar e imprimir relatorio ***/

public class RptFED_AnexoVI {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * tipo 1 makes the period columns repeat the month-0 figures; mes is the last month summed,
     * and saldoAnterior treats 13 specially; modelo 1 picks the anexoVI_publica1 template.
     */
    private int unusedCount, tipo, mes, modelo;
    /**
     * idOrgao is pasted unquoted into SQL IN lists, so it must already be a comma-separated list
     * of valid literals.
     */
    private String publicacao, sufixo, unusedText, idOrgao;
    /**
     * Comes from acesso.novaTransacao(), is used by every saldo helper, and is closed at the end
     * of getQuadro4.
     */
    private Connection conexao;
    /**
     * Unboxed in exibirRelatorio; true opens a viewer, false prints directly.
     */
    private Boolean visualizar = true;
    private String observacao = "";
    private String mensagem = "";
    private String texto = "";
    /**
     * vlLDO becomes report parameter a999 and vlPublicacao goes into the publication note; both
     * are read only when exibirRelatorio runs.
     */
    private String titulo, vlPublicacao, vlLDO;
    /**
     * When true, exibirRelatorio adds the vlPublicacao parameter; when false, that key is absent
     * from the map.
     */
    private boolean publica;

    public RptFED_AnexoVI(Dialog parent, Acesso acesso, boolean visualizar, int unusedCount, int tipo, int mes, String titulo, String idOrgao, int modelo) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.titulo = titulo;
        this.tipo = tipo;
        this.mes = mes;
        this.idOrgao = idOrgao;
        this.modelo = modelo;

        // Opened here, before any setter runs, and kept open through getQuadro1 until getQuadro4
        // closes it.
        conexao = acesso.novaTransacao();
        // The dialog is shown now and painted at once with update(getGraphics()), so the label
        // appears before the long queries block this thread; exibirRelatorio disposes it at the
        // end.
        this.progresso = new DlgProgresso(parent, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }

    /**
     * Runs the whole report in one call: header data, balances, signatures, template fill, then
     * view or print. Call it once per instance, since the connection it relies on is closed along
     * the way.
     */
    public void exibirRelatorio() {

        String sql, brasao = null, cidade = null, orgao = null, setor = null, estado = null;

        // The header comes from the organ in AccountingDialogs.ConfigData.idOrgao, not from the
        // idOrgao field that the balance queries use.
        sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

        ResultSet rs = acesso.getQuery(sql);
        byte[] logotipo = null;

        // If the organ row is missing or the query fails, the error is only printed and the header
        // values stay null, so the report fills with empty header fields and no logo.
        try {
            rs.next();
            orgao = rs.getString(1);
            cidade = rs.getString(3);
            estado = rs.getString(4);
            logotipo = rs.getBytes(2);

        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon iconeLogo = new ImageIcon();

        // With no stored image the icon keeps a null image, so the logo parameter is null.
        if (logotipo != null) {
            iconeLogo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo));
        }

        // usuario_data is the reference name, a dash and today's date in the format from
        // Util.parseSqlToBrDate.
        String titulogestor = AccountingDialogs.RefData.name + " - ";
        String data = Util.parseSqlToBrDate(new Date());
        String usuario_data = titulogestor + data;

        String exercicio = String.valueOf(AccountingDialogs.exercicio);
        String emp = AccountingDialogs.getPartnerDescription();

//passa parametros vindos do contrutor para o relatorio
        Map m = new HashMap();
        m.put("orgao", orgao);
        // The exercise year is appended after a slash, so title T in exercise N becomes "T/N".
        m.put("titulo", titulo + "/" + String.valueOf(AccountingDialogs.exercicio));
        m.put("logo", iconeLogo.getImage());
        m.put("empresa", emp);
        m.put("usuario_data", usuario_data);
        m.put("setor", setor);
        m.put("estado", estado);
        m.put("exercicio", exercicio);
        m.put("a999", vlLDO);

        // Both calls sit outside the try below, so a RuntimeException from a balance query
        // propagates out of exibirRelatorio before the dispose at the end. Order matters:
        // getQuadro4 closes conexao, and getQuadro1 needs it open.
        getQuadro1(m);
        getQuadro4(m);

        String sqlassinatura = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE "
                + " FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        EddyDataSource.Query qryassinatura = acesso.newQuery(sqlassinatura);
        // Only the first EXERCICIO row for the current year is read; its four name and title pairs
        // become the signature parameters.
        qryassinatura.next();

        String ASSINA1 = qryassinatura.getString("ASSINATURA1");
        String CARGOASSINA1 = qryassinatura.getString("CARGO_ASSINA1");
        String ASSINA2 = qryassinatura.getString("ASSINATURA2");
        String CARGOASSINA2 = qryassinatura.getString("CARGO_ASSINA2");
        String ASSINA3 = qryassinatura.getString("ASSINATURA3");
        String CARGOASSINA3 = qryassinatura.getString("CARGO_ASSINA3");
        String ASSINA4 = qryassinatura.getString("CONTROLE");
        String CARGOASSINA4 = qryassinatura.getString("CARGO_CONTROLE");

        m.put("nomePrefeito", ASSINA1);
        m.put("cargoPrefeito", CARGOASSINA1);
        m.put("nomeSecretarioFinanca", ASSINA2);
        m.put("cargoSecretarioFinanca", CARGOASSINA2);
        m.put("nomeContador", ASSINA3);
        m.put("cargoContador", CARGOASSINA3);
        m.put("nomeControleInterno", ASSINA4);
        m.put("cargoControleInterno", CARGOASSINA4);
        // The note joins publicacao and vlPublicacao exactly as they stand.
        if (publica) {
            m.put("vlPublicacao", "Publicação " + publicacao + ". Custo: R$ " + vlPublicacao + "§ 3º do art. 86 da LOMF");
        }

        // This one-row result only drives the report as its data source; the figures come from the
        // parameter map, so the report gets a single detail row.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        rs = acesso.getQuery(sql);

        try {
            JRResultSetDataSource jrRs = new JRResultSetDataSource(rs);
            JasperPrint j;
            if (modelo == 1) {
                j = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/anexoVI_publica1.jasper"), m, jrRs);
            } else {
                j = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/FED_anexoVI.jasper"), m, jrRs);
            }

            // The viewer is opened with exitOnClose false, so closing it does not end the
            // application; the print path hides the progress dialog first and passes false to skip
            // the print dialog.
            if (visualizar) {
                JasperViewer jv = new JasperViewer(j, false);
                jv.setVisible(true);

            } else {
                progresso.setVisible(false);
                JasperPrintManager.printReport(j, false);

            }
            // getQuadro4 has already closed conexao; calling close on a closed JDBC connection has
            // no effect.
            conexao.close();
        } catch (Exception e) {
            // Any fill, view or print failure is reported as a generic error dialog; the progress
            // dialog is disposed either way.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progresso.dispose();
    }

    /**
     * Fills the a, b and c columns of the first block, all filtered by the idOrgao list. The a
     * values are month-0 sums from saldoAnual; b adds saldoAnterior, which stops two months before
     * mes; c adds saldoAcumulado over months 1 to mes. Exercises up to 2012 use one set of account
     * prefixes and later ones use another. Any failure is rethrown as a RuntimeException.
     */
    public void getQuadro1(Map m) {
        double b5 = 0, b2 = 0, b3 = 0, b1 = 0, b0 = 0, a0 = 0, a5 = 0, a1 = 0, a2 = 0, a3 = 0, c5 = 0, c2 = 0, c1 = 0, c0 = 0, c3 = 0;

        int progress = 0;
        progresso.setMaxProgress(11);

        try {
            Integer ano = AccountingDialogs.exercicio - 1;

            progresso.setProgress(1);
            // Each call sums rows whose account number starts with one of the listed prefixes,
            // using the given prefix length; "D" gives debit minus credit and "C" gives credit
            // minus debit.
            a0 = saldoAnual("'111'", 3, "D");

            if (AccountingDialogs.exercicio <= 2012) {
                a5 = saldoAnual("'221'", 3, "C") + saldoAnual("'222320000', '222350000', '222490000', '212170200'", 9, "C") + saldoAnual("'22210','22220', '22231', '21230', '22236', '22239', '22241', '22242', '22244', '22247'", 5, "C");
                a1 = saldoAnual("'22241', '22242' , '22244', '22249'", 5, "C") + saldoAnual("'224'", 3, "C");
                a2 = saldoAnual("'112'", 3, "D");
                a3 = saldoAnual("'212160201', '212160203'", 9, "C");

            } else {
                // From 2013 on, a5 and a1 hold the same sum.
                a5 = saldoAnual("'221', '223' ", 3, "C") + saldoAnual("'228919905', '228919906'", 9, "C");
                a1 = saldoAnual("'221', '223' ", 3, "C") + saldoAnual("'228919905', '228919906'", 9, "C");
                a2 = saldoAnual("'112', '113', '114'", 3, "D");
                a3 = saldoAnual("'211110201','211110202','211210200','211310200','213110200','213110200','213110503','213210200','218910103','218910802','218911102','218919902','218920502','218929902'", 9, "C");
            }
            // Report keys do not match the local names: key a0 receives a5, a5 receives a1, a111
            // receives a0, a122 receives a2 and a21216 receives a3.
            m.put("a0", a5);
            m.put("a5", a1);

            progresso.setProgress(2);
            m.put("a111", a0);
            progresso.setProgress(3);
            m.put("a122", a2);
            progresso.setProgress(4);
            m.put("a21216", a3);
            progresso.setProgress(5);

// tipo 1: somente saldos iniciais
            if (tipo == 1) {
                // The b columns repeat the a values; b0 takes a5 and b5 takes a1, matching how the
                // a keys were mapped.
                b0 = a5;
                b5 = a1;
                progresso.setProgress(2);
                b1 = a0;
                progresso.setProgress(3);
                b2 = a2;
                progresso.setProgress(4);
                b3 = a3;
                progresso.setProgress(5);

                m.put("b0", b0);
                m.put("b5", b5);
                m.put("b1", b1);
                m.put("b2", b2);
                m.put("b3", b3);

            } else {
                // b5 and b1 add the prior-period sum to their month-0 value. b0 is first computed
                // from prior-period sums alone and gets a5 added afterwards.
                b5 = a1 + saldoAnterior("'22241', '22242' , '22244', '22249'", 5, "C") + saldoAnterior("'224'", 3, "C");
                progresso.setProgress(2);
                b1 = a0 + saldoAnterior("'111'", 3, "D");
                progresso.setProgress(3);
                if (AccountingDialogs.exercicio <= 2012) {
                    b0 = saldoAnterior("'221'", 3, "C") + saldoAnterior("'222320000', '222350000', '222490000', '212170200'", 9, "C") + saldoAnterior("'22210','22220', '22231', '21230', '22236', '22239', '22241', '22242', '22244', '22247'", 5, "C");
                    b2 = a2 + saldoAnterior("'112'", 3, "D");
                    b3 = a3 + saldoAnterior("'212160201', '212160203'", 9, "C");
                    progresso.setProgress(4);
                } else {
                    b0 = saldoAnterior("'221', '223' ", 3, "C") + saldoAnterior("'228919905', '228919906'", 9, "C");
                    b2 = a2 + saldoAnterior("'112', '113', '114'", 3, "D");
                    b3 = a3 + saldoAnterior("'211110201','211110202','211210200','211310200','213110200','213110200','213110503','213210200','218910103','218910802','218911102','218919902','218920502','218929902'", 9, "C");
                    progresso.setProgress(4);
                }
                // Example: a5 = 1000 and prior-period sums of 250 give b0 = 1250.
                b0 = a5 + b0;
                progresso.setProgress(5);
                m.put("b0", b0);
                m.put("b5", b5);
                m.put("b1", b1);
                m.put("b2", b2);
                m.put("b3", b3);

            }

            // The c columns are computed the same way for every tipo, over months 1 to mes. Under
            // tipo 1 the b columns stop at month 0, but c still includes the months.
            c5 = a1 + saldoAcumulado("'22241', '22242' , '22244', '22249'", 5, "C") + saldoAcumulado("'224'", 3, "C");
            progresso.setProgress(8);
            c1 = a0 + saldoAcumulado("'111'", 3, "D");
            progresso.setProgress(9);
            if (AccountingDialogs.exercicio <= 2012) {
                c0 = saldoAcumulado("'221'", 3, "C") + saldoAcumulado("'222320000', '222350000', '222490000', '212170200'", 9, "C") + saldoAcumulado("'22210','22220', '22231', '21230', '22236', '22239', '22241', '22242', '22244', '22247'", 5, "C");
                c2 = a2 + saldoAcumulado("'112'", 3, "D");
                progresso.setProgress(10);
                c3 = a3 + saldoAcumulado("'212160201', '212160203'", 9, "C");
            } else {
                c0 = saldoAcumulado("'221', '223' ", 3, "C") + saldoAcumulado("'228919905', '228919906'", 9, "C");
                c2 = a2 + saldoAcumulado("'112', '113', '114'", 3, "D");
                progresso.setProgress(10);
                c3 = a3 + saldoAcumulado("'211110201','211110202','211210200','211310200','213110200','213110200','213110503','213210200','218910103','218910802','218911102','218919902','218920502','218929902'", 9, "C");
            }
            // As with b0, c0 gets the month-0 total a5 added last.
            c0 = a5 + c0;
            progresso.setProgress(11);
            m.put("c5", c5);
            m.put("c1", c1);
            m.put("c0", c0);
            m.put("c2", c2);
            m.put("c3", c3);

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Fills the d, e and f columns of the fourth block using the Funcao helpers, which sum over
     * every organ flagged FUNCAO = 'F' instead of the idOrgao list. d values are month-0 sums, e
     * adds the period ending two months before mes, and f adds months 1 to mes. It ends by closing
     * conexao, so no helper may run after it.
     */
    public void getQuadro4(Map m) {
        double d0 = 0, d1 = 0, d2 = 0, d111 = 0, e0, e1, e4, e5, e6, e7, e44, f0, f1, f2, f3, f4, f5, f6, f7, f44, e2, e3, d122, d21216, d44 = 0;
        int progress = 0;
        progresso.setMaxProgress(12);

        try {
            Integer ano = AccountingDialogs.exercicio - 1;

            progresso.setProgress(1);
            // d1 is the month-0 sum for prefix 2225. d2 is the sum for prefix 222 with 2225 left
            // out through modo "S", then reduced by d1 when positive.
            d1 = saldoFuncao("'2225'", 4, "C", "");

            m.put("d1", d1);
            d2 = saldoFuncao("'222'", 3, "C", "S");
            if (d2 > 0) {
                d2 = d2 - d1;
            }

            m.put("d2", d2);

            // Example: a raw d2 of 1000 and a d1 of 300 give d2 = 700 and d0 = 1000.
            d0 = d2 + d1;
            d111 = saldoFuncao("'111'", 3, "D", "");

            if (AccountingDialogs.exercicio <= 2012) {
                d122 = saldoFuncao("'112'", 3, "D", "");
                d21216 = saldoFuncao("'212160201', '212160203'", 9, "C", "");
            } else {
                d122 = saldoFuncao("'112', '113', '114'", 3, "D", "");
                d21216 = saldoFuncao("'211110201','211110202','211210200','211310200','213110200','213110200','213110503','213210200','218910103','218910802','218911102','218919902','218920502','218929902'", 9, "C", "");
            }

            d44 = saldoFuncao("'344', '344'", 3, "D", "");

            // d42 repeats d1 and d5 repeats d2 under second keys.
            m.put("d0", d0);
            m.put("d42", d1);
            m.put("d5", d2);

            progresso.setProgress(2);
            m.put("d111", d111);
            progresso.setProgress(3);
            m.put("d122", d122);
            progresso.setProgress(4);
            m.put("d21216", d21216);
            progresso.setProgress(5);
            m.put("d44", d44);
            progresso.setProgress(6);

// tipo 1: somente saldos iniciais
            if (tipo == 1) {
                // The e columns copy the d values; e4 and e6 both take d1, and e5 and e7 both take
                // d2.
                e6 = d1;
                e7 = d2;
                e5 = d2;
                e0 = d0;
                e1 = d111;
                e4 = d1;
                e2 = d122;
                e3 = d21216;
                progresso.setProgress(2);
                m.put("e0", e0);
                m.put("e6", e6);
                m.put("e7", e7);
                m.put("e4", e4);
                m.put("e5", e5);
                m.put("e1", e1);
                progresso.setProgress(3);
                m.put("e2", e2);
                progresso.setProgress(4);
                m.put("e3", e3);
                m.put("e44", d44);
                progresso.setProgress(5);

            } else {

                double invest1;
                // saldoFuncaoAnterior has no 2225 exclusion, so the prior-period 222 sum includes
                // 2225 and has invest1 removed here only when it is positive.
                invest1 = saldoFuncaoAnterior("'2225'", 4, "C");
                e6 = d1 + invest1;
                double invest2;
                invest2 = saldoFuncaoAnterior("'222'", 3, "C");
                if (invest2 > 0) {
                    invest2 = invest2 - invest1;
                }
                e7 = d2 + invest2;
                e0 = d0 + invest1 + invest2;
                // This second pass repeats the same queries but subtracts invest1 unconditionally,
                // so e5 and e7 differ when the prior 222 sum is zero or negative. With invest2 =
                // -50 and invest1 = 20, e7 adds -50 and e5 adds -70.
                invest1 = saldoFuncaoAnterior("'2225'", 4, "C");
                e4 = d1 + invest1;
                invest2 = saldoFuncaoAnterior("'222'", 3, "C") - invest1;
                e5 = d2 + invest2;
                progresso.setProgress(2);
                e1 = d111 + saldoFuncaoAnterior("'111'", 3, "D");
                progresso.setProgress(3);
                if (AccountingDialogs.exercicio <= 2012) {
                    e2 = d122 + saldoFuncaoAnterior("'112'", 3, "D");
                    progresso.setProgress(4);
                    e3 = d21216 + saldoFuncaoAnterior("'212160201', '212160203'", 9, "C");
                } else {
                    e2 = d122 + saldoFuncaoAnterior("'112', '113', '114'", 3, "D");
                    progresso.setProgress(4);
                    e3 = d21216 + saldoFuncaoAnterior("'211110201','211110202','211210200','211310200','213110200','213110200','213110503','213210200','218910103','218910802','218911102','218919902','218920502','218929902'", 9, "C");
                }

                progresso.setProgress(5);
                e44 = d44 + saldoFuncaoAnterior("'344'", 3, "D");
                progresso.setProgress(5);

                m.put("e0", e0);
                m.put("e6", e6);
                m.put("e7", e7);
                m.put("e4", e4);
                m.put("e5", e5);
                m.put("e1", e1);
                m.put("e2", e2);
                m.put("e3", e3);
                m.put("e44", e44);

            }

            // The f columns follow the e pattern over months 1 to mes. invest2 is computed once,
            // with the positive-only subtraction, and used for f7, f0 and f5 alike, so f5 equals
            // f7 and f4 equals f6.
            double invest1;
            invest1 = saldoFuncaoAcumulado("'2225'", 4, "C");
            f6 = d1 + invest1;
            double invest2;
            invest2 = saldoFuncaoAcumulado("'222'", 3, "C");
            if (invest2 > 0) {
                invest2 = invest2 - invest1;
            }
            f7 = d2 + invest2;
            f0 = d0 + invest1 + invest2;
            f4 = d1 + invest1;
            f5 = d2 + invest2;
            progresso.setProgress(8);
            f1 = d111 + saldoFuncaoAcumulado("'111'", 3, "D");
            progresso.setProgress(9);

            if (AccountingDialogs.exercicio <= 2012) {
                f2 = d122 + saldoFuncaoAcumulado("'112'", 3, "D");
                progresso.setProgress(10);
                f3 = d21216 + saldoFuncaoAcumulado("'212160201', '212160203'", 9, "C");
            } else {
                f2 = d122 + saldoFuncaoAcumulado("'112', '113', '114'", 3, "D");
                progresso.setProgress(10);
                f3 = d21216 + saldoFuncaoAcumulado("'211110201','211110202','211210200','211310200','213110200','213110200','213110503','213210200','218910103','218910802','218911102','218919902','218920502','218929902'", 9, "C");
            }

            progresso.setProgress(11);
            f44 = d44 + saldoFuncaoAcumulado("'344'", 3, "D");
            progresso.setProgress(12);

            m.put("f0", f0);
            m.put("f6", f6);
            m.put("f7", f7);
            m.put("f4", f4);
            m.put("f5", f5);
            m.put("f1", f1);
            m.put("f2", f2);
            m.put("f3", f3);
            m.put("f44", f44);

            // Closes the shared connection; any later saldo helper call would run on a closed
            // connection, which is why getQuadro1 runs before this.
            conexao.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sums months 1 to mes for the idOrgao list and the current exercise, leaving out the month-0
     * rows. expReduzida and idOrgao are inserted as raw SQL text, so prefixes must already be
     * quoted.
     */
    private double saldoAcumulado(String expReduzida, int digitos, String DC) {

        ResultSet rs = null;
        String wherePlano = "";
        String where = "";
        double saldo = 0;

        wherePlano = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR " + digitos + ") IN (" + expReduzida + ")";

        where = wherePlano + "\nAND R.MES BETWEEN 1 AND " + mes;

        String sql;
        if (DC.equals("D")) {
            sql = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";

        } else {
            sql = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";
        }

        try {
            sql = sql + "\nFROM CONTABIL_RAZAO R"
                    + "\nJOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                    + "\nWHERE R.ID_ORGAO IN (" + idOrgao + ")" + "\nAND R.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" + where;

            // SUM with no matching rows still returns one row holding NULL, and getDouble reads
            // NULL as 0, so an empty match yields 0.
            rs = conexao.createStatement().executeQuery(sql);
            rs.next();
            saldo = rs.getDouble(1);
            // Closing the statement also closes its result set.
            rs.getStatement().close();

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return saldo;

    }

    /**
     * Uses the same month range as saldoAcumulado, but joins CONTABIL_ORGAO and limits the sum to
     * organs with FUNCAO = 'F' instead of idOrgao.
     */
    private double saldoFuncaoAcumulado(String expReduzida, int digitos, String DC) {

        ResultSet rs = null;
        String wherePlano = "";
        String funcao = "";
        String where = "";
        double saldo = 0;

        wherePlano = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR " + digitos + ") IN (" + expReduzida + ")";

        funcao = "\nAND O.FUNCAO = 'F'";

        where = wherePlano + "\nAND R.MES BETWEEN 1 AND " + mes;

        String sql;
        if (DC.equals("D")) {
            sql = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";

        } else {
            sql = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";
        }

        try {
            sql = sql + "\nFROM CONTABIL_RAZAO R"
                    + "\nJOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                    + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = R.ID_ORGAO"
                    + "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" + where + funcao;

            rs = conexao.createStatement().executeQuery(sql);
            rs.next();
            saldo = rs.getDouble(1);
            rs.getStatement().close();

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return saldo;

    }

    /**
     * Month-0 sum (R.MES = 0) for the idOrgao list in the current exercise; these are the figures
     * tipo 1 shows as its only balances.
     */
    private double saldoAnual(String codigosPlano, int digitos, String DC) {

        ResultSet rs = null;
        double saldo = 0;

        String sqlDC;
        if (DC.equals("D")) {
            sqlDC = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";

        } else {
            sqlDC = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";
        }

        try {
            String sql = sqlDC + "\nFROM CONTABIL_RAZAO R"
                    + "\nJOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                    + "\nWHERE R.ID_ORGAO IN (" + idOrgao + ")" + "\nAND R.MES = 0 AND R.ID_EXERCICIO = " + AccountingDialogs.exercicio
                    + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR " + digitos + ") IN (" + codigosPlano + ")";
            rs = conexao.createStatement().executeQuery(sql);
            rs.next();
            saldo = rs.getDouble(1);
            rs.getStatement().close();

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return saldo;

    }

    /**
     * Month-0 sum across organs with FUNCAO = 'F'. modo "S" adds a filter that drops accounts
     * starting with 2225; any other modo, including empty, adds nothing. A null modo throws on
     * equals.
     */
    private double saldoFuncao(String codigosPlano, int digitos, String DC, String modo) {
        String contas = modo;
        ResultSet rs = null;
        double saldo = 0;
        String sqlDC = "";
        if (DC.equals("D")) {
            sqlDC = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";

        } else {
            sqlDC = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";
        }
        if (contas.equals("S")) {
            contas = "\nand SUBSTRING(P.ID_PLANO FROM 1 FOR 4) not in ('2225')";

        } else {
            contas = "";
        }
        try {
            String sql = sqlDC + "\nFROM CONTABIL_RAZAO R"
                    + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                    + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = R.ID_ORGAO"
                    + "\nWHERE R.MES = 0 AND R.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR " + digitos + ") IN (" + codigosPlano + ")"
                    + "\nAND O.FUNCAO = 'F' " + contas;
            rs = conexao.createStatement().executeQuery(sql);
            rs.next();
            saldo = rs.getDouble(1);
            rs.getStatement().close();

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return saldo;

    }

    /**
     * Sums months 1 to mes minus 2, or 1 to 10 when mes is 13, for the idOrgao list. With mes 6
     * the range is 1 to 4. With mes 1 or 2 the upper bound is below 1, so BETWEEN matches nothing
     * and the result is 0.
     */
    private double saldoAnterior(String expReduzida, int digitos, String DC) {
        ResultSet rs = null;
        String wherePlano = "";
        String where = "";
        double saldo;
        int mesExercicioAtual2 = 0;
        mesExercicioAtual2 = tipo - 2;
        int mesAux2 = mes;

        wherePlano = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR " + digitos + ") IN (" + expReduzida + ")";
        if (mesAux2 == 13) {
            mesExercicioAtual2 = mesAux2 - 3;
        } else {
            mesExercicioAtual2 = mesAux2 - 2;
        }

        where = wherePlano + "\nAND R.MES BETWEEN 1 AND " + mesExercicioAtual2;

        saldo = 0;
        String sqlDC;
        if (DC.equals("D")) {
            sqlDC = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";

        } else {
            sqlDC = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";
        }

        try {
            String sql = sqlDC + "\nFROM CONTABIL_RAZAO R"
                    + "\nJOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                    + "\nWHERE R.ID_ORGAO IN (" + idOrgao + ")" + "\nAND R.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" + where;

            rs = conexao.createStatement().executeQuery(sql);
            rs.next();
            saldo = rs.getDouble(1);
            rs.getStatement().close();

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return saldo;
    }

    /**
     * Funcao counterpart of saldoAnterior, summing months 1 to mes minus 2 across organs with
     * FUNCAO = 'F'. It has no special case for 13, so mes 13 gives a bound of 11 here and 10
     * there.
     */
    private double saldoFuncaoAnterior(String expReduzida, int digitos, String DC) {
        ResultSet rs = null;
        String wherePlano = "";
        String where = "";
        double saldo = 0;
        int mesExercicioAtual2 = 0;
        mesExercicioAtual2 = tipo - 2;
        int mesAux2 = mes;

        wherePlano = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR " + digitos + ") IN (" + expReduzida + ")";
        mesExercicioAtual2 = mesAux2 - 2;

        where = wherePlano + "\nAND R.MES BETWEEN 1 AND " + mesExercicioAtual2;

        saldo = 0;

        String sqlDC;
        if (DC.equals("D")) {
            sqlDC = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";

        } else {
            sqlDC = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";
        }

        try {
            String sql = sqlDC + "\nFROM CONTABIL_RAZAO R"
                    + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                    + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = R.ID_ORGAO"
                    + "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" + where + "\nAND O.FUNCAO = 'F'";

            rs = conexao.createStatement().executeQuery(sql);
            rs.next();
            saldo = rs.getDouble(1);
            rs.getStatement().close();

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return saldo;

    }

    /**
     * Must be set before exibirRelatorio for the publication note to be added.
     */
    public void setPublica(boolean publica) {
        this.publica = publica;
    }

    public void setVlPublicacao(String vlPublicacao) {
        this.vlPublicacao = vlPublicacao;
    }

    /**
     * Read once, when exibirRelatorio builds the map, into parameter a999.
     */
    public void setVlLDO(String vlLDO) {
        this.vlLDO = vlLDO;
    }

}
