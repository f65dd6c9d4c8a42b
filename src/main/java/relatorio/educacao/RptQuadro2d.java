/*
 * Builds a Jasper report that, for each resource and expense group, shows commitments per quarter,
 * payments and liquidations, and then opens it in a viewer or sends it to the printer. The
 * constructor converts the dates and opens a progress dialog. exibirRelatorio calls getRelatorio,
 * which runs one grouping query and then, for every row, six aggregate queries through
 * totalEmpenhadoTrimestre, totalPago and totalLiquidado, building Tabela beans with running sums.
 * exibirRelatorio then reads the organ's header data, fills /rpt/quadro2d.jasper and disposes of
 * the dialog. The dialog only closes inside exibirRelatorio, so a caller that uses getRelatorio
 * alone leaves it open.
 */
package relatorio.educacao;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptQuadro2d {
   private Acesso acesso;
   private DlgProgresso progresso;
   private int codigo;
   private String recurso;
   private String orgaoTexto;
   /**
    * dataInicial and dataFinal hold the SQL form produced by Util.parseSqlDate and are
    * concatenated directly into the queries. The Texto fields keep the caller's original strings
    * for the report title.
    */
   private String dataFinal;
   private String dataInicial;
   private String dataFinalTexto;
   private String dataInicialTexto;
   /**
    * When true, the filled report opens in a JasperViewer; when false, it goes straight to
    * printReport and the progress dialog is hidden first.
    */
   private Boolean visualizar = true;

   /**
    * Both date strings pass through Util.extrairDate and then Util.parseSqlDate, so they must be
    * in a form extrairDate accepts. The progress dialog opens here, before any query runs; its
    * maximum is set later by getRelatorio from the row count.
    */
   public RptQuadro2d(Acesso a, Boolean visualizar, int codigo, String recurso, String dataInicial, String dataFinal) {
      this.acesso = a;
      this.visualizar = visualizar;
      this.codigo = codigo;
      this.recurso = recurso;
      this.dataInicial = Util.parseSqlDate(Util.extrairDate(dataInicial));
      this.dataFinal = Util.parseSqlDate(Util.extrairDate(dataFinal));
      this.dataInicialTexto = dataInicial;
      this.dataFinalTexto = dataFinal;
      this.progresso = new DlgProgresso(null);
      this.progresso.getLabel().setText("Preparando relatório...");
      this.progresso.setMinProgress(0);
      this.progresso.setVisible(true);
      // Painting through getGraphics forces the label to draw at once, since the long queries that
      // follow run on the calling thread and would otherwise hold up normal repainting.
      this.progresso.update(this.progresso.getGraphics());
   }

   public void exibirRelatorio() {
      JasperViewer viewer = null;
      Object img = null;
      String nomeOrgao = null;
      String cidadeOrgao = null;
      String estadoOrgao = null;
      String departamento = null;
      // The detail rows are loaded before the header query, so the progress dialog advances while
      // the beans are built.
      List lista = this.getRelatorio();
      JRBeanCollectionDataSource jrds = new JRBeanCollectionDataSource(lista);
      String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
      ResultSet rs = this.acesso.getQuery(sql);
      byte[] logo = null;

      try {
         // The result of next() is not checked. If the organ row is missing, the getString call
         // throws, the catch only logs, and the name, city and state stay null in the parameters.
         rs.next();
         nomeOrgao = rs.getString(1);
         cidadeOrgao = rs.getString(3);
         estadoOrgao = rs.getString(4);
         logo = rs.getBytes(2);
      } catch (Exception e) {
         System.out.println("Falha ao obter orgao. " + e);
      }

      ImageIcon icon = new ImageIcon();
      if (logo != null) {
         // The logo is built from the BRASAO bytes only when the column was non-null; otherwise
         // the icon keeps no image.
         icon.setImage(Toolkit.getDefaultToolkit().createImage(logo));
      }

      String exercicio = AccountingDialogs.RefData.name + " - ";
      String usuario_data = exercicio + Util.parseSqlToBrDate(new Date());
      Map parametros = new HashMap();
      parametros.put("titulo", "PERIODO: " + this.dataInicialTexto + " A " + this.dataFinalTexto);
      parametros.put("municipio", cidadeOrgao);
      // The "logo" parameter is only put when image bytes exist, so without them the template
      // receives no value for it.
      if (logo != null) {
         parametros.put("logo", icon.getImage());
      }

      parametros.put("orgao", nomeOrgao);
      parametros.put("empresa", AccountingDialogs.getPartnerDescription());
      parametros.put("usuario_data", usuario_data);
      parametros.put("estado", estadoOrgao);
      parametros.put("setor", departamento);
      parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
      if (logo != null) {
         parametros.put("img", img);
      }

      JasperPrint print = null;

      try {
         // The compiled template is loaded from the classpath, and the bean data source feeds it
         // the Tabela list in query order. A missing resource or a fill failure lands in the
         // catch, which shows an error dialog.
         print = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/quadro2d.jasper"), parametros, jrds);
         if (this.visualizar) {
            // The false argument keeps the application running when the viewer window is closed.
            viewer = new JasperViewer(print, false);
            viewer.setVisible(true);
         } else {
            this.progresso.setVisible(false);
            // The false argument prints to the default printer without showing a print dialog.
            JasperPrintManager.printReport(print, false);
         }
      } catch (Exception e) {
         JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", 0);
         System.out.println("Falha ao gerar relatorio. " + e);
      }

      // Dispose runs on the viewer, print and failure paths alike, because the exception is caught
      // above.
      this.progresso.dispose();
   }

   /**
    * The query joins each budget record's function S to its parent F and keeps only parents whose
    * ID_FUNCAO starts with "12". It walks the expense tree from the record's expense D up through
    * E to M and then G, and groups by M, so every row is the grandparent expense of the record's
    * expense under one resource with QUADRO = 24. Because the join to G is inner, M must itself
    * have a parent. ORDER BY 2, 5 sorts by ID_RECURSO and then ID_DESPESA.
    */
   public List getRelatorio() {
      List lista = new ArrayList();
      String sql = "SELECT '1' AS TIPO, R.ID_RECURSO AS ID_RECURSO, M.ID_REGDESPESA AS ID_REGDESPESA, R.NOME AS RECURSO, M.ID_DESPESA, M.NOME, SUM(FH.VL_ORCADA) AS TOTAL\nFROM CONTABIL_FICHA_DESPESA FH\nINNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\nINNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\nINNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\nINNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\nINNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\nINNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\nWHERE SUBSTRING(F.ID_FUNCAO FROM 1 FOR 2) = '12'\nAND R.QUADRO = 24\nAND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\nGROUP BY R.ID_RECURSO, M.ID_REGDESPESA, R.NOME, M.ID_DESPESA, M.NOME" + "\nORDER BY 2, 5";
      System.out.println(sql);
      EddyDataSource.Query q = this.acesso.newQuery(sql);
      this.progresso.setMaxProgress(q.getRowCount());
      int linha = 0;
      double totalTrim1 = 0.0;
      double totalTrim2 = 0.0;
      double totalTrim3 = 0.0;
      double totalTrim4 = 0.0;
      double totalPago = 0.0;
      double totalLiquidado = 0.0;
      double somaTrim1 = 0.0;
      double somaTrim2 = 0.0;
      double somaTrim3 = 0.0;
      double somaTrim4 = 0.0;
      double somaTotal = 0.0;
      double somaPago = 0.0;
      double somaLiquidado = 0.0;
      double empenhadoRP = 0.0;
      double empenhadoRP2 = 0.0;
      double empenhadoRP3 = 0.0;
      double empenhadoRP4 = 0.0;

      // Each result row costs six more round trips: four quarter sums, one paid sum and one
      // liquidated sum. All are keyed by the row's ID_REGDESPESA, which is M, and its ID_RECURSO.
      while(q.next()) {
         this.progresso.setProgress(linha);
         ++linha;
         RptQuadro2d.Tabela tab = new RptQuadro2d.Tabela();
         tab.setRecurso(q.getString("ID_RECURSO") + " " + q.getString("RECURSO"));
         // ID_DESPESA is formatted with the mask "#.#.##.##" before display.
         tab.setId_elemento(Util.mascarar("#.#.##.##", q.getString("ID_DESPESA")));
         tab.setElemento(q.getString("NOME"));
         empenhadoRP = 0.0;
         empenhadoRP2 = 0.0;
         empenhadoRP3 = 0.0;
         empenhadoRP4 = 0.0;
         // The four quarter values are each limited to the report period as well as to their
         // months, so quarters outside dataInicial..dataFinal come back as the sum of nothing.
         double valorTrim1 = this.totalEmpenhadoTrimestre(q.getInt("ID_REGDESPESA"), q.getString("ID_RECURSO"), 1);
         double valorTrim2 = this.totalEmpenhadoTrimestre(q.getInt("ID_REGDESPESA"), q.getString("ID_RECURSO"), 2);
         double valorTrim3 = this.totalEmpenhadoTrimestre(q.getInt("ID_REGDESPESA"), q.getString("ID_RECURSO"), 3);
         double valorTrim4 = this.totalEmpenhadoTrimestre(q.getInt("ID_REGDESPESA"), q.getString("ID_RECURSO"), 4);
         totalTrim1 += valorTrim1;
         totalTrim2 += valorTrim2;
         totalTrim3 += valorTrim3;
         totalTrim4 += valorTrim4;
         somaTrim1 += valorTrim1;
         somaTrim2 += valorTrim2;
         somaTrim3 += valorTrim3;
         somaTrim4 += valorTrim4;
         // Per-row total and running sums example: if row A has quarter values 10, 20, 0 and 5 and
         // row B has 1, 1, 1 and 1, then row A's total is 35, row B's total is 4, and row B's
         // total5 and soma5 are both 39.
         somaTotal += valorTrim1 + valorTrim2 + valorTrim3 + valorTrim4;
         tab.setTrim1(valorTrim1);
         tab.setTrim2(valorTrim2);
         tab.setTrim3(valorTrim3);
         tab.setTrim4(valorTrim4);
         tab.setTotal(valorTrim1 + valorTrim2 + valorTrim3 + valorTrim4);
         double valorPago = 0.0;
         double valorLiquidado = 0.0;
         valorPago = this.totalPago(q.getInt("ID_REGDESPESA"), q.getString("ID_RECURSO"));
         tab.setPago(valorPago);
         totalPago += valorPago;
         somaPago += valorPago;
         valorLiquidado = this.totalLiquidado(q.getInt("ID_REGDESPESA"), q.getString("ID_RECURSO"));
         tab.setLiquidado(valorLiquidado);
         totalLiquidado += valorLiquidado;
         somaLiquidado += valorLiquidado;
         // totalN and somaN receive the same additions and are never reset, even when the resource
         // changes. Each bean therefore carries the sums from the first row through itself, and
         // the last bean holds the sums over all rows.
         tab.setTotal1(totalTrim1);
         tab.setTotal2(totalTrim2);
         tab.setTotal3(totalTrim3);
         tab.setTotal4(totalTrim4);
         tab.setTotal5(totalTrim1 + totalTrim2 + totalTrim3 + totalTrim4);
         tab.setTotal6(totalPago);
         tab.setTotal7(totalLiquidado);
         tab.setSoma1(somaTrim1);
         tab.setSoma2(somaTrim2);
         tab.setSoma3(somaTrim3);
         tab.setSoma4(somaTrim4);
         tab.setSoma5(somaTotal);
         tab.setSoma6(somaPago);
         tab.setSoma7(somaLiquidado);
         lista.add(tab);
      }

      return lista;
   }

   /**
    * Sums the payments on commitments of types EMO, EOA, SEO and SOA whose budget record belongs
    * to this organ, year and resource and whose expense has grandparent codigo. The walk goes D,
    * then EL, then M, matching the level that getRelatorio groups on. Only an upper date bound is
    * applied, so payments before dataInicial are included.
    */
   private double totalPago(int codigo, String recurso) {
      double total = 0.0;
      String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\nINNER JOIN CONTABIL_DESPESA EL ON EL.ID_REGDESPESA = D.ID_PARENTE\nINNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = EL.ID_PARENTE\nWHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\nAND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\nAND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\nAND FH.ID_APLICACAO = " + Util.quotarStr(recurso) + "\nAND M.ID_REGDESPESA = " + codigo + "\nAND P.DATA <= " + this.dataFinal;
      // An aggregate query without GROUP BY returns exactly one row, so get(0) is present. When
      // nothing matches, the SUM column is SQL NULL and is handed as such to Util.extrairDouble.
      Object[] registro = (Object[])((Object[])this.acesso.getMatrizPura(sql).get(0));
      total = Util.extrairDouble(registro[0]);
      return total;
   }

   /**
    * Same joins and filters as totalPago, but it sums CONTABIL_LIQUIDACAO values. It too applies
    * only the upper bound dataFinal on the date.
    */
   private double totalLiquidado(int codigo, String recurso) {
      double total = 0.0;
      String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_LIQUIDACAO P\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\nINNER JOIN CONTABIL_DESPESA EL ON EL.ID_REGDESPESA = D.ID_PARENTE\nINNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = EL.ID_PARENTE\nWHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\nAND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\nAND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\nAND FH.ID_APLICACAO = " + Util.quotarStr(recurso) + "\nAND M.ID_REGDESPESA = " + codigo + "\nAND P.DATA <= " + this.dataFinal;
      Object[] registro = (Object[])((Object[])this.acesso.getMatrizPura(sql).get(0));
      total = Util.extrairDouble(registro[0]);
      return total;
   }

   /**
    * unidade is compared to FH.ID_APLICACAO, so it holds the resource id. tipoTrimestre 1 covers
    * months 1 to 3, while 2, 3 and 4 cover months 4 to 6, 7 to 9 and 10 to 12. Any other value adds
    * no month filter.
    */
   private double totalEmpenhadoTrimestre(int codigo, String unidade, int tipoTrimestre) {
      double total = 0.0;
      String tipo = "";
      if (tipoTrimestre == 1) {
         tipo = " AND EXTRACT(MONTH FROM E.DATA) BETWEEN 1 AND 3";
      } else if (tipoTrimestre == 2) {
         tipo = " AND EXTRACT(MONTH FROM E.DATA) BETWEEN 4 AND 6";
      } else if (tipoTrimestre == 3) {
         tipo = " AND EXTRACT(MONTH FROM E.DATA) BETWEEN 7 AND 9";
      } else if (tipoTrimestre == 4) {
         tipo = " AND EXTRACT(MONTH FROM E.DATA) BETWEEN 10 AND 12";
      }

      // Only types EMO and EOA count here, unlike the four types in totalPago and totalLiquidado.
      // The organ and year are filtered on the commitment, and the join makes them equal to the
      // budget record's. For example, with a period from February 1 to May 31, quarter 1 sums
      // February and March, quarter 2 sums April and May, and quarters 3 and 4 match nothing.
      String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\nINNER JOIN CONTABIL_DESPESA EL ON EL.ID_REGDESPESA = D.ID_PARENTE\nINNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = EL.ID_PARENTE\nWHERE E.TIPO_DESPESA IN ('EMO', 'EOA')\nAND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\nAND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\nAND M.ID_REGDESPESA = " + codigo + "\nAND FH.ID_APLICACAO = " + Util.quotarStr(unidade) + "\nAND E.DATA BETWEEN " + this.dataInicial + " AND " + this.dataFinal + tipo;
      Object[] registro = (Object[])((Object[])this.acesso.getMatrizPura(sql).get(0));
      total = Util.extrairDouble(registro[0]);
      return total;
   }

   /**
    * A row bean read by JRBeanCollectionDataSource through its getters, so the property names the
    * template sees come from the getter names. It is a non-static inner class, so each instance
    * needs an enclosing RptQuadro2d and is created inside getRelatorio.
    */
   public class Tabela {
      private String recurso;
      private String idElemento;
      private String elemento;
      /**
       * trim1 to trim4 hold this row's quarter commitment sums, and total holds their sum.
       */
      private double trim1;
      private double trim2;
      private double trim3;
      private double trim4;
      private double total;
      private double pago;
      /**
       * total1 to total4 are running sums of the quarters, total5 of all four quarters, total6 of
       * paid and total7 of liquidated, each up to and including this row. soma1 to soma7 follow
       * the same order and receive the same values.
       */
      private double total1;
      private double total2;
      private double total3;
      private double total4;
      private double total5;
      private double total6;
      private double soma1;
      private double soma2;
      private double soma3;
      private double soma4;
      private double soma5;
      private double soma6;
      private double soma7;
      private double total7;
      private double liquidado;

      public Tabela() {
      }

      public String getRecurso() {
         return this.recurso;
      }

      public void setRecurso(String recurso) {
         this.recurso = recurso;
      }

      /**
       * By bean naming, this exposes the idElemento field as the property "id_elemento", the
       * masked expense code.
       */
      public String getId_elemento() {
         return this.idElemento;
      }

      /**
       * Receives the ID_DESPESA value already formatted by Util.mascarar.
       */
      public void setId_elemento(String id_elemento) {
         this.idElemento = id_elemento;
      }

      public String getElemento() {
         return this.elemento;
      }

      public void setElemento(String elemento) {
         this.elemento = elemento;
      }

      public double getTrim1() {
         return this.trim1;
      }

      public void setTrim1(double trim1) {
         this.trim1 = trim1;
      }

      public double getTrim2() {
         return this.trim2;
      }

      public void setTrim2(double trim2) {
         this.trim2 = trim2;
      }

      public double getTrim3() {
         return this.trim3;
      }

      public void setTrim3(double trim3) {
         this.trim3 = trim3;
      }

      public double getTrim4() {
         return this.trim4;
      }

      public void setTrim4(double trim4) {
         this.trim4 = trim4;
      }

      public double getTotal() {
         return this.total;
      }

      public void setTotal(double total) {
         this.total = total;
      }

      /**
       * Paid sum for this row up to dataFinal, as returned by totalPago.
       */
      public double getPago() {
         return this.pago;
      }

      public void setPago(double pago) {
         this.pago = pago;
      }

      public double getTotal1() {
         return this.total1;
      }

      public void setTotal1(double total1) {
         this.total1 = total1;
      }

      public double getTotal2() {
         return this.total2;
      }

      public void setTotal2(double total2) {
         this.total2 = total2;
      }

      public double getTotal3() {
         return this.total3;
      }

      public void setTotal3(double total3) {
         this.total3 = total3;
      }

      public double getTotal4() {
         return this.total4;
      }

      public void setTotal4(double total4) {
         this.total4 = total4;
      }

      public double getTotal5() {
         return this.total5;
      }

      public void setTotal5(double total5) {
         this.total5 = total5;
      }

      public double getTotal6() {
         return this.total6;
      }

      public void setTotal6(double total6) {
         this.total6 = total6;
      }

      public double getSoma1() {
         return this.soma1;
      }

      public void setSoma1(double soma1) {
         this.soma1 = soma1;
      }

      public double getSoma2() {
         return this.soma2;
      }

      public void setSoma2(double soma2) {
         this.soma2 = soma2;
      }

      public double getSoma3() {
         return this.soma3;
      }

      public void setSoma3(double soma3) {
         this.soma3 = soma3;
      }

      public double getSoma4() {
         return this.soma4;
      }

      public void setSoma4(double soma4) {
         this.soma4 = soma4;
      }

      public double getSoma5() {
         return this.soma5;
      }

      public void setSoma5(double soma5) {
         this.soma5 = soma5;
      }

      public double getSoma6() {
         return this.soma6;
      }

      public void setSoma6(double soma6) {
         this.soma6 = soma6;
      }

      public double getSoma7() {
         return this.soma7;
      }

      public void setSoma7(double soma7) {
         this.soma7 = soma7;
      }

      /**
       * Running sum of the liquidated values, the seventh column of the total group, declared
       * after the soma fields.
       */
      public double getTotal7() {
         return this.total7;
      }

      public void setTotal7(double total7) {
         this.total7 = total7;
      }

      /**
       * Liquidated sum for this row up to dataFinal, as returned by totalLiquidado.
       */
      public double getLiquidado() {
         return this.liquidado;
      }

      public void setLiquidado(double liquidado) {
         this.liquidado = liquidado;
      }
   }
}
