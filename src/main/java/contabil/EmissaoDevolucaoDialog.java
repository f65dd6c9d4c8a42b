/*
 * Takes a first and last process number and a one- or two-copy choice, builds a query over
 * CONTABIL_ADIANTAMENTO joined to its empenho and supplier, and hands it to RptEmissaoDevolucao
 * for printing or preview. The Acesso constructor builds the layout, fixes and centres the window
 * and preloads both number fields with the given code, so the default range is that single
 * process. Each print or preview path disposes the dialog first and then calls emitReport, which
 * rebuilds sql from the current fields, appends the exercise and órgão filter held in filtro and
 * sends the result, with a copy count of 1 or 2, to the report.
 */
package contabil;

import componente.Acesso;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import relatorio.RptEmissaoDevolucao;

/**
 * Overrides eventoF5, eventoF6 and eventoF7 from HotkeyDialog so the keys do what the Cancelar,
 * Imprimir and Visualizar buttons do.
 */
public class EmissaoDevolucaoDialog extends HotkeyDialog {

    private ButtonGroup spareGroup;
    private JButton cancelButton;
    private JButton printButton;
    private JButton previewButton;
    /**
     * Groups firstViaRadio and secondViaRadio so only one copy count is selected; emitReport maps
     * them to 1 and 2.
     */
    private ButtonGroup viaGroup;
    private JLabel connectorLabel;
    private JLabel instructionLabel;
    private JLabel processLabel;
    private JLabel iconLabel;
    private JPanel headerPanel;
    private JPanel footerPanel;
    private JPanel buttonPanel;
    private JSeparator topSeparator;
    private JSeparator buttonSeparator;
    private JLabel titleLabel;
    private JPanel bodyPanel;
    private JRadioButton firstViaRadio;
    private JRadioButton secondViaRadio;
    /**
     * Lower bound of the BETWEEN range in buildQuery; the Acesso constructor preloads it with the
     * given code.
     */
    private EddyNumericField processoField;
    /**
     * Upper bound of that range, preloaded with the same code. BETWEEN is inclusive, so 10 and 12
     * select processes 10, 11 and 12, while a start above the end selects nothing.
     */
    private EddyNumericField endField;
    /**
     * Evaluated once when the instance is created, so it keeps the exercise and órgão values of
     * that moment even if those AccountingDialogs fields change later; it begins with AND so it
     * can follow the range condition directly.
     */
    private String filtro = " AND A.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND A.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
    /**
     * Reset to empty at the start of each buildQuery and appended last to the query text.
     */
    private String filtrados = "";
    private Acesso acesso;
    /**
     * Package-visible holder for the base query; buildQuery overwrites it for every report, so
     * between reports it holds the last query built.
     */
    String sql = "";

