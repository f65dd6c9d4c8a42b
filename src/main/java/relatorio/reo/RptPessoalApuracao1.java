/*
 * Builds a twelve-month report of personnel spending and revenue, fills a compiled JasperReports
 * template with it, and then shows or prints the result. The constructor opens a progress dialog
 * at once. exibirRelatorio then reads the organ header, the signatures and the period title. It
 * next calls one group of row builders: the current-year group, or the prior-years group when
 * AccountingDialogs.usaExercicioAnterior is set. Each builder walks the same rolling twelve-month
 * window and stores one sum per month in a shared parameter map, using many small SQL aggregate
 * helpers. The optional publication line depends on setPublica and setVlPublicacao being called
 * before exibirRelatorio.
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

/**
 * One instance serves one run: the constructor shows the progress dialog, exibirRelatorio disposes
 * it, and the fields periodo and orgaos drive every query built along the way.
 */
public class RptPessoalApuracao1
{

  /**
   * Created and shown in the constructor; exibirRelatorio advances it through a maximum of 7 and
   * always disposes it at the end, even after a fill or print failure.
   */
  private DlgProgresso progresso;
   private Acesso acesso;
  private String texto = "";


  private String filtro = "";
  private String orgaos = "";
  private String nomeOrgao;
  private String periodo;
  /**
   * When true the filled report opens in a viewer; when false it is sent straight to the printer.
   */
  private Boolean visualizar = true;
  /**
   * Read only inside exibirRelatorio; when true a vlPublicacao parameter is added to the map, so
   * setPublica must run before the report is built.
   */
  private boolean publica;
  /**
   * Kept as text and concatenated verbatim into the publication line; it is not parsed or
   * formatted here.
   */
  private String vlPublicacao;
  /**
   * Used only when the configured UF is "RO": 1 picks the January–June title and 2 picks
   * July–December; any other value leaves the title empty.
   */
  private int semestre;

  /**
   * periodo must parse as an integer month from 1 to 12, or the report code throws
   * NumberFormatException. orgaos is pasted inside SQL IN (...) lists, so it must already be a
   * comma-separated list of valid SQL values. The nomeOrgao argument is not assigned to the field
   * here.
   */
  public RptPessoalApuracao1(Dialog parent,Acesso acesso, Boolean visualizar, String periodo, String orgaos, String nomeOrgao, int semestre)
  {
    this.acesso = acesso;
    this.visualizar = visualizar;
    this.periodo = periodo;
    this.orgaos = orgaos;
    this.semestre = semestre;

    // The dialog is shown in the constructor, before any query runs, so the user gets feedback as
    // soon as the object is created.
    progresso = new DlgProgresso(parent,0,0);
    progresso.getLabel().setText("Preparando relatório...");
    progresso.setMinProgress(0);
    progresso.setVisible(true);
    // Forces an immediate repaint so the label appears even though the long work that follows runs
    // on the same thread.
    progresso.update(progresso.getGraphics());

  }

