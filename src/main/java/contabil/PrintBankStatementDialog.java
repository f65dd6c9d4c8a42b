/*
 * Collects the options for a bank bulletin report in a dialog and hands a built SQL query, with
 * period settings, to RptBoletimBancoPorRecurso. The Acesso constructor builds the widgets, stores
 * the access object, and then fills the resource combo from CONTABIL_RECURSO. The Print and
 * Preview buttons and the F6 and F7 hotkeys all call generateReport, with a flag that is true for
 * preview. Cancel and F5 dispose the dialog. generateReport selects accounts joined with their
 * bank and resource, filters them by the organ id held in AccountingDialogs.ConfigData, and can
 * narrow them to one resource. It uses either a month or a date range, shows the report, and then
 * closes the dialog.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;

import relatorio.tesouraria.RptBoletimBancoPorRecurso;

public class PrintBankStatementDialog extends HotkeyDialog
{
    /**
     * Makes monthlyRadio and periodRadio mutually exclusive; generateReport checks only
     * monthlyRadio and treats anything else as the date-range mode.
     */
    private ButtonGroup periodGroup;
    private ButtonGroup spareGroup;
    private JButton cancelButton;
    private JButton printButton;
    private JButton previewButton;
    /**
     * Groups the accounting and reconciled bulletin radios, with the accounting one selected by
     * default.
     */
    private ButtonGroup reportTypeGroup;
    /**
     * When ticked, generateReport adds an ID_RECURSO condition taken from resourceCombo and sends
     * an empty subtitle to the report.
     */
    private JCheckBox resourceCheck;
    /**
     * Its state is passed unchanged as the last argument of the report constructor.
     */
    private JCheckBox nonZeroOnlyCheck;
    /**
     * Item order is significant: generateReport turns the selected index 0..11 into the month
     * number 1..12.
     */
    private JComboBox monthCombo;
    private JLabel toLabel;
    private JLabel iconLabel;
    private JPanel headerPanel;
    private JPanel footerPanel;
    private JPanel buttonPanel;
    private JSeparator topSeparator;
    private JSeparator buttonSeparator;
    private JSeparator centerSeparator;
    private JLabel subtitleLabel;
    private JLabel titleLabel;
    private JPanel contentPanel;
    private JRadioButton reconciledRadio;
    private JRadioButton accountingRadio;
    private JRadioButton monthlyRadio;
    private JRadioButton periodRadio;
    /**
     * Both date fields are read only when periodRadio is selected; otherwise the SQL date strings
     * stay empty.
     */
    private EddyFormattedTextField startDateField;
    private EddyFormattedTextField endDateField;
    /**
     * Holds CampoValor items whose id is the resource id used in the SQL filter.
     */
    private JComboBox resourceCombo;
    /**
     * Set by the Acesso constructor after initComponents; it runs the resource query and is passed
     * to the report.
     */
    private Acesso access;
    private int state = 0;

    /**
     * Builds three bands: the header in North, the button bar in South and the option form in
     * Center, then calls pack to size the window. It must run before loadResourceItems, which
     * appends to resourceCombo.
     */
    private void initComponents()
    {
        this.reportTypeGroup = new ButtonGroup();
        this.spareGroup = new ButtonGroup();
        this.periodGroup = new ButtonGroup();
        this.headerPanel = new JPanel();
        this.titleLabel = new JLabel();
        this.subtitleLabel = new JLabel();
        this.iconLabel = new JLabel();
        this.footerPanel = new JPanel();
        this.buttonPanel = new JPanel();
        this.cancelButton = new JButton();
        this.printButton = new JButton();
        this.buttonSeparator = new JSeparator();
        this.previewButton = new JButton();
        this.contentPanel = new JPanel();
        this.topSeparator = new JSeparator();
        this.accountingRadio = new JRadioButton();
        this.reconciledRadio = new JRadioButton();
        this.centerSeparator = new JSeparator();
        this.startDateField = new EddyFormattedTextField();
        this.toLabel = new JLabel();
        this.endDateField = new EddyFormattedTextField();
        this.monthCombo = new JComboBox();
        this.monthlyRadio = new JRadioButton();
        this.periodRadio = new JRadioButton();
        this.resourceCombo = new JComboBox();
        this.resourceCheck = new JCheckBox();
        this.nonZeroOnlyCheck = new JCheckBox();
        // Closing the window frees it, the same effect as close().
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        this.headerPanel.setBackground(new Color(237, 237, 237));
        this.headerPanel.setPreferredSize(new Dimension(100, 65));
        this.titleLabel.setFont(new Font("Dialog", 1, 14));
        this.titleLabel.setText("BOLETIM DE BANCOS");
        this.subtitleLabel.setFont(new Font("Dialog", 0, 12));
        this.subtitleLabel.setText("Selecione as opções para a impressão");
        this.iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));
        GroupLayout headerPanelLayout = new GroupLayout(this.headerPanel);
        this.headerPanel.setLayout(headerPanelLayout);
        // In this GroupLayout, 32767 (Short.MAX_VALUE) as a gap maximum lets the gap stretch,
        // which keeps the icon against the right edge while the labels stay left.
        headerPanelLayout.setHorizontalGroup(headerPanelLayout.createParallelGroup(1).add(headerPanelLayout.createSequentialGroup().addContainerGap().add(headerPanelLayout.createParallelGroup(1).add(this.titleLabel).add(this.subtitleLabel)).addPreferredGap(0, 198, 32767).add(this.iconLabel).addContainerGap()));
        headerPanelLayout.setVerticalGroup(headerPanelLayout.createParallelGroup(1).add(headerPanelLayout.createSequentialGroup().addContainerGap().add(headerPanelLayout.createParallelGroup(1).add(headerPanelLayout.createSequentialGroup().add(this.titleLabel).addPreferredGap(0).add(this.subtitleLabel)).add(2, this.iconLabel, -1, -1, 32767)).addContainerGap()));

        // Header goes in the BorderLayout North region of the content pane.
        getContentPane().add(this.headerPanel, "North");

        this.footerPanel.setPreferredSize(new Dimension(100, 50));
        this.footerPanel.setLayout(new BorderLayout());

        this.buttonPanel.setBackground(new Color(237, 237, 237));
        // Being non-opaque, the button panel lets footerPanel show through behind the buttons.
        this.buttonPanel.setOpaque(false);

        this.cancelButton.setFont(new Font("Dialog", 0, 11));
        this.cancelButton.setMnemonic('C');
        this.cancelButton.setText("F5 - Cancelar");
        // Delegates to onCancel, giving the button the same effect as the F5 hotkey.
        this.cancelButton.addActionListener(new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent event)
                    {
                        onCancel(event);
                    }
                });

        this.printButton.setFont(new Font("Dialog", 0, 11));
        this.printButton.setMnemonic('O');
        this.printButton.setText("F6 - Imprimir");
        // Print path: onPrint calls generateReport with false, matching F6.
        this.printButton.addActionListener(new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent event)
                    {
                        onPrint(event);
                    }
                });

        this.buttonSeparator.setBackground(new Color(238, 238, 238));
        this.buttonSeparator.setForeground(new Color(183, 206, 228));

        this.previewButton.setFont(new Font("Dialog", 0, 11));
        this.previewButton.setMnemonic('O');
        this.previewButton.setText("F7 - Visualizar");
        // Preview path: onPreview calls generateReport with true, matching F7.
        this.previewButton.addActionListener(new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent event)
                    {
                        onPreview(event);
                    }
                });

        GroupLayout buttonPanelLayout = new GroupLayout(this.buttonPanel);
        this.buttonPanel.setLayout(buttonPanelLayout);
        buttonPanelLayout.setHorizontalGroup(buttonPanelLayout.createParallelGroup(1).add(2, buttonPanelLayout.createSequentialGroup().addContainerGap(211, 32767).add(this.printButton).addPreferredGap(0).add(this.previewButton).addPreferredGap(0).add(this.cancelButton).addContainerGap()).add(this.buttonSeparator, -1, 491, 32767));
        buttonPanelLayout.setVerticalGroup(buttonPanelLayout.createParallelGroup(1).add(2, buttonPanelLayout.createSequentialGroup().add(this.buttonSeparator, -2, 10, -2).addPreferredGap(0).add(buttonPanelLayout.createParallelGroup(3).add(this.previewButton, -2, 25, -2).add(this.cancelButton, -2, 25, -2).add(this.printButton, -1, -1, 32767)).addContainerGap()));

        this.footerPanel.add(this.buttonPanel, "Center");

        getContentPane().add(this.footerPanel, "South");

        this.contentPanel.setBackground(new Color(255, 255, 255));

        this.topSeparator.setBackground(new Color(239, 243, 231));
        this.topSeparator.setForeground(new Color(183, 206, 228));

        this.accountingRadio.setBackground(new Color(255, 255, 255));
        this.reportTypeGroup.add(this.accountingRadio);
        this.accountingRadio.setFont(new Font("Dialog", 0, 12));
        this.accountingRadio.setSelected(true);
        this.accountingRadio.setText("Boletim contábil");
        this.accountingRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        this.reconciledRadio.setBackground(new Color(255, 255, 255));
        this.reportTypeGroup.add(this.reconciledRadio);
        this.reconciledRadio.setFont(new Font("Dialog", 0, 12));
        this.reconciledRadio.setText("Boletim conciliado");
        this.reconciledRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        this.startDateField.setForeground(new Color(0, 0, 255));
        this.startDateField.setFont(new Font("Dialog", 1, 11));
        // The mask only admits digits in a dd/mm/yyyy shape; the text is later passed to
        // Util.parseSqlDate.
        this.startDateField.setMask("##/##/####");
        this.startDateField.setName("");

        this.toLabel.setFont(new Font("Dialog", 0, 11));
        this.toLabel.setText("à");

        this.endDateField.setForeground(new Color(0, 0, 255));
        this.endDateField.setFont(new Font("Dialog", 1, 11));
        this.endDateField.setMask("##/##/####");
        this.endDateField.setName("");

        this.monthCombo.setFont(new Font("Dialog", 0, 11));
        // The index plus one is the month sent to the report, so MARÇO at index 2 gives mes = 3.
        this.monthCombo.setModel(new DefaultComboBoxModel(new String[]
                    {
                        "JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO"
                    }));

        this.monthlyRadio.setBackground(new Color(255, 255, 255));
        this.periodGroup.add(this.monthlyRadio);
        this.monthlyRadio.setFont(new Font("Dialog", 0, 11));
        // Monthly mode is the default, so an untouched dialog reports on JANEIRO.
        this.monthlyRadio.setSelected(true);
        this.monthlyRadio.setText("Mensal:");
        this.monthlyRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        this.periodRadio.setBackground(new Color(255, 255, 255));
        this.periodGroup.add(this.periodRadio);
        this.periodRadio.setFont(new Font("Dialog", 0, 11));
        this.periodRadio.setText("Período:");
        this.periodRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        this.resourceCombo.setBackground(new Color(254, 254, 254));
        this.resourceCombo.setFont(new Font("Dialog", 0, 11));

        this.resourceCheck.setBackground(new Color(255, 255, 255));
        this.resourceCheck.setFont(new Font("Dialog", 0, 11));
        this.resourceCheck.setText("Recurso:");
        this.resourceCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        this.nonZeroOnlyCheck.setBackground(new Color(254, 254, 254));
        this.nonZeroOnlyCheck.setFont(new Font("Dialog", 1, 11));
        this.nonZeroOnlyCheck.setText("Somente  contas com saldo");

        GroupLayout contentPanelLayout = new GroupLayout(this.contentPanel);
        this.contentPanel.setLayout(contentPanelLayout);
        // Rows from top to bottom: separator, report-type radios, separator, month row, period
        // row, resource row and the non-zero check; the resource combo stretches horizontally with
        // the dialog.
        contentPanelLayout.setHorizontalGroup(contentPanelLayout.createParallelGroup(1).add(this.topSeparator, -1, 491, 32767).add(contentPanelLayout.createSequentialGroup().addContainerGap().add(contentPanelLayout.createParallelGroup(1).add(this.accountingRadio).add(this.reconciledRadio)).addContainerGap(354, 32767)).add(contentPanelLayout.createSequentialGroup().addContainerGap().add(contentPanelLayout.createParallelGroup(1).add(this.monthlyRadio).add(this.periodRadio)).add(9, 9, 9).add(contentPanelLayout.createParallelGroup(1).add(contentPanelLayout.createSequentialGroup().add(this.startDateField, -2, 90, -2).addPreferredGap(0).add(this.toLabel, -2, 6, -2).addPreferredGap(0).add(this.endDateField, -2, 90, -2)).add(this.monthCombo, -2, -1, -2)).addContainerGap(194, 32767)).add(this.centerSeparator, -1, 491, 32767).add(2, contentPanelLayout.createSequentialGroup().addContainerGap().add(this.resourceCheck).addPreferredGap(0).add(this.resourceCombo, 0, 392, 32767).addContainerGap()).add(contentPanelLayout.createSequentialGroup().addContainerGap().add(this.nonZeroOnlyCheck).addContainerGap(302, 32767)));
        contentPanelLayout.setVerticalGroup(contentPanelLayout.createParallelGroup(1).add(contentPanelLayout.createSequentialGroup().add(this.topSeparator, -2, 2, -2).addPreferredGap(0).add(this.accountingRadio).addPreferredGap(0).add(this.reconciledRadio).add(2, 2, 2).add(this.centerSeparator, -2, -1, -2).addPreferredGap(0).add(contentPanelLayout.createParallelGroup(3).add(this.monthlyRadio).add(this.monthCombo, -2, 21, -2)).addPreferredGap(0).add(contentPanelLayout.createParallelGroup(3).add(this.startDateField, -2, 21, -2).add(this.periodRadio).add(this.toLabel).add(this.endDateField, -2, 21, -2)).addPreferredGap(1).add(contentPanelLayout.createParallelGroup(3).add(this.resourceCheck).add(this.resourceCombo, -2, 21, -2)).addPreferredGap(1).add(this.nonZeroOnlyCheck).addContainerGap(23, 32767)));

        getContentPane().add(this.contentPanel, "Center");

        pack();
    }

    /**
     * Preview and print differ only in the flag passed to generateReport.
     */
    private void onPreview(ActionEvent evt)
    {
        generateReport(Boolean.valueOf(true));
    }

    private void onCancel(ActionEvent evt)
    {
        close();
    }

    private void onPrint(ActionEvent evt)
    {
        generateReport(Boolean.valueOf(false));
    }

    /**
     * Hotkey handlers from HotkeyDialog mirror the three buttons: F5 closes, F6 prints, F7
     * previews.
     */
    @Override
    protected void eventoF5()
    {
        close();
    }

    @Override
    protected void eventoF6()
    {
        generateReport(Boolean.valueOf(false));
    }

    @Override
    protected void eventoF7()
    {
        generateReport(Boolean.valueOf(true));
    }

    /**
     * Only sets the owner frame and modality; it neither builds components nor sets access, so the
     * Acesso constructor chains here and then does both.
     */
    public PrintBankStatementDialog(Frame frame, boolean modal)
    {
        super(frame, modal);
    }

    /**
     * Runs one query and appends one CampoValor per row. The label is "id - name" and the value is
     * the id, so a row with id 01 and name X shows "01 - X" and carries id 01. Only rows with
     * NIVEL of 1 or more are read, ordered by id. Items are appended, so a second call would list
     * each resource twice. It requires access to be set.
     */
    private void loadResourceItems()
    {
        EddyDataSource.Query query = this.access.newQuery("SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO WHERE NIVEL >= 1 ORDER BY ID_RECURSO, NOME");
        while (query.next())
        {
            this.resourceCombo.addItem(new CampoValor((query.getCurrentRow().getString(1) + " - " + query.getCurrentRow().getString(2)), query.getCurrentRow().getString(1)));
        }
    }

    /**
     * The order matters: components must exist before loadResourceItems fills resourceCombo, and
     * access must be assigned before that query runs.
     */
    public PrintBankStatementDialog(Acesso acesso)
    {
        this(null, true);
        initComponents();
        this.access = acesso;
        loadResourceItems();
    }

    /**
     * Shared exit used by Cancel, F5 and the end of generateReport.
     */
    private void close()
    {
        dispose();
    }

    /**
     * Builds the query, subtitle and period arguments from the widget states, opens the report (a
     * preview when visualizar is true) and then disposes the dialog.
     */
    private void generateReport(Boolean visualizar)
    {
        // The base filter keeps accounts with CAIXA 'N' and ATIVO 'S' for the configured organ;
        // the trailing newline lets a later AND clause start on its own line.
        String filtro = "WHERE C.CAIXA = 'N' AND C.ATIVO = 'S' AND C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + '\n';

        String filtroExtra = "";

        String ordem = "\nORDER BY C.ID_RECURSO, C.ID_CONTA";

        String sqlResto = "";

        String sqlFim = "";
        String dataInicialSql = "";
        String dataFinalSql = "";
        String subtitulo;
        // mes keeps 1 in period mode, and the SQL dates stay empty in month mode; the report
        // receives both sets of values along with porMes to tell which one applies.
        int mes = 1;
        // The account number and its check digit are joined with a space into the NUMERO column.
        String sqlBase = "SELECT C.ID_CONTA, C.NOME, C.ID_BANCO, B.NOME, C.ID_RECURSO, R.NOME, C.NUMERO||' '||C.DIGITO_CONTA AS NUMERO, C.TIPO_CONTA\n";
        boolean porMes;
        sqlBase = sqlBase + "FROM CONTABIL_CONTA C\n";
        sqlBase = sqlBase + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n";
        sqlBase = sqlBase + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO\n";

        if (this.reportTypeGroup.isSelected(this.reconciledRadio.getModel()))
        {
        }
        if (this.monthlyRadio.isSelected())
        {
            // Gives, for example, "REFERÊNCIA: MARÇO/" followed by the exercise year from
            // AccountingDialogs.
            subtitulo = "REFERÊNCIA: " + this.monthCombo.getSelectedItem().toString() + '/' + AccountingDialogs.exercicio;
            mes = this.monthCombo.getSelectedIndex() + 1;
            porMes = true;
        }
        else
        {
            // The subtitle uses the raw typed text, while the report gets the dates converted by
            // Util.parseSqlDate.
            subtitulo = "PERÍODO DE " + this.startDateField.getText() + " A " + this.endDateField.getText();
            dataInicialSql = Util.parseSqlDate(this.startDateField.getText());
            dataFinalSql = Util.parseSqlDate(this.endDateField.getText());
            porMes = false;
        }

        if (this.resourceCheck.isSelected())
        {
            // The selected item is cast and used directly, so resourceCombo needs at least one
            // item whenever this box is ticked.
            CampoValor selectedItem = (CampoValor) this.resourceCombo.getSelectedItem();
            filtro = filtro + "AND C.ID_RECURSO = " + Util.quotarStr(selectedItem.getId());
            // With a resource filter, the month or period subtitle built above is replaced by an
            // empty string.
            subtitulo = "";
        }
        
        // Writes the full query text to standard output.
        System.out.println(sqlBase + filtro + filtroExtra + ordem);

        // The final SQL is sqlBase, then filtro, then ORDER BY resource and account, so the rows
        // come grouped by resource.
        RptBoletimBancoPorRecurso report = new RptBoletimBancoPorRecurso(this, this.access, visualizar, sqlBase + filtro + filtroExtra + ordem, subtitulo, porMes, dataInicialSql, dataFinalSql, mes, this.nonZeroOnlyCheck.isSelected());
        report.exibirRelatorio();

        // The dialog is disposed after exibirRelatorio returns, for both print and preview.
        close();
    }
}
