/*
 * Lets the user pick payment orders by order-number range, with optional date range and bank
 * account, and exports them as FEBRABAN batch text files, then flags those orders as exported.
 * Pressing F7 or the export button runs exportarArquivos, which builds one shared where clause,
 * reads one row per order item and groups consecutive rows with the same ID_ORDEM into one batch.
 * It then hands the batches to salvarArquivos and runs an update with the same where clause before
 * committing. An ExportException from any step skips the update and the commit, and the connection
 * is closed on every path. The constructor must run initComponents before carregarContas, because
 * the account combo has to exist before it is filled.
 */
package contabil.febraban;

import componente.Acesso;
import componente.CampoValor;
import componente.HotkeyDialog;
import componente.JDirectoryChooser;
import componente.Util;

import contabil.AccountingDialogs;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Modal dialog whose F5 and F7 hooks do the same work as the cancel and export buttons.
 */
public class OrdemPagamentoExportDialog extends HotkeyDialog {

  /**
   * Gives an eight-digit day-month-year string for each batch; turning it into an Integer drops
   * any leading zero of the day.
   */
  private SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");
  /**
   * Gives hour and minute as four digits, so "0930" becomes the Integer 930 for the batch header.
   */
  private SimpleDateFormat timeFormat = new SimpleDateFormat("HHmm");

  /**
   * Runs from the F5 hotkey and from the cancel button, and closes the dialog without exporting
   * anything.
   */
  protected void eventoF5() {
    closeDialog();
  }

  /**
   * Runs from the F7 hotkey and from the export button, both of which start the full export.
   */
  @Override
  protected void eventoF7() {
    exportarArquivos();
  }

  /**
   * Creates new form OrdemPagamentoExportDialog
   */
  public OrdemPagamentoExportDialog(java.awt.Window parent, Acesso acess) {

    // The dialog is modal. initComponents comes first because every later step uses the Swing
    // fields it creates.
    super(parent, true);
    initComponents();

    // Must be set before carregarContas, which queries the accounts through it.
    this.acesso = acess;
    this.setLocationRelativeTo(parent);

    this.ordemInicialField.requestFocus();
    this.setResizable(false);

    // Fills the account combo once; nothing in this class reloads it later.
    this.carregarContas();

  }

  private void closeDialog() {
    this.dispose();
  }

  /**
   * Database access used for the account query and for the transaction that runs the export.
   */
  private Acesso acesso;

  /**
   * Keeps only the ASCII digits and parses them, so "12.345-6" gives 123456. A string with no
   * digits reaches Long.parseLong("") and throws NumberFormatException, as does a number of more
   * than 19 digits.
   */
  static Long parseDigitsToLong(String arg) {
    StringBuilder sb = new StringBuilder(arg.length());
    for (int x = 0; x < arg.length(); x++) {
      char c = arg.charAt(x);
      if ((c >= '0' && c <= '9')) {
        sb.append(c);
      }
    }
    return Long.parseLong(sb.toString());
  }

  /**
   * Builds a file-name fragment: letters, digits, hyphen and dot are kept, each space becomes an
   * underscore and everything else is dropped. For example "Banco do Brasil S/A" becomes
   * "Banco_do_Brasil_SA", and accented letters disappear.
   */
  static String sanitizeFileName(String name) {
    StringBuilder sb = new StringBuilder(name.length());

    for (int x = 0; x < name.length(); x++) {
      char c = name.charAt(x);
      if ((c >= '0' && c <= '9')
              || (c >= 'a' && c <= 'z')
              || (c >= 'A' && c <= 'Z')
              || c == '-'
              || c == '.') {
        sb.append(c);
      } else if (c == ' ') {
        sb.append('_');
      }
    }
    return sb.toString();
  }

  /**
   * Prints both parts that splitNumeroDv returns for a sample value. This sample has no separator,
   * so the first line shows all the digits and the second line is empty.
   */
  public static void testSplitDigits(String[] args) {
    String val = "231232132";
    System.out.println(splitNumeroDv(val)[0]);
    System.out.println(splitNumeroDv(val)[1]);
  }

  /**
   * Only digits and X or x are kept. Any of the five separators that comes after the first one is
   * simply dropped, so "12.345-6" gives {"12","3456"}, "1234-5" gives {"1234","5"} and "0001"
   * gives {"0001",""}.
   */
  static String[] splitNumeroDv(String arg) {
    // separa número e dígito verificador no primeiro separador (- / \ espaço .)
    if (arg == null) {
      // Null input gives "0" as the number with an empty check digit, instead of throwing.
      return new String[]{"0", ""};
    }
    // Trimming first stops a leading space from counting as the separator; that would leave an
    // empty number and put every digit into the check digit.
    arg = arg.trim();
    boolean first = true;
    String[] ret = new String[]{"", ""};
    StringBuilder sb = new StringBuilder(arg.length());
    for (int x = 0; x < arg.length(); x++) {
      char c = arg.charAt(x);
      if ((c >= '0' && c <= '9')
              || (c == 'X' || c == 'x')) {
        sb.append(c);
      } else if ((c == '-' || c == '/' || c == '\\' || c == ' ' || c == '.')
              && first == true) {
        // The digits gathered so far become the number. Clearing first means any later separator
        // matches neither branch and is dropped.
        ret[0] = sb.toString();
        sb = new StringBuilder();
        first = false;
      }
    }

    if (first == true) {
      // ainda é o primeiro
      // não foi encontrado separador
      ret[0] = sb.toString();
      ret[1] = "";
    } else {
      ret[1] = sb.toString();
    }

    return ret;
  }

