/*
 * Collects the inputs for a personnel percentage report and passes them to RptPercentualPessoal.
 * The inputs are a reference month, amounts for court judgments and dismissal indemnities,
 * single-month versus running total, committed versus settled figures, and two inclusion flags.
 * The Imprimir and Visualizar buttons and the F6 key lead to imprimir. imprimir requires both
 * amounts, builds the report and then disposes the dialog. Cancelar and F5 dispose it without a
 * report. The Acesso constructor must call initComponents before preencherMeses, because the month
 * combo is created there.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.ParseException;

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
import javax.swing.KeyStroke;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptPercentualPessoal;

public class DialogPercentualPessoal extends HotkeyDialog {

    /**
     * Makes radioAcumulado and radioMesSelecionado mutually exclusive; grupoEmpenho does the same
     * for radioEmpenhada and radioLiquidada.
     */
    private ButtonGroup grupoPeriodo;
    private ButtonGroup grupoEmpenho;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private JCheckBox chkPasep;
    private JCheckBox chkConsiderarToda;
    private JLabel lblReferencia;
    private JLabel lblSentencas;
    private JLabel lblIndenizacoes;
    private JLabel lblIcone;
    private JPanel painelTopo;
    private JPanel painelBotoes;
    private JPanel painelRodape;
    private JSeparator separadorTopo;
    private JSeparator separadorSentencas;
    private JSeparator separadorBotoes;
    private JSeparator separadorIndenizacoes;
    private JSeparator separadorPeriodo;
    private JSeparator separadorRodape;
    private JLabel lblInstrucao;
    private JLabel lblTitulo;
    private JPanel painelCentro;
    private JRadioButton radioEmpenhada;
    private JRadioButton radioLiquidada;
    private JRadioButton radioMesSelecionado;
    private JRadioButton radioAcumulado;
    /**
     * Holds twelve CampoValor entries in calendar order. imprimir uses only the selected index
     * plus one as the month and never reads the entry's value.
     */
    private JComboBox cbMes;
    /**
     * Both amount fields must have non-empty text before a report runs. They are read with
     * getDoubleValue, which can throw ParseException.
     */
    private EddyNumericField txtValorSentencas;
    private EddyNumericField txtValorIndenizacoes;
    // Ações
    private AcaoVaziaF3 acaoF3 = new AcaoVaziaF3();
    private AcaoVaziaF4 acaoF4 = new AcaoVaziaF4();
    private AcaoCancelar acaoF5 = new AcaoCancelar();
    private AcaoImprimir acaoF6 = new AcaoImprimir();
    private AcaoVaziaF12 acaoF12 = new AcaoVaziaF12();
    private AcaoEnter acaoEnter = new AcaoEnter();
    private Acesso acesso;

    /**
     * Creates and lays out every widget. Unlike a pack-based sizing, it ends with fixed bounds of
     * 416 by 477, and the Acesso constructor then locks them with setResizable(false).
     */
    private void initComponents() {

        grupoPeriodo = new ButtonGroup();
        grupoEmpenho = new ButtonGroup();
        painelTopo = new JPanel();
        lblTitulo = new JLabel();
        lblInstrucao = new JLabel();
        lblIcone = new JLabel();
        painelRodape = new JPanel();
        painelBotoes = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        separadorBotoes = new JSeparator();
        btnVisualizar = new JButton();
        painelCentro = new JPanel();
        separadorTopo = new JSeparator();
        cbMes = new JComboBox<>();
        lblReferencia = new JLabel();
        lblSentencas = new JLabel();
        lblIndenizacoes = new JLabel();
        txtValorSentencas = new EddyNumericField();
        txtValorIndenizacoes = new EddyNumericField();
        radioAcumulado = new JRadioButton();
        radioMesSelecionado = new JRadioButton();
        separadorSentencas = new JSeparator();
        separadorIndenizacoes = new JSeparator();
        separadorPeriodo = new JSeparator();
        radioEmpenhada = new JRadioButton();
        radioLiquidada = new JRadioButton();
        chkConsiderarToda = new JCheckBox();
        separadorRodape = new JSeparator();
        chkPasep = new JCheckBox();

        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        painelTopo.setBackground(new Color(237, 237, 237));
        painelTopo.setPreferredSize(new Dimension(100, 65));

        lblTitulo.setFont(new Font("Dialog", 1, 14)); // NOI18N
        lblTitulo.setText("PERCENTUAL PESSOAL");

        lblInstrucao.setFont(new Font("Dialog", 0, 12)); // NOI18N
        lblInstrucao.setText("Selecione as opções para a impressão");

        lblIcone.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout layout = new GroupLayout(painelTopo);
        painelTopo.setLayout(layout);
        // The preferred gap of 123 can stretch without limit, which pins the icon to the right of
        // the header.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.LEADING).add(lblTitulo).add(lblInstrucao)).addPreferredGap(LayoutStyle.RELATED, 123, Short.MAX_VALUE).add(lblIcone).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(lblTitulo).addPreferredGap(LayoutStyle.RELATED).add(lblInstrucao)).add(2, lblIcone, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        getContentPane().add(painelTopo, BorderLayout.NORTH);

        painelRodape.setPreferredSize(new Dimension(100, 50));
        painelRodape.setLayout(new BorderLayout());

        painelBotoes.setBackground(new Color(237, 237, 237));
        painelBotoes.setOpaque(false);

        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onCancelar(evt);
            }
        });

        btnImprimir.setFont(new Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onImprimir(evt);
            }
        });

        separadorBotoes.setBackground(new Color(238, 238, 238));
        separadorBotoes.setForeground(new Color(183, 206, 228));

        btnVisualizar.setFont(new Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onVisualizar(evt);
            }
        });

        GroupLayout layout1 = new GroupLayout(painelBotoes);
        painelBotoes.setLayout(layout1);
        // The leading gap of at least 89 can grow, so the buttons stay right-aligned as Imprimir,
        // Visualizar, Cancelar, with the separator spanning the width above them.
        layout1.setHorizontalGroup(
                layout1.createParallelGroup(GroupLayout.LEADING).add(2, layout1.createSequentialGroup().addContainerGap(89, Short.MAX_VALUE).add(btnImprimir).addPreferredGap(LayoutStyle.RELATED).add(btnVisualizar).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addContainerGap()).add(separadorBotoes, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE));
        layout1.setVerticalGroup(
                layout1.createParallelGroup(GroupLayout.LEADING).add(2, layout1.createSequentialGroup().add(separadorBotoes, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(layout1.createParallelGroup(GroupLayout.BASELINE).add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        painelRodape.add(painelBotoes, BorderLayout.CENTER);
        getContentPane().add(painelRodape, BorderLayout.SOUTH);
        painelCentro.setBackground(new Color(255, 255, 255));
        separadorTopo.setBackground(new Color(239, 243, 231));
        separadorTopo.setForeground(new Color(183, 206, 228));

        cbMes.setFont(new Font("Dialog", 0, 12)); // NOI18N
        lblReferencia.setFont(new Font("Dialog", 0, 11));
        lblReferencia.setText("Referência");
        lblSentencas.setFont(new Font("Dialog", 0, 11));
        lblSentencas.setText("Sentenças judiciais:");
        lblIndenizacoes.setFont(new Font("Dialog", 0, 11));
        lblIndenizacoes.setText("Indenizações por demissão:");
        txtValorSentencas.setForeground(new Color(255, 0, 0));
        txtValorSentencas.setFont(new Font("Dialog", 1, 12));
        txtValorSentencas.setName("VALOR");
        txtValorIndenizacoes.setForeground(new Color(255, 0, 0));
        txtValorIndenizacoes.setFont(new Font("Dialog", 1, 12));
        txtValorIndenizacoes.setName("VALOR");
        radioAcumulado.setBackground(new Color(255, 255, 255));
        grupoPeriodo.add(radioAcumulado);
        radioAcumulado.setFont(new Font("Dialog", 0, 11));
        // This default leaves mesExato false in imprimir unless the user picks Somente o mês
        // selecionado.
        radioAcumulado.setSelected(true);
        radioAcumulado.setText("Acumulado até o mês selecionado");
        radioMesSelecionado.setBackground(new Color(255, 255, 255));
        grupoPeriodo.add(radioMesSelecionado);
        radioMesSelecionado.setFont(new Font("Dialog", 0, 11));
        radioMesSelecionado.setText("Somente o mês selecionado");
        radioEmpenhada.setBackground(new Color(255, 255, 255));
        grupoEmpenho.add(radioEmpenhada);
        radioEmpenhada.setFont(new Font("Dialog", 0, 11));
        // This default leaves usarEmpenho true unless Pela liquidada is picked.
        radioEmpenhada.setSelected(true);
        radioEmpenhada.setText("Pela empenhada");
        radioLiquidada.setBackground(new Color(255, 255, 255));
        grupoEmpenho.add(radioLiquidada);
        radioLiquidada.setFont(new Font("Dialog", 0, 11));
        radioLiquidada.setText("Pela liquidada");
        chkConsiderarToda.setBackground(new Color(255, 255, 255));
        chkConsiderarToda.setFont(new Font("Dialog", 0, 11));
        // Its state becomes the incluirSubelemento339036 argument of the report.
        chkConsiderarToda.setText("Considerar toda despesa 3.3.90.36.00");
        chkConsiderarToda.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkConsiderarToda.setMargin(new Insets(0, 0, 0, 0));
        chkPasep.setBackground(new Color(255, 255, 255));
        chkPasep.setFont(new Font("Dialog", 0, 11));
        // Passed directly as the report's last argument, so a ticked box sends true.
        chkPasep.setText("Não Considerar PASEP");
        chkPasep.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkPasep.setMargin(new Insets(0, 0, 0, 0));
        GroupLayout layout2 = new GroupLayout(painelCentro);
        painelCentro.setLayout(layout2);
        // All rows share one leading column inside container gaps. The two amount fields sit in a
        // trailing column 31 pixels to the right of the longest of the radio and amount labels.
        layout2.setHorizontalGroup(
                layout2.createParallelGroup(GroupLayout.LEADING).add(separadorTopo, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE).add(layout2.createSequentialGroup().addContainerGap().add(layout2.createParallelGroup(GroupLayout.LEADING).add(layout2.createSequentialGroup().add(lblReferencia).add(0, 327, Short.MAX_VALUE)).add(layout2.createSequentialGroup().add(cbMes, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE).add(0, 253, Short.MAX_VALUE)).add(separadorIndenizacoes, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE).add(separadorSentencas, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE).add(layout2.createSequentialGroup().add(layout2.createParallelGroup(GroupLayout.LEADING).add(radioAcumulado).add(radioMesSelecionado).add(lblSentencas).add(lblIndenizacoes)).add(31, 31, 31).add(layout2.createParallelGroup(GroupLayout.TRAILING).add(txtValorSentencas, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE).add(txtValorIndenizacoes, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE))).add(separadorPeriodo, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE).add(layout2.createSequentialGroup().add(chkConsiderarToda).add(0, 185, Short.MAX_VALUE)).add(layout2.createSequentialGroup().add(layout2.createParallelGroup(GroupLayout.LEADING).add(radioEmpenhada).add(radioLiquidada)).add(0, 283, Short.MAX_VALUE)).add(separadorRodape, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE).add(layout2.createSequentialGroup().add(chkPasep).add(0, 251, Short.MAX_VALUE))).addContainerGap()));
        layout2.setVerticalGroup(
                layout2.createParallelGroup(GroupLayout.LEADING).add(layout2.createSequentialGroup().add(separadorTopo, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(lblReferencia).addPreferredGap(LayoutStyle.RELATED).add(cbMes, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(15, 15, 15).add(separadorIndenizacoes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(layout2.createParallelGroup(GroupLayout.LEADING).add(lblSentencas).add(txtValorSentencas, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(layout2.createParallelGroup(GroupLayout.LEADING).add(lblIndenizacoes).add(txtValorIndenizacoes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(9, 9, 9).add(separadorSentencas, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(4, 4, 4).add(radioAcumulado).addPreferredGap(LayoutStyle.RELATED).add(radioMesSelecionado).addPreferredGap(LayoutStyle.RELATED).add(separadorPeriodo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(radioEmpenhada).addPreferredGap(LayoutStyle.RELATED).add(radioLiquidada).addPreferredGap(LayoutStyle.UNRELATED).add(chkConsiderarToda).addPreferredGap(LayoutStyle.RELATED).add(chkPasep).addPreferredGap(LayoutStyle.RELATED, 43, Short.MAX_VALUE).add(separadorRodape, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap()));
        getContentPane().add(painelCentro, BorderLayout.CENTER);

        // Centres the fixed-size window. For a 1920 by 1080 screen, x = (1920 - 416) / 2 = 752 and
        // y = (1080 - 477) / 2 = 301.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((screenSize.width - 416) / 2, (screenSize.height - 477) / 2, 416, 477);
    }

    /**
     * Preview path: imprimir(true) shows the report on screen.
     */
    private void onVisualizar(ActionEvent evt) {
        imprimir(true);
    }

    /**
     * Dispose without a report.
     */
    private void onCancelar(ActionEvent evt) {
        fechar();
    }

    /**
     * Print path: imprimir(false).
     */
    private void onImprimir(ActionEvent evt) {
        imprimir(false);
    }

    /**
     * F5 hook from HotkeyDialog; it mirrors Cancelar.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 hook; it mirrors Imprimir. Only F5 and F6 are overridden here.
     */
    @Override
    protected void eventoF6() {
        imprimir(false);
    }

    /**
     * WHEN_IN_FOCUSED_WINDOW makes each key fire while any component in the dialog has focus, not
     * only painelCentro. Each name string links an input-map entry to the action-map entry with
     * the same key.
     */
    private void registrarAtalhos() {
        painelCentro.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        painelCentro.getActionMap().put("F3", acaoF3);
        painelCentro.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        painelCentro.getActionMap().put("F4", acaoF4);
        painelCentro.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        painelCentro.getActionMap().put("F5", acaoF5);
        painelCentro.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        painelCentro.getActionMap().put("F6", acaoF6);
        painelCentro.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        painelCentro.getActionMap().put("F12", acaoF12);
        painelCentro.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        painelCentro.getActionMap().put("ENTER", acaoEnter);
    }

    /**
     * Only calls the superclass, so the widget fields stay null until initComponents runs.
     */
    public DialogPercentualPessoal(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Modal with no parent frame, so a caller that shows the dialog blocks until it is disposed.
     * The months are filled after initComponents, because cbMes does not exist before then.
     */
    public DialogPercentualPessoal(Acesso acesso) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        preencherMeses();
        setResizable(false);
    }

    /**
     * Disposes the dialog. imprimir calls it after a report as well as from the cancel paths.
     */
    private void fechar() {
        this.dispose();
    }

    /**
     * Validates the inputs, maps the widgets to report arguments and runs the report. On
     * validation or parse failure, no report is built and the dialog stays open.
     */
    private void imprimir(Boolean visualizar) {
        try {
            // The check is on raw text only. An empty field shows the alert and returns without
            // building anything.
            if (txtValorSentencas.getText().isEmpty() || txtValorIndenizacoes.getText().isEmpty()) {
                Util.mensagemAlerta("É necessário preencher o valor Sentenças judiciais e Indenizações por demissão!");
            } else {

                double valorSentencas = txtValorSentencas.getDoubleValue();
                double valorIndenizacoes = txtValorIndenizacoes.getDoubleValue();
                // Both flags start true and are switched off by the matching radio. mesExato ends
                // true only for Somente o mês selecionado, and usarEmpenho ends false only for
                // Pela liquidada.
                boolean mesExato = true;
                boolean usarEmpenho = true;

                if (radioAcumulado.isSelected()) {
                    mesExato = false;
                }

                if (radioLiquidada.isSelected()) {
                    usarEmpenho = false;
                }

                // Copies the checkbox into the flag the report expects.
                boolean incluirSubelemento339036 = false;

                if (chkConsiderarToda.isSelected()) {
                    incluirSubelemento339036 = true;
                }

                // The month is the combo index plus one: JANEIRO at index 0 gives 1, and DEZEMBRO
                // at index 11 gives 12. This depends on preencherMeses adding the months in
                // calendar order. The argument order must match the RptPercentualPessoal
                // constructor.
                new RptPercentualPessoal(acesso, visualizar, cbMes.getSelectedIndex() + 1, valorSentencas, valorIndenizacoes, mesExato, usarEmpenho, incluirSubelemento339036, chkPasep.isSelected()).exibirRelatorio();
                // The dialog is disposed right after the report is shown, so another report means
                // opening a new dialog.
                fechar();

            }
        } catch (ParseException ex) {
            // A ParseException from either amount is only printed to standard output. No report is
            // shown and the dialog stays open.
            System.out.println(ex);
        }

    }

    /**
     * Clearing first keeps repeated calls from stacking duplicate months. The first item added
     * becomes the selection in the default combo model, so JANEIRO is preselected.
     */
    private void preencherMeses() {
        cbMes.removeAllItems();
        cbMes.addItem(new CampoValor("JANEIRO", "1"));
        cbMes.addItem(new CampoValor("FEVEREIRO", "2"));
        cbMes.addItem(new CampoValor("MARÇO", "3"));
        cbMes.addItem(new CampoValor("ABRIL", "4"));
        cbMes.addItem(new CampoValor("MAIO", "5"));
        cbMes.addItem(new CampoValor("JUNHO", "6"));
        cbMes.addItem(new CampoValor("JULHO", "7"));
        cbMes.addItem(new CampoValor("AGOSTO", "8"));
        cbMes.addItem(new CampoValor("SETEMBRO", "9"));
        cbMes.addItem(new CampoValor("OUTUBRO", "10"));
        cbMes.addItem(new CampoValor("NOVEMBRO", "11"));
        cbMes.addItem(new CampoValor("DEZEMBRO", "12"));

    }
    // Ações

    private class AcaoVaziaF3 extends AbstractAction {

        /**
         * Empty body: F3 does nothing when bound.
         */
        public void actionPerformed(ActionEvent ae) {
        }
    }

    /**
     * Empty body: F4 does nothing when bound.
     */
    private class AcaoVaziaF4 extends AbstractAction {

        public void actionPerformed(ActionEvent ae) {
        }
    }

    /**
     * Same effect as F5 and the Cancelar button.
     */
    private class AcaoCancelar extends AbstractAction {

        public void actionPerformed(ActionEvent ae) {
            fechar();
        }
    }

    /**
     * Always prints; there is no preview from this action.
     */
    private class AcaoImprimir extends AbstractAction {

        public void actionPerformed(ActionEvent ae) {
            imprimir(false);
        }
    }

    /**
     * Empty body: F12 does nothing when bound.
     */
    private class AcaoVaziaF12 extends AbstractAction {

        public void actionPerformed(ActionEvent ae) {
        }
    }

    /**
     * Makes Enter move focus to the next component, like Tab, unless a JButton has focus. The
     * check compares the exact class, so a JButton subclass with focus would still pass focus on.
     */
    private class AcaoEnter extends AbstractAction {

        public void actionPerformed(ActionEvent ae) {
            Component p = getFocusOwner();
            if (!(p.getClass() == JButton.class)) {
                p.transferFocus();
            }
        }
    }
}
