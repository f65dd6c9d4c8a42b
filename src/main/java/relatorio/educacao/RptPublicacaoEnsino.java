/*
 * Builds a JasperReports education-spending publication for the configured órgão and exercício
 * over a date range, then either shows it in a viewer or prints it. The constructor turns the
 * period texts into SQL date literals and opens a progress dialog. exibirRelatorio then loads the
 * órgão header data and the signatory names, and calls getQuadro1 to fill the figure parameters.
 * getQuadro1 runs a series of SUM queries over revenue postings, commitments and bank transfers,
 * each limited to the órgão, the exercício and the period, and derives totals and percentages from
 * them. Every figure reaches the template as a map parameter, and exibirRelatorio disposes the
 * shared progress dialog when it finishes.
 */
package relatorio.educacao;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

public class RptPublicacaoEnsino {

    private Acesso acesso;
    
    /**
     * Created and shown by the constructor, advanced by getQuadro1 and disposed at the end of
     * exibirRelatorio, so the constructor must have run before either method is called.
     */
    private DlgProgresso progresso;
    
    private int indice;
    private String municipioInicial;
    private String ultimaConsulta;
    /**
     * Both period bounds are concatenated as-is into the BETWEEN clause of every query, so they
     * must already be in a form the SQL accepts.
     */
    private String dataFim;
    private String dataInicio;
    
    /**
     * The raw period texts are kept only for the report headings. The queries use the parsed
     * dataInicio and dataFim.
     */
    private String periodoFimTexto;
    private String periodoInicioTexto;
    /**
     * Unboxed in exibirRelatorio, so a null value would throw NullPointerException there.
     */
    private Boolean visualizar = true;
    /**
     * When true, b1 is limited to quadro '21' instead of '21' and '24', and the b7 deduction is
     * computed. When false, b7 stays 0.
     */
    private boolean modoReduzido;
    /**
     * Only when true is b5 queried and subtracted in the b15 totals. Otherwise b5 counts as 0 and
     * the "b5" parameter is never set.
     */
    private boolean incluiTransferencias;
    /**
     * Chooses publicacaoensino_1.jasper over publicacaoensino.jasper, and only then adds the b20
     * spending on subfunção 362 to the totals.
     */
    private boolean formatoAlternativo;

    public RptPublicacaoEnsino(Acesso acesso, Boolean visualizar, int indice, 
            String municipioInicial, String periodoInicioTexto, 
            String periodoFimTexto, boolean modoReduzido, 
            boolean incluiTransferencias, boolean formatoAlternativo) {
        
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.indice = indice;
        this.municipioInicial = municipioInicial;
        // The text is passed through Util.extrairDate and then Util.parseSqlDate, and the result
        // is kept as a string for query building.
        this.dataInicio = Util.parseSqlDate(Util.extrairDate(periodoInicioTexto));
        this.dataFim = Util.parseSqlDate(Util.extrairDate(periodoFimTexto));
        this.periodoInicioTexto = periodoInicioTexto;
        this.periodoFimTexto = periodoFimTexto;
        this.modoReduzido = modoReduzido;
        this.incluiTransferencias = incluiTransferencias;
        this.formatoAlternativo = formatoAlternativo;
        
        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }

