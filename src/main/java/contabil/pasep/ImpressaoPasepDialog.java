/*
 * Dialog that prints or previews the PASEP calculations report through RptPasep. The three buttons
 * and the F5, F6 and F7 keys all lead to just two methods: fechar closes the dialog and
 * imprimirRelatorio builds the report. When the Period box is not ticked, imprimirRelatorio fills
 * the two date fields with the start of the exercise and today's date before it uses them. Typing
 * in the start-date field ticks the box, so the dates entered there are kept. The query takes the
 * PASEP rows of the current organ and exercise together with their expense data; the dates shape
 * only the title and the arguments handed to RptPasep.
 */
package contabil.pasep;

import componente.Acesso;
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
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptPasep;

/**
 * Diálogo para impressão dos cálculos de PASEP.
 */
public class ImpressaoPasepDialog extends HotkeyDialog {


    //////////////////////// COMPONENTES ///////////////////////////
    private ButtonGroup                 grupoPeriodo;
    private ButtonGroup                 grupoFormato;
    private JButton                     botaoCancelar;
    private JButton                     botaoImprimir;
    private JButton                     botaoVisualizar;
    /**
     * Controls whether the typed dates are used or replaced by defaults when the report is built.
     */
    private JCheckBox                   checkPeriodo;
    private JLabel                      labelSubtitulo;
    private JLabel                      labelConector;
    private JLabel                      labelIcone;
    private JPanel                      painelTopo;
    private JPanel                      painelSul;
    private JPanel                      painelBotoes;
    private JSeparator                  separadorCentro;
    private JSeparator                  separadorSul;
    private JLabel                      labelTitulo;
    private JPanel                      painelCentro;
    /**
     * Both date fields use the dd/MM/yyyy mask, and their text goes into the report title and the
     * RptPasep call exactly as shown.
     */
    private EddyFormattedTextField      campoDataInicial;
    private EddyFormattedTextField      campoDataFinal;
    //////////////////// FIM COMPONENTES /////////////////////////

    
    private Acesso               acesso;

    /**
     * Evento chamado ao teclar a tecla F5: fecha este painel.
     */
    protected void eventoF5() {
        // Same effect as the Cancelar button.
        fechar();
    }

    /**
     * Evento chamado ao teclar a tecla F6: imprimir.
     */
    protected void eventoF6() {
        // Same path as the Imprimir button: abrir is false.
        imprimirRelatorio(false);
    }

    /**
     * Evento chamado ao teclar a tecla F7: visualizar.
     */
    protected void eventoF7() {
        // Same path as the Visualizar button: abrir is true.
        imprimirRelatorio(true);
    }

