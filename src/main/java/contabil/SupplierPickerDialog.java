/*
 * Shows a list of contract rows, supplied by the caller, in a seven-column table and lets the user
 * confirm one of them. The constructor lays out the Swing components and swaps the placeholder
 * table model for a seven-column EddyTableModel. It then copies each Object[] from the caller's
 * Vector into that model and rewrites the two date columns and the value column in place for
 * display. Pressing OK with a row selected copies that row's seven cell strings into
 * selectedValues and disposes the dialog. The caller then reads them through getSelectedValues,
 * which still returns null if the dialog was closed without a confirmed selection.
 */
package contabil;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class SupplierPickerDialog extends HotkeyDialog {
    private ButtonGroup buttonGroup;
    private JButton okButton;
    private JPanel buttonPanel;
    private JPanel topPanel, bottomPanel;
    private JLabel messageLabel;
    private EddyTableModel tableModel;
    private JScrollPane scrollPane;
    private JTable table;
    private JPanel tablePanel;
    private JSeparator topSeparator, bottomSeparator;
    /**
     * Stays null until OK is pressed with a row selected; it then holds a new list of exactly
     * seven strings in the table's column order.
     */
    private ArrayList<String> selectedValues = null;
    private Acesso acesso;

    /**
     * Builds three regions on the content pane's BorderLayout: the header with the prompt at
     * NORTH, the OK bar at SOUTH and the scrolling table at CENTER. It must run before
     * initTableModel, because it creates the JTable that initTableModel gives its real model.
     */
    private void initComponents() {
        this.buttonGroup = new ButtonGroup();
        this.topPanel = new JPanel();
        this.messageLabel = new JLabel();
        this.topSeparator = new JSeparator();
        this.bottomPanel = new JPanel();
        this.buttonPanel = new JPanel();
        this.bottomSeparator = new JSeparator();
        this.okButton = new JButton();
        this.tablePanel = new JPanel();
        this.scrollPane = new JScrollPane();
        this.table = new JTable();
        
        //======== this ========
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        //======== topPanel ========
        {
            topPanel.setBackground(new Color(237, 237, 237));
            topPanel.setPreferredSize(new Dimension(100, 45));

            //---- messageLabel ----
            messageLabel.setFont(new Font("Dialog", 1, 14));
            messageLabel.setText("Selecione um fornecedor");

            //---- topSeparator ----
            topSeparator.setBackground(new Color(239, 243, 231));
            topSeparator.setForeground(new Color(183, 206, 228));

            GroupLayout topPanelLayout = new GroupLayout(topPanel);
            topPanel.setLayout(topPanelLayout);
            topPanelLayout.setHorizontalGroup(
                topPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(topPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(messageLabel)
                    .add(239, 239, 239))
                .add(topSeparator, GroupLayout.DEFAULT_SIZE, 761, Short.MAX_VALUE)
            );
            topPanelLayout.setVerticalGroup(
                topPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, topPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(messageLabel)
                    .addPreferredGap(LayoutStyle.RELATED, 13, Short.MAX_VALUE)
                    .add(topSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            );
        }
        getContentPane().add(topPanel, BorderLayout.NORTH);

        //======== bottomPanel ========
        {
            bottomPanel.setPreferredSize(new Dimension(100, 50));
            bottomPanel.setLayout(new BorderLayout());

            //======== buttonPanel ========
            {
                buttonPanel.setBackground(new Color(237, 237, 237));
                buttonPanel.setOpaque(false);

                //---- bottomSeparator ----
                bottomSeparator.setBackground(new Color(238, 238, 238));
                bottomSeparator.setForeground(new Color(183, 206, 228));

                //---- okButton ----
                okButton.setBackground(new Color(250, 250, 250));
                okButton.setFont(new Font("Dialog", 0, 12));
                okButton.setMnemonic('O');
                okButton.setText("OK");
                // The listener only forwards the event, so all selection handling lives in
                // onOkClicked.
                okButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        onOkClicked(e);
                    }
                });

                GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
                buttonPanel.setLayout(buttonPanelLayout);
                buttonPanelLayout.setHorizontalGroup(
                    buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(bottomSeparator, GroupLayout.DEFAULT_SIZE, 769, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                        .addContainerGap(691, Short.MAX_VALUE)
                        .add(okButton)
                        .add(21, 21, 21))
                );
                buttonPanelLayout.setVerticalGroup(
                    buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                        .add(bottomSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(okButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .add(9, 9, 9))
                );
            }
            bottomPanel.add(buttonPanel, BorderLayout.CENTER);
        }
        getContentPane().add(bottomPanel, BorderLayout.SOUTH);

        //======== tablePanel ========
        {
            tablePanel.setBackground(new Color(255, 255, 255));

            //======== scrollPane ========
            {

                //---- table ----
                table.setModel(new DefaultTableModel(
                    new Object[][] {
                        {},
                        {},
                        {},
                        {},
                    },
                    new String[] {
                    }
                ));
                scrollPane.setViewportView(table);
            }

            GroupLayout tablePanelLayout = new GroupLayout(tablePanel);
            tablePanel.setLayout(tablePanelLayout);
            tablePanelLayout.setHorizontalGroup(
                tablePanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(tablePanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(scrollPane, GroupLayout.DEFAULT_SIZE, 741, Short.MAX_VALUE)
                    .addContainerGap())
            );
            tablePanelLayout.setVerticalGroup(
                tablePanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, tablePanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(scrollPane, GroupLayout.DEFAULT_SIZE, 161, Short.MAX_VALUE)
                    .addContainerGap())
            );
        }
        getContentPane().add(tablePanel, BorderLayout.CENTER);
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the fixed 777x317 window with integer division; on a 1920x1080 screen x is
        // (1920-777)/2 = 571 and y is (1080-317)/2 = 381.
        setBounds((screen.width-777)/2, (screen.height-317)/2, 777, 317);
    }

    /**
     * Confirms the current selection; the table row becomes the dialog's result and the dialog
     * closes.
     */
    private void onOkClicked(ActionEvent e) {
        // With no row selected the user gets an alert, the dialog stays open and selectedValues
        // keeps its previous value, null on first use.
        if(table.getSelectedRowCount() < 1) {
            Util.mensagemAlerta("Selecione um Fornecedor!");
            return;            
        }
        
        // A new list is built on each confirmed click, so a caller never sees values from an
        // earlier selection mixed in.
        selectedValues = new ArrayList<>();
        // When several rows are selected, JTable returns the first selected index, so only that
        // row is returned.
        int row = table.getSelectedRow();
        // The fixed count of seven matches the columns built in initTableModel. Dates and value
        // are read after formatRowDates, so the caller gets the display form, not the caller's
        // original strings.
        for(int i=0; i<7; i++) 
            selectedValues.add(table.getValueAt(row, i).toString());
                
        closeDialog();
        
    }

    /**
     * The order of calls matters: the table must exist before its model is set, the model must
     * have columns before rows are added, and rows must be loaded before formatRowDates can
     * rewrite their cells.
     */
    public SupplierPickerDialog(Window owner, Acesso acesso, Vector data) {
        super(owner, true);
        this.acesso = acesso;
        initComponents();
        initTableModel();
        loadRows(data);
        formatRowDates();
    }

    private void closeDialog() {
        dispose();
    }
    
    /**
     * Returns null unless OK was pressed with a row selected; otherwise returns seven strings in
     * the order Nome, Contrato, the two dates, the two numbers and Valor.
     */
    public ArrayList<String> getSelectedValues() {
        return selectedValues;
    }    

    /**
     * Defines the column order that every other method indexes by position: 0 name, 1 contract, 2
     * and 3 dates, 4 and 5 reference numbers, 6 value. Reordering here means changing the indices
     * in loadRows, formatRowDates and onOkClicked as well.
     */
    private void initTableModel() {
        tableModel = new EddyTableModel();
        EddyTableModel.Column tableColumn;
        
        tableColumn = new EddyTableModel.Column();
        tableColumn.setColumn("Nome");
        tableColumn.setAlign(SwingConstants.LEFT);
        tableColumn.setDataType(Types.VARCHAR);
        tableModel.addColumn(tableColumn);

        tableColumn = new EddyTableModel.Column();
        tableColumn.setColumn("Contrato");
        tableColumn.setAlign(SwingConstants.CENTER);
        tableColumn.setDataType(Types.VARCHAR);
        tableModel.addColumn(tableColumn);      
            
        tableColumn = new EddyTableModel.Column();
        tableColumn.setColumn("Dt. Assinatura");
        tableColumn.setAlign(SwingConstants.CENTER);
        tableColumn.setDataType(Types.VARCHAR);
        tableModel.addColumn(tableColumn);      
             
        tableColumn = new EddyTableModel.Column();
        tableColumn.setColumn("Dt. T\u00e9rmino");
        tableColumn.setAlign(SwingConstants.CENTER);
        tableColumn.setDataType(Types.VARCHAR);
        tableModel.addColumn(tableColumn);      
        
        tableColumn = new EddyTableModel.Column();
        tableColumn.setColumn("N\u00b0 Licitacao");
        tableColumn.setAlign(SwingConstants.CENTER);
        tableColumn.setDataType(Types.VARCHAR);
        tableModel.addColumn(tableColumn);    
            
        tableColumn = new EddyTableModel.Column();
        tableColumn.setColumn("N\u00b0 Processo");
        tableColumn.setAlign(SwingConstants.CENTER);
        tableColumn.setDataType(Types.VARCHAR);
        tableModel.addColumn(tableColumn);      
            
        
        tableColumn = new EddyTableModel.Column();
        tableColumn.setColumn("Valor");
        tableColumn.setAlign(SwingConstants.RIGHT);
        // Valor is the only column declared NUMERIC and right-aligned. The cells still receive
        // strings from loadRows and formatRowDates.
        tableColumn.setDataType(Types.NUMERIC);
        tableModel.addColumn(tableColumn);              

        table.setModel(tableModel);
        
        // There is one width per column, by position; the array must have at least as many entries
        // as the model has columns, or the loop below indexes past its end.
        int columnWidths[] = {400, 150, 150, 150, 150, 150, 150};
        
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            // Each column gets its own EddyTableCellRenderer instance, set after the model so that
            // the column model already holds all seven columns.
            table.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            table.getColumnModel().getColumn(i).setPreferredWidth(columnWidths[i]);           
        }          
        
    }

    /**
     * Expects each element of the Vector to be an Object[] with at least seven entries in the same
     * order as the columns. An empty Vector leaves the table with no rows.
     */
    private void loadRows(Vector data) {
        if (!data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                Object row[] = (Object[]) data.get(i);

                EddyTableModel.Row tableRow = tableModel.addRow(false);

                for (int j=0; j < 7; j++) 
                    tableRow.setCellData(j, Util.extrairStr(row[j]));
            }
        }
    }

    // Converts the SQL-formatted dates and value to the Brazilian display format
    private void formatRowDates() {
        // The loop touches only column indexes 2 and 3, which are run through parseSqlToBrDate,
        // and 6, which is run through parseSqlToBrFloat. Each result overwrites its cell, so the
        // table keeps only the converted value.
        for(int i=0; i<tableModel.getRowCount(); i++) {
            tableModel.setValueAt(Util.parseSqlToBrDate(tableModel.getValueAt(i, 2)), i, 2);
            tableModel.setValueAt(Util.parseSqlToBrDate(tableModel.getValueAt(i, 3)), i, 3);
            tableModel.setValueAt(Util.parseSqlToBrFloat(tableModel.getValueAt(i, 6)), i, 6);
        }
    }
}
