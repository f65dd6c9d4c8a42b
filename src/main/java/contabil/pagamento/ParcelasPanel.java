/*
 * Splits one non-annulled payment into instalments. carregar reads the payment with its
 * commitment's expense type and fills the table through dividir, and the user may then edit the
 * dates and values. confirmar validates the rows, removes the old accounting entry, rewrites the
 * payment as the first instalment and inserts the rest in one transaction. Only after the commit
 * does it post a new entry per instalment, and if the transaction fails it posts the removed entry
 * again.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.Contabilizacao;

import contabil.AccountingDialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.DefaultTableModel;

/**
 * Parcelamento de um pagamento: o valor é dividido em parcelas (data e valor), que somam o valor
 * do pagamento. Ao confirmar, o pagamento fica com a primeira parcela e as outras viram pagamentos
 * do mesmo empenho e conta, cada um com sua retenção proporcional, contabilizados e tirados da
 * conta bancária.
 */
public class ParcelasPanel extends JPanel {

    private Acesso acesso;
    private Callback callback;
    private int idPagamento;
    /**
     * Row read by carregar, by index: 0 value, 1 retention, 2 date, 3 document, 4 commitment, 5
     * account, 6 expense type, 7 history, 8 resource. It stays null when the payment is not found,
     * and then dividir and confirmar do nothing.
     */
    private Object[] pagamento;
    protected DefaultTableModel modelo = new DefaultTableModel(new String[]{"Parcela", "Data", "Valor"}, 0) {
        // The instalment number column is fixed; date and value are editable as text.
        public boolean isCellEditable(int linha, int coluna) {
            return coluna > 0;
        }
    };
    /**
     * At least two instalments and at most 60, starting at two.
     */
    protected JSpinner campoQuantidade = new JSpinner(new SpinnerNumberModel(2, 2, 60, 1));
    private JLabel lblPagamento = new JLabel();

    public ParcelasPanel(Callback callback, Acesso acesso, int idPagamento) {
        this.callback = callback;
        this.acesso = acesso;
        this.idPagamento = idPagamento;
        initComponents();
        carregar();
    }

    private void carregar() {
        java.util.Vector<Object[]> v = acesso.getMatrizPura("SELECT P.VALOR, P.VL_RETENCAO, P.DATA, P.DOCUMENTO, P.ID_REGEMPENHO, P.ID_CONTA, E.TIPO_DESPESA, P.HISTORICO, P.ID_RECURSO "
                + "FROM CONTABIL_PAGAMENTO P INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO WHERE P.ANULACAO = 'N' AND P.ID_PAGTO = " + idPagamento);
        // An annulled or missing payment leaves the table empty and pagamento null.
        if (v.isEmpty()) {
            lblPagamento.setText("Pagamento não encontrado.");
            return;
        }
        pagamento = v.get(0);
        lblPagamento.setText("Pagamento " + idPagamento + " - documento " + Util.extrairStr(pagamento[3]) + " - valor " + Util.parseSqlToBrFloat(pagamento[0]));
        dividir();
    }

    /** Divide o valor em parcelas iguais, mês a mês a partir da data do pagamento (o resto na última). */
    protected void dividir() {
        if (pagamento == null) {
            return;
        }
        int n = (Integer) campoQuantidade.getValue();
        double total = Util.extrairDouble(pagamento[0]);
        // Each instalment is the total divided by n, truncated to cents: for 100.00 in 3 parts,
        // 10000/3 = 3333.33 floors to 33.33.
        double parcela = Math.floor(total * 100 / n) / 100;
        java.util.Calendar data = java.util.Calendar.getInstance();
        data.setTime(Util.extrairDate(pagamento[2]));
        modelo.setRowCount(0);
        for (int i = 1; i <= n; i++) {
            // The last one takes the remainder rounded to cents, 100.00 - 2 x 33.33 = 33.34, so
            // the rows add up to the total.
            double valor = i < n ? parcela : Math.round((total - parcela * (n - 1)) * 100) / 100.0;
            modelo.addRow(new Object[]{i, Util.parseSqlToBrDate(data.getTime()), Util.parseSqlToBrFloat(valor)});
            // Calendar clamps the day to the month's length, and later months keep the clamped
            // day: a payment on 31 January gives 31 Jan, then 28 or 29 Feb, then 28 or 29 Mar.
            data.add(java.util.Calendar.MONTH, 1);
        }
    }

