/*
 * Shows a modal dialog that asks for a payment date range and an output file path. It then queries
 * non-annulled payments for the current exercicio and organ, and writes each payment with a
 * positive net value as one fixed-width text line. The Acesso constructor builds the Swing
 * components first and then stores the database access object that exportPayments reads from.
 * Confirm, F6 and ConfirmAction all run exportAndClose, which exports and then disposes the
 * dialog. Cancel, F5 and CancelAction only dispose it.
 */
package contabil;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Subclass of HotkeyDialog that overrides the eventoF5 and eventoF6 hooks, so F5 cancels and F6
 * confirms in the same way as the two footer buttons.
 */
public class ExportPaymentDialog extends HotkeyDialog {
   private ButtonGroup buttonGroup3;
   private ButtonGroup buttonGroup2;
   private JButton cancelButton;
   private JButton confirmButton;
   private ButtonGroup buttonGroup1;
   private JLabel subtitleLabel;
   private JLabel toLabel;
   private JLabel periodLabel;
   private JLabel iconLabel;
   private JPanel headerPanel;
   private JPanel footerPanel;
   private JPanel buttonBarPanel;
   private JSeparator topSeparator;
   private JSeparator bottomSeparator;
   public EddyLinkLabel helpLink;
   private JLabel titleLabel;
   private JLabel pathHintLabel;
   private JProgressBar progressBar;
   private JPanel contentPanel;
   private JTextField pathField;
   private EddyFormattedTextField startDateField;
   private EddyFormattedTextField endDateField;
   /**
    * Action instances that bindKeys registers in contentPanel's ActionMap under the key names F3,
    * F4, F5, F6, F12 and ENTER. F3, F4 and F12 get actions whose bodies are empty.
    */
   private ExportPaymentDialog.NoOpF3Action f3Action = new ExportPaymentDialog.NoOpF3Action();
   private ExportPaymentDialog.NoOpF4Action f4Action = new ExportPaymentDialog.NoOpF4Action();
   private ExportPaymentDialog.CancelAction f5Action = new ExportPaymentDialog.CancelAction();
   private ExportPaymentDialog.ConfirmAction f6Action = new ExportPaymentDialog.ConfirmAction();
   private ExportPaymentDialog.NoOpAction f12Action = new ExportPaymentDialog.NoOpAction();
   private ExportPaymentDialog.FocusNextAction enterAction = new ExportPaymentDialog.FocusNextAction();
   private String savedPath;
   /**
    * Set by the Acesso constructor after initComponents. exportPayments uses it both for the main
    * query and for the per-row retention lookup.
    */
   Acesso acesso;
   int exportState = 0;

