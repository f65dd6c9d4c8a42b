/*
 * Dialog that settles ("baixa") a restitution identified by a 44-digit bar code. The user types or
 * scans the code, and pressing Enter, clicking the confirm button or the eventoF6 hook of
 * HotkeyDialog runs eventoF6. That method checks the code's length, fixed prefix and fixed suffix,
 * and extracts the restitution id. It confirms the CONTABIL_RESTITUICAO row exists and is not
 * already marked BAIXA = 'S'. Then, for each item, it writes a negated revenue entry, posts it
 * through Contabilizacao and flags the restitution. All work uses the one Connection passed in,
 * committed once at the end and rolled back on any exception.
 */
package contabil.restituicao;

import componente.Acesso;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import comum.Contabilizacao;

import contabil.AccountingDialogs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

/**
 * Janela de baixa de restituição por cód. barras.
 */
public class BaixaRestituicaoDialog extends HotkeyDialog {
    /**
     * Shared by every query, insert and update in eventoF6, and by its commit and rollback; the
     * dialog only uses it and never closes it.
     */
    private Connection connection;
    /**
     * Holds the thread that will hide the current message; each new message replaces it so that
     * older timers do not hide newer text.
     */
    private Thread hideMessageThread;
    private JButton btnFechar;
    private JButton btnConfirmar;
    private ButtonGroup grupoBotoes;
    private JPanel painelTitulo;
    private JPanel painelBotoes;
    private JSeparator separadorTitulo;
    private JSeparator separadorBotoes;
    private JLabel lblTitulo;
    private JLabel lblMensagem;
    private JRadioButton radioCodigoBarras;
    /**
     * Integer-only input read and trimmed by eventoF6, and cleared each time a message is shown so
     * that the next code can be entered.
     */
    EddyNumericField campoCodigoBarras;

    /**
     * Exibe mensagem informativa para o usuário por 10 segundos e limpa o campo de código.
     * 
     * @param mensagem Mensagem a ser exibida.
     */
    private void exibirMensagem(String mensagem) {
        // Limpa o campo de código de barras.
        campoCodigoBarras.setText("");
        // Define a mensagem a ser exibida.
        lblMensagem.setText(mensagem);
        // Stays visible until the background thread below hides it; the label starts hidden from
        // inicializarComponentes.
        lblMensagem.setVisible(true);
        // Reinicia a thread de esconder a mensagem, para que seja exibida por mais
        // tempo.
        if (hideMessageThread != null) {
            // Stops the previous timer so the new message gets its own full ten seconds instead of
            // being hidden by an older countdown.
            hideMessageThread.stop();
        }
        // An anonymous Thread subclass, so sleep refers to Thread.sleep on this thread and does
        // not block the caller.
        hideMessageThread = new Thread() {
            public void run() {
                try {
                    // Aguarda 10 segundos.
                    sleep(10000);
                    // Esconde o rótulo com a mensagem.
                    lblMensagem.setVisible(false);
                    // Text is cleared after hiding so a stale message is never shown if the label
                    // is made visible again.
                    lblMensagem.setText("");
                } catch (Exception e) {
                    // Não faz nada.
                }
            }
        };
        // Kept in hideMessageThread so the next call to exibirMensagem can find and stop it.
        hideMessageThread.start();
    }

    /**
     * Construtor da classe.
     */
    public BaixaRestituicaoDialog(Window janela, Connection conexao) {
        // The parent window is passed on to HotkeyDialog and reused below for positioning.
        super(janela, true);
        // Stored before the components are built, since every action the dialog performs depends
        // on it.
        connection = conexao;
        inicializarComponentes();
        // Runs after inicializarComponentes because its final pack() sets the size that centering
        // relies on.
        setLocationRelativeTo(janela);
    }

    /**
     * @see componente.HotkeyDialog#eventoF5()
     */
    protected void eventoF5() {
        // Reached from the close button as well, through aoClicarFechar.
        dispose();
    }