  /**
   * Works like splitNumeroDv, but only a hyphen splits. Dots, slashes and spaces are dropped, so
   * "12.345-6" gives {"12345","6"} and "123456" gives {"123456",""}. exportarArquivos uses it for
   * the payee's account number.
   */
  static String[] splitAgenciaDv(String arg) {
    // separa número e dígito verificador no primeiro hífen
    if (arg == null) {
      return new String[]{"0", ""};
    }
    arg = arg.trim();
    boolean first = true;
    String[] ret = new String[]{"", ""};
    StringBuilder sb = new StringBuilder(arg.length());
    for (int x = 0; x < arg.length(); x++) {
      char c = arg.charAt(x);
      if ((c >= '0' && c <= '9')
              || (c == 'X' || c == 'x')) {
        sb.append(c);
      } else if (c == '-' && first == true) {
        ret[0] = sb.toString();
        sb = new StringBuilder();
        first = false;
      }
    }

    if (first == true) {
      // ainda é o primeiro
      // não foi encontrado separador
      ret[0] = sb.toString();
      ret[1] = "";
    } else {
      ret[1] = sb.toString();
    }

    return ret;
  }

  /**
   * Validates the inputs, asks for confirmation and opens a transaction. It then queries the order
   * items, groups them into one batch per order with trailer totals, and writes the files. Only
   * after the files are written does it flag the orders as exported and commit. Validation
   * failures and an empty result return early and leave the dialog open; every other finished path
   * closes it.
   */
  private void exportarArquivos() {

    // The select and the final update share this one clause, so the orders flagged as exported are
    // chosen by the same filter that chose the exported rows. The filter always starts with the
    // configured organ and fiscal year.
    String whereContratos = ""
            + "where "
            + "OP.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
            + "and OP.ID_EXERCICIO = " + AccountingDialogs.exercicio;

    // An empty start number stops here, before any connection is opened.
    if (this.ordemInicialField.getText().isEmpty()) {
      Util.mensagemAlerta("Digite o número da OF");
      return;
    }
    if (this.ordemInicialField.getText().isEmpty()) {
      Util.mensagemAlerta("Digite o número da OF");
      return;
    }

    // The date range applies only when the box is ticked, and then both dates must be valid.
    // Typing in either date field ticks the box.
    if (this.dataCheckBox.isSelected() == true) {

      if (!Util.isDate(this.dataInicialField.getText())) {
        Util.mensagemAlerta("Digite uma data inicial!");
        return;
      }

      if (!Util.isDate(this.dataFinalField.getText())) {
        Util.mensagemAlerta("Digite uma data final!");
        return;
      }

      // Adds the inclusive range on OP.DATA, with both ends converted by Util.parseSqlDate.
      whereContratos += "\n"
              + "and op.DATA BETWEEN " + Util.parseSqlDate(dataInicialField.getText())
              + " and" + Util.parseSqlDate(dataFinalField.getText());

    }

    // These bounds feed the ID_ORDEM range that is always added to the filter further down.
    String idParaqDe = Util.parseSqlInt(this.ordemInicialField.getText());
    String idParaqAte = Util.parseSqlInt(this.ordemFinalField.getText());

    // If the user declines, the method returns before any connection is opened, so nothing is read
    // or changed.
    if (!Util.confirmado("Deseja exportar as Ordens de Pagamento? Não será "
            + "mais possível alterar os registros exportados!")) {
      return;
    }

    try {
      // Every statement below runs on this connection, including the generator calls and
      // ArquivoFebraban.numerarOb. Changes become permanent only at the explicit commit at the
      // end.
      Connection con = this.acesso.novaTransacao();
      try {

        ResultSet rs;

        // Read every time, but used only when the account box is ticked.
        CampoValor campo = (CampoValor) this.contaComboBox.getSelectedItem();

        // Orders already flagged 'S' are left out, so running the export again skips orders
        // exported before.
        whereContratos += "\n"
                + "and OP.ID_ORDEM between " + idParaqDe + " and " + idParaqAte + "\n"
                + "and (OP.EXPORTADO_FEBRABAN is null or OP.EXPORTADO_FEBRABAN = 'N') ";

        if (this.contaCheckBox.isSelected() == true) {
          whereContratos += "\nand OP.ID_CONTA = " + campo.getId();
        }

        // Returns one row per order item, joined to the paying account, its bank, the organ, the
        // commitment and the supplier. EMP_ columns describe the payer and FAV_ columns the payee.
        // DT_VENCIMENTO is the due date of the newest non-annulled liquidation, and falls back to
        // the commitment's due date. The ordering by ID_ORDEM keeps each order's items next to
        // each other, which the grouping loop depends on.
        String sqlD = ""
                + "select \n"
                + "    B.COD_CONVENIO_FEBRABAN, "
                + "B.COD_BANCO as EMP_COD_BANCO, "
                + "C.AGENCIA as EMP_AGENCIA, "
                + "C.DIGITO_AGENCIA as EMP_DV_AGENCIA, \n"
                + "    C.NUMERO as EMP_CC, "
                + "C.DIGITO_CONTA as EMP_DV_CC, "
                + "O.NOME as EMP_NOME, B.NOME as EMP_NOME_BANCO,\n"
                + "    O.ENDERECO as EMP_ENDERECO, O.NUMERO as EMP_NUMERO, "
                + "O.CIDADE as EMP_CIDADE, OP.ID_CONTA,\n"
                + "    O.CEP as EMP_CEP, O.ESTADO as EMP_ESTADO, "
                + "F.FEBRABAN as FAV_COD_BANCO, F.BANCO_AGENCIA as FAV_AGENCIA_COM_DV,\n"
                + "    F.BANCO_CONTA as FAV_CC_COM_DV, F.NOME as FAV_NOME, "
                + "OI.ID_ORDEM, OI.ID_ORGAO, OI.ID_EXERCICIO, \n"
                + "    OI.ID_REGEMPENHO, OP.\"DATA\" as DT_PAGTO, OI.VALOR as VL_PAGTO,\n"
                + "    F.ENDERECO as FAV_ENDERECO, F.NUMERO as FAV_NUMERO, "
                + "F.CIDADE as FAV_CIDADE,\n"
                + "    F.CEP as FAV_CEP, F.ESTADO as FAV_ESTADO, F.ID_TIPO "
                + "as FAV_TIPO_INSCRICAO,\n"
                + "    F.CPF_CNPJ as FAV_INSCRICAO, F.BAIRRO as FAV_BAIRRO,\n"
                + "    coalesce((select first 1 L.VENCIMENTO from CONTABIL_LIQUIDACAO L\n"
                + "        where L.ID_REGEMPENHO = OI.ID_REGEMPENHO and L.ANULACAO = 'N'\n"
                + "        order by L.ID_LIQUIDACAO desc), E.VENCIMENTO) as DT_VENCIMENTO,\n"
                + "    E.TIPO_DESPESA, E.ID_EMPENHO, F.CONTA_POUPANCA as FAV_POUPANCA, OP.ID_ORDEM\n"
                + "from CONTABIL_ORDEM_PAGTO OP\n"
                + "inner join CONTABIL_CONTA C on C.ID_CONTA = OP.ID_CONTA and C.ID_ORGAO = OP.ID_ORGAO\n"
                + "inner join CONTABIL_BANCO B on B.ID_BANCO = C.ID_BANCO\n"
                + "inner join CONTABIL_ORGAO O on O.ID_ORGAO = OP.ID_ORGAO\n"
                + "inner join CONTABIL_ORDEM_ITEM OI on OI.ID_ORDEM = OP.ID_ORDEM and\n"
                + "\tOI.ID_ORGAO = OP.ID_ORGAO and OI.ID_EXERCICIO = OP.ID_EXERCICIO\n"
                + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = OI.ID_REGEMPENHO\n"
                + "inner join FORNECEDOR F on F.ID_FORNECEDOR = E.ID_FORNECEDOR and\n"
                + "\tF.ID_ORGAO = E.ID_ORGAO\n"
                + whereContratos
                + "order by OP.ID_ORDEM";

        // This statement is closed after the loop, through rs.getStatement().
        rs = con.createStatement().executeQuery(sqlD);

        // Collects the finished batches, one per distinct ID_ORDEM.
        ArrayList<ArquivoFebraban.LoteFebraban> arquivoFebran = new ArrayList<ArquivoFebraban.LoteFebraban>();

        // Holds the grouping state: the batch being filled and its order id. For rows with ids 7,
        // 7 and 9, batch 7 gets two details, is then closed and added, and batch 9 starts with one
        // detail.
        Integer lastOperationId = null;
        ArquivoFebraban.LoteFebraban lotePrinc = null;
        while (rs.next()) {

          int idOperation = rs.getInt("ID_ORDEM");
          // lastOperationId is unboxed for the comparison, so values are compared, not references.
          // The null check covers the first row.
          if (lastOperationId != null && lastOperationId == idOperation) {
            // é o mesmo da operação
          } else {
            // A new order id means the previous batch is complete. Its trailer gets a count
            // starting at 1 plus each detail's getQuantidadeRegistros, and a value total that is
            // the sum of the detail values. For example, two details reporting 2 records each give
            // 5.
            if (lotePrinc != null) {

              // calcular os acumulados/totais
              int linhas = 1;
              double vlTotal = 0;
              for (ArquivoFebraban.DetalheFebraban item : lotePrinc.getDetalhes()) {
                linhas += item.getQuantidadeRegistros();
                vlTotal += item.getValor();
              }
              lotePrinc.getTrailer().setQuantidadeRegistros(linhas);
              lotePrinc.getTrailer().setValorTotal(vlTotal);
              arquivoFebran.add(lotePrinc);
            }
            // One Date instance feeds both the date and the time fields, so they describe the same
            // moment. Each batch takes its own number from the GEN_OP_FEBRABAN_ARQ generator, and
            // that number later starts the file name.
            lotePrinc = new ArquivoFebraban.LoteFebraban();
            Date dataUnica = new Date();
            lastOperationId = idOperation;
            lotePrinc.setNomeBanco(rs.getString("EMP_NOME_BANCO"));
            lotePrinc.setNumeroArquivo(Acesso.generatorFirebird(con, "GEN_OP_FEBRABAN_ARQ"));
            lotePrinc.setDataGeracao(Integer.valueOf(Integer.parseInt(this.dateFormat.format(dataUnica))));
            lotePrinc.setHoraGeracao(Integer.valueOf(Integer.parseInt(this.timeFormat.format(dataUnica))));
            lotePrinc.setCodigoOperacao(Integer.valueOf(90000));
            // getInt returns 0 for SQL NULL, so wasNull is checked as well. A null or unreadable
            // agreement code aborts the whole export with a message that names the paying bank's
            // code, before any file is written.
            try {
              lotePrinc.setConvenio(Integer.valueOf(rs.getInt("COD_CONVENIO_FEBRABAN")));
              if (rs.wasNull()) {
                throw new SQLException("COD_CONVENIO_FEBRABAN nulo");
              }
            } catch (Exception err) {
              throw new ExportException(
                      "O banco cod.'" + rs.getString("EMP_COD_BANCO")
                      + "' não possui o número do convênio em seu cadastro. ");
            }
            // The order id is kept on the batch so salvarArquivos can put it in the file name.
            lotePrinc.setIdOrdem(idOperation);
          }

          // Each result row becomes one detail of the current batch, whether that batch is new or
          // continues from the previous row.
          ArquivoFebraban.DetalheFebraban item = new ArquivoFebraban.DetalheFebraban();
          String favorecido = rs.getString("FAV_NOME");
          item.setTipoMovimento(11);
          item.setValor(rs.getDouble("VL_PAGTO"));

          int codBancoFavorecido;
          // A value that cannot be read as an int aborts the export with the payee's name. A NULL
          // bank code is not caught here and becomes 0.
          try {
            codBancoFavorecido = rs.getInt("FAV_COD_BANCO");
          } catch (Exception err) {
            throw new ExportException(
                    "Cód. do banco inválido  '" + rs.getString("FAV_COD_BANCO")
                    + "'. Nome do favorecido:'" + favorecido + "'");
          }
          item.setCodigoBanco(codBancoFavorecido);

          String agenciaFav = rs.getString("FAV_AGENCIA_COM_DV");

          // When the second-to-last character is a dot, it is turned into a hyphen, so "1234.5"
          // becomes "1234-5" before splitting.
          if ((agenciaFav != null)
                  && agenciaFav.substring(
                          agenciaFav.length() - 2, agenciaFav.length() - 1).equals(".")) {
            agenciaFav = agenciaFav.substring(0, agenciaFav.length() - 2)
                    + "-" + agenciaFav.substring(agenciaFav.length() - 1, agenciaFav.length());
          }

          String[] agenciaSplit;
          String agenciaDv, agencia;
          try {
            // A null agency comes back as "0" with an empty check digit. "1234-5" gives agency
            // "1234" and check digit "5".
            agenciaSplit = splitNumeroDv(agenciaFav);
            agencia = agenciaSplit[0];
            agenciaDv = agenciaSplit[1];
          } catch (Exception err) {
            throw new ExportException(
                    "Agência inválida do favorecido '" + favorecido + "'");
          }

          // Only Util.erro is called for an agency longer than four digits; no ExportException is
          // raised here, and the value is still stored.
          if (agencia.length() > 4) {
            Util.erro("Cod. da agencia do favorecido maior que 4 digitos '"
                    + agencia + "'. Nome do favorecido: " + favorecido, "ERRO");
          }
          item.setAgencia(agencia);

          item.setDigitoAgencia(agenciaDv);

          // A null account aborts the whole export, naming the payee.
          String contaCorrenteFav = rs.getString("FAV_CC_COM_DV");
          if (contaCorrenteFav == null) {
            throw new ExportException(
                    "Conta Corrente inválida do favorecido '" + favorecido + "'");
          }

          // The check runs on the account uppercased, with dots, hyphens and X removed, so
          // "12.345-X" is tested as "12345". A failure only reaches Util.erro.
          if (!Util.isNumeric(contaCorrenteFav.toUpperCase().replace(".", "")
                  .replace("-", "").trim().replace("X", "").trim())) {
            Util.erro("Cod. da conta do favorecido inválido '"
                    + contaCorrenteFav + "'. Nome do favorecido: " + favorecido, "ERRO");
          }

          String[] contaSplit;
          String ccDv, cc;
          try {
            // Splits only at the hyphen, so "12.345-6" stores account "12345" with check digit
            // "6".
            contaSplit = splitAgenciaDv(contaCorrenteFav);
            cc = contaSplit[0];
            ccDv = contaSplit[1];
          } catch (Exception err) {
            throw new ExportException(
                    "Conta Corrente inválida do favorecido '" + favorecido + "'");
          }

          item.setConta(cc);

          item.setDigitoConta(ccDv);

          rs.getString("ID_ORGAO");
          rs.getInt("ID_EXERCICIO");
          // The commitment id is used for both the OB number and the document number below.
          int id_regEmpenho = rs.getInt("ID_REGEMPENHO");
          item.setDataPagamento(rs.getDate("DT_PAGTO"));
          // The OB number is worked out from the order, the commitment, the organ and the year, on
          // the same connection and transaction.
          item.setNumeroOb(ArquivoFebraban.numerarOb(con, idOperation, id_regEmpenho, rs.getString("ID_ORGAO"), rs.getInt("ID_EXERCICIO")));

          // A literal "0" is followed by the commitment id as formatted by Util.Texto.strZero at
          // width 10.
          item.setNumeroDocumento("0" + Util.Texto.strZero(Integer.valueOf(id_regEmpenho), 10));

          item.setNome(favorecido);

          item.setEndereco(rs.getString("FAV_ENDERECO"));

          item.setCidade(rs.getString("FAV_CIDADE"));

          item.setCep(rs.getString("FAV_CEP"));

          item.setEstado(rs.getString("FAV_ESTADO"));

          item.setTipoInscricao(rs.getInt("FAV_TIPO_INSCRICAO"));

          item.setInscricao(rs.getString("FAV_INSCRICAO"));

          // Numbered before the item is added, so the first detail of a batch gets 2, the second
          // 3, and so on.
          item.setSequencial(lotePrinc.getDetalhes().size() + 2);
          // Carries the payer's data as text. Order 15, bank 1, agency 1234 and account 5678-9
          // give "#15 B1  A1234 C5678-9", with two spaces before A.
          item.setInformacaoComplementar("#" + rs.getString("ID_ORDEM")
                  + " B" + rs.getString("EMP_COD_BANCO")
                  + "  A" + rs.getString("EMP_AGENCIA")
                  + " C" + rs.getString("EMP_CC") + "-" + rs.getString("EMP_DV_CC"));

          lotePrinc.getDetalhes().add(item);
        }

        // No rows means no batch was started. The method returns here, the finally block closes
        // the connection, and nothing is written or flagged.
        if (lotePrinc == null) {
          Util.mensagemInformacao("Não há arquivos de lote a serem gerados!");
          return;
        }

        // calcular os acumulados/totais
        int linhas = 1;
        // The last batch is never followed by a change of id inside the loop, so its totals are
        // computed here the same way, before it is added.
        double vlTotal = 0;
        for (ArquivoFebraban.DetalheFebraban item : lotePrinc.getDetalhes()) {
          linhas += item.getQuantidadeRegistros();
          vlTotal += item.getValor();
        }
        lotePrinc.getTrailer().setQuantidadeRegistros(linhas);
        lotePrinc.getTrailer().setValorTotal(vlTotal);

        arquivoFebran.add(lotePrinc);
        // Closes the select's statement before the files are written.
        rs.getStatement().close();

        if (arquivoFebran.isEmpty()) {
          Util.mensagemInformacao("Não há arquivos de lote a serem gerados!");
          return;
        }

        // Files are written before the update. If no directory is chosen or writing fails, the
        // ExportException skips the update and the commit, and no order is flagged.
        this.salvarArquivos(arquivoFebran);

        // Uses the same where clause as the select, so the orders just exported are flagged 'S'
        // and are left out of later runs.
        String sqlUpdate = ""
                + "update CONTABIL_ORDEM_PAGTO OP set "
                + "OP.EXPORTADO_FEBRABAN = 'S'\n"
                + whereContratos;

        con.createStatement().executeUpdate(sqlUpdate);

        // Makes the exported flag permanent; an exception on any earlier path skips this step.
        con.commit();

      } finally {
        // Runs on every path out of the inner try, including the early return when there are no
        // rows.
        con.close();
      }
    } catch (ExportException err) {
      // Shows the text of the ExportException as an error message. That text names the bank or
      // payee, or says that nothing was flagged.
      Util.mensagemErro(err.getMessage());
    } catch (SQLException ex) {
      // Database failures while reading, numbering or updating end up here, after the connection
      // has been closed.
      Util.erro("Falha ao gerar arquivo.", ex);
    }

    // Reached after a finished export or a reported error. Other runtime exceptions pass through
    // without closing the dialog.
    this.closeDialog();
  }

