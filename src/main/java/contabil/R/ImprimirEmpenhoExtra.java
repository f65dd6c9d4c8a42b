/*
 * Builds a print dialog for commitment rows of TIPO_DESPESA 'SEE' in the session exercise and
 * organ, and hands the assembled SQL to a report. The SQL is concatenated from three fields:
 * sqlConsulta for the SELECT and joins, condicoesBase for the WHERE line, and filtroAdicional for
 * an AND line chosen by the filter radios. Print and preview first dispose the dialog and then
 * call emitirRelatorios, while cancel only disposes. A tipoRelatorio of 1 runs the emission
 * report. Any other value runs the listing report and, when requested, a GRD report in two or
 * three copies.
 */
package contabil.R;

import componente.Acesso;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.AccountingDialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptEmissaoSubExtra;
import relatorio.RptGrdExtra;
import relatorio.RptListaSubExtra;

/**
 * The eventoF5, eventoF6 and eventoF7 overrides mirror the Cancelar, Imprimir and Visualizar
 * buttons.
 */
public class ImprimirEmpenhoExtra extends HotkeyDialog{

    /**
     * Holds radioDuasVias and radioTresVias; one starts selected, so exactly one copy count is
     * always chosen.
     */
    private ButtonGroup grupoImpressao;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    /**
     * Holds radioPorNumero and radioNaoImpressos, with radioNaoImpressos selected at start, so
     * exactly one filter branch applies.
     */
    private ButtonGroup grupoFiltro;
    private JCheckBox chkImprimirGrds;
    private JLabel lblInstrucao;
    private JLabel lblTraco;
    private JLabel lblIcone;
    private JPanel painelCabecalho;
    private JPanel painelRodape;
    private JPanel painelBotoes;
    private JSeparator separadorTopo;
    private JSeparator separadorInferior;
    private JSeparator separadorBotoes;
    private JLabel lblTitulo;
    private JPanel painelOpcoes;
    private JRadioButton radioDuasVias;
    private JRadioButton radioTresVias;
    private JRadioButton radioNaoImpressos;
    private JRadioButton radioPorNumero;
    /**
     * Read together with campoNumero, and only when radioPorNumero is selected; both pass through
     * numeroSql before reaching the SQL.
     */
    private EddyNumericField campoIdEmpenho;
    private EddyNumericField campoNumero;

    private String tituloJanela;
    /**
     * condicoesBase is set once by the Acesso constructor. filtroAdicional is cleared and rebuilt
     * by each montarConsulta call. When GRDs are printed, emitirRelatorios appends a retention
     * clause to condicoesBase, and that clause stays in the field afterwards.
     */
    private String condicoesBase = "", filtroAdicional = "";
    private Acesso acesso;
    /**
     * 1 selects the emission report; any other value selects the listing report.
     */
    private int tipoRelatorio;
    /**
     * Holds only the SELECT and the joins; the WHERE comes from condicoesBase.
     */
    String sqlConsulta = "";

    /**
     * Only calls super; it builds no widgets and sets no SQL, acesso or tipoRelatorio.
     */
    public ImprimirEmpenhoExtra(Frame pai, boolean modal) {
        super(pai, modal);
    }

    /**
     * Fixes the size at 385x310 and places the window at (screen − size) / 2 on each axis. On a
     * 1920x1080 screen that gives x = 1535/2 = 767 and y = 770/2 = 385.
     */
    public void centralizarJanela() {
        // Centraliza a janela de acordo com a resolucao do monitor
        int largura = 385, altura = 310;
        this.setSize(largura, altura);
        Dimension dimensao = this.getToolkit().getScreenSize();
        this.setLocation(((int) (dimensao.getWidth() - this.getSize().getWidth())) / 2,
                ((int) (dimensao.getHeight() - this.getSize().getHeight())) / 2);
    }

    /**
     * Creates the print dialog for extra-budgetary commitments.
     * @param ac database access
     * @param tipo 1 prints the commitments; any other value prints the listing and, optionally, the GRDs
     */
    public ImprimirEmpenhoExtra(Acesso ac, int tipo) {
        // initComponents runs first and ends with pack(); centralizarJanela then overwrites the
        // packed size with its fixed one.
        initComponents();
        centralizarJanela();
        acesso = ac;
        tipoRelatorio = tipo;
        // Limits rows to the session exercise, TIPO_DESPESA 'SEE' and the ID_ORGAO from
        // AccountingDialogs.ConfigData.idOrgao. The trailing newline keeps the next appended clause on its
        // own line.
        condicoesBase = "WHERE E.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND E.TIPO_DESPESA = 'SEE' AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + '\n';
    }

    public void fechar() {
        this.dispose();
    }

