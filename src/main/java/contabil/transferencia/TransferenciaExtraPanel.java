/*
 * Shows the extra-budgetary fichas of type 'E' for the configured órgão and a chosen exercício in
 * a three-column grid, and lets the user change one row's VL_ANTERIOR and write it back with an
 * UPDATE. The constructor builds the widgets, fills the ficha and exercício combos, builds the
 * table and then loads the grid. The initialized flag stops the exercício combo's listener from
 * reloading before the table exists. Editing is a mode cycle: startEdit copies the selected row
 * and enters ALTERACAO, and save or cancelEdit returns to NAVEGACAO. All three share selectedRow,
 * backupRow and rowKeys with the cell-editor listeners. The total field shows the sum of
 * VL_ANTERIOR for the exercício held in exercicioId.
 */
package contabil.transferencia;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.HotkeyPanel;
import componente.Util;

import comum.modelo.FrmPrincipal;

import contabil.AccountingDialogs;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Types;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Function keys reach the same methods as the buttons through the eventoF* hooks inherited from
 * HotkeyPanel.
 */
public class TransferenciaExtraPanel extends HotkeyPanel {

    /**
     * F3 has no action on this panel.
     */
    protected void eventoF3() {
    }

    /**
     * alterarButton is enabled only in NAVEGACAO (see setMode), so pressing F4 during an edit does
     * nothing. Edit permission is checked separately because hiding the button does not disable
     * it.
     */
    protected void eventoF4() {
        if (AccountingDialogs.permiteEdicao && alterarButton.isEnabled()) {
            startEdit();
        }
    }

    protected void eventoF5() {
    }

    /**
     * salvarButton is enabled only in INSERCAO or ALTERACAO, so F7 in NAVEGACAO is ignored.
     */
    protected void eventoF7() {
        if (salvarButton.isEnabled()) {
            save();
        }
    }

    /**
     * Same gating as F7: cancelling is possible only while an edit mode has enabled the cancel
     * button.
     */
    protected void eventoF8() {
        if (cancelButton.isEnabled()) {
            cancelEdit();
        }
    }

    /**
     * fecharButton is never disabled here, so F12 closes the panel in every mode.
     */
    protected void eventoF12() {
        if (fecharButton.isEnabled()) {
            close();
        }
    }

    /**
     * setMode turns each state into button enablement. save and cancelEdit branch on ALTERACAO,
     * and cancelEdit treats any other mode as an unsaved new row, which it removes.
     */
    enum EditMode {

        INSERCAO, ALTERACAO, NAVEGACAO
    }
    /** visualização da tabela principal */
    private String baseSql = "SELECT FH.ID_EXTRA, FH.NOME, FH.VL_ANTERIOR, "
            + "FH.ID_EXERCICIO, FH.ID_ORGAO, FH.TIPO_FICHA "
            + "FROM CONTABIL_FICHA_EXTRA FH\n";
    /**
     * save reads each rowKeys entry by position: index 0 as ID_EXTRA, 1 as ID_EXERCICIO and 2 as
     * ID_ORGAO. Keep this order in step with the WHERE clause built there.
     */
    private String[] columnNames = {"ID_EXTRA",
        "ID_EXERCICIO", "ID_ORGAO", "TIPO_FICHA"};
    /**
     * The exercício used by the queries in reloadGrid and updateTotal. It is taken from the
     * exercício combo in the constructor, reloadGrid and onExercicioChanged, and is 0 when nothing
     * is selected.
     */
    private int exercicioId;
    /**
     * Set in startEdit from the row's Valor cell, parsed from Brazilian format into a double.
     */
    private double originalValor;
    /**
     * Built in initTable with three columns: Ficha, Descrição and Valor. reloadGrid clears and
     * refills it.
     */
    private EddyTableModel tableModel;
    /**
     * Replaces pendingTable as the scroll pane's view in initTable, so every listener and editor
     * is attached to this table.
     */
    private JTable table;
    /**
     * Holds one key array per grid row, at the same index as the table row. reloadGrid replaces
     * it, and startEdit and save index it with selectedRow.
     */
    private Vector rowKeys = new Vector();
    /**
     * Cell editor for column 0 (Ficha code). Its stop listener looks the typed code up in
     * fichaCombo.
     */
    private final JTextField fichaField = new JTextField();
    /**
     * Shared with column 1 as its cell editor. It is filled once by loadFichaCombo for
     * AccountingDialogs.exercicio and is not refilled when the exercício combo changes.
     */
    private final JComboBox fichaCombo = new JComboBox();
    /**
     * Cell editor for column 2. startEdit preloads it with the row's displayed value.
     */
    private final EddyNumericField valorField = new EddyNumericField();
    /**
     * Row under edit. It is -1 until the first startEdit and keeps its last value after the edit
     * ends. save, cancelEdit and the editor listeners use it instead of the table's own selection.
     */
    private int selectedRow = -1;
    /**
     * Copy of every cell of the edited row, taken in startEdit. cancelEdit writes it back in
     * ALTERACAO.
     */
    private EddyTableModel.Row backupRow;
    private Acesso acesso;
    private FrmPrincipal principal;
    /**
     * Modo do formulário, por exemplo NAVEGACAO, ALTERACAO e INSERCAO
     */
    private EditMode mode;
    /**
     * False while the constructor runs. Adding items in loadExercicios can change the combo's
     * selection and fire onExercicioChanged before the grid and total are ready.
     */
    private boolean initialized = false;
    private double valorTotal = 0;

