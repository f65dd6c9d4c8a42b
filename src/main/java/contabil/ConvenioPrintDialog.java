/*
 * Shows a modal dialog where the user types a convênio number into a ####/#### masked field and
 * then prints or previews a report built from that convênio's record. The buttons and the F5, F6
 * and F7 hooks lead either to fechar, which disposes the window, or to imprimir with a preview
 * flag. imprimir rejects empty input with an alert. Otherwise it builds a SQL query for that
 * convênio within the configured organ, passes the query text to RptCapaProcesso and then closes.
 * The only state shared between methods is the acesso object set by the constructor and the text
 * in convenioField.
 */
package contabil;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptCapaProcesso;

public class ConvenioPrintDialog extends HotkeyDialog {

    private javax.swing.ButtonGroup groupBotoes;
    private JButton cancelarButton;
    private JButton imprimirButton;
    private JButton visualizarButton;
    private JLabel numeroLabel;
    private JLabel subtitleLabel;
    private JLabel iconLabel;
    private JPanel headerPanel;
    private JPanel footerPanel;
    private JPanel buttonPanel;
    private JSeparator topSeparator;
    private JSeparator buttonSeparator;
    private JLabel titleLabel;
    private JPanel contentPanel;
    /**
     * The only input. Its mask, ####/####, is the same pattern literal that imprimir passes to
     * Util.desmascarar, so a change to one needs the same change to the other.
     */
    private EddyFormattedTextField convenioField;
    /**
     * Stored by the constructor and read only in imprimir, where it is passed to RptCapaProcesso.
     */
    private Acesso acesso;

