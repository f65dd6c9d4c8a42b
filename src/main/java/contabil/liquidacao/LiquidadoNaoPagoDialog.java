/*
 * Shows a modal Swing dialog that collects filters for a listing of liquidated but unpaid
 * empenhos, turns them into one SQL query and hands that query to RptLiquidadoNaoPago. The
 * four-argument constructor chains to the modal base constructor, builds the components, stores
 * the connection and type, fills the resource combo from CONTABIL_RECURSO and clears its
 * selection. The buttons and the F5, F6 and F7 handlers all dispose the dialog first, and the
 * print and view paths then call printReport with the preview flag. printReport concatenates a
 * fixed SELECT, a WHERE chosen by tipoEmpenho, extra AND clauses from the checked filters and an
 * ORDER BY that depends on the grouping box.
 */
package contabil.liquidacao;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.AccountingDialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;

import relatorio.RptLiquidadoNaoPago;

/**
 * Dialog whose eventoF5, eventoF6 and eventoF7 overrides repeat the cancel, print and view
 * buttons, so each key and its matching button end in the same call sequence.
 */
public class LiquidadoNaoPagoDialog extends HotkeyDialog  {

    /**
     * Holds the two scope radios so that only one is selected; printReport checks whether the
     * resource radio's model is the selected one.
     */
    private ButtonGroup scopeGroup;
    private JButton cancelButton;
    private JButton printButton;
    private JButton viewButton;
    private JCheckBox groupByFichaCheck;
    private JCheckBox fichaCheck;
    private JCheckBox periodoCheck;
    private JCheckBox recursoCheck;
    private JLabel fichaToLabel;
    private JLabel subtitleLabel;
    private JLabel periodoToLabel;
    private JLabel recursoToLabel;
    private JLabel iconLabel;
    private JPanel headerPanel;
    private JPanel footerPanel;
    private JPanel buttonPanel;
    private JSeparator topSeparator;
    private JSeparator buttonSeparator;
    private JSeparator middleSeparator;
    private JLabel titleLabel;
    private JPanel filterPanel;
    private JRadioButton resourceRadio;
    private JRadioButton allEmpenhosRadio;
    private EddyFormattedTextField periodoFromField;
    private EddyFormattedTextField periodoToField;
    private EddyNumericField fichaFromField;
    private EddyNumericField fichaToField;
    private JComboBox resourceCombo;
    private EddyNumericField recursoFromField;
    private EddyNumericField recursoToField;
    /**
     * "EMO" selects current-exercise rows with TIPO_DESPESA EMO or SEO; any other value selects
     * earlier exercises with EMR or SER.
     */
    private String tipoEmpenho;
    private String extraText;
    /**
     * Set from the constructor and shown in titleLabel, but printReport replaces it with a fixed
     * title per type before the report is built, so the value passed in only reaches the header
     * label.
     */
    private String reportTitle;
    /**
     * Used twice: to load the resource list at construction and as the connection handed to the
     * report.
     */
    private Acesso accessConnection;
    private int state = 0;

