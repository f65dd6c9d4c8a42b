/*
 * Builds an expense report by budget unit and exports it to a PDF or HTML file with JasperReports.
 * The constructor opens a transaction and shows a progress dialog; exibirRelatorio then calls
 * getDetalhes, reads the header data for the configured body, fills the compiled template and
 * writes the file. getDetalhes reads one grouped row per category, nature, level-3 element and
 * unit, and for each row calls getOrcamentaria, getEspecial and getEmpenhado to add totals by
 * element and unit. All queries take the exercise from AccountingDialogs.exercicio and the body
 * list from orgaos.
 */
package relatorio.contapublica;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRHtmlExporterParameter;
import net.sf.jasperreports.engine.export.JRPdfExporter;

public class RptCPAnexo11 {
   private Acesso acesso;
   private DlgProgresso progresso;
   /**
    * Concatenated as is inside every SQL IN (...) clause, so it must already be text that forms a
    * valid IN list.
    */
   private String orgaos = "";
   private Boolean imprimirLogo = true;
   /**
    * Opened in the constructor and only closed at the end of exibirRelatorio; the queries here go
    * through acesso instead.
    */
   private Connection conexao;
   /**
    * 1 selects the PDF exporter; any other value selects HTML.
    */
   private int tipoSaida;
   private Object arquivoSaida;

   private String nomeOrgao;

   /**
    * The update(getGraphics()) call paints the dialog at once, so it is visible before the
    * blocking queries in exibirRelatorio start.
    */
   public RptCPAnexo11(Dialog dialog, Acesso acesso, Object pArquivoSaida, int pTipoSaida, String orgao, String nomeOrgao) {
      this.acesso = acesso;
      this.tipoSaida = pTipoSaida;
      this.arquivoSaida = pArquivoSaida;
      this.orgaos = orgao;
      conexao = acesso.novaTransacao();
      progresso = new DlgProgresso(dialog, 0, 0);
      progresso.getLabel().setText("Preparando relatório...");
      progresso.setMinProgress(0);
      progresso.setVisible(true);
      progresso.setIndeterminado(true);
      progresso.update(progresso.getGraphics());
      this.nomeOrgao = nomeOrgao;
   }

   /**
    * Meant to be called once per instance: it disposes the progress dialog and closes conexao when
    * it ends, whether or not the export worked.
    */
   public void exibirRelatorio() {
      ResultSet rs = null;
      String tituloMunicipio = "";
      String tituloEstado = "";
      String tituloSetor = "";
      String tituloExercicio = "";
      String tituloOrgao = "";
      // Runs first, so the progress dialog tracks the per-row queries before the header lookup and
      // the fill.
      List vector = getDetalhes();
      JRBeanCollectionDataSource jrds = new JRBeanCollectionDataSource(vector);
      // The header body comes from ConfigData.idOrgao, not from the orgaos list that filters the
      // detail rows.
      String sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
      rs = acesso.getQuery(sql);
      byte[] brasao = null;
      try {
         // The return of next() is not checked; with no row, getString throws, the catch logs it,
         // and the titles stay blank and brasao stays null.
         rs.next();
         tituloOrgao = Util.mascarar("##.##.##", rs.getString(1)) + " - " + rs.getString(2);
         brasao = rs.getBytes(3);
         // The municipio parameter gets column 2 (NOME), the same value used in tituloOrgao.
         tituloMunicipio = rs.getString(2);
         tituloEstado = rs.getString(5);
      } catch (Exception e) {
         System.out.println("Falha ao obter orgao. " + e);
      }

      ImageIcon logo = new ImageIcon();
      if (brasao != null) {
         logo.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
      }

      String usuariodata = AccountingDialogs.RefData.name + " - " + Util.parseSqlToBrDate(new Date());
      Map parametersMap = new HashMap();
      parametersMap.put("municipio", tituloMunicipio);

      // The logo key is only put when a crest was read, so without one the template gets no logo
      // parameter.
      if (brasao != null) {
         parametersMap.put("logo", logo.getImage());
      }

      parametersMap.put("empresa", AccountingDialogs.getPartnerDescription());
      parametersMap.put("usuario_data", usuariodata);
      parametersMap.put("estado", tituloEstado);
      // tituloSetor is never assigned, so setor is always an empty string.
      parametersMap.put("setor", tituloSetor);
      parametersMap.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
      parametersMap.put("nome_orgao", this.nomeOrgao);

      JasperPrint jasperPrint = null;

      try {
         InputStream reportTemplate = null;
         reportTemplate = this.getClass().getResourceAsStream("/rpt/bal_anexoXI.jasper");
         jasperPrint = JasperFillManager.fillReport(reportTemplate, parametersMap, jrds);

         JRExporter exporter;

         // Both exporters get the same parameters below, including the HTML-specific ones.
         if (tipoSaida == 1) { // PDF
            exporter = new JRPdfExporter();
         } else {
            exporter = new JRHtmlExporter();
         }

         exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
         // arquivoSaida is passed as the output file name.
         exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, arquivoSaida);
         exporter.setParameter(JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN, Boolean.FALSE);
         exporter.setParameter(JRHtmlExporterParameter.CHARACTER_ENCODING, "ISO-8859-1");
         exporter.exportReport();
         System.out.println("Created file: " + arquivoSaida);
      } catch (Exception e) {
         JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
         System.out.println("Falha ao gerar relatorio. " + e);
      }

