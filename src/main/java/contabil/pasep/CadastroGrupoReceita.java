/*
 * Edits a PASEP revenue group: the name is bound to the group row, while the member revenues are
 * kept in an in-memory list and written separately. The combo holds every revenue of the year.
 * Adicionar appends the selected one unless it is already present, and Remover drops the selected
 * list row. On Salvar, gravar first saves the group through aplicar, then deletes all stored items
 * and inserts the list again with a NIVEL computed from each code, committing on the shared
 * transaction.
 */
package contabil.pasep;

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
 * Cadastro de um grupo de receitas do PASEP (CONTABIL_GRUPO_RECEITA do órgão e exercício) e das
 * receitas que o compõem (CONTABIL_GRUPO_RECEITA_ITENS). Cada item vale para a receita e as que
 * ficam abaixo dela: NIVEL é o número de dígitos do código sem os zeros finais.
 */
public class CadastroGrupoReceita extends ModeloCadastro {

    private Callback callback;
    private Acesso acesso;
    /**
     * campoNome is the only component given a column name, NOME, in initComponents.
     */
    private JTextField campoNome = new JTextField();
    private JComboBox comboReceita = new JComboBox();
    /**
     * Items are CampoValor entries whose text starts with the revenue code before ' - '; gravar
     * relies on that prefix.
     */
    private DefaultListModel itens = new DefaultListModel();
    private JList listaItens = new JList(itens);

    public CadastroGrupoReceita(Acesso acesso, String[] chave) {
        super(acesso, "CONTABIL_GRUPO_RECEITA", new String[]{"ID_GRUPO_RECEITA"}, chave);
        this.acesso = acesso;
        // Órgão and year are set from the session and are not edited, so every new group belongs
        // to the current ones.
        addCampoInterno("ID_ORGAO", java.sql.Types.VARCHAR, AccountingDialogs.ConfigData.idOrgao);
        addCampoInterno("ID_EXERCICIO", java.sql.Types.INTEGER, AccountingDialogs.exercicio);
        initComponents();
        carregarReceitas();
        // Stored values and items are read only when editing an existing group; a new group starts
        // with an empty list.
        if (!isInsercao()) {
            inserirValoresCampos();
            carregarItens();
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private void carregarReceitas() {
        try {
            PreparedStatement ps = getTransacao().prepareStatement(
                    "SELECT ID_REGRECEITA, ID_RECEITA, NOME FROM CONTABIL_RECEITA WHERE ID_EXERCICIO = ? ORDER BY ID_RECEITA");
            ps.setInt(1, AccountingDialogs.exercicio);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // The label is the trimmed code, ' - ' and the name, and the id is ID_REGRECEITA;
                // the query filters by year only.
                comboReceita.addItem(new CampoValor(rs.getString(2).trim() + " - " + rs.getString(3), rs.getString(1)));
            }
            ps.close();
        } catch (SQLException e) {
            Util.erro("Falha ao ler as receitas.", e);
        }
    }

    /**
     * Loads the stored members joined to their revenues, ordered by code, with the same label
     * format as the combo, so the duplicate check and the code parsing treat both alike.
     */
    private void carregarItens() {
        try {
            PreparedStatement ps = getTransacao().prepareStatement(
                    "SELECT I.ID_REGRECEITA, R.ID_RECEITA, R.NOME FROM CONTABIL_GRUPO_RECEITA_ITENS I"
                    + " INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = I.ID_REGRECEITA WHERE I.ID_GRUPO_RECEITA = ? ORDER BY R.ID_RECEITA");
            // The group key is parsed as an integer; this runs only when editing, once the key is
            // known.
            ps.setInt(1, Integer.parseInt(getChaveValor()[0]));
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                itens.addElement(new CampoValor(rs.getString(2).trim() + " - " + rs.getString(3), rs.getString(1)));
            }
            ps.close();
        } catch (SQLException e) {
            Util.erro("Falha ao ler as receitas do grupo.", e);
        }
    }

