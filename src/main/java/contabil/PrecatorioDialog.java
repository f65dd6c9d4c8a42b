package contabil;

import componente.Acesso;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptPrecatorio;

public class PrecatorioDialog extends JDialog {

    private ButtonGroup grupoAuxiliar;
    private JButton cancelButton;
    private JButton okButton;
    private ButtonGroup tipoGroup;
    private ButtonGroup grupoSecundario;
    private JLabel subtitleLabel;
    private JLabel iconLabel;
    private JPanel headerPanel;
    private JPanel footerPanel;
    private JPanel buttonPanel;
    private JSeparator topSeparator;
    private JSeparator footerSeparator;
    private JLabel titleLabel;
    private JPanel contentPanel;
    private JRadioButton radioTodos;
    private JRadioButton radioPorTipo;
    private JComboBox tipoCombo;
    /**
     * Action instances created along with the dialog. bindKeys registers them in the content
     * panel's action map under the key names.
     */
    private F3Action f3Action = new F3Action();
    private F4Action f4Action = new F4Action();
    private CancelAction cancelAction = new CancelAction();
    private PrintAction printAction = new PrintAction();
    private F12Action f12Action = new F12Action();
    private EnterFocusAction enterAction = new EnterFocusAction();
    Acesso acesso;
    int selecao = 0;
    private String tipoPrecatorio = "";

