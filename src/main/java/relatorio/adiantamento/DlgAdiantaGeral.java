/*
 * Builds and opens a listing of cash advances for the configured organ and current exercise,
 * filtered by a date period and optionally by one budget unit and one supplier, then sorted by one
 * of four columns. The public constructor lays out the form and then fills the unit combo from the
 * database through the Acesso handle. Typing an id, or leaving the name field, looks a supplier up
 * and records in fornecedorEncontrado whether it was found. Leaving the id field clears both
 * supplier fields when that lookup failed. Print and preview both go through imprimirRelatorio,
 * which assembles the SQL, validates it and hands the query to RptAdiantaListagem.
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

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Extends HotkeyDialog so that F5 and F6 reach eventoF5 and eventoF6 as well as the on-screen
 * buttons.
 */
public class DlgAdiantaGeral extends HotkeyDialog {

    private ButtonGroup grupoBotoesReserva;
    private ButtonGroup grupoOrdenacao;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup grupoBotoes;
    private JCheckBox chkFavorecido;
    private JLabel lblSubtitulo;
    private JLabel lblAte;
    private JLabel lblPeriodo;
    private JLabel lblIcone;
    private JPanel painelCabecalho;
    private JPanel painelRodape;
    private JPanel painelBotoes;
    private JSeparator separadorCabecalho;
    private JSeparator separadorRodape;
    private JSeparator separadorFiltros;
    private JLabel lblTitulo;
    private JPanel painelFiltros;
    private JRadioButton radioOrdemFavorecido;
    private JRadioButton radioOrdemDataInicial;
    private JRadioButton radioOrdemProcesso;
    private JRadioButton radioOrdemVencimento;
    private JRadioButton radioSomenteUnidade;
    private EddyNumericField campoIdFornecedor;
    private EddyFormattedTextField campoDataInicial;
    private EddyFormattedTextField campoDataFinal;
    private JTextField campoNomeFornecedor;
    /**
     * Holds one CampoValor per unit, added by loadUnits; imprimirRelatorio reads the selected
     * entry for both the SQL filter and the caption.
     */
    private JComboBox comboUnidades;
    private String titulo;
    /**
     * Database handle given to the public constructor. loadUnits, the supplier lookups and the
     * report all use it, so it must be set before loadUnits runs.
     */
    private Acesso acesso;
    /**
     * True after the last supplier lookup, by id or by name, found a record, and false after one
     * that found none. It starts false, so leaving the id field before any lookup clears both
     * supplier fields.
     */
    private boolean fornecedorEncontrado = false;

