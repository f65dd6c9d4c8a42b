/*
 * Shows a modal month picker and, on F6/F7 or the matching buttons, builds one of two descendial
 * reports for the chosen month and the current exercicio. The int constructor builds the widgets,
 * sizes and centres the window, stores the access handle and mode, and preselects the current
 * month from AccountingDialogs.PeriodKey. Buttons, function-key hooks and generateReport share one
 * path: the only difference between print and view is the boolean passed to the report. The dialog
 * closes itself after any report is shown, and on cancel.
 */
package contabil;

import componente.Acesso;
import componente.HotkeyDialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptDescendialSaude;
import relatorio.educacao.RptDescendial;

public class DescendialDialog extends HotkeyDialog {

    private JButton printButton;
    private JComboBox monthComboBox;
    private JButton viewButton;
    private JButton cancelButton;
    private JLabel iconLabel;
    private JPanel headerPanel;
    private JPanel footerPanel;
    private JPanel buttonPanel;
    private JSeparator buttonSeparator;
    private JSeparator topSeparator;
    private JLabel monthLabel;
    private JLabel subtitleLabel;
    private JLabel titleLabel;
    private JPanel contentPanel;
    private Acesso acesso;
    /**
     * Chooses the report in generateReport and is set only by the Acesso constructor.
     */
    private int modo;

