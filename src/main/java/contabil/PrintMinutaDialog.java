/*
 * Shows a modal dialog where the user picks a decree of the current fiscal year and organ, then
 * prints or previews a report of that decree's credit entries. The constructor that takes an
 * Acesso builds the Swing components, resizes and centers the window, stores the access object and
 * fills the decree combo from the database. The print and view buttons, and the F6 hook, call
 * generateReport, which runs a sum query and a detail query, passes both results to RptMinuta and
 * then disposes the dialog. The cancel button and the F5 hook dispose the dialog without querying.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptMinuta;

public class PrintMinutaDialog
  extends HotkeyDialog
{
  private ButtonGroup buttonGroupMain;
  private ButtonGroup buttonGroupSecondary;
  private JButton cancelButton;
  private JButton printButton;
  private JButton viewButton;
  private ButtonGroup buttonGroupFirst;
  private JLabel decreeLabel;
  private JLabel iconLabel;
  private JPanel headerPanel;
  private JPanel southPanel;
  private JPanel buttonPanel;
  private JSeparator contentSeparator;
  private JSeparator buttonSeparator;
  private JLabel subtitleLabel;
  private JLabel titleLabel;
  private JPanel contentPanel;
  private JComboBox decreeCombo;
  /**
   * These key actions are attached only in bindKeys; the F3, F4 and F12 ones have empty bodies, so
   * those keys are swallowed without doing anything.
   */
  private BlankAction ignoreF3Action = new BlankAction();
  private EmptyAction ignoreF4Action = new EmptyAction();
  private CloseAction closeAction = new CloseAction();
  private PrintAction printAction = new PrintAction();
  private NoOpAction ignoreF12Action = new NoOpAction();
  private FocusTransferAction focusNextAction = new FocusTransferAction();
  /**
   * Stays null until the Acesso constructor assigns it, and both database methods depend on it.
   */
  private Acesso access;
  private int counter = 0;
  
  /**
   * Builds three bands on the content pane's BorderLayout: a grey header (NORTH), the decree
   * selector (CENTER) and the button row (SOUTH).
   */
  private void initComponents() {                           
    buttonGroupFirst = new ButtonGroup();
    buttonGroupSecondary = new ButtonGroup();
    buttonGroupMain = new ButtonGroup();
    headerPanel = new JPanel();
    titleLabel = new JLabel();
    subtitleLabel = new JLabel();
    iconLabel = new JLabel();
    southPanel = new JPanel();
    buttonPanel = new JPanel();
    cancelButton = new JButton();
    printButton = new JButton();
    buttonSeparator = new JSeparator();
    viewButton = new JButton();
    contentPanel = new JPanel();
    contentSeparator = new JSeparator();
    decreeCombo = new JComboBox();
    decreeLabel = new JLabel();

    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setTitle("Imprimir");
    headerPanel.setBackground(new Color(237, 237, 237));
    headerPanel.setPreferredSize(new Dimension(100, 65));

    // Style 1 is Font.BOLD.
    titleLabel.setFont(new Font("Dialog", 1, 14));
    titleLabel.setText("MINUTA");

    subtitleLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
    subtitleLabel.setText("Selecione as opções para a impressão");

    // The image must be on the classpath under /img, because getResource returns null for a
    // missing resource and the icon cannot be built from it.
    iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

    GroupLayout layout = new GroupLayout(headerPanel);
    headerPanel.setLayout(layout);
    // Title and subtitle form a left column, and a flexible gap of at least 38 pixels pushes the
    // icon against the right edge.
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.LEADING)
      .add(layout.createSequentialGroup()
        .addContainerGap()
        .add(layout.createParallelGroup(GroupLayout.LEADING)
          .add(titleLabel)
          .add(subtitleLabel))
        .addPreferredGap(LayoutStyle.RELATED, 38, Short.MAX_VALUE)
        .add(iconLabel)
        .addContainerGap())
    );
    // The icon is trailing-aligned and may stretch to the height of the two stacked labels.
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.LEADING)
      .add(layout.createSequentialGroup()
        .addContainerGap()
        .add(layout.createParallelGroup(GroupLayout.LEADING)
          .add(layout.createSequentialGroup()
            .add(titleLabel)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(subtitleLabel))
          .add(GroupLayout.TRAILING, iconLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        .addContainerGap())
    );

    getContentPane().add(headerPanel, BorderLayout.NORTH);

    southPanel.setLayout(new BorderLayout());

    southPanel.setPreferredSize(new Dimension(100, 50));
    buttonPanel.setBackground(new Color(237, 237, 237));
    buttonPanel.setOpaque(false);

    cancelButton.setFont(new Font("Dialog", Font.PLAIN, 11));
    cancelButton.setMnemonic('C');
    cancelButton.setText("F5 - Cancelar");
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt)  {
        onCancelClicked(evt);
      }
    });

    printButton.setFont(new Font("Dialog", Font.PLAIN, 11));
    printButton.setMnemonic('O');
    printButton.setText("F6 - Imprimir");
    printButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        onPrintClicked(evt);
      }
    });

    buttonSeparator.setBackground(new Color(238, 238, 238));
    buttonSeparator.setForeground(new Color(183, 206, 228));

    viewButton.setFont(new Font("Dialog", Font.PLAIN, 11));
    viewButton.setMnemonic('O');
    viewButton.setText("F7 - Visualizar");
    viewButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt)  {
        onViewClicked(evt);
      }
    });

    GroupLayout layoutButtons = new GroupLayout(buttonPanel);
    buttonPanel.setLayout(layoutButtons);
    // The leading container gap can grow up to Short.MAX_VALUE, which right-aligns print, view and
    // cancel, while the separator spans the full width.
    layoutButtons.setHorizontalGroup(
      layoutButtons.createParallelGroup(GroupLayout.LEADING)
      .add(GroupLayout.TRAILING, layoutButtons.createSequentialGroup()
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .add(printButton)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(viewButton)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(cancelButton)
        .addContainerGap())
      .add(buttonSeparator, GroupLayout.DEFAULT_SIZE, 323, Short.MAX_VALUE)
    );
    // The separator is fixed at 10 pixels above the buttons, which share a baseline; view and
    // cancel are fixed at 25 pixels, and print may stretch.
    layoutButtons.setVerticalGroup(
      layoutButtons.createParallelGroup(GroupLayout.LEADING)
      .add(GroupLayout.TRAILING, layoutButtons.createSequentialGroup()
        .add(buttonSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(layoutButtons.createParallelGroup(GroupLayout.BASELINE)
          .add(viewButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
          .add(cancelButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
          .add(printButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        .addContainerGap())
    );

    southPanel.add(buttonPanel, BorderLayout.CENTER);

    getContentPane().add(southPanel, BorderLayout.SOUTH);

    contentPanel.setBackground(new Color(255, 255, 255));

    contentSeparator.setBackground(new Color(239, 243, 231));
    contentSeparator.setForeground(new Color(183, 206, 228));

    decreeLabel.setText("Nº do decreto");

    GroupLayout layoutContent = new GroupLayout(contentPanel);
    contentPanel.setLayout(layoutContent);
    // The separator spans the width, and the label and combo (fixed at 127 pixels) sit
    // left-aligned on their own rows.
    layoutContent.setHorizontalGroup(
      layoutContent.createParallelGroup(GroupLayout.LEADING)
      .add(contentSeparator, GroupLayout.DEFAULT_SIZE, 323, Short.MAX_VALUE)
      .add(layoutContent.createSequentialGroup()
        .addContainerGap()
        .add(decreeLabel)
        .addContainerGap(246, Short.MAX_VALUE))
      .add(layoutContent.createSequentialGroup()
        .addContainerGap()
        .add(decreeCombo, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE)
        .addContainerGap(186, Short.MAX_VALUE))
    );
    layoutContent.setVerticalGroup(
      layoutContent.createParallelGroup(GroupLayout.LEADING)
      .add(layoutContent.createSequentialGroup()
        .add(contentSeparator, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(decreeLabel)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(decreeCombo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
        .addContainerGap(21, Short.MAX_VALUE))
    );

    getContentPane().add(contentPanel, BorderLayout.CENTER);

    // pack sizes the window from these layouts, but centerDialog later replaces that size with a
    // fixed one.
    pack();
  }

  private void onViewClicked(ActionEvent evt) {                                    
    // Passing true is the only path that sends showReport = true to RptMinuta; the print paths
    // pass false.
    generateReport(true);
    
  }                                        

  private void onCancelClicked(ActionEvent evt) {                                   
    closeDialog();
  }                                        

  private void onPrintClicked(ActionEvent evt) {                                    
    generateReport(false);
  }                                        

  /*
         * F5 - Fecha o diálogo, cancelando a diálogo.
         */
  protected void eventoF5() {
    closeDialog();
  }

  /*
         * F6 - Realiza a impressão do relatório.
         */
  @Override
  protected void eventoF6() {
    generateReport(false);
  }
  
  /**
   * Uses WHEN_IN_FOCUSED_WINDOW on contentPanel, so each key fires whichever child in the dialog
   * has focus.
   */
  private void bindKeys()
  {
    /*
     * Associa as teclas de atalho às ações.
     */
    contentPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
      KeyStroke.getKeyStroke( KeyEvent.VK_F3, 0 ), "F3");
    contentPanel.getActionMap().put("F3", ignoreF3Action);

    contentPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
      KeyStroke.getKeyStroke( KeyEvent.VK_F4, 0 ), "F4");
    contentPanel.getActionMap().put("F4", ignoreF4Action);

    contentPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
      KeyStroke.getKeyStroke( KeyEvent.VK_F5, 0 ), "F5");
    contentPanel.getActionMap().put("F5", closeAction);

    contentPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
      KeyStroke.getKeyStroke( KeyEvent.VK_F6, 0 ), "F6");
    contentPanel.getActionMap().put("F6", printAction);

    contentPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
      KeyStroke.getKeyStroke( KeyEvent.VK_F12, 0 ), "F12");
    contentPanel.getActionMap().put("F12", ignoreF12Action);

    contentPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
      KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 ), "ENTER");
    contentPanel.getActionMap().put("ENTER", focusNextAction);
  }
  
  /** Creates new form PrintMinutaDialog */
  public PrintMinutaDialog(java.awt.Frame parent, boolean modal)
  {
    // Builds no components and sets no access object; only the Acesso constructor does both.
    super(parent, modal);
  }
  
  public PrintMinutaDialog(Acesso acesso)
  {
    // Passes a null owner frame and modal = true.
    this(null, true);

    initComponents();
    // Must come after initComponents so that the fixed size replaces the one computed by pack.
    centerDialog();
    access = acesso;
    // Runs after access is assigned because it queries through it.
    loadDecrees();
  }

  /** Closes the dialog */
  private void closeDialog() {
    dispose();
  }
  
  /**
   * Centraliza o frame na tela.
   */
  public void centerDialog()
  {
    // The cast applies to the difference before the division by 2, so odd remainders are
    // truncated; on a 1366x768 screen the origin is ((1366-385)/2, (768-230)/2) = (490, 269).
    setSize(385, 230);
    Dimension screenSize = this.getToolkit().getScreenSize();
    setLocation( (int)(screenSize.getWidth() - this.getSize().getWidth()) / 2,
      (int)(screenSize.getHeight() - this.getSize().getHeight()) / 2);
  }
  
  private void generateReport(Boolean showReport) {
    String campos = "", tabelas = "", filtros = "", ordem = "";
    
    // Requires a selected decree. With an empty combo getSelectedItem returns null, an alert asks
    // for one and no report is generated. getId returns the raw decree id, not the masked text shown.
    Object selecionado = decreeCombo.getSelectedItem();
    if (selecionado == null) {
      Util.mensagemAlerta("Selecione um decreto!");
      return;
    }
    String idDecreto = ((CampoValor) selecionado).getId();
    
    // Shared by both queries and appended after a WHERE predicate, so it starts with AND. The
    // fiscal year is inserted unquoted, and the organ and decree ids pass through Util.quotarStr.
    String condicao = "AND C.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND C.ID_ORGAO = "
      + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +"\n" + 
        "AND C.ID_DECRETO = " + Util.quotarStr(idDecreto);
    
    // Adds only positive credit values for the decree; negative entries are left out of this
    // total.
    String querySoma = "SELECT SUM(C.VALOR) AS VALOR FROM CONTABIL_CREDITO C\nWHERE C.VALOR > 0 " + condicao; 

    EddyDataSource.Query consulta = access.newQuery(querySoma);
    
    // An aggregate query with no GROUP BY returns exactly one row, so next is called once without
    // checking its result.
    consulta.next();
    double soma = consulta.getDouble("VALOR");
    
    // Part one (TIPO '1') sums positive values; part two (TIPO '2') sums negative values with the
    // sign flipped. For example, credits of 500 and -200 on the same ficha give a type 1 row of
    // 500, a type 2 row of 200 and soma = 500, while zero values appear in neither part. The joins
    // to U (parent unit) and R (resource) select no columns but still drop credits that lack a
    // match. ORDER BY positions 1,2,4,12,6,8 are TIPO, unit id, function.subfunction.program code,
    // project id, expense id and decree id.
    String sql = "SELECT '1' AS TIPO, E.ID_UNIDADE, E.NOME AS UNIDADE, \n" +
      "F.ID_FUNCAO||'.'||S.ID_FUNCAO||'.'||PR.ID_PROGRAMA AS ID_PROGRAMA, PR.NOME AS PROGRAMA, \n" +
      "D.ID_DESPESA, D.NOME AS DESPESA, C.ID_DECRETO, DE.DATA, DE.ID_LEI, FH.ID_FICHA,\n" +
      "P.ID_PROJETO, P.NOME AS PROJETO, SUM(C.VALOR) AS VALOR, C.CREDITO_ADICIONAL, C.ID_TIPOCRED \n" +
      "FROM CONTABIL_CREDITO C\n" +
      "INNER JOIN CONTABIL_DECRETO DE ON DE.ID_DECRETO = C.ID_DECRETO AND DE.ID_ORGAO = C.ID_ORGAO " +
      "AND DE.ID_EXERCICIO = C.ID_EXERCICIO AND DE.ID_TIPOCRED = C.ID_TIPOCRED AND DE.CREDITO_ADICIONAL = C.CREDITO_ADICIONAL AND DE.ID_LEI = C.ID_LEI\n" +
      "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND " +
      "FH.ID_EXERCICIO = C.ID_EXERCICIO\n" +
      "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
      "INNER JOIN CONTABIL_PROJETO P ON P.ID_PROJETO = FH.ID_PROJETO AND P.ID_ORGAO = FH.ID_ORGAO AND " +
      "P.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
      "INNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = FH.ID_PROGRAMA AND PR.ID_EXERCICIO = FH.ID_EXERCICIO " +
      "AND PR.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
      "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
      "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_UNIDADE E ON E.ID_UNIDADE = FH.ID_UNIDADE AND E.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
      "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = E.ID_PARENTE AND U.ID_EXERCICIO = E.ID_EXERCICIO\n" +
      "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
      "WHERE C.VALOR > 0 " + condicao +
      "\nGROUP BY E.ID_UNIDADE, E.NOME, F.ID_FUNCAO, S.ID_FUNCAO, PR.ID_PROGRAMA, PR.NOME, D.ID_DESPESA, " +
      "D.NOME, P.ID_PROJETO, P.NOME, C.ID_DECRETO, DE.DATA, DE.ID_LEI, FH.ID_FICHA, C.CREDITO_ADICIONAL, C.ID_TIPOCRED  " +
      "\nUNION" +
      "\nSELECT '2' AS TIPO, E.ID_UNIDADE, E.NOME AS UNIDADE, " +
      "\nF.ID_FUNCAO||'.'||S.ID_FUNCAO||'.'||PR.ID_PROGRAMA, PR.NOME AS PROJETO, " +
      "\nD.ID_DESPESA, D.NOME AS DESPESA, C.ID_DECRETO, DE.DATA, DE.ID_LEI, FH.ID_FICHA, " +
      "\nP.ID_PROJETO, P.NOME AS PROJETO, SUM(C.VALOR * -1), C.CREDITO_ADICIONAL, C.ID_TIPOCRED " +
      "\nFROM CONTABIL_CREDITO C" +
      "\nINNER JOIN CONTABIL_DECRETO DE ON DE.ID_DECRETO = C.ID_DECRETO AND DE.ID_ORGAO = C.ID_ORGAO " +
      "AND DE.ID_EXERCICIO = C.ID_EXERCICIO AND DE.ID_TIPOCRED = C.ID_TIPOCRED AND DE.CREDITO_ADICIONAL = C.CREDITO_ADICIONAL AND DE.ID_LEI = C.ID_LEI" +
      "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO " +
      "AND FH.ID_EXERCICIO = C.ID_EXERCICIO" +
      "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA" +
      "\nINNER JOIN CONTABIL_PROJETO P ON P.ID_PROJETO = FH.ID_PROJETO AND P.ID_ORGAO = FH.ID_ORGAO " +
      "AND P.ID_EXERCICIO = FH.ID_EXERCICIO" +
      "\nINNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = FH.ID_PROGRAMA AND PR.ID_EXERCICIO = " +
      "FH.ID_EXERCICIO AND PR.ID_REGFUNCAO = FH.ID_REGFUNCAO" +
      "\nINNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO" +
      "\nINNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE" +
      "\nINNER JOIN CONTABIL_UNIDADE E ON E.ID_UNIDADE = FH.ID_UNIDADE AND E.ID_EXERCICIO = FH.ID_EXERCICIO" +
      "\nINNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = E.ID_PARENTE AND U.ID_EXERCICIO = E.ID_EXERCICIO" +
      "\nINNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO" +
      "\nWHERE C.VALOR < 0 " + condicao +
      "\nGROUP BY E.ID_UNIDADE, E.NOME, F.ID_FUNCAO, S.ID_FUNCAO, PR.ID_PROGRAMA, PR.NOME, D.ID_DESPESA, " +
      "\nD.NOME, P.ID_PROJETO, P.NOME, C.ID_DECRETO, DE.DATA, DE.ID_LEI, FH.ID_FICHA, C.CREDITO_ADICIONAL, C.ID_TIPOCRED " +
      "\nORDER BY 1,2,4,12,6,8";
    
    System.out.println(sql);
    
    // Receives the dialog as parent along with the flag, the detail SQL and the positive total
    // from the first query.
    new RptMinuta(this, access, showReport, sql, soma).exibirRelatorio();
    
    // Runs after the report call returns, so each dialog instance produces a single report.
    closeDialog();
    
    
  }

  private void loadDecrees() {
    // Lists each decree id once for the configured organ and fiscal year, in descending ID_DECRETO
    // order.
    String query = "SELECT distinct ID_DECRETO FROM CONTABIL_DECRETO WHERE ID_ORGAO = "
      + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio 
      + " ORDER BY ID_DECRETO DESC";
    
    EddyDataSource.Query consulta = access.newQuery(query);
    
    while(consulta.next())
    {
      String mascara = "";
      String id = consulta.getString(1);
                        
      // Builds one # for every id character except the last four, which go into the "/####"
      // suffix. An id of 5 characters gives "#/####", so the mask always covers the id's full
      // length; for ids of 4 characters or fewer the loop does not run and the mask is just
      // "/####".
      for(int i = 0; i < id.length() - 4; i++){
        mascara = mascara + "#";
      }
      // Keeps the masked text for display and the raw id for lookup; generateReport reads the raw
      // id back through getId.
      CampoValor item = new CampoValor(Util.mascarar(mascara + "/####", id), consulta.getString(1));
      
      decreeCombo.addItem(item);  
    }
  }
  
  /*
   * Classes privadas de controle ações.
   */
  private class NoOpAction extends AbstractAction {
    public void actionPerformed(ActionEvent e) {
    }
  }

  private class PrintAction extends AbstractAction {
    public void actionPerformed(ActionEvent e) {
      generateReport(false);
    }
  }

  private class CloseAction extends AbstractAction {
    public void actionPerformed(ActionEvent e) {
      closeDialog();
    }
  }

  private class EmptyAction extends AbstractAction {
      public void actionPerformed(ActionEvent e) {
      }
  }

  private class BlankAction extends AbstractAction {
      public void actionPerformed(ActionEvent e) {
      }
  }
  
  private class FocusTransferAction extends AbstractAction {
    public void actionPerformed(ActionEvent e) {
        Component c = PrintMinutaDialog.this.getFocusOwner();
      // Only a focused component whose class is exactly JButton keeps focus on Enter (subclasses
      // do not match); any other component passes focus to the next one in traversal order.
      if (c.getClass() == JButton.class) {
      }
      else {
          c.transferFocus();
        }
      }
  }
}
