/*
 * Shows one day's cash record from the CONTABIL_CAIXA table for the exercise in
 * AccountingDialogs.exercicio and the orgao in AccountingDialogs.ConfigData.idOrgao: a date
 * picker, the entry and exit amounts, the cash and bank balances, and a link that prints the cash
 * bulletin for the chosen date. The Acesso constructor builds the widgets, sizes and centers the
 * window, fills the date combo from the database and then sums the totals. Picking a date runs
 * onDateChanged, which rewrites the shared keyValues array and calls loadRecord; loadRecord
 * fetches the row by those keys and copies each column into the field of the same name, and
 * updateTotals then sums what the fields show. keyColumns and keyValues must stay aligned index by
 * index, because loadRecord pairs them to build its WHERE clause. Printing, F12 and the close
 * button all end by disposing the dialog.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.tesouraria.RptBoletimCaixa;

/**
 * Dialog whose widgets also serve as the mapping between the screen and a CONTABIL_CAIXA row. Each
 * data field is named after a column, and loadRecord fills the fields by that name. Overriding
 * eventoF12 from HotkeyDialog ties that hook to closing.
 */
public class CaixaConsultaDialog extends HotkeyDialog {

    /**
     * Database access passed in by the caller. It serves the date query, the row count check, the
     * record fetch and the bulletin report. The Frame constructor leaves it null.
     */
    private Acesso acesso;
    /**
     * Table that loadRecord reads and counts rows in. loadDates and printBulletin write the same
     * table name literally in their own SQL, so renaming it means changing all three places.
     */
    private String tableName = "CONTABIL_CAIXA";
    /**
     * Primary key columns, in the order loadRecord pairs them with keyValues: index 0 is the
     * exercise, 1 the orgao id and 2 the date.
     */
    private String[] keyColumns = {"ID_EXERCICIO", "ID_ORGAO", "DATA"};
    /**
     * Current key, held as SQL literals ready to embed: index 0 is unquoted, and indexes 1 and 2
     * have already been through Util.quotarStr. loadDates and onDateChanged write it and only
     * loadRecord reads it. Its length must equal keyColumns.length, or loadRecord refuses to run.
     */
    private String[] keyValues = new String[3];

    /**
     * Keyboard shortcut hook; it closes the dialog the same way as the close button, whose caption
     * names F12.
     */
    @Override
    protected void eventoF12() {
        // Passes null because onCloseClick ignores its event.
        this.onCloseClick(null);
    }

    /**
     * Only passes the parent and the modality to the superclass. No components are created, acesso
     * stays null and nothing is loaded, so a dialog built this way is empty.
     */
    public CaixaConsultaDialog(Frame parent, boolean modal) {
        super(parent, modal);
    }
    /**
     * Working constructor, and the order of its calls matters. The components must exist before
     * loadDates adds items to dateCombo. updateTotals reads the amount fields, so it runs last,
     * after the record that loadDates already triggered has been loaded.
     */
    public CaixaConsultaDialog(Acesso ac) {
        acesso = ac;
        initComponents();
        // Fixes the window at 590x460 and centers it, overriding the size the layout would prefer.
        centerOnScreen();
        // Filling the combo selects its first date, and through the action listener that already
        // loads the matching record (see loadDates).
        loadDates();
        // Computes the entry and exit totals from whatever the fields hold at this point.
        updateTotals();
    }
    /**
     * Sets a fixed size and places the window in the middle of the screen. Example: on a 1365x768
     * screen, x = (1365 - 590) / 2 = 775 / 2 = 387 and y = (768 - 460) / 2 = 154.
     */
    public void centerOnScreen() {
        // Must come before the location math, which reads this size back through getSize.
        setSize(590, 460);
        Dimension d = this.getToolkit().getScreenSize();
        // The cast applies to the difference before the division by 2, so the division is done on
        // ints and rounds down.
        setLocation((int) (d.getWidth() - this.getSize().getWidth()) / 2,
                    (int) (d.getHeight() - this.getSize().getHeight()) / 2);
    }