    /**
     * Runs the whole report in order. It fetches the header data, fetches the signatories, fills
     * the figures through getQuadro1, then fills the chosen template and shows or prints it.
     * Failures in the first two queries are caught and reported, and the report still goes on with
     * the affected parameters null or missing.
     */
    public void exibirRelatorio() {

        Map parametros = null;

        String nomeOrgao = null;
        String cidade = null;
        String municipio = null;
        JRResultSetDataSource jrRs = null;
        String orgao = null;
        ResultSet rs = null;

        // Reads the name, coat-of-arms bytes, city and state of the órgão selected in
        // AccountingDialogs.ConfigData.
        String SQL_DADOS_ORGAO = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        rs = acesso.getQuery(SQL_DADOS_ORGAO);
        
        byte[] b = null;
        JasperPrint jrp = null;
        
        try {
            // The result of next() is not checked. If there is no row, the following getString
            // throws, the catch below prints the error, and orgao, municipio, cidade and b stay
            // null.
            rs.next();
            orgao = rs.getString(1);
            municipio = rs.getString(3);
            
            // Despite its name, cidade receives column 4, ESTADO. It is later passed as "estado",
            // and the CIDADE column (municipio) is passed as "cidade".
            cidade = rs.getString(4);
            b = rs.getBytes(2);
            
        } catch (Exception ex) {
            System.out.println("Falha ao obter orgao. " + ex);
        }

        ImageIcon logo = new ImageIcon();
        // The logo image is built only when the órgão row carried image bytes. Otherwise the
        // "logo" parameter is left unset.
        if(b != null){
            logo.setImage(java.awt.Toolkit.getDefaultToolkit().createImage(b));
        }
        
        String empresa = AccountingDialogs.RefData.name + " - ";
        
        // Joins the RefData name with " - " and today's date formatted by Util.parseSqlToBrDate.
        // The result becomes the "usuario_data" footer parameter.
        String usuarioData = empresa + Util.parseSqlToBrDate(new Date());

        parametros = new HashMap();

        // Two forms of the same period are sent. "titulo" uses "PERIODO: x A y" and "periodo" uses
        // "x À y", with the texts exactly as typed.
        parametros.put("titulo", "PERIODO: " + periodoInicioTexto + " A " + periodoFimTexto);
        parametros.put("municipio", municipio);

        if(b != null){
            parametros.put("logo", logo.getImage());
        }

        parametros.put("orgao", orgao);
        parametros.put("cidade", municipio);
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());

        parametros.put("usuario_data", usuarioData);
        parametros.put("estado", cidade);
        parametros.put("setor", nomeOrgao);
        parametros.put("periodo", periodoInicioTexto + " À " + periodoFimTexto);
        parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        if (b != null) {
            parametros.put("img", null);
        }

        // Columns 1 to 6 map to the signatory keys by position. ASSINATURA3 becomes nomePrefeito
        // and CARGO_ASSINA3 becomes cargoPrefeito, so changing the SELECT order changes which name
        // lands under which key.
        String sql = "SELECT ASSINATURA3, PRES_EDUCACAO, CONTADOR, CARGO_CONTADOR, CARGO_ASSINA3, CARGO_PRES_EDUCACAO  FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        rs = acesso.getQuery(sql);
        
