/*
 * Shows a modal dialog where the user picks a unit, a date range and a ficha range, then builds a
 * SQL query over non-annulled liquidations of the current exercicio and hands it to
 * RptLiquidacaoUnidade for preview or printing. The three-argument constructor builds the widgets,
 * stores acesso and tipoDespesas, and then fills the unit combo, which needs acesso already set.
 * Buttons and the F5/F6 hotkey hooks go either to fechar or to gerarRelatorio. gerarRelatorio
 * reads the widget state at call time, overwrites reportTitle according to tipoDespesas and the
 * unit choice, and disposes the dialog once the report has been started.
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
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptLiquidacaoUnidade;

/**
 * Dialog for printing liquidation reports.
 * <p>
 * Supports filtering by date range, ficha number, and unit selection.
 */
public class ImpressaoLiquidacaoDialog extends HotkeyDialog {
    
    // =========================================================================
    // UI COMPONENTS
    // =========================================================================
    
    private ButtonGroup grupoUnidades;
    private JButton botaoCancelar;
    private JButton botaoImprimir;
    private JButton botaoVisualizar;
    /**
     * When checkFicha or checkPeriodo is unticked, gerarRelatorio adds no condition for it. The
     * related text fields are still read later, for the dates passed to the report.
     */
    private JCheckBox checkFicha;
    private JCheckBox checkPeriodo;
    private JLabel labelAteFicha;
    private JLabel labelSubtitulo;
    private JLabel labelAtePeriodo;
    private JLabel labelIcone;
    private JPanel painelCabecalho;
    private JPanel painelRodape;
    private JPanel painelBotoes;
    private JSeparator separadorSuperior;
    private JSeparator separadorBotoes;
    private JSeparator separadorFiltros;
    private JLabel labelTitulo;
    private JPanel painelFiltros;
    private JRadioButton radioUnidadeSelecionada;
    private JRadioButton radioTodasUnidades;
    /**
     * Both date fields use the ##/##/#### mask. Their text is converted with Util.brToJavaDate
     * before it goes into the query.
     */
    private EddyFormattedTextField campoDataInicial;
    private EddyFormattedTextField campoDataFinal;
    private EddyNumericField campoFichaInicial;
    private EddyNumericField campoFichaFinal;
    private JComboBox comboUnidades;

    // Expense type filter: empenhos vs restos a pagar
    private String tipoDespesas;
    
    // Report title
    private String reportTitle;
    
    // Database access
    private Acesso acesso;

    // =========================================================================
    // UI INITIALIZATION
    // =========================================================================
    
