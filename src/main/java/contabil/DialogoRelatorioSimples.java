/*
 * Modal report dialog that collects what a report reads and runs it: a period combo, two dates, a
 * ficha range and a multi-select órgão list, all built in initComponents. The constructor fills
 * the combo with MESES on the current month and the list with every órgão, the configured one
 * preselected; subclasses then call setPeriodos, setFaixa or setEsferas and configurar to show
 * only their fields. F6 and F7 both reach gerarRelatorio, which checks only the fields configurar
 * left in use, calls executar, and disposes only when a report ran.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.balanco.RptAnexoXIII;
import relatorio.balancete.RptBalanceteDespesa;
import relatorio.balancete.RptBalanceteExecucao;
import relatorio.balancete.RptBalanceteExtra;
import relatorio.balancete.RptBalanceteGrupo;
import relatorio.balancete.RptBalanceteOrcamentario;
import relatorio.balancete.RptBalancetePatrimonial;
import relatorio.balancete.RptBalanceteProcessada;
import relatorio.balancete.RptBalanceteReceitaPrevista;
import relatorio.balancete.RptBalanceteVariacao;

/**
 * Monthly balancete dialog opened by the report menus with a title and a report code. It asks the
 * month and the órgãos and runs the balancete the code names:
 * <pre>
 * BAR  balancete da receita orçamentária ......... RptBalanceteReceitaPrevista
 * BAD  balancete da despesa orçamentária ......... RptBalanceteDespesa
 * BAP  balancete das despesas processadas ........ RptBalanceteProcessada
 * BAG  balancete da despesa por grupo ............ RptBalanceteGrupo
 * EXE  execução orçamentária (anexo III) ......... RptBalanceteExecucao
 * BEO  balancete extra-orçamentário .............. RptBalanceteExtra
 * A12  balancete orçamentário .................... RptBalanceteOrcamentario
 * A13  balancete financeiro (anexo XIII) ......... RptAnexoXIII
 * A14  balancete patrimonial ..................... RptBalancetePatrimonial
 * A15  balancete das variações patrimoniais ...... RptBalanceteVariacao
 * </pre>
 * The other code dialogs of the report menus (DialogoAnexo, DialogoSiops, DialogoDespesa,
 * DialogoFinanceiro, ProjecaoDialog, DlgREO, DlgEducacao, DlgSaudeSyriria) extend this one: they
 * show only the fields their reports need and override executar with their own table of codes.
 */
public class DialogoRelatorioSimples extends HotkeyDialog {

    /**
     * Passed on to every report constructor and used to load the órgãos.
     */
    protected Acesso acesso;
    /**
     * Matched by executar here and in subclasses, and shown in the "not available" message.
     */
    protected String codigo;
    protected String titulo;
    /**
     * These four mirror configurar's arguments, so gerarRelatorio validates only fields the user
     * can see.
     */
    private boolean usaPeriodo;
    private boolean usaDatas;
    private boolean usaOrgaos;
    private boolean usaFaixa;
    /**
     * True when setFaixa got a null end: only campoInicial shows and gerarRelatorio skips the
     * range check, leaving that value to the subclass.
     */
    private boolean faixaUnica;

    /**
     * Index i holds month i + 1, which is what getPeriodo returns.
     */
    public static final String[] MESES = {"JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO",
        "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO"};

    public DialogoRelatorioSimples(Acesso acesso, String titulo, String codigo) {
        // No owner frame; true makes the dialog modal, so setVisible blocks its caller until the
        // dialog closes.
        super((java.awt.Frame) null, true);
        // Builds every component first, because the lines below and configurar use labels, combo
        // and list that are null until then.
        initComponents();
        this.acesso = acesso;
        this.titulo = titulo;
        this.codigo = codigo;
        lblTitulo.setText(titulo);
        setPeriodos("Mês:", MESES);
        // Clamps the current month to a valid index: month 5 gives index 4 (MAIO), 0 or less gives
        // 0, and 13 or more gives 11.
        comboPeriodo.setSelectedIndex(Math.max(0, Math.min(11, AccountingDialogs.PeriodKey.month - 1)));
        // Default layout of month and órgãos; subclass constructors run after this and may call
        // configurar again.
        configurar(true, false, true, false);
        // Needs acesso, so it runs after the field is set.
        carregarOrgaos();
    }

