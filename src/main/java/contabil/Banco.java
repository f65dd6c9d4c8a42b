/*
 * Registers banks (CONTABIL_BANCO) through BuscaComCadastro. Banco supplies the grid query, column
 * titles and widths, filter fields with their SQL types, and the primary key, and returns the
 * nested Cadastro form for inclusion or alteration. It refuses removal while a bank still has
 * accounts in CONTABIL_CONTA. Cadastro names its three text fields after the table's columns,
 * loads them when editing an existing key, and requires code and name before saving.
 */
package contabil;

import componente.Acesso;
import componente.Callback;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.sql.Types;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Bancos (CONTABIL_BANCO). Incluir e alterar abrem o cadastro do banco no lugar da listagem.
 */
public class Banco extends BuscaComCadastro {

    private Acesso acesso;

    public Banco(Acesso acesso, Callback callback) {
        super(acesso, "Bancos", callback);
        this.acesso = acesso;
        // Filled at construction, after acesso is stored, so the list is ready when the screen
        // opens.
        preencherGrid();
    }

    protected String condicoesSqlGrid() {
        // Returns no extra SQL condition for the grid.
        return null;
    }

    protected CadastroComRetorno criarCadastro(String[] chave) {
        // chave is the selected ID_BANCO, or null when inserir opens an empty form.
        return new Cadastro(acesso, chave);
    }

    protected String getTabela() {
        return "CONTABIL_BANCO";
    }

    protected String getGridSql() {
        return "SELECT ID_BANCO, NOME, FEBRABAN FROM CONTABIL_BANCO";
    }

    /**
     * Titles, widths, filter fields and filter types are parallel arrays in the order of the
     * SELECT columns. BuscaComCadastro reuses these titles as filter and sort labels, so entry i
     * of each array must describe the same column.
     */
    protected String[] getGridColunas() {
        return new String[]{"Código", "Nome", "Febraban"};
    }

    protected int[] getGridColunasTamanho() {
        return new int[]{80, 400, 100};
    }

    protected String[] getFiltrarCampos() {
        return new String[]{"ID_BANCO", "NOME", "FEBRABAN"};
    }

    protected int[] getFiltrarTipo() {
        return new int[]{Types.VARCHAR, Types.VARCHAR, Types.VARCHAR};
    }

    protected String[] getChavePrimaria() {
        // chave[0] in remover is this ID_BANCO value.
        return new String[]{"ID_BANCO"};
    }

    /** Um banco com contas fica. */
    protected boolean remover(String[] chave) {
        // Counts the accounts whose ID_BANCO equals the key. Example: bank 1 with two accounts
        // gives 2, so the warning is shown and false keeps the bank.
        if (acesso.nItens("CONTABIL_CONTA", "ID_BANCO = " + chave[0]) > 0) {
            JOptionPane.showMessageDialog(this, "O banco possui contas bancárias!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Cadastro de um banco: código, nome e número Febraban.
     */
    static class Cadastro extends CadastroComRetorno {

        /**
         * The names set in initComponents tie these fields to the columns of the same name.
         */
        JTextField campoCodigo = new JTextField();
        JTextField campoNome = new JTextField();
        JTextField campoFebraban = new JTextField();

        Cadastro(Acesso acesso, String[] chave) {
            // The key column is given as ID_BANCO; chave is null for an insertion.
            super(acesso, "CONTABIL_BANCO", new String[]{"ID_BANCO"}, chave);
            initComponents();
            // On alteration the stored values are loaded, and the code is locked because it is the
            // primary key.
            if (!isInsercao()) {
                inserirValoresCampos();
                campoCodigo.setEditable(false);
            }
        }

        @Override
        protected boolean salvar() {
            // trim makes a code or name made only of spaces count as empty; Febraban may stay
            // blank.
            if (campoCodigo.getText().trim().length() == 0 || campoNome.getText().trim().length() == 0) {
                JOptionPane.showMessageDialog(this, "Informe o código e o nome do banco!", "Atenção", JOptionPane.WARNING_MESSAGE);
                return false;
            }
            return true;
        }

        private void initComponents() {
            JPanel painel = new JPanel();
            painel.setBackground(Color.WHITE);
            JLabel lblTitulo = new JLabel("Banco");
            lblTitulo.setFont(new Font("Dialog", 1, 14));
            JLabel lblCodigo = new JLabel("Código:");
            JLabel lblNome = new JLabel("Nome:");
            JLabel lblFebraban = new JLabel("Febraban:");
            // Field names equal the CONTABIL_BANCO column names ID_BANCO, NOME and FEBRABAN.
            campoCodigo.setName("ID_BANCO");
            campoNome.setName("NOME");
            campoFebraban.setName("FEBRABAN");
            JButton botaoSalvar = criarBotaoSalvar();
            JButton botaoCancelar = criarBotaoCancelar();

            GroupLayout layout = new GroupLayout(painel);
            painel.setLayout(layout);
            // Labels sit in one column and fields in the next, with widths 80, 400 and 80; the
            // Salvar and Cancelar buttons go below.
            layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                    .addContainerGap()
                    .add(layout.createParallelGroup(GroupLayout.LEADING)
                        .add(lblTitulo)
                        .add(layout.createSequentialGroup()
                            .add(layout.createParallelGroup(GroupLayout.LEADING)
                                .add(lblCodigo)
                                .add(lblNome)
                                .add(lblFebraban))
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(layout.createParallelGroup(GroupLayout.LEADING)
                                .add(campoCodigo, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                                .add(campoNome, GroupLayout.PREFERRED_SIZE, 400, GroupLayout.PREFERRED_SIZE)
                                .add(campoFebraban, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)))
                        .add(layout.createSequentialGroup()
                            .add(botaoSalvar)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(botaoCancelar)))
                    .addContainerGap())
            );
            // Each label shares a baseline with its field of height 25, with 12-pixel gaps after
            // the title and before the buttons.
            layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                    .addContainerGap()
                    .add(lblTitulo)
                    .add(12, 12, 12)
                    .add(layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(lblCodigo)
                        .add(campoCodigo, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(lblNome)
                        .add(campoNome, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(lblFebraban)
                        .add(campoFebraban, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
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
}
