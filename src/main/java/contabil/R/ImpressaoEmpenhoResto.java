/*
 * Lets the user choose which commitments with TIPO_DESPESA 'EMR' for the organ in
 * AccountingDialogs.ConfigData to print or preview, then passes a SQL query to one of two report
 * classes. The second constructor builds the form, pre-fills the number-mode exercise field and
 * fixes the WHERE clause. The Print and Preview buttons and the F6 and F7 keys all lead to emitir.
 * emitir first calls montarFiltro, which rebuilds the SELECT with its joins and adds the AND
 * clause for the selected radio button, then validates the fields, disposes the dialog and runs
 * the report. In the liquidated variant, the not-printed option also flags each reported
 * commitment as printed.
 */
package contabil.R;

import componente.Acesso;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.AccountingDialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptEmissaoResto;
import relatorio.RptEmissaoRestoLiquidado;

/**
 * State lives in the three query strings and the two fields set by the second constructor. The
 * Swing fields exist only after inicializarComponentes, which only that constructor calls.
 */
@SuppressWarnings("serial")
public class ImpressaoEmpenhoResto extends HotkeyDialog {

    private ButtonGroup grupoSecundario;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup grupoFiltro;
    private JLabel lblExercicio;
    private JLabel lblSubtitulo;
    private JLabel lblAte;
    private JLabel lblIcone;
    private JPanel painelCabecalho;
    private JPanel painelRodape;
    private JPanel painelBotoes;
    private JSeparator separadorTopo;
    private JSeparator separadorBase;
    private JLabel lblTitulo;
    private JPanel painelCentro;
    /**
     * These three buttons share grupoFiltro, so at most one is selected at a time. radioNumero
     * starts selected, and emitir and montarFiltro test them in the order number, exercise, not
     * printed.
     */
    private JRadioButton radioExercicio;
    private JRadioButton radioNumero;
    private JRadioButton radioNaoImpressos;
    private EddyNumericField campoExercicio;
    /**
     * The start and end fields bound ID_EMPENHO inclusively in number mode, and
     * campoExercicioNumero supplies that mode's exercise; campoExercicio is read only in exercise
     * mode.
     */
    private EddyNumericField campoEmpenhoInicial;
    private EddyNumericField campoEmpenhoFinal;
    private EddyNumericField campoExercicioNumero;
    /**
     * filtroFixo begins with WHERE and is set once in the constructor, so every clause
     * montarFiltro puts in filtroDinamico must begin with AND.
     */
    private String filtroFixo = "";
    private String filtroDinamico = "";
    private String filtroAuxiliar = "";
    /**
     * The same Acesso is handed to the report and used to create the statements that mark
     * commitments as printed.
     */
    private Acesso acesso;
    /**
     * integral picks RptEmissaoRestoLiquidado over RptEmissaoResto and is the only path on which
     * commitments get marked as printed.
     */
    private boolean integral;

    /**
     * Empty until the first montarFiltro call, which rebuilds it on every emission.
     */
    String consultaBase = "";