    /**
     * Shows only the fields that the reports of this dialog read: the month (or bimestre) combo,
     * the two dates, the órgão list and the ficha range.
     */
    protected void configurar(boolean periodo, boolean datas, boolean orgaos, boolean faixa) {
        // Kept for gerarRelatorio; the calls below only change what is shown.
        usaPeriodo = periodo;
        usaDatas = datas;
        usaOrgaos = orgaos;
        usaFaixa = faixa;
        lblPeriodo.setVisible(periodo);
        comboPeriodo.setVisible(periodo);
        lblData.setVisible(datas);
        campoDataInicial.setVisible(datas);
        lblAte.setVisible(datas);
        campoDataFinal.setVisible(datas);
        lblOrgaos.setVisible(orgaos);
        scrollOrgaos.setVisible(orgaos);
        lblFaixa.setVisible(faixa);
        campoInicial.setVisible(faixa);
        // Reads faixaUnica, so setFaixa has to run before configurar for a single-value field to
        // hide its "até" part.
        lblFaixaAte.setVisible(faixa && !faixaUnica);
        campoFinal.setVisible(faixa && !faixaUnica);
        // Resizes the dialog to the fields now visible.
        pack();
    }

    protected void setPeriodos(String rotulo, String[] periodos) {
        lblPeriodo.setText(rotulo);
        // The fresh model's first item becomes selected, so getPeriodo returns 1 until the user or
        // selecionarPeriodo changes it.
        comboPeriodo.setModel(new DefaultComboBoxModel(periodos));
    }

    /** The ficha range (or, with fim null, a single value that the subclass checks). */
    protected void setFaixa(String rotulo, String inicial, String fim) {
        lblFaixa.setText(rotulo);
        campoInicial.setText(inicial);
        campoFinal.setText(fim);
        // Changes no visibility; configurar applies it.
        faixaUnica = fim == null;
    }

    private void carregarOrgaos() {
        // Ordered by ID_ORGAO, so list positions follow id order.
        EddyDataSource.Query query = acesso.newQuery("SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO");
        List itens = new ArrayList();
        List selecionados = new ArrayList();
        while (query.next()) {
            // The index is taken before the add, so it is the position the matching item is about
            // to get: a match on the third row stores 2. If nothing matches, the list starts
            // unselected and gerarRelatorio asks for an órgão.
            if (query.getString(1).equals(AccountingDialogs.ConfigData.idOrgao))
                selecionados.add(Integer.valueOf(itens.size()));
            // The label is the id masked as ##.##.## plus the name; the raw id is the value
            // getOrgaos quotes.
            itens.add(new CampoValor(Util.mascarar("##.##.##", query.getString(1)) + " " + query.getString(2), query.getString(1)));
        }
        listaOrgaos.setListData(itens.toArray());
        // setSelectedIndices takes an int array, so the boxed indexes are unboxed one by one.
        int[] indices = new int[selecionados.size()];
        for (int i = 0; i < indices.length; i++)
            indices[i] = ((Integer) selecionados.get(i)).intValue();
        listaOrgaos.setSelectedIndices(indices);
    }

    protected void selecionarPeriodo(int indice) {
        comboPeriodo.setSelectedIndex(indice);
    }

    /** Lists the four spheres (câmara, prefeitura, autarquias, fundações) in place of the órgãos. */
    protected void setEsferas() {
        lblOrgaos.setText("Esferas:");
        listaOrgaos.setListData(new Object[] {new CampoValor("CÂMARA MUNICIPAL", "C"), new CampoValor("PREFEITURA MUNICIPAL", "P"),
            new CampoValor("AUTARQUIAS MUNICIPAIS", "A"), new CampoValor("FUNDAÇÕES MUNICIPAIS", "F")});
        // All four spheres start selected.
        listaOrgaos.setSelectionInterval(0, 3);
    }

    /** Sphere codes C, P, A, F in that order, quoted when selected and '' when not. */
    protected String[] getEsferas() {
        String[] esferas = new String[4];
        // Always four entries in C, P, A, F order, so callers read each sphere by position: with
        // only P and F selected the result is '', quoted P, '', quoted F.
        for (int i = 0; i < 4; i++)
            esferas[i] = listaOrgaos.isSelectedIndex(i) ? Util.quotarStr(((CampoValor) listaOrgaos.getModel().getElementAt(i)).getCampo()) : "''";
        return esferas;
    }

    /** Month chosen in the combo, 1 to 12 (for bimestres, the number of the bimestre). */
    protected int getPeriodo() {
        // The combo's index plus one: MARÇO at index 2 gives 3, and no selection (index -1) gives
        // 0.
        return comboPeriodo.getSelectedIndex() + 1;
    }

    protected String getNomePeriodo() {
        // String.valueOf turns no selection into the text "null".
        return String.valueOf(comboPeriodo.getSelectedItem());
    }

