/*
 * Reconciles bank return files against payment orders and then records the payments they confirm.
 * The user picks one or more text files. loadFile reads each file line by line and treats the
 * first character as the record type. It checks the header (type 0), and for each detail (type 2)
 * it looks the order up in the database and runs four checks: account balance, amount, prior
 * payment and bank return code. Rows that fail a check are added to index sets that the two table
 * renderers read to colour them. Rows that pass every check queue their empenho id and date. F7
 * then runs registerPayments followed by registerTransfers over those queues and closes the dialog
 * only if both return true. clearTables resets the tables and the flag sets together, because
 * every flag is keyed by table row index.
 */
package contabil.baixa.ordem;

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
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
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
 * Dialog whose F5 and F7 keys are routed through the eventoF5 and eventoF7 hooks inherited from
 * HotkeyDialog, with the buttons calling the same hooks. Its state is filled only by loading files
 * and is consumed only by the F7 path.
 */
public class BaixaOpFebrabanDialog extends HotkeyDialog {

    /**
     * Database access for every query, new transaction, key generator and direct SQL statement in
     * this dialog. It is supplied by the caller and never replaced.
     */
    private Acesso acesso;
    /**
     * Created on the first click of the insert link and reused after that. A JFileChooser keeps
     * its current directory between calls, so later picks open where the last one ended.
     */
    JFileChooser fileChooser;
    /**
     * Parses the eight-digit payment date taken from columns 39 to 47 of a detail line: two-digit
     * day, two-digit month, four-digit year, no separators. SimpleDateFormat is lenient by
     * default, so an out-of-range day rolls into the next month instead of failing.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");
    /**
     * Row indexes in fileTable whose header line does not begin with 35 zero characters. The file
     * renderer paints them red, matching the red legend swatch placed beside "Arquivo inválido".
     */
    private HashSet<Integer> invalidHeaderRows = new HashSet<Integer>();
    /**
     * Row indexes in fileTable whose header has a valid prefix but a status other than "00" or
     * "01" at columns 72 to 74. They are painted with greenSwatchLabel's colour, the swatch beside
     * "Remessa recusada".
     */
    private HashSet<Integer> rejectedRows = new HashSet<Integer>();
    private HashSet<Integer> warningRows = new HashSet<Integer>();
    private HashSet<Integer> valueWarningRows = new HashSet<Integer>();
    /**
     * Row indexes in paymentTable whose empenho already has a nonzero sum of VL_LIQUIDO in
     * CONTABIL_PAGAMENTO when the file is read. Painted blue.
     */
    private HashSet<Integer> alreadyPaidRows = new HashSet<Integer>();
    /**
     * Row indexes in paymentTable where the paying bank account's balance is lower than the
     * truncated value paid in the file. Painted red.
     */
    private HashSet<Integer> insufficientBalanceRows = new HashSet<Integer>();
    /**
     * Row indexes in paymentTable where the order item value and the file's paid value differ
     * after both are truncated to two decimals. Painted with Color.orange, which is RGB 255, 200,
     * 0, the same colour as yellowSwatchLabel in the legend.
     */
    private HashSet<Integer> valueMismatchRows = new HashSet<Integer>();
    /**
     * Row indexes in paymentTable whose detail line has a bank return code other than "00".
     * Painted black with white text; the Ocorrência column carries the matching text.
     */
    private HashSet<Integer> returnCodeRows = new HashSet<Integer>();
    /**
     * Empenho registration ids from detail lines that passed all four checks, in file order.
     * registerPayments walks this list. An ArrayList keeps duplicates, so an id that appears on
     * two passing lines is visited twice; on the second visit the prior-payment query finds the
     * first insert and skips it with an alert.
     */
    private ArrayList<Integer> empenhoIds = new ArrayList<Integer>();
    private HashMap<Integer, Integer> rowByEmpenho = new HashMap<Integer, Integer>();
    /**
     * Payment date for each queued empenho, as text produced by Util.parseSqlToBrDate. It feeds
     * both the cash-day check and the DATA column of the inserted payment. A later line for the
     * same id overwrites the earlier date.
     */
    private HashMap<Integer, String> dateByEmpenho = new HashMap<Integer, String>();
    /**
     * Transfer ids read by registerTransfers, with the date and value for each held in the two
     * maps below under the same key.
     */
    private ArrayList<Integer> transferIds = new ArrayList<Integer>();
    private HashMap<Integer, String> dateByTransfer = new HashMap<Integer, String>();
    private HashMap<Integer, Double> transferValues = new HashMap<Integer, Double>();
    /**
     * Return-code texts keyed by the numeric value of the two-character code at columns 341 to 343
     * of a detail line. It is filled once by populateReturnMessages in the constructor.
     */
    private HashMap<Integer, String> returnMessages = new HashMap<Integer, String>();

