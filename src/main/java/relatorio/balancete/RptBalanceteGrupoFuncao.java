/*
 * Builds a budget-execution report for one function and either shows it on screen or sends it to a
 * printer. The constructor stores the filters and opens a progress dialog, so it must run before
 * anything else. exibirRelatorio calls getRelatorio, which runs one grouped query of budgeted
 * amounts and then, for each row, eight aggregate queries through getMovimento, getEspecial,
 * getEmpenhado, getLiquidado and getPagamento. Each row is packed into a Tabela bean. Header data
 * from CONTABIL_ORGAO and signatures from EXERCICIO go into a JasperReports parameter map before
 * filling. All queries share the fields mes and orgaos and the static AccountingDialogs.exercicio.
 */
package relatorio.balancete;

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
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Each instance serves one report run: the progress dialog opened in the constructor is advanced
 * by getRelatorio and disposed at the end of exibirRelatorio.
 */
public class RptBalanceteGrupoFuncao
{
  private Acesso acesso;
  private DlgProgresso progresso;
  private String prefixo = "";
  /**
   * Month number compared against EXTRACT(MONTH ...) in every movement query; "=" selects the
   * single month and "<=" selects the running total from the start of the year.
   */
  private int mes;
  private String referencia;
  /**
   * Display text only: it fills the subtitle and the title parameter, while the SQL filters use
   * codigoFuncao.
   */
  private String funcao;
  /**
   * Concatenated unquoted into the main query in getRelatorio; the per-row queries instead receive
   * the ID_FUNCAO returned by that query, quoted by Util.quotarStr.
   */
  private String codigoFuncao;
  /**
   * Pasted verbatim inside "IN (...)" in every query, so it must already be a non-empty,
   * comma-separated list of SQL literals.
   */
  private String orgaos;
  /**
   * True opens a viewer and false prints directly; booleanValue() is called inside the report try
   * block, so a null here ends in the error message box.
   */
  private Boolean visualizar = true;

  public RptBalanceteGrupoFuncao(Dialog dialog, Acesso acesso, Boolean visualizar, int mes, String funcao, String referencia, String orgaos, String codigoFuncao)
  {
    this.acesso = acesso;
    this.visualizar = visualizar;
    this.mes = mes;
    this.funcao = funcao;
    this.codigoFuncao = codigoFuncao;
    this.referencia = referencia;
    this.orgaos = orgaos;

    // The dialog is shown and painted at once so the label appears before the long-running
    // queries; its maximum is set later in getRelatorio, once the row count is known.
    progresso = new DlgProgresso(dialog, 0, 0);
    progresso.getLabel().setText("Preparando relatório...");
    progresso.setMinProgress(0);
    progresso.setVisible(true);
    progresso.update(progresso.getGraphics());
  }

