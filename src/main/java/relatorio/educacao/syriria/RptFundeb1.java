/*
 * Builds the first FUNDEB report for the current organ and fiscal year, then shows or prints it by
 * filling a JasperReports template with header data and computed cell values. The constructor
 * stores the period choice and opens a progress dialog, and exibirRelatorio must then be called to
 * finish the work. It reads the organ header and, for the published variant, the signatories,
 * computes each cell through the private sum helpers, fills the template and disposes of the
 * dialog. Every helper shares the same period state: either a date range or a quarter code 1, 4, 7
 * or 10 that becomes a month filter. Each helper runs aggregate SQL through Acesso and converts
 * the first column of the first row to a double.
 */
package relatorio.educacao.syriria;

import componente.Acesso;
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
 * Classe responsável pela impressão do fundeb - relatório 1
 */
public class RptFundeb1 {
  private Acesso acesso;
  private DlgProgresso dlgProgresso;
  /**
   * Quarter code read as 1, 4, 7 or 10, the first month of each quarter; any other value adds no
   * period label and no period filter.
   */
  private int trimestre;
  private int numeroPeriodo;
  /**
   * SQL-ready dates, set only when periodoPorData is true; they stay null otherwise and are read
   * only on that branch.
   */
  private String dataFim;
  private String dataInicio;
  /**
   * Raw period strings as typed, kept for the report label, while dataInicio and dataFim hold
   * their SQL form.
   */
  private String periodoFim;
  private String periodoInicio;
  private boolean periodoPorData;
  private Boolean visualizar = true;
  private boolean publica;
  /**
   * Passed to the template as vlPublicacao only when publica is true.
   */
  private String valorPublicacao;

  /**
   * Construtor da classe
   * 
   * @param parent - Referência da tela que chamou a classe
   * @param acesso - Referência para acessar o banco de dados
   * @param visualizar - Se true mostra o documento em tela, se false envia a
   *          impressora
   */
  public RptFundeb1(Dialog parent, Acesso acesso, Boolean visualizar, int trimestre, int numeroPeriodo, boolean periodoPorData, String periodoInicio, String periodoFim, boolean publica, String valorPublicacao) {
    this.acesso = acesso;
    this.visualizar = visualizar;
    this.periodoPorData = periodoPorData;
    this.trimestre = trimestre;
    this.numeroPeriodo = numeroPeriodo;
    // Dates are parsed only for a date-range report, so quarter-based callers may pass period
    // strings that would not parse.
    if (periodoPorData) {
      this.dataInicio = Util.parseSqlDate(Util.extrairDate(periodoInicio));
      this.dataFim = Util.parseSqlDate(Util.extrairDate(periodoFim));
    }
    this.periodoInicio = periodoInicio;
    this.periodoFim = periodoFim;
    this.publica = publica;
    this.valorPublicacao = valorPublicacao;
    // The progress dialog opens as soon as the object is built and is closed only at the end of
    // exibirRelatorio.
    dlgProgresso = new DlgProgresso(null);
    dlgProgresso.getLabel().setText("Preparando relatório...");
    dlgProgresso.setMinProgress(0);
    dlgProgresso.setVisible(true);
    // Paints the dialog at once, so the message shows before the slow queries begin on the same
    // thread.
    dlgProgresso.update(dlgProgresso.getGraphics());
  }

