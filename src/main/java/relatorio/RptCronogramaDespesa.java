/*
 * Builds a four-month expense schedule and shows it on screen or prints it through JasperReports.
 * The constructor turns periodo 1, 2 or 3 into months 1–4, 5–8 or 9–12 and opens a progress
 * dialog. exibirRelatorio then calls getRelatorio, which calls one method per report row in a
 * fixed order. Each row method sums budgeted, credited, forecast and committed amounts through
 * getOrcada, getMovimento, getPrevisao and getEmpenhado and stores them in a Tabela bean. The
 * three group rows also add into the outer total fields, and a last Tabela holding only those
 * totals closes the list. The list is then filled into the compiled template, together with the
 * organ header, the signatures and the month names.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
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

/**
 * Each instance serves one report run. The total fields are only ever added to and never reset, so
 * calling getRelatorio a second time on the same object would add every group row into them again.
 */
public class RptCronogramaDespesa
{
   private Acesso acesso;
   private DlgProgresso progresso;
   private String texto="";
   private int periodo;
   /**
    * Together with mesFinal, bounds the month loops and the cumulative credit query. Both stay 0
    * when periodo is not 1, 2 or 3.
    */
   private int mesInicial;
   private int mesFinal;
   /**
    * When true, A2 adds credits, column 2 of each month comes from commitments, and the forecast
    * is not limited to especie 'I'. When false, every column 2 stays 0, so column 3 equals column
    * 1.
    */
   private boolean comEmpenho;
   /**
    * True opens the viewer. False hides the progress dialog and prints with no print dialog.
    */
   private Boolean visualizar = true;
   /**
    * Sum of A1 over the three group rows only: Correntes, Capital and Reserva. Sub-rows such as
    * Pessoal are left out because their codes, for example '31', already fall inside the group
    * filter '31','32','33', and adding them would count the same amounts twice.
    */
   private double totalOrcado=0.0;
   /**
    * Sum of A2 over the same three group rows as totalOrcado.
    */
   private double totalMovimento=0.0;
   /**
    * B, C, D and E are the first to fourth month of the period. Suffix 1 holds the getPrevisao
    * value, 2 the getEmpenhado value and 3 their difference. Each total is summed over the group
    * rows only.
    */
   private double totalB1 = 0.0;
   private double totalB2 = 0.0;
   private double totalB3 = 0.0;
   private double totalC1 = 0.0;
   private double totalC2 = 0.0;
   private double totalC3 = 0.0;
   private double totalD1 = 0.0;
   private double totalD2 = 0.0;
   private double totalD3 = 0.0;
   private double totalE1 = 0.0;
   private double totalE2 = 0.0;
   private double totalE3 = 0.0;
   
   /**
    * Bean read by JRBeanCollectionDataSource through its getters. It is a non-static inner class,
    * so getTotalA1 can read the enclosing report's totalOrcado.
    */
   public class Tabela
   {
      /**
       * Left null on the closing totals row, which sets only the sum fields.
       */
      private String nome;
      /**
       * Budgeted amount from getOrcada. colunaA2 holds that amount plus credits when comEmpenho is
       * set.
       */
      private double colunaA1;
      private double colunaA2;
      /**
       * Month columns B to E, each with the 1, 2, 3 meaning described for the outer totals.
       */
      private double colunaB1;
      private double colunaB2;
      private double colunaB3;
      private double colunaC1;
      private double colunaC2;
      private double colunaC3;
      private double colunaD1;
      private double colunaD2;
      private double colunaD3;
      private double colunaE1;
      private double colunaE2;
      private double colunaE3;
      /**
       * The sum fields are set only on the last row built by getRelatorio and stay 0.0 on every
       * other row.
       */
      private double sumA1;
      private double sumA2;
      private double sumB1;
      private double sumB2;
      private double sumB3;
      private double sumC1;
      private double sumC2;
      private double sumC3;
      private double sumD1;
      private double sumD2;
      private double sumD3;
      private double sumE1;
      private double sumE2;
      private double sumE3;
      
      public double getA1()
      {
         return colunaA1;
      }
      
      public void setA1(double valor)
      {
         colunaA1 = valor;
      }
      
      public double getA2()
      {
         return colunaA2;
      }
      
      public void setA2(double valor)
      {
         colunaA2 = valor;
      }
      
      public String getNome()
      {
         return nome;
      }
      
      public void setNome(String valor)
      {
         nome = valor;
      }
      
      public double getB1()
      {
         return colunaB1;
      }
      
      public void setB1(double valor)
      {
         colunaB1 = valor;
      }
      
      public double getB2()
      {
         return colunaB2;
      }
      
      public void setB2(double valor)
      {
         colunaB2 = valor;
      }
      
      public double getB3()
      {
         return colunaB3;
      }
      
      public void setB3(double valor)
      {
         colunaB3 = valor;
      }
      
      public double getC1()
      {
         return colunaC1;
      }
      
      public void setC1(double valor)
      {
         colunaC1 = valor;
      }
      
      public double getC2()
      {
         return colunaC2;
      }
      
      public void setC2(double valor)
      {
         colunaC2 = valor;
      }
      
      public double getC3()
      {
         return colunaC3;
      }
      
