/*
 * Builds the Jasper report stored at /rpt/bal_anexoXIV.jasper for the current exercise and a
 * chosen set of organ ids, then shows it in a viewer or prints it. The constructor turns the id
 * list into a quoted SQL list and opens a progress dialog. exibirRelatorio fills one parameter map
 * with the header organ's name, image, city and state, the exercise's three signatures and a text
 * list of the selected organs. It then calls totalAtivo and totalPassivo, which add one ledger
 * balance per account-plan prefix, each filtered by the shared idsOrgaos and
 * AccountingDialogs.exercicio. The map and a result set over EXERCICIO fill the report, and the
 * progress dialog is disposed at the end.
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

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Gera o relatório do Anexo XIV do balanço.
 */
public class RptAnexoXIVAnalitico {

   /**
    * Database access supplied by the caller and used for every query in this class, through
    * getQuery for plain result sets and newQuery for EddyDataSource.Query objects.
    */
   private Acesso acesso;
   /**
    * Progress window opened by the constructor and disposed at the end of exibirRelatorio, so it
    * is already disposed once that method returns.
    */
   private DlgProgresso dialogoProgresso;
   private String textoPadrao = "";
   private String descricao;
   private int opcao;
   /**
    * Organ ids already quoted and comma-separated by quotarLista, for example '01', '02'; this
    * string is pasted as-is into every IN (...) clause built here.
    */
   private String idsOrgaos;
   /**
    * True opens the filled report in a viewer; false hides the progress dialog and sends the
    * report straight to the printer.
    */
   private Boolean visualizar = true;

   /**
    * Stores the options and quotes the id list once so every query can reuse it. It shows the
    * progress dialog at once, and the update call with the dialog's own Graphics paints the label
    * immediately rather than waiting for a later repaint.
    */
   public RptAnexoXIVAnalitico(Acesso acesso, Boolean visualizar, int opcao, String idsOrgaos) {
      this.acesso = acesso;
      this.visualizar = visualizar;
      this.opcao = opcao;
      this.idsOrgaos = quotarLista(idsOrgaos);
      dialogoProgresso = new DlgProgresso(null);
      dialogoProgresso.getLabel().setText("Preparando relatório...");
      dialogoProgresso.setMinProgress(0);
      dialogoProgresso.setVisible(true);
      dialogoProgresso.update(dialogoProgresso.getGraphics());
   }

   /**
    * Turns a comma-separated id list into a SQL literal list. Each item is trimmed, one pair of
    * surrounding single quotes is removed and any doubled quotes inside are undone; then inner
    * quotes are doubled and the item is wrapped in quotes again, so bare and already quoted input
    * give the same result. For example 1, '02' ,O'K becomes '1', '02', 'O''K'. Null or blank input
    * is returned unchanged, and an empty item between two commas becomes ''.
    */
   private static String quotarLista(String lista) {
      if (lista == null || lista.trim().length() == 0) {
         return lista;
      }
      StringBuilder sb = new StringBuilder();
      for (String item : lista.split(",")) {
         String id = item.trim();
         // The length test matters for an item that is a single quote character: it passes both
         // startsWith and endsWith, and substring(1, 0) would then throw.
         if (id.length() >= 2 && id.startsWith("'") && id.endsWith("'")) {
            id = id.substring(1, id.length() - 1).replace("''", "'");
         }
         // The separator goes only between items, so the result has no leading or trailing comma.
         if (sb.length() > 0) {
            sb.append(", ");
         }
         sb.append("'").append(id.replace("'", "''")).append("'");
      }
      return sb.toString();
   }

