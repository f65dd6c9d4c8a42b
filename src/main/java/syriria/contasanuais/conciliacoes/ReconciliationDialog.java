/*
 * Keeps the reconciliation of one bank account for the year in AccountingDialogs.exercicio. It
 * covers adjustment entries of four kinds, the cheques and refunds paid by cheque under the chosen
 * listing option, the month's payments and twelve monthly statement amounts. The constructor
 * builds the form and loads the statement tab, then selects combo indexes whose listeners load the
 * adjustments into the shared conciliacao object and table, load the cheques and compute both
 * balances. Each adjustment lives both in conciliacao's list and in column 0 of the adjustments
 * table, and saveAjustes rebuilds the list from the table before inserting new entries, updating
 * edited ones and deleting those queued in removedAjustes. Payments and cheques only prefill the
 * adjustment form, while cheque dates and statement values go to the database as soon as a table
 * edit ends. Writes take a connection from acesso.novaTransacao, commit it themselves and close it
 * in a finally block.
 */
package syriria.contasanuais.conciliacoes;

import syriria.contasanuais.conciliacoes.xml.Conciliacao_;
import syriria.contasanuais.conciliacoes.xml.EventoAjuste_;
import syriria.contasanuais.conciliacoes.xml.ValoresCredBancoNaoContab_;
import syriria.contasanuais.conciliacoes.xml.ValoresCredContabNaoBanco_;
import syriria.contasanuais.conciliacoes.xml.ValoresDebBancoNaoContab_;
import syriria.contasanuais.conciliacoes.xml.ValoresDebContabNaoBanco_;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import comum.BancoFebraban;

import contabil.AccountingDialogs;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.AWTKeyStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * Non-modal dialog for one account's reconciliation. Its tabs are adjustments (Cadastro),
 * payments, cheques and monthly statement values. All reads are scoped to AccountingDialogs.exercicio and the
 * orgão in AccountingDialogs.ConfigData.idOrgao.
 */
public class ReconciliationDialog extends HotkeyDialog {

    /**
     * Account whose reconciliation is shown; every query and write in this dialog filters by it
     * together with the órgão in AccountingDialogs.ConfigData.idOrgao.
     */
    private int idConta;
    /**
     * Id of the adjustment that editAjuste loaded into the form; null means the form adds a new
     * entry. saveAjuste copies it into the adjustment it builds, so a non-null value sends that
     * entry down the update path of saveAjustes. It is reset to null after each save and on every
     * reload.
     */
    private Integer selectedConciliacaoId;
    /**
     * Table row index captured by editAjuste; saveAjuste overwrites that same row and list element
     * when editing. It keeps its value after the edit, so it only means something while
     * selectedConciliacaoId is non-null.
     */
    private int selectedRow = -1;
    private Acesso acesso;
    /**
     * Month 1 to 12 used by the loads, the balances and the insert-mode date check. The month,
     * listing and cheque handlers refresh it from mesCombo (index plus one), so the initial 12
     * only lasts until the first of them runs.
     */
    private int selectedMonth = 12;
    /**
     * Adjustments currently listed, plus the bank account data shown in the header.
     * loadConciliacao replaces it with a fresh object on every reload, which discards any entry
     * not yet written to the database.
     */
    private Conciliacao_ conciliacao;
    /**
     * Saved adjustments that the user removed from the table but whose rows still exist in the
     * database. saveAjustes deletes them and clears this list only after its final commit. While
     * the list is non-empty, saveAjustes also skips the update of edited entries.
     */
    private List<EventoAjuste_> removedAjustes = new ArrayList<EventoAjuste_>();
    /**
     * Icon of includeLink in insert mode, read right after initComponents. saveAjuste tells insert
     * mode from edit mode by comparing includeLink.getIcon() with this exact reference.
     */
    private Icon defaultIcon;
    /**
     * Icon includeLink shows while an existing adjustment is being edited. editAjuste sets it, and
     * clearAjusteForm, reloadAjustes and onOpcoesListagemChanged restore defaultIcon.
     */
    private Icon saveIcon = new ImageIcon(ReconciliationDialog.class.getResource("/img/salvar_16.png"));
    /**
     * Month and year of the adjustment loaded for editing. The update in saveAjustes finds the
     * stored row by the month and year of the new date, so saveAjuste refuses an edited date whose
     * month or year differs from these.
     */
    private int originalMonth;
    private int originalYear;

