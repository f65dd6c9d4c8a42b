/*
 * Gathers budget, excess, realized revenue and liquidated expense figures for an exercise and the
 * one before it, puts them into a JasperReports parameter map, and then shows or silently prints a
 * compiled template. The constructor stores the filters (organ id list, month range, column,
 * report type) and opens a progress dialog. Callers may then use the setters and must call
 * exibirRelatorio, which reads the organ header and signers, runs the filler methods in a fixed
 * order and fills the template. Each filler groups budgeted amounts by a code prefix at one level
 * of the revenue or expense parent chain. For each code it writes keys such as b, c, d or e
 * (revenue) and f, g, h or i (expense), followed by the code. The fields aux20, aux21B, aux21C and
 * aux21D are shared between fillers and overwritten as they run, so the call order in
 * exibirRelatorio decides several totals.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource.Query;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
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
 * Each instance opens its progress dialog in the constructor and disposes it at the end of
 * exibirRelatorio. The shared aux fields keep whatever the last filler wrote, so they carry over
 * from one run of exibirRelatorio to the next on the same object.
 */
public class RptFED_AnexoVII
{

   /**
    * Source of every SQL statement built here. getQuery returns a plain ResultSet (used for the
    * organ header and the report data source); newQuery returns the Query wrapper that all fillers
    * and helpers iterate.
    */
   private Acesso dbAccess;
   /**
    * Owned by the caller's window when possible. The fillers advance it up to step 19, and
    * exibirRelatorio disposes it after the fill whatever the outcome.
    */
   private DlgProgresso dlgProgresso;
   private String textoOrgao = "";
   private String arquivo;
   private String mensagem;
   /**
    * True opens a JasperViewer window; false hides the progress dialog and sends the report
    * straight to the printer. It is unboxed inside the try block of exibirRelatorio, so a null
    * value ends in the error dialog rather than escaping.
    */
   private Boolean visualizar = true;
   /**
    * Result-set column index read by getExercicioAnterior. Column 1 is ID, so values 2 to 7 select
    * VL_BIM1 to VL_BIM6; for example 4 reads VL_BIM3.
    */
   private int coluna;
   /**
    * First month of the period. Only the queries called with Tipo true use it, as the lower bound
    * of EXTRACT(MONTH ...) BETWEEN mesIni AND mesFin.
    */
   private int mesIni;
   /**
    * Last month of the period, used by every month-filtered query. It is either the upper bound of
    * the range or, alone, a cumulative '<=' bound; for example 6 takes months 1 to 6 of the
    * exercise.
    */
   private int mesFin;
   /**
    * Shown as the report title followed by a slash and the current exercise.
    */
   private String titulo;
   /**
    * Organ id list spliced verbatim inside every IN (...) clause except those of getRPPS and
    * getSuperavit. It has to be ready-made SQL such as 1, 2, 5; an empty string would leave IN ()
    * in the statement.
    */
   private String ids;
   /**
    * Passed through unchanged as the valori99 parameter; it stays null unless setVlLDO is called
    * first.
    */
   private String vlLDO;
   private String vlSuperavit;
   /**
    * Classpath path of the compiled template, chosen at the top of exibirRelatorio from
    * tipoRelatorio and publica.
    */
   private String arqRelatorio;
   /**
    * 1 selects the REO or publication template and any other value the FED one. In the fillers
    * only 0 puts realized or liquidated amounts for mesIni..mesFin into the c and g columns; any
    * other value puts budgeted amounts there. Only 0 also runs the prior-exercise fillers that
    * produce most e and i keys.
    */
   private int tipoRelatorio;
   /**
    * Has an effect only with tipoRelatorio 1, where it selects the publication template and adds
    * vlPublicacao to the parameters.
    */
   private boolean publica;
   /**
    * Sent as the vlPublicacao parameter only when publica is true.
    */
   private String vlPublicacao;
   /**
    * aux20 holds a budgeted reduction, and aux21B and aux21D the matching realized reductions
    * (period and cumulative). getCategoria, getSubCategoria, getFonte and getSubAlinea overwrite
    * them, and the first three add them to totals written after their loops. A filler that finds
    * no matching row therefore adds whatever an earlier filler left there.
    */
   private double aux20 = 0;
   private double aux21B = 0;
   private double aux21C = 0;
   /**
    * aux21C is the prior-exercise counterpart. The _Anterior fillers set it from cumulative
    * reductions and add it into e1, e17, e176 and the '17' sub-alinea e keys.
    */
   private double aux21D = 0;

   /**
    * Only stores the filters and shows the progress dialog; nothing is queried until
    * exibirRelatorio, so setters can still be called after construction.
    */
   public RptFED_AnexoVII(Component comp, Acesso dbAccess, Boolean visualizar, int coluna, int mesIni, int mesFin, String titulo, String ids, int tipoRelatorio)
   {
      this.dbAccess = dbAccess;
      this.visualizar = visualizar;
      this.coluna = coluna;
      this.mesIni = mesIni;
      this.mesFin = mesFin;
      this.titulo = titulo;
      this.ids = ids;
      this.tipoRelatorio = tipoRelatorio;

      // The dialog is owned by the caller's Dialog or Frame when the component is one. Any other
      // component, including null, gives an ownerless dialog.
      if (comp instanceof Dialog)
         dlgProgresso = new DlgProgresso((Dialog) comp, 0, 0);
      else if (comp instanceof Frame)
         dlgProgresso = new DlgProgresso((Frame) comp);
      else
         dlgProgresso = new DlgProgresso(null);

      dlgProgresso.getLabel().setText("Preparando relatório...");
      dlgProgresso.setMinProgress(0);
      dlgProgresso.setVisible(true);
      // Paints the dialog immediately instead of waiting for a queued repaint, so its label is
      // visible even while the same thread goes on to run the long query sequence.
      dlgProgresso.update(dlgProgresso.getGraphics());
   }

