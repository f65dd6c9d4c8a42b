/*
 * Swing frame that exports two XML files for one órgão and month. The constructor fills a combo
 * box with every órgão from CONTABIL_ORGAO except one. The user then picks a source folder, a
 * destination folder and a month. On export, one ConsolidadorDetalhes built from those inputs
 * produces an accounting balancete and a monthly movement detail. Each result is serialized by its
 * own XStream, configured from that object's descriptor, into the destination folder. Errors in
 * loading or exporting are shown through Util.erro and not rethrown.
 */
package syriria;

import syriria.acerto.ConsolidadorDetalhes;
import syriria.contascontabeis.SyririaContasXmlConfig;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascorrentes.ConfiguradorXStream;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.HotkeyFrame;
import componente.JDirectoryChooser;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.sql.Valor;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;

/**
 * Hotkey-enabled frame whose Fechar button delegates to eventoF7, so the button shares the same
 * closing code.
 */
public class ExportarQuadroCompleto extends HotkeyFrame {

    private Acesso acessoSistema;
    private JButton botaoNavegarOrigem;
    private JButton botaoNavegarDestino;
    private JButton botaoExportar;
    private JButton botaoFechar;
    /**
     * Holds Valor items whose value is the órgão's ID_SIAFI and whose alias is the masked display
     * text; gerarQuadroCompleto reads the value back as the órgão code.
     */
    private JComboBox comboOrgao;
    private JLabel labelCaminhoPasta;
    private JLabel labelMes;
    private JLabel labelOrgao;
    private JTextField campoCaminhoOrigem;
    private JTextField campoCaminhoDestino;
    /**
     * Month selector; its model set in initComponents allows integers from 1 to 13 in steps of 1.
     */
    private JSpinner spinnerMes;

    public ExportarQuadroCompleto(Acesso acesso) {
        acessoSistema = acesso;
        initComponents();
        // Runs after initComponents, which ends with pack, so the frame already has its final size
        // when it is centered on screen.
        setLocationRelativeTo(null);

        try {
            // The connection is used only for this one query and is closed in the finally below,
            // even if the query or a row read fails.
            Connection connection = acesso.novaTransacao();
            try {
                // Lists every órgão except the one whose ID_ORGAO equals ConfigData.idOrgao,
                // quoted through Util.quotarStr. Rows come ordered by ID_ORGAO.
                String sql = "select ID_SIAFI, ID_ORGAO || ' - ' || NOME from CONTABIL_ORGAO where ID_ORGAO <> "
                        + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " order by ID_ORGAO";
                ResultSet resultado = connection.createStatement().executeQuery(sql);
                while (resultado.next()) {
                    Valor valor = new Valor();
                    // The numeric ID_SIAFI, not ID_ORGAO, becomes the item value, so that is the
                    // code used in file names and passed to the consolidator.
                    valor.setValor(resultado.getInt(1));
                    // The display text is column 2, "ID_ORGAO - NOME", passed through the mask
                    // before it is shown.
                    valor.setAlias(Util.mascarar("##.##.##*", resultado.getString(2)));
                    comboOrgao.addItem(valor);
                }
            } finally {
                connection.close();
            }
        } catch (Exception e) {
            // Any failure while loading is reported and the frame still opens; rows added before
            // the failure stay in the combo.
            Util.erro("Falha ao obter órgãos.", e);
        }
    }

    protected void eventoF6() {
    }

    /**
     * Closes only this frame; DISPOSE_ON_CLOSE, set in initComponents, gives the window close
     * button the same effect.
     */
    protected void eventoF7() {
        dispose();
    }