  /**
   * The order of steps is header data, the title, the signatures, the optional publication line,
   * the data rows, and then the fill. Every value goes into a single map that the template reads
   * by key, so a renamed key silently blanks that field in the report.
   */
  public void exibirRelatorio()
  {
    String nomeOrgao = null;
    String nomeSecretaria = null;
    String nomeSetor = null;
    String estado = null;
    String titulo = "";

    String sql;
    ResultSet rs;

    // Dados do orgao.
    sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
    // A missing organ row, or a failure while reading it, is only logged. The name, state and logo
    // then stay null, and the report is still generated.
    rs = acesso.getQuery(sql);

    byte[] imagemBd = null;
    try 
    {
      // Only the first row is read. Column 3 (CIDADE) is what fills the "orgao" parameter, and
      // column 4 fills "estado".
      rs.next();
      rs.getString(1);
      nomeOrgao = rs.getString(3);
      estado = rs.getString(4);
      imagemBd = rs.getBytes(2);
    }
    catch (Exception e)
    {
      System.out.println("Falha ao obter orgao. "+e);
    }

    // An empty ImageIcon is always created, so the "logo" parameter is only non-null when the
    // database returned bytes for BRASAO.
    ImageIcon imagem = new ImageIcon();
    if (imagemBd!=null) 
    {
      imagem.setImage(Toolkit.getDefaultToolkit().createImage(imagemBd));
    }

    // Obtem a descricao do usuario que gerou o relatorio
    String str1 = AccountingDialogs.RefData.name +" - "; // nome do usuario
    // The result is the user name, a hyphen and the current date, for example "name - dd/mm/yyyy",
    // and it is passed to the template as usuario_data.
    str1 += Util.parseSqlToBrDate(new Date()); // data atual

    //calcula o mes
    int mes = Integer.parseInt(periodo) - 1;
    
    // For UF "RO" the title follows the semester. For any other UF it follows the two-month block
    // that contains mes, which is periodo minus 1. For example, periodo 5 gives mes 4, which
    // selects the "JANEIRO A ABRIL" title. periodo 1 gives mes 0, which matches no case, so the
    // title stays "".
    if(AccountingDialogs.ConfigData.uf.equals("RO"))
    {
      if(semestre == 1) {
       titulo ="PERÍODO: JANEIRO A JUNHO "+AccountingDialogs.exercicio+"/1° SEMESTRE JANEIRO-JUNHO";
      }
      else if(semestre == 2)
      {
       titulo ="PERÍODO: JULHO A DEZEMBRO "+AccountingDialogs.exercicio+"/2º SEMESTRE JULHO-DEZEMBRO";
      }
    }
    else
    {
      // Each pair of months maps to one cumulative title, so 1–2, 3–4 and so on share a label.
      // Values outside 1–12 leave titulo empty.
      switch ( mes )
       {
         case 1:
         case 2:
           titulo ="PERÍODO: JANEIRO A FEVEREIRO "+AccountingDialogs.exercicio+"/BIMESTRE JANEIRO-FEVEREIRO";
         break;

         case 3:
         case 4:
           titulo ="PERÍODO: JANEIRO A ABRIL "+AccountingDialogs.exercicio+"/BIMESTRE MARÇO-ABRIL";
         break;

         case 5:
         case 6:
           titulo ="PERÍODO: JANEIRO A JUNHO "+AccountingDialogs.exercicio+"/BIMESTRE MAIO-JUNHO";
         break;

         case 7:
         case 8:
           titulo ="PERÍODO: JANEIRO A AGOSTO "+AccountingDialogs.exercicio+"/BIMESTRE JULHO-AGOSTO";
         break;
 
         case 9:
         case 10:
          titulo ="PERÍODO: JANEIRO A OUTUBRO "+AccountingDialogs.exercicio+"/BIMESTRE SETEMBRO-OUTUBRO";
         break;

         case 11:
         case 12:
          titulo ="PERÍODO: JANEIRO A DEZEMBRO "+AccountingDialogs.exercicio+"/BIMESTRE NOVEMBRO-DEZEMBRO";
         break;
       }
    }
    
    

    // Monta os parametros do relatorio
    Map map = new HashMap();
    // Keys such as "secretaria" and "setor" are always put with null values, because their locals
    // are never assigned.
    map.put("orgao", nomeOrgao);
    map.put("logo", imagem.getImage());
    map.put("empresa", AccountingDialogs.getPartnerDescription());
    map.put("usuario_data", str1);
    map.put("secretaria", nomeSecretaria);
    map.put("setor", nomeSetor);
    map.put("estado", estado);
    map.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
    map.put("titulo", titulo);

    //
    //Dados exercicio
    // 
    sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE "+
    " FROM EXERCICIO WHERE ID_EXERCICIO = "+AccountingDialogs.exercicio;
    
    // Only the first EXERCICIO row for the current exercise is read; its eight signature columns
    // supply the name and role parameters below.
    EddyDataSource.Query queryEx = acesso.newQuery(sql);
    
    queryEx.next();
    
    String nomePrefeito = queryEx.getString("ASSINATURA1");
    String nomeSecretarioFinanca = queryEx.getString("CARGO_ASSINA1");
    String nomeContador = queryEx.getString("ASSINATURA2");
    String cargoPrefeito = queryEx.getString("CARGO_ASSINA2");
    String cargoSecretarioFinanca = queryEx.getString("ASSINATURA3");
    String cargoContador = queryEx.getString("CARGO_ASSINA3");
    String nomeControleInterno = queryEx.getString("CONTROLE");
    String cargoControleInterno = queryEx.getString("CARGO_CONTROLE");
    
    // Assinaturas
    map.put("nomePrefeito", nomePrefeito);
    // The map keys are filled from the locals in the order shown here, not by matching names. A
    // change to either side must keep the key/column pairing the template expects.
    map.put("cargoPrefeito", nomeSecretarioFinanca);
    map.put("nomeSecretarioFinanca", nomeContador);
    map.put("cargoSecretarioFinanca", cargoPrefeito);
    map.put("nomeContador", cargoSecretarioFinanca);
    map.put("cargoContador", cargoContador);
    map.put("nomeControleInterno", nomeControleInterno);
    map.put("cargoControleInterno", cargoControleInterno);
    
    //publica
    if(publica)
     map.put("vlPublicacao", "Publicação " + AccountingDialogs.ConfigData.code+ ". Custo: R$ " + vlPublicacao +" "+getDescricaoCusto());
    
    // The prior-years path ends at step 6 and the current path at step 4, so the bar never reaches
    // the maximum of 7 before the dialog is disposed.
    progresso.setMaxProgress(7);
    // ROW A - B - VENCIMENTOS E OUTRAS DESPESAS COM PESSOAL NOS ATIVOS
    if (AccountingDialogs.usaExercicioAnterior) 
    {
      // Both branches write the same key families (a, b, c, d, e, f…p). The template therefore
      // works with either source; only how each month's value is obtained differs.
      getVenctosAnosAnteriores(map);
      progresso.setProgress(1);
      getContratacaoTerceirizacaoAnosAnteriores(map);
      progresso.setProgress(2);
      getAgentePoliticoAnosAnteriores(map);    
      progresso.setProgress(3);
      getEncargosAnosAnteriores(map);
      progresso.setProgress(6);
    }
    else
    {      
      getVenctos(map);
      progresso.setProgress(1);
      getContratacaoTerceirizacao(map);
      progresso.setProgress(2);
      getAgentePolitico(map);    
      progresso.setProgress(3);
      getEncargos(map);
      progresso.setProgress(4);
     
    }

    // This result set only feeds the template's data source. With one EXERCICIO row for the
    // exercise, the report has one detail record, and every figure comes from the map parameters.
    sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = "+AccountingDialogs.exercicio;
    ResultSet rsFilial = acesso.getQuery(sql);

    // Gera o relatorio
    try 
    {
      JRResultSetDataSource jrRS = new JRResultSetDataSource(rsFilial);
      // The template is loaded from the classpath. If the resource is missing, the stream is null
      // and the failure reaches the catch below as a generic error message.
      JasperPrint print = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/pessoal_publica.jasper"),map,jrRS);
      // JasperViewer is opened with exitOnClose false, so closing the viewer does not end the
      // application. The progress dialog is disposed right after the viewer opens.
      if (visualizar) 
      {
        new JasperViewer(print, false).setVisible(true);
      }
      else 
      {
        // The dialog is hidden before printReport because printing with the print dialog disabled
        // still blocks; printing then goes to the default printer with no prompt.
        progresso.setVisible(false);
        JasperPrintManager.printReport(print, false);
      }
    }
    catch (Exception e) {
      JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
      System.out.println("Falha ao gerar relatorio. "+e);
    }

    // This is reached after both the success path and the catch block, so the dialog never
    // outlives the call.
    progresso.dispose();
  }
  /**
   * Returns PUBLICA_REO from the current exercise's first EXERCICIO row. It is only called when
   * publica is true, and its text is appended after the cost.
   */
  public String getDescricaoCusto()
  {
    String sql = "SELECT E.PUBLICA_REO AS DESCRICAO\n"+
		 "FROM EXERCICIO E \n"+
		 "WHERE E.ID_EXERCICIO = " + AccountingDialogs.exercicio; 
    System.out.println(sql);
    // Reads the first row without checking the result of next(), so a missing exercise row is left
    // to how EddyDataSource.Query handles that case.
    EddyDataSource.Query rs = acesso.newQuery(sql);
    rs.next();
    return rs.getString("DESCRICAO"); 
  }