   /**
    * Builds three stacked regions in a BorderLayout: a header (title, subtitle, icon), a content
    * area (period fields, help link, path field) and a footer (progress bar and buttons). Each
    * region is laid out with GroupLayout. Component sizes given here, such as 80 for the date
    * fields and 321 for the path field, are preferred widths that pack() uses later.
    */
   private void initComponents() {
      buttonGroup1 = new ButtonGroup();
      buttonGroup2 = new ButtonGroup();
      buttonGroup3 = new ButtonGroup();
      headerPanel = new JPanel();
      titleLabel = new JLabel();
      subtitleLabel = new JLabel();
      iconLabel = new JLabel();
      contentPanel = new JPanel();
      topSeparator = new JSeparator();
      startDateField = new EddyFormattedTextField();
      toLabel = new JLabel();
      endDateField = new EddyFormattedTextField();
      periodLabel = new JLabel();
      pathField = new JTextField();
      pathHintLabel = new JLabel();
      helpLink = new EddyLinkLabel();
      footerPanel = new JPanel();
      buttonBarPanel = new JPanel();
      cancelButton = new JButton();
      confirmButton = new JButton();
      bottomSeparator = new JSeparator();
      progressBar = new JProgressBar();
      // DISPOSE_ON_CLOSE makes the window close button release the dialog, which has the same
      // effect as closeDialog.
      this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      this.setTitle("Imprimir");
      headerPanel.setBackground(new Color(249, 249, 244));
      headerPanel.setPreferredSize(new Dimension(100, 65));
      titleLabel.setFont(new Font("Dialog", 1, 14));
      titleLabel.setText("EXPORTAR PAGAMENTO");
      subtitleLabel.setFont(new Font("Dialog", 0, 12));
      subtitleLabel.setText("Informe o período de exportação");
      // getResource returns null when the image is not on the classpath, and the ImageIcon
      // constructor then fails, so this resource must be packaged with the classes.
      iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/importar_48.png")));
      GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
      headerPanel.setLayout(headerPanelLayout);
      headerPanelLayout.setHorizontalGroup(headerPanelLayout
            .createParallelGroup(GroupLayout.LEADING)
            .add(headerPanelLayout
                  .createSequentialGroup()
                  .addContainerGap()
                  .add(headerPanelLayout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(titleLabel)
                        .add(subtitleLabel))
                  .addPreferredGap(LayoutStyle.RELATED, 100, Short.MAX_VALUE)
                  .add(iconLabel).addContainerGap()));
      headerPanelLayout.setVerticalGroup(headerPanelLayout
            .createParallelGroup(GroupLayout.LEADING)
            .add(headerPanelLayout
                  .createSequentialGroup()
                  .addContainerGap()
                  .add(headerPanelLayout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(headerPanelLayout
                              .createSequentialGroup()
                              .add(titleLabel)
                              .addPreferredGap(LayoutStyle.RELATED)
                              .add(subtitleLabel))
                        .add(GroupLayout.TRAILING, iconLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                              Short.MAX_VALUE)).addContainerGap()));
      getContentPane().add(headerPanel, BorderLayout.NORTH);
      contentPanel.setBackground(new Color(255, 255, 255));
      topSeparator.setBackground(new Color(239, 243, 231));
      topSeparator.setForeground(new Color(183, 206, 228));
      startDateField.setForeground(new Color(0, 0, 255));
      startDateField.setFont(new Font("Dialog", 1, 11));
      // The mask allows two digits, two digits and four digits separated by slashes.
      // exportPayments passes the text unchanged to Util.parseSqlDate.
      startDateField.setMask("##/##/####");
      startDateField.setName("");
      toLabel.setText("à");
      endDateField.setForeground(new Color(0, 0, 255));
      endDateField.setFont(new Font("Dialog", 1, 11));
      endDateField.setMask("##/##/####");
      endDateField.setName("");
      periodLabel.setFont(new Font("Dialog", 0, 12));
      periodLabel.setText("Período:");
      pathHintLabel.setFont(new Font("Dialog", 0, 11));
      pathHintLabel.setText("Informe Caminho e o nome do arquivo");
      helpLink.setBackground(new Color(255, 255, 255));
      helpLink.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
      helpLink.setText("Ajuda");
      helpLink.setFont(new Font("Dialog", 0, 11));
      helpLink.setName("");
      helpLink.setOpaque(false);
      helpLink.addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent evt) {
            openHelp(evt);
         }
      });
      GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
      contentPanel.setLayout(contentPanelLayout);
      contentPanelLayout.setHorizontalGroup(contentPanelLayout
            .createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, topSeparator, GroupLayout.DEFAULT_SIZE, 364,
                  Short.MAX_VALUE)
            .add(GroupLayout.TRAILING,
                  contentPanelLayout
                        .createSequentialGroup()
                        .addContainerGap()
                        .add(periodLabel)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(startDateField, GroupLayout.PREFERRED_SIZE, 80,
                              GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(toLabel)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(endDateField, GroupLayout.PREFERRED_SIZE, 80,
                              GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, 38, Short.MAX_VALUE)
                        .add(helpLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                              GroupLayout.PREFERRED_SIZE).addContainerGap())
            .add(contentPanelLayout
                  .createSequentialGroup()
                  .addContainerGap()
                  .add(contentPanelLayout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(contentPanelLayout.createSequentialGroup()
                              .add(pathHintLabel)
                              .addPreferredGap(LayoutStyle.RELATED, 115, GroupLayout.PREFERRED_SIZE))
                        .add(pathField, GroupLayout.PREFERRED_SIZE, 321,
                              GroupLayout.PREFERRED_SIZE))
                  .addContainerGap(31, Short.MAX_VALUE)));
      contentPanelLayout.setVerticalGroup(contentPanelLayout
            .createParallelGroup(GroupLayout.LEADING)
            .add(contentPanelLayout
                  .createSequentialGroup()
                  .add(topSeparator, GroupLayout.PREFERRED_SIZE, 11,
                        GroupLayout.PREFERRED_SIZE)
                  .addPreferredGap(LayoutStyle.RELATED)
                  .add(contentPanelLayout
                        .createParallelGroup(GroupLayout.BASELINE)
                        .add(helpLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                              GroupLayout.PREFERRED_SIZE)
                        .add(periodLabel)
                        .add(startDateField, GroupLayout.PREFERRED_SIZE, 21,
                              GroupLayout.PREFERRED_SIZE)
                        .add(toLabel)
                        .add(endDateField, GroupLayout.PREFERRED_SIZE, 21,
                              GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED)
                  .add(pathHintLabel).addPreferredGap(LayoutStyle.RELATED)
                  .add(pathField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                  .addContainerGap(22, Short.MAX_VALUE)));
      getContentPane().add(contentPanel, BorderLayout.CENTER);
      footerPanel.setPreferredSize(new Dimension(100, 50));
      footerPanel.setLayout(new BorderLayout());
      buttonBarPanel.setBackground(new Color(237, 237, 237));
      buttonBarPanel.setOpaque(false);
      cancelButton.setFont(new Font("Dialog", 0, 11));
      cancelButton.setMnemonic('C');
      cancelButton.setText("F5 - Cancelar");
      cancelButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            cancelClicked(evt);
         }
      });
      confirmButton.setFont(new Font("Dialog", 0, 11));
      confirmButton.setMnemonic('O');
      confirmButton.setText("F6 - Confirmar");
      confirmButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            confirmClicked(evt);
         }
      });
      bottomSeparator.setBackground(new Color(238, 238, 238));
      bottomSeparator.setForeground(new Color(183, 206, 228));
      // The bar is indeterminate and hidden at start. exportPayments shows it at the start of an
      // export and hides it again after a successful write.
      progressBar.setIndeterminate(true);
      progressBar.setVisible(false);
      GroupLayout buttonBarPanelLayout = new GroupLayout(buttonBarPanel);
      buttonBarPanel.setLayout(buttonBarPanelLayout);
      buttonBarPanelLayout.setHorizontalGroup(buttonBarPanelLayout
            .createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING,
                  buttonBarPanelLayout
                        .createSequentialGroup()
                        .addContainerGap()
                        .add(progressBar, GroupLayout.PREFERRED_SIZE, 108,
                              GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE,
                              Short.MAX_VALUE)
                        .add(confirmButton)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(cancelButton).addContainerGap())
            .add(bottomSeparator, GroupLayout.DEFAULT_SIZE, 364, Short.MAX_VALUE));
      buttonBarPanelLayout.setVerticalGroup(buttonBarPanelLayout
            .createParallelGroup(GroupLayout.LEADING)
            .add(buttonBarPanelLayout
                  .createSequentialGroup()
                  .add(bottomSeparator, GroupLayout.PREFERRED_SIZE, 10,
                        GroupLayout.PREFERRED_SIZE)
                  .addPreferredGap(LayoutStyle.RELATED)
                  .add(buttonBarPanelLayout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(buttonBarPanelLayout
                              .createParallelGroup(GroupLayout.BASELINE)
                              .add(cancelButton, GroupLayout.PREFERRED_SIZE, 25,
                                    GroupLayout.PREFERRED_SIZE)
                              .add(confirmButton, GroupLayout.DEFAULT_SIZE,
                                    GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .add(progressBar, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE))
                  .addContainerGap()));
      footerPanel.add(buttonBarPanel, BorderLayout.CENTER);
      getContentPane().add(footerPanel, BorderLayout.SOUTH);
      // Sizes the dialog from the preferred sizes that the three GroupLayouts computed above.
      pack();
   }

   /**
    * The same path as F6: export, then close, whatever the export outcome.
    */
   private void confirmClicked(ActionEvent evt) {
      this.exportAndClose(false);
   }

   private void cancelClicked(ActionEvent evt) {
      this.closeDialog();
   }

   /**
    * Opens the help wiki page through Util.abrirURL. The page name contains a space and an
    * accented character and is passed as written.
    */
   private void openHelp(MouseEvent evt) {
      Util.abrirURL("http://wiki.example/helpwiki/index.php/"
            + "Contabilidade/Exportação de Pagamentos");
   }

   /**
    * Hook override for F5: closes the dialog without exporting.
    */
   protected void eventoF5() {
      this.closeDialog();
   }

   /**
    * Hook override for F6: runs the export and then closes.
    */
   protected void eventoF6() {
      this.exportAndClose(false);
   }

   /**
    * Registers the bindings in the WHEN_IN_FOCUSED_WINDOW map, so they fire while any component in
    * this dialog's window has focus, not only contentPanel itself. Each keystroke has no modifiers
    * and is mapped to a string key, and that same string is used in the ActionMap. Renaming one
    * side without the other breaks the binding.
    */
   private void bindKeys() {
      InputMap im = contentPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
      int keyCode = KeyEvent.VK_F3;
      im.put(KeyStroke.getKeyStroke(keyCode, 0), "F3");
      contentPanel.getActionMap().put("F3", f3Action);
      keyCode = KeyEvent.VK_F4;
      im.put(KeyStroke.getKeyStroke(keyCode, 0), "F4");
      contentPanel.getActionMap().put("F4", f4Action);
      keyCode = KeyEvent.VK_F5;
      im.put(KeyStroke.getKeyStroke(keyCode, 0), "F5");
      contentPanel.getActionMap().put("F5", f5Action);
      keyCode = KeyEvent.VK_F6;
      im.put(KeyStroke.getKeyStroke(keyCode, 0), "F6");
      contentPanel.getActionMap().put("F6", f6Action);
      keyCode = KeyEvent.VK_F12;
      im.put(KeyStroke.getKeyStroke(keyCode, 0), "F12");
      contentPanel.getActionMap().put("F12", f12Action);
      keyCode = KeyEvent.VK_ENTER;
      im.put(KeyStroke.getKeyStroke(keyCode, 0), "ENTER");
      contentPanel.getActionMap().put("ENTER", enterAction);
   }

   /**
    * Calls only the HotkeyDialog constructor. Components are created by the Acesso constructor,
    * which chains here.
    */
   public ExportPaymentDialog(Frame parent, boolean modal) {
      super(parent, modal);
   }

   /**
    * Creates a modal dialog with no owner frame. initComponents must run before the fields are
    * used by any action, and acesso is stored afterwards for exportPayments.
    */
   public ExportPaymentDialog(Acesso acesso) {
      this((Frame) null, true);
      initComponents();
      this.acesso = acesso;
   }

   /**
    * dispose releases the window. Both the cancel path and the export path end here.
    */
   private void closeDialog() {
      this.dispose();
   }

   /**
    * closeDialog runs after exportPayments returns. Errors raised inside exportPayments' try block
    * are shown in a message and swallowed there, so the dialog still closes after the error
    * message.
    */
   private void exportAndClose(Boolean closePrint) {
      exportPayments();
      closeDialog();
   }

   /**
    * Enter moves focus to the next component. The test compares the exact runtime class against
    * JButton, so Enter does nothing on a plain JButton, while a subclass of JButton would still
    * pass focus on.
    */
   private class FocusNextAction extends AbstractAction {
      public void actionPerformed(ActionEvent e) {
         Component c = getFocusOwner();
         if (c.getClass() != JButton.class) {
            c.transferFocus();
         }
      }
   }

   /**
    * Bound to F12; its body is empty, so the key is bound but has no effect.
    */
   private class NoOpAction extends AbstractAction {
      public void actionPerformed(ActionEvent e) {
      }
   }

   /**
    * Bound to F6 through bindKeys; runs the same export-then-close path as the confirm button.
    */
   private class ConfirmAction extends AbstractAction {
      public void actionPerformed(ActionEvent e) {
         exportAndClose(false);
      }
   }

   /**
    * Bound to F5 through bindKeys; closes the dialog without exporting.
    */
   private class CancelAction extends AbstractAction {
      public void actionPerformed(ActionEvent e) {
         closeDialog();
      }
   }

   /**
    * Bound to F4; does nothing when fired.
    */
   private class NoOpF4Action extends AbstractAction {
      public void actionPerformed(ActionEvent e) {
      }
   }

   /**
    * Bound to F3; does nothing when fired.
    */
   private class NoOpF3Action extends AbstractAction {
      public void actionPerformed(ActionEvent e) {
      }
   }
   
   // inicia a exportaçao
   public void exportPayments() {
      // Made visible before the query and the file write, which both run on the calling thread.
      progressBar.setVisible(true);
      // Result columns by index: 0 ID_EMPENHO, 1 NUMERO, 2 compra from the subselect, 3 payment
      // DATA, 4 liquidation DOCUMENTO, 5 VL_LIQUIDO, 6 ID_REGEMPENHO, 7 CPF_CNPJ, 8 NOME, 9
      // BANCO_CONTA, 10 VL_EMPENHO. The loop below reads fields by these positions, so reordering
      // the select list shifts every field. The liquidation join is on ID_REGEMPENHO only, so an
      // empenho with several liquidations yields one row per payment and liquidation pair. The
      // WHERE clause drops expense codes starting with 3190 and keeps empenho types EMO and SEO.
      // The exercicio is concatenated unquoted, while idOrgao is quoted through Util.quotarStr.
      String sql = "SELECT E.ID_EMPENHO, E.NUMERO, "
            + "(select  EE.ID_COMPRA from CONTABIL_EMPENHO EE where EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO and EE.ID_ORGAO = E.ID_ORGAO and EE.TIPO_DESPESA = 'EMO')"
            + ", P.DATA, L.DOCUMENTO, P.VL_LIQUIDO, E.ID_REGEMPENHO, "
            + "F.CPF_CNPJ, F.NOME, F.BANCO_CONTA, E.VALOR AS VL_EMPENHO" 
            + "\nFROM CONTABIL_PAGAMENTO P"
            + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO"
            + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO"
            + "\nINNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO"
            + "\nINNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO"
            + "\nWHERE SUBSTRING(D.ID_DESPESA FROM 1 FOR 4) <> '3190' AND P.ANULACAO = 'N' AND E.TIPO_DESPESA IN ('EMO', 'SEO') AND P.ID_EXERCICIO = "
            + AccountingDialogs.exercicio + " AND P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) 
            + "\nAND P.DATA BETWEEN " + Util.parseSqlDate(startDateField.getText()) + " AND "
            + Util.parseSqlDate(endDateField.getText())
            + "\nORDER BY P.DATA";
      
      // Writes the full SQL text to standard output before it runs.
      System.out.println(sql);
      // Each element of the returned Vector is read below as an Object[] row in select-list order.
      Vector result = this.acesso.getVector(sql);
      try {
         // Opening the stream creates or truncates the file named in pathField. An empty or
         // unwritable path throws here, and the error is reported by the catch block.
         FileOutputStream fos = new FileOutputStream(pathField.getText());
         PrintStream ps = new PrintStream(fos);
         Object lastDate = null;
         
         for (int i = 0; i < result.size(); i++) {
            Object[] row = (Object[])result.get(i);
            // Only rows whose net paid value (column 5) is above zero are written. Zero or
            // negative payments produce no line.
            if (Util.extrairDouble(row[5]) > 0) {
               // Each record is a fixed-width line. Its fields are written in this order, each
               // padded to the width passed to strZero or alinharEsquerda: 6, exercicio, 7+3, 7, date,
               // 20, 16, 16, 16, 18, 60, 25, 6. Changing any width or the order shifts every later
               // field.
               ps.print("000000");
               // The exercicio is printed as its plain text with no padding, so its length goes
               // straight into the line width.
               ps.print(AccountingDialogs.exercicio);
               // The empenho id is brought to width 7 and its number to width 3 by strZero. These
               // 10 characters form the empenho field.
               ps.print(
                     Util.Texto.strZero(Util.extrairStr(row[0]), 7) + Util.Texto.strZero(Util.extrairStr(row[1]), 3));//empenho
               // The subselect only matches rows of type EMO, so for an SEO empenho it yields SQL
               // NULL. That NULL still goes through extrairStr and strZero to width 7.
               ps.print(Util.Texto.strZero(Util.extrairStr(row[2]), 7));// compra
               // The date is formatted by parseSqlToBrDate and then stripped of slashes, so a
               // dd/mm/yyyy value becomes eight digits, ddmmyyyy.
               ps.print(Util.parseSqlToBrDate(Util.extrairDate(row[3])).replace("/", ""));// data pagamento
               // The liquidation document is left-aligned in a 20-character field by
               // alinharEsquerda.
               ps.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[4]), 20));//liquidaçao
               // Monetary values go through parseSqlToBrFloat first, so the 16-character field
               // holds that formatted text, including any separator it inserts.
               ps.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(row[10])), 16));// valor do empenho
               // Net paid value, the same column 5 that the guard above checked to be positive.
               ps.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(row[5])), 16));// valor liquido pago
               // Retentions are fetched per written row from Funcao.getRetencaoPorDespesa, keyed
               // by ID_REGEMPENHO. Each output line therefore costs one extra lookup through
               // acesso.
               ps.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Funcao.getRetencaoPorDespesa(this.acesso, Util.extrairInteiro(row[6]))), 16));// retencoes
               // CPF/CNPJ is left-aligned to 18, the supplier name to 60 and the bank account to
               // 25, all through alinharEsquerda.
               ps.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[7]), 18));// cpf/cnpj
               ps.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[8]), 60));// nome fornecedor
               ps.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[9]), 25));// banco conta fornecedor
               // println closes the record with the trailing six-character field and the platform
               // line separator, which PrintStream takes from the line.separator property.
               ps.println("000000");
            }
         }
         
         // Closing the PrintStream flushes buffered output and also closes the FileOutputStream
         // under it. The progress bar is hidden and the success message shown only after all rows
         // are written.
         ps.close();
         progressBar.setVisible(false);
         Util.mensagemInformacao("Pagamentos exportados!");
      } catch (Exception e) {
         // The exception goes to standard error and is shown in an error dialog using its toString
         // text. Control then returns to exportAndClose, which closes the dialog.
         System.err.println(e);
         JOptionPane.showMessageDialog(this, "Erro ao exportar pagamentos: " + e, "Erro",
               JOptionPane.ERROR_MESSAGE);
      }

   }
}
