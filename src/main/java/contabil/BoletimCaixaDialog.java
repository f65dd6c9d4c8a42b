/*
 * Builds a dialog that lets the user pick one cash date and then prints or previews the cash
 * bulletin report for it. The Acesso constructor builds the widgets, sizes and centers the window,
 * and fills the date combo through loadDates. Print, preview and the F6 paths all end in
 * printReport, which builds a query for the chosen date's totals and balances and passes it to
 * RptBoletimCaixa with a preview flag. After that it disposes the dialog. Cancel, F5 and the
 * CancelAction close it without a report.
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
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.tesouraria.RptBoletimCaixa;

/**
 * Extends HotkeyDialog and is meant to be built through the Acesso constructor, which does all
 * setup in the order that constructor needs.
 */
public class BoletimCaixaDialog extends HotkeyDialog {
    private ButtonGroup periodGroup;
    private ButtonGroup formatGroup;
    private JButton cancelButton;
    private JButton printButton;
    private JButton previewButton;
    private ButtonGroup outputGroup;
    private JLabel dateLabel;
    private JLabel iconLabel;
    private JPanel headerPanel;
    private JPanel footerPanel;
    private JPanel buttonPanel;
    private JSeparator dateSeparator;
    private JSeparator buttonSeparator;
    private JLabel subtitleLabel;
    private JLabel titleLabel;
    private JPanel contentPanel;
    /**
     * Holds CampoValor items, one per cash date, in the order loadDates adds them. Its selected
     * item alone decides which date the report covers.
     */
    private JComboBox dateCombo;

