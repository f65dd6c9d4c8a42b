/*
 * Shows a print dialog where the user types a start and end date, then leaves it through Cancel,
 * Print or View, either by button or by the F5, F6 and F7 hooks of HotkeyDialog. Print and View
 * both dispose the window first and then call generateReport, differing only in the preview flag
 * they pass. generateReport requires both fields to hold valid dates. It then builds a SQL text
 * over expense records, accounts, resources and organs into the query field and writes that text
 * to standard output.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.AccountingDialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgDisponibilidadeFinanceira extends HotkeyDialog {

    private ButtonGroup buttonGroup;
    private JButton cancelButton;
    private JButton printButton;
    private JButton viewButton;
    private JLabel connectorLabel;
    private JLabel subtitleLabel;
    private JLabel periodLabel;
    private JLabel iconLabel;
    private JPanel headerPanel;
    private JPanel southPanel;
    private JPanel buttonPanel;
    private JSeparator topSeparator;
    private JSeparator footerSeparator;
    private JLabel titleLabel;
    private JPanel filterPanel;
    /**
     * Start of the period, typed through the mask ##/##/####; generateReport checks its text with
     * Util.isDate before doing anything else.
     */
    private EddyFormattedTextField startDateField;
    /**
     * End of the period, masked and checked the same way as startDateField.
     */
    private EddyFormattedTextField endDateField;

    /**
     * Session access object stored by the Acesso constructor.
     */
    private Acesso access;

    /**
     * Holds the SQL text built by the last generateReport call that passed the date check; it
     * stays empty until then and is replaced, not appended to, on each run.
     */
    String query = "";

    
    /**
     * Builds the three regions of the content pane: header in the north, date filter in the center
     * and button bar in the south. It wires each listener to its on* handler and ends with pack,
     * so the window takes the preferred sizes set here. It is called only from the Acesso
     * constructor.
     */
    private void initComponents() {

        buttonGroup = new ButtonGroup();
        southPanel = new JPanel();
        buttonPanel = new JPanel();
        cancelButton = new JButton();
        printButton = new JButton();
        footerSeparator = new JSeparator();
        viewButton = new JButton();
        filterPanel = new JPanel();
        topSeparator = new JSeparator();
        startDateField = new EddyFormattedTextField();
        endDateField = new EddyFormattedTextField();
        connectorLabel = new JLabel();
        periodLabel = new JLabel();
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        subtitleLabel = new JLabel();
        iconLabel = new JLabel();

        // Closing from the title bar disposes the dialog the same way fechar does, without
        // building a query.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Focus gains are forwarded to onWindowGainedFocus; focus losses are ignored.
        addWindowFocusListener(new WindowFocusListener() {

            @Override
            public void windowGainedFocus(WindowEvent evt) {
                onWindowGainedFocus(evt);
            }

            @Override
            public void windowLostFocus(WindowEvent evt) {
            }
        });

        // Under BorderLayout.SOUTH only the preferred height counts, so the button bar is 50
        // pixels tall and stretches to the dialog's width; the 100 here has no effect.
        southPanel.setPreferredSize(new Dimension(100, 50));
        southPanel.setLayout(new BorderLayout());

        buttonPanel.setBackground(new Color(237, 237, 237));
        // Not opaque, so the gray set just above is not painted and the south panel shows through.
        buttonPanel.setOpaque(false);

        cancelButton.setBackground(new Color(250, 250, 250));
        // In the Font constructor style 0 is plain and style 1, used for the title, is bold.
        cancelButton.setFont(new Font("Dialog", 0, 12));
        cancelButton.setMnemonic('C');
        // The label names the F5 key, which eventoF5 maps to the same close action.
        cancelButton.setText("F5 - Cancelar");
        cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                onCancelClicked(evt);
            }
        });

        printButton.setBackground(new Color(250, 250, 250));
        printButton.setFont(new Font("Dialog", 0, 12));
        printButton.setMnemonic('O');
        printButton.setText("F6 - Imprimir");
        printButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                onPrintClicked(evt);
            }
        });

        footerSeparator.setBackground(new Color(238, 238, 238));
        footerSeparator.setForeground(new Color(183, 206, 228));

        viewButton.setBackground(new Color(250, 250, 250));
        viewButton.setFont(new Font("Dialog", 0, 12));
        viewButton.setMnemonic('O');
        viewButton.setText("F7 - Visualizar");
        viewButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                onViewClicked(evt);
            }
        });

        // Buttons sit at the right edge in the order Print, View, Cancel, pushed there by a
        // leading gap that absorbs all spare width; the separator spans the full width.
        GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        buttonPanelLayout.setHorizontalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(printButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(viewButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(cancelButton)
                .addContainerGap())
            .add(footerSeparator)
        );
        // The separator is fixed at 10 pixels high above the buttons, and the three buttons share
        // one baseline at a fixed 25 pixels.
        buttonPanelLayout.setVerticalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                .add(footerSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(buttonPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(viewButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(cancelButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(printButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        southPanel.add(buttonPanel, BorderLayout.CENTER);

        getContentPane().add(southPanel, BorderLayout.SOUTH);

        filterPanel.setBackground(new Color(255, 255, 255));

        topSeparator.setBackground(new Color(239, 243, 231));
        topSeparator.setForeground(new Color(183, 206, 228));

        startDateField.setFont(new Font("Dialog", 0, 11));
        startDateField.setMask("##/##/####");
        startDateField.setName("VENCIMENTO");
        // Key presses go to onStartDateKeyPressed, which takes no action.
        startDateField.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                onStartDateKeyPressed(evt);
            }
        });

        endDateField.setFont(new Font("Dialog", 0, 11));
        endDateField.setMask("##/##/####");
        endDateField.setName("VENCIMENTO");
        endDateField.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                onEndDateKeyPressed(evt);
            }
        });

        connectorLabel.setFont(new Font("SansSerif", 0, 11));
        connectorLabel.setText("à");

        periodLabel.setBackground(new Color(254, 254, 254));
        periodLabel.setFont(new Font("SansSerif", 0, 11));
        periodLabel.setText("Período:");

        GroupLayout filterPanelLayout = new GroupLayout(filterPanel);
        filterPanel.setLayout(filterPanelLayout);
        // Label, a fixed 32-pixel gap, the 85-pixel start field, the connector text and the
        // 85-pixel end field run left to right; the separator across the top starts at 351 pixels
        // wide and can grow.
        filterPanelLayout.setHorizontalGroup(
            filterPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, topSeparator, GroupLayout.DEFAULT_SIZE, 351, Short.MAX_VALUE)
            .add(filterPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(periodLabel)
                .add(32, 32, 32)
                .add(startDateField, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(connectorLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(endDateField, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        // Below the separator comes a fixed 24-pixel gap, then one baseline row of the two
        // 21-pixel fields and both labels, then a bottom gap of at least 36 pixels that takes any
        // extra height.
        filterPanelLayout.setVerticalGroup(
            filterPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(filterPanelLayout.createSequentialGroup()
                .add(topSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(24, 24, 24)
                .add(filterPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(endDateField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(startDateField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(connectorLabel)
                    .add(periodLabel))
                .addContainerGap(36, Short.MAX_VALUE))
        );

        getContentPane().add(filterPanel, BorderLayout.CENTER);

        headerPanel.setBackground(new Color(237, 237, 237));
        // Under BorderLayout.NORTH only the 65-pixel height is used; the header stretches across
        // the width.
        headerPanel.setPreferredSize(new Dimension(100, 65));

        titleLabel.setFont(new Font("Dialog", 1, 14));
        titleLabel.setText("DISPONIBILIDADE FINANCEIRA");

        subtitleLabel.setFont(new Font("Dialog", 0, 12));
        subtitleLabel.setText("Selecione as opções para a impressão");

        // The icon is loaded from the classpath; if /img/imprimir_48.png is absent, getResource
        // yields null and building the ImageIcon fails, so the dialog cannot be constructed.
        iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        // Title and subtitle stack on the left; the icon is held to the right by a gap of at least
        // 66 pixels.
        headerPanelLayout.setHorizontalGroup(
            headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(titleLabel)
                    .add(subtitleLabel))
                .addPreferredGap(LayoutStyle.RELATED, 66, Short.MAX_VALUE)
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
                        .add(subtitleLabel))
                    .add(GroupLayout.TRAILING, iconLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(headerPanel, BorderLayout.NORTH);

        // Sizes the dialog to its content; setLocationRelativeTo in the constructor runs after
        // this, so centering uses the packed size.
        pack();
    }
    
    /**
     * Called on each key press in the end date field; it takes no action.
     */
    private void onEndDateKeyPressed(KeyEvent evt) {
    }

    private void onStartDateKeyPressed(KeyEvent evt) {
    }

    /**
     * Called whenever the dialog gains focus; it takes no action.
     */
    private void onWindowGainedFocus(WindowEvent evt) {
    }

    /**
     * Disposes the window first, then runs generateReport with preview requested; the date fields
     * keep their text after dispose, so the check still reads what the user typed.
     */
    private void onViewClicked(ActionEvent evt) {
        fechar();
        generateReport(true);
    }

    /**
     * Closes without building anything.
     */
    private void onCancelClicked(ActionEvent evt) {
        fechar();
    }

    /**
     * Same order as onViewClicked, but asks for no preview.
     */
    private void onPrintClicked(ActionEvent evt) {
        fechar();
        generateReport(false);
    }
    
    /**
     * F5 hook of HotkeyDialog; matches the Cancel button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 hook; matches the Print button, closing and then building the query without preview.
     */
    protected void eventoF6() {
        fechar();
        generateReport(false);
    }

    /**
     * F7 hook; matches the View button.
     */
    @Override
    protected void eventoF7() {
        fechar();
        generateReport(true);
    }
    
    /**
     * Passes parent and modality to HotkeyDialog only; initComponents is not called here, so none
     * of the component fields are created.
     */
    public DlgDisponibilidadeFinanceira(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Builds the components, centers the dialog on the screen (a null argument means screen
     * center) and stores the access object.
     */
    public DlgDisponibilidadeFinanceira(Acesso acesso) {
        initComponents();
        this.setLocationRelativeTo(null);
        this.access = acesso;
    }

    /**
     * Close action shared by every button and hotkey path; it only disposes the window.
     */
    public void fechar() {
        dispose();
    }

    /**
     * Both texts must pass Util.isDate; if either fails, the user gets an alert and the method
     * returns before query is changed, so the field keeps the text from any earlier run.
     */
    private void generateReport(boolean showPreview) {
        if (!Util.isDate(startDateField.getText()) || !Util.isDate(endDateField.getText())) {
            Util.mensagemAlerta("Digite um intervalo de data válido!");
            return;
        }
        
        String columns = ""; 
        String orderBy = "\nORDER BY 3,1,2";

        
        // UNION without ALL, so duplicate rows across the two parts are dropped. Each row holds
        // characters 1–2 and 3–5 of ID_RECURSO, then the organ id and name. For an id "ABCDEFG"
        // that gives "AB" and "CDE". The first part covers resources used by expense records of
        // AccountingDialogs.exercicio, which is spliced in as text. The second part covers accounts whose
        // resource has nivel = 1, is not used by any expense record of any exercise, and does not
        // start with '9'. The space before "and" keeps the last two conditions apart, since that
        // line has no leading newline.
        query = "SELECT distinct substring(R.ID_RECURSO from 1 for 2), substring(R.ID_RECURSO from 3 for 3),  \n"
                + "o.ID_ORGAO, o.NOME \n"
                + "FROM CONTABIL_FICHA_DESPESA fh\n"
                + "inner join CONTABIL_RECURSO R on r.ID_RECURSO = fh.ID_APLICACAO\n"
                + "inner join CONTABIL_ORGAO o on o.ID_ORGAO = fh.ID_ORGAO\n"
                + "WHERE fh.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\n" + "union"
                + "\n" + "SELECT distinct substring(R.ID_RECURSO from 1 for 2), "
                + "\n" + "substring(R.ID_RECURSO from 3 for 3), "
                + "\n" + "o.ID_ORGAO, o.NOME "
                + "\n" + "FROM CONTABIL_CONTA fh"
                + "\n" + "inner join CONTABIL_RECURSO R on r.ID_RECURSO = fh.ID_RECURSO"
                + "\n" + "inner join CONTABIL_ORGAO o on o.ID_ORGAO = fh.ID_ORGAO"
                + "\n" + "WHERE r.nivel = 1 "
                + "\n" + "and fh.id_recurso not in (select fh.id_recurso from contabil_ficha_despesa fh) "
                + "and substring(r.id_recurso from 1 for 1) <> '9'";

        // The built SQL is written to standard output, one line per embedded newline, and the
        // method ends there.
        System.out.println(query);
    }

}
