/*
 * Builds a monthly personnel-expense report, fills a compiled Jasper template with it, and then
 * previews or prints the result. The constructor stores the filters and opens a progress dialog.
 * exibirRelatorio then reads the header data, signatures and period title. It calls the four
 * collector methods, which put twelve monthly figures per ledger-account group into the parameter
 * map, and closes the dialog at the end. Each figure comes from a get-total helper that rebuilds
 * the shared where field and sums CONTABIL_RAZAO rows for one month, one year and the organ list
 * in orgaos.
 */
package relatorio.reo;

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
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

public class RptPessoalApuracao {

   private DlgProgresso dialogo_progresso;
   private Acesso acesso;
   /**
    * Scratch filter that each get-total helper overwrites with its account and month conditions
    * before building its query, so nothing carries over between calls; only one helper may use it
    * at a time.
    */
   private String where = "";
   private String orgao_outros = "";
   /**
    * Inserted verbatim between the parentheses of every IN clause on R.ID_ORGAO, so it must
    * already be a comma-separated list of SQL literals; an empty value leaves the IN clause empty.
    */
   private String orgaos = "";
   private String id_reorgao;
   /**
    * Numeric month string that each collector parses to place the twelve-month window; a
    * non-numeric value makes Integer.parseInt throw NumberFormatException before any query runs.
    */
   private String mes;
   /**
    * Compared against "1" to "12" only to choose the report title; any other value leaves the
    * title empty, and null throws on the first equals call.
    */
   private String bimestre;
   /**
    * Auto-unboxed in exibirRelatorio, so a null passed to the constructor throws there.
    */
   private Boolean previsualiza = true;

   /**
    * Shows the progress dialog right away, so exibirRelatorio must be called afterwards; it is the
    * only place that disposes the dialog again.
    */
   public RptPessoalApuracao(Dialog pai, Acesso acesso, Boolean visualiza, String mes, String orgaos, String bimestre) {
      this.acesso = acesso;
      this.previsualiza = visualiza;
      this.mes = mes;
      this.orgaos = orgaos;
      this.bimestre = bimestre;

      dialogo_progresso = new DlgProgresso(pai, 0,0);
      dialogo_progresso.getLabel().setText("Preparando relat\u00f3rio...");
      dialogo_progresso.setMinProgress(0);
      dialogo_progresso.setVisible(true);
      // Forces an immediate paint so the label appears even though the caller keeps the event
      // thread busy with the queries that follow.
      dialogo_progresso.update(dialogo_progresso.getGraphics());

   }

