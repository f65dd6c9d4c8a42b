/*
 * Builds and shows or prints a report of commitments for one organ, one row per record returned by
 * a caller-supplied query. The constructor stores the query and options, normalises the date range
 * into quoted SQL literals and opens a progress dialog. exibirRelatorio then calls getRelatorio,
 * which turns each query row into a Tabela bean and calls getEmpenhado, getLiquidado and getPago
 * for its amounts. It then fills a Jasper template with those beans plus organ header parameters.
 * The date literals and type lists set in the constructor are shared state that every amount query
 * concatenates into its SQL.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import comum.cadastro.Despesa;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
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

public class RptEmpenhoRecurso {
  /**
   * Inner bean for one report row, handed to JRBeanCollectionDataSource; the report reads its
   * properties through these getters, so the ficha id is exposed as id_ficha rather than idFicha.
   */
  public class Tabela {
    private int idFicha;
    
    private String data;
    private String fornecedor;
    private String recurso;
    private String unidade;
    private String id_empenho;
    private String despesa;
    
    private double empenhado;
    private double liquidado;
    private double pago;
    private double divida;
    
    public String getData() {
      return this.data;
    }
    public void setData(String data) {
      this.data = data;
    }
    
    public String getId_empenho() {
      return this.id_empenho;
    }
    public void setId_empenho(String id_empenho) {
      this.id_empenho = id_empenho;
    }
    
    public String getFornecedor() {
      return this.fornecedor;
    }
    public void setFornecedor(String fornecedor) {
      this.fornecedor = fornecedor;
    }
    
    public String getDespesa() {
      return this.despesa;
    }
    public void setDespesa(String despesa) {
      this.despesa = despesa;
    }
    
    public String getRecurso() {
      return this.recurso;
    }
    public void setRecurso(String recurso) {
      this.recurso = recurso;
    }
    
    public String getUnidade() {
      return this.unidade;
    }
    public void setUnidade(String unidade) {
      this.unidade = unidade;
    }
    
    public double getEmpenhado() {
      return this.empenhado;
    }
    public void setEmpenhado(double empenhado) {
      this.empenhado = empenhado;
    }
    
    public double getLiquidado() {
      return this.liquidado;
    }
    public void setLiquidado(double liquidado) {
      this.liquidado = liquidado;
    }
    
    public double getPago() {
      return this.pago;
    }
    public void setPago(double pago) {
      this.pago = pago;
    }
    
    public double getDivida() {
      return this.divida;
    }
    public void setDivida(double divida) {
      this.divida = divida;
    }
    
    public int getId_ficha() {
      return this.idFicha;
    }
    public void setId_ficha(int idFicha) {
      this.idFicha = idFicha;
    }
    
  }
  
  
  private Acesso acesso;
  private DlgProgresso progresso;
  
  /**
   * SQL run in getRelatorio; its columns are read by position (0 date, 1 commitment id, 2
   * sub-number, 3 ficha, 4 supplier, 5 expense, 6 and 8 resource, 7 unit, 11 year, 12 passed as
   * units), so column order must not change.
   */
  private String consulta = "";
  private String titulo = "";
  private String subtitulo = "";
  /**
   * Quoted, comma-separated type list for the IN filters in getLiquidado and getPago; tipoDespesa
   * holds the single type that picks the branch in getEmpenhado.
   */
  private String tiposDespesa = "";
  private String tipoDespesa = "";
  
  private Boolean visualizar = true;
  private Boolean somenteDivida;
  
  /**
   * Both dates hold already-quoted SQL literals and are concatenated straight into the queries.
   */
  private String dataInicio;
  private String dataFim;
  
  private String tipoEmpenho;
  
  // Construtor
  private boolean comQuebra;
  /**
   * The last argument is stored as comQuebra unchanged: true selects empenhorecurso.jasper and the
   * combined resource text, false selects the SemQuebra template and the masked resource code.
   */
  public RptEmpenhoRecurso(Dialog app_, Acesso acesso_, Boolean visualizar_, String sql_, String titulo_, String subtitulo_, String tipoEmpenho_, Boolean somenteDivida_, String dataInicio_, String dataFim_,boolean semQuebra) {
    
    acesso = acesso_;
    visualizar = visualizar_;
    consulta = sql_;
    titulo = titulo_;
    subtitulo = subtitulo_;
    somenteDivida = somenteDivida_;
    tipoEmpenho = tipoEmpenho_;
    comQuebra = semQuebra;
    
    // tratar parâmetros (datas)
    if ((dataInicio_.trim()).equals("-  -")) { dataInicio = Util.quotarStr("01/01/" + AccountingDialogs.exercicio); } else { dataInicio = Util.quotarStr(dataInicio_); }
    // When a trimmed date equals "-  -", the range falls back to the first or last day of
    // AccountingDialogs.exercicio, written month first.
    if ((dataFim_.trim()).equals("-  -")) { dataFim = Util.quotarStr("12/31/" + AccountingDialogs.exercicio); } else { dataFim = Util.quotarStr(dataFim_); }
    
    // The progress dialog is shown here, before any query runs, so getRelatorio can set its
    // maximum and advance it.
    progresso = new DlgProgresso(app_, 0, 0);
    progresso.getLabel().setText("Preparando relatório...");
    progresso.setMinProgress(0);
    progresso.setVisible(true);
    progresso.update(progresso.getGraphics());
    
    // Any tipoEmpenho other than "EMO" is treated as the EMR group.
    if (tipoEmpenho.equals("EMO")) {
      tiposDespesa = "'EMO', 'EOA', 'SEO', 'SOA'";
      tipoDespesa = "'EMO'";
    }
    else {
      tiposDespesa = "'EMR', 'ERA', 'SER', 'SRA'";
      tipoDespesa = "'EMR'";
    }
    
  }
  
  
  public synchronized void exibirRelatorio() {
    
    String orgao = null, secretaria = null, setor = null, estado = null;
    
    // Rows are built first, and that step drives the progress bar, before the organ header is
    // read.
    List relatorio = getRelatorio();
    JRBeanCollectionDataSource fonteDados = new JRBeanCollectionDataSource(relatorio);
    
    // consulta de orgão
    String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
    ResultSet rs = acesso.getQuery(sql); byte[] brasao = null;
    try {
      // Only the first organ row is read; if the query fails, the header values stay null and the
      // report is still filled.
      rs.next(); orgao = rs.getString(1); rs.getString(3); estado = rs.getString(4); brasao = rs.getBytes(2);
    }
    catch (Exception ex) { System.out.println("Falha ao obter orgao. " + ex); }
    
    ImageIcon brasaoImg = new ImageIcon();
    
    if (!(brasao == null)) { brasaoImg.setImage(Toolkit.getDefaultToolkit().createImage(brasao)); }
    
    String nomeUsuario = AccountingDialogs.RefData.name + " - ";
    String mensagem = nomeUsuario + Util.parseSqlToBrDate(new Date());
    
    Map params = new HashMap();
    
    params.put("orgao", orgao);
    params.put("logo", brasaoImg.getImage());
    params.put("empresa", AccountingDialogs.getPartnerDescription());
    params.put("usuario_data", mensagem);
    params.put("secretaria", secretaria);
    params.put("setor", setor);
    params.put("estado", estado);
    params.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
    params.put("titulo", titulo);
    params.put("subtitulo", subtitulo);
    
    InputStream relatorioBD = null;
    try {
      // The template choice must match the resource text built in getRelatorio for the same
      // comQuebra value.
      if(comQuebra) {
        relatorioBD = getClass().getResourceAsStream("/rpt/empenhorecurso.jasper");
      }else {
        relatorioBD = getClass().getResourceAsStream("/rpt/empenhorecursoSemQuebra.jasper");
      }  
      JasperPrint impressao = JasperFillManager.fillReport(relatorioBD, params, fonteDados);
      if (visualizar) {
        JasperViewer visualizador = new JasperViewer(impressao, false);
        visualizador.setVisible(true);
      }
      else {
        // The progress dialog is hidden before printing so it does not cover the print dialog; in
        // preview mode it stays up until the dispose below.
        progresso.setVisible(false);
        JasperPrintManager.printReport(impressao, false);
      }
    }
    catch (Exception ex) {
      JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
      System.out.println("Falha ao gerar relatorio. " + ex);
    }
    
    // Reached after both success and the error dialog, so the progress dialog is always released.
    progresso.dispose();
    
  }
  
  
  public List getRelatorio() {
    List dados = new ArrayList();
    Vector reg = acesso.getVector(consulta);
    Tabela linha;
    // With no rows the maximum becomes -1 and the loop body never runs, giving an empty list.
    int progressoMax = (reg.size() - 1);
    progresso.setMaxProgress(progressoMax);
    for (int i = 0; i < reg.size(); i++) {
      progresso.setProgress(i);
      Object[] valor = (Object[]) reg.get(i);
      linha = new Tabela();
      linha.setData(Util.parseSqlToBrDate(valor[0]));
      
      // For EMR-group rows the year from column 11 is appended after "-"; the sub-number part is
      // added only when column 2 is above zero.
      if (tipoEmpenho.equals("EMO")) {
        if(Util.extrairInteiro(valor[2])>0){
          linha.setId_empenho(Util.formatar("0000", valor[1]) + "/" + Util.formatar("000", valor[2]));  
        }else{
          linha.setId_empenho(Util.formatar("0000", valor[1]));  
        }
      }
      else {  
        if(Util.extrairInteiro(valor[2])>0){
          linha.setId_empenho(Util.formatar("0000", valor[1]) + "/" + Util.formatar("000", valor[2]) + "-" + Util.extrairStr(valor[11]));  
        }else{
          linha.setId_empenho(Util.formatar("0000", valor[1]) + "-" + Util.extrairStr(valor[11]));  
        }
      }
      
      linha.setId_ficha(Util.extrairInteiro(valor[3]));
      linha.setDespesa(Util.mascarar(Despesa.mascara, Util.extrairStr(valor[5])));
      linha.setFornecedor(Util.extrairStr(valor[4]));
      if(comQuebra) {
        linha.setRecurso(Util.extrairStr(valor[6])+" "+Util.extrairStr(valor[8]));
      }else {
        linha.setRecurso(Util.mascarar("##.###.####", Util.extrairStr(valor[6])));
      }  
      
      linha.setUnidade(Util.mascarar("##.##.##", Util.extrairStr(valor[7])));
      
      // obter sub-valores
      double empenhado = getEmpenhado(Util.extrairInteiro(valor[1]), Util.extrairInteiro(valor[11]), Util.extrairStr(valor[12]));
      double liquidado = getLiquidado(Util.extrairInteiro(valor[1]), Util.extrairInteiro(valor[11]), Util.extrairStr(valor[12]));
      double pago = getPago(Util.extrairInteiro(valor[1]), Util.extrairInteiro(valor[11]), Util.extrairStr(valor[12]));
      linha.setEmpenhado(empenhado);
      linha.setLiquidado(liquidado);
      linha.setPago(pago);
      
      // Debt is committed minus paid; for example 1000 committed and 600 paid gives 400.
      // Liquidated amounts do not enter it.
      double divida = empenhado - pago;
      linha.setDivida(divida);
      
      if (somenteDivida) {
        if (tipoEmpenho.equals("EMO")) {
          if (!(divida == 0)) { dados.add(linha); }
        }
        else {
          // For the EMR group, rows from the year before the current exercise are kept even when
          // their debt is zero; if exercicio is N, a row with year N-1 and debt 0 still appears.
          int exercicioAnterior = (AccountingDialogs.exercicio - 1);
          if (!(divida == 0) || Util.extrairInteiro(valor[11]) == exercicioAnterior) {
            dados.add(linha);
          }
        }
      }
      else {
        dados.add(linha);
      }
    }
    
    return dados;
    
  }
  
  
  /**
   * In the EMO branch only EMO and EOA entries dated within the range are summed. Otherwise the
   * EMR total, with no date filter, is reduced by variacao, the negated sum of variations up to
   * dataFim. For example, an EMR total of 1000 and variations summing to -200 give variacao 200
   * and a result of 800.
   */
  public double getEmpenhado(int idEmpenho_, int exercicio_, String unidades) {
    
    String filtroDespesa = AccountingDialogs.emptyText;
    String sql = "";
    String sqlVariacao = "";
    
    double variacao = 0.00;
    if (tipoDespesa.equals("'EMO'")) {
      sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = " + idEmpenho_ + " AND TIPO_DESPESA IN ('EMO', 'EOA')" +
      " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND ID_EXERCICIO = " + exercicio_ +
      " AND DATA BETWEEN " + dataInicio + " AND " + dataFim;
    }
    else {
      sqlVariacao =
        "SELECT SUM(V.VALOR) \n"+
        "FROM CONTABIL_VARIACAO V\n"+
        "left join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n"+
        "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"+
        "WHERE " + filtroDespesa + " AND V.ID_EMPENHO = " + idEmpenho_ + "\n" +
        "AND V.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
        "AND V.DATA <= " + dataFim + " AND V.ANO = " + exercicio_ + "";
      
      Vector dadosVariacao = acesso.getVector(sqlVariacao);
      // A SUM query always returns one row, so get(0) exists even when nothing matches; its value
      // is converted by Util.extrairDouble.
      variacao = Util.extrairDouble(((Object[]) dadosVariacao.get(0))[0]) * -1;
      
      sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = " + idEmpenho_ + " AND TIPO_DESPESA = 'EMR'" +
      " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND ID_EXERCICIO = " + exercicio_;
    }
    Vector dados = acesso.getVector(sql);
    double empenhado = (Util.extrairDouble(((Object[]) dados.get(0))[0]) - variacao);
    
    return empenhado;
    
  }
  
  
  /**
   * Sums liquidations of every type in tiposDespesa for the commitment, bounded only by dataFim,
   * so the figure is cumulative up to the end date rather than limited to the range.
   */
  public double getLiquidado(int idEmpenho_, int exercicio_, String unidades) {
    // obter sub-valores
    String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
    "WHERE E.TIPO_DESPESA IN (" + tiposDespesa + ") AND E.ID_EMPENHO = " + idEmpenho_ + "\n" +
    "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
    "AND E.ID_EXERCICIO = " + exercicio_ + "\n" +
    "AND L.DATA <= " + dataFim + "";
    Object[] len = (Object[]) acesso.getVector(sql).get(0);
    double linhaLiquidado = Util.extrairDouble(len[0]);
    
    return linhaLiquidado;
    
  }
  
  
  /**
   * Sums payments in the same way as getLiquidado: all types in tiposDespesa, cumulative up to
   * dataFim.
   */
  public double getPago(int idEmpenho_, int exercicio_, String unidades) {
    // obter sub-valores
    String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E\n" +
    "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
    "WHERE E.TIPO_DESPESA IN (" + tiposDespesa + ") AND E.ID_EMPENHO = " + idEmpenho_ + " AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
    "AND E.ID_EXERCICIO = " + exercicio_ + " AND P.DATA <= " + dataFim + "";
    Object[] linha = (Object[]) acesso.getVector(sql).get(0);
    double linhaPago = Util.extrairDouble(linha[0]);
    
    return linhaPago;
    
  }
  
}
