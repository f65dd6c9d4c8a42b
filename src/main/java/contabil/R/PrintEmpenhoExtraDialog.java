/*
 * Shows a print dialog where the user picks which extra empenho records to print, then hands an
 * SQL query to one of three report classes. Each query joins SQL_BASE, a fixed WHERE clause
 * (filterClause, set in the constructor from AccountingDialogs.ConfigData.idOrgao and
 * AccountingDialogs.exercicio) and a selection filter (printFilter, rebuilt from the radio buttons
 * on every print). The print and preview buttons, and the F6 and F7 hooks, dispose the dialog and
 * then call printReport with a preview flag. The mode passed to the constructor chooses between
 * the emission report alone and the list report, which can be followed by the GRD report, and it
 * hides the GRD options when they are not used.
 */
package contabil.R;

import componente.Acesso;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.AccountingDialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptEmissaoDespesaExtra;
import relatorio.RptGrdExtra;
import relatorio.RptListaEmpenhoExtra;

/**
 * Overrides the eventoF5, eventoF6 and eventoF7 hooks of HotkeyDialog so that the keys named on
 * the buttons run the same actions as cancel, print and preview.
 */
public class PrintEmpenhoExtraDialog extends HotkeyDialog {

  /**
   * Groups the two copy-count radios, so choosing one clears the other; twoCopiesRadio starts
   * selected.
   */
  private ButtonGroup buttonGroupMain;
  private JButton cancelButton;
  private JButton printButton;
  private JButton previewButton;
  /**
   * Groups the unprinted and by-number radios; unprintedRadio starts selected, so one of the two
   * is selected from the start.
   */
  private ButtonGroup searchModeGroup;
  private JCheckBox grdCheckBox;
  private JLabel toLabel;
  private JLabel subtitleLabel;
  private JLabel iconLabel;
  private JPanel headerPanel;
  private JPanel southPanel;
  private JPanel buttonBarPanel;
  private JSeparator headerSeparator;
  private JSeparator optionsSeparator;
  private JSeparator buttonSeparator;
  private JLabel titleLabel;
  private JPanel optionsPanel;
  private JRadioButton twoCopiesRadio;
  private JRadioButton threeCopiesRadio;
  private JRadioButton unprintedRadio;
  private JRadioButton byNumberRadio;
  private EddyNumericField fromNumberField;
  private EddyNumericField toNumberField;
  /**
   * Starts with "WHERE" and ends with a newline, so it must come between SQL_BASE and printFilter,
   * whose conditions begin with "and".
   */
  private String filterClause = "";
  /**
   * Either empty or a single "and ..." condition line; buildPrintFilter resets it on every print.
   */
  private String printFilter = "";
  private Acesso access;
  /**
   * The inner joins keep only empenhos that have a matching extra ficha and supplier in the same
   * organ, while the LEFT JOIN keeps rows that have no convenio, with the CC columns null. It ends
   * in a newline so a WHERE clause can be appended directly.
   */
  public static String SQL_BASE =
    "SELECT E.DATA, E.ID_REGEMPENHO, E.ID_EMPENHO, E.NUMERO, F.NOME AS FORNECEDOR, FH.ID_EXTRA, FH.NOME AS ITEM, \nE.ID_CONVENIO, E.VENCIMENTO, E.HISTORICO, E.VALOR, E.ID_MODALIDADE, E.VL_ORIGINAL, E.TIPO_EMPENHO, E.ID_CONTRATO, \nF.ID_TIPO, F.CPF_CNPJ, F.ENDERECO, F.BAIRRO, F.CIDADE, F.FONE, F.BANCO_AGENCIA, F.BANCO_CONTA, F.ID_BANCO, E.DOCUMENTO, FH.ID_RECURSO\n" +
    ", CC.TIPO, CC.FORNECEDOR_C, CC.TIPO_FORNECEDOR\n" +
    "FROM CONTABIL_EMPENHO E\n" +
    "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.TIPO_FICHA = E.TIPO_FICHA AND FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
    "INNER JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" + "\n"
                +
    "LEFT JOIN CONTABIL_CONVENIO CC ON CC.ID_CONVENIO = E.ID_CONVENIO AND CC.ID_ORGAO = E.ID_ORGAO\n";
  // 1 prints only the emission report; any other value prints the list and, optionally, the GRDs
  private int mode;

