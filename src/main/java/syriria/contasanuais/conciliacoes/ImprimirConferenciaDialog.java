/*
 * Shows a small dialog where the user picks a month and whether to print only accounts with a
 * difference. It then builds a query over the conciliation adjustment rows of the current exercise
 * and organ and hands it to RptConferenciaExtrato. The Imprimir and Visualizar buttons and the F6
 * and F7 hotkeys all end in gerarRelatorio, differing only in the visualizar flag. Cancelar and F5
 * end in fechar. gerarRelatorio disposes the dialog as the report starts, and reads the exercise
 * and organ from AccountingDialogs static state at the moment of generation.
 */
package syriria.contasanuais.conciliacoes;

import componente.Acesso;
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

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptConferenciaExtrato;

/**
 * Dialog built from the caller's Acesso, which it only forwards to the report; it overrides the
 * eventoF5, eventoF6 and eventoF7 hooks of HotkeyDialog so the function keys mirror the three
 * buttons.
 */
public class ImprimirConferenciaDialog extends HotkeyDialog {
    
    /**
     * Criação do Dialog
     * @param acesso OAcesso informado pela tela principal
     */
    public ImprimirConferenciaDialog(Acesso acesso) {
        // acesso is stored before anything else; it is read later, in gerarRelatorio, when it is
        // passed to RptConferenciaExtrato.
        this.acesso = acesso;
        initComponents();
        // centralizar runs after initComponents so it sees the size fixed by pack() at the end of
        // initComponents; a caller may still move the dialog afterwards, as OpcoesConciliacaoPanel
        // does with setLocationRelativeTo.
        centralizar();
        setResizable(false);
    }
    
    /**
     * Fechar<CR>
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * Imprimir<CR>
     */
    @Override
    protected void eventoF6() {
        // false is passed as visualizar, the same call the Imprimir button makes through
        // onImprimirClick.
        gerarRelatorio(false);
    }
    
    /**
     * Visualizar<CR>
     */
    @Override
    protected void eventoF7() {
        // true is passed as visualizar, the same call the Visualizar button makes through
        // onVisualizarClick.
        gerarRelatorio(true);
    }
    
    ///////////////////////////////////////////////////////////////////////////
    
    private ButtonGroup grupoBotoesMes;
    private ButtonGroup grupoBotoesOpcoes;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private JCheckBox chkSomenteDiferenca;
    private JLabel lblSelecioneMes;
    private JLabel lblIcone;
    private JPanel painelCabecalho;
    private JPanel painelSul;
    private JPanel painelAcoes;
    private JSeparator separadorMes;
    private JSeparator separadorBotoes;
    private JLabel lblTitulo;
    private JPanel painelCentro;
    /**
     * Its selected index plus one becomes the month number handed to the report, so the order of
     * its items matters.
     */
    private JComboBox cmbMes;
    /**
     * Set only by the Acesso constructor and forwarded unchanged to RptConferenciaExtrato.
     */
    private Acesso acesso;
    
