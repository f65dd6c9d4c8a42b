/*
 * Dialog that collects the options of a monthly balancete export, hands them to the
 * BalanceteExporter it was built with and runs it. The constructor builds the components, then
 * seeds them from the exporter's capabilities, the current period, the default path and the static
 * choices kept in ExportContasCorrentesDialog. Changing the scope pushes it into the exporter at
 * once and updates the titles. F6 checks the folder and copies every choice into the exporter's
 * public fields and back into those static choices. It then runs export() and shows the
 * occurrences, closing only after a run with no critical ones.
 */
package syriria;

import componente.HotkeyDialog;
import componente.JDirectoryChooser;
import componente.Util;

import contabil.AccountingDialogs;

import syriria.contascorrentes.ExportContasCorrentesDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Export of the monthly balancetes (BalanceteExporter): the month (1 to 12, closing months 13 and
 * 14), the scope (TipoBalancete), the destination folder, whether the documents are stored in the
 * database, and the choices ContabilExportDialog starts from (acerto, opening balance from the
 * stored months, consolidation with other entities' files, kept in ExportContasCorrentesDialog);
 * F6 sets them, runs export() and shows the run's occurrences.
 */
public class ExportarBalanceteDialog extends HotkeyDialog {

    /**
     * The exporter that this dialog configures and runs. Its scope changes as soon as tipoCombo
     * changes; its other fields are set only on F6.
     */
    private final BalanceteExporter exportador;
    private JPanel headerPanel;
    private JLabel titleLabel;
    private JLabel subtitleLabel;
    private JLabel iconLabel;
    private JPanel contentPanel;
    private JSeparator topSeparator;
    private JLabel mesLabel;
    private JComboBox mesCombo;
    private JLabel tipoLabel;
    private JComboBox tipoCombo;
    private JLabel pastaLabel;
    private JTextField pastaField;
    private JButton navegarButton;
    private JCheckBox armazenarCheck;
    private JCheckBox acertoCheck;
    private JCheckBox saldoAnteriorCheck;
    private JCheckBox consolidarCheck;
    private JPanel buttonPanel;
    private JSeparator bottomSeparator;
    private JButton confirmarButton;
    private JButton cancelarButton;

    public ExportarBalanceteDialog(BalanceteExporter exportador) {
        // The cast to Frame decides which superclass constructor receives the null owner.
        super((java.awt.Frame) null, true);
        this.exportador = exportador;
        // The components must exist before the seeding below, and the tipoCombo listener must be
        // registered before the next line selects a scope.
        initComponents();
        // JComboBox.setSelectedItem fires an action event even when the item is already selected,
        // so this always runs tipoAlterado. The exporter receives its initial scope, the titles
        // are set and consolidation is disabled.
        tipoCombo.setSelectedItem(TipoBalancete.isolado);
        // Clamps the current month to 1..14 and turns it into a list index. Month 3 selects index
        // 2 (MARÇO), 15 or more selects index 13 (closing month 14), and 0 selects index 0.
        mesCombo.setSelectedIndex(Math.max(0, Math.min(AccountingDialogs.PeriodKey.month, 14) - 1));
        pastaField.setText(AccountingDialogs.defaultPath);
        // Storing, adjustment and confirmation follow the exporter's capabilities. Adjustment
        // starts ticked only when the exporter allows it and the shared efetuarAcerto flag is on.
        armazenarCheck.setEnabled(exportador.isSalvo());
        acertoCheck.setEnabled(exportador.isEnabledAcerto());
        acertoCheck.setSelected(exportador.isEnabledAcerto() && ExportContasCorrentesDialog.efetuarAcerto);
        // These two start from the last values that eventoF6 saved in the static fields of
        // ExportContasCorrentesDialog.
        saldoAnteriorCheck.setSelected(ExportContasCorrentesDialog.saldoAnterior);
        consolidarCheck.setSelected(ExportContasCorrentesDialog.consolidar);
        confirmarButton.setEnabled(exportador.isEnabled());
    }

    private void initComponents() {
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        subtitleLabel = new JLabel();
        iconLabel = new JLabel();
        contentPanel = new JPanel();
        topSeparator = new JSeparator();
        mesLabel = new JLabel();
        mesCombo = new JComboBox();
        tipoLabel = new JLabel();
        tipoCombo = new JComboBox();
        pastaLabel = new JLabel();
        pastaField = new JTextField();
        navegarButton = new JButton();
        armazenarCheck = new JCheckBox();
        acertoCheck = new JCheckBox();
        saldoAnteriorCheck = new JCheckBox();
        consolidarCheck = new JCheckBox();
        buttonPanel = new JPanel();
        bottomSeparator = new JSeparator();
        confirmarButton = new JButton();
        cancelarButton = new JButton();

        // Closing the window only disposes it, with the same effect as F5.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        headerPanel.setBackground(new Color(237, 237, 237));
        headerPanel.setPreferredSize(new Dimension(100, 65));
        titleLabel.setFont(new Font("Dialog", 1, 14));
        titleLabel.setText("EXPORTAR BALANCETES MENSAIS");
        subtitleLabel.setFont(new Font("Dialog", 0, 11));
        // The image must be on the classpath: a missing resource gives a null URL, and the
        // ImageIcon constructor then throws.
        iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/importar_48.png")));
        GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        headerPanelLayout.setHorizontalGroup(headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(titleLabel)
                    .add(subtitleLabel))
                .addPreferredGap(LayoutStyle.RELATED, 100, Short.MAX_VALUE)
                .add(iconLabel)
                .addContainerGap()));
        headerPanelLayout.setVerticalGroup(headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(headerPanelLayout.createSequentialGroup()
                        .add(titleLabel)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(subtitleLabel))
                    .add(GroupLayout.TRAILING, iconLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap()));
        getContentPane().add(headerPanel, BorderLayout.NORTH);

        contentPanel.setBackground(new Color(250, 250, 250));
        topSeparator.setForeground(new Color(183, 206, 228));
        mesLabel.setFont(new Font("Dialog", 0, 11));
        mesLabel.setText("Mês:");
        mesCombo.setFont(new Font("Dialog", 0, 11));
        mesCombo.setName("mes");
        // A position in this list is the month minus one. Indexes 0 to 11 are January to December,
        // and 12 and 13 are the closing months 13 and 14. The constructor and eventoF6 both rely
        // on this.
        mesCombo.setModel(new DefaultComboBoxModel(new String[] {"JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO",
            "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO", "ENCERRAMENTO - MÊS 13", "ENCERRAMENTO - MÊS 14"}));
        tipoLabel.setFont(new Font("Dialog", 0, 11));
        tipoLabel.setText("Tipo:");
        tipoCombo.setFont(new Font("Dialog", 0, 11));
        tipoCombo.setName("tipo");
        // The items are the TipoBalancete constants themselves, so tipoAlterado can cast
        // getSelectedItem straight back to TipoBalancete.
        tipoCombo.setModel(new DefaultComboBoxModel(TipoBalancete.values()));
        tipoCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tipoAlterado();
            }
        });
        pastaLabel.setFont(new Font("Dialog", 0, 11));
        pastaLabel.setText("Pasta de destino:");
        pastaField.setFont(new Font("Dialog", 0, 11));
        pastaField.setName("pasta");
        navegarButton.setText("...");
        navegarButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                navegar(evt);
            }
        });
        armazenarCheck.setFont(new Font("Dialog", 0, 11));
        armazenarCheck.setText("Armazenar no banco de dados");
        armazenarCheck.setName("armazenar");
        armazenarCheck.setOpaque(false);
        acertoCheck.setFont(new Font("Dialog", 0, 11));
        acertoCheck.setText("Efetuar acerto");
        acertoCheck.setName("acerto");
        acertoCheck.setOpaque(false);
        saldoAnteriorCheck.setFont(new Font("Dialog", 0, 11));
        saldoAnteriorCheck.setText("Saldo anterior do arquivo armazenado");
        saldoAnteriorCheck.setName("saldoAnterior");
        saldoAnteriorCheck.setOpaque(false);
        consolidarCheck.setFont(new Font("Dialog", 0, 11));
        consolidarCheck.setText("Consolidar com dados de outro órgão");
        consolidarCheck.setName("consolidar");
        consolidarCheck.setOpaque(false);
        GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        // Apart from the separator, only the folder field grows with the window's width. The month
        // and scope combos keep 180 and 120 pixels.
        contentPanelLayout.setHorizontalGroup(contentPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(topSeparator, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
            .add(contentPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(contentPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(contentPanelLayout.createSequentialGroup()
                        .add(mesLabel)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(mesCombo, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(tipoLabel)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(tipoCombo, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE))
                    .add(pastaLabel)
                    .add(contentPanelLayout.createSequentialGroup()
                        .add(pastaField, GroupLayout.DEFAULT_SIZE, 330, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(navegarButton))
                    .add(armazenarCheck)
                    .add(acertoCheck)
                    .add(saldoAnteriorCheck)
                    .add(consolidarCheck))
                .addContainerGap()));
        // A trailing gap of unlimited size takes up any extra height below the check boxes.
        contentPanelLayout.setVerticalGroup(contentPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(contentPanelLayout.createSequentialGroup()
                .add(topSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(contentPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(mesLabel)
                    .add(mesCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(tipoLabel)
                    .add(tipoCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pastaLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(contentPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(pastaField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(navegarButton))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(armazenarCheck)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(acertoCheck)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(saldoAnteriorCheck)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(consolidarCheck)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        getContentPane().add(contentPanel, BorderLayout.CENTER);

        bottomSeparator.setForeground(new Color(183, 206, 228));
        confirmarButton.setFont(new Font("Dialog", 0, 11));
        confirmarButton.setText("F6 - Confirmar");
        // Clicking this button and the F6 hook both reach eventoF6.
        confirmarButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                eventoF6();
            }
        });
        cancelarButton.setFont(new Font("Dialog", 0, 11));
        cancelarButton.setText("F5 - Cancelar");
        // Likewise, F5 and this button both dispose the dialog.
        cancelarButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                eventoF5();
            }
        });
        GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        buttonPanelLayout.setHorizontalGroup(buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(bottomSeparator, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(confirmarButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(cancelarButton)
                .addContainerGap()));
        buttonPanelLayout.setVerticalGroup(buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(buttonPanelLayout.createSequentialGroup()
                .add(bottomSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(buttonPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(confirmarButton)
                    .add(cancelarButton))
                .addContainerGap()));
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // Sizes the window to the layouts' preferred sizes; no explicit size is set anywhere else.
        pack();
    }

    private void navegar(ActionEvent evt) {
        JDirectoryChooser chooser = new JDirectoryChooser();
        // A cancelled chooser leaves the typed folder unchanged; an approved one replaces it with
        // the absolute path.
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            pastaField.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    /** The scope chosen names the export; only a non-isolated one consolidates other entities' files. */
    private void tipoAlterado() {
        // setTipo runs first so that getTitle is read after the exporter holds the new scope.
        exportador.setTipo((TipoBalancete) tipoCombo.getSelectedItem());
        setTitle(exportador.getTitle());
        subtitleLabel.setText(exportador.getTitle());
        // Disabling keeps the box's ticked state, but eventoF6 saves consolidation only while the
        // box is enabled. An isolated scope therefore always stores false in
        // ExportContasCorrentesDialog.consolidar.
        consolidarCheck.setEnabled(tipoCombo.getSelectedItem() != TipoBalancete.isolado);
    }

    @Override
    protected void eventoF5() {
        dispose();
    }

    /** Sets the choices on the exporter, runs it and shows its occurrences. */
    @Override
    protected void eventoF6() {
        // A missing path, or a path to a file, stops here before the exporter or the shared
        // choices are touched.
        if (!new java.io.File(pastaField.getText()).isDirectory()) {
            Util.mensagemAlerta("Informe uma pasta de destino existente!");
            return;
        }
        // A fresh log for each run, so the occurrences and cancel flag of an earlier attempt from
        // this dialog do not carry over.
        exportador.monitor = new LogOcorrencias();
        // The inverse of the constructor's index: JANEIRO (index 0) gives 1, and ENCERRAMENTO -
        // MÊS 14 (index 13) gives 14.
        exportador.mes = mesCombo.getSelectedIndex() + 1;
        // The exporter receives the folder, not a file name, as its destination.
        exportador.arquivo = pastaField.getText();
        exportador.armazenar = armazenarCheck.isSelected();
        // The exporter's flag is the negation of the box: a ticked box means semAcerto is false.
        exportador.semAcerto = !acertoCheck.isSelected();
        exportador.janela = this;
        // These are written back before the export, so the next dialog starts from these choices
        // even if the run fails.
        ExportContasCorrentesDialog.efetuarAcerto = acertoCheck.isSelected();
        ExportContasCorrentesDialog.saldoAnterior = saldoAnteriorCheck.isSelected();
        ExportContasCorrentesDialog.consolidar = consolidarCheck.isEnabled() && consolidarCheck.isSelected();
        // export() declares no checked exception. An unchecked one is reported, and the dialog
        // stays open for another try.
        try {
            exportador.export();
        } catch (RuntimeException e) {
            Util.erro("Falha ao exportar.", e);
            return;
        }
        // A cancelled run returns silently, showing no occurrence table and leaving the dialog
        // open.
        if (exportador.monitor.isCancelado()) {
            return;
        }
        // exibir shows nothing when the run logged no occurrences.
        exportador.monitor.exibir(this);
        // Only Critico occurrences count as errors. A run with occurrences of other severities
        // still ends with the success message and closes the dialog.
        if (!exportador.monitor.temErro()) {
            Util.mensagemInformacao("Exportação concluída em " + pastaField.getText() + ".");
            dispose();
        }
    }
}
