/*
 * Opens its own Firebird JDBC connection and, for one organ and target year, turns diary entries
 * on plan account 195110000 into CONTABIL_VARIACAO rows. It first counts the matching entries,
 * then makes two passes: entries with that account on the debit side become positive variations,
 * and entries with it on the credit side become negative ones. For each entry it looks up the
 * linked commitment to get the commitment id, its year, the supplier and the due date. Every
 * insert is printed to standard output and runs with autocommit off, so nothing is committed until
 * the end.
 */
package contabil.abertura;

import componente.Util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

// Gera variações de ajuste de restos a pagar a partir dos lançamentos do diário na conta 195110000.
public class RestosPagarAjuste {
  /**
   * Runs the routine for organ "020000" with 2012 as the year given to the new rows.
   */
  public static void main(String[] args) {
    Connection con = abrirConexao();
    gerarVariacoesRestos(con, "020000", 2012);
  }

  /**
   * Loads the driver class by name before DriverManager is asked for a connection; both failures
   * are rethrown as RuntimeException.
   */
  private static Connection abrirConexao() {
    String url = "jdbc:firebirdsql://localhost//" + "home/usuario/bd/cliente.fdb";
    String classe = "org.firebirdsql.jdbc.FBDriver";
    String usr = "sysdba";
    String pwd = "PASSWORD";

    try {
      Class.forName(classe);
    } catch (ClassNotFoundException e) {
      throw new RuntimeException(e);
    }

    Connection con = null;

    try {
      con = DriverManager.getConnection(url, usr, pwd);
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }

    return con;
  }

