/*
 * Edits one CONTABIL_FATURAMENTO row through ModeloCadastro. The order and exercise are fixed as
 * internal fields from AccountingDialogs, and the user picks the obra and cliente from combos
 * filled by carregar and types the date. salvar checks those three before a save. The Parcelas
 * button opens ParcelasDialog only once the row exists and so has a key. Two static lookups,
 * buscarCliente and buscarNomeCliente, serve other screens and use their own connection.
 */
package contabil.faturamento;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Faturamento de uma obra a um cliente (CONTABIL_FATURAMENTO do órgão e exercício): a obra, o
 * cliente e a data; as parcelas ficam em ParcelasDialog, aberto depois de salvo. Também procura os
 * clientes do órgão para as telas de faturas.
 */
public class DividaLookup extends ModeloCadastro {

    /**
     * Optional. When set, it is run after the form closes so the caller can refresh.
     */
    private Callback callback;
    private Acesso acesso;
    private JComboBox comboObra = new JComboBox();
    private JComboBox comboCliente = new JComboBox();
    private JTextField campoData = new JTextField();
    private JButton botaoParcelas = new JButton("Parcelas");

    public DividaLookup(Acesso acesso, String[] chave) {
        super(acesso, "CONTABIL_FATURAMENTO", new String[]{"ID_FATURAMENTO"}, chave);
        this.acesso = acesso;
        // Internal fields are stored with the row without any visible component, so every
        // faturamento belongs to the current órgão and exercise.
        addCampoInterno("ID_ORGAO", Types.VARCHAR, AccountingDialogs.ConfigData.idOrgao);
        addCampoInterno("ID_EXERCICIO", Types.INTEGER, AccountingDialogs.exercicio);
        initComponents();
        // The combos are loaded before inserirValoresCampos so that the stored obra and cliente
        // are among the items when an existing row is shown.
        carregar(comboObra, "SELECT ID_OBRA, DESC_SUCINTA FROM CONTABIL_OBRA WHERE ID_ORGAO = ? AND ID_EXERCICIO = " + AccountingDialogs.exercicio + " ORDER BY ID_OBRA");
        carregar(comboCliente, "SELECT ID_CLIENTE, NOME FROM CONTABIL_CLIENTE WHERE ID_ORGAO = ? ORDER BY NOME");
        if (!isInsercao()) {
            inserirValoresCampos();
        }
        // An unsaved row has no key for ParcelasDialog, so the button starts disabled on insertion
        // and is enabled after a successful save.
        botaoParcelas.setEnabled(!isInsercao());
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private void carregar(JComboBox combo, String sql) {
        try {
            PreparedStatement ps = getTransacao().prepareStatement(sql);
            // Both queries take the órgão as their only parameter. The exercise is written into
            // the obra query's text.
            ps.setString(1, AccountingDialogs.ConfigData.idOrgao);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // Each item shows "code - description" and carries the trimmed code as its value.
                combo.addItem(new CampoValor(rs.getString(1).trim() + " - " + rs.getString(2), rs.getString(1).trim()));
            }
            ps.close();
        } catch (SQLException e) {
            Util.erro("Falha ao ler as obras e os clientes.", e);
        }
        // No item is left selected, so salvar rejects an insertion until the user picks one. If
        // the query fails, the combo just stays with what was read.
        combo.setSelectedIndex(-1);
    }

