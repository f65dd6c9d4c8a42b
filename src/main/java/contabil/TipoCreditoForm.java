/*
 * Edits one row of the credit-type table through the generic save-with-return form, with
 * ID_TIPOCRED as the primary key. The components are named after the table's columns, NOME and
 * ANULACAO. When editing, the stored values are loaded only after those components exist. salvar
 * only validates the input, and antesInserir fills in a newly generated key before an insert.
 */
package contabil;

import componente.Acesso;

import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Cadastro de uma ocorrência de crédito adicional (CONTABIL_TIPO_CREDITO): nome e se o crédito
 * soma (1) ou deduz (2). O código é gerado na inclusão.
 */
public class TipoCreditoForm extends CadastroComRetorno {

    /**
     * Kept for the gerarChave call in antesInserir; the superclass also receives the same Acesso.
     */
    private Acesso acesso;
    private JTextField campoNome = new JTextField();
    /**
     * Its items pair the codes 1 and 2 with the labels SOMAR and DEDUZIR.
     */
    private JComboBox comboAnulacao = new JComboBox();

    public TipoCreditoForm(Acesso acesso, String[] chave) {
        super(acesso, "CONTABIL_TIPO_CREDITO", new String[]{"ID_TIPOCRED"}, chave);
        this.acesso = acesso;
        initComponents();
        // Only an existing row has values to load. initComponents must run first so the named
        // fields exist when inserirValoresCampos fills them.
        if (!isInsercao()) {
            inserirValoresCampos();
        }
    }

    @Override
    protected boolean salvar() {
        // A blank or spaces-only name is rejected, and index -1 means no type is chosen. Returning
        // false after the warning reports the failed validation.
        if (campoNome.getText().trim().length() == 0 || comboAnulacao.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "Informe o nome e o tipo do crédito!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    @Override
    protected void antesInserir() {
        // The new ID comes from acesso.gerarChave for ID_TIPOCRED and is stored as text in the
        // first and only key field.
        getChavePrimaria().get(0).setValor(String.valueOf(acesso.gerarChave("CONTABIL_TIPO_CREDITO", "ID_TIPOCRED", null)));
    }

    private void initComponents() {
        JPanel painel = new JPanel();
        painel.setBackground(Color.WHITE);
        JLabel lblTitulo = new JLabel("Ocorrência");
        lblTitulo.setFont(new Font("Dialog", 1, 14));
        JLabel lblNome = new JLabel("Descrição:");
        JLabel lblAnulacao = new JLabel("Tipo:");
        campoNome.setName("NOME");
        comboAnulacao.setName("ANULACAO");
        // Adding the first item to an empty JComboBox selects it, so a new row starts with SOMAR
        // shown.
        comboAnulacao.addItem(new Valor("1", "SOMAR"));
        comboAnulacao.addItem(new Valor("2", "DEDUZIR"));
        JButton botaoSalvar = criarBotaoSalvar();
        JButton botaoCancelar = criarBotaoCancelar();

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
                            .add(lblAnulacao))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(campoNome, GroupLayout.PREFERRED_SIZE, 400, GroupLayout.PREFERRED_SIZE)
                            .add(comboAnulacao, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)))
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
                    .add(lblAnulacao)
                    .add(comboAnulacao, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .add(12, 12, 12)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(botaoSalvar)
                    .add(botaoCancelar))
                .addContainerGap())
        );
        setLayout(new BorderLayout());
        add(painel, BorderLayout.CENTER);
        // setRoot receives the inner white panel, not the form itself.
        setRoot(painel);
    }
}