    /**
     * Builds the form and loads everything for account pIdConta; pAcesso supplies every database
     * connection. The order of the steps matters because several of them fire listeners that read
     * state set by earlier ones.
     */
    public ReconciliationDialog(Window pParent, Acesso pAcesso, int pIdConta) {
        super(pParent, false);
        acesso = pAcesso;
        idConta = pIdConta;
        initComponents();
        // Captured only now, after initComponents has set the include icon, so it is the very
        // object that the later identity checks compare against.
        defaultIcon = includeLink.getIcon();
        // Installs a numeric editor on the value column (index 2) of the adjustments table, found
        // through its header name.
        Util.addOnColumnEddyDoubleEditor(ajustesTable.getFont(), ajustesTable.getColumn(ajustesTable.getColumnName(2)));
        // Month names go in at indexes 0 to 11, which is why every month number is derived as the
        // selected index plus one.
        fillMeses();
        // getFocusTraversalKeys returns an unmodifiable set, so it is copied before Enter is
        // added. After this, Enter moves focus forward like Tab across the form.
        HashSet focusKeys = new HashSet(getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
        focusKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, 0));
        setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, focusKeys);
        centralizar();
        // Both helpers replace the placeholder models set in initComponents, so they must run
        // after it and before anything adds rows to those tables.
        setupPagamentosTable();
        setupExtratoTable();
        // Fills the statement tab, first creating the year's statement row with zeros when none
        // exists.
        loadExtrato();
        // Must follow setupExtratoTable, because it casts the value column's editor that
        // setupExtratoTable installs to DefaultCellEditor.
        listenExtratoEdits();
        // The combo starts at index 0, so selecting 1 fires onOpcoesListagemChanged, which calls
        // loadConciliacao. That call assigns conciliacao before the header fields below read its
        // bank account.
        listagemCombo.setSelectedIndex(1);
        // Also fires its listener, which loads the cheques with listing option 1 (not regularized)
        // for the current selectedMonth.
        listagemChequesCombo.setSelectedIndex(1);
        idContaField.setText(pIdConta + "");
        // The bank name is looked up from the trimmed bank code; conciliacao must already be
        // loaded here.
        bancoField.setText(BancoFebraban.getBanco(conciliacao.getContaBancaria().getCodigoBanco().trim()));
        // A null check digit leaves out the dash suffix: agency 1234 with digit 5 shows as 1234-5,
        // and with no digit as 1234.
        agenciaField.setText(conciliacao.getContaBancaria().getAgencia() + (conciliacao.getContaBancaria().getDigitoAgencia() == null ? "" : "-" + conciliacao.getContaBancaria().getDigitoAgencia()));
        numeroContaField.setText(conciliacao.getContaBancaria().getNumeroConta() + (conciliacao.getContaBancaria().getDigitoConta() == null ? "" : "-" + conciliacao.getContaBancaria().getDigitoConta()));
        // Selecting the month from AccountingDialogs.PeriodKey fires onMesChanged, which reloads
        // adjustments, cheques and balances for that month.
        mesCombo.setSelectedIndex(AccountingDialogs.PeriodKey.month - 1);
        Util.addOnColumnEddyDoubleEditor(chequesTable.getFont(), chequesTable.getColumnModel().getColumn(2));
        // The regularization and cancellation columns are the only editable cheque cells, and they
        // get a masked date editor. The model listener below therefore receives their text in that
        // mask.
        Util.addOnColumnEddyFormattedEditor("##/##/####", chequesTable.getFont(), chequesTable.getColumnModel().getColumn(4));
        Util.addOnColumnEddyFormattedEditor("##/##/####", chequesTable.getFont(), chequesTable.getColumnModel().getColumn(5));
        // Declared final so the anonymous listener can read the row vectors straight from the
        // model.
        final DefaultTableModel tableModel = (DefaultTableModel) chequesTable.getModel();
        // Persists regularization and cancellation dates edited directly in the cheques table
        tableModel.addTableModelListener(new TableModelListener() {

            // Runs after a regularization or cancellation cell edit has been stored in the model,
            // and writes both dates of that row in its own transaction.
            public void tableChanged(TableModelEvent e) {
                // Rows added by loadCheques arrive as INSERT events, so only cell edits reach the
                // database.
                if (e.getType() == TableModelEvent.UPDATE) {
                    try {
                        Connection conn = acesso.novaTransacao();
                        try {
                            // Raw vector of the edited model row: column 1 holds the number, 3 the
                            // history, 4 the regularization date and 5 the cancellation date.
                            Vector v = tableModel.getDataVector().get(e.getFirstRow());
                            // A null cell is replaced by the blank mask, so the unmask-and-parse
                            // steps below always receive a string.
                            if (v.get(4) == null) {
                                v.set(4, "  /  /    ");
                            }
                            if (v.get(5) == null) {
                                v.set(5, "  /  /    ");
                            }
                            Date dataReg = null;
                            Date dataCanc = null;
                            // A date with no digits left after unmasking clears the column to SQL
                            // NULL. Otherwise the masked text is parsed by Util.parseBrStrToDate
                            // and converted to java.sql.Date.
                            if (Util.desmascarar("##/##/####", (String) v.get(4)).trim().isEmpty()) {
                                dataReg = null;
                            } else {
                                dataReg = new Date(Util.parseBrStrToDate((String) v.get(4)).getTime());
                            }
                            if (Util.desmascarar("##/##/####", (String) v.get(5)).trim().isEmpty()) {
                                dataCanc = null;
                            } else {
                                dataCanc = new Date(Util.parseBrStrToDate((String) v.get(5)).getTime());
                            }
                            PreparedStatement ps;
                            // Refund items are recognised by the label that loadCheques builds for
                            // them. They are updated in CONTABIL_RESTITUICAO_ITEM by item id
                            // instead of in the cheque table.
                            if (((String) v.get(3)).contains("Restituição de Receita")) {
                                // The label has the form 'Restituição de Receita <refund id> -
                                // <item id>', so splitting on "- " leaves the item id in the
                                // second part. For "Restituição de Receita 15 - 42" that part is
                                // "42".
                                String texto[] = ((String) v.get(3)).split("- ");
                                ps = conn.prepareStatement("update CONTABIL_RESTITUICAO_ITEM set DT_REGULARIZACAO = ?, DATA_CANCELAMENTO  = ? where id_item = ?");
                                ps.setDate(1, dataReg);
                                ps.setDate(2, dataCanc);
                                ps.setInt(3, Integer.parseInt(texto[1].trim()));
                            } else {
                                // Cheques are matched by account, órgão and the number shown in
                                // column 1, so every cheque row of this account sharing that
                                // number gets the same two dates.
                                ps = conn.prepareStatement("update CONTABIL_CHEQUE set DT_REGULARIZACAO = ?, DATA_CANCELAMENTO = ? where ID_CONTA = ? and ID_ORGAO = ? and NUMERO = ?");
                                ps.setDate(1, dataReg);
                                ps.setDate(2, dataCanc);
                                ps.setInt(3, idConta);
                                ps.setString(4, AccountingDialogs.ConfigData.idOrgao);
                                ps.setString(5, (String) v.get(1));
                            }
                            ps.executeUpdate();
                            // Committed per edit, so each cell change is stored on its own.
                            conn.commit();
                        } finally {
                            conn.close();
                        }
                    } catch (Exception ex) {
                        Util.erro("Falha ao atualizar data de regularização.", ex);
                    }
                }
            }
        });
    }

    /**
     * Uses a byte counter because Util.getNomeMes takes the month number as a byte, 1 to 12.
     */
    private void fillMeses() {
        for (byte b = 1; b <= 12; b++) {
            mesCombo.addItem(Util.getNomeMes(b));
        }
    }

    /**
     * Fills the cheques tab for month pMes of the year, replacing all rows, and shows the net
     * total in valorTotalField, which updateSaldos later adds to the reconciled balance. pTipo is
     * the index of listagemChequesCombo and picks the SQL fragments below. There are fragments for
     * current-year cheques, current-year refunds, earlier-year cheques and earlier-year refunds,
     * plus the cancellation conditions.
     */
    private void loadCheques(int pMes, int pTipo) throws SQLException {
        DefaultTableModel model = (DefaultTableModel) chequesTable.getModel();
        model.getDataVector().clear();
        String sqlFiltro = null;
        String sqlFiltroRestituicao = null;
        String sqlFiltroAnteriores = null;
        String sqlFiltroRestituicaoAnteriores = null;
        String sqlCanc = null;
        String sqlCancR = null;
        String sqlCancA = null;
        switch (pTipo) {
            // Option 0 lists everything dated up to pMes in this year plus everything from earlier
            // years, with no regularization or cancellation condition.
            case 0:
                sqlFiltro = "\nand extract(month from C.DATA) <= " + pMes;
                sqlFiltroRestituicao = "\nand extract(month from R.DATA) <= " + pMes;
                sqlFiltroAnteriores = "\nand extract(month from C.DATA) <= 12";
                sqlFiltroRestituicaoAnteriores = "\nand extract(month from R.DATA) <= 12";
                sqlCanc = "";
                sqlCancR = "";
                sqlCancA = "";
                break;
            // Option 1 keeps items dated up to pMes that were still open at the end of pMes: no
            // regularization date, or one in a later month or a later year. With pMes 5, a cheque
            // from month 3 regularized in month 7 is listed, while one regularized in month 4 is
            // not. Earlier-year items follow the same rule, with their regularization year
            // compared to the current year.
            case 1:
                sqlFiltro = "\nand  extract(month from C.DATA) <= " + pMes + " and  (C.DT_REGULARIZACAO is null "
                        + "OR extract(month from C.DT_REGULARIZACAO) > " + pMes
                        + " or extract(YEAR from C.DT_REGULARIZACAO) > " + AccountingDialogs.exercicio + ") ";
                sqlFiltroRestituicao = "\nand  extract(month from R.DATA) <= " + pMes + " and  (I.DT_REGULARIZACAO is null "
                        + "OR extract(month from I.DT_REGULARIZACAO) > " + pMes
                        + " or extract(YEAR from I.DT_REGULARIZACAO) > " + AccountingDialogs.exercicio + ") ";
                sqlFiltroAnteriores = "\nand extract(month from C.DATA) <= 12 and (C.DT_REGULARIZACAO is null or ((extract(month from C.DT_REGULARIZACAO))> " + pMes + "AND (extract(YEAR from C.DT_REGULARIZACAO))= " + AccountingDialogs.exercicio + ") or (extract(YEAR from C.DT_REGULARIZACAO))> " + AccountingDialogs.exercicio + ")";
                sqlFiltroRestituicaoAnteriores = "\nand  extract(month from R.DATA) <= 12 and (I.DT_REGULARIZACAO is null or ((extract(month from I.DT_REGULARIZACAO))> " + pMes + "AND (extract(YEAR from I.DT_REGULARIZACAO))= " + AccountingDialogs.exercicio + ") or (extract(YEAR from I.DT_REGULARIZACAO))> " + AccountingDialogs.exercicio + ")";
                // The option 1 cancellation conditions keep only items not cancelled by the end of
                // pMes: no cancellation date, or one after pMes or in a later year.
                sqlCanc = " and  (C.DATA_CANCELAMENTO is null OR extract(month from C.DATA_CANCELAMENTO ) > " + pMes + "or (extract(YEAR from C.DATA_CANCELAMENTO))> " + AccountingDialogs.exercicio + ")";
                sqlCancR = " and  (I.DATA_CANCELAMENTO is null OR (extract(month from I.DATA_CANCELAMENTO ) > " + pMes + " and (extract(YEAR from I.DATA_CANCELAMENTO)) = " + AccountingDialogs.exercicio + ") or (extract(YEAR from I.DATA_CANCELAMENTO))> " + AccountingDialogs.exercicio + ")";
                sqlCancA = " and (C.DATA_CANCELAMENTO is null or ((extract(month from C.DATA_CANCELAMENTO))> " + pMes + " and (extract(YEAR from C.DATA_CANCELAMENTO)) = " + AccountingDialogs.exercicio + ")or (extract(YEAR from C.DATA_CANCELAMENTO))> " + AccountingDialogs.exercicio + ")";
                break;
            // Option 3 lists items up to pMes that have both a regularization date and a
            // cancellation date.
            case 3:
                sqlFiltro = "\nand extract(month from C.DATA) <= " + pMes + " and C.DT_REGULARIZACAO is not null";
                sqlFiltroRestituicao = "\nand extract(month from R.DATA) <= " + pMes + " and I.DT_REGULARIZACAO is not null";
                sqlFiltroAnteriores = "\nand extract(month from C.DATA) <= 12 and C.DT_REGULARIZACAO is not null";
                sqlFiltroRestituicaoAnteriores = "\nand extract(month from R.DATA) <= 12 and I.DT_REGULARIZACAO is not null";
                sqlCanc = "\nand C.DATA_CANCELAMENTO is not null";
                sqlCancR = "\nand I.DATA_CANCELAMENTO is not null";
                sqlCancA = "\nand C.DATA_CANCELAMENTO is not null";
                break;
            // Any other option, which from the combo can only be index 2, lists regularized items
            // up to pMes without looking at cancellation.
            default:
                sqlFiltro = "\nand extract(month from C.DATA) <= " + pMes + " and C.DT_REGULARIZACAO is not null";
                sqlFiltroRestituicao = "\nand extract(month from R.DATA) <= " + pMes + " and I.DT_REGULARIZACAO is not null";
                sqlFiltroAnteriores = "\nand extract(month from C.DATA) <= 12 and C.DT_REGULARIZACAO is not null";
                sqlFiltroRestituicaoAnteriores = "\nand extract(month from R.DATA) <= 12 and I.DT_REGULARIZACAO is not null";
                sqlCanc = "";
                sqlCancR = "";
                sqlCancA = "";
        }
        // Net total of the listed rows; each row adds its value minus its retention.
        double totalCheques = 0;
        Connection conn = acesso.novaTransacao();
        try {
            // Earlier years cover every exercise up to the previous one, and their month filter
            // "<= 12" accepts every month.
            int anoAnterior = AccountingDialogs.exercicio - 1;
            String sql = null;
            // Four parts are joined by union all: this year's cheques, this year's refund items
            // with IS_CHEQUE 'S', refund items of earlier exercises, and earlier-year cheques.
            // Cheques are grouped by date and number, summing values and retentions. Refunds carry
            // retention 0 and a label holding the refund and item ids. The number column is the
            // result of DIGITSONLY on the stored number, and the rows are ordered by it.
            sql = "select C.DATA, (select RESULT from DIGITSONLY(C.NUMERO)), sum(C.VALOR), MAX(C.HISTORICO), MAX(C.DT_REGULARIZACAO), SUM(C.VL_RETENCAO), MAX(C.DATA_CANCELAMENTO) "
                    + "\nfrom CONTABIL_CHEQUE C"
                    + "\nwhere C.ID_CONTA = " + idConta
                    + "\nand C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + "\nand extract(YEAR from C.DATA) = " + AccountingDialogs.exercicio + "\nAND c.NUMERO <> ' '"
                    + sqlFiltro + sqlCanc + "\ngroup by C.DATA, C.NUMERO"
                    + "\nunion all"
                    + "\nSELECT R.DATA, (select RESULT from DIGITSONLY(I.DOCUMENTO)), I.VALOR, 'Restituição de Receita ' || R.ID_RESTITUICAO ||' - ' || I.ID_ITEM, "
                    + "\nI.DT_REGULARIZACAO, 0, I.DATA_CANCELAMENTO"
                    + "\nFROM CONTABIL_RESTITUICAO_ITEM I"
                    + "\nINNER JOIN CONTABIL_RESTITUICAO R ON R.ID_RESTITUICAO = I.ID_RESTITUICAO"
                    + "\nWHERE I.IS_CHEQUE = 'S'"
                    + "\nand r.ID_CONTA = " + idConta
                    + "\nand r.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + "\nand R.ID_EXERCICIO = " + AccountingDialogs.exercicio + sqlFiltroRestituicao + sqlCancR
                    + "\nunion all "
                    + "\nSELECT R.DATA, (select RESULT from DIGITSONLY(I.DOCUMENTO)), I.VALOR, 'Restituição de Receita ' || R.ID_RESTITUICAO ||' - ' || I.ID_ITEM, "
                    + "\nI.DT_REGULARIZACAO, 0, I.DATA_CANCELAMENTO"
                    + "\nFROM CONTABIL_RESTITUICAO_ITEM I"
                    + "\nINNER JOIN CONTABIL_RESTITUICAO R ON R.ID_RESTITUICAO = I.ID_RESTITUICAO"
                    + "\nwhere R.ID_CONTA = " + idConta
                    + "\nAND I.IS_CHEQUE = 'S'"
                    + "\nand R.ID_ORGAO =  " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + "\nand R.ID_EXERCICIO <= " + (anoAnterior) + sqlFiltroRestituicaoAnteriores + sqlCancR
                    + "\nunion all"
                    + "\nselect C.DATA, (select RESULT from DIGITSONLY(C.NUMERO)), sum(C.VALOR), MAX(C.HISTORICO), MAX(C.DT_REGULARIZACAO), SUM(C.VL_RETENCAO), MAX(C.DATA_CANCELAMENTO) "
                    + "\nfrom CONTABIL_CHEQUE C"
                    + "\nwhere C.ID_CONTA = " + idConta
                    + "\nand C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + "\nand extract(YEAR from C.DATA) <= " + anoAnterior + "\nAND c.NUMERO <> ' '"
                    + sqlFiltroAnteriores + sqlCancA + "\ngroup by C.DATA, C.NUMERO"
                    + "\norder by 2";

            ResultSet rs = conn.createStatement().executeQuery(sql);

            while (rs.next()) {
                Vector row = new Vector();
                row.add(Util.parseSqlToBrDate(rs.getDate(1)));
                row.add(rs.getString(2));
                // The shown value is the grouped value minus the grouped retention. Two cheques of
                // 100 and 50 with the same date and number, and retentions 10 and 0, give one row
                // of 140.
                row.add(rs.getDouble(3) - rs.getDouble(6));
                row.add(rs.getString(4));
                row.add(Util.parseSqlToBrDate(rs.getString(5)));
                row.add(Util.parseSqlToBrDate(rs.getString(7)));
                model.addRow(row);
                totalCheques += rs.getDouble(3) - rs.getDouble(6);
            }
            // Only reached after every row has loaded. If the query fails, the table is already
            // empty but the previous total stays in the field.
            valorTotalField.setText(Util.parseSqlToBrFloat(totalCheques));
        } finally {
            conn.close();
        }
    }

    /**
     * Lists the payments of this account dated in the month chosen in mesCombo, for the current
     * year and órgão, with commitment number and supplier name. It runs every time the payments
     * tab is shown. Errors are only printed to standard error and leave in place whatever rows
     * were already added.
     */
    private void loadPagamentos() {
        pagamentosModel.clearRows();
        // Joins the commitment through ID_REGEMPENHO and the supplier by id and órgão. The month
        // comes from mesCombo directly, not from selectedMonth.
        String sql = "SELECT P.DATA, E.ID_EMPENHO, P.VALOR, F.NOME\n"
                + "FROM CONTABIL_PAGAMENTO P \n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "WHERE P.ID_CONTA = " + idConta + "  AND "
                + "EXTRACT (MONTH FROM P.DATA) = " + (mesCombo.getSelectedIndex() + 1) + " AND "
                + "P.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nAND P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + "\nORDER BY  P.DATA";

        try {
            Connection conn = acesso.novaTransacao();
            try {
                ResultSet rs = conn.createStatement().executeQuery(sql);
                while (rs.next()) {
                    // Each row's value is stored as formatted text, which usePagamento later
                    // copies as it is into valorField.
                    pagamentoRow = pagamentosModel.addRow();
                    pagamentoRow.setRowEditable(true);
                    pagamentoRow.setCellData(0, Util.parseSqlToBrDate(rs.getString(1)));
                    pagamentoRow.setCellData(1, rs.getInt(2));
                    pagamentoRow.setCellData(2, Util.parseSqlToBrFloat(rs.getDouble(3)));
                    pagamentoRow.setCellData(3, rs.getString(4));
                    pagamentosModel.fireTableDataChanged();
                }
            } finally {
                conn.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces the empty DefaultTableModel from initComponents with a four-column model: date,
     * commitment number, value and supplier.
     */
    private void setupPagamentosTable() {
        pagamentosModel = new EddyTableModel();
        pagamentosTable.setFont(new Font("Dialog", Font.PLAIN, 11));
        EddyTableModel.Column c;
        c = new EddyTableModel.Column();
        c.setColumn("Data");
        c.setAlign(0);
        c.setDataType(Types.DATE);
        pagamentosModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("N\u00b0 Empenho");
        c.setAlign(0);
        c.setDataType(Types.INTEGER);
        pagamentosModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(0);
        c.setDataType(Types.DOUBLE);
        pagamentosModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Fornecedor");
        c.setAlign(2);
        c.setDataType(Types.VARCHAR);
        pagamentosModel.addColumn(c);
        pagamentosTable.setModel(pagamentosModel);
        // One width per column, in the order the columns were added; the array must have as many
        // entries as the model has columns.
        int larguras[] = new int[]{20, 20, 20, 220};
        for (int i = 0; i < pagamentosTable.getColumnModel().getColumnCount(); i++) {
            pagamentosTable.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            pagamentosTable.getColumnModel().getColumn(i).setPreferredWidth(larguras[i]);
        }
    }

    /**
     * Prefills the adjustment form from the selected payment: date, value, and the supplier name
     * as the history. It then switches to the first tab. Nothing is saved; the user still confirms
     * through the include link.
     */
    private void usePagamento() {
        if (pagamentosTable.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um Pagamento!");
            return;
        }
        // Values are read through the table, so they are the strings that loadPagamentos stored.
        String data = pagamentosTable.getValueAt(pagamentosTable.getSelectedRow(), 0).toString();
        String valor = pagamentosTable.getValueAt(pagamentosTable.getSelectedRow(), 2).toString();
        String hist = pagamentosTable.getValueAt(pagamentosTable.getSelectedRow(), 3).toString();
        valorField.setText(valor);
        dataField.setText(data);
        historicoArea.setText(hist);
        // Index 0 is the Cadastro tab, the first one added in initComponents.
        tabs.setSelectedIndex(0);
    }

    /**
     * Works like usePagamento but reads the selected cheque row. The history is the cheque's own
     * history or, for a refund, its label.
     */
    private void useCheque() {
        if (chequesTable.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um Cheque!");
            return;
        }
        String data = chequesTable.getValueAt(chequesTable.getSelectedRow(), 0).toString();
        // The value column holds a Double here, so it is formatted before going into the text
        // field, unlike the payment value, which is already text.
        String valor = Util.parseSqlToBrFloat(chequesTable.getValueAt(chequesTable.getSelectedRow(), 2));
        String hist = chequesTable.getValueAt(chequesTable.getSelectedRow(), 3).toString();
        valorField.setText(valor);
        dataField.setText(data);
        historicoArea.setText(hist);
        tabs.setSelectedIndex(0);
    }

    @Override
    protected void eventoF6() {
        dispose();
    }
    /**
     * Model of the payments table; setupPagamentosTable builds it and loadPagamentos refills it.
     */
    private EddyTableModel pagamentosModel;
    /**
     * Last row added by loadPagamentos; used only while filling.
     */
    private EddyTableModel.Row pagamentoRow;

    /**
     * Writes the adjustments table to the database over one connection. First the list in
     * conciliacao is rebuilt from column 0 of the table. Then each entry with no id is inserted,
     * each entry with an id is updated, and the entries in removedAjustes are deleted. The type
     * code for each entry comes from its class, in the same 0 to 3 order as tipoAjusteCombo and
     * loadConciliacao. Errors are reported through Util.erro and not rethrown, so callers carry on
     * after a failure.
     */
    private void saveAjustes() {
        Connection conn = acesso.novaTransacao();
        try {
            try {
                DefaultTableModel model = ((DefaultTableModel) ajustesTable.getModel());
                // The table is the source of truth: the list takes the table's row order, so from
                // here on a list index equals a table row index.
                conciliacao.getAjustes().clear();
                for (int linha = 0; linha < model.getRowCount(); linha++) {
                    conciliacao.getAjustes().add((EventoAjuste_) model.getValueAt(linha, 0));
                }
                // Position of the current entry in the list, used to write a new id back onto that
                // same entry.
                int idx = 0;

                // Same object as conciliacao, so writing through it updates the entries that the
                // table also holds.
                Conciliacao_ aux = conciliacao;
                for (EventoAjuste_ ajuste : conciliacao.getAjustes()) {
                    // The fallback 0 is kept only if the entry belongs to none of the four
                    // classes.
                    int tipo = 0;
                    if (ajuste instanceof ValoresCredContabNaoBanco_) {
                        tipo = 0;
                    } else if (ajuste instanceof ValoresDebContabNaoBanco_) {
                        tipo = 1;
                    } else if (ajuste instanceof ValoresCredBancoNaoContab_) {
                        tipo = 2;
                    } else if (ajuste instanceof ValoresDebBancoNaoContab_) {
                        tipo = 3;
                    }

                    // No id means the entry was never stored, so it is inserted with the next free
                    // id.
                    if (ajuste.id_conciliacao == null) {
                        PreparedStatement ps = conn.prepareStatement("insert into CONTABIL_SYRIRIA_CONCIL_AJUSTE (ID_CONCILIACAO, ID_EXERCICIO, ID_ORGAO, MES, ID_CONTA, TIPO_AJUSTE, VALOR, HISTORICO, DATA, OBSERVACAO, DT_REGULARIZACAO)\n"
                                + "values\n"
                                + "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
                        // The next id is the highest id for this órgão, exercise and account plus
                        // one, read in the same transaction. With ids 1, 2 and 5 stored it gives
                        // 6; with none it gives 1.
                        String sql = "select coalesce(max(ID_CONCILIACAO), 0) + 1 from CONTABIL_SYRIRIA_CONCIL_AJUSTE where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and ID_EXERCICIO = " + AccountingDialogs.exercicio + "  and ID_CONTA = " + idConta;
                        ResultSet rs = conn.createStatement().executeQuery(sql);
                        rs.next();
                        int id_concil = rs.getInt(1);
                        rs.getStatement().close();
                        ps.setInt(1, id_concil);
                        // The exercise and month columns come from the date currently typed in
                        // dataField, and the observation from observacaoArea. Value, history, date
                        // and regularization date come from the entry itself.
                        ps.setInt(2, Util.getAno(Util.parseBrStrToDate(dataField.getText())));
                        ps.setString(3, AccountingDialogs.ConfigData.idOrgao);
                        ps.setInt(4, Util.getMes(dataField.getText()));
                        ps.setInt(5, idConta);
                        ps.setInt(6, tipo);
                        ps.setDouble(7, ajuste.getValor());
                        ps.setString(8, ajuste.getHistorico());
                        ps.setDate(9, new Date(ajuste.getData().getTime()));
                        ps.setString(10, observacaoArea.getText());
                        if (ajuste.getDataRegularizacao() != null) {
                            ps.setDate(11, new Date(ajuste.getDataRegularizacao().getTime()));
                        } else {
                            ps.setDate(11, null);
                        }
                        ps.executeUpdate();
                        // With the id stored on the entry, a later save updates it instead of
                        // inserting it again. editAjuste relies on this when it re-reads the row
                        // it just saved.
                        aux.getAjustes().get(idx).id_conciliacao = id_concil;
                    } else {
                        // Updates are written only when nothing is queued for deletion.
                        if (removedAjustes.isEmpty()) {
                            try {
                                // The row is located by id, exercise, month and account, with
                                // exercise and month taken from the entry's date. When editing,
                                // saveAjuste keeps that date in the stored month and year.
                                PreparedStatement psUpdate = conn.prepareStatement("update CONTABIL_SYRIRIA_CONCIL_AJUSTE set "
                                        + "\nTIPO_AJUSTE = ?"
                                        + "\n,VALOR = ?"
                                        + "\n,HISTORICO = ?"
                                        + "\n,DATA = ?"
                                        + "\n,OBSERVACAO = ?"
                                        + "\n,DT_REGULARIZACAO = ?"
                                        + "\nwhere ID_CONCILIACAO = ?"
                                        + "\nand ID_EXERCICIO = ?"
                                        + "\nand ID_ORGAO = ?"
                                        + "\nand MES = ?"
                                        + "\nand ID_CONTA = ?");
                                psUpdate.setInt(1, tipo);
                                psUpdate.setDouble(2, ajuste.getValor());
                                psUpdate.setString(3, ajuste.getHistorico());
                                psUpdate.setDate(4, new Date(ajuste.getData().getTime()));
                                psUpdate.setString(5, ajuste.getObservacao());
                                psUpdate.setDate(6, ajuste.getDataRegularizacao() != null ? new Date(ajuste.getDataRegularizacao().getTime()) : null);
                                psUpdate.setInt(7, ajuste.id_conciliacao);
                                psUpdate.setInt(8, Util.getAno(ajuste.getData()));
                                psUpdate.setString(9, AccountingDialogs.ConfigData.idOrgao);
                                psUpdate.setInt(10, Util.getMes(ajuste.getData()));
                                psUpdate.setInt(11, idConta);
                                psUpdate.executeUpdate();
                                // Each update commits on its own, which also commits any inserts
                                // made earlier in the loop on this connection.
                                conn.commit();
                            } catch (Exception ex) {
                                Util.erro("Falha ao atualizar lançamento.", ex);
                            }
                        }
                    }
                    idx++;
                }
                // Deletes the removed entries. The month is compared with extract(month from
                // DATA), not with the MES column.
                for (EventoAjuste_ ajuste : removedAjustes) {
                    PreparedStatement ps = conn.prepareStatement("delete from CONTABIL_SYRIRIA_CONCIL_AJUSTE where ID_CONCILIACAO = ? and ID_EXERCICIO = ? and ID_ORGAO = ? and extract(month from DATA) = ?and ID_CONTA = ?");
                    ps.setInt(1, ajuste.id_conciliacao);
                    ps.setInt(2, Util.getAno(ajuste.getData()));
                    ps.setString(3, AccountingDialogs.ConfigData.idOrgao);
                    ps.setInt(4, Util.getMes(Util.parseSqlToBrDate(ajuste.getData())));
                    ps.setInt(5, idConta);
                    ps.executeUpdate();
                }
                // Commits the inserts and deletes that are not yet committed.
                conn.commit();
                // Cleared only after a successful commit; if anything above throws, the queued
                // entries stay for the next save.
                removedAjustes.clear();

            } finally {
                conn.close();
            }
        } catch (Exception ex) {
            Util.erro("Falha ao salvar.", ex);
        }
    }

    /**
     * Turns the filter row into extra AND clauses for the adjustment queries. It returns an empty
     * string when no filter is set.
     */
    private String buildFilterSql() {
        StringBuilder builder = new StringBuilder();
        if (tipoFiltroCombo.getSelectedIndex() != 0) {
            builder.append("\nand TIPO_AJUSTE = ").append(tipoFiltroCombo.getSelectedIndex() - 1);
        }
        if (!historicoFiltroField.getText().trim().isEmpty()) {
            // Case-insensitive substring match: the text is trimmed, upper-cased, wrapped in % for
            // LIKE and quoted by Util.quotarStr.
            builder.append("\nand upper(HISTORICO) like ").append(Util.quotarStr("%" + historicoFiltroField.getText().trim().toUpperCase() + "%"));
        }
        if (!valorFiltroField.getText().trim().isEmpty()) {
            // The value must match exactly after conversion by Util.parseSqlFloat.
            builder.append("\nand VALOR = ").append(Util.parseSqlFloat(valorFiltroField.getText()));
        }
        // A date filter applies only when its masked field holds a valid date, so a half-typed
        // date is ignored. Neither date field has a listener, so a date filter takes effect on the
        // next reload.
        if (Util.isDate(dataFiltroField.getText())) {
            builder.append("\nand DATA = ").append(Util.parseSqlDate(dataFiltroField.getText()));
        }
        if (Util.isDate(dataRegularizacaoFiltroField.getText())) {
            builder.append("\nand DT_REGULARIZACAO = ").append(Util.parseSqlDate(dataRegularizacaoFiltroField.getText()));
        }
        return builder.toString();
    }

    /**
     * Builds a fresh Conciliacao_ holding the account's bank data and the adjustments for month
     * mes under listing option tipo, the index of listagemCombo. Any failure, including a missing
     * account row or an unknown type code, is wrapped in a RuntimeException, so the caller's
     * reload stops there.
     */
    private Conciliacao_ loadConciliacao(int mes, int tipo) {
        Conciliacao_ conciliacao = new Conciliacao_();
        // Bank code, agency, account number and their check digits come from the account joined to
        // its bank.
        String sql = ""
                + "select c.agencia, c.digito_agencia, c.numero, c.digito_conta, b.cod_banco\n"
                + "from contabil_conta c\n"
                + "inner join contabil_banco b on b.id_banco = c.id_banco\n"
                + "where c.id_orgao = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and c.id_conta = " + idConta + "\n";
        Connection conn = acesso.novaTransacao();
        try {
            try {
                ResultSet rs = conn.createStatement().executeQuery(sql);
                // Reads the first row; if the account is not found, the getString calls below
                // throw.
                rs.next();
                conciliacao.getContaBancaria().setAgencia(rs.getString("agencia"));
                conciliacao.getContaBancaria().setCodigoBanco(rs.getString("cod_banco"));
                conciliacao.getContaBancaria().setNumeroConta(rs.getString("numero"));
                conciliacao.getContaBancaria().setDigitoAgencia(rs.getString("digito_agencia"));
                conciliacao.getContaBancaria().setDigitoConta(rs.getString("digito_conta"));
                rs.getStatement().close();

                int anoAnterior = AccountingDialogs.exercicio - 1;
                switch (tipo) {
                    // Option 0 lists the adjustments dated in month mes of this exercise, with the
                    // filters applied.
                    case 0:
                        sql = "select ID_CONCILIACAO, TIPO_AJUSTE, VALOR, HISTORICO, DATA, OBSERVACAO, DT_REGULARIZACAO from CONTABIL_SYRIRIA_CONCIL_AJUSTE where ID_EXERCICIO = " + AccountingDialogs.exercicio + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and ID_CONTA = " + idConta + " and "
                                + " extract(month from DATA) = " + mes + buildFilterSql();

                        break;
                    // Option 1 lists this month's adjustments, plus those from earlier months of
                    // this exercise and from earlier exercises that were still open at the end of
                    // mes. Open means no regularization date, one in a later month of this year,
                    // or one in a later year. With mes 6, an adjustment from month 2 regularized
                    // in month 8 is listed, and one regularized in month 5 is not. Newest dates
                    // come first.
                    case 1:
                        sql = "select ID_CONCILIACAO, TIPO_AJUSTE, VALOR, HISTORICO, DATA, \n"
                                + "OBSERVACAO, DT_REGULARIZACAO from CONTABIL_SYRIRIA_CONCIL_AJUSTE where \n"
                                + "ID_EXERCICIO = " + AccountingDialogs.exercicio + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                                + "\nand ID_CONTA = " + idConta + " and "
                                + "\n extract(month from DATA) = " + mes + buildFilterSql() + "\n"
                                + "union all"
                                + "\nselect ID_CONCILIACAO, TIPO_AJUSTE, VALOR, HISTORICO, DATA, "
                                + "\nOBSERVACAO, DT_REGULARIZACAO from CONTABIL_SYRIRIA_CONCIL_AJUSTE where "
                                + "\nID_EXERCICIO = " + AccountingDialogs.exercicio + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                                + "\nand ID_CONTA = " + idConta + " and "
                                + "\n extract(month from DATA) < " + mes + " and (DT_REGULARIZACAO is NULL or (extract(month from DT_REGULARIZACAO) > " + mes + " and extract(year from DT_REGULARIZACAO) = " + AccountingDialogs.exercicio + ")"
                                + "\nor extract(year from DT_REGULARIZACAO) > " + AccountingDialogs.exercicio + ")" + buildFilterSql()
                                + "\n"
                                + "union all\n"
                                + "select ID_CONCILIACAO, TIPO_AJUSTE, VALOR, HISTORICO, DATA, "
                                + "\nOBSERVACAO, DT_REGULARIZACAO from CONTABIL_SYRIRIA_CONCIL_AJUSTE where "
                                + "\nID_EXERCICIO <= " + anoAnterior + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                                + "\nand ID_CONTA = " + idConta + " and "
                                + "\n extract(month from DATA) <= 12 and (DT_REGULARIZACAO is NULL or (extract(month from DT_REGULARIZACAO) > " + mes + " and extract(year from DT_REGULARIZACAO) = " + AccountingDialogs.exercicio + ")"
                                + "\nor extract(year from DT_REGULARIZACAO) > " + AccountingDialogs.exercicio + ")"
                                + "\norder by 5 desc";
                        break;
                    // Option 2 lists adjustments dated up to mes that were regularized in this
                    // year no later than mes, oldest first.
                    case 2:
                        sql = "select ID_CONCILIACAO, TIPO_AJUSTE, VALOR, HISTORICO, DATA, \n"
                                + "OBSERVACAO, DT_REGULARIZACAO from CONTABIL_SYRIRIA_CONCIL_AJUSTE where \n"
                                + "ID_EXERCICIO = " + AccountingDialogs.exercicio + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                                + "\nand ID_CONTA = " + idConta + " and "
                                + "\nextract(month from DATA) <= " + mes + " and DT_REGULARIZACAO is NOT NULL and (extract(month from DT_REGULARIZACAO) <= " + mes + " and extract(year from DT_REGULARIZACAO) = " + AccountingDialogs.exercicio + ")" + buildFilterSql() + " order by 5 ";

                        break;
                }
                // The account query's statement is already closed; this one is closed after the
                // loop, and the connection in the finally block.
                ResultSet rsAjustes = conn.createStatement().executeQuery(sql);
                while (rsAjustes.next()) {
                    EventoAjuste_ ajuste = null;
                    // Codes 0 to 3 map to the four adjustment classes in the same order as
                    // tipoAjusteCombo, and saveAjustes writes them back with the same mapping.
                    switch (rsAjustes.getInt("TIPO_AJUSTE")) {
                        case 0:
                            ajuste = new ValoresCredContabNaoBanco_();
                            break;
                        case 1:
                            ajuste = new ValoresDebContabNaoBanco_();
                            break;
                        case 2:
                            ajuste = new ValoresCredBancoNaoContab_();
                            break;
                        case 3:
                            ajuste = new ValoresDebBancoNaoContab_();
                            break;
                        default:
                            // A single row with an unknown code aborts the whole load.
                            throw new IllegalArgumentException("Tipo desconhecido: " + rsAjustes.getInt("TIPO_AJUSTE"));
                    }
                    ajuste.setData(rsAjustes.getDate("DATA"));
                    ajuste.setHistorico(rsAjustes.getString("HISTORICO"));
                    ajuste.setValor(rsAjustes.getDouble("VALOR"));
                    // A stored id marks the entry as saved, so saveAjustes will update it rather
                    // than insert it.
                    ajuste.id_conciliacao = rsAjustes.getInt("ID_CONCILIACAO");
                    ajuste.setObservacao(rsAjustes.getString("OBSERVACAO"));
                    ajuste.setDataRegularizacao(rsAjustes.getDate("DT_REGULARIZACAO"));
                    // Entries keep the query's order, which becomes the table's row order.
                    conciliacao.getAjustes().add(ajuste);
                }
                rsAjustes.getStatement().close();
            } finally {
                conn.close();
            }
            return conciliacao;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Computes the book balance and the reconciled balance for selectedMonth and shows them. The
     * book balance is the sum of 'D' bank movements minus the sum of 'R' movements in this
     * exercise up to that month. The reconciled balance starts from it, moves by each open
     * adjustment, and adds the net cheque total on display. Example: D 1000 and R 400 give 600; a
     * type 0 adjustment of 50, a type 2 of 20 and a cheque total of 30 then give 600 - 50 + 20 +
     * 30 = 600.
     */
    private void updateSaldos() {
        String sqlD = "select sum(m.valor) from CONTABIL_MOVIMENTO_BANCO m where m.ID_CONTA = " + idConta + " and m.id_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and m.ESPECIE = 'D' and m.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and extract(month from m.DATA) <= " + selectedMonth;
        String sqlR = "select sum(m.valor) from CONTABIL_MOVIMENTO_BANCO m where m.ID_CONTA = " + idConta + " and m.id_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and m.ESPECIE = 'R' and m.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and extract(month from m.DATA) <= " + selectedMonth;
        // Each sum is read with acesso.getPrimeiroValorDbl on the shared connection from
        // acesso.getConexao.
        double saldoContabil = acesso.getPrimeiroValorDbl(acesso.getConexao(), sqlD) - acesso.getPrimeiroValorDbl(acesso.getConexao(), sqlR);
        double saldoConciliado = saldoContabil;
        // This is the same open-adjustment set as listing option 1 of loadConciliacao, whatever
        // option the combo shows, with the filters applied to the two current-year parts.
        String sqlAjustes = " SELECT *  "
                + "\nfrom CONTABIL_SYRIRIA_CONCIL_AJUSTE C where "
                + "\nID_EXERCICIO = " + AccountingDialogs.exercicio + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + "\nand ID_CONTA = " + idConta + " and "
                + "\n extract(month from DATA) = " + selectedMonth + buildFilterSql() + "\n"
                + "union all"
                + "\nSELECT *  "
                + "\nfrom CONTABIL_SYRIRIA_CONCIL_AJUSTE C where "
                + "\nID_EXERCICIO = " + AccountingDialogs.exercicio + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + "\nand ID_CONTA = " + idConta + " and "
                + "\n extract(month from DATA) < " + selectedMonth + " and (DT_REGULARIZACAO is NULL or (extract(month from DT_REGULARIZACAO) > " + selectedMonth + " and extract(year from DT_REGULARIZACAO) = " + AccountingDialogs.exercicio + ")"
                + "\nor extract(year from DT_REGULARIZACAO) > " + AccountingDialogs.exercicio + ")" + buildFilterSql()
                + "\n"
                + "union all"
                + "\nSELECT *  "
                + "from CONTABIL_SYRIRIA_CONCIL_AJUSTE  where "
                + "\nID_EXERCICIO <= " + (AccountingDialogs.exercicio - 1) + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + "\nand ID_CONTA = " + idConta + " and "
                + "\n extract(month from DATA) <= 12 and (DT_REGULARIZACAO is NULL or (extract(month from DT_REGULARIZACAO) > " + selectedMonth + " and extract(year from DT_REGULARIZACAO) = " + AccountingDialogs.exercicio + ")"
                + "\nor extract(year from DT_REGULARIZACAO) > " + AccountingDialogs.exercicio + ")";


        Connection conn;
        try {
            // Uses acesso.getConexao rather than a new transaction, since this part only reads.
            conn = acesso.getConexao();
            ResultSet rs = conn.createStatement().executeQuery(sqlAjustes);
            // Pending adjustments move the reconciled balance according to their type
            while (rs.next()) {
                // Types 0 and 3 lower the reconciled balance and types 1 and 2 raise it; any other
                // code is ignored.
                switch (rs.getInt("TIPO_AJUSTE")) {
                    case 0:
                        saldoConciliado -= rs.getDouble("VALOR");
                        break;
                    case 1:
                        saldoConciliado += rs.getDouble("VALOR");
                        break;
                    case 2:
                        saldoConciliado += rs.getDouble("VALOR");
                        break;
                    case 3:
                        saldoConciliado -= rs.getDouble("VALOR");
                        break;
                }
            }

            // Depends on loadCheques having filled valorTotalField for the current listing, which
            // is why the handlers that change both load the cheques first.
            saldoConciliado += Util.parseBrStrToDouble(valorTotalField.getText());

            conn.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        saldoContabilField.setValue(saldoContabil);
        saldoConciliadoField.setValue(saldoConciliado);
    }

    /**
     * Validates the form, builds an adjustment of the chosen type, and either appends it or
     * replaces the row being edited. It then saves everything and reloads. The icon on includeLink
     * decides the mode: the default icon means a new entry, and any other icon means editAjuste
     * loaded one.
     */
    private void saveAjuste() {
        // Only an empty history is rejected; text made only of spaces passes.
        if (historicoArea.getText().length() < 1) {
            Util.mensagemAlerta("Digite um histórico!");
            return;
        }
        if (!Util.isDate(dataField.getText())) {
            Util.mensagemAlerta("Digite uma data!");
            return;
        }
        // In insert mode, the date must fall in the current exercise and in the month chosen in
        // mesCombo, so a new entry belongs to the listed month and year.
        if (Util.getAno(Util.parseBrStrToDate(dataField.getText())) != AccountingDialogs.exercicio && includeLink.getIcon() == defaultIcon) {
            Util.mensagemAlerta("O ano da data é diferente do exercício em vigor!");
            return;
        }
        if (Util.getMes(dataField.getText()) != selectedMonth && includeLink.getIcon() == defaultIcon) {
            Util.mensagemAlerta("O mês da data é diferente do mês selecionado!");
            return;
        }
        // In edit mode, the month and year must stay those of the stored date, because the update
        // in saveAjustes finds the row by them.
        if (includeLink.getIcon() != defaultIcon && originalMonth != Util.getMes(dataField.getText())) {
            Util.mensagemAlerta("Não é possivel alterar o mês!");
            return;
        }
        if (includeLink.getIcon() != defaultIcon && originalYear != Util.getAno(Util.parseBrStrToDate(dataField.getText()))) {
            Util.mensagemAlerta("Não é possivel alterar o exercício!");
            return;
        }
        EventoAjuste_ ajuste = null;
        double valor = 0;
        // A value that fails to parse is only printed, and the entry is saved with 0.
        try {
            valor = valorField.getDoubleValue();
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        // The index order matches the type codes; with four fixed items, exactly one branch is
        // taken.
        if (tipoAjusteCombo.getSelectedIndex() == 0) {
            ajuste = new ValoresCredContabNaoBanco_();
        } else if (tipoAjusteCombo.getSelectedIndex() == 1) {
            ajuste = new ValoresDebContabNaoBanco_();
        } else if (tipoAjusteCombo.getSelectedIndex() == 2) {
            ajuste = new ValoresCredBancoNaoContab_();
        } else if (tipoAjusteCombo.getSelectedIndex() == 3) {
            ajuste = new ValoresDebBancoNaoContab_();
        }
        ajuste.setData(Util.parseBrStrToDate(dataField.getText()));
        ajuste.setHistorico(historicoArea.getText());
        ajuste.setValor(valor);
        // Null for a new entry and the stored id when editing; this decides between insert and
        // update in saveAjustes.
        ajuste.id_conciliacao = selectedConciliacaoId;
        // Set only if the field holds digits; otherwise the entry has no regularization date.
        if (!Util.desmascarar(dataRegularizacaoField.getMask(), dataRegularizacaoField.getText()).trim().isEmpty()) {
            ajuste.setDataRegularizacao(Util.parseBrStrToDate(dataRegularizacaoField.getText()));
        }
        ajuste.setObservacao(observacaoArea.getText());

        DefaultTableModel model = (DefaultTableModel) ajustesTable.getModel();
        // With no id, the entry is appended to both the list and the table. The columns are the
        // type object, history, value and date text.
        if (selectedConciliacaoId == null) {
            conciliacao.getAjustes().add(ajuste);
            Vector v = new Vector();
            v.add(ajuste);
            v.add(historicoArea.getText());
            v.add(valor);
            v.add(dataField.getText());
            model.addRow(v);
        } else {
            // Editing puts the new object into column 0. After saveAjustes rebuilds the list from
            // the table, this object, carrying the id, is the one that gets updated.
            model.setValueAt(ajuste, selectedRow, 0);
            model.setValueAt(historicoArea.getText(), selectedRow, 1);
            model.setValueAt(valor, selectedRow, 2);
            model.setValueAt(dataField.getText(), selectedRow, 3);
            model.setValueAt(dataRegularizacaoField.getText(), selectedRow, 4);
            model.fireTableDataChanged();
            // The list element at the same index is updated as well, keeping list and table in
            // step until saveAjustes rebuilds the list.
            conciliacao.getAjustes().get(selectedRow).setData(Util.parseBrStrToDate(dataField.getText()));
            conciliacao.getAjustes().get(selectedRow).setHistorico(historicoArea.getText());
            conciliacao.getAjustes().get(selectedRow).setValor(valor);
            // The regularization date is copied only when the unmasked text is not the blank mask.
            if (!Util.desmascarar("##/##/####", dataRegularizacaoField.getText()).equals("        ")) {
                conciliacao.getAjustes().get(selectedRow).setDataRegularizacao(Util.parseBrStrToDate(dataRegularizacaoField.getText()));
            }
            conciliacao.getAjustes().get(selectedRow).setObservacao(observacaoArea.getText());
        }

        // Cleared before saving, so the next form use starts as a new entry whatever happens in
        // the save.
        selectedConciliacaoId = null;
        // Writes the table to the database, including any pending deletions.
        saveAjustes();
        clearAjusteForm();
        valorField.requestFocus();
        model.fireTableDataChanged();
        // Refreshes the balances, then reloadAjustes re-reads the list so new ids and the filters
        // are shown; reloadAjustes refreshes the balances once more.
        updateSaldos();
        reloadAjustes();
    }

    /**
     * Empties history, value, observation and regularization date, and returns to insert mode. The
     * date and the type are kept for the next entry.
     */
    private void clearAjusteForm() {
        historicoArea.setText("");
        valorField.setText("");
        observacaoArea.setText("");
        dataRegularizacaoField.setText("");
        includeLink.setIcon(defaultIcon);
    }

    /**
     * After confirmation, removes the selected rows from the table and from conciliacao. Saved
     * entries are queued in removedAjustes and deleted from the database only by a later
     * saveAjustes. The balances are refreshed even when the user declines.
     */
    private void removeAjustes() {
        if (Util.confirmado("Remover item selecionado ?")) {
            int rows[] = ajustesTable.getSelectedRows();
            DefaultTableModel model = ((DefaultTableModel) ajustesTable.getModel());
            // Walks the selected rows from last to first, so removing one does not shift the
            // indexes still to come; with rows 1 and 3 selected, 3 goes first, then 1.
            for (int i = rows.length - 1; i >= 0; i--) {
                EventoAjuste_ ajuste = (EventoAjuste_) model.getDataVector().get(rows[i]).get(0);
                conciliacao.getAjustes().remove(ajuste);
                // Entries never saved have no database row to delete, so they are just dropped.
                if (ajuste.id_conciliacao != null) {
                    removedAjustes.add(ajuste);
                }
                model.removeRow(rows[i]);
            }
        }
        updateSaldos();
    }

    /**
     * Loads the double-clicked adjustment into the form and switches to edit mode by setting
     * selectedConciliacaoId, the original month and year, and the save icon. An entry not yet
     * stored is saved first, so it has an id.
     */
    private void editAjuste() {
        selectedRow = ajustesTable.getSelectedRow();
        DefaultTableModel model = ((DefaultTableModel) ajustesTable.getModel());
        EventoAjuste_ ajuste = (EventoAjuste_) model.getDataVector().get(selectedRow).get(0);
        if (ajuste.id_conciliacao == null) {
            saveAjustes();
            // saveAjustes stored the new id on this same object, so reading the row again yields
            // the saved entry.
            ajuste = (EventoAjuste_) model.getDataVector().get(selectedRow).get(0);
        }
        valorField.setValue(ajuste.getValor());
        dataField.setText(Util.parseSqlToBrDate(ajuste.getData()));
        historicoArea.setText(ajuste.getHistorico());
        dataRegularizacaoField.setText(Util.parseSqlToBrDate(ajuste.getDataRegularizacao()));
        observacaoArea.setText(ajuste.getObservacao());
        selectedConciliacaoId = ajuste.id_conciliacao;
        includeLink.setIcon(saveIcon);
        // Kept so that saveAjuste can stop the entry from moving to another month or year.
        originalMonth = Util.getMes(ajuste.getData());
        originalYear = Util.getAno(ajuste.getData());
        // Sets the type combo from the entry's class, using the same index order as the codes.
        if (ajuste instanceof ValoresCredContabNaoBanco_) {
            tipoAjusteCombo.setSelectedIndex(0);
        } else if (ajuste instanceof ValoresDebContabNaoBanco_) {
            tipoAjusteCombo.setSelectedIndex(1);
        } else if (ajuste instanceof ValoresCredBancoNaoContab_) {
            tipoAjusteCombo.setSelectedIndex(2);
        } else if (ajuste instanceof ValoresDebBancoNaoContab_) {
            tipoAjusteCombo.setSelectedIndex(3);
        }
        updateSaldos();
    }

    /**
     * Re-reads the adjustments for the selected month and listing option, rebuilds the table and
     * refreshes the balances, leaving the form in insert mode. Cheques are not reloaded, so the
     * balance uses the cheque total already on display.
     */
    private void reloadAjustes() {
        selectedConciliacaoId = null;
        includeLink.setIcon(defaultIcon);
        selectedMonth = mesCombo.getSelectedIndex() + 1;
        conciliacao = loadConciliacao(selectedMonth, listagemCombo.getSelectedIndex());
        DefaultTableModel model = ((DefaultTableModel) ajustesTable.getModel());
        // Clearing the data vector directly fires no event; the fireTableDataChanged after the
        // loop brings the view up to date.
        model.getDataVector().clear();
        for (EventoAjuste_ ajuste : conciliacao.getAjustes()) {
            Vector v = new Vector();
            v.add(ajuste);
            v.add(ajuste.getHistorico());
            v.add(ajuste.getValor());
            v.add(Util.parseSqlToBrDate(ajuste.getData()));
            v.add(Util.parseSqlToBrDate(ajuste.getDataRegularizacao()));
            model.addRow(v);
        }
        model.fireTableDataChanged();
        updateSaldos();
    }

    /**
     * Creates and lays out every component and wires each listener to the handler methods below.
     * It installs placeholder models that setupPagamentosTable and setupExtratoTable later
     * replace.
     */
    private void initComponents() {
        buttonGroup = new ButtonGroup();
        fecharButton = new JButton();
        tabs = new JTabbedPane();
        cadastroPanel = new JPanel();
        bancoLabel = new JLabel();
        idContaField = new JTextField();
        bancoField = new JTextField();
        agenciaLabel = new JLabel();
        agenciaField = new JTextField();
        numeroContaLabel = new JLabel();
        numeroContaField = new JTextField();
        separator = new JSeparator();
        mesLabel = new JLabel();
        mesCombo = new JComboBox<String>();
        tipoAjusteLabel = new JLabel();
        tipoAjusteCombo = new JComboBox<String>();
        dataField = new EddyFormattedTextField();
        saldoContabilField = new EddyNumericField();
        saldoConciliadoField = new EddyNumericField();
        dataLabel = new JLabel();
        saldoContabilLabel = new JLabel();
        saldoConciliadoLabel = new JLabel();
        valorLabel = new JLabel();
        valorField = new EddyNumericField();
        dataRegularizacaoField = new EddyFormattedTextField();
        dataRegularizacaoLabel = new JLabel();
        historicoLabel = new JLabel();
        historicoScroll = new JScrollPane();
        historicoArea = new JTextArea();
        observacaoScroll = new JScrollPane();
        observacaoArea = new JTextArea();
        observacaoLabel = new JLabel();
        ajustesScroll = new JScrollPane();
        ajustesTable = new JTable();
        excluirLink = new EddyLinkLabel();
        filtrosPanel = new JPanel();
        tipoFiltroPanel = new JPanel();
        tipoFiltroLabel = new JLabel();
        tipoFiltroCombo = new JComboBox<String>();
        historicoFiltroPanel = new JPanel();
        historicoFiltroLabel = new JLabel();
        historicoFiltroField = new JTextField();
        valorFiltroPanel = new JPanel();
        valorFiltroLabel = new JLabel();
        valorFiltroField = new EddyNumericField();
        dataFiltroPanel = new JPanel();
        dataFiltroLabel = new JLabel();
        dataFiltroField = new EddyFormattedTextField();
        dataRegularizacaoFiltroPanel = new JPanel();
        dataRegularizacaoFiltroLabel = new JLabel();
        dataRegularizacaoFiltroField = new EddyFormattedTextField();
        listagemCombo = new JComboBox<String>();
        opcoesLabel = new JLabel();
        numeroLabel = new JLabel();
        includeLink = new EddyLinkLabel();
        pagamentosPanel = new JPanel();
        pagamentosScroll = new JScrollPane();
        pagamentosTable = new JTable();
        incluirPagamentoLink = new EddyLinkLabel();
        chequesPanel = new JPanel();
        chequesScroll = new JScrollPane();
        chequesTable = new JTable();
        incluirChequeLink = new EddyLinkLabel();
        listagemChequesCombo = new JComboBox<String>();
        opcoesChequesLabel = new JLabel();
        valorTotalLabel = new JLabel();
        valorTotalField = new EddyNumericField();
        regularizarButton = new JButton();
        extratosPanel = new JPanel();
        extratosScroll = new JScrollPane();
        extratoTable = new JTable();
        imprimirLink = new EddyLinkLabel();
        ajudaLink = new EddyLinkLabel();

        // Closing the window disposes it, as F6 and the close button also do.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Conciliação");
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                onWindowClosed(evt);
            }
        });

        fecharButton.setFont(new Font("Dialog", 0, 11));
        fecharButton.setText("F6 - Fechar");
        fecharButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onFecharAction(evt);
            }
        });

        tabs.setBackground(new Color(204, 204, 204));
        tabs.setFont(new Font("Dialog", 0, 11));

        bancoLabel.setFont(new Font("Dialog", 0, 11));
        bancoLabel.setText("Banco:");

        idContaField.setEditable(false);
        idContaField.setFont(new Font("Dialog", 0, 11));
        // The read-only account id field passes focus on to the month combo, so keyboard
        // navigation skips it.
        idContaField.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                onBancoFocusGained(evt);
            }
        });

        bancoField.setEditable(false);
        bancoField.setFont(new Font("Dialog", 0, 11));

        agenciaLabel.setFont(new Font("Dialog", 0, 11));
        agenciaLabel.setText("Agência:");

        agenciaField.setEditable(false);
        agenciaField.setFont(new Font("Dialog", 0, 11));

        numeroContaLabel.setFont(new Font("Dialog", 0, 11));
        numeroContaLabel.setText("Núm. Conta:");

        numeroContaField.setEditable(false);
        numeroContaField.setFont(new Font("Dialog", 0, 11));

        mesLabel.setFont(new Font("Dialog", 0, 11));
        mesLabel.setText("Mês:");

        mesCombo.setFont(new Font("Dialog", 0, 11));
        // Choosing a month reloads the adjustments, the cheques and the balances.
        mesCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onMesChanged(evt);
            }
        });

        tipoAjusteLabel.setFont(new Font("Dialog", 0, 11));
        tipoAjusteLabel.setText("Tipo de ajuste:");

        tipoAjusteCombo.setFont(new Font("Dialog", 0, 11));
        // The item order defines the adjustment type codes 0 to 3 used in the database, in
        // saveAjuste and in editAjuste; reordering the items would change which code gets stored.
        tipoAjusteCombo.setModel(new DefaultComboBoxModel<String>(new String[] {"Valores creditados pela Prefeitura e não correspondido pelo Banco", "Valores debitados pela Prefeitura e não correspondido pelo Banco", "Valores creditados pelo Banco e não correspondido pela Prefeitura", "Valores debitados pelo Banco e não correspondido pela Prefeitura" }));
        tipoAjusteCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onTipoAjusteChanged(evt);
            }
        });

        dataField.setFont(new Font("Dialog", 0, 11));
        dataField.setMask("##/##/####");
        dataField.setName("VENCIMENTO");

        saldoContabilField.setEditable(false);
        saldoContabilField.setForeground(new Color(0, 51, 204));
        saldoContabilField.setFont(new Font("Dialog", 0, 11));
        saldoContabilField.setName("VALOR");

        saldoConciliadoField.setEditable(false);
        saldoConciliadoField.setForeground(new Color(0, 51, 204));
        saldoConciliadoField.setFont(new Font("Dialog", 0, 11));
        saldoConciliadoField.setName("VALOR");

        dataLabel.setFont(new Font("Dialog", 0, 11));
        dataLabel.setText("Data:");

        saldoContabilLabel.setFont(new Font("Dialog", 0, 11));
        saldoContabilLabel.setText("Saldo contábil:");

        saldoConciliadoLabel.setFont(new Font("Dialog", 0, 11));
        saldoConciliadoLabel.setText("Saldo conciliado:");

        valorLabel.setFont(new Font("Dialog", 0, 11));
        valorLabel.setText("Valor:");

        valorField.setForeground(new Color(255, 0, 0));
        valorField.setFont(new Font("Dialog", 0, 11));
        valorField.setName("VALOR");

        dataRegularizacaoField.setFont(new Font("Dialog", 0, 11));
        dataRegularizacaoField.setMask("##/##/####");
        dataRegularizacaoField.setName("VENCIMENTO");

        dataRegularizacaoLabel.setFont(new Font("Dialog", 0, 11));
        dataRegularizacaoLabel.setText("Data de regularização:");

        historicoLabel.setFont(new Font("Dialog", 0, 11));
        historicoLabel.setText("Histórico:");

        historicoArea.setColumns(20);
        historicoArea.setRows(5);
        historicoArea.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                onHistoricoKeyPressed(evt);
            }
        });
        historicoScroll.setViewportView(historicoArea);

        observacaoArea.setColumns(20);
        observacaoArea.setRows(5);
        observacaoArea.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                onObservacaoKeyPressed(evt);
            }
        });
        observacaoScroll.setViewportView(observacaoArea);

        observacaoLabel.setFont(new Font("Dialog", 0, 11));
        observacaoLabel.setText("Observação:");

        ajustesTable.setFont(new Font("Dialog", 0, 11));
        // Starts with one empty row, which is dropped when the first load clears the data vector.
        ajustesTable.setModel(new DefaultTableModel(
            new Object[][] {
                {null, null, null, null, null}
            },
            new String[] {
                "Tipo", "Histórico", "Valor", "Data", "Data de regul."
            }
        ) {
            // Column 0 holds the EventoAjuste_ object itself, which saveAjustes, removeAjustes and
            // editAjuste read back; the other columns are display copies.
            Class[] columnClasses = new Class[] {
                Object.class, String.class, Double.class, String.class, String.class
            };
            // No cell is editable in place; all changes go through the form.
            boolean[] editable = new boolean[] {
                false, false, false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return columnClasses[columnIndex];
            }

            public boolean isCellEditable(int row, int column) {
                return editable[column];
            }
        });
        // A double click opens the row in the form through editAjuste.
        ajustesTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onAjusteTableClick(evt);
            }
        });
        ajustesScroll.setViewportView(ajustesTable);

        excluirLink.setBackground(new Color(255, 255, 255));
        excluirLink.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png")));
        excluirLink.setToolTipText("Remover");
        excluirLink.setFont(new Font("Dialog", 0, 11));
        excluirLink.setName("");
        excluirLink.setOpaque(false);
        excluirLink.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onExcluirClick(evt);
            }
        });

        filtrosPanel.setLayout(new GridLayout(1, 4, 3, 0));

        tipoFiltroLabel.setFont(new Font("Dialog", 0, 11));
        tipoFiltroLabel.setText("Tipo:");

        tipoFiltroCombo.setFont(new Font("Dialog", 0, 11));
        tipoFiltroCombo.setModel(new DefaultComboBoxModel<String>(new String[] { "Todos", "Valores creditados pela Prefeitura e não correspondido pelo Banco", "Valores debitados pela Prefeitura e não correspondido pelo Banco", "Valores creditados pelo Banco e não correspondido pela Prefeitura", "Valores debitados pelo Banco e não correspondido pela Prefeitura" }));
        tipoFiltroCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onTipoFiltroChanged(evt);
            }
        });

        GroupLayout tipoFiltroPanelLayout = new GroupLayout(tipoFiltroPanel);
        tipoFiltroPanel.setLayout(tipoFiltroPanelLayout);
        tipoFiltroPanelLayout.setHorizontalGroup(
            tipoFiltroPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(tipoFiltroPanelLayout.createSequentialGroup()
                    .addComponent(tipoFiltroLabel)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(tipoFiltroCombo, 0, 110, Short.MAX_VALUE))
        );
        tipoFiltroPanelLayout.setVerticalGroup(
            tipoFiltroPanelLayout.createParallelGroup(Alignment.BASELINE)
                .addComponent(tipoFiltroCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addComponent(tipoFiltroLabel, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
        );

        filtrosPanel.add(tipoFiltroPanel);

        historicoFiltroLabel.setFont(new Font("Dialog", 0, 11));
        historicoFiltroLabel.setText("Histórico:");

        historicoFiltroField.setFont(new Font("Dialog", 0, 11));
        // Each key release re-runs the whole month load with the new text.
        historicoFiltroField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                onHistoricoFiltroKeyReleased(evt);
            }
        });

        GroupLayout historicoFiltroPanelLayout = new GroupLayout(historicoFiltroPanel);
        historicoFiltroPanel.setLayout(historicoFiltroPanelLayout);
        historicoFiltroPanelLayout.setHorizontalGroup(
            historicoFiltroPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(historicoFiltroPanelLayout.createSequentialGroup()
                    .addComponent(historicoFiltroLabel, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(historicoFiltroField, GroupLayout.DEFAULT_SIZE, 88, Short.MAX_VALUE))
        );
        historicoFiltroPanelLayout.setVerticalGroup(
            historicoFiltroPanelLayout.createParallelGroup(Alignment.BASELINE)
                .addComponent(historicoFiltroField, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                .addComponent(historicoFiltroLabel, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
        );

        filtrosPanel.add(historicoFiltroPanel);

        valorFiltroLabel.setFont(new Font("Dialog", 0, 11));
        valorFiltroLabel.setText("Valor:");

        valorFiltroField.setForeground(new Color(255, 0, 0));
        valorFiltroField.setFont(new Font("Dialog", 0, 11));
        valorFiltroField.setName("VALOR");
        // Like the history filter, each key release reloads the month.
        valorFiltroField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                onValorFiltroKeyReleased(evt);
            }
        });

        GroupLayout valorFiltroPanelLayout = new GroupLayout(valorFiltroPanel);
        valorFiltroPanel.setLayout(valorFiltroPanelLayout);
        valorFiltroPanelLayout.setHorizontalGroup(
            valorFiltroPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(valorFiltroPanelLayout.createSequentialGroup()
                    .addComponent(valorFiltroLabel)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(valorFiltroField, GroupLayout.PREFERRED_SIZE, 73, GroupLayout.PREFERRED_SIZE))
        );
        valorFiltroPanelLayout.setVerticalGroup(
            valorFiltroPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(valorFiltroPanelLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(valorFiltroLabel, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .addComponent(valorFiltroField, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE))
        );

        filtrosPanel.add(valorFiltroPanel);

        dataFiltroLabel.setFont(new Font("Dialog", 0, 11));
        dataFiltroLabel.setText("Data:");

        dataFiltroField.setFont(new Font("Dialog", 0, 11));
        dataFiltroField.setMask("##/##/####");
        dataFiltroField.setName("VENCIMENTO");

        GroupLayout dataFiltroPanelLayout = new GroupLayout(dataFiltroPanel);
        dataFiltroPanel.setLayout(dataFiltroPanelLayout);
        dataFiltroPanelLayout.setHorizontalGroup(
            dataFiltroPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(dataFiltroPanelLayout.createSequentialGroup()
                    .addComponent(dataFiltroLabel)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(dataFiltroField, GroupLayout.DEFAULT_SIZE, 108, Short.MAX_VALUE))
        );
        dataFiltroPanelLayout.setVerticalGroup(
            dataFiltroPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(dataFiltroPanelLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(dataFiltroLabel, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .addComponent(dataFiltroField, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE))
        );

        filtrosPanel.add(dataFiltroPanel);

        dataRegularizacaoFiltroLabel.setFont(new Font("Dialog", 0, 11));
        dataRegularizacaoFiltroLabel.setText("Data:");

        dataRegularizacaoFiltroField.setFont(new Font("Dialog", 0, 11));
        dataRegularizacaoFiltroField.setMask("##/##/####");
        dataRegularizacaoFiltroField.setName("VENCIMENTO");

        GroupLayout dataRegularizacaoFiltroPanelLayout = new GroupLayout(dataRegularizacaoFiltroPanel);
        dataRegularizacaoFiltroPanel.setLayout(dataRegularizacaoFiltroPanelLayout);
        dataRegularizacaoFiltroPanelLayout.setHorizontalGroup(
            dataRegularizacaoFiltroPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(dataRegularizacaoFiltroPanelLayout.createSequentialGroup()
                    .addComponent(dataRegularizacaoFiltroLabel)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(dataRegularizacaoFiltroField, GroupLayout.DEFAULT_SIZE, 108, Short.MAX_VALUE))
        );
        dataRegularizacaoFiltroPanelLayout.setVerticalGroup(
            dataRegularizacaoFiltroPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(dataRegularizacaoFiltroPanelLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(dataRegularizacaoFiltroLabel, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .addComponent(dataRegularizacaoFiltroField, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE))
        );

        filtrosPanel.add(dataRegularizacaoFiltroPanel);

        listagemCombo.setFont(new Font("Dialog", 0, 11));
        // Indexes 0 to 2 are the listing options that loadConciliacao understands.
        listagemCombo.setModel(new DefaultComboBoxModel<String>(new String[] { "Mensal (Normal)", "Mostrar os Não Regularizados de Meses Anteriores", "Mostrar os Regularizados de Meses Anteriores" }));
        listagemCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onOpcoesListagemChanged(evt);
            }
        });

        opcoesLabel.setFont(new Font("Dialog", 0, 11));
        opcoesLabel.setText("Opções de listagem:");

        numeroLabel.setFont(new Font("Dialog", 0, 11));
        numeroLabel.setText("Número:");

        includeLink.setBackground(new Color(255, 255, 255));
        includeLink.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png")));
        includeLink.setToolTipText("Incluir");
        includeLink.setFont(new Font("Dialog", 0, 11));
        includeLink.setName("");
        includeLink.setOpaque(false);
        // A click saves the form as a new adjustment or as the edited one.
        includeLink.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onIncluirAjusteClick(evt);
            }
        });

        GroupLayout cadastroPanelLayout = new GroupLayout(cadastroPanel);
        cadastroPanel.setLayout(cadastroPanelLayout);
        cadastroPanelLayout.setHorizontalGroup(
            cadastroPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(cadastroPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(cadastroPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addComponent(agenciaLabel)
                        .addComponent(numeroLabel))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(cadastroPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(Alignment.TRAILING, cadastroPanelLayout.createSequentialGroup()
                            .addComponent(idContaField, GroupLayout.DEFAULT_SIZE, 67, Short.MAX_VALUE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(bancoLabel)
                            .addGap(3, 3, 3)
                            .addComponent(bancoField, GroupLayout.PREFERRED_SIZE, 269, GroupLayout.PREFERRED_SIZE))
                        .addGroup(cadastroPanelLayout.createSequentialGroup()
                            .addComponent(agenciaField, GroupLayout.PREFERRED_SIZE, 141, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(numeroContaLabel)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(numeroContaField, GroupLayout.DEFAULT_SIZE, 170, Short.MAX_VALUE)))
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addGroup(cadastroPanelLayout.createParallelGroup(Alignment.LEADING, false)
                        .addGroup(cadastroPanelLayout.createSequentialGroup()
                            .addComponent(saldoContabilLabel)
                            .addGap(23, 23, 23)
                            .addComponent(saldoContabilField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                        .addGroup(cadastroPanelLayout.createSequentialGroup()
                            .addComponent(saldoConciliadoLabel)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(saldoConciliadoField, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)))
                    .addGap(95, 95, 95))
                .addComponent(separator, GroupLayout.DEFAULT_SIZE, 718, Short.MAX_VALUE)
                .addGroup(cadastroPanelLayout.createSequentialGroup()
                    .addGap(59, 59, 59)
                    .addComponent(mesLabel)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(mesCombo, GroupLayout.PREFERRED_SIZE, 158, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED, 327, Short.MAX_VALUE)
                    .addComponent(dataLabel)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(dataField, GroupLayout.PREFERRED_SIZE, 108, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap())
                .addGroup(cadastroPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(filtrosPanel, GroupLayout.DEFAULT_SIZE, 698, Short.MAX_VALUE)
                    .addContainerGap())
                .addGroup(cadastroPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(cadastroPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(Alignment.TRAILING, cadastroPanelLayout.createSequentialGroup()
                            .addComponent(opcoesLabel)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(listagemCombo, GroupLayout.PREFERRED_SIZE, 252, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED, 306, Short.MAX_VALUE)
                            .addComponent(includeLink, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(excluirLink, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                        .addComponent(ajustesScroll, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 698, Short.MAX_VALUE)
                        .addGroup(Alignment.TRAILING, cadastroPanelLayout.createSequentialGroup()
                            .addGroup(cadastroPanelLayout.createParallelGroup(Alignment.TRAILING)
                                .addComponent(observacaoLabel)
                                .addComponent(historicoLabel)
                                .addComponent(valorLabel)
                                .addComponent(tipoAjusteLabel))
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(cadastroPanelLayout.createParallelGroup(Alignment.LEADING)
                                .addGroup(Alignment.TRAILING, cadastroPanelLayout.createSequentialGroup()
                                    .addComponent(valorField, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(ComponentPlacement.RELATED, 285, Short.MAX_VALUE)
                                    .addComponent(dataRegularizacaoLabel)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(dataRegularizacaoField, GroupLayout.PREFERRED_SIZE, 108, GroupLayout.PREFERRED_SIZE))
                                .addComponent(tipoAjusteCombo, Alignment.TRAILING, 0, 624, Short.MAX_VALUE)
                                .addComponent(historicoScroll, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 624, Short.MAX_VALUE)
                                .addComponent(observacaoScroll, GroupLayout.DEFAULT_SIZE, 624, Short.MAX_VALUE))))
                    .addContainerGap())
        );
        cadastroPanelLayout.setVerticalGroup(
            cadastroPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(cadastroPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(cadastroPanelLayout.createParallelGroup(Alignment.TRAILING)
                        .addGroup(cadastroPanelLayout.createSequentialGroup()
                            .addGroup(cadastroPanelLayout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(idContaField)
                                .addComponent(bancoField)
                                .addComponent(saldoContabilLabel, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)
                                .addComponent(numeroLabel, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)
                                .addComponent(bancoLabel, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE))
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(cadastroPanelLayout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(agenciaLabel, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)
                                .addComponent(agenciaField)
                                .addComponent(numeroContaLabel, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)
                                .addComponent(numeroContaField)
                                .addComponent(saldoConciliadoField, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)
                                .addComponent(saldoConciliadoLabel)))
                        .addGroup(cadastroPanelLayout.createSequentialGroup()
                            .addComponent(saldoContabilField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .addGap(27, 27, 27)))
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addComponent(separator, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addGroup(cadastroPanelLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(mesLabel, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)
                        .addComponent(mesCombo)
                        .addComponent(dataField, GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE)
                        .addComponent(dataLabel))
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addGroup(cadastroPanelLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(tipoAjusteCombo)
                        .addComponent(tipoAjusteLabel))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(cadastroPanelLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(dataRegularizacaoField, GroupLayout.DEFAULT_SIZE, 22, Short.MAX_VALUE)
                        .addComponent(dataRegularizacaoLabel, GroupLayout.DEFAULT_SIZE, 16, Short.MAX_VALUE)
                        .addComponent(valorLabel, GroupLayout.DEFAULT_SIZE, 19, Short.MAX_VALUE)
                        .addComponent(valorField, GroupLayout.DEFAULT_SIZE, 22, Short.MAX_VALUE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(cadastroPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addComponent(historicoScroll, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
                        .addComponent(historicoLabel))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(cadastroPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addComponent(observacaoLabel)
                        .addComponent(observacaoScroll, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(filtrosPanel, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(ajustesScroll, GroupLayout.DEFAULT_SIZE, 135, Short.MAX_VALUE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(cadastroPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(cadastroPanelLayout.createSequentialGroup()
                            .addComponent(includeLink, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .addContainerGap())
                        .addGroup(cadastroPanelLayout.createSequentialGroup()
                            .addGroup(cadastroPanelLayout.createParallelGroup(Alignment.LEADING)
                                .addComponent(excluirLink, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                .addGroup(cadastroPanelLayout.createParallelGroup(Alignment.BASELINE)
                                    .addComponent(opcoesLabel)
                                    .addComponent(listagemCombo)))
                            .addGap(15, 15, 15)))
                     )
        );

        tabs.addTab("Cadastro", cadastroPanel);

        // Payments are reloaded each time their tab becomes visible, so they follow the current
        // month.
        pagamentosPanel.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                onPagamentosShown(evt);
            }
        });

        // Placeholder with no columns; setupPagamentosTable installs the real model.
        pagamentosTable.setModel(new DefaultTableModel(
            new Object[][] {

            },
            new String[] {

            }
        ));
        pagamentosTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onPagamentoTableClick(evt);
            }
        });
        pagamentosScroll.setViewportView(pagamentosTable);

        incluirPagamentoLink.setBackground(new Color(255, 255, 255));
        incluirPagamentoLink.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png")));
        incluirPagamentoLink.setToolTipText("Incluir");
        incluirPagamentoLink.setFont(new Font("Dialog", 0, 11));
        incluirPagamentoLink.setName("");
        incluirPagamentoLink.setOpaque(false);
        incluirPagamentoLink.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onIncluirPagamentoClick(evt);
            }
        });

        GroupLayout pagamentosPanelLayout = new GroupLayout(pagamentosPanel);
        pagamentosPanel.setLayout(pagamentosPanelLayout);
        pagamentosPanelLayout.setHorizontalGroup(
            pagamentosPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(pagamentosPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(pagamentosPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addComponent(incluirPagamentoLink, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addComponent(pagamentosScroll, GroupLayout.DEFAULT_SIZE, 698, Short.MAX_VALUE))
                    .addContainerGap())
        );
        pagamentosPanelLayout.setVerticalGroup(
            pagamentosPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, pagamentosPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(pagamentosScroll, GroupLayout.DEFAULT_SIZE, 409, Short.MAX_VALUE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(incluirPagamentoLink, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap())
        );

        tabs.addTab("Pagamentos", pagamentosPanel);

        // Showing the cheques tab reloads the cheques and refreshes the balances.
        chequesPanel.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                onChequesShown(evt);
            }
        });

        // The columns are date, number, value, history, regularization date and cancellation date;
        // the listener set up in the constructor writes back the last two.
        chequesTable.setModel(new DefaultTableModel(
            new Object[][] {

            },
            new String[] {
                "Data", "Número", "Valor", "Histórico", "Dt. Regularização", "Dt. Cancelamento"
            }
        ) {
            Class[] columnClasses = new Class[] {
                String.class, String.class, Double.class, String.class, String.class, String.class
            };
            // Only the two date columns are editable, and every edit of them is written to the
            // database.
            boolean[] editable = new boolean[] {
                false, false, false, false, true, true
            };

            public Class getColumnClass(int columnIndex) {
                return columnClasses[columnIndex];
            }

            public boolean isCellEditable(int row, int column) {
                return editable[column];
            }
        });
        chequesScroll.setViewportView(chequesTable);
        chequesTable.getColumnModel().getColumn(3).setPreferredWidth(200);

        incluirChequeLink.setBackground(new Color(255, 255, 255));
        incluirChequeLink.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png")));
        incluirChequeLink.setToolTipText("Incluir");
        incluirChequeLink.setFont(new Font("Dialog", 0, 11));
        incluirChequeLink.setName("");
        incluirChequeLink.setOpaque(false);
        incluirChequeLink.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onIncluirChequeClick(evt);
            }
        });

        listagemChequesCombo.setFont(new Font("Dialog", 0, 11));
        // Indexes 0, 1 and 3 select their own filter sets in loadCheques; index 2 falls to its
        // default branch, the regularized items.
        listagemChequesCombo.setModel(new DefaultComboBoxModel<String>(new String[] { "Mensal (Normal)", "Mostrar os Nãos Regularizados de Meses Anteriores", "Mostrar os Regularizados de Meses Anteriores", "Mostrar os Cancelados de Meses Anteriores" }));
        listagemChequesCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onOpcoesChequesChanged(evt);
            }
        });

        opcoesChequesLabel.setFont(new Font("Dialog", 0, 11));
        opcoesChequesLabel.setText("Opções de listagem:");

        valorTotalLabel.setFont(new Font("Dialog", 1, 11));
        valorTotalLabel.setText("Valor Total:");

        valorTotalField.setEditable(false);
        valorTotalField.setForeground(new Color(0, 51, 204));
        valorTotalField.setFont(new Font("Dialog", 0, 11));
        valorTotalField.setName("VALOR");

        regularizarButton.setFont(new Font("Dialog", 0, 11));
        regularizarButton.setText("Regularizar Lotes");
        // Sets one regularization date on the selected cheques.
        regularizarButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                regularizarLotes(evt);
            }
        });

        GroupLayout chequesPanelLayout = new GroupLayout(chequesPanel);
        chequesPanel.setLayout(chequesPanelLayout);
        chequesPanelLayout.setHorizontalGroup(
            chequesPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(chequesPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(chequesPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addComponent(chequesScroll, GroupLayout.DEFAULT_SIZE, 698, Short.MAX_VALUE)
                        .addGroup(chequesPanelLayout.createSequentialGroup()
                            .addComponent(incluirChequeLink, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(opcoesChequesLabel)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(listagemChequesCombo, GroupLayout.PREFERRED_SIZE, 252, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(regularizarButton)
                            .addGap(18, 18, 18)
                            .addComponent(valorTotalLabel)
                            .addGap(18, 18, 18)
                            .addComponent(valorTotalField, GroupLayout.DEFAULT_SIZE, 101, Short.MAX_VALUE)))
                    .addContainerGap())
        );
        chequesPanelLayout.setVerticalGroup(
            chequesPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, chequesPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(chequesScroll, GroupLayout.PREFERRED_SIZE, 409, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(chequesPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addComponent(incluirChequeLink, GroupLayout.DEFAULT_SIZE, 32, Short.MAX_VALUE)
                        .addGroup(chequesPanelLayout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(listagemChequesCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .addComponent(opcoesChequesLabel)
                            .addComponent(regularizarButton)
                            .addComponent(valorTotalLabel, GroupLayout.DEFAULT_SIZE, 28, Short.MAX_VALUE)
                            .addComponent(valorTotalField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
                    .addContainerGap())
        );

        tabs.addTab("Cheques", chequesPanel);

        // Placeholder replaced by setupExtratoTable.
        extratoTable.setModel(new DefaultTableModel(
            new Object[][] {

            },
            new String[] {
                "Mês", "Valor"
            }
        ) {
            Class[] columnClasses = new Class[] {
                String.class, Double.class
            };
            boolean[] editable = new boolean[] {
                false, true
            };

            public Class getColumnClass(int columnIndex) {
                return columnClasses[columnIndex];
            }

            public boolean isCellEditable(int row, int column) {
                return editable[column];
            }
        });
        extratosScroll.setViewportView(extratoTable);

        imprimirLink.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_16.png")));
        imprimirLink.setText("Imprimir Conferência");
        imprimirLink.setFont(new Font("Dialog", 0, 11));
        // Opens the conference print dialog.
        imprimirLink.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                imprimirConferencia(evt);
            }
        });

        GroupLayout extratosPanelLayout = new GroupLayout(extratosPanel);
        extratosPanel.setLayout(extratosPanelLayout);
        extratosPanelLayout.setHorizontalGroup(
            extratosPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(extratosPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(extratosPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addComponent(extratosScroll, GroupLayout.DEFAULT_SIZE, 698, Short.MAX_VALUE)
                        .addComponent(imprimirLink, GroupLayout.PREFERRED_SIZE, 221, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap())
        );
        extratosPanelLayout.setVerticalGroup(
            extratosPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(extratosPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(extratosScroll, GroupLayout.PREFERRED_SIZE, 410, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addComponent(imprimirLink, GroupLayout.DEFAULT_SIZE, 26, Short.MAX_VALUE)
                    .addContainerGap())
        );

        tabs.addTab("Extratos", extratosPanel);

        ajudaLink.setBackground(new Color(255, 255, 255));
        ajudaLink.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        ajudaLink.setText("Ajuda");
        ajudaLink.setFont(new Font("Dialog", 0, 11));
        ajudaLink.setName("");
        ajudaLink.setOpaque(false);
        ajudaLink.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onAjudaClick(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(ajudaLink, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED, 586, Short.MAX_VALUE)
                            .addComponent(fecharButton))
                        .addComponent(tabs, GroupLayout.DEFAULT_SIZE, 723, Short.MAX_VALUE))
                    .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(tabs, GroupLayout.DEFAULT_SIZE, 498, Short.MAX_VALUE)
                    .addGap(18, 18, 18)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(fecharButton)
                        .addComponent(ajudaLink, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap())
        );

        // Sizes the dialog to the preferred sizes of the layouts above.
        pack();
    }

    private void onWindowClosed(WindowEvent evt) {

    }

    private void onFecharAction(ActionEvent evt) {
        eventoF6();
    }

    private void onPagamentosShown(ComponentEvent evt) {
        loadPagamentos();
    }

    private void onIncluirPagamentoClick(MouseEvent evt) {
        usePagamento();
    }

    /**
     * A double click on a payment does the same as the include link below the table.
     */
    private void onPagamentoTableClick(MouseEvent evt) {
        if (evt.getClickCount() == 2) {
            usePagamento();
        }
    }

    private void onAjudaClick(MouseEvent evt) {
        Util.abrirURL("http://www2.helpdesk.example/helpwiki/index.php/Contabilidade/Conciliação (Syriria)");
    }

    /**
     * Reloads everything tied to the month and the filters. It clears the form, rebuilds the
     * adjustment list for the month and listing option, reloads the cheques, and only then
     * computes the balances, because updateSaldos reads the cheque total. The type, history and
     * value filters call it too, so any change to them reloads the whole month.
     */
    private void onMesChanged(ActionEvent evt) {
        clearAjusteForm();
        selectedConciliacaoId = null;
        selectedMonth = mesCombo.getSelectedIndex() + 1;
        conciliacao = loadConciliacao(selectedMonth, listagemCombo.getSelectedIndex());
        DefaultTableModel model = ((DefaultTableModel) ajustesTable.getModel());
        // Clearing the data vector fires no event; the fireTableDataChanged after the loop
        // refreshes the view.
        model.getDataVector().clear();
        for (EventoAjuste_ ajuste : conciliacao.getAjustes()) {
            Vector v = new Vector();
            v.add(ajuste);
            v.add(ajuste.getHistorico());
            v.add(ajuste.getValor());
            v.add(Util.parseSqlToBrDate(ajuste.getData()));
            v.add(Util.parseSqlToBrDate(ajuste.getDataRegularizacao()));
            model.addRow(v);
        }
        model.fireTableDataChanged();
        // A cheque load error is logged, and the balance then uses whatever total the field still
        // shows.
        try {
            loadCheques(selectedMonth, listagemChequesCombo.getSelectedIndex());
        } catch (SQLException ex) {
            Logger.getLogger(ReconciliationDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
        updateSaldos();
    }

    private void onTipoAjusteChanged(ActionEvent evt) {

    }

    /**
     * Only a double click acts; a single click just selects.
     */
    private void onAjusteTableClick(MouseEvent evt) {
        switch (evt.getClickCount()) {
            case 2:
                editAjuste();
                break;
        }
    }

    /**
     * The order matters: removeAjustes queues the deletions, saveAjustes performs them, and
     * reloadAjustes shows the resulting database state.
     */
    private void onExcluirClick(MouseEvent evt) {
        removeAjustes();
        saveAjustes();
        reloadAjustes();
    }

    /**
     * Tab in the history area moves focus to the observation area.
     */
    private void onHistoricoKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_TAB) {
            observacaoArea.requestFocus();
        }
    }

    /**
     * Tab in the observation area moves focus to the include link.
     */
    private void onObservacaoKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_TAB) {
            includeLink.requestFocus();
        }
    }

    private void onBancoFocusGained(FocusEvent evt) {
        mesCombo.requestFocus();
    }

    /**
     * The type filter reloads the month at once, like the history and value filters.
     */
    private void onTipoFiltroChanged(ActionEvent evt) {
        onMesChanged(evt);
    }

    /**
     * Fires on every key release, so typing reloads the month for each key; the event is not used,
     * hence the null.
     */
    private void onHistoricoFiltroKeyReleased(KeyEvent evt) {
        onMesChanged((ActionEvent) null);
    }

    private void onValorFiltroKeyReleased(KeyEvent evt) {
        onMesChanged((ActionEvent) null);
    }

    /**
     * Performs the same reload as reloadAjustes, without touching the cheques.
     */
    private void onOpcoesListagemChanged(ActionEvent evt) {
        selectedConciliacaoId = null;
        includeLink.setIcon(defaultIcon);
        selectedMonth = mesCombo.getSelectedIndex() + 1;
        conciliacao = loadConciliacao(selectedMonth, listagemCombo.getSelectedIndex());
        DefaultTableModel model = ((DefaultTableModel) ajustesTable.getModel());
        model.getDataVector().clear();
        for (EventoAjuste_ ajuste : conciliacao.getAjustes()) {
            Vector v = new Vector();
            v.add(ajuste);
            v.add(ajuste.getHistorico());
            v.add(ajuste.getValor());
            v.add(Util.parseSqlToBrDate(ajuste.getData()));
            v.add(Util.parseSqlToBrDate(ajuste.getDataRegularizacao()));
            model.addRow(v);
        }
        model.fireTableDataChanged();
        updateSaldos();
    }

    private void onIncluirChequeClick(MouseEvent evt) {
        useCheque();
    }

    /**
     * Reloads the cheques for the current month and listing option, then the balances that depend
     * on their total.
     */
    private void onChequesShown(ComponentEvent evt) {
        selectedMonth = mesCombo.getSelectedIndex() + 1;
        try {
            loadCheques(selectedMonth, listagemChequesCombo.getSelectedIndex());
        } catch (SQLException ex) {
            Logger.getLogger(ReconciliationDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
        updateSaldos();
    }

    /**
     * Reloads only the cheques; the reconciled balance stays as it was until another handler calls
     * updateSaldos.
     */
    private void onOpcoesChequesChanged(ActionEvent evt) {
        selectedMonth = mesCombo.getSelectedIndex() + 1;
        try {
            loadCheques(selectedMonth, listagemChequesCombo.getSelectedIndex());
        } catch (SQLException ex) {
            Logger.getLogger(ReconciliationDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Sets a common regularization date on the selected cheques through a modal date dialog.
     * regularizarCheques only updates CONTABIL_CHEQUE, and any refund in the selection stops the
     * action before the dialog opens. Afterwards the list is reloaded, whether the dialog was
     * confirmed or not.
     */
    private void regularizarLotes(ActionEvent evt) {
        if (chequesTable.getSelectedRowCount() < 1) {
            Util.mensagemAlerta("Selecione um cheque!");
            return;
        }
        DefaultTableModel model = (DefaultTableModel) chequesTable.getModel();
        int[] rows = chequesTable.getSelectedRows();
        // Every selected row is checked before anything is written, so a selection that includes a
        // refund changes nothing.
        for (int i = 0; i < rows.length; i++) {
            if (((String) model.getValueAt(rows[i], 3)).contains("Restituição de Receita")) {
                Util.mensagemAlerta("Esse lote contém cheques de restituição de receita!");
                return;
            }
        }
        // The dialog is made modal, so execution waits here until it closes.
        RegularizacaoLoteDialog diag = new RegularizacaoLoteDialog(this, acesso);
        diag.setModal(true);
        diag.setVisible(true);
        // Only a confirmed dialog writes the date.
        if (diag.isConfirmado()) {
            regularizarCheques(diag.getDataRegularizacao());
        }
        selectedMonth = mesCombo.getSelectedIndex() + 1;
        try {
            loadCheques(selectedMonth, listagemChequesCombo.getSelectedIndex());
        } catch (SQLException ex) {
            Logger.getLogger(ReconciliationDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Opens the conference print dialog positioned relative to this one; the dialog is given
     * acesso but not the account.
     */
    private void imprimirConferencia(MouseEvent evt) {
        ImprimirConferenciaDialog diag = new ImprimirConferenciaDialog(acesso);
        diag.setLocationRelativeTo(this);
        diag.setVisible(true);
    }

    private void onIncluirAjusteClick(MouseEvent evt) {
        saveAjuste();
    }

    /**
     * Writes the date chosen in the lot dialog to each selected cheque, one transaction per
     * cheque. A failure is reported with the cheque number, and the loop goes on with the rest.
     */
    private void regularizarCheques(String data) {
        DefaultTableModel model = (DefaultTableModel) chequesTable.getModel();
        int[] rows = chequesTable.getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            try {
                Connection conn = acesso.novaTransacao();
                try {
                    // Matches by account, órgão and the number shown in column 1, like the
                    // cell-edit listener in the constructor.
                    PreparedStatement ps = conn.prepareStatement("update CONTABIL_CHEQUE set DT_REGULARIZACAO = " + data + " where ID_CONTA = ? and ID_ORGAO = ? and NUMERO = ?");
                    ps.setInt(1, idConta);
                    ps.setString(2, AccountingDialogs.ConfigData.idOrgao);
                    ps.setString(3, (String) model.getValueAt(rows[i], 1));
                    ps.executeUpdate();
                    conn.commit();
                } finally {
                    conn.close();
                }
            } catch (Exception ex) {
                Util.erro("Falha ao atualizar data de regularização. Cheque n\u00b0 " + model.getValueAt(rows[i], 1), ex);
            }
        }
    }
    private ButtonGroup buttonGroup;
    private JButton fecharButton;
    private JTabbedPane tabs;
    private JPanel cadastroPanel;
    private JLabel bancoLabel;
    private JTextField idContaField;
    private JTextField bancoField;
    private JLabel agenciaLabel;
    private JTextField agenciaField;
    private JLabel numeroContaLabel;
    private JTextField numeroContaField;
    private JSeparator separator;
    private JLabel mesLabel;
    private JComboBox<String> mesCombo;
    private JLabel tipoAjusteLabel;
    private JComboBox<String> tipoAjusteCombo;
    private EddyFormattedTextField dataField;
    private JScrollPane historicoScroll;
    private JTextArea historicoArea;
    private EddyNumericField valorField;
    public EddyLinkLabel includeLink;
    private JLabel numeroLabel;
    private JLabel opcoesLabel;
    private JComboBox<String> listagemCombo;
    private JScrollPane ajustesScroll;
    private JTable ajustesTable;
    private EddyFormattedTextField dataRegularizacaoField;
    private JLabel dataRegularizacaoLabel;
    public EddyLinkLabel excluirLink;
    private EddyNumericField saldoContabilField;
    private JLabel saldoContabilLabel;
    private JLabel saldoConciliadoLabel;
    private EddyNumericField saldoConciliadoField;
    private JLabel dataLabel;
    private JLabel historicoLabel;
    private JPanel pagamentosPanel;
    private JScrollPane pagamentosScroll;
    private JTable pagamentosTable;
    public EddyLinkLabel incluirPagamentoLink;
    public EddyLinkLabel ajudaLink;
    private JPanel chequesPanel;
    private JScrollPane chequesScroll;
    private JTable chequesTable;
    public EddyLinkLabel incluirChequeLink;
    private JComboBox<String> listagemChequesCombo;
    private JLabel opcoesChequesLabel;
    private JLabel valorTotalLabel;
    private EddyNumericField valorTotalField;
    private JPanel extratosPanel;
    private EddyLinkLabel imprimirLink;
    private JScrollPane observacaoScroll;
    private JTextArea observacaoArea;
    private JLabel observacaoLabel;
    private JPanel filtrosPanel;
    private JPanel tipoFiltroPanel;
    private JLabel tipoFiltroLabel;
    private JComboBox<String> tipoFiltroCombo;
    private JLabel valorLabel;
    private JPanel historicoFiltroPanel;
    private JLabel historicoFiltroLabel;
    private JTextField historicoFiltroField;
    private JPanel valorFiltroPanel;
    private JLabel valorFiltroLabel;
    private EddyNumericField valorFiltroField;
    private JPanel dataFiltroPanel;
    private JLabel dataFiltroLabel;
    private EddyFormattedTextField dataFiltroField;
    private JPanel dataRegularizacaoFiltroPanel;
    private JLabel dataRegularizacaoFiltroLabel;
    private EddyFormattedTextField dataRegularizacaoFiltroField;
    private JScrollPane extratosScroll;
    private JTable extratoTable;
    /**
     * Model of the statement table: twelve rows, each with a month name and a value.
     */
    private EddyTableModel extratoModel;
    /**
     * Last row added by loadExtrato; used only while filling.
     */
    private EddyTableModel.Row extratoRow;
    private JButton regularizarButton;

    /**
     * Installs a two-column model for the statement tab, month and value, with a numeric text
     * field as the value editor. listenExtratoEdits depends on that editor being a
     * DefaultCellEditor.
     */
    private void setupExtratoTable() {
        EddyTableModel.Column c;
        EddyNumericField field = new EddyNumericField();
        extratoModel = new EddyTableModel();
        extratoTable.setFont(new Font("Dialog", Font.PLAIN, 11));
        c = new EddyTableModel.Column();
        c.setColumn("Mês");
        c.setAlign(2);
        c.setDataType(Types.VARCHAR);
        extratoModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(4);
        c.setDataType(Types.DOUBLE);
        extratoModel.addColumn(c);
        extratoTable.setModel(extratoModel);
        int larguras[] = new int[]{30, 200};
        for (int i = 0; i < extratoTable.getColumnModel().getColumnCount(); i++) {
            extratoTable.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            extratoTable.getColumnModel().getColumn(i).setPreferredWidth(larguras[i]);
        }
        // Wrapping the numeric field in DefaultCellEditor gives the value cell a text-field
        // editor, whose stop events listenExtratoEdits listens to.
        extratoTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(field));
    }

    /**
     * Shows the twelve monthly statement values of this account, órgão and exercise. When no row
     * exists yet, it inserts one with every month at zero, commits, and calls itself again to
     * display it. Errors are reported through Util.erro.
     */
    private void loadExtrato() {
        extratoTable.removeAll();
        try {
            Connection conn = acesso.novaTransacao();
            try {
                String sql = "SELECT E.JANEIRO, E.FEVEREIRO, E.MARCO, E.ABRIL, E.MAIO, E.JUNHO, E.JULHO, E.AGOSTO, E.SETEMBRO,\n"
                        + "E.OUTUBRO, E.NOVEMBRO, E.DEZEMBRO\n"
                        + "FROM CONTABIL_CONCIL_AJUSTE_EXTRATO E\n"
                        + "WHERE E.ID_CONTA = " + idConta + "\n"
                        + "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                        + "AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio;
                // acesso.getVector returns one Object[] per row, and only the first row is read.
                Vector v = acesso.getVector(sql);
                if (!v.isEmpty()) {

                    // Months 1 to 12 become rows 0 to 11, each value taken from index i - 1 of the
                    // row; month 3 reads index 2, the MARCO column.
                    for (int i = 1; i < 13; i++) {
                        extratoRow = extratoModel.addRow();
                        extratoRow.setRowEditable(true);
                        extratoRow.getCell(0).setEditable(false);
                        extratoRow.setCellData(0, Util.getNomeMes((byte) i));
                        // The value is stored as formatted text; listenExtratoEdits parses it back
                        // with Util.parseBrStrToDouble.
                        extratoRow.setCellData(1, Util.parseSqlToBrFloat(((Object[]) v.get(0))[i - 1].toString()));
                        extratoModel.fireTableDataChanged();
                    }

                } else {
                    // No statement row for this account and year yet: create one with zeros and reload
                    String sql2 = "INSERT INTO CONTABIL_CONCIL_AJUSTE_EXTRATO  (ID_CONTA, ID_ORGAO, ID_EXERCICIO, JANEIRO, FEVEREIRO, \n"
                            + "MARCO, ABRIL, MAIO, JUNHO, JULHO, AGOSTO, SETEMBRO,OUTUBRO, NOVEMBRO, DEZEMBRO) VALUES\n"
                            + "(?, ?, ?,0,0,0,0,0,0,0,0,0,0,0,0)";
                    // The new row is keyed by account, órgão and exercise, with all twelve months
                    // set to zero.
                    PreparedStatement ps = conn.prepareStatement(sql2);
                    ps.setInt(1, idConta);
                    ps.setString(2, AccountingDialogs.ConfigData.idOrgao);
                    ps.setInt(3, AccountingDialogs.exercicio);
                    ps.executeUpdate();
                    conn.commit();
                    // The recursive call opens its own connection and, now that the row exists,
                    // takes the display branch; this connection is closed after it returns.
                    loadExtrato();
                }
            } finally {
                conn.close();
            }
        } catch (Exception ex) {
            Util.erro("Falha ao preencher Extrato", ex);
        }
    }

    /**
     * Writes a statement value to the database as soon as editing of a value cell stops.
     */
    private void listenExtratoEdits() {
        ((DefaultCellEditor) extratoTable.getColumnModel().getColumn(1).getCellEditor()).addCellEditorListener(new CellEditorListener() {

            // Reads the month name and value from the model row at the table's selected row, then
            // updates that single column.
            public void editingStopped(ChangeEvent e) {
                try {
                    Connection conn = acesso.novaTransacao();
                    try {
                        // The selected row is taken to be the edited one, and its month name picks
                        // the column to set.
                        String col = extratoModel.getRow(extratoTable.getSelectedRow()).getCell(0).getData().toString();
                        // Parses the text back to a number with Util.parseBrStrToDouble, the
                        // counterpart of the formatting in loadExtrato.
                        double val = Util.parseBrStrToDouble(extratoModel.getRow(extratoTable.getSelectedRow()).getCell(1).getData().toString());

                        // The month name doubles as the column name of the statement table
                        String sql = "UPDATE CONTABIL_CONCIL_AJUSTE_EXTRATO\n"
                                + "SET " + col.replaceAll("Ç", "C") + " = ?\n"
                                + "WHERE ID_CONTA = ?\n"
                                + "AND ID_ORGAO = ?\n"
                                + "AND ID_EXERCICIO = ?";

                        // One column of the year's statement row is updated per edit and committed
                        // at once.
                        PreparedStatement ps = conn.prepareStatement(sql);
                        ps.setDouble(1, val);
                        ps.setInt(2, idConta);
                        ps.setString(3, AccountingDialogs.ConfigData.idOrgao);
                        ps.setInt(4, AccountingDialogs.exercicio);
                        ps.executeUpdate();
                        conn.commit();
                    } finally {
                        conn.close();
                    }
                } catch (Exception ex) {
                    Util.erro("Falha ao atualizar o extrato.", ex);
                }
            }

            // A cancelled edit leaves the model unchanged, so there is nothing to write.
            public void editingCanceled(ChangeEvent e) {
            }
        });
    }
}
