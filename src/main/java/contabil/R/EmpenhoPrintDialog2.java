/*
 * Collects the options for a listing of empenhos and their anulações, turns them into one SQL
 * statement and hands it to RptLanctoEmpenho for preview or printing. The four-argument
 * constructor builds the Swing form and stores the access object, the two TIPO_DESPESA codes and
 * the header title. The Cancel, Print and Preview buttons and the F5 and F6 hotkeys each lead
 * either to fechar or to gerarRelatorio, which reads the radio groups, check boxes and text fields
 * at the moment it runs. gerarRelatorio disposes the dialog after requesting the report, so one
 * instance yields at most one report.
 */
package contabil.R;

import componente.Acesso;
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

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptLanctoEmpenho;

/**
 * Extends HotkeyDialog; its eventoF5 and eventoF6 hooks are overridden below to mirror the Cancel
 * and Print buttons.
 */
public class EmpenhoPrintDialog2 extends HotkeyDialog {

    /**
     * Keeps one of the date, ficha and valor order radios selected; gerarRelatorio maps that
     * selection to the ORDER BY clause.
     */
    private ButtonGroup ordemGroup;
    private JButton cancelButton;
    private JButton printButton;
    private JButton previewButton;
    /**
     * Holds the three record-type radios (both kinds, only empenhos, only anulações), not the date
     * range; gerarRelatorio reads it to choose the TIPO_DESPESA filter and the report title.
     */
    private ButtonGroup periodoGroup;
    /**
     * When ticked, gerarRelatorio restricts E.ID_FICHA to the range in fichaInicialField and
     * fichaFinalField, whatever the caption says.
     */
    private JCheckBox numeroCheck;
    /**
     * When ticked, gerarRelatorio restricts E.DATA to the range typed in dataInicialField and
     * dataFinalField.
     */
    private JCheckBox periodoCheck;
    private JLabel fichaSeparatorLabel;
    private JLabel instructionLabel;
    private JLabel periodoSeparatorLabel;
    private JLabel iconLabel;
    private JPanel headerPanel;
    private JPanel footerPanel;
    private JPanel buttonsPanel;
    private JSeparator footerSeparator;
    private JSeparator topSeparator;
    private JSeparator ordemSeparator;
    private JSeparator midSeparator;
    private JLabel titleLabel;
    private JPanel optionsPanel;
    private JRadioButton empenhosEAnulacoesRadio;
    private JRadioButton ordemDataRadio;
    private JRadioButton ordemFichaRadio;
    private JRadioButton somenteEmpenhosRadio;
    private JRadioButton anulacoesRadio;
    private JRadioButton ordemValorRadio;
    /**
     * Masked as two digits, two digits and four digits; the text is converted with
     * Util.brToJavaDate for the query and copied as typed into the periodo caption.
     */
    private EddyFormattedTextField dataInicialField;
    private EddyFormattedTextField dataFinalField;
    /**
     * Integer-only input; gerarRelatorio reads it with getDoubleValue and casts it to long for the
     * BETWEEN clause.
     */
    private EddyNumericField fichaInicialField;
    private EddyNumericField fichaFinalField;