   /**
    * Runs all queries, fills the report and then views or prints it. If reading the header organ
    * or the organ list fails, the message is only printed to standard output and the report is
    * still produced with null values. If filling or showing the report fails, an error dialog is
    * shown.
    */
   public void exibirRelatorio() {
      /* Cria os objetos necessários à criação do relatório */
      JasperPrint impressao = null;
      JasperViewer janelaDesenho;
      JRResultSetDataSource fonte;
      Object img = null;
      byte[] bImg = null;
      String nomeOrgao = null;
      String cidade = null;
      String estado = null;
      String nomeSetor = null;
      // The header comes from the single organ in AccountingDialogs.ConfigData.idOrgao, not from
      // idsOrgaos; that id passes through Util.quotarStr before it is concatenated.
      String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
      ResultSet rs = acesso.getQuery(sql);
      try {
         // The return of next() is ignored. With no row, the getters throw, the catch prints the
         // message, and the name, city, state and image stay null.
         rs.next();
         nomeOrgao = rs.getString(1);
         cidade = rs.getString(3);
         estado = rs.getString(4);
         bImg = rs.getBytes(2);
      } catch (Exception e) {
         System.out.println("Falha ao obter orgao. " + e);
      }
      // An empty ImageIcon is always built, but its image reaches the map under logo only when
      // bytes were read.
      ImageIcon ii = new ImageIcon();
      if (bImg != null) {
         ii.setImage(Toolkit.getDefaultToolkit().createImage(bImg));
      }

      /* Resolve descrição da empresa e da data de impressão */
      String descrEmpresa = AccountingDialogs.RefData.name;
      descrEmpresa = descrEmpresa + " - ";
      // usuario_data is AccountingDialogs.RefData.name, then " - ", then today's date formatted by
      // Util.parseSqlToBrDate.
      String descricao = descrEmpresa + Util.parseSqlToBrDate(new Date());

      // The keys put here are the parameter names the report receives. Renaming one on either side
      // stops that value from reaching the report.
      Map parametros = new HashMap();
      parametros.put("municipio", cidade);
      if (bImg != null) {
         parametros.put("logo", ii.getImage());
      }

      parametros.put("orgao", nomeOrgao);
      parametros.put("empresa", AccountingDialogs.getPartnerDescription());
      parametros.put("usuario_data", descricao);
      parametros.put("estado", estado);
      parametros.put("setor", nomeSetor);
      // The exercise number is passed as text.
      parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
      if (bImg != null) {
         parametros.put("img", img);
      }

      // The three signatures and job titles come from the EXERCICIO row of the current exercise;
      // the exercise number is concatenated without quotes.
      String sAssinaturas = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
      EddyDataSource.Query qrAssinaturas = acesso.newQuery(sAssinaturas);
      qrAssinaturas.next();
      String assinatura1 = qrAssinaturas.getString("ASSINATURA1");
      String cargo_assina1 = qrAssinaturas.getString("CARGO_ASSINA1");
      String assinatura2 = qrAssinaturas.getString("ASSINATURA2");
      String cargo_assina2 = qrAssinaturas.getString("CARGO_ASSINA2");
      String assinatura3 = qrAssinaturas.getString("ASSINATURA3");
      String cargo_assina3 = qrAssinaturas.getString("CARGO_ASSINA3");
      parametros.put("assinatura1", assinatura1);
      parametros.put("cargo_assina1", cargo_assina1);
      parametros.put("assinatura2", assinatura2);
      parametros.put("cargo_assina2", cargo_assina2);
      parametros.put("assinatura3", assinatura3);
      parametros.put("cargo_assina3", cargo_assina3);
      // This query uses the quoted idsOrgaos list, and its rows come back ordered by ID_ORGAO.
      String sOrgaos = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + idsOrgaos + ") order by 1";
      ResultSet orgaos = acesso.getQuery(sOrgaos);
      String orgaos2 = "";
      try {
         while (orgaos.next()) {
            // Each selected organ adds one line: the id masked by Util.mascarar with ##.##.##, a
            // dash, the name and a newline. The report receives all of them as one multi-line
            // string under nome_orgao.
            orgaos2 = orgaos2 + Util.mascarar("##.##.##", orgaos.getString(1)) + " - " + orgaos.getString(2) + "\n";
         }
      } catch (Exception e) {
         System.out.println("Falha ao obter orgao. " + e);
      }
      parametros.put("nome_orgao", orgaos2);
      

      // Both total methods only add keys to the same map, assets under keys starting c1 and the
      // rest under c2, so neither reads the other's values. Both must finish before fillReport
      // reads the map.
      totalAtivo(parametros);
      totalPassivo(parametros);
      // The report's detail rows come only from this EXERCICIO query. Every figure reaches the
      // report through parametros.
      String sql2 = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
      ResultSet rs2 = acesso.getQuery(sql2);

      Object conProv = null;

      try {
         fonte = new JRResultSetDataSource(rs2);
         // The compiled report is loaded from the classpath. If the resource is missing or filling
         // fails, the catch shows the error dialog and nothing is viewed or printed.
         impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_anexoXIV.jasper"), parametros, fonte);

         if (visualizar) {
            // The false argument means closing the viewer window does not exit the application.
            janelaDesenho = new JasperViewer(impressao, false);
            janelaDesenho.setVisible(true);
         } else {
            // The progress dialog is hidden before printing. The false argument skips the print
            // dialog and sends the report to the default printer.
            dialogoProgresso.setVisible(false);
            JasperPrintManager.printReport(impressao, false);
         }
      } catch (Exception e) {
         JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
         System.out.println("Falha ao gerar relatorio. " + e);
      }
      // Reached after either branch and after a caught fill failure. An exception thrown earlier,
      // for example inside totalAtivo, leaves this line unreached.
      dialogoProgresso.dispose();
   }

