/*
 * Dialog that gathers filter and ordering options for a payment listing, builds a SQL query from
 * them and hands it to RptLanctoPagtoRecurso. The constructor stores the expense-type and
 * annulment-type strings. In gerarRelatorio those strings are compared with exact literals to pick
 * the WHERE clause, the SELECT list and the FROM/JOIN block. Filters gated by checkboxes, a
 * resource-origin choice and an ordering choice are then appended, and a count query runs on a
 * fresh connection. The report is emitted and the dialog disposes itself. Three supplier listeners
 * keep the id and name fields in step through the shared fornecedorValido flag.
 */
package contabil.pagamento;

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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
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
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptLanctoPagtoRecurso;

/**
 * Extends HotkeyDialog, so F5, F6 and F7 reach the eventoF overrides below. The components exist
 * only when the four-argument constructor has run initComponents.
 */
public class ImprimirPagamentos extends HotkeyDialog {
    //<editor-fold defaultstate="collapsed" desc="Variables">

    private ButtonGroup grupoOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup grupoTipo;
    private ButtonGroup grupoRecursos;
    private JCheckBox chkFonteRecurso;
    private JCheckBox chkFicha;
    private JCheckBox chkFornecedor;
    private JCheckBox chkPeriodo;
    private JCheckBox chkRecurso;
    private JLabel lblAteFicha;
    private JLabel lblSubtitulo;
    private JLabel lblAtePeriodo;
    private JLabel lblAteRecurso;
    private JLabel lblCodigoAplicacao;
    private JLabel lblIcone;
    private JPanel painelCabecalho;
    private JPanel painelRodape;
    private JPanel painelBotoes;
    private JRadioButton radioRecursosPagamentos;
    private JSeparator separadorCabecalho;
    private JSeparator separadorBotoes;
    private JSeparator separadorPeriodo;
    private JSeparator separadorRecursos;
    private JLabel lblTitulo;
    private JPanel painelCentral;
    private JRadioButton radioSomenteAnulados;
    private JRadioButton radioOrdemData;
    private JRadioButton radioRecursosDespesa;
    private JRadioButton radioOrdemFicha;
    private JRadioButton radioSomentePagamentos;
    private JRadioButton radioPagamentosAnulacoes;
    private JRadioButton radioOrdemValor;
    private EddyNumericField campoCodigoAplicacao;
    private EddyNumericField campoFornecedorId;
    private EddyNumericField campoRecursoInicial;
    private EddyNumericField campoRecursoFinal;
    private EddyFormattedTextField campoDataInicial;
    private EddyFormattedTextField campoDataFinal;
    private EddyNumericField campoFichaInicial;
    private EddyNumericField campoFichaFinal;
    private EddyNumericField campoFonteRecurso;
    private JTextField campoFornecedorNome;
    /**
     * Compared with equals against exactly three literals: "'EMR', 'SER'", "'EMO', 'SEO'" and
     * "'EME', 'SEE'". Any other value leaves condicao, selecao and origem as empty strings, and
     * null throws NullPointerException at the first comparison in gerarRelatorio.
     */
    private String tipoDespesa;
    /**
     * Read only when the annulled-only radio is chosen, and then only to pick the report title. It
     * never changes the SQL.
     */
    private String tiposAnulacao;
    /**
     * Starts as the constructor's title and is overwritten in gerarRelatorio according to the type
     * radios. Being a field, a value set by an earlier call stays when a later call matches no
     * branch.
     */
    private String tituloRelatorio;
    /**
     * Supplies new transactions for the count query and is passed to the supplier lookups and to
     * the report.
     */
    private Acesso acesso;
    /**
     * Set by buscarNomeFornecedor and buscarFornecedorPorNome and read by limparFornecedor. For a
     * typed id to survive focus loss, the key-release lookup must have run first and succeeded.
     */
    private boolean fornecedorValido = false;
    //</editor-fold>

    @Override
    protected void eventoF5() {
        // Same effect as the Cancelar button.
        fechar();
    }

    @Override
    protected void eventoF6() {
        // Same call as the Imprimir button, passing false.
        gerarRelatorio(false);
    }

    @Override
    protected void eventoF7() {
        // Same call as the Visualizar button, passing true.
        gerarRelatorio(true);
    }

