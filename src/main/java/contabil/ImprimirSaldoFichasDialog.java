/*
 * Lets the user choose how budget expense records (fichas) are filtered and grouped, then builds
 * an SQL query over them and hands it to one of two report classes to print or preview. The
 * constructor that takes an Acesso builds the widgets, fills the two unit combos from
 * CONTABIL_UNIDADE for the current exercise and organ, and then centers the dialog. The buttons
 * and the F5, F6 and F7 hotkeys all lead either to fecharJanela or to gerarRelatorio with a
 * preview flag. gerarRelatorio builds one WHERE clause that the data query and a count query
 * share, runs the count on its own connection, passes the SQL and the count to the report, and
 * then disposes the dialog whether the report succeeded or not. Every query here is scoped by the
 * shared static values AccountingDialogs.exercicio and AccountingDialogs.ConfigData.idOrgao.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptFichaSaldo;
import relatorio.RptFichaSaldoAcao;

// Dialog para impressão do saldo das fichas
public class ImprimirSaldoFichasDialog extends HotkeyDialog {
    // Botões da interface
    private JButton btnCancelar;        // Botão para cancelar
    private JButton btnImprimir;        // Botão para imprimir relatório
    private JButton btnVisualizar;      // Botão para visualizar relatório

    /**
     * Makes the four filter radio buttons mutually exclusive, so gerarRelatorio only has to test
     * them in turn; exactly one is selected at any time because radioTodasUnidades starts
     * selected.
     */
    private ButtonGroup grupoFiltro;
    private JLabel lblPercentual;             // Rótulo para percentual

    // Rótulos da interface de usuário
    private JLabel lblSubtitulo;        // Subtítulo da janela
    private JLabel lblIcone;            // Ícone da janela
    private JPanel painelCabecalho;           // Painel de cabeçalho
    private JPanel painelRodape;            // Painel de rodapé
    private JPanel painelAcoes;             // Painel de ações
    private JSeparator separadorCabecalho;         // Separador do cabeçalho
    private JSeparator separadorAcoes;              // Separador entre ações
    private JLabel lblTitulo;           // Título da janela
        private JPanel painelFiltros;             // Painel de filtros

   // Componentes para os filtros
    private JRadioButton radioPorAcao;
    /**
     * When selected, the WHERE clause filters on FD.ID_UNIDADE, the unit stored directly on the
     * ficha, rather than on its parent unit.
     */
    private JRadioButton radioUnidadeExecutora;
    private JRadioButton radioTodasUnidades;
    private JRadioButton radioUnidadeAdministrativa;
    /**
     * Holds CampoValor items whose id is the raw ID_UNIDADE; gerarRelatorio reads that id only
     * when radioUnidadeExecutora is selected.
     */
    private JComboBox comboUnidadeExecutora;
    private JComboBox comboUnidadeAdministrativa;
    /**
     * Read only by the "Por Ação" branch of gerarRelatorio, where its text is parsed as an int and
     * passed to RptFichaSaldoAcao.
     */
    private EddyNumericField campoPercentual;
    
    // Referência ao objeto de acesso ao banco de dados
    private Acesso acesso;

    

    /**
     * Creates every widget and lays them out: the header goes north, the button footer south and
     * the filter panel in the center. It must run before the unit loaders, because they add items
     * to combos that are created here.
     */
    private void initComponents() {

        grupoFiltro = new ButtonGroup();
        painelCabecalho = new JPanel();
        lblTitulo = new JLabel();
        lblSubtitulo = new JLabel();
        lblIcone = new JLabel();
        separadorCabecalho = new JSeparator();
        painelRodape = new JPanel();
        painelAcoes = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        separadorAcoes = new JSeparator();
        btnVisualizar = new JButton();
        painelFiltros = new JPanel();
        comboUnidadeAdministrativa = new JComboBox <>();
        radioUnidadeAdministrativa = new JRadioButton();
        radioTodasUnidades = new JRadioButton();
        comboUnidadeExecutora = new JComboBox <>();
        radioUnidadeExecutora = new JRadioButton();
        radioPorAcao = new JRadioButton();
        campoPercentual = new EddyNumericField();
        lblPercentual = new JLabel();

        // Closing the window disposes it, which matches what fecharJanela does for the Cancel
        // button and F5.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        painelCabecalho.setBackground(new Color(237, 237, 237));
        painelCabecalho.setPreferredSize(new Dimension(100, 65));

        lblTitulo.setFont(new Font("Dialog", 1, 14)); // NOI18N
        lblTitulo.setText("IMPRIMIR SALDO DA FICHAS");

        lblSubtitulo.setFont(new Font("Dialog", 0, 12)); // NOI18N
        lblSubtitulo.setText("Selecione as opções para a impressão");

        // The icon is looked up on the classpath at /img/imprimir_48.png, so that resource has to
        // ship with the application.
        lblIcone.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        separadorCabecalho.setBackground(new Color(239, 243, 231));
        separadorCabecalho.setForeground(new Color(183, 206, 228));

        // Places the title and subtitle stacked on the left and the icon on the right, with a
        // stretchable gap between them, and runs the separator across the full width below.
        GroupLayout layoutCabecalho = new GroupLayout(painelCabecalho);
        painelCabecalho.setLayout(layoutCabecalho);
        layoutCabecalho.setHorizontalGroup(
            layoutCabecalho.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layoutCabecalho.createSequentialGroup()
                .addContainerGap()
                .add(layoutCabecalho.createParallelGroup(GroupLayout.LEADING)
                    .add(lblTitulo)
                    .add(lblSubtitulo))
                .addPreferredGap(LayoutStyle.RELATED, 119, Short.MAX_VALUE)
                .add(lblIcone)
                .addContainerGap())
            .add(separadorCabecalho, GroupLayout.DEFAULT_SIZE, 404, Short.MAX_VALUE)
        );
        layoutCabecalho.setVerticalGroup(
            layoutCabecalho.createParallelGroup(GroupLayout.LEADING)
            .add(layoutCabecalho.createSequentialGroup()
                .addContainerGap()
                .add(layoutCabecalho.createParallelGroup(GroupLayout.LEADING)
                    .add(layoutCabecalho.createSequentialGroup()
                        .add(lblTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblSubtitulo))
                    .add(lblIcone, GroupLayout.PREFERRED_SIZE, 46, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(separadorCabecalho, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        getContentPane().add(painelCabecalho, BorderLayout.NORTH);

        // Fixes the footer at 50 pixels high; painelAcoes fills it through BorderLayout.CENTER.
        painelRodape.setPreferredSize(new Dimension(100, 50));
        painelRodape.setLayout(new BorderLayout());

        painelAcoes.setBackground(new Color(237, 237, 237));
        painelAcoes.setOpaque(false);

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Cancel does the same as the F5 hotkey: it disposes the dialog without building
                // any query.
                onCancelarClick(evt);
            }
        });

        btnImprimir.setBackground(new Color(250, 250, 250));
        btnImprimir.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Print uses the same path as F6; passing false to gerarRelatorio tells the report
                // to print rather than preview.
                onImprimirClick(evt);
            }
        });

        separadorAcoes.setBackground(new Color(238, 238, 238));
        separadorAcoes.setForeground(new Color(183, 206, 228));

        btnVisualizar.setBackground(new Color(250, 250, 250));
        btnVisualizar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Preview uses the same path as F7; passing true asks the report to show a
                // preview.
                onVisualizarClick(evt);
            }
        });

        // Right-aligns the buttons in the order Imprimir, Visualizar, Cancelar; the leading
        // container gap (91 minimum, unbounded maximum) absorbs any extra width.
        GroupLayout layoutAcoes = new GroupLayout(painelAcoes);
        painelAcoes.setLayout(layoutAcoes);
        layoutAcoes.setHorizontalGroup(
            layoutAcoes.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layoutAcoes.createSequentialGroup()
                .addContainerGap(91, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(separadorAcoes, GroupLayout.DEFAULT_SIZE, 404, Short.MAX_VALUE)
        );
        layoutAcoes.setVerticalGroup(
            layoutAcoes.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layoutAcoes.createSequentialGroup()
                .add(separadorAcoes, GroupLayout.PREFERRED_SIZE, 4, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(layoutAcoes.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        painelRodape.add(painelAcoes, BorderLayout.CENTER);

        getContentPane().add(painelRodape, BorderLayout.SOUTH);

        painelFiltros.setBackground(new Color(255, 255, 255));

        comboUnidadeAdministrativa.setFont(new Font("Dialog", 0, 11)); // NOI18N
        comboUnidadeAdministrativa.setName("ID_UNIDADE"); // NOI18N
        comboUnidadeAdministrativa.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onUnidadeAdministrativaChanged(evt);
            }
        });

        radioUnidadeAdministrativa.setBackground(new Color(255, 255, 255));
        grupoFiltro.add(radioUnidadeAdministrativa);
        radioUnidadeAdministrativa.setFont(new Font("Dialog", 0, 11)); // NOI18N
        radioUnidadeAdministrativa.setText("Somente as da unidade administrativa:");
        radioUnidadeAdministrativa.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        radioTodasUnidades.setBackground(new Color(255, 255, 255));
        grupoFiltro.add(radioTodasUnidades);
        radioTodasUnidades.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Starting with "Todas as unidades" selected means the default report adds no unit filter,
        // only the organ and exercise conditions.
        radioTodasUnidades.setSelected(true);
        radioTodasUnidades.setText("Todas as unidades");
        radioTodasUnidades.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        comboUnidadeExecutora.setFont(new Font("Dialog", 0, 11)); // NOI18N
        comboUnidadeExecutora.setName("ID_UNIDADE"); // NOI18N
        comboUnidadeExecutora.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onUnidadeExecutoraChanged(evt);
            }
        });

        radioUnidadeExecutora.setBackground(new Color(255, 255, 255));
        grupoFiltro.add(radioUnidadeExecutora);
        radioUnidadeExecutora.setFont(new Font("Dialog", 0, 11)); // NOI18N
        radioUnidadeExecutora.setText("Somente as da unidade executora:");
        radioUnidadeExecutora.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        radioPorAcao.setBackground(new Color(255, 255, 255));
        grupoFiltro.add(radioPorAcao);
        radioPorAcao.setFont(new Font("Dialog", 0, 11)); // NOI18N
        radioPorAcao.setText("Por Ação ");
        radioPorAcao.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        campoPercentual.setForeground(new Color(0, 0, 255));
        campoPercentual.setDecimalFormat("");
        campoPercentual.setFont(new Font("Dialog", 1, 11));
        // With integer-only input, the text can be parsed by Integer.parseInt later; an empty
        // field still makes parseInt throw NumberFormatException, which the by-action branch
        // catches and reports through Util.erro.
        campoPercentual.setIntegerOnly(true);
        campoPercentual.setName("");

        // The label is indented 17 pixels under radioPorAcao in the layout below, which shows that
        // the percentage belongs to that option.
        lblPercentual.setText("Percentual do Limite de suplementação:");

        // Each combo is indented under its own radio button (27 and 22 pixels), and the percentage
        // label and field share a baseline row beneath radioPorAcao.
        GroupLayout layoutFiltros = new GroupLayout(painelFiltros);
        painelFiltros.setLayout(layoutFiltros);
        layoutFiltros.setHorizontalGroup(
            layoutFiltros.createParallelGroup(GroupLayout.LEADING)
            .add(layoutFiltros.createSequentialGroup()
                .add(layoutFiltros.createParallelGroup(GroupLayout.LEADING)
                    .add(layoutFiltros.createSequentialGroup()
                        .addContainerGap()
                        .add(radioTodasUnidades))
                    .add(layoutFiltros.createSequentialGroup()
                        .addContainerGap()
                        .add(radioUnidadeAdministrativa))
                    .add(GroupLayout.TRAILING, layoutFiltros.createSequentialGroup()
                        .add(27, 27, 27)
                        .add(comboUnidadeAdministrativa, 0, 367, Short.MAX_VALUE))
                    .add(layoutFiltros.createSequentialGroup()
                        .addContainerGap()
                        .add(radioUnidadeExecutora))
                    .add(GroupLayout.TRAILING, layoutFiltros.createSequentialGroup()
                        .add(22, 22, 22)
                        .add(comboUnidadeExecutora, 0, 372, Short.MAX_VALUE))
                    .add(layoutFiltros.createSequentialGroup()
                        .addContainerGap()
                        .add(layoutFiltros.createParallelGroup(GroupLayout.LEADING)
                            .add(radioPorAcao)
                            .add(layoutFiltros.createSequentialGroup()
                                .add(17, 17, 17)
                                .add(lblPercentual)))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(campoPercentual, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layoutFiltros.setVerticalGroup(
            layoutFiltros.createParallelGroup(GroupLayout.LEADING)
            .add(layoutFiltros.createSequentialGroup()
                .addContainerGap()
                .add(radioTodasUnidades, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(radioUnidadeAdministrativa, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(comboUnidadeAdministrativa, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(radioUnidadeExecutora, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(comboUnidadeExecutora, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(radioPorAcao, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layoutFiltros.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblPercentual)
                    .add(campoPercentual, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(22, Short.MAX_VALUE))
        );

        getContentPane().add(painelFiltros, BorderLayout.CENTER);

        // Sizes the dialog to its components' preferred sizes; the constructor calls centralizar
        // only afterwards, so centering uses the final size.
        pack();
    }

    /**
     * Choosing an item does not select the matching radio button; the combo value only affects the
     * report when radioUnidadeAdministrativa is also selected.
     */
    private void onUnidadeAdministrativaChanged(ActionEvent evt) {
    }

    private void onVisualizarClick(ActionEvent evt) {
       gerarRelatorio(true);  // Chama o método para gerar e exibir o relatório
    }

    private void onCancelarClick(ActionEvent evt) {
        fecharJanela();
    }

    private void onImprimirClick(ActionEvent evt) {
        gerarRelatorio(false);  // Chama o método para gerar e imprimir o relatório

    }

    /**
     * Likewise, the executing-unit combo is only used when radioUnidadeExecutora is selected.
     */
    private void onUnidadeExecutoraChanged(ActionEvent evt) {
    }

       

    /**
     * Hotkey counterpart of the Cancel button; it closes the dialog without generating anything.
     */
    protected void eventoF5() {
        fecharJanela();
    }

    /**
     * Hotkey counterpart of Imprimir: it generates the report in print mode.
     */
    protected void eventoF6() {
        gerarRelatorio(false);
    }

    /**
     * Hotkey counterpart of Visualizar: it generates the report in preview mode.
     */
    @Override
    protected void eventoF7() {
        gerarRelatorio(true);

    }

   

    /**
     * Only passes the owner and modality on to HotkeyDialog; it builds no components and loads no
     * data, so on its own it yields an empty dialog.
     */
    public ImprimirSaldoFichasDialog(Frame parent, boolean modal) {
        super(parent, modal);
    }

    public ImprimirSaldoFichasDialog(Acesso acesso) {
        // Chains to the basic constructor with no owner frame and modal set to true.
        this((Frame) null, true);
        this.acesso = acesso;
        // Order matters here: acesso must be set before the loaders open connections through it,
        // and initComponents must create the combos before the loaders add items to them.
        initComponents();

        carregarUnidadesAdministrativas();
        carregarUnidadesExecutoras();

        // Centering comes last so it uses the size that pack computed inside initComponents.
        centralizar();

    }

    private void fecharJanela() {
        // Releases the dialog's window resources; gerarRelatorio calls this after every report
        // attempt, successful or not.
        dispose();

    }
    // Método para carregar as unidades administrativas

    private void carregarUnidadesAdministrativas() {
        // Selects units whose TIPO_UNIDADE is 'U' for the current exercise and organ, ordered by
        // ID_UNIDADE, so the combo lists them in ascending id order. A JComboBox with the default
        // model selects the first item added, so the lowest id is preselected.
        String sql = "select ID_UNIDADE, NOME \n"
                + "from CONTABIL_UNIDADE \n"
                + "where TIPO_UNIDADE = 'U' AND ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " ORDER BY ID_UNIDADE ";

        // Each loader opens its own connection through acesso.novaTransacao and closes it in the
        // finally block, so the connection is released even when the query fails.
        Connection conexao = acesso.novaTransacao();
        try {
            Statement stmt = conexao.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                // The visible text is the id run through Util.mascarar with the ##.##.## mask,
                // followed by " - " and the name; the CampoValor id keeps the unmasked ID_UNIDADE,
                // which is what the report filter compares against.
                comboUnidadeAdministrativa.addItem(new CampoValor(Util.mascarar("##.##.##", rs.getString(1)) + " - " + rs.getString(2), rs.getString(1)));

            }
        } catch (Exception ERRO) {
            // A failure is shown to the user, and the dialog still opens with whatever items were
            // added before the error.
            Util.erro("Falha ao obter unidades. ", ERRO);

        } finally {
            try {
                conexao.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }

    }

    // Método para carregar as unidades executoras
    private void carregarUnidadesExecutoras() {
        // Same query as the administrative loader, except that it selects units with TIPO_UNIDADE
        // 'E'.
        String sql = "SELECT ID_UNIDADE, NOME "
                + "FROM CONTABIL_UNIDADE "
                + "WHERE TIPO_UNIDADE = 'E' AND ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " ORDER BY ID_UNIDADE ";
        Connection conexao = acesso.novaTransacao();
        try {
            Statement stmt = conexao.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                // Same label and id scheme as the administrative combo: a masked id plus the name
                // for display, and the raw ID_UNIDADE as the id.
                comboUnidadeExecutora.addItem(new CampoValor(Util.mascarar("##.##.##", rs.getString(1)) + " - " + rs.getString(2), rs.getString(1)));

            }
        } catch (Exception ERRO) {
            Util.erro("Falha ao obter unidades. ", ERRO);

        } finally {
            try {
                conexao.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    // Método para gerar o relatório com base nas opções selecionadas
    private void gerarRelatorio(boolean visualizar) {
        // Monta a cláusula WHERE com base nas opções selecionadas
        String WHERE = "where FD.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and FD.ID_EXERCICIO = " + AccountingDialogs.exercicio;

        // Filtro por Unidades
        if (radioUnidadeAdministrativa.isSelected()) {
            // The administrative filter tests U.ID_UNIDADE, the parent unit reached through
            // E.ID_PARENTE, so it keeps every ficha whose executing unit belongs to that
            // administrative unit.
            WHERE += " and U.ID_UNIDADE = " + Util.quotarStr(((CampoValor) comboUnidadeAdministrativa.getSelectedItem()).getId());
        } else if (radioUnidadeExecutora.isSelected()) {
            // The executing-unit filter compares FD.ID_UNIDADE directly, keeping only fichas
            // stored against that one unit.
            WHERE += " and FD.ID_UNIDADE = " + Util.quotarStr(((CampoValor) comboUnidadeExecutora.getSelectedItem()).getId());
        }

        // Adiciona a ordenação dos resultados
        String GROUP = "";

        // By action, rows sort by parent unit, then project, then ficha; otherwise they sort by
        // parent unit, then executing unit, then ficha. Either way the parent unit is the
        // outermost key.
        String ORDER;

        if (radioPorAcao.isSelected()) {
            ORDER = "\norder by U.ID_UNIDADE, FD.ID_PROJETO, FD.ID_FICHA";
        } else {
            ORDER = "\norder by U.ID_UNIDADE, E.ID_UNIDADE, FD.ID_FICHA";

        }

        // Consultas para reservas, créditos e dotação atualizada
        String RESERVA = "(select coalesce(sum(RD.VALOR), 0.00) from CONTABIL_RESERVA RD where RD.ID_FICHA = FD.ID_FICHA and RD.ID_ORGAO = FD.ID_ORGAO and RD.ID_EXERCICIO = FD.ID_EXERCICIO and RD.ATIVO = 'S') AS RESERVA";
        // Sums the credit movements of the ficha for the same organ and exercise. coalesce turns a
        // ficha with no credits into 0.00 instead of NULL, which keeps the addition in DOTACAO
        // from becoming NULL.
        String MOV_FICHA = "(select coalesce(sum(CR.VALOR), 0.00) from CONTABIL_CREDITO CR where CR.ID_FICHA = FD.ID_FICHA and CR.ID_ORGAO = FD.ID_ORGAO and CR.ID_EXERCICIO = FD.ID_EXERCICIO)";
        // Updated allocation is the budgeted value plus the credit total; for example, VL_ORCADA
        // 1000.00 with credits of 250.00 and -100.00 gives 1000.00 + 150.00 = 1150.00.
        String DOTACAO = "FD.VL_ORCADA + " + MOV_FICHA + " as DOTACAO";

        // Subconsulta para o valor empenhado
        String EMPENHADA = "(select coalesce(sum(E.VALOR), 0.00) from CONTABIL_EMPENHO E where E.ID_FICHA = FD.ID_FICHA and E.ID_ORGAO = FD.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO and E.TIPO_DESPESA in ('EMO', 'EOA')) as EMPENHADA";

        // Extra percentual
        String extra_percentual = "";

        // Monta a string SQL com base na opção selecionada (Por Unidade ou Por Ação)
        String SQL = "";
        // The default SELECT folds the project and its name into CODIGO and returns DOTACAO,
        // EMPENHADA, RESERVA and both the parent (UNIDADE) and executing (EXECUTORA) unit labels.
        // Each branch ends with a newline, so the WHERE text appended later starts on its own
        // line.
        if (!radioPorAcao.isSelected()) {
            SQL = "select F.ID_FUNCAO || SF.ID_FUNCAO || FD.ID_PROGRAMA || ' - ' || FD.ID_PROJETO|| ' ' ||P.NOME as CODIGO, \n" +
                  "FD.ID_FICHA as FICHA, \n" +
                  "D.ID_DESPESA || ' - ' || D.NOME as ESPECIFICACAO, \n" +
                  DOTACAO + ", \n" + EMPENHADA + ", \n" + RESERVA + "\n, U.ID_UNIDADE || ' - ' || U.NOME as UNIDADE, E.ID_UNIDADE || ' - ' || E.NOME as EXECUTORA\n" +
                  "from CONTABIL_FICHA_DESPESA FD\n" +
                  "inner join CONTABIL_FUNCAO SF on SF.ID_REGFUNCAO = FD.ID_REGFUNCAO\n" +
                  "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = SF.ID_PARENTE\n" +
                  "inner join CONTABIL_PROJETO P on P.ID_PROJETO = FD.ID_PROJETO and P.ID_ORGAO = FD.ID_ORGAO and P.ID_EXERCICIO = FD.ID_EXERCICIO\n" +
                  "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_REGDESPESA\n" +
                  "inner join CONTABIL_UNIDADE E on E.ID_UNIDADE = FD.ID_UNIDADE and E.ID_EXERCICIO = FD.ID_EXERCICIO\n" +
                  "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = E.ID_PARENTE and U.ID_EXERCICIO = E.ID_EXERCICIO\n";

        } else {
            // The by-action SELECT splits the project into its own ACAO column, adds MOVIMENTO and
            // the raw VL_ORCADA, and omits RESERVA and EXECUTORA. Because the two column lists
            // differ, each query is handed only to its own report class further down.
            SQL = "select F.ID_FUNCAO || SF.ID_FUNCAO || FD.ID_PROGRAMA as CODIGO, FD.ID_PROJETO|| ' ' ||P.NOME as ACAO, \n" +
                  "FD.ID_FICHA as FICHA, \n" +
                  "D.ID_DESPESA || ' - ' || D.NOME as ESPECIFICACAO, \n" +
                  DOTACAO + ", \n" + EMPENHADA + ", \n" + MOV_FICHA + " as MOVIMENTO, \n" +
                  "FD.VL_ORCADA, \n" +
                  "\nU.ID_UNIDADE || ' - ' || U.NOME as UNIDADE\n" +
                  "from CONTABIL_FICHA_DESPESA FD\n" +
                  "inner join CONTABIL_FUNCAO SF on SF.ID_REGFUNCAO = FD.ID_REGFUNCAO\n" +
                  "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = SF.ID_PARENTE\n" +
                  "inner join CONTABIL_PROJETO P on P.ID_PROJETO = FD.ID_PROJETO and P.ID_ORGAO = FD.ID_ORGAO and P.ID_EXERCICIO = FD.ID_EXERCICIO\n" +
                  "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_REGDESPESA\n" +
                  "inner join CONTABIL_UNIDADE E on E.ID_UNIDADE = FD.ID_UNIDADE and E.ID_EXERCICIO = FD.ID_EXERCICIO\n" + 
                  "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = E.ID_PARENTE and U.ID_EXERCICIO = E.ID_EXERCICIO\n";

        }

        // Concatena a SQL final com as cláusulas WHERE e ORDER BY
        SQL = SQL + WHERE + ORDER;

        // Exibe a SQL final
        System.out.println(SQL);

        // Consulta para obter o número total de registros
        String sql_count = "select count(*) from CONTABIL_FICHA_DESPESA FD\n" +
                           "inner join CONTABIL_UNIDADE E on E.ID_UNIDADE = FD.ID_UNIDADE and E.ID_EXERCICIO = FD.ID_EXERCICIO\n" +
                           "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = E.ID_PARENTE and U.ID_EXERCICIO = E.ID_EXERCICIO\n" + 
                           WHERE;

        // Obtém o número de registros usando a consulta SQL de contagem
        int numero_registros = 0;
        // The count runs on a separate connection that the finally block closes. It joins only E
        // and U, which are the aliases WHERE can reference. If the count fails, the stack trace is
        // printed, numero_registros stays 0 and the report is still generated.
        Connection conexao = acesso.novaTransacao();
        try {
            Statement stmt = conexao.createStatement();
            ResultSet rs = stmt.executeQuery(sql_count);
            // A count(*) without GROUP BY always returns exactly one row, so a single next() is
            // enough before reading column 1.
            rs.next();
            numero_registros = rs.getInt(1);
        } catch (Exception ERRO) {
            ERRO.printStackTrace();
        } finally {
            try {
                conexao.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }

        // Exibe o relatório com base na seleção de "Por Ação"
        if (!radioPorAcao.isSelected()) {
            // Geração de relatório padrão
            RptFichaSaldo relatorio = new RptFichaSaldo(acesso, SQL, visualizar, numero_registros);

            try {
                // Any exception from building or showing the report is reported through Util.erro
                // instead of propagating to the Swing event handler.
                relatorio.exibirRelatorio();
            } catch (Exception ex) {
                Util.erro("Falha ao preparar relatório.", ex);
            } finally {
                // The dialog is disposed in finally, so it closes after a successful report and
                // after a failed one alike.
                fecharJanela();
            }
        } else {
            // Geração de relatório por ação com percentual
            try {
                // The percentage is parsed inside the try block, so an empty or unparsable field
                // ends up in the same error message as a report failure, and the dialog still
                // closes.
                RptFichaSaldoAcao relatorio = new RptFichaSaldoAcao(acesso, SQL, visualizar, numero_registros, Integer.parseInt(campoPercentual.getText()));
                relatorio.exibirRelatorio();
            } catch (Exception ex) {
                Util.erro("Falha ao preparar relatório.", ex);
            } finally {
                // As in the default branch, the dialog is disposed whatever the outcome of the
                // by-action report.
                fecharJanela();
            }
        }
    }
}