   /**
    * Puts debit-minus-credit balances of asset groups into parametros, one key per group. Each key
    * is c followed by the group prefix padded with zeros to nine digits, so 1131 gives c113100000
    * and 1411101 gives c141110100. The first three groups are built from two queries: month-0
    * debits plus the debit-minus-credit of all other months. The remaining groups use a single
    * query over every month of the current exercise, limited to idsOrgaos.
    */
   public void totalAtivo(Map parametros) {
      double debito = 0;
      // These four keys start at 0.0. c111110000 and c111130000 keep 0.0 when their balance query
      // returns no row; the other two are always overwritten further down.
      parametros.put("c111110000", 0.0);
      parametros.put("c111120000", 0.0);
      parametros.put("c111130000", 0.0);
      parametros.put("c112000000", 0.0);
      double saldo = 0;
      String sql = "";

      // where1 leaves out MES = 0, so month-0 rows enter the first three groups only through the
      // separate debit-only queries.
      String where1 = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <> 0 AND R.ID_ORGAO IN (" + idsOrgaos + ")";
      // Sums only the debits recorded in month 0 for account 111110000. The return of next() is
      // ignored before TOTAL is read.
      sql = "SELECT SUM(R.VL_DEBITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
            + "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES = 0 AND R.ID_ORGAO IN (" + idsOrgaos + ")"
            + "\nAND P.ID_PLANO IN ('111110000')";
      EddyDataSource.Query qr4 = acesso.newQuery(sql);
      qr4.next();
      debito = qr4.getDouble("TOTAL");
      // The balance of 111110000 is month-0 debits plus debits minus credits of all other months.
      // With 1,000.00 debited in month 0, and 700.00 debited and 450.00 credited later, c111110000
      // becomes 1,000.00 + 250.00 = 1,250.00. Credits in month 0 do not enter this total.
      sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where1
            + "\nAND P.ID_PLANO = '111110000'";
      // Prints the SQL to standard output; the query for the 11113 group below is printed too.
      System.out.println(sql);
      EddyDataSource.Query qr = acesso.newQuery(sql);
      if (qr.next()) {
         saldo = qr.getDouble("TOTAL");
         parametros.put("c111110000", saldo + debito);
      }
      // The same two-query split is used for the seven-digit prefixes 1111307, 1111308 and
      // 1111399, whose combined balance is stored under c111130000.
      sql = "SELECT SUM(R.VL_DEBITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
            + "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES = 0 AND R.ID_ORGAO IN (" + idsOrgaos + ")"
            + "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111307', '1111308', '1111399')";
      EddyDataSource.Query qr5 = acesso.newQuery(sql);
      qr5.next();
      debito = qr5.getDouble("TOTAL");
      //111130000 --> 1111307, 1111308, 1111399
      sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where1
            + "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111307', '1111308', '1111399')";
      System.out.println(sql);
      qr = acesso.newQuery(sql);
      if (qr.next()) {
         saldo = qr.getDouble("TOTAL");
         parametros.put("c111130000", saldo + debito);
      }
      double saldo1 = 0;
      
      // Here the order is swapped. The other-month balance of prefixes 1111201 and 1111299 is read
      // first into saldo1, and their month-0 debits are added when c111120000 is put. This key is
      // written without a check on next().
      sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where1
            + "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111201', '1111299')";
      qr4 = acesso.newQuery(sql);
      qr4.next();
      saldo1 = qr4.getDouble("TOTAL");
      sql = "SELECT SUM(R.VL_DEBITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
            + "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES = 0 AND R.ID_ORGAO IN (" + idsOrgaos + ")"
            + "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111201', '1111299')";
      qr5 = acesso.newQuery(sql);
      qr5.next();
      parametros.put("c111120000", qr5.getDouble("TOTAL") + saldo1);
      // From here on, each group uses where, which has no MES filter. Month-0 rows are therefore
      // netted together with the other months in one debit-minus-credit sum.
      String where = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.ID_ORGAO IN (" + idsOrgaos + ")";
      // A three-character prefix such as 112 matches every account code that starts with it,
      // whatever the code's length.
      sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '112'";
      EddyDataSource.Query qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c112000000", qr2.getDouble("TOTAL"));

      // The four prefixes 1131, 1132, 1138 and 1139 are queried one by one, each under its own
      // key.
      sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1131'";
      qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c113100000", qr2.getDouble("TOTAL"));

      sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1132'";
      qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c113200000", qr2.getDouble("TOTAL"));

      sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1138'";
      qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c113800000", qr2.getDouble("TOTAL"));

      sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1139'";
      qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c113900000", qr2.getDouble("TOTAL"));

      sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '115'";
      qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c115000000", qr2.getDouble("TOTAL"));

      sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '116'";
      qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c116000000", qr2.getDouble("TOTAL"));

      // The five-digit prefixes 12121, 12122 and 12123 each get a key. Prefix 122 and prefix 123
      // follow as whole groups.
      sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '12121'";
      qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c121210000", qr2.getDouble("TOTAL"));

      sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '12122'";
      qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c121220000", qr2.getDouble("TOTAL"));

      sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '12123'";
      qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c121230000", qr2.getDouble("TOTAL"));

      sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '122'";
      qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c122000000", qr2.getDouble("TOTAL"));

      sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '123'";
      qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c123000000", qr2.getDouble("TOTAL"));

      // The seven-digit prefixes 1411101 to 1411104 and 1411190 each get a key padded with zeros,
      // so 1411190 gives c141119000.
      sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1411101'";
      qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c141110100", qr2.getDouble("TOTAL"));

      sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1411102'";
      qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c141110200", qr2.getDouble("TOTAL"));

      sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1411103'";
      qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c141110300", qr2.getDouble("TOTAL"));

      sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1411104'";
      qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c141110400", qr2.getDouble("TOTAL"));

      sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1411190'";
      qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c141119000", qr2.getDouble("TOTAL"));

      // The five-digit prefixes 14211, 14212 and 14222 come next, then prefix 143 as a single
      // group.
      sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '14211'";
      qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c142110000", qr2.getDouble("TOTAL"));

      sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '14212'";
      qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c142120000", qr2.getDouble("TOTAL"));

      sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '14222'";
      qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c142220000", qr2.getDouble("TOTAL"));

      sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '143'";
      qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c143000000", qr2.getDouble("TOTAL"));

      // where2 holds the same filter text as where. The prefixes 1991, 1995, 1996, 1997 and 1999
      // are summed into one value, c190000000.
      String where2 = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.ID_ORGAO IN (" + idsOrgaos + ")";
      sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where2
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('1991', '1995', '1996', '1997', '1999')";
      qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c190000000", qr2.getDouble("TOTAL"));

   }