    /**
     * Builds three regions on the content pane: a header in the north, the button strip in the
     * south and the filter panel in the centre. It must run before any field is touched; the
     * constructor calls it before loadRecursos, which fills resourceCombo. pack() at the end sizes
     * the window to the layouts' preferred sizes.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        scopeGroup = new ButtonGroup();
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        subtitleLabel = new JLabel();
        iconLabel = new JLabel();
        footerPanel = new JPanel();
        buttonPanel = new JPanel();
        cancelButton = new JButton();
        printButton = new JButton();
        buttonSeparator = new JSeparator();
        viewButton = new JButton();
        filterPanel = new JPanel();
        topSeparator = new JSeparator();
        periodoCheck = new JCheckBox();
        fichaCheck = new JCheckBox();
        fichaFromField = new EddyNumericField();
        fichaToField = new EddyNumericField();
        fichaToLabel = new JLabel();
        periodoFromField = new EddyFormattedTextField();
        periodoToLabel = new JLabel();
        periodoToField = new EddyFormattedTextField();
        allEmpenhosRadio = new JRadioButton();
        resourceRadio = new JRadioButton();
        middleSeparator = new JSeparator();
        resourceCombo = new JComboBox<>();
        recursoCheck = new JCheckBox();
        recursoFromField = new EddyNumericField();
        recursoToLabel = new JLabel();
        recursoToField = new EddyNumericField();
        groupByFichaCheck = new JCheckBox();

        // Closing the window with the frame control disposes it, which matches what close() does
        // for the cancel path.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        headerPanel.setBackground(new Color(237, 237, 237));
        headerPanel.setPreferredSize(new Dimension(100, 65));

        titleLabel.setFont(new Font("Dialog", Font.BOLD, 14));
        titleLabel.setText("EMPENHOS LIQUIDADOS NÃO PAGOS");

        subtitleLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        subtitleLabel.setText("Selecione as opções para a impressão");

        // The icon is loaded from the classpath; if the resource is missing, getResource returns
        // null and the ImageIcon constructor throws, so the dialog cannot be built.
        iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        // Title and subtitle are stacked on the left, and a stretchable gap pushes the icon to the
        // right edge.
        GroupLayout layout = new GroupLayout(headerPanel);
        headerPanel.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(titleLabel)
                    .add(subtitleLabel))
                .addPreferredGap(0, 153, Short.MAX_VALUE)
                .add(iconLabel)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(titleLabel)
                        .addPreferredGap(0)
                        .add(subtitleLabel))
                    .add(2, iconLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(headerPanel, BorderLayout.NORTH);

        footerPanel.setPreferredSize(new Dimension(100, 50));
        footerPanel.setLayout(new BorderLayout());

        buttonPanel.setBackground(new Color(237, 237, 237));
        buttonPanel.setOpaque(false);

        cancelButton.setBackground(new Color(250, 250, 250));
        cancelButton.setFont(new Font("Dialog", Font.PLAIN, 11));
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar");
        // Each button's listener only forwards to its on...Click handler, which holds the real
        // behaviour.
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancelClick(evt);
            }
        });

        printButton.setBackground(new Color(250, 250, 250));
        printButton.setFont(new Font("Dialog", Font.PLAIN, 11));
        printButton.setMnemonic('O');
        printButton.setText("F6 - Imprimir");
        printButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPrintClick(evt);
            }
        });

        buttonSeparator.setBackground(new Color(238, 238, 238));
        buttonSeparator.setForeground(new Color(183, 206, 228));

        viewButton.setBackground(new Color(250, 250, 250));
        viewButton.setFont(new Font("Dialog", Font.PLAIN, 11));
        viewButton.setMnemonic('O');
        viewButton.setText("F7 - Visualizar");
        viewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onViewClick(evt);
            }
        });

        // A stretchable leading gap (minimum 165) right-aligns the three buttons, while the
        // separator spans the full width above them.
        GroupLayout layout1 = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(layout1);
        layout1.setHorizontalGroup(
            layout1.createParallelGroup(GroupLayout.LEADING)
            .add(2, layout1.createSequentialGroup()
                .addContainerGap(165, Short.MAX_VALUE)
                .add(printButton)
                .addPreferredGap(0)
                .add(viewButton)
                .addPreferredGap(0)
                .add(cancelButton)
                .addContainerGap())
            .add(buttonSeparator, GroupLayout.DEFAULT_SIZE, 478, Short.MAX_VALUE)
        );
        layout1.setVerticalGroup(
            layout1.createParallelGroup(GroupLayout.LEADING)
            .add(2, layout1.createSequentialGroup()
                .add(buttonSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(0)
                .add(layout1.createParallelGroup(GroupLayout.BASELINE)
                    .add(viewButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(cancelButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(printButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        footerPanel.add(buttonPanel, BorderLayout.CENTER);

        getContentPane().add(footerPanel, BorderLayout.SOUTH);

        filterPanel.setBackground(new Color(255, 255, 255));

        topSeparator.setBackground(new Color(239, 243, 231));
        topSeparator.setForeground(new Color(183, 206, 228));

        periodoCheck.setBackground(new Color(255, 255, 255));
        periodoCheck.setFont(new Font("Dialog", Font.PLAIN, 11));
        periodoCheck.setText("Período:");
        periodoCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        periodoCheck.setMargin(new Insets(0, 0, 0, 0));
        periodoCheck.setOpaque(false);

        fichaCheck.setBackground(new Color(255, 255, 255));
        fichaCheck.setFont(new Font("Dialog", Font.PLAIN, 11));
        fichaCheck.setText("Ficha Nº:");
        fichaCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        fichaCheck.setMargin(new Insets(0, 0, 0, 0));
        fichaCheck.setOpaque(false);

        fichaFromField.setForeground(new Color(0, 0, 255));
        fichaFromField.setDecimalFormat("");
        fichaFromField.setFont(new Font("Dialog", Font.BOLD, 11));
        fichaFromField.setIntegerOnly(true);
        fichaFromField.setName("");

        fichaToField.setForeground(new Color(0, 0, 255));
        fichaToField.setDecimalFormat("");
        fichaToField.setFont(new Font("Dialog", Font.BOLD, 11));
        fichaToField.setIntegerOnly(true);
        fichaToField.setName("");

        fichaToLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
        fichaToLabel.setText("à");

        periodoFromField.setForeground(new Color(0, 0, 255));
        periodoFromField.setFont(new Font("Dialog", Font.BOLD, 11));
        // Both date fields use the same two/two/four-digit mask; printReport reads their text with
        // Util.parseSqlDate for the SQL and Util.brToJavaDate for the report parameters.
        periodoFromField.setMask("##/##/####");
        periodoFromField.setName("");

        periodoToLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
        periodoToLabel.setText("à");

        periodoToField.setForeground(new Color(0, 0, 255));
        periodoToField.setFont(new Font("Dialog", Font.BOLD, 11));
        periodoToField.setMask("##/##/####");
        periodoToField.setName("");

        // This radio starts selected, so no resource clause is added unless the user switches to
        // the other radio.
        scopeGroup.add(allEmpenhosRadio);
        allEmpenhosRadio.setFont(new Font("Dialog", Font.PLAIN, 11));
        allEmpenhosRadio.setSelected(true);
        allEmpenhosRadio.setText("Todos os empenhos");
        allEmpenhosRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        allEmpenhosRadio.setMargin(new Insets(0, 0, 0, 0));
        allEmpenhosRadio.setOpaque(false);

        scopeGroup.add(resourceRadio);
        resourceRadio.setFont(new Font("Dialog", Font.PLAIN, 11));
        resourceRadio.setText("Somente o recurso selecionado");
        resourceRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        resourceRadio.setMargin(new Insets(0, 0, 0, 0));
        resourceRadio.setOpaque(false);

        resourceCombo.setBackground(new Color(250, 250, 250));
        resourceCombo.setFont(new Font("Dialog", Font.PLAIN, 11));

        recursoCheck.setBackground(new Color(255, 255, 255));
        recursoCheck.setFont(new Font("Dialog", Font.PLAIN, 11));
        recursoCheck.setText("Recurso:");
        recursoCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        recursoCheck.setMargin(new Insets(0, 0, 0, 0));
        recursoCheck.setOpaque(false);

        recursoFromField.setForeground(new Color(0, 0, 255));
        recursoFromField.setDecimalFormat("");
        recursoFromField.setFont(new Font("Dialog", Font.BOLD, 11));
        recursoFromField.setIntegerOnly(true);
        recursoFromField.setName("");

        recursoToLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
        recursoToLabel.setText("ao");

        recursoToField.setForeground(new Color(0, 0, 255));
        recursoToField.setDecimalFormat("");
        recursoToField.setFont(new Font("Dialog", Font.BOLD, 11));
        recursoToField.setIntegerOnly(true);
        recursoToField.setName("");

        groupByFichaCheck.setBackground(new Color(255, 255, 255));
        groupByFichaCheck.setText("Imprimir o relatório agrupado por ficha");

        // Horizontal layout: full-width separators, the two radios with the combo indented 17
        // pixels below them, then three range rows whose checkbox, from-field, "à"/"ao" label and
        // to-field columns line up.
        GroupLayout layout2 = new GroupLayout(filterPanel);
        filterPanel.setLayout(layout2);
        layout2.setHorizontalGroup(
            layout2.createParallelGroup(GroupLayout.LEADING)
            .add(2, topSeparator, GroupLayout.DEFAULT_SIZE, 478, Short.MAX_VALUE)
            .add(layout2.createSequentialGroup()
                .addContainerGap()
                .add(layout2.createParallelGroup(GroupLayout.LEADING)
                    .add(allEmpenhosRadio)
                    .add(layout2.createSequentialGroup()
                        .add(17, 17, 17)
                        .add(resourceCombo, 0, 441, Short.MAX_VALUE))
                    .add(resourceRadio))
                .addContainerGap())
            .add(middleSeparator, GroupLayout.DEFAULT_SIZE, 478, Short.MAX_VALUE)
            .add(layout2.createSequentialGroup()
                .addContainerGap()
                .add(layout2.createParallelGroup(GroupLayout.LEADING)
                    .add(periodoCheck)
                    .add(recursoCheck)
                    .add(fichaCheck))
                .addPreferredGap(0)
                .add(layout2.createParallelGroup(GroupLayout.TRAILING, false)
                    .add(1, recursoFromField, 0, 0, Short.MAX_VALUE)
                    .add(1, fichaFromField, 0, 0, Short.MAX_VALUE)
                    .add(1, periodoFromField, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(0)
                .add(layout2.createParallelGroup(GroupLayout.LEADING)
                    .add(fichaToLabel)
                    .add(recursoToLabel)
                    .add(periodoToLabel, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(0)
                .add(layout2.createParallelGroup(GroupLayout.LEADING, false)
                    .add(periodoToField, GroupLayout.DEFAULT_SIZE, 88, Short.MAX_VALUE)
                    .add(recursoToField, GroupLayout.DEFAULT_SIZE, 67, Short.MAX_VALUE)
                    .add(fichaToField, 0, 0, Short.MAX_VALUE))
                .addContainerGap(205, Short.MAX_VALUE))
            .add(layout2.createSequentialGroup()
                .addContainerGap()
                .add(groupByFichaCheck, GroupLayout.DEFAULT_SIZE, 462, Short.MAX_VALUE)
                .add(10, 10, 10))
        );
        // Vertical layout: the scope block, a 2-pixel separator, the period, ficha and resource
        // rows aligned on baseline, and finally the grouping checkbox.
        layout2.setVerticalGroup(
            layout2.createParallelGroup(GroupLayout.LEADING)
            .add(layout2.createSequentialGroup()
                .add(topSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(0)
                .add(allEmpenhosRadio)
                .addPreferredGap(0)
                .add(resourceRadio)
                .addPreferredGap(0)
                .add(resourceCombo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(5, 5, 5)
                .add(middleSeparator, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(0)
                .add(layout2.createParallelGroup(GroupLayout.LEADING)
                    .add(periodoCheck)
                    .add(layout2.createSequentialGroup()
                        .add(layout2.createParallelGroup(GroupLayout.BASELINE)
                            .add(periodoFromField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .add(periodoToLabel)
                            .add(periodoToField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(0)
                        .add(layout2.createParallelGroup(GroupLayout.BASELINE)
                            .add(fichaFromField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .add(fichaToLabel)
                            .add(fichaCheck)
                            .add(fichaToField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(0)
                        .add(layout2.createParallelGroup(GroupLayout.BASELINE)
                            .add(recursoToLabel, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                            .add(recursoToField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(recursoFromField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(recursoCheck))))
                .addPreferredGap(1)
                .add(groupByFichaCheck)
                .addContainerGap(18, Short.MAX_VALUE))
        );

        getContentPane().add(filterPanel, BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

    /**
     * The dialog is disposed before the report is built; dispose releases only the native window,
     * so printReport can still read the component values.
     */
    private void onViewClick(ActionEvent evt) {//GEN-FIRST:event_onViewClick
        close();
        printReport(true);
    }//GEN-LAST:event_onViewClick

