/*
 * Builds an education spending report from the budget lines whose parent function code starts with
 * '12' and whose resource has QUADRO 23, for the configured organ and exercise. The constructor
 * turns the period texts into SQL dates and shows a progress dialog. exibirRelatorio then calls
 * getRelatorio, which reads each budget line and runs one committed-amount query per quarter plus
 * one paid and one settled query through valorEmpenhado, valorPago and valorLiquidado. Each row
 * becomes a Tabela bean carrying its own values and running totals, and the list fills
 * /rpt/quadro2c1.jasper. The progress dialog is advanced in getRelatorio and disposed only at the
 * end of exibirRelatorio.
 */
package relatorio.educacao;

import componente.Acesso;
import componente.EddyDataSource;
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

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptQuadro2c1 {

  private Acesso acesso;
  private DlgProgresso progresso;
  private int numero;
  private String idAplicacao;
  private String observacao;
  private String dataFinal;
  private String dataInicial;
  private String fimTexto;
  private String inicioTexto;
  /**
   * True opens the filled report in a viewer; false sends it straight to the printer.
   */
  private Boolean visualizar = true;

  public RptQuadro2c1(Acesso acesso, Boolean visualizar, int numero, String idAplicacao,
          String inicioTexto, String fimTexto) {
    this.acesso = acesso;
    this.visualizar = visualizar;
    this.numero = numero;
    this.idAplicacao = idAplicacao;
    // The converted dates are concatenated unquoted into every SQL filter below, so they must
    // already carry whatever literal form parseSqlDate produces; the raw texts are kept separately
    // for the printed title.
    dataInicial = Util.parseSqlDate(Util.extrairDate(inicioTexto));
    dataFinal = Util.parseSqlDate(Util.extrairDate(fimTexto));
    this.inicioTexto = inicioTexto;
    this.fimTexto = fimTexto;
    // The dialog is shown and repainted right away so it appears before the long query loop, which
    // runs on the same thread.
    progresso = new DlgProgresso(null);
    progresso.getLabel().setText("Preparando relatório...");
    progresso.setMinProgress(0);
    progresso.setVisible(true);
    progresso.update(progresso.getGraphics());
  }

  public void exibirRelatorio() {
    Object imagem = null;
    String municipio = null;
    String estado = null;
    Object setor = null;
    String orgao = null;
    // Rows are built first, so the progress dialog covers the slow per-line queries before the
    // header data is read.
    List lista = getRelatorio();
    JRBeanCollectionDataSource fonte = new JRBeanCollectionDataSource(lista);
    String sqlOrgao = "SELECT NOME, BRASAO, CIDADE, ESTADO "
            + "FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
    ResultSet rs = acesso.getQuery(sqlOrgao);
    byte[] brasao = null;
    try {
      // The result of next() is not checked: if no organ row exists, the getters throw, the catch
      // logs it, and the report is still filled with null organ, city and state.
      rs.next();
      orgao = rs.getString(1);
      municipio = rs.getString(3);
      estado = rs.getString(4);
      brasao = rs.getBytes(2);
    } catch (Exception ex) {
      System.out.println("Falha ao obter orgao. " + ex);
    }
    ImageIcon icone = new ImageIcon();
    if (brasao != null) {
      icone.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
    }
    String cabecalho = AccountingDialogs.RefData.name + " - ";
    String usuarioData = cabecalho + Util.parseSqlToBrDate(new Date());
    Map parametros = new HashMap();
    parametros.put("titulo", "PERIODO: " + inicioTexto + " A " + fimTexto);
    parametros.put("municipio", municipio);
    // The logo is added only when the organ has coat-of-arms bytes; without it the template gets
    // no "logo" parameter at all.
    if (brasao != null) {
      parametros.put("logo", icone.getImage());
    }
    parametros.put("orgao", orgao);
    parametros.put("empresa", AccountingDialogs.getPartnerDescription());
    parametros.put("usuario_data", usuarioData);
    parametros.put("estado", estado);
    parametros.put("setor", setor);
    parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
    if (brasao != null) {
      parametros.put("img", imagem);
    }
    JasperPrint impressao = null;
    try {
      impressao = JasperFillManager.fillReport(
              this.getClass().getResourceAsStream("/rpt/quadro2c1.jasper"), parametros, fonte);
      // Both branches run inside the same try, so a fill failure, a viewer failure or a print
      // failure all end in the same error dialog, and the progress dialog is disposed afterwards
      // in every case.
      if (visualizar) {
        new JasperViewer(impressao, false).setVisible(true);
      } else {
        // The dialog is hidden before printing because printReport with false prints without
        // showing a print dialog and can take a while.
        progresso.setVisible(false);
        JasperPrintManager.printReport(impressao, false);
      }
    } catch (Exception ex) {
      JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro",
              JOptionPane.ERROR_MESSAGE);
      System.out.println("Falha ao gerar relatorio. " + ex);
    }
    progresso.dispose();
  }

  public List getRelatorio() {
    List tabelas = new ArrayList();
    // Column positions matter: ORDER BY 2, 8, 5 sorts by ID_RECURSO, the combined function code
    // and ID_DESPESA, so adding or moving select columns changes the row order. ID_FUNCAO joins
    // the parent function code F with the subfunction code S, and the '12' filter applies to the
    // parent.
    String sql = "SELECT '1' AS TIPO, R.ID_RECURSO, R.NOME AS RECURSO, FH.ID_REGDESPESA, "
            + "D.ID_DESPESA, D.NOME AS DESPESA, SUM(FH.VL_ORCADA) AS TOTAL, "
            + "F.ID_FUNCAO||S.ID_FUNCAO AS ID_FUNCAO, S.NOME AS FUNCAO, FH.ID_REGFUNCAO\n"
            + "FROM CONTABIL_FICHA_DESPESA FH\n"
            + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
            + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
            + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
            + "WHERE SUBSTRING(F.ID_FUNCAO FROM 1 FOR 2) = '12'\n"
            + "AND R.QUADRO = 23\n"
            + "AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
            + "GROUP BY R.ID_RECURSO, R.NOME, FH.ID_REGDESPESA, D.ID_DESPESA, D.NOME, F.ID_FUNCAO, S.ID_FUNCAO, S.NOME, FH.ID_REGFUNCAO"
            + "\nORDER BY 2, 8, 5";
    EddyDataSource.Query consulta = acesso.newQuery(sql);
    // setProgress receives the index before it is incremented, so the bar reaches row count minus
    // one on the last row.
    progresso.setMaxProgress(consulta.getRowCount());
    int linha = 0;
    // These accumulators are never reset, not even when the resource changes, so each row carries
    // totals of itself and every row before it, and the last row holds the grand totals. The
    // acumTrim and acumSoma values grow in step.
    double acumTrim1 = 0, acumTrim2 = 0, acumTrim3 = 0, acumTrim4 = 0, acumPago = 0, acumLiquidado = 0,
            acumSoma1 = 0, acumSoma2 = 0, acumSoma3 = 0, acumSoma4 = 0, acumSoma5 = 0, acumSoma6 = 0, acumSoma7 = 0;
    while (consulta.next()) {
      progresso.setProgress(linha);
      linha++;
      Tabela tabela = new Tabela();
      tabela.setRecurso(consulta.getString("ID_RECURSO") + " " + consulta.getString("RECURSO"));
      tabela.setFuncao(consulta.getString("ID_FUNCAO") + " " + consulta.getString("FUNCAO"));
      // The expense code is formatted with the mask before it is stored; the function code is
      // written together with its name, and no separate function id is set.
      tabela.setId_elemento(Util.mascarar("#.#.##.##", consulta.getString("ID_DESPESA")));
      tabela.setElemento(consulta.getString("DESPESA"));
      double zero1 = 0, zero2 = 0, zero3 = 0, zero4 = 0;
      // Each row runs six aggregate queries: four quarterly committed sums, one paid sum and one
      // settled sum, all keyed by the same expense register, resource and function register.
      double valorTrim1 = valorEmpenhado(consulta.getInt("ID_REGDESPESA"), consulta.getString("ID_RECURSO"), 1, consulta.getString("ID_REGFUNCAO"));
      double valorTrim2 = valorEmpenhado(consulta.getInt("ID_REGDESPESA"), consulta.getString("ID_RECURSO"), 2, consulta.getString("ID_REGFUNCAO"));
      double valorTrim3 = valorEmpenhado(consulta.getInt("ID_REGDESPESA"), consulta.getString("ID_RECURSO"), 3, consulta.getString("ID_REGFUNCAO"));
      double valorTrim4 = valorEmpenhado(consulta.getInt("ID_REGDESPESA"), consulta.getString("ID_RECURSO"), 4, consulta.getString("ID_REGFUNCAO"));
      acumTrim1 += valorTrim1;
      acumTrim2 += valorTrim2;
      acumTrim3 += valorTrim3;
      acumTrim4 += valorTrim4;
      acumSoma1 += valorTrim1;
      acumSoma2 += valorTrim2;
      acumSoma3 += valorTrim3;
      acumSoma4 += valorTrim4;
      acumSoma5 += valorTrim1 + valorTrim2 + valorTrim3 + valorTrim4;
      tabela.setTrim1(valorTrim1);
      tabela.setTrim2(valorTrim2);
      tabela.setTrim3(valorTrim3);
      tabela.setTrim4(valorTrim4);
      tabela.setTotal(valorTrim1 + valorTrim2 + valorTrim3 + valorTrim4);
      double sobra1 = 0, sobra2 = 0;
      double valorPago = valorPago(consulta.getInt("ID_REGDESPESA"), consulta.getString("ID_RECURSO"), consulta.getString("ID_REGFUNCAO"));
      tabela.setPago(valorPago);
      acumPago += valorPago;
      acumSoma6 += valorPago;
      double valorLiquidado = valorLiquidado(consulta.getInt("ID_REGDESPESA"), consulta.getString("ID_RECURSO"), consulta.getString("ID_REGFUNCAO"));
      tabela.setLiquidado(valorLiquidado);
      acumLiquidado += valorLiquidado;
      acumSoma7 += valorLiquidado;
      // Example: if the first row has a first-quarter value of 100 and the second row 50, total1
      // is 100 on the first row and 150 on the second.
      tabela.setTotal1(acumTrim1);
      tabela.setTotal2(acumTrim2);
      tabela.setTotal3(acumTrim3);
      tabela.setTotal4(acumTrim4);
      // total5 is the running sum of all four quarters, so it equals soma5 on every row.
      tabela.setTotal5(acumTrim1 + acumTrim2 + acumTrim3 + acumTrim4);
      tabela.setTotal6(acumPago);
      tabela.setTotal7(acumLiquidado);
      tabela.setSoma1(acumSoma1);
      tabela.setSoma2(acumSoma2);
      tabela.setSoma3(acumSoma3);
      tabela.setSoma4(acumSoma4);
      tabela.setSoma5(acumSoma5);
      tabela.setSoma6(acumSoma6);
      tabela.setSoma7(acumSoma7);
      tabelas.add(tabela);
    }
    return tabelas;
  }

  /**
   * Sums payments up to dataFinal with no lower bound, so payments dated before the period start
   * but inside the exercise still count, unlike the committed amounts. Organ and exercise are
   * filtered on the payment row.
   */
  private double valorPago(int idRegDespesa, String idRecurso, String idRegFuncao) {
    String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n"
            + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
            + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
            + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
            + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
            + "AND P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
            + "\nAND P.ID_EXERCICIO = " + AccountingDialogs.exercicio
            + "\nAND FH.ID_REGDESPESA = " + idRegDespesa
            + "\nAND FH.ID_REGFUNCAO = " + idRegFuncao
            + "\nAND FH.ID_APLICACAO = " + Util.quotarStr(idRecurso)
            + "\nAND R.QUADRO = 23"
            + "\nAND P.DATA <= " + dataFinal;
    // A SUM with no matching rows still returns one row with a NULL value, so get(0) is always
    // present and extrairDouble decides what a NULL becomes.
    return Util.extrairDouble(((Object[]) acesso.getMatrizPura(sql).get(0))[0]);
  }

  /**
   * Same shape as valorPago but reads settlements, with organ and exercise filtered on the budget
   * line instead of the settlement row, and again bounded only by dataFinal.
   */
  private double valorLiquidado(int idRegDespesa, String idRecurso, String idRegFuncao) {
    String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_LIQUIDACAO P\n"
            + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
            + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
            + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
            + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
            + "AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
            + "\nAND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio
            + "\nAND FH.ID_REGDESPESA = " + idRegDespesa
            + "\nAND FH.ID_REGFUNCAO = " + idRegFuncao
            + "\nAND FH.ID_APLICACAO = " + Util.quotarStr(idRecurso)
            + "\nAND R.QUADRO = 23"
            + "\nAND P.DATA <= " + dataFinal;
    return Util.extrairDouble(((Object[]) acesso.getMatrizPura(sql).get(0))[0]);
  }

  /**
   * Returns the committed amount for one budget line within the months of a single quarter.
   * Only types 'EMO' and 'EOA' count here, while paid and settled
   * amounts also take 'SEO' and 'SOA'. The month filter is added on top of the period bounds, so
   * dates outside dataInicial..dataFinal never count. A trimestre outside 1..4 adds no month
   * filter.
   */
  private double valorEmpenhado(int idRegDespesa, String idRecurso, int trimestre, String idRegFuncao) {
    // cada trimestre cobre apenas os seus três meses
    String filtroMes = "";
    // Example: with a period from January 1 to March 31, quarter 2 asks for months 4 to 6 inside
    // that range, so nothing matches and its value comes out as whatever extrairDouble returns for
    // a NULL sum.
    if (trimestre == 1) {
      filtroMes = " AND EXTRACT(MONTH FROM E.DATA) BETWEEN 1 AND 3";
    } else if (trimestre == 2) {
      filtroMes = " AND EXTRACT(MONTH FROM E.DATA) BETWEEN 4 AND 6";
    } else if (trimestre == 3) {
      filtroMes = " AND EXTRACT(MONTH FROM E.DATA) BETWEEN 7 AND 9";
    } else if (trimestre == 4) {
      filtroMes = " AND EXTRACT(MONTH FROM E.DATA) BETWEEN 10 AND 12";
    }
    // Only the E.TIPO_DESPESA values EMO and EOA are included here, and the commitment date must
    // fall inside the period.
    String sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO E\n"
            + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
            + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
            + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
            + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')\n"
            + "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
            + "\nAND E.ID_EXERCICIO = " + AccountingDialogs.exercicio
            + "\nAND FH.ID_REGDESPESA = " + idRegDespesa
            + "\nAND FH.ID_APLICACAO = " + Util.quotarStr(idRecurso)
            + "\nAND FH.ID_REGFUNCAO = " + idRegFuncao
            + "\nAND R.QUADRO = 23"
            + "\nAND E.DATA BETWEEN " + dataInicial + " AND " + dataFinal
            + filtroMes;
    return Util.extrairDouble(((Object[]) acesso.getMatrizPura(sql).get(0))[0]);
  }

  /**
   * Bean read by JRBeanCollectionDataSource through its getters, so template field names follow
   * the getter names, for example getId_elemento exposes the field id_elemento. Because the class
   * is inner and not static, it can only be created through an instance of RptQuadro2c1.
   */
  public class Tabela {

    private String recurso;
    private String idFuncao;
    private String funcao;
    private String idElemento;
    private String elemento;
    /**
     * Committed values of this row alone, one for each quarter; total is their sum.
     */
    private double trim1;
    private double trim2;
    private double trim3;
    private double trim4;
    private double total;
    /**
     * Paid amount of this row, counted up to the period end rather than from its start.
     */
    private double pago;
    /**
     * Running totals up to and including this row: total1 to total4 for each quarter, total5 for
     * all four quarters, total6 for paid and total7 for settled.
     */
    private double total1;
    private double total2;
    private double total3;
    private double total4;
    private double total5;
    private double total6;
    /**
     * Running totals that hold the same values as total1 to total7, in the same order.
     */
    private double soma1;
    private double soma2;
    private double soma3;
    private double soma4;
    private double soma5;
    private double soma6;
    private double soma7;
    private double total7;
    private double liquidado;

    public String getRecurso() {
      return recurso;
    }

    public void setRecurso(String valor) {
      recurso = valor;
    }

    /**
     * Returns the expense code after it was formatted with the mask in getRelatorio.
     */
    public String getId_elemento() {
      return idElemento;
    }

    public void setId_elemento(String valor) {
      idElemento = valor;
    }

    public String getElemento() {
      return elemento;
    }

    public void setElemento(String valor) {
      elemento = valor;
    }

    public double getTrim1() {
      return trim1;
    }

    public void setTrim1(double valor) {
      trim1 = valor;
    }

    public double getTrim2() {
      return trim2;
    }

    public void setTrim2(double valor) {
      trim2 = valor;
    }

    public double getTrim3() {
      return trim3;
    }

    public void setTrim3(double valor) {
      trim3 = valor;
    }

    public double getTrim4() {
      return trim4;
    }

    public void setTrim4(double valor) {
      trim4 = valor;
    }

    public double getTotal() {
      return total;
    }

    public void setTotal(double valor) {
      total = valor;
    }

    /**
     * Paid amounts include the E.TIPO_DESPESA values SEO and SOA, which the quarterly committed
     * values leave out.
     */
    public double getPago() {
      return pago;
    }

    public void setPago(double valor) {
      pago = valor;
    }

    public double getTotal1() {
      return total1;
    }

    public void setTotal1(double valor) {
      total1 = valor;
    }

    public double getTotal2() {
      return total2;
    }

    public void setTotal2(double valor) {
      total2 = valor;
    }

    public double getTotal3() {
      return total3;
    }

    public void setTotal3(double valor) {
      total3 = valor;
    }

    public double getTotal4() {
      return total4;
    }

    public void setTotal4(double valor) {
      total4 = valor;
    }

    public double getTotal5() {
      return total5;
    }

    public void setTotal5(double valor) {
      total5 = valor;
    }

    public double getTotal6() {
      return total6;
    }

    public void setTotal6(double valor) {
      total6 = valor;
    }

    public double getSoma1() {
      return soma1;
    }

    public void setSoma1(double valor) {
      soma1 = valor;
    }

    public double getSoma2() {
      return soma2;
    }

    public void setSoma2(double valor) {
      soma2 = valor;
    }

    public double getSoma3() {
      return soma3;
    }

    public void setSoma3(double valor) {
      soma3 = valor;
    }

    public double getSoma4() {
      return soma4;
    }

    public void setSoma4(double valor) {
      soma4 = valor;
    }

    public double getSoma5() {
      return soma5;
    }

    public void setSoma5(double valor) {
      soma5 = valor;
    }

    public double getSoma6() {
      return soma6;
    }

    public void setSoma6(double valor) {
      soma6 = valor;
    }

    public double getSoma7() {
      return soma7;
    }

    public void setSoma7(double valor) {
      soma7 = valor;
    }

    /**
     * On the last row this is the settled amount for every line in the report.
     */
    public double getTotal7() {
      return total7;
    }

    public void setTotal7(double valor) {
      total7 = valor;
    }

    /**
     * Settled amount of this row only, counted up to the period end.
     */
    public double getLiquidado() {
      return liquidado;
    }

    public void setLiquidado(double valor) {
      liquidado = valor;
    }

    public String getId_funcao() {
      return idFuncao;
    }

    public void setId_funcao(String valor) {
      idFuncao = valor;
    }

    /**
     * Holds the parent and subfunction codes joined together, then a space and the subfunction
     * name.
     */
    public String getFuncao() {
      return funcao;
    }

    public void setFuncao(String valor) {
      funcao = valor;
    }
  }
}
