/*
 * Collects filters for a report over CONTABIL_ADIANTAMENTO rows and builds the SQL for it. The
 * query joins commitment, supplier, expense record, unit and expense tables, and the dialog hands
 * it to RptAdiantaDevolucao. The Acesso constructor builds the widgets, loads the unit combo from
 * the database and centres the dialog. The Visualizar and Imprimir buttons, F6 and the F6 action
 * all call gerarRelatorio, with the flag true only for Visualizar. gerarRelatorio turns the
 * checkboxes into WHERE clauses and the radio buttons into an ORDER BY, then validates the input
 * with podeimprimir. The supplier code and name fields stay in step through the shared
 * fornecedorEncontrado flag, which their key and focus listeners set and read.
 */
package relatorio.adiantamento;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import contabil.AccountingDialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Modal dialog on top of HotkeyDialog; eventoF5 closes it and eventoF6 prints without preview, the
 * same paths as the Cancelar and Imprimir buttons.
 */
public class DlgAdiantaDevolucao extends HotkeyDialog {

    private ButtonGroup grupoUnidade;
    private ButtonGroup grupoAuxiliar;
    private JButton botaoCancelar;
    private JButton botaoImprimir;
    private JButton botaoVisualizar;
    private ButtonGroup grupoFiltro;
    private JCheckBox checkFavorecido;
    private JCheckBox checkPeriodo;
    private JCheckBox checkProcesso;
    private JCheckBox checkSomenteUnidade;
    private JLabel labelAte;
    private JLabel labelSubtitulo;
    private JLabel labelAteData;
    private JLabel labelAtencao;
    private JLabel labelAvisoFinalizados;
    private JLabel labelIcone;
    private JPanel painelCabecalho;
    private JPanel painelRodape;
    private JPanel painelAviso;
    private JPanel painelOrdem;
    private JPanel painelBotoes;
    private JSeparator separadorTopo;
    private JSeparator separadorRodape;
    private JLabel labelTitulo;
    private JPanel painelFiltros;
    private JRadioButton radioFavorecido;
    private JRadioButton radioDataInicial;
    private JRadioButton radioProcesso;
    private JRadioButton radioVencimento;
    private EddyNumericField campoFornecedor;
    private EddyFormattedTextField campoDataInicial;
    private EddyFormattedTextField campoDataFinal;
    private JTextField campoNomeFornecedor;
    private EddyNumericField campoProcessoInicial;
    private EddyNumericField campoProcessoFinal;
    private JComboBox comboUnidade;
    /**
     * The key actions are created when the field is initialised, so configurarAtalhos can bind
     * them to painelFiltros by key name whenever it runs.
     */
    private AcaoF3 acaoF3 = new AcaoF3();
    private AcaoF4 acaoF4 = new AcaoF4();
    private AcaoCancelar acaoCancelar = new AcaoCancelar();
    private AcaoImprimir acaoImprimir = new AcaoImprimir();
    private AcaoF12 acaoF12 = new AcaoF12();
    private AcaoProximoCampo acaoEnter = new AcaoProximoCampo();
    /**
     * The Acesso constructor copies this into labelTitulo, replacing the "IMPRIMIR" text that
     * inicializarComponentes set.
     */
    private String textoTitulo;
    /**
     * Database handle used by carregarUnidades, both supplier lookups and the report. It must be
     * assigned before carregarUnidades runs, which is why the constructor sets it first.
     */
    private Acesso acesso;

    /**
     * Set to true only by a code or name lookup that returned a supplier, and set to false by one
     * that did not. While it is false, moving focus off the code field empties both supplier
     * fields.
     */
    private boolean fornecedorEncontrado = false;