      public void setC3(double valor)
      {
         colunaC3 = valor;
      }
      
      public double getD1()
      {
         return colunaD1;
      }
      
      public void setD1(double valor)
      {
         colunaD1 = valor;
      }
      
      public double getD2()
      {
         return colunaD2;
      }
      
      public void setD2(double valor)
      {
         colunaD2 = valor;
      }
      
      public double getD3()
      {
         return colunaD3;
      }
      
      public void setD3(double valor)
      {
         colunaD3 = valor;
      }
      
      public double getE1()
      {
         return colunaE1;
      }
      
      public void setE1(double valor)
      {
         colunaE1 = valor;
      }
      
      public double getE2()
      {
         return colunaE2;
      }
      
      public void setE2(double valor)
      {
         colunaE2 = valor;
      }
      
      public double getE3()
      {
         return colunaE3;
      }
      
      public void setE3(double valor)
      {
         colunaE3 = valor;
      }
      
      public double getTotalA1()
      {
         // Reads the outer field at call time rather than a stored copy. The template is filled
         // only after getRelatorio has finished, so every row returns the final budgeted total.
         return totalOrcado;
      }
      
      public double getSumA1()
      {
         return sumA1;
      }
      
      public void setSumA1(double valor)
      {
         sumA1 = valor;
      }
      
      public double getSumA2()
      {
         return sumA2;
      }

      public void setSumA2(double valor)
      {
         sumA2 = valor;
      }
      
      public double getSumB1()
      {
         return sumB1;
      }
      
      public void setSumB1(double valor)
      {
         sumB1 = valor;
      }
      
      public double getSumB2()
      {
         return sumB2;
      }
      
      public void setSumB2(double valor)
      {
         sumB2 = valor;
      }
      
      public double getSumB3()
      {
         return sumB3;
      }
      
      public void setSumB3(double valor)
      {
         sumB3 = valor;
      }
      
      public double getSumC1()
      {
         return sumC1;
      }
      
      public void setSumC1(double valor)
      {
         sumC1 = valor;
      }
      
      public double getSumC2()
      {
         return sumC2;
      }
      
      public void setSumC2(double valor)
      {
         sumC2 = valor;
      }
      
      public double getSumC3()
      {
         return sumC3;
      }
      
      public void setSumC3(double valor)
      {
         sumC3 = valor;
      }
      
      public double getSumD1()
      {
         return sumD1;
      }
      
      public void setSumD1(double valor)
      {
         sumD1 = valor;
      }
      
      public double getSumD2()
      {
         return sumD2;
      }
      
      public void setSumD2(double valor)
      {
         sumD2 = valor;
      }
      
      public double getSumD3()
      {
         return sumD3;
      }
      
      public void setSumD3(double valor)
      {
         sumD3 = valor;
      }
      
      public double getSumE1()
      {
         return sumE1;
      }
      
      public void setSumE1(double valor)
      {
         sumE1 = valor;
      }
      
      public double getSumE2()
      {
         return sumE2;
      }
      
      public void setSumE2(double valor)
      {
         sumE2 = valor;
      }
      
      public double getSumE3()
      {
         return sumE3;
      }
      
      public void setSumE3(double valor)
      {
         sumE3 = valor;
      }
   }
   
   /**
    * Stores the options, derives the month range, and shows the progress dialog at once.
    * exibirRelatorio is expected to run next and disposes of the dialog.
    */
   public RptCronogramaDespesa(Dialog janela,Acesso acesso,Boolean visualizar, int periodo, boolean comEmpenho)
   {
      this.acesso = acesso;
      this.visualizar = visualizar;
      this.periodo = periodo;
      this.comEmpenho = comEmpenho;
      
      // Maps each period to four consecutive months. For example, periodo 2 gives months 5 to 8,
      // which the loops later place into columns B, C, D and E.
      if(periodo == 1)
      {
         mesInicial = 1 ; mesFinal = 4;
      }
      else if(periodo == 2)
      {
         mesInicial = 5; mesFinal = 8;
      }
      else if(periodo == 3)
      {
         mesInicial = 9; mesFinal = 12;
      }
      
      // The dialog is shown here, before any query runs. exibirRelatorio hides it before printing
      // and disposes of it at the end.
      progresso = new DlgProgresso(janela, 0, 0);
      progresso.getLabel().setText("Preparando relatório...");
      progresso.setMinProgress(0);
      progresso.setVisible(true);
      // Paints the dialog at once, so the label shows while the slow report queries that follow
      // are running.
      progresso.update(progresso.getGraphics());
   }
   
