/*
 * Shows and edits monthly quota values in a table, one row per expense ficha whose CONTROLAR_COTA
 * is S, with the ficha id, the expense name and twelve month cells. The constructor opens a
 * transaction connection, reads whether values are percentages, builds the widgets, then the
 * table, then queues the row load. Each edited month cell goes through the model's setValueAt into
 * saveValue, which updates or inserts the database row on that connection and then refreshes the
 * dotação shown for the selected row. closePanel commits and closes the connection.
 */
package app.quota;

import componente.Acesso;
import componente.Callback;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.HotkeyPanel;
import componente.Util;

import comum.Funcao;

import contabil.AccountingDialogs;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Rows are loaded once. Columns 0 and 1 are display-only. Columns 2 to 13 are editable, and each
 * holds a QuotaEntry once loading ends.
 */
public class MonthlyQuotaPanel extends HotkeyPanel
{
    private EddyTableModel tableModel;
    private JTable table;
    /**
     * One numeric field instance backs the editor of every month column; setupTable gives it the
     * table's font.
     */
    private EddyNumericField cellEditorField = new EddyNumericField();
    private Callback callback;
    /**
     * True when the parameter query returns S for the current exercicio and orgao. Month headers
     * then get a (%) suffix, and saveValue alerts on any single value above 100.
     */
    private boolean percentMode;
    private Acesso acesso;
    /**
     * Every read and write in this panel uses this connection, including the dotação lookup. The
     * parameter read in the constructor uses acesso.getConexao() instead.
     */
    private Connection connection;

    public MonthlyQuotaPanel(Callback callback, Acesso acesso)
    {
        this.connection = acesso.novaTransacao();
        this.callback = callback;
        this.acesso = acesso;
        this.percentMode = Util.extrairStr(
            acesso.getPrimeiroValorStr(acesso.getConexao(),
            "select COTA_PERCENTUAL_MENSAL from COMPRA_PARAMETRO where ID_EXERCICIO = "
                + AccountingDialogs.exercicio + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao))).equals("S");