   /**
    * Builds the whole parameter map and fills the template with it. The steps are: template
    * choice, organ header, signers, the current-exercise revenue and expense fillers, the
    * prior-exercise fillers when tipoRelatorio is 0, the two superavit values, and finally the
    * fill. Only the fill and the display or print run inside the try, so their failures show the
    * error dialog and the progress dialog is still disposed.
    */
   public void exibirRelatorio()
   {

      // Tipo 1 with publica gives the publication layout and tipo 1 without it the REO layout;
      // every other tipo uses the FED layout.
      if (tipoRelatorio == 1)
      {
         if (publica)
            arqRelatorio = "/rpt/anexoVII_publica.jasper";
         else
            arqRelatorio = "/rpt/REO_anexoVII.jasper";
      } else
      {
         arqRelatorio = "/rpt/FED_anexoVII.jasper";
      }
      String orgao = null;
      ImageIcon iMarca = null;
      String municipio = null;
      String estado = null;
      String setor = null;
      String nSistema = null;

      // Header data comes from the organ set in the configuration, not from the ids list; that
      // single id is quoted with Util.quotarStr.
      String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " +
              Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
      ResultSet rs = dbAccess.getQuery(sql);
      byte[] brasao = null;
      try
      {
         // The result of next() is not checked. With no matching organ the getString calls throw
         // and the catch logs the error. orgao, municipio, estado and brasao then stay null, so
         // the report gets no logo and empty header fields.
         rs.next();
         orgao = rs.getString(1);
         municipio = rs.getString(3);
         estado = rs.getString(4);
         brasao = rs.getBytes(2);
      } catch (Exception e)
      {
         System.out.println("Falha ao obter orgao. " + e);
      }

      ImageIcon logo = new ImageIcon();
      // The coat-of-arms bytes are turned into an image only when present; otherwise the logo key
      // is left out of the map.
      if (brasao != null)
         logo.setImage(Toolkit.getDefaultToolkit().createImage(brasao));

      //converte a data atual
      nSistema = AccountingDialogs.RefData.name + " - ";
      // usuario_data becomes the system name, a dash and today's date as formatted by
      // Util.parseSqlToBrDate.
      String auxDataAtual = Util.parseSqlToBrDate(new Date(

      ));
      nSistema += auxDataAtual;

      // Raw Map shared with every filler below. They write into it by key, and a later put with
      // the same key replaces an earlier value.
      Map params = new HashMap();

      params.put("municipio", municipio);
      if (brasao != null)
         params.put("logo", logo.getImage());
      params.put("orgao", orgao);
      params.put("titulo", titulo + "/" + AccountingDialogs.exercicio);
      params.put("empresa", AccountingDialogs.getPartnerDescription());
      params.put("usuario_data", nSistema);
      params.put("estado", estado);
      params.put("setor", setor);
      params.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
      // ano carries the previous exercise, which is the year passed to every _Anterior filler and
      // to the second getSuperavit call.
      params.put("ano", String.valueOf((AccountingDialogs.exercicio - 1)));
      params.put("valori99", vlLDO);
      if (vlSuperavit == null)
         vlSuperavit = "0";

      if (brasao != null)
         params.put("img", iMarca);

      // Signers for the current exercise, read from the first row returned. querycombo.next() is
      // called once, before any getString.
      String sqlAssinatura = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTADOR, " +
              "CARGO_CONTADOR, CONTROLE, CARGO_CONTROLE FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
      Query querycombo = dbAccess.newQuery(sqlAssinatura);
      querycombo.next();
      String a1 = querycombo.getString("ASSINATURA1");
      String ca1 = querycombo.getString("CARGO_ASSINA1");
      String a2 = querycombo.getString("ASSINATURA2");
      String ca2 = querycombo.getString("CARGO_ASSINA2");
      String a3 = querycombo.getString("ASSINATURA3");
      String ca3 = querycombo.getString("CARGO_ASSINA3");
      params.put("assinatura1", a1);
      params.put("cargo_assina1", ca1);
      params.put("assinatura2", a2);
      params.put("cargo_assina2", ca2);
      params.put("assinatura3", a3);
      params.put("cargo_assina3", ca3);
      // The same signers are also published under the prefeito name (third signer) and the
      // secretario name (second signer). The accountant and internal-control pair are added too,
      // so templates using either naming find them.
      params.put("nomePrefeito", a3);
      params.put("cargoPrefeito", ca3);
      params.put("nomeSecretarioFinanca", a2);
      params.put("cargoSecretarioFinanca", ca2);
      params.put("nomeContador", querycombo.getString("CONTADOR"));
      params.put("cargoContador", querycombo.getString("CARGO_CONTADOR"));
      params.put("nomeControleInterno", querycombo.getString("CONTROLE"));
      params.put("cargoControleInterno", querycombo.getString("CARGO_CONTROLE"));

      // Only vlPublicacao is new in this block; the other keys are written again with the values
      // already stored above.
      if (publica == true)
      {
         params.put("vlPublicacao", vlPublicacao);
         params.put("nomePrefeito", a3);
         params.put("nomeSecretarioFinanca", a2);
         params.put("nomeContador", querycombo.getString("CONTADOR"));
         params.put("cargoContador", querycombo.getString("CARGO_CONTADOR"));
         params.put("nomeControleInterno", querycombo.getString("CONTROLE"));
         params.put("cargoControleInterno", querycombo.getString("CARGO_CONTROLE"));
      }

      // Nineteen steps match the full run with tipoRelatorio 0; other report types leave the bar
      // at step 10 before the fill.
      dlgProgresso.setMaxProgress(19);
      // The order matters. getCategoria reads the aux fields it sets itself; getSubCategoria then
      // reloads them with the code-9 reductions; getFonte adds them to the 176 keys, possibly
      // after replacing them.
      getCategoria(params, AccountingDialogs.exercicio);
      dlgProgresso.setProgress(1);
      getSubCategoria(params, AccountingDialogs.exercicio);
      dlgProgresso.setProgress(2);
      getFonte(params, AccountingDialogs.exercicio);
      dlgProgresso.setProgress(3);
      getRubrica(params, AccountingDialogs.exercicio);
      dlgProgresso.setProgress(3);
      getAlinea(params, AccountingDialogs.exercicio);
      dlgProgresso.setProgress(4);
      getSubAlinea(params, AccountingDialogs.exercicio);
      dlgProgresso.setProgress(5);
      getCategoriaDespesa(params, AccountingDialogs.exercicio);
      dlgProgresso.setProgress(6);
      getGrupoDespesa(params, AccountingDialogs.exercicio);
      dlgProgresso.setProgress(7);
      getElemento(params, AccountingDialogs.exercicio);
      dlgProgresso.setProgress(8);
      getOutrasTransf(params, AccountingDialogs.exercicio);
      dlgProgresso.setProgress(9);
      getConvenios(params, AccountingDialogs.exercicio);
      dlgProgresso.setProgress(10);
      // Runs for every report type, so e247 and e26 are written even when the other prior-exercise
      // fillers are skipped.
      getConvenios_Anterior(params, AccountingDialogs.exercicio - 1);


      // Prior-exercise realized and liquidated values are computed only for tipoRelatorio 0.
      // getCategoria_Anterior runs first and reads aux21C before the later _Anterior fillers
      // overwrite it.
      if (tipoRelatorio == 0)
      {
         getCategoria_Anterior(params, AccountingDialogs.exercicio - 1);
         dlgProgresso.setProgress(11);

         getSubCategoria_Anterior(params, AccountingDialogs.exercicio - 1);
         dlgProgresso.setProgress(12);
         getFonte_Anterior(params, AccountingDialogs.exercicio - 1);
         dlgProgresso.setProgress(13);
         getRubrica_Anterior(params, AccountingDialogs.exercicio - 1);
         dlgProgresso.setProgress(14);
         getAlinea_Anterior(params, AccountingDialogs.exercicio - 1);
         dlgProgresso.setProgress(15);
         getSubAlinea_Anterior(params, AccountingDialogs.exercicio - 1);
         dlgProgresso.setProgress(16);

         getCategoriaDespesa_Anterior(params, AccountingDialogs.exercicio - 1);
         dlgProgresso.setProgress(17);
         getGrupoDespesa_Anterior(params, AccountingDialogs.exercicio - 1);
         dlgProgresso.setProgress(18);
         getElemento_Anterior(params, AccountingDialogs.exercicio - 1);
         dlgProgresso.setProgress(19);
      }

      //Superavit Financeiro
      double superAtual = getSuperavit(AccountingDialogs.exercicio);
      // Superavit credits up to mesFin for the current and the previous exercise go to i77 and
      // i88; getSuperavit does not restrict them to the ids list.
      double superAnterior = getSuperavit(AccountingDialogs.exercicio - 1);
      params.put("i77", superAtual);
      params.put("i88", superAnterior);

      // A one-row query on the current exercise is the data source, which gives the template a
      // single detail record; all figures reach it as parameters.
      sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
      rs = dbAccess.getQuery(sql);
      Object img = null;
      try
      {

         // getResourceAsStream loads the compiled template from the classpath. A wrong
         // arqRelatorio gives a null stream, the fill fails, and the catch below handles it.
         JRResultSetDataSource jrRS = new JRResultSetDataSource(rs);
         JasperPrint impressao = JasperFillManager.fillReport(this.getClass().
                 getResourceAsStream(arqRelatorio), params, jrRS);
         if (visualizar)
         {
            // The false argument keeps closing the viewer window from exiting the whole
            // application.
            JasperViewer jv = new JasperViewer(impressao, false);
            jv.setVisible(true);
         } else
         {
            // The progress dialog is hidden first. printReport with false prints to the default
            // printer without showing a print dialog.
            dlgProgresso.setVisible(false);

            //silencioso

            JasperPrintManager.printReport(impressao, false);

         }
      } catch (Exception err)
      {
         // Any failure while filling, viewing or printing is shown to the user and logged, not
         // rethrown.
         JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
         System.out.println("Falha ao gerar relatorio. " + err);
      }
      // Reached after both the success path and the failure path, since the catch swallows the
      // exception.
      dlgProgresso.dispose();

   }

   /**
    * Copies one bimester column of the previous exercise's primary-result rows into the map. Each
    * value is stored twice, under e followed by the row ID and under i followed by the same ID;
    * coluna picks the bimester.
    */
   public void getExercicioAnterior(Map params)
   {
      int exercAnt = AccountingDialogs.exercicio - 1;
      String sql = "SELECT ID, L.VL_BIM1, L.VL_BIM2, L.VL_BIM3, L.VL_BIM4, L.VL_BIM5, L.VL_BIM6" +
              "\nFROM CONTABIL_RESULTADO_PRIMARIO L" +
              "\nWHERE L.ID_EXERCICIO = " + exercAnt +
              "\nAND L.ID_ORGAO IN (" + ids + ")";
      Query query = dbAccess.newQuery(sql);
      // Rows from every organ in ids are read in turn. Two organs with the same ID write the same
      // keys, and the last row read wins.
      while (query.next())
      {
         params.put("e" + query.getString(1), query.getDouble(coluna));
         params.put("i" + query.getString(1), query.getDouble(coluna));
      }
   }

   /**
    * First-level revenue lines for the current exercise, grouped by the first digit of the top
    * ancestor C. For each digit: b is budget plus excess plus intra budget; c is period realized
    * or budget, depending on tipoRelatorio; d is realized up to mesFin. Digit 1 is held back and
    * written as b1, c1 and d1 after the loop together with the aux fields. The column totals go to
    * total1b, total1c and total1d.
    */
   public void getCategoria(Map params, int exercicioCorrente)
   {
      // The seven-level parent chain D, S, A, R, F, U, C is walked with inner joins, so a ficha
      // whose code lacks any of these ancestors drops out of the sums. Every helper repeats the
      // same chain so that the alias letters passed as Fator line up.
      String sql = "SELECT SUBSTRING(C.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA)" +
              "\nFROM CONTABIL_FICHA_RECEITA FH" +
              "\nleft JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
              "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE" +
              "\nWHERE FH.ID_EXERCICIO = " + exercicioCorrente + " AND FH.ID_ORGAO IN (" + ids + ")" +
              "\nGROUP BY SUBSTRING(C.ID_RECEITA FROM 1 FOR 1)";

      Query query = dbAccess.newQuery(sql);
      double c = 0.0;
      double b = 0.0;
      double d = 0.0;
      double retornoB = 0.0;
      double retornoC = 0.0;
      double retornoD = 0.0;
      double b1C = 0.0;
      double c1 = 0.0;
      double d1 = 0.0;
      double aux9 = 0;

      double aux6C = 0;
      double aux6D = 0;

      while (query.next())
      {
         // Intra amounts for this digit: budgeted, realized within mesIni..mesFin (true) and
         // realized up to mesFin (false). All three match the digit against the start of the leaf
         // code D.
         double retornoAux = getOrcadaIntra(query.getString(1), 1, "");
         retornoC = getReceitaIntra(query.getString(1), true, 1, exercicioCorrente, "");
         retornoD = getReceitaIntra(query.getString(1), false, 1, exercicioCorrente, "");
         // B -> ORCAMENTO ATUAL

         if (query.getString(1).equals("1"))
         {
            // For digit 1 the excess is kept in retornoB and folded into c1, which becomes the b1
            // value after the loop.
            retornoB = getExcesso("1", false, "C", 1, exercicioCorrente, "");
            c1 = query.getDouble(2) + retornoAux + retornoB;
            // Source of the c column: tipo 0 takes realized revenue in the month range plus the
            // period intra value; any other tipo takes the budget plus the intra budget.
            if (tipoRelatorio == 0)
               b1C = getReceita("1", true, "C", 1, exercicioCorrente, "") + retornoC;
            else
               b1C = query.getDouble(2) + retornoAux;
            d1 = getReceita("1", false, "C", 1, exercicioCorrente, "") + retornoD;

            c += d1;
         } else
         {
            if (query.getString(1).equals("9"))
            {
               // The '9' row loads the shared aux20, aux21B and aux21D, which are added into b1,
               // c1 and d1 once the loop ends.
               aux20 = query.getDouble(2) + aux9;
               aux21D = aux6D;
               aux9 = getExcesso(query.getString(1), false, "C", 1, exercicioCorrente, "");
               if (tipoRelatorio == 0)
               {
                  aux21B = aux6C;
                  aux6C = getReceita(query.getString(1), true, "C", 1, exercicioCorrente, "");
               } else
               {
                  aux21B = query.getDouble(2) + aux6C;
                  aux6C = query.getDouble(2);
               }
               aux6D = getReceita(query.getString(1), false, "C", 1, exercicioCorrente, "");
            } else
            {
               // Other digits: b is budget plus excess plus intra budget. For example, budget
               // 1000, excess 50 and intra budget 20 give b 1070.
               aux9 = getExcesso(query.getString(1), false, "C", 1, exercicioCorrente, "") + retornoAux;
               if (tipoRelatorio == 0)
                  aux6C = getReceita(query.getString(1), true, "C", 1, exercicioCorrente, "") + retornoC;
               else
                  aux6C = query.getDouble(2) + retornoAux;
               aux6D = getReceita(query.getString(1), false, "C", 1, exercicioCorrente, "") + retornoD;
            }
            params.put("b" + query.getString(1), query.getDouble(2) + aux9);

            params.put("c" + query.getString(1), aux6C);
            params.put("d" + query.getString(1), aux6D);
         }

         // Despite the names, local d sums the c column and local c sums the d column. That is why
         // total1c receives d and total1d receives c.
         b += query.getDouble(2) + aux9;
         d += aux6C;
         c += aux6D;

      }

      // The category-1 keys are written once, after every row has been read, so the aux values set
      // by the '9' row are included whatever order the rows arrive in. With no digit-1 row they
      // hold only the aux values.
      params.put("b1", c1 + aux20 + retornoB);
      params.put("c1", b1C + aux21B);
      params.put("d1", d1 + aux21D);
      params.put("total1b", b);
      params.put("total1c", d);
      params.put("total1d", c);

   }

