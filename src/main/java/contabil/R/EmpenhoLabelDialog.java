/*
 * Builds a modal Swing dialog that collects filters for printing empenho labels, turns them into
 * one SQL query and hands it to RptEmpenhoEtiqueta together with a label model number. The
 * constructor lays out the widgets through initComponents and stores the access object, a title
 * and a report type code. generateReport is reached from the Print and Preview buttons or the
 * F6/F7 overrides. It picks a base query and where clause by report type, appends each checked
 * filter and the chosen ordering, runs the report and then closes the dialog. Supplier entry works
 * in two directions: typing an ID fills the name, and leaving the name field searches by its text.
 * The shared fornecedorFound flag lets leaving the ID field wipe both supplier fields when the
 * last lookup failed.
 */
package contabil.R;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import contabil.AccountingDialogs;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptEmpenhoEtiqueta;

/**
 * All filter state lives in the widgets, the fornecedorFound flag and the three constructor
 * values, and generateReport reads it once per call.
 */
public class EmpenhoLabelDialog extends HotkeyDialog {
  /**
   * The F5–F7 overrides call the same actions as the three buttons: F5 closes, F6 prints with
   * preview false, F7 previews with preview true.
   */
  protected void eventoF5() { closeDialog(); }
  protected void eventoF6() { generateReport(false); }
  @Override protected void eventoF7() { generateReport(true); }
  