    /**
     * Creates and arranges every component, wires the listeners and packs the dialog. It touches
     * no data, so it can run before acesso is set. The header goes NORTH, the buttons SOUTH and
     * the filter panel CENTER, so any extra height goes to the filters.
     */
    private void initComponents() {

        grupoBotoes = new ButtonGroup();
        grupoOrdenacao = new ButtonGroup();
        grupoBotoesReserva = new ButtonGroup();
        painelCabecalho = new JPanel();
        lblTitulo = new JLabel();
        lblSubtitulo = new JLabel();
        lblIcone = new JLabel();
        separadorCabecalho = new JSeparator();
        painelRodape = new JPanel();
        painelBotoes = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        separadorRodape = new JSeparator();
        btnVisualizar = new JButton();
        painelFiltros = new JPanel();
        campoDataInicial = new EddyFormattedTextField();
        lblAte = new JLabel();
        campoDataFinal = new EddyFormattedTextField();
        separadorFiltros = new JSeparator();
        lblPeriodo = new JLabel();
        comboUnidades = new JComboBox<>();
        radioSomenteUnidade = new JRadioButton();
        chkFavorecido = new JCheckBox();
        campoIdFornecedor = new EddyNumericField();
        campoNomeFornecedor = new JTextField();
        radioOrdemProcesso = new JRadioButton();
        radioOrdemFavorecido = new JRadioButton();
        radioOrdemDataInicial = new JRadioButton();
        radioOrdemVencimento = new JRadioButton();

        // Closing the window disposes it, the same end state that close() reaches.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        painelCabecalho.setBackground(new Color(237, 237, 237));
        painelCabecalho.setPreferredSize(new Dimension(100, 65));

        lblTitulo.setFont(new Font("Dialog", 1, 14));
        lblTitulo.setText("IMPRIMIR");

        lblSubtitulo.setFont(new Font("Dialog", 0, 12));
        lblSubtitulo.setText("Selecione as opções para a impressão");

        lblIcone.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        separadorCabecalho.setBackground(new Color(239, 243, 231));
        separadorCabecalho.setForeground(new Color(183, 206, 228));

        GroupLayout layoutCabecalho = new GroupLayout(painelCabecalho);
        painelCabecalho.setLayout(layoutCabecalho);
        layoutCabecalho.setHorizontalGroup(
            layoutCabecalho.createParallelGroup(GroupLayout.LEADING)
            .add(layoutCabecalho.createSequentialGroup()
                .addContainerGap()
                .add(layoutCabecalho.createParallelGroup(GroupLayout.LEADING)
                    .add(lblTitulo)
                    .add(lblSubtitulo))
                .addPreferredGap(LayoutStyle.RELATED, 146, Short.MAX_VALUE)
                .add(lblIcone)
                .addContainerGap())
            .add(separadorCabecalho, GroupLayout.DEFAULT_SIZE, 435, Short.MAX_VALUE)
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
                    .add(2, lblIcone, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(3, 3, 3)
                .add(separadorCabecalho, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        getContentPane().add(painelCabecalho, BorderLayout.NORTH);

        painelRodape.setPreferredSize(new Dimension(100, 50));
        painelRodape.setLayout(new BorderLayout());

        painelBotoes.setBackground(new Color(237, 237, 237));
        painelBotoes.setOpaque(false);

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // This button and F5 both end in close(), so they behave the same.
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancelar(evt);
            }
        });

        btnImprimir.setBackground(new Color(250, 250, 250));
        btnImprimir.setFont(new Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        // Imprimir passes false and Visualizar passes true to imprimirRelatorio, which forwards
        // the flag to the report as its visualizar argument.
        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onImprimirClick(evt);
            }
        });

        separadorRodape.setBackground(new Color(238, 238, 238));
        separadorRodape.setForeground(new Color(183, 206, 228));

        btnVisualizar.setBackground(new Color(250, 250, 250));
        btnVisualizar.setFont(new Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onVisualizarClick(evt);
            }
        });

        GroupLayout layoutBotoes = new GroupLayout(painelBotoes);
        painelBotoes.setLayout(layoutBotoes);
        layoutBotoes.setHorizontalGroup(
            layoutBotoes.createParallelGroup(GroupLayout.LEADING)
            .add(layoutBotoes.createSequentialGroup()
                .add(layoutBotoes.createParallelGroup(GroupLayout.TRAILING)
                    .add(layoutBotoes.createSequentialGroup()
                        .add(separadorRodape, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, 214, Short.MAX_VALUE))
                    .add(layoutBotoes.createSequentialGroup()
                        .addContainerGap()
                        .add(btnImprimir)
                        .addPreferredGap(LayoutStyle.RELATED)))
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
        );
        layoutBotoes.setVerticalGroup(
            layoutBotoes.createParallelGroup(GroupLayout.LEADING)
            .add(layoutBotoes.createSequentialGroup()
                .add(layoutBotoes.createParallelGroup(GroupLayout.LEADING)
                    .add(separadorRodape, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(layoutBotoes.createSequentialGroup()
                        .addContainerGap()
                        .add(layoutBotoes.createParallelGroup(GroupLayout.BASELINE)
                            .add(btnCancelar)
                            .add(btnVisualizar)
                            .add(btnImprimir))))
                .addContainerGap(13, Short.MAX_VALUE))
        );

        painelRodape.add(painelBotoes, BorderLayout.CENTER);

        getContentPane().add(painelRodape, BorderLayout.SOUTH);

        painelFiltros.setBackground(new Color(255, 255, 255));

        campoDataInicial.setForeground(new Color(0, 0, 255));
        campoDataInicial.setFont(new Font("Dialog", 1, 11));
        // The mask shapes the text as two digits, two digits and four digits separated by slashes.
        // podeimprimir checks the result with Util.isDate before any report runs.
        campoDataInicial.setMask("##/##/####");
        campoDataInicial.setName(""); // NOI18N

        lblAte.setFont(new Font("Dialog", 0, 11));
        lblAte.setText("à");

        campoDataFinal.setForeground(new Color(0, 0, 255));
        campoDataFinal.setFont(new Font("Dialog", 1, 11));
        campoDataFinal.setMask("##/##/####");
        campoDataFinal.setName(""); // NOI18N

        lblPeriodo.setFont(new Font("Dialog", 0, 11));
        lblPeriodo.setText("Período:");

        comboUnidades.setBackground(new Color(250, 250, 250));
        comboUnidades.setFont(new Font("Dialog", 0, 11));

        radioSomenteUnidade.setBackground(new Color(255, 255, 255));
        radioSomenteUnidade.setFont(new Font("Dialog", 0, 11));
        radioSomenteUnidade.setText("Somente a unidade selecionada:");
        // radioSomenteUnidade belongs to no ButtonGroup, so it toggles on and off by itself. When
        // it is off, the report covers every unit whatever the combo shows.
        radioSomenteUnidade.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkFavorecido.setBackground(new Color(255, 255, 255));
        chkFavorecido.setFont(new Font("Dialog", 0, 11));
        // When this is checked, imprimirRelatorio requires an id in campoIdFornecedor and filters
        // on it. When it is unchecked, the supplier fields are ignored even if they are filled.
        chkFavorecido.setText("Favorecido:");
        chkFavorecido.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        campoIdFornecedor.setDecimalFormat("");
        campoIdFornecedor.setFont(new Font("Dialog", 1, 11));
        // The field is set to integer-only. Its text is later parsed with Integer.parseInt and
        // placed unquoted in the SQL filter.
        campoIdFornecedor.setIntegerOnly(true);
        campoIdFornecedor.setName("ID_FORNECEDOR"); // NOI18N
        // A focus loss after a failed lookup wipes both the id and the name, so an id with no
        // matching supplier does not stay in the field.
        campoIdFornecedor.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                limparFornecedorSemNome(evt);
            }
        });
        // Runs on every key release, so the name is refreshed after each keystroke and the found
        // flag tracks the id as typed so far.
        campoIdFornecedor.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                atualizarNomeFornecedor(evt);
            }
        });

        campoNomeFornecedor.setFont(new Font("Dialog", 1, 11));
        // Leaving the name field runs a similarity search on its text; see pesquisarFornecedor.
        campoNomeFornecedor.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                buscarFornecedorPorNome(evt);
            }
        });

        radioOrdemProcesso.setBackground(new Color(255, 255, 255));
        // All four ordering buttons share grupoOrdenacao and Processo starts selected, so exactly
        // one ordering is chosen when the query is built.
        grupoOrdenacao.add(radioOrdemProcesso);
        radioOrdemProcesso.setFont(new Font("Dialog", 0, 11));
        radioOrdemProcesso.setSelected(true);
        radioOrdemProcesso.setText("Ordem de Processo");
        radioOrdemProcesso.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        radioOrdemFavorecido.setBackground(new Color(255, 255, 255));
        grupoOrdenacao.add(radioOrdemFavorecido);
        radioOrdemFavorecido.setFont(new Font("Dialog", 0, 11));
        radioOrdemFavorecido.setText("Ordem de Favorecido");
        radioOrdemFavorecido.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        radioOrdemDataInicial.setBackground(new Color(255, 255, 255));
        grupoOrdenacao.add(radioOrdemDataInicial);
        radioOrdemDataInicial.setFont(new Font("Dialog", 0, 11));
        radioOrdemDataInicial.setText("Ordem de Data Inicial");
        radioOrdemDataInicial.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        radioOrdemVencimento.setBackground(new Color(255, 255, 255));
        grupoOrdenacao.add(radioOrdemVencimento);
        radioOrdemVencimento.setFont(new Font("Dialog", 0, 11));
        radioOrdemVencimento.setText("Ordem de Vencimento");
        radioOrdemVencimento.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        GroupLayout layoutFiltros = new GroupLayout(painelFiltros);
        painelFiltros.setLayout(layoutFiltros);
        layoutFiltros.setHorizontalGroup(
            layoutFiltros.createParallelGroup(GroupLayout.LEADING)
            .add(layoutFiltros.createSequentialGroup()
                .addContainerGap()
                .add(layoutFiltros.createParallelGroup(GroupLayout.LEADING)
                    .add(2, layoutFiltros.createSequentialGroup()
                        .add(campoIdFornecedor, GroupLayout.PREFERRED_SIZE, 57, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(campoNomeFornecedor, GroupLayout.PREFERRED_SIZE, 331, GroupLayout.PREFERRED_SIZE))
                    .add(2, layoutFiltros.createSequentialGroup()
                        .add(lblPeriodo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(campoDataInicial, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblAte, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(campoDataFinal, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                        .add(150, 150, 150)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .add(separadorFiltros, GroupLayout.DEFAULT_SIZE, 435, Short.MAX_VALUE)
            .add(layoutFiltros.createSequentialGroup()
                .addContainerGap()
                .add(chkFavorecido)
                .addContainerGap(349, Short.MAX_VALUE))
            .add(layoutFiltros.createSequentialGroup()
                .addContainerGap()
                .add(layoutFiltros.createParallelGroup(GroupLayout.LEADING)
                    .add(2, layoutFiltros.createSequentialGroup()
                        .add(17, 17, 17)
                        .add(comboUnidades, 0, 394, Short.MAX_VALUE))
                    .add(radioSomenteUnidade))
                .addContainerGap())
            .add(layoutFiltros.createSequentialGroup()
                .addContainerGap()
                .add(layoutFiltros.createParallelGroup(GroupLayout.LEADING)
                    .add(radioOrdemFavorecido)
                    .add(radioOrdemProcesso))
                .add(30, 30, 30)
                .add(layoutFiltros.createParallelGroup(GroupLayout.LEADING)
                    .add(radioOrdemVencimento)
                    .add(radioOrdemDataInicial))
                .addContainerGap(148, Short.MAX_VALUE))
        );
        layoutFiltros.setVerticalGroup(
            layoutFiltros.createParallelGroup(GroupLayout.LEADING)
            .add(layoutFiltros.createSequentialGroup()
                .addContainerGap()
                .add(layoutFiltros.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblPeriodo)
                    .add(campoDataInicial, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(lblAte)
                    .add(campoDataFinal, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(radioSomenteUnidade)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(comboUnidades, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(chkFavorecido)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layoutFiltros.createParallelGroup(GroupLayout.BASELINE)
                    .add(campoIdFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(campoNomeFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(separadorFiltros, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .add(11, 11, 11)
                .add(layoutFiltros.createParallelGroup(GroupLayout.BASELINE)
                    .add(radioOrdemProcesso)
                    .add(radioOrdemDataInicial, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layoutFiltros.createParallelGroup(GroupLayout.BASELINE)
                    .add(radioOrdemFavorecido)
                    .add(radioOrdemVencimento, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(painelFiltros, BorderLayout.CENTER);

        // Sizes the dialog from the preferred sizes set above; the constructor calls centralizar
        // only after this has run.
        pack();
    }

    private void onCancelar(ActionEvent evt) {
        close();
    }

    private void onImprimirClick(ActionEvent evt) {
        imprimirRelatorio(false);
    }

    private void onVisualizarClick(ActionEvent evt) {
        imprimirRelatorio(true);
    }

    /**
     * Runs when the id field loses focus. It uses the flag left by the most recent lookup, not the
     * current text, so an id whose lookup failed is cleared together with the name.
     */
    private void limparFornecedorSemNome(FocusEvent evt) {
        if (!fornecedorEncontrado) {
            campoIdFornecedor.setText("");
            campoNomeFornecedor.setText("");
        }
    }

    /**
     * Text that Util.isInteger accepts is looked up, and the name field gets the result, or an
     * empty string when no supplier matches. Otherwise, for instance after the id is erased, only
     * the name is cleared and fornecedorEncontrado keeps its previous value.
     */
    private void atualizarNomeFornecedor(KeyEvent evt) {
        if (Util.isInteger(campoIdFornecedor.getText())) {
            campoNomeFornecedor.setText(getNomeFornecedor(Integer.parseInt(campoIdFornecedor.getText())));
        } else {
            campoNomeFornecedor.setText("");
        }
    }

    /**
     * Delegates to pesquisarFornecedor with whatever has been typed, including an empty string.
     */
    private void buscarFornecedorPorNome(FocusEvent evt) {
        pesquisarFornecedor(campoNomeFornecedor.getText());
    }

    /**
     * F5 matches the Cancelar button label and closes the dialog without a report.
     */
    @Override
    protected void eventoF5() {
        close();
    }

    /**
     * F6 prints without preview, as the Imprimir button does.
     */
    @Override
    protected void eventoF6() {
        imprimirRelatorio(false);
    }

    /**
     * Fills the unit combo with the units whose TIPO_UNIDADE is 'E' in the current exercise,
     * ordered by id. Items are only added, never removed, and an empty result leaves the combo
     * empty.
     */
    private void loadUnits() {
        // The exercise value is concatenated unquoted, the same way it is in the report query.
        String sql = "SELECT ID_UNIDADE, NOME FROM CONTABIL_UNIDADE "
                + "WHERE TIPO_UNIDADE = 'E' "
                + "AND ID_EXERCICIO = " + AccountingDialogs.exercicio + " "
                + "ORDER BY ID_UNIDADE";
        Vector matrizPura = acesso.getMatrizPura(sql);
        for (int i = 0; i < matrizPura.size(); i++) {
            // Index 0 of each row is ID_UNIDADE and index 1 is NOME, following the SELECT order.
            Object[] linha = (Object[]) matrizPura.get(i);
            // The display text is the id shaped by the ##.##.## mask, followed by " - " and the
            // name. The second argument carries the unmasked id.
            comboUnidades.addItem(new CampoValor(Util.mascarar("##.##.##",
                    Util.extrairStr(linha[0])) + " - "
                    + Util.extrairStr(linha[1]),
                    Util.extrairStr(linha[0])));
        }
    }

    /**
     * Only calls super with the owner and modality. It builds no components and sets no acesso, so
     * the Acesso constructor is the one that yields a working dialog.
     */
    public DlgAdiantaGeral(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * @param acesso
     */
    public DlgAdiantaGeral(Acesso acesso) {
        // The dialog has no owner frame and is modal.
        this(null, true);
        initComponents();
        // Set before loadUnits, which queries through it.
        this.acesso = acesso;
        lblTitulo.setText(titulo);
        loadUnits();
        // Called last, once initComponents has packed the dialog and the combo has been filled.
        centralizar();
    }

    /**
     * Fecha o diálogo
     */
    private void close() {
        // Used by Cancelar, by F5 and after a report has been shown.
        dispose();
    }

    /**
     * Checks the initial date before the final one and returns false after an alert naming the
     * first invalid date. It returns true when both dates are valid. It does not compare the two
     * dates, so a reversed range passes, and BETWEEN then matches no rows.
     */
    public boolean podeimprimir() {
        if (!Util.isDate(campoDataInicial.getText())) {
            Util.mensagemAlerta("Data inicial inválida!");
            return false;
        }
        if (!Util.isDate(campoDataFinal.getText())) {
            Util.mensagemAlerta("Data final inválida!");
            return false;
        }
        return true;
    }

    /**
     * Assembles the query as sqlBase, filtroOrgao, filtroData and ordenacao, in that order, so
     * every optional condition is appended to filtroData. A missing favorecido alerts and returns,
     * and an empty unit selection returns silently. The dates are validated last, and only a run
     * that passes shows the report and closes the dialog.
     */
    private void imprimirRelatorio(Boolean visualizar) {

        // The organ id comes from AccountingDialogs.ConfigData.idOrgao and is quoted. The exercise is numeric and
        // inserted without quotes. The trailing '\n' keeps filtroData on its own line.
        String filtroOrgao = "WHERE A.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND A.ID_EXERCICIO = " + AccountingDialogs.exercicio + '\n';
        // Both dates are converted by Util.brToJavaDate and quoted, so BETWEEN receives two
        // literal dates and includes both ends of the period.
        String filtroData = "AND A.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(campoDataInicial.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(campoDataFinal.getText()));
        String filtroExtra = "";
        String filtroExtra2 = "";

        // Column positions here drive the ORDER BY numbers below: 1 is F.NOME, 5 is A.DATA, 7 is
        // A.DT_VENCIMENTO and 11 is A.ID_ADIANTAMENTO. The supplier is a LEFT JOIN, so advances
        // whose commitment has no supplier in the organ still appear with a null name. The inner
        // joins drop advances with no matching commitment, expense record or expense. Each line
        // ends with a newline, so appended filters start on a fresh line.
        String sqlBase = "SELECT F.NOME AS RESPONSAVEL, F.CPF_CNPJ, F.ID_TIPO, D.ID_DESPESA, A.DATA,\n"
                + "A.DT_TERMINO, A.DT_VENCIMENTO, A.MOTIVO, A.OBS, A.VALOR, A.ID_ADIANTAMENTO, E.ID_EMPENHO\n"
                + "FROM CONTABIL_ADIANTAMENTO A\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO  = A.ID_REGEMPENHO\n"
                + "AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_EXERCICIO = A.ID_EXERCICIO\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR\n"
                + "AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA\n"
                + "AND FD.ID_ORGAO = A.ID_ORGAO AND FD.ID_EXERCICIO = A.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n";

        // The default ordering is column 11, the advance id; the radio checks below replace it.
        String ordenacao = "ORDER BY 11";

        // Prints the query with only the organ and date filters, before the optional conditions
        // are added.
        System.out.println(sqlBase + filtroOrgao + filtroData + ordenacao);

        //FAVORECIDO
        if (chkFavorecido.isSelected()) {
            // This runs before the dates are validated, so when both are wrong the favorecido
            // alert shows first.
            if (campoIdFornecedor.getText().trim().isEmpty()) {
                Util.mensagemAlerta("Informe o favorecido!");
                return;
            }
            // The id is inserted unquoted as a number. Because the condition is on F, a LEFT JOIN
            // table, rows without a supplier drop out whenever this filter is on.
            filtroData = filtroData + "\nAND F.ID_FORNECEDOR = " + campoIdFornecedor.getText() + '\n';
        }

        //ORDENACAO
        if (radioOrdemProcesso.isSelected()) {
            ordenacao = "" + "ORDER BY 11" + '\n';
        }

        if (radioOrdemFavorecido.isSelected()) {
            ordenacao = "" + "ORDER BY 1" + '\n';
        }

        if (radioOrdemDataInicial.isSelected()) {
            ordenacao = "" + "ORDER BY 5" + '\n';
        }

        if (radioOrdemVencimento.isSelected()) {
            ordenacao = "" + "ORDER BY 7" + '\n';
        }

        String filtroUnidade = "";
        String descricaoUnidades;
        if (radioSomenteUnidade.isSelected()) {
            // An index of -1 means nothing is selected, as when no 'E' units exist for the
            // exercise; the method then returns with no message.
            if (comboUnidades.getSelectedIndex() == -1) {
                return;
            }
            // The unit id is quoted, unlike the supplier id, and the filter is on the expense
            // record's unit, FD.ID_UNIDADE.
            filtroData = filtroData + " AND FD.ID_UNIDADE = " + Util.quotarStr(((CampoValor) comboUnidades.getSelectedItem()).getId()) + '\n';
            // The combo text, which is the masked id plus the name, becomes the unit caption
            // passed to the report.
            descricaoUnidades = comboUnidades.getSelectedItem().toString();
        } else {
            // Caption used when the unit restriction is off.
            descricaoUnidades = "TODAS AS UNIDADES";
        }

        // Built from the masked field texts, not the converted dates, and passed to the report as
        // the period caption.
        String periodo = campoDataInicial.getText() + " À " + campoDataFinal.getText();

        // If a date is invalid, podeimprimir has already shown an alert, and the dialog stays open
        // with its choices intact.
        if (podeimprimir()) {
            System.out.println(sqlBase + filtroOrgao + filtroData + ordenacao);
            // Passes this dialog as the last argument. close() runs only after exibirRelatorio
            // returns.
            new RptAdiantaListagem(acesso, visualizar, sqlBase + filtroOrgao + filtroData + ordenacao, periodo, descricaoUnidades, this).exibirRelatorio();
            close();
        }
    }

    /**
     * Looks up the supplier name for the configured organ and sets fornecedorEncontrado according
     * to whether a name came back. A null result becomes an empty string, so the name field is
     * cleared rather than filled with text.
     */
    private String getNomeFornecedor(int idFornecedor) {
        String nome = Funcao.buscarNomeFornecedor(acesso, AccountingDialogs.ConfigData.idOrgao, idFornecedor);
        if (nome != null) {
            fornecedorEncontrado = true;
            return nome;
        }
        fornecedorEncontrado = false;
        return "";
    }

    /**
     * Runs the similarity search with the given term. A non-null result is read as the id at index
     * 0 and the name at index 1, and it fills both fields. A null result clears both fields and
     * marks the supplier as not found, so a later focus loss on the id field leaves them empty.
     */
    private void pesquisarFornecedor(String termo) {
        String[] fornecedores = Funcao.buscarFornecedor(acesso, AccountingDialogs.ConfigData.idOrgao, termo, "Fornecedores similares");
        if (fornecedores != null) {
            fornecedorEncontrado = true;
            campoIdFornecedor.setText(fornecedores[0]);
            campoNomeFornecedor.setText(fornecedores[1]);
        } else {
            fornecedorEncontrado = false;
            campoIdFornecedor.setText("");
            campoNomeFornecedor.setText("");
        }
    }
}
