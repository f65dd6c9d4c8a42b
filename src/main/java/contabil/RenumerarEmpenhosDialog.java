/*
 * Renumbers the general empenhos (TIPO_DESPESA 'EMO') of one chosen month for
 * AccountingDialogs.exercicio and AccountingDialogs.ConfigData.idOrgao, continuing from the
 * highest EMO number of the month before. The Swing dialog is built by initComponents, its month
 * list is filled by loadMonths, and the Confirm button, eventoF6 and RenumberAction all lead to
 * renumberEmpenhos. That method first refuses closed months through checkMonthClosed. It then
 * works on one transaction in two passes: it moves each EMO and its SEO/SOA/EOA rows to a
 * temporary negative number, then gives each group its new number and rewrites the matching
 * CONTABIL_PAGAMENTO history text. The dialog closes after every attempt.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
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
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;

import org.jdesktop.layout.GroupLayout;

/**
 * Dialog that renumbers the EMO empenhos of one month for AccountingDialogs.exercicio and AccountingDialogs.ConfigData.idOrgao. Numbering
 * continues from the previous month's highest number, and each EMO's SEO/SOA/EOA rows and payment
 * history are updated with it. The warning text states the changes cannot be undone.
 */
public class RenumerarEmpenhosDialog extends HotkeyDialog {

    private ButtonGroup choiceGroup;
    private ButtonGroup optionGroup;
    private JButton cancelButton;
    private JButton confirmButton;
    private ButtonGroup monthGroup;
    /**
     * Month selector; its selected index is used directly as the month number in the SQL, so its
     * item order from loadMonths matters.
     */
    private JComboBox monthCombo;
    private JLabel monthLabel;
    private JLabel messageIconLabel;
    private JLabel printIconLabel;
    private JPanel headerPanel;
    private JPanel footerPanel;
    private JPanel buttonPanel;
    private JScrollPane messageScrollPane;
    private JSeparator topSeparator;
    private JSeparator buttonSeparator;
    private JTextPane messageTextPane;
    private JLabel instructionLabel;
    private JLabel titleLabel;
    private JPanel contentPanel;

    /**
     * Targets of the function-key and Enter bindings made in bindFunctionKeys; F3, F4 and F12 are
     * bound to actions that do nothing.
     */
    private IgnoreAction ignoreAction = new IgnoreAction();
    private EmptyAction emptyAction = new EmptyAction();
    private CloseAction closeAction = new CloseAction();
    private RenumberAction renumberAction = new RenumberAction();
    private BlankAction blankAction = new BlankAction();
    private TransferFocusAction focusAction = new TransferFocusAction();

    /**
     * Supplies the database connections; it is set only by the Acesso constructor, after the
     * components are built.
     */
    private Acesso acesso;
    private int counter = 0;

