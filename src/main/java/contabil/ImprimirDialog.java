/*
 * Shows a modal dialog that collects the date range for the journal (Diário) report and hands it
 * to RptDiario. The user picks either the whole fiscal year or a custom period. printReport turns
 * that choice into a SQL WHERE fragment and a title, reading the year, organ id and period values
 * held statically in AccountingDialogs. The Print button, the Preview button, eventoF6 and
 * PrintAction all reach printReport and differ only in the visualizar flag, and printReport closes
 * the dialog after each report. Only the Acesso constructor builds the components, so the (Frame,
 * boolean) constructor alone yields an empty window.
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
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptDiario;

/**
 * Each button handler and hotkey action closes the dialog or runs printReport, so all state lives
 * in the radio buttons and the two date fields.
 */
public class ImprimirDialog extends HotkeyDialog
{

    /**
     * Holds rbAnnual and rbPeriod so that exactly one is selected; printReport asks this group
     * which one, not the buttons themselves.
     */
    private ButtonGroup rangeGroup;
    private ButtonGroup spareGroup;
    private JButton btnCancel;
    private JButton btnPrint;
    private JButton btnPreview;
    private ButtonGroup extraGroup;
    private JLabel lblSubtitle;
    private JLabel lblTo;
    private JLabel lblIcon;
    private JPanel pnlHeader;
    private JPanel pnlFooter;
    private JPanel pnlButtons;
    private JSeparator sepButtons;
    private JSeparator sepPeriod;
    private JLabel lblTitle;
    private JPanel pnlBody;
    private JRadioButton rbAnnual;
    private JRadioButton rbPeriod;
    private EddyFormattedTextField fldStartDate;
    private EddyFormattedTextField fldEndDate;
    /**
     * These actions are bound by bindHotkeys: F3, F4 and F12 do nothing, F5 closes, F6 prints
     * without preview, and ENTER moves focus forward.
     */
    private NoOpF3Action f3Action = new NoOpF3Action();
    private NoOpF4Action f4Action = new NoOpF4Action();
    private CloseAction f5Action = new CloseAction();
    private PrintAction f6Action = new PrintAction();
    private NoOpF12Action f12Action = new NoOpF12Action();
    private FocusNextAction enterAction = new FocusNextAction();
    /**
     * Rewritten on each printReport call and passed to RptDiario together with the filter.
     */
    private String reportTitle;
    /**
     * Assigned after buildComponents and read only in printReport, so it must be set before the
     * user can print.
     */
    Acesso acesso;
    int counter = 0;

