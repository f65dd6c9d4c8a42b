/*
 * Provides a Swing form that creates or edits one row of CONTABIL_PLANO_CONTA, building on
 * ModeloCadastro for the key, the SQL generation, the filling of fields, the transaction and
 * closing. The constructor builds the components, loads the fixed options of the two combos and
 * then sets key, table and record values. It chooses insert mode when no values are passed and
 * edit mode otherwise. Saving checks the combos, runs the generated insert or update, commits only
 * when exactly one row changed and closes the form unless asked to stay open. Every close, from
 * Cancel, F5 or a save, runs an optional callback afterwards.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Types;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class PlanoContaCadastro extends ModeloCadastro {

    /**
     * Optional hook run by fechar after the inherited close; it stays null unless setCallback is
     * called.
     */
    private Callback callback;
    private Acesso acesso;
    /**
     * Set once in configurar and read by salvar to choose between the generated insert and the
     * generated update.
     */
    private TipoOperacao operacao;
    private JButton botaoCancelar;
    private JButton botaoSalvar;
    private JLabel labelConta;
    private JLabel labelSistema;
    private JLabel labelNatureza;
    private JLabel labelDescricao;
    private JLabel labelCompetencia;
    private JLabel labelTitulo;
    private JScrollPane scrollDiscriminacao;
    private JSeparator separadorRodape;
    private JSeparator separadorTopo;
    private JTextArea areaDiscriminacao;
    public EddyLinkLabel linkAjuda;
    private JPanel painelRodape;
    private JPanel painelCentral;
    private JPanel painelNorte;
    private EddyFormattedTextField campoIdPlano;
    private JTextField campoCompetencia;
    /**
     * Holds Valor items, so the selection carries both the shown alias and the one-letter code.
     */
    private JComboBox comboNatureza;
    private JTextField campoConta;
    private JComboBox comboSistema;

    /**
     * Builds the three panels of the BorderLayout: a title strip in the north, the data fields in
     * the centre and the buttons in the south. Only painelCentral is later handed to addContainer,
     * so the named data components must stay inside it.
     */
    private void initComponents() {

        painelNorte = new JPanel();
        labelTitulo = new JLabel();
        separadorTopo = new JSeparator();
        painelCentral = new JPanel();
        labelConta = new JLabel();
        campoConta = new JTextField();
        labelSistema = new JLabel();
        comboSistema = new JComboBox<>();
        labelNatureza = new JLabel();
        comboNatureza = new JComboBox<>();
        labelDescricao = new JLabel();
        scrollDiscriminacao = new JScrollPane();
        areaDiscriminacao = new JTextArea();
        campoIdPlano = new EddyFormattedTextField();
        labelCompetencia = new JLabel();
        campoCompetencia = new JTextField();
        painelRodape = new JPanel();
        separadorRodape = new JSeparator();
        botaoSalvar = new JButton();
        botaoCancelar = new JButton();
        linkAjuda = new EddyLinkLabel();

        setLayout(new BorderLayout());

        painelNorte.setBackground(new Color(255, 255, 255));
        painelNorte.setPreferredSize(new Dimension(100, 23));

        labelTitulo.setFont(new Font("Dialog", 1, 11)); // NOI18N
        labelTitulo.setText("DADOS CONTA");

        separadorTopo.setBackground(new Color(238, 238, 238));
        separadorTopo.setForeground(new Color(0, 102, 0));

        GroupLayout layoutNorte = new GroupLayout(painelNorte);
        painelNorte.setLayout(layoutNorte);
        layoutNorte.setHorizontalGroup(
            layoutNorte.createParallelGroup(GroupLayout.LEADING)
            .add(separadorTopo, GroupLayout.DEFAULT_SIZE, 505, Short.MAX_VALUE)
            .add(layoutNorte.createSequentialGroup()
                .add(labelTitulo)
                .addContainerGap(427, Short.MAX_VALUE))
        );
        layoutNorte.setVerticalGroup(
            layoutNorte.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layoutNorte.createSequentialGroup()
                .add(labelTitulo, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(separadorTopo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        add(painelNorte, BorderLayout.NORTH);

        painelCentral.setBackground(new Color(255, 255, 255));

        labelConta.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labelConta.setText("Conta:");

        // The account name is shown but cannot be typed here. In edit mode it receives its value
        // through preencherCampos.
        campoConta.setEditable(false);
        campoConta.setFont(new Font("Dialog", 1, 11)); // NOI18N
        // The names set on the components inside painelCentral identify them when that panel is
        // handed to super.addContainer in configurar.
        campoConta.setName("NOME"); // NOI18N

        labelSistema.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labelSistema.setText("Sistema:");

        comboSistema.setName("SISTEMA"); // NOI18N

        labelNatureza.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labelNatureza.setText("Natureza:");

        comboNatureza.setName("NATUREZA"); // NOI18N

        labelDescricao.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labelDescricao.setText("Descrição:");

        areaDiscriminacao.setColumns(20);
        areaDiscriminacao.setLineWrap(true);
        areaDiscriminacao.setRows(5);
        areaDiscriminacao.setWrapStyleWord(true);
        areaDiscriminacao.setName("DISCRIMINACAO");
        scrollDiscriminacao.setViewportView(areaDiscriminacao);

        campoIdPlano.setEditable(false);
        campoIdPlano.setFont(new Font("Dialog", 1, 11)); // NOI18N
        // Read-only and masked, so the identifier is shown in grouped digits and is not typed in
        // this form.
        campoIdPlano.setMask("###.##.##.##.##.##.##");
        campoIdPlano.setName("ID_PLANO");

        labelCompetencia.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labelCompetencia.setText("Competência:");

        campoCompetencia.setName("COMPETENCIA");

        GroupLayout layoutCentral = new GroupLayout(painelCentral);
        painelCentral.setLayout(layoutCentral);
        layoutCentral.setHorizontalGroup(
            layoutCentral.createParallelGroup(GroupLayout.LEADING)
            .add(layoutCentral.createSequentialGroup()
                .addContainerGap()
                .add(layoutCentral.createParallelGroup(GroupLayout.LEADING)
                    .add(scrollDiscriminacao, GroupLayout.DEFAULT_SIZE, 481, Short.MAX_VALUE)
                    .add(labelDescricao)
                    .add(layoutCentral.createSequentialGroup()
                        .add(layoutCentral.createParallelGroup(GroupLayout.LEADING)
                            .add(labelSistema)
                            .add(labelConta))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layoutCentral.createParallelGroup(GroupLayout.LEADING)
                            .add(layoutCentral.createSequentialGroup()
                                .add(campoIdPlano, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(campoConta, GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE))
                            .add(layoutCentral.createSequentialGroup()
                                .add(comboSistema, GroupLayout.PREFERRED_SIZE, 152, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(labelNatureza)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(comboNatureza, GroupLayout.PREFERRED_SIZE, 135, GroupLayout.PREFERRED_SIZE))))
                    .add(layoutCentral.createSequentialGroup()
                        .add(labelCompetencia)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(campoCompetencia, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layoutCentral.setVerticalGroup(
            layoutCentral.createParallelGroup(GroupLayout.LEADING)
            .add(layoutCentral.createSequentialGroup()
                .addContainerGap()
                .add(layoutCentral.createParallelGroup(GroupLayout.BASELINE)
                    .add(campoIdPlano, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(labelConta)
                    .add(campoConta, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layoutCentral.createParallelGroup(GroupLayout.BASELINE)
                    .add(labelSistema)
                    .add(comboSistema, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(labelNatureza)
                    .add(comboNatureza, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labelDescricao)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrollDiscriminacao, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layoutCentral.createParallelGroup(GroupLayout.BASELINE)
                    .add(campoCompetencia, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(labelCompetencia))
                .addContainerGap(16, Short.MAX_VALUE))
        );

        add(painelCentral, BorderLayout.CENTER);

        painelRodape.setBackground(new Color(255, 255, 255));

        separadorRodape.setBackground(new Color(238, 238, 238));
        separadorRodape.setForeground(new Color(0, 102, 0));

        botaoSalvar.setBackground(new Color(204, 204, 204));
        botaoSalvar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // The mnemonic only works with the look-and-feel modifier key. The F6 key reaches the same
        // action through eventoF6.
        botaoSalvar.setMnemonic('F');
        botaoSalvar.setText("Salvar & Fechar");
        botaoSalvar.setToolTipText("Salvar & Fechar - F6");
        // The event object is never used by salvarEFechar, which is why eventoF6 can pass null.
        botaoSalvar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                salvarEFechar(evt);
            }
        });

        botaoCancelar.setBackground(new Color(204, 204, 204));
        botaoCancelar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        botaoCancelar.setMnemonic('C');
        botaoCancelar.setText("Cancelar");
        botaoCancelar.setToolTipText("Cancelar - F5");
        botaoCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cancelar(evt);
            }
        });

        linkAjuda.setBackground(new Color(255, 255, 255));
        // getResource resolves the icon from the classpath root. A missing image makes it return
        // null before ImageIcon is built.
        linkAjuda.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        linkAjuda.setText("Ajuda");
        linkAjuda.setFont(new Font("Dialog", 0, 11)); // NOI18N
        linkAjuda.setName(""); // NOI18N
        linkAjuda.setOpaque(false);
        linkAjuda.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                abrirAjuda(evt);
            }
        });

        GroupLayout layoutRodape = new GroupLayout(painelRodape);
        painelRodape.setLayout(layoutRodape);
        layoutRodape.setHorizontalGroup(
            layoutRodape.createParallelGroup(GroupLayout.LEADING)
            .add(layoutRodape.createSequentialGroup()
                .addContainerGap()
                .add(botaoSalvar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(botaoCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 213, Short.MAX_VALUE)
                .add(linkAjuda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .add(separadorRodape, GroupLayout.DEFAULT_SIZE, 505, Short.MAX_VALUE)
        );
        layoutRodape.setVerticalGroup(
            layoutRodape.createParallelGroup(GroupLayout.LEADING)
            .add(layoutRodape.createSequentialGroup()
                .add(separadorRodape, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(2, 2, 2)
                .add(layoutRodape.createParallelGroup(GroupLayout.BASELINE)
                    .add(botaoSalvar)
                    .add(botaoCancelar)
                    .add(linkAjuda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(painelRodape, BorderLayout.SOUTH);
    }

    /**
     * Cancelling discards nothing explicitly. It only closes, and the callback still runs through
     * fechar.
     */
    private void cancelar(ActionEvent evt) {
        fecharFormulario();
    }

    /**
     * Passes false so a successful save also closes the form. A failed validation or save leaves
     * it open.
     */
    private void salvarEFechar(ActionEvent evt) {
        salvar(false);
    }

    private void abrirAjuda(MouseEvent evt) {
        Util.abrirURL("http://www2.example/helpwiki/index.php/Contabilidade/Cadastro de Planos de Contas");
    }

    /**
     * The order matters: initComponents must create the combos before carregarOpcoes fills them.
     * The options must exist before configurar, in edit mode, calls preencherCampos to fill the
     * fields.
     */
    public PlanoContaCadastro(Acesso aces, String[] valor) {
        super(aces);
        acesso = aces;
        initComponents();

        carregarOpcoes();

        configurar(valor);

    }

    /**
     * On Enter, moves focus from the window's current focus owner to the next component, so Enter
     * behaves like Tab. The top-level ancestor is cast to Window.
     */
    private void tratarTecla(char tecla) {
        if (tecla == KeyEvent.VK_ENTER) {
            ((Window) getTopLevelAncestor()).getFocusOwner().transferFocus();
        }
    }

    /**
     * F5 obeys the same state as the button: nothing happens while Cancelar is hidden or disabled.
     */
    @Override
    protected void eventoF5() {
        if (botaoCancelar.isVisible() && botaoCancelar.isEnabled()) {
            this.cancelar(null);
        }

    }

    @Override
    protected void eventoF6() {
        // Same guard as eventoF5, so F6 cannot save while Salvar is hidden or disabled.
        if (botaoSalvar.isVisible() && botaoSalvar.isEnabled()) {
            this.salvarEFechar(null);
        }

    }

    /**
     * Each Valor pairs the text shown in the combo with the code it carries. The code "C" appears
     * in both combos, meaning Compensado for sistema and Crédito for natureza, so a code is only
     * meaningful together with its combo.
     */
    private void carregarOpcoes() {

        Valor valor2;
        valor2 = new Valor();
        valor2.setAlias("Orçamentário");
        valor2.setValor("O");
        comboSistema.addItem(valor2);

        valor2 = new Valor();
        valor2.setAlias("Patrimonial");
        valor2.setValor("P");
        comboSistema.addItem(valor2);

        valor2 = new Valor();
        valor2.setAlias("Compensado");
        valor2.setValor("C");
        comboSistema.addItem(valor2);

        valor2 = new Valor();
        valor2.setAlias("Débito");
        valor2.setValor("D");
        comboNatureza.addItem(valor2);

        valor2 = new Valor();
        valor2.setAlias("Crédito");
        valor2.setValor("C");
        comboNatureza.addItem(valor2);
        
        // Financeiro is offered only while AccountingDialogs.exercicio is 2012 or lower. It is
        // appended after the other three, so O, P and C keep the same positions in the combo
        // either way.
        if (AccountingDialogs.exercicio <= 2012) {
            valor2 = new Valor();
            valor2.setAlias("Financeiro");
            valor2.setValor("F");
            comboSistema.addItem(valor2);
        }
    }

    /**
     * Public so the code that opens the form can put the cursor on the identifier field after
     * construction.
     */
    public void focarIdPlano() {
        campoIdPlano.requestFocus(true);
    }

    /**
     * Declares ID_REGPLANO as the integer primary key and CONTABIL_PLANO_CONTA as the table before
     * passing the values. Then it registers painelCentral as the container whose fields are read
     * and filled.
     */
    private void configurar(String[] valor) {

        super.getChavePrimaria().addCampo("ID_REGPLANO", Types.INTEGER, null);
        super.setTabela("CONTABIL_PLANO_CONTA");
        super.setValor(valor);
        super.addContainer(painelCentral);

        // A null array means a new record. Any non-null array, even an empty one, selects edit
        // mode and fills the fields from it.
        if (valor == null) {
            operacao = TipoOperacao.insercao;
        } else {
            operacao = TipoOperacao.alteracao;
            super.preencherCampos(true);
        }
    }

    private void fecharFormulario() {

        fechar();
    }

    /**
     * With create set to true the form stays open after a successful save, so the caller keeps the
     * window. The validation runs first and returns before any database work.
     */
    public void salvar(boolean create) {

        if (!validar()) {
            return;
        }

        int linhas = 0;
        try {

            // Both branches run the generated SQL in the transaction from getTransacao and keep
            // the affected row count for the check below.
            switch (operacao) {
                case insercao: {
                    String sql = super.gerarSqlInsercao();
                    linhas = acesso.executarUpdate(getTransacao(), sql);
                }
                break;
                case alteracao: {
                    String sql = super.gerarSqlAlteracao();
                    linhas = acesso.executarUpdate(getTransacao(), sql);
                }
                break;
            }

            // Exactly one changed row is required. For example, 0 throws and is rolled back in the
            // catch, 1 commits, and 3 is rolled back, throws, and is rolled back again by the
            // catch.
            if (linhas == 0) {
                throw new Exception("O registro não foi salvo.");
            } else if (linhas == 1) {
                getTransacao().commit();
            } else if (linhas > 1) {
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }


        } catch (Exception exc) {
            // The rollback gets its own try so that a failure there is only printed and the user
            // still sees the original error below.
            try {
                getTransacao().rollback();
            } catch (Exception exc2) {
                exc2.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", exc);
            // Returning here skips the close, so after an error the form stays open with the
            // entered data.
            return;
        }

        if (!create) {
            fechar();
        }

    }

    /**
     * Overrides the inherited close so the callback runs after every close: Cancel, F5 and a save
     * with create set to false.
     */
    @Override
    public void fechar() {

        super.fechar();

        // The callback is optional. Without one, closing does nothing more than the inherited
        // close.
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Only one problem is reported per attempt: when both combos are empty, only the sistema alert
     * is shown. An index of -1 means no item is selected.
     */
    private boolean validar() {

        boolean valido = true;

        if (comboSistema.getSelectedIndex() == -1) {
            Util.mensagemAlerta("É necessário informa o sistema !");
            valido = false;
        } else if (comboNatureza.getSelectedIndex() == -1) {
            Util.mensagemAlerta("É necessário informa a natureza !");
            valido = false;
        }

        return valido;

    }

    public Callback getCallback() {
        return callback;
    }

    /**
     * Must be set before the form closes for the callback to run. Setting null turns the
     * notification off.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