    /**
     * Every widget field starts null, so this must run before anything reads one. It places the
     * header in NORTH, the filters in CENTER and the buttons in SOUTH, wires the listeners and
     * finishes with pack().
     */
    private void inicializarComponentes() {
        grupoFiltro = new ButtonGroup();
        grupoAuxiliar = new ButtonGroup();
        grupoUnidade = new ButtonGroup();
        painelCabecalho = new JPanel();
        labelTitulo = new JLabel();
        labelSubtitulo = new JLabel();
        labelIcone = new JLabel();
        painelRodape = new JPanel();
        painelBotoes = new JPanel();
        botaoCancelar = new JButton();
        botaoImprimir = new JButton();
        botaoVisualizar = new JButton();
        separadorRodape = new JSeparator();
        painelFiltros = new JPanel();
        separadorTopo = new JSeparator();
        campoDataInicial = new EddyFormattedTextField();
        labelAteData = new JLabel();
        campoDataFinal = new EddyFormattedTextField();
        comboUnidade = new JComboBox<>();
        checkProcesso = new JCheckBox();
        campoProcessoInicial = new EddyNumericField();
        labelAte = new JLabel();
        campoProcessoFinal = new EddyNumericField();
        checkPeriodo = new JCheckBox();
        checkSomenteUnidade = new JCheckBox();
        painelAviso = new JPanel();
        labelAtencao = new JLabel();
        labelAvisoFinalizados = new JLabel();
        painelOrdem = new JPanel();
        radioFavorecido = new JRadioButton();
        radioProcesso = new JRadioButton();
        radioVencimento = new JRadioButton();
        radioDataInicial = new JRadioButton();
        checkFavorecido = new JCheckBox();
        campoFornecedor = new EddyNumericField();
        campoNomeFornecedor = new JTextField();

        // Closing the window disposes the dialog, the same result as fechar.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        painelCabecalho.setBackground(new Color(237, 237, 237));
        painelCabecalho.setPreferredSize(new Dimension(100, 65));

        labelTitulo.setFont(new Font("Dialog", 1, 14));
        labelTitulo.setText("IMPRIMIR");

        labelSubtitulo.setFont(new Font("Dialog", 0, 12));
        labelSubtitulo.setText("Selecione as opções para a impressão");

        // The icon path starts with "/", so getResource looks it up from the classpath root rather
        // than from this class's package.
        labelIcone.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout layoutCabecalho = new GroupLayout(painelCabecalho);
        painelCabecalho.setLayout(layoutCabecalho);
        layoutCabecalho.setHorizontalGroup(
            layoutCabecalho.createParallelGroup(GroupLayout.LEADING).add(layoutCabecalho.createSequentialGroup().addContainerGap().add(layoutCabecalho.createParallelGroup(GroupLayout.LEADING).add(labelTitulo).add(labelSubtitulo)).addPreferredGap(LayoutStyle.RELATED, 168, Short.MAX_VALUE).add(labelIcone).addContainerGap())
        );
        layoutCabecalho.setVerticalGroup(
            layoutCabecalho.createParallelGroup(GroupLayout.LEADING).add(layoutCabecalho.createSequentialGroup().addContainerGap().add(layoutCabecalho.createParallelGroup(GroupLayout.LEADING).add(layoutCabecalho.createSequentialGroup().add(labelTitulo).addPreferredGap(LayoutStyle.RELATED).add(labelSubtitulo).addContainerGap(12, Short.MAX_VALUE)).add(layoutCabecalho.createSequentialGroup().add(labelIcone, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(5, 5, 5))))
        );

        getContentPane().add(painelCabecalho, BorderLayout.NORTH);

        painelRodape.setPreferredSize(new Dimension(100, 50));
        painelRodape.setLayout(new BorderLayout());

        painelBotoes.setBackground(new Color(237, 237, 237));
        painelBotoes.setOpaque(false);

        botaoCancelar.setBackground(new Color(250, 250, 250));
        botaoCancelar.setFont(new Font("Dialog", 0, 11));
        botaoCancelar.setMnemonic('C');
        botaoCancelar.setText("F5 - Cancelar");
        // Each footer button only forwards to a private handler. Imprimir and Visualizar differ
        // only in the boolean they pass to gerarRelatorio.
        botaoCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cancelar(evt);
            }
        });

        botaoImprimir.setBackground(new Color(250, 250, 250));
        botaoImprimir.setFont(new Font("Dialog", 0, 11));
        botaoImprimir.setMnemonic('O');
        botaoImprimir.setText("F6 - Imprimir");
        botaoImprimir.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                imprimir(evt);
            }
        });

        botaoVisualizar.setBackground(new Color(250, 250, 250));
        botaoVisualizar.setFont(new Font("Dialog", 0, 11));
        botaoVisualizar.setMnemonic('O');
        botaoVisualizar.setText("F7 - Visualizar");
        botaoVisualizar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                visualizar(evt);
            }
        });

        separadorRodape.setBackground(new Color(238, 238, 238));
        separadorRodape.setForeground(new Color(183, 206, 228));

        GroupLayout layoutBotoes = new GroupLayout(painelBotoes);
        painelBotoes.setLayout(layoutBotoes);
        layoutBotoes.setHorizontalGroup(
            layoutBotoes.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, layoutBotoes.createSequentialGroup().addContainerGap(141, Short.MAX_VALUE).add(botaoImprimir).addPreferredGap(LayoutStyle.RELATED).add(botaoVisualizar).addPreferredGap(LayoutStyle.RELATED).add(botaoCancelar).addContainerGap()).add(separadorRodape, GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE)
        );
        layoutBotoes.setVerticalGroup(
            layoutBotoes.createParallelGroup(GroupLayout.LEADING).add(layoutBotoes.createSequentialGroup().add(separadorRodape, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(layoutBotoes.createParallelGroup(GroupLayout.BASELINE).add(botaoVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(botaoImprimir, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE).add(botaoCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)).add(14, 14, 14))
        );

        painelRodape.add(painelBotoes, BorderLayout.LINE_START);

        getContentPane().add(painelRodape, BorderLayout.SOUTH);

        painelFiltros.setBackground(new Color(255, 255, 255));

        separadorTopo.setBackground(new Color(239, 243, 231));
        separadorTopo.setForeground(new Color(183, 206, 228));

        campoDataInicial.setForeground(new Color(0, 0, 255));
        campoDataInicial.setFont(new Font("Dialog", 1, 11));
        // The text typed under this mask is later checked by Util.isDate in podeimprimir and
        // converted by Util.brToJavaDate in gerarRelatorio.
        campoDataInicial.setMask("##/##/####");
        campoDataInicial.setName(""); // NOI18N

        labelAteData.setFont(new Font("Dialog", 0, 11));
        labelAteData.setText("à");

        campoDataFinal.setForeground(new Color(0, 0, 255));
        campoDataFinal.setFont(new Font("Dialog", 1, 11));
        campoDataFinal.setMask("##/##/####");
        campoDataFinal.setName(""); // NOI18N

        comboUnidade.setBackground(new Color(250, 250, 250));
        comboUnidade.setFont(new Font("Dialog", 0, 11));

        checkProcesso.setBackground(new Color(255, 255, 255));
        // checkProcesso and checkPeriodo share grupoFiltro, so at most one is selected at a time.
        // gerarRelatorio relies on this, because each of the two branches replaces gWhere instead
        // of appending to it.
        grupoFiltro.add(checkProcesso);
        checkProcesso.setFont(new Font("Dialog", 0, 11));
        checkProcesso.setText("Número do processo:");
        checkProcesso.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));


        campoProcessoInicial.setForeground(new Color(0, 0, 255));
        // The field is set to integer-only with an empty decimal format; its text is later turned
        // into a SQL number by valorInteiro.
        campoProcessoInicial.setDecimalFormat("");
        campoProcessoInicial.setFont(new Font("Dialog", 1, 11));
        campoProcessoInicial.setIntegerOnly(true);
        campoProcessoInicial.setName(""); // NOI18N

        labelAte.setText("à");

        campoProcessoFinal.setForeground(new Color(0, 0, 255));
        campoProcessoFinal.setDecimalFormat("");
        campoProcessoFinal.setFont(new Font("Dialog", 1, 11));
        campoProcessoFinal.setIntegerOnly(true);
        campoProcessoFinal.setName(""); // NOI18N

        checkPeriodo.setBackground(new Color(255, 255, 255));
        grupoFiltro.add(checkPeriodo);
        checkPeriodo.setFont(new Font("Dialog", 0, 11));
        checkPeriodo.setText("Período:");
        checkPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        checkSomenteUnidade.setBackground(new Color(255, 255, 255));
        // checkSomenteUnidade is the only member of grupoUnidade. When it is selected,
        // gerarRelatorio limits the query to the unit chosen in comboUnidade.
        grupoUnidade.add(checkSomenteUnidade);
        checkSomenteUnidade.setFont(new Font("Dialog", 0, 11));
        checkSomenteUnidade.setText("Somente a unidade Selecionada");
        checkSomenteUnidade.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        painelAviso.setOpaque(false);

        labelAtencao.setFont(new Font("Dialog", 0, 12));
        labelAtencao.setForeground(new Color(204, 0, 0));
        labelAtencao.setText("ATENÇÃO: Serão impressos");

        labelAvisoFinalizados.setFont(new Font("Dialog", 0, 12));
        labelAvisoFinalizados.setForeground(new Color(204, 0, 0));
        labelAvisoFinalizados.setText("somente processos finalizados");

        GroupLayout layoutAviso = new GroupLayout(painelAviso);
        painelAviso.setLayout(layoutAviso);
        layoutAviso.setHorizontalGroup(
            layoutAviso.createParallelGroup(GroupLayout.LEADING).add(layoutAviso.createParallelGroup(GroupLayout.TRAILING).add(labelAtencao, GroupLayout.PREFERRED_SIZE, 165, GroupLayout.PREFERRED_SIZE).add(labelAvisoFinalizados))
        );
        layoutAviso.setVerticalGroup(
            layoutAviso.createParallelGroup(GroupLayout.LEADING).add(layoutAviso.createSequentialGroup().add(labelAtencao).addPreferredGap(LayoutStyle.RELATED).add(labelAvisoFinalizados))
        );

        // The four order radios are not added to any ButtonGroup, so more than one can be
        // selected. gerarRelatorio settles this by checking them in a fixed order.
        painelOrdem.setBorder(BorderFactory.createTitledBorder("Ordem de impressão"));
        painelOrdem.setOpaque(false);

        radioFavorecido.setBackground(new Color(255, 255, 255));
        radioFavorecido.setFont(new Font("Dialog", 0, 11));
        radioFavorecido.setText("Favorecido");
        radioFavorecido.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        radioProcesso.setBackground(new Color(255, 255, 255));
        radioProcesso.setFont(new Font("Dialog", 0, 11));
        radioProcesso.setText("Processo");
        radioProcesso.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        radioVencimento.setBackground(new Color(255, 255, 255));
        radioVencimento.setFont(new Font("Dialog", 0, 11));
        radioVencimento.setText("Vencimento");
        radioVencimento.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        radioDataInicial.setBackground(new Color(255, 255, 255));
        radioDataInicial.setFont(new Font("Dialog", 0, 11));
        radioDataInicial.setText("Data Inicial");
        radioDataInicial.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        GroupLayout layoutOrdem = new GroupLayout(painelOrdem);
        painelOrdem.setLayout(layoutOrdem);
        layoutOrdem.setHorizontalGroup(
            layoutOrdem.createParallelGroup(GroupLayout.LEADING).add(layoutOrdem.createSequentialGroup().addContainerGap().add(layoutOrdem.createParallelGroup(GroupLayout.LEADING).add(radioFavorecido).add(radioProcesso)).add(layoutOrdem.createParallelGroup(GroupLayout.LEADING).add(layoutOrdem.createSequentialGroup().add(16, 16, 16).add(radioVencimento)).add(layoutOrdem.createSequentialGroup().add(18, 18, 18).add(radioDataInicial))).addContainerGap(250, Short.MAX_VALUE))
        );
        layoutOrdem.setVerticalGroup(
            layoutOrdem.createParallelGroup(GroupLayout.LEADING).add(layoutOrdem.createSequentialGroup().add(layoutOrdem.createParallelGroup(GroupLayout.BASELINE).add(radioProcesso).add(radioDataInicial, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.UNRELATED).add(layoutOrdem.createParallelGroup(GroupLayout.BASELINE).add(radioFavorecido).add(radioVencimento, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)).addContainerGap(-1, Short.MAX_VALUE))
        );

        checkFavorecido.setBackground(new Color(255, 255, 255));
        checkFavorecido.setFont(new Font("Dialog", 0, 11));
        checkFavorecido.setText("Favorecido:");
        checkFavorecido.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        campoFornecedor.setDecimalFormat("");
        campoFornecedor.setFont(new Font("Dialog", 1, 11));
        campoFornecedor.setIntegerOnly(true);
        campoFornecedor.setName("ID_FORNECEDOR"); // NOI18N
        // Moving focus off the code field after a failed or missing lookup erases both the code
        // and the name, so no code is left showing without a matching name.
        campoFornecedor.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                limparFornecedor(evt);
            }
        });
        // Every key release repeats the lookup, so the name and fornecedorEncontrado always follow
        // the code as it is being typed.
        campoFornecedor.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                atualizarNomeFornecedor(evt);
            }
        });

        campoNomeFornecedor.setFont(new Font("Dialog", 1, 11));
        // Moving focus off the name field runs a similarity search on the typed text; the result
        // fills both fields or clears both.
        campoNomeFornecedor.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                buscarFornecedorPorNome(evt);
            }
        });

        GroupLayout layoutFiltros = new GroupLayout(painelFiltros);
        painelFiltros.setLayout(layoutFiltros);
        layoutFiltros.setHorizontalGroup(
            layoutFiltros.createParallelGroup(GroupLayout.LEADING).add(layoutFiltros.createSequentialGroup().addContainerGap().add(layoutFiltros.createParallelGroup(GroupLayout.LEADING).add(layoutFiltros.createSequentialGroup().add(layoutFiltros.createParallelGroup(GroupLayout.LEADING).add(checkProcesso).add(layoutFiltros.createSequentialGroup().add(campoProcessoInicial, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(labelAte).addPreferredGap(LayoutStyle.RELATED).add(campoProcessoFinal, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))).addPreferredGap(LayoutStyle.RELATED, 99, Short.MAX_VALUE).add(painelAviso, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(checkPeriodo)).addContainerGap()).add(separadorTopo, GroupLayout.DEFAULT_SIZE, 457, Short.MAX_VALUE).add(layoutFiltros.createSequentialGroup().addContainerGap().add(campoDataInicial, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(labelAteData, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(campoDataFinal, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE).addContainerGap(255, Short.MAX_VALUE)).add(layoutFiltros.createSequentialGroup().addContainerGap().add(comboUnidade, 0, 433, Short.MAX_VALUE).addContainerGap()).add(layoutFiltros.createSequentialGroup().addContainerGap().add(checkSomenteUnidade).addContainerGap(274, Short.MAX_VALUE)).add(layoutFiltros.createSequentialGroup().addContainerGap().add(layoutFiltros.createParallelGroup(GroupLayout.LEADING).add(layoutFiltros.createSequentialGroup().add(campoFornecedor, GroupLayout.PREFERRED_SIZE, 57, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(campoNomeFornecedor, GroupLayout.DEFAULT_SIZE, 370, Short.MAX_VALUE)).add(checkFavorecido)).addContainerGap()).add(layoutFiltros.createSequentialGroup().addContainerGap().add(painelOrdem, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap())
        );
        layoutFiltros.setVerticalGroup(
            layoutFiltros.createParallelGroup(GroupLayout.LEADING).add(layoutFiltros.createSequentialGroup().add(separadorTopo, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).add(layoutFiltros.createParallelGroup(GroupLayout.LEADING).add(layoutFiltros.createSequentialGroup().add(8, 8, 8).add(checkProcesso).addPreferredGap(LayoutStyle.RELATED).add(layoutFiltros.createParallelGroup(GroupLayout.BASELINE).add(campoProcessoFinal, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(labelAte).add(campoProcessoInicial, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))).add(layoutFiltros.createSequentialGroup().addPreferredGap(LayoutStyle.RELATED).add(painelAviso, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).add(14, 14, 14).add(checkPeriodo).addPreferredGap(LayoutStyle.RELATED).add(layoutFiltros.createParallelGroup(GroupLayout.BASELINE).add(campoDataFinal, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(labelAteData).add(campoDataInicial, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).add(19, 19, 19).add(checkSomenteUnidade, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(comboUnidade, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.UNRELATED).add(checkFavorecido).addPreferredGap(LayoutStyle.RELATED).add(layoutFiltros.createParallelGroup(GroupLayout.BASELINE).add(campoFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(campoNomeFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED, 22, Short.MAX_VALUE).add(painelOrdem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap())
        );

        getContentPane().add(painelFiltros, BorderLayout.CENTER);

        // pack sizes the dialog from the preferred sizes set above, including the 65-pixel header
        // and the 50-pixel footer.
        pack();
    }

    /**
     * Preview path: gerarRelatorio receives true, which the report constructor gets as its exibir
     * argument.
     */
    private void visualizar(ActionEvent evt) {
        gerarRelatorio(true);
    }

    /**
     * Print path: the same query as the preview, with exibir set to false.
     */
    private void imprimir(ActionEvent evt) {
        gerarRelatorio(false);
    }

    private void cancelar(ActionEvent evt) {
        fechar();
    }

    /**
     * Worked case: the user types 999 and no supplier has that code, so the lookup sets the flag
     * false and leaving the field erases "999" and the blank name.
     */
    private void limparFornecedor(FocusEvent evt) {
        if (!fornecedorEncontrado) {
            campoFornecedor.setText("");
            campoNomeFornecedor.setText("");
        }
    }

    /**
     * When the text is not an integer, only the name is blanked and fornecedorEncontrado keeps its
     * last value. For example, deleting a code that was found leaves the flag true, so the focus
     * handler does not clear the fields.
     */
    private void atualizarNomeFornecedor(KeyEvent evt) {
        if (Util.isInteger(campoFornecedor.getText())) {
            campoNomeFornecedor.setText(buscarNomeFornecedorPorCodigo(Integer.parseInt(campoFornecedor.getText())));
        } else {
            campoNomeFornecedor.setText("");
        }
    }

    /**
     * Runs on every focus loss, including when the name field is empty; buscarFornecedorSimilar
     * then decides which fields to fill or clear.
     */
    private void buscarFornecedorPorNome(FocusEvent evt) {
        buscarFornecedorSimilar(campoNomeFornecedor.getText());
    }

    /**
     * F5 hook: closes the dialog without building a query.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 hook: prints directly, with no preview.
     */
    protected void eventoF6() {
        gerarRelatorio(false);
    }

    private class AcaoF3 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    private class AcaoF4 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Bound to F5 by configurarAtalhos; it closes the dialog.
     */
    private class AcaoCancelar extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            fechar();
        }
    }

    /**
     * Bound to F6 by configurarAtalhos; it prints without preview, like eventoF6.
     */
    private class AcaoImprimir extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            gerarRelatorio(false);
        }
    }

    private class AcaoF12 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Enter moves focus to the next component unless the focus owner's class is exactly JButton. A
     * subclass of JButton would still pass focus on.
     */
    private class AcaoProximoCampo extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            Component focusOwner = getFocusOwner();
            if (focusOwner.getClass() != JButton.class) {
                focusOwner.transferFocus();
            }
        }
    }

    /**
     * WHEN_IN_FOCUSED_WINDOW makes these keys fire whenever focus is anywhere in the dialog's
     * window, not only inside painelFiltros. Each key string in the input map must match its
     * action map key.
     */
    private void configurarAtalhos() {
        painelFiltros.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        painelFiltros.getActionMap().put("F3", acaoF3);
        painelFiltros.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        painelFiltros.getActionMap().put("F4", acaoF4);
        painelFiltros.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        painelFiltros.getActionMap().put("F5", acaoCancelar);
        painelFiltros.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        painelFiltros.getActionMap().put("F6", acaoImprimir);
        painelFiltros.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        painelFiltros.getActionMap().put("F12", acaoF12);
        painelFiltros.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        painelFiltros.getActionMap().put("ENTER", acaoEnter);
    }

    /**
     * Loads the units of the current exercise whose TIPO_UNIDADE is 'E', in ID_UNIDADE order. Each
     * combo item shows the id formatted with the "##.##.##" mask, then " - ", then the name; the
     * raw id is kept in the CampoValor, which gerarRelatorio reads back with getId.
     */
    private void carregarUnidades() {
        String sqlUnidades = "SELECT "
                + "ID_UNIDADE, NOME "
                + "FROM CONTABIL_UNIDADE "
                + "WHERE TIPO_UNIDADE = 'E' "
                + "AND ID_EXERCICIO = " + AccountingDialogs.exercicio + " "
                + "ORDER BY ID_UNIDADE";

        // Each row is an Object[] holding ID_UNIDADE then NOME, the order of the select list. If
        // there are no rows the combo stays empty, its selected index stays -1 and podeimprimir
        // will ask for a unit.
        Vector unidades = acesso.getMatrizPura(sqlUnidades);
        for (int i = 0; i < unidades.size(); i++) {
            Object[] item = (Object[]) unidades.get(i);
            comboUnidade.addItem(new CampoValor(Util.mascarar("##.##.##", Util.extrairStr(item[0])) + " - " + Util.extrairStr(item[1]), Util.extrairStr(item[0])));
        }
    }

    /**
     * Only calls super, so a dialog made with this constructor alone has no widgets and its fields
     * stay null.
     */
    public DlgAdiantaDevolucao(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * The steps must run in this order: widgets before labelTitulo is written, acesso before
     * carregarUnidades queries, and centralizar last, after pack has fixed the size.
     */
    public DlgAdiantaDevolucao(Acesso acesso) {
        this(null, true);
        inicializarComponentes();
        this.acesso = acesso;
        labelTitulo.setText(textoTitulo);
        carregarUnidades();
        centralizar();
    }

    private void fechar() {
        dispose();
    }

    /**
     * Checks the process-number filter first. Both process texts must be non-empty, but they are
     * not checked to be numeric; valorInteiro later turns non-numeric text into NULL. Without the
     * process filter, the period filter requires both dates to pass Util.isDate. With neither
     * filter, a unit must be selected, so an empty combo gives an alert and false. The supplier
     * filter is not validated here.
     */
    public boolean podeimprimir() {
        if (checkProcesso.isSelected()) {
            if (campoProcessoInicial.getText().equals("")) {
                Util.mensagemAlerta("Número do processo inicial inválida!");
                return false;
            } else if (campoProcessoFinal.getText().equals("")) {
                Util.mensagemAlerta("Número do processo final inválida!");
                return false;
            } else {
                return true;
            }
        } else {
            if (checkPeriodo.isSelected()) {
                if (!Util.isDate(campoDataInicial.getText())) {
                    Util.mensagemAlerta("Data inicial inválida!");
                    return false;
                } else if (!Util.isDate(campoDataFinal.getText())) {
                    Util.mensagemAlerta("Data final inválida!");
                    return false;
                }
            } else if (comboUnidade.getSelectedIndex() == -1) {
                Util.mensagemAlerta("Selecione uma unidade!");
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the query in four parts: the fixed select and joins, a base condition, optional
     * filters, and an ordering. The unit filter is added next and the input is checked only after
     * that. On success the report is built with the exibir flag and the period text, shown, and
     * the dialog disposed.
     */
    private void gerarRelatorio(Boolean exibir) {
        String condicao = "";
        String sqlAux1 = "";
        String sqlAux2 = "";
        String gWhere = "";
        
        // This base condition is always present: SITUACAO 'I', the configured órgão as a quoted
        // string, and the current exercise. Because of it, every optional clause can start with
        // AND.
        condicao = "WHERE A.SITUACAO = 'I' AND A.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND A.ID_EXERCICIO = " + AccountingDialogs.exercicio + '\n';
        if (checkPeriodo.isSelected()) {
            gWhere = "AND A.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(campoDataInicial.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(campoDataFinal.getText()));
        }
        if (checkProcesso.isSelected()) {
            // Replaces any period clause rather than appending to it. A bound that is not a number
            // becomes the literal NULL, and BETWEEN with a NULL bound matches no rows.
            gWhere = "AND A.ID_ADIANTAMENTO BETWEEN " + valorInteiro(campoProcessoInicial.getText()) + " AND " + valorInteiro(campoProcessoFinal.getText()) + '\n';

        } 
        if (checkFavorecido.isSelected()) {
            // Appended after the period or process clause. A blank supplier code becomes
            // F.ID_FORNECEDOR = NULL, which matches no rows.
            gWhere = gWhere + "\nAND F.ID_FORNECEDOR = " + valorInteiro(campoFornecedor.getText()) + '\n';

        }
        // The column positions matter to the ORDER BY below: 1 is A.ID_ADIANTAMENTO, 2 is A.DATA
        // and 8 is A.DT_VENCIMENTO. The joins are inner, so an advance with no matching
        // commitment, supplier, expense record, unit or expense is left out. Only the parent unit
        // O and the subelement SE are left joins, so a missing one gives nulls instead of dropping
        // the row.
        String sql1 = "select A.ID_ADIANTAMENTO, A.DATA, A.ID_EXERCICIO, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, A.DT_TERMINO, A.DT_VENCIMENTO, \n"
                + "F.NOME AS FORNECEDOR, A.MOTIVO, A.VALOR, F.CPF_CNPJ, A.CONTA_NUMERO, A.AGENCIA, A.FEBRABAN, A.MOTIVO, A.OBS, A.VL_DEVOLUCAO, SE.ID_DESPESA AS DESPESA, SE.NOME AS NOME_DESPESA\n"
                + "from CONTABIL_ADIANTAMENTO A\n"
                + "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO  = A.ID_REGEMPENHO\n"
                + "inner join FORNECEDOR F on F.ID_FORNECEDOR = E.ID_FORNECEDOR and F.ID_ORGAO = E.ID_ORGAO\n"
                + "inner join CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA\n"
                + "and FD.ID_ORGAO = A.ID_ORGAO AND FD.ID_EXERCICIO = A.ID_EXERCICIO\n"
                + "inner join CONTABIL_UNIDADE U ON U.ID_UNIDADE = FD.ID_UNIDADE and U.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_UNIDADE O ON O.ID_UNIDADE = U.ID_PARENTE\n"
                + "AND O.ID_EXERCICIO = U.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "LEFT JOIN CONTABIL_DESPESA SE ON SE.ID_REGDESPESA = E.ID_SUBELEMENTO\n";

        // Column 8 is the default when no radio is selected. The checks below each overwrite
        // gOrderBy in turn, so the last selected one wins; for example, with Favorecido and Data
        // Inicial both selected the result is ORDER BY 2.
        String gOrderBy = "ORDER BY 8";
        System.out.println(sql1 + condicao + gWhere + gOrderBy);
        if (radioProcesso.isSelected()) {
            gOrderBy = "ORDER BY 8\n";
        }
        if (radioFavorecido.isSelected()) {
            gOrderBy = "ORDER BY 1\n";
        }
        if (radioDataInicial.isSelected()) {
            gOrderBy = "ORDER BY 2\n";
        }
        if (radioVencimento.isSelected()) {
            gOrderBy = "ORDER BY 8\n";
        }

        // The unit id goes in as a quoted string. If no unit is selected the method returns
        // quietly, with no alert and no report.
        if (checkSomenteUnidade.isSelected()) {
            if (comboUnidade.getSelectedIndex() != -1) {
                gWhere += " AND FD.ID_UNIDADE = " + Util.quotarStr(((CampoValor) comboUnidade.getSelectedItem()).getId()) + '\n';
            } else {
                return;
            }
        }
        // Built from the raw date texts whether or not the period filter is on. The report
        // receives it only as display text.
        String periodo = campoDataInicial.getText() + " À " + campoDataFinal.getText();

        // The check runs after the SQL is assembled, so a failure only shows an alert and leaves
        // the dialog open. The dialog is disposed only after exibirRelatorio returns.
        if (podeimprimir()) {
            System.out.println(sql1 + condicao + gWhere + gOrderBy);

            // The report receives the database handle, the preview flag, the final SQL with the
            // order last, the period text and this dialog.
            RptAdiantaDevolucao report = new RptAdiantaDevolucao(acesso, exibir, sql1 + condicao + gWhere + gOrderBy, periodo, this);

            report.exibirRelatorio();
            fechar();
        }

    }

    /**
     * Trims, parses as a long and prints the number back out, so " 0042 " becomes "42". Empty
     * text, non-numeric text or a value outside the long range makes parseLong throw
     * NumberFormatException, which gives "NULL".
     */
    private static String valorInteiro(String texto) {
        try {
            return Long.toString(Long.parseLong(texto.trim()));
        } catch (NumberFormatException e) {
            return "NULL";
        }
    }

    /**
     * Looks up the supplier by the configured órgão and the code. A null result sets the flag
     * false and returns an empty name; any other result sets it true.
     */
    private String buscarNomeFornecedorPorCodigo(int codigo) {
        String nome = Funcao.buscarNomeFornecedor(acesso, AccountingDialogs.ConfigData.idOrgao, codigo);
        if (nome != null) {
            fornecedorEncontrado = true;
            return nome;
        } else {
            fornecedorEncontrado = false;
            return "";
        }
    }

    /**
     * Searches suppliers by órgão and name text, passing "Fornecedores similares" as the last
     * argument. A non-null result fills the code from index 0 and the name from index 1 and sets
     * the flag true. A null result clears both fields and sets the flag false.
     */
    private void buscarFornecedorSimilar(String nome) {
        String[] fornecedores = Funcao.buscarFornecedor(acesso, AccountingDialogs.ConfigData.idOrgao, nome, "Fornecedores similares");
        if (fornecedores != null) {
            fornecedorEncontrado = true;
            campoFornecedor.setText(fornecedores[0]);
            campoNomeFornecedor.setText(fornecedores[1]);
        } else {
            fornecedorEncontrado = false;
            campoFornecedor.setText("");
            campoNomeFornecedor.setText("");
        }
    }
}