    /**
     * Builds the header, the row holding the convênio input and the button footer. It places them
     * at NORTH, CENTER and SOUTH of the content pane and packs the dialog to their preferred
     * sizes.
     */
    private void initComponents() {

        groupBotoes = new javax.swing.ButtonGroup();
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        subtitleLabel = new JLabel();
        iconLabel = new JLabel();
        footerPanel = new javax.swing.JPanel();
        buttonPanel = new javax.swing.JPanel();
        cancelarButton = new javax.swing.JButton();
        imprimirButton = new javax.swing.JButton();
        buttonSeparator = new javax.swing.JSeparator();
        visualizarButton = new javax.swing.JButton();
        contentPanel = new javax.swing.JPanel();
        topSeparator = new javax.swing.JSeparator();
        convenioField = new componente.EddyFormattedTextField();
        numeroLabel = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        headerPanel.setBackground(new java.awt.Color(255, 255, 255));
        headerPanel.setPreferredSize(new java.awt.Dimension(100, 65));
        titleLabel.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
        titleLabel.setText("IMPRIMIR");

        subtitleLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        subtitleLabel.setText("Selecione as opções para a impressão");

        iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout headerLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerLayout);
        // A stretchable gap of at least 70 pixels between the title block and the icon keeps the
        // icon at the right edge.
        headerLayout.setHorizontalGroup(
                headerLayout.createParallelGroup(GroupLayout.LEADING)
                .add(headerLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerLayout.createParallelGroup(GroupLayout.LEADING)
                .add(titleLabel)
                .add(subtitleLabel))
                .addPreferredGap(LayoutStyle.RELATED, 70, Short.MAX_VALUE)
                .add(iconLabel)
                .addContainerGap())
                );
        headerLayout.setVerticalGroup(
                headerLayout.createParallelGroup(GroupLayout.LEADING)
                .add(headerLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerLayout.createParallelGroup(GroupLayout.LEADING)
                .add(headerLayout.createSequentialGroup()
                .add(titleLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(subtitleLabel))
                .add(GroupLayout.TRAILING, iconLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
                );

        getContentPane().add(headerPanel, java.awt.BorderLayout.NORTH);

        footerPanel.setPreferredSize(new java.awt.Dimension(100, 50));
        footerPanel.setLayout(new java.awt.BorderLayout());

        buttonPanel.setBackground(new java.awt.Color(237, 237, 237));
        buttonPanel.setOpaque(false);
        cancelarButton.setBackground(new java.awt.Color(250, 250, 250));
        cancelarButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        cancelarButton.setMnemonic('C');
        cancelarButton.setText("F5 - Cancelar");
        // The listeners only forward to private handlers, so a click and the matching F-key hook
        // reach the same fechar or imprimir call.
        cancelarButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelarClicked(evt);
            }
        });

        imprimirButton.setBackground(new java.awt.Color(250, 250, 250));
        imprimirButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        imprimirButton.setMnemonic('O');
        imprimirButton.setText("F6 - Imprimir");
        imprimirButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                imprimirClicked(evt);
            }
        });

        buttonSeparator.setBackground(new java.awt.Color(238, 238, 238));
        buttonSeparator.setForeground(new java.awt.Color(183, 206, 228));
        visualizarButton.setBackground(new java.awt.Color(250, 250, 250));
        visualizarButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        visualizarButton.setMnemonic('O');
        visualizarButton.setText("F7 - Visualizar");
        visualizarButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                visualizarClicked(evt);
            }
        });

        GroupLayout buttonLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonLayout);
        // The leading gap has the default minimum size and no upper limit, so the three buttons
        // stay aligned to the right while the separator spans the width.
        buttonLayout.setHorizontalGroup(
                buttonLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, buttonLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(imprimirButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(visualizarButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(cancelarButton)
                .addContainerGap())
                .add(buttonSeparator, GroupLayout.DEFAULT_SIZE, 359, Short.MAX_VALUE)
                );
        buttonLayout.setVerticalGroup(
                buttonLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, buttonLayout.createSequentialGroup()
                .add(buttonSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(buttonLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(visualizarButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(cancelarButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(imprimirButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
                );

        footerPanel.add(buttonPanel, java.awt.BorderLayout.CENTER);

        getContentPane().add(footerPanel, java.awt.BorderLayout.SOUTH);

        contentPanel.setBackground(new java.awt.Color(255, 255, 255));
        topSeparator.setBackground(new java.awt.Color(239, 243, 231));
        topSeparator.setForeground(new java.awt.Color(183, 206, 228));
        convenioField.setForeground(new java.awt.Color(0, 0, 255));
        convenioField.setFont(new java.awt.Font("Dialog", Font.BOLD, 11));
        convenioField.setMask("####/####");
        convenioField.setName("");
        numeroLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        numeroLabel.setText("Número do Convênio:");
        GroupLayout contentLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(contentLayout);
        // The label and the field share one row: a default container gap, the label, a related
        // gap, the field at a fixed 90 pixels, and then a trailing gap of at least 142 that takes
        // up any extra width.
        contentLayout.setHorizontalGroup(
                contentLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, topSeparator, GroupLayout.DEFAULT_SIZE, 359, Short.MAX_VALUE)
                .add(contentLayout.createSequentialGroup()
                .addContainerGap()
                .add(numeroLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(convenioField, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(142, Short.MAX_VALUE))
                );
        // The field and the label line up on their text baseline below the separator. The 23-pixel
        // bottom gap can grow with the dialog.
        contentLayout.setVerticalGroup(
                contentLayout.createParallelGroup(GroupLayout.LEADING)
                .add(contentLayout.createSequentialGroup()
                .add(topSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(contentLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(convenioField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(numeroLabel))
                .addContainerGap(23, Short.MAX_VALUE))
                );

        getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);

        pack();
    }

    /**
     * Boolean.TRUE gives the same value that visualizarClicked passes as true through autoboxing,
     * so both request a preview.
     */
    @Override
    protected void eventoF7() {
        imprimir(Boolean.TRUE);
    }

    private void visualizarClicked(java.awt.event.ActionEvent evt) {
        imprimir(true);
    }

    private void cancelarClicked(java.awt.event.ActionEvent evt) {
        fechar();
    }

    private void imprimirClicked(java.awt.event.ActionEvent evt) {
        imprimir(false);
    }

    /**
     * F5 disposes the dialog, which is the same as clicking Cancelar.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    @Override
    protected void eventoF6() {
        imprimir(Boolean.FALSE);
    }

    /**
     * Modal with a null parent. Nothing is queried during construction, so the database is used
     * only when the user prints or previews.
     */
    public ConvenioPrintDialog(Acesso acesso) {
        super(null, true);
        this.acesso = acesso;
        initComponents();
    }

    private void fechar() {
        dispose();
    }

    /**
     * The Boolean preview flag is true from Visualizar and F7, and false from Imprimir and F6.
     */
    private void imprimir(Boolean visualizar) {
        // When the field text is exactly empty, the method shows an alert and returns without
        // closing, so the user can type a number and try again.
        if (convenioField.getText().equals("")) {
            Util.mensagemAlerta("Digite um número de convênio!");
            return;
        }
        // The LEFT JOINs keep the convênio row even when no FORNECEDOR matches its CPF_CNPJ in the
        // same organ, or no CONTABIL_UNIDADE matches its unit, exercise and organ; U.NOME then
        // comes back null. The number is the Util.desmascarar result of the field text and is
        // concatenated without quotes, while idOrgao goes through Util.quotarStr.
        String sql = "SELECT C.CONVENENTE, ID_CODIGO, c.VALOR, c.DT_ASSINATURA, c.DT_VIGENCIA_INICIAL\n"
                + ",C.ID_CONVENIO, C.FINALIDADE, C.ID_APLICACAO, C.ID_RECURSO_CONTRA, U.NOME, C.VALOR_CONVENENTE, C.VALOR_CONTRA, C.CONTROLE_ARQUIVO\n"
                + ",DT_VIGENCIA_FINAL\n"
                + "FROM CONTABIL_CONVENIO C\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_ORGAO = C.ID_ORGAO AND F.CPF_CNPJ = C.CPF_CNPJ\n"
                + "LEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = C.ID_UNIDADE AND U.ID_EXERCICIO = C.ID_EXERCICIO AND U.ID_ORGAO = C.ID_ORGAO\n"
                + "WHERE C.ID_CONVENIO = " + Util.desmascarar("####/####", convenioField.getText()) + "\n"
                + "AND C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        // What goes to RptCapaProcesso is the query text, not a result, together with this dialog,
        // acesso and the preview flag. The dialog disposes itself after exibirRelatorio returns.
        new RptCapaProcesso(this, acesso, visualizar, sql).exibirRelatorio();
        fechar();
    }
}