   /**
    * Prior-exercise counterpart of getCategoria, called with the previous exercise. It writes e
    * plus the digit as cumulative realized revenue plus cumulative intra. Digit 1 is written after
    * the loop as e1 with aux21C added, which the '9' row sets; total1e collects the row values.
    */
   public void getCategoria_Anterior(Map params, int exercicioCorrente)
   {
      // Groups the fichas of the year passed in, so a digit budgeted only in the current exercise
      // gets no e key.
      String sql = "SELECT SUBSTRING(C.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA)" +
              "\nFROM CONTABIL_FICHA_RECEITA FH" +
              "\nleft JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
              "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE" +
              "\nWHERE FH.ID_EXERCICIO = " + exercicioCorrente + " AND FH.ID_ORGAO IN (" + ids + ")" +
              "\nGROUP BY SUBSTRING(C.ID_RECEITA FROM 1 FOR 1)";

      Query query = dbAccess.newQuery(sql);
      double e1 = 0.0;
      double e = 0.0;
      double retornoE = 0.0;
      double e1Calc = 0.0;
      double aux7 = 0.0;

      while (query.next())
      {
         // The prior-exercise column is always cumulative up to mesFin; the month range is never
         // used here.
         retornoE = getReceitaIntra(query.getString(1), false, 1, exercicioCorrente, "");

         if (query.getString(1).equals("1"))
         {
            e1 = getReceita("1", false, "C", 1, exercicioCorrente, "") + retornoE;
            e1Calc = e1;
            e += e1;
         } else
         {
            aux7 = getReceita(query.getString(1), false, "C", 1, exercicioCorrente, "") + retornoE;
            if (query.getString(1).equals("9"))
            {
               aux21C = aux7;
            }
            params.put("e" + query.getString(1), aux7);
         }
         e += aux7;
      }

      params.put("e1", e1Calc + aux21C);
      params.put("total1e", e);
   }

   /**
    * Second-level revenue lines for the current exercise, grouped by the first two digits of U.
    * Most codes get b, c and d as in getCategoria. Code 13 adds two extra intra pieces. Code 17 is
    * held back and written after the loop with the code-9 reductions added.
    */
   public void getSubCategoria(Map params, int exercicioCorrente)
   {
      String sql = "SELECT SUBSTRING(U.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)" +
              "\nFROM CONTABIL_FICHA_RECEITA FH" +
              "\nleft JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
              "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
              "\nWHERE FH.ID_EXERCICIO = " + exercicioCorrente + " AND FH.ID_ORGAO IN (" + ids + ")" +
              "\nGROUP BY SUBSTRING(U.ID_RECEITA FROM 1 FOR 2)";

      Query query = dbAccess.newQuery(sql);
      double retornoB = 0;
      double retornoC = 0;
      double retornoD = 0;
      double b = 0;
      double c = 0;
      double d = 0;
      double retornoAux;
      double c17 = 0;
      double aux22B = 0;
      double aux22C = 0;
      double aux22D = 0;
      double aux24B = 0;
      double aux24C = 0;
      double aux24D = 0;
      // Reloads the shared aux fields with the code-9 reductions (budget, period realized,
      // cumulative realized) before the loop, replacing what getCategoria left. They end up in
      // b17, c17 and d17.
      aux20 = getOrcadaRedutor("9", "C", 1, "");
      aux21B = getReceitaRedutora("9", true, "C", 1, "", exercicioCorrente);
      aux21D = getReceitaRedutora("9", false, "C", 1, "", exercicioCorrente);

      while (query.next())
      {
         retornoAux = getOrcadaIntra(query.getString(1), 2, "");
         retornoB = getReceitaIntra(query.getString(1), true, 2, exercicioCorrente, "");
         retornoC = getReceitaIntra(query.getString(1), false, 2, exercicioCorrente, "");
         // Code 17 only stores its figures here; the keys are written after the loop so that the
         // reductions are added exactly once.
         if (query.getString(1).equals("17"))
         {
            double auxB = getExcesso("17", false, "U", 2, exercicioCorrente, "");
            aux24B = query.getDouble(2) + retornoAux + auxB;
            if (tipoRelatorio == 0)
            {
               aux24C = getReceita("17", true, "U", 2, exercicioCorrente, "") + retornoB;
            } else
            {
               aux24C = query.getDouble(2) + retornoAux;
            }
            aux24D = getReceita("17", false, "U", 2, exercicioCorrente, "") + retornoC;
         } else if (query.getString(1).equals("13"))
         {
            // Code 13 also takes the intra budget of '1325' sub-alineas and the intra realized
            // amounts excluding sub-alineas starting '13'. The local d13 holds the b value: budget
            // 800, intra 30, intra 1325 budget 10 and excess 5 give b13 845.
            double auxiliar22A = getOrcadaIntra1325(query.getString(1), 2, "");
            double auxiliar22B = getReceitaIntraExceto13(query.getString(1), true, 2, exercicioCorrente, "");
            double auxiliar22C = getReceitaIntraExceto13(query.getString(1), false, 2, exercicioCorrente, "");
            c17 = getExcesso(query.getString(1), false, "U", 2, exercicioCorrente, "");
            double d13 = query.getDouble(2) + retornoAux + auxiliar22A + c17;
            double c13;
            if (tipoRelatorio == 0)
            {
               c13 = getReceita(query.getString(1), true, "U", 2, exercicioCorrente, "") + retornoB + auxiliar22B;
            } else
            {
               c13 = query.getDouble(2) + retornoAux;
            }
            double d13Solo = getReceita(query.getString(1), false, "U", 2, exercicioCorrente, "") + retornoC + auxiliar22C;

            params.put("b" + query.getString(1), d13);
            params.put("c" + query.getString(1), c13);
            params.put("d" + query.getString(1), d13Solo);

         } else
         {

            // General case: b is budget plus intra budget plus excess; c and d follow the same
            // tipoRelatorio rule as in getCategoria.
            double retornoDouble = getExcesso(query.getString(1), false, "U", 2, exercicioCorrente, "");

            double bSolo = query.getDouble(2) + retornoAux + retornoDouble;
            double cSolo;
            if (tipoRelatorio == 0)
            {
               cSolo = getReceita(query.getString(1), true, "U", 2, exercicioCorrente, "") + retornoB;
            } else
            {
               cSolo = query.getDouble(2) + retornoAux;
            }
            double dSolo = getReceita(query.getString(1), false, "U", 2, exercicioCorrente, "") + retornoC;


            params.put("b" + query.getString(1), bSolo);
            params.put("c" + query.getString(1), cSolo);
            params.put("d" + query.getString(1), dSolo);

         }

      }

      // b17, c17 and d17 are written even when no code-17 row exists; they then hold only the
      // code-9 reductions.
      params.put("b17", aux24B + aux20);
      params.put("c17", aux24C + aux21B);
      params.put("d17", aux24D + aux21D);

   }

   /**
    * Prior-exercise e values per two-digit U code: cumulative realized plus cumulative intra. For
    * code 17 the code-9 cumulative reduction is loaded into aux21C and added as well.
    */
   public void getSubCategoria_Anterior(Map params, int exercicioCorrente)
   {
      String sql = "SELECT SUBSTRING(U.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)" +
              "\nFROM CONTABIL_FICHA_RECEITA FH" +
              "\nleft JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
              "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
              "\nWHERE FH.ID_EXERCICIO = " + exercicioCorrente + " AND FH.ID_ORGAO IN (" + ids + ")" +
              "\nGROUP BY SUBSTRING(U.ID_RECEITA FROM 1 FOR 2)";

      Query query = dbAccess.newQuery(sql);
      double e17 = 0.0;

      double e = 0.0;
      double retornoE = 0.0;

      while (query.next())
      {
         retornoE = getReceitaIntra(query.getString(1), false, 2, exercicioCorrente, "");

         if (query.getString(1).equals("17"))
         {
            aux21C = getReceitaRedutora("9", false, "C", 1, "", exercicioCorrente);
            e17 = getReceita("17", false, "U", 2, exercicioCorrente, "") + aux21C + retornoE;

         } else
         {
            double aux7 = getReceita(query.getString(1), false, "U", 2, exercicioCorrente, "") + retornoE;


            params.put("e" + query.getString(1), aux7);
         }

      }

      // e17 is written after the loop and stays 0 when no code-17 row was found.
      params.put("e17", e17);

   }

