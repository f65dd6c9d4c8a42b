/*
 * A modal Swing dialog that collects a date period and a choice between OCA-Exclusivo and
 * OCA-Total, builds one SQL query over CONTABIL_EMPENHO and its joined tables, and hands it to
 * RptEmpenhoOCA to print or preview. The constructor stores acesso and then builds the widgets;
 * nothing in it fills the date fields. The buttons and the F5/F6/F7 hooks lead either to
 * closeDialog or to runReport with a preview flag. runReport filters by
 * AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio and the typed period, and
 * optionally by fh.EXCLUSIVO = 'S'. It then closes the dialog.
 */
package contabil;

import componente.Acesso;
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

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import relatorio.RptEmpenhoOCA;

/**
 * All working state sits in the Swing fields and acesso; the organ and exercise used in the query
 * come from static AccountingDialogs members rather than from this class.
 */
public class EmpenhoReportDialog2 extends HotkeyDialog
{

    private JButton cancelButton;
    private JButton printButton;
    private JButton previewButton;
    private ButtonGroup buttonGroup;
    /**
     * Selecting this radio both adds the EXCLUSIVO filter to the SQL and sets the boolean that
     * RptEmpenhoOCA receives.
     */
    private JRadioButton exclusivoRadio;
    /**
     * Starts selected, so until the user switches, the query has no EXCLUSIVO filter.
     */
    private JRadioButton totalRadio;
    private JLabel periodLabel;
    private JLabel subtitleLabel;
    private JLabel toLabel;
    private JLabel iconLabel;
    private JPanel headerPanel;
    private JPanel southPanel;
    private JPanel buttonsPanel;
    private JSeparator buttonsSeparator;
    private JSeparator buttonsTopSeparator;
    private JSeparator headerSeparator;
    private JLabel titleLabel;
    private JPanel centerPanel;
    /**
     * The period end; its raw text goes into the BETWEEN clause through Util.parseSqlDate and,
     * unparsed, into the heading string.
     */
    private EddyFormattedTextField endDateField;
    /**
     * The period start; it is used the same two ways as endDateField.
     */
    private EddyFormattedTextField startDateField;
    /**
     * Assigned before initComponents runs and passed unchanged to RptEmpenhoOCA.
     */
    private Acesso acesso;

