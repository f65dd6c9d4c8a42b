/*
 * Shows a dialog where the user types a start and end date, then builds an RptCronologico report
 * for that period, either to print or to preview. The Acesso constructor builds the whole window
 * once through montarTela and keeps the Acesso for the report. Every button and the F5/F6 hooks
 * end in one of two places: fechar, or gerarRelatorio. The date text is passed as typed, mask
 * included, and the dialog is disposed as soon as exibirRelatorio returns. A single dialog
 * instance therefore produces at most one report.
 */
package contabil;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptCronologico;

/**
 * HotkeyDialog supplies the eventoF5 and eventoF6 hooks overridden below. They lead to the same
 * close and print paths as the buttons, so F5 and F6 behave like Cancelar and Imprimir.
 */
public class ImprimirCronologico extends HotkeyDialog {

    private ButtonGroup grupoRadio1;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup grupoRadio2;
    private JLabel lblInstrucao;
    private JLabel lblAte;
    private JLabel lblPeriodo;
    private JLabel lblIcone;
    private JPanel painelTopo;
    private JPanel painelRodape;
    private JPanel painelBotoes;
    private JSeparator separadorPeriodo;
    private JSeparator separadorBotoes;
    private JLabel lblTitulo;
    private JPanel painelPeriodo;
    private EddyFormattedTextField campoDataInicial;
    private EddyFormattedTextField campoDataFinal;
    /**
     * The six actions are created with the dialog and bound by registrarAtalhos to F3, F4, F5, F6,
     * F12 and Enter. Despite the field names, acaoF5 holds a close action and acaoF6 a
     * print-without-preview action.
     */
    private AcaoF3 acaoF3 = new AcaoF3();
    private AcaoF4 acaoF4 = new AcaoF4();
    private AcaoFechar acaoF5 = new AcaoFechar();
    private AcaoImprimir acaoF6 = new AcaoImprimir();
    private AcaoF12 acaoF12 = new AcaoF12();
    private AcaoEnter acaoEnter = new AcaoEnter();
    /**
     * Assigned only by the Acesso constructor, after montarTela has run, and handed unchanged to
     * RptCronologico. It stays null when an instance comes from the (Frame, boolean) constructor
     * alone.
     */
    Acesso acesso;