        try {
            rs.next();
            parametros.put("nomePrefeito", rs.getString(1));
            parametros.put("nomeSecretarioEducacao", rs.getString(2));
            parametros.put("nomeContador", rs.getString(3));
            parametros.put("cargoContador", rs.getString(4));
            parametros.put("cargoPrefeito", rs.getString(5));
            parametros.put("cargoSecretario", rs.getString(6));
        } catch (SQLException ex) {
            // Only SQLException is caught here. If it is thrown, the signatory keys set so far
            // remain and the rest are absent.
            Logger.getLogger(RptPublicacaoEnsino.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        // Must run before the template is filled, because every figure the template prints is
        // added to parametros here.
        getQuadro1(parametros);

        // Selects the exercício's own id only to give the template a row source. All figures
        // travel in parametros, not in this result set.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        rs = acesso.getQuery(sql);

        jrRs = null;
        jrp = null;

        try {
            
            jrRs = new JRResultSetDataSource(rs);
            
            // This flag must agree with getQuadro1, which sets "b20" only when formatoAlternativo
            // is true.
            if (formatoAlternativo) {
                jrp = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/publicacaoensino_1.jasper"), parametros, jrRs);
            } else {
                jrp = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/publicacaoensino.jasper"), parametros, jrRs);
            }

            // In the viewer branch, the false argument to JasperViewer keeps closing the viewer
            // from exiting the application. In the print branch, printReport(jrp, false) prints
            // without showing a print dialog.
            if (visualizar) {
                new JasperViewer(jrp, false).setVisible(true);
            } else {
                // The progress dialog is hidden before printing starts, so it is not left over the
                // print job. In the viewer branch it stays up until the dispose below.
                progresso.setVisible(false);
                JasperPrintManager.printReport(jrp, false);
            }

        } catch (Exception ex) {
            // Any exception from loading the template, filling it, or showing or printing it ends
            // up here. The user sees a generic error and the details go to standard output.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + ex);
        }
        // Runs after both the success path and the caught-failure path, so the dialog is always
        // released once the method returns normally.
        progresso.dispose();
    }

    /**
     * Fills parametros with every numeric figure, advancing the progress bar after each one. The a
     * keys hold revenue sums. The b keys hold spending sums, deductions and the derived totals b15
     * and b16 and percentages b17 and b18, chosen by comparing the aplicação revenue with the
     * redutor. Order matters, because a16 and a17 feed valor_b8 and b17 further down.
     */
    public void getQuadro1(Map parametros) {
        
        int cont = 0;
        
        // Each step below calls setProgress with cont, which begins at 0.
        progresso.setMaxProgress(20);
        
        // a0 to a5 sum postings whose parent revenue code (S) starts with the given six-character
        // code. Postings whose grandparent code starts with 95 or 97 are left out.
        double a0 = somarReceitaSeis("'111202'");
        parametros.put("a0", a0);
        progresso.setProgress(cont++);
        
        double a1 = somarReceitaSeis("'111208'");
        parametros.put("a1", a1);
        progresso.setProgress(cont++);
        
        double a2 = somarReceitaSeis("'111305'");
        parametros.put("a2", a2);
        progresso.setProgress(cont++);
        
        double a3 = somarReceitaSeis("'111204'");
        parametros.put("a3", a3);
        progresso.setProgress(cont++);
        
        double a4 = somarReceitaSeis("'193111', '193112'");
        parametros.put("a4", a4);
        progresso.setProgress(cont++);
        
        double a5 = somarReceitaSeis("'193113'");
        parametros.put("a5", a5);
        progresso.setProgress(cont++);
        
        // a6 uses the same six-character match, but keeps only fichas whose ENSINO value is
        // neither 100 nor 0.
        double a6 = somarReceitaEnsino("'191138', '191139', '191140', '191311', '191313', '191312'");
        parametros.put("a6", a6);
        progresso.setProgress(cont++);
        
        // a7 to a12 match the first eight characters of the parent revenue code instead of six.
        double a7 = somarReceitaOito("'17210102'");
        parametros.put("a7", a7);
        progresso.setProgress(cont++);
        
        double a8 = somarReceitaOito("'17210105'");
        parametros.put("a8", a8);
        progresso.setProgress(cont++);
        
        double a9 = somarReceitaOito("'17213600'");
        parametros.put("a9", a9);
        progresso.setProgress(cont++);
        
        double a10 = somarReceitaOito("'17220101'");
        parametros.put("a10", a10);
        progresso.setProgress(cont++);
        
        double a11 = somarReceitaOito("'17220102'");
        parametros.put("a11", a11);
        progresso.setProgress(cont++);
        
        double a12 = somarReceitaOito("'17220104'");
        parametros.put("a12", a12);
        progresso.setProgress(cont++);
        
        // a16 and a17 group revenue by the first five characters of the ficha's aplicação code
        // rather than by revenue code. a17 is also subtracted in b8.
        double a16 = somarReceitaAplicacao("'02261', '02262', '05261', '05262', '02260', '05260'");
        parametros.put("a16", a16);
        progresso.setProgress(cont++);
        
        double a17 = somarReceitaAplicacao("'02263', '05263'");
        parametros.put("a17", a17);
        progresso.setProgress(cont++);
        
        // a13 and a14 split the ENSINO = 100 revenue by whether the detail revenue code starts
        // with 1325. a13 takes the rest and a14 takes the 1325 codes.
        double a13 = somarReceitaEnsinoNaoFundeb();
        parametros.put("a13", a13);        
        progresso.setProgress(cont++);
        
        double a14 = somarReceitaFundeb();
        parametros.put("a14", a14);
        progresso.setProgress(cont++);
        
        // Each b0 to b4 sums commitments under function 12 and one subfunção, limited to the
        // recurso quadro codes given in the third argument.
        double b0 = somarDespesaFuncao("12", "122", "'21'");
        parametros.put("b0", b0);
        progresso.setProgress(cont++);
        
        double b20 = 0;
        double b1;
        // The two branches differ only in the quadro list. In reduced mode only '21' is counted,
        // otherwise '21' and '24'. In both cases the "b1" key is set.
        if (modoReduzido) {
            b1 = somarDespesaFuncao("12", "361", "'21'");
            parametros.put("b1", b1);
        } else {
            b1 = somarDespesaFuncao("12", "361", "'21', '24'");
            parametros.put("b1", b1);
        }
        
        // When the flag is off, b20 stays 0 in the sums below and the "b20" key is never set.
        if (formatoAlternativo) {
            b20 = somarDespesaFuncaoRecurso("12", "362", "'022200004'");
            parametros.put("b20", b20);
        }
        progresso.setProgress(cont++);
        
        double b2 = somarDespesaFuncao("12", "365", "'22'");
        parametros.put("b2", b2);
        progresso.setProgress(cont++);
        
        double b3 = somarDespesaFuncao("12", "366", "'21'");
        parametros.put("b3", b3);
        progresso.setProgress(cont++);
        
        double b4 = somarDespesaFuncao("12", "367", "'22'");
        parametros.put("b4", b4);
        progresso.setProgress(cont++);
        
        double b5 = 0;
        // Counts committed spending on quadro 24 only, because somarDespesaPorEtapa is called with
        // 1.
        if (incluiTransferencias) {
            b5 = somarDespesaPorEtapa(1);
            parametros.put("b5", b5);
        }
        progresso.setProgress(cont++);
        
        double b7 = 0;
        // Revenue from the four listed aplicação prefixes whose detail code starts with 1325. It
        // is subtracted together with b5 in the b15 totals.
        if (modoReduzido) {
            b7 = somarReceitaFundebAplicacao("'01211', '01221', '01231', '01241'");
            parametros.put("b7", b7);
        }
        progresso.setProgress(cont++);
        
        // The third to fifth characters of ID_APLICACAO are compared. For example, an aplicação
        // starting '05262' yields '262' and falls in b8_2. Example: b8_1 600 + b8_2 300 − a17 50 =
        // 850.
        double b8_1 = somarDespesaSubfuncao("'261', '264'", 1);
        double b8_2 = somarDespesaSubfuncao("'262', '263', '265'", 1);
        double valor_b8 = b8_1 + b8_2 - a17;
        parametros.put("b8", valor_b8);
        progresso.setProgress(cont++);
        
        double valor_b9 = 0;
        // Placeholder only. Both branches at the end overwrite "b9" with b16_1 − redutor.
        parametros.put("b9", new Double(valor_b9));
        progresso.setProgress(cont++);
        
        // Runs the same query as a16. Likewise b16_1A and b16_2A repeat b8_1 and b8_2, and b16_3A
        // repeats a17, so these pairs always hold equal values.
        double b16_1 = somarReceitaAplicacao("'02261', '02262', '05261', '05262', '02260', '05260'");        
        // getRedutor returns the negated sum of the 95/97 postings. For example, postings
        // totalling −200 give a redutor of 200.
        double redutor = getRedutor();
        
        double b16_1A = somarDespesaSubfuncao("'261', '264'", 1);
        double b16_2A = somarDespesaSubfuncao("'262', '263', '265'", 1);
        double b16_3A = somarReceitaAplicacao("'02263', '05263'");
        double b13 = b16_1A;
        
        double receita_02263 = 0;
        parametros.put("b14", b16_1A);
        
        double valor_b18 = 0;
        // Example: b13 600 / (b16_1 1000 + b16_3A 50) × 100 ≈ 57.14. If the divisor is 0, Java
        // double division gives NaN or Infinity, and that value goes straight to the template.
        parametros.put("b18", (b13/ (b16_1 + b16_3A)) * 100);
        
        // Example: (600 + 300) / (a16 1000 + a17 50) × 100 ≈ 85.71.
        double valor_b17 = (b8_1 + b8_2) / (a16 + a17) * 100;
        parametros.put("b17", valor_b17);
        
        double valor_b18_cont = 0;
        
        parametros.put("b13", b13);
        
        // These three sums form the revenue base that divides b15 to give b16. Unlike a6, the
        // six-character list here has no ENSINO filter.
        double b16_A1 = getReceita("'111202', '111208', '111305', '111204', '193111', '193112', '193113', '191311', '191313', '191138', '191139', '191140'", 6);
        double b16_A2 = getReceita("'17210102', '17210105', '17213600'", 8);
        double b16_A3 = getReceita("'17220101', '17220102', '17220104'", 8);

        // Example: b0..b4 at 100 each give 500, b20 is 0, b5 20 + b7 30 is subtracted, then 600 +
        // 300 − 50 is added, for a total of 1300.
        double valor_final_b15 = b0 + b1 + b2 + b3 + b4 + b20 - (b5 + b7) + (b16_1A + b16_2A - b16_3A);
        
        // Chooses between two cases. The first is aplicação revenue below the redutor, which makes
        // valor_b9 negative. The second compares valor_b9 with the surplus b10_1 to decide how
        // much to take off valor_final_b15.
        if(b16_1 < redutor){
            // This repeats the b8_1, b8_2, b16_3A and reductor queries instead of reusing the
            // stored values. It uses the same six aplicacao codes as b16_1 and the other
            // variables.
            double b15 = b0 + b1 + b2 + b3 + b4 + b20 - (b5 + b7) + (somarDespesaSubfuncao("'261', '264'", 1) + 
                                                            somarDespesaSubfuncao("'262', '263', '265'", 1) -
                                                            somarReceitaAplicacaoSimples("'02263', '05263'") +
                                                            (somarReceitaAplicacao("'02261', '02262', '05261', '05262', '02260', '05260'") -
                                                            getRedutor()));
            
            // Negative in this branch, for example 150 − 200 = −50. Because the repeated queries
            // give the same values, b15 equals valor_final_b15 + valor_b9.
            valor_b9 = b16_1 - redutor;
            
            parametros.put("b15", b15);
            parametros.put("b9", valor_b9);
            
            // Example: (1300 + −50) / base 2600 × 100 ≈ 48.08. "b10" is never set in this branch.
            valor_b18_cont = ((valor_final_b15 + valor_b9) / (b16_A1 + b16_A2 + b16_A3)) * 100;
            
            parametros.put("b16", valor_b18_cont);
            
        } else {
            
            // Zero or more in this branch, for example 1000 − 200 = 800.
            valor_b9 = b16_1 - redutor;
            
            // Example: 600 + 300 − (1000 + 50) + 800 = 650. The next line floors negative results
            // at 0.
            double b10_1 = b16_1A + b16_2A - (b16_1 + b16_3A) + valor_b9;
            b10_1 = b10_1 >= 0 ? b10_1 : 0;
            
            // Overall the smaller of b10_1 and valor_b9 is taken off valor_final_b15 and reported
            // as "b10". The exception is b10_1 being 0, where nothing is deducted.
            if (b10_1 < valor_b9) {

                // b10_1 can only be 0 here because of the floor, so b15 is the full total.
                if (b10_1 <= 0) {
                    parametros.put("b15", valor_final_b15);
                    b10_1 = 0;
                    
                    valor_b18_cont = (valor_final_b15/ (b16_A1 + b16_A2 + b16_A3)) * 100;
                    
                    parametros.put("b16", valor_b18_cont);
                    
                } else {
                    
                    // Example: 1300 − 650 = 650, which gives b16 = 650 / 2600 × 100 = 25.
                    double val = valor_final_b15 - b10_1;
                    
                    parametros.put("b15", val);
                    
                    valor_b18_cont = (val / (b16_A1 + b16_A2 + b16_A3)) * 100;
                    
                    parametros.put("b16", valor_b18_cont);
                }
                
                parametros.put("b10", b10_1);
                
            } else {
                
                if (b10_1 <= 0) {
                    parametros.put("b15", valor_final_b15);
                    b10_1 = 0;
                    valor_b18_cont = (valor_final_b15 / (b16_A1 + b16_A2 + b16_A3)) * 100;
                    
                    parametros.put("b16", valor_b18_cont);
                    
                } else {
                    
                    // Example: b10_1 900 is at least valor_b9 800, so 1300 − 800 = 500 is deducted
                    // and reported.
                    double val = valor_final_b15 - valor_b9;
                    parametros.put("b15", val);
                    
                    valor_b18_cont = (val / (b16_A1 + b16_A2 + b16_A3)) * 100;
                    
                    parametros.put("b16", valor_b18_cont);
                }
                
                parametros.put("b10", valor_b9);
            }
        }
        
        // Added after the branching and not part of any total above.
        double b19 = somarTransferencias();
        parametros.put("b19", b19);
        progresso.setProgress(cont++);
    }
      
    
    /**
     * Public, general form of somarReceitaSeis. The prefix length of the parent revenue code is a
     * parameter, so 6 or 8 picks the same match as somarReceitaSeis or somarReceitaOito. sConSeis
     * must be a comma-separated list of quoted codes, because it is pasted inside IN ( ).
     */
    public double getReceita(String sConSeis, int iTipoConSeis) {
        String SQL = ""
                + "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') \n"
                + "AND L.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "AND L.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR " + iTipoConSeis + ") IN (" + sConSeis + ")"
                + "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')"
                + "\nAND L.DATA BETWEEN " + dataInicio + " AND " + dataFim;
        
        Vector<Object[]> array = acesso.getVector(SQL);

        // The SUM query returns one row with one column. Util.extrairDouble turns that cell into
        // the double returned, including when no posting matched.
        return Util.extrairDouble(array.get(0)[0]);
    }
    