    private void initComponents() {

        tipoGroup = new ButtonGroup();
        grupoSecundario = new ButtonGroup();
        grupoAuxiliar = new ButtonGroup();
        headerPanel = new javax.swing.JPanel();
        titleLabel = new javax.swing.JLabel();
        subtitleLabel = new javax.swing.JLabel();
        iconLabel = new javax.swing.JLabel();
        footerPanel = new javax.swing.JPanel();
        buttonPanel = new javax.swing.JPanel();
        cancelButton = new javax.swing.JButton();
        okButton = new javax.swing.JButton();
        footerSeparator = new javax.swing.JSeparator();
        contentPanel = new javax.swing.JPanel();
        topSeparator = new javax.swing.JSeparator();
        radioTodos = new javax.swing.JRadioButton();
        radioPorTipo = new javax.swing.JRadioButton();
        tipoCombo = new javax.swing.JComboBox();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        headerPanel.setBackground(new java.awt.Color(250, 250, 250));
        headerPanel.setPreferredSize(new java.awt.Dimension(100, 65));

        titleLabel.setFont(new java.awt.Font("Dialog", 1, 14));
        titleLabel.setText("IMPRIMIR");

        subtitleLabel.setFont(new java.awt.Font("Dialog", 0, 12));
        subtitleLabel.setText("Selecione o tipo de emissão do orçamento");

        iconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        headerPanelLayout.setHorizontalGroup(
                headerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(headerPanelLayout.createSequentialGroup().addContainerGap().add(headerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(titleLabel).add(subtitleLabel)).addPreferredGap(LayoutStyle.RELATED, 170, Short.MAX_VALUE).add(iconLabel).addContainerGap()));
        headerPanelLayout.setVerticalGroup(
                headerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(headerPanelLayout.createSequentialGroup().addContainerGap().add(headerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(headerPanelLayout.createSequentialGroup().add(titleLabel).addPreferredGap(LayoutStyle.RELATED).add(subtitleLabel)).add(GroupLayout.TRAILING, iconLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

        getContentPane().add(headerPanel, java.awt.BorderLayout.NORTH);

        footerPanel.setPreferredSize(new java.awt.Dimension(100, 50));
        footerPanel.setLayout(new java.awt.BorderLayout());

        buttonPanel.setBackground(new java.awt.Color(237, 237, 237));
        buttonPanel.setOpaque(false);

        cancelButton.setBackground(new java.awt.Color(250, 250, 250));
        cancelButton.setFont(new java.awt.Font("Dialog", 0, 12));
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onCancel(evt);
            }
        });

        okButton.setBackground(new java.awt.Color(250, 250, 250));
        okButton.setFont(new java.awt.Font("Dialog", 0, 12));
        okButton.setMnemonic('O');
        okButton.setText("F6 - Ok");
        okButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onOk(evt);
            }
        });

        footerSeparator.setBackground(new java.awt.Color(238, 238, 238));
        footerSeparator.setForeground(new java.awt.Color(183, 206, 228));

        GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        buttonPanelLayout.setHorizontalGroup(
                buttonPanelLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup().addContainerGap(275, Short.MAX_VALUE).add(cancelButton).addPreferredGap(LayoutStyle.RELATED).add(okButton).addContainerGap()).add(footerSeparator, GroupLayout.DEFAULT_SIZE, 474, Short.MAX_VALUE));
        buttonPanelLayout.setVerticalGroup(
                buttonPanelLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup().add(footerSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).add(3, 3, 3).add(buttonPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(okButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(cancelButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)).addContainerGap()));

        footerPanel.add(buttonPanel, java.awt.BorderLayout.CENTER);

        getContentPane().add(footerPanel, java.awt.BorderLayout.SOUTH);

        contentPanel.setBackground(new java.awt.Color(255, 255, 255));

        topSeparator.setBackground(new java.awt.Color(239, 243, 231));
        topSeparator.setForeground(new java.awt.Color(183, 206, 228));

        radioTodos.setBackground(new java.awt.Color(255, 255, 255));
        tipoGroup.add(radioTodos);
        // This is the initial choice, but the constructor sets it again after clearing the combo.
        radioTodos.setSelected(true);
        radioTodos.setText("Todos");
        radioTodos.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioTodos.setContentAreaFilled(false);
        radioTodos.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onTodosChanged(evt);
            }
        });

        radioPorTipo.setBackground(new java.awt.Color(255, 255, 255));
        tipoGroup.add(radioPorTipo);
        radioPorTipo.setText("Por tipo de precatório");
        radioPorTipo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioPorTipo.setContentAreaFilled(false);

        tipoCombo.setBackground(new java.awt.Color(254, 254, 254));
        tipoCombo.setFont(new java.awt.Font("Dialog", 0, 11));
        // The list position is the code sent to the report, counted from 1. The third entry,
        // "Demais Casos", becomes "3". Reordering or inserting items changes which code each label
        // sends.
        tipoCombo.setModel(new DefaultComboBoxModel(new String[]{
                    "Ordinário - Ações Iniciadas até 31.12.1999 (Art. 78, caput, ADCT, CF)",
                    "Ordinário - Pendente em 05.10.1988 (Arts. 33 e 78, ADCT, CF)",
                    "Ordinário - Demais Casos (art. 100, caput, e 1º, CF)",
                    "Alimentício (art. 100, § 1º-A, CF)",
                    "De Pequeno Valor (§ 3º, art. 100, CF)",
                    "Decorrente de Desapropriação de Imóvel Residencial (§ 3º, art. 78, ADCT, CF)"
                }));
        tipoCombo.addItemListener(new java.awt.event.ItemListener() {

            public void itemStateChanged(ItemEvent evt) {
                onTipoChanged(evt);
            }
        });
        // JComboBox fires this listener on any selection change, including ones made in code. That
        // is why clearing the combo in the constructor also selects radioPorTipo.
        tipoCombo.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onPorTipoSelected(evt);
            }
        });

        GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        contentPanelLayout.setHorizontalGroup(
                contentPanelLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, topSeparator, GroupLayout.DEFAULT_SIZE, 474, Short.MAX_VALUE).add(contentPanelLayout.createSequentialGroup().addContainerGap().add(contentPanelLayout.createParallelGroup(GroupLayout.LEADING).add(contentPanelLayout.createSequentialGroup().add(radioPorTipo).add(0, 312, Short.MAX_VALUE)).add(contentPanelLayout.createSequentialGroup().add(radioTodos, GroupLayout.PREFERRED_SIZE, 206, GroupLayout.PREFERRED_SIZE).add(0, 246, Short.MAX_VALUE)).add(tipoCombo, 0, 450, Short.MAX_VALUE)).addContainerGap()));
        contentPanelLayout.setVerticalGroup(
                contentPanelLayout.createParallelGroup(GroupLayout.LEADING).add(contentPanelLayout.createSequentialGroup().add(topSeparator, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(radioTodos).add(7, 7, 7).add(radioPorTipo).addPreferredGap(LayoutStyle.RELATED).add(tipoCombo, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE).addContainerGap(27, Short.MAX_VALUE)));

        getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);

        pack();
    }

    private void onTipoChanged(ItemEvent evt) {
    }

    private void onTodosChanged(ActionEvent evt) {
    }

    private void onCancel(ActionEvent evt) {
        close();
    }

    private void onOk(ActionEvent evt) {
        printReport();
    }

    // choosing a type in the combo switches to the "por tipo" option
    private void onPorTipoSelected(ActionEvent evt) {
        radioPorTipo.setSelected(true);
    }

    /**
     * WHEN_IN_FOCUSED_WINDOW makes these keys work whichever component inside the dialog has
     * focus. Each key stroke maps to a name, and each name maps to an action. F5 cancels and F6
     * prints, matching the button labels.
     */
    private void bindKeys() {
        contentPanel.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        contentPanel.getActionMap().put("F3", f3Action);
        contentPanel.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        contentPanel.getActionMap().put("F4", f4Action);
        contentPanel.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        contentPanel.getActionMap().put("F5", cancelAction);
        contentPanel.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        contentPanel.getActionMap().put("F6", printAction);
        contentPanel.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        contentPanel.getActionMap().put("F12", f12Action);
        // Key code 10 is KeyEvent.VK_ENTER, which is bound here with no modifiers.
        contentPanel.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(10, 0), "ENTER");
        contentPanel.getActionMap().put("ENTER", enterAction);
    }

    /**
     * The dialog is modal to its parent window. The title given replaces the default "IMPRIMIR"
     * header text.
     */
    public PrecatorioDialog(Window parent, Acesso acesso, String titulo) {
        super(parent);
        setModal(true);
        initComponents();
        // The keys are bound after initComponents, because contentPanel must already exist.
        bindKeys();
        this.acesso = acesso;
        titleLabel.setText(titulo);
        tipoCombo.setSelectedIndex(-1);
        radioTodos.setSelected(true);
    }

    private void close() {
        this.dispose();
    }

    private void printReport() {
        if (tipoGroup.isSelected(radioPorTipo.getModel())) {
            // Adds 1 to turn the 0-based index into a code. If "Por tipo" is ticked with no combo
            // entry selected, the index is -1 and the code becomes "0".
            tipoPrecatorio = String.valueOf(tipoCombo.getSelectedIndex() + 1);
        } else {
            tipoPrecatorio = "";
        }
        // true is passed whichever path got here, whether the Ok button or F6. The dialog is
        // passed as the report's owner.
        new RptPrecatorio(this, acesso, true, tipoPrecatorio).exibirRelatorio();
        // The dialog is disposed once exibirRelatorio returns.
        close();
    }

    private class F3Action extends AbstractAction {

        public void actionPerformed(ActionEvent evt) {
        }
    }

    private class F4Action extends AbstractAction {

        public void actionPerformed(ActionEvent evt) {
        }
    }

    private class CancelAction extends AbstractAction {

        public void actionPerformed(ActionEvent evt) {
            close();
        }
    }

    private class PrintAction extends AbstractAction {

        public void actionPerformed(ActionEvent evt) {
            printReport();
        }
    }

    private class F12Action extends AbstractAction {

        public void actionPerformed(ActionEvent evt) {
        }
    }

    // Enter moves focus to the next component unless a button has focus
    private class EnterFocusAction extends AbstractAction {

        /**
         * getFocusOwner returns the component in this dialog that has focus. transferFocus then
         * moves focus to the next component in the focus order.
         */
        public void actionPerformed(ActionEvent evt) {
            Component c = getFocusOwner();
            // Compares the exact class, so only plain JButton instances are left alone: on them,
            // Enter does not move focus.
            if (c.getClass() != JButton.class) {
                c.transferFocus();
            }
        }
    }
}
