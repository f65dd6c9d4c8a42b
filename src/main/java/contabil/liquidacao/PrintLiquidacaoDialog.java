/*
 * Collects the filters for a listing of liquidations, turns them into a SQL query and hands it to
 * RptListagemLiquidacao to print or preview. initComponents builds a header, a white options panel
 * and a button footer, and typing in any range field ticks that range's checkbox. The Imprimir and
 * Visualizar buttons and the F6 and F7 keys dispose the dialog and call gerarRelatorio with false
 * or true. gerarRelatorio reads both radio groups and the three checkboxes to build the WHERE
 * filters, the title, the subtitle and the ORDER BY. The expense-type lists given to the
 * four-argument constructor are spliced into those filters, and that constructor must be used
 * because only it calls initComponents.
 */
package contabil.liquidacao;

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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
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
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptListagemLiquidacao;

/**
 * Dialog whose widgets are created in initComponents and read only when a report is generated.
 * Besides its buttons it answers the F5, F6 and F7 hooks of HotkeyDialog with the same actions as
 * Cancelar, Imprimir and Visualizar.
 */
public class PrintLiquidacaoDialog extends HotkeyDialog {

    //<editor-fold defaultstate="collapsed" desc="COMPONENTES GRÁFICOS">
    private ButtonGroup ordemGroup;
    private JButton botaoCancelar;
    private JButton botaoImprimir;
    private JButton botaoVisualizar;
    private ButtonGroup tipoGroup;
    private JCheckBox checkFicha;
    private JCheckBox checkPeriodo;
    private JCheckBox checkVencimento;
    private JLabel labelAteFicha;
    private JLabel labelSubtitulo;
    private JLabel labelAtePeriodo;
    private JLabel labelAteVencimento;
    private JLabel iconLabel;
    private JPanel painelCabecalho;
    private JPanel painelRodape;
    private JPanel painelBotoes;
    private JSeparator separadorTopo;
    private JSeparator separadorFundo;
    private JSeparator separadorBotoes;
    private JSeparator separadorOrdem;
    private JLabel labelTitulo;
    private JPanel painelConteudo;
    private JRadioButton somenteAnulacoes;
    private JRadioButton ordemData;
    private JRadioButton ordemFicha;
    private JRadioButton somenteLiquidacoes;
    private JRadioButton liquidacoesEAnulacoes;
    private JRadioButton ordemValor;
    private JRadioButton ordemVencimento;
    private EddyFormattedTextField periodoInicio;
    private EddyFormattedTextField periodoFim;
    private EddyNumericField fichaInicio;
    private EddyNumericField fichaFim;
    private EddyFormattedTextField vencimentoInicio;
    private EddyFormattedTextField vencimentoFim;
    //</editor-fold>   

    private String tipoDespesa,  tipoDespesaSecundario;
    /**
     * Report title. The constructor sets it and shows it in the header, but gerarRelatorio
     * replaces it with a listing title chosen from the selected type, so the report never receives
     * the constructor's text.
     */
    private String titulo;
    /**
     * Passed unchanged to RptListagemLiquidacao. This class does not read it itself.
     */
    Acesso acesso;
    int situacao = 0;