  /**
   * Prepara e exibe o relatório da interface com o usuário
   */
  public void exibirRelatorio() {
    Object imagem = null;
    Object objeto = null;
    String cidade = null;
    String nomeOrgao = null;
    String estado = null;
    String sql =
        "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
    ResultSet consulta = acesso.getQuery(sql);
    byte brasao[] = null;
    try {
      // The result of next() is not checked; with no matching organ row, the getters throw, the
      // catch logs it, and name, city, state and coat of arms stay null.
      consulta.next();
      nomeOrgao = consulta.getString(1);
      cidade = consulta.getString(3);
      estado = consulta.getString(4);
      brasao = consulta.getBytes(2);
    } catch (Exception erro) {
      System.out.println("Falha ao obter orgao. " + erro);
    }
    ImageIcon icone = new ImageIcon();
    // The coat of arms is decoded from the stored bytes only when present; with no image, the logo
    // parameter is left out entirely.
    if (brasao != null)
      icone.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
    String orgao = AccountingDialogs.RefData.name + " - ";
    // Footer text such as "name - dd/mm/yyyy", built from the reference name and today's date in
    // Brazilian format.
    String usuarioData = orgao + Util.parseSqlToBrDate(new Date());
    Map parametros = new HashMap();
    // The period label comes either from the typed range or from the quarter code; for example,
    // trimestre 7 gives "3º TRIMESTRE - " followed by the year.
    if (periodoPorData) {
      parametros.put("exercicio", "PERIODO: " + periodoInicio + " A " + periodoFim);
    } else {
      if (trimestre == 1)
        parametros.put("exercicio", "1º TRIMESTRE - " + AccountingDialogs.exercicio);
      else if (trimestre == 4)
        parametros.put("exercicio", "2º TRIMESTRE - " + AccountingDialogs.exercicio);
      else if (trimestre == 7)
        parametros.put("exercicio", "3º TRIMESTRE - " + AccountingDialogs.exercicio);
      else if (trimestre == 10)
        parametros.put("exercicio", "4º TRIMESTRE - " + AccountingDialogs.exercicio);
    }
    parametros.put("municipio", cidade);
    parametros.put("estado", estado);
    if (brasao != null)
      parametros.put("logo", icone.getImage());
    parametros.put("orgao", nomeOrgao);
    parametros.put("empresa", AccountingDialogs.getPartnerDescription());
    parametros.put("usuario_data", usuarioData);
    // Signatory names and titles are loaded only for the published layout, which is the only
    // template selected when publica is true.
    if (publica) {
      sql =
          "SELECT ASSINATURA3, CONTADOR, CARGO_CONTADOR, SEC_EDUCACAO, CARGO_SEC_EDUCACAO, PRES_EDUCACAO, CARGO_PRES_EDUCACAO FROM EXERCICIO WHERE ID_EXERCICIO = "
              + AccountingDialogs.exercicio;
      ResultSet consulta1 = acesso.getQuery(sql);
      try {
        // As with the organ query, a missing EXERCICIO row makes the getters throw, and any
        // parameters not yet put stay absent.
        consulta1.next();
        parametros.put("vlPublicacao", valorPublicacao);
        parametros.put("prefeito", consulta1.getString(1));
        parametros.put("contador", consulta1.getString(2));
        parametros.put("cargoContador", consulta1.getString(3));
        parametros.put("secretarioE", consulta1.getString(4));
        parametros.put("cargoSecretarioE", consulta1.getString(5));
        parametros.put("presidenteE", consulta1.getString(6));
        parametros.put("cargoPresidenteE", consulta1.getString(7));
      } catch (Exception erro) {
        System.out.println("Falha ao obter assinaturas. " + erro);
      }
    }
    if (brasao != null)
      parametros.put("img", objeto);
    // G3 sums revenue entries whose third-level ancestor revenue is 193290100 and whose
    // application starts with 9226 or 9526.
    parametros.put(
        "G3",
        somaReceita(
            "and a.ID_RECEITA = '193290100' \n" +
            "and substring(fh.ID_APLICACAO from 1 for 4) in ('9226', '9526') "));
    // G4 is debits minus credits on accounts starting 191140000, limited to applications whose
    // characters 2 to 5 are 2263 or 5263 and to revenues starting 132501.
    parametros.put(
        "G4",
        saldoContaPlano(
            "'191140000'",
            9,
            false,
            false,
            "\nand substring(d.ID_APLICACAO from 2 for 5) in ('2263', '5263') and substring(d.ID_RECEITA from 1 for 6) = '132501' "));
    // C10 adds the budgeted amount of expense cards with elements 319011 or 319013 to the ledger
    // balance of accounts starting 1921 for the same elements, both limited to applications 02 or
    // 05.
    parametros.put(
        "C10",
        somaDespesaNoGrupo(
            "'319011', '319013'",
            "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')") +
            saldoContaPlano(
                "'1921'",
                4,
                false,
                false,
                "\nand substring(d.ID_APLICACAO from 1 for 2) in ('02', '05') and substring(de.ID_DESPESA from 1 for 6) in ('319011', '319013') "));
    // C11 mirrors C10 with every element except 319011 and 319013, so C10 plus C11 covers the
    // whole 02 and 05 application group.
    parametros.put(
        "C11",
        somaDespesaForaGrupo(
            "'319011', '319013'",
            "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')") +
            saldoContaPlano(
                "'1921'",
                4,
                false,
                false,
                "\nand substring(d.ID_APLICACAO from 1 for 2) in ('02', '05') and substring(de.ID_DESPESA from 1 for 6) not in ('319011', '319013') "));
    parametros.put("E10", saldoContaPlano("'29213'", 5, true, false, "\nand substring(d.ID_APLICACAO from 3 for 1) in ('2') "));
    parametros.put("E11", saldoContaPlano("'29213'", 5, true, false, "\nand substring(d.ID_APLICACAO from 3 for 2) in ('26') "));
    parametros.put("G10", saldoContaPlano("'292130200'", 9, true, false, "\nand substring(d.ID_APLICACAO from 3 for 1) in ('2') "));
    parametros.put("G11", saldoContaPlano("'292130200'", 9, true, false, "\nand substring(d.ID_APLICACAO from 3 for 2) in ('26') "));
    parametros.put("I10", saldoContaPlano("'193130102'", 9, false, false, "\nand substring(d.ID_APLICACAO from 3 for 1) in ('2') "));
    parametros.put("I11", saldoContaPlano("'193130102'", 9, false, false, "\nand substring(d.ID_APLICACAO from 3 for 2) in ('26') "));
    // Rows 14 and 15 split the same accounts by expense element 319001 and 319003 within
    // applications 02 and 05; all six use credit minus debit.
    parametros.put(
        "E14",
        saldoContaPlano(
            "'29213'",
            5,
            true,
            false,
            "\nand substring(d.ID_APLICACAO from 1 for 2) in ('02', '05') and substring(de.ID_DESPESA from 1 for 6) = '319001'"));
    parametros.put(
        "E15",
        saldoContaPlano(
            "'29213'",
            5,
            true,
            false,
            "\nand substring(d.ID_APLICACAO from 1 for 2) in ('02', '05') and substring(de.ID_DESPESA from 1 for 6) = '319003'"));
    parametros.put(
        "G14",
        saldoContaPlano(
            "'292130200'",
            9,
            true,
            false,
            "\nand substring(d.ID_APLICACAO from 1 for 2) in ('02', '05') and substring(de.ID_DESPESA from 1 for 6) = '319001'"));
    parametros.put(
        "G15",
        saldoContaPlano(
            "'292130200'",
            9,
            true,
            false,
            "\nand substring(d.ID_APLICACAO from 1 for 2) in ('02', '05') and substring(de.ID_DESPESA from 1 for 6) = '319003'"));
    parametros.put(
        "I14",
        saldoContaPlano(
            "'193130102'",
            9,
            true,
            false,
            "\nand substring(d.ID_APLICACAO from 1 for 2) in ('02', '05') and substring(de.ID_DESPESA from 1 for 6) = '319001'"));
    parametros.put(
        "I15",
        saldoContaPlano(
            "'193130102'",
            9,
            true,
            false,
            "\nand substring(d.ID_APLICACAO from 1 for 2) in ('02', '05') and substring(de.ID_DESPESA from 1 for 6) = '319003'"));
    // G26 is credits minus debits on accounts whose first nine characters are 193290100, within
    // applications 02 and 05.
    parametros.put("G26", saldoContaNove("'193290100'",
        "and substring(d.ID_APLICACAO from 1 for 2) in ('02', '05')"));
    // Re-runs the last query held in sql as the report's data source: the EXERCICIO query when
    // publica is true, otherwise the organ query.
    ResultSet consulta1 = acesso.getQuery(sql);
    ResultSet rs = null;
    try {
      JRResultSetDataSource jrRS = new JRResultSetDataSource(consulta1);
      String caminho = "/rpt/fundeb1.jasper";
      // The published template is the one that can show the signatory parameters loaded above.
      if (publica)
        caminho = "/rpt/fundeb1_publica.jasper";
      JasperPrint jasperPrint =
          JasperFillManager.fillReport(getClass().getResourceAsStream(caminho), parametros, jrRS);
      if (visualizar)
        new JasperViewer(jasperPrint, false).setVisible(true);
      else {
        // The progress dialog is hidden before printing; printReport with false sends the job to
        // the default printer without a print dialog.
        dlgProgresso.setVisible(false);
        JasperPrintManager.printReport(jasperPrint, false);
      }
    } catch (Exception erro) {
      JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", 0);
      System.out.println("Falha ao gerar relatorio. " + erro);
    }
    // Runs after success and after any caught failure, so the dialog from the constructor always
    // closes here.
    dlgProgresso.dispose();
  }