   /**
    * Builds the rows first, then reads the organ header and the exercise signatures, fills the
    * parameter map, and finally fills the template and shows or prints it.
    */
   public void exibirRelatorio()
   {

      //imagem do logomarca
      Object imagem = null;

      //string que armazena o municipio
      String municipio = null;

      //string que armazena o estado
      String estado = null;

      Object imgEstado = null;

      String orgao = null;

      // All sums are queried here, before any header data, so the progress dialog stays up for the
      // whole query phase.
      List lista = getRelatorio();

      JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
      // Reads the name, crest bytes, city and state of the configured organ; its id is sent as a
      // quoted string.
      String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO" +
               " WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
      EddyDataSource.Query qr = acesso.newQuery(sql);
      byte b[] = null;
      try
      {
         // Only the first row is read. If this block fails, orgao, municipio, estado and b stay
         // null and the report is still filled, just without header data.
         qr.next();
         orgao = qr.getString(1);
         municipio = qr.getString(3);
         estado = qr.getString(4);
         b = qr.getBytes(2);
      }
      catch (Exception e)
      {
         System.out.println("Falha ao obter orgao. " + e);
      }

      //obtem a imagem do brasao do orgao
      ImageIcon imgIcone = new ImageIcon();
      
      // The crest image is built only when bytes were read; otherwise the icon stays empty and no
      // "logo" parameter is added below.
      if(b != null)
         imgIcone.setImage( Toolkit.getDefaultToolkit().createImage(b) );

      //usuario
      String usuario = AccountingDialogs.RefData.name + " - ";

      //obtem a data do sistema
      Date d = new Date();

      //transforma em string
      String dataemissao = Util.parseSqlToBrDate(d);

      //adiciona data a string usuario
      usuario += dataemissao;

      // Parameter keys must match the names the compiled template expects; a key that does not
      // match simply does not reach the template.
      Map map = new HashMap();
      
      // The title text carries the current exercise year.
      map.put("setor","DEMONSTRATIVO DA PROGRAMAÇÃO FINANCEIRA / CRONOGRAMA DE EXECUÇÃO MENSAL DE DESEMBOLSO" +
               " - EXERCÍCIO " + AccountingDialogs.exercicio + " - L.C.101 art.8o.");

      //municipio
      map.put("municipio", municipio);

      //brasao pasar a imagen para o parametro map(onde é possivel o acesso pelo jasper report).
      if (b != null)
         map.put("logo", imgIcone.getImage());

      map.put("orgao", orgao);

      // Adds the partner description text as the "empresa" parameter.
      map.put("empresa", AccountingDialogs.getPartnerDescription());

      //texto rodape usuario/datahora do sistema
      map.put("usuario_data", usuario);

      //parametro do estado que a prefeitura se localiza
      map.put("estado", estado);

      //ano exercicio corrente
      map.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
      
      //adicionar as assinaturas
      sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, " +
               "ASSINATURA3, CARGO_ASSINA3 FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
         
      // Reads the first EXERCICIO row for the current year; its three name and title pairs become
      // the signature parameters.
      EddyDataSource.Query qry = acesso.newQuery(sql); 
      qry.next();
      
      String assinatura1 = qry.getString("ASSINATURA1");
      String cargo1 = qry.getString("CARGO_ASSINA1");
      String assinatura2 = qry.getString("ASSINATURA2");
      String cargo2 = qry.getString("CARGO_ASSINA2");
      String assinatura3 = qry.getString("ASSINATURA3");
      String cargo3 = qry.getString("CARGO_ASSINA3");
      
      //assinatura 1
      map.put("assinatura1", assinatura1);
      
      //cargo 1
      map.put("cargo_assina1", cargo1);
      
      //assinatura 2
      map.put("assinatura2", assinatura2);
      
      //cargo 2
      map.put("cargo_assina2", cargo2);
      
      //assinatura 3
      map.put("assinatura3", assinatura3);
      
      //cargo 3
      map.put("cargo_assina3", cargo3);
               
      // Month labels line up with the B to E columns. For example, periodo 3 gives mes1 SETEMBRO
      // over column B (month 9) and mes4 DEZEMBRO over column E (month 12).
      if(periodo == 1)
      {
         map.put("mes1", "JANEIRO");
         map.put("mes2", "FEVEREIRO");
         map.put("mes3", "MARÇO");
         map.put("mes4", "ABRIL");
      }
      else if(periodo == 2)
      {
         map.put("mes1", "MAIO");
         map.put("mes2", "JUNHO");
         map.put("mes3", "JULHO");
         map.put("mes4", "AGOSTO");
      }
      else if(periodo == 3)
      {
         map.put("mes1", "SETEMBRO");
         map.put("mes2", "OUTUBRO");
         map.put("mes3", "NOVEMBRO");
         map.put("mes4", "DEZEMBRO");
      }

      if (b != null)
         map.put("img", imagem);

      JasperPrint jp = null;
      try
      {
         // The template is loaded from the classpath and filled from the bean list together with
         // the parameter map.
         jp = JasperFillManager.fillReport(
            getClass().getResourceAsStream("/rpt/cronograma_despesa.jasper"), map, ds);
         // The false flag keeps the application running when the viewer window is closed.
         if (visualizar)
            new JasperViewer(jp, false).setVisible(true);
         else
         {
            // The progress dialog is hidden first so it does not sit over the printing.
            // printReport with false sends the report straight to the printer without a print
            // dialog.
            progresso.setVisible(false);
            JasperPrintManager.printReport(jp, false);
         }

      }
      catch (Exception e)
      {
         // A fill or print failure is reported to the user and to the console, and execution
         // continues so the dialog below is still disposed.
         JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
         System.out.println("Falha ao gerar relatorio. " + e);
      }
      
      // Runs after a successful fill or a caught failure, closing the dialog opened in the
      // constructor.
      progresso.dispose();
   }
   