  /**
   * Fills the month labels a0..a11 and the values b0..b11 for the current-exercise path. Each
   * month's value is the liquidations total from somaLiquidacoes.
   */
  public void getVenctos(Map map)
  {
    double valor=0;
    // Window rule: the twelve months start at month periodo. They start in the previous exercise
    // unless periodo is 1. For example, periodo 6 yields 06/ex-1 … 12/ex-1, then 01/ex … 05/ex.
    // periodo 1 yields 01/ex … 12/ex.
    int mes = Integer.parseInt(periodo);
    int ano = 0;
    if (mes>1)
        ano = AccountingDialogs.exercicio-1;
    else 
        ano = AccountingDialogs.exercicio;
    
    // Each step records the current month and year, then moves forward one month. At month 12 the
    // year increments and mes resets to 0, so the ++ below lands on 1.
    for (int ii=0;ii<=11;ii++)
    {
      map.put("a"+ii, Util.formatar("00",mes)+"/"+ano);
      // After exactly twelve steps, mes returns to its starting value. Later loops in this class
      // rely on this when they do not re-read periodo.
      if (mes>11)
      {
         ano++;
         mes = 0;
      }
      mes++;
    }
    
     // ROW A - B - VENCIMENTOS E OUTRAS DESPESAS COM PESSOAL NOS ATIVOS
    mes = Integer.parseInt(periodo);
    
    if (mes>1)
        ano = AccountingDialogs.exercicio-1;
    else 
        ano = AccountingDialogs.exercicio;
      
    ResultSet rs = null;
    
    String chave="";
    for (int ii=0;ii<=11;ii++)
    {
    // One SQL query per month; with the label loop, the key index ii matches the same month in
    // both the a and b rows.
    valor = somaLiquidacoes(mes, ano);

      map.put("b"+ii+"319011", valor);
      chave = "b"+ii+"319011"; 
      System.out.println(chave);
      if (mes>11)
      {
        ano++;
        mes = 0;
      }
      mes++;
    }
    
  }
  
   /**
    * Prior-years variant of getVenctos: it writes the same keys, a0..a11 and b0..b11. Months in an
    * earlier exercise come from monthly budget-evolution columns; months in the current exercise
    * come from liquidations.
    */
   public void getVenctosAnosAnteriores(Map map){
   {
     double valor = 0;
     int mes = Integer.parseInt(periodo);
     int ano;
    
    if (mes>1)
        ano = AccountingDialogs.exercicio-1;
    else 
        ano = AccountingDialogs.exercicio;
    
    for (int ii=0;ii<=11;ii++)
    {
      map.put("a"+ii, Util.formatar("00", mes)+"/"+ano);
      if (mes>11)
      {
         ano++;
         mes = 0;
      }
      mes++;
    }
    
     // ROW A - B - VENCIMENTOS E OUTRAS DESPESAS COM PESSOAL NOS ATIVOS
    mes = Integer.parseInt(periodo);
    
    if (mes>1)
        ano = AccountingDialogs.exercicio-1;
    else 
        ano = AccountingDialogs.exercicio;
      
    for (int ii=0;ii<=11;ii++)
    {
      
       // The source is chosen per month. With periodo 4, months 04–12 belong to exercicio-1 and
       // use the evolution table, while 01–03 of the current exercise use live liquidations.
       if (ano < AccountingDialogs.exercicio) {
  
	  // This path sums element 319011 only. The current-year branch also counts 319511 and 319611
	  // and excludes 31901160.
	  valor = somaEvolucaoDespesa(mes, ano, "'319011'", 6);
       
       }else {   
         valor = somaLiquidacoes(mes, ano);
    }
      map.put("b"+ii+"319011", valor);
       
      if (mes>11)
      {
       ano++;
         mes = 0;
      }
      mes++;
    }
    }
 
 }
   
  /**
   * Returns one month of the yearly evolution totals for the chosen organs and expense prefixes.
   * tamSub is the prefix length compared against ID_DESPESA and must match the length of the codes
   * in subDespesa, for example 6 for '319011' and 8 for '31901160'.
   */
  private double somaEvolucaoDespesa(int mes, int ano, String subDespesa, 
                                      int tamSub) {
    
     //Montando a query de seleção.
    String    sql = "SELECT SUM(D.VL_JAN), SUM(D.VL_FEV), SUM(D.VL_MAR), "
            +       "SUM(D.VL_ABR), SUM(D.VL_MAI), SUM(D.VL_JUN), SUM(D.VL_JUL), " 
            +       "SUM(D.VL_AGO), SUM(D.VL_SET), SUM(D.VL_OUT), SUM(D.VL_NOV), " 
            +       "SUM(D.VL_DEZ)"
            + "\nFROM CONTABIL_EVOLUCAO_DESPESA D"
            + "\nINNER JOIN CONTABIL_DESPESA L  ON L.ID_REGDESPESA = D.ID_REGDESPESA"
            + "\nWHERE D.ID_EXERCICIO = " + ano
            + "\nAND D.ID_ORGAO IN (" + this.orgaos + ")"
            + "\nAND SUBSTRING( L.ID_DESPESA FROM 1 FOR " + tamSub + ") in ("+ subDespesa + ") ";    
      
    //Executando a query.
    EddyDataSource.Query query = acesso.newQuery(sql);

    //Verificando se a query retornou resultado; a coluna do mes traz o valor.
    if (query.next()) 
    {   
        // The twelve SUMs are selected in calendar order, so the 1-based column index equals the
        // month: mes 1 reads VL_JAN and mes 12 reads VL_DEZ. A mes outside 1–12 would hit a
        // missing column.
        return query.getDouble(mes);
    } 
    else 
    {
      // Covers a query that returns no row. An aggregate without GROUP BY normally returns one
      // row, so a NULL sum goes through getDouble instead.
      return 0;
    }
  
  }
  
  /**
   * Liquidations for one calendar month of one year, on the six-digit elements 319011, 319511 and
   * 319611. Sub-element 31901160 is excluded; that code is summed on its own into the e row by
   * getAgentePolitico.
   */
  private double somaLiquidacoes(int mes, int ano){
        //Montando a query de seleção.
    String    filtro = "\nand substring(d.ID_DESPESA from 1 for 6) in ('319011', '319511', '319611')"+
                  "\nand substring(d.ID_DESPESA from 1 for 8) <> '31901160'" +
                  "\nand extract(month from l.DATA) = "+mes;
    
    // Liquidations are tied to the expense code through their commitment's sub-element. They are
    // restricted to the four listed TIPO_DESPESA codes and to the organs in orgaos. The same join
    // and filter pattern repeats in the other helpers.
    String    sql = "select sum(l.VALOR)"
            + "\nfrom CONTABIL_LIQUIDACAO l"
            + "\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO"
            + "\ninner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO"
            + "\nwhere extract(year from l.DATA) = " + ano
            + filtro + "\nand e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') and e.ID_ORGAO in (" + this.orgaos + ")";
      
    //Executando a query.
    EddyDataSource.Query query = acesso.newQuery(sql);

    //Verificando se a query retornou resultado.
    if (query.next()) 
    {   
        // The single aggregate column holds the month's total for the chosen year.
        return query.getDouble(1);
    } 
    else 
    {
      return 0;
    }
  
  }
  
  
    