    /**
     * Cancel only disposes; no query is built.
     */
    private void onCancelClick(ActionEvent evt) {//GEN-FIRST:event_onCancelClick
        close();
    }//GEN-LAST:event_onCancelClick

    /**
     * Same sequence as the view button, but with preview false.
     */
    private void onPrintClick(ActionEvent evt) {//GEN-FIRST:event_onPrintClick
        close();
        printReport(false);
    }//GEN-LAST:event_onPrintClick

    /**
     * F5 matches the cancel button.
     */
    protected void eventoF5() {
        close();
    }

    /**
     * F6 matches the print button.
     */
    protected void eventoF6() {
        close();
        printReport(false);
    }

    /**
     * F7 matches the view button, so it also requests a preview.
     */
    @Override
    protected void eventoF7() {
        close();
        printReport(true);
    }

    /**
     * Reads every resource with NIVEL above zero, ordered by id; each row arrives as an Object[]
     * in SELECT column order. If the query returns nothing, the combo stays empty and the
     * "selected resource" scope can never produce a report.
     */
    private void loadRecursos() {
        Vector v = accessConnection.getMatrizPura("SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO WHERE NIVEL > 0 ORDER BY ID_RECURSO");
        String sName, sValue;

        for (int iCont = 0; iCont < v.size(); ++iCont) {
            Object[] o = (Object[]) v.get(iCont);

            //ID AND NAME ARE SHOWN HERE
            sName = Util.mascarar("##.###.####", Util.extrairStr(o[0])) + " - " + Util.extrairStr(o[1]);

            //BUT ONLY THE ID IS USED
            sValue = Util.extrairStr(o[0]);

            // Items are appended, so calling this twice would list each resource twice; the
            // constructor calls it once.
            resourceCombo.addItem(new CampoValor(sName, sValue));
        }
    }