    /**
     * Creates every widget first, then sets each one up and places them on the content pane's
     * BorderLayout regions North, South and Center. Nothing else in the class may touch a widget
     * before this has run.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        tipoGroup = new ButtonGroup();
        ordemGroup = new ButtonGroup();
        painelCabecalho = new JPanel();
        labelTitulo = new JLabel();
        labelSubtitulo = new JLabel();
        iconLabel = new JLabel();
        painelRodape = new JPanel();
        painelBotoes = new JPanel();
        botaoCancelar = new JButton();
        botaoImprimir = new JButton();
        separadorBotoes = new JSeparator();
        botaoVisualizar = new JButton();
        painelConteudo = new JPanel();
        separadorTopo = new JSeparator();
        checkPeriodo = new JCheckBox();
        checkFicha = new JCheckBox();
        fichaInicio = new EddyNumericField();
        fichaFim = new EddyNumericField();
        labelAteFicha = new JLabel();
        periodoInicio = new EddyFormattedTextField();
        labelAtePeriodo = new JLabel();
        periodoFim = new EddyFormattedTextField();
        liquidacoesEAnulacoes = new JRadioButton();
        somenteLiquidacoes = new JRadioButton();
        somenteAnulacoes = new JRadioButton();
        ordemData = new JRadioButton();
        ordemFicha = new JRadioButton();
        ordemValor = new JRadioButton();
        separadorFundo = new JSeparator();
        separadorOrdem = new JSeparator();
        checkVencimento = new JCheckBox();
        vencimentoFim = new EddyFormattedTextField();
        labelAteVencimento = new JLabel();
        vencimentoInicio = new EddyFormattedTextField();
        ordemVencimento = new JRadioButton();

        // Closing the window from its frame releases the dialog the same way fechar does, without
        // generating a report.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        painelCabecalho.setBackground(new Color(237, 237, 237));
        painelCabecalho.setPreferredSize(new java.awt.Dimension(100, 65));

        labelTitulo.setFont(new Font("Dialog", 1, 14));
        labelTitulo.setText("IMPRIMIR LIQUIDAÇÕES");

        labelSubtitulo.setFont(new Font("Dialog", 0, 12));
        labelSubtitulo.setText("Selecione as opções para a impressão");

        // The icon is looked up on the classpath. If /img/imprimir_48.png is missing, getResource
        // returns null and ImageIcon fails while the dialog is being built.
        iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        // Header layout: title and subtitle are stacked on the left, and a stretchable gap of at
        // least 69 pixels pushes the icon to the right edge.
        GroupLayout layout = new GroupLayout(painelCabecalho);
        painelCabecalho.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labelTitulo)
                    .add(labelSubtitulo))
                .addPreferredGap(LayoutStyle.RELATED, 69, Short.MAX_VALUE)
                .add(iconLabel)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(labelTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(labelSubtitulo))
                    .add(2, iconLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // The string "North" is the same constraint as BorderLayout.NORTH, since a dialog's
        // content pane uses BorderLayout by default.
        getContentPane().add(painelCabecalho, "North");

        painelRodape.setPreferredSize(new java.awt.Dimension(100, 50));
        painelRodape.setLayout(new BorderLayout());

        painelBotoes.setBackground(new Color(237, 237, 237));
        painelBotoes.setOpaque(false);

        botaoCancelar.setBackground(new Color(250, 250, 250));
        botaoCancelar.setFont(new Font("Dialog", 0, 11));
        botaoCancelar.setMnemonic('C');
        botaoCancelar.setText("F5 - Cancelar");
        // Cancelar only disposes the dialog, so no query is built.
        botaoCancelar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onCancelarClicked(evt);
            }
        });

        botaoImprimir.setBackground(new Color(250, 250, 250));
        botaoImprimir.setFont(new Font("Dialog", 0, 11));
        botaoImprimir.setMnemonic('O');
        botaoImprimir.setText("F6 - Imprimir");
        // Imprimir produces the report with the visualizar flag set to false.
        botaoImprimir.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onImprimirClicked(evt);
            }
        });

        separadorBotoes.setBackground(new Color(238, 238, 238));
        separadorBotoes.setForeground(new Color(183, 206, 228));

        botaoVisualizar.setBackground(new Color(250, 250, 250));
        botaoVisualizar.setFont(new Font("Dialog", 0, 11));
        botaoVisualizar.setMnemonic('O');
        botaoVisualizar.setText("F7 - Visualizar");
        // Visualizar produces the same report with the visualizar flag set to true. The SQL is
        // identical to the printed one.
        botaoVisualizar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onVisualizarClicked(evt);
            }
        });

        GroupLayout layout1 = new GroupLayout(painelBotoes);
        painelBotoes.setLayout(layout1);
        // The leading gap of 39 to MAX pixels pushes the three buttons to the right. The separator
        // spans the full width above them.
        layout1.setHorizontalGroup(
            layout1.createParallelGroup(GroupLayout.LEADING)
            .add(2, layout1.createSequentialGroup()
                .addContainerGap(39, Short.MAX_VALUE)
                .add(botaoImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(botaoVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(botaoCancelar)
                .addContainerGap())
            .add(separadorBotoes, GroupLayout.DEFAULT_SIZE, 358, Short.MAX_VALUE)
        );
        layout1.setVerticalGroup(
            layout1.createParallelGroup(GroupLayout.LEADING)
            .add(2, layout1.createSequentialGroup()
                .add(separadorBotoes, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout1.createParallelGroup(GroupLayout.BASELINE)
                    .add(botaoVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(botaoCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(botaoImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // The buttons panel fills the centre of the footer, which is fixed at a preferred height
        // of 50 pixels.
        painelRodape.add(painelBotoes, "Center");

        getContentPane().add(painelRodape, "South");

        painelConteudo.setBackground(new Color(255, 255, 255));

        separadorTopo.setBackground(new Color(239, 243, 231));
        separadorTopo.setForeground(new Color(183, 206, 228));

        checkPeriodo.setBackground(new Color(255, 255, 255));
        checkPeriodo.setFont(new Font("Dialog", 0, 11));
        checkPeriodo.setText("Período:");
        checkPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        checkFicha.setBackground(new Color(255, 255, 255));
        checkFicha.setFont(new Font("Dialog", 0, 11));
        checkFicha.setText("Ficha Nº:");
        checkFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        fichaInicio.setForeground(new Color(0, 0, 255));
        fichaInicio.setDecimalFormat("");
        fichaInicio.setFont(new Font("Dialog", 1, 11));
        fichaInicio.setIntegerOnly(true);
        fichaInicio.setName("");
        // Any key pressed here ticks checkFicha, even Tab or an arrow key. Clearing the field does
        // not untick it, so the ficha filter stays on until the box is unchecked by hand.
        fichaInicio.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                onFichaInicioPressed(evt);
            }
        });

        fichaFim.setForeground(new Color(0, 0, 255));
        fichaFim.setDecimalFormat("");
        fichaFim.setFont(new Font("Dialog", 1, 11));
        fichaFim.setIntegerOnly(true);
        fichaFim.setName("");
        fichaFim.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                onFichaFimPressed(evt);
            }
        });

        labelAteFicha.setFont(new Font("Dialog", 0, 11));
        labelAteFicha.setText("à");

        periodoInicio.setForeground(new Color(0, 0, 255));
        periodoInicio.setFont(new Font("Dialog", 1, 11));
        // The ##/##/#### mask fixes the text shape that gerarRelatorio passes to Util.brToJavaDate
        // and also copies into the subtitle.
        periodoInicio.setMask("##/##/####");
        periodoInicio.setName("");
        // Ticks checkPeriodo on key release, so typing a date turns the period filter on without a
        // separate click.
        periodoInicio.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent evt) {
                onPeriodoInicioReleased(evt);
            }
        });

        labelAtePeriodo.setFont(new Font("Dialog", 0, 11));
        labelAtePeriodo.setText("à");

        periodoFim.setForeground(new Color(0, 0, 255));
        periodoFim.setFont(new Font("Dialog", 1, 11));
        periodoFim.setMask("##/##/####");
        periodoFim.setName("");
        periodoFim.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent evt) {
                onPeriodoFimReleased(evt);
            }
        });

        liquidacoesEAnulacoes.setBackground(new Color(255, 255, 255));
        // Joining tipoGroup makes the three type options exclusive. liquidacoesEAnulacoes starts
        // selected, so one type is chosen from the start.
        tipoGroup.add(liquidacoesEAnulacoes);
        liquidacoesEAnulacoes.setFont(new Font("Dialog", 0, 11));
        liquidacoesEAnulacoes.setSelected(true);
        liquidacoesEAnulacoes.setText("Liquidações e anulações");
        liquidacoesEAnulacoes.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        somenteLiquidacoes.setBackground(new Color(255, 255, 255));
        tipoGroup.add(somenteLiquidacoes);
        somenteLiquidacoes.setFont(new Font("Dialog", 0, 11));
        somenteLiquidacoes.setText("Somente as liquidações");
        somenteLiquidacoes.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        somenteAnulacoes.setBackground(new Color(255, 255, 255));
        tipoGroup.add(somenteAnulacoes);
        somenteAnulacoes.setFont(new Font("Dialog", 0, 11));
        somenteAnulacoes.setText("Somente as anulações");
        somenteAnulacoes.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        ordemData.setBackground(new Color(255, 255, 255));
        // ordemGroup holds the four sort options, and ordemData starts selected, so sorting by
        // date is the default.
        ordemGroup.add(ordemData);
        ordemData.setFont(new Font("Dialog", 0, 11));
        ordemData.setSelected(true);
        ordemData.setText("Ordem de data");
        ordemData.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        ordemFicha.setBackground(new Color(255, 255, 255));
        ordemGroup.add(ordemFicha);
        ordemFicha.setFont(new Font("Dialog", 0, 11));
        ordemFicha.setText("Ordem de ficha");
        ordemFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        ordemValor.setBackground(new Color(255, 255, 255));
        ordemGroup.add(ordemValor);
        ordemValor.setFont(new Font("Dialog", 0, 11));
        ordemValor.setText("Odem de Valor");
        ordemValor.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // The grey background is not painted because setOpaque(false) is set below, so the
        // checkbox shows the panel's white like the others.
        checkVencimento.setBackground(new Color(217, 217, 217));
        checkVencimento.setFont(new Font("Dialog", 0, 11));
        checkVencimento.setText("Vencto:");
        checkVencimento.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        checkVencimento.setOpaque(false);

        vencimentoFim.setForeground(new Color(0, 0, 255));
        vencimentoFim.setFont(new Font("Dialog", 1, 11));
        vencimentoFim.setMask("##/##/####");
        vencimentoFim.setName("");
        vencimentoFim.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent evt) {
                onVencimentoFimReleased(evt);
            }
        });

        labelAteVencimento.setFont(new Font("Dialog", 0, 11));
        labelAteVencimento.setText("à");

        vencimentoInicio.setForeground(new Color(0, 0, 255));
        vencimentoInicio.setFont(new Font("Dialog", 1, 11));
        vencimentoInicio.setMask("##/##/####");
        vencimentoInicio.setName("");
        // This listener reacts to key presses, unlike the release listeners on the date fields,
        // but its effect is the same: ticking checkVencimento.
        vencimentoInicio.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                onVencimentoInicioPressed(evt);
            }
        });

        ordemVencimento.setBackground(new Color(255, 255, 255));
        ordemGroup.add(ordemVencimento);
        ordemVencimento.setFont(new Font("Dialog", 0, 11));
        ordemVencimento.setText("Odem de Vencimento");
        ordemVencimento.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // The content panel stacks these rows: the three type radios, the period and due-date
        // ranges sharing aligned start and end columns, the ficha range, and the sort radios with
        // ordemVencimento beside ordemData.
        GroupLayout layout2 = new GroupLayout(painelConteudo);
        painelConteudo.setLayout(layout2);
        layout2.setHorizontalGroup(
            layout2.createParallelGroup(GroupLayout.LEADING)
            .add(2, separadorTopo, GroupLayout.DEFAULT_SIZE, 358, Short.MAX_VALUE)
            .add(layout2.createSequentialGroup()
                .addContainerGap()
                .add(liquidacoesEAnulacoes)
                .addContainerGap(209, Short.MAX_VALUE))
            .add(layout2.createSequentialGroup()
                .addContainerGap()
                .add(somenteLiquidacoes)
                .addContainerGap(215, Short.MAX_VALUE))
            .add(layout2.createSequentialGroup()
                .addContainerGap()
                .add(somenteAnulacoes)
                .addContainerGap(219, Short.MAX_VALUE))
            .add(separadorOrdem, GroupLayout.DEFAULT_SIZE, 358, Short.MAX_VALUE)
            .add(layout2.createSequentialGroup()
                .addContainerGap()
                .add(layout2.createParallelGroup(GroupLayout.LEADING)
                    .add(layout2.createSequentialGroup()
                        .add(checkVencimento)
                        .add(12, 12, 12)
                        .add(layout2.createParallelGroup(GroupLayout.LEADING, false)
                            .add(vencimentoInicio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(periodoInicio, GroupLayout.DEFAULT_SIZE, 81, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout2.createParallelGroup(GroupLayout.TRAILING)
                            .add(labelAtePeriodo, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                            .add(labelAteVencimento)))
                    .add(checkPeriodo))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout2.createParallelGroup(GroupLayout.LEADING, false)
                    .add(vencimentoFim, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(periodoFim, GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE))
                .addContainerGap(88, Short.MAX_VALUE))
            .add(layout2.createSequentialGroup()
                .addContainerGap()
                .add(checkFicha)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(fichaInicio, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labelAteFicha)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(fichaFim, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(171, Short.MAX_VALUE))
            .add(layout2.createSequentialGroup()
                .add(10, 10, 10)
                .add(layout2.createParallelGroup(GroupLayout.LEADING)
                    .add(layout2.createSequentialGroup()
                        .add(ordemData)
                        .add(70, 70, 70)
                        .add(ordemVencimento))
                    .add(ordemFicha)
                    .add(ordemValor))
                .addContainerGap(70, Short.MAX_VALUE))
            .add(2, separadorFundo, GroupLayout.DEFAULT_SIZE, 358, Short.MAX_VALUE)
        );
        // The vertical group fixes the row order top to bottom. Each range row is
        // baseline-aligned, and its text fields are held at 21 pixels high.
        layout2.setVerticalGroup(
            layout2.createParallelGroup(GroupLayout.LEADING)
            .add(layout2.createSequentialGroup()
                .add(separadorTopo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(liquidacoesEAnulacoes)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(somenteLiquidacoes)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(somenteAnulacoes)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(separadorOrdem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout2.createParallelGroup(GroupLayout.BASELINE)
                    .add(checkPeriodo)
                    .add(labelAtePeriodo)
                    .add(periodoInicio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(periodoFim, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout2.createParallelGroup(GroupLayout.BASELINE)
                    .add(labelAteVencimento)
                    .add(vencimentoInicio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(checkVencimento)
                    .add(vencimentoFim, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout2.createParallelGroup(GroupLayout.BASELINE)
                    .add(checkFicha)
                    .add(fichaInicio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(labelAteFicha)
                    .add(fichaFim, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .add(9, 9, 9)
                .add(separadorFundo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout2.createParallelGroup(GroupLayout.BASELINE)
                    .add(ordemData)
                    .add(ordemVencimento))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(ordemFicha)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(ordemValor)
                .addContainerGap(22, Short.MAX_VALUE))
        );

        // The options panel takes the Center region, between the header in North and the footer in
        // South.
        getContentPane().add(painelConteudo, "Center");

        // pack sizes the dialog from the preferred sizes given above, so changing any of the fixed
        // gaps changes the window size.
        pack();
    }//GEN-END:initComponents

    /**
     * Editing either end of the ficha range enables the ficha filter. The start field does the
     * same below.
     */
    private void onFichaFimPressed(KeyEvent evt) {//GEN-FIRST:event_onFichaFimPressed
        checkFicha.setSelected(true);
    }//GEN-LAST:event_onFichaFimPressed

