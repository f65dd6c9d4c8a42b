/*
 * Shows a small modal dialog where the user picks a month and then prints or previews a monthly
 * cash bulletin report. The constructor that takes an Acesso builds the components, sizes and
 * centres the window, stores the access object and fills the month list. The Print and Preview
 * buttons, the F5/F6 overrides and the bound key actions all lead either to closeDialog or to
 * printReport. printReport turns the selected month into an aggregate query over CONTABIL_CAIXA,
 * hands it to RptConciliacaoCaixa and then disposes the dialog.
 */
package contabil;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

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

import relatorio.tesouraria.RptConciliacaoCaixa;

public final class BoletimCaixaDialog2 extends HotkeyDialog
{

   private ButtonGroup groupPrimary;
   private ButtonGroup groupSecondary;
   private JButton cancelButton;
   private JButton printButton;
   private JButton previewButton;
   private javax.swing.ButtonGroup groupTertiary;
   private JComboBox monthCombo;
   private JLabel referenceLabel;
   private JLabel iconLabel;
   private JPanel headerPanel;
   private JPanel footerPanel;
   private JPanel buttonPanel;
   private JSeparator referenceSeparator;
   private JSeparator buttonSeparator;
   private JLabel subtitleLabel;
   private JLabel titleLabel;
   private JPanel centerPanel;
   private PlaceholderAction f3Action = new PlaceholderAction();
   private NoOpAction f4Action = new NoOpAction();
   private CloseAction f5Action = new CloseAction();
   /**
    * The F5 and F6 actions repeat what eventoF5 and eventoF6 do, so both key paths either close
    * the dialog or print without preview.
    */
   private PrintAction f6Action = new PrintAction();
   private IdleAction f12Action = new IdleAction();
   private FocusNextAction enterAction = new FocusNextAction();
   /**
    * Handed to the report in printReport; it is only set by the Acesso constructor.
    */
   private Acesso access;
   private int monthIndex = 0;
   
   /**
    * Lays out three BorderLayout regions: a grey header (NORTH), a footer (SOUTH) holding the
    * button strip, and a white centre (CENTER) with the month selector. It must run before
    * populateMonths and centerOnScreen, because it creates the combo and gives the window its
    * first size.
    */
   private void initComponents() {
       
      groupTertiary = new javax.swing.ButtonGroup();
      groupSecondary = new javax.swing.ButtonGroup();
      groupPrimary = new javax.swing.ButtonGroup();
      headerPanel = new JPanel();
      titleLabel = new JLabel();
      subtitleLabel = new JLabel();
      iconLabel = new JLabel();
      footerPanel = new JPanel();
      buttonPanel = new JPanel();
      cancelButton = new JButton();
      printButton = new JButton();
      buttonSeparator = new JSeparator();
      previewButton = new JButton();
      centerPanel = new JPanel();
      referenceSeparator = new JSeparator();
      monthCombo = new JComboBox<>();
      referenceLabel = new JLabel();

      // Closing the window from its frame disposes it, with the same effect as Cancel.
      setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
      setTitle("Imprimir");

      headerPanel.setBackground(new Color(237, 237, 237));
      headerPanel.setPreferredSize(new Dimension(100, 65));

      titleLabel.setFont(new Font("Dialog", 1, 14)); // NOI18N
      titleLabel.setText("BOLETIM DE CAIXA");

      subtitleLabel.setFont(new Font("Dialog", 0, 12)); // NOI18N
      subtitleLabel.setText("Selecione as opções para a impressão");

      // The icon is loaded from the classpath, so the image has to be packaged at this resource
      // path.
      iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

      GroupLayout headerLayout = new GroupLayout(headerPanel);
      headerPanel.setLayout(headerLayout);      
      // The title and subtitle sit stacked on the left, and a gap of at least 66 that can grow
      // pushes the icon to the right edge.
      headerLayout.setHorizontalGroup(headerLayout.createParallelGroup(GroupLayout.LEADING)
          .add(headerLayout.createSequentialGroup()
              .addContainerGap()
              .add(headerLayout.createParallelGroup(GroupLayout.LEADING)
                  .add(titleLabel)
                  .add(subtitleLabel))
              .addPreferredGap(LayoutStyle.RELATED, 66, Short.MAX_VALUE)
              .add(iconLabel)
              .addContainerGap()));
      headerLayout.setVerticalGroup(headerLayout.createParallelGroup(GroupLayout.LEADING)
          .add(headerLayout.createSequentialGroup()
              .addContainerGap()
              .add(headerLayout.createParallelGroup(GroupLayout.LEADING)
                  .add(headerLayout.createSequentialGroup()
                      .add(titleLabel)
                      .addPreferredGap(LayoutStyle.RELATED)
                      .add(subtitleLabel))
                  .add(GroupLayout.TRAILING, iconLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
              .addContainerGap()));
      
      getContentPane().add(headerPanel, BorderLayout.NORTH);

      footerPanel.setPreferredSize(new Dimension(100, 50));
      footerPanel.setLayout(new BorderLayout());

      buttonPanel.setBackground(new Color(237, 237, 237));
      // Because the panel is not opaque, the background colour set above is not painted and the
      // footer shows through.
      buttonPanel.setOpaque(false);

      cancelButton.setBackground(new Color(255, 255, 255));
      cancelButton.setFont(new Font("Dialog", 0, 11)); // NOI18N
      cancelButton.setMnemonic('C');
      cancelButton.setText("F5 - Cancelar");
      cancelButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
              onCancelClick(evt);
          }
      });

