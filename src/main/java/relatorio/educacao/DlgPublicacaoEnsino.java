/*
 * Collects a date period and a set of report options in a small Swing dialog, then hands them to
 * RptPublicacaoEnsino for preview or printing. initComponents builds three panels stacked in the
 * content pane: a header with title and icon, the option form, and a footer with the three action
 * buttons. It then packs the window. Each button and its matching F5, F6 or F7 hotkey first
 * disposes the dialog. The print and preview actions then call generateReport, which reads the
 * current field and checkbox state and runs the report with the Acesso kept from construction.
 */
package relatorio.educacao;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;

import contabil.AccountingDialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Extends HotkeyDialog, whose eventoF5, eventoF6 and eventoF7 hooks are defined below so the
 * function keys do the same as the three buttons.
 */
public class DlgPublicacaoEnsino extends HotkeyDialog{
    private ButtonGroup buttonGroupExtra;
    private JButton cancelButton;
    private JButton printButton;
    private JButton previewButton;
    private ButtonGroup buttonGroup;
    private JCheckBox deductIncomeCheckBox;
    private JCheckBox deductQseCheckBox;
    private JCheckBox additionalResourcesCheckBox;
    private JCheckBox transportQseCheckBox;
    private JLabel toLabel;
    private JLabel subtitleLabel;
    private JLabel periodLabel;
    private JLabel iconLabel;
    private JPanel headerPanel;
    private JPanel footerPanel;
    private JPanel buttonPanel;
    private JSeparator topSeparator;
    private JSeparator bottomSeparator;
    private JLabel titleLabel;
    private JPanel optionsPanel;
    /**
     * Masked date inputs; their text, as returned by getText, becomes the period start and end
     * passed to the report.
     */
    private EddyFormattedTextField startDateField;
    private EddyFormattedTextField endDateField;
    /**
     * Database access handed unchanged to the report; set only by the Acesso constructor, so it
     * stays null for a dialog built with the Frame constructor.
     */
    private Acesso acesso;
    
    String initialText = "";
    