    /**
     * Builds the header, the button footer and the month combo, adds them to the content pane's
     * NORTH, SOUTH and CENTER, then packs. It has to run before any code that touches
     * monthComboBox, because the combo is created here.
     */
    private void initComponents() {

        headerPanel = new javax.swing.JPanel();
        titleLabel = new javax.swing.JLabel();
        subtitleLabel = new javax.swing.JLabel();
        iconLabel = new javax.swing.JLabel();
        footerPanel = new javax.swing.JPanel();
        buttonPanel = new javax.swing.JPanel();
        cancelButton = new javax.swing.JButton();
        viewButton = new javax.swing.JButton();
        buttonSeparator = new javax.swing.JSeparator();
        printButton = new javax.swing.JButton();
        contentPanel = new javax.swing.JPanel();
        topSeparator = new javax.swing.JSeparator();
        monthLabel = new javax.swing.JLabel();
        monthComboBox = new javax.swing.JComboBox();

        // Closing the window disposes it, the same end state that close() reaches.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Balancetes");

        headerPanel.setBackground(new java.awt.Color(237, 237, 237));
        headerPanel.setPreferredSize(new java.awt.Dimension(100, 65));

        titleLabel.setFont(new java.awt.Font("Dialog", 1, 14));
        titleLabel.setText("REPASSE DESCENDIAL");

        subtitleLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        subtitleLabel.setText("Selecione o mês");

        iconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        headerPanelLayout.setHorizontalGroup(
            headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(titleLabel)
                    .add(subtitleLabel))
                .addPreferredGap(LayoutStyle.RELATED, 134, Short.MAX_VALUE)
                .add(iconLabel)
                .addContainerGap())
        );
        headerPanelLayout.setVerticalGroup(
            headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(headerPanelLayout.createSequentialGroup()
                        .add(titleLabel)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(subtitleLabel, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                    .add(GroupLayout.TRAILING, iconLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(headerPanel, java.awt.BorderLayout.NORTH);

        footerPanel.setPreferredSize(new java.awt.Dimension(100, 50));
        footerPanel.setLayout(new java.awt.BorderLayout());

        buttonPanel.setBackground(new java.awt.Color(237, 237, 237));
        buttonPanel.setOpaque(false);

        cancelButton.setBackground(new java.awt.Color(250, 250, 250));
        cancelButton.setFont(new java.awt.Font("Dialog", 0, 11));
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancel(evt);
            }
        });

        viewButton.setBackground(new java.awt.Color(250, 250, 250));
        viewButton.setFont(new java.awt.Font("Dialog", 0, 11));
        viewButton.setMnemonic('O');
        viewButton.setText("F7 - Visualizar");
        viewButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onView(evt);
            }
        });

        buttonSeparator.setBackground(new java.awt.Color(238, 238, 238));
        buttonSeparator.setForeground(new java.awt.Color(183, 206, 228));

        printButton.setBackground(new java.awt.Color(250, 250, 250));
        printButton.setFont(new java.awt.Font("Dialog", 0, 11));
        printButton.setMnemonic('O');
        printButton.setText("F6 - Imprimir");
        printButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPrint(evt);
            }
        });

        GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        buttonPanelLayout.setHorizontalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(buttonSeparator)
            .add(GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                .addContainerGap(23, Short.MAX_VALUE)
                .add(printButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(viewButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(cancelButton)
                .addContainerGap())
        );
        buttonPanelLayout.setVerticalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(buttonPanelLayout.createSequentialGroup()
                .add(buttonSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .add(3, 3, 3)
                .add(buttonPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(cancelButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(viewButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(printButton))
                .addContainerGap())
        );

        footerPanel.add(buttonPanel, java.awt.BorderLayout.CENTER);

        getContentPane().add(footerPanel, java.awt.BorderLayout.SOUTH);

        contentPanel.setBackground(new java.awt.Color(255, 255, 255));

        topSeparator.setBackground(new java.awt.Color(239, 243, 231));
        topSeparator.setForeground(new java.awt.Color(183, 206, 228));

        monthLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        monthLabel.setText("Selecione um mês:");

        monthComboBox.setBackground(new java.awt.Color(255, 255, 255));
        // The fixed order of the twelve names is what lets generateReport and the constructor
        // convert between a combo index and a month number by adding or subtracting 1.
        monthComboBox.setModel(new DefaultComboBoxModel(new String[]{"JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO"}));

        GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        contentPanelLayout.setHorizontalGroup(
            contentPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, topSeparator, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)
            .add(contentPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(contentPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(monthLabel)
                    .add(monthComboBox, GroupLayout.PREFERRED_SIZE, 155, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        contentPanelLayout.setVerticalGroup(
            contentPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(contentPanelLayout.createSequentialGroup()
                .add(topSeparator, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                .add(21, 21, 21)
                .add(monthLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(monthComboBox, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(24, Short.MAX_VALUE))
        );

        getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);

        // pack sizes the window from the layout, but centerOnScreen runs afterwards and replaces
        // that size with a fixed 385 by 230.
        pack();
    }

    /**
     * Print and view differ only in the flag passed to generateReport: false here and true for
     * view.
     */
    private void onPrint(ActionEvent evt) {
        generateReport(false);
    }

    private void onCancel(ActionEvent evt) {
        close();
    }

    private void onView(ActionEvent evt) {
        generateReport(true);
    }

    /**
     * Calls only the superclass and builds no widgets, so a dialog made this way alone has no
     * content and its fields stay null. The Acesso constructor delegates here and then fills
     * everything in.
     */
    public DescendialDialog(Frame owner, boolean modal) {
        super(owner, modal);
    }

    /**
     * The F5, F6 and F7 hooks mirror the Cancelar, Imprimir and Visualizar buttons, so each key
     * and its button runs the same code.
     */
    protected void eventoF5() {
        close();
    }

    protected void eventoF6() {
        generateReport(false);
    }

    @Override
    protected void eventoF7() {
        generateReport(true);
    }

    /**
     * Sets the size first, because the centring maths reads getSize().
     */
    public void centerOnScreen() {
        setSize(385, 230);
        Dimension screenDim = getToolkit().getScreenSize();
        // The cast applies to the difference in pixels before the integer division by 2. On a 1920
        // by 1080 screen, x = (1920 - 385) / 2 = 767 and y = (1080 - 230) / 2 = 425.
        int x = (int) (screenDim.getWidth() - getSize().getWidth()) / 2;
        int y = (int) (screenDim.getHeight() - getSize().getHeight()) / 2;
        setLocation(x, y);
    }

    /**
     * The order matters: the components must exist before centerOnScreen sizes the window and
     * before the combo selection is set. acesso and modo are assigned before any report can run.
     */
    public DescendialDialog(Acesso acesso, int modo) {
        // A null owner and modal true.
        this(null, true);
        initComponents();
        centerOnScreen();
        this.modo = modo;
        this.acesso = acesso;
        // PeriodKey.month is 1-based and the combo index is 0-based. For example, month 3 selects
        // index 2, which is MARÇO.
        monthComboBox.setSelectedIndex(AccountingDialogs.PeriodKey.month - 1);
    }

    private void close() {
        this.dispose();
    }

    // modo 0 emits the education report, any other value the health report
    private void generateReport(boolean isPreview) {
        // Only 0 chooses RptDescendial. Any other mode, including negative values, goes to
        // RptDescendialSaude.
        if (modo == 0) {
            // The month number is index + 1, so JANEIRO sends 1. Concatenating with "" turns exercicio
            // into a String. Both report classes take the same argument list.
            new RptDescendial(acesso, isPreview, monthComboBox.getSelectedIndex() + 1, AccountingDialogs.exercicio + "", monthComboBox.getSelectedItem().toString(), this).exibirRelatorio();
        } else {
            new RptDescendialSaude(acesso, isPreview, monthComboBox.getSelectedIndex() + 1, AccountingDialogs.exercicio + "", monthComboBox.getSelectedItem().toString(), this).exibirRelatorio();
        }
        // The dialog closes after exibirRelatorio returns, for both print and preview. The report
        // has already been given this dialog as an argument.
        close();
    }

}