   public void exibirRelatorio(){

      String nm_orgao = null;
      String cidade = null;
      String secretaria = null;
      String setor = null;
      String UF = null;
      byte[] brasao = null;
      ResultSet rstOrgao = null;
      String periodo = "";

      // The organ row is chosen by the configured idOrgao, not by orgaos, so the header always
      // shows that single organ.
      String sql_orgao = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO " +
              "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

      rstOrgao = acesso.getQuery(sql_orgao);
      try {
         // The result of next is not checked; when no row exists the following getString throws,
         // the catch only logs it, and the city, state and crest stay null.
         rstOrgao.next();
         nm_orgao = rstOrgao.getString(1);
         cidade = rstOrgao.getString(3);
         UF = rstOrgao.getString(4);
         brasao = rstOrgao.getBytes(2);
      }
      catch (Exception e){
         System.out.println("Falha ao obter orgao. " + e);
      }

      ImageIcon logo = new ImageIcon();
      // Without crest bytes the icon holds no image, so the logo parameter is null.
      if (brasao != null)
         logo.setImage(Toolkit.getDefaultToolkit().createImage(brasao));

      String usu_data = AccountingDialogs.RefData.name + " - ";
      usu_data += Util.parseSqlToBrDate(new Date());
      
      // Each pair of month numbers maps to the bimester that contains it, and the title spans
      // January up to that bimester's last month; for example "7" and "8" both give January to
      // August.
      if (bimestre.equals("1") || bimestre.equals("2")){
         periodo = "PER\u00cdODO: JANEIRO A FEVEREIRO " + String.valueOf(AccountingDialogs.exercicio) + "/BIMESTRE JANEIRO-FEVEREIRO";
      }
      else if (bimestre.equals("3") || bimestre.equals("4")){
        periodo = "PER\u00cdODO: JANEIRO A ABRIL " + String.valueOf(AccountingDialogs.exercicio) + "/BIMESTRE MAR\u00c7O-ABRIL";
      }
      else if (bimestre.equals("5") || bimestre.equals("6")){
        periodo = "PER\u00cdODO: JANEIRO A JUNHO " + String.valueOf(AccountingDialogs.exercicio) + "/BIMESTRE MAIO-JUNHO";
      }
      else if (bimestre.equals("7") || bimestre.equals("8")){
        periodo = "PER\u00cdODO: JANEIRO A AGOSTO " + String.valueOf(AccountingDialogs.exercicio) + "/BIMESTRE JULHO-AGOSTO";
      }
      else if (bimestre.equals("9") || bimestre.equals("10")){
        periodo = "PER\u00cdODO: JANEIRO A OUTUBRO " + String.valueOf(AccountingDialogs.exercicio) + "/BIMESTRE SETEMBRO-OUTUBRO";
      }
      else if (bimestre.equals("11") || bimestre.equals("12")){
        periodo = "PER\u00cdODO: JANEIRO A DEZEMBRO " + String.valueOf(AccountingDialogs.exercicio) + "/BIMESTRE NOVEMBRO-DEZEMBRO";
      } 

      // The keys must match the parameter names declared in pessoal_apuracao.jasper; the city
      // column goes into "orgao".
      Map<String, Object> parametros = new HashMap<>();
      parametros.put("orgao", cidade);
      parametros.put("logo", logo.getImage());
      parametros.put("empresa", AccountingDialogs.getPartnerDescription());
      parametros.put("usuario_data", usu_data);
      // secretaria and setor are never assigned above, so these two parameters are always null.
      parametros.put("secretaria", secretaria);
      parametros.put("setor", setor);
      parametros.put("estado", UF);
      parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
      parametros.put("titulo", periodo);

      String sql_exercicio = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, " +
             "ASSINATURA3, CARGO_ASSINA3 FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;

      EddyDataSource.Query result = acesso.newQuery(sql_exercicio);
      // The exercise row is assumed to exist; the signatures and roles are read from it without
      // checking the result of next.
      result.next();

      String assina1, assina2, assina3;
      String orgassina1, orgassina2, orgassina3;
      assina1 = result.getString("ASSINATURA1");
      orgassina1 = result.getString("CARGO_ASSINA1");
      assina2 = result.getString("ASSINATURA2");
      orgassina2 = result.getString("CARGO_ASSINA2");
      assina3 = result.getString("ASSINATURA3");
      orgassina3 = result.getString("CARGO_ASSINA3");

      parametros.put("assinatura1", assina1);
      parametros.put("cargo_assina1", orgassina1);
      parametros.put("assinatura2", assina2);
      parametros.put("cargo_assina2", orgassina2);
      parametros.put("assinatura3", assina3);
      parametros.put("cargo_assina3", orgassina3);

      // Steps 1 to 4 are set after each collector; the dialog is disposed before the remaining
      // steps are reached.
      dialogo_progresso.setMaxProgress(7);

      // The collectors write disjoint key prefixes (a and b, c and d, e, f to s), so their order
      // only affects progress reporting.
      getVenctos(parametros);
      dialogo_progresso.setProgress(1);
      getContratacaoTerceirizacao(parametros);
      dialogo_progresso.setProgress(2);
      getAgentePolitico(parametros);
      dialogo_progresso.setProgress(3);
      getEncargos(parametros);
      dialogo_progresso.setProgress(4);

      // This returns at most the single current exercise row, which is passed as the data source
      // while every figure arrives through parametros.
      String sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
      ResultSet rs = null;

      rs = acesso.getQuery(sql);
      JasperPrint print = null;
      try {
         // A missing resource or a fill error lands in the catch below, which shows an error
         // message and logs the exception.
         JRResultSetDataSource jrRS = new JRResultSetDataSource(rs);

         print = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/pessoal_apuracao.jasper"), parametros, jrRS);

         if(previsualiza == true){
            // Passing false means closing the viewer does not exit the application.
            new JasperViewer(print, false).setVisible(true);
         } else {
            dialogo_progresso.setVisible(false);
            // Passing false sends the report straight to the default printer without a print
            // dialog; the progress dialog is hidden first so it does not cover the printer's own
            // UI.
            JasperPrintManager.printReport(print, false);
         }
      } catch (Exception e) {
         JOptionPane.showMessageDialog(null, "Falha ao gerar relat\u00f3rio!", "Erro", JOptionPane.ERROR_MESSAGE);
         System.out.println("Falha ao gerar relatorio. " + e);
      }
      // Runs after both success and caught failure, so the dialog opened by the constructor always
      // closes here.
      dialogo_progresso.dispose();
   }