   /**
    * Third-level revenue lines grouped by the first three digits of F, leaving out entries whose
    * leaf code starts '247' (getConvenios covers those). Each code gets b, c and d as elsewhere.
    * Code 176 loads its own reductions into the shared aux fields and is written after the loop
    * with them added.
    */
   public void getFonte(Map params, int exercicioCorrente)
   {

      String sql = "SELECT SUBSTRING(F.ID_RECEITA FROM 1 FOR 3), SUM(FH.VL_ORCADA)" +
              "\nFROM CONTABIL_FICHA_RECEITA FH" +
              "\nleft JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
              "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
              "\nWHERE FH.ID_EXERCICIO = " + exercicioCorrente + " AND FH.ID_ORGAO IN (" + ids + ")" +
              "\nand SUBSTRING(D.ID_RECEITA FROM 1 FOR 3) not in ('247')" +
              "\nGROUP BY SUBSTRING(F.ID_RECEITA FROM 1 FOR 3)";
      Query query = dbAccess.newQuery(sql);
      double retornoB = 0;
      double retornoC = 0;
      double retornoD = 0;
      double b = 0;
      double c = 0;
      double d = 0;
      double retornoAux;
      double aux28B = 0;
      double aux28C = 0;
      double aux28D = 0;

      while (query.next())
      {
         retornoAux = getOrcadaIntra(query.getString(1), 3, "");
         retornoB = getReceitaIntra(query.getString(1), true, 3, exercicioCorrente, "");
         retornoC = getReceitaIntra(query.getString(1), false, 3, exercicioCorrente, "");
         if (query.getString(1).equals("176"))
         {
            // The 176 reductions replace the code-9 values left by getSubCategoria. Without a 176
            // row the code-9 values remain and are the ones added into b176, c176 and d176.
            aux20 = getOrcadaRedutor("176", "F", 3, "");
            aux21B = getReceitaRedutora("176", true, "F", 3, "", exercicioCorrente);
            aux21D = getReceitaRedutora("176", false, "F", 3, "", exercicioCorrente);

            double retornoDouble = getExcesso("176", false, "F", 3, exercicioCorrente, "");

            aux28B = query.getDouble(2) + retornoAux + retornoDouble;
            if (tipoRelatorio == 0)
            {
               aux28C = getReceita("176", true, "F", 3, exercicioCorrente, "") + retornoB;
            } else
            {
               aux28C = query.getDouble(2) + retornoAux;
            }
            aux28D = getReceita("176", false, "F", 3, exercicioCorrente, "") + retornoC;

            // continue skips the generic put, so the 176 keys come only from the writes after the
            // loop.
            continue;
         }

         double retornoT = getExcesso(query.getString(1), false, "F", 3, exercicioCorrente, "");

         double bSolo = query.getDouble(2) + retornoAux + retornoT;
         double cSolo;
         if (tipoRelatorio == 0)
         {
            cSolo = getReceita(query.getString(1), true, "F", 3, exercicioCorrente, "") + retornoB;
         } else
         {
            cSolo = query.getDouble(2) + retornoAux;
         }
         double dSolo = getReceita(query.getString(1), false, "F", 3, exercicioCorrente, "") + retornoC;
         params.put("b" + query.getString(1), bSolo);
         params.put("c" + query.getString(1), cSolo);
         params.put("d" + query.getString(1), dSolo);

      }

      params.put("b176", aux28B + aux20);
      params.put("c176", aux28C + aux21B);
      params.put("d176", aux28D + aux21D);

   }

   /**
    * Writes b26, c26 and d26 for leaf codes starting '242'. Every such code begins with '24', so
    * the two-digit grouping returns at most one row and the += sums are a single addition. With no
    * rows the keys are never written. Local b is never changed and adds 0.
    */
   public void getOutrasTransf(Map params, int exercicioCorrente)
   {
      String aux = "\nand SUBSTRING(D.ID_RECEITA FROM 1 FOR 3) = '242'";
      String sql = "SELECT SUBSTRING(D.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)" +
              "\nFROM CONTABIL_FICHA_RECEITA FH" +
              "\nleft JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
              "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
              "\nWHERE FH.ID_EXERCICIO = " + exercicioCorrente + " AND FH.ID_ORGAO IN (" + ids + ")" +
              aux +
              "\nGROUP BY SUBSTRING(D.ID_RECEITA FROM 1 FOR 2)";

      Query query = dbAccess.newQuery(sql);
      double b = 0.0;
      double c = 0.0;
      double d = 0.0;
      double b26 = 0.0;

      double c26 = 0.0;
      double d26 = 0.0;
      double c26Calc = 0.0;
      double d26Calc = 0.0;


      while (query.next())
      {
         // The filter string is also handed to the helpers, so excess and realized values are
         // narrowed to '242' codes just like the budget row.
         double x = getExcesso(query.getString(1), false, "D", 2, exercicioCorrente, aux);
         b26 = query.getDouble(2) + b + x;

         c26 = getReceitaIntra(query.getString(1), true, 2, exercicioCorrente, aux);
         d26 = getReceitaIntra(query.getString(1), false, 2, exercicioCorrente, aux);


         if (tipoRelatorio == 0)
         {
            c26Calc += getReceita(query.getString(1), true, "D", 2, exercicioCorrente, aux) + c26;
         } else
         {
            c26Calc += query.getDouble(2) + b;
         }
         d26Calc += getReceita(query.getString(1), false, "D", 2, exercicioCorrente, aux) + d26;


         params.put("b26", b26);
         params.put("c26", c26Calc);
         params.put("d26", d26Calc);
      }
   }

   /**
    * Same shape as getOutrasTransf for leaf codes starting '247', writing b247, c247 and d247. The
    * grouping yields at most the single row '24'; with none, these keys are not written.
    */
   public void getConvenios(Map params, int exercicioCorrente)
   {

      String aux = "\nand SUBSTRING(D.ID_RECEITA FROM 1 FOR 3) in ('247')";
      String sql = "SELECT SUBSTRING(D.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)" +
              "\nFROM CONTABIL_FICHA_RECEITA FH" +
              "\nleft JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
              "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
              "\nWHERE FH.ID_EXERCICIO = " + exercicioCorrente + " AND FH.ID_ORGAO IN (" + ids + ")" +
              aux +
              "\nGROUP BY SUBSTRING(D.ID_RECEITA FROM 1 FOR 2)";

      Query query = dbAccess.newQuery(sql);
      double b = 0.0;
      double c = 0.0;
      double d = 0.0;
      double b26 = 0.0;

      double c26 = 0.0;
      double d26 = 0.0;
      double c26Calc = 0.0;
      double d26Calc = 0.0;


      while (query.next())
      {

         c26 = getReceitaIntra(query.getString(1), true, 3, exercicioCorrente, "");
         d26 = getReceitaIntra(query.getString(1), false, 3, exercicioCorrente, "");

         // Excess and realized amounts reuse the '247' filter so that they cover the same entries
         // as the budget row.
         double x = getExcesso(query.getString(1), false, "D", 2, exercicioCorrente, aux);
         b26 = query.getDouble(2) + b + x;

         if (tipoRelatorio == 0)
         {
            c26Calc = getReceita(query.getString(1), true, "D", 2, exercicioCorrente, aux) + c26;
         } else
         {
            c26Calc = query.getDouble(2) + b;
         }
         d26Calc = getReceita(query.getString(1), false, "D", 2, exercicioCorrente, aux) + d26;


         params.put("b247", b26);
         params.put("c247", c26Calc);
         params.put("d247", d26Calc);
      }
   }


   /**
    * Prior-exercise e values per three-digit F code, excluding '247' leaf codes: cumulative
    * realized plus cumulative intra. For code 176 the cumulative 176 reduction is stored in aux21C
    * and added.
    */
   public void getFonte_Anterior(Map params, int exercicioCorrente)
   {
      String sql = "SELECT SUBSTRING(F.ID_RECEITA FROM 1 FOR 3), SUM(FH.VL_ORCADA)" +
              "\nFROM CONTABIL_FICHA_RECEITA FH" +
              "\nleft JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
              "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
              "\nWHERE FH.ID_EXERCICIO = " + exercicioCorrente + " AND FH.ID_ORGAO IN (" + ids + ")" +
              "\nand SUBSTRING(D.ID_RECEITA FROM 1 FOR 3) not in ('247')" +
              "\nGROUP BY SUBSTRING(F.ID_RECEITA FROM 1 FOR 3)";

      Query query = dbAccess.newQuery(sql);

      double e = 0;
      double e176 = 0;
      double retornoE176 = 0;
      double auxE = 0;
      double auxEFont = 0;

      while (query.next())
      {
         auxE = getReceitaIntra(query.getString(1), false, 3, exercicioCorrente, "");

         if (query.getString(1).equals("176"))
         {
            aux21C = getReceitaRedutora("176", false, "F", 3, "", exercicioCorrente);
            auxEFont = getReceita("176", false, "D", 3, exercicioCorrente, "") + aux21C + auxE;

         } else
         {
            auxEFont = getReceita(query.getString(1), false, "D", 3, exercicioCorrente, "") + auxE;
         }

         params.put("e" + query.getString(1), auxEFont);

      }

   }


   /**
    * Prior-exercise realized values for two filtered groups. Leaf codes starting '247' go to e247
    * and those starting '242' to e26, each as cumulative filtered realized revenue plus cumulative
    * intra for prefix '24'. Each query returns at most one row; when none is returned, that key is
    * not written.
    */
   public void getConvenios_Anterior(Map params, int exercicioCorrente)
   {

      String aux = "\nand SUBSTRING(D.ID_RECEITA FROM 1 FOR 3) in ('247')";
      String sql = "SELECT SUBSTRING(D.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)" +
              "\nFROM CONTABIL_FICHA_RECEITA FH" +
              "\nleft JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
              "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
              "\nWHERE FH.ID_EXERCICIO = " + exercicioCorrente + " AND FH.ID_ORGAO IN (" + ids + ")" +
              aux +
              "\nGROUP BY SUBSTRING(D.ID_RECEITA FROM 1 FOR 2)";


      Query query = dbAccess.newQuery(sql);

      double e = 0;
      double e2 = 0;
      double auxIntra = 0;
      double auxE2 = 0;

      while (query.next())
      {
         auxE2 = getReceitaIntra(query.getString(1), false, 2, exercicioCorrente, "");

         auxIntra = getReceita(query.getString(1), false, "D", 2, exercicioCorrente, aux);

         params.put("e247", auxIntra + auxE2);

      }


      // The second pass resets and reuses the same variables, with the filter switched to '242'.
      aux = "\nand SUBSTRING(D.ID_RECEITA FROM 1 FOR 3) in ('242')";
      sql = "SELECT SUBSTRING(D.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)" +
              "\nFROM CONTABIL_FICHA_RECEITA FH" +
              "\nleft JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
              "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
              "\nWHERE FH.ID_EXERCICIO = " + exercicioCorrente + " AND FH.ID_ORGAO IN (" + ids + ")" +
              aux +
              "\nGROUP BY SUBSTRING(D.ID_RECEITA FROM 1 FOR 2)";

      query = dbAccess.newQuery(sql);

      e = 0;
      e2 = 0;
      auxIntra = 0;
      auxE2 = 0;

      while (query.next())
      {
         auxE2 = getReceitaIntra(query.getString(1), false, 2, exercicioCorrente, "");

         auxIntra = getReceita(query.getString(1), false, "D", 2, exercicioCorrente, aux);

         params.put("e26", auxIntra + auxE2);

      }


   }


