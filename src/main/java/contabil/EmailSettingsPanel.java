/*
 * Swing panel that edits the outgoing e-mail settings for one row of CONTABIL_PARAMETRO_EMAIL:
 * SMTP server, sender address, port, encryption type, authentication and an on/off flag. The row
 * is keyed by AccountingDialogs.exercicio and AccountingDialogs.ConfigData.idOrgao. The
 * constructor builds the widgets with everything except the activation checkbox disabled.
 * loadSettings then reads the row, if there is one, and fills and enables the controls. Checkbox
 * listeners switch the enabled and editable state, and both buttons call saveSettings, which runs
 * an UPDATE and falls back to an INSERT in one transaction; the test button then opens a lazily
 * built KeyboardDialog.
 */
package contabil;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Keeps no copy of the settings apart from the widgets. The stored row is read into them once at
 * construction and written back from them on every save, so the widget contents are the only
 * values being edited.
 */
public class EmailSettingsPanel extends javax.swing.JPanel {

    /**
     * Gives the connections for both the read and the write. Each method that calls novaTransacao
     * closes the connection it gets before returning.
     */
    private Acesso accessProvider;
    /**
     * Null until the first showKeyboard call. After that it is kept and reused, so later test
     * clicks reopen the same dialog instead of building a new one.
     */
    KeyboardDialog keyboard;

    public EmailSettingsPanel(Acesso pAcesso, String pConexao) {
        initComponents();
        this.accessProvider = pAcesso;
        // Runs last because it needs both the built widgets and accessProvider. A failure here is
        // reported inside loadSettings, and the panel is still constructed in its default, mostly
        // disabled state.
        loadSettings();
    }

    /**
     * Builds the dialog on first use with this panel's top-level window as owner. It should only
     * be reached once the panel sits inside a displayed window, because getTopLevelAncestor
     * returns null when there is none.
     */
    private void showKeyboard() {
        if (keyboard == null) {
            keyboard = new KeyboardDialog((java.awt.Window) getTopLevelAncestor(), accessProvider);
        }
        // Every later call shows the same instance again, so any state the dialog holds carries
        // over between test clicks.
        keyboard.setVisible(true);
    }