  /**
   * Unchecked, so it can be thrown inside the row loop and inside salvarArquivos without throws
   * clauses, and reach the single catch in exportarArquivos.
   */
  private class ExportException extends RuntimeException {

    public ExportException(String message) {
      super(message);
    }
  }

  /**
   * Asks for an output folder, starting at the last folder used, and writes one text file per
   * batch. It then stores the chosen folder for next time. Any failure reaches the caller as an
   * ExportException, so the caller does not flag the orders.
   */
  private void salvarArquivos(ArrayList<ArquivoFebraban.LoteFebraban> arquivoFebran) {

    try {
      // Property key under which the last chosen folder is kept between runs.
      String key = "ultimo_caminho_obn601_op";
      String ultimoCaminho = AccountingDialogs.properties.getProperty(key);
      JDirectoryChooser outputDir = new JDirectoryChooser(ultimoCaminho);
      outputDir.setVisible(true);
      int result = outputDir.showOpenDialog(outputDir);
      // Only a result of 0 goes on to write files; any other result throws the "no directory"
      // exception further down.
      if (result == 0) {
        String caminhoCompleto = outputDir.getSelectedFile().getAbsoluteFile().toString();

        for (ArquivoFebraban.LoteFebraban lote : arquivoFebran) {

          StringBuilder loteBuilder = new StringBuilder();
          // The hyphen appended here is removed by the next line, so the builder holds just the
          // order id.
          loteBuilder.append(lote.getIdOrdem()).append("-");
          loteBuilder.delete(loteBuilder.length() - 1, loteBuilder.length());

          // The name is the batch number through Util.Texto.strZero at width 6, then "_OP-", the
          // order id, an underscore, the sanitized bank name and ".txt". Order 15 at "Banco do
          // Brasil" ends in "_OP-15_Banco_do_Brasil.txt".
          String nomeArquivo = Util.Texto.strZero(Integer.valueOf(lote.getNumeroArquivo()), 6)
                  + "_OP-"
                  + loteBuilder + "_" + sanitizeFileName(lote.getNomeBanco()) + ".txt";

          // The file body is the batch's toString. The path is joined with a forward slash.
          Util.criarArquivoTexto(caminhoCompleto + "/" + nomeArquivo, lote.toString());
        }

        Util.mensagemInformacao("Arquivo(s) gerado(s) com sucesso em "
                + caminhoCompleto + ".");
        // If saving the properties fails, the stack trace is printed and the export still goes on.
        AccountingDialogs.properties.put(key, caminhoCompleto);
        try {
          AccountingDialogs.properties.salvar();
        } catch (Exception err) {
          err.printStackTrace();
        }

      } else {
        // Cancelling the folder choice ends the export with this message, before the update runs.
        throw new ExportException("Nenhum diretório selecionado. Nenhuma ordem foi marcada como exportada.");
      }
    } catch (ExportException err) {
      // Rethrown unchanged, so the generic handler below does not wrap it again.
      throw err;
    } catch (Exception err) {
      // Any other failure, such as while writing a file, is reported, then turned into an
      // ExportException so the orders stay unflagged.
      Util.erro("Falha ao salvar arquivo(s).", err);
      throw new ExportException("Os arquivos não foram gerados. Nenhuma ordem foi marcada como exportada.");
    }

  }