  /**
   * Creates every widget before configuring any of them, because the layout groups below refer to
   * all of them; the constructor calls it first so no field is read while still null. It ends with
   * pack(), which sizes the dialog from the preferred sizes set here.
   */
  private void initComponents() { // {{{
    // The two button groups make the model radios and the order radios each mutually exclusive;
    // their defaults are set further down as Model 01 and date order.
    modelGroup = new ButtonGroup();
    orderGroup = new ButtonGroup();
    headerPanel = new JPanel();
    titleLabel = new JLabel();
    subtitleLabel = new JLabel();
    iconLabel = new JLabel();
    buttonPanel = new JPanel();
    buttonBar = new JPanel();
    cancelButton = new JButton();
    printButton = new JButton();
    buttonSeparator = new JSeparator();
    previewButton = new JButton();
    filterPanel = new JPanel();
    periodoCheck = new JCheckBox();
    fichaCheck = new JCheckBox();
    fichaStartField = new EddyNumericField();
    fichaEndField = new EddyNumericField();
    fichaToLabel = new JLabel();
    startDateField = new EddyFormattedTextField();
    periodToLabel = new JLabel();
    endDateField = new EddyFormattedTextField();
    dateOrderRadio = new JRadioButton();
    fichaOrderRadio = new JRadioButton();
    valueOrderRadio = new JRadioButton();
    middleSeparator = new JSeparator();
    fornecedorCheck = new JCheckBox();
    fornecedorIdField = new EddyNumericField();
    fornecedorNameField = new JTextField();
    empenhoCheck = new JCheckBox();
    empenhoStartField = new EddyNumericField();
    empenhoEndField = new EddyNumericField();
    topSeparator = new JSeparator();
    empenhoToLabel = new JLabel();
    model02Radio = new JRadioButton();
    model01Radio = new JRadioButton();
    model03Radio = new JRadioButton();
    subEmpenhosCheck = new JCheckBox();
    bottomSeparator = new JSeparator();
    subCheck = new JCheckBox();
    subEmpenhoField = new EddyNumericField();
  
    // Disposing on close matches closeDialog, so closing the window from its frame and pressing
    // Cancel end the same way.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Imprimir");
  
    headerPanel.setBackground(new java.awt.Color(237, 237, 237));
    headerPanel.setPreferredSize(new java.awt.Dimension(100, 65));
  
    titleLabel.setFont(new java.awt.Font("Dialog", 1, 14));
    // Placeholder text only; the constructor replaces it with reportTitle after this method
    // returns.
    titleLabel.setText("ETIQUETAS PARA EMPENHO");
  
    subtitleLabel.setFont(new java.awt.Font("Dialog", 0, 12));
    subtitleLabel.setText("Selecione as opções para a impressão");
  
    iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));
  
      // Header: title and subtitle stacked on the left, with the icon pushed to the right by a
      // stretchable gap of at least 128.
      GroupLayout headerLayout = new GroupLayout(headerPanel);
      headerPanel.setLayout(headerLayout);
      headerLayout.setHorizontalGroup(headerLayout.createParallelGroup(GroupLayout.LEADING).add(
          headerLayout.createSequentialGroup()
          .addContainerGap()
          .add(
              headerLayout.createParallelGroup(GroupLayout.LEADING)
              .add(titleLabel)
              .add(subtitleLabel)
              )
          .addPreferredGap(LayoutStyle.RELATED, 128, Short.MAX_VALUE)
          .add(iconLabel)
          .addContainerGap())
      );
      headerLayout.setVerticalGroup(headerLayout.createParallelGroup(GroupLayout.LEADING).add(
          headerLayout.createSequentialGroup()
          .addContainerGap()
          .add(
              headerLayout.createParallelGroup(GroupLayout.LEADING).add(
                  headerLayout.createSequentialGroup()
                  .add(titleLabel)
                  .addPreferredGap(LayoutStyle.RELATED)
                  .add(subtitleLabel)
                  )
              .add(GroupLayout.TRAILING, iconLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
              .addContainerGap())
              );
  
    // Header goes north, buttons south and filters center, so the filter panel takes any extra
    // height.
    getContentPane().add(headerPanel, java.awt.BorderLayout.NORTH);
  
    buttonPanel.setPreferredSize(new java.awt.Dimension(100, 50));
    buttonPanel.setLayout(new java.awt.BorderLayout());
  
    buttonBar.setBackground(new java.awt.Color(237, 237, 237));
    buttonBar.setOpaque(false);
  
    cancelButton.setBackground(new java.awt.Color(250, 250, 250));
    cancelButton.setFont(new java.awt.Font("Dialog", 0, 11));
    cancelButton.setMnemonic('C');
    cancelButton.setText("F5 - Cancelar");
    // Each button listener only forwards to one of the small handlers declared after this method.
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
  
    buttonSeparator.setBackground(new java.awt.Color(250, 250, 250));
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
  
      // Buttons are right-aligned in the order Print, Preview, Cancel after a gap of at least 100,
      // with the separator spanning the full width above them.
      GroupLayout buttonLayout = new GroupLayout(buttonBar);
      buttonBar.setLayout(buttonLayout);
      buttonLayout.setHorizontalGroup( buttonLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, buttonLayout.createSequentialGroup()
              .addContainerGap(100, Short.MAX_VALUE)
              .add(printButton)
              .addPreferredGap(LayoutStyle.RELATED)
              .add(previewButton)
              .addPreferredGap(LayoutStyle.RELATED)
              .add(cancelButton)
              .addContainerGap())
              .add(buttonSeparator, GroupLayout.DEFAULT_SIZE, 413, Short.MAX_VALUE)
              );
      // Vertically: the separator is fixed at 10, then a 3 gap, then the three buttons at height
      // 25 on a shared baseline.
      buttonLayout.setVerticalGroup(
          buttonLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, buttonLayout.createSequentialGroup()
              .add(buttonSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
              .add(3, 3, 3)
              .add(buttonLayout.createParallelGroup(GroupLayout.BASELINE)
              .add(cancelButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
              .add(previewButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
              .add(printButton, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE))
              .addContainerGap())
      );
  
    buttonPanel.add(buttonBar, java.awt.BorderLayout.CENTER);
  
    getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);
  
    filterPanel.setBackground(new java.awt.Color(255, 255, 255));
  
    // Empty borders on the check boxes and radios remove their default insets so they sit flush in
    // the grid.
    periodoCheck.setBackground(new java.awt.Color(255, 255, 255));
    periodoCheck.setFont(new java.awt.Font("Dialog", 0, 11));
    periodoCheck.setText("Período:");
    periodoCheck.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
  
    fichaCheck.setBackground(new java.awt.Color(255, 255, 255));
    fichaCheck.setFont(new java.awt.Font("Dialog", 0, 11));
    fichaCheck.setText("Ficha:");
    fichaCheck.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
  
    fichaStartField.setForeground(new java.awt.Color(0, 0, 255));
    // An empty decimal format plus integer-only input makes the ficha bounds whole-number fields;
    // the same setup is repeated for the empenho bounds, the supplier ID and the sub-empenho
    // number.
    fichaStartField.setDecimalFormat("");
    fichaStartField.setFont(new java.awt.Font("Dialog", 1, 11));
    fichaStartField.setIntegerOnly(true);
    fichaStartField.setName("");
  
    fichaEndField.setForeground(new java.awt.Color(0, 0, 255));
    fichaEndField.setDecimalFormat("");
    fichaEndField.setFont(new java.awt.Font("Dialog", 1, 11));
    fichaEndField.setIntegerOnly(true);
    fichaEndField.setName("");
  
    fichaToLabel.setFont(new java.awt.Font("Dialog", 0, 11));
    fichaToLabel.setText("à");
  
    startDateField.setForeground(new java.awt.Color(0, 0, 255));
    startDateField.setFont(new java.awt.Font("Dialog", 1, 11));
    // The ##/##/#### mask fixes the day/month/year shape that generateReport passes unchanged to
    // Util.parseSqlDate.
    startDateField.setMask("##/##/####");
    startDateField.setName("");
    // Typing in the start date turns the period filter on; the end date has no such listener, so
    // only the start field enables it.
    startDateField.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(java.awt.event.KeyEvent evt) {
        selectPeriodo(evt);
      }
    });
  
    periodToLabel.setFont(new java.awt.Font("Dialog", 0, 11));
    periodToLabel.setText("à");
  
    endDateField.setForeground(new java.awt.Color(0, 0, 255));
    endDateField.setFont(new java.awt.Font("Dialog", 1, 11));
    endDateField.setMask("##/##/####");
    endDateField.setName("");
  
    dateOrderRadio.setBackground(new java.awt.Color(255, 255, 255));
    orderGroup.add(dateOrderRadio);
    dateOrderRadio.setFont(new java.awt.Font("Dialog", 0, 11));
    // Date order is the default selection of the three order radios.
    dateOrderRadio.setSelected(true);
    dateOrderRadio.setText("Ordem de data");
    dateOrderRadio.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
  
    fichaOrderRadio.setBackground(new java.awt.Color(255, 255, 255));
    orderGroup.add(fichaOrderRadio);
    fichaOrderRadio.setFont(new java.awt.Font("Dialog", 0, 11));
    fichaOrderRadio.setText("Ordem de ficha");
    fichaOrderRadio.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
  
    valueOrderRadio.setBackground(new java.awt.Color(255, 255, 255));
    orderGroup.add(valueOrderRadio);
    valueOrderRadio.setFont(new java.awt.Font("Dialog", 0, 11));
    valueOrderRadio.setText("Odem de valor");
    valueOrderRadio.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
  
    fornecedorCheck.setBackground(new java.awt.Color(255, 255, 255));
    fornecedorCheck.setFont(new java.awt.Font("Dialog", 0, 11));
    fornecedorCheck.setText("Fornecedor:");
    fornecedorCheck.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
  
    fornecedorIdField.setDecimalFormat("");
    fornecedorIdField.setFont(new java.awt.Font("Dialog", 1, 11));
    fornecedorIdField.setIntegerOnly(true);
    fornecedorIdField.setName("ID_FORNECEDOR");
    // Focus loss comes after the key-release lookups, so it sees the flag left by the last
    // keystroke: typing an unknown ID and tabbing away empties both supplier fields.
    fornecedorIdField.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(java.awt.event.FocusEvent evt) {
        clearFornecedorIfNotFound(evt);
      }
    });
    // Every key release re-runs the lookup, so the name tracks the ID as it is typed and
    // fornecedorFound reflects the latest text.
    fornecedorIdField.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(java.awt.event.KeyEvent evt) {
        updateFornecedorName(evt);
      }
    });
  
    fornecedorNameField.setFont(new java.awt.Font("Dialog", 1, 11));
    // Leaving the name field searches by its text and overwrites both fields with the match, or
    // empties both when nothing is returned.
    fornecedorNameField.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(java.awt.event.FocusEvent evt) {
        onFornecedorNameLost(evt);
      }
    });
  
    empenhoCheck.setBackground(new java.awt.Color(255, 255, 255));
    empenhoCheck.setFont(new java.awt.Font("Dialog", 0, 11));
    empenhoCheck.setText("Empenho:");
    empenhoCheck.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
  
    empenhoStartField.setForeground(new java.awt.Color(0, 0, 255));
    empenhoStartField.setDecimalFormat("");
    empenhoStartField.setFont(new java.awt.Font("Dialog", 1, 11));
    empenhoStartField.setIntegerOnly(true);
    empenhoStartField.setName("");
  
    empenhoEndField.setForeground(new java.awt.Color(0, 0, 255));
    empenhoEndField.setDecimalFormat("");
    empenhoEndField.setFont(new java.awt.Font("Dialog", 1, 11));
    empenhoEndField.setIntegerOnly(true);
    empenhoEndField.setName("");
  
    topSeparator.setBackground(new java.awt.Color(239, 243, 231));
    topSeparator.setForeground(new java.awt.Color(183, 206, 228));
  
    empenhoToLabel.setFont(new java.awt.Font("Dialog", 0, 11));
    empenhoToLabel.setText("à");
  
    model02Radio.setBackground(new java.awt.Color(255, 255, 255));
    modelGroup.add(model02Radio);
    model02Radio.setFont(new java.awt.Font("Dialog", 0, 11));
    model02Radio.setText("Modelo 02");
    model02Radio.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
  
    model01Radio.setBackground(new java.awt.Color(255, 255, 255));
    modelGroup.add(model01Radio);
    model01Radio.setFont(new java.awt.Font("Dialog", 0, 11));
    // Model 01 is preselected, matching the default model = 1 in generateReport.
    model01Radio.setSelected(true);
    model01Radio.setText("Modelo 01");
    model01Radio.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
    // The handler is empty, so picking Model 01 changes nothing until the report is generated.
    model01Radio.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onModel01Selected(evt);
      }
    });
  
    model03Radio.setBackground(new java.awt.Color(255, 255, 255));
    modelGroup.add(model03Radio);
    model03Radio.setFont(new java.awt.Font("Dialog", 0, 11));
    model03Radio.setText("Modelo 03");
    model03Radio.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
  
    subEmpenhosCheck.setBackground(new java.awt.Color(255, 255, 255));
    // When checked, LEO reports take both EMO and SEO rows and ignore the Sub check and number.
    subEmpenhosCheck.setText("Considerar sub-empenhos");
  
    subCheck.setBackground(new java.awt.Color(255, 255, 255));
    subCheck.setFont(new java.awt.Font("Dialog", 0, 11));
    subCheck.setText("Sub:");
    subCheck.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
  
    subEmpenhoField.setForeground(new java.awt.Color(0, 0, 255));
    subEmpenhoField.setDecimalFormat("");
    subEmpenhoField.setFont(new java.awt.Font("Dialog", 1, 11));
    subEmpenhoField.setIntegerOnly(true);
    subEmpenhoField.setName("");
    // Leaving the sub-empenho field sets subCheck from whether the field has text, so typing a
    // number implies the Sub filter and clearing it drops the filter.
    subEmpenhoField.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(java.awt.event.FocusEvent evt) {
        updateSubCheck(evt);
      }
    });
  
      // Filter rows, top to bottom: period, ficha range, empenho range with Sub and its number,
      // supplier label, supplier ID and name, separator, order radios beside model radios,
      // separator, sub-empenhos check.
      GroupLayout filterLayout = new GroupLayout(filterPanel);
      filterPanel.setLayout(filterLayout);
      filterLayout.setHorizontalGroup(
          filterLayout.createParallelGroup(GroupLayout.LEADING)
          .add(topSeparator, GroupLayout.DEFAULT_SIZE, 413, Short.MAX_VALUE)
          .add(filterLayout.createSequentialGroup()
              .addContainerGap()
              .add(
                  filterLayout.createParallelGroup(GroupLayout.LEADING)
                  .add(periodoCheck)
                  .add(fichaCheck)
                  .add(empenhoCheck))
              .addPreferredGap(LayoutStyle.RELATED)
              .add(
                  filterLayout.createParallelGroup(GroupLayout.LEADING, false)
                  .add(empenhoStartField, 0, 0, Short.MAX_VALUE)
                  .add(fichaStartField, 0, 0, Short.MAX_VALUE)
                  .add(startDateField, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE))
              .addPreferredGap(LayoutStyle.RELATED)
              .add(
                  filterLayout.createParallelGroup(GroupLayout.TRAILING, false)
                  .add(GroupLayout.LEADING,filterLayout.createSequentialGroup()
                      .add(periodToLabel)
                      .addPreferredGap(LayoutStyle.RELATED)
                      .add(endDateField, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE))
                  .add(GroupLayout.LEADING, filterLayout.createSequentialGroup()
                      .add(
                          filterLayout.createParallelGroup(GroupLayout.LEADING, false)
                          .add(empenhoToLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                          .add(fichaToLabel))
                          .addPreferredGap(LayoutStyle.RELATED)
                          .add(
                              filterLayout.createParallelGroup(GroupLayout.LEADING)
                              .add(fichaEndField, GroupLayout.DEFAULT_SIZE, 67, Short.MAX_VALUE)
                              .add(empenhoEndField, GroupLayout.DEFAULT_SIZE, 67, Short.MAX_VALUE))))
              .addPreferredGap(LayoutStyle.RELATED)
              .add(subCheck)
              .addPreferredGap(LayoutStyle.RELATED)
              .add(subEmpenhoField, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
              .add(47, 47, 47))
              .add(filterLayout.createSequentialGroup()
                  .addContainerGap()
                  .add(
                      filterLayout.createParallelGroup(GroupLayout.LEADING)
                      .add(filterLayout.createSequentialGroup()
                          .add(17, 17, 17)
                          .add(fornecedorIdField, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                          .addPreferredGap(LayoutStyle.RELATED)
                          .add(fornecedorNameField, GroupLayout.DEFAULT_SIZE, 326, Short.MAX_VALUE))
                          .add(fornecedorCheck))
                          .addContainerGap())
                          .add(GroupLayout.TRAILING,filterLayout.createSequentialGroup()
                              .add(
                                  filterLayout.createParallelGroup(GroupLayout.TRAILING)
                                  .add(GroupLayout.LEADING, middleSeparator, GroupLayout.DEFAULT_SIZE, 413, Short.MAX_VALUE)
                                  .add(GroupLayout.LEADING, bottomSeparator, GroupLayout.DEFAULT_SIZE, 413, Short.MAX_VALUE)
                                  .add(GroupLayout.LEADING,filterLayout.createSequentialGroup()
                                      .addContainerGap()
                                      .add(
                                          filterLayout.createParallelGroup(GroupLayout.LEADING)
                                          .add(subEmpenhosCheck)
                                          .add(
                                              filterLayout.createSequentialGroup()
                                              .add(
                                                  filterLayout.createParallelGroup(GroupLayout.LEADING)
                                                  .add(fichaOrderRadio)
                                                  .add(dateOrderRadio)
                                                  .add(valueOrderRadio))
                                                  .add(65, 65, 65)
                                                  .add(
                                                      filterLayout.createParallelGroup(GroupLayout.LEADING)
                                                      .add(model03Radio)
                                                      .add(model01Radio)
                                                      .add(model02Radio))))
                                                      .addPreferredGap(LayoutStyle.RELATED, 180, Short.MAX_VALUE)))
                                                      .addContainerGap())
      );
      // Vertical order mirrors the horizontal rows; the Sub check and its number share the empenho
      // row's baseline.
      filterLayout.setVerticalGroup(
          filterLayout.createParallelGroup(GroupLayout.LEADING)
          .add(filterLayout.createSequentialGroup()
              .add(topSeparator, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
              .addPreferredGap(LayoutStyle.RELATED)
              .add(
                  filterLayout.createParallelGroup(GroupLayout.BASELINE)
                  .add(periodoCheck)
                  .add(startDateField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                  .add(periodToLabel)
                  .add(endDateField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                  .addPreferredGap(LayoutStyle.RELATED)
                  .add(
                      filterLayout.createParallelGroup(GroupLayout.BASELINE)
                      .add(fichaCheck)
                      .add(fichaStartField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                      .add(fichaToLabel)
                      .add(fichaEndField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                      .addPreferredGap(LayoutStyle.RELATED)
                      .add(
                          filterLayout.createParallelGroup(GroupLayout.BASELINE)
                          .add(empenhoCheck)
                          .add(empenhoStartField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                          .add(empenhoToLabel)
                          .add(empenhoEndField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                          .add(subCheck)
                          .add(subEmpenhoField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                          .addPreferredGap(LayoutStyle.RELATED)
                          .add(fornecedorCheck)
                          .addPreferredGap(LayoutStyle.RELATED)
                          .add(
                              filterLayout.createParallelGroup(GroupLayout.BASELINE)
                              .add(fornecedorIdField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                              .add(fornecedorNameField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                              .addPreferredGap(LayoutStyle.RELATED)
                              .add(middleSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                              .addPreferredGap(LayoutStyle.RELATED)
                              .add(
                                  filterLayout.createParallelGroup(GroupLayout.LEADING)
                                  .add(
                                      filterLayout.createSequentialGroup()
                                      .add(dateOrderRadio)
                                      .addPreferredGap(LayoutStyle.RELATED)
                                      .add(fichaOrderRadio)
                                      .addPreferredGap(LayoutStyle.RELATED)
                                      .add(valueOrderRadio))
                                      .add(
                                          filterLayout.createSequentialGroup()
                                          .add(model01Radio)
                                          .addPreferredGap(LayoutStyle.RELATED)
                                          .add(model02Radio)
                                          .addPreferredGap(LayoutStyle.RELATED)
                                          .add(model03Radio)))
                                          .addPreferredGap(LayoutStyle.RELATED)
                                          .add(bottomSeparator, GroupLayout.PREFERRED_SIZE, 7, GroupLayout.PREFERRED_SIZE)
                                          .add(5, 5, 5)
                                          .add(subEmpenhosCheck)
                                          .add(34, 34, 34))
      );
  
    getContentPane().add(filterPanel, java.awt.BorderLayout.CENTER);
  
    // pack() must follow the last add, or the computed size would leave out the panels.
    pack();
  }// }}}
  
private void onCancel(ActionEvent evt) { closeDialog(); }
private void onPrint(ActionEvent evt) { generateReport(false); }
private void onPreview(ActionEvent evt) { generateReport(true); }

/**
 * Passes the typed text to searchFornecedor, which may replace the ID as well as the name.
 */
private void onFornecedorNameLost(FocusEvent evt) { // {{{
  searchFornecedor(fornecedorNameField.getText());
} // }}}

/**
 * Non-integer text, including an empty field, blanks the name without a lookup and leaves
 * fornecedorFound unchanged. Example: typing 12 and then deleting both digits looks up 1, 12 and 1
 * again, and the flag keeps the result of that last lookup of 1.
 */
private void updateFornecedorName(KeyEvent evt) { // {{{
  if (Util.isInteger(fornecedorIdField.getText())) {
    fornecedorNameField.setText(findFornecedorNome(Integer.parseInt(fornecedorIdField.getText())));
  } else {
    fornecedorNameField.setText("");
  }
} // }}}

/**
 * Reads the flag from the most recent lookup; when it is false both supplier fields are emptied so
 * the fields do not keep an ID that matched no supplier.
 */
private void clearFornecedorIfNotFound(FocusEvent evt) { // {{{
  if (!fornecedorFound) {
    fornecedorIdField.setText("");
    fornecedorNameField.setText("");
  }
} // }}}

/**
 * Only turns the check on, never off; clearing the start date leaves the period filter selected.
 */
private void selectPeriodo(KeyEvent evt) { if (!periodoCheck.isSelected()) periodoCheck.setSelected(true); }
private void onModel01Selected(ActionEvent evt) { }
/**
 * Empty text unchecks and any text checks, e.g. "7" selects Sub and "" deselects it; the box can
 * still be toggled by hand afterwards.
 */
private void updateSubCheck(FocusEvent evt) {
  if (subEmpenhoField.getText().length() == 0) subCheck.setSelected(false);
  else subCheck.setSelected(true);
}
  
  /**
   * Widget fields, assigned only in initComponents.
   */
  private ButtonGroup modelGroup;
  private ButtonGroup orderGroup;
  private JButton cancelButton;
  private JButton printButton;
  private JButton previewButton;
  private JCheckBox subEmpenhosCheck;
  private JCheckBox fichaCheck;
  private JCheckBox fornecedorCheck;
  private JCheckBox periodoCheck;
  private JCheckBox empenhoCheck;
  private JCheckBox subCheck;
  private JLabel subtitleLabel;
  private JLabel periodToLabel;
  private JLabel empenhoToLabel;
  private JLabel iconLabel;
  private JPanel headerPanel;
  private JPanel buttonPanel;
  private JPanel buttonBar;
  private JSeparator topSeparator;
  private JSeparator middleSeparator;
  private JSeparator buttonSeparator;
  private JSeparator bottomSeparator;
  private JLabel fichaToLabel;
  private JLabel titleLabel;
  private JPanel filterPanel;
  private JRadioButton dateOrderRadio;
  private JRadioButton fichaOrderRadio;
  private JRadioButton model01Radio;
  private JRadioButton model02Radio;
  private JRadioButton model03Radio;
  private JRadioButton valueOrderRadio;
  private EddyNumericField fornecedorIdField;
  private EddyFormattedTextField startDateField;
  private EddyFormattedTextField endDateField;
  private EddyNumericField fichaStartField;
  private EddyNumericField fichaEndField;
  private JTextField fornecedorNameField;
  private EddyNumericField subEmpenhoField;
  private EddyNumericField empenhoStartField;
  private EddyNumericField empenhoEndField;
  
    /**
     * Report type code from the caller; generateReport matches it against ERA, LEO, EOA, LER and
     * PGO and uses its first letter to choose the period column and the date ordering.
     */
    private String reportType;
    /**
     * Copied into titleLabel by the constructor.
     */
    private String reportTitle;
    /**
     * Passed to the Funcao supplier lookups and to RptEmpenhoEtiqueta.
     */
    private Acesso acesso;
    
    /**
     * Result of the latest supplier lookup, written by findFornecedorNome and searchFornecedor and
     * read by clearFornecedorIfNotFound. It starts false, so leaving the ID field before any
     * lookup empties both supplier fields.
     */
    private boolean fornecedorFound = false;
  
/**
 * Builds the widgets before storing the arguments, so nothing inside initComponents may read
 * acesso, reportType or reportTitle. reportType must be non-null, since generateReport calls
 * equals on it.
 */
public EmpenhoLabelDialog(Acesso acesso, String reportTitle, String reportType) // {{{
{
	super(null, true);
        this.initComponents();
        centralizar();
        this.acesso = acesso;
        this.reportType = reportType;
        this.reportTitle = reportTitle;
        this.titleLabel.setText(reportTitle);
    
}

/**
 * Shared exit for Cancel, F5 and the end of generateReport.
 */
private void closeDialog() {
	this.dispose();
}

/**
 * The final query is sql + sqlWhere + sqlOrder. Each report type supplies its select and joins
 * plus a where clause fixed to the current exercise and organ, and every filter after the branches
 * appends an "and ..." condition, which relies on a branch having opened the where clause. preview
 * is passed through unchanged to RptEmpenhoEtiqueta.
 */
private void generateReport(Boolean preview) { // {{{
    String sqlWhere = "";
    String sql = "";
    String sqlAux = "";
    String sqlOrder = "";
    
    // ERA reads CONTABIL_VARIACAO under alias E, joined to the EMR empenho with NUMERO 0 of the
    // same number, exercise and organ; the document column is the first liquidation found for that
    // empenho.
    if (reportType.equals("ERA")) { // {{{
      sql = "select E.DATA, EMR.ID_EMPENHO, F.NOME as FORNECEDOR, D.ID_DESPESA || ' - ' || D.NOME as DESPESA, "
          + "(select first 1 L.DOCUMENTO from CONTABIL_LIQUIDACAO L where L.ID_REGEMPENHO = EMR.ID_REGEMPENHO)"
          + " as DOCUMENTO, "
          + "E.VALOR, R.ID_RECURSO || ' - ' || R.NOME as RECURSO, E.ID_COMPRA "
          + "from CONTABIL_VARIACAO E\n"
          + "inner join CONTABIL_EMPENHO EMR on EMR.ID_EMPENHO = E.ID_EMPENHO and "
          + "EMR.ID_EXERCICIO = E.ANO and EMR.ID_ORGAO = E.ID_ORGAO and "
          + "EMR.TIPO_DESPESA = 'EMR' and EMR.NUMERO = 0\n"
          + "inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = EMR.ID_FICHA and "
          + "FD.ID_ORGAO = EMR.ID_ORGAO and FD.ID_EXERCICIO = EMR.ID_EXERCICIO\n"
          + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = EMR.ID_SUBELEMENTO\n"
          + "inner join CONTABIL_RECURSO R on R.ID_RECURSO = FD.ID_APLICACAO\n"
          + "inner join FORNECEDOR F on F.ID_FORNECEDOR = EMR.ID_FORNECEDOR and "
          + "F.ID_ORGAO = EMR.ID_ORGAO\n";
      // Besides exercise and organ, ERA rows are limited to E.ID_FICHA = 8.
      sqlWhere = "where E.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and E.ID_FICHA = 8";
      
      // Hiding the controls does not change fichaCheck or fichaOrderRadio, so selections already
      // made still take effect in the filters and ordering below.
      fichaCheck.setVisible(false);
      fichaToLabel.setVisible(false);
      fichaStartField.setVisible(false);
      fichaEndField.setVisible(false);
      fichaOrderRadio.setVisible(false);
    } // }}}
    
    else if (reportType.equals("LEO")) { // {{{
      // Type filter for LEO: sub-empenhos on gives EMO and SEO; off with Sub off gives EMO only;
      // off with Sub on gives SEO with the given number. Example: sub-empenhos off, Sub on and
      // field 3 give TIPO_DESPESA = 'SEO' and NUMERO from Util.parseSqlInt("3").
      String tipoDespesa = "";
      
      if (subEmpenhosCheck.isSelected() == false) {
        if (subCheck.isSelected() == false) {
          tipoDespesa = "\nand E.TIPO_DESPESA = 'EMO'";
        } else {
          // An empty sub number stops generation here, before any query is built and without
          // closing the dialog, and returns focus to the field.
          if (subEmpenhoField.getText().length() == 0) {
            Util.mensagemAlerta("Digite o número do sub-empenho!");
            subEmpenhoField.requestFocus();
            return;
          }
          
          tipoDespesa = "\nand E.TIPO_DESPESA = 'SEO' and E.NUMERO = " + Util.parseSqlInt(subEmpenhoField.getText());
        }
      } else {
        tipoDespesa = "\nand E.TIPO_DESPESA in ('EMO', 'SEO')";
      }
      
      // ID_EMPENHO is rebuilt for display: NUMERO 0 keeps the plain number, otherwise number and
      // NUMERO are joined, e.g. empenho 120 with NUMERO 2 becomes "120 / 2". Due date and
      // retention sum come from correlated subqueries on ID_REGEMPENHO, and the unit is a left
      // join, so an empenho without a unit still appears.
      sql = "select E.DATA,\n"
          + "case E.NUMERO when 0 then E.ID_EMPENHO else E.ID_EMPENHO || ' / ' || E.NUMERO end as ID_EMPENHO,\n"
          + "F.NOME as FORNECEDOR, FD.ID_FICHA, \n"
          + "D.ID_DESPESA || '\t ' || D.NOME as DESPESA, \n"
          + "E.VALOR, \n"
          + "U.ID_UNIDADE || ' - ' || U.NOME as UNIDADE, "
          + "(select first 1 L.VENCIMENTO from CONTABIL_LIQUIDACAO L where L.ID_REGEMPENHO = E.ID_REGEMPENHO)"
          + " as VENCTO, "
          + "(select first 1 sum(R.VALOR) from CONTABIL_RETENCAO R where R.ID_REGEMPENHO = E.ID_REGEMPENHO)"
          + "\n, E.ID_EMPENHO, E.NUMERO , R.ID_RECURSO || ' - ' || R.NOME as RECURSO, E.ID_REGEMPENHO, E.ID_COMPRA "
          + "from CONTABIL_EMPENHO E\n"
          + "inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
          + "inner join CONTABIL_RECURSO R on R.ID_RECURSO = FD.ID_APLICACAO\n"
          + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
          + "left join CONTABIL_UNIDADE U on U.ID_UNIDADE = FD.ID_UNIDADE AND U.ID_EXERCICIO = FD.ID_EXERCICIO\n"
          + "inner join FORNECEDOR F on F.ID_FORNECEDOR = E.ID_FORNECEDOR and F.ID_ORGAO = E.ID_ORGAO\n";
      
      sqlWhere = "where E.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + tipoDespesa;
    } // }}}
    
    else if (reportType.equals("EOA")) { // {{{
      // EOA rows (alias A) are matched to the EMO empenho with the same number, NUMERO, organ and
      // exercise (alias E); supplier, ficha, expense, value and document come from that EMO row,
      // while date and number come from A.
      sql = "select A.DATA, A.ID_EMPENHO, F.NOME as FORNECEDOR, FD.ID_FICHA || ' - ' || D.ID_DESPESA || ' ' || D.NOME as DESPESA, "
          + "(select first 1 L.DOCUMENTO from CONTABIL_LIQUIDACAO L where L.ID_REGEMPENHO = E.ID_REGEMPENHO)"
          + " as DOCUMENTO, E.VALOR, R.ID_RECURSO || "
          + "' - ' || R.NOME as RECURSO, E.ID_COMPRA "
          + "from CONTABIL_EMPENHO A\n"
          + "inner join CONTABIL_EMPENHO E on A.ID_EMPENHO = E.ID_EMPENHO and "
          + "A.NUMERO = E.NUMERO and A.ID_ORGAO = E.ID_ORGAO and A.ID_EXERCICIO = E.ID_EXERCICIO"
          + " and E.TIPO_DESPESA = 'EMO'\n"
          + "inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
          + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
          + "inner join CONTABIL_RECURSO R on R.ID_RECURSO = FD.ID_APLICACAO\n"
          + "inner join FORNECEDOR F on F.ID_FORNECEDOR = E.ID_FORNECEDOR and "
          + "F.ID_ORGAO = E.ID_ORGAO\n";
      
      sqlWhere = "where A.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and A.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and A.TIPO_DESPESA in ('EOA')";
    } // }}}
    
    else if (reportType.equals("LER")) { // {{{
      // The empenho label also carries the exercise, e.g. empenho 120 with NUMERO 2 gives "120 / 2
      // - " followed by its exercise. Value and document come from the liquidation row itself.
      sql = "select L.DATA, case E.NUMERO when 0 then E.ID_EMPENHO || ' - ' || E.ID_EXERCICIO else E.ID_EMPENHO || ' / ' || E.NUMERO || ' - ' || E.ID_EXERCICIO end as ID_EMPENHO, F.NOME as FORNECEDOR, FD.ID_FICHA || ' - ' || D.ID_DESPESA || ' ' || D.NOME as DESPESA, L.DOCUMENTO, L.VALOR, R.ID_RECURSO || ' - ' || R.NOME as RECURSO, E.ID_COMPRA from CONTABIL_LIQUIDACAO L\n"
      + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
      + "inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
      + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
      + "inner join CONTABIL_RECURSO R on R.ID_RECURSO = FD.ID_APLICACAO\n"
      + "inner join FORNECEDOR F on F.ID_FORNECEDOR = E.ID_FORNECEDOR and F.ID_ORGAO = E.ID_ORGAO\n";
      
      // Selects by the year of the liquidation date, not by the empenho's exercise, so empenhos of
      // an earlier exercise liquidated in exercicio's year are included.
      sqlWhere = "where extract(year from L.DATA) = " + AccountingDialogs.exercicio + " and E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and E.TIPO_DESPESA in ('EMR', 'ERA', 'SER', 'SRA')";
    } // }}}
    
    else if (reportType.equals("PGO")) { // {{{
      // Value comes from the payment, and the resource joins on the payment's ID_RECURSO rather
      // than the ficha's application; the document is the first liquidation of the same register.
      sql = "select P.DATA, case E.NUMERO when 0 then E.ID_EMPENHO || ' - ' || E.ID_EXERCICIO else E.ID_EMPENHO || ' / ' || E.NUMERO || ' - ' || E.ID_EXERCICIO end as ID_EMPENHO, F.NOME as FORNECEDOR, FD.ID_FICHA || ' - ' || D.ID_DESPESA || ' ' || D.NOME as DESPESA, "
      + "(select first 1 L.DOCUMENTO from CONTABIL_LIQUIDACAO L where L.ID_REGEMPENHO = P.ID_REGEMPENHO)"
      + " AS DOCUMENTO, P.VALOR, R.ID_RECURSO || "
      + "' - ' || R.NOME as RECURSO, E.ID_COMPRA "
      + "from CONTABIL_PAGAMENTO P\n"
      + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
      + "inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
      + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
      + "inner join CONTABIL_RECURSO R on R.ID_RECURSO = P.ID_RECURSO\n"
      + "inner join FORNECEDOR F on F.ID_FORNECEDOR = E.ID_FORNECEDOR and F.ID_ORGAO = E.ID_ORGAO\n";
            
      // As in LER, the payment year selects the rows, so earlier exercises paid in exercicio's year
      // appear.
      sqlWhere = "where extract(year from P.DATA) = " + AccountingDialogs.exercicio + " and E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
          + " and E.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA')";
    } // }}}
    
    // Each selected filter below overwrites label, so when several are checked the last of
    // supplier, period and empenho wins; the ficha filter sets none.
    String label = "";
    
    if (this.fornecedorCheck.isSelected()) { // {{{
      // Filters by the ID text only; the name field goes into the label and not into the query.
      sqlWhere += "\nand F.ID_FORNECEDOR = " + Util.parseSqlInt(fornecedorIdField.getText());
      label = "FORNECEDOR: " + fornecedorIdField.getText() + " " + fornecedorNameField.getText();
    } // }}}
    
    if (this.periodoCheck.isSelected()) { // {{{
      // The first letter of reportType picks the date column: P compares the payment date, L and E
      // both compare E.DATA, which in ERA is the variation table's date. reportType needs at least
      // one character, or substring throws StringIndexOutOfBoundsException.
      if (reportType.substring(0, 1).equals("L")) {
        sqlWhere += "\nand E.DATA between " + Util.parseSqlDate(startDateField.getText()) + " and " + Util.parseSqlDate(endDateField.getText());
      } else if (reportType.substring(0, 1).equals("E")) {
        sqlWhere += "\nand E.DATA between " + Util.parseSqlDate(startDateField.getText()) + " and " + Util.parseSqlDate(endDateField.getText());
      } else if (reportType.substring(0, 1).equals("P")) {
        sqlWhere += "\nand P.DATA between " + Util.parseSqlDate(startDateField.getText()) + " and " + Util.parseSqlDate(endDateField.getText());
      }
      
      label = "PERÍODO " + startDateField.getText() + " À " + endDateField.getText();
    } // }}}
    
    if (empenhoCheck.isSelected()) { // {{{
      // Both bounds are inclusive under SQL between, e.g. 10 to 20 keeps empenhos 10 and 20.
      sqlWhere += "\nand E.ID_EMPENHO between " + Util.parseSqlInt(empenhoStartField.getText()) + " and " + Util.parseSqlInt(empenhoEndField.getText());
      label = "EMPENHO " + Util.parseSqlInt(empenhoStartField.getText()) + " AO " + Util.parseSqlInt(empenhoEndField.getText());
    } // }}}
    
    if (fichaCheck.isSelected()) { // {{{
      // Ficha bounds are also inclusive.
      sqlWhere += "\nand E.ID_FICHA between " + Util.parseSqlInt(fichaStartField.getText()) + " and " + Util.parseSqlInt(fichaEndField.getText()) + '\n';
    } // }}}
    
    // Date order uses the same first-letter rule as the period filter, and every ordering adds
    // E.ID_EMPENHO as a tie-breaker, so two rows on one date come out by empenho number. A type
    // whose first letter is not L, P or E leaves sqlOrder empty under date order.
    if (dateOrderRadio.isSelected()) { // {{{
      if (reportType.substring(0, 1).equals("L")) {
        sqlOrder = "order by E.DATA, E.ID_EMPENHO";
      } else if (reportType.substring(0, 1).equals("P")) {
        sqlOrder = "order by P.DATA, E.ID_EMPENHO";
      } else if (reportType.substring(0, 1).equals("E")) {
        sqlOrder = "order by E.DATA, E.ID_EMPENHO";
      }
    } else if (fichaOrderRadio.isSelected()) { // {{{
      sqlOrder = "order by E.ID_FICHA, E.ID_EMPENHO";
    } else if (valueOrderRadio.isSelected()) { // {{{
      sqlOrder = "order by E.VALOR, E.ID_EMPENHO";
    } // }}}
    
    // Model number 1 to 3 from the radios; it stays 1 unless Model 02 or Model 03 is selected.
    int model = 1;
    
    if (model02Radio.isSelected()) model = 2;
    else if (model03Radio.isSelected()) model = 3;
    
    // Writes the full query to standard output before the report runs.
    System.out.println(sql + sqlWhere + sqlOrder);
    
    // The dialog itself is passed to the report along with the combined query and the model
    // number.
    RptEmpenhoEtiqueta empenhoEtiqueta = new RptEmpenhoEtiqueta(this, acesso, preview, sql + sqlWhere + sqlOrder, model);
    
    // Any exception from showing the report is passed to Util.erro instead of propagating, and the
    // dialog closes either way.
    try{
        empenhoEtiqueta.exibirRelatorio();
    } catch(Exception ex){
    Util.erro("Falha ao gerar relatório.", ex);
    }
    
    closeDialog();
} // }}}

/**
 * Returns the supplier name for cod in the configured organ, or an empty string when the lookup
 * returns null, and records which case happened in fornecedorFound.
 */
private String findFornecedorNome(int cod) { // {{{
  String nome = Funcao.buscarNomeFornecedor(acesso, AccountingDialogs.ConfigData.idOrgao, cod);
  
  if (nome != null) {
    fornecedorFound = true;
    return nome;
  }
  
  fornecedorFound = false;
  
  return "";
} // }}}

/**
 * Searches suppliers by free text with the prompt title "Fornecedores similares". A non-null
 * result is read as the ID at index 0 and the name at index 1, so it must hold at least two
 * entries; null empties both fields and marks the supplier as not found.
 */
private void searchFornecedor(String text) {
  String[] dados = Funcao.buscarFornecedor(acesso, AccountingDialogs.ConfigData.idOrgao, text, "Fornecedores similares");
  
  if (dados != null){
    fornecedorFound = true;
    fornecedorIdField.setText(dados[0]);
    fornecedorNameField.setText(dados[1]);
  } else {
    fornecedorFound = false;
    fornecedorIdField.setText("");
    fornecedorNameField.setText("");
  }
}

}
