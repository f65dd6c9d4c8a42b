/*
 * Shows a checkbox table of CONTABIL_ADIANTAMENTO rows for the configured organ and fiscal year.
 * The user ticks some of them and picks one of ten label layouts, and the ticked ids are then
 * passed to RptEtiquetaProcessoGeral to print or preview. The Acesso constructor builds the
 * widgets, centres the window and fills the table with one query. The print and preview paths both
 * gather the ticked ids into idsSelecionados as a comma-separated list and stop with an alert when
 * it is empty. gerarRelatorio then turns that list and the selected radio button into a where
 * clause and a layout number from 1 to 10, and the F5, F6 and F7 hotkey hooks route to close,
 * print and preview.
 */
package contabil.adiantamento;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import contabil.AccountingDialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptEtiquetaProcessoGeral;

/**
 * Non-modal label printing dialog built on HotkeyDialog, which supplies the eventoF5/F6/F7 hooks
 * overridden below.
 */
public class ImprimirEtiquetasDialog2 extends HotkeyDialog {

    /**
     * SQL filter fragment rebuilt from scratch on every gerarRelatorio call; it starts with a
     * newline and "where" so it can be appended after a select body.
     */
    private String clausulaWhere = "";
    /**
     * Used both to open the connection that fills the table and as the first argument of the
     * report; it must be set before carregarTabela runs.
     */
    private Acesso acesso;
    /**
     * Comma-and-space separated column 1 values of the ticked rows, e.g. "12, 15"; an empty string
     * means nothing is ticked, and it is overwritten on every print or preview request.
     */
    private String idsSelecionados;
    
    private ButtonGroup grupoBotoes;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    /**
     * Keeps the ten label radio buttons mutually exclusive, so gerarRelatorio sees exactly one of
     * them selected.
     */
    private ButtonGroup grupoEtiquetas;
    private JLabel lblSubtitulo;
    private JLabel lblIcone;
    private JPanel painelCabecalho;
    private JPanel painelInferior;
    private JPanel painelOpcoes;
    private JPanel painelBotoes;
    private JScrollPane tabelaScroll;
    private JSeparator separadorSuperior;
    private JSeparator separadorInferior;
    private JLabel lblTitulo;
    private JPanel painelCentral;
    private JRadioButton radioEtiqueta01;
    private JRadioButton radioEtiqueta10;
    private JRadioButton radioEtiqueta02;
    private JRadioButton radioEtiqueta03;
    private JRadioButton radioEtiqueta04;
    private JRadioButton radioEtiqueta05;
    private JRadioButton radioEtiqueta06;
    private JRadioButton radioEtiqueta07;
    private JRadioButton radioEtiqueta08;
    private JRadioButton radioEtiqueta09;
    /**
     * Four columns: a Boolean tick box, then the advance id, the ficha id and the empenho id, all
     * filled by carregarTabela.
     */
    private JTable tabelaProcessos;

