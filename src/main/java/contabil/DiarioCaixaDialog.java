/*
 * A modal Swing dialog that takes a cash-day date range and passes it to one of two cash-journal
 * reports, either to print or to preview. The Acesso constructor builds the widgets, stores the
 * access object and fills both date fields with the string from Util.hoje(). The three buttons and
 * the three F-key hooks all lead to one of two paths: closeDialog, or runReport with a preview
 * flag. runReport reads both fields and joins their parsed forms into one "start AND end"
 * fragment. It picks the report class from the analytic checkbox and disposes the dialog once the
 * report call returns.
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
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import relatorio.tesouraria.RptDiarioCaixa;
import relatorio.tesouraria.RptDiarioCaixa2;

/**
 * All working state lives in the Swing fields and the stored acesso; HotkeyDialog supplies the
 * eventoF5/F6/F7 hooks overridden below.
 */
public class DiarioCaixaDialog extends HotkeyDialog
{

    private ButtonGroup choiceGroup;
    private ButtonGroup optionGroup;
    private JButton cancelButton;
    private JButton printButton;
    private JButton previewButton;
    private ButtonGroup buttonGroup;
    /**
     * Its selected state makes runReport build RptDiarioCaixa2 instead of RptDiarioCaixa; it
     * starts unchecked.
     */
    private JCheckBox analiticoCheck;
    private JLabel dataLabel;
    private JLabel toLabel;
    private JLabel iconLabel;
    private JPanel headerPanel;
    private JPanel southPanel;
    private JPanel buttonsPanel;
    private JSeparator buttonsSeparator;
    private JSeparator buttonsTopSeparator;
    private JLabel subtitleLabel;
    private JLabel titleLabel;
    private JPanel centerPanel;
    /**
     * The end of the range; runReport uses it only inside the SQL fragment, never as the report's
     * date argument.
     */
    private EddyFormattedTextField endDateField;
    /**
     * The start of the range; runReport uses its raw text twice, once parsed into the SQL fragment
     * and once as the report's dataInicial argument.
     */
    private EddyFormattedTextField startDateField;
    /**
     * Passed unchanged to whichever report runReport builds; it is assigned in the Acesso
     * constructor right after initComponents.
     */
    private Acesso acesso;
    private int count = 0;

