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
 * Leitura do código de barras (ou do número) de uma ordem de pagamento para a baixa: a ordem lida
 * vai para a tela de baixa e a seleção é avisada; Cancelar desliga a leitura.
 */
public class DialogoSelecao extends HotkeyDialog {

    private Acesso acesso;
    private TelaBaixaOrdemPagamento tela;
    private Callback callbackSelecao;
    private Callback aoCancelar;
    private JTextField campoCodigo = new JTextField(25);
    private JLabel lblMensagem = new JLabel(" ");

    public DialogoSelecao(Acesso acesso, TelaBaixaOrdemPagamento tela, int linhaSelecionada, Callback callback, Callback aoCancelar) {
        super(AccountingDialogs.parentFrame, true);
        this.acesso = acesso;
        this.tela = tela;
        this.aoCancelar = aoCancelar;
        setTitle("Código de barras da ordem de pagamento");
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

    /** O número da ordem são os dígitos lidos; uma ordem do órgão e exercício que exista vai para a tela. */
    public void selecionar(String codigo) {
        String digitos = codigo == null ? "" : codigo.replaceAll("[^0-9]", "");
        int idOrdem = digitos.length() == 0 || digitos.length() > 9 ? 0 : Integer.parseInt(digitos);
        if (idOrdem == 0 || acesso.nItens("CONTABIL_ORDEM_PAGTO", "ID_ORDEM = " + idOrdem + " AND ID_EXERCICIO = " + AccountingDialogs.codeC
                + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.descricao)) == 0) {
            lblMensagem.setText("Ordem de pagamento não encontrada: " + codigo);
            campoCodigo.selectAll();
            return;
        }
        tela.setOrdemId(idOrdem);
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
