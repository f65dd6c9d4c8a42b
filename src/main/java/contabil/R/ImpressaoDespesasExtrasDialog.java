/*
 * Builds a modal dialog where the user picks which expense records to list, narrows them by
 * optional date, commitment and ficha ranges, and chooses a sort order. It then turns those
 * choices into a SQL query over CONTABIL_EMPENHO, joined to the ficha, title and supplier tables.
 * The four-argument constructor builds the widgets through initComponents and stores the access
 * object and the two TIPO_DESPESA codes. Each button and F5–F7 handler disposes the dialog, and
 * print or preview then calls gerarRelatorio. gerarRelatorio reads the widgets once, appends WHERE
 * and AND fragments in a fixed order, and hands the SQL, a title and a filter description to
 * RptLanctoEmpenhoExtra before calling its exibirRelatorio, with exibir TRUE for preview and FALSE
 * for print.
 */
package contabil.R;

import componente.Acesso;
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

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import relatorio.RptLanctoEmpenhoExtra;

/**
 * HotkeyDialog subclass whose state is held in its Swing widgets plus the Acesso and three strings
 * set by the four-argument constructor; gerarRelatorio reads that state once per print or preview.
 */
public class ImpressaoDespesasExtrasDialog extends HotkeyDialog {

    /**
     * Groups the three sort radios so only one ORDER BY column can be chosen; radioOrdemData is
     * preselected in initComponents.
     */
    private ButtonGroup grupoOrdem;
    private JButton botaoCancelar;
    private JButton botaoImprimir;
    private JButton botaoVisualizar;
    /**
     * Groups the three type radios; gerarRelatorio tests which one's model is selected to pick the
     * TIPO_DESPESA condition, and radioDespesasExtrasAnulacoes starts selected so one branch
     * matches.
     */
    private ButtonGroup grupoTipo;
    /**
     * Each check box switches one range filter on; while unchecked, gerarRelatorio ignores the
     * matching fields whatever they contain.
     */
    private JCheckBox checkEmpenho;
    private JCheckBox checkFicha;
    private JCheckBox checkPeriodo;
    private JLabel labelAteEmpenho;
    private JLabel labelSubtitulo;
    private JLabel labelAtePeriodo;
    private JLabel labelAteFicha;
    private JLabel labelIcone;
    private JPanel painelCabecalho;
    private JPanel painelRodape;
    private JPanel painelBotoes;
    private JSeparator separadorInicio;
    private JSeparator separadorOrdem;
    private JSeparator separadorBotoes;
    private JSeparator separadorFiltros;
    private JLabel labelTitulo;
    private JPanel painelFiltros;
    private JRadioButton radioSomenteAnulacoes;
    private JRadioButton radioOrdemData;
    private JRadioButton radioOrdemFicha;
    private JRadioButton radioSomenteDespesasExtras;
    private JRadioButton radioDespesasExtrasAnulacoes;
    private JRadioButton radioOrdemValor;
    /**
     * Bounds of the period filter; their text is converted with Util.parseSqlDate for the query
     * and also copied as typed into the filter description.
     */
    private EddyFormattedTextField dataInicial;
    private EddyFormattedTextField dataFinal;
    /**
     * Commitment range bounds; compared with getDoubleValue before their text goes into the
     * BETWEEN clause.
     */
    private EddyNumericField empenhoInicial;
    private EddyNumericField empenhoFinal;
    /**
     * Ficha range bounds, checked and used the same way as the commitment bounds but against
     * E.ID_EXTRA.
     */
    private EddyNumericField fichaInicial;
    private EddyNumericField fichaFinal;
    /**
     * TIPO_DESPESA codes supplied by the caller; every type condition quotes one or both, so they
     * must be set before gerarRelatorio runs, and only the four-argument constructor sets them.
     */
    private String tipoDespesaExtra;
    private String tipoDespesaAnulacao;
    /**
     * Set from the constructor argument and shown in the header, but gerarRelatorio overwrites it
     * with a fixed listing title before it reaches the report.
     */
    private String titulo;
    /**
     * Passed unchanged to RptLanctoEmpenhoExtra.
     */
    Acesso acesso;
    int contador = 0;

