/*
 * Builds a JasperReports report from many SUM queries, then shows it in a viewer or sends it to
 * the printer. The queries cover revenue entries and expense commitments, liquidations and
 * payments of the configured organ and exercise within a date range. The constructor parses the
 * dates, opens a transaction and shows a progress dialog. exibirRelatorio reads the organ's header
 * data, calls getQuadro1 to fill a parameter map, and fills one of two compiled templates with
 * that map. getQuadro1 calls the private query helpers, each returning one summed value, and
 * combines them into totals, 25% and 95% shares and percentages, mostly in three columns taken
 * from CONTABIL_EMPENHO, CONTABIL_LIQUIDACAO and CONTABIL_PAGAMENTO.
 */
package relatorio.educacao;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.ResultSet;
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

/**
 * The constructor shows the progress dialog and exibirRelatorio disposes it, while getQuadro1
 * closes the transaction the constructor opened, so an instance's state is set up for a single
 * call of exibirRelatorio.
 */
public class RptResumoPercentual {

    /**
     * Database access used for every query in this class; the constructor also asks it for a new
     * transaction.
     */
    private Acesso acesso;
    /**
     * Progress dialog visible from construction until the end of exibirRelatorio; getQuadro1 sets
     * its range and steps it.
     */
    private DlgProgresso progresso;
    private int modo;
    private String identificador;
    private String rotulo;
    /**
     * End of the period in the form returned by Util.parseSqlDate; it is spliced unquoted after
     * BETWEEN in every query, so it must already be a complete SQL date operand.
     */
    private String dataFim;
    private String dataInicio;
    /**
     * The dates exactly as the caller gave them, used only for the period caption.
     */
    private String dataFimTexto;
    private String dataInicioTexto;
    /**
     * When true the filled report opens in a viewer; otherwise it is printed directly.
     */
    private Boolean visualizar = true;
    /**
     * Connection obtained from acesso.novaTransacao(); getQuadro1 closes it after its last value
     * is stored.
     */
    private Connection transacao;
    /**
     * When true, row 12 uses only R.QUADRO '21' instead of '21' and '24', and row 16 is filled
     * from getReceitaFonte1325; otherwise row 16 stays 0.
     */
    private boolean filtroSimples;
    /**
     * When true, row 17 is read from resources with R.QUADRO 24 through getDespesaQuadro24;
     * otherwise row 17 stays 0 in all columns.
     */
    private boolean incluirRecursos;
    /**
     * Selects the percentualeducacao_2 template and adds row 33, the sums for R.ID_RECURSO
     * '022200004' under function 12 and subfunction 362.
     */
    private boolean segundoModelo;

    /**
     * Construtor da classe.
     */
    public RptResumoPercentual(Acesso acesso, Boolean visualizar, int modo, String identificador, String dataInicioTexto, String dataFimTexto, boolean filtroSimples, boolean incluirRecursos, boolean segundoModelo) {
        this.acesso = acesso;
        // A fresh transaction is opened for each report run; nothing else in the constructor
        // depends on it.
        this.transacao = acesso.novaTransacao();
        this.visualizar = visualizar;
        this.modo = modo;
        this.identificador = identificador;
        // The text is parsed to a Date by Util.extrairDate and turned into its SQL form, which
        // every query compares with a DATA column through BETWEEN, so both ends of the period are
        // inclusive.
        this.dataInicio = Util.parseSqlDate(Util.extrairDate(dataInicioTexto));
        this.dataFim = Util.parseSqlDate(Util.extrairDate(dataFimTexto));
        this.dataInicioTexto = dataInicioTexto;
        this.dataFimTexto = dataFimTexto;
        this.filtroSimples = filtroSimples;
        this.incluirRecursos = incluirRecursos;
        this.segundoModelo = segundoModelo;
        // The dialog has no owner and starts at 0; its maximum is set later in getQuadro1.
        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        // Calling update with the dialog's own Graphics paints it at once on the calling thread,
        // so the label shows before the long run of queries starts.
        progresso.update(progresso.getGraphics());
    }

