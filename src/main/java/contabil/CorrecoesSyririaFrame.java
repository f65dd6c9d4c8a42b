/*
 * Builds a two-tab Swing window for working with balancete files. The first tab takes four paths
 * from file choosers and passes them, in a fixed order, to SyririaCorrecaoGerador.gerarCorrecao.
 * The second tab lets the user pick one balancete XML, reads it with XStream and shows the summed
 * credit and debit of the movements that SyririaCorrecaoGerador.deveTotalizar selects. All five
 * "..." buttons share ultimoDiretorio, so each file dialog opens where the last chosen file was.
 * Failures from either action reach the user through Util.erro, and the totals fields are cleared
 * when the totals step fails.
 */
package contabil;

import syriria.acerto.SyririaCorrecaoGerador;
import syriria.contascontabeis.SyririaContasXmlConfig;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.MovimentoMensal_;

import com.thoughtworks.xstream.XStream;

import componente.Util;

import java.awt.event.ActionEvent;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.JFileChooser;

/**
 * Window with two tabs: one collects four balancete files and hands them to SyririaCorrecaoGerador,
 * the other sums the credits and debits of one balancete. Closing it ends the whole JVM
 * (EXIT_ON_CLOSE).
 */
public class CorrecoesSyririaFrame extends javax.swing.JFrame {

    /**
     * Cria o frame do utilitário de correções no Syriria
     */
    public CorrecoesSyririaFrame() {
        // Builds and packs every component first, so the frame has its final size before it is
        // centred.
        initComponents();
        // A null argument centres the window on the screen; this works only because pack() inside
        // initComponents has already set the size.
        setLocationRelativeTo(null);
    }

