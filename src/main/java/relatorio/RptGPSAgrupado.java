/*
 * Builds GPS payment-slip records from the rows of a caller-supplied query and passes them to the
 * compiled Jasper report gps.jasper, which is either shown in a viewer or sent straight to the
 * printer. The constructor stores the filters and opens a progress dialog. exibirRelatorio then
 * calls getRelatorio, which reads the órgão's CNPJ and name, walks the base query, and adds the
 * liquidação and empenho retention totals for each supplier, due date and CEI. Rows with a
 * positive total become Tabela beans carrying a 44-character barcode checked by computeModulo11.
 * All four query builders share the date, aplicação and document filters held in fields.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.NumberFormatter;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptGPSAgrupado{

  /**
   * Used both for the one-row órgão lookup and for every per-supplier query issued while the list
   * is built.
   */
  private Acesso acesso;
  /**
   * Opened in the constructor and disposed at the end of exibirRelatorio; getRelatorio sets its
   * maximum to the base query's row count.
   */
  private DlgProgresso progressDialog;
  /**
   * Must return one row per candidate slip with the columns getRelatorio reads: ID_FORNECEDOR,
   * VENCIMENTO, ID_CEI, COD_GPS, MES, ANO, CPF_CNPJ, NOME, ENDERECO, NUMERO, BAIRRO, CEP, CIDADE,
   * FONE, VL_RETIDO and CEI.
   */
  private String  baseQuery = "";
  private Boolean viewOnScreen = true; 
  /**
   * When filterByMonth is set, only month is used, compared with the month of the liquidação or
   * empenho date. Otherwise startDate and endDate are spliced into a BETWEEN clause without
   * quoting, so they must already be valid SQL date literals.
   */
  private int month = 0;
  private String startDate = "", endDate = "";
  private boolean filterByMonth, includeZeroValues;
  /**
   * Filled from CONTABIL_ORGAO at the start of getRelatorio and left empty when no row matches, in
   * which case every supplier's CPF_CNPJ differs from it.
   */
  private String orgaoCnpj = "", orgaoNome = "";
  /**
   * An empty string turns the aplicação filter off. A non-empty value adds a join to
   * CONTABIL_FICHA_DESPESA and an ID_APLICACAO condition in all four query builders. isEmpty is
   * called on it, so it must not be null.
   */
  private String aplicacaoId; 
  /**
   * An empty string turns the document filter off. Otherwise liquidação queries match l.DOCUMENTO
   * and empenho queries match e.DOCUMENTO. It must not be null.
   */
  private String documentoFilter; 
  /**
   * Stores the filters and shows the progress dialog at once, so the caller is expected to follow
   * with exibirRelatorio, the only place the dialog is disposed.
   */
  public RptGPSAgrupado(Dialog parentDialog, Acesso acesso, Boolean viewOnScreen, 
                String baseQuery, String title, String reference, boolean filterByMonth, 
                String startDate, String endDate, int month, String filter, boolean includeZeroValues, String aplicacaoId,
                String documentoFilter)
  {
    this.acesso = acesso;
    this.viewOnScreen = viewOnScreen;
    this.baseQuery = baseQuery;
    this.month = month;
    this.startDate = startDate;
    this.endDate = endDate;
    this.filterByMonth = filterByMonth;
    this.includeZeroValues = includeZeroValues;
    this.aplicacaoId = aplicacaoId;
    this.documentoFilter = documentoFilter;
    this.progressDialog = new DlgProgresso(parentDialog, 0, 0);
    this.progressDialog.getLabel().setText("Preparando relatório...");
    this.progressDialog.setMinProgress(0);
    this.progressDialog.setVisible(true);
    // Forces an immediate repaint so the label is visible before the queries start running.
    this.progressDialog.update(this.progressDialog.getGraphics());
  }

  /**
   * Builds the bean list, passes the brasão image as the report parameter logo and fills the
   * template. Any failure while filling, viewing or printing shows an error message and prints the
   * stack trace, and the progress dialog is disposed afterwards in both cases.
   */
  public synchronized void exibirRelatorio(int tipoInssRendimento)
  {
    List lista = getRelatorio();

    JRBeanCollectionDataSource beanCollectionDataSource = new JRBeanCollectionDataSource(lista);

    ImageIcon icon = new ImageIcon (getClass ().getResource ("/img/brasao_gps.png"));

    Map map = new HashMap ();
    map.put("logo", icon.getImage ());

    JasperPrint print = null;

    try {
      // The template is loaded from the classpath, and each Tabela in the list becomes one record
      // read through its getters.
      print = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/gps.jasper"),map,beanCollectionDataSource);
      // The viewer is opened with exit-on-close off, so closing it leaves the application running.
      // The print branch sends the report to the printer without showing a print dialog.
      if (viewOnScreen){
         JasperViewer viewer = new JasperViewer(print, false);
         viewer.setVisible(true);
      }else{
         JasperPrintManager.printReport(print, false);
      }

    }catch ( Exception ex ) {
      JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro" , JOptionPane.ERROR_MESSAGE);
      ex.printStackTrace();
    }
    progressDialog.dispose();
  }

  /**
   * Returns the Tabela beans in base-query order, two identical entries per kept slip. Rows whose
   * computed total is not positive, and rows whose GPS code is not exactly 4 characters,
   * contribute nothing.
   */
  public List getRelatorio()
  {
    List lista = new ArrayList();
    ResultSet rs;

    // The órgão's CNPJ is needed further down to decide whether a supplier row is labelled as
    // tomadora. If the lookup fails, the error is only printed and the loop still runs.
    String orgao =
                "SELECT CNPJ, NOME " +
                "FROM CONTABIL_ORGAO " +
                "WHERE ID_ORGAO = "+ Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
    rs = acesso.getQuery(orgao);
    try{
      if(rs.next()){
        this.orgaoCnpj = rs.getString(1);
        this.orgaoNome = rs.getString(2);
      }
    }catch(Exception e){
      System.out.println("Falha ao obter orgao. " + e);
    }

    EddyDataSource.Query qResult = acesso.newQuery(baseQuery);

    // Progress is measured in base-query rows, and contador advances once per row at the end of
    // the loop body.
    progressDialog.setMaxProgress(qResult.getRowCount());

    int contador = 0;

    while(qResult.next())
    {
      progressDialog.setProgress(contador);

      // The total is the signed liquidação retentions plus the empenho retentions for the same
      // supplier, due date and CEI. Both helpers return 0 for an empty supplier id, which then
      // drops the row.
      double valor = queryValorLiquidacao(qResult.getString("ID_FORNECEDOR"), qResult.getString("VENCIMENTO"), qResult.getInt ("ID_CEI")) +
                     queryValorEmpenho(qResult.getString("ID_FORNECEDOR"), qResult.getString("VENCIMENTO"), qResult.getInt("ID_CEI"));
      Tabela db = new Tabela();

      // A zero or negative total produces no slip, and the empty Tabela is discarded.
      if(valor > 0)
      {
        db.setCodigo(qResult.getString ("COD_GPS"));

        // The competence period is the month before MES/ANO, wrapping January back to December of
        // the previous year. For example, MES 1 and ANO 2024 give 12/2023, while MES 7 and ANO
        // 2024 give 06/2024.
        int mes = 0, ano = 0;
        if(qResult.getInt("MES") == 1){
          mes = 12;
          ano = qResult.getInt("ANO") - 1;
        }
        else{
          mes = qResult.getInt("MES") - 1;
          ano = qResult.getInt("ANO");
        }
        db.setData(Util.Texto.strZero(mes, 2) + "/" + ano);

        // A supplier whose CPF_CNPJ is not the órgão's own CNPJ gets an extra line naming the
        // órgão as tomadora.
        String tomador = "";
        if(!qResult.getString("CPF_CNPJ").equals(orgaoCnpj)){
          tomador = "TOMADORA - " + orgaoNome;
        }

        // Multi-line text for the report's name box: supplier name, address, city and phone, then
        // the liquidação and empenho document numbers separated by spaces, the retained value and
        // the tomadora line. The printed value here comes from VL_RETIDO, while the slip value and
        // barcode use the computed total.
        db.setNome(
                   qResult.getString ("NOME") + "\n" +
                   qResult.getString ("ENDERECO") + ", " +
                   qResult.getString ("NUMERO") + " " +
                   qResult.getString ("BAIRRO") + " Cep: " +
                   qResult.getString ("CEP") + "\n" +
                   qResult.getString ("CIDADE") + " " +
                   "Telefone: " + qResult.getString ("FONE") + "\n" +
                   queryDocumentosLiquidacao(qResult.getString ("ID_FORNECEDOR"), qResult.getString ("VENCIMENTO"), qResult.getInt ("ID_CEI")) +
                   queryDocumentosEmpenho(qResult.getString ("ID_FORNECEDOR"), qResult.getString ("VENCIMENTO"), qResult.getInt ("ID_CEI")) + "\n" +
                   Util.parseSqlToBrFloat(qResult.getDouble ("VL_RETIDO")) + "\n" +
                   tomador);

        String cpfCnpj = "";

        // More than 11 characters is treated as a CNPJ. Otherwise a CPF mask is used, and the raw
        // digits go through strZero to width 14, for example 12345678901 becomes 00012345678901,
        // so the barcode segment is the same width either way.
        if(qResult.getString ("CPF_CNPJ").length() > 11)
        {
          db.setCpf_cnpj(Util.mascarar("##.###.###/####-##", qResult.getString ("CPF_CNPJ")));
          cpfCnpj = qResult.getString ("CPF_CNPJ");
        }
        else
        {
          db.setCpf_cnpj(Util.mascarar("###.###.###-##", qResult.getString ("CPF_CNPJ")));
          cpfCnpj = qResult.getString ("CPF_CNPJ");
          cpfCnpj = Util.Texto.strZero(cpfCnpj, 14);
        }

        //Sobrepõe o cnpjcpf pelo cei
        if(qResult.getString ("CEI") != null && qResult.getString ("CEI").length() > 0){
          // Only the displayed document changes; the barcode below still uses cpfCnpj.
          db.setCpf_cnpj(qResult.getString ("CEI"));
        }

        db.setVencimento(Util.parseSqlToBrDate(qResult.getDate ("VENCIMENTO")));
        db.setValor(valor);

        // Código de barras: o dígito verificador geral entra na 4ª posição
        String base = "858" + formatValorDigits(db.getValor()) + "0270" + db.getCodigo () + cpfCnpj + Util.Texto.strZero(String.valueOf(mes) + String.valueOf(ano), 6) + "1";
        // The check digit is computed over the string without it and then inserted after the first
        // three characters. An 11-digit value, a 4-character code, a 14-digit CPF/CNPJ and a
        // 6-digit period give 43 characters plus the digit, 44 in all. As an example of the period
        // field, mes 3 and ano 2024 form 32024, which is padded to 032024.
        String dv = computeModulo11(base);
        String codBarra = "858" + dv  + formatValorDigits(db.getValor()) + "0270" + db.getCodigo () + cpfCnpj + Util.Texto.strZero(String.valueOf(mes) + String.valueOf(ano), 6) + "1";

        // The 44 characters are split into four blocks of 11, and each block is shown with its own
        // modulo-11 digit after a hyphen. Together they make the typed line printed with the bars.
        // The indexes assume the full 44-character length.
        String campo1 = codBarra.substring(0, 11) + "-" + computeModulo11(codBarra.substring(0, 11));
        String campo2 = codBarra.substring(11,22) + "-" + computeModulo11(codBarra.substring(11, 22));
        String campo3 = codBarra.substring(22,33) + "-" + computeModulo11(codBarra.substring(22, 33));
        String campo4 = codBarra.substring(33)  +   "-" + computeModulo11(codBarra.substring(33));

        // The barcode and typed line are attached only for a non-empty code. The check below then
        // skips any code that is not exactly 4 characters: it warns the user and adds nothing to
        // the list.
        if(db.getCodigo() != null && !db.getCodigo().equals(""))
        {
          db.setTextobarra(campo1 + " " + campo2 + " " + campo3 + " " + campo4);
          db.setCodbarra(codBarra);
        }
        if(db.getCodigo() == null || db.getCodigo().length() != 4){
          Util.mensagemAlerta("Código do GPS não preenchido para o fornecedor/retenção (" + qResult.getString ("NOME") + ")");
          continue;
        }

        // Each kept slip is added as the record followed by a shallow clone, so the report
        // receives two identical entries per slip.
        if(includeZeroValues){
          Tabela db2 = (Tabela)db.clone();
          lista.add(db);
          lista.add(db2);
        }else{
          if(db.getValor() != 0){
            Tabela db2 = (Tabela)db.clone();
            lista.add(db);
            lista.add(db2);
          }
        }
      }
    contador++;
    }
  return lista;
  }

  /**
   * Formats the value with two decimals, strips both separators and left-pads the result to 11
   * digits. For example, 1234.5 formats as 1,234.50 or 1.234,50 depending on the locale, which
   * becomes 123450 and then 00000123450. A formatting failure leaves an empty string and gives all
   * zeros. A result longer than 11 digits makes the padding substring throw
   * StringIndexOutOfBoundsException.
   */
  private String formatValorDigits(double valor)
  {
    String modelo = "00000000000";
    DefaultFormatter formatter = new NumberFormatter(new DecimalFormat("#,##0.00"));

    String str = "";

    try{
      str = formatter.valueToString(valor);
    }catch(Exception e){}

    str = str.replace(",", "").replace(".", "");

    str = modelo.substring(0, modelo.length() - str.length()) + str;

    return str;
  }

  /**
   * Weights the digits from the right with 2, 3 and so on up to 9, then starts again at 2. For
   * "123": 3×2 + 2×3 + 1×4 = 16, 16 % 11 = 5, and 11 − 5 = 6, so the result is "6". Any non-digit
   * character makes parseInt throw NumberFormatException.
   */
  private String computeModulo11(String digits){

    int sum = 0;
    int multiplicador = 2;
    for(int i=digits.length(); i > 0; i--){
      String value  = digits.substring(i - 1, i);
      sum += (Integer.parseInt(value) * multiplicador);
      if(multiplicador < 9){
        multiplicador++;
      }else{
        multiplicador = 2;
      }
    }

    // Results of 10 or 11 become 0. For example, a sum of 22 gives 22 % 11 = 0 and 11 − 0 = 11,
    // which maps to 0.
    int digito = 11 - (sum % 11);
    if(digito > 9) digito = 0;

    return String.valueOf(digito);
  }

  /**
   * Sums the retentions linked to this supplier's liquidações for one due date, with rows whose
   * ANULACAO is 'S' counted as negative and 'N' as positive. The liquidação date filter, the
   * aplicação filter and the document filter apply.
   */
  private double queryValorLiquidacao(String idFornecedor, String vencimento, int cei){
    if(idFornecedor.length() == 0) return 0.0;
    String sql = "";
    String venc = "";
    String filtro = "";
    String juncaoFicha = "";

    // A missing due date becomes the SQL literal null. Because = null matches no row in SQL, the
    // SUM is NULL and JDBC's getDouble reads it as 0.
    if (vencimento == null || vencimento.length() == 0) venc = "null"; else venc = Util.quotarStr(vencimento);

    if(filterByMonth){
      filtro = "\nand extract(month from l.DATA) = " + this.month;
    }else{
      filtro = "\nand l.DATA between " + this.startDate + " and " + this.endDate + '\n';
    }

    // The join is added only when filtering by aplicação, because FH is referenced only by the
    // condition appended to filtro.
    if(!aplicacaoId.isEmpty()){
      juncaoFicha  = "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = " +

             "\nE.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO";

             filtro += "\nand FH.ID_APLICACAO = " + Util.quotarStr(aplicacaoId);
    }

    if(!documentoFilter.isEmpty()){
      filtro += "\nAND l.DOCUMENTO = " + Util.quotarStr(this.documentoFilter);;
    }


    // A positive CEI restricts the sum to retentions carrying that CEI. Otherwise only retentions
    // with a null or zero CEI count, so the two kinds are never summed together. In both branches
    // the exercicio year chooses one of two account pairs: 2012 and earlier, or later.
    if( cei > 0){
      sql = "SELECT SUM( CASE ANULACAO WHEN 'S' THEN (R.VALOR * -1) WHEN 'N' THEN  R.VALOR END) AS TOTAL\n"  +
            "FROM CONTABIL_RETENCAO R\n" +
            "INNER JOIN CONTABIL_LIQUIDACAO l on l.ID_REGEMPENHO = r.ID_REGEMPENHO\n" +
            "INNER JOIN CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
            "INNER JOIN FORNECEDOR_CEI fc on fc.ID_CEI = r.ID_CEI\n" +
            "INNER JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_ORGAO = R.ID_ORGAO AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.TIPO_FICHA = R.TIPO_FICHA\n" +
            "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = F.ID_REGPLANO" + juncaoFicha + '\n' +
            "WHERE F.TIPO_FICHA = 'E' " + ((AccountingDialogs.exercicio <= 2012) ? "AND P.ID_PLANO IN ('211110100', '211110200')\n" : "AND P.ID_PLANO IN ('211110100', '218810102')\n") +
            "\nand r.ID_CEI = " + cei +
            "\nAND e.ID_FORNECEDOR = " + idFornecedor + filtro +
            "\nand r.VENCIMENTO = " + venc;
    }else{
      sql = "SELECT SUM( CASE ANULACAO WHEN 'S' THEN (R.VALOR * -1) WHEN 'N' THEN  R.VALOR END) AS TOTAL" + '\n' +
            "FROM CONTABIL_RETENCAO R" + '\n' +
            "INNER JOIN CONTABIL_LIQUIDACAO l on l.ID_REGEMPENHO = r.ID_REGEMPENHO\n" +
            "INNER JOIN CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
            "INNER JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_ORGAO = R.ID_ORGAO AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.TIPO_FICHA = R.TIPO_FICHA\n" +
            "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = F.ID_REGPLANO"  + juncaoFicha + '\n' +
            "WHERE F.TIPO_FICHA = 'E' " + ((AccountingDialogs.exercicio <= 2012) ? "AND P.ID_PLANO IN ('211110100', '211110200')\n" : "AND P.ID_PLANO IN ('211110100', '218810102')\n") +
            "\nand (r.ID_CEI is null or r.ID_CEI = 0)" +
            "\nand e.ID_FORNECEDOR = " + idFornecedor + filtro +
            "\nand r.VENCIMENTO = " + venc;
    }
    // A query error is only printed, leaving the total at 0.
    ResultSet rs = acesso.getQuery(sql);

    double valor = 0;

    try{
      if(rs.next()){
       valor = rs.getDouble("TOTAL");
      }
    }catch(Exception e){System.out.println("Erro: " + e);}

    return valor;
  }

  /**
   * Returns the distinct liquidação document numbers behind the same retentions, each followed by
   * a space, or "" when the supplier id is empty or nothing matches. Unlike the value query, it
   * also restricts to the configured órgão and exercicio.
   */
  private String queryDocumentosLiquidacao(String idFornecedor, String vencimento, int cei){
    if(idFornecedor.length() == 0) return "";
    String sql = "";
    String filtro = "";
    String idOrgao = Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
    String docum = "";
    String juncaoFicha = "";

    if(filterByMonth){
      filtro = "\nand extract(month from l.DATA) = " + this.month;
    }else{
      filtro = "\nand l.DATA between " + this.startDate + " and " + this.endDate + '\n';
    }

    if(!aplicacaoId.isEmpty()){
      juncaoFicha  = "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = " +

             "\nE.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO";

             filtro += "\nand FH.ID_APLICACAO = " + Util.quotarStr(aplicacaoId);
    }

    if(!documentoFilter.isEmpty()){
      filtro += "\nAND l.DOCUMENTO = " + Util.quotarStr(this.documentoFilter);;
    }


    // The coalesce clause keeps only retentions whose liquidação is at or after the most recent
    // annulled liquidação of the same empenho. When there is none, it compares ID_LIQUIDACAO with
    // itself and so always passes. Retentions with no liquidação always pass.
    if(cei > 0){
      sql = "select DISTINCT l.DOCUMENTO" + '\n' +
            "from CONTABIL_RETENCAO R" + '\n' +
            "inner join CONTABIL_LIQUIDACAO l on r.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
            "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
            "inner join CONTABIL_FICHA_EXTRA F on F.ID_EXTRA = R.ID_EXTRA AND F.ID_ORGAO = R.ID_ORGAO AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.TIPO_FICHA = R.TIPO_FICHA\n" +
            "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = F.ID_REGPLANO\n" +
            "inner join FORNECEDOR_CEI fc on fc.ID_CEI = r.ID_CEI" + juncaoFicha + '\n' +
            "where F.TIPO_FICHA = 'E' " + ((AccountingDialogs.exercicio <= 2012) ? "AND P.ID_PLANO IN ('211110100', '211110200')\n" : "AND P.ID_PLANO IN ('211110100', '218810102')\n")+
            "\nand e.ID_FORNECEDOR = " + idFornecedor + filtro +
            "\nand r.ID_CEI = " + cei +
            "\nand R.VENCIMENTO = " + Util.quotarStr(vencimento) +
            " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from " +
            "CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and " +
            "LL.ANULACAO = 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)" +
            "\nAND R.ID_ORGAO = " + idOrgao +
            "\nAND R.ID_EXERCICIO = " + AccountingDialogs.exercicio;
    }else{
      // The extra parentheses around the supplier, date, due-date and liquidação conditions only
      // group terms that are all joined by AND, so the filter matches the CEI branch apart from
      // the CEI test.
      sql = "select DISTINCT l.DOCUMENTO" + '\n' +
            "from CONTABIL_RETENCAO R" + '\n' +
            "inner join CONTABIL_LIQUIDACAO l on r.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
            "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
            "inner join CONTABIL_FICHA_EXTRA F on F.ID_EXTRA = R.ID_EXTRA AND F.ID_ORGAO = R.ID_ORGAO AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.TIPO_FICHA = R.TIPO_FICHA\n" +
            "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = F.ID_REGPLANO" + juncaoFicha + '\n' +
            "where F.TIPO_FICHA = 'E' " + ((AccountingDialogs.exercicio <= 2012) ? "AND P.ID_PLANO IN ('211110100', '211110200')\n" : "AND P.ID_PLANO IN ('211110100', '218810102')\n")+
            "\nand (r.ID_CEI is null or r.ID_CEI = 0)" +
            "\nand (e.ID_FORNECEDOR = " + idFornecedor + filtro +
            "\nand R.VENCIMENTO = " +  Util.quotarStr(vencimento) +
            " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from " +
            "CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and " +
            "LL.ANULACAO = 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null))" +
            "\nAND R.ID_ORGAO = " + idOrgao +
            "\nAND R.ID_EXERCICIO = " + AccountingDialogs.exercicio;
    }

    EddyDataSource.Query qResult = acesso.newQuery(sql);

    // Documents are concatenated in query order, so the text always ends with a trailing space
    // when anything is found.
    while(qResult.next()){
      docum = docum + qResult.getString(1) + ' ';
    }
    return docum;
  }

  /**
   * Sums retentions taken directly on empenhos of the listed TIPO_DESPESA codes, filtering by the
   * empenho date and due date. Unlike the liquidação sum, values are added without an annulment
   * sign, and the same latest-annulment rule on ID_LIQUIDACAO applies.
   */
  private double queryValorEmpenho(String idFornecedor, String vencimento, int cei){
    if(idFornecedor.length() == 0) return 0.0;
    String sql = "";
    String venc = "";
    String filtro = "";
    String juncaoFicha = "";
    // As in the liquidação sum, an absent due date becomes the literal null and matches no rows.
    if (vencimento == null || vencimento.length() == 0) venc = "null"; else venc = Util.quotarStr(vencimento);

    if(filterByMonth){
      filtro = "\nand extract(month from e.DATA) = " + this.month;
    }else{
      filtro = "\nand e.DATA between " + this.startDate + " and " + this.endDate + '\n';
    }

    if(!aplicacaoId.isEmpty()){
      juncaoFicha  = "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = " +

             "\nE.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO";

             filtro += "\nand FH.ID_APLICACAO = " + Util.quotarStr(aplicacaoId);
    }

    if(!documentoFilter.isEmpty()){
      filtro += "\nAND e.DOCUMENTO = " + Util.quotarStr(this.documentoFilter);;
    }


    if(cei > 0){
      sql = "select sum(R.VALOR) AS TOTAL" + '\n' +
            "from CONTABIL_RETENCAO R" + '\n' +
            "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = r.ID_REGEMPENHO\n" +
            "inner join CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_ORGAO = R.ID_ORGAO AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.TIPO_FICHA = R.TIPO_FICHA\n" +
            "inner join CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = F.ID_REGPLANO\n" +
            "inner join FORNECEDOR_CEI fc on fc.ID_CEI = r.ID_CEI" + juncaoFicha + '\n' +
            "where f.TIPO_FICHA = 'E' " + ((AccountingDialogs.exercicio <= 2012) ? "AND P.ID_PLANO IN ('211110100', '211110200')\n" : "AND P.ID_PLANO IN ('211110100', '218810102')\n")+
            "\nand r.ID_CEI = " + cei +
            "\nand e.ID_FORNECEDOR = " + idFornecedor + filtro +
            "\nand e.VENCIMENTO = " + venc +
            " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from " +
            "CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and " +
            "LL.ANULACAO = 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)" +
            "\nand e.TIPO_DESPESA in ('EME', 'SEE', 'SEA', 'EEA')";
    }else{
      sql = "select sum(R.VALOR) AS TOTAL" + '\n' +
            "from CONTABIL_RETENCAO R" + '\n' +
            "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = r.ID_REGEMPENHO\n" +
            "inner join CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_ORGAO = R.ID_ORGAO AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.TIPO_FICHA = R.TIPO_FICHA\n" +
            "inner join CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = F.ID_REGPLANO" + juncaoFicha + '\n' +
            "where f.TIPO_FICHA = 'E' "   + ((AccountingDialogs.exercicio <= 2012) ? "AND P.ID_PLANO IN ('211110100', '211110200')\n" : "AND P.ID_PLANO IN ('211110100', '218810102')\n")+
            "\nand (r.ID_CEI is null or r.ID_CEI = 0)" +
            "\nand e.ID_FORNECEDOR = " + idFornecedor + filtro +
            "\nand e.VENCIMENTO = " + venc +
            " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from " +
            "CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and " +
            "LL.ANULACAO = 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)" +
            "\nand e.TIPO_DESPESA in ('EME', 'SEE', 'SEA', 'EEA')";
    }

    EddyDataSource.Query qResult = acesso.newQuery(sql);

    // Returns 0 when the query yields no row at all.
    if(qResult.next()){
      return qResult.getDouble("TOTAL");
    }

  return 0;
  }

  /**
   * Lists the empenho document numbers behind the same retentions as queryValorEmpenho, each
   * followed by a space. There is no DISTINCT, so an empenho with several matching retentions
   * appears once per retention.
   */
  private String queryDocumentosEmpenho(String idFornecedor, String vencimento, int cei){
    if(idFornecedor.length() == 0) return "";
    String sql = "";
    String filtro = "";
    String docum = "";
    String juncaoFicha = "";

    if(filterByMonth){
      filtro = "\nand extract(month from e.DATA) = " + this.month;
    }else{
      filtro = "\nand e.DATA between " + this.startDate + " and " + this.endDate + '\n';
    }

    if(!aplicacaoId.isEmpty()){
      juncaoFicha  = "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = " +

             "\nE.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO";

             filtro += "\nand FH.ID_APLICACAO = " + Util.quotarStr(aplicacaoId);
    }

    if(!documentoFilter.isEmpty()){
      filtro += "\nAND e.DOCUMENTO = " + Util.quotarStr(this.documentoFilter);;
    }


    if(cei > 0){
      sql = "select e.DOCUMENTO" + '\n' +
            "from CONTABIL_RETENCAO R" + '\n' +
            "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = r.ID_REGEMPENHO\n" +
            "inner join CONTABIL_FICHA_EXTRA F on F.ID_EXTRA = R.ID_EXTRA AND F.ID_ORGAO = R.ID_ORGAO AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.TIPO_FICHA = R.TIPO_FICHA\n" +
            "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = F.ID_REGPLANO\n" +
            "inner join FORNECEDOR_CEI fc on fc.ID_CEI = r.ID_CEI" + juncaoFicha + '\n' +
            "where F.TIPO_FICHA = 'E' " + ((AccountingDialogs.exercicio <= 2012) ? "AND P.ID_PLANO IN ('211110100', '211110200')\n" : "AND P.ID_PLANO IN ('211110100', '218810102')\n")+
            "\nand r.ID_CEI = " + cei +
            "\nand e.ID_FORNECEDOR = " + idFornecedor + filtro +
            "\nand e.VENCIMENTO = " + Util.quotarStr(vencimento) +
            " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from " +
            "CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and " +
            "LL.ANULACAO = 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)" +
            "\nand e.TIPO_DESPESA in ('EME', 'SEE', 'SEA', 'EEA')";
    }else{
      sql = "select e.DOCUMENTO" + '\n' +
            "from CONTABIL_RETENCAO R" + '\n' +
            "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = r.ID_REGEMPENHO\n" +
            "inner join CONTABIL_FICHA_EXTRA F on F.ID_EXTRA = R.ID_EXTRA AND F.ID_ORGAO = R.ID_ORGAO AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.TIPO_FICHA = R.TIPO_FICHA\n" +
            "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = F.ID_REGPLANO" + juncaoFicha + '\n' +
            "where F.TIPO_FICHA = 'E' " + ((AccountingDialogs.exercicio <= 2012) ? "AND P.ID_PLANO IN ('211110100', '211110200')\n" : "AND P.ID_PLANO IN ('211110100', '218810102')\n")+
            "\nand (r.ID_CEI is null or r.ID_CEI = 0)" +
            "\nand e.ID_FORNECEDOR = " + idFornecedor + filtro +
            "\nand e.VENCIMENTO = " + Util.quotarStr(vencimento) +
            " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from " +
            "CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and " +
            "LL.ANULACAO = 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)" +
            "\nand e.TIPO_DESPESA in ('EME', 'SEE', 'SEA', 'EEA')";
    }

    EddyDataSource.Query qResult = acesso.newQuery(sql);

    // Returns "" for an empty supplier id or when no row matches.
    while(qResult.next()){
      docum += qResult.getString(1) +' ';
    }
    return docum;
  }

  /**
   * One slip as read by the Jasper template through its getters. getRelatorio fills every field
   * except descricao, and the barcode fields are set only for a non-empty GPS code. The class is
   * Cloneable so each slip can be added twice to the list.
   */
  public class Tabela implements Cloneable{

    private String codigo;
    private String data;
    private String vencimento;
    private String nome;
    private String cpfCnpj;
    private String descricao;
    private String codbarra;
    private String textobarra;
    private double valor;

    /**
     * Shallow copy via Object.clone: both entries share the same String references, which is
     * harmless because Strings are immutable and valor is a primitive.
     */
    @Override
    public Object clone(){
      try {
        return super.clone();
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException(e);
      }
    }

    public String getCodigo() {
      return codigo;
    }
    public void setCodigo(String codigo) {
      this.codigo = codigo;
    }
    /**
     * The getter and setter are named Cpf_cnpj while the field is cpfCnpj, so the report sees this
     * property under the bean name cpf_cnpj.
     */
    public String getCpf_cnpj() {
      return cpfCnpj;
    }
    public void setCpf_cnpj(String cPF_CNPJ) {
      cpfCnpj = cPF_CNPJ;
    }
    public String getData() {
      return data;
    }
    public void setData(String data) {
      this.data = data;
    }
    public String getDescricao() {
      return descricao;
    }
    public void setDescricao(String descricao) {
      this.descricao = descricao;
    }
    public String getNome() {
      return nome;
    }
    public void setNome(String nome) {
      this.nome = nome;
    }
    public double getValor() {
      return valor;
    }
    public void setValor(double valor) {
      this.valor = valor;
    }
    public String getVencimento() {
      return vencimento;
    }
    public void setVencimento(String vencimento) {
      this.vencimento = vencimento;
    }
    public String getCodbarra() {
      return codbarra;
    }
    public void setCodbarra(String codbarra) {
      this.codbarra = codbarra;
    }
    public String getTextobarra() {
      return textobarra;
    }
    public void setTextobarra(String textobarra) {
      this.textobarra = textobarra;
    }
  }

}
