/*
 * Lets the user pick filters for the accounting-events report and then print or preview it. On
 * construction it loads level-6 accounts of the exercise and a fixed list of event type codes into
 * two combos, both starting with nothing selected. Radio groups switch each combo on or off.
 * imprimirRelatorio turns the chosen options into a SQL WHERE fragment and hands it, with a title
 * and the variation flag, to relatorio.RptEvento, then disposes the dialog. The buttons and the
 * F5, F6 and F7 hooks lead to the same actions.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class EventosContabeisDialog extends componente.HotkeyDialog {

    // Componentes do formulário
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private javax.swing.ButtonGroup grupoContas;
    private javax.swing.ButtonGroup grupoEventos;
    private JLabel lblContasDebito;
    private JLabel lblSelecione;
    private JLabel lblContasCredito;
    private JLabel lblIcone;
    private JPanel painelCabecalho;
    private JPanel painelRodape, painelBotoes;
    private JSeparator separadorTopo;
    private JSeparator separadorMeio;
    private JSeparator separadorBotoes;
    private JSeparator separadorInferior;
    private JLabel lblTitulo;
    private JPanel painelCentral;
    private JRadioButton radTodasContas;
    private JRadioButton radTodosEventos;
    private JRadioButton radContaSelecionada;
    private JRadioButton radEventoSelecionado;
    private JRadioButton radVariacaoPatrimonial;
    /**
     * Items are CampoValor objects whose id is ID_REGPLANO; carregarContas fills them.
     */
    private JComboBox comboConta;
    private JTextField campoContaCredito;
    private JTextField campoContaDebito;
    /**
     * Items are CampoValor objects whose id is an event type code; carregarEventos fills them.
     */
    private JComboBox comboEvento;
    /**
     * Report title sent to RptEvento; imprimirRelatorio replaces it with "Variação Patrimonial"
     * when that option is chosen.
     */
    private String titulo = "Eventos Contábeis";

    // Guarda instancia do acesso
    Acesso acesso;
    int indice = 0;

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        // The two groups make each set of radios mutually exclusive. grupoContas holds the two
        // account choices, and grupoEventos holds all events, the selected event and Variação
        // Patrimonial, so the variation option also rules out picking a single event.
        grupoContas = new javax.swing.ButtonGroup();
        grupoEventos = new javax.swing.ButtonGroup();
        painelCabecalho = new JPanel();
        lblTitulo = new JLabel();
        lblSelecione = new JLabel();
        lblIcone = new JLabel();
        painelRodape = new JPanel();
        painelBotoes = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        separadorBotoes = new JSeparator();
        btnVisualizar = new JButton();
        painelCentral = new JPanel();
        separadorTopo = new JSeparator();
        comboConta = new JComboBox<Object>();
        comboEvento = new JComboBox<Object>();
        radTodasContas = new JRadioButton();
        radContaSelecionada = new JRadioButton();
        radEventoSelecionado = new JRadioButton();
        radTodosEventos = new JRadioButton();
        lblContasDebito = new JLabel();
        lblContasCredito = new JLabel();
        campoContaDebito = new JTextField();
        campoContaCredito = new JTextField();
        separadorMeio = new JSeparator();
        separadorInferior = new JSeparator();
        radVariacaoPatrimonial = new JRadioButton();

        // Closing the window disposes the dialog, the same outcome as fechar.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        painelCabecalho.setBackground(new Color(249, 249, 244));
        painelCabecalho.setPreferredSize(new Dimension(100, 65));
        lblTitulo.setFont(new Font("Dialog", 1, 14));
        lblTitulo.setText("EVENTOS CONTÁBEIS / VARIAÇÃO PATRIMONIAL");
        lblSelecione.setFont(new Font("Dialog", 0, 12));
        lblSelecione.setText("Selecione as opções para a impressão");
        lblIcone.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));
        GroupLayout painelCabecalhoLayout = new GroupLayout(painelCabecalho);
        painelCabecalho.setLayout(painelCabecalhoLayout);
        painelCabecalhoLayout.setHorizontalGroup(painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING).add(painelCabecalhoLayout.createSequentialGroup().addContainerGap().add(painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING).add(lblTitulo).add(lblSelecione)).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(lblIcone).addContainerGap()));
        painelCabecalhoLayout.setVerticalGroup(painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING).add(painelCabecalhoLayout.createSequentialGroup().addContainerGap().add(painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING).add(painelCabecalhoLayout.createSequentialGroup().add(lblTitulo).addPreferredGap(LayoutStyle.RELATED).add(lblSelecione)).add(2, lblIcone, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        // The content pane uses BorderLayout regions: the header goes north, the button bar south
        // and the options center.
        getContentPane().add(painelCabecalho, BorderLayout.NORTH);
        painelRodape.setPreferredSize(new Dimension(100, 50));
        painelRodape.setLayout(new BorderLayout());
        painelBotoes.setBackground(new Color(237, 237, 237));
        painelBotoes.setOpaque(false);
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // The F-key captions match the hotkey hooks below: Cancelar is F5, Imprimir F6 and
        // Visualizar F7.
        btnCancelar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onCancelarClick(evt);
            }
        });
        btnImprimir.setFont(new Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onImprimirClick(evt);
            }
        });
        separadorBotoes.setBackground(new Color(238, 238, 238));
        separadorBotoes.setForeground(new Color(183, 206, 228));
        btnVisualizar.setFont(new Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onVisualizarClick(evt);
            }
        });
        GroupLayout painelBotoesLayout = new GroupLayout(painelBotoes);
        painelBotoes.setLayout(painelBotoesLayout);
        painelBotoesLayout.setHorizontalGroup(painelBotoesLayout.createParallelGroup(GroupLayout.LEADING).add(separadorBotoes, GroupLayout.DEFAULT_SIZE, 436, Short.MAX_VALUE).add(painelBotoesLayout.createSequentialGroup().add(49, 49, 49).add(btnImprimir).addPreferredGap(LayoutStyle.RELATED).add(btnVisualizar).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addContainerGap(53, Short.MAX_VALUE)));
        painelBotoesLayout.setVerticalGroup(painelBotoesLayout.createParallelGroup(GroupLayout.LEADING).add(painelBotoesLayout.createSequentialGroup().add(separadorBotoes, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(painelBotoesLayout.createParallelGroup(GroupLayout.BASELINE).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(9, 9, 9)));
        painelRodape.add(painelBotoes, BorderLayout.CENTER);
        getContentPane().add(painelRodape, BorderLayout.SOUTH);
        painelCentral.setBackground(new Color(255, 255, 255));
        separadorTopo.setBackground(new Color(239, 243, 231));
        separadorTopo.setForeground(new Color(183, 206, 228));
        comboConta.setFont(new Font("SansSerif", 0, 11));
        // Both combos start disabled to match the "all" radios that are selected by default; the
        // radio handlers toggle them later.
        comboConta.setEnabled(false);
        comboEvento.setFont(new Font("SansSerif", 0, 11));
        comboEvento.setEnabled(false);
        radTodasContas.setBackground(Color.white);
        grupoContas.add(radTodasContas);
        radTodasContas.setFont(new Font("Dialog", 0, 11));
        radTodasContas.setSelected(true);
        radTodasContas.setText("Todas as contas");
        radTodasContas.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radTodasContas.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onTodasContasSelected(evt);
            }
        });
        radContaSelecionada.setBackground(Color.white);
        grupoContas.add(radContaSelecionada);
        radContaSelecionada.setFont(new Font("Dialog", 0, 11));
        radContaSelecionada.setText("Somente a conta selecionada");
        radContaSelecionada.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radContaSelecionada.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onContaSelecionadaSelected(evt);
            }
        });
        radEventoSelecionado.setBackground(Color.white);
        grupoEventos.add(radEventoSelecionado);
        radEventoSelecionado.setFont(new Font("Dialog", 0, 11));
        radEventoSelecionado.setText("Somente o evento selecionado");
        radEventoSelecionado.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radEventoSelecionado.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onEventoSelecionadoSelected(evt);
            }
        });
        radTodosEventos.setBackground(Color.white);
        grupoEventos.add(radTodosEventos);
        radTodosEventos.setFont(new Font("Dialog", 0, 11));
        radTodosEventos.setSelected(true);
        radTodosEventos.setText("Todos os eventos");
        radTodosEventos.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radTodosEventos.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onTodosEventosSelected(evt);
            }
        });
        // The two text fields take account-code prefixes, which imprimirRelatorio turns into LIKE
        // conditions.
        lblContasDebito.setFont(new Font("Dialog", 0, 11));
        lblContasDebito.setText("Contas de débito iniciadas por:");
        lblContasCredito.setFont(new Font("Dialog", 0, 11));
        lblContasCredito.setText("Contas de crédito iniciadas por:");
        campoContaDebito.setFont(new Font("Dialog", 0, 11));
        campoContaCredito.setFont(new Font("Dialog", 0, 11));
        separadorMeio.setBackground(new Color(239, 243, 231));
        separadorMeio.setForeground(new Color(183, 206, 228));
        separadorInferior.setBackground(new Color(239, 243, 231));
        separadorInferior.setForeground(new Color(183, 206, 228));
        radVariacaoPatrimonial.setBackground(Color.white);
        grupoEventos.add(radVariacaoPatrimonial);
        radVariacaoPatrimonial.setFont(new Font("Dialog", 0, 11));
        radVariacaoPatrimonial.setText("Variação Patrimonial");
        radVariacaoPatrimonial.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radVariacaoPatrimonial.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onVariacaoSelected(evt);
            }
        });
        GroupLayout painelCentralLayout = new GroupLayout(painelCentral);
        painelCentral.setLayout(painelCentralLayout);
        // Each combo is indented under its radios and stretches with the dialog, while both prefix
        // fields keep a fixed width of 129.
        painelCentralLayout.setHorizontalGroup(painelCentralLayout.createParallelGroup(GroupLayout.LEADING).add(2, separadorTopo, GroupLayout.DEFAULT_SIZE, 436, Short.MAX_VALUE).add(painelCentralLayout.createSequentialGroup().addContainerGap().add(painelCentralLayout.createParallelGroup(GroupLayout.LEADING).add(radTodosEventos).add(radEventoSelecionado)).addContainerGap()).add(2, painelCentralLayout.createSequentialGroup().add(29, 29, 29).add(comboEvento, 0, 390, Short.MAX_VALUE).add(17, 17, 17)).add(painelCentralLayout.createSequentialGroup().addContainerGap().add(painelCentralLayout.createParallelGroup(GroupLayout.LEADING).add(painelCentralLayout.createSequentialGroup().add(painelCentralLayout.createParallelGroup(GroupLayout.LEADING).add(radTodasContas).add(radContaSelecionada)).addPreferredGap(LayoutStyle.RELATED, 236, GroupLayout.PREFERRED_SIZE)).add(2, painelCentralLayout.createSequentialGroup().add(17, 17, 17).add(comboConta, 0, 390, Short.MAX_VALUE))).add(17, 17, 17)).add(separadorMeio, GroupLayout.DEFAULT_SIZE, 436, Short.MAX_VALUE).add(painelCentralLayout.createSequentialGroup().addContainerGap().add(radVariacaoPatrimonial).addContainerGap(298, Short.MAX_VALUE)).add(painelCentralLayout.createSequentialGroup().addContainerGap().add(separadorInferior, GroupLayout.DEFAULT_SIZE, 424, Short.MAX_VALUE)).add(painelCentralLayout.createSequentialGroup().addContainerGap().add(painelCentralLayout.createParallelGroup(GroupLayout.LEADING).add(lblContasDebito).add(lblContasCredito)).addPreferredGap(LayoutStyle.RELATED).add(painelCentralLayout.createParallelGroup(GroupLayout.LEADING).add(campoContaDebito, GroupLayout.PREFERRED_SIZE, 129, GroupLayout.PREFERRED_SIZE).add(campoContaCredito, GroupLayout.PREFERRED_SIZE, 129, GroupLayout.PREFERRED_SIZE)).addContainerGap(113, Short.MAX_VALUE)));
        painelCentralLayout.setVerticalGroup(painelCentralLayout.createParallelGroup(GroupLayout.LEADING).add(painelCentralLayout.createSequentialGroup().add(separadorTopo, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(radTodasContas).addPreferredGap(LayoutStyle.RELATED).add(radContaSelecionada).addPreferredGap(LayoutStyle.RELATED).add(comboConta, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE).add(11, 11, 11).add(separadorMeio, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).add(2, 2, 2).add(radTodosEventos).addPreferredGap(LayoutStyle.RELATED).add(radEventoSelecionado).addPreferredGap(LayoutStyle.RELATED).add(comboEvento, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.UNRELATED).add(radVariacaoPatrimonial).addPreferredGap(LayoutStyle.RELATED).add(separadorInferior, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(painelCentralLayout.createParallelGroup(GroupLayout.BASELINE).add(lblContasDebito, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).add(campoContaDebito, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(painelCentralLayout.createParallelGroup(GroupLayout.BASELINE).add(lblContasCredito, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).add(campoContaCredito, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)).addContainerGap(22, Short.MAX_VALUE)));
        getContentPane().add(painelCentral, BorderLayout.CENTER);
        // pack sizes the dialog from the preferred sizes set above, so it has to run after all
        // panels are added.
        pack();
    }

    /**
     * true asks RptEvento for a preview and false, from the Imprimir button, for printing; in both
     * cases the dialog closes afterwards.
     */
    private void onVisualizarClick(java.awt.event.ActionEvent evt) {
        imprimirRelatorio(true);
    }

    private void onCancelarClick(java.awt.event.ActionEvent evt) {
        // Invoca o fechamento do dialog
        fechar();
    }

    private void onImprimirClick(java.awt.event.ActionEvent evt) {
        // Imprimi o relatorio
        imprimirRelatorio(false);
    }

    /**
     * The selection is cleared as well as the combo disabled, so no stale account appears chosen.
     * imprimirRelatorio also ignores the combo unless radContaSelecionada is on.
     */
    private void onTodasContasSelected(java.awt.event.ActionEvent evt) {
        comboConta.setSelectedIndex(-1);
        comboConta.setEnabled(false);
    }

    private void onContaSelecionadaSelected(java.awt.event.ActionEvent evt) {
        comboConta.setEnabled(true);
    }

    /**
     * Same rule as for accounts: clearing and disabling leaves no event selected while "all
     * events" is on.
     */
    private void onTodosEventosSelected(java.awt.event.ActionEvent evt) {
        comboEvento.setSelectedIndex(-1);
        comboEvento.setEnabled(false);
    }

    private void onEventoSelecionadoSelected(java.awt.event.ActionEvent evt) {
        comboEvento.setEnabled(true);
    }

    /**
     * Variation has its own fixed condition, TIPO_EVENTO = 'VAR', so the event combo is cleared
     * and disabled as it is for all events.
     */
    private void onVariacaoSelected(java.awt.event.ActionEvent evt) {
        comboEvento.setSelectedIndex(-1);
        comboEvento.setEnabled(false);
    }

    /**
     * Hotkey hooks match the button captions: F5 closes, F6 prints and F7 previews.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    @Override
    protected void eventoF6() {
        imprimirRelatorio(false);
    }

    @Override
    protected void eventoF7() {
        imprimirRelatorio(true);
    }

    /**
     * Builds no components; the Acesso constructor calls it first and then does the set-up.
     */
    public EventosContabeisDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Order matters: the components must exist and acesso must be set before the combos load,
     * because carregarContas queries through acesso. JComboBox selects the first item added to an
     * empty list, so both selections are reset to -1 afterwards to start with nothing chosen. The
     * dialog has no parent frame and is modal.
     */
    public EventosContabeisDialog(Acesso acesso) {
        this(null, true);

        initComponents();
        this.acesso = acesso;

        carregarContas();
        carregarEventos();
        comboEvento.setSelectedIndex(-1);
        comboConta.setSelectedIndex(-1);

    }

    /**
     * Exercises before 2013 read the 2012 chart: exercise 2010 queries ID_EXERCICIO = 2012, while
     * 2015 queries 2015. Only NIVEL = 6 rows are listed, ordered by code. Each item shows the code
     * masked with PlanoContas.mascara, then " - " and the name, and carries ID_REGPLANO as its id
     * for the E.ID_REGPLANO filter.
     */
    private void carregarContas() {
        ResultSet rs = acesso.getQuery("SELECT ID_PLANO, NOME, ID_REGPLANO FROM CONTABIL_PLANO_CONTA "
                + "WHERE ID_EXERCICIO = " + (AccountingDialogs.exercicio < 2013 ? 2012 : AccountingDialogs.exercicio) + " and NIVEL = 6 ORDER BY ID_PLANO");
        try {
            while (rs.next()) {
                comboConta.addItem(new CampoValor(componente.Util.mascarar(contabil.PlanoContas.mascara, rs.getString(1)) + " - " + rs.getString(2), rs.getString(3)));
            }
        } catch (Exception ex) {
            // On failure the error is only printed; the combo keeps whatever rows were already
            // added and the dialog still opens.
            System.out.println("Falha ao preencher plano de conta. " + ex);
        }
    }

    /**
     * Event types come from a fixed list, not from the database. Each code is both label and id,
     * and the id becomes the E.TIPO_EVENTO filter value.
     */
    private void carregarEventos() {
        String[] tipos = {"REO", "TRE", "RES", "LEO", "LRP", "PGO", "PGE", "VAR", "INC", "PGR", "PAR", "EMO", "EMP", "EOA", "EPA", "ABE", "TDP", "TDC", "TRF", "TIP", "TIA", "TPP", "TPI", "TRP", "TRI", "CRE", "COV", "PRN", "PRP", "ADI", "ADD", "ADU", "TRE", "RPE", "COR", "RLC"};

        for (String id : tipos) {
            comboEvento.addItem(new CampoValor(id, id));
        }

    }

    /**
     * Also called after every print or preview, so each dialog produces at most one report.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Starting with WHERE 1=1 lets every optional condition be appended the same way as AND ...;
     * with nothing chosen, the fragment filters nothing. Values from the combos and text fields go
     * through quotarStr before they are concatenated.
     */
    private void imprimirRelatorio(Boolean visualizar) {

        String sql = "\n WHERE 1=1 ";

        // A combo value is used only when its "selected" radio is on and an item is picked; if the
        // radio is on but no item is chosen, no condition is added.
        if (radContaSelecionada.isSelected() && comboConta.getSelectedItem() != null) {
            sql += "\n AND E.ID_REGPLANO = " + componente.Util.quotarStr((((CampoValor) comboConta.getSelectedItem()).getId()));
        }
        if (radEventoSelecionado.isSelected() && comboEvento.getSelectedItem() != null) {
            sql += "\n AND E.TIPO_EVENTO = " + componente.Util.quotarStr(((CampoValor) comboEvento.getSelectedItem()).getId());
        }

        // This radio shares grupoEventos with radEventoSelecionado, so at most one TIPO_EVENTO
        // condition is ever added.
        if (radVariacaoPatrimonial.isSelected()) {
            sql += "\n AND E.TIPO_EVENTO = 'VAR'";
            titulo = "Variação Patrimonial";
        }

        // Prefix match on debit accounts: typing 1.1.2 drops the dots, giving 112%, which is
        // quoted and compared with LIKE. An empty field adds nothing.
        if (campoContaDebito.getText().length() > 0) {
            sql += "\n AND PD.ID_PLANO LIKE " + componente.Util.quotarStr(campoContaDebito.getText().replace(".", "") + "%");
        }

        if (campoContaCredito.getText().length() > 0) {
            // Same prefix rule for credit accounts, on alias PC.
            sql += "\n AND PC.ID_PLANO LIKE " + componente.Util.quotarStr(campoContaCredito.getText().replace(".", "") + "%");
        }
        // The fragment names the aliases E, PD and PC, so it only fits a query that defines them.
        // The report gets the title and the variation flag separately, and the dialog is disposed
        // once exibirRelatorio returns.
        new relatorio.RptEvento(acesso, visualizar, sql, titulo, radVariacaoPatrimonial.isSelected(), this).exibirRelatorio();
        fechar();
    }
}