    /**
     * The order of steps matters here. initComponents must run first because both renderer loops
     * read the column count of tables it creates. populateReturnMessages must finish before any
     * file can be loaded, because loadFile looks codes up in that map.
     */
    public BaixaOpFebrabanDialog(java.awt.Window parent, Acesso acesso) {
        super(parent, true);

        this.acesso = acesso;

        initComponents();

        populateReturnMessages();

        // One renderer instance paints every cell, so it must set or reset both colours on every
        // call. Otherwise a colour set for a flagged row would carry over to the next cell
        // painted. The sets are tested in a fixed order (warning, then invalid header, then
        // rejected), so a row in several sets shows only the first match.
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                Component componente = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                if (warningRows.contains(row)) {
                    componente.setBackground(new Color(153, 153, 0));
                } else if (invalidHeaderRows.contains(row)) {
                    componente.setBackground(Color.red);
                    componente.setForeground(Color.white);
                } else if (rejectedRows.contains(row)) {
                    // Reads the legend swatch's background rather than a literal colour, so the
                    // row always matches the swatch shown in the legend.
                    componente.setBackground(greenSwatchLabel.getBackground());
                    componente.setForeground(Color.white);
                } else {
                    // A selected, unflagged row keeps the selection background set by the
                    // superclass call. Otherwise setting null drops any colour left from a
                    // previous row, and the foreground is always reset the same way.
                    if (!isSelected) {
                        componente.setBackground(null);
                    }
                    componente.setForeground(null);
                }
                return componente;
            }
        };
        // The same renderer is installed on every column so a flagged file row is coloured across
        // its full width.
        for (int i = 0; i < fileTable.getColumnCount(); i++) {
            fileTable.getColumnModel().getColumn(i).setCellRenderer(renderer);
        }

        // Renders paymentTable. Columns 4 and 5 hold Double values and are turned into
        // Brazilian-format text before the superclass formats the cell. The flag sets are tested
        // in the order value warning, already paid, insufficient balance, value mismatch, return
        // code, so a row that is both already paid and short of balance shows blue.
        DefaultTableCellRenderer renderer2 = new DefaultTableCellRenderer() {

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                if (column >= 4 && column <= 5) {
                    value = Util.parseSqlToBrFloat(value);
                }
                Component componente = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                if (valueWarningRows.contains(row)) {
                    componente.setBackground(new Color(153, 153, 0));
                } else if (alreadyPaidRows.contains(row)) {
                    componente.setBackground(Color.blue);
                    componente.setForeground(Color.white);
                } else if (insufficientBalanceRows.contains(row)) {
                    componente.setBackground(Color.red);
                    componente.setForeground(Color.white);
                } else if (valueMismatchRows.contains(row)) {
                    componente.setBackground(Color.orange);
                } else if (returnCodeRows.contains(row)) {
                    componente.setBackground(Color.black);
                    componente.setForeground(Color.white);
                } else {
                    if (!isSelected) {
                        componente.setBackground(null);
                    }
                    componente.setForeground(null);
                }
                // Alignment is stored on the shared renderer itself, so it is set on every call.
                // Otherwise a right-aligned Ficha or value cell would leave later text cells
                // right-aligned too. Columns 1, 4 and 5 go right; all others go left.
                switch (column) {
                    case 1:
                    case 4:
                    case 5:
                        setHorizontalAlignment(JLabel.RIGHT);
                        break;
                    default:
                        setHorizontalAlignment(JLabel.LEFT);
                }
                return componente;
            }
        };
        // Installing renderer2 on every column keeps row colours uniform across the payment table.
        for (int i = 0; i < paymentTable.getColumnCount(); i++) {
            paymentTable.getColumnModel().getColumn(i).setCellRenderer(renderer2);
        }

        // Centres the dialog on the caller's window. This runs after pack() in initComponents has
        // fixed the size.
        setLocationRelativeTo(parent);
    }

    /**
     * Releases the dialog's window resources. It is shared by the F5 path and the successful end
     * of F7.
     */
    private void close() {
        this.dispose();
    }

    /**
     * Builds the header, the footer buttons, the two tables and the colour legend, then packs the
     * window. The table models start empty with fixed columns, and every later index the renderers
     * and loadFile use refers to these columns. The renderers are attached afterwards by the
     * constructor.
     */
    private void initComponents() {
        buttonGroup = new ButtonGroup();
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        instructionLabel = new JLabel();
        iconLabel = new JLabel();
        footerPanel = new JPanel();
        buttonPanel = new JPanel();
        clearButton = new JButton();
        cancelButton = new JButton();
        bottomSeparator = new JSeparator();
        confirmButton = new JButton();
        helpLink = new EddyLinkLabel();
        contentPanel = new JPanel();
        topSeparator = new JSeparator();
        paymentTableScroll = new JScrollPane();
        paymentTable = new JTable();
        fileTableScroll = new JScrollPane();
        fileTable = new JTable();
        insertFileLink = new EddyLinkLabel();
        legendPanel = new JPanel();
        redSwatchLabel = new JLabel();
        rejectedRemittanceLabel = new JLabel();
        amberSwatchLabel = new JLabel();
        supplierAccountProblemLabel = new JLabel();
        blueSwatchLabel = new JLabel();
        alreadyPaidLabel = new JLabel();
        yellowSwatchLabel = new JLabel();
        inconsistentValueLabel = new JLabel();
        blackSwatchLabel = new JLabel();
        problemLabel = new JLabel();
        greenSwatchLabel = new JLabel();
        invalidFileLabel = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The title and labels are shown to Portuguese-speaking users and are kept verbatim.
        setTitle("Baixa de OP - FEBRABAN");
        headerPanel.setBackground(new Color(237, 237, 237));
        headerPanel.setPreferredSize(new Dimension(100, 65));
        titleLabel.setText("BAIXA DE ORDEM DE PAGAMENTO - OBN - 350/601");

        instructionLabel.setText("Entre com os arquivos a baixar");

        iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/financial_48.png"))); // NOI18N

        GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        headerPanelLayout.setHorizontalGroup(
            headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(titleLabel)
                    .add(instructionLabel))
                .addPreferredGap(LayoutStyle.RELATED, 539, Short.MAX_VALUE)
                .add(iconLabel)
                .addContainerGap())
        );
        headerPanelLayout.setVerticalGroup(
            headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(headerPanelLayout.createSequentialGroup()
                        .add(titleLabel)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(instructionLabel))
                    .add(GroupLayout.TRAILING, iconLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        getContentPane().add(headerPanel, BorderLayout.NORTH);

        footerPanel.setPreferredSize(new Dimension(100, 50));
        footerPanel.setLayout(new BorderLayout());

        buttonPanel.setBackground(new Color(237, 237, 237));
        buttonPanel.setOpaque(false);
        clearButton.setBackground(new Color(255, 255, 255));
        clearButton.setFont(new Font("Dialog", 0, 11));
        clearButton.setMnemonic('C');
        clearButton.setText("Limpar");
        // Limpar clears both tables and every flag set. loadFile also triggers it programmatically
        // through doClick when an order id is not found.
        clearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                clearTables(evt);
            }
        });

        cancelButton.setBackground(new Color(255, 255, 255));
        cancelButton.setFont(new Font("Dialog", 0, 11));
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar");
        // Both this button and the F5 key reach eventoF5, so closing behaves the same either way.
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelAction(evt);
            }
        });

        bottomSeparator.setBackground(new Color(238, 238, 238));
        bottomSeparator.setForeground(new Color(183, 206, 228));
        confirmButton.setBackground(new Color(255, 255, 255));
        confirmButton.setFont(new Font("Dialog", 0, 11));
        confirmButton.setMnemonic('C');
        confirmButton.setText("F7 -  Efetuar baixa");
        // Both this button and the F7 key reach eventoF7, which posts the queued payments and
        // transfers.
        confirmButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                confirmAction(evt);
            }
        });

        helpLink.setBackground(new Color(255, 255, 255));
        helpLink.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        helpLink.setText("Ajuda");
        helpLink.setName(""); // NOI18N
        helpLink.setOpaque(false);
        // Opens the help page in the system browser through Util.abrirURL when the link is
        // clicked.
        helpLink.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                openHelp(evt);
            }
        });

        GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        buttonPanelLayout.setHorizontalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(buttonPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(clearButton)
                .add(buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(buttonPanelLayout.createSequentialGroup()
                        .add(310, 310, 310)
                        .add(bottomSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(0, 231, Short.MAX_VALUE))
                    .add(GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(helpLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(cancelButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(confirmButton)
                .addContainerGap())
        );
        buttonPanelLayout.setVerticalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(buttonPanelLayout.createSequentialGroup()
                .add(16, 16, 16)
                .add(bottomSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(32, 32, 32))
            .add(GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                .add(buttonPanelLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(buttonPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(confirmButton)
                        .add(cancelButton)
                        .add(helpLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(clearButton))
                .addContainerGap())
        );
        footerPanel.add(buttonPanel, BorderLayout.CENTER);

        getContentPane().add(footerPanel, BorderLayout.SOUTH);

        contentPanel.setBackground(new Color(255, 255, 255));
        topSeparator.setBackground(new Color(239, 243, 231));
        topSeparator.setForeground(new Color(183, 206, 228));
        paymentTable.setFont(new Font("Dialog", 0, 11));
        // Column order here is a contract. loadFile's addRow passes values in exactly this order,
        // and renderer2 formats and aligns by the indexes 1, 4 and 5. Every entry in canEdit is
        // false, so the user cannot edit what the file produced.
        paymentTable.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Empenho", "Ficha", "Fornecedor", "Data", "Vl. emp", "Vl. pago", "Ocorrência"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.String.class, java.lang.Integer.class, java.lang.String.class, java.lang.String.class, java.lang.Double.class, java.lang.Double.class, java.lang.String.class
            };
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false, false, false
            };

            // Reports Integer for Ficha and Double for both value columns, so the model holds raw
            // numbers and renderer2 formats them only for display.
            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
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
        fileTable.setFont(new Font("Dialog", 0, 11));
        // One row per loaded file, appended in load order. Each row's index is the key used in
        // invalidHeaderRows and rejectedRows.
        fileTable.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Arquivo"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.String.class
            };
            boolean[] canEdit = new boolean [] {
                false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        // Gives the file list a fixed preferred width; the layout below gives it 188 pixels next
        // to the payment table.
        fileTableScroll.setViewportView(fileTable);
        fileTable.getColumnModel().getColumn(0).setPreferredWidth(100);
        insertFileLink.setBackground(new Color(255, 255, 255));
        insertFileLink.setIcon(new ImageIcon(getClass().getResource("/img/clip.png"))); // NOI18N
        insertFileLink.setText("Inserir arquivo(s)");
        insertFileLink.setFont(new Font("Dialog", 0, 11));
        insertFileLink.setName(""); // NOI18N
        insertFileLink.setOpaque(false);
        // Clicking the link opens the multi-select chooser and loads each file picked.
        insertFileLink.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                chooseFiles(evt);
            }
        });

        // The legend pairs each swatch with the label to its right in the horizontal layout: red
        // with invalid file, green with rejected remittance, amber with the supplier-account
        // problem, blue with already paid, yellow with the value inconsistency, and black with the
        // return-code problem. The swatch colours match the colours the two renderers paint.
        legendPanel.setOpaque(false);
        redSwatchLabel.setBackground(new Color(255, 0, 0));
        redSwatchLabel.setOpaque(true);
        rejectedRemittanceLabel.setFont(new Font("Dialog", 0, 11));
        rejectedRemittanceLabel.setText("Remessa recusada");

        // RGB 153, 153, 0 is the same colour both renderers use for their warning sets.
        amberSwatchLabel.setBackground(new Color(153, 153, 0));
        amberSwatchLabel.setOpaque(true);
        supplierAccountProblemLabel.setFont(new Font("Dialog", 0, 11));
        supplierAccountProblemLabel.setText("Problema na conta do fornecedor");

        blueSwatchLabel.setBackground(Color.blue);
        blueSwatchLabel.setOpaque(true);
        alreadyPaidLabel.setFont(new Font("Dialog", 0, 11));
        alreadyPaidLabel.setText("Já foi pago");

        yellowSwatchLabel.setBackground(new Color(255, 200, 0));
        yellowSwatchLabel.setFont(new Font("Dialog", 0, 11));
        yellowSwatchLabel.setOpaque(true);
        inconsistentValueLabel.setFont(new Font("Dialog", 0, 11));
        inconsistentValueLabel.setText("Inconsistência no valor");

        blackSwatchLabel.setBackground(new Color(0, 0, 0));
        blackSwatchLabel.setOpaque(true);
        problemLabel.setFont(new Font("Dialog", 0, 11));
        problemLabel.setText("Problem. (ver ocorrência)");

        greenSwatchLabel.setBackground(new Color(0, 153, 0));
        greenSwatchLabel.setOpaque(true);
        invalidFileLabel.setFont(new Font("Dialog", 0, 11));
        invalidFileLabel.setText("Arquivo inválido");

        // Every swatch has a fixed 17-pixel width. The rejected-remittance label is the only one
        // allowed to stretch and take up spare width.
        GroupLayout legendPanELLayout = new GroupLayout(legendPanel);
        legendPanel.setLayout(legendPanELLayout);
        legendPanELLayout.setHorizontalGroup(
            legendPanELLayout.createParallelGroup(GroupLayout.LEADING)
            .add(legendPanELLayout.createSequentialGroup()
                .add(redSwatchLabel, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(invalidFileLabel, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(greenSwatchLabel, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rejectedRemittanceLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(amberSwatchLabel, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(supplierAccountProblemLabel)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(blueSwatchLabel, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(alreadyPaidLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(yellowSwatchLabel, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(inconsistentValueLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(blackSwatchLabel, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(problemLabel)
                .add(34, 34, 34))
        );
        legendPanELLayout.setVerticalGroup(
            legendPanELLayout.createParallelGroup(GroupLayout.LEADING)
            .add(problemLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(inconsistentValueLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(alreadyPaidLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(supplierAccountProblemLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(rejectedRemittanceLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(redSwatchLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(greenSwatchLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(amberSwatchLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(blueSwatchLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(yellowSwatchLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(blackSwatchLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(invalidFileLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // The file list and the payment table sit side by side and share all the vertical growth.
        // The insert link sits above them and the legend below them.
        GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        contentPanelLayout.setHorizontalGroup(
            contentPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, topSeparator)
            .add(contentPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(contentPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(insertFileLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(contentPanelLayout.createSequentialGroup()
                        .add(fileTableScroll, GroupLayout.PREFERRED_SIZE, 188, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(paymentTableScroll))
                    .add(legendPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        contentPanelLayout.setVerticalGroup(
            contentPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(contentPanelLayout.createSequentialGroup()
                .add(topSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(insertFileLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(contentPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(fileTableScroll, GroupLayout.DEFAULT_SIZE, 339, Short.MAX_VALUE)
                    .add(paymentTableScroll, GroupLayout.DEFAULT_SIZE, 339, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(legendPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        getContentPane().add(contentPanel, BorderLayout.CENTER);

        // Sizes the window to the layouts' preferred sizes. The constructor centres it only after
        // this has run.
        pack();
    }

    /**
     * Delegates to eventoF5 so the button and the F5 key share one path.
     */
    private void cancelAction(ActionEvent evt) {
        eventoF5();
    }

    /**
     * Delegates to eventoF7 so the button and the F7 key share one path.
     */
    private void confirmAction(ActionEvent evt) {
        eventoF7();
    }

    /**
     * The chooser is passed as its own parent component. Each file picked is loaded in turn and
     * adds to whatever earlier loads put in the tables. Cancelling the chooser loads nothing.
     */
    private void chooseFiles(MouseEvent evt) {
        if (fileChooser == null) {
            fileChooser = new JFileChooser();
        }
        fileChooser.setMultiSelectionEnabled(true);
        // Multi-selection is switched on before every showing, so the setting holds even on the
        // first use of a newly created chooser.
        if (fileChooser.showOpenDialog(fileChooser) == JFileChooser.APPROVE_OPTION) {
            File[] files = fileChooser.getSelectedFiles();
            for (File file : files) {
                loadFile(file);
            }
        }
    }

    private void openHelp(MouseEvent evt) {
        Util.abrirURL("http://wiki.example/helpwiki/index.php/Contabilidade/Baixas de Ordens de Pagamento (FEBRABAN)");
    }

    /**
     * Empties both tables and the flag sets and queues loadFile fills. The flag sets must be
     * cleared together with the rows because they hold row indexes. Without that, rows loaded
     * afterwards at indexes 0, 1 and so on would inherit the colours of the rows that were
     * removed.
     */
    private void clearTables(ActionEvent evt) {
        {
            // The data vectors are emptied directly, which sends no event, so fireTableDataChanged
            // must follow for the tables to repaint with no rows.
            Vector v = ((DefaultTableModel) fileTable.getModel()).getDataVector();
            v.removeAllElements();
            v = ((DefaultTableModel) paymentTable.getModel()).getDataVector();
            v.removeAllElements();
            ((DefaultTableModel) fileTable.getModel()).fireTableDataChanged();
            ((DefaultTableModel) paymentTable.getModel()).fireTableDataChanged();
            invalidHeaderRows.clear();
            rejectedRows.clear();
            warningRows.clear();
            valueWarningRows.clear();
            alreadyPaidRows.clear();
            insufficientBalanceRows.clear();
            valueMismatchRows.clear();
            returnCodeRows.clear();
            empenhoIds.clear();
            rowByEmpenho.clear();
            dateByEmpenho.clear();
        }
    }

    /**
     * Closes the dialog without posting anything. Loaded data is simply discarded.
     */
    protected void eventoF5() {
        close();
    }

    /**
     * registerPayments runs first, and && stops registerTransfers from running if it returns
     * false. The success message and close happen only when both return true. A true result still
     * allows individual empenhos to have been skipped with an alert along the way.
     */
    @Override
    protected void eventoF7() {
        if (registerPayments() && registerTransfers()) {
            Util.mensagemInformacao("Baixa efetuada por sucesso!");
            close();
        }
    }

    /**
     * The file's row is added before reading, so fileRowIndex is fixed even if parsing fails
     * later. The reader and one new transaction connection serve every line and are closed in
     * finally on every path, including the early return. Any exception ends the file at that line;
     * rows and queued ids added before it remain.
     */
    private void loadFile(File file) {
        DefaultTableModel fileTableModel = (DefaultTableModel) fileTable.getModel();
        DefaultTableModel paymentTableModel = (DefaultTableModel) paymentTable.getModel();
        fileTableModel.addRow(new Object[]{file.getName()});
        int fileRowIndex = fileTableModel.getRowCount() - 1;
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            Connection conn = this.acesso.novaTransacao();
            try {
                String strLine;
                int lineNumber = 0;
                while ((strLine = br.readLine()) != null) {
                    // The first character is parsed as an integer record type. A non-digit throws
                    // NumberFormatException and ends this file. Types other than 0 and 2 fall
                    // through the switch and are ignored.
                    switch (Integer.parseInt(strLine.substring(0, 1))) {

                        // header
                        case 0:
                            // A header must start with 35 zero characters; otherwise only the
                            // invalid mark is set. Status "00" or "01" at columns 72 to 74 is
                            // accepted. A header shorter than 74 characters throws and ends the
                            // file.
                            if (!strLine.substring(0, 35).equals("00000000000000000000000000000000000")) {
                                invalidHeaderRows.add(fileRowIndex);
                            } else if (!strLine.substring(72, 74).equals("00")
                                    && !strLine.substring(72, 74).equals("01")) {
                                rejectedRows.add(fileRowIndex);
                            }
                            break;

                        // Payment detail
                        case 2:
                            // row is the index the payment row will receive from the addRow below.
                            // Flags are stored under it before the row exists, and this works
                            // because this method is the only code here that adds payment rows.
                            boolean skipRow = false;
                            int row = paymentTableModel.getRowCount();
                            // Fixed columns: the order id is characters 33 to 38, the date 39 to
                            // 46, and the value 63 to 79 in cents. For example,
                            // "00000000000012345" gives 12345 / 100 = 123.45.
                            String idOB_OBN_string = strLine.substring(33, 39);
                            Date paymentDate = dateFormat.parse(strLine.substring(39, 47));
                            double vl_pago = Double.parseDouble(strLine.substring(63, 80)) / 100;
                            int idOB_OBN = Integer.parseInt(idOB_OBN_string);
                            // The order id is joined into the SQL text as an int, so only digits
                            // reach the query.
                            String sql = ""
                                    + "select id_regempenho \n"
                                    + "from CONTABIL_ORDEM_ITEM I \n"
                                    + "where i.ID_OB_OBN = " + idOB_OBN;
                            int i = 0;
                            ResultSet rs = conn.createStatement().executeQuery(sql);
                            // If no order item has this id, the user is warned, Limpar is clicked
                            // and the method returns. That clears every loaded file's rows and
                            // queues, not only this file's.
                            if (rs.next()) {
                                int idRegEmpenho = rs.getInt("id_regempenho");
                                sql = ""
                                        + "SELECT E.ID_EMPENHO || (case when E.NUMERO = 0 then '' else '-' || E.NUMERO end) || '/' || E.ID_EXERCICIO as EMP, \n"
                                        + "E.ID_FICHA, F.NOME as FORNECEDOR, I.VALOR, F.FEBRABAN as FAV_COD_BANCO, F.BANCO_AGENCIA as FAV_AGENCIA_COM_DV,\n"
                                        + "F.BANCO_CONTA as FAV_CC_COM_DV, OP.ID_CONTA\n"
                                        + "FROM CONTABIL_ORDEM_ITEM I\n"
                                        + "INNER JOIN CONTABIL_ORDEM_PAGTO OP ON OP.ID_ORDEM = I.ID_ORDEM AND  OP.ID_EXERCICIO = I.ID_EXERCICIO AND OP.ID_ORGAO = I.ID_ORGAO \n"
                                        + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = I.ID_REGEMPENHO\n"
                                        + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                                        + "WHERE I.ID_OB_OBN = " + idOB_OBN;
                                ResultSet rs2 = conn.createStatement().executeQuery(sql);
                                // If the join finds no row, for example because the empenho or
                                // supplier is absent, the line adds no table row and queues
                                // nothing.
                                if (rs2.next()) {
                                    int id_conta = rs2.getInt("ID_CONTA");
                                    double vl_empenho = rs2.getDouble("VALOR");
                                    // getAccountBalance returns a value already normalized to two
                                    // decimals, so it is compared with the paid value truncated to
                                    // two places. A shortfall flags the row and keeps the id off
                                    // the queue, but the row is still displayed.
                                    if (getAccountBalance(id_conta) < Util.truncarValor(vl_pago, 2)) {
                                        insufficientBalanceRows.add(row);
                                        skipRow = true;
                                    }
                                    // The two values are compared with != on doubles after both
                                    // are truncated to two places, so any difference in the first
                                    // two decimals flags the row.
                                    if (Util.truncarValor(vl_empenho, 2) != Util.truncarValor(vl_pago, 2)) {
                                        valueMismatchRows.add(row);
                                        skipRow = true;
                                    }
                                    // The query runs on this file's transaction connection. Any
                                    // nonzero sum, including a negative one, counts as already
                                    // paid.
                                    sql = "select sum(VL_LIQUIDO) from CONTABIL_PAGAMENTO where ID_REGEMPENHO = " + idRegEmpenho;
                                    if (acesso.getPrimeiroValorDbl(conn, sql) != 0) {
                                        alreadyPaidRows.add(row);
                                        skipRow = true;
                                    }
                                    // bank return code of the detail line
                                    String ocorrencia_str = "";
                                    // Columns 341 to 342 hold the return code, and "00" means no
                                    // problem. Other codes are parsed to int to find their text,
                                    // so "07" finds key 7. Codes missing from the map get a
                                    // generic message. Reading this field needs a line of at least
                                    // 343 characters.
                                    if (!strLine.substring(341, 343).equals("00")) {
                                        if (returnMessages.get(Integer.parseInt(strLine.substring(341, 343))) == null) {
                                            ocorrencia_str = "Mensagem do cod. retorno não encontrada";
                                        } else {
                                            ocorrencia_str = returnMessages.get(Integer.parseInt(strLine.substring(341, 343)));
                                        }
                                        returnCodeRows.add(row);
                                        skipRow = true;
                                    }
                                    // The row is added whatever the checks found, so the user sees
                                    // every order in the file. The array follows the column order
                                    // of the payment model.
                                    paymentTableModel.addRow(new Object[]{
                                        rs2.getString("EMP"),
                                        rs2.getInt("ID_FICHA"),
                                        rs2.getString("FORNECEDOR"),
                                        Util.parseSqlToBrDate(paymentDate),
                                        rs2.getDouble("VALOR"),
                                        vl_pago,
                                        ocorrencia_str
                                    });
                                    // Only a line with no flag at all queues its empenho for
                                    // registerPayments, together with its date.
                                    if (!skipRow) {
                                        empenhoIds.add(idRegEmpenho);
                                        rowByEmpenho.put(idRegEmpenho, fileRowIndex);
                                        dateByEmpenho.put(idRegEmpenho, Util.parseSqlToBrDate(paymentDate));
                                    }
                                }
                            } else {
                                Util.mensagemAlerta("Ordem de pagamento não enctrada!\n(ID_OB_OBN = " + idOB_OBN + ")");
                                clearButton.doClick();
                                return;
                            }
                            break;
                    }
                    lineNumber++;
                }
            } finally {
                br.close();
                conn.close();
            }
        } catch (Exception e) {
            Util.erro("Falha ao carregar arquivo: " + file.getName(), e);
        }
    }

    /**
     * Sums every liquidation of the empenho and returns it normalized through
     * Util.parseSqlToBrFloat and back, the same round trip getAccountBalance uses. It reads the
     * first column of the first row of the aggregate result.
     */
    private double getTotalLiquidacao(int reg) {
        double vl_liquidacao = 0.0;
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = " + reg;
        Vector<Object[]> response = acesso.getVector(sql);
        vl_liquidacao = Util.extrairDouble(response.get(0)[0]);
        vl_liquidacao = Util.parseBrStrToDouble(Util.parseSqlToBrFloat(vl_liquidacao));
        return vl_liquidacao;
    }

    /**
     * Two rules decide what counts as paid. With liquidation control on and the state "SP", the
     * empenho is paid once liquidated minus paid is 0 or less: 500 liquidated and 500 paid gives
     * 0, so paid; 500 and 200 gives 300, so not paid. Nothing liquidated and nothing paid also
     * gives 0, so paid. In every other configuration, any positive sum of payments means paid.
     */
    private boolean isPaid(int reg) {
        boolean result = false;
        double vl_pagto = 0.0;

        String sql = "SELECT SUM(VALOR) FROM CONTABIL_PAGAMENTO WHERE ID_REGEMPENHO = " + reg;
        Vector<Object[]> response = acesso.getVector(sql);
        vl_pagto = Util.extrairDouble(response.get(0)[0]);
        if (AccountingDialogs.controlaLiquidacao && AccountingDialogs.ConfigData.uf.equals("SP")) {
            result = getTotalLiquidacao(reg) - vl_pagto <= 0;
        } else {
            result = Util.extrairDouble(response.get(0)[0]) > 0;
        }

        return result;
    }

    /**
     * Walks the queued empenhos. For each one it checks the cash day, loads the order items
     * restricted to the current exercise and órgão, re-checks prior payment and balance, inserts
     * the payment, records the accounting entry and marks the order as settled. A closed cash day
     * returns false at once and stops the whole run; ids earlier in the list have already been
     * processed.
     */
    private boolean registerPayments() {
        try {
            for (int id : empenhoIds) {
                String sql = ""
                        + "SELECT E.TIPO_DESPESA, E.ID_EXERCICIO, E.ID_EMPENHO, E.NUMERO, F.NOME,\n"
                        + "IO.VL_RETENCAO, IO.VALOR, IO.ID_REGEMPENHO, IO.ID_EXERCICIO, IO.ID_ORGAO, IO.ID_ORDEM, IO.ID_RECURSO, O.ID_CONTA\n"
                        + "FROM CONTABIL_ORDEM_ITEM IO\n"
                        + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = IO.ID_REGEMPENHO\n"
                        + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                        + "INNER JOIN CONTABIL_ORDEM_PAGTO O on O.ID_ORDEM = IO.ID_ORDEM and O.ID_EXERCICIO = IO.ID_EXERCICIO\n"
                        + "     and O.ID_ORGAO = IO.ID_ORGAO\n"
                        + "WHERE IO.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND IO.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
                sql += " AND IO.ID_REGEMPENHO = " + id + "\n";
                sql += "ORDER BY IO.ID_REGEMPENHO";
                String data = dateByEmpenho.get(id);
                // The cash check comes before any database write for this id, so a missing cash
                // day leaves this empenho and every later one untouched.
                if (!isCaixaOpen(data)) {
                    Util.mensagemAlerta("Não exite caixa aberto nesta data (" + data + ")!");
                    return false;
                }
                EddyDataSource.Query query = acesso.newQuery(sql);
                // Each order item row for the empenho is handled on its own. A failure in one item
                // moves on to the next item with continue, which also skips that item's baixado
                // update.
                while (query.next()) {
                    String id_recurso = query.getString("ID_RECURSO");
                    int id_ordem = query.getInt("ID_ORDEM");
                    int id_conta = query.getInt("ID_CONTA");
                    EddyDataSource.Query query2;
                    data = dateByEmpenho.get(id);
                    // Types EMO, SEO, EMR and SER load extra expense-sheet fields through the join
                    // with CONTABIL_FICHA_DESPESA. Every other type loads the plain empenho
                    // fields, including ID_EXTRA, which the EME and SEE entries below use.
                    if (query.getString("TIPO_DESPESA").equals("EMO") || query.getString("TIPO_DESPESA").equals("SEO")
                            || query.getString("TIPO_DESPESA").equals("EMR") || query.getString("TIPO_DESPESA").equals("SER")) {
                        sql = "SELECT E.ID_EMPENHO, F.NOME, E.ID_FICHA, E.ID_EXTRA, FH.ID_APLICACAO, E.ADIANTAMENTO FROM CONTABIL_EMPENHO E INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO WHERE ID_REGEMPENHO = " + query.getString("ID_REGEMPENHO");
                        query2 = acesso.newQuery(sql);
                        query2.next();

                    } else {
                        sql = "SELECT E.ID_EMPENHO, F.NOME, E.ID_FICHA, E.ID_EXTRA FROM CONTABIL_EMPENHO E INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO WHERE ID_REGEMPENHO = " + query.getString("ID_REGEMPENHO");
                        query2 = acesso.newQuery(sql);
                        query2.next();
                    }

                    // Repeats loadFile's prior-payment check against current data, so a payment
                    // recorded after the file was loaded, or by an earlier item in this run,
                    // blocks this insert.
                    String sql2 = "select sum(P.VALOR) from CONTABIL_PAGAMENTO P where P.ID_REGEMPENHO = " + id;
                    if (acesso.getPrimeiroValorDbl(acesso.getConexao(), sql2) != 0) {
                        Util.mensagemAlerta("O empenho " + query.getString("ID_EMPENHO") + " já foi pago!");
                        continue;
                    }

                    // Compares the balance with the item's VALOR at the time of posting, not with
                    // the file's value that loadFile checked.
                    if (getAccountBalance(id_conta) < query.getDouble("VALOR")) {
                        Util.mensagemAlerta("Não há saldo na conta para efetuar o pagamento do empenho " + query.getString("ID_EMPENHO"));
                        continue;
                    }
                    // The key comes from the GEN_PAGAMENTO generator on its own short transaction,
                    // which is closed right away. The same number becomes ID_PAGTO and the
                    // accounting entry's id_lancto, which ties the two records together.
                    Connection keyConn = acesso.novaTransacao();
                    int key;
                    try {
                        key = Acesso.generator(keyConn, "GEN_PAGAMENTO");
                    } finally {
                        keyConn.close();
                    }
                    // Worked case: with VL_RETENCAO 1000.00 and VALOR 900.00, the insert writes
                    // VALOR 1000.00, VL_LIQUIDO 900.00 and VL_RETENCAO 100.00. The accounting
                    // entry below uses the same split.
                    double vl_retencao = query.getDouble("VL_RETENCAO") - query.getDouble("VALOR");
                    // A second guard using isPaid, whose rule can differ from the sum check above
                    // when liquidation control is active. When it reports paid, no payment or
                    // entry is written, but the order is still marked as settled.
                    if (!isPaid(query.getInt("ID_REGEMPENHO"))) {
                        sql = "INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ANULACAO, ID_REGEMPENHO, ID_EXERCICIO,\n"
                                + " ID_ORGAO, DATA, ID_CONTA, DOCUMENTO, HISTORICO, VALOR, VL_LIQUIDO, VL_RETENCAO,\n"
                                + " ID_RECURSO, COMP_CADASTRO)\n"
                                + " VALUES (" + key + ", 'N', "
                                + query.getString("ID_REGEMPENHO") + ", " + AccountingDialogs.exercicio + ", "
                                + Util.quotarStr(query.getString("ID_ORGAO")) + ", "
                                + Util.quotarStr(Util.brToJavaDate(data)) + ", "
                                + id_conta + ", "
                                + Util.quotarStr("OP " + Util.formatar("000", id_ordem)) + ", "
                                + Util.quotarStr("PAGTO EMP." + query2.getString("ID_EMPENHO") + " " + query2.getString("NOME")) + ", "
                                + query.getDouble("VL_RETENCAO") + ", "
                                + query.getDouble("VALOR") + ", "
                                + vl_retencao + ", "
                                + Util.quotarStr(id_recurso) + ", "
                                + AccountingDialogs.PeriodKey.getPeriodKeyCompact() + ")";
                        // If the insert fails, the error is shown and this item is left with no
                        // accounting entry and no baixado mark.
                        if (!acesso.executarSQLDireto(sql)) {
                            Util.erro("Falha ao efetuar baixa do empenho No. " + query2.getString("ID_EMPENHO"), acesso.getUltimaMensagem());
                            continue;
                        }
                        // Event and ficha depend on the expense type. EMO and SEO post PGO, and
                        // EMR and SER post PGR, both with the empenho's ficha and the plan account
                        // found from the empenho. EME and SEE post PGE using ID_EXTRA as ficha and
                        // look the plan account up from that value. Any other type leaves these
                        // fields unset.
                        try {
                            Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
                            lancto.data = data;
                            lancto.id_exercicio = AccountingDialogs.exercicio;
                            lancto.id_lancto = key;
                            lancto.id_orgao = AccountingDialogs.ConfigData.idOrgao;
                            if (query.getString("TIPO_DESPESA").equals("EMO") || query.getString("TIPO_DESPESA").equals("SEO")) {
                                lancto.tipo_evento = "PGO";
                                lancto.evento = "PGO";
                                lancto.id_ficha = query2.getInt("ID_FICHA");
                                lancto.id_regplano = getRegPlano(query.getInt("ID_REGEMPENHO"));
                            } else if (query.getString("TIPO_DESPESA").equals("EMR") || query.getString("TIPO_DESPESA").equals("SER")) {
                                lancto.tipo_evento = "PGR";
                                lancto.evento = "PGR";
                                lancto.id_ficha = query2.getInt("ID_FICHA");
                                lancto.id_regplano = getRegPlano(query.getInt("ID_REGEMPENHO"));
                            } else if (query.getString("TIPO_DESPESA").equals("EME") || query.getString("TIPO_DESPESA").equals("SEE")) {
                                lancto.tipo_evento = "PGE";
                                lancto.evento = "PGE";
                                lancto.id_ficha = query2.getInt("ID_EXTRA");
                                lancto.id_regplano = getRegPlano(lancto.id_ficha);
                            }
                            lancto.valor = query.getDouble("VL_RETENCAO");
                            lancto.documento = "OP " + Util.formatar("000", id_ordem);
                            lancto.historico = "PAGTO EMP." + query2.getString("ID_EMPENHO") + " " + query2.getString("NOME");
                            lancto.historico_banco = "PAGTO EMP." + query2.getString("ID_EMPENHO") + " " + query2.getString("NOME");
                            lancto.id_conta = id_conta;
                            lancto.vl_retencao = vl_retencao;
                            // If posting the entry or updating the advance throws, the payment row
                            // inserted above stays, and the message asks the user to remove that
                            // entry and try again.
                            Contabilizacao.escriturarPagto_inserir(acesso, lancto);
                            updateAdiantamento(query.getInt("ID_REGEMPENHO"), data, id_conta);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Util.erro("Falha ao gerar movimento bancário automático! Remova o lançamento e tente novamente.", e.getMessage());
                        }
                    }
                    // This runs whether or not isPaid allowed a payment insert above. An order whose
                    // empenho already counts as paid under isPaid is still marked as baixado.
                    sql = "UPDATE CONTABIL_ORDEM_PAGTO SET BAIXADO = 'S' WHERE ID_ORDEM = " + id_ordem;
                    if (!acesso.executarSQLDireto(sql)) {
                        Util.erro("Falha ao atualizar ordem de pagamento como baixada ", acesso.getUltimaMensagem());
                    }
                }
            }
            // Reached once every queued id has been walked, even if some items were skipped with
            // alerts, so eventoF7 goes on to transfers.
            return true;
        } catch (Exception e) {
            Util.erro("Falha ao efetuar baixa.", e);
            return false;
        }
    }

    /**
     * The balance is the first element of Funcao.getVlConta minus the second, for the configured
     * órgão and exercise. For example, 1500.00 − 320.50 = 1179.50. The result goes through the
     * Brazilian-format round trip so it compares consistently with values truncated to two
     * decimals.
     */
    private double getAccountBalance(int id_conta) {
        double vl_saldo = 0.0;
        double[] saldo = Funcao.getVlConta(acesso, id_conta, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio);
        vl_saldo = saldo[0] - saldo[1];
        vl_saldo = Util.parseBrStrToDouble(Util.parseSqlToBrFloat(vl_saldo));
        return vl_saldo;
    }

    /**
     * Acts only when an advance exists for this empenho in the current órgão and exercise, and
     * uses the first match. It sets the release date to the payment date, DT_VENCIMENTO to 30 days
     * later and DT_FINAL to 30 days after that, 60 in all. It copies the paying account's number,
     * agency and bank code through subqueries on that account.
     */
    private void updateAdiantamento(int idRegEmpenho, String data, int id_conta) {
        String sql = "select A.ID_ADIANTAMENTO, A.ID_ORGAO, A.ID_REGEMPENHO FROM CONTABIL_ADIANTAMENTO A\n"
                + " WHERE A.ID_REGEMPENHO = " + idRegEmpenho + " AND A.ID_ORGAO=" + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + " AND A.ID_EXERCICIO=" + AccountingDialogs.exercicio;
        Vector result = acesso.getMatrizPura(sql);
        if (result.size() > 0) {
            Date dt_vencimento = addDays(Util.parseBrStrToDate(data), 30);
            Date dt_final = addDays(dt_vencimento, 30);
            Object[] adiantamento = (Object[]) result.get(0);
            sql = "UPDATE CONTABIL_ADIANTAMENTO SET DT_LIBERACAO=" + Util.parseSqlDate(data)
                    + ", CONTA_NUMERO=(SELECT NUMERO || '-' || DIGITO_CONTA FROM CONTABIL_CONTA WHERE ID_CONTA=" + id_conta + " AND ID_ORGAO=" + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ")"
                    + ", AGENCIA=(SELECT AGENCIA || '-' || DIGITO_AGENCIA FROM CONTABIL_CONTA WHERE ID_CONTA=" + id_conta + " AND ID_ORGAO=" + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ")"
                    + ", DT_VENCIMENTO=" + Util.parseSqlDate(dt_vencimento) + ", DT_FINAL=" + Util.parseSqlDate(dt_final)
                    + ", FEBRABAN=(SELECT CB.FEBRABAN FROM CONTABIL_BANCO CB INNER JOIN CONTABIL_CONTA CC ON CC.ID_BANCO=CB.ID_BANCO WHERE CC.ID_CONTA=" + id_conta + " AND CC.ID_ORGAO=" + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ")"
                    + " WHERE ID_ADIANTAMENTO = " + adiantamento[0] + " AND ID_ORGAO = " + Util.quotarStr(adiantamento[1]) + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio;
            // Unlike the payment insert, this uses executarSQL, and a failure shows only a fixed
            // message.
            if (!acesso.executarSQL(sql)) {
                Util.erro("Falha ao salvar dados no adiantamento", "Falha");
            }
        }
    }

    /**
     * For each transfer id, it acts only on a CONTABIL_TRANSF_RECURSO row not yet marked 'S' for
     * the órgão. A closed cash day or a year outside the current exercise skips just that transfer
     * with an alert, and the rest still run. Otherwise it inserts the bank transfer, marks the
     * source settled and posts the entry. The mark and the posting run after the insert whether or
     * not the insert reported success.
     */
    private boolean registerTransfers() {
        try {
            for (int id : transferIds) {
                String data = dateByTransfer.get(id);
                String sql = "select T.ID_ORIGEM, T.ID_CONTA_ORIGEM, T.ID_DESTINO, T.ID_CONTA_DESTINO, T.ID_ORDEM, T.ID_TRANSFERE\n"
                        + "from CONTABIL_TRANSF_RECURSO T\n"
                        + "where T.BAIXADO <> 'S' and T.ID_TRANSFERE = " + id + "\n"
                        + "and T.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                        + " ORDER BY T.ID_TRANSFERE";
                EddyDataSource.Query query = acesso.newQuery(sql);
                if (query.next()) {
                    // The new id comes from acesso.gerarChave on
                    // CONTABIL_TRANSF_BANCARIA.ID_TRANSFERE. It also becomes the accounting
                    // entry's id_lancto in postTransfer.
                    int idTransf = acesso.gerarChave("CONTABIL_TRANSF_BANCARIA", "ID_TRANSFERE", "");
                    Double valor = transferValues.get(id);
                    if (!isCaixaOpen(data)) {
                        Util.mensagemAlerta("Não exite caixa aberto na data " + Util.parseSqlToBrDate(data) + ", para a transferência de recursos " + Util.Texto.strZero(id, 5));
                        continue;
                    }
                    // Rejects a transfer whose date falls in a different year than the exercise
                    // the dialog is working in.
                    if (Util.getAno(Util.extrairDate(data)) != AccountingDialogs.exercicio) {
                        Util.mensagemAlerta("Transferência de recursos " + Util.Texto.strZero(id, 5) + " não é do execício corrente!");
                        continue;
                    }
                    sql = "INSERT INTO CONTABIL_TRANSF_BANCARIA (ID_TRANSFERE, DATA, ID_EXERCICIO, ID_ORGAO,\n"
                            + " ID_ORIGEM, ID_CONTA_ORIGEM, ID_DESTINO, ID_CONTA_DESTINO, ID_TIPO, DOCUMENTO, HISTORICO,\n"
                            + " VALOR, COMP_CADASTRO, DUODECIMO)\n"
                            + " VALUES (" + idTransf + ", "
                            + Util.quotarStr(Util.brToJavaDate(data)) + ", "
                            + AccountingDialogs.exercicio + ", "
                            + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", "
                            + Util.quotarStr(query.getString("ID_ORIGEM")) + ", "
                            + Util.quotarStr(query.getString("ID_CONTA_ORIGEM")) + ", "
                            + Util.quotarStr(query.getString("ID_DESTINO")) + ", "
                            + Util.quotarStr(query.getString("ID_CONTA_DESTINO")) + ", "
                            + "1, 'TRANSF.AUTOMATICA', 'TRANF. RECURSOS (ARQUIVO BANCO) ORDEM PAGTO "
                            + query.getString("ID_ORDEM") + "', "
                            + valor + "," + AccountingDialogs.PeriodKey.getPeriodKeyCompact() + ", 'OUTRAS')";
                    if (!acesso.executarSQLDireto(sql)) {
                        Util.erro("Falha ao efetuar baixa do transferencia No. " + query.getString("ID_TRANSFERE"), acesso.getUltimaMensagem());
                    }
                    sql = "UPDATE CONTABIL_TRANSF_RECURSO SET BAIXADO = 'S' WHERE ID_TRANSFERE = " + id;
                    if (!acesso.executarSQLDireto(sql)) {
                        Util.erro("Falha ao atualizar transferencia como baixada ", acesso.getUltimaMensagem());
                    }
                    // valor is a Double from the map and is unboxed to double for this call.
                    postTransfer(query.getInt("ID_CONTA_ORIGEM"), query.getInt("ID_CONTA_DESTINO"), valor, idTransf, data);
                }
            }
            return true;
        } catch (Exception e) {
            Util.erro("Falha ao efetuar baixa.", e);
            return false;
        }
    }

    /**
     * Builds a TRB entry with event "1" between two bank accounts of the same órgão, where both
     * plan accounts come from getContaPlanoId. The generated transfer id serves as the entry id.
     * Errors from the posting call are shown to the user, and this method does not rethrow them.
     */
    private void postTransfer(int id_conta_origem, int id_conta_destino, double valor, int id_lancto, String data) {
        String evento = "1";
        Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
        lancto.id_conta_origem = id_conta_origem;
        lancto.id_conta_destino = id_conta_destino;
        lancto.data = data;
        lancto.historico = "TRANSF.AUTOMATICA"
                + " - Banco origem: " + id_conta_origem
                + " Banco destino: " + id_conta_destino;
        lancto.tipo_evento = "TRB";
        lancto.evento = evento;
        lancto.valor = valor;
        lancto.id_origem = AccountingDialogs.ConfigData.idOrgao;
        lancto.id_destino = AccountingDialogs.ConfigData.idOrgao;
        lancto.id_plano_destino = getContaPlanoId(lancto.id_conta_destino);
        lancto.id_plano_origem = getContaPlanoId(lancto.id_conta_origem);
        lancto.id_orgao = AccountingDialogs.ConfigData.idOrgao;
        lancto.id_exercicio = AccountingDialogs.exercicio;
        lancto.id_lancto = id_lancto;
        lancto.documento = "TRANSF.AUTOMATICA";

        try {
            try {
                Contabilizacao.escriturarTransferencia_inserir(acesso, lancto);
            } catch (Exception ex) {
                Util.erro("", ex);
            }
        } catch (Contabilizacao.ContabilizacaoException ex) {
            Util.erro("Nao foi possível fazer os lançamentos no movimento bancário.\n\nMotivo: ", ex);
        }
    }

    /**
     * A cash day counts as open when CONTABIL_CAIXA has any row for that exact date and the
     * configured órgão. The text date is converted to SQL form by Util.parseSqlDate.
     */
    private boolean isCaixaOpen(String data) {
        String sql = "SELECT DATA FROM CONTABIL_CAIXA \n"
                + "WHERE DATA = " + Util.parseSqlDate(data) + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        Vector response = acesso.getVector(sql);
        if (response.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Uses calendar arithmetic, so month and year ends roll over. For example, 30 days after the
     * 15th of a 31-day month is the 14th of the next month.
     */
    private Date addDays(Date date, int days) {
        GregorianCalendar nextCal = new GregorianCalendar();
        nextCal.setTime(date);
        nextCal.add(Calendar.DATE, days);

        return nextCal.getTime();
    }

    /**
     * Finds the expense code through the empenho's sub-element. It returns "0" when there is no
     * match and "" after showing an error if the query throws. getRegPlano quotes either value
     * into its query.
     */
    private String getDespesaId(int regEmpenhoId) {
        String sql;
        sql = "SELECT D.ID_DESPESA FROM CONTABIL_DESPESA D\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_SUBELEMENTO = D.ID_REGDESPESA\n"
                + "WHERE E.ID_REGEMPENHO = " + regEmpenhoId;
        try {
            EddyDataSource.Query query = acesso.newQuery(sql);
            String id_despesa;
            if (query.next()) {
                id_despesa = query.getString(1);
            } else {
                id_despesa = "0";
            }

            return id_despesa;
        } catch (Exception e) {
            Util.erro("Falha ao executar a baixa", e);
            return "";
        }
    }

    /** The plan account (ID_REGPLANO) of the órgão's bank account, or -1 when no row matches. */
    private int getContaPlanoId(int id_conta) {
        // The only parameterized query in this dialog; the account id and the órgão are bound to
        // the two placeholders. Only the first row is read.
        List<Map<String, Object>> linhas = EmissaoRelatorio.linhas(acesso, "SELECT ID_REGPLANO FROM CONTABIL_CONTA WHERE ID_CONTA = ? AND ID_ORGAO = ?",
                id_conta, AccountingDialogs.ConfigData.idOrgao);
        return linhas.isEmpty() ? -1 : Util.extrairInteiro(linhas.get(0).get("ID_REGPLANO"));
    }

    /**
     * For exercises before 2013 it builds the plan id as '3' followed by the first eight
     * characters of the expense code and matches it at level 6. For example, "3190110100" yields
     * "331901101". From 2013 on it reads ID_REGPLANO straight from the expense linked to the
     * empenho. It returns −1 when nothing matches and 0 after an error.
     */
    private int getRegPlano(int regEmpenhoId) {
        final String id_despesa = getDespesaId(regEmpenhoId);
        int id_regplano;
        String sql;
        //ID_REGPLANO
        if (AccountingDialogs.exercicio < 2013) {
            sql = "SELECT P.ID_REGPLANO FROM CONTABIL_DESPESA D\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_PLANO = '3' || SUBSTRING(D.ID_DESPESA FROM 1 FOR 8)\n"
                    + "WHERE P.NIVEL = 6 AND D.ID_DESPESA = " + Util.quotarStr(id_despesa);
        } else {
            sql = "select D.ID_REGPLANO from CONTABIL_EMPENHO E\n"
                    + "\n"
                    + "inner join CONTABIL_DESPESA D on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                    + "\n"
                    + "where e.ID_REGEMPENHO = " + regEmpenhoId;
        }
        try {
            EddyDataSource.Query query = acesso.newQuery(sql);
            if (query.next()) {
                id_regplano = query.getInt(1);
            } else {
                id_regplano = -1;
            }

            return id_regplano;
        } catch (Exception e) {
            Util.erro("Falha ao executar a baixa", e);
            return 0;
        }

    }

    /**
     * Each message is kept verbatim in Portuguese and ends with a newline. Codes with several
     * possible causes join them into one text, which is shown in the Ocorrência column as it
     * stands. Codes that are not listed get loadFile's generic message.
     */
    private void populateReturnMessages() {
        returnMessages.put(2, "OB cancelada em razão do prazo de expurgo vencido.\n");
        returnMessages.put(3, "O número do CPF/CNPJ não conferiu durante a validação da conta (OB crédito BB).\n"
                + "O código de UG/Gestão é inválido - validação do GRU (OB GRU).\n"
                + "O código do tipo de identificador é igual a 1, e o CNPJ é inválido (OB pagamento caixa).\n"
                + "O código do tipo de identificador é igual a 2, e o CPF é inválido (OB pagamento caixa).\n"
                + "O número do CPF/CNPJ não conferiu durante a validação da conta (OB crédito BB).\n"
                + "Destino - GRU inválida.\n");
        returnMessages.put(4, "Relação já enviada anteriormente ao banco. Registros com mesmo número na relação foram cancelados.\n");
        returnMessages.put(6, "OB cancelada através de comando.\n");
        returnMessages.put(7, "Saldo insuficiente.\n");
        returnMessages.put(8, "Destino - Conta Corrente inválida.\n"
                + "Destino - Poupança inválida.\n");
        returnMessages.put(11, "O número da conta do beneficiário está zerado (OB crédito BB).\n"
                + "O número da conta do beneficiário não foi localizado (OB crédito BB).\n"
                + "O número da conta do beneficiário está zerado (OB crédito BB).\n"
                + "O número da conta do beneficiário não foi localizado (OB crédito BB).\n"
                + "O número da conta do beneficiário não foi localizado (OB crédito BB).\n");
        returnMessages.put(15, "O código de banco beneficiário é igual a 0 ou 1 (OB crédito outros bancos).\n"
                + "O código de banco beneficiário é igual a 0 ou 1 (OB crédito outros bancos).\n");
        returnMessages.put(16, "OB 12/32 - Indicador de pagamento pessoal diferente de 0 e 1.\n"
                + "O valor da 'OB Crédito outros bancos-DOC/TED' é menor que o valor da tarifa.\n"
                + "O código do tipo de identificador é diferente de 1 e 2 (OB pagamento caixa).\n");
        returnMessages.put(17, "O código da agência é inexistente (OB crédito BB).\n"
                + "O código da agência é inexistente (OB crédito BB).\n");
        returnMessages.put(18, "O contrato é inexistente no PGT (pagamento salário ou títulos).\n"
                + "Destino - Contrato inexistente no PGT (OB Pagamento Títulos).\n"
                + "Destino - Contrato inexistente no PAG (OB Pagamento Salário).\n");
        returnMessages.put(19, "O valor é inválido (602E-2-VL).\n");
        returnMessages.put(21, "O código do DV da agência do beneficiário é inválido (OB crédito BB).\n");
        returnMessages.put(22, "O DV da conta do beneficiário é inválido (OB crédito BB).\n"
                + "O DV da conta do beneficiário é inválido (OB crédito BB).\n");
        returnMessages.put(26, "A Unidade Gestora é inválida. Verifique se o código está zerado ou possui valor não numérico.\n"
                + "OB21 - A Unidade Gestora não foi cadastrada ou encontra-se inativa.\n"
                + "Conta Única - A Unidade Gestora não foi cadastrada ou encontra-se inativa.\n"
                + "Convênio - A Unidade Gestora não foi cadastrada ou encontra-se inativa.\n"
                + "A agência da UG/Gestão é igual a zero.\n"
                + "O DV da agência da UG/Gestão é inválido.\n"
                + "A agência da UG/Gestão é inexistente ou inválida.\n"
                + "Conta Única - A Unidade Gestora não foi cadastrada ou encontra-se inativa.\n");
        returnMessages.put(27, "O tipo da OB informada é inválido.\n"
                + "Tipo de OB inválido para OB 17/37 (OB Lista).\n"
                + "Tipo de Pagamento inválido para OB 17/37 (OB Lista).\n"
                + "Tipo de OB inválido para OB 18/38 (Pagamento de OB Fatura com código de barra).\n"
                + "Tipo de Fatura inválida para OB 18/38 (Pagamento de OB Fatura com código de barra).\n"
                + "Tipo de Pagamento inválido para OB 19/39 (Pagamento de OB Fatura sem código de barra).\n"
                + "Tipo de Fatura inválida para OB 19/39 (Pagamento de OB Fatura sem código de barra).\n");
        returnMessages.put(28, "O código de agência beneficiária é igual a 0 (OB crédito outros bancos).\n"
                + "O código de agência beneficiária é inexistente (OB crédito outros bancos).\n"
                + "O código de banco beneficiário é inválido (OB crédito outros bancos).\n"
                + "O código de conta beneficiária é igual a 0 (OB crédito outros bancos).\n"
                + "O banco do beneficiário está zerado (OB crédito outros bancos).\n"
                + "A conta de beneficiário está zerada (OB crédito outros bancos).\n"
                + "O código de agência beneficiária é igual a 0 (OB crédito outros bancos).\n"
                + "O código de agência beneficiária é inexistente (OB crédito outros bancos).\n"
                + "O código de banco beneficiário é inválido (OB crédito outros bancos).\n"
                + "O código de banco beneficiário é inválido (OB crédito outros bancos).\n"
                + "O código de conta beneficiária é igual a 0 (OB crédito outros bancos).\n");
        returnMessages.put(29, "O código do tipo de identificador é diferente do CPF/CNPJ (OB crédito outros bancos).\n"
                + "O código do tipo de identificador é igual a 1, e o CNPJ é igual a 0 (OB crédito outros bancos).\n"
                + "O código do tipo de identificador é igual a 2, e o CPF é igual a 0 (OB crédito outros bancos).\n"
                + "O tipo identificador é igual a 1, e o CNPJ está zerado (OB crédito outros bancos).\n"
                + "O código do tipo de identificador é diferente do CPF/CNPJ (OB crédito outros bancos).\n"
                + "BB crd.outros bcos-Radical Inv.p/ IF.\n"
                + "O código do tipo de identificador é igual a 1, e o CNPJ é igual a 0 (OB crédito outros bancos).\n"
                + "O código do tipo de identificador é igual a 2, e o CPF é igual a 0 (OB crédito outros bancos).\n");
        returnMessages.put(35, "Registro do tipo 2 com tipo de OB diferente de 17 e 37 - detalhe reg. 3.\n"
                + "Registro do tipo 2 com tipo de OB diferente de 18 e 38 - detalhe reg. 4.\n"
                + "Registro do tipo 2 com tipo de OB diferente de 19 e 39 - detalhe reg. 5.\n"
                + "Tipo de registro 3 sem tipo de registro 2.\n"
                + "Tipo de registro 4 sem tipo de registro 2.\n"
                + "Tipo de registro 5 sem tipo de registro 2.\n"
                + "Registro tipo 3 misturado com outros tipos de registro.\n"
                + "Registro tipo 3 com chaves OB diferentes - tipo 2 gerado.\n"
                + "Registro tipo 4 misturado com outros tipos de registro.\n"
                + "Registro tipo 4 com chaves OB diferentes - tipo 2 gerado.\n"
                + "Registro tipo 5 misturado com outros tipos de registro.\n"
                + "Registro tipo 5 com chaves OB diferentes - tipo 2 gerado.\n");
        returnMessages.put(37, "O código de banco é diferente de 001 (OB crédito BB).\n");
        returnMessages.put(41, "Remessa recusada - a qtde. de registros no arq. OBNF560 não confere. O prog. OBNP0106 cancelou reg.\n");
        returnMessages.put(43, "O número de remessa não segue  a sequência ou está duplicado.\n");
        returnMessages.put(52, "Débito agendado pelo cliente com data de referência igual a dia não útil.\n"
                + "Débito agendado pelo cliente com data de referência menor que data atual.\n"
                + "Débito agendado pelo cliente com data de referência maior que prazo de agendamento permitido.\n");
        returnMessages.put(53, "O código de barras informado no título está em branco ou zerado (OB fatura com barra).\n"
                + "O código de barras informado no convênio é inválido (OB fatura com barra).\n"
                + "Destino - Convênio - o código de barras é inválido.\n");
        returnMessages.put(54, "A data informada no título está zerada (OB fatura com barra).\n"
                + "A data informada no título é inválida (OB fatura com barra).\n"
                + "A data de pagamento informada no convênio é inválida (OB fatura com barra).\n"
                + "A data de pagamento informada na GPS está zerada (OB fatura com barra).\n"
                + "A data de pagamento informada na GPS é inválida (OB fatura com barra).\n"
                + "A data de pagamento informada na GPS é menor que a data de float (OB fatura com barra).\n"
                + "A data de pagamento constante na guia de DARF é inválida (OB fatura sem barra).\n"
                + "A data de pagamento constante na guia de DARF SIMPLES está zerada (OB fatura sem barra).\n"
                + "A data de pagamento constante na guia de DARF SIMPLES é inválida (OB fatura sem barra).\n"
                + "Destino - Convênio - a data de pagamento é inválida.\n");
        returnMessages.put(55, "O valor informado no título é inválido (OB fatura com barra).\n"
                + "O valor de pagamento informado no convênio é inválido (OB fatura com barra).\n"
                + "O valor informado na GPS é inválido (OB fatura com barra).\n");
        returnMessages.put(56, "O mês de competência informado para o pagamento da GPS está zerado (OB fatura com barra).\n"
                + "O mês de competência informado para o pagamento da GPS é inválido (OB fatura com barra).\n"
                + "O ano de competência informado para o pagamento da GPS está zerado (OB fatura com barra).\n"
                + "O ano de competência informado para o pagamento da GPS é inválido (OB fatura com barra).\n");
        returnMessages.put(57, "O código de receita para o pagamento da GPS é inválido ou está em branco (OB fatura com barra).\n"
                + "O código de receita para pagamento DARF é inválido (OB fatura com barra).\n"
                + "O código da receita federal constante na guia de DARF SIMPLES é inválido (OB fatura sem barra).\n");
        returnMessages.put(58, "O código identificador para o pagamento da GPS é inválido (OB fatura com barra).\n"
                + "O código de identificador para pagamento DARF é inválido (OB fatura com barra).\n"
                + "O código identificador constante na guia de DARF SIMPLES é inválido (OB fatura sem barra).\n");
        returnMessages.put(59, "A data de vencimento informada no título é menor que a data de float (OB fatura com barra).\n"
                + "A data de vencimento constante na guia de DARF está zerada (OB fatura com barra).\n"
                + "A data de vencimento constante na guia de DARF é inválida (OB fatura com barra).\n"
                + "A data de pagamento constante na guia de DARF está zerada (OB fatura sem barra).\n"
                + "A data de vencimento constante na guia de DARF é menor que a data de float (OB fatura sem barra).\n"
                + "A data de vencimento constante na guia de DARF SIMPLES é menor que data float (OB fatura s/ barra).\n");
        returnMessages.put(61, "O número de referência na guia de DARF é inválido (OB fatura com barra).\n");
        returnMessages.put(62, "O período de apuração constante na guia de DARF é inválido (OB fatura com barra).\n"
                + "O período de apuração constante na guia de DARF SIMPLES está zerado (OB fatura sem barra).\n");
        returnMessages.put(63, "O contrato é inexistente no IED (pagamento salário ou títulos).\n"
                + "Destino - Contrato inexistente no IED (OB Pagamento Títulos).\n"
                + "Destino - Contrato inexistente no IED (OB Pagamento Salário).\n");
        returnMessages.put(99, "O Contrato é inexistente.\n"
                + "O Contrato é inativo.\n"
                + "Remessa recusada - somatório do arq OBNF560 não confere. O programa OBNP0106 cancelou registros.\n"
                + "A conta de débito não aceita lançamentos.\n"
                + "OB21 - A conta indicada para débito é diferente do cadastro BB.\n"
                + "Registros duplicados numa mesma relação no arquivo.\n"
                + "Foram encontradas contas de débito diferentes numa mesma relação, qdo. a relação admite apenas uma.\n"
                + "Déb. agendado p/ cliente onde há mesma relação (contrato, UG e RE iguais) c/ data de Ref. Diferente.\n"
                + "O somatório dos itens da OB (registro tipo 3) não confere.\n"
                + "Todos os itens da OB (registro tipo 3) foram cancelados.\n"
                + "O somatório dos itens da OB (registro tipo 4) não confere.\n"
                + "Todos os itens da OB (registro tipo 4) foram cancelados.\n"
                + "O somatório dos itens da OB (registro tipo 5) não confere.\n"
                + "Todos os itens da OB (registro tipo 5) foram cancelados.\n"
                + "O código do tipo de identificador é diferente de 1 e 2 (OB crédito BB).\n"
                + "O código do tipo de identificador é igual a 1, e o CNPJ é inválido (OB crédito BB).\n"
                + "O código do tipo de identificador é igual a 2, e o CPF é inválido (OB crédito BB).\n"
                + "O código do tipo de identificador é igual a 5, e o GRU é inválido (OB crédito BB).\n"
                + "Pgto de salario não pode ser CNPJ.\n"
                + "O tipo de identificador do beneficiário (CNPJ) possui DV inválido.\n"
                + "O tipo de identificador do beneficiário (CPF) possui DV inválido.\n"
                + "A agência da Conta para débito está zerada.\n"
                + "OB pagamento salário inválida.\n"
                + "O tipo de identificador é inválido (OB fatura sem barra).\n"
                + "A conta de débito não aceita lançamentos.\n"
                + "OB Lista ou OB Fatura sem itens.\n"
                + "O código do tipo de identificador é diferente de 1e 2 (OB crédito BB).\n"
                + "O código do tipo de identificador é igual a 1, e o CNPJ é inválido (OB crédito BB).\n"
                + "O código do tipo de identificador é igual a 2, e o CPF é inválido (OB crédito BB).\n"
                + "OB fatura (sem barra) inválida.\n"
                + "OB fatura (sem barra) inválida.\n"
                + "OB fatura (sem barra) inválida.\n"
                + "OB fatura (sem barra) inválida.\n"
                + "A OB foi recusada pelo sistema CARTÃO (OB cartão).\n"
                + "A OB foi recusada pelo sistema CARTÃO (OB cartão).\n"
                + "Não foi encontrado o benefício no cadastro BB (OB cartão).\n"
                + "OB foi enviada com prioridade somente no processamento noturno.\n"
                + "Destino - Contabilização recusada.\n"
                + "Destino - Convênio - o pagamento é inválido.\n"
                + "Destino - Contrato inexistente no PAG (OB Pagamento Tributo).\n"
                + "Destino - Contrato inexistente no IED (OB Pagamento Tributo).\n"
                + "Destino - TFI devolvida pela COMPE-BB.\n"
                + "Destino - TFI devolvida pela COMPE-Outros.\n"
                + "Destino - Pagamento de salário recusado pelo PGT.\n");
    }

    /**
     * Created in initComponents; nothing else in the dialog refers to it.
     */
    private ButtonGroup buttonGroup;

    private JButton cancelButton;
    private JButton confirmButton;
    private JButton clearButton;
    private JLabel redSwatchLabel;
    private JLabel inconsistentValueLabel;
    private JLabel blackSwatchLabel;
    private JLabel problemLabel;
    /**
     * Besides serving as a legend swatch, its background is read by the file-table renderer, so
     * changing this colour also changes how rejected files are painted.
     */
    private JLabel greenSwatchLabel;
    private JLabel invalidFileLabel;
    private JLabel instructionLabel;
    private JLabel rejectedRemittanceLabel;
    private JLabel yellowSwatchLabel;
    private JLabel supplierAccountProblemLabel;
    private JLabel iconLabel;
    private JLabel blueSwatchLabel;
    private JLabel alreadyPaidLabel;
    private JLabel amberSwatchLabel;
    private JPanel headerPanel;
    private JPanel footerPanel;
    private JPanel legendPanel;
    private JPanel buttonPanel;
    private JScrollPane paymentTableScroll;
    private JScrollPane fileTableScroll;
    private JSeparator topSeparator;
    private JSeparator bottomSeparator;
    /**
     * Public, unlike the other components, so outside code can reach the help link.
     */
    public EddyLinkLabel helpLink;
    private JLabel titleLabel;
    /**
     * Public, unlike the other components; its click handler is the only way files are loaded
     * here.
     */
    public EddyLinkLabel insertFileLink;
    private JPanel contentPanel;
    /**
     * Holds one row per loaded file; its row indexes key invalidHeaderRows and rejectedRows.
     */
    private JTable fileTable;
    /**
     * Holds one row per detail line whose order was found; its row indexes key the five payment
     * flag sets.
     */
    private JTable paymentTable;

}
