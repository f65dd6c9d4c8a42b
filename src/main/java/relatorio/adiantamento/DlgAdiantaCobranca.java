/*
 * Shows a modal print dialog for advance-collection reports and turns its choices into one SQL
 * query that goes to RptAdiantaCobranca for printing or preview. The constructor that takes an
 * Acesso builds the widgets, stores the access object and then fills the unit combo from the
 * database through it, so construirInterface has to run before carregarUnidades. The user picks
 * one filter: a process-number range, a date period or an expense unit. The three filter
 * checkboxes share a ButtonGroup, so at most one can be selected at a time. A sort radio button
 * picks the ORDER BY column. The buttons and the F5/F6 keys lead either to fechar or to
 * gerarRelatorio. gerarRelatorio validates through podeimprimir, builds the WHERE and ORDER BY
 * parts, hands the query off and disposes the dialog.
 */
package relatorio.adiantamento;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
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
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgAdiantaCobranca extends HotkeyDialog {

    /**
     * Holds the four sort radio buttons, so exactly one ordering stays selected once rbProcesso is
     * preselected.
     */
    private ButtonGroup grupoOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    /**
     * Makes the three filter checkboxes mutually exclusive. Selecting one deselects the others,
     * which is why gerarRelatorio can assign the filter clause instead of merging several of them.
     */
    private ButtonGroup grupoCampos;
    private JCheckBox chkProcesso;
    private JCheckBox chkPeriodo;
    private JCheckBox chkUnidade;
    private JLabel lblAteProcesso;
    private JLabel lblSubtitulo;
    private JLabel lblAteData;
    private JLabel lblIcone;
    private JPanel painelNorte;
    private JPanel painelSul;
    private JPanel painelOrdem;
    private JPanel painelBotoes;
    private JSeparator separadorTopo;
    private JSeparator separadorBase;
    private JLabel lblTitulo;
    private JPanel painelCentro;
    private JRadioButton rbFavorecido;
    private JRadioButton rbDataInicial;
    private JRadioButton rbProcesso;
    private JRadioButton rbVencimento;
    private EddyFormattedTextField txtDataInicial;
    private EddyFormattedTextField txtDataFinal;
    private EddyNumericField txtProcessoInicial;
    private EddyNumericField txtProcessoFinal;
    private JComboBox cbUnidade;
    private String titulo;
    /**
     * Database access. carregarUnidades queries through it, and it is passed on to the report
     * object.
     */
    private Acesso acesso;

    /**
     * Método chamado a partir do construtor, inicializa os componentes do
     * diálogo.
     */
    private void construirInterface() {
        grupoCampos = new ButtonGroup();
        grupoOrdem = new ButtonGroup();
        painelNorte = new JPanel();
        lblTitulo = new JLabel();
        lblSubtitulo = new JLabel();
        lblIcone = new JLabel();
        separadorTopo = new JSeparator();
        painelSul = new JPanel();
        painelBotoes = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        btnVisualizar = new JButton();
        separadorBase = new JSeparator();
        painelCentro = new JPanel();
        txtDataInicial = new EddyFormattedTextField();
        lblAteData = new JLabel();
        txtDataFinal = new EddyFormattedTextField();
        cbUnidade = new JComboBox<>();
        chkProcesso = new JCheckBox();
        txtProcessoInicial = new EddyNumericField();
        lblAteProcesso = new JLabel();
        txtProcessoFinal = new EddyNumericField();
        chkPeriodo = new JCheckBox();
        chkUnidade = new JCheckBox();
        painelOrdem = new JPanel();
        rbFavorecido = new JRadioButton();
        rbProcesso = new JRadioButton();
        rbVencimento = new JRadioButton();
        rbDataInicial = new JRadioButton();

        // Disposing on close frees the dialog's resources, and fechar relies on the same dispose
        // call for Cancel and after a report is shown.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        painelNorte.setBackground(new Color(237, 237, 237));
        painelNorte.setPreferredSize(new Dimension(100, 65));

        lblTitulo.setFont(new Font("Dialog", 1, 14));
        lblTitulo.setText("COBRANÇA DE ADIANTAMENTOS");

        lblSubtitulo.setFont(new Font("Dialog", 0, 12)); // NOI18N
        lblSubtitulo.setText("Selecione as opções para a impressão");

        // The icon is loaded from the classpath root, so the image must be packaged under /img.
        lblIcone.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        separadorTopo.setBackground(new Color(239, 243, 231));
        separadorTopo.setForeground(new Color(183, 206, 228));

        GroupLayout painelNorteLayout = new GroupLayout(painelNorte);
        painelNorte.setLayout(painelNorteLayout);
        painelNorteLayout.setHorizontalGroup(
                painelNorteLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelNorteLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelNorteLayout.createParallelGroup(GroupLayout.LEADING)
                .add(lblTitulo)
                .add(lblSubtitulo))
                .addPreferredGap(LayoutStyle.RELATED, 191, Short.MAX_VALUE)
                .add(lblIcone)
                .addContainerGap())
                .add(GroupLayout.TRAILING, separadorTopo, GroupLayout.DEFAULT_SIZE, 488, Short.MAX_VALUE));
        painelNorteLayout.setVerticalGroup(
                painelNorteLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING,
                painelNorteLayout.createSequentialGroup()
                .add(painelNorteLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, painelNorteLayout.createSequentialGroup()
                .addContainerGap()
                .add(lblTitulo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblSubtitulo)
                .add(6, 6, 6))
                .add(lblIcone, GroupLayout.DEFAULT_SIZE, 57, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(separadorTopo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

        getContentPane().add(painelNorte, BorderLayout.NORTH);

        painelSul.setPreferredSize(new Dimension(100, 50));
        painelSul.setLayout(new BorderLayout());

        painelBotoes.setBackground(new Color(237, 237, 237));
        painelBotoes.setOpaque(false);

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Cancel routes through cancelar to fechar, the same path the F5 key takes.
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cancelar(evt);
            }
        });

        btnImprimir.setBackground(new Color(250, 250, 250));
        btnImprimir.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        // Print asks gerarRelatorio for a direct print; the false flag means no preview.
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                imprimir(evt);
            }
        });

        btnVisualizar.setBackground(new Color(250, 250, 250));
        btnVisualizar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        // Preview calls gerarRelatorio with true, so the report object opens in view mode instead
        // of printing.
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                visualizar(evt);
            }
        });

        separadorBase.setBackground(new Color(238, 238, 238));
        separadorBase.setForeground(new Color(183, 206, 228));

        GroupLayout painelBotoesLayout = new GroupLayout(painelBotoes);
        painelBotoes.setLayout(painelBotoesLayout);
        painelBotoesLayout.setHorizontalGroup(
                painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelBotoesLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap(169, Short.MAX_VALUE))
                .add(GroupLayout.TRAILING, separadorBase, GroupLayout.DEFAULT_SIZE, 488, Short.MAX_VALUE));
        painelBotoesLayout.setVerticalGroup(
                painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING,
                painelBotoesLayout.createSequentialGroup()
                .add(separadorBase, GroupLayout.PREFERRED_SIZE, 8, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelBotoesLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap()));

        painelSul.add(painelBotoes, BorderLayout.CENTER);

        getContentPane().add(painelSul, BorderLayout.SOUTH);

        painelCentro.setBackground(new Color(255, 255, 255));

        txtDataInicial.setForeground(new java.awt.Color(0, 0, 255));
        txtDataInicial.setFont(new Font("Dialog", 1, 11)); // NOI18N
        // The mask fixes the date text to two digits, two digits and four digits separated by
        // slashes. podeimprimir checks that text with Util.isDate.
        txtDataInicial.setMask("##/##/####");
        txtDataInicial.setName(""); // NOI18N

        lblAteData.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblAteData.setText("à");

        txtDataFinal.setForeground(new java.awt.Color(0, 0, 255));
        txtDataFinal.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtDataFinal.setMask("##/##/####");
        txtDataFinal.setName(""); // NOI18N

        cbUnidade.setBackground(new Color(255, 255, 255));
        cbUnidade.setFont(new Font("Dialog", 0, 11)); // NOI18N

        chkProcesso.setBackground(new Color(255, 255, 255));
        // Joining grupoCampos turns this checkbox into one option of an exclusive choice.
        grupoCampos.add(chkProcesso);
        chkProcesso.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // The process-range filter is the default. A fresh dialog therefore fails validation until
        // both process numbers are typed.
        chkProcesso.setSelected(true);
        chkProcesso.setText("Número do Processo:");
        chkProcesso.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtProcessoInicial.setForeground(new java.awt.Color(0, 0, 255));
        // The empty decimal format combined with integer-only input keeps the text as a plain
        // whole number, which isNumero and Long.parseLong can read.
        txtProcessoInicial.setDecimalFormat("");
        txtProcessoInicial.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtProcessoInicial.setIntegerOnly(true);
        txtProcessoInicial.setName(""); // NOI18N

        lblAteProcesso.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblAteProcesso.setText("à");

        txtProcessoFinal.setForeground(new java.awt.Color(0, 0, 255));
        txtProcessoFinal.setDecimalFormat("");
        txtProcessoFinal.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtProcessoFinal.setIntegerOnly(true);
        txtProcessoFinal.setName(""); // NOI18N

        chkPeriodo.setBackground(new Color(255, 255, 255));
        // Selecting the period filter clears the process and unit checkboxes because they share
        // this group.
        grupoCampos.add(chkPeriodo);
        chkPeriodo.setFont(new Font("Dialog", 0, 11)); // NOI18N
        chkPeriodo.setText("Período Processo:");
        chkPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkUnidade.setBackground(new Color(255, 255, 255));
        // The unit filter is the third exclusive option. When it is chosen, the clause comes from
        // the id of the combo's selected item.
        grupoCampos.add(chkUnidade);
        chkUnidade.setFont(new Font("Dialog", 0, 11)); // NOI18N
        chkUnidade.setText("Unidade Selecionada:");
        chkUnidade.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        painelOrdem.setBackground(new Color(255, 255, 255));
        painelOrdem.setBorder(BorderFactory.createTitledBorder(null, "Ordem de impressão", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 1, 11))); // NOI18N
        painelOrdem.setOpaque(false);

        rbFavorecido.setBackground(new Color(255, 255, 255));
        grupoOrdem.add(rbFavorecido);
        rbFavorecido.setFont(new Font("Dialog", 0, 11)); // NOI18N
        rbFavorecido.setText("Favorecido");
        rbFavorecido.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rbProcesso.setBackground(new Color(255, 255, 255));
        grupoOrdem.add(rbProcesso);
        rbProcesso.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Sorting by process is the default. It matches ORDER BY 11, the value gerarRelatorio
        // starts with.
        rbProcesso.setSelected(true);
        rbProcesso.setText("Processo");
        rbProcesso.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rbVencimento.setBackground(new Color(255, 255, 255));
        grupoOrdem.add(rbVencimento);
        rbVencimento.setFont(new Font("Dialog", 0, 11)); // NOI18N
        rbVencimento.setText("Vencimento");
        rbVencimento.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rbDataInicial.setBackground(new Color(255, 255, 255));
        grupoOrdem.add(rbDataInicial);
        rbDataInicial.setFont(new Font("Dialog", 0, 11)); // NOI18N
        rbDataInicial.setText("Data Inicial");

        rbDataInicial.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        GroupLayout painelOrdemLayout = new GroupLayout(painelOrdem);
        painelOrdem.setLayout(painelOrdemLayout);
        painelOrdemLayout.setHorizontalGroup(
                painelOrdemLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelOrdemLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelOrdemLayout.createParallelGroup(GroupLayout.LEADING)
                .add(rbFavorecido)
                .add(rbProcesso))
                .add(16, 16, 16)
                .add(painelOrdemLayout.createParallelGroup(GroupLayout.LEADING)
                .add(rbVencimento)
                .add(rbDataInicial))
                .addContainerGap(281, Short.MAX_VALUE))
        );
        painelOrdemLayout.setVerticalGroup(
                painelOrdemLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelOrdemLayout.createSequentialGroup()
                .add(painelOrdemLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(rbProcesso)
                .add(rbDataInicial))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelOrdemLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(rbFavorecido)
                .add(rbVencimento, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout painelCentroLayout = new GroupLayout(painelCentro);
        painelCentro.setLayout(painelCentroLayout);
        painelCentroLayout.setHorizontalGroup(
                painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelCentroLayout.createSequentialGroup()
                .add(painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelCentroLayout.createSequentialGroup()
                .add(12, 12, 12)
                .add(chkUnidade))
                .add(painelCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(chkProcesso)
                .add(chkPeriodo, GroupLayout.PREFERRED_SIZE, 136, GroupLayout.PREFERRED_SIZE))))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelCentroLayout.createSequentialGroup()
                .add(painelCentroLayout.createParallelGroup(GroupLayout.TRAILING, false)
                .add(GroupLayout.LEADING, txtProcessoInicial, 0, 0, Short.MAX_VALUE)
                .add(GroupLayout.LEADING, txtDataInicial, GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelCentroLayout.createParallelGroup(GroupLayout.LEADING, false)
                .add(painelCentroLayout.createSequentialGroup()
                .add(lblAteProcesso)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtProcessoFinal, 0, 0, Short.MAX_VALUE))
                .add(painelCentroLayout.createSequentialGroup()
                .add(lblAteData, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtDataFinal, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)))
                .add(107, 107, 107))
                .add(painelCentroLayout.createSequentialGroup()
                .add(cbUnidade, 0, 322, Short.MAX_VALUE)
                .addContainerGap())))
                .add(painelCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelOrdem, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap()));
        painelCentroLayout.setVerticalGroup(
                painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelCentroLayout.createSequentialGroup()
                .add(16, 16, 16)
                .add(painelCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                .add(painelCentroLayout.createSequentialGroup()
                .add(painelCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(chkProcesso)
                .add(txtProcessoInicial, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(chkPeriodo)
                .add(txtDataInicial, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
                .add(painelCentroLayout.createSequentialGroup()
                .add(painelCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(lblAteProcesso)
                .add(txtProcessoFinal, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(lblAteData)
                .add(txtDataFinal, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(chkUnidade, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                .add(cbUnidade, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelOrdem, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap()));

        getContentPane().add(painelCentro, BorderLayout.CENTER);

        // Sizes the window from the preferred sizes of the three panels. It has to come after
        // every panel has been added to the content pane.
        pack();
    }

    /**
     * Button handler that ignores the event and closes the dialog.
     */
    private void cancelar(ActionEvent evt) {
        fechar();
    }

    /**
     * Button handler that prints without preview; F6 reaches the same call through eventoF6.
     */
    private void imprimir(ActionEvent evt) {
        gerarRelatorio(false);
    }

    /**
     * Button handler that produces the preview version of the report.
     */
    private void visualizar(ActionEvent evt) {
        gerarRelatorio(true);
    }

    /**
     * Fecha o diálogo quando a tecla F5 for pressionada.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * Imprime o relatório quando a tecla F6 for pressionada.
     */
    @Override
    protected void eventoF6() {
        gerarRelatorio(false);
    }

    /**
     * Fills cbUnidade with the units of type 'E' for the current exercise, ordered by id.
     * AccountingDialogs.exercicio is placed straight into the query text.
     */
    private void carregarUnidades() {
        String sql;
        sql = "SELECT ID_UNIDADE, NOME FROM CONTABIL_UNIDADE WHERE TIPO_UNIDADE = 'E' AND "
                + "ID_EXERCICIO = " + AccountingDialogs.exercicio + " ORDER BY ID_UNIDADE";
        Vector matrizPura = acesso.getMatrizPura(sql);
        // The placeholder entry with id "0" goes in first. Adding it to the empty combo makes it
        // the selected item, so the combo starts at index 0 instead of -1.
        cbUnidade.addItem(new CampoValor("", "0"));
        for (int i = 0; i < matrizPura.size(); i++) {
            // Each row is an Object array in SELECT order: index 0 is ID_UNIDADE and index 1 is
            // NOME.
            Object[] res = (Object[]) matrizPura.get(i);
            // The label shows the id formatted with the ##.##.## mask, followed by the name. The
            // stored id stays the raw unmasked value, which is what the unit filter uses later.
            cbUnidade.addItem(new CampoValor(Util.mascarar("##.##.##", Util.extrairStr(res[0])) + " - " + Util.extrairStr(res[1]), Util.extrairStr(res[0])));
        }

    }

    /**
     * Delegates to HotkeyDialog without building any widgets. All fields stay null until
     * construirInterface runs.
     */
    public DlgAdiantaCobranca(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Creates an owner-less modal dialog. The order matters: the widgets must exist before the
     * title label and combo are touched, and acesso must be set before carregarUnidades queries
     * the database.
     */
    public DlgAdiantaCobranca(Acesso acesso) {
        this(null, true);
        construirInterface();
        this.acesso = acesso;
        lblTitulo.setText(titulo);
        carregarUnidades();
        centralizar();
    }

    private void fechar() {
        this.dispose();
    }

    /**
     * Validates only the fields of the selected filter checkbox. On the first bad value it shows
     * an alert and returns false. If no filter is selected, it returns true without checking
     * anything.
     */
    public boolean podeimprimir() {
        if (chkProcesso.isSelected()) {
            // Both ends of the range must parse as a long after trimming. For example, " 15 "
            // passes, while an empty field or "1.5" fails.
            if (!isNumero(txtProcessoInicial.getText())) {
                Util.mensagemAlerta("Número do processo inicial inválido!");
                return false;
            } else if (!isNumero(txtProcessoFinal.getText())) {
                Util.mensagemAlerta("Número do processo final inválido!");
                return false;
            }
        } else if (chkPeriodo.isSelected()) {
            // Each period date is checked by Util.isDate on the raw masked text. The initial date
            // is checked first, so only one alert appears even if both dates are wrong.
            if (!Util.isDate(txtDataInicial.getText())) {
                Util.mensagemAlerta("Data inicial inválida!");
                return false;
            } else if (!Util.isDate(txtDataFinal.getText())) {
                Util.mensagemAlerta("Data final inválida!");
                return false;
            }
        } else if (cbUnidade.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Selecione uma unidade!");
            return false;
        }
        return true;
    }

    /**
     * Accepts any text that parses as a long once trimmed. A value beyond the long range, or a
     * decimal point, makes parseLong throw, and that exception is turned into false.
     */
    private static boolean isNumero(String texto) {
        try {
            Long.parseLong(texto.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Builds the full query from the widget state. The visualizacao flag tells the report to
     * preview when true and to print directly when false.
     */
    private void gerarRelatorio(Boolean visualizacao) {
        // The base filter keeps only advances with situation 'A' for the configured organ and
        // current exercise. The organ id is quoted by Util.quotarStr, and the line ends with a
        // newline so the next clause starts on its own line.
        String where = "WHERE A.SITUACAO = 'A' AND A.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND A.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n";
        String per = "", processo = "";
        String whereMaisUm = "";
        // The dates are converted to SQL literals here, but they are validated only by the
        // podeimprimir call further down, which runs before any query reaches the report.
        if (chkPeriodo.isSelected()) {
            whereMaisUm = "AND A.DATA BETWEEN " + Util.parseSqlDate(txtDataInicial.getText()) + " AND " + Util.parseSqlDate(txtDataFinal.getText());
        }
        // The process numbers are validated first because the Long.parseLong calls below would
        // otherwise throw on bad text. For example, 10 and 25 give "AND A.ID_ADIANTAMENTO BETWEEN
        // 10 AND 25".
        if (chkProcesso.isSelected()) {
            if (!podeimprimir()) {
                return;
            }
            // Plain assignment is enough because the exclusive checkbox group rules out a period
            // clause being present at the same time.
            whereMaisUm = "AND A.ID_ADIANTAMENTO BETWEEN " + Long.parseLong(txtProcessoInicial.getText().trim()) + " AND " + Long.parseLong(txtProcessoFinal.getText().trim()) + "\n";
        }
        // The ORDER BY numbers below refer to positions in this select list: 1 is RESPONSAVEL, 5
        // is A.DATA, 11 is A.ID_ADIANTAMENTO and 12 is A.DT_VENCIMENTO. The supplier join is a
        // LEFT JOIN, so advances without a supplier still appear with a null responsible. Each
        // inner join drops any advance that has no matching commitment, expense slot, unit or
        // expense row.
        String sql = "SELECT F.NOME AS RESPONSAVEL, F.CPF_CNPJ, F.ID_TIPO, D.ID_DESPESA, A.DATA,\n"
                + "A.DT_TERMINO, A.DT_PRESTACAO, A.MOTIVO, U.NOME AS UNIDADE, A.VALOR, A.ID_ADIANTAMENTO, A.DT_VENCIMENTO\n"
                + "FROM CONTABIL_ADIANTAMENTO A\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO  = A.ID_REGEMPENHO\n"
                + "AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_EXERCICIO = A.ID_EXERCICIO\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR\n"
                + "AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA\n"
                + "AND FD.ID_ORGAO = A.ID_ORGAO AND FD.ID_EXERCICIO = A.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FD.ID_UNIDADE AND U.ID_EXERCICIO = FD.ID_EXERCICIO AND U.ID_ORGAO = FD.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n";
        String order = "ORDER BY 11", selecao = "";
        // Writes the query as assembled so far to standard output. At this point it still has the
        // default order and no unit clause.
        System.out.println(sql + where + whereMaisUm + order);
        // Only one radio button can be selected, so at most one of these four assignments takes
        // effect.
        if (rbProcesso.isSelected()) // ordena pelo processo
        {
            order = "ORDER BY 11\n";
        }
        if (rbFavorecido.isSelected()) // ordena pelo favorecido
        {
            order = "ORDER BY 1\n";
        }
        if (rbDataInicial.isSelected()) // ordena pela data inicial
        {
            order = "ORDER BY 5\n";
        }
        // Sorts by column 12, the due date A.DT_VENCIMENTO.
        if (rbVencimento.isSelected())
        {
            order = "ORDER BY 12\n";
        }

        // The unit clause is appended to whereMaisUm. Because the filter checkboxes are exclusive,
        // whereMaisUm is still empty whenever this branch runs.
        if (chkUnidade.isSelected()) {
            // With no selection, the method returns without showing an alert, and the dialog stays
            // open.
            if (cbUnidade.getSelectedIndex() == -1) {
                return;
            }
            // The filter uses the raw id stored in CampoValor, quoted. If the placeholder entry is
            // selected, the filter becomes unit "0".
            whereMaisUm += " AND FD.ID_UNIDADE = " + Util.quotarStr(((CampoValor) cbUnidade.getSelectedItem()).getId()) + '\n';
        }
        // The period label is built from the raw date field text whichever filter is active. For
        // example, "01/02/2023" and "28/02/2023" give "01/02/2023 À 28/02/2023".
        per = txtDataInicial.getText() + " À " + txtDataFinal.getText();
        // The final validation gates the report. When it passes, the complete query (base, where,
        // extra filter, order) and the period label go to the report, which then shows or prints
        // it, and the dialog is disposed. When it fails, the dialog stays open for correction.
        if (podeimprimir()) {
            System.out.println(sql + where + whereMaisUm + order);
            new RptAdiantaCobranca(acesso, visualizacao, sql + where + whereMaisUm + order, per, this).exibirRelatorio();
            fechar();
        }
    }

}
