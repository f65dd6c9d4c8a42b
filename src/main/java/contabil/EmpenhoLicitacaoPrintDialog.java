/*
 * A Swing dialog that collects options for the "EMPENHOS LIQUIDADOS POR LICITAÇÃO" report and
 * hands them to RptEmpenhoLicitacao. The options are a date range, a search by bid number picked
 * from a list or by a typed process number, an optional modality filter, and an "only paid" flag.
 * The constructor builds the widgets, fills the dates from AccountingDialogs.exercicio, and loads
 * both combos through the Acesso connection. The buttons and the F5–F7 hooks all end in either
 * closeDialog or generateReport, which reads the current widget state on each call.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptEmpenhoLicitacao;

/**
 * Keeps no state of its own besides the widgets and the Acesso handle, so every report run
 * rebuilds its parameters from what is on screen.
 */
public class EmpenhoLicitacaoPrintDialog extends HotkeyDialog {

    private JButton cancelButton;
    private JButton printButton;
    private JButton viewButton;
    /**
     * Holds both search radios so only one of them is ever selected; generateReport decides
     * between bid and process search by checking licitacaoRadio alone.
     */
    private ButtonGroup searchTypeGroup;
    private JCheckBox onlyPaidCheckBox;
    private JCheckBox filterModalityCheckBox;
    /**
     * Filled by loadLicitacaoItems with CampoValor items whose label and id are both the same
     * ID_LICITACAO string.
     */
    private JComboBox licitacaoCombo;
    private JLabel periodLabel;
    private JLabel toLabel;
    private JLabel iconLabel;
    private JPanel headerPanel;
    private JPanel southPanel;
    private JPanel buttonsPanel;
    private JRadioButton processRadio;
    private JSeparator topSeparator;
    private JSeparator middleSeparator;
    private JSeparator buttonsSeparator;
    private JSeparator bottomSeparator;
    private JLabel subtitleLabel;
    private JLabel titleLabel; 
    private JPanel contentPanel;
    private JRadioButton licitacaoRadio;
    private EddyFormattedTextField startDateField;
    private EddyFormattedTextField endDateField;
    /**
     * Filled by loadModalityItems, and its selection is read only when filterModalityCheckBox is
     * ticked.
     */
    private JComboBox modalityCombo;
    private JTextField processField;

    /**
     * Creates every widget, wires the listeners, and lays out three panels: a header at the top,
     * the option fields in the centre and the buttons at the bottom. The constructor must call it
     * before touching any field, since all widget fields are null until it runs.
     */
    private void initComponents() {

        searchTypeGroup = new ButtonGroup();
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        subtitleLabel = new JLabel();
        iconLabel = new JLabel();
        southPanel = new JPanel();
        buttonsPanel = new JPanel();
        cancelButton = new JButton();
        printButton = new JButton();
        buttonsSeparator = new JSeparator();
        viewButton = new JButton();
        contentPanel = new JPanel();
        topSeparator = new JSeparator();
        periodLabel = new JLabel();
        startDateField = new EddyFormattedTextField();
        toLabel = new JLabel();
        endDateField = new EddyFormattedTextField();
        licitacaoCombo = new JComboBox<Object>();
        licitacaoRadio = new JRadioButton();
        processRadio = new JRadioButton();
        processField = new JTextField();
        filterModalityCheckBox = new JCheckBox();
        modalityCombo = new JComboBox<Object>();
        middleSeparator = new JSeparator();
        bottomSeparator = new JSeparator();
        onlyPaidCheckBox = new JCheckBox();

        // Closing the window disposes it, the same effect as the cancel button and F5.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        headerPanel.setBackground(new java.awt.Color(237, 237, 237));
        headerPanel.setPreferredSize(new java.awt.Dimension(100, 65));

        titleLabel.setFont(new java.awt.Font("Dialog", 1, 14));
        titleLabel.setText("EMPENHOS LIQUIDADOS POR LICITAÇÃO");

        subtitleLabel.setFont(new java.awt.Font("Dialog", 0, 12));
        subtitleLabel.setText("Selecione as opções para a impressão");

        iconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); 

