package contabil.pagamento;

import componente.Acesso;
import componente.Callback;
import componente.HotkeyDialog;
import componente.Util;

import contabil.AccountingDialogs;
import contabil.transferencia.TransferenciaBancariaForm;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Leitura do código de barras (ou do número) de uma autorização de transferência: a autorização lida
 * vai para a transferência bancária e a seleção é avisada; Cancelar fecha a leitura.
 */
public class AutorizacaoTransferenciaDialog extends HotkeyDialog {

    private Acesso acesso;
    private TransferenciaBancariaForm tela;
    private Callback callbackSelecao;
    private Callback aoCancelar;
    private JTextField campoCodigo = new JTextField(25);
    private JLabel lblMensagem = new JLabel(" ");

    public AutorizacaoTransferenciaDialog(Acesso acesso, TransferenciaBancariaForm tela, Callback aoCancelar) {
        super(AccountingDialogs.parentFrame, true);
        this.acesso = acesso;
        this.tela = tela;
        this.aoCancelar = aoCancelar;
        setTitle("Código de barras da autorização de transferência");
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

    public void setCallback(Callback callbackSelecao) {
        this.callbackSelecao = callbackSelecao;
    }

    /** O número da autorização são os dígitos lidos; uma autorização do órgão e exercício que exista vai para a tela. */
    public void selecionar(String codigo) {
        String digitos = codigo == null ? "" : codigo.replaceAll("[^0-9]", "");
        int id = digitos.length() == 0 || digitos.length() > 9 ? 0 : Integer.parseInt(digitos);
        if (id == 0 || acesso.nItens("CONTABIL_TRANSF_AUTORIZA", "ID_TRANSFAUT = " + id + " AND ID_EXERCICIO = " + AccountingDialogs.codeC
                + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.descricao)) == 0) {
            lblMensagem.setText("Autorização não encontrada: " + codigo);
            campoCodigo.selectAll();
            return;
        }
        tela.setIdTransfAut(id);
        if (callbackSelecao != null) {
            callbackSelecao.acao();
        }
    }

    private void cancelar() {
        if (aoCancelar != null) {
            aoCancelar.acao();
        }
        dispose();
    }

    protected void eventoF12() {
        cancelar();
    }
}