    /**
     * Reads the path in campoBalanceteContabil, turns the XML into a BalanceteContabilGeral_, then
     * writes the credit and debit totals of the selected movements into the two read-only fields.
     * Any I/O or parsing error is thrown to consultarCreditoDebito, which clears the fields and
     * reports it.
     */
    private void calcularTotais() throws Exception {
        // An empty or missing path throws FileNotFoundException here, before XStream is created;
        // the stream is closed in the finally block below.
        FileInputStream fileInputStream = new FileInputStream(campoBalanceteContabil.getText());

        try {
            XStream xstream = new XStream();
            // XStream must be configured before fromXML is called. Without it, the XML would not
            // map onto the Syriria classes.
            SyririaContasXmlConfig.configurar(xstream, null, 0);
            // The cast assumes the file's root element maps to BalanceteContabilGeral_; any other
            // root type throws ClassCastException, which propagates as the method's exception.
            BalanceteContabilGeral_ balanceteEncerramento = (BalanceteContabilGeral_) xstream.fromXML(fileInputStream);

            // Indexes every movement by its contábil code before any totals are taken, so
            // deveTotalizar can look at the whole balancete, not only at the movements already
            // visited. If two movements share a code, the later one replaces the earlier one in
            // the map.
            HashMap movimentosMes13 = new HashMap<>();
            for (MovimentoMensal_ movimentoMensal : balanceteEncerramento.getMovimentos()) {
                movimentosMes13.put(movimentoMensal.getCodigoContabil(), movimentoMensal);
            }

            // Totals use double, so large sums can carry small binary rounding errors before they
            // are formatted.
            double totalCredito = 0;
            double totalDebito = 0;

            HashSet movimentosJaTratados = new HashSet<>();

            // Example: if only two movements pass deveTotalizar, one with credit 100.0 and debit
            // 0.0 and one with credit 50.0 and debit 20.0, the totals end at 150.0 credit and 20.0
            // debit.
            for (MovimentoMensal_ movimentoEncerramento : balanceteEncerramento.getMovimentos()) {
                // The decision uses only the account number of the code, plus the map built above.
                if (SyririaCorrecaoGerador.deveTotalizar(movimentoEncerramento.getCodigoContabil().getConta(), movimentosMes13)) {
                    movimentosJaTratados.add(movimentoEncerramento.getCodigoContabil().getConta());
                    totalCredito += movimentoEncerramento.getMovimento().getCredito();
                    totalDebito += movimentoEncerramento.getMovimento().getDebito();
                }

                // The fields are rewritten on every pass, so after the loop they hold the final
                // totals. If the list is empty they keep whatever text they had before.
                campoTotalCredito.setText(Util.parseSqlToBrFloat(totalCredito));
                campoTotalDebito.setText(Util.parseSqlToBrFloat(totalDebito));
            }
        } finally {
            // Runs whether parsing succeeds or throws, so the file handle is released in both
            // cases.
            fileInputStream.close();
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        abas = new javax.swing.JTabbedPane();
        painelCorrecoes = new javax.swing.JPanel();
        rotuloBalancete13 = new javax.swing.JLabel();
        campoBalancete13 = new javax.swing.JTextField();
        botaoBalancete13 = new javax.swing.JButton();
        campoBalancete14 = new javax.swing.JTextField();
        rotuloBalancete14 = new javax.swing.JLabel();
        botaoBalancete14 = new javax.swing.JButton();
        separador = new javax.swing.JSeparator();
        campoBalanceteCorrente14 = new javax.swing.JTextField();
        botaoBalanceteCorrente13 = new javax.swing.JButton();
        campoBalanceteCorrente13 = new javax.swing.JTextField();
        rotuloBalanceteCorrente13 = new javax.swing.JLabel();
        botaoBalanceteCorrente14 = new javax.swing.JButton();
        rotuloBalanceteCorrente14 = new javax.swing.JLabel();
        botaoCorrigir = new javax.swing.JButton();
        painelCreditoDebito = new javax.swing.JPanel();
        rotuloBalanceteContabil = new javax.swing.JLabel();
        campoBalanceteContabil = new javax.swing.JTextField();
        botaoBalanceteContabil = new javax.swing.JButton();
        rotuloTotalCredito = new javax.swing.JLabel();
        rotuloTotalDebito = new javax.swing.JLabel();
        campoTotalCredito = new javax.swing.JTextField();
        campoTotalDebito = new javax.swing.JTextField();

        // Closing this window ends the whole application, not just the frame.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Correções do Syriria");

        // The upper pair of rows holds the two "Balancete Contábil" files for months 13 and 14.
        // The lower pair, below the separator, holds the two "Balancete Corrente" files.
        rotuloBalancete13.setText("Balancete Contábil do mês 13:");

        botaoBalancete13.setText("...");
        botaoBalancete13.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                escolherBalancete13(evt);
            }
        });

        rotuloBalancete14.setText("Balancete Contábil do mês 14:");

        botaoBalancete14.setText("...");
        botaoBalancete14.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                escolherBalancete14(evt);
            }
        });

        botaoBalanceteCorrente13.setText("...");
        botaoBalanceteCorrente13.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                escolherBalanceteCorrente13(evt);
            }
        });

        rotuloBalanceteCorrente13.setText("Balancete Corrente do mês 13:");

        botaoBalanceteCorrente14.setText("...");
        botaoBalanceteCorrente14.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                escolherBalanceteCorrente14(evt);
            }
        });

        rotuloBalanceteCorrente14.setText("Balancete Corrente do mês 14:");

        // The only action on the first tab. It reads the four path fields as they stand, so the
        // user may also type paths by hand.
        botaoCorrigir.setText("Corrigir");
        botaoCorrigir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                executarCorrecao(evt);
            }
        });

        javax.swing.GroupLayout painelCorrecoesLayout = new javax.swing.GroupLayout(painelCorrecoes);
        painelCorrecoes.setLayout(painelCorrecoesLayout);
        // Each path field stretches with the window, from a preferred width of 445, while its
        // "..." button keeps its natural size at the right. The Corrigir button is pushed to the
        // right edge by a flexible gap.
        painelCorrecoesLayout.setHorizontalGroup(
            painelCorrecoesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(painelCorrecoesLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(painelCorrecoesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, painelCorrecoesLayout.createSequentialGroup()
                        .addComponent(campoBalancete13, javax.swing.GroupLayout.DEFAULT_SIZE, 445, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(botaoBalancete13))
                    .addComponent(rotuloBalancete13)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, painelCorrecoesLayout.createSequentialGroup()
                        .addComponent(campoBalancete14, javax.swing.GroupLayout.DEFAULT_SIZE, 445, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(botaoBalancete14))
                    .addComponent(rotuloBalancete14))
                .addContainerGap())
            .addComponent(separador, javax.swing.GroupLayout.DEFAULT_SIZE, 518, Short.MAX_VALUE)
            .addGroup(painelCorrecoesLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(painelCorrecoesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, painelCorrecoesLayout.createSequentialGroup()
                        .addComponent(campoBalanceteCorrente13, javax.swing.GroupLayout.DEFAULT_SIZE, 445, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(botaoBalanceteCorrente13))
                    .addComponent(rotuloBalanceteCorrente13)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, painelCorrecoesLayout.createSequentialGroup()
                        .addComponent(campoBalanceteCorrente14, javax.swing.GroupLayout.DEFAULT_SIZE, 445, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(botaoBalanceteCorrente14))
                    .addComponent(rotuloBalanceteCorrente14))
                .addContainerGap())
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, painelCorrecoesLayout.createSequentialGroup()
                .addContainerGap(429, Short.MAX_VALUE)
                .addComponent(botaoCorrigir)
                .addContainerGap())
        );
        // Stacks the rows top to bottom as label, then field with button, for each file. A
        // flexible gap of at least 54 keeps Corrigir at the bottom of the panel.
        painelCorrecoesLayout.setVerticalGroup(
            painelCorrecoesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(painelCorrecoesLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(rotuloBalancete13)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(painelCorrecoesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(campoBalancete13, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(botaoBalancete13))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(rotuloBalancete14)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(painelCorrecoesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(campoBalancete14, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(botaoBalancete14))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(separador, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(rotuloBalanceteCorrente13)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(painelCorrecoesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(campoBalanceteCorrente13, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(botaoBalanceteCorrente13))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(rotuloBalanceteCorrente14)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(painelCorrecoesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(campoBalanceteCorrente14, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(botaoBalanceteCorrente14))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 54, Short.MAX_VALUE)
                .addComponent(botaoCorrigir)
                .addContainerGap())
        );

        abas.addTab("Corrigir encerramentos de 2010", painelCorrecoes);

        rotuloBalanceteContabil.setText("Balancete Contábil:");

        // Not editable, so this path can only come from the file chooser in
        // consultarCreditoDebito.
        campoBalanceteContabil.setEditable(false);

        botaoBalanceteContabil.setText("...");
        botaoBalanceteContabil.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // One click both picks the file and computes the totals.
                consultarCreditoDebito(evt);
            }
        });

        rotuloTotalCredito.setText("Total de crédito:");

        rotuloTotalDebito.setText("Total de débito:");

        // Both totals fields are disabled. They only display the result written by calcularTotais.
        campoTotalCredito.setEnabled(false);

        campoTotalDebito.setEnabled(false);

        javax.swing.GroupLayout painelCreditoDebitoLayout = new javax.swing.GroupLayout(painelCreditoDebito);
        painelCreditoDebito.setLayout(painelCreditoDebitoLayout);
        // The two totals labels are right-aligned in one column and their 123-pixel fields
        // left-aligned in the next, so the fields line up under each other.
        painelCreditoDebitoLayout.setHorizontalGroup(
            painelCreditoDebitoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(painelCreditoDebitoLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(painelCreditoDebitoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, painelCreditoDebitoLayout.createSequentialGroup()
                        .addComponent(campoBalanceteContabil, javax.swing.GroupLayout.DEFAULT_SIZE, 445, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(botaoBalanceteContabil))
                    .addComponent(rotuloBalanceteContabil)
                    .addGroup(painelCreditoDebitoLayout.createSequentialGroup()
                        .addGroup(painelCreditoDebitoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(rotuloTotalCredito)
                            .addComponent(rotuloTotalDebito))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(painelCreditoDebitoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(campoTotalDebito, javax.swing.GroupLayout.PREFERRED_SIZE, 123, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(campoTotalCredito, javax.swing.GroupLayout.PREFERRED_SIZE, 123, javax.swing.GroupLayout.PREFERRED_SIZE))))
                .addContainerGap())
        );
        // The trailing gap of at least 206 keeps the controls at the top of the tab when the
        // window grows.
        painelCreditoDebitoLayout.setVerticalGroup(
            painelCreditoDebitoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(painelCreditoDebitoLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(rotuloBalanceteContabil)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(painelCreditoDebitoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(campoBalanceteContabil, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(botaoBalanceteContabil))
                .addGap(18, 18, 18)
                .addGroup(painelCreditoDebitoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(rotuloTotalCredito)
                    .addComponent(campoTotalCredito, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(painelCreditoDebitoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(rotuloTotalDebito)
                    .addComponent(campoTotalDebito, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(206, Short.MAX_VALUE))
        );

        abas.addTab("Crédito vs. Débito", painelCreditoDebito);

        // The tabbed pane fills the content pane, with standard container gaps on each side and a
        // preferred size of 523 by 358.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(abas, javax.swing.GroupLayout.DEFAULT_SIZE, 523, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(abas, javax.swing.GroupLayout.DEFAULT_SIZE, 358, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Sizes the frame to the preferred sizes above; the constructor relies on this before
        // centring.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The four escolher handlers differ only in the text field they fill. Cancelling the dialog
     * leaves both the field and ultimoDiretorio unchanged.
     */
    private void escolherBalancete13(ActionEvent evt) {//GEN-FIRST:event_escolherBalancete13
        // ultimoDiretorio is null until the first approved choice, and then the dialog opens in
        // the user's default directory. After that it holds a file path, and the dialog starts
        // from that location.
        JFileChooser jFileChooser = new JFileChooser(ultimoDiretorio);

        if (jFileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            // The full path of the chosen file is stored, not only its folder. It becomes the
            // field's text and the starting point for the next dialog.
            ultimoDiretorio = jFileChooser.getSelectedFile().getAbsolutePath();
            campoBalancete13.setText(ultimoDiretorio);
        }
    }//GEN-LAST:event_escolherBalancete13

    private void escolherBalancete14(ActionEvent evt) {//GEN-FIRST:event_escolherBalancete14
        JFileChooser jFileChooser = new JFileChooser(ultimoDiretorio);

        if (jFileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            ultimoDiretorio = jFileChooser.getSelectedFile().getAbsolutePath();
            campoBalancete14.setText(ultimoDiretorio);
        }
    }//GEN-LAST:event_escolherBalancete14

    private void escolherBalanceteCorrente13(ActionEvent evt) {//GEN-FIRST:event_escolherBalanceteCorrente13
        JFileChooser jFileChooser = new JFileChooser(ultimoDiretorio);

        if (jFileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            ultimoDiretorio = jFileChooser.getSelectedFile().getAbsolutePath();
            campoBalanceteCorrente13.setText(ultimoDiretorio);
        }
    }//GEN-LAST:event_escolherBalanceteCorrente13

    private void escolherBalanceteCorrente14(ActionEvent evt) {//GEN-FIRST:event_escolherBalanceteCorrente14
        JFileChooser jFileChooser = new JFileChooser(ultimoDiretorio);

        if (jFileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            ultimoDiretorio = jFileChooser.getSelectedFile().getAbsolutePath();
            campoBalanceteCorrente14.setText(ultimoDiretorio);
        }
    }//GEN-LAST:event_escolherBalanceteCorrente14

    /**
     * Passes the paths in the order month 13, month 14, corrente 13, corrente 14; changing this
     * order changes which file the generator treats as which. Empty fields are passed as empty
     * strings.
     */
    private void executarCorrecao(ActionEvent evt) {//GEN-FIRST:event_executarCorrecao
        try {
            SyririaCorrecaoGerador gerador = new SyririaCorrecaoGerador();
            gerador.gerarCorrecao(campoBalancete13.getText(), campoBalancete14.getText(), campoBalanceteCorrente13.getText(), campoBalanceteCorrente14.getText());
            // Shown only if gerarCorrecao returns without throwing.
            Util.mensagemInformacao("Correção efetuada com sucesso!");
        } catch (Exception ex) {
            // Any exception from the generator, checked or not, is reported here and the window
            // stays open.
            Util.erro("Falha ao gerar correção.", ex);
        }

    }//GEN-LAST:event_executarCorrecao

    /**
     * Opens the chooser and then always recomputes the totals. If the dialog is cancelled,
     * calcularTotais reads whatever path the field already holds; with no earlier choice that is
     * empty, which fails and lands in the catch block.
     */
    private void consultarCreditoDebito(ActionEvent evt) {//GEN-FIRST:event_consultarCreditoDebito
        try {
            JFileChooser jFileChooser = new JFileChooser(ultimoDiretorio);

            if (jFileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                ultimoDiretorio = jFileChooser.getSelectedFile().getAbsolutePath();
                campoBalanceteContabil.setText(ultimoDiretorio);
            }

            calcularTotais();
        } catch (Exception ex) {
            // Clears both totals so numbers from an earlier file are not left beside a failed
            // read.
            campoTotalCredito.setText("");
            campoTotalDebito.setText("");
            Util.erro("Falha ao obter Crédito vs. Débito.", ex);
        }
    }//GEN-LAST:event_consultarCreditoDebito

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Switches to the look and feel named "Windows" when it is installed. Otherwise the
        // default stays, and any failure while setting it is only logged before the window is
        // still created.
        try {
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Windows".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(CorrecoesSyririaFrame.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(CorrecoesSyririaFrame.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(CorrecoesSyririaFrame.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(CorrecoesSyririaFrame.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                // Builds and shows the frame on the event dispatch thread, where Swing components
                // must be created and used.
                new CorrecoesSyririaFrame().setVisible(true);
            }
        });
    }
    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JButton botaoBalancete13;
    private javax.swing.JButton botaoBalancete14;
    private javax.swing.JButton botaoBalanceteContabil;
    private javax.swing.JButton botaoBalanceteCorrente13;
    private javax.swing.JButton botaoBalanceteCorrente14;
    private javax.swing.JButton botaoCorrigir;
    private javax.swing.JTabbedPane abas;
    private javax.swing.JTextField campoBalancete13;
    private javax.swing.JTextField campoBalancete14;
    private javax.swing.JTextField campoBalanceteContabil;
    private javax.swing.JTextField campoBalanceteCorrente13;
    private javax.swing.JTextField campoBalanceteCorrente14;
    private javax.swing.JTextField campoTotalCredito;
    private javax.swing.JTextField campoTotalDebito;
    private javax.swing.JPanel painelCreditoDebito;
    private javax.swing.JPanel painelCorrecoes;
    private javax.swing.JLabel rotuloBalancete13;
    private javax.swing.JLabel rotuloBalancete14;
    private javax.swing.JLabel rotuloBalanceteContabil;
    private javax.swing.JLabel rotuloBalanceteCorrente13;
    private javax.swing.JLabel rotuloBalanceteCorrente14;
    private javax.swing.JLabel rotuloTotalCredito;
    private javax.swing.JLabel rotuloTotalDebito;
    private javax.swing.JSeparator separador;
    // End of variables declaration//GEN-END:variables
    private String ultimoDiretorio;
}