    /** Creates a new instance of LiquidadoNaoPagoDialog */
    public LiquidadoNaoPagoDialog(Frame parent, boolean modal) {
        // Only sets up the modal base dialog and builds no components, so a dialog made with this
        // constructor alone has null fields.
        super(parent, modal);
    }

    /**
     * Order matters: initComponents must create resourceCombo and accessConnection must be set
     * before loadRecursos runs.
     */
    public LiquidadoNaoPagoDialog(Acesso con, String reportTitle, String tipoEmpenho, String extraText) {
        // Passes no owner frame and makes the dialog modal.
        this(null, true);
        initComponents();
        accessConnection = con;
        this.tipoEmpenho = tipoEmpenho;
        this.extraText = extraText;
        this.reportTitle = reportTitle;

        titleLabel.setText(reportTitle);

        loadRecursos();

        // Clears the first-item selection that JComboBox makes by default, so the resource scope
        // needs an explicit choice; otherwise printReport returns at the empty-selection check.
        resourceCombo.setSelectedIndex(-1);

    }

    /**
     * The one exit point for every button and key; it disposes the window without clearing any
     * field.
     */
    private void close() {
        dispose();
    }

    /**
     * Builds the query in four string pieces (base SELECT, WHERE, extra AND clauses, ORDER BY) and
     * a caption in periodo, then joins them in that order for the report. Early returns leave the
     * user with no output and no message.
     */
    private void printReport(Boolean preview) {
        String sql, where, orderBy, extra, periodo;

        where = "";
        extra = "";
        periodo = "";

        // The inner join on CONTABIL_LIQUIDACAO keeps only empenhos with a liquidation row and
        // gives one row per liquidation. The inner joins on CONTABIL_FUNCAO use FH columns, so
        // rows whose ficha finds no FH match are dropped despite the LEFT JOIN on FH.
        sql = "SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA AS DESPESA, \n"
                + "FH.ID_APLICACAO, FH.ID_UNIDADE, R.NOME AS RECURSO, E.ID_REGEMPENHO, E.VALOR, E.ID_EXERCICIO, RC.ID_RCMS, E.TIPO_DESPESA, L.VENCIMENTO\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n"
                + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "\n"
                + "LEFT JOIN COMPRA CO ON CO.ID_COMPRA = E.ID_COMPRA AND CO.ID_ORGAO = E.ID_ORGAO AND CO.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "\n"
                + "LEFT JOIN RCMS RC ON RC.ID_RCMS = CO.ID_RCMS AND RC.ID_ORGAO = CO.ID_ORGAO AND RC.ID_EXERCICIO = CO.ID_EXERCICIO\n";

        // Any tipoEmpenho other than "EMO" is treated as restos a pagar: the same órgão, but only
        // exercises earlier than AccountingDialogs.exercicio. Only liquidations with ANULACAO = 'N' count. A
        // null tipoEmpenho throws here.
        if (tipoEmpenho.equals("EMO")) {//EMO
            where = "WHERE L.ANULACAO = 'N' AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + '\n';
        } else {//RP
            where = "WHERE L.ANULACAO = 'N' AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND E.ID_EXERCICIO < " + AccountingDialogs.exercicio + '\n';
        }
        // Default order is resource, parent function (FU), function (SF), empenho; the grouping
        // option later puts the ficha in front of this.
        orderBy = "ORDER BY R.ID_RECURSO, FU.ID_FUNCAO, SF.ID_FUNCAO, E.ID_EMPENHO";

        // extra always starts with the expense-type restriction, so every later filter is appended
        // as another AND line after it.
        if (tipoEmpenho.equals("EMO")) {
            extra = "AND E.TIPO_DESPESA IN ('EMO', 'SEO')\n";
            reportTitle = "LISTAGEM EMPENHOS ORÇAMENTARIOS LIQUIDADOS NÃO PAGOS";
        } else {
            extra = "AND E.TIPO_DESPESA IN ('EMR', 'SER')\n";
            reportTitle = "LISTAGEM GERAL DE RESTOS A PAGAR LIQUIDADOS NÃO PAGOS";
        }

        // The resource filter applies only when the second radio is chosen; with nothing picked in
        // the combo, the method returns after the dialog is already gone.
        if (scopeGroup.isSelected(resourceRadio.getModel())) {
            if (resourceCombo.getSelectedIndex() == -1) {
                return;
            }
            // Compares the ficha's ID_APLICACAO, which is also the key joined to R, with the id
            // half of the chosen CampoValor, quoted by Util.quotarStr.
            extra += "AND FH.ID_APLICACAO = " + Util.quotarStr(((CampoValor) resourceCombo.getSelectedItem()).getId()) + '\n';
        }

        // The date range filters L.DATA only for "EMO"; for other types, checking the period
        // changes only the caption text.
        if (periodoCheck.isSelected()) {
            if (tipoEmpenho.equals("EMO")) {
                extra += "AND L.DATA BETWEEN " + Util.parseSqlDate(periodoFromField.getText()) + " AND " + Util.parseSqlDate(periodoToField.getText()) + '\n';
            }
            periodo = "PERÍODO " + periodoFromField.getText() + " À " + periodoToField.getText();
        }

        // A reversed ficha range (from greater than to) ends the method without a report. The
        // dialog has already been disposed by the caller, so the user gets no output. Field values
        // that cannot be parsed end it the same way, after the ParseException is printed.
        if (fichaCheck.isSelected()) {
            try {
                // Equal bounds pass this check, so from 5 and to 5 give BETWEEN 5 AND 5, a single
                // ficha.
                if (fichaFromField.getDoubleValue() > fichaToField.getDoubleValue()) {
                    return;
                }
                extra += "AND E.ID_FICHA BETWEEN " + Util.parseSqlInt(fichaFromField.getText()) + " AND " + Util.parseSqlInt(fichaToField.getText()) + '\n';
                periodo += "FICHA " + fichaFromField.getText() + " À " + fichaToField.getText();
            } catch (ParseException ex) {
                ex.printStackTrace();
                return;
            }
        }

        // No order check is made here, unlike for the ficha; a reversed range, such as 300 to 100,
        // makes SQL BETWEEN match no rows, so the report is empty rather than skipped.
        if (recursoCheck.isSelected()) {
            // ID_RECURSO is cast to integer so that the range is compared numerically and not as
            // text.
            extra += "and cast(R.ID_RECURSO as integer) between " + Util.parseSqlInt(recursoFromField.getText()) + " and " + Util.parseSqlInt(recursoToField.getText()) + '\n';
            periodo += "RECURSO " + recursoFromField.getText() + " AO " + recursoToField.getText();
        }

        // 0 = normal listing, 1 = grouped by ficha
        int modo = 0;

        // Ordering by ficha first keeps each ficha's rows together, which mode 1 of the report
        // needs for grouping.
        if (groupByFichaCheck.isSelected()) {
            modo = 1;
            orderBy = "ORDER BY FH.ID_FICHA, R.ID_RECURSO, FU.ID_FUNCAO, SF.ID_FUNCAO, E.ID_EMPENHO";
        }

        // Writes the full query to standard output every time a report is built.
        System.out.println(sql + where + extra + orderBy);

        // Both dates are converted even when the period box is unchecked, and are always passed to
        // the report.
        String dataInicial = Util.brToJavaDate(periodoFromField.getText());
        String dataFinal = Util.brToJavaDate(periodoToField.getText());

        // The preview flag is the caller's choice: true from the view button and F7, false from
        // the print button and F6.
        RptLiquidadoNaoPago rpt = new RptLiquidadoNaoPago(this, accessConnection, preview, sql + where + extra + orderBy, reportTitle, periodo, tipoEmpenho, true, dataInicial, dataFinal, modo);
        rpt.exibirRelatorio();
        // Disposes again after the report; dispose on an already disposed window is allowed.
        close();
    }
}