    private void onFichaInicioPressed(KeyEvent evt) {//GEN-FIRST:event_onFichaInicioPressed
        checkFicha.setSelected(true);
    }//GEN-LAST:event_onFichaInicioPressed

    /**
     * Same rule for the due-date range: typing in either end ticks checkVencimento.
     */
    private void onVencimentoInicioPressed(KeyEvent evt) {//GEN-FIRST:event_onVencimentoInicioPressed
        checkVencimento.setSelected(true);
    }//GEN-LAST:event_onVencimentoInicioPressed

    /**
     * Same rule for the period range: typing in either end ticks checkPeriodo.
     */
    private void onPeriodoFimReleased(KeyEvent evt) {//GEN-FIRST:event_onPeriodoFimReleased
        checkPeriodo.setSelected(true);
    }//GEN-LAST:event_onPeriodoFimReleased

    private void onVencimentoFimReleased(KeyEvent evt) {//GEN-FIRST:event_onVencimentoFimReleased
        checkVencimento.setSelected(true);
    }//GEN-LAST:event_onVencimentoFimReleased

    private void onPeriodoInicioReleased(KeyEvent evt) {//GEN-FIRST:event_onPeriodoInicioReleased
        checkPeriodo.setSelected(true);
    }//GEN-LAST:event_onPeriodoInicioReleased