    protected String getDataInicial() {
        // Raw text of the masked field; gerarRelatorio checks it with Util.isDate only when dates
        // are in use.
        return campoDataInicial.getText();
    }

    protected String getDataFinal() {
        return campoDataFinal.getText();
    }

    protected String getInicial() {
        // Trimmed so the integer check and Integer.parseInt in subclasses see no surrounding
        // spaces.
        return campoInicial.getText().trim();
    }

    protected String getFinal() {
        return campoFinal.getText().trim();
    }

    /** The selected órgãos as an SQL list: '010000','020000'. */
    protected String getOrgaos() {
        String orgaos = "";
        Object[] itens = listaOrgaos.getSelectedValues();
        // Selected values come in list order, so the ids follow ID_ORGAO order; nothing selected
        // gives the empty string that gerarRelatorio rejects.
        for (int i = 0; i < itens.length; i++)
            orgaos += (i > 0 ? "," : "") + Util.quotarStr(((CampoValor) itens[i]).getCampo());
        return orgaos;
    }

    /** Name of the first selected órgão, as listed. */
    protected String getNomeOrgao() {
        Object item = listaOrgaos.getSelectedValue();
        // Drops the first nine characters, which the ##.##.## mask and the following space take in
        // carregarOrgaos' label; Math.min keeps substring in range for shorter text, and no
        // selection gives "".
        return item == null ? "" : item.toString().substring(Math.min(9, item.toString().length()));
    }

    /** Month of the final date of the period. */
    protected int getMesFinal() {
        // Parses the final date with no check here; gerarRelatorio checks it only when dates are
        // in use.
        return Util.getMes(Util.extrairDate(getDataFinal()));
    }

    protected String getExercicio() {
        // AccountingDialogs.exercicio as text, the form the balancete constructors take.
        return String.valueOf(AccountingDialogs.exercicio);
    }

    /**
     * Runs the report of the code. Returns false when the code names no report of this dialog.
     */
    protected boolean executar(boolean visualizar) throws Exception {
        // Read once; all ten codes take the month, and the first six also take the exercise year
        // and the period name.
        int mes = getPeriodo();
        if (codigo.equals("BAR"))
            new RptBalanceteReceitaPrevista(this, acesso, visualizar, mes, getExercicio(), getNomePeriodo(), getOrgaos(), false, "", 0).exibirRelatorio();
        else if (codigo.equals("BAD"))
            new RptBalanceteDespesa(this, acesso, visualizar, mes, getExercicio(), getNomePeriodo(), getOrgaos()).exibirRelatorio();
        else if (codigo.equals("BAP"))
            new RptBalanceteProcessada(this, acesso, visualizar, mes, getExercicio(), getNomePeriodo(), getOrgaos()).exibirRelatorio();
        else if (codigo.equals("BAG"))
            new RptBalanceteGrupo(this, acesso, visualizar, mes, getExercicio(), getNomePeriodo(), getOrgaos()).exibirRelatorio();
        else if (codigo.equals("EXE"))
            new RptBalanceteExecucao(this, acesso, visualizar, mes, getExercicio(), getNomePeriodo(), getOrgaos()).exibirRelatorio();
        else if (codigo.equals("BEO"))
            new RptBalanceteExtra(this, acesso, visualizar, mes, getExercicio(), getNomePeriodo(), getOrgaos()).exibirRelatorio();
        else if (codigo.equals("A12"))
            new RptBalanceteOrcamentario(this, acesso, visualizar, mes, getOrgaos()).exibirRelatorio();
        else if (codigo.equals("A13"))
            new RptAnexoXIII(acesso, visualizar, mes, getOrgaos()).exibirRelatorio();
        else if (codigo.equals("A14"))
            new RptBalancetePatrimonial(acesso, visualizar, mes, getOrgaos()).exibirRelatorio();
        else if (codigo.equals("A15"))
            new RptBalanceteVariacao(acesso, visualizar, mes, getOrgaos()).exibirRelatorio();
        else
            return false;
        // true tells gerarRelatorio that a report ran, so it closes the dialog.
        return true;
    }