    /**
     * Creates the widgets, wires their listeners to the handlers below, places header, form and
     * buttons in the NORTH, CENTER and SOUTH regions, and packs. centralizar later replaces the
     * packed size with a fixed one.
     */
    private void inicializarComponentes() {

        grupoFiltro = new ButtonGroup();
        grupoSecundario = new ButtonGroup();
        painelCabecalho = new JPanel();
        lblTitulo = new JLabel();
        lblSubtitulo = new JLabel();
        lblIcone = new JLabel();
        painelRodape = new JPanel();
        painelBotoes = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        separadorBase = new JSeparator();
        btnVisualizar = new JButton();
        painelCentro = new JPanel();
        separadorTopo = new JSeparator();
        campoEmpenhoInicial = new EddyNumericField();
        campoEmpenhoFinal = new EddyNumericField();
        radioNumero = new JRadioButton();
        lblAte = new JLabel();
        radioExercicio = new JRadioButton();
        campoExercicioNumero = new EddyNumericField();
        lblExercicio = new JLabel();
        campoExercicio = new EddyNumericField();
        radioNaoImpressos = new JRadioButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Each time the window gains focus, the caret goes back to the start-number field, so the
        // user can type straight into number mode.
        addWindowFocusListener(new WindowFocusListener() {
            public void windowGainedFocus(WindowEvent evt) {
                focarEmpenhoInicial(evt);
            }

            public void windowLostFocus(WindowEvent evt) {
            }
        });

        painelCabecalho.setBackground(new Color(237, 237, 237));
        painelCabecalho.setPreferredSize(new Dimension(100, 65));

        lblTitulo.setFont(new Font("Dialog", Font.BOLD, 14));
        lblTitulo.setText("EMISSÃO DE EMPENHO RESTO");

        lblSubtitulo.setFont(new Font("Dialog", Font.PLAIN, 12));
        lblSubtitulo.setText("Selecione as opções para a impressão");

        // The icon is loaded from the classpath, so /img/imprimir_48.png must be packaged with the
        // application.
        lblIcone.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout layoutCabecalho = new GroupLayout(painelCabecalho);
        painelCabecalho.setLayout(layoutCabecalho);
        layoutCabecalho.setHorizontalGroup(
                layoutCabecalho.createParallelGroup(GroupLayout.LEADING)
                        .add(layoutCabecalho.createSequentialGroup()
                                .addContainerGap()
                                .add(layoutCabecalho.createParallelGroup(GroupLayout.LEADING)
                                        .add(lblTitulo)
                                        .add(lblSubtitulo))
                                .addPreferredGap(LayoutStyle.RELATED, 116, Short.MAX_VALUE)
                                .add(lblIcone)
                                .addContainerGap())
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
                                        .add(GroupLayout.TRAILING, lblIcone, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap())
        );

        getContentPane().add(painelCabecalho, BorderLayout.NORTH);

        painelRodape.setPreferredSize(new Dimension(100, 50));
        painelRodape.setLayout(new BorderLayout());

        painelBotoes.setBackground(new Color(237, 237, 237));
        painelBotoes.setOpaque(false);

        btnCancelar.setBackground(new Color(255, 255, 255));
        btnCancelar.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // The buttons call the same emitir and fechar paths as the F5 to F7 hooks, so both routes
        // behave the same.
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelar(evt);
            }
        });

        btnImprimir.setBackground(new Color(255, 255, 255));
        btnImprimir.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                imprimir(evt);
            }
        });

        separadorBase.setBackground(new Color(238, 238, 238));
        separadorBase.setForeground(new Color(183, 206, 228));

        btnVisualizar.setBackground(new Color(255, 255, 255));
        btnVisualizar.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                visualizar(evt);
            }
        });

        GroupLayout layoutBotoes = new GroupLayout(painelBotoes);
        painelBotoes.setLayout(layoutBotoes);
        // The leading gap of at least 82 grows with the width, which keeps the three buttons
        // pushed to the right edge.
        layoutBotoes.setHorizontalGroup(
                layoutBotoes.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, layoutBotoes.createSequentialGroup()
                                .addContainerGap(82, Short.MAX_VALUE)
                                .add(btnImprimir)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(btnVisualizar)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(btnCancelar)
                                .addContainerGap())
                        .add(separadorBase, GroupLayout.DEFAULT_SIZE, 401, Short.MAX_VALUE)
        );
        layoutBotoes.setVerticalGroup(
                layoutBotoes.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, layoutBotoes.createSequentialGroup()
                                .add(separadorBase, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(layoutBotoes.createParallelGroup(GroupLayout.BASELINE)
                                        .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap())
        );

        painelRodape.add(painelBotoes, BorderLayout.CENTER);

        getContentPane().add(painelRodape, BorderLayout.SOUTH);

        painelCentro.setBackground(new Color(255, 255, 255));

        separadorTopo.setBackground(new Color(239, 243, 231));
        separadorTopo.setForeground(new Color(183, 206, 228));

        campoEmpenhoInicial.setForeground(new Color(0, 0, 255));
        campoEmpenhoInicial.setDecimalFormat("");
        campoEmpenhoInicial.setFont(new Font("Dialog", Font.BOLD, 11));
        // All four numeric fields are set to integer only because montarFiltro pastes their text
        // straight into the SQL as numbers.
        campoEmpenhoInicial.setIntegerOnly(true);
        campoEmpenhoInicial.setName(""); // NOI18N
        // Releasing any key in the start field selects number mode. The end field and the
        // number-mode exercise field have no such listener, so typing there leaves the current
        // mode as it is.
        campoEmpenhoInicial.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                ativarFiltroNumero(evt);
            }
        });

        campoEmpenhoFinal.setForeground(new Color(0, 0, 255));
        campoEmpenhoFinal.setDecimalFormat("");
        campoEmpenhoFinal.setFont(new Font("Dialog", Font.BOLD, 11));
        campoEmpenhoFinal.setIntegerOnly(true);
        campoEmpenhoFinal.setName(""); // NOI18N

        radioNumero.setBackground(new Color(255, 255, 255));
        grupoFiltro.add(radioNumero);
        radioNumero.setFont(new Font("Dialog", Font.PLAIN, 11));
        // Number mode is the default, which matches the focus listener sending the caret to the
        // start field.
        radioNumero.setSelected(true);
        radioNumero.setText("Por número");
        radioNumero.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        lblAte.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblAte.setText("à");

        radioExercicio.setBackground(new Color(255, 255, 255));
        grupoFiltro.add(radioExercicio);
        radioExercicio.setFont(new Font("Dialog", Font.PLAIN, 11));
        radioExercicio.setText("Por Exercício:");
        radioExercicio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        campoExercicioNumero.setForeground(new Color(0, 0, 255));
        campoExercicioNumero.setDecimalFormat("");
        campoExercicioNumero.setFont(new Font("Dialog", Font.BOLD, 11));
        campoExercicioNumero.setIntegerOnly(true);
        campoExercicioNumero.setName(""); // NOI18N

        lblExercicio.setBackground(new Color(255, 255, 255));
        lblExercicio.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblExercicio.setText("Exercício:");

        campoExercicio.setForeground(new Color(0, 0, 255));
        campoExercicio.setDecimalFormat("");
        campoExercicio.setFont(new Font("Dialog", Font.BOLD, 11));
        campoExercicio.setIntegerOnly(true);
        campoExercicio.setName(""); // NOI18N
        // Unlike the start field, this listener fires on key press, so the first keystroke already
        // switches to exercise mode.
        campoExercicio.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                selecionarExercicio(evt);
            }
        });

        // Selecting this filters on IMPRESSO = 'N' without any exercise. Only when integral is
        // true does emitir then mark the listed commitments as printed.
        radioNaoImpressos.setBackground(new Color(255, 255, 255));
        grupoFiltro.add(radioNaoImpressos);
        radioNaoImpressos.setFont(new Font("Dialog", Font.PLAIN, 11));
        radioNaoImpressos.setText("Somente os não impressos");
        radioNaoImpressos.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        GroupLayout layoutCentro = new GroupLayout(painelCentro);
        painelCentro.setLayout(layoutCentro);
        // The form has three rows: range with its exercise, exercise alone, and not printed.
        // Separator and rows share one leading column.
        layoutCentro.setHorizontalGroup(
                layoutCentro.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, separadorTopo)
                        .add(layoutCentro.createSequentialGroup()
                                .addContainerGap()
                                .add(layoutCentro.createParallelGroup(GroupLayout.LEADING)
                                        .add(layoutCentro.createSequentialGroup()
                                                .add(radioNumero)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(campoEmpenhoInicial, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(lblAte, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(campoEmpenhoFinal, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(lblExercicio)
                                                .add(4, 4, 4)
                                                .add(campoExercicioNumero, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
                                        .add(layoutCentro.createSequentialGroup()
                                                .add(radioExercicio)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(campoExercicio, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
                                        .add(radioNaoImpressos))
                                .addContainerGap(64, Short.MAX_VALUE))
        );
        layoutCentro.setVerticalGroup(
                layoutCentro.createParallelGroup(GroupLayout.LEADING)
                        .add(layoutCentro.createSequentialGroup()
                                .add(separadorTopo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(layoutCentro.createParallelGroup(GroupLayout.BASELINE)
                                        .add(radioNumero)
                                        .add(campoEmpenhoInicial, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                        .add(lblAte)
                                        .add(lblExercicio)
                                        .add(campoExercicioNumero, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                        .add(campoEmpenhoFinal, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                                .add(18, 18, 18)
                                .add(layoutCentro.createParallelGroup(GroupLayout.BASELINE)
                                        .add(radioExercicio)
                                        .add(campoExercicio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                                .add(18, 18, 18)
                                .add(radioNaoImpressos)
                                .addContainerGap(19, Short.MAX_VALUE))
        );

        getContentPane().add(painelCentro, BorderLayout.CENTER);

        // pack sizes the dialog to the layout's preferred size. centralizar then overrides it with
        // 405 by 275.
        pack();
    }

    private void ativarFiltroNumero(KeyEvent evt) {
        if (!radioNumero.isSelected())
            radioNumero.setSelected(true);
    }

    private void focarEmpenhoInicial(WindowEvent evt) {
        campoEmpenhoInicial.requestFocus();
    }

    /**
     * The dialog is disposed by emitir only once the input has passed validation.
     */
    private void visualizar(ActionEvent evt) {
        // Passing true makes emitir build the report in preview mode rather than sending it to
        // print.
        emitir(true);
    }

    private void cancelar(ActionEvent evt) {
        fechar();
    }

    private void imprimir(ActionEvent evt) {
        // Passing false builds the same report for printing instead of preview.
        emitir(false);
    }

    private void selecionarExercicio(KeyEvent evt) {
        radioExercicio.setSelected(true);
    }

    /**
     * F5, F6 and F7 repeat the Cancel, Print and Preview buttons, and each one closes the dialog
     * (F6 and F7 only once the input is valid).
     */
    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        emitir(false);
    }

    @Override
    protected void eventoF7() {
        emitir(true);
    }

    public ImpressaoEmpenhoResto(Frame parent, boolean modal) {
        // Only passes the parent and modality to HotkeyDialog. It does not build the form or set
        // acesso, integral or the filters.
        super(parent, modal);
    }

    /**
     * Fixes the size first so the centring below uses the final dimensions rather than the packed
     * ones.
     */
    public void centralizar() {
        this.setSize(405, 275);
        Dimension d = this.getToolkit().getScreenSize();
        // The cast applies to the difference before dividing, so the division is integer. On a
        // 1280 by 800 screen the dialog lands at (1280 - 405) / 2 = 437 and (800 - 275) / 2 = 262.
        this.setLocation((int) (d.getWidth() - this.getSize().getWidth()) / 2,
                (int) (d.getHeight() - this.getSize().getHeight()) / 2);
    }

    public ImpressaoEmpenhoResto(final Acesso acesso, final boolean liquidado) {

        // Components must exist before centralizar resizes the dialog and before the exercise
        // field and title are written below.
        inicializarComponentes();
        centralizar();
        this.acesso = acesso;
        this.integral = liquidado;

        // The number-mode exercise field starts one below AccountingDialogs.exercicio. For example, 8 becomes 7. The
        // user can overwrite it.
        int exercicio = AccountingDialogs.exercicio;
        exercicio--;
        campoExercicioNumero.setText(String.valueOf(exercicio));
        // Restricts every query to TIPO_DESPESA 'EMR' and the configured organ, whose id goes
        // through Util.quotarStr. The trailing newline keeps the appended AND clause on its own
        // line.
        filtroFixo = "WHERE E.TIPO_DESPESA = 'EMR' AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + '\n';

        // Only the liquidated variant changes the title. integral, set above, decides which report
        // class emitir uses.
        if (liquidado) {
            radioNaoImpressos.setVisible(true);
            lblTitulo.setText("EMISSÃO DE EMPENHO LIQUIDADO INTEGRALMENTE");
        }
    }

    public void fechar() {
        dispose();
    }

    /**
     * Builds the query, checks the inputs for the selected mode, and stops with an alert on the
     * first missing value. The dialog is disposed only after all checks pass.
     */
    private void emitir(boolean preview) {
        // The query is rebuilt before validation, so even a rejected attempt refreshes
        // consultaBase and filtroDinamico and prints the query text to standard output.
        montarFiltro();
        System.out.println(consultaBase + filtroFixo + filtroDinamico);
        // Number mode needs its exercise and both bounds, checked in that order. Exercise mode
        // needs only its field. Not-printed mode needs nothing.
        if (radioNumero.isSelected()) {
            if (campoExercicioNumero.getText().length() == 0) {
                Util.mensagemAlerta("Informe o exercício a ser impresso!");
                return;
            } else if (campoEmpenhoInicial.getText().length() == 0 || campoEmpenhoFinal.getText().length() == 0) {
                Util.mensagemAlerta("Informe o empenho inicial e final!");
                return;
            }
        } else if (radioExercicio.isSelected() && campoExercicio.getText().length() == 0) {
            Util.mensagemAlerta("Informe o exercício a ser impresso!");
            return;
        }
        // The dialog is disposed before the report runs, so the report appears without this form
        // behind it.
        fechar();

        // Both branches hand the report the same string: consultaBase, then filtroFixo with WHERE,
        // then filtroDinamico with AND. Changing that order would break the SQL.
        if (integral) {
            RptEmissaoRestoLiquidado relatorio = new RptEmissaoRestoLiquidado(acesso, preview, consultaBase + filtroFixo + filtroDinamico, this);
            relatorio.exibirRelatorio();
            // Marking runs only after exibirRelatorio has finished and only for the not-printed
            // filter. Ranges and exercises are never flagged here.
            if (radioNaoImpressos.isSelected()) {
                // marca como impressos os empenhos emitidos no relatório
                for (int i = 0; i < relatorio.getListaEmpenho().size(); i++) {
                    try {
                        String sql = "UPDATE CONTABIL_EMPENHO C SET C.IMPRESSO = 'S' "
                                + "WHERE C.ID_REGEMPENHO = " + relatorio.getListaEmpenho().get(i);
                        // The statement is closed after each update instead of staying open for
                        // the whole loop.
                        Statement st = acesso.createStatement();
                        st.executeUpdate(sql);
                        st.close();
                    } catch (Exception erro) {
                        // A failure is reported for that commitment alone. The loop goes on with
                        // the next id, so some commitments can be marked while others are not.
                        Util.erro("Falha ao atualizar", erro);
                    }
                }
            }
        } else {
            // The non-liquidated report gets the same query and preview flag and has no marking
            // step after it.
            RptEmissaoResto relatorio = new RptEmissaoResto(acesso, preview, consultaBase + filtroFixo + filtroDinamico, this);
            relatorio.exibirRelatorio();
        }
    }

    /**
     * Resets filtroDinamico first, because it is appended with +=. Without the reset, a second
     * emission would add a second AND clause on top of the first.
     */
    private void montarFiltro() {
        filtroDinamico = "";
        // The ER join picks the same commitment's NUMERO = 0 row to supply DT_EMPENHO and
        // ID_SUBELEMENTO. ID_APLICACAO falls back to the budget line's value when E.ID_RECURSO is
        // null. Every join is LEFT, so commitments with no related rows still appear, with nulls
        // in those columns.
        consultaBase = "SELECT E.DATA, E.ID_REGEMPENHO, E.ID_EXERCICIO, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA, D.NOME AS DESPESA, \n"
                + "E.ID_CONVENIO, E.VENCIMENTO, case when e.ID_RECURSO is null then FH.ID_APLICACAO else E.ID_RECURSO end as ID_APLICACAO, E.HISTORICO, E.VALOR, E.ID_MODALIDADE, U.ID_UNIDADE, U.NOME AS UNIDADE,\n"
                + "EX.ID_UNIDADE AS ID_EXECUTORA, EX.NOME AS EXECUTORA, FH.ID_PROGRAMA, FH.ID_PROJETO, ER.ID_SUBELEMENTO, E.VL_ORIGINAL, E.ID_LICITACAO, E.ID_PROCESSO, \n"
                + "E.TIPO_EMPENHO, F.ID_TIPO, F.CPF_CNPJ, F.ENDERECO, F.BAIRRO, F.CIDADE, F.FONE, F.BANCO_AGENCIA, F.BANCO_CONTA, F.ID_BANCO, E.ID_COMPRA, E.ID_CONTRATO, E.ID_REGEMPENHO, FH.ID_REGFUNCAO, ER.DATA AS DT_EMPENHO\n"
                + ", CC.FORNECEDOR_C, CC.TIPO_FORNECEDOR\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "LEFT JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_ORGAO = FH.ID_ORGAO AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_EMPENHO ER ON ER.ID_EMPENHO = E.ID_EMPENHO AND ER.NUMERO = 0 AND ER.TIPO_DESPESA = 'EMR' AND ER.ID_EXERCICIO = E.ID_EXERCICIO AND ER.ID_ORGAO = E.ID_ORGAO\n"
                + "\nLEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_ORGAO = EX.ID_ORGAO AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n"
                + "LEFT JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_CONVENIO CC ON CC.ID_CONVENIO = E.ID_CONVENIO AND CC.ID_ORGAO = E.ID_ORGAO\n";
        String numeroFinal;
        // An empty end field becomes 0, so the SQL stays well formed. In number mode emitir
        // rejects an empty end field anyway.
        numeroFinal = campoEmpenhoFinal.getText().length() == 0 ? "0" : campoEmpenhoFinal.getText();
        if (radioNumero.isSelected()) {
            // For exercise 7 and the range 10 to 25 this appends "AND E.ID_EXERCICIO = 7 AND
            // E.ID_EMPENHO >= 10 AND E.ID_EMPENHO <= 25". A start above the end matches no rows.
            filtroDinamico += "AND E.ID_EXERCICIO = " + campoExercicioNumero.getText() + " AND E.ID_EMPENHO >= " + campoEmpenhoInicial.getText() + " AND E.ID_EMPENHO <= " + numeroFinal + '\n';
        } else if (radioExercicio.isSelected()) {
            filtroDinamico += "AND E.ID_EXERCICIO = " + campoExercicio.getText() + '\n';
        } else if (radioNaoImpressos.isSelected()) {
            // This mode ignores every exercise field, so it selects unprinted commitments of all
            // exercises for the organ.
            filtroDinamico += "AND E.IMPRESSO = 'N' \n";
        }

    }
}
