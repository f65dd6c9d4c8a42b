/*
 * Lists the purchase items of one month as a JasperReports PDF or HTML file. The constructor
 * stores the month, exercise label, body list and output target, opens a transaction and shows a
 * progress dialog. exibirRelatorio calls getDetalhes, which reads the items through that
 * transaction and closes it, then loads the header of the configured body, fills the compiled
 * template and exports it. Each item becomes one Tabela bean, so a purchase with several items
 * gives several rows that repeat its header fields.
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
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

public class RptCPCompra {
   private Acesso acesso;
   private DlgProgresso progresso;
   /**
    * Concatenated as is into the SQL IN (...) clause, so it must already be a valid list.
    */
   private String orgaos = "";
   private Boolean imprimirLogo = true;
   /**
    * Used only by getDetalhes, which closes it; exibirRelatorio reads the header through acesso
    * instead.
    */
   private Connection conexao;
   private int tipoSaida;
   private int mes;
   private Object arquivoSaida;

   private String exercicio;
   private String nomeOrgao;

   /**
    * pExercicio only feeds the exercicio parameter label; the queries filter on
    * AccountingDialogs.exercicio.
    */
   public RptCPCompra(Dialog dialog, Acesso acesso, Object pArquivoSaida, int pTipoSaida, int mes, String pExercicio, String orgao, String nomeOrgao) {
      this.acesso = acesso;
      this.tipoSaida = pTipoSaida;
      this.arquivoSaida = pArquivoSaida;
      this.mes = mes;
      this.exercicio = pExercicio;
      this.orgaos = orgao;
      this.nomeOrgao = nomeOrgao;
      conexao = acesso.novaTransacao();
      progresso = new DlgProgresso(dialog, 0, 0);
      progresso.getLabel().setText("Preparando relatório...");
      progresso.setMinProgress(0);
      progresso.setVisible(true);
      progresso.setIndeterminado(true);
      progresso.update(progresso.getGraphics());
   }

   /**
    * Any exception from getDetalhes comes out as a RuntimeException before the try below.
    */
   public void exibirRelatorio() {
      ResultSet rs = null;
      String tituloMunicipio = "";
      String tituloEstado = "";
      String tituloSetor = "";
      String tituloExercicio = "";
      String tituloOrgao = "";
      // Must come first: it is the only method that uses conexao, and it closes conexao when it
      // ends.
      List vector = getDetalhes();
      JRBeanCollectionDataSource jrds = new JRBeanCollectionDataSource(vector);
      String sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
      rs = acesso.getQuery(sql);
      byte[] brasao = null;
      try {
         // With no row the getString calls throw and are caught, leaving blank titles and a null
         // crest.
         rs.next();
         tituloOrgao = Util.mascarar("##.##.##", rs.getString(1)) + " - " + rs.getString(2);
         brasao = rs.getBytes(3);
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

      if (brasao != null) {
         parametersMap.put("logo", logo.getImage());
      }

      parametersMap.put("empresa", AccountingDialogs.getPartnerDescription());
      parametersMap.put("usuario_data", usuariodata);
      parametersMap.put("estado", tituloEstado);
      parametersMap.put("setor", tituloSetor);
      // Joins the constructor's pExercicio and the session exercise with a slash, e.g. "A" and 7
      // give "A/7".
      parametersMap.put("exercicio", this.exercicio + "/" + String.valueOf(AccountingDialogs.exercicio));
      parametersMap.put("nome_orgao", nomeOrgao);

      JasperPrint jasperPrint = null;

      try {
         InputStream reportTemplate = null;
         reportTemplate = this.getClass().getResourceAsStream("/rpt/CPcompra.jasper");
         jasperPrint = JasperFillManager.fillReport(reportTemplate, parametersMap, jrds);

         JRExporter exporter;

         // 1 gives a PDF; any other value gives HTML with ISO-8859-1 encoding.
         if (tipoSaida == 1) { // PDF
            exporter = new JRPdfExporter();
         } else {
            exporter = new JRHtmlExporter();
         }

         exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
         exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, arquivoSaida);
         exporter.setParameter(JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN, Boolean.FALSE);
         exporter.setParameter(JRHtmlExporterParameter.CHARACTER_ENCODING, "ISO-8859-1");
         exporter.exportReport();
      } catch (Exception e) {
         JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
         System.out.println("Falha ao gerar relatorio. " + e);
      }

      // Reached even after a failed export, because the catch above only logs and shows a message.
      progresso.dispose();
   }

   /**
    * Call once per instance: it closes conexao, so a second call would run on a closed connection.
    */
   public List getDetalhes() {
      List vector = new ArrayList();

      try {
         Statement stmt = conexao.createStatement();
         // Keeps items whose purchase date falls in month mes, and whose ficha's parent expense
         // code has "30", "31", "32" or "52" at characters 5 and 6. UNIDADE is the parent unit of
         // the executing unit EX, so items whose executing unit has no parent are dropped by the
         // inner join. Rows are ordered by purchase id, then date.
         ResultSet rs = stmt.executeQuery("select C.ID_COMPRA, C.DATA, F.NOME, F.CPF_CNPJ, EX.NOME AS EXECUTORA, U.NOME AS UNIDADE, I.DESCRICAO, I.QUANTIDADE, I.VL_UNITARIO, I.VALOR\n"
               + "from COMPRA C\n"
               + "inner join COMPRA_ITEM I on I.ID_COMPRA = C.ID_COMPRA AND I.ID_EXERCICIO = C.ID_EXERCICIO AND I.ID_ORGAO = C.ID_ORGAO\n"
               + "inner join FORNECEDOR F on F.ID_FORNECEDOR = C.ID_FORNECEDOR AND F.ID_ORGAO = C.ID_ORGAO\n"
               + "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
               + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
               + "inner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\n"
               + "inner join CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
               + "inner join CONTABIL_UNIDADE U ON U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n"
               + "where C.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and EXTRACT(MONTH FROM C.DATA) = " + mes + " and C.ID_ORGAO in (" + orgaos + ") " + "\n"
               + "and substring(E.ID_DESPESA from 5 for 2) in ('30', '31', '32', '52')"
               + "\norder by 1, 2");
         progresso.setMaxProgress(rs.getRow());
         Tabela tabela = null;
         // Each result row, meaning one purchase item, becomes its own Tabela.
         while (rs.next()) {
            tabela = new Tabela();
            tabela.setUnidade(rs.getString("UNIDADE"));
            tabela.setFornecedor(rs.getString("NOME"));
            tabela.setExecutora(rs.getString("EXECUTORA"));
            tabela.setNumero(rs.getString("ID_COMPRA"));
            tabela.setData(rs.getString("DATA"));
            tabela.setCnpj(rs.getString("CPF_CNPJ"));
            tabela.setDescricao(rs.getString("DESCRICAO"));
            tabela.setValor1(rs.getDouble("QUANTIDADE"));
            tabela.setValor2(rs.getDouble("VL_UNITARIO"));
            // valor1, valor2 and valor3 carry quantity, unit price and item total straight from
            // the row, with no computation.
            tabela.setValor3(rs.getDouble("VALOR"));
            vector.add(tabela);
         }
         stmt.close();
         // Closed here only on success; on failure the exception is wrapped and rethrown without
         // closing.
         conexao.close();
      } catch (Exception e) {
         throw new RuntimeException(e);
      }

      return vector;
   }

   /**
    * Bean for JRBeanCollectionDataSource; the template's field names must match these getter
    * property names.
    */
   public class Tabela {
      private String unidade;
      private String executora;
      private String fornecedor;
      private String cnpj;
      private String data;
      private String numero;
      private String descricao;
      private double valor1;
      private double valor2;
      private double valor3;

      public Tabela() {
      }

      public String getUnidade() {
         return unidade;
      }

      public void setUnidade(String pUnidade) {
         unidade = pUnidade;
      }

      public String getExecutora() {
         return executora;
      }

      public void setExecutora(String pExecutora) {
         executora = pExecutora;
      }

      public String getFornecedor() {
         return fornecedor;
      }

      public void setFornecedor(String pFornecedor) {
         fornecedor = pFornecedor;
      }

      public String getCnpj() {
         return cnpj;
      }

      public void setCnpj(String pCnpj) {
         cnpj = pCnpj;
      }

      public String getData() {
         return data;
      }

      public void setData(String pData) {
         data = pData;
      }

      public String getNumero() {
         return numero;
      }

      public void setNumero(String pNumero) {
         numero = pNumero;
      }

      public String getDescricao() {
         return descricao;
      }

      public void setDescricao(String pDescricao) {
         descricao = pDescricao;
      }

      public double getValor1() {
         return valor1;
      }

      public void setValor1(double pValor1) {
         valor1 = pValor1;
      }

      public double getValor2() {
         return valor2;
      }

      public void setValor2(double pValor2) {
         valor2 = pValor2;
      }

      public double getValor3() {
         return valor3;
      }

      public void setValor3(double pValor3) {
         valor3 = pValor3;
      }
   }
}