    /**
     * Checks the fields this dialog shows, then runs the report and closes. An unknown code, an
     * empty period or no órgão gives a message and leaves the dialog open.
     */
    protected void gerarRelatorio(boolean visualizar) {
        // Checks run in order and stop at the first failure: dates, then órgãos, then the range,
        // each only if configurar turned that field on.
        if (usaDatas && (!Util.isDate(getDataInicial()) || !Util.isDate(getDataFinal()))) {
            mensagem("Informe o período (data inicial e final).");
            return;
        }
        if (usaOrgaos && getOrgaos().length() == 0) {
            mensagem("Selecione ao menos um órgão.");
            return;
        }
        // Skipped for a single-value field, which the subclass checks itself.
        if (usaFaixa && !faixaUnica && (!Util.isInteger(getInicial()) || !Util.isInteger(getFinal()))) {
            // The message comes from the label: "Ficha:" gives "Informe ficha inicial e final."
            mensagem("Informe " + lblFaixa.getText().replace(":", "").toLowerCase() + " inicial e final.");
            return;
        }
        try {
            // false means the code names no report in this dialog, so a message shows and the
            // dialog stays open.
            if (!executar(visualizar)) {
                mensagem("Relatório não disponível: " + codigo);
                return;
            }
        } catch (Exception e) {
            // Any exception from a report goes to Util.erro and the dialog stays open for another
            // try.
            Util.erro("Falha ao gerar relatório.", e);
            return;
        }
        // Reached only after a report ran.
        dispose();
    }

    protected void mensagem(String texto) {
        JOptionPane.showMessageDialog(this, texto, "Atenção", JOptionPane.WARNING_MESSAGE);
    }

    protected void eventoF5() {
        // Cancel closes without running a report.
        dispose();
    }

    protected void eventoF6() {
        // Print runs the report with visualizar false.
        gerarRelatorio(false);
    }

    protected void eventoF7() {
        // Preview runs the report with visualizar true.
        gerarRelatorio(true);
    }

