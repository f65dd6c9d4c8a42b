/*
 * Modal print dialog that gathers a date range, an agreement scope (all agreements or a single
 * one) and a person type, then builds one SQL query and passes it to a report class for preview or
 * printing. The buttons and the F5/F6/F7 keys route to fechar or to gerarRelatorio, where the
 * visualizar flag selects preview or print. The query joins two SELECTs with the same column
 * layout: revenue entries linked to agreements and payments of commitments linked to agreements.
 * Form values are combined with the static AccountingDialogs.ConfigData.idOrgao and
 * AccountingDialogs.idUnidade. The person type selects both a TIPO_FORNECEDOR filter and the
 * report class, and the dialog disposes itself once the report has been shown.
 */
package contabil;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptRecursosReceb;
import relatorio.RptTerceiroSetor;

/**
 * Each instance supports one report run: gerarRelatorio ends by calling fechar, so the dialog is
 * gone once a report has been displayed.
 */
public class ImprimirConvenioDialog extends HotkeyDialog {

    private ButtonGroup convenioGroup;
    private JButton cancelarButton;
    private JButton imprimirButton;
    private JButton visualizarButton;
    /**
     * Holds credorRadio and fornecedorRadio, with credorRadio selected at start. gerarRelatorio
     * reads only credorRadio, so every state where it is unselected takes the 'F' branch.
     */
    private ButtonGroup pessoaGroup;
    private JLabel periodoLabel;
    private JLabel descricaoLabel;
    private JLabel ateLabel;
    private JLabel tipoPessoaLabel;
    private JLabel iconLabel;
    private JPanel headerPanel;
    private JPanel southPanel;
    private JPanel buttonPanel;
    private JSeparator topSeparator;
    private JSeparator middleSeparator;
    private JSeparator buttonSeparator;
    private JSeparator bottomSeparator;
    private JLabel tituloLabel;
    private JPanel filtrosPanel;
    private JRadioButton credorRadio;
    private JRadioButton fornecedorRadio;
    private JRadioButton apenasConvenioRadio;
    private JRadioButton todosConvenioRadio;
    /**
     * Agreement id typed under the mask "####/####". It is editable only while apenasConvenioRadio
     * is selected, and the mask is removed before the value goes into the SQL.
     */
    private EddyFormattedTextField convenioField;
    /**
     * Start of the period. Its text goes through Util.parseSqlDate for both BETWEEN clauses and is
     * also passed raw to the report constructor.
     */
    private EddyFormattedTextField dataInicialField;
    /**
     * End of the period. Used in the same two ways as dataInicialField.
     */
    private EddyFormattedTextField dataFinalField;
    /**
     * Received by the constructor and passed unchanged to whichever report class gerarRelatorio
     * builds.
     */
    private Acesso acesso;

    /**
     * F7 does the same as the Visualizar button and opens the report in preview mode.
     */
    @Override
    protected void eventoF7() {
        gerarRelatorio(true);
    }