    /**
     * Creates every widget, then places three regions on the content pane with BorderLayout:
     * header at NORTH, buttons at SOUTH and the date picker at CENTER. It ends with pack(), but
     * centerOnScreen later replaces that size, so it must run before centerOnScreen.
     */
    private void initComponents() {

        outputGroup = new ButtonGroup();
        formatGroup = new ButtonGroup();
        periodGroup = new ButtonGroup();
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
        contentPanel = new JPanel();
        dateSeparator = new JSeparator();
        dateCombo = new JComboBox<>();
        dateLabel = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        headerPanel.setBackground(new Color(237, 237, 237));
        headerPanel.setPreferredSize(new Dimension(100, 65));

        titleLabel.setFont(new java.awt.Font("Dialog", 1, 14));
        titleLabel.setText("BOLETIM DE CAIXA");
        subtitleLabel.setFont(new java.awt.Font("Dialog", 0, 12));
        subtitleLabel.setText("Selecione as opções para a impressão");
        // The leading slash makes getResource look the image up from the classpath root rather
        // than relative to this class's package.
        iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));
        GroupLayout headerLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerLayout);
        // Title and subtitle stack at the left and the icon sits at the right. The gap between
        // them prefers 94 pixels and can grow without limit, so widening the dialog pushes the
        // icon to the right edge.
        headerLayout.setHorizontalGroup(
            headerLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(headerLayout.createSequentialGroup()
                            .addContainerGap()
                            .add(headerLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(titleLabel)
                                    .add(subtitleLabel))
                            .addPreferredGap(LayoutStyle.RELATED, 94, Short.MAX_VALUE)
                            .add(iconLabel)
                            .addContainerGap())
        );
        headerLayout.setVerticalGroup(
            headerLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(headerLayout.createSequentialGroup()
                            .addContainerGap()
                            .add(headerLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(headerLayout.createSequentialGroup()
                                            .add(titleLabel)
                                            .addPreferredGap(LayoutStyle.RELATED)
                                            .add(subtitleLabel))
                                    .add(GroupLayout.TRAILING, iconLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addContainerGap())
        );

        getContentPane().add(headerPanel, BorderLayout.NORTH);

        footerPanel.setPreferredSize(new Dimension(100, 50));
        footerPanel.setLayout(new BorderLayout());
        buttonPanel.setBackground(new Color(237, 237, 237));
        buttonPanel.setOpaque(false);
        cancelButton.setBackground(new Color(255, 255, 255));
        cancelButton.setFont(new java.awt.Font("Dialog", 0, 11));
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar");
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onCancelClicked(evt);
            }
        });

        printButton.setBackground(new Color(255, 255, 255));
        printButton.setFont(new java.awt.Font("Dialog", 0, 11));
        printButton.setMnemonic('O');
        printButton.setText("F6 - Imprimir");
        printButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onPrintClicked(evt);
            }
        });

        buttonSeparator.setBackground(new Color(238, 238, 238));
        buttonSeparator.setForeground(new Color(183, 206, 228));
        previewButton.setBackground(new Color(255, 255, 255));
        previewButton.setFont(new java.awt.Font("Dialog", 0, 11));
        previewButton.setMnemonic('O');
        previewButton.setText("F7 - Visualizar");
        previewButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onPreviewClicked(evt);
            }
        });

        GroupLayout buttonLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonLayout);
        // The gap before the first button starts at 57 pixels and can grow without limit, which
        // keeps the three buttons packed against the right edge. The separator spans the full
        // width in a parallel row.
        buttonLayout.setHorizontalGroup(
            buttonLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, buttonLayout.createSequentialGroup()
                            .addContainerGap(57, Short.MAX_VALUE)
                            .add(printButton)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(previewButton)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(cancelButton)
                            .addContainerGap())
                    .add(buttonSeparator)
        );
        // The separator is fixed at 10 pixels high above the buttons. Preview and cancel are fixed
        // at 26 pixels, while print may stretch, and all three share one baseline.
        buttonLayout.setVerticalGroup(
            buttonLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, buttonLayout.createSequentialGroup()
                            .add(buttonSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(buttonLayout.createParallelGroup(GroupLayout.BASELINE)
                                    .add(previewButton, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                    .add(cancelButton, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                    .add(printButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addContainerGap())
        );
        footerPanel.add(buttonPanel, BorderLayout.CENTER);
        getContentPane().add(footerPanel, BorderLayout.SOUTH);
        contentPanel.setBackground(new Color(255, 255, 255));
        dateSeparator.setBackground(new Color(239, 243, 231));
        dateSeparator.setForeground(new Color(183, 206, 228));
        dateCombo.setBackground(new Color(255, 255, 255));
        dateLabel.setText("Data do Caixa");
        GroupLayout contentLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(contentLayout);
        // Label and combo are indented about 10 pixels. The combo is fixed at 171 pixels wide,
        // while the separator prefers 410 and stretches with the panel.
        contentLayout.setHorizontalGroup(
            contentLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(dateSeparator, GroupLayout.DEFAULT_SIZE, 410, Short.MAX_VALUE)
                    .add(contentLayout.createSequentialGroup()
                            .add(contentLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(contentLayout.createSequentialGroup()
                                            .addContainerGap()
                                            .add(dateLabel))
                                    .add(contentLayout.createSequentialGroup()
                                            .add(10, 10, 10)
                                            .add(dateCombo, GroupLayout.PREFERRED_SIZE, 171, GroupLayout.PREFERRED_SIZE)))
                            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // A 2-pixel separator sits at the top, then a fixed 30-pixel gap, the label and the
        // 26-pixel combo. The bottom gap starts at 23 and absorbs extra height.
        contentLayout.setVerticalGroup(
            contentLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(contentLayout.createSequentialGroup()
                            .add(dateSeparator, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                            .add(30, 30, 30)
                            .add(dateLabel)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(dateCombo, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                            .addContainerGap(23, Short.MAX_VALUE))
        );
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        pack();
    }

    /**
     * Preview passes true and print passes false, so the two buttons differ only in that flag.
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
     * Same effect as the Cancel button: disposes the dialog without producing a report.
     */
    protected void eventoF5() {
        closeDialog();
    }

    /**
     * Same effect as the print button: runs printReport with preview off, which also closes the
     * dialog.
     */
    protected void eventoF6() {
        printReport(false);
    }

    /**
     * Registers keys in contentPanel's WHEN_IN_FOCUSED_WINDOW map, so each one fires while any
     * component of this window has focus, not only the panel. F3, F4 and F12 map to actions with
     * empty bodies and do nothing here. F5 closes, F6 prints and Enter moves focus.
     */
    private void bindKeys() {
        contentPanel.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).
                put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        contentPanel.getActionMap().
                put("F3", f3Action);

        contentPanel.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).
                put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        contentPanel.getActionMap().
                put("F4", f4Action);

        contentPanel.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).
                put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        contentPanel.getActionMap().
                put("F5", cancelAction);

        contentPanel.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).
                put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        contentPanel.getActionMap().
                put("F6", printAction);

        contentPanel.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).
                put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        contentPanel.getActionMap().
                put("F12", f12Action);

        contentPanel.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).
                put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        contentPanel.getActionMap().
                put("ENTER", enterAction);
    }

    /**
     * One instance per key. The names used in bindKeys' action map resolve to these fields.
     */
    private NoOpAction f3Action = new NoOpAction();
    private IgnoreAction f4Action = new IgnoreAction();
    private CancelAction cancelAction = new CancelAction();
    private PrintAction printAction = new PrintAction();
    private BlankAction f12Action = new BlankAction();
    private FocusNextAction enterAction = new FocusNextAction();

    private class NoOpAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    private class IgnoreAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    private class CancelAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            closeDialog();
        }
    }

    private class PrintAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            printReport(false);
        }
    }

    private class BlankAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Makes Enter act like Tab on input fields.
     */
    private class FocusNextAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            Component comp = getFocusOwner();
            // The exact runtime class is compared, so only a plain JButton keeps focus on Enter.
            // Any other focus owner, including a JButton subclass, hands focus to the next
            // component in traversal order.
            if (comp.getClass() != JButton.class) {
                comp.transferFocus();
            }
        }
    }
    /**
     * Database access used by loadDates and handed to the report. It stays null until the Acesso
     * constructor assigns it.
     */
    private Acesso acesso;

    /**
     * Builds only the base dialog. Widgets, size and dates come from the constructor below, which
     * calls this one with no owner frame and modal set to true.
     */
    public BoletimCaixaDialog(Frame frame, boolean modal) {
        super(frame, modal);
    }

    /**
     * Order matters here. initComponents must precede centerOnScreen, whose setSize replaces the
     * packed size. acesso must be assigned before loadDates, which runs its query through it.
     */
    public BoletimCaixaDialog(Acesso acesso) {
        this(null, true);
        initComponents();
        centerOnScreen();
        this.acesso = acesso;
        this.loadDates();
    }

    private void closeDialog() {
        dispose();
    }

    /**
     * The fixed size overrides pack(). For a 1920x1080 screen, x = (int)(1920 - 385) / 2 = 1535 /
     * 2 = 767 by integer division, and y = (1080 - 230) / 2 = 425.
     */
    private void centerOnScreen() {
        setSize(385, 230);
        Dimension d = getToolkit().getScreenSize();
        setLocation((int) (d.getWidth() - getSize().getWidth()) / 2, (int) (d.getHeight() - getSize().getHeight()) / 2);
    }

    /**
     * Builds the report query for the selected date and hands it to RptBoletimCaixa. visualizar is
     * true for preview and false for direct printing. In both cases the dialog is disposed after
     * exibirRelatorio returns.
     */
    private void printReport(Boolean visualizar) {
        // All three stay empty. Appended to the query they add no text, and the report receives an
        // empty subtitle.
        String ordem = "";
        String agrupamento = "";
        String subtitulo = "";
        // Produces nothing when no date is loaded, because getSelectedItem returns null on an empty
        // combo. The item's string form is used both as the date filter and as the date passed to
        // the report.
        if (dateCombo.getSelectedItem() == null) {
            return;
        }
        String dataCaixa = dateCombo.getSelectedItem().toString();

        // Filters by the fiscal year and organ held in AccountingDialogs, with the organ quoted by
        // Util.quotarStr. The chosen date is converted by Util.parseSqlDate. The embedded newline
        // only splits the SQL text across lines.
        String clausulaWhere =
                "WHERE C.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND C.ID_ORGAO = " +
                Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + '\n' +
                " AND C.DATA = " + Util.parseSqlDate(dataCaixa.toString());

        // Selects the total and balance columns of CONTABIL_CAIXA, with only the first four
        // qualified by the alias C. The trailing newline separates the FROM clause from the WHERE
        // clause appended next.
        String sql =
                "SELECT C.ID_CAIXA, C.VL_RECEITA, C.VL_RECEITA_EXTRA, C.VL_DEPOSITO, VL_RETIRADA, VL_ANULA_RECEITA, VL_ANULA_PAGTO, VL_PAGTO_EXTRA, VL_PAGTO, VL_INTER_ATIVA, VL_INTER_PASSIVA, SALDO_ANTERIOR, SALDO_ATUAL, SALDO_BANCO, SALDO_BANCO_ANTERIOR FROM CONTABIL_CAIXA C" +
                "\n";

        // Writes the complete query text to standard output before the report is built.
        System.out.println(sql + clausulaWhere + ordem + agrupamento);

        // The query reaches the report as one string: select list, newline, WHERE clause, then the
        // empty ordering and grouping parts.
        RptBoletimCaixa bc = new RptBoletimCaixa(acesso, visualizar, sql + clausulaWhere + ordem + agrupamento, subtitulo, dataCaixa);

        bc.exibirRelatorio();
        // Disposes the dialog once the report call returns, so each confirmed selection yields one
        // report.
        this.closeDialog();
    }

    /**
     * Fills the combo with every stored cash date of the configured organ and fiscal year, latest
     * first. A JComboBox with a default model selects the first item added, so the most recent
     * date starts selected. With no rows the combo stays empty.
     */
    private void loadDates() {
        String query = "SELECT DATA FROM CONTABIL_CAIXA WHERE ID_ORGAO = "
                + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio + " ORDER BY DATA DESC";
        EddyDataSource.Query q = acesso.newQuery(query);
        while (q.next()) {
            // Column 1 is read twice: once converted by Util.parseSqlToBrDate and once kept as
            // returned by the query.
            CampoValor t = new CampoValor(Util.parseSqlToBrDate(q.getString(1)), q.getString(1));
            dateCombo.addItem(t);
        }
    }
}
