/*
 * Shows the commitments of one supplier, chosen by id or by a name search. For each it lists the
 * value, due date, documents, last payment date and amount paid, with totals and a print action.
 * Typing an id and leaving the field runs aoSairCampoId, then obterNomeFornecedor, then
 * carregarEmpenhos; a name search runs pesquisarFornecedorPorNome, then carregarEmpenhos. Both
 * paths share the fornecedorSelecionado and ultimoIdFornecedor fields and one read-only
 * connection, which is opened in the constructor and closed by eventoF12 or finalize. The
 * constructor must build the components before the table model, because configurarTabela installs
 * its model on the JTable that inicializarComponentes creates.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.EddyNumericField;
import componente.HotkeyPanel;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptDividaFornecedor;

/**
 * Overrides eventoF12 from HotkeyPanel, and the Close button calls the same method, so both routes
 * go through one shutdown sequence.
 */
public class EmpenhoFornecedorPanel extends HotkeyPanel {

   /**
    * Built once by configurarTabela and refilled by carregarEmpenhos on every reload. It is passed
    * as is to the report, so printing uses exactly the rows on screen, including the paid-row
    * filter.
    */
   private EddyTableModel tabelaModelo;
   /**
    * Gate for carregarEmpenhos. It is true only after a lookup returned a supplier; while false, a
    * reload just empties the table.
    */
   private boolean fornecedorSelecionado = false;
   /**
    * Single transaction from acesso.novaTransacao(), used for the supplier lookups, the listing
    * query and the report until fecharConexao closes it.
    */
   private Connection conexao;
   private Callback callback;
   /**
    * Id last loaded through the id field; -1 means none. aoSairCampoId skips the lookup and reload
    * when the field still holds this id, and the name search resets it so the next focus-out
    * reloads.
    */
   private int ultimoIdFornecedor = -1;
   private JButton botaoFechar;
   private JButton botaoImprimir;
   private JCheckBox checkExibirPagos;
   private JButton botaoLocalizar;
   private JLabel labelFornecedor;
   private JLabel labelTotalPagamentos;
   private JLabel labelTotalEmpenhado;
   private JPanel painelFornecedor;
   private JScrollPane scrollTabela;
   private JTable tabela;
   private EddyNumericField campoIdFornecedor;
   private JTextField campoNomeFornecedor;
   private EddyNumericField campoTotalEmpenhado;
   private EddyNumericField campoTotalPagamentos;

   /**
    * Marks the connection read-only before any query runs; a SQLException there escapes as a
    * RuntimeException, so no panel is built.
    */
   public EmpenhoFornecedorPanel(Callback callback, Acesso acesso) {
      this.callback = callback;
      conexao = acesso.novaTransacao();
      try {
         conexao.setReadOnly(true);
      } catch (SQLException ex) {
         throw new RuntimeException(ex);
      }
      // Must come before configurarTabela, which calls tabela.setModel; in the other order tabela
      // would still be null.
      inicializarComponentes();
      configurarTabela();
   }

   /**
    * Defines ten columns whose positions are the indices 0 to 9 that carregarEmpenhos writes with
    * setCellData, replacing the placeholder model set in inicializarComponentes. Adding, removing
    * or reordering a column means changing those indices and the widths array together.
    */
   private void configurarTabela() {
      tabelaModelo = new EddyTableModel();
      EddyTableModel.Column column = new EddyTableModel.Column();

      column.setColumn("Data");
      column.setAlign(SwingConstants.LEFT);
      column.setDataType(Types.DATE);
      tabelaModelo.addColumn(column);

      column = new EddyTableModel.Column();
      column.setColumn("Tipo de despesa");
      column.setAlign(SwingConstants.LEFT);
      column.setDataType(Types.VARCHAR);
      tabelaModelo.addColumn(column);

      column = new EddyTableModel.Column();
      column.setColumn("Empenho");
      column.setAlign(SwingConstants.RIGHT);
      column.setDataType(Types.INTEGER);
      tabelaModelo.addColumn(column);

      column = new EddyTableModel.Column();
      column.setColumn("Número");
      column.setAlign(SwingConstants.RIGHT);
      column.setDataType(Types.INTEGER);
      tabelaModelo.addColumn(column);

      column = new EddyTableModel.Column();
      column.setColumn("Vencimento");
      column.setAlign(SwingConstants.LEFT);
      column.setDataType(Types.DATE);
      tabelaModelo.addColumn(column);

      column = new EddyTableModel.Column();
      column.setColumn("Documento");
      column.setAlign(SwingConstants.LEFT);
      column.setDataType(Types.VARCHAR);
      tabelaModelo.addColumn(column);

      column = new EddyTableModel.Column();
      column.setColumn("Doc. pagto");
      column.setAlign(SwingConstants.LEFT);
      column.setDataType(Types.VARCHAR);
      tabelaModelo.addColumn(column);

      column = new EddyTableModel.Column();
      column.setColumn("Valor");
      column.setAlign(SwingConstants.RIGHT);
      column.setDataType(Types.NUMERIC);
      tabelaModelo.addColumn(column);

      column = new EddyTableModel.Column();
      column.setColumn("Data pagto");
      column.setAlign(SwingConstants.LEFT);
      column.setDataType(Types.DATE);
      tabelaModelo.addColumn(column);

      column = new EddyTableModel.Column();
      column.setColumn("Pagamento");
      column.setAlign(SwingConstants.RIGHT);
      column.setDataType(Types.NUMERIC);
      tabelaModelo.addColumn(column);

      tabela.setModel(tabelaModelo);

      // One width per column, indexed by position. The loop runs over the column model's count, so
      // a column added without a width here throws ArrayIndexOutOfBoundsException.
      int[] widths = {80, 120, 100, 80, 100, 100, 100, 80, 100, 100};
      for (int i = 0; i < tabela.getColumnModel().getColumnCount(); i++) {
         // Each column gets its own renderer instance, and the widths are applied only after the
         // model is installed so the column model already holds all ten columns.
         tabela.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
         tabela.getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
      }

   }