   /**
    * Four-digit R lines for '1321', '1325', '1326' and '1328'. b is budget plus intra budget plus
    * excess. The period intra realized value is added to c after the tipoRelatorio choice, so with
    * a non-zero tipo c is the budget plus that value. d adds the cumulative intra realized value.
    */
   public void getRubrica(Map params, int exercicioCorrente)
   {
      String sql = "SELECT SUBSTRING(R.ID_RECEITA FROM 1 FOR 4), SUM(FH.VL_ORCADA)" +
              "\nFROM CONTABIL_FICHA_RECEITA FH" +
              "\nleft JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
              "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
              "\nWHERE FH.ID_EXERCICIO = " + exercicioCorrente + " AND FH.ID_ORGAO IN (" + ids + ")" +
              "\nAND SUBSTRING(R.ID_RECEITA FROM 1 FOR 4) IN ('1321', '1325', '1326', '1328')" +
              "\nGROUP BY SUBSTRING(R.ID_RECEITA FROM 1 FOR 4)";
      Query query = dbAccess.newQuery(sql);
      double retornoB = 0;
      double retornoC = 0;
      double retornoD = 0;
      double b = 0;
      double c = 0;
      double d = 0;
      double retornoAux;
      double retornoDouble;


      while (query.next())
      {
         retornoAux = getOrcadaIntra(query.getString(1), 4, "");
         retornoB = getReceitaIntra(query.getString(1), true, 4, exercicioCorrente, "");
         retornoC = getReceitaIntra(query.getString(1), false, 4, exercicioCorrente, "");

         retornoDouble = getExcesso(query.getString(1), false, "R", 4, exercicioCorrente, "");

         double bSolo = query.getDouble(2) + retornoAux + retornoDouble;
         double cSolo;
         if (tipoRelatorio == 0)
         {
            cSolo = getReceita(query.getString(1), true, "R", 4, exercicioCorrente, "");
         } else
         {
            cSolo = query.getDouble(2);
         }
         double dSolo = getReceita(query.getString(1), false, "R", 4, exercicioCorrente, "");


         params.put("b" + query.getString(1), bSolo);
         params.put("c" + query.getString(1), cSolo + retornoB);
         params.put("d" + query.getString(1), dSolo + retornoC);

      }

   }

   /**
    * Prior-exercise e values for '1325', '1326' and '1328' only, so no e1321 key comes from here.
    * Each value is cumulative realized plus cumulative intra.
    */
   public void getRubrica_Anterior(Map params, int exercicioCorrente)
   {
      String sql = "SELECT SUBSTRING(R.ID_RECEITA FROM 1 FOR 4), SUM(FH.VL_ORCADA)" +
              "\nFROM CONTABIL_FICHA_RECEITA FH" +
              "\nleft JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
              "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
              "\nWHERE FH.ID_EXERCICIO = " + exercicioCorrente + " AND FH.ID_ORGAO IN (" + ids + ")" +
              "\nAND SUBSTRING(R.ID_RECEITA FROM 1 FOR 4) IN ('1325', '1326', '1328')" +
              "\nGROUP BY SUBSTRING(R.ID_RECEITA FROM 1 FOR 4)";
      Query query = dbAccess.newQuery(sql);

      double e = 0;
      double e2 = 0;
      double auxDBEBim = 0;
      double auxDe = 0;

      while (query.next())
      {
         auxDe = getReceitaIntra(query.getString(1), false, 4, exercicioCorrente, "");

         auxDBEBim = getReceita(query.getString(1), false, "R", 4, exercicioCorrente, "") + auxDe;


         params.put("e" + query.getString(1), auxDBEBim);

      }

   }


   /**
    * Six-digit A lines for the four listed codes, built as in getFonte. Keys are b, c or d
    * followed by the six-digit code.
    */
   public void getAlinea(Map params, int exercicioCorrente)
   {
      String sql = "SELECT SUBSTRING(A.ID_RECEITA FROM 1 FOR 6), SUM(FH.VL_ORCADA)" +
              "\nFROM CONTABIL_FICHA_RECEITA FH" +
              "\nleft JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
              "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
              "\nWHERE FH.ID_EXERCICIO = " + exercicioCorrente + " AND FH.ID_ORGAO IN (" + ids + ")" +
              "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 6) IN ('111202', '111204', '111208', '111305')" +
              "\nGROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 6)";
      Query query = dbAccess.newQuery(sql);
      double retornoB = 0;
      double retornoC = 0;
      double retornoD = 0;
      double b = 0;
      double c = 0;
      double d = 0;
      double retornoAux;
      double retornoDouble;

      while (query.next())
      {
         retornoAux = getOrcadaIntra(query.getString(1), 6, "");
         retornoB = getReceitaIntra(query.getString(1), true, 6, exercicioCorrente, "");
         retornoC = getReceitaIntra(query.getString(1), false, 6, exercicioCorrente, "");

         retornoDouble = getExcesso(query.getString(1), false, "A", 6, exercicioCorrente, "");

         double bSolo = query.getDouble(2) + retornoAux + retornoDouble;
         double cSolo;
         if (tipoRelatorio == 0)
         {
            cSolo = getReceita(query.getString(1), true, "A", 6, exercicioCorrente, "") + retornoB;
         } else
         {
            cSolo = query.getDouble(2) + retornoAux;
         }
         double dSolo = getReceita(query.getString(1), false, "A", 6, exercicioCorrente, "") + retornoC;


         params.put("b" + query.getString(1), bSolo);
         params.put("c" + query.getString(1), cSolo);
         params.put("d" + query.getString(1), dSolo);

      }

   }

   /**
    * Prior-exercise e values for the same six-digit codes, each cumulative realized plus
    * cumulative intra.
    */
   public void getAlinea_Anterior(Map params, int exercicioCorrente)
   {
      String sql = "SELECT SUBSTRING(A.ID_RECEITA FROM 1 FOR 6), SUM(FH.VL_ORCADA)" +
              "\nFROM CONTABIL_FICHA_RECEITA FH" +
              "\nleft JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
              "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
              "\nWHERE FH.ID_EXERCICIO = " + exercicioCorrente + " AND FH.ID_ORGAO IN (" + ids + ")" +
              "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 6) IN ('111202', '111204', '111208', '111305')" +
              "\nGROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 6)";
      Query query = dbAccess.newQuery(sql);

      double e = 0;
      double e2 = 0;
      double auxDiv = 0;
      double auxDe = 0;

      while (query.next())
      {
         auxDe = getReceitaIntra(query.getString(1), false, 6, exercicioCorrente, "");

         auxDiv = getReceita(query.getString(1), false, "A", 6, exercicioCorrente, "") + auxDe;


         params.put("e" + query.getString(1), auxDiv);

      }

   }


   /**
    * Eight-digit S lines for the two listed codes. Codes starting '17' take the reduction path,
    * and both listed codes do, so the general path after it runs only if other codes are added to
    * the list.
    */
   public void getSubAlinea(Map params, int exercicioCorrente)
   {
      String sql = "SELECT SUBSTRING(S.ID_RECEITA FROM 1 FOR 8), SUM(FH.VL_ORCADA)" +
              "\nFROM CONTABIL_FICHA_RECEITA FH" +
              "\nleft JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
              "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
              "\nWHERE FH.ID_EXERCICIO = " + exercicioCorrente + " AND FH.ID_ORGAO IN (" + ids + ")" +
              "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) IN ('17210102', '17220101')" +
              "\nGROUP BY SUBSTRING(S.ID_RECEITA FROM 1 FOR 8)";
      Query query = dbAccess.newQuery(sql);
      double retornoB = 0;
      double retornoC = 0;
      double retornoD = 0;
      double b = 0;
      double c = 0;
      double d = 0;
      double retornoAux;
      double retornoDouble;

      while (query.next())
      {
         retornoAux = getOrcadaIntra(query.getString(1), 8, "");
         retornoB = getReceitaIntra(query.getString(1), true, 8, exercicioCorrente, "");
         retornoC = getReceitaIntra(query.getString(1), false, 8, exercicioCorrente, "");
//Se é 17
         if (query.getString(1).substring(0, 2).equals("17"))
         {

            // Reduction path: the reduction budget is subtracted from b while the realized
            // reductions are added to c and d. For example, budget 500, intra 10, reduction budget
            // 40 and excess 5 give b 475. The aux fields written here are not read by the fillers
            // that follow in exibirRelatorio.
            double auxOrcadaRed = getOrcadaRedutor(query.getString(1), "S", 8, "");
            aux20 = auxOrcadaRed;
            aux21B = getReceitaRedutora(query.getString(1), true, "S", 8, "", exercicioCorrente);
            aux21D = getReceitaRedutora(query.getString(1), false, "S", 8, "", exercicioCorrente);

            retornoDouble = getExcesso(query.getString(1), false, "S", 8, exercicioCorrente, "");

            double bSolo = query.getDouble(2) + retornoAux - auxOrcadaRed + retornoDouble;
            double cSolo;
            if (tipoRelatorio == 0)
            {
               cSolo = getReceita(query.getString(1), true, "S", 8, exercicioCorrente, "") + aux21B + retornoB;
            } else
            {
               cSolo = query.getDouble(2) + retornoAux;
            }
            double dSolo = getReceita(query.getString(1), false, "S", 8, exercicioCorrente, "") + aux21D + retornoC;


            params.put("b" + query.getString(1), bSolo);
            params.put("c" + query.getString(1), cSolo);
            params.put("d" + query.getString(1), dSolo);
            // continue keeps the general path below from overwriting the keys just written.
            continue;

         }

         retornoDouble = getExcesso(query.getString(1), false, "S", 8, exercicioCorrente, "");

         double bSolo = query.getDouble(2) + retornoAux + retornoDouble;
         double cSolo;
         if (tipoRelatorio == 0)
         {
            cSolo = getReceita(query.getString(1), true, "S", 8, exercicioCorrente, "") + retornoB;
         } else
         {
            cSolo = query.getDouble(2) + retornoAux;
         }
         double dSolo = getReceita(query.getString(1), false, "S", 8, exercicioCorrente, "") + retornoC;


         params.put("b" + query.getString(1), bSolo);
         params.put("c" + query.getString(1), cSolo);
         params.put("d" + query.getString(1), dSolo);

      }

   }

