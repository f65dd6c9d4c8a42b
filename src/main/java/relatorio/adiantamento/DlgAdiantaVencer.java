/*
 * Swing dialog that collects a date period, an optional single budget unit and a sort order,
 * builds the SQL for open advances and hands it to RptAdiantaVencer to print or preview. The
 * Acesso constructor builds the widgets, stores the database access and fills the unit combo from
 * CONTABIL_UNIDADE. The print and preview buttons, the F5/F6 hooks and the key actions all end in
 * either closeDialog or generateReport. generateReport assembles SELECT, WHERE, date range,
 * optional unit filter and ORDER BY from the current widget state, validates both dates through
 * podeimprimir, and only then runs the report and disposes the dialog. The access field must be
 * set before loadUnidades or generateReport run, because both use it.
 */
package relatorio.adiantamento;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.AccountingDialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgAdiantaVencer extends HotkeyDialog {

    /**
     * One shared instance of each key action; bindKeys registers these exact objects in the
     * content panel's action map.
     */
    private NoOpAction noOpAction = new NoOpAction();
    private PassiveAction passiveAction = new PassiveAction();
    private CloseAction closeAction = new CloseAction();
    private PrintAction printAction = new PrintAction();
    private IgnoredKeyAction ignoredKeyAction = new IgnoredKeyAction();
    private FocusTransferAction focusTransferAction = new FocusTransferAction();
    
    private String titleText;
    /**
     * Database access used to load units and passed on to the report; assigned by the Acesso
     * constructor right after initComponents.
     */
    private Acesso access;
    
    /**
     * Builds every widget and its layout, so it must run before any method that touches a field,
     * since all component fields start null. In the GroupLayout calls, -1 and -2 are the library's
     * default-size and preferred-size markers, and 32767 is Short.MAX_VALUE, which lets a gap or
     * component stretch.
     */
    private void initComponents() {
        this.buttonGroupAux = new ButtonGroup();
        this.orderGroup = new ButtonGroup();
        this.buttonGroupMain = new ButtonGroup();
        this.headerPanel = new JPanel();
        this.titleLabel = new JLabel();
        this.subtitleLabel = new JLabel();
        this.iconLabel = new JLabel();
        this.footerPanel = new JPanel();
        this.buttonPanel = new JPanel();
        this.cancelButton = new JButton();
        this.printButton = new JButton();
        this.buttonSeparator = new JSeparator();
        this.previewButton = new JButton();
        this.contentPanel = new JPanel();
        this.topSeparator = new JSeparator();
        this.startDateField = new EddyFormattedTextField();
        this.connectorLabel = new JLabel();
        this.endDateField = new EddyFormattedTextField();
        this.periodLabel = new JLabel();
        this.unitOnlyRadio = new JRadioButton();
        this.unitCombo = new JComboBox<CampoValor>();
        this.bottomSeparator = new JSeparator();
        this.orderPanel = new JPanel();
        this.favorecidoRadio = new JRadioButton();
        this.processoRadio = new JRadioButton();
        this.vencimentoRadio = new JRadioButton();
        this.dataInicialRadio = new JRadioButton();

        // Closing from the window frame disposes the dialog, the same end state as cancel and a
        // finished report.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        this.headerPanel.setBackground(new Color(237, 237, 237));

        this.headerPanel.setPreferredSize(new Dimension(100, 65));

        // Font style 1 is bold and 0 is plain, here and in the font calls below.
        this.titleLabel.setFont(new Font("Dialog", 1, 14));

        this.titleLabel.setText("IMPRIMIR");

        this.subtitleLabel.setFont(new Font("Dialog", 0, 12));

        this.subtitleLabel.setText("Selecione as opções para a impressão");

        this.iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout layout = new GroupLayout(this.headerPanel);

        this.headerPanel.setLayout(layout);

        // The 141-to-32767 gap grows with the header width, which keeps the icon pinned to the
        // right of the title and subtitle.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.LEADING).add(this.titleLabel).add(this.subtitleLabel)).addPreferredGap(LayoutStyle.RELATED, 141, 32767).add(this.iconLabel).addContainerGap()));

        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.LEADING).add(this.iconLabel, -1, -1, 32767).add(layout.createSequentialGroup().add(this.titleLabel).addPreferredGap(LayoutStyle.RELATED).add(this.subtitleLabel))).addContainerGap()));

        getContentPane().add(this.headerPanel, "North");

        this.footerPanel.setPreferredSize(new Dimension(100, 50));

        this.footerPanel.setLayout(new BorderLayout());

        this.buttonPanel.setBackground(new Color(237, 237, 237));

        this.buttonPanel.setOpaque(false);

        this.cancelButton.setBackground(new Color(250, 250, 250));

        this.cancelButton.setFont(new Font("Dialog", 0, 11));

        this.cancelButton.setMnemonic('C');

        this.cancelButton.setText("F5 - Cancelar");

        this.cancelButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
            DlgAdiantaVencer.this.cancelClicked(event);
    }
});

        this.printButton.setBackground(new Color(250, 250, 250));

        this.printButton.setFont(new Font("Dialog", 0, 11));

        this.printButton.setMnemonic('O');

        this.printButton.setText("F6 - Imprimir");

        this.printButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
            DlgAdiantaVencer.this.printClicked(event);
    }
});

        this.buttonSeparator.setBackground(new Color(238, 238, 238));

        this.buttonSeparator.setForeground(new Color(183, 206, 228));

        this.previewButton.setBackground(new Color(250, 250, 250));

        this.previewButton.setFont(new Font("Dialog", 0, 11));

        this.previewButton.setMnemonic('O');

        this.previewButton.setText("F7 - Visualizar");

        this.previewButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
            DlgAdiantaVencer.this.previewClicked(event);
    }
});

        GroupLayout layout1 = new GroupLayout(this.buttonPanel);

        this.buttonPanel.setLayout(layout1);

        // The leading container gap of 113 to 32767 absorbs spare width, so the three buttons stay
        // right-aligned while the separator spans the full panel.
        layout1.setHorizontalGroup(layout1.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, layout1.createSequentialGroup().addContainerGap(113, 32767).add(this.printButton).addPreferredGap(LayoutStyle.RELATED).add(this.previewButton).addPreferredGap(LayoutStyle.RELATED).add(this.cancelButton).addContainerGap()).add(this.buttonSeparator, -1, 426, 32767));

        layout1.setVerticalGroup(layout1.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, layout1.createSequentialGroup().add(this.buttonSeparator, -2, 10, -2).addPreferredGap(LayoutStyle.RELATED).add(layout1.createParallelGroup(GroupLayout.BASELINE).add(this.previewButton, -2, 25, -2).add(this.cancelButton, -2, 25, -2).add(this.printButton, -1, -1, 32767)).addContainerGap()));

        this.footerPanel.add(this.buttonPanel, "Center");

        getContentPane().add(this.footerPanel, "South");

        this.contentPanel.setBackground(new Color(255, 255, 255));

        this.topSeparator.setBackground(new Color(239, 243, 231));

        this.topSeparator.setForeground(new Color(183, 206, 228));

        this.startDateField.setForeground(new Color(0, 0, 255));

        this.startDateField.setFont(new Font("Dialog", 1, 11));

        // The dd/mm/yyyy mask produces the text that podeimprimir validates with Util.isDate and
        // generateReport converts with Util.brToJavaDate.
        this.startDateField.setMask("##/##/####");
        this.startDateField.setName("");

        this.connectorLabel.setFont(new Font("Dialog", 0, 11));

        this.connectorLabel.setText("à");

        this.endDateField.setForeground(new Color(0, 0, 255));

        this.endDateField.setFont(new Font("Dialog", 1, 11));

        this.endDateField.setMask("##/##/####");
        this.endDateField.setName("");

        this.periodLabel.setBackground(new Color(254, 254, 254));

        this.periodLabel.setFont(new Font("Dialog", 0, 11));

        this.periodLabel.setText("Período: ");

        this.unitOnlyRadio.setBackground(new Color(254, 254, 254));

        this.unitOnlyRadio.setFont(new Font("Dialog", 0, 11));

        this.unitOnlyRadio.setText("Somente a unidade selecionada");

        // The radio is not added to any ButtonGroup, so each click toggles it on or off
        // independently of the order radios.
        this.unitOnlyRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        this.unitCombo.setBackground(new Color(250, 250, 250));

        this.unitCombo.setFont(new Font("Dialog", 0, 11));

        this.orderPanel.setBackground(new Color(254, 254, 254));

        this.orderPanel.setBorder(BorderFactory.createTitledBorder("Ordem de impressão"));

        this.orderPanel.setOpaque(false);

        this.favorecidoRadio.setBackground(new Color(255, 255, 255));

        // orderGroup makes the four order radios mutually exclusive, so generateReport sees at
        // most one of them selected.
        this.orderGroup.add(this.favorecidoRadio);

        this.favorecidoRadio.setFont(new Font("Dialog", 0, 11));

        this.favorecidoRadio.setText("Favorecido");

        this.favorecidoRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        this.processoRadio.setBackground(new Color(255, 255, 255));

        this.orderGroup.add(this.processoRadio);

        this.processoRadio.setFont(new Font("Dialog", 0, 11));

        // Processo is the default order, matching the ORDER BY 11 fallback in generateReport.
        this.processoRadio.setSelected(true);

        this.processoRadio.setText("Processo");

        this.processoRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        this.vencimentoRadio.setBackground(new Color(255, 255, 255));

        this.orderGroup.add(this.vencimentoRadio);

        this.vencimentoRadio.setFont(new Font("Dialog", 0, 11));

        this.vencimentoRadio.setText("Vencimento");

        this.vencimentoRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        this.dataInicialRadio.setBackground(new Color(255, 255, 255));

        this.orderGroup.add(this.dataInicialRadio);

        this.dataInicialRadio.setFont(new Font("Dialog", 0, 11));

        this.dataInicialRadio.setText("Data Inicial");

        this.dataInicialRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        GroupLayout layout2 = new GroupLayout(this.orderPanel);

        this.orderPanel.setLayout(layout2);

        layout2.setHorizontalGroup(layout2.createParallelGroup(GroupLayout.LEADING).add(layout2.createSequentialGroup().addContainerGap().add(layout2.createParallelGroup(GroupLayout.LEADING).add(this.favorecidoRadio).add(this.processoRadio)).add(16, 16, 16).add(layout2.createParallelGroup(GroupLayout.LEADING).add(this.vencimentoRadio).add(this.dataInicialRadio)).addContainerGap(-1, 32767)));

        layout2.setVerticalGroup(layout2.createParallelGroup(GroupLayout.LEADING).add(layout2.createSequentialGroup().addContainerGap().add(layout2.createParallelGroup(GroupLayout.BASELINE).add(this.dataInicialRadio).add(this.processoRadio)).addPreferredGap(LayoutStyle.RELATED).add(layout2.createParallelGroup(GroupLayout.BASELINE).add(this.favorecidoRadio).add(this.vencimentoRadio, -2, 15, -2)).addContainerGap(16, 32767)));

        GroupLayout layout3 = new GroupLayout(this.contentPanel);

        this.contentPanel.setLayout(layout3);

        // The unit combo starts at a preferred width of 406 and can grow. The date fields are
        // fixed at 90 pixels with a 6-pixel connector label between them.
        layout3.setHorizontalGroup(layout3.createParallelGroup(GroupLayout.LEADING).add(this.topSeparator, -1, 426, 32767).add(layout3.createSequentialGroup().add(this.bottomSeparator, -2, -1, -2).addPreferredGap(LayoutStyle.UNRELATED).add(this.periodLabel).add(184, 184, 184)).add(layout3.createSequentialGroup().addContainerGap().add(this.startDateField, -2, 90, -2).addPreferredGap(LayoutStyle.RELATED).add(this.connectorLabel, -2, 6, -2).addPreferredGap(LayoutStyle.RELATED).add(this.endDateField, -2, 90, -2).addContainerGap(222, 32767)).add(layout3.createSequentialGroup().addContainerGap().add(this.unitOnlyRadio).addContainerGap(245, 32767)).add(layout3.createSequentialGroup().addContainerGap().add(this.orderPanel, -2, -1, -2).addContainerGap(222, 32767)).add(layout3.createSequentialGroup().addContainerGap().add(this.unitCombo, 0, 406, 32767).addContainerGap()));

        layout3.setVerticalGroup(layout3.createParallelGroup(GroupLayout.LEADING).add(layout3.createSequentialGroup().add(this.topSeparator, -2, 4, -2).addPreferredGap(LayoutStyle.RELATED).add(this.periodLabel).add(3, 3, 3).add(layout3.createParallelGroup(GroupLayout.BASELINE).add(this.startDateField, -2, 21, -2).add(this.connectorLabel).add(this.endDateField, -2, 21, -2)).add(18, 18, 18).add(layout3.createParallelGroup(GroupLayout.LEADING).add(this.bottomSeparator, -2, 10, -2).add(this.unitOnlyRadio)).addPreferredGap(LayoutStyle.RELATED).add(this.unitCombo, -2, 21, -2).add(18, 18, 18).add(this.orderPanel, -2, -1, -2).add(18, 18, 18)));
        getContentPane().add(this.contentPanel, "Center");
        pack();
    }

    /**
     * Cancel only disposes; nothing is validated or queried.
     */
    private void cancelClicked(ActionEvent evt) {
        closeDialog();
    }

    private void printClicked(ActionEvent evt) {
        generateReport(false);
    }

    private void previewClicked(ActionEvent evt) {
        generateReport(true);
    }

    /**
     * F5 hook from HotkeyDialog closes the dialog, like the Cancelar button.
     */
    protected void eventoF5() {
        closeDialog();
    }

    /**
     * F6 hook from HotkeyDialog prints directly, with preview off, like the Imprimir button.
     */
    protected void eventoF6() {
        generateReport(false);
    }

    /**
     * Maps key codes to window-wide actions on the content panel: 114/115/116/117/123 are
     * F3/F4/F5/F6/F12 and 10 is Enter. F3, F4 and F12 go to empty actions, so they are consumed
     * and do nothing. F5 closes, F6 prints and Enter moves focus.
     */
    private void bindKeys() {
        this.contentPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(114, 0), "F3");
        this.contentPanel.getActionMap().put("F3", this.noOpAction);
        this.contentPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(115, 0), "F4");
        this.contentPanel.getActionMap().put("F4", this.passiveAction);
        this.contentPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(116, 0), "F5");
        this.contentPanel.getActionMap().put("F5", this.closeAction);
        this.contentPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(117, 0), "F6");
        this.contentPanel.getActionMap().put("F6", this.printAction);
        this.contentPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(123, 0), "F12");
        this.contentPanel.getActionMap().put("F12", this.ignoredKeyAction);
        this.contentPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(10, 0), "ENTER");
        this.contentPanel.getActionMap().put("ENTER", this.focusTransferAction);
    }

    private void loadUnidades() {
        // Lists units of type 'E' for the exercise in AccountingDialogs.exercicio, sorted by id, so combo order
        // follows the ids.
        String sql = "SELECT ID_UNIDADE, NOME FROM CONTABIL_UNIDADE WHERE TIPO_UNIDADE = 'E' AND ID_EXERCICIO = " + AccountingDialogs.exercicio + " ORDER BY ID_UNIDADE";
        Vector rows = this.access.getMatrizPura(sql);
        // Each row is an Object[] of id and name. The visible label is the id formatted with the
        // ##.##.## mask, then " - " and the name. The raw id is kept as the CampoValor id, which
        // generateReport later quotes into the FD.ID_UNIDADE filter.
        for (int i = 0; i < rows.size(); ++i) {
            Object[] row = (Object[]) rows.get(i);
            this.unitCombo.addItem(new CampoValor(Util.mascarar("##.##.##", Util.extrairStr(row[0])) + " - " + Util.extrairStr(row[1]), Util.extrairStr(row[0])));
        }
    }
    
    /**
     * Only sets parent and modality; it builds no components. The Acesso constructor chains here
     * and then calls initComponents.
     */
    public DlgAdiantaVencer(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Opens modal with no parent frame. initComponents runs first because the label and combo must
     * exist. access is set before loadUnidades because the unit query goes through it. centralizar
     * comes last, after pack has sized the dialog.
     */
    public DlgAdiantaVencer(Acesso access) {
        this(null, true);
        initComponents();
        this.access = access;
        
        titleLabel.setText(titleText);
        loadUnidades();
        
        centralizar();
    }

    private void closeDialog() {
        dispose();
    }

    /**
     * Checks the start date, then the end date, and stops at the first invalid one with an alert
     * naming it. It returns true only when both texts pass Util.isDate.
     */
    public boolean podeimprimir() {
        if (!Util.isDate(startDateField.getText())) {
            Util.mensagemAlerta("Data inicial inválida!");
            return false;
        }
        if (!Util.isDate(endDateField.getText())) {
            Util.mensagemAlerta("Data final inválida!");
            return false;
        }
        return true;
    }
    
    /**
     * preview chooses between on-screen preview (true) and direct print (false) in
     * RptAdiantaVencer.
     */
    private void generateReport(Boolean preview) {
        // Keeps advances with situation 'A' for the configured organ whose DT_PRESTACAO falls
        // strictly after the period's end date. The dates are converted from the dd/mm/yyyy field
        // text and quoted.
        String w = "WHERE A.SITUACAO = 'A' AND A.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND A.DT_PRESTACAO > " + Util.quotarStr(Util.brToJavaDate(endDateField.getText())) + "\n";
        
        // Restricts A.DATA to the inclusive range from the start field to the end field. It is
        // kept separate from w so the unit filter can be appended after it and before ORDER BY.
        String q2 = "AND A.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(startDateField.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(endDateField.getText()));

        String q = "";
        String s = "";
        
        // q1 ends with a newline, so w starts on a fresh clause after the last join. The SELECT
        // column positions drive the ORDER BY numbers below: 1 is RESPONSAVEL, 5 is A.DATA, 7 is
        // A.DT_PRESTACAO and 11 is A.ID_ADIANTAMENTO.
        String q1 = "SELECT F.NOME AS RESPONSAVEL, F.CPF_CNPJ, F.ID_TIPO, D.ID_DESPESA, A.DATA,\n"
                + "A.DT_TERMINO, A.DT_PRESTACAO, A.MOTIVO, A.OBS, A.VALOR, A.ID_ADIANTAMENTO\n"
                + "FROM CONTABIL_ADIANTAMENTO A\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO  = A.ID_REGEMPENHO\n"
                + "AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_EXERCICIO = A.ID_EXERCICIO\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR\n"
                + "AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA\n"
                + "AND FD.ID_ORGAO = A.ID_ORGAO AND FD.ID_EXERCICIO = A.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n";
        
        String ordenacao = "ORDER BY 11";
        
        System.out.println(q1 + w + q2 + ordenacao);
        
        // The order radios share orderGroup, so at most one branch matches. For example, choosing
        // Vencimento yields "ORDER BY 7", which sorts by A.DT_PRESTACAO. If none is selected, the
        // initial "ORDER BY 11" stays.
        if (processoRadio.isSelected()) {
            ordenacao = "ORDER BY 11\n";
        }
        if (favorecidoRadio.isSelected()) {
            ordenacao = "ORDER BY 1\n";
        }
        if (dataInicialRadio.isSelected()) {
            ordenacao = "ORDER BY 5\n";
        }
        if (vencimentoRadio.isSelected()) {
            ordenacao = "ORDER BY 7\n";
        }

        String tipo = "";
        String unidade;
        
        // When the unit-only radio is on and no unit is chosen (index -1), the method returns
        // silently: no report, no message, and the dialog stays open.
        if (unitOnlyRadio.isSelected()) {
            if (unitCombo.getSelectedIndex() == -1) {
                return;
            }
            // Appends the unit filter to q2, so it lands after the date range and before ORDER BY.
            // The unit's label text becomes the report's unit caption.
            q2 = q2 + " AND FD.ID_UNIDADE = " + Util.quotarStr(((CampoValor) unitCombo.getSelectedItem()).getId()) + "\n";
            unidade = unitCombo.getSelectedItem().toString();
        } else {
            unidade = "TODAS AS UNIDADES";
        }      

        // Period caption is the raw field text of both dates joined by " À ".
        String periodo = startDateField.getText() + " À " + endDateField.getText();

        // Validation runs after the SQL strings are built but before the report is created. With
        // an invalid date, the alert shows and the dialog stays open for correction.
        if (podeimprimir()) {
            System.out.println(q1 + w + q2 + ordenacao);
            // The report receives the database access, the preview flag, the full query q1 + w +
            // q2 + ordenacao, the period and unit captions, and this dialog. The dialog is
            // disposed only after exibirRelatorio returns.
            new RptAdiantaVencer(access, preview, q1 + w + q2 + ordenacao, periodo, unidade, this).exibirRelatorio();
            closeDialog();
        }
    }
    
    /**
     * Bound to F5 by bindKeys.
     */
    private class CloseAction extends AbstractAction {
        public void actionPerformed(ActionEvent event) {
            closeDialog();
        }
    }

    /**
     * Bound to Enter by bindKeys; it moves focus to the next component so Enter steps through the
     * fields.
     */
    private class FocusTransferAction extends AbstractAction {
        public void actionPerformed(ActionEvent event) {
            Component c = getFocusOwner();
            // The exact-class comparison skips the transfer only when a plain JButton has focus; a
            // JButton subclass would still pass focus on.
            if (c.getClass() != JButton.class) {
                c.transferFocus();
            }
        }
    }

    /**
     * Empty action bound to F4, so the key is consumed without effect.
     */
    private class PassiveAction extends AbstractAction {
        public void actionPerformed(ActionEvent event) {
        }
    }

    /**
     * Empty action bound to F12, so the key is consumed without effect.
     */
    private class IgnoredKeyAction extends AbstractAction {
        public void actionPerformed(ActionEvent event) {
        }
    }

    /**
     * Bound to F6 by bindKeys; prints without preview, like eventoF6.
     */
    private class PrintAction extends AbstractAction {
        public void actionPerformed(ActionEvent event) {
            generateReport(false);
        }
    }

    /**
     * Empty action bound to F3, so the key is consumed without effect.
     */
    private class NoOpAction extends AbstractAction {
        public void actionPerformed(ActionEvent event) {
        }
    }
    
    private ButtonGroup buttonGroupMain;
    /**
     * Group of the four order radios (Favorecido, Processo, Vencimento, Data Inicial).
     */
    private ButtonGroup orderGroup;
    private JButton cancelButton;
    private JButton printButton;
    private JButton previewButton;
    private ButtonGroup buttonGroupAux;

    private JLabel subtitleLabel;
    private JLabel connectorLabel;
    private JLabel periodLabel;
    private JLabel iconLabel;
    
    private JPanel headerPanel;
    private JPanel footerPanel;
    private JPanel orderPanel;
    private JPanel buttonPanel;

    private JSeparator topSeparator;
    private JSeparator buttonSeparator;
    private JSeparator bottomSeparator;
    private JLabel titleLabel;
    private JPanel contentPanel;

    private JRadioButton favorecidoRadio;
    private JRadioButton dataInicialRadio;
    private JRadioButton processoRadio;
    private JRadioButton vencimentoRadio;
    /**
     * Standalone toggle that makes generateReport filter by the unit chosen in unitCombo.
     */
    private JRadioButton unitOnlyRadio;
    
    /**
     * Masked dd/mm/yyyy fields giving the period bounds, used both in the SQL and in the period
     * caption.
     */
    private EddyFormattedTextField startDateField;
    private EddyFormattedTextField endDateField;
    
    /**
     * Holds the CampoValor items added by loadUnidades; generateReport casts the selected item
     * back to CampoValor to read its id.
     */
    private JComboBox unitCombo;
}