   /**
    * Close failures are only printed, so eventoF12 and finalize carry on. By the JDBC contract,
    * closing an already closed connection does nothing, so the two callers can both reach it.
    */
   private void fecharConexao() {
      try {
         conexao.close();
      } catch (SQLException ex) {
         ex.printStackTrace();
      }
   }

   @Override
   protected void eventoF12() {
      fecharConexao();
      setVisible(false);
      if (getParent() != null) getParent().remove(this);
      if (callback != null) callback.acao();
   }

   /**
    * Funcao.buscarFornecedor yields a pair with the id at index 0 and the name at index 1, or
    * null. On null both fields and the flag are cleared, so the reload below only empties the
    * table.
    */
   private void pesquisarFornecedorPorNome(String nome) {
      String[] res = Funcao.buscarFornecedor(conexao, AccountingDialogs.ConfigData.idOrgao, nome, "Fornecedores similares");
      if (res != null) {
         fornecedorSelecionado = true;
         campoIdFornecedor.setText(res[0]);
         campoNomeFornecedor.setText(res[1]);
      } else {
         fornecedorSelecionado = false;
         campoIdFornecedor.setText("");
         campoNomeFornecedor.setText("");
      }
      // Forgetting the last id means the next focus-out of the id field differs from -1 and
      // reloads once more, even when the field holds the supplier just picked here.
      ultimoIdFornecedor = -1;
      carregarEmpenhos();
   }

   /**
    * Returns the name or an empty string, but also sets the flag and reloads the table in the
    * finally block. The reload therefore runs before the caller writes the name into the field,
    * and it reads the id from the field text. If the reload throws, that exception replaces the
    * return value.
    */
   private String obterNomeFornecedor(int idFornecedor) {
      String nomeFornecedor = Funcao.buscarNomeFornecedor(conexao, AccountingDialogs.ConfigData.idOrgao, idFornecedor);
      try {
         if (nomeFornecedor != null) {
            fornecedorSelecionado = true;
            return nomeFornecedor;
         } else {
            fornecedorSelecionado = false;
            return "";
         }
      } finally {
         carregarEmpenhos();
      }
   }