    //<editor-fold defaultstate="collapsed" desc="initComponents">
    private void initComponents() {

        // All components are created before any is configured. The three ButtonGroups make each
        // radio set mutually exclusive. The defaults chosen below (payments and annulments,
        // resources of the payments, date order) are what gerarRelatorio reads if the user changes
        // nothing.
        grupoTipo = new ButtonGroup();
        grupoOrdem = new ButtonGroup();
        grupoRecursos = new ButtonGroup();
        painelCabecalho = new JPanel();
        lblTitulo = new JLabel();
        lblSubtitulo = new JLabel();
        lblIcone = new JLabel();
        painelRodape = new JPanel();
        painelBotoes = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        separadorBotoes = new JSeparator();
        btnVisualizar = new JButton();
        painelCentral = new JPanel();
        chkPeriodo = new JCheckBox();
        chkFicha = new JCheckBox();
        campoFichaInicial = new EddyNumericField();
        campoFichaFinal = new EddyNumericField();
        lblAteFicha = new JLabel();
        campoDataInicial = new EddyFormattedTextField();
        lblAtePeriodo = new JLabel();
        campoDataFinal = new EddyFormattedTextField();
        radioPagamentosAnulacoes = new JRadioButton();
        radioSomentePagamentos = new JRadioButton();
        radioSomenteAnulados = new JRadioButton();
        separadorPeriodo = new JSeparator();
        chkFornecedor = new JCheckBox();
        campoFornecedorId = new EddyNumericField();
        campoFornecedorNome = new JTextField();
        chkRecurso = new JCheckBox();
        campoRecursoInicial = new EddyNumericField();
        campoRecursoFinal = new EddyNumericField();
        separadorCabecalho = new JSeparator();
        lblAteRecurso = new JLabel();
        separadorRecursos = new JSeparator();
        radioOrdemValor = new JRadioButton();
        radioOrdemFicha = new JRadioButton();
        radioOrdemData = new JRadioButton();
        chkFonteRecurso = new JCheckBox();
        campoFonteRecurso = new EddyNumericField();
        lblCodigoAplicacao = new JLabel();
        campoCodigoAplicacao = new EddyNumericField();
        radioRecursosPagamentos = new JRadioButton();
        radioRecursosDespesa = new JRadioButton();

        // Closing through the window frame disposes the dialog just as fechar does.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        painelCabecalho.setBackground(new Color(237, 237, 237));
        painelCabecalho.setPreferredSize(new Dimension(100, 65));
        lblTitulo.setFont(new Font("Dialog", 1, 14));
        lblTitulo.setText("IMPRIMIR");

        lblSubtitulo.setFont(new Font("Dialog", 0, 12));
        lblSubtitulo.setText("Selecione as opções para a impressão");

        // getResource finds the icon on the classpath. If the resource were absent it would return
        // null and the ImageIcon URL constructor would throw, so the dialog could not be built.
        lblIcone.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        // Title and subtitle are stacked on the left, and a stretchable gap pushes the icon to the
        // right edge.
        GroupLayout layoutCabecalho = new GroupLayout(painelCabecalho);
        painelCabecalho.setLayout(layoutCabecalho);
        layoutCabecalho.setHorizontalGroup(
            layoutCabecalho.createParallelGroup(GroupLayout.LEADING)
            .add(layoutCabecalho.createSequentialGroup()
                .addContainerGap()
                .add(layoutCabecalho.createParallelGroup(GroupLayout.LEADING)
                    .add(lblTitulo)
                    .add(lblSubtitulo))
                .addPreferredGap(LayoutStyle.RELATED, 138, Short.MAX_VALUE)
                .add(lblIcone)
                .addContainerGap())
        );
        layoutCabecalho.setVerticalGroup(
            layoutCabecalho.createParallelGroup(GroupLayout.LEADING)
            .add(layoutCabecalho.createSequentialGroup()
                .addContainerGap()
                .add(layoutCabecalho.createParallelGroup(GroupLayout.LEADING)
                    .add(layoutCabecalho.createSequentialGroup()
                        .add(lblTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblSubtitulo))
                    .add(GroupLayout.TRAILING, lblIcone, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // The content pane's BorderLayout gets the header in NORTH, the button footer in SOUTH and
        // the option form in CENTER.
        getContentPane().add(painelCabecalho, BorderLayout.NORTH);
        painelRodape.setPreferredSize(new Dimension(100, 50));
        painelRodape.setLayout(new BorderLayout());

        painelBotoes.setBackground(new Color(237, 237, 237));
        painelBotoes.setOpaque(false);

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each button delegates to a one-line handler that ends in the same method as its function
        // key.
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cancelar(evt);
            }
        });

        btnImprimir.setBackground(new Color(250, 250, 250));
        btnImprimir.setFont(new Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                imprimir(evt);
            }
        });

        separadorBotoes.setBackground(new Color(238, 238, 238));
        separadorBotoes.setForeground(new Color(183, 206, 228));