    /**
     * Builds the header (NORTH), the button bar (SOUTH) and the filter panel (CENTER), then calls
     * pack. The constructor runs it, so every field exists before any handler or hotkey reads it.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        convenioGroup = new ButtonGroup();
        pessoaGroup = new ButtonGroup();
        headerPanel = new JPanel();
        tituloLabel = new JLabel();
        descricaoLabel = new JLabel();
        iconLabel = new JLabel();
        southPanel = new JPanel();
        buttonPanel = new JPanel();
        cancelarButton = new JButton();
        imprimirButton = new JButton();
        buttonSeparator = new JSeparator();
        visualizarButton = new JButton();
        filtrosPanel = new JPanel();
        topSeparator = new JSeparator();
        dataInicialField = new EddyFormattedTextField();
        ateLabel = new JLabel();
        dataFinalField = new EddyFormattedTextField();
        periodoLabel = new JLabel();
        todosConvenioRadio = new JRadioButton();
        apenasConvenioRadio = new JRadioButton();
        middleSeparator = new JSeparator();
        bottomSeparator = new JSeparator();
        fornecedorRadio = new JRadioButton();
        credorRadio = new JRadioButton();
        tipoPessoaLabel = new JLabel();
        convenioField = new EddyFormattedTextField();

        // Closing the window disposes it, which has the same effect as fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        headerPanel.setBackground(new Color(255, 255, 255));
        headerPanel.setPreferredSize(new Dimension(100, 65));
        tituloLabel.setFont(new Font("Dialog", 1, 14));
        tituloLabel.setText("IMPRIMIR");
        descricaoLabel.setFont(new Font("Dialog", 0, 12));
        descricaoLabel.setText("Selecione as opções para a impressão");
        iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));
        GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        headerPanelLayout.setHorizontalGroup(
                headerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(headerPanelLayout.createSequentialGroup().addContainerGap().add(headerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(tituloLabel).add(descricaoLabel)).addPreferredGap(LayoutStyle.RELATED, 87, Short.MAX_VALUE).add(iconLabel).addContainerGap()));
        headerPanelLayout.setVerticalGroup(
                headerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(headerPanelLayout.createSequentialGroup().addContainerGap().add(headerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(headerPanelLayout.createSequentialGroup().add(tituloLabel).addPreferredGap(LayoutStyle.RELATED).add(descricaoLabel)).add(2, iconLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        getContentPane().add(headerPanel, java.awt.BorderLayout.NORTH);
        southPanel.setPreferredSize(new Dimension(100, 50));
        southPanel.setLayout(new BorderLayout());
        buttonPanel.setBackground(new Color(237, 237, 237));
        buttonPanel.setOpaque(false);
        cancelarButton.setBackground(new Color(250, 250, 250));
        cancelarButton.setFont(new Font("Dialog", 0, 12));
        cancelarButton.setMnemonic('C');
        cancelarButton.setText("F5 - Cancelar");
        // The Cancel button closes the dialog without building any SQL.
        cancelarButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onCancelar(evt);
            }
        });

        imprimirButton.setBackground(new Color(250, 250, 250));
        imprimirButton.setFont(new Font("Dialog", 0, 12));
        imprimirButton.setMnemonic('O');
        imprimirButton.setText("F6 - Imprimir");
        // The Print button calls gerarRelatorio(false), the same path as F6.
        imprimirButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onImprimir(evt);
            }
        });

        buttonSeparator.setBackground(new Color(238, 238, 238));
        buttonSeparator.setForeground(new Color(183, 206, 228));

        visualizarButton.setBackground(new Color(250, 250, 250));
        visualizarButton.setFont(new Font("Dialog", 0, 12));
        visualizarButton.setMnemonic('O');
        visualizarButton.setText("F7 - Visualizar");
        // The Preview button calls gerarRelatorio(true), the same path as F7.
        visualizarButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onVisualizar(evt);
            }
        });

        GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        buttonPanelLayout.setHorizontalGroup(
                buttonPanelLayout.createParallelGroup(GroupLayout.LEADING).add(2, buttonPanelLayout.createSequentialGroup().addContainerGap(29, Short.MAX_VALUE).add(imprimirButton).addPreferredGap(LayoutStyle.RELATED).add(visualizarButton).addPreferredGap(LayoutStyle.RELATED).add(cancelarButton).addContainerGap()).add(buttonSeparator, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE));
        buttonPanelLayout.setVerticalGroup(
                buttonPanelLayout.createParallelGroup(GroupLayout.LEADING).add(2, buttonPanelLayout.createSequentialGroup().add(buttonSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(buttonPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(visualizarButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(cancelarButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(imprimirButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        southPanel.add(buttonPanel, java.awt.BorderLayout.CENTER);
        getContentPane().add(southPanel, java.awt.BorderLayout.SOUTH);
        filtrosPanel.setBackground(new Color(255, 255, 255));
        topSeparator.setBackground(new Color(239, 243, 231));
        topSeparator.setForeground(new Color(183, 206, 228));
        dataInicialField.setForeground(new Color(0, 0, 255));
        dataInicialField.setFont(new Font("Dialog", 1, 11));
        // Both date fields use the same "##/##/####" mask, so Util.parseSqlDate always receives
        // text in one shape.
        dataInicialField.setMask("##/##/####");
        dataInicialField.setName("");
        ateLabel.setFont(new Font("Dialog", 0, 11));
        ateLabel.setText("à");
        dataFinalField.setForeground(new Color(0, 0, 255));
        dataFinalField.setFont(new Font("Dialog", 1, 11));
        dataFinalField.setMask("##/##/####");
        dataFinalField.setName("");
        periodoLabel.setFont(new Font("Dialog", 0, 11));
        periodoLabel.setText("Período:");
        todosConvenioRadio.setBackground(new Color(255, 255, 255));
        convenioGroup.add(todosConvenioRadio);
        // Starts in "all agreements" mode. This matches convenioField starting non-editable
        // further down.
        todosConvenioRadio.setSelected(true);
        todosConvenioRadio.setText("Todos os Convenios");
        todosConvenioRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        todosConvenioRadio.setMargin(new Insets(0, 0, 0, 0));
        todosConvenioRadio.setOpaque(false);
        // Selecting "all" locks the agreement field again through onTodosConvenioSelected.
        todosConvenioRadio.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onTodosConvenioSelected(evt);
            }
        });

        apenasConvenioRadio.setBackground(new Color(255, 255, 255));
        convenioGroup.add(apenasConvenioRadio);
        apenasConvenioRadio.setText("Apenas o Convenio:");
        apenasConvenioRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        apenasConvenioRadio.setMargin(new Insets(0, 0, 0, 0));
        apenasConvenioRadio.setOpaque(false);
        // Selecting "only this agreement" unlocks the agreement field through
        // onApenasConvenioSelected.
        apenasConvenioRadio.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onApenasConvenioSelected(evt);
            }
        });

        fornecedorRadio.setBackground(new Color(255, 255, 255));
        pessoaGroup.add(fornecedorRadio);
        fornecedorRadio.setText("Fornecedor");
        fornecedorRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        fornecedorRadio.setMargin(new Insets(0, 0, 0, 0));
        fornecedorRadio.setOpaque(false);
        fornecedorRadio.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onFornecedorSelected(evt);
            }
        });

        credorRadio.setBackground(new Color(255, 255, 255));
        pessoaGroup.add(credorRadio);
        // With this default, a run where the user changes nothing filters on TIPO_FORNECEDOR = 'C'
        // and uses RptRecursosReceb.
        credorRadio.setSelected(true);
        credorRadio.setText("Credor");
        credorRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        credorRadio.setMargin(new Insets(0, 0, 0, 0));
        credorRadio.setOpaque(false);
        tipoPessoaLabel.setFont(new Font("Dialog", 0, 11));
        tipoPessoaLabel.setText("Tipo de Pessoa:");
        convenioField.setEditable(false);
        convenioField.setFont(new Font("Dialog", 1, 11));
        // gerarRelatorio unmasks the text with the same "####/####" pattern. If one mask changes,
        // the other must change with it.
        convenioField.setMask("####/####");
        convenioField.setName("ID_CONVENIO");
        GroupLayout filtrosPanelLayout = new GroupLayout(filtrosPanel);
        filtrosPanel.setLayout(filtrosPanelLayout);
        filtrosPanelLayout.setHorizontalGroup(
                filtrosPanelLayout.createParallelGroup(GroupLayout.LEADING).add(2, topSeparator, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE).add(middleSeparator, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE).add(filtrosPanelLayout.createSequentialGroup().addContainerGap().add(periodoLabel).addPreferredGap(LayoutStyle.RELATED).add(dataInicialField, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(ateLabel, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(dataFinalField, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE).addContainerGap(103, Short.MAX_VALUE)).add(filtrosPanelLayout.createSequentialGroup().addContainerGap().add(filtrosPanelLayout.createParallelGroup(GroupLayout.LEADING).add(todosConvenioRadio).add(filtrosPanelLayout.createSequentialGroup().add(apenasConvenioRadio).add(6, 6, 6).add(convenioField, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE))).addContainerGap(158, Short.MAX_VALUE)).add(bottomSeparator, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE).add(filtrosPanelLayout.createSequentialGroup().addContainerGap().add(tipoPessoaLabel).addContainerGap(287, Short.MAX_VALUE)).add(filtrosPanelLayout.createSequentialGroup().addContainerGap().add(credorRadio).addContainerGap(308, Short.MAX_VALUE)).add(filtrosPanelLayout.createSequentialGroup().addContainerGap().add(fornecedorRadio).addContainerGap(282, Short.MAX_VALUE)));
        filtrosPanelLayout.setVerticalGroup(
                filtrosPanelLayout.createParallelGroup(GroupLayout.LEADING).add(filtrosPanelLayout.createSequentialGroup().add(topSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(filtrosPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(dataInicialField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(ateLabel).add(dataFinalField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(periodoLabel)).add(14, 14, 14).add(middleSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).add(15, 15, 15).add(todosConvenioRadio).addPreferredGap(LayoutStyle.RELATED).add(filtrosPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(apenasConvenioRadio).add(convenioField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(18, 18, 18).add(bottomSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(tipoPessoaLabel).addPreferredGap(LayoutStyle.RELATED).add(credorRadio).addPreferredGap(LayoutStyle.RELATED).add(fornecedorRadio).addContainerGap(42, Short.MAX_VALUE)));
        getContentPane().add(filtrosPanel, java.awt.BorderLayout.CENTER);
        // Sizes the dialog to the preferred sizes set by the three layouts.
        pack();
    }//GEN-END:initComponents

    private void onVisualizar(ActionEvent evt) {
        gerarRelatorio(true);
    }

    private void onCancelar(ActionEvent evt) {
        fechar();
    }

    private void onImprimir(ActionEvent evt) {
        gerarRelatorio(false);
    }

    /**
     * Only locks the field and leaves its text in place. That text is ignored afterwards, because
     * the agreement filter depends on apenasConvenioRadio.
     */
    private void onTodosConvenioSelected(ActionEvent evt) {
        if (todosConvenioRadio.isSelected()) {
            convenioField.setEditable(false);
        }
    }

