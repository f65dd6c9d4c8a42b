/*
 * Builds a daily cash statement for the configured organ and current exercise over a period, with
 * receipts on the left and payments on the right of each row, and either shows it in a viewer or
 * prints it. The constructor opens a progress dialog, so exibirRelatorio must follow: it calls
 * getDetalhes, reads organ, signature and user data, fills the compiled report and disposes the
 * dialog. getDetalhes walks each cash day, runs one query for receipt lines and one for payment
 * lines, and merges them into a flat list of Tabela rows. While it loops, the fields dataCaixa,
 * dataBr and boletim hold the current day; the sum helpers and every new Tabela read them, so rows
 * and totals belong to whichever day is current when they are built. SubRptDataSource hands that
 * list to JasperReports field by field.
 */
package relatorio.tesouraria;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

// Report: Cash Daily Balance Sheet
public class RptDiarioCaixa {
    
    /**
     * Database access used by every query in the class, both the ResultSet style of getQuery and
     * the EddyDataSource.Query style of newQuery.
     */
    private Acesso acesso;
    /**
     * Opened in the constructor and advanced once per merged line in getDetalhes. exibirRelatorio
     * disposes it on every path it takes.
     */
    private DlgProgresso dlgProgresso;
    private String setor = "";
    /**
     * Spliced directly after "DATA between" in getDetalhes and neither quoted nor checked there.
     * It must therefore carry both bounds already joined by the word and, such as two quoted SQL
     * dates with and between them, or the day query breaks.
     */
    private String periodo = "";
    /**
     * Chooses the output in exibirRelatorio: true opens the filled report in a viewer, false sends
     * it straight to the printer.
     */
    private Boolean visualizar = true;
    /**
     * The current cash day as a quoted SQL literal, built as a quote, the date and a quote. The
     * saldo and somar helpers splice it into their WHERE clauses, so they only give that day's
     * figures while getDetalhes is working on it. Afterwards it holds the last day processed,
     * which becomes the report's data parameter.
     */
    private String dataCaixa;
    /**
     * The current day converted by Util.parseSqlToBrDate. Each new Tabela copies it, and the
     * period sums take the month from it.
     */
    private String dataBr;
    /**
     * The current day's ID_CAIXA formatted with the pattern 0000. Each new Tabela copies it when
     * it is created.
     */
    private String boletim;
    
    /** Constructor. */   
    public RptDiarioCaixa(Dialog parent, Acesso acesso, String periodo, boolean visualizar, String setor  ) {    
        // Recebe parametros
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.periodo = periodo;
        
        // Exibe dlgProgress
        dlgProgresso = new DlgProgresso(parent, 0, 0);
        dlgProgresso.getLabel().setText("Preparando relatório...");
        dlgProgresso.setMinProgress(0);
        // The dialog is shown here rather than in exibirRelatorio, so creating this object without
        // then calling exibirRelatorio leaves it open.
        dlgProgresso.setVisible(true);
        // Forces the dialog to paint now instead of waiting for a queued repaint, so the label
        // appears before the report work starts.
        dlgProgresso.update(dlgProgresso.getGraphics());
    }
    
