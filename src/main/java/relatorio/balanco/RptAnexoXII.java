/*
 * Builds the Anexo XII Jasper report for one exercise year and a list of ORGAO ids, then previews
 * or prints it. The constructors turn the caller's comma-separated ids into a quoted SQL IN list
 * kept in orgaoIds. exibirRelatorio reads header data, the selected names and the year's
 * signatures into one parameter map. It then calls four helpers that add figures to that same map:
 * lanctoReceita (d keys), fixacaoDespesa (h keys), lanctoCredito (i and k keys) and
 * previsaoReceita (c keys). Finally it fills /rpt/anexoXII.jasper over a one-row EXERCICIO query
 * and disposes the shared progress dialog, which the revenue helpers update along the way.
 */
package relatorio.balanco;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

public class RptAnexoXII {

    private Acesso acesso;
    /**
     * Shared by all methods: the revenue helpers set its range and position, the print branch
     * hides it, and exibirRelatorio disposes it at its end.
     */
    private DlgProgresso progressDialog;
    private String text = "";
    private String title;
    /**
     * Quoted, comma-joined id list from listaOrgaos, spliced into an IN (...) clause by every
     * query; a null list is concatenated as the text null.
     */
    private String orgaoIds;
    /**
     * Picks the output in exibirRelatorio: true opens a viewer, false prints; the two-argument
     * constructor leaves it at its default of true.
     */
    private Boolean preview = true;
    /**
     * The default exercise comes from AccountingDialogs.exercicio. Use setId_exercicio before
     * exibirRelatorio to report another year.
     */
    private int idExercicio = AccountingDialogs.exercicio;

    /**
     * The dialog is shown and painted at once through update(getGraphics()), so it is on screen
     * before the report work starts.
     */
    public RptAnexoXII(Acesso Acesso,boolean preview,String orgao_ids) {
        this.acesso = Acesso;
        this.preview = preview;
        orgaoIds = listaOrgaos(orgao_ids);
        progressDialog = new DlgProgresso(null);
        progressDialog.getLabel().setText("Preparando relatório...");
        progressDialog.setMinProgress(0);
        progressDialog.setVisible(true);
        progressDialog.update(progressDialog.getGraphics());
    }

    /**
     * The dialog is created but never shown here, so progress updates go to a hidden window;
     * preview stays true.
     */
    public RptAnexoXII(Acesso Acesso,String orgao_ids) {
        this.acesso = Acesso;
        orgaoIds = listaOrgaos(orgao_ids);
        progressDialog = new DlgProgresso(null);
    }

