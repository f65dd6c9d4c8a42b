/*
 * Reads bank return files in the FEBRABAN fixed-width layout that the user picks, checks each
 * payment line against the database, and then settles the lines that pass. loadFile walks each
 * file line by line: a type-1 record with "C" resolves a bank account, and each segment-A detail
 * line becomes either a commitment payment (payableIds, dateByEmpenho) or a resource transfer
 * (transferIds, transferDates, transferValues). Lines that fail a check are only flagged in the
 * row sets, which the two cell renderers turn into colors. eventoF7 runs settlePayments and then
 * settleTransfers, which insert rows, book them through Contabilizacao and mark orders and
 * transfers as settled. The clear action resets the tables and every collection so that files can
 * be loaded again from an empty state.
 */
package contabil.febrabanbaixa;

import componente.Acesso;
import componente.EddyDataSource;
import componente.EddyLinkLabel;
import componente.HotkeyDialog;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;

import contabil.AccountingDialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.EmissaoRelatorio;

/**
 * Modal dialog, since the constructor passes true to HotkeyDialog. Its state is the set of
 * collections below, filled by loadFile, read by the renderers and by the settle methods, and
 * emptied only by onClearAction.
 */
public class FebrabanSettlementDialog extends HotkeyDialog {
    private ButtonGroup buttonGroup;
    private JButton cancelButton;
    private JButton settleButton;
    private JButton clearButton;
    private JLabel redSwatch;
    private JLabel valueInconsistencyLabel;
    private JLabel blackSwatch;
    private JLabel occurrenceProblemLabel;
    private JLabel subtitleLabel;
    private JLabel invalidFileLabel;
    private JLabel yellowSwatch;
    private JLabel supplierProblemLabel;
    private JLabel iconLabel;
    private JLabel blueSwatch;
    private JLabel alreadyPaidLabel;
    private JLabel orangeSwatch;
    private JPanel headerPanel;
    private JPanel southPanel;
    private JPanel legendPanel;
    private JPanel buttonPanel;
    private JScrollPane paymentTableScroll;
    private JScrollPane fileTableScroll;
    private JSeparator topSeparator;
    private JSeparator bottomSeparator;
    public EddyLinkLabel helpLink;
    private JLabel titleLabel;
    public EddyLinkLabel insertFilesLink;
    private JPanel centerPanel;
    private JTable fileTable;
    private JTable paymentTable;

    /**
     * Database access given to the constructor. Every query, insert, transaction and key generator
     * in this dialog goes through it.
     */
    private Acesso acesso;
    /**
     * Parses the eight-character payment date taken from segment-A lines. The result is then
     * turned into the Brazilian date string that the maps and the payment table store.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("hhmmss");
    /**
     * Indexes of fileTable rows, one row per loaded file, whose type-0 record lacks "2" at the
     * 143rd character. The file renderer paints them red, unless accountMismatchRows also holds
     * the row.
     */
    private HashSet<Integer> errorRows = new HashSet<Integer>();
    /**
     * Indexes of fileTable rows in which at least one payment line named an order account
     * different from the account resolved from the file. The file renderer gives this olive color
     * priority over red.
     */
    private HashSet<Integer> accountMismatchRows = new HashSet<Integer>();
    /**
     * Payment-table row indexes. The payment renderer checks this set first and paints its rows
     * olive, matching the legend entry for a supplier account problem.
     */
    private HashSet<Integer> supplierAccountProblemRows = new HashSet<Integer>();
    /**
     * Payment-table row indexes whose commitment already has a non-zero sum of VL_LIQUIDO in
     * CONTABIL_PAGAMENTO at load time. They are painted blue and are never queued.
     */
    private HashSet<Integer> alreadyPaidRows = new HashSet<Integer>();
    /**
     * Payment-table row indexes whose order account balance was below the paid value from the
     * file. They are painted red and are never queued.
     */
    private HashSet<Integer> insufficientBalanceRows = new HashSet<Integer>();
    /**
     * Payment-table row indexes where the commitment value and the paid value differ once both are
     * truncated to two decimals. They are painted orange.
     */
    private HashSet<Integer> valueInconsistencyRows = new HashSet<Integer>();
    /**
     * Payment-table row indexes whose occurrence field contains neither "BD" nor "00". They are
     * painted black with white text.
     */
    private HashSet<Integer> occurrenceRows = new HashSet<Integer>();
    /**
     * Commitment IDs (ID_REGEMPENHO) that passed every load check, in file order. A commitment
     * repeated across lines or files is added again each time, and settlePayments then meets the
     * repeat after the first one has been paid.
     */
    private ArrayList<Integer> payableIds = new ArrayList<Integer>();
    /**
     * Maps each queued commitment to the fileTable row of the file it came from. A later file
     * holding the same commitment overwrites the entry.
     */
    private HashMap<Integer, Integer> fileRowByEmpenho = new HashMap<Integer, Integer>();
    /**
     * Payment date, as a Brazilian-format string, for each queued commitment. settlePayments uses
     * it for the open-cashier check and as the payment and booking date.
     */
    private HashMap<Integer, String> dateByEmpenho = new HashMap<Integer, String>();
    /**
     * Transfer IDs from lines whose purpose flag is 1, in file order. Duplicates are kept, but
     * settleTransfers only finds a pending row the first time, because its query skips rows
     * already marked BAIXADO = 'S'.
     */
    private ArrayList<Integer> transferIds = new ArrayList<Integer>();
    /**
     * Date string per transfer ID. When an ID repeats, the last line read wins.
     */
    private HashMap<Integer, String> transferDates = new HashMap<Integer, String>();
    /**
     * Value per transfer ID, already divided by 100. When an ID repeats, the last line read wins.
     */
    private HashMap<Integer, Double> transferValues = new HashMap<Integer, Double>();