    /**
     * Creates, styles and places every widget with the swing-layout GroupLayout; it must run
     * before any handler or gerarRelatorio reads a field, since the widget fields are null until
     * then. The header goes to NORTH, the filter panel to CENTER and the button bar to SOUTH.
     */
    private void initComponents() {

        grupoTipo = new ButtonGroup();
        grupoOrdem = new ButtonGroup();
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
        separadorInicio = new JSeparator();
        checkPeriodo = new JCheckBox();
        checkEmpenho = new JCheckBox();
        empenhoInicial = new EddyNumericField();
        empenhoFinal = new EddyNumericField();
        labelAteEmpenho = new JLabel();
        dataInicial = new EddyFormattedTextField();
        labelAtePeriodo = new JLabel();
        dataFinal = new EddyFormattedTextField();
        radioDespesasExtrasAnulacoes = new JRadioButton();
        radioSomenteDespesasExtras = new JRadioButton();
        radioSomenteAnulacoes = new JRadioButton();
        radioOrdemData = new JRadioButton();
        radioOrdemFicha = new JRadioButton();
        radioOrdemValor = new JRadioButton();
        separadorOrdem = new JSeparator();
        separadorFiltros = new JSeparator();
        checkFicha = new JCheckBox();
        fichaInicial = new EddyNumericField();
        labelAteFicha = new JLabel();
        fichaFinal = new EddyNumericField();

        // Closing the window through its frame disposes it, the same effect fechar has.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        painelCabecalho.setBackground(new Color(237, 237, 237));
        painelCabecalho.setPreferredSize(new Dimension(100, 65));

        labelTitulo.setFont(new Font("Dialog", 1, 14));
        labelTitulo.setText("IMPRIMIR");

        labelSubtitulo.setFont(new Font("Dialog", 0, 12));
        labelSubtitulo.setText("Selecione as opções para a impressão");

        // getResource returns null when the image is absent from the classpath and ImageIcon then
        // fails, so the dialog cannot be built without this resource.
        labelIcone.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        org.jdesktop.layout.GroupLayout painelCabecalhoLayout = new org.jdesktop.layout.GroupLayout(painelCabecalho);
        painelCabecalho.setLayout(painelCabecalhoLayout);
        // Title and subtitle stack on the left while a stretchable gap pushes the icon to the
        // right edge.
        painelCabecalhoLayout.setHorizontalGroup(
            painelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelCabecalhoLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labelTitulo)
                    .add(labelSubtitulo))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 44, Short.MAX_VALUE)
                .add(labelIcone)
                .addContainerGap())
        );
        painelCabecalhoLayout.setVerticalGroup(
            painelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelCabecalhoLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(painelCabecalhoLayout.createSequentialGroup()
                        .add(labelTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(labelSubtitulo))
                    .add(2, labelIcone, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(painelCabecalho, BorderLayout.NORTH);

        painelRodape.setLayout(new java.awt.BorderLayout());

        painelRodape.setPreferredSize(new java.awt.Dimension(100, 50));

        painelBotoes.setBackground(new Color(237, 237, 237));
        painelBotoes.setOpaque(false);

        botaoCancelar.setFont(new Font("Dialog", 0, 11));
        botaoCancelar.setMnemonic('C');
        botaoCancelar.setText("F5 - Cancelar");
        // Each button delegates to a private handler; the labels name F5, F6 and F7, whose eventoF
        // methods repeat the same actions.
        botaoCancelar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cancelar(evt);
            }
        });

        botaoImprimir.setFont(new Font("Dialog", 0, 11));
        botaoImprimir.setMnemonic('O');
        botaoImprimir.setText("F6 - Imprimir");
        botaoImprimir.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                imprimir(evt);
            }
        });

        separadorBotoes.setBackground(new Color(238, 238, 238));
        separadorBotoes.setForeground(new Color(183, 206, 228));

        botaoVisualizar.setFont(new Font("Dialog", 0, 11));
        botaoVisualizar.setMnemonic('O');
        botaoVisualizar.setText("F7 - Visualizar");
        botaoVisualizar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                visualizar(evt);
            }
        });

        org.jdesktop.layout.GroupLayout painelBotoesLayout = new org.jdesktop.layout.GroupLayout(painelBotoes);
        painelBotoes.setLayout(painelBotoesLayout);
        // The leading container gap grows up to Short.MAX_VALUE, which right-aligns the three
        // buttons, while the separator spans the full width above them.
        painelBotoesLayout.setHorizontalGroup(
            painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup()
                .addContainerGap(16, Short.MAX_VALUE)
                .add(botaoImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(botaoVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(botaoCancelar)
                .addContainerGap())
            .add(separadorBotoes, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 329, Short.MAX_VALUE)
        );
        painelBotoesLayout.setVerticalGroup(
            painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup()
                .add(separadorBotoes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(botaoCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(botaoVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(botaoImprimir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        painelRodape.add(painelBotoes, java.awt.BorderLayout.CENTER);

        getContentPane().add(painelRodape, BorderLayout.SOUTH);

        painelFiltros.setBackground(new java.awt.Color(255, 255, 255));

        separadorInicio.setBackground(new Color(239, 243, 231));
        separadorInicio.setForeground(new Color(183, 206, 228));

        checkPeriodo.setBackground(new Color(255, 255, 255));
        checkPeriodo.setFont(new Font("Dialog", 0, 11));
        checkPeriodo.setText("Período:");
        checkPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        checkPeriodo.setMargin(new java.awt.Insets(0, 0, 0, 0));
        checkPeriodo.setOpaque(false);

        checkEmpenho.setBackground(new Color(255, 255, 255));
        checkEmpenho.setFont(new Font("Dialog", 0, 11));
        checkEmpenho.setText("Empenho :");
        checkEmpenho.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        checkEmpenho.setMargin(new Insets(0, 0, 0, 0));
        checkEmpenho.setOpaque(false);

        empenhoInicial.setForeground(new Color(0, 0, 255));
        // All four numeric range fields get the same setup calls: empty decimal format,
        // integer-only flag and bold blue font, so they read as the editable values next to plain
        // labels.
        empenhoInicial.setDecimalFormat("");
        empenhoInicial.setFont(new Font("Dialog", 1, 11));
        empenhoInicial.setIntegerOnly(true);
        empenhoInicial.setName("");

        empenhoFinal.setForeground(new Color(0, 0, 255));
        empenhoFinal.setDecimalFormat("");
        empenhoFinal.setFont(new Font("Dialog", 1, 11));
        empenhoFinal.setIntegerOnly(true);
        empenhoFinal.setName("");

        labelAteEmpenho.setFont(new Font("Dialog", 0, 11));
        labelAteEmpenho.setText("à");

        dataInicial.setForeground(new Color(0, 0, 255));
        dataInicial.setFont(new Font("Dialog", 1, 11));
        // Both date fields share the ##/##/#### mask, and that masked text is what gerarRelatorio
        // passes to Util.parseSqlDate.
        dataInicial.setMask("##/##/####");
        dataInicial.setName("");

        labelAtePeriodo.setFont(new Font("Dialog", 0, 11));
        labelAtePeriodo.setText("à");

        dataFinal.setForeground(new Color(0, 0, 255));
        dataFinal.setFont(new Font("Dialog", 1, 11));
        dataFinal.setMask("##/##/####");
        dataFinal.setName("");

        radioDespesasExtrasAnulacoes.setBackground(new Color(255, 255, 255));
        grupoTipo.add(radioDespesasExtrasAnulacoes);
        radioDespesasExtrasAnulacoes.setFont(new Font("Dialog", 0, 11));
        // Preselecting this radio means gerarRelatorio always finds a selected type; with none
        // selected, filtroTipo would stay empty and no type condition would be added.
        radioDespesasExtrasAnulacoes.setSelected(true);
        radioDespesasExtrasAnulacoes.setText("Despesas extras e anulações");
        radioDespesasExtrasAnulacoes.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioDespesasExtrasAnulacoes.setMargin(new Insets(0, 0, 0, 0));
        radioDespesasExtrasAnulacoes.setOpaque(false);

        radioSomenteDespesasExtras.setBackground(new Color(255, 255, 255));
        grupoTipo.add(radioSomenteDespesasExtras);
        radioSomenteDespesasExtras.setFont(new Font("Dialog", 0, 11));
        radioSomenteDespesasExtras.setText("Somente as despesas extras");
        radioSomenteDespesasExtras.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioSomenteDespesasExtras.setMargin(new Insets(0, 0, 0, 0));
        radioSomenteDespesasExtras.setOpaque(false);

        radioSomenteAnulacoes.setBackground(new Color(255, 255, 255));
        grupoTipo.add(radioSomenteAnulacoes);
        radioSomenteAnulacoes.setFont(new Font("Dialog", 0, 11));
        radioSomenteAnulacoes.setText("Somente as anulações");
        radioSomenteAnulacoes.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioSomenteAnulacoes.setMargin(new Insets(0, 0, 0, 0));
        radioSomenteAnulacoes.setOpaque(false);

        radioOrdemData.setBackground(new Color(255, 255, 255));
        grupoOrdem.add(radioOrdemData);
        radioOrdemData.setFont(new Font("Dialog", 0, 11));
        // Preselected sort; gerarRelatorio's final else branch also falls back to date order.
        radioOrdemData.setSelected(true);
        radioOrdemData.setText("Ordem de data");
        radioOrdemData.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioOrdemData.setMargin(new Insets(0, 0, 0, 0));
        radioOrdemData.setOpaque(false);

        radioOrdemFicha.setBackground(new Color(255, 255, 255));
        grupoOrdem.add(radioOrdemFicha);
        radioOrdemFicha.setFont(new Font("Dialog", 0, 11));
        radioOrdemFicha.setText("Ordem de ficha");
        radioOrdemFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioOrdemFicha.setMargin(new Insets(0, 0, 0, 0));
        radioOrdemFicha.setOpaque(false);

        radioOrdemValor.setBackground(new Color(255, 255, 255));
        grupoOrdem.add(radioOrdemValor);
        radioOrdemValor.setFont(new Font("Dialog", 0, 11));
        radioOrdemValor.setText("Odem de Valor");
        radioOrdemValor.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioOrdemValor.setMargin(new Insets(0, 0, 0, 0));
        radioOrdemValor.setOpaque(false);

        checkFicha.setBackground(new Color(255, 255, 255));
        checkFicha.setFont(new Font("Dialog", 0, 11));
        checkFicha.setText("Ficha:");
        checkFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        checkFicha.setMargin(new Insets(0, 0, 0, 0));
        checkFicha.setOpaque(false);

        fichaInicial.setForeground(new Color(0, 0, 255));
        fichaInicial.setDecimalFormat("");
        fichaInicial.setFont(new Font("Dialog", 1, 11));
        fichaInicial.setIntegerOnly(true);
        fichaInicial.setName("");

        labelAteFicha.setFont(new Font("Dialog", 0, 11));
        labelAteFicha.setText("à");

        fichaFinal.setForeground(new Color(0, 0, 255));
        fichaFinal.setDecimalFormat("");
        fichaFinal.setFont(new Font("Dialog", 1, 11));
        fichaFinal.setIntegerOnly(true);
        fichaFinal.setName("");

        org.jdesktop.layout.GroupLayout painelFiltrosLayout = new org.jdesktop.layout.GroupLayout(painelFiltros);
        painelFiltros.setLayout(painelFiltrosLayout);
        // Horizontally, the range rows form aligned columns: the check boxes, then one group
        // holding all start fields, one holding the 'à' labels and one holding all end fields, so
        // the period, empenho and ficha ranges line up under each other.
        painelFiltrosLayout.setHorizontalGroup(
            painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, separadorInicio, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 329, Short.MAX_VALUE)
            .add(painelFiltrosLayout.createSequentialGroup()
                .addContainerGap()
                .add(radioDespesasExtrasAnulacoes)
                .addContainerGap(156, Short.MAX_VALUE))
            .add(painelFiltrosLayout.createSequentialGroup()
                .addContainerGap()
                .add(radioSomenteDespesasExtras)
                .addContainerGap(160, Short.MAX_VALUE))
            .add(painelFiltrosLayout.createSequentialGroup()
                .addContainerGap()
                .add(radioSomenteAnulacoes)
                .addContainerGap(192, Short.MAX_VALUE))
            .add(separadorFiltros, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 329, Short.MAX_VALUE)
            .add(painelFiltrosLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(checkFicha)
                    .add(checkEmpenho)
                    .add(checkPeriodo))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(2, empenhoInicial, 0, 0, Short.MAX_VALUE)
                    .add(2, dataInicial, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 67, Short.MAX_VALUE)
                    .add(fichaInicial, 0, 0, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(labelAteFicha, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(labelAtePeriodo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 6, Short.MAX_VALUE)
                    .add(labelAteEmpenho, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(fichaFinal, 0, 0, Short.MAX_VALUE)
                    .add(empenhoFinal, 0, 0, Short.MAX_VALUE)
                    .add(dataFinal, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 67, Short.MAX_VALUE))
                .addContainerGap(98, Short.MAX_VALUE))
            .add(painelFiltrosLayout.createSequentialGroup()
                .add(separadorOrdem, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 319, Short.MAX_VALUE)
                .addContainerGap())
            .add(painelFiltrosLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(radioOrdemData)
                    .add(radioOrdemFicha)
                    .add(radioOrdemValor))
                .addContainerGap(228, Short.MAX_VALUE))
        );
        // Vertical order top to bottom: separator, three type radios, separator, period row,
        // empenho row, ficha row, separator, three sort radios.
        painelFiltrosLayout.setVerticalGroup(
            painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelFiltrosLayout.createSequentialGroup()
                .add(separadorInicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(radioDespesasExtrasAnulacoes)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(radioSomenteDespesasExtras)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(radioSomenteAnulacoes)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(separadorFiltros, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(dataInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(dataFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(labelAtePeriodo)
                    .add(checkPeriodo))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(empenhoInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(checkEmpenho))
                    .add(painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(empenhoFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(labelAteEmpenho)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(fichaInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(labelAteFicha))
                    .add(fichaFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(checkFicha))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(separadorOrdem, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 12, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(radioOrdemData)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(radioOrdemFicha)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(radioOrdemValor)
                .addContainerGap(18, Short.MAX_VALUE))
        );

        getContentPane().add(painelFiltros, java.awt.BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes set by the three layouts above.
        pack();
    }

    /**
     * Preview action, mirrored by eventoF7: disposes the dialog first, then builds the report with
     * exibir TRUE.
     */
    private void visualizar(ActionEvent evt) {
        fechar();
        gerarRelatorio(Boolean.TRUE);
    }

    /**
     * Cancel only disposes the dialog; no query is built.
     */
    private void cancelar(ActionEvent evt) {
        fechar();
    }

    /**
     * Print action, mirrored by eventoF6: disposes the dialog, then builds the report with exibir
     * FALSE.
     */
    private void imprimir(ActionEvent evt) {
        fechar();
        gerarRelatorio(Boolean.FALSE);
    }

    /**
     * F5 only closes, matching the Cancelar button.
     */
    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        fechar();
        gerarRelatorio(Boolean.FALSE);
    }

    @Override
    protected void eventoF7() {
        fechar();
        gerarRelatorio(Boolean.TRUE);
    }

    /**
     * Only forwards to HotkeyDialog and never calls initComponents, so the four-argument
     * constructor is the one that yields a dialog with widgets.
     */
    public ImpressaoDespesasExtrasDialog(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Builds a modal dialog with no owner frame, creates its widgets, then stores the arguments;
     * labelTitulo is set after initComponents because initComponents writes the default IMPRIMIR
     * text there.
     */
    public ImpressaoDespesasExtrasDialog(Acesso acesso, String titulo, String tipoDespesaExtra, String tipoDespesaAnulacao) {
        this((Frame) null, true);
        this.initComponents();
        this.acesso = acesso;
        this.tipoDespesaExtra = tipoDespesaExtra;
        this.tipoDespesaAnulacao = tipoDespesaAnulacao;
        this.titulo = titulo;
        this.labelTitulo.setText(titulo);
    }

    /**
     * Shared close step for every button and hotkey handler.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Builds the query as base SELECT, then filtroOrgao, which alone holds WHERE, then filtroTipo
     * with every AND condition, then ORDER BY; the order matters because each AND fragment assumes
     * a WHERE already precedes it. Each fragment ends in a newline so joined pieces never run
     * together.
     */
    private void gerarRelatorio(Boolean exibir) {
        String filtroOrgao;
        String filtroTipo;
        String filtroAuxiliar;
        String descricaoFiltros;
        String filtroReserva;
        String sql;

        // Limits rows to the configured órgão and exercício read from AccountingDialogs; the órgão
        // goes through Util.quotarStr, while the exercício is appended as it is.
        filtroOrgao = "WHERE E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + '\n';

        filtroTipo = "";
        filtroAuxiliar = "";
        descricaoFiltros = "";
        filtroReserva = "";
        // The LEFT JOINs keep a commitment row even when its ficha, title or supplier has no
        // match, leaving those columns null; the ficha join matches órgão, exercício and
        // TIPO_FICHA as well as the id.
        sql = ""
                + "SELECT E.DATA, E.ID_EMPENHO, E.ID_EXTRA AS ID_FICHA, F.NOME AS FORNECEDOR, FH.NOME AS TITULO, E.VALOR, E.HISTORICO\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "LEFT JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.TIPO_FICHA = E.TIPO_FICHA\n"
                + "LEFT JOIN CONTABIL_TITULO_EXTRA T ON T.ID_TITULO = FH.ID_TITULO\n"
                + "LEFT JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";
        // Replaces the constructor's titulo; this fixed string is the one the report receives.
        titulo = "LISTAGEM GERAL DE DESPESA EXTRA ORÇAMENTARIA ";

        // Type condition: both codes through IN, or one code through equality. With 'Somente as
        // anulações' selected, for example, only rows whose TIPO_DESPESA equals
        // tipoDespesaAnulacao are kept.
        if (grupoTipo.isSelected(radioDespesasExtrasAnulacoes.getModel())) {
            filtroTipo = "AND E.TIPO_DESPESA IN (" + Util.quotarStr(tipoDespesaExtra) + ", " + Util.quotarStr(tipoDespesaAnulacao) + ")" + '\n';
        } else if (grupoTipo.isSelected(radioSomenteDespesasExtras.getModel())) {
            filtroTipo = "AND E.TIPO_DESPESA = " + Util.quotarStr(tipoDespesaExtra) + '\n';
        } else if (grupoTipo.isSelected(radioSomenteAnulacoes.getModel())) {
            filtroTipo = "AND E.TIPO_DESPESA = " + Util.quotarStr(tipoDespesaAnulacao) + '\n';
        }

        // Period filter. This branch assigns descricaoFiltros instead of appending, which keeps
        // the later parts because it runs first; the description shows the dates as typed, not as
        // converted.
        if (checkPeriodo.isSelected()) {
            filtroTipo += "AND E.DATA BETWEEN " + Util.parseSqlDate(dataInicial.getText()) + " AND " + Util.parseSqlDate(dataFinal.getText()) + '\n';
            descricaoFiltros = "PERIODO " + dataInicial.getText() + " À " + dataFinal.getText();
        }

        // Commitment range: when the start exceeds the end, for example 10 and 5, the method
        // returns with no report, and every caller has already disposed the dialog. With 5 and 10
        // it appends a BETWEEN on E.ID_EMPENHO and ' EMPENHO 5 AO 10' to the description.
        if (checkEmpenho.isSelected()) {
            try {
                if (empenhoInicial.getDoubleValue() > empenhoFinal.getDoubleValue()) {
                    return;
                }
                filtroTipo += "AND E.ID_EMPENHO BETWEEN " + Util.parseSqlInt(empenhoInicial.getText()) + " AND " + Util.parseSqlInt(empenhoFinal.getText()) + '\n';
                descricaoFiltros += " EMPENHO " + empenhoInicial.getText() + " AO " + empenhoFinal.getText();
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }

        // Ficha range over E.ID_EXTRA, following the commitment rules: a reversed range ends the
        // method, and a parse failure drops only this filter.
        if (checkFicha.isSelected()) {
            try {
                if (fichaInicial.getDoubleValue() > fichaFinal.getDoubleValue()) {
                    return;
                }
                filtroTipo += "AND E.ID_EXTRA BETWEEN " + Util.parseSqlInt(fichaInicial.getText()) + " AND " + Util.parseSqlInt(fichaFinal.getText()) + '\n';
                descricaoFiltros += " FICHA " + fichaInicial.getText() + " À " + fichaFinal.getText();
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }

        // Sort clause; the final else is a fallback for no selected sort radio and, being last in
        // the query, needs no trailing newline.
        String ordenacao;
        if (grupoOrdem.isSelected(radioOrdemData.getModel())) {
            ordenacao = "ORDER BY E.DATA" + '\n';
        } else if (grupoOrdem.isSelected(radioOrdemFicha.getModel())) {
            ordenacao = "ORDER BY E.ID_EXTRA" + '\n';
        } else if (grupoOrdem.isSelected(radioOrdemValor.getModel())) {
            ordenacao = "ORDER BY E.VALOR" + '\n';
        } else {
            ordenacao = "ORDER BY E.DATA";
        }

        // Writes the full query to standard output before the report is created.
        System.out.println(sql + filtroOrgao + filtroTipo + ordenacao);

        // Exibir relatório
        RptLanctoEmpenhoExtra frm = new RptLanctoEmpenhoExtra(acesso, exibir, sql + filtroOrgao + filtroTipo + ordenacao, titulo, descricaoFiltros, this);
        // The report object is built with this dialog as its last argument, the dialog is disposed
        // once more, and exibirRelatorio is called on the report.
        fechar();
        frm.exibirRelatorio();
    }
}
