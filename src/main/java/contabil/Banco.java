package contabil;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
public class Banco extends ModeloAbstratoBusca {

    private Acesso acesso;
    private Callback callback;

    public Banco(Acesso acesso, Callback callback) {
        super(acesso, "Bancos");
        this.acesso = acesso;
        this.callback = callback;
        preencherGrid();
    }

    protected String condicoesSqlGrid() {
        return null;
    }

    private void abrir(String[] chave) {
        final Cadastro form = new Cadastro(acesso, chave);
        form.callback = new Callback() {
            public void acao() {
                remove(form);
                exibirMenuPadrao(true);
                exibirGrid(true);
                preencherGrid();
            }
        };
        exibirMenuPadrao(false);
        exibirGrid(false);
        add(form);
        form.setVisible(true);
        form.requestFocus();
    }

    protected void inserir() {
        abrir(null);
    }

    protected void alterar() {
        String[] chave = getChaveSelecao();
        if (chave == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        abrir(chave);
    }

    protected String getTabela() {
        return "CONTABIL_BANCO";
    }

    protected String getGridSql() {
        return "SELECT ID_BANCO, NOME, FEBRABAN FROM CONTABIL_BANCO";
    }

    protected String[] getGridColunas() {
        return new String[]{"Código", "Nome", "Febraban"};
    }

    protected int[] getGridColunasTamanho() {
        return new int[]{80, 400, 100};
    }

    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    protected String[] getFiltrarCampos() {
        return new String[]{"ID_BANCO", "NOME", "FEBRABAN"};
    }

    protected int[] getFiltrarTipo() {
        return new int[]{Types.VARCHAR, Types.VARCHAR, Types.VARCHAR};
    }

    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    protected String[] getChavePrimaria() {
        return new String[]{"ID_BANCO"};
    }

    /** Um banco com contas fica. */
    protected boolean remover(String[] chave) {
        if (acesso.nItens("CONTABIL_CONTA", "ID_BANCO = " + Util.quotarStr(chave[0])) > 0) {
            JOptionPane.showMessageDialog(this, "O banco possui contas bancárias!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Cadastro de um banco: código, nome e número Febraban.
     */
    static class Cadastro extends ModeloCadastro {

        Callback callback;
        JTextField campoCodigo = new JTextField();
        JTextField campoNome = new JTextField();
        JTextField campoFebraban = new JTextField();

        Cadastro(Acesso acesso, String[] chave) {
            super(acesso, "CONTABIL_BANCO", new String[]{"ID_BANCO"}, chave);
            initComponents();
            if (!isInsercao()) {
                inserirValoresCampos();
                campoCodigo.setEditable(false);
            }
        }

        @Override
        protected boolean salvar() {
            if (campoCodigo.getText().trim().length() == 0 || campoNome.getText().trim().length() == 0) {
                JOptionPane.showMessageDialog(this, "Informe o código e o nome do banco!", "Atenção", JOptionPane.WARNING_MESSAGE);
                return false;
            }
            return true;
        }

        @Override
        public void fechar() {
            super.fechar();
            if (callback != null) {
                callback.acao();
            }
        }

        private void initComponents() {
            JPanel painel = new JPanel();
            painel.setBackground(Color.WHITE);
            JLabel lblTitulo = new JLabel("Banco");
            lblTitulo.setFont(new Font("Dialog", 1, 14));
            JLabel lblCodigo = new JLabel("Código:");
            JLabel lblNome = new JLabel("Nome:");
            JLabel lblFebraban = new JLabel("Febraban:");
            campoCodigo.setName("ID_BANCO");
            campoNome.setName("NOME");
            campoFebraban.setName("FEBRABAN");
            JButton botaoSalvar = new JButton("Salvar");
            JButton botaoCancelar = new JButton("Cancelar");
            botaoSalvar.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    if (aplicar()) {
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
