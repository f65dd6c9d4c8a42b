/*
 * Liquidates a whole range of empenhos in one run from a modal Swing dialog. The user gives start
 * and end empenho numbers, a liquidation date, a fallback due date and a document text, then
 * presses the start button, which runs performLiquidation. That method first refuses the range if
 * any liquidation already exists in it. Otherwise it inserts one CONTABIL_LIQUIDACAO row for each
 * 'EMO' empenho in the range, with an application account taken from findDespesaId and
 * getPlanoContaIdByDespesa, and marks each empenho's ORIGEM. All statements share the one
 * connection taken in the constructor and are committed once at the end, after which the dialog
 * closes that connection and disposes itself.
 */
package contabil.liquidacao;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;

import contabil.AccountingDialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.jdesktop.swingx.JXDatePicker;

public class AutoLiquidationDialog extends javax.swing.JDialog {

    /**
     * Only sets the owner and modality: it builds no components and opens no connection, so every
     * other method needs the Acesso constructor to have run first.
     */
    public AutoLiquidationDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Components are built before the connection is taken, and this dialog owns the connection
     * from access.novaTransacao() until closeDialog or finalize closes it. Passing a null owner
     * with modal true makes the dialog block its caller while it is shown.
     */
    public AutoLiquidationDialog(Acesso access) {
        this(null, true);
        initComponents();
        this.connection = access.novaTransacao();
        this.access = access;
    }
    
    
    /**
     * Puts the title block in the north, the help link and buttons in the south, and the date
     * pickers, document field and empenho range in the centre of a BorderLayout; pack at the end
     * sizes the window from these layouts.
     */
    private void initComponents() {
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        descriptionLabel = new JLabel();
        iconLabel = new JLabel();
        footerPanel = new JPanel();
        buttonPanel = new JPanel();
        cancelButton = new JButton();
        startButton = new JButton();
        buttonSeparator = new JSeparator();
        helpLink = new EddyLinkLabel();
        centerPanel = new JPanel();
        topSeparator = new JSeparator();
        documentLabel = new JLabel();
        liquidationDateLabel = new JLabel();
        liquidationDatePicker = new JXDatePicker();
        documentField = new JTextField();
        startEmpenhoLabel = new JLabel();
        startField = new EddyNumericField();
        untilLabel = new JLabel();
        endField = new EddyNumericField();
        dueDateLabel = new JLabel();
        dueDatePicker = new JXDatePicker();

        // Closing through the window frame disposes the dialog without passing through
        // closeDialog, so in that case the connection is closed only by finalize.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Balancetes");
        headerPanel.setBackground(new Color(255, 255, 255));
        headerPanel.setPreferredSize(new Dimension(100, 65));
        titleLabel.setFont(new Font("Dialog", 1, 14));
        titleLabel.setText("LIQUIDAÇÃO AUTOMÁTICA");

        descriptionLabel.setFont(new Font("Dialog", 0, 11));
        descriptionLabel.setText("Digite o intervalo de empenhos a serem liquidados automaticamente");

        iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/editar_48.png")));

        GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        headerPanelLayout.setHorizontalGroup(
            headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(titleLabel)
                    .add(descriptionLabel))
                .addPreferredGap(LayoutStyle.RELATED, 81, Short.MAX_VALUE)
                .add(iconLabel)
                .addContainerGap())
        );
        headerPanelLayout.setVerticalGroup(
            headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(headerPanelLayout.createSequentialGroup()
                        .add(titleLabel)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(descriptionLabel, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                    .add(GroupLayout.TRAILING, iconLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        getContentPane().add(headerPanel, BorderLayout.NORTH);

        footerPanel.setPreferredSize(new Dimension(100, 50));
        footerPanel.setLayout(new BorderLayout());

        buttonPanel.setBackground(new Color(237, 237, 237));
        buttonPanel.setOpaque(false);
        cancelButton.setBackground(new Color(255, 255, 255));
        cancelButton.setFont(new Font("Dialog", 0, 12));
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar");
        // Cancel goes through closeDialog, so the connection is closed as the dialog is disposed.
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancelClicked(evt);
            }
        });

        startButton.setBackground(new Color(255, 255, 255));
        startButton.setFont(new Font("Dialog", 0, 12));
        startButton.setMnemonic('O');
        startButton.setText("F6 - Iniciar liquidação");
        // Start runs the whole liquidation on the event thread, and the dialog stays unresponsive
        // until performLiquidation returns or throws.
        startButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onStartClicked(evt);
            }
        });

        buttonSeparator.setBackground(new Color(238, 238, 238));
        buttonSeparator.setForeground(new Color(183, 206, 228));
        helpLink.setBackground(new Color(255, 255, 255));
        helpLink.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        helpLink.setText("Ajuda");
        helpLink.setFont(new Font("Dialog", 0, 11));
        helpLink.setName("");
        helpLink.setOpaque(false);
        // A single click on the help link is enough; the listener does not look at the click
        // count.
        helpLink.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                openHelp(evt);
            }
        });

        GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        buttonPanelLayout.setHorizontalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(buttonSeparator, GroupLayout.DEFAULT_SIZE, 548, Short.MAX_VALUE)
            .add(buttonPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(helpLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 185, Short.MAX_VALUE)
                .add(startButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(cancelButton)
                .addContainerGap())
        );
        buttonPanelLayout.setVerticalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(buttonPanelLayout.createSequentialGroup()
                .add(buttonSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(buttonPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(cancelButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .add(startButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(helpLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(13, 13, 13))
        );
        footerPanel.add(buttonPanel, BorderLayout.CENTER);

        getContentPane().add(footerPanel, BorderLayout.SOUTH);

        centerPanel.setBackground(new Color(250, 250, 250));
        topSeparator.setBackground(new Color(239, 243, 231));
        topSeparator.setForeground(new Color(183, 206, 228));
        documentLabel.setFont(new Font("Dialog", 0, 11));
        documentLabel.setText("Documento:");

        liquidationDateLabel.setFont(new Font("Dialog", 0, 11));
        liquidationDateLabel.setText("Data da liquidação:");

        documentField.setFont(new Font("Dialog", 0, 11));
        documentField.setName("DOCUMENTO");
        // Trimming happens on key release, so text that reaches the field by another route is cut
        // only at the next key release in the field.
        documentField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                limitDocumentLength(evt);
            }
        });

        startEmpenhoLabel.setFont(new Font("Dialog", 0, 11));
        startEmpenhoLabel.setText("Iniciar no Empenho:");

        startField.setForeground(new Color(0, 0, 255));
        // An empty decimal format together with integer-only input is meant to leave plain digits
        // in the text, which parseEmpenho hands to Long.parseLong.
        startField.setDecimalFormat("");
        startField.setFont(new Font("Dialog", 1, 11));
        startField.setIntegerOnly(true);
        startField.setName("");

        untilLabel.setFont(new Font("Dialog", 0, 11));
        untilLabel.setText("até");

        // Upper bound of the range. It is read the same way as startField and is inclusive in both
        // queries.
        endField.setForeground(new Color(0, 0, 255));
        endField.setDecimalFormat("");
        endField.setFont(new Font("Dialog", 1, 11));
        endField.setIntegerOnly(true);
        endField.setName("");

        dueDateLabel.setFont(new Font("Dialog", 0, 11));
        dueDateLabel.setText("Data de Vencimento:");

        GroupLayout centerPanelLayout = new GroupLayout(centerPanel);
        centerPanel.setLayout(centerPanelLayout);
        centerPanelLayout.setHorizontalGroup(
            centerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, topSeparator, GroupLayout.DEFAULT_SIZE, 548, Short.MAX_VALUE)
            .add(centerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(centerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(documentLabel)
                    .add(documentField, GroupLayout.PREFERRED_SIZE, 171, GroupLayout.PREFERRED_SIZE)
                    .add(centerPanelLayout.createSequentialGroup()
                        .add(centerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(centerPanelLayout.createSequentialGroup()
                                .add(startEmpenhoLabel)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(startField, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE))
                            .add(liquidationDateLabel)
                            .add(liquidationDatePicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(untilLabel)
                        .add(centerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(centerPanelLayout.createSequentialGroup()
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(endField, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE))
                            .add(centerPanelLayout.createSequentialGroup()
                                .add(16, 16, 16)
                                .add(centerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(dueDateLabel)
                                    .add(dueDatePicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))))
                .addContainerGap(151, Short.MAX_VALUE))
        );
        centerPanelLayout.setVerticalGroup(
            centerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(centerPanelLayout.createSequentialGroup()
                .add(centerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(centerPanelLayout.createSequentialGroup()
                        .add(topSeparator, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                        .add(45, 45, 45)
                        .add(centerPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(liquidationDateLabel)
                            .add(dueDateLabel))
                        .add(3, 3, 3)
                        .add(centerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(centerPanelLayout.createSequentialGroup()
                                .add(liquidationDatePicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(14, 14, 14)
                                .add(documentLabel)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(documentField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                            .add(dueDatePicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .add(centerPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(centerPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(startEmpenhoLabel)
                            .add(startField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .add(untilLabel)
                            .add(endField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap(32, Short.MAX_VALUE))
        );
        getContentPane().add(centerPanel, BorderLayout.CENTER);

        pack();
    }

/**
 * Keeps at most the first 25 characters: typing a 30th character leaves characters 1 to 25 and
 * drops the rest. The stored DOCUMENTO is the text as it stands when the start button is pressed.
 */
private void limitDocumentLength(KeyEvent evt) {
    if(documentField.getText().length() > 25){
      documentField.setText(documentField.getText().substring(0, 25));
    }
}

    
private void onCancelClicked(ActionEvent evt) {
    closeDialog();
}

/**
 * Reached from the start button; start() gives the same path to callers outside the button.
 */
private void onStartClicked(ActionEvent evt) {
    performLiquidation();
}

private void openHelp(MouseEvent evt) {
    // Hands a fixed help address to Util.abrirURL; the click event itself is not used.
    Util.abrirURL("http://www.help.example/helpwiki/index.php/Contabilidade/Liquidações Automáticas");
}

        /**
         * Same action as the start button, for code that drives the dialog without a click.
         */
        protected void start(){
            performLiquidation();
        }

        /**
         * Same action as the cancel button: closes the connection, then disposes the dialog.
         */
        protected void cancel(){
            closeDialog();
        }

        /**
         * Runs the inserts and ORIGEM updates through executarUpdate and the contract lookup
         * through getVector.
         */
        private Acesso access;
        /**
         * Every query and update in this dialog runs on this one connection, so all of them fall
         * in the transaction that performLiquidation commits.
         */
        private Connection connection;

        /**
         * An error while closing is only printed, so closeDialog still reaches dispose.
         */
        private void closeConnection(){
            try {
                this.connection.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        /**
         * The connection is closed before dispose, so once this has run the dialog cannot start
         * another liquidation.
         */
        private void closeDialog(){
            this.closeConnection();
            this.dispose();
        }
        
        /**
         * Trims before parsing, so " 120 " gives 120. A blank field or one with non-digit text
         * throws NumberFormatException, which is not a SQLException and so passes straight out of
         * performLiquidation, with its finally block still closing the statement and the dialog.
         */
        private long parseEmpenho(String text) {
            return Long.parseLong(text.trim());
        }

        /**
         * Checks the range, then liquidates each empenho in it and commits once. Whichever way the
         * method ends, the finally block closes the open statement and, if one was ever prepared,
         * the dialog too, so each run is one attempt.
         */
        private void performLiquidation() {
            // Declared outside the try so that finally can close whichever of the two statements
            // is open at the time; the first one is closed and the variable reused for the second
            // query.
            PreparedStatement stmt = null;
            try{
                // BETWEEN is inclusive, so the range 10 to 12 covers empenhos 10, 11 and 12. A
                // start greater than the end matches nothing. The exercise is written into the SQL
                // text, and the orgão is bound from ConfigData.idOrgao.
                stmt = this.connection.prepareStatement("select sum(L.VALOR) from CONTABIL_LIQUIDACAO L\n" +
                                        "inner join CONTABIL_EMPENHO E on L.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
                                        "where E.TIPO_DESPESA in ('EMO', 'SEO') AND E.ID_EMPENHO BETWEEN ? AND ? AND E.ID_ORGAO = ? AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio);
                // Both numbers are parsed after the first statement is prepared, so a parse
                // failure still leaves a statement for finally to close, and the dialog closes.
                long startEmpenho = parseEmpenho(this.startField.getText());
                long endEmpenho = parseEmpenho(this.endField.getText());
                stmt.setLong(1, startEmpenho);
                stmt.setLong(2, endEmpenho);
                stmt.setString(3, AccountingDialogs.ConfigData.idOrgao);
                ResultSet selectSet = stmt.executeQuery();
                
                // An aggregate query with no GROUP BY returns one row, so next() succeeds. With no
                // liquidations in the range SUM is SQL NULL, and getInt reads NULL as 0, so the
                // run goes on.
                selectSet.next();
                // On this early return the finally block still runs: closing the statement also
                // closes this result set, and closeDialog shuts the dialog, so the user must
                // reopen it after the alert.
                if( selectSet.getInt(1) != 0 ){
                    Util.mensagemAlerta("Exite(m) liquidação(ões) no intervalo.");
                    return;
                }
                selectSet.close();                

                stmt.close();
                // Only 'EMO' empenhos are liquidated, while the check above also counted 'SEO'
                // ones. VALOR adds the sum of the 'EOA' rows sharing ID_EMPENHO, NUMERO, orgão and
                // exercise, and COALESCE makes that sum 0.00 when there are none. For example, an
                // empenho of 1000.00 with 'EOA' rows of 200.00 and 50.00 is liquidated at 1250.00.
                stmt = this.connection.prepareStatement("SELECT E.ID_REGEMPENHO, E.HISTORICO, E.VALOR + (select coalesce(sum(A.VALOR), 0.00) from CONTABIL_EMPENHO A where A.ID_EMPENHO = E.ID_EMPENHO and E.NUMERO = A.NUMERO and A.ID_ORGAO = E.ID_ORGAO and A.ID_EXERCICIO = E.ID_EXERCICIO and A.TIPO_DESPESA = 'EOA') as VALOR, E.VENCIMENTO, E.ID_EMPENHO, E.ID_SUBELEMENTO FROM CONTABIL_EMPENHO E WHERE TIPO_DESPESA = 'EMO' AND E.ID_EMPENHO BETWEEN ? AND ? and E.ID_EXERCICIO = "+AccountingDialogs.exercicio+" and E.ID_ORGAO = ?");
                stmt.setLong(1, startEmpenho);
                stmt.setLong(2, endEmpenho);
                stmt.setString(3, AccountingDialogs.ConfigData.idOrgao);
                ResultSet allEmpenhos = stmt.executeQuery();
                while(allEmpenhos.next()){
                    Date vencimento;
                    
                    // The empenho's own due date wins; the date picker is used only for empenhos
                    // whose VENCIMENTO is NULL.
                    if(allEmpenhos.getDate("VENCIMENTO") != null){
                        vencimento = allEmpenhos.getDate("VENCIMENTO");
                    }else{
                        vencimento = this.dueDatePicker.getDate();
                    }
                    int idRegEmpenho = allEmpenhos.getInt("ID_REGEMPENHO");

                    // Turns the subelement id into a despesa code and that code into an account
                    // id. A despesa with no row gives null, which getPlanoContaIdByDespesa maps to
                    // 0, and that 0 is stored as ID_APLICACAO. Exceptions from these lookups are
                    // thrown before the savepoint and outside the inner try, so they end the whole
                    // run without reaching the commit.
                    int PlanoContas = this.getPlanoContaIdByDespesa(this.findDespesaId(allEmpenhos.getString("ID_SUBELEMENTO")));
                    
                                
                    // One new id is drawn for each empenho, before the savepoint is set.
                    int idLiquidacao = Acesso.generator(this.connection, "GEN_LIQUIDACAO");

                    // only warns about an expired contract; the liquidation still proceeds
                    this.isContractExpired(idRegEmpenho);

                    // VALOR is copied as the string the driver returns for the computed sum, and
                    // ID_REGEMPENHO is likewise copied as text. The liquidation date, operator
                    // login and document text are the same for every row of the run; ANULACAO and
                    // IMPRESSO always start as 'N'.
                    String sql = "INSERT INTO CONTABIL_LIQUIDACAO (" +
                        "ID_LIQUIDACAO, ID_REGEMPENHO, VALOR, ANULACAO, DATA, OPERADOR, VENCIMENTO, " +
                        "DOCUMENTO, IMPRESSO,HISTORICO, ID_APLICACAO) VALUES (" +
                        idLiquidacao+", "+
                        allEmpenhos.getString("ID_REGEMPENHO")+", "+
                        allEmpenhos.getString("VALOR")+", "+
                        "'N', "+
                        Util.parseSqlDate(this.liquidationDatePicker.getDate())+", "+
                        Util.quotarStr(AccountingDialogs.RefData.login)+", "+
                        Util.parseSqlDate(vencimento)+", "+
                        Util.quotarStr(this.documentField.getText())+", "+
                        "'N', "+
                        Util.quotarStr(allEmpenhos.getString("HISTORICO"))+", "+
                        PlanoContas+")";
                    
                    // The savepoint is set only after the id has been drawn and the contract
                    // checked, so rolling back to it undoes only this empenho's insert and ORIGEM
                    // update.
                    Savepoint savepoint = this.connection.setSavepoint();
                    try{
                        // Anything other than exactly one inserted row is turned into a
                        // RuntimeException, so it takes the same rollback path as a failure thrown
                        // by executarUpdate itself.
                        if(this.access.executarUpdate(this.connection, sql) != 1)
                            throw new RuntimeException("Nenhum item inserido.");

                        // The row count of this update is not checked; it runs only if the insert
                        // above reported one row.
                        sql = "update CONTABIL_EMPENHO set ORIGEM = 'FOLHATXT' where ID_REGEMPENHO = "+idRegEmpenho;
                        this.access.executarUpdate(this.connection, sql);
                    }catch(RuntimeException e){
                        try{
                            // Rolling back to the savepoint discards only this empenho's
                            // statements. The error is shown and the
                            // loop goes on to the next empenho.
                            this.connection.rollback(savepoint);
                        }catch(SQLException sqle){
                            Util.erro("Falha ao desfazer alterações.", sqle);
                        }
                        // Names the empenho by ID_EMPENHO from the current result row, which is
                        // still positioned on the failed empenho.
                        Util.erro("Falha ao efetuar a liquidação. empenho: " + allEmpenhos.getString("ID_EMPENHO"), e);
                    }
                }

                // The single commit covers every insert and ORIGEM update that was not rolled
                // back. Only the rows of an empenho whose step failed were rolled back; the rows
                // of all other empenhos in this run are kept and committed here.
                this.connection.commit();
                // Shown after the commit even when some empenhos were rolled back; the only trace
                // of those is the error shown for each of them inside the loop.
                JOptionPane.showMessageDialog(null, "Processamento efetuado com sucesso!", "Atenção", JOptionPane.WARNING_MESSAGE);

            }catch(SQLException e){
                // SQL failures become unchecked, and no commit has run at that point; the finally
                // block still closes the statement and the dialog.
                throw new RuntimeException(e);
            }finally{
                // stmt is null only when the first prepareStatement failed, and in that case the
                // dialog is left open.
                if (stmt != null){
                    try {
                        stmt.close();
                    }catch(SQLException e) {
                        throw new RuntimeException(e);
                    }finally{
                        // Placed in the inner finally so the dialog closes even when stmt.close()
                        // throws.
                        closeDialog();
                    }
                }
            }
            
        }

        /**
         * Looks up the contract linked to the empenho through ID_CONTRATO and ID_ORGAO. When its
         * DT_TERMINO is not later than Util.agora(), it alerts with the empenho number, exercise,
         * masked contract id and end date, and returns true. An empenho with no contract yields no
         * row and returns false, and only the first row is examined.
         */
        public boolean isContractExpired(int regEmpenho){

            String query = "SELECT C.DT_TERMINO, C.ID_CONTRATO, E.ID_EXERCICIO, E.ID_EMPENHO\n" +
                    "FROM CONTABIL_EMPENHO E\n" +
                    "INNER JOIN CONTABIL_CONTRATO C ON C.ID_CONTRATO = E.ID_CONTRATO AND C.ID_ORGAO = E.ID_ORGAO\n" +
                    "WHERE E.ID_REGEMPENHO  = "+regEmpenho;
            Vector v = this.access.getVector(query);

            if(v.size() > 0){
                // Column 0 is DT_TERMINO; columns 1 to 3 are the contract id, exercise and empenho
                // number, in the order of the SELECT list.
                if(Util.extrairDate(((Object[])v.get(0))[0]).getTime() <= Util.agora()){
                    String idContrato = Util.extrairStr(((Object[])v.get(0))[1]);
                    // The contract id is shown through the "####/####-#" mask only in the message;
                    // the returned value does not depend on it.
                    idContrato =  Util.mascarar("####/####-#", idContrato);
                    Util.mensagemAlerta("Empenho '"+Util.extrairStr(((Object[])v.get(0))[3])+"/"+Util.extrairStr(((Object[])v.get(0))[2])+"' de contrato '"+idContrato+"' Vencido " +
                            " em '"+Util.parseSqlToBrDate(Util.extrairDate(((Object[])v.get(0))[0]))+"'\n" +
                            "Contate a divisão de compras");
                    return true;
                }
            }
            return false;
        }

    /**
     * Returns ID_DESPESA of the first matching row, or null when none matches, because the loop
     * breaks after one row. regDespesa is put into the SQL unquoted, so it must be numeric text.
     * The statement is reached and closed through the result set in finally.
     */
    public String findDespesaId(String regDespesa){
        ResultSet result = null;
        String despesa = null;
        String sql = "SELECT ID_DESPESA FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = "+regDespesa;
        try{
            result = this.connection.createStatement().executeQuery(sql);
            while(result.next()){
                despesa = result.getString(1);
                break;
            }
        }catch(Exception e){
            // The new exception carries the cause of the caught exception, not the caught
            // exception itself.
            throw new RuntimeException("Falha ao recuperar plano de contas.", e.getCause());
        }finally{
            try{
                result.getStatement().close();
            }catch(SQLException e){
                e.printStackTrace();
            }
        }
        return despesa;
    }

    // Maps the expense element code to the id of its liability account; 0 when no rule matches
    public int getPlanoContaIdByDespesa(String elemento){
        
        // Null comes from findDespesaId when no despesa row exists, and it maps to account 0.
        if (elemento == null) {
            return 0;
        }
        // Prints the six-character prefix to standard output. An elemento shorter than six
        // characters throws StringIndexOutOfBoundsException here, before any rule is tested.
        System.out.println( elemento.substring(0, 6) );
                
                
        // Branches are tested from top to bottom and the first match wins, so a code listed in two
        // groups always takes the account of the earlier group. The first test reads six
        // characters and later tests read eight, so a non-null elemento must be at least eight
        // characters long unless an earlier six-character rule matches.
        if (elemento.substring(0, 6).equals("319001") || elemento.substring(0, 6).equals("319003") ||
            elemento.substring(0, 6).equals("319004") || elemento.substring(0, 6).equals("319009") ||
            elemento.substring(0, 6).equals("319011") || elemento.substring(0, 6).equals("319016") ||
            elemento.substring(0, 6).equals("319092") || elemento.substring(0, 6).equals("319094") ||
            elemento.substring(0, 6).equals("319016") || elemento.substring(0, 6).equals("449004") ||
            elemento.substring(0, 6).equals("449014")) {
            // Inside this group only the eight-character code 31901160 gets 212120101; for example
            // "31901101" matches the group through "319011" and gets 212120102.
            if ( elemento.substring(0, 8).equals("31901160") ) {
                // Each account code is passed with AccountingDialogs.exercicio, so the id returned
                // is whatever Funcao.getIdPlanoConta gives for that code in the current exercise.
                return Funcao.getIdPlanoConta(this.connection, "212120101", AccountingDialogs.exercicio);
            } else {
                return Funcao.getIdPlanoConta(this.connection, "212120102", AccountingDialogs.exercicio);
            }

        }

        else if (elemento.substring(0, 6).equals("319034")){
            return Funcao.getIdPlanoConta(this.connection, "212110100", AccountingDialogs.exercicio);
        } else if (elemento.substring(0, 6).equals("445042")){
            return Funcao.getIdPlanoConta(this.connection, "212110300", AccountingDialogs.exercicio);
        }

        else if (elemento.substring(0, 8).equals("31909101") || elemento.substring(0, 8).equals("31909106")){
            return Funcao.getIdPlanoConta(this.connection, "212170201", AccountingDialogs.exercicio);
        } else if (elemento.substring(0, 8).equals("31909123") || elemento.substring(0, 8).equals("31909136")){
            return Funcao.getIdPlanoConta(this.connection, "212170201", AccountingDialogs.exercicio);
        }

        else if (elemento.substring(0, 8).equals("31901301")) {
            return Funcao.getIdPlanoConta(this.connection, "212130300", AccountingDialogs.exercicio);
        } else if (elemento.substring(0, 8).equals("31901302")) {
            return Funcao.getIdPlanoConta(this.connection, "212130100", AccountingDialogs.exercicio);
        } else if (elemento.substring(0, 8).equals("31901311")) {
            return Funcao.getIdPlanoConta(this.connection, "212130300", AccountingDialogs.exercicio);
        }

        else if (elemento.substring(0, 8).equals("33904712")){
            return Funcao.getIdPlanoConta(this.connection, "212150900", AccountingDialogs.exercicio);
        } else if (elemento.substring(0, 8).equals("33904718")){
            return Funcao.getIdPlanoConta(this.connection, "212130200", AccountingDialogs.exercicio);
        } else if (elemento.substring(0, 8).equals("33904799")){
            return Funcao.getIdPlanoConta(this.connection, "212159900", AccountingDialogs.exercicio);
        }

        else if (elemento.substring(0, 8).equals("32902101") || elemento.substring(0, 8).equals("32902103") ||
                 elemento.substring(0, 8).equals("33909103") || elemento.substring(0, 8).equals("33909104") ||
                 elemento.substring(0, 8).equals("33909105") || elemento.substring(0, 8).equals("33909199") ||
                 elemento.substring(0, 8).equals("32902199") || elemento.substring(0, 6).equals("329022") ||
                 elemento.substring(0, 6).equals("329023") || elemento.substring(0, 6).equals("329024") ||
                 elemento.substring(0, 6).equals("329025") || elemento.substring(0, 6).equals("339031") ||
                 elemento.substring(0, 6).equals("339048") || elemento.substring(0, 6).equals("339049") ||
                 elemento.substring(0, 6).equals("339092") || elemento.substring(0, 6).equals("339093") ||
                 elemento.substring(0, 6).equals("449025") || elemento.substring(0, 6).equals("449020") ||
                 elemento.substring(0, 6).equals("449061") || elemento.substring(0, 6).equals("449003") ||
                 elemento.substring(0, 6).equals("319067") || elemento.substring(0, 6).equals("459193")||
                 elemento.substring(0, 6).equals("469074") || elemento.substring(0, 6).equals("459066")) {
            return Funcao.getIdPlanoConta(this.connection, "212199900", AccountingDialogs.exercicio);
        }

        else if (elemento.substring(0, 8).equals("32909204") || elemento.substring(0, 6).equals("459067")) {
            return Funcao.getIdPlanoConta(this.connection, "212210100", AccountingDialogs.exercicio);
        }

        else if (elemento.substring(0, 6).equals("339014")) {
            return Funcao.getIdPlanoConta(this.connection, "212199900", AccountingDialogs.exercicio);
        }

        else if (elemento.substring(0, 6).equals("332041") || elemento.substring(0, 6).equals("339041") ||
                 elemento.substring(0, 6).equals("333041") || elemento.substring(0, 6).equals("449041") ||
                 elemento.substring(0, 6).equals("442041") || elemento.substring(0, 6).equals("443041")) {
            return Funcao.getIdPlanoConta(this.connection, "212199900", AccountingDialogs.exercicio);
        }

        else if (elemento.substring(0, 8).equals("46907101") || elemento.substring(0, 6).equals("469072") ||
                elemento.substring(0, 6).equals("469075") || elemento.substring(0, 6).equals("339018")) {
            return Funcao.getIdPlanoConta(this.connection, "212219900", AccountingDialogs.exercicio);
        }

        else if (elemento.substring(0, 6).equals("339030") || elemento.substring(0, 6).equals("339032") ||
                 elemento.substring(0, 6).equals("339033") || elemento.substring(0, 6).equals("339035") ||
                 elemento.substring(0, 6).equals("339036") || elemento.substring(0, 6).equals("339037") ||
                 elemento.substring(0, 6).equals("339038") || elemento.substring(0, 6).equals("339039") ||
                 elemento.substring(0, 6).equals("449030") || elemento.substring(0, 6).equals("449033") ||
                 elemento.substring(0, 6).equals("449035") || elemento.substring(0, 6).equals("449036") ||
                 elemento.substring(0, 6).equals("449037") || elemento.substring(0, 6).equals("449051") ||
                 elemento.substring(0, 6).equals("449052") || elemento.substring(0, 6).equals("459061") ||
                 elemento.substring(0, 6).equals("459062") || elemento.substring(0, 6).equals("459064") ||
                 elemento.substring(0, 6).equals("459065") || elemento.substring(0, 6).equals("339046")) {
            return Funcao.getIdPlanoConta(this.connection, "212110100", AccountingDialogs.exercicio);
        }

        else if (elemento.substring(0, 6).equals("339130") || elemento.substring(0, 6).equals("339132") ||
                 elemento.substring(0, 6).equals("339133") || elemento.substring(0, 6).equals("339135") ||
                 elemento.substring(0, 6).equals("339136") || elemento.substring(0, 6).equals("339137") ||
                 elemento.substring(0, 6).equals("339138") || elemento.substring(0, 6).equals("339139") ||
                 elemento.substring(0, 6).equals("449130") || elemento.substring(0, 6).equals("449133") ||
                 elemento.substring(0, 6).equals("449135") || elemento.substring(0, 6).equals("449136") ||
                 elemento.substring(0, 6).equals("449137") || elemento.substring(0, 6).equals("449151") ||
                 elemento.substring(0, 6).equals("449152") || elemento.substring(0, 6).equals("459161") ||
                 elemento.substring(0, 6).equals("459162") || elemento.substring(0, 6).equals("459164") ||
                 elemento.substring(0, 6).equals("459165") || elemento.substring(0, 6).equals("339146")) {
            return Funcao.getIdPlanoConta(this.connection, "212110100", AccountingDialogs.exercicio);
        }

        else if (elemento.substring(0, 6).equals("335041") || elemento.substring(0, 6).equals("339041")) {
            return Funcao.getIdPlanoConta(this.connection, "212199900", AccountingDialogs.exercicio);
        } else if (elemento.substring(0, 6).equals("335043") || elemento.substring(0, 6).equals("339043")) {
            return Funcao.getIdPlanoConta(this.connection, "212199900", AccountingDialogs.exercicio);
        }

        else if (elemento.substring(0, 8).equals("31901341")){
            return Funcao.getIdPlanoConta(this.connection, "212131601", AccountingDialogs.exercicio);
        } else if (elemento.substring(0, 8).equals("31901342")){
            return Funcao.getIdPlanoConta(this.connection, "212131602", AccountingDialogs.exercicio);
        } else if (elemento.substring(0, 8).equals("31901343")){
            return Funcao.getIdPlanoConta(this.connection, "212131603", AccountingDialogs.exercicio);
        } else if (elemento.substring(0, 8).equals("31901351")){
            return Funcao.getIdPlanoConta(this.connection, "212131611", AccountingDialogs.exercicio);
        } else if (elemento.substring(0, 8).equals("31901352")){
            return Funcao.getIdPlanoConta(this.connection, "212131612", AccountingDialogs.exercicio);
        } else if (elemento.substring(0, 8).equals("31901353")){
            return Funcao.getIdPlanoConta(this.connection, "212131613", AccountingDialogs.exercicio);
        }

        else if (elemento.substring(0, 6).equals("339031")){
            return Funcao.getIdPlanoConta(this.connection, "212199900", AccountingDialogs.exercicio);
        } else if (elemento.substring(0, 6).equals("339008")){
            return Funcao.getIdPlanoConta(this.connection, "212199900", AccountingDialogs.exercicio);
        }


        // No rule matched: for example "31905101" fails every test above and returns 0, which
        // performLiquidation writes as ID_APLICACAO.
        return 0;
    }

    /**
     * Closes the connection again when the dialog is finalized. The JDBC contract makes close on
     * an already closed Connection a no-op, so this is harmless after closeDialog.
     */
    @Override
    protected void finalize() throws Throwable {
        closeConnection();
        super.finalize();
    }

    private JButton startButton;
    private JButton cancelButton;
    private JLabel untilLabel;
    private JLabel iconLabel;
    private JPanel headerPanel;
    private JPanel footerPanel;
    private JPanel buttonPanel;
    private JSeparator topSeparator;
    private JSeparator buttonSeparator;
    /**
     * Public, unlike the other components, so code outside this class can reach the help link.
     */
    public EddyLinkLabel helpLink;
    private JLabel documentLabel;
    private JLabel liquidationDateLabel;
    private JLabel startEmpenhoLabel;
    private JLabel dueDateLabel;
    private JLabel descriptionLabel;
    private JLabel titleLabel;
    private JPanel centerPanel;
    /**
     * Its date is written as DATA on every row inserted in a run.
     */
    private JXDatePicker liquidationDatePicker;
    private JTextField documentField;
    /**
     * Inclusive lower bound of the range, read through parseEmpenho and bound as the first
     * parameter of both queries.
     */
    private EddyNumericField startField;
    private EddyNumericField endField;
    /**
     * Its date is used as VENCIMENTO only for empenhos whose own due date is NULL.
     */
    private JXDatePicker dueDatePicker;

}