  /**
   * Retorna a soma do valor orçado das fichas de despesa cujo elemento está
   * entre os informados
   */
  private double somaDespesaNoGrupo(String digitos, String where) {
    String sql =
        "select sum(fh.VL_ORCADA) from CONTABIL_FICHA_DESPESA fh\n" +
            "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
            "where fh.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
            "and fh.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
            "and substring(d.ID_DESPESA from 1 for 6) in (" + digitos + ")" + where;
    return Util.extrairDouble(((Object[]) acesso.getVector(sql).get(0))[0]);
  }

  /**
   * Retorna a soma do valor orçado das fichas de despesa cujo elemento não
   * está entre os informados
   */
  private double somaDespesaForaGrupo(String digitos, String where) {
    String sql =
        "select sum(fh.VL_ORCADA) from CONTABIL_FICHA_DESPESA fh\n" +
            "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
            "where fh.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
            "and fh.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
            "and substring(d.ID_DESPESA from 1 for 6) not in (" + digitos + ")" + where;
    return Util.extrairDouble(((Object[]) acesso.getVector(sql).get(0))[0]);
  }

  /**
   * Retorna a soma dos lançamentos de receita no período
   */
  private double somaReceita(String where) {
    String filtro = "";
    if (periodoPorData) {
      filtro = "\nAND l.DATA BETWEEN " + dataInicio + " AND " + dataFim;
    } else if (trimestre == 1) {
      filtro = " and extract(month from l.DATA) <= 3";
    } else if (trimestre == 4) {
      filtro = " and extract(month from l.DATA) <= 6";
    } else if (trimestre == 7) {
      filtro = " and extract(month from l.DATA) <= 9";
    } else if (trimestre == 10) {
      filtro = " and extract(month from l.DATA) <= 12";
    }
    // Each inner join climbs one parent level in the revenue tree, so only cards whose revenue has
    // four ancestors are counted; entries are limited to types REO and ROA.
    String sql =
        "select sum(l.VALOR) \n" +
            "from CONTABIL_LANCTO_RECEITA l\n" +
            "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
            "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
            "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n" +
            "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n" +
            "where l.TIPO in ('REO', 'ROA')\n" +
            "and l.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
            "and l.ID_EXERCICIO = " + AccountingDialogs.exercicio + where + filtro;
    return Util.extrairDouble(((Object[]) acesso.getVector(sql).get(0))[0]);
  }

