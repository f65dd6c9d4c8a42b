/*
 * Collects a range of process numbers and one of ten numbered label layouts, then passes them to
 * RptEtiquetaProcessoGeral to print or preview labels. The constructor taking Acesso builds the
 * form, resizes and centres it, and keeps the access object for the report. Cancel, print and
 * preview each close the dialog first; print and preview then call printReport with a preview
 * flag. printReport parses the range, builds a where clause on ID_ORGAO, ID_EXERCICIO and
 * ID_ADIANTAMENTO from values in AccountingDialogs, and turns the selected radio button into a
 * layout number from 1 to 10. Of the handlers, onPreview alone rejects blank fields before
 * closing; otherwise printReport shows the same alert and returns when either number fails to
 * parse.
 */
package contabil.adiantamento;

import componente.Acesso;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.AccountingDialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptEtiquetaProcessoGeral;

/**
 * Dialog whose key handlers eventoF5, eventoF6 and eventoF7 mirror the cancel, print and preview
 * buttons. The buttons are labelled with the F5, F6 and F7 keys.
 */
public class ImprimirEtiquetasDialog extends HotkeyDialog {

    /** Creates new form ImprimirEtiquetasDialog */
    public ImprimirEtiquetasDialog(Frame parent, boolean modal) {
        // Only passes the owner and modality to HotkeyDialog. It neither calls initComponents nor
        // sets access, so with this constructor every widget field and access stay null.
        super(parent, modal);
    }

    /**
     * Fixes the window at 385 by 450 and puts it in the middle of the screen. The cast to int
     * happens before the division by 2, so the result is truncated. On a 1920 by 1080 screen, x is
     * (int)(1920 - 385) / 2 = 1535 / 2 = 767 and y is (int)(1080 - 450) / 2 = 315.
     */
    public void centerOnScreen() {
        // This overrides the size set by pack() in initComponents, so it must run after
        // initComponents or pack() would replace it.
        setSize(385, 450);
        java.awt.Toolkit toolkit = getToolkit();
        java.awt.Dimension screenSize = toolkit.getScreenSize();
        // On a screen smaller than the dialog the difference is negative, and the window is placed
        // partly off screen at a negative position.
        setLocation((int) (screenSize.getWidth() - getSize().getWidth()) / 2, (int) (screenSize.getHeight() - getSize().getHeight()) / 2);
    }
    /**
     * Rebuilt on every printReport call from the current field values and then handed to the
     * report. The empty initial value is never used for a report.
     */
    private String whereClause = "";
    /**
     * Supplied by the constructor and passed unchanged to RptEtiquetaProcessoGeral. It stays null
     * if the (Frame, boolean) constructor is used.
     */
    private Acesso access;

    /**
     * The order matters: initComponents creates the widgets and packs the window, and
     * centerOnScreen then sets the final size and position. access is stored last, and it only has
     * to be set before a print or preview action runs.
     */
    public ImprimirEtiquetasDialog(Acesso access) {
        initComponents();
        centerOnScreen();
        this.access = access;
    }

    /**
     * Called before every print or preview. After dispose the Swing components still hold their
     * text and selection, so printReport can still read fromField, toField and labelButtonGroup.
     */
    public void closeDialog() {
        dispose();
    }

    @SuppressWarnings({"unchecked", "deprecation"})
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // labelButtonGroup makes the ten label radios mutually exclusive. printReport later asks
        // it which button is selected.
        labelButtonGroup = new ButtonGroup();
        spareButtonGroup = new ButtonGroup();
        buttonBarPanel = new JPanel();
        buttonsPanel = new JPanel();
        cancelButton = new JButton();
        printButton = new JButton();
        bottomSeparator = new JSeparator();
        previewButton = new JButton();
        centerPanel = new JPanel();
        topSeparator = new JSeparator();
        toLabel = new JLabel();
        processLabel = new JLabel();
        fromField = new EddyNumericField();
        toField = new EddyNumericField();
        label02Panel = new JPanel();
        radio02 = new JRadioButton();
        label07Panel = new JPanel();
        radio07 = new JRadioButton();
        label06Panel = new JPanel();
        radio06 = new JRadioButton();
        label01Panel = new JPanel();
        radio01 = new JRadioButton();
        label05Panel = new JPanel();
        radio05 = new JRadioButton();
        label03Panel = new JPanel();
        radio03 = new JRadioButton();
        label10Panel = new JPanel();
        radio10 = new JRadioButton();
        label04Panel = new JPanel();
        radio04 = new JRadioButton();
        label09Panel = new JPanel();
        radio09 = new JRadioButton();
        label08Panel = new JPanel();
        radio08 = new JRadioButton();
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        subtitleLabel = new JLabel();
        iconLabel = new JLabel();

