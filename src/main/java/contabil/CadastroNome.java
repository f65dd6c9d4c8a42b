/*
 * Base form for records whose only edited field is the name. The constructor lays out the title,
 * the Nome field and the Salvar/Cancelar buttons, and loads the stored values when editing an
 * existing key. salvar rejects an empty or blank name with the message the subclass passes in.
 * Subclasses only supply the table, key, title and that message.
 */
package contabil;

import componente.Acesso;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Cadastro de um registro que só tem o nome: o título, o campo Nome e Salvar/Cancelar. Sem nome,
 * nada se grava.
 */
public abstract class CadastroNome extends CadastroComRetorno {

    /**
     * Named NOME in initComponents, matching the column it edits.
     */
    public JTextField campoNome = new JTextField();
    private final String mensagemSemNome;

    public CadastroNome(Acesso acesso, String tabela, String[] chavePrimaria, String[] chave, String titulo, String mensagemSemNome) {
        super(acesso, tabela, chavePrimaria, chave);
        this.mensagemSemNome = mensagemSemNome;
        // Runs before the values are loaded, so the field exists and has its name when
        // inserirValoresCampos fills it.
        initComponents(titulo);
        if (!isInsercao()) {
            inserirValoresCampos();
        }
    }

    @Override
    protected boolean salvar() {
        // A name of only spaces counts as empty and is refused.
        if (campoNome.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(this, mensagemSemNome, "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

/**
 * Lays out title, label with a 400-wide field, and buttons, with 12-pixel gaps between rows.
 */
private void initComponents(String titulo) {
        JPanel painel = new JPanel();
        painel.setBackground(Color.WHITE);
        JLabel lblTitulo = new JLabel(titulo);
        lblTitulo.setFont(new Font("Dialog", 1, 14));
        JLabel lblNome = new JLabel("Nome:");
        campoNome.setName("NOME");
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
                        .add(lblNome)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(campoNome, GroupLayout.PREFERRED_SIZE, 400, GroupLayout.PREFERRED_SIZE))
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
                .add(12, 12, 12)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(botaoSalvar)
                    .add(botaoCancelar))
                .addContainerGap())
        );
        setLayout(new BorderLayout());
        add(painel, BorderLayout.CENTER);
        // The same panel is added to the form and passed to setRoot.
        setRoot(painel);
    }
}
