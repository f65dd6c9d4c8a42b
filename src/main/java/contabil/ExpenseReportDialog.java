/*
 * Collects options for a monthly expense report and passes them to one of three report classes,
 * either to print or to view on screen. The Acesso constructor builds the Swing form, then loads
 * twelve fixed months and a list of units read from the database. The print and preview buttons
 * and the F6 and F7 hotkey handlers all call generateReport. generateReport reads the radio
 * buttons, check boxes and fields, builds the matching report, shows it and disposes the dialog.
 * Cancel and F5 only dispose it, and the flag set through setPreview reaches every report
 * unchanged.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.HotkeyDialog;
import componente.Util;

import java.util.Vector;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptDespesaFichaMensal;
import relatorio.RptDespesaMensal;
import relatorio.RptDespesaMensalUnid;

/**
 * Dialog whose widget values generateReport reads fresh on each request; apart from preview, title
 * and access, no selection is stored in fields.
 */
public class ExpenseReportDialog extends HotkeyDialog
{
   /**
    * False until setPreview changes it. It is passed as the last constructor argument of every
    * report, separately from the per-request showPreview argument chosen by the button or hotkey.
    */
   private boolean preview = false;

   private javax.swing.JButton cancelButton;
   private javax.swing.JButton printButton;
   private javax.swing.JButton previewButton;
   /**
    * Three independent groups: monthGroup holds the two month radios, reportTypeGroup the three
    * report-type radios, and unitGroup the two unit radios. initComponents selects one member of
    * each, so each group always has exactly one selection.
    */
   private javax.swing.ButtonGroup monthGroup;
   private javax.swing.ButtonGroup reportTypeGroup;
   private javax.swing.ButtonGroup unitGroup;
   private javax.swing.JCheckBox elementCheckBox;
   private javax.swing.JCheckBox fichaCheckBox;
   private javax.swing.JCheckBox subElementCheckBox;
   private javax.swing.JLabel subtitleLabel;
   private javax.swing.JLabel iconLabel;
   private javax.swing.JPanel headerPanel;
   private javax.swing.JPanel footerPanel;
   private javax.swing.JPanel buttonPanel;
   private javax.swing.JRadioButton radioByUnit;
   private javax.swing.JSeparator separatorTop;
   private javax.swing.JSeparator separatorMiddle;
   private javax.swing.JSeparator separatorButtons;
   private javax.swing.JSeparator separatorBottom;
   private javax.swing.JLabel rangeLabel;
   private javax.swing.JLabel titleLabel;
   private javax.swing.JPanel contentPanel;
   private javax.swing.JRadioButton radioByElement;
   private javax.swing.JRadioButton radioByFicha;
   private javax.swing.JRadioButton radioUpToMonth;
   private javax.swing.JRadioButton radioAllUnits;
   private javax.swing.JRadioButton radioAllMonths;
   private javax.swing.JRadioButton radioSelectedUnit;
   /**
    * Integer-only filter fields whose text is forwarded only when the check box beside them is
    * ticked and the text is not empty.
    */
   private componente.EddyNumericField elementField;
   private componente.EddyNumericField subElementField;
   private componente.EddyNumericField fichaToField;
   /**
    * Filled by loadMonths; its selected item is read only when radioUpToMonth is chosen.
    */
   private javax.swing.JComboBox monthCombo;
   private componente.EddyNumericField fichaFromField;
   /**
    * Filled by loadUnits; its selected item is read only when radioSelectedUnit is chosen.
    */
   private javax.swing.JComboBox unitCombo;

   /**
    * Both constructors copy this into titleLabel, replacing the "IMPRIMIR" text set in
    * initComponents.
    */
   private String title;
   /**
    * Handle received by the Acesso constructor; loadUnits queries through it and every report is
    * given it. It stays null when only the Frame constructor is used.
    */
   private Acesso access;

