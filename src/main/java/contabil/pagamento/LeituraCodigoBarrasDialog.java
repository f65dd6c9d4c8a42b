/*
 * A modal dialog that turns a typed or scanned code into a record number. The number is accepted
 * only if it exists in the given table for the current órgão and exercício. Enter or OK calls
 * selecionar: a found number goes to the subclass through levarParaTela and then the selection
 * callback runs. A missing number shows naoEncontrado followed by the code and keeps the dialog
 * open for another read. Cancelar or F12 runs aoCancelar and then disposes of the dialog.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Callback;
import componente.HotkeyDialog;
import componente.Util;

import contabil.AccountingDialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Leitura do código de barras (ou do número) de um documento do órgão e exercício: o número lido
 * vai para a tela e a seleção é avisada; Cancelar desliga a leitura.
 */
public abstract class LeituraCodigoBarrasDialog extends HotkeyDialog {

    private Acesso acesso;
    private final String tabela;
    private final String campoId;
    private final String naoEncontrado;
    private Callback callbackSelecao;
    private Callback aoCancelar;
    private JTextField campoCodigo = new JTextField(25);
    /**
     * Starts as a single space so the label already has its height before the first message.
     */
    private JLabel lblMensagem = new JLabel(" ");

    /**
     * @param tabela e campoId: onde o número lido é procurado
     * @param naoEncontrado a mensagem, seguida do código lido, quando o número não existe
     */
    public LeituraCodigoBarrasDialog(Acesso acesso, Callback aoCancelar, String titulo, String tabela, String campoId, String naoEncontrado) {
        // Modal over the application's main frame.
        super(AccountingDialogs.parentFrame, true);
        this.acesso = acesso;
        this.tabela = tabela;
        this.campoId = campoId;
        this.naoEncontrado = naoEncontrado;
        this.aoCancelar = aoCancelar;
        setTitle(titulo);
        JPanel painel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        painel.add(new JLabel("Código:"));
        painel.add(campoCodigo);
        JButton botaoOk = new JButton("OK");
        JButton botaoCancelar = new JButton("Cancelar");
        painel.add(botaoOk);
        painel.add(botaoCancelar);
        ActionListener ler = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selecionar(campoCodigo.getText());
            }
        };
        campoCodigo.addActionListener(ler);
        botaoOk.addActionListener(ler);
        botaoCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelar();
            }
        });
        getContentPane().add(painel, BorderLayout.CENTER);
        getContentPane().add(lblMensagem, BorderLayout.SOUTH);
        pack();
    }

    public void setCallbackSelecao(Callback callbackSelecao) {
        this.callbackSelecao = callbackSelecao;
    }

    /** O número lido vai para a tela. */
    protected abstract void levarParaTela(int id);

    /** O número são os dígitos lidos; um número do órgão e exercício que exista vai para a tela. */
    public void selecionar(String codigo) {
        // Only the digits are kept; for example, "OP-00123" gives 00123 and id 123. No digits, or
        // more than nine (which could exceed the int range), give 0, and 0 is always treated as
        // not found.
        String digitos = codigo == null ? "" : codigo.replaceAll("[^0-9]", "");
        int id = digitos.length() == 0 || digitos.length() > 9 ? 0 : Integer.parseInt(digitos);
        // The row must match the id, the current exercício and the configured órgão; when nItens
        // returns 0 the code is rejected.
        if (id == 0 || acesso.nItens(tabela, campoId + " = " + id + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)) == 0) {
            lblMensagem.setText(naoEncontrado + ": " + codigo);
            // The text is selected so the next scan replaces it.
            campoCodigo.selectAll();
            return;
        }
        // The screen receives the id before the callback runs; the dialog is not disposed on this
        // path.
        levarParaTela(id);
        if (callbackSelecao != null) {
            callbackSelecao.acao();
        }
    }

    private void cancelar() {
        if (aoCancelar != null) {
            aoCancelar.acao();
        }
        // aoCancelar runs before the dialog is disposed.
        dispose();
    }

    protected void eventoF12() {
        cancelar();
    }
}
