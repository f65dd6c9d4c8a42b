/*
 * Collects report filters for an empenho listing (unit, date period, ficha range and listing
 * style), builds the SQL text and hands it to RptEmpenhoUnidade. Only the four-argument
 * constructor builds the widgets, stores the access object and empenho type, and loads the
 * executing units into the combo with nothing selected. The Cancel, Print and View buttons and the
 * F5, F6 and F7 hotkeys all lead to close or to gerarRelatorio, with true meaning preview and
 * false meaning print. The empenho type is "EMO" or anything else, and it chooses both the
 * TIPO_DESPESA filter ('EMO' or 'EMR') and the report title.
 */
package contabil.R;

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

import relatorio.RptEmpenhoUnidade;

/**
 * Extends HotkeyDialog and overrides eventoF5, eventoF6 and eventoF7 so the function keys do what
 * the matching buttons are labeled with.
 */
public class EmpenhoPrintDialog extends HotkeyDialog {

    /**
     * Holds allUnitsRadio and selectedUnitRadio; gerarRelatorio asks this group which model is
     * selected to decide whether to add the unit filter.
     */
    private ButtonGroup unitGroup;
    private JButton cancelButton;
    private JButton printButton;
    private JButton viewButton;
    /**
     * Holds splitByUnitRadio and continuousRadio; only whether splitByUnitRadio is selected
     * reaches the report.
     */
    private ButtonGroup listingGroup;
    /**
     * When ticked, gerarRelatorio adds an ID_FICHA BETWEEN filter built from fichaFromField and
     * fichaToField.
     */
    private JCheckBox fichaCheckBox;
    /**
     * When ticked, gerarRelatorio adds an E.DATA BETWEEN filter from the two date fields.
     */
    private JCheckBox periodCheckBox;
    private JLabel ateLabel;
    private JLabel subtitleLabel;
    private JLabel dateSeparatorLabel;
    private JLabel iconLabel;
    private JPanel headerPanel;
    private JPanel footerPanel;
    private JPanel buttonPanel;
    private JPanel spareBorderPanel;
    private JPanel listingPanel;
    private JSeparator topSeparator;
    private JSeparator footerSeparator;
    private JSeparator bottomSeparator;
    private JLabel titleLabel;
    private JPanel filterPanel;
    private JRadioButton spareRadio1;
    private JRadioButton continuousRadio;
    private JRadioButton spareRadio2;
    private JRadioButton splitByUnitRadio;
    private JRadioButton selectedUnitRadio;
    private JRadioButton allUnitsRadio;
    private EddyFormattedTextField dateFromField;
    private EddyFormattedTextField dateToField;
    private EddyNumericField fichaFromField;
    private EddyNumericField fichaToField;
    /**
     * Filled by loadUnidades with CampoValor items whose id is the raw unit id used in the SQL
     * filter.
     */
    private JComboBox unitComboBox;