  /**
   * Creates and lays out every component; the working constructor calls it first, because later
   * code reads these fields.
   */
  private void initComponents() {
    searchModeGroup = new ButtonGroup();
    buttonGroupMain = new ButtonGroup();
    headerPanel = new JPanel();
    titleLabel = new JLabel();
    subtitleLabel = new JLabel();
    iconLabel = new JLabel();
    headerSeparator = new JSeparator();
    southPanel = new JPanel();
    buttonBarPanel = new JPanel();
    cancelButton = new JButton();
    printButton = new JButton();
    buttonSeparator = new JSeparator();
    previewButton = new JButton();
    optionsPanel = new JPanel();
    fromNumberField = new EddyNumericField();
    byNumberRadio = new JRadioButton();
    unprintedRadio = new JRadioButton();
    grdCheckBox = new JCheckBox();
    twoCopiesRadio = new JRadioButton();
    threeCopiesRadio = new JRadioButton();
    optionsSeparator = new JSeparator();
    toNumberField = new EddyNumericField();
    toLabel = new JLabel();

    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Imprimir");
    // Each time the window gains focus, focus moves to the starting-number field.
    addWindowFocusListener(new WindowFocusListener() {
      public void windowGainedFocus(WindowEvent evt) {
        onWindowGainedFocus(evt);
      }

      public void windowLostFocus(WindowEvent evt) {
      }
    });

    headerPanel.setBackground(new Color(237, 237, 237));
    headerPanel.setPreferredSize(new Dimension(100, 65));

    titleLabel.setFont(new Font("Dialog", 1, 14));
    titleLabel.setText("EMISSÃO DE EMPENHO EXTRA");

    subtitleLabel.setFont(new Font("Dialog", 0, 12));
    subtitleLabel.setText("Selecione as opções para a impressão");

    // The image must be on the classpath: if it is missing, getResource returns null and ImageIcon
    // fails when given a null URL.
    iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

    headerSeparator.setBackground(new Color(239, 243, 231));
    headerSeparator.setForeground(new Color(183, 206, 228));

    GroupLayout layout = new GroupLayout(headerPanel);
    headerPanel.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.LEADING)
      .add(layout.createSequentialGroup()
           .addContainerGap()
           .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(titleLabel)
                .add(subtitleLabel))
           .addPreferredGap(LayoutStyle.RELATED, 87, Short.MAX_VALUE)
           .add(iconLabel)
           .addContainerGap())
      .add(GroupLayout.TRAILING, headerSeparator, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.LEADING)
      .add(layout.createSequentialGroup()
           .addContainerGap()
           .add(layout.createParallelGroup(GroupLayout.TRAILING)
                .add(layout.createSequentialGroup()
                     .add(titleLabel)
                     .addPreferredGap(LayoutStyle.RELATED)
                     .add(subtitleLabel))
                .add(iconLabel, GroupLayout.PREFERRED_SIZE, 46, Short.MAX_VALUE))
           .addPreferredGap(LayoutStyle.RELATED)
           .add(headerSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
    );

    getContentPane().add(headerPanel, BorderLayout.NORTH);

    southPanel.setPreferredSize(new Dimension(100, 50));
    southPanel.setLayout(new BorderLayout());

    buttonBarPanel.setBackground(new Color(237, 237, 237));
    buttonBarPanel.setOpaque(false);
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
    buttonSeparator.setBackground(new Color(238, 238, 238));
    buttonSeparator.setForeground(new Color(183, 206, 228));


    previewButton.setBackground(new Color(250, 250, 250));
    previewButton.setFont(new Font("Dialog", 0, 11));
    previewButton.setMnemonic('O');
    previewButton.setText("F7 - Visualizar");
    previewButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        onPreview(evt);
      }
    });
    GroupLayout layout1 = new GroupLayout(buttonBarPanel);
    buttonBarPanel.setLayout(layout1);
    layout1.setHorizontalGroup(
      layout1.createParallelGroup(GroupLayout.LEADING)
      .add(GroupLayout.TRAILING, layout1.createSequentialGroup()
           .addContainerGap(57, Short.MAX_VALUE)
           .add(printButton)
           .addPreferredGap(LayoutStyle.RELATED)
           .add(previewButton)
           .addPreferredGap(LayoutStyle.RELATED)
           .add(cancelButton)
           .addContainerGap())
      .add(buttonSeparator, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)
    );
    layout1.setVerticalGroup(
      layout1.createParallelGroup(GroupLayout.LEADING)
      .add(GroupLayout.TRAILING, layout1.createSequentialGroup()
           .add(buttonSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
           .addPreferredGap(LayoutStyle.RELATED)
           .add(layout1.createParallelGroup(GroupLayout.BASELINE)
                .add(previewButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(cancelButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(printButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
           .addContainerGap())
    );

    southPanel.add(buttonBarPanel, BorderLayout.CENTER);

    getContentPane().add(southPanel, BorderLayout.SOUTH);

    optionsPanel.setBackground(new Color(255, 255, 255));

    fromNumberField.setForeground(new Color(0, 0, 255));
    fromNumberField.setDecimalFormat("");
    fromNumberField.setFont(new Font("Dialog", 1, 11));
    fromNumberField.setIntegerOnly(true);
    fromNumberField.setName(""); // NOI18N
    // Typing a number here switches the search mode to by-number through onNumberKeyReleased, so
    // the range is used without a separate click.
    fromNumberField.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent evt) {
        onNumberKeyReleased(evt);
      }
    });

    byNumberRadio.setBackground(new Color(254, 254, 254));
    searchModeGroup.add(byNumberRadio);
    byNumberRadio.setFont(new Font("Dialog", 0, 11));
    byNumberRadio.setText("Por número:");
    byNumberRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    unprintedRadio.setBackground(new Color(254, 254, 254));
    searchModeGroup.add(unprintedRadio);
    unprintedRadio.setFont(new Font("Dialog", 0, 11));
    // Being the default, this makes printReport use the unprinted-and-own-user filter unless the
    // user picks by-number.
    unprintedRadio.setSelected(true);
    unprintedRadio.setText("Somente os não impressos e do usuário: ");
    unprintedRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    grdCheckBox.setBackground(new Color(255, 255, 255));
    grdCheckBox.setFont(new Font("Dialog", 0, 11));
    // GRD printing is on by default; it matters only when the mode is not 1.
    grdCheckBox.setSelected(true);
    grdCheckBox.setText("Imprimir GRDs");


    twoCopiesRadio.setBackground(new Color(255, 255, 255));
    buttonGroupMain.add(twoCopiesRadio);
    twoCopiesRadio.setFont(new Font("Dialog", 0, 11));
    // With neither copy radio changed, printReport uses two copies.
    twoCopiesRadio.setSelected(true);
    twoCopiesRadio.setText("Imprimir GRDs em 2 vias");
    twoCopiesRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    threeCopiesRadio.setBackground(new Color(255, 255, 255));
    buttonGroupMain.add(threeCopiesRadio);
    threeCopiesRadio.setFont(new Font("Dialog", 0, 11));
    threeCopiesRadio.setText("Imprimir GRDs em 3 vias");
    threeCopiesRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    toNumberField.setForeground(new Color(0, 0, 255));
    toNumberField.setDecimalFormat("");
    toNumberField.setFont(new Font("Dialog", 1, 11));
    toNumberField.setIntegerOnly(true);
    toNumberField.setName(""); // NOI18N
    toNumberField.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent evt) {
        onToNumberKeyReleased(evt);
      }
    });

    toLabel.setFont(new Font("Dialog", 0, 12));
    toLabel.setText("à");

    GroupLayout layout2 = new GroupLayout(optionsPanel);
    optionsPanel.setLayout(layout2);
    layout2.setHorizontalGroup(
      layout2.createParallelGroup(GroupLayout.LEADING)
      .add(layout2.createSequentialGroup()
           .addContainerGap()
           .add(layout2.createParallelGroup(GroupLayout.LEADING)
                .add(twoCopiesRadio)
                .add(threeCopiesRadio)
                .add(layout2.createSequentialGroup()
                     .add(byNumberRadio)
                     .addPreferredGap(LayoutStyle.RELATED)
                     .add(fromNumberField, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                     .addPreferredGap(LayoutStyle.RELATED)
                     .add(toLabel)
                     .addPreferredGap(LayoutStyle.RELATED)
                     .add(toNumberField, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
                .add(unprintedRadio))
           .addContainerGap(132, Short.MAX_VALUE))
      .add(optionsSeparator, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)
      .add(layout2.createSequentialGroup()
           .addContainerGap()

           .add(grdCheckBox)
           .addContainerGap(276, Short.MAX_VALUE))
    );
    layout2.setVerticalGroup(
      layout2.createParallelGroup(GroupLayout.LEADING)
      .add(layout2.createSequentialGroup()
           .add(25, 25, 25)
           .add(unprintedRadio)
           .add(17, 17, 17)
           .add(layout2.createParallelGroup(GroupLayout.BASELINE)
                .add(byNumberRadio)
                .add(fromNumberField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(toNumberField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(toLabel))
           .addPreferredGap(LayoutStyle.UNRELATED)
           .add(optionsSeparator, GroupLayout.PREFERRED_SIZE, 3, GroupLayout.PREFERRED_SIZE)
           .addPreferredGap(LayoutStyle.UNRELATED)
           .add(grdCheckBox, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE)
           .add(4, 4, 4)
           .add(twoCopiesRadio)
           .addPreferredGap(LayoutStyle.RELATED)
           .add(threeCopiesRadio)
           .addContainerGap(17, Short.MAX_VALUE))
    );

    getContentPane().add(optionsPanel, BorderLayout.CENTER);

    pack();
  }

  /**
   * Only sets the radio when it is not already selected, so repeated keystrokes leave the group
   * unchanged.
   */
  private void onNumberKeyReleased(KeyEvent evt) {
    if (!byNumberRadio.isSelected()) byNumberRadio.setSelected(true);

  }

  /**
   * Puts the cursor in the starting-number field.
   */
  private void onWindowGainedFocus(WindowEvent evt) {
    fromNumberField.requestFocus();
  }

  /**
   * The dialog is disposed before the report is built; its components keep their state, so
   * printReport can still read the radios and fields.
   */
  private void onPreview(ActionEvent evt) {
    closeDialog();
    printReport(true);
  }

  /**
   * Closes the dialog without printing.
   */
  private void onCancel(ActionEvent evt) {
    closeDialog();
  }

  private void onPrint(ActionEvent evt) {
    closeDialog();
    printReport(false);
  }

  private void onToNumberKeyReleased(KeyEvent evt) {
  }

  /**
   * Same action as the cancel button.
   */
  protected void eventoF5() {
    closeDialog();
  }

  /**
   * Same action as the print button: dispose, then print without preview.
   */
  protected void eventoF6() {
    closeDialog();
    printReport(false);
  }

  /**
   * Same action as the preview button: dispose, then build the report with preview enabled.
   */
  @Override
  protected void eventoF7() {
    closeDialog();
    printReport(true);
  }

  public PrintEmpenhoExtraDialog(Frame parent, boolean modal) {
    super(parent, modal);
  }

  /**
   * Mode 1 shrinks the height from 320 to 235 and hides the GRD checkbox, the copy radios and
   * their separator, because that mode never prints GRDs. centralizar runs after setSize so
   * centring uses the final size.
   */
  public PrintEmpenhoExtraDialog(Acesso acesso, int modo) {
    initComponents();
    if (modo == 1) {
      setSize(385, 235);
      grdCheckBox.setVisible(false);
      twoCopiesRadio.setVisible(false);
      threeCopiesRadio.setVisible(false);
      optionsSeparator.setVisible(false);
    } else {
      setSize(385, 320);
    }
    centralizar();

    access = acesso;
    mode = modo;
    // Limits every query to TIPO_DESPESA 'EME' for the configured organ, with the organ id quoted
    // by Util.quotarStr and the exercise number appended as it is.
    filterClause =
      "WHERE E.TIPO_DESPESA = 'EME' AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
      " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n";
    // Shows the session user's login next to the option, matching the OPERADOR value used by the
    // unprinted filter.
    unprintedRadio.setText(unprintedRadio.getText() + AccountingDialogs.RefData.login);
  }

  /**
   * Shared by the cancel, print and preview paths and their hotkeys.
   */
  public void closeDialog() {
    dispose();
  }

  /**
   * Builds the query and opens the report or reports; visualizar is passed unchanged to each
   * report class. Only the by-number mode checks its inputs: if either field is blank after
   * trimming, a message is shown and no report is built.
   */
  private void printReport(boolean visualizar) {
    if (byNumberRadio.isSelected() &&
        (fromNumberField.getText().trim().length() == 0 || toNumberField.getText().trim().length() == 0)) {
      JOptionPane.showMessageDialog(null, "Informe os números inicial e final.");
      return;
    }
    // Must run before the query is assembled, so printFilter reflects the radios as they are now
    // rather than as they were on an earlier print.
    buildPrintFilter();
    System.out.println(SQL_BASE + filterClause + printFilter);
    // Mode 1 builds only the emission report from the full query; the three trailing arguments are
    // empty strings.
    if (mode == 1) {
      new RptEmissaoDespesaExtra(this, access, visualizar, SQL_BASE + filterClause + printFilter, "", "",
                                 "").exibirRelatorio();
    } else {
      // Any other mode always builds the list report first, from the full query before the
      // retention condition below is added.
      new RptListaEmpenhoExtra(access, visualizar, SQL_BASE + filterClause + printFilter).exibirRelatorio();
      if (grdCheckBox.isSelected()) {
        // Narrows the GRD query to empenhos with at least one CONTABIL_RETENCAO row for the same
        // ID_REGEMPENHO. The condition is appended to the field itself, after the list report has
        // already used the unchanged value.
        filterClause =
          filterClause + "\nAND (SELECT COUNT(*) FROM CONTABIL_RETENCAO R WHERE R.ID_REGEMPENHO = e.ID_REGEMPENHO) > 0\n";
        // Example: with threeCopiesRadio selected, vias becomes 3; otherwise it stays at 2, which
        // matches the default twoCopiesRadio.
        int vias = 2;
        if (threeCopiesRadio.isSelected())
          vias = 3;
        // Unlike the other two reports, this one receives only the WHERE clause plus the filter,
        // without SQL_BASE in front.
        new RptGrdExtra(access, visualizar, filterClause + printFilter, "", vias).exibirRelatorio();
      }
    }
  }

  /**
   * Rebuilds printFilter from the search-mode radios. The lowercase alias e resolves to E because
   * unquoted SQL identifiers are case-insensitive.
   */
  private void buildPrintFilter() {
    // Clearing first stops a condition from an earlier call from carrying over.
    printFilter = "";
    // The field texts are inserted as they are. Example: 10 and 25 give "and e.ID_EMPENHO between
    // 10 and 25" plus a newline, and BETWEEN includes both ends.
    if (byNumberRadio.isSelected())
      printFilter =
          printFilter + "and e.ID_EMPENHO between " + fromNumberField.getText() + " and " +
          toNumberField.getText() + '\n';
    else if (unprintedRadio.isSelected()) {
      // Restricts to empenhos not yet printed and registered by the session user, the same login
      // shown on the radio's label.
      printFilter =
          printFilter + "and e.IMPRESSO = 'N' and e.OPERADOR = " + Util.quotarStr(AccountingDialogs.RefData.login) + '\n';
    }
  }
}