    private void gerarQuadroCompleto() {
        // Precondition: an órgão must be selected; this cast and unboxing run before the try
        // block, so its errors are not caught by the handler below.
        int codigoOrgao = (Integer) ((Valor) comboOrgao.getSelectedItem()).getValor();
        // The source folder text is passed as typed, with no check that it is set; the fixed type
        // "BALANCETE-ISOLADO", the current exercicio and the chosen month complete the inputs.
        ConsolidadorDetalhes consolidador = new ConsolidadorDetalhes(campoCaminhoOrigem.getText(), "BALANCETE-ISOLADO", codigoOrgao, AccountingDialogs.exercicio, (Integer) spinnerMes.getValue());
        try {
            // The month is formatted with the pattern "00" only for use in the two output file
            // names.
            String mes = Util.formatarDecimal("00", spinnerMes.getValue());

            // The balancete is generated and written first; if it fails, the catch is reached and
            // the conta corrente file is not produced.
            BalanceteContabilGeral_ balancete = consolidador.gerarBalanceteContabil();
            XStream xstreamConta = new XStream();
            // The XStream is configured with the entity code and fiscal year read from the
            // balancete's own descriptor, not from the selected combo item.
            SyririaContasXmlConfig.configurar(xstreamConta, Integer.valueOf(balancete.getDescritor().getCodigoEntidade()), balancete.getDescritor().AnoExercicio);
            // The path is built by joining the destination text, "/" and the name; for órgão code
            // 12 and a formatted month of 03 it ends in
            // conta_contabil_12_quadrocompleto_mes03.xml.
            FileOutputStream arquivoConta = new FileOutputStream(campoCaminhoDestino.getText() + "/conta_contabil_" + codigoOrgao + "_quadrocompleto_mes" + mes + ".xml");
            xstreamConta.toXML(balancete, arquivoConta);
            arquivoConta.close();

            // A separate XStream instance is used because this one is configured by a different
            // configurator for the movement type.
            XStream xstreamCorrente = new XStream();
            DetalheMovimentoMensal_ movimento = consolidador.gerarDetalheMovimento();
            ConfiguradorXStream.configurar(xstreamCorrente, Integer.valueOf(movimento.getDescritor().getCodigoEntidade()), movimento.getDescritor().AnoExercicio);
            // Same naming scheme as the balancete file, with the conta_corrente prefix, so both
            // files of one export share the órgão code and month suffix.
            FileOutputStream arquivoCorrente = new FileOutputStream(campoCaminhoDestino.getText() + "/conta_corrente_" + codigoOrgao + "_quadrocompleto_mes" + mes + ".xml");
            xstreamCorrente.toXML(movimento, arquivoCorrente);
            arquivoCorrente.close();

            // Reached only when both files were written without an exception.
            Util.mensagemInformacao("Quadro completo gerado com sucesso!");
        } catch (Exception e) {
            Util.erro("Falha ao gerar quadro completo.", e);
        }
    }

