/*
 * Shows a small dialog where the user picks either a month or a date range, then prints or
 * previews a list of bank transfers for the current organ and exercise. The Imprimir, Visualizar
 * and Cancelar buttons and the F6, F7 and F5 hotkeys lead to the same handlers:
 * gerarRelatorio(false), gerarRelatorio(true) and fechar. gerarRelatorio reads which radio button
 * is selected, builds the WHERE clause and a heading from it, and passes the full SQL to
 * RptListaTransferencia. It shows the report and then disposes the dialog. Giving focus to the
 * start-date field switches the radio group to period mode, so typing a start date also chooses
 * the date-range filter.
 */
package contabil.transferencia;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.AccountingDialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptListaTransferencia;

public class ImprimirTransferencias extends HotkeyDialog {

    private ButtonGroup grupoAuxiliar3;
    private ButtonGroup grupoPeriodo;
    private ButtonGroup grupoAuxiliar2;
    private JButton botaoCancelar;
    private JButton botaoImprimir;
    private JButton botaoVisualizar;
    private ButtonGroup grupoAuxiliar1;
    private JComboBox comboMes;
    private JLabel lblAte;
    private JLabel iconLabel;
    private JPanel painelTitulo;
    private JPanel painelRodape;
    private JPanel painelBotoes;
    private JSeparator separadorTopo;
    private JSeparator separadorRodape;
    private JLabel lblInstrucao;
    private JLabel lblTitulo;
    private JPanel painelPeriodo;
    private JRadioButton radioMensal;
    private JRadioButton radioPeriodo;
    private EddyFormattedTextField campoDataInicial;
    private EddyFormattedTextField campoDataFinal;
    /**
     * Database access handed on to RptListaTransferencia. It is assigned after the components are
     * built and is only read when gerarRelatorio runs.
     */
    private Acesso acesso;

