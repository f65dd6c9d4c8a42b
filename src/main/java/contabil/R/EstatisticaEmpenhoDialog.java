/*
 * Shows a print dialog where the user can switch on a date range and a resource-number range, then
 * builds a SQL query over expense commitments from those choices and passes it to
 * RptEmpenhoEstatistica to print or preview. Buttons and the F5, F6 and F7 hotkeys lead to the
 * same handlers. Each handler disposes the dialog first. generateReport then reads the
 * still-existing fields, joins a fixed SELECT, an organ and year condition from AccountingDialogs
 * and the filters from the checkboxes, and calls exibirRelatorio on the report. No state is shared
 * beyond the widgets, the access object and the report title.
 */
package contabil.R;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.AccountingDialogs;

import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import relatorio.RptEmpenhoEstatistica;

public class EstatisticaEmpenhoDialog extends HotkeyDialog {

    private ButtonGroup buttonGroupPrimary;
    private JButton cancelButton;
    private JButton printButton;
    private JButton previewButton;

    private ButtonGroup buttonGroup;
    private JCheckBox periodoCheckBox;
    private JCheckBox recursoCheckBox;
    private JLabel subtitleLabel;
    private JLabel ateLabel;
    private JLabel aoLabel;
    private JLabel iconLabel;
    private JLabel titleLabel;
    private JPanel headerPanel;
    private JPanel footerPanel;
    private JPanel buttonPanel;
    private JSeparator periodoSeparator;
    private JSeparator buttonSeparator;
    private JPanel centerPanel;
    /**
     * Date range pair, read only through getText in generateReport; their text goes into the SQL
     * only when periodoCheckBox is ticked, but it is handed to the report either way.
     */
    private EddyFormattedTextField dataInicioField;
    private EddyFormattedTextField dataFimField;
    /**
     * Resource range pair, read as text and turned into SQL integers by Util.parseSqlInt when
     * recursoCheckBox is ticked; their raw text is always passed to the report.
     */
    private EddyNumericField recursoInicioField;
    private EddyNumericField recursoFimField;

    /**
     * Assigned a fixed string inside generateReport, and that string is given both to the report
     * and used here as the header label text.
     */
    private String reportTitle;

    /**
     * Access object given to the public constructor and passed on unchanged to the report, which
     * receives it together with this dialog as owner.
     */
    private Acesso acesso;

