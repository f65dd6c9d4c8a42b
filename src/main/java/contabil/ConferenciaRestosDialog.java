/*
 * Shows a dialog for checking restos a pagar: the user picks one of five mutually exclusive report
 * kinds and may tick a box to take the cutoff year from yearField. The Imprimir and Visualizar
 * buttons and the eventoF5 and eventoF6 hooks lead either to closeDialog or to generateReport.
 * generateReport reads the radio group, the check box, the year field and the static
 * AccountingDialogs.exercicio and ConfigData.idOrgao values. From them it builds one SQL string, a
 * title, an exercise label and a report kind from 0 to 5, and hands these with the stored Acesso
 * session to RptConferenciaResto. The dialog is not disposed after a report, so several reports
 * can be produced in a row.
 */
package contabil;

import componente.Acesso;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ConferenciaRestosDialog extends HotkeyDialog {
    
    /**
     * Holds the five report-kind radios so that selecting one clears the others, which keeps only
     * one branch of generateReport active at a time.
     */
    private ButtonGroup optionGroup;
    private ButtonGroup spareGroup;
    
    private JButton cancelButton;        
    private JButton printButton;        
    private JButton viewButton;        
        
    private JCheckBox exerciseCheck;
    private JLabel subtitleLabel;
    private JLabel iconLabel;
    
    private JPanel headerPanel;
    private JPanel footerPanel;
    private JPanel buttonPanel;
    
    private JSeparator topSeparator;
    private JSeparator bottomSeparator;
    
    private JLabel titleLabel;
    private JPanel contentPanel;
    private JRadioButton processedLiquidatedRadio;
    private JRadioButton unprocessedLiquidatedRadio;
    
    private JRadioButton subEmpenhoProcessedRadio;
    private JRadioButton subEmpenhoUnprocessedRadio;
    
    private JRadioButton subEmpenhoMixedRadio;
    /**
     * Cutoff year typed by the user; generateReport reads its text only when exerciseCheck is
     * ticked and the trimmed text is not empty.
     */
    private EddyNumericField yearField;
        
    // ACTIONS
    private NoOpF3Action noOpF3Action = new NoOpF3Action();
    private NoOpF4Action noOpF4Action = new NoOpF4Action();
    private CloseAction closeAction = new CloseAction();
    private PrintAction printAction = new PrintAction();
    private NoOpAction noOpF12Action = new NoOpAction();
    private FocusNextAction focusNextAction = new FocusNextAction();
    
    /**
     * Acesso given to the second constructor and forwarded unchanged to RptConferenciaResto; it
     * stays null if only the Frame constructor runs.
     */
    private Acesso session;

    /**
     * Builds three regions: the header with title and icon in NORTH, the options panel on the
     * line-start side and the button footer in SOUTH. Every component is created before any is
     * configured, because the GroupLayout definitions below refer to all of them at once.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        optionGroup = new ButtonGroup();
        spareGroup = new ButtonGroup();
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        subtitleLabel = new JLabel();
        iconLabel = new JLabel();
        footerPanel = new JPanel();
        buttonPanel = new JPanel();
        cancelButton = new JButton();
        printButton = new JButton();
        bottomSeparator = new JSeparator();
        viewButton = new JButton();
        contentPanel = new JPanel();
        topSeparator = new JSeparator();
        exerciseCheck = new JCheckBox();
        yearField = new EddyNumericField();
        processedLiquidatedRadio = new JRadioButton();
        unprocessedLiquidatedRadio = new JRadioButton();
        subEmpenhoProcessedRadio = new JRadioButton();
        subEmpenhoUnprocessedRadio = new JRadioButton();
        subEmpenhoMixedRadio = new JRadioButton();

        // DISPOSE_ON_CLOSE makes the window's close button release the dialog the same way
        // closeDialog does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);        setTitle("Imprimir");        headerPanel.setBackground(new java.awt.Color(237, 237, 237));
        headerPanel.setPreferredSize(new java.awt.Dimension(100, 65));
        titleLabel.setFont(new java.awt.Font("Dialog", 1, 14));
        titleLabel.setText("CONFERÊNCIA DE RESTOS A PAGAR");
        subtitleLabel.setFont(new java.awt.Font("Dialog", 0, 12));
        subtitleLabel.setText("Selecione as opções para a impressão");
        // ImageIcon throws a NullPointerException when getResource finds nothing, so the dialog
        // cannot be built unless /img/imprimir_48.png is on the classpath.
        iconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));
        GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        // The 202-pixel gap, which can grow to Short.MAX_VALUE, pushes the icon to the right edge
        // while the two labels stay left-aligned.
        headerPanelLayout.setHorizontalGroup(
            headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(titleLabel)
                    .add(subtitleLabel))
                .addPreferredGap(LayoutStyle.RELATED, 202, Short.MAX_VALUE)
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
        // The header goes in before the rest; BorderLayout places regions by constraint, not by
        // order of adding.
        getContentPane().add(headerPanel, BorderLayout.NORTH);
        footerPanel.setPreferredSize(new java.awt.Dimension(100, 50));
        footerPanel.setLayout(new BorderLayout());
        buttonPanel.setBackground(new java.awt.Color(237, 237, 237));
        buttonPanel.setOpaque(false);
        cancelButton.setFont(new java.awt.Font("Dialog", 0, 11));
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancelClicked(evt);
            }
        });
        printButton.setFont(new java.awt.Font("Dialog", 0, 11));
        printButton.setMnemonic('O');
        printButton.setText("F6 - Imprimir");
        // Imprimir and Visualizar both end in generateReport; only the flag differs, false here
        // and true for Visualizar.
        printButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onPrintClicked(evt);
            }
        });
        bottomSeparator.setBackground(new java.awt.Color(238, 238, 238));
        bottomSeparator.setForeground(new java.awt.Color(183, 206, 228));
        viewButton.setFont(new java.awt.Font("Dialog", 0, 11));
        viewButton.setMnemonic('O');
        viewButton.setText("F7 - Visualizar");
        viewButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onViewClicked(evt);
            }
        });
        GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        // The 245-pixel growable leading gap right-aligns the three buttons, and the separator
        // spans the full width, 519 pixels preferred, above them.
        buttonPanelLayout.setHorizontalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                .addContainerGap(245, Short.MAX_VALUE)
                .add(printButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(viewButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(cancelButton)
                .addContainerGap())
            .add(bottomSeparator, GroupLayout.DEFAULT_SIZE, 519, Short.MAX_VALUE)
        );
        buttonPanelLayout.setVerticalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                .add(bottomSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(buttonPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(viewButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(cancelButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(printButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        footerPanel.add(buttonPanel, BorderLayout.CENTER);
        getContentPane().add(footerPanel, BorderLayout.SOUTH);
        // White options area; each radio and the check box are set white as well so they blend
        // with it.
        contentPanel.setBackground(new java.awt.Color(255, 255, 255));
        topSeparator.setBackground(new java.awt.Color(239, 243, 231));
        topSeparator.setForeground(new java.awt.Color(183, 206, 228));
        exerciseCheck.setBackground(new java.awt.Color(255, 255, 255));
        exerciseCheck.setFont(new java.awt.Font("Dialog", 0, 11));
        exerciseCheck.setText("Até o exercício:");
        exerciseCheck.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        yearField.setForeground(new java.awt.Color(0, 0, 255));
        // generateReport splices yearField's text straight into the SQL as the cutoff year, so the
        // text has to be a plain integer such as 2012.
        yearField.setDecimalFormat("0");
        yearField.setFont(new java.awt.Font("Dialog", 1, 11));
        yearField.setIntegerOnly(true);
        yearField.setName("");
        processedLiquidatedRadio.setBackground(new java.awt.Color(255, 255, 255));
        optionGroup.add(processedLiquidatedRadio);
        processedLiquidatedRadio.setFont(new java.awt.Font("Dialog", 0, 11));
        // Initial choice; unless the user picks another option, generateReport takes its first
        // branch and sends TIPO_RELATORIO 1.
        processedLiquidatedRadio.setSelected(true);
        processedLiquidatedRadio.setText("Restos a Pagar Processados liquidados como não processados");
        processedLiquidatedRadio.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        unprocessedLiquidatedRadio.setBackground(new java.awt.Color(255, 255, 255));
        optionGroup.add(unprocessedLiquidatedRadio);
        unprocessedLiquidatedRadio.setFont(new java.awt.Font("Dialog", 0, 11));
        unprocessedLiquidatedRadio.setText("Restos a pagar não processados liquidados como processados");
        unprocessedLiquidatedRadio.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        subEmpenhoProcessedRadio.setBackground(java.awt.Color.white);
        optionGroup.add(subEmpenhoProcessedRadio);
        subEmpenhoProcessedRadio.setFont(new java.awt.Font("Dialog", 0, 11));
        subEmpenhoProcessedRadio.setText("Sub-Empenhos de restos a pagar processados sem a liquidação do Empenho Original ");
        subEmpenhoUnprocessedRadio.setBackground(java.awt.Color.white);
        optionGroup.add(subEmpenhoUnprocessedRadio);
        subEmpenhoUnprocessedRadio.setFont(new java.awt.Font("Dialog", 0, 11));
        subEmpenhoUnprocessedRadio.setText("Sub-Empenhos de restos a pagar não processados com o Empenho Original Liquidado");
        subEmpenhoMixedRadio.setBackground(java.awt.Color.white);
        optionGroup.add(subEmpenhoMixedRadio);
        subEmpenhoMixedRadio.setFont(new java.awt.Font("Dialog", 0, 11));
        subEmpenhoMixedRadio.setText("Sub-Empenho de restos a pagar processados com liquidação de não processados");
        GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        // The check box with the year field and the first two radios share a nested group, while
        // the three sub-empenho radios span the full width, 509 pixels preferred and growable.
        contentPanelLayout.setHorizontalGroup(
            contentPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, topSeparator, GroupLayout.DEFAULT_SIZE, 519, Short.MAX_VALUE)
            .add(contentPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(contentPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(subEmpenhoMixedRadio, GroupLayout.DEFAULT_SIZE, 509, Short.MAX_VALUE)
                    .add(subEmpenhoUnprocessedRadio, GroupLayout.DEFAULT_SIZE, 509, Short.MAX_VALUE)
                    .add(contentPanelLayout.createSequentialGroup()
                        .add(contentPanelLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(contentPanelLayout.createSequentialGroup()
                                .add(exerciseCheck)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(yearField, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE))
                            .add(contentPanelLayout.createParallelGroup(GroupLayout.TRAILING, false)
                                .add(GroupLayout.LEADING, processedLiquidatedRadio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(GroupLayout.LEADING, unprocessedLiquidatedRadio, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)))
                        .addContainerGap())
                    .add(subEmpenhoProcessedRadio, GroupLayout.DEFAULT_SIZE, 509, Short.MAX_VALUE)))
            );
        // The radios stack in the same order that generateReport tests them, with an 18-pixel gap
        // before the year row and a growable 44-pixel gap at the bottom.
        contentPanelLayout.setVerticalGroup(
            contentPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(contentPanelLayout.createSequentialGroup()
                .add(topSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(processedLiquidatedRadio)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(unprocessedLiquidatedRadio)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(subEmpenhoProcessedRadio)
                .add(4, 4, 4)
                .add(subEmpenhoUnprocessedRadio)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(subEmpenhoMixedRadio)
                .add(18, 18, 18)
                .add(contentPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(exerciseCheck)
                    .add(yearField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(44, Short.MAX_VALUE))
            );
        // BEFORE_LINE_BEGINS is BorderLayout's line-start region, so with left-to-right
        // orientation the options panel sits on the west side at its preferred width instead of
        // filling the center.
        getContentPane().add(contentPanel, BorderLayout.BEFORE_LINE_BEGINS);
        // pack sizes the dialog to the preferred sizes of all three regions, so it must come after
        // the last component is added.
        pack();
    }//GEN-END:initComponents

    /**
     * Visualizar: runs generateReport with true as the open flag.
     */
    private void onViewClicked(ActionEvent evt) {//GEN-FIRST:event_onViewClicked
        generateReport(true);
    }//GEN-LAST:event_onViewClicked

    /**
     * Cancelar only disposes the dialog; nothing is generated or kept.
     */
    private void onCancelClicked(ActionEvent evt) {//GEN-FIRST:event_onCancelClicked
        closeDialog();
    }//GEN-LAST:event_onCancelClicked

    private void onPrintClicked(ActionEvent evt) {//GEN-FIRST:event_onPrintClicked
        generateReport(false);
    }//GEN-LAST:event_onPrintClicked

    /**
     * Matches the "F5 - Cancelar" label: closes the dialog just like the button.
     */
    protected void eventoF5() {
        closeDialog();
    }

    /**
     * Matches the "F6 - Imprimir" label: runs generateReport with false, like the Imprimir button.
     */
    protected void eventoF6() {
        generateReport(false);
    }  
    
    private void bindKeys(){
        this.contentPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        this.contentPanel.getActionMap().put("F3", this.noOpF3Action);
        this.contentPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        this.contentPanel.getActionMap().put("F4", this.noOpF4Action);
        this.contentPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        this.contentPanel.getActionMap().put("F5", this.closeAction);
        this.contentPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        this.contentPanel.getActionMap().put("F6", this.printAction);
        this.contentPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        this.contentPanel.getActionMap().put("F12", this.noOpF12Action);
        this.contentPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        this.contentPanel.getActionMap().put("ENTER", this.focusNextAction);
    }
    
    /**
     * Only calls the superclass: it builds no components and sets no session, so a working dialog
     * comes from the Acesso constructor, which chains here first.
     */
    public ConferenciaRestosDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }
    
    /**
     * Chains with no owner and non-modal, so other windows stay usable while the dialog is open.
     * initComponents runs first, so the dialog already has its packed size when centralizar is
     * called. session is stored last and is read only when generateReport runs.
     */
    public ConferenciaRestosDialog(Acesso acesso) {
        this(null, false);
        initComponents();
        centralizar();
        this.session = acesso;
    }
    
    /**
     * dispose releases the dialog's native resources and closes it.
     */
    private void closeDialog() {
        this.dispose();
    }
    
    /**
     * Builds the query in a fixed order: the select with its joins, the plan-of-accounts join
     * chosen by exercicio, the common WHERE, the cutoff and option conditions, then ORDER BY. It
     * then opens RptConferenciaResto with that query. open is true from Visualizar and false from
     * Imprimir and eventoF6.
     */
    private void generateReport(Boolean open) {
        // Each row is one liquidation with its empenho, supplier, expense, application, unit and
        // resource name. The string ends without a newline, which the inicioSelect2 join supplies.
        String inicioSelect = "SELECT L.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, " +
                "D.ID_DESPESA AS DESPESA, FH.ID_APLICACAO, FH.ID_UNIDADE, R.NOME AS RECURSO, L.ID_LIQUIDACAO, " +
                "L.ID_REGEMPENHO, L.VALOR, E.ID_EXERCICIO, L.VENCIMENTO\n" +
                "FROM CONTABIL_LIQUIDACAO L\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO" +
                " AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO";
        String inicioSelect2 = null;        
        // Liquidations join the plan of accounts through ID_APLICACAO when exercicio is below 2013 and
        // through ID_APLICACAO13 from 2013 on. For example, 2012 uses ID_APLICACAO and 2013 uses
        // ID_APLICACAO13. Both strings begin and end with a newline so they splice cleanly between
        // the joins and the WHERE.
        if (AccountingDialogs.exercicio < 2013){
            inicioSelect2 = "\nINNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO\n";
        }        
        else{
            inicioSelect2 = "\nINNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO13\n";
        }
        inicioSelect += inicioSelect2;
        // Stays empty if none of the five radios is selected below.
        String titulo = "";
        // Only liquidations with ANULACAO = 'N' are kept, and E.ID_ORGAO must equal
        // ConfigData.idOrgao after it passes through Util.quotarStr. The trailing newline puts
        // the next condition on its own line.
        String wherePadrao = "WHERE L.ANULACAO = 'N' AND E.ID_ORGAO = "
                + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + '\n';
        String wherePadrao2 = "";
        // tipo is the cutoff year followed by a newline, so every fragment that ends in tipo also
        // ends its line. The last condition of every branch ends in tipo, and that newline is what
        // separates it from ORDER BY, since ordenacoes has no leading space. Example: exercicio 2014
        // gives "2014\n".
        String tipo = String.valueOf(AccountingDialogs.exercicio) + '\n';
        String exercicios = "";
        // Rows come sorted by resource id and then by liquidation date.
        String ordenacoes = "ORDER BY R.ID_RECURSO, L.DATA";
        // When the box is ticked and yearField is not empty, its text replaces exercicio as the cutoff
        // in every condition below. " EXERCICIO <year>" is then sent to the report as its exercise
        // label. Otherwise that label stays empty.
        if (exerciseCheck.isSelected() && yearField.getText().trim().length() > 0) {
            tipo = yearField.getText() + '\n';
            exercicios += " EXERCICIO " + yearField.getText();
        }
        // Every option keeps only empenhos whose exercise is strictly earlier than the cutoff;
        // with exercicio 2014 this gives "AND E.ID_EXERCICIO < 2014" followed by a newline.
        wherePadrao2 = "AND E.ID_EXERCICIO < " + tipo;
        // Report kind passed to RptConferenciaResto: 1 to 5 by the selected radio, or 0 if none is
        // selected, in which case only the common and cutoff conditions apply.
        int TIPO_RELATORIO = 0;
        String where3 = "";
        // Option 1: EMR empenhos on plan accounts 212160202 and 212160203, liquidated in a year
        // before the cutoff.
        if (processedLiquidatedRadio.isSelected()) {
            String where = "AND E.TIPO_DESPESA = 'EMR'\n";
            wherePadrao2 += where;
            // where2 begins and ends with a space, so it sits between the newline-ended line above
            // and where3 without running words together.
            String where2 = " AND PC.ID_PLANO IN ('212160202', '212160203') ";
            wherePadrao2 += where2;
            titulo = "RESTOS A PAGAR PROCESSADOS LIQUIDADOS COMO NÃO PROCESSADOS";
            where3 = "AND extract(year from L.DATA) < " + tipo;
            wherePadrao2 += where3;
            TIPO_RELATORIO = 1;
        }
        else if (unprocessedLiquidatedRadio.isSelected()) {
            String where = "AND E.TIPO_DESPESA = 'EMR'\n";
            wherePadrao2 += where;
            String where2 = " AND PC.ID_PLANO = '212160201' ";
            wherePadrao2 += where2;
            titulo = "RESTOS A PAGAR NÃO PROCESSADOS LIQUIDADOS COMO PROCESSADOS";
            where3 = "AND extract(year from L.DATA) = " + tipo;
            wherePadrao2 += where3;
            TIPO_RELATORIO = 2;
        }
        else if (subEmpenhoProcessedRadio.isSelected()){
            String where = "AND E.TIPO_DESPESA = 'SER'\n";
            wherePadrao2 += where;
            String where2 = " AND PC.ID_PLANO = '212160201' ";
            wherePadrao2 += where2;
            titulo = "SUB-EMPENHO DE RESTOS A PAGAR PROCESSADOS SEM A LIQUIDAÇÃO DO EMP. ORIGINAL";
            where3 = "AND extract(year from L.DATA) = " + tipo;
            wherePadrao2 += where3;
            TIPO_RELATORIO = 3;
        }
        else if (subEmpenhoUnprocessedRadio.isSelected()){
            String where = "AND E.TIPO_DESPESA = 'SER'\n";
            wherePadrao2 += where;
            String where2 = " AND PC.ID_PLANO IN ('212160202', '212160203') ";
            wherePadrao2 += where2;
            titulo = "SUB-EMPENHO DE RESTOS A PAGAR NÃO PROCESSADOS LIQUIDADO O EMPENHO ORIGINAL";
            where3 = "AND extract(year from L.DATA) = " + tipo;
            wherePadrao2 += where3;
            TIPO_RELATORIO = 4;
        }
        else if (subEmpenhoMixedRadio.isSelected()){
            String where = "AND E.TIPO_DESPESA = 'SER'\n";
            wherePadrao2 += where;
            String where2 = " AND PC.ID_PLANO IN ('212160202', '212160203') ";
            wherePadrao2 += where2;            
            // Correlated subquery: an empenho stays only if CONTABIL_PAGAMENTO has a row for it
            // dated in the cutoff year. The newline at the end of tipo falls before the closing
            // parenthesis, where SQL treats it as whitespace.
            String wherePagamento = " AND E.ID_REGEMPENHO IN (SELECT PG.ID_REGEMPENHO FROM CONTABIL_PAGAMENTO PG WHERE " +
                              "PG.ID_REGEMPENHO = E.ID_REGEMPENHO AND EXTRACT(YEAR FROM PG.DATA) = " + tipo + ")";            
            wherePadrao2 += wherePagamento;
            titulo = "SUB-EMPENHO DE RESTOS A PAGAR NÃO PROCESSADOS COM DATA DE EXERCÍCIOS ANTERIORES PAGOS NO EXERCICIO ";
            where3 = "AND extract(year from L.DATA) < " + tipo;
            wherePadrao2 += where3;
            TIPO_RELATORIO = 5;
        }        
        // Example with exercicio 2014, box unticked and option 2: after the joins come "WHERE
        // L.ANULACAO = 'N' AND E.ID_ORGAO = " plus the quoted idOrgao, "AND E.ID_EXERCICIO <
        // 2014", "AND E.TIPO_DESPESA = 'EMR'" and " AND PC.ID_PLANO = '212160201' AND extract(year
        // from L.DATA) = 2014", each on its own line, and finally the ORDER BY clause.
        inicioSelect += wherePadrao + wherePadrao2 + ordenacoes;
        // Writes the finished SQL to standard output before the report is built.
        System.out.println(inicioSelect);
        (new relatorio.RptConferenciaResto(this, this.session, open, inicioSelect, titulo, exercicios, TIPO_RELATORIO)).exibirRelatorio();
    }

    private class FocusNextAction extends AbstractAction {

        public void actionPerformed(ActionEvent evt) {
            Component component = getFocusOwner();
            if (component.getClass() != JButton.class) {
                component.transferFocus();
            }
        }
    }

    private class NoOpAction extends AbstractAction {

        public void actionPerformed(ActionEvent evt) {
        }
    }

    private class PrintAction extends AbstractAction {

        public void actionPerformed(ActionEvent evt) {
            generateReport(false);
        }
    }

    private class CloseAction extends AbstractAction {

        public void actionPerformed(ActionEvent evt) {
            closeDialog();
        }
    }

    private class NoOpF4Action extends AbstractAction {

        public void actionPerformed(ActionEvent evt) {
        }
    }

    private class NoOpF3Action extends AbstractAction {

        public void actionPerformed(ActionEvent evt) {
        }
    }
}