     /**
      * Keyboard counterpart of the Visualizar button, whose label names F7: runReport(true).
      */
     @Override
    protected void eventoF7() {
        runReport(true);
    }
    /**
     * Builds the header, button bar and centre panel and adds them to the BorderLayout content
     * pane. It ends with pack(), so the window takes the layouts' preferred sizes instead of fixed
     * bounds.
     */
    private void initComponents()
    {
        buttonGroup = new ButtonGroup();
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        subtitleLabel = new JLabel();
        iconLabel = new JLabel();
        southPanel = new JPanel();
        buttonsPanel = new JPanel();
        cancelButton = new JButton();
        printButton = new JButton();
        buttonsTopSeparator = new JSeparator();
        previewButton = new JButton();
        centerPanel = new JPanel();
        buttonsSeparator = new JSeparator();
        startDateField = new EddyFormattedTextField();
        toLabel = new JLabel();
        endDateField = new EddyFormattedTextField();
        periodLabel = new JLabel();
        exclusivoRadio = new JRadioButton();
        totalRadio = new JRadioButton();
        headerSeparator = new JSeparator();
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        headerPanel.setBackground(new Color(255, 255, 255));
        headerPanel.setPreferredSize(new Dimension(100, 65));
        titleLabel.setFont(new Font("Dialog", 1, 14));
        titleLabel.setText("IMPRIMIR");
        subtitleLabel.setFont(new Font("Dialog", 0, 12));
        subtitleLabel.setText("Selecione as opções para a impressão");
        iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));
        org.jdesktop.layout.GroupLayout headerPanelLayout = new org.jdesktop.layout.GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        // Title and subtitle stack at the left; the icon is pushed right by a gap of at least 58
        // that can grow.
        headerPanelLayout.setHorizontalGroup(headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(headerPanelLayout.createSequentialGroup().addContainerGap().add(headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(titleLabel).add(subtitleLabel)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 58, Short.MAX_VALUE).add(iconLabel).addContainerGap()));
        headerPanelLayout.setVerticalGroup(headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(headerPanelLayout.createSequentialGroup().addContainerGap().add(headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(headerPanelLayout.createSequentialGroup().add(titleLabel).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(subtitleLabel)).add(org.jdesktop.layout.GroupLayout.TRAILING, iconLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        getContentPane().add(headerPanel, BorderLayout.NORTH);
        southPanel.setPreferredSize(new Dimension(100, 50));
        southPanel.setLayout(new BorderLayout());
        buttonsPanel.setBackground(new Color(237, 237, 237));
        buttonsPanel.setOpaque(false);
        cancelButton.setFont(new Font("Dialog", 0, 11));
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar");
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                onCancel(evt);
            }

        });
        printButton.setFont(new Font("Dialog", 0, 11));
        printButton.setMnemonic('O');
        printButton.setText("F6 - Imprimir");
        printButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                onPrint(evt);
            }

        });
        buttonsTopSeparator.setBackground(new Color(238, 238, 238));
        buttonsTopSeparator.setForeground(new Color(183, 206, 228));
        previewButton.setFont(new Font("Dialog", 0, 11));
        previewButton.setMnemonic('O');
        previewButton.setText("F7 - Visualizar");
        previewButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                onPreview(evt);
            }

        });
        org.jdesktop.layout.GroupLayout buttonsPanelLayout = new org.jdesktop.layout.GroupLayout(buttonsPanel);
        buttonsPanel.setLayout(buttonsPanelLayout);
        // A leading gap of at least 28 right-aligns print, preview and cancel; the separator
        // prefers 347 wide and may stretch.
        buttonsPanelLayout.setHorizontalGroup(buttonsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, buttonsPanelLayout.createSequentialGroup().addContainerGap(28, Short.MAX_VALUE).add(printButton).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(previewButton).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(cancelButton).addContainerGap()).add(buttonsTopSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 347, Short.MAX_VALUE));
        // The separator is fixed at 10 high, then the three buttons share a baseline; preview and
        // cancel are 25 high while print may stretch.
        buttonsPanelLayout.setVerticalGroup(buttonsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, buttonsPanelLayout.createSequentialGroup().add(buttonsTopSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(buttonsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(previewButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(cancelButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(printButton, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        southPanel.add(buttonsPanel, BorderLayout.CENTER);
        getContentPane().add(southPanel, BorderLayout.SOUTH);
        centerPanel.setBackground(new Color(255, 255, 255));
        buttonsSeparator.setBackground(new Color(239, 243, 231));
        buttonsSeparator.setForeground(new Color(183, 206, 228));
        // Bold blue text sets the two period fields apart from the plain labels.
        startDateField.setForeground(new Color(0, 0, 255));
        startDateField.setFont(new Font("Dialog", 1, 11));
        // The mask fixes the digit-and-slash shape that runReport passes to Util.parseSqlDate.
        startDateField.setMask("##/##/####");
        startDateField.setName("");
        toLabel.setFont(new Font("Dialog", 0, 11));
        toLabel.setText("à");
        endDateField.setForeground(new Color(0, 0, 255));
        endDateField.setFont(new Font("Dialog", 1, 11));
        endDateField.setMask("##/##/####");
        endDateField.setName("");
        periodLabel.setFont(new Font("Dialog", 0, 11));
        periodLabel.setText("Período:");
        exclusivoRadio.setBackground(new Color(255, 255, 255));
        // Adding both radios to buttonGroup makes them mutually exclusive, so exactly one of the
        // two query variants is chosen after totalRadio is preselected.
        buttonGroup.add(exclusivoRadio);
        exclusivoRadio.setFont(new Font("Dialog", 0, 11));
        exclusivoRadio.setText("OCA-Exclusivo");
        totalRadio.setBackground(new Color(255, 255, 255));
        buttonGroup.add(totalRadio);
        totalRadio.setFont(new Font("Dialog", 0, 11));
        totalRadio.setSelected(true);
        totalRadio.setText("OCA-Total");
        headerSeparator.setForeground(new Color(183, 206, 228));
        org.jdesktop.layout.GroupLayout centerPanelLayout = new org.jdesktop.layout.GroupLayout(centerPanel);
        centerPanel.setLayout(centerPanelLayout);
        // The radios share a left edge, and the period row is indented 11 and followed by a fixed
        // 67 gap. Both separators span the full width, preferring 347.
        centerPanelLayout.setHorizontalGroup(centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(centerPanelLayout.createSequentialGroup().addContainerGap(-1, Short.MAX_VALUE).add(centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(totalRadio).add(exclusivoRadio).add(centerPanelLayout.createSequentialGroup().add(11, 11, 11).add(periodLabel).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(startDateField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 90, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(toLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(endDateField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 90, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))).add(67, 67, 67)).add(org.jdesktop.layout.GroupLayout.TRAILING, buttonsSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 347, Short.MAX_VALUE).add(headerSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 347, Short.MAX_VALUE));
        // From top to bottom: a 20 gap, the 2-high separator, the period row on one baseline, a
        // 16-high separator, an 8 gap, the exclusive radio, then the total radio.
        centerPanelLayout.setVerticalGroup(centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(centerPanelLayout.createSequentialGroup().add(20, 20, 20).add(buttonsSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(startDateField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(toLabel).add(endDateField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(periodLabel)).addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED).add(headerSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 16, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(8, 8, 8).add(exclusivoRadio).addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED).add(totalRadio).addContainerGap(30, Short.MAX_VALUE)));
        getContentPane().add(centerPanel, BorderLayout.CENTER);
        // Sizes the dialog from the layouts, since no setBounds call is made here.
        pack();
    }

    /**
     * The Visualizar button; passes true as the visualizar flag.
     */
    private void onPreview(ActionEvent evt)
    {
        runReport(true);
    }

    /**
     * The Cancelar button; only disposes the dialog and builds no query.
     */
    private void onCancel(ActionEvent evt)
    {
        closeDialog();
    }

    /**
     * The Imprimir button; passes false as the visualizar flag.
     */
    private void onPrint(ActionEvent evt)
    {
        runReport(false);
    }

    
   /**
    * Keyboard counterpart of the Cancelar button, whose label names F5.
    */
   @Override
    protected void eventoF5() {
        closeDialog();
    }

   /**
    * Keyboard counterpart of the Imprimir button, whose label names F6.
    */
   @Override
    protected void eventoF6() {
        runReport(false);
    }

    /**
     * Creates an owner-less modal dialog. acesso is stored before the widgets are built, and the
     * date fields are left as initComponents made them.
     */
    public EmpenhoReportDialog2(Acesso acesso)
    {
        super((Frame) null, true);
        this.acesso = acesso;
        initComponents();
    }


    /**
     * Disposing releases the window; runReport calls it after the report returns, so a report pass
     * also ends the dialog.
     */
    private void closeDialog()
    {
        dispose();
    }

    /**
     * Reads the radio state twice, once for the SQL filter and once for the flag passed to the
     * report; both reads happen before closeDialog.
     */
    private void runReport(Boolean visualizar)
    {
        // The extra clause is placed just before ORDER BY. It stays empty for OCA-Total, so only
        // the exclusive choice narrows the rows.
        String filtro = "";
        if (exclusivoRadio.isSelected()) {
            filtro = "\nAND fh.EXCLUSIVO  = 'S'";
        }else{
            filtro = "";
        }
        // Joins each empenho to its sub-element expense and its ficha (matched on ficha, organ and
        // exercise), then to its sub-function, the parent function, the executing unit and its
        // parent unit. Liquidation and payment are left-joined, so an empenho without them still
        // appears and several matches repeat it. The subquery keeps a row when e.NUMERO > 0 or
        // when no row with the same ID_EMPENHO, organ and exercise has NUMERO > 0. For example, a
        // group with NUMERO 0 and 1 keeps only the NUMERO 1 row, while a group holding only NUMERO
        // 0 keeps it.
        String sql = "select fh.ID_FICHA, e.ID_EMPENHO, d.ID_DESPESA, d.NOME as NOME_DESPESA, fh.ID_APLICACAO as RECURSO, fh.ID_PROJETO, \n" +
                " fu.ID_FUNCAO||sf.ID_FUNCAO||fh.ID_PROGRAMA, ua.ID_UNIDADE as ID_UA, ua.NOME as NOME_ADM, \n" +
                "ue.ID_UNIDADE as ID_UE, ue.NOME as NOME_EXECUTORA, e.DATA as DT_EMISSAO, e.VALOR, \n" +
                "l.DATA, p.DATA, e.NUMERO \n" +
                "from CONTABIL_EMPENHO e \n" +
                "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
                "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
                "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
                "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n" +
                "inner join CONTABIL_UNIDADE ue on ue.ID_UNIDADE = fh.ID_UNIDADE and ue.ID_EXERCICIO = fh.ID_EXERCICIO\n" +
                "inner join CONTABIL_UNIDADE ua on ua.ID_UNIDADE = ue.ID_PARENTE and ue.ID_EXERCICIO = ua.ID_EXERCICIO\n" +
                "left join CONTABIL_LIQUIDACAO l on l.ID_REGEMPENHO = e.ID_REGEMPENHO\n" +
                "left join CONTABIL_PAGAMENTO p on p.ID_REGEMPENHO = e.ID_REGEMPENHO\n" +
                "where e.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
                "  and e.ID_EXERCICIO = " + AccountingDialogs.exercicio +
                "\nand e.DATA BETWEEN " + Util.parseSqlDate(startDateField.getText()) + " AND " + Util.parseSqlDate(endDateField.getText()) +
                "\nand (( select count(ee.ID_EMPENHO) from CONTABIL_EMPENHO ee " +
                "\nwhere ee.ID_EMPENHO = e.ID_EMPENHO" +
                "\nand ee.ID_ORGAO = e.ID_ORGAO and ee.ID_EXERCICIO = e.ID_EXERCICIO" +
                "\nand ee.NUMERO > 0" +
                "\n) = 0 or e.NUMERO > 0)" + filtro +
                "\nORDER BY fh.ID_FICHA";
        // The heading uses the raw field text; fields S and E give "PERIODO DE S A E".
        String periodo = "PERIODO DE " + startDateField.getText() + " A " + endDateField.getText();

        // The report receives the finished SQL, the heading and the exclusive flag; closeDialog
        // runs only after exibirRelatorio returns without throwing.
        new RptEmpenhoOCA(acesso, visualizar, sql, periodo, exclusivoRadio.isSelected()).exibirRelatorio();
        closeDialog();
        System.out.println(sql);
    }


}
