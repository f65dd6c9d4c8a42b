/*
 * Shows a modal dialog for printing or previewing a quarterly balancete. The user picks a
 * trimester, can limit the report to one unit, and checks one or more agencies in a check-box
 * list. The constructor builds the widgets first and stores the Acesso. It then fills the
 * trimester combo, the unit combo from CONTABIL_UNIDADE and the agency list from CONTABIL_ORGAO,
 * in that order, because each loader needs both the widgets and access. Print and View both go
 * through generateReport, which turns the dialog state into SQL filter fragments and, for the BAP
 * kind, hands them to RptDespesaTrimestral.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import relatorio.balancete.RptDespesaTrimestral;

public class BalancetePrintDialog extends HotkeyDialog {

    private javax.swing.JButton btnPrint;
    private javax.swing.ButtonGroup scopeGroup;
    /**
     * Holds the trimester choice. initComponents seeds it with twelve month names, which
     * loadTrimesters replaces with four entries. generateReport maps the selected index of those
     * entries to a month range.
     */
    private javax.swing.JComboBox reportType;
    private javax.swing.JButton btnView;
    private javax.swing.JButton btnCancel;
    private javax.swing.JLabel iconLabel;
    private javax.swing.JPanel headerPanel;
    private javax.swing.JPanel footerPanel;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JSeparator headerSeparator;
    private javax.swing.JSeparator footerSeparator;
    private javax.swing.JLabel monthLabel;
    private javax.swing.JLabel subtitleLabel;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JPanel contentPanel;
    /**
     * Selected when the report must be limited to the unit picked in unitCombo; scopeGroup keeps
     * it mutually exclusive with allUnitsRadio.
     */
    private javax.swing.JRadioButton onlyUnitRadio;
    private javax.swing.JRadioButton allUnitsRadio;
    /**
     * Hosts the agency check list that loadAgencies builds, not a list of units.
     */
    private javax.swing.JScrollPane unitsScroll;
    /**
     * Filled by loadUnits; its selection is read only when onlyUnitRadio is selected.
     */
    private javax.swing.JComboBox unitCombo;

    /**
     * Used by loadUnits and loadAgencies and handed to the report. It is assigned in the
     * constructor after initComponents but before any loader runs.
     */
    private Acesso access;
    /**
     * Report kind received as tipo; generateReport runs RptDespesaTrimestral only when it equals
     * "BAP".
     */
    private String kind = "";
    /**
     * Model of the agency check list, captured by loadAgencies so that generateReport can read
     * each CheckItem's state; it is null until loadAgencies runs.
     */
    ListModel listModel;

    /**
     * Creates every widget and places them as header, content and footer in the content pane's
     * BorderLayout. It must run before the loaders, which fill the combos and the scroll pane
     * created here.
     */
    private void initComponents() {

        scopeGroup = new javax.swing.ButtonGroup();
        headerPanel = new javax.swing.JPanel();
        titleLabel = new javax.swing.JLabel();
        subtitleLabel = new javax.swing.JLabel();
        iconLabel = new javax.swing.JLabel();
        headerSeparator = new javax.swing.JSeparator();
        footerPanel = new javax.swing.JPanel();
        buttonPanel = new javax.swing.JPanel();
        btnCancel = new javax.swing.JButton();
        btnView = new javax.swing.JButton();
        footerSeparator = new javax.swing.JSeparator();
        btnPrint = new javax.swing.JButton();
        contentPanel = new javax.swing.JPanel();
        monthLabel = new javax.swing.JLabel();
        reportType = new javax.swing.JComboBox();
        unitsScroll = new javax.swing.JScrollPane();
        onlyUnitRadio = new javax.swing.JRadioButton();
        allUnitsRadio = new javax.swing.JRadioButton();
        unitCombo = new javax.swing.JComboBox();

        // Closing through the window frame disposes the dialog, the same effect as close().
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Balancetes");

        headerPanel.setBackground(new java.awt.Color(237, 237, 237));
        headerPanel.setPreferredSize(new java.awt.Dimension(100, 65));

        titleLabel.setFont(new java.awt.Font("Dialog", 1, 14));
        titleLabel.setText("BALANCETES");

        subtitleLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        subtitleLabel.setText("Selecione o mês e ano");

        iconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        headerSeparator.setBackground(new java.awt.Color(239, 243, 231));
        headerSeparator.setForeground(new java.awt.Color(183, 206, 228));

        org.jdesktop.layout.GroupLayout headerPanelLayout = new org.jdesktop.layout.GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        headerPanelLayout.setHorizontalGroup(
                headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, headerPanelLayout.createSequentialGroup().addContainerGap().add(headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(subtitleLabel).add(titleLabel)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 251, Short.MAX_VALUE).add(iconLabel).addContainerGap()).add(headerSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE));
        headerPanelLayout.setVerticalGroup(
                headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(headerPanelLayout.createSequentialGroup().add(headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(headerPanelLayout.createSequentialGroup().addContainerGap().add(titleLabel).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(subtitleLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).add(iconLabel)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 13, Short.MAX_VALUE).add(headerSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)));

        getContentPane().add(headerPanel, java.awt.BorderLayout.NORTH);

        footerPanel.setPreferredSize(new java.awt.Dimension(100, 50));
        footerPanel.setLayout(new java.awt.BorderLayout());

        buttonPanel.setBackground(new java.awt.Color(237, 237, 237));
        buttonPanel.setOpaque(false);

        btnCancel.setBackground(new java.awt.Color(250, 250, 250));
        btnCancel.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancel.setMnemonic('C');
        btnCancel.setText("F5 - Cancelar");
        // Cancel, View and Print each delegate to a one-line handler; View and Print differ only
        // in the preview flag they pass to generateReport.
        btnCancel.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancel(evt);
            }
        });

        btnView.setBackground(new java.awt.Color(250, 250, 250));
        btnView.setFont(new java.awt.Font("Dialog", 0, 11));
        btnView.setMnemonic('O');
        btnView.setText("F7 - Visualizar");
        btnView.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onView(evt);
            }
        });

        footerSeparator.setBackground(new java.awt.Color(238, 238, 238));
        footerSeparator.setForeground(new java.awt.Color(183, 206, 228));

        btnPrint.setBackground(new java.awt.Color(250, 250, 250));
        btnPrint.setFont(new java.awt.Font("Dialog", 0, 11));
        btnPrint.setMnemonic('O');
        btnPrint.setText("F6 - Imprimir");
        btnPrint.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onPrint(evt);
            }
        });

        org.jdesktop.layout.GroupLayout buttonPanelLayout = new org.jdesktop.layout.GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        buttonPanelLayout.setHorizontalGroup(
                buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(footerSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE).add(org.jdesktop.layout.GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup().addContainerGap(94, Short.MAX_VALUE).add(btnPrint).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(btnView).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(btnCancel).addContainerGap()));
        buttonPanelLayout.setVerticalGroup(
                buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(buttonPanelLayout.createSequentialGroup().add(footerSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(3, 3, 3).add(buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(btnCancel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(btnView, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE).add(btnPrint, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addContainerGap()));

        footerPanel.add(buttonPanel, java.awt.BorderLayout.CENTER);

        getContentPane().add(footerPanel, java.awt.BorderLayout.SOUTH);

        contentPanel.setBackground(new java.awt.Color(255, 255, 255));

        monthLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        monthLabel.setText("Mês:");

        reportType.setBackground(new java.awt.Color(250, 250, 250));
        // Placeholder month list; loadTrimesters removes these items during construction.
        reportType.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO"}));

        onlyUnitRadio.setBackground(new java.awt.Color(255, 255, 255));
        // Putting both radios in scopeGroup makes selecting one deselect the other.
        scopeGroup.add(onlyUnitRadio);
        onlyUnitRadio.setFont(new java.awt.Font("SansSerif", 0, 11));
        onlyUnitRadio.setText("Somente a unidade selecionada:");
        onlyUnitRadio.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        allUnitsRadio.setBackground(new java.awt.Color(255, 255, 255));
        scopeGroup.add(allUnitsRadio);
        allUnitsRadio.setFont(new java.awt.Font("SansSerif", 0, 11));
        // Default scope is all units, so generateReport adds no unit filter unless the user
        // switches to onlyUnitRadio.
        allUnitsRadio.setSelected(true);
        allUnitsRadio.setText("Todos as unidades:");
        allUnitsRadio.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        unitCombo.setBackground(new java.awt.Color(255, 255, 255));
        unitCombo.setFont(new java.awt.Font("SansSerif", 0, 11));

        org.jdesktop.layout.GroupLayout contentPanelLayout = new org.jdesktop.layout.GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        contentPanelLayout.setHorizontalGroup(
                contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(contentPanelLayout.createSequentialGroup().addContainerGap().add(contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(contentPanelLayout.createSequentialGroup().add(monthLabel).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(reportType, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 169, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).add(unitsScroll, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 416, Short.MAX_VALUE).add(org.jdesktop.layout.GroupLayout.TRAILING, contentPanelLayout.createSequentialGroup().add(17, 17, 17).add(unitCombo, 0, 399, Short.MAX_VALUE)).add(onlyUnitRadio).add(allUnitsRadio)).addContainerGap()));
        contentPanelLayout.setVerticalGroup(
                contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(contentPanelLayout.createSequentialGroup().add(12, 12, 12).add(allUnitsRadio).addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED).add(onlyUnitRadio).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(unitCombo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(18, 18, 18).add(contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(monthLabel).add(reportType, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(unitsScroll, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 169, Short.MAX_VALUE).addContainerGap()));

        getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes set above.
        pack();
    }

    private void onPrint(java.awt.event.ActionEvent evt) {
        generateReport(false);
    }

    private void onCancel(java.awt.event.ActionEvent evt) {
        close();
    }

    private void onView(java.awt.event.ActionEvent evt) {
        generateReport(true);
    }

    /**
     * Only initializes the dialog base; it creates no widgets and loads no data. The
     * three-argument constructor calls it first and then does the rest.
     */
    public BalancetePrintDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Opens as a modal dialog with no parent frame. titulo replaces the BALANCETES header text,
     * and tipo chooses the report in generateReport.
     */
    public BalancetePrintDialog(Acesso ac, String titulo, String tipo) {
        this(null, true);
        this.initComponents();
        access = ac;
        kind = tipo;
        // The loaders run only after initComponents and the access assignment, because they fill
        // widgets created there and query through access.
        this.loadTrimesters();
        this.loadUnits();
        titleLabel.setText(titulo);
        this.loadAgencies();
    }

    /**
     * Disposes the dialog; reached from Cancel and at the end of generateReport.
     */
    private void close() {
        this.dispose();
    }

    /**
     * Clears reportType and adds four trimester entries with ids 1 to 4. generateReport depends on
     * their order, since it reads the selected index rather than the id.
     */
    private void loadTrimesters() {
        reportType.removeAllItems();
        reportType.addItem(new CampoValor("1º TRIMESTRE","1"));
        reportType.addItem(new CampoValor("2º TRIMESTRE","2"));
        reportType.addItem(new CampoValor("3º TRIMESTRE","3"));
        reportType.addItem(new CampoValor("4º TRIMESTRE","4"));
    }

    /**
     * Appends one CampoValor per unit of type E in the current exercise, ordered by ID_UNIDADE.
     * The label is the masked id, a dash and the name; the id is the raw ID_UNIDADE that
     * generateReport later puts into the unit filter.
     */
    private void loadUnits() {
        String sql = "SELECT ID_UNIDADE, NOME FROM CONTABIL_UNIDADE "
                + "WHERE TIPO_UNIDADE = 'E' AND ID_EXERCICIO = "+ AccountingDialogs.exercicio +" "
                + "ORDER BY ID_UNIDADE";

        // Each row is an Object[] holding ID_UNIDADE at index 0 and NOME at index 1, in SELECT
        // order.
        Vector v = access.getMatrizPura(sql);

        for (int i = 0; i < v.size(); i++) {
            Object os[] = (Object[]) v.get(i);

            unitCombo.addItem(new CampoValor(
                    Util.mascarar("##.##.##", Util.extrairStr(os[0])) + " - " + Util.extrairStr(os[1]),
                    Util.extrairStr(os[0])));
        }
    }

    /**
     * Builds the agency check list from CONTABIL_ORGAO and installs it in unitsScroll. Each label
     * is the masked ID_ORGAO, a space and the name, and toCheckItems pre-checks the agency
     * matching the configured idOrgao.
     */
    private void loadAgencies() {
        EddyDataSource.Query qry = access.newQuery("SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO");
        // The array is sized from getRowCount and then filled by walking next(), so the two must
        // agree on how many rows there are.
        Object[] os = new Object[qry.getRowCount()];

        // The loop index advances once per row, so the items keep the ORDER BY ID_ORGAO order of
        // the query.
        for (int i = 0; qry.next(); i++) {
            os[i] = new CampoValor(Util.mascarar("##.##.##", qry.getString(1)) + " " + qry.getString(2), qry.getString(1));
        }

        JList unitList = new JList(toCheckItems(os));
        unitList.setFont(new java.awt.Font("Dialog", 0, 11));
        unitList.setCellRenderer(new CheckItemRenderer());

        // Selection only drives highlighting. The check state is toggled separately by the mouse
        // listener, and that state is what generateReport reads.
        unitList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        unitList.setBorder(new EmptyBorder(0, 4, 0, 0));
        // Any click on a row toggles its item, not just a click on the box itself. Only that cell
        // is repainted, because the renderer reads the CheckItem state at paint time.
        unitList.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // locationToIndex returns the closest cell, so a click below the last row toggles
                // the last item.
                int index = unitList.locationToIndex(e.getPoint());

                CheckItem item = (CheckItem) unitList.getModel().getElementAt(index);
                item.setChecked(!item.isChecked());
                Rectangle rect = unitList.getCellBounds(index, index);
                unitList.repaint(rect);
            }
        });

        // Kept in a field because unitList is local; generateReport reaches the check states only
        // through this model.
        listModel = unitList.getModel();

        unitsScroll.setViewportView(unitList);
    }

    /**
     * Wraps each label in an unchecked CheckItem. An item is pre-checked when its first 8
     * characters, the width of the "##.##.##" mask, equal ConfigData.idOrgao. Every label must
     * therefore be at least 8 characters long, or substring throws.
     */
    private CheckItem[] toCheckItems(Object[] list) {
        int length = list.length;
        CheckItem[] res = new CheckItem[length];
        for (int i = 0; i < length; i++) {
            res[i] = new CheckItem(list[i].toString());

            if (list[i].toString().substring(0, 8).equals(AccountingDialogs.ConfigData.idOrgao)) {
                res[i].setChecked(true);
            }
        }
        return res;
    }

    /**
     * Pairs a display label with a check flag, starting unchecked. toString returns the label,
     * which the renderer shows and generateReport slices to get the agency code.
     */
    class CheckItem {

        private String text;
        private boolean checked;

        public CheckItem(String text) {
            this.text = text;
            this.checked = false;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isChecked() {
            return this.checked;
        }

        @Override
        public String toString() {
            return this.text;
        }
    }

    /**
     * A single JCheckBox instance paints every cell, so each call resets the enabled state, check
     * state, font and text. isSelected and hasFocus are ignored, so selecting a row never changes
     * how it looks; the colors come once from the List UI defaults.
     */
    class CheckItemRenderer extends JCheckBox implements ListCellRenderer {

        public CheckItemRenderer() {
            this.setBackground(UIManager.getColor("List.textBackground"));
            this.setForeground(UIManager.getColor("List.textForeground"));
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean hasFocus) {
            this.setEnabled(list.isEnabled());
            this.setSelected(((CheckItem) value).isChecked());
            this.setFont(list.getFont());
            this.setText(value.toString());
            return this;
        }
    }

    /**
     * Builds the report filters from the dialog state. The preview flag chooses between on-screen
     * view and print. Unless no agency is checked, the dialog closes afterwards whether or not a
     * report was produced.
     */
    private void generateReport(boolean preview) {
        // Collects one quoted six-character code per checked agency: the first two characters of
        // its label plus 0000, each followed by a comma. For example, checked labels starting with
        // "01" and "03" build "'010000','030000',".
        String selectedM = "";
        int listSize = listModel.getSize();

        for (int i = 0; i < listSize; i++) {
            CheckItem item = (CheckItem) listModel.getElementAt(i);

            if (item.isChecked()) {
                selectedM += "'"+item.toString().substring(0, 2) + "0000',";
            }
        }
        
        // Drops the trailing comma. If no agency is checked, the user is told so, the dialog stays
        // open and no report is produced.
        if (selectedM.length() == 0) {
            javax.swing.JOptionPane.showMessageDialog(this, "Selecione ao menos um órgão.");
            return;
        }
        // In the example above this yields '010000','030000', the comma-separated list passed to
        // the report as selectedMembers.
        String selectedMembers = selectedM.substring(0, selectedM.length()-1);

        String monthN = "";
        int firstMonth = 0;
        String selectedUnit = "";

        // With the single-unit scope, builds an SQL condition on fh.ID_UNIDADE from the selected
        // unit's id, quoted by Util.quotarStr and wrapped in newlines. Otherwise selectedUnit
        // stays empty and no unit filter is passed.
        if (onlyUnitRadio.isSelected()) {
            selectedUnit = "\nand fh.ID_UNIDADE = " + Util.quotarStr(((CampoValor)unitCombo.getSelectedItem()).getId()) + '\n';
        }

        // Maps the trimester index to its first month and an SQL month range. For example, index
        // 2, the third trimester, gives firstMonth 7 and "between 7 and 9". An index outside 0 to
        // 3 leaves firstMonth at 0 and monthN empty.
        if (reportType.getSelectedIndex() == 0) {
            firstMonth = 1;
            monthN = "between 1 and 3";
        } else if (reportType.getSelectedIndex() == 1) {
            firstMonth = 4;
            monthN = "between 4 and 6";
        } else if (reportType.getSelectedIndex() == 2) {
            firstMonth = 7;
            monthN = "between 7 and 9";
        } else if (reportType.getSelectedIndex() == 3) {
            firstMonth = 10;
            monthN = "between 10 and 12";
        }
        
        // Writes the agency list to standard output before any report runs.
        System.out.println(selectedMembers);

        // Only the BAP kind produces a report. It receives this dialog, access, the preview flag,
        // firstMonth, the exercise year as text, the selected trimester's text, the agency list,
        // the month range and the unit filter.
        if (kind.equals("BAP")) {
            new RptDespesaTrimestral(this, access, preview, firstMonth, String.valueOf(AccountingDialogs.exercicio), reportType.getSelectedItem().toString(), selectedMembers, monthN, selectedUnit).exibirRelatorio();
        }
        close();
    }
}