    /**
     * Builds the widgets, wires each button to its handler and lays out the form; it must run
     * before the constructor fills comboOrgao, since the combo is created here.
     */
    private void initComponents() {
        labelCaminhoPasta = new JLabel();
        campoCaminhoOrigem = new JTextField();
        botaoNavegarOrigem = new JButton();
        botaoNavegarDestino = new JButton();
        campoCaminhoDestino = new JTextField();
        spinnerMes = new JSpinner();
        labelMes = new JLabel();
        labelOrgao = new JLabel();
        comboOrgao = new JComboBox<>();
        botaoExportar = new JButton();
        botaoFechar = new JButton();

        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle("Gerar quadro completo");

        labelCaminhoPasta.setFont(new Font("Dialog", 0, 11));
        labelCaminhoPasta.setText("Caminho da pasta recipiente (balancetes contábeis e correntes):");

        campoCaminhoOrigem.setFont(new Font("Dialog", 0, 11));

        botaoNavegarOrigem.setFont(new Font("Dialog", 0, 11));
        botaoNavegarOrigem.setText("Navegar");
        botaoNavegarOrigem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                escolherPastaOrigem(evt);
            }
        });

        botaoNavegarDestino.setFont(new Font("Dialog", 0, 11));
        botaoNavegarDestino.setText("Navegar");
        botaoNavegarDestino.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                escolherPastaDestino(evt);
            }
        });

        campoCaminhoDestino.setFont(new Font("Dialog", 0, 11));

        spinnerMes.setFont(new Font("Dialog", 0, 11));
        // Starts at month 1 and stays within 1 to 13, so getValue always returns an Integer in
        // that range.
        spinnerMes.setModel(new SpinnerNumberModel(1, 1, 13, 1));

        labelMes.setFont(new Font("Dialog", 0, 11));
        labelMes.setText("Mês:");

        labelOrgao.setFont(new Font("Dialog", 0, 11));
        labelOrgao.setText("Órgão:");

        comboOrgao.setFont(new Font("Dialog", 0, 11));

        botaoExportar.setFont(new Font("Dialog", 0, 12));
        botaoExportar.setText("F6 - Exportar");
        // The export button calls gerarQuadroCompleto directly through onBotaoExportarClicado.
        botaoExportar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onBotaoExportarClicado(evt);
            }
        });

        botaoFechar.setFont(new Font("Dialog", 0, 12));
        botaoFechar.setText("F7 - Fechar");
        botaoFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onBotaoFecharClicado(evt);
            }
        });

        // The two path fields stretch from a preferred width of 342, the combo from 205, and the
        // buttons stay right-aligned.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(botaoFechar)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(botaoExportar))
                .addGroup(layout.createSequentialGroup()
                .addComponent(campoCaminhoOrigem, GroupLayout.DEFAULT_SIZE, 342, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(botaoNavegarOrigem))
                .addComponent(labelCaminhoPasta, GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                .addComponent(labelMes)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(spinnerMes, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(labelOrgao)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(comboOrgao, 0, 205, Short.MAX_VALUE))
                .addComponent(campoCaminhoDestino, GroupLayout.DEFAULT_SIZE, 342, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(botaoNavegarDestino)))
                .addContainerGap())
                );
        // The flexible gap of at least 55 below the month and órgão row keeps the action buttons
        // pinned to the bottom when the frame grows.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(labelCaminhoPasta)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(botaoNavegarOrigem)
                .addComponent(campoCaminhoOrigem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(botaoNavegarDestino)
                .addComponent(campoCaminhoDestino, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(labelMes)
                .addComponent(spinnerMes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(labelOrgao)
                .addComponent(comboOrgao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 55, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(botaoExportar)
                .addComponent(botaoFechar))
                .addContainerGap())
                );

        // Sizes the frame to the layout's preferred sizes, which the constructor relies on before
        // centering.
        pack();
    }

    /**
     * Writes the chosen folder's absolute path into the source field; if the dialog is cancelled,
     * the field keeps its previous text.
     */
    private void escolherPastaOrigem(ActionEvent evt) {
        JDirectoryChooser chooser = new JDirectoryChooser();
        chooser.setVisible(true);
        if (chooser.showOpenDialog(chooser) == JFileChooser.APPROVE_OPTION) {
            String caminho = chooser.getSelectedFile().getAbsoluteFile().toString();
            campoCaminhoOrigem.setText(caminho);
        }
    }

    /**
     * Same as escolherPastaOrigem but fills the destination field used to build both output paths.
     */
    private void escolherPastaDestino(ActionEvent evt) {
        JDirectoryChooser chooser = new JDirectoryChooser();
        chooser.setVisible(true);
        if (chooser.showOpenDialog(chooser) == JFileChooser.APPROVE_OPTION) {
            String caminho = chooser.getSelectedFile().getAbsoluteFile().toString();
            campoCaminhoDestino.setText(caminho);
        }
    }

    /**
     * Routes the button through eventoF7 so closing stays in one method.
     */
    private void onBotaoFecharClicado(ActionEvent evt) {
        eventoF7();
    }

    /**
     * Runs the whole export on the event thread, so the frame does not respond until both files
     * are written or an error is shown.
     */
    private void onBotaoExportarClicado(ActionEvent evt) {
        gerarQuadroCompleto();
    }
}