  /**
   * Retorna o saldo de determinada conta (créditos menos débitos ou o inverso)
   */
  private double saldoContaPlano(
      String digitos,
      int digitosParaComparar,
      boolean subtraiCr,
      boolean naoDeCr,
      String where) {
    double validador = 0;
    String filtro = "";
    if (naoDeCr) {
      filtro = " and d.MES = 1 and d.TIPO = 'ABE'";
    } else {
      if (periodoPorData) {
        filtro = "\nAND d.DATA BETWEEN " + dataInicio + " AND " + dataFim;
      } else if (trimestre == 1) {
        // For the first quarter, between 1 and 3 selects the same months as the <= 3 used
        // elsewhere.
        filtro = " and extract(month from d.DATA) between 1 AND 3";
      } else if (trimestre == 4) {
        filtro = " and extract(month from d.DATA) <= 6";
      } else if (trimestre == 7) {
        filtro = " and extract(month from d.DATA) <= 9";
      } else if (trimestre == 10) {
        filtro = " and extract(month from d.DATA) <= 12";
      }
    }
    // The expense joins are left joins so entries without a card still count when where does not
    // filter on fh or de. A where clause on de columns drops those entries, since their values are
    // null.
    String sql =
        "select sum(d.VALOR) from CONTABIL_DIARIO d\n" +
            "inner join CONTABIL_PLANO_CONTA pc ON pc.ID_REGPLANO = d.ID_CREDORA\n" +
            "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = d.id_ficha and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO\n" +
            "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
            "where d.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
            "and d.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
            "and substring(pc.ID_PLANO from 1 for " + digitosParaComparar + ") in (" + digitos + ")" + filtro + where;
    double sQ1 = Util.extrairDouble(((Object[]) acesso.getVector(sql).get(0))[0]);
    // The debit query repeats the credit query's filters, so the two sums always cover the same
    // entries and period.
    sql =
        "select sum(d.VALOR) from CONTABIL_DIARIO d\n" +
            "inner join CONTABIL_PLANO_CONTA pd ON pd.ID_REGPLANO = d.ID_DEVEDORA\n" +
            "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = d.id_ficha and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO\n" +
            "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
            "where d.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
            "and d.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
            "and substring(pd.ID_PLANO from 1 for " + digitosParaComparar + ") in (" + digitos + ")" + filtro + where;
    double sQ2 = Util.extrairDouble(((Object[]) acesso.getVector(sql).get(0))[0]);
    if (subtraiCr) {
      validador = sQ1 - sQ2;
    } else {
      validador = sQ2 - sQ1;
    }
    return validador;
  }