    /**
     * Creates every widget and lays them out with GroupLayout. Only enableEmailCheck starts
     * enabled. userField and passwordField are not disabled here; they start read-only, because
     * their usable state is driven by editability through authRequiredCheck.
     */
    private void initComponents() {

        encryptionGroup = new javax.swing.ButtonGroup();
        mainPanel = new javax.swing.JPanel();
        encryptionPanel = new javax.swing.JPanel();
        sslRadio = new javax.swing.JRadioButton();
        tlsRadio = new javax.swing.JRadioButton();
        noEncryptionRadio = new javax.swing.JRadioButton();
        serverPanel = new javax.swing.JPanel();
        portField = new componente.EddyNumericField();
        emailField = new javax.swing.JTextField();
        emailLabel = new javax.swing.JLabel();
        smtpField = new javax.swing.JTextField();
        smtpLabel = new javax.swing.JLabel();
        portLabel = new javax.swing.JLabel();
        authPanel = new javax.swing.JPanel();
        authRequiredCheck = new javax.swing.JCheckBox();
        userLabel = new javax.swing.JLabel();
        userField = new javax.swing.JTextField();
        passwordLabel = new javax.swing.JLabel();
        passwordField = new javax.swing.JPasswordField();
        enableEmailCheck = new javax.swing.JCheckBox();
        testButton = new javax.swing.JButton();
        saveButton = new javax.swing.JButton();

        // The same light grey background is repeated on every panel, radio button, label and
        // checkbox so they all blend into the etched main panel.
        setBackground(new java.awt.Color(250, 250, 250));

        mainPanel.setBackground(new java.awt.Color(250, 250, 250));
        mainPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        mainPanel.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));

        encryptionPanel.setBackground(new java.awt.Color(250, 250, 250));
        encryptionPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Tipo de criptografia"));
        encryptionPanel.setEnabled(false);

        sslRadio.setBackground(new java.awt.Color(250, 250, 250));
        // All three radios share encryptionGroup, so exactly one is selected at any time.
        // saveSettings relies on this to map the choice to a single code.
        encryptionGroup.add(sslRadio);
        sslRadio.setFont(new java.awt.Font("Dialog", 0, 11));
        // SSL is the default selection. A panel with no stored row therefore saves
        // TIPO_CRIPTOGRAFIA 1 unless the user picks another option.
        sslRadio.setSelected(true);
        sslRadio.setText("SSL");
        sslRadio.setEnabled(false);

        tlsRadio.setBackground(new java.awt.Color(250, 250, 250));
        encryptionGroup.add(tlsRadio);
        tlsRadio.setFont(new java.awt.Font("Dialog", 0, 11));
        tlsRadio.setText("TLS");
        tlsRadio.setEnabled(false);

        noEncryptionRadio.setBackground(new java.awt.Color(250, 250, 250));
        encryptionGroup.add(noEncryptionRadio);
        noEncryptionRadio.setFont(new java.awt.Font("Dialog", 0, 11));
        noEncryptionRadio.setText("Sem criptografia");
        noEncryptionRadio.setEnabled(false);

        // Stacks the radios vertically in the order SSL, TLS, none, with a gap to the right that
        // prefers 33 pixels and can grow.
        javax.swing.GroupLayout layoutEncryption = new javax.swing.GroupLayout(encryptionPanel);
        encryptionPanel.setLayout(layoutEncryption);
        layoutEncryption.setHorizontalGroup(
            layoutEncryption.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layoutEncryption.createSequentialGroup()
                .addGroup(layoutEncryption.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(noEncryptionRadio)
                    .addComponent(tlsRadio)
                    .addComponent(sslRadio))
                .addContainerGap(33, Short.MAX_VALUE))
        );
        layoutEncryption.setVerticalGroup(
            layoutEncryption.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layoutEncryption.createSequentialGroup()
                .addComponent(sslRadio)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(tlsRadio)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(noEncryptionRadio)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        serverPanel.setBackground(new java.awt.Color(250, 250, 250));
        serverPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Configurações do Servidor"));
        serverPanel.setEnabled(false);

        // This is the only numeric widget. saveSettings writes its text unquoted as the PORTA
        // value, or writes the literal null when the text is empty.
        portField.setDecimalFormat("");
        portField.setEnabled(false);
        portField.setFont(new java.awt.Font("Dialog", 0, 11));
        portField.setName("LIMITE_SUPLEMENTACAO");

        emailField.setFont(new java.awt.Font("Dialog", 0, 11));
        emailField.setEnabled(false);

        emailLabel.setBackground(new java.awt.Color(250, 250, 250));
        emailLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        emailLabel.setText("E-mail:");
        emailLabel.setEnabled(false);

        smtpField.setFont(new java.awt.Font("Dialog", 0, 11));
        smtpField.setEnabled(false);

        smtpLabel.setBackground(new java.awt.Color(250, 250, 250));
        smtpLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        smtpLabel.setText("Servidor SMTP:");
        smtpLabel.setEnabled(false);

        portLabel.setBackground(new java.awt.Color(250, 250, 250));
        portLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        portLabel.setText("Porta:");
        portLabel.setEnabled(false);

        javax.swing.GroupLayout layoutServer = new javax.swing.GroupLayout(serverPanel);
        serverPanel.setLayout(layoutServer);
        // Places the three labels in a right-aligned column with their fields in a left-aligned
        // column beside them, so each label sits flush against its input. The port field prefers
        // 105 pixels and can grow.
        layoutServer.setHorizontalGroup(
            layoutServer.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layoutServer.createSequentialGroup()
                .addContainerGap()
                .addGroup(layoutServer.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(portLabel)
                    .addComponent(emailLabel)
                    .addComponent(smtpLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layoutServer.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(emailField)
                    .addComponent(portField, javax.swing.GroupLayout.DEFAULT_SIZE, 105, Short.MAX_VALUE)
                    .addComponent(smtpField))
                .addContainerGap())
        );
        // Rows run SMTP, e-mail, port from top to bottom, each aligned on the text baseline. The
        // port field is fixed at 21 pixels high.
        layoutServer.setVerticalGroup(
            layoutServer.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layoutServer.createSequentialGroup()
                .addContainerGap()
                .addGroup(layoutServer.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(smtpLabel)
                    .addComponent(smtpField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layoutServer.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(emailLabel)
                    .addComponent(emailField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layoutServer.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(portLabel)
                    .addComponent(portField, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Its enabled state follows enableEmailCheck, while whether its user and password fields
        // accept typing follows authRequiredCheck.
        authPanel.setBackground(new java.awt.Color(250, 250, 250));
        authPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Autenticação"));
        authPanel.setEnabled(false);

        authRequiredCheck.setBackground(new java.awt.Color(250, 250, 250));
        authRequiredCheck.setFont(new java.awt.Font("Dialog", 0, 11));
        authRequiredCheck.setText("Esse Servidor Requer Autenticação");
        authRequiredCheck.setEnabled(false);
        // Routes clicks to onAuthCheckChanged, which only adjusts whether the user and password
        // fields accept typing.
        authRequiredCheck.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onAuthCheckChanged(evt);
            }
        });

        userLabel.setBackground(new java.awt.Color(250, 250, 250));
        userLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        userLabel.setText("Usuário:");
        userLabel.setEnabled(false);

        // Read-only until authRequiredCheck is ticked. Its text is still read and saved even while
        // it stays read-only.
        userField.setEditable(false);
        userField.setFont(new java.awt.Font("Dialog", 0, 11));

        passwordLabel.setBackground(new java.awt.Color(250, 250, 250));
        passwordLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        passwordLabel.setText("Senha:");
        passwordLabel.setEnabled(false);

        passwordField.setEditable(false);
        passwordField.setFont(new java.awt.Font("Dialog", 0, 11));

        javax.swing.GroupLayout layoutAuth = new javax.swing.GroupLayout(authPanel);
        authPanel.setLayout(layoutAuth);
        // The checkbox sits on its own row at a 10-pixel indent. Below it, the user and password
        // labels share a column indented 14 pixels, and their fields share a non-resizable column
        // in which the user field prefers 179 pixels.
        layoutAuth.setHorizontalGroup(
            layoutAuth.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layoutAuth.createSequentialGroup()
                .addGroup(layoutAuth.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layoutAuth.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addComponent(authRequiredCheck, javax.swing.GroupLayout.PREFERRED_SIZE, 213, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(layoutAuth.createSequentialGroup()
                        .addGap(14, 14, 14)
                        .addGroup(layoutAuth.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(userLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 48, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(passwordLabel))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layoutAuth.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(passwordField)
                            .addComponent(userField, javax.swing.GroupLayout.DEFAULT_SIZE, 179, Short.MAX_VALUE))))
                .addContainerGap(33, Short.MAX_VALUE))
        );
        // Vertical order is checkbox, user row, password row, with a one-pixel gap under the
        // checkbox.
        layoutAuth.setVerticalGroup(
            layoutAuth.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layoutAuth.createSequentialGroup()
                .addComponent(authRequiredCheck)
                .addGap(1, 1, 1)
                .addGroup(layoutAuth.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(userLabel)
                    .addComponent(userField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layoutAuth.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(passwordLabel)
                    .addComponent(passwordField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(27, Short.MAX_VALUE))
        );

        // The only control enabled at start. Its ActionListener drives the enabled state of
        // everything else, and its selection becomes the ATIVO flag written by saveSettings.
        enableEmailCheck.setBackground(new java.awt.Color(250, 250, 250));
        enableEmailCheck.setFont(new java.awt.Font("Dialog", 0, 11));
        enableEmailCheck.setText("Ativar envio de e-mail");
        enableEmailCheck.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onEmailCheckChanged(evt);
            }
        });

        // Disabled until sending is switched on, either by clicking the checkbox or by
        // loadSettings finding ATIVO "S".
        testButton.setFont(new java.awt.Font("Dialog", 0, 12));
        testButton.setText("Testar Envio");
        testButton.setEnabled(false);
        testButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onTestClicked(evt);
            }
        });

        // Save also starts disabled. It becomes enabled once the activation checkbox is clicked in
        // either direction, or when the stored row is active.
        saveButton.setFont(new java.awt.Font("Dialog", 0, 12));
        saveButton.setText("Salvar");
        saveButton.setEnabled(false);
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSaveClicked(evt);
            }
        });

        // Puts the activation checkbox on top and the server, encryption and authentication panels
        // side by side below it, with 10 pixels between the last two. Salvar and then Testar Envio
        // are pushed to the right at the bottom.
        javax.swing.GroupLayout layoutMain = new javax.swing.GroupLayout(mainPanel);
        mainPanel.setLayout(layoutMain);
        layoutMain.setHorizontalGroup(
            layoutMain.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layoutMain.createSequentialGroup()
                .addContainerGap()
                .addGroup(layoutMain.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(enableEmailCheck)
                    .addGroup(layoutMain.createSequentialGroup()
                        .addComponent(serverPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(encryptionPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(10, 10, 10)
                        .addComponent(authPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layoutMain.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(saveButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(testButton)))
                .addContainerGap())
        );
        // The server and encryption panels stretch to a shared height inside a non-resizable
        // parallel group, while the authentication panel keeps its preferred height.
        layoutMain.setVerticalGroup(
            layoutMain.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layoutMain.createSequentialGroup()
                .addComponent(enableEmailCheck)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layoutMain.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(encryptionPanel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(serverPanel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(authPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layoutMain.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(testButton)
                    .addComponent(saveButton))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // mainPanel fills this panel in both directions.
        javax.swing.GroupLayout layoutRoot = new javax.swing.GroupLayout(this);
        setLayout(layoutRoot);
        layoutRoot.setHorizontalGroup(
            layoutRoot.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(mainPanel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layoutRoot.setVerticalGroup(
            layoutRoot.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(mainPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

    }

    /**
     * Changes only editability, never the enabled state or the text. Unticking keeps any user name
     * and password already typed, and saveSettings still writes them alongside REQUER_AUTENTICACAO
     * 'N'.
     */
    private void onAuthCheckChanged(java.awt.event.ActionEvent evt) {
        if (authRequiredCheck.isSelected()) {
            userField.setEditable(true);
            passwordField.setEditable(true);
        } else {
            userField.setEditable(false);
            passwordField.setEditable(false);
        }
    }

    /**
     * Enables or disables every server, encryption and authentication control as a block. It never
     * touches selections or text, so turning sending off and saving stores the previous values
     * with ATIVO 'N'.
     */
    private void onEmailCheckChanged(java.awt.event.ActionEvent evt) {
        // Enabling the fields here does not make userField and passwordField editable; that still
        // depends on authRequiredCheck.
        if (enableEmailCheck.isSelected()) {

            authPanel.setEnabled(true);

            serverPanel.setEnabled(true);

            encryptionPanel.setEnabled(true);

            smtpField.setEnabled(true);

            portField.setEnabled(true);

            emailField.setEnabled(true);

            userField.setEnabled(true);

            passwordField.setEnabled(true);
            
            sslRadio.setEnabled(true);
            tlsRadio.setEnabled(true);
            noEncryptionRadio.setEnabled(true);

            authRequiredCheck.setEnabled(true);

            testButton.setEnabled(true);

            emailLabel.setEnabled(true);

            portLabel.setEnabled(true);

            passwordLabel.setEnabled(true);

            smtpLabel.setEnabled(true);

            userLabel.setEnabled(true);

            saveButton.setEnabled(true);

        } else {

            // Disabled widgets keep their contents, and saveSettings reads them whatever their
            // enabled state.
            authPanel.setEnabled(false);

            serverPanel.setEnabled(false);

            encryptionPanel.setEnabled(false);

            smtpField.setEnabled(false);

            portField.setEnabled(false);

            emailField.setEnabled(false);
            
            userField.setEnabled(false);

            passwordField.setEnabled(false);
            
            sslRadio.setEnabled(false);
            tlsRadio.setEnabled(false);
            noEncryptionRadio.setEnabled(false);

            authRequiredCheck.setEnabled(false);

            testButton.setEnabled(false);

            emailLabel.setEnabled(false);

            portLabel.setEnabled(false);

            passwordLabel.setEnabled(false);

            smtpLabel.setEnabled(false);

            userLabel.setEnabled(false);

            // saving stays possible so the deactivation can be stored
            saveButton.setEnabled(true);

        }
    }

    /**
     * Shows the success alert only when saveSettings returns true. On failure, saveSettings has
     * already shown the error, so nothing more is reported here.
     */
    private void onSaveClicked(java.awt.event.ActionEvent evt) {
        if (saveSettings()) {
            Util.mensagemAlerta("Configurações salvas com sucesso!");
        }
    }

    /**
     * Stores the current form values first and then opens the keyboard dialog. A failed save is
     * reported only by saveSettings' own error message.
     */
    private void onTestClicked(java.awt.event.ActionEvent evt) {
        saveSettings();
        showKeyboard();

    }

    /**
     * Writes the form into the row for the current AccountingDialogs.exercicio and
     * ConfigData.idOrgao using one connection: an UPDATE first, then an INSERT only when the
     * update changed no row. It returns true after commit. On SQLException it shows the message,
     * rolls back and returns false. Failures of rollback or close are rethrown as
     * RuntimeException.
     */
    private boolean saveSettings() {
        Connection conn = accessProvider.novaTransacao();
        // Encryption codes are 1 for SSL, 2 for TLS and 3 for none. Starting at 3 means the
        // no-encryption radio needs no branch of its own. Example: with TLS selected, the SSL test
        // fails, the TLS test sets 2, and 2 is written.
        int criptografia = 3;
        try {
            Statement st = conn.createStatement();
            if (sslRadio.isSelected()) {
                criptografia = 1;
            } else if (tlsRadio.isSelected()) {
                criptografia = 2;
            }

            // executeUpdate returns the number of changed rows; 0 means no row exists yet for this
            // exercise and idOrgao, which sends control to the INSERT. The password comes from the
            // getPassword char array turned into a String. Both flags are written as 'S' or 'N'.
            // Both statements build the same column values, so a change to one must be mirrored in
            // the other.
            if (st.executeUpdate(
                    "update CONTABIL_PARAMETRO_EMAIL e "
                    + "set SERVIDOR_SMTP = " + Util.quotarStr(smtpField.getText()) + "\n"
                    + ",EMAIL = " + Util.quotarStr(emailField.getText()) + "\n"
                    + ",PORTA = " + (portField.getText().equals("") ? "null" : portField.getText()) + "\n"
                    + ",TIPO_CRIPTOGRAFIA = " + criptografia + "\n"
                    + ",REQUER_AUTENTICACAO = " + (authRequiredCheck.isSelected() ? "'S'" : "'N'") + "\n"
                    + ",e.USUARIO = " + Util.quotarStr(userField.getText()) + "\n"
                    + ",SENHA = " + Util.quotarStr(new String(passwordField.getPassword())) + "\n"
                    + ", ATIVO = " + (enableEmailCheck.isSelected() ? "'S'" : "'N'") + "\n"
                    + "where ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)) == 0) {
                // Runs only on the first save for a given exercise and idOrgao. It also writes the
                // two key columns used in the UPDATE's where clause, so the next save takes the
                // UPDATE path.
                st.executeUpdate(
                        "INSERT INTO CONTABIL_PARAMETRO_EMAIL ( SERVIDOR_SMTP, EMAIL, PORTA, TIPO_CRIPTOGRAFIA, REQUER_AUTENTICACAO,\n"
                        + "USUARIO, SENHA, ID_EXERCICIO, ID_ORGAO, ATIVO) \n"
                        + "VALUES (" + Util.quotarStr(smtpField.getText())
                        + "," + Util.quotarStr(emailField.getText())
                        + "," + (portField.getText().equals("") ? "null" : portField.getText())
                        + ", " + criptografia
                        + ", " + (authRequiredCheck.isSelected() ? "'S'" : "'N'")
                        + ", " + Util.quotarStr(userField.getText())
                        + ", " + Util.quotarStr(new String(passwordField.getPassword()))
                        + ", " + AccountingDialogs.exercicio
                        + ", " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                        + ", " + (enableEmailCheck.isSelected() ? "'S'" : "'N'")
                        + ")");
            }
            // Both statements are committed together here. The catch block rolls back instead, so
            // an error in either statement reaches rollback.
            conn.commit();
            return true;
        } catch (SQLException ex) {
            // The error dialog appears before the rollback. Returning false makes onSaveClicked
            // skip its success alert.
            Util.mensagemErro("Erro: " + ex.getMessage());
            try {
                conn.rollback();
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
            return false;
        } finally {
            try {
                // Runs on success and failure alike, after the commit or the rollback, so the
                // connection from novaTransacao is closed on both the normal return and the
                // SQLException path.
                conn.close();
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    /**
     * Reads the row for the current exercise and idOrgao and copies it into the widgets. When no
     * row exists, the form keeps its defaults. Any exception is caught and reported through
     * Util.erro, leaving the widgets filled only as far as the copy got.
     */
    private void loadSettings() {
        try {
            Connection conn = accessProvider.novaTransacao();
            try {
                // The column order in this select fixes the indexes used below: 1 server, 2
                // e-mail, 3 port, 4 encryption code, 5 authentication flag, 6 user, 7 password, 8
                // active flag.
                String sql = "select C.SERVIDOR_SMTP, C.EMAIL, C.PORTA, C.TIPO_CRIPTOGRAFIA,\n"
                        + "C.REQUER_AUTENTICACAO, C.USUARIO, C.SENHA, C.ATIVO"
                        + " FROM CONTABIL_PARAMETRO_EMAIL C\n"
                        + " WHERE C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                        + " AND C.ID_EXERCICIO = " + AccountingDialogs.exercicio;
                Statement stmt = conn.createStatement();

                ResultSet rs = stmt.executeQuery(sql);

                // Only the first row is used; if the key matched several rows, the rest are
                // ignored.
                if (rs.next()) {
                    // Only an ATIVO of exactly "S" turns the controls on. Null or any other value
                    // leaves them disabled, while the values below are still loaded.
                    if (rs.getString(8) != null && rs.getString(8).equals("S")) {
                        enableEmailCheck.setSelected(true);

                        authPanel.setEnabled(true);

                        serverPanel.setEnabled(true);

                        encryptionPanel.setEnabled(true);

                        smtpField.setEnabled(true);

                        portField.setEnabled(true);

                        emailField.setEnabled(true);

                        sslRadio.setEnabled(true);
                        tlsRadio.setEnabled(true);
                        noEncryptionRadio.setEnabled(true);

                        authRequiredCheck.setEnabled(true);

                        testButton.setEnabled(true);

                        emailLabel.setEnabled(true);

                        portLabel.setEnabled(true);

                        passwordLabel.setEnabled(true);

                        smtpLabel.setEnabled(true);

                        userLabel.setEnabled(true);

                        saveButton.setEnabled(true);
                    }
                    // These values are filled whether or not sending is active, so an inactive
                    // configuration still shows its stored data in the disabled fields.
                    smtpField.setText(rs.getString(1));

                    emailField.setText(rs.getString(2));

                    portField.setText(String.valueOf(rs.getInt(3)));

                    // Maps the code back with the same numbers saveSettings writes: 1 selects SSL,
                    // 2 selects TLS, and anything else, such as 3, selects no encryption.
                    if (rs.getInt(4) == 1) {
                        sslRadio.setSelected(true);
                    } else if (rs.getInt(4) == 2) {
                        tlsRadio.setSelected(true);
                    } else {
                        noEncryptionRadio.setSelected(true);
                    }

                    // Sets the selection and editability directly, because setSelected fires no
                    // ActionEvent and onAuthCheckChanged therefore does not run. User and password
                    // are loaded only when the stored flag says authentication is required.
                    if (rs.getString(5).equals("S")) {
                        authRequiredCheck.setSelected(true);
                        userField.setEditable(true);
                        passwordField.setEditable(true);
                        userField.setText(rs.getString(6));

                        passwordField.setText(rs.getString(7));
                    }
                }
            } finally {
                // Closes the connection even when the query or a widget update throws; the outer
                // catch then reports the error.
                conn.close();
            }
        } catch (Exception ex) {
            Util.erro("Falha ao efetuar consulta.", ex);
        }
    }
    // Variables declaration - do not modify
    private javax.swing.JPanel authPanel;
    private javax.swing.JCheckBox authRequiredCheck;
    private javax.swing.JLabel emailLabel;
    private javax.swing.JTextField emailField;
    private javax.swing.ButtonGroup encryptionGroup;
    private javax.swing.JPanel encryptionPanel;
    private javax.swing.JCheckBox enableEmailCheck;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JRadioButton noEncryptionRadio;
    private javax.swing.JPasswordField passwordField;
    private javax.swing.JLabel passwordLabel;
    private javax.swing.JLabel portLabel;
    /**
     * A component from the componente package; this class only reads and writes its text.
     */
    private componente.EddyNumericField portField;
    private javax.swing.JRadioButton sslRadio;
    private javax.swing.JLabel smtpLabel;
    private javax.swing.JTextField smtpField;
    private javax.swing.JPanel serverPanel;
    private javax.swing.JButton saveButton;
    private javax.swing.JButton testButton;
    private javax.swing.JRadioButton tlsRadio;
    private javax.swing.JLabel userLabel;
    private javax.swing.JTextField userField;
    // End of variables declaration
}
