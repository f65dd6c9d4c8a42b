/*
 * A modal Swing dialog that renames one signature value across the CONTABIL_CONTA table and sets
 * the cargo for the same rows. The Acesso constructor builds the components, sizes and centres the
 * window, stores the connection, fills the combo with the distinct non-null ASSINATURA values, and
 * clears the selection. The Confirm button or F7 runs updateSignature, which writes the new name
 * and cargo to every row holding the chosen signature and then disposes the dialog. The Cancel
 * button or F5 only disposes it. The acesso field must be set before loadSignatures runs, because
 * both the query and the later update go through it.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class AssinaturaDialog extends HotkeyDialog {

    private JButton confirmButton;
    /**
     * Each item is a CampoValor whose two parts are the same signature string. updateSignature
     * uses the selected item's toString() as the value matched in the WHERE clause.
     */
    private JComboBox signatureCombo;
    private JButton cancelButton;
    private JLabel iconLabel;
    private JPanel topPanel;
    private JPanel southPanel;
    private JPanel buttonPanel;
    private JSeparator topSeparator;
    private JSeparator buttonSeparator;
    private JLabel newNameLabel;
    private JLabel selectLabel;
    private JLabel cargoLabel;
    private JLabel subtitleLabel;
    private JLabel titleLabel;
    private JPanel centerPanel;
    private JTextField cargoField;
    /**
     * Its text becomes the new ASSINATURA value. Nothing checks it before the update, so the text
     * is written as typed.
     */
    private JTextField signatureField;
    /**
     * Only the Acesso constructor assigns this field. The (Frame, boolean) constructor leaves it
     * unset and builds no components.
     */
    private Acesso acesso;

    /**
     * Builds three BorderLayout regions: a header in the north, the form in the centre and the
     * buttons in the south. pack() sizes the window from preferred sizes, but sizeAndCenter later
     * replaces that size with a fixed one.
     */
    private void initComponents() {
        topPanel = new JPanel();
        titleLabel = new JLabel();
        subtitleLabel = new JLabel();
        iconLabel = new JLabel();
        southPanel = new JPanel();
        buttonPanel = new JPanel();
        cancelButton = new JButton();
        confirmButton = new JButton();
        buttonSeparator = new JSeparator();
        centerPanel = new JPanel();
        topSeparator = new JSeparator();
        newNameLabel = new JLabel();
        signatureCombo = new JComboBox<>();
        selectLabel = new JLabel();
        signatureField = new JTextField();
        cargoField = new JTextField();
        cargoLabel = new JLabel();

        // Closing from the window frame only disposes the dialog, so it behaves like Cancel and
        // runs no update.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Balancetes");

        topPanel.setBackground(new Color(237, 237, 237));
        topPanel.setPreferredSize(new Dimension(100, 65));

        titleLabel.setFont(new Font("Dialog", 1, 14));
        titleLabel.setText("Mudar Assinaturas");

        subtitleLabel.setFont(new Font("Dialog", 0, 11));
        subtitleLabel.setText("Selecione a Assinatura");

        // The icon comes from the classpath, so the image must be present under /img for
        // construction to succeed.
        iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/importar_48.png")));

        org.jdesktop.layout.GroupLayout topPanelLayout = new org.jdesktop.layout.GroupLayout(topPanel);
        topPanel.setLayout(topPanelLayout);
        // The title and subtitle are stacked on the left. A gap that can grow to Short.MAX_VALUE
        // pushes the icon to the right edge.
        topPanelLayout.setHorizontalGroup(
                topPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(topPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(topPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(titleLabel)
                .add(subtitleLabel))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 211, Short.MAX_VALUE)
                .add(iconLabel)
                .addContainerGap())
        );
        topPanelLayout.setVerticalGroup(
                topPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(topPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(topPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(topPanelLayout.createSequentialGroup()
                .add(titleLabel)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(subtitleLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(2, iconLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(topPanel, BorderLayout.NORTH);

        southPanel.setPreferredSize(new Dimension(100, 50));
        southPanel.setLayout(new BorderLayout());

        buttonPanel.setBackground(new Color(237, 237, 237));
        buttonPanel.setOpaque(false);

        cancelButton.setBackground(new Color(250, 250, 250));
        cancelButton.setFont(new Font("Dialog", 0, 11));
        // Alt mnemonics are added alongside the F5 and F7 hotkeys that HotkeyDialog routes to
        // eventoF5 and eventoF7.
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar");
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onCancelButton(evt);
            }
        });

        confirmButton.setBackground(new Color(250, 250, 250));
        confirmButton.setFont(new Font("Dialog", 0, 11));
        confirmButton.setMnemonic('O');
        confirmButton.setText("F7 - Confirmar");
        confirmButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onConfirmButton(evt);
            }
        });

        buttonSeparator.setBackground(new Color(238, 238, 238));
        buttonSeparator.setForeground(new Color(183, 206, 228));

        org.jdesktop.layout.GroupLayout buttonPanelLayout = new org.jdesktop.layout.GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        // The separator spans the full width. The leading container gap (at least 194, growable)
        // pushes Confirm and then Cancel against the right edge.
        buttonPanelLayout.setHorizontalGroup(
                buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(buttonSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 414, Short.MAX_VALUE)
                .add(2, buttonPanelLayout.createSequentialGroup()
                .addContainerGap(194, Short.MAX_VALUE)
                .add(confirmButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(cancelButton)
                .addContainerGap())
        );
        buttonPanelLayout.setVerticalGroup(
                buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(buttonPanelLayout.createSequentialGroup()
                .add(buttonSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(3, 3, 3)
                .add(buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(cancelButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(confirmButton, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE))
                .addContainerGap())
        );

        southPanel.add(buttonPanel, BorderLayout.CENTER);

        getContentPane().add(southPanel, BorderLayout.SOUTH);

        centerPanel.setBackground(new Color(255, 255, 255));

        topSeparator.setBackground(new Color(239, 243, 231));
        topSeparator.setForeground(new Color(183, 206, 228));

        newNameLabel.setFont(new Font("Dialog", 0, 11));
        newNameLabel.setText("Informe o novo nome para assinatua");

        signatureCombo.setBackground(new Color(255, 255, 255));

        selectLabel.setFont(new Font("Dialog", 0, 11));
        selectLabel.setText("Selecione a Assinatura a ser Mudada:");

        cargoLabel.setFont(new Font("Dialog", 0, 11));
        cargoLabel.setText("Cargo");

        org.jdesktop.layout.GroupLayout centerPanelLayout = new org.jdesktop.layout.GroupLayout(centerPanel);
        centerPanel.setLayout(centerPanelLayout);
        // Each row sits between container gaps. The combo and text fields stretch from a preferred
        // width of 390, while labels keep their natural width and a trailing gap absorbs the extra
        // space.
        centerPanelLayout.setHorizontalGroup(
                centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(2, topSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 414, Short.MAX_VALUE)
                .add(centerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(signatureCombo, 0, 390, Short.MAX_VALUE)
                .addContainerGap())
                .add(centerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(newNameLabel)
                .addContainerGap(226, Short.MAX_VALUE))
                .add(centerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(selectLabel)
                .addContainerGap(218, Short.MAX_VALUE))
                .add(centerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(signatureField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 390, Short.MAX_VALUE)
                .addContainerGap())
                .add(centerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(cargoLabel)
                .addContainerGap(373, Short.MAX_VALUE))
                .add(centerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(cargoField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 390, Short.MAX_VALUE)
                .addContainerGap())
        );
        // Top-to-bottom order is separator, select label, combo, new-name label, signature field,
        // cargo label, cargo field, with a growable bottom gap.
        centerPanelLayout.setVerticalGroup(
                centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(centerPanelLayout.createSequentialGroup()
                .add(topSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 11, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(21, 21, 21)
                .add(selectLabel)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(signatureCombo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(newNameLabel)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(signatureField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(cargoLabel)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(cargoField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(33, Short.MAX_VALUE))
        );

        getContentPane().add(centerPanel, BorderLayout.CENTER);

        pack();
    }

    /**
     * The button handlers only delegate, so the buttons and their hotkeys share one code path.
     */
    private void onCancelButton(ActionEvent evt) {
        closeDialog();
    }

    private void onConfirmButton(ActionEvent evt) {
        updateSignature();
    }

    public AssinaturaDialog(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * F5 mirrors the Cancel button.
     */
    protected void eventoF5() {
        closeDialog();
    }

    @Override
    protected void eventoF7() {
        // F7 mirrors the Confirm button, including doing nothing while no signature is selected.
        updateSignature();
    }

    /**
     * Uses a fixed 390x385 size, then places the window at (screen − size) / 2 on each axis. The
     * result is cast to int before dividing, so the division truncates. For example, on a
     * 1920x1080 screen: x = (1920−390)/2 = 765 and y = (1080−385)/2 = 695/2 = 347.
     */
    public void sizeAndCenter() {
        setSize(390, 385);
        Dimension screenSize = this.getToolkit().getScreenSize();

        this.setLocation(
                ((int) (screenSize.getWidth() - this.getSize().getWidth())) / 2,
                ((int) (screenSize.getHeight() - this.getSize().getHeight())) / 2);
    }

    /**
     * The query returns each distinct non-null signature once, sorted by that column. Each value
     * becomes both the key and the label of a combo item. If there are no rows, the combo stays
     * empty and Confirm never reaches the update.
     */
    private void loadSignatures() {
        String sql = new StringBuilder()
                .append("select distinct c.ASSINATURA \n")
                .append("from CONTABIL_CONTA c \n")
                .append("where c.ASSINATURA is not NULL \n")
                .append("order by 1")
                .toString();

        Vector dados = acesso.getVector(sql);
        // Clearing the combo first means calling this method again replaces the list instead of
        // appending duplicates.
        signatureCombo.removeAllItems();
        for (int i = 0; i < dados.size(); i++) {
            // Each row is expected as an Object[] whose first element is the ASSINATURA column.
            Object[] colunas = (Object[]) dados.get(i);
            signatureCombo.addItem(
                    new CampoValor(Util.extrairStr(colunas[0]), Util.extrairStr(colunas[0])));
        }
    }

    /**
     * Order matters here. initComponents must run before loadSignatures so the combo exists.
     * acesso must be assigned before loadSignatures because the query runs through it.
     */
    public AssinaturaDialog(Acesso acesso) {
        this(null, true);
        initComponents();
        sizeAndCenter();
        this.acesso = acesso;
        loadSignatures();
        // Adding items to the combo auto-selects the first one. Resetting the index to −1 forces
        // the user to pick a signature, so an immediate Confirm cannot rename the first entry by
        // accident.
        signatureCombo.setSelectedIndex(-1);
    }

    private void closeDialog() {
        // Disposing releases the modal dialog, and control returns to whoever showed it.
        dispose();
    }

    /**
     * With no selection it returns early and leaves the dialog open. Otherwise it builds a single
     * UPDATE that sets ASSINATURA and CARGO on every row whose ASSINATURA equals the selected
     * text. For example, choosing "A" with new name "B" and cargo "C" moves all "A" rows to "B"
     * with cargo "C". Each value passes through Util.quotarStr before being concatenated.
     */
    private void updateSignature() {
        if (signatureCombo.getSelectedItem() == null) {
            return;
        }
        String sql = "update CONTABIL_CONTA "
                + "set ASSINATURA = " + Util.quotarStr(signatureField.getText())
                + ", CARGO = " + Util.quotarStr(cargoField.getText())
                + " where ASSINATURA = "
                + Util.quotarStr(signatureCombo.getSelectedItem().toString());
        // The update's outcome is not checked here, and the dialog closes right after the call
        // returns.
        acesso.executarSQLbd(sql);
        closeDialog();
    }
}