      /**
       * Writes the twelve period labels a0 to a11 and the matching salary totals b0319011 to
       * b11319011, using the same window so each label sits next to its figure.
       */
      public void getVenctos(Map<String, Object> map){
      int id_exercicio;
      double valor = 0D;

      int mestemp = Integer.parseInt(mes);
      int anotemp = 0;

      // The window starts at month mes of the previous exercise and ends at month mes-1 of the
      // current one; mes 1 is the exception, where the window is January to December of the
      // current exercise.
      if (mestemp > 1){
         anotemp = AccountingDialogs.exercicio - 1;
      }
      else{
         anotemp = AccountingDialogs.exercicio;
      }
      
       int mes_atual = mestemp;
       int ano_atual = anotemp;

       // Worked example with exercise E and mes 3: the labels run 03/E-1 through 12/E-1, then 01/E
       // and 02/E. After printing month 12 the year advances and the month restarts at 1.
       for (mes_atual = mestemp, ano_atual = anotemp, id_exercicio = 0; id_exercicio <= 11; id_exercicio++) {
         map.put("a" + id_exercicio, Util.formatar("00", mes_atual) + "/" + ano_atual);
         // Setting 0 before the increment below makes the next month 1; the label for month 12 has
         // already been written with the old year.
         if (mes_atual > 11) {
            ano_atual++;
            mes_atual = 0;
         }
         mes_atual++;
      }

       mes_atual = mestemp;
       ano_atual = anotemp;

      // This loop repeats the stepping of the label loop, so b<i> and a<i> always refer to the
      // same month and year.
      for (mes_atual = mestemp, ano_atual = anotemp, id_exercicio = 0; id_exercicio <= 11; id_exercicio++) {
         valor = getTotalVenctos(mes_atual,ano_atual);
         map.put("b" + id_exercicio + "319011", valor);
         if (mes_atual > 11) {
            ano_atual++;
            mes_atual = 0;
         }
         mes_atual++;
      }
      
   }

