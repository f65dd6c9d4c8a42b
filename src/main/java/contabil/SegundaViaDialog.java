/*
 * Shows a dialog where the user picks which committed expenses ("empenhos") to reprint and how,
 * then builds the SQL query for the reprint report and hands it to RptSegundaVia. The user picks
 * exactly one range filter, by empenho number or by ficha, and may add a date period and a choice
 * of original or net value. Typing in a range field selects that range's radio button or checkbox,
 * so the filter in use follows what the user edits. The Imprimir and Visualizar buttons and the F6
 * and F7 hotkeys all lead to gerarRelatorio, with only the preview flag differing. The Cancelar
 * button and F5 close the dialog.
 */
package contabil;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import relatorio.RptSegundaVia;

public class SegundaViaDialog extends HotkeyDialog {
    /**
     * Makes the two value radio buttons mutually exclusive; gerarRelatorio reads it to choose the
     * value mode sent to the report.
     */
    private ButtonGroup grupoValor;
    private JButton botaoCancelar;
    private JButton botaoImprimir;
    private JButton botaoVisualizar;
    /**
     * Makes radioEmpenho and radioFicha mutually exclusive, so at most one range filter can be
     * added to the query.
     */
    private ButtonGroup grupoFiltro;
    private JCheckBox checkPeriodo;
    private JLabel lblAteFicha;
    private JLabel lblSubtitulo;
    private JLabel lblAtePeriodo;
    private JLabel lblAteEmpenho;
    private JLabel lblIcone;
    private JPanel painelCabecalho;
    private JPanel painelRodape;
    private JPanel painelBotoes;
    private JSeparator separadorFiltrosTopo;
    private JSeparator separadorFiltrosBase;
    private JSeparator separadorBotoes;
    private JSeparator separadorFiltrosMeio;
    private JLabel lblTitulo;
    private JPanel painelFiltros;
    private JRadioButton radioEmpenho;
    private JRadioButton radioFicha;
    private JRadioButton radioValorLiquido;
    private JRadioButton radioValorOriginal;
    private EddyFormattedTextField campoDataInicial;
    private EddyFormattedTextField campoDataFinal;
    private EddyNumericField campoEmpenhoInicial;
    private EddyNumericField campoEmpenhoFinal;
    private EddyNumericField campoFichaInicial;
    private EddyNumericField campoFichaFinal;

    /**
     * Access context handed unchanged to RptSegundaVia. It is assigned by the Acesso constructor
     * after the components are built, and it is only read when a report is generated.
     */
    Acesso acesso;

    /**
     * Button handler for the preview path; the event is ignored and true means preview rather than
     * direct printing.
     */
    private void visualizar(ActionEvent evt) {
        gerarRelatorio(true);
    }

    private void cancelar(ActionEvent evt) {
        fechar();
    }

    /**
     * Button handler for direct printing, the same path as F6.
     */
    private void imprimir(ActionEvent evt) {
        gerarRelatorio(false);
    }

    /**
     * Key handler: any key pressed in the field, even Tab or an arrow key, switches the range
     * filter to empenho. The choice then follows the field the user last typed in.
     */
    private void ativarEmpenhoInicial(KeyEvent evt) {
        radioEmpenho.setSelected(true);
    }

    private void ativarEmpenhoFinal(KeyEvent evt) {
        radioEmpenho.setSelected(true);
    }

    /**
     * Key handler that switches the range filter to ficha, the counterpart of
     * ativarEmpenhoInicial.
     */
    private void ativarFichaInicial(KeyEvent evt) {
        radioFicha.setSelected(true);
    }

    private void ativarFichaFinal(KeyEvent evt) {
        radioFicha.setSelected(true);
    }

    /**
     * Key handler: pressing any key in either date field turns the period filter on, so typing a
     * date is enough to apply it.
     */
    private void ativarPeriodoInicial(KeyEvent evt) {
        checkPeriodo.setSelected(true);
    }

    private void ativarPeriodoFinal(KeyEvent evt) {
        checkPeriodo.setSelected(true);
    }

    /**
     * F5 hotkey; it matches the "F5 - Cancelar" button label and closes the dialog.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 hotkey; it matches the "F6 - Imprimir" label and prints without a preview.
     */
    protected void eventoF6() {
        gerarRelatorio(false);
    }