        // Closing the window with the title-bar control disposes it just as Cancel does, and no
        // report is produced.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Only the gained-focus event is forwarded, to formWindowGainedFocus. The lost-focus event
        // is ignored.
        addWindowFocusListener(new WindowFocusListener() {
            public void windowGainedFocus(WindowEvent evt) {
                formWindowGainedFocus(evt);
            }
            public void windowLostFocus(WindowEvent evt) {
            }
        });

        // The fixed preferred height of 50 keeps the button bar at a constant height in the SOUTH
        // region, while the CENTER panel takes the remaining space.
        buttonBarPanel.setPreferredSize(new Dimension(100, 50));
        buttonBarPanel.setLayout(new BorderLayout());

        buttonsPanel.setBackground(new Color(237, 237, 237));
        buttonsPanel.setOpaque(false);

        // Cancel calls onCancel, which only closes the dialog.
        cancelButton.setBackground(new Color(250, 250, 250));
        cancelButton.setFont(new Font("Dialog", 0, 11));
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancel(evt);
            }
        });

        // Print calls onPrint, which closes the dialog and calls printReport(false) without
        // checking for blank fields.
        printButton.setBackground(new Color(250, 250, 250));
        printButton.setFont(new Font("Dialog", 0, 11));
        printButton.setMnemonic('O');
        printButton.setText("F6 - Imprimir");
        printButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPrint(evt);
            }
        });

        bottomSeparator.setBackground(new Color(238, 238, 238));
        bottomSeparator.setForeground(new Color(183, 206, 228));

        // Preview calls onPreview, which checks for blank fields before closing and calling
        // printReport(true).
        previewButton.setBackground(new Color(250, 250, 250));
        previewButton.setFont(new Font("Dialog", 0, 11));
        previewButton.setMnemonic('O');
        previewButton.setText("F7 - Visualizar");
        previewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPreview(evt);
            }
        });

        GroupLayout buttonsPanelLayout = new GroupLayout(buttonsPanel);
        buttonsPanel.setLayout(buttonsPanelLayout);
        // The leading container gap has a minimum of 69 and can grow without limit, so the three
        // buttons are pushed against the right edge in the order print, preview, cancel. The
        // separator spans the full width.
        buttonsPanelLayout.setHorizontalGroup(
            buttonsPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, buttonsPanelLayout.createSequentialGroup()
                .addContainerGap(69, Short.MAX_VALUE)
                .add(printButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(previewButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(cancelButton)
                .addContainerGap())
            .add(bottomSeparator, GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE)
        );
        // The separator is fixed at 10 pixels high above the button row. Preview and cancel are
        // fixed at 25 pixels, and print may stretch vertically.
        buttonsPanelLayout.setVerticalGroup(
            buttonsPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, buttonsPanelLayout.createSequentialGroup()
                .add(bottomSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(buttonsPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(previewButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(cancelButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(printButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        buttonBarPanel.add(buttonsPanel, BorderLayout.CENTER);

        // The button bar goes in SOUTH, the radio panel in CENTER and the header in NORTH.
        getContentPane().add(buttonBarPanel, BorderLayout.SOUTH);

        centerPanel.setBackground(new Color(255, 255, 255));

        topSeparator.setBackground(new Color(239, 243, 231));
        topSeparator.setForeground(new Color(183, 206, 228));

        toLabel.setFont(new Font("Dialog", 0, 11));
        toLabel.setText("ao");

        processLabel.setFont(new Font("Dialog", 0, 11));
        processLabel.setText("Processo N\u00ba:");

        // With no decimal format and integer-only input, the text is meant to hold a whole number
        // that Long.parseLong in printReport can read. This field is the start of the inclusive
        // range.
        fromField.setDecimalFormat("");
        fromField.setFont(new Font("Dialog", 1, 11));
        fromField.setIntegerOnly(true);
        fromField.setName("ID_ADIANTAMENTO"); // NOI18N

        // This field is the end of the inclusive range and is set up exactly like fromField.
        toField.setDecimalFormat("");
        toField.setFont(new Font("Dialog", 1, 11));
        toField.setIntegerOnly(true);
        toField.setName("ID_ADIANTAMENTO"); // NOI18N

        // Each radio button sits in its own transparent panel so the white background of
        // centerPanel shows through. The same pattern repeats for all ten buttons.
        label02Panel.setOpaque(false);

        // Adding the button to labelButtonGroup lets selecting it clear whichever label was
        // selected before.
        labelButtonGroup.add(radio02);
        radio02.setText("Etiqueta 02");
        // The empty border and zero margin remove the radio's own padding, so spacing comes only
        // from the panel's container gaps.
        radio02.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radio02.setMargin(new Insets(0, 0, 0, 0));
        radio02.setOpaque(false);

        GroupLayout label02PanelLayout = new GroupLayout(label02Panel);
        label02Panel.setLayout(label02PanelLayout);
        // The trailing gap of at least 87 pixels gives each radio panel a minimum width beyond the
        // radio itself.
        label02PanelLayout.setHorizontalGroup(
            label02PanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(label02PanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(radio02)
                .addContainerGap(87, Short.MAX_VALUE))
        );
        label02PanelLayout.setVerticalGroup(
            label02PanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(label02PanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(radio02)
                .addContainerGap(15, Short.MAX_VALUE))
        );

        label07Panel.setOpaque(false);

        labelButtonGroup.add(radio07);
        radio07.setText("Etiqueta 07");
        radio07.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radio07.setMargin(new Insets(0, 0, 0, 0));
        radio07.setOpaque(false);

        GroupLayout label07PanelLayout = new GroupLayout(label07Panel);
        label07Panel.setLayout(label07PanelLayout);
        label07PanelLayout.setHorizontalGroup(
            label07PanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(label07PanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(radio07)
                .addContainerGap(87, Short.MAX_VALUE))
        );
        label07PanelLayout.setVerticalGroup(
            label07PanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(label07PanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(radio07)
                .addContainerGap(13, Short.MAX_VALUE))
        );

        label06Panel.setOpaque(false);

        labelButtonGroup.add(radio06);
        radio06.setText("Etiqueta 06");
        radio06.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radio06.setMargin(new Insets(0, 0, 0, 0));
        radio06.setOpaque(false);

        GroupLayout label06PanelLayout = new GroupLayout(label06Panel);
        label06Panel.setLayout(label06PanelLayout);
        label06PanelLayout.setHorizontalGroup(
            label06PanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(label06PanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(radio06)
                .addContainerGap(87, Short.MAX_VALUE))
        );
        label06PanelLayout.setVerticalGroup(
            label06PanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(label06PanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(radio06)
                .addContainerGap(13, Short.MAX_VALUE))
        );

        label01Panel.setOpaque(false);

        labelButtonGroup.add(radio01);
        // Selecting Etiqueta 01 at start-up means the group always has one selected button. A
        // ButtonGroup cannot be cleared by clicking, so tipoEtiqueta in printReport always matches
        // a radio.
        radio01.setSelected(true);
        radio01.setText("Etiqueta 01");
        radio01.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radio01.setMargin(new Insets(0, 0, 0, 0));
        radio01.setOpaque(false);

        GroupLayout label01PanelLayout = new GroupLayout(label01Panel);
        label01Panel.setLayout(label01PanelLayout);
        label01PanelLayout.setHorizontalGroup(
            label01PanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(label01PanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(radio01)
                .addContainerGap(87, Short.MAX_VALUE))
        );
        label01PanelLayout.setVerticalGroup(
            label01PanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(label01PanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(radio01)
                .addContainerGap(13, Short.MAX_VALUE))
        );

        label05Panel.setOpaque(false);

        labelButtonGroup.add(radio05);
        radio05.setText("Etiqueta 05");
        radio05.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radio05.setMargin(new Insets(0, 0, 0, 0));
        radio05.setOpaque(false);

        GroupLayout label05PanelLayout = new GroupLayout(label05Panel);
        label05Panel.setLayout(label05PanelLayout);
        label05PanelLayout.setHorizontalGroup(
            label05PanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(label05PanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(radio05)
                .addContainerGap(87, Short.MAX_VALUE))
        );
        label05PanelLayout.setVerticalGroup(
            label05PanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(label05PanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(radio05)
                .addContainerGap(13, Short.MAX_VALUE))
        );

        label03Panel.setOpaque(false);

        labelButtonGroup.add(radio03);
        radio03.setText("Etiqueta 03");
        radio03.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radio03.setMargin(new Insets(0, 0, 0, 0));
        radio03.setOpaque(false);

        GroupLayout label03PanelLayout = new GroupLayout(label03Panel);
        label03Panel.setLayout(label03PanelLayout);
        label03PanelLayout.setHorizontalGroup(
            label03PanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(label03PanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(radio03)
                .addContainerGap(87, Short.MAX_VALUE))
        );
        label03PanelLayout.setVerticalGroup(
            label03PanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(label03PanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(radio03)
                .addContainerGap(13, Short.MAX_VALUE))
        );

        label10Panel.setOpaque(false);

        labelButtonGroup.add(radio10);
        radio10.setText("Etiqueta 10");
        radio10.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radio10.setMargin(new Insets(0, 0, 0, 0));
        radio10.setOpaque(false);

        GroupLayout label10PanelLayout = new GroupLayout(label10Panel);
        label10Panel.setLayout(label10PanelLayout);
        label10PanelLayout.setHorizontalGroup(
            label10PanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(label10PanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(radio10)
                .addContainerGap(87, Short.MAX_VALUE))
        );
        label10PanelLayout.setVerticalGroup(
            label10PanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(label10PanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(radio10)
                .addContainerGap(13, Short.MAX_VALUE))
        );

        label04Panel.setOpaque(false);

        labelButtonGroup.add(radio04);
        radio04.setText("Etiqueta 04");
        radio04.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radio04.setMargin(new Insets(0, 0, 0, 0));
        radio04.setOpaque(false);

        GroupLayout label04PanelLayout = new GroupLayout(label04Panel);
        label04Panel.setLayout(label04PanelLayout);
        label04PanelLayout.setHorizontalGroup(
            label04PanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(label04PanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(radio04)
                .addContainerGap(87, Short.MAX_VALUE))
        );
        label04PanelLayout.setVerticalGroup(
            label04PanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(label04PanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(radio04)
                .addContainerGap(13, Short.MAX_VALUE))
        );

        label09Panel.setOpaque(false);

        labelButtonGroup.add(radio09);
        radio09.setText("Etiqueta 09");
        radio09.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radio09.setMargin(new Insets(0, 0, 0, 0));
        radio09.setOpaque(false);

        GroupLayout label09PanelLayout = new GroupLayout(label09Panel);
        label09Panel.setLayout(label09PanelLayout);
        label09PanelLayout.setHorizontalGroup(
            label09PanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(label09PanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(radio09)
                .addContainerGap(87, Short.MAX_VALUE))
        );
        label09PanelLayout.setVerticalGroup(
            label09PanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(label09PanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(radio09)
                .addContainerGap(13, Short.MAX_VALUE))
        );

        label08Panel.setOpaque(false);

        labelButtonGroup.add(radio08);
        radio08.setText("Etiqueta 08");
        radio08.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radio08.setMargin(new Insets(0, 0, 0, 0));
        radio08.setOpaque(false);

        GroupLayout label08PanelLayout = new GroupLayout(label08Panel);
        label08Panel.setLayout(label08PanelLayout);
        label08PanelLayout.setHorizontalGroup(
            label08PanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(label08PanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(radio08)
                .addContainerGap(87, Short.MAX_VALUE))
        );
        label08PanelLayout.setVerticalGroup(
            label08PanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(label08PanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(radio08)
                .addContainerGap(13, Short.MAX_VALUE))
        );

        GroupLayout centerPanelLayout = new GroupLayout(centerPanel);
        centerPanel.setLayout(centerPanelLayout);
        // The horizontal layout has two columns under the number-range row. Odd-numbered labels 01
        // to 09 are on the left and even-numbered labels 02 to 10 are on the right. The top
        // separator spans the full width.
        centerPanelLayout.setHorizontalGroup(
            centerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, topSeparator, GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE)
            .add(centerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(centerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(centerPanelLayout.createSequentialGroup()
                        .add(centerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(label01Panel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(label03Panel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(label05Panel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(label07Panel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(label09Panel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(centerPanelLayout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(label02Panel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(label04Panel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(label06Panel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(label08Panel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(label10Panel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .add(centerPanelLayout.createSequentialGroup()
                        .add(processLabel)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(fromField, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(toLabel)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(toField, GroupLayout.PREFERRED_SIZE, 73, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // The vertical layout places the separator, an 18-pixel gap, the baseline-aligned range
        // row, another 18-pixel gap, and then the two label columns stacked side by side. The
        // bottom gap is at least 32 pixels.
        centerPanelLayout.setVerticalGroup(
            centerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(centerPanelLayout.createSequentialGroup()
                .add(topSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(centerPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(processLabel)
                    .add(fromField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(toLabel)
                    .add(toField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(centerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(centerPanelLayout.createSequentialGroup()
                        .add(label01Panel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(label03Panel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(label05Panel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(label07Panel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(label09Panel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(centerPanelLayout.createSequentialGroup()
                        .add(label02Panel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(label04Panel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(label06Panel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(label08Panel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(label10Panel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(32, Short.MAX_VALUE))
        );

        getContentPane().add(centerPanel, BorderLayout.CENTER);

        headerPanel.setBackground(new Color(237, 237, 237));
        // The fixed preferred height of 65 reserves room for the title, the subtitle and the
        // 48-pixel icon in the NORTH region.
        headerPanel.setPreferredSize(new Dimension(100, 65));

        titleLabel.setFont(new Font("Dialog", 1, 14));
        titleLabel.setText("EMISS\u00c3O DE ETIQUETAS");

        subtitleLabel.setFont(new Font("Dialog", 0, 12));
        subtitleLabel.setText("Selecione as op\u00e7\u00f5es para a impress\u00e3o");

        // The image is loaded from the classpath at /img/imprimir_48.png, so that resource must be
        // packaged with the application for the header to build.
        iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        // The flexible gap of at least 103 pixels keeps the title and subtitle on the left and
        // pushes the icon to the right edge.
        headerPanelLayout.setHorizontalGroup(
            headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(titleLabel)
                    .add(subtitleLabel))
                .addPreferredGap(LayoutStyle.RELATED, 103, Short.MAX_VALUE)
                .add(iconLabel)
                .addContainerGap())
        );
        headerPanelLayout.setVerticalGroup(
            headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(iconLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(headerPanelLayout.createSequentialGroup()
                        .add(titleLabel)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(subtitleLabel)))
                .addContainerGap())
        );

        getContentPane().add(headerPanel, BorderLayout.NORTH);

        // pack() sizes the window from the preferred sizes above. The constructor's later call to
        // centerOnScreen replaces that size with 385 by 450.
        pack();
    }// </editor-fold>//GEN-END:initComponents

	private void formWindowGainedFocus(WindowEvent evt) {//GEN-FIRST:event_formWindowGainedFocus
	}//GEN-LAST:event_formWindowGainedFocus

    /**
     * Checks that both fields contain something other than whitespace. If either is blank, it
     * shows the alert and leaves the dialog open so the user can correct the range.
     */
    private void onPreview(ActionEvent evt) {//GEN-FIRST:event_onPreview
        if (fromField.getText().trim().isEmpty() || toField.getText().trim().isEmpty()) {
            Util.mensagemAlerta("Verifique o número do processo!");
        } else {
            // The dialog is closed before the report is built. A value that is not blank but still
            // fails to parse is reported by printReport after the dialog is gone.
            closeDialog();
            printReport(true);
        }
    }//GEN-LAST:event_onPreview

    /**
     * Closes without printing. whereClause and the report are not touched.
     */
    private void onCancel(ActionEvent evt) {//GEN-FIRST:event_onCancel
        closeDialog();
    }//GEN-LAST:event_onCancel

    /**
     * Has no blank check. A blank field reaches printReport, where Long.parseLong of an empty
     * string throws NumberFormatException and the alert is shown after the dialog has closed.
     */
    private void onPrint(ActionEvent evt) {//GEN-FIRST:event_onPrint
        closeDialog();
        printReport(false);
    }//GEN-LAST:event_onPrint

    /**
     * Same effect as the Cancel button: it closes the dialog and produces no report.
     */
    protected void eventoF5() {
        closeDialog();
    }

    /**
     * Same effect as onPrint: it closes the dialog and prints without previewing or checking for
     * blank fields first.
     */
    protected void eventoF6() {
        closeDialog();
        printReport(false);
    }

    /**
     * Overrides the HotkeyDialog hook and behaves like the Preview button, but without onPreview's
     * blank-field check. printReport's parse check still applies.
     */
    @Override
    protected void eventoF7() {
        closeDialog();
        printReport(true);
    }
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private ButtonGroup spareButtonGroup;
    /**
     * The three action buttons are kept as fields only so initComponents can configure them. Their
     * behaviour comes entirely from the listeners attached there.
     */
    private JButton cancelButton;
    private JButton printButton;
    private JButton previewButton;
    /**
     * This is the group actually queried by printReport. It holds radio01 through radio10, with
     * radio01 selected initially.
     */
    private ButtonGroup labelButtonGroup;
    private JLabel toLabel;
    private JLabel subtitleLabel;
    private JLabel processLabel;
    private JLabel iconLabel;
    private JPanel headerPanel;
    private JPanel label07Panel;
    private JPanel label08Panel;
    private JPanel label09Panel;
    private JPanel label10Panel;
    private JPanel buttonBarPanel;
    private JPanel label01Panel;
    private JPanel buttonsPanel;
    private JPanel label02Panel;
    private JPanel label03Panel;
    private JPanel label04Panel;
    private JPanel label05Panel;
    private JPanel label06Panel;
    private JSeparator topSeparator;
    private JSeparator bottomSeparator;
    private JLabel titleLabel;
    private JPanel centerPanel;
    /**
     * The number in each radio name matches the label layout number printReport sends to the
     * report. For example, radio07 gives 7.
     */
    private JRadioButton radio01;
    private JRadioButton radio10;
    private JRadioButton radio02;
    private JRadioButton radio03;
    private JRadioButton radio04;
    private JRadioButton radio05;
    private JRadioButton radio06;
    private JRadioButton radio07;
    private JRadioButton radio08;
    private JRadioButton radio09;
    /**
     * The start of the range. printReport trims it and parses it as a long.
     */
    private EddyNumericField fromField;
    /**
     * The end of the range, parsed the same way as fromField. It is used as the upper bound of an
     * inclusive BETWEEN.
     */
    private EddyNumericField toField;
    // </editor-fold>

    private void printReport(boolean preview) {
        // Turns the form into report arguments and shows the report. preview is true when called
        // from onPreview or eventoF7 and false when called from onPrint or eventoF6. On a parse
        // failure, nothing is built and no report is shown.
        long idInicial;
        long idFinal;
        try {
            // trim() removes surrounding spaces before parsing. Blank text, non-digits, or a
            // number beyond the range of long all throw NumberFormatException and lead to the
            // alert and early return. For example, " 15 " parses to 15.
            idInicial = Long.parseLong(fromField.getText().trim());
            idFinal = Long.parseLong(toField.getText().trim());
        } catch (NumberFormatException e) {
            // Returning here leaves whereClause as it was and skips the report entirely.
            Util.mensagemAlerta("Verifique o número do processo!");
            return;
        }
        // Builds three conditions: the ID_ORGAO value passed through Util.quotarStr, the exercicio
        // value appended as-is, and an inclusive ID_ADIANTAMENTO range. From 10 to 12 yields "and
        // A.ID_ADIANTAMENTO BETWEEN 10 AND 12". If idInicial is greater than idFinal, BETWEEN
        // matches no rows. The leading newline starts the clause on its own line.
        whereClause = "\nwhere A.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                "and A.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                "and A.ID_ADIANTAMENTO BETWEEN " + idInicial + " AND " + idFinal + '\n';
        // label layout number of the selected option
        int tipoEtiqueta = 1;
        // The buttons are tested from 01 to 10, and the first selected one sets the layout number.
        // Because radio01 starts selected and a ButtonGroup keeps exactly one selection, one
        // branch always matches. The initial value of 1 is only a fallback.
        if (labelButtonGroup.isSelected(radio01.getModel())) {
            tipoEtiqueta = 1;
        } else if (labelButtonGroup.isSelected(radio02.getModel())) {
            tipoEtiqueta = 2;
        } else if (labelButtonGroup.isSelected(radio03.getModel())) {
            tipoEtiqueta = 3;
        } else if (labelButtonGroup.isSelected(radio04.getModel())) {
            tipoEtiqueta = 4;
        } else if (labelButtonGroup.isSelected(radio05.getModel())) {
            tipoEtiqueta = 5;
        } else if (labelButtonGroup.isSelected(radio06.getModel())) {
            tipoEtiqueta = 6;
        } else if (labelButtonGroup.isSelected(radio07.getModel())) {
            tipoEtiqueta = 7;
        } else if (labelButtonGroup.isSelected(radio08.getModel())) {
            tipoEtiqueta = 8;
        } else if (labelButtonGroup.isSelected(radio09.getModel())) {
            tipoEtiqueta = 9;
        } else if (labelButtonGroup.isSelected(radio10.getModel())) {
            tipoEtiqueta = 10;
        }
        // A new report object is created on every call with access, the preview flag, the freshly
        // built where clause and the layout number from 1 to 10, and exibirRelatorio is then
        // called on it.
        new RptEtiquetaProcessoGeral(access, preview, whereClause, tipoEtiqueta).exibirRelatorio();
    }
}