  // row C - CONTRATACAO POR TEMPO DETERMINADO
  // row D - CONTRATACAO POR TERCEIRIZACAO
  public void getContratacaoTerceirizacao(Map map)
  {
    // Builds the c row from six-digit elements 319004, 319504 and 319604, and the d row from the
    // 339034/319034 family with its 5 and 6 variants, one liquidation sum per month.
    double valor=0;
    String SUB = "";

    int mes = Integer.parseInt(periodo);
    int ano = 0;
    if (mes>1)
        ano = AccountingDialogs.exercicio-1;
    else 
        ano = AccountingDialogs.exercicio;
    
    // The codes passed in SUB are fixed across iterations; only the month and year change each
    // step.
    for (int ii=0;ii<=11;ii++)
    {
      SUB = "'319004', '319504', '319604'";

      valor = somaLiquidacaoElemento(SUB, mes, ano);
      map.put("c"+ii+"319004", valor);
      if (mes>11)
      {
        ano++;
        mes = 0;
      }
      mes++;
    }


// TERCEIRIZACAO
   
    if (mes>1)
        ano = AccountingDialogs.exercicio-1;
    else 
        ano = AccountingDialogs.exercicio;
    
    // The second loop resets only ano. It reuses mes because twelve steps of the first loop have
    // brought mes back to periodo, so both rows cover the same window.
    for (int ii=0;ii<=11;ii++)
    {
      SUB = "'339034', '339534', '339634', '319034', '319534', '319634'";
      
      valor = somaLiquidacaoElemento(SUB, mes, ano);
      map.put("d"+ii+"319034", valor);
      if (mes>11)
      {
        ano++;
        mes = 0;
      }
      mes++;
    }


  
  }
   /**
    * Prior-years variant for rows c and d. Earlier exercises read the evolution table by six-digit
    * prefix; the current exercise sums live liquidations of the listed pairs.
    */
   public void getContratacaoTerceirizacaoAnosAnteriores(Map map)
  {
    double valor=0;

    int mes = Integer.parseInt(periodo);
    int ano = 0;
    if (mes>1)
        ano = AccountingDialogs.exercicio-1;
    else 
        ano = AccountingDialogs.exercicio;
    
    for (int ii=0;ii<=11;ii++)
    {      
     
       // The year comparison picks the source month by month, so one row can mix evolution and
       // liquidation figures across the year boundary.
       if (ano < AccountingDialogs.exercicio) {
  
	  // Here the c row reads '339034' from the evolution table, while its current-year branch sums
	  // '339034' and '319034'.
	  valor = somaEvolucaoDespesa(mes, ano, "'339034'", 6);
       
       }else {   
         // In this variant the code sets differ from getContratacaoTerceirizacao, which keeps the
         // 5 and 6 modality codes; changing one path does not change the other.
         valor = somaLiquidacaoElemento("'339034', '319034'", mes, ano);
    }

      map.put("c"+ii+"319004", valor);
      if (mes>11)
      {
        ano++;
        mes = 0;
      }
      mes++;
    }


// TERCEIRIZACAO
   
    if (mes>1)
        ano = AccountingDialogs.exercicio-1;
    else 
        ano = AccountingDialogs.exercicio;
    
    // As in the first loop, mes is reused after twelve steps rather than re-read from periodo.
    for (int ii=0;ii<=11;ii++)
    {
       
       if (ano < AccountingDialogs.exercicio) {
  
	  valor = somaEvolucaoDespesa(mes, ano, "'319034'", 6);
       
       }else {   
         valor = somaLiquidacaoElemento("'319004', '319034'", mes, ano);
    }
      map.put("d"+ii+"319034", valor);
      if (mes>11)
      {
        ano++;
        mes = 0;
      }
      mes++;
    }


  
  }

  // AGENTES POLITICOS
  public void getAgentePolitico(Map map)
  {
    // Fills e0..e11 with eight-digit sub-element 31901160 and its 5 and 6 variants. This is the
    // same code that somaLiquidacoes leaves out of the b row.
    double valor=0;
    String SUB = "";

    int mes = Integer.parseInt(periodo);
    int ano = 0;
    if (mes>1)
        ano = AccountingDialogs.exercicio-1;
    else 
        ano = AccountingDialogs.exercicio;
    
    for (int ii=0;ii<=11;ii++)
    {
      SUB = "'31901160', '31951160', '31961160'";

      // The eight-digit helper is required because these codes are sub-elements; the six-digit
      // helpers would compare a shorter prefix.
      valor = somaLiquidacaoDespesa8(SUB, mes, ano);
      map.put("e"+ii+"31901160", valor);
      if (mes>11)
      {
        ano++;
        mes = 0;
      }
      mes++;
    }


  
  }
    /**
     * Prior-years variant of the e row. Earlier years use the evolution table with an 8-character
     * prefix; the current year uses liquidations of '31901160' alone.
     */
    public void getAgentePoliticoAnosAnteriores(Map map)
  {
    double valor=0;

    int mes = Integer.parseInt(periodo);
    int ano = 0;
    if (mes>1)
        ano = AccountingDialogs.exercicio-1;
    else 
        ano = AccountingDialogs.exercicio;
    
    for (int ii=0;ii<=11;ii++)
    {
       // tamSub 8 matches the eight-character code, so the SUBSTRING comparison in
       // somaEvolucaoDespesa lines up.
       if (ano < AccountingDialogs.exercicio) {
  
	  valor = somaEvolucaoDespesa(mes, ano, "'31901160'", 8);
       
       }else {   
         valor = somaLiquidacaoDespesa8("'31901160'", mes, ano);
    }
  

      map.put("e"+ii+"31901160", valor);
      if (mes>11)
      {
        ano++;
        mes = 0;
      }
      mes++;
    }


  
  }
  
  /**
   * Same as somaLiquidacaoElemento except that ID_DESPESA is compared on its first 8 characters,
   * so subDespesa must hold quoted eight-digit codes.
   */
  private double somaLiquidacaoDespesa8(String subDespesa, int mes, int ano) {
    
 
    //Montando a query de seleção.
    String filtro = "\nand substring(d.ID_DESPESA FROM 1 FOR 8) in (" + subDespesa + ")";
            // The year filter is applied in the main WHERE clause, so each call sums exactly one
            // month of one year.
            filtro = filtro  + "\nand extract(month from l.DATA) = " + mes;
    
    String    sql = "select sum(l.VALOR)"
            + "\nfrom CONTABIL_LIQUIDACAO l"
            + "\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO"
            + "\ninner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO"
            + "\nwhere extract(year from l.DATA) = " + ano
            + filtro + "\nand e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') and e.ID_ORGAO in (" + this.orgaos + ")";
      
    //Executando a query.
    EddyDataSource.Query query = acesso.newQuery(sql);

    //Verificando se a query retornou resultado.
    if (query.next()) 
    {   
        return query.getDouble(1);
    } 
    else 
    {
      return 0;
    }
  
  }