    /**
     * Fills dateCombo with every date that has a cash record for the current exercise and orgao,
     * newest first. Each item holds the date twice: as text converted for display and as the raw
     * value the query returned. The first row is handled separately so that it can also seed
     * keyValues; the loop then adds the remaining rows.
     */
    private void loadDates() {
    // The orgao id goes through Util.quotarStr while the exercise is inlined unquoted, which is
    // the same form keyValues uses. Because of DESC, the newest date becomes the first item and
    // therefore the initial selection.
    String sql = "SELECT DATA, ID_EXERCICIO, ID_ORGAO" +
                        " FROM CONTABIL_CAIXA" +
                        " WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
                        " AND ID_EXERCICIO = " + AccountingDialogs.exercicio +
                        " ORDER BY DATA DESC";
        // When the query returns no rows, both blocks are skipped. The combo stays empty,
        // keyValues keeps its null entries and no record is loaded; printBulletin later returns
        // early because nothing is selected.
        EddyDataSource.Query query = acesso.newQuery(sql);
        // Handles only the newest row. This next() call consumes it, so the loop below starts at
        // the second row.
        if (query.next()) {
            // Stores the key in the literal form loadRecord expects: the exercise raw, the orgao
            // and the date quoted.
            this.keyValues[0] = query.getString("ID_EXERCICIO");
            this.keyValues[1] = Util.quotarStr(query.getString("ID_ORGAO"));
            this.keyValues[2] = Util.quotarStr(query.getString("DATA"));

            // The display part is converted by Util.parseSqlToBrDate. The value part is the date
            // exactly as the database returned it, read by position 1, which is DATA in the SELECT
            // list.
            CampoValor item = new CampoValor(
                    Util.parseSqlToBrDate(query.getString(1)), query.getString(1)
            );
            // When the first item is added to an empty combo, Swing selects it and fires an action
            // event. onDateChanged therefore runs here, replaces the keyValues just set with its
            // own derivation, and loads the record.
            this.dateCombo.addItem(item);
        }
        // Adds the remaining dates, already in descending order. These additions leave the
        // selection unchanged, so no further record is loaded.
        while (query.next()) {
            // Same two-part item as for the first row: display text first, raw DATA value second.
            CampoValor item = new CampoValor(
                    Util.parseSqlToBrDate(query.getString(1)), query.getString(1)
            );
            this.dateCombo.addItem(item);
        }
    }
    /**
     * Shared exit point for the close action, F12 and printBulletin; disposing releases the
     * window.
     */
    private void close() {
        this.dispose();
    }
    /**
     * Reads the CONTABIL_CAIXA row identified by keyValues and copies each column into the
     * centerPanel field of the same name. The SELECT list is built from the names of the fields
     * themselves, so giving a field in the panel a name adds a column to the query. Every failure
     * path shows an error and then disposes the whole dialog.
     */
    private void loadRecord() {
        // Both arrays are declared with three elements, so this check passes unless one of them is
        // resized without the other.
        if (this.keyValues.length != this.keyColumns.length) {
            JOptionPane.showMessageDialog(this, "Falha ao alterar. N\u00famero de chaves e valores n\u00e3o conferem!", "Erro", JOptionPane.ERROR_MESSAGE);
            this.dispose();
            return;
        }

        /// Primeiro prepara-se um Query com o nome dos campos a serem lidos
        String nomes = Util.obterCampos_nomes(this.centerPanel);
        // Turns the collected field names into the comma-separated column list of the SELECT.
        nomes = Util.colocarVirgula(nomes);

        /// Prepara o query SELECT para capturar as colunas editadas
        String sql = "SELECT " + nomes;

        /// Criamos uma lista de strings para representar um AND, correspondente à chave primária a editar
        Vector<String> ands = new Vector();
        // Pairs column i with value i. Because keyValues already holds SQL literals, index 0
        // gives, for example, ID_EXERCICIO = 5, and index 1 gives ID_ORGAO = followed by the
        // quoted id.
        for (int i = 0; i < this.keyColumns.length; i++)
            ands.add(this.keyColumns[i] + " = " + this.keyValues[i]);

        /// Montamos a SQL para retornar o registro a ser editado
        String and = Util.colocarAnd(ands);
        // The same AND expression is used again below as the condition for the row count, so both
        // statements look at the same key.
        sql += " FROM " + this.tableName + " WHERE " + and;
        // Debug trace of the statement on standard output, wrapped in quotes by quotarStr.
        System.out.println("SQL para buscar item: " + Util.quotarStr(sql));

        /// Executa o SQL para garantir que há apenas um item encontrado
        int nItens = acesso.nItens(tableName, and);
        // Zero matches and several matches are both rejected; only exactly one row goes on to the
        // fetch.
        if (nItens != 1) {
            JOptionPane.showMessageDialog(this, "Itens encontrados: " + nItens + ". Um item \u00fanico era esperado.", "Erro", JOptionPane.ERROR_MESSAGE);
            // Disposes the whole dialog, not only the message, so a key that matches no single row
            // ends the session.
            this.dispose();
            return;
        }

        /// Havendo um único registro, fazemos a correspondência dos valores
        ResultSet rs = acesso.getQuery(sql);
        try {
            // Moves to the single row that the count check found just before.
            rs.next();
            /**
             * Extrai os dados retornados pelo SQL e os passa de forma
             * genérica para os controles desta janela, pelo nome de cada um.
             */
            Util.inserirCampos_valores(this.centerPanel, rs);
        } catch (Exception ex) {
            // Any exception from next or from filling the fields ends up here. The message appends
            // the exception's text.
            JOptionPane.showMessageDialog(this,
                    "N\u00e3o foi poss\u00edvel extrair os valores da tabela. Detalhes: "
                            + ex, "Erro", JOptionPane.ERROR_MESSAGE);
            // Closes the dialog, as the other failure paths do.
            this.dispose();
            return;
        }
    }
    /**
     * Recomputes both totals from the text now shown in the amount fields, not from the database.
     * Entries are revenuesField, extraRevenuesField, activeIntervField, withdrawalsField and
     * cancelPaymentsField; exits are paymentsField, extraPaymentsField, passiveIntervField,
     * depositsField and cancelRevenuesField. Example: revenues 100, withdrawals 50 and the other
     * three entries 0 give a Total Entradas of 150.
     */
    private void updateTotals() {
        // Both totals start at zero, so each one is the plain sum of its five fields.
        double receitas = 0, despesas = 0;

        // Each field's text goes through Util.parseBrStrToDouble, so the sum depends on how that
        // parser reads the displayed text.
        receitas += Util.parseBrStrToDouble(this.revenuesField.getText());
        receitas += Util.parseBrStrToDouble(this.extraRevenuesField.getText());
        receitas += Util.parseBrStrToDouble(this.activeIntervField.getText());
        receitas += Util.parseBrStrToDouble(this.withdrawalsField.getText());
        receitas += Util.parseBrStrToDouble(this.cancelPaymentsField.getText());

        // Exit side, in the same order as the rows of the Saídas panel.
        despesas += Util.parseBrStrToDouble(this.paymentsField.getText());
        despesas += Util.parseBrStrToDouble(this.extraPaymentsField.getText());
        despesas += Util.parseBrStrToDouble(this.passiveIntervField.getText());
        despesas += Util.parseBrStrToDouble(this.depositsField.getText());
        despesas += Util.parseBrStrToDouble(this.cancelRevenuesField.getText());

        // Writes the totals back as numbers. Unlike the amount fields, these two fields carry no
        // column name.
        this.totalEntriesField.setValue(receitas);
        this.totalExitsField.setValue(despesas);
    }
    // <editor-fold defaultstate="collapsed" desc="Componentes">
    private JButton closeButton;
    private JLabel cashIconLabel;
    private JLabel cancelPaymentsLabel;
    private JLabel cashCaptionLabel;
    private JLabel paymentsLabel;
    private JLabel extraPaymentsLabel;
    private JLabel passiveIntervLabel;
    private JLabel depositsLabel;
    private JLabel cancelRevenuesLabel;
    private JLabel bankIconLabel;
    private JLabel cashPreviousLabel;
    private JLabel cashCurrentLabel;
    private JLabel totalEntriesLabel;
    private JLabel totalExitsLabel;
    private JLabel bankCurrentLabel;
    private JLabel cashBalanceLabel;
    private JLabel bankBalanceLabel;
    private JLabel bankPreviousLabel;
    private JLabel printIconLabel;
    private JLabel activeIntervLabel;
    private JLabel revenuesLabel;
    private JLabel dateLabel;
    private JLabel extraRevenuesLabel;
    private JLabel withdrawalsLabel;
    private JLabel titleLabel;
    private JPanel entriesPanel;
    private JPanel exitsPanel;
    private JPanel cashPanel;
    private JPanel bankPanel;
    private JSeparator cashSeparator;
    private JSeparator centerSeparator;
    private JSeparator footerSeparator;
    private JSeparator bankSeparator;
    private JSeparator headerSeparator;
    /**
     * Public, unlike the other components, so code outside the class can reach the print link.
     */
    public  EddyLinkLabel printLink;
    private JPanel footerPanel;
    private JPanel centerPanel;
    private JPanel headerPanel;
    /**
     * Amount field; initComponents names it after a CONTABIL_CAIXA column, and that name is what
     * connects it to loadRecord.
     */
    private  EddyNumericField cancelPaymentsField;
    private  EddyNumericField cancelRevenuesField;
    private  EddyNumericField activeIntervField;
    private  EddyNumericField bankPreviousField;
    /**
     * Holds the CampoValor items built by loadDates. Its selection drives both onDateChanged and
     * printBulletin.
     */
    private JComboBox dateCombo;
    private  EddyNumericField depositsField;
    /**
     * Computed by updateTotals and never loaded from the row, the same as totalExitsField.
     */
    private  EddyNumericField totalEntriesField;
    private  EddyNumericField paymentsField;
    private  EddyNumericField extraPaymentsField;
    private  EddyNumericField passiveIntervField;
    private  EddyNumericField extraRevenuesField;
    private  EddyNumericField revenuesField;
    /**
     * Shows the ID_CAIXA value of the loaded row.
     */
    private  EddyNumericField cashIdField;
    private  EddyNumericField withdrawalsField;
    private  EddyNumericField totalExitsField;
    /**
     * Cash and bank balances, filled by name from the SALDO_ATUAL, SALDO_ANTERIOR, SALDO_BANCO and
     * SALDO_BANCO_ANTERIOR columns.
     */
    private  EddyNumericField cashCurrentField;
    private  EddyNumericField cashPreviousField;
    private  EddyNumericField bankCurrentField;