   /**
    * Creates and lays out every widget: header at the content pane's NORTH, button footer at SOUTH
    * and option panel at CENTER, then packs. Later methods assume these fields are non-null, so
    * this runs first in the Frame constructor, which the Acesso constructor chains to.
    */
   @SuppressWarnings("unchecked")
   private void initComponents()
   {
      // The groups must exist before the radio buttons are added to them further down.
      monthGroup = new javax.swing.ButtonGroup();
      reportTypeGroup = new javax.swing.ButtonGroup();
      unitGroup = new javax.swing.ButtonGroup();

      headerPanel = new javax.swing.JPanel();
      titleLabel = new javax.swing.JLabel();
      subtitleLabel = new javax.swing.JLabel();
      iconLabel = new javax.swing.JLabel();
      footerPanel = new javax.swing.JPanel();
      buttonPanel = new javax.swing.JPanel();
      cancelButton = new javax.swing.JButton();
      printButton = new javax.swing.JButton();
      separatorButtons = new javax.swing.JSeparator();
      previewButton = new javax.swing.JButton();
      contentPanel = new javax.swing.JPanel();
      separatorTop = new javax.swing.JSeparator();
      unitCombo = new javax.swing.JComboBox();
      separatorMiddle = new javax.swing.JSeparator();
      separatorBottom = new javax.swing.JSeparator();
      radioAllUnits = new javax.swing.JRadioButton();
      radioSelectedUnit = new javax.swing.JRadioButton();
      radioAllMonths = new javax.swing.JRadioButton();
      radioUpToMonth = new javax.swing.JRadioButton();
      subElementCheckBox = new javax.swing.JCheckBox();
      subElementField = new componente.EddyNumericField();
      elementField = new componente.EddyNumericField();
      elementCheckBox = new javax.swing.JCheckBox();
      fichaCheckBox = new javax.swing.JCheckBox();
      fichaFromField = new componente.EddyNumericField();
      rangeLabel = new javax.swing.JLabel();
      fichaToField = new componente.EddyNumericField();
      monthCombo = new javax.swing.JComboBox();
      radioByElement = new javax.swing.JRadioButton();
      radioByFicha = new javax.swing.JRadioButton();
      radioByUnit = new javax.swing.JRadioButton();

      // Disposing on close matches closeDialog, so closing the window and pressing Cancel end the
      // dialog the same way.
      setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
      setTitle("Imprimir");

      headerPanel.setBackground(new java.awt.Color(237, 237, 237));
      headerPanel.setPreferredSize(new java.awt.Dimension(100, 65));

      titleLabel.setFont(new java.awt.Font("Dialog", 1, 14));
      titleLabel.setText("IMPRIMIR");

      subtitleLabel.setFont(new java.awt.Font("Dialog", 0, 12));
      subtitleLabel.setText("Selecione as opções para a impressão");

      // Requires /img/imprimir_48.png on the classpath. getResource returns null when it is
      // absent, and building the ImageIcon then fails while the form is being created.
      iconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));

      GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
      headerPanel.setLayout(headerPanelLayout);
      // Horizontally the two titles stack at the left, and a stretchable gap of at least 87 pixels
      // pushes the icon right, with a fixed 73-pixel margin after it.
      headerPanelLayout.setHorizontalGroup(
            headerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(headerPanelLayout
                  .createSequentialGroup().addContainerGap()
                  .add(headerPanelLayout
                        .createParallelGroup(GroupLayout.LEADING).add(titleLabel).add(subtitleLabel))
                  .addPreferredGap(LayoutStyle.RELATED, 87, Short.MAX_VALUE).add(iconLabel).add(73, 73, 73)));
      // Vertically the icon spans the height beside the title and subtitle, which are stacked with
      // a related gap.
      headerPanelLayout.setVerticalGroup(headerPanelLayout
            .createParallelGroup(GroupLayout.LEADING).add(headerPanelLayout.createSequentialGroup()
                  .addContainerGap().add(headerPanelLayout
                        .createParallelGroup(GroupLayout.LEADING).add(iconLabel, -1, -1, Short.MAX_VALUE)
                        .add(headerPanelLayout.createSequentialGroup().add(titleLabel)
                              .addPreferredGap(LayoutStyle.RELATED).add(subtitleLabel)))
                  .addContainerGap()));

      // With the header at NORTH and the footer at SOUTH, only the CENTER option panel takes extra
      // height when the dialog grows.
      getContentPane().add(headerPanel, java.awt.BorderLayout.NORTH);

      footerPanel.setPreferredSize(new java.awt.Dimension(100, 50));
      footerPanel.setLayout(new java.awt.BorderLayout());

      buttonPanel.setBackground(new java.awt.Color(237, 237, 237));
      buttonPanel.setOpaque(false);

      cancelButton.setBackground(new java.awt.Color(250, 250, 250));
      cancelButton.setFont(new java.awt.Font("Dialog", 0, 12));
      cancelButton.setMnemonic('C');
      cancelButton.setText("F5 - Cancelar");
      // Each button delegates to a handler below. The hotkey methods eventoF5, eventoF6 and
      // eventoF7 call the same targets, so keyboard and mouse give the same result.
      cancelButton.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(java.awt.event.ActionEvent evt)
         {
            onCancel(evt);
         }
      });

      printButton.setBackground(new java.awt.Color(250, 250, 250));
      printButton.setFont(new java.awt.Font("Dialog", 0, 12));
      printButton.setMnemonic('O');
      printButton.setText("F6 - Imprimir");
      printButton.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(java.awt.event.ActionEvent evt)
         {
            onPrint(evt);
         }
      });

      separatorButtons.setForeground(new java.awt.Color(183, 206, 228));

      previewButton.setBackground(new java.awt.Color(250, 250, 250));
      previewButton.setFont(new java.awt.Font("Dialog", 0, 12));
      previewButton.setMnemonic('O');
      previewButton.setText("F7 - Visualizar");
      previewButton.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(java.awt.event.ActionEvent evt)
         {
            onPreview(evt);
         }
      });

      GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
      buttonPanel.setLayout(buttonPanelLayout);
      // Buttons are right-aligned by a growable leading gap of at least 90 pixels, in the order
      // print, preview, cancel, with the separator spanning the full width.
      buttonPanelLayout.setHorizontalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
                  .add(GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                        .addContainerGap(90, Short.MAX_VALUE).add(printButton)
                        .addPreferredGap(LayoutStyle.RELATED).add(previewButton)
                        .addPreferredGap(LayoutStyle.RELATED).add(cancelButton).addContainerGap())
                  .add(separatorButtons, GroupLayout.DEFAULT_SIZE, 437, Short.MAX_VALUE));
      // The separator is fixed at 10 pixels tall above the buttons, which share one baseline at
      // heights of 24 and 25 pixels.
      buttonPanelLayout.setVerticalGroup(buttonPanelLayout
            .createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                  .add(separatorButtons, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                  .addPreferredGap(LayoutStyle.RELATED)
                  .add(buttonPanelLayout
                        .createParallelGroup(GroupLayout.BASELINE)
                        .add(previewButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .add(cancelButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .add(printButton, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                  .addContainerGap()));

      footerPanel.add(buttonPanel, java.awt.BorderLayout.CENTER);

      getContentPane().add(footerPanel, java.awt.BorderLayout.SOUTH);

      contentPanel.setBackground(new java.awt.Color(255, 255, 255));

      separatorTop.setBackground(new java.awt.Color(239, 243, 231));
      separatorTop.setForeground(new java.awt.Color(183, 206, 228));

      unitCombo.setBackground(new java.awt.Color(250, 250, 250));
      unitCombo.setFont(new java.awt.Font("Dialog", 0, 11));

      // radioAllUnits starts selected, so by default no unit arguments are sent and the unit
      // combo's selection is ignored.
      radioAllUnits.setBackground(new java.awt.Color(255, 255, 255));
      unitGroup.add(radioAllUnits);
      radioAllUnits.setFont(new java.awt.Font("Dialog", 0, 11));
      radioAllUnits.setSelected(true);
      radioAllUnits.setText("Todas as Unidades");
      radioAllUnits.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(java.awt.event.ActionEvent evt)
         {
            selectAllUnits(evt);
         }
      });

      radioSelectedUnit.setBackground(new java.awt.Color(255, 255, 255));
      unitGroup.add(radioSelectedUnit);
      radioSelectedUnit.setFont(new java.awt.Font("Dialog", 0, 11));
      radioSelectedUnit.setText("Apenas a Unidade Selecionada");
      radioSelectedUnit.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(java.awt.event.ActionEvent evt)
         {
            selectSelectedUnit(evt);
         }
      });

      radioAllMonths.setBackground(new java.awt.Color(255, 255, 255));
      monthGroup.add(radioAllMonths);
      radioAllMonths.setFont(new java.awt.Font("Dialog", 0, 11));
      // radioAllMonths starts selected, so the month argument stays 12 until radioUpToMonth is
      // chosen.
      radioAllMonths.setSelected(true);
      radioAllMonths.setText("Todos os meses");
      radioAllMonths.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(java.awt.event.ActionEvent evt)
         {
            selectAllMonths(evt);
         }
      });

      radioUpToMonth.setBackground(new java.awt.Color(255, 255, 255));
      monthGroup.add(radioUpToMonth);
      radioUpToMonth.setFont(new java.awt.Font("Dialog", 0, 11));
      radioUpToMonth.setText("Apenas até o mes selecionado");
      radioUpToMonth.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(java.awt.event.ActionEvent evt)
         {
            selectUpToMonth(evt);
         }
      });

      subElementCheckBox.setBackground(new java.awt.Color(255, 255, 255));
      subElementCheckBox.setFont(new java.awt.Font("Dialog", 0, 11));
      subElementCheckBox.setText("Sub-Elemento:");
      subElementCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

      subElementField.setForeground(new java.awt.Color(0, 0, 255));
      // Set up with an empty decimal format and integer-only input, as are the other three numeric
      // fields below.
      subElementField.setDecimalFormat("");
      subElementField.setFont(new java.awt.Font("Dialog", 1, 11));
      subElementField.setIntegerOnly(true);
      subElementField.setName("");

      elementField.setForeground(new java.awt.Color(0, 0, 255));
      elementField.setDecimalFormat("");
      elementField.setFont(new java.awt.Font("Dialog", 1, 11));
      elementField.setIntegerOnly(true);
      elementField.setName("");

      elementCheckBox.setBackground(new java.awt.Color(255, 255, 255));
      elementCheckBox.setFont(new java.awt.Font("Dialog", 0, 11));
      elementCheckBox.setText("Elemento:");
      elementCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
      elementCheckBox.setName("ckElemento");

      fichaCheckBox.setBackground(new java.awt.Color(255, 255, 255));
      fichaCheckBox.setFont(new java.awt.Font("Dialog", 0, 11));
      fichaCheckBox.setText("Ficha:");
      fichaCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
      fichaCheckBox.setName("ckFicha");

      fichaFromField.setForeground(new java.awt.Color(0, 0, 255));
      fichaFromField.setDecimalFormat("");
      fichaFromField.setFont(new java.awt.Font("Dialog", 1, 11));
      fichaFromField.setIntegerOnly(true);
      fichaFromField.setName("");

      rangeLabel.setFont(new java.awt.Font("Dialog", 0, 11));
      rangeLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
      // Sits between the from and to ficha fields, which together give a range; each end is sent
      // or left null on its own.
      rangeLabel.setText("à");

      fichaToField.setForeground(new java.awt.Color(0, 0, 255));
      fichaToField.setDecimalFormat("");
      fichaToField.setFont(new java.awt.Font("Dialog", 1, 11));
      fichaToField.setIntegerOnly(true);
      fichaToField.setName("");

      monthCombo.setBackground(new java.awt.Color(250, 250, 250));
      monthCombo.setFont(new java.awt.Font("Dialog", 0, 11));

      radioByElement.setBackground(new java.awt.Color(255, 255, 255));
      reportTypeGroup.add(radioByElement);
      radioByElement.setFont(new java.awt.Font("Dialog", 0, 11));
      // radioByElement starts selected, so generateReport builds RptDespesaMensal unless another
      // report type is chosen.
      radioByElement.setSelected(true);
      radioByElement.setText("Por elemento de despesa");

      radioByFicha.setBackground(new java.awt.Color(255, 255, 255));
      reportTypeGroup.add(radioByFicha);
      radioByFicha.setFont(new java.awt.Font("Dialog", 0, 11));
      radioByFicha.setText("Por ficha de despesa");

      radioByUnit.setBackground(new java.awt.Color(255, 255, 255));
      reportTypeGroup.add(radioByUnit);
      radioByUnit.setFont(new java.awt.Font("Dialog", 0, 11));
      radioByUnit.setText("Por Unidade Administrativa");

      GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
      contentPanel.setLayout(contentPanelLayout);
      // The option panel has three bands. The unit radios sit over a combo indented 21 pixels, and
      // the month radios sit over a combo also indented 21 pixels. The filter grid has columns of
      // check boxes, fields and report-type radios, and its ficha row holds the 49-pixel from
      // field, rangeLabel and the 50-pixel to field in sequence.
      contentPanelLayout.setHorizontalGroup(
            contentPanelLayout.createParallelGroup(GroupLayout.LEADING)
                  .add(separatorTop, GroupLayout.DEFAULT_SIZE, 437, Short.MAX_VALUE).add(contentPanelLayout
                        .createSequentialGroup().addContainerGap()
                        .add(contentPanelLayout.createParallelGroup(GroupLayout.LEADING).add(elementCheckBox)
                              .add(fichaCheckBox).add(subElementCheckBox))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(contentPanelLayout.createParallelGroup(GroupLayout.LEADING, false)
                              .add(contentPanelLayout.createSequentialGroup()
                                    .add(fichaFromField, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.RELATED).add(rangeLabel)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(fichaToField, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                              .add(elementField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                              .add(subElementField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.RELATED, 42, Short.MAX_VALUE)
                        .add(contentPanelLayout.createParallelGroup(GroupLayout.TRAILING, false)
                              .add(radioByUnit, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                              .add(radioByElement, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                              .add(radioByFicha, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap())
                  .add(contentPanelLayout.createSequentialGroup().addContainerGap()
                        .add(contentPanelLayout.createParallelGroup(GroupLayout.LEADING).add(radioSelectedUnit).add(radioAllUnits)
                              .add(contentPanelLayout.createSequentialGroup().add(21, 21, 21).add(unitCombo, GroupLayout.PREFERRED_SIZE, 373, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap(35, Short.MAX_VALUE))
                  .add(contentPanelLayout.createSequentialGroup().addContainerGap()
                        .add(contentPanelLayout.createParallelGroup(GroupLayout.LEADING)
                              .add(contentPanelLayout.createSequentialGroup().add(radioUpToMonth).addContainerGap())
                              .add(contentPanelLayout.createSequentialGroup().add(21, 21, 21)
                                    .add(monthCombo, GroupLayout.PREFERRED_SIZE, 229, GroupLayout.PREFERRED_SIZE).addContainerGap())
                              .add(contentPanelLayout.createSequentialGroup().add(radioAllMonths).add(308, 308, 308))))
                  .add(GroupLayout.TRAILING, separatorBottom, GroupLayout.DEFAULT_SIZE, 437, Short.MAX_VALUE)
                  .add(GroupLayout.TRAILING, separatorMiddle, GroupLayout.DEFAULT_SIZE, 437, Short.MAX_VALUE));
      // Vertically the bands are split by separatorMiddle and separatorBottom, each 2 pixels tall.
      // Each filter row shares a baseline with one report-type radio; this is only visual
      // alignment, as generateReport reads filters and report type separately.
      contentPanelLayout.setVerticalGroup(contentPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(contentPanelLayout.createSequentialGroup()
                  .add(separatorTop, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                  .addPreferredGap(LayoutStyle.RELATED)
                  .add(radioAllUnits, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                  .addPreferredGap(LayoutStyle.RELATED)
                  .add(radioSelectedUnit, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                  .addPreferredGap(LayoutStyle.RELATED)
                  .add(unitCombo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                  .addPreferredGap(LayoutStyle.RELATED)
                  .add(separatorMiddle, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                  .addPreferredGap(LayoutStyle.UNRELATED)
                  .add(radioAllMonths, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                  .addPreferredGap(LayoutStyle.RELATED)
                  .add(radioUpToMonth, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                  .addPreferredGap(LayoutStyle.RELATED)
                  .add(monthCombo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                  .addPreferredGap(LayoutStyle.RELATED)
                  .add(separatorBottom, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                  .addPreferredGap(LayoutStyle.RELATED)
                  .add(contentPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(fichaFromField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(fichaCheckBox).add(rangeLabel)
                        .add(fichaToField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(radioByElement))
                  .addPreferredGap(LayoutStyle.RELATED)
                  .add(contentPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(elementField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(elementCheckBox).add(radioByFicha))
                  .addPreferredGap(LayoutStyle.RELATED)
                  .add(contentPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(subElementField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(subElementCheckBox).add(radioByUnit))
                  .addContainerGap(20, Short.MAX_VALUE)));

      getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);

      // Sizes the dialog from the preferred sizes set above, including the 65-pixel header and the
      // 50-pixel footer.
      pack();
   }

   /**
    * Preview button: asks generateReport for the viewing path by passing true.
    */
   private void onPreview(java.awt.event.ActionEvent evt)
   {
      generateReport(true);
   }

   private void onCancel(java.awt.event.ActionEvent evt)
   {
      closeDialog();
   }

   /**
    * Print button: passes false to generateReport.
    */
   private void onPrint(java.awt.event.ActionEvent evt)
   {
      generateReport(false);
   }

   /**
    * Choosing a unit radio changes nothing else in the form; unitCombo stays enabled and only
    * generateReport reads it.
    */
   private void selectAllUnits(java.awt.event.ActionEvent evt)
   {
      radioAllUnits.setSelected(true);
   }

   private void selectSelectedUnit(java.awt.event.ActionEvent evt)
   {
      radioSelectedUnit.setSelected(true);
   }

   /**
    * Likewise monthCombo stays usable whichever month radio is chosen, and it is consulted only
    * when radioUpToMonth is selected.
    */
   private void selectAllMonths(java.awt.event.ActionEvent evt)
   {
      radioAllMonths.setSelected(true);
   }

   private void selectUpToMonth(java.awt.event.ActionEvent evt)
   {
      radioUpToMonth.setSelected(true);
   }

   /**
    * Hotkey handlers from HotkeyDialog that match the F5, F6 and F7 button labels; F5 closes
    * without generating anything.
    */
   protected void eventoF5()
   {
      closeDialog();
   }

   /**
    * F6 prints like the print button, passing false.
    */
   protected void eventoF6()
   {
      generateReport(false);
   }

   /**
    * F7 previews like the preview button, passing true.
    */
   @Override
   protected void eventoF7()
   {
      generateReport(true);
   }

   /**
    * Appends one CampoValor per unit row to unitCombo without clearing it first, unlike
    * loadMonths, so each call adds the full list again.
    */
   private void loadUnits()
   {
      // Only units of type 'U' in the exercise held by AccountingDialogs.exercicio are listed. The exercise id
      // is concatenated into the SQL text.
      String sql = "SELECT ID_UNIDADE, NOME FROM CONTABIL_UNIDADE WHERE TIPO_UNIDADE = 'U' AND ID_EXERCICIO = " + AccountingDialogs.exercicio + " ORDER BY ID_UNIDADE";
      // Each row is expected to hold the id at index 0 and the name at index 1, following the
      // SELECT column order.
      Vector matrizPura = access.getMatrizPura(sql);
      for (int i = 0; i < matrizPura.size(); i++)
      {
         // An empty result leaves the combo empty, and then radioSelectedUnit has no item for
         // generateReport to read.
         Object[] data = (Object[]) matrizPura.get(i);
         // The shown text is the id formatted by Util.mascarar with "##.##.##", then " - " and the
         // name. The second argument keeps the id as plain text.
         unitCombo.addItem(new CampoValor(Util.mascarar("##.##.##", Util.extrairStr(data[0])) + " - " + Util.extrairStr(data[1]), Util.extrairStr(data[0])));
      }
   }

   /**
    * Creates new form ExpenseReportDialog
    */
   public ExpenseReportDialog(java.awt.Frame parent, boolean modal)
   {
      // Builds the form but leaves access null and both combos empty; the Acesso constructor
      // chains here and then fills them.
      super(parent, modal);
      initComponents();
      titleLabel.setText(title);
      // Index -1 clears any selection; the combo is still empty at this point.
      unitCombo.setSelectedIndex(-1);
   }

   /**
    * Replaces the month items with twelve fixed entries, JANEIRO to DEZEMBRO, paired with the
    * strings "1" to "12". Clearing first keeps repeated calls from duplicating entries.
    */
   private void loadMonths()
   {
      monthCombo.removeAllItems();
      // Swing's default combo model selects the first item added to an empty list with no
      // selection, so JANEIRO ends up selected.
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

   /**
    * Creates new form ExpenseReportDialog
    */
   public ExpenseReportDialog(Acesso access)
   {
      // Chains to the Frame constructor with no parent and modal set, so every widget exists
      // before the lines below touch them.
      this(null, true);
      // Must be set before loadUnits, which queries through it.
      this.access = access;
      // Clears the unit selection before loading. The first unit added afterwards becomes selected
      // through the default combo model, so radioSelectedUnit has an item whenever the query
      // returns rows.
      unitCombo.setSelectedIndex(-1);
      titleLabel.setText(title);
      loadMonths();
      loadUnits();
   }

   /**
    * Closes the dialog
    */
   private void closeDialog()
   {
      // Releases the dialog's window resources; every path through generateReport also ends here.
      this.dispose();
   }

   /**
    * Builds exactly one report, chosen by the selected report-type radio, shows it, then disposes
    * the dialog; all three branches pass the same arguments. The month is the selected item's
    * getCampo() parsed as an int when radioUpToMonth is selected, else 12. Each text filter
    * becomes its field's text only when its box is ticked and the text is non-empty, else null.
    * For example, Ficha ticked with 10 and an empty to-field yields "10" and null. Both unit
    * arguments are null unless radioSelectedUnit is chosen.
    */
   private void generateReport(Boolean showPreview)
   {
      // reportTypeGroup keeps exactly one of the three radios selected, so the final else runs
      // only for radioByUnit.
      if (radioByElement.isSelected())
      {
         // Asking monthGroup about radioUpToMonth's model gives the same answer as
         // radioUpToMonth.isSelected(). In that case a month item must be selected and its
         // getCampo() must hold digits, because it is cast and parsed; the unit item is cast the
         // same way.
         RptDespesaMensal relatorio = new RptDespesaMensal(access, showPreview, monthGroup.isSelected(radioUpToMonth.getModel()) ? Integer.parseInt(((CampoValor) monthCombo.getSelectedItem()).getCampo()) : 12,
               fichaCheckBox.isSelected() && fichaFromField.getText().length() > 0 ? fichaFromField.getText() : null,
               fichaCheckBox.isSelected() && fichaToField.getText().length() > 0 ? fichaToField.getText() : null,
               elementCheckBox.isSelected() && elementField.getText().length() > 0 ? elementField.getText() : null,
               subElementCheckBox.isSelected() && subElementField.getText().length() > 0 ? subElementField.getText() : null,
               radioSelectedUnit.isSelected() ? ((CampoValor) unitCombo.getSelectedItem()).getCampo() : null,
               radioSelectedUnit.isSelected() ? ((CampoValor) unitCombo.getSelectedItem()).getValor() : null, preview);
         // Runs before closeDialog, so if showing the report throws, the dialog stays open.
         relatorio.exibirRelatorio();
      } else if (radioByFicha.isSelected())
      {
         // Same arguments as above, given to the per-ficha report.
         RptDespesaFichaMensal relatorio = new RptDespesaFichaMensal(access, showPreview, monthGroup.isSelected(radioUpToMonth.getModel()) ? Integer.parseInt(((CampoValor) monthCombo.getSelectedItem()).getCampo()) : 12,
               fichaCheckBox.isSelected() && fichaFromField.getText().length() > 0 ? fichaFromField.getText() : null,
               fichaCheckBox.isSelected() && fichaToField.getText().length() > 0 ? fichaToField.getText() : null,
               elementCheckBox.isSelected() && elementField.getText().length() > 0 ? elementField.getText() : null,
               subElementCheckBox.isSelected() && subElementField.getText().length() > 0 ? subElementField.getText() : null,
               radioSelectedUnit.isSelected() ? ((CampoValor) unitCombo.getSelectedItem()).getCampo() : null,
               radioSelectedUnit.isSelected() ? ((CampoValor) unitCombo.getSelectedItem()).getValor() : null, preview);
         relatorio.exibirRelatorio();
      } else
      {
         // Same arguments again, for the per-unit report chosen by radioByUnit.
         RptDespesaMensalUnid relatorio = new RptDespesaMensalUnid(access, showPreview, monthGroup.isSelected(radioUpToMonth.getModel()) ? Integer.parseInt(((CampoValor) monthCombo.getSelectedItem()).getCampo()) : 12,
               fichaCheckBox.isSelected() && fichaFromField.getText().length() > 0 ? fichaFromField.getText() : null,
               fichaCheckBox.isSelected() && fichaToField.getText().length() > 0 ? fichaToField.getText() : null,
               elementCheckBox.isSelected() && elementField.getText().length() > 0 ? elementField.getText() : null,
               subElementCheckBox.isSelected() && subElementField.getText().length() > 0 ? subElementField.getText() : null,
               radioSelectedUnit.isSelected() ? ((CampoValor) unitCombo.getSelectedItem()).getCampo() : null,
               radioSelectedUnit.isSelected() ? ((CampoValor) unitCombo.getSelectedItem()).getValor() : null, preview);
         relatorio.exibirRelatorio();
      }

      // Reached after any branch, so the dialog closes after printing and previewing alike.
      closeDialog();
   }

   /**
    * Stores the flag that every later report receives as its last argument. generateReport reads
    * it at call time, so it must be set before the user asks for a report.
    */
   public void setPreview(boolean value)
   {
      preview = value;
   }
}