    /**
     * Método para exibição do relatório.
     */
    public void exibirRelatorio() {
        Object logo = null;
        byte[] image = null;
        String cidadeOrgao = null;
        String estadoOrgao = null;
        String setor = null;
        // The organ id comes from AccountingDialogs.ConfigData and is quoted by Util.quotarStr;
        // the same statement runs again later as the report's data source.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = acesso.getQuery(sql);
        try {
            // Only the first row is read; if the query fails or has no row, the exception is
            // printed, city, state and image stay null, and the report is still built.
            rs.next();
            rs.getString(1);
            cidadeOrgao = rs.getString(3);
            estadoOrgao = rs.getString(4);
            // Column 2 holds the image bytes used as the logo; the value of column 1 is read but
            // not kept.
            image = rs.getBytes(2);
            rs.close();
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon img = new ImageIcon();
        // The logo parameter is put only when bytes were read, so the template receives no logo
        // key otherwise.
        if (image != null) {
            img.setImage(Toolkit.getDefaultToolkit().createImage(image)); //Definir imagem.
        }
        String s1 = AccountingDialogs.RefData.name + " - ";        
        // Footer text: the RefData name, a dash, and today's date in the format produced by
        // Util.parseSqlToBrDate.
        String usuarioData = s1 + Util.parseSqlToBrDate(new Date());        
        // Raw parameter map; getQuadro1 adds every numeric value to this same map before the fill.
        Map hashMap = new HashMap();
        // passar os parâmetros
        if (image != null) {
            hashMap.put("logo", img.getImage());
        }
        hashMap.put("orgao", cidadeOrgao);
        hashMap.put("empresa", AccountingDialogs.getPartnerDescription());
        hashMap.put("usuario_data", usuarioData);
        hashMap.put("estado", estadoOrgao);
        // setor is never assigned, so this parameter is always null.
        hashMap.put("setor", setor);
        // Period caption joins the two dates as given with the letter À between them.
        hashMap.put("periodo", dataInicioTexto + " " + "À" + " " + dataFimTexto);
        hashMap.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        if (image != null) {
            hashMap.put("img", logo);
        }
        
        // Called outside the try below: getQuadro1 wraps any failure in a RuntimeException, which
        // leaves this method before the fill and before the progress dialog is disposed.
        getQuadro1(hashMap);       

        // The organ query runs again because the first ResultSet was closed; its rows become the
        // report's detail data through JRResultSetDataSource.
        rs = acesso.getQuery(sql);
        ResultSet reportSet = null;

        try {
            JRResultSetDataSource jrsSource = new JRResultSetDataSource(rs);

            JasperPrint jasperPrint;

            // Both templates receive the same map; the valor33 keys are present only when
            // segundoModelo is true.
            if (segundoModelo) {
                jasperPrint = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/percentualeducacao_2.jasper"), hashMap, jrsSource);
            } else {
                jasperPrint = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/percentualeducacao.jasper"), hashMap, jrsSource);
            }

            if (visualizar) {
                // The false flag keeps the application running when the viewer window is closed.
                JasperViewer viewer = new JasperViewer(jasperPrint, false);
                viewer.setVisible(true);
            } else {
                // The dialog is hidden first, and printReport with false prints without showing a
                // print dialog.
                progresso.setVisible(false);
                JasperPrintManager.printReport(jasperPrint, false);
            }
        } catch (Exception e) {
            // A fill or print failure is reported in a dialog and on the console; the method then
            // still disposes the progress dialog.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progresso.dispose();
    }
    
    

    /**
     * Fills hashMap with every valorNN entry the templates read. Each value is a sum from the
     * helpers below, limited to the configured organ, exercise and period; suffixes _1, _2 and _3
     * mark the columns from commitments, liquidations and payments. It steps the progress dialog
     * from 1 to 2, closes the constructor's transaction, and rethrows any exception as a
     * RuntimeException.
     */
    public void getQuadro1(Map hashMap) {

        // Two steps: one before the first query and one after the last value is put.
        progresso.setMaxProgress(2);

        try {
            progresso.setProgress(1);
            
            // getArrecadada matches the first tam characters of the parent revenue code, so the
            // 6-character list goes with 6 and the 8-character lists with 8; valor01 + valor02 +
            // valor03 is the base of valor04 and of every valor32 percentage.
            double valor01 = getArrecadada("'111202', '111208', '111305', '111204', '193111', '193112', '193113', '191311', '191313', '191312', '191138', '191139', '191140'", 6);            
            double valor02 = getArrecadada("'17210102', '17210105', '17213600'", 8);
            double valor03 = getArrecadada("'17220101', '17220102', '17220104'", 8);                                                            
            hashMap.put("valor01", valor01);
            hashMap.put("valor02", valor02);
            hashMap.put("valor03", valor03);

            // Example: valor01 = 1000, valor02 = 200 and valor03 = 300 give 1500 * 25 / 100 = 375.
            double valor04 = (valor01 + valor02 + valor03) * 25 / 100;
            hashMap.put("valor04", valor04);
            // getRedutor sums only entries whose grandparent revenue code starts with 95 or 97,
            // the set the other revenue queries exclude; the sign is flipped, so a sum of -120
            // gives valor05 = 120 and valor06 = 375 - 120 = 255 in the example above.
            double valor05 = getRedutor() * -1;
            hashMap.put("valor05", valor05);
            hashMap.put("valor06", valor04 - valor05);
            // valor07 sums revenue whose application code starts with one of these four codes; it
            // feeds valor19, valor20 and the valor23, valor25 and valor27 percentages, and is
            // compared with valor05 below.
            double valor07 = getReceitaFonte("'02261', '02262', '05261', '05262'");
            hashMap.put("valor07", valor07);
            // valor08 is ENSINO = 100 revenue whose code starts with 1325 (tipo 2); valor09 is the
            // ENSINO = 100 revenue whose code does not.
            hashMap.put("valor08", getReceitaEnsino(2));
            hashMap.put("valor09", getReceitaEnsino(1));
            
            // Row 11 is function 12, subfunction 122 and R.QUADRO 21, queried once per column;
            // rows 12 to 15 below follow the same function, subfunction and QUADRO pattern.
            double valor11_1 = getEmpenhadoQuadro("12", "122", "'21'");
            double valor11_2 = getLiquidadoQuadro("12", "122", "'21'");
            double valor11_3 = getPagoQuadro("12", "122", "'21'");
            hashMap.put("valor11_1", valor11_1);
            hashMap.put("valor11_2", valor11_2);
            hashMap.put("valor11_3", valor11_3);
            // Rows that a branch below may skip start at 0, so the valor31 sums still add up when
            // a flag leaves a row out.
            double valor12_1 = 0;
            double valor12_2 = 0;
            double valor12_3 = 0;
            double valor13_1 = 0;
            double valor13_2 = 0;
            double valor13_3 = 0;
            double valor14_1 = 0;
            double valor14_2 = 0;
            double valor14_3 = 0;
            double valor15_1 = 0;
            double valor15_2 = 0;
            double valor15_3 = 0;

            double valor32_1 = 0;
            double valor32_2 = 0;
            double valor32_3 = 0;     
            
            double valor33_1 = 0;
            double valor33_2 = 0;
            double valor33_3 = 0;
            
            double valor16_1 = 0;
            double valor16_2 = 0;
            double valor16_3 = 0;
            
            double valor17_1 = 0;
            double valor17_2 = 0;
            double valor17_3 = 0;
            
            double valor22_1 = 0;
            double valor22_2 = 0;
            double valor22_3 = 0;
            double valor23_1 = 0;
            double valor23_2 = 0;
            double valor23_3 = 0;
            double valor24_1 = 0;
            double valor24_2 = 0;
            double valor24_3 = 0;
            double valor25_1 = 0;
            double valor25_2 = 0;
            double valor25_3 = 0;
                        
            double valor28_1 = 0;
            double valor28_2 = 0;
            double valor28_3 = 0;
            double valor30_1 = 0;
            double valor30_2 = 0;
            double valor30_3 = 0;
            double valor31_1 = 0;
            double valor31_2 = 0;
            double valor31_3 = 0;
            
            double valor18;
            double valor20;
                                                           
            double valor21 = 0;            
            
            double valor28;
            
            // The two branches differ only in row 12, which adds R.QUADRO 24 when filtroSimples is
            // false, and in row 16, which only this branch fills.
            if (filtroSimples) {

                valor12_1 = getEmpenhadoQuadro("12", "361", "'21'");
                valor12_2 = getLiquidadoQuadro("12", "361", "'21'");
                valor12_3 = getPagoQuadro("12", "361", "'21'");
                hashMap.put("valor12_1", valor12_1);
                hashMap.put("valor12_2", valor12_2);
                hashMap.put("valor12_3", valor12_3);
                valor13_1 = getEmpenhadoQuadro("12", "365", "'22'");
                valor13_2 = getLiquidadoQuadro("12", "365", "'22'");
                valor13_3 = getPagoQuadro("12", "365", "'22'");
                hashMap.put("valor13_1", valor13_1);
                hashMap.put("valor13_2", valor13_2);
                hashMap.put("valor13_3", valor13_3);
                
                // Row 33 selects by R.ID_RECURSO rather than R.QUADRO; the argument carries its
                // own quotes because the Recurso helpers splice it as given.
                if (segundoModelo) {
                    valor33_1 = getEmpenhadoRecurso("12", "362", "'022200004'");
                    valor33_2 = getLiquidadoRecurso("12", "362", "'022200004'");
                    valor33_3 = getPagoRecurso("12", "362", "'022200004'");
                    hashMap.put("valor33_1", valor33_1);
                    hashMap.put("valor33_2", valor33_2);
                    hashMap.put("valor33_3", valor33_3);
                }
                valor14_1 = getEmpenhadoQuadro("12", "366", "'21'");
                valor14_2 = getLiquidadoQuadro("12", "366", "'21'");
                valor14_3 = getPagoQuadro("12", "366", "'21'");
                hashMap.put("valor14_1", valor14_1);
                hashMap.put("valor14_2", valor14_2);
                hashMap.put("valor14_3", valor14_3);
                valor15_1 = getEmpenhadoQuadro("12", "367", "'22'");
                valor15_2 = getLiquidadoQuadro("12", "367", "'22'");
                valor15_3 = getPagoQuadro("12", "367", "'22'");
                hashMap.put("valor15_1", valor15_1);
                hashMap.put("valor15_2", valor15_2);
                hashMap.put("valor15_3", valor15_3);
                
                // One revenue total fills all three columns of row 16, and it is subtracted in
                // every valor31 sum.
                double receita1325 = getReceitaFonte1325("'01211', '01221', '01231', '01241'");
                valor16_1 = receita1325;
                valor16_2 = receita1325;
                valor16_3 = receita1325;                
                
            } else {

                valor12_1 = getEmpenhadoQuadro("12", "361", "'21', '24'");
                valor12_2 = getLiquidadoQuadro("12", "361", "'21', '24'");
                valor12_3 = getPagoQuadro("12", "361", "'21', '24'");
                hashMap.put("valor12_1", valor12_1);
                hashMap.put("valor12_2", valor12_2);
                hashMap.put("valor12_3", valor12_3);
                valor13_1 = getEmpenhadoQuadro("12", "365", "'22'");
                valor13_2 = getLiquidadoQuadro("12", "365", "'22'");
                valor13_3 = getPagoQuadro("12", "365", "'22'");
                hashMap.put("valor13_1", valor13_1);
                hashMap.put("valor13_2", valor13_2);
                hashMap.put("valor13_3", valor13_3);
                if (segundoModelo) {
                    valor33_1 = getEmpenhadoRecurso("12", "362", "'022200004'");
                    valor33_2 = getLiquidadoRecurso("12", "362", "'022200004'");
                    valor33_3 = getPagoRecurso("12", "362", "'022200004'");
                    hashMap.put("valor33_1", valor33_1);
                    hashMap.put("valor33_2", valor33_2);
                    hashMap.put("valor33_3", valor33_3);
                }
                valor14_1 = getEmpenhadoQuadro("12", "366", "'21'");
                valor14_2 = getLiquidadoQuadro("12", "366", "'21'");
                valor14_3 = getPagoQuadro("12", "366", "'21'");
                hashMap.put("valor14_1", valor14_1);
                hashMap.put("valor14_2", valor14_2);
                hashMap.put("valor14_3", valor14_3);
                valor15_1 = getEmpenhadoQuadro("12", "367", "'22'");
                valor15_2 = getLiquidadoQuadro("12", "367", "'22'");
                valor15_3 = getPagoQuadro("12", "367", "'22'");
                hashMap.put("valor15_1", valor15_1);
                hashMap.put("valor15_2", valor15_2);
                hashMap.put("valor15_3", valor15_3);
                
            }

            // valor19 sums revenue for two more application codes; the map's valor19 entry holds
            // valor07 + valor19, not valor19 alone.
            double valor19 = getReceitaFonte("'02263', '05263'");
            hashMap.put("valor19", valor07 + valor19);
            // Example: valor07 = 800 and valor19 = 200 give valor20 = 1000 * 95 / 100 = 950.
            valor20 = (valor07 + valor19) * 95 / 100;
            hashMap.put("valor20", valor20);

            hashMap.put("valor16_1", valor16_1);
            hashMap.put("valor16_2", valor16_2);
            hashMap.put("valor16_3", valor16_3);                                               

            // Without incluirRecursos the row 17 values stay 0, but their keys are still put, so
            // the template always receives them.
            if (incluirRecursos) {
                valor17_1 = getDespesaQuadro24(1);
                valor17_2 = getDespesaQuadro24(2);
                valor17_3 = getDespesaQuadro24(3);                
            }
            hashMap.put("valor17_1", valor17_1);
            hashMap.put("valor17_2", valor17_2);
            hashMap.put("valor17_3", valor17_3);
            
            // Rows 22 and 24 group expense by characters 3 to 5 of the application code: 261 and
            // 264 for row 22, and 262, 263 and 265 for row 24.
            valor22_1 = getDespesaFonte("'261', '264'", 1);
            valor22_2 = getDespesaFonte("'261', '264'", 2);
            valor22_3 = getDespesaFonte("'261', '264'", 3);            
            hashMap.put("valor22_1", valor22_1);
            hashMap.put("valor22_2", valor22_2);
            hashMap.put("valor22_3", valor22_3);
            // Percentage of valor07 + valor19; if that sum is 0, the double division yields
            // Infinity or NaN rather than throwing.
            valor23_1 = valor22_1 / (valor07 + valor19) * 100;
            valor23_2 = valor22_2 / (valor07 + valor19) * 100;
            valor23_3 = valor22_3 / (valor07 + valor19) * 100;
            hashMap.put("valor23_1", valor23_1);
            hashMap.put("valor23_2", valor23_2);
            hashMap.put("valor23_3", valor23_3);
            valor24_1 = getDespesaFonte("'262', '263', '265'", 1);
            valor24_2 = getDespesaFonte("'262', '263', '265'", 2);
            valor24_3 = getDespesaFonte("'262', '263', '265'", 3);
            hashMap.put("valor24_1", valor24_1);
            hashMap.put("valor24_2", valor24_2);
            hashMap.put("valor24_3", valor24_3);
            valor25_1 = valor24_1 / (valor07 + valor19) * 100;
            valor25_2 = valor24_2 / (valor07 + valor19) * 100;
            valor25_3 = valor24_3 / (valor07 + valor19) * 100;
            hashMap.put("valor25_1", valor25_1);
            hashMap.put("valor25_2", valor25_2);
            hashMap.put("valor25_3", valor25_3);
            // Row 26 adds rows 22 and 24 per column, and row 27 is that total as a percentage of
            // valor07 + valor19.
            hashMap.put("valor26_1", valor22_1 + valor24_1);
            hashMap.put("valor26_2", valor22_2 + valor24_2);
            hashMap.put("valor26_3", valor22_3 + valor24_3);
            hashMap.put("valor27_1", (valor22_1 + valor24_1) / (valor07 + valor19) * 100);
            hashMap.put("valor27_2", (valor22_2 + valor24_2) / (valor07 + valor19) * 100);
            hashMap.put("valor27_3", (valor22_3 + valor24_3) / (valor07 + valor19) * 100);
            // Same application codes as valor19, but through getReceitaFonteSimples, which has no
            // revenue-code joins and so no 95/97 exclusion; the one value fills all three columns.
            valor28 = getReceitaFonteSimples("'02263', '05263'");
            valor28_1 = valor28;
            valor28_2 = valor28;
            valor28_3 = valor28;
            hashMap.put("valor28_1", valor28_1);
            hashMap.put("valor28_2", valor28_2);
            hashMap.put("valor28_3", valor28_3);
            
            // valor18 stays 0 and is used only inside the valor31 sums.
            valor18 = 0;
            // Example: a commitment-column total of rows 22 + 24 of 900 and valor20 = 950 give
            // valor21 = -50; only the commitment column enters this value.
            valor21 = (valor22_1 + valor24_1) - valor20;
            hashMap.put("valor21", valor21);

            // When valor07 < valor05, the difference valor07 - valor05 is negative; it goes to row
            // 29 in all three columns and is added to each valor31 sum, and no valor30 key is put.
            if (valor07 < valor05) { // se receita vinculada for menor que o redutor
                double ajuste = valor07 - valor05;
                
                hashMap.put("valor29_1", valor07 - valor05);
                hashMap.put("valor29_2", valor07 - valor05);
                hashMap.put("valor29_3", valor07 - valor05);
                
                // Base sum behind every valor31: rows 11, 12, 13, 33, 14 and 15, minus rows 16, 17
                // and 18, plus rows 22 and 24, minus row 28.
                double temp1 = (valor11_1 + valor12_1 + valor13_1 + valor33_1 + valor14_1 + valor15_1 - (valor16_1 + valor17_1 + valor18) + (valor22_1 + valor24_1) - valor28_1);
                valor31_1 = temp1 + ajuste;
                double temp2 = (valor11_2 + valor12_2 + valor13_2 + valor33_2 + valor14_2 + valor15_2 - (valor16_2 + valor17_2 + valor18) + (valor22_2 + valor24_2) - valor28_2);
                valor31_2 = temp2 + ajuste;
                double temp3 =(valor11_3 + valor12_3 + valor13_3 + valor33_3 + valor14_3 + valor15_3 - (valor16_3 + valor17_3 + valor18) + (valor22_3 + valor24_3) - valor28_3);
                valor31_3 = temp3 + ajuste;
                // Example: temp1 = 700 and ajuste = -100 with a revenue base of 1500 give
                // valor32_1 = 600 / 1500 * 100 = 40.
                valor32_1 = (temp1 + ajuste) / (valor01 + valor02 + valor03) * 100;
                valor32_2 = (temp2 + ajuste) / (valor01 + valor02 + valor03) * 100;
                valor32_3 = (temp3 + ajuste) / (valor01 + valor02 + valor03) * 100;
                
                hashMap.put("valor31_1", valor31_1);
                hashMap.put("valor31_2", valor31_2);
                hashMap.put("valor31_3", valor31_3);
            
            } else {
                
                // Each column's valor30 is rows 22 + 24, minus (valor07 + valor19), plus the
                // margin valor07 - valor05; it is then forced into the range from 0 to that margin
                // before being taken off valor31.
                valor30_1 = valor22_1 + valor24_1 - (valor07 + valor19) + (valor07 - valor05 );

                // Writes the unclamped valor30_1 and the margin to standard output, formatted by
                // Util.parseSqlToBrFloat.
                System.out.println(Util.parseSqlToBrFloat(valor30_1));
                System.out.println(Util.parseSqlToBrFloat(valor07 - valor05));
                
                valor31_1 = valor11_1 + valor12_1 + valor13_1 + valor33_1 + valor14_1 + valor15_1 - (valor16_1 + valor17_1 + valor18) + (valor22_1 + valor24_1) - valor28_1;

                // Example with a margin of 300 and valor07 + valor19 = 1000: rows 22 + 24 = 900
                // give 200, which is kept and taken off valor31_1; 650 gives -50, which becomes 0
                // and leaves valor31_1 unchanged; 1100 gives 400, which the else branch caps at
                // 300.
                if (valor30_1 < (valor07 - valor05)) {
                    if (valor30_1 < 0) {
                        valor30_1 = 0;
                        hashMap.put("valor31_1", valor31_1);
                        valor32_1 = valor31_1 / (valor01 + valor02 + valor03) * 100;
                    } else {
                        valor31_1 = valor31_1 - valor30_1;
                        hashMap.put("valor31_1", valor31_1);
                        valor32_1 = valor31_1 / (valor01 + valor02 + valor03) * 100;
                    }
                    
                    hashMap.put("valor30_1", valor30_1);

                } else {
                    
                    // The capped case recomputes the full base sum and subtracts the margin, which
                    // for this column equals subtracting it from the valor31_1 computed above.
                    valor30_1 = (valor07 - valor05);
                    valor31_1 = (valor11_1 + valor12_1 + valor13_1 + valor33_1 + valor14_1 + valor15_1 - (valor16_1 + valor17_1 + valor18) + (valor22_1 + valor24_1) - valor28_1) - valor30_1;
                    valor32_1 = valor31_1 / (valor01 + valor02 + valor03) * 100;
                    
                    hashMap.put("valor30_1", valor30_1);
                    hashMap.put("valor31_1", valor31_1);

                }
                
                // Column 2 repeats the column 1 clamp with liquidation values.
                valor30_2 = valor22_2 + valor24_2 - (valor07 + valor19) + (valor07 - valor05 );
                valor31_2 = valor11_2 + valor12_2 + valor13_2 + valor33_2 + valor14_2 + valor15_2 - (valor16_2 + valor17_2 + valor18) + (valor22_2 + valor24_2) - valor28_2;

                if (valor30_2 < (valor07 - valor05)) {
                    if (valor30_2 < 0) {
                        valor30_2 = 0;
                        hashMap.put("valor31_2", valor31_2);
                        valor32_2 = valor31_2 / (valor01 + valor02 + valor03) * 100;
                    } else {
                        valor31_2 = valor31_2 - valor30_2;
                        hashMap.put("valor31_2", valor31_2);
                        valor32_2 = valor31_2 / (valor01 + valor02 + valor03) * 100;
                    }
                    
                    hashMap.put("valor30_2", valor30_2);

                } else {
                    
                    valor30_2 = valor07 - valor05;
                    valor31_2 = (valor11_2 + valor12_2 + valor13_2 + valor33_2 + valor14_2 + valor15_2 - (valor16_2 + valor17_2 + valor18) + (valor22_2 + valor24_2) - valor28_1) - valor30_2;
                    valor32_2 = valor31_2 / (valor01 + valor02 + valor03) * 100;
                    
                    hashMap.put("valor30_2", valor30_2);
                    hashMap.put("valor31_2", valor31_2);

                }
                
                // Column 3 repeats the clamp with payment values.
                valor30_3 = valor22_3 + valor24_3 - (valor07 + valor19) + (valor07 - valor05);
                valor31_3 = valor11_3 + valor12_3 + valor13_3 + valor33_3 + valor14_3 + valor15_3 - (valor16_3 + valor17_3 + valor18) + (valor22_3 + valor24_3) - valor28_3;

                if (valor30_3 < (valor07 - valor05)) {
                    if (valor30_3 < 0) {
                        valor30_3 = 0;
                        hashMap.put("valor31_3", valor31_3);
                        valor32_3 = valor31_3 / (valor01 + valor02 + valor03) * 100;
                    } else {
                        valor31_3 = valor31_3 - valor30_3;
                        hashMap.put("valor31_3", valor31_3);
                        valor32_3 = valor31_3 / (valor01 + valor02 + valor03) * 100;
                    }
                    
                    hashMap.put("valor30_3", valor30_3);

                } else {
                    
                    valor30_3 = valor07 - valor05;
                    valor31_3 = (valor11_3 + valor12_3 + valor13_3 + valor33_3 + valor14_3 + valor15_3 - (valor16_3 + valor17_3 + valor18) + (valor22_3 + valor24_3) - valor28_1) - valor30_3;
                    valor32_3 = valor31_3 / (valor01 + valor02 + valor03) * 100;
                    
                    hashMap.put("valor30_3", valor30_3);
                    hashMap.put("valor31_3", valor31_3);

                }                                                                
                
            }

            // The valor32 keys are put after both branches, so they are always present, while the
            // valor29 and valor30 keys depend on the branch taken.
            hashMap.put("valor32_1", valor32_1);
            hashMap.put("valor32_2", valor32_2);
            hashMap.put("valor32_3", valor32_3);            
            progresso.setProgress(2);
            // Closes the transaction opened in the constructor once every value is in the map.
            transacao.close();

        } catch (Exception e) {
            // A query or close failure reaches exibirRelatorio as an unchecked exception.
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Sums CONTABIL_LIQUIDACAO.VALOR for commitments of types EMO, EOA, SEO and SOA, filtered by
     * liquidation date. S is the CONTABIL_FUNCAO row of the expense record, matched to quadro2,
     * and F its parent, matched to quadro1; a record whose function has no parent drops out of the
     * inner join. quadro3 is spliced as a ready SQL list, such as '21', '24', and matched against
     * R.QUADRO.
     */
    private double getLiquidadoQuadro(String quadro1, String quadro2, String quadro3){
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L\n" +
"INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
"INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
"INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
"INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
"WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
"AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
"AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
"AND F.ID_FUNCAO = " + Util.quotarStr(quadro1) + "\n" +
"AND S.ID_FUNCAO = " + Util.quotarStr(quadro2) + "\n" +
"AND R.QUADRO IN (" + quadro3 + ")" + 
"\nAND L.DATA BETWEEN " + dataInicio + " AND " + dataFim;
        
        // A SUM without GROUP BY returns exactly one row, so row 0, column 0 holds the total,
        // which Util.extrairDouble turns into a double.
        return Util.extrairDouble(((Object[]) acesso.getVector(sql).get(0))[0]);
    }    
    
    /**
     * Same filters as getLiquidadoQuadro, except that it matches one R.ID_RECURSO spliced after =
     * as given, so the caller passes it already quoted.
     */
    private double getLiquidadoRecurso(String quadro1, String quadro2, String quadro3){
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L\n" +
"INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
"INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
"INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
"INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
"WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
"AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
"AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
"AND F.ID_FUNCAO = " + Util.quotarStr(quadro1) + "\n" +
"AND S.ID_FUNCAO = " + Util.quotarStr(quadro2) + "\n" +
"AND R.ID_RECURSO = " + quadro3 + "\n" +
"AND L.DATA BETWEEN " + dataInicio + " AND " + dataFim;
        
        return Util.extrairDouble(((Object[]) acesso.getVector(sql).get(0))[0]);
    }      
    
    /**
     * Sums CONTABIL_EMPENHO.VALOR for types EMO and EOA only, dated by the commitment date; the
     * function, subfunction and QUADRO filters match getLiquidadoQuadro, so a row's three columns
     * differ in source table, date column and type list.
     */
    private double getEmpenhadoQuadro(String quadro1, String quadro2, String quadro3){
        String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n" +
"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
"INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
"INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
"INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
"WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')\n" +
"AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
"AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
"AND F.ID_FUNCAO = " + Util.quotarStr(quadro1) + "\n" +
"AND S.ID_FUNCAO = " + Util.quotarStr(quadro2) + "\n" +
"AND R.QUADRO IN (" + quadro3 + ")" +
"\nAND E.DATA BETWEEN " + dataInicio + " AND " + dataFim;
        
        return Util.extrairDouble(((Object[]) acesso.getVector(sql).get(0))[0]);
    }

    /**
     * Commitment counterpart of getLiquidadoRecurso: one R.ID_RECURSO spliced as given, types EMO
     * and EOA, and commitment date.
     */
    private double getEmpenhadoRecurso(String quadro1, String quadro2, String quadro3){
        String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n" +
"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
"INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
"INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
"INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
"WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')\n" +
"AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
"AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
"AND F.ID_FUNCAO = " + Util.quotarStr(quadro1) + "\n" +
"AND S.ID_FUNCAO = " + Util.quotarStr(quadro2) + "\n" +
"AND R.ID_RECURSO = " + quadro3 + "\n" +
"AND E.DATA BETWEEN " + dataInicio + " AND " + dataFim;
        
        return Util.extrairDouble(((Object[]) acesso.getVector(sql).get(0))[0]);
    }     
    
    /**
     * Sums the stage chosen by tipo (1 commitments, 2 liquidations, 3 payments) for expense
     * records whose ID_APLICACAO has characters 3 to 5 in the quadro1 list, with no function
     * filter. For example, an ID_APLICACAO such as 0226100 has 261 in those positions. The payment
     * query takes organ and exercise from the payment row. Callers pass only 1, 2 or 3; any other
     * value leaves sql empty.
     */
    private double getDespesaFonte(String quadro1, int tipo){
        String sql = "";
        if (tipo==1) {
            sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                    + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')\n"
                    + "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "AND SUBSTRING(FH.ID_APLICACAO FROM 3 FOR 3) IN (" + quadro1 + ")"
                    + "\nAND E.DATA BETWEEN " + dataInicio + " AND " + dataFim;
        }
        else if (tipo==2) {
            sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                    + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                    + "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "AND SUBSTRING(FH.ID_APLICACAO FROM 3 FOR 3) IN (" + quadro1 + ")"
                    + "\nAND L.DATA BETWEEN " + dataInicio + " AND " + dataFim;
        }
        else if (tipo==3) {
            sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                    + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                    + "AND P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "AND P.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "AND SUBSTRING(FH.ID_APLICACAO FROM 3 FOR 3) IN (" + quadro1 + ")"
                    + "\nAND P.DATA BETWEEN " + dataInicio + " AND " + dataFim;
        }
        
        return Util.extrairDouble(((Object[]) acesso.getVector(sql).get(0))[0]);
    }    
    
    /**
     * Same three stages as getDespesaFonte, but it selects resources with R.QUADRO = 24, whatever
     * their function or application code.
     */
    private double getDespesaQuadro24(int tipo) {
         String sql="";
        if (tipo==1) {
            sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                    + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')\n"
                    + "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio+ "\n"
                    + "AND R.QUADRO = 24"
                    + "\nAND E.DATA BETWEEN " + dataInicio + " AND " + dataFim;
        }
        else if (tipo==2) {
            sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                    + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                    + "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio+ "\n"
                    + "AND R.QUADRO = 24"
                    + "\nAND L.DATA BETWEEN " + dataInicio + " AND " + dataFim;
        }
        else if (tipo==3) {
            sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                    + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                    + "AND P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "AND P.ID_EXERCICIO = " + AccountingDialogs.exercicio+ "\n"
                    + "AND R.QUADRO = 24"
                    + "\nAND P.DATA BETWEEN " + dataInicio + " AND " + dataFim;
        }        
        return Util.extrairDouble(((Object[]) acesso.getVector(sql).get(0))[0]);
    }        
    /**
     * Payment counterpart of getLiquidadoQuadro, dated by payment date, with organ and exercise
     * taken from the commitment.
     */
    private double getPagoQuadro(String quadro1, String quadro2, String quadro3){
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n" +
"INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
"INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
"INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
"INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
"WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
"AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
"AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
"AND F.ID_FUNCAO = " + Util.quotarStr(quadro1) + "\n" +
"AND S.ID_FUNCAO = " + Util.quotarStr(quadro2) + "\n" +
"AND R.QUADRO IN (" + quadro3 + ")" +
"\nAND P.DATA BETWEEN " + dataInicio + " AND " + dataFim;
        
        return Util.extrairDouble(((Object[]) acesso.getVector(sql).get(0))[0]);
    }
    
    /**
     * Payment counterpart of getLiquidadoRecurso, matching one R.ID_RECURSO spliced as given.
     */
    private double getPagoRecurso(String quadro1, String quadro2, String quadro3){
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n" +
"INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
"INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
"INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
"INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
"WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
"AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
"AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
"AND F.ID_FUNCAO = " + Util.quotarStr(quadro1) + "\n" +
"AND S.ID_FUNCAO = " + Util.quotarStr(quadro2) + "\n" +
"AND R.ID_RECURSO = " + quadro3 + "\n" +
"AND P.DATA BETWEEN " + dataInicio + " AND " + dataFim;
        
        return Util.extrairDouble(((Object[]) acesso.getVector(sql).get(0))[0]);
    }      

    /**
     * Sums REO and ROA revenue entries whose revenue record has ENSINO = 100, split on whether the
     * first four characters of the revenue code are 1325: tipo 1 keeps the others, and any other
     * tipo keeps only 1325. Entries whose grandparent code starts with 95 or 97 are left out, and
     * entries lacking two ancestor levels fall out of the inner joins.
     */
    private double getReceitaEnsino(int tipo) {
        String sql;
        String valor1 = "";
        if (tipo == 1) {
            valor1 = "\nAND FH.ENSINO = 100 AND SUBSTRING(D.ID_RECEITA FROM 1 FOR 4) <> '1325'";
        } else {
            valor1 = "\nAND FH.ENSINO = 100 AND SUBSTRING(D.ID_RECEITA FROM 1 FOR 4) = '1325'";
        }
        sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') \n"
                + "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n"
                + "AND L.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "AND L.ID_EXERCICIO = " + AccountingDialogs.exercicio + valor1 + "\n"
                + "AND L.DATA BETWEEN " + dataInicio + " AND " + dataFim;
        return Util.extrairDouble(((Object[]) acesso.getVector(sql).get(0))[0]);
    }

    /**
     * Sums REO and ROA revenue entries whose ID_APLICACAO starts with one of the 5-character codes
     * in quadro1, leaving out 95/97 grandparents; for example, "'02263', '05263'" selects
     * application codes beginning with either.
     */
    private double getReceitaFonte(String quadro1) {

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') \n"
                + "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n"
                + "AND L.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"                
                + "AND L.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" 
                + "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) IN (" + quadro1 + ")";
        
        sql = sql + "\nAND L.DATA BETWEEN " + dataInicio + " AND " + dataFim;
                
        Object[] reportSet = null;
        
        // The first row of getMatrizPura's result is taken, and its column 0 is the total, as in
        // the other helpers.
        reportSet = (Object[]) acesso.getMatrizPura(sql).get(0);
        return Util.extrairDouble(reportSet[0]);
    }   
    
    /**
     * Same application-code filter as getReceitaFonte, but without the revenue-code joins, so
     * entries under 95 or 97 grandparents and entries without parent levels are counted too.
     */
    private double getReceitaFonteSimples(String quadro1) {

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"                
                + "WHERE L.TIPO IN ('REO', 'ROA') \n"                
                + "AND L.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"                
                + "AND L.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" 
                + "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) IN (" + quadro1 + ")";                        
        
        sql = sql + "\nAND L.DATA BETWEEN " + dataInicio + " AND " + dataFim + "";
                
        return  Util.extrairDouble(((Object[]) acesso.getVector(sql).get(0))[0]);
    }        
    
    /**
     * Sums revenue entries for the application codes in quadro1 whose revenue code starts with
     * 1325; only the direct revenue record is joined, so there is no 95/97 exclusion.
     */
    private double getReceitaFonte1325(String quadro1) {

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') \n"
                + "AND L.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"                
                + "AND L.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" 
                + "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) IN (" + quadro1 + ")"
                + "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 4) = '1325'";
        
        sql = sql + "\nAND L.DATA BETWEEN " + dataInicio + " AND " + dataFim;
                
        return  Util.extrairDouble(((Object[]) acesso.getVector(sql).get(0))[0]);
    }    

    /**
     * Sums REO and ROA revenue whose parent revenue code matches the quadro1 list on its first tam
     * characters, leaving out 95/97 grandparents. tam is spliced into SUBSTRING, so
     * getArrecadada("'17210102'", 8) compares eight characters, and a tam shorter than the listed
     * codes can match none of them.
     */
    public double getArrecadada(String quadro1, int tam) {

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') \n"
                + "AND L.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"                
                + "AND L.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" 
                + "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR " + tam + ") IN (" + quadro1 + ")"    
                + "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')";
        
        sql = sql + "\nAND L.DATA BETWEEN " + dataInicio + " AND " + dataFim;
        
        return Util.extrairDouble(((Object[]) acesso.getVector(sql).get(0))[0]);
    }

    /**
     * Sums REO and ROA revenue whose grandparent revenue code starts with 95 or 97, the exact set
     * that getArrecadada, getReceitaFonte and getReceitaEnsino exclude; getQuadro1 negates this
     * sum to get valor05.
     */
    public double getRedutor() {
        
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') \n"
                + "AND L.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"                
                + "AND L.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) IN ('95', '97')";
                
        sql = sql + "\nAND L.DATA BETWEEN " + dataInicio + " AND " + dataFim;
        
       return Util.extrairDouble(((Object[]) acesso.getVector(sql).get(0))[0]);
    }
}
