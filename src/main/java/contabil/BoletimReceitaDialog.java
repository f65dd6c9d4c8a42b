/*
 * Shows a modal dialog where the user picks a cash date (caixa) and then prints or previews the
 * BOLETIM DE RECEITA report for that date. The Acesso constructor builds the Swing widgets,
 * centers the window, stores the access object and then fills the date combo from CONTABIL_CAIXA,
 * newest date first. The buttons and the F5, F6 and F7 hooks all lead to two private methods.
 * fechar disposes the window, and imprimir reads the selected combo item and hands it, with a
 * preview flag, to RptBoletimReceita before closing. The acesso field is shared by the date query
 * and the report call, so it must be set before either one runs.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.tesouraria.RptBoletimReceita;

public class BoletimReceitaDialog extends HotkeyDialog {
    private ButtonGroup groupOpcoes;
    private ButtonGroup groupSaida;
    private JButton cancelarButton;
    private JButton imprimirButton;
    private JButton visualizarButton;
    private ButtonGroup groupBotoes;
    private JLabel dataCaixaLabel;
    private JLabel iconLabel;
    private JPanel headerPanel;
    private JPanel footerPanel;
    private JPanel buttonPanel;
    private JSeparator topSeparator;
    private JSeparator buttonSeparator;
    private JLabel subtitleLabel;
    private JLabel titleLabel;
    private JPanel contentPanel;
    /**
     * Holds one CampoValor for each CONTABIL_CAIXA date of the current organ and exercise.
     * carregarDatas fills it once, and imprimir reads only the selected item.
     */
    private JComboBox dataCombo;
    /**
     * Set only by the Acesso constructor, and stays null when the two-argument constructor is used
     * alone. It is used to run the date query and is passed to RptBoletimReceita.
     */
    private Acesso acesso;

    /**
     * Creates every widget and lays out three bands with BorderLayout: the header at NORTH, the
     * date picker in CENTER and the buttons at SOUTH. pack at the end sizes the dialog from the
     * preferred sizes set here.
     */
    private void initComponents() {
        
        groupBotoes = new ButtonGroup();
        groupSaida = new ButtonGroup();
        groupOpcoes = new ButtonGroup();
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        subtitleLabel = new JLabel();
        iconLabel = new JLabel();
        footerPanel = new JPanel();
        buttonPanel = new JPanel();
        imprimirButton = new JButton();
        cancelarButton = new JButton();
        buttonSeparator = new JSeparator();
        visualizarButton = new JButton();
        contentPanel = new JPanel();
        topSeparator = new JSeparator();
        dataCombo = new JComboBox();
        dataCaixaLabel = new JLabel();

        // Closing from the title bar disposes the window, which is the same effect as fechar, so
        // both ways of leaving end in the same state.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        headerPanel.setBackground(new java.awt.Color(237, 237, 237));
        headerPanel.setPreferredSize(new java.awt.Dimension(100, 65));
        titleLabel.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
        titleLabel.setText("BOLETIM DE RECEITA");

        subtitleLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        subtitleLabel.setText("Selecione as opções para a impressão");

        iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout headerLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerLayout);
        // The gap between the text block and the icon starts at 58 pixels and may stretch up to
        // Short.MAX_VALUE, which keeps the icon pinned to the right edge as the dialog widens.
        headerLayout.setHorizontalGroup(
            headerLayout.createParallelGroup(GroupLayout.LEADING)
            .add(headerLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(titleLabel)
                    .add(subtitleLabel))
                .addPreferredGap(LayoutStyle.RELATED, 58, Short.MAX_VALUE)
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

        getContentPane().add(headerPanel, BorderLayout.NORTH);

        footerPanel.setPreferredSize(new java.awt.Dimension(100, 50));
        footerPanel.setLayout(new BorderLayout());

        buttonPanel.setBackground(new java.awt.Color(237, 237, 237));
        buttonPanel.setOpaque(false);
        cancelarButton.setBackground(new java.awt.Color(255, 255, 255));
        cancelarButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        cancelarButton.setMnemonic('C');
        cancelarButton.setText("F5 - Cancelar");
        // Each listener only forwards to a private handler, so a click and the matching
        // eventoF5/F6/F7 hook end in the same fechar or imprimir call.
        cancelarButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelarClicked(evt);
            }
        });

        imprimirButton.setBackground(new java.awt.Color(255, 255, 255));
        imprimirButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        imprimirButton.setMnemonic('O');
        imprimirButton.setText("F6 - Imprimir");
        imprimirButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                imprimirClicked(evt);
            }
        });

        buttonSeparator.setBackground(new java.awt.Color(238, 238, 238));
        buttonSeparator.setForeground(new java.awt.Color(183, 206, 228));
        visualizarButton.setBackground(new java.awt.Color(255, 255, 255));
        visualizarButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        visualizarButton.setMnemonic('O');
        visualizarButton.setText("F7 - Visualizar");
        visualizarButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                visualizarClicked(evt);
            }
        });

        GroupLayout buttonLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonLayout);
        // The leading container gap is at least 106 pixels and can grow without limit, which
        // pushes the three buttons to the right. The separator spans the full width above them.
        buttonLayout.setHorizontalGroup(
            buttonLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, buttonLayout.createSequentialGroup()
                .addContainerGap(106, Short.MAX_VALUE)
                .add(imprimirButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(visualizarButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(cancelarButton)
                .addContainerGap())
            .add(buttonSeparator, GroupLayout.DEFAULT_SIZE, 374, Short.MAX_VALUE)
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

        footerPanel.add(buttonPanel, BorderLayout.CENTER);

        getContentPane().add(footerPanel, BorderLayout.SOUTH);

        contentPanel.setBackground(new java.awt.Color(255, 255, 255));
        topSeparator.setBackground(new java.awt.Color(239, 243, 231));
        topSeparator.setForeground(new java.awt.Color(183, 206, 228));
        dataCombo.setBackground(new java.awt.Color(255, 255, 255));
        dataCaixaLabel.setText("Data do caixa:");
        GroupLayout contentLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(contentLayout);
        // The combo and the label sit in separate sequential groups. The combo gets a fixed
        // 10-pixel indent and a fixed 127-pixel width, while the label uses the default container
        // gap.
        contentLayout.setHorizontalGroup(
            contentLayout.createParallelGroup(GroupLayout.LEADING)
            .add(topSeparator, GroupLayout.DEFAULT_SIZE, 374, Short.MAX_VALUE)
            .add(contentLayout.createSequentialGroup()
                .add(contentLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(contentLayout.createSequentialGroup()
                        .add(10, 10, 10)
                        .add(dataCombo, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE))
                    .add(contentLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(dataCaixaLabel)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // From the top down: a 2-pixel separator, a fixed 30-pixel gap, the label, a related gap,
        // then the combo at a fixed 21-pixel height. The bottom gap of 22 can stretch to take up
        // any extra height.
        contentLayout.setVerticalGroup(
            contentLayout.createParallelGroup(GroupLayout.LEADING)
            .add(contentLayout.createSequentialGroup()
                .add(topSeparator, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .add(30, 30, 30)
                .add(dataCaixaLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(dataCombo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(22, Short.MAX_VALUE))
        );

        getContentPane().add(contentPanel, BorderLayout.CENTER);

        pack();
    }

    /**
     * true asks for a preview. Only Visualizar and F7 pass true, while Imprimir and F6 pass false.
     */
    private void visualizarClicked(ActionEvent evt) {
        imprimir(true);
    }

    private void cancelarClicked(ActionEvent evt) {
        fechar();
    }

    private void imprimirClicked(ActionEvent evt) {
        imprimir(false);
    }

    /**
     * F5 matches the "F5 - Cancelar" label and only disposes the dialog.
     */
    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        imprimir(false);
    }

    @Override
    protected void eventoF7() {
        imprimir(true);
    }

    /**
     * Only calls the HotkeyDialog constructor. It creates no widgets and loads no dates, so the
     * Acesso constructor below is the one that yields a working dialog.
     */
    public BoletimReceitaDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Order matters here. initComponents must create dataCombo before carregarDatas adds to it,
     * and acesso must be assigned before carregarDatas calls acesso.newQuery. The dialog is modal
     * with a null parent.
     */
    public BoletimReceitaDialog(Acesso acesso) {
        this(null, true);
        initComponents();
        centralizar();
        this.acesso = acesso;
        carregarDatas();
    }

    private void fechar() {
        dispose();
    }

    /**
     * The selected item is turned into a String with toString and passed to RptBoletimReceita with
     * acesso, the preview flag and this dialog. The dialog disposes itself after exibirRelatorio
     * returns, so each dialog serves a single print or preview.
     */
    private void imprimir(boolean visualizar) {
        String selecionado = dataCombo.getSelectedItem().toString();
        new RptBoletimReceita(acesso, visualizar, selecionado, this).exibirRelatorio();
        fechar();
    }

    /**
     * Builds the query by concatenation: idOrgao is quoted with Util.quotarStr and the exercise is
     * appended as it is. Sorting by DATA DESC puts the most recent date first, and the default
     * JComboBox model selects the first item added, so that date starts out selected.
     */
    private void carregarDatas() {
        String sql = "SELECT DATA FROM CONTABIL_CAIXA WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio + " ORDER BY DATA DESC";
        EddyDataSource.Query query = acesso.newQuery(sql);
        while (query.next()) {
            // Each item pairs the Util.parseSqlToBrDate result of the DATA column with the raw
            // DATA string from the same column. When there are no rows, the combo stays empty.
            CampoValor s = new CampoValor(Util.parseSqlToBrDate(query.getString(1)), query.getString(1));
            dataCombo.addItem(s);
        }
    }
}
