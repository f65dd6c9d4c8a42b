/*
 * A Swing dialog that asks for a range of expense elements and a date period, then hands them to
 * RptRazaoDespesa either to preview it on screen or to print it. The Acesso-based constructor
 * builds the form through initComponents and then stores the session. The buttons, the
 * eventoF5/eventoF6 hooks and the key-bound actions all end in one of two private methods:
 * printReport, with a preview flag, or closeDialog. The four text fields are read only when a
 * report is requested, so whatever they hold at that moment goes to the report.
 */
package contabil;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import org.jdesktop.layout.GroupLayout;

import relatorio.RptRazaoDespesa;

/**
 * Extends HotkeyDialog, whose protected eventoF5 and eventoF6 hooks are implemented below to match
 * the F5 and F6 buttons.
 */
public class ExpenseLedgerPrintDialog extends HotkeyDialog {
    private ButtonGroup reportTypeGroup;
    private JButton cancelButton;
    private JButton printButton;
    private JButton previewButton;
    private ButtonGroup orderGroup;
    private JLabel elementToLabel;
    private JLabel subtitleLabel;
    private JLabel dateToLabel;
    private JLabel elementLabel;
    private JLabel periodLabel;
    private JLabel iconLabel;
    private JPanel northPanel;
    private JPanel southPanel;
    private JPanel buttonsPanel;
    private JSeparator topSeparator;
    private JSeparator buttonsSeparator;
    private JLabel titleLabel;
    private JPanel centerPanel;
    /**
     * The two date fields and the two account fields are read only by printReport, at the moment a
     * report is requested.
     */
    private EddyFormattedTextField startDateField;
    private EddyFormattedTextField endDateField;
    private EddyFormattedTextField startAccountField;
    private EddyFormattedTextField endAccountField;

    /**
     * One action instance per key bound in bindHotkeys. F3, F4 and F12 are bound to actions whose
     * bodies are empty, so those keys are consumed without effect.
     */
    private NoOpF3Action f3Action = new NoOpF3Action();
    private NoOpF4Action f4Action = new NoOpF4Action();
    private CancelAction cancelAction = new CancelAction();
    private PrintAction printAction = new PrintAction();
    private NoOpF12Action f12Action = new NoOpF12Action();
    private FocusNextAction enterAction = new FocusNextAction();