   /**
    * Prior-exercise e values for the two eight-digit codes; '17' codes also add the cumulative
    * reduction, stored in aux21C.
    */
   public void getSubAlinea_Anterior(Map params, int exercicioCorrente)
   {
      String sql = "SELECT SUBSTRING(S.ID_RECEITA FROM 1 FOR 8), SUM(FH.VL_ORCADA)" +
              "\nFROM CONTABIL_FICHA_RECEITA FH" +
              "\nleft JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
              "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
              "\nWHERE FH.ID_EXERCICIO = " + exercicioCorrente + " AND FH.ID_ORGAO IN (" + ids + ")" +
              "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) IN ('17210102', '17220101')" +
              "\nGROUP BY SUBSTRING(S.ID_RECEITA FROM 1 FOR 8)";
      Query query = dbAccess.newQuery(sql);

      double e = 0;
      double e2 = 0;
      double e17 = 0;
      double auxSub = 0;

      while (query.next())
      {
         // auxSub first holds the intra amount and is then reused to hold the full value written
         // to the map.
         auxSub = getReceitaIntra(query.getString(1), false, 8, exercicioCorrente, "");

         if (query.getString(1).substring(0, 2).equals("17"))
         {

            aux21C = getReceitaRedutora(query.getString(1), false, "S", 8, "", exercicioCorrente);
            auxSub = getReceita(query.getString(1), false, "S", 8, exercicioCorrente, "") + aux21C + auxSub;
         } else
         {

            auxSub = getReceita(query.getString(1), false, "S", 8, exercicioCorrente, "") + auxSub;
         }

         params.put("e" + query.getString(1), auxSub);

      }

   }

   // Receita realizada (REO/ROA) filtrada pelo codigo no nivel informado
   private double getReceita(String Id, boolean Tipo, String Fator, int Numero, int Ano, String Filtro)
   {
      String sql = "";
      String aux = "SUM(L.VALOR)";
      // Fator must be one of the join aliases (C, U, F, R, A, S, D) and Numero the prefix length
      // at that level. For example, Id "17", Fator "U" and Numero 2 produce AND
      // SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '17'.
      String aux1 = "\nAND SUBSTRING(" + Fator + ".ID_RECEITA FROM 1 FOR " + Numero + ") = " + Util.quotarStr(Id);
      String aux3;

      // Tipo true limits the sum to months mesIni..mesFin; false takes every month of the exercise
      // up to mesFin.
      if (Tipo)
         aux3 = aux1 + "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + mesIni + " AND " + mesFin;
      else
         aux3 = aux1 + "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mesFin;

      sql = "SELECT " + aux;
      // Only REO and ROA entries of the given year and organs are summed. Filtro is appended last,
      // raw, so it must start with a newline or space and its own AND, and may refer only to these
      // aliases.
      sql = sql + "\n" + "FROM CONTABIL_LANCTO_RECEITA L" +
              "\nleft JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO" +
              "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
              "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE" +
              "\nWHERE L.TIPO IN ('REO', 'ROA') AND l.ID_EXERCICIO = "
              + Ano
              + aux3
              + "\n"
              + "AND l.ID_ORGAO IN ("
              + ids
              + ") "
              + Filtro;
      Query query = dbAccess.newQuery(sql);
      // Without GROUP BY the SUM query returns one row even when nothing matches, so the 0
      // fallback covers only a missing result; an empty match reaches query.getDouble as SQL NULL.
      if (query.next())
         return query.getDouble(1);

      return 0;
   }

   // Excesso de arrecadacao lancado para o codigo no nivel informado
   private double getExcesso(String Id, boolean Tipo, String Fator, int Numero, int Ano, String Filtro)
   {
      String sql = "";
      String aux = "SUM(L.VALOR)";
      // Builds the code filter exactly as getReceita does, on the alias named by Fator.
      String aux1 = "\nAND SUBSTRING(" + Fator + ".ID_RECEITA FROM 1 FOR " + Numero + ") = " + Util.quotarStr(Id);
      String aux3;

      // Every caller in this class passes Tipo false, so excess is always cumulative up to mesFin.
      if (Tipo)
         aux3 = aux1 + "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + mesIni + " AND " + mesFin;
      else
         aux3 = aux1 + "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mesFin;

      sql = "SELECT " + aux;
      // Sums CONTABIL_EXCESSO rows. Unlike getReceita, the year and organ filters are applied on
      // the ficha side (FH), and there is no entry-type filter.
      sql = sql + "\n" + "FROM CONTABIL_EXCESSO L" +
              "\n" + "left JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO" +
              "\n" + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
              "\n" + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE" +
              "\nWHERE FH.ID_EXERCICIO = "
              + Ano
              + aux3
              + "\n"
              + "AND FH.ID_ORGAO IN ("
              + ids
              + ") "
              + Filtro;
      Query query = dbAccess.newQuery(sql);
      if (query.next())
         return query.getDouble(1);

      return 0;
   }

   // Receita realizada das deducoes (categoria 95)
   private double getReceitaRedutora(String Id, boolean Tipo, String Fator, int Numero, String Filtro, int Ano)
   {
      String sql = "";
      String aux = "SUM(L.VALOR)";
      // The argument order differs from getReceita: Filtro comes before Ano, so callers pass ""
      // and then the year.
      String aux1 = "\nAND SUBSTRING(" + Fator + ".ID_RECEITA FROM 1 FOR " + Numero + ") = " + Util.quotarStr(Id);
      String aux3;

      if (Tipo)
         aux3 = aux1 + "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + mesIni + " AND " + mesFin;
      else
         aux3 = aux1 + "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mesFin;

      sql = "SELECT " + aux;
      // Same realized-revenue sum as getReceita, narrowed to entries whose U code starts '95'. For
      // example, Id "9", Fator "C" and Numero 1 need C starting '9' and U starting '95'.
      sql = sql + "\n" + "FROM CONTABIL_LANCTO_RECEITA L" +
              "\nleft JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO" +
              "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
              "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE" +
              "\nWHERE L.TIPO IN ('REO', 'ROA') AND l.ID_EXERCICIO = "
              + Ano
              + aux3
              + "\n"
              + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '95'"
              + "\n"
              + "AND l.ID_ORGAO IN ("
              + ids
              + ") "
              + Filtro;
      Query query = dbAccess.newQuery(sql);
      if (query.next())
         return query.getDouble(1);

      return 0;
   }

   // Receita realizada intraorcamentaria (categoria 92)
   private double getReceitaIntra(String Id, boolean Tipo, int Numero, int Ano, String Filtro)
   {
      String sql = "";
      String aux = "SUM(L.VALOR)";
      // The code is always matched on the leaf alias D, so Numero is a prefix length of the full
      // code; callers pass the digits they group by, for example "17" with Numero 2.
      String aux1 = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + Numero + ") = " + Util.quotarStr(Id);
      String aux3;

      if (Tipo)
         aux3 = aux1 + "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + mesIni + " AND " + mesFin;
      else
         aux3 = aux1 + "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mesFin;

      sql = "SELECT " + aux;
      // On top of the getReceita filters, requires the U code to start with '92'; Tipo still
      // selects period or cumulative months.
      sql = sql + "\n" + "FROM CONTABIL_LANCTO_RECEITA L" +
              "\n" + "left JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO" +
              "\n" + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
              "\n" + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE" +
              "\nWHERE L.TIPO IN ('REO', 'ROA') AND l.ID_EXERCICIO = "
              + Ano
              + aux3
              + "\n"
              + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'"
              + "\n"
              + "AND l.ID_ORGAO IN ("
              + ids
              + ") "
              + Filtro;
      Query query = dbAccess.newQuery(sql);
      if (query.next())
         return query.getDouble(1);

      return 0;
   }

   // Receita realizada intraorcamentaria, sem a subalinea iniciada por 13
   private double getReceitaIntraExceto13(String Id, boolean Tipo, int Numero, int Ano, String Filtro)
   {
      String sql = "";
      String aux = "SUM(L.VALOR)";
      String aux1 = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + Numero + ") = " + Util.quotarStr(Id);
      String aux3;

      if (Tipo)
         aux3 = aux1 + "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + mesIni + " AND " + mesFin;
      else
         aux3 = aux1 + "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mesFin;

      sql = "SELECT " + aux;
      // Same sum as getReceitaIntra, also dropping entries whose S code starts '13';
      // getSubCategoria adds it only for code 13.
      sql = sql + "\n" + "FROM CONTABIL_LANCTO_RECEITA L" +
              "\n" + "left JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO" +
              "\n" + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
              "\n" + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE" +
              "\nWHERE L.TIPO IN ('REO', 'ROA') AND l.ID_EXERCICIO = "
              + Ano
              + aux3
              + "\n"
              + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'"
              + "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 2) <> '13'"
              + "\n"
              + "AND l.ID_ORGAO IN ("
              + ids
              + ") "
              + Filtro;
      Query query = dbAccess.newQuery(sql);
      if (query.next())
         return query.getDouble(1);

      return 0;
   }