    /**
     * Builds the components, listeners and layout: buttons to the south, number range and copy
     * radios in the centre, header to the north. The Acesso constructor runs it first; the Frame
     * constructor never calls it.
     */
    private void buildLayout() {

        viaGroup = new javax.swing.ButtonGroup();
        spareGroup = new javax.swing.ButtonGroup();
        footerPanel = new javax.swing.JPanel();
        buttonPanel = new javax.swing.JPanel();
        cancelButton = new javax.swing.JButton();
        printButton = new javax.swing.JButton();
        buttonSeparator = new javax.swing.JSeparator();
        previewButton = new javax.swing.JButton();
        bodyPanel = new javax.swing.JPanel();
        topSeparator = new javax.swing.JSeparator();
        connectorLabel = new javax.swing.JLabel();
        processLabel = new javax.swing.JLabel();
        processoField = new componente.EddyNumericField();
        endField = new componente.EddyNumericField();
        firstViaRadio = new javax.swing.JRadioButton();
        secondViaRadio = new javax.swing.JRadioButton();
        headerPanel = new javax.swing.JPanel();
        titleLabel = new javax.swing.JLabel();
        instructionLabel = new javax.swing.JLabel();
        iconLabel = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        addWindowFocusListener(new java.awt.event.WindowFocusListener() {
            public void windowGainedFocus(java.awt.event.WindowEvent evt) {
                onWindowGainedFocus(evt);
            }

            public void windowLostFocus(java.awt.event.WindowEvent evt) {
            }
        });

        footerPanel.setPreferredSize(new java.awt.Dimension(100, 50));
        footerPanel.setLayout(new java.awt.BorderLayout());

        buttonPanel.setBackground(new java.awt.Color(237, 237, 237));
        buttonPanel.setOpaque(false);

        cancelButton.setBackground(new java.awt.Color(250, 250, 250));
        cancelButton.setFont(new java.awt.Font("Dialog", 0, 11));
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancel(evt);
            }
        });

        printButton.setBackground(new java.awt.Color(250, 250, 250));
        printButton.setFont(new java.awt.Font("Dialog", 0, 11));
        printButton.setMnemonic('O');
        printButton.setText("F6 - Imprimir");
        printButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onPrint(evt);
            }
        });

        buttonSeparator.setBackground(new java.awt.Color(238, 238, 238));
        buttonSeparator.setForeground(new java.awt.Color(183, 206, 228));

        previewButton.setBackground(new java.awt.Color(250, 250, 250));
        previewButton.setFont(new java.awt.Font("Dialog", 0, 11));
        previewButton.setMnemonic('O');
        previewButton.setText("F7 - Visualizar");
        previewButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onPreview(evt);
            }
        });

        org.jdesktop.layout.GroupLayout buttonPanelLayout = new org.jdesktop.layout.GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        buttonPanelLayout.setHorizontalGroup(
                buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(printButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(previewButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(cancelButton)
                .addContainerGap())
                .add(buttonSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE)
        );
        buttonPanelLayout.setVerticalGroup(
                buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                .add(buttonSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(previewButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(cancelButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(printButton, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        footerPanel.add(buttonPanel, java.awt.BorderLayout.CENTER);

        getContentPane().add(footerPanel, java.awt.BorderLayout.SOUTH);

        bodyPanel.setBackground(new java.awt.Color(255, 255, 255));

        topSeparator.setBackground(new java.awt.Color(239, 243, 231));
        topSeparator.setForeground(new java.awt.Color(183, 206, 228));

        connectorLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        connectorLabel.setText("ao");

        processLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        processLabel.setText("Processo Nº...:");

        processoField.setDecimalFormat("");
        processoField.setFont(new java.awt.Font("Dialog", 1, 11));
        processoField.setIntegerOnly(true);
        processoField.setName("ID_ADIANTAMENTO");

        endField.setDecimalFormat("");
        endField.setFont(new java.awt.Font("Dialog", 1, 11));
        endField.setIntegerOnly(true);
        endField.setName("ID_ADIANTAMENTO");

        // firstViaRadio starts selected, so one copy is the default.
        firstViaRadio.setBackground(new java.awt.Color(255, 255, 255));
        viaGroup.add(firstViaRadio);
        firstViaRadio.setSelected(true);
        firstViaRadio.setText("1 Via");

        secondViaRadio.setBackground(new java.awt.Color(255, 255, 255));
        viaGroup.add(secondViaRadio);
        secondViaRadio.setText("2 Vias");

        org.jdesktop.layout.GroupLayout bodyPanelLayout = new org.jdesktop.layout.GroupLayout(bodyPanel);
        bodyPanel.setLayout(bodyPanelLayout);
        bodyPanelLayout.setHorizontalGroup(
                bodyPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, topSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE)
                .add(bodyPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(bodyPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(secondViaRadio)
                .add(firstViaRadio)
                .add(bodyPanelLayout.createSequentialGroup()
                .add(processLabel)
                .add(10, 10, 10)
                .add(processoField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 81, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(connectorLabel)
                .add(18, 18, 18)
                .add(endField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 78, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(35, Short.MAX_VALUE))
        );
        bodyPanelLayout.setVerticalGroup(
                bodyPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(bodyPanelLayout.createSequentialGroup()
                .add(topSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(33, 33, 33)
                .add(bodyPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(connectorLabel)
                .add(processLabel)
                .add(processoField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(endField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(firstViaRadio)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(secondViaRadio)
                .addContainerGap(18, Short.MAX_VALUE))
        );

        getContentPane().add(bodyPanel, java.awt.BorderLayout.CENTER);

        headerPanel.setBackground(new java.awt.Color(237, 237, 237));
        headerPanel.setPreferredSize(new java.awt.Dimension(100, 65));

        titleLabel.setFont(new java.awt.Font("Dialog", 1, 14));
        titleLabel.setText("EMISSÃO DE DEVOLUÇÃO");

        instructionLabel.setFont(new java.awt.Font("Dialog", 0, 12));
        instructionLabel.setText("Selecione as opções para a impressão");
        iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        org.jdesktop.layout.GroupLayout headerPanelLayout = new org.jdesktop.layout.GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        headerPanelLayout.setHorizontalGroup(
                headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(titleLabel)
                .add(instructionLabel))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 42, Short.MAX_VALUE)
                .add(iconLabel)
                .addContainerGap())
        );
        headerPanelLayout.setVerticalGroup(
                headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(iconLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(headerPanelLayout.createSequentialGroup()
                .add(titleLabel)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(instructionLabel)))
                .addContainerGap())
        );

        getContentPane().add(headerPanel, java.awt.BorderLayout.NORTH);

        pack();
    }

    private void onWindowGainedFocus(java.awt.event.WindowEvent evt) {
    }

    private void onCancel(java.awt.event.ActionEvent evt) {
        closeDialog();
    }

    /**
     * Disposes the dialog before building the report, so the preview opens with this window
     * already gone; emitReport then reads its values from the components of the disposed dialog.
     */
    private void onPreview(java.awt.event.ActionEvent evt) {
        closeDialog();
        emitReport(true);
    }

    /**
     * Same order as onPreview, with visualizar false for printing.
     */
    private void onPrint(java.awt.event.ActionEvent evt) {
        closeDialog();
        emitReport(false);
    }

    /**
     * F5 only closes, like the Cancelar button.
     */
    protected void eventoF5() {
        closeDialog();
    }

    /**
     * F6 and F7 repeat onPrint and onPreview: close first, then emit with false or true.
     */
    protected void eventoF6() {
        closeDialog();
        emitReport(false);
    }

    @Override
    protected void eventoF7() {
        closeDialog();
        emitReport(true);
    }

    /**
     * Only calls the superclass and builds no components; the Acesso constructor is the one that
     * prepares the dialog.
     */
    public EmissaoDevolucaoDialog(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Fixes the size at 385 by 330 pixels, replacing the packed size, then centres the window on
     * the screen: on a 1920 by 1080 screen, x = (1920 - 385) / 2 = 767 with integer division and y
     * = (1080 - 330) / 2 = 375.
     */
    public void centerOnScreen() {
        this.setSize(385, 330);
        Dimension dim = this.getToolkit().getScreenSize();
        this.setLocation(((int) (dim.getWidth() - this.getSize().getWidth())) / 2, (int) (dim.getHeight() - this.getSize().getHeight()) / 2);
    }

    /**
     * Order matters: buildLayout must create the fields before setValue is called on them, and
     * centerOnScreen runs after pack so its fixed size takes effect. Both ends receive codigo, so
     * unless the user edits them the range covers only that process.
     */
    public EmissaoDevolucaoDialog(componente.Acesso conexao, int codigo) {
        buildLayout();
        centerOnScreen();
        this.acesso = conexao;
        processoField.setValue(codigo);
        endField.setValue(codigo);
    }

    /**
     * Closes the dialog
     */
    public void closeDialog() {
        dispose();
    }

    /**
     * Rebuilds sql from the current field values, logs the full text, and runs the report with
     * sql, filtro and filtrados joined in that order. The copy count comes from the radio group: 1
     * when firstViaRadio is selected, otherwise 2.
     */
    private void emitReport(boolean visualizar) {

        buildQuery();
        System.out.println(sql + filtro + filtrados);

        if (firstViaRadio.isSelected()) {
            new RptEmissaoDevolucao(acesso, visualizar, sql + filtro + filtrados, 1).exibirRelatorio();
        } else {
            new RptEmissaoDevolucao(acesso, visualizar, sql + filtro + filtrados, 2).exibirRelatorio();
        }
    }

    private void buildQuery() {

        // Cleared here so each report starts from the same suffix.
        filtrados = "";

        // No WHERE clause is used: the BETWEEN range follows the supplier join as another AND
        // condition, and emitReport then appends filtro's conditions after it. Because both joins
        // are inner, conditions in the ON clause filter rows just as a WHERE would. The bounds
        // pass through inteiroSql, so non-numeric text becomes NULL and a BETWEEN with NULL
        // matches no row.
        this.sql = "SELECT A.ID_ADIANTAMENTO, A.DATA, A.ID_EXERCICIO, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, A.DT_TERMINO, A.DT_VENCIMENTO, \n"
                + "F.NOME AS FORNECEDOR, A.MOTIVO, A.VALOR, F.CPF_CNPJ, A.CONTA_NUMERO, A.AGENCIA, A.FEBRABAN, A.MOTIVO, A.OBS, A.VL_DEVOLUCAO\n"
                + "FROM CONTABIL_ADIANTAMENTO A\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                + "INNER JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "AND A.ID_ADIANTAMENTO BETWEEN " + inteiroSql(processoField.getText()) + " AND " + inteiroSql(endField.getText()) + "\n";
    }

    /**
     * Same conversion as in ControleSubEmpenhoDialog: null or unparsable text gives NULL,
     * otherwise the trimmed value is rendered again as a long, so ' 15 ' becomes 15.
     */
    private static String inteiroSql(String texto) {
        if (texto == null) {
            return "NULL";
        }
        try {
            return String.valueOf(Long.parseLong(texto.trim()));
        } catch (NumberFormatException ex) {
            return "NULL";
        }
    }
}