    private void initComponents() {
        painelTopo = new JPanel();
        lblTitulo = new JLabel();
        lblSubtitulo = new JLabel();
        lblIcone = new JLabel();
        painelCentro = new JPanel();
        separadorTopo = new JSeparator();
        lblPeriodo = new JLabel();
        comboPeriodo = new JComboBox();
        lblData = new JLabel();
        campoDataInicial = new componente.EddyFormattedTextField();
        lblAte = new JLabel();
        campoDataFinal = new componente.EddyFormattedTextField();
        lblFaixa = new JLabel();
        campoInicial = new JTextField();
        lblFaixaAte = new JLabel();
        campoFinal = new JTextField();
        lblOrgaos = new JLabel();
        scrollOrgaos = new JScrollPane();
        listaOrgaos = new JList();
        painelRodape = new JPanel();
        separadorBotoes = new JSeparator();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        btnVisualizar = new JButton();

        // Closing the window disposes the dialog, as Cancel does.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Relatórios");
        setResizable(false);

        painelTopo.setBackground(new Color(249, 249, 244));
        painelTopo.setPreferredSize(new Dimension(100, 65));
        // Font style 1 is Font.BOLD and 0 is Font.PLAIN, here and below.
        lblTitulo.setFont(new Font("Dialog", 1, 14));
        lblTitulo.setText("RELATÓRIO");
        lblSubtitulo.setFont(new Font("Dialog", 0, 11));
        lblSubtitulo.setText("Informe os dados para a emissão do relatório");
        lblIcone.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout painelTopoLayout = new GroupLayout(painelTopo);
        painelTopo.setLayout(painelTopoLayout);
        painelTopoLayout.setHorizontalGroup(
            painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelTopoLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(lblTitulo)
                    .add(lblSubtitulo))
                .addPreferredGap(LayoutStyle.RELATED, 120, Short.MAX_VALUE)
                .add(lblIcone)
                .addContainerGap())
        );
        painelTopoLayout.setVerticalGroup(
            painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelTopoLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(painelTopoLayout.createSequentialGroup()
                        .add(lblTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblSubtitulo))
                    .add(lblIcone))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        getContentPane().add(painelTopo, BorderLayout.NORTH);

        lblPeriodo.setFont(new Font("Dialog", 0, 11));
        lblPeriodo.setText("Mês:");
        comboPeriodo.setFont(new Font("Dialog", 0, 11));
        lblData.setFont(new Font("Dialog", 0, 11));
        lblData.setText("Período:");
        campoDataInicial.setFont(new Font("Dialog", 1, 11));
        campoDataInicial.setForeground(new Color(0, 0, 255));
        // Both date fields take the same digit mask, the text Util.isDate checks later.
        campoDataInicial.setMask("##/##/####");
        lblAte.setFont(new Font("Dialog", 0, 11));
        lblAte.setText("até");
        campoDataFinal.setFont(new Font("Dialog", 1, 11));
        campoDataFinal.setForeground(new Color(0, 0, 255));
        campoDataFinal.setMask("##/##/####");
        lblFaixa.setFont(new Font("Dialog", 0, 11));
        lblFaixa.setText("Ficha:");
        campoInicial.setFont(new Font("Dialog", 1, 11));
        lblFaixaAte.setFont(new Font("Dialog", 0, 11));
        lblFaixaAte.setText("até");
        campoFinal.setFont(new Font("Dialog", 1, 11));
        lblOrgaos.setFont(new Font("Dialog", 0, 11));
        lblOrgaos.setText("Órgãos:");
        listaOrgaos.setFont(new Font("Dialog", 0, 11));
        // The list sits in a scroll pane, and configurar hides the pane, not the list.
        scrollOrgaos.setViewportView(listaOrgaos);

        GroupLayout painelCentroLayout = new GroupLayout(painelCentro);
        painelCentro.setLayout(painelCentroLayout);
        // Labels share one column and the inputs a second, so each input starts at the same left
        // edge.
        painelCentroLayout.setHorizontalGroup(
            painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(separadorTopo, GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
            .add(painelCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(lblPeriodo)
                    .add(lblData)
                    .add(lblFaixa)
                    .add(lblOrgaos))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(comboPeriodo, GroupLayout.PREFERRED_SIZE, 170, GroupLayout.PREFERRED_SIZE)
                    .add(painelCentroLayout.createSequentialGroup()
                        .add(campoDataInicial, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblAte)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(campoDataFinal, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
                    .add(painelCentroLayout.createSequentialGroup()
                        .add(campoInicial, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblFaixaAte)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(campoFinal, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
                    .add(scrollOrgaos, GroupLayout.DEFAULT_SIZE, 330, Short.MAX_VALUE))
                .addContainerGap())
        );
        // One row per input, in label order; the órgão list is 110 pixels tall and scrolls past
        // that.
        painelCentroLayout.setVerticalGroup(
            painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelCentroLayout.createSequentialGroup()
                .add(separadorTopo, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .add(painelCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblPeriodo)
                    .add(comboPeriodo, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblData)
                    .add(campoDataInicial, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(lblAte)
                    .add(campoDataFinal, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblFaixa)
                    .add(campoInicial, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(lblFaixaAte)
                    .add(campoFinal, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(lblOrgaos)
                    .add(scrollOrgaos, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        getContentPane().add(painelCentro, BorderLayout.CENTER);

        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // The buttons call eventoF5, eventoF6 and eventoF7, so a subclass overriding one of those
        // changes its button too.
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                eventoF5();
            }
        });
        btnImprimir.setFont(new Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('I');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                eventoF6();
            }
        });
        btnVisualizar.setFont(new Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('V');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                eventoF7();
            }
        });

        GroupLayout painelRodapeLayout = new GroupLayout(painelRodape);
        painelRodape.setLayout(painelRodapeLayout);
        // The stretching gap pushes the buttons right, in the order Imprimir, Visualizar,
        // Cancelar.
        painelRodapeLayout.setHorizontalGroup(
            painelRodapeLayout.createParallelGroup(GroupLayout.LEADING)
            .add(separadorBotoes, GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, painelRodapeLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
        );
        painelRodapeLayout.setVerticalGroup(
            painelRodapeLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelRodapeLayout.createSequentialGroup()
                .add(separadorBotoes, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .add(painelRodapeLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnImprimir)
                    .add(btnVisualizar)
                    .add(btnCancelar))
                .addContainerGap())
        );
        getContentPane().add(painelRodape, BorderLayout.SOUTH);

        // Sizes the dialog for the full layout; configurar packs again after hiding fields.
        pack();
    }

    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private JComboBox comboPeriodo;
    /**
     * Protected, so subclasses can read or preset the dates directly.
     */
    protected componente.EddyFormattedTextField campoDataInicial;
    protected componente.EddyFormattedTextField campoDataFinal;
    private JTextField campoInicial;
    private JTextField campoFinal;
    private JLabel lblAte;
    private JLabel lblData;
    private JLabel lblFaixa;
    private JLabel lblFaixaAte;
    private JLabel lblIcone;
    private JLabel lblOrgaos;
    private JLabel lblPeriodo;
    private JLabel lblSubtitulo;
    /**
     * Protected, so a subclass can change the title the constructor set.
     */
    protected JLabel lblTitulo;
    /**
     * Holds CampoValor items, the órgãos by default or the four spheres after setEsferas;
     * getOrgaos and getEsferas read their campo values.
     */
    private JList listaOrgaos;
    private JPanel painelCentro;
    private JPanel painelRodape;
    private JPanel painelTopo;
    private JScrollPane scrollOrgaos;
    private JSeparator separadorBotoes;
    private JSeparator separadorTopo;
}