    /**
     * Creates every widget first and only then configures and lays them out, because the
     * GroupLayout groups below refer to components that must already exist.
     */
    private void initComponents() {
        buttonGroup = new ButtonGroup();
        buttonGroupExtra = new ButtonGroup();
        footerPanel = new JPanel();
        buttonPanel = new JPanel();
        cancelButton = new JButton();
        printButton = new JButton();
        bottomSeparator = new JSeparator();
        previewButton = new JButton();
        optionsPanel = new JPanel();
        topSeparator = new JSeparator();
        startDateField = new EddyFormattedTextField();
        endDateField = new EddyFormattedTextField();
        toLabel = new JLabel();
        periodLabel = new JLabel();
        deductIncomeCheckBox = new JCheckBox();
        deductQseCheckBox = new JCheckBox();
        additionalResourcesCheckBox = new JCheckBox();
        transportQseCheckBox = new JCheckBox();
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        subtitleLabel = new JLabel();
        iconLabel = new JLabel();

        // Closing from the title bar disposes the dialog, the same end state as the Cancel button,
        // without running a report.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Focus gains are forwarded to onWindowFocus; focus losses are ignored.
        this.addWindowFocusListener(new WindowFocusListener() {

			public void windowGainedFocus(WindowEvent e) {
				DlgPublicacaoEnsino.this.onWindowFocus(e);				
			}

			public void windowLostFocus(WindowEvent arg0) {				
			}        	
        });

        // The footer keeps a preferred height of 50 in the BorderLayout south slot, while its
        // width is stretched to the content pane.
        footerPanel.setPreferredSize(new Dimension(100, 50));
        footerPanel.setLayout(new BorderLayout());

        buttonPanel.setBackground(new Color(237, 237, 237));
        buttonPanel.setOpaque(false);

        // The button labels name the hotkeys that eventoF5, eventoF6 and eventoF7 handle with the
        // same actions.
        cancelButton.setBackground(new Color(250, 250, 250));
        cancelButton.setFont(new Font("Dialog", 0, 11));
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancel(evt);
            }
        });

        printButton.setBackground(new Color(250, 250, 250));
        printButton.setFont(new Font("Dialog", 0, 11));
        printButton.setMnemonic('O');
        printButton.setText("F6 - Imprimir");
        printButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPrint(evt);
            }
        });

        bottomSeparator.setBackground(new Color(238, 238, 238));
        bottomSeparator.setForeground(new Color(183, 206, 228));

        previewButton.setBackground(new Color(250, 250, 250));
        previewButton.setFont(new Font("Dialog", 0, 11));
        previewButton.setMnemonic('O');
        previewButton.setText("F7 - Visualizar");
        previewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPreview(evt);
            }
        });

        // The leading container gap, at least 48 and growable without limit, absorbs spare width
        // so the buttons stay right-aligned in print, preview, cancel order, while the separator
        // spans the full width above them.
        GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        buttonPanelLayout.setHorizontalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                .addContainerGap(48, Short.MAX_VALUE)
                .add(printButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(previewButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(cancelButton)
                .addContainerGap())
            .add(bottomSeparator, GroupLayout.DEFAULT_SIZE, 367, Short.MAX_VALUE)
        );
        // Vertically the 10-pixel separator sits on top and the buttons share a baseline; preview
        // and cancel are fixed at 25 pixels while print may stretch.
        buttonPanelLayout.setVerticalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                .add(bottomSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(buttonPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(previewButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(cancelButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(printButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        footerPanel.add(buttonPanel, BorderLayout.CENTER);

        // A JDialog content pane uses BorderLayout by default, so footer, options and header go to
        // the south, center and north slots.
        getContentPane().add(footerPanel, BorderLayout.SOUTH);

        optionsPanel.setBackground(new Color(255, 255, 255));

        topSeparator.setBackground(new Color(239, 243, 231));
        topSeparator.setForeground(new Color(183, 206, 228));

        startDateField.setFont(new Font("Dialog", 0, 11));
        startDateField.setMask("##/##/####");
        startDateField.setName("VENCIMENTO");

        endDateField.setFont(new Font("Dialog", 0, 11));
        endDateField.setMask("##/##/####");
        endDateField.setName("VENCIMENTO");

        toLabel.setText("a");

        periodLabel.setFont(new Font("Dialog", 0, 11));
        periodLabel.setText("Informe o período:");

        deductIncomeCheckBox.setBackground(new Color(255, 255, 255));
        deductIncomeCheckBox.setFont(new Font("Dialog", 0, 11));
        deductIncomeCheckBox.setText("Deduzir Rendimentos com aplicação financeira e Convênios");

        deductQseCheckBox.setBackground(new Color(255, 255, 255));
        deductQseCheckBox.setFont(new Font("Dialog", 0, 11));
        deductQseCheckBox.setText("Deduzir QSE");

        additionalResourcesCheckBox.setBackground(new Color(255, 255, 255));
        additionalResourcesCheckBox.setFont(new Font("Dialog", 0, 11));
        additionalResourcesCheckBox.setText("Considerar  Recursos adcionais dedutíveis de aplicação");

        transportQseCheckBox.setBackground(new Color(255, 255, 255));
        transportQseCheckBox.setFont(new Font("Dialog", 0, 11));
        transportQseCheckBox.setText("Considerar  QSE Transporte");

        // One leading column holds the period row and the four checkboxes, inset by container
        // gaps; the top separator spans the width and may stretch beyond 367.
        GroupLayout optionsPanelLayout = new GroupLayout(optionsPanel);
        optionsPanel.setLayout(optionsPanelLayout);
        optionsPanelLayout.setHorizontalGroup(
            optionsPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, topSeparator, GroupLayout.DEFAULT_SIZE, 367, Short.MAX_VALUE)
            .add(optionsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(optionsPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(transportQseCheckBox)
                    .add(optionsPanelLayout.createSequentialGroup()
                        .add(periodLabel)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(startDateField, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(toLabel)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(endDateField, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE))
                    .add(deductIncomeCheckBox)
                    .add(deductQseCheckBox)
                    .add(additionalResourcesCheckBox))
                .addContainerGap())
        );
        // Vertically a fixed 33-pixel gap follows the separator, then the period row aligned on
        // its baseline, then the checkboxes in income, QSE, additional resources, QSE transport
        // order, with a flexible bottom gap of at least 14.
        optionsPanelLayout.setVerticalGroup(
            optionsPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(optionsPanelLayout.createSequentialGroup()
                .add(topSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(33, 33, 33)
                .add(optionsPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(periodLabel)
                    .add(startDateField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(endDateField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(toLabel))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(deductIncomeCheckBox)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(deductQseCheckBox)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(additionalResourcesCheckBox)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(transportQseCheckBox)
                .addContainerGap(14, Short.MAX_VALUE))
        );

        getContentPane().add(optionsPanel, BorderLayout.CENTER);
        
        headerPanel.setBackground(new Color(237, 237, 237));
        headerPanel.setPreferredSize(new Dimension(100, 65));

        titleLabel.setFont(new Font("Dialog", 1, 14));
        titleLabel.setText("PUBLICAÇÃO ENSINO");

        subtitleLabel.setFont(new Font("Dialog", 0, 12));
        subtitleLabel.setText("Selecione as opções para a impressão");

        // The icon is loaded from the classpath; getResource returns null when the image is not
        // found there, and building the ImageIcon from that fails with an exception.
        iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        // The gap of at least 82 between the text column and the icon grows with the dialog,
        // keeping the icon against the right edge.
        headerPanelLayout.setHorizontalGroup(
            headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(titleLabel)
                    .add(subtitleLabel))
                .addPreferredGap(LayoutStyle.RELATED, 82, Short.MAX_VALUE)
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
                    .add(iconLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(headerPanel, BorderLayout.NORTH);

        // pack sizes the window from the preferred sizes set above; it runs before the constructor
        // calls centralizar, so positioning works with the final size.
        pack();
    }

    private void onWindowFocus(WindowEvent e){
    }
    
    /**
     * The dialog is disposed first so it leaves the screen before the report, which runs
     * synchronously on this thread, is built. dispose only releases the native window, so
     * generateReport can still read the fields and checkboxes.
     */
    private void onPreview(ActionEvent evt) {
    	fechar();
        generateReport(true);
    }

    private void onCancel(ActionEvent evt) {
    	fechar();
    }

    /**
     * Same sequence as preview but with visualizar false, so the report goes to the printer
     * instead of a viewer.
     */
    private void onPrint(ActionEvent evt) {
    	fechar();
    	generateReport(false);                
    }

    /**
     * F5 hotkey, same as the Cancel button.
     */
    protected void eventoF5(){
    	fechar();
    }

    /**
     * F6 hotkey, same as the print button: close, then print.
     */
    protected void eventoF6(){
    	fechar();
    	generateReport(false);
    }
    
    /**
     * F7 hotkey, same as the preview button: close, then open the viewer.
     */
    @Override
    protected void eventoF7(){
    	fechar();
    	generateReport(true);
    }
    
    /**
     * Passes only parent and modality to HotkeyDialog; it builds no widgets and leaves acesso
     * null.
     */
    public DlgPublicacaoEnsino(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }
    
    /**
     * Builds the widgets before storing acesso; acesso is read only when a report action runs,
     * which happens after construction.
     */
    public DlgPublicacaoEnsino(Acesso acesso) {
        initComponents();
        this.acesso = acesso;
        centralizar();
    }    
    
    /**
     * Shared close path for the buttons, hotkeys and report actions; dispose frees the window but
     * keeps the object and its field values.
     */
    public void fechar(){
    	this.dispose();
    }
    
    /**
     * Arguments are positional. The third is fixed at 0, the year comes from AccountingDialogs.exercicio, and the
     * checkboxes go in the order income, QSE, QSE transport. Reordering them silently swaps
     * options. The report is built and shown synchronously on the calling thread.
     */
    private void generateReport(boolean visualizar) {
        new RptPublicacaoEnsino(acesso, visualizar,0,AccountingDialogs.exercicio+"",startDateField.getText(),endDateField.getText(),deductIncomeCheckBox.isSelected(),deductQseCheckBox.isSelected(),transportQseCheckBox.isSelected()).exibirRelatorio();                
    }    
}
