/*
 * Collects a numeric empenho identifier and a report mode, then hands a built SQL query and the
 * chosen flags to RptControleSubEmpenho for printing or preview. Each key released in the number
 * field runs lookupSupplierName, which queries the name over a fresh connection from acesso, shows
 * it in the name field and records in supplierFound whether a row came back. When the number field
 * loses focus, clearIfNotFound reads that flag and empties both fields if the last lookup found
 * nothing. The print and preview buttons and keys F6/F7 all reach emitReport, which differs only
 * in its visualizar flag and closes the dialog once the report call returns.
 */
package contabil;

import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptControleSubEmpenho;

/**
 * Overrides the HotkeyDialog hooks eventoF5, eventoF6 and eventoF7 so they run the same actions as
 * the Cancelar, Imprimir and Visualizar buttons, whose labels name those keys.
 */
public class ControleSubEmpenhoDialog extends HotkeyDialog {

    private JButton cancelButton;
    private JButton printButton;
    private JButton previewButton;
    private ButtonGroup optionGroup;
    private JCheckBox headerOnlyCheckBox;
    private JLabel instructionLabel;
    private JLabel numberPromptLabel;
    private JLabel iconLabel;
    private JPanel headerPanel;
    private JPanel footerPanel;
    private JPanel buttonPanel;
    private JSeparator topSeparator;
    private JSeparator buttonSeparator;
    private JLabel titleLabel;
    private JPanel bodyPanel;
    private JRadioButton byEmpenhoRadio;
    private JRadioButton byLiquidadaRadio;
    private EddyNumericField empenhoNumberField;
    private JTextField supplierNameField;
    /**
     * Copied into titleLabel by the Acesso constructor after buildLayout, so it replaces whatever
     * text buildLayout gave the label.
     */
    private String headerTitle = "CONTROLE DE SUB-EMPENHO";
    /**
     * Written only by lookupSupplierName and read by clearIfNotFound; it starts false, so leaving
     * the number field before any successful lookup clears both fields. Typing text that is not an
     * integer skips the lookup and leaves the flag at its previous value.
     */
    private boolean supplierFound = false;
    /**
     * Source of a new Connection for each supplier lookup, and passed unchanged to the report;
     * only the Acesso constructor sets it, so it stays null when the Frame constructor is used
     * alone.
     */
    private componente.Acesso acesso;

