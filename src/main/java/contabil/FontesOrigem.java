package contabil;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Color;
import java.awt.Font;
import java.awt.Window;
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
 * Fontes de origem dos recursos do exercício (CONTABIL_ORIGEM), ligadas às contas caixa e
 * bancárias. Incluir e alterar abrem o cadastro no lugar da listagem; o código é gerado por
 * exercício.
 */
public class FontesOrigem extends ModeloAbstratoBusca {

    private Acesso acesso;

    public FontesOrigem(Window principal, Acesso acesso) {
        super(acesso, "Fontes de Origem");
        this.acesso = acesso;
        preencherGrid();
    }

    protected String condicoesSqlGrid() {
        return "ID_EXERCICIO = " + AccountingDialogs.codeC;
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
        return "CONTABIL_ORIGEM";
    }

    protected String getGridSql() {
        return "SELECT ID_ORIGEM, NOME, ID_EXERCICIO FROM CONTABIL_ORIGEM";
    }

    protected String[] getGridColunas() {
        return new String[]{"Código", "Nome"};
    }

    protected int[] getGridColunasTamanho() {
        return new int[]{80, 500};
    }

    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    protected String[] getFiltrarCampos() {
        return new String[]{"ID_ORIGEM", "NOME"};
    }

    protected int[] getFiltrarTipo() {
        return new int[]{Types.INTEGER, Types.VARCHAR};
    }

    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    protected String[] getChavePrimaria() {
        return new String[]{"ID_ORIGEM", "ID_EXERCICIO"};
    }

    protected boolean remover(String[] chave) {
        return true;
    }

    protected void aoFechar() {
        Container pai = getParent();
        setVisible(false);
        if (pai != null) {
            pai.remove(this);
            pai.repaint();
        }
    }

    /**
     * Cadastro de uma fonte de origem: o nome.
     */
    static class Cadastro extends ModeloCadastro {

        Callback callback;
        Acesso acesso;
        JTextField campoNome = new JTextField();

        Cadastro(Acesso acesso, String[] chave) {
            super(acesso, "CONTABIL_ORIGEM", new String[]{"ID_ORIGEM", "ID_EXERCICIO"}, chave);
            this.acesso = acesso;
            initComponents();
            if (!isInsercao()) {
                inserirValoresCampos();
            }
        }

        @Override
        protected boolean salvar() {
            if (campoNome.getText().trim().length() == 0) {
                JOptionPane.showMessageDialog(this, "Informe o nome da fonte de origem!", "Atenção", JOptionPane.WARNING_MESSAGE);
                return false;
            }
            return true;
        }

        @Override
        protected void antesInserir() {
            getChavePrimaria().get(0).setValor(String.valueOf(acesso.gerarChave("CONTABIL_ORIGEM", "ID_ORIGEM", "ID_EXERCICIO = " + AccountingDialogs.codeC)));
            getChavePrimaria().get(1).setValor(String.valueOf(AccountingDialogs.codeC));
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
            JLabel lblTitulo = new JLabel("Fonte de origem");
            lblTitulo.setFont(new Font("Dialog", 1, 14));
            JLabel lblNome = new JLabel("Nome:");
            campoNome.setName("NOME");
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
            setRoot(painel);
        }
    }
}