    /**
     * Order matters here. initComponents must create exercicioCombo and scrollPane before
     * initTable uses them, and reloadGrid needs tableModel from initTable and the exercícios from
     * loadData.
     */
    public TransferenciaExtraPanel(FrmPrincipal principal, Acesso acesso) {
        this.acesso = acesso;
        this.principal = principal;
        initComponents();
        loadFichaCombo();
        initTable();
        loadData();
        initialized = true;
        reloadGrid();
        exercicioId = exercicioCombo.getSelectedIndex() != -1
                ? Integer.parseInt(((CampoValor) exercicioCombo.getSelectedItem()).getId()) : 0;
        // With an empty ficha combo this passes an empty string, and updateTotal then returns
        // without querying, so the total stays blank.
        updateTotal(fichaCombo.getSelectedItem() != null
                ? ((CampoValor) fichaCombo.getSelectedItem()).getId() : "");

        // Users without edit permission do not see the edit buttons. The hidden buttons keep their
        // enabled state, so the handlers and eventoF4 check permiteEdicao again.
        if (!AccountingDialogs.permiteEdicao) {
            alterarButton.setVisible(false);
            cancelButton.setVisible(false);
            salvarButton.setVisible(false);
        }
    }

    /**
     * Rebuilds the grid for the selected exercício. It clears the rows, re-reads exercicioId,
     * queries the fichas, refills the rows and rowKeys together, then rewrites two columns for
     * display.
     */
    private void reloadGrid() {
        /*
         * Limpando as linhas correntes
         */
        tableModel.clearRows();
        /*
         * Obtendo exercicio da combobox
         */
        if (exercicioCombo.getSelectedIndex() != -1) {
            // For example, a combo item with id "7" gives exercicioId 7. Integer.parseInt throws
            // NumberFormatException on a non-numeric id.
            exercicioId = Integer.parseInt(((CampoValor) exercicioCombo.getSelectedItem()).getId());
        } else {
            exercicioId = 0;
        }
        // The órgão goes through Util.quotarStr, while exercicioId is concatenated as an int.
        // ORDER BY ID_EXTRA fixes the row order that rowKeys indexes follow.
        String sql = baseSql
                + " WHERE FH.TIPO_FICHA = 'E' AND FH.ID_ORGAO = " + Util.quotarStr(
                AccountingDialogs.ConfigData.idOrgao) + " AND "
                + "FH.ID_EXERCICIO = " + exercicioId + " ORDER BY FH.ID_EXTRA";
        // A fresh Vector on every reload, so the key at index i belongs to the newly filled row i
        // and not to a row from the previous exercício.
        rowKeys = new Vector();
        ModeloAbstratoBusca.preencherGrid(acesso, tableModel, sql, columnNames, rowKeys);
        /*
         * Formatando descrição e valor para exibição
         */
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            // Column 1 is normalized with Util.extrairStr and column 2 is converted for display
            // with Util.parseSqlToBrFloat. save later parses column 2 back with
            // Util.parseBrStrToDouble, so those two formats must round-trip.
            tableModel.setValueAt(Util.extrairStr(tableModel.getRow(i).getCell(1).getData()), i, 1);
            tableModel.setValueAt(Util.parseSqlToBrFloat(tableModel.getRow(i).getCell(2).getData()), i, 2);
        }


    }

    /**
     * Sets only button enablement. Row editability and colours are handled by startEdit, save and
     * cancelEdit. INSERCAO and ALTERACAO enable the same buttons.
     */
    private void setMode(EditMode mode) {
        this.mode = mode;

        switch (mode) {
            case INSERCAO:
                alterarButton.setEnabled(false);
                salvarButton.setEnabled(true);
                cancelButton.setEnabled(true);
                break;

            case ALTERACAO:
                alterarButton.setEnabled(false);
                salvarButton.setEnabled(true);
                cancelButton.setEnabled(true);
                break;

            case NAVEGACAO:
                alterarButton.setEnabled(true);
                salvarButton.setEnabled(false);
                cancelButton.setEnabled(false);
                break;
        } // switch
    }

    private void initTable() {
        // Sets NAVEGACAO before any data loads, so Alterar starts enabled and Salvar and Cancelar
        // start disabled.
        setMode(EditMode.NAVEGACAO);

        table = new javax.swing.JTable();
        table.setFont(new java.awt.Font("Dialog", 1, 11));
        scrollPane.setViewportView(table);

        tableModel = new EddyTableModel();

        EddyTableModel.Column nameColumn = new EddyTableModel.Column();
        nameColumn.setColumn("Ficha");
        nameColumn.setAlign(SwingConstants.RIGHT);
        nameColumn.setDataType(Types.VARCHAR);
        tableModel.addColumn(nameColumn);
        EddyTableModel.Column descriptionColumn = new EddyTableModel.Column();
        descriptionColumn.setColumn("Descrição");
        descriptionColumn.setAlign(SwingConstants.LEFT);
        descriptionColumn.setDataType(Types.VARCHAR);
        tableModel.addColumn(descriptionColumn);
        EddyTableModel.Column valueColumn = new EddyTableModel.Column();
        valueColumn.setColumn("Valor");
        valueColumn.setAlign(SwingConstants.RIGHT);
        valueColumn.setDataType(Types.NUMERIC);
        tableModel.addColumn(valueColumn);

        table.setModel(tableModel);
        // Widths are indexed by column position. The array needs one entry per model column, or
        // the loop below runs past its end.
        int[] columnWidths = {65, 700, 120};
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            table.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            table.getColumnModel().getColumn(i).setPreferredWidth(columnWidths[i]);
        }

        // addListeners casts these editors back to DefaultCellEditor, so they must be installed
        // before it runs.
        table.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(fichaField));
        table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(fichaCombo));
        table.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(valorField));

        addListeners();
    }

    private void addListeners() {
        // After each key press, the total is recomputed from the Ficha code of the selected row.
        // An empty code makes updateTotal return early.
        table.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent event) {
                updateTotal(Util.extrairStr(tableModel.getValueAt(table.getSelectedRow(), 0)));
            }
        });

        // A click recomputes the total the same way the key handler does.
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                String s = Util.extrairStr(tableModel.getValueAt(table.getSelectedRow(), 0));
                updateTotal(s);
            }
        });

        // updates the ficha description when the code cell editor stops
        DefaultCellEditor editor = (DefaultCellEditor) table.getColumnModel().getColumn(0).getCellEditor();
        /*
         * Editando a tabela
         */
        editor.addCellEditorListener(
                new CellEditorListener() {

                    public void editingStopped(ChangeEvent event) {
                        // Selects the item matching the typed code in fichaCombo, then copies that
                        // item's text into the Descrição cell of selectedRow. With no selection
                        // the cell becomes an empty string. This runs in any mode.
                        Util.selecionarItemCombo(editor.getCellEditorValue().toString(), fichaCombo);
                        String s = "";
                        if (fichaCombo.getSelectedItem() != null) {
                            s = fichaCombo.getSelectedItem().toString();
                            // Guards against a toString that returns null, so the cell never
                            // receives null from this path.
                            if (s == null) {
                                s = "";
                            }
                        }
                        // Writes to selectedRow rather than the table's editing row, so it relies
                        // on startEdit having set selectedRow.
                        tableModel.getRow(selectedRow).getCell(1).setData(s);
                        tableModel.fireTableCellUpdated(selectedRow, 1);
                    }

                    public void editingCanceled(ChangeEvent event) {
                    }
                });

        // updates the ficha code when the description cell editor stops
        ((DefaultCellEditor) table.getColumnModel().getColumn(1).getCellEditor()).addCellEditorListener(
                new CellEditorListener() {

                    public void editingStopped(ChangeEvent event) {
                        // Only while editing: the chosen combo item's id goes into the Ficha cell,
                        // or null when no item is selected. The cell-updated event is fired only
                        // in the non-null branch.
                        if (mode != EditMode.NAVEGACAO) {
                            if (fichaCombo.getSelectedItem() == null) {
                                tableModel.getRow(selectedRow).setCellData(0, null);
                            } else {
                                CampoValor selectedItem = (CampoValor) fichaCombo.getSelectedItem();
                                tableModel.getRow(selectedRow).setCellData(0, selectedItem.getId());
                                tableModel.fireTableCellUpdated(selectedRow, 0);
                            }
                        }
                    }

                    public void editingCanceled(ChangeEvent event) {
                    }
                });

        // events when value is about to be entered, or is cancelled
        ((DefaultCellEditor) table.getColumnModel().getColumn(2).getCellEditor()).addCellEditorListener(
                new CellEditorListener() {

                    // No action when the value editor stops. save reads the value from the model
                    // cell instead.
                    public void editingStopped(ChangeEvent event) {
                    }

                    public void editingCanceled(ChangeEvent event) {
                    }
                });
    }

    /**
     * Removes the panel from its container and, when a main frame was given, asks it to show its
     * default body.
     */
    private void close() {
        getParent().remove(this);
        if (principal != null) {
            principal.exibirCorpoPadrao();
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Creates every widget declared at the bottom of the class. pendingTable is a placeholder
        // that initTable replaces in scrollPane.
        headerPanel = new JPanel();
        tituloLabel = new JLabel();
        headerSeparator = new JSeparator();
        centerPanel = new JPanel();
        exercicioCombo = new JComboBox();
        scrollPane = new JScrollPane();
        pendingTable = new JTable();
        exercicioLabel = new JLabel();
        totalPanel = new JPanel();
        totalLabel = new JLabel();
        totalField = new EddyNumericField();
        buttonPanel = new JPanel();
        footerSeparator = new JSeparator();
        fecharButton = new JButton();
        cancelButton = new JButton();
        salvarButton = new JButton();
        alterarButton = new JButton();
        ajudaLink = new EddyLinkLabel();

        // Header at NORTH, grid and total at CENTER, buttons at SOUTH.
        setLayout(new BorderLayout());

        headerPanel.setBackground(new Color(255, 255, 255));
        headerPanel.setPreferredSize(new Dimension(100, 23));

        tituloLabel.setFont(new Font("Dialog", 1, 11)); // NOI18N
        tituloLabel.setForeground(new Color(0, 102, 0));
        tituloLabel.setText("Transferência Extra-Orçamentaria");

        headerSeparator.setBackground(new Color(238, 238, 238));
        headerSeparator.setForeground(new Color(0, 102, 0));

        GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        headerPanelLayout.setHorizontalGroup(
            headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(headerSeparator, GroupLayout.DEFAULT_SIZE, 710, Short.MAX_VALUE)
            .add(headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(tituloLabel)
                .addContainerGap(506, Short.MAX_VALUE))
        );
        headerPanelLayout.setVerticalGroup(
            headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, headerPanelLayout.createSequentialGroup()
                .add(tituloLabel)
                .addPreferredGap(LayoutStyle.RELATED, 7, Short.MAX_VALUE)
                .add(headerSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // Header panel: the title label above a separator that stretches with the width.
        add(headerPanel, BorderLayout.NORTH);

        centerPanel.setBackground(new Color(255, 255, 255));

        exercicioCombo.setFont(new Font("Dialog", 1, 11)); // NOI18N
        exercicioCombo.setForeground(new Color(255, 0, 0));
        exercicioCombo.setName("ID_PORTARIA"); // NOI18N
        // Changing the exercício reloads the grid and total, gated by the initialized flag in
        // onExercicioChanged.
        exercicioCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onExercicioChanged(evt);
            }
        });

        scrollPane.setFont(new Font("Dialog", 0, 11)); // NOI18N

        pendingTable.setFont(new Font("Dialog", 0, 11)); // NOI18N
        pendingTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        scrollPane.setViewportView(pendingTable);

        exercicioLabel.setFont(new Font("Dialog", 0, 11)); // NOI18N
        exercicioLabel.setText("Exercício:");

        totalPanel.setBackground(new Color(255, 255, 255));

        totalLabel.setFont(new Font("Dialog", 1, 11)); // NOI18N
        totalLabel.setText("- Total:");

        // Read-only and unfocusable. Its text changes only through updateTotal.
        totalField.setBackground(new Color(238, 236, 236));
        totalField.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        totalField.setEditable(false);
        totalField.setForeground(new Color(0, 0, 255));
        totalField.setFocusable(false);
        totalField.setFont(new Font("Dialog", 1, 11)); // NOI18N
        totalField.setName(""); // NOI18N

        // Right-aligns the total label and field, with a stretchable gap on the left.
        GroupLayout totalPanelLayout = new GroupLayout(totalPanel);
        totalPanel.setLayout(totalPanelLayout);
        totalPanelLayout.setHorizontalGroup(
            totalPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, totalPanelLayout.createSequentialGroup()
                .addContainerGap(507, Short.MAX_VALUE)
                .add(totalLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(totalField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        totalPanelLayout.setVerticalGroup(
            totalPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, totalPanelLayout.createSequentialGroup()
                .add(totalPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(totalLabel)
                    .add(totalField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Puts the exercício label and combo above the grid, with the total panel below, all
        // stretching horizontally.
        GroupLayout centerPanelLayout = new GroupLayout(centerPanel);
        centerPanel.setLayout(centerPanelLayout);
        centerPanelLayout.setHorizontalGroup(
            centerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, centerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(centerPanelLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, scrollPane, GroupLayout.DEFAULT_SIZE, 686, Short.MAX_VALUE)
                    .add(totalPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, centerPanelLayout.createSequentialGroup()
                        .add(exercicioLabel)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(exercicioCombo, GroupLayout.PREFERRED_SIZE, 124, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        centerPanelLayout.setVerticalGroup(
            centerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(centerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(centerPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(exercicioLabel)
                    .add(exercicioCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrollPane, GroupLayout.DEFAULT_SIZE, 193, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(totalPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(14, 14, 14))
        );

        // Center panel holding the exercício selector, the grid and the total.
        add(centerPanel, BorderLayout.CENTER);

        buttonPanel.setBackground(new Color(255, 255, 255));

        footerSeparator.setBackground(new Color(238, 238, 238));
        footerSeparator.setForeground(new Color(0, 102, 0));

        // Close button. The F12 hotkey reaches the same close method.
        fecharButton.setBackground(new Color(204, 204, 204));
        fecharButton.setFont(new Font("Dialog", 0, 11));
        fecharButton.setMnemonic('F');
        fecharButton.setText("F12 - Fechar"); // NOI18N
        fecharButton.setMaximumSize(new Dimension(90, 25));
        fecharButton.setMinimumSize(new Dimension(90, 25));
        fecharButton.setPreferredSize(new Dimension(110, 25));
        fecharButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCloseClick(evt);
            }
        });

        cancelButton.setBackground(new Color(204, 204, 204));
        cancelButton.setFont(new Font("Dialog", 0, 11));
        cancelButton.setMnemonic('m');
        cancelButton.setText("F8 - Cancelar"); // NOI18N
        // Starts disabled. initTable's setMode call keeps it that way until an edit starts.
        cancelButton.setEnabled(false);
        cancelButton.setMaximumSize(new Dimension(90, 25));
        cancelButton.setMinimumSize(new Dimension(90, 25));
        cancelButton.setPreferredSize(new Dimension(110, 25));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancelClick(evt);
            }
        });

        salvarButton.setBackground(new Color(204, 204, 204));
        salvarButton.setFont(new Font("Dialog", 0, 11));
        salvarButton.setMnemonic('m');
        salvarButton.setText("F7 - Salvar"); // NOI18N
        // Disabled until an edit mode enables it.
        salvarButton.setEnabled(false);
        salvarButton.setMaximumSize(new Dimension(90, 25));
        salvarButton.setMinimumSize(new Dimension(90, 25));
        salvarButton.setPreferredSize(new Dimension(110, 25));
        salvarButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSaveClick(evt);
            }
        });

        // Enabled in NAVEGACAO. It starts an edit of the selected row.
        alterarButton.setBackground(new Color(204, 204, 204));
        alterarButton.setFont(new Font("Dialog", 0, 11));
        alterarButton.setMnemonic('A');
        alterarButton.setText("F4 - Alterar"); // NOI18N
        alterarButton.setMaximumSize(new Dimension(90, 25));
        alterarButton.setMinimumSize(new Dimension(90, 25));
        alterarButton.setPreferredSize(new Dimension(110, 25));
        alterarButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onEditClick(evt);
            }
        });

        ajudaLink.setBackground(new Color(255, 255, 255));
        // The icon must be on the classpath. With a missing resource, getResource returns null and
        // the ImageIcon constructor throws NullPointerException.
        ajudaLink.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        ajudaLink.setText("Ajuda");
        ajudaLink.setFont(new Font("Dialog", 0, 11));
        ajudaLink.setName(""); // NOI18N
        ajudaLink.setOpaque(false);
        ajudaLink.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onHelpClick(evt);
            }
        });

        GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        // Alterar, Salvar and Cancelar sit on the left. A stretchable gap pushes Fechar and the
        // help link to the right.
        buttonPanelLayout.setHorizontalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(footerSeparator, GroupLayout.DEFAULT_SIZE, 710, Short.MAX_VALUE)
            .add(buttonPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(alterarButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(salvarButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(cancelButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 171, Short.MAX_VALUE)
                .add(fecharButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(ajudaLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        // Bottom row: a thin separator, then the buttons and help link aligned on a common
        // baseline.
        buttonPanelLayout.setVerticalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(buttonPanelLayout.createSequentialGroup()
                .add(footerSeparator, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(buttonPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(alterarButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(salvarButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(cancelButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(ajudaLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(fecharButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Button panel at the bottom of the panel.
        add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * Carrega as fichas extra no combo
     */
    private void loadFichaCombo() {

        // Uses AccountingDialogs.exercicio, not exercicioId, so the combo lists the fichas of that
        // exercício whatever year the grid shows.
        String sql = "SELECT F.ID_EXTRA, F.NOME "
                + "FROM CONTABIL_FICHA_EXTRA F WHERE F.TIPO_FICHA = 'E' AND "
                + "F.ID_ORGAO = "
                + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND "
                + "F.ID_EXERCICIO = " + AccountingDialogs.exercicio + ""
                + " ORDER BY F.ID_EXTRA";


        // Each element is an Object[] in select order: index 0 is ID_EXTRA and index 1 is NOME.
        Vector matrizPura = acesso.getMatrizPura(sql);

        // Any exception, such as a null NOME making toString fail, stops the loop and is only
        // printed. Items added before it remain in the combo.
        try {
            for (int i = 0; i < matrizPura.size(); i++) {

                Object[] row = (Object[]) matrizPura.get(i);
                String nome = row[1].toString();
                String id = row[0].toString();

                // The display text is the name and the id is the code. The editor listeners and
                // save read the code through getId.
                fichaCombo.addItem(new CampoValor(nome, id));

            }
        } catch (Exception ex) {
            System.out.println("Falha ao obter ficha. " + ex);
        }
    }

    /*
     * Carregando combo com os exercícios
     */
    private void loadExercicios() {
        // Each ID_EXERCICIO is added in ascending order as both label and id. reloadGrid parses
        // the id as an int.
        EddyDataSource.Query query = acesso.newQuery("SELECT ID_EXERCICIO FROM EXERCICIO ORDER "
                + "BY ID_EXERCICIO");

        while (query.next()) {
            exercicioCombo.addItem(new CampoValor(query.getString(1), query.getString(1)));
        }
    }

    private void onCreated() {
    }

    /**
     * Abandons the current edit. JTable.editCellAt first stops any active cell editor and then
     * rejects the out-of-range cell, so the editor listeners run before the backup values
     * overwrite the row.
     */
    private void cancelEdit() {
        table.editCellAt(-1, -1);

        // In ALTERACAO every cell is restored from backupRow and the row's edit styling is
        // cleared. Any other mode removes the row at selectedRow as an unsaved new row.
        if (mode == EditMode.ALTERACAO) {
            EddyTableModel.Row row = tableModel.getRow(selectedRow);
            for (int i = 0; i < backupRow.getCellCount(); i++) {
                row.setCellData(i, backupRow.getCell(i).getData());
            }
            // The data change is announced first. The row is then made read-only and its colours
            // reset, with a row update so the renderer repaints it.
            tableModel.fireTableDataChanged();
            // restore background color
            row.setRowEditable(false);
            row.setRowBackground(null);
            row.setRowForeground(null);

            tableModel.fireTableRowsUpdated(selectedRow, selectedRow);
        } else {
            tableModel.removeRow(selectedRow);
        }

        setMode(EditMode.NAVEGACAO);
    }

    /**
     * An empty id returns at once and leaves the previous total in the field.
     */
    private void updateTotal(String id) {
        //Somar todas fichas do exercício
        if (id.length() == 0) {
            return;
        }
        // Sums every 'E' ficha of the configured órgão for the year in exercicioId. The result
        // does not depend on id.
        String sql = "SELECT SUM(VL_ANTERIOR) FROM CONTABIL_FICHA_EXTRA WHERE "
                + "TIPO_FICHA = 'E' AND ID_ORGAO = "
                + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND "
                + "ID_EXERCICIO = " + exercicioId;

        // Reads the single SUM row. For example, fichas of 100, 250.5 and 0 give 350.5, which is
        // shown in Brazilian format.
        EddyDataSource.Query query = acesso.newQuery(sql);
        query.next();
        double total = query.getDouble(1);
        totalField.setText(Util.parseSqlToBrFloat(total));
    }

    /**
     * Fills only the exercício combo. The grid is loaded afterwards, once initialized is true.
     */
    private void loadData() {
        /*
         * Carregando dados iniciais
         */
        loadExercicios();
    }

    /**
     * Commits any active cell edit, validates the combos, writes the edited value with an UPDATE,
     * recomputes the total, clears the row's edit styling, returns to NAVEGACAO and reloads the
     * grid from the database.
     */
    private void save() {
        String sql = null;
        try {
            // getCellEditor returns null when no cell is being edited. The resulting exception is
            // swallowed, so saving works with or without an active editor.
            table.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }
        // Saving needs an exercício selected in exercicioCombo, which is the combo tested here.
        if (exercicioCombo.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione um Mês.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (fichaCombo.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione uma ficha.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }

        // The ficha id here is used only for the total refresh after the UPDATE.
        String id = ((CampoValor) fichaCombo.getSelectedItem()).getId();
        // Parses the displayed Brazilian-format value into a double and writes it back
        // reformatted, so the grid shows a normalized value until the reload.
        double valor = Util.parseBrStrToDouble(
                tableModel.getValueAt(selectedRow, 2).toString());

        tableModel.setValueAt(Util.parseSqlToBrFloat(valor), selectedRow, 2);

        if (mode == EditMode.ALTERACAO) {
            /*
             * UPDATE da transferencia
             */
            String[] keys = (String[]) rowKeys.get(selectedRow);
            /*
             * Define a condição do Update (Where)
             */
            String whereClause = " WHERE TIPO_FICHA = 'E' AND ID_EXTRA = "
                    + keys[0] + " AND ID_ORGAO = " + keys[2] + " AND ID_EXERCICIO = "
                    + keys[1];

            // For example, valor 1500.5 with keys {"12", "7", "3"} produces UPDATE
            // CONTABIL_FICHA_EXTRA SET VL_ANTERIOR = 1500.5 WHERE TIPO_FICHA = 'E' AND ID_EXTRA =
            // 12 AND ID_ORGAO = 3 AND ID_EXERCICIO = 7.
            sql = "UPDATE CONTABIL_FICHA_EXTRA SET VL_ANTERIOR = " + valor + whereClause;

            rowKeys.set(selectedRow, keys);
            System.out.println("SQL para alterar transf. extra: " + sql);
        }

        // A failed statement shows the error with the access layer's last message, but the method
        // continues. The reloadGrid at the end then shows what the database still holds.
        if (!acesso.executarSQL(sql)) {
            Util.erro("Falha ao salvar transf. extra.", acesso.getUltimaMensagem());
        }

        updateTotal(id);
        // reset cell's background color after finishing edition
        EddyTableModel.Row row = tableModel.getRow(selectedRow);
        // Undoes the editable flag and the blue and white colours set in startEdit.
        row.setRowEditable(false);
        row.setRowBackground(null);
        row.setRowForeground(null);

        tableModel.fireTableRowsUpdated(selectedRow, selectedRow);
        // The reload re-reads every row and rebuilds rowKeys, so any row removals or edits made
        // outside this screen also appear.
        setMode(EditMode.NAVEGACAO);
        reloadGrid();
    }

    /**
     * Records the selected row in selectedRow, copies all its cells into backupRow for cancelEdit,
     * and preloads the ficha combo and value editor from the row. It then marks the row editable
     * in blue on white and enters ALTERACAO.
     */
    private void startEdit() {
        if (table.getSelectedRow() != -1) {
            EddyTableModel.Row row = tableModel.getRow(selectedRow = table.getSelectedRow());
            backupRow = new EddyTableModel.Row(row.getCellCount());
            for (int i = 0; i < row.getCellCount(); i++) {
                backupRow.setCellData(i, row.getCell(i).getData());
            }
            String[] keys = (String[]) rowKeys.get(selectedRow);

            /*
             * Carregando COMBOBOX
             */
            Util.buscarItemCombo(tableModel.getValueAt(selectedRow, 1).toString(), fichaCombo);
            valorField.setText(tableModel.getValueAt(selectedRow, 2).toString());
            originalValor = Util.parseBrStrToDouble(
                    tableModel.getValueAt(selectedRow, 2).toString());

            row.setRowEditable(true);
            // change row's background color to signal editing is active
            row.setRowBackground(Color.BLUE);
            row.setRowForeground(Color.WHITE);

            // Marks the row as the table's editing row and moves focus to the table, so keys go to
            // the grid during the edit.
            table.setEditingRow(selectedRow);
            setMode(EditMode.ALTERACAO);
            table.requestFocus();
        } else {
            // Without a selected row, nothing changes and the mode stays NAVEGACAO.
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Ignored during construction and when the combo has no selection. exercicioId is set here
     * with Util.extrairInteiro, and reloadGrid then sets it again from the same item.
     */
    private void onExercicioChanged(ActionEvent evt) {
        if (initialized && exercicioCombo.getSelectedItem() != null) {
            exercicioId = Util.extrairInteiro(((CampoValor) exercicioCombo.getSelectedItem()).getId());
            reloadGrid();
            updateTotal(fichaCombo.getSelectedItem() != null
                    ? ((CampoValor) fichaCombo.getSelectedItem()).getId() : "");
        }
    }

    /**
     * Each click handler repeats the permiteEdicao check that eventoF4 makes.
     */
    private void onEditClick(ActionEvent evt) {
        if (AccountingDialogs.permiteEdicao) {
            startEdit();
        }
    }

    private void onSaveClick(ActionEvent evt) {
        if (AccountingDialogs.permiteEdicao) {
            save();
        }
    }

    private void onCancelClick(ActionEvent evt) {
        if (AccountingDialogs.permiteEdicao) {
            cancelEdit();
        }
    }

    private void onCloseClick(ActionEvent evt) {
        close();
    }

    /**
     * Opens the help page for this screen through Util.abrirURL.
     */
    private void onHelpClick(MouseEvent evt) {
        Util.abrirURL("http://help.example/helpwiki/index.php/Contabilidade/Transferências Extra-Orçamentárias");
    }

    /**
     * Fields created in initComponents. ajudaLink is the only public one.
     */
    public EddyLinkLabel ajudaLink;
    private JButton alterarButton;
    private JPanel buttonPanel;
    private JButton cancelButton;
    private JPanel centerPanel;
    private JButton fecharButton;
    private JSeparator footerSeparator;
    private JPanel headerPanel;
    private JSeparator headerSeparator;
    private JComboBox exercicioCombo;
    private JLabel exercicioLabel;
    /**
     * Holds the scroll pane only until initTable installs table in its place.
     */
    private JTable pendingTable;
    private JScrollPane scrollPane;
    private JButton salvarButton;
    private JLabel tituloLabel;
    private EddyNumericField totalField;
    private JLabel totalLabel;
    private JPanel totalPanel;
}
