/*
 * Builds a JasperReports report of resources received under agreements (convênios) and either
 * previews it or prints it. The constructor opens a progress dialog. exibirRelatorio then calls
 * getRelatorio, which runs the caller's SQL and turns each row into a field map. For each row it
 * also runs aggregate queries by agreement id for commitments, liquidations, prior receipts and
 * prior payments. exibirRelatorio then adds header parameters from CONTABIL_ORGAO and fills the
 * template, and it disposes the dialog at the end. Each instance is meant for one
 * constructor-then-exibirRelatorio run.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.awt.Window;
import java.io.InputStream;
import java.sql.ResultSet;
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

public class RptRecursosReceb {

   /**
    * Database access used for the header lookup, the main query and every per-row aggregate query.
    */
   private Acesso dbAccess;
   /**
    * Opened in the constructor, advanced row by row in getRelatorio and disposed at the end of
    * exibirRelatorio.
    */
   private DlgProgresso progressDialog;
   /**
    * Caller-supplied SQL whose columns are read by position in getRelatorio, so it must return at
    * least 20 columns, because index 19 is read.
    */
   private String query = "";
   private String subtitle = "";
   private String title = "";
   /**
    * True opens a JasperViewer window; false sends the report straight to the printer with no
    * print dialog.
    */
   private Boolean preview = true;
   /**
    * Used in the strict "DATA <" filters of the prior-balance queries and in the "periodo" header
    * text.
    */
   private String periodStart;
   private String periodEnd;

   
   public RptRecursosReceb(Window parentWindow, Acesso dbAccess, Boolean preview, String query, String periodStart, String periodEnd) {
      this.dbAccess = dbAccess;
      this.preview = preview;
      this.query = query;
      this.progressDialog = new DlgProgresso(parentWindow);
      this.progressDialog.getLabel().setText("Preparando relatório...");
      this.progressDialog.setMinProgress(0);
      this.progressDialog.setVisible(true);
      // Paints the dialog at once so the label is visible before the long-running work begins.
      this.progressDialog.update(this.progressDialog.getGraphics());
      this.periodStart = periodStart;
      this.periodEnd = periodEnd;
   }

   public void exibirRelatorio() {
      String organName = null;
      String state = null;
      Object sector = null;

      // Rows, with all their extra queries, are built before the header lookup and the template
      // fill, so most of the dialog's progress happens here.
      List dataList = getRelatorio();
      JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource(dataList);

      String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, CNPJ, ENDERECO, CEP FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
      ResultSet rs = this.dbAccess.getQuery(sql);
      byte[] emblemData = null;

      // The result of rs.next() is not checked. If no organ row exists, getString throws, the
      // catch only logs, and the report is still filled with null name and state and no logo.
      try {
         rs.next();
         organName = rs.getString(1);
         state = rs.getString(4);
         emblemData = rs.getBytes(2);
      } catch (Exception e) {
         System.out.println("Falha ao obter orgao. " + e);
      }

      // With no emblem bytes the icon keeps no image, so the "logo" parameter is null.
      ImageIcon emblem = new ImageIcon();
      if (emblemData != null) {
         emblem.setImage(Toolkit.getDefaultToolkit().createImage(emblemData));
      }

      String userName = AccountingDialogs.RefData.name + " - ";
      String userDate = userName + Util.parseSqlToBrDate(new Date());

      Map jasperParams = new HashMap();
      jasperParams.put("orgao", organName);
      jasperParams.put("logo", emblem.getImage());
      jasperParams.put("empresa", AccountingDialogs.getPartnerDescription());
      jasperParams.put("usuario_data", userDate);
      jasperParams.put("estado", state);
      jasperParams.put("setor", sector);
      jasperParams.put("subtitulo", subtitle);
      // Putting a key again replaces the earlier value, so "usuario_data" ends up as Util.hoje() +
      // " - " + the user name.
      jasperParams.put("empresa", AccountingDialogs.getPartnerDescription());
      jasperParams.put("usuario_data", Util.hoje() + " - " + AccountingDialogs.RefData.name);
      jasperParams.put("ano", String.valueOf(AccountingDialogs.exercicio));
      // Plain concatenation: the two strings exactly as the caller passed them, joined by " - ".
      jasperParams.put("periodo", periodStart + " - " + periodEnd);

      InputStream reportTemplate = null;

      try {
         // A missing resource makes getResourceAsStream return null, and fillReport then fails
         // inside this try, which shows the error dialog.
         reportTemplate = this.getClass().getResourceAsStream("/rpt/relatorio_recursos_recebidos.jasper");
         JasperPrint jasperPrint = JasperFillManager.fillReport(reportTemplate, jasperParams, dataSource);

         if (this.preview) {
            JasperViewer viewer = new JasperViewer(jasperPrint, false);
            viewer.setVisible(true);
         } else {
            // Only the print path hides the dialog early; in preview it stays up until dispose
            // below.
            this.progressDialog.setVisible(false);
            JasperPrintManager.printReport(jasperPrint, false);
         }
      } catch (Exception e) {
         JOptionPane.showMessageDialog(null, "Falha ao gerar relatório: " + e.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
         System.out.println("Falha ao gerar relatorio. " + e.getMessage());
      }

      // Reached after both success and failure, because the catch does not rethrow.
      this.progressDialog.dispose();
   }

   /**
    * Returns one HashMap per query row, keyed by the field names the template expects.
    */
   public List getRelatorio() {
      String sql = "";

      List dataList = new ArrayList();
      sql = this.query;
      Vector rs = this.dbAccess.getMatrizPura(sql);
      // Max is size-1 so the last loop index reaches it; an empty result sets -1 and the loop
      // never runs.
      this.progressDialog.setMaxProgress(rs.size() - 1);

      for (int i = 0; i < rs.size(); ++i) {
         this.progressDialog.setProgress(i);
         Object[] row = (Object[]) ((Object[]) rs.get(i));

         Map map = new HashMap();

         // Armazena valores no mapa do relatorio
         map.put("convenio", Util.extrairStr(row[0]));
         map.put("entidadeConv", Util.extrairStr(row[1]));
         map.put("recursoTransfe", Util.extrairStr(row[2]));
         map.put("finalidade", Util.extrairStr(row[3]));
         map.put("tipoPessoa", "Credor");
         map.put("recursoContrapartida", Util.extrairStr(row[5]));
         map.put("data", Util.parseSqlToBrDate(row[6]));
         map.put("historico", Util.extrairStr(row[7]));
         map.put("ficha", Util.extrairStr(row[8]));
         // Column 19 is treated as the commitment registration id (ID_REGEMPENHO) for the order
         // lookup.
         map.put("op", getOP(Util.extrairStr(row[19])));
         map.put("nDocumento", Util.extrairStr(row[9]));
         map.put("recurso", Util.extrairStr(row[11]));
         map.put("receita", Util.extrairDouble(row[12]));
         map.put("despesa", Util.extrairDouble(row[13]));
         map.put("saldo", Util.extrairDouble(row[14]));
         // Receipts minus payments dated before periodStart for the agreement in column 0. For
         // example, 1000 received and 400 paid before the start gives 600. Each row costs five
         // extra queries, counting getOP, empenho and liquidacao.
         map.put("saldoAnterior", (getSomaReceita(Util.extrairStr(row[0])) - getSomaPagamento(Util.extrairStr(row[0]))));
         map.put("valorConvenio", Util.extrairDouble(row[18]));
         map.put("contraPartida", Util.extrairDouble(row[17]));
         map.put("valorConvenente", Util.extrairDouble(row[16]));
         // Unlike saldoAnterior, commitments and liquidations are summed over the whole exercise,
         // with no date filter.
         map.put("empenho", getEmpenho(Util.extrairStr(row[0])));      
         map.put("liquidacao", getLiquidacao(Util.extrairStr(row[0]))); 

         dataList.add(map);
      }

      return dataList;
   }

   //get empenho
   public double getEmpenho(String id) {
      String sqlFilter = "";
      // Single quotes in the id are doubled to stay inside the SQL literal; a null id becomes the
      // text "null" through String.valueOf.
      String convenioFilter = "\nAND E.ID_CONVENIO = '" + String.valueOf(id).replace("'", "''") + "'";
      

         String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E \n" +
                      "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                      "WHERE E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND E.TIPO_DESPESA IN ('EMO', 'EOA')" + convenioFilter;
      

      Vector rsEmpenho = this.dbAccess.getMatrizPura(sql);
      Object[] rowEmpenho = (Object[]) ((Object[]) rsEmpenho.get(0));
      return Util.extrairDouble(rowEmpenho[0]);
   }
   
   //soma das receitas do convenio anteriores ao inicio do periodo
   public double getSomaReceita(String id) {
      String sqlFilter = "";
      String convenioFilter = "\nAND E.ID_CONVENIO = '" + String.valueOf(id).replace("'", "''") + "'";
      

         String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_LANCTO_RECEITA E \n" +
                      "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                      "WHERE E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND E.TIPO IN ('REO', 'ROA')" +
                      " AND E.DATA < " + Util.parseSqlDate(periodStart) + convenioFilter;
      

      Vector rsEmpenho = this.dbAccess.getMatrizPura(sql);
      Object[] rowEmpenho = (Object[]) ((Object[]) rsEmpenho.get(0));
      return Util.extrairDouble(rowEmpenho[0]);
   }
   
   /**
    * Sums payments whose commitment belongs to the agreement, filtering organ and exercise on the
    * payment rather than on the commitment, with payments dated strictly before periodStart.
    */
   public double getSomaPagamento(String id) {
      String sqlFilter = "";
      String convenioFilter = "\nAND E.ID_CONVENIO = '" + String.valueOf(id).replace("'", "''") + "'";
      String sql = "SELECT SUM(P.VALOR) \n" +
              "FROM CONTABIL_CONVENIO CC\n" +
              "INNER JOIN CONTABIL_EMPENHO E ON E.ID_CONVENIO = CC.ID_CONVENIO AND E.ID_ORGAO = CC.ID_ORGAO\n" +
              "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
              "WHERE P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND P.ID_EXERCICIO = " + AccountingDialogs.exercicio +" AND P.DATA < " + Util.parseSqlDate(periodStart) + convenioFilter;
      Vector rsEmpenho = this.dbAccess.getMatrizPura(sql);
      Object[] rowEmpenho = (Object[]) ((Object[]) rsEmpenho.get(0));
      return Util.extrairDouble(rowEmpenho[0]);
}

   
   /**
    * Returns the first order id found for the commitment, formatted through Util.Texto.strZero
    * with width 5. Any exception, including an empty result where get(0) throws, yields an empty
    * string.
    */
   public String getOP(String id) {    
      String sqlFilter = "";
      String idEmpenho = "\n" + "where E.ID_REGEMPENHO = " + "'" + String.valueOf(id).replace("'", "''") + "'" + "";
      String sql = "SELECT O.ID_ORDEM FROM CONTABIL_EMPENHO E \n" +
                   "INNER JOIN CONTABIL_ORDEM_ITEM O ON O.ID_REGEMPENHO = E.ID_REGEMPENHO" + idEmpenho;
      
      try{
           Vector rs = this.dbAccess.getMatrizPura(sql);
           // There is no ORDER BY, so when a commitment has several order items, the database
           // decides which one comes first.
           Object[] row = (Object[]) ((Object[]) rs.get(0));
           return Util.extrairStr(Util.Texto.strZero(row[0], 5));
      }catch(Exception e){
          return "";
      }
         
   }
   
   /**
    * Sums liquidations of the agreement's commitments for the exercise. It also includes types SEO
    * and SOA, which getEmpenho does not count.
    */
   public double getLiquidacao(String id){
      String sqlFilter = "";
      String convenioFilter = "\nAND E.ID_CONVENIO = '" + String.valueOf(id).replace("'", "''") + "'";
      
      String sql = "SELECT SUM(L.VALOR)\n" +
              "FROM CONTABIL_LIQUIDACAO L\n" +
              "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
              "WHERE E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
              "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
              "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" + convenioFilter;
      
      Vector rsLiquidacao = this.dbAccess.getMatrizPura(sql);
      Object[] rowLiquidacao = (Object[]) ((Object[]) rsLiquidacao.get(0));
      return Util.extrairDouble(rowLiquidacao[0]);
   }
}
