/*
 * Shows a modal print dialog for the SIOPE reports, where the user picks a date period and either
 * all funding resources or a checked subset, then prints or previews a report. The four-argument
 * constructor builds the components, stores the access object and report settings, and loads the
 * resource list from the database. The list is limited to the configured
 * AccountingDialogs.ConfigData.idOrgao and function '12'. Print and preview, by button or by
 * F6/F7, dispose the dialog and call generateReport. generateReport joins a type-specific SELECT,
 * a WHERE clause built from the dates and the checked resources, and a GROUP/ORDER BY tail. It
 * passes the query to RptSIOPE for types 2 and 3, or to RptSIOPEFuncao for type 1.
 */
package contabil.siope;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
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
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptSIOPE;
import relatorio.RptSIOPEFuncao;

public class SiopePrintDialog extends HotkeyDialog {

    /**
     * Makes the two resource radios mutually exclusive; allResourcesRadio starts selected, so by
     * default the report covers every listed resource.
     */
    private ButtonGroup scopeGroup;
    private JButton cancelButton;
    private JButton printButton;
    private JButton previewButton;
    private ButtonGroup spareGroup;
    /**
     * Controls only whether a period caption is passed to the report; the year filter in the query
     * is built from the date fields whether this box is checked or not.
     */
    private JCheckBox periodCheckBox;
    private JLabel instructionLabel;
    private JLabel toLabel;
    private JLabel iconLabel;
    private JPanel headerPanel;
    private JPanel footerPanel;
    private JPanel buttonPanel;
    private JSeparator topSeparator;
    private JSeparator buttonSeparator;
    private JSeparator bottomSeparator;
    private JLabel titleLabel;
    private JPanel optionsPanel;
    private JRadioButton selectedResourcesRadio;
    private JRadioButton allResourcesRadio;
    private JScrollPane resourceScroll;
    /**
     * Both date fields take dd/mm/yyyy text through the ##/##/#### mask; generateReport uses their
     * years in the query and converts their full text for the report.
     */
    private EddyFormattedTextField startDateField;
    private EddyFormattedTextField endDateField;
    /**
     * Shown as the header title and passed to the report class as its title.
     */
    private String reportTitle;
    /**
     * Passed unchanged to whichever report class is built.
     */
    private boolean flagReport;
    /**
     * Runs the resource query in loadResources and is handed on to the report classes, so it must
     * be set before loadResources is called.
     */
    private Acesso access;
    /**
     * Chooses query and report: 1 gives subfunction totals through RptSIOPEFuncao, 2 and 3 add
     * expense columns and use RptSIOPE; any other value leaves the query parts empty and builds no
     * report.
     */
    private int reportType;
    /**
     * Holds the ResourceItem objects filled by loadResources; generateReport walks it to find
     * checked resources, so loadResources must run before any report is generated.
     */
    ListModel resourceModel;

    /**
     * Places the header, options panel and button footer in the content pane's BorderLayout and
     * ends with pack(), so the window size comes from the preferred sizes set here; the resource
     * list is put into resourceScroll later by loadResources.
     */
    private void initComponents() {
        scopeGroup = new ButtonGroup();
        spareGroup = new ButtonGroup();
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        instructionLabel = new JLabel();
        iconLabel = new JLabel();
        footerPanel = new JPanel();
        buttonPanel = new JPanel();
        cancelButton = new JButton();
        printButton = new JButton();
        buttonSeparator = new JSeparator();
        previewButton = new JButton();
        optionsPanel = new JPanel();
        topSeparator = new JSeparator();
        periodCheckBox = new JCheckBox();
        startDateField = new EddyFormattedTextField();
        toLabel = new JLabel();
        endDateField = new EddyFormattedTextField();
        allResourcesRadio = new JRadioButton();
        selectedResourcesRadio = new JRadioButton();
        bottomSeparator = new JSeparator();
        resourceScroll = new JScrollPane();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        headerPanel.setBackground(new Color(237, 237, 237));
        headerPanel.setPreferredSize(new Dimension(100, 65));

        titleLabel.setFont(new Font("Dialog", 1, 14)); // NOI18N
        titleLabel.setText("IMPRIMIR");

        instructionLabel.setFont(new Font("Dialog", 0, 12)); // NOI18N
        instructionLabel.setText("Selecione as opções para a impressão");

        iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);