    /**
     * Builds the dialog layout and must run before the constructor installs the renderers, because
     * those iterate the columns of the models created here. The header goes north, the buttons and
     * help link go south, and the center holds the file list on the left, the payment table on the
     * right and the color legend below them. Buttons and links are wired to the on* handlers.
     */
    private void initComponents() {
        buttonGroup = new ButtonGroup();
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        subtitleLabel = new JLabel();
        iconLabel = new JLabel();
        southPanel = new JPanel();
        buttonPanel = new JPanel();
        clearButton = new JButton();
        cancelButton = new JButton();
        bottomSeparator = new JSeparator();
        settleButton = new JButton();
        helpLink = new EddyLinkLabel();
        centerPanel = new JPanel();
        topSeparator = new JSeparator();
        paymentTableScroll = new JScrollPane();
        paymentTable = new JTable();
        fileTableScroll = new JScrollPane();
        fileTable = new JTable();
        insertFilesLink = new EddyLinkLabel();
        legendPanel = new JPanel();
        redSwatch = new JLabel();
        invalidFileLabel = new JLabel();
        yellowSwatch = new JLabel();
        supplierProblemLabel = new JLabel();
        blueSwatch = new JLabel();
        alreadyPaidLabel = new JLabel();
        orangeSwatch = new JLabel();
        valueInconsistencyLabel = new JLabel();
        blackSwatch = new JLabel();
        occurrenceProblemLabel = new JLabel();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Baixa de OP - FEBRABAN");
        headerPanel.setBackground(new java.awt.Color(237, 237, 237));
        headerPanel.setPreferredSize(new java.awt.Dimension(100, 65));
        titleLabel.setText("BAIXA DE ORDEM DE PAGAMENTO - FEBRABAN");
        subtitleLabel.setText("Entre com os arquivos a baixar");
        iconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/financial_48.png")));
        GroupLayout headerLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerLayout);
        headerLayout.setHorizontalGroup(
            headerLayout.createParallelGroup(GroupLayout.LEADING)
            .add(headerLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(titleLabel)
                    .add(subtitleLabel))
                .addPreferredGap(LayoutStyle.RELATED, 555, Short.MAX_VALUE)
                .add(iconLabel)
                .addContainerGap())
        );
        headerLayout.setVerticalGroup(
            headerLayout.createParallelGroup(GroupLayout.LEADING)
            .add(headerLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(headerLayout.createSequentialGroup()
                        .add(titleLabel)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(subtitleLabel))
                    .add(GroupLayout.TRAILING, iconLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        getContentPane().add(headerPanel, BorderLayout.NORTH);
        southPanel.setPreferredSize(new java.awt.Dimension(100, 50));
        southPanel.setLayout(new BorderLayout());
        buttonPanel.setBackground(new java.awt.Color(237, 237, 237));
        buttonPanel.setOpaque(false);
        clearButton.setBackground(new java.awt.Color(255, 255, 255));
        clearButton.setFont(new java.awt.Font("Dialog", 0, 11));
        clearButton.setMnemonic('C');
        clearButton.setText("Limpar");
        clearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onClearAction(evt);
            }
        });
        cancelButton.setBackground(new java.awt.Color(255, 255, 255));
        cancelButton.setFont(new java.awt.Font("Dialog", 0, 11));
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancelAction(evt);
            }
        });
        bottomSeparator.setBackground(new java.awt.Color(238, 238, 238));
        bottomSeparator.setForeground(new java.awt.Color(183, 206, 228));
        settleButton.setBackground(new java.awt.Color(255, 255, 255));
        settleButton.setFont(new java.awt.Font("Dialog", 0, 11));
        settleButton.setMnemonic('C');
        settleButton.setText("F7 -  Efetuar baixa");
        settleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSettleAction(evt);
            }
        });
        helpLink.setBackground(new java.awt.Color(255, 255, 255));
        helpLink.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        helpLink.setText("Ajuda");
        helpLink.setName("");
        helpLink.setOpaque(false);
        helpLink.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onHelpClick(evt);
            }
        });
        GroupLayout buttonLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonLayout);
        buttonLayout.setHorizontalGroup(
            buttonLayout.createParallelGroup(GroupLayout.LEADING)
            .add(buttonLayout.createSequentialGroup()
                .addContainerGap()
                .add(clearButton)
                .add(buttonLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(buttonLayout.createSequentialGroup()
                        .add(310, 310, 310)
                        .add(bottomSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(0, 228, Short.MAX_VALUE))
                    .add(GroupLayout.TRAILING, buttonLayout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(helpLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(cancelButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(settleButton)
                .addContainerGap())
        );
        buttonLayout.setVerticalGroup(
            buttonLayout.createParallelGroup(GroupLayout.LEADING)
            .add(buttonLayout.createSequentialGroup()
                .add(16, 16, 16)
                .add(bottomSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(32, 32, 32))
            .add(GroupLayout.TRAILING, buttonLayout.createSequentialGroup()
                .add(buttonLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(buttonLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(settleButton)
                        .add(cancelButton)
                        .add(helpLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(clearButton))
                .addContainerGap())
        );
        southPanel.add(buttonPanel, BorderLayout.CENTER);
        getContentPane().add(southPanel, BorderLayout.SOUTH);
        centerPanel.setBackground(new java.awt.Color(255, 255, 255));
        topSeparator.setBackground(new java.awt.Color(239, 243, 231));
        topSeparator.setForeground(new java.awt.Color(183, 206, 228));
        paymentTable.setFont(new java.awt.Font("Dialog", 0, 11));
        // Seven read-only columns. Column 1 is Integer and columns 4 and 5 are Double, which the
        // payment renderer formats and right-aligns. Row order matches the indexes that loadFile
        // stores in the payment-table row sets.
        paymentTable.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Empenho", "Ficha", "Fornecedor", "Data", "Vl. emp", "Vl. pago", "Ocorrência"
            }
        ) {
            // Gives JTable the per-column types for the payment table. Columns 4 and 5 are
            // declared Double so the renderer receives numbers that it converts itself.
            Class[] columnClasses = new Class[] {
                String.class, Integer.class, String.class, String.class, Double.class, Double.class, String.class
            };
            boolean[] editable = new boolean[] {
                false, false, false, false, false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return columnClasses [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return editable [columnIndex];
            }
        });
        paymentTableScroll.setViewportView(paymentTable);
        paymentTable.getColumnModel().getColumn(0).setPreferredWidth(100);
        paymentTable.getColumnModel().getColumn(1).setPreferredWidth(100);
        paymentTable.getColumnModel().getColumn(2).setPreferredWidth(200);
        paymentTable.getColumnModel().getColumn(3).setPreferredWidth(120);
        paymentTable.getColumnModel().getColumn(4).setPreferredWidth(100);
        paymentTable.getColumnModel().getColumn(5).setPreferredWidth(100);
        paymentTable.getColumnModel().getColumn(6).setPreferredWidth(100);
        fileTable.setFont(new java.awt.Font("Dialog", 0, 11));
        // A single column of file names, one row per loaded file. The row index is the key for
        // errorRows and accountMismatchRows.
        fileTable.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Arquivo"
            }
        ) {
            Class[] columnClasses = new Class[] {
                String.class
            };
            boolean[] editable = new boolean[] {
                false
            };

            public Class getColumnClass(int columnIndex) {
                return columnClasses [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return editable [columnIndex];
            }
        });
        fileTableScroll.setViewportView(fileTable);
        fileTable.getColumnModel().getColumn(0).setPreferredWidth(100);
        insertFilesLink.setBackground(new java.awt.Color(255, 255, 255));
        insertFilesLink.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/clip.png")));
        insertFilesLink.setText("Inserir arquivo(s)");
        insertFilesLink.setFont(new java.awt.Font("Dialog", 0, 11));
        insertFilesLink.setName("");
        insertFilesLink.setOpaque(false);
        insertFilesLink.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onInsertFilesClick(evt);
            }
        });
        // Legend swatches use the same colors as the renderers. The olive (153,153,0) and orange
        // (255,200,0) here equal the renderer colors, since Color.orange is (255,200,0).
        legendPanel.setOpaque(false);
        redSwatch.setBackground(new java.awt.Color(255, 0, 0));
        redSwatch.setOpaque(true);
        invalidFileLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        invalidFileLabel.setText("Arquivo inválido ou conta sem saldo");
        yellowSwatch.setBackground(new java.awt.Color(153, 153, 0));
        yellowSwatch.setOpaque(true);
        supplierProblemLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        supplierProblemLabel.setText("Problema na conta do fornecedor");
        blueSwatch.setBackground(Color.blue);
        blueSwatch.setOpaque(true);
        alreadyPaidLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        alreadyPaidLabel.setText("Já foi pago");
        orangeSwatch.setBackground(new java.awt.Color(255, 200, 0));
        orangeSwatch.setFont(new java.awt.Font("Dialog", 0, 11));
        orangeSwatch.setOpaque(true);
        valueInconsistencyLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        valueInconsistencyLabel.setText("Inconsistência no valor");
        blackSwatch.setBackground(new java.awt.Color(0, 0, 0));
        blackSwatch.setOpaque(true);
        occurrenceProblemLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        occurrenceProblemLabel.setText("Problem. (ver ocorrência)");
        GroupLayout legendLayout = new GroupLayout(legendPanel);
        legendPanel.setLayout(legendLayout);
        legendLayout.setHorizontalGroup(
            legendLayout.createParallelGroup(GroupLayout.LEADING)
            .add(legendLayout.createSequentialGroup()
                .add(redSwatch, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(invalidFileLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(yellowSwatch, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(supplierProblemLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(blueSwatch, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(alreadyPaidLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(orangeSwatch, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(valueInconsistencyLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(blackSwatch, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(occurrenceProblemLabel)
                .addContainerGap(70, Short.MAX_VALUE))
        );
        legendLayout.setVerticalGroup(
            legendLayout.createParallelGroup(GroupLayout.LEADING)
            .add(yellowSwatch, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(supplierProblemLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(redSwatch, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(invalidFileLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(blueSwatch, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, alreadyPaidLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, orangeSwatch, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, valueInconsistencyLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(blackSwatch, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(occurrenceProblemLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        GroupLayout centerLayout = new GroupLayout(centerPanel);
        centerPanel.setLayout(centerLayout);
        centerLayout.setHorizontalGroup(
            centerLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, topSeparator)
            .add(centerLayout.createSequentialGroup()
                .addContainerGap()
                .add(centerLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(insertFilesLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(centerLayout.createSequentialGroup()
                        .add(fileTableScroll, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(paymentTableScroll))
                    .add(legendPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        centerLayout.setVerticalGroup(
            centerLayout.createParallelGroup(GroupLayout.LEADING)
            .add(centerLayout.createSequentialGroup()
                .add(topSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(insertFilesLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(centerLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(fileTableScroll, GroupLayout.DEFAULT_SIZE, 339, Short.MAX_VALUE)
                    .add(paymentTableScroll, GroupLayout.DEFAULT_SIZE, 339, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(legendPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        getContentPane().add(centerPanel, BorderLayout.CENTER);
        pack();
    }

    private void onCancelAction(ActionEvent evt) {
        eventoF5();
    }

    private void onSettleAction(ActionEvent evt) {
        eventoF7();
    }

    /**
     * In JFileChooser, 0 is APPROVE_OPTION, so cancelling loads nothing. Each selected file is
     * loaded in the order returned and adds one fileTable row. Loading a file that is already
     * listed adds another row and queues its IDs again.
     */
    private void onInsertFilesClick(MouseEvent evt) {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setMultiSelectionEnabled(true);
        if(fileChooser.showOpenDialog(fileChooser) == 0) {
            for(File file: fileChooser.getSelectedFiles()) {
                loadFile(file);
            }
        }
    }

    private void onHelpClick(MouseEvent evt) {
        Util.abrirURL("http://www.help.example/helpwiki/index.php/Contabilidade/Baixas de Ordens de Pagamento (FEBRABAN)");
    }

    /**
     * The data vectors are emptied directly, so fireTableDataChanged is needed to refresh the
     * views. Every row set and map is also cleared here. Otherwise the old indexes would color the
     * rows of newly loaded files, and the old IDs would still be settled.
     */
    private void onClearAction(ActionEvent evt) {
        ((DefaultTableModel)fileTable.getModel()).getDataVector().removeAllElements();
        ((DefaultTableModel)paymentTable.getModel()).getDataVector().removeAllElements();
        ((DefaultTableModel)fileTable.getModel()).fireTableDataChanged();
        ((DefaultTableModel)paymentTable.getModel()).fireTableDataChanged();
        errorRows.clear();
        accountMismatchRows.clear();
        supplierAccountProblemRows.clear();
        alreadyPaidRows.clear();
        insufficientBalanceRows.clear();
        valueInconsistencyRows.clear();
        occurrenceRows.clear();
        payableIds.clear();
        fileRowByEmpenho.clear();
        dateByEmpenho.clear();
        transferIds.clear();
        transferDates.clear();
        transferValues.clear();
    }

    /**
     * Closes without writing anything. Queued payments and transfers are discarded together with
     * the dialog.
     */
    protected void eventoF5() {
        closeDialog();
    }

    /**
     * Because of &&, settleTransfers only runs when settlePayments returned true. Both methods
     * return true even when individual items were skipped with an alert, so the success message
     * can follow such skips. When either returns false, the dialog stays open with its data
     * loaded.
     */
    @Override
    protected void eventoF7() {
        if(settlePayments() && settleTransfers()) {
            Util.mensagemInformacao("Baixa efetuada por sucesso!");
            closeDialog();
        }
    }

    /**
     * Adds the file name row first, so curRow is that row's index and every file-level flag for
     * this file uses it. One new transaction connection serves all account and commitment lookups
     * for the file. Any exception, such as a line too short for a substring, a non-numeric field
     * or an SQL error, stops reading the rest of the file and is reported. Rows and IDs already
     * added from earlier lines remain.
     */
    private void loadFile(File file) {
        DefaultTableModel model = (DefaultTableModel)fileTable.getModel();
        DefaultTableModel paymentTableModel = (DefaultTableModel)paymentTable.getModel();
        model.addRow(new Object[]{ file.getName() });
        int curRow = model.getRowCount() - 1;
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            Connection con = acesso.novaTransacao();
            try {
                int row = 0;
                // Holds the account resolved by the most recent type-1 "C" record and applies to
                // every following detail line. It stays null until such a record is read.
                Integer id_conta_fornecedor = null;
                String line;
                while((line = reader.readLine()) != null) {
                    // record type is the eighth character of each line
                    String recordTypeStr = line.substring(7, 7 + 1);
                    // A record type that is not a digit throws NumberFormatException and aborts
                    // the file. Digit types other than 0, 1 and 3 fall through the switch and are
                    // ignored.
                    int recordType = Integer.parseInt(recordTypeStr);
                    switch(recordType) {
                    case 0:
                        // The 143rd character must be exactly "2". Any other value flags the file
                        // row red, but reading continues and the file's payments can still be
                        // queued.
                        if(!line.substring(142, 142 + 1).equals("2")) {
                            errorRows.add(curRow);
                        }
                        break;
                    case 1:
                        // Only type-1 records with "C" as the ninth character set the account.
                        // Other type-1 records leave id_conta_fornecedor unchanged.
                        String segmentCode = line.substring(8, 8 + 1);
                        if(segmentCode.equals("C")) {
                            // Fixed positions: a 5-character agency from column 53, a 1-character
                            // agency digit, a 12-character account number and a 1-character
                            // account digit. The casts in the query compare them as numbers, so
                            // leading zeros and padding do not matter.
                            String agenciaStr = line.substring(52, 52 + 5);
                            String digitoAgenciaStr = line.substring(57, 57 + 1);
                            String numeroContaStr = line.substring(58, 58 + 12);
                            String digitoContaStr = line.substring(70, 70 + 1);
                            String digitoContaQuery = "";
                            String query = "";
                            // A numeric account digit is compared as an integer, with a null
                            // DIGITO_CONTA counted as 0. A non-numeric digit such as a letter is
                            // compared as trimmed text through quotarStr instead.
                            if(Util.isInteger(digitoContaStr.trim())) {
                                query = "select ID_CONTA from CONTABIL_CONTA where cast(trim(AGENCIA) as INTEGER) = " +
                                        Util.parseSqlInt(agenciaStr) + " and coalesce(cast(trim(DIGITO_AGENCIA) as INTEGER), 0) = " +
                                        Util.parseSqlInt(digitoAgenciaStr.trim()) + " and " +
                                        "cast(trim(NUMERO) as INTEGER) = " + Util.parseSqlInt(numeroContaStr) + " and " +
                                        "coalesce(cast(trim(DIGITO_CONTA) as INTEGER), 0) = " + Util.parseSqlInt(digitoContaStr.trim());
                            } else {
                                query = "select ID_CONTA from CONTABIL_CONTA where cast(trim(AGENCIA) as INTEGER) = " +
                                    Util.parseSqlInt(agenciaStr) + " and " +
                                    "coalesce(cast(trim(DIGITO_AGENCIA) as INTEGER), 0) = " + Util.parseSqlInt(digitoAgenciaStr.trim()) + " and " +
                                    "cast(trim(NUMERO) as INTEGER) = " + Util.parseSqlInt(numeroContaStr) + " and " +
                                    "coalesce(trim(DIGITO_CONTA), 0) = " + Util.quotarStr(digitoContaStr.trim());
                            }
                            id_conta_fornecedor = acesso.getPrimeiroValorInt(con, query);
                        }
                        break;
                    // The segment letter is the 14th character, and only segment "A" is processed.
                    // pcoQuantidadeParcelas is read before any addRow, so it equals the index of
                    // the row about to be added, and the payment-table row sets use it as their
                    // key.
                    case 3:
                        String segment = line.substring(13, 13 + 1);
                        int pcoQuantidadeParcelas = paymentTableModel.getRowCount();
                        if(segment.equals("A")) {
                            // A 20-character field starting at column 74. Its 7th character is the
                            // purpose flag and characters 8 to 20 are the ID. For example, a field
                            // with "0" in position 7 and "0000000000123" after it yields a payment
                            // of commitment 123. The ID part must be all digits and fit an int,
                            // otherwise parseInt throws.
                            String idEmpenhoInfo = line.substring(73, 73 + 20);
                            String dtPagamentoStr = line.substring(154, 154 + 8);
                            Date dtPagamento = dateFormat.parse(dtPagamentoStr);
                            String vlPagamentoStr = line.substring(162, 162 + 15);
                            // The value is 15 digits at column 163 with two implied decimals. For
                            // example, "000000000012345" becomes 12345 / 100 = 123.45.
                            double vlPagamento = Double.parseDouble(vlPagamentoStr) / 100d;
                            // 1 = resource transfer, 0 = payment of a commitment
                            String codFinalidadeDetalhamentoStr = idEmpenhoInfo.substring(6, 6 + 1);
                            int codFinalidadeDetalhamento = Integer.parseInt(codFinalidadeDetalhamentoStr);
                            // A purpose flag other than 0 or 1 skips the line without any flag or
                            // message.
                            if(codFinalidadeDetalhamento == 1) {
                                int id_empenho = Integer.parseInt(idEmpenhoInfo.substring(7));
                                // Transfers are only queued here. They get no payment-table row
                                // and no load-time checks beyond the parsing of the line.
                                transferIds.add(id_empenho);
                                transferDates.put(id_empenho, Util.parseSqlToBrDate(dtPagamento));
                                transferValues.put(id_empenho, vlPagamento);
                            } else if(codFinalidadeDetalhamento == 0) {
                                int id_empenho = Integer.parseInt(idEmpenhoInfo.substring(7));
                                // The 10-character occurrence field at column 231 is shown trimmed
                                // in the last column, while the "BD" and "00" test below runs on
                                // the untrimmed text.
                                String ocorrencia = line.substring(230, 230 + 10);
                                // Fetches the display fields and the order account for the
                                // commitment. The left joins still return the commitment when it
                                // has no order item, and then ID_CONTA is null, which getInt reads
                                // as 0. Only the first row is used when several order items exist.
                                // No row at all skips the line silently.
                                String q = "select E.ID_EMPENHO || (case when E.NUMERO = 0 then '' else '-' || E.NUMERO end) || '/' || E.ID_EXERCICIO as EMP, E.ID_FICHA, F.NOME as FORNECEDOR,\n" +
                                        "I.VALOR,\n" +
                                        "F.FEBRABAN as FAV_COD_BANCO, F.BANCO_AGENCIA as FAV_AGENCIA_COM_DV,\n" +
                                        "    F.BANCO_CONTA as FAV_CC_COM_DV, OP.ID_CONTA\n" +
                                        "from CONTABIL_EMPENHO E\n" +
                                        "inner join FORNECEDOR F on F.ID_FORNECEDOR = E.ID_FORNECEDOR and F.ID_ORGAO = E.ID_ORGAO\n" +
                                        "left join CONTABIL_ORDEM_ITEM I on I.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
                                        "left join CONTABIL_ORDEM_PAGTO OP on OP.ID_ORDEM = I.ID_ORDEM\n" +
                                        "     and OP.ID_EXERCICIO = I.ID_EXERCICIO and OP.ID_ORGAO = I.ID_ORGAO\n" +
                                        "where E.ID_REGEMPENHO = " + id_empenho;
                                ResultSet rs = con.createStatement().executeQuery(q);
                                if(rs.next()) {
                                    int id_conta_orgao = rs.getInt("ID_CONTA");
                                    // id_conta_fornecedor is an Integer and is unboxed here, so a
                                    // line read before any "C" record throws NullPointerException
                                    // and aborts the file. On a mismatch only the file row is
                                    // flagged. The payment is neither listed nor queued.
                                    if(id_conta_fornecedor != id_conta_orgao) {
                                        accountMismatchRows.add(curRow);
                                        model.fireTableRowsUpdated(curRow, curRow);
                                    } else {
                                        // Only lines whose order account matches the file's
                                        // account appear in the payment table, using the database
                                        // values plus the file's date, paid value and occurrence.
                                        paymentTableModel.addRow(new Object[]{
                                            rs.getString("EMP"), rs.getInt("ID_FICHA"), rs.getString("FORNECEDOR"),
                                            Util.parseSqlToBrDate(dtPagamento), rs.getDouble("VALOR"), vlPagamento,
                                            ocorrencia.trim()
                                        });
                                        double valor_emp = rs.getDouble("VALOR");
                                        // Checks run in order and the first failure wins: balance
                                        // below the paid value, then commitment value different
                                        // from the paid value, then already paid, then a bad
                                        // occurrence. For example, a value of 100.00 paid as
                                        // 100.00 with a balance of 50.00 is flagged red and never
                                        // reaches the later checks. Only a line that passes all
                                        // four is queued.
                                        if(getAccountBalance(id_conta_orgao) < Util.truncarValor(vlPagamento, 2)) {
                                            insufficientBalanceRows.add(pcoQuantidadeParcelas);
                                        } else if(Util.truncarValor(valor_emp, 2) != Util.truncarValor(vlPagamento, 2)) {
                                            valueInconsistencyRows.add(pcoQuantidadeParcelas);
                                        } else {
                                            // A non-zero sum of VL_LIQUIDO means some payment
                                            // already exists for this commitment, whatever its
                                            // amount.
                                            String sqlPago = "select sum(VL_LIQUIDO) from CONTABIL_PAGAMENTO where ID_REGEMPENHO = " + id_empenho;
                                            if(acesso.getPrimeiroValorDbl(con, sqlPago) != 0.0d) {
                                                alreadyPaidRows.add(pcoQuantidadeParcelas);
                                            } else if(ocorrencia.indexOf("BD") == -1 && ocorrencia.indexOf("00") == -1) {
                                                occurrenceRows.add(pcoQuantidadeParcelas);
                                            } else {
                                                // Queues the commitment together with its source
                                                // file row and its Brazilian-format payment date,
                                                // which settlePayments reads back through
                                                // dateByEmpenho.
                                                payableIds.add(id_empenho);
                                                fileRowByEmpenho.put(id_empenho, curRow);
                                                dateByEmpenho.put(id_empenho, Util.parseSqlToBrDate(dtPagamento));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }
                    row++;
                }
            } finally {
                // Both the reader and the connection are released after a normal end and after any
                // exception while reading.
                reader.close();
                con.close();
            }
        } catch (Exception ex) {
            Util.erro("Falha ao carregar arquivo: " + file.getName(), ex);
        }
    }

    /**
     * Total liquidated value of a commitment. It goes through the same Brazilian-string round trip
     * as getAccountBalance before being returned, and isPaid subtracts the paid total from it.
     */
    private double getLiquidadoTotal(int id_regempenho) {
        String sSql = "SELECT SUM(VALOR) FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = " + id_regempenho;
        return Util.parseBrStrToDouble(Util.parseSqlToBrFloat(Util.extrairDouble(((Object[]) acesso.getVector(sSql).get(0))[0])));
    }

    /**
     * Sums VALOR, not VL_LIQUIDO, of the existing payments, so its notion of "paid" can differ
     * from the VL_LIQUIDO check used in loadFile.
     */
    private boolean isPaid(int id_lancto) {
        String sSql = "SELECT SUM(VALOR) FROM CONTABIL_PAGAMENTO WHERE ID_REGEMPENHO = " + id_lancto;
        Vector vetor = acesso.getVector(sSql);
        double vlTotal = Util.extrairDouble(((Object[]) vetor.get(0))[0]);
        boolean retorno = false;
        // When controlaLiquidacao is set and the UF is "SP", paid means nothing left to pay. Liquidated
        // 500.00 against paid 200.00 leaves 300.00, so not paid. Liquidated 0 against paid 0 gives
        // 0, which counts as paid. Otherwise any positive paid sum counts as paid.
        if (AccountingDialogs.controlaLiquidacao && AccountingDialogs.ConfigData.uf.equals("SP")) {
            double vlSaldoECN = getLiquidadoTotal(id_lancto) - vlTotal;
            retorno = vlSaldoECN <= 0;
        } else {
            retorno = Util.extrairDouble(((Object[]) vetor.get(0))[0]) > 0;
        }
        return retorno;
    }
    
    /**
     * Settles each queued commitment from the order items in the current exercicio and orgão. For
     * each item it checks the payment date's cashier, the absence of earlier payments and the
     * account balance. It then takes a new ID, inserts the payment, books it, updates any advance
     * and marks the order settled. A missing cashier or any exception returns false, but rows
     * written for earlier items stay written.
     */
    private boolean settlePayments() {
        try {
            for(int id_lancto : payableIds) {
                EddyDataSource.Query q, q1;
                String sql = "SELECT E.TIPO_DESPESA, E.ID_EXERCICIO, E.ID_EMPENHO, E.NUMERO, F.NOME,\n" +
                    "IO.VL_RETENCAO, IO.VALOR, IO.ID_REGEMPENHO, IO.ID_EXERCICIO, IO.ID_ORGAO, IO.ID_ORDEM, IO.ID_RECURSO, O.ID_CONTA\n" +
                    "FROM CONTABIL_ORDEM_ITEM IO\n" +
                    "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = IO.ID_REGEMPENHO\n" +
                    "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                    "INNER JOIN CONTABIL_ORDEM_PAGTO O on O.ID_ORDEM = IO.ID_ORDEM and O.ID_EXERCICIO = IO.ID_EXERCICIO\n" +
                    "     and O.ID_ORGAO = IO.ID_ORGAO\n" +
                    "WHERE IO.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND IO.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
               // One commitment can sit in several order items, and the while loop visits each.
               // After the first item is inserted, the paid-sum check below skips the later ones,
               // and because it uses continue, their orders are not marked settled.
               sql += " AND IO.ID_REGEMPENHO = " + id_lancto + "\n" + "ORDER BY IO.ID_REGEMPENHO";
               String dataPagto = dateByEmpenho.get(id_lancto);
               // A missing cashier for the date aborts the whole run with false. This differs from
               // the per-item checks further down, which only skip their item.
               if(!hasOpenCashier(dataPagto)) {
                   Util.mensagemAlerta("Não exite caixa aberto nesta data (" + dataPagto + ")!");
                   return false;
               }
               q = acesso.newQuery(sql);
               while(q.next()) {
                   String id_recurso = q.getString("ID_RECURSO");
                   int id_ordem = q.getInt("ID_ORDEM");
                   // O.ID_CONTA is the payment order's account. It is the account used for the
                   // balance check, the payment row, the booking and the advance update.
                   int id_conta_fornecedor = q.getInt("ID_CONTA");
                   String data = dateByEmpenho.get(id_lancto);

                   // These four expense types read the commitment through the expense ficha join.
                   // All other types use the plain query, which still returns the ID_EXTRA column
                   // that the EME/SEE booking branch needs. The result of q1.next() is not
                   // checked, and q1 is read later as if it were on a row.
                   if(q.getString("TIPO_DESPESA").equals("EMO") ||
                       q.getString("TIPO_DESPESA").equals("SEO") ||
                       q.getString("TIPO_DESPESA").equals("EMR") ||
                       q.getString("TIPO_DESPESA").equals("SER")
                       ) {
                        sql = "SELECT E.ID_EMPENHO, F.NOME, E.ID_FICHA, E.ID_EXTRA, FH.ID_APLICACAO, E.ADIANTAMENTO "
                            + "FROM CONTABIL_EMPENHO E INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR "
                            + "AND F.ID_ORGAO = E.ID_ORGAO "
                            + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO "
                            + "AND FH.ID_EXERCICIO = E.ID_EXERCICIO "
                            + "WHERE ID_REGEMPENHO = " + q.getString("ID_REGEMPENHO");
                        q1 = acesso.newQuery(sql);
                        q1.next();
                    } else {
                        sql = "SELECT E.ID_EMPENHO, F.NOME, E.ID_FICHA, E.ID_EXTRA FROM CONTABIL_EMPENHO E "
                            + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR "
                            + "AND F.ID_ORGAO = E.ID_ORGAO "
                            + "WHERE ID_REGEMPENHO = " + q.getString("ID_REGEMPENHO");
                        q1 = acesso.newQuery(sql);
                        q1.next();
                    }

                    // Repeats the already-paid check at settle time, because payments may have
                    // been recorded since the file was loaded, and because payableIds can hold the
                    // same commitment more than once.
                    String sqlValorPagoTotalInicial = "select sum(P.VALOR) from CONTABIL_PAGAMENTO P where P.ID_REGEMPENHO = " + id_lancto;
                    double vlPagtoTotalInicial = acesso.getPrimeiroValorDbl(acesso.getConexao(), sqlValorPagoTotalInicial);

                    if (vlPagtoTotalInicial != 0) {
                        Util.mensagemAlerta("O empenho " + q.getString("ID_EMPENHO") + " já foi pago!");
                        continue;
                    }

                    // At this point the balance is compared with the order item's VALOR, while
                    // loadFile compared it with the paid value from the file.
                    double vlSaldo = getAccountBalance(id_conta_fornecedor);
                    if(vlSaldo < q.getDouble("VALOR")) {
                        Util.mensagemAlerta("Não há saldo na conta para efetuar o pagamento do empenho " + q.getString("ID_EMPENHO"));
                        continue;
                    }

                    // The ID comes from GEN_PAGAMENTO on its own short transaction, closed right
                    // away. It is then used both as ID_PAGTO and as the booking's id_lancto, which
                    // ties the two records together.
                    Connection con = acesso.novaTransacao();
                    int gerador;
                    try {
                        gerador = Acesso.generator(con, "GEN_PAGAMENTO");
                    } finally {
                        con.close();
                    }
                    
                    // The insert stores VL_RETENCAO in VALOR, VALOR in VL_LIQUIDO and their
                    // difference as the retention. For example, VL_RETENCAO 1000.00 and VALOR
                    // 900.00 are written as VALOR 1000.00, VL_LIQUIDO 900.00 and VL_RETENCAO
                    // 100.00.
                    double vlRetencao = q.getDouble("VL_RETENCAO") - q.getDouble("VALOR");

                    // isPaid applies its own rules and can still skip the insert and booking. The
                    // order is marked settled whether or not this branch runs, unless the insert
                    // fails.
                    if (!isPaid(q.getInt("ID_REGEMPENHO"))) {
                        // The date string is converted with brToJavaDate before quoting. The
                        // document and history texts built here are repeated in the booking, so
                        // the two records show the same text.
                        sql = "INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ANULACAO, ID_REGEMPENHO, ID_EXERCICIO,\n" +
                                    " ID_ORGAO, DATA, ID_CONTA, DOCUMENTO, HISTORICO, VALOR, VL_LIQUIDO, VL_RETENCAO,\n" +
                                    " ID_RECURSO, COMP_CADASTRO)\n" + 
                                    " VALUES (" + gerador + ", " +
                                    "'N', " + q.getString("ID_REGEMPENHO") + ", " + AccountingDialogs.exercicio + ", " +
                                    Util.quotarStr(q.getString("ID_ORGAO")) + ", " + Util.quotarStr(Util.brToJavaDate(data)) +
                                    ", " + id_conta_fornecedor + ", " + Util.quotarStr("OP " + Util.formatar("000", id_ordem)) +
                                    ", " + Util.quotarStr("PAGTO EMP." + q1.getString("ID_EMPENHO") + " " +
                                    q1.getString("NOME")) + ", " + q.getDouble("VL_RETENCAO") + ", " + q.getDouble("VALOR") + ", " +
                                    vlRetencao + ", " + Util.quotarStr(id_recurso) + ", " + AccountingDialogs.PeriodKey.getPeriodKeyCompact() + ")";
                        // A failed insert is reported, and this item is neither booked nor marked.
                        if(!acesso.executarSQLDireto(sql)) {
                            Util.erro("Falha ao efetuar baixa do empenho No. " + q1.getString("ID_EMPENHO"),
                                    acesso.getUltimaMensagem());
                            continue;
                        }
                        // Any failure in the booking, including a RuntimeException from
                        // getRegPlanoId or getDespesaId, is caught here. The payment row already
                        // inserted stays in place, the user is asked to remove it, and the order
                        // is still marked settled below.
                        try {
                            Contabilizacao.LanctoEscriturar lcto = new Contabilizacao.LanctoEscriturar();
                            lcto.data = data;
                            lcto.id_exercicio = AccountingDialogs.exercicio;
                            lcto.id_lancto = gerador;
                            lcto.id_orgao = AccountingDialogs.ConfigData.idOrgao;
                            // EMO/SEO book event PGO and EMR/SER book PGR, each using the
                            // commitment's ficha and the plan from getRegPlanoId. EME/SEE book PGE
                            // with the extra ficha and its plan from Funcao.getIdPlanoExtra. Any
                            // other type leaves the event fields unset.
                            if (q.getString("TIPO_DESPESA").equals("EMO") || q.getString("TIPO_DESPESA").equals("SEO")) {
                                lcto.tipo_evento = "PGO";
                                lcto.evento = "PGO";
                                lcto.id_ficha = q1.getInt("ID_FICHA");
                                lcto.id_regplano = getRegPlanoId(q.getInt("ID_REGEMPENHO"));
                            } else if (q.getString("TIPO_DESPESA").equals("EMR") || q.getString("TIPO_DESPESA").equals("SER")) {
                                lcto.tipo_evento = "PGR";
                                lcto.evento = "PGR";
                                lcto.id_ficha = q1.getInt("ID_FICHA");
                                lcto.id_regplano = getRegPlanoId(q.getInt("ID_REGEMPENHO"));
                            } else if (q.getString("TIPO_DESPESA").equals("EME") || q.getString("TIPO_DESPESA").equals("SEE")) {
                                lcto.tipo_evento = "PGE";
                                lcto.evento = "PGE";
                                lcto.id_ficha = q1.getInt("ID_EXTRA");
                                lcto.id_regplano = Funcao.getIdPlanoExtra(acesso.getConexao(), lcto.id_ficha, AccountingDialogs.exercicio, AccountingDialogs.ConfigData.idOrgao);
                            }
                            // The booked value is VL_RETENCAO, the same amount written to the
                            // payment's VALOR column, with the difference carried in vl_retencao.
                            lcto.valor = q.getDouble("VL_RETENCAO");
                            lcto.documento = "OP " + Util.formatar("000", id_ordem);
                            lcto.historico = "PAGTO EMP." + q1.getString("ID_EMPENHO") + " " + q1.getString("NOME");
                            lcto.historico_banco = "PAGTO EMP." + q1.getString("ID_EMPENHO") + " " + q1.getString("NOME");
                            lcto.id_conta = id_conta_fornecedor;
                            lcto.vl_retencao = vlRetencao;
                            Contabilizacao.escriturarPagto_inserir(acesso, lcto);
                            // Runs only after escriturarPagto_inserir has returned normally, so a
                            // failed booking leaves any advance unchanged.
                            updateAdvance(q.getInt("ID_REGEMPENHO"), data, id_conta_fornecedor);
                        } catch (Exception exMovBancario) {
                            exMovBancario.printStackTrace();
                            Util.erro("Falha ao gerar movimento bancário automático! Remova o lançamento e tente novamente.", exMovBancario.getMessage());
                        }
                    }
                    // This update runs whether isPaid skipped the insert or the insert and booking
                    // happened, so an order can be marked settled without a new payment row. A
                    // failure here is reported and the loop goes on.
                    sql = "UPDATE CONTABIL_ORDEM_PAGTO SET BAIXADO = 'S' WHERE ID_ORDEM = " + id_ordem +
                        " AND ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND ID_ORGAO = " + Util.quotarStr(q.getString("ID_ORGAO"));
                    if(!acesso.executarSQLDireto(sql)) {
                        Util.erro("Falha ao atualizar ordem de pagamento como baixada ", acesso.getUltimaMensagem());
                    }
                }
            }
            // Returned even when items were skipped with alerts or their booking failed. Only the
            // cashier check or an escaping exception produces false.
            return true;
        } catch (Exception ex) {
            Util.erro("Falha ao efetuar baixa.", ex);
            return false;
        }
    }

    /**
     * Balance as vlConta[0] minus vlConta[1] from Funcao.getVlConta, passed through the
     * Brazilian-format string and back. loadFile compares it with the file's paid value and
     * settlePayments compares it with the item's VALOR.
     */
    private double getAccountBalance(int id_conta_fornecedor) {
        double[] vlConta = Funcao.getVlConta(acesso, id_conta_fornecedor, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio);
        return Util.parseBrStrToDouble(Util.parseSqlToBrFloat(vlConta[0] - vlConta[1]));
    }

    /**
     * Updates only the first advance of the commitment in the current orgão and exercicio, and
     * does nothing when there is none. The release date becomes the payment date. The account
     * number, agency and bank FEBRABAN code are copied by subqueries from the account used for the
     * payment. A failure shows an error without stopping settlement.
     */
    private void updateAdvance(int id_lancto, String data, int id_conta_fornecedor) {
        String sql = "select A.ID_ADIANTAMENTO, A.ID_ORGAO, A.ID_REGEMPENHO FROM CONTABIL_ADIANTAMENTO A\n" +
            " WHERE A.ID_REGEMPENHO = " + id_lancto + " AND A.ID_ORGAO=" + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
            " AND A.ID_EXERCICIO=" + AccountingDialogs.exercicio;
        Vector dados = acesso.getMatrizPura(sql);
        if (dados.size() > 0) {
            // The due date is 30 calendar days after payment and the final date is 30 days after
            // that, so 60 days after payment. addDays rolls over months, so the 15th of a 31-day
            // month plus 30 days lands on the 14th of the next month.
            Date dtVencimento = addDays(Util.parseBrStrToDate(data), 30);
            Date dtFinal = addDays(dtVencimento, 30);
            Object[] adiantamento = (Object[])dados.get(0);
            sql = "UPDATE CONTABIL_ADIANTAMENTO SET DT_LIBERACAO=" + Util.parseSqlDate(data)
                + ", CONTA_NUMERO=(SELECT NUMERO || '-' || DIGITO_CONTA FROM CONTABIL_CONTA WHERE ID_CONTA=" + id_conta_fornecedor + " AND ID_ORGAO=" + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ")"
                + ", AGENCIA=(SELECT AGENCIA || '-' || DIGITO_AGENCIA FROM CONTABIL_CONTA WHERE ID_CONTA=" + id_conta_fornecedor + " AND ID_ORGAO=" + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ")"
                + ", DT_VENCIMENTO=" + Util.parseSqlDate(dtVencimento) + ", DT_FINAL=" + Util.parseSqlDate(dtFinal)
                + ", FEBRABAN=(SELECT CB.FEBRABAN FROM CONTABIL_BANCO CB INNER JOIN CONTABIL_CONTA CC ON CC.ID_BANCO=CB.ID_BANCO WHERE CC.ID_CONTA=" + id_conta_fornecedor + " AND CC.ID_ORGAO=" + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ")"
                + " WHERE ID_ADIANTAMENTO = " + adiantamento[0] + " AND ID_ORGAO = " + Util.quotarStr(adiantamento[1]) + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio;
            if (!acesso.executarSQL(sql)) {
                Util.erro("Falha ao salvar dados no adiantamento", "Falha");
            }
        }
    }

    /**
     * Settles each queued transfer whose CONTABIL_TRANSF_RECURSO row is still pending in the
     * current orgão. IDs with no such row, whether already settled or unknown, are skipped without
     * a message. A missing cashier or a wrong year skips only that transfer. Any exception returns
     * false and leaves earlier transfers written.
     */
    private boolean settleTransfers() {
        try {
            for(int id_transfere : transferIds) {
                EddyDataSource.Query q;
                String sql = "select T.ID_ORIGEM, T.ID_CONTA_ORIGEM, T.ID_DESTINO, T.ID_CONTA_DESTINO, T.ID_ORDEM, T.ID_TRANSFERE\n" +
                    "from CONTABIL_TRANSF_RECURSO T\n" +
                    "where T.BAIXADO <> 'S' and T.ID_TRANSFERE = " + id_transfere + "\n" +
                    "and T.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " " +
                    "ORDER BY T.ID_TRANSFERE";
                q = acesso.newQuery(sql);
                if(q.next()) {
                    String data = transferDates.get(id_transfere);
                    // The key is taken before the cashier and year checks, so it is generated even
                    // for transfers those checks then skip.
                    int gerador = acesso.gerarChave("CONTABIL_TRANSF_BANCARIA", "ID_TRANSFERE", "");
                    Double vlTransferencia = transferValues.get(id_transfere);
                    if(!hasOpenCashier(data)) {
                        Util.mensagemAlerta("Não exite caixa aberto na data " + Util.parseSqlToBrDate(data) +
                            ", para a transferência de recursos " + Util.Texto.strZero(id_transfere, 5));
                        continue;
                    } else if(Util.getAno(Util.extrairDate(data)) != AccountingDialogs.exercicio){
                        Util.mensagemAlerta("Transferência de recursos " + Util.Texto.strZero(id_transfere, 5) +
                            " não é do execício corrente!");
                        continue;
                    }
                    // Writes the bank transfer with type 1, the fixed document
                    // "TRANSF.AUTOMATICA", DUODECIMO 'OUTRAS' and TRANSF_RECURSO 'S'. The history
                    // text includes the order number. The value is the one read from the file.
                    sql = "INSERT INTO CONTABIL_TRANSF_BANCARIA (ID_TRANSFERE, DATA, ID_EXERCICIO, ID_ORGAO,\n" +
                        " ID_ORIGEM, ID_CONTA_ORIGEM, ID_DESTINO, ID_CONTA_DESTINO, ID_TIPO, DOCUMENTO, HISTORICO,\n" +
                        " VALOR, COMP_CADASTRO, DUODECIMO, TRANSF_RECURSO)\n" +
                        " VALUES (" + gerador + ", " + Util.quotarStr(Util.brToJavaDate(data)) + ", " + AccountingDialogs.exercicio +
                        ", " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + Util.quotarStr(q.getString("ID_ORIGEM")) +
                        ", " + Util.quotarStr(q.getString("ID_CONTA_ORIGEM")) + ", " + Util.quotarStr(q.getString("ID_DESTINO")) +
                        ", " + Util.quotarStr(q.getString("ID_CONTA_DESTINO")) + ", 1, " +
                        "'TRANSF.AUTOMATICA', 'TRANF. RECURSOS (ARQUIVO BANCO) ORDEM PAGTO " + q.getString("ID_ORDEM") + "', " +
                        vlTransferencia + "," + AccountingDialogs.PeriodKey.getPeriodKeyCompact() + ", 'OUTRAS', 'S')";

                    // A failed insert is only reported. The code below still marks the transfer
                    // settled and books it.
                    if(!acesso.executarSQLDireto(sql)) {
                        Util.erro("Falha ao efetuar baixa do transferencia No. " + q.getString("ID_TRANSFERE"),
                                acesso.getUltimaMensagem());
                    }
                    // Setting BAIXADO to 'S' keeps the query above from returning this transfer
                    // again, whether in a later run or for a repeated ID in transferIds.
                    sql = "UPDATE CONTABIL_TRANSF_RECURSO SET BAIXADO = 'S' WHERE ID_TRANSFERE = " + id_transfere;
                    if(!acesso.executarSQLDireto(sql)) {
                        Util.erro("Falha ao atualizar transferencia como baixada ", acesso.getUltimaMensagem());
                    }
                    // Booking uses the same generated key as the inserted row, so the ledger entry
                    // and CONTABIL_TRANSF_BANCARIA share an ID.
                    registerTransfer(q.getInt("ID_CONTA_ORIGEM"), q.getInt("ID_CONTA_DESTINO"),
                        vlTransferencia, gerador, data);
                }
            }
            return true;
        } catch (Exception ex) {
            Util.erro("Falha ao efetuar baixa.", ex);
            return false;
        }
    }

    /**
     * Books the bank transfer for a settled resource transfer, with the current orgão as both
     * source and destination. getContaPlanoId runs outside the try, so a query failure there reaches
     * settleTransfers as a RuntimeException, and settleTransfers reports it and returns false.
     */
    private void registerTransfer(int id_conta_origem, int id_conta_destino, double valor, int id_lancto, String data) {
        Contabilizacao.LanctoEscriturar lcto = new Contabilizacao.LanctoEscriturar();
        lcto.id_conta_origem = id_conta_origem;
        lcto.id_conta_destino = id_conta_destino;
        lcto.data = data;
        lcto.historico = "TRANSF.AUTOMATICA - Banco origem: " + id_conta_origem + " Banco destino: " + id_conta_destino;
        lcto.tipo_evento = "TRB";
        lcto.evento = "1";
        lcto.valor = valor;
        lcto.id_origem = AccountingDialogs.ConfigData.idOrgao;
        lcto.id_destino = AccountingDialogs.ConfigData.idOrgao;
        // Each plan ID is -1 when the account has no CONTABIL_CONTA row in the current orgão, and
        // that -1 is passed on to the booking.
        lcto.id_plano_destino = getContaPlanoId(lcto.id_conta_destino);
        lcto.id_plano_origem = getContaPlanoId(lcto.id_conta_origem);
        lcto.id_orgao = AccountingDialogs.ConfigData.idOrgao;
        lcto.id_exercicio = AccountingDialogs.exercicio;
        lcto.id_lancto = id_lancto;
        lcto.documento = "TRANSF.AUTOMATICA";
        // An Exception thrown by escriturarTransferencia_inserir is caught by the inner handler
        // and only printed. registerTransfer then returns normally and settleTransfers moves on to
        // the next ID.
        try {
            try {
                Contabilizacao.escriturarTransferencia_inserir(acesso, lcto);
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        } catch(Contabilizacao.ContabilizacaoException ex2) {
            ex2.printStackTrace();
            Util.mensagemInformacao("Nao foi possível fazer os lançamentos no movimento bancário.\n\nMotivo: " + ex2.getMessage());
        }
    }

    /**
     * A date counts as open when at least one CONTABIL_CAIXA row exists for it in the current
     * orgão. The argument is the Brazilian-format string stored by loadFile, converted with
     * parseSqlDate.
     */
    private boolean hasOpenCashier(String data) {
        String sql = "SELECT DATA FROM CONTABIL_CAIXA \n" +
                        "WHERE DATA = " + Util.parseSqlDate(data) + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        Vector v = acesso.getVector(sql);
        if(v.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Calendar arithmetic rather than adding milliseconds, so month and year boundaries roll over
     * correctly, and negative values would step backwards.
     */
    private Date addDays(Date data, int dias) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(data);
        gc.add(GregorianCalendar.DAY_OF_MONTH, dias);
        return gc.getTime();
    }

    /**
     * Expense ID of the commitment's sub-element, or "0" when the join finds nothing. Query
     * failures become RuntimeException, and settlePayments catches them in its booking try block.
     */
    private String getDespesaId(int id_regempenho) {
        String sql = "SELECT D.ID_DESPESA FROM CONTABIL_DESPESA D\n" +
            "INNER JOIN CONTABIL_EMPENHO E ON E.ID_SUBELEMENTO = D.ID_REGDESPESA\n" +
            "WHERE E.ID_REGEMPENHO = " + id_regempenho;
        try {
            EddyDataSource.Query q = acesso.newQuery(sql);
            String id_despesa;
            if(q.next()) {
                id_despesa = q.getString(1);
            } else {
                id_despesa = "0";
            }
            return id_despesa;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * For exercises before 2013, the plan is found by building ID_PLANO as "3" followed by the
     * first 8 characters of ID_DESPESA, at level 6. For example, a hypothetical ID_DESPESA
     * "339030010000" gives "333903001". From 2013 on, D.ID_REGPLANO is read directly. Both cases
     * return -1 when no row matches.
     */
    private int getRegPlanoId(int id_regempenho) {
        String id_despesa = getDespesaId(id_regempenho);
        String sql = "";
        if (AccountingDialogs.exercicio < 2013) {
        sql = "SELECT P.ID_REGPLANO FROM CONTABIL_DESPESA D\n" +
             "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_PLANO = '3' || SUBSTRING(D.ID_DESPESA FROM 1 FOR 8)\n" +
            "WHERE P.NIVEL = 6 AND D.ID_DESPESA = " + Util.quotarStr(id_despesa);
        } else {
            sql = "select D.ID_REGPLANO from CONTABIL_EMPENHO E\n" +
                "\n" +
                "inner join CONTABIL_DESPESA D on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
    "\n" +
    "where e.ID_REGEMPENHO = " + id_regempenho;
        }
        try {
            EddyDataSource.Query q = acesso.newQuery(sql);
            int id_regplano;
            if(q.next()) {
                id_regplano = q.getInt(1);
            } else {
                id_regplano = -1;
            }
            return id_regplano;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
     }

    /**
     * The plan account (ID_REGPLANO) of the orgão's bank account, or -1 when no row matches. A
     * query failure is rethrown as RuntimeException.
     */
    private int getContaPlanoId(int id_conta) {
        // The only query in this dialog built with bind parameters. The account ID and the orgão
        // are passed as values instead of being concatenated into the SQL text.
        List<Map<String, Object>> linhas = EmissaoRelatorio.linhas(acesso, "SELECT ID_REGPLANO FROM CONTABIL_CONTA WHERE ID_CONTA = ? AND ID_ORGAO = ?",
                id_conta, AccountingDialogs.ConfigData.idOrgao);
        return linhas.isEmpty() ? -1 : Util.extrairInteiro(linhas.get(0).get("ID_REGPLANO"));
    }

    /**
     * Builds the components first, then installs one shared renderer for every column of each
     * table, then centers the dialog on its parent. The renderers read the row sets on every
     * repaint, so a change to those sets shows only after the table repaints.
     */
    public FebrabanSettlementDialog(Window parent, Acesso acesso) {
        super(parent, true);
        this.acesso = acesso;
        initComponents();
        // One renderer component is reused for every cell, so the else branch must reset the
        // colors. Otherwise a red or olive row would bleed into the next rows painted. The
        // background is only cleared when the cell is unselected, which keeps the selection
        // highlight.
        final DefaultTableCellRenderer defaultRenderer = new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                Component componente = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                if(accountMismatchRows.contains(row)) {
                    componente.setBackground(new Color(153, 153, 0));
                } else if(errorRows.contains(row)) {
                    componente.setBackground(Color.red);
                    componente.setForeground(Color.white);
                } else {
                    if(!isSelected) {
                        componente.setBackground(null);
                    }
                    componente.setForeground(null);
                }
                return componente;
            }
        };
        for(int i = 0; i < fileTable.getColumnCount(); i++){
            fileTable.getColumnModel().getColumn(i).setCellRenderer(defaultRenderer);
        }

        DefaultTableCellRenderer paymentRenderer = new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                // Columns 4 and 5 hold Doubles, and they are converted to Brazilian-format strings
                // before super paints them, so the displayed text, not the stored value, is
                // formatted.
                if(column >= 4 && column <= 5){
                    value = Util.parseSqlToBrFloat(value);
                }
                Component componente = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                // Only the first matching set is applied, in this order: olive, blue, red, orange,
                // black. loadFile's check order means a row normally lands in at most one of these
                // sets.
                if(supplierAccountProblemRows.contains(row)) {
                    componente.setBackground(new Color(153, 153, 0));
                } else if(alreadyPaidRows.contains(row)) {
                    componente.setBackground(Color.blue);
                    componente.setForeground(Color.white);
                } else if(insufficientBalanceRows.contains(row)) {
                    componente.setBackground(Color.red);
                    componente.setForeground(Color.white);
                } else if(valueInconsistencyRows.contains(row)) {
                    componente.setBackground(Color.orange);
                } else if(occurrenceRows.contains(row)) {
                    componente.setBackground(Color.black);
                    componente.setForeground(Color.white);
                } else {
                    if(!isSelected) {
                        componente.setBackground(null);
                    }
                    componente.setForeground(null);
                }
                // Alignment is set on every call because the same renderer instance serves all
                // columns. The Ficha column and both value columns are right-aligned and all
                // others are left-aligned.
                switch(column) {
                case 1: case 4: case 5:
                    setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);
                    break;
                default:
                    setHorizontalAlignment(DefaultTableCellRenderer.LEFT);
                    break;
                }
                return componente;
            }
        };

        for(int i = 0; i < paymentTable.getColumnCount(); i++){
            paymentTable.getColumnModel().getColumn(i).setCellRenderer(paymentRenderer);
        }
        setLocationRelativeTo(parent);
    }

    /**
     * Disposes the dialog. Nothing is rolled back, so rows already written by the settle methods
     * stay in the database.
     */
    private void closeDialog() {
        dispose();
    }
}