    /**
     * Each comma-separated id is trimmed and has one pair of surrounding single quotes removed,
     * with doubled quotes inside turned back into single ones. It is then passed through
     * Util.quotarStr, and the results are joined with ", ". For example " '01' ,02" becomes
     * quotarStr("01") + ", " + quotarStr("02"). A null input returns null.
     */
    private static String listaOrgaos(String ids) {
        if (ids == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        String[] partes = ids.split(",");
        for (int i = 0; i < partes.length; i++) {
            String valor = partes[i].trim();
            // The length check stops a lone quote character from counting as both the opening and
            // the closing quote.
            if (valor.length() >= 2 && valor.startsWith("'") && valor.endsWith("'")) {
                valor = valor.substring(1, valor.length() - 1).replace("''", "'");
            }
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(Util.quotarStr(valor));
        }
        return sb.toString();
    }

    /**
     * Collects header data and every figure into one map, fills and outputs the report, then
     * disposes the progress dialog.
     */
    public void exibirRelatorio() {
        byte[] fis = null;
        byte[] bytesEmp = null;
        String setor = null;
        
        // Dados do Orgão
        String q2 = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + 
                    Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs2 = acesso.getQuery(q2);
        
        String orgao = null,
               cidade = null,
               estado = null;
        
        // Only the first row is read. If there is no row or the query fails, the exception is
        // printed and orgao, cidade, estado and the logo stay null, but the report still goes on.
        try {
            rs2.next();
            orgao  =       rs2.getString(1) ;
            cidade =       rs2.getString(3);
            estado =       rs2.getString(4);
            fis    =       rs2.getBytes(2) ;
        } catch (Exception ex) {
            System.out.println("Falha ao obter orgao. " + ex);
        }
        
        ImageIcon imgc = new ImageIcon();
        
        // The logo parameter is only built and passed when BRASAO holds bytes.
        if (fis != null) {
            imgc.setImage(Toolkit.getDefaultToolkit().createImage(fis));
        }

        // Footer text: RefData.name, a dash, and today's date as formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = AccountingDialogs.RefData.name + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        
        // Lista de órgãos do parâmetro
        
        String q3 = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgaoIds + ")";
        ResultSet rs3 = acesso.getQuery(q3);
        
        String nome_orgao = "";
        
        // Adds one line per selected ORGAO: the id masked as ##.##.##, a dash, then the name and a
        // newline. A failure is printed and keeps the lines gathered so far.
        try {
            while (rs3.next()) {
                nome_orgao += Util.mascarar("##.##.##",rs3.getString(1));
                nome_orgao += " - " + rs3.getString(2) + "\n";
            }
        } catch (Exception ex) {
            System.out.println("Falha ao obter orgao. " + ex);
        }
        
        // Montando o objeto de parâmetros
        Map parametros = new HashMap();

        parametros.put("municipio", cidade);
        parametros.put("nome_orgao", nome_orgao);
        if (fis != null) {
            parametros.put("logo", imgc.getImage());
        }
        parametros.put("orgao", orgao);
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(getId_exercicio()));

        if (fis != null) {
            parametros.put("img", bytesEmp);
        }
        
         String q4 =  "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 FROM " + 
                    "EXERCICIO WHERE ID_EXERCICIO = " + getId_exercicio();

        // This read is outside any try, so an exception here leaves the method before the report
        // is filled and before the progress dialog is disposed.
        EddyDataSource.Query qr1 = acesso.newQuery(q4);
        qr1.next();

         String assinatura1 = qr1.getString("ASSINATURA1");
         String cargo_assina1 = qr1.getString("CARGO_ASSINA1");
         String assinatura2 = qr1.getString("ASSINATURA2");
         String cargo_assina2 = qr1.getString("CARGO_ASSINA2");
         String assinatura3 = qr1.getString("ASSINATURA3");
         String cargo_assina3 = qr1.getString("CARGO_ASSINA3");

        parametros.put("assinatura1", assinatura1);
        parametros.put("cargo_assina1", cargo_assina1);
        parametros.put("assinatura2", assinatura2);
        parametros.put("cargo_assina2", cargo_assina2);
        parametros.put("assinatura3", assinatura3);
        parametros.put("cargo_assina3", cargo_assina3);

        // The order matters. lanctoReceita resets c12 to c20 to 0.0, so previsaoReceita must run
        // after it or its c values would be wiped. lanctoCredito divides by h14, h16, h18 and h23,
        // which fixacaoDespesa puts.
        this.lanctoReceita(parametros);
        this.fixacaoDespesa(parametros);
        this.lanctoCredito(parametros);
        this.previsaoReceita(parametros);
        
        
        // The data source is just the year's EXERCICIO row, so the report gets one detail row and
        // takes all figures from the parameters.
        String sql_principal = "SELECT ID_EXERCICIO FROM EXERCICIO " +
                               "WHERE ID_EXERCICIO = " + getId_exercicio();

        ResultSet rs_principal = acesso.getQuery(sql_principal);
        JasperPrint jPrint = null;
        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(rs_principal);
            
            jPrint = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/anexoXII.jasper"), parametros, jrRS);
            // With false as the second argument, printReport sends the job to the default printer
            // without showing a print dialog.
            if (preview) {
                new JasperViewer(jPrint, false).setVisible(true);
            } else {
                progressDialog.setVisible(false);
                JasperPrintManager.printReport(jPrint, false);
            }
        } catch (Exception rptex) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + rptex);
        }
        
        progressDialog.dispose();       
    }
    
    /**
     * Puts the revenue forecast of the selected ORGAOs and year into the c keys. Rows are grouped
     * by the first two digits of ID_RECEITA of the receita three ID_PARENTE levels above each
     * ficha's receita (R, S, A, RU); the inner joins drop fichas without that full chain. A first
     * pass sums groups by first digit: 1 or 9 into c11, 2 into c22, 7 into c7, and c25 is their
     * sum. A second pass puts each matching group's own value under a fixed key.
     */
    public void previsaoReceita(Map parametros) {
        String restricao = "WHERE FH.ID_ORGAO IN (" + orgaoIds + ")" +
                           " AND FH.ID_EXERCICIO = " + getId_exercicio();        
        String sql = "SELECT SUBSTRING(RU.ID_RECEITA FROM 1 FOR 2), COALESCE(SUM(FH.VALOR),0)\n" +
                     "FROM CONTABIL_PREVISAO_RECEITA FH\n" +
                     "LEFT JOIN CONTABIL_FICHA_RECEITA L ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
                     "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = L.ID_REGRECEITA\n" +
                     "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA RU ON RU.ID_REGRECEITA = A.ID_PARENTE\n" +
                     restricao +
                     " GROUP BY SUBSTRING(RU.ID_RECEITA FROM 1 FOR 2)\n" +
                     "ORDER BY 1";
        
        System.out.println(sql);
        Vector rs = acesso.getMatrizPura(sql);
        
        double c11 = 0;
        double c22 = 0;
        double c25 = 0;
        double c7  = 0;
        
        // Example: rows ("11", 500), ("17", 200) and ("22", 300) give c11 = 700, c22 = 300, c7 = 0
        // and c25 = 1000.
        for (int i = 0; i < rs.size(); i++) {
            Object obj[] = (Object[]) rs.get(i);
            
            if (Util.extrairStr(obj[0]).substring(0,1).equals("1") || Util.extrairStr(obj[0]).substring(0,1).equals("9")) {
                c11+=Util.extrairDouble(obj[1]);
            } else if (Util.extrairStr(obj[0]).substring(0,1).equals("2")) {
                c22+=Util.extrairDouble(obj[1]);
            } else if (Util.extrairStr(obj[0]).substring(0,1).equals("7")) {
                c7+=Util.extrairDouble(obj[1]);
            }
        }
        
        parametros.put("c11",c11);
        parametros.put("c22",c22);
        
        parametros.put("c7",c7);
        
        parametros.put("c25",c11 + c22 + c7);
        
        // Mapping: 11 to 17 go to c12 to c18, 19 to c19, 22 to c26, 24 to c24, 91, 95 and 97 to
        // c20, and 92 to c21. A key with no matching row keeps what the map holds: 0.0 for c12 to
        // c20 after resetValues, and no entry for c21, c24 and c26. setProgress uses the row index
        // against the maximum that lanctoReceita set from its own row count.
        for (int i = 0; i < rs.size(); i++) {
            progressDialog.setProgress(i);
            Object regs[] = (Object[]) rs.get(i);
            if (Util.extrairStr(regs[0]).equals("11")) {
                parametros.put("c12", Util.extrairDouble(regs[1]));
            } else if (Util.extrairStr(regs[0]).equals("12")) {
                parametros.put("c13", Util.extrairDouble(regs[1]));
            } else if (Util.extrairStr(regs[0]).equals("13")) {
                parametros.put("c14", Util.extrairDouble(regs[1]));
            } else if (Util.extrairStr(regs[0]).equals("14")) {
                parametros.put("c15", Util.extrairDouble(regs[1]));
            } else if (Util.extrairStr(regs[0]).equals("15")) {
                parametros.put("c16", Util.extrairDouble(regs[1]));
            } else if (Util.extrairStr(regs[0]).equals("16")) {
                parametros.put("c17", Util.extrairDouble(regs[1]));
            } else if (Util.extrairStr(regs[0]).equals("17")) {
                parametros.put("c18", Util.extrairDouble(regs[1]));
            } else if (Util.extrairStr(regs[0]).equals("19")) {
                parametros.put("c19", Util.extrairDouble(regs[1]));
            } else if (Util.extrairStr(regs[0]).equals("22")) {
                parametros.put("c26", Util.extrairDouble(regs[1]));
            } else if (Util.extrairStr(regs[0]).equals("24")) {
                parametros.put("c24", Util.extrairDouble(regs[1]));
            } else if (Util.extrairStr(regs[0]).substring(0, 2).equals("95") ||
                    Util.extrairStr(regs[0]).substring(0, 2).equals("97") ||
                    Util.extrairStr(regs[0]).substring(0, 2).equals("91")) {
                parametros.put("c20", Util.extrairDouble(regs[1]));
            } else if (Util.extrairStr(regs[0]).substring(0, 2).equals("92")) {
                parametros.put("c21", Util.extrairDouble(regs[1]));
            } else if (Util.extrairStr(regs[0]).substring(0, 1).equals("7")) {
                parametros.put("c7", c7);
            }
        }

    }

    /**
     * Zeroes c12 to c20, d12 to d20 and f12 to f20, so groups with no row show 0.0. Keys outside
     * 12 to 20, such as c21, c24, c26, d21, d24 and d26, are not touched.
     */
    private void resetValues(Map map) {
        for (int i = 12; i <= 20; i++) {
            map.put("c" + i, 0.0);
        }
        for (int i = 12; i <= 20; i++) {
            map.put("d" + i, 0.0);
        }
        for (int i = 12; i <= 20; i++) {
            map.put("f" + i, 0.0);
        }
    }
    
    /**
     * Works like previsaoReceita but over posted revenue entries of types REO and ROA in months up
     * to 12. It fills the d keys with the same grouping and mapping: d11, d22, d7 and d25 as
     * totals, and d12 to d21, d24 and d26 per group. It resets the c, d and f keys and sets the
     * progress range first, which is why it runs before previsaoReceita.
     */
    public void lanctoReceita(Map parametros) {
        String restricao = "";
        resetValues(parametros);
        
        restricao = "WHERE L.TIPO IN ('REO', 'ROA') AND L.ID_ORGAO IN (" + orgaoIds + ")" +
                    " AND L.ID_EXERCICIO = " + getId_exercicio() +
                    " AND EXTRACT(MONTH FROM L.DATA) <= 12";
        
        String sql = "SELECT SUBSTRING(RU.ID_RECEITA FROM 1 FOR 2), COALESCE(SUM(L.VALOR), 0)\n" +
                     "FROM CONTABIL_LANCTO_RECEITA L\n" +
                     "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
                     "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                     "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA RU ON RU.ID_REGRECEITA = A.ID_PARENTE\n" +
                     restricao +
                     " GROUP BY SUBSTRING(RU.ID_RECEITA FROM 1 FOR 2)\n" +
                     "ORDER BY 1";
        
        System.out.println(sql);
        Vector rs = acesso.getMatrizPura(sql);
        
        // The maximum is the last row index, so an empty result sets it to -1.
        progressDialog.setMaxProgress(rs.size() - 1);
        
        double c11 = 0;
        double c22 = 0;
        double c25 = 0;
        double c7  = 0;
        
        for (int i = 0; i < rs.size(); i++) {
            Object obj[] = (Object[]) rs.get(i);
            if (Util.extrairStr(obj[0]).substring(0,1).equals("1") || Util.extrairStr(obj[0]).substring(0,1).equals("9")) {
                c11+=Util.extrairDouble(obj[1]);
            } else if (Util.extrairStr(obj[0]).substring(0,1).equals("2")) {
                c22+=Util.extrairDouble(obj[1]);
            } else if (Util.extrairStr(obj[0]).substring(0,1).equals("7")) {
                c7+=Util.extrairDouble(obj[1]);
            }
        }
        // Example: a ("17", 40) row and a ("72", 10) row give d11 = 40, d22 = 0, d7 = 10 and d25 =
        // 50.
        parametros.put("d11",c11);
        parametros.put("d22",c22);
        parametros.put("d7",c7);
        parametros.put("d25",c11 + c22 + c7);
        
        for (int i = 0; i < rs.size(); i++) {
            progressDialog.setProgress(i);
            Object regs[] = (Object[]) rs.get(i);
            if (Util.extrairStr(regs[0]).equals("11")) {
                parametros.put("d12", Util.extrairDouble(regs[1]));
            } else if (Util.extrairStr(regs[0]).equals("12")) {
                parametros.put("d13", Util.extrairDouble(regs[1]));
            } else if (Util.extrairStr(regs[0]).equals("13")) {
                parametros.put("d14", Util.extrairDouble(regs[1]));
            } else if (Util.extrairStr(regs[0]).equals("14")) {
                parametros.put("d15", Util.extrairDouble(regs[1]));
            } else if (Util.extrairStr(regs[0]).equals("15")) {
                parametros.put("d16", Util.extrairDouble(regs[1]));
            } else if (Util.extrairStr(regs[0]).equals("16")) {
                parametros.put("d17", Util.extrairDouble(regs[1]));
            } else if (Util.extrairStr(regs[0]).equals("17")) {
                parametros.put("d18", Util.extrairDouble(regs[1]));
            } else if (Util.extrairStr(regs[0]).equals("19")) {
                parametros.put("d19", Util.extrairDouble(regs[1]));
            } else if (Util.extrairStr(regs[0]).equals("22")) {
                parametros.put("d26", Util.extrairDouble(regs[1]));
            } else if (Util.extrairStr(regs[0]).equals("24")) {
                parametros.put("d24", Util.extrairDouble(regs[1]));
            } else if (Util.extrairStr(regs[0]).substring(0, 2).equals("95") ||
                       Util.extrairStr(regs[0]).substring(0, 2).equals("97") ||
                       Util.extrairStr(regs[0]).substring(0, 2).equals("91")) {
                parametros.put("d20", Util.extrairDouble(regs[1]));
            } else if (Util.extrairStr(regs[0]).substring(0, 2).equals("92")) {
                parametros.put("d21", Util.extrairDouble(regs[1]));
            } else if (Util.extrairStr(regs[0]).substring(0, 1).equals("7")) {
                parametros.put("d7", c7);
            }
        }

    }

    /**
     * Puts the spending figures into the h keys. h14 is the VL_ORCADA of fichas of type O or S,
     * plus their credits with CREDITO_ADICIONAL 1 and ID_TIPOCRED other than 1. h16 is the credits
     * with CREDITO_ADICIONAL 2. h18 is the VL_ORCADA of type X fichas plus their CREDITO_ADICIONAL
     * 3 credits, and h23 is the sum. Example: h14 = 1000 + 200, h16 = 50 and h18 = 300 + 0 give
     * h23 = 1550.
     */
    public void fixacaoDespesa(Map parametros) {
        
        String restricao = "WHERE FH.ID_EXERCICIO = " + getId_exercicio() + " " +
                           "AND FH.ID_ORGAO IN (" + orgaoIds + ")";
        
        String sql1 = "SELECT SUM(FH.VL_ORCADA)\n" +
                      "FROM CONTABIL_FICHA_DESPESA FH\n" +
                      restricao + " AND FH.TIPO_FICHA IN ('O', 'S')";
        
        System.out.println(sql1);
        Vector rs1 = acesso.getMatrizPura(sql1);
        
        // A SUM without GROUP BY always returns one row, even when nothing matches (its value is
        // then NULL), so get(0) is read without a size check.
        Object obj[] = (Object[]) rs1.get(0);
        
        double h14 = Util.extrairDouble(obj[0]);
                
        String sql2 = "SELECT SUM(C.VALOR) " + " FROM CONTABIL_CREDITO C " +
                      " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO \n" +
                      "AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n" +
                      restricao + " AND C.CREDITO_ADICIONAL = 1 AND C.ID_TIPOCRED <> 1 AND EXTRACT(MONTH FROM C.DATA) <= 12";
        
        Vector rs2 = acesso.getMatrizPura(sql2);
        
        obj = (Object[]) rs2.get(0);
        
        h14 += Util.extrairDouble(obj[0]);
        
        parametros.put("h14",h14);
        
        String sql3 = "SELECT SUM(C.VALOR) " + " FROM CONTABIL_CREDITO C " +
                      " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO \n" +
                      "AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n" +
                      restricao + " AND C.CREDITO_ADICIONAL = 2 AND EXTRACT(MONTH FROM C.DATA) <= 12 ";

        Vector rs3 = acesso.getMatrizPura(sql3);
        
        System.out.println(sql3);
        
        Object obj3[] = (Object[]) rs3.get(0);
        
        double h16 = Util.extrairDouble(obj3[0]);
        
        parametros.put("h16",h16);
        
        // The filter is used as it stands in sql4 and only extended afterwards, so sql4 filters on
        // ficha type X alone while sql5 also filters the credits.
        String sqlInterno = " AND FH.TIPO_FICHA = 'X'";
        
        String sql4 = "SELECT SUM(FH.VL_ORCADA)\n" +
                      "FROM CONTABIL_FICHA_DESPESA FH\n" +
                      restricao + sqlInterno;
        
        Vector rs4 = acesso.getMatrizPura(sql4);
        
        Object obj4[] = (Object[]) rs4.get(0);
        
        double h17 = Util.extrairDouble(obj4[0]);
        
        sqlInterno += " AND C.CREDITO_ADICIONAL = 3 AND EXTRACT(MONTH FROM C.DATA) <= 12";
        
        String sql5 = "SELECT SUM(C.VALOR) " + " FROM CONTABIL_CREDITO C " +
                      " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n" +
                      restricao + sqlInterno;
        
        Vector rs5 = acesso.getMatrizPura(sql5);
        
        Object obj5[] = (Object[]) rs5.get(0);
        
        h17 += Util.extrairDouble(obj5[0]);
        
        // The type X total is held in h17 but published as h18, the key lanctoCredito divides i18
        // by.
        parametros.put("h18",h17);
        
        parametros.put("h23",h14 + h16 + h17);
        
    }    
    
    /**
     * Sums commitments of types EMO and EOA in months up to 12 by ficha type: O or S into i14, E
     * into i16, X into i18, with i23 as their sum. Each k key is the i value divided by the
     * matching h key, times 100, so fixacaoDespesa must run first. A zero h gives Infinity or NaN
     * in double division, not an exception. Example: i14 = 750 against h14 = 1000 gives k14 =
     * 75.0.
     */
    public void lanctoCredito(Map parametros) {
        String restricao = "";
        
        restricao = "WHERE C.ID_ORGAO IN (" + orgaoIds + ")" +
                    " AND C.ID_EXERCICIO = " + getId_exercicio() +
                    " AND EXTRACT(MONTH FROM C.DATA) <= 12";
        
        String sql1 = "SELECT SUM(C.VALOR)\n" +
                      "FROM CONTABIL_EMPENHO C\n" +
                      "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n" +
                      restricao + " AND C.TIPO_DESPESA IN ('EMO', 'EOA') AND FH.TIPO_FICHA IN ('O', 'S')";

        System.out.println(sql1);
        Vector rs1 = acesso.getMatrizPura(sql1);
        
        Object obj[] = (Object[]) rs1.get(0);
        
        double i14 = Util.extrairDouble(obj[0]);
        
        parametros.put("i14",Util.extrairDouble(obj[0]));
        parametros.put("k14",(Util.extrairDouble(obj[0]) / Util.extrairDouble(parametros.get("h14"))) * 100);
        
        String sql2 = "SELECT SUM(C.VALOR)\n" +
                      "FROM CONTABIL_EMPENHO C\n" +
                      "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n" +
                      restricao + " AND C.TIPO_DESPESA IN ('EMO', 'EOA') AND FH.TIPO_FICHA = 'E'";

        System.out.println(sql2);
        Vector rs2 = acesso.getMatrizPura(sql2);
        
        Object obj2[] = (Object[]) rs2.get(0);
        
        double i16 = Util.extrairDouble(obj2[0]);
        
        parametros.put("i16",Util.extrairDouble(obj2[0]));
        parametros.put("k16",(Util.extrairDouble(obj2[0]) / Util.extrairDouble(parametros.get("h16"))) * 100);
        
        String sql3 = "SELECT SUM(C.VALOR)\n" +
                      "FROM CONTABIL_EMPENHO C\n" +
                      "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n" +
                      restricao + " AND C.TIPO_DESPESA IN ('EMO', 'EOA') AND FH.TIPO_FICHA = 'X'";

        System.out.println(sql3);
        Vector rs3 = acesso.getMatrizPura(sql3);
        
        Object obj3[] = (Object[]) rs3.get(0);
        
        double i18 = Util.extrairDouble(obj3[0]);
        
        parametros.put("i18",Util.extrairDouble(obj3[0]));
        parametros.put("k18",(Util.extrairDouble(obj3[0]) / Util.extrairDouble(parametros.get("h18"))) * 100);
        
        // The local copies are summed here so i23 and k23 use the same values just published.
        double i23 = i14 + i16 + i18;
        
        parametros.put("i23", i23);
        parametros.put("k23", i23 / Util.extrairDouble(parametros.get("h23")) * 100);

    }

    /**
     * This year drives every ID_EXERCICIO filter, the signature lookup, and the exercicio report
     * parameter.
     */
    public int getId_exercicio() {
        return idExercicio;
    }

    public void setId_exercicio(int id_exercicio) {
        this.idExercicio = id_exercicio;
    }
    
}