   /**
    * Always clears the rows first. Only when a supplier is selected does it run the query, refill
    * the rows and set both totals; otherwise the total fields keep whatever they last showed.
    */
   private void carregarEmpenhos() {
      tabelaModelo.clearRows(true);

      if (fornecedorSelecionado) {
         // The top-level ancestor must be a Frame at this point; inside any other kind of window
         // the cast throws ClassCastException.
         DlgProgresso dlgProgresso = new DlgProgresso((Frame) getTopLevelAncestor());
         dlgProgresso.getLabel().setText("Aguarde...");
         dlgProgresso.setMaxProgress(3);
         dlgProgresso.setVisible(true);
         dlgProgresso.setProgress(0);

         // This condition is appended to both halves of the query and keeps a row only while a sum
         // over matching CONTABIL_EMPENHO rows is 0. A row matches on the same empenho, órgão and
         // exercise and on one of two type codes. The first code is S plus the first and third
         // letters of the row's type; the second is S plus the third letter plus A. The NUMERO
         // match binds only to the second code, since AND ranks above OR. Example: type EMO gives
         // SEO and SOA, so an EMO row with nonzero SEO values is dropped.
         String filtroTipoLancamento = "(select coalesce(sum(CE.VALOR), 0) from CONTABIL_EMPENHO CE\n" +
                                       "where (CE.TIPO_DESPESA = ('S' || substring(E.TIPO_DESPESA from 1 for 1) || substring(E.TIPO_DESPESA from 3 for 1)) " +
                                       "or (CE.TIPO_DESPESA = ('S' || substring(E.TIPO_DESPESA from 3 for 1) || 'A')) " +
                                       "and CE.NUMERO = E.NUMERO) and " +
                                       "CE.ID_EMPENHO = E.ID_EMPENHO and CE.ID_ORGAO = E.ID_ORGAO and CE.ID_EXERCICIO = E.ID_EXERCICIO) = 0\n";

         // A UNION of two selects with the same ten columns: current-exercise types EMO, SEO, EME
         // and SEE, and earlier-exercise types EMR and SER. VALOR sums related type codes for the
         // same empenho and number, plus CONTABIL_VARIACAO amounts, summed differently in each
         // half. VENCIMENTO is the empenho's own date for EME, otherwise the latest non-annulled
         // liquidation due date, falling back to the empenho's. Rows sort by DATA, ID_EMPENHO and
         // NUMERO.
         String sql = "SELECT E.DATA, E.TIPO_DESPESA, E.ID_EMPENHO, E.NUMERO,\n" +
                 "CASE WHEN E.TIPO_DESPESA = 'EME' THEN E.VENCIMENTO ELSE\n" +
                 "CASE WHEN (SELECT COUNT(*) FROM CONTABIL_LIQUIDACAO L WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO AND L.ANULACAO = 'N') = 0 THEN E.VENCIMENTO ELSE\n" +
                 "(SELECT MAX(L.VENCIMENTO) FROM CONTABIL_LIQUIDACAO L WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO AND L.ANULACAO = 'N') END END AS VENCIMENTO,\n" +
                 "CASE WHEN E.TIPO_DESPESA IN ('EME', 'SEE') THEN\n" +
                 "(SELECT SUM(E1.VALOR) FROM CONTABIL_EMPENHO E1 WHERE E1.ID_EMPENHO = E.ID_EMPENHO AND\n" +
                 "E1.NUMERO = E.NUMERO AND E1.ID_ORGAO = E.ID_ORGAO AND E1.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                 "AND (E1.TIPO_DESPESA = E.TIPO_DESPESA OR E1.TIPO_DESPESA IN ('EEA', 'SEE', 'SEA', 'EEA')))\n" +
                 "WHEN E.TIPO_DESPESA IN ('EMO', 'SEO') THEN\n" +
                 "(SELECT SUM(EMO.VALOR) FROM CONTABIL_EMPENHO EMO WHERE EMO.ID_EMPENHO = E.ID_EMPENHO AND\n" +
                 "EMO.NUMERO = E.NUMERO AND EMO.ID_EXERCICIO = E.ID_EXERCICIO AND EMO.ID_ORGAO = E.ID_ORGAO AND\n" +
                 "EMO.TIPO_DESPESA IN ('EMO', 'SEO', 'SOA', 'EOA')) ELSE\n" +
                 "(SELECT SUM(EMR.VALOR) FROM CONTABIL_EMPENHO EMR WHERE EMR.ID_EMPENHO = E.ID_EMPENHO AND\n" +
                 "EMR.NUMERO = E.NUMERO AND EMR.ID_EXERCICIO = E.ID_EXERCICIO AND EMR.ID_ORGAO = E.ID_ORGAO AND\n" +
                 "EMR.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA'))\n" +
                 "END\n + coalesce((" +
                 "             select sum(V.VALOR)\n" +
                 "             from CONTABIL_VARIACAO V\n" +
                 "             LEFT JOIN CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA\n" +
                 "             LEFT JOIN CONTABIL_EVENTO_ITEM EI on EI.ID_EVENTO = ev.ID_EVENTO and EI.TIPO_EVENTO = ev.TIPO_EVENTO\n" +
                 "             LEFT JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = EI.ID_DEBITO\n" +
                 "             LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = EI.ID_CREDITO\n" +
                 "             where ((PD.id_plano in ( '632910100', '631990000') or  PC.id_plano in ( '632910100', '631990000') )" +
                 "             or (PD.id_plano in ( '195920000', '195910000') or  PC.id_plano in ( '195920000', '195910000') ))\n" +
                 "             AND V.ID_EMPENHO = E.ID_EMPENHO \n" +
                 "             and V.ANO = E.ID_EXERCICIO and V.ID_ORGAO = E.ID_ORGAO\n" +
                 "), 0)\n AS VALOR," +
                 "\n(SELECT MAX(P.DATA) FROM CONTABIL_PAGAMENTO P WHERE P.ID_REGEMPENHO = E.ID_REGEMPENHO AND P.ANULACAO = 'N') AS DT_PAGTO,\n" +
                 "(SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P WHERE P.ID_REGEMPENHO = E.ID_REGEMPENHO) AS PAGTO,\n" +
                 "CASE WHEN TIPO_DESPESA IN ('EME', 'SEE') THEN E.DOCUMENTO ELSE (SELECT FIRST 1 L.DOCUMENTO FROM CONTABIL_LIQUIDACAO L WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO) END AS DOCUMENTO,\n" +
                 "(SELECT FIRST 1 P.DOCUMENTO FROM CONTABIL_PAGAMENTO P WHERE P.ID_REGEMPENHO = E.ID_REGEMPENHO) AS DOC_PAGTO\n" +
                 "FROM CONTABIL_EMPENHO E WHERE E.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
                 " AND E.ID_FORNECEDOR = ? AND TIPO_DESPESA IN (" +
                 "'EMO', 'SEO', 'EME', 'SEE') and " + filtroTipoLancamento + " UNION " +
                 "SELECT E.DATA, E.TIPO_DESPESA, E.ID_EMPENHO, E.NUMERO,\n" +
                 "CASE WHEN E.TIPO_DESPESA = 'EME' THEN E.VENCIMENTO ELSE\n" +
                 "CASE WHEN (SELECT COUNT(*) FROM CONTABIL_LIQUIDACAO L WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO AND L.ANULACAO = 'N') = 0 THEN E.VENCIMENTO ELSE\n" +
                 "(SELECT MAX(L.VENCIMENTO) FROM CONTABIL_LIQUIDACAO L WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO AND L.ANULACAO = 'N') END END AS VENCIMENTO,\n" +
                 "CASE WHEN E.TIPO_DESPESA IN ('EME', 'SEE') THEN\n" +
                 "(SELECT SUM(E1.VALOR) FROM CONTABIL_EMPENHO E1 WHERE E1.ID_EMPENHO = E.ID_EMPENHO AND\n" +
                 "E1.NUMERO = E.NUMERO AND E1.ID_ORGAO = E.ID_ORGAO AND E1.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                 "AND (E1.TIPO_DESPESA = E.TIPO_DESPESA OR E1.TIPO_DESPESA IN ('EEA', 'SEE', 'SEA', 'EEA')))\n" +
                 "WHEN E.TIPO_DESPESA IN ('EMO', 'SEO') THEN\n" +
                 "(SELECT SUM(EMO.VALOR) FROM CONTABIL_EMPENHO EMO WHERE EMO.ID_EMPENHO = E.ID_EMPENHO AND\n" +
                 "EMO.NUMERO = E.NUMERO AND EMO.ID_EXERCICIO = E.ID_EXERCICIO AND EMO.ID_ORGAO = E.ID_ORGAO AND\n" +
                 "EMO.TIPO_DESPESA IN ('EMO', 'SEO', 'SOA', 'EOA')) ELSE\n" +
                 "(SELECT SUM(EMR.VALOR) " +
                 "\n + SUM(coalesce((SELECT SUM(V.VALOR) FROM CONTABIL_VARIACAO V " +
                 "\n               WHERE V.ID_EMPENHO = EMR.ID_EMPENHO\t" +
                 "\n                AND V.ANO = EMR.ID_EXERCICIO AND V.ID_ORGAO = EMR.ID_ORGAO AND EMR.NUMERO = 0), 0))" +
                 "FROM CONTABIL_EMPENHO EMR WHERE EMR.ID_EMPENHO = E.ID_EMPENHO AND\n" +
                 "EMR.NUMERO = E.NUMERO AND EMR.ID_EXERCICIO = E.ID_EXERCICIO AND EMR.ID_ORGAO = E.ID_ORGAO AND\n" +
                 "EMR.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA'))\n" +
                 "END\n" +
                 "AS VALOR,\n" +
                 "(SELECT MAX(P.DATA) FROM CONTABIL_PAGAMENTO P WHERE P.ID_REGEMPENHO = E.ID_REGEMPENHO AND P.ANULACAO = 'N') AS DT_PAGTO,\n" +
                 "(SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P WHERE P.ID_REGEMPENHO = E.ID_REGEMPENHO) AS PAGTO,\n" +
                 "CASE WHEN TIPO_DESPESA IN ('EME', 'SEE') THEN E.DOCUMENTO ELSE (SELECT FIRST 1 L.DOCUMENTO FROM CONTABIL_LIQUIDACAO L WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO) END AS DOCUMENTO,\n" +
                 "(SELECT FIRST 1 P.DOCUMENTO FROM CONTABIL_PAGAMENTO P WHERE P.ID_REGEMPENHO = E.ID_REGEMPENHO) AS DOC_PAGTO\n" +
                 "FROM CONTABIL_EMPENHO E " +
                 "WHERE E.ID_EXERCICIO < " + AccountingDialogs.exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
                 " AND E.ID_FORNECEDOR = ? AND TIPO_DESPESA IN (" +
                 "'EMR', 'SER') and " + filtroTipoLancamento + " ORDER BY 1, 3, 4";
         // Writes the whole query text to standard output on each reload.
         System.out.println(sql);