    /**
     * Builds the header, the white content area with the month combo and red warning text, and the
     * footer with Confirm and Cancel. In the GroupLayout calls, -1 and -2 request default and
     * preferred size and 32767 lets a component stretch.
     */
    private void initComponents() {
        this.monthGroup = new ButtonGroup();
        this.optionGroup = new ButtonGroup();
        this.choiceGroup = new ButtonGroup();
        this.headerPanel = new JPanel();
        this.titleLabel = new JLabel();
        this.instructionLabel = new JLabel();
        this.printIconLabel = new JLabel();
        this.footerPanel = new JPanel();
        this.buttonPanel = new JPanel();
        this.cancelButton = new JButton();
        this.confirmButton = new JButton();
        this.buttonSeparator = new JSeparator();
        this.contentPanel = new JPanel();
        this.topSeparator = new JSeparator();
        this.monthCombo = new JComboBox<>();
        this.monthLabel = new JLabel();
        this.messageIconLabel = new JLabel();
        this.messageScrollPane = new JScrollPane();
        this.messageTextPane = new JTextPane();
        this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        this.setTitle("Imprimir");
        this.headerPanel.setBackground(new Color(237, 237, 237));
        this.headerPanel.setPreferredSize(new Dimension(100, 65));
        // Font style 1 is bold and 0 is plain.
        this.titleLabel.setFont(new Font("Dialog", 1, 14));
        this.titleLabel.setText("RENUMERAR EMPENHOS");
        this.instructionLabel.setFont(new Font("Dialog", 0, 12));
        this.instructionLabel.setText("Selecione o mês para renumeração");
        this.printIconLabel.setIcon(new ImageIcon(this.getClass().getResource("/img/imprimir_48.png")));
        GroupLayout layout = new GroupLayout(this.headerPanel);
        this.headerPanel.setLayout(layout);
        // Title and instruction stack on the left; the flexible gap (56 up to 32767) pushes the
        // icon to the right edge.
        layout.setHorizontalGroup(layout.createParallelGroup(1)
                .add(layout.createSequentialGroup().addContainerGap()
                        .add(layout.createParallelGroup(1).add(this.titleLabel).add(this.instructionLabel))
                        .addPreferredGap(0, 56, 32767).add(this.printIconLabel).addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(1)
                .add(layout.createSequentialGroup().addContainerGap()
                        .add(layout.createParallelGroup(1)
                                .add(layout.createSequentialGroup().add(this.titleLabel).addPreferredGap(0)
                                        .add(this.instructionLabel))
                                .add(2, this.printIconLabel, -1, -1, 32767))
                        .addContainerGap()));
        this.getContentPane().add((Component) this.headerPanel, "North");
        this.footerPanel.setPreferredSize(new Dimension(100, 50));
        this.footerPanel.setLayout(new BorderLayout());
        this.buttonPanel.setBackground(new Color(237, 237, 237));
        this.buttonPanel.setOpaque(false);
        this.cancelButton.setFont(new Font("Dialog", 0, 11));
        this.cancelButton.setMnemonic('C');
        this.cancelButton.setText("F5 - Cancelar");
        this.cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                RenumerarEmpenhosDialog.this.onCancel(evt);
            }
        });
        this.confirmButton.setFont(new Font("Dialog", 0, 11));
        this.confirmButton.setMnemonic('O');
        this.confirmButton.setText("F6 - Confirmar");
        this.confirmButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                RenumerarEmpenhosDialog.this.onConfirm(evt);
            }
        });
        this.buttonSeparator.setBackground(new Color(238, 238, 238));
        this.buttonSeparator.setForeground(new Color(183, 206, 228));
        GroupLayout layout1 = new GroupLayout(this.buttonPanel);
        this.buttonPanel.setLayout(layout1);
        // The stretchable container gap before Confirm right-aligns both buttons; the separator
        // spans the full width above them.
        layout1.setHorizontalGroup(layout1.createParallelGroup(1)
                .add(2, layout1.createSequentialGroup().addContainerGap(137, 32767).add(this.confirmButton)
                        .addPreferredGap(0).add(this.cancelButton).addContainerGap())
                .add(this.buttonSeparator, -1, 331, 32767));
        layout1.setVerticalGroup(layout1.createParallelGroup(1)
                .add(2,
                        layout1.createSequentialGroup().add(this.buttonSeparator, -2, 10, -2).addPreferredGap(0)
                                .add(layout1.createParallelGroup(3).add(this.cancelButton, -2, 25, -2)
                                        .add(this.confirmButton, -1, -1, 32767))
                                .addContainerGap()));
        this.footerPanel.add((Component) this.buttonPanel, "Center");
        this.getContentPane().add((Component) this.footerPanel, "South");
        this.contentPanel.setBackground(new Color(255, 255, 255));
        this.topSeparator.setBackground(new Color(239, 243, 231));
        this.topSeparator.setForeground(new Color(183, 206, 228));
        this.monthLabel.setText("Mês");
        this.messageIconLabel.setIcon(new ImageIcon(this.getClass().getResource("/img/mensagem_16.png")));
        this.messageScrollPane.setBorder(null);
        this.messageTextPane.setBackground(new Color(255, 255, 255));
        this.messageTextPane.setFont(new Font("Dialog", 0, 11));
        this.messageTextPane.setForeground(new Color(204, 0, 0));
        // The warning states that renumbering is irreversible; renumberEmpenhos asks for no
        // further confirmation.
        this.messageTextPane.setText(
                "É de total responsabilidade do usuário a renumeração de empenhos, sendo irreversível as modificações efetuadas.");
        this.messageScrollPane.setViewportView(this.messageTextPane);
        GroupLayout layout2 = new GroupLayout(this.contentPanel);
        this.contentPanel.setLayout(layout2);
        // Each row (separator, label, combo, icon plus message) is its own horizontal sequence;
        // the trailing stretchable gaps keep the label and combo at the left.
        layout2.setHorizontalGroup(layout2.createParallelGroup(1)
                .add(this.topSeparator, -1, 331, 32767)
                .add(layout2.createSequentialGroup().addContainerGap().add(this.monthLabel).addContainerGap(294, 32767))
                .add(layout2.createSequentialGroup().addContainerGap().add(this.monthCombo, -2, 127, -2).addContainerGap(192, 32767))
                .add(layout2.createSequentialGroup().addContainerGap().add(this.messageIconLabel).addPreferredGap(0)
                        .add(this.messageScrollPane, -1, 279, 32767).addContainerGap()));
        layout2.setVerticalGroup(layout2.createParallelGroup(1)
                .add(layout2.createSequentialGroup().add(this.topSeparator, -2, 2, -2).addPreferredGap(0)
                        .add(this.monthLabel).addPreferredGap(0).add(this.monthCombo, -2, 21, -2)
                        .add(layout2.createParallelGroup(1)
                                .add(layout2.createSequentialGroup().add(28, 28, 28).add(this.messageIconLabel))
                                .add(layout2.createSequentialGroup().add(20, 20, 20).add(this.messageScrollPane, -2, -1, -2)))
                        .addContainerGap(23, 32767)));
        this.getContentPane().add((Component) this.contentPanel, "Center");
        this.pack();
    }

    /**
     * Closes without touching the database.
     */
    private void onCancel(ActionEvent evt) {
        this.close();
    }

    /**
     * Starts the renumbering immediately; the outcome is reported and the dialog disposed inside
     * renumberEmpenhos.
     */
    private void onConfirm(ActionEvent evt) {
        this.renumberEmpenhos();
    }

    /**
     * F5 behaves like the Cancel button.
     */
    protected void eventoF5() {
        this.close();
    }

    /**
     * F6 behaves like the Confirm button.
     */
    protected void eventoF6() {
        this.renumberEmpenhos();
    }

    /**
     * Binds keys with condition 2 (WHEN_IN_FOCUSED_WINDOW), so they fire wherever focus is inside
     * the dialog. Key codes 114–117 are F3–F6, 123 is F12 and 10 is Enter.
     */
    private void bindFunctionKeys() {
        this.contentPanel.getInputMap(2).put(KeyStroke.getKeyStroke(114, 0), "F3");
        this.contentPanel.getActionMap().put("F3", this.ignoreAction);
        this.contentPanel.getInputMap(2).put(KeyStroke.getKeyStroke(115, 0), "F4");
        this.contentPanel.getActionMap().put("F4", this.emptyAction);
        this.contentPanel.getInputMap(2).put(KeyStroke.getKeyStroke(116, 0), "F5");
        this.contentPanel.getActionMap().put("F5", this.closeAction);
        this.contentPanel.getInputMap(2).put(KeyStroke.getKeyStroke(117, 0), "F6");
        this.contentPanel.getActionMap().put("F6", this.renumberAction);
        this.contentPanel.getInputMap(2).put(KeyStroke.getKeyStroke(123, 0), "F12");
        this.contentPanel.getActionMap().put("F12", this.blankAction);
        this.contentPanel.getInputMap(2).put(KeyStroke.getKeyStroke(10, 0), "ENTER");
        this.contentPanel.getActionMap().put("ENTER", this.focusAction);
    }

    /**
     * Builds only the bare modal dialog: no components, no Acesso and no months, so
     * renumberEmpenhos cannot run from an instance made this way alone.
     */
    public RenumerarEmpenhosDialog(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Order matters: initComponents creates monthCombo before loadMonths fills it, and
     * centerOnScreen replaces the size that pack chose.
     */
    public RenumerarEmpenhosDialog(Acesso acesso) {
        this((Frame) null, true);
        this.initComponents();
        this.centerOnScreen();
        this.acesso = acesso;
        this.loadMonths();
    }

    private void close() {
        this.dispose();
    }

    /**
     * Returns true, after showing an alert, when Funcao reports the selected month as closed for
     * this orgão and exercício. The check runs on its own new transaction, separate from the
     * renumbering connection.
     */
    private boolean checkMonthClosed() {

        if (Funcao.mesEncerradoContabil(acesso.novaTransacao(), AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, monthCombo.getSelectedIndex())) {
            Util.mensagemAlerta("Mês encerrado!");
            return true;
        }
        return false;
    }

    /**
     * Fixes the size at 400x300 and centres it; on a 1920x1080 screen the dialog goes to (760,
     * 390).
     */
    public void centerOnScreen() {
        int width = 400;
        int height = 300;
        this.setSize(width, height);
        Dimension screenSize = this.getToolkit().getScreenSize();
        this.setLocation((int) (screenSize.getWidth() - this.getSize().getWidth()) / 2,
                (int) (screenSize.getHeight() - this.getSize().getHeight()) / 2);
    }

    /**
     * Runs on one connection from acesso.novaTransacao(). It commits or rolls back that connection
     * itself and closes the dialog on every path that returns normally.
     */
    private void renumberEmpenhos() {

        ResultSet rs = null;

        Connection connection = acesso.novaTransacao();
        String updateEmpenhoSql = "";

        // Index 0 is the blank entry, so January (index 1) looks at month 0.
        int lastRangeIndex = monthCombo.getSelectedIndex() - 1;

        // MAX yields one row even when no EMO matches, and getInt reads SQL NULL as 0. For
        // January, month 0 never matches, so numbering starts at 1; if the previous month ended at
        // 120, it starts at 121.
        String sql = "SELECT MAX(E.ID_EMPENHO)" + "FROM CONTABIL_EMPENHO E\n"
                + "WHERE E.TIPO_DESPESA = 'EMO' AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + '\n'
                + " AND EXTRACT(MONTH FROM E.DATA) = "
                + lastRangeIndex;
        int numero;
        try {
            rs = connection.createStatement().executeQuery(sql);

            if (rs.next()) {
                numero = rs.getInt(1) + 1;
            } else {
                numero = 1;
            }

            rs.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
            // A failure here propagates out of the method, so the dialog stays open and the month
            // check never runs.
            throw new RuntimeException("Falha ao buscar empenho do mes anterior.", ex.getCause());
        }

        // Both passes share this filter and ordering (date, then number). The second pass appends
        // DESC, which applies only to ID_EMPENHO.
        String sqlWhere = "WHERE E.TIPO_DESPESA = 'EMO' AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND E.ID_ORGAO = "
                + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + '\n' + "\nAND EXTRACT(MONTH FROM E.DATA) = " + monthCombo.getSelectedIndex()
                + "\n" + "ORDER BY E.DATA, E.ID_EMPENHO";
        String sqlPrincipal = "SELECT E.ID_REGEMPENHO, E.DATA, E.ID_EMPENHO, E.ID_SUBELEMENTO, E.ID_FICHA, E.ID_FORNECEDOR, F.NOME, E.ID_META\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";
        // Prints the main query to standard output before it runs.
        System.out.println(sqlPrincipal + sqlWhere);

        boolean renumerado = false;
        // A closed month skips all updates; renumerado stays false, so only the dialog closes.
        if (!checkMonthClosed()) {

            try {
                rs = connection.createStatement().executeQuery(sqlPrincipal + sqlWhere);

                String updateSub = null;

                //REMOVE OS EMPENHOS GERAIS PARA PERMITIR CONFIGURAR O NOVO EMPENHO E SEUS SUB-EMPENHOS
                int idTemporario = -1;
                // Pass one: each EMO, in date and number order, gets temporary number -1, -2, …
                // together with its sub-empenhos. Without this, renumbering 5→6 and then looking
                // up rows numbered 6 would merge two groups when EMOs 5 and 6 become 6 and 7.
                while (rs.next()) {
                    updateEmpenhoSql = "update CONTABIL_EMPENHO E SET E.ID_EMPENHO = " + idTemporario + '\n'
                            + "WHERE E.ID_REGEMPENHO = "
                            + rs.getString("ID_REGEMPENHO");
                    Statement updateEmpenho = connection.createStatement();
                    updateEmpenho.executeUpdate(updateEmpenhoSql);

                    updateEmpenho.close();

                    // Finds the SEO/SOA/EOA rows of the same exercício and orgão that share the
                    // EMO's number as read by the outer query, so each group moves to the same
                    // temporary value.
                    String empSub = "select E.ID_REGEMPENHO, F.ID_FORNECEDOR, E.NUMERO, E.ID_SUBELEMENTO, F.NOME "
                            + "FROM contabil_empenho E\n"
                            + "inner join FORNECEDOR F on F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                            + "where E.TIPO_DESPESA in ('SEO', 'SOA', 'EOA') "
                            + '\n' + "and E.ID_EXERCICIO = " + AccountingDialogs.exercicio + '\n' + "and E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                            + '\n'
                            + "and E.ID_EMPENHO = " + rs.getString("ID_EMPENHO");

                    ResultSet rsEmpSub = connection.createStatement().executeQuery(empSub);

                    while (rsEmpSub.next()) {

                        updateEmpenhoSql = "update CONTABIL_EMPENHO E SET E.ID_EMPENHO = " + idTemporario + '\n'
                                + "WHERE E.ID_REGEMPENHO = "
                                + rsEmpSub.getString("ID_REGEMPENHO");
                        updateEmpenho = connection.createStatement();
                        updateEmpenho.executeUpdate(updateEmpenhoSql);

                        updateEmpenho.close();

                    }
                    rsEmpSub.getStatement().close();

                    // Each EMO group gets a distinct negative value, which pass two uses as its
                    // only link between the EMO and its sub-empenhos.
                    idTemporario--;

                }

                rs.close();

                //RECUPERA OS DADOS DO EMPENHO GERAL E SEUS SUB-EMPENHOS
                rs = connection.createStatement().executeQuery(sqlPrincipal + sqlWhere + " DESC");
                // Pass two re-reads the EMOs, now holding temporaries. Within one date, DESC on
                // negatives puts -1 before -2, which restores pass one's order; dates still
                // ascend. New numbers therefore follow the original order.
                while (rs.next()) {

                    // Includes 'EMO', so the general empenho and its sub-empenhos are all found by
                    // their shared temporary number and get the same new number.
                    String empSub = "select E.ID_REGEMPENHO, F.ID_FORNECEDOR, E.NUMERO, E.ID_SUBELEMENTO, F.NOME "
                            + "FROM contabil_empenho E\n"
                            + "inner join FORNECEDOR F on F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                            + "where E.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA') "
                            + '\n' + "and E.ID_EXERCICIO = " + AccountingDialogs.exercicio + '\n' + "and E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                            + '\n'
                            + "and E.ID_EMPENHO = " + rs.getString("ID_EMPENHO");

                    ResultSet rsEmpSub = connection.createStatement().executeQuery(empSub);
                    //ALTERA AS NUMERAÇÕES DOS EMPENHOS GERAIS, SEUS SUB-EMPENHOS E O HISTORICO DO PAGAMENTO
                    while (rsEmpSub.next()) {

                        //ALTERA O NUMERO DO EMPENHO
                        updateEmpenhoSql = "update CONTABIL_EMPENHO E SET E.ID_EMPENHO = " + numero + '\n'
                                + "WHERE E.ID_REGEMPENHO = "
                                + rsEmpSub.getString("ID_REGEMPENHO");
                        Statement updateEmpenho = connection.createStatement();
                        updateEmpenho.executeUpdate(updateEmpenhoSql);

                        updateEmpenho.close();

                        //ALTERA O HISTORICO DO PAGAMENTO
                        String sub = "";
                        // A positive NUMERO adds a "/" suffix formatted with pattern "00". A row
                        // with NUMERO 3 under new number 15 gets "PAGTO EMP.15/" plus that suffix
                        // and the supplier name; NUMERO 0 gives "PAGTO EMP.15 " plus the name.
                        if (rsEmpSub.getInt(3) > 0) {
                            sub = '/' + Util.formatar("00", rsEmpSub.getInt(3));
                        }

                        // Rewrites the history of every payment tied to this row's ID_REGEMPENHO
                        // so it shows the new number.
                        String updatePagamento = "update CONTABIL_PAGAMENTO P SET P.HISTORICO = "
                                + Util.quotarStr("PAGTO EMP." + numero + sub + " " + rsEmpSub.getString("NOME"))
                                + '\n' + "WHERE P.ID_REGEMPENHO = "
                                + rsEmpSub.getString("ID_REGEMPENHO");
                        Statement updatePag = connection.createStatement();
                        updatePag.executeUpdate(updatePagamento);

                        updatePag.close();

                    }
                    rsEmpSub.getStatement().close();
                    // Advances once per EMO, not per row, so a whole group shares one number.
                    numero++;
                }
                // Reached only when both passes finish without an SQLException; it controls the
                // success message.
                renumerado = true;

            } catch (SQLException ex) {
                Util.erro("Falha ao renumerar os empenhos.", ex);
                // On failure the error is shown and the transaction is rolled back before the
                // finally block runs.
                try {
                    connection.rollback();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            } finally {
                // Runs on success and failure alike: commit, then close the connection.
                try {
                    connection.commit();
                    connection.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }

        }

        // No message appears when the month was closed or an SQLException occurred; the dialog
        // closes in every one of these cases.
        if (renumerado) {
            Util.mensagemAlerta("Renumeração efetuada!");
        }

        this.close();
    }

    /**
     * The blank entry at index 0 keeps each month's combo index equal to its month number (JANEIRO
     * = 1 … DEZEMBRO = 12), which renumberEmpenhos relies on. The CampoValor values are not read
     * there.
     */
    private void loadMonths() {
        this.monthCombo.removeAllItems();
        this.monthCombo.addItem(new CampoValor("", "0"));
        this.monthCombo.addItem(new CampoValor("JANEIRO", "1"));
        this.monthCombo.addItem(new CampoValor("FEVEREIRO", "2"));
        this.monthCombo.addItem(new CampoValor("MARÇO", "3"));
        this.monthCombo.addItem(new CampoValor("ABRIL", "4"));
        this.monthCombo.addItem(new CampoValor("MAIO", "5"));
        this.monthCombo.addItem(new CampoValor("JUNHO", "6"));
        this.monthCombo.addItem(new CampoValor("JULHO", "7"));
        this.monthCombo.addItem(new CampoValor("AGOSTO", "8"));
        this.monthCombo.addItem(new CampoValor("SETEMBRO", "9"));
        this.monthCombo.addItem(new CampoValor("OUTUBRO", "10"));
        this.monthCombo.addItem(new CampoValor("NOVEMBRO", "11"));
        this.monthCombo.addItem(new CampoValor("DEZEMBRO", "12"));
    }

    /**
     * Enter moves focus to the next component, unless the focus owner's class is exactly JButton;
     * then focus stays on that button.
     */
    private class TransferFocusAction extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            Component component = RenumerarEmpenhosDialog.this.getFocusOwner();
            if (component.getClass() != JButton.class) {
                component.transferFocus();
            }
        }
    }

    /**
     * Bound to F12; does nothing.
     */
    private class BlankAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Bound to F6; same path as Confirm.
     */
    private class RenumberAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            RenumerarEmpenhosDialog.this.renumberEmpenhos();
        }
    }

    /**
     * Bound to F5; same path as Cancel.
     */
    private class CloseAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            RenumerarEmpenhosDialog.this.close();
        }
    }

    /**
     * Bound to F4; does nothing.
     */
    private class EmptyAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Bound to F3; does nothing.
     */
    private class IgnoreAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
        }
    }
}
