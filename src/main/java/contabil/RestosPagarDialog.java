/*
 * Swing dialog that collects the options for the restos a pagar and disponibilidade report: a
 * cutoff date, and either all accounts or one account picked from a combo filled from the
 * database. The Acesso constructor builds the components, stores the access object, fills the
 * combo, then clears the selection and re-selects "Todas as contas". The Imprimir and Visualizar
 * buttons and the F6/F7 hotkeys all go through gerarRelatorio with visualizar false or true. The
 * hotkeys also dispose the dialog afterwards, while the buttons leave it open. Cancelar and F5
 * dispose it.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import static org.jdesktop.layout.GroupLayout.BASELINE;
import static org.jdesktop.layout.GroupLayout.DEFAULT_SIZE;
import static org.jdesktop.layout.GroupLayout.LEADING;
import static org.jdesktop.layout.GroupLayout.PREFERRED_SIZE;
import static org.jdesktop.layout.GroupLayout.TRAILING;
import static org.jdesktop.layout.LayoutStyle.UNRELATED;

import relatorio.RptRestoDisponibilidade;

public class RestosPagarDialog extends HotkeyDialog {

    /**
     * Holds radioTodas and radioSomente so that selecting one deselects the other.
     */
    private ButtonGroup contaGroup;
    private ButtonGroup spareGroup1;
    private ButtonGroup spareGroup2;
    private ButtonGroup spareGroup3;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup spareGroup4;
    private JLabel lblPosicao;
    private JLabel lblIcone;
    private JPanel panelHeader;
    private JPanel panelFooter;
    private JPanel panelButtons;
    private JSeparator separatorTop;
    private JSeparator separatorBottom;
    private JSeparator separatorMiddle;
    private JLabel lblSubtitulo;
    private JLabel lblTitulo;
    private JPanel panelCenter;
    private JRadioButton radioTodas;
    private JRadioButton radioSomente;
    private JComboBox comboConta;
    /**
     * Masked dd/mm/yyyy field whose raw text gerarRelatorio passes through Util.parseSqlDate to
     * get the cutoff date.
     */
    private EddyFormattedTextField campoData;
    /**
     * Assigned by the Acesso constructor before carregarContas runs; carregarContas queries
     * through it and gerarRelatorio hands it to the report.
     */
    private Acesso acesso;

    /**
     * Builds three regions in the content pane's BorderLayout: header to the north, button bar to
     * the south, options in the center. The final pack() sizes the window from the preferred sizes
     * set here.
     */
    private void initComponents() {
        spareGroup4 = new ButtonGroup();
        spareGroup3 = new ButtonGroup();
        spareGroup1 = new ButtonGroup();
        contaGroup = new ButtonGroup();
        spareGroup2 = new ButtonGroup();
        panelHeader = new JPanel();
        lblTitulo = new JLabel();
        lblSubtitulo = new JLabel();
        lblIcone = new JLabel();
        panelFooter = new JPanel();
        panelButtons = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        separatorBottom = new JSeparator();
        btnVisualizar = new JButton();
        panelCenter = new JPanel();
        separatorTop = new JSeparator();
        campoData = new EddyFormattedTextField();
        separatorMiddle = new JSeparator();
        radioTodas = new JRadioButton();
        radioSomente = new JRadioButton();
        comboConta = new JComboBox<>();
        lblPosicao = new JLabel();

        // Closing the window frees it in the same way fechar() does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        panelHeader.setBackground(new java.awt.Color(237, 237, 237));
        panelHeader.setPreferredSize(new java.awt.Dimension(100, 65));

        lblTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        lblTitulo.setText("RESTOS A PAGAR E DISPONIBILIDADES");

        lblSubtitulo.setFont(new java.awt.Font("Dialog", 0, 12));
        lblSubtitulo.setText("Selecione as opções para a impressão");

        lblIcone.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout layoutHeader = new GroupLayout(panelHeader);
        panelHeader.setLayout(layoutHeader);

        layoutHeader.setHorizontalGroup(
            layoutHeader.createParallelGroup(LEADING)
            .add(layoutHeader.createSequentialGroup()
                .addContainerGap()
                .add(layoutHeader.createParallelGroup(LEADING)
                    .add(lblTitulo)
                    .add(lblSubtitulo))
                .addPreferredGap(LayoutStyle.RELATED, 140, 32767)
                .add(lblIcone)
                .addContainerGap())
        );
        layoutHeader.setVerticalGroup(
            layoutHeader.createParallelGroup(LEADING)
            .add(layoutHeader.createSequentialGroup()
                .addContainerGap()
                .add(layoutHeader.createParallelGroup(LEADING)
                    .add(layoutHeader.createSequentialGroup()
                        .add(lblTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblSubtitulo))
                    .add(TRAILING, lblIcone, DEFAULT_SIZE,DEFAULT_SIZE, 32767))
                .addContainerGap())
        );

        getContentPane().add(panelHeader, BorderLayout.NORTH);

        panelFooter.setPreferredSize(new java.awt.Dimension(100, 50));
        panelFooter.setLayout(new BorderLayout());

        panelButtons.setBackground(new java.awt.Color(237, 237, 237));
        panelButtons.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(255, 255, 255));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each button only delegates to its on* handler, which keeps the button logic in one place
        // with the hotkey handlers.
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancelar(evt);
            }
        });

        btnImprimir.setBackground(new java.awt.Color(255, 255, 255));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onImprimir(evt);
            }
        });

        separatorBottom.setBackground(new java.awt.Color(238, 238, 238));
        separatorBottom.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setBackground(new java.awt.Color(255, 255, 255));
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onVisualizar(evt);
            }
        });

        GroupLayout layoutButtons = new GroupLayout(panelButtons);
        panelButtons.setLayout(layoutButtons);

        layoutButtons.setHorizontalGroup(
            layoutButtons.createParallelGroup(LEADING)
            .add(TRAILING, layoutButtons.createSequentialGroup()
                .addContainerGap(145, 32767)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(separatorBottom, DEFAULT_SIZE, 491, 32767)
        );
        layoutButtons.setVerticalGroup(
            layoutButtons.createParallelGroup(LEADING)
            .add(TRAILING, layoutButtons.createSequentialGroup()
                .add(separatorBottom, PREFERRED_SIZE, 10, PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layoutButtons.createParallelGroup(BASELINE)
                    .add(btnVisualizar, PREFERRED_SIZE, 25, PREFERRED_SIZE)
                    .add(btnCancelar, PREFERRED_SIZE, 25, PREFERRED_SIZE)
                    .add(btnImprimir, DEFAULT_SIZE,DEFAULT_SIZE, 32767))
                .addContainerGap())
        );

        panelFooter.add(panelButtons, BorderLayout.CENTER);

        getContentPane().add(panelFooter, BorderLayout.SOUTH);

        panelCenter.setBackground(new java.awt.Color(255, 255, 255));

        separatorTop.setBackground(new java.awt.Color(239, 243, 231));
        separatorTop.setForeground(new java.awt.Color(183, 206, 228));

        campoData.setForeground(new java.awt.Color(0, 0, 255));
        campoData.setFont(new java.awt.Font("Dialog", 0, 11));
        campoData.setMask("##/##/####");
        campoData.setName("");
        campoData.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                onKeyPressed(evt);
            }
        });

        radioTodas.setBackground(Color.white);
        contaGroup.add(radioTodas);
        radioTodas.setFont(new java.awt.Font("Dialog", 0, 11));
        // "Todas as contas" is the default choice, so gerarRelatorio sends idConta 0 unless the
        // user switches.
        radioTodas.setSelected(true);
        radioTodas.setText("Todas as contas");
        radioTodas.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        radioSomente.setBackground(Color.white);
        contaGroup.add(radioSomente);
        radioSomente.setFont(new java.awt.Font("Dialog", 0, 11));
        radioSomente.setText("Somente a conta selecionada");
        radioSomente.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        comboConta.setBackground(new Color(255, 255, 255));
        comboConta.setFont(new Font("Dialog", 0, 11));
        // Any selection change on the combo, whether made by the user or by code, goes to
        // onContaChanged.
        comboConta.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onContaChanged(evt);
            }
        });

        lblPosicao.setFont(new Font("Dialog", 1, 11));
        lblPosicao.setText("Posição de resto a pagar até:");

        GroupLayout layoutCenter = new GroupLayout(panelCenter);
        panelCenter.setLayout(layoutCenter);

        layoutCenter.setHorizontalGroup(
            layoutCenter.createParallelGroup(LEADING)
            .add(separatorTop, DEFAULT_SIZE, 491, 32767)
            .add(layoutCenter.createSequentialGroup()
                .addContainerGap()
                .add(radioTodas)
                .addContainerGap(375, 32767))
            .add(layoutCenter.createSequentialGroup()
                .addContainerGap()
                .add(radioSomente)
                .addContainerGap(308, 32767))
            .add(TRAILING, layoutCenter.createSequentialGroup()
                .add(29, 29, 29)
                .add(comboConta, 0, 450, 32767)
                .addContainerGap())
            .add(TRAILING, separatorMiddle, DEFAULT_SIZE, 491, 32767)
            .add(layoutCenter.createSequentialGroup()
                .addContainerGap()
                .add(lblPosicao)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(campoData, PREFERRED_SIZE, 87, PREFERRED_SIZE)
                .addContainerGap(220, 32767))
        );
        layoutCenter.setVerticalGroup(
            layoutCenter.createParallelGroup(LEADING)
            .add(layoutCenter.createSequentialGroup()
                .add(separatorTop, PREFERRED_SIZE, 2, PREFERRED_SIZE)
                .addPreferredGap(UNRELATED)
                .add(radioTodas)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(radioSomente)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(comboConta, PREFERRED_SIZE,DEFAULT_SIZE, PREFERRED_SIZE)
                .addPreferredGap(UNRELATED)
                .add(separatorMiddle, PREFERRED_SIZE,DEFAULT_SIZE, PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(layoutCenter.createParallelGroup(BASELINE)
                    .add(lblPosicao)
                    .add(campoData, PREFERRED_SIZE, 21, PREFERRED_SIZE))
                .addContainerGap(22, 32767))
        );

        getContentPane().add(panelCenter, BorderLayout.CENTER);

        pack();
    }

    /**
     * Picking an account implies the single-account option, so the radio follows the combo.
     * Programmatic selection changes trigger this too, which is why the constructor resets the
     * radios after loading.
     */
    private void onContaChanged(ActionEvent evt) {
        radioSomente.setSelected(true);
    }

    private void onVisualizar(ActionEvent evt) {
        gerarRelatorio(true);
    }

    private void onCancelar(ActionEvent evt) {
        fechar();
    }

    private void onImprimir(ActionEvent evt) {
        gerarRelatorio(false);
    }

    private void onKeyPressed(KeyEvent evt) {
    }

    /**
     * Hotkey counterpart of the Cancelar button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Unlike the Imprimir button, this disposes the dialog after the call. That also happens when
     * gerarRelatorio returned early with the "Selecione uma conta." message.
     */
    protected void eventoF6() {
        gerarRelatorio(false);
        fechar();
    }

    @Override
    protected void eventoF7() {
        gerarRelatorio(true);
        fechar();
    }

    /**
     * Loads only active accounts of the session organ, ordered by ID_CONTA. Each CampoValor gets the
     * composed label as its text and ID_CONTA as its id. For example, account 12 at bank "X" named
     * "Mov" with number "345" shows as "12 - Banco: X Mov - Conta num.: 345". When no rows come
     * back, the combo stays empty.
     */
    private void carregarContas() {
        // Column 0 is the account id and column 1 is the composed label. The organ id is quoted
        // with Util.quotarStr and concatenated into the SQL text.
        String sql = "SELECT C.ID_CONTA, C.ID_CONTA || ' - Banco: ' || B.NOME "
                + " ||' ' ||C.NOME||'"
                + " - Conta num.: ' || C.NUMERO FROM CONTABIL_CONTA C"
                + " INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO"
                + " WHERE C.ATIVO = 'S' AND C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " ORDER BY C.ID_CONTA";
        // Each element of the returned Vector is one row as an Object[] in SELECT column order, so
        // index 0 is the id and index 1 is the label.
        Vector linhas = acesso.getMatrizPura(sql);
        for (int i = 0; i < linhas.size(); i++) {
            Object l[] = (Object[]) linhas.get(i);
            // The label goes in as the text and the id as the value that gerarRelatorio later
            // reads back through getId().
            this.comboConta.addItem(
                    new CampoValor(Util.extrairStr(l[1]), Util.extrairStr(l[0])));
        }
    }

    /**
     * Only sets the owner and modality; it neither builds components nor sets acesso, so the other
     * constructor must follow it with initComponents.
     */
    public RestosPagarDialog(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * The order matters. initComponents must create comboConta before carregarContas fills it, and
     * acesso must be set before carregarContas queries through it.
     */
    public RestosPagarDialog(Acesso acesso, Frame parent) {
        this(parent, false);
        initComponents();
        this.acesso = acesso;
        carregarContas();
        // Adding the first item makes the combo select it, which fires onContaChanged and selects
        // radioSomente. Clearing the index leaves no account chosen.
        this.comboConta.setSelectedIndex(-1);
        // Clearing the selection also fires onContaChanged, so "Todas as contas" has to be
        // selected again last.
        this.radioTodas.setSelected(true);
    }

    /**
     * Releases the dialog's window resources. It is shared by Cancelar, F5, F6 and F7.
     */
    private void fechar() {
        this.dispose();
    }

    /**
     * Collects the options and hands them to RptRestoDisponibilidade. visualizar true means
     * preview (Visualizar/F7) and false means print (Imprimir/F6).
     */
    private void gerarRelatorio(boolean visualizar) {
        String dataLimite = Util.parseSqlDate(campoData.getText());
        // 0 stands for all accounts and is kept when radioTodas is selected.
        int idConta = 0;
        if(radioSomente.isSelected()){
            // With "Somente" selected but no account chosen, for example straight after opening,
            // the user gets a message and no report is built.
            if (this.comboConta.getSelectedItem() == null) {
                JOptionPane.showMessageDialog(this, "Selecione uma conta.");
                return;
            }
            // The chosen CampoValor's id string is turned into an int, for example item id "12"
            // gives idConta 12.
            idConta = Util.extrairInteiro(((CampoValor) this.comboConta.
                    getSelectedItem()).getId());
        }
        // The dialog is passed as the report's owner, along with the cutoff date and account
        // filter computed above.
        RptRestoDisponibilidade rptRestoDispo = new RptRestoDisponibilidade(this,
                acesso, visualizar, dataLimite, idConta);
        rptRestoDispo.exibirRelatorio();
    }
}