  // ENCARGOS
  public void getEncargos(Map map)
  {
    // Fills rows f through p for the current-exercise path, each with twelve monthly values. A
    // local year a is used so that every loop can restart from the same starting year.
    double valor=0;
    int ano;
    String SUB = "";

    int mes = Integer.parseInt(periodo);
     if (mes>1)
        ano = AccountingDialogs.exercicio-1;
    else 
        ano = AccountingDialogs.exercicio;
    
    // a is reset to ano before each row. mes is not reset, because every loop runs twelve steps
    // and returns it to periodo.
    int a = ano;
    for (int ii=0;ii<=11;ii++)
    {
      // The code list depends on the year being summed: from 2013 on, the 5 and 6 modality
      // variants of each element are added. In a window that spans 2012 and 2013, a single row
      // uses both lists.
      if (a < 2013) {
        SUB = "'319007', '319013', '319107', '319113'";
      }else {
	SUB = "'319007', '319013', '319107', '319113', '319507', '319513', '319607', '319613'";
      }

      // Each monthly sum is stored under the row letter, the index and a fixed suffix, for example
      // f0319009; the suffix is part of the template's key, not a filter.
      valor = somaLiquidacaoElemento(SUB, mes, a);
      map.put("f"+ii+"319009", valor);
      if (mes>11)
      {
        a++;
        mes = 0;
      }
      mes++;
    }
    a = ano;
    for (int ii=0;ii<=11;ii++)
    {
      if (a < 2013) {
        SUB = "'319001', '319003', '319005', '319009', '339009', '339001', '339003', '339005'";
      }else {
        SUB = "'319001', '319003', '319005', '319501', '319503', '319505', '319601', '319603', '319605'";
      }

      valor = somaLiquidacaoElemento(SUB, mes, a);
      map.put("g"+ii+"319001", valor);
      if (mes>11)
      {
        a++;
        mes = 0;
      }
      mes++;
    }
    a = ano;
    for (int ii=0;ii<=11;ii++)
    {
      if (a < 2013) {
        SUB = "'319008'";
      }else {
        SUB = "'319008', '319508', '319608'";
      }

      valor = somaLiquidacaoElemento(SUB, mes, a);
      
      map.put("h"+ii+"319005", valor);
      if (mes>11)
      {
        a++;
        mes = 0;
      }
      mes++;
    }
    
    //outras despesas
    a = ano;
    // Row i delegates the code selection to somaLiquidacaoOutras, which applies its own year-2013
    // split.
    for (int ii=0;ii<=11;ii++)
    {
      // The year passed is a, so somaLiquidacaoOutras chooses its code list for the month being
      // summed, not for the current exercise.
      valor = somaLiquidacaoOutras(mes, a);

      map.put("i"+ii, valor);
      if (mes>11)
      {
        a++;
        mes = 0;
      }
      mes++;
   }
    
   // PENSIONÁRIOS
    a = ano;
    // Rows j, l and k follow the same pattern with one element each, plus its 5 and 6 variants
    // from 2013 on.
    for (int ii=0;ii<=11;ii++)
    {
      if (a < 2013) {
        SUB = "'319092'";
      }else {
        SUB = "'319092', '319592', '319692'";
      }

      valor = somaLiquidacaoElemento(SUB, mes, a);
      map.put("j"+ii, valor);
      if (mes>11)
      {
        a++;
        mes = 0;
      }
      mes++;
   }
   //APOSENTADOS    
    a = ano;
    // Row l is stored under the key letter l; rows k and l are filled in the order pensioners,
    // retirees, loan.
    for (int ii=0;ii<=11;ii++)
    {
      if (a < 2013) {
        SUB = "'319091'";
      }else {
        SUB = "'319091', '319591', '319691'";
      }

      valor = somaLiquidacaoElemento(SUB, mes, a);
      map.put("l"+ii, valor);
      if (mes>11)
      {
        a++;
        mes = 0;
      }
      mes++;
   }

   // EMPRÉSTIMO INTERNO
    a = ano;
    // Written to key k after row l.
    for (int ii=0;ii<=11;ii++)
    {
      if (a < 2013) {
        SUB = "'319094'";
      }else {
        SUB = "'319094', '319594', '319694'";
      }

      valor = somaLiquidacaoElemento(SUB, mes, a);
      map.put("k"+ii, valor);
      if (mes>11)
      {
        a++;
        mes = 0;
      }
      mes++;
    }

    //INVESTIMENTO - OBRAS CIVIS
    a = ano;
    // The investment rows m, n and o use eight-digit sub-elements and therefore
    // somaLiquidacaoDespesa8.
    for (int ii=0;ii<=11;ii++)
    {
      if (a < 2013) {
        SUB = "'31909415'";
      }else {
        SUB = "'31909415', '31959415', '31969415'";
      }

      valor = somaLiquidacaoDespesa8(SUB, mes, a);
      map.put("m"+ii, valor);
      if (mes>11)
      {
        a++;
        mes = 0;
      }
      mes++;
    }

    //INVESTIMENTO - EQUIPAMENTOS E MATERIAIS PERMANENTES
    a = ano;
    // Row n mixes 319094- and 319013-family sub-elements; from 2013 on, each gets its 5 and 6
    // variant.
    for (int ii=0;ii<=11;ii++)
    {
      if (a < 2013) {
        SUB = "'31909416', '31901311'";
      }else {
        SUB = "'31909416', '31901311', '31959416', '31951311', '31969416', '31961311'";
      }

      valor = somaLiquidacaoDespesa8(SUB, mes, a);
      map.put("n"+ii, valor);
      if (mes>11)
      {
        a++;
        mes = 0;
      }
      mes++;
    }
    
    //INVESTIMENTOS - OUTROS
    a = ano;
    // Row o adds a six-digit element sum to the eight-digit sub-element sum. Both use the same
    // month and year, so one month's value is the total of two queries.
    for (int ii=0;ii<=11;ii++)
    {
      if (a < 2013) {
        SUB = "'31909291'";
      }else {
        SUB = "'31909291', '31959291', '31969291'";
      }

      // The six-digit term does not take the year-2013 variants that the eight-digit term takes.
      valor = somaLiquidacaoDespesa8(SUB, mes, a) + somaLiquidacaoElemento("'319091'", mes, a);
      map.put("o"+ii, valor);
      if (mes>11)
      {
        a++;
        mes = 0;
      }
      mes++;
    }
    
    //APURACAO DA RECEITA LIQUIDA REAL - ARLR
    a = ano;
    // Row p, for each month: contributions = account entries + sub-element liquidations + revenue
    // by category and origin + revenue by code. If that total is positive, the value is the
    // smaller of the liquidated amount and the contributions without the account term; otherwise
    // it stays 0.
    for (int ii=0;ii<=11;ii++)
    {
      valor = 0;
      // Sums entries in the CONTABIL_LANCTO_RECEITA table on plan account 211110300. This term
      // counts toward the positive test below but not toward the cap.
      double contaInativos = somaLancamentoPlano("'211110300'", mes, a);
      double cont_inativos2 = somaLiquidacaoDespesa8(" '31911340', '31911341', '31911342', '31911343', '31911344', '31911345', '31911346', '31911347', '31911348', '31911349', '31911350', '31911351', '31911352', '31901353'", mes, a);
      // Category (two-digit prefix) and origin (one-digit prefix) totals are added into one
      // variable.
      double cont_inativos3 = somaReceitaCategoria("'11', '13', '14', '15', '16', '17', '18', '19'", mes, a);
      // Origin codes are compared on the first character only, so '2' matches every revenue code
      // that starts with 2.
      cont_inativos3 += somaReceitaOrigem("'2', '8'", mes, a);
      double cont_inativos4 = somaReceitaFuncao("'121099', '721099'", mes, a);
      
      // Six-digit elements across the 3190 and 3390 groups; this is the liquidated amount that is
      // compared with the contributions.
      double liquidadoInativos = somaLiquidacaoPorOrgao("'319001', '319003', '319005', '319009', '339001', '339003', '339005', '339009'", mes, a);
      // Example: contributions without the account term 500, liquidated 800, giving 500;
      // liquidated 300 gives 300. If all four terms sum to 0 or less, the value stays 0 even when
      // liquidations exist.
      if ((contaInativos+cont_inativos2+cont_inativos3+cont_inativos4) > 0)
	if(liquidadoInativos > (cont_inativos2+cont_inativos3+cont_inativos4)) 
	  valor = cont_inativos2+cont_inativos3+cont_inativos4;
	else
	  valor = liquidadoInativos;
      
      map.put("p"+ii, valor);
      if (mes>11)
      {
        a++;
        mes = 0;
      }
      mes++;
    }
  }
  
