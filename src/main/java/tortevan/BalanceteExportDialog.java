/*
 * Modal Swing dialog where the user picks a fiscal year, a quadrimestre, a directory and one or
 * more órgãos. The public three-argument constructor builds the widgets, sets the year from
 * AccountingDialogs.exercicio, refills the period combo and loads the órgão list from
 * CONTABIL_ORGAO through Acesso. Órgãos are OrgaoItem entries in a JList drawn by
 * CheckBoxRenderer, and a mouse click flips an item's own checked flag rather than the JList
 * selection. The print and view buttons both call generateReport, which reads those flags through
 * orgaoModel, builds a quoted code list and a month range from the combo index, and then disposes
 * the dialog.
 */
package tortevan;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.JDirectoryChooser;
import componente.Util;

import contabil.AccountingDialogs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.jdesktop.layout.GroupLayout;

public class BalanceteExportDialog extends HotkeyDialog {

  private JButton printButton;
  private JButton browseButton;
  private ButtonGroup buttonGroup;
  private JComboBox quadrimestreCombo;
  private JButton viewButton;
  private JButton cancelButton;
  private JLabel iconLabel;
  private JPanel headerPanel;
  private JPanel buttonPanel;
  private JSeparator topSeparator;
  private JSeparator buttonSeparator;
  private JLabel monthLabel;
  private JLabel yearLabel;
  private JLabel subtitleLabel;
  private JLabel titleLabel;
  private JLabel pathLabel;
  private JPanel mainPanel;
  private JSpinner yearSpinner;
  private JScrollPane orgaoScrollPane;
  private JTextField pathField;
  /**
   * Database access, used only by loadOrgaos to run the órgão query.
   */
  private Acesso acesso;
  /**
   * Starts as an empty string and is overwritten with pPath by the three-argument constructor.
   */
  private String initialPath = "";
  /**
   * Model of the órgão JList, assigned at the end of loadOrgaos and read by generateReport; it
   * stays null until loadOrgaos has run.
   */
  ListModel orgaoModel;