  /**
   * Loads the organ's active accounts, ordered by id, into the combo as CampoValor items. The
   * first constructor argument is the label column and the second is ID_CONTA, which
   * exportarArquivos reads back through getId for the account filter.
   */
  private void carregarContas() {
    String constraint = "";
    constraint = "C.ATIVO = 'S' AND\n";

    // Clears existing items so that a repeated call does not add duplicates.
    this.contaComboBox.removeAllItems();

    String cmdCombo = "SELECT C.ID_CONTA, "
            + "C.ID_CONTA || ' - Banco: ' || B.NOME  ||' ' ||C.NOME||' - Conta num.: ' || C.NUMERO "
            + "FROM CONTABIL_CONTA C "
            + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO WHERE "
            + constraint
            + " C.ID_ORGAO = "
            + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " "
            + "ORDER BY C.ID_CONTA";
    java.util.Vector matriz = acesso.getMatrizPura(cmdCombo);
    for (int a = 0; a < matriz.size(); a++) {
      Object matrizAux[] = (Object[]) (Object[]) matriz.get(a);
      this.contaComboBox.addItem(new CampoValor(Util.extrairStr(matrizAux[1]),
              Util.extrairStr(matrizAux[0])));
    }
  }

  /**
   * This method is called from within the constructor to initialize the form.
   */
  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {

    buttonGroup = new javax.swing.ButtonGroup();
    headerPanel = new javax.swing.JPanel();
    titleLabel = new javax.swing.JLabel();
    subtitleLabel = new javax.swing.JLabel();
    iconLabel = new javax.swing.JLabel();
    southPanel = new javax.swing.JPanel();
    buttonBar = new javax.swing.JPanel();
    cancelButton = new javax.swing.JButton();
    buttonSeparator = new javax.swing.JSeparator();
    exportButton = new javax.swing.JButton();
    centerPanel = new javax.swing.JPanel();
    topSeparator = new javax.swing.JSeparator();
    opCheckBox = new javax.swing.JCheckBox();
    ordemInicialField = new componente.EddyNumericField();
    ordemFinalField = new componente.EddyNumericField();
    labelAteOp = new javax.swing.JLabel();
    contaComboBox = new javax.swing.JComboBox<>();
    contaCheckBox = new javax.swing.JCheckBox();
    dataCheckBox = new javax.swing.JCheckBox();
    dataInicialField = new componente.EddyFormattedTextField();
    labelAteData = new javax.swing.JLabel();
    dataFinalField = new componente.EddyFormattedTextField();

    // Closing the window disposes the dialog, just as cancel does.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Arquivo OP - OBN601");

    headerPanel.setBackground(new java.awt.Color(237, 237, 237));
    headerPanel.setPreferredSize(new java.awt.Dimension(100, 65));

    titleLabel.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
    titleLabel.setText("ORDEM DE PAGAMENTO - OBN601");

    subtitleLabel.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
    subtitleLabel.setText("Selecione as opções para a exportação");

    iconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/financial_48.png"))); // NOI18N

    org.jdesktop.layout.GroupLayout headerPanelLayout = new org.jdesktop.layout.GroupLayout(headerPanel);
    headerPanel.setLayout(headerPanelLayout);
    headerPanelLayout.setHorizontalGroup(
      headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
      .add(headerPanelLayout.createSequentialGroup()
        .addContainerGap()
        .add(headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
          .add(titleLabel)
          .add(subtitleLabel))
        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 130, Short.MAX_VALUE)
        .add(iconLabel)
        .addContainerGap())
    );
    headerPanelLayout.setVerticalGroup(
      headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
      .add(headerPanelLayout.createSequentialGroup()
        .addContainerGap()
        .add(headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
          .add(headerPanelLayout.createSequentialGroup()
            .add(titleLabel)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(subtitleLabel))
          .add(org.jdesktop.layout.GroupLayout.TRAILING, iconLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        .addContainerGap())
    );

    getContentPane().add(headerPanel, java.awt.BorderLayout.NORTH);

    southPanel.setPreferredSize(new java.awt.Dimension(100, 50));
    southPanel.setLayout(new java.awt.BorderLayout());

    buttonBar.setBackground(new java.awt.Color(237, 237, 237));
    buttonBar.setOpaque(false);

    cancelButton.setBackground(new java.awt.Color(255, 255, 255));
    cancelButton.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
    cancelButton.setMnemonic('C');
    cancelButton.setText("F5 - Cancelar");
    cancelButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onCancelClick(evt);
      }
    });

    buttonSeparator.setBackground(new java.awt.Color(238, 238, 238));
    buttonSeparator.setForeground(new java.awt.Color(183, 206, 228));

    exportButton.setBackground(new java.awt.Color(255, 255, 255));
    exportButton.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
    exportButton.setMnemonic('O');
    exportButton.setText("F7 - Exportar");
    exportButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onExportClick(evt);
      }
    });

    org.jdesktop.layout.GroupLayout buttonBarLayout = new org.jdesktop.layout.GroupLayout(buttonBar);
    buttonBar.setLayout(buttonBarLayout);
    buttonBarLayout.setHorizontalGroup(
      buttonBarLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
      .add(org.jdesktop.layout.GroupLayout.TRAILING, buttonBarLayout.createSequentialGroup()
        .addContainerGap(211, Short.MAX_VALUE)
        .add(exportButton)
        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
        .add(cancelButton)
        .addContainerGap())
      .add(buttonSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 435, Short.MAX_VALUE)
    );
    buttonBarLayout.setVerticalGroup(
      buttonBarLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
      .add(org.jdesktop.layout.GroupLayout.TRAILING, buttonBarLayout.createSequentialGroup()
        .add(buttonSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
        .add(buttonBarLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
          .add(exportButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
          .add(cancelButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        .addContainerGap())
    );

    southPanel.add(buttonBar, java.awt.BorderLayout.CENTER);

    getContentPane().add(southPanel, java.awt.BorderLayout.SOUTH);

    centerPanel.setBackground(new java.awt.Color(255, 255, 255));

    topSeparator.setBackground(new java.awt.Color(239, 243, 231));
    topSeparator.setForeground(new java.awt.Color(183, 206, 228));

    opCheckBox.setBackground(new java.awt.Color(255, 255, 255));
    opCheckBox.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
    // Ticked and disabled, because exportarArquivos always filters by the order range.
    opCheckBox.setSelected(true);
    opCheckBox.setText("OP nº:");
    opCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
    opCheckBox.setEnabled(false);

    ordemInicialField.setForeground(new java.awt.Color(0, 0, 255));
    ordemInicialField.setDecimalFormat("");
    ordemInicialField.setFont(new java.awt.Font("SansSerif", 1, 11)); // NOI18N
    // Only integers are accepted; the text of this field and the final field becomes the ID_ORDEM
    // range.
    ordemInicialField.setIntegerOnly(true);
    ordemInicialField.setName(""); // NOI18N

    ordemFinalField.setForeground(new java.awt.Color(0, 0, 255));
    ordemFinalField.setDecimalFormat("");
    ordemFinalField.setFont(new java.awt.Font("SansSerif", 1, 11)); // NOI18N
    ordemFinalField.setIntegerOnly(true);
    ordemFinalField.setName(""); // NOI18N

    labelAteOp.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
    labelAteOp.setText("à");

    contaComboBox.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
    contaComboBox.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onContaComboChanged(evt);
      }
    });

    contaCheckBox.setBackground(new java.awt.Color(255, 255, 255));
    contaCheckBox.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
    // Ticked by default, so the export is limited to the selected account unless the user unticks
    // it.
    contaCheckBox.setSelected(true);
    contaCheckBox.setText("Conta:");
    contaCheckBox.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onContaToggled(evt);
      }
    });

    dataCheckBox.setBackground(new java.awt.Color(255, 255, 255));
    dataCheckBox.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
    dataCheckBox.setText("Data:");
    dataCheckBox.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onDataToggled(evt);
      }
    });

    dataInicialField.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
    // The dd/MM/yyyy-style mask matches the text that Util.isDate checks before the date range is
    // used.
    dataInicialField.setMask("##/##/####");
    dataInicialField.setName(""); // NOI18N
    // Typing here ticks the date box, which turns on the date validation and the filter.
    dataInicialField.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(java.awt.event.KeyEvent evt) {
        onDataInicialKey(evt);
      }
    });

    labelAteData.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
    labelAteData.setText("à");

    dataFinalField.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
    dataFinalField.setMask("##/##/####");
    dataFinalField.setName(""); // NOI18N
    dataFinalField.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(java.awt.event.KeyEvent evt) {
        onDataFinalKey(evt);
      }
    });

    org.jdesktop.layout.GroupLayout centerPanelLayout = new org.jdesktop.layout.GroupLayout(centerPanel);
    centerPanel.setLayout(centerPanelLayout);
    centerPanelLayout.setHorizontalGroup(
      centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
      .add(org.jdesktop.layout.GroupLayout.TRAILING, topSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 435, Short.MAX_VALUE)
      .add(centerPanelLayout.createSequentialGroup()
        .addContainerGap()
        .add(opCheckBox)
        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
        .add(ordemInicialField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
        .add(labelAteOp)
        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
        .add(ordemFinalField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        .addContainerGap(124, Short.MAX_VALUE))
      .add(centerPanelLayout.createSequentialGroup()
        .addContainerGap()
        .add(dataCheckBox)
        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
        .add(dataInicialField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 88, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
        .add(labelAteData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
        .add(dataFinalField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 88, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        .addContainerGap(182, Short.MAX_VALUE))
      .add(centerPanelLayout.createSequentialGroup()
        .addContainerGap()
        .add(contaCheckBox)
        .addContainerGap(372, Short.MAX_VALUE))
      .add(centerPanelLayout.createSequentialGroup()
        .addContainerGap()
        .add(contaComboBox, 0, 415, Short.MAX_VALUE)
        .addContainerGap())
    );
    centerPanelLayout.setVerticalGroup(
      centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
      .add(centerPanelLayout.createSequentialGroup()
        .add(topSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        .add(18, 18, 18)
        .add(centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
          .add(opCheckBox)
          .add(ordemInicialField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
          .add(labelAteOp)
          .add(ordemFinalField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
        .add(centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
          .add(dataCheckBox)
          .add(dataInicialField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
          .add(dataFinalField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
          .add(labelAteData))
        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
        .add(contaCheckBox)
        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
        .add(contaComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        .addContainerGap(48, Short.MAX_VALUE))
    );

    getContentPane().add(centerPanel, java.awt.BorderLayout.CENTER);

    pack();
  }// </editor-fold>//GEN-END:initComponents

  private void onExportClick(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onExportClick
    // The button does the same as the F7 hotkey.
    this.eventoF7();
  }//GEN-LAST:event_onExportClick

  private void onCancelClick(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onCancelClick
    // The button does the same as the F5 hotkey.
    this.eventoF5();
  }//GEN-LAST:event_onCancelClick

  private void onContaComboChanged(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onContaComboChanged
  }//GEN-LAST:event_onContaComboChanged

  private void onContaToggled(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onContaToggled
  }//GEN-LAST:event_onContaToggled

  private void onDataToggled(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onDataToggled
  }//GEN-LAST:event_onDataToggled

  private void onDataInicialKey(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_onDataInicialKey
    // Any key press in the start date ticks the date box, so the date filter is applied.
    this.dataCheckBox.setSelected(true);
  }//GEN-LAST:event_onDataInicialKey

  private void onDataFinalKey(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_onDataFinalKey
    // Same as for the start date: any key press ticks the date box.
    this.dataCheckBox.setSelected(true);
  }//GEN-LAST:event_onDataFinalKey

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.ButtonGroup buttonGroup;
  private javax.swing.JPanel buttonBar;
  private javax.swing.JSeparator buttonSeparator;
  private javax.swing.JButton cancelButton;
  private javax.swing.JPanel centerPanel;
  /**
   * Decides whether exportarArquivos adds the OP.ID_CONTA filter.
   */
  private javax.swing.JCheckBox contaCheckBox;
  /**
   * Holds the CampoValor items that carregarContas adds.
   */
  private javax.swing.JComboBox contaComboBox;
  /**
   * Decides whether both dates must be valid and the OP.DATA range is added.
   */
  private javax.swing.JCheckBox dataCheckBox;
  private componente.EddyFormattedTextField dataFinalField;
  private componente.EddyFormattedTextField dataInicialField;
  private javax.swing.JButton exportButton;
  private javax.swing.JPanel headerPanel;
  private javax.swing.JLabel iconLabel;
  private javax.swing.JLabel labelAteData;
  private javax.swing.JLabel labelAteOp;
  private componente.EddyNumericField ordemFinalField;
  /**
   * Must not be empty; it is the start of the order range.
   */
  private componente.EddyNumericField ordemInicialField;
  private javax.swing.JCheckBox opCheckBox;
  private javax.swing.JPanel southPanel;
  private javax.swing.JLabel subtitleLabel;
  private javax.swing.JLabel titleLabel;
  private javax.swing.JSeparator topSeparator;
  // End of variables declaration//GEN-END:variables

}