    /**
     * Creates every component, wires its listeners and lays out three BorderLayout regions: header
     * with title, instructions and icon to the north, number and name fields with the radios and
     * checkbox in the centre, buttons to the south. It must run before any handler or emitReport
     * touches the fields, which is why the Acesso constructor calls it first; the Frame
     * constructor alone never calls it.
     */
    private void buildLayout() {

        optionGroup = new ButtonGroup();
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
        bodyPanel = new JPanel();
        topSeparator = new JSeparator();
        empenhoNumberField = new EddyNumericField();
        supplierNameField = new JTextField();
        numberPromptLabel = new JLabel();
        byEmpenhoRadio = new JRadioButton();
        byLiquidadaRadio = new JRadioButton();
        headerOnlyCheckBox = new JCheckBox();

        // Closing the window disposes it, the same effect as closeDialog.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        headerPanel.setBackground(new Color(237, 237, 237));
        headerPanel.setPreferredSize(new Dimension(100, 65));

        titleLabel.setFont(new Font("Dialog", 1, 14));
        titleLabel.setText("CONTROLE DE SUB-EMPENHO");

        instructionLabel.setFont(new Font("Dialog", 0, 12));
        instructionLabel.setText("Selecione as opções para a impressão");
        iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout headerLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerLayout);
        headerLayout.setHorizontalGroup(
                headerLayout.createParallelGroup(GroupLayout.LEADING)
                .add(headerLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerLayout.createParallelGroup(GroupLayout.LEADING)
                .add(titleLabel)
                .add(instructionLabel))
                .addPreferredGap(LayoutStyle.RELATED, 167, Short.MAX_VALUE)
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
                .add(instructionLabel))
                .add(GroupLayout.TRAILING, iconLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(headerPanel, BorderLayout.NORTH);

        footerPanel.setPreferredSize(new Dimension(100, 50));
        footerPanel.setLayout(new BorderLayout());

        buttonPanel.setBackground(new Color(237, 237, 237));
        buttonPanel.setOpaque(false);

        cancelButton.setBackground(new Color(250, 250, 250));
        cancelButton.setFont(new Font("Dialog", 0, 11));
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancel(evt);
            }
        });

        printButton.setBackground(new Color(250, 250, 250));
        printButton.setFont(new Font("Dialog", 0, 11));
        printButton.setMnemonic('O');
        printButton.setText("F6 - Imprimir");
        printButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPrint(evt);
            }
        });

        buttonSeparator.setBackground(new Color(238, 238, 238));
        buttonSeparator.setForeground(new Color(183, 206, 228));

        previewButton.setBackground(new Color(250, 250, 250));
        previewButton.setFont(new Font("Dialog", 0, 11));
        previewButton.setMnemonic('O');
        previewButton.setText("F7 - Visualizar");
        previewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPreview(evt);
            }
        });

        GroupLayout buttonLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonLayout);
        buttonLayout.setHorizontalGroup(
                buttonLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, buttonLayout.createSequentialGroup()
                .addContainerGap(137, Short.MAX_VALUE)
                .add(printButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(previewButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(cancelButton)
                .addContainerGap())
                .add(buttonSeparator, GroupLayout.DEFAULT_SIZE, 456, Short.MAX_VALUE)
        );
        buttonLayout.setVerticalGroup(
                buttonLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, buttonLayout.createSequentialGroup()
                .add(buttonSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(buttonLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(previewButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(cancelButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(printButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        footerPanel.add(buttonPanel, BorderLayout.CENTER);

        getContentPane().add(footerPanel, BorderLayout.SOUTH);

        bodyPanel.setBackground(new Color(255, 255, 255));

        topSeparator.setBackground(new Color(239, 243, 231));
        topSeparator.setForeground(new Color(183, 206, 228));

        // The integer-only setup with an empty decimal format is what updateSupplierName and
        // inteiroSql expect; both still check the text before parsing it.
        empenhoNumberField.setDecimalFormat("");
        empenhoNumberField.setFont(new Font("Dialog", 1, 11));
        empenhoNumberField.setIntegerOnly(true);
        empenhoNumberField.setName("ID_FORNECEDOR");
        // Runs when focus leaves the field after typing ends, so a number whose lookup matched no
        // supplier is wiped instead of being carried into the report.
        empenhoNumberField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                clearIfNotFound(evt);
            }
        });
        // keyReleased fires after the character is already in the field, so each lookup sees the
        // current text; this means one database query per key released.
        empenhoNumberField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                updateSupplierName(evt);
            }
        });

        supplierNameField.setFont(new Font("Dialog", 1, 11));
        supplierNameField.setDisabledTextColor(new Color(255, 255, 255));
        supplierNameField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                onNameFieldFocusLost(evt);
            }
        });

        numberPromptLabel.setFont(new Font("Dialog", 0, 11));
        numberPromptLabel.setText("Digite o número do empenho");

        // Both radios share optionGroup, and byEmpenhoRadio starts selected, so exactly one mode
        // is chosen at any time.
        optionGroup.add(byEmpenhoRadio);
        byEmpenhoRadio.setFont(new Font("Dialog", 0, 11));
        byEmpenhoRadio.setSelected(true);
        byEmpenhoRadio.setText("Pela empenhada");
        byEmpenhoRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        byEmpenhoRadio.setMargin(new Insets(0, 0, 0, 0));
        byEmpenhoRadio.setOpaque(false);

        optionGroup.add(byLiquidadaRadio);
        byLiquidadaRadio.setFont(new Font("Dialog", 0, 11));
        byLiquidadaRadio.setText("Pela Liquidada");
        byLiquidadaRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        byLiquidadaRadio.setMargin(new Insets(0, 0, 0, 0));
        byLiquidadaRadio.setOpaque(false);

        headerOnlyCheckBox.setBackground(new Color(255, 255, 255));
        headerOnlyCheckBox.setFont(new Font("Dialog", 0, 11));
        headerOnlyCheckBox.setText("Imprimir somente cabeçalho");

        GroupLayout bodyLayout = new GroupLayout(bodyPanel);
        bodyPanel.setLayout(bodyLayout);
        bodyLayout.setHorizontalGroup(
                bodyLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, topSeparator, GroupLayout.DEFAULT_SIZE, 456, Short.MAX_VALUE)
                .add(bodyLayout.createSequentialGroup()
                .addContainerGap()
                .add(byEmpenhoRadio)
                .addContainerGap(348, Short.MAX_VALUE))
                .add(GroupLayout.TRAILING, bodyLayout.createSequentialGroup()
                .addContainerGap()
                .add(bodyLayout.createParallelGroup(GroupLayout.TRAILING)
                .add(GroupLayout.LEADING, bodyLayout.createSequentialGroup()
                .add(byLiquidadaRadio)
                .addPreferredGap(LayoutStyle.RELATED, 188, Short.MAX_VALUE)
                .add(headerOnlyCheckBox))
                .add(GroupLayout.LEADING, numberPromptLabel)
                .add(GroupLayout.LEADING, bodyLayout.createSequentialGroup()
                .add(empenhoNumberField, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(supplierNameField, GroupLayout.DEFAULT_SIZE, 361, Short.MAX_VALUE)))
                .addContainerGap())
        );
        bodyLayout.setVerticalGroup(
                bodyLayout.createParallelGroup(GroupLayout.LEADING)
                .add(bodyLayout.createSequentialGroup()
                .add(topSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(numberPromptLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(bodyLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(supplierNameField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(empenhoNumberField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .add(16, 16, 16)
                .add(byEmpenhoRadio)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(bodyLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(byLiquidadaRadio)
                .add(headerOnlyCheckBox))
                .addContainerGap(19, Short.MAX_VALUE))
        );

        getContentPane().add(bodyPanel, BorderLayout.CENTER);

        // Sizes the dialog from the preferred sizes set above, such as the 65-pixel header and the
        // 50-pixel footer.
        pack();
    }

    private void onNameFieldFocusLost(FocusEvent evt) {
    }

    /**
     * Refreshes the name field from the typed number: with text 123 it calls
     * lookupSupplierName(123) and shows the returned name; with text that Util.isInteger rejects
     * it just clears the name, makes no query and leaves supplierFound as it was.
     */
    private void updateSupplierName(KeyEvent evt) {
        if (Util.isInteger(empenhoNumberField.getText())) {
            supplierNameField.setText(lookupSupplierName(Integer.parseInt(empenhoNumberField.getText())));
        } else {
            supplierNameField.setText("");
        }
    }

    /**
     * Clears the number and the name together when the last lookup found no row, so a number whose
     * lookup failed does not stay in the field once focus moves on.
     */
    private void clearIfNotFound(FocusEvent evt) {
        if (!supplierFound) {
            empenhoNumberField.setText("");
            supplierNameField.setText("");
        }
    }

    /**
     * Preview path for the button: visualizar true, the same as eventoF7.
     */
    private void onPreview(ActionEvent evt) {
        emitReport(Boolean.valueOf(true));
    }

    private void onCancel(ActionEvent evt) {
        closeDialog();
    }

    /**
     * Printing path for the button: visualizar false, the same as eventoF6.
     */
    private void onPrint(ActionEvent evt) {
        emitReport(Boolean.valueOf(false));
    }

    /**
     * F5 closes without producing a report, like the Cancelar button.
     */
    protected void eventoF5() {
        closeDialog();
    }

    protected void eventoF6() {
        emitReport(Boolean.valueOf(false));
    }

    @Override
    protected void eventoF7() {
        emitReport(Boolean.valueOf(true));
    }

    /**
     * Only calls the superclass and builds no components; the Acesso constructor chains here with
     * no parent and modal true before building the layout.
     */
    public ControleSubEmpenhoDialog(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Order matters: components are built before the title is set on titleLabel, and acesso is
     * stored before the dialog is shown and any key can trigger a lookup.
     */
    public ControleSubEmpenhoDialog(componente.Acesso conexao) {
        this(null, true);
        buildLayout();
        this.acesso = conexao;
        titleLabel.setText(headerTitle);
    }

    /**
     * Closes the dialog
     */
    private void closeDialog() {
        dispose();
    }

    /**
     * Builds one of two queries, logs it, passes it with the header texts and both option flags to
     * RptControleSubEmpenho, and disposes the dialog after exibirRelatorio returns. visualizar is
     * true for preview and false for printing.
     */
    private void emitReport(Boolean visualizar) {
        String sql = "";

        // The two queries differ only in the value column: E.VALOR from the empenho in this
        // branch, L.VALOR from the joined liquidação row in the other. The LEFT JOIN keeps
        // empenhos without a liquidação, which then get a null DOCUMENTO. The number goes through
        // inteiroSql, so text such as abc becomes NULL and the equality matches no row.
        if (byEmpenhoRadio.isSelected()) {
            sql = "SELECT DISTINCT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, E.VALOR, CAST(L.DOCUMENTO AS VARCHAR(50)) AS DOCUMENTO, E.HISTORICO\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "LEFT JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                    + "WHERE E.TIPO_DESPESA IN ('SEO', 'SOA') AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "\nAND E.ID_EMPENHO = " + inteiroSql(empenhoNumberField.getText()) + " ORDER BY E.DATA";
        } else {
            sql = "SELECT DISTINCT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, L.VALOR, CAST(L.DOCUMENTO AS VARCHAR(50)) AS DOCUMENTO, E.HISTORICO\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "LEFT JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                    + "WHERE E.TIPO_DESPESA IN ('SEO', 'SOA') AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "\nAND E.ID_EMPENHO = " + inteiroSql(empenhoNumberField.getText()) + " ORDER BY E.DATA";
        }
        // Echoes the final SQL to standard output before the report runs.
        System.out.println(sql);

        //GERA RELATÓRIO DE ACORDO COM AS OPÇÕES SELECIONADAS
        String nrEmpenho = empenhoNumberField.getText();
        // Report header text: the prefix plus whatever the name field holds at this moment, which
        // may be a looked-up name or text the user edited by hand.
        String supplier = "RAZÃO SOCIAL: " + supplierNameField.getText();

        // The mode flag is passed alongside the SQL so the report receives the same choice that
        // picked the value column; the header-only checkbox state is passed as it stands.
        new RptControleSubEmpenho(ControleSubEmpenhoDialog.this, acesso, visualizar, sql,
                nrEmpenho, supplier, byEmpenhoRadio.isSelected(),
                headerOnlyCheckBox.isSelected()).exibirRelatorio();

        //FECHA A JANELA ATUAL
        closeDialog();
    }

    /**
     * Turns field text into a SQL integer literal: null, or text Long.parseLong rejects, gives
     * NULL; otherwise the trimmed number is rendered again, so ' 42 ' becomes 42 and 007 becomes
     * 7. Only digits and an optional sign can reach the query through this path.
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

    /**
     * Looks up the supplier name for an empenho id in the current exercise and órgão, using only
     * rows whose TIPO_DESPESA is 'EMO', and returns the first NOME, or null when no row matches.
     * Each call opens its own connection through acesso.novaTransacao and closes it in finally.
     * Any failure, including a failing close, is rethrown as a RuntimeException that wraps the
     * cause.
     */
    public String lookupSupplierName(int idEmpenho) {

        //ABRE NOVA TRANSAÇÃO
        Connection TR = this.acesso.novaTransacao();

        //MONTA SQL PARA CONSULTA A BUSCA PELO NOME DO FORNECEDOR DE ACORDO COM O PARAMETRO
        String recupCredor = "SELECT NOME FROM CONTABIL_EMPENHO E JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO "
                + "WHERE E.ID_EMPENHO = " + idEmpenho + " AND E.TIPO_DESPESA = 'EMO'" + " AND E.ID_EXERCICIO = "
                + AccountingDialogs.exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        // Logs the lookup SQL on every call, so every key released in the number field prints a
        // line.
        System.out.println(recupCredor);

        //OBJETO QUE IRÁ RECEBER O RESULTSET COM OS DADOS DO SQL 
        ResultSet rs = null;

        try {
            //EXECUTA SQL E ARMAZENA RESULTSET EM VARIÁVEL
            rs = TR.createStatement().executeQuery(recupCredor);

            // Only the first row is read; if the join yields several, the rest are ignored.
            if (rs.next()) {
                // Set before returning so clearIfNotFound sees the outcome of this lookup.
                supplierFound = true;

                return rs.getString(1); //CASO TENHA ENCONTRADO QUALQUER DADO NA QUERY DEVOLVE O NOME DO FORNECEDOR
            } else {
                // Also reset here, so an earlier successful lookup does not keep a non-matching
                // number alive.
                supplierFound = false;
                return null; //CASO NÃO TENHA ENCONTRADO RETORNO NULO    
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        } finally {
            // Closes the statement that produced rs, then the connection; the finally block runs
            // after both returns and after an exception.
            try {
                if (rs != null) {
                    rs.getStatement().close();
                }
                TR.close();
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }
        }
    }
}