  /**
   * Builds every widget, wires the buttons to their handlers, lays out the header (North) and main
   * panel (Center) with GroupLayout, and packs the dialog. It must run before any method that
   * touches these fields, which is why the three-argument constructor calls it before loading
   * data.
   */
  private void initComponents()
  {
    // All components are created first because the layout groups below refer to each of them.
    this.buttonGroup = new ButtonGroup();
    this.headerPanel = new JPanel();
    this.titleLabel = new JLabel();
    this.subtitleLabel = new JLabel();
    this.iconLabel = new JLabel();
    this.mainPanel = new JPanel();
    this.topSeparator = new JSeparator();
    this.monthLabel = new JLabel();
    this.yearLabel = new JLabel();
    this.yearSpinner = new JSpinner();
    this.quadrimestreCombo = new JComboBox();
    this.pathLabel = new JLabel();
    this.pathField = new JTextField();
    this.browseButton = new JButton();
    this.orgaoScrollPane = new JScrollPane();
    this.buttonPanel = new JPanel();
    this.cancelButton = new JButton();
    this.viewButton = new JButton();
    this.buttonSeparator = new JSeparator();
    this.printButton = new JButton();

    // 2 is WindowConstants.DISPOSE_ON_CLOSE, so closing the window disposes the dialog the same
    // way close() does.
    setDefaultCloseOperation(2);
    setTitle("Balancetes");

    this.headerPanel.setBackground(new Color(237, 237, 237));
    this.headerPanel.setPreferredSize(new Dimension(100, 65));

    // Style 1 is Font.BOLD; the other labels use 0, Font.PLAIN.
    this.titleLabel.setFont(new Font("Dialog", 1, 14));
    this.titleLabel.setText("EXPORTAR GESTÃO FISCAL");

    this.subtitleLabel.setFont(new Font("Dialog", 0, 11));
    this.subtitleLabel.setText("Selecione o Ano e o Quadrimestre");

    this.iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

    GroupLayout headerPanelLayout = new GroupLayout(this.headerPanel);
    this.headerPanel.setLayout(headerPanelLayout);
    // In these groups 1, 2 and 3 are the LEADING, TRAILING and BASELINE alignments, -1 and -2 are
    // DEFAULT_SIZE and PREFERRED_SIZE, and 32767 lets a gap stretch without limit; here the
    // 203-to-32767 gap pushes the icon to the right edge.
    headerPanelLayout.setHorizontalGroup(headerPanelLayout.createParallelGroup(1).add(headerPanelLayout.createSequentialGroup().addContainerGap().add(headerPanelLayout.createParallelGroup(1).add(this.titleLabel).add(this.subtitleLabel)).addPreferredGap(0, 203, 32767).add(this.iconLabel).addContainerGap()));

    headerPanelLayout.setVerticalGroup(headerPanelLayout.createParallelGroup(1).add(headerPanelLayout.createSequentialGroup().addContainerGap().add(headerPanelLayout.createParallelGroup(1).add(headerPanelLayout.createSequentialGroup().add(this.titleLabel).addPreferredGap(0).add(this.subtitleLabel, -2, 15, -2)).add(2, this.iconLabel, -1, -1, 32767)).addContainerGap()));

    getContentPane().add(this.headerPanel, "North");

    this.mainPanel.setBackground(new Color(250, 250, 250));

    this.topSeparator.setBackground(new Color(239, 243, 231));
    this.topSeparator.setForeground(new Color(183, 206, 228));

    this.monthLabel.setFont(new Font("Dialog", 0, 11));
    this.monthLabel.setText("Selecione um mês:");

    this.yearLabel.setFont(new Font("Dialog", 0, 11));
    this.yearLabel.setText("Exercício:");

    this.yearSpinner.setFont(new Font("Dialog", 1, 11));

    this.quadrimestreCombo.setBackground(new Color(250, 250, 250));
    // fillQuadrimestres removes these four strings when the three-argument constructor runs, so
    // the list the user sees holds its three CampoValor entries.
    this.quadrimestreCombo.setModel(new DefaultComboBoxModel(new String[] { "1° Quadrimestre", "2° Quadrimestre", "3° Quadrimestre", " " }));

    this.pathLabel.setFont(new Font("Dialog", 0, 11));
    this.pathLabel.setText("Informe Caminho:");

    this.pathField.setFont(new Font("Dialog", 0, 11));

    this.browseButton.setText("...");
    // Each button listener only forwards to a private handler method below.
    this.browseButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        BalanceteExportDialog.this.onBrowseClick(evt);
      }
    });

    this.buttonPanel.setBackground(new Color(237, 237, 237));
    this.buttonPanel.setOpaque(false);

    this.cancelButton.setBackground(new Color(250, 250, 250));
    this.cancelButton.setFont(new Font("Dialog", 0, 11));
    this.cancelButton.setMnemonic('C');
    this.cancelButton.setText("F5 - Cancelar");
    this.cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        BalanceteExportDialog.this.onCancelClick(evt);
      }
    });
    this.viewButton.setBackground(new Color(250, 250, 250));
    this.viewButton.setFont(new Font("Dialog", 0, 11));
    this.viewButton.setMnemonic('O');
    this.viewButton.setText("F7 - Visualizar");
    this.viewButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        BalanceteExportDialog.this.onViewClick(evt);
      }
    });
    this.buttonSeparator.setBackground(new Color(238, 238, 238));
    this.buttonSeparator.setForeground(new Color(183, 206, 228));

    this.printButton.setBackground(new Color(250, 250, 250));
    this.printButton.setFont(new Font("Dialog", 0, 11));
    this.printButton.setMnemonic('O');
    this.printButton.setText("F6 - Imprimir");
    this.printButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        BalanceteExportDialog.this.onPrintClick(evt);
      }
    });
    GroupLayout buttonPanelLayout = new GroupLayout(this.buttonPanel);
    this.buttonPanel.setLayout(buttonPanelLayout);
    buttonPanelLayout.setHorizontalGroup(buttonPanelLayout.createParallelGroup(1).add(this.buttonSeparator).add(2, buttonPanelLayout.createSequentialGroup().addContainerGap(127, 32767).add(this.printButton).addPreferredGap(0).add(this.viewButton).addPreferredGap(0).add(this.cancelButton).addContainerGap()));

    buttonPanelLayout.setVerticalGroup(buttonPanelLayout.createParallelGroup(1).add(buttonPanelLayout.createSequentialGroup().add(this.buttonSeparator, -2, 10, -2).add(3, 3, 3).add(buttonPanelLayout.createParallelGroup(3).add(this.cancelButton, -2, 25, -2).add(this.viewButton, -1, -1, 32767).add(this.printButton, -2, 25, -2)).addContainerGap()));

    GroupLayout mainPanelLayout = new GroupLayout(this.mainPanel);
    this.mainPanel.setLayout(mainPanelLayout);
    mainPanelLayout.setHorizontalGroup(mainPanelLayout.createParallelGroup(1).add(2, this.topSeparator).add(mainPanelLayout.createSequentialGroup().addContainerGap().add(mainPanelLayout.createParallelGroup(1).add(this.orgaoScrollPane).add(mainPanelLayout.createSequentialGroup().add(mainPanelLayout.createParallelGroup(1).add(this.yearLabel).add(this.yearSpinner, -2, 65, -2)).addPreferredGap(0).add(mainPanelLayout.createParallelGroup(1).add(this.monthLabel).add(this.quadrimestreCombo, -2, 204, -2))).add(this.pathLabel).add(mainPanelLayout.createSequentialGroup().add(this.pathField).addPreferredGap(0).add(this.browseButton, -2, 26, -2)).add(2, mainPanelLayout.createSequentialGroup().add(0, 0, 32767).add(this.buttonPanel, -2, -1, -2))).addContainerGap()));

    // The órgão pane has a fixed height of 130, and the flexible gap (UNRELATED, 16 up to 32767)
    // above the button panel absorbs any extra height.
    mainPanelLayout.setVerticalGroup(mainPanelLayout.createParallelGroup(1).add(mainPanelLayout.createSequentialGroup().add(this.topSeparator, -2, 11, -2).addPreferredGap(0).add(mainPanelLayout.createParallelGroup(2).add(mainPanelLayout.createSequentialGroup().add(this.yearLabel).addPreferredGap(0).add(this.yearSpinner, -2, 21, -2)).add(mainPanelLayout.createSequentialGroup().add(this.monthLabel).addPreferredGap(0).add(this.quadrimestreCombo, -2, 21, -2))).add(4, 4, 4).add(this.pathLabel).addPreferredGap(0).add(mainPanelLayout.createParallelGroup(3).add(this.pathField, -2, 21, -2).add(this.browseButton)).add(4, 4, 4).add(this.orgaoScrollPane, -2, 130, -2).addPreferredGap(1, 16, 32767).add(this.buttonPanel, -2, -1, -2)));

    getContentPane().add(this.mainPanel, "Center");

    pack();
  }

  private void onBrowseClick(ActionEvent evt)
  {
    chooseDirectory();
  }

  private void onCancelClick(ActionEvent evt) {
    close();
  }

  /**
   * View and print share generateReport and differ only in the boolean they pass.
   */
  private void onViewClick(ActionEvent evt)
  {
    generateReport(true);
  }

  private void onPrintClick(ActionEvent evt)
  {
    generateReport(false);
  }

  /**
   * Calls only the HotkeyDialog constructor and builds no widgets, so a dialog made through this
   * constructor alone has null component fields.
   */
  public BalanceteExportDialog(Frame parent, boolean modal)
  {
    super(parent, modal);
  }

  /**
   * Opens a JDirectoryChooser starting at the Desktop folder under the user's home directory.
   */
  private void chooseDirectory() {
    JDirectoryChooser jfc = new JDirectoryChooser(System.getProperty("user.home") + "/Desktop");
    jfc.setVisible(true);

    int returnVal = jfc.showOpenDialog(jfc);

    // Only a return value of 0 copies the chosen file's absolute path into pathField; any other
    // value leaves the field unchanged.
    if (returnVal == 0) {
      String caminho = jfc.getSelectedFile().getAbsoluteFile().toString();
      this.pathField.setText(caminho);
    }
  }

  /**
   * The order matters: initComponents must create the widgets before the spinner, combo, title
   * label and list pane are filled in. The acesso field must also be set before loadOrgaos runs
   * its query.
   */
  public BalanceteExportDialog(Acesso pAcesso, String pName, String pPath)
  {
    this(null, true);
    initComponents();

    this.acesso = pAcesso;
    this.initialPath = pPath;

    this.yearSpinner.setValue(AccountingDialogs.exercicio);
    fillQuadrimestres();
    // pName replaces the default header text set in initComponents.
    this.titleLabel.setText(pName);
    loadOrgaos();
  }

  private void close() {
    dispose();
  }

  /**
   * Clearing first means the combo holds exactly these three entries. Because the model is empty,
   * the first addItem becomes the selection, so index 0, the first quadrimestre, starts selected.
   */
  private void fillQuadrimestres() {
    this.quadrimestreCombo.removeAllItems();

    this.quadrimestreCombo.addItem(new CampoValor("1º QUADRIMESTRE", "1"));
    this.quadrimestreCombo.addItem(new CampoValor("2º QUADRIMESTRE", "2"));
    this.quadrimestreCombo.addItem(new CampoValor("3º QUADRIMESTRE", "3"));
  }

  private void loadOrgaos()
  {
    // Órgãos whose TIPO_ORGAO is 'C' are left out, and rows come back ordered by ID_ORGAO.
    EddyDataSource.Query query = this.acesso.newQuery("select ID_ORGAO, NOME from CONTABIL_ORGAO where TIPO_ORGAO <> 'C' order by ID_ORGAO");
    // The array is sized from the row count the query reports and filled in order as next()
    // advances.
    Object[] obj = new Object[query.getRowCount()];

    int a = 0;
    while (query.next()) {
      // The display text is ID_ORGAO passed through Util.mascarar with "##.##.##", then a space
      // and NOME; the raw ID_ORGAO is kept as the value.
      obj[a] = new CampoValor(Util.mascarar("##.##.##", query.getString(1)) + " " + query.getString(2), query.getString(1));
      a++;
    }

    final JList l = new JList(buildItems(obj));
    l.setFont(new Font("Dialog", 0, 11));
    l.setCellRenderer(new CheckBoxRenderer());
    // 0 is ListSelectionModel.SINGLE_SELECTION. The checked state lives in OrgaoItem and does not
    // depend on this selection, which the renderer does not draw.
    l.setSelectionMode(0);
    l.setBorder(new EmptyBorder(0, 4, 0, 0));
    l.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // locationToIndex returns the nearest cell, so a click in empty space below the last row
        // toggles the last órgão.
        int index = l.locationToIndex(e.getPoint());
        BalanceteExportDialog.OrgaoItem item = (BalanceteExportDialog.OrgaoItem)l.getModel().getElementAt(index);
        item.setSelected(!item.isSelected());
        // Only the clicked cell is repainted, so the renderer redraws its checkbox from the new
        // flag.
        Rectangle rect = l.getCellBounds(index, index);
        l.repaint(rect);
      }
    });
    // The model is kept so generateReport can read the checked flags after this method returns.
    this.orgaoModel = l.getModel();
    this.orgaoScrollPane.setViewportView(l);
  }

  /**
   * Wraps each element in an OrgaoItem built from its toString text, so later code sees only that
   * text and the checked flag.
   */
  private OrgaoItem[] buildItems(Object[] pList)
  {
    int length = pList.length;
    OrgaoItem[] items = new OrgaoItem[length];
    for (int i = 0; i < length; i++)
    {
      items[i] = new OrgaoItem(pList[i].toString());
      // The first eight characters of each item's text (the "##.##.##" masked code) are compared
      // with AccountingDialogs.ConfigData.idOrgao, and a match starts out checked. A text
      // shorter than eight characters throws StringIndexOutOfBoundsException.
      if (pList[i].toString().substring(0, 8).equals(AccountingDialogs.ConfigData.idOrgao))
        items[i].setSelected(true);
    }
    return items;
  }

  /**
   * pView is passed as true by the view button and false by the print button.
   */
  private void generateReport(boolean pView)
  {
    int a = 0;
    String orgaos = "";
    int size = this.orgaoModel.getSize();
    for (int i = 0; i < size; i++) {
      OrgaoItem item = (OrgaoItem)this.orgaoModel.getElementAt(i);
      if (item.isSelected()) {
        // Only the first two characters of the text are used, padded with "0000". For example,
        // texts starting "02.01.00" and "02.03.00" both add '020000', so the list can repeat a
        // code.
        orgaos = orgaos + "'" + item.toString().substring(0, 2) + "0000',";
      }
    }
    // This drops the trailing comma. If nothing is checked, the user is told so and nothing runs.
    if (orgaos.isEmpty()) {
      Util.mensagemAlerta("Selecione ao menos um órgão.");
      return;
    }
    orgaos = orgaos.substring(0, orgaos.length() - 1);

    String tipo = "";
    int mesTo = 0;

    // Index 0, 1 and 2 give months 1-4, 5-8 and 9-12, with mesTo as the last month. Any other
    // index, such as -1 when nothing is selected, leaves tipo empty and mesTo at 0.
    if (this.quadrimestreCombo.getSelectedIndex() == 0) {
      tipo = "between 1 and 4";
      mesTo = 4;
    } else if (this.quadrimestreCombo.getSelectedIndex() == 1) {
      tipo = "between 5 and 8";
      mesTo = 8;
    }
    else if (this.quadrimestreCombo.getSelectedIndex() == 2) {
      tipo = "between 9 and 12";
      mesTo = 12;
    }

    // The dialog is disposed once the selection has been read.
    close();
  }

  /**
   * List entry that pairs a display text with a checked flag. It starts unchecked, and toString
   * returns the text, which the renderer and generateReport rely on.
   */
  class OrgaoItem
  {
    private String text;
    private boolean selected;

    public OrgaoItem(String text)
    {
      this.text = text;
      this.selected = false;
    }

    public void setSelected(boolean selected) {
      this.selected = selected;
    }

    public boolean isSelected() {
      return this.selected;
    }

    public String toString() {
      return this.text;
    }
  }

  /**
   * A single checkbox instance paints every cell of the órgão list. It takes its background and
   * foreground once from the UIManager list colours.
   */
  class CheckBoxRenderer extends JCheckBox
    implements ListCellRenderer
  {
    public CheckBoxRenderer()
    {
      setBackground(UIManager.getColor("List.textBackground"));
      setForeground(UIManager.getColor("List.textForeground"));
    }

    /**
     * Each call overwrites enabled state, checked state, font and text before returning the shared
     * instance. The JList isSelected and cellHasFocus arguments are ignored, and value must be an
     * OrgaoItem or the cast fails.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
      setEnabled(list.isEnabled());
      setSelected(((BalanceteExportDialog.OrgaoItem)value).isSelected());
      setFont(list.getFont());
      setText(value.toString());

      return this;
    }
  }
}
