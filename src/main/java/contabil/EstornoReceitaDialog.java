/*
 * Lets the user reverse the automatic daily revenue entries of one guide number (shown as a "BAR")
 * for the session's organ and exercise. The constructor builds the Swing form first and then fills
 * the guide combo from CONTABIL_LANCTO_RECEITA through carregarBars. When the user reverses,
 * estornar reads the selected guide and the history filter chosen by the radio buttons. It refuses
 * if the month of the guide's first matching entry is closed. Otherwise it deletes each matching
 * entry and its bank movement, recalculates the cash for that entry's date, and closes the dialog.
 * Every query uses the shared connection together with AccountingDialogs.exercicio and
 * AccountingDialogs.ConfigData.idOrgao.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class EstornoReceitaDialog extends HotkeyDialog{

    /**
     * Connection set by the public constructor and used by every query, delete and cash
     * recalculation in the dialog; it must be assigned before carregarBars runs.
     */
    Acesso conexao;
    
    public EstornoReceitaDialog(Acesso conexao) {
        // Delegates to the Frame constructor with no parent and modal set to true, so the dialog
        // blocks its caller until it is disposed.
        this(null, true);
        // initComponents must come before carregarBars because it creates cmbBar, which
        // carregarBars fills.
        initComponents();
        this.conexao = conexao;
        // Runs after conexao is assigned, since the query it issues goes through that connection.
        carregarBars();
    }
    
    /**
     * Shared exit path for the Cancel button, the F5 key and the end of a completed reversal;
     * dispose releases the window.
     */
    private void fechar() {
        this.dispose();
    }
    
    /**
     * Fills the combo with one item per NUM_GUIA that has automatic REO or REE entries in the
     * session's exercise and organ. The label shows the guide number and the summed value. The item id is
     * the raw NUM_GUIA text, which estornar later places unquoted into its SQL.
     */
    private void carregarBars() {
        // ORDER BY 1 sorts the combo by NUM_GUIA, and the three HISTORICO values are the same ones
        // estornar later matches.
        String sql = ""
            + "SELECT L.NUM_GUIA, SUM(L.VALOR) AS TOTAL\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "WHERE L.TIPO IN ('REO', 'REE') \n"
                + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND (HISTORICO = 'RECEITA DO DIA. AUT.' OR HISTORICO = 'RECEITA EXTRA DO DIA. AUT.' OR HISTORICO = 'RENDIMENTOS AUT.')"
          + "\nGROUP BY L.NUM_GUIA"
          + "\nORDER BY 1";
        
        EddyDataSource.Query resultado = conexao.newQuery(sql);
        while(resultado.next()) {
            // The label joins "BAR ", the guide number formatted with the pattern "0000", and the
            // total formatted by Util.parseSqlToBrFloat; the item id keeps the unformatted
            // NUM_GUIA string.
            cmbBar.addItem(new CampoValor("BAR " + Util.formatar("0000", resultado.getInt("NUM_GUIA")) + " " + Util.parseSqlToBrFloat(resultado.getDouble("TOTAL")), resultado.getString("NUM_GUIA")));
        }
    }
    
    /**
     * Runs in three steps: a closed-month check on the chosen guide, a loop that deletes each
     * matching entry with its bank movement and recalculates the cash for its date, and a final
     * close of the dialog. The same guide, organ, exercise and history filter drive both queries.
     */
    private void estornar(Boolean excluir) {
        CampoValor selecionado = (CampoValor) cmbBar.getSelectedItem();
        // The selection is null when the combo is empty, which happens when the session has no
        // automatic entries, so nothing is deleted.
        if (selecionado == null) {
            return;
        }
        String guia = selecionado.getId();
        
        // An empty id leaves nothing to place after NUM_GUIA in the SQL, so the method stops here.
        if (guia.length() == 0) {            
            return;
        }      
        
        String sqlHistorico = "";
        
        if (radioReceitasOrcamentarias.isSelected()) {
            sqlHistorico = " AND HISTORICO <> 'RENDIMENTOS AUT.'";
        } else if (radioRendimentos.isSelected()) {
            sqlHistorico = " AND HISTORICO = 'RENDIMENTOS AUT.'";
        }        
       
        // Selects the entries that the reversal would remove, using the same conditions as
        // sqlBusca below, and uses them here only for the closed-month check.
        String sql = ""
            + "SELECT ID_LANCTO, TIPO, DATA FROM CONTABIL_LANCTO_RECEITA L"
            + "\nWHERE (HISTORICO = 'RECEITA DO DIA. AUT.' OR HISTORICO = 'RECEITA EXTRA DO DIA. AUT.' OR HISTORICO = 'RENDIMENTOS AUT.') AND ID_ORGAO = "  + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
            " AND ID_EXERCICIO = " + AccountingDialogs.exercicio +
            " AND NUM_GUIA = " + guia + sqlHistorico;
        
        EddyDataSource.Query guiaBuscar = conexao.newQuery(sql);
        // Only the first row is read, and its DATA month decides the check. When the guide has no
        // matching rows, the check is skipped and the delete loop below also finds nothing.
        if (guiaBuscar.next()) {
            // Returns before any delete, so a guide in a closed month is left untouched and the
            // dialog stays open for another choice.
            if (mesEncerrado(Util.getMes(guiaBuscar.getDate("DATA")))) {
                Util.mensagemAlerta("O mês esta encerrado escolha outro BAR!");
                return;
            }
        }
        
        // Re-runs the same selection so that the loop below walks every matching entry, not just
        // the one used for the month check.
        String sqlBusca = ""
            + "SELECT ID_LANCTO, TIPO, DATA FROM CONTABIL_LANCTO_RECEITA L"
            + "\nWHERE (HISTORICO = 'RECEITA DO DIA. AUT.' OR HISTORICO = 'RECEITA EXTRA DO DIA. AUT.' OR HISTORICO = 'RENDIMENTOS AUT.') AND ID_ORGAO = "  + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
            " AND ID_EXERCICIO = " + AccountingDialogs.exercicio +
            " AND NUM_GUIA = " + guia + sqlHistorico;
        
        EddyDataSource.Query lanctos = conexao.newQuery(sqlBusca);        
        
        // Each entry is removed by its ID_LANCTO and TIPO pair, first from CONTABIL_LANCTO_RECEITA
        // and then from CONTABIL_MOVIMENTO_BANCO, and the cash recalculation follows each pair of
        // deletes.
        while(lanctos.next()) {
            sql = "DELETE FROM CONTABIL_LANCTO_RECEITA WHERE ID_LANCTO = " + lanctos.getString("ID_LANCTO") + " AND TIPO = " + Util.quotarStr(lanctos.getString("TIPO"));
            // A false result throws with the connection's last message, which ends the loop before
            // fechar is reached and leaves the dialog open.
            if (!conexao.executarSQLDireto(sql)) throw new RuntimeException("Falha ao remover movimento. LANCTO " + lanctos.getString("ID_LANCTO") + " " + conexao.getUltimaMensagem());
            
            sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lanctos.getString("ID_LANCTO") + " AND TIPO = " + Util.quotarStr(lanctos.getString("TIPO"));
            if (!conexao.executarSQLDireto(sql)) throw new RuntimeException("Falha ao remover movimento bancario. LANCTO " + lanctos.getString("ID_LANCTO") + " " + conexao.getUltimaMensagem());
                        
            // The date is converted to the string form that atualizarCaixas passes on, and
            // recalculation runs once per entry. Two entries dated the same day therefore
            // recalculate that day twice.
            atualizarCaixas(Util.parseSqlToBrDate(lanctos.getDate("DATA")));
        }

        // Reached only when every delete succeeded, including the case where the guide matched no
        // rows.
        fechar();          
    }
    
    /**
     * Recalculates the cash for the given date for both REO and REE, whatever type was deleted.
     * Each failure is printed and shown to the user. One failing type therefore neither stops the other nor aborts
     * the reversal.
     */
    private void atualizarCaixas(String data) {
        String tipos[] = new String[] {"REO", "REE"};
        
        for (int i = 0; i < tipos.length; i++) {            
            try {            
                // Organ and exercise come from the same session values used by the queries that
                // selected the deleted entries.
                Contabilizacao.atualizarCaixa(conexao, data, tipos[i], AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio);
            } catch (Exception ex) {
                ex.printStackTrace();
                Util.mensagemAlerta("Falha ao atualizar o caixa " + tipos[i] + " da data " + data + ". " + ex.getMessage());
            }            
        }
    }
    
    /**
     * Asks Funcao.mesEncerradoContabil about the session's organ and exercise for the given month
     * number. When the month is closed, it shows its own alert and returns true.
     */
    private boolean mesEncerrado(int mes) {
        if (Funcao.mesEncerradoContabil(conexao, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, mes)) {
            Util.mensagemAlerta("Mês encerrado!");
            return true;
        }
        return false;
    }
    
    /**
     * Bound to Enter, it moves focus to the next component. The test compares the exact class, so
     * only a plain JButton keeps the focus, and subclasses of JButton still pass it on.
     */
    private class AcaoFocoProximo extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            Component focusComponent = getFocusOwner();
            if (focusComponent.getClass() != JButton.class) {
                focusComponent.transferFocus();
            }
        }
    }

    /**
     * Empty action, so F3 is bound but does nothing.
     */
    private class AcaoF3Vazia extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            
        }
    }

    /**
     * Empty action, so F4 is bound but does nothing.
     */
    private class AcaoF4Vazia extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {

        }
    }

    /**
     * F5 action; it closes the dialog the same way the Cancel button does.
     */
    private class AcaoCancelar extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            fechar();
        }
    }

    /**
     * F6 action; it runs the reversal with false, the same call as eventoF6.
     */
    private class AcaoEstornar extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            estornar(false);
        }
    }
    
    /**
     * Empty action, so F12 is bound but does nothing.
     */
    private class AcaoF12Vazia extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            
        }
    }
    
    //<editor-fold defaultstate="collapsed" desc=" Atalhos ">

    private AcaoF3Vazia acaoF3 = new AcaoF3Vazia();
    /**
     * One shared action instance per key; registrarAtalhos maps these instances to the key names
     * "F3" through "ENTER".
     */
    private AcaoF4Vazia acaoF4 = new AcaoF4Vazia();
    private AcaoCancelar acaoF5 = new AcaoCancelar();
    private AcaoEstornar acaoF6 = new AcaoEstornar();
    private AcaoF12Vazia acaoF12 = new AcaoF12Vazia();
    private AcaoFocoProximo acaoEnter = new AcaoFocoProximo();
    
    /**
     * Each key is registered in painelCentro's WHEN_IN_FOCUSED_WINDOW input map, so it fires while
     * any component in the dialog window has focus. The string name links each InputMap entry to
     * its ActionMap action, so both puts must use the same name.
     */
    private void registrarAtalhos() {
        painelCentro.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        painelCentro.getActionMap().put("F3", acaoF3);
        painelCentro.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        painelCentro.getActionMap().put("F4", acaoF4);
        painelCentro.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        painelCentro.getActionMap().put("F5", acaoF5);
        painelCentro.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        painelCentro.getActionMap().put("F6", acaoF6);
        painelCentro.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        painelCentro.getActionMap().put("F12", acaoF12);
        painelCentro.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        painelCentro.getActionMap().put("ENTER", acaoEnter);
    }

    //</editor-fold>
    
    public EstornoReceitaDialog(java.awt.Frame parent, boolean modal) {
        // Builds only the bare dialog; the public constructor adds the components, the connection
        // and the combo contents.
        super(parent, modal);
    }

    /**
     * F5 hook, matching the "F5 - Cancelar" button label; it closes without changing any data.
     */
    protected void eventoF5() {
        fechar();
    }
    
    /**
     * F6 hook, matching the "F6 - Estornar" button label; it runs the same reversal as the button.
     */
    protected void eventoF6() {
        estornar(false);
    }

    /**
     * Lays the form out in three BorderLayout regions: title labels in the north, the history
     * radios and guide combo in the center, and the Estornar and Cancelar buttons in the south.
     */
    private void initComponents() {

        grupoBar = new javax.swing.ButtonGroup();
        grupoAuxiliar = new javax.swing.ButtonGroup();
        grupoSecundario = new javax.swing.ButtonGroup();
        painelNorte = new javax.swing.JPanel();
        lblTitulo = new javax.swing.JLabel();
        lblSubtitulo = new javax.swing.JLabel();
        painelSul = new javax.swing.JPanel();
        painelBotoes = new javax.swing.JPanel();
        botaoCancelar = new javax.swing.JButton();
        separadorBotoes = new javax.swing.JSeparator();
        botaoEstornar = new javax.swing.JButton();
        painelCentro = new javax.swing.JPanel();
        separadorCentro = new javax.swing.JSeparator();
        lblSelecioneBar = new javax.swing.JLabel();
        cmbBar = new javax.swing.JComboBox<CampoValor>();
        radioTodos = new javax.swing.JRadioButton();
        radioRendimentos = new javax.swing.JRadioButton();
        radioReceitasOrcamentarias = new javax.swing.JRadioButton();

        // Closing from the title bar disposes the dialog, the same as fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        painelNorte.setBackground(new java.awt.Color(249, 249, 244));
        painelNorte.setPreferredSize(new java.awt.Dimension(100, 65));

        lblTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        lblTitulo.setText("ESTORNO DE RECEITA");

        lblSubtitulo.setFont(new java.awt.Font("Dialog", 0, 12));
        lblSubtitulo.setText("Selecione as opções para o Estorno");

        org.jdesktop.layout.GroupLayout painelNorteLayout = new org.jdesktop.layout.GroupLayout(painelNorte);
        painelNorte.setLayout(painelNorteLayout);
        painelNorteLayout.setHorizontalGroup(
            painelNorteLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelNorteLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelNorteLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(lblTitulo)
                    .add(lblSubtitulo))
                .addContainerGap(219, Short.MAX_VALUE))
        );
        painelNorteLayout.setVerticalGroup(
            painelNorteLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelNorteLayout.createSequentialGroup()
                .addContainerGap()
                .add(lblTitulo)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(lblSubtitulo)
                .addContainerGap(13, Short.MAX_VALUE))
        );

        getContentPane().add(painelNorte, java.awt.BorderLayout.NORTH);

        painelSul.setPreferredSize(new java.awt.Dimension(100, 50));
        painelSul.setLayout(new java.awt.BorderLayout());

        painelBotoes.setBackground(new java.awt.Color(237, 237, 237));
        painelBotoes.setOpaque(false);

        botaoCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        botaoCancelar.setMnemonic('C');
        botaoCancelar.setText("F5 - Cancelar");
        botaoCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancelarClick(evt);
            }
        });

        separadorBotoes.setBackground(new java.awt.Color(238, 238, 238));
        separadorBotoes.setForeground(new java.awt.Color(183, 206, 228));

        botaoEstornar.setFont(new java.awt.Font("Dialog", 0, 11));
        botaoEstornar.setMnemonic('O');
        botaoEstornar.setText("F6 - Estornar");
        botaoEstornar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onEstornarClick(evt);
            }
        });

        org.jdesktop.layout.GroupLayout painelBotoesLayout = new org.jdesktop.layout.GroupLayout(painelBotoes);
        painelBotoes.setLayout(painelBotoesLayout);
        painelBotoesLayout.setHorizontalGroup(
            painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup()
                .addContainerGap(221, Short.MAX_VALUE)
                .add(botaoEstornar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(botaoCancelar)
                .addContainerGap())
            .add(separadorBotoes, javax.swing.GroupLayout.DEFAULT_SIZE, 429, Short.MAX_VALUE)
        );
        painelBotoesLayout.setVerticalGroup(
            painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup()
                .add(separadorBotoes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(botaoCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(botaoEstornar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        painelSul.add(painelBotoes, java.awt.BorderLayout.CENTER);

        getContentPane().add(painelSul, java.awt.BorderLayout.SOUTH);

        painelCentro.setBackground(new java.awt.Color(255, 255, 255));

        separadorCentro.setBackground(new java.awt.Color(239, 243, 231));
        separadorCentro.setForeground(new java.awt.Color(183, 206, 228));

        lblSelecioneBar.setFont(new java.awt.Font("Dialog", 0, 11));
        lblSelecioneBar.setText("Selecione o BAR");

        cmbBar.setFont(new java.awt.Font("Dialog", 0, 11));

        radioTodos.setBackground(new java.awt.Color(255, 255, 255));
        grupoBar.add(radioTodos);
        radioTodos.setFont(new java.awt.Font("Dialog", 0, 11));
        radioTodos.setSelected(true);
        radioTodos.setText("Todos");

        radioRendimentos.setBackground(new java.awt.Color(255, 255, 255));
        grupoBar.add(radioRendimentos);
        radioRendimentos.setFont(new java.awt.Font("Dialog", 0, 11));
        radioRendimentos.setText("Rendimentos");

        radioReceitasOrcamentarias.setBackground(new java.awt.Color(255, 255, 255));
        grupoBar.add(radioReceitasOrcamentarias);
        radioReceitasOrcamentarias.setFont(new java.awt.Font("Dialog", 0, 11));
        radioReceitasOrcamentarias.setText("Receitas Orçamentárias e Extras");

        org.jdesktop.layout.GroupLayout painelCentroLayout = new org.jdesktop.layout.GroupLayout(painelCentro);
        painelCentro.setLayout(painelCentroLayout);
        painelCentroLayout.setHorizontalGroup(
            painelCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, painelCentroLayout.createSequentialGroup()
                        .add(radioTodos)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(radioReceitasOrcamentarias, javax.swing.GroupLayout.PREFERRED_SIZE, 185, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(radioRendimentos)
                        .add(89, 89, 89)
                        .add(separadorCentro, javax.swing.GroupLayout.DEFAULT_SIZE, 1, Short.MAX_VALUE))
                    .add(painelCentroLayout.createSequentialGroup()
                        .add(painelCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(lblSelecioneBar)
                            .add(cmbBar, javax.swing.GroupLayout.PREFERRED_SIZE, 244, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addContainerGap())))
        );
        painelCentroLayout.setVerticalGroup(
            painelCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelCentroLayout.createSequentialGroup()
                .add(painelCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(separadorCentro, javax.swing.GroupLayout.PREFERRED_SIZE, 11, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .add(painelCentroLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(painelCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(radioTodos)
                            .add(radioReceitasOrcamentarias)
                            .add(radioRendimentos))))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 7, Short.MAX_VALUE)
                .add(lblSelecioneBar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(cmbBar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        getContentPane().add(painelCentro, java.awt.BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes set by the group layouts above.
        pack();
    }


    /**
     * Cancel button handler; it closes without running any query.
     */
    private void onCancelarClick(java.awt.event.ActionEvent evt) {                                         
        fechar();
    }                                        

    /**
     * Estornar button handler; it calls estornar with true, whereas the F6 paths pass false.
     */
    private void onEstornarClick(java.awt.event.ActionEvent evt) {                                         
        estornar(true);
    }  
    
    private javax.swing.ButtonGroup grupoSecundario;
    private javax.swing.ButtonGroup grupoAuxiliar;
    private javax.swing.JButton botaoCancelar;
    private javax.swing.JButton botaoEstornar;
    private javax.swing.ButtonGroup grupoBar;
    private javax.swing.JRadioButton radioReceitasOrcamentarias;
    private javax.swing.JRadioButton radioRendimentos;
    private javax.swing.JRadioButton radioTodos;
    private javax.swing.JLabel lblSubtitulo;
    private javax.swing.JLabel lblSelecioneBar;
    private javax.swing.JPanel painelNorte;
    private javax.swing.JPanel painelSul;
    private javax.swing.JPanel painelBotoes;
    private javax.swing.JSeparator separadorCentro;
    private javax.swing.JSeparator separadorBotoes;
    private javax.swing.JLabel lblTitulo;
    private javax.swing.JPanel painelCentro;
    /**
     * Holds CampoValor items whose id is the NUM_GUIA text; it is read by estornar through
     * getSelectedItem.
     */
    private javax.swing.JComboBox<CampoValor> cmbBar;
              
}
