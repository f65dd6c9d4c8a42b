/*
 * Shows a dialog that prints or previews a report of received transfers, either for one month or
 * for a typed date range. construirInterface builds the header, the month and period options and
 * the button row. The Cancelar button and the F5 hook call fechar; Imprimir, Visualizar and the F6
 * hook call imprimirRelatorio. imprimirRelatorio checks which radio button is selected. The
 * monthly path passes the month number and name to RptTransferenciaRecebida, while the period path
 * builds a SQL query over revenue entries for the configured ID_ORGAO and exercise and passes it
 * to RptLanctoReceita. In both cases the dialog disposes itself after the report call returns.
 */
package contabil;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptLanctoReceita;
import relatorio.RptTransferenciaRecebida;

public class ImpressaoTransferenciasDialog extends HotkeyDialog {

    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    /**
     * Puts radioMensal and radioPeriodo in one group, so selecting one deselects the other;
     * imprimirRelatorio relies on exactly one of them being selected.
     */
    private ButtonGroup grupoRadios;
    /**
     * Twelve month names in calendar order, so the selected index plus one gives the month number.
     */
    private JComboBox comboMes;
    private JLabel lblAte;
    private JLabel lblIcone;
    private JPanel painelCabecalho;
    private JPanel painelRodape;
    private JPanel painelBotoes;
    private JSeparator separadorTopo;
    private JSeparator separadorBotoes;
    private JLabel lblDescricao;
    private JLabel lblTitulo;
    private JPanel painelCentro;
    /**
     * Selected by default in construirInterface, so the dialog opens in monthly mode.
     */
    private JRadioButton radioMensal;
    /**
     * Selected either by a click or automatically when campoDataInicio gains focus.
     */
    private JRadioButton radioPeriodo;
    /**
     * Masked end date; its text is read only on the period path of imprimirRelatorio.
     */
    private EddyFormattedTextField campoDataFim;
    /**
     * Masked start date; gaining focus switches the dialog to period mode.
     */
    private EddyFormattedTextField campoDataInicio;
    private IgnorarF3Action acaoF3 = new IgnorarF3Action();
    private IgnorarF4Action acaoF4 = new IgnorarF4Action();
    private CancelarAction acaoF5 = new CancelarAction();
    private ImprimirAction acaoF6 = new ImprimirAction();
    private IgnorarF12Action acaoF12 = new IgnorarF12Action();
    private FocoProximoAction acaoEnter = new FocoProximoAction();
    /**
     * Set by the Acesso constructor only after construirInterface has run. It is read only inside
     * imprimirRelatorio, which runs only on user actions, so it is assigned before any report uses
     * it.
     */
    private Acesso acesso;
    private int opcaoAtual = 0;