        btnVisualizar.setBackground(new Color(250, 250, 250));
        btnVisualizar.setFont(new Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                visualizarRelatorio(evt);
            }
        });

        // The buttons sit right-aligned after a stretchable leading gap, with the separator
        // spanning the full width above them.
        GroupLayout layoutBotoes = new GroupLayout(painelBotoes);
        painelBotoes.setLayout(layoutBotoes);
        layoutBotoes.setHorizontalGroup(
            layoutBotoes.createParallelGroup(GroupLayout.LEADING)
            .add(2, layoutBotoes.createSequentialGroup()
                .addContainerGap(110, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(separadorBotoes, GroupLayout.DEFAULT_SIZE, 423, Short.MAX_VALUE)
        );
        layoutBotoes.setVerticalGroup(
            layoutBotoes.createParallelGroup(GroupLayout.LEADING)
            .add(2, layoutBotoes.createSequentialGroup()
                .add(separadorBotoes, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .add(3, 3, 3)
                .add(layoutBotoes.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        painelRodape.add(painelBotoes, BorderLayout.CENTER);

        getContentPane().add(painelRodape, BorderLayout.SOUTH);

        painelCentral.setBackground(new Color(255, 255, 255));

        chkPeriodo.setBackground(new Color(255, 255, 255));
        chkPeriodo.setFont(new Font("Dialog", 0, 11));
        chkPeriodo.setText("Período:");
        chkPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkFicha.setBackground(new Color(255, 255, 255));
        chkFicha.setText("Ficha:");
        chkFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // The ficha and resource range fields accept integers only with an empty decimal format.
        // Their text is later passed through Util.parseSqlInt when the filters are built.
        campoFichaInicial.setForeground(new Color(0, 0, 255));
        campoFichaInicial.setDecimalFormat("");
        campoFichaInicial.setFont(new Font("Dialog", 1, 11));
        campoFichaInicial.setIntegerOnly(true);
        campoFichaInicial.setName("");

        campoFichaFinal.setForeground(new Color(0, 0, 255));
        campoFichaFinal.setDecimalFormat("");
        campoFichaFinal.setFont(new Font("Dialog", 1, 11));
        campoFichaFinal.setIntegerOnly(true);
        campoFichaFinal.setName("");

        lblAteFicha.setText("à");

        campoDataInicial.setForeground(new Color(0, 0, 255));
        campoDataInicial.setFont(new Font("Dialog", 1, 11));
        campoDataInicial.setMask("##/##/####");
        campoDataInicial.setName("");
        // Typing in the start date ticks the Período checkbox. The end date field has no such
        // listener, so typing only an end date leaves the period filter off.
        campoDataInicial.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                marcarPeriodo(evt);
            }
        });

        lblAtePeriodo.setText("à");

        campoDataFinal.setForeground(new Color(0, 0, 255));
        campoDataFinal.setFont(new Font("Dialog", 1, 11));
        campoDataFinal.setMask("##/##/####");
        campoDataFinal.setName("");

        // This default type radio adds no ANULACAO condition, so payments and annulments are both
        // listed.
        grupoTipo.add(radioPagamentosAnulacoes);
        radioPagamentosAnulacoes.setBackground(new Color(255, 255, 255));
        radioPagamentosAnulacoes.setFont(new Font("Dialog", 0, 11));
        radioPagamentosAnulacoes.setSelected(true);
        radioPagamentosAnulacoes.setText("Pagamentos e anulações");
        radioPagamentosAnulacoes.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        grupoTipo.add(radioSomentePagamentos);
        radioSomentePagamentos.setBackground(new Color(255, 255, 255));
        radioSomentePagamentos.setFont(new Font("Dialog", 0, 11));
        radioSomentePagamentos.setText("Somente pagamentos");
        radioSomentePagamentos.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        grupoTipo.add(radioSomenteAnulados);
        radioSomenteAnulados.setBackground(new Color(255, 255, 255));
        radioSomenteAnulados.setFont(new Font("Dialog", 0, 11));
        radioSomenteAnulados.setText("Somente pagamentos anulados");
        radioSomenteAnulados.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkFornecedor.setBackground(new Color(255, 255, 255));
        chkFornecedor.setFont(new Font("Dialog", 0, 11));
        chkFornecedor.setText("Fornecedor:");
        chkFornecedor.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        campoFornecedorId.setDecimalFormat("");
        campoFornecedorId.setFont(new Font("Dialog", 1, 11));
        campoFornecedorId.setIntegerOnly(true);
        campoFornecedorId.setName("ID_FORNECEDOR");
        // When focus leaves the id field, both supplier fields are cleared unless the last lookup
        // succeeded.
        campoFornecedorId.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                limparFornecedor(evt);
            }
        });
        // Every key release repeats the lookup, so fornecedorValido matches the id text as it
        // stands when focus later leaves.
        campoFornecedorId.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                preencherNomeFornecedor(evt);
            }
        });

        campoFornecedorNome.setFont(new Font("Dialog", 1, 11));
        // Leaving the name field searches suppliers by the typed text. The id and name are then
        // filled from the result or both cleared.
        campoFornecedorNome.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                pesquisarFornecedor(evt);
            }
        });

        chkRecurso.setBackground(new Color(255, 255, 255));
        chkRecurso.setFont(new Font("Dialog", 0, 11));
        chkRecurso.setText("Recurso:");
        chkRecurso.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        campoRecursoInicial.setForeground(new Color(0, 0, 255));
        campoRecursoInicial.setDecimalFormat("");
        campoRecursoInicial.setFont(new Font("Dialog", 1, 11));
        campoRecursoInicial.setIntegerOnly(true);
        campoRecursoInicial.setName("");

        campoRecursoFinal.setForeground(new Color(0, 0, 255));
        campoRecursoFinal.setDecimalFormat("");
        campoRecursoFinal.setFont(new Font("Dialog", 1, 11));
        campoRecursoFinal.setIntegerOnly(true);
        campoRecursoFinal.setName("");

        separadorCabecalho.setBackground(new Color(239, 243, 231));
        separadorCabecalho.setForeground(new Color(183, 206, 228));

        lblAteRecurso.setText("à");

        // Ordering radios; gerarRelatorio puts P.ID_RECURSO before the chosen column in every
        // case.
        grupoOrdem.add(radioOrdemValor);
        radioOrdemValor.setBackground(new Color(255, 255, 255));
        radioOrdemValor.setFont(new Font("Dialog", 0, 11));
        radioOrdemValor.setText("Odem de Valor");
        radioOrdemValor.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        grupoOrdem.add(radioOrdemFicha);
        radioOrdemFicha.setBackground(new Color(255, 255, 255));
        radioOrdemFicha.setFont(new Font("Dialog", 0, 11));
        radioOrdemFicha.setText("Ordem de ficha");
        radioOrdemFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        grupoOrdem.add(radioOrdemData);
        radioOrdemData.setBackground(new Color(255, 255, 255));
        radioOrdemData.setFont(new Font("Dialog", 0, 11));
        radioOrdemData.setSelected(true);
        radioOrdemData.setText("Ordem de data");
        radioOrdemData.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkFonteRecurso.setBackground(new Color(255, 255, 255));
        chkFonteRecurso.setFont(new Font("Dialog", 0, 11));
        chkFonteRecurso.setText("Fonte de recurso:");
        chkFonteRecurso.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Toggling this checkbox makes the fonte and código fields editable or read-only together.
        chkFonteRecurso.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                atualizarCamposRecurso(evt);
            }
        });

        // Starts read-only because chkFonteRecurso starts unticked.
        campoFonteRecurso.setEditable(false);
        campoFonteRecurso.setForeground(new Color(0, 0, 255));
        campoFonteRecurso.setDecimalFormat("");
        campoFonteRecurso.setFont(new Font("Dialog", 1, 11));
        campoFonteRecurso.setIntegerOnly(true);
        campoFonteRecurso.setName("");
        campoFonteRecurso.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                aoConfirmarFonte(evt);
            }
        });

        lblCodigoAplicacao.setFont(new Font("Dialog", 0, 11));
        lblCodigoAplicacao.setText("Código Aplicação:");

        campoCodigoAplicacao.setEditable(false);
        campoCodigoAplicacao.setForeground(new Color(0, 0, 255));
        campoCodigoAplicacao.setDecimalFormat("");
        campoCodigoAplicacao.setFont(new Font("Dialog", 1, 11));
        campoCodigoAplicacao.setIntegerOnly(true);
        campoCodigoAplicacao.setName("");

        // Chooses the join for CONTABIL_RECURSO: through the payment's own resource, or through
        // the expense ficha.
        grupoRecursos.add(radioRecursosPagamentos);
        radioRecursosPagamentos.setBackground(new Color(255, 255, 255));
        radioRecursosPagamentos.setFont(new Font("Dialog", 0, 11));
        radioRecursosPagamentos.setSelected(true);
        radioRecursosPagamentos.setText("Recursos dos Pagamentos");

        grupoRecursos.add(radioRecursosDespesa);
        radioRecursosDespesa.setBackground(new Color(255, 255, 255));
        radioRecursosDespesa.setFont(new Font("Dialog", 0, 11));
        radioRecursosDespesa.setText("Recursos da Despesa");

        // Form order from top to bottom: type radios, then the period, ficha, resource and
        // supplier rows, then the fonte/código row, the resource-origin radios and the ordering
        // radios, with three separators between groups.
        GroupLayout layoutCentral = new GroupLayout(painelCentral);
        painelCentral.setLayout(layoutCentral);
        layoutCentral.setHorizontalGroup(
            layoutCentral.createParallelGroup(GroupLayout.LEADING)
            .add(separadorPeriodo)
            .add(separadorCabecalho)
            .add(2, separadorRecursos)
            .add(layoutCentral.createSequentialGroup()
                .add(layoutCentral.createParallelGroup(GroupLayout.LEADING)
                    .add(layoutCentral.createSequentialGroup()
                        .addContainerGap()
                        .add(layoutCentral.createParallelGroup(GroupLayout.LEADING)
                            .add(layoutCentral.createSequentialGroup()
                                .add(17, 17, 17)
                                .add(campoFornecedorId, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(campoFornecedorNome))
                            .add(layoutCentral.createSequentialGroup()
                                .add(layoutCentral.createParallelGroup(GroupLayout.LEADING)
                                    .add(radioPagamentosAnulacoes)
                                    .add(radioSomentePagamentos)
                                    .add(radioSomenteAnulados)
                                    .add(layoutCentral.createSequentialGroup()
                                        .add(layoutCentral.createParallelGroup(GroupLayout.LEADING)
                                            .add(chkPeriodo)
                                            .add(chkFicha)
                                            .add(chkRecurso))
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(layoutCentral.createParallelGroup(GroupLayout.LEADING, false)
                                            .add(campoRecursoInicial, 0, 1, Short.MAX_VALUE)
                                            .add(campoFichaInicial, 0, 1, Short.MAX_VALUE)
                                            .add(campoDataInicial, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(layoutCentral.createParallelGroup(GroupLayout.TRAILING, false)
                                            .add(GroupLayout.LEADING, layoutCentral.createSequentialGroup()
                                                .add(lblAtePeriodo)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(campoDataFinal, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE))
                                            .add(GroupLayout.LEADING, layoutCentral.createSequentialGroup()
                                                .add(layoutCentral.createParallelGroup(GroupLayout.LEADING, false)
                                                    .add(lblAteRecurso, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                    .add(lblAteFicha, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(layoutCentral.createParallelGroup(GroupLayout.LEADING)
                                                    .add(campoFichaFinal, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
                                                    .add(campoRecursoFinal, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)))))
                                    .add(chkFornecedor))
                                .add(0, 0, Short.MAX_VALUE))))
                    .add(layoutCentral.createSequentialGroup()
                        .add(layoutCentral.createParallelGroup(GroupLayout.LEADING)
                            .add(layoutCentral.createSequentialGroup()
                                .add(12, 12, 12)
                                .add(layoutCentral.createParallelGroup(GroupLayout.LEADING)
                                    .add(radioOrdemData)
                                    .add(radioOrdemFicha)
                                    .add(radioOrdemValor)))
                            .add(layoutCentral.createSequentialGroup()
                                .addContainerGap()
                                .add(layoutCentral.createParallelGroup(GroupLayout.LEADING)
                                    .add(radioRecursosPagamentos)
                                    .add(layoutCentral.createSequentialGroup()
                                        .add(chkFonteRecurso)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(campoFonteRecurso, GroupLayout.PREFERRED_SIZE, 99, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(lblCodigoAplicacao)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(campoCodigoAplicacao, GroupLayout.PREFERRED_SIZE, 99, GroupLayout.PREFERRED_SIZE))
                                    .add(radioRecursosDespesa))))
                        .add(0, 1, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layoutCentral.setVerticalGroup(
            layoutCentral.createParallelGroup(GroupLayout.LEADING)
            .add(layoutCentral.createSequentialGroup()
                .add(separadorCabecalho, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .add(12, 12, 12)
                .add(radioPagamentosAnulacoes)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(radioSomentePagamentos)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(radioSomenteAnulados)
                .add(8, 8, 8)
                .add(separadorPeriodo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layoutCentral.createParallelGroup(GroupLayout.LEADING)
                    .add(layoutCentral.createSequentialGroup()
                        .add(layoutCentral.createParallelGroup(GroupLayout.BASELINE)
                            .add(chkPeriodo)
                            .add(campoDataInicial, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layoutCentral.createParallelGroup(GroupLayout.BASELINE)
                            .add(chkFicha)
                            .add(campoFichaInicial, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                            .add(lblAteFicha)
                            .add(campoFichaFinal, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layoutCentral.createParallelGroup(GroupLayout.BASELINE)
                            .add(chkRecurso)
                            .add(campoRecursoInicial, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                            .add(lblAteRecurso)
                            .add(campoRecursoFinal, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(chkFornecedor))
                    .add(layoutCentral.createParallelGroup(GroupLayout.BASELINE)
                        .add(lblAtePeriodo)
                        .add(campoDataFinal, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layoutCentral.createParallelGroup(GroupLayout.BASELINE)
                    .add(campoFornecedorId, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .add(campoFornecedorNome, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(layoutCentral.createParallelGroup(GroupLayout.BASELINE)
                    .add(chkFonteRecurso)
                    .add(campoFonteRecurso, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .add(campoCodigoAplicacao, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .add(lblCodigoAplicacao))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(radioRecursosPagamentos)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(radioRecursosDespesa)
                .add(20, 20, 20)
                .add(separadorRecursos, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(radioOrdemData)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(radioOrdemFicha)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(radioOrdemValor)
                .addContainerGap())
        );

        getContentPane().add(painelCentral, BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes the layouts computed.
        pack();
    }

    private void pesquisarFornecedor(FocusEvent evt) {
        // Runs on every focus loss, even with an empty name, and the search outcome decides
        // fornecedorValido.
        buscarFornecedorPorNome(campoFornecedorNome.getText());
    }

    private void preencherNomeFornecedor(KeyEvent evt) {
        // If the id text is an integer, the name comes from the lookup, which is empty when not
        // found. Otherwise, including an empty field, only the name is cleared and
        // fornecedorValido keeps its previous value.
        if (Util.isInteger(campoFornecedorId.getText())) {
            campoFornecedorNome.setText(buscarNomeFornecedor(Integer.parseInt(campoFornecedorId.getText())));
        } else {
            campoFornecedorNome.setText("");
        }
    }

    private void limparFornecedor(FocusEvent evt) {
        // Example: typing 999 with no match sets fornecedorValido to false in the key-release
        // lookup, so leaving the field erases 999 and the name.
        if (!fornecedorValido) {
            campoFornecedorId.setText("");
            campoFornecedorNome.setText("");
        }
    }

    private void marcarPeriodo(KeyEvent evt) {
        // Only ever ticks the box and never unticks it, so clearing the start date afterwards
        // leaves the period filter on.
        if (!chkPeriodo.isSelected()) {
            chkPeriodo.setSelected(true);
        }
    }

    private void visualizarRelatorio(ActionEvent evt) {
        gerarRelatorio(true);
    }

    private void cancelar(ActionEvent evt) {
        fechar();
    }

    private void imprimir(ActionEvent evt) {
        gerarRelatorio(false);
    }

    private void atualizarCamposRecurso(ActionEvent evt) {
        // Keeps both code fields editable exactly while the box is ticked. Text already typed
        // stays when they turn read-only, but gerarRelatorio reads it only while the box is
        // ticked.
        if (chkFonteRecurso.isSelected()) {
            campoFonteRecurso.setEditable(true);
            campoCodigoAplicacao.setEditable(true);
        } else {
            campoFonteRecurso.setEditable(false);
            campoCodigoAplicacao.setEditable(false);
        }
    }

    private void aoConfirmarFonte(ActionEvent evt) {
    }

    //</editor-fold>
    public ImprimirPagamentos(java.awt.Frame parent, boolean modal) {
        // Does not call initComponents, so after this constructor alone every component field is
        // still null.
        super(parent, modal);
    }

    public ImprimirPagamentos(Acesso acesso, String titulo, String tipoDespesa, String tiposAnulacao) {
        // Passes a null owner and false for modal to the other constructor.
        this((java.awt.Frame) null, false);
        // initComponents has to run before the label assignment below because lblTitulo is created
        // there. The same title also seeds tituloRelatorio.
        initComponents();
        this.acesso = acesso;
        this.tipoDespesa = tipoDespesa;
        this.tiposAnulacao = tiposAnulacao;
        tituloRelatorio = titulo;
        lblTitulo.setText(titulo);
    }

    private void fechar() {
        // Called by Cancelar and F5, and at the end of every gerarRelatorio run that reaches the
        // report.
        this.dispose();
    }

    private void gerarRelatorio(Boolean visualizar) {
        // The query is assembled as selecao + origem + condicao + filtros + ordenacao. The run
        // returns early with the dialog still open on an inverted ficha range, a ParseException or
        // an over-long fonte or código. Otherwise it always emits the report and then disposes the
        // dialog.
        String condicao = "";
        if (tipoDespesa.equals("'EMR', 'SER'")) {
            // Restos (EMR/SER) take exercises before the current one with '<'. Ordinary and extra
            // use '='. Each family also admits its two annulment codes; for example, "'EMO',
            // 'SEO'" lists EMO, EOA, SEO and SOA for the configured organ.
            condicao
                    = "WHERE E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA') AND E.ID_ORGAO = "
                    + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + " AND E.ID_EXERCICIO < " + AccountingDialogs.exercicio + "\n";
        } else if (tipoDespesa.equals("'EMO', 'SEO'")) {
            condicao
                    = "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND E.ID_ORGAO = "
                    + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n";
        } else if (tipoDespesa.equals("'EME', 'SEE'")) {
            condicao
                    = "WHERE E.TIPO_DESPESA IN ('EME', 'EEA', 'SEE', 'SEA') AND E.ID_ORGAO = "
                    + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n";
        }
        // These stay empty when tipoDespesa matches none of the three literals, and so does
        // condicao.
        String filtros = "";
        String ordenacao = "";
        String descricao = "";
        String origem = "";
        String selecao = "";
        // Ordinary and restos share one FROM block through CONTABIL_FICHA_DESPESA and
        // CONTABIL_DESPESA. Extra uses CONTABIL_FICHA_EXTRA in the branch below.
        if (tipoDespesa.equals("'EMO', 'SEO'") || tipoDespesa.equals("'EMR', 'SER'")) {
            //LISTAGEM GERAL DE PAGAMENTOS - POR TIPO
            if (tipoDespesa.equals("'EMO', 'SEO'")) {
                // DOCUMENTO comes from a correlated subquery that takes the first non-annulled
                // liquidation row of the same ID_REGEMPENHO. OI.ID_ORDEM is selected only in this
                // ordinary/restos family.
                selecao
                        = "SELECT P.DATA, E.ID_EMPENHO, FO.NOME AS FORNECEDOR, C.NOME||' '||C.NUMERO AS CONTA, P.VALOR, "
                        + "(select first 1 L.DOCUMENTO from CONTABIL_LIQUIDACAO L where L.ID_REGEMPENHO = P.ID_REGEMPENHO "
                        + "and L.ANULACAO = 'N') as DOCUMENTO, R.ID_RECURSO || ' - ' || R.NOME AS RECURSO, "
                        + "OI.ID_ORDEM ";
            } else {
                // The empenho number is joined to its exercise with a hyphen because restos rows
                // come from several earlier exercises, so the same number from two exercises stays
                // distinct in the listing.
                selecao
                        = "SELECT P.DATA, E.ID_EMPENHO||'-'||E.ID_EXERCICIO AS ID_EMPENHO, FO.NOME AS FORNECEDOR, C.NOME||' '||C.NUMERO AS CONTA, P.VALOR, "
                        + "(select first 1 L.DOCUMENTO from CONTABIL_LIQUIDACAO L where L.ID_REGEMPENHO = P.ID_REGEMPENHO "
                        + "and L.ANULACAO = 'N') as DOCUMENTO, R.ID_RECURSO || ' - ' || R.NOME AS RECURSO,"
                        + " OI.ID_ORDEM ";
            }
            String juncao;
            // With Recursos da Despesa the resource comes from the ficha's ID_APLICACAO, otherwise
            // from the payment's own ID_RECURSO. The R alias feeds the RECURSO column and the
            // resource filters below.
            if (radioRecursosDespesa.isSelected()) {
                juncao = "\nINNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = F.ID_APLICACAO";
            } else {
                juncao = "\nINNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = P.ID_RECURSO";
            }
            // The LEFT JOIN keeps payments that have no matching CONTABIL_ORDEM_ITEM row, leaving
            // ID_ORDEM null for them.
            origem
                    = "\nFROM CONTABIL_PAGAMENTO P\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "INNER JOIN FORNECEDOR FO ON FO.ID_FORNECEDOR = E.ID_FORNECEDOR AND FO.ID_ORGAO = P.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_ORGAO = E.ID_ORGAO AND F.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA" + juncao + "\n"
                    + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO" + "\n" + "\n LEFT JOIN CONTABIL_ORDEM_ITEM OI ON OI.ID_REGEMPENHO = E.ID_REGEMPENHO\n";
        } else if (tipoDespesa.equals("'EME', 'SEE'")) {
            String juncao;
            //LISTAGEM GERAL DE PAGAMENTOS
            if (radioRecursosDespesa.isSelected()) {
                // On this side the expense resource is F.ID_RECURSO of CONTABIL_FICHA_EXTRA.
                juncao = "\nINNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = F.ID_RECURSO";
            } else {
                juncao = "\nINNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = P.ID_RECURSO";
            }
            // Extra listings read DOCUMENTO directly from the empenho and select no ID_ORDEM
            // column.
            selecao = "SELECT P.DATA, E.ID_EMPENHO, FO.NOME AS FORNECEDOR, C.NOME||' '||C.NUMERO AS CONTA, P.VALOR, E.DOCUMENTO, R.ID_RECURSO || ' - ' || R.NOME AS RECURSO";
            // The supplier join here matches the organ on E rather than P, and the ficha join also
            // requires TIPO_FICHA to match.
            origem = "\nFROM CONTABIL_PAGAMENTO P\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "INNER JOIN FORNECEDOR FO ON FO.ID_FORNECEDOR = E.ID_FORNECEDOR AND FO.ID_ORGAO = E.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = E.ID_EXTRA AND F.ID_ORGAO = E.ID_ORGAO AND F.ID_EXERCICIO = E.ID_EXERCICIO AND E.TIPO_FICHA = F.TIPO_FICHA" + juncao + "\n"
                    + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO" + "\n" + "\n LEFT JOIN CONTABIL_ORDEM_ITEM OI ON OI.ID_REGEMPENHO = E.ID_REGEMPENHO\n";
        }
        // Titles for the two non-annulled type options. The annulled option falls through both
        // branches here and sets its own title below.
        if (grupoTipo.isSelected(radioPagamentosAnulacoes.getModel())) {
            if (tipoDespesa.equals("'EMO', 'SEO'")) {
                tituloRelatorio = "LISTAGEM GERAL DE PAGAMENTOS ORÇAMENTARIOS ";
            } else if (tipoDespesa.equals("'EME', 'SEE'")) {
                tituloRelatorio = "LISTAGEM GERAL DE PAGAMENTOS EXTRA-ORÇAMENTARIOS ";
            } else if (tipoDespesa.equals("'EMR', 'SER'")) {
                tituloRelatorio = "LISTAGEM GERAL DE PAGAMENTOS DE RESTOS A PAGAR ";
            }
        } else if (grupoTipo.isSelected(radioSomentePagamentos.getModel())) {
            if (tipoDespesa.equals("'EMO', 'SEO'")) {
                tituloRelatorio = "LISTAGEM DE PAGAMENTOS ORÇAMENTARIOS ";
            } else if (tipoDespesa.equals("'EME', 'SEE'")) {
                tituloRelatorio = "LISTAGEM GERAL DE PAGAMENTOS EXTRA-ORÇAMENTARIOS ";
            } else if (tipoDespesa.equals("'EMR', 'SER'")) {
                tituloRelatorio = "LISTAGEM GERAL DE PAGAMENTOS DE RESTOS A PAGAR ";
            }
        }

        // somente anulados
        if (radioSomenteAnulados.isSelected()) {
            // The annulled-only choice restricts ANULACAO to 'S'.
            filtros = "AND P.ANULACAO = 'S'\n";
            // The title follows tiposAnulacao. If that string matches none of the three literals,
            // the title from the constructor or an earlier run stays.
            if (tiposAnulacao.equals("'EOA', 'SOA'")) {
                tituloRelatorio = "LISTAGEM DE PAGAMENTOS ORÇAMENTARIOS ANULADOS ";
            } else if (tiposAnulacao.equals("'EEA', 'SEA'")) {
                tituloRelatorio = "LISTAGEM DE PAGAMENTOS EXTRA-ORÇAMENTARIOS ANULADOS ";
            } else if (tiposAnulacao.equals("'ERA', 'SRA'")) {
                tituloRelatorio = "LISTAGEM GERAL DE PAGAMENTOS DE RESTOS A PAGAR POR ";
            }
            // somente pagamentos    
        } else if (radioSomentePagamentos.isSelected()) {
            // The payments-only choice keeps ANULACAO = 'N'. The default option adds nothing, so
            // filtros may start empty.
            filtros = "AND P.ANULACAO = 'N'\n";
        }

        if (chkPeriodo.isSelected()) {
            // Each filter begins with AND because it follows the WHERE in condicao. The masked
            // text of both date fields passes through Util.brToJavaDate and Util.quotarStr.
            filtros
                    += "\nAND P.DATA BETWEEN "
                    + Util.quotarStr(Util.brToJavaDate(campoDataInicial.getText()))
                    + " AND "
                    + Util.quotarStr(Util.brToJavaDate(campoDataFinal.getText())) + "\n";
            // The description is assigned here and appended to by later filters, so the period
            // text, when present, always comes first.
            descricao
                    = "PERIODO " + campoDataInicial.getText() + " A "
                    + campoDataFinal.getText();
        }

        if (chkFicha.isSelected()) {
            try {
                // An inverted range such as ficha 10 to 5 returns without a message and leaves the
                // dialog open. A ParseException raised in this block is printed and also ends the
                // call.
                if (campoFichaInicial.getDoubleValue() > campoFichaFinal.getDoubleValue()) {
                    return;
                }
                // Ordinary and restos filter on E.ID_FICHA and extra on E.ID_EXTRA, the same
                // columns the ficha ordering uses.
                if (tipoDespesa.equals("'EMO', 'SEO'") || tipoDespesa.equals("'EMR', 'SER'")) {
                    filtros
                            += "AND E.ID_FICHA BETWEEN "
                            + Util.parseSqlInt(campoFichaInicial.getText())
                            + " AND " + Util.parseSqlInt(campoFichaFinal.getText()) + "\n";
                } else {
                    filtros
                            += "AND E.ID_EXTRA BETWEEN "
                            + Util.parseSqlInt(campoFichaInicial.getText())
                            + " AND " + Util.parseSqlInt(campoFichaFinal.getText()) + "\n";
                }
                descricao
                        += "FICHA " + campoFichaInicial.getText() + " À " + campoFichaFinal.getText();
            } catch (ParseException ex) {
                ex.printStackTrace();
                return;
            }
        }
        if (chkFornecedor.isSelected()) {
            // Uses whatever id text the field holds and does not consult fornecedorValido. For
            // example, id 12 adds AND FO.ID_FORNECEDOR = followed by Util.parseSqlInt of "12".
            filtros += "\nAND FO.ID_FORNECEDOR = " + Util.parseSqlInt(campoFornecedorId.getText());
            descricao += " FORNECEDOR: " + campoFornecedorId.getText() + " " + campoFornecedorNome.getText();
        }

        if (chkRecurso.isSelected()) {
            // R.ID_RECURSO is cast to INTEGER so the bounds compare numerically. Because R follows
            // the resource-origin radios, the range applies to whichever side was chosen.
            filtros
                    += "\nAND CAST(R.ID_RECURSO AS INTEGER) BETWEEN "
                    + Util.parseSqlInt(campoRecursoInicial.getText())
                    + " AND " + Util.parseSqlInt(campoRecursoFinal.getText()) + "\n";
            descricao += " RECURSO " + campoRecursoInicial.getText() + " AO " + campoRecursoFinal.getText();
        }

        if (chkFonteRecurso.isSelected()) {
            // Fonte may be at most two characters and código de aplicação at most one. Longer text
            // shows an alert and ends the call with the dialog still open.
            if (campoFonteRecurso.getText().length() > 2) {
                Util.mensagemAlerta("Fonte de recurso inválido");
                return;
            }
            if (campoCodigoAplicacao.getText().length() > 1) {
                Util.mensagemAlerta("Código de aplicação inválido");
                return;
            }

            if (!campoFonteRecurso.getText().trim().isEmpty()) {
                // Prefix match on the resource id using the fonte's own length. For example, fonte
                // "12" gives SUBSTRING(R.ID_RECURSO FROM 1 FOR 2) compared with the quoted 12,
                // while "1" compares only the first character.
                filtros += "\nAND SUBSTRING (R.ID_RECURSO FROM 1 FOR "
                        + campoFonteRecurso.getText().length()
                        + ") = " + Util.quotarStr(campoFonteRecurso.getText()) + " ";
            }
            if (!campoCodigoAplicacao.getText().trim().isEmpty()) {
                // The código is compared with the third character alone. For example, "5" keeps
                // ids whose third character is 5, whether or not a fonte was given.
                filtros += "\nAND SUBSTRING (R.ID_RECURSO FROM 3 FOR 1) = " + Util.quotarStr(campoCodigoAplicacao.getText()) + " ";
            }
            // Example: fonte 12 and código 5 append " Recurso: 125*" to the description.
            descricao
                    += " Recurso: "
                    + campoFonteRecurso.getText()
                    + campoCodigoAplicacao.getText() + "*";
        }
        // ********* ORDENAÇÃO ********* //
        if (tipoDespesa.equals("'EMO', 'SEO'") || tipoDespesa.equals("'EMR', 'SER'")) {
            // Every ordering starts with P.ID_RECURSO, so rows are grouped by the payment's
            // resource. This branch has no fallback: with no ordering radio selected, ordenacao
            // stays empty.
            if (grupoOrdem.isSelected(radioOrdemData.getModel())) {
                ordenacao = "ORDER BY P.ID_RECURSO, P.DATA\n";
            } else if (grupoOrdem.isSelected(radioOrdemFicha.getModel())) {
                ordenacao = "ORDER BY P.ID_RECURSO, E.ID_FICHA\n";
            } else if (grupoOrdem.isSelected(radioOrdemValor.getModel())) {
                ordenacao = "ORDER BY P.ID_RECURSO, P.VALOR\n";
            }
        } else {
            if (grupoOrdem.isSelected(radioOrdemData.getModel())) {
                ordenacao = "ORDER BY P.ID_RECURSO, P.DATA\n";
            } else if (grupoOrdem.isSelected(radioOrdemFicha.getModel())) {
                ordenacao = "ORDER BY P.ID_RECURSO, E.ID_EXTRA\n";
            } else if (grupoOrdem.isSelected(radioOrdemValor.getModel())) {
                ordenacao = "ORDER BY P.ID_RECURSO, P.VALOR\n";
            } else {
                // Fallback ordering by resource alone when no ordering radio is selected.
                ordenacao = "ORDER BY P.ID_RECURSO\n";
            }
        }
        // Writes the assembled query to standard output.
        System.out.println(selecao + origem + condicao + filtros + ordenacao);

        // Counts rows over the same FROM, WHERE and filters. The ordering is left out because it
        // cannot change a count.
        String consultaContagem = "select count(*)" + origem + condicao + filtros;
        // A new transaction connection used only for the count and closed in the finally block.
        Connection conexao = acesso.novaTransacao();

        int total = 0;
        try {
            ResultSet resultado = conexao.createStatement().executeQuery(consultaContagem);
            // Moves to the single count row. Any exception, from an SQL error to a missing row,
            // sets total to 0 and the report still goes ahead.
            resultado.next();

            total = resultado.getInt(1);
        } catch (Exception ex) {
            total = 0;
        } finally {
            try {
                conexao.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        System.out.println(selecao + origem + condicao + filtros + ordenacao);
        // The report receives the full query, the title with "POR RECURSO" appended (e.g.
        // "LISTAGEM DE PAGAMENTOS ORÇAMENTARIOS POR RECURSO"), the filter description and the
        // count from above.
        RptLanctoPagtoRecurso relatorio
                = new RptLanctoPagtoRecurso(
                        acesso,
                        painelCabecalho, selecao + origem + condicao + filtros + ordenacao,
                        tituloRelatorio + "POR RECURSO", descricao, total);
        try {
            // Emission errors are shown through Util.erro, and the dialog is disposed afterwards
            // either way.
            relatorio.emitirRelatorio();
        } catch (Exception ex) {
            Util.erro("Falha ao gerar relatório.", ex);
        }
        fechar();
    }

    private String buscarNomeFornecedor(int codigo) {
        // Looks up the supplier by the configured organ and the code. A null result means not
        // found and yields an empty name; either way fornecedorValido is updated to match.
        String nome
                = Funcao.buscarNomeFornecedor(acesso, AccountingDialogs.ConfigData.idOrgao, codigo);
        if (nome != null) {
            fornecedorValido = true;
            return nome;
        }
        fornecedorValido = false;
        return "";
    }

    private void buscarFornecedorPorNome(String nome) {
        // Passes the typed name and the caption "Fornecedores similares". The returned array is
        // read as id at index 0 and name at index 1, and null clears both fields and marks the
        // supplier invalid.
        String[] fornecedores
                = Funcao.buscarFornecedor(acesso, AccountingDialogs.ConfigData.idOrgao, nome, "Fornecedores similares");
        if (fornecedores != null) {
            fornecedorValido = true;
            campoFornecedorId.setText(fornecedores[0]);
            campoFornecedorNome.setText(fornecedores[1]);
        } else {
            fornecedorValido = false;
            campoFornecedorId.setText("");
            campoFornecedorNome.setText("");
        }
    }
}