    private void inicializarComponentes() {
        // Every component is created here before any is configured, because the layout code below
        // refers to all of them. This method must run before carregarUnidades or any handler,
        // since those use comboUnidades and the filter widgets.
        grupoUnidades = new ButtonGroup();
        painelCabecalho = new JPanel();
        labelTitulo = new JLabel();
        labelSubtitulo = new JLabel();
        labelIcone = new JLabel();
        painelRodape = new JPanel();
        painelBotoes = new JPanel();
        botaoCancelar = new JButton();
        botaoImprimir = new JButton();
        separadorBotoes = new JSeparator();
        botaoVisualizar = new JButton();
        painelFiltros = new JPanel();
        separadorSuperior = new JSeparator();
        checkPeriodo = new JCheckBox();
        checkFicha = new JCheckBox();
        campoFichaInicial = new EddyNumericField();
        campoFichaFinal = new EddyNumericField();
        labelAteFicha = new JLabel();
        campoDataInicial = new EddyFormattedTextField();
        labelAtePeriodo = new JLabel();
        campoDataFinal = new EddyFormattedTextField();
        radioTodasUnidades = new JRadioButton();
        radioUnidadeSelecionada = new JRadioButton();
        separadorFiltros = new JSeparator();
        comboUnidades = new JComboBox<>();

        // Closing the window frees the dialog just as fechar does, so no report is generated on
        // close.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        // Header panel
        painelCabecalho.setBackground(new Color(237, 237, 237));
        painelCabecalho.setPreferredSize(new Dimension(100, 65));

        labelTitulo.setFont(new Font("Dialog", 1, 14));
        labelTitulo.setText("IMPRIMIR");

        labelSubtitulo.setFont(new Font("Dialog", 0, 12));
        labelSubtitulo.setText("Selecione as opções para a impressão");

        // The icon is loaded from the classpath resource /img/imprimir_48.png, resolved from the
        // root of the class's loader.
        labelIcone.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout painelCabecalhoLayout = new GroupLayout(painelCabecalho);
        painelCabecalho.setLayout(painelCabecalhoLayout);
        // Title and subtitle stack at the left. The stretchable gap (preferred 195, unbounded)
        // pushes the icon to the right edge as the dialog widens.
        painelCabecalhoLayout.setHorizontalGroup(
            painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelCabecalhoLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(labelTitulo)
                    .add(labelSubtitulo))
                .addPreferredGap(LayoutStyle.RELATED, 195, Short.MAX_VALUE)
                .add(labelIcone)
                .addContainerGap())
        );
        painelCabecalhoLayout.setVerticalGroup(
            painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelCabecalhoLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(painelCabecalhoLayout.createSequentialGroup()
                        .add(labelTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(labelSubtitulo))
                    .add(GroupLayout.TRAILING, labelIcone, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // The header goes in NORTH, the buttons in SOUTH and the filters in CENTER of the content
        // pane's BorderLayout, so only the filter panel absorbs extra height.
        getContentPane().add(painelCabecalho, BorderLayout.NORTH);

        // Footer/buttons panel
        painelRodape.setPreferredSize(new Dimension(100, 50));
        painelRodape.setLayout(new BorderLayout());

        painelBotoes.setBackground(new Color(237, 237, 237));
        painelBotoes.setOpaque(false);

        botaoCancelar.setBackground(new Color(250, 250, 250));
        botaoCancelar.setFont(new Font("Dialog", 0, 11));
        // setMnemonic lets Alt plus the letter click the button, in addition to the F-key hooks
        // defined further down.
        botaoCancelar.setMnemonic('C');
        botaoCancelar.setText("F5 - Cancelar");
        // Each anonymous listener only delegates, so the button and its hotkey share one handler
        // body.
        botaoCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancelar(evt);
            }
        });

        botaoImprimir.setBackground(new Color(250, 250, 250));
        botaoImprimir.setFont(new Font("Dialog", 0, 11));
        botaoImprimir.setMnemonic('O');
        botaoImprimir.setText("F6 - Imprimir");
        botaoImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onImprimir(evt);
            }
        });

        separadorBotoes.setBackground(new Color(238, 238, 238));
        separadorBotoes.setForeground(new Color(183, 206, 228));

        botaoVisualizar.setBackground(new Color(250, 250, 250));
        botaoVisualizar.setFont(new Font("Dialog", 0, 11));
        botaoVisualizar.setMnemonic('O');
        botaoVisualizar.setText("F7 - Visualizar");
        botaoVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onVisualizar(evt);
            }
        });

        GroupLayout painelBotoesLayout = new GroupLayout(painelBotoes);
        painelBotoes.setLayout(painelBotoesLayout);
        // A leading gap of at least 167 that may grow keeps the three buttons right-aligned in the
        // order Imprimir, Visualizar, Cancelar. The separator spans the full width in parallel.
        painelBotoesLayout.setHorizontalGroup(
            painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup()
                .addContainerGap(167, Short.MAX_VALUE)
                .add(botaoImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(botaoVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(botaoCancelar)
                .addContainerGap())
            .add(separadorBotoes, GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
        );
        // The 10-pixel separator sits above the button row, and the buttons share a baseline at a
        // fixed height of 25.
        painelBotoesLayout.setVerticalGroup(
            painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup()
                .add(separadorBotoes, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelBotoesLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(botaoVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(botaoCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(botaoImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        painelRodape.add(painelBotoes, BorderLayout.CENTER);

        getContentPane().add(painelRodape, BorderLayout.SOUTH);

        // Filters panel
        painelFiltros.setBackground(new Color(255, 255, 255));

        separadorSuperior.setBackground(new Color(239, 243, 231));
        separadorSuperior.setForeground(new Color(183, 206, 228));

        checkPeriodo.setBackground(new Color(255, 255, 255));
        checkPeriodo.setFont(new Font("Dialog", 0, 11));
        checkPeriodo.setText("Período:");
        checkPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        checkPeriodo.setMargin(new Insets(0, 0, 0, 0));
        checkPeriodo.setOpaque(false);

        checkFicha.setBackground(new Color(255, 255, 255));
        checkFicha.setFont(new Font("Dialog", 0, 11));
        checkFicha.setText("Ficha Nº:");
        checkFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        checkFicha.setMargin(new Insets(0, 0, 0, 0));
        checkFicha.setOpaque(false);

        campoFichaInicial.setForeground(new Color(0, 0, 255));
        // The ficha fields are set for whole numbers only. Their raw getText values are later
        // written into the query and the filter description.
        campoFichaInicial.setDecimalFormat("");
        campoFichaInicial.setFont(new Font("Dialog", 1, 11));
        campoFichaInicial.setIntegerOnly(true);
        campoFichaInicial.setName("");

        campoFichaFinal.setForeground(new Color(0, 0, 255));
        campoFichaFinal.setDecimalFormat("");
        campoFichaFinal.setFont(new Font("Dialog", 1, 11));
        campoFichaFinal.setIntegerOnly(true);
        campoFichaFinal.setName("");

        labelAteFicha.setFont(new Font("Dialog", 0, 11));
        labelAteFicha.setText("à");

        campoDataInicial.setForeground(new Color(0, 0, 255));
        campoDataInicial.setFont(new Font("Dialog", 1, 11));
        // The mask fixes the input to two digits, two digits and four digits separated by slashes,
        // the form that Util.brToJavaDate receives in gerarRelatorio.
        campoDataInicial.setMask("##/##/####");
        campoDataInicial.setName("");

        labelAtePeriodo.setFont(new Font("Dialog", 0, 11));
        labelAtePeriodo.setText("à");

        campoDataFinal.setForeground(new Color(0, 0, 255));
        campoDataFinal.setFont(new Font("Dialog", 1, 11));
        campoDataFinal.setMask("##/##/####");
        campoDataFinal.setName("");

        // radioTodasUnidades starts selected. Because both radios share grupoUnidades, exactly one
        // of them stays selected from then on, and that choice decides whether a unit condition is
        // added.
        grupoUnidades.add(radioTodasUnidades);
        radioTodasUnidades.setFont(new Font("Dialog", 0, 11));
        radioTodasUnidades.setSelected(true);
        radioTodasUnidades.setText("Todos as unidades");
        radioTodasUnidades.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioTodasUnidades.setMargin(new Insets(0, 0, 0, 0));
        radioTodasUnidades.setOpaque(false);

        grupoUnidades.add(radioUnidadeSelecionada);
        radioUnidadeSelecionada.setFont(new Font("Dialog", 0, 11));
        radioUnidadeSelecionada.setText("Somente a unidade selecionada");
        radioUnidadeSelecionada.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioUnidadeSelecionada.setMargin(new Insets(0, 0, 0, 0));
        radioUnidadeSelecionada.setOpaque(false);

        comboUnidades.setFont(new Font("Dialog", 0, 11));

        GroupLayout painelFiltrosLayout = new GroupLayout(painelFiltros);
        painelFiltros.setLayout(painelFiltrosLayout);
        // Horizontally, the period fields are indented so they line up after the checkPeriodo
        // label, the ficha row sits on its own line, and the combo is fixed at 431 pixels and
        // right-aligned.
        painelFiltrosLayout.setHorizontalGroup(
            painelFiltrosLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, separadorSuperior, GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
            .add(painelFiltrosLayout.createSequentialGroup()
                .add(painelFiltrosLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(painelFiltrosLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(radioTodasUnidades))
                    .add(painelFiltrosLayout.createSequentialGroup()
                        .add(10, 10, 10)
                        .add(painelFiltrosLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(painelFiltrosLayout.createSequentialGroup()
                                .add(67, 67, 67)
                                .add(campoDataInicial, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(labelAtePeriodo, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(campoDataFinal, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE))
                            .add(checkPeriodo)))
                    .add(painelFiltrosLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(radioUnidadeSelecionada)))
                .addContainerGap(255, Short.MAX_VALUE))
            .add(separadorFiltros, GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
            .add(painelFiltrosLayout.createSequentialGroup()
                .addContainerGap()
                .add(checkFicha)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(campoFichaInicial, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labelAteFicha)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(campoFichaFinal, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(289, Short.MAX_VALUE))
            .add(GroupLayout.TRAILING, painelFiltrosLayout.createSequentialGroup()
                .add(comboUnidades, GroupLayout.PREFERRED_SIZE, 431, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        // Vertically the order is top separator, the two radios, the combo, a 2-pixel separator,
        // the period row and then the ficha row. The flexible gap before the ficha row takes up
        // extra height.
        painelFiltrosLayout.setVerticalGroup(
            painelFiltrosLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelFiltrosLayout.createSequentialGroup()
                .add(separadorSuperior, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(radioTodasUnidades)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(radioUnidadeSelecionada)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(comboUnidades, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(separadorFiltros, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelFiltrosLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(checkPeriodo)
                    .add(campoDataInicial, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(campoDataFinal, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(labelAtePeriodo))
                .addPreferredGap(LayoutStyle.RELATED, 13, Short.MAX_VALUE)
                .add(painelFiltrosLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(campoFichaInicial, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(checkFicha)
                    .add(labelAteFicha)
                    .add(campoFichaFinal, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        getContentPane().add(painelFiltros, BorderLayout.CENTER);

        // pack sizes the dialog to the preferred sizes above, so it must come after every panel
        // has been added.
        pack();
    }

    // =========================================================================
    // EVENT HANDLERS
    // =========================================================================

    private void onVisualizar(ActionEvent evt) {
        // true selects preview. onImprimir and eventoF6 pass false for direct printing.
        gerarRelatorio(true);
    }

    private void onCancelar(ActionEvent evt) {
        fechar();
    }

    private void onImprimir(ActionEvent evt) {
        gerarRelatorio(false);
    }

    /**
     * The F5 hotkey hook mirrors the Cancelar button, and eventoF6 mirrors Imprimir.
     */
    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        gerarRelatorio(false);
    }

    // =========================================================================
    // HELPER METHODS
    // =========================================================================

    /**
     * Loads the list of execution units into the combo box.
     */
    private void carregarUnidades() {
        // Only units with TIPO_UNIDADE 'E' in the exercicio held in AccountingDialogs.exercicio
        // are listed, ordered by id, so the combo order follows unit ids.
        String sql = "SELECT ID_UNIDADE, NOME FROM CONTABIL_UNIDADE "
                + "WHERE TIPO_UNIDADE = 'E' " 
                + "AND ID_EXERCICIO = " + AccountingDialogs.exercicio 
                + " ORDER BY ID_UNIDADE";
        
        // Each element is cast to Object[] below, with column 0 the unit id and column 1 its name,
        // matching the SELECT order.
        Vector matrizPura = acesso.getMatrizPura(sql);

        for (int i = 0; i < matrizPura.size(); i++) {
            Object[] row = (Object[]) matrizPura.get(i);
            // The display text is the id put through the ##.##.## mask, then " - " and the name.
            // The CampoValor keeps the unmasked id, which gerarRelatorio later reads with getId
            // for the unit condition.
            comboUnidades.addItem(new CampoValor(
                Util.mascarar("##.##.##", Util.extrairStr(row[0])) + " - " + Util.extrairStr(row[1]),
                Util.extrairStr(row[0])));
        }
    }

    // =========================================================================
    // CONSTRUCTORS
    // =========================================================================
    
    /**
     * Constructs a new ImpressaoLiquidacaoDialog.
     */
    public ImpressaoLiquidacaoDialog(java.awt.Frame parent, boolean modal) {
        // This constructor does not build any components or set acesso. Code that uses the widgets
        // needs the three-argument constructor.
        super(parent, modal);
    }

    /**
     * Constructs a new ImpressaoLiquidacaoDialog with initialization.
     * 
     * @param acesso Database access
     * @param titulo Report title
     * @param tipoDespesas Expense type filter (e.g. 'EMO', 'SEO')
     */
    public ImpressaoLiquidacaoDialog(Acesso acesso, String titulo, String tipoDespesas) {
        // The dialog has no owner frame and is always modal, so the caller blocks until it closes.
        this(null, true);
        inicializarComponentes();
        this.acesso = acesso;
        this.tipoDespesas = tipoDespesas;
        this.reportTitle = titulo;
        labelTitulo.setText(titulo);
        // This must follow the assignment of acesso, which carregarUnidades queries, and
        // inicializarComponentes, which creates the combo it fills.
        carregarUnidades();
        // Filling the combo can leave its first item selected. Clearing the selection means the
        // user must pick a unit before the single-unit option will produce a report.
        comboUnidades.setSelectedIndex(-1);
    }

    /**
     * Every path that ends the dialog goes through this dispose call, whether it is Cancel, F5 or
     * a finished report.
     */
    private void fechar() {
        dispose();
    }

    // =========================================================================
    // REPORT GENERATION
    // =========================================================================

    /**
     * Generates the liquidation report with selected filters.
     * 
     * @param visualizar true to preview, false to print directly
     */
    private void gerarRelatorio(Boolean visualizar) {
        // Every generated fragment ends in a newline, so they can be concatenated in any order and
        // still stay valid SQL. Only non-annulled liquidations of the current exercicio are
        // listed, with the organ taken from AccountingDialogs.ConfigData.idOrgao.
        String condicaoBase = "WHERE L.ANULACAO = 'N' "
                + "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " "
                + "AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + '\n';
        
        String condicaoPeriodo = "";
        String condicaoFicha = "";
        // descricaoFiltros stays empty when neither checkbox is ticked. The period text is
        // assigned first, and the ficha text is appended after it with a leading space.
        String descricaoFiltros = "";
        String sqlAdicional = "";

        // The SELECT and its joins end in newlines so that condicaoBase can follow directly.
        // Liquidations reach their empenho through ID_REGEMPENHO, and the ficha, unit and supplier
        // joins also match on organ or exercicio.
        String sql = "SELECT L.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, "
                + "D.ID_DESPESA AS DESPESA, FH.ID_APLICACAO, FH.ID_UNIDADE, U.NOME AS UNIDADE, "
                + "L.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_REGEMPENHO\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA "
                + "AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "INNER JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";

        // tituloCompleto collects the extra AND conditions that are placed after condicaoBase,
        // each ending in a newline.
        String tituloCompleto;
        // The match is an exact string comparison, and tipoDespesas must be non-null. For example,
        // "'EMO', 'SEO'" selects the four budget codes and the general budget title, and any other
        // value selects the four restos a pagar codes and that title.
        if (tipoDespesas.equals("'EMO', 'SEO'")) {
            // Orçamentários
            tituloCompleto = "AND E.TIPO_DESPESA IN ('EMO', 'SEO', 'EOA', 'SOA')\n";
            reportTitle = "LISTAGEM GERAL DE LIQUIDAÇÕES ORÇAMENTARIAS - POR UNIDADE EXECUTORA ";
        } else {
            // Restos a Pagar
            tituloCompleto = "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA')\n";
            reportTitle = "LISTAGEM GERAL DE LIQUIDAÇÕES DE RESTOS A PAGAR - POR UNIDADE EXECUTORA ";
        }

        // Filtro por unidade específica
        if (grupoUnidades.isSelected(radioUnidadeSelecionada.getModel())) {
            // Somente a Unidade Selecionada
            if (comboUnidades.getSelectedIndex() == -1) {
                // With no unit picked the method stops silently. No query runs, and the dialog
                // stays open so the user can choose one.
                return;
            } else {
                // The unit id from the selected CampoValor is quoted by Util.quotarStr. The title
                // then switches to the single-unit wording.
                tituloCompleto = tituloCompleto + "AND FH.ID_UNIDADE = " 
                        + Util.quotarStr(((CampoValor) comboUnidades.getSelectedItem()).getId()) + '\n';
                
                if (tipoDespesas.equals("'EMO', 'SEO'")) {
                    reportTitle = "LISTAGEM DE LIQUIDAÇÕES ORÇAMENTARIAS - POR UNIDADE EXECUTORA";
                } else {
                    reportTitle = "LISTAGEM DE LIQUIDAÇÕES DE RESTOS A PAGAR - POR UNIDADE EXECUTORA";
                }
            }
        }

        // Filtro por período
        if (checkPeriodo.isSelected()) {
            // BETWEEN includes both ends, so liquidations dated on the initial or the final day
            // are listed.
            tituloCompleto = tituloCompleto + "AND L.DATA BETWEEN " 
                    + Util.quotarStr(Util.brToJavaDate(campoDataInicial.getText())) + " AND " 
                    + Util.quotarStr(Util.brToJavaDate(campoDataFinal.getText())) + '\n';
            
            // The description uses the dates exactly as typed in the masked fields, not the
            // converted values used in the SQL.
            descricaoFiltros = "PERIODO " + campoDataInicial.getText() + " A " + campoDataFinal.getText();
        }

        // Filtro por ficha
        if (checkFicha.isSelected()) {
            try {
                // getDoubleValue can throw ParseException. The catch below prints it and stops
                // without generating the report.
                if (campoFichaInicial.getDoubleValue() > campoFichaFinal.getDoubleValue()) {
                    // A start ficha above the end ficha stops without a report. Equal bounds are
                    // allowed: 5 and 3 returns here, while 5 and 5 yields BETWEEN 5 AND 5 and
                    // selects one ficha.
                    return;
                } else {
                    tituloCompleto = tituloCompleto + "AND E.ID_FICHA BETWEEN " 
                            + campoFichaInicial.getText() + " AND " + campoFichaFinal.getText() + '\n';
                    // When both filters are ticked the description reads "PERIODO", the two dates,
                    // then " FICHA" and the two ficha numbers.
                    descricaoFiltros = descricaoFiltros + " FICHA " 
                            + campoFichaInicial.getText() + " A " + campoFichaFinal.getText();
                }
            } catch (ParseException ex) {
                ex.printStackTrace();
                return;
            }
        }

        // Sorting by unit name first keeps each unit's liquidations together, in date order within
        // the unit.
        String ordem = "ORDER BY U.NOME, L.DATA";

        // The complete query is written to standard output before the report runs.
        System.out.println(sql + condicaoBase + tituloCompleto + ordem);

        // Both dates are converted here even when checkPeriodo is unticked, and they go to the
        // report either way.
        String dataInicio = Util.brToJavaDate(campoDataInicial.getText());
        String dataFim = Util.brToJavaDate(campoDataFinal.getText());
        
        // The report gets this dialog, acesso, the preview flag, the assembled query, the title
        // chosen above, the filter description, tipoDespesas and the two converted dates.
        // exibirRelatorio is then called on it.
        new RptLiquidacaoUnidade(this, acesso, visualizar, 
                sql + condicaoBase + tituloCompleto + ordem, 
                reportTitle, descricaoFiltros, tipoDespesas, dataInicio, dataFim)
            .exibirRelatorio();
        
        // The dialog closes once the report is started, for both preview and print. The early
        // returns above are the only paths that leave it open.
        fechar();
    }
}