    private void construirInterface() {
        grupoRadios = new ButtonGroup();
        painelCabecalho = new JPanel();
        lblTitulo = new JLabel();
        lblDescricao = new JLabel();
        lblIcone = new JLabel();
        painelRodape = new JPanel();
        painelBotoes = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        separadorBotoes = new JSeparator();
        btnVisualizar = new JButton();
        painelCentro = new JPanel();
        separadorTopo = new JSeparator();
        comboMes = new JComboBox<>();
        radioPeriodo = new JRadioButton();
        campoDataInicio = new EddyFormattedTextField();
        lblAte = new JLabel();
        campoDataFim = new EddyFormattedTextField();
        radioMensal = new JRadioButton();

        // Dispose on close frees the window instead of hiding it, the same effect fechar has.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        painelCabecalho.setBackground(new Color(237, 237, 237));
        painelCabecalho.setPreferredSize(new Dimension(100, 65));

        lblTitulo.setFont(new Font("Dialog", 1, 14)); // NOI18N
        lblTitulo.setText("TRANSFERÊNCIA RECEBIDA");

        lblDescricao.setFont(new Font("Dialog", 0, 12)); // NOI18N
        lblDescricao.setText("Selecione as opções para a impressão");

        // getResource looks the icon up on the classpath; if the image is missing the resource is
        // null and constructing the ImageIcon fails.
        lblIcone.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        // Header layout: title and description are stacked on the left, and the icon is pushed to
        // the right by a gap that can stretch.
        GroupLayout layout = new GroupLayout(painelCabecalho);
        painelCabecalho.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(lblTitulo)
                .add(lblDescricao))
                .addPreferredGap(LayoutStyle.RELATED, 113, Short.MAX_VALUE)
                .add(lblIcone)
                .addContainerGap())
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .add(lblTitulo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblDescricao))
                .add(GroupLayout.TRAILING, lblIcone, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
                );

        // The dialog uses the content pane's BorderLayout: header at NORTH, buttons at SOUTH and
        // options at CENTER.
        getContentPane().add(painelCabecalho, BorderLayout.NORTH);

        painelRodape.setPreferredSize(new Dimension(100, 50));
        painelRodape.setLayout(new BorderLayout());

        painelBotoes.setBackground(new Color(237, 237, 237));
        painelBotoes.setOpaque(false);

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(
                new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelarAcao(evt);
            }
        });

        btnImprimir.setBackground(new Color(250, 250, 250));
        btnImprimir.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(
                new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                imprimirAcao(evt);
            }
        });

        separadorBotoes.setBackground(new Color(238, 238, 238));
        separadorBotoes.setForeground(new Color(183, 206, 228));

        btnVisualizar.setBackground(new Color(250, 250, 250));
        btnVisualizar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(
                new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                visualizarRelatorio(evt);
            }
        });

        // Button row: a stretchable leading gap pushes Imprimir, Visualizar and Cancelar to the
        // right edge, with a full-width separator above them.
        GroupLayout layoutBotoes = new GroupLayout(painelBotoes);
        painelBotoes.setLayout(layoutBotoes);
        layoutBotoes.setHorizontalGroup(
                layoutBotoes.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, layoutBotoes.createSequentialGroup()
                .addContainerGap(83, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
                .add(separadorBotoes, GroupLayout.DEFAULT_SIZE, 402, Short.MAX_VALUE)
                );
        layoutBotoes.setVerticalGroup(
                layoutBotoes.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, layoutBotoes.createSequentialGroup()
                .add(separadorBotoes, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layoutBotoes.createParallelGroup(GroupLayout.BASELINE)
                .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
                );

        painelRodape.add(painelBotoes, BorderLayout.CENTER);

        getContentPane().add(painelRodape, BorderLayout.SOUTH);

        painelCentro.setBackground(new Color(255, 255, 255));

        separadorTopo.setBackground(new Color(239, 243, 231));
        separadorTopo.setForeground(new Color(183, 206, 228));

        comboMes.setBackground(new Color(250, 250, 250));
        // Index 0 is JANEIRO and index 11 is DEZEMBRO; changing this order or count changes the
        // month number imprimirRelatorio sends to the monthly report.
        comboMes.setModel(new DefaultComboBoxModel<>(new String[]{"JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO"}));

        radioPeriodo.setBackground(new Color(255, 255, 255));
        grupoRadios.add(radioPeriodo);
        radioPeriodo.setFont(new Font("Dialog", 0, 11)); // NOI18N
        radioPeriodo.setText("Período:");
        radioPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        campoDataInicio.setForeground(new Color(0, 0, 255));
        campoDataInicio.setFont(new Font("Dialog", 1, 11)); // NOI18N
        // Both date fields use the same dd/mm/yyyy-style mask, because imprimirRelatorio converts
        // their text with Util.brToJavaDate.
        campoDataInicio.setMask("##/##/####");
        campoDataInicio.setName(""); // NOI18N
        // Only the start field switches the radio selection. Focusing just the end field leaves
        // monthly mode selected, and in that case the typed dates are ignored.
        campoDataInicio.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                selecionarPeriodo(evt);
            }
        });

        lblAte.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblAte.setText("à");

        campoDataFim.setForeground(new Color(0, 0, 255));
        campoDataFim.setFont(new Font("Dialog", 1, 11)); // NOI18N
        campoDataFim.setMask("##/##/####");
        campoDataFim.setName(""); // NOI18N

        radioMensal.setBackground(new Color(255, 255, 255));
        grupoRadios.add(radioMensal);
        radioMensal.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Because this is the default selection, printing without touching the period fields
        // produces the monthly report for whichever month the combo box shows.
        radioMensal.setSelected(true);
        radioMensal.setText("Mensal:");
        radioMensal.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // Center layout has two rows under a thin separator: the Mensal radio with the month combo
        // box, then the Período radio with the start field, the "à" label and the end field.
        GroupLayout layoutCentro = new GroupLayout(painelCentro);
        painelCentro.setLayout(layoutCentro);
        layoutCentro.setHorizontalGroup(
                layoutCentro.createParallelGroup(GroupLayout.LEADING)
                .add(separadorTopo, GroupLayout.DEFAULT_SIZE, 402, Short.MAX_VALUE)
                .add(GroupLayout.TRAILING, layoutCentro.createSequentialGroup()
                .addContainerGap()
                .add(radioMensal)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(comboMes, GroupLayout.PREFERRED_SIZE, 162, GroupLayout.PREFERRED_SIZE)
                .add(168, 168, 168))
                .add(layoutCentro.createSequentialGroup()
                .addContainerGap()
                .add(radioPeriodo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(campoDataInicio, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblAte, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(campoDataFim, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(118, Short.MAX_VALUE))
                );
        layoutCentro.setVerticalGroup(
                layoutCentro.createParallelGroup(GroupLayout.LEADING)
                .add(layoutCentro.createSequentialGroup()
                .add(separadorTopo, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(layoutCentro.createParallelGroup(GroupLayout.BASELINE)
                .add(radioMensal)
                .add(comboMes, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(layoutCentro.createParallelGroup(GroupLayout.BASELINE)
                .add(radioPeriodo)
                .add(campoDataInicio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(lblAte)
                .add(campoDataFim, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(27, Short.MAX_VALUE))
                );

        getContentPane().add(painelCentro, BorderLayout.CENTER);

        // pack sizes the dialog from these layouts' preferred sizes; the Acesso constructor calls
        // centralizar afterwards, so centering uses the packed size.
        pack();
    }

    /**
     * Visualizar passes TRUE, while Imprimir and F6 pass FALSE; otherwise the three take the same
     * path.
     */
    private void visualizarRelatorio(ActionEvent evt) {
        imprimirRelatorio(Boolean.TRUE);
    }
    
    private void cancelarAcao(ActionEvent evt) {
        fechar();
    }

    private void imprimirAcao(ActionEvent evt) {
        imprimirRelatorio(Boolean.FALSE);
    }

    /**
     * Triggered by focus on campoDataInicio, so tabbing or clicking into the start date is enough
     * to choose period mode.
     */
    private void selecionarPeriodo(FocusEvent evt) {
        radioPeriodo.setSelected(true);
    }

    /**
     * Overrides the HotkeyDialog F5 hook so it matches the Cancelar button.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * Overrides the HotkeyDialog F6 hook so it matches the Imprimir button, printing with FALSE.
     */
    @Override
    protected void eventoF6() {
        imprimirRelatorio(Boolean.FALSE);
    }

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

    private class IgnorarF3Action extends AbstractAction {

        public void actionPerformed(ActionEvent evt) {
        }
    }

    private class IgnorarF4Action extends AbstractAction {

        public void actionPerformed(ActionEvent evt) {
        }
    }

    private class FocoProximoAction extends AbstractAction {

        public void actionPerformed(ActionEvent evt) {
            Component componente = getFocusOwner();
            if (componente.getClass() != JButton.class) {
                componente.transferFocus();
            }
        }
    }

    private class IgnorarF12Action extends AbstractAction {

        public void actionPerformed(ActionEvent evt) {
        }
    }

    private class ImprimirAction extends AbstractAction {

        public void actionPerformed(ActionEvent evt) {
            imprimirRelatorio(Boolean.FALSE);
        }
    }

    private class CancelarAction extends AbstractAction {

        public void actionPerformed(ActionEvent evt) {
            fechar();
        }
    }

    /**
     * Only passes the owner and modality to HotkeyDialog. On its own this constructor builds no
     * components and leaves acesso null.
     */
    public ImpressaoTransferenciasDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }
    
    /**
     * Passes a null owner and makes the dialog modal, then builds the components and centers the
     * dialog. The caller still has to make it visible.
     */
    public ImpressaoTransferenciasDialog(Acesso acesso) {
        this(null, true);
        construirInterface();
        centralizar();
        this.acesso = acesso;
    }

    private void fechar() {
        dispose();
    }
    
    /**
     * Builds and shows one report, then closes the dialog. The visualizar flag is passed unchanged
     * to whichever report constructor is used.
     */
    private void imprimirRelatorio(Boolean visualizar){
        // The month is read even on the period path, where it goes unused. For example, selecting
        // MARÇO gives index 2, so mes is 3 and strmes is "MARÇO".
        int mes = comboMes.getSelectedIndex() + 1;
        String strmes = comboMes.getSelectedItem().toString();
        
        // The monthly report gets only the month; exercise and ID_ORGAO filtering are left to
        // RptTransferenciaRecebida.
        if(radioMensal.isSelected()){
            new RptTransferenciaRecebida(acesso, visualizar, mes, strmes).exibirRelatorio();
        }else{
            // Each row gives the entry date, the ficha, a receita label made from the first eight
            // characters of ID_RECEITA plus the name, a conta label made from name plus number,
            // and the value. Rows are limited to the configured ID_ORGAO and exercise, and to
            // receita codes beginning with 17 or 24, or with 9.
            String sql = "" +
                "SELECT L.DATA, L.ID_FICHA, substring(R.ID_RECEITA from 1 for 8)||' '||R.NOME AS RECEITA, C.NOME||' '||C.NUMERO AS CONTA, L.VALOR\n" +
                "FROM CONTABIL_LANCTO_RECEITA L\n" +
                "LEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = L.ID_FICHA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = F.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_CONTA C ON  C.ID_CONTA = L.ID_CONTA AND C.ID_ORGAO = L.ID_ORGAO\n" +

                "where F.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND " +
                                "F.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +

                "and ((SUBSTRING(R.ID_RECEITA FROM 1 FOR 2) = '17') OR " +

                "\n(SUBSTRING(R.ID_RECEITA FROM 1 FOR 2) = '24') OR (SUBSTRING(R.ID_RECEITA FROM 1 FOR 1) = '9'))\n";

            // The typed dates are converted with Util.brToJavaDate and quoted, and the range is
            // inclusive because BETWEEN includes both ends. This clause is appended after the
            // receita filter, so it begins with AND.
            String where = "AND L.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(campoDataInicio.getText())) +
                          " AND " + Util.quotarStr(Util.brToJavaDate(campoDataFim.getText())) + "\n";
            // The report subtitle reuses the raw masked text, so it shows the dates exactly as
            // typed, joined by " A ".
            String periodo = "PERIODO " + campoDataInicio.getText() + " A " + campoDataFim.getText();
            String order = "ORDER BY L.DATA\n";

            // Order matters: base query, then the date clause, then ORDER BY, each ending in a
            // newline so the fragments do not run together.
            String strSQL = sql + where + order;
            new RptLanctoReceita(this, acesso, visualizar, strSQL, "TRANSFERÊNCIAS RECEBIDAS", periodo, 0).exibirRelatorio();
        }
                
        // Runs on both paths after exibirRelatorio returns, so each print or preview closes the
        // dialog.
        fechar();
    }
}
