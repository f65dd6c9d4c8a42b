/*
 * Asks for a month and an optional fixed cover date, then builds RptConciliacao. The report gets
 * the bank-account query, the month number, the model given at construction, and the date options.
 * The F5, F6 and F7 keys mirror the Fechar, Imprimir and Visualizar buttons. Both report paths
 * close the dialog before the report is built.
 */
package contabil;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptConciliacao;

/**
 * Conciliação bancária do mês, de todas as contas bancárias do órgão (RptConciliacao), na capa do
 * modelo dado (1 ou 2). A data da capa pode ser um texto fixo.
 */
public class ImprimirConciliacaoDialog extends HotkeyDialog {

    private Acesso acesso;
    /**
     * Passed to the report and shown in the title. It is not checked here.
     */
    private int modelo;
    private JComboBox cmbMes;
    private JCheckBox chkDataFixa;
    private JTextField txtData;

    public ImprimirConciliacaoDialog(Acesso acesso, int modelo) {
        this.acesso = acesso;
        this.modelo = modelo;
        initComponents();
        setResizable(false);
    }

    @Override
    protected void eventoF5() {
        dispose();
    }

    /**
     * F6 prints and F7 previews, the same as the Imprimir and Visualizar buttons.
     */
    @Override
    protected void eventoF6() {
        gerarRelatorio(false);
    }

    @Override
    protected void eventoF7() {
        gerarRelatorio(true);
    }

    /** As contas bancárias do órgão, nas colunas que RptConciliacao lê. */
    String getSql() {
        // Selects the bank name, account name, number, id, agency and check digits. Only the
        // session órgão's accounts whose CAIXA is null or not 'S' are included, so caixa accounts
        // are left out. Rows are ordered by bank name, then account name.
        return "SELECT B.NOME, C.NOME, C.NUMERO, C.ID_CONTA, C.AGENCIA, C.DIGITO_AGENCIA, C.DIGITO_CONTA\n"
                + "FROM CONTABIL_CONTA C\n"
                + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                + "WHERE C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND (C.CAIXA IS NULL OR C.CAIXA <> 'S')\n"
                + "ORDER BY 1, 2";
    }

    private void gerarRelatorio(boolean visualizar) {
        // The dialog closes first, so a failed report shows only the error message and the user
        // must reopen the dialog.
        dispose();
        try {
            // The combo index is zero-based, so MARÇO at index 2 becomes month 3. The text of
            // txtData is passed even when the checkbox is unchecked.
            new RptConciliacao(acesso, visualizar, getSql(), cmbMes.getSelectedIndex() + 1, modelo, chkDataFixa.isSelected(), txtData.getText()).exibirRelatorio();
        } catch (Exception ex) {
            Util.mensagemErro("Falha ao gerar relatório.\n" + ex);
        }
    }

    private void initComponents() {
        JPanel painel = new JPanel();
        JLabel lblTitulo = new JLabel("CONCILIAÇÃO BANCÁRIA - MODELO " + modelo);
        JLabel lblMes = new JLabel("Mês:");
        cmbMes = new JComboBox(new DefaultComboBoxModel(new String[]{"JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO",
            "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO"}));
        // Starts on the session month: month 1 selects index 0. Math.max keeps a month of 0 on
        // JANEIRO instead of an invalid index.
        cmbMes.setSelectedIndex(Math.max(0, AccountingDialogs.PeriodKey.month - 1));
        chkDataFixa = new JCheckBox("Data fixa na capa:");
        txtData = new JTextField();
        JButton btnVisualizar = new JButton("Visualizar (F7)");
        JButton btnImprimir = new JButton("Imprimir (F6)");
        JButton btnFechar = new JButton("Fechar (F5)");

        painel.setBackground(Color.WHITE);
        lblTitulo.setFont(new Font("Dialog", 1, 12));
        // Non-opaque, so the white panel background shows behind the checkbox.
        chkDataFixa.setOpaque(false);
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                gerarRelatorio(true);
            }
        });
        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                gerarRelatorio(false);
            }
        });
        btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });

        GroupLayout layout = new GroupLayout(painel);
        painel.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(lblTitulo)
                    .add(layout.createSequentialGroup()
                        .add(lblMes)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(cmbMes, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))
                    .add(layout.createSequentialGroup()
                        .add(chkDataFixa)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtData, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))
                    .add(layout.createSequentialGroup()
                        .add(btnVisualizar)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnImprimir)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnFechar)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(lblTitulo)
                .add(12, 12, 12)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblMes)
                    .add(cmbMes, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(chkDataFixa)
                    .add(txtData, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .add(12, 12, 12)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnVisualizar)
                    .add(btnImprimir)
                    .add(btnFechar))
                .addContainerGap())
        );
        setTitle("Conciliação bancária");
        getContentPane().add(painel);
        pack();
    }
}