  public void exibirRelatorio()
  {
    JasperPrint print;
    Object imagem = null;
    String municipio = null;
    String estado = null;    
    String setor = null;    
    String orgao = null;

    // Rows are built before the header lookups, and the progress dialog advances during this call.
    List relatorio = getRelatorio();
    JRBeanCollectionDataSource source = new JRBeanCollectionDataSource(
      relatorio);

    String sqlOrgao = "SELECT NOME, BRASAO, CIDADE, ESTADO " +
                      "FROM CONTABIL_ORGAO " +
                      "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
    
    EddyDataSource.Query query = this.acesso.newQuery(sqlOrgao);
    byte[] brasao = null;
    // The result of next() is not checked. If the órgão row is missing or any read fails, the
    // catch only logs it, and orgao, municipio, estado and brasao stay null, so the report gets
    // null header values and no logo.
    try
    {
      query.next();
      orgao = query.getString(1);
      municipio = query.getString(3);
      estado = query.getString(4);
      brasao = query.getBytes(2);      
    }
    catch (Exception e)
    {
      System.out.println("Falha ao obter orgao. " + e);
    }

    ImageIcon icon = new ImageIcon();
    // createImage decodes the stored bytes as an image file, such as PNG, JPEG or GIF, and the
    // icon keeps no image when the column was null.
    if (brasao != null)
    {
      icon.setImage(Toolkit.getDefaultToolkit().createImage(
        brasao));
    }

    String cabecalho = AccountingDialogs.RefData.name + " - ";
    
    // Produces the RefData name, " - ", and then today's date as formatted by
    // Util.parseSqlToBrDate.
    String dataUsuario = cabecalho + Util.parseSqlToBrDate(new Date());

    Map map = new HashMap();
    // For funcao F, referencia R and exercicio X, this gives "FUNÇÃO: F   REFERÊNCIA: R/X".
    map.put("subtitulo", "FUNÇÃO: " + funcao +
                         "   " +      
                                 "REFERÊNCIA: " + referencia + "/" + AccountingDialogs.exercicio);
    map.put("municipio", municipio);
    // When there is no coat of arms the key is left out, so the template sees a null logo
    // parameter.
    if(brasao!=null) {
        map.put("logo", icon.getImage());
    }
    map.put("orgao", orgao);    
    map.put("empresa", AccountingDialogs.getPartnerDescription());
    map.put("usuario_data", dataUsuario);
    map.put("estado", estado);
    map.put("setor", setor);
    map.put("titulo", funcao);
    map.put("exercicio", String.valueOf(AccountingDialogs.exercicio));

    // This lookup sits outside any try block in this method, and exercicio is concatenated as a
    // number without quotes.
    String sqlAssinatura = "SELECT ASSINATURA1, CARGO_ASSINA1, " +
                           "ASSINATURA2, CARGO_ASSINA2, " +
                           "ASSINATURA3, CARGO_ASSINA3 " +
                           "FROM EXERCICIO " +
                           "WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
    EddyDataSource.Query queryAssinatura = this.acesso.newQuery(sqlAssinatura);
    queryAssinatura.next();
    
    String assinatura1 = queryAssinatura.getString("ASSINATURA1");
    String cargo1 = queryAssinatura.getString("CARGO_ASSINA1");
    String assinatura2 = queryAssinatura.getString("ASSINATURA2");
    String cargo2 = queryAssinatura.getString("CARGO_ASSINA2");
    String assinatura3 = queryAssinatura.getString("ASSINATURA3");
    String cargo3 = queryAssinatura.getString("CARGO_ASSINA3");

    map.put("assinatura1", assinatura1);
    map.put("cargo_assina1", cargo1);
    map.put("assinatura2", assinatura2);
    map.put("cargo_assina2", cargo2);
    map.put("assinatura3", assinatura3);
    map.put("cargo_assina3", cargo3);
    if(brasao!=null){
      map.put("img", imagem);
    }
    
    try
    {
      // The compiled template is loaded from the classpath; the map supplies its parameters, and
      // its fields are read from Tabela getters by property name, such as despesa, orcada and
      // valor1.
      print = JasperFillManager.fillReport(
        getClass().getResourceAsStream("/rpt/balancetegrupo.jasper"), map, source);

      if (this.visualizar.booleanValue())
      {
        // The false flag keeps the viewer from exiting the JVM when it is closed; the progress
        // dialog stays up until the dispose call below.
        JasperViewer viewer = new JasperViewer(print, false);
        viewer.setVisible(true);
      }
      else
      {
        // The progress dialog is hidden first; printReport with false sends the job to the default
        // printer without a print dialog.
        progresso.setVisible(false);
        JasperPrintManager.printReport(print, false);
      }
    }
    catch (Exception e)
    {
      JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!",
        "Erro", JOptionPane.ERROR_MESSAGE);
      System.out.println("Falha ao gerar relatorio. " + e);
    }
    // Runs after both branches and after a caught failure, closing the dialog opened in the
    // constructor.
    progresso.dispose();
  }

  /**
   * The main query walks four parent links up the expense tree from each ficha's own expense
   * (D→E→M→G) and requires a fifth level C. Fichas with shallower trees therefore drop out. The
   * function matched is the parent fu of the ficha's sub-function sf. Each row sums the annual
   * VL_ORCADA per G for the chosen function, ordered by G.ID_DESPESA, and then triggers eight more
   * queries.
   */
  public List getRelatorio()
  {
    List list = new ArrayList();
    String sql = "SELECT G.ID_DESPESA, G.NOME, SUM(FH.VL_ORCADA), fu.ID_FUNCAO\n" +
                 "FROM CONTABIL_FICHA_DESPESA fh\n" +
                 "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                 "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n" +                 
                 "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                 "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
                 "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
                 "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
                 "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +                 
                 "where FH.ID_EXERCICIO = " + AccountingDialogs.exercicio +
                 " AND FH.ID_ORGAO IN (" + this.orgaos + ")" +
                 "\nand fu.ID_FUNCAO = " + this.codigoFuncao +
                 "\nGROUP BY G.ID_DESPESA, G.NOME, fu.ID_FUNCAO" +
                 "\nORDER BY G.ID_DESPESA";

    Vector matriz = this.acesso.getMatrizPura(sql);
    // With 10 rows the maximum is 9 and setProgress runs from 0 to 9; an empty result sets the
    // maximum to -1 and the loop never runs.
    progresso.setMaxProgress(matriz.size() - 1);
    for (int i = 0; i < matriz.size(); ++i)
    {
      progresso.setProgress(i);
      // Columns are [0] G.ID_DESPESA, [1] G.NOME, [2] summed VL_ORCADA and [3] fu.ID_FUNCAO, in
      // the SELECT order.
      Object[] vetor = (Object[]) (Object[]) matriz.get(i);

      Tabela tabela = new Tabela();
      // The expense code is formatted with the "#.#.##.##" mask, and the name follows after one
      // space.
      tabela.setDespesa(Util.mascarar("#.#.##.##", Util.extrairStr(vetor[0])) +
          " " + Util.extrairStr(vetor[1]));

      tabela.setOrcada(Util.extrairDouble(vetor[2]));
      double movimento = getMovimento(Util.extrairStr(vetor[0]), Util.extrairStr(vetor[3]));
      double especial =getEspecial(Util.extrairStr(vetor[0]), Util.extrairStr(vetor[3]));
      tabela.setMovimento(movimento);
      tabela.setEspecial(especial);
      // recurso = orcada + movimento + especial. With orcada 1000, movimento 200 and especial 50,
      // recurso is 1250. orcada is the whole year's amount, while both credit sums run only up to
      // mes.
      tabela.setRecurso(Util.extrairDouble(vetor[2]) + movimento + especial);

      double empenhadoMes = getEmpenhado(Util.extrairStr(vetor[0]), Util.extrairStr(vetor[3]), true);
      double empenhadoAte = getEmpenhado(Util.extrairStr(vetor[0]), Util.extrairStr(vetor[3]), false);
      tabela.setValor1(empenhadoMes);
      tabela.setValor2(empenhadoAte);
      // saldo is recurso minus empenho to date: in the example above, 1250 − 900 = 350.
      tabela.setSaldo(Util.extrairDouble(vetor[2]) + movimento + especial - empenhadoAte);

      double liquidadoMes = getLiquidado(Util.extrairStr(vetor[0]), Util.extrairStr(vetor[3]), true);
      double liquidadoAte = getLiquidado(Util.extrairStr(vetor[0]), Util.extrairStr(vetor[3]), false);
      tabela.setValor3(liquidadoMes);
      tabela.setValor4(liquidadoAte);
      // saldo1 is empenho minus liquidation, both to date: 900 − 600 = 300.
      tabela.setSaldo1(empenhadoAte - liquidadoAte);
      
      double pagamentoMes = getPagamento(Util.extrairStr(vetor[0]), Util.extrairStr(vetor[3]), true);
      double pagamentoAte = getPagamento(Util.extrairStr(vetor[0]), Util.extrairStr(vetor[3]), false);
      tabela.setValor5(pagamentoMes);
      tabela.setValor6(pagamentoAte);
      // divida is liquidation minus payment, both to date: 600 − 450 = 150.
      tabela.setDivida(liquidadoAte - pagamentoAte);   
      list.add(tabela);
    }
    return list;
  }

  /**
   * Sums credits up to month mes for fichas whose TIPO_FICHA is 'O' or 'S', filtered by the
   * credit's own exercise and órgão. An aggregate without GROUP BY returns one row even when
   * nothing matches, so get(0) exists. Its SUM is then NULL, and the result is whatever
   * Util.extrairDouble makes of that.
   */
  public double getMovimento(String codigoDespesa, String codigoFuncao)
  {
    String campoData = "";
    String texto = " AND EXTRACT(MONTH FROM CR.DATA) <= " + this.mes;
    
    String sql = "SELECT SUM(CR.VALOR) \n" +
                 "FROM CONTABIL_CREDITO CR \n" +
                 "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n" +
                 "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                 "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n" +                 
                 "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                 "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
                 "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
                 "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
                 "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +                 
                 "WHERE FH.TIPO_FICHA IN ('O', 'S')\n" +
                 "AND CR.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" + 
                 "AND CR.ID_ORGAO IN (" + this.orgaos + ")" +
                 "\nAND G.ID_DESPESA = " + Util.quotarStr(codigoDespesa) +
                 "\nAND fu.ID_FUNCAO = " + Util.quotarStr(codigoFuncao) + texto;

    Vector matriz = this.acesso.getMatrizPura(sql);
    Object[] vetor = (Object[]) (Object[]) matriz.get(0);
    return Util.extrairDouble(vetor[0]);
  }

  /**
   * Same query as getMovimento except that it keeps TIPO_FICHA 'E' and 'X'; the two must keep
   * identical joins so their sums stay comparable per row.
   */
  public double getEspecial(String codigoDespesa, String codigoFuncao)
  {
    String campoData = "";
    String texto = " AND EXTRACT(MONTH FROM CR.DATA) <= " + this.mes;
    
    String sql = "SELECT SUM(CR.VALOR) \n" +
                 "FROM CONTABIL_CREDITO CR \n" +
                 "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n" +
                 "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                 "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n" +                 
                 "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                 "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
                 "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
                 "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
                 "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +                 
                 "WHERE FH.TIPO_FICHA IN ('E', 'X')\n" +
                 "AND CR.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" + 
                 "AND CR.ID_ORGAO IN (" + this.orgaos + ")" +
                 "\nAND G.ID_DESPESA = " + Util.quotarStr(codigoDespesa) +
                 "\nAND fu.ID_FUNCAO = " + Util.quotarStr(codigoFuncao) + texto;

    Vector matriz = this.acesso.getMatrizPura(sql);
    Object[] vetor = (Object[]) (Object[]) matriz.get(0);
    return Util.extrairDouble(vetor[0]);
  }

  /**
   * Sums empenhos of TIPO_DESPESA 'EMO' and 'EOA' only. mesExato true restricts them to month mes,
   * and false takes months 1 through mes. Exercise and órgão are read from the empenho row.
   */
  public double getEmpenhado(String codigoDespesa, String codigoFuncao, boolean mesExato)
  {
    String campoData = "";
    String texto;
    if (mesExato)
      texto = " AND EXTRACT(MONTH FROM EM.DATA) = " + this.mes;
    else
      texto = " AND EXTRACT(MONTH FROM EM.DATA) <= " + this.mes;

    String sql = "SELECT SUM(EM.VALOR) FROM CONTABIL_EMPENHO EM\n" +
                 "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n" +
                 "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                 "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n" +                 
                 "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                 "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
                 "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
                 "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
                 "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +                 
                 "WHERE EM.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                 "AND EM.ID_ORGAO IN (" + this.orgaos + ")" +
                 "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA') AND G.ID_DESPESA = " + Util.quotarStr(codigoDespesa) +
                 "\nAND fu.ID_FUNCAO = " + Util.quotarStr(codigoFuncao) + texto;

    Vector matriz = this.acesso.getMatrizPura(sql);
    Object[] vetor = (Object[]) (Object[]) matriz.get(0);
    return Util.extrairDouble(vetor[0]);
  }

  /**
   * Sums liquidations joined to their empenho, with types 'EMO', 'EOA', 'SEO' and 'SOA'. The year
   * is taken from the calendar year of L.DATA rather than an exercise column. The órgão filter
   * applies to the empenho. mesExato works as in getEmpenhado.
   */
  public double getLiquidado(String codigoDespesa, String codigoFuncao, boolean mesExato)
  {
    String campoData = "";    
    String texto;
    if(mesExato) {
      texto = " AND EXTRACT(MONTH FROM L.DATA) = " + this.mes;
    } else {
      texto = " AND EXTRACT(MONTH FROM L.DATA) <= " + this.mes;
    }
    
    String sql = "SELECT SUM(L.VALOR)\n" +
                 "FROM CONTABIL_LIQUIDACAO L \n" +
                 "INNER JOIN CONTABIL_EMPENHO EM ON L.ID_REGEMPENHO = EM.ID_REGEMPENHO \n" +
                 "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n" +
                 "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                 "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n" +                 
                 "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                 "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
                 "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
                 "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
                 "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +                 
                 "WHERE EXTRACT(YEAR FROM L.DATA) = " + AccountingDialogs.exercicio + "\n" +
                 "AND EM.ID_ORGAO IN (" + this.orgaos + ")" +
                 "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND G.ID_DESPESA = " + Util.quotarStr(codigoDespesa) +
                 "\nAND fu.ID_FUNCAO = " + Util.quotarStr(codigoFuncao) + texto;

    Vector matriz = this.acesso.getMatrizPura(sql);
    Object[] vetor = (Object[]) (Object[]) matriz.get(0);
    return Util.extrairDouble(vetor[0]);
  }

  /**
   * Sums payments joined to their empenho over the same four types as getLiquidado. Exercise and
   * órgão are filtered on the payment row itself. mesExato works as in getEmpenhado.
   */
  public double getPagamento(String codigoDespesa, String codigoFuncao, boolean mesExato)
  {
    String campoData = "";    
    String texto;
    if (mesExato) {
      texto = " AND EXTRACT(MONTH FROM P.DATA) = " + this.mes;
    } else {
      texto = " AND EXTRACT(MONTH FROM P.DATA) <= " + this.mes;
    }
    
    String sql = "SELECT SUM(P.VALOR)\n" +
                 "FROM CONTABIL_PAGAMENTO P \n" +
                 "INNER JOIN CONTABIL_EMPENHO EM ON P.ID_REGEMPENHO = EM.ID_REGEMPENHO \n" +
                 "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n" +
                 "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                 "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n" +                 
                 "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                 "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
                 "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
                 "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
                 "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +                 
                 "WHERE P.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                 "AND P.ID_ORGAO IN (" + this.orgaos + ")" +
                 "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND G.ID_DESPESA = " + Util.quotarStr(codigoDespesa) +
                 "\nAND fu.ID_FUNCAO = " + Util.quotarStr(codigoFuncao) + texto;

    Vector matriz = this.acesso.getMatrizPura(sql);
    Object[] vetor = (Object[]) (Object[]) matriz.get(0);
    return Util.extrairDouble(vetor[0]);
  }

  /**
   * One report row, read by JRBeanCollectionDataSource through its public getters. Being a
   * non-static inner class, each instance holds a reference to the enclosing report. getRelatorio
   * never sets ficha, unidade or funcional, so they stay 0 or null in every row.
   */
  public class Tabela
  {
    private int ficha;
    private String funcional;
    private String unidade;
    private String despesa;
    private double orcada;
    private double movimento;
    private double especial;
    /**
     * valor1 to valor6 are, in pairs, empenho, liquidation and payment: the odd one holds month
     * mes alone and the even one the cumulative total up to mes.
     */
    private double valor1;
    private double valor2;
    private double saldo;
    private double valor3;
    private double valor4;
    /**
     * Budget plus both credit sums, as derived in getRelatorio.
     */
    private double recurso;
    private double saldo1;
    private double valor5;
    private double valor6;
    /**
     * Liquidated to date minus paid to date.
     */
    private double divida;

    public Tabela()
    {
    }

    public int getFicha()
    {
      return this.ficha;
    }

    public void setFicha(int ficha)
    {
      this.ficha = ficha;
    }

    public String getUnidade()
    {
      return this.unidade;
    }

    public void setUnidade(String unidade)
    {
      this.unidade = unidade;
    }

    public String getDespesa()
    {
      return this.despesa;
    }

    public void setDespesa(String despesa)
    {
      this.despesa = despesa;
    }

    public double getOrcada()
    {
      return this.orcada;
    }

    public void setOrcada(double orcada)
    {
      this.orcada = orcada;
    }

    public double getMovimento()
    {
      return this.movimento;
    }

    public void setMovimento(double movimento)
    {
      this.movimento = movimento;
    }

    public double getEspecial()
    {
      return especial;
    }

    public void setEspecial(double especial)
    {
      this.especial = especial;
    }

    public double getValor1()
    {
      return this.valor1;
    }

    public void setValor1(double valor1)
    {
      this.valor1 = valor1;
    }

    public double getValor2()
    {
      return this.valor2;
    }

    public void setValor2(double valor2)
    {
      this.valor2 = valor2;
    }

    public double getSaldo()
    {
      return this.saldo;
    }

    public void setSaldo(double saldo)
    {
      this.saldo = saldo;
    }

    public double getValor3()
    {
      return this.valor3;
    }

    public void setValor3(double valor3)
    {
      this.valor3 = valor3;
    }

    public double getValor4()
    {
      return this.valor4;
    }

    public void setValor4(double valor4)
    {
      this.valor4 = valor4;
    }

    public double getDivida()
    {
      return this.divida;
    }

    public void setDivida(double divida)
    {
      this.divida = divida;
    }

    public double getRecurso()
    {
      return recurso;
    }

    public void setRecurso(double recurso)
    {
      this.recurso = recurso;
    }

    public String getFuncional()
    {
      return funcional;
    }

    public void setFuncional(String funcional)
    {
      this.funcional = funcional;
    }

    public double getSaldo1()
    {
      return saldo1;
    }

    public void setSaldo1(double saldo1)
    {
      this.saldo1 = saldo1;
    }

    public double getValor5()
    {
      return valor5;
    }

    public void setValor5(double valor5)
    {
      this.valor5 = valor5;
    }

    public double getValor6()
    {
      return valor6;
    }

    public void setValor6(double valor6)
    {
      this.valor6 = valor6;
    }
  }
}
