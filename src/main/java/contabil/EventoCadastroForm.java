/*
 * Edits one CONTABIL_EVENTO row, keyed by ID_EVENTO plus TIPO_EVENTO, and tied to the session
 * exercise through a hidden field. Construction builds the panel first, then fills the account
 * combo from the plan of accounts. For an existing event it then loads the field values and shows
 * the debit/credit lines. The base class drives saving: salvar validates and antesInserir sets the
 * new key. The item lines are shown but cannot be edited on this form.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Cadastro de um evento contábil do exercício (CONTABIL_EVENTO): tipo, nome, ficha e conta, com os
 * lançamentos débito/crédito do evento (CONTABIL_EVENTO_ITEM). Somente leitura mostra o evento sem
 * deixar salvar. O código é gerado na inclusão.
 */
public class EventoCadastroForm extends CadastroComRetorno {

    /**
     * Kept so antesInserir can call gerarChave when a new event is inserted.
     */
    private Acesso acesso;
    private JTextField campoTipo = new JTextField();
    private JTextField campoNome = new JTextField();
    private JTextField campoFicha = new JTextField();
    private JComboBox comboConta = new JComboBox();
    /**
     * List model behind the JList. It holds one display string per CONTABIL_EVENTO_ITEM row,
     * filled only when an existing event is opened.
     */
    private DefaultListModel itens = new DefaultListModel();
    /**
     * Hidden in read-only mode, which leaves Fechar as the only action.
     */
    private JButton botaoSalvar = criarBotaoSalvar();

    public EventoCadastroForm(Acesso acesso, String[] chave, boolean somenteLeitura) {
        super(acesso, "CONTABIL_EVENTO", new String[]{"ID_EVENTO", "TIPO_EVENTO"}, chave);
        this.acesso = acesso;
        // Adds ID_EXERCICIO with the session exercise, which no visible field supplies.
        addCampoInterno("ID_EXERCICIO", Types.INTEGER, AccountingDialogs.exercicio);
        initComponents();
        // Runs before inserirValoresCampos, so the combo already holds the accounts when the saved
        // values reach the fields.
        carregarContas();
        if (!isInsercao()) {
            inserirValoresCampos();
            // TIPO_EVENTO is the second key column, so it is locked once the row exists.
            campoTipo.setEditable(false);
            carregarItens();
        }
        if (somenteLeitura) {
            campoTipo.setEditable(false);
            campoNome.setEditable(false);
            campoFicha.setEditable(false);
            comboConta.setEnabled(false);
            botaoSalvar.setVisible(false);
        }
    }