         // Both totals grow only for rows that pass the filters below and reach the table, so they
         // always match the visible rows.
         double total = 0;
         double totalPagamentos = 0;
         try {
            // The id comes from the field text, not from ultimoIdFornecedor. Text that is not an
            // integer throws here and ends in the catch below.
            int idFornecedor = Integer.parseInt(campoIdFornecedor.getText());
            PreparedStatement stm = conexao.prepareStatement(sql);
            // The query holds two placeholders, one in each half of the UNION, and both take the
            // same supplier id.
            stm.setInt(1, idFornecedor);
            stm.setInt(2, idFornecedor);
            ResultSet rsListagem = stm.executeQuery();

            // The dialog was sized for 3 steps. It moves to 1 once the query returns and to 3
            // after the loop.
            dlgProgresso.setProgress(1);

            while (rsListagem.next()) {
               double valorPagamento = rsListagem.getDouble("PAGTO");
               double valorEmpenho = rsListagem.getDouble("VALOR");
               // With no payment date, the date defaults to 1 January of the current exercise, so
               // the year test below always keeps rows that were never paid.
               Date dataPagamento = rsListagem.getDate("DT_PAGTO") != null ? rsListagem.getDate("DT_PAGTO") : Util.parseBrStrToDate("01/01/" + AccountingDialogs.exercicio);
               // Ticking the checkbox shows everything; otherwise only rows whose paid amount
               // differs from VALOR stay. getDouble returns 0 for SQL NULL. So VALOR 1500 with
               // PAGTO 1500 is hidden, while VALOR 1500 with no payments, PAGTO 0, is shown.
               if (checkExibirPagos.isSelected() || valorPagamento != valorEmpenho) {

                  // Keeps only rows whose latest payment falls in the current exercise. A row last
                  // paid in an earlier year is left out even when paid rows are being shown.
                  if (Util.getAno(dataPagamento) == AccountingDialogs.exercicio) {
                     EddyTableModel.Row row = tabelaModelo.addRow();
                     row.setCellData(0, Util.parseSqlToBrDate(rsListagem.getObject("DATA")));
                     String tipo = rsListagem.getString("TIPO_DESPESA");

                     // The query's type filters return only these six codes, so the '?' fallback
                     // shows only if those filters change.
                     String str = "?";
                     if (tipo.equals("EMO")) {
                        str = "Empenho orçamentário";
                     } else if (tipo.equals("SEO")) {
                        str = "Sub-empenho orçamentário";
                     } else if (tipo.equals("EME")) {
                        str = "Empenho extra-orçamentário";
                     } else if (tipo.equals("SEE")) {
                        str = "Sub-empenho extra-orçamentário";
                     } else if (tipo.equals("EMR")) {
                        str = "Resto a pagar";
                     } else if (tipo.equals("SER")) {
                        str = "Sub-empenho de resto a pagar";
                     }
                     row.setCellData(1, str);
                     row.setCellData(2, rsListagem.getInt("ID_EMPENHO"));
                     // getInt returns 0 for SQL NULL as well, so both a zero and a missing NUMERO
                     // show as a blank cell.
                     if (rsListagem.getInt("NUMERO") == 0) row.setCellData(3, ""); else row.setCellData(3, rsListagem.getInt("NUMERO"));
                     row.setCellData(4, Util.parseSqlToBrDate(rsListagem.getObject("VENCIMENTO")));
                     row.setCellData(5, rsListagem.getString("DOCUMENTO"));
                     row.setCellData(6, rsListagem.getString("DOC_PAGTO"));
                     total += valorEmpenho;
                     row.setCellData(7, Util.parseSqlToBrFloat(valorEmpenho));
                     row.setCellData(8, Util.parseSqlToBrDate(rsListagem.getObject("DT_PAGTO")));
                     row.setCellData(9, Util.parseSqlToBrFloat(valorPagamento));
                     totalPagamentos += valorPagamento;
                  }
               }
            }
            // Closing the statement also closes this result set.
            rsListagem.getStatement().close();

            dlgProgresso.setProgress(3);

            campoTotalEmpenhado.setValue(total);
            campoTotalPagamentos.setValue(totalPagamentos);
         } catch (Exception ex) {
            dlgProgresso.dispose();
            throw new RuntimeException(ex);
         }
         // A single change event after the loop makes the view repaint all the new rows at once.
         tabelaModelo.fireTableDataChanged();
         dlgProgresso.dispose();
      }
   }

   /**
    * The guard checks the name field's text, not the selection flag. The report receives the live
    * model, the shared connection and the supplier name, and any report failure is shown as an
    * error message.
    */
   private void imprimirRelatorio() {
      if (campoNomeFornecedor.getText().length() > 0) {
         RptDividaFornecedor rpt = new RptDividaFornecedor(conexao, tabelaModelo, campoNomeFornecedor.getText(), true);
         try {
            rpt.exibirRelatorio();
         } catch (Exception ex) {
            Util.erro("Falha ao imprimir.", ex.getMessage());
         }
      } else {
         Util.mensagemInformacao("Nenhum fornecedor selecionado!");
      }
   }

   @Override
   protected void finalize() throws Throwable {
      // Closes the connection when the panel is finalized, so a panel discarded without eventoF12
      // still has it closed if finalization runs.
      fecharConexao();
      super.finalize();
   }

   /**
    * KeyEvent.VK_ENTER equals the '\n' key char, so only Enter moves focus on, from the window's
    * current focus owner. The focus change then fires the field's focusLost handler, which runs
    * the lookup. The top-level ancestor must be a Window.
    */
   private void avancarFoco(char keyChar) {
      if (keyChar == KeyEvent.VK_ENTER) {
         ((Window) getTopLevelAncestor()).getFocusOwner().transferFocus();
      }
   }

   /**
    * Creates every widget, wires the listeners to the ao* handlers and arranges them with two
    * GroupLayouts: one for the supplier row and one for the whole panel.
    */
   private void inicializarComponentes() {
      scrollTabela = new JScrollPane();
      tabela = new JTable();
      painelFornecedor = new JPanel();
      labelFornecedor = new JLabel();
      campoIdFornecedor = new EddyNumericField();
      campoNomeFornecedor = new JTextField();
      botaoLocalizar = new JButton();
      botaoFechar = new JButton();
      campoTotalPagamentos = new EddyNumericField();
      labelTotalPagamentos = new JLabel();
      labelTotalEmpenhado = new JLabel();
      campoTotalEmpenhado = new EddyNumericField();
      botaoImprimir = new JButton();
      checkExibirPagos = new JCheckBox();
      setBackground(new Color(255, 255, 255));
      // Focus given to the panel itself is handed straight to the id field.
      addFocusListener(new FocusAdapter() {
         public void focusGained(FocusEvent evt) {
            aoReceberFoco(evt);
         }
      });

      tabela.setFont(new Font("Dialog", 0, 11));
      // Placeholder model only; configurarTabela replaces it right after this method returns.
      tabela.setModel(new DefaultTableModel(new Object[][] {{}, {}, {}, {}}, new String[] {}));
      scrollTabela.setViewportView(tabela);

      painelFornecedor.setBackground(new Color(255, 255, 255));

      labelFornecedor.setFont(new Font("Dialog", 1, 11));
      labelFornecedor.setText("Fornecedor:");

      // An empty decimal format plus integer-only input keeps the id field to whole numbers, which
      // aoSairCampoId and carregarEmpenhos then parse.
      campoIdFornecedor.setDecimalFormat("");
      campoIdFornecedor.setFont(new Font("Dialog", 1, 11));
      campoIdFornecedor.setIntegerOnly(true);
      campoIdFornecedor.setName("ID_FORNECEDOR");
      // Leaving the id field is what triggers the lookup by id and the reload.
      campoIdFornecedor.addFocusListener(new FocusAdapter() {
         public void focusLost(FocusEvent evt) {
            aoSairCampoId(evt);
         }
      });
      // Pressing Enter advances focus and so fires the focusLost lookup above; the keyReleased
      // handler does nothing.
      campoIdFornecedor.addKeyListener(new KeyAdapter() {
         public void keyPressed(KeyEvent evt) {
            aoTeclarIdFornecedor(evt);
         }
         public void keyReleased(KeyEvent evt) {
            aoSoltarTeclaId(evt);
         }
      });

      campoNomeFornecedor.setFont(new Font("Dialog", 1, 11));
      // Every focus loss of the name field runs a search with its current text, and the result
      // overwrites both supplier fields.
      campoNomeFornecedor.addFocusListener(new FocusAdapter() {
         public void focusLost(FocusEvent evt) {
            aoSairCampoNome(evt);
         }
      });
      campoNomeFornecedor.addKeyListener(new KeyAdapter() {
         public void keyPressed(KeyEvent evt) {
            aoTeclarNomeFornecedor(evt);
         }
      });

      botaoLocalizar.setBackground(new Color(255, 255, 255));
      // The icon is loaded from the classpath, so the image resource must be packaged with the
      // application.
      botaoLocalizar.setIcon(new ImageIcon(getClass().getResource("/img/localizar_16.png")));
      botaoLocalizar.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            aoClicarLocalizar(evt);
         }
      });

      // Supplier row layout: a label above a fixed 44-pixel id field, a stretching name field and
      // a 22-pixel search button.
      GroupLayout layout = new GroupLayout(painelFornecedor);
      painelFornecedor.setLayout(layout);
      layout.setHorizontalGroup(
              layout.createParallelGroup(GroupLayout.LEADING)
                      .add(layout.createSequentialGroup()
                              .addContainerGap()
                              .add(layout.createParallelGroup(GroupLayout.LEADING)
                                      .add(layout.createSequentialGroup()
                                              .add(campoIdFornecedor, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                                              .addPreferredGap(LayoutStyle.RELATED)
                                              .add(campoNomeFornecedor, GroupLayout.DEFAULT_SIZE, 392, Short.MAX_VALUE)
                                              .addPreferredGap(LayoutStyle.RELATED)
                                              .add(botaoLocalizar, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                                      .add(labelFornecedor))
                              .addContainerGap())
      );
      layout.setVerticalGroup(
              layout.createParallelGroup(GroupLayout.LEADING)
                      .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                              .addContainerGap()
                              .add(labelFornecedor)
                              .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                              .add(layout.createParallelGroup(GroupLayout.BASELINE)
                                      .add(campoIdFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                      .add(botaoLocalizar, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                      .add(campoNomeFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                              .add(26, 26, 26))
      );

      botaoFechar.setBackground(new Color(204, 204, 204));
      botaoFechar.setFont(new Font("Dialog", 0, 11));
      botaoFechar.setMnemonic('F');
      botaoFechar.setText("F12 - Fechar");
      botaoFechar.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            aoClicarFechar(evt);
         }
      });

      // Read-only displays, written only by carregarEmpenhos and zeroed by aoSairCampoId.
      campoTotalPagamentos.setEditable(false);
      campoTotalPagamentos.setForeground(new Color(0, 0, 204));
      campoTotalPagamentos.setFont(new Font("Dialog", 1, 11));
      campoTotalPagamentos.setName("ID_FORNECEDOR");

      labelTotalPagamentos.setFont(new Font("Dialog", 1, 11));
      labelTotalPagamentos.setForeground(new Color(0, 0, 204));
      labelTotalPagamentos.setText("Total pagamentos:");

      labelTotalEmpenhado.setFont(new Font("Dialog", 1, 11));
      labelTotalEmpenhado.setForeground(new Color(204, 0, 0));
      labelTotalEmpenhado.setText("Total empenhado:");

      campoTotalEmpenhado.setEditable(false);
      campoTotalEmpenhado.setForeground(new Color(204, 0, 0));
      campoTotalEmpenhado.setFont(new Font("Dialog", 1, 11));
      campoTotalEmpenhado.setName("ID_FORNECEDOR");

      botaoImprimir.setBackground(new Color(204, 204, 204));
      botaoImprimir.setFont(new Font("Dialog", 0, 11));
      botaoImprimir.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_16.png")));
      botaoImprimir.setMnemonic('F');
      botaoImprimir.setText("Imprimir");
      botaoImprimir.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            aoClicarImprimir(evt);
         }
      });

      checkExibirPagos.setBackground(new Color(255, 255, 255));
      checkExibirPagos.setFont(new Font("Dialog", 0, 11));
      checkExibirPagos.setText("Exibir empenhos pagos");
      checkExibirPagos.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      // Toggling the checkbox reruns the whole query rather than refiltering the rows already
      // loaded.
      checkExibirPagos.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            aoAlternarExibicao(evt);
         }
      });

      // Outer layout: the supplier panel on top, the table taking the spare height, then the
      // buttons and checkbox at bottom left and the two totals at bottom right.
      GroupLayout layout2 = new GroupLayout(this);
      setLayout(layout2);
      layout2.setHorizontalGroup(
              layout2.createParallelGroup(GroupLayout.LEADING)
                      .add(GroupLayout.TRAILING, layout2.createSequentialGroup()
                              .addContainerGap()
                              .add(layout2.createParallelGroup(GroupLayout.LEADING)
                                      .add(layout2.createSequentialGroup()
                                              .add(botaoImprimir, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE)
                                              .addPreferredGap(LayoutStyle.RELATED)
                                              .add(botaoFechar, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE))
                                      .add(checkExibirPagos))
                              .addPreferredGap(LayoutStyle.RELATED, 35, Short.MAX_VALUE)
                              .add(layout2.createParallelGroup(GroupLayout.TRAILING, false)
                                      .add(campoTotalEmpenhado, 0, 0, Short.MAX_VALUE)
                                      .add(labelTotalEmpenhado, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                              .addPreferredGap(LayoutStyle.RELATED)
                              .add(layout2.createParallelGroup(GroupLayout.TRAILING, false)
                                      .add(GroupLayout.LEADING, campoTotalPagamentos, 0, 0, Short.MAX_VALUE)
                                      .add(GroupLayout.LEADING, labelTotalPagamentos, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                              .addContainerGap())
                      .add(painelFornecedor, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                      .add(layout2.createSequentialGroup()
                              .addContainerGap()
                              .add(scrollTabela, GroupLayout.DEFAULT_SIZE, 470, Short.MAX_VALUE)
                              .addContainerGap())
      );
      layout2.setVerticalGroup(
              layout2.createParallelGroup(GroupLayout.LEADING)
                      .add(layout2.createSequentialGroup()
                              .add(painelFornecedor, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)
                              .addPreferredGap(LayoutStyle.RELATED)
                              .add(scrollTabela, GroupLayout.DEFAULT_SIZE, 121, Short.MAX_VALUE)
                              .addPreferredGap(LayoutStyle.RELATED)
                              .add(layout2.createParallelGroup(GroupLayout.LEADING)
                                      .add(layout2.createSequentialGroup()
                                              .add(layout2.createParallelGroup(GroupLayout.BASELINE)
                                                      .add(labelTotalPagamentos)
                                                      .add(labelTotalEmpenhado))
                                              .addPreferredGap(LayoutStyle.RELATED)
                                              .add(layout2.createParallelGroup(GroupLayout.BASELINE)
                                                      .add(campoTotalPagamentos, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                                      .add(campoTotalEmpenhado, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
                                      .add(layout2.createSequentialGroup()
                                              .add(layout2.createParallelGroup(GroupLayout.BASELINE)
                                                      .add(botaoFechar)
                                                      .add(botaoImprimir, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                                              .addPreferredGap(LayoutStyle.RELATED)
                                              .add(checkExibirPagos)))
                              .addContainerGap())
      );
   }

   /**
    * Reloads with the new checkbox state for the current supplier; with no supplier it just clears
    * the rows.
    */
   private void aoAlternarExibicao(ActionEvent evt) {
      carregarEmpenhos();
   }

   private void aoTeclarNomeFornecedor(KeyEvent evt) {
      avancarFoco(evt.getKeyChar());
   }

   /**
    * Puts the cursor in the id field whenever the panel itself gains focus.
    */
   private void aoReceberFoco(FocusEvent evt) {
      campoIdFornecedor.requestFocus();
   }

   private void aoTeclarIdFornecedor(KeyEvent evt) {
      avancarFoco(evt.getKeyChar());
   }

   private void aoClicarImprimir(ActionEvent evt) {
      imprimirRelatorio();
   }

   private void aoClicarFechar(ActionEvent evt) {
      eventoF12();
   }

   /**
    * The search button passes an empty name, unlike leaving the name field, which passes the typed
    * text.
    */
   private void aoClicarLocalizar(ActionEvent evt) {
      pesquisarFornecedorPorNome("");
   }

   private void aoSairCampoNome(FocusEvent evt) {
      pesquisarFornecedorPorNome(campoNomeFornecedor.getText());
   }

   /**
    * Empty: releasing a key in the id field has no effect.
    */
   private void aoSoltarTeclaId(KeyEvent evt) {
   }

   /**
    * The name lookup and reload run only when the id differs from the last one loaded. Because
    * ultimoIdFornecedor starts at -1, the first valid id always loads. Non-integer text clears the
    * name, totals and selection flag and forgets the last id, leaving the table rows, so
    * re-entering the previous id afterwards reloads.
    */
   private void aoSairCampoId(FocusEvent evt) {
      if (Util.isInteger(campoIdFornecedor.getText())) {
         int idFornecedor = Integer.parseInt(campoIdFornecedor.getText());
         if (idFornecedor != ultimoIdFornecedor) {
            // obterNomeFornecedor reloads the table before returning. ultimoIdFornecedor is
            // updated only afterwards, so if the reload throws, the id is not remembered and the
            // next focus-out tries again.
            campoNomeFornecedor.setText(obterNomeFornecedor(idFornecedor));
            ultimoIdFornecedor = idFornecedor;
         }
      } else {
         fornecedorSelecionado = false;
         ultimoIdFornecedor = -1;
         campoNomeFornecedor.setText("");
         // The totals are zeroed here because carregarEmpenhos never runs on this branch to reset
         // them.
         campoTotalEmpenhado.setValue(0L);
         campoTotalPagamentos.setValue(0L);
      }
   }

}