   /**
    * The row order fixes the report layout: the Correntes group and its three sub-rows, the
    * Capital group and its four sub-rows, the reserve, then the totals. The totals row has to be
    * built last because the group methods fill the total fields as they run.
    */
   public List getRelatorio()
   {
      List list = new ArrayList();

      // Moves the progress bar off its starting value before the slow queries begin.
      progresso.setProgress(1);
      
      getDespesa(list);
      getPessoal(list);
      getJuros(list);
      getOutrasCorrente(list);
      getDespesaCapital(list);
      getInvestimento(list);
      getInversoes(list);
      getArmortizacao(list);
      getOutrosCapital(list);
      getReserva(list);
      
      // Totals row. For example, if Correntes is 1000 budgeted, Capital 400 and Reserva 50, then
      // SumA1 is 1450; sub-rows add nothing.
      Tabela tb = new Tabela();
      tb.setSumA1(totalOrcado);
      tb.setSumA2(totalMovimento);
      tb.setSumB1(totalB1);
      tb.setSumB2(totalB2);
      tb.setSumB3(totalB3);
      tb.setSumC1(totalC1);
      tb.setSumC2(totalC2);
      tb.setSumC3(totalC3);
      tb.setSumD1(totalD1);
      tb.setSumD2(totalD2);
      tb.setSumD3(totalD3);
      tb.setSumE1(totalE1);
      tb.setSumE2(totalE2);
      tb.setSumE3(totalE3);
      list.add(tb);
      
      return list;
   } 
   
   /**
    * Group row for codes 31, 32 and 33. It fills A1, A2 and the four month columns, and it is one
    * of the three rows that add into the outer totals.
    */
   public void getDespesa(List list)
   {
      // Compares the first two characters of the expense code. The string is inserted as-is into
      // every SQL query this row runs.
      String filtro = "substring(D.ID_DESPESA from 1 for 2) in ('31', '32', '33')";
      
      Tabela tb = new Tabela();
      
      tb.setNome("Despesas Correntes (C)");
      
      double out = getOrcada(filtro);
      
      // Adds into the grand total because this is a group row.
      totalOrcado+= out;
      
      tb.setA1(out);
      
      // Writes the formatted budget value to the console. The println at 628 does the same for the
      // movement value.
      System.out.println(Util.parseSqlToBrFloat(out));
      
      // A2 starts from the budget. With comEmpenho it adds credits dated up to mesFinal, counted
      // from January, so periodo 2 counts months 1 to 8. For example, a budget of 1000 and credits
      // of 200 give an A2 of 1200.
      double mov = out;
      
      if(comEmpenho)
         mov+=getMovimento(filtro, mesFinal);
      
      tb.setA2(mov);
      
      System.out.println(Util.parseSqlToBrFloat(mov));
      
      totalMovimento+= mov;
      
      // The month decides the column: 1, 5 or 9 go to B; 2, 6 or 10 to C; 3, 7 or 11 to D; any
      // other month to E. Each month of a period maps to its own column, so no column is written
      // twice. The same mapping is repeated in every row method.
      for(int i=mesInicial;i<=mesFinal;i++) 
      {         
         //obter o valor previsto para o mês corrente no laço for
         double empenhar = getPrevisao(filtro,i);         
         
         //obter o valor [empenhado] imputado com base na chave = i;
         double previsao = 0;
         
         // The value named previsao is the committed amount and is fetched only when commitments
         // are included; otherwise it stays 0.
         if(comEmpenho)
            previsao = getEmpenhado(filtro,i);
           
         // igualar o valor a ser empenhado[a] menos o valor empenhado[b];         
         // sendo A1 = Orçada e A2 = Movimento;
         // a seguir atribuir a variavel acumulada = acumulada + a.
         
         if(i != 1 && i != 5 && i != 9)
         {
            // Reached for every month except the first of a period. Months 2, 6 and 10 go to the
            // else branch, column C.
            if(i != 2 && i != 6 && i != 10)
            {
               if(i != 3 && i != 7 && i != 11)
               {
                  // The fourth month of the period, column E. For example, a forecast of 300 and a
                  // committed amount of 120 give E1 300, E2 120 and E3 180, and these values are
                  // also added to totalE1 to totalE3.
                  tb.setE1(empenhar);
                  tb.setE2(previsao);
                  tb.setE3(empenhar-previsao);
                  totalE1+= empenhar;
                  totalE2+= previsao;
                  totalE3+= empenhar-previsao;
               }
               else
               {
                  tb.setD1(empenhar);
                  tb.setD2(previsao);
                  tb.setD3(empenhar-previsao);
                  totalD1+= empenhar;
                  totalD2+= previsao;
                  totalD3+= empenhar-previsao;
               }
            }
            else
            {
               tb.setC1(empenhar);
               tb.setC2(previsao);
               tb.setC3(empenhar-previsao);
               totalC1+= empenhar;
               totalC2+= previsao;
               totalC3+= empenhar-previsao;
            }            
         }
         else
         {
            tb.setB1(empenhar);
            tb.setB2(previsao);
            tb.setB3(empenhar-previsao);
            totalB1+= empenhar;
            totalB2+= previsao;
            totalB3+= empenhar-previsao;
         } 
      }
      
      // The row is added only after all four months are set, so its place in the list follows the
      // call order in getRelatorio.
      list.add(tb);
   }
   