    /**
     * O cliente do órgão cujo nome começa pelo texto (todos, com texto vazio): {código, nome}, ou
     * null quando nenhum é achado. Havendo vários, o usuário escolhe.
     */
    public static String[] buscarCliente(Connection conexao, String idOrgao, String nome) {
        List<String[]> clientes = new ArrayList<String[]>();
        try {
            PreparedStatement ps = conexao.prepareStatement("SELECT ID_CLIENTE, NOME FROM CONTABIL_CLIENTE WHERE ID_ORGAO = ? AND UPPER(NOME) LIKE ? ORDER BY NOME");
            ps.setString(1, idOrgao);
            // This is a prefix match on the upper-cased name. For example, " ab " becomes "AB%". A
            // null or empty name gives "%", which lists every client of the órgão.
            ps.setString(2, (nome == null ? "" : nome.trim().toUpperCase()) + "%");
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                clientes.add(new String[]{rs.getString(1), rs.getString(2).trim()});
            }
            ps.close();
        } catch (SQLException e) {
            // On failure, the error is shown and the method goes on with the clients read so far,
            // possibly none.
            Util.erro("Falha ao procurar o cliente.", e);
        }
        if (clientes.size() <= 1) {
            // With no match the result is null, and a single match is returned without a dialog.
            return clientes.isEmpty() ? null : clientes.get(0);
        }
        String[] nomes = new String[clientes.size()];
        for (int i = 0; i < nomes.length; i++) {
            nomes[i] = clientes.get(i)[0] + " - " + clientes.get(i)[1];
        }
        // Several matches are offered by their "code - name" text, with the first one preselected.
        Object escolha = JOptionPane.showInputDialog(null, "Selecione o cliente:", "Clientes", JOptionPane.QUESTION_MESSAGE, null, nomes, nomes[0]);
        for (int i = 0; i < nomes.length; i++) {
            if (nomes[i].equals(escolha)) {
                return clientes.get(i);
            }
        }
        // Reached when the dialog is cancelled, because showInputDialog then returns null and no
        // item equals it.
        return null;
    }

    /** O nome do cliente do órgão, ou null quando não existe. */
    public static String buscarNomeCliente(Connection conexao, String idOrgao, int idCliente) {
        try {
            PreparedStatement ps = conexao.prepareStatement("SELECT NOME FROM CONTABIL_CLIENTE WHERE ID_ORGAO = ? AND ID_CLIENTE = ?");
            ps.setString(1, idOrgao);
            ps.setInt(2, idCliente);
            ResultSet rs = ps.executeQuery();
            // When no row matches, the result is null. A query failure is reported and also yields
            // null.
            String nome = rs.next() ? rs.getString(1).trim() : null;
            ps.close();
            return nome;
        } catch (SQLException e) {
            Util.erro("Falha ao procurar o cliente.", e);
            return null;
        }
    }

    @Override
    protected boolean salvar() {
        // Either combo at index -1 means nothing was chosen. carregar leaves both that way.
        if (comboObra.getSelectedIndex() == -1 || comboCliente.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "Informe a obra e o cliente!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        // Returning false stops the save, and the warning tells the user what is missing.
        if (!Util.isDate(campoData.getText())) {
            JOptionPane.showMessageDialog(this, "Data inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    @Override
    protected void antesInserir() {
        // The key comes from acesso.gerarChave with no condition, so ID_FATURAMENTO is numbered
        // across the whole table, not per órgão.
        getChavePrimaria().get(0).setValor(String.valueOf(acesso.gerarChave("CONTABIL_FATURAMENTO", "ID_FATURAMENTO", null)));
    }

    @Override
    public void fechar() {
        // The callback runs after super.fechar, so the caller reacts to a form that has already
        // closed.
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    private void initComponents() {
        JPanel painel = new JPanel();
        painel.setBackground(Color.WHITE);
        JLabel lblTitulo = new JLabel("Faturamento de obra");
        lblTitulo.setFont(new Font("Dialog", 1, 14));
        JLabel lblObra = new JLabel("Obra:");
        JLabel lblCliente = new JLabel("Cliente:");
        JLabel lblData = new JLabel("Data:");
        // The components are named after the CONTABIL_FATURAMENTO columns they stand for.
        comboObra.setName("ID_OBRA");
        comboCliente.setName("ID_CLIENTE");
        campoData.setName("DATA");
        JButton botaoSalvar = new JButton("Salvar");
        JButton botaoCancelar = new JButton("Fechar");
        botaoSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // aplicar decides whether the row was saved. When it fails without an error
                // message, as when salvar only warned, nothing more is shown.
                if (aplicar()) {
                    botaoParcelas.setEnabled(true);
                } else if (getUltimaMsgErro() != null) {
                    Util.erro("Falha ao salvar.", getUltimaMsgErro());
                }
            }
        });
        botaoParcelas.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The key is the ID_FATURAMENTO set on insertion, parsed as an int. The dialog
                // shares this form's transaction.
                ParcelasDialog parcelas = new ParcelasDialog(null, acesso, getTransacao(), Integer.parseInt(getChaveValor()[0]));
                parcelas.setLocationRelativeTo(DividaLookup.this);
                parcelas.setVisible(true);
            }
        });
        botaoCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fechar();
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
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(lblObra)
                            .add(lblCliente)
                            .add(lblData))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(comboObra, GroupLayout.PREFERRED_SIZE, 400, GroupLayout.PREFERRED_SIZE)
                            .add(comboCliente, GroupLayout.PREFERRED_SIZE, 400, GroupLayout.PREFERRED_SIZE)
                            .add(campoData, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)))
                    .add(layout.createSequentialGroup()
                        .add(botaoSalvar)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(botaoParcelas)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(botaoCancelar)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(lblTitulo)
                .add(12, 12, 12)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblObra)
                    .add(comboObra, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblCliente)
                    .add(comboCliente, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblData)
                    .add(campoData, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .add(12, 12, 12)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(botaoSalvar)
                    .add(botaoParcelas)
                    .add(botaoCancelar))
                .addContainerGap())
        );
        setLayout(new BorderLayout());
        add(painel, BorderLayout.CENTER);
        // The white panel holds every component, and it is registered as the form's root.
        setRoot(painel);
    }
}