      // Runs after the catch, so the dialog closes even when filling or exporting failed.
      progresso.dispose();

      try {
         conexao.close();
      } catch (SQLException ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Returns one Despesa per grouped row, in the query order: unit id, then category, nature and
    * element text.
    */
   public List getDetalhes() {
      List vector = new ArrayList();
      // C, N, G, E and D walk the expense tree from level 0 to level 4; fichas hang off the
      // level-4 D. Grouping leaves out G and D, so VALOR sums the budgeted amounts of all fichas
      // under a level-3 element E for one unit. Column 7 (E.ID_DESPESA) and column 5 (unit id) are
      // the keys the helper queries use.
      String sql = "SELECT C.ID_DESPESA || ' - ' || C.NOME AS CATEGORIA,\n"
            + "N.ID_DESPESA || ' - ' || N.NOME AS NATUREZA,\n"
            + "E.ID_DESPESA || ' - ' || E.NOME AS ELEMENTO,\n"
            + "SUM(FH.VL_ORCADA) AS VALOR, U.ID_UNIDADE, U.NOME, E.ID_DESPESA \n"
            + "FROM CONTABIL_DESPESA C\n"
            + "INNER JOIN CONTABIL_DESPESA N ON N.ID_PARENTE = C.ID_REGDESPESA AND N.NIVEL = 1\n"
            + "INNER JOIN CONTABIL_DESPESA G ON G.ID_PARENTE = N.ID_REGDESPESA AND G.NIVEL = 2\n"
            + "INNER JOIN CONTABIL_DESPESA E ON E.ID_PARENTE = G.ID_REGDESPESA AND E.NIVEL = 3\n"
            + "INNER JOIN CONTABIL_DESPESA D ON D.ID_PARENTE = E.ID_REGDESPESA AND D.NIVEL = 4\n"
            + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_REGDESPESA = D.ID_REGDESPESA\n"
            + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = FH.ID_EXERCICIO\n"
            + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND C.NIVEL = 0 AND FH.ID_ORGAO IN (" + orgaos + ")" + "\n"
            + "GROUP BY C.ID_DESPESA, C.NOME," + "\n"
            + "N.ID_DESPESA, N.NOME," + "\n"
            + "E.ID_DESPESA, E.NOME," + "\n"
            + "U.ID_UNIDADE, U.NOME" + "\n"
            + "ORDER BY 5, 1, 2, 3";
      System.out.println(sql);
      Vector rows = acesso.getVector(sql);
      // The maximum is the last index, so setProgress(i) reaches it on the final row.
      progresso.setMaxProgress(rows.size() - 1);
      double[] creditos = new double[5];
      String[] descricao = new String[5];
      for (int i = 0; i < rows.size(); i++) {
         progresso.setProgress(i);
         Despesa despesa = new Despesa();
         // Column order follows the SELECT: 0 category, 1 nature, 2 element, 3 VALOR, 4 unit id, 5
         // unit name, 6 element id.
         Object[] os = (Object[]) (Object[]) rows.get(i);
         // Unit id and name joined by a space, e.g. id "02" and name "ADM" give "02 ADM".
         despesa.setUnidade(Util.extrairStr(os[4]) + " " + Util.extrairStr(os[5]));
         despesa.setCategoria(Util.extrairStr(os[0]));
         despesa.setGrupo(Util.extrairStr(os[1]));
         despesa.setElemento(Util.extrairStr(os[2]));
         // val1 adds the credits of O and S fichas to the budgeted sum; credits of 150.0 and a
         // VALOR of 1000.0 give 1150.0.
         despesa.setVal1(getOrcamentaria(Util.extrairStr(os[6]), Util.extrairStr(os[4])) + Util.extrairDouble(os[3]));
         // val2 holds only the credits of E and X fichas, with no budgeted amount added.
         despesa.setVal2(getEspecial(Util.extrairStr(os[6]), Util.extrairStr(os[4])));
         // Three extra queries run per row, so the number of round trips grows with the row count.
         despesa.setVal4(getEmpenhado(Util.extrairStr(os[6]), Util.extrairStr(os[4])));
         vector.add(despesa);
      }

      return vector;
   }

   /**
    * Matches fichas whose expense's parent has the given element id, which is the same D-to-E link
    * the main query groups by.
    */
   public double getOrcamentaria(String pIdDespesa, String pIdUnidade) {
      String sql = "SELECT SUM(C.VALOR) "
            + " FROM CONTABIL_CREDITO C "
            + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO"
            + " INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"
            + " INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE"
            + " WHERE FH.TIPO_FICHA IN ('O', 'S')"
            + " AND FH.ID_ORGAO IN (" + orgaos + ")"
            + " AND E.ID_DESPESA = " + Util.quotarStr(pIdDespesa)
            + " AND FH.ID_UNIDADE = " + Util.quotarStr(pIdUnidade)
            + " AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio;
      Vector v = acesso.getVector(sql);
      // SUM with no GROUP BY always returns exactly one row, so index 0 exists; its value is NULL
      // when no credit matches.
      Object[] or = (Object[]) (Object[]) v.get(0);
      return Util.extrairDouble(or[0]);
   }

   /**
    * Identical to getOrcamentaria except for the ficha types E and X.
    */
   public double getEspecial(String pIdDespesa, String pIdUnidade) {
      String sql = "SELECT SUM(C.VALOR) "
            + " FROM CONTABIL_CREDITO C "
            + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO"
            + " INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"
            + " INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE"
            + " WHERE FH.TIPO_FICHA IN ('E', 'X')"
            + " AND FH.ID_ORGAO IN (" + orgaos + ")"
            + " AND E.ID_DESPESA = " + Util.quotarStr(pIdDespesa)
            + " AND FH.ID_UNIDADE = " + Util.quotarStr(pIdUnidade)
            + " AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio;
      Vector v = acesso.getVector(sql);
      Object[] or = (Object[]) (Object[]) v.get(0);
      return Util.extrairDouble(or[0]);
   }

   /**
    * Sums commitments of types EMO and EOA, joined to the ficha on ficha, exercise and body, for
    * the element's fichas in the unit.
    */
   private double getEmpenhado(String pIdDespesa, String pIdUnidade) {
      String sql = "SELECT SUM(EM.VALOR) AS TOTAL FROM CONTABIL_FICHA_DESPESA FH "
            + "INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_FICHA = FH.ID_FICHA AND EM.ID_EXERCICIO = FH.ID_EXERCICIO"
            + " AND EM.ID_ORGAO = FH.ID_ORGAO "
            + " INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"
            + " INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE"
            + " WHERE FH.ID_ORGAO IN (" + orgaos + ")"
            + " AND EM.TIPO_DESPESA IN ('EMO', 'EOA')"
            + " AND E.ID_DESPESA = " + Util.quotarStr(pIdDespesa)
            + " AND FH.ID_UNIDADE = " + Util.quotarStr(pIdUnidade)
            + " AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio;
      Vector v = acesso.getVector(sql);
      Object[] or = (Object[]) (Object[]) v.get(0);
      return Util.extrairDouble(or[0]);
   }

   /**
    * Bean read by JRBeanCollectionDataSource through its getters, so the template's field names
    * must match the property names (val1, not valor1).
    */
   public class Despesa {
      private String unidade;
      private String categoria;
      private String grupo;
      private String elemento;
      private double valor1;
      private double valor2;
      /**
       * getDetalhes never sets val3 or val5, so they keep the default 0.0 in rows built here.
       */
      private double valor3;
      private double valor4;
      private double valor5;

      public Despesa() {
      }

      public String getUnidade() {
         return unidade;
      }

      public void setUnidade(String pUnidade) {
         unidade = pUnidade;
      }

      public String getCategoria() {
         return categoria;
      }

      public void setCategoria(String pCategoria) {
         categoria = pCategoria;
      }

      public String getGrupo() {
         return grupo;
      }

      public void setGrupo(String pGrupo) {
         grupo = pGrupo;
      }

      public String getElemento() {
         return elemento;
      }

      public void setElemento(String pElemento) {
         elemento = pElemento;
      }

      public double getVal1() {
         return valor1;
      }

      public void setVal1(double pValor1) {
         valor1 = pValor1;
      }

      public double getVal2() {
         return valor2;
      }

      public void setVal2(double pValor2) {
         valor2 = pValor2;
      }

      public double getVal3() {
         return valor3;
      }

      public void setVal3(double pValor3) {
         valor3 = pValor3;
      }

      public double getVal4() {
         return valor4;
      }

      public void setVal4(double pValor4) {
         valor4 = pValor4;
      }

      public double getVal5() {
         return valor5;
      }

      public void setVal5(double pValor5) {
         valor5 = pValor5;
      }
   }
}