   /**
    * Sub-row for code 31. It is built like getDespesa but adds nothing to the outer totals, since
    * its amounts are already inside the Correntes group.
    */
   public void getPessoal(List list)
   {
      String filtro = "substring(D.ID_DESPESA from 1 for 2) in ('31')";
      
      Tabela tb = new Tabela();
      tb.setNome("Pessoal/Encargos Sociais");
      
      double out = getOrcada(filtro);
      
      tb.setA1(out);
      
      double mov = out;
      
      if(comEmpenho)
         mov+=getMovimento(filtro, mesFinal);
      
      tb.setA2(mov);
      
      for(int i=mesInicial;i<=mesFinal;i++) 
      {         
         //obter o valor previsto para o mês corrente no laço for
         double empenhar = getPrevisao(filtro,i);         
         
         //obter o valor [empenhado] imputado com base na chave = i;
         double previsao = 0;
         
         if(comEmpenho)
            previsao = getEmpenhado(filtro,i);
         
         // Same month-to-column mapping as in getDespesa, but the values are only stored on this
         // row.
         if(i != 1 && i != 5 && i != 9)
         {
            if(i != 2 && i != 6 && i != 10)
            {
               if(i != 3 && i != 7 && i != 11)
               {
                  tb.setE1(empenhar);
                  tb.setE2(previsao);
                  tb.setE3(empenhar-previsao);
               }
               else
               {
                  tb.setD1(empenhar);
                  tb.setD2(previsao);
                  tb.setD3(empenhar-previsao);
               }
            }
            else
            {
               tb.setC1(empenhar);
               tb.setC2(previsao);
               tb.setC3(empenhar-previsao);
            }            
         }
         else
         {
            tb.setB1(empenhar);
            tb.setB2(previsao);
            tb.setB3(empenhar-previsao);
         } 
      }
      
      list.add(tb);
   } 
   
   /**
    * Sub-row for code 32; it stores values without touching the totals.
    */
   public void getJuros(List list)
   {
      String filtro = "substring(D.ID_DESPESA from 1 for 2) in ('32')";
      
      Tabela tb = new Tabela();
      tb.setNome("Juros/Encargos da Dívida Interna");
      
      double out = getOrcada(filtro);
      
      tb.setA1(out);
      
      double mov = out;
      
      if(comEmpenho)
         mov+=getMovimento(filtro, mesFinal);
      
      tb.setA2(mov);
      
      for(int i=mesInicial;i<=mesFinal;i++) 
      {         
         //obter o valor previsto para o mês corrente no laço for
         double empenhar = getPrevisao(filtro,i);         
         
         //obter o valor [empenhado] imputado com base na chave = i;
         double previsao = 0;
         
         if(comEmpenho)
            previsao = getEmpenhado(filtro,i);
         
         if(i != 1 && i != 5 && i != 9)
         {
            if(i != 2 && i != 6 && i != 10)
            {
               if(i != 3 && i != 7 && i != 11)
               {
                  tb.setE1(empenhar);
                  tb.setE2(previsao);
                  tb.setE3(empenhar-previsao);
               }
               else
               {
                  tb.setD1(empenhar);
                  tb.setD2(previsao);
                  tb.setD3(empenhar-previsao);
               }
            }
            else
            {
               tb.setC1(empenhar);
               tb.setC2(previsao);
               tb.setC3(empenhar-previsao);
            }            
         }
         else
         {
            tb.setB1(empenhar);
            tb.setB2(previsao);
            tb.setB3(empenhar-previsao);
         } 
      }
      
      list.add(tb);
   }
   
   /**
    * Sub-row for code 33; it stores values without touching the totals.
    */
   public void getOutrasCorrente(List list)
   {
      String filtro = "substring(D.ID_DESPESA from 1 for 2) in ('33')";
      
      Tabela tb = new Tabela();
      tb.setNome("Outras Despesas Correntes");
      
      double out = getOrcada(filtro);
      
      tb.setA1(out);
      
      double mov = out;
      
      if(comEmpenho)
         mov+=getMovimento(filtro, mesFinal);
      
      tb.setA2(mov);
      
      for(int i=mesInicial;i<=mesFinal;i++) 
      {         
         //obter o valor previsto para o mês corrente no laço for
         double empenhar = getPrevisao(filtro,i);         
         
         //obter o valor [empenhado] imputado com base na chave = i;
         double previsao = 0;
         
         if(comEmpenho)
            previsao = getEmpenhado(filtro,i);
         
         if(i != 1 && i != 5 && i != 9)
         {
            if(i != 2 && i != 6 && i != 10)
            {
               if(i != 3 && i != 7 && i != 11)
               {
                  tb.setE1(empenhar);
                  tb.setE2(previsao);
                  tb.setE3(empenhar-previsao);
               }
               else
               {
                  tb.setD1(empenhar);
                  tb.setD2(previsao);
                  tb.setD3(empenhar-previsao);
               }
            }
            else
            {
               tb.setC1(empenhar);
               tb.setC2(previsao);
               tb.setC3(empenhar-previsao);
            }            
         }
         else
         {
            tb.setB1(empenhar);
            tb.setB2(previsao);
            tb.setB3(empenhar-previsao);
         } 
      }
      
      list.add(tb);
   }
   