    /**
     * Builds the form in three BorderLayout regions: the header with title, instruction and icon
     * to the north, the option panel in the centre and the button bar to the south; pack then
     * sizes the window from the preferred sizes set here. Every control field stays null until
     * this runs, so it must come before any method that reads them.
     */
    private void initComponents() {
        periodoGroup = new ButtonGroup();
        ordemGroup = new ButtonGroup();
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        instructionLabel = new JLabel();
        iconLabel = new JLabel();
        footerPanel = new JPanel();
        buttonsPanel = new JPanel();
        cancelButton = new JButton();
        printButton = new JButton();
        footerSeparator = new JSeparator();
        previewButton = new JButton();
        optionsPanel = new JPanel();
        topSeparator = new JSeparator();
        periodoCheck = new JCheckBox();
        numeroCheck = new JCheckBox();
        fichaInicialField = new EddyNumericField();
        fichaFinalField = new EddyNumericField();
        fichaSeparatorLabel = new JLabel();
        dataInicialField = new EddyFormattedTextField();
        periodoSeparatorLabel = new JLabel();
        dataFinalField = new EddyFormattedTextField();
        empenhosEAnulacoesRadio = new JRadioButton();
        somenteEmpenhosRadio = new JRadioButton();
        anulacoesRadio = new JRadioButton();
        ordemDataRadio = new JRadioButton();
        ordemFichaRadio = new JRadioButton();
        ordemValorRadio = new JRadioButton();
        ordemSeparator = new JSeparator();
        midSeparator = new JSeparator();

        // Closing from the window frame disposes the dialog, with the same effect as fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        headerPanel.setBackground(new Color(255, 255, 204));
        headerPanel.setPreferredSize(new Dimension(100, 65));

        titleLabel.setFont(new Font("Dialog", 1, 14));
        titleLabel.setText("IMPRIMIR");

        instructionLabel.setFont(new Font("Dialog", 0, 12));
        instructionLabel.setText("Selecione as opções para a impressão");

        // The icon is looked up on the classpath, so the image must be packaged with the
        // application for the dialog to build.
        iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout headerLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerLayout);
        // Title and instruction stack at the left, and the stretchable gap before the icon keeps
        // the icon at the right edge as the dialog widens.
        headerLayout.setHorizontalGroup(headerLayout.createParallelGroup(GroupLayout.LEADING)
        .add(headerLayout.createSequentialGroup().addContainerGap().add(headerLayout.createParallelGroup(GroupLayout.LEADING).add(titleLabel).add(instructionLabel)).addPreferredGap(LayoutStyle.RELATED, 41, Short.MAX_VALUE).add(iconLabel).addContainerGap()));
        headerLayout.setVerticalGroup(headerLayout.createParallelGroup(GroupLayout.LEADING)
        .add(headerLayout.createSequentialGroup().addContainerGap().add(headerLayout.createParallelGroup(GroupLayout.LEADING).add(headerLayout.createSequentialGroup().add(titleLabel).addPreferredGap(LayoutStyle.RELATED).add(instructionLabel)).add(2, iconLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

        getContentPane().add(headerPanel, BorderLayout.NORTH);

        footerPanel.setLayout(new BorderLayout());

        footerPanel.setPreferredSize(new Dimension(100, 50));

        buttonsPanel.setBackground(new Color(237, 237, 237));
        buttonsPanel.setOpaque(false);

        cancelButton.setFont(new Font("Dialog", 0, 11)); // NOI18N
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar");
        // Cancel only closes the dialog; it shares fechar with the F5 hotkey.
        cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cancelarAction(evt);
            }
        });

        printButton.setFont(new Font("Dialog", 0, 11)); // NOI18N
        printButton.setMnemonic('O');
        printButton.setText("F6 - Imprimir");
        // Print and the F6 hotkey both end in gerarRelatorio(false).
        printButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                imprimirAction(evt);
            }
        });

        footerSeparator.setBackground(new Color(238, 238, 238));
        footerSeparator.setForeground(new Color(183, 206, 228));

        previewButton.setFont(new Font("Dialog", 0, 11)); // NOI18N
        previewButton.setMnemonic('O');
        previewButton.setText("F7 - Vizualizar");
        // Preview calls gerarRelatorio(true), and that flag reaches RptLanctoEmpenho as its
        // visualizar argument.
        previewButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                visualizarAction(evt);
            }
        });

        GroupLayout buttonsLayout = new GroupLayout(buttonsPanel);
        buttonsPanel.setLayout(buttonsLayout);
        // The leading container gap grows, which pushes the three buttons to the right beneath the
        // full-width separator.
        buttonsLayout.setHorizontalGroup(buttonsLayout.createParallelGroup(GroupLayout.LEADING)
        .add(2, buttonsLayout.createSequentialGroup().addContainerGap(13, Short.MAX_VALUE).add(printButton).addPreferredGap(LayoutStyle.RELATED).add(previewButton).addPreferredGap(LayoutStyle.RELATED).add(cancelButton).addContainerGap()).add(footerSeparator, GroupLayout.DEFAULT_SIZE, 326, Short.MAX_VALUE));
        buttonsLayout.setVerticalGroup(buttonsLayout.createParallelGroup(GroupLayout.LEADING)
        .add(2, buttonsLayout.createSequentialGroup().add(footerSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(buttonsLayout.createParallelGroup(GroupLayout.BASELINE).add(previewButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(cancelButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(printButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

        footerPanel.add(buttonsPanel, BorderLayout.CENTER);

        getContentPane().add(footerPanel, BorderLayout.SOUTH);

        optionsPanel.setBackground(new Color(255, 255, 204));

        topSeparator.setBackground(new Color(239, 243, 231));
        topSeparator.setForeground(new Color(183, 206, 228));

        periodoCheck.setBackground(new Color(255, 255, 255));
        periodoCheck.setFont(new Font("Dialog", 0, 11)); // NOI18N
        periodoCheck.setText("Período:");
        periodoCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        periodoCheck.setMargin(new Insets(0, 0, 0, 0));
        periodoCheck.setOpaque(false);

        numeroCheck.setBackground(new Color(255, 255, 255));
        numeroCheck.setFont(new Font("Dialog", 0, 11)); // NOI18N
        numeroCheck.setText("Número :");
        numeroCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        numeroCheck.setMargin(new Insets(0, 0, 0, 0));
        numeroCheck.setOpaque(false);

        fichaInicialField.setForeground(new Color(0, 0, 255));
        fichaInicialField.setDecimalFormat("");
        fichaInicialField.setFont(new Font("Dialog", 1, 11)); // NOI18N
        fichaInicialField.setIntegerOnly(true);
        fichaInicialField.setName(""); // NOI18N

        fichaFinalField.setForeground(new Color(0, 0, 255));
        fichaFinalField.setDecimalFormat("");
        fichaFinalField.setFont(new Font("Dialog", 1, 11)); // NOI18N
        fichaFinalField.setIntegerOnly(true);
        fichaFinalField.setName(""); // NOI18N

        fichaSeparatorLabel.setFont(new Font("Dialog", 0, 11)); // NOI18N
        fichaSeparatorLabel.setText("à");

        dataInicialField.setForeground(new Color(0, 0, 255));
        dataInicialField.setFont(new Font("Dialog", 1, 11)); // NOI18N
        dataInicialField.setMask("##/##/####");
        dataInicialField.setName(""); // NOI18N

        periodoSeparatorLabel.setFont(new Font("Dialog", 0, 11)); // NOI18N
        periodoSeparatorLabel.setText("à");

        dataFinalField.setForeground(new Color(0, 0, 255));
        dataFinalField.setFont(new Font("Dialog", 1, 11)); // NOI18N
        dataFinalField.setMask("##/##/####");
        dataFinalField.setName(""); // NOI18N

        empenhosEAnulacoesRadio.setBackground(new Color(255, 255, 255));
        // Default selection, so a report run without touching the options lists both empenhos and
        // anulações.
        periodoGroup.add(empenhosEAnulacoesRadio);
        empenhosEAnulacoesRadio.setFont(new Font("Dialog", 0, 11)); // NOI18N
        empenhosEAnulacoesRadio.setSelected(true);
        empenhosEAnulacoesRadio.setText("Empenhos e anulações");
        empenhosEAnulacoesRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        empenhosEAnulacoesRadio.setMargin(new Insets(0, 0, 0, 0));
        empenhosEAnulacoesRadio.setOpaque(false);

        somenteEmpenhosRadio.setBackground(new Color(255, 255, 255));
        periodoGroup.add(somenteEmpenhosRadio);
        somenteEmpenhosRadio.setFont(new Font("Dialog", 0, 11)); // NOI18N
        somenteEmpenhosRadio.setText("Somente os empenhos");
        somenteEmpenhosRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        somenteEmpenhosRadio.setMargin(new Insets(0, 0, 0, 0));
        somenteEmpenhosRadio.setOpaque(false);

        anulacoesRadio.setBackground(new Color(255, 255, 255));
        periodoGroup.add(anulacoesRadio);
        anulacoesRadio.setFont(new Font("Dialog", 0, 11)); // NOI18N
        anulacoesRadio.setText("Somente as anulações");
        anulacoesRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        anulacoesRadio.setMargin(new Insets(0, 0, 0, 0));
        anulacoesRadio.setOpaque(false);

        ordemDataRadio.setBackground(new Color(255, 255, 255));
        ordemGroup.add(ordemDataRadio);
        ordemDataRadio.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Date order starts selected, so the final else in gerarRelatorio is reached only if the
        // group ends up with no selection.
        ordemDataRadio.setSelected(true);
        ordemDataRadio.setText("Ordem de data");
        ordemDataRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ordemDataRadio.setMargin(new Insets(0, 0, 0, 0));
        ordemDataRadio.setOpaque(false);

        ordemFichaRadio.setBackground(new Color(255, 255, 255));
        ordemGroup.add(ordemFichaRadio);
        ordemFichaRadio.setFont(new Font("Dialog", 0, 11)); // NOI18N
        ordemFichaRadio.setText("Ordem de ficha");
        ordemFichaRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ordemFichaRadio.setMargin(new Insets(0, 0, 0, 0));
        ordemFichaRadio.setOpaque(false);

        ordemValorRadio.setBackground(new Color(255, 255, 255));
        ordemGroup.add(ordemValorRadio);
        ordemValorRadio.setFont(new Font("Dialog", 0, 11)); // NOI18N
        ordemValorRadio.setText("Odem de Valor");
        ordemValorRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ordemValorRadio.setMargin(new Insets(0, 0, 0, 0));
        ordemValorRadio.setOpaque(false);

        GroupLayout optionsLayout = new GroupLayout(optionsPanel);
        optionsPanel.setLayout(optionsLayout);
        // The start fields of both ranges share one column, the "à" labels a second and the end
        // fields a third, which lines up the date row with the ficha row.
        optionsLayout.setHorizontalGroup(optionsLayout.createParallelGroup(GroupLayout.LEADING)
        .add(2, ordemSeparator, GroupLayout.DEFAULT_SIZE, 326, Short.MAX_VALUE).add(2, topSeparator, GroupLayout.DEFAULT_SIZE, 326, Short.MAX_VALUE).add(optionsLayout.createSequentialGroup().addContainerGap().add(empenhosEAnulacoesRadio).addContainerGap(187, Short.MAX_VALUE)).add(optionsLayout.createSequentialGroup().addContainerGap().add(somenteEmpenhosRadio).addContainerGap(189, Short.MAX_VALUE)).add(optionsLayout.createSequentialGroup().addContainerGap().add(anulacoesRadio).addContainerGap(189, Short.MAX_VALUE)).add(midSeparator, GroupLayout.DEFAULT_SIZE, 326, Short.MAX_VALUE).add(optionsLayout.createSequentialGroup().addContainerGap().add(optionsLayout.createParallelGroup(GroupLayout.LEADING).add(ordemDataRadio).add(ordemFichaRadio).add(ordemValorRadio).add(optionsLayout.createSequentialGroup().add(numeroCheck).addPreferredGap(LayoutStyle.RELATED).add(optionsLayout.createParallelGroup(GroupLayout.LEADING, false).add(2, fichaInicialField, 0, 0, Short.MAX_VALUE).add(2, dataInicialField, GroupLayout.DEFAULT_SIZE, 67, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED).add(optionsLayout.createParallelGroup(GroupLayout.LEADING).add(periodoSeparatorLabel, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE).add(fichaSeparatorLabel)).addPreferredGap(LayoutStyle.RELATED).add(optionsLayout.createParallelGroup(GroupLayout.LEADING, false).add(fichaFinalField, 0, 0, Short.MAX_VALUE).add(dataFinalField, GroupLayout.DEFAULT_SIZE, 67, Short.MAX_VALUE))).add(periodoCheck)).addContainerGap(101, Short.MAX_VALUE)));
        // Top to bottom: separator, the three type radios, separator, date row, ficha row,
        // separator, then the three order radios.
        optionsLayout.setVerticalGroup(optionsLayout.createParallelGroup(GroupLayout.LEADING).add(optionsLayout.createSequentialGroup().add(topSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(empenhosEAnulacoesRadio).addPreferredGap(LayoutStyle.RELATED).add(somenteEmpenhosRadio).addPreferredGap(LayoutStyle.RELATED).add(anulacoesRadio).addPreferredGap(LayoutStyle.RELATED).add(midSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(optionsLayout.createParallelGroup(GroupLayout.BASELINE).add(periodoCheck).add(dataInicialField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(dataFinalField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(periodoSeparatorLabel)).addPreferredGap(LayoutStyle.RELATED).add(optionsLayout.createParallelGroup(GroupLayout.LEADING).add(optionsLayout.createParallelGroup(GroupLayout.BASELINE).add(fichaInicialField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(numeroCheck)).add(optionsLayout.createParallelGroup(GroupLayout.BASELINE).add(fichaFinalField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(fichaSeparatorLabel))).addPreferredGap(LayoutStyle.RELATED).add(ordemSeparator, GroupLayout.PREFERRED_SIZE, 5, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(ordemDataRadio).addPreferredGap(LayoutStyle.RELATED).add(ordemFichaRadio).addPreferredGap(LayoutStyle.RELATED).add(ordemValorRadio).addContainerGap(18, Short.MAX_VALUE)));

        getContentPane().add(optionsPanel, BorderLayout.CENTER);

        pack();
    }

    private void visualizarAction(ActionEvent evt) {
        gerarRelatorio(true);
    }

    private void cancelarAction(ActionEvent evt) {
        fechar();
    }

    private void imprimirAction(ActionEvent evt) {
        gerarRelatorio(false);
    }

    /**
     * HotkeyDialog hook for F5; same effect as the Cancel button.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * HotkeyDialog hook for F6; same effect as the Print button.
     */
    @Override
    protected void eventoF6() {
        gerarRelatorio(false);
    }
    /**
     * TIPO_DESPESA code of the empenhos themselves. The value EMO selects the orçamentário wording
     * of the report title and any other value the restos a pagar wording; it must be non-null by
     * the time gerarRelatorio calls equals on it.
     */
    private String tipoDespesa;
    /**
     * TIPO_DESPESA code of the anulações, used by the "both kinds" and "only anulações" filters.
     */
    private String tipoAnulacao;
    /**
     * Starts as the constructor's titulo, but gerarRelatorio overwrites it whenever one of the
     * three type radios is selected.
     */
    private String reportTitle;
    Acesso acesso;

    /**
     * Creates new form EmpenhoPrintDialog2
     */
    public EmpenhoPrintDialog2(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Builds the controls before storing the query parameters; titulo is shown in the header
     * label.
     */
    public EmpenhoPrintDialog2(Acesso acesso, String titulo, String tipo, String tipoAnulac) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        this.tipoDespesa = tipo;        
        this.tipoAnulacao = tipoAnulac;
        this.reportTitle = titulo;
        titleLabel.setText(titulo);
    }
    int contador = 0;

    private void fechar() {
        dispose();
    }

    /**
     * Joins SELECT, WHERE, the AND filters and ORDER BY in that order, because every filter starts
     * with AND and relies on the WHERE clause before it. Each call reads the controls afresh.
     */
    private void gerarRelatorio(Boolean visualizar) {
        // Scopes rows to the órgão and exercício held in AccountingDialogs; the órgão is quoted
        // and the exercício is appended as it stands.
        String whereClause = "WHERE E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n";

        String filtroTipo = "";

        String filtroAuxiliar = "";
        String periodo = "";
        String filtroAuxiliar2 = "";
        // Inner joins drop any empenho whose ficha, subelemento or fornecedor row is missing;
        // DESPESA concatenates the despesa id, a space and the despesa name.
        String sql = "SELECT E.DATA, E.ID_EMPENHO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA||' '||D.NOME AS DESPESA, FH.ID_RECURSO, FH.ID_UNIDADE, E.VALOR\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "INNER JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";

        // Empenhos e Anulacoes
        if (periodoGroup.isSelected(empenhosEAnulacoesRadio.getModel())) {
            // Both codes go into one IN list, so, for example, tipo EMO with its anulação code
            // lists both kinds under the general orçamentário title.
            filtroTipo = "AND E.TIPO_DESPESA IN (" + Util.quotarStr(tipoDespesa) + ", " + Util.quotarStr(tipoAnulacao) + ")" + "\n";
            if(tipoDespesa.equals("EMO"))
                reportTitle = "LISTAGEM GERAL DE EMPENHOS ORÇAMENTARIOS ";
            else
                reportTitle = "LISTAGEM GERAL DE EMPENHOS RESTOS A PAGAR ";
            // Empenhos
        } else if (periodoGroup.isSelected(somenteEmpenhosRadio
                .getModel())) {

            filtroTipo = "AND E.TIPO_DESPESA = "
                    + Util.quotarStr(tipoDespesa) + "\n";
            if(tipoDespesa.equals("EMO"))
                reportTitle = "LISTAGEM DE EMPENHOS ORÇAMENTARIOS ";
            else
                reportTitle = "LISTAGEM GERAL DE RESTOS A PAGAR ";
            // Anulacoes
        } else if (periodoGroup.isSelected(anulacoesRadio.getModel())) {

            filtroTipo = "AND E.TIPO_DESPESA = " + Util.quotarStr(tipoAnulacao) + "\n";
            if(tipoDespesa.equals("EMO"))
                reportTitle = "LISTAGEM DE EMPENHOS ORÇAMENTARIOS ANULADOS ";
            else
                reportTitle = "LISTAGEM DE RESTOS A PAGAR ANULADOS ";

        }

        // Periodo
        if (periodoCheck.isSelected()) {

            // Appended after the type filter; both dates pass through Util.brToJavaDate and are
            // quoted.
            filtroTipo += "AND E.DATA BETWEEN "
                    + Util.quotarStr(Util.brToJavaDate(dataInicialField
                    .getText())) + " AND "
                    + Util.quotarStr(Util
                    .brToJavaDate(dataFinalField.getText()))
                    + "\n";
            // Caption handed to the report; it stays empty when no period is chosen.
            periodo = "PERIODO "
                    + dataInicialField.getText() + " A " + dataFinalField.getText();
        }

        // Numeros fichas
        if (numeroCheck.isSelected() == true) {

            try {
                // An inverted range, such as 30 to 25, returns here: no report is requested and
                // the dialog stays open.
                if (fichaInicialField.getDoubleValue() > fichaFinalField
                        .getDoubleValue()) {
                    return;
                } else {
                    // Values are truncated to long, so 10 and 25 give AND E.ID_FICHA BETWEEN 10
                    // AND 25.
                    filtroTipo += "AND E.ID_FICHA BETWEEN "
                            + (long) fichaInicialField.getDoubleValue()
                            + " AND "
                            + (long) fichaFinalField.getDoubleValue()
                            + "\n";

                    // Appends to the caption; with no period chosen the caption becomes " FICHA 10
                    // A 25", beginning with a space.
                    periodo = periodo + " FICHA " + fichaInicialField.getText() + " A " + fichaFinalField.getText();

                }

            } catch (ParseException e) {

                // A ParseException is printed and execution continues with no ficha filter added.
                e.printStackTrace();
            }

        }

        String ordenacao;

        if (ordemGroup.isSelected(ordemDataRadio.getModel())) {

            ordenacao = "ORDER BY E.DATA" + "\n";

        } else if (ordemGroup.isSelected(ordemFichaRadio.getModel())) {

            ordenacao = "ORDER BY E.ID_FICHA" + "\n";

        } else if (ordemGroup.isSelected(ordemValorRadio.getModel())) {

            ordenacao = "ORDER BY E.VALOR" + "\n";

        } else {

            // Fallback when no order radio is selected; as the last clause it needs no trailing
            // newline.
            ordenacao = "ORDER BY E.DATA";

        }

        // Writes the full statement to standard output before the report runs.
        System.out.println(sql+whereClause+filtroTipo+ordenacao);

        // Receives the preview flag, the assembled SQL, the title chosen above, the period and
        // ficha caption, and tipoDespesa.
        new RptLanctoEmpenho(this, acesso, visualizar, sql + whereClause + filtroTipo + ordenacao, reportTitle, periodo, tipoDespesa).exibirRelatorio();


        // Disposes the dialog once the report has been requested.
        fechar();

    }
}
