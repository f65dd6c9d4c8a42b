/*
 * Collects filters, sort order and a listing layout for a report of commitments grouped by
 * supplier, turns those choices into one SQL string and hands it to RptEmpenhoFornecedor for
 * printing or preview. The constructor that takes an Acesso builds the Swing form through
 * initComponents and stores the session, commitment type and title that later runs read. Key
 * listeners on the input fields tick the matching checkbox or radio as the user types. The
 * supplier fields look names and codes up through Funcao and record the outcome in supplierFound.
 * gerarRelatorio reads only widget state and those stored fields, so it can run again after a
 * preview with different choices.
 */
package contabil.R;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import contabil.AccountingDialogs;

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
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptEmpenhoFornecedor;

/**
 * A HotkeyDialog subclass whose eventoF5, eventoF6 and eventoF7 hooks repeat the actions of the
 * three footer buttons, which are labelled F5, F6 and F7.
 */
public class SupplierCommitmentPrintDialog extends HotkeyDialog {

    private ButtonGroup supplierScopeGroup;
    private ButtonGroup unusedGroup;
    private JButton cancelButton;
    private JButton printButton;
    private JButton previewButton;
    private ButtonGroup orderGroup;
    private ButtonGroup listingGroup;
    private JCheckBox aboveValueCheckBox;
    private JCheckBox fichaCheckBox;
    private JCheckBox periodCheckBox;
    private JLabel fichaToLabel;
    private JLabel subtitleLabel;
    private JLabel periodoToLabel;
    private JLabel iconLabel;
    private JPanel headerPanel;
    private JPanel footerPanel;
    private JPanel orderPanel;
    private JPanel buttonsPanel;
    private JPanel listingPanel;
    private JSeparator topSeparator;
    private JSeparator buttonsSeparator;
    private JSeparator middleSeparator;
    private JLabel titleLabel;
    private JPanel contentPanel;
    private JRadioButton cnpjRadio;
    private JRadioButton codigoRadio;
    private JRadioButton continuaRadio;
    private JRadioButton dividaFornecedorRadio;
    private JRadioButton dividaRecursoRadio;
    private JRadioButton somenteFornecedorRadio;
    private JRadioButton todosFornecedoresRadio;
    private JRadioButton nomeRadio;
    private EddyNumericField supplierIdField;
    private EddyFormattedTextField dataInicialField;
    private EddyFormattedTextField dataFinalField;
    private EddyNumericField fichaInicialField;
    private EddyNumericField fichaFinalField;
    private JTextField supplierNameField;
    private EddyNumericField valorMinimoField;
    /**
     * Compared only against "EMO" in gerarRelatorio; any other value takes the 'EMR' branches, and
     * a null value would fail at the first equals call, so the constructor must receive a non-null
     * type.
     */
    private String commitmentType;
    private String contextText;
    /**
     * Seeded from the constructor, but every run of gerarRelatorio overwrites it before the report
     * is built. The constructor's title therefore reaches only the header label, never the report
     * itself.
     */
    private String reportTitle;
    /**
     * Starts false and is written only by getSupplierName and searchSupplier.
     * onSupplierIdFocusLost reads it to decide whether to wipe both supplier fields, so leaving
     * the code field before any successful lookup clears it.
     */
    private boolean supplierFound = false; // verificar se foi encontrado o fornecedor
    /**
     * The session handed to both supplier lookups and to the report; it is null until the
     * four-argument constructor assigns it.
     */
    private Acesso sessionAccess;