    /**
     * @see componente.HotkeyDialog#eventoF6()
     */
    protected void eventoF6() {
        // Any exception from here on, including the rethrown ContabilizacaoException, ends in the
        // catch below, which rolls back everything done on the connection and reports the error.
        try {
            // Trimmed so that surrounding spaces from a scanner or paste do not affect the length
            // check.
            String texto = campoCodigoBarras.getText().trim();
            // Se o campo estiver vazio, ignora.
            if (texto.isEmpty()) {
                // An empty field does nothing, not even show a message, so pressing Enter on a
                // blank field is harmless.
                return;
            }
            // Identifica a restituição através do cód. de barras.
            // Tamanho total inválido.
            if (texto.length() != 44) {
                // The code must be exactly 44 characters; a 43-digit entry stops here before any
                // database access.
                exibirMensagem("Cód. barras inválido! (tamanho inválido)");
                return;
            }
            // Indicadores iniciais inválidos.
            else if (!texto.startsWith("8170")) {
                // Each of these early returns clears the field through exibirMensagem and happens
                // before any write, so there is nothing to roll back.
                exibirMensagem("Cód. barras inválido! (identificação inicial inválida)");
                return;
            }
            // Indicadores finais inválidos.
            else if (!texto.endsWith("0099")) {
                exibirMensagem("Cód. barras inválido! (identificação final inválida)");
                return;
            }
            // Identificador da restituição.
            int codigo = (int) Double.parseDouble(texto.substring(27, 37));
            // codigo is an int built by the parsing above, so only digits reach this SQL text.
            String sqlBaixa = "select BAIXA from CONTABIL_RESTITUICAO where ID_RESTITUICAO = " + codigo;
            // Verifica se a restituição encontra-se baixada.
            ResultSet rs = connection.createStatement().executeQuery(sqlBaixa);
            try {
                // Restituição não cadastrada.
                if (!rs.next()) {
                    exibirMensagem("Restituição não encontrada!");
                    return;
                }
                // Já baixada.
                else if (String.valueOf(rs.getString("BAIXA")).equals("S")) {
                    exibirMensagem("A restituição já foi baixada!");
                    return;
                }
            } finally {
                // Closing the statement also closes rs, and it runs on the early returns too.
                rs.getStatement().close();
            }
            // SQL para consultar os itens da restituição.
            String sqlItens = "select R.ID_FICHA, R.DATA, R.ID_CONVENIO, R.ID_CONTRATO, RI.DOCUMENTO," +
                    " RI.VALOR, RI.ID_FORNECEDOR, R.ID_CONTA, RI.DOCUMENTO" +
                    " from CONTABIL_RESTITUICAO R" +
                    "\ninner join CONTABIL_RESTITUICAO_ITEM RI on RI.ID_RESTITUICAO = R.ID_RESTITUICAO" +
                    "\nwhere R.ID_RESTITUICAO = " + codigo;
            // Consulta os itens da restituição.
            ResultSet itens = connection.createStatement().executeQuery(sqlItens);
            // Insere os itens da restituição como receita negativa (restituição).
            while (itens.next()) {
                // Insere o lançamento de receita.
                PreparedStatement insercao = connection.prepareStatement("insert into CONTABIL_LANCTO_RECEITA" +
                        " (TIPO, ID_LANCTO, ID_EXERCICIO, ID_ORGAO, ID_CONTA, ID_FICHA, DATA, VALOR," +
                        " HISTORICO, ID_CONVENIO, ID_FORNECEDOR, ID_CONTRATO) values" +
                        " (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
                // A single value serves as both ID_LANCTO of the inserted row and id_lancto of the
                // posting, linking the two records.
                int generatorFirebird = Acesso.generatorFirebird(connection, "GEN_LANCTO_RECEITA");
                // Every item of the same restitution shares this history text, for example
                // "RESTITUIÇÃO DE RECEITA CÓD. 1234".
                String historico = "RESTITUIÇÃO DE RECEITA CÓD. " + codigo;
                // Insere  valores de rotina.
                insercao.setString(1, "REO");
                // Parameters 1 to 4 come from the session state in AccountingDialogs rather than
                // from the queried row.
                insercao.setInt(2, generatorFirebird);
                insercao.setInt(3, AccountingDialogs.exercicio);
                insercao.setString(4, AccountingDialogs.ConfigData.idOrgao);
                // Insere os valores da consulta.
                insercao.setInt(5, itens.getInt("ID_CONTA"));
                insercao.setInt(6, itens.getInt("ID_FICHA"));
                insercao.setDate(7, itens.getDate("DATA"));
                // The item value is negated so the entry reduces revenue; a VALOR of 150.00 is
                // recorded as -150.00.
                insercao.setDouble(8, (itens.getDouble("VALOR") * -1));
                insercao.setString(9, historico);
                insercao.setString(10, itens.getString("ID_CONVENIO"));
                insercao.setInt(11, itens.getInt("ID_FORNECEDOR"));
                insercao.setString(12, itens.getString("ID_CONTRATO"));
                // Must run before escriturarReceita_inserir, which receives the same id_lancto as
                // this row.
                insercao.executeUpdate();
                // A fresh PreparedStatement is built and closed for each item.
                insercao.close();
                // Escritura o item de receita.
                Contabilizacao.LanctoEscriturar escriturar = new Contabilizacao.LanctoEscriturar();
                escriturar.id_orgao = AccountingDialogs.ConfigData.idOrgao;
                escriturar.id_exercicio = AccountingDialogs.exercicio;
                escriturar.id_conta = itens.getInt("ID_CONTA");
                // The SQL date is converted with Util.parseSqlToBrDate for the posting, while the
                // inserted row uses the raw SQL date.
                escriturar.data = Util.parseSqlToBrDate(itens.getDate("DATA"));
                escriturar.historico = historico;
                escriturar.id_ficha = itens.getInt("ID_FICHA");
                escriturar.id_lancto = generatorFirebird;
                // Negated exactly as in parameter 8, so the row and its posting carry the same
                // amount.
                escriturar.valor = itens.getDouble("VALOR") * -1;
                escriturar.tipo_evento = "REO";
                // The month comes from the current period in AccountingDialogs, not from the
                // item's DATA.
                escriturar.mes = AccountingDialogs.PeriodKey.month;
                // The query selects DOCUMENTO twice; reading it by name returns the value, and
                // only the posting uses it.
                escriturar.documento = itens.getString("DOCUMENTO");
                try {
                    Contabilizacao.escriturarReceita_inserir(connection, escriturar);
                } catch (Contabilizacao.ContabilizacaoException e) {
                    e.printStackTrace();
                    // Rethrown after printing so that the outer catch rolls back the inserted
                    // revenue row as well.
                    throw e;
                }
                // Atualiza a restituição como baixada.
                String sqlAtualiza = "update CONTABIL_RESTITUICAO set BAIXA = 'S' where ID_RESTITUICAO = " + codigo;
                Statement atualizacao = connection.createStatement();
                atualizacao.executeUpdate(sqlAtualiza);
                // The update joins the same transaction as the inserts and becomes permanent only
                // at the commit that follows the loop.
                atualizacao.close();
                // Mensagem de sucesso.
                exibirMensagem("Restituição cód. " + codigo + " baixada com sucesso!");
            }
            // Fecha o ResultSet.
            itens.getStatement().close();
            // Commit.
            connection.commit();
        } catch (Exception e) {
            // Rollback failures are only printed, so the original error below is still reported to
            // the user.
            try {
                connection.rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Reports the original exception; the field is not cleared on this path, so the same
            // code can be confirmed again.
            Util.erro("Falha ao baixar restituição.", e);
        }
    }

    private void inicializarComponentes() {
        grupoBotoes = new ButtonGroup();
        radioCodigoBarras = new JRadioButton();
        painelBotoes = new JPanel();
        btnFechar = new JButton();
        separadorBotoes = new JSeparator();
        btnConfirmar = new JButton();
        campoCodigoBarras = new EddyNumericField();
        painelTitulo = new JPanel();
        lblTitulo = new JLabel();
        separadorTitulo = new JSeparator();
        lblMensagem = new JLabel();
        // The window is disposed rather than hidden, so closing it releases the dialog just as
        // eventoF5 does.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Baixa de restituição");
        // The group holds a single radio button, which starts selected and is never read in the
        // code shown.
        grupoBotoes.add(radioCodigoBarras);
        radioCodigoBarras.setFont(new Font("Dialog", 0, 11));
        radioCodigoBarras.setSelected(true);
        radioCodigoBarras.setText("Código de barras:");
        painelBotoes.setBackground(new Color(255, 255, 255));
        btnFechar.setFont(new Font("Dialog", 0, 12));
        btnFechar.setMnemonic('C');
        btnFechar.setText("F5 - Fechar");
        // The button delegates to eventoF5, so clicking it and the F5 hook close the dialog in the
        // same way.
        btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evento) {
                aoClicarFechar(evento);
            }
        });
        separadorBotoes.setBackground(new Color(238, 238, 238));
        separadorBotoes.setForeground(new Color(183, 206, 228));
        btnConfirmar.setFont(new Font("Dialog", 0, 12));
        // The icon is loaded from the classpath; getResource returns null if the image is absent,
        // and the ImageIcon constructor fails on null.
        btnConfirmar.setIcon( new ImageIcon(getClass().getResource("/img/dinheiro_16.png")));
        btnConfirmar.setMnemonic('O');
        btnConfirmar.setText("F6 - Confirmar");
        btnConfirmar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evento) {
                aoClicarConfirmar(evento);
            }
        });
        // The confirm and close buttons sit on the right, with the separator spanning the full
        // width above them.
        GroupLayout layout = new GroupLayout(painelBotoes);
        painelBotoes.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(separadorBotoes,GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 411, Short.MAX_VALUE)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(164, Short.MAX_VALUE)
                .addComponent(btnConfirmar)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnFechar)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(separadorBotoes,GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnConfirmar)
                    .addComponent(btnFechar))
                .addContainerGap())
        );
        // An empty decimal format together with setIntegerOnly keeps the field to whole digits,
        // which matches the numeric bar code that eventoF6 expects.
        campoCodigoBarras.setDecimalFormat("");
        campoCodigoBarras.setFont(new Font("Dialog", 0, 11));
        campoCodigoBarras.setIntegerOnly(true);
        campoCodigoBarras.setName("");
        // A key listener on the field lets a scanner that ends with Enter confirm without a click.
        campoCodigoBarras.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evento) {
                aoPressionarTecla(evento);
            }
        });
        painelTitulo.setBackground(new Color(255, 255, 255));
        painelTitulo.setPreferredSize(new Dimension(100, 65));
        lblTitulo.setFont(new Font("Dialog", 1, 14));
        lblTitulo.setText("BAIXA DE RESTITUIÇÃO POR CÓD. BARRAS");
        separadorTitulo.setBackground(new Color(239, 243, 231));
        separadorTitulo.setForeground(new Color(183, 206, 228));
        GroupLayout layout1 = new GroupLayout(painelTitulo);
        painelTitulo.setLayout(layout1);
        layout1.setHorizontalGroup(
            layout1.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout1.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblTitulo)
                .addContainerGap(105, Short.MAX_VALUE))
            .addGroup(layout1.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(separadorTitulo, GroupLayout.DEFAULT_SIZE, 411, Short.MAX_VALUE))
        );
        layout1.setVerticalGroup(
            layout1.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout1.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblTitulo)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(layout1.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout1.createSequentialGroup()
                    .addContainerGap(41, Short.MAX_VALUE)
                    .addComponent(separadorTitulo,GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            )
        );
        lblMensagem.setBackground(new Color(255, 255, 204));
        lblMensagem.setText("Informação");
        lblMensagem.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        lblMensagem.setOpaque(true);
        // Hidden until exibirMensagem shows it; the "Informação" text is always replaced before it
        // appears.
        lblMensagem.setVisible(false);
        // The content pane stacks, from top to bottom, the title panel, the message label, the
        // radio button, the code field and the button panel.
        GroupLayout layout2 = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout2);
        layout2.setHorizontalGroup(
            layout2.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(painelBotoes, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(painelTitulo, GroupLayout.DEFAULT_SIZE, 411, Short.MAX_VALUE)
            .addGroup(layout2.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout2.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lblMensagem, GroupLayout.DEFAULT_SIZE, 387, Short.MAX_VALUE)
                    .addComponent(radioCodigoBarras, GroupLayout.DEFAULT_SIZE, 387, Short.MAX_VALUE))
                .addContainerGap())
            .addGroup(layout2.createSequentialGroup()
                .addGap(16, 16, 16)
                .addComponent(campoCodigoBarras, GroupLayout.DEFAULT_SIZE, 383, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout2.setVerticalGroup(
            layout2.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout2.createSequentialGroup()
                .addComponent(painelTitulo,GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblMensagem)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(radioCodigoBarras)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(campoCodigoBarras,GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 42, Short.MAX_VALUE)
                .addComponent(painelBotoes,GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        // Sizes the dialog to its preferred layout; the constructor centers it after this call.
        pack();
    }

    /**
     * Close-button handler; same result as the F5 hook.
     */
    private void aoClicarFechar(ActionEvent evento) {
        eventoF5();
    }

    /**
     * Confirm-button handler; runs the same settlement as Enter and the F6 hook.
     */
    private void aoClicarConfirmar(ActionEvent evento) {
        eventoF6();
    }

    private void aoPressionarTecla(KeyEvent evento) {
        // Compares the typed character with VK_ENTER, whose value 10 is the newline character, so
        // that Enter runs the settlement.
        if (evento.getKeyChar() == KeyEvent.VK_ENTER) {
            eventoF6();
        }
    }
}