    /**
     * Builds the three regions of the content pane's BorderLayout: header in NORTH, range fields
     * in CENTER and buttons in SOUTH. Each region uses org.jdesktop.layout GroupLayout, and pack
     * at the end sizes the window from the preferred sizes set here.
     */
    private void initComponents() {
        buttonGroupPrimary = new javax.swing.ButtonGroup();
        buttonGroup = new javax.swing.ButtonGroup();
        headerPanel = new javax.swing.JPanel();
        titleLabel = new javax.swing.JLabel();
        subtitleLabel = new javax.swing.JLabel();
        iconLabel = new javax.swing.JLabel();
        footerPanel = new javax.swing.JPanel();
        buttonPanel = new javax.swing.JPanel();
        cancelButton = new javax.swing.JButton();
        printButton = new javax.swing.JButton();
        buttonSeparator = new javax.swing.JSeparator();
        previewButton = new javax.swing.JButton();
        centerPanel = new javax.swing.JPanel();
        periodoSeparator = new javax.swing.JSeparator();
        periodoCheckBox = new javax.swing.JCheckBox();
        dataInicioField = new EddyFormattedTextField();
        ateLabel = new javax.swing.JLabel();
        dataFimField = new EddyFormattedTextField();
        recursoCheckBox = new javax.swing.JCheckBox();
        recursoInicioField = new EddyNumericField();
        aoLabel = new javax.swing.JLabel();
        recursoFimField = new EddyNumericField();

        // With DISPOSE_ON_CLOSE, closing the window by its frame releases it the same way the
        // cancel path does, and no report is produced.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        headerPanel.setBackground(new java.awt.Color(237, 237, 237));
        headerPanel.setPreferredSize(new java.awt.Dimension(100, 65));

        titleLabel.setFont(new java.awt.Font("Dialog", 1, 14));
        titleLabel.setText("IMPRIMIR");

        subtitleLabel.setFont(new java.awt.Font("Dialog", 0, 12));
        subtitleLabel.setText("Selecione as opções para a impressão");

        iconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        org.jdesktop.layout.GroupLayout headerPanelLayout = new org.jdesktop.layout.GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        headerPanelLayout.setHorizontalGroup(headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(headerPanelLayout.createSequentialGroup().addContainerGap().add(headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(titleLabel).add(subtitleLabel)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 130, Short.MAX_VALUE).add(iconLabel).addContainerGap()));
        headerPanelLayout.setVerticalGroup(headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(headerPanelLayout.createSequentialGroup().addContainerGap().add(headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(headerPanelLayout.createSequentialGroup().add(titleLabel).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(subtitleLabel)).add(2, iconLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

        getContentPane().add(headerPanel, java.awt.BorderLayout.NORTH);

        footerPanel.setPreferredSize(new java.awt.Dimension(100, 50));
        footerPanel.setLayout(new java.awt.BorderLayout());

        buttonPanel.setBackground(new java.awt.Color(237, 237, 237));
        buttonPanel.setOpaque(false);

        cancelButton.setBackground(new java.awt.Color(250, 250, 250));
        cancelButton.setFont(new java.awt.Font("Dialog", 0, 11));
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancel(evt);
            }
        });

        printButton.setBackground(new java.awt.Color(250, 250, 250));
        printButton.setFont(new java.awt.Font("Dialog", 0, 11));
        printButton.setMnemonic('O');
        printButton.setText("F6 - Imprimir");
        printButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onPrint(evt);
            }
        });

        buttonSeparator.setBackground(new java.awt.Color(238, 238, 238));
        buttonSeparator.setForeground(new java.awt.Color(183, 206, 228));

        previewButton.setBackground(new java.awt.Color(250, 250, 250));
        previewButton.setFont(new java.awt.Font("Dialog", 0, 11));
        previewButton.setMnemonic('O');
        previewButton.setText("F7 - Visualizar");
        previewButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onPreview(evt);
            }
        });

        org.jdesktop.layout.GroupLayout buttonPanelLayout = new org.jdesktop.layout.GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        buttonPanelLayout.setHorizontalGroup(buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup().addContainerGap(93, Short.MAX_VALUE).add(printButton).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(previewButton).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(cancelButton).addContainerGap()).add(buttonSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 446, Short.MAX_VALUE));
        buttonPanelLayout.setVerticalGroup(buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup().add(buttonSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(previewButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(cancelButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(printButton, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)).addContainerGap()));

        footerPanel.add(buttonPanel, java.awt.BorderLayout.CENTER);

        getContentPane().add(footerPanel, java.awt.BorderLayout.SOUTH);

        centerPanel.setBackground(new java.awt.Color(255, 255, 255));

        periodoSeparator.setBackground(new java.awt.Color(239, 243, 231));
        periodoSeparator.setForeground(new java.awt.Color(183, 206, 228));

        periodoCheckBox.setBackground(new java.awt.Color(255, 255, 255));
        periodoCheckBox.setFont(new java.awt.Font("Dialog", 0, 11));
        periodoCheckBox.setText("Período:");
        periodoCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        dataInicioField.setForeground(new java.awt.Color(0, 0, 255));
        dataInicioField.setFont(new java.awt.Font("Dialog", 1, 11));
        // Both date fields use the same two-two-four digit mask, matching the day/month/year text
        // that Util.parseSqlDate and Util.brToJavaDate receive later.
        dataInicioField.setMask("##/##/####");
        dataInicioField.setName("");

        ateLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        ateLabel.setText("à");

        dataFimField.setForeground(new java.awt.Color(0, 0, 255));
        dataFimField.setFont(new java.awt.Font("Dialog", 1, 11));
        dataFimField.setMask("##/##/####");
        dataFimField.setName("");

        recursoCheckBox.setBackground(new java.awt.Color(255, 255, 255));
        recursoCheckBox.setFont(new java.awt.Font("Dialog", 0, 11));
        recursoCheckBox.setText("Recurso:");
        recursoCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        recursoInicioField.setForeground(new java.awt.Color(0, 0, 255));
        // An empty decimal format together with integer-only input keeps the resource fields to
        // whole numbers, which suits the integer cast used in the recurso filter.
        recursoInicioField.setDecimalFormat("");
        recursoInicioField.setFont(new java.awt.Font("Dialog", 1, 11));
        recursoInicioField.setIntegerOnly(true);
        recursoInicioField.setName("");

        aoLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        aoLabel.setText("ao");

        recursoFimField.setForeground(new java.awt.Color(0, 0, 255));
        recursoFimField.setDecimalFormat("");
        recursoFimField.setFont(new java.awt.Font("Dialog", 1, 11));
        recursoFimField.setIntegerOnly(true);
        recursoFimField.setName("");

        org.jdesktop.layout.GroupLayout centerPanelLayout = new org.jdesktop.layout.GroupLayout(centerPanel);
        centerPanel.setLayout(centerPanelLayout);
        // The two range rows share a non-resizable parallel group, so the start fields, the
        // connecting labels and the end fields of the period row and the resource row line up in
        // columns.
        centerPanelLayout.setHorizontalGroup(centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(2, periodoSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 446, Short.MAX_VALUE).add(centerPanelLayout.createSequentialGroup().addContainerGap().add(centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false).add(centerPanelLayout.createSequentialGroup().add(periodoCheckBox).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(dataInicioField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 88, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(ateLabel).add(19, 19, 19)).add(centerPanelLayout.createSequentialGroup().add(recursoCheckBox).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(recursoInicioField, 0, 0, Short.MAX_VALUE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(aoLabel).add(12, 12, 12))).add(centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false).add(recursoFimField, 0, 0, Short.MAX_VALUE).add(dataFimField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 94, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addContainerGap(144, Short.MAX_VALUE)));
        centerPanelLayout.setVerticalGroup(centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(centerPanelLayout.createSequentialGroup().add(periodoSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED).add(centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(ateLabel).add(dataFimField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(periodoCheckBox).add(dataInicioField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(recursoFimField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(recursoInicioField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(recursoCheckBox).add(aoLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addContainerGap(22, Short.MAX_VALUE)));

        getContentPane().add(centerPanel, java.awt.BorderLayout.CENTER);

        pack();
    }

    /**
     * Disposes first and then generates with preview on. dispose releases the window but the
     * components keep their text, so generateReport can still read the fields afterwards.
     */
    private void onPreview(ActionEvent e) {
        closeDialog();
        generateReport(true);
    }

    /**
     * Only disposes the dialog. No query is built and no report is created.
     */
    private void onCancel(java.awt.event.ActionEvent evt) {
        closeDialog();
    }

    /**
     * Same as onPreview, but passes false so the report goes to print rather than preview.
     */
    private void onPrint(java.awt.event.ActionEvent evt) {
        closeDialog();
        generateReport(false);
    }

    /**
     * Hotkey hook from HotkeyDialog matching the "F5 - Cancelar" button; it behaves like onCancel.
     */
    protected void eventoF5() {
        closeDialog();
    }

    /**
     * Hotkey hook matching "F6 - Imprimir"; it runs the same close-then-print sequence as onPrint.
     */
    protected void eventoF6() {
        closeDialog();
        generateReport(false);
    }

    @Override
    protected void eventoF7() {
        closeDialog();
        generateReport(true);
    }

    /**
     * Only sets up the HotkeyDialog with its parent and modality. It builds no widgets, so every
     * method that touches the fields relies on the Acesso constructor having called
     * initComponents.
     */
    public EstatisticaEmpenhoDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    public EstatisticaEmpenhoDialog(Acesso acesso) {
        // Uses a null parent and modal true. initComponents has to run before titleLabel is used,
        // because the label is only created there.
        this(null, true);
        initComponents();

        this.acesso = acesso;

        titleLabel.setText(reportTitle);
    }

    /**
     * Single place for hiding and releasing the window. A report path reaches it twice, once in
     * the handler and once at the end of generateReport, and a second dispose on an already
     * disposed window has no further effect in Swing.
     */
    private void closeDialog() {
        dispose();
    }

    /**
     * preview true means the report is previewed and false means it is printed. The boxed Boolean
     * is passed through unchanged to RptEmpenhoEstatistica.
     */
    private void generateReport(Boolean preview) {
        String sqlPesq = "";
        String sqlWhere = "";
        String sqlFiltro = "";
        String strImpressao = "";

        // Every query is limited to the configured organ and the current exercise. The organ id
        // goes through Util.quotarStr while the exercise is concatenated as is, and the trailing
        // newline keeps the filter that follows on its own line.
        String condicao = "WHERE E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n";

        String sqlCampos = "";
        String sqlGroup = "";

        String sqlOrdem = "";

        // DISTINCT over the two resource pairs gives one row per combination of the ficha's
        // resource (FR, via ID_RECURSO) and its application resource (R, via ID_APLICACAO). The
        // inner joins to despesa and fornecedor drop commitments that have no matching subelement
        // or supplier.
        String sqlDefault = "select distinct fr.ID_RECURSO, fr.NOME, r.ID_RECURSO, r.NOME\n";
        sqlDefault += "from CONTABIL_EMPENHO E\n";
        sqlDefault += "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n";
        sqlDefault += "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n";
        sqlDefault += "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n";
        sqlDefault += "INNER JOIN CONTABIL_RECURSO FR ON FR.ID_RECURSO = FH.ID_RECURSO\n";
        sqlDefault += "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";

        // This base filter always applies, restricting the commitments to the two listed
        // TIPO_DESPESA codes before any optional filters are added.
        sqlFiltro = "AND E.TIPO_DESPESA IN ('EMO', 'SER')\n";

        reportTitle = "ESTATÍSTICAS EMPENHOS";

        // The period filter is added only when its box is ticked, and strImpressao records the
        // range for the report heading. With the box unticked, strImpressao stays empty.
        if (periodoCheckBox.isSelected()) {
            sqlFiltro += "AND E.DATA BETWEEN " + Util.parseSqlDate(dataInicioField.getText()) + " AND " + Util.parseSqlDate(dataFimField.getText()) + "\n";
            strImpressao = "PERÍODO " + dataInicioField.getText() + " À " + dataFimField.getText();
        }

        if (recursoCheckBox.isSelected()) {
            // The cast makes the comparison numeric. Between 2 and 20, an id "10" is included,
            // which a text comparison would exclude because "10" sorts before "2". This line ends
            // without a newline, which works only because sqlOrdem starts with one.
            sqlFiltro += "and cast(R.ID_RECURSO as integer) between " + Util.parseSqlInt(recursoInicioField.getText()) + " and " + Util.parseSqlInt(recursoFimField.getText());

            // Appended with a leading space, so with only this box ticked the summary starts with
            // a space, for example " RECURSO 1 AO 99".
            strImpressao += " RECURSO " + recursoInicioField.getText() + " AO " + recursoFimField.getText();
        }

        // Ordering by the source resource and then the application resource groups the distinct
        // pairs for the report.
        sqlOrdem = "\norder by FR.ID_RECURSO, R.ID_RECURSO";

        // The parts join in this order: SELECT and joins, the organ/year WHERE, the filters, then
        // ORDER BY. sqlCampos, sqlGroup and sqlWhere stay empty, so with only the recurso box
        // ticked the query ends with "...between 1 and 99\norder by FR.ID_RECURSO, R.ID_RECURSO".
        sqlPesq = sqlDefault + sqlCampos + condicao + sqlFiltro + sqlGroup + sqlOrdem + sqlWhere;

        // Writes the finished query to standard output on every run.
        System.out.println(sqlPesq);

        // The dates are converted whether or not periodoCheckBox is ticked, so the report always
        // receives whatever the date fields contain.
        String ini = Util.brToJavaDate(dataInicioField.getText());
        String fim = Util.brToJavaDate(dataFimField.getText());

        // Receives this dialog as owner, the access object, the preview flag, the finished query,
        // the title, the filter summary, both converted dates and the raw resource texts.
        RptEmpenhoEstatistica relatorio = new RptEmpenhoEstatistica(this, acesso, preview, sqlPesq, reportTitle, strImpressao, ini, fim, recursoInicioField.getText(), recursoFimField.getText());

        // Runs the report. Whether it previews or prints depends on the flag passed to the
        // constructor.
        relatorio.exibirRelatorio();

        // Disposes again after the report call, so the dialog ends up released even when
        // generateReport is reached without a prior close.
        closeDialog();
    }
}
