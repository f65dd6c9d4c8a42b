/*
 * Shows a modal dialog for the RptReceitaMensal report: the user chooses all months, or only up to
 * a month picked from a combo filled from JANEIRO to DEZEMBRO. The Imprimir and Visualizar buttons
 * and the F5, F6 and F7 hooks lead either to closeDialog or to generateReport. generateReport
 * turns the choice into a month count, 12 or the selected combo position plus one. It hands the
 * count, the Acesso session and the open flag to RptReceitaMensal, shows the report and then
 * disposes the dialog.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.HotkeyDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ReceitaMensalDialog extends HotkeyDialog {

    /**
     * Keeps allMonthsRadio and untilMonthRadio exclusive; allMonthsRadio starts selected, so by
     * default the month count is 12.
     */
    private ButtonGroup monthGroup;
    private ButtonGroup spareGroup;

    private JButton cancelButton;        
    private JButton printButton;        
    private JButton viewButton;        

    /**
     * Filled by fillMonths with twelve CampoValor entries; only its selected index is read, in
     * generateReport.
     */
    private JComboBox monthCombo;
    private JLabel subtitleLabel;
    private JLabel iconLabel;

    private JPanel headerPanel;
    private JPanel footerPanel;
    private JPanel buttonPanel;

    private JSeparator bottomSeparator;
    private JSeparator topSeparator;

    private JLabel titleLabel;
    private JPanel contentPanel;
    private JRadioButton untilMonthRadio;
    private JRadioButton allMonthsRadio;
    private String titleText;
    /**
     * Acesso given to the second constructor and forwarded unchanged to RptReceitaMensal.
     */
    private Acesso session;

    /**
     * Lays out the header in NORTH, the options in CENTER and the buttons in SOUTH; monthCombo is
     * left empty here and filled by fillMonths afterwards.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        monthGroup = new ButtonGroup();
        spareGroup = new ButtonGroup();
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        subtitleLabel = new JLabel();
        iconLabel = new JLabel();
        footerPanel = new JPanel();
        buttonPanel = new JPanel();
        cancelButton = new JButton();
        printButton = new JButton();
        topSeparator = new JSeparator();
        viewButton = new JButton();
        contentPanel = new JPanel();
        bottomSeparator = new JSeparator();
        allMonthsRadio = new JRadioButton();
        untilMonthRadio = new JRadioButton();
        monthCombo = new JComboBox<CampoValor>();

        // DISPOSE_ON_CLOSE makes the window's close button release the dialog the same way
        // closeDialog does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);        setTitle("Imprimir");        headerPanel.setBackground(new java.awt.Color(237, 237, 237));
        headerPanel.setPreferredSize(new java.awt.Dimension(100, 65));
        titleLabel.setFont(new java.awt.Font("Dialog", 1, 14));
        titleLabel.setText("IMPRIMIR");
        subtitleLabel.setFont(new java.awt.Font("Dialog", 0, 12));
        subtitleLabel.setText("Selecione as opções para a impressão");
        iconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));
        GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        headerPanelLayout.setHorizontalGroup(
                headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(titleLabel)
                .add(subtitleLabel))
                .addPreferredGap(LayoutStyle.RELATED, 87, Short.MAX_VALUE)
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
                .add(subtitleLabel))
                .add(GroupLayout.TRAILING, iconLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
                );
        getContentPane().add(headerPanel, BorderLayout.NORTH);
        footerPanel.setPreferredSize(new java.awt.Dimension(100, 50));
        footerPanel.setLayout(new BorderLayout());
        buttonPanel.setBackground(new java.awt.Color(237, 237, 237));
        buttonPanel.setOpaque(false);
        cancelButton.setFont(new java.awt.Font("Dialog", 0, 12));
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancelClicked(evt);
            }
        });
        printButton.setFont(new java.awt.Font("Dialog", 0, 12));
        printButton.setMnemonic('O');
        printButton.setText("F6 - Imprimir");
        printButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onPrintClicked(evt);
            }
        });
        // topSeparator is the line drawn above the buttons in the footer, despite sitting below
        // the options.
        topSeparator.setForeground(new java.awt.Color(183, 206, 228));
        viewButton.setFont(new java.awt.Font("Dialog", 0, 12));
        viewButton.setMnemonic('O');
        viewButton.setText("F7 - Visualizar");
        viewButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onViewClicked(evt);
            }
        });
        GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        // -1 is GroupLayout.DEFAULT_SIZE, so the leading gap keeps its default preferred size and
        // grows without limit, right-aligning the three buttons.
        buttonPanelLayout.setHorizontalGroup(
                buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                .addContainerGap(-1, Short.MAX_VALUE)
                .add(printButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(viewButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(cancelButton)
                .addContainerGap())
                .add(topSeparator, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                );
        buttonPanelLayout.setVerticalGroup(
                buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                .add(topSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(buttonPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(viewButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(cancelButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(printButton, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
                );
        footerPanel.add(buttonPanel, BorderLayout.CENTER);
        getContentPane().add(footerPanel, BorderLayout.SOUTH);
        contentPanel.setBackground(new java.awt.Color(255, 255, 255));
        bottomSeparator.setBackground(new java.awt.Color(239, 243, 231));
        bottomSeparator.setForeground(new java.awt.Color(183, 206, 228));
        allMonthsRadio.setBackground(new java.awt.Color(255, 255, 255));
        monthGroup.add(allMonthsRadio);
        allMonthsRadio.setFont(new java.awt.Font("Dialog", 0, 11));
        allMonthsRadio.setSelected(true);
        allMonthsRadio.setText("Todos os meses");
        allMonthsRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        untilMonthRadio.setBackground(new java.awt.Color(255, 255, 255));
        monthGroup.add(untilMonthRadio);
        untilMonthRadio.setFont(new java.awt.Font("Dialog", 0, 11));
        untilMonthRadio.setText("Somente até o mês selecionado:");
        untilMonthRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        monthCombo.setFont(new java.awt.Font("Dialog", 0, 11));
        GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        contentPanelLayout.setHorizontalGroup(
                contentPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(contentPanelLayout.createSequentialGroup()
                .add(contentPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(contentPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(untilMonthRadio, GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE))
                .add(contentPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(allMonthsRadio, GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE))
                .add(contentPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(monthCombo, GroupLayout.PREFERRED_SIZE, 205, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
                .add(bottomSeparator, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                );
        // The options stack as all months, until month, then the combo fixed at 21 pixels high,
        // with a growable 22-pixel gap at the bottom.
        contentPanelLayout.setVerticalGroup(
                contentPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(contentPanelLayout.createSequentialGroup()
                .add(bottomSeparator, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(allMonthsRadio)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(untilMonthRadio)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(monthCombo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(22, Short.MAX_VALUE))
                );
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        pack();
    }//GEN-END:initComponents

    /**
     * Visualizar: runs generateReport with true as the open flag.
     */
    private void onViewClicked(ActionEvent evt) {//GEN-FIRST:event_onViewClicked
        generateReport(true);
    }//GEN-LAST:event_onViewClicked

    /**
     * Cancelar only disposes the dialog; no report is produced.
     */
    private void onCancelClicked(ActionEvent evt) {//GEN-FIRST:event_onCancelClicked
        closeDialog();
    }//GEN-LAST:event_onCancelClicked

    private void onPrintClicked(ActionEvent evt) {//GEN-FIRST:event_onPrintClicked
        generateReport(false);
    }//GEN-LAST:event_onPrintClicked

    /**
     * Matches the "F5 - Cancelar" label: closes the dialog just like the button.
     */
    protected void eventoF5() {
        closeDialog();
    }

    /**
     * Matches the "F6 - Imprimir" label: runs generateReport with false.
     */
    protected void eventoF6() {
        generateReport(false);
    }

    /**
     * Matches the "F7 - Visualizar" label: runs generateReport with true, like the button.
     */
    @Override
    protected void eventoF7() {
        generateReport(true);
    }
    
    /**
     * Only calls the superclass; it builds no components and sets no session, so a working dialog
     * comes from the Acesso constructor.
     */
    public ReceitaMensalDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Chains with no owner and modal set to true, so while the dialog is shown other windows of
     * the application take no input. fillMonths must follow initComponents, because monthCombo is
     * created there and would still be null before it.
     */
    public ReceitaMensalDialog(Acesso acesso) {
        this(null, true);
        initComponents();
        fillMonths();
        this.session = acesso;
        this.titleLabel.setText(this.titleText);
    }

    private void closeDialog() {
        this.dispose();
    }

    /**
     * open is true from Visualizar and eventoF7, false from Imprimir and eventoF6.
     */
    private void generateReport(Boolean open) {
        // 12 covers the whole year and is kept whenever allMonthsRadio is selected.
        int maxResult = 12;
        if (untilMonthRadio.isSelected()) {
            // The combo index is zero-based and fillMonths adds the months in calendar order, so
            // index plus one is the month number: MARÇO at index 2 gives 3. With nothing selected
            // the index is -1 and the count becomes 0.
            maxResult = monthCombo.getSelectedIndex() + 1;
        }
        (new relatorio.RptReceitaMensal(this.session, open, maxResult)).exibirRelatorio();
        // The dialog is disposed only after exibirRelatorio returns, so the report is started
        // while the dialog still exists.
        this.closeDialog();
    }

    /**
     * removeAllItems comes first, so repeated calls leave exactly twelve entries, not duplicates.
     * Adding the first item to the emptied default model also selects it, so JANEIRO is selected
     * from the start. The second CampoValor argument holds the month number as text, but
     * generateReport derives the month from the index, so these entries must stay in calendar
     * order.
     */
    private void fillMonths() {
        monthCombo.removeAllItems();
        monthCombo.addItem(new CampoValor("JANEIRO", "1"));
        monthCombo.addItem(new CampoValor("FEVEREIRO", "2"));
        monthCombo.addItem(new CampoValor("MARÇO", "3"));
        monthCombo.addItem(new CampoValor("ABRIL", "4"));
        monthCombo.addItem(new CampoValor("MAIO", "5"));
        monthCombo.addItem(new CampoValor("JUNHO", "6"));
        monthCombo.addItem(new CampoValor("JULHO", "7"));
        monthCombo.addItem(new CampoValor("AGOSTO", "8"));
        monthCombo.addItem(new CampoValor("SETEMBRO", "9"));
        monthCombo.addItem(new CampoValor("OUTUBRO", "10"));
        monthCombo.addItem(new CampoValor("NOVEMBRO", "11"));
        monthCombo.addItem(new CampoValor("DEZEMBRO", "12"));
    }
}