    private void initComponents() {

        unitGroup = new ButtonGroup();
        listingGroup = new ButtonGroup();
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        subtitleLabel = new JLabel();
        iconLabel = new JLabel();
        footerPanel = new JPanel();
        buttonPanel = new JPanel();
        cancelButton = new JButton();
        printButton = new JButton();
        footerSeparator = new JSeparator();
        viewButton = new JButton();
        filterPanel = new JPanel();
        topSeparator = new JSeparator();
        periodCheckBox = new JCheckBox();
        fichaCheckBox = new JCheckBox();
        fichaFromField = new EddyNumericField();
        fichaToField = new EddyNumericField();
        ateLabel = new JLabel();
        dateFromField = new EddyFormattedTextField();
        dateSeparatorLabel = new JLabel();
        dateToField = new EddyFormattedTextField();
        allUnitsRadio = new JRadioButton();
        selectedUnitRadio = new JRadioButton();
        bottomSeparator = new JSeparator();
        unitComboBox = new JComboBox<>();
        listingPanel = new JPanel();
        splitByUnitRadio = new JRadioButton();
        continuousRadio = new JRadioButton();

        // Disposes the dialog on window close, which is the same thing close does for the Cancel
        // button and F5.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        headerPanel.setBackground(new Color(237, 237, 237));
        headerPanel.setPreferredSize(new Dimension(100, 65));
        titleLabel.setFont(new Font("Dialog", 1, 14));
        titleLabel.setText("IMPRIMIR");
        subtitleLabel.setFont(new Font("Dialog", 0, 12));
        subtitleLabel.setText("Selecione as opções para a impressão");
        // getResource returns null if the image is missing from the classpath, and ImageIcon then
        // throws, so the dialog could not be built.
        iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout cabecalhoLayout = new GroupLayout(headerPanel);

        headerPanel.setLayout(cabecalhoLayout);
        cabecalhoLayout.setHorizontalGroup(cabecalhoLayout.createParallelGroup(1).add(cabecalhoLayout.createSequentialGroup()
                .addContainerGap().add(cabecalhoLayout.createParallelGroup(1).add(titleLabel).add(subtitleLabel))
                .addPreferredGap(0, 65, 32767).add(iconLabel).addContainerGap()));
        cabecalhoLayout.setVerticalGroup(cabecalhoLayout.createParallelGroup(1).add(cabecalhoLayout.createSequentialGroup()
                .addContainerGap().add(cabecalhoLayout.createParallelGroup(1).add(cabecalhoLayout.createSequentialGroup()
                .add(titleLabel).addPreferredGap(0).add(subtitleLabel)).add(2, iconLabel, -1, -1, 32767))
                .addContainerGap()));
        // The content pane's BorderLayout places the header North, the buttons South and the
        // filters Center.
        getContentPane().add(headerPanel, "North");
        footerPanel.setPreferredSize(new Dimension(100, 50));
        footerPanel.setLayout(new BorderLayout());
        buttonPanel.setBackground(new Color(237, 237, 237));
        buttonPanel.setOpaque(false);
        cancelButton.setBackground(new Color(250, 250, 250));
        cancelButton.setFont(new Font("SansSerif", 0, 11));
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                onCancelClick(event);
            }
        });
        printButton.setBackground(new Color(250, 250, 250));
        printButton.setFont(new Font("SansSerif", 0, 11));
        printButton.setMnemonic('O');
        printButton.setText("F6 - Imprimir");
        // The Print and View buttons differ only in the Boolean passed to gerarRelatorio.
        printButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                onPrintClick(event);
            }
        });
        footerSeparator.setBackground(new Color(238, 238, 238));
        footerSeparator.setForeground(new Color(183, 206, 228));
        viewButton.setBackground(new Color(250, 250, 250));
        viewButton.setFont(new Font("SansSerif", 0, 11));
        viewButton.setMnemonic('O');
        viewButton.setText("F7 - Visualizar");
        viewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                onViewClick(event);
            }
        });

        GroupLayout rodapeLayout = new GroupLayout(buttonPanel);

        buttonPanel.setLayout(rodapeLayout);
        rodapeLayout.setHorizontalGroup(rodapeLayout.createParallelGroup(1)
                .add(2, rodapeLayout.createSequentialGroup().addContainerGap(-1, 32767).add(printButton)
                        .addPreferredGap(0).add(viewButton).addPreferredGap(0).add(cancelButton).addContainerGap())
                .add(footerSeparator, -1, 358, 32767));
        rodapeLayout.setVerticalGroup(rodapeLayout.createParallelGroup(1).add(2, rodapeLayout.createSequentialGroup()
                .add(footerSeparator, -2, 10, -2).addPreferredGap(0)
                .add(rodapeLayout.createParallelGroup(3).add(viewButton, -2, 25, -2)
                        .add(cancelButton, -2, 25, -2).add(printButton, -2, 24, -2))
                .addContainerGap()));
        footerPanel.add(buttonPanel, "Center");
        getContentPane().add(footerPanel, "South");
        filterPanel.setBackground(new Color(255, 255, 255));
        topSeparator.setBackground(new Color(239, 243, 231));
        topSeparator.setForeground(new Color(183, 206, 228));
        periodCheckBox.setBackground(new Color(255, 255, 255));
        periodCheckBox.setFont(new Font("SansSerif", 0, 11));
        periodCheckBox.setText("Período:");
        periodCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        fichaCheckBox.setBackground(new Color(255, 255, 255));
        fichaCheckBox.setFont(new Font("SansSerif", 0, 11));
        fichaCheckBox.setText("Ficha Nº:");
        fichaCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        fichaFromField.setForeground(new Color(0, 0, 255));
        // Integer-only numeric fields; their values are read through getDoubleValue and cast to
        // long when the SQL is built.
        fichaFromField.setDecimalFormat("");
        fichaFromField.setFont(new Font("SansSerif", 1, 11));
        fichaFromField.setIntegerOnly(true);
        fichaFromField.setName("");
        fichaToField.setForeground(new Color(0, 0, 255));
        fichaToField.setDecimalFormat("");
        fichaToField.setFont(new Font("SansSerif", 1, 11));
        fichaToField.setIntegerOnly(true);
        fichaToField.setName("");
        ateLabel.setFont(new Font("SansSerif", 0, 11));
        ateLabel.setText(" à");
        dateFromField.setForeground(new Color(0, 0, 255));
        dateFromField.setFont(new Font("SansSerif", 1, 11));
        // Dates are typed in the ##/##/#### mask and converted with Util.brToJavaDate before they
        // reach the SQL and the report.
        dateFromField.setMask("##/##/####");
        dateFromField.setName("");
        dateSeparatorLabel.setFont(new Font("SansSerif", 0, 11));
        dateSeparatorLabel.setText("à");
        dateToField.setForeground(new Color(0, 0, 255));
        dateToField.setFont(new Font("SansSerif", 1, 11));
        dateToField.setMask("##/##/####");
        dateToField.setName("");
        allUnitsRadio.setBackground(new Color(255, 255, 255));
        unitGroup.add(allUnitsRadio);
        allUnitsRadio.setFont(new Font("SansSerif", 0, 11));
        // All units is preselected, so no unit filter is applied unless the user switches to the
        // other option.
        allUnitsRadio.setSelected(true);
        allUnitsRadio.setText("Todos as unidades:");
        allUnitsRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        selectedUnitRadio.setBackground(new Color(255, 255, 255));
        unitGroup.add(selectedUnitRadio);
        selectedUnitRadio.setFont(new Font("SansSerif", 0, 11));
        selectedUnitRadio.setText("Somente a unidade selecionada:");
        selectedUnitRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        unitComboBox.setBackground(new Color(255, 255, 255));
        unitComboBox.setFont(new Font("SansSerif", 0, 11));
        listingPanel.setBorder(BorderFactory.createTitledBorder(null, "Listagem", 0, 0, new Font("Dialog", 0, 11)));
        listingPanel.setOpaque(false);
        listingGroup.add(splitByUnitRadio);
        splitByUnitRadio.setFont(new Font("Dialog", 0, 11));
        // Split by unit is preselected; its state becomes the last constructor argument of the
        // report.
        splitByUnitRadio.setSelected(true);
        splitByUnitRadio.setText("Dividida por unidade");
        splitByUnitRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        listingGroup.add(continuousRadio);
        continuousRadio.setFont(new Font("Dialog", 0, 11));
        continuousRadio.setText("Contínua");
        continuousRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        GroupLayout listagemLayout = new GroupLayout(listingPanel);

        listingPanel.setLayout(listagemLayout);
        listagemLayout.setHorizontalGroup(listagemLayout.createParallelGroup(1).add(listagemLayout.createSequentialGroup()
                .addContainerGap().add(splitByUnitRadio)
                .addPreferredGap(0, 106, 32767).add(continuousRadio).addContainerGap()));
        listagemLayout.setVerticalGroup(listagemLayout.createParallelGroup(1).add(listagemLayout.createSequentialGroup()
                .add(listagemLayout.createParallelGroup(3).add(splitByUnitRadio).add(continuousRadio))
                .addContainerGap(-1, 32767)));

        GroupLayout filtroLayout = new GroupLayout(filterPanel);

        filterPanel.setLayout(filtroLayout);
        // Left to right, the filter rows are the period fields, the unit radios, the ficha range,
        // the unit combo indented by 29 pixels, and the listing panel at full width.
        filtroLayout.setHorizontalGroup(filtroLayout.createParallelGroup(1)
                .add(2, topSeparator, -1, 358, 32767).add(bottomSeparator, -1, 358, 32767)
                .add(filtroLayout.createSequentialGroup().addContainerGap()
                        .add(periodCheckBox).add(9, 9, 9)
                        .add(dateFromField, -2, 88, -2).addPreferredGap(0).add(dateSeparatorLabel, -2, 6, -2)
                        .addPreferredGap(0).add(dateToField, -2, 88, -2).addContainerGap(70, 32767))
                .add(filtroLayout.createSequentialGroup().addContainerGap()
                        .add(filtroLayout.createParallelGroup(1).add(allUnitsRadio).add(selectedUnitRadio))
                        .addContainerGap())
                .add(filtroLayout.createSequentialGroup().addContainerGap()
                        .add(fichaCheckBox).addPreferredGap(0)
                        .add(fichaFromField, -2, 43, -2).add(3, 3, 3).add(ateLabel, -2, 14, -2)
                        .add(4, 4, 4).add(fichaToField, -2, 61, -2).addContainerGap(151, 32767))
                .add(filtroLayout.createSequentialGroup().add(29, 29, 29)
                        .add(unitComboBox, 0, 317, 32767).addContainerGap())
                .add(filtroLayout.createSequentialGroup().addContainerGap()
                        .add(listingPanel, -1, -1, 32767).addContainerGap()));
        // Top to bottom the unit choice comes first, then a separator, the period row, an 18-pixel
        // gap, the ficha row and the listing-style panel.
        filtroLayout.setVerticalGroup(filtroLayout.createParallelGroup(1).add(filtroLayout.createSequentialGroup()
                .add(topSeparator, -2, -1, -2).addPreferredGap(0)
                .add(allUnitsRadio).addPreferredGap(0).add(selectedUnitRadio).addPreferredGap(0)
                .add(unitComboBox, -2, 21, -2).addPreferredGap(0)
                .add(bottomSeparator, -2, 2, -2).addPreferredGap(0)
                .add(filtroLayout.createParallelGroup(3).add(dateFromField, -2, 21, -2)
                        .add(dateToField, -2, 21, -2).add(dateSeparatorLabel).add(periodCheckBox))
                .add(18, 18, 18)
                .add(filtroLayout.createParallelGroup(3).add(fichaCheckBox)
                        .add(fichaFromField, -2, 21, -2).add(fichaToField, -2, 21, -2).add(ateLabel))
                .addPreferredGap(0).add(listingPanel, -2, -1, -2)
                .addContainerGap(22, 32767)));
        getContentPane().add(filterPanel, "Center");
        pack();
    }

    private void loadUnidades() {
        // Loads only units of type 'E' for the current exercicio, ordered by id; the text is
        // concatenated straight into the query.
        String sql = "SELECT ID_UNIDADE, NOME FROM CONTABIL_UNIDADE WHERE TIPO_UNIDADE = 'E' AND ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " ORDER BY ID_UNIDADE";
        // Each row is an Object array whose column 0 is the unit id and column 1 the name.
        Vector matrizPura = acesso.getMatrizPura(sql);
        for (int i = 0; i < matrizPura.size(); i++) {
            Object[] linha = (Object[]) matrizPura.get(i);
            // The display text is the id formatted by Util.mascarar with the pattern ##.##.##,
            // then " - " and the name; the item's id keeps the unformatted id.
            unitComboBox.addItem(new CampoValor(Util.mascarar("##.##.##", Util.extrairStr(linha[0])) + " - "
                    + Util.extrairStr(linha[1]), Util.extrairStr(linha[0])));
        }
    }
    /**
     * Used for the unit query here and passed on to the report.
     */
    private Acesso acesso;
    /**
     * "EMO" selects budget empenhos; any other value selects restos a pagar ('EMR').
     */
    private String empenhoType;
    /**
     * Set from the constructor's titulo, but gerarRelatorio always overwrites it, so titulo ends
     * up visible only in the header label.
     */
    private String reportTitle;

    /**
     * Builds no widgets; only the four-argument constructor calls initComponents, so the dialog is
     * usable only through that one.
     */
    public EmpenhoPrintDialog(Frame parent, boolean modal) {
        super(parent, modal);
    }

    public EmpenhoPrintDialog(Acesso acesso, String titulo, String tipo, String subtitulo) {
        // The cast picks the Frame overload, which makes the dialog modal with no owner.
        this((Frame) null, true);
        // Must run before loadUnidades and titleLabel.setText, since those widgets are created
        // here.
        initComponents();
        this.acesso = acesso;
        this.empenhoType = tipo;
        this.reportTitle = titulo;
        titleLabel.setText(titulo);
        loadUnidades();
        // Clears the combo's selection so that picking the selected-unit option without choosing a
        // unit makes gerarRelatorio return early.
        unitComboBox.setSelectedIndex(-1);
    }

    private void onViewClick(java.awt.event.ActionEvent evt) {
        // True requests a preview and false, from the Print button, requests printing.
        gerarRelatorio(Boolean.valueOf(true));
    }

    private void onCancelClick(java.awt.event.ActionEvent evt) {
        close();
    }

    private void onPrintClick(java.awt.event.ActionEvent evt) {
        gerarRelatorio(Boolean.valueOf(false));
    }

    /**
     * F5 mirrors the F5 - Cancelar button.
     */
    protected void eventoF5() {
        close();
    }

    protected void eventoF6() {
        gerarRelatorio(Boolean.valueOf(false));
    }

    @Override
    protected void eventoF7() {
        gerarRelatorio(Boolean.valueOf(true));
    }

    /**
     * Disposing frees the window; gerarRelatorio calls this only after the report has been shown.
     */
    private void close() {
        this.dispose();
    }

    /**
     * Builds the query in four pieces: the base SELECT, a WHERE on the session's orgao and
     * exercicio, optional AND filters, then ORDER BY. Each filter ends in '\n' so the pieces join
     * into valid lines. In three cases it returns without a message and leaves the dialog open: the
     * selected-unit option with no unit chosen, a ficha start above the ficha end, or a ficha field
     * that cannot be parsed. Otherwise it shows the report and closes the dialog.
     */
    private void gerarRelatorio(Boolean visualizacao) {
        // Scopes every listing to the session's orgao and exercicio; the newline lets the filters
        // that follow start on their own line.
        String clausulaWhere = "WHERE E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + '\n';
        String ordenacao = "";
        String subtitulo = "";
        String periodoDescricao = "";
        String observacao = "";
        // Joins empenho to its expense ficha, expense, unit and supplier; the unit and ficha joins
        // also match orgao and exercicio.
        String sqlBase = "SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA AS DESPESA,\n"
                + "FH.ID_RECURSO, FH.ID_UNIDADE, U.NOME AS UNIDADE, E.ID_REGEMPENHO, E.ID_EXERCICIO, E.TIPO_DESPESA\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_ORGAO = FH.ID_ORGAO AND U.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "INNER JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";
        String filtros;
        // Any type other than "EMO" falls into the 'EMR' branch, including null, which would
        // instead throw here on the equals call.
        if (empenhoType.equals("EMO")) {
            filtros = "AND E.TIPO_DESPESA = 'EMO'\n";
            reportTitle = "LISTAGEM DE EMPENHOS ORÇAMENTARIOS - POR UNIDADE EXECUTORA ";
        } else {
            filtros = "AND E.TIPO_DESPESA = 'EMR'\n";
            reportTitle = "LISTAGEM GERAL DE RESTOS A PAGAR - POR UNIDADE EXECUTORA ";
        }
        // The unit filter applies only while the selected-unit option is chosen in unitGroup.
        if (unitGroup.isSelected(selectedUnitRadio.getModel())) {
            if (unitComboBox.getSelectedIndex() == -1) {
                return;
            }
            // Filters on the raw id stored in the CampoValor, not on the formatted display text.
            filtros = filtros + "AND FH.ID_UNIDADE = " + Util.quotarStr(((CampoValor) unitComboBox.getSelectedItem()).getId()) + '\n';
            if (empenhoType.equals("EMO")) {
                reportTitle = "LISTAGEM DE EMPENHOS ORÇAMENTARIOS - POR UNIDADE EXECUTORA";
            } else {
                reportTitle = "LISTAGEM DE EMPENHOS RESTOS A PAGAR - POR UNIDADE EXECUTORA";
            }
        }
        if (periodCheckBox.isSelected()) {
            // Both dates are converted and quoted; an empty field still goes through
            // Util.brToJavaDate unchecked.
            filtros = filtros + "AND E.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(dateFromField.getText())) + " AND "
                    + Util.quotarStr(Util.brToJavaDate(dateToField.getText())) + '\n';
            // For example, 01/02/2020 and 28/02/2020 give the description "PERIODO 01/02/2020 A
            // 28/02/2020".
            periodoDescricao = "PERIODO " + dateFromField.getText() + " A " + dateToField.getText();
        }
        if (fichaCheckBox.isSelected()) {
            try {
                // getDoubleValue can throw ParseException, handled below; equal values pass, so a
                // range holding one ficha is allowed.
                if (fichaFromField.getDoubleValue() > fichaToField.getDoubleValue()) {
                    return;
                }
                long fichaInicial = (long) fichaFromField.getDoubleValue();
                long fichaFinal = (long) fichaToField.getDoubleValue();
                // For example, 10 and 25 give "AND E.ID_FICHA BETWEEN 10 AND 25"; the cast to long
                // drops any fraction.
                filtros = filtros + "AND E.ID_FICHA BETWEEN " + fichaInicial + " AND " + fichaFinal + '\n';
                // Appended with a leading space, so without a period the description starts with "
                // FICHA".
                periodoDescricao = periodoDescricao + " FICHA " + fichaFromField.getText() + " A " + fichaToField.getText();
            } catch (ParseException e) {
                e.printStackTrace();
                return;
            }
        }
        // Sorting by unit name and then by date groups the rows by unit, for both the split and
        // the continuous listing.
        String ordemSql = "ORDER BY U.NOME, E.DATA";
        // Writes the full query text to standard output before the report is created.
        System.out.println(sqlBase + clausulaWhere + filtros + ordemSql);
        // Converted even when the period box is unticked; the report receives these dates apart
        // from the SQL filter.
        String dataInicial = Util.brToJavaDate(dateFromField.getText());
        String dataFinal = Util.brToJavaDate(dateToField.getText());
        // The dialog itself is passed as the report's owner, with the preview flag and the
        // split-by-unit choice.
        new RptEmpenhoUnidade(this, acesso, visualizacao, sqlBase + clausulaWhere + filtros + ordemSql, reportTitle, periodoDescricao, empenhoType, dataInicial, dataFinal, splitByUnitRadio.isSelected()).exibirRelatorio();
        // Runs after exibirRelatorio returns, so the dialog closes only when a report was actually
        // requested.
        close();
    }
}
