/*
 * Modal dialog that reads a 46-character payment barcode and copies fields taken from fixed
 * positions into the CadastroOrdemPagto it was given: exercise, species, empenho number and
 * subempenho. Enter, the Confirmar button, the F6 hook, and a key release that brings the text to
 * exactly 46 characters all lead to processarCodigo; Cancelar and F5 only dispose the dialog. The
 * lido flag lets a barcode be applied at most once per dialog, and the optional Callback fires
 * just before that flag is set. Only the four-argument constructor builds the components, so that
 * constructor must be used before setVisible is called.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Callback;
import componente.HotkeyDialog;
import componente.Util;

import contabil.AccountingDialogs;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;

public class BarcodeInputDialog extends HotkeyDialog
{
    private JButton btnCancelar;
    private JButton btnConfirmar;
    private JLabel lblInstrucao;
    private JPanel panelNorte;
    private JSeparator separadorTopo;
    private JSeparator separadorBase;
    private JPanel panelCentro;
    private JTextField txtCodigo;


    private Acesso acesso;
    private CadastroOrdemPagto alvo;
    private int posicao;
    private Callback callback;
    /**
     * Becomes true only after a barcode has been fully applied to alvo and the callback has run.
     * From then on processarCodigo returns at once, so later Enter, button or key-release events
     * cannot apply the code a second time.
     */
    private boolean lido = false;

    private void initComponents() {

        panelCentro = new JPanel();
        separadorTopo = new JSeparator();
        txtCodigo = new JTextField();
        btnCancelar = new JButton();
        btnConfirmar = new JButton();
        separadorBase = new JSeparator();
        panelNorte = new JPanel();
        lblInstrucao = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Código de barras");
        panelCentro.setBackground(new java.awt.Color(250, 250, 250));
        separadorTopo.setBackground(new java.awt.Color(239, 243, 231));
        separadorTopo.setForeground(new java.awt.Color(183, 206, 228));
        txtCodigo.setFont(new java.awt.Font("Dialog", 0, 14));
        // Two hooks sit on the field. Enter on key press confirms by hand, and the release check
        // confirms as soon as the length reaches 46, so an input device that types the whole code
        // needs no Enter.
        txtCodigo.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                onEnterKey(evt);
            }
            public void keyReleased(KeyEvent evt) {
                onCodigoReleased(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(255, 255, 255));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancelarClick(evt);
            }
        });
        btnConfirmar.setBackground(new java.awt.Color(255, 255, 255));
        btnConfirmar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnConfirmar.setMnemonic('O');
        btnConfirmar.setText("F6 - Confirmar");
        btnConfirmar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onConfirmarClick(evt);
            }
        });
        GroupLayout layoutCentro = new GroupLayout(panelCentro);
        panelCentro.setLayout(layoutCentro);
        layoutCentro.setHorizontalGroup(
            layoutCentro.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, separadorTopo, GroupLayout.DEFAULT_SIZE, 502, Short.MAX_VALUE)
            .add(layoutCentro.createSequentialGroup()
                .addContainerGap()
                .add(txtCodigo, GroupLayout.DEFAULT_SIZE, 478, Short.MAX_VALUE)
                .addContainerGap())
            .add(GroupLayout.TRAILING, layoutCentro.createSequentialGroup()
                .addContainerGap(260, Short.MAX_VALUE)
                .add(btnConfirmar)
                .addPreferredGap(0)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 111, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .add(layoutCentro.createSequentialGroup()
                .addContainerGap()
                .add(separadorBase, GroupLayout.DEFAULT_SIZE, 478, Short.MAX_VALUE)
                .addContainerGap())
        );
        layoutCentro.setVerticalGroup(
            layoutCentro.createParallelGroup(GroupLayout.LEADING)
            .add(layoutCentro.createSequentialGroup()
                .add(separadorTopo, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(0)
                .add(txtCodigo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(separadorBase, GroupLayout.DEFAULT_SIZE, 6, Short.MAX_VALUE)
                .add(18, 18, 18)
                .add(layoutCentro.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnCancelar)
                    .add(btnConfirmar))
                .addContainerGap())
        );
        getContentPane().add(panelCentro, java.awt.BorderLayout.CENTER);
        panelNorte.setBackground(new java.awt.Color(255, 255, 255));
        panelNorte.setPreferredSize(new java.awt.Dimension(100, 35));
        lblInstrucao.setFont(new java.awt.Font("Dialog", 0, 12));
        lblInstrucao.setText("Informe abaixo o código de barras");
        GroupLayout layoutNorte = new GroupLayout(panelNorte);
        panelNorte.setLayout(layoutNorte);
        layoutNorte.setHorizontalGroup(
            layoutNorte.createParallelGroup(GroupLayout.LEADING)
            .add(layoutNorte.createSequentialGroup()
                .addContainerGap()
                .add(lblInstrucao)
                .addContainerGap(303, Short.MAX_VALUE))
        );
        layoutNorte.setVerticalGroup(
            layoutNorte.createParallelGroup(GroupLayout.LEADING)
            .add(lblInstrucao, GroupLayout.DEFAULT_SIZE, 35, Short.MAX_VALUE)
        );
        getContentPane().add(panelNorte, java.awt.BorderLayout.NORTH);
        pack();
    }

    private void onEnterKey(KeyEvent evt) { if (evt.getKeyChar() == '\n') processarCodigo(); }
    private void onCancelarClick(ActionEvent evt) { fechar(); }
    private void onConfirmarClick(ActionEvent evt) { processarCodigo(); }

    /**
     * Runs on every key release but acts only at exactly 46 characters and before a successful
     * read. At 45 or 47 characters it does nothing, and the user must press Enter or Confirmar.
     */
    private void onCodigoReleased(KeyEvent evt) {
        if (!lido && txtCodigo.getText().length() == 46) processarCodigo();
    }

    protected void eventoF5() { fechar(); }
    protected void eventoF6() { processarCodigo(); }

    /**
     * Base constructor only. It does not call initComponents, so txtCodigo stays null and
     * setVisible would throw a NullPointerException on it.
     */
    public BarcodeInputDialog(Frame parent, boolean modal) { super(parent, modal); }
    /**
     * Builds a modal dialog with no owner frame and creates the components before storing the
     * target, position, callback and access object.
     */
    public BarcodeInputDialog(Acesso acesso, CadastroOrdemPagto alvo, int posicao, Callback callback)
    {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        this.alvo = alvo;
        this.posicao = posicao;
        this.callback = callback;
    }

    // Métodos específicos
    private void fechar() { this.dispose(); }

    /**
     * Replaces the callback passed to the constructor. Null is allowed and means no notification
     * after a successful read.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Any length other than 46 skips all parsing and just closes the dialog, leaving alvo
     * untouched. At 46 characters the fixed slices are read by index: [42,46) is the type, [21,25)
     * the exercise, [29,39) the empenho number and [39,42) the subempenho. A non-digit in the type
     * or exercise slice makes parseInt throw before alvo is changed.
     */
    private void processarCodigo()
    {
        if (lido) return;

        if (txtCodigo.getText().length()==46)
        {
            // Example: if characters 42 to 45 are "0092", tipo is 92, which selects species 1.
            // "0090" parses to 90 and takes the same branch as 91.
            int tipo = Integer.parseInt(txtCodigo.getText().substring(42, 46));
            int exercicioCodigo = Integer.parseInt(txtCodigo.getText().substring(21, 25));
            // The exercise is set before the species, and only when the type is one of the
            // accepted values.
            if (tipo >= 90 && tipo <= 93) alvo.definirExercicio(exercicioCodigo);

            switch (tipo)
            {
                // Case 90 has no statements and falls through to case 91, so both types choose
                // species 0 or 2 by the same test.
                case 90:

                case 91:
                    // Species 0 when the barcode's exercise equals the current
                    // AccountingDialogs.exercicio, otherwise 2. For example, a slice [21,25)
                    // holding any exercise other than the open one yields 2.
                    if (exercicioCodigo == AccountingDialogs.exercicio)
                    alvo.definirEspecie(0);
                else
                    alvo.definirEspecie(2);
                break;
                case 92:
                case 93:
                    alvo.definirEspecie(1);
                    break;
                // Any other type shows an alert, clears the field and returns without closing or
                // setting lido, so the user can enter the code again. alvo was not touched,
                // because definirExercicio runs only for 90 to 93.
                default:
                    Util.mensagemAlerta("Código de barras inválido!");
                    txtCodigo.setText("");
                    return;
            }

            // The ten-digit slice goes through double, so a value above Integer.MAX_VALUE does not
            // throw; the narrowing cast clamps it to Integer.MAX_VALUE. Leading zeros drop out, so
            // "0000001234" becomes 1234.
            int numeroEmpenho = (int)Double.parseDouble(txtCodigo.getText().substring(29, 39));
            alvo.definirNumeroEmpenho(numeroEmpenho);


            // Three digits, so the subempenho ranges from 0 to 999; "007" becomes 7.
            int subempenho = Integer.parseInt(txtCodigo.getText().substring(39, 42));
            alvo.definirSubempenho(subempenho);

            // Chama o callback
            if (callback != null) callback.acao();

            // Set only after the callback returns. If the callback throws, lido stays false and
            // fechar is not reached, so the dialog stays open.
            lido = true;
        }
        // Reached both after a successful read and when the length was not 46, so confirming a
        // short or long code closes the dialog with no message.
        fechar();
    }

    /**
     * The dialog is modal, so super.setVisible(true) blocks until it closes; the focus request
     * therefore has to come before that call.
     */
    @Override
    public void setVisible(boolean visivel)
    {
        txtCodigo.requestFocus();
        super.setVisible(visivel);
    }
}
