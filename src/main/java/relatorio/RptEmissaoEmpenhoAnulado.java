/*
 * Builds a JasperReports document from the rows of a caller-supplied SQL query, one bean per row,
 * and either shows it in a viewer or sends it to the default printer. The constructor stores the
 * query and options and opens a progress dialog at once. exibirRelatorio then calls getRelatorio,
 * which walks the result set, turns codes into names through the buscar lookups, computes the
 * annulled, committed and balance amounts with somaEmpenho, and builds a barcode key for each row.
 * Header parameters come from the organ and fiscal-year tables, and the dialog is closed once
 * filling ends, whether it worked or failed. Tabela is the bean the report reads.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Extenso;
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

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptEmissaoEmpenhoAnulado 
{
  /**
   * Database access shared by every query in this class, including each per-row lookup made by
   * getRelatorio.
   */
  private Acesso acesso;
  /**
   * Created in the constructor and used by getRelatorio and exibirRelatorio, so both rely on the
   * constructor having run first.
   */
  private DlgProgresso progressDialog;
  
  /**
   * Main query whose rows become report lines; getRelatorio reads columns from it by name, so it
   * must return every column used there, for example ID_EMPENHO, VL_ANULADO, NUMERO and ID_COMPRA.
   */
  private String sql = "";
  private String sigla = "";
  private String subtitulo = "";
  /**
   * Expense type code; it filters the sum in somaEmpenho and decides tipoCodigo in the
   * constructor.
   */
  private String tipoDespesa = "";
  private String tipoCodigo = "";
  /**
   * True shows the report in a viewer window; false sends it straight to the printer.
   */
  private Boolean visualizar = true;
  
  /**
   * Prepara o relatório de Emissão de Empenho Anulado
   * @param acesso O acesso ao banco de dados
   * @param visualizar Se o relatório deve ser apresentado em tela ou impresso
   * @param sql A declaração SQL que gera o relatório
   * @param sigla A sigla
   * @param subtitulo O subtítulo do relatório
   * @param tipoDespesa O tipo de despesa
   */
  public RptEmissaoEmpenhoAnulado(Acesso acesso, Boolean visualizar, 
      String sql, String sigla, String subtitulo, String tipoDespesa)
  {
    this.acesso = acesso;
    this.visualizar = visualizar;
    this.sql = sql;
    this.sigla = sigla;
    this.subtitulo = subtitulo;
    this.tipoDespesa = tipoDespesa;
    
    // The dialog is shown and painted right away, before any query runs, so the user sees feedback
    // while the data is gathered.
    progressDialog = new DlgProgresso(null);
    progressDialog.getLabel().setText("Preparando relatório...");
    progressDialog.setMinProgress(0);
    progressDialog.setVisible(true);
    // Forces an immediate paint, because the slow work that follows runs on the same thread and
    // would otherwise delay the dialog's first paint.
    progressDialog.update(progressDialog.getGraphics());
    
    // Only the exact code "EMO" maps to "SEO"; any other value, including a lower-case one, maps
    // to "SER".
    if(tipoDespesa.equals("EMO"))
      tipoCodigo = "SEO";
    else
      tipoCodigo = "SER";
    
  }
  /**
   * Exibe o relatório de Emissão de empenho
   */
  public void exibirRelatorio()
  {     
    // Remain null when the organ query fails, so the matching report parameters are then null.
    String nomeOrgao = null;
    String cidade = null;
    String estado = null;
    String endereco = null;
    String cnpj = null;
    String secretaria = null;
    String setor = null;
    
    // Obtenha os dados do relatório e alimente os parâmetros
    List dados = getRelatorio();    
    // Built before the header queries run, so the progress dialog tracks the row loop first.
    EmissaoEmpenhoDataSource dataSource = new EmissaoEmpenhoDataSource(dados);   
    
    // Dados do órgão
    String whereOrgao = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO, CNPJ FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
        +Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
    
    // The organ comes from the configured id, so the header always reflects the current
    // configuration, not the report rows.
    ResultSet rs = acesso.getQuery(whereOrgao);
    byte[] imageData = null;
    
    // Only the first row is read; any failure here is printed and the report still goes on with
    // null header values.
    try {
      rs.next();
      nomeOrgao = rs.getString(1);
      cidade = rs.getString(3);
      estado = rs.getString(4);
      imageData = rs.getBytes(2);
      endereco = rs.getString(5);
      cnpj = rs.getString(6);
    }
    catch(Exception e) {
      System.out.println("Falha ao obter orgao. "+e);
    }   
    
    // Carrega o brasao no imageIcon
    ImageIcon icon = new ImageIcon();
    // With no coat of arms stored, the icon stays empty and the logo parameter receives its null
    // image.
    if(imageData != null)
      icon.setImage(Toolkit.getDefaultToolkit().createImage(imageData));
    
    // Usuário
    String user =  AccountingDialogs.RefData.name+" - ";
    // Holds the operator name followed by today's date in Brazilian format, e.g. "NAME -
    // 25/03/2013" if parseSqlToBrDate gives dd/mm/yyyy.
    String mensagem = user + Util.parseSqlToBrDate(new Date());

    // Montagem dos parâmetros
    Map parametros = new HashMap();
    parametros.put("orgao", nomeOrgao);
    parametros.put("logo", icon.getImage());
    parametros.put("empresa", AccountingDialogs.getPartnerDescription());
    parametros.put("usuario_data", mensagem);
    parametros.put("operador", AccountingDialogs.RefData.name);
    parametros.put("secretaria", secretaria);
    parametros.put("setor", setor);
    parametros.put("estado", estado);    
    parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
    // Plain string concatenation, so a missing organ row shows the word null in each empty slot of
    // the title.
    parametros.put("titulo", endereco+" "+cidade+"-"+estado+" CNPJ: "+cnpj);    
    parametros.put("subtitulo", subtitulo);
    
    // Nomes das autoridades
    String sqlAntigo = "SELECT AUT_DESPESA, CARGO_DESPESA, CONTADOR, CARGO_CONTADOR, TESOUREIRO, CARGO_TESOUREIRO, AUT_PAGTO, CARGO_PAGTO FROM EXERCICIO WHERE ID_EXERCICIO = "+ 
            AccountingDialogs.exercicio;
    
    // Signatory names and their roles are read from the fiscal-year row of the current exercise;
    // only the first row is used.
    EddyDataSource.Query rsAntigo = acesso.newQuery(sqlAntigo);
    rsAntigo.next();
    parametros.put("autorizacao", rsAntigo.getString("AUT_DESPESA"));
    parametros.put("cargo1", rsAntigo.getString("CARGO_DESPESA"));
    parametros.put("contador", rsAntigo.getString("CONTADOR"));
    parametros.put("cargo2", rsAntigo.getString("CARGO_CONTADOR"));
    parametros.put("autoriza_pagto", rsAntigo.getString("AUT_PAGTO"));
    parametros.put("cargo3", rsAntigo.getString("CARGO_PAGTO"));
    parametros.put("tesoureiro", rsAntigo.getString("TESOUREIRO"));
    parametros.put("cargo4", rsAntigo.getString("CARGO_TESOUREIRO"));
    
    
    // Visualizador do relatório
    JasperViewer viewer = null;
    
    // Only filling and output are guarded; a failure shows an error box and prints the stack
    // trace, and the code still reaches the dialog disposal below.
    try{
      // Geração do relatório
      JasperPrint relatorio = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/empenhoanulado.jasper"), parametros, dataSource);
      if(visualizar){
        // The false argument keeps the viewer from exiting the application when its window is
        // closed.
        viewer = new JasperViewer(relatorio, false);
        viewer.setVisible(true);
      }
      else{
        // Envia pra impressora do sistema
        JasperPrintManager.printReport(relatorio, false);
      }
    }
    catch(Exception e){    
      JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
      e.printStackTrace();
    }
    
    // Runs after both the view and the print branches and after a caught failure.
    progressDialog.dispose();
  }
  
  /**
   * Agrupa os dados do relatório em uma classe, 
   * dado que o relatório também possui um subreport
   *  @return List
   */
  public List getRelatorio()
  {        
    // Objeto que recebera os dados do relatorio   
	List lista = new ArrayList();
    
    // acrescenta itens a lista de dados do relatório
    System.out.println(sql);
    // The whole query runs once; each row then triggers several more single-row lookups, so report
    // time grows with the row count.
    EddyDataSource.Query rs = acesso.newQuery(sql);
    // The maximum is the row count minus one, while the counter below starts at 1 and grows once
    // per row.
    progressDialog.setMaxProgress(rs.getRowCount()-1);
    int cont = 1;
    
    while(rs.next())
    {
      progressDialog.setProgress(cont);
      
      // Item do relatório
      Tabela t = new Tabela();
      
      // Id do Empenho
      t.setId_empenho(Util.formatar("0000",rs.getInt("ID_EMPENHO")));
      
      // Data
      t.setData(Util.parseSqlToBrDate(rs.getDate("DATA")));
      
      // Tipo de empenho
      t.setTipo_empenho(descreverTipoEmpenho(rs.getString("TIPO_EMPENHO")));
      
      // Vencimento
      t.setVencimento(Util.parseSqlToBrDate(rs.getDate("VENCIMENTO")));
      
      // Idconvenio
      t.setId_convenio(rs.getString("ID_CONVENIO"));
      
      // Id do contrato
      t.setId_contrato(rs.getString("ID_CONTRATO"));
      
      // Id da ficha
      t.setId_ficha(rs.getInt("ID_FICHA"));   
     
      // Modalidade
      t.setModalidade(buscarModalidade(rs.getString("ID_MODALIDADE")));
      
      // Natureza, Recurso, Unidade etc
      t.setUnidade(Util.mascarar("##.##.##",rs.getString("ID_UNIDADE"))+ " "+ rs.getString("UNIDADE"));
      // Each code is masked and followed by its name, e.g. an ID_UNIDADE of "020100" with mask
      // "##.##.##" gives "02.01.00" followed by the name.
      t.setExecutora(Util.mascarar("##.##.##",rs.getString("ID_EXECUTORA"))+ " "+ rs.getString("EXECUTORA"));
      t.setNatureza(Util.mascarar("#.#.##.##",rs.getString("ID_DESPESA"))+ " "+ rs.getString("DESPESA"));
      t.setSubelemento(buscarSubelemento(rs.getString("ID_SUBELEMENTO")));
      t.setFuncional(buscarFuncional(rs.getString("ID_PROGRAMA"), rs.getString("ID_REGFUNCAO")));
      t.setProjeto(buscarProjeto(rs.getString("ID_PROJETO")));
      t.setRecurso(Util.mascarar("##.###.####",rs.getString("ID_APLICACAO")) + " "+ buscarRecurso(rs.getString("ID_APLICACAO")));
      t.setId_fornecedor(rs.getString("ID_FORNECEDOR"));
      // Turns an empty process id into an empty string so the report prints nothing for it.
      if(rs.getString("ID_PROCESSO").length() != 0)
        t.setId_processo(rs.getString("ID_PROCESSO"));
      else
        t.setId_processo("");
      
      // Valores Anulado, Empenhada, Saldo
      double complemento = somaEmpenho(rs.getInt("ID_EMPENHO"), rs.getString("DATA")) * -1;
      // The annulled amount is stored with its sign flipped; the commitment sum below is flipped
      // as well.
      double anulado = rs.getDouble("VL_ANULADO") * -1;
      // Example: VALOR 1000, VL_ANULADO -200 and a sum of 300 give anulado 200, complemento -300,
      // empenhada 1000 + 200 + 300 = 1500 and saldo 1500 - 200 = 1300.
      double empenhada = rs.getDouble("VALOR") + anulado - complemento;
      double saldo = empenhada - anulado;
      t.setAnulado(anulado);
      t.setEmpenhada(empenhada);    
      t.setSaldo(saldo);
      // Fields the report expects but this query does not supply are set to empty strings so they
      // print blank.
      t.setMeta("");
      t.setId_obra("");
      
      // Dados do fornecedor
      t.setRazaosocial(rs.getString("FORNECEDOR"));
      t.setEndereco(rs.getString("ENDERECO"));
      t.setCpf_cnpj(rs.getString("CPF_CNPJ"));
      t.setTipopessoa(buscarTipoPessoa(rs.getString("ID_TIPO")));
      t.setTelefone(rs.getString("FONE"));
      t.setCidade(rs.getString("CIDADE"));
      t.setBanco(buscarBanco(rs.getString("ID_BANCO")));
      t.setAgencia(rs.getString("BANCO_AGENCIA"));
      t.setContacorrente(rs.getString("BANCO_CONTA"));      
      t.setHistorico(rs.getString("HISTORICO"));
      t.setObservacao("");
      // The value printed in words and the row value are both the annulled amount, not the
      // committed one.
      t.setValor(anulado);   
      
      // Dados da Compra 
      if(rs.getString("ID_COMPRA").length() != 0)
        t.setId_compra("OF: " + rs.getString("ID_COMPRA"));
      else
        t.setId_compra("");
      
      // Recurso
      rs.getInt("APLICACAO");
      // The application id is always printed blank, whatever the APLICACAO column holds.
      t.setId_aplicacao("");
      
      // Valor por extenso e código de barras
      t.setExtenso(new Extenso(anulado).toString());
      // The barcode key uses the committed amount and the NUMERO column as its sequence, not the
      // annulled amount.
      t.setBarcode(gerarCodigoBarras(rs.getInt("ID_EMPENHO"),
    		  rs.getString("DATA"), empenhada, rs.getInt("NUMERO")));
            
      // Avança o progresso
      cont++;

      // Adiciona a tabela a lista
      lista.add(t);
    }
    
    return lista;
  }
    
  /**
   * Sums VALOR over the commitment rows that share this id, the configured organ, the current
   * exercise and the expense type, dated up to the given date; it returns 0 when the query yields
   * no row.
   */
  private double somaEmpenho(int id_empenho, String data)
  {
	  double result = 0;
	  
	  // The date is compared as a quoted literal, so it must be in a format the database compares
	  // as a date.
	  String sql = "SELECT SUM(VALOR) AS TOTAL FROM CONTABIL_EMPENHO "+
	  		"WHERE ID_EMPENHO = "+id_empenho+" AND ID_ORGAO = "+
	  		Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+" AND ID_EXERCICIO = "+AccountingDialogs.exercicio+
	  		" AND TIPO_DESPESA = "+Util.quotarStr(tipoDespesa)+
            " AND DATA <= "+Util.quotarStr(data); 
	  
	  EddyDataSource.Query qry = acesso.newQuery(sql);
	  
	  if(qry.next())
	    result = qry.getDouble("TOTAL");
	  
	  return result;
  }
  
  /**
   * Builds the barcode key by joining fixed-width pieces in this order: a fixed three-digit
   * prefix, one fixed digit, the amount, the organ, the date parts, the commitment id, the
   * sequence and a fixed four-digit suffix.
   */
  private String gerarCodigoBarras(int id_empenho, String data, double valor, int seq)
  {
    String chave = "";
    String banco = "817";
    String subBanco = "0"; 
    
    // The three dash-separated parts are appended in the order they occur in the string, so the
    // input must have exactly that shape or indexing fails.
    String[] dataSql = data.split("-");    
    String dia = dataSql[0];
    String mes = dataSql[1];
    String ano = dataSql[2];

    // The amount is stored in cents, e.g. 1234.56 becomes round(123456.0) = 123456 before
    // formatting with the eleven-digit pattern.
    String valorFormatado = Util.formatar("00000000000", Math.round(valor * 100));  
    String idEmpenho = Util.formatar("0000000000", id_empenho);
    String complemento = Util.formatar("000", seq);   
    // Uses the first four characters of the organ id, so that id must have at least four.
    String orgao = AccountingDialogs.ConfigData.idOrgao.substring(0, 4);
    
    chave = banco + subBanco + valorFormatado + orgao + dia + mes + ano + idEmpenho + complemento + "0090";
    
    return chave;
  }
  
  /**
   * Maps the one-letter commitment type to its label; null gives an empty string, and any code
   * other than O, E or G gives null.
   */
  private String descreverTipoEmpenho(String valor)
  {
    if(valor == null)
      return "";
    else if(valor.equals("O"))
      return "ORDINÁRIO";
    else if(valor.equals("E"))
      return "ESTIMATIVA";
    else if(valor.equals("G"))
      return "GLOBAL";
    
    return null;
  }
  
  /**
   * Looks up the supplier type name by its numeric id; an empty or null id gives null.
   */
  private String buscarTipoPessoa(String id)
  {
    if(id != null && id.length() != 0){
      String sql = "SELECT NOME FROM FORNECEDOR_TIPO WHERE ID_TIPO = "+id;
      EddyDataSource.Query rs = acesso.newQuery(sql);
      rs.next();
      return rs.getString("NOME");
    }
    else
      return null;
  }
  
  /**
   * Returns the bidding modality name, an empty string when no row matches, or null when the id is
   * null or empty.
   */
  private String buscarModalidade(String id)
  {
    if(id != null && id.length() != 0)
    {
      String sql = "SELECT NOME FROM LICITACAO_MODALIDADE WHERE ID_MODALIDADE = "+id;
      EddyDataSource.Query rs = acesso.newQuery(sql);
      if(rs.next())
        return rs.getString("NOME");
      else
        return "";
    }
    else
      return null;
  }
  
  /**
   * Returns the bank name for a numeric bank id, or null when the id is empty or no row matches.
   */
  private String buscarBanco(String valor)
  {
    if(valor != null && valor.length() != 0){
      String sql = "SELECT NOME FROM CONTABIL_BANCO WHERE ID_BANCO = "+valor;
      EddyDataSource.Query rs = acesso.newQuery(sql);
      if(rs.next())
        return rs.getString("NOME");
      else
        return null;
    }
    else
      return null;
  }
  
  /**
   * Unlike the numeric lookups, the resource id is quoted, so it is matched as text.
   */
  private String buscarRecurso(String valor)
  {
    if(valor != null && valor.length() != 0){
      String sql = "SELECT NOME FROM CONTABIL_RECURSO WHERE ID_RECURSO = "+Util.quotarStr(valor);
      EddyDataSource.Query rs = acesso.newQuery(sql);
      if(rs.next())
        return rs.getString("NOME");
      else
        return null;
    }
    else
      return null;
  }
  
  /**
   * Filters by the current exercise and organ; the project code is masked as "#.####" followed by
   * its name, or an empty string is returned when nothing matches.
   */
  private String buscarProjeto(String valor)
  {
	String sql = "SELECT ID_PROJETO, NOME FROM CONTABIL_PROJETO WHERE ID_PROJETO = "
		+Util.quotarStr(valor)+" AND ID_EXERCICIO = "+AccountingDialogs.exercicio+" AND ID_ORGAO = "
		+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
    EddyDataSource.Query rs = acesso.newQuery(sql);
    
    if(rs.next())
      return Util.mascarar("#.####", rs.getString("ID_PROJETO"))+" "+rs.getString("NOME");    
    else
      return "";   
  }
  
  /**
   * Resolves the expense record id into its masked code and name; exercises from 2013 on add a
   * fifth three-digit group to the mask.
   */
  private String buscarSubelemento(String id)
  {
    if(id != null && id.length() != 0){
      String sql = "SELECT ID_DESPESA, NOME FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = "+id;
      EddyDataSource.Query rs = acesso.newQuery(sql);
      if(rs.next()){
    	if(AccountingDialogs.exercicio < 2013)  
          return Util.mascarar("#.#.##.##.##",rs.getString("ID_DESPESA"))+ " "+ rs.getString("NOME");
    	else
          return Util.mascarar("#.#.##.##.##.###",rs.getString("ID_DESPESA"))+ " "+ rs.getString("NOME");
      }
      else
        return null;
    }
    else
      return null;
  }
  
  /**
   * Joins the program to its function record and to that record's parent, then joins parent code,
   * child code, a dot, program id and name, e.g. "04", "122" and "0001" give "04122.0001 NAME".
   */
  private String buscarFuncional(String programa, String regfuncao)
  {
    if(programa != null && programa.length() != 0){
      String sql = "SELECT F.ID_FUNCAO, S.ID_FUNCAO, P.ID_PROGRAMA," +
      		" P.NOME \n"+
      		"FROM CONTABIL_PROGRAMA P\n"+
      		"INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = P.ID_REGFUNCAO\n"+
      		"INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"+
      		"WHERE P.ID_PROGRAMA = "+Util.quotarStr(programa)+" AND "+
      		"P.ID_EXERCICIO = "+AccountingDialogs.exercicio+" AND "+
      		"P.ID_REGFUNCAO = "+regfuncao;            
      // Returns null when the program id is empty or the join finds no row, for example when
      // regfuncao has no parent function.
      EddyDataSource.Query rs = acesso.newQuery(sql);
      if(rs.next())
        return rs.getString(1)+ rs.getString(2)+"."+rs.getString(3)+ " "+ rs.getString(4);
      else
        return null;
    }
    else
      return null;
  }
  
  /*
   * Classe que trata o DataSource do relatório
   */
  public class EmissaoEmpenhoDataSource extends JRBeanCollectionDataSource
  {
    /**
     * Wraps the list of Tabela beans that getRelatorio builds.
     */
    public EmissaoEmpenhoDataSource(List tabela)
    {
      super(tabela);
    }

    /*
     * Sobrescreve o método getFieldValue:
     * o campo "ordem" é devolvido como
     * data source do subreport
     */
    @Override
    public Object getFieldValue(JRField field) throws JRException
    {
      // Only the field named ordem is wrapped, so the subreport receives a data source built from
      // that bean's list; every other field is returned unchanged.
      if(field.getName().equals("ordem"))
      {
        Object value = super.getFieldValue(field);
        return new JRBeanCollectionDataSource((List)value);
      }
    
      return super.getFieldValue(field);
    }
  }
  
  /**
   * Bean for one report line; JasperReports reads its fields through the getters, so a getter such
   * as getId_empenho serves the report field id_empenho, and renaming a getter breaks that field's
   * binding.
   */
  public class Tabela
  {
    private String idEmpenho;
    private String tipoEmpenho;
    private String data;
    private String vencimento;
    private String idConvenio;
    private int idFicha;
    private String modalidade;
    private String unidade;
    private String executora;
    private String natureza;
    private String subelemento;
    private String funcional;
    private String projeto;
    private double anulado;
    private double empenhada;
    private double saldo;
    private String meta;
    private String idObra;
    private String razaoSocial;
    private String endereco;
    private String cpfCnpj;
    private String tipoPessoa;
    private String telefone;
    private String cidade;
    private String banco;
    private String agencia;
    private String contaCorrente;
    private String historico;
    private String observacao;
    private String recurso;
    private double valor;
    private String extenso;
    private String barcode;
    /**
     * List given to the subreport through EmissaoEmpenhoDataSource when the report asks for the
     * ordem field.
     */
    private List ordem;
    private String idContrato;
    private String idCompra;
    private String idLicitacao;
    private String idProcesso;
    private String idFornecedor;
    private String idAplicacao;
    
    
    /**
     * Holds the commitment id already formatted with the four-digit pattern by getRelatorio.
     */
    public String getId_empenho() {
      return idEmpenho;
    }
    public void setId_empenho(String idEmpenho) {
      this.idEmpenho = idEmpenho;
    }
    public String getTipo_empenho() {
      return tipoEmpenho;
    }
    public void setTipo_empenho(String tipoEmpenho) {
      this.tipoEmpenho = tipoEmpenho;
    }
    public String getData() {
      return data;
    }
    public void setData(String data) {
      this.data = data;
    }
    public String getVencimento() {
      return vencimento;
    }
    public void setVencimento(String vencimento) {
      this.vencimento = vencimento;
    }
    public String getId_convenio() {
      return idConvenio;
    }
    public void setId_convenio(String idConvenio) {
      this.idConvenio = idConvenio;
    }
    public int getId_ficha() {
      return idFicha;
    }
    public void setId_ficha(int idFicha) {
      this.idFicha = idFicha;
    }
    public String getModalidade() {
      return modalidade;
    }
    public void setModalidade(String modalidade) {
      this.modalidade = modalidade;
    }
    public String getUnidade() {
      return unidade;
    }
    public void setUnidade(String unidade) {
      this.unidade = unidade;
    }
    public String getExecutora() {
      return executora;
    }
    public void setExecutora(String executora) {
      this.executora = executora;
    }
    public String getNatureza() {
      return natureza;
    }
    public void setNatureza(String natureza) {
      this.natureza = natureza;
    }
    public String getFuncional() {
      return funcional;
    }
    public void setFuncional(String funcional) {
      this.funcional = funcional;
    }
    public String getProjeto() {
      return projeto;
    }
    public void setProjeto(String projeto) {
      this.projeto = projeto;
    }
    /**
     * Annulled amount with its sign flipped by getRelatorio; it also fills valor and the amount in
     * words.
     */
    public double getAnulado() {
      return anulado;
    }
    public void setAnulado(double anulado) {
      this.anulado = anulado;
    }
    /**
     * Committed amount computed in getRelatorio from VALOR, the annulled amount and the summed
     * commitments.
     */
    public double getEmpenhada() {
      return empenhada;
    }
    public void setEmpenhada(double empenhada) {
      this.empenhada = empenhada;
    }
    /**
     * Balance equal to the committed amount minus the annulled amount.
     */
    public double getSaldo() {
      return saldo;
    }
    public void setSaldo(double saldo) {
      this.saldo = saldo;
    }
    public String getMeta() {
      return meta;
    }
    public void setMeta(String meta) {
      this.meta = meta;
    }
    public String getId_obra() {
      return idObra;
    }
    public void setId_obra(String idObra) {
      this.idObra = idObra;
    }
    public String getRazaosocial() {
      return razaoSocial;
    }
    public void setRazaosocial(String razaosocial) {
      this.razaoSocial = razaosocial;
    }
    public String getEndereco() {
      return endereco;
    }
    public void setEndereco(String endereco) {
      this.endereco = endereco;
    }
    public String getCpf_cnpj() {
      return cpfCnpj;
    }
    public void setCpf_cnpj(String cpfCnpj) {
      this.cpfCnpj = cpfCnpj;
    }
    public String getTipopessoa() {
      return tipoPessoa;
    }
    public void setTipopessoa(String tipoPessoa) {
      this.tipoPessoa = tipoPessoa;
    }
    public String getTelefone() {
      return telefone;
    }
    public void setTelefone(String telefone) {
      this.telefone = telefone;
    }
    public String getCidade() {
      return cidade;
    }
    public void setCidade(String cidade) {
      this.cidade = cidade;
    }
    public String getBanco() {
      return banco;
    }
    public void setBanco(String banco) {
      this.banco = banco;
    }
    public String getAgencia() {
      return agencia;
    }
    public void setAgencia(String agencia) {
      this.agencia = agencia;
    }
    public String getContacorrente() {
      return contaCorrente;
    }
    public void setContacorrente(String contaCorrente) {
      this.contaCorrente = contaCorrente;
    }
    public String getHistorico() {
      return historico;
    }
    public void setHistorico(String historico) {
      this.historico = historico;
    }
    public String getObservacao() {
      return observacao;
    }
    public void setObservacao(String observacao) {
      this.observacao = observacao;
    }
    public String getRecurso() {
      return recurso;
    }
    public void setRecurso(String recurso) {
      this.recurso = recurso;
    }
    public double getValor() {
      return valor;
    }
    public void setValor(double valor) {
      this.valor = valor;
    }
    public String getExtenso() {
      return extenso;
    }
    public void setExtenso(String extenso) {
      this.extenso = extenso;
    }
    /**
     * Barcode key text built by gerarCodigoBarras; the report renders it as a barcode.
     */
    public String getBarcode() {
      return barcode;
    }
    public void setBarcode(String barcode) {
      this.barcode = barcode;
    }
    public String getSubelemento() {
      return subelemento;
    }
    public void setSubelemento(String subelemento) {
      this.subelemento = subelemento;
    }
    /**
     * Read by EmissaoEmpenhoDataSource when the report asks for ordem, which turns the list into
     * the subreport's data source.
     */
    public List getOrdem() {
      return ordem;
    }
    public void setOrdem(List ordem) {
      this.ordem = ordem;
    }
    public String getId_contrato() {
      return idContrato;
    }
    public void setId_contrato(String idContrato) {
      this.idContrato = idContrato;
    }
    public String getId_compra() {
      return idCompra;
    }
    public void setId_compra(String idCompra) {
      this.idCompra = idCompra;
    }
    public String getId_licitacao() {
      return idLicitacao;
    }
    public void setId_licitacao(String idLicitacao) {
      this.idLicitacao = idLicitacao;
    }
    public String getId_processo() {
      return idProcesso;
    }
    public void setId_processo(String idProcesso) {
      this.idProcesso = idProcesso;
    }
    public String getId_fornecedor() {
      return idFornecedor;
    }
    public void setId_fornecedor(String idFornecedor) {
      this.idFornecedor = idFornecedor;
    }
    public String getId_aplicacao() {
      return idAplicacao;
    }
    public void setId_aplicacao(String idAplicacao) {
      this.idAplicacao = idAplicacao;
    }
    
  }
}
