/*
 * Shows a dialog for choosing a date period and, optionally, a subset of budget functions, then
 * builds an SQL query that sums the budgeted value of expense records per function and subfunction
 * for the current exercise. The query goes to one of two report classes, chosen by the report type
 * given to the constructor. The constructor builds the components and then loads the function list
 * from the database into a checkbox list. Clicking a row toggles that item's mark. The print and
 * preview actions (buttons or F6/F7) close the dialog and then read those marks through the shared
 * list model to narrow the query.
 */
package contabil.impressao;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.AccountingDialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptDespesasFuncaoRPSISTN;
import relatorio.RptDespesasFuncaoSISTN;

/**
 * Overrides the HotkeyDialog hooks eventoF5, eventoF6 and eventoF7 so the function keys printed on
 * the buttons do the same as the buttons.
 */
public class PrintFunctionDialog extends HotkeyDialog{

    private ButtonGroup grupoRadios;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup grupoBotoes;
    private JLabel lblPeriodo;
    private JLabel lblSubtitulo;
    private JLabel lblA;
    private JLabel lblIcone;
    private JPanel painelTopo;
    private JPanel painelRodape;
    private JPanel painelBotoes;
    private JSeparator separadorTopo;
    private JSeparator separadorBotoes;
    private JSeparator separadorInferior;
    private JLabel lblTitulo;
    private JPanel painelCentro;
    private JRadioButton radioSelecionadas;
    private JRadioButton radioTodas;
    private JScrollPane scrollFuncoes;
    private EddyFormattedTextField campoDataInicio;
    private EddyFormattedTextField campoDataFim;
    /**
     * Shown as the header text and passed unchanged to the report.
     */
    private String titulo;
    /**
     * Runs the function-list query and is handed to the report, so it must be set before
     * carregarFuncoes runs.
     */
    private Acesso acesso;
    /**
     * Value 1 opens RptDespesasFuncaoSISTN and value 2 opens RptDespesasFuncaoRPSISTN. Value 2
     * also changes the exercise filter and adds the commitment/payment joins. Any other value
     * builds the query but opens no report.
     */
    private int tipoRelatorio;
    /**
     * Null until carregarFuncoes runs. It then holds the FunctionItem objects whose marks
     * imprimirRelatorio reads.
     */
    ListModel modeloFuncoes;
    
    
    /**
     * Chamado a partir do construtor para inicializar o formulário.
     */
    @SuppressWarnings("unchecked")
    private void inicializarComponentes() {
        // Every component is created before any layout is built, because the GroupLayout calls
        // below refer to all of them.
        grupoRadios = new ButtonGroup();
        grupoBotoes = new ButtonGroup();
        painelTopo = new JPanel();
        lblTitulo = new JLabel();
        lblSubtitulo = new JLabel();
        lblIcone = new JLabel();
        painelRodape = new JPanel();
        painelBotoes = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        separadorBotoes = new JSeparator();
        btnVisualizar = new JButton();
        painelCentro = new JPanel();
        separadorTopo = new JSeparator();
        radioTodas = new JRadioButton();
        radioSelecionadas = new JRadioButton();
        separadorInferior = new JSeparator();
        scrollFuncoes = new JScrollPane();
        lblPeriodo = new JLabel();
        campoDataInicio = new EddyFormattedTextField();
        lblA = new JLabel();
        campoDataFim = new EddyFormattedTextField();

        // Closing the window disposes it, the same as fechar does for the buttons.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        painelTopo.setBackground(new Color(237, 237, 237));
        painelTopo.setPreferredSize(new Dimension(100, 65));

        lblTitulo.setFont(new Font("Dialog", 1, 14));
        lblTitulo.setText("IMPRIMIR");

        lblSubtitulo.setFont(new Font("Dialog", 0, 12));
        lblSubtitulo.setText("Selecione as opções para a impressão");

        // The icon is loaded from the classpath by absolute path, so the image must be packaged
        // under /img.
        lblIcone.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout painelTopoLayout = new GroupLayout(painelTopo);
        painelTopo.setLayout(painelTopoLayout);
        // Title and subtitle sit on the left. The stretchable gap before the icon keeps the icon
        // pinned to the right edge as the dialog widens.
        painelTopoLayout.setHorizontalGroup(
            painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelTopoLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(lblTitulo)
                    .add(lblSubtitulo))
                .addPreferredGap(LayoutStyle.RELATED, 49, Short.MAX_VALUE)
                .add(lblIcone)
                .addContainerGap())
        );
        // Title is stacked over subtitle, while the icon is allowed to stretch to the full height
        // of the banner.
        painelTopoLayout.setVerticalGroup(
            painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelTopoLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(painelTopoLayout.createSequentialGroup()
                        .add(lblTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblSubtitulo))
                    .add(2, lblIcone, -1, -1, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(painelTopo, BorderLayout.NORTH);

        painelRodape.setPreferredSize(new Dimension(100, 50));
        painelRodape.setLayout(new BorderLayout());

        painelBotoes.setBackground(new Color(237, 237, 237));
        // With opacity off the panel paints none of its own background, so the footer behind it
        // shows through.
        painelBotoes.setOpaque(false);

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        // The F5/F6/F7 prefixes on the button labels match the eventoF5/F6/F7 overrides below.
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onCancelar(evt);
            }
        });

        btnImprimir.setBackground(new Color(250, 250, 250));
        btnImprimir.setFont(new Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onImprimir(evt);
            }
        });

        separadorBotoes.setBackground(new Color(238, 238, 238));
        separadorBotoes.setForeground(new Color(183, 206, 228));

        btnVisualizar.setBackground(new Color(250, 250, 250));
        btnVisualizar.setFont(new Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onVisualizar(evt);
            }
        });

        GroupLayout painelBotoesLayout = new GroupLayout(painelBotoes);
        painelBotoes.setLayout(painelBotoesLayout);
        // The leading container gap grows without limit, which pushes the three buttons to the
        // right in the order Imprimir, Visualizar, Cancelar. The separator spans the full width.
        painelBotoesLayout.setHorizontalGroup(
            painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(2, painelBotoesLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(separadorBotoes)
        );
        // A 10-pixel separator line sits on top, with the buttons below it on a shared baseline
        // and 25 pixels high.
        painelBotoesLayout.setVerticalGroup(
            painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(2, painelBotoesLayout.createSequentialGroup()
                .add(separadorBotoes, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelBotoesLayout.createParallelGroup(GroupLayout.BASELINE)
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

        radioTodas.setBackground(new Color(255, 255, 255));
        grupoRadios.add(radioTodas);
        radioTodas.setFont(new Font("Dialog", 0, 11));
        // Selected by default, so a report with no other change covers every function. Being in
        // grupoRadios means exactly one of the two options is on at a time.
        radioTodas.setSelected(true);
        radioTodas.setText("Todas as funções");
        radioTodas.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Choosing this option leaves the marks in the list as they are. imprimirRelatorio looks
        // at the marks only while radioSelecionadas is selected.
        radioTodas.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onTodasFuncoes(evt);
            }
        });

        radioSelecionadas.setBackground(new Color(255, 255, 255));
        grupoRadios.add(radioSelecionadas);
        radioSelecionadas.setFont(new Font("Dialog", 0, 11));
        radioSelecionadas.setText("Somente as funções selecionadas");
        radioSelecionadas.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        lblPeriodo.setText("Período:");

        campoDataInicio.setForeground(new Color(0, 0, 255));
        campoDataInicio.setFont(new Font("SansSerif", 1, 11));
        // The mask holds two digits, two digits and four digits separated by slashes. The field
        // text is later shown verbatim in the subtitle and converted by Util.parseSqlDate.
        campoDataInicio.setMask("##/##/####");
        campoDataInicio.setName("");

        lblA.setFont(new Font("Dialog", 0, 11));
        lblA.setText("à");

        campoDataFim.setForeground(new Color(0, 0, 255));
        campoDataFim.setFont(new Font("SansSerif", 1, 11));
        campoDataFim.setMask("##/##/####");
        campoDataFim.setName("");

        GroupLayout painelCentroLayout = new GroupLayout(painelCentro);
        painelCentro.setLayout(painelCentroLayout);
        painelCentroLayout.setHorizontalGroup(
            painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(separadorInferior)
            .add(painelCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(painelCentroLayout.createSequentialGroup()
                        .add(339, 339, 339)
                        .add(separadorTopo, GroupLayout.DEFAULT_SIZE, 14, Short.MAX_VALUE))
                    .add(painelCentroLayout.createSequentialGroup()
                        .add(painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(radioTodas)
                            .add(radioSelecionadas))
                        .addContainerGap())
                    .add(painelCentroLayout.createSequentialGroup()
                        .add(painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(scrollFuncoes)
                            .add(painelCentroLayout.createSequentialGroup()
                                .add(lblPeriodo)
                                .add(0, 0, Short.MAX_VALUE)))
                        .addContainerGap())
                    .add(painelCentroLayout.createSequentialGroup()
                        .add(campoDataInicio, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(lblA, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(campoDataFim, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)
                        .add(0, 0, Short.MAX_VALUE))))
        );
        // From top to bottom: period label, the two date fields on one baseline, a separator, the
        // two radio options, and the function list fixed at 117 pixels high.
        painelCentroLayout.setVerticalGroup(
            painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelCentroLayout.createSequentialGroup()
                .add(separadorTopo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblPeriodo)
                .add(5, 5, 5)
                .add(painelCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(campoDataInicio, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(campoDataFim, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(lblA))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(separadorInferior, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(radioTodas)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(radioSelecionadas)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrollFuncoes, GroupLayout.PREFERRED_SIZE, 117, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(22, Short.MAX_VALUE))
        );

        getContentPane().add(painelCentro, BorderLayout.CENTER);

        // Runs before carregarFuncoes puts the list into scrollFuncoes, so the packed size comes
        // from the fixed sizes in these layouts.
        pack();
    }

    /**
     * The dialog is disposed first, but its components keep their values, so imprimirRelatorio can
     * still read the dates and marks. Passing true requests a preview rather than direct printing.
     */
    private void onVisualizar(ActionEvent evt) {
        fechar();

        imprimirRelatorio(true);
    }

    private void onCancelar(ActionEvent evt) {
        fechar();
    }

    /**
     * Same path as onVisualizar, but passes false so the report is sent to print instead of
     * previewed.
     */
    private void onImprimir(ActionEvent evt) {
        fechar();

        imprimirRelatorio(false);
    }

    private void onTodasFuncoes(ActionEvent evt) {
    }

    /**
     * Called by HotkeyDialog for F5; mirrors the cancel button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 mirrors the print button.
     */
    protected void eventoF6() {
        fechar();
        imprimirRelatorio(false);
    }

    @Override
    protected void eventoF7() {
        // F7 mirrors the preview button.
        fechar();
        imprimirRelatorio(true);
    }

    /**
     * Builds no components. The other constructor calls this one and then adds them, so a dialog
     * made only with this constructor has null fields.
     */
    public PrintFunctionDialog(Frame parent, boolean modal) {
        super(parent, modal);

    }

    /**
     * Modal with no parent. Components must exist before lblTitulo gets the title, and acesso must
     * be assigned before carregarFuncoes queries through it.
     */
    public PrintFunctionDialog(Acesso acesso, String titulo, int tipo) {
        this(null, true);
        inicializarComponentes();

        this.acesso = acesso;
        this.titulo = titulo;
        this.tipoRelatorio = tipo;

        lblTitulo.setText(titulo);
        carregarFuncoes();
    }

    private void fechar() {
        dispose();
    }

    /**
     * Assembles sql2 from a base SELECT, an exercise filter, an optional function filter and a
     * fixed grouping. It then opens the report chosen by tipoRelatorio and disposes the dialog.
     * The date range is not written into sql2; it travels to the report as separate arguments.
     */
    private void imprimirRelatorio(Boolean visualizar) {
        String ids = "";
        String nomes = "";
        // The restos a pagar report (type 2) lists the subfunctions of the fichas of any year paid
        // in this exercise; the others list every ficha of this exercise.
        String where = "WHERE " + (tipoRelatorio == 2 ? "P" : "FH") + ".ID_EXERCICIO = " + AccountingDialogs.exercicio + '\n';
        
        // Each marked item contributes the part of its text before the first space as a function
        // code. For marked items "04 - X" and "10 - Y", ids becomes "'04','10'," and nomes "04,
        // 10, " before trimming.
        if (radioSelecionadas.isSelected()) {
            int size = modeloFuncoes.getSize();
            FunctionItem item;
            
            for (int i = 0; i < size; i++) {
                item = (FunctionItem) modeloFuncoes.getElementAt(i);
                
                if (item.isMarcado()) {
                    ids += "'" + item.toString().substring(0, item.toString().indexOf(" ")) + "',";
                    nomes += ""+item.toString().substring(0, item.toString().indexOf(" ")) + ", ";
                }
            }
            // Trimming drops the trailing comma from ids and the trailing comma-space from nomes,
            // giving the filter AND FU.ID_FUNCAO IN ('04','10'). With nothing marked no filter is
            // added, so the report covers all functions even in "selected" mode.
            if (ids.length() > 0) {
                ids = ids.substring(0, ids.length()-1);
                nomes = nomes.substring(0, nomes.length() - 2);
                where += "AND FU.ID_FUNCAO IN ("+ids+")\n";
            }
        }
        
        if (nomes.equals("")) {
            nomes = "Todos";
        }
        
        String localFilter = "";
        String where2 = "";
        String filtroPagamento = "";
        String filtroPagamento2 = "";
        
        // SF is the subfunction row linked to the expense record, and FU is its parent function
        // reached through SF.ID_PARENTE. For type 2 the extra left joins bring in commitments (E)
        // and payments (P), which makes the P alias in the exercise filter valid.
        String sql = "SELECT FU.ID_FUNCAO, FU.NOME, SF.ID_FUNCAO, SF.NOME, sum(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + (tipoRelatorio != 2 ? "" : "LEFT JOIN CONTABIL_EMPENHO E ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n");
        
        // Built from the raw masked text, so it shows the dates exactly as typed.
        String subTitulo = "Período: "
                + campoDataInicio.getText() + " à "
                + campoDataFim.getText();

        // Converted to SQL form for the report, which receives them separately from the query.
        String dataInicial = Util.parseSqlDate(campoDataInicio.getText());
        String dataFinal = Util.parseSqlDate(campoDataFim.getText());

        // Groups on the function and subfunction code and name, and orders by function, then
        // subfunction, then the summed budget value.
        String groupBy = "\ngroup by 1, 2, 3, 4\nORDER BY 1, 3, 5";
        
        String sql2 = sql + where + localFilter + groupBy;

        System.out.println(sql2);
        // ids is passed as the quoted, comma-separated code list, or as an empty string when no
        // function filter was applied.
        if (tipoRelatorio == 1) {
            new RptDespesasFuncaoSISTN(this, acesso, visualizar, sql2, titulo, subTitulo, dataInicial, dataFinal, true, ids).exibirRelatorio();
        } else if (tipoRelatorio == 2) {
            new RptDespesasFuncaoRPSISTN(this, acesso, visualizar, sql2, titulo, subTitulo, dataInicial, dataFinal, true, ids).exibirRelatorio();
        }
        
        fechar();
        
    }

    /**
     * Lists each distinct function that has a subfunction used by an expense record whose linked
     * resource has NIVEL above zero, ordered by function code.
     */
    private void carregarFuncoes() {
        EddyDataSource.Query query = acesso.newQuery("SELECT distinct FU.ID_FUNCAO, FU.NOME FROM CONTABIL_RECURSO R \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n"
                + "WHERE R.NIVEL > 0\n"
                + " ORDER BY FU.ID_FUNCAO");

        // The array is sized from getRowCount before iterating, and i fills it in row order.
        Object[] itens = new Object[query.getRowCount()];
        
        int i = 0;
        while (query.next()) {
            // Each row becomes a CampoValor whose display text is the code, " - ", then the name,
            // with the code as its value.
            itens[i] = new CampoValor( query.getString(1)
                         +" - "+ query.getString(2), query.getString(1));
            i++;
        }

        // criarItens keeps only each CampoValor's toString text, wrapped in a FunctionItem with
        // its mark off.
        final JList listaFuncoes = new JList(criarItens(itens));
        listaFuncoes.setFont(new Font("Dialog", 0, 11));
        listaFuncoes.setCellRenderer(new FunctionItemRenderer());
        // List selection is separate from the checkmarks. Only one row can be selected, while any
        // number of rows can be marked by clicking.
        listaFuncoes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        listaFuncoes.setBorder(new EmptyBorder(0, 4, 0, 0));
        listaFuncoes.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // A click flips the mark of the row under the pointer.
                int index = listaFuncoes.locationToIndex(e.getPoint());
                FunctionItem item = (FunctionItem) listaFuncoes.getModel().getElementAt(index);
                item.setMarcado(!item.isMarcado());
                // The model fires no change event when a mark flips, so the clicked cell is
                // repainted by hand to refresh its checkbox.
                Rectangle rect = listaFuncoes.getCellBounds(index, index);
                listaFuncoes.repaint(rect);
            }
        });

        // Kept so imprimirRelatorio can walk the same FunctionItem objects whose marks were
        // toggled here.
        modeloFuncoes = listaFuncoes.getModel();
        
        scrollFuncoes.setViewportView(listaFuncoes);
    }

    /**
     * Builds a new array of the same length, converting each element through toString, so only the
     * display text survives.
     */
    private FunctionItem[] criarItens(Object[] itens) {
        int length = itens.length;
        FunctionItem[] funcoes = new FunctionItem[length];

        for (int i = 0; i < length; i++) {
            funcoes[i] = new FunctionItem(itens[i].toString());
        }

        return funcoes;
    }

    /**
     * A list entry made of display text plus a mutable mark. Both the renderer and
     * imprimirRelatorio rely on toString returning the text unchanged.
     */
    class FunctionItem {

        private String texto;
        private boolean marcado;

        public FunctionItem(String texto) {
            this.texto = texto;
            this.marcado = false;
        }

        public void setMarcado(boolean marcado) {
            this.marcado = marcado;
        }

        public boolean isMarcado() {
            return marcado;
        }

        public String toString() {
            return texto;
        }
    }

    /**
     * One JCheckBox instance paints every cell and is reconfigured on each call. Its checkmark
     * comes from the item's mark, and the selected and focus arguments are ignored, so list
     * selection is never highlighted.
     */
    class FunctionItemRenderer extends JCheckBox implements ListCellRenderer {

        public FunctionItemRenderer() {
            // Colours are read once from the look-and-feel list keys when the renderer is created.
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }

        public Component getListCellRendererComponent(
                JList list, Object valor, int indice, boolean selecionado, boolean foco) {
            setEnabled(list.isEnabled());
            // Reflects the item's mark, which the mouse listener flips, rather than whether the
            // row is selected.
            setSelected(((FunctionItem) valor).isMarcado());
            setFont(list.getFont());
            setText(valor.toString());
            return this;
        }
    }
}
