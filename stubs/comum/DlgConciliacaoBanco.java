/*
 * Replacement for a dialog of the program's maker's common module (comum.DlgConciliacaoBanco), which
 * can't be had: prints the bank reconciliation of a month, for every bank account of the organ or for
 * one, through the program's reconciliation report (relatorio.RptConciliacao), with
 * its first or second cover.
 */
package comum;

import componente.Acesso;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import relatorio.RptConciliacao;

/**
 * Modal dialog that fills a month list, preselected to the current month, and an account list
 * whose first entry "Todas as contas" maps to null in contas, so the query gets no account filter.
 * On Visualizar or Imprimir it builds the accounts' query as SQL text and passes it to
 * RptConciliacao, with the month and cover as 1-based numbers, then closes.
 */
public class DlgConciliacaoBanco extends JDialog {

    private final Acesso acesso;
    private final String orgao;
    private final List<Integer> contas = new ArrayList<Integer>();
    final JComboBox cmbMes = new JComboBox();
    final JComboBox cmbConta = new JComboBox();
    final JComboBox cmbCapa = new JComboBox(new String[] { "Capa modelo 1", "Capa modelo 2" });

    public DlgConciliacaoBanco(Acesso acesso, Window owner, String orgao, int exercicio, String cabecalho, String empresa, String usuario) {
        super(owner, "Conciliação bancária", ModalityType.APPLICATION_MODAL);
        this.acesso = acesso;
        this.orgao = orgao;
        for (int m = 1; m <= 12; m++) {
            cmbMes.addItem(Util.getNomeMes(m));
        }
        cmbMes.setSelectedIndex(Util.getMes(new java.util.Date()) - 1);
        cmbConta.addItem("Todas as contas");
        contas.add(null);
        try {
            Connection c = acesso.getConexao();
            PreparedStatement ps = c.prepareStatement("SELECT ID_CONTA, NUMERO, NOME FROM CONTABIL_CONTA WHERE ID_ORGAO = ? ORDER BY ID_CONTA");
            try {
                ps.setString(1, orgao);
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    contas.add(rs.getInt(1));
                    cmbConta.addItem(rs.getInt(1) + " - " + Util.extrairStr(rs.getString(2)).trim() + " " + Util.extrairStr(rs.getString(3)).trim());
                }
            } finally {
                ps.close();
            }
        } catch (SQLException e) {
            Util.erro("Falha ao ler as contas bancárias.", e);
        }
        JPanel pnlOpcoes = new JPanel(new GridLayout(0, 2, 6, 4));
        pnlOpcoes.add(new JLabel("Mês:"));
        pnlOpcoes.add(cmbMes);
        pnlOpcoes.add(new JLabel("Conta:"));
        pnlOpcoes.add(cmbConta);
        pnlOpcoes.add(new JLabel("Capa:"));
        pnlOpcoes.add(cmbCapa);
        JPanel pnlBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton btnVisualizar = new JButton("Visualizar");
        JButton btnImprimir = new JButton("Imprimir");
        JButton btnCancelar = new JButton("Cancelar");
        pnlBotoes.add(btnVisualizar);
        pnlBotoes.add(btnImprimir);
        pnlBotoes.add(btnCancelar);
        btnVisualizar.addActionListener(e -> imprimir(true));
        btnImprimir.addActionListener(e -> imprimir(false));
        btnCancelar.addActionListener(e -> dispose());
        getContentPane().add(pnlOpcoes, BorderLayout.CENTER);
        getContentPane().add(pnlBotoes, BorderLayout.SOUTH);
        pack();
    }

    /**
     * The accounts' query in the columns RptConciliacao reads: bank, account name, number, account
     * id, agency, agency digit, account digit. The report runs it as text, so the values go in as
     * SQL literals.
     */
    String getConsulta() {
        Integer conta = contas.get(Math.max(0, cmbConta.getSelectedIndex()));
        return "SELECT B.NOME, C.NOME, C.NUMERO, C.ID_CONTA, C.AGENCIA, C.DIGITO_AGENCIA, C.DIGITO_CONTA\n"
                + "FROM CONTABIL_CONTA C LEFT JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                + "WHERE C.ID_ORGAO = " + Util.quotarStr(orgao)
                + (conta == null ? "" : " AND C.ID_CONTA = " + conta) + "\nORDER BY C.ID_CONTA";
    }

    private void imprimir(boolean visualizar) {
        new RptConciliacao(acesso, visualizar, getConsulta(), cmbMes.getSelectedIndex() + 1, cmbCapa.getSelectedIndex() + 1, false, null).exibirRelatorio();
        dispose();
    }
}
