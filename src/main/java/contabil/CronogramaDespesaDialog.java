/*
 * Shows a modal print dialog for the expense schedule report. The user picks one of three
 * four-month periods, may tick a checkbox, and then prints or previews. The Acesso constructor
 * builds the components, resizes and centres the window, keeps the Acesso and fills the period
 * list, in that order. Each of the three buttons, and the F5 and F6 hooks, ends either in
 * closeDialog or in runReport. runReport passes the period number and the inverted checkbox state
 * to RptCronogramaDespesa and then disposes the dialog.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.HotkeyDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptCronogramaDespesa;

public class CronogramaDespesaDialog extends HotkeyDialog {

    // Action para escutar as teclas de Atalho
    private F3Action f3Action = new F3Action();
    private F4Action f4Action = new F4Action();
    private CloseAction closeAction = new CloseAction();
    private PrintAction printAction = new PrintAction();
    private NoOpAction f12Action = new NoOpAction();
    private FocusNextAction focusNextAction = new FocusNextAction();

    private void bindKeys() {
        panelCenter.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        panelCenter.getActionMap().put("F3", f3Action);
        panelCenter.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        panelCenter.getActionMap().put("F4", f4Action);
        panelCenter.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        panelCenter.getActionMap().put("F5", closeAction);
        panelCenter.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        panelCenter.getActionMap().put("F6", printAction);
        panelCenter.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        panelCenter.getActionMap().put("F12", f12Action);
        panelCenter.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        panelCenter.getActionMap().put("ENTER", focusNextAction);
    }

    /**
     * Construtor padrão
     */
    public CronogramaDespesaDialog(Frame parent, boolean modal) {
        // Only calls the HotkeyDialog constructor and creates no components, so every component
        // field stays null. Only the Acesso constructor runs initComponents.
        super(parent, modal);
    }
    /**
     * Database access handed to the report. It stays null when the dialog is built with the Frame
     * constructor.
     */
    private Acesso acesso;

    /**
     * Construtor
     */
    public CronogramaDespesaDialog(Acesso acesso) {
        // Has no owner frame and is modal, so showing the dialog blocks the caller until dispose
        // is reached.
        this(null, true);
        // initComponents ends in pack(), so centerWindow must come after it for its fixed 410 by
        // 287 size to replace the packed size. loadQuadrimestres also needs the combo box created
        // here.
        initComponents();
        centerWindow();

        this.acesso = acesso;

        // Carregando quadrimestres
        loadQuadrimestres();
    }

    /**
     * Ends the dialog for Cancel, the F5 hook and the end of runReport.
     */
    private void closeDialog() {
        dispose();
    }

    /**
     * Centres the window by halving the free space on each axis, with the int cast applied before
     * the integer division. On a 1920 by 1080 screen, x = 1510 / 2 = 755 and y = 793 / 2 = 396,
     * with the half pixel dropped.
     */
    private void centerWindow() {
        setSize(410, 287);
        Dimension screenSize = this.getToolkit().getScreenSize();
        setLocation(
                (int) (screenSize.getWidth() - getSize().getWidth()) / 2,
                (int) (screenSize.getHeight() - getSize().getHeight()) / 2);
    }

    /**
     * visualizar is true from Visualize and false from Print and the F6 hook. The period number is
     * the combo index plus one, so index 0 gives 1 and index 2 gives 3. This relies on
     * loadQuadrimestres keeping the first-to-third order; the CampoValor ids are not read. The
     * last argument is the negated checkbox, so ticking it sends false. The dialog is disposed
     * only after exibirRelatorio returns.
     */
    private void runReport(Boolean visualizar) {
        new RptCronogramaDespesa(this, acesso, visualizar, cmbQuadrimestre.getSelectedIndex() + 1, !chkSomenteInicial.isSelected()).exibirRelatorio();
        closeDialog();
    }

    /**
     * Clears the list first, so a second call still leaves three entries. The first item added
     * becomes the selection, so runReport gets period 1 unless the user changes it.
     */
    private void loadQuadrimestres() {
        cmbQuadrimestre.removeAllItems();
        cmbQuadrimestre.addItem(new CampoValor("1o. Quadrimestre", "1"));
        cmbQuadrimestre.addItem(new CampoValor("2o. Quadrimestre", "2"));
        cmbQuadrimestre.addItem(new CampoValor("3o. Quadrimestre", "3"));
    }


    // <editor-fold defaultstate="collapsed" desc="Actions">
    private class F3Action extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
        }
    }

    private class F4Action extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Closes the dialog, the same as Cancel.
     */
    private class CloseAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            closeDialog();
        }
    }

    /**
     * Prints without preview, the same as Print.
     */
    private class PrintAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            CronogramaDespesaDialog.this.runReport(false);
        }
    }

    private class NoOpAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Moves focus to the next component on Enter unless the focus owner's class is exactly
     * JButton. This exact-class test does not match subclasses of JButton, so those lose focus
     * like any other component.
     */
    private class FocusNextAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            Component focos = CronogramaDespesaDialog.this.getFocusOwner(); // Obtem o foco atual...
            if (focos.getClass() != JButton.class) {
                focos.transferFocus();
            }
        }
    }
    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="Fields">                          
    private ButtonGroup buttonGroup;
    private ButtonGroup buttonGroup2;
    private JButton btnCancel;
    private JButton btnPrint;
    private JButton btnVisualize;
    private JCheckBox chkSomenteInicial;
    private JLabel lblReferencia;
    private JLabel lblIcon;
    private JPanel panelNorth;
    private JPanel panelSouth;
    private JPanel panelButtons;
    private JSeparator separatorTop;
    private JSeparator separatorButtons;
    private JLabel lblInstrucao;
    private JLabel lblTitulo;
    private JPanel panelCenter;
    private JComboBox cmbQuadrimestre;                 // Variables declaration - do not modify                     
    // End of variables declaration                   
    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="initComponents">                          
    private void initComponents() {
        // Every component is created before any is configured, because the layout calls below
        // refer to all of them.
        buttonGroup = new ButtonGroup();
        buttonGroup2 = new ButtonGroup();
        panelNorth = new JPanel();
        lblTitulo = new JLabel();
        lblInstrucao = new JLabel();
        lblIcon = new JLabel();
        panelSouth = new JPanel();
        panelButtons = new JPanel();
        btnCancel = new JButton();
        btnPrint = new JButton();
        separatorButtons = new JSeparator();
        btnVisualize = new JButton();
        panelCenter = new JPanel();
        separatorTop = new JSeparator();
        cmbQuadrimestre = new JComboBox<>();
        lblReferencia = new JLabel();
        chkSomenteInicial = new JCheckBox();

        // Closing through the window frame disposes the dialog, as closeDialog does, without
        // producing a report.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        panelNorth.setBackground(new Color(237, 237, 237));
        panelNorth.setPreferredSize(new Dimension(100, 65));

        // Style 1 is Font.BOLD and style 0, used elsewhere, is Font.PLAIN.
        lblTitulo.setFont(new Font("Dialog", 1, 14));
        lblTitulo.setText("CRONOGRAMA DESPESA");

        lblInstrucao.setFont(new Font("Dialog", 0, 12));
        lblInstrucao.setText("Selecione as opções para a impressão");

        // Read from the classpath root. If the image is missing, getResource returns null and the
        // ImageIcon constructor fails, so the dialog cannot be built.
        lblIcon.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout layoutNorte = new GroupLayout(panelNorth);
        panelNorth.setLayout(layoutNorte);
        // The gap before the icon starts at 109 and can grow without limit, which keeps the icon
        // at the right edge as the width increases.
        layoutNorte.setHorizontalGroup(layoutNorte.createParallelGroup(GroupLayout.LEADING)
                .add(layoutNorte.createSequentialGroup().addContainerGap().add(layoutNorte.createParallelGroup(GroupLayout.LEADING).add(lblTitulo).add(lblInstrucao)).addPreferredGap(LayoutStyle.RELATED, 109, Short.MAX_VALUE).add(lblIcon).addContainerGap()));
        layoutNorte.setVerticalGroup(layoutNorte.createParallelGroup(GroupLayout.LEADING).add(layoutNorte.createSequentialGroup().addContainerGap().add(layoutNorte.createParallelGroup(GroupLayout.LEADING).add(layoutNorte.createSequentialGroup().add(lblTitulo).addPreferredGap(LayoutStyle.RELATED).add(lblInstrucao)).add(GroupLayout.TRAILING, lblIcon, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

        // The header goes north, the buttons south and the options in the centre of the content
        // pane's BorderLayout, so only the centre takes extra height.
        getContentPane().add(panelNorth, BorderLayout.NORTH);

        panelSouth.setPreferredSize(new Dimension(100, 50));
        panelSouth.setLayout(new BorderLayout());

        panelButtons.setBackground(new Color(237, 237, 237));
        panelButtons.setOpaque(false);

        btnCancel.setBackground(new Color(255, 255, 255));
        btnCancel.setFont(new Font("Dialog", 0, 11));
        btnCancel.setMnemonic('C');
        btnCancel.setText("F5 - Cancelar");
        btnCancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onCancel(evt);
            }
        });

        btnPrint.setBackground(new Color(255, 255, 255));
        btnPrint.setFont(new Font("Dialog", 0, 11));
        btnPrint.setMnemonic('O');
        btnPrint.setText("F6 - Imprimir");
        btnPrint.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onPrint(evt);
            }
        });

        separatorButtons.setBackground(new Color(238, 238, 238));
        separatorButtons.setForeground(new Color(183, 206, 228));

        btnVisualize.setBackground(new Color(255, 255, 255));
        btnVisualize.setFont(new Font("Dialog", 0, 11));
        btnVisualize.setMnemonic('O');
        btnVisualize.setText("F7 - Visualizar");
        btnVisualize.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onVisualize(evt);
            }
        });

        GroupLayout layoutBotoes = new GroupLayout(panelButtons);
        panelButtons.setLayout(layoutBotoes);
        // The leading gap starts at 81 and grows without limit, pushing Print, Visualize and
        // Cancel to the right. The separator spans the full width in its own parallel branch.
        layoutBotoes.setHorizontalGroup(layoutBotoes.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, layoutBotoes.createSequentialGroup().addContainerGap(81, Short.MAX_VALUE).add(btnPrint).addPreferredGap(LayoutStyle.RELATED).add(btnVisualize).addPreferredGap(LayoutStyle.RELATED).add(btnCancel).addContainerGap()).add(separatorButtons));
        // The separator is fixed at 10 pixels high. Visualize and Cancel are fixed at 25 pixels
        // while Print may stretch, and all three align on their text baseline.
        layoutBotoes.setVerticalGroup(layoutBotoes.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, layoutBotoes.createSequentialGroup().add(separatorButtons, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(layoutBotoes.createParallelGroup(GroupLayout.BASELINE).add(btnVisualize, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnCancel, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnPrint, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

        panelSouth.add(panelButtons, BorderLayout.CENTER);

        getContentPane().add(panelSouth, BorderLayout.SOUTH);

        panelCenter.setBackground(new Color(255, 255, 255));

        separatorTop.setBackground(new Color(239, 243, 231));
        separatorTop.setForeground(new Color(183, 206, 228));

        cmbQuadrimestre.setFont(new Font("Dialog", 0, 12));

        lblReferencia.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblReferencia.setText("Referência");

        chkSomenteInicial.setBackground(new Color(255, 255, 255));
        chkSomenteInicial.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkSomenteInicial.setText("Somente o inicial");

        GroupLayout layoutCentro = new GroupLayout(panelCenter);
        panelCenter.setLayout(layoutCentro);
        // The separator starts at 394 wide and stretches. The label, the combo (fixed at 185 wide)
        // and the checkbox share one left-aligned column.
        layoutCentro.setHorizontalGroup(layoutCentro.createParallelGroup(GroupLayout.LEADING).add(separatorTop, GroupLayout.DEFAULT_SIZE, 394, Short.MAX_VALUE).add(layoutCentro.createSequentialGroup().addContainerGap().add(layoutCentro.createParallelGroup(GroupLayout.LEADING).add(lblReferencia).add(cmbQuadrimestre, GroupLayout.PREFERRED_SIZE, 185, GroupLayout.PREFERRED_SIZE).add(chkSomenteInicial)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        // Vertical order is the 2 pixel separator, the label, the 26 pixel combo, a fixed 18 pixel
        // gap and the checkbox, with a bottom gap of at least 16.
        layoutCentro.setVerticalGroup(layoutCentro.createParallelGroup(GroupLayout.LEADING).add(layoutCentro.createSequentialGroup().add(separatorTop, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(lblReferencia).addPreferredGap(LayoutStyle.RELATED).add(cmbQuadrimestre, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE).add(18, 18, 18).add(chkSomenteInicial).addContainerGap(16, Short.MAX_VALUE)));

        getContentPane().add(panelCenter, BorderLayout.CENTER);

        pack();
    }// </editor-fold>

    private void onVisualize(ActionEvent evt) {
        runReport(true);
    }

    private void onCancel(ActionEvent evt) {
        closeDialog();
    }

    private void onPrint(ActionEvent evt) {
        runReport(false);
    }

    /**
     * Same as Cancel, matching its F5 label.
     */
    protected void eventoF5() {
        closeDialog();
    }

    /**
     * Same as Print, matching its F6 label: prints without preview.
     */
    protected void eventoF6() {
        runReport(false);
    }
}
