/*
 * Abstract dialog that gathers the options for printing empenhos: a selection criterion (number
 * range, date range or only not-yet-printed), a sort order, a per-user restriction and whether to
 * include the supplier's bank data. The String constructor builds all components and fills the
 * title and user name; subclasses override imprimir and visualizar and read the choices back
 * through the public getters. Each button and its F5, F6 or F7 key first disposes the dialog and
 * then runs the matching hook. Typing in a number or date field switches the criterion radio to
 * match that field.
 */
package contabil;

import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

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

public abstract class ImpressaoEmpenhoDialog extends HotkeyDialog {

    private ButtonGroup grupoOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup grupoCriterio;
    private JCheckBox chkDadosBancarios;
    private JCheckBox chkSomenteUsuario;
    private JLabel lblSubtitulo;
    private JLabel lblAte1;
    private JLabel lblAte2;
    private JLabel lblIcone;
    private JPanel panelTopo;
    private JPanel panelRodape;
    private JPanel panelBotoes;
    private JSeparator sepTopo;
    private JSeparator sepMeio;
    private JSeparator sepBotoes;
    private JLabel lblTitulo;
    private JLabel lblUsuario;
    protected JPanel painelOpcoes;
    private JRadioButton rbOrdemData;
    private JRadioButton rbOrdemEmpenho;
    private JRadioButton rbOrdemFicha;
    public JRadioButton rbSomenteNaoImpressos;
    private JRadioButton rbPorNumero;
    private JRadioButton rbPorData;
    private EddyFormattedTextField txtDataInicial;
    private EddyFormattedTextField txtDataFinal;
    private EddyNumericField txtNumeroFinal;
    private EddyNumericField txtNumeroInicial;
    private String descricao;