   /**
    * Group row for codes 44, 45 and 46. Like getDespesa, it adds its budget, movement and month
    * values into the outer totals.
    */
   public void getDespesaCapital(List list)
   {
      String filtro = "substring(D.ID_DESPESA from 1 for 2) in ('44', '45', '46')";
      
      Tabela tb = new Tabela();
      
      tb.setNome("Despesas de Capital (D)");
      
      double out = getOrcada(filtro);
      
      // The capital group adds into the same totals as the current group.
      totalOrcado+= out;
      
      tb.setA1(out);
      
      double mov = out;
      
      if(comEmpenho)
         mov+=getMovimento(filtro, mesFinal);
      
      tb.setA2(mov);
      
      totalMovimento+= mov;
      
      for(int i=mesInicial;i<=mesFinal;i++) 
      {         
         //obter o valor previsto para o mês corrente no laço for
         double empenhar = getPrevisao(filtro,i);         
         
         //obter o valor [empenhado] imputado com base na chave = i;
         double previsao = 0;
         
         if(comEmpenho)
            previsao = getEmpenhado(filtro,i);
           
         // igualar o valor a ser empenhado[a] menos o valor empenhado[b];         
         // sendo A1 = Orçada e A2 = Movimento;
         // a seguir atribuir a variavel acumulada = acumulada + a.
         
         if(i != 1 && i != 5 && i != 9)
         {
            if(i != 2 && i != 6 && i != 10)
            {
               if(i != 3 && i != 7 && i != 11)
               {
                  tb.setE1(empenhar);
                  tb.setE2(previsao);
                  tb.setE3(empenhar-previsao);
                  totalE1+= empenhar;
                  totalE2+= previsao;
                  totalE3+= empenhar-previsao;
               }
               else
               {
                  tb.setD1(empenhar);
                  tb.setD2(previsao);
                  tb.setD3(empenhar-previsao);
                  totalD1+= empenhar;
                  totalD2+= previsao;
                  totalD3+= empenhar-previsao;
               }
            }
            else
            {
               tb.setC1(empenhar);
               tb.setC2(previsao);
               tb.setC3(empenhar-previsao);
               totalC1+= empenhar;
               totalC2+= previsao;
               totalC3+= empenhar-previsao;
            }            
         }
         else
         {
            tb.setB1(empenhar);
            tb.setB2(previsao);
            tb.setB3(empenhar-previsao);
            totalB1+= empenhar;
            totalB2+= previsao;
            totalB3+= empenhar-previsao;
         } 
      }
      
      list.add(tb);
   }
   
   /**
    * Sub-row for code 44 under the capital group; it adds nothing to the totals.
    */
   public void getInvestimento(List list)
   {
      String filtro = "substring(D.ID_DESPESA from 1 for 2) in ('44')";
      
      Tabela tb = new Tabela();
      
      tb.setNome("Investimentos");
      
      double out = getOrcada(filtro);
      
      tb.setA1(out);
      
      double mov = out;
      
      if(comEmpenho)
         mov+=getMovimento(filtro, mesFinal);
      
      tb.setA2(mov);
      
      for(int i=mesInicial;i<=mesFinal;i++) 
      {         
         //obter o valor previsto para o mês corrente no laço for
         double empenhar = getPrevisao(filtro,i);         
         
         //obter o valor [empenhado] imputado com base na chave = i;
         double previsao = 0;
         
         if(comEmpenho)
            previsao = getEmpenhado(filtro,i);
           
         // igualar o valor a ser empenhado[a] menos o valor empenhado[b];         
         // sendo A1 = Orçada e A2 = Movimento;
         
         if(i != 1 && i != 5 && i != 9)
         {
            if(i != 2 && i != 6 && i != 10)
            {
               if(i != 3 && i != 7 && i != 11)
               {
                  tb.setE1(empenhar);
                  tb.setE2(previsao);
                  tb.setE3(empenhar-previsao);
               }
               else
               {
                  tb.setD1(empenhar);
                  tb.setD2(previsao);
                  tb.setD3(empenhar-previsao);
               }
            }
            else
            {
               tb.setC1(empenhar);
               tb.setC2(previsao);
               tb.setC3(empenhar-previsao);
            }            
         }
         else
         {
            tb.setB1(empenhar);
            tb.setB2(previsao);
            tb.setB3(empenhar-previsao);
         } 
      }
      
      list.add(tb);
   }
   