    /**
     * Creates every widget, wires the buttons to their handlers and fills three regions of the
     * BorderLayout content pane: header at NORTH, buttons at SOUTH, and dates plus checkbox at
     * CENTER. It must run before any field is read, which is why the Acesso constructor calls it
     * before touching the date fields.
     */
    private void initComponents() {
        buttonGroup = new ButtonGroup();
        optionGroup = new ButtonGroup();
        choiceGroup = new ButtonGroup();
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
        dataLabel = new JLabel();
        startDateField = new EddyFormattedTextField();
        toLabel = new JLabel();
        endDateField = new EddyFormattedTextField();
        analiticoCheck = new JCheckBox();
        // Closing the window by its frame control disposes it, the same end state as Cancelar.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        setResizable(false);
        headerPanel.setBackground(new Color(237, 237, 237));
        headerPanel.setPreferredSize(new Dimension(100, 65));
        titleLabel.setFont(new Font("Dialog", 1, 14));
        titleLabel.setText("DIÁRIO DE CAIXA");
        subtitleLabel.setFont(new Font("Dialog", 0, 12));
        subtitleLabel.setText("Selecione as opções para a impressão");
        // The leading slash makes getResource look the image up from the classpath root rather
        // than from this class's package.
        iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));
        org.jdesktop.layout.GroupLayout headerPanelLayout = new org.jdesktop.layout.GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        // Title and subtitle stack at the left; the icon is pushed to the right edge by a gap of
        // at least 32 that can grow to fill the width.
        headerPanelLayout.setHorizontalGroup(
            headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(headerPanelLayout.createSequentialGroup()
                     .addContainerGap().add(headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(titleLabel).add(subtitleLabel))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 32, Short.MAX_VALUE).add(iconLabel).addContainerGap()));
        headerPanelLayout.setVerticalGroup(
            headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(headerPanelLayout.createSequentialGroup().addContainerGap()
                    .add(headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(headerPanelLayout.createSequentialGroup().add(titleLabel).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(subtitleLabel))
                .add(org.jdesktop.layout.GroupLayout.TRAILING, iconLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        getContentPane().add(headerPanel, BorderLayout.NORTH);
        southPanel.setPreferredSize(new Dimension(100, 50));
        southPanel.setLayout(new BorderLayout());
        buttonsPanel.setBackground(new Color(237, 237, 237));
        buttonsPanel.setOpaque(false);
        cancelButton.setFont(new Font("SansSerif", 0, 11));
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar");
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)  {
                onCancel(evt);
            }

        });
        printButton.setFont(new Font("SansSerif", 0, 11));
        printButton.setMnemonic('O');
        printButton.setText("F6 - Imprimir");
        printButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                onPrint(evt);
            }

        });
        buttonsTopSeparator.setForeground(new Color(183, 206, 228));
        previewButton.setFont(new Font("SansSerif", 0, 11));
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
        // A leading gap that can grow to Short.MAX_VALUE right-aligns the buttons in the order
        // print, preview, cancel; the top separator spans the full width.
        buttonsPanelLayout.setHorizontalGroup(
            buttonsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, buttonsPanelLayout.createSequentialGroup().addContainerGap(-1, Short.MAX_VALUE)
                .add(printButton).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(previewButton).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(cancelButton).addContainerGap()).add(buttonsTopSeparator));
        // The separator is fixed at 10 high, and the three buttons sit on one baseline below it;
        // preview and cancel are fixed at 25 high while print may stretch.
        buttonsPanelLayout.setVerticalGroup(
            buttonsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, buttonsPanelLayout.createSequentialGroup()
                .add(buttonsTopSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(buttonsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(previewButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(cancelButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(printButton, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        southPanel.add(buttonsPanel, BorderLayout.CENTER);
        getContentPane().add(southPanel, BorderLayout.SOUTH);
        centerPanel.setBackground(new Color(255, 255, 255));
        buttonsSeparator.setBackground(new Color(239, 243, 231));
        buttonsSeparator.setForeground(new Color(183, 206, 228));
        dataLabel.setFont(new Font("SansSerif", 0, 11));
        dataLabel.setText("Data do caixa: ");
        startDateField.setFont(new Font("SansSerif", 0, 11));
        // The mask fixes the text shape of two digits, slash, two digits, slash, four digits that
        // runReport later hands to Util.parseSqlDate.
        startDateField.setMask("##/##/####");
        startDateField.setName("");
        toLabel.setFont(new Font("SansSerif", 0, 11));
        toLabel.setText("à");
        endDateField.setFont(new Font("SansSerif", 0, 11));
        endDateField.setMask("##/##/####");
        endDateField.setName("");
        analiticoCheck.setBackground(new Color(255, 255, 255));
        analiticoCheck.setFont(new Font("Dialog", 0, 11));
        analiticoCheck.setText("Diário de Caixa Analítico");
        org.jdesktop.layout.GroupLayout centerPanelLayout = new org.jdesktop.layout.GroupLayout(centerPanel);
        centerPanel.setLayout(centerPanelLayout);
        // The date row runs label, start field (80 wide), "à", end field (80 wide). The checkbox
        // sits below it on the same left edge, and the thin separator spans the top.
        centerPanelLayout.setHorizontalGroup(
            centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(buttonsSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 317, Short.MAX_VALUE)
            .add(centerPanelLayout.createSequentialGroup().addContainerGap().add(centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                     .add(centerPanelLayout.createSequentialGroup().add(dataLabel).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                     .add(startDateField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                     .add(toLabel).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                     .add(endDateField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).add(analiticoCheck)).addContainerGap()));
        centerPanelLayout.setVerticalGroup(
            centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(centerPanelLayout.createSequentialGroup().add(buttonsSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(endDateField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(dataLabel).add(toLabel)
                .add(startDateField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(analiticoCheck).addContainerGap(14, Short.MAX_VALUE)));
        getContentPane().add(centerPanel, BorderLayout.CENTER);
        // Centres a fixed 333 by 226 window. On a 1920 by 1080 screen the origin is ((1920-333)/2,
        // (1080-226)/2) = (793, 427) after integer division.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((screenSize.width-333)/2, (screenSize.height-226)/2, 333, 226);
    }

    /**
     * The Visualizar button; passes true as the report's visualizar flag, the same path eventoF7
     * takes.
     */
    private void onPreview(ActionEvent evt)
    {
        runReport(true);
    }

    /**
     * Only disposes the dialog; no report is built and nothing is returned to the caller.
     */
    private void onCancel(ActionEvent evt)
    {
        closeDialog();
    }

    /**
     * The Imprimir button; passes false as the visualizar flag, the same path eventoF6 takes.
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
       * Keyboard counterpart of the Visualizar button, whose label names F7.
       */
      @Override
    protected void eventoF7() {
        runReport(true);
    }

    /**
     * Only runs the HotkeyDialog constructor and builds no widgets, so every component field stays
     * null; callers that need a working dialog use the Acesso constructor, which chains here
     * first.
     */
    public DiarioCaixaDialog(Frame parent, boolean modal)  {
        super(parent, modal);
    }

    /**
     * Builds an owner-less modal dialog, then lays out the widgets, and only then sets acesso and
     * the dates, because the fields exist only after initComponents.
     */
    public DiarioCaixaDialog(Acesso acesso) {
        this((Frame) null, true);
        initComponents();
        this.acesso = acesso;
        startDateField.setText(Util.hoje());
        // Copies the start field's text rather than calling Util.hoje() again, so both fields
        // start with identical text and the default range covers a single day.
        endDateField.setText(startDateField.getText());
    }

    private void closeDialog(){
        dispose();
    }

    /**
     * Both report classes receive the same five arguments: this dialog, acesso, the range
     * fragment, the preview flag and the raw start-date text. The boxed flag is passed through
     * unchanged.
     */
    private void runReport(Boolean visualizar)  {
        String filtroA = "";
        String filtroB = "";
        String prefixo = "";
        String dataInicial = startDateField.getText();
        String dataFinal = endDateField.getText();
        // With start text S and end text E this yields parseSqlDate(S) + " AND " +
        // parseSqlDate(E), a fragment shaped to follow a BETWEEN in the report's query.
        String periodoSql = Util.parseSqlDate(dataInicial.toString())+" AND "+Util.parseSqlDate(dataFinal.toString());

        System.out.println(prefixo+periodoSql+filtroA+filtroB);
        // A checked box selects the analytic variant; apart from the class, both branches are
        // identical.
        if (analiticoCheck.isSelected()) {
             new RptDiarioCaixa2(this, acesso,periodoSql, visualizar,dataInicial).exibirRelatorio();
        }else{
             new RptDiarioCaixa(this, acesso,periodoSql, visualizar,dataInicial).exibirRelatorio();
        }

        // Runs only after exibirRelatorio returns, so the dialog closes once per print or preview;
        // if the report call throws, this line is skipped and the dialog stays open.
        closeDialog();
    }
}