  private static void gerarVariacoesRestos(Connection con, String orgao, int exercicio) {
    try {
      // With autocommit off, the inserts from both passes become permanent only at the single
      // commit; an exception is rethrown before that commit runs.
      con.setAutoCommit(false);

      // Diary entries are read from year 2011 as written in the query, while the exercicio
      // parameter sets DATA, ID_EXERCICIO and the date year of the new rows.
      String sql = "select count(*)\n" +
        "from CONTABIL_DIARIO D\n" +
        "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
        "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
        "where D.MES <= 12 and D.TIPO <> 'GEN'\n" +
        "and pd.ID_PLANO = '195110000'" + "\n" +
        "and D.ID_ORGAO = " + Util.quotarStr(orgao) + "\n" + "and D.ID_EXERCICIO = " + 2011;

      ResultSet rs = con.createStatement().executeQuery(sql);
      rs.next();
      int qtd = rs.getInt(1);
      rs.getStatement().close();

      // When the count is zero, neither pass runs, and the commit has nothing pending.
      if (qtd > 0) {
        sql = "select d.*" + "\n" +
          "from CONTABIL_DIARIO D" + "\n" +
          "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA" + "\n" +
          "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA" + "\n" +

          "where D.TIPO <> 'GEN'\n" +
          "and D.MES <= 12 and pd.ID_PLANO = '195110000'" + "\n" +

          "and D.ID_ORGAO = " + Util.quotarStr(orgao) + "\n" + "and D.ID_EXERCICIO = " + 2011;

        rs = con.createStatement().executeQuery(sql);
        // Ids are assigned in sequence from 2500 and shared by both passes; for example, three
        // debit entries take 2500 to 2502 and the first credit entry takes 2503.
        int idVariacao = 2500;

        while (rs.next()) {
          // Each variation is a list of column-name and SQL-literal pairs that Util.montarInsert
          // turns into an insert statement.
          ArrayList var = new ArrayList(15);

          var.add(new String[]{"ID_VARIACAO", Util.parseSqlInt(idVariacao)});
          var.add(new String[]{"DATA", Util.parseSqlDate("02/01/" + exercicio)});
          // Debit-side variations use ficha 172; the credit pass uses 178.
          var.add(new String[]{"ID_FICHA", Util.parseSqlInt(172)});

          // Finds the commitment by the diary row's ID_REGEMPENHO; its first row supplies the
          // commitment id, the year stored as ANO, the supplier and the due date.
          sql = "select * from CONTABIL_EMPENHO where ID_REGEMPENHO = " + rs.getString("ID_REGEMPENHO");
          ResultSet rsEmp = con.createStatement().executeQuery(sql);
          rsEmp.next();
          int idEmpenho = rsEmp.getInt("ID_EMPENHO");
          int idExEmp = rsEmp.getInt("ID_EXERCICIO");
          int idFornec = rsEmp.getInt("ID_FORNECEDOR");
          String vencimento = Util.parseSqlToBrDate(rsEmp.getDate("VENCIMENTO"));
          rsEmp.getStatement().close();

          var.add(new String[]{"ID_EMPENHO", Util.parseSqlInt(idEmpenho)});
          var.add(new String[]{"VENCIMENTO", Util.parseSqlDate(vencimento)});
          var.add(new String[]{"HISTORICO", Util.parseSqlStr("AJUSTE NA ABERTURA DE RESTOS A PAGAR")});

          double valor = rs.getDouble("VALOR");
          // The value is written through double-to-string concatenation; for example 150.5 becomes
          // "150.5".
          var.add(new String[]{"VALOR", valor + ""});

          var.add(new String[]{"ID_EXTRA", Util.parseSqlInt(1)});
          var.add(new String[]{"ID_EXERCICIO", Util.parseSqlInt(exercicio)});
          var.add(new String[]{"ID_ORGAO", Util.parseSqlStr(orgao)});
          var.add(new String[]{"TIPO_FICHA", Util.parseSqlStr("E")});
          var.add(new String[]{"ANO", Util.parseSqlInt(idExEmp)});
          var.add(new String[]{"ID_FORNECEDOR", Util.parseSqlInt(idFornec)});

          sql = Util.montarInsert(var, "CONTABIL_VARIACAO");
          System.out.println(sql + ";");
          Statement st = con.createStatement();
          st.executeUpdate(sql);
          st.close();
          idVariacao++;
        }

        rs.getStatement().close();

        // The second pass selects entries that have the same account on the credit side.
        sql = "select d.*" + "\n" +
          "from CONTABIL_DIARIO D" + "\n" +
          "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA" + "\n" +
          "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA" + "\n" +

          "where D.MES <= 12 and D.TIPO <> 'GEN'\n" +
          "and pc.ID_PLANO = '195110000'" + "\n" +

          "and D.ID_ORGAO = " + Util.quotarStr(orgao) + "\n" + "and D.ID_EXERCICIO = " + 2011;

        rs = con.createStatement().executeQuery(sql);

        while (rs.next()) {
          ArrayList var = new ArrayList(15);

          var.add(new String[]{"ID_VARIACAO", Util.parseSqlStr(idVariacao)});
          var.add(new String[]{"DATA", Util.parseSqlDate("02/01/" + exercicio)});
          var.add(new String[]{"ID_FICHA", Util.parseSqlInt(178)});

          sql = "select * from CONTABIL_EMPENHO where ID_REGEMPENHO = " + rs.getString("ID_REGEMPENHO");
          ResultSet rsEmp = con.createStatement().executeQuery(sql);
          rsEmp.next();
          int idEmpenho = rsEmp.getInt("ID_EMPENHO");
          int idExEmp = rsEmp.getInt("ID_EXERCICIO");
          int idFornec = rsEmp.getInt("ID_FORNECEDOR");
          String vencimento = Util.parseSqlToBrDate(rsEmp.getDate("VENCIMENTO"));
          rsEmp.getStatement().close();

          var.add(new String[]{"ID_EMPENHO", Util.parseSqlInt(idEmpenho)});
          var.add(new String[]{"VENCIMENTO", Util.parseSqlDate(vencimento)});
          var.add(new String[]{"HISTORICO", Util.parseSqlStr("AJUSTE NA ABERTURA DE RESTOS A PAGAR")});

          // The sign is flipped, so a credit entry of 200.0 is stored as -200.0.
          double valor = rs.getDouble("VALOR") * -1;
          var.add(new String[]{"VALOR", valor + ""});

          var.add(new String[]{"ID_EXERCICIO", Util.parseSqlInt(exercicio)});
          var.add(new String[]{"ID_ORGAO", Util.parseSqlStr(orgao)});
          var.add(new String[]{"ID_EXTRA", Util.parseSqlInt(1)});
          var.add(new String[]{"TIPO_FICHA", Util.parseSqlStr("E")});
          var.add(new String[]{"ANO", Util.parseSqlInt(idExEmp)});
          var.add(new String[]{"ID_FORNECEDOR", Util.parseSqlInt(idFornec)});

          sql = Util.montarInsert(var, "CONTABIL_VARIACAO");
          System.out.println(sql);
          Statement st = con.createStatement();
          st.executeUpdate(sql);
          st.close();
          idVariacao++;
        }

        rs.getStatement().close();
      }

      con.commit();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

  }
}
