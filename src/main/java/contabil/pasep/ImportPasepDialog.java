/*
 * Copies PASEP records and revenue groups, with their items, from one ID_EXERCICIO to another for
 * the organ in AccountingDialogs.ConfigData.idOrgao. The constructor fills the source combo with
 * exercises that have PASEP rows for that organ and the target combo with every exercise in
 * EXERCICIO. The import button and eventoF7 both call importarPasep, and the cancel button and
 * eventoF5 both dispose the dialog. importarPasep runs on one connection from
 * Acesso.novaTransacao: it clears the target exercise, then inserts copies with newly generated
 * ids, and either commits and closes or rolls back and stays open.
 */
package contabil.pasep;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import contabil.AccountingDialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ImportPasepDialog extends HotkeyDialog {
    //<editor-fold defaultstate="collapsed" desc=" Váriaveis ">

    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroup2;
    private JButton cancelButton;
    private JButton importButton;
    private JLabel subtitleLabel;
    private JLabel sourceLabel;
    private JLabel targetLabel;
    private JPanel headerPanel;
    private JPanel footerPanel;
    private JPanel buttonsPanel;
    private JSeparator centerSeparator;
    private JSeparator buttonsSeparator;
    private JLabel titleLabel;
    private JPanel centerPanel;
    private JComboBox targetCombo;
    private JComboBox sourceCombo;
    /**
     * Source of every database connection used here. The constructor reads through getConexao,
     * while the import opens its own transaction through novaTransacao.
     */
    private Acesso acesso;
    //</editor-fold>

    protected void eventoF5() {
        fechar();
    }

    /**
     * Same action as the import button, whose label advertises F7.
     */
    @Override
    protected void eventoF7() {
        importarPasep();
    }

    /**
     * Builds three regions on the content pane: a header in NORTH, the buttons in SOUTH, and the
     * two labelled exercise combos in CENTER. pack then sizes the window from the preferred sizes
     * set here, before any combo items exist.
     */
    private void initComponents() {
        //<editor-fold defaultstate="collapsed" desc=" Instancia as variaveis ">
        buttonGroup1 = new ButtonGroup();
        buttonGroup2 = new ButtonGroup();
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        subtitleLabel = new JLabel();
        footerPanel = new JPanel();
        buttonsPanel = new JPanel();
        buttonsSeparator = new JSeparator();
        importButton = new JButton();
        cancelButton = new JButton();
        centerPanel = new JPanel();
        centerSeparator = new JSeparator();
        sourceLabel = new JLabel();
        targetLabel = new JLabel();
        sourceCombo = new JComboBox<String>();
        targetCombo = new JComboBox<String>();
        //</editor-fold>
        //<editor-fold defaultstate="collapsed" desc=" Configura a janela ">
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        //</editor-fold>
        //<editor-fold defaultstate="collapsed" desc=" Configura o titulo ">
        headerPanel.setBackground(new Color(237, 237, 237));
        headerPanel.setPreferredSize(new java.awt.Dimension(100, 65));
        titleLabel.setFont(new Font("Dialog", 1, 14));
        titleLabel.setText("IMPORTAÇÃO DE PASEPs DE EXERCÍCIOS ANTERIORES");
        subtitleLabel.setFont(new Font("Dialog", 0, 12));
        subtitleLabel.setText("Selecione as opções para importação");
        GroupLayout headerLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerLayout);
        headerLayout.setHorizontalGroup(
                headerLayout.createParallelGroup(GroupLayout.LEADING).add(headerLayout.createSequentialGroup().addContainerGap().add(headerLayout.createParallelGroup(GroupLayout.LEADING).add(titleLabel).add(subtitleLabel)).addContainerGap(-1, Short.MAX_VALUE)));
        headerLayout.setVerticalGroup(
                headerLayout.createParallelGroup(GroupLayout.LEADING).add(headerLayout.createSequentialGroup().addContainerGap().add(titleLabel).addPreferredGap(LayoutStyle.RELATED).add(subtitleLabel).addContainerGap(12, Short.MAX_VALUE)));
        getContentPane().add(headerPanel, java.awt.BorderLayout.NORTH);
        //</editor-fold>
        //<editor-fold defaultstate="collapsed" desc=" Configura o rodape ">
        footerPanel.setPreferredSize(new java.awt.Dimension(100, 50));
        buttonsPanel.setBackground(new Color(237, 237, 237));
        buttonsPanel.setOpaque(false);
        buttonsPanel.setLayout(new BorderLayout());
        buttonsSeparator.setBackground(new Color(238, 238, 238));
        buttonsSeparator.setForeground(new Color(183, 206, 228));
        buttonsPanel.add(buttonsSeparator, BorderLayout.PAGE_START);
        importButton.setBackground(new Color(250, 250, 250));
        importButton.setFont(new Font("Dialog", 0, 11));
        importButton.setMnemonic('O');
        importButton.setText("F7 - Importar");
        // Clicking goes through onImportarClicked, so mouse, mnemonic and F7 all reach the same
        // importarPasep path.
        importButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onImportarClicked(evt);

            }

        });
        cancelButton.setBackground(new Color(250, 250, 250));
        cancelButton.setFont(new Font("Dialog", 0, 11));
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar");
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onCancelarClicked(evt);

            }

        });
        GroupLayout footerLayout = new GroupLayout(footerPanel);
        footerPanel.setLayout(footerLayout);
        footerLayout.setHorizontalGroup(
                footerLayout.createParallelGroup(GroupLayout.LEADING).add(footerLayout.createSequentialGroup().add(buttonsPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, 193, Short.MAX_VALUE).add(importButton, GroupLayout.PREFERRED_SIZE, 99, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(cancelButton).add(6, 6, 6)));
        footerLayout.setVerticalGroup(
                footerLayout.createParallelGroup(GroupLayout.LEADING).add(buttonsPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).add(footerLayout.createSequentialGroup().addContainerGap().add(footerLayout.createParallelGroup(GroupLayout.BASELINE).add(importButton).add(cancelButton))));
        getContentPane().add(footerPanel, java.awt.BorderLayout.SOUTH);
        //</editor-fold>
        //<editor-fold defaultstate="collapsed" desc=" Configura o conteudo ">
        centerPanel.setBackground(new java.awt.Color(255, 255, 255));

        centerSeparator.setBackground(new java.awt.Color(239, 243, 231));
        centerSeparator.setForeground(new java.awt.Color(183, 206, 228));

        sourceLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        sourceLabel.setText("Exercício Origem:");

        targetLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        targetLabel.setText("Exercício Destino:");

        sourceCombo.setBackground(new java.awt.Color(254, 254, 254));
        sourceCombo.setFont(new java.awt.Font("Dialog", 0, 11));
        sourceCombo.setForeground(new java.awt.Color(0, 0, 0));
        sourceCombo.setActionCommand("");
        sourceCombo.setName("ID_FICHA");

        targetCombo.setBackground(new java.awt.Color(254, 254, 254));
        targetCombo.setFont(new java.awt.Font("Dialog", 0, 11));
        targetCombo.setForeground(new java.awt.Color(0, 0, 0));
        targetCombo.setActionCommand("");
        targetCombo.setName("ID_FICHA");

        GroupLayout centerLayout = new GroupLayout(centerPanel);
        centerPanel.setLayout(centerLayout);
        centerLayout.setHorizontalGroup(
                centerLayout.createParallelGroup(GroupLayout.LEADING).add(2, centerSeparator, GroupLayout.DEFAULT_SIZE, 403, Short.MAX_VALUE).add(centerLayout.createSequentialGroup().addContainerGap().add(centerLayout.createParallelGroup(GroupLayout.LEADING, false).add(sourceLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(targetLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED).add(centerLayout.createParallelGroup(GroupLayout.LEADING, false).add(sourceCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(targetCombo, 0, 137, Short.MAX_VALUE)).addContainerGap(156, Short.MAX_VALUE)));
        centerLayout.setVerticalGroup(
                centerLayout.createParallelGroup(GroupLayout.LEADING).add(centerLayout.createSequentialGroup().add(centerSeparator, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(centerLayout.createParallelGroup(GroupLayout.BASELINE).add(sourceLabel).add(sourceCombo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).add(12, 12, 12).add(centerLayout.createParallelGroup(GroupLayout.BASELINE).add(targetLabel).add(targetCombo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addContainerGap(14, Short.MAX_VALUE)));
        getContentPane().add(centerPanel, java.awt.BorderLayout.CENTER);
        //</editor-fold>

        pack();

    }

    /**
     * The event is ignored. The import reads its inputs only from the two combos.
     */
    private void onImportarClicked(ActionEvent evt) {
        importarPasep();
    }

    private void onCancelarClicked(ActionEvent evt) {
        fechar();
    }

    /**
     * Cria uma nova instancia de ImportPasepDialog e cria a o layout
     */
    public ImportPasepDialog(componente.Acesso acesso, boolean modal) {
        // No owner window is given. The Acesso is stored before initComponents so the queries
        // below can use it.
        super(null, modal);
        this.acesso = acesso;
        initComponents();
        centralizar();
        try {
            // DISTINCT limits the source list to exercises that already hold PASEP rows for the
            // configured organ. The organ id is quoted through Util.quotarStr. There is no ORDER
            // BY, so item order is whatever the database returns.
            String sqlOrigem = "SELECT DISTINCT ID_EXERCICIO FROM CONTABIL_PASEP CP " + "WHERE ID_ORGAO=" + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
            ResultSet rsOrigem = acesso.getConexao().createStatement().executeQuery(sqlOrigem);
            while (rsOrigem.next()) {
                sourceCombo.addItem(rsOrigem.getString(1));
            }
            // The Statement was created inline, so it is reached through the result set to close
            // it.
            rsOrigem.getStatement().close();
            rsOrigem.close();
            // Unlike the source list, the target list is not filtered by organ, so it can offer
            // exercises that have no PASEP rows yet.
            ResultSet rsDestino = acesso.getConexao().createStatement().executeQuery("SELECT DISTINCT ID_EXERCICIO FROM EXERCICIO");
            while (rsDestino.next()) {
                targetCombo.addItem(rsDestino.getString(1));
            }
            rsDestino.getStatement().close();
            rsDestino.close();
            this.acesso = acesso;
        } catch (SQLException ex) {
            Logger.getLogger(ImportPasepDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    // <editor-fold defaultstate="collapsed" desc=" Metodos ">
    /**
     * Fecha a janela
     */
    private void fechar() {
        this.dispose();
    }

    /**
     * Importa PASEP de um exercício para outro
     */
    private void importarPasep() {
        // Confirmation is asked before the selections are validated, so the user may confirm and
        // still get a validation error.
        if (!Util.confirmado("Atenção! Deseja continuar a importação?")) {
            return;
        }
        // getSelectedItem is null when a combo has no items, for example after the constructor's
        // queries failed.
        if (targetCombo.getSelectedItem() == null || sourceCombo.getSelectedItem() == null) {
            Util.mensagemErro("E necessário escolher os exercícios de Origem e Destino");
            return;
        }
        // Comparison is on the text of each item. Copying an exercise onto itself would delete the
        // very rows it is about to read.
        if (targetCombo.getSelectedItem().toString().equals(sourceCombo.getSelectedItem().toString())) {
            Util.mensagemErro("Os exercícios de origem e destino não podem ser iguais");
            return;
        }
        // Every delete, select and insert below runs on this one connection, so the commit or
        // rollback at the end covers all of them. The finally block closes it.
        Connection con = acesso.novaTransacao();
        try {
            // Exercise values are placed in the SQL text unquoted, as numbers, while the organ id
            // goes through Util.quotarStr. This delete removes the target exercise's existing
            // PASEP rows, so re-running the import replaces rather than duplicates them.
            String sqlDeletePasep = "DELETE FROM CONTABIL_PASEP WHERE ID_ORGAO=" + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND ID_EXERCICIO=" + targetCombo.getSelectedItem();
            Statement stmt = con.createStatement();
            stmt.executeUpdate(sqlDeletePasep);
            stmt.close();
            // Items must go before their groups. The subquery finds group ids in
            // CONTABIL_GRUPO_RECEITA, and if the groups were deleted first it would match nothing,
            // leaving the old items behind.
            String sqlDeleteNovosGrupo = "DELETE FROM CONTABIL_GRUPO_RECEITA_ITENS "
                    + "WHERE  ID_GRUPO_RECEITA IN (SELECT ID_GRUPO_RECEITA "
                    + "FROM CONTABIL_GRUPO_RECEITA "
                    + "WHERE ID_EXERCICIO=" + targetCombo.getSelectedItem() + " AND ID_ORGAO=" + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ")";
            Statement deleteStmt = con.createStatement();
            deleteStmt.executeUpdate(sqlDeleteNovosGrupo);
            deleteStmt.close();
            // Only after their items are gone are the target exercise's groups removed.
            String sqlNovosGrupo = "DELETE FROM CONTABIL_GRUPO_RECEITA "
                    + "WHERE ID_EXERCICIO=" + targetCombo.getSelectedItem() + " AND ID_ORGAO=" + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
            Statement delGrupo = con.createStatement();

            delGrupo.executeUpdate(sqlNovosGrupo);
            delGrupo.close();
            String sqlPasep = "SELECT * "
                    + "FROM CONTABIL_PASEP "
                    + "WHERE ID_ORGAO=" + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND ID_EXERCICIO=" + sourceCombo.getSelectedItem();
            // This result set stays open while other statements run on the same connection inside
            // the loop.
            ResultSet rsPasep = con.createStatement().executeQuery(sqlPasep);
            while (rsPasep.next()) {
                // Localiza a ficha do exercício de destino com a mesma dotação da ficha de origem
                String sql = "SELECT CFD.ID_FICHA "
                        + "FROM CONTABIL_FICHA_DESPESA CFD "
                        + "WHERE  CFD.ID_ORGAO=" + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " "
                        + "AND CFD.ID_REGDESPESA"
                        + "="
                        + "(SELECT CFD2.ID_REGDESPESA "
                        + "FROM CONTABIL_FICHA_DESPESA CFD2 "
                        + "WHERE " + "CFD2.ID_EXERCICIO=" + rsPasep.getInt("ID_EXERCICIO") + " AND "
                        + "CFD2.ID_ORGAO=" + Util.quotarStr(rsPasep.getString("ID_ORGAO")) + " AND "
                        + " CFD2.ID_FICHA=" + rsPasep.getInt("ID_FICHA") + ") "
                        + "AND CFD.ID_EXERCICIO=" + targetCombo.getSelectedItem();
                ResultSet rsFicha = con.createStatement().executeQuery(sql);
                Integer idFichaDestino = null;
                // If several target fichas match, only the first returned row is used.
                if (rsFicha.next()) {
                    idFichaDestino = rsFicha.getInt(1);
                }
                rsFicha.getStatement().close();
                rsFicha.close();
                // A PASEP row whose dotação has no ficha in the target exercise is skipped without
                // any message.
                if (idFichaDestino != null) {
                    String insertSQL1 = "INSERT INTO CONTABIL_PASEP (ID_PASEP, NOME, EXPRESSAO, ID_ORGAO, ID_EXERCICIO, ID_FICHA, COMPOE_GUIA) VALUES (?, ?, ?, ?, ?, ?, ?)";
                    int contador = 1;
                    PreparedStatement existeRegistro = null;
                    existeRegistro = con.prepareStatement(insertSQL1);
                    // param starts at 1 and is pre-incremented by contador. The six setters
                    // therefore fill indexes 2 through 7: NOME=2, EXPRESSAO=3, ID_ORGAO=4,
                    // ID_EXERCICIO=5, ID_FICHA=6, COMPOE_GUIA=7. Index 1 is left for ID_PASEP.
                    int param = 1;
                    existeRegistro.setString((param += contador), rsPasep.getString("NOME"));
                    existeRegistro.setString((param += contador), rsPasep.getString("EXPRESSAO"));
                    // The WHERE clause of sqlPasep ensures that this copied ID_ORGAO equals the
                    // configured organ.
                    existeRegistro.setString((param += contador), rsPasep.getString("ID_ORGAO"));
                    // parseInt throws NumberFormatException on non-numeric text. That exception is
                    // not a SQLException, so the catch below does not handle it and only the
                    // finally block runs.
                    existeRegistro.setInt((param += contador), Integer.parseInt(targetCombo.getSelectedItem().toString()));
                    existeRegistro.setInt((param += contador), idFichaDestino);
                    existeRegistro.setInt((param += contador), rsPasep.getInt("COMPOE_GUIA"));
                    // Index 1, ID_PASEP, is filled last with a new value from the GEN_PASEP
                    // generator, so the copy never reuses the source row's id.
                    existeRegistro.setInt(1, Integer.valueOf(Acesso.generator(con, "GEN_PASEP")));
                    existeRegistro.executeUpdate();
                    existeRegistro.close();
                }


            }
            rsPasep.getStatement().close();
            rsPasep.close();

            // Every group of the source exercise is copied, whether or not any PASEP row was
            // copied above.
            String sqlGrupoReceita = "SELECT * FROM CONTABIL_GRUPO_RECEITA CGR WHERE ID_ORGAO=" + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND ID_EXERCICIO=" + sourceCombo.getSelectedItem().toString();
            ResultSet rsGrupo = con.createStatement().executeQuery(sqlGrupoReceita);
            String insertSQLGrupo = "INSERT INTO CONTABIL_GRUPO_RECEITA (ID_GRUPO_RECEITA, ID_ORGAO, ID_EXERCICIO, NOME) VALUES (?, ?, ?, ?)";
            PreparedStatement insertGrupo = null;

            while (rsGrupo.next()) {

                int contador = 1;

                int param = 1;
                // A statement is prepared for each group and closed after its single insert. The
                // param scheme is the same as above: 2=ID_ORGAO, 3=ID_EXERCICIO, 4=NOME, and 1 is
                // set last.
                insertGrupo = con.prepareStatement(insertSQLGrupo);
                insertGrupo.setString((param += contador), AccountingDialogs.ConfigData.idOrgao);
                insertGrupo.setInt((param += contador), Integer.parseInt(targetCombo.getSelectedItem().toString()));
                insertGrupo.setString((param += contador), rsGrupo.getString("NOME"));
                // The new group id is kept in nextGen because the item inserts below must point at
                // the new group rather than the source group.
                Integer nextGen = Acesso.generator(con, "GEN_GRUPO_RECEITA");
                insertGrupo.setInt(1, nextGen);
                insertGrupo.executeUpdate();
                insertGrupo.close();
                // Items are read by the source group's old id. Each one is copied with
                // ID_REGRECEITA and NIVEL unchanged and only ID_GRUPO_RECEITA replaced by nextGen.
                String sqlGrupoItens = "SELECT * FROM CONTABIL_GRUPO_RECEITA_ITENS CGRI WHERE ID_GRUPO_RECEITA=" + rsGrupo.getInt("ID_GRUPO_RECEITA");
                ResultSet rsGrupoItens = con.createStatement().executeQuery(sqlGrupoItens);
                while (rsGrupoItens.next()) {
                    String insertSQLItens = "INSERT INTO CONTABIL_GRUPO_RECEITA_ITENS (ID_GRUPO_RECEITA, ID_REGRECEITA, NIVEL) VALUES (?, ?, ?)";
                    PreparedStatement insertItens = con.prepareStatement(insertSQLItens);
                    insertItens.setInt(1, nextGen);
                    insertItens.setInt(2, rsGrupoItens.getInt("ID_REGRECEITA"));
                    insertItens.setInt(3, rsGrupoItens.getInt("NIVEL"));
                    insertItens.executeUpdate();
                    insertItens.close();
                }
                rsGrupoItens.getStatement().close();
                rsGrupoItens.close();

            }
            rsGrupo.getStatement().close();
            rsGrupo.close();
            // The commit is reached only after every delete and insert has run. If a SQLException
            // occurs, the catch below rolls the work back and reports it, and the dialog stays open.
            con.commit();
            // The dialog closes only on success. After an SQL error it stays open so the user can
            // see the message and try again.
            fechar();
        } catch (SQLException ex) {
            Logger.getLogger(ImportPasepDialog.class.getName()).log(Level.SEVERE, null, ex);
            try {
                // A failed rollback is logged on its own, so the user still receives the original
                // error text below.
                con.rollback();
            } catch (SQLException rollbackEx) {
                Logger.getLogger(ImportPasepDialog.class.getName()).log(Level.SEVERE, null, rollbackEx);
            }
            // The user sees the driver's message for the first SQLException. The rollback's
            // outcome is reported only in the log.
            Util.mensagemErro("Erro ao importar PASEP: " + ex.getMessage());
        } finally {
            try {
                // Runs on success, SQL failure and unchecked exceptions alike, and a close failure
                // is only logged.
                con.close();
            } catch (SQLException closeEx) {
                Logger.getLogger(ImportPasepDialog.class.getName()).log(Level.SEVERE, null, closeEx);
            }
        }
    }
    // </editor-fold>

}