    /**
     * Joins each posting to its ficha, then walks the revenue tree from the detail code (D) to its
     * parent (S) and grandparent (A). It keeps postings of type REO or ROA whose parent code
     * starts with one of the six-character codes, excluding grandparents starting with 95 or 97,
     * which getRedutor sums instead.
     */
    private double somarReceitaSeis(String recSeis){
        
        String SQL = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE TIPO IN ('REO', 'ROA') \n"
                + "AND L.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "AND L.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 6) IN (" + recSeis + ")"
                + "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')"
                + "\nAND L.DATA BETWEEN " + dataInicio + " AND " + dataFim;
        
        Vector array = acesso.getVector(SQL);
        return Util.extrairDouble(((Object[])array.get(0))[0]);
    }
    
    /**
     * Same filter as somarReceitaSeis, with one addition: fichas whose ENSINO value is 100 or 0
     * are left out.
     */
    private double somarReceitaEnsino(String recSeis) {
        String SQL = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE TIPO IN ('REO', 'ROA') \n"
                + "AND L.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "AND L.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 6) IN (" + recSeis + ")"
                + "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')"
                + "\nAND FH.ENSINO NOT IN(100,0)"
                + "\nAND L.DATA BETWEEN " + dataInicio + " AND " + dataFim;
                
        Vector array = acesso.getVector(SQL);
        
        return Util.extrairDouble(((Object[]) array.get(0))[0]);
    }
    
    /**
     * Sums bank transfers out of accounts whose recurso starts with 0111 into accounts whose
     * recurso starts with one of the four listed five-character codes. Each account is matched on
     * both its id and the órgão on its side of the transfer.
     */
    private double somarTransferencias() {
        String SQL = "SELECT SUM(T.VALOR) FROM CONTABIL_TRANSF_BANCARIA T\n"
                + "INNER JOIN CONTABIL_CONTA O ON O.ID_CONTA = T.ID_CONTA_ORIGEM AND O.ID_ORGAO = T.ID_ORIGEM\n"
                + "INNER JOIN CONTABIL_CONTA D ON D.ID_CONTA = T.ID_CONTA_DESTINO AND D.ID_ORGAO = T.ID_DESTINO\n"
                + "WHERE SUBSTRING(O.ID_RECURSO FROM 1 FOR 4) = '0111'\n"
                + "AND SUBSTRING(D.ID_RECURSO FROM 1 FOR 5) IN ('01210', '01220', '01230', '01240')\n"
                + "AND T.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "AND T.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND T.DATA BETWEEN " + dataInicio + " AND " + dataFim;        
        
        Vector array = acesso.getVector(SQL);

        return Util.extrairDouble(((Object[]) array.get(0))[0]);
    }
    
    /**
     * Same as somarReceitaSeis, except that it matches the first eight characters of the parent
     * revenue code.
     */
    private double somarReceitaOito(String recSeis) {
        String SQL = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE TIPO IN ('REO', 'ROA') \n"
                + "AND L.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "AND L.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) IN (" + recSeis + ")"
                + "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')"
                + "\nAND L.DATA BETWEEN " + dataInicio + " AND " + dataFim;
        
        Vector array = acesso.getVector(SQL);
        
        return Util.extrairDouble(((Object[]) array.get(0))[0]);
    }
    
    /**
     * Matches by the first five characters of the ficha's ID_APLICACAO, with no join to the
     * revenue tree. This means the 95/97 exclusion used by the revenue-code sums does not apply
     * here.
     */
    private double somarReceitaAplicacao(String recApl) {
        String SQL = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "WHERE L.TIPO IN ('REO', 'ROA') \n"
                + "AND L.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "AND L.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) IN (" + recApl + ")"
                + "\nAND L.DATA BETWEEN " + dataInicio + " AND " + dataFim;
        
        Vector array = acesso.getVector(SQL);
        
        return Util.extrairDouble(((Object[]) array.get(0))[0]);
    }
    
    /**
     * Sums postings on fichas with ENSINO = 100 whose detail code does not start with 1325 or with
     * 95 or 97. The inner join to CONTABIL_RECURSO also drops fichas whose aplicação has no
     * recurso row.
     */
    private double somarReceitaEnsinoNaoFundeb() {
        String SQL = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.ID_ORGAO = L.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECURSO RE ON RE.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') \n"
                + "AND L.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "AND L.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND FH.ENSINO = 100 AND SUBSTRING(D.ID_RECEITA FROM 1 FOR 4) <> '1325'"
                + "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')"
                + "\nAND L.DATA BETWEEN " + dataInicio + " AND " + dataFim;
        
        Vector array = acesso.getVector(SQL);
        
        return Util.extrairDouble(((Object[]) array.get(0))[0]);
    }
    
    /**
     * Complement of somarReceitaEnsinoNaoFundeb within ENSINO = 100. It keeps only detail codes
     * starting with 1325, with the same recurso join.
     */
    private double somarReceitaFundeb() {
        String SQL = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.ID_ORGAO = L.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECURSO RE ON RE.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') \n"
                + "AND L.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "AND L.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND FH.ENSINO = 100 AND SUBSTRING(D.ID_RECEITA FROM 1 FOR 4) = '1325'"
                + "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')"
                + "\nAND L.DATA BETWEEN " + dataInicio + " AND " + dataFim;
        
        Vector array = acesso.getVector(SQL);
        
        return Util.extrairDouble(((Object[])array.get(0))[0]);
    }
    
     /**
      * Sums commitments of type EMO or EOA whose ficha subfunção (S) matches codSubFun and whose
      * parent function (F) matches codFun, limited to recursos whose QUADRO is in codEnsino.
      * codFun and codSubFun are passed raw, while codEnsino must arrive already quoted.
      */
     private double somarDespesaFuncao(String codFun, String codSubFun, String codEnsino) {
        String SQL = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND F.ID_FUNCAO = " + Util.quotarStr(codFun) + "\n"
                + "AND S.ID_FUNCAO = " + Util.quotarStr(codSubFun) + "\n"
                + "AND R.QUADRO IN (" + codEnsino + ")"
                + "\nAND E.DATA BETWEEN " + dataInicio + " AND " + dataFim;
        
        Vector array = acesso.getVector(SQL);
        return Util.extrairDouble(((Object[]) array.get(0))[0]);
    }
    
    /**
     * Like somarDespesaFuncao, but filters on one exact recurso id instead of quadro. codRecurso
     * is concatenated directly, so callers pass it already quoted.
     */
    private double somarDespesaFuncaoRecurso(String codFun, String codSubFun, String codRecurso) {
        String SQL = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND F.ID_FUNCAO = " + Util.quotarStr(codFun) + "\n"
                + "AND S.ID_FUNCAO = " + Util.quotarStr(codSubFun) + "\n"
                + "AND R.ID_RECURSO = " + codRecurso
                + "\nAND E.DATA BETWEEN " + dataInicio + " AND " + dataFim;
        
        Vector array = acesso.getVector(SQL);
        
        return Util.extrairDouble(((Object[]) array.get(0))[0]);
    }
    
    /**
     * qual selects the stage: 1 sums commitments, 2 sums liquidations and 3 sums payments, all on
     * quadro 24. Stages 2 and 3 also accept SEO and SOA types. Stage 3 filters órgão, exercício
     * and date on the payment itself. Other values of qual build no query, and this file calls it
     * only with 1.
     */
    private double somarDespesaPorEtapa(int qual) {
        String SQL = "";
        
        if (qual == 1) {
            //aqui calcula as despesas empenhadas
            SQL = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                    + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')\n"
                    + "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "AND R.QUADRO = 24"
                    + "\nAND E.DATA BETWEEN " + dataInicio + " AND " + dataFim;
            
            
        } else if (qual == 2) {
            //aqui calcula as despesas Liquidadas
            SQL = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND R.QUADRO = 24"
                + "\nAND L.DATA BETWEEN " + dataInicio + " AND " + dataFim;
        } else if (qual == 3) {
            //aqui calcula as despesas pagas
            SQL = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                    + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                    + "AND P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "AND P.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "AND R.QUADRO = 24"
                    + "\nAND P.DATA BETWEEN " + dataInicio + " AND " + dataFim;
            
        }
        
        Vector array = acesso.getVector(SQL);
        return Util.extrairDouble(((Object[]) array.get(0))[0]);
    }
    
    /**
     * Like somarReceitaAplicacao, but joins the detail revenue code and keeps only codes starting
     * with 1325.
     */
    private double somarReceitaFundebAplicacao(String recApl) {
        String SQL = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') \n"
                + "AND L.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "AND L.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) IN (" + recApl + ")"
                + "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 4) = '1325'"
                + "\nAND L.DATA BETWEEN " + dataInicio + " AND " + dataFim
                + "";
        
        Vector array = acesso.getVector(SQL);
        
        return Util.extrairDouble(((Object[]) array.get(0))[0]);
    }
    
    /**
     * Sums exactly the postings that the revenue-code sums exclude, those under a grandparent code
     * starting with 95 or 97, and flips the sign. Deduction postings stored as negatives therefore
     * come back as a positive redutor.
     */
    public double getRedutor() {
        String SQL = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') \n"
                + "AND L.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "AND L.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) IN ('95', '97')"
                + "\nAND L.DATA BETWEEN " + dataInicio + " AND " + dataFim;

        Vector array = acesso.getVector(SQL);
        double Redutor = (Util.extrairDouble(((Object[]) array.get(0))[0]) * -1);

        return Redutor;

    }
    
    /**
     * tipoDesp picks the same three stages as somarDespesaPorEtapa, but filters on characters 3 to
     * 5 of ID_APLICACAO instead of the recurso quadro. This file always passes 1.
     */
    private double somarDespesaSubfuncao(String subFuncoesEduc, int tipoDesp) {
        String SQL = "";

        if (tipoDesp == 1) {
            //aqui calcula as despesas empenhadas
            SQL = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                    + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')\n"
                    + "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "AND SUBSTRING(FH.ID_APLICACAO FROM 3 FOR 3) IN (" + subFuncoesEduc + ")"
                    + "\nAND E.DATA BETWEEN " + dataInicio + " AND " + dataFim;
        } else if (tipoDesp == 2) {
            //aqui calcula as despesas Liquidadas
            SQL = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                    + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                    + "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "AND SUBSTRING(FH.ID_APLICACAO FROM 3 FOR 3) IN (" + subFuncoesEduc + ")"
                    + "\nAND L.DATA BETWEEN " + dataInicio + " AND " + dataFim;
        } else if (tipoDesp == 3) {
            //aqui calcula as despesas pagas
            SQL = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                    + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                    + "AND P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "AND P.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "AND SUBSTRING(FH.ID_APLICACAO FROM 3 FOR 3) IN (" + subFuncoesEduc + ")"
                    + "\nAND P.DATA BETWEEN " + dataInicio + " AND " + dataFim;
        }
        Vector array = acesso.getVector(SQL);
        
        return Util.extrairDouble(((Object[]) array.get(0))[0]);
    }
    
    /**
     * Builds the same SQL as somarReceitaAplicacao, so for the same codes both return the same
     * value.
     */
    private double somarReceitaAplicacaoSimples(String recApl) {
        String SQL = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "WHERE L.TIPO IN ('REO', 'ROA') \n"
                + "AND L.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "AND L.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) IN (" + recApl + ")"
                + "\nAND L.DATA BETWEEN " + dataInicio + " AND " + dataFim
                + "";
        Vector array = acesso.getVector(SQL);
        
        return Util.extrairDouble(((Object[]) array.get(0))[0]);
    }

}