  /**
   * Prior-years variant of rows f to p. For each month in an earlier exercise it reads the
   * evolution table; for the current exercise it sums live liquidations with the code lists shown,
   * which differ from those in getEncargos.
   */
  public void getEncargosAnosAnteriores(Map map)
  {
    double valor=0;
    String SUB;

    int mes = Integer.parseInt(periodo);

    int ano;
    if (mes>1)
        ano = AccountingDialogs.exercicio-1;
    else 
        ano = AccountingDialogs.exercicio;
    
    // Unlike getEncargos, this path splits on the current exercise, not on 2013.
    int a = ano;
    for (int ii=0;ii<=11;ii++)
    {
      if (a < AccountingDialogs.exercicio) {
	// The evolution sum for this row includes 319009 and 319109; the liquidation branch includes
	// 319109 but not 319009.
	valor = somaEvolucaoDespesa(mes, a, "'319007', '319009', '319013', '319107', '319109', '319113'", 6);
      }else {
        SUB = "'319007', '319013', '319107', '319109', '319113'";
        valor = somaLiquidacaoElemento(SUB, mes, a);
      }

      map.put("f"+ii+"319009", valor);
      if (mes>11)
      {
        a++;
        mes = 0;
      }
      mes++;
    }

    a = ano;
    for (int ii=0;ii<=11;ii++)
    {
      if (a < AccountingDialogs.exercicio) {
      	valor = somaEvolucaoDespesa(mes, a, "'319001', '319003', '339001', '339003'", 6);
      }else {
	SUB = "'319001', '319003', '339001', '339003'";
        valor = somaLiquidacaoElemento(SUB, mes, a);
      }
      map.put("g"+ii+"319001", valor);
      if (mes>11)
      {
        a++;
        mes = 0;
      }
      mes++;
    }

    a = ano;
    for (int ii=0;ii<=11;ii++)
    {
      if (a < AccountingDialogs.exercicio) {
	valor = somaEvolucaoDespesa(mes, a, "'319005', '339005'", 6);
      }else {
	SUB = "'319005', '339005'";
        valor = somaLiquidacaoElemento(SUB, mes, a);
      }

      map.put("h"+ii+"319005", valor);
      if (mes>11)
      {
        a++;
        mes = 0;
      }
      mes++;
    }
    
    //outras despesas
    a = ano;
    for (int ii=0;ii<=11;ii++)
    {
      if (a < AccountingDialogs.exercicio) {
 	// '319000' with tamSub 6 matches only IDs whose first six characters are exactly 319000.
 	valor = somaEvolucaoDespesa(mes, a, "'319000'", 6);
      }else {
	valor = somaLiquidacaoOutras(mes, a);
      }

      map.put("i"+ii, valor);
      if (mes>11)
      {
        a++;
        mes = 0;
      }
      mes++;
   }
    
   // PENSIONÁRIOS
    a = ano;
    for (int ii=0;ii<=11;ii++)
    {
      if (a < AccountingDialogs.exercicio) {
	valor = somaEvolucaoDespesa(mes, a, "'319092'", 6);
      }else {
	SUB = "'319092'";
        valor = somaLiquidacaoElemento(SUB, mes, a);
      }

      map.put("j"+ii, valor);
      if (mes>11)
      {
        a++;
        mes = 0;
      }
      mes++;
   }
   //APOSENTADOS    
    a = ano;
    for (int ii=0;ii<=11;ii++)
    {
      if (a < AccountingDialogs.exercicio) {
	valor = somaEvolucaoDespesa(mes, a, "'319091'", 6);
      }else {
	SUB = "'319091'";
        valor = somaLiquidacaoElemento(SUB, mes, a);
      }

      map.put("l"+ii, valor);
      if (mes>11)
      {
        a++;
        mes = 0;
      }
      mes++;
   }

   // EMPRÉSTIMO INTERNO
    a = ano;
    for (int ii=0;ii<=11;ii++)
    {
      if (a < AccountingDialogs.exercicio) {
	valor = somaEvolucaoDespesa(mes, a, "'319094'", 6);
      }else {
	SUB = "'319094'";
        valor = somaLiquidacaoElemento(SUB, mes, a);
      }

      map.put("k"+ii, valor);
      if (mes>11)
      {
        a++;
        mes = 0;
      }
      mes++;
    }

    //INVESTIMENTO - OBRAS CIVIS
    a = ano;
    for (int ii=0;ii<=11;ii++)
    {
      if (a < AccountingDialogs.exercicio) {
	valor = somaEvolucaoDespesa(mes, a, "'31909415'", 8);
      }else {
	SUB = "'31909415'";
        valor = somaLiquidacaoDespesa8(SUB, mes, a);
      }

      map.put("m"+ii, valor);
      if (mes>11)
      {
        a++;
        mes = 0;
      }
      mes++;
    }

    //INVESTIMENTO - EQUIPAMENTOS E MATERIAIS PERMANENTES
    a = ano;
    for (int ii=0;ii<=11;ii++)
    {
      if (a < AccountingDialogs.exercicio) {
	valor = somaEvolucaoDespesa(mes, a, "'31909416', '31901311'", 8);
      }else {
	SUB = "'31909416', '31901311'";
        valor = somaLiquidacaoDespesa8(SUB, mes, a);
      }

      map.put("n"+ii, valor);
      if (mes>11)
      {
        a++;
        mes = 0;
      }
      mes++;
    }
    
    //INVESTIMENTOS - OUTROS
    a = ano;
    for (int ii=0;ii<=11;ii++)
    {
      if (a < AccountingDialogs.exercicio) {
	valor = somaEvolucaoDespesa(mes, a, "'31909291'", 8);
      }else {
	valor = somaLiquidacaoDespesa8("'31909291'", mes, a) + somaLiquidacaoElemento("'319091'", mes, a);
      }

      map.put("o"+ii, valor);
      if (mes>11)
      {
        a++;
        mes = 0;
      }
      mes++;
    }

    // apenas avanca o mes por um ciclo de 12 meses
    a = ano;
    // Twelve steps leave mes and a where they started, so this loop does not shift the window for
    // the p row that follows.
    for (int ii=0;ii<=11;ii++)
    {
      if (mes>11)
      {
        a++;
        mes = 0;
      }
      mes++;
    }
    
    //APURACAO DA RECEITA LIQUIDA REAL - ARLR
    a = ano;
    // Row p for prior years: months in an earlier exercise are always 0; only current-exercise
    // months are computed.
    for (int ii=0;ii<=11;ii++)
    {
      // The same reset appears in both branches; the else branch then recomputes the value.
      if (a < AccountingDialogs.exercicio) {
	valor = 0;
      }else {
        valor = 0;
        // Here contaInativos is part of the result itself, not just the positive test, unlike
        // getEncargos.
        double contaInativos = somaLancamentoPlano("'211110300'", mes, a);
        double cont_inativos2 = somaLiquidacaoDespesa8("'31911340', '31911341', '31911342', '31911343', '31911344', '31911345', '31911346', '31911347', '31911348', '31911349', '31911350', '31911351', '31911352', '31901353'", mes, a);
        double cont_inativos3 = 0;
        // Category and origin revenue are not queried here (cont_inativos3 is fixed at 0);
        // instead, a longer list of six-digit revenue codes is summed.
        double cont_inativos4 = somaReceitaFuncao("'121099', '111099', '131099', '141099', '151099', '161099', '171099', '181099', '191099', '721099', '711099', '731099', '741099', '751099', '761099', '771099', '781099', '791099' ", mes, a);
      
        // Only the 3190 group elements are compared here; getEncargos also includes the 3390 ones.
        double liquidadoInativos = somaLiquidacaoPorOrgao("'319001', '319003', '319005', '319009'", mes, a);
        // sem contribuicoes no mes, o valor fica zerado
        if ((contaInativos+cont_inativos2+cont_inativos3+cont_inativos4) > 0)
	if (contaInativos+cont_inativos2+cont_inativos3+cont_inativos4 > liquidadoInativos) 
	  valor = contaInativos+cont_inativos2+cont_inativos3+cont_inativos4;
	else
	  valor = liquidadoInativos;
    }


      // When the contributions total is positive, the value is the larger of contributions and
      // liquidated. Example: contributions 500 and liquidated 800 give 800; 900 and 800 give 900.
      map.put("p"+ii, valor);
      if (mes>11)
      {
        a++;
        mes = 0;
      }
      mes++;
    }
  }
  