        // The title and subtitle are stacked on the left, and a gap that can grow without limit
        // pushes the icon to the right edge.
        GroupLayout headerLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerLayout);
        headerLayout.setHorizontalGroup(
                headerLayout.createParallelGroup(GroupLayout.LEADING)
                .add(headerLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerLayout.createParallelGroup(GroupLayout.LEADING)
                .add(titleLabel)
                .add(subtitleLabel))
                .addPreferredGap(LayoutStyle.RELATED, 27, Short.MAX_VALUE)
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
                .add(2, iconLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
                );
        getContentPane().add(headerPanel, BorderLayout.NORTH);

        southPanel.setPreferredSize(new java.awt.Dimension(100, 50));
        southPanel.setLayout(new BorderLayout());

        buttonsPanel.setBackground(new java.awt.Color(237, 237, 237));
        buttonsPanel.setOpaque(false);

        cancelButton.setFont(new java.awt.Font("Dialog", 0, 11));
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar");
        // The three buttons only delegate, so the button path and the F5/F6/F7 hook path run the
        // same code.
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancelClicked(evt);
            }
        });

        printButton.setFont(new java.awt.Font("Dialog", 0, 11));
        printButton.setMnemonic('O');
        printButton.setText("F6 - Imprimir");
        printButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPrintClicked(evt);
            }
        });

        buttonsSeparator.setBackground(new java.awt.Color(238, 238, 238));
        buttonsSeparator.setForeground(new java.awt.Color(183, 206, 228));

        viewButton.setFont(new java.awt.Font("Dialog", 0, 11));
        viewButton.setMnemonic('O');
        viewButton.setText("F7 - Visualizar");
        viewButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onViewClicked(evt);
            }
        });

        GroupLayout buttonsLayout = new GroupLayout(buttonsPanel);
        buttonsPanel.setLayout(buttonsLayout);
        // The growable leading container gap (minimum 63) pushes the three buttons to the right,
        // while the separator spans the full width above them.
        buttonsLayout.setHorizontalGroup(
                buttonsLayout.createParallelGroup(GroupLayout.LEADING)
                .add(2, buttonsLayout.createSequentialGroup()
                .addContainerGap(63, Short.MAX_VALUE)
                .add(printButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(viewButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(cancelButton)
                .addContainerGap())
                .add(buttonsSeparator, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)
                );
        // The separator sits on top with a fixed height of 10, and the buttons share one baseline
        // row under it.
        buttonsLayout.setVerticalGroup(
                buttonsLayout.createParallelGroup(GroupLayout.LEADING)
                .add(2, buttonsLayout.createSequentialGroup()
                .add(buttonsSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(buttonsLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(viewButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(cancelButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(printButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
                );
        southPanel.add(buttonsPanel, BorderLayout.CENTER);

        getContentPane().add(southPanel, BorderLayout.SOUTH);

        contentPanel.setBackground(new java.awt.Color(255, 255, 255));

        topSeparator.setBackground(new java.awt.Color(239, 243, 231));
        topSeparator.setForeground(new java.awt.Color(183, 206, 228));

        periodLabel.setFont(new java.awt.Font("Dialog", 0, 12));
        periodLabel.setText("Período:");

        startDateField.setForeground(new java.awt.Color(0, 0, 255));
        startDateField.setFont(new java.awt.Font("Dialog", 1, 11));
        // The mask expects day/month/year text, which matches the defaults the constructor writes,
        // such as "01/01/" followed by the exercise year.
        startDateField.setMask("##/##/####");
        startDateField.setName(""); 

        toLabel.setFont(new java.awt.Font("Dialog", 0, 12));
        toLabel.setText("à"); 

        endDateField.setForeground(new java.awt.Color(0, 0, 255));
        endDateField.setFont(new java.awt.Font("Dialog", 1, 11));
        endDateField.setMask("##/##/####");
        endDateField.setName(""); 

        licitacaoCombo.setFont(new java.awt.Font("Dialog", 0, 11));

        licitacaoRadio.setBackground(new java.awt.Color(255, 255, 255));
        searchTypeGroup.add(licitacaoRadio);
        licitacaoRadio.setFont(new java.awt.Font("Dialog", 0, 11));
        // Bid-number search is the default, so a report run straight away uses the selected bid
        // from licitacaoCombo.
        licitacaoRadio.setSelected(true);
        licitacaoRadio.setText("Por número da licitação"); 

        processRadio.setBackground(new java.awt.Color(255, 255, 255));
        searchTypeGroup.add(processRadio);
        processRadio.setFont(new java.awt.Font("Dialog", 0, 11));
        processRadio.setText("Por número do processo"); 

        processField.setFont(new java.awt.Font("Dialog", 0, 11));

        filterModalityCheckBox.setFont(new java.awt.Font("Dialog", 0, 11));
        filterModalityCheckBox.setText("Filtrar por modalidade:"); 
        filterModalityCheckBox.setOpaque(false);

        modalityCombo.setFont(new java.awt.Font("Dialog", 0, 11));
        // Besides user picks, this listener also fires when loadModalityItems adds the first item
        // to the empty combo, because JComboBox then selects that item and fires an action event;
        // the constructor undoes that side effect afterwards.
        modalityCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onModalityChanged(evt);
            }
        });

        onlyPaidCheckBox.setFont(new java.awt.Font("Dialog", 0, 11));
        onlyPaidCheckBox.setText("Apenas os pagos");
        onlyPaidCheckBox.setOpaque(false);

        GroupLayout contentLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(contentLayout);
        // The horizontal layout puts the three separators at full width, and everything else in
        // one indented column: the period row, the radios with their indented combo and text
        // field, the modality controls, and the paid checkbox.
        contentLayout.setHorizontalGroup(
                contentLayout.createParallelGroup(GroupLayout.LEADING)
                .add(topSeparator, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)
                .add(2, middleSeparator)
                .add(bottomSeparator)
                .add(contentLayout.createSequentialGroup()
                .addContainerGap()
                .add(contentLayout.createParallelGroup(GroupLayout.LEADING)
                .add(modalityCombo, 0, 356, Short.MAX_VALUE)
                .add(contentLayout.createSequentialGroup()
                .add(contentLayout.createParallelGroup(GroupLayout.LEADING)
                .add(contentLayout.createSequentialGroup()
                .add(contentLayout.createParallelGroup(GroupLayout.LEADING)
                .add(contentLayout.createSequentialGroup()
                .add(periodLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(startDateField, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .add(15, 15, 15)
                .add(endDateField, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                .add(licitacaoRadio))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(toLabel))
            .add(contentLayout.createSequentialGroup()
                .add(12, 12, 12)
                .add(contentLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(licitacaoCombo, GroupLayout.PREFERRED_SIZE, 171, GroupLayout.PREFERRED_SIZE)
                    .add(processField, GroupLayout.PREFERRED_SIZE, 129, GroupLayout.PREFERRED_SIZE)))
            .add(processRadio)
            .add(filterModalityCheckBox)
            .add(onlyPaidCheckBox))
        .add(0, 0, Short.MAX_VALUE)))
        .addContainerGap())
        );
        // The vertical order from top to bottom is: period row, bid radio, bid combo, process
        // radio, process field, separator, modality checkbox and combo, separator, paid checkbox.
        // The trailing container gap can grow to absorb extra height.
        contentLayout.setVerticalGroup(
            contentLayout.createParallelGroup(GroupLayout.LEADING)
            .add(contentLayout.createSequentialGroup()
                .add(topSeparator, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .add(contentLayout.createParallelGroup(GroupLayout.LEADING)
                .add(contentLayout.createSequentialGroup()
                .add(30, 30, 30)
                .add(toLabel))
            .add(contentLayout.createSequentialGroup()
                .add(18, 18, 18)
                .add(contentLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(periodLabel)
                .add(startDateField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
            .add(endDateField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(licitacaoRadio)))
        .add(9, 9, 9)
        .add(licitacaoCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(processRadio)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(processField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
        .add(18, 18, 18)
        .add(middleSeparator, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(filterModalityCheckBox)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(modalityCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.UNRELATED)
        .add(bottomSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.UNRELATED)
        .add(onlyPaidCheckBox)
        .addContainerGap(46, Short.MAX_VALUE))
        );
        getContentPane().add(contentPanel, BorderLayout.CENTER);

        // Sizes the dialog from the preferred sizes above, so it must come after all panels are
        // added.
        pack();
    }

    private void onViewClicked(java.awt.event.ActionEvent evt) {
        generateReport(true);
    }

    private void onCancelClicked(ActionEvent evt) {
        closeDialog();
    }

    private void onPrintClicked(ActionEvent evt) {
        generateReport(false);
    }

    // Choosing a modality turns the modality filter on
    private void onModalityChanged(ActionEvent evt) {
        filterModalityCheckBox.setSelected(true);
    }

    /**
     * Hook matching the "F5 - Cancelar" label; it behaves exactly like the cancel button.
     */
    protected void eventoF5() {
        closeDialog();
    }

    /**
     * Hook matching the "F6 - Imprimir" label; it runs the report in print mode, the same as the
     * print button.
     */
    protected void eventoF6() {
        generateReport(false);
    }

    @Override
    protected void eventoF7() {
        generateReport(true);
    }

    /**
     * Assigned in the constructor before the loaders run; both loaders query through it, and
     * generateReport passes it on to the report.
     */
    private Acesso acesso;

    /**
     * The order of steps matters here. The widgets must exist before the dates are set, acesso
     * must be assigned before the two loaders query through it, and the checkbox reset must come
     * last.
     */
    public EmpenhoLicitacaoPrintDialog(Acesso a) {
        super(null, false);
        initComponents();
        this.setLocationRelativeTo(null);
        this.acesso = a;
        // The default range spans the whole exercise year, from the first of January to the
        // thirty-first of December of AccountingDialogs.exercicio.
        startDateField.setText("01/01/" + AccountingDialogs.exercicio);
        endDateField.setText("31/12/" + AccountingDialogs.exercicio);
        loadLicitacaoItems();
        loadModalityItems();
        // Clears the tick that the modality combo listener set while the first loaded item was
        // being selected, so the dialog opens with no modality filter.
        filterModalityCheckBox.setSelected(false);
    }

    private void closeDialog() {
        dispose();
    }

    /**
     * Each LICITACAO_MODALIDADE row becomes an item labelled with the id formatted by the "00"
     * pattern, a hyphen and the name. The item's id is the raw id as a string, which is what
     * generateReport later writes into the filter.
     */
    private void loadModalityItems() {
        Vector matriz = acesso.getMatrizPura("SELECT ID_MODALIDADE, NOME FROM LICITACAO_MODALIDADE");
        for (int i = 0; i < matriz.size(); i++) {
            Object[] ob = (Object[]) matriz.get(i);
            modalityCombo.addItem(new CampoValor(Util.formatar("00", ob[0]) + " - " + ob[1], Util.extrairStr(ob[0])));
        }
    }

    /**
     * Lists each distinct bid id used by commitments with TIPO_DESPESA 'EMO' for the configured
     * organ and the current exercise. Null ids, empty ids and the listed all-zero ids are left
     * out. If no rows match, the combo stays empty.
     */
    private void loadLicitacaoItems() {
        Vector matriz = acesso.getMatrizPura(
                "SELECT DISTINCT ID_LICITACAO "
                + "FROM CONTABIL_EMPENHO "
                + "WHERE TIPO_DESPESA = 'EMO' "
                + "AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + "\nAND ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nAND ID_LICITACAO IS NOT NULL AND ID_LICITACAO <> '' "
                + "\nAND ID_LICITACAO NOT IN ('0', '00', '000', '0000', '00000', '000000', '00000000')"
                + "\nORDER BY ID_LICITACAO");
        for (int i = 0; i < matriz.size(); i++) {
            Object[] ob = (Object[]) matriz.get(i);

            // Label and id are the same string, so the report receives exactly the id shown in the
            // list.
            licitacaoCombo.addItem(new CampoValor(Util.extrairStr(ob[0]), Util.extrairStr(ob[0])));
        }
    }

    /**
     * visualizar is true on the view path (button or F7) and false on the print path (button or
     * F6). The method does not validate anything itself: it reads the widgets, builds the
     * parameters and passes them all to the report.
     */
    private void generateReport(Boolean visualizar) {
        CampoValor campoValor = (CampoValor) licitacaoCombo.getSelectedItem();

        // "0" is the bid id sent when bid search is chosen but the combo has no selection, for
        // example when loadLicitacaoItems found no rows.
        String idLicitacao = "0";
        int tipoLicitacao = 0;

        String dateFilter;

        String dtA = startDateField.getText();
        String dtB = endDateField.getText();

        // Builds a fragment of the form "<start> AND <end>" from the two date texts, each
        // converted by Util.parseSqlDate. The raw texts are still passed to the report separately.
        dateFilter = Util.parseSqlDate(dtA.toString()) + " AND " + Util.parseSqlDate(dtB.toString());

        // With the filter ticked, a modality item with id 3 extends the fragment to "<start> AND
        // <end> AND E.ID_MODALIDADE = 3"; the id is inserted without quotes.
        if (filterModalityCheckBox.isSelected()) {
            CampoValor campoValor2 = (CampoValor) modalityCombo.getSelectedItem();
            dateFilter += " AND E.ID_MODALIDADE = " + campoValor2.getId();
        }

        // tipoLicitacao tells the report which search was used: 0 means the id came from the bid
        // combo, and 1 means it came from the process field.
        if (licitacaoRadio.isSelected()) {
            if (campoValor != null) {
                idLicitacao = campoValor.getId();
            }
            tipoLicitacao = 0;
        } else {
            // An empty process number falls back to "000"
            if (processField.getText().length() == 0) {
                idLicitacao = "000";
            } else {
                // The typed text is passed on exactly as entered, with no trimming or format
                // check.
                idLicitacao = processField.getText();
            }

            tipoLicitacao = 1;
        }

        // The report object receives this dialog, the connection, the mode, the id, the filter
        // fragment, both raw date texts, the search type and the paid flag, and then displays the
        // result.
        new RptEmpenhoLicitacao(this, acesso, visualizar, idLicitacao, dateFilter, dtA, dtB, tipoLicitacao, onlyPaidCheckBox.isSelected()).exibirRelatorio();
    }
}