    /**
     * Método chamado no construtor para instanciar e configurar componentes.
     */
    private void inicializarComponentes() {
        // Every component is created before any of them is configured, because the layout groups
        // further down refer to several components at once.
        grupoPeriodo            = new ButtonGroup();
        grupoFormato            = new ButtonGroup();
        painelTopo              = new JPanel();
        labelTitulo             = new JLabel();
        labelSubtitulo          = new JLabel();
        labelIcone              = new JLabel();
        painelSul               = new JPanel();
        painelBotoes            = new JPanel();
        botaoCancelar           = new JButton();
        botaoImprimir           = new JButton();
        separadorSul            = new JSeparator();
        botaoVisualizar         = new JButton();
        painelCentro            = new JPanel();
        separadorCentro         = new JSeparator();
        checkPeriodo            = new JCheckBox();
        campoDataInicial        = new EddyFormattedTextField();
        labelConector           = new JLabel();
        campoDataFinal          = new EddyFormattedTextField();

        // Closing the window disposes of the dialog, just as fechar does.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        painelTopo.setBackground(new Color(237, 237, 237));
        painelTopo.setPreferredSize(new Dimension(100, 65));

        labelTitulo.setFont(new Font("Dialog", 1, 14));
        labelTitulo.setText("CÁLCULOS DE PASEPs");

        labelSubtitulo.setFont(new Font("Dialog", 0, 12));
        labelSubtitulo.setText("Selecione as opções para a impressão");

        // The icon is loaded from the classpath under /img and shown at the right of the title
        // area.
        labelIcone.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout painelTopoLayout = new GroupLayout(painelTopo);
        painelTopo.setLayout(painelTopoLayout);
        // The stretchable gap between the texts and the icon pushes the icon to the right edge
        // when the dialog grows.
        painelTopoLayout.setHorizontalGroup(
            painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelTopoLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(labelTitulo)
                    .add(labelSubtitulo))
                .addPreferredGap(LayoutStyle.RELATED, 128, Short.MAX_VALUE)
                .add(labelIcone)
                .addContainerGap())
        );
        painelTopoLayout.setVerticalGroup(
            painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelTopoLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(painelTopoLayout.createSequentialGroup()
                        .add(labelTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(labelSubtitulo))
                    .add(GroupLayout.TRAILING, labelIcone, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // The content pane uses BorderLayout: titles at the top, buttons at the bottom, date
        // options in the centre.
        getContentPane().add(painelTopo, BorderLayout.NORTH);

        painelSul.setPreferredSize(new Dimension(100, 50));
        painelSul.setLayout(new BorderLayout());

        painelBotoes.setBackground(new Color(237, 237, 237));
        painelBotoes.setOpaque(false);

        botaoCancelar.setBackground(new Color(250, 250, 250));
        botaoCancelar.setFont(new Font("Dialog", 0, 11));
        botaoCancelar.setMnemonic('C');
        botaoCancelar.setText("F5 - Cancelar");
        botaoCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancelar(evt);
            }
        });

        botaoImprimir.setBackground(new Color(250, 250, 250));
        botaoImprimir.setFont(new Font("Dialog", 0, 11));
        botaoImprimir.setMnemonic('O');
        botaoImprimir.setText("F6 - Imprimir");
        botaoImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onImprimir(evt);
            }
        });

        separadorSul.setBackground(new Color(238, 238, 238));
        separadorSul.setForeground(new Color(183, 206, 228));

        botaoVisualizar.setBackground(new Color(250, 250, 250));
        botaoVisualizar.setFont(new Font("Dialog", 0, 11));
        botaoVisualizar.setMnemonic('O');
        botaoVisualizar.setText("F7 - Visualizar");
        botaoVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onVisualizar(evt);
            }
        });

        GroupLayout painelBotoesLayout = new GroupLayout(painelBotoes);
        painelBotoes.setLayout(painelBotoesLayout);
        // The flexible leading gap keeps the three buttons aligned to the right in the order
        // Imprimir, Visualizar, Cancelar, and the separator runs across the whole width.
        painelBotoesLayout.setHorizontalGroup(
            painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup()
                .addContainerGap(98, Short.MAX_VALUE)
                .add(botaoImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(botaoVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(botaoCancelar)
                .addContainerGap())
            .add(separadorSul, GroupLayout.DEFAULT_SIZE, 417, Short.MAX_VALUE)
        );
        // The separator has a fixed height of 10 pixels above the row of buttons, which share a
        // common baseline.
        painelBotoesLayout.setVerticalGroup(
            painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup()
                .add(separadorSul, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelBotoesLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(botaoVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(botaoCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(botaoImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        painelSul.add(painelBotoes, BorderLayout.CENTER);

        getContentPane().add(painelSul, BorderLayout.SOUTH);

        painelCentro.setBackground(new Color(255, 255, 255));

        separadorCentro.setBackground(new Color(239, 243, 231));
        separadorCentro.setForeground(new Color(183, 206, 228));

        checkPeriodo.setBackground(new Color(217, 217, 217));
        checkPeriodo.setFont(new Font("Dialog", 0, 11));
        checkPeriodo.setText("Período:");
        checkPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        checkPeriodo.setMargin(new Insets(0, 0, 0, 0));
        checkPeriodo.setOpaque(false);

        campoDataInicial.setForeground(new Color(0, 0, 255));
        campoDataInicial.setFont(new Font("Dialog", 1, 11));
        campoDataInicial.setMask("##/##/####");
        campoDataInicial.setName(""); // NOI18N
        // Only the start-date field has this listener; typing in the end-date field leaves the
        // Period box as it is.
        campoDataInicial.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                onCampoKeyReleased(evt);
            }
        });

        labelConector.setFont(new Font("Dialog", 0, 11));
        labelConector.setText("à");

        campoDataFinal.setForeground(new Color(0, 0, 255));
        campoDataFinal.setFont(new Font("Dialog", 1, 11));
        campoDataFinal.setMask("##/##/####");
        campoDataFinal.setName(""); // NOI18N

        GroupLayout painelCentroLayout = new GroupLayout(painelCentro);
        painelCentro.setLayout(painelCentroLayout);
        // Lays out the separator across the width and, below it, one row with the box, the start
        // date, "à" and the end date; the gap at the end absorbs any extra width.
        painelCentroLayout.setHorizontalGroup(
            painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, separadorCentro, GroupLayout.DEFAULT_SIZE, 417, Short.MAX_VALUE)
            .add(painelCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(checkPeriodo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(campoDataInicial, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labelConector)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(campoDataFinal, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(131, Short.MAX_VALUE))
        );
        painelCentroLayout.setVerticalGroup(
            painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelCentroLayout.createSequentialGroup()
                .add(separadorCentro, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(checkPeriodo)
                    .add(campoDataInicial, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(labelConector)
                    .add(campoDataFinal, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(22, Short.MAX_VALUE))
        );

        getContentPane().add(painelCentro, BorderLayout.CENTER);

        // pack sizes the dialog from the preferred sizes, such as 65 pixels of height for the top
        // panel and 50 for the bottom one.
        pack();
    }

    /**
     * Evento acionado ao clicar o botão Visualizar.
     * Chama o método de impressão.
     * @param evt evento do botão
     */
    private void onVisualizar(ActionEvent evt) {
        imprimirRelatorio(true);
    }

    /**
     * Evento acionado ao clicar o botão Cancelar.
     * Fecha o painel de impressão.
     * @param evt evento do botão
     */
    private void onCancelar(ActionEvent evt) {
        fechar();
    }

    /**
     * Evento acionado ao clicar o botão Imprimir.
     * Chama o método de impressão.
     * @param evt evento do botão
     */
    private void onImprimir(ActionEvent evt) {
        imprimirRelatorio(false);
    }

    /**
     * Evento acionado ao soltar cada tecla que entra no campo de data inicial.
     * Seleciona a opção período.
     * @param evt evento de teclado
     */
    private void onCampoKeyReleased(KeyEvent evt) {
        // Ticks the box on any key release and never unticks it.
        if (!checkPeriodo.isSelected()) {
            checkPeriodo.setSelected(true);
        }
    }
    
    /**
     * Builds no components; the Acesso constructor calls this one with no parent and no modality,
     * then builds them.
     */
    public ImpressaoPasepDialog(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Construtor com o acesso usado na impressão.
     * @param acesso acesso ao banco de dados
     */
    public ImpressaoPasepDialog(Acesso acesso) {
        this(null, false);
        // inicializarComponentes ends with pack, so the dialog already has its final size when
        // centralizar runs.
        inicializarComponentes();
        centralizar();
        // acesso is read only in imprimirRelatorio, where it is passed on to RptPasep.
        this.acesso = acesso;
    }

    /**
     * Chama o método dispose para fechar o painel.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Método principal de impressão.
     * Monta a consulta e gera o relatório, abrindo-o para visualizar
     * ou acionando a impressão, dependendo do parâmetro.
     * @param abrir abre ou imprime
     */
    private void imprimirRelatorio(Boolean abrir) {
        int contador = 0;
        String parametros = "";
        String subTitulo = "";
        // This value is handed unchanged to RptPasep, together with an empty subtitle.
        int orientacao = 4;
        
        
        // With the box unticked, whatever was typed is overwritten: the start becomes "01/01/"
        // followed by the exercise, and the end becomes the current date in dd/MM/yyyy.
        if(!checkPeriodo.isSelected()){
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
            campoDataInicial.setText("01/01/"+AccountingDialogs.exercicio);
            campoDataFinal.setText(df.format(new Date()));
        }
        
        
        // The title is built after the defaults are applied, so it always shows the range that is
        // passed to RptPasep.
        String titulo = "CÁLCULOS DE PASEPs - "+campoDataInicial.getText() + " à " +campoDataFinal.getText();

        // Each PASEP row of the organ and exercise is joined to the expense ficha with the same
        // ficha, exercise and organ, and then to its expense. The inner joins drop any PASEP row
        // that lacks a matching ficha or expense, and the dates are not part of the filter.
        String sqlBase = "select P.NOME, P.EXPRESSAO, FD.ID_FICHA, D.ID_DESPESA, D.NOME\n" +
                         "from CONTABIL_PASEP P\n" +
                         "INNER JOIN CONTABIL_FICHA_DESPESA FD ON (P.ID_FICHA=FD.ID_FICHA AND P.ID_EXERCICIO=FD.ID_EXERCICIO AND P.ID_ORGAO=FD.ID_ORGAO)\n" +
                         "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n" +
                         "where P.ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+"\n" +
                         "and P.ID_EXERCICIO = "+AccountingDialogs.exercicio;

        // ORDER BY 1 sorts by the first selected column, P.NOME.
        String sql = sqlBase+"\nORDER BY 1";
                
        // abrir is passed through unchanged: the preview paths send true and the print paths send
        // false, and exibirRelatorio then produces the report.
        RptPasep rel = new RptPasep(this, acesso, abrir, titulo, subTitulo, orientacao, sql, campoDataInicial.getText(), campoDataFinal.getText());
        rel.exibirRelatorio();
    }

    /**
     * Ação sem efeito.
     */
    private class NoOpDefaultAction extends AbstractAction {

        public void actionPerformed(ActionEvent event) {
            // NoOp
        }
    }

    /**
     * Ação sem efeito.
     */
    private class NoOpSecondAction extends AbstractAction {

        public void actionPerformed(ActionEvent event) {
            // NoOp
        }
    }

    /**
     * Ação que passa o foco ao próximo componente, exceto quando o foco está num botão.
     */
    private class FocusNextAction extends AbstractAction {

        public void actionPerformed(ActionEvent event) {
            // Uses an exact class comparison, so a focused JButton keeps the focus, while a
            // component of any JButton subclass still passes it on.
            Component origem = getFocusOwner();
            if (origem.getClass() != JButton.class) {
                origem.transferFocus();
            }
        }
    }

    /**
     * Ação que fecha o diálogo.
     */
    private class FecharAction extends AbstractAction {

        public void actionPerformed(ActionEvent event) {
            // Same as Cancelar and F5.
            fechar();
        }
    }

    /**
     * Ação que imprime o relatório.
     */
    private class ImprimirAction extends AbstractAction {

        public void actionPerformed(ActionEvent event) {
            // Same as the Imprimir button and F6.
            imprimirRelatorio(false);
        }
    }

    /**
     * Ação sem efeito.
     */
    private class NoOpAction extends AbstractAction {

        public void actionPerformed(ActionEvent event) {
            // NoOp
        }
    }
}
