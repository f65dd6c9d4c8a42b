/*
 * Builds a modal print dialog for a report on CONTABIL_ADIANTAMENTO records, filtered by one unit
 * and a date range. The constructor that takes an Acesso builds the Swing layout first. It then
 * loads the units of type 'E' for the current AccountingDialogs.exercicio into a combo box and
 * centers the window. The Print button, the Preview button, the F6 hook and its key binding all
 * call gerarRelatorio. That method validates the input through podeimprimir, assembles the SQL
 * text, picks the sort column from the order radio buttons, hands everything to RptAdiantaUnidade
 * and then disposes the dialog. Cancel and F5 dispose it without producing a report.
 */
package relatorio.adiantamento;

import componente.Acesso;
import componente.CampoValor;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * F5 and F6 are handled twice: by overriding the superclass hooks eventoF5 and eventoF6, and by
 * the key bindings that registrarAtalhos places on painelConteudo. Both routes call the same
 * fechar and gerarRelatorio methods.
 */
public class DlgAdiantaUnidade extends HotkeyDialog {

    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroup2;
    private ButtonGroup buttonGroup3;
    private JLabel lblAte;
    private JLabel lblPeriodo;
    private JLabel lblIcone;
    private JLabel lblUnidade;
    private JPanel painelCabecalho;
    private JPanel painelRodape;
    private JPanel painelOrdem;
    private JPanel painelBotoes;
    private JSeparator separadorSuperior;
    private JSeparator separadorBotoes;
    private JLabel lblTitulo;
    private JPanel painelConteudo;
    private JRadioButton radioFornecedor;
    private JRadioButton radioDataInicial;
    private JRadioButton radioProcesso;
    private JRadioButton radioVencimento;
    private EddyFormattedTextField campoDataInicial;
    private EddyFormattedTextField campoDataFinal;
    private JComboBox comboUnidade;
    /* Evento de tecla F3 */
    private IgnoreF3Action ignoreF3Action = new IgnoreF3Action();
    /* Evento de tecla F4 */
    private IgnoreF4Action ignoreF4Action = new IgnoreF4Action();
    /* Evento de tecla F5 */
    private CloseAction closeAction = new CloseAction();
    /* Evento de tecla F6 */
    private PrintAction printAction = new PrintAction();

    /**
     * F12 is bound to this action, whose body is empty, so pressing the key inside the dialog runs
     * no other behaviour through these bindings.
     */
    private IgnoreF12Action ignoreF12Action = new IgnoreF12Action();

    /**
     * Bound to Enter so that the key moves focus forward through the fields, much like Tab.
     */
    private FocusTransferAction focusTransferAction = new FocusTransferAction();

    private String tituloTexto;

    /**
     * The database access object is assigned by the Acesso constructor. It is used to query units
     * in carregarUnidades and is then passed on to the report in gerarRelatorio.
     */
    private Acesso acesso;

    private JLabel lblInstrucao;
    