   /**
    * Intra realized sum like getReceitaIntra, leaving out entries whose S code starts '22' or
    * '23'; Tipo selects period or cumulative months as elsewhere.
    */
   private double getReceitaIntraExceto2223(String Id, boolean Tipo, int Numero, int Ano, String Filtro)
   {
      String sql = "";
      String aux = "SUM(L.VALOR)";
      String aux1 = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + Numero + ") = " + Util.quotarStr(Id);
      String aux3;

      if (Tipo)
         aux3 = aux1 + "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + mesIni + " AND " + mesFin;
      else
         aux3 = aux1 + "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mesFin;

      sql = "SELECT " + aux;
      sql = sql + "\n" + "FROM CONTABIL_LANCTO_RECEITA L" +
              "\n" + "left JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO" +
              "\n" + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
              "\n" + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE" +
              "\nWHERE L.TIPO IN ('REO', 'ROA') AND l.ID_EXERCICIO = "
              + Ano
              + aux3
              + "\n"
              + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'"
              + "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 2) not in ('22', '23')"
              + "\n"
              + "AND l.ID_ORGAO IN ("
              + ids
              + ") "
              + Filtro;
      Query query = dbAccess.newQuery(sql);
      if (query.next())
         return query.getDouble(1);

      return 0;
   }

   // Valor orcado intraorcamentario (categoria 92)
   private double getOrcadaIntra(String Id, int Numero, String Filtro)
   {
      String sql = "";
      String aux = "SUM(FH.VL_ORCADA)";
      String aux1 = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + Numero + ") = " + Util.quotarStr(Id);
      sql = "SELECT " + aux;
      // The budget side has no month filter. It sums VL_ORCADA and always uses
      // AccountingDialogs.exercicio rather than a passed year, so it returns current-exercise
      // figures whichever filler calls it.
      sql = sql + "\n" + "FROM CONTABIL_FICHA_RECEITA FH " +
              "\n" + "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
              "\n" + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE" +
              "\nWHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio +
              aux1 +
              "\n" +
              "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'" +
              "\n" +
              "AND FH.ID_ORGAO IN ("
              + ids
              + ") "
              + Filtro;
      Query query = dbAccess.newQuery(sql);
      if (query.next())
         return query.getDouble(1);

      return 0;
   }

   /**
    * Intra budget like getOrcadaIntra, further limited to entries whose S code starts '1325';
    * getSubCategoria uses it only for code 13.
    */
   private double getOrcadaIntra1325(String Id, int Numero, String Filtro)
   {
      String sql = "";
      String aux = "SUM(FH.VL_ORCADA)";
      String aux1 = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + Numero + ") = " + Util.quotarStr(Id);
      sql = "SELECT " + aux;
      sql = sql + "\n" + "FROM CONTABIL_FICHA_RECEITA FH " +
              "\n" + "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
              "\n" + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE" +
              "\nWHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio +
              aux1 +
              "\n" +
              "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'" +
              "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 4) = '1325'" +
              "\n" +
              "AND FH.ID_ORGAO IN ("
              + ids
              + ") "
              + Filtro;
      Query query = dbAccess.newQuery(sql);
      if (query.next())
         return query.getDouble(1);

      return 0;
   }

   /**
    * Intra budget like getOrcadaIntra, without entries whose S code starts '22' or '23'.
    */
   private double getOrcadaIntraExceto2223(String Id, int Numero, String Filtro)
   {
      String sql = "";
      String aux = "SUM(FH.VL_ORCADA)";
      String aux1 = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + Numero + ") = " + Util.quotarStr(Id);
      sql = "SELECT " + aux;
      sql = sql + "\n" + "FROM CONTABIL_FICHA_RECEITA FH " +
              "\n" + "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
              "\n" + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE" +
              "\nWHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio +
              aux1 +
              "\n" +
              "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'" +
              "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 2) not in ('22', '23')" +
              "\n" +
              "AND FH.ID_ORGAO IN ("
              + ids
              + ") "
              + Filtro;
      Query query = dbAccess.newQuery(sql);
      if (query.next())
         return query.getDouble(1);

      return 0;
   }


   /**
    * Budgeted amount of entries whose U code starts '95', filtered on the Fator alias at Numero
    * digits and always for the current exercise. getSubCategoria and getFonte load it into aux20;
    * getSubAlinea also subtracts it from b.
    */
   public double getOrcadaRedutor(String Id, String Fator, int Numero, String Filtro)
   {
      String sql = "";
      String aux = "SUM(FH.VL_ORCADA)";
      String aux1 = "\nAND SUBSTRING(" + Fator + ".ID_RECEITA FROM 1 FOR " + Numero + ") = " + Util.quotarStr(Id);
      sql = "SELECT " + aux;
      sql = sql + "\n" + "FROM CONTABIL_FICHA_RECEITA FH " +
              "\n" + "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
              "\n" + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE" +
              "\nWHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio +
              aux1 +
              "\n" +
              "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '95'" +
              "\n" +
              "AND FH.ID_ORGAO IN ("
              + ids
              + ") "
              + Filtro;
      Query query = dbAccess.newQuery(sql);
      if (query.next())
         return query.getDouble(1);

      return 0;
   }

   /**
    * Sums liquidations tied to commitments of the four listed TIPO_DESPESA values. Id is matched
    * against the first Numero digits of the expense level named by Fator (chain D, E, M, G, C).
    * Tipo true limits liquidation dates to months mesIni..mesFin and false goes up to mesFin; year
    * and organs are taken from the commitment.
    */
   public double getDespesaLiquidada(String Id, boolean Tipo, String Fator, int Numero, int Ano)
   {
      String sql = "";
      String aux = "SUM(L.VALOR)";
      String aux1 = "\nAND SUBSTRING(" + Fator + ".ID_DESPESA FROM 1 FOR " + Numero + ") = " + Util.quotarStr(Id);
      String aux3;

      if (Tipo)
         aux3 = aux1 + "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + mesIni + " AND " + mesFin;
      else
         aux3 = aux1 + "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mesFin;

      sql = "SELECT " + aux;
      sql = sql + "\n" + "FROM CONTABIL_LIQUIDACAO L" +
              "\n" + "left JOIN CONTABIL_EMPENHO EM ON EM.ID_REGEMPENHO = L.ID_REGEMPENHO" +
              "\n" + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO" +
              "\n" + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA" +
              "\n" + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE" +
              "\nWHERE EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \nAND EM.ID_EXERCICIO = "
              + Ano
              + aux3
              + "\n"
              + "AND EM.ID_ORGAO IN ("
              + ids
              + ")";
      Query query = dbAccess.newQuery(sql);
      if (query.next())
         return query.getDouble(1);

      return 0;
   }

   /**
    * Like getDespesaLiquidada, but the code is cut from position inicio. For example, inicio 5 and
    * Numero 2 read characters 5 and 6, so "12345678" yields "56".
    */
   public double getDespesaElemento(String Id, boolean Tipo, String Fator, int inicio, int Numero, int Ano)
   {
      String sql = "";
      String aux = "SUM(L.VALOR)";
      String aux1 = "\nAND SUBSTRING(" + Fator + ".ID_DESPESA FROM " + inicio + " FOR " + Numero + ") = " + Util.quotarStr(Id);
      String aux3;

      if (Tipo)
         aux3 = aux1 + "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + mesIni + " AND " + mesFin;
      else
         aux3 = aux1 + "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mesFin;

      sql = "SELECT " + aux;
      sql = sql + "\n" + "FROM CONTABIL_LIQUIDACAO L" +
              "\n" + "left JOIN CONTABIL_EMPENHO EM ON EM.ID_REGEMPENHO = L.ID_REGEMPENHO" +
              "\n" + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO" +
              "\n" + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA" +
              "\n" + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE" +
              "\n" + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE" +
              "\nWHERE EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \nAND EM.ID_EXERCICIO = "
              + Ano
              + aux3
              + "\n"
              + "AND EM.ID_ORGAO IN ("
              + ids
              + ")";
      Query query = dbAccess.newQuery(sql);
      if (query.next())
         return query.getDouble(1);

      return 0;
   }

   /**
    * Sums CONTABIL_CREDITO entries for fichas of types O, S, E and X, cutting the code from
    * position inicio for Numero characters and taking months from the credit date. The expense
    * fillers add it to the budget to form the f column.
    */
   public double getMovimento(String Id, boolean Tipo, String Fator, int inicio, int Numero, int Ano)
   {
      String sql = "";
      String aux = "SUM(CR.VALOR)";
      String aux1 = "\nAND SUBSTRING(" + Fator + ".ID_DESPESA FROM " + inicio + " FOR " + Numero + ") = " + Util.quotarStr(Id);
      String aux3;

      if (Tipo)
         aux3 = aux1 + "\nAND EXTRACT(MONTH FROM CR.DATA) BETWEEN " + mesIni + " AND " + mesFin;
      else
         aux3 = aux1 + "\nAND EXTRACT(MONTH FROM CR.DATA) <= " + mesFin;

      sql = "SELECT " + aux + " \n" +
              "FROM CONTABIL_CREDITO CR \n" +
              "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n" +
              "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
              "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
              "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
              "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
              "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE " +
              "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n" +
              "AND CR.ID_EXERCICIO = "
              + Ano
              + aux3
              + "\n"
              + "AND CR.ID_ORGAO IN ("
              + ids
              + ")";
      Query query = dbAccess.newQuery(sql);
      if (query.next())
         return query.getDouble(1);


      return 0;
   }

   /**
    * First-level expense lines grouped by the first digit of C. f is budget plus cumulative
    * credits; g is the liquidated amount in the period (tipo 0) or the budget; h is the amount
    * liquidated up to mesFin. Unlike the revenue fillers, no totals are kept, and b, c and d are
    * simply overwritten for each row.
    */
   public void getCategoriaDespesa(Map params, int exercicioCorrente)
   {
      String sql = "SELECT SUBSTRING(C.ID_DESPESA FROM 1 FOR 1), SUM(FH.VL_ORCADA)" +
              "\nFROM CONTABIL_FICHA_DESPESA FH" +
              "\nleft JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA" +
              "\nINNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE" +
              "\nWHERE FH.ID_EXERCICIO = " + exercicioCorrente + "\nAND FH.ID_ORGAO IN (" + ids + ")" +
              "\nGROUP BY SUBSTRING(C.ID_DESPESA FROM 1 FOR 1)";
      Query query = dbAccess.newQuery(sql);
      double b = 0.0;
      double c = 0.0;
      double d = 0.0;

      while (query.next())
      {
         double x2 = getMovimento(query.getString(1), false, "C", 1, 1, exercicioCorrente);

         b = query.getDouble(2) + x2;

         if (tipoRelatorio == 0)
         {
            c = getDespesaLiquidada(query.getString(1), true, "C", 1, exercicioCorrente);
         } else
         {
            c = query.getDouble(2);
         }

         d = getDespesaLiquidada(query.getString(1), false, "C", 1, exercicioCorrente);


         params.put("f" + query.getString(1), b);
         params.put("g" + query.getString(1), c);
         params.put("h" + query.getString(1), d);

      }

   }