   /**
    * Puts balances of accounts starting with 2 into parametros as credit minus debit, so a group
    * with more credits than debits gives a positive figure: credits of 800.00 and debits of 300.00
    * give 500.00. Keys follow the same padding rule as totalAtivo, so 2111 gives c211100000 and
    * the nine-digit 212160201 is used as is. Every query covers all months of the current
    * exercise, month 0 included, for idsOrgaos.
    */
   public void totalPassivo(Map parametros) {
      String sql = "";
      String dtIni = "";
      String dtFin = "";
      Date data = null;

      String where = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.ID_ORGAO IN (" + idsOrgaos + ")";
      
      sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2111'";
      // As in every query of this method, the return of next() is ignored before TOTAL is read.
      EddyDataSource.Query qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c211100000", qr2.getDouble("TOTAL"));

      sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2114'";
      qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c211400000", qr2.getDouble("TOTAL"));

      sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2116'";
      qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c211600000", qr2.getDouble("TOTAL"));

      // A nine-character prefix matches that exact nine-digit code and also any longer code that
      // starts with it.
      sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '212160201'";
      qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c212160201", qr2.getDouble("TOTAL"));

      sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '212160202'";
      qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c212160202", qr2.getDouble("TOTAL"));

      sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '212160203'";
      qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c212160203", qr2.getDouble("TOTAL"));

      sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '214'";
      qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c214000000", qr2.getDouble("TOTAL"));

      // Prefix 221 is read as a whole, then 2222 to 2225 one by one, then 22271 as a five-digit
      // group and 224 as a whole.
      sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '221'";
      qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c221000000", qr2.getDouble("TOTAL"));

      sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2222'";
      qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c222200000", qr2.getDouble("TOTAL"));

      sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2223'";
      qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c222300000", qr2.getDouble("TOTAL"));

      sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2224'";
      qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c222400000", qr2.getDouble("TOTAL"));

      sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2225'";
      qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c222500000", qr2.getDouble("TOTAL"));

      sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '22271'";
      qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c222710000", qr2.getDouble("TOTAL"));

      sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '224'";
      qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c224000000", qr2.getDouble("TOTAL"));

      // The prefixes 231 and 232 each form their own group.
      sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '231'";
      qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c231000000", qr2.getDouble("TOTAL"));

      sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '232'";
      qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c232000000", qr2.getDouble("TOTAL"));

      // The prefixes 2411 and 2412, then 2421 to 2424 and 2427, each get their own key.
      sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2411'";
      qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c241100000", qr2.getDouble("TOTAL"));

      sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2412'";
      qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c241200000", qr2.getDouble("TOTAL"));

      sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2421'";
      qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c242100000", qr2.getDouble("TOTAL"));

      sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2422'";
      qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c242200000", qr2.getDouble("TOTAL"));

      sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2423'";
      qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c242300000", qr2.getDouble("TOTAL"));

      sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2424'";
      qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c242400000", qr2.getDouble("TOTAL"));

      sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2427'";
      qr2 = acesso.newQuery(sql);
      qr2.next();
      parametros.put("c242700000", qr2.getDouble("TOTAL"));
      
      // As in totalAtivo, the prefixes 2991, 2995, 2996, 2997 and 2999 are summed together, here
      // as credit minus debit, into c290000000.
      String where2 = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.ID_ORGAO IN (" + idsOrgaos + ")";
      sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + where2
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2991', '2995', '2996', '2997', '2999')";
      EddyDataSource.Query qr4 = acesso.newQuery(sql);
      qr4.next();
      parametros.put("c290000000", qr4.getDouble("TOTAL"));  
      
   }
}