        // The order is required: setupTable puts the table into scrollPane, and loadRows toggles
        // setAllButton, and initComponents creates both. loadRows also needs the tableModel that
        // setupTable builds.
        initComponents();
        setupTable();
        loadRows();
    }

    /**
     * Reads the stored value for one ficha and month, for the current orgao and exercicio, and
     * wraps it in a QuotaEntry. Only the first matching row is read. With no stored row, it
     * returns an entry with null ficha and month and value 0.0. That entry shows as zero, and
     * saveValue later turns it into an insert. With no connection it returns null.
     */
    private QuotaEntry findEntry(int ficha, byte mes) throws SQLException
    {
        String query = "select VALOR, ID_FICHA from CONTABIL_COTA_MENSAL"
            + " where ID_FICHA = " + ficha
            + " and MES = " + mes
            + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
            + " and ID_EXERCICIO = " + AccountingDialogs.exercicio;

        if (connection == null)
        {
            return null;
        }

        ResultSet resultSet = connection.createStatement().executeQuery(query);

        try
        {
            if (resultSet.next())
            {
                return new QuotaEntry(resultSet.getInt(2), mes, resultSet.getDouble(1));
            }

            else return new QuotaEntry(null, null, 0.0);
        }

        finally
        {
            // The statement is taken from the result set and closed, so the query is released
            // whether or not a row was found.
            resultSet.getStatement().close();
        }
    }

    /**
     * Loads on the event thread, after the panel is built, so the rows, the table model and the
     * connection are never used by two threads at once. The button stays disabled until loading
     * ends, success or failure, so fill-all never runs over a partly built table.
     */
    private void loadRows()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                setAllButton.setEnabled(false);

                try
                {
                    String query = "SELECT FH.ID_FICHA, D.NOME FROM CONTABIL_FICHA_DESPESA FH"
                        + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"
                        + "\nWHERE FH.CONTROLAR_COTA = 'S' and FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                        + " AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio
                        + "\nORDER BY FH.ID_FICHA";

                    ResultSet resultSet = connection.createStatement().executeQuery(query);
                    boolean striped = false;

                    while (resultSet.next())
                    {
                        EddyTableModel.Row row = tableModel.addRow(false);
                        Util.formatarDecimal("0000", resultSet.getInt(1));

                        row.setCellData(0, resultSet.getInt(1));
                        row.setCellData(1, resultSet.getString(2));

                        byte month = 1;

                        // columns 2..13 hold the twelve months
                        for (int col = 2; col < 14; col++)
                        {
                            // The byte month runs 1 to 12 beside the column index, so each row
                            // issues twelve findEntry queries, one per cell.
                            row.setCellData(col, findEntry(resultSet.getInt(1), month));
                            row.getCell(col).setEditable(true);
                            month++;
                        }

                        // Backgrounds alternate starting from the default: the first row is plain,
                        // the second gray, the third plain, and so on.
                        row.setRowBackground(striped ? new Color(210, 210, 210) : null);
                        tableModel.fireTableRowsInserted(tableModel.getRowCount(), tableModel.getRowCount());
                        striped = !striped;
                    }

                    resultSet.getStatement().close();
                }

                catch (SQLException e)
                {
                    // A SQL failure ends the loader with this exception, and rows already added
                    // stay in the table.
                    throw new RuntimeException(e);
                }

                finally
                {
                    setAllButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * Writes one cell's value and returns the QuotaEntry the cell should hold afterward. It first
     * tries an update keyed by the entry's ficha and month. If no row changes, it inserts using
     * the ficha and month passed in, which come from the cell's position and not from the entry.
     * For a placeholder entry, the update compares ID_FICHA and MES with null, which matches no
     * row under SQL rules, so the insert path runs. SQL failures are rethrown unchecked.
     */
    private QuotaEntry saveValue(QuotaEntry entry, double value, byte mes, int ficha)
    {
        Statement statement = null;

        try
        {
            // The check applies to this one value only. In percent mode, 120 shows the alert and
            // is still saved.
            if (percentMode && value > 100)
            {
                Util.mensagemAlerta("O total do percentual ultrapassa 100%!");
            }

            statement = connection.createStatement();

            if (statement.executeUpdate(
                "update CONTABIL_COTA_MENSAL "
                    + "set VALOR = " + value
                    + " where ID_FICHA = " + entry.ficha
                    + " and MES = " + entry.mes
                    + " and ID_EXERCICIO = " + AccountingDialogs.exercicio
                    + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)) == 0)
            {
                statement.executeUpdate(
                    "insert into CONTABIL_COTA_MENSAL"
                        + " (ID_FICHA, MES, ID_EXERCICIO, ID_ORGAO, VALOR) values ("
                        + ficha + ", " + mes + "," + " " + AccountingDialogs.exercicio
                        + ", " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", "
                        + value + ")");

                // A new entry carrying the real ficha and month replaces the placeholder, so the
                // next edit of this cell takes the update path.
                return new QuotaEntry(ficha, mes, value);
            }

            else
            {
                // The existing entry is changed in place, so the cell keeps the same object it
                // already held.
                entry.valor = value;
                return entry;
            }
        }

        catch (SQLException e)
        {
            throw new RuntimeException(e);
        }

        finally
        {
            try
            {
                statement.close();
            }

            catch (SQLException e)
            {
                throw new RuntimeException(e);
            }

            // Runs after every save attempt, successful or not. It refreshes the dotação for the
            // currently selected row, which need not be the row just edited, for example during
            // fill-all.
            onRowSelected();
        }
    }

    /**
     * Creates the table and a model whose setValueAt persists month edits. It adds the Ficha,
     * Despesa and twelve month columns, then sets renderers, widths, editors and a selection
     * listener.
     */
    private void setupTable()
    {
        table = new JTable();
        table.setFont(new Font("Dialog", 0, 11));
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        cellEditorField.setFont(table.getFont());

        scrollPane.setViewportView(table);
        scrollPane.createHorizontalScrollBar();

        tableModel = new EddyTableModel()
        {
            @Override
            public void setValueAt(Object value, int row, int column)
            {
                // Columns 0 and 1 pass through unchanged. For a month column, the text is parsed
                // with Util.parseBrStrToDouble and saved, and the returned QuotaEntry replaces the
                // text as the cell data. The month is the column minus one: column 2 gives month
                // 1, and column 13 gives month 12.
                if (column > 1)
                {
                    value = saveValue((QuotaEntry)getCellAt(row, column).getData(),
                        Util.parseBrStrToDouble(value.toString()), (byte) (column - 1),
                        Integer.parseInt(String.valueOf(getCellAt(row, 0).getData())));
                }

                super.setValueAt(value, row, column);
            }
        };

        EddyTableModel.Column column = new EddyTableModel.Column();
        column.setColumn("Ficha");
        column.setAlign(4);
        column.setDataType(Types.VARCHAR);
        tableModel.addColumn(column);

        EddyTableModel.Column descColumn = new EddyTableModel.Column();
        descColumn.setColumn("Despesa");
        descColumn.setAlign(2);
        descColumn.setDataType(Types.VARCHAR);
        tableModel.addColumn(descColumn);

        for (byte month = 1; month <= 12; month++)
        {
            EddyTableModel.Column monthColumn = new EddyTableModel.Column();
            String header = Util.getNomeMes(month) + (percentMode ? " (%)" : "");

            // Keeps the first character and lowercases the rest, so a name returned as ABC becomes
            // Abc, or Abc (%) in percent mode.
            monthColumn.setColumn(header.charAt(0) + header.substring(1).toLowerCase());
            monthColumn.setAlign(4);
            monthColumn.setDataType(Types.NUMERIC);
            tableModel.addColumn(monthColumn);
        }

        table.setModel(tableModel);
        // These are the preferred widths for the Ficha and Despesa columns; each month column gets
        // 80 below.
        int[] widths = { 55, 350 };

        for (int col = 0; col < table.getColumnModel().getColumnCount(); col++)
        {
            table.getColumnModel().getColumn(col).setCellRenderer(new EddyTableCellRenderer());

            if (col <= 1)
            {
                table.getColumnModel().getColumn(col).setPreferredWidth(widths[col]);
            }

            else
            {
                table.getColumnModel().getColumn(col).setPreferredWidth(80);
                // Each month column gets its own DefaultCellEditor, but all of them wrap the
                // single shared cellEditorField.
                table.getColumnModel().getColumn(col).setCellEditor(new DefaultCellEditor(cellEditorField));
            }
        }

        // Any change of the selected row updates the dotação field through onRowSelected.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent event)
            {
                onRowSelected();
            }
        });
    }

    /**
     * Turns the current selection into a ficha id, or -1 when no row is selected, and passes it to
     * refreshDotacao. A SQL failure there is only printed, and the field keeps its previous text.
     */
    private void onRowSelected()
    {
        int selectedRow = table.getSelectedRow();
        int id;

        if (selectedRow != -1)
        {
            // Column 0 holds the int ficha id set in loadRows, read back through its string form.
            id = Integer.parseInt(tableModel.getCellAt(selectedRow, 0).getData().toString());
        }

        else
        {
            id = -1;
        }

        try
        {
            refreshDotacao(id);
        }

        catch (SQLException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Requires the panel to be inside a container, because it first removes itself from its
     * parent. The connection is not usable after this call, so the panel cannot save further
     * edits.
     */
    private void closePanel()
    {
        getParent().remove(this);

        if (callback != null)
        {
            callback.acao();
        }

        try
        {
            // All edits share the transaction opened in the constructor and become permanent only
            // here. The panel is already removed and the callback already run before the commit. A
            // commit failure is shown, as the edits are then lost; the connection is closed either
            // way, and a close failure is only printed.
            connection.commit();
        }

        catch (SQLException ex)
        {
            Util.erro("Falha ao salvar as cotas mensais.", ex);
        }

        finally
        {
            try
            {
                connection.close();
            }

            catch (SQLException ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Shows the dotação of ficha id, obtained through Funcao.getDotacao on the transaction
     * connection and formatted by Util.parseSqlToBrFloat. An id of -1 returns at once and leaves
     * the previous text in place.
     */
    private void refreshDotacao(int id) throws SQLException
    {
        if (id == -1)
        {
            return;
        }

        double dotacao =
            Funcao.getDotacao(connection, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, id);

        dotacaoField.setText(Util.parseSqlToBrFloat(dotacao));
    }

    /**
     * Asks for a month and a value, then writes that value into the month column of every row, one
     * saveValue per row. Both dialogs appear before any check, and cancelling either one aborts.
     * The month must be an integer from 1 to 12, and the value a number that is not negative.
     */
    private void fillAllFichas()
    {
        String monthStr = JOptionPane.showInputDialog(this, "Digite o mês de referência",
            "Definir valor para todas as fichas", -1);

        String valorStr = JOptionPane.showInputDialog(this, "Digite o valor das fichas",
            "Definir valor para todas as fichas", -1);

        if (valorStr == null || monthStr == null)
        {
            return;
        }

        if (!Util.isInteger(monthStr))
        {
            Util.mensagemAlerta("Digite um número inteiro válido!");
            return;
        }

        if (!Util.isFloat(valorStr))
        {
            Util.mensagemAlerta("Digite um valor válido!");
            return;
        }

        int month = Integer.parseInt(monthStr);

        if (month < 1 || month > 12)
        {
            Util.mensagemAlerta("Digite um mês válido!");
            return;
        }

        // This parse is used only for the negativity check; the rows receive the original text.
        double valor = Util.parseBrStrToDouble(valorStr);

        if (valor < 0)
        {
            Util.mensagemAlerta("Digite um valor válido!");
            return;
        }

        try
        {
            // month columns start at index 2
            month++;

            for (int row = 0; row < tableModel.getRowCount(); row++)
            {
                // The raw text goes through setValueAt, so it is parsed and saved exactly like a
                // typed cell. For example, month 3 becomes column 4, which setValueAt maps back to
                // month 3.
                tableModel.setValueAt(valorStr, row, month);
            }

            // Repaints every cell once after the batch.
            tableModel.fireTableDataChanged();
        }

        catch (Exception ex)
        {
            // A failure on one row stops the loop. Rows already written stay in the open
            // transaction and are committed on close.
            Util.erro("Falha ao salvar valores.", ex);
        }
    }

    /**
     * Builds three parts inside a BorderLayout. North is a header with the title. Center holds the
     * scroll pane that setupTable later fills and the dotação row. South is a footer with the help
     * link, the fill-all button and the close button. Sizes and gaps come from GroupLayout groups.
     */
    private void initComponents()
    {
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        topSeparator = new JSeparator();
        centerPanel = new JPanel();
        dotacaoPanel = new JPanel();
        dotacaoLabel = new JLabel();
        dotacaoField = new EddyNumericField();
        scrollPane = new JScrollPane();
        footerPanel = new JPanel();
        bottomSeparator = new JSeparator();
        closeButton = new JButton();
        helpLink = new EddyLinkLabel();
        setAllButton = new JButton();

        setLayout(new BorderLayout());

        headerPanel.setBackground(new Color(255, 255, 255));
        headerPanel.setPreferredSize(new Dimension(100, 23));

        titleLabel.setFont(new Font("Dialog", 1, 11));
        titleLabel.setText("Cota mensal");

        topSeparator.setBackground(new Color(238, 238, 238));

        GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);

        headerPanelLayout.setHorizontalGroup(
            headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(topSeparator, GroupLayout.DEFAULT_SIZE, 536, Short.MAX_VALUE)
            .add(headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(titleLabel)
                .addContainerGap(455, Short.MAX_VALUE))
            );

        headerPanelLayout.setVerticalGroup(
            headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, headerPanelLayout.createSequentialGroup()
                .add(titleLabel)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(topSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            );

        add(headerPanel, BorderLayout.NORTH);

        centerPanel.setBackground(new Color(255, 255, 255));

        dotacaoPanel.setBackground(new Color(255, 255, 255));

        dotacaoLabel.setFont(new Font("Dialog", 0, 11));
        dotacaoLabel.setText("- Dotação:");

        dotacaoField.setBackground(new Color(238, 236, 236));
        dotacaoField.setBorder(null);
        // The dotação field is display-only: not editable and not focusable, so focus traversal
        // skips it.
        dotacaoField.setEditable(false);
        dotacaoField.setFocusable(false);
        dotacaoField.setFont(new Font("Dialog", 1, 11));
        dotacaoField.setName("");

        GroupLayout dotacaoPanelLayout = new GroupLayout(dotacaoPanel);
        dotacaoPanel.setLayout(dotacaoPanelLayout);

        dotacaoPanelLayout.setHorizontalGroup(
            dotacaoPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(dotacaoPanelLayout.createSequentialGroup()
                .add(dotacaoLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(dotacaoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(340, Short.MAX_VALUE))
            );

        dotacaoPanelLayout.setVerticalGroup(
            dotacaoPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(dotacaoPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(dotacaoLabel)
                .add(dotacaoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            );

        GroupLayout centerPanelLayout = new GroupLayout(centerPanel);
        centerPanel.setLayout(centerPanelLayout);

        centerPanelLayout.setHorizontalGroup(
            centerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(centerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(centerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, scrollPane, GroupLayout.DEFAULT_SIZE, 512, Short.MAX_VALUE)
                .add(GroupLayout.TRAILING, dotacaoPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addContainerGap())
            );

        centerPanelLayout.setVerticalGroup(
            centerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, centerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(scrollPane, GroupLayout.DEFAULT_SIZE, 277, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(dotacaoPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            );

        add(centerPanel, BorderLayout.CENTER);

        footerPanel.setBackground(new Color(255, 255, 255));

        closeButton.setBackground(new Color(204, 204, 204));
        closeButton.setFont(new Font("Dialog", 0, 11));
        closeButton.setMnemonic('F');
        closeButton.setText("F12 - Fechar");
        closeButton.setMaximumSize(new Dimension(90, 25));
        closeButton.setMinimumSize(new Dimension(90, 25));
        closeButton.setPreferredSize(new Dimension(110, 25));
        // The close button routes to closePanel, which commits the edits.
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCloseClick(evt);
            }
        });

        helpLink.setBackground(new Color(255, 255, 255));
        helpLink.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        helpLink.setText("Ajuda");
        helpLink.setFont(new Font("Dialog", 0, 11));
        helpLink.setName("");
        helpLink.setOpaque(false);
        helpLink.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onHelpClick(evt);
            }
        });

        setAllButton.setBackground(new Color(204, 204, 204));
        setAllButton.setFont(new Font("Dialog", 0, 11));
        setAllButton.setText("Definir valor para todas as fichas");
        setAllButton.setMaximumSize(new Dimension(90, 25));
        setAllButton.setMinimumSize(new Dimension(90, 25));
        setAllButton.setPreferredSize(new Dimension(110, 25));
        // The fill-all button is disabled while loadRows runs and enabled again when it ends.
        setAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSetAllClick(evt);
            }
        });

        GroupLayout footerPanelLayout = new GroupLayout(footerPanel);
        footerPanel.setLayout(footerPanelLayout);

        footerPanelLayout.setHorizontalGroup(
            footerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(bottomSeparator, GroupLayout.DEFAULT_SIZE, 536, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, footerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(helpLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 129, Short.MAX_VALUE)
                .add(setAllButton, GroupLayout.PREFERRED_SIZE, 219, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(closeButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            );

        footerPanelLayout.setVerticalGroup(
            footerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(footerPanelLayout.createSequentialGroup()
                .add(bottomSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 20, Short.MAX_VALUE)
                .add(footerPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(closeButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(helpLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(setAllButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
            .addContainerGap())
            );

        add(footerPanel, BorderLayout.SOUTH);
    }

    /**
     * These widget fields are assigned in initComponents; helpLink is the only public one.
     */
    private JButton setAllButton;
    private JButton closeButton;
    private JLabel dotacaoLabel;
    private JLabel titleLabel;
    private JPanel dotacaoPanel;
    private JSeparator bottomSeparator;
    private JSeparator topSeparator;
    public EddyLinkLabel helpLink;
    private JPanel footerPanel;
    private JPanel centerPanel;
    private JPanel headerPanel;
    private JScrollPane scrollPane;
    private EddyNumericField dotacaoField;

    /**
     * Cell data of a month cell. The table shows it through toString, so the displayed text is the
     * formatted valor. In the placeholder that findEntry returns when no stored row exists, ficha
     * and mes are null.
     */
    private class QuotaEntry
    {
        private Integer ficha;
        private Byte mes;
        private double valor;

        public QuotaEntry(Integer ficha, Byte mes, double valor)
        {
            this.ficha = ficha;
            this.mes = mes;
            this.valor = valor;
        }

        @Override
        public String toString()
        {
            return Util.parseSqlToBrFloat(valor);
        }
    }

    private void onCloseClick(ActionEvent evt) {
        closePanel();
    }

    /**
     * Opens the help page for this screen through Util.abrirURL.
     */
    private void onHelpClick(MouseEvent evt) {
        Util.abrirURL("http://wiki.example/helpwiki/index.php/Contabilidade/Cota Mensal");
    }

    /**
     * Delegates to fillAllFichas, which asks for the month and value itself.
     */
    private void onSetAllClick(ActionEvent evt) {
        fillAllFichas();
    }
}