    private void initComponents() {

        // Two groups keep the criterion radios and the order radios each mutually exclusive.
        grupoCriterio = new ButtonGroup();
        grupoOrdem = new ButtonGroup();
        panelTopo = new JPanel();
        lblTitulo = new JLabel();
        lblSubtitulo = new JLabel();
        lblIcone = new JLabel();
        panelRodape = new JPanel();
        panelBotoes = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        sepBotoes = new JSeparator();
        btnVisualizar = new JButton();
        painelOpcoes = new JPanel();
        sepTopo = new JSeparator();
        txtNumeroInicial = new EddyNumericField();
        txtNumeroFinal = new EddyNumericField();
        txtDataInicial = new EddyFormattedTextField();
        lblAte1 = new JLabel();
        txtDataFinal = new EddyFormattedTextField();
        rbOrdemEmpenho = new JRadioButton();
        rbOrdemFicha = new JRadioButton();
        rbOrdemData = new JRadioButton();
        sepMeio = new JSeparator();
        rbPorData = new JRadioButton();
        rbPorNumero = new JRadioButton();
        lblAte2 = new JLabel();
        rbSomenteNaoImpressos = new JRadioButton();
        lblUsuario = new JLabel();
        chkSomenteUsuario = new JCheckBox();
        chkDadosBancarios = new JCheckBox();

        // Closing through the window frame disposes the dialog without calling imprimir or
        // visualizar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Every time the window regains focus the caret is sent back to the starting number field.
        addWindowFocusListener(new WindowFocusListener() {

            public void windowGainedFocus(WindowEvent evt) {
                aoGanharFoco(evt);
            }

            public void windowLostFocus(WindowEvent evt) {
            }
        });

        panelTopo.setBackground(new Color(237, 237, 237));
        panelTopo.setPreferredSize(new Dimension(100, 65));

        lblTitulo.setFont(new Font("Dialog", 1, 14)); // NOI18N
        lblTitulo.setText("EMISSÃO DE EMPENHOS");

        lblSubtitulo.setFont(new Font("Dialog", 0, 12)); // NOI18N
        lblSubtitulo.setText("Selecione as opções para a impressão");

        // The icon is loaded from the classpath resource /img/imprimir_48.png.
        lblIcone.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout panelTopoLayout = new GroupLayout(panelTopo);
        panelTopo.setLayout(panelTopoLayout);
        // Title and subtitle stack on the left; a flexible gap (preferred 77, growable without
        // bound) pushes the icon to the right edge.
        panelTopoLayout.setHorizontalGroup(
            panelTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelTopoLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelTopoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(lblTitulo)
                    .add(lblSubtitulo))
                .addPreferredGap(LayoutStyle.RELATED, 77, Short.MAX_VALUE)
                .add(lblIcone)
                .addContainerGap())
        );
        panelTopoLayout.setVerticalGroup(
            panelTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelTopoLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelTopoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(panelTopoLayout.createSequentialGroup()
                        .add(lblTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblSubtitulo))
                    .add(GroupLayout.TRAILING, lblIcone, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // The content pane uses BorderLayout: header at NORTH, buttons at SOUTH, options at
        // CENTER.
        getContentPane().add(panelTopo, BorderLayout.NORTH);

        panelRodape.setPreferredSize(new Dimension(100, 50));
        panelRodape.setLayout(new BorderLayout());

        panelBotoes.setBackground(new Color(237, 237, 237));
        panelBotoes.setOpaque(false);

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        // The F-key in each button label matches the eventoF5, eventoF6 and eventoF7 handlers
        // below.
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                aoCancelar(evt);
            }
        });

        btnImprimir.setBackground(new Color(250, 250, 250));
        btnImprimir.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                aoImprimir(evt);
            }
        });

        sepBotoes.setBackground(new Color(238, 238, 238));
        sepBotoes.setForeground(new Color(183, 206, 228));

        btnVisualizar.setBackground(new Color(250, 250, 250));
        btnVisualizar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                aoVisualizar(evt);
            }
        });

        GroupLayout panelBotoesLayout = new GroupLayout(panelBotoes);
        panelBotoes.setLayout(panelBotoesLayout);
        // A leading gap that grows from 47 right-aligns the three buttons, while the separator
        // stretches across the full width above them.
        panelBotoesLayout.setHorizontalGroup(
            panelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, panelBotoesLayout.createSequentialGroup()
                .addContainerGap(47, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(sepBotoes, GroupLayout.DEFAULT_SIZE, 366, Short.MAX_VALUE)
        );
        panelBotoesLayout.setVerticalGroup(
            panelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, panelBotoesLayout.createSequentialGroup()
                .add(sepBotoes, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(panelBotoesLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        panelRodape.add(panelBotoes, BorderLayout.CENTER);

        getContentPane().add(panelRodape, BorderLayout.SOUTH);

        painelOpcoes.setBackground(new Color(255, 255, 255));

        sepTopo.setBackground(new Color(239, 243, 231));
        sepTopo.setForeground(new Color(183, 206, 228));

        txtNumeroInicial.setForeground(new Color(0, 0, 255));
        // Integer-only input for the starting empenho number; the value is read back through
        // getNumeroInicial.
        txtNumeroInicial.setDecimalFormat("");
        txtNumeroInicial.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtNumeroInicial.setIntegerOnly(true);
        txtNumeroInicial.setName("");
        // Any key pressed here selects the by-number criterion, so typing a range is enough
        // without clicking the radio.
        txtNumeroInicial.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                selecionarPorNumero(evt);
            }
        });

        txtNumeroFinal.setForeground(new Color(0, 0, 255));
        txtNumeroFinal.setDecimalFormat("");
        txtNumeroFinal.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtNumeroFinal.setIntegerOnly(true);
        txtNumeroFinal.setName("");
        // Routes through aoTeclarNumeroFinal, which ends up selecting the by-number criterion as
        // well.
        txtNumeroFinal.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                aoTeclarNumeroFinal(evt);
            }
        });

        txtDataInicial.setForeground(new Color(0, 0, 255));
        txtDataInicial.setFont(new Font("Dialog", 1, 11)); // NOI18N
        // The mask fixes the entry to two digits, two digits and four digits separated by slashes;
        // validity is checked only when getDataInicial is called.
        txtDataInicial.setMask("##/##/####");
        txtDataInicial.setName("");
        txtDataInicial.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                // Typing a start date selects the by-date criterion.
                selecionarPorData(evt);
            }
        });

        lblAte1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblAte1.setText("à");

        txtDataFinal.setForeground(new Color(0, 0, 255));
        txtDataFinal.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtDataFinal.setMask("##/##/####");
        txtDataFinal.setName("");
        txtDataFinal.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                aoTeclarDataFinal(evt);
            }
        });

        rbOrdemEmpenho.setBackground(new Color(255, 255, 255));
        grupoOrdem.add(rbOrdemEmpenho);
        rbOrdemEmpenho.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Sorting by empenho number is the default order.
        rbOrdemEmpenho.setSelected(true);
        rbOrdemEmpenho.setText("Ordem de empenho");
        rbOrdemEmpenho.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rbOrdemFicha.setBackground(new Color(255, 255, 255));
        grupoOrdem.add(rbOrdemFicha);
        rbOrdemFicha.setFont(new Font("Dialog", 0, 11)); // NOI18N
        rbOrdemFicha.setText("Ordem de ficha");
        rbOrdemFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rbOrdemData.setBackground(new Color(255, 255, 255));
        grupoOrdem.add(rbOrdemData);
        rbOrdemData.setFont(new Font("Dialog", 0, 11)); // NOI18N
        rbOrdemData.setText("Odem de data");
        rbOrdemData.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rbPorData.setBackground(new Color(255, 255, 255));
        grupoCriterio.add(rbPorData);
        rbPorData.setText("Por data");
        rbPorData.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rbPorNumero.setBackground(new Color(255, 255, 255));
        grupoCriterio.add(rbPorNumero);
        // By number is the default criterion, so isPorNumero is true until the user chooses
        // otherwise.
        rbPorNumero.setSelected(true);
        rbPorNumero.setText("Por número");
        rbPorNumero.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        lblAte2.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblAte2.setText("à");

        rbSomenteNaoImpressos.setBackground(new Color(255, 255, 255));
        // Belongs to the criterion group, so choosing it clears por número and por data; the field
        // is public so callers can read or set it directly.
        grupoCriterio.add(rbSomenteNaoImpressos);
        rbSomenteNaoImpressos.setText("Somente os não impressos");
        rbSomenteNaoImpressos.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        lblUsuario.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Placeholder text, replaced in the String constructor by AccountingDialogs.RefData.name.
        lblUsuario.setText("<usuario>");

        chkSomenteUsuario.setBackground(new Color(255, 255, 255));
        chkSomenteUsuario.setFont(new Font("Dialog", 0, 11)); // NOI18N
        chkSomenteUsuario.setText("Somente os do usuário:");
        chkSomenteUsuario.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkDadosBancarios.setBackground(new Color(255, 255, 255));
        chkDadosBancarios.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Bank data is included by default.
        chkDadosBancarios.setSelected(true);
        // The HTML text lets the label wrap onto two lines.
        chkDadosBancarios.setText("<html>Imprimir com dados bancários do<br>fornecedor");
        chkDadosBancarios.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        GroupLayout painelOpcoesLayout = new GroupLayout(painelOpcoes);
        painelOpcoes.setLayout(painelOpcoesLayout);
        // The number and date fields are indented 17 pixels under their radios, each range split
        // by an "à" label; the order radios sit left and the bank-data checkbox right on the lower
        // rows.
        painelOpcoesLayout.setHorizontalGroup(
            painelOpcoesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, sepTopo, GroupLayout.DEFAULT_SIZE, 366, Short.MAX_VALUE)
            .add(sepMeio, GroupLayout.DEFAULT_SIZE, 366, Short.MAX_VALUE)
            .add(painelOpcoesLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelOpcoesLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(painelOpcoesLayout.createSequentialGroup()
                        .add(rbSomenteNaoImpressos)
                        .addPreferredGap(LayoutStyle.RELATED, 50, GroupLayout.PREFERRED_SIZE))
                    .add(painelOpcoesLayout.createSequentialGroup()
                        .add(chkSomenteUsuario)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblUsuario)
                        .addPreferredGap(LayoutStyle.RELATED, 32, GroupLayout.PREFERRED_SIZE))
                    .add(GroupLayout.TRAILING, painelOpcoesLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(painelOpcoesLayout.createSequentialGroup()
                            .add(17, 17, 17)
                            .add(txtDataInicial, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(lblAte1, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(txtDataFinal, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE))
                        .add(rbPorData)
                        .add(painelOpcoesLayout.createSequentialGroup()
                            .add(painelOpcoesLayout.createParallelGroup(GroupLayout.TRAILING, false)
                                .add(GroupLayout.LEADING, painelOpcoesLayout.createSequentialGroup()
                                    .add(17, 17, 17)
                                    .add(txtNumeroInicial, 0, 0, Short.MAX_VALUE))
                                .add(GroupLayout.LEADING, rbPorNumero))
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(lblAte2, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(txtNumeroFinal, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap(131, Short.MAX_VALUE))
            .add(painelOpcoesLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelOpcoesLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(rbOrdemEmpenho)
                    .add(rbOrdemFicha))
                .addPreferredGap(LayoutStyle.RELATED, 56, Short.MAX_VALUE)
                .add(chkDadosBancarios, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .add(painelOpcoesLayout.createSequentialGroup()
                .addContainerGap()
                .add(rbOrdemData)
                .addContainerGap(270, Short.MAX_VALUE))
        );
        // Top to bottom: by-number row, by-date row, not-printed and user rows, a separator, then
        // the order radios beside the bank checkbox, with rbOrdemData last.
        painelOpcoesLayout.setVerticalGroup(
            painelOpcoesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelOpcoesLayout.createSequentialGroup()
                .add(sepTopo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rbPorNumero)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelOpcoesLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtNumeroInicial, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(lblAte2)
                    .add(txtNumeroFinal, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rbPorData)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelOpcoesLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtDataFinal, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtDataInicial, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(lblAte1))
                .add(15, 15, 15)
                .add(rbSomenteNaoImpressos)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelOpcoesLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(chkSomenteUsuario)
                    .add(lblUsuario))
                .add(16, 16, 16)
                .add(sepMeio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 16, Short.MAX_VALUE)
                .add(painelOpcoesLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(painelOpcoesLayout.createSequentialGroup()
                        .add(rbOrdemEmpenho)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(rbOrdemFicha))
                    .add(chkDadosBancarios, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rbOrdemData)
                .add(39, 39, 39))
        );

        getContentPane().add(painelOpcoes, BorderLayout.CENTER);

        // Sizes the window from the layouts' preferred sizes; the String constructor does not call
        // centralizar, so this is the size that dialog keeps.
        pack();
    }

    private void aoTeclarDataFinal(KeyEvent evt) {
        // The event is not used; selecionarPorData never reads its argument, so passing null
        // works.
        selecionarPorData((KeyEvent) null);
    }

    private void selecionarPorData(KeyEvent evt) {
        rbPorData.setSelected(true);
    }

    private void aoTeclarNumeroFinal(KeyEvent evt) {
        // Same pattern as the date field: the event is dropped and the by-number radio is
        // selected.
        selecionarPorNumero((KeyEvent) null);
    }

    private void selecionarPorNumero(KeyEvent evt) {
        rbPorNumero.setSelected(true);
    }

    private void aoGanharFoco(WindowEvent evt) {
        txtNumeroInicial.requestFocus();
    }

    private void aoVisualizar(ActionEvent evt) {
        // The dialog is disposed before the hook runs; the Swing components keep their values, so
        // visualizar can still read the options through the getters.
        fechar();
        visualizar();
    }

    private void aoCancelar(ActionEvent evt) {
        fechar();
    }

    private void aoImprimir(ActionEvent evt) {
        fechar();
        imprimir();
    }

    /**
     * F5 mirrors the Cancelar button and only closes.
     */
    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        // F6 mirrors Imprimir: close, then print.
        fechar();
        imprimir();
    }

    @Override
    protected void eventoF7() {
        // F7 mirrors Visualizar: close, then preview.
        fechar();
        visualizar();
    }

    /**
     * Only sizes and centres the window; initComponents is not called here, so the option fields
     * stay unset and the getters need the String constructor.
     */
    public ImpressaoEmpenhoDialog(Frame parent, boolean modal) {
        super(parent, modal);
        centralizar();
    }
    /**
     * Fixed dialog size applied by centralizar, 329 by 335 pixels.
     */
    private static final Dimension DIMENSAO =
            new Dimension(329, 335);

    /**
     * Centres by halving the free space on each axis; for a 1366x768 screen the dialog goes to x =
     * (1366 - 329) / 2 = 518 and y = (768 - 335) / 2 = 216, integer division dropping the half
     * pixel. It is final because the constructor calls it.
     */
    public final void centralizar() {
        setSize(DIMENSAO);
        Dimension tamanhoTela = getToolkit()
                .getScreenSize();
        setLocation((int) (tamanhoTela
                .getWidth() - getSize().getWidth())
                / 2, (int) (tamanhoTela.getHeight() - getSize().
                height) / 2);
    }

    public ImpressaoEmpenhoDialog(String descricao) {
        // Components must exist before the labels below are set, so initComponents runs first.
        initComponents();
        // AccountingDialogs.RefData must already be set when the dialog is created.
        lblUsuario.setText(AccountingDialogs.RefData.name);
        // Overrides the fixed header text with the caller's description.
        lblTitulo.setText(descricao);
    }

    public void fechar() {
        dispose();
    }

    /**
     * Empty hooks that subclasses override to print or preview using the getters.
     */
    protected void imprimir() {
    }

    protected void visualizar() {
    }

    /**
     * Returns the raw end-date text without validation, unlike getDataFinal.
     */
    public String getTextoDataFinal() {
        return txtDataFinal.getText();
    }

    /**
     * When the text is not a valid date, the user is alerted and a RuntimeException aborts the
     * caller's printing; otherwise the masked text is returned unchanged.
     */
    public String getDataInicial() {
        if (!Util.isDate(txtDataInicial.getText())) {
            Util.mensagemAlerta("Digite um intervalo válido de datas.");
            throw new RuntimeException("Operação cancelada.");
        }
        return txtDataInicial.getText();
    }

    /**
     * Same check as getDataInicial for the end of the range; the two dates are not compared with
     * each other.
     */
    public String getDataFinal() {
        if (!Util.isDate(txtDataFinal.getText())) {
            Util.mensagemAlerta("Digite um intervalo válido de datas.");
            throw new RuntimeException("Operação cancelada.");
        }
        return txtDataFinal.getText();
    }

    /**
     * The three criterion getters share one button group, so at most one returns true.
     */
    public boolean isPorData() {
        return rbPorData.isSelected();
    }

    public boolean isPorNumero() {
        return rbPorNumero.isSelected();
    }

    public boolean isSomenteNaoImpressos() {
        return rbSomenteNaoImpressos.isSelected();
    }

    /**
     * The order getters also share one group; isOrdemEmpenho is the one true by default.
     */
    public boolean isOrdemEmpenho() {
        return rbOrdemEmpenho.isSelected();
    }

    public boolean isOrdemFicha() {
        return rbOrdemFicha.isSelected();
    }

    public boolean isOrdemData() {
        return rbOrdemData.isSelected();
    }

    /**
     * The field text is converted by Util.parseSqlInt; no check compares it with the final number.
     */
    public String getNumeroInicial() {
        return Util.parseSqlInt(txtNumeroInicial.getText());
    }

    public String getNumeroFinal() {
        return Util.parseSqlInt(txtNumeroFinal.getText());
    }

    /**
     * When checked, lblUsuario shows which user the restriction refers to; it starts unchecked.
     */
    public boolean isSomenteUsuario() {
        return chkSomenteUsuario.isSelected();
    }

    public boolean isImprimirDadosBancarios() {
        return chkDadosBancarios.isSelected();
    }
}