    /** Grava as parcelas; false (com o aviso) quando não somam o valor ou há data inválida. */
    public boolean confirmar() {
        if (pagamento == null) {
            return false;
        }
        double total = Util.extrairDouble(pagamento[0]);
        double soma = 0;
        for (int i = 0; i < modelo.getRowCount(); i++) {
            // Rows are checked in order and the first bad one is reported; a value of zero or less
            // counts as missing.
            if (!Util.isDate(Util.extrairStr(modelo.getValueAt(i, 1))) || Util.parseBrStrToDouble(Util.extrairStr(modelo.getValueAt(i, 2))) <= 0) {
                JOptionPane.showMessageDialog(this, "Informe a data e o valor da parcela " + (i + 1) + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
                return false;
            }
            soma += Util.parseBrStrToDouble(Util.extrairStr(modelo.getValueAt(i, 2)));
        }
        // A tolerance of 0.001 absorbs floating-point error in the sum of the parsed values.
        if (Math.abs(soma - total) > 0.001) {
            JOptionPane.showMessageDialog(this, "A soma das parcelas (" + Util.parseSqlToBrFloat(soma) + ") deve ser o valor do pagamento ("
                    + Util.parseSqlToBrFloat(total) + ")!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        String tipoDespesa = Util.extrairStr(pagamento[6]);
        // EMR or SER maps to event PGR, EME or SEE to PGE, and any other type, EMO and SEO
        // included, to PGO.
        String evento = tipoDespesa.equals("EMR") || tipoDespesa.equals("SER") ? "PGR" : tipoDespesa.equals("EME") || tipoDespesa.equals("SEE") ? "PGE" : "PGO";
        double retencao = Util.extrairDouble(pagamento[1]);
        double retido = 0;
        // Entry describing the payment as stored now, with its full value and retention, so it can
        // be removed and, on failure, posted again.
        Contabilizacao.LanctoEscriturar anterior = lancamento(idPagamento, evento, Util.parseSqlToBrDate(pagamento[2]), total, retencao);
        try {
            // Removal runs before and outside the new transaction; a missing bank movement is only
            // logged and the split goes on.
            Contabilizacao.escriturarPagto_remover(acesso, anterior);
        } catch (Contabilizacao.MovimentoBancarioNaoEncontradoException e) {
            System.out.println("INFO: movimento bancário do pagamento não encontrado.");
        }
        Connection c = acesso.novaTransacao();
        java.util.List<Contabilizacao.LanctoEscriturar> lancamentos = new java.util.ArrayList<Contabilizacao.LanctoEscriturar>();
        try {
            for (int i = 0; i < modelo.getRowCount(); i++) {
                String data = Util.extrairStr(modelo.getValueAt(i, 1));
                double valor = Util.parseBrStrToDouble(Util.extrairStr(modelo.getValueAt(i, 2)));
                // Retention is split in proportion to each value and rounded to cents, with the
                // last row taking what is left: 10.00 over 33.33, 33.33 and 33.34 of 100.00 gives
                // 3.33, 3.33 and 3.34.
                double retencaoParcela = i < modelo.getRowCount() - 1 ? Math.round(retencao * valor / total * 100) / 100.0 : Math.round((retencao - retido) * 100) / 100.0;
                retido += retencaoParcela;
                int id = idPagamento;
                PreparedStatement ps;
                // The first row reuses the original payment id and updates only its date and
                // amounts; the other columns stay as stored.
                if (i == 0) {
                    ps = c.prepareStatement("UPDATE CONTABIL_PAGAMENTO SET DATA = ?, VALOR = ?, VL_RETENCAO = ?, VL_LIQUIDO = ? WHERE ID_PAGTO = ?");
                    ps.setDate(1, Util.parseBrStrToDate(data));
                    ps.setDouble(2, valor);
                    ps.setDouble(3, retencaoParcela);
                    ps.setDouble(4, valor - retencaoParcela);
                    ps.setInt(5, id);
                } else {
                    id = Acesso.generator(c, "GEN_PAGAMENTO");
                    ps = c.prepareStatement("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_CONTA, DOCUMENTO, HISTORICO, ID_RECURSO, DATA, VALOR, VL_RETENCAO, "
                            + "VL_LIQUIDO, ANULACAO, ID_ORGAO, ID_EXERCICIO, COMP_CADASTRO) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 'N', ?, ?, ?)");
                    ps.setInt(1, id);
                    ps.setObject(2, pagamento[4]);
                    ps.setObject(3, pagamento[5]);
                    // New rows get the document plus their position, for example 'NF1 2/3'; the
                    // first row keeps the document unchanged.
                    ps.setString(4, Util.extrairStr(pagamento[3]) + " " + (i + 1) + "/" + modelo.getRowCount());
                    ps.setObject(5, pagamento[7]);
                    ps.setObject(6, pagamento[8]);
                    ps.setDate(7, Util.parseBrStrToDate(data));
                    ps.setDouble(8, valor);
                    ps.setDouble(9, retencaoParcela);
                    ps.setDouble(10, valor - retencaoParcela);
                    ps.setString(11, AccountingDialogs.ConfigData.idOrgao);
                    ps.setInt(12, AccountingDialogs.exercicio);
                    // ID_ORGAO, ID_EXERCICIO and COMP_CADASTRO come from the session settings in
                    // AccountingDialogs, not from the original row.
                    ps.setString(13, AccountingDialogs.PeriodKey.getPeriodKeyCompact() + "");
                }
                ps.executeUpdate();
                ps.close();
                // Entries are only collected here; posting waits until the rows are committed.
                lancamentos.add(lancamento(id, evento, data, valor, retencaoParcela));
            }
            c.commit();
            // Posting runs after the commit, outside the transaction that the catch below rolls
            // back.
            for (Contabilizacao.LanctoEscriturar l : lancamentos) {
                Contabilizacao.escriturarPagto_inserir(acesso, l);
            }
        } catch (SQLException e) {
            try {
                // The rollback restores the original row and drops any inserted ones; the entry
                // removed earlier is then posted again.
                c.rollback();
                Contabilizacao.escriturarPagto_inserir(acesso, anterior);
            } catch (SQLException e2) {
                e2.printStackTrace();
            }
            Util.erro("Falha ao parcelar o pagamento.", e);
            return false;
        } finally {
            try {
                c.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Builds an entry for one payment id. Account, commitment, document and history always come
     * from the loaded row, so every instalment shares them.
     */
    private Contabilizacao.LanctoEscriturar lancamento(int id, String evento, String data, double valor, double retencao) {
        Contabilizacao.LanctoEscriturar l = new Contabilizacao.LanctoEscriturar();
        l.id_lancto = id;
        l.tipo_evento = evento;
        l.evento = evento;
        l.data = data;
        l.valor = valor;
        l.vl_retencao = retencao;
        l.id_conta = Util.extrairInteiro(pagamento[5]);
        l.id_regempenho = Util.extrairInteiro(pagamento[4]);
        l.documento = Util.extrairStr(pagamento[3]);
        l.historico = Util.extrairStr(pagamento[7]);
        l.id_orgao = AccountingDialogs.ConfigData.idOrgao;
        l.id_exercicio = AccountingDialogs.exercicio;
        return l;
    }

    /** Encerra a edição das parcelas ainda abertas na tabela. */
    public void finalizar() {
        // A cell still being edited has not reached the model yet; stopping the editor commits the
        // typed text so confirmar sees it.
        if (tabela.isEditing()) {
            tabela.getCellEditor().stopCellEditing();
        }
    }

    /**
     * Field initialisers run in declaration order before the constructor body, so modelo already
     * exists here and the table is ready when initComponents adds it.
     */
    private JTable tabela = new JTable(modelo);

    private void initComponents() {
        setLayout(new BorderLayout());
        setBackground(Color.WHITE);
        JPanel painelNorte = new JPanel(new FlowLayout(FlowLayout.LEFT));
        painelNorte.setBackground(Color.WHITE);
        lblPagamento.setFont(new Font("Dialog", 1, 11));
        JButton botaoDividir = new JButton("Dividir");
        painelNorte.add(lblPagamento);
        painelNorte.add(new JLabel("Parcelas:"));
        painelNorte.add(campoQuantidade);
        painelNorte.add(botaoDividir);
        JPanel painelBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        painelBotoes.setBackground(Color.WHITE);
        JButton botaoConfirmar = new JButton("Confirmar");
        JButton botaoCancelar = new JButton("Cancelar");
        painelBotoes.add(botaoConfirmar);
        painelBotoes.add(botaoCancelar);
        botaoDividir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dividir();
            }
        });
        botaoConfirmar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                finalizar();
                // The callback is called only when the split was saved; after a failed confirm
                // nothing else happens.
                if (confirmar() && callback != null) {
                    callback.acao();
                }
            }
        });
        botaoCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Cancel writes nothing and only notifies the caller.
                if (callback != null) {
                    callback.acao();
                }
            }
        });
        add(painelNorte, BorderLayout.NORTH);
        add(new JScrollPane(tabela), BorderLayout.CENTER);
        add(painelBotoes, BorderLayout.SOUTH);
    }
}