      printButton.setBackground(new Color(255, 255, 255));
      printButton.setFont(new Font("Dialog", 0, 11)); // NOI18N
      printButton.setMnemonic('O');
      printButton.setText("F6 - Imprimir");
      printButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
              onPrintClick(evt);
          }
      });

      buttonSeparator.setBackground(new Color(238, 238, 238));
      buttonSeparator.setForeground(new Color(183, 206, 228));

      previewButton.setBackground(new Color(255, 255, 255));
      previewButton.setFont(new Font("Dialog", 0, 11)); // NOI18N
      previewButton.setMnemonic('O');
      previewButton.setText("F7 - Visualizar");
      previewButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
              onPreviewClick(evt);
          }
      });

      GroupLayout buttonLayout = new GroupLayout(buttonPanel);
      buttonPanel.setLayout(buttonLayout);      
      // A flexible leading gap of at least 29 keeps Print, Preview and Cancel right-aligned, and
      // the separator spans the full width above them.
      buttonLayout.setHorizontalGroup(buttonLayout.createParallelGroup(GroupLayout.LEADING)
          .add(GroupLayout.TRAILING, buttonLayout.createSequentialGroup()
              .addContainerGap(29, Short.MAX_VALUE)
              .add(printButton)
              .addPreferredGap(LayoutStyle.RELATED)
              .add(previewButton)
              .addPreferredGap(LayoutStyle.RELATED)
              .add(cancelButton)
              .addContainerGap())
          .add(buttonSeparator));
      // The separator is fixed at 10 pixels high. Preview and Cancel are fixed at 25 pixels, while
      // Print may stretch to fill the row.
      buttonLayout.setVerticalGroup(buttonLayout.createParallelGroup(GroupLayout.LEADING)
          .add(GroupLayout.TRAILING, buttonLayout.createSequentialGroup()
              .add(buttonSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
              .addPreferredGap(LayoutStyle.RELATED)
              .add(buttonLayout.createParallelGroup(GroupLayout.BASELINE)
                  .add(previewButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                  .add(cancelButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                  .add(printButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
              .addContainerGap())
      );
      footerPanel.add(buttonPanel, BorderLayout.CENTER);

      getContentPane().add(footerPanel, BorderLayout.SOUTH);

      centerPanel.setBackground(new Color(255, 255, 255));

      referenceSeparator.setBackground(new Color(239, 243, 231));
      referenceSeparator.setForeground(new Color(183, 206, 228));

      monthCombo.setBackground(new Color(250, 250, 250));

      referenceLabel.setText("Referência");

      GroupLayout centerLayout = new GroupLayout(centerPanel);
      centerPanel.setLayout(centerLayout);      
      // The separator spans the panel. The label and the 127-pixel-wide combo are left-aligned
      // below it, and the combo is indented 10 pixels.
      centerLayout.setHorizontalGroup(centerLayout.createParallelGroup(GroupLayout.LEADING)
          .add(referenceSeparator, GroupLayout.DEFAULT_SIZE, 382, Short.MAX_VALUE)
          .add(centerLayout.createSequentialGroup()
              .add(centerLayout.createParallelGroup(GroupLayout.LEADING)
                  .add(centerLayout.createSequentialGroup()
                      .add(10, 10, 10)
                      .add(monthCombo, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE))
                  .add(centerLayout.createSequentialGroup()
                      .addContainerGap()
                      .add(referenceLabel)))
              .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      );
      // Going down: the 2-pixel separator, a 30-pixel gap, the label, then the combo at a fixed
      // height of 21.
      centerLayout.setVerticalGroup(centerLayout.createParallelGroup(GroupLayout.LEADING)
          .add(centerLayout.createSequentialGroup()
              .add(referenceSeparator, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
              .add(30, 30, 30)
              .add(referenceLabel)
              .addPreferredGap(LayoutStyle.RELATED)
              .add(monthCombo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
              .addContainerGap(22, Short.MAX_VALUE))
      );

      getContentPane().add(centerPanel, BorderLayout.CENTER);

      // pack computes a preferred size, but centerOnScreen then replaces it with a fixed size.
      pack();
   }
   
   /**
    * Passes true as the report's visualizar flag, so the report is previewed rather than sent
    * straight to print.
    */
   private void onPreviewClick(ActionEvent evt){
      printReport(true);
   }
   
   private void onCancelClick(ActionEvent evt) {   
      closeDialog();
   }   
    
   /**
    * Passes false, the same path as the F6 key.
    */
   private void onPrintClick(ActionEvent evt){
      printReport(false);
   }
   
   @Override
   protected void eventoF5() {
      closeDialog();
   }
   
   @Override
   protected void eventoF6(){
       printReport(false);
   }

   /**
    * Binds the key codes of the KeyEvent constants VK_F3, VK_F4, VK_F5, VK_F6, VK_F12 and VK_ENTER
    * (114, 115, 116, 117, 123, 10) on the centre panel. WHEN_IN_FOCUSED_WINDOW makes the bindings
    * fire whichever component in the dialog has focus. Each string key links an input-map entry to
    * its action-map entry, so the two names must match.
    */
   private void bindHotkeys() {
      centerPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(114, 0), "F3");
      centerPanel.getActionMap().put("F3", f3Action);
      centerPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(115, 0), "F4");
      centerPanel.getActionMap().put("F4", f4Action);
      centerPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(116, 0), "F5");
      centerPanel.getActionMap().put("F5", f5Action);
      centerPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(117, 0), "F6");
      centerPanel.getActionMap().put("F6", f6Action);
      centerPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(123, 0), "F12");
      centerPanel.getActionMap().put("F12", f12Action);
      centerPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(10, 0), "ENTER");
      centerPanel.getActionMap().put("ENTER", enterAction);
   }
   
   /**
    * Only calls the superclass. A dialog built this way has no components and a null access
    * object, so the Acesso constructor is the one that produces a usable dialog.
    */
   public BoletimCaixaDialog2(Frame parent, boolean modal) {
      super(parent,modal);
   }
   
   public BoletimCaixaDialog2(Acesso access) {
       // Creates a modal dialog with no owner frame.
       this(null,true);
       initComponents();
       // Must follow initComponents, because the centring math reads the window size.
       centerOnScreen();
       this.access = access;
       populateMonths();
   }
   
   private void closeDialog() {      
      this.dispose();   
   }   
   
   private void centerOnScreen() {
      // The fixed 385x240 overrides the size chosen by pack. On a 1920x1080 screen the cast
      // applies before the integer division: x = 1535/2 = 767 and y = 840/2 = 420.
      this.setSize(385, 240);
      Dimension screenSize = this.getToolkit().getScreenSize();
      this.setLocation((int)(screenSize.getWidth() - this.getSize().getWidth()) / 2, (int)(screenSize.getHeight() - this.getSize().getHeight()) / 2);
   }   

    private void printReport(Boolean visualizar) {
        String where;
        String having;
        String order;
        // The month comes from the combo's position, not from the Valor's value. Index 0 (JANEIRO)
        // gives 1 and index 11 gives 12, so populateMonths must keep its January-to-December
        // order. With no selection, index -1 would give 0, which matches no month.
        int monthNumber = (monthCombo.getSelectedIndex() + 1);
        where = "WHERE C.ID_CAIXA > 0 AND C.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n";
        where += " AND EXTRACT(MONTH FROM C.DATA) = " + monthNumber;
        // Having and order are empty strings, so the query passed to the report is just the select
        // plus the where clause.
        having = "";
        order = "";
        // Sums ten amount columns with no GROUP BY, so the query yields one row. When no rows
        // match, the SQL sums are null rather than zero.
        String dados_sql = "SELECT SUM(C.VL_RECEITA) AS VL_RECEITA, SUM(C.VL_RECEITA_EXTRA) AS VL_RECEITA_EXTRA, SUM(C.VL_DEPOSITO) AS VL_DEPOSITO, SUM(VL_RETIRADA) AS VL_RETIRADA, SUM(VL_ANULA_RECEITA) AS VL_ANULA_RECEITA, SUM(VL_ANULA_PAGTO) AS VL_ANULA_PAGTO, SUM(VL_PAGTO_EXTRA) AS VL_PAGTO_EXTRA, SUM(VL_PAGTO) AS VL_PAGTO, SUM(VL_INTER_ATIVA) AS VL_INTER_ATIVA, SUM(VL_INTER_PASSIVA) AS VL_INTER_PASSIVA FROM CONTABIL_CAIXA C\n";
        // Writes the full query text to standard output each time a report is requested.
        System.out.println(dados_sql + where + having);
        // The report receives the access object, the preview flag, the finished query, the empty
        // order string and the month number.
        RptConciliacaoCaixa rpt = new RptConciliacaoCaixa(access, visualizar, dados_sql + where + having, order, monthNumber);
        rpt.exibirRelatorio();
        // The dialog is disposed after exibirRelatorio returns, so each dialog instance produces
        // at most one report.
        closeDialog();
    }
    
    /**
     * Clears the combo first, so calling this again does not duplicate months. Each Valor carries
     * the month name as alias and its number as value. The first item added to an empty
     * DefaultComboBoxModel becomes selected, so January starts selected.
     */
    private void populateMonths() {
        monthCombo.removeAllItems();
        Valor month = new Valor();
        month.setAlias("JANEIRO");
        month.setValor("1");
        monthCombo.addItem(month);
        
        month = new Valor();
        month.setAlias("FEVEREIRO");
        month.setValor("2");
        monthCombo.addItem(month);
        
        month = new Valor();
        month.setAlias("MARÇO");
        month.setValor("3");
        monthCombo.addItem(month);
        
        month = new Valor();
        month.setAlias("ABRIL");
        month.setValor("4");
        monthCombo.addItem(month);
        
        month = new Valor();
        month.setAlias("MAIO");
        month.setValor("5");
        monthCombo.addItem(month);
        
        month = new Valor();
        month.setAlias("JUNHO");
        month.setValor("6");
        monthCombo.addItem(month);
        
        month = new Valor();
        month.setAlias("JULHO");
        month.setValor("7");
        monthCombo.addItem(month);
        
        month = new Valor();
        month.setAlias("AGOSTO");
        month.setValor("8");
        monthCombo.addItem(month);
        
        month = new Valor();
        month.setAlias("SETEMBRO");
        month.setValor("9");
        monthCombo.addItem(month);
        
        month = new Valor();
        month.setAlias("OUTUBRO");
        month.setValor("10");
        monthCombo.addItem(month);
        
        month = new Valor();
        month.setAlias("NOVEMBRO");
        month.setValor("11");
        monthCombo.addItem(month);
        
        month = new Valor();
        month.setAlias("DEZEMBRO");
        month.setValor("12");
        monthCombo.addItem(month);
    }
   
   /**
    * Bound to F3 and does nothing when the key is pressed.
    */
   private class PlaceholderAction extends AbstractAction {
      
      public void actionPerformed(ActionEvent e) {         
      }
      
   }
   
   /**
    * Bound to F4 and does nothing when the key is pressed.
    */
   private class NoOpAction extends AbstractAction {
      
      public void actionPerformed(ActionEvent e) {      
      }
      
   }
   
   /**
    * Bound to F5; closes the dialog.
    */
   private class CloseAction extends AbstractAction {
            
      public void actionPerformed(ActionEvent e) {
         closeDialog();
      }
      
   }
   
   /**
    * Bound to F6; prints without preview.
    */
   private class PrintAction extends AbstractAction {
      
      public void actionPerformed(ActionEvent e) {
          printReport(false);
      }
      
   }
   
   /**
    * Bound to F12 and does nothing when the key is pressed.
    */
   private class IdleAction extends AbstractAction {
      
      public void actionPerformed(ActionEvent e) {         
      }
      
   }
   
   /**
    * Makes Enter move focus to the next component, like Tab.
    */
   private class FocusNextAction extends AbstractAction {
      
      public void actionPerformed(ActionEvent e) {
         Component focusedComponent = getFocusOwner();
         // The exact class comparison leaves focus in place on a plain JButton, so Enter does not
         // jump away from the buttons. Subclasses of JButton do not match this test and still
         // transfer focus.
         if (focusedComponent.getClass() != JButton.class) {
            focusedComponent.transferFocus();
         }         
      }
      
   }
   
}