      /**
       * Sums debit minus credit for one month and year over accounts whose code starts with
       * 3319011 (7 characters) or 331901699 (9 characters).
       */
      public double getTotalVenctos(int mes, int anouso) {
      String sql = "";

      // The OR is wrapped in parentheses so the month, exercise and organ conditions apply to both
      // prefixes.
      sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) =  '3319011'\n or substring(P.ID_PLANO from 1 for 9) = '331901699')";
      where = sql;
      

      where += "\nAND R.MES = " + mes;

           
      // NOT IN compares the whole ID_PLANO, so only an account whose full code is exactly
      // 331901160 is left out; that account is summed separately in getAgentePolitico.
      sql = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)\n" +
            "FROM CONTABIL_RAZAO R\n" +
            "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
            "WHERE R.ID_EXERCICIO = " + (anouso) + where +  
            "\nAND P.ID_PLANO NOT IN ('331901160')" +
            "\nAND R.ID_ORGAO IN (" + orgaos + ")";

      EddyDataSource.Query res = acesso.newQuery(sql);

      // SUM without GROUP BY always produces one row, even when no ledger rows match.
      if (res.next() != false) {
         return res.getDouble(1);
      } else {
         return 0D;
      }
   }

     /**
      * Fills c0319004 to c11319004 with the 3319004 totals and d0319034 to d11319034 with the
      * 3319034 totals for the twelve-month window.
      */
     public void getContratacaoTerceirizacao(Map<String, Object> map){
      int id_exercicio;
      String id_conta;
      double valor = 0D;

      int mestemp = Integer.parseInt(mes);
      int anotemp = 0;

      if (mestemp > 1){
         anotemp = AccountingDialogs.exercicio - 1;
      }
      else{
         anotemp = AccountingDialogs.exercicio;
      }
      
       int mes_atual = mestemp;
       int ano_atual = anotemp;

      id_conta = "3319004";
      for (mes_atual = mestemp, ano_atual = anotemp, id_exercicio = 0; id_exercicio <= 11; id_exercicio++) {
         valor = getTotalContratacao(id_conta, mes_atual,ano_atual);
         map.put("c" + id_exercicio + "319004", valor);
         if (mes_atual > 11) {
            ano_atual++;
            mes_atual = 0;
         }
         mes_atual++;
      }

      // o mes segue de onde o laco anterior parou; o ano e recalculado a partir dele
      if (mes_atual > 1){
         ano_atual = AccountingDialogs.exercicio - 1;
      }
      else{
         ano_atual = AccountingDialogs.exercicio;
      }

      id_conta = "3319034";
      // Twelve steps bring mes_atual back to mestemp, and the year recalculated above then equals
      // anotemp, so the d values cover the same months as the c values. For example, mes 3 ends
      // the first loop at 3 in year E-1.
      for (id_exercicio = 0; id_exercicio <= 11; id_exercicio++) {
         valor = getTotalContratacao(id_conta, mes_atual,ano_atual);
         map.put("d" + id_exercicio + "319034", valor);
         if (mes_atual > 11) {
            ano_atual++;
            mes_atual = 0;
         }
         mes_atual++;
      }  
   }

      /**
       * Quotes id_conta itself and matches the first seven characters of ID_PLANO, so it handles
       * only one account prefix per call.
       */
      public double getTotalContratacao(String id_conta, int mes, int anouso) {
      String sql = "";

      sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = " + Util.quotarStr(id_conta);

      where = sql;

      where += "\nAND R.MES = " + mes;

      sql = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)\n" +
            "FROM CONTABIL_RAZAO R\n" +
            "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
            "WHERE R.ID_EXERCICIO = " + (anouso) + where + 
            "\nAND R.ID_ORGAO IN (" + orgaos + ")";

      EddyDataSource.Query res = acesso.newQuery(sql);
      if (res.next() != false) {
         return res.getDouble(1);
      } else {
         return 0D;
      }
   } 

     /**
      * Fills e031901160 to e1131901160 with the totals of the 9-character prefix 331901160 over
      * the twelve-month window.
      */
     public void getAgentePolitico(Map<String, Object> map){
      int id_exercicio;
      String id_conta;
      double valor = 0D;

      int mestemp = Integer.parseInt(mes);
      int anotemp = 0;

      if (mestemp > 1){
         anotemp = AccountingDialogs.exercicio - 1;
      }
      else{
         anotemp = AccountingDialogs.exercicio;
      }
      
       int mes_atual = mestemp;
       int ano_atual = anotemp;

      // Passed already quoted because getTotalSub inserts id_conta into an IN list as it is.
      id_conta = "'331901160'";
      for (mes_atual = mestemp, ano_atual = anotemp, id_exercicio = 0; id_exercicio <= 11; id_exercicio++) {
         valor = getTotalSub(id_conta, mes_atual,ano_atual);
         map.put("e" + id_exercicio + "31901160", valor);
         if (mes_atual > 11) {
            ano_atual++;
            mes_atual = 0;
         }
         mes_atual++;
      }
   }

      /**
       * Like getTotal, but matches the first nine characters of ID_PLANO; id_conta must be a
       * comma-separated list of quoted codes.
       */
      public double getTotalSub(String id_conta, int mes, int anouso) {
      String sql = "";

      sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in (" + id_conta + ")";
      where = sql;
      where += "\nAND R.MES = " + mes;

      sql = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)\n" +
            "FROM CONTABIL_RAZAO R\n" +
            "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
            "WHERE R.ID_EXERCICIO = " + (anouso) + where + 
            "\nAND R.ID_ORGAO IN (" + orgaos + ")";

      EddyDataSource.Query res = acesso.newQuery(sql);
      if (res.next() != false) {
         return res.getDouble(1);
      } else {
         return 0D;
      }
   }

     /**
      * Builds the same 7-character IN filter and debit-minus-credit sum as getTotal.
      */
     public double getTotalSub1(String id_conta, int mes, int anouso) {
      String sql = "";

      sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in (" + id_conta + ")";
      where = sql;
      where += "\nAND R.MES = " + mes;
      
      sql = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)\n" +
            "FROM CONTABIL_RAZAO R\n" +
            "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
            "WHERE R.ID_EXERCICIO = " + (anouso) + where + 
            "\nAND R.ID_ORGAO IN (" + orgaos + ")";


      EddyDataSource.Query res = acesso.newQuery(sql);
      if (res.next() != false) {
         return res.getDouble(1);
      } else {
         return 0D;
      }
   }

    /**
     * Fills the f to s series, twelve values each, from several account groups. Every group starts
     * again at anotemp with a month that has returned to mestemp, so all series share the window
     * of getVenctos. The r and s series are revenue and use credit minus debit.
     */
    public void getEncargos(Map<String, Object> map){
      int id_exercicio;
      String id_conta;
      double valor = 0D;
      double totalvalor = 0D;

      
      int mestemp = Integer.parseInt(mes);
      int anotemp = 0;

      if (mestemp > 1){
         anotemp = AccountingDialogs.exercicio - 1;
      }
      else{
         anotemp = AccountingDialogs.exercicio;
      }
      
       int mes_atual = mestemp;
       int ano_atual = anotemp;

      // nos lacos seguintes o mes segue de onde o anterior parou e o ano volta ao inicial
      id_conta = "'3319007', '3319009', '3319013', '3319107', '3319109', '3319113'";
      // After these twelve steps mes_atual is back at mestemp, and resetting ano_atual to anotemp
      // before each later loop realigns the year.
      for (mes_atual = mestemp, ano_atual = anotemp, id_exercicio = 0; id_exercicio <= 11; id_exercicio++) {
         valor = getTotal(id_conta, mes_atual,ano_atual);
         map.put("f" + id_exercicio + "319009", valor);
         if (mes_atual > 11) {
            ano_atual++;
            mes_atual = 0;
         }
         mes_atual++;
      }

      // Needed because the loop above may have advanced the year past the turn of the year;
      // without it every later series would shift by a year.
      ano_atual = anotemp;
      

      id_conta = "'3319001', '3319003', '3339001', '3339003'";
      for (ano_atual = anotemp, id_exercicio = 0; id_exercicio <= 11; id_exercicio++) {
         valor = getTotal(id_conta, mes_atual, ano_atual);
         map.put("g" + id_exercicio + "319001", valor);
         if (mes_atual > 11) {
            ano_atual++;
            mes_atual = 0;
         }

         mes_atual++;
      }

       ano_atual = anotemp;

      id_conta = "'3319005', '3339005'";
      for (ano_atual = anotemp, id_exercicio = 0; id_exercicio <= 11; id_exercicio++) {
         valor = getTotal(id_conta, mes_atual, ano_atual);
         map.put("h" + id_exercicio + "319005", valor);
         if (mes_atual > 11) {
            ano_atual++;
            mes_atual = 0;
         }
         mes_atual++;
      }

       ano_atual = anotemp;

      // getTotalOutros has its own fixed list of accounts, so this loop passes no id_conta.
      for (ano_atual = anotemp, id_exercicio = 0; id_exercicio <= 11; id_exercicio++) {
         valor = getTotalOutros(mes_atual,ano_atual);
         map.put("i" + id_exercicio , valor);
         if (mes_atual > 11) {
            ano_atual++;
            mes_atual = 0;
         }
         mes_atual++;
      }

       ano_atual = anotemp;

      id_conta = "'3319092'";
      for (ano_atual = anotemp, id_exercicio = 0; id_exercicio <= 11; id_exercicio++) {
         valor = getTotal(id_conta, mes_atual, ano_atual);
         map.put("j" + id_exercicio , valor);
         if (mes_atual > 11) {
            ano_atual++;
            mes_atual = 0;
         }
         mes_atual++;
      }

       ano_atual = anotemp;

      id_conta = "'3319091'";
      for (ano_atual = anotemp, id_exercicio = 0; id_exercicio <= 11; id_exercicio++) {
         valor = getTotal(id_conta, mes_atual, ano_atual);
         map.put("l" + id_exercicio , valor);
         if (mes_atual > 11) {
            ano_atual++;
            mes_atual = 0;
         }
         mes_atual++;
      }

       ano_atual = anotemp;

      id_conta = "'3319094'";
      for (ano_atual = anotemp, id_exercicio = 0; id_exercicio <= 11; id_exercicio++) {
         valor = getTotal(id_conta, mes_atual, ano_atual);
         map.put("k" + id_exercicio , valor);
         if (mes_atual > 11) {
            ano_atual++;
            mes_atual = 0;
         }
         mes_atual++;
      }

       ano_atual = anotemp;

      id_conta = "'331909415'";
      for (ano_atual = anotemp, id_exercicio = 0; id_exercicio <= 11; id_exercicio++) {
         valor = getTotalSub(id_conta, mes_atual, ano_atual);
         map.put("m" + id_exercicio , valor);
         if (mes_atual > 11) {
            ano_atual++;
            mes_atual = 0;
         }
         mes_atual++;
      }

       ano_atual = anotemp;

      id_conta = "'331909416', '331901311'";
      for (ano_atual = anotemp, id_exercicio = 0; id_exercicio <= 11; id_exercicio++) {
         valor = getTotalSub(id_conta, mes_atual, ano_atual);
         map.put("n" + id_exercicio , valor);
         if (mes_atual > 11) {
            ano_atual++;
            mes_atual = 0;
         }
         mes_atual++;
      }

       ano_atual = anotemp;

      // getTotalSub1 uses the same filter as getTotal, so each o value is the combined total of
      // the 3319091 and 3319092 prefixes summed separately in the l and j series.
      id_conta = "'3319091', '3319092'";
      for (ano_atual = anotemp, id_exercicio = 0; id_exercicio <= 11; id_exercicio++) {
         valor = getTotalSub1(id_conta, mes_atual, ano_atual);
         map.put("o" + id_exercicio , valor);
         if (mes_atual > 11) {
            ano_atual++;
            mes_atual = 0;
         }
         mes_atual++;
      }

       ano_atual = anotemp;

      id_conta = "'331911340', '331901353'";
      for (ano_atual = anotemp, id_exercicio = 0; id_exercicio <= 11; id_exercicio++) {
         valor = getTotalSub(id_conta, mes_atual, ano_atual);
         map.put("p" + id_exercicio , valor);
         if (mes_atual > 11) {
            ano_atual++;
            mes_atual = 0;
         }
         mes_atual++;
      }

       ano_atual = anotemp;

      id_conta = "'331911303'";
      for (ano_atual = anotemp, id_exercicio = 0; id_exercicio <= 11; id_exercicio++) {
         valor = getTotalSub(id_conta, mes_atual, ano_atual);
         map.put("q" + id_exercicio , valor);
         if (mes_atual > 11) {
            ano_atual++;
            mes_atual = 0;
         }
         mes_atual++;
      }

       ano_atual = anotemp;

      id_conta = "'4192210'";
      // getTotalReceita reverses the sign, so revenue with more credits than debits comes out
      // positive.
      for (ano_atual = anotemp, id_exercicio = 0; id_exercicio <= 11; id_exercicio++) {
         valor = getTotalReceita(id_conta, mes_atual, ano_atual);
         map.put("r" + id_exercicio , valor);
         if (mes_atual > 11) {
            ano_atual++;
            mes_atual = 0;
         }
         mes_atual++;
      }

       ano_atual = anotemp;
       

      id_conta = "'4121099', '4721099', '4111099', '4711099', '4211099', '4811099', '4131099', '4731099', '4791099', '4891099', '4291099', '4191099'";
      for (ano_atual = anotemp, id_exercicio = 0; id_exercicio <= 11; id_exercicio++) {
         // Adds the 7-character prefixes in id_conta to the two 6-character prefixes, which go
         // through getTotalReceita1 because the prefix lengths differ.
         valor = getTotalReceita(id_conta, mes_atual, ano_atual) + getTotalReceita1("'421099', '481099'", mes_atual, ano_atual);
         map.put("s" + id_exercicio , valor);
         if (mes_atual > 11) {
            ano_atual++;
            mes_atual = 0;
         }
         System.out.println("valor => " + Util.parseSqlToBrFloat(valor));
         // totalvalor only feeds the console line below and is not put into the map.
         totalvalor+= valor;
         mes_atual++;
      }
      System.out.println("total => " + Util.parseSqlToBrFloat(totalvalor));
   }

     /**
      * Sums debit minus credit for accounts whose first seven characters are in the pre-quoted
      * id_conta list, for one month, year and organ list.
      */
     public double getTotal(String id_conta, int mes, int anouso) {
      String sql = "";

      sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN (" + id_conta + ")";
      where = sql;

      where += "\nAND R.MES = " + mes;
      
      sql = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)\n" +
            "FROM CONTABIL_RAZAO R\n" +
            "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
            "WHERE R.ID_EXERCICIO = " + (anouso) + where + 
            "\nAND R.ID_ORGAO IN (" + orgaos + ")";

      EddyDataSource.Query res = acesso.newQuery(sql);
      if (res.next() != false) {
         return res.getDouble(1);
      } else {
         return 0D;
      }
   }

    /**
     * Sums debit minus credit for a fixed mix of 7-character and 9-character prefixes, for one
     * month and year.
     */
    public double getTotalOutros(int mes, int anouso) {
      String sql = "";

      sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('3319016', '3319067', '3319096', '3339046', '3339047')";
      // The closing parenthesis ends the group opened in the line above, so the OR stays inside it
      // and does not bypass the month and organ filters.
      sql += "\nOR SUBSTRING(P.ID_PLANO FROM 1 FOR 9) IN ('333904712', '333200101', '333200301'))";
      where = sql;

      where += "\nAND R.MES = " + mes;
      
      
      sql = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)\n" +
            "FROM CONTABIL_RAZAO R\n" +
            "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
            "WHERE R.ID_EXERCICIO = " + (anouso) + where + 
            "\nAND R.ID_ORGAO IN (" + orgaos + ")";

      EddyDataSource.Query res = acesso.newQuery(sql);
      if (res.next() != false) {
         return res.getDouble(1);
      } else {
         return 0D;
      }
   }

    /**
     * Same filter as getTotal, but sums credit minus debit.
     */
    public double getTotalReceita(String id_conta, int mes, int anouso) {
      String sql = "";

      sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN (" + id_conta + ")";
      where = sql;

      where += "\nAND R.MES = " + mes;
      
      sql = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)\n" +
            "FROM CONTABIL_RAZAO R\n" +
            "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
            "WHERE R.ID_EXERCICIO = " + (anouso) + where + 
            "\nAND R.ID_ORGAO IN (" + orgaos + ")";

      EddyDataSource.Query res = acesso.newQuery(sql);
      if (res.next() != false) {
         return res.getDouble(1);
      } else {
         return 0D;
      }
   }

     /**
      * Matches the first six characters of ID_PLANO with credit minus debit, which suits the
      * shorter revenue prefixes passed from getEncargos.
      */
     public double getTotalReceita1(String id_conta, int mes, int anouso) {
      String sql = "";

      sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 6) IN (" + id_conta + ")";
      where = sql;

      where += "\nAND R.MES = " + mes;
      
      sql = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)\n" +
            "FROM CONTABIL_RAZAO R\n" +
            "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
            "WHERE R.ID_EXERCICIO = " + (anouso) + where + 
            "\nAND R.ID_ORGAO IN (" + orgaos + ")";

      EddyDataSource.Query res = acesso.newQuery(sql);
      if (res.next() != false) {
         return res.getDouble(1);
      } else {
         return 0D;
      }
   }

    
}