    /**
     * Builds the header (North), the button bar (South) and the input form (Center), then packs
     * the dialog. It creates centerPanel, so bindHotkeys would throw a NullPointerException if it
     * ran before this method.
     */
    private void initComponents() {
        this.orderGroup = new ButtonGroup();
        this.reportTypeGroup = new ButtonGroup();
        this.northPanel = new JPanel();
        this.titleLabel = new JLabel();
        this.subtitleLabel = new JLabel();
        this.iconLabel = new JLabel();
        this.southPanel = new JPanel();
        this.buttonsPanel = new JPanel();
        this.cancelButton = new JButton();
        this.printButton = new JButton();
        this.buttonsSeparator = new JSeparator();
        this.previewButton = new JButton();
        this.centerPanel = new JPanel();
        this.topSeparator = new JSeparator();
        this.elementToLabel = new JLabel();
        this.startDateField = new EddyFormattedTextField();
        this.dateToLabel = new JLabel();
        this.endDateField = new EddyFormattedTextField();
        this.elementLabel = new JLabel();
        this.periodLabel = new JLabel();
        this.startAccountField = new EddyFormattedTextField();
        this.endAccountField = new EddyFormattedTextField();
        // Closing from the title bar disposes the dialog, the same as closeDialog does for F5 and
        // the Cancel button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        this.northPanel.setBackground(new Color(237, 237, 237));
        this.northPanel.setPreferredSize(new Dimension(100, 65));
        // In these Font constructors style 1 is bold and 0 is plain.
        this.titleLabel.setFont(new Font("Dialog", 1, 14));
        this.titleLabel.setText("FICHA DE CONTROLE");
        this.subtitleLabel.setFont(new Font("Dialog", 0, 12));
        this.subtitleLabel.setText("Selecione as op\u00e7\u00f5es para a impress\u00e3o");
        this.iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));
        GroupLayout l1 = new GroupLayout(this.northPanel);
        this.northPanel.setLayout(l1);
        // Title and subtitle are stacked on the left. The gap before the icon starts at 77 px and
        // may stretch up to 32767, which keeps the icon pinned to the right edge as the dialog
        // widens.
        l1.setHorizontalGroup(l1.createParallelGroup(1)
            .add(l1.createSequentialGroup().addContainerGap()
                .add(l1.createParallelGroup(1)
                    .add(this.titleLabel)
                    .add(this.subtitleLabel))
                .addPreferredGap(0, 77, 32767)
                .add(this.iconLabel)
                .addContainerGap()));

        // The icon is trailing-aligned (2) and may grow to the full header height, while the two
        // labels sit one above the other with a related gap.
        l1.setVerticalGroup(l1.createParallelGroup(1)
            .add(l1.createSequentialGroup().addContainerGap()
                .add(l1.createParallelGroup(1)
                    .add(l1.createSequentialGroup().add(this.titleLabel)
                        .addPreferredGap(0)
                        .add(this.subtitleLabel))
                    .add(2, this.iconLabel, -1, -1, 32767))
                .addContainerGap()));

        getContentPane().add(this.northPanel, "North");
        this.southPanel.setPreferredSize(new Dimension(100, 50));
        this.southPanel.setLayout(new BorderLayout());
        this.buttonsPanel.setBackground(new Color(237, 237, 237));
        this.buttonsPanel.setOpaque(false);
        this.cancelButton.setBackground(new Color(250, 250, 250));
        this.cancelButton.setFont(new Font("Dialog", 0, 11));
        this.cancelButton.setMnemonic('C');
        this.cancelButton.setText("F5 - Cancelar");
        // Each button listener only forwards to a private handler, so button clicks and the hotkey
        // paths share the same code.
        this.cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ExpenseLedgerPrintDialog.this.onCancelClicked(evt);
            }
        });
        this.printButton.setBackground(new Color(250, 250, 250));
        this.printButton.setFont(new Font("Dialog", 0, 11));
        this.printButton.setMnemonic('O');
        this.printButton.setText("F6 - Imprimir");
        this.printButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ExpenseLedgerPrintDialog.this.onPrintClicked(evt);
            }
        });
        this.buttonsSeparator.setBackground(new Color(238, 238, 238));
        this.buttonsSeparator.setForeground(new Color(183, 206, 228));
        this.previewButton.setBackground(new Color(250, 250, 250));
        this.previewButton.setFont(new Font("Dialog", 0, 11));
        this.previewButton.setMnemonic('O');
        this.previewButton.setText("F7 - Visualizar");
        this.previewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ExpenseLedgerPrintDialog.this.onPreviewClicked(evt);
            }
        });
        GroupLayout l2 = new GroupLayout(this.buttonsPanel);
        this.buttonsPanel.setLayout(l2);
        // A leading gap of at least 90 px that can stretch right-aligns Print, Preview and Cancel.
        // The separator spans the full width, with 370 px preferred.
        l2.setHorizontalGroup(l2.createParallelGroup(1)
            .add(2, l2.createSequentialGroup()
                .addContainerGap(90, 32767)
                .add(this.printButton)
                .addPreferredGap(0)
                .add(this.previewButton)
                .addPreferredGap(0)
                .add(this.cancelButton)
                .addContainerGap())
            .add(this.buttonsSeparator, -1, 370, 32767));

        // The separator is fixed at 10 px high, and the three buttons are 25 px high and
        // baseline-aligned (3) in one row beneath it.
        l2.setVerticalGroup(l2.createParallelGroup(1)
            .add(2, l2.createSequentialGroup()
                .add(this.buttonsSeparator, -2, 10, -2)
                .addPreferredGap(0)
                .add(l2.createParallelGroup(3)
                    .add(this.previewButton, -2, 25, -2)
                    .add(this.cancelButton, -2, 25, -2)
                    .add(this.printButton, -2, 25, 32767))
                .addContainerGap()));

        this.southPanel.add(this.buttonsPanel, "Center");
        getContentPane().add(this.southPanel, "South");
        this.centerPanel.setBackground(new Color(255, 255, 255));
        this.topSeparator.setBackground(new Color(239, 243, 231));
        this.topSeparator.setForeground(new Color(183, 206, 228));
        this.elementToLabel.setFont(new Font("Dialog", 0, 11));
        this.elementToLabel.setText("\u00e0");
        this.startDateField.setForeground(new Color(0, 0, 255));
        this.startDateField.setFont(new Font("Dialog", 1, 11));
        // The mask gives two, two and four digit slots separated by slashes. The text, slashes
        // included, is passed to the report as is, and it is neither parsed nor checked here.
        this.startDateField.setMask("##/##/####");
        this.startDateField.setName("");
        this.dateToLabel.setFont(new Font("Dialog", 0, 11));
        this.dateToLabel.setText("\u00e0");
        this.endDateField.setForeground(new Color(0, 0, 255));
        this.endDateField.setFont(new Font("Dialog", 1, 11));
        this.endDateField.setMask("##/##/####");
        this.endDateField.setName("");
        this.elementLabel.setFont(new Font("Dialog", 1, 11));
        this.elementLabel.setText("Informe o elemento da despesa:");
        this.periodLabel.setFont(new Font("Dialog", 1, 11));
        this.periodLabel.setText("Per\u00edodo:");
        this.startAccountField.setForeground(new Color(0, 0, 255));
        this.startAccountField.setFont(new Font("Dialog", 1, 11));
        // Six digit slots grouped 1.1.2.2. Before the value reaches the report, printReport runs
        // it through Util.desmascarar with ".".
        this.startAccountField.setMask("#.#.##.##");
        this.startAccountField.setName("");
        this.endAccountField.setForeground(new Color(0, 0, 255));
        this.endAccountField.setFont(new Font("Dialog", 1, 11));
        this.endAccountField.setMask("#.#.##.##");
        this.endAccountField.setName("");
        GroupLayout l3 = new GroupLayout(this.centerPanel);
        this.centerPanel.setLayout(l3);
        // Four horizontal rows: the full-width separator, the element caption, the account range,
        // and the period caption placed in a parallel group with the date range so both start at
        // the same left edge.
        l3.setHorizontalGroup(l3.createParallelGroup(1)
            .add(2, this.topSeparator, -1, 370, 32767)
            .add(l3.createSequentialGroup()
                .addContainerGap()
                .add(this.elementLabel)
                .addContainerGap(179, 32767))
            .add(l3.createSequentialGroup()
                .addContainerGap()
                .add(this.startAccountField, -2, 88, -2)
                .add(6, 6, 6)
                .add(this.elementToLabel)
                .add(18, 18, 18)
                .add(this.endAccountField, -2, 88, -2)
                .addContainerGap(152, 32767))
            .add(l3.createSequentialGroup()
                .addContainerGap()
                .add(l3.createParallelGroup(1)
                    .add(l3.createSequentialGroup()
                        .add(this.startDateField, -2, 88, -2)
                        .addPreferredGap(0)
                        .add(this.dateToLabel, -2, 6, -2)
                        .addPreferredGap(0)
                        .add(this.endDateField, -2, 88, -2))
                    .add(this.periodLabel))
                .addContainerGap(152, 32767)));

        // Top to bottom: the separator, a 14 px gap, the element caption, the baseline-aligned
        // account pair, the period caption and the baseline-aligned date pair, with a bottom gap
        // of at least 22 px.
        l3.setVerticalGroup(l3.createParallelGroup(1)
            .add(l3.createSequentialGroup()
                .add(this.topSeparator, -2, -1, -2)
                .add(14, 14, 14)
                .add(this.elementLabel)
                .addPreferredGap(0)
                .add(l3.createParallelGroup(3)
                    .add(this.startAccountField, -2, 21, -2)
                    .add(this.elementToLabel)
                    .add(this.endAccountField, -2, 21, -2))
                .addPreferredGap(0)
                .add(this.periodLabel)
                .addPreferredGap(0)
                .add(l3.createParallelGroup(3)
                    .add(this.startDateField, -2, 21, -2)
                    .add(this.endDateField, -2, 21, -2)
                    .add(this.dateToLabel))
                .addContainerGap(22, 32767)));

        getContentPane().add(this.centerPanel, "Center");
        // Sizes the dialog to the preferred sizes set up above, so changing any preferred width or
        // gap changes the window size.
        pack();
    }

    /**
     * Preview passes true as the report's view flag, while both print paths pass false.
     */
    private void onPreviewClicked(ActionEvent evt) {
        printReport(true);
    }
    
    private void onCancelClicked(ActionEvent evt) {
        closeDialog();
    }
    
    private void onPrintClicked(ActionEvent evt) {
        printReport(false);
    }
    
    /**
     * The F5 and F6 hooks repeat the Cancel and Print buttons, so a change to one path must be
     * made in both.
     */
    protected void eventoF5() {
        closeDialog();
    }
    
    protected void eventoF6() {
        printReport(false);
    }

    /**
     * Uses input map condition 2 (WHEN_IN_FOCUSED_WINDOW), so these keys fire whenever the
     * dialog's window has focus, whatever child holds it. Key codes 114, 115, 116, 117 and 123 are
     * F3, F4, F5, F6 and F12, and 10 is Enter.
     */
    private void bindHotkeys() {
        this.centerPanel.getInputMap(2).put(KeyStroke.getKeyStroke(114, 0), "F3");
        this.centerPanel.getActionMap().put("F3", this.f3Action);
        this.centerPanel.getInputMap(2).put(KeyStroke.getKeyStroke(115, 0), "F4");
        this.centerPanel.getActionMap().put("F4", this.f4Action);
        this.centerPanel.getInputMap(2).put(KeyStroke.getKeyStroke(116, 0), "F5");
        this.centerPanel.getActionMap().put("F5", this.cancelAction);
        this.centerPanel.getInputMap(2).put(KeyStroke.getKeyStroke(117, 0), "F6");
        this.centerPanel.getActionMap().put("F6", this.printAction);
        this.centerPanel.getInputMap(2).put(KeyStroke.getKeyStroke(123, 0), "F12");
        this.centerPanel.getActionMap().put("F12", this.f12Action);
        // Enter is mapped to a focus move rather than to a button, so pressing it in a field
        // advances to the next field.
        this.centerPanel.getInputMap(2).put(KeyStroke.getKeyStroke(10, 0), "ENTER");
        this.centerPanel.getActionMap().put("ENTER", this.enterAction);
    }

    /**
     * Passed unchanged to every report created by printReport.
     */
    Acesso session;
    private int mode;

    /**
     * Does not call initComponents, so a dialog built only through this constructor has no
     * components.
     */
    public ExpenseLedgerPrintDialog(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * initComponents runs before session and mode are assigned. This is harmless because session
     * is read only later, when the user asks for a report.
     */
    public ExpenseLedgerPrintDialog(Acesso ss, int md) {
        this(null, false);
        initComponents();
        this.mode = md;
        this.session = ss;
    }   
    
    private void closeDialog() {
        dispose();
    }

    /**
     * Creates a new RptRazaoDespesa for every request and calls exibirRelatorio on it. The boolean
     * literals passed by callers are autoboxed into view. Dates go through as typed, while both
     * account texts are passed through Util.desmascarar with "." first.
     */
    private void printReport(Boolean view) {
        new RptRazaoDespesa(
                this, 
                session, 
                view, 
                startDateField.getText(), 
                endDateField.getText(), 
                Util.desmascarar(".", startAccountField.getText()), 
                Util.desmascarar(".", endAccountField.getText())
        ).exibirRelatorio();
        
    }
    
    /** Moves focus to the next component unless a button has focus. */
    private class FocusNextAction extends AbstractAction {
        /**
         * Compares the exact runtime class, so only a plain JButton keeps focus. A focused
         * component of any other class, including a JButton subclass, passes focus to the next
         * component.
         */
        public void actionPerformed(ActionEvent e) {
            Component d = ExpenseLedgerPrintDialog.this.getFocusOwner();
            if (d.getClass() != JButton.class) {
                d.transferFocus();
            }

        }
    }

    /**
     * Bound to F12 and deliberately empty, so the key does nothing here.
     */
    private class NoOpF12Action extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Bound to F6 and prints rather than previews. No key binding here leads to preview, so
     * preview is reached only through its button.
     */
    private class PrintAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            ExpenseLedgerPrintDialog.this.printReport(false);
        }
    }

    /**
     * Bound to F5. It disposes the dialog exactly as the Cancel button does.
     */
    private class CancelAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            ExpenseLedgerPrintDialog.this.closeDialog();
        }
    }

    /**
     * Bound to F4 and has no effect.
     */
    private class NoOpF4Action extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Bound to F3 and has no effect.
     */
    private class NoOpF3Action extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
        }
    }
}