    /**
     * Creates every widget, wires the listeners and places header (NORTH), body (CENTER) and
     * footer (SOUTH) in the content pane; pack() comes last so the dialog is sized from the
     * finished layouts.
     */
    private void buildComponents()
    {

        extraGroup = new ButtonGroup();
        spareGroup = new ButtonGroup();
        rangeGroup = new ButtonGroup();
        pnlHeader = new JPanel();
        lblTitle = new JLabel();
        lblSubtitle = new JLabel();
        lblIcon = new JLabel();
        pnlFooter = new JPanel();
        pnlButtons = new JPanel();
        btnPrint = new JButton();
        btnCancel = new JButton();
        sepButtons = new JSeparator();
        btnPreview = new JButton();
        pnlBody = new JPanel();
        sepPeriod = new JSeparator();
        fldStartDate = new EddyFormattedTextField();
        lblTo = new JLabel();
        fldEndDate = new EddyFormattedTextField();
        rbAnnual = new JRadioButton();
        rbPeriod = new JRadioButton();


        // Closing the window disposes it, which matches what closeDialog does for Cancel and F5.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        pnlHeader.setBackground(new Color(249, 249, 244));
        pnlHeader.setPreferredSize(new Dimension(100, 65));

        lblTitle.setFont(new Font("Dialog", 1, 14));
        lblTitle.setText("DIÁRIO");

        lblSubtitle.setFont(new Font("Dialog", Font.PLAIN, 12));
        lblSubtitle.setText("Selecione as opções para a impressão");

        lblIcon.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        // Title and subtitle stack on the left; a gap of at least 69 that can grow without limit
        // pushes the icon to the right edge.
        GroupLayout layout = new GroupLayout(pnlHeader);
        pnlHeader.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(
        	layout.createParallelGroup(
                					   GroupLayout.LEADING).add(lblTitle).add(lblSubtitle)).addPreferredGap(
        	   LayoutStyle.RELATED, 69,
                   Short.MAX_VALUE).add(lblIcon).addContainerGap()));
        // The icon is aligned to the bottom and may stretch to fill the header height beside the
        // two stacked labels.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(
        	layout.createParallelGroup(GroupLayout.LEADING).add(
        	   layout.createSequentialGroup().add(lblTitle).addPreferredGap(LayoutStyle.RELATED).add(
        				          lblSubtitle)).add(GroupLayout.TRAILING, lblIcon,
        									    GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
        									    Short.MAX_VALUE)).addContainerGap()));


        getContentPane().
                add(pnlHeader, java.awt.BorderLayout.NORTH);

        pnlFooter.setPreferredSize(new Dimension(100, 50));
        pnlFooter.setLayout(new BorderLayout());

        pnlButtons.setBackground(new Color(237, 237, 237));
        // With opaque false the grey background set just above is not painted, so the footer's own
        // background shows through.
        pnlButtons.setOpaque(false);

        btnCancel.setBackground(new Color(255, 255, 255));
        btnCancel.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnCancel.setMnemonic('C');
        // The label names the F5 key, which reaches closeDialog through eventoF5 and CloseAction,
        // the same as this button.
        btnCancel.setText("F5 - Cancelar");
        btnCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                onCancelClick(evt);
            }
        });

        btnPrint.setBackground(new Color(255, 255, 255));
        btnPrint.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnPrint.setMnemonic('O');
        btnPrint.setText("F6 - Imprimir");
        btnPrint.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                onPrintClick(evt);
            }
        });

        sepButtons.setBackground(new Color(238, 238, 238));
        sepButtons.setForeground(new Color(183, 206, 228));

        btnPreview.setBackground(new Color(255, 255, 255));
        btnPreview.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnPreview.setMnemonic('O');
        btnPreview.setText("F7 - Visualizar");
        btnPreview.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                onVisualizeClick(evt);
            }
        });

        // A leading gap of at least 39 that can grow keeps Print, Preview and Cancel packed
        // against the right edge, above a separator that spans the full width.
        GroupLayout pnlButtonsLayout = new GroupLayout(pnlButtons);
        pnlButtons.setLayout(pnlButtonsLayout);
        pnlButtonsLayout.setHorizontalGroup(
                pnlButtonsLayout.createParallelGroup(
        				    GroupLayout.LEADING).add(GroupLayout.TRAILING,
        							     pnlButtonsLayout.createSequentialGroup().addContainerGap(
        					  39, Short.MAX_VALUE).
        							     add(
        					  btnPrint).addPreferredGap(
        					  LayoutStyle.RELATED).
        							     add(
        					  btnPreview).addPreferredGap(
        					  LayoutStyle.RELATED).
        							     add(
        					  btnCancel).addContainerGap()).
        				    add(sepButtons, GroupLayout.DEFAULT_SIZE, 358, Short.MAX_VALUE));
        // The separator is fixed at 10 pixels high above the row of buttons; the two 25-pixel
        // buttons share a baseline with Print.
        pnlButtonsLayout.setVerticalGroup(
                pnlButtonsLayout.createParallelGroup(
        				    GroupLayout.LEADING).add(GroupLayout.TRAILING,
        							     pnlButtonsLayout.createSequentialGroup().add(
        					  sepButtons, GroupLayout.PREFERRED_SIZE, 10,
        					  GroupLayout.PREFERRED_SIZE).
        							     addPreferredGap(
        					  LayoutStyle.RELATED).
        							     add(
        					  pnlButtonsLayout.createParallelGroup(GroupLayout.BASELINE).
        					  add(btnCancel, GroupLayout.PREFERRED_SIZE, 25,
        					      GroupLayout.PREFERRED_SIZE).add(btnPreview,
           GroupLayout.PREFERRED_SIZE, 25,
           GroupLayout.PREFERRED_SIZE).
        					  add(btnPrint, GroupLayout.DEFAULT_SIZE,
        					      GroupLayout.DEFAULT_SIZE,
        					      Short.MAX_VALUE)).addContainerGap()));

        pnlFooter.add(
                pnlButtons, java.awt.BorderLayout.CENTER);

        getContentPane().
                add(pnlFooter, java.awt.BorderLayout.SOUTH);

        pnlBody.setBackground(new Color(255, 255, 255));

        sepPeriod.setBackground(new Color(239, 243, 231));
        sepPeriod.setForeground(new Color(183, 206, 228));

        fldStartDate.setForeground(new Color(0, 0, 255));
        fldStartDate.setFont(new Font("Dialog", Font.BOLD, 11));
        // The dd/mm/yyyy mask is the format printReport later passes to Util.parseSqlDate and
        // copies into the report title.
        fldStartDate.setMask("##/##/####");
        fldStartDate.setName(""); // NOI18N

        lblTo.setText("à");

        fldEndDate.setForeground(new Color(0, 0, 255));
        fldEndDate.setFont(new Font("Dialog", Font.BOLD, 11));
        fldEndDate.setMask("##/##/####");
        fldEndDate.setName(""); // NOI18N

        rbAnnual.setBackground(new Color(255, 255, 255));
        rangeGroup.add(rbAnnual);
        // Annual starts selected, so printReport uses the fiscal-year filter unless the user picks
        // Período.
        rbAnnual.setSelected(true);
        rbAnnual.setText("Anual");
        rbAnnual.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rbPeriod.setBackground(new Color(255, 255, 255));
        rangeGroup.add(rbPeriod);
        rbPeriod.setText("Período:");
        rbPeriod.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Only the period button has a listener; clicking it fills in default dates, while
        // choosing Anual leaves the date fields untouched.
        rbPeriod.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                onPeriodSelected(evt);
            }
        });

        GroupLayout pnlBodyLayout = new GroupLayout(pnlBody);
        pnlBody.setLayout(pnlBodyLayout);
        // Radio buttons and date fields sit in one column under a full-width separator; the period
        // row is button, 80-wide start field, "à", a 12-pixel gap, and an 80-wide end field.
        pnlBodyLayout.setHorizontalGroup(
                pnlBodyLayout.createParallelGroup(
        				  GroupLayout.LEADING).add(GroupLayout.TRAILING, sepPeriod,
        							   GroupLayout.DEFAULT_SIZE, 358,
        							   Short.MAX_VALUE).add(pnlBodyLayout.createSequentialGroup().addContainerGap().
        							   add(pnlBodyLayout.createParallelGroup(
        							  GroupLayout.LEADING).add(
        							  pnlBodyLayout.createSequentialGroup().add(
        							  rbPeriod).addPreferredGap(
        							  LayoutStyle.RELATED).
        							  add(fldStartDate,
        							      GroupLayout.PREFERRED_SIZE, 80,
        							      GroupLayout.PREFERRED_SIZE).
        							  addPreferredGap(
        							  LayoutStyle.RELATED).
        							  add(lblTo).add(12, 12, 12).add(
        							  fldEndDate, GroupLayout.PREFERRED_SIZE, 80,
        							  GroupLayout.PREFERRED_SIZE)).add(rbAnnual)).
        							   addContainerGap(85,
        									   Short.MAX_VALUE)));
        pnlBodyLayout.setVerticalGroup(
                pnlBodyLayout.createParallelGroup(
        				  GroupLayout.LEADING).add(pnlBodyLayout.createSequentialGroup().add(
        							   sepPeriod, GroupLayout.PREFERRED_SIZE, 11,
        							   GroupLayout.PREFERRED_SIZE).
        							   addPreferredGap(
        							   LayoutStyle.RELATED).
        							   add(rbAnnual).add(14, 14, 14).
        							   add(pnlBodyLayout.createParallelGroup(GroupLayout.BASELINE).
        							       add(fldStartDate,
        									   GroupLayout.PREFERRED_SIZE,
        									   21,
        									   GroupLayout.PREFERRED_SIZE).
        							       add(rbPeriod).add(lblTo).add(
        					   fldEndDate, GroupLayout.PREFERRED_SIZE, 21,
        					   GroupLayout.PREFERRED_SIZE)).addContainerGap(
        															22,
        															Short.MAX_VALUE)));

        getContentPane().
                add(pnlBody, java.awt.BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes computed by the three layouts above.
        pack();
    }

    /**
     * Fills the range from the first day of PeriodKey.month to 31 December of PeriodKey.year; with
     * month 03 and year 2024 it gives 01/03/2024 to 31/12/2024. It runs on every click of the
     * button, so dates the user typed are overwritten each time.
     */
    private void onPeriodSelected(ActionEvent evt)
    {
        fldStartDate.setText("01/" + AccountingDialogs.PeriodKey.month + "/" + AccountingDialogs.PeriodKey.year);
        fldEndDate.setText("31/12/" + AccountingDialogs.PeriodKey.year);
        fldStartDate.setFocusable(Boolean.TRUE);
    }

    /**
     * Passing TRUE asks RptDiario for an on-screen preview instead of a direct print.
     */
    private void onVisualizeClick(ActionEvent evt)
    {
        printReport(Boolean.TRUE);
    }

    private void onCancelClick(ActionEvent evt)
    {
        closeDialog();
    }

    /**
     * Passing FALSE prints directly; eventoF6 and PrintAction use the same flag.
     */
    private void onPrintClick(ActionEvent evt)
    {
        printReport(Boolean.FALSE);
    }

    /**
     * By its name this is the F5 hook; it closes without printing, the same as Cancel.
     */
    protected void eventoF5()
    {
        closeDialog();
    }

    protected void eventoF6()
    {
        printReport(Boolean.FALSE);
    }

    /**
     * Every binding is registered on pnlBody with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so the keys
     * act only while focus is inside the body panel (radio buttons or date fields), not on the
     * footer buttons. Each keystroke maps to a string key, and the action map must use the same
     * string.
     */
    private void bindHotkeys()
    {
        pnlBody.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3,
                0), "F3");
        pnlBody.getActionMap().put("F3", f3Action);

        pnlBody.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4,
                0), "F4");
        pnlBody.getActionMap().put("F4", f4Action);

        pnlBody.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5,
                0), "F5");
        pnlBody.getActionMap().put("F5", f5Action);

        pnlBody.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6,
                0), "F6");
        pnlBody.getActionMap().put("F6", f6Action);

        pnlBody.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12,
                0), "F12");
        pnlBody.getActionMap().put("F12", f12Action);

        // ENTER is bound to FocusNextAction, so pressing it in a date field moves to the next
        // component.
        pnlBody.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0), "ENTER");
        pnlBody.getActionMap().put("ENTER", enterAction);
    }

    /**
     * Creates new dialog to print the journal (Diário) report
     *
     * @param parent Parent frame
     * @param modal  modality (true = modal)
     */
    public ImprimirDialog(Frame parent, boolean modal)
    {
        // Only calls the HotkeyDialog constructor; no components are created here.
        super(parent, modal);
    }
    
    public ImprimirDialog(Acesso acesso) {
        
	// Modal with no parent frame; buildComponents must run before the dialog is shown, because
	// every handler uses the fields it creates.
	this(null, true);
	buildComponents();
	this.acesso = acesso;
    }
    
    /**
     * Disposing releases the window; this runs on Cancel, F5, CloseAction and at the end of every
     * printReport.
     */
    private void closeDialog()
    {
        dispose();
    }

    /**
     * Builds a filter that begins with WHERE. For Anual, with exercicio 2024, it yields "WHERE
     * D.ID_EXERCICIO = 2024" plus "AND D.ID_ORGAO = " followed by the organ id quoted by
     * Util.quotarStr. For Período it compares D.DATA with the two parsed field dates and also
     * requires D.MES < 13. If neither button were selected, filtro would stay empty and
     * reportTitle would keep its old value; rbAnnual starts selected, which avoids that.
     */
    private void printReport(Boolean visualizar)
    {

        String filtro = "";

        if (rangeGroup.isSelected(rbAnnual.getModel()))
        {

            filtro = "\nWHERE D.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                    "AND D.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
                    "\n";
            reportTitle = "DIÁRIO EXERCICIO - " + AccountingDialogs.exercicio;

        }
        else if (rangeGroup.isSelected(rbPeriod.getModel()))
        {

            filtro = "\nWHERE D.DATA BETWEEN " + Util.parseSqlDate(fldStartDate.getText()) + "\n" +
                    "AND " + Util.parseSqlDate(fldEndDate.getText()) + " AND D.MES < 13\n";

            // The title repeats the field text as typed, for example "DIÁRIO PERÍODO DE 01/03/2024
            // À 31/12/2024".
            reportTitle = "DIÁRIO PERÍODO DE " + fldStartDate.getText() + " À " + fldEndDate.getText();

        }

        //Estancia relatorio diario da pacote relatorio
        new RptDiario(acesso, visualizar, filtro, reportTitle).exibirRelatorio();
	// The dialog closes after every print or preview, so a new report needs a new dialog.
	this.closeDialog();

    }

    /**
     * Bound to F3; its handler does nothing.
     */
    private class NoOpF3Action extends AbstractAction
    {
        public void actionPerformed(ActionEvent evt)
        {
            //noop
        }
    }

    /**
     * Bound to F4; its handler does nothing.
     */
    private class NoOpF4Action extends AbstractAction
    {
        public void actionPerformed(ActionEvent evt)
        {
            //noop
        }
    }

    /**
     * Bound to F5; closes the dialog like the Cancel button.
     */
    private class CloseAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent evt)
        {
            closeDialog();
        }
    }

    /**
     * Bound to F6; prints directly without a preview.
     */
    private class PrintAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent evt)
        {
            printReport(Boolean.FALSE);
        }
    }

    /**
     * Bound to F12; its handler does nothing.
     */
    private class NoOpF12Action extends AbstractAction
    {
        public void actionPerformed(ActionEvent evt)
        {
            //noop
        }
    }

    /**
     * Moves focus to the next component unless the focus owner's class is exactly JButton. Because
     * it compares classes rather than using instanceof, JButton subclasses still pass focus on.
     */
    private class FocusNextAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent evt)
        {
            Component comp = getFocusOwner();

            if(comp.getClass() != JButton.class)
                comp.transferFocus();
        }
    }
}