    /**
     * montarConsulta must run first, so the radio state read at this moment shapes the SQL. The
     * full query is sqlConsulta, then condicoesBase, then filtroAdicional. The GRD report gets
     * only the conditions, without the SELECT part, plus an empty string and the copy count.
     */
    private void emitirRelatorios(boolean selVisualizar) {
        montarConsulta();
        // Writes the complete query to standard output before any report runs.
        System.out.println(sqlConsulta + condicoesBase + filtroAdicional);
        if (tipoRelatorio == 1) {
            RptEmissaoSubExtra rpt = new RptEmissaoSubExtra(acesso, selVisualizar, sqlConsulta + condicoesBase + filtroAdicional);
            rpt.exibirRelatorio();
        } else {
            RptListaSubExtra rpt = new RptListaSubExtra(acesso, selVisualizar, sqlConsulta + condicoesBase + filtroAdicional);
            rpt.exibirRelatorio();
            if (chkImprimirGrds.isSelected()) {
                // Appended only after the listing report has run, so only the GRD report is
                // limited to commitments with at least one CONTABIL_RETENCAO row.
                condicoesBase += "\nAND (SELECT COUNT(*) FROM CONTABIL_RETENCAO R WHERE R.ID_REGEMPENHO = e.ID_REGEMPENHO) > 0\n";
                // Two copies unless radioTresVias is selected.
                int vias = 2;
                if (radioTresVias.isSelected()) {
                    vias = 3;
                }
                RptGrdExtra rptGrd = new RptGrdExtra(acesso, selVisualizar, condicoesBase + filtroAdicional, "", vias);
                rptGrd.exibirRelatorio();
            }

        }
    }

    /**
     * Clearing filtroAdicional first keeps repeated calls from stacking AND clauses. Both joins
     * are INNER, so commitments lacking a ficha or supplier row are left out.
     */
    private void montarConsulta() {
        filtroAdicional = "";
        sqlConsulta = "SELECT E.DATA, E.ID_EXERCICIO, E.ID_REGEMPENHO, E.ID_EMPENHO, E.NUMERO, E.ID_EXTRA, F.NOME AS FORNECEDOR, \n"
                + "E.ID_CONVENIO, E.VENCIMENTO, E.HISTORICO, E.VALOR, E.ID_SUBELEMENTO, E.VL_ORIGINAL, FH.NOME AS ITEM, E.ID_PROCESSO, E.ID_LICITACAO, \n"
                + "E.TIPO_EMPENHO, F.ID_TIPO, F.CPF_CNPJ, F.ENDERECO, F.BAIRRO, F.CIDADE, F.FONE, F.BANCO_AGENCIA, F.BANCO_CONTA, F.ID_BANCO, E.ID_CONTRATO, E.DOCUMENTO\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.TIPO_FICHA = E.TIPO_FICHA AND E.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";
        if (radioPorNumero.isSelected()) {
            // Example: "125" and an empty Número give "AND E.ID_EMPENHO = 125 AND E.NUMERO =
            // NULL". In SQL, a comparison with NULL matches no row.
            filtroAdicional += "AND E.ID_EMPENHO = " + numeroSql(campoIdEmpenho.getText()) + " AND E.NUMERO = " + numeroSql(campoNumero.getText()) + '\n';
        } else if (radioNaoImpressos.isSelected()) {
            // Only rows still marked IMPRESSO = 'N' whose OPERADOR equals AccountingDialogs.RefData.login.
            filtroAdicional += "AND E.IMPRESSO = 'N' AND E.OPERADOR = " + Util.quotarStr(AccountingDialogs.RefData.login) + '\n';
        }
    }

    /**
     * Trims the text and reparses it as a long, so only a decimal number or the word NULL reaches
     * the SQL. " 0042 " becomes "42". Null, empty, non-numeric or out-of-range text such as "12a"
     * becomes "NULL".
     */
    private static String numeroSql(String texto) {
        try {
            return String.valueOf(Long.parseLong(texto == null ? "" : texto.trim()));
        } catch (NumberFormatException e) {
            return "NULL";
        }
    }