    /**
     * Builds the three bands of the content pane. The header holds the title. The center holds the
     * date picker, the cash id, the entries and cash balances on the left and the exits and bank
     * balances on the right. The footer holds the close button and the print link. The setName
     * calls on data fields do real work: each name is the column that loadRecord selects and
     * matches. The listeners set up here connect the combo to onDateChanged, the button to
     * onCloseClick and a mouse click on the link to onPrintClick.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        headerPanel = new JPanel();
        titleLabel = new JLabel();
        headerSeparator = new JSeparator();
        centerPanel = new JPanel();
        // Built as a typed combo but stored in the raw JComboBox field, so the element type is not
        // checked when loadDates adds items.
        dateCombo = new JComboBox<CampoValor>();
        dateLabel = new JLabel();
        centerSeparator = new JSeparator();
        cashPanel = new JPanel();
        entriesPanel = new JPanel();
        activeIntervLabel = new JLabel();
        revenuesLabel = new JLabel();
        extraRevenuesLabel = new JLabel();
        withdrawalsLabel = new JLabel();
        cancelPaymentsLabel = new JLabel();
        revenuesField = new EddyNumericField();
        extraRevenuesField = new EddyNumericField();
        activeIntervField = new EddyNumericField();
        withdrawalsField = new EddyNumericField();
        cancelPaymentsField = new EddyNumericField();
        totalEntriesLabel = new JLabel();
        totalEntriesField = new EddyNumericField();
        cashSeparator = new JSeparator();
        cashBalanceLabel = new JLabel();
        cashIconLabel = new JLabel();
        cashPreviousLabel = new JLabel();
        cashCurrentLabel = new JLabel();
        cashCurrentField = new EddyNumericField();
        cashPreviousField = new EddyNumericField();
        bankPanel = new JPanel();
        exitsPanel = new JPanel();
        paymentsLabel = new JLabel();
        extraPaymentsLabel = new JLabel();
        passiveIntervLabel = new JLabel();
        depositsLabel = new JLabel();
        cancelRevenuesLabel = new JLabel();
        paymentsField = new EddyNumericField();
        extraPaymentsField = new EddyNumericField();
        passiveIntervField = new EddyNumericField();
        depositsField = new EddyNumericField();
        cancelRevenuesField = new EddyNumericField();
        totalExitsLabel = new JLabel();
        totalExitsField = new EddyNumericField();
        bankBalanceLabel = new JLabel();
        bankIconLabel = new JLabel();
        bankPreviousLabel = new JLabel();
        bankCurrentLabel = new JLabel();
        bankCurrentField = new EddyNumericField();
        bankPreviousField = new EddyNumericField();
        bankSeparator = new JSeparator();
        cashCaptionLabel = new JLabel();
        cashIdField = new EddyNumericField();
        footerPanel = new JPanel();
        footerSeparator = new JSeparator();
        closeButton = new JButton();
        printLink = new EddyLinkLabel();
        printIconLabel = new JLabel();

        headerPanel.setBackground(new java.awt.Color(255, 255, 255));
        // Preferred height of 23 keeps the header a thin strip above the center band.
        headerPanel.setPreferredSize(new java.awt.Dimension(100, 23));

        titleLabel.setFont(new java.awt.Font("Dialog", 1, 11));
        titleLabel.setForeground(new java.awt.Color(0, 102, 0));
        titleLabel.setText("Consulta do Caixa");

        headerSeparator.setBackground(new java.awt.Color(238, 238, 238));
        headerSeparator.setForeground(new java.awt.Color(0, 102, 0));

        GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        // The separator spans the full width. The title sits at the left, followed by a
        // stretchable gap of at least 452.
        headerPanelLayout.setHorizontalGroup(
            headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(headerSeparator, GroupLayout.DEFAULT_SIZE, 566, Short.MAX_VALUE)
            .add(headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(titleLabel)
                .addContainerGap(452, Short.MAX_VALUE))
        );
        headerPanelLayout.setVerticalGroup(
            headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, headerPanelLayout.createSequentialGroup()
                .add(titleLabel)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(headerSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // Header goes in the NORTH region of the content pane's BorderLayout.
        getContentPane().add(headerPanel, BorderLayout.NORTH);

        centerPanel.setBackground(new java.awt.Color(255, 255, 255));

        dateCombo.setFont(new java.awt.Font("Dialog", 1, 11));
        dateCombo.setForeground(new java.awt.Color(0, 0, 255));
        // Empty name, unlike the data fields, which carry column names.
        dateCombo.setName(""); // NOI18N
        // Fires on every selection change, including the automatic selection of the first item
        // that loadDates adds.
        dateCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onDateChanged(evt);
            }
        });

        dateLabel.setFont(new java.awt.Font("Dialog", 1, 11));
        dateLabel.setForeground(new java.awt.Color(0, 0, 255));
        dateLabel.setText("Selecione a data:");

        cashPanel.setOpaque(false);

        entriesPanel.setBorder(BorderFactory.createTitledBorder(null, "Entradas", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, 11), new java.awt.Color(0, 0, 153))); // NOI18N
        entriesPanel.setOpaque(false);

        activeIntervLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        activeIntervLabel.setText("Interveni\u00eancias ativas:");

        revenuesLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        revenuesLabel.setText("Receitas.....................:");

        extraRevenuesLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        extraRevenuesLabel.setText("Receitas extras..........:");

        withdrawalsLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        withdrawalsLabel.setText("Retiradas do banco....:");

        cancelPaymentsLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        cancelPaymentsLabel.setText("Anula\u00e7\u00e3o de pagtos...:");

        revenuesField.setBorder(null);
        // Placeholder text that stays until loadRecord fills the field; the same applies to the
        // other amount fields.
        revenuesField.setText("eddyNumericField1");
        revenuesField.setFont(new java.awt.Font("Dialog", 1, 11));
        // Column VL_RECEITA. loadRecord selects and fills this field under that name, and the
        // print query reads the same column.
        revenuesField.setName("VL_RECEITA");

        extraRevenuesField.setBorder(null);
        extraRevenuesField.setText("eddyNumericField1");
        extraRevenuesField.setFont(new java.awt.Font("Dialog", 1, 11));
        extraRevenuesField.setName("VL_RECEITA_EXTRA");

        activeIntervField.setBorder(null);
        activeIntervField.setText("eddyNumericField1");
        activeIntervField.setFont(new java.awt.Font("Dialog", 1, 11));
        activeIntervField.setName("VL_INTER_ATIVA");

        withdrawalsField.setBorder(null);
        withdrawalsField.setText("eddyNumericField1");
        withdrawalsField.setFont(new java.awt.Font("Dialog", 1, 11));
        withdrawalsField.setName("VL_RETIRADA");

        cancelPaymentsField.setBorder(null);
        cancelPaymentsField.setText("eddyNumericField1");
        cancelPaymentsField.setFont(new java.awt.Font("Dialog", 1, 11));
        // Column VL_ANULA_PAGTO, last of the five values that updateTotals adds into entries.
        cancelPaymentsField.setName("VL_ANULA_PAGTO");

        totalEntriesLabel.setFont(new java.awt.Font("Dialog", 1, 11));
        totalEntriesLabel.setForeground(new java.awt.Color(0, 0, 153));
        totalEntriesLabel.setText("Total Entradas:");

        totalEntriesField.setBorder(null);
        totalEntriesField.setForeground(new java.awt.Color(0, 0, 153));
        totalEntriesField.setFont(new java.awt.Font("Dialog", 1, 11));
        // Empty name, so this computed field is not tied to any column.
        totalEntriesField.setName(""); // NOI18N

        GroupLayout entriesPanelLayout = new GroupLayout(entriesPanel);
        entriesPanel.setLayout(entriesPanelLayout);
        // Labels form one column and fields a second column that stretches from 104 pixels. The
        // total label is indented by a container gap instead of the fixed 11 pixels used for the
        // other labels.
        entriesPanelLayout.setHorizontalGroup(
            entriesPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(entriesPanelLayout.createSequentialGroup()
                .add(entriesPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(entriesPanelLayout.createSequentialGroup()
                        .add(11, 11, 11)
                        .add(entriesPanelLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(activeIntervLabel)
                            .add(revenuesLabel)
                            .add(extraRevenuesLabel)
                            .add(withdrawalsLabel)
                            .add(cancelPaymentsLabel)))
                    .add(entriesPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(totalEntriesLabel)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(entriesPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(withdrawalsField, GroupLayout.DEFAULT_SIZE, 104, Short.MAX_VALUE)
                    .add(activeIntervField, GroupLayout.DEFAULT_SIZE, 104, Short.MAX_VALUE)
                    .add(extraRevenuesField, GroupLayout.DEFAULT_SIZE, 104, Short.MAX_VALUE)
                    .add(totalEntriesField, 0, 1, Short.MAX_VALUE)
                    .add(cancelPaymentsField, GroupLayout.DEFAULT_SIZE, 104, Short.MAX_VALUE)
                    .add(revenuesField, GroupLayout.DEFAULT_SIZE, 104, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Rows stack from top to bottom as revenue, extra revenue, active, withdrawals and
        // cancelled payments, with the total row last.
        entriesPanelLayout.setVerticalGroup(
            entriesPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(entriesPanelLayout.createSequentialGroup()
                .add(entriesPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(revenuesLabel)
                    .add(revenuesField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(entriesPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(extraRevenuesLabel)
                    .add(extraRevenuesField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(entriesPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(activeIntervLabel)
                    .add(activeIntervField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(entriesPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(withdrawalsLabel)
                    .add(withdrawalsField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(entriesPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(cancelPaymentsLabel)
                    .add(cancelPaymentsField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(entriesPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(totalEntriesLabel)
                    .add(totalEntriesField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        cashBalanceLabel.setFont(new java.awt.Font("Dialog", 1, 11));
        cashBalanceLabel.setText("Saldo em caixa");

        // Loaded from the classpath under /img; the bank block uses the same image.
        cashIconLabel.setIcon(new ImageIcon(getClass().getResource("/img/investimento_24.png"))); // NOI18N

        cashPreviousLabel.setFont(new java.awt.Font("Dialog", 1, 11));
        cashPreviousLabel.setText("Anterior");

        cashCurrentLabel.setFont(new java.awt.Font("Dialog", 1, 11));
        cashCurrentLabel.setText("Atual");

        cashCurrentField.setFont(new java.awt.Font("Dialog", 1, 11));
        // SALDO_ATUAL fills the current cash balance and SALDO_ANTERIOR, below, fills the previous
        // one.
        cashCurrentField.setName("SALDO_ATUAL");

        cashPreviousField.setFont(new java.awt.Font("Dialog", 1, 11));
        cashPreviousField.setName("SALDO_ANTERIOR");

        GroupLayout cashPanelLayout = new GroupLayout(cashPanel);
        cashPanel.setLayout(cashPanelLayout);
        // The entries box takes the full width. Under it are the icon and heading, a separator,
        // and then the Anterior and Atual rows, pushed to the right by a stretchable gap of at
        // least 75.
        cashPanelLayout.setHorizontalGroup(
            cashPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(entriesPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(cashPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(cashPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(cashPanelLayout.createSequentialGroup()
                        .add(cashIconLabel)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(cashBalanceLabel)
                        .add(0, 133, Short.MAX_VALUE))
                    .add(cashSeparator, GroupLayout.DEFAULT_SIZE, 245, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, cashPanelLayout.createSequentialGroup()
                        .add(0, 75, Short.MAX_VALUE)
                        .add(cashPanelLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(cashPreviousLabel)
                            .add(cashCurrentLabel))
                        .add(10, 10, 10)
                        .add(cashPanelLayout.createParallelGroup(GroupLayout.TRAILING)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, cashCurrentField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, cashPreviousField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap())
        );
        // Vertical order: the entries box, the heading, the separator, the previous balance and
        // then the current balance.
        cashPanelLayout.setVerticalGroup(
            cashPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(cashPanelLayout.createSequentialGroup()
                .add(entriesPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(cashPanelLayout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(cashIconLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(cashBalanceLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(cashSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(cashPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(cashPreviousField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(cashPreviousLabel))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(cashPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(cashCurrentLabel)
                    .add(cashCurrentField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(17, Short.MAX_VALUE))
        );

        bankPanel.setOpaque(false);

        // Red titled border marks the exits box, matching the red total label and field.
        exitsPanel.setBorder(BorderFactory.createTitledBorder(null, "Sa\u00eddas", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, 11), new java.awt.Color(255, 0, 0))); // NOI18N
        exitsPanel.setOpaque(false);

        paymentsLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        paymentsLabel.setText("Pagamentos......................:");

        extraPaymentsLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        extraPaymentsLabel.setText("Pagtos extras...................:");

        passiveIntervLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        passiveIntervLabel.setText("Interveni\u00eancias passivas..:");

        depositsLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        depositsLabel.setText("Dep\u00f3sitos no banco.........:");

        cancelRevenuesLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        cancelRevenuesLabel.setText("Anula\u00e7\u00e3o de receitas.......:");

        paymentsField.setBorder(null);
        paymentsField.setText("eddyNumericField1");
        paymentsField.setFont(new java.awt.Font("Dialog", 1, 11));
        // Column VL_PAGTO, first of the five values that updateTotals adds into exits.
        paymentsField.setName("VL_PAGTO");

        extraPaymentsField.setBorder(null);
        extraPaymentsField.setText("eddyNumericField1");
        extraPaymentsField.setFont(new java.awt.Font("Dialog", 1, 11));
        extraPaymentsField.setName("VL_PAGTO_EXTRA");

        passiveIntervField.setBorder(null);
        passiveIntervField.setText("eddyNumericField1");
        passiveIntervField.setFont(new java.awt.Font("Dialog", 1, 11));
        passiveIntervField.setName("VL_INTER_PASSIVA");

        depositsField.setBorder(null);
        depositsField.setText("eddyNumericField1");
        depositsField.setFont(new java.awt.Font("Dialog", 1, 11));
        depositsField.setName("VL_DEPOSITO");

        cancelRevenuesField.setBorder(null);
        cancelRevenuesField.setText("eddyNumericField1");
        cancelRevenuesField.setFont(new java.awt.Font("Dialog", 1, 11));
        cancelRevenuesField.setName("VL_ANULA_RECEITA");

        totalExitsLabel.setFont(new java.awt.Font("Dialog", 1, 11));
        totalExitsLabel.setForeground(new java.awt.Color(255, 0, 0));
        totalExitsLabel.setText("Total Sa\u00eddas:");

        totalExitsField.setBorder(null);
        totalExitsField.setForeground(new java.awt.Color(255, 0, 0));
        totalExitsField.setFont(new java.awt.Font("Dialog", 1, 11));
        // Empty name, so this computed field is not tied to any column.
        totalExitsField.setName(""); // NOI18N

        GroupLayout exitsPanelLayout = new GroupLayout(exitsPanel);
        exitsPanel.setLayout(exitsPanelLayout);
        // Same two-column arrangement as the entries box, with the fields stretching from 80
        // pixels.
        exitsPanelLayout.setHorizontalGroup(
            exitsPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(exitsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(exitsPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(passiveIntervLabel)
                    .add(paymentsLabel)
                    .add(extraPaymentsLabel)
                    .add(depositsLabel)
                    .add(totalExitsLabel)
                    .add(cancelRevenuesLabel))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(exitsPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(paymentsField, GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE)
                    .add(extraPaymentsField, GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE)
                    .add(passiveIntervField, GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE)
                    .add(depositsField, GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE)
                    .add(cancelRevenuesField, GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE)
                    .add(totalExitsField, GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The fixed 32-pixel gap after the passive row puts the cancelled-revenue row below the
        // deposit row, which starts one related gap after the passive row. The total row then
        // follows whichever of the two ends lower.
        exitsPanelLayout.setVerticalGroup(
            exitsPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(exitsPanelLayout.createSequentialGroup()
                .add(exitsPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(paymentsLabel)
                    .add(paymentsField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(exitsPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(extraPaymentsLabel)
                    .add(extraPaymentsField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(exitsPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(passiveIntervLabel)
                    .add(passiveIntervField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .add(exitsPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(exitsPanelLayout.createSequentialGroup()
                        .add(32, 32, 32)
                        .add(exitsPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(cancelRevenuesLabel)
                            .add(cancelRevenuesField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
                    .add(exitsPanelLayout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(exitsPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(depositsLabel)
                            .add(depositsField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(exitsPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(totalExitsLabel)
                    .add(totalExitsField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        bankBalanceLabel.setFont(new java.awt.Font("Dialog", 1, 11));
        bankBalanceLabel.setText("Saldo em banco");

        bankIconLabel.setIcon(new ImageIcon(getClass().getResource("/img/investimento_24.png"))); // NOI18N

        bankPreviousLabel.setFont(new java.awt.Font("Dialog", 1, 11));
        bankPreviousLabel.setText("Anterior");

        bankCurrentLabel.setFont(new java.awt.Font("Dialog", 1, 11));
        bankCurrentLabel.setText("Atual");

        bankCurrentField.setFont(new java.awt.Font("Dialog", 1, 11));
        // Bank balances come from SALDO_BANCO and SALDO_BANCO_ANTERIOR, the same columns the print
        // query selects.
        bankCurrentField.setName("SALDO_BANCO");

        bankPreviousField.setFont(new java.awt.Font("Dialog", 1, 11));
        bankPreviousField.setName("SALDO_BANCO_ANTERIOR");

        GroupLayout bankPanelLayout = new GroupLayout(bankPanel);
        bankPanel.setLayout(bankPanelLayout);
        // Mirrors the cash panel, with a minimum gap of 69 before the Anterior and Atual labels
        // and a fixed 14 after them.
        bankPanelLayout.setHorizontalGroup(
            bankPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(exitsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(bankPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(bankPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(bankPanelLayout.createSequentialGroup()
                        .add(bankIconLabel)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(bankBalanceLabel)
                        .add(0, 127, Short.MAX_VALUE))
                    .add(bankSeparator, GroupLayout.DEFAULT_SIZE, 243, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, bankPanelLayout.createSequentialGroup()
                        .add(0, 69, Short.MAX_VALUE)
                        .add(bankPanelLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(bankPreviousLabel)
                            .add(bankCurrentLabel))
                        .add(14, 14, 14)
                        .add(bankPanelLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(bankCurrentField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(bankPreviousField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap())
        );
        bankPanelLayout.setVerticalGroup(
            bankPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(bankPanelLayout.createSequentialGroup()
                .add(exitsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(bankPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(bankIconLabel)
                    .add(bankBalanceLabel, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(bankSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(bankPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(bankPreviousLabel)
                    .add(bankPreviousField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(bankPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(bankCurrentLabel)
                    .add(bankCurrentField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        cashCaptionLabel.setFont(new java.awt.Font("Dialog", 1, 11));
        cashCaptionLabel.setText("Caixa:");

        cashIdField.setBorder(null);
        // Integer-only field with the 0000 pattern, used for the cash number read from ID_CAIXA.
        cashIdField.setDecimalFormat("0000");
        cashIdField.setFont(new java.awt.Font("Dialog", 1, 11));
        cashIdField.setIntegerOnly(true);
        cashIdField.setName("ID_CAIXA"); // NOI18N

        GroupLayout centerPanelLayout = new GroupLayout(centerPanel);
        centerPanel.setLayout(centerPanelLayout);
        // Top row: the date label, the combo at 96 pixels, a stretchable gap of at least 257, then
        // the cash caption and a 39-pixel id field. Below that, the cash panel and the bank panel
        // sit side by side, at least 14 apart.
        centerPanelLayout.setHorizontalGroup(
            centerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(centerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(centerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(centerSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(centerPanelLayout.createSequentialGroup()
                        .add(dateLabel)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(dateCombo, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, 257, Short.MAX_VALUE)
                        .add(cashCaptionLabel)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(cashIdField, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE))
                    .add(centerPanelLayout.createSequentialGroup()
                        .add(cashPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, 14, Short.MAX_VALUE)
                        .add(bankPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // The left column stacks the date row over the cash panel, and the right column stacks the
        // cash id row over the bank panel. The center separator lies under both.
        centerPanelLayout.setVerticalGroup(
            centerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(centerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(centerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(centerPanelLayout.createSequentialGroup()
                        .add(centerPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(dateLabel)
                            .add(dateCombo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(cashPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(centerPanelLayout.createSequentialGroup()
                        .add(centerPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(cashIdField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .add(cashCaptionLabel))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(bankPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(centerSeparator, GroupLayout.DEFAULT_SIZE, 7, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Center band fills the CENTER region between the header and the footer.
        getContentPane().add(centerPanel, BorderLayout.CENTER);

        footerPanel.setBackground(new java.awt.Color(255, 255, 255));

        footerSeparator.setBackground(new java.awt.Color(238, 238, 238));
        footerSeparator.setForeground(new java.awt.Color(0, 102, 0));

        closeButton.setBackground(new java.awt.Color(204, 204, 204));
        closeButton.setFont(new java.awt.Font("Dialog", 0, 11));
        // Alt+F also activates the button, besides F12 through eventoF12.
        closeButton.setMnemonic('F');
        closeButton.setText("F12 - Fechar");
        closeButton.setMaximumSize(new java.awt.Dimension(90, 25));
        closeButton.setMinimumSize(new java.awt.Dimension(90, 25));
        closeButton.setPreferredSize(new java.awt.Dimension(110, 25));
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCloseClick(evt);
            }
        });

        printLink.setBackground(new java.awt.Color(255, 255, 255));
        printLink.setText("Imprimir Boletim de caixa");
        printLink.setFont(new java.awt.Font("Dialog", 0, 11));
        printLink.setName(""); // NOI18N
        // Printing starts on a mouse click on the link; no action listener is attached to it.
        printLink.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onPrintClick(evt);
            }
        });

        printIconLabel.setIcon(new ImageIcon(getClass().getResource("/img/impressora_24.png"))); // NOI18N

        GroupLayout footerPanelLayout = new GroupLayout(footerPanel);
        footerPanel.setLayout(footerPanelLayout);
        // The close button sits at the left. The print icon and link sit at the right, after a
        // stretchable gap of at least 267.
        footerPanelLayout.setHorizontalGroup(
            footerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(footerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(closeButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 267, Short.MAX_VALUE)
                .add(printIconLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(printLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .add(footerSeparator, GroupLayout.DEFAULT_SIZE, 566, Short.MAX_VALUE)
        );
        footerPanelLayout.setVerticalGroup(
            footerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(footerPanelLayout.createSequentialGroup()
                .add(footerSeparator, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(footerPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(closeButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(printIconLabel)
                    .add(printLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Footer goes in the SOUTH region.
        getContentPane().add(footerPanel, BorderLayout.SOUTH);
    }

    /**
     * Forwards to printBulletin; the event is unused.
     */
    private void onPrintClick(MouseEvent evt) {
        printBulletin();
    }
    /**
     * Rebuilds the key from the current exercise, the orgao and the selected date, then reloads
     * the record and recomputes the totals. The exercise and orgao come from AccountingDialogs,
     * not from the row, so they match the filter that loadDates used.
     */
    private void onDateChanged(ActionEvent evt) {
        this.keyValues[0] = AccountingDialogs.exercicio + "";
        this.keyValues[1] = Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        // Takes the selected item's text, turns it back into a date with Util.brToJavaDate and
        // quotes it, so it can be compared against DATA.
        this.keyValues[2] = Util.quotarStr(Util.brToJavaDate(this.dateCombo.getSelectedItem().toString()));
        // loadRecord must run first, because updateTotals sums the values that loadRecord has just
        // written into the fields.
        this.loadRecord();
        this.updateTotals();
    }
    private void onCloseClick(ActionEvent evt) {
        // The event is ignored, so eventoF12 can pass null.
        this.close();
    }
    // </editor-fold>
    private void printBulletin() {
        // Opens the cash bulletin report for the selected date and then closes this dialog. The
        // report receives a full SELECT on CONTABIL_CAIXA, aliased C and filtered by the current
        // exercise, orgao and date, together with the date text itself. With no selection, as when
        // no dates were found, the method returns without doing anything.
        if (this.dateCombo.getSelectedItem() == null)
            return;
        // The displayed text is converted for the WHERE clause and also passed to the report
        // unchanged.
        String date = this.dateCombo.getSelectedItem().toString();
        // Built here from AccountingDialogs rather than from keyValues, with the date converted by
        // Util.parseSqlDate. The embedded newline only splits the statement across lines in the
        // console trace.
        String sqlWhere = "WHERE C.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND" +
                " C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + '\n' +
                " AND C.DATA = " + Util.parseSqlDate(date.toString());

        // Selects ID_CAIXA and the columns behind the dialog's named fields. Only the first three
        // columns carry the C prefix, which makes no difference with a single table in FROM.
        String sql = "SELECT C.ID_CAIXA, C.VL_RECEITA, C.VL_RECEITA_EXTRA, C.VL_DEPOSITO, VL_RETIRADA, VL_ANULA_RECEITA, VL_ANULA_PAGTO, VL_PAGTO_EXTRA, VL_PAGTO, VL_INTER_ATIVA, VL_INTER_PASSIVA, SALDO_ANTERIOR, SALDO_ATUAL, SALDO_BANCO, SALDO_BANCO_ANTERIOR FROM CONTABIL_CAIXA C\n";

        // Debug trace of the full statement that is passed to the report.
        System.out.println(sql+sqlWhere);
        // Gives the report the access object, a true flag, the statement, an empty string and the
        // date text, and then displays it.
        new RptBoletimCaixa(acesso,true, (sql+sqlWhere), "", date).exibirRelatorio();
        // The dialog closes once exibirRelatorio returns.
        this.close();
	}
}