  /**
   * Retorna o saldo (créditos menos débitos) das contas comparadas pelos 9
   * primeiros dígitos
   */
  private double saldoContaNove(String digitos, String where) {
    double validador = 0;
    String filtro = "";
    if (periodoPorData) {
      filtro = "\nAND d.DATA BETWEEN " + dataInicio + " AND " + dataFim;
    } else if (trimestre == 1) {
      filtro = " and extract(month from d.DATA) <= 3";
    } else if (trimestre == 4) {
      filtro = " and extract(month from d.DATA) <= 6";
    } else if (trimestre == 7) {
      filtro = " and extract(month from d.DATA) <= 9";
    } else if (trimestre == 10) {
      filtro = " and extract(month from d.DATA) <= 12";
    }
    String sql =
        "select sum(d.VALOR) from CONTABIL_DIARIO d\n" +
            "inner join CONTABIL_PLANO_CONTA pc ON pc.ID_REGPLANO = d.ID_CREDORA\n" +
            "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = d.id_ficha and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO\n" +
            "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
            "where d.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
            "and d.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
            "and substring(pc.ID_PLANO from 1 for 9) in (" + digitos + ")" + filtro + where;
    double sQ1 = Util.extrairDouble(((Object[]) acesso.getVector(sql).get(0))[0]);
    sql =
        "select sum(d.VALOR) from CONTABIL_DIARIO d\n" +
            "inner join CONTABIL_PLANO_CONTA pd ON pd.ID_REGPLANO = d.ID_DEVEDORA\n" +
            "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = d.id_ficha and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO\n" +
            "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
            "where d.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
            "and d.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
            "and substring(pd.ID_PLANO from 1 for 9) in (" + digitos + ")" + filtro + where;
    double sQ2 = Util.extrairDouble(((Object[]) acesso.getVector(sql).get(0))[0]);
    validador = sQ1 - sQ2;
    return validador;
  }

}