  /**
   * General six-digit helper: one month's liquidation total for the quoted element codes in
   * subDespesa. Most rows use it, so its commitment-type and organ filters apply to nearly every
   * figure.
   */
  private double somaLiquidacaoElemento(String subDespesa, int mes, int ano) 
  {

    //Montando a query de seleção.
    String filtro = "\nand substring(d.ID_DESPESA from 1 for 6) in (" + subDespesa + ")";
            filtro = filtro  + "\nand extract(month from l.DATA) = " + mes; 
    
    // Both the year and the month come from the liquidation date, so a liquidation counts in the
    // month it was recorded, regardless of the commitment's exercise.
    String    sql = "select sum(l.VALOR)"
            + "\nfrom CONTABIL_LIQUIDACAO l"
            + "\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO"
            + "\ninner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO"
            + "\nwhere extract(year from l.DATA) = " + ano
            + filtro + "\nand e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') and e.ID_ORGAO in (" + this.orgaos + ")";
      
    //Executando a query.
    EddyDataSource.Query query = acesso.newQuery(sql);

    //Verificando se a query retornou resultado.
    if (query.next()) 
    {   
        // The query has one aggregate column, so index 1 is the whole month total.
        return query.getDouble(1);
    } 
    else 
    {
      return 0;
    }

  }
  
  /**
   * Same total as somaLiquidacaoElemento, with an extra inner join to CONTABIL_ORGAO. Commitments
   * whose organ has no CONTABIL_ORGAO row drop out.
   */
  private double somaLiquidacaoPorOrgao(String subDespesa, int mes, int ano) 
  {

    //Montando a query de seleção.
    String filtro = "\nand substring(d.ID_DESPESA from 1 for 6) in (" + subDespesa + ")";
            filtro = filtro  + "\nand extract(month from l.DATA) = " + mes;
            
    
    // Used only for the liquidated amount in row p, so any change to its filters changes only the
    // comparison there.
    String    sql = "select sum(l.VALOR)"
            + "\nfrom CONTABIL_LIQUIDACAO l"
            + "\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO"
            + "\ninner join CONTABIL_ORGAO o on o.ID_ORGAO = e.ID_ORGAO"
            + "\ninner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO"
            + "\nwhere extract(year from l.DATA) = " + ano
            + filtro + "\nand e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') "
            + "\nand e.ID_ORGAO in (" + this.orgaos + ")";
            
    
      
    //Executando a query.
    EddyDataSource.Query query = acesso.newQuery(sql);

    //Verificando se a query retornou resultado.
    if (query.next()) 
    {   
        return query.getDouble(1);
    } 
    else 
    {
      return 0;
    }

  }
  