    /**
     * Builds the three regions of the content pane: title panel at NORTH, button footer at SOUTH,
     * and the month/period choices at CENTER. It ends with pack(), so the dialog takes its size
     * from these panels' preferred sizes, such as the 65-pixel-high title and the 50-pixel-high
     * footer.
     */
    private void inicializarComponentes() {
        grupoAuxiliar1 = new ButtonGroup();
        grupoAuxiliar2 = new ButtonGroup();
        grupoPeriodo = new ButtonGroup();
        grupoAuxiliar3 = new ButtonGroup();
        painelTitulo = new JPanel();
        lblTitulo = new JLabel();
        lblInstrucao = new JLabel();
        iconLabel = new JLabel();
        separadorTopo = new JSeparator();
        painelRodape = new JPanel();
        painelBotoes = new JPanel();
        botaoCancelar = new JButton();
        botaoImprimir = new JButton();
        separadorRodape = new JSeparator();
        botaoVisualizar = new JButton();
        painelPeriodo = new JPanel();
        campoDataInicial = new EddyFormattedTextField();
        lblAte = new JLabel();
        campoDataFinal = new EddyFormattedTextField();
        // The item order in this combo's model matters. gerarRelatorio turns the selected index
        // into the month number by adding one.
        comboMes = new JComboBox<>();
        radioMensal = new JRadioButton();
        radioPeriodo = new JRadioButton();

        // Closing the window disposes the dialog, which is the same thing the Cancelar button and
        // F5 do through fechar.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        painelTitulo.setBackground(new Color(237, 237, 237));
        painelTitulo.setPreferredSize(new Dimension(100, 65));

        lblTitulo.setFont(new Font("Dialog", 1, 14));
        lblTitulo.setText("TRANSFERÊNCIAS BANCÁRIAS");

        lblInstrucao.setFont(new Font("Dialog", 0, 11));
        lblInstrucao.setText("Selecione as opções para a impressão");

        // The icon is loaded from the classpath at /img/imprimir_48.png. The resource must be
        // present for getResource to return a URL the ImageIcon can use.
        iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        separadorTopo.setBackground(new Color(239, 243, 231));
        separadorTopo.setForeground(new Color(183, 206, 228));

        GroupLayout painelTituloLayout = new GroupLayout(painelTitulo);
        painelTitulo.setLayout(painelTituloLayout);
        painelTituloLayout.setHorizontalGroup(
            painelTituloLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelTituloLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelTituloLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(lblTitulo)
                    .add(lblInstrucao))
                .addPreferredGap(LayoutStyle.RELATED, 96, Short.MAX_VALUE)
                .add(iconLabel)
                .addContainerGap())
            .add(GroupLayout.TRAILING, separadorTopo, GroupLayout.DEFAULT_SIZE, 383, Short.MAX_VALUE)
        );
        painelTituloLayout.setVerticalGroup(
            painelTituloLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelTituloLayout.createSequentialGroup()
                .add(painelTituloLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(painelTituloLayout.createSequentialGroup()
                        .add(6, 6, 6)
                        .add(lblTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblInstrucao))
                    .add(iconLabel))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(separadorTopo, GroupLayout.PREFERRED_SIZE, 5, Short.MAX_VALUE))
        );

        getContentPane().add(painelTitulo, BorderLayout.NORTH);

        painelRodape.setPreferredSize(new Dimension(100, 50));
        painelRodape.setLayout(new BorderLayout());

        painelBotoes.setBackground(new Color(237, 237, 237));
        painelBotoes.setOpaque(false);

        botaoCancelar.setBackground(new Color(250, 250, 250));
        botaoCancelar.setFont(new Font("Dialog", 0, 11));
        botaoCancelar.setMnemonic('C');
        botaoCancelar.setText("F5 - Cancelar");
        // The label texts "F5", "F6" and "F7" match the hotkey overrides further down, which call
        // the same methods these listeners reach.
        botaoCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelar(evt);
            }
        });

        botaoImprimir.setBackground(new Color(250, 250, 250));
        botaoImprimir.setFont(new Font("Dialog", 0, 11));
        botaoImprimir.setMnemonic('O');
        botaoImprimir.setText("F6 - Imprimir");
        botaoImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                imprimirRelatorio(evt);
            }
        });

        separadorRodape.setBackground(new Color(238, 238, 238));
        separadorRodape.setForeground(new Color(183, 206, 228));

        botaoVisualizar.setBackground(new Color(250, 250, 250));
        botaoVisualizar.setFont(new Font("Dialog", 0, 11));
        botaoVisualizar.setMnemonic('O');
        botaoVisualizar.setText("F7 - Visualizar");
        botaoVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                visualizarRelatorio(evt);
            }
        });

        GroupLayout painelBotoesLayout = new GroupLayout(painelBotoes);
        painelBotoes.setLayout(painelBotoesLayout);
        painelBotoesLayout.setHorizontalGroup(
            painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup()
                .addContainerGap(103, Short.MAX_VALUE)
                .add(botaoImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(botaoVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(botaoCancelar)
                .addContainerGap())
            .add(separadorRodape, GroupLayout.DEFAULT_SIZE, 383, Short.MAX_VALUE)
        );
        painelBotoesLayout.setVerticalGroup(
            painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup()
                .add(separadorRodape, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelBotoesLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(botaoVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(botaoCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(botaoImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        painelRodape.add(painelBotoes, BorderLayout.CENTER);

        getContentPane().add(painelRodape, BorderLayout.SOUTH);

        painelPeriodo.setBackground(new Color(255, 255, 255));

        campoDataInicial.setForeground(new Color(0, 0, 255));
        campoDataInicial.setFont(new Font("Dialog", 1, 11));
        // The field keeps the slashes of this mask. gerarRelatorio passes the text exactly as
        // shown to Util.brToJavaDate and also puts it verbatim in the report heading.
        campoDataInicial.setMask("##/##/####");
        campoDataInicial.setName("");
        // Only the start-date field has this listener. Focusing it selects radioPeriodo, so the
        // report uses the date range without the user clicking the radio button.
        campoDataInicial.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                selecionarPeriodo(evt);
            }
        });

        lblAte.setFont(new Font("Dialog", 0, 11));
        lblAte.setText("à");

        campoDataFinal.setForeground(new Color(0, 0, 255));
        campoDataFinal.setFont(new Font("Dialog", 1, 11));
        campoDataFinal.setMask("##/##/####");
        campoDataFinal.setName("");

        comboMes.setBackground(new Color(250, 250, 250));
        // The months run in calendar order, so the index plus one is the month number. For
        // example, MARÇO is at index 2 and becomes month 3 in the SQL.
        comboMes.setModel(new DefaultComboBoxModel<>(new String[]{
            "JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO",
            "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO"
        }));

        radioMensal.setBackground(new Color(255, 255, 255));
        // Both radio buttons belong to grupoPeriodo, so only one of them can be selected at a
        // time. Mensal starts selected, which means a report generated without any other change
        // filters by the month in comboMes.
        grupoPeriodo.add(radioMensal);
        radioMensal.setFont(new Font("Dialog", 0, 11));
        radioMensal.setSelected(true);
        radioMensal.setText("Mensal:");
        radioMensal.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        radioPeriodo.setBackground(new Color(255, 255, 255));
        grupoPeriodo.add(radioPeriodo);
        radioPeriodo.setFont(new Font("Dialog", 0, 11));
        radioPeriodo.setText("Período:");
        radioPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // The month row and the period row share a non-resizable parallel group. The group's width
        // comes from the wider period row, and comboMes, which has a maximum of Short.MAX_VALUE,
        // stretches to that width.
        GroupLayout painelPeriodoLayout = new GroupLayout(painelPeriodo);
        painelPeriodo.setLayout(painelPeriodoLayout);
        painelPeriodoLayout.setHorizontalGroup(
            painelPeriodoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelPeriodoLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelPeriodoLayout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(painelPeriodoLayout.createSequentialGroup()
                        .add(radioMensal)
                        .add(10, 10, 10)
                        .add(comboMes, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(painelPeriodoLayout.createSequentialGroup()
                        .add(radioPeriodo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(campoDataInicial, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblAte, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(campoDataFinal, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(89, Short.MAX_VALUE))
        );
        painelPeriodoLayout.setVerticalGroup(
            painelPeriodoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, painelPeriodoLayout.createSequentialGroup()
                .addContainerGap(36, Short.MAX_VALUE)
                .add(painelPeriodoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(painelPeriodoLayout.createSequentialGroup()
                        .add(44, 44, 44)
                        .add(painelPeriodoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(lblAte)
                            .add(campoDataFinal, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
                    .add(painelPeriodoLayout.createSequentialGroup()
                        .add(painelPeriodoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(radioMensal)
                            .add(comboMes, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .add(23, 23, 23)
                        .add(painelPeriodoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(campoDataInicial, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .add(radioPeriodo))))
                .add(23, 23, 23))
        );

        getContentPane().add(painelPeriodo, BorderLayout.CENTER);

        pack();
    }

    /**
     * Triggered when the start-date field gains focus. It switches the mode to the date range.
     */
    private void selecionarPeriodo(FocusEvent evt) {
        radioPeriodo.setSelected(true);
    }

    private void visualizarRelatorio(ActionEvent evt) {

        gerarRelatorio(true);
    }

    private void cancelar(ActionEvent evt) {
        fechar();
    }

    private void imprimirRelatorio(ActionEvent evt) {

        gerarRelatorio(false);
    }

    /**
     * The hotkey overrides repeat the button actions: F5 closes, F6 prints and F7 previews.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    @Override
    protected void eventoF6() {
        gerarRelatorio(false);
    }

    @Override
    protected void eventoF7() {
        gerarRelatorio(true);
    }

    /**
     * The components are built and packed before centralizar is called, so centring works with the
     * packed size.
     */
    public ImprimirTransferencias(Acesso acesso) {
        super(null, true);
        inicializarComponentes();
        centralizar();
        this.acesso = acesso;
    }

    private void fechar() {
        dispose();
    }

    /**
     * Assembles the query as the fixed SELECT, then the filter for the selected mode, then " ORDER
     * BY T.DATA". The parameter visualizar is true when coming from Visualizar or F7 and false
     * from Imprimir or F6, and it is passed unchanged to the report.
     */
    private void gerarRelatorio(final Boolean visualizar) {
        String sqlPeriodo = "",
                titulo = "",
                adicional = "",
                adicional2 = "",
                adicional6 = "",
                adicional3 = "";
        String ordenacao = "";
        int tipoRelatorio = 1;
        // Shared filter for both modes: the current organ (ConfigData.idOrgao, quoted) and the
        // current exercise.
        String where = "WHERE T.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " "
                + "AND T.ID_EXERCICIO = " + AccountingDialogs.exercicio;
        // Each side of the transfer is joined to CONTABIL_CONTA on both the account id and that
        // side's own organ (T.ID_ORIGEM or T.ID_DESTINO). A transfer between two organs therefore
        // finds each account under its own organ. The account-digit columns are coalesced to '',
        // so an account without a digit shows an empty value instead of NULL.
        String selectVerificarTipo = "SELECT T.DATA, O.DIGITO_AGENCIA AS AG_DIGITO1, O.AGENCIA AS AG_ORIGEM, O.NOME AS ORIGEM, O.NUMERO AS CONTA_ORIGEM, coalesce(O.DIGITO_CONTA, '') AS DIG_ORIGEM, "
                + "D.DIGITO_AGENCIA AS AG_DIGITO2, D.AGENCIA AS AG_DESTINO, D.NOME AS DESTINO, D.NUMERO AS CONTA_DESTINO, coalesce(D.DIGITO_CONTA, '') AS DIG_DESTINO, T.VALOR, T.DOCUMENTO\n"
                + ",T.ID_ORIGEM\n"
                + "FROM CONTABIL_TRANSF_BANCARIA T\n"
                + "INNER JOIN CONTABIL_CONTA O ON O.ID_CONTA = T.ID_CONTA_ORIGEM AND O.ID_ORGAO = T.ID_ORIGEM\n"
                + "INNER JOIN CONTABIL_CONTA D ON D.ID_CONTA = T.ID_CONTA_DESTINO AND D.ID_ORGAO = T.ID_DESTINO\n";

        // Monthly mode. Picking MARÇO produces the heading "REFERÊNCIA: MARÇO/" followed by the
        // exercise, and the filter EXTRACT(MONTH FROM T.DATA) = 3. The year is not tested here
        // because the shared ID_EXERCICIO condition already limits it.
        if (radioMensal.isSelected()) {
            titulo = "REFERÊNCIA: " + comboMes.getSelectedItem().toString() + "/" + AccountingDialogs.exercicio + "    ";

            int mes = comboMes.getSelectedIndex() + 1;
            sqlPeriodo = where + " AND EXTRACT(MONTH FROM T.DATA) = " + mes;
        } else {

            // Period mode. The heading repeats both field texts as typed, for example "PERIODO DE
            // " + start + " A " + end. The SQL converts each text with Util.brToJavaDate and
            // quotes it. BETWEEN includes both end dates.
            titulo = "PERIODO DE " + campoDataInicial.getText() + " A " + campoDataFinal.getText() + "    ";

            sqlPeriodo = where + " AND T.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(campoDataInicial.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(campoDataFinal.getText())) + '\n';

        }

        // Rows are listed in ascending transfer date. In monthly mode this puts the days of the
        // chosen month in order.
        ordenacao = " ORDER BY T.DATA";

        System.out.println(selectVerificarTipo + sqlPeriodo + adicional + ordenacao);

        // The report receives the same string that was printed to the console just above, together
        // with the heading built for the selected mode.
        RptListaTransferencia rpt = new RptListaTransferencia(acesso, visualizar, selectVerificarTipo + sqlPeriodo + adicional + ordenacao, titulo);

        rpt.exibirRelatorio();

        // The dialog is disposed once exibirRelatorio returns, so each opening of the dialog
        // produces one report.
        fechar();
    }
}