   /**
    * Prior-exercise cumulative liquidated amount per first-level digit, written as i followed by
    * the digit.
    */
   public void getCategoriaDespesa_Anterior(Map params, int exercicioCorrente)
   {
      String sql = "SELECT SUBSTRING(C.ID_DESPESA FROM 1 FOR 1), SUM(FH.VL_ORCADA)" +
              "\nFROM CONTABIL_FICHA_DESPESA FH" +
              "\nleft JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA" +
              "\nINNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE" +
              "\nWHERE FH.ID_EXERCICIO = " + exercicioCorrente + "\nAND FH.ID_ORGAO IN (" + ids + ")" +
              "\nGROUP BY SUBSTRING(C.ID_DESPESA FROM 1 FOR 1)";
      Query query = dbAccess.newQuery(sql);
      double d = 0.0;

      while (query.next())
      {
         d = getDespesaLiquidada(query.getString(1), false, "C", 1, exercicioCorrente);


         params.put("i" + query.getString(1), d);

      }

   }

   /**
    * Same as getCategoriaDespesa one level down, grouping by the first two digits of G. One-digit
    * and two-digit codes never produce the same f, g or h key.
    */
   public void getGrupoDespesa(Map params, int exercicioCorrente)
   {
      String sql = "SELECT SUBSTRING(G.ID_DESPESA FROM 1 FOR 2), SUM(FH.VL_ORCADA)" +
              "\nFROM CONTABIL_FICHA_DESPESA FH" +
              "\nleft JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA" +
              "\nINNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE" +
              "\nWHERE FH.ID_EXERCICIO = " + exercicioCorrente + "\nAND FH.ID_ORGAO IN (" + ids + ")" +
              "\nGROUP BY SUBSTRING(G.ID_DESPESA FROM 1 FOR 2)";
      System.out.println(sql);
      Query query = dbAccess.newQuery(sql);
      double b = 0.0;
      double c = 0.0;
      double d = 0.0;

      while (query.next())
      {
         double x2 = getMovimento(query.getString(1), false, "G", 1, 2, exercicioCorrente);

         b = query.getDouble(2) + x2;

         if (tipoRelatorio == 0)
         {
            c = getDespesaLiquidada(query.getString(1), true, "G", 2, exercicioCorrente);
         } else
         {
            c = query.getDouble(2);
         }

         d = getDespesaLiquidada(query.getString(1), false, "G", 2, exercicioCorrente);

         params.put("f" + query.getString(1), b);
         params.put("g" + query.getString(1), c);
         params.put("h" + query.getString(1), d);

      }

   }

   /**
    * Prior-exercise cumulative liquidated amount per two-digit G code, written as i followed by
    * the code.
    */
   public void getGrupoDespesa_Anterior(Map params, int exercicioCorrente)
   {
      String sql = "SELECT SUBSTRING(G.ID_DESPESA FROM 1 FOR 2), SUM(FH.VL_ORCADA)" +
              "\nFROM CONTABIL_FICHA_DESPESA FH" +
              "\nleft JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA" +
              "\nINNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE" +
              "\nWHERE FH.ID_EXERCICIO = " + exercicioCorrente + "\nAND FH.ID_ORGAO IN (" + ids + ")" +
              "\nGROUP BY SUBSTRING(G.ID_DESPESA FROM 1 FOR 2)";
      System.out.println(sql);
      Query query = dbAccess.newQuery(sql);
      double d = 0.0;

      while (query.next())
      {
         d = getDespesaLiquidada(query.getString(1), false, "G", 2, exercicioCorrente);


         params.put("i" + query.getString(1), d);

      }

   }

   /**
    * Element lines for characters 5 and 6 of E equal to '66' or '64', giving keys f66, g66, h66,
    * f64, g64 and h64. The liquidated values use getDespesaElemento because the code is cut from
    * the middle of the string.
    */
   public void getElemento(Map params, int exercicioCorrente)
   {
      String sql = "SELECT SUBSTRING(E.ID_DESPESA FROM 5 FOR 2), SUM(FH.VL_ORCADA)" +
              "\nFROM CONTABIL_FICHA_DESPESA FH" +
              "\nleft JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA" +
              "\nINNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE" +
              "\nWHERE FH.ID_EXERCICIO = " + exercicioCorrente + "\nAND FH.ID_ORGAO IN (" + ids + ")" +
              "\nAND SUBSTRING(E.ID_DESPESA FROM 5 FOR 2) IN ('66', '64')" +
              "\nGROUP BY SUBSTRING(E.ID_DESPESA FROM 5 FOR 2)";
      System.out.println(sql);
      Query query = dbAccess.newQuery(sql);
      double b = 0.0;
      double c = 0.0;
      double d = 0.0;

      while (query.next())
      {
         double x2 = getMovimento(query.getString(1), false, "E", 5, 2, exercicioCorrente);

         b = query.getDouble(2) + x2;

         if (tipoRelatorio == 0)
         {
            c = getDespesaElemento(query.getString(1), true, "E", 5, 2, exercicioCorrente);
         } else
         {
            c = query.getDouble(2);
         }

         d = getDespesaElemento(query.getString(1), false, "E", 5, 2, exercicioCorrente);

         params.put("f" + query.getString(1), b);
         params.put("g" + query.getString(1), c);
         params.put("h" + query.getString(1), d);

      }

   }

   /**
    * Prior-exercise cumulative liquidated amounts for the same two element codes, written as i66
    * and i64.
    */
   public void getElemento_Anterior(Map params, int exercicioCorrente)
   {
      String sql = "SELECT SUBSTRING(E.ID_DESPESA FROM 5 FOR 2), SUM(FH.VL_ORCADA)" +
              "\nFROM CONTABIL_FICHA_DESPESA FH" +
              "\nleft JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA" +
              "\nINNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE" +
              "\nWHERE FH.ID_EXERCICIO = " + exercicioCorrente + "\nAND FH.ID_ORGAO IN (" + ids + ")" +
              "\nAND SUBSTRING(E.ID_DESPESA FROM 5 FOR 2) IN ('66', '64')" +
              "\nGROUP BY SUBSTRING(E.ID_DESPESA FROM 5 FOR 2)";
      System.out.println(sql);
      Query query = dbAccess.newQuery(sql);
      double d = 0.0;

      while (query.next())
      {
         d = getDespesaElemento(query.getString(1), false, "E", 5, 2, exercicioCorrente);


         params.put("i" + query.getString(1), d);

      }

   }

   /**
    * Puts x1 as realized REO/ROA revenue up to mesFin minus budgeted expense, both for organs
    * whose FUNCAO is 'F' in the given exercise. Unlike the other fillers it does not use the ids
    * list.
    */
   public void getRPPS(Map params, int exercicioCorrente)
   {
      String sql = "SELECT SUM(FH.VL_ORCADA)" +
              "\nFROM CONTABIL_FICHA_DESPESA FH" +
              "\ninner join CONTABIL_ORGAO o ON o.ID_ORGAO = fh.ID_ORGAO" +
              "\nleft JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA" +
              "\nINNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE" +
              "\nWHERE FH.ID_EXERCICIO = " + exercicioCorrente +
              "\nAND o.FUNCAO = 'F'";

      Query query = dbAccess.newQuery(sql);

      query.next();
      double calcD = query.getDouble(1);


      String auxFiltro = "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mesFin;

      String sql2 = "SELECT SUM(L.VALOR)" +
              "\nFROM CONTABIL_LANCTO_RECEITA L" +
              "\ninner join CONTABIL_ORGAO o ON o.ID_ORGAO = L.ID_ORGAO" +
              "\nleft JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO" +
              "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
              "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
              "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE" +
              "\nWHERE L.TIPO IN ('REO', 'ROA') AND l.ID_EXERCICIO = " + exercicioCorrente +
              auxFiltro +
              "\nAND o.FUNCAO = 'F'";
      Query query2 = dbAccess.newQuery(sql2);
      query2.next();
      params.put("x1", (query2.getDouble(1) - calcD));
   }

   /**
    * Sums credits with ID_TIPOCRED 3 in the given exercise dated up to mesFin, across all organs.
    * It returns 0 only when the query yields no row.
    */
   public double getSuperavit(int exercAux)
   {
      String auxFiltro = "<= " + mesFin;
      String sql = "SELECT SUM(C.VALOR) \n" +
              "FROM CONTABIL_CREDITO C \n" +
              "WHERE C.ID_EXERCICIO = " + exercAux +
              "\nAND C.ID_TIPOCRED = 3" +
              "\nAND EXTRACT(MONTH FROM C.DATA) " + auxFiltro;
      Query query = dbAccess.newQuery(sql);
      if (query.next())
      {
         return query.getDouble(1);
      }
      return 0.0;
   }

   /**
    * Must be called before exibirRelatorio for the value to reach the valori99 parameter.
    */
   public void setVlLDO(String string)
   {
      vlLDO = string;
   }

   /**
    * Only stores the value; exibirRelatorio replaces a null with "0".
    */
   public void setVlSuperavit(String string)
   {
      vlSuperavit = string;
   }


   /**
    * Matters only with tipoRelatorio 1, where it switches to the publication template and adds
    * vlPublicacao.
    */
   public void setPublica(boolean publica2)
   {
      publica = publica2;

   }

   /**
    * Read by exibirRelatorio only when publica is true.
    */
   public void setVlPublicacao(String valor)
   {
      vlPublicacao = valor;

   }


}