   /**
    * Sub-row for code 45 under the capital group; it adds nothing to the totals.
    */
   public void getInversoes(List list)
   {
      String filtro = "substring(D.ID_DESPESA from 1 for 2) in ('45')";
      
      Tabela tb = new Tabela();
      
      tb.setNome("Inversões Financeiras");
      
      double out = getOrcada(filtro);
      
      tb.setA1(out);
      
      double mov = out;
      
      if(comEmpenho)
         mov+=getMovimento(filtro, mesFinal);
      
      tb.setA2(mov);
      
      for(int i=mesInicial;i<=mesFinal;i++) 
      {         
         //obter o valor previsto para o mês corrente no laço for
         double empenhar = getPrevisao(filtro,i);         
         
         //obter o valor [empenhado] imputado com base na chave = i;
         double previsao = 0;
         
         if(comEmpenho)
            previsao = getEmpenhado(filtro,i);
           
         // igualar o valor a ser empenhado[a] menos o valor empenhado[b];         
         // sendo A1 = Orçada e A2 = Movimento;
         
         if(i != 1 && i != 5 && i != 9)
         {
            if(i != 2 && i != 6 && i != 10)
            {
               if(i != 3 && i != 7 && i != 11)
               {
                  tb.setE1(empenhar);
                  tb.setE2(previsao);
                  tb.setE3(empenhar-previsao);
               }
               else
               {
                  tb.setD1(empenhar);
                  tb.setD2(previsao);
                  tb.setD3(empenhar-previsao);
               }
            }
            else
            {
               tb.setC1(empenhar);
               tb.setC2(previsao);
               tb.setC3(empenhar-previsao);
            }            
         }
         else
         {
            tb.setB1(empenhar);
            tb.setB2(previsao);
            tb.setB3(empenhar-previsao);
         } 
      }
      
      list.add(tb);
   }
   
   /**
    * Sub-row for code 46 under the capital group; it adds nothing to the totals.
    */
   public void getArmortizacao(List list)
   {
      String filtro = "substring(D.ID_DESPESA from 1 for 2) in ('46')";
      
      Tabela tb = new Tabela();
      
      tb.setNome("Amortização da Dívida");
      
      double out = getOrcada(filtro);
      
      tb.setA1(out);
      
      double mov = out;
      
      if(comEmpenho)
         mov+=getMovimento(filtro, mesFinal);
      
      tb.setA2(mov);
      
      for(int i=mesInicial;i<=mesFinal;i++) 
      {         
         //obter o valor previsto para o mês corrente no laço for
         double empenhar = getPrevisao(filtro,i);         
         
         //obter o valor [empenhado] imputado com base na chave = i;
         double previsao = 0;
         
         if(comEmpenho)
            previsao = getEmpenhado(filtro,i);
           
         // igualar o valor a ser empenhado[a] menos o valor empenhado[b];         
         // sendo A1 = Orçada e A2 = Movimento;
         
         if(i != 1 && i != 5 && i != 9)
         {
            if(i != 2 && i != 6 && i != 10)
            {
               if(i != 3 && i != 7 && i != 11)
               {
                  tb.setE1(empenhar);
                  tb.setE2(previsao);
                  tb.setE3(empenhar-previsao);
               }
               else
               {
                  tb.setD1(empenhar);
                  tb.setD2(previsao);
                  tb.setD3(empenhar-previsao);
               }
            }
            else
            {
               tb.setC1(empenhar);
               tb.setC2(previsao);
               tb.setC3(empenhar-previsao);
            }            
         }
         else
         {
            tb.setB1(empenhar);
            tb.setB2(previsao);
            tb.setB3(empenhar-previsao);
         } 
      }
      
      list.add(tb);
   }
   
   /**
    * Fills a row in which every value is 0. It runs no query and adds nothing to the totals, but
    * it still sets the month columns for the current period.
    */
   public void getOutrosCapital(List list)
   {
      String filtro = "substring(D.ID_DESPESA from 1 for 5) not in ('47', '46', '44')";
      
      Tabela tb = new Tabela();
      
      tb.setNome("Outras Despesas de Capital");
      
      // The budget is fixed at 0, so A1 and A2 are both 0.
      double out = 0;
      
      tb.setA1(out);
      
      double mov = out;
      
      tb.setA2(mov);
      
      for(int i=mesInicial;i<=mesFinal;i++) 
      {         
         // valores zerados: esta linha não é consultada
         double empenhar = 0;         
         
         double previsao = 0;
         
         if(i != 1 && i != 5 && i != 9)
         {
            if(i != 2 && i != 6 && i != 10)
            {
               if(i != 3 && i != 7 && i != 11)
               {
                  tb.setE1(empenhar);
                  tb.setE2(previsao);
                  tb.setE3(empenhar-previsao);
               }
               else
               {
                  tb.setD1(empenhar);
                  tb.setD2(previsao);
                  tb.setD3(empenhar-previsao);
               }
            }
            else
            {
               tb.setC1(empenhar);
               tb.setC2(previsao);
               tb.setC3(empenhar-previsao);
            }            
         }
         else
         {
            tb.setB1(empenhar);
            tb.setB2(previsao);
            tb.setB3(empenhar-previsao);
         } 
      }
      
      list.add(tb);
   }
   