    /**
     * Fills comboConta with the level-6 accounts of the plan, ordered by ID_PLANO. On SQLException
     * it shows the error and keeps whatever items were already added.
     */
    private void carregarContas() {
        try {
            PreparedStatement ps = getTransacao().prepareStatement(
                    "SELECT ID_REGPLANO, ID_PLANO, NOME FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = ? AND NIVEL = 6 ORDER BY ID_PLANO");
            // Any exercise before 2013 reads the 2012 plan. For example, 2010 queries 2012, while
            // 2015 queries 2015.
            ps.setInt(1, AccountingDialogs.exercicio < 2013 ? 2012 : AccountingDialogs.exercicio);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // Shows the masked ID_PLANO followed by " - " and the name, and keeps ID_REGPLANO
                // as the item value.
                comboConta.addItem(new CampoValor(Util.mascarar(PlanoContas.mascara, rs.getString(2).trim()) + " - " + rs.getString(3), rs.getString(1)));
            }
            ps.close();
        } catch (SQLException e) {
            Util.erro("Falha ao ler o plano de contas.", e);
        }
        // Starts with no account selected, so a new event shows an empty combo rather than the
        // first account.
        comboConta.setSelectedIndex(-1);
    }

    /**
     * Loads the event's debit/credit pairs in ID_ITEM order. Because both joins are inner, an item
     * is listed only when both its debit and its credit ID_REGPLANO exist in the plan.
     */
    private void carregarItens() {
        try {
            PreparedStatement ps = getTransacao().prepareStatement("SELECT PD.ID_PLANO, PC.ID_PLANO FROM CONTABIL_EVENTO_ITEM E"
                    + " INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = E.ID_DEBITO"
                    + " INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = E.ID_CREDITO"
                    + " WHERE E.ID_EVENTO = ? AND E.TIPO_EVENTO = ? ORDER BY E.ID_ITEM");
            // The first key value must be numeric. Otherwise Integer.parseInt throws
            // NumberFormatException, which this catch does not handle.
            ps.setInt(1, Integer.parseInt(getChaveValor()[0]));
            ps.setString(2, semAspas(getChaveValor()[1]));
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // Each line reads "D", the masked debit ID_PLANO, three spaces, "C", then the
                // masked credit ID_PLANO.
                itens.addElement("D " + Util.mascarar(PlanoContas.mascara, rs.getString(1).trim())
                        + "   C " + Util.mascarar(PlanoContas.mascara, rs.getString(2).trim()));
            }
            ps.close();
        } catch (SQLException e) {
            Util.erro("Falha ao ler os lançamentos do evento.", e);
        }
    }

    @Override
    protected boolean salvar() {
        // Only tipo and nome are required, and whitespace-only text counts as empty. Ficha and
        // conta may be left blank.
        if (campoTipo.getText().trim().length() == 0 || campoNome.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(this, "Informe o tipo e o nome do evento!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    @Override
    protected void antesInserir() {
        // The new ID_EVENTO comes from gerarChave with no condition, so it is drawn over the whole
        // table, not per exercise. TIPO_EVENTO keeps the typed value.
        getChavePrimaria().get(0).setValor(String.valueOf(acesso.gerarChave("CONTABIL_EVENTO", "ID_EVENTO", null)));
    }

    private void initComponents() {
        JPanel painel = new JPanel();
        painel.setBackground(Color.WHITE);
        JLabel lblTitulo = new JLabel("Evento");
        lblTitulo.setFont(new Font("Dialog", 1, 14));
        JLabel lblTipo = new JLabel("Tipo:");
        JLabel lblNome = new JLabel("Nome:");
        JLabel lblFicha = new JLabel("Ficha:");
        JLabel lblConta = new JLabel("Conta:");
        // Each component is named after its CONTABIL_EVENTO column, matching the key and
        // hidden-field names.
        campoTipo.setName("TIPO_EVENTO");
        campoNome.setName("NOME");
        campoFicha.setName("ID_FICHA");
        comboConta.setName("ID_REGPLANO");
        JScrollPane scrollItens = new JScrollPane(new JList(itens));
        JButton botaoFechar = new JButton("Fechar");
        botaoFechar.addActionListener(new ActionListener() {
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
                            .add(lblTipo)
                            .add(lblNome)
                            .add(lblFicha)
                            .add(lblConta))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(campoTipo, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                            .add(campoNome, GroupLayout.PREFERRED_SIZE, 400, GroupLayout.PREFERRED_SIZE)
                            .add(campoFicha, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                            .add(comboConta, GroupLayout.PREFERRED_SIZE, 400, GroupLayout.PREFERRED_SIZE)
                            .add(scrollItens, GroupLayout.PREFERRED_SIZE, 400, GroupLayout.PREFERRED_SIZE)))
                    .add(layout.createSequentialGroup()
                        .add(botaoSalvar)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(botaoFechar)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(lblTitulo)
                .add(12, 12, 12)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblTipo)
                    .add(campoTipo, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblNome)
                    .add(campoNome, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblFicha)
                    .add(campoFicha, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblConta)
                    .add(comboConta, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrollItens, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                .add(12, 12, 12)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(botaoSalvar)
                    .add(botaoFechar))
                .addContainerGap())
        );
        setLayout(new BorderLayout());
        add(painel, BorderLayout.CENTER);
        setRoot(painel);
    }
}