    /**
     * Builds the header (north), the button footer (south) and the filter form (centre), wires
     * every listener and ends with pack so the dialog takes the layout's preferred size. The
     * defaults set here are all suppliers, order by code and listing split by supplier;
     * gerarRelatorio relies on one radio in each group always being selected.
     */
    private void initComponents() {
        supplierScopeGroup = new ButtonGroup();
        unusedGroup = new ButtonGroup();
        orderGroup = new ButtonGroup();
        listingGroup = new ButtonGroup();
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        subtitleLabel = new JLabel();
        iconLabel = new JLabel();
        footerPanel = new JPanel();
        buttonsPanel = new JPanel();
        cancelButton = new JButton();
        printButton = new JButton();
        buttonsSeparator = new JSeparator();
        previewButton = new JButton();
        contentPanel = new JPanel();
        topSeparator = new JSeparator();
        periodCheckBox = new JCheckBox();
        fichaCheckBox = new JCheckBox();
        fichaInicialField = new EddyNumericField();
        fichaFinalField = new EddyNumericField();
        fichaToLabel = new JLabel();
        dataInicialField = new EddyFormattedTextField();
        periodoToLabel = new JLabel();
        dataFinalField = new EddyFormattedTextField();
        todosFornecedoresRadio = new JRadioButton();
        somenteFornecedorRadio = new JRadioButton();
        middleSeparator = new JSeparator();
        supplierIdField = new EddyNumericField();
        supplierNameField = new JTextField();
        aboveValueCheckBox = new JCheckBox();
        valorMinimoField = new EddyNumericField();
        orderPanel = new JPanel();
        codigoRadio = new JRadioButton();
        nomeRadio = new JRadioButton();
        cnpjRadio = new JRadioButton();
        listingPanel = new JPanel();
        dividaFornecedorRadio = new JRadioButton();
        continuaRadio = new JRadioButton();
        dividaRecursoRadio = new JRadioButton();

        // Closing the window disposes the dialog, which has the same effect as the cancel button.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        headerPanel.setBackground(new Color(237, 237, 237));
        headerPanel.setPreferredSize(new Dimension(100, 65));

        titleLabel.setFont(new Font("Dialog", 1, 14));
        titleLabel.setText("IMPRIMIR");

        subtitleLabel.setFont(new Font("Dialog", 0, 12));
        subtitleLabel.setText("Selecione as opções para a impressão");

        iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout headerLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerLayout);
        headerLayout.setHorizontalGroup(
            headerLayout.createParallelGroup(GroupLayout.LEADING)
            .add(headerLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(titleLabel)
                    .add(subtitleLabel))
                .addPreferredGap(LayoutStyle.RELATED, 103, Short.MAX_VALUE)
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
                        .add(subtitleLabel))
                    .add(GroupLayout.TRAILING, iconLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        getContentPane().add(headerPanel, BorderLayout.NORTH);

        footerPanel.setPreferredSize(new Dimension(100, 50));
        footerPanel.setLayout(new BorderLayout());

        buttonsPanel.setBackground(new Color(237, 237, 237));
        buttonsPanel.setOpaque(false);

        cancelButton.setBackground(new Color(250, 250, 250));
        cancelButton.setFont(new Font("Dialog", 0, 11));
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar");
        // Cancel, print and preview all delegate to handler methods further down, so the button
        // actions and the F-key hooks share one code path.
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

        buttonsSeparator.setBackground(new Color(238, 238, 238));
        buttonsSeparator.setForeground(new Color(183, 206, 228));

        previewButton.setBackground(new Color(250, 250, 250));
        previewButton.setFont(new Font("Dialog", 0, 11));
        previewButton.setMnemonic('O');
        previewButton.setText("F7 - Visualizar");
        previewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPreview(evt);
            }
        });

        GroupLayout buttonsLayout = new GroupLayout(buttonsPanel);
        buttonsPanel.setLayout(buttonsLayout);
        buttonsLayout.setHorizontalGroup(
            buttonsLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, buttonsLayout.createSequentialGroup()
                .addContainerGap(73, Short.MAX_VALUE)
                .add(printButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(previewButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(cancelButton)
                .addContainerGap())
            .add(buttonsSeparator, GroupLayout.DEFAULT_SIZE, 392, Short.MAX_VALUE)
        );
        buttonsLayout.setVerticalGroup(
            buttonsLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, buttonsLayout.createSequentialGroup()
                .add(buttonsSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(buttonsLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(previewButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(cancelButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(printButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        footerPanel.add(buttonsPanel, BorderLayout.CENTER);

        getContentPane().add(footerPanel, BorderLayout.SOUTH);

        contentPanel.setBackground(new Color(255, 255, 255));

        topSeparator.setBackground(new Color(239, 243, 231));
        topSeparator.setForeground(new Color(183, 206, 228));

        periodCheckBox.setBackground(new Color(255, 255, 255));
        periodCheckBox.setFont(new Font("Dialog", 0, 11));
        periodCheckBox.setText("Período:");
        periodCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        periodCheckBox.setMargin(new Insets(0, 0, 0, 0));
        periodCheckBox.setOpaque(false);

        fichaCheckBox.setBackground(new Color(255, 255, 255));
        fichaCheckBox.setFont(new Font("Dialog", 0, 11));
        fichaCheckBox.setText("Ficha Nº:");
        fichaCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        fichaCheckBox.setMargin(new Insets(0, 0, 0, 0));
        fichaCheckBox.setOpaque(false);

        fichaInicialField.setForeground(new Color(0, 0, 255));
        // The ficha bounds accept integers only, which lets gerarRelatorio parse them as whole
        // numbers and insert them into the SQL as bare numbers.
        fichaInicialField.setDecimalFormat("");
        fichaInicialField.setFont(new Font("Dialog", 1, 11));
        fichaInicialField.setIntegerOnly(true);
        fichaInicialField.setName("");
        // Typing a ficha bound ticks fichaCheckBox, so the range filter applies without a separate
        // click. Clearing the field never unticks it.
        fichaInicialField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                onFichaInicialKeyPressed(evt);
            }
        });

        fichaFinalField.setForeground(new Color(0, 0, 255));
        fichaFinalField.setDecimalFormat("");
        fichaFinalField.setFont(new Font("Dialog", 1, 11));
        fichaFinalField.setIntegerOnly(true);
        fichaFinalField.setName("");
        fichaFinalField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                onFichaFinalKeyPressed(evt);
            }
        });

        fichaToLabel.setFont(new Font("Dialog", 0, 11));
        fichaToLabel.setText("à");

        dataInicialField.setForeground(new Color(0, 0, 255));
        dataInicialField.setFont(new Font("Dialog", 1, 11));
        // The dd/mm/yyyy mask here must match the "##/##/####" pattern that gerarRelatorio passes
        // to Util.desmascarar when it tests whether a date was left blank.
        dataInicialField.setMask("##/##/####");
        dataInicialField.setName("");
        dataInicialField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                onDataInicialKeyPressed(evt);
            }
        });

        periodoToLabel.setFont(new Font("Dialog", 0, 11));
        periodoToLabel.setText("à");

        dataFinalField.setForeground(new Color(0, 0, 255));
        dataFinalField.setFont(new Font("Dialog", 1, 11));
        dataFinalField.setMask("##/##/####");
        dataFinalField.setName("");
        dataFinalField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                onDataFinalKeyPressed(evt);
            }
        });

        // Only one scope radio can be on at a time; gerarRelatorio tests the group's selected
        // model rather than the radio itself.
        supplierScopeGroup.add(todosFornecedoresRadio);
        todosFornecedoresRadio.setFont(new Font("Dialog", 0, 11));
        todosFornecedoresRadio.setSelected(true);
        todosFornecedoresRadio.setText("Todos os fornecedores");
        todosFornecedoresRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        todosFornecedoresRadio.setMargin(new Insets(0, 0, 0, 0));
        todosFornecedoresRadio.setOpaque(false);

        supplierScopeGroup.add(somenteFornecedorRadio);
        somenteFornecedorRadio.setFont(new Font("Dialog", 0, 11));
        somenteFornecedorRadio.setText("Somente o fornecedor selecionado");
        somenteFornecedorRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        somenteFornecedorRadio.setMargin(new Insets(0, 0, 0, 0));
        somenteFornecedorRadio.setOpaque(false);

        supplierIdField.setDecimalFormat("");
        supplierIdField.setFont(new Font("Dialog", 1, 11));
        supplierIdField.setIntegerOnly(true);
        supplierIdField.setName("ID_FORNECEDOR");
        // When focus leaves the code field after a lookup that found nothing, both supplier fields
        // are emptied, so no stale code is used later as a filter.
        supplierIdField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                onSupplierIdFocusLost(evt);
            }
        });
        // keyPressed fires before the typed character reaches the text, so it only switches the
        // scope radio. keyReleased fires after the text has changed, so the name lookup sees the
        // new code.
        supplierIdField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                onSupplierIdKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                onSupplierIdKeyReleased(evt);
            }
        });

        supplierNameField.setFont(new Font("Dialog", 1, 11));
        // Leaving the name field always runs a search with its text, even when that text was just
        // filled in by a code lookup. The search result then rewrites both fields.
        supplierNameField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                onSupplierNameFocusLost(evt);
            }
        });
        supplierNameField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                onSupplierNameKeyPressed(evt);
            }
        });

        aboveValueCheckBox.setBackground(new Color(255, 255, 255));
        aboveValueCheckBox.setFont(new Font("Dialog", 0, 11));
        aboveValueCheckBox.setText("Somente fornecimentos acima de");
        aboveValueCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        aboveValueCheckBox.setMargin(new Insets(0, 0, 0, 0));
        aboveValueCheckBox.setOpaque(false);

        valorMinimoField.setForeground(new Color(0, 0, 255));
        valorMinimoField.setDecimalFormat("");
        valorMinimoField.setFont(new Font("Dialog", 1, 11));
        // Only whole values are accepted; gerarRelatorio embeds the parsed number directly in the
        // SQL comparison.
        valorMinimoField.setIntegerOnly(true);
        valorMinimoField.setName("");
        valorMinimoField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                onValorMinimoKeyPressed(evt);
            }
        });

        orderPanel.setBorder(BorderFactory.createTitledBorder(null, "Ordenar por", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));
        orderPanel.setOpaque(false);

        // The three order radios share orderGroup with the code radio on by default. They are read
        // only when the listing is not split by resource.
        codigoRadio.setBackground(new Color(255, 255, 255));
        orderGroup.add(codigoRadio);
        codigoRadio.setFont(new Font("Dialog", 0, 11));
        codigoRadio.setSelected(true);
        codigoRadio.setText("Código do Fornecedor");
        codigoRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        nomeRadio.setBackground(new Color(255, 255, 255));
        orderGroup.add(nomeRadio);
        nomeRadio.setFont(new Font("Dialog", 0, 11));
        nomeRadio.setText("Nome do Fornecedor");
        nomeRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        cnpjRadio.setBackground(new Color(255, 255, 255));
        orderGroup.add(cnpjRadio);
        cnpjRadio.setFont(new Font("Dialog", 0, 11));
        cnpjRadio.setText("CNPJ");
        cnpjRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        GroupLayout orderLayout = new GroupLayout(orderPanel);
        orderPanel.setLayout(orderLayout);
        orderLayout.setHorizontalGroup(
            orderLayout.createParallelGroup(GroupLayout.LEADING)
            .add(orderLayout.createSequentialGroup()
                .addContainerGap()
                .add(codigoRadio)
                .add(18, 18, 18)
                .add(nomeRadio)
                .addPreferredGap(LayoutStyle.RELATED, 32, Short.MAX_VALUE)
                .add(cnpjRadio)
                .addContainerGap())
        );
        orderLayout.setVerticalGroup(
            orderLayout.createParallelGroup(GroupLayout.LEADING)
            .add(orderLayout.createSequentialGroup()
                .add(orderLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(codigoRadio)
                    .add(cnpjRadio)
                    .add(nomeRadio))
                .addContainerGap())
        );

        listingPanel.setBorder(BorderFactory.createTitledBorder(null, "Listagem", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));
        listingPanel.setOpaque(false);

        // The listing choice decides tipoListagem for the report. Choosing split-by-resource also
        // changes the type filter and the ordering, and adds extra WHERE clauses.
        dividaFornecedorRadio.setBackground(new Color(255, 255, 255));
        listingGroup.add(dividaFornecedorRadio);
        dividaFornecedorRadio.setFont(new Font("Dialog", 0, 11));
        dividaFornecedorRadio.setSelected(true);
        dividaFornecedorRadio.setText("Dividida por fornecedor");
        dividaFornecedorRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        continuaRadio.setBackground(new Color(255, 255, 255));
        listingGroup.add(continuaRadio);
        continuaRadio.setFont(new Font("Dialog", 0, 11));
        continuaRadio.setText("Contínua");
        continuaRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        dividaRecursoRadio.setBackground(new Color(255, 255, 255));
        listingGroup.add(dividaRecursoRadio);
        dividaRecursoRadio.setFont(new Font("Dialog", 0, 11));
        dividaRecursoRadio.setText("Dividida por recurso");
        dividaRecursoRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        GroupLayout listingLayout = new GroupLayout(listingPanel);
        listingPanel.setLayout(listingLayout);
        listingLayout.setHorizontalGroup(
            listingLayout.createParallelGroup(GroupLayout.LEADING)
            .add(listingLayout.createSequentialGroup()
                .addContainerGap()
                .add(listingLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(listingLayout.createSequentialGroup()
                        .add(dividaFornecedorRadio)
                        .addPreferredGap(LayoutStyle.RELATED, 145, Short.MAX_VALUE)
                        .add(continuaRadio))
                    .add(dividaRecursoRadio))
                .addContainerGap())
        );
        listingLayout.setVerticalGroup(
            listingLayout.createParallelGroup(GroupLayout.LEADING)
            .add(listingLayout.createSequentialGroup()
                .add(listingLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(dividaFornecedorRadio)
                    .add(continuaRadio))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(dividaRecursoRadio)
                .addContainerGap(8, Short.MAX_VALUE))
        );

        GroupLayout contentLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(contentLayout);
        contentLayout.setHorizontalGroup(
            contentLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, topSeparator, GroupLayout.DEFAULT_SIZE, 392, Short.MAX_VALUE)
            .add(contentLayout.createSequentialGroup()
                .add(contentLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(contentLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(todosFornecedoresRadio))
                    .add(contentLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(contentLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(somenteFornecedorRadio)
                            .add(contentLayout.createSequentialGroup()
                                .add(17, 17, 17)
                                .add(supplierIdField, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(supplierNameField, GroupLayout.DEFAULT_SIZE, 301, Short.MAX_VALUE))))
                    .add(contentLayout.createSequentialGroup()
                        .add(10, 10, 10)
                        .add(contentLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(contentLayout.createSequentialGroup()
                                .add(fichaCheckBox)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(contentLayout.createParallelGroup(GroupLayout.LEADING, false)
                                    .add(GroupLayout.TRAILING, fichaInicialField, 0, 0, Short.MAX_VALUE)
                                    .add(GroupLayout.TRAILING, dataInicialField, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(contentLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(periodoToLabel, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                                    .add(fichaToLabel))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(contentLayout.createParallelGroup(GroupLayout.LEADING, false)
                                    .add(fichaFinalField, 0, 0, Short.MAX_VALUE)
                                    .add(dataFinalField, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)))
                            .add(periodCheckBox))))
                .addContainerGap())
            .add(middleSeparator, GroupLayout.DEFAULT_SIZE, 392, Short.MAX_VALUE)
            .add(contentLayout.createSequentialGroup()
                .addContainerGap()
                .add(aboveValueCheckBox)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(valorMinimoField, GroupLayout.DEFAULT_SIZE, 91, Short.MAX_VALUE)
                .add(106, 106, 106))
            .add(contentLayout.createSequentialGroup()
                .addContainerGap()
                .add(listingPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
            .add(contentLayout.createSequentialGroup()
                .addContainerGap()
                .add(orderPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        contentLayout.setVerticalGroup(
            contentLayout.createParallelGroup(GroupLayout.LEADING)
            .add(contentLayout.createSequentialGroup()
                .add(topSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(todosFornecedoresRadio)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(somenteFornecedorRadio)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(contentLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(supplierIdField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(supplierNameField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(middleSeparator, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(contentLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(periodCheckBox)
                    .add(dataInicialField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(dataFinalField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(periodoToLabel))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(contentLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(contentLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(fichaInicialField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .add(fichaCheckBox))
                    .add(contentLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(fichaFinalField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .add(fichaToLabel)))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(contentLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(valorMinimoField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(aboveValueCheckBox, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(listingPanel, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(orderPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(22, Short.MAX_VALUE))
        );

        listingPanel.getAccessibleContext().setAccessibleName("Fornecedores");

        getContentPane().add(contentPanel, BorderLayout.CENTER);

        pack();
    }

    /**
     * Searches by whatever name text is present; searchSupplier then fills or clears both supplier
     * fields and sets supplierFound.
     */
    private void onSupplierNameFocusLost(FocusEvent event) {
        searchSupplier(supplierNameField.getText());
    }

    /**
     * Repeats the lookup on every key release, so typing "12" looks up code 1 after the first key
     * and code 12 after the second. Non-integer text blanks the name but leaves supplierFound as
     * the last lookup set it.
     */
    private void onSupplierIdKeyReleased(KeyEvent event) {
        if (Util.isInteger(supplierIdField.getText())) {
            supplierNameField.setText(getSupplierName(Integer.parseInt(supplierIdField.getText())));
        } else {
            supplierNameField.setText("");
        }
    }

    /**
     * Relies on supplierFound from the most recent lookup, whether it came from the code or the
     * name field.
     */
    private void onSupplierIdFocusLost(FocusEvent event) {
        if (!supplierFound) {
            supplierIdField.setText("");
            supplierNameField.setText("");
        }
    }

    /**
     * The preview button does not close the dialog, so the user can adjust filters and preview
     * again.
     */
    private void onPreview(ActionEvent event) {
        gerarRelatorio(true);
    }

    private void onCancel(ActionEvent event) {
        closeDialog();
    }

    /**
     * Disposes the dialog first and then builds the report, which receives this dialog as its
     * first argument.
     */
    private void onPrint(ActionEvent event) {
        closeDialog();
        gerarRelatorio(false);
    }

    /**
     * Any key in the code field switches scope to the single supplier; switching back to all
     * suppliers has to be done by hand.
     */
    private void onSupplierIdKeyPressed(KeyEvent event) {
        this.somenteFornecedorRadio.setSelected(true);
    }

    private void onSupplierNameKeyPressed(KeyEvent event) {
        this.somenteFornecedorRadio.setSelected(true);
    }


    /**
     * Typing in either date field ticks the period checkbox; the same pattern follows for ficha
     * bounds and the minimum value.
     */
    private void onDataInicialKeyPressed(KeyEvent event) {
        this.periodCheckBox.setSelected(true);
    }

    private void onDataFinalKeyPressed(KeyEvent event) {
        this.periodCheckBox.setSelected(true);
    }

    private void onFichaInicialKeyPressed(KeyEvent event) {
        this.fichaCheckBox.setSelected(true);
    }

    private void onFichaFinalKeyPressed(KeyEvent event) {
        this.fichaCheckBox.setSelected(true);
    }

    private void onValorMinimoKeyPressed(KeyEvent event) {
        this.aboveValueCheckBox.setSelected(true);
    }

    /**
     * Does the same as the cancel button.
     */
    protected void eventoF5() {
        closeDialog();
    }

    /**
     * Does the same as the print button: it closes the dialog, then builds the printed report.
     */
    protected void eventoF6() {
        closeDialog();
        gerarRelatorio(false);
    }

    /**
     * Unlike the preview button, this hook closes the dialog before building the preview.
     */
    @Override
    protected void eventoF7(){
        closeDialog();
        gerarRelatorio(true);
    }

    /**
     * Passes parent and a fixed false to HotkeyDialog and makes the dialog non-resizable; it
     * builds no components itself.
     */
    public SupplierCommitmentPrintDialog(java.awt.Frame parent, boolean modal) {
        super(parent, false);
        
        this.setResizable(false);
    }
    
    /**
     * Chains to the two-argument constructor with no parent, then builds the components.
     * initComponents must run before titleLabel is set, because the label is null until then. The
     * stored values are read only later, from listener callbacks.
     */
    public SupplierCommitmentPrintDialog(Acesso access, String title, String tipoEmpenho, String contexto) {
        this(null, true);
        
        initComponents();
        
        sessionAccess = access;
        commitmentType = tipoEmpenho;
        contextText = contexto;
        reportTitle = title;
        
        titleLabel.setText(title);
    }
    
    /**
     * Closes the dialog and releases resources.
     */
    private void closeDialog() {
        // Shared by cancel, print and the F-key hooks; after dispose the dialog can still be shown
        // again, since its components are kept.
        dispose();
    }

    /**
     * Builds the base SQL, applies the selected filters and shows the report.
     */
    private void gerarRelatorio(Boolean preview) {
        // Filtros principais
        String sqlFiltros = "WHERE E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n";

        // Variáveis acessórias para a query e para a ordenação do relatório.
        String filtroDataPagamento = "";
        // Holds only the minimum-value subquery, or stays empty when that filter is off.
        String sqlAux2 = "";
        String filtroValorMinimo = "";
        // Stays empty until the ordering step below, which then appends ", E.DATA".
        String orderBy = "";
        // Passed to the report as the filter text; it stays empty when neither the period nor the
        // ficha filter is applied.
        String descricaoFiltro = "";
        String sqlAux6 = "";
        String sqlAux7 = "";

        // Selects the commitment row plus the supplier code and name, expense, resource, unit,
        // project and function labels for each row. Supplier rows must match on both supplier and
        // organ. The modality join is a left join, so commitments without a modality still appear;
        // their DESPESA text then lacks the modality name. The string ends in a newline, so the
        // WHERE clause that follows starts on its own line.
        String sqlBase = "SELECT E.DATA, E.ID_EMPENHO, E.ID_FICHA, F.ID_FORNECEDOR||' '||F.NOME AS FORNECEDOR, "
                + "coalesce(E.ID_LICITACAO, '')||' '||M.NOME AS DESPESA, FH.ID_APLICACAO AS ID_RECURSO, \n"
                + "FH.ID_UNIDADE AS UNIDADE, E.VALOR, E.ID_REGEMPENHO, E.NUMERO, FH.ID_FICHA, E.HISTORICO, E.ID_EXERCICIO, E.TIPO_DESPESA\n"
                + ", P.ID_PROJETO as PROJETO, FU.ID_FUNCAO || '. ' || SF.ID_FUNCAO|| '. ' ||PR.ID_PROGRAMA AS FUNCAO,  "
                + "R.NOME, coalesce(d.ID_DESPESA, '')||' '||D.NOME AS DESPESA  \n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "left join LICITACAO_MODALIDADE M ON M.ID_MODALIDADE = E.ID_MODALIDADE\n"
                + "INNER JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_PROJETO P ON P.ID_PROJETO = FH.ID_PROJETO AND P.ID_EXERCICIO = FH.ID_EXERCICIO AND P.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = FH.ID_PROGRAMA AND PR.ID_EXERCICIO = FH.ID_EXERCICIO AND PR.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n";

        // This holds SQL AND conditions. Every branch below assigns it, and each
        // piece ends in a newline so the next AND starts on its own line.
        String condicoes;

        // Tipo do relatório: separa orçamentários de resto a pagar e recursos.
        if (!dividaRecursoRadio.isSelected()) {
            // With the listing not split by resource, "EMO" admits both 'EMO' and 'EOA' rows, and
            // every other type admits only 'EMR'. Either way the title is replaced.
            if (commitmentType.equals("EMO")) {
                condicoes = "AND E.TIPO_DESPESA IN ('EMO', 'EOA')\n";
                reportTitle = "LISTAGEM DE EMPENHOS ORÇAMENTARIOS - POR FORNECEDOR ";
            } else {
                condicoes = "AND E.TIPO_DESPESA = 'EMR'\n";
                reportTitle = "LISTAGEM GERAL DE RESTOS A PAGAR - POR FORNECEDOR";
            }
        } else {
            // Splitting by resource always restricts rows to 'EMO', whatever commitmentType holds.
            condicoes = "AND E.TIPO_DESPESA IN ('EMO')\n";
            reportTitle = "LISTAGEM DE EMPENHOS ORÇAMENTARIOS - POR FORNECEDOR ";
        }

        // Filtro por fornecedor.
        if (supplierScopeGroup.isSelected(this.somenteFornecedorRadio.getModel())) {
            // A single-supplier run with an empty or non-numeric code returns before any report is
            // built. The parsed Long is inserted unquoted, so " 42 " becomes "AND E.ID_FORNECEDOR
            // = 42".
            if (supplierIdField.getText().length() == 0) {
                return;
            }
            Long idFornecedor = parseWholeNumber(supplierIdField.getText());
            if (idFornecedor == null) {
                return;
            }
            condicoes = condicoes + "AND E.ID_FORNECEDOR = " + idFornecedor + '\n';
            // Overwrites the title chosen above, including when the listing is split by resource,
            // where the non-"EMO" branch yields the restos-a-pagar wording.
            if (commitmentType.equals("EMO")) {
                reportTitle = "LISTAGEM DE EMPENHOS ORÇAMENTARIOS - POR FORNECEDOR";
            } else {
                reportTitle = "LISTAGEM DE EMPENHOS RESTOS A PAGAR - POR FORNECEDOR";
            }
        }

        // Filtro por período.
        if (periodCheckBox.isSelected()) {
            // Both dates go through Util.brToJavaDate and are quoted with Util.quotarStr; BETWEEN
            // includes both ends of the range.
            condicoes = condicoes + "AND E.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(dataInicialField.getText()))
                    + " AND " + Util.quotarStr(Util.brToJavaDate(dataFinalField.getText())) + '\n';
            filtroDataPagamento = "AND P.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(dataInicialField.getText()))
                    + " AND " + Util.quotarStr(Util.brToJavaDate(dataFinalField.getText())) + '\n';
            // descricaoFiltro is the filter description passed to the report, in the form "PERIODO
            // <inicial> A <final>".
            descricaoFiltro = "PERIODO " + dataInicialField.getText() + " A " + dataFinalField.getText();
        }

        // Filtro por faixa de número da ficha de despesa.
        if (fichaCheckBox.isSelected()) {
            try {
                // An inverted range such as 20 to 10 returns without a report, while equal bounds
                // such as 5 to 5 give "BETWEEN 5 AND 5" and select one ficha.
                if (fichaInicialField.getDoubleValue() > fichaFinalField.getDoubleValue()) {
                    return;
                }
                // After the numeric check, each bound is reparsed from its text so the values land
                // in the SQL as whole numbers; text that fails to parse ends the run.
                Long fichaInicial = parseWholeNumber(fichaInicialField.getText());
                Long fichaFinal = parseWholeNumber(fichaFinalField.getText());
                if (fichaInicial == null || fichaFinal == null) {
                    return;
                }
                condicoes = condicoes + "AND E.ID_FICHA BETWEEN " + fichaInicial
                        + " AND " + fichaFinal + '\n';
                // Appends with a leading space, so with only this filter on the text reads " FICHA
                // 10 A 20"; with the period filter also on, it follows the PERIODO text.
                descricaoFiltro = descricaoFiltro + " FICHA " + fichaInicialField.getText() + " A " + fichaFinalField.getText();
            } catch (ParseException ex) {
                // A ParseException from reading the field values is only printed; the run then
                // continues without a ficha condition.
                ex.printStackTrace();
            }
        }

        // Filtro pelo valor mínimo somado dos empenhos do fornecedor.
        if (aboveValueCheckBox.isSelected()) {
            String valorMinimo;
            // An empty field means a minimum of 0, so the filter still keeps only rows whose
            // summed value is above zero.
            if (valorMinimoField.getText().length() == 0) {
                valorMinimo = "0";
            } else {
                // Decimal or separated input such as "1.000" does not parse as a whole number and
                // ends the run without a report.
                Long valorInformado = parseWholeNumber(valorMinimoField.getText());
                if (valorInformado == null) {
                    return;
                }
                valorMinimo = String.valueOf(valorInformado);
            }
            // The subquery sums CONTABIL_EMPENHO values that share the outer row's commitment id,
            // exercise and supplier, within the configured organ. It begins with " AND" so it can
            // follow the newline-terminated conditions.
            String subSelect = " AND (SELECT SUM(EMP.VALOR) "
                    + " FROM CONTABIL_EMPENHO EMP "
                    + " WHERE EMP.ID_EMPENHO = E.ID_EMPENHO"
                    + " AND EMP.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + " AND EMP.ID_EXERCICIO = E.ID_EXERCICIO ";

            String subTipoEmpenho;
            // Repeats the outer type choice so the sum counts only the same commitment types the
            // listing shows.
            if (!dividaRecursoRadio.isSelected()) {
                if (commitmentType.equals("EMO")) {
                    subTipoEmpenho = subSelect + "AND EMP.TIPO_DESPESA IN ('EMO', 'EOA')\n";
                } else {
                    subTipoEmpenho = subSelect + "AND EMP.TIPO_DESPESA = 'EMR'\n";
                }
            } else {
                subTipoEmpenho = subSelect + "AND EMP.TIPO_DESPESA IN ('EMO')\n";
            }

            // Closes the subquery and compares it with the minimum; a value of 1000 yields "...
            // AND EMP.ID_FORNECEDOR = E.ID_FORNECEDOR) > 1000". No newline is added, because
            // orderBy starts with one.
            filtroValorMinimo = subTipoEmpenho + " AND EMP.ID_FORNECEDOR = E.ID_FORNECEDOR) > " + valorMinimo;
        }


        // Ordenação do relatório conforme o campo escolhido.
        if (!dividaRecursoRadio.isSelected()) {
            // Code and name are chosen by else-if, and a separate if then lets CNPJ replace
            // either. Because the three radios share one group, exactly one of them applies.
            if (codigoRadio.isSelected()) {
                orderBy = "\nORDER BY F.ID_FORNECEDOR";
            } else if (nomeRadio.isSelected()) {
                orderBy = "\nORDER BY F.NOME";
            }
            if (this.cnpjRadio.isSelected()) {
                orderBy = "\nORDER BY F.CPF_CNPJ";
            }
        } else {
            // Splitting by resource ignores the order radios and groups rows by resource id.
            orderBy = "\nORDER BY R.ID_RECURSO";
        }

        // Ordenação final sempre inclui a data como segundo critério.
        orderBy = orderBy + ", E.DATA";

        String sqlDataInicial;
        String sqlDataFinal;

        // These are the dates handed to the report, chosen independently of periodCheckBox. If
        // either field is blank once the mask is stripped, both fall back to the first and last
        // day of the exercise year in AccountingDialogs.exercicio.
        if (Util.desmascarar("##/##/####", dataInicialField.getText()).trim().equals("")
                || (Util.desmascarar("##/##/####", dataFinalField.getText()).trim().equals(""))) {
            // With an exercise value of N, the fallback pair is built from "01/01/N" and
            // "31/12/N". If both fields are filled while the period box is off, the typed dates
            // still reach the report even though the SQL has no date condition.
            sqlDataInicial = Util.parseSqlDate("01/01/" + AccountingDialogs.exercicio);
            sqlDataFinal = Util.parseSqlDate("31/12/" + AccountingDialogs.exercicio);
        } else {
            // These run only when both fields are non-blank after unmasking; both values go
            // through Util.parseSqlDate.
            sqlDataInicial = Util.parseSqlDate(dataInicialField.getText());
            sqlDataFinal = Util.parseSqlDate(dataFinalField.getText());
        }
        // Tipo de listagem (0 = contínua, 1 = por fornecedor, 2 = por recurso).
        int tipoListagem;
        if (continuaRadio.isSelected()) {
            // The continuous and split-by-supplier layouts add nothing to the SQL; they differ
            // only in the number the report receives.
            tipoListagem = 0;
        } else if (dividaFornecedorRadio.isSelected()) {
            tipoListagem = 1;
        } else {
            tipoListagem = 2;
            // Split-by-resource adds its clauses to sqlFiltros rather than to condicoes. This
            // works because nothing is joined until the assembly step below. The origin list
            // limits the rows further. A commitment with no liquidation rows gives a NULL sum, and
            // NULL <> 0 is not true, so that commitment is excluded too.
            sqlFiltros = sqlFiltros + "\n" + "and E.ORIGEM in ('FOLHATXT', 'FOLHA_AV') "
                    + "\nAND (SELECT SUM(LL.VALOR) FROM CONTABIL_LIQUIDACAO LL WHERE LL.ID_REGEMPENHO = E.ID_REGEMPENHO) <> 0\n";
        }
        // The assembly order is fixed: select and joins, the organ/exercise WHERE, the AND
        // conditions, the optional value subquery, then ORDER BY. Any new condition must start
        // with AND and end in a newline to fit between these parts.
        String sqlFinal = sqlBase + sqlFiltros + condicoes + filtroValorMinimo + orderBy;
        // Writes the complete query to standard output on every run, including preview runs.
        System.out.println(sqlFinal);
        // Passes this dialog, the session, the print/preview flag, the SQL, the title and filter
        // text, the commitment type, the two report dates and the listing number; exibirRelatorio
        // then shows or prints the result.
        RptEmpenhoFornecedor rel = new RptEmpenhoFornecedor(this, sessionAccess, preview, sqlFinal, reportTitle, descricaoFiltro, commitmentType, sqlDataInicial, sqlDataFinal, tipoListagem);
        rel.exibirRelatorio();
    }

    /**
     * Converts the text of a numeric field to a whole number, or null if it is not one.
     */
    private static Long parseWholeNumber(String text) {
        // Trims first, so " 7 " gives 7 and "007" gives 7. Empty text, decimals, separators and
        // values beyond the long range all end in the catch and give null.
        try {
            return Long.valueOf(text.trim());
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    /**
     * Returns the name of the supplier with the given code, or empty if not found.
     */
    private String getSupplierName(int codigoFornecedor) {
        // Besides returning the name, this sets supplierFound, which the focus-lost handler reads
        // to decide whether to clear the fields.
        String nome = Funcao.buscarNomeFornecedor(sessionAccess, AccountingDialogs.ConfigData.idOrgao, codigoFornecedor);
        if (nome != null) {
            supplierFound = true;            
            return nome;
        } else {
            supplierFound = false;
            return "";
        }

    }

    /**
     * Searches for a supplier and shows the data in the form.
     */
    private void searchSupplier(String termo) {
        // A non-null result is used as code at index 0 and name at index 1. A null result clears
        // both fields and marks the supplier as not found.
        String[] dados = Funcao.buscarFornecedor(sessionAccess, AccountingDialogs.ConfigData.idOrgao, termo, "Fornecedores similares");
        if (dados != null) {
            supplierFound = true;            
            supplierIdField.setText(dados[0]);
            supplierNameField.setText(dados[1]);
            
        } else {
            supplierFound = false;
            supplierIdField.setText("");
            supplierNameField.setText("");            
        }
    }
}