   /**
    * Group row for expense codes whose first three characters are 999. It is the third row added
    * into the totals.
    */
   public void getReserva(List list)
   {
      String filtro = "substring(D.ID_DESPESA from 1 for 3) in ('999')";
      
      Tabela tb = new Tabela();
      
      tb.setNome("Reserva de Contingência (E)");
      
      double out = getOrcada(filtro);
      
      // Adds the reserve's budget to the grand total, alongside Correntes and Capital.
      totalOrcado+= out;
      
      tb.setA1(out);
      
      double mov = out;
      
      if(comEmpenho)
         mov+=getMovimento(filtro, mesFinal);
      
      tb.setA2(mov);
      
      totalMovimento+= mov;
      
      for(int i=mesInicial;i<=mesFinal;i++) 
      {         
         //obter o valor previsto para o mês corrente no laço for
         double empenhar = getPrevisao(filtro,i);         
         
         //obter o valor [empenhado] imputado com base na chave = i;
         double previsao = 0;
         
         if(comEmpenho)
            previsao = getEmpenhado(filtro,i);
           
         // igualar o valor a ser empenhado[a] menos o valor empenhado[b];         
         // sendo A1 = Orçada e A2 = Movimento;
         // a seguir atribuir a variavel acumulada = acumulada + a.
         
         if(i != 1 && i != 5 && i != 9)
         {
            if(i != 2 && i != 6 && i != 10)
            {
               if(i != 3 && i != 7 && i != 11)
               {
                  tb.setE1(empenhar);
                  tb.setE2(previsao);
                  tb.setE3(empenhar-previsao);
                  totalE1+= empenhar;
                  totalE2+= previsao;
                  totalE3+= empenhar-previsao;
               }
               else
               {
                  tb.setD1(empenhar);
                  tb.setD2(previsao);
                  tb.setD3(empenhar-previsao);
                  totalD1+= empenhar;
                  totalD2+= previsao;
                  totalD3+= empenhar-previsao;
               }
            }
            else
            {
               tb.setC1(empenhar);
               tb.setC2(previsao);
               tb.setC3(empenhar-previsao);
               totalC1+= empenhar;
               totalC2+= previsao;
               totalC3+= empenhar-previsao;
            }            
         }
         else
         {
            tb.setB1(empenhar);
            tb.setB2(previsao);
            tb.setB3(empenhar-previsao);
            totalB1+= empenhar;
            totalB2+= previsao;
            totalB3+= empenhar-previsao;
         } 
      }
      
      list.add(tb);
   }
   
   /**
    * Sums the forecast values for one month of the current organ and exercise, limited to the
    * codes in aux. Without comEmpenho, only entries with ESPECIE 'I' are counted. The row methods
    * store the result in the variable named empenhar.
    */
   public double getPrevisao(String aux, int aMes)
   {
      String mes = "";
      
      if(comEmpenho)
         mes+= " and C.MES = " + aMes;
      else
         mes+= " and C.ESPECIE = 'I' and C.MES = " + aMes;
      
      String sql = "SELECT SUM(C.VALOR) " +
                   "FROM CONTABIL_PREVISAO_DESPESA C " +
                   "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND " +
                       "FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO " + 
                   "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA " +
                   "WHERE C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " " +
                   "AND C.ID_EXERCICIO = " + AccountingDialogs.exercicio + " " +
                   "and " + aux + mes;
      
      // An aggregate with no GROUP BY always returns exactly one row, so get(0) is present even
      // when no entries match; SUM is then NULL.
      Object[] objs = (Object[]) acesso.getVector(sql).get(0);
      
      return Util.extrairDouble(objs[0]);
   }
   
   /**
    * Sums the commitments dated in month aMes for the current organ and exercise. The month is
    * read from E.DATA, and the year comes only through ID_EXERCICIO.
    */
   public double getEmpenhado(String aux, int aMes)
   {
      String mes = " and extract(month from E.DATA) = " + aMes;
      
      String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E " + 
                   "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND " +
                       "FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO " + 
                   "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA " +
                   "WHERE E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " " +
                   "AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + " " + 
                   "AND " + aux + mes;
      
      // This is the same single-row aggregate read as in getPrevisao.
      Object[] objs = (Object[]) acesso.getVector(sql).get(0);
      
      return Util.extrairDouble(objs[0]);
   }
   
   /**
    * Sums credits from January through month aMes, which is cumulative, unlike the single-month
    * queries. Only fichas of the four listed TIPO_FICHA values are counted.
    */
   public double getMovimento(String aux, int aMes)
   {
      String mes = " and extract(month from C.DATA) <= " + aMes;
      
      String sql = "SELECT SUM(C.VALOR) " +
                   "FROM CONTABIL_CREDITO C " +
                   "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND " +
                       "FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO " + 
                   "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA " +
                   "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X') " +
                   "AND C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " " +
                   "AND C.ID_EXERCICIO = " + AccountingDialogs.exercicio + " " + 
                   "AND " + aux + mes;
      
      Object[] objs = (Object[]) acesso.getVector(sql).get(0);
      
      return Util.extrairDouble(objs[0]);
   }
   
   /**
    * Sums the budgeted value of every matching ficha. The organ and exercise filters sit in the
    * inner join's ON clause, which for an inner join limits the rows just as a WHERE clause would.
    */
   public double getOrcada(String aux)
   {     
      String sql = "SELECT SUM(FH.VL_ORCADA) " +
                   "FROM CONTABIL_FICHA_DESPESA FH  " +
                   "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA " +
                   "AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " " +
                   "AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " " +
                   "AND " + aux + "";
      
      // Reads the single aggregate row the same way as the other three query methods.
      Object[] objs = (Object[]) acesso.getVector(sql).get(0);
      
      return Util.extrairDouble(objs[0]);
   }
}