    /**
     * F7 hotkey; it matches the "F7 - Visualizar" label and opens the preview.
     */
    @Override
    protected void eventoF7() {
        gerarRelatorio(true);
    }

    /**
     * Only passes the parent and the modality to HotkeyDialog. It builds no components and leaves
     * acesso null; the Acesso constructor is the one that calls initComponents.
     */
    public SegundaViaDialog(Frame parent, boolean modal) {
        super(parent, modal);
	}

    /**
     * Opens the dialog with no parent and not modal, so other windows stay usable. The components
     * are built before acesso is stored; this is harmless because no listener reads acesso until a
     * report is requested.
     */
    public SegundaViaDialog(Acesso acesso) {
        this(null, false);
        initComponents();
        this.acesso = acesso;
    }

    /**
     * Builds the whole form. The header sits in the NORTH area, the button bar in SOUTH and the
     * filter panel in CENTER of the content pane, and pack() at the end sizes the window to fit.
     */
    private void initComponents() {
        grupoFiltro = new ButtonGroup();
        grupoValor = new ButtonGroup();
        painelCabecalho = new JPanel();
        lblTitulo = new JLabel();
        lblSubtitulo = new JLabel();
        lblIcone = new JLabel();
        painelRodape = new JPanel();
        painelBotoes = new JPanel();
        botaoCancelar = new JButton();
        botaoImprimir = new JButton();
        separadorBotoes = new JSeparator();
        botaoVisualizar = new JButton();
        painelFiltros = new JPanel();
        separadorFiltrosTopo = new JSeparator();
        checkPeriodo = new JCheckBox();
        campoFichaInicial = new EddyNumericField();
        campoFichaFinal = new EddyNumericField();
        lblAteFicha = new JLabel();
        campoDataInicial = new EddyFormattedTextField();
        lblAtePeriodo = new JLabel();
        campoDataFinal = new EddyFormattedTextField();
        radioValorOriginal = new JRadioButton();
        radioValorLiquido = new JRadioButton();
        separadorFiltrosBase = new JSeparator();
        separadorFiltrosMeio = new JSeparator();
        radioFicha = new JRadioButton();
        radioEmpenho = new JRadioButton();
        campoEmpenhoFinal = new EddyNumericField();
        lblAteEmpenho = new JLabel();
        campoEmpenhoInicial = new EddyNumericField();

        // Closing the window disposes it, the same effect as Cancelar and F5.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        painelCabecalho.setBackground(new java.awt.Color(237, 237, 237));
        painelCabecalho.setPreferredSize(new java.awt.Dimension(100, 65));
        lblTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        lblTitulo.setText("SEGUNDA VIA");

        lblSubtitulo.setFont(new java.awt.Font("Dialog", 0, 12));
        lblSubtitulo.setText("Selecione as opções para a impressão");

        // The icon is loaded from the classpath; if the resource is missing, the URL is null and
        // the ImageIcon cannot be built, so the dialog fails to open.
        lblIcone.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        // The header places the title above the subtitle on the left and the icon on the right. A
        // stretchable gap of at least 87 pixels separates them when the window widens.
        org.jdesktop.layout.GroupLayout painelCabecalhoLayout = new org.jdesktop.layout.GroupLayout(painelCabecalho);
        painelCabecalho.setLayout(painelCabecalhoLayout);
        painelCabecalhoLayout.setHorizontalGroup(
            painelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(painelCabecalhoLayout.createSequentialGroup().addContainerGap().add(painelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(lblTitulo).add(lblSubtitulo)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 87, Short.MAX_VALUE).add(lblIcone).addContainerGap())
        );
        painelCabecalhoLayout.setVerticalGroup(
            painelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(painelCabecalhoLayout.createSequentialGroup().addContainerGap().add(painelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(painelCabecalhoLayout.createSequentialGroup().add(lblTitulo).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(lblSubtitulo)).add(org.jdesktop.layout.GroupLayout.TRAILING, lblIcone, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap())
        );
        getContentPane().add(painelCabecalho, BorderLayout.NORTH);
        painelRodape.setPreferredSize(new java.awt.Dimension(100, 50));
        painelRodape.setLayout(new BorderLayout());
        painelBotoes.setBackground(new java.awt.Color(237, 237, 237));
        painelBotoes.setOpaque(false);
        botaoCancelar.setBackground(new java.awt.Color(250, 250, 250));
        botaoCancelar.setFont(new java.awt.Font("Dialog", 0, 12));
        botaoCancelar.setMnemonic('C');
        botaoCancelar.setText("F5 - Cancelar");
        botaoCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelar(evt);
            }
        });
        botaoImprimir.setBackground(new java.awt.Color(250, 250, 250));
        botaoImprimir.setFont(new java.awt.Font("Dialog", 0, 12));
        botaoImprimir.setMnemonic('O');
        botaoImprimir.setText("F6 - Imprimir");
        botaoImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                imprimir(evt);
            }
        });
        separadorBotoes.setForeground(new java.awt.Color(183, 206, 228));
        botaoVisualizar.setBackground(new java.awt.Color(250, 250, 250));
        botaoVisualizar.setFont(new java.awt.Font("Dialog", 0, 12));
        botaoVisualizar.setMnemonic('O');
        botaoVisualizar.setText("F7 - Visualizar");
        botaoVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                visualizar(evt);
            }
        });
        // The buttons are right-aligned in the order Imprimir, Visualizar, Cancelar, with
        // separadorBotoes spanning the full width above them.
        org.jdesktop.layout.GroupLayout painelBotoesLayout = new org.jdesktop.layout.GroupLayout(painelBotoes);
        painelBotoes.setLayout(painelBotoesLayout);
        painelBotoesLayout.setHorizontalGroup(
            painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup().addContainerGap(-1, Short.MAX_VALUE).add(botaoImprimir).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(botaoVisualizar).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(botaoCancelar).addContainerGap()).add(separadorBotoes, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
        );
        painelBotoesLayout.setVerticalGroup(
            painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup().add(separadorBotoes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(botaoVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(botaoCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(botaoImprimir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap())
        );
        painelRodape.add(painelBotoes, BorderLayout.CENTER);
        getContentPane().add(painelRodape, BorderLayout.SOUTH);
        painelFiltros.setBackground(new java.awt.Color(255, 255, 255));
        separadorFiltrosTopo.setBackground(new java.awt.Color(239, 243, 231));
        separadorFiltrosTopo.setForeground(new java.awt.Color(183, 206, 228));
        checkPeriodo.setBackground(new java.awt.Color(255, 255, 255));
        checkPeriodo.setFont(new java.awt.Font("Dialog", 0, 11));
        checkPeriodo.setText("Período:");
        checkPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        campoFichaInicial.setForeground(new java.awt.Color(0, 0, 255));
        // With integerOnly set and an empty decimal format, the field accepts whole numbers only.
        // Its text is what numeroSql later parses.
        campoFichaInicial.setDecimalFormat("");
        campoFichaInicial.setFont(new java.awt.Font("Dialog", 1, 11));
        campoFichaInicial.setIntegerOnly(true);
        campoFichaInicial.setName("");
        // Listens for keyPressed, not for text changes, so pasting with the mouse does not switch
        // the selected filter.
        campoFichaInicial.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                ativarFichaInicial(evt);
            }
        });
        campoFichaFinal.setForeground(new java.awt.Color(0, 0, 255));
        campoFichaFinal.setDecimalFormat("");
        campoFichaFinal.setFont(new java.awt.Font("Dialog", 1, 11));
        campoFichaFinal.setIntegerOnly(true);
        campoFichaFinal.setName("");
        campoFichaFinal.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                ativarFichaFinal(evt);
            }
        });
        lblAteFicha.setFont(new java.awt.Font("Dialog", 0, 11));
        lblAteFicha.setText("à");
        campoDataInicial.setForeground(new java.awt.Color(0, 0, 255));
        campoDataInicial.setFont(new java.awt.Font("Dialog", 1, 11));
        // The date mask fixes the field to two digits, two digits and four digits separated by
        // slashes. Util.parseSqlDate turns that text into the SQL date literal.
        campoDataInicial.setMask("##/##/####");
        campoDataInicial.setName("");
        campoDataInicial.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                ativarPeriodoInicial(evt);
            }
        });
        lblAtePeriodo.setFont(new java.awt.Font("Dialog", 0, 11));
        lblAtePeriodo.setText("à");
        campoDataFinal.setForeground(new java.awt.Color(0, 0, 255));
        campoDataFinal.setFont(new java.awt.Font("Dialog", 1, 11));
        campoDataFinal.setMask("##/##/####");
        campoDataFinal.setName("");
        campoDataFinal.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                ativarPeriodoFinal(evt);
            }
        });
        radioValorOriginal.setBackground(new java.awt.Color(255, 255, 255));
        grupoValor.add(radioValorOriginal);
        radioValorOriginal.setFont(new java.awt.Font("Dialog", 0, 11));
        // Original value is the default, so traduzValor starts at 0 unless the user picks Valor
        // Liquido.
        radioValorOriginal.setSelected(true);
        radioValorOriginal.setText("Valor Original");
        radioValorOriginal.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioValorLiquido.setBackground(new java.awt.Color(255, 255, 255));
        grupoValor.add(radioValorLiquido);
        radioValorLiquido.setFont(new java.awt.Font("Dialog", 0, 11));
        radioValorLiquido.setText("Valor Liquido");
        radioValorLiquido.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioFicha.setBackground(new java.awt.Color(255, 255, 255));
        grupoFiltro.add(radioFicha);
        radioFicha.setFont(new java.awt.Font("Dialog", 0, 11));
        radioFicha.setText("Pela Ficha:");
        radioFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioEmpenho.setBackground(new java.awt.Color(255, 255, 255));
        grupoFiltro.add(radioEmpenho);
        radioEmpenho.setFont(new java.awt.Font("Dialog", 0, 11));
        // The empenho range is the default filter, but it only takes effect once one of its fields
        // has text.
        radioEmpenho.setSelected(true);
        radioEmpenho.setText("Empenho:");
        radioEmpenho.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        campoEmpenhoFinal.setForeground(new java.awt.Color(0, 0, 255));
        campoEmpenhoFinal.setDecimalFormat("");
        campoEmpenhoFinal.setFont(new java.awt.Font("Dialog", 1, 11));
        campoEmpenhoFinal.setIntegerOnly(true);
        campoEmpenhoFinal.setName("");
        campoEmpenhoFinal.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                ativarEmpenhoFinal(evt);
            }
        });
        lblAteEmpenho.setFont(new java.awt.Font("Dialog", 0, 11));
        lblAteEmpenho.setText("à");
        campoEmpenhoInicial.setForeground(new java.awt.Color(0, 0, 255));
        campoEmpenhoInicial.setDecimalFormat("");
        campoEmpenhoInicial.setFont(new java.awt.Font("Dialog", 1, 11));
        campoEmpenhoInicial.setIntegerOnly(true);
        campoEmpenhoInicial.setName("");
        campoEmpenhoInicial.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                ativarEmpenhoInicial(evt);
            }
        });
        // The filter panel stacks, from top to bottom, the empenho row, the ficha row, a
        // separator, the period row, another separator and the two value radio buttons.
        org.jdesktop.layout.GroupLayout painelFiltrosLayout = new org.jdesktop.layout.GroupLayout(painelFiltros);
        painelFiltros.setLayout(painelFiltrosLayout);
        painelFiltrosLayout.setHorizontalGroup(
            painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, separadorFiltrosTopo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE).add(separadorFiltrosMeio, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE).add(painelFiltrosLayout.createSequentialGroup().addContainerGap().add(painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(radioEmpenho).add(radioFicha)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false).add(org.jdesktop.layout.GroupLayout.TRAILING, campoEmpenhoInicial, 0, 0, Short.MAX_VALUE).add(org.jdesktop.layout.GroupLayout.TRAILING, campoFichaInicial, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 48, Short.MAX_VALUE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false).add(painelFiltrosLayout.createSequentialGroup().add(lblAteFicha).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(campoFichaFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 49, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).add(painelFiltrosLayout.createSequentialGroup().add(lblAteEmpenho).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(campoEmpenhoFinal, 0, 0, Short.MAX_VALUE))).addContainerGap(163, Short.MAX_VALUE)).add(org.jdesktop.layout.GroupLayout.TRAILING, separadorFiltrosBase, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE).add(painelFiltrosLayout.createSequentialGroup().addContainerGap().add(checkPeriodo).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(campoDataInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 85, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(lblAtePeriodo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(campoDataFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 85, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addContainerGap(101, Short.MAX_VALUE)).add(painelFiltrosLayout.createSequentialGroup().addContainerGap().add(radioValorOriginal).addContainerGap(277, Short.MAX_VALUE)).add(painelFiltrosLayout.createSequentialGroup().addContainerGap().add(radioValorLiquido).addContainerGap(280, Short.MAX_VALUE))
        );
        painelFiltrosLayout.setVerticalGroup(
            painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(painelFiltrosLayout.createSequentialGroup().add(separadorFiltrosTopo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(radioEmpenho).add(campoEmpenhoInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(lblAteEmpenho).add(campoEmpenhoFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(radioFicha).add(campoFichaInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(lblAteFicha).add(campoFichaFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(separadorFiltrosMeio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(checkPeriodo).add(campoDataInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(lblAtePeriodo).add(campoDataFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).add(9, 9, 9).add(separadorFiltrosBase, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(radioValorOriginal).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(radioValorLiquido).addContainerGap(22, Short.MAX_VALUE))
        );
        getContentPane().add(painelFiltros, BorderLayout.CENTER);
        // Sizes the window from the preferred sizes set in the layouts above; it has to come after
        // every panel has been added.
        pack();
    }

    private void fechar() {
        // Releases the dialog's window resources; it is the shared close path for the button and
        // F5.
        dispose();
	}

	/**
	 * Builds the query in a fixed order: the SELECT with its joins, the base WHERE clause, the
	 * optional AND filters and the ORDER BY. It then passes the query to the report. The dialog
	 * stays open afterwards, so the user can print again with other options.
	 */
	private void gerarRelatorio(Boolean visualizar) {
		String filtros;
        String ordenacao;
		String sql;
        String tipo;
        int traduzValor;

        // Every query is limited to expense type 'EMO' and to the organ and fiscal year held in
        // AccountingDialogs. The organ id is quoted through Util.quotarStr, and the year goes in
        // unquoted. Starting with WHERE lets every later filter begin with AND, and the trailing
        // newline keeps each appended clause on its own line.
        String sqlPadrao =
                "WHERE E.TIPO_DESPESA = 'EMO' AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + '\n';

        // INNER JOINs keep only empenhos that have a matching ficha, expense, executing unit and
        // supplier. The LEFT JOINs keep empenhos with no parent unit, purchase or RCMS, and for
        // those the UNIDADE columns and PLACA_VEICULO come back null. The string ends with a
        // newline, so sqlPadrao starts on a fresh line.
        String sqlEmpenhoN = "SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA, D.NOME AS DESPESA, \n" +
                "E.ID_CONVENIO, E.VENCIMENTO, FH.ID_APLICACAO, E.HISTORICO, E.VALOR, E.ID_MODALIDADE, U.ID_UNIDADE, U.NOME AS UNIDADE,\n" +
                "EX.ID_UNIDADE AS ID_EXECUTORA, EX.NOME AS EXECUTORA, FH.ID_PROGRAMA, FH.ID_PROJETO, E.ID_SUBELEMENTO, E.VL_ORIGINAL, \n" +
                "E.TIPO_EMPENHO, F.ID_TIPO, F.CPF_CNPJ, F.ENDERECO, F.BAIRRO, F.CIDADE, F.FONE, F.BANCO_AGENCIA, F.BANCO_CONTA, F.ID_BANCO, " +
                "E.ID_COMPRA, E.ID_CONTRATO, E.OPERADOR, E.ID_COMPRA, E.ID_PROCESSO, E.ID_FORNECEDOR, E.ID_APLICACAO AS APLICACAO, FH.ID_REGFUNCAO, E.DOCUMENTO, F.BAIRRO, E.ID_REGEMPENHO, e.NUM_ACAO, e.NUM_PRECATORIO \n" +
                ",R.PLACA_VEICULO, F.CONTA_CONFIRMADA\n" +
                "FROM CONTABIL_EMPENHO E\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                "INNER JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_ORGAO = FH.ID_ORGAO AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
                "LEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_ORGAO = EX.ID_ORGAO AND U.ID_EXERCICIO = EX.ID_EXERCICIO \n" +
                "INNER JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                "LEFT JOIN COMPRA C ON C.ID_COMPRA = E.ID_COMPRA AND C.ID_EXERCICIO = E.ID_EXERCICIO AND C.ID_ORGAO = E.ID_ORGAO\n" +
                "LEFT JOIN RCMS R ON R.ID_RCMS = C.ID_RCMS AND R.ID_ORGAO = C.ID_ORGAO AND R.ID_EXERCICIO = C.ID_EXERCICIO\n";

        filtros = "";
        ordenacao = "";
        sql = "";
        tipo = "";
        traduzValor = 0;

        // Only one range filter applies, the one whose radio is selected, and none while both its
        // fields are empty. The two branches differ in = versus +=, but filtros is still empty at
        // this point, so both give the same result.
        if (grupoFiltro.isSelected(radioEmpenho.getModel()) && (campoEmpenhoInicial.getText() + campoEmpenhoFinal.getText()).trim().length() > 0) {
            // For example, empenho fields "10" and "25" produce "AND E.ID_EMPENHO BETWEEN 10 AND
            // 25" followed by a newline. The range is compared against ID_EMPENHO, not against
            // NUMERO.
            filtros = "AND E.ID_EMPENHO BETWEEN " + numeroSql(campoEmpenhoInicial.getText()) + " AND " + numeroSql(campoEmpenhoFinal.getText()) + '\n';
        } else if (grupoFiltro.isSelected(radioFicha.getModel()) && (campoFichaInicial.getText() + campoFichaFinal.getText()).trim().length() > 0) {
            // It filters on FH.ID_FICHA, which the join makes equal to E.ID_FICHA; with ficha
            // fields "3" and "7" it adds "AND FH.ID_FICHA BETWEEN 3 AND 7".
            filtros += "AND FH.ID_FICHA BETWEEN " + numeroSql(campoFichaInicial.getText()) + " AND " + numeroSql(campoFichaFinal.getText()) + '\n';
        }

        // Período
        if (checkPeriodo.isSelected()) {
            // Whenever the checkbox is ticked, the period filter is added alongside any range
            // filter. The resulting literals depend entirely on Util.parseSqlDate.
            filtros += "AND E.DATA BETWEEN " + Util.parseSqlDate(campoDataInicial.getText()) + " AND " + Util.parseSqlDate(campoDataFinal.getText()) + '\n';
        }
        // Valor original ou líquido
        if (grupoValor.isSelected(radioValorOriginal.getModel())) {
            // The report receives 0 when Valor Original is selected and 1 otherwise; RptSegundaVia
            // decides what each value means.
            traduzValor = 0;
        } else {
            traduzValor = 1;
        }

		// Sorts by ID_EMPENHO in ascending order, the same column the empenho range filters on.
		ordenacao = "ORDER BY E.ID_EMPENHO";

		// With the default options and an empenho range of 10 to 25, the query is the SELECT and
		// joins, then "WHERE E.TIPO_DESPESA = 'EMO' AND E.ID_ORGAO = … AND E.ID_EXERCICIO = …",
		// then the BETWEEN line, then "ORDER BY E.ID_EMPENHO".
		sql = sqlEmpenhoN + sqlPadrao + filtros + ordenacao;

		// Writes the full query to standard output on every run.
		System.out.println(sql);

		// Passes this dialog as the owner, along with the access context, the preview flag, the
		// finished query and the value mode. exibirRelatorio then either previews or prints,
		// depending on that flag.
		RptSegundaVia r = new RptSegundaVia(this, acesso, visualizar, sql, traduzValor);
		r.exibirRelatorio();
	}

    /**
     * Returns empty text unchanged and otherwise re-renders the trimmed text as a long, so " 007 "
     * becomes "7". Text that is not a valid long, including values beyond the long range, throws
     * NumberFormatException out through gerarRelatorio, and in that case no report is created.
     */
    private static String numeroSql(String texto) {
        String valor = texto == null ? "" : texto.trim();
        if (valor.length() == 0) {
            return valor;
        }
        return String.valueOf(Long.parseLong(valor));
    }
}