    private void onFornecedorSelected(ActionEvent evt) {
    }

    /**
     * Makes the agreement id editable. Its value is read only when gerarRelatorio runs.
     */
    private void onApenasConvenioSelected(ActionEvent evt) {
        if (apenasConvenioRadio.isSelected()) {
            convenioField.setEditable(true);
        }
    }

    /**
     * F5 closes the dialog, the same as the Cancel button.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 prints directly, the same as the Print button.
     */
    @Override
    protected void eventoF6() {
        gerarRelatorio(false);
    }

    /**
     * acesso is stored before initComponents, so it is already set whenever a handler reaches
     * gerarRelatorio.
     */
    public ImprimirConvenioDialog(Acesso acesso) {
        super(null, true);
        this.acesso = acesso;
        initComponents();
    }

    /**
     * Common exit for Cancel, F5 and the end of every report run.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Builds a revenue SELECT and an expense SELECT with the same 21 columns, adds the same
     * filters to both, and joins them with UNION ALL. Column 16 holds 'R' or 'P' to mark where a
     * row came from. The amount goes in column 13 for revenue rows and in column 14 for payment
     * rows, with NULL in the other, so the report can total the two sides separately. visualizar
     * is passed to the report to choose preview or print.
     */
    private void gerarRelatorio(Boolean visualizar) {
        // Revenue half: one row per revenue entry (L) of the agreement, with the receipt form's id
        // and application. Column 10 is NULL here, and column 21 is NULL instead of a commitment
        // id. VALOR_CONVENIO is the agreement value plus the counterpart plus all addenda. For
        // example, 1000 + 200 plus addenda (300, 50) and (100, NULL) gives 1000 + 200 + 350 + 100
        // = 1650, because each NULL addendum part counts as 0 and no addenda adds 0.
        String sqlReceitas =
                "SELECT CC.ID_CONVENIO,\n"
                + "CC.CONVENENTE,\n"
                + "CC.ID_APLICACAO||' '||R.NOME AS RECURSO,\n"
                + "CC.FINALIDADE, \n"
                + "NULL, \n"
                + "CC.ID_RECURSO_CONTRA||' '||RC.NOME AS RECURSO_CONTRA,\n"
                + "L.DATA,\n"
                + "L.HISTORICO,\n"
                + "FR.ID_FICHA,\n"
                + "NULL,\n"
                + "NULL,\n"
                + "FR.ID_APLICACAO, \n"
                + "L.VALOR, \n"
                + "NULL, \n"
                + "NULL,\n"
                + "'R',\n"
                + "CC.VALOR_CONVENENTE, \n"
                + "CC.VALOR_CONTRA,\n"
                + "CC.VALOR_CONVENENTE + CC.VALOR_CONTRA +\n"
                + "(select coalesce(sum(coalesce(CA.VL_TRANSF, 0) + coalesce(CA.VL_CONTRAPARTIDA, 0)), 0) from CONTABIL_CONVENIO_ADIT CA where CA.ID_CONVENIO = CC.ID_CONVENIO and CA.ID_ORGAO = CC.ID_ORGAO) as VALOR_CONVENIO,\n"
                + "NULL\n"
                + "FROM CONTABIL_CONVENIO CC\n"
                + "INNER JOIN CONTABIL_LANCTO_RECEITA L ON L.ID_CONVENIO = CC.ID_CONVENIO AND L.ID_ORGAO = CC.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_FICHA_RECEITA FR ON FR.ID_ORGAO = L.ID_ORGAO AND FR.ID_EXERCICIO = L.ID_EXERCICIO AND FR.ID_FICHA = L.ID_FICHA\n"
                + "LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = CC.ID_APLICACAO\n"
                + "LEFT JOIN CONTABIL_RECURSO RC ON RC.ID_RECURSO = CC.ID_RECURSO_CONTRA";

        // The organ always comes from the configuration, and the date range applies to the revenue
        // entry date L.DATA.
        String filtroReceitas =
                "\nWHERE CC.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND L.DATA BETWEEN " + Util.parseSqlDate(dataInicialField.getText()) + " and " + Util.parseSqlDate(dataFinalField.getText());
        // When idUnidade is null, no unit filter is added. Otherwise agreements with no unit still
        // pass, along with those of the given unit.
        if (AccountingDialogs.idUnidade != null) {
            filtroReceitas += " AND (CC.ID_UNIDADE is null or CC.ID_UNIDADE = " + Util.quotarStr(AccountingDialogs.idUnidade) + ")";
        }

        // Expense half: rows come from commitments (E) linked to the agreement, joined to their
        // payments (P). Column 10 is the document of one liquidation of that commitment that is
        // not an annulment. Column 21 carries E.ID_REGEMPENHO. VALOR_CONVENIO uses the same
        // formula as the revenue half.
        String sqlDespesas =
                "\nSELECT CC.ID_CONVENIO, \n"
                + "CC.CONVENENTE,  \n"
                + "CC.ID_APLICACAO||' '||R.NOME AS RECURSO,\n"
                + "CC.FINALIDADE, \n"
                + "NULL,\n"
                + "CC.ID_RECURSO_CONTRA||' '||RC.NOME AS RECURSO_CONTRA, \n"
                + "P.DATA,\n"
                + "P.HISTORICO,\n"
                + "FR.ID_FICHA, \n"
                + "(SELECT FIRST 1 L.DOCUMENTO FROM CONTABIL_LIQUIDACAO L WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO AND L.ANULACAO = 'N'), \n"
                + "NULL, \n"
                + "FR.ID_APLICACAO, \n"
                + "NULL, \n"
                + "P.VALOR, \n"
                + "NULL, \n"
                + "'P',\n"
                + "CC.VALOR_CONVENENTE, \n"
                + "CC.VALOR_CONTRA,\n"
                + "CC.VALOR_CONVENENTE + CC.VALOR_CONTRA +\n"
                + "(select coalesce(sum(coalesce(CA.VL_TRANSF, 0) + coalesce(CA.VL_CONTRAPARTIDA, 0)), 0) from CONTABIL_CONVENIO_ADIT CA where CA.ID_CONVENIO = CC.ID_CONVENIO and CA.ID_ORGAO = CC.ID_ORGAO) as VALOR_CONVENIO,\n"
                + "E.ID_REGEMPENHO\n"
                + "FROM CONTABIL_CONVENIO CC\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_CONVENIO = CC.ID_CONVENIO AND E.ID_ORGAO = CC.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_FICHA_DESPESA FR ON FR.ID_ORGAO = E.ID_ORGAO AND FR.ID_EXERCICIO = E.ID_EXERCICIO AND FR.ID_FICHA = E.ID_FICHA\n"
                + "LEFT JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = CC.ID_APLICACAO\n"
                + "LEFT JOIN CONTABIL_RECURSO RC ON RC.ID_RECURSO = CC.ID_RECURSO_CONTRA";

        // The same organ filter as the revenue half, but the date range applies to the payment
        // date P.DATA.
        String filtroDespesas =
                "\nWHERE CC.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND P.DATA BETWEEN " + Util.parseSqlDate(dataInicialField.getText()) + " and " + Util.parseSqlDate(dataFinalField.getText());
        // The unit rule is the same as in the revenue filter, so both halves cover the same set of
        // agreements.
        if (AccountingDialogs.idUnidade != null) {
            filtroDespesas += " AND (CC.ID_UNIDADE is null or CC.ID_UNIDADE = " + Util.quotarStr(AccountingDialogs.idUnidade) + ")";
        }

        // Added to both halves, so the union never mixes agreements. The id is unmasked with the
        // same pattern as the field's mask before it is quoted.
        if (apenasConvenioRadio.isSelected()) {
            filtroReceitas += "\nAND CC.ID_CONVENIO = " + Util.quotarStr(Util.desmascarar("####/####", convenioField.getText()));
            filtroDespesas += "\nAND CC.ID_CONVENIO = " + Util.quotarStr(Util.desmascarar("####/####", convenioField.getText()));
        }

        // The person type decides two things together: the TIPO_FORNECEDOR value added to both
        // halves and the report class. 'C' goes with RptRecursosReceb.
        if (credorRadio.isSelected()) {
            filtroReceitas += "\nAND CC.TIPO_FORNECEDOR = 'C'";
            filtroDespesas += "\nAND CC.TIPO_FORNECEDOR = 'C'";

            // UNION ALL, so every row is kept even when it is identical in every column to another.
            // ORDER BY 7, 1 sorts the combined result by the entry or payment date, then by agreement id.
            // The raw date texts are passed on together with the SQL.
            new RptRecursosReceb(this, acesso, visualizar, sqlReceitas + filtroReceitas + " UNION ALL " + sqlDespesas + filtroDespesas + "ORDER BY 7, 1", dataInicialField.getText(), dataFinalField.getText()).exibirRelatorio();
        } else {
            // Every state where credorRadio is unselected lands here: 'F' is added to both halves,
            // and the same combined query is sent to RptTerceiroSetor.
            filtroReceitas += "\nAND CC.TIPO_FORNECEDOR = 'F'";
            filtroDespesas += "\nAND CC.TIPO_FORNECEDOR = 'F'";

            // The query and the date texts are identical to the other branch; only the
            // TIPO_FORNECEDOR value and the report class differ.
            new RptTerceiroSetor(this, acesso, visualizar, sqlReceitas + filtroReceitas + " UNION ALL " + sqlDespesas + filtroDespesas + "ORDER BY 7, 1", dataInicialField.getText(), dataFinalField.getText()).exibirRelatorio();
        }

        // Runs after exibirRelatorio returns, in both branches, so the dialog closes once the
        // report has been shown or printed.
        fechar();

    }
}