    /**
     * Disposing first closes the options window before the report appears. The widgets keep their
     * state after dispose, so gerarRelatorio can still read the selections.
     */
    private void onVisualizarClicked(ActionEvent evt) {//GEN-FIRST:event_onVisualizarClicked
        fechar();
        gerarRelatorio(true);
    }//GEN-LAST:event_onVisualizarClicked

    /**
     * Cancel path: closes the dialog and builds no report.
     */
    private void onCancelarClicked(ActionEvent evt) {//GEN-FIRST:event_onCancelarClicked
        fechar();
    }//GEN-LAST:event_onCancelarClicked

    /**
     * Print path: the same steps as onVisualizarClicked, with visualizar set to false.
     */
    private void onImprimirClicked(ActionEvent evt) {//GEN-FIRST:event_onImprimirClicked
        fechar();
        gerarRelatorio(false);
    }//GEN-LAST:event_onImprimirClicked

    /**
     * Called by HotkeyDialog for F5. It matches the Cancelar button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Called by HotkeyDialog for F6. It matches the Imprimir button.
     */
    protected void eventoF6() {
        fechar();
        gerarRelatorio(false);
    }

    @Override
    protected void eventoF7() {
        fechar();
        gerarRelatorio(true);
    }

    /**
     * Only runs the HotkeyDialog constructor and builds no widgets. A dialog made only through
     * this constructor has null components, and its handlers would fail on first use.
     */
    public PrintLiquidacaoDialog(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Always modal with no owner frame. tipoDespesa and tipoDespesaSecundario are spliced inside
     * IN ( ... ) as they are, so each must already be valid SQL list text, such as quoted codes
     * separated by commas.
     */
    public PrintLiquidacaoDialog(Acesso acesso, String titulo, String tipoDespesa, String tipoDespesaSecundario) {
        this(null, true);
        // initComponents must run before labelTitulo.setText, because labelTitulo is only created
        // there.
        initComponents();
        this.acesso = acesso;
        this.tipoDespesa = tipoDespesa;
        this.tipoDespesaSecundario = tipoDespesaSecundario;
        this.titulo = titulo;
        labelTitulo.setText(titulo);
    }

    /**
     * Single place where the dialog is closed. The button and key handlers call it before
     * gerarRelatorio, and gerarRelatorio calls it again once the report has been created.
     */
    private void fechar() {
        this.dispose();
    }

    /**
     * Builds the query in five parts, in this order: select, from, where, type and range filters,
     * and ordering. It also sets titulo and the subtitle, then passes everything to
     * RptListagemLiquidacao. The visualizar argument is true from Visualizar or F7 and false from
     * Imprimir or F6.
     */
    private void gerarRelatorio(Boolean visualizar) {
        String sql;
        // FH.ID_APLICACAO is selected twice, the second time aliased ID_RECURSO, so the report
        // gets the same value under both column names.
        String sqlSelect = "SELECT L.DATA, E.ID_EMPENHO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA||' '||D.NOME AS DESPESA,"
		+" FH.ID_APLICACAO, FH.ID_UNIDADE, L.VALOR, L.VENCIMENTO, FH.ID_APLICACAO as ID_RECURSO\n";

        // The LEFT JOINs keep a liquidation with no matching ficha, despesa or fornecedor, leaving
        // those columns NULL. Rows with no empenho are still dropped, because the E.ID_ORGAO and
        // E.TIPO_DESPESA tests in the WHERE are not true for NULL.
        String sqlFrom ="FROM CONTABIL_LIQUIDACAO L\n"
		+"LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
		+"LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
		+"LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
		+"LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO"
		+"\n";
        // Limits rows to the configured órgão and to liquidations dated in the year held by
        // AccountingDialogs.exercicio. Example: exercício 2024 with a period filter reaching into
        // the next year still returns only rows whose L.DATA falls in 2024.
        String sqlWhere ="WHERE E.ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND EXTRACT(YEAR FROM L.DATA) = "+AccountingDialogs.exercicio+'\n';
        // Each appended filter starts with AND and ends with a newline, so the pieces join after
        // the WHERE line in any combination.
        String filtro = "";
        String filtroEmpenho = "";
        String ordem;
        String subtitulo = "";
        String intervalo = "";
        // Filtro por tipo de liquidação
        if (tipoGroup.isSelected(liquidacoesEAnulacoes.getModel())) {
            // Both despesa types together, with no test on L.ANULACAO. Somente liquidações keeps
            // only the primary type and excludes L.ANULACAO = 'S'. Somente anulações keeps
            // both types and adds L.ANULACAO = 'S'.
            filtro = "AND E.TIPO_DESPESA IN (" + this.tipoDespesa + ", " + this.tipoDespesaSecundario + ")"+'\n';
            // The test compares against the exact text 'EMO', 'SEO'. Any other tipoDespesa value,
            // even the same codes spaced differently, takes the restos a pagar title.
            if (tipoDespesa.equals("'EMO', 'SEO'")) {
                titulo = "LISTAGEM GERAL DE LIQUIDAÇÕES ORÇAMENTARIAS ";
            } else {
                titulo = "LISTAGEM GERAL DE LIQUIDAÇÕES DE RESTOS A PAGAR ";
            }
        } else if (tipoGroup.isSelected(somenteLiquidacoes.getModel())) {
            // Filtro por liquidações
            filtro = "AND E.TIPO_DESPESA IN (" + this.tipoDespesa + ") AND (L.ANULACAO <> 'S' OR L.ANULACAO IS NULL)"+'\n';
            if (tipoDespesa.equals("'EMO', 'SEO'")) {
                titulo = "LISTAGEM DE LIQUIDAÇÕES ORÇAMENTARIAS ";
            } else {
                titulo = "LISTAGEM GERAL LIQUIDAÇÕES DE RESTOS A PAGAR ";
            }
        } else if (tipoGroup.isSelected(somenteAnulacoes.getModel())) {
            // Filtro por anulações
            filtro = "AND E.TIPO_DESPESA IN (" + this.tipoDespesa + ", " + this.tipoDespesaSecundario + ") AND L.ANULACAO = 'S'"+'\n';
            if (tipoDespesa.equals("'EMO', 'SEO'")) {
                titulo = "LISTAGEM DE LIQUIDAÇÕES ORÇAMENTARIAS ANULADOS ";
            } else {
                titulo = "LISTAGEM DE LIQUIDAÇÕES DE RESTOS A PAGAR ANULADOS ";
            }
		}
        // BETWEEN includes both ends. Example: 01/03 to 31/03 keeps liquidations dated on either
        // of those days. Both ends go through Util.brToJavaDate before quoting, while the subtitle
        // shows the masked text as typed.
        if (checkPeriodo.isSelected()) {
            filtro += "AND L.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(periodoInicio.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(periodoFim.getText()))+'\n';
            subtitulo = "PERÍODO " + periodoInicio.getText() + " À " + periodoFim.getText();
        }
        // The subtitle here is assigned with =, not appended. If both period and due date are
        // ticked, the query filters on both but the subtitle shows only the VENCIMENTO range.
        if (checkVencimento.isSelected()) {
            filtro += "AND L.VENCIMENTO BETWEEN " + Util.quotarStr(Util.brToJavaDate(vencimentoInicio.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(vencimentoFim.getText()))+'\n';
            subtitulo = "VENCIMENTO " + vencimentoInicio.getText() + " À " + vencimentoFim.getText();
        }
        // The ficha range is checked before anything is appended. Example: start 20 and end 5
        // return at once, so no report is created, and the dialog is already disposed by the
        // caller.
        if (checkFicha.isSelected()) {
            try {
                // getDoubleValue can throw ParseException, for example on an empty field. The
                // catch below then logs the error and also returns without a report.
                if (fichaInicio.getDoubleValue() > fichaFim.getDoubleValue()) {
                    return;
                }
                // The raw text of both fields is spliced into the SQL with no quoting, which
                // relies on the fields accepting whole numbers only. The subtitle is appended, so
                // with only this filter it begins with a space, for example " FICHA 1 À 10".
                filtro += "AND E.ID_FICHA BETWEEN " + fichaInicio.getText() + " AND " + fichaFim.getText()+'\n';
                subtitulo += " FICHA " + fichaInicio.getText() + " À " + fichaFim.getText();
            } catch (ParseException ex) {
                ex.printStackTrace();
                return;
            }
        }

        // Each sort option maps to one ORDER BY column. The final else falls back to date order if
        // no option in ordemGroup is selected.
        if (ordemGroup.isSelected(ordemData.getModel())) {
            ordem = "ORDER BY L.DATA\n";
        } else if (ordemGroup.isSelected(ordemFicha.getModel())) {
            ordem = "ORDER BY E.ID_FICHA\n";
        } else if (ordemGroup.isSelected(ordemValor.getModel())) {
            ordem = "ORDER BY L.VALOR\n";
        } else if (ordemGroup.isSelected(ordemVencimento.getModel())) {
            ordem = "ORDER BY L.VENCIMENTO\n";
        } else {
            ordem = "ORDER BY L.DATA";
        }
        // Writes the full query to standard output before it is used, so the exact SQL can be
        // checked in the console.
        System.out.println(sqlSelect + sqlFrom + sqlWhere + filtro + ordem);
        sql = sqlSelect + sqlFrom + sqlWhere + filtro + ordem;
        // this.titulo now holds the listing title chosen above, while the header label still shows
        // the constructor's text. The dialog itself is passed as the report's last argument.
        new RptListagemLiquidacao(acesso, visualizar, sql, this.titulo, subtitulo, this).exibirRelatorio();
        // Second dispose of the same dialog after the report object has been created and its
        // exibirRelatorio has been called.
        fechar();
    }

}