  /**
   * Sums entries in the CONTABIL_LANCTO_RECEITA table for the given plan accounts, restricted to
   * the REE and REA entry types and to the selected organs. subPlano holds quoted ID_PLANO values
   * that must match exactly.
   */
  private double somaLancamentoPlano(String subPlano, int mes, int ano) 
  {   
    String str = "";

    //Montando a query de seleção.
    str = "\nand p.ID_PLANO in (" + subPlano + ")";
    str = str  + "\nand extract(month from l.DATA) = " + mes;
            
    // The extra-sheet join matches on exercise, organ and sheet type as well as ID_EXTRA, so
    // entries whose sheet does not match on all four keys are left out.
    String    sql = "select sum(l.VALOR)"
            + "\nfrom CONTABIL_LANCTO_RECEITA l"
            + "\ninner join CONTABIL_FICHA_EXTRA f on f.ID_EXTRA = l.ID_EXTRA and f.ID_EXERCICIO = l.ID_EXERCICIO and f.ID_ORGAO = l.ID_ORGAO and f.TIPO_FICHA = l.TIPO_FICHA"
            + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = f.ID_ORGAO"
            + "\ninner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = f.ID_REGPLANO"
            + "\nwhere extract(year from l.DATA) = " + ano
            + str + "\nand l.TIPO in ('REE', 'REA') and l.ID_ORGAO in (" + this.orgaos + ")";
           
    
    //Executando a query.
    EddyDataSource.Query query = acesso.newQuery(sql);

    //Verificando se a query retornou resultado.
    if (query.next()) 
    {   
        return query.getDouble(1);
    } 
    else 
    {
      return 0;
    }

  }

  /**
   * Row i total: selected six-digit elements plus a few eight-digit sub-elements, combined with OR
   * inside one parenthesised condition so the month and organ filters still apply to both.
   */
  private double somaLiquidacaoOutras(int mes, int ano) 
  {

    //Montando a query de seleção.
       String filtro;
         // The threshold uses the year being summed. From 2013 on, three more eight-digit codes
         // join the OR list.
         if (ano < 2013)
           filtro = "\nand (substring(d.ID_DESPESA from 1 for 6) IN ('319016', '319067', '319096')\n or substring(d.ID_DESPESA from 1 for 8) IN ('31200101', '31200301'))";
        else
           filtro = "\nand (substring(d.ID_DESPESA from 1 for 6) IN ('319016', '319067', '319096')\n or substring(d.ID_DESPESA from 1 for 8) IN ('31200101', '31200301', '33904712', '33954712', '33964712'))";
    
    // The month filter is appended after the closing parenthesis, so it restricts both sides of
    // the OR.
    filtro = filtro  + "\nand extract(month from l.DATA) = " + mes;
    
    String    sql = "select sum(l.VALOR)"
            + "\nfrom CONTABIL_LIQUIDACAO l"
            + "\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO"
            + "\ninner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO"
            + "\nwhere extract(year from l.DATA) = " + ano
            + filtro + "\nand e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') "
            + "\nand e.ID_ORGAO in (" + this.orgaos + ")";
      
    //Executando a query.
    EddyDataSource.Query query = acesso.newQuery(sql);

    //Verificando se a query retornou resultado.
    if (query.next()) 
    {   
        return query.getDouble(1);
    } 
    else 
    {
      return 0;
    }

  }


  /**
   * Revenue entries of types REO and ROA on six-digit revenue prefixes, for organs whose FUNCAO is
   * 'F'. The year is taken from the revenue sheet's exercise, while the month comes from the entry
   * date.
   */
  private double somaReceitaFuncao(String subFun, int mes, int ano) 
  {    
    //Montando a query de seleção.
    String filtro = "\nand substring(d.ID_RECEITA from 1 for 6) IN ("+subFun+")";
    filtro = filtro  + "\nand extract(month from l.DATA) = " + mes;
    
    // Because the year filter uses fh.ID_EXERCICIO, an entry is counted by its sheet's exercise
    // even if its date falls in another year.
    String    sql = "select SUM(L.VALOR)"
            + "\nFROM CONTABIL_LANCTO_RECEITA L"
            + "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO"
            + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"
            + "\ninner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
            + "\nwhere l.TIPO IN ('REO', 'ROA') and fh.ID_EXERCICIO = " + ano
            + filtro + "\nand l.ID_ORGAO in (" + this.orgaos + ") AND o.FUNCAO = 'F' ";

    //Executando a query.
    EddyDataSource.Query query = acesso.newQuery(sql);

    //Verificando se a query retornou resultado.
    if (query.next()) 
    {   
        return query.getDouble(1);
    } 
    else 
    {
      return 0;
    }

  }
  
   /**
    * Same query as somaReceitaFuncao, except that ID_RECEITA is compared on its first 2
    * characters, so subCat must hold two-character codes.
    */
   private double somaReceitaCategoria(String subCat, int mes, int ano) 
  {   
    //Montando a query de seleção.
    String filtro = "\nand substring(d.ID_RECEITA from 1 for 2) IN ("+subCat+")";
    filtro = filtro  + "\nand extract(month from l.DATA) = " + mes;
        
    String    sql = "select SUM(L.VALOR)"
            + "\nFROM CONTABIL_LANCTO_RECEITA L"
            + "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO"
            + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"
            + "\ninner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
            + "\nwhere l.TIPO IN ('REO', 'ROA') and fh.ID_EXERCICIO = " + ano
            + filtro + "\nand l.ID_ORGAO in (" + this.orgaos + ") AND o.FUNCAO = 'F' ";

    //Executando a query.
    EddyDataSource.Query query = acesso.newQuery(sql);

    //Verificando se a query retornou resultado.
    if (query.next()) 
    {   
        return query.getDouble(1);
    } 
    else 
    {
      return 0;
    }

  }
  
   /**
    * Same query again, with a one-character prefix; orig must hold single-character codes.
    */
   private double somaReceitaOrigem(String orig, int mes, int ano) 
  {    
    //Montando a query de seleção.
    String filtro = "\nand substring(d.ID_RECEITA from 1 for 1) IN ("+orig+")";
    filtro = filtro  + "\nand extract(month from l.DATA) = " + mes;
    
    String    sql = "select SUM(L.VALOR)"
            + "\nFROM CONTABIL_LANCTO_RECEITA L"
            + "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO"
            + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"
            + "\ninner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
            + "\nwhere l.TIPO IN ('REO', 'ROA') and fh.ID_EXERCICIO = " + ano
            + filtro + "\nand l.ID_ORGAO in (" + this.orgaos + ") AND o.FUNCAO = 'F' ";

    //Executando a query.
    EddyDataSource.Query query = acesso.newQuery(sql);

    //Verificando se a query retornou resultado.
    if (query.next()) 
    {   
        return query.getDouble(1);
    } 
    else 
    {
      return 0;
    }

  }

  /**
   * Must be called before exibirRelatorio, which is the only place the flag is read.
   */
  public void setPublica( boolean pPubl ) 
  {
    this.publica = pPubl;
  }   
  /**
   * The value is inserted as-is into the publication text after "R$ ", so any formatting must be
   * applied by the caller.
   */
  public void setVlPublicacao( String valor ) 
  {
    this.vlPublicacao = valor;
  }
}