    /**
     * Creates every component before any is configured, because the layout groups below refer to
     * all of them. It must run before carregarUnidades, registrarAtalhos or gerarRelatorio touch
     * these fields. It ends with pack, so the dialog has a real size by the time centralizar runs.
     */
    private void buildLayout() {
        buttonGroup1 = new ButtonGroup();
        buttonGroup2 = new ButtonGroup();
        buttonGroup3 = new ButtonGroup();
        painelCabecalho = new JPanel();
        lblTitulo = new JLabel();
        lblInstrucao = new JLabel();
        lblIcone = new JLabel();
        painelRodape = new JPanel();
        painelBotoes = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        separadorBotoes = new JSeparator();
        btnVisualizar = new JButton();
        painelConteudo = new JPanel();
        separadorSuperior = new JSeparator();
        campoDataInicial = new EddyFormattedTextField();
        lblAte = new JLabel();
        campoDataFinal = new EddyFormattedTextField();
        lblPeriodo = new JLabel();
        comboUnidade = new JComboBox();
        lblUnidade = new JLabel();
        painelOrdem = new JPanel();
        radioFornecedor = new JRadioButton();
        radioProcesso = new JRadioButton();
        radioVencimento = new JRadioButton();
        radioDataInicial = new JRadioButton();

        // Closing with the window's close button disposes the dialog, which is the same effect as
        // fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        painelCabecalho.setBackground(new Color(237, 237, 237));
        painelCabecalho.setPreferredSize(new Dimension(100, 65));
        // Font style 1 is Font.BOLD and style 0 is Font.PLAIN, so the title is bold 14 pt and the
        // instruction is plain 12 pt.
        lblTitulo.setFont(new Font("Dialog", 1, 14));
        lblTitulo.setText("IMPRIMIR");
        lblInstrucao.setFont(new Font("Dialog", 0, 12));
        lblInstrucao.setText("Selecione as opções para a impressão");
        // The icon is loaded from the classpath root. If getResource returns null, the ImageIcon
        // constructor fails and the dialog is not built.
        lblIcone.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout painelCabecalhoLayout = new GroupLayout(painelCabecalho);
        painelCabecalho.setLayout(painelCabecalhoLayout);
        // The title and the instruction are stacked at the left. The gap after them prefers 145 px
        // and can grow without limit, which pushes the icon to the right edge as the dialog
        // widens.
        painelCabecalhoLayout.setHorizontalGroup(painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING).add(painelCabecalhoLayout.createSequentialGroup().addContainerGap().add(painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING).add(lblTitulo).add(lblInstrucao)).addPreferredGap(LayoutStyle.RELATED, 145, Short.MAX_VALUE).add(lblIcone).addContainerGap()));
        painelCabecalhoLayout.setVerticalGroup(painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING).add(painelCabecalhoLayout.createSequentialGroup().addContainerGap().add(painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING).add(painelCabecalhoLayout.createSequentialGroup().add(lblTitulo).addPreferredGap(LayoutStyle.RELATED).add(lblInstrucao)).add(GroupLayout.TRAILING, lblIcone, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        getContentPane().add(painelCabecalho, BorderLayout.NORTH);
        painelRodape.setPreferredSize(new Dimension(100, 50));
        painelRodape.setLayout(new BorderLayout());
        painelBotoes.setBackground(new Color(237, 237, 237));
        painelBotoes.setOpaque(false);
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        // Alt+C triggers Cancelar from the keyboard.
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onCancel(evt);
            }
        });

        btnImprimir.setFont(new Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onImprimir(evt);
            }
        });

        separadorBotoes.setBackground(new Color(238, 238, 238));
        separadorBotoes.setForeground(new Color(183, 206, 228));
        btnVisualizar.setFont(new Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onVisualizar(evt);
            }
        });


        GroupLayout painelBotoesLayout = new GroupLayout(painelBotoes);
        painelBotoes.setLayout(painelBotoesLayout);
        // The leading container gap starts at 115 and can grow, which keeps the three buttons
        // right-aligned in the order Imprimir, Visualizar, Cancelar. The separator spans the full
        // width on its own row.
        painelBotoesLayout.setHorizontalGroup(
            painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup()
                .addContainerGap(115, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(separadorBotoes, GroupLayout.DEFAULT_SIZE, 434, Short.MAX_VALUE)
        );
        // The separator is held at exactly 10 px high above the button row. The buttons are
        // aligned on their text baseline, and the Cancel and Preview buttons are fixed at 25 px
        // high.
        painelBotoesLayout.setVerticalGroup(
            painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup()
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
        painelConteudo.setBackground(new Color(255, 255, 255));
        separadorSuperior.setBackground(new Color(239, 243, 231));
        separadorSuperior.setForeground(new Color(183, 206, 228));
        campoDataInicial.setForeground(new Color(0, 0, 255));
        campoDataInicial.setFont(new Font("Dialog", 1, 11));
        // The mask accepts only digits in a two, two, four pattern with slashes. The text read
        // later still contains the slashes, and Util.isDate validates it in that form.
        campoDataInicial.setMask("##/##/####");
        campoDataInicial.setName("");
        lblAte.setFont(new Font("Dialog", 0, 11));
        lblAte.setText("à");
        campoDataFinal.setForeground(new Color(0, 0, 255));
        campoDataFinal.setFont(new Font("Dialog", 1, 11));
        campoDataFinal.setMask("##/##/####");
        campoDataFinal.setName("");
        
        lblPeriodo.setFont(new Font("Dialog", 0, 11));
        lblPeriodo.setText("Período:");
        comboUnidade.setBackground(new Color(250, 250, 250));
        comboUnidade.setFont(new Font("Dialog", 0, 11));
        lblUnidade.setFont(new Font("Dialog", 0, 11));
        lblUnidade.setText("Selecione a unidade");
        painelOrdem.setBorder(BorderFactory.createTitledBorder("Ordem de impressão"));
        painelOrdem.setOpaque(false);
        radioFornecedor.setBackground(new Color(255, 255, 255));
        radioFornecedor.setFont(new Font("Dialog", 0, 11));
        // All four order radios join buttonGroup2, so selecting one clears the others and at most
        // one is ever selected.
        buttonGroup2.add(radioFornecedor);
        radioFornecedor.setText("Fornecedor");
        radioFornecedor.setBorder(BorderFactory.createEmptyBorder(0, 0 , 0, 0));
        radioProcesso.setBackground(new Color(255, 255, 255));
        radioProcesso.setFont(new Font("Dialog", 0, 11));
        // Processo starts selected. This means the order group has a selection from the moment the
        // dialog opens.
        radioProcesso.setSelected(true);
        buttonGroup2.add(radioProcesso);
        radioProcesso.setText("Processo");
        radioProcesso.setBorder(BorderFactory.createEmptyBorder(0, 0 , 0, 0));
        
        radioVencimento.setBackground(new Color(255, 255, 255));
        radioVencimento.setFont(new Font("Dialog", 0, 11));
        buttonGroup2.add(radioVencimento);
        radioVencimento.setText("Vencimento");
        radioVencimento.setBorder(BorderFactory.createEmptyBorder(0, 0 , 0, 0));
        
        radioDataInicial.setBackground(new Color(255, 255, 255));
        radioDataInicial.setFont(new Font("Dialog", 0, 11));
        buttonGroup2.add(radioDataInicial);
        radioDataInicial.setText("Data Inicial");
        radioDataInicial.setBorder(BorderFactory.createEmptyBorder(0, 0 , 0, 0));
       

        GroupLayout painelOrdemLayout = new GroupLayout(painelOrdem);
        painelOrdem.setLayout(painelOrdemLayout);
        // Two columns: Fornecedor and Processo on the left, then a fixed 16 px gap, then
        // Vencimento and Data Inicial on the right.
        painelOrdemLayout.setHorizontalGroup(
            painelOrdemLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelOrdemLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelOrdemLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(radioFornecedor)
                    .add(radioProcesso))
                .add(16, 16, 16)
                .add(painelOrdemLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(radioVencimento)
                    .add(radioDataInicial))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The vertical rows pair Processo with Data Inicial on top and Fornecedor with Vencimento
        // below. Together with the horizontal groups, this gives a two-by-two grid.
        painelOrdemLayout.setVerticalGroup(
            painelOrdemLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelOrdemLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelOrdemLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(radioDataInicial)
                    .add(radioProcesso))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelOrdemLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(radioFornecedor)
                    .add(radioVencimento, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
       
        GroupLayout painelConteudoLayout = new GroupLayout(painelConteudo);
        painelConteudo.setLayout(painelConteudoLayout);
        // Each sequential group is one horizontal row: the period fields, the unit label, the
        // combo stretched to the panel width, and the order panel at its preferred width. The
        // trailing gaps of 181, 325 and 225 px only set the preferred panel width.
        painelConteudoLayout.setHorizontalGroup(
            painelConteudoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, separadorSuperior, GroupLayout.DEFAULT_SIZE, 434, Short.MAX_VALUE)
            .add(painelConteudoLayout.createSequentialGroup()
                .addContainerGap()
                .add(lblPeriodo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(campoDataInicial, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblAte, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(campoDataFinal, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(181, Short.MAX_VALUE))
            .add(painelConteudoLayout.createSequentialGroup()
                .addContainerGap()
                .add(lblUnidade)
                .addContainerGap(325, Short.MAX_VALUE))
            .add(painelConteudoLayout.createSequentialGroup()
                .addContainerGap()
                .add(comboUnidade, 0, 410, Short.MAX_VALUE)
                .addContainerGap())
            .add(painelConteudoLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelOrdem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(225, Short.MAX_VALUE))
        );
        // Top to bottom: separator, then the period row aligned on baseline with 22 px-high date
        // fields, then the unit label, then the 21 px combo. After an 18 px gap comes the order
        // panel, which absorbs any extra height, and a 22 px bottom margin.
        painelConteudoLayout.setVerticalGroup(
            painelConteudoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelConteudoLayout.createSequentialGroup()
                .add(separadorSuperior, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelConteudoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(campoDataInicial, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .add(lblPeriodo)
                    .add(lblAte)
                    .add(campoDataFinal, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblUnidade)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(comboUnidade, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(painelOrdem, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(22, 22, 22))
        );
        getContentPane().add(painelConteudo, BorderLayout.CENTER);
        // Sizes the dialog to the preferred sizes computed by the layouts above.
        pack();

    }

    private void onCancel(ActionEvent evt) {
        fechar();
    }

    /**
     * Prints directly, without a preview.
     */
    private void onImprimir(ActionEvent evt) {
        gerarRelatorio(false);
    }
    /**
     * Passing true asks the report to open in preview mode instead of printing.
     */
    private void onVisualizar(ActionEvent evt) {
        gerarRelatorio(true);
    }
    /**
     * Implementação do evento de tecla F5
     *
     */
    @Override
    protected void eventoF5() {
        // Overrides the superclass F5 hook so that F5 closes the dialog, matching the "F5 -
        // Cancelar" button.
        fechar();
    }

    @Override
    protected void eventoF6() {
        // The F6 hook prints without a preview, matching the "F6 - Imprimir" button.
        gerarRelatorio(false);
    }

    /**
     * Registra os drivers de evento para as teclas de atalho
     *
     */
    private void registrarAtalhos() {
        // WHEN_IN_FOCUSED_WINDOW makes each binding fire whichever component in this dialog has
        // focus, not only when painelConteudo itself does. Each key name in the input map must
        // match the key used in the action map below.
        this.painelConteudo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        this.painelConteudo.getActionMap().put("F3", this.ignoreF3Action);

        this.painelConteudo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        this.painelConteudo.getActionMap().put("F4", this.ignoreF4Action);

        this.painelConteudo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        this.painelConteudo.getActionMap().put("F5", this.closeAction);

        this.painelConteudo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        this.painelConteudo.getActionMap().put("F6", this.printAction);

        this.painelConteudo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        this.painelConteudo.getActionMap().put("F12", this.ignoreF12Action);

        this.painelConteudo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        // Enter is bound to focus transfer, so on a text field it advances focus rather than doing
        // anything field-specific.
        this.painelConteudo.getActionMap().put("ENTER", this.focusTransferAction);
    }

    /**
     * Evento sobre a tecla F3
     *
     */
    private class IgnoreF3Action extends AbstractAction {
        /**
         * The body is empty, so F3 does nothing inside the dialog.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Evento sobre a tecla F4
     *
     */
    private class IgnoreF4Action extends AbstractAction {
        /**
         * The body is empty, so F4 does nothing inside the dialog.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Evento sobre a tecla F5
     *
     */
    private class CloseAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            // The same close path used by the Cancel button and the eventoF5 hook.
            fechar();
        }
    }

    /**
     * Evento sobre a tecla F6
     *
     */
    private class PrintAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
           // The same path as eventoF6: print without a preview.
           gerarRelatorio(false);
        }
    }

    /**
     * Evento sobre a tecla F12
     *
     */
    private class IgnoreF12Action extends AbstractAction {
        /**
         * The body is empty, so F12 does nothing inside the dialog.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }
    /**
     * Evento sobre a tecla ENTER, transfere o foco de componentes para o
     * próximo
     */
    private class FocusTransferAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            Component c = getFocusOwner();
            // The check compares the exact runtime class. On a plain JButton, Enter leaves focus
            // where it is. Any other component, including a JButton subclass, hands focus to the
            // next component in traversal order.
            if (c.getClass() != JButton.class){
                c.transferFocus();
            }
        }
    }
    /**
     * Carrega as unidades cadastradas
     */
    private void carregarUnidades() {
        // Only units with TIPO_UNIDADE 'E' in the current AccountingDialogs.exercicio are listed,
        // ordered by id. The exercise value is concatenated in as it stands.
        String sql = "SELECT ID_UNIDADE, NOME FROM CONTABIL_UNIDADE"
                + " WHERE TIPO_UNIDADE = 'E' AND ID_EXERCICIO = "+AccountingDialogs.exercicio+" ORDER BY ID_UNIDADE";
        // Each row is an Object array with the unit id at index 0 and the name at index 1, in the
        // column order of the SELECT.
        Vector dados = acesso.getMatrizPura(sql);
        for (int i = 0; i < dados.size(); i++) {
            Object[] linha = (Object[]) dados.get(i);
            // The label shows the id formatted with the ##.##.## mask, then " - " and the name.
            // The raw unformatted id is kept as the CampoValor id, and gerarRelatorio reads it
            // back with getId for the SQL filter.
            comboUnidade.addItem(new CampoValor(Util.mascarar("##.##.##", Util.extrairStr(linha[0])) + " - " + Util.extrairStr(linha[1]), Util.extrairStr(linha[0])));
        }
    }
    /**
     * Construtor básico passa a responsabilidade para a superclasse
     */
    public DlgAdiantaUnidade(Frame parent, boolean modal) {
        // Only initialises the dialog base. Unlike the Acesso constructor, it builds no components
        // and loads no units.
        super(parent, modal);
    }
    public DlgAdiantaUnidade (Acesso acesso) {
        // Creates a modal dialog with no owner frame.
        this(null,true);
        // The layout must exist before carregarUnidades adds items to comboUnidade.
        buildLayout();
        // Must be set before carregarUnidades, which queries through acesso.
        this.acesso = acesso;
        lblTitulo.setText(tituloTexto);
        /*
         * Carga inicial de dados apos carga do painel
         * */
        carregarUnidades();
        /*
         * Centraliza a tela
         * */
        centralizar();
    }

    /**
     * Fecha a tela
     *
     */
    private void fechar() {
        // Releases the dialog's window resources. It is shared by the Cancel button, F5 and the
        // end of a successful gerarRelatorio.
        dispose();
    }

    /**
     * The checks run in order: start date, end date, then unit. Only the first failure shows an
     * alert and returns false, so at most one message appears per call.
     */
    public boolean podeimprimir () {
        if (!Util.isDate(campoDataInicial.getText())) {
            Util.mensagemAlerta("Data inicial inválida!");
            return false;
        };
        if (!Util.isDate(campoDataFinal.getText())) {
            Util.mensagemAlerta("Data final inválida!");
            return false;
        };
        // Swing's default combo model selects the first item that is added. Index -1 therefore
        // arises only when carregarUnidades found no units.
        if (comboUnidade.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Selecione uma unidade!");
            return false;
        };
        return true;
    }
    /*
     * Gerar relatório
     */
     private void gerarRelatorio(Boolean visualizar) {

        // Valida antes de montar a consulta, pois sem unidade selecionada o item do combo é nulo
        if (!podeimprimir()) {
            return;
        }

        // This clause begins with AND, so it only works when appended after the WHERE clause built
        // below. Both dates are converted with Util.brToJavaDate and quoted, and the BETWEEN range
        // includes both ends.
        String mostrarPeriodo = "AND A.DATA BETWEEN "+Util.quotarStr(Util.brToJavaDate(campoDataInicial.getText()))+" AND "+Util.quotarStr(Util.brToJavaDate(campoDataFinal.getText()));
                // The unit filter applies to CONTABIL_FICHA_DESPESA, reached through the
                // commitment's ficha. It uses the raw id stored in the selected CampoValor, not
                // the masked label.
                mostrarPeriodo += " AND FD.ID_UNIDADE = "+Util.quotarStr(((CampoValor)comboUnidade.getSelectedItem()).getId())+'\n';
        String mostrarEmpenho = "";
        String mostrarFornecedor = "";
        // Filters advances by the organ taken from AccountingDialogs.ConfigData.idOrgao and by the current
        // AccountingDialogs.exercicio. It ends with a newline so the following AND clause starts on its own
        // line.
        String where = "WHERE A.ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+" AND A.ID_EXERCICIO = "+AccountingDialogs.exercicio+'\n';
        // CONTABIL_EMPENHO, CONTABIL_FICHA_DESPESA and CONTABIL_DESPESA are joined with INNER
        // JOIN, so an advance missing any of them is excluded. FORNECEDOR is a LEFT JOIN, so an
        // advance with no matching supplier still appears, with null RESPONSAVEL, CPF_CNPJ and
        // ID_TIPO.
        String sql =    "SELECT F.NOME AS RESPONSAVEL, F.CPF_CNPJ, F.ID_TIPO, D.ID_DESPESA, A.DATA,"+'\n'
                        +"A.DT_TERMINO, A.DT_PRESTACAO, A.MOTIVO, A.OBS, A.VALOR, A.ID_ADIANTAMENTO"+'\n'
                        +"FROM CONTABIL_ADIANTAMENTO A"+'\n'
                        +"INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO  = A.ID_REGEMPENHO"+'\n'
                        +"AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_EXERCICIO = A.ID_EXERCICIO"+'\n'
                        +"LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR"+'\n'
                        +"AND F.ID_ORGAO = E.ID_ORGAO"+'\n'
                        +"INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA"+'\n'
                        +"AND FD.ID_ORGAO = A.ID_ORGAO AND FD.ID_EXERCICIO = A.ID_EXERCICIO"+'\n'
                        +"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA"+'\n';
        // ORDER BY uses column positions in the SELECT list: 1 is F.NOME (RESPONSAVEL), 5 is
        // A.DATA, 7 is A.DT_PRESTACAO and 11 is A.ID_ADIANTAMENTO. This default equals the
        // Processo choice.
        String ordenar  = "ORDER BY 11";
        System.out.println(sql+where+mostrarPeriodo+ordenar);
        // Because buttonGroup2 allows at most one selection, at most one of these branches
        // replaces the default. For example, choosing Fornecedor gives "ORDER BY 1", which sorts
        // by supplier name. Choosing Vencimento gives "ORDER BY 7", which sorts by A.DT_PRESTACAO.
        if(radioProcesso.isSelected()){
            ordenar  = "ORDER BY 11"+'\n';
        }
        if(radioFornecedor.isSelected()){
            ordenar  = "ORDER BY 1"+'\n';
        }
        if(radioDataInicial.isSelected()){
            ordenar  = "ORDER BY 5"+'\n';
        }
        if(radioVencimento.isSelected()){
            ordenar  = "ORDER BY 7"+'\n';
        }
        // The unit label comes from the selected item's toString. It is passed to the report
        // together with the period text.
        String unid = comboUnidade.getSelectedItem().toString();
        // The period text is built as the start date, " À ", and the end date, exactly as typed
        // into the masked fields.
        String per = campoDataInicial.getText()+" À "+campoDataFinal.getText();
        if (podeimprimir()) {
            System.out.println(sql+where+mostrarPeriodo+ordenar);
            // The final query concatenates the SELECT, the organ and exercise filter, the period
            // and unit clause, and the ORDER BY in that order. The visualizar flag chooses preview
            // or direct print, and this dialog is passed as the last argument.
            new RptAdiantaUnidade(
                    acesso,
                    visualizar,
                    sql+where+mostrarPeriodo+ordenar,
                    per,
                    unid,
                    this
            ).exibirRelatorio();
            // The dialog is disposed only after exibirRelatorio returns. A failed validation
            // leaves it open so the user can correct the input.
            fechar();
        }
    }
}