    /**
     * Builds the header (NORTH), the table plus option grid (CENTER) and the button bar (SOUTH),
     * then places the window at the origin with a fixed 531x572 size, which centralizar later
     * reads.
     */
    private void initComponents() {

        grupoEtiquetas = new ButtonGroup();
        grupoBotoes = new ButtonGroup();
        painelInferior = new JPanel();
        painelBotoes = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        separadorInferior = new JSeparator();
        btnVisualizar = new JButton();
        painelCentral = new JPanel();
        separadorSuperior = new JSeparator();
        painelOpcoes = new JPanel();
        radioEtiqueta01 = new JRadioButton();
        radioEtiqueta03 = new JRadioButton();
        radioEtiqueta02 = new JRadioButton();
        radioEtiqueta04 = new JRadioButton();
        radioEtiqueta05 = new JRadioButton();
        radioEtiqueta06 = new JRadioButton();
        radioEtiqueta07 = new JRadioButton();
        radioEtiqueta08 = new JRadioButton();
        radioEtiqueta09 = new JRadioButton();
        radioEtiqueta10 = new JRadioButton();
        tabelaScroll = new JScrollPane();
        tabelaProcessos = new JTable();
        painelCabecalho = new JPanel();
        lblTitulo = new JLabel();
        lblSubtitulo = new JLabel();
        lblIcone = new JLabel();

        // Closing with the window's own close box disposes the dialog, the same effect as fechar.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        setResizable(false);
        addWindowFocusListener(new WindowFocusListener() {

            public void windowGainedFocus(WindowEvent evt) {
                onWindowFocus(evt);
            }

            public void windowLostFocus(WindowEvent evt) {
            }
        });

        painelInferior.setPreferredSize(new Dimension(100, 50));
        painelInferior.setLayout(new BorderLayout());

        painelBotoes.setBackground(new Color(237, 237, 237));
        painelBotoes.setOpaque(false);

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Cancel only disposes the dialog; nothing has been written anywhere, so there is nothing
        // to roll back.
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

        separadorInferior.setBackground(new Color(238, 238, 238));
        separadorInferior.setForeground(new Color(183, 206, 228));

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
        // The leading container gap, at least 202 pixels and growing, pushes the three buttons
        // against the right edge in the order Imprimir, Visualizar, Cancelar, while the separator
        // spans the full width above them.
        painelBotoesLayout.setHorizontalGroup(
                painelBotoesLayout.createParallelGroup(GroupLayout.LEADING
                )
                .add(GroupLayout.TRAILING,
                        painelBotoesLayout.createSequentialGroup()
                        .addContainerGap(202, Short.MAX_VALUE)
                        .add(btnImprimir)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnVisualizar)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnCancelar)
                        .addContainerGap()
                )
                .add(separadorInferior, GroupLayout.DEFAULT_SIZE, 515, Short.MAX_VALUE)
        );
        // Vertically the 10-pixel separator sits on top, followed by the buttons sharing one
        // baseline; Visualizar and Cancelar are fixed at 25 pixels high and Imprimir may stretch.
        painelBotoesLayout.setVerticalGroup(
                painelBotoesLayout.createParallelGroup(GroupLayout.LEADING
                )
                .add(GroupLayout.TRAILING,
                        painelBotoesLayout.createSequentialGroup()
                        .add(separadorInferior, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(painelBotoesLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        )
                        .addContainerGap()
                )
        );

        painelInferior.add(painelBotoes, BorderLayout.CENTER);

        getContentPane().add(painelInferior, BorderLayout.SOUTH);

        painelCentral.setBackground(new Color(255, 255, 255));

        separadorSuperior.setBackground(new Color(239, 243, 231));
        separadorSuperior.setForeground(new Color(183, 206, 228));

        painelOpcoes.setOpaque(false);

        // The buttons are added to the group one by one, so selecting any of them clears whichever
        // was selected before.
        grupoEtiquetas.add(radioEtiqueta01);
        radioEtiqueta01.setFont(new Font("Dialog", 0, 11));
        // Starting with Etiqueta 01 selected means some layout is always chosen, which matches the
        // idx default of 1 in gerarRelatorio.
        radioEtiqueta01.setSelected(true);
        radioEtiqueta01.setText("Etiqueta 01");
        radioEtiqueta01.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioEtiqueta01.setMargin(new Insets(0, 0, 0, 0));
        radioEtiqueta01.setOpaque(false);

        grupoEtiquetas.add(radioEtiqueta03);
        radioEtiqueta03.setFont(new Font("Dialog", 0, 11));
        radioEtiqueta03.setText("Etiqueta 03");
        radioEtiqueta03.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioEtiqueta03.setMargin(new Insets(0, 0, 0, 0));
        radioEtiqueta03.setOpaque(false);

        grupoEtiquetas.add(radioEtiqueta02);
        radioEtiqueta02.setFont(new Font("Dialog", 0, 11));
        radioEtiqueta02.setText("Etiqueta 02");
        radioEtiqueta02.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioEtiqueta02.setMargin(new Insets(0, 0, 0, 0));
        radioEtiqueta02.setOpaque(false);

        grupoEtiquetas.add(radioEtiqueta04);
        radioEtiqueta04.setFont(new Font("Dialog", 0, 11));
        radioEtiqueta04.setText("Etiqueta 04");
        radioEtiqueta04.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioEtiqueta04.setMargin(new Insets(0, 0, 0, 0));
        radioEtiqueta04.setOpaque(false);

        grupoEtiquetas.add(radioEtiqueta05);
        radioEtiqueta05.setFont(new Font("Dialog", 0, 11));
        radioEtiqueta05.setText("Etiqueta 05");
        radioEtiqueta05.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioEtiqueta05.setMargin(new Insets(0, 0, 0, 0));
        radioEtiqueta05.setOpaque(false);

        grupoEtiquetas.add(radioEtiqueta06);
        radioEtiqueta06.setFont(new Font("Dialog", 0, 11));
        radioEtiqueta06.setText("Etiqueta 06");
        radioEtiqueta06.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioEtiqueta06.setMargin(new Insets(0, 0, 0, 0));
        radioEtiqueta06.setOpaque(false);

        grupoEtiquetas.add(radioEtiqueta07);
        radioEtiqueta07.setFont(new Font("Dialog", 0, 11));
        radioEtiqueta07.setText("Etiqueta 07");
        radioEtiqueta07.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioEtiqueta07.setMargin(new Insets(0, 0, 0, 0));
        radioEtiqueta07.setOpaque(false);

        grupoEtiquetas.add(radioEtiqueta08);
        radioEtiqueta08.setFont(new Font("Dialog", 0, 11));
        radioEtiqueta08.setText("Etiqueta 08");
        radioEtiqueta08.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioEtiqueta08.setMargin(new Insets(0, 0, 0, 0));
        radioEtiqueta08.setOpaque(false);

        grupoEtiquetas.add(radioEtiqueta09);
        radioEtiqueta09.setFont(new Font("Dialog", 0, 11));
        radioEtiqueta09.setText("Etiqueta 09");
        radioEtiqueta09.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioEtiqueta09.setMargin(new Insets(0, 0, 0, 0));
        radioEtiqueta09.setOpaque(false);

        grupoEtiquetas.add(radioEtiqueta10);
        radioEtiqueta10.setFont(new Font("Dialog", 0, 11));
        radioEtiqueta10.setText("Etiqueta 10");
        radioEtiqueta10.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioEtiqueta10.setMargin(new Insets(0, 0, 0, 0));
        radioEtiqueta10.setOpaque(false);

        GroupLayout painelOpcoesLayout = new GroupLayout(painelOpcoes);
        painelOpcoes.setLayout(painelOpcoesLayout);
        // Three column groups laid side by side: 01/03 over 02/04, then 05 over 06, then 07/09
        // over 08/10, separated by fixed 18-pixel gaps.
        painelOpcoesLayout.setHorizontalGroup(
                painelOpcoesLayout.createParallelGroup(GroupLayout.LEADING
                )
                .add(painelOpcoesLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(painelOpcoesLayout.createParallelGroup(GroupLayout.LEADING
                )
                .add(painelOpcoesLayout.createSequentialGroup()
                        .add(radioEtiqueta01)
                        .add(18, 18, 18)
                        .add(radioEtiqueta03)
                )
                .add(painelOpcoesLayout.createSequentialGroup()
                        .add(radioEtiqueta02)
                        .add(18, 18, 18)
                        .add(radioEtiqueta04)
                )
                )
                .add(18, 18, 18)
                .add(painelOpcoesLayout.createParallelGroup(GroupLayout.LEADING
                )
                .add(radioEtiqueta05)
                .add(radioEtiqueta06)
                )
                .add(18, 18, 18)
                .add(painelOpcoesLayout.createParallelGroup(GroupLayout.LEADING
                )
                .add(painelOpcoesLayout.createSequentialGroup()
                        .add(radioEtiqueta07)
                        .add(18, 18, 18)
                        .add(radioEtiqueta09)
                )
                .add(painelOpcoesLayout.createSequentialGroup()
                        .add(radioEtiqueta08)
                        .add(18, 18, 18)
                        .add(radioEtiqueta10)
                )
                )
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                )
        );
        // Two visual rows result: the top row holds 01, 03, 05, 07 and 09 and the bottom row holds
        // 02, 04, 06, 08 and 10, so the numbering reads down each column pair rather than across.
        painelOpcoesLayout.setVerticalGroup(
                painelOpcoesLayout.createParallelGroup(GroupLayout.LEADING
                )
                .add(painelOpcoesLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(painelOpcoesLayout.createParallelGroup(GroupLayout.TRAILING
                )
                .add(painelOpcoesLayout.createSequentialGroup()
                        .add(painelOpcoesLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(radioEtiqueta07)
                        .add(radioEtiqueta09)
                        )
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(painelOpcoesLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(radioEtiqueta08)
                        .add(radioEtiqueta10)
                        )
                        .addContainerGap(32, Short.MAX_VALUE)
                )
                .add(painelOpcoesLayout.createSequentialGroup()
                        .add(painelOpcoesLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(radioEtiqueta01)
                        .add(radioEtiqueta03)
                        .add(radioEtiqueta05)
                        )
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(painelOpcoesLayout.createParallelGroup(GroupLayout.LEADING
                )
                .add(radioEtiqueta02)
                .add(painelOpcoesLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(radioEtiqueta04)
                        .add(radioEtiqueta06)
                        )
                )
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                )
                )
                )
        );

        // Anonymous model whose column types and editability come from two arrays indexed by
        // column; both arrays have four entries, one for each header.
        tabelaProcessos.setModel(new DefaultTableModel(
                new Object[][]{},
                new String[]{
                    "Selecionado", "Processo", "Ficha", "Empenho"
                }
        ) {

            // Boolean.class on column 0 makes JTable draw and edit that column as a checkbox; the
            // other columns render as text.
            Class[] colunaClasses = new Class[]{
                Boolean.class, String.class, String.class, String.class
            };
            boolean[] editavelColunas = new boolean[]{
                true, false, false, false
            };

            // Returns the class for the column index straight from colunaClasses, so the index
            // must be between 0 and 3.
            public Class getColumnClass(int coluna) {
                return colunaClasses[coluna];
            }

            // Editability depends only on the column, so every row's tick box can be toggled and
            // nothing else can be edited.
            public boolean isCellEditable(int linha, int coluna) {
                return editavelColunas[coluna];
            }
        });
        tabelaScroll.setViewportView(tabelaProcessos);

        GroupLayout painelCentralLayout = new GroupLayout(painelCentral);
        painelCentral.setLayout(painelCentralLayout);
        painelCentralLayout.setHorizontalGroup(
                painelCentralLayout.createParallelGroup(GroupLayout.LEADING
                )
                .add(GroupLayout.TRAILING, separadorSuperior, GroupLayout.DEFAULT_SIZE, 515, Short.MAX_VALUE)
                .add(painelCentralLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(painelCentralLayout.createParallelGroup(GroupLayout.LEADING
                )
                .add(painelOpcoes, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(tabelaScroll)
                )
                        .addContainerGap()
                )
        );
        // The table takes all spare height, starting from 303 pixels, while the option grid keeps
        // its preferred height just below it.
        painelCentralLayout.setVerticalGroup(
                painelCentralLayout.createParallelGroup(GroupLayout.LEADING
                )
                .add(painelCentralLayout.createSequentialGroup()
                        .add(separadorSuperior, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(tabelaScroll, GroupLayout.DEFAULT_SIZE, 303, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(painelOpcoes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap()
                )
        );

        getContentPane().add(painelCentral, BorderLayout.CENTER);

        painelCabecalho.setBackground(new Color(237, 237, 237));
        painelCabecalho.setPreferredSize(new Dimension(100, 65));

        lblTitulo.setFont(new Font("Dialog", 1, 14));
        lblTitulo.setText("EMISSÃO DE ETIQUETAS");

        lblSubtitulo.setFont(new Font("Dialog", 0, 12));
        lblSubtitulo.setText("Selecione as opções para a impressão");

        // The icon is loaded from the classpath at /img/imprimir_48.png through this class's
        // loader.
        lblIcone.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout painelCabecalhoLayout = new GroupLayout(painelCabecalho);
        painelCabecalho.setLayout(painelCabecalhoLayout);
        painelCabecalhoLayout.setHorizontalGroup(
                painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING
                )
                .add(painelCabecalhoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING
                )
                .add(lblTitulo)
                .add(lblSubtitulo)
                )
                        .addPreferredGap(LayoutStyle.RELATED, 230, Short.MAX_VALUE)
                        .add(lblIcone)
                        .addContainerGap()
                )
        );
        painelCabecalhoLayout.setVerticalGroup(
                painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING
                )
                .add(painelCabecalhoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING
                )
                .add(lblIcone, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(painelCabecalhoLayout.createSequentialGroup()
                        .add(lblTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblSubtitulo)
                )
                )
                        .addContainerGap()
                )
        );

        getContentPane().add(painelCabecalho, BorderLayout.NORTH);

        // Sets both position and size; the position is replaced right after by centralizar in the
        // Acesso constructor.
        setBounds(0, 0, 531, 572);
    }

    /**
     * Called by the focus listener each time the dialog gains focus; with an empty body, focus
     * changes leave the dialog as it is.
     */
    private void onWindowFocus(WindowEvent evt)
    {}

    /**
     * Preview path: it collects the ticked ids first, because gerarRelatorio reads them from the
     * idsSelecionados field rather than taking a parameter.
     */
    private void onVisualizar(ActionEvent evt) {
        idsSelecionados = obterProcessosSelecionados();
        
        // With no rows ticked, the id list would be empty and the "in (...)" clause would have
        // nothing in it, so the method alerts and returns before any report is built.
        if (idsSelecionados.isEmpty())
        {
            Util.mensagemAlerta("Selecione ao menos um processo!");
            return;
        }
        
        // true is passed on to the report as its visualizar flag, selecting preview instead of
        // printing.
        gerarRelatorio(true);
    }

    private void onCancelar(ActionEvent evt) {
        fechar();
    }

    /**
     * Print path: the same steps as onVisualizar except that the report flag is false.
     */
    private void onImprimir(ActionEvent evt) {
        idsSelecionados = obterProcessosSelecionados();
        
        if (idsSelecionados.isEmpty())
        {
            Util.mensagemAlerta("Selecione ao menos um processo!");
            return;
        }
        
        gerarRelatorio(false);
    }

    /**
     * Hotkey counterpart of the "F5 - Cancelar" button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Disposes the window first, then runs the print path; onImprimir never reads its event
     * argument, so passing null is fine.
     */
    protected void eventoF6() {
        fechar();
        onImprimir(null);
    }

    @Override
    protected void eventoF7() {
        // Same order as eventoF6: the window is closed, then the preview path runs with a null
        // event.
        fechar();
        onVisualizar(null);
    }

    
    public ImprimirEtiquetasDialog2(Frame parent, boolean modal) {
        super(parent, false);
    }
    
    /**
     * Centres using the current window size, so it must run after setBounds. Example with a
     * 1920x1080 screen and a 531x572 dialog: x = (1920-531)/2 = 1389/2 = 694 by integer division,
     * and y = (1080-572)/2 = 254.
     */
    public void centralizar() {
        Dimension tamanhoTela = getToolkit().getScreenSize();
        setLocation((int) (tamanhoTela.getWidth() - getSize().getWidth()) / 2, (int) (tamanhoTela.getHeight() - getSize().getHeight()) / 2);
    }

    /**
     * Order matters here: initComponents creates the table model that carregarTabela fills, and
     * acesso is assigned before carregarTabela because the query opens its connection through it.
     */
    public ImprimirEtiquetasDialog2(Acesso acesso) {
        super(null, false);
        
        initComponents();
        this.centralizar();
        
        this.acesso = acesso;
        this.carregarTabela();
        // Ensures the field is an empty string rather than null until the first print or preview
        // request overwrites it.
        idsSelecionados = "";
    }

    /**
     * Disposes the window; the table and option state go with it.
     */
    public void fechar() {
        dispose();
    }

    /**
     * Expects idsSelecionados to be non-empty, which both callers check. Example: for ids "12, 15"
     * the clause ends with "and A.ID_ADIANTAMENTO in (12, 15)". The organ id is passed through
     * Util.quotarStr, while the fiscal year is inserted unquoted.
     */
    private void gerarRelatorio(boolean visualizar)
    {
        clausulaWhere = "\nwhere A.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "and A.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "and A.ID_ADIANTAMENTO in (" + idsSelecionados + ")\n";
            
        // modelo de etiqueta escolhido (1 a 10)
        int idx = 1;
            
        // Maps the selected button to its label number, not its grid position; for example,
        // selecting "Etiqueta 07", which sits fourth in the top row, gives idx = 7.
        if (grupoEtiquetas.isSelected(radioEtiqueta01.getModel()))
            idx = 1;
        else if (grupoEtiquetas.isSelected(radioEtiqueta02.getModel()))
            idx = 2;
        else if (grupoEtiquetas.isSelected(radioEtiqueta03.getModel()))
            idx = 3;
        else if (grupoEtiquetas.isSelected(radioEtiqueta04.getModel()))
            idx = 4;
        else if (grupoEtiquetas.isSelected(radioEtiqueta05.getModel()))
            idx = 5;
        else if (grupoEtiquetas.isSelected(radioEtiqueta06.getModel()))
            idx = 6;
        else if (grupoEtiquetas.isSelected(radioEtiqueta07.getModel()))
            idx = 7;
        else if (grupoEtiquetas.isSelected(radioEtiqueta08.getModel()))
            idx = 8;
        else if (grupoEtiquetas.isSelected(radioEtiqueta09.getModel()))
            idx = 9;
        else if (grupoEtiquetas.isSelected(radioEtiqueta10.getModel()))
            idx = 10;

        // A new report object is built for each request, from the access object, the preview flag,
        // the where clause and the layout number, and is then shown at once.
        new RptEtiquetaProcessoGeral(acesso, visualizar, clausulaWhere, idx).exibirRelatorio();        
    }
    
    /**
     * Fills the table with one unticked row per advance that the query returns, for the configured
     * organ and fiscal year.
     */
    private void carregarTabela()
    {
        DefaultTableModel tabela = (DefaultTableModel) tabelaProcessos.getModel();
        // Empties the model's row storage before adding rows, so the rows always come from this
        // query alone.
        tabela.getDataVector().clear();
        
        // A row appears only when every inner join matches: empenho by ID_REGEMPENHO, its expense
        // ficha, the ficha's unit and that unit's parent unit, and the supplier. Only the three
        // selected columns are read, so the unit and supplier joins act purely as filters.
        String sql = "SELECT A.ID_ADIANTAMENTO, E.ID_EMPENHO, FH.ID_FICHA\n" +
                    "FROM CONTABIL_ADIANTAMENTO A\n" +
                    "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                    "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                    "INNER JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
                    "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n" +
                    "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                    "where A.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                    "and A.ID_EXERCICIO = " + AccountingDialogs.exercicio;
        // Any failure, whether opening the connection, running the query or reading a column, is
        // reported through Util.erro, and the table keeps whatever rows were added before the
        // failure.
        try
        {
            // The connection comes from acesso and is closed once the result set has been read
            // through.
            Connection con = acesso.novaTransacao();
            ResultSet rs = con.createStatement().executeQuery(sql);
            
            while(rs.next())
            {
                // Builds the row in the table's column order, which differs from the select order:
                // result column 3 (ID_FICHA) goes under "Ficha" and result column 2 (ID_EMPENHO)
                // under "Empenho".
                Vector linha = new Vector();
                
                // Every row starts unticked with a Boolean value, matching the column class and
                // guaranteeing that obterProcessosSelecionados never reads a null here.
                linha.add(false);
                linha.add(rs.getString(1));
                linha.add(rs.getString(3));
                linha.add(rs.getString(2));
                
                tabela.addRow(linha);
            }
            
            con.close();
        }
        catch(Exception e)
        {
            Util.erro("Falha ao preencher tabela", e);
        }
    }
    
    /**
     * Joins the column 1 ids of ticked rows with ", ". Example: rows with ids 12 and 15 ticked
     * give "12, 15, ", which is trimmed to "12, 15"; with none ticked it returns "".
     */
    private String obterProcessosSelecionados()
    {
        String saida = "";
        DefaultTableModel model = (DefaultTableModel)tabelaProcessos.getModel();
        
        for (int i = 0; i < model.getRowCount(); i++) {
            // Column 0 always holds a Boolean, set by carregarTabela and then updated by the
            // checkbox editor, so both the cast and the unboxing in the following if succeed.
            Boolean estado = (Boolean) model.getValueAt(i, 0);
            
            if (estado)
                saida += model.getValueAt(i, 1) + ", ";
        }
        
        // The early return is required because with an empty string the substring below would use
        // end index -2 and throw.
        if (saida.isEmpty())
            return "";
        
        // Drops the trailing ", " left by the last appended id.
        return saida.substring(0, saida.length() - 2);
    }
}