    /**
     * @wbp.parser.entryPoint
     */
    private void montarTela() {
        // Every component is created first and configured afterwards, so the layouts below can
        // refer to any of them. The content pane gets three regions: header NORTH, dates CENTER,
        // buttons SOUTH.
        grupoRadio2 = new ButtonGroup();
        grupoRadio1 = new ButtonGroup();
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
        painelPeriodo = new JPanel();
        separadorPeriodo = new JSeparator();
        campoDataInicial = new EddyFormattedTextField();
        lblAte = new JLabel();
        campoDataFinal = new EddyFormattedTextField();
        lblPeriodo = new JLabel();

        // Closing from the title bar disposes the window, the same end state as fechar.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        painelTopo.setBackground(new Color(237, 237, 237));
        painelTopo.setPreferredSize(new Dimension(100, 65));

        lblTitulo.setFont(new Font("Dialog", Font.BOLD, 14));
        lblTitulo.setText("ORDEM CRONOLÓGICA");

        lblInstrucao.setFont(new Font("Dialog", Font.PLAIN, 12));
        lblInstrucao.setText("Informe o período para a impressão");

        // The icon is resolved from the classpath root. If the image is missing, getResource
        // returns null and ImageIcon fails while the dialog is being built.
        lblIcone.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout painelTopoLayout = new GroupLayout(painelTopo);
        painelTopo.setLayout(painelTopoLayout);
        // Horizontally, title and instruction share the left column and the icon is pushed to the
        // right edge. The gap between them is at least 76 and grows with the width.
        painelTopoLayout.setHorizontalGroup(
                painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(
                                painelTopoLayout.createSequentialGroup().addContainerGap()
                                        .add(
                                                painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(lblTitulo).add(lblInstrucao))
                                        .addPreferredGap(LayoutStyle.RELATED, 76, Short.MAX_VALUE)
                                        .add(lblIcone).addContainerGap()));
        // Vertically, title sits above instruction, while the icon is aligned to the trailing edge
        // and may stretch to the full header height.
        painelTopoLayout.setVerticalGroup(
                painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(
                                painelTopoLayout.createSequentialGroup().addContainerGap()
                                        .add(
                                                painelTopoLayout
                                                        .createParallelGroup(GroupLayout.LEADING)
                                                        .add(
                                                                painelTopoLayout.createSequentialGroup()
                                                                        .add(lblTitulo).addPreferredGap(LayoutStyle.RELATED).add(
                                                                        lblInstrucao))
                                                        .add(
                                                                GroupLayout.TRAILING,
                                                                lblIcone,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                Short.MAX_VALUE))
                                        .addContainerGap()));

        getContentPane().add(painelTopo, BorderLayout.NORTH);

        // The footer is given a preferred height of 50; its BorderLayout lets painelBotoes fill
        // it.
        painelRodape.setPreferredSize(new Dimension(100, 50));
        painelRodape.setLayout(new BorderLayout());

        painelBotoes.setBackground(new Color(237, 237, 237));
        // With opacity off, the grey set just above is not painted and the footer behind shows
        // through.
        painelBotoes.setOpaque(false);

        btnCancelar.setBackground(new Color(255, 255, 255));
        btnCancelar.setFont(new Font("Dialog", Font.PLAIN, 11));
        // Alt+C triggers this button; its text advertises F5, which eventoF5 and the F5 binding
        // both map to closing.
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");

        // A click closes without generating a report.
        btnCancelar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cancelar(evt);
            }
        });

        btnImprimir.setBackground(new Color(255, 255, 255));
        btnImprimir.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");

        // A click prints directly, with visualizacao false.
        btnImprimir.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                imprimir(evt);
            }
        });

        separadorBotoes.setBackground(new Color(238, 238, 238));
        separadorBotoes.setForeground(new Color(183, 206, 228));

        btnVisualizar.setBackground(new Color(255, 255, 255));
        btnVisualizar.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");

        // A click opens the preview, with visualizacao true. It then closes the dialog like the
        // print button.
        btnVisualizar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                visualizar(evt);
            }
        });

        GroupLayout painelBotoesLayout = new GroupLayout(painelBotoes);
        painelBotoes.setLayout(painelBotoesLayout);
        // The buttons are right-aligned behind a leading gap of at least 20 that absorbs extra
        // width, in the order Imprimir, Visualizar, Cancelar. The separator spans the full width
        // above them.
        painelBotoesLayout.setHorizontalGroup(
                painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(
                                GroupLayout.TRAILING,
                                painelBotoesLayout.createSequentialGroup().addContainerGap(20, Short.MAX_VALUE).add(
                                        btnImprimir).addPreferredGap(LayoutStyle.RELATED).add(
                                        btnVisualizar).addPreferredGap(LayoutStyle.RELATED)
                                        .add(btnCancelar).addContainerGap())
                        .add(separadorBotoes));
        // A 10-pixel separator sits above a baseline-aligned row. Visualizar and Cancelar are
        // fixed at 25 high, while Imprimir uses its default size and may stretch.
        painelBotoesLayout.setVerticalGroup(
                painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(
                                GroupLayout.TRAILING,
                                painelBotoesLayout.createSequentialGroup().add(separadorBotoes,
                                        GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(
                                        LayoutStyle.RELATED).add(
                                        painelBotoesLayout.createParallelGroup(GroupLayout.BASELINE).add(
                                                btnVisualizar, GroupLayout.PREFERRED_SIZE, 25,
                                                GroupLayout.PREFERRED_SIZE).add(btnImprimir,
                                                GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                                Short.MAX_VALUE).add(btnCancelar,
                                                GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)).addContainerGap()));

        painelRodape.add(painelBotoes, BorderLayout.CENTER);

        getContentPane().add(painelRodape, BorderLayout.SOUTH);

        painelPeriodo.setBackground(new Color(255, 255, 255));

        separadorPeriodo.setBackground(new Color(239, 243, 231));
        separadorPeriodo.setForeground(new Color(183, 206, 228));

        campoDataInicial.setForeground(new Color(0, 0, 255));
        campoDataInicial.setFont(new Font("Dialog", Font.BOLD, 11));
        // Both date fields use the day/month/year mask. gerarRelatorio reads them with getText and
        // does not unmask them, so the report receives the text with its slashes.
        campoDataInicial.setMask("##/##/####");
        campoDataInicial.setName("");

        lblAte.setFont(new Font("Dialog", Font.PLAIN, 11));
        // The word placed between the start and end fields.
        lblAte.setText("à");

        campoDataFinal.setForeground(new Color(0, 0, 255));
        campoDataFinal.setFont(new Font("Dialog", Font.BOLD, 11));
        campoDataFinal.setMask("##/##/####");
        campoDataFinal.setName("");

        lblPeriodo.setFont(new Font("Dialog", Font.BOLD, 11));
        lblPeriodo.setText("Período:");

        GroupLayout painelPeriodoLayout = new GroupLayout(painelPeriodo);
        painelPeriodo.setLayout(painelPeriodoLayout);
        // The separator spans the panel with a minimum of 373. Below the Período label sit a
        // 95-wide start field, a 19-wide label and a 95-wide end field, with a trailing gap of at
        // least 128.
        painelPeriodoLayout.setHorizontalGroup(
                painelPeriodoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(
                                GroupLayout.TRAILING,
                                separadorPeriodo,
                                GroupLayout.DEFAULT_SIZE,
                                373,
                                Short.MAX_VALUE)
                        .add(
                                painelPeriodoLayout.createSequentialGroup()
                                        .addContainerGap()
                                        .add(
                                                painelPeriodoLayout
                                                        .createParallelGroup(GroupLayout.LEADING)
                                                        .add(
                                                                painelPeriodoLayout
                                                                        .createSequentialGroup()
                                                                        .add(
                                                                                campoDataInicial,
                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                95,
                                                                                GroupLayout.PREFERRED_SIZE)
                                                                        .addPreferredGap(LayoutStyle.RELATED).add(lblAte,
                                                                                GroupLayout.PREFERRED_SIZE, 19,
                                                                                GroupLayout.PREFERRED_SIZE).addPreferredGap(
                                                                                LayoutStyle.RELATED)
                                                                        .add(campoDataFinal,
                                                                                GroupLayout.PREFERRED_SIZE, 95,
                                                                                GroupLayout.PREFERRED_SIZE)).add(lblPeriodo))
                                        .addContainerGap(128, Short.MAX_VALUE)));
        // From the top: separator, an 18-pixel gap, the label, then the two 26-high fields
        // baseline-aligned with the label between them. The bottom gap is at least 24.
        painelPeriodoLayout.setVerticalGroup(
                painelPeriodoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(
                                painelPeriodoLayout.createSequentialGroup().add(separadorPeriodo,
                                        GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).add(18,
                                        18, 18).add(lblPeriodo).addPreferredGap(LayoutStyle.RELATED).add(
                                        painelPeriodoLayout.createParallelGroup(GroupLayout.BASELINE).add(
                                                campoDataInicial, GroupLayout.PREFERRED_SIZE, 26,
                                                GroupLayout.PREFERRED_SIZE).add(campoDataFinal,
                                                GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE).add(lblAte)).addContainerGap(24, Short.MAX_VALUE)));

        getContentPane().add(painelPeriodo, BorderLayout.CENTER);

        // pack runs last so the dialog size comes from the preferred sizes of all three panels
        // added above.
        pack();
    }

    /**
     * Preview variant of the report; the event itself is not used.
     */
    private void visualizar(ActionEvent evt) {
        gerarRelatorio(true);
    }

    private void cancelar(ActionEvent evt) {
        fechar();
    }

    /**
     * Print variant of the report, the same call made by eventoF6 and AcaoImprimir.
     */
    private void imprimir(ActionEvent evt) {
        gerarRelatorio(false);
    }

    /**
     * Hook from HotkeyDialog; closes with no report, matching the Cancelar button.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * Hook from HotkeyDialog; prints without preview and then closes, as gerarRelatorio always
     * does.
     */
    @Override
    protected void eventoF6() {
        gerarRelatorio(false);
    }

    /**
     * Each key is bound with no modifiers in painelPeriodo's WHEN_IN_FOCUSED_WINDOW map, so it
     * fires wherever focus is inside the window. Each keystroke maps to a string, and that string
     * maps to an action, so both maps must use the same key. A focused component's own
     * WHEN_FOCUSED binding for the same key takes precedence in Swing.
     */
    private void registrarAtalhos() {
        painelPeriodo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        painelPeriodo.getActionMap().put("F3", acaoF3);
        painelPeriodo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        painelPeriodo.getActionMap().put("F4", acaoF4);
        painelPeriodo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        painelPeriodo.getActionMap().put("F5", acaoF5);
        painelPeriodo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        painelPeriodo.getActionMap().put("F6", acaoF6);
        painelPeriodo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        painelPeriodo.getActionMap().put("F12", acaoF12);
        painelPeriodo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        painelPeriodo.getActionMap().put("ENTER", acaoEnter);
    }

    /**
     * Builds no components; only the Acesso constructor goes on to call montarTela.
     */
    public ImprimirCronologico(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Uses no owner frame and makes the dialog modal. acesso is stored after montarTela, which
     * does not read it, and before any button can call gerarRelatorio.
     */
    public ImprimirCronologico(Acesso acesso) {
        this(null, true);
        montarTela();
        this.acesso = acesso;
    }

    /**
     * dispose releases the window. This is the single exit used by Cancelar, F5, the F5 binding
     * and the end of gerarRelatorio.
     */
    private void fechar() {
        dispose();
    }

    private class AcaoF3 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {

        }
    }

    private class AcaoF4 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {

        }
    }

    /**
     * Bound to F5 by registrarAtalhos; same effect as the Cancelar button.
     */
    private class AcaoFechar extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            fechar();
        }
    }

    /**
     * Bound to F6 by registrarAtalhos; prints without preview, like eventoF6.
     */
    private class AcaoImprimir extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            gerarRelatorio(false);
        }
    }

    private class AcaoF12 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {

        }
    }

    /**
     * Bound to Enter. It moves focus to the next component, as Tab would, except when the focus
     * owner is a button.
     */
    private class AcaoEnter extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            Component foco = getFocusOwner();

            // The class is compared exactly, so only a plain JButton keeps focus. A component of
            // any other class, a JButton subclass included, passes focus on.
            if (foco.getClass() != JButton.class) {
                foco.transferFocus();
            }
        }
    }

    /**
     * visualizacao true opens the preview and false prints directly. Both dates go to
     * RptCronologico as raw field text, and the dialog closes once exibirRelatorio returns.
     */
    private void gerarRelatorio(Boolean visualizacao) {
        new RptCronologico(this, acesso, visualizacao, campoDataInicial.getText(), campoDataFinal.getText()).exibirRelatorio();
        fechar();
    }
}