    private void initComponents() {

        grupoBotoesMes = new ButtonGroup();
        grupoBotoesOpcoes = new ButtonGroup();
        painelCabecalho = new JPanel();
        lblTitulo = new JLabel();
        lblSelecioneMes = new JLabel();
        lblIcone = new JLabel();
        painelSul = new JPanel();
        painelAcoes = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        separadorBotoes = new JSeparator();
        btnVisualizar = new JButton();
        painelCentro = new JPanel();
        separadorMes = new JSeparator();
        cmbMes = new JComboBox<>();
        chkSomenteDiferenca = new JCheckBox();

        // Closing with the window's own close button disposes the dialog just as fechar does, so
        // no report is generated on that path.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        painelCabecalho.setBackground(new Color(237, 237, 237));
        painelCabecalho.setPreferredSize(new Dimension(100, 65));

        lblTitulo.setFont(new Font("Dialog", 1, 14));
        lblTitulo.setText("Conferência da Conciliação Bancária");

        lblSelecioneMes.setFont(new Font("Dialog", 0, 12));
        lblSelecioneMes.setText("Selecione o mês para a impressão");

        // The icon is loaded from the classpath; if the resource were absent, getResource would
        // return null and the ImageIcon constructor would throw, aborting initComponents.
        lblIcone.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout painelCabecalhoLayout = new GroupLayout(painelCabecalho);
        painelCabecalho.setLayout(painelCabecalhoLayout);
        // Title and subtitle are stacked on the left and the icon sits on the right; the gap
        // between them, at least 57 pixels, absorbs any extra width.
        painelCabecalhoLayout.setHorizontalGroup(
            painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelCabecalhoLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(lblTitulo)
                    .add(lblSelecioneMes))
                .addPreferredGap(LayoutStyle.RELATED, 57, Short.MAX_VALUE)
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
                        .add(lblSelecioneMes))
                    .add(GroupLayout.TRAILING, lblIcone, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // The content pane keeps the default BorderLayout of a dialog: header at the top, action
        // buttons at the bottom, month selector in the centre.
        getContentPane().add(painelCabecalho, BorderLayout.NORTH);

        painelSul.setPreferredSize(new Dimension(100, 50));
        painelSul.setLayout(new BorderLayout());

        painelAcoes.setBackground(new Color(237, 237, 237));
        painelAcoes.setOpaque(false);

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each button delegates to a private handler that repeats the matching F-key action, so
        // mouse and keyboard take the same path.
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancelarClick(evt);
            }
        });

        btnImprimir.setBackground(new Color(250, 250, 250));
        btnImprimir.setFont(new Font("Dialog", 0, 12));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onImprimirClick(evt);
            }
        });

        separadorBotoes.setBackground(new Color(238, 238, 238));
        separadorBotoes.setForeground(new Color(183, 206, 228));

        btnVisualizar.setBackground(new Color(250, 250, 250));
        btnVisualizar.setFont(new Font("Dialog", 0, 12));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onVisualizarClick(evt);
            }
        });

        GroupLayout painelAcoesLayout = new GroupLayout(painelAcoes);
        painelAcoes.setLayout(painelAcoesLayout);
        // The buttons are pushed to the right by a leading gap of at least 39 pixels, in the order
        // Imprimir, Visualizar, Cancelar; the separator spans the full width.
        painelAcoesLayout.setHorizontalGroup(
            painelAcoesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, painelAcoesLayout.createSequentialGroup()
                .addContainerGap(39, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(separadorBotoes, GroupLayout.DEFAULT_SIZE, 386, Short.MAX_VALUE)
        );
        // The 4-pixel separator sits above the row of buttons, and the buttons are aligned on
        // their text baseline.
        painelAcoesLayout.setVerticalGroup(
            painelAcoesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, painelAcoesLayout.createSequentialGroup()
                .add(separadorBotoes, GroupLayout.PREFERRED_SIZE, 4, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(painelAcoesLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        painelSul.add(painelAcoes, BorderLayout.CENTER);

        getContentPane().add(painelSul, BorderLayout.SOUTH);

        painelCentro.setBackground(new Color(255, 255, 255));

        separadorMes.setBackground(new Color(239, 243, 231));
        separadorMes.setForeground(new Color(183, 206, 228));

        cmbMes.setBackground(new Color(255, 255, 255));
        cmbMes.setFont(new Font("Dialog", 0, 11));
        // The twelve names must stay in calendar order because gerarRelatorio turns the selected
        // index into the month number. The model selects its first item, so untouched the combo
        // gives JANEIRO, index 0, month 1.
        cmbMes.setModel(new DefaultComboBoxModel<>(new String[] { "JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO" }));

        chkSomenteDiferenca.setBackground(new Color(255, 255, 255));
        chkSomenteDiferenca.setFont(new Font("Dialog", 0, 11));
        // Its state is read only when the report is generated, as the last argument to
        // RptConferenciaExtrato.
        chkSomenteDiferenca.setText("Imprimir somente contas com diferença ");

        GroupLayout painelCentroLayout = new GroupLayout(painelCentro);
        painelCentro.setLayout(painelCentroLayout);
        painelCentroLayout.setHorizontalGroup(
            painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(separadorMes, GroupLayout.DEFAULT_SIZE, 386, Short.MAX_VALUE)
            .add(painelCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(cmbMes, GroupLayout.PREFERRED_SIZE, 142, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(chkSomenteDiferenca)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        painelCentroLayout.setVerticalGroup(
            painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelCentroLayout.createSequentialGroup()
                .add(separadorMes, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(cmbMes, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(chkSomenteDiferenca)))
        );

        getContentPane().add(painelCentro, BorderLayout.CENTER);

        // pack() sizes the dialog to the preferred sizes set above; the constructor relies on this
        // before centralizar and setResizable.
        pack();
    }

/**
     * Visualizar<CR>
     * @param evt 
     */
    private void onVisualizarClick(ActionEvent evt) {
        gerarRelatorio(true);
    }

    /**
     * Fechar<CR>
     * @param evt 
     */
    private void onCancelarClick(ActionEvent evt) {
        fechar();
    }

    /**
     * Imprimir<CR>
     * @param evt 
     */
    private void onImprimirClick(ActionEvent evt) {
        gerarRelatorio(false);
    }

    /**
     * Only forwards the parent frame and modality to HotkeyDialog; unlike the Acesso constructor
     * it does not call initComponents or store an Acesso.
     */
    public ImprimirConferenciaDialog(Frame parent, boolean modal) {
        super(parent, modal);
    }
    
    private void fechar() {
        // dispose releases the window; no report is produced on this path.
        dispose();
    }
    
    /**
     * Reads the month and the checkbox, closes the dialog, then builds and shows the report.
     * visualizar passes through unchanged from the button or hotkey that called it.
     */
    private void gerarRelatorio(boolean visualizar) {
        // One row per account, joined to its bank for the printed name, with all twelve monthly
        // columns; the chosen month goes to the report separately. The exercise is inserted as it
        // is and the session organ's ID_ORGAO is passed through Util.quotarStr; "order by 1"
        // sorts by ID_CONTA.
        String sql = "SELECT E.ID_CONTA, B.NOME  ||' ' ||C.NOME||' - Conta num.: ' || C.NUMERO AS NOME,\n" +
        "E.JANEIRO,E.FEVEREIRO,E.MARCO,E.ABRIL,E.MAIO,E.JUNHO,E.JULHO,E.AGOSTO,E.SETEMBRO,\n" +
        "E.OUTUBRO,E.NOVEMBRO,E.DEZEMBRO\n" +
        "FROM CONTABIL_CONCIL_AJUSTE_EXTRATO E\n" +
        "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = E.ID_CONTA AND C.ID_ORGAO = E.ID_ORGAO\n" +
        "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n" +
        "WHERE E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
        "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" + 
        "order by 1";
        Integer linhas = 0;
        // Worked example: choosing DEZEMBRO gives index 11, so mes is 12; choosing MARÇO gives
        // index 2, so mes is 3.
        int selectedIndex = cmbMes.getSelectedIndex();
        Integer mes = selectedIndex + 1; //+ 1 porque selecIndex inicia em 0
        // The dialog is disposed before the report is built. Its components keep their state, so
        // the checkbox read on the next line still works, and the dialog itself is handed to the
        // report as this.
        dispose();
        RptConferenciaExtrato rel = new RptConferenciaExtrato(this, acesso, sql, visualizar, mes, chkSomenteDiferenca.isSelected());
        // Any exception from generating or showing the report is caught here and shown to the user
        // with its text appended, instead of reaching the button or hotkey that started it.
        try {
            rel.exibirRelatorio();
        } catch (Exception ex) {
            Util.mensagemErro("Falha ao geral relatório.\n"+ ex);
        }
    }
}