    @Override
    protected boolean salvar() {
        // Only the name is required; an empty item list is accepted and saves a group with no
        // items.
        if (campoNome.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(this, "Informe o nome do grupo!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    @Override
    protected void antesInserir() {
        // The new key comes from GEN_GRUPO_RECEITA on the same transaction, before the insert.
        getChavePrimaria().get(0).setValor(String.valueOf(Acesso.generator(getTransacao(), "GEN_GRUPO_RECEITA")));
    }

    /** Grava o grupo e, depois dele, troca os itens gravados pelos da lista. */
    private boolean gravar() {
        // The group is saved first so that getChaveValor holds the key, even for a new group.
        if (!aplicar()) {
            return false;
        }
        Connection c = getTransacao();
        try {
            int grupo = Integer.parseInt(getChaveValor()[0]);
            // Items are replaced wholesale: every row of the group is deleted and the list
            // inserted again, so removals need no tracking.
            PreparedStatement ps = c.prepareStatement("DELETE FROM CONTABIL_GRUPO_RECEITA_ITENS WHERE ID_GRUPO_RECEITA = ?");
            ps.setInt(1, grupo);
            ps.executeUpdate();
            ps.close();
            // One statement is reused for all items, with its parameters set again for each row.
            ps = c.prepareStatement("INSERT INTO CONTABIL_GRUPO_RECEITA_ITENS (ID_GRUPO_RECEITA, ID_REGRECEITA, NIVEL) VALUES (?, ?, ?)");
            for (int i = 0; i < itens.size(); i++) {
                CampoValor item = (CampoValor) itens.get(i);
                // The code is the label text before the first ' - ', for example '11120000' from
                // '11120000 - name'.
                String codigo = item.toString().substring(0, item.toString().indexOf(" - "));
                ps.setInt(1, grupo);
                ps.setInt(2, Integer.parseInt(item.getId()));
                // NIVEL counts the code's digits once trailing zeros are stripped, and is at least
                // 1: '11120000' gives 4, and a code made only of zeros gives 1.
                ps.setInt(3, Math.max(1, codigo.replaceAll("0+$", "").length()));
                ps.executeUpdate();
            }
            ps.close();
            // The commit covers the delete and the inserts; on failure the rollback undoes them on
            // the shared transaction.
            c.commit();
            return true;
        } catch (SQLException e) {
            try {
                c.rollback();
            } catch (SQLException e2) {
                e2.printStackTrace();
            }
            Util.erro("Falha ao salvar as receitas do grupo.", e);
            return false;
        }
    }

    @Override
    public void fechar() {
        // Closes the form and then notifies the caller, on save and on cancel alike.
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    private void initComponents() {
        JPanel painel = new JPanel();
        painel.setBackground(Color.WHITE);
        JLabel lblTitulo = new JLabel("Grupo de Receitas");
        lblTitulo.setFont(new Font("Dialog", 1, 14));
        JLabel lblNome = new JLabel("Nome:");
        JLabel lblReceita = new JLabel("Receita:");
        campoNome.setName("NOME");
        JScrollPane scrollItens = new JScrollPane(listaItens);
        JButton botaoAdicionar = new JButton("Adicionar");
        JButton botaoRemover = new JButton("Remover");
        JButton botaoSalvar = new JButton("Salvar");
        JButton botaoCancelar = new JButton("Cancelar");
        botaoAdicionar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                CampoValor receita = (CampoValor) comboReceita.getSelectedItem();
                // Setting receita to null ends the loop at the first duplicate id, so a revenue
                // appears only once; nothing is added when the combo has no selection.
                for (int i = 0; receita != null && i < itens.size(); i++) {
                    if (((CampoValor) itens.get(i)).getId().equals(receita.getId())) {
                        receita = null;
                    }
                }
                if (receita != null) {
                    itens.addElement(receita);
                }
            }
        });
        botaoRemover.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if (listaItens.getSelectedIndex() != -1) {
                    // Removes the row only from the list; the stored row goes when gravar rewrites
                    // the items.
                    itens.remove(listaItens.getSelectedIndex());
                }
            }
        });
        botaoSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The form closes only when gravar succeeded; otherwise the extra message appears
                // only when getUltimaMsgErro is not null.
                if (gravar()) {
                    fechar();
                } else if (getUltimaMsgErro() != null) {
                    Util.erro("Falha ao salvar.", getUltimaMsgErro());
                }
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
                            .add(lblNome)
                            .add(lblReceita))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(campoNome, GroupLayout.PREFERRED_SIZE, 400, GroupLayout.PREFERRED_SIZE)
                            .add(layout.createSequentialGroup()
                                .add(comboReceita, GroupLayout.PREFERRED_SIZE, 400, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(botaoAdicionar)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(botaoRemover))
                            .add(scrollItens, GroupLayout.PREFERRED_SIZE, 400, GroupLayout.PREFERRED_SIZE)))
                    .add(layout.createSequentialGroup()
                        .add(botaoSalvar)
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
                    .add(lblNome)
                    .add(campoNome, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblReceita)
                    .add(comboReceita, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(botaoAdicionar)
                    .add(botaoRemover))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrollItens, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                .add(12, 12, 12)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(botaoSalvar)
                    .add(botaoCancelar))
                .addContainerGap())
        );
        setLayout(new BorderLayout());
        add(painel, BorderLayout.CENTER);
        setRoot(painel);
    }
}