    // Builds the dialog's components and layout
    private void initComponents() {
        grupoFiltro = new ButtonGroup();
        grupoImpressao = new ButtonGroup();
        painelCabecalho = new JPanel();
        lblTitulo = new JLabel();
        lblInstrucao = new JLabel();
        lblIcone = new JLabel();
        painelRodape = new JPanel();
        painelBotoes = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        separadorBotoes = new JSeparator();
        btnVisualizar = new JButton();
        painelOpcoes = new JPanel();
        separadorTopo = new JSeparator();
        campoIdEmpenho = new EddyNumericField();
        campoNumero = new EddyNumericField();
        radioPorNumero = new JRadioButton();
        lblTraco = new JLabel();
        radioNaoImpressos = new JRadioButton();
        radioTresVias = new JRadioButton();
        radioDuasVias = new JRadioButton();
        chkImprimirGrds = new JCheckBox();
        separadorInferior = new JSeparator();

        // Closing from the title bar disposes the dialog without running any report.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Whenever the window gains focus, the cursor goes to campoIdEmpenho, ready for a number.
        addWindowFocusListener(new WindowFocusListener()
        {
            public void windowLostFocus(WindowEvent evt)
            {
            }

            public void windowGainedFocus(WindowEvent evt)
            {
                focarCampoEmpenho(evt);
            }
        });

        painelCabecalho.setBackground(new Color(237, 237, 237));
        painelCabecalho.setPreferredSize(new Dimension(100, 65));

        lblTitulo.setFont(new Font("Dialog", 1, 14));
        lblTitulo.setText("EMISSÃO DE EMPENHO EXTRA");

        lblInstrucao.setFont(new Font("Dialog", 0, 12));
        lblInstrucao.setText("Selecione as opções para a impressão");

        lblIcone.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout painelCabecalhoLayout = new GroupLayout(painelCabecalho);
        painelCabecalho.setLayout(painelCabecalhoLayout);
        // Title and instruction are stacked on the left and the icon sits on the right, with a
        // stretchable gap of at least 91 between them.
        painelCabecalhoLayout.setHorizontalGroup(
            painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelCabecalhoLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(lblTitulo)
                    .add(lblInstrucao))
                .addPreferredGap(LayoutStyle.RELATED, 91, Short.MAX_VALUE)
                .add(lblIcone)
                .addContainerGap())
        );
        painelCabecalhoLayout.setVerticalGroup(
            painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelCabecalhoLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(painelCabecalhoLayout.createSequentialGroup()
                        .add(lblTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblInstrucao))
                    .add(GroupLayout.TRAILING, lblIcone, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // Layout regions: header at NORTH, button bar at SOUTH and options at CENTER.
        getContentPane().add(painelCabecalho, BorderLayout.NORTH);

        painelRodape.setPreferredSize(new Dimension(100, 50));
        painelRodape.setLayout(new BorderLayout());

        painelBotoes.setBackground(new Color(237, 237, 237));
        painelBotoes.setOpaque(false);

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        // The label names F5 to match eventoF5; the mnemonic gives Alt+C.
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                onCancelar(evt);
            }
        });

        btnImprimir.setBackground(new Color(250, 250, 250));
        btnImprimir.setFont(new Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                onImprimir(evt);
            }
        });

        separadorBotoes.setBackground(new Color(238, 238, 238));
        separadorBotoes.setForeground(new Color(183, 206, 228));

        btnVisualizar.setBackground(new Color(250, 250, 250));
        btnVisualizar.setFont(new Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                onVisualizar(evt);
            }
        });

        GroupLayout painelBotoesLayout = new GroupLayout(painelBotoes);
        painelBotoes.setLayout(painelBotoesLayout);
        // The leading gap of 63 grows with the width, pushing the three buttons to the right edge
        // under a full-width separator.
        painelBotoesLayout.setHorizontalGroup(
            painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup()
                .addContainerGap(63, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(separadorBotoes, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)
        );
        painelBotoesLayout.setVerticalGroup(
            painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup()
                .add(separadorBotoes, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelBotoesLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        painelRodape.add(painelBotoes, BorderLayout.CENTER);

        getContentPane().add(painelRodape, BorderLayout.SOUTH);

        painelOpcoes.setBackground(new Color(255, 255, 255));

        separadorTopo.setBackground(new Color(239, 243, 231));
        separadorTopo.setForeground(new Color(183, 206, 228));

        campoIdEmpenho.setForeground(new Color(0, 0, 255));
        campoIdEmpenho.setDecimalFormat("");
        campoIdEmpenho.setFont(new Font("Dialog", 1, 11));
        campoIdEmpenho.setIntegerOnly(true);
        campoIdEmpenho.setName("");
        // Typing in the commitment-id field switches the filter to radioPorNumero. campoNumero has
        // no such listener.
        campoIdEmpenho.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent evt)
            {
                selecionarPorNumero(evt);
            }
        });

        campoNumero.setForeground(new Color(0, 0, 255));
        campoNumero.setDecimalFormat("");
        campoNumero.setFont(new Font("Dialog", 1, 11));
        campoNumero.setIntegerOnly(true);
        campoNumero.setName("");

        radioPorNumero.setBackground(new Color(254, 254, 254));
        grupoFiltro.add(radioPorNumero);
        radioPorNumero.setFont(new Font("Dialog", 0, 11));
        radioPorNumero.setText("Por número");
        radioPorNumero.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        lblTraco.setFont(new Font("Dialog", 0, 11));
        lblTraco.setText("-");

        radioNaoImpressos.setBackground(new Color(254, 254, 254));
        grupoFiltro.add(radioNaoImpressos);
        radioNaoImpressos.setFont(new Font("Dialog", 0, 11));
        // The default filter prints only unprinted rows of the current login.
        radioNaoImpressos.setSelected(true);
        radioNaoImpressos.setText("Somente os não impressos");
        radioNaoImpressos.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        radioTresVias.setBackground(new Color(255, 255, 255));
        grupoImpressao.add(radioTresVias);
        radioTresVias.setFont(new Font("Dialog", 0, 11));
        radioTresVias.setText("Imprimir GRDs em 3 vias");
        radioTresVias.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        radioDuasVias.setBackground(new Color(255, 255, 255));
        grupoImpressao.add(radioDuasVias);
        radioDuasVias.setFont(new Font("Dialog", 0, 11));
        // Two copies is the default for GRDs.
        radioDuasVias.setSelected(true);
        radioDuasVias.setText("Imprimir GRDs em 2 vias");
        radioDuasVias.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkImprimirGrds.setBackground(new Color(255, 255, 255));
        chkImprimirGrds.setFont(new Font("Dialog", 0, 11));
        // Checked by default, but read only on the non-1 report path.
        chkImprimirGrds.setSelected(true);
        chkImprimirGrds.setText("Imprimir GRDs");

        GroupLayout painelOpcoesLayout = new GroupLayout(painelOpcoes);
        painelOpcoes.setLayout(painelOpcoesLayout);
        // The options stack vertically as: top separator, the unprinted radio, the by-number row
        // with fields 60 and 33 wide, a separator, the GRD checkbox, then the two copy radios.
        painelOpcoesLayout.setHorizontalGroup(
            painelOpcoesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, separadorTopo, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)
            .add(painelOpcoesLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelOpcoesLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, painelOpcoesLayout.createSequentialGroup()
                        .add(radioPorNumero)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(campoIdEmpenho, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblTraco, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(campoNumero, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE))
                    .add(GroupLayout.LEADING, radioNaoImpressos))
                .addContainerGap(180, Short.MAX_VALUE))
            .add(GroupLayout.TRAILING, painelOpcoesLayout.createSequentialGroup()
                .add(separadorInferior, GroupLayout.DEFAULT_SIZE, 366, Short.MAX_VALUE)
                .addContainerGap())
            .add(painelOpcoesLayout.createSequentialGroup()
                .addContainerGap()
                .add(chkImprimirGrds)
                .addContainerGap(277, Short.MAX_VALUE))
            .add(painelOpcoesLayout.createSequentialGroup()
                .addContainerGap()
                .add(radioDuasVias)
                .addContainerGap(233, Short.MAX_VALUE))
            .add(painelOpcoesLayout.createSequentialGroup()
                .addContainerGap()
                .add(radioTresVias)
                .addContainerGap(233, Short.MAX_VALUE))
        );
        painelOpcoesLayout.setVerticalGroup(
            painelOpcoesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelOpcoesLayout.createSequentialGroup()
                .add(separadorTopo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(19, 19, 19)
                .add(radioNaoImpressos)
                .add(17, 17, 17)
                .add(painelOpcoesLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(radioPorNumero)
                    .add(campoIdEmpenho, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(lblTraco)
                    .add(campoNumero, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(separadorInferior, GroupLayout.PREFERRED_SIZE, 3, GroupLayout.PREFERRED_SIZE)
                .add(9, 9, 9)
                .add(chkImprimirGrds, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(radioDuasVias)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(radioTresVias)
                .addContainerGap(18, Short.MAX_VALUE))
        );

        getContentPane().add(painelOpcoes, BorderLayout.CENTER);

        pack();
    }

    /**
     * Selects radioPorNumero only if it is not already selected; the key event itself is not used.
     */
    private void selecionarPorNumero(KeyEvent evt)
    {
        if (radioPorNumero.isSelected() == false) {
            radioPorNumero.setSelected(true);
        }
    }

    private void focarCampoEmpenho(WindowEvent evt)
    {
        campoIdEmpenho.requestFocus();
    }

    /**
     * Passes true for preview. The dialog is disposed first, but its Swing components keep their
     * selection state for montarConsulta to read.
     */
    private void onVisualizar(ActionEvent evt)
    {
        fechar();
        emitirRelatorios(true);
    }

    private void onCancelar(ActionEvent evt)
    {
        fechar();
    }

    private void onImprimir(ActionEvent evt)
    {
        // Passes false, the non-preview choice also used by eventoF6.
        fechar();
        emitirRelatorios(false);
    }

    /**
     * Same action as the Cancelar button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Same action as the Imprimir button.
     */
    protected void eventoF6() {
        fechar();
        emitirRelatorios(false);
    }

    @Override
    protected void eventoF7() {
        fechar();
        emitirRelatorios(true);
    }
}