    /** Cria e exibe os relatorios */
    public void exibirRelatorio( ) {
        String sql = null;
        String identificacao = "", setor = "", nomeSetor2 = "", empresa = "";
        JasperPrint jp = null;

        // Query to create dataSource
        List ds = null;
        
        // Hash to send parameters to report
        Map hash = new HashMap();
        
        // Get entries data
        try {
            // Runs first because it sets dataCaixa, which the data parameter takes further down.
            // The somar helpers it calls rethrow query failures as RuntimeException, and those end
            // up in this catch.
            ds = getDetalhes();
        } catch (RuntimeException e) {
            // On that failure the dialog is closed and the method returns before any organ,
            // signature or fill work is done.
            dlgProgresso.dispose();
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
            return;
        }
        // Wraps the flat row list. JasperReports pulls the rows from it one at a time while it
        // fills the report.
        SubRptDataSource ds1 = new SubRptDataSource(ds);
        
        // Assemble image orgao
        String orgao = "", estado = "";
        // Reads the configured organ's record. The columns are taken by position below: 1 id, 2
        // name, 3 crest image bytes, 5 state.
        sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = acesso.getQuery(sql);
        byte[] img = null;
        try {
            // The result of next is not checked. If no row exists the reads fail, the catch only
            // logs, orgao and estado stay empty, img stays null, and the report is still filled
            // without a logo.
            rs.next();
            identificacao = Util.mascarar("##.##.##", rs.getString(1)) + " - " + rs.getString(2);
            img = rs.getBytes(3);
            orgao = rs.getString(2);
            estado = rs.getString(5);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // The crest is decoded from the raw bytes through the AWT toolkit. The logo parameter is
        // only added when bytes were found.
        ImageIcon logo = new ImageIcon();
        if (img != null)
            logo.setImage(Toolkit.getDefaultToolkit().createImage(img));
        String usuario;
        
        // Determine user and date
        usuario = AccountingDialogs.RefData.name + " - ";
        
        // usuario_data becomes the user name from AccountingDialogs.RefData, then " - ", then
        // today's date as Util.parseSqlToBrDate formats it.
        usuario += Util.parseSqlToBrDate(new Date());
        
        // Determine signatures
        String assinante1 = null, cargo1 = null;
        String assinante2 = null, cargo2 = null;
        String assinante3 = null, cargo3 = null;
        // The signatures come from the EXERCICIO row of the current exercise. Its three name and
        // role pairs map one to one onto the assinatura and cargo_assina parameters.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        EddyDataSource.Query qryAssinatura = acesso.newQuery(sql);
        // The result of next is not checked here either, so a missing exercise row makes the
        // getString calls read with no current row.
        qryAssinatura.next();
        assinante1 = qryAssinatura.getString("ASSINATURA1");
        cargo1 = qryAssinatura.getString("CARGO_ASSINA1");
        assinante2 = qryAssinatura.getString("ASSINATURA2");
        cargo2 = qryAssinatura.getString("CARGO_ASSINA2");
        assinante3 = qryAssinatura.getString("ASSINATURA3");
        cargo3 = qryAssinatura.getString("CARGO_ASSINA3");
        
        // Hash entries to send to report
        hash.put("assinatura1", assinante1);
        // These keys must match the parameter names declared in the compiled report. A key the
        // report does not declare is simply ignored by JasperReports.
        hash.put("cargo_assina1" , cargo1);
        hash.put("assinatura2", assinante2);
        hash.put("cargo_assina2", cargo2);
        hash.put("assinatura3", assinante3);
        hash.put("cargo_assina3", cargo3);
        hash.put("orgao", orgao);
        if (img != null)
            hash.put("logo", logo.getImage());
        hash.put("empresa", AccountingDialogs.getPartnerDescription());
        hash.put("usuario_data", usuario);
        hash.put("estado", estado);
        hash.put("setor", nomeSetor2);
        // The quoted last cash day left by getDetalhes, or null when the period matched no cash
        // day.
        hash.put("data", dataCaixa);
        
        // Create report
        JasperViewer jv = null;
        JasperPrintManager jpm = null;
        try {
            // Loads the compiled template from the classpath and fills it from hash and ds1. A
            // missing resource or a fill error is reported by the catch below.
            jp = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/diariocaixa.jasper"), hash, ds1);
            
            // Display report
            if (visualizar) {
                // Passing false means closing the viewer window does not exit the application.
                jv = new JasperViewer(jp, false);
                jv.setVisible(true);
            }
            else {
                // The dialog is shown again so the user sees activity while the print job runs.
                dlgProgresso.setVisible(true);
                jpm = new JasperPrintManager();
                // Passing false prints without a print dialog, to the default printer.
                jpm.printReport(jp, false);
            }
        } catch (Exception e) {
            // Fill, view and print failures all share one message and a log line, and execution
            // then reaches the dispose below.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // The dialog is closed whether the fill succeeded or failed. Only the getDetalhes failure
        // path closes it earlier.
        dlgProgresso.dispose( );
    }

    /** Creates records to be displayed in report */
    public List getDetalhes() {
        // Bring entries balance sheet
        String sql = "select DATA, ID_CAIXA from CONTABIL_CAIXA where DATA between " + periodo + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and " +
                     "ID_EXERCICIO = " + AccountingDialogs.exercicio + " ORDER BY 2";
        // One row per cash day in the period for the configured organ and current exercise,
        // ordered by ID_CAIXA. Each element is an Object[] with the date at index 0 and ID_CAIXA
        // at index 1.
        Vector v = acesso.getVector(sql);
        
        // Create daily usual entries
        List dados = new LinkedList();
        // Each pass builds one day's rows in al and appends them to dados. The shared day fields
        // are overwritten at the top of the pass, so a row for an earlier day can never be created
        // after this point.
        for (Object[] i : (Vector<Object[]>)v) {
            // Row positions of revenue and expense columns
            int x = 0, y = 0;
            // al holds this day's rows. x is the next free row of the receipt column (receita,
            // valor1 to valor3) and y the next free row of the payment column (despesa, valor4 to
            // valor6). Both columns write into the same row objects, each filling them
            // independently from the top.
            List al = new LinkedList();
            
            // Current cash date and bulletin
            dataCaixa = "'" + i[0] + "'";
            // These three fields must be set before any Tabela of the day is created, because
            // Tabela copies dataBr and boletim in its field initializers.
            dataBr = Util.parseSqlToBrDate(i[0]);
            // With the 0000 pattern a cash id of 7 gives the bulletin 0007.
            boletim = Util.formatar("0000", Util.extrairInteiro(i[1]));
            
            // Create query to revenue and sum to display
            sql = "SELECT '10', U.NOME, SUM(L.VALOR)\n" +
                  "FROM CONTABIL_LANCTO_RECEITA L\n" +
                  "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
                  "LEFT JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                  "LEFT JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                  "LEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                  "LEFT JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                  "LEFT JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                  "WHERE L.TIPO = 'REO' AND L.DATA = " + dataCaixa + " AND L.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                  "GROUP BY U.ID_RECEITA, U.NOME" + "\n" + "UNION" + "\n" +
                  "SELECT '20', FH.NOME, SUM(L.VALOR)" + "\n" +
                  "FROM CONTABIL_LANCTO_RECEITA L" + "\n" +
                  "LEFT JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = L.ID_EXTRA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.TIPO_FICHA = L.TIPO_FICHA" + "\n" +
                  "WHERE L.TIPO = 'REE' AND L.DATA = " + dataCaixa + " AND L.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                  "GROUP BY FH.ID_EXTRA, FH.NOME" + "\n" +
                  "UNION\n" +
                  "SELECT '30', C.ID_CONTA||' '||C.NOME, SUM(M.VALOR)\n" +
                  "FROM CONTABIL_MOVIMENTO_BANCO M\n" +
                  "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\n" +
                  "WHERE M.TRANSF_ANTERIOR = 'N' AND C.TIPO_CONTA <> 'C' AND M.ESPECIE = 'R' \n" +
                  "AND M.DATA = " + dataCaixa + " AND M.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                  "GROUP BY C.ID_CONTA, C.NOME" + "\n" +
                  "UNION\n" +
                  "SELECT '40', F.NOME, SUM(P.VALOR * -1)" + "\n" +
                  "FROM CONTABIL_PAGAMENTO P" + "\n" +
                  "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO" + "\n" +
                  "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO" + "\n" +
                  "WHERE P.ANULACAO = 'S' AND P.DATA = " + dataCaixa + " AND P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" + 
                  "GROUP BY F.ID_FORNECEDOR, F.NOME" + "\n" +
                  "UNION\n" +
                  "SELECT '31', C.ID_CONTA||' '||C.NOME, SUM(M.VALOR)\n" +
                  "FROM CONTABIL_TRANSF_BANCARIA M\n" +
                  "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA_DESTINO AND C.ID_ORGAO = M.ID_ORGAO\n" +
                  "WHERE M.ID_DESTINO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND M.ID_ORIGEM <> " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                  "AND M.DATA = " + dataCaixa + " AND M.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                  "GROUP BY C.ID_CONTA, C.NOME" + "\n" +
                  "ORDER BY 1, 2" ;
            // v1 holds the receipt lines, each an Object[] of group code, label and sum. The codes
            // are 10, 20, 30, 31 and 40, each code's rows are adjacent, and within a code they are
            // ordered by label. Group 10 climbs four parent links up CONTABIL_RECEITA from the
            // revenue on the ficha and groups by that top ancestor. A shorter chain yields a null
            // label.
            Vector v1 = acesso.getMatrizPura(sql);
            
            // Create query to expense and sum on display
            sql = "SELECT '50', CAST(E.ID_EMPENHO||' '||F.NOME AS VARCHAR(100)), SUM(P.VALOR)\n" +
                  "FROM CONTABIL_PAGAMENTO P\n" +
                  "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                  "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                  "WHERE P.ANULACAO = 'N' AND E.TIPO_DESPESA IN ('EMO', 'SEO') \n" +
                  "AND P.DATA = " + dataCaixa + " AND P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                  "GROUP BY E.ID_EMPENHO, F.NOME" + "\n" +
                  "UNION\n" +
                  "SELECT '60', E.ID_EMPENHO||' '||F.NOME, SUM(P.VALOR)" + "\n" +
                  "FROM CONTABIL_PAGAMENTO P" + "\n" +
                  "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO" + "\n" +
                  "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO" + "\n" +
                  "WHERE P.ANULACAO = 'N' AND E.TIPO_DESPESA IN ('EME', 'SEE') " + "\n" +
                  "AND P.DATA = " + dataCaixa + " AND P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                  "GROUP BY E.ID_EMPENHO, F.NOME" + "\n" +
                  "UNION\n" +
                  "SELECT '70', E.ID_EMPENHO||' '||F.NOME, SUM(P.VALOR)" + "\n" +
                  "FROM CONTABIL_PAGAMENTO P" + "\n" +
                  "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO" + "\n" +
                  "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO" + "\n" +
                  "WHERE P.ANULACAO = 'N' AND E.TIPO_DESPESA IN ('EMR', 'SER') " + "\n" +
                  "AND P.DATA = " + dataCaixa + " AND P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                  "GROUP BY E.ID_EMPENHO, F.NOME" + "\n" +
                  "UNION\n" +
                  "SELECT '80', C.ID_CONTA||' '||C.NOME, SUM(M.VALOR)\n" +
                  "FROM CONTABIL_MOVIMENTO_BANCO M\n" +
                  "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\n" +
                  "WHERE M.TRANSF_ANTERIOR = 'N' AND C.TIPO_CONTA <> 'C' AND M.ESPECIE = 'D'\n" +
                  "AND M.DATA = " + dataCaixa + " AND M.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                  "GROUP BY C.ID_CONTA, C.NOME" + "\n" +
                  "UNION\n" +
                  "SELECT '90', C.ID_CONTA||' '||C.NOME, SUM(L.VALOR * -1)" + "\n" +
                  "FROM CONTABIL_LANCTO_RECEITA L" + "\n" +
                  "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = L.ID_CONTA AND C.ID_ORGAO = L.ID_ORGAO" + "\n" +
                  "WHERE L.TIPO IN ('ROA', 'REA') AND L.DATA = " + dataCaixa + " AND L.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                  "GROUP BY C.ID_CONTA, C.NOME" + "\n" +
                  "UNION\n" +
                  "SELECT '81', C.ID_CONTA||' '||C.NOME, SUM(M.VALOR)\n" +
                  "FROM CONTABIL_TRANSF_BANCARIA M\n" +
                  "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA_ORIGEM AND C.ID_ORGAO = M.ID_ORGAO\n" +
                  "WHERE M.ID_ORIGEM = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND M.ID_DESTINO <> " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                  "AND M.DATA = " + dataCaixa + " AND M.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                  "GROUP BY C.ID_CONTA, C.NOME" + "\n" +
                  "ORDER BY 1" ;
            // v2 holds the payment lines in the same shape, with codes 50, 60, 70, 80, 81 and 90
            // sorted as text. Only ORDER BY 1 is given, so labels inside a code come in whatever
            // order the database returns. Groups 40 and 90 negate their values inside the SQL.
            Vector v2 = acesso.getMatrizPura(sql);
            
            // Update progress
            dlgProgresso.setMaxProgress(v1.size() - 1);                
            
            // Combine query results
            // Configure loop
            int rowCount = 0, countRegistros = 0;
            // Receipts and payments are walked by one index j, so the loop runs max(v1.size(),
            // v2.size()) times. The shorter side simply stops contributing.
            if (v1.size() > v2.size())
                countRegistros = v1.size();
            else
                countRegistros = v2.size();

            // Details
            int cod_aux_rec = 0, cod_sql_rec = -1, cod_aux_desp = 0, cod_sql_desp = -1;
            // In the cod pairs declared just before, cod_aux is the code of the line last placed
            // and cod_sql the code of the line that follows it. They start as 0 and -1 so that
            // they differ, which forces a group title before the first line of each column.
            Tabela tabela;
            double valor = 0.00;
            Object[] vetor;
            // With no receipt and no payment lines the day gets one blank row that carries only
            // data and boletim. It then has no opening balance, closing balance or totals.
            if (countRegistros == 0)
                al.add(new Tabela());
            else {
                // Worked example: receipt codes 10, 10, 20 and one payment of code 50 give rows 0
                // to 8. Row 0 holds the opening heading and the payment title, row 1 the
                // previous-day cash and the payment line, row 2 the title of group 10, rows 3 and
                // 4 its two lines, row 5 the title of group 20, row 6 its line, and rows 7 and 8
                // the closing pair.
                for (int j = 0; j < countRegistros; j++) {
                    // Set progress
                    dlgProgresso.setProgress(j);
                    
                    // Combine revenue
                    if (j < v1.size() ) {
                        // Vector the array
                        vetor = (Object[])v1.get(j);

                        // Mount table and loop entries
                        if (al.size() <= x) {
                            // Create table to put data
                            tabela = new Tabela();
                            // The receipt column has reached the end of al, so a fresh row is
                            // appended for it.
                            al.add(tabela);
                            
                            // Only the first receipt line of the day triggers the opening block: a
                            // heading row, a previous-day cash row, then a new row for the title.
                            // This shifts the receipt column two rows below the payment column's
                            // start.
                            if (j == 0) {
                                double[] saldoAnterior = new double[2];
                                // getSaldoAnterior reads dataCaixa and only its cash figure at
                                // index 0 is used. It appears as the heading's total in valor2 and
                                // as the line amount in valor1.
                                saldoAnterior = getSaldoAnterior();
                                tabela.setReceita("VALORES EM DISPONIBILIDADE");
                                tabela.setValor2(Util.extrairDouble(saldoAnterior[0]));
                                
                                // Add one more row
                                tabela = new Tabela();
                                al.add(tabela);
                                // x moves past each row filled here, so after the opening block it
                                // points at the row appended just below.
                                x++;
                                
                                // Yesterday's balance
                                tabela.setReceita("   CAIXA DO DIA ANTERIOR");
                                tabela.setValor1(Util.extrairDouble(saldoAnterior[0]));
                                
                                // Create new table
                                tabela = new Tabela();
                                al.add(tabela);
                                x++;
                            }
                            
                            // Put title
                            if (cod_aux_rec != cod_sql_rec) {
                                // A title is written when the line's code differs from the
                                // previous line's lookahead code. The title row gets the group
                                // heading, and the same group total in both valor2 and valor3. The
                                // line itself then goes on the next row.
                                tabela.setReceita(getTituloGrupo(Util.extrairInteiro(vetor[0])));
                                // The total comes from a separate SUM query for the day and code,
                                // not from adding up the v1 lines. Codes unknown to getValorGrupo
                                // give 0 and an empty heading.
                                valor = getValorGrupo(Util.extrairInteiro(vetor[0]));
                                tabela.setValor2(valor);
                                tabela.setValor3(valor);
                                
                                // Create new table
                                tabela = new Tabela();
                                al.add(tabela);
                                x++;
                            }
                        }
                        else {
                            // The payment column has already created this row, so the receipt side
                            // reuses it instead of appending.
                            tabela = (Tabela)al.get(x);
                            if (cod_aux_rec != cod_sql_rec) {
                                tabela.setReceita(getTituloGrupo(Util.extrairInteiro(vetor[0])));
                                valor = getValorGrupo(Util.extrairInteiro(vetor[0]));
                                tabela.setValor2(valor);
                                tabela.setValor3(valor);
                                // After the title row the column steps on and either reuses the
                                // next existing row or appends one when al has no row there yet.
                                x++;
                                
                                // Create a new row if it is end of table
                                if (x >= al.size()) {
                                    // Appending keeps al.size() at least x + 1, so the item always
                                    // has a row to land on.
                                    tabela = new Tabela();
                                    al.add(tabela);
                                }
                                else {
                                    tabela = (Tabela)al.get(x);
                                }
                            }
                        }
                        // Marks the row now in tabela as used by this receipt line; x then points
                        // at the following row.
                        x++;
                        
                        // Put revenue
                        tabela.setReceita("   " + Util.extrairStr(vetor[1]).toUpperCase());
                        // After the line is placed, cod_aux_rec takes its code and cod_sql_rec the
                        // next line's code, or its own code on the last line. A title is therefore
                        // written at j+1 exactly when the code changes: for codes 10, 10, 20 one
                        // title comes before the first line, none before the second and one before
                        // the third.
                        tabela.setValor1(Util.extrairDouble(vetor[2]));
                        
                        // Set current revenue code
                        cod_aux_rec = Util.extrairInteiro(vetor[0]);
                        
                        // Compare actual with following register
                        if (j + 1 < v1.size())
                            cod_sql_rec = Util.extrairInteiro(((Object[])v1.get(j + 1))[0]);
                        else
                            cod_sql_rec = Util.extrairInteiro(((Object[])v1.get(j))[0]);
                    }
                    
                    // Merge expenses
                    if (j < v2.size()) {
                        // Vector the array
                        vetor = (Object[])v2.get(j);
                        
                        // Mount table and loop entries
                        if (al.size() <= y) {
                            // Create table to put data
                            tabela = new Tabela();
                            // The payment side mirrors the receipt side with y, but it has no
                            // opening block and starts at row 0.
                            al.add(tabela);
                            
                            // Put expense title
                            if (cod_aux_desp != cod_sql_desp) {
                                // Payment titles carry their group total in valor5 and valor6, in
                                // the same way as valor2 and valor3 on the receipt side.
                                tabela.setDespesa(getTituloGrupo(Util.extrairInteiro(vetor[0])));
                                valor = getValorGrupo(Util.extrairInteiro(vetor[0]));
                                tabela.setValor5(valor);
                                tabela.setValor6(valor);
                                
                                // Add one more row
                                tabela = new Tabela();
                                al.add(tabela);
                                y++;
                            }
                        }
                        else { 
                            // On the first pass the receipt side has already created four rows, so
                            // the first payment title usually shares row 0 with the opening
                            // heading.
                            tabela = (Tabela)al.get(y);
                            
                            // Put expense title
                            if (cod_aux_desp != cod_sql_desp) {
                                tabela.setDespesa(getTituloGrupo(Util.extrairInteiro(vetor[0])));
                                valor = getValorGrupo(Util.extrairInteiro(vetor[0]));
                                tabela.setValor5(valor);
                                tabela.setValor6(valor);
                                // Step past the title row, reusing the next row or appending one
                                // at the end of al.
                                y++;
                                
                                // Create a new row if it is end of table
                                if (y >= al.size()) {
                                    tabela = new Tabela();
                                    al.add(tabela);
                                }
                                else { 
                                    // Reuses a row that the receipt column created further down.
                                    tabela = (Tabela)al.get(y);
                                }
                            }
                        }
                        // Marks the current row as taken by this payment line.
                        y++;
                        
                        // Put expense
                        tabela.setDespesa("   " + Util.extrairStr(vetor[1]).toUpperCase());
                        // The item amount goes in valor4. The lookahead that follows sets the
                        // payment title flag for the next pass, in the same way as the receipt
                        // side.
                        tabela.setValor4(Util.extrairDouble(vetor[2]));
                        
                        // Set current expense code
                        cod_aux_desp = Util.extrairInteiro(vetor[0]);
                        
                        // Compare actual with following register
                        if (j + 1 < v2.size())
                            cod_sql_desp = Util.extrairInteiro(((Object[])v2.get(j + 1))[0]);
                        else
                            cod_sql_desp = Util.extrairInteiro(((Object[])v2.get(j))[0]);
                    }
                    
                    // Insert closing at the end of loop
                    if ((j + 1) == countRegistros) {
                        // Current cash balance
                        double[] saldoAtual = new double[2];
                        // On the last pass two closing rows are appended at the very end of al,
                        // below whichever column is longer, whatever x and y are. The current
                        // balance is read for dataCaixa, and only its cash figure at index 0 is
                        // used.
                        saldoAtual = getSaldoAtual();
                        tabela = new Tabela();
                        // The closing heading carries the current cash figure as its total in
                        // valor5.
                        tabela.setDespesa("VALORES EM DISPONIBILIDADE");
                        tabela.setValor5(saldoAtual[0]);
                        al.add(tabela);
                        y++;
                        
                        // Next day's balance and totals
                        tabela = new Tabela();
                        // The next-day cash row repeats that figure as a line amount in valor4. It
                        // is also the only row of the day whose ten totals are set; every other
                        // row keeps them at 0.
                        tabela.setDespesa("   CAIXA PARA O DIA SEGUINTE");
                        tabela.setValor4(saldoAtual[0]);
                        // Totals 1 to 3 are budget receipts for earlier months, for this month
                        // before the day, and for the day itself; total 4 is extra receipts up to
                        // and including the day. All four take the month from dataBr.
                        tabela.setTotal1(somarReceitaPeriodo(dataCaixa, 1));
                        tabela.setTotal2(somarReceitaPeriodo(dataCaixa, 2));
                        tabela.setTotal3(somarReceitaPeriodo(dataCaixa, 3));
                        tabela.setTotal4(somarReceitaPeriodo(dataCaixa, 4));
                        // Total 9 holds the active interventions accumulated in the exercise up to
                        // and including the day.
                        tabela.setTotal9(somarIntervencoesAtivasAcumuladas(dataCaixa));
                        // Totals 5 to 8 split payments by period in the same way as totals 1 to 4;
                        // total 10 holds the passive interventions accumulated up to the day.
                        tabela.setTotal5(somarPagamentoPeriodo(dataCaixa, 1));
                        tabela.setTotal6(somarPagamentoPeriodo(dataCaixa, 2));
                        tabela.setTotal7(somarPagamentoPeriodo(dataCaixa, 3));
                        tabela.setTotal8(somarPagamentoPeriodo(dataCaixa, 4));
                        tabela.setTotal10(somarIntervencoesPassivasAcumuladas(dataCaixa));

                        al.add(tabela);
                        y++;
                    }
                }
            }
            
            // Insere no vetor dados
            dados.addAll(al);
        }
        // All days' rows concatenated in ID_CAIXA order, each row tagged with its day's data and
        // boletim. The list is empty when the period matched no cash day.
        return dados;
    }
    
    /** Obtem o saldo anterior do caixa */ 
    private double[] getSaldoAnterior() {
        // Restricted to the current exercise and the configured organ. The day filter is added
        // after it from dataCaixa, so this only works while getDetalhes holds a day.
        String where = "\nWHERE CX.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND CX.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        // SUM adds up every CONTABIL_CAIXA row of that organ and date, so several bulletins on one
        // day are combined.
        String sql = "SELECT SUM(CX.SALDO_BANCO_ANTERIOR) AS SALDO_BANCO, SUM(CX.SALDO_ANTERIOR) AS SALDO_CAIXA\n" +
                     "FROM CONTABIL_CAIXA CX" + where + "\n AND DATA = " + dataCaixa;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        
        // Preparing result
        double[] resultado = new double[2];
        qry.next();

        // Both figures are kept only when the summed cash is above zero. A sum of 1500.00 with a
        // bank sum of 300.00 returns {1500.00, 300.00}; a cash sum of -20.00 or 0 returns {0, 0},
        // whatever the bank figure is.
        if (qry.getDouble("SALDO_CAIXA") > 0.00) {
            resultado[0] = qry.getDouble("SALDO_CAIXA"); // Saldo Caixa
            resultado[1] = qry.getDouble("SALDO_BANCO"); // Saldo Banco
        } else {
            resultado[0] = 0.00; // Saldo Caixa
            resultado[1] = 0.00; // Saldo Banco     
        }
        
        // Index 0 is cash and index 1 is bank. getDetalhes only reads index 0.
        return resultado;
    }
    
    /** Obtem o saldo atual do caixa */ 
    private double[] getSaldoAtual() {
        String where = "\nWHERE CX.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND CX.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        // Same query shape as getSaldoAnterior, but it reads the current-balance columns
        // SALDO_ATUAL and SALDO_BANCO for dataCaixa.
        String sql = "SELECT SUM(CX.SALDO_BANCO) AS SALDO_BANCO, SUM(CX.SALDO_ATUAL) AS SALDO_CAIXA\n" +
                     "FROM CONTABIL_CAIXA CX" + where + "\n AND DATA = " + dataCaixa;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        
        // Preparing result
        double[] resultado = new double[2];
        qry.next();

        // As in getSaldoAnterior, a cash sum that is not above zero zeroes both returned figures.
        if (qry.getDouble("SALDO_CAIXA") > 0.00) {
            resultado[0] = qry.getDouble("SALDO_CAIXA"); // Saldo Caixa
            resultado[1] = qry.getDouble("SALDO_BANCO"); // Saldo Banco
        } else {
            resultado[0] = 0.00; // Saldo Caixa
            resultado[1] = 0.00; // Saldo Banco     
        }
        
        return resultado;
    }
    
    /** Encontra o titulo do grupo */
    private String getTituloGrupo(int codigo) {
        String titulo = "";
        // Maps the code literals that open each SELECT in the getDetalhes unions to the headings
        // shown on title rows. A new code there needs a branch here and one in getValorGrupo, or
        // its title is empty.
        if (codigo == 10)
            titulo = "RECEITA ORÇAMENTARIA";
        else if (codigo == 20)
            titulo = "RECEITA EXTRA-ORÇAMENTARIA";
        else if (codigo == 30)
            titulo = "RETIRADAS";
        else if (codigo == 40)
            titulo = "ANULAÇÃO DE PAGAMENTOS";
        else if (codigo == 50)
            titulo = "PAGAMENTOS ORÇAMENTARIOS";
        else if (codigo == 60)
            titulo = "PAGAMENTOS EXTRA-ORÇAMENTARIOS";
        else if (codigo == 70)
            titulo = "PAGAMENTOS RESTOS A PAGAR";
        else if (codigo == 80)
            titulo = "DEPÓSITOS";
        else if (codigo == 90)
            titulo = "ANULAÇÃO DE RECEITAS";
        else if (codigo == 81)
            titulo = "INTERVENIÊNCIAS PASSIVAS";
        else if (codigo == 31)
            titulo = "INTERVENIÊNCIAS ATIVAS";

        // Codes not listed return an empty string.
        return titulo;
    }
    
    /** Soma saldo do grupo de despesas e receitas */
    private double getValorGrupo(int codigo) {
        double valor = 0.00;
        // Each code runs the single-sum query that matches the filters of its union branch, always
        // for dataCaixa. For example, 90 yields the day's revenue cancellations already negated.
        if (codigo == 10) 
            valor = somarReceita(dataCaixa);
        else if (codigo == 20) 
            valor = somarReceitaExtra(dataCaixa);
        else if (codigo == 30) 
            valor = somarRetiradas(dataCaixa);
        else if (codigo == 40) 
            valor = somarAnulacaoPagamentos(dataCaixa);
        else if (codigo == 50) 
            valor = somarPagamentosOrcamentarios(dataCaixa);
        else if (codigo == 60) 
            valor = somarPagamentosExtra(dataCaixa);
        else if (codigo == 70) 
            valor = somarPagamentosRestos(dataCaixa);
        else if (codigo == 80) 
            valor = somarDepositos(dataCaixa);
        else if  (codigo == 90) 
            valor = somarAnulacaoReceita(dataCaixa);
        else if  (codigo == 81) 
            valor = somarIntervencoesPassivas(dataCaixa);
        else if  (codigo == 31) 
            valor = somarIntervencoesAtivas(dataCaixa);

        // Codes not listed return 0.
        return valor;
    }
    
    /** Soma os pagamentos */
    private double somarPagamentosOrcamentarios(String data) {
        double valor = 0.00;
        // Sums the day's non-cancelled payments whose commitment has type EMO or SEO, which is the
        // total of group 50.
        String sql = "SELECT SUM(P.VALOR)\n" +
                     "FROM CONTABIL_PAGAMENTO P\n" +
                     "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                     "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                     "WHERE P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                     "AND P.ANULACAO = 'N' AND E.TIPO_DESPESA IN ('EMO', 'SEO') AND P.DATA = " + data;
        ResultSet rs = acesso.getQuery(sql);

        try {
            // Under JDBC a SUM over no rows is SQL NULL and getDouble returns 0 for it, so a day
            // without payments totals 0. A query failure is logged and rethrown as
            // RuntimeException, and exibirRelatorio catches it around getDetalhes.
            rs.next();
            valor = rs.getDouble(1);
        } catch (Exception e) {
            System.out.println("Falha ao somar pagto. " + e);
            throw new RuntimeException(e);
        }

        return valor;
    }
    
    /** Soma pagamentos extra orçamentarios do caixa */
    private double somarPagamentosExtra(String data) {
        double valor = 0.00;
        // Same as the budget payments, but for commitment types EME and SEE, the total of group
        // 60.
        String sql = "SELECT SUM(P.VALOR)\n" +
                     "FROM CONTABIL_PAGAMENTO P\n" +
                     "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                     "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                     "WHERE P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                     "AND P.ANULACAO = 'N' AND E.TIPO_DESPESA IN ('EME', 'SEE') AND P.DATA = " + data;
        ResultSet rs = acesso.getQuery(sql);

        try {
            rs.next();
            // Returns 0 when nothing matches; failures are rethrown unchecked as in the other
            // helpers.
            valor = rs.getDouble(1);
        } catch (Exception e) {
            System.out.println("Falha ao somar pagto extra. " + e);
            throw new RuntimeException(e);
        }

        return valor;
    }
    
    /** Soma pagamentos restos a pagar do caixa */
    private double somarPagamentosRestos(String data) {
        double valor = 0.00;
        // Same again for commitment types EMR and SER, the total of group 70.
        String sql = "SELECT SUM(P.VALOR)\n" +
                     "FROM CONTABIL_PAGAMENTO P\n" +
                     "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                     "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                     "WHERE P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n " +
                     "AND P.ANULACAO = 'N' AND E.TIPO_DESPESA IN ('EMR', 'SER') AND P.DATA = " + data;
        ResultSet rs = acesso.getQuery(sql);

        try {
            rs.next();
            // Returns 0 when nothing matches; failures are rethrown unchecked.
            valor = rs.getDouble(1);
        } catch (Exception e) {
            System.out.println("Falha ao somar pagto resto. " + e);
            throw new RuntimeException(e);
        }

        return valor;
    }
    
    /** Soma depositos do caixa */
    private double somarDepositos(String data) {
        double valor = 0.00;
        // Sums the day's bank movements of kind D that are not flagged TRANSF_ANTERIOR and whose
        // account type is not C, the total of group 80. Because the account type test sits in
        // WHERE, movements without a matching account are left out.
        String sql = "SELECT SUM(M.VALOR)\n" +
                     "FROM CONTABIL_MOVIMENTO_BANCO M\n" +
                     "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\n" +
                     "WHERE M.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                     "AND M.TRANSF_ANTERIOR = 'N' AND C.TIPO_CONTA <> 'C' AND M.ESPECIE = 'D' AND M.DATA = " + data;
        ResultSet rs = acesso.getQuery(sql);

        try {
            rs.next();
            // Returns 0 when nothing matches; failures are rethrown unchecked.
            valor = rs.getDouble(1);
        } catch (Exception e) {
            System.out.println("Falha ao somar depositos. " + e);
            throw new RuntimeException(e);
        }

        return valor;
    }
    
    /** Soma interveniencias passivas */
    private double somarIntervencoesPassivas(String data) {
        double valor = 0.00;
        // Sums the day's transfers in the current exercise that leave this organ, with this organ
        // as origin and any other destination. This is the total of group 81.
        String sql = "SELECT SUM(M.VALOR)\n" +
                     "FROM CONTABIL_TRANSF_BANCARIA M\n" +
                     "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA_ORIGEM AND C.ID_ORGAO = M.ID_ORGAO\n" +
                     "WHERE M.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                     "AND M.ID_ORIGEM = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                     "AND M.ID_DESTINO <> " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                     "AND M.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                     "AND M.DATA = " + data;
        ResultSet rs = acesso.getQuery(sql);

        try {
            rs.next();
            // Returns 0 when nothing matches; failures are rethrown unchecked.
            valor = rs.getDouble(1);
        } catch (Exception e) {
            System.out.println("Falha ao somar inter passiva. " + e);
            throw new RuntimeException(e);
        }

        return valor;
    }
    
    /** Soma interveniencias ativas */
    private double somarIntervencoesAtivas(String data) {
        double valor = 0.00;
        // Sums the day's transfers in the current exercise that arrive at this organ from another
        // origin, the total of group 31.
        String sql = "SELECT SUM(M.VALOR)\n" +
                     "FROM CONTABIL_TRANSF_BANCARIA M\n" +
                     "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA_DESTINO AND C.ID_ORGAO = M.ID_ORGAO\n" +
                     "WHERE M.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                     "AND M.ID_DESTINO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                     "AND M.ID_ORIGEM <> " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                     "AND M.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                     "AND M.DATA = " + data;
        ResultSet rs = acesso.getQuery(sql);

        try {
            rs.next();
            // Returns 0 when nothing matches; failures are rethrown unchecked.
            valor = rs.getDouble(1);
        } catch (Exception e) {
            System.out.println("Falha ao somar inter passiva. " + e);
            throw new RuntimeException(e);
        }

        return valor;
    }
    
    /** Soma receitas do caixa */
    private double somarReceita(String data) {
        double valor = 0.00;
        // Sums the day's REO revenue entries for the organ, the total of group 10. There is no
        // join to the revenue tree, so every REO entry of the day counts.
        String sql = "SELECT SUM(L.VALOR)\n" +
                     "FROM CONTABIL_LANCTO_RECEITA L\n" +
                     "WHERE L.TIPO = 'REO' AND L.DATA = " + data + "\n" +
                     "AND L.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = acesso.getQuery(sql);
        
        try {
            rs.next();
            // Returns 0 when nothing matches; failures are rethrown unchecked.
            valor = rs.getDouble(1);
        } catch (Exception e) {
            System.out.println("Falha ao somar receita. " + e);
            throw new RuntimeException(e);
        }
        
        return valor;
    }
    
    /** Soma interveniencias passivas acumuladas */
    private double somarIntervencoesPassivasAcumuladas(String data) {
        double valor = 0.00;
        // The same filter as somarIntervencoesPassivas, but with DATA up to and including the
        // given day, which gives a running total for the exercise used as total 10.
        String sql = "SELECT SUM(M.VALOR)\n" +
                     "FROM CONTABIL_TRANSF_BANCARIA M\n" +
                     "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA_ORIGEM AND C.ID_ORGAO = M.ID_ORGAO\n" +
                     "WHERE M.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                     "AND M.ID_ORIGEM = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                     "AND M.ID_DESTINO <> " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                     "AND M.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                     "AND M.DATA <= " + data;
        ResultSet rs = acesso.getQuery(sql);

        try {
            rs.next();
            // Returns 0 when nothing matches; failures are rethrown unchecked.
            valor = rs.getDouble(1);
        } catch (Exception e) {
            System.out.println("Falha ao somar inter passiva. " + e);
            throw new RuntimeException(e);
        }

        return valor;
    }
    
    /** Soma interveniencias ativas acumuladas */
    private double somarIntervencoesAtivasAcumuladas(String data) {
        double valor = 0.00;
        // The running counterpart of somarIntervencoesAtivas, covering every day up to and
        // including the given one, used as total 9.
        String sql = "SELECT SUM(M.VALOR)\n" +
                     "FROM CONTABIL_TRANSF_BANCARIA M\n" +
                     "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA_DESTINO AND C.ID_ORGAO = M.ID_ORGAO\n" +
                     "WHERE M.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                     "AND M.ID_DESTINO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                     "AND M.ID_ORIGEM <> " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                     "AND M.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                     "AND M.DATA <= " + data;
        ResultSet rs = acesso.getQuery(sql);

        try {
            rs.next();
            // Returns 0 when nothing matches; failures are rethrown unchecked.
            valor = rs.getDouble(1);
        } catch (Exception e) {
            System.out.println("Falha ao somar inter passiva. " + e);
            throw new RuntimeException(e);
        }

        return valor;
    }      
    
    /** Soma receitas por periodo: 1 - meses anteriores, 2 - mes ate o dia anterior, 3 - dia, 4 - extra acumulada */
    private double somarReceitaPeriodo(String data, int tipoPeriodo) {
        double valor = 0.00;
        String where = "\nWHERE L.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND L.ID_EXERCICIO = " + AccountingDialogs.exercicio;
        // The month comes from the field dataBr, not from the data argument, so the two must
        // describe the same day, as they do inside getDetalhes. For a day in month 3, type 1 sums
        // months 1 and 2, type 2 sums month 3 before the day, type 3 sums the day itself, and type
        // 4 sums REE and REA entries up to the day.
        int mes = Util.getMes(dataBr);
        
        // Types 1 to 3 include REO and ROA entries together. Any other tipoPeriodo adds no type or
        // date filter, so every entry of the organ and exercise is summed.
        if (tipoPeriodo == 1)
            where += "\nAND L.TIPO IN ('REO', 'ROA')\n" +
                     "AND EXTRACT(MONTH FROM L.DATA) < " + mes;
        else if (tipoPeriodo == 2) 
            where += "\nAND L.TIPO IN ('REO', 'ROA') AND EXTRACT(MONTH FROM L.DATA) = " + mes + " AND L.DATA < " + data;
        else if (tipoPeriodo == 3) 
            where += "\nAND L.TIPO IN ('REO', 'ROA') AND L.DATA = " + data;
        else if (tipoPeriodo == 4) 
            where += "\nAND L.TIPO IN ('REE', 'REA') AND L.DATA <= " + data;
            
        String sql = "SELECT SUM(L.VALOR)\n" +
                     "FROM CONTABIL_LANCTO_RECEITA L" + where;
        ResultSet rs = acesso.getQuery(sql);
        
        try {
            rs.next();
            // Returns 0 when nothing matches; failures are rethrown unchecked.
            valor = rs.getDouble(1);
        } catch (Exception e) {
            System.out.println("Falha ao somar receita. " + e);
            throw new RuntimeException(e);
        }
        
        return valor;
    }
    
    /** Soma pagamentos por periodo: 1 - meses anteriores, 2 - mes ate o dia anterior, 3 - dia, 4 - extra e restos acumulados */
    private double somarPagamentoPeriodo(String data, int tipoPeriodo) {
        double valor = 0.00;
        String where = "\nWHERE P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND P.ID_EXERCICIO = " + AccountingDialogs.exercicio;
        // The month is taken from dataBr, as in somarReceitaPeriodo. Types 1 to 3 cover the budget
        // commitment types EMO, SEO, EOA and SOA over the three periods; type 4 covers the extra
        // and restos types up to the day.
        int mes = Util.getMes(dataBr);
        
        // Any tipoPeriodo outside 1 to 4 leaves only the organ and exercise filter.
        if (tipoPeriodo == 1)
            where += "\nAND E.TIPO_DESPESA IN ('EMO', 'SEO', 'EOA', 'SOA')\n" +
                     "AND EXTRACT(MONTH FROM P.DATA) < " + mes;
        else if (tipoPeriodo == 2) 
            where += "\nAND E.TIPO_DESPESA IN ('EMO', 'SEO', 'SOA', 'EOA') AND EXTRACT(MONTH FROM P.DATA) = " + mes + " AND P.DATA < " + data;
        else if (tipoPeriodo == 3) 
            where += "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND P.DATA = " + data;
        else if (tipoPeriodo == 4) 
            where += "\nAND E.TIPO_DESPESA IN ('EME', 'SEE', 'SER', 'EEA', 'EMR', 'ERA') AND P.DATA <= " + data;
            
        // The INNER JOIN drops payments whose commitment is not found, so only payments with a
        // matching CONTABIL_EMPENHO row are counted.
        String sql = "SELECT SUM(P.VALOR)\n" +
                     "FROM CONTABIL_PAGAMENTO P\n" +
                     "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO" + where;
        ResultSet rs = acesso.getQuery(sql);

        try {
            rs.next();
            // Returns 0 when nothing matches; failures are rethrown unchecked.
            valor = rs.getDouble(1);
        } catch (Exception e) {
            System.out.println("Falha ao somar pagto. " + e);
            throw new RuntimeException(e);
        }

        return valor;        
    }
    
    /** Soma anulacoes de receitas */
    private double somarAnulacaoReceita(String data) {
        double valor = 0.00;
        // Negates the day's ROA and REA total, so entries of 40 and 60 give -100, the total of
        // group 90. NULL times -1 stays NULL, so an empty day still gives 0.
        String sql = "SELECT SUM(L.VALOR) * -1\n" +
                     "FROM CONTABIL_LANCTO_RECEITA L\n" +
                     "WHERE L.TIPO IN ('ROA', 'REA') AND L.DATA = " + data + "\n" +
                     "AND L.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = acesso.getQuery(sql);
        
        try {
            rs.next();
            // Failures are logged and rethrown unchecked.
            valor = rs.getDouble(1);
        } catch (Exception e) {
            System.out.println("Falha ao somar anulacao receita. " + e);
            throw new RuntimeException(e);
        }
        
        return valor;
    }
    
    /** Soma receitas extraorcamentarias do caixa */
    private double somarReceitaExtra(String data) {
        double valor = 0.00;
        // Sums the day's REE entries for the organ, the total of group 20.
        String sql = "SELECT SUM(L.VALOR)\n" +
                     "FROM CONTABIL_LANCTO_RECEITA L\n" +
                     "LEFT JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = L.ID_EXTRA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.TIPO_FICHA = L.TIPO_FICHA\n" +
                     "WHERE L.TIPO = 'REE' AND L.DATA = " + data + "\n" +
                     "AND L.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = acesso.getQuery(sql);

        try {
            rs.next();
            // Returns 0 when nothing matches; failures are rethrown unchecked.
            valor = rs.getDouble(1);
        } catch (Exception e) {
            System.out.println("Falha ao somar receita extra. " + e);
            throw new RuntimeException(e);
        }

        return valor;
    }
    
    /** Soma retiradas do caixa */
    private double somarRetiradas(String data) {
        double valor = 0.00;
        // Sums the day's bank movements of kind R with the same TRANSF_ANTERIOR and account type
        // filters as the deposits, the total of group 30.
        String sql = "SELECT SUM(M.VALOR)\n" +
                     "FROM CONTABIL_MOVIMENTO_BANCO M\n" +
                     "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\n" +
                     "WHERE M.TRANSF_ANTERIOR = 'N' AND C.TIPO_CONTA <> 'C' AND M.ESPECIE = 'R'\n" +
                     "AND M.DATA = " + data + "\n" +
                     "AND M.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = acesso.getQuery(sql);

        try {
            rs.next();
            // Returns 0 when nothing matches; failures are rethrown unchecked.
            valor = rs.getDouble(1);
        } catch (Exception e) {
            System.out.println("Falha ao somar retiradas. " + e);
            throw new RuntimeException(e);
        }

        return valor;
    }
    
    /** Soma valores de anul de pagamentos no caixa */
    private double somarAnulacaoPagamentos(String data) {
        double valor = 0.00;
        // Negates each cancelled payment of the day (ANULACAO 'S'), so the group 40 total comes
        // out negative, matching the negated lines of its union branch.
        String sql = "SELECT SUM(P.VALOR * -1)\n" +
                     "FROM CONTABIL_PAGAMENTO P\n" +
                     "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                     "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                     "WHERE P.ANULACAO = 'S' AND P.DATA = " + data + "\n" +
                     "AND P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = acesso.getQuery(sql);

        try {
            rs.next();
            // Returns 0 when nothing matches; failures are rethrown unchecked.
            valor = rs.getDouble(1);
        } catch (Exception e) {
            System.out.println("Falha ao somar receita extra. " + e);
            throw new RuntimeException(e);
        }

        return valor;
    }
    
    /* Data Source to present to sub-report */
    public class SubRptDataSource implements JRDataSource {
        
        //The records are stored in a temporary list
        private List tabelas;
        /**
         * Cursor into tabelas. It starts before the first row, so JasperReports' first call to
         * next moves it to 0. It is never reset, so each fill needs a new instance.
         */
        private int indice = -1;
        
        /** Constructor. */
        public SubRptDataSource(List lista) {
            tabelas = lista;
        }
        
        /** Increments the counter */
        public boolean next( ) throws JRException {
            // Advances first and then tests, so a list of three rows yields true three times and
            // false on the fourth call.
            indice++;
            return (indice < tabelas.size( ));
        }
        
        /** Finds field value */
        public Object getFieldValue( JRField campo ) throws JRException {
            Object valor = null;
            // Reads the row the last next call positioned on. Calling it before next would ask the
            // list for index -1.
            Tabela tabela = (Tabela)tabelas.get(indice);

            // Field names must match those declared in the compiled report. An unrecognised name
            // returns null, and the double getters come back boxed as Double.
            if("receita".equals(campo.getName())) 
                valor = tabela.getReceita();
            else if ("valor1".equals(campo.getName()))
                valor = tabela.getValor1();
            else if("valor2".equals(campo.getName()))
                valor = tabela.getValor2();
            else if("despesa".equals(campo.getName()))
                valor = tabela.getDespesa();
            else if("valor3".equals(campo.getName()))
                valor = tabela.getValor3();
            else if("valor4".equals(campo.getName()))
                valor = tabela.getValor4();
            else if("valor5".equals(campo.getName()))
                valor = tabela.getValor5();
            else if("valor6".equals(campo.getName()))
                valor = tabela.getValor6();
            else if ("total1".equals(campo.getName()))
                valor = tabela.getTotal1();
            else if ("total2".equals(campo.getName()))
                valor = tabela.getTotal2();
            else if ("total3".equals(campo.getName()))
                valor = tabela.getTotal3();
            else if ("total4".equals(campo.getName()))
                valor = tabela.getTotal4();
            else if ("total5".equals(campo.getName()))
                valor = tabela.getTotal5();
            else if ("total6".equals(campo.getName()))
                valor = tabela.getTotal6();
            else if ("total7".equals(campo.getName()))
                valor = tabela.getTotal7();
            else if ("total8".equals(campo.getName()))
                valor = tabela.getTotal8();
            else if ("total9".equals(campo.getName()))
                valor = tabela.getTotal9();
            else if ("total10".equals(campo.getName()))
                valor = tabela.getTotal10();
            else if ("data".equals(campo.getName()))
                valor = tabela.getData();
            else if ("boletim".equals(campo.getName()))
                valor = tabela.getBoletim();

            return valor;
        }
    }
    
    /* Class set to record the entries of the tables*/
    public class Tabela {
        /**
         * Label in the receipt column: a group heading, an opening heading, or an item indented by
         * three spaces and upper-cased.
         */
        private String receita;
        /**
         * Item amount in the receipt column: a line's sum or the previous-day cash.
         */
        private double valor1;
        /**
         * Group or heading total in the receipt column: the group sum on title rows, or the
         * previous-day cash on the opening heading.
         */
        private double valor2;
        /**
         * Label in the payment column, written in the same forms as receita.
         */
        private String despesa;
        /**
         * A second copy of the group sum, set only on receipt title rows.
         */
        private double valor3;
        /**
         * Item amount in the payment column: a line's sum or the next-day cash.
         */
        private double valor4;
        /**
         * Group or heading total in the payment column: the group sum on title rows, or the
         * current cash on the closing heading.
         */
        private double valor5;
        /**
         * A second copy of the group sum, set only on payment title rows.
         */
        private double valor6;
        /**
         * Copied from the enclosing report at construction, so a row keeps the day that was
         * current when it was created, even after getDetalhes moves on.
         */
        private String data = dataBr;
        /**
         * Copied in the same way from the enclosing report's current bulletin number.
         */
        private String boletim = RptDiarioCaixa.this.boletim;
        /**
         * total1 to total10 are only set on each day's next-day cash row and stay 0 elsewhere. See
         * the closing block of getDetalhes for what each holds.
         */
        private double total1;
        private double total2;
        private double total3;
        private double total4;
        private double total5;
        private double total6;
        private double total7;
        private double total8;
        private double total9;
        private double total10;

        public void setReceita(String revenue) {
            this.receita = revenue;
        }
        
        public String getReceita() {
            return this.receita;
        }
        
        public void setValor1(double valor1) {
            this.valor1 = valor1;
        }
        
        public double getValor1() {
            return this.valor1;
        }
        
        public void setValor2(double valor2) {
            this.valor2 = valor2;
        }
        
        public double getValor2() {
            return this.valor2;
        }
        
        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }
        
        public String getDespesa() {
            return this.despesa;
        }
        
        public void setValor3(double valor3) {
            this.valor3 = valor3;
        }
        
        public double getValor3() {
            return this.valor3;
        }
        
        public void setValor4(double valor4) {
            this.valor4 = valor4;
        }
        
        public double getValor4() {
            return this.valor4;
        }
        
        public double getValor5() {
            return this.valor5;
        }
        
        public void setValor5(double value) {
            this.valor5 = value;
        }
        
        public double getValor6() {
            return this.valor6;
        }
        
        public void setValor6(double value) {
            this.valor6 = value;
        }
        
        public String getData() {
            return data;
        }
        
        public void setData(String data) {
            this.data = data;
        }
        
        public double getTotal1() {
            return this.total1;
        }
        
        public void setTotal1(double value) {
            this.total1 = value;
        }
        
        public double getTotal2() {
            return this.total2;
        }
        
        public void setTotal2(double value) {
            this.total2 = value;
        }
        
        public double getTotal3() {
            return this.total3;
        }
        
        public void setTotal3(double value) {
            this.total3 = value;
        }
        
        public double getTotal4() {
            return this.total4;
        }
        
        public void setTotal4(double value) {
            this.total4 = value;
        }
        
        public double getTotal5() {
            return this.total5;
        }
        
        public void setTotal5(double value) {
            this.total5 = value;
        }
        
        public double getTotal6() {
            return this.total6;
        }
        
        public void setTotal6(double value) {
            this.total6 = value;
        }
       
        public double getTotal7() {
            return this.total7;
        }
        
        public void setTotal7(double value) {
            this.total7 = value;
        }
        
        public double getTotal8() {
            return this.total8;
        }
        
        public void setTotal8(double value) {
            this.total8 = value;
        }
        
        public double getTotal9() {
            return this.total9;
        }
        
        public void setTotal9(double value) {
            this.total9 = value;
        }
        
        public double getTotal10() {
            return this.total10;
        }
        
        public void setTotal10(double value) {
            this.total10 = value;
        }
        
        public String getBoletim() {
            return boletim;
        }
        
        public void setBoletim(String boletim) {
            this.boletim = boletim;
        }

    } // Class
}