        headerPanelLayout.setHorizontalGroup(headerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
                headerPanelLayout.createSequentialGroup().addContainerGap()
                .add(headerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(titleLabel).add(instructionLabel)).
                addPreferredGap(LayoutStyle.RELATED, 64, Short.MAX_VALUE).
                add(iconLabel).addContainerGap()));

        headerPanelLayout.setVerticalGroup(headerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
                headerPanelLayout.createSequentialGroup().addContainerGap().add(
                headerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(headerPanelLayout.createSequentialGroup().add(titleLabel).addPreferredGap(LayoutStyle.RELATED).add(instructionLabel)).add(2, iconLabel, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)).addContainerGap()));

        getContentPane().add(headerPanel, BorderLayout.NORTH);

        footerPanel.setPreferredSize(new Dimension(100, 50));
        footerPanel.setLayout(new BorderLayout());

        buttonPanel.setBackground(new Color(237, 237, 237));
        buttonPanel.setOpaque(false);

        cancelButton.setBackground(new Color(250, 250, 250));
        cancelButton.setFont(new Font("Dialog", 0, 11)); // NOI18N
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar");
        // Cancel, print and preview each forward to a handler that disposes the dialog; print then
        // runs generateReport with false, preview with true.
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                onCancelClicked(event);
            }
        });

        printButton.setBackground(new Color(250, 250, 250));
        printButton.setFont(new Font("Dialog", 0, 11)); // NOI18N
        printButton.setMnemonic('O');
        printButton.setText("F6 - Imprimir");
        printButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                onPrintClicked(event);
            }
        });

        buttonSeparator.setBackground(new Color(238, 238, 238));
        buttonSeparator.setForeground(new Color(183, 206, 228));

        previewButton.setBackground(new Color(250, 250, 250));
        previewButton.setFont(new Font("Dialog", 0, 11)); // NOI18N
        previewButton.setMnemonic('O');
        previewButton.setText("F7 - Visualizar");
        previewButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                onPreviewClicked(event);
            }
        });

        GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);

        buttonPanelLayout.setHorizontalGroup(buttonPanelLayout.createParallelGroup(GroupLayout.LEADING).
                add(2, buttonPanelLayout.createSequentialGroup().addContainerGap(34, Short.MAX_VALUE).
                add(printButton).addPreferredGap(LayoutStyle.RELATED).
                add(previewButton).addPreferredGap(LayoutStyle.RELATED).
                add(cancelButton).addContainerGap()).add(buttonSeparator, GroupLayout.DEFAULT_SIZE, 353, Short.MAX_VALUE));

        buttonPanelLayout.setVerticalGroup(buttonPanelLayout.createParallelGroup(GroupLayout.LEADING).
                add(2, buttonPanelLayout.createSequentialGroup().add(buttonSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).
                add(buttonPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(previewButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(cancelButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(
                printButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

        footerPanel.add(buttonPanel, BorderLayout.CENTER);

        getContentPane().add(footerPanel, BorderLayout.SOUTH);

        optionsPanel.setBackground(new Color(255, 255, 255));

        topSeparator.setBackground(new Color(239, 243, 231));
        topSeparator.setForeground(new Color(183, 206, 228));

        periodCheckBox.setBackground(new Color(255, 255, 255));
        periodCheckBox.setFont(new Font("Dialog", 0, 11)); // NOI18N
        periodCheckBox.setText("Período:");
        periodCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        startDateField.setForeground(new Color(0, 0, 255));
        startDateField.setFont(new Font("Dialog", 1, 11)); // NOI18N
        startDateField.setMask("##/##/####");
        startDateField.setName(""); // NOI18N
        // Any key pressed in either date field checks the period box, so typing a date turns on
        // the period caption without a separate click.
        startDateField.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent event) {
                onStartDateKeyPressed(event);
            }
        });

        toLabel.setFont(new Font("Dialog", 0, 11)); // NOI18N
        toLabel.setText("à");

        endDateField.setForeground(new Color(0, 0, 255));
        endDateField.setFont(new Font("Dialog", 1, 11)); // NOI18N
        endDateField.setMask("##/##/####");
        endDateField.setName(""); // NOI18N
        endDateField.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent event) {
                onEndDateKeyPressed(event);
            }
        });

        allResourcesRadio.setBackground(new Color(255, 255, 255));
        scopeGroup.add(allResourcesRadio);
        allResourcesRadio.setFont(new Font("Dialog", 0, 11)); // NOI18N
        allResourcesRadio.setSelected(true);
        allResourcesRadio.setText("Todos os recursos");
        allResourcesRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        selectedResourcesRadio.setBackground(new Color(255, 255, 255));
        scopeGroup.add(selectedResourcesRadio);
        selectedResourcesRadio.setFont(new Font("Dialog", 0, 11)); // NOI18N
        selectedResourcesRadio.setText("Somente os recursos selecionados");
        selectedResourcesRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        GroupLayout optionsPanelLayout = new GroupLayout(optionsPanel);
        optionsPanel.setLayout(optionsPanelLayout);

        optionsPanelLayout.setHorizontalGroup(optionsPanelLayout.createParallelGroup(GroupLayout.LEADING).
                add(optionsPanelLayout.createSequentialGroup().addContainerGap().add(optionsPanelLayout.createParallelGroup(GroupLayout.LEADING).add(allResourcesRadio).
                add(selectedResourcesRadio)).addPreferredGap(LayoutStyle.RELATED, 152, Short.MAX_VALUE).add(topSeparator, GroupLayout.DEFAULT_SIZE, 1, Short.MAX_VALUE)).
                add(bottomSeparator, GroupLayout.DEFAULT_SIZE, 353, Short.MAX_VALUE).
                add(optionsPanelLayout.createSequentialGroup().addContainerGap().add(periodCheckBox).
                add(11, 11, 11).add(startDateField, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).
                add(toLabel).addPreferredGap(LayoutStyle.RELATED).add(endDateField, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE).
                addContainerGap(68, Short.MAX_VALUE)).add(optionsPanelLayout.createSequentialGroup().addContainerGap().
                add(resourceScroll, GroupLayout.DEFAULT_SIZE, 329, Short.MAX_VALUE).addContainerGap()));

        // Vertical order is separator, the two radios, the 117-pixel resource list, a thin
        // separator, then the period row with checkbox, dates and label aligned on the baseline.
        optionsPanelLayout.setVerticalGroup(optionsPanelLayout.createParallelGroup(GroupLayout.LEADING).
                add(optionsPanelLayout.createSequentialGroup().add(topSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(allResourcesRadio).
                addPreferredGap(LayoutStyle.RELATED).add(selectedResourcesRadio).addPreferredGap(LayoutStyle.RELATED).
                add(resourceScroll, GroupLayout.PREFERRED_SIZE, 117, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).
                add(bottomSeparator, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).
                add(optionsPanelLayout.createParallelGroup(GroupLayout.TRAILING).add(optionsPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(startDateField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(
                periodCheckBox)).add(optionsPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(toLabel).add(endDateField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))).addContainerGap(22, Short.MAX_VALUE)));

        getContentPane().add(optionsPanel, BorderLayout.CENTER);

        pack();
    }

    /**
     * Disposing first does not lose input: Swing components keep their values after dispose, so
     * generateReport can still read the fields and the list model.
     */
    private void onPreviewClicked(ActionEvent event) {
        close();
        generateReport(true);
    }

    private void onCancelClicked(ActionEvent event) {
        close();
    }

    /**
     * Same sequence as preview but with false, the value the report classes receive for print.
     */
    private void onPrintClicked(ActionEvent event) {
        close();
        generateReport(false);
    }

    private void onStartDateKeyPressed(KeyEvent event) {
        periodCheckBox.setSelected(true);
    }

    private void onEndDateKeyPressed(KeyEvent event) {
        periodCheckBox.setSelected(true);
    }

    /**
     * F5, F6 and F7 repeat the cancel, print and preview actions whose button labels name those
     * keys.
     */
    @Override
    protected void eventoF5() {
        close();
    }

    @Override
    protected void eventoF6() {
        close();
        generateReport(false);
    }

    @Override
    protected void eventoF7() {
        close();
        generateReport(true);
    }

    /**
     * Builds only the bare modal dialog; components and the resource list come from the
     * four-argument constructor, which calls this one first.
     */
    public SiopePrintDialog(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Order matters: initComponents must create titleLabel and resourceScroll before they are
     * used, and access must be stored before loadResources runs its query. The dialog has no owner
     * frame and is modal.
     */
    public SiopePrintDialog(Acesso access, String reportTitle, Boolean flag, int reportType) {
        this((Frame) null, true);
        initComponents();
        this.access = access;
        this.reportTitle = reportTitle;
        this.flagReport = flag;
        this.reportType = reportType;
        titleLabel.setText(reportTitle);
        loadResources();
    }

    private void close() {
        dispose();
    }

    /**
     * Builds the query as sqlComuns + condicao + ordem and then shows the report chosen by
     * reportType; tipoExportacao is true for preview and false for print.
     */
    private void generateReport(Boolean tipoExportacao) {
        String sql;
        String condicao = "", idRecursos = "", idRecursosPlain = "";

        // Util.getAno of each parsed date bounds FH.ID_EXERCICIO, with 1 added to the upper value:
        // if the start year is 2022 and the end year 2023, the clause reads BETWEEN 2022 AND 2024.
        // The trailing newline lets the AND lines follow on their own line.
        condicao = "WHERE FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND FH.ID_EXERCICIO BETWEEN " + Util.getAno(Util.parseBrStrToDate(startDateField.getText())) + " AND " + (Util.getAno(Util.parseBrStrToDate(endDateField.getText())) + 1) + '\n';
        if (selectedResourcesRadio.isSelected()) {
            // Each checked item adds its first 11 characters, the width of the ##.###.#### mask,
            // to two lists: idRecursos gets the Util.desmascarar result quoted and followed by a
            // comma for the IN clause, idRecursosPlain gets the masked text followed by comma and
            // space for display.
            for (int i = 0; i < resourceModel.getSize(); i++) {
                if (((ResourceItem) resourceModel.getElementAt(i)).isSelected()) {
                    idRecursos += "'" + Util.desmascarar("##.###.####", ((ResourceItem) resourceModel.getElementAt(i)).toString().substring(0, 11)) + "',";
                    idRecursosPlain += ((ResourceItem) resourceModel.getElementAt(i)).toString().substring(0, 11) + ", ";
                }
            }

            // Drops the trailing comma. This branch needs at least one checked item: with none,
            // an alert asks for one and no report is generated.
            if (idRecursos.length() == 0) {
                Util.mensagemAlerta("Selecione ao menos um recurso!");
                return;
            }
            // One character is cut from idRecursos and two from idRecursosPlain; checked items
            // 01.100.0000 and 02.200.0000 give idRecursosPlain "01.100.0000, 02.200.0000".
            idRecursos = idRecursos.substring(0, idRecursos.length() - 1);
            idRecursosPlain = idRecursosPlain.substring(0, idRecursosPlain.length() - 2);
            // Both branches end with FU.ID_FUNCAO = '12', the same function code loadResources
            // filters on; only this branch also limits FH.ID_APLICACAO to the checked ids.
            condicao += "AND FH.ID_APLICACAO IN (" + idRecursos + ")\n" + "AND FU.ID_FUNCAO = '12'";
        } else {

            condicao += "AND FU.ID_FUNCAO = '12'";

        }

      if (idRecursosPlain.equals(""))
          idRecursosPlain = "Todos";

        String sqlComuns = "";
        String ordem = "";

        String periodo = "";

        // campos específicos por tipo de relatório
        if (reportType == 3 || reportType == 2) {
            // Types 2 and 3 select function code, subfunction code and name, expense id and name,
            // and the budgeted sum as column 6; FU is the parent (ID_PARENTE) of each ficha's
            // subfunction SF.
            sqlComuns = "SELECT FU.ID_FUNCAO, SF.ID_FUNCAO, SF.NOME, D.ID_DESPESA AS DESPESA, D.NOME,  sum(FH.VL_ORCADA)\n" +
                        "FROM CONTABIL_FICHA_DESPESA FH\n" +
                        "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                        "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n" +
                        "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                        "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n";
        } else if (reportType == 1) {
            // Type 1 keeps function code, subfunction code and name, with the sum as column 4; the
            // expense and resource joins stay, so as inner joins they still drop fichas without a
            // matching row.
            sqlComuns = "SELECT FU.ID_FUNCAO, SF.ID_FUNCAO, SF.NOME, sum(FH.VL_ORCADA)\n" +
                        "FROM CONTABIL_FICHA_DESPESA FH\n" +
                        "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                        "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n" +
                        "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                        "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n";
        }
        if (scopeGroup.isSelected(selectedResourcesRadio.getModel())) {
        }
        // periodo stays empty unless the box is checked; it is caption text only and never changes
        // the query.
        if (periodCheckBox.isSelected()) {
            // solicitado filtrar por período
            periodo = "PERÍODO " + startDateField.getText() + " À " + endDateField.getText();
        }

        // agrupamento e ordenação, colocados após a condição
        if (reportType == 3 || reportType == 2) {
            // Positional GROUP BY lists all five non-aggregate columns; rows are ordered by
            // function, subfunction code, expense id and expense name.
            ordem = "\ngroup by 1, 2, 4, 3, 5\nORDER BY 1, 2, 4, 5";

        } else if (reportType == 1) {
            // Type 1 groups by its three non-aggregate columns and orders by function, subfunction
            // code, then the sum in column 4.
            ordem = "\ngroup by 1, 2, 3\nORDER BY 1, 2, 4";
        }

        // condicao lands between the FROM joins and ordem, whose leading newline keeps GROUP BY on
        // its own line after the last condition.
        sql = sqlComuns + condicao + ordem;
        System.out.println(sqlComuns + condicao + ordem);

        // Both dates are converted for the report whether or not the period box is checked.
        String dataInicialImpressao = Util.brToJavaDate(startDateField.getText());
        String dataFinalImpressao = Util.brToJavaDate(endDateField.getText());

        // tipo de relatório
        if (reportType == 3 || reportType == 2) {
            // RptSIOPE receives reportType and both id lists; RptSIOPEFuncao below receives only
            // idRecursos. Both get this dialog as parent and tipoExportacao as given.
            RptSIOPE r = new RptSIOPE(this, access, tipoExportacao, sql, reportTitle, periodo, flagReport, dataInicialImpressao, dataFinalImpressao, true, reportType, idRecursos, idRecursosPlain);
            r.exibirRelatorio();

        } else if (reportType == 1) {
            RptSIOPEFuncao r = new RptSIOPEFuncao(this, access, tipoExportacao, sql, reportTitle, periodo, flagReport, dataInicialImpressao, dataFinalImpressao, true, idRecursos);
            r.exibirRelatorio();

        }
        close();
    }

    /**
     * Fills the list once, from the constructor, with resources of NIVEL above 0 that appear on
     * fichas of the configured idOrgao under function '12', ordered by resource id; distinct keeps
     * one row per resource however many fichas use it.
     */
    private void loadResources() {
        String sql = "SELECT distinct R.ID_RECURSO, R.NOME FROM CONTABIL_RECURSO R \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n"
                + "WHERE R.NIVEL > 0\n";
        sql += "AND FU.ID_FUNCAO = '12'";
        sql += "\nAND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\nAND FU.ID_FUNCAO = '12' ORDER BY R.ID_RECURSO";

        EddyDataSource.Query rs = access.newQuery(sql);

        // The array is sized from getRowCount before iterating, and each row fills the next slot
        // in query order.
        Object[] resourceList = new Object[rs.getRowCount()];
        int index = 0;
        while (rs.next()) {
            // The item text starts with the id formatted as ##.###.####, followed by a space and
            // the name; generateReport reads back the first 11 characters as the id, so this mask
            // and that width must stay in step.
            String mascara = Util.mascarar("##.###.####", rs.getString(1));
            resourceList[index++] = new CampoValor(mascara + " " + rs.getString(2), rs.getString(1));
        }

        // The list holds ResourceItem wrappers built from each CampoValor's toString(), so only
        // that text reaches the list and every item starts unchecked.
        JList resourceList2 = new JList(toResourceItems(resourceList));
        resourceList2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        resourceList2.setCellRenderer(new ResourceCellRenderer());
        // SINGLE_SELECTION limits only the list's own selection, which the renderer does not draw;
        // checks live in each ResourceItem, so any number of resources can be checked.
        resourceList2.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        resourceList2.setBorder(new EmptyBorder(0, 4, 0, 0));
        // um clique alterna a marcação do recurso
        resourceList2.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent event) {
                // locationToIndex returns the nearest cell, so a click below the last row toggles
                // the last item; only the toggled cell is repainted.
                int index = resourceList2.locationToIndex(event.getPoint());
                ResourceItem item = (ResourceItem) resourceList2.getModel().
                        getElementAt(index);
                item.setSelected(!item.isSelected());
                Rectangle rect = resourceList2.getCellBounds(index, index);
                resourceList2.repaint(rect);
            }
        });
        // Kept so generateReport can read each item's check flag from the same objects the clicks
        // toggle.
        resourceModel = resourceList2.getModel();
        resourceScroll.setViewportView(resourceList2);
    }

    /**
     * Keeps order and length, so list index i matches row i of the resource query; each new item
     * starts unchecked.
     */
    private ResourceItem[] toResourceItems(Object resourceList[]) {
        ResourceItem resourceItems[] = new ResourceItem[resourceList.length];
        for (int i = 0; i < resourceItems.length; i++) {
            resourceItems[i] = new ResourceItem(resourceList[i].toString());
        }
        return resourceItems;
    }

    /**
     * A single checkbox instance draws every cell; each call resets enabled state, check mark,
     * font and text, so nothing carries over between cells. The isSelected argument is ignored, so
     * list selection is never highlighted.
     */
    class ResourceCellRenderer extends JCheckBox
            implements ListCellRenderer {

        public ResourceCellRenderer() {
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            setEnabled(list.isEnabled());
            setSelected(((ResourceItem) value).isSelected());
            setFont(list.getFont());
            setText(value.toString());
            return this;
        }
    }

    /**
     * Pairs display text with a check flag that starts false, is toggled by clicks and is read by
     * generateReport; toString returns the text that both the renderer and generateReport rely on.
     */
    class ResourceItem {

        private String text;
        private boolean selected;

        public ResourceItem(String text) {
            this.text = text;
            this.selected = false;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isSelected() {
            return selected;
        }

        public String toString() {
            return text;
        }
    }
}
