/*
 * Shows a modal dialog that collects a value basis, chosen from three radio buttons, and one
 * checkbox flag, and passes both to RptDespesaPessoalQuadrimestre. The Acesso constructor builds
 * the components and stores the access object, which supplies a new transaction for each report.
 * Print and preview, whether from their buttons or from the F6 and F7 hooks, both run emitReport
 * and differ only in the preview flag. Cancel and F5 go straight to close. Once emitir returns or
 * its failure has been reported, emitReport disposes the dialog, so the user gets one attempt per
 * dialog instance.
 */
package contabil;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.Frame;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import relatorio.RptDespesaPessoalQuadrimestre;

/**
 * The eventoF5, eventoF6 and eventoF7 methods below match the F5, F6 and F7 prefixes on the
 * Cancel, Print and Preview button labels.
 */
public class PrintExpenseDialog extends HotkeyDialog {

  // VARIABLES DECLARATION - do not modify                     
  private ButtonGroup valueTypeGroup;
  private ButtonGroup spareGroup;
  private JButton cancelButton;
  private JButton printButton;
  private JButton previewButton;
  /**
   * Read only in emitReport, where its state becomes the boolean argument of the report
   * constructor.
   */
  private JCheckBox considerAllCheck;
  private JLabel subtitleLabel;
  private JLabel iconLabel;
  private JPanel headerPanel;
  private JPanel buttonPanel;
  private JPanel buttonBar;
  private JSeparator optionsSeparator;
  private JSeparator buttonSeparator;
  private JLabel titleLabel;
  private JPanel optionsPanel;
  /**
   * These three radios form valueTypeGroup, and emitReport maps committed, liquidated and paid to
   * report types 1, 2 and 3 in that order.
   */
  private JRadioButton committedRadio;
  private JRadioButton liquidatedRadio;
  private JRadioButton paidRadio;
  // End of variables declaration    
  private String extraText;
  private String otherText;
  private String subtitle;
  private boolean pronto = false;
  /**
   * Assigned by the Acesso constructor. emitReport calls novaTransacao on it for every report, so
   * a dialog built only through the Frame constructor has no access object to use.
   */
  private Acesso acesso;
  private int counter = 0;

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() {//GEN-BEGIN:initComponents

        // Every component is created first so that the layout groups further down can refer to
        // several of them at once.
        valueTypeGroup = new javax.swing.ButtonGroup();
        spareGroup = new javax.swing.ButtonGroup();
        headerPanel = new javax.swing.JPanel();
        titleLabel = new javax.swing.JLabel();
        subtitleLabel = new javax.swing.JLabel();
        iconLabel = new javax.swing.JLabel();
        buttonPanel = new javax.swing.JPanel();
        buttonBar = new javax.swing.JPanel();
        buttonSeparator = new javax.swing.JSeparator();
        cancelButton = new javax.swing.JButton();
        printButton = new javax.swing.JButton();
        previewButton = new javax.swing.JButton();
        optionsPanel = new javax.swing.JPanel();
        committedRadio = new javax.swing.JRadioButton();
        liquidatedRadio = new javax.swing.JRadioButton();
        paidRadio = new javax.swing.JRadioButton();
        optionsSeparator = new javax.swing.JSeparator();
        considerAllCheck = new javax.swing.JCheckBox();

        // Closing the window disposes it, which has the same effect as close() for Cancel and F5.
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
        headerPanelLayout.setHorizontalGroup(
            headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(titleLabel)
                    .add(subtitleLabel))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 73, Short.MAX_VALUE)
                .add(iconLabel)
                .addContainerGap())
        );
        headerPanelLayout.setVerticalGroup(
            headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(headerPanelLayout.createSequentialGroup()
                        .add(titleLabel)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(subtitleLabel))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, iconLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(8, 8, 8))
        );
        // The content pane gets three regions: this header in NORTH, the button bar in SOUTH and
        // the options panel in CENTER.
        getContentPane().add(headerPanel, java.awt.BorderLayout.NORTH);

        buttonPanel.setLayout(new java.awt.BorderLayout());

        buttonPanel.setPreferredSize(new java.awt.Dimension(100, 50));
        buttonBar.setBackground(new java.awt.Color(237, 237, 237));
        buttonBar.setOpaque(false);
        buttonSeparator.setBackground(new java.awt.Color(238, 238, 238));
        buttonSeparator.setForeground(new java.awt.Color(183, 206, 228));
        cancelButton.setFont(new java.awt.Font("Dialog", 0, 11));
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar");
        // Each button listener only forwards to its handler, and the keyboard hooks reach the same
        // close and emitReport paths, so a button and its hotkey behave alike.
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancel(evt);
            }
        });

        printButton.setFont(new java.awt.Font("Dialog", 0, 11));
        printButton.setMnemonic('O');
        printButton.setText("F6 - Imprimir");
        printButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onPrint(evt);
            }
        });

        previewButton.setFont(new java.awt.Font("Dialog", 0, 11));
        previewButton.setMnemonic('O');
        previewButton.setText("F7 - Visualizar");
        previewButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onPreview(evt);
            }
        });

        org.jdesktop.layout.GroupLayout buttonBarLayout = new org.jdesktop.layout.GroupLayout(buttonBar);
        buttonBar.setLayout(buttonBarLayout);
        buttonBarLayout.setHorizontalGroup(
            buttonBarLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, buttonBarLayout.createSequentialGroup()
                .addContainerGap(45, Short.MAX_VALUE)
                .add(printButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(previewButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(cancelButton)
                .addContainerGap())
            .add(buttonSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 358, Short.MAX_VALUE)
        );
        buttonBarLayout.setVerticalGroup(
            buttonBarLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, buttonBarLayout.createSequentialGroup()
                .add(buttonSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(buttonBarLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(previewButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(cancelButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(printButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        buttonPanel.add(buttonBar, java.awt.BorderLayout.CENTER);

        getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

        optionsPanel.setBackground(new java.awt.Color(255, 255, 255));
        valueTypeGroup.add(committedRadio);
        committedRadio.setFont(new java.awt.Font("Dialog", 0, 11));
        // The group starts with a selection and nothing here clears it, so one radio is always
        // chosen and emitReport's final else branch is taken only when paidRadio is selected.
        committedRadio.setSelected(true);
        committedRadio.setText("Pelo valor empenhado");
        committedRadio.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        committedRadio.setMargin(new java.awt.Insets(0, 0, 0, 0));
        committedRadio.setOpaque(false);
        valueTypeGroup.add(liquidatedRadio);
        liquidatedRadio.setFont(new java.awt.Font("Dialog", 0, 11));
        liquidatedRadio.setText("Pelo valor liquidado");
        liquidatedRadio.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        liquidatedRadio.setMargin(new java.awt.Insets(0, 0, 0, 0));
        liquidatedRadio.setOpaque(false);
        valueTypeGroup.add(paidRadio);
        paidRadio.setFont(new java.awt.Font("Dialog", 0, 11));
        paidRadio.setText("Pelo valor pago");
        paidRadio.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        paidRadio.setMargin(new java.awt.Insets(0, 0, 0, 0));
        paidRadio.setOpaque(false);
        considerAllCheck.setBackground(new java.awt.Color(255, 255, 255));
        considerAllCheck.setFont(new java.awt.Font("Dialog", 0, 11));
        considerAllCheck.setText("Considerar toda despesa 3.3.90.36.00");
        considerAllCheck.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        considerAllCheck.setMargin(new java.awt.Insets(0, 0, 0, 0));

        org.jdesktop.layout.GroupLayout optionsPanelLayout = new org.jdesktop.layout.GroupLayout(optionsPanel);
        optionsPanel.setLayout(optionsPanelLayout);
        optionsPanelLayout.setHorizontalGroup(
            optionsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(optionsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(optionsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(committedRadio)
                    .add(liquidatedRadio)
                    .add(paidRadio))
                .addContainerGap(225, Short.MAX_VALUE))
            .add(org.jdesktop.layout.GroupLayout.TRAILING, optionsSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 358, Short.MAX_VALUE)
            .add(optionsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(considerAllCheck)
                .addContainerGap(145, Short.MAX_VALUE))
        );
        optionsPanelLayout.setVerticalGroup(
            optionsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(optionsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(committedRadio)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(liquidatedRadio)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(paidRadio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 14, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(11, 11, 11)
                .add(optionsSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(considerAllCheck)
                .addContainerGap(18, Short.MAX_VALUE))
        );
        getContentPane().add(optionsPanel, java.awt.BorderLayout.CENTER);

        // pack sizes the dialog from the preferred sizes set above, such as the 65-pixel header
        // height and the 50-pixel button panel height.
        pack();
    }//GEN-END:initComponents

  /**
   * Preview and print share emitReport. Only the boolean differs, and it reaches emitir unchanged.
   */
  private void onPreview(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onPreview
    emitReport(true);
  }//GEN-LAST:event_onPreview

  private void onCancel(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onCancel
    close();
  }//GEN-LAST:event_onCancel

  private void onPrint(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onPrint
    emitReport(false);
  }//GEN-LAST:event_onPrint

  /**
   * Matches the Cancel button: it disposes the dialog without building any report.
   */
  protected void eventoF5() {
    close();
  }

  /**
   * Same path as the Print button, with preview false.
   */
  protected void eventoF6() {
    emitReport(false);
  }

  @Override
  protected void eventoF7() {
    // Same path as the Preview button, with preview true.
    emitReport(true);
  }

  /**
   * Only passes the owner and modality to HotkeyDialog and builds no components, so emitReport and
   * the hotkeys rely on the Acesso constructor having run initComponents afterwards.
   */
  public PrintExpenseDialog(Frame frame, boolean modal) {
    super(frame, modal);
  }

  /**
   * Chains with a null owner and modal true. It then builds the form before touching titleLabel,
   * because the label is null until initComponents creates it.
   */
  public PrintExpenseDialog(Acesso acesso) {
    this(null, true);
    initComponents();
    this.acesso = acesso;
    this.extraText = extraText;
    this.otherText = otherText;
    this.subtitle = subtitle;
    titleLabel.setText(subtitle);
  }

  /**
   * Disposing a modal dialog also hides it, which returns control to whatever code showed it.
   */
  private void close() {
    dispose();
  }

  /**
   * Turns the current selections into report arguments, runs the report and closes. For example,
   * with liquidatedRadio selected, the checkbox ticked and F7 pressed, this constructs the report
   * with a new transaction, type 2 and true, then calls emitir(true).
   */
  private void emitReport(Boolean preview) {
    int tipo = 0;
    // isSelected compares against the group's selected button model. The checks run in order
    // committed, then liquidated, and anything else falls through to type 3.
    if (valueTypeGroup.isSelected(committedRadio.getModel())) {
      tipo = 1;
    } else if (valueTypeGroup.isSelected(liquidatedRadio.getModel())) {
      tipo = 2;
    } else {
      tipo = 3;
    }
    // This is a direct copy of the checkbox state: unticked gives false and ticked gives true.
    boolean consideracaoDeTodos = false;
    if(considerAllCheck.isSelected()) {
      consideracaoDeTodos = true;
    }
    // Every report gets a fresh transaction. This line is outside the try, so an exception from
    // novaTransacao or from the constructor propagates to the caller and skips close.
    RptDespesaPessoalQuadrimestre report = new RptDespesaPessoalQuadrimestre(acesso.novaTransacao(), tipo, consideracaoDeTodos);
    try {
      // Only emitir is guarded here. Its exceptions are shown through Util.erro and not rethrown,
      // so execution continues to close.
      report.emitir(preview);
    } catch (Exception e) {
      Util.erro("Falha ao gerar relatorio.", e);
    }
    // Runs after a successful emission and after a reported emitir failure alike, so the dialog
    // does not stay open for a retry.
    close();
  }

}
