/*
 * Shows a modal print dialog where the user picks one of ten label positions, then builds a query
 * filter for one advance record and hands it to the process label report, with X and Y offsets for
 * the chosen position, to print or preview. The (Acesso, int) constructor builds the widgets,
 * centers the window and stores the access object and advance id. The print and preview buttons
 * both run printLabels with a different preview flag, and cancel only disposes. printLabels reads
 * the choice from labelGroup, so the components must exist first, and it disposes the dialog both
 * when the report runs and when it throws an IOException.
 */
package contabil.adiantamento;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import contabil.AccountingDialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

/*
 * Dialog for choosing the label position when printing advance process labels.
 */
public class EtiquetaDialog extends HotkeyDialog {

    private JButton cancelButton;
    private JButton printButton;
    private JButton previewButton;
    /**
     * Groups the ten radio buttons so that selecting one clears the others; printLabels asks this
     * group, not the buttons, which position is chosen.
     */
    private ButtonGroup labelGroup;
    private JLabel subtitleLabel;
    private JLabel iconLabel;
    private JLabel titleLabel;
    private JPanel headerPanel;
    private JPanel panel07;
    private JPanel panel08;
    private JPanel panel09;
    private JPanel panel10;
    private JPanel southPanel;
    private JPanel panel01;
    private JPanel buttonPanel;
    private JPanel panel02;
    private JPanel panel03;
    private JPanel panel04;
    private JPanel panel05;
    private JPanel panel06;
    private JSeparator topSeparator;
    private JSeparator bottomSeparator;
    private JPanel centerPanel;
    /**
     * The ten position buttons are numbered in reading order of the on-screen grid: odd numbers
     * sit in the left column and even numbers in the right, five rows each.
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
     * Action objects for function keys and Enter; bindHotkeys is the only method that registers
     * them, putting them into centerPanel's action map under key names.
     */
    private NoopF3Action f3Action = new NoopF3Action();
    private NoopF4Action f4Action = new NoopF4Action();
    private CancelAction cancelAction = new CancelAction();
    private PrintAction printAction = new PrintAction();
    private NoopAction f12Action = new NoopAction();
    private FocusNextAction enterAction = new FocusNextAction();

    private String message;

    /**
     * Passed unchanged to the report in printLabels; set only by the (Acesso, int) constructor.
     */
    Acesso access;
    /**
     * Filters the report to one advance record through the WHERE clause; stays 0 when the dialog
     * is built with the frame constructor, because that constructor does not set it.
     */
    int advanceId = 0;

    /**
     * Builds a three-part BorderLayout content pane: a header with title, subtitle and printer
     * icon at the north, the position grid in the center, and the three action buttons at the
     * south. It ends with pack(), which gives the window the size the constructor then uses to
     * center it.
     */
    private void initComponents() {

        labelGroup = new ButtonGroup();
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        subtitleLabel = new JLabel();
        iconLabel = new JLabel();
        southPanel = new JPanel();
        buttonPanel = new JPanel();
        cancelButton = new JButton();
        printButton = new JButton();
        bottomSeparator = new JSeparator();
        previewButton = new JButton();
        centerPanel = new JPanel();
        topSeparator = new JSeparator();
        panel01 = new JPanel();
        radio01 = new JRadioButton();
        panel02 = new JPanel();
        radio02 = new JRadioButton();
        panel03 = new JPanel();
        radio03 = new JRadioButton();
        panel04 = new JPanel();
        radio04 = new JRadioButton();
        panel05 = new JPanel();
        radio05 = new JRadioButton();
        panel06 = new JPanel();
        radio06 = new JRadioButton();
        panel07 = new JPanel();
        radio07 = new JRadioButton();
        panel08 = new JPanel();
        radio08 = new JRadioButton();
        panel09 = new JPanel();
        radio09 = new JRadioButton();
        panel10 = new JPanel();
        radio10 = new JRadioButton();

        // 2 is the WindowConstants value DISPOSE_ON_CLOSE, so closing the window from its frame
        // disposes it, the same end state as the cancel button.
        setDefaultCloseOperation(2);
        setTitle("Imprimir");
        headerPanel.setBackground(new Color(249, 249, 244));
        headerPanel.setPreferredSize(new Dimension(100, 65));

        // Style 1 is Font.BOLD; the subtitle below uses 0, Font.PLAIN.
        titleLabel.setFont(new Font("Dialog", 1, 14));
        titleLabel.setText("ETIQUETAS"); // NOI18N

        subtitleLabel.setFont(new Font("Dialog", 0, 12));
        subtitleLabel.setText("Selecione as opções para a impressão"); // NOI18N

        // The icon is loaded from the classpath through this class's getResource, so the image
        // must be packaged under /img at the classpath root.
        iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png"))); // NOI18N

        // Title and subtitle are stacked in the leading column and the icon is pushed to the right
        // edge by a gap that starts at 105 and can grow to Short.MAX_VALUE as the window widens.
        org.jdesktop.layout.GroupLayout headerPanelLayout = new org.jdesktop.layout.GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        headerPanelLayout.setHorizontalGroup(
                headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(headerPanelLayout.createSequentialGroup().addContainerGap().add(headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(titleLabel).add(subtitleLabel)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 105, Short.MAX_VALUE).add(iconLabel).addContainerGap()));
        headerPanelLayout.setVerticalGroup(
                headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(headerPanelLayout.createSequentialGroup().addContainerGap().add(headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING).add(iconLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(org.jdesktop.layout.GroupLayout.LEADING, headerPanelLayout.createSequentialGroup().add(titleLabel).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(subtitleLabel))).addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        getContentPane().add(headerPanel, BorderLayout.NORTH);

        // Fixed preferred height of 50 for the button strip; BorderLayout keeps that height and
        // stretches the width to the window.
        southPanel.setPreferredSize(new Dimension(100, 50));
        southPanel.setLayout(new BorderLayout());

        buttonPanel.setBackground(new Color(237, 237, 237));
        buttonPanel.setOpaque(false);

        cancelButton.setBackground(new Color(250, 250, 250));
        cancelButton.setFont(new Font("Dialog", 0, 11));
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar"); // NOI18N
        // Each button forwards to a private handler; print and preview differ only in the boolean
        // they pass to printLabels.
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onCancelClicked(evt);
            }
        });

        printButton.setBackground(new Color(250, 250, 250));
        printButton.setFont(new Font("Dialog", 0, 11));
        printButton.setMnemonic('O');
        printButton.setText("F6 - Imprimir"); // NOI18N
        printButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onPrintClicked(evt);
            }
        });

        bottomSeparator.setBackground(new Color(238, 238, 238));
        bottomSeparator.setForeground(new Color(183, 206, 228));

        previewButton.setBackground(new Color(250, 250, 250));
        previewButton.setFont(new Font("Dialog", 0, 11));
        previewButton.setMnemonic('O');
        previewButton.setText("F7 - Visualizar"); // NOI18N
        previewButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onPreviewClicked(evt);
            }
        });

        // Buttons are right-aligned in the order print, preview, cancel by a leading gap that
        // starts at 69 and absorbs extra width, with the separator spanning the full panel width
        // above them.
        org.jdesktop.layout.GroupLayout buttonPanelLayout = new org.jdesktop.layout.GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        buttonPanelLayout.setHorizontalGroup(
                buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup().addContainerGap(69, Short.MAX_VALUE).add(printButton).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(previewButton).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(cancelButton).addContainerGap()).add(bottomSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE));
        // The separator is held at 10 pixels high, and the three buttons share a baseline row
        // below it; cancel and preview are fixed at 25 high while print may stretch vertically.
        buttonPanelLayout.setVerticalGroup(
                buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup().add(bottomSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(cancelButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(previewButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(printButton, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

        southPanel.add(buttonPanel, java.awt.BorderLayout.CENTER);

        getContentPane().add(southPanel, BorderLayout.SOUTH);

        // White background for the grid area; every small panel and radio button below is made
        // non-opaque so this color shows through them.
        centerPanel.setBackground(new Color(255, 255, 255));

        topSeparator.setBackground(new Color(239, 243, 231));
        topSeparator.setForeground(new Color(183, 206, 228));

        panel01.setOpaque(false);

        labelGroup.add(radio01);
        // radio01 starts selected, and clicking a selected radio button in a ButtonGroup does not
        // clear it, so through normal clicks one position is always chosen.
        radio01.setSelected(true);
        radio01.setText("Etiqueta 01");
        // Empty border and zero margin remove the button's own padding, leaving spacing to the
        // surrounding panel's container gaps.
        radio01.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radio01.setMargin(new Insets(0, 0, 0, 0));
        radio01.setOpaque(false);

        // Each position panel wraps one radio button with container gaps on both sides; the
        // trailing gap of 87 that can grow to Short.MAX_VALUE gives every panel the same minimum
        // width whatever the label text.
        org.jdesktop.layout.GroupLayout panel01Layout = new org.jdesktop.layout.GroupLayout(panel01);
        panel01.setLayout(panel01Layout);
        panel01Layout.setHorizontalGroup(
                panel01Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(panel01Layout.createSequentialGroup().addContainerGap().add(radio01).addContainerGap(87, Short.MAX_VALUE)));
        panel01Layout.setVerticalGroup(
                panel01Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(panel01Layout.createSequentialGroup().addContainerGap().add(radio01).addContainerGap(13, Short.MAX_VALUE)));

        panel02.setOpaque(false);

        labelGroup.add(radio02);
        radio02.setText("Etiqueta 02");
        radio02.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radio02.setMargin(new Insets(0, 0, 0, 0));
        radio02.setOpaque(false);

        org.jdesktop.layout.GroupLayout panel02Layout = new org.jdesktop.layout.GroupLayout(panel02);
        panel02.setLayout(panel02Layout);
        panel02Layout.setHorizontalGroup(
                panel02Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(panel02Layout.createSequentialGroup().addContainerGap().add(radio02).addContainerGap(87, Short.MAX_VALUE)));
        panel02Layout.setVerticalGroup(
                panel02Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(panel02Layout.createSequentialGroup().addContainerGap().add(radio02).addContainerGap(15, Short.MAX_VALUE)));

        panel03.setOpaque(false);

        labelGroup.add(radio03);
        radio03.setText("Etiqueta 03");
        radio03.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radio03.setMargin(new Insets(0, 0, 0, 0));
        radio03.setOpaque(false);

        org.jdesktop.layout.GroupLayout panel03Layout = new org.jdesktop.layout.GroupLayout(panel03);
        panel03.setLayout(panel03Layout);
        panel03Layout.setHorizontalGroup(
                panel03Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(panel03Layout.createSequentialGroup().addContainerGap().add(radio03).addContainerGap(87, Short.MAX_VALUE)));
        panel03Layout.setVerticalGroup(
                panel03Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(panel03Layout.createSequentialGroup().addContainerGap().add(radio03).addContainerGap(13, Short.MAX_VALUE)));

        panel04.setOpaque(false);

        labelGroup.add(radio04);
        radio04.setText("Etiqueta 04");
        radio04.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radio04.setMargin(new Insets(0, 0, 0, 0));
        radio04.setOpaque(false);

        org.jdesktop.layout.GroupLayout panel04Layout = new org.jdesktop.layout.GroupLayout(panel04);
        panel04.setLayout(panel04Layout);
        panel04Layout.setHorizontalGroup(
                panel04Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(panel04Layout.createSequentialGroup().addContainerGap().add(radio04).addContainerGap(87, Short.MAX_VALUE)));
        panel04Layout.setVerticalGroup(
                panel04Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(panel04Layout.createSequentialGroup().addContainerGap().add(radio04).addContainerGap(13, Short.MAX_VALUE)));

        panel05.setOpaque(false);

        labelGroup.add(radio05);
        radio05.setText("Etiqueta 05");
        radio05.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radio05.setMargin(new Insets(0, 0, 0, 0));
        radio05.setOpaque(false);

        org.jdesktop.layout.GroupLayout panel05Layout = new org.jdesktop.layout.GroupLayout(panel05);
        panel05.setLayout(panel05Layout);
        panel05Layout.setHorizontalGroup(
                panel05Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(panel05Layout.createSequentialGroup().addContainerGap().add(radio05).addContainerGap(87, Short.MAX_VALUE)));
        panel05Layout.setVerticalGroup(
                panel05Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(panel05Layout.createSequentialGroup().addContainerGap().add(radio05).addContainerGap(13, Short.MAX_VALUE)));

        panel06.setOpaque(false);

        labelGroup.add(radio06);
        radio06.setText("Etiqueta 06");
        radio06.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radio06.setMargin(new Insets(0, 0, 0, 0));
        radio06.setOpaque(false);

        org.jdesktop.layout.GroupLayout panel06Layout = new org.jdesktop.layout.GroupLayout(panel06);
        panel06.setLayout(panel06Layout);
        panel06Layout.setHorizontalGroup(
                panel06Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(panel06Layout.createSequentialGroup().addContainerGap().add(radio06).addContainerGap(87, Short.MAX_VALUE)));
        panel06Layout.setVerticalGroup(
                panel06Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(panel06Layout.createSequentialGroup().addContainerGap().add(radio06).addContainerGap(13, Short.MAX_VALUE)));

        panel07.setOpaque(false);

        labelGroup.add(radio07);
        radio07.setText("Etiqueta 07");
        radio07.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radio07.setMargin(new Insets(0, 0, 0, 0));
        radio07.setOpaque(false);

        org.jdesktop.layout.GroupLayout panel07Layout = new org.jdesktop.layout.GroupLayout(panel07);
        panel07.setLayout(panel07Layout);
        panel07Layout.setHorizontalGroup(
                panel07Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(panel07Layout.createSequentialGroup().addContainerGap().add(radio07).addContainerGap(87, Short.MAX_VALUE)));
        panel07Layout.setVerticalGroup(
                panel07Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(panel07Layout.createSequentialGroup().addContainerGap().add(radio07).addContainerGap(13, Short.MAX_VALUE)));

        panel08.setOpaque(false);

        labelGroup.add(radio08);
        radio08.setText("Etiqueta 08");
        radio08.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radio08.setMargin(new Insets(0, 0, 0, 0));
        radio08.setOpaque(false);

        org.jdesktop.layout.GroupLayout panel08Layout = new org.jdesktop.layout.GroupLayout(panel08);
        panel08.setLayout(panel08Layout);
        panel08Layout.setHorizontalGroup(
                panel08Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(panel08Layout.createSequentialGroup().addContainerGap().add(radio08).addContainerGap(87, Short.MAX_VALUE)));
        panel08Layout.setVerticalGroup(
                panel08Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(panel08Layout.createSequentialGroup().addContainerGap().add(radio08).addContainerGap(13, Short.MAX_VALUE)));

        panel09.setOpaque(false);

        labelGroup.add(radio09);
        radio09.setText("Etiqueta 09");
        radio09.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radio09.setMargin(new Insets(0, 0, 0, 0));
        radio09.setOpaque(false);

        org.jdesktop.layout.GroupLayout panel09Layout = new org.jdesktop.layout.GroupLayout(panel09);
        panel09.setLayout(panel09Layout);
        panel09Layout.setHorizontalGroup(
                panel09Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(panel09Layout.createSequentialGroup().addContainerGap().add(radio09).addContainerGap(87, Short.MAX_VALUE)));
        panel09Layout.setVerticalGroup(
                panel09Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(panel09Layout.createSequentialGroup().addContainerGap().add(radio09).addContainerGap(13, Short.MAX_VALUE)));

        panel10.setOpaque(false);

        labelGroup.add(radio10);
        radio10.setText("Etiqueta 10");
        radio10.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radio10.setMargin(new Insets(0, 0, 0, 0));
        radio10.setOpaque(false);

        org.jdesktop.layout.GroupLayout panel10Layout = new org.jdesktop.layout.GroupLayout(panel10);
        panel10.setLayout(panel10Layout);
        panel10Layout.setHorizontalGroup(
                panel10Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(panel10Layout.createSequentialGroup().addContainerGap().add(radio10).addContainerGap(87, Short.MAX_VALUE)));
        panel10Layout.setVerticalGroup(
                panel10Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(panel10Layout.createSequentialGroup().addContainerGap().add(radio10).addContainerGap(13, Short.MAX_VALUE)));

        // Horizontally the grid has two parallel columns after a full-width separator: panels 01,
        // 03, 05, 07, 09 on the left and 02, 04, 06, 08, 10 on the right, each at its preferred
        // size.
        org.jdesktop.layout.GroupLayout centerPanelLayout = new org.jdesktop.layout.GroupLayout(centerPanel);
        centerPanel.setLayout(centerPanelLayout);
        centerPanelLayout.setHorizontalGroup(
                centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, topSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE).add(centerPanelLayout.createSequentialGroup().addContainerGap().add(centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(panel01, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(panel03, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(panel05, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(panel07, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(panel09, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false).add(panel02, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(panel04, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(panel06, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(panel08, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(panel10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addContainerGap()));
        // Vertically the separator is fixed at 11 pixels, then both columns are stacked as
        // separate sequences side by side, which gives five rows of two with 01 next to 02, 03
        // next to 04 and so on.
        centerPanelLayout.setVerticalGroup(
                centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(centerPanelLayout.createSequentialGroup().add(topSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 11, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(centerPanelLayout.createSequentialGroup().add(panel01, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(panel03, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(panel05, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(panel07, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(panel09, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).add(centerPanelLayout.createSequentialGroup().add(panel02, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(panel04, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(panel06, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(panel08, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(panel10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))).addContainerGap()));

        getContentPane().add(centerPanel, BorderLayout.CENTER);

        // Sizes the dialog to its layout's preferred size; the constructor reads getSize() after
        // this call, so centering depends on pack() having run.
        pack();
    }

    /**
     * Runs the same path as printing but passes true, which printLabels forwards to the report as
     * its preview flag.
     */
    private void onPreviewClicked(ActionEvent evt) {//GEN-FIRST:event_onPreviewClicked
        printLabels(true);

    }//GEN-LAST:event_onPreviewClicked

    /**
     * Disposes without building the filter or calling the report.
     */
    private void onCancelClicked(ActionEvent evt) {//GEN-FIRST:event_onCancelClicked
        closeDialog();

    }//GEN-LAST:event_onCancelClicked

    /**
     * Passes false as the preview flag; printLabels disposes the dialog once the report call
     * returns or fails.
     */
    private void onPrintClicked(ActionEvent evt) {//GEN-FIRST:event_onPrintClicked
        printLabels(false);

    }//GEN-LAST:event_onPrintClicked

    /**
     * Protected hook whose body matches the cancel button's handler: it disposes the dialog
     * without printing.
     */
    protected void eventoF5() {
        closeDialog();
    }

    /**
     * Protected hook whose body matches the print button's handler, running printLabels with
     * preview off; there is no matching hook here for preview.
     */
    protected void eventoF6() {
        printLabels(false);
    }

    /**
     * Empty action; mapping F3 to it in bindHotkeys means F3 does nothing in this dialog.
     */
    private class NoopF3Action extends AbstractAction {

        public void actionPerformed(ActionEvent evt) {
        }
    }


    private class NoopF4Action extends AbstractAction {

        public void actionPerformed(ActionEvent evt) {
        }
    }


    /**
     * Action form of the cancel button, registered under the F5 key name in bindHotkeys.
     */
    private class CancelAction extends AbstractAction {

        public void actionPerformed(ActionEvent evt) {
            closeDialog();
        }
    }


    private class NoopAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent evt) {
        }
    }


    /**
     * Action form of the print button, registered under F6 in bindHotkeys; it prints rather than
     * previews.
     */
    private class PrintAction extends AbstractAction {

        public void actionPerformed(ActionEvent evt) {
            printLabels(false);
        }
    }


    /**
     * Makes Enter move focus forward through the window, as Tab would, except when a button holds
     * focus.
     */
    private class FocusNextAction extends AbstractAction {

        public void actionPerformed(ActionEvent evt) {
            Component currentFocus = getFocusOwner();
            // The test compares exact classes, so only a plain JButton stops the move; with focus
            // on radio03, for example, Enter passes focus to the next component in traversal
            // order.
            if (currentFocus.getClass() != JButton.class) {
                currentFocus.transferFocus();
            }
        }
    }

    /**
     * Maps F3, F4, F5, F6, F12 and Enter on centerPanel with WHEN_IN_FOCUSED_WINDOW, so the keys
     * reach their actions while any component in the dialog's window has focus, not only the panel
     * itself. Each key name in the input map must match the name used in the action map on the
     * following line.
     */
    private void bindHotkeys() {
        centerPanel.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(javax.swing.KeyStroke.getKeyStroke("F3"),
                "F3");//NOI18N
        centerPanel.getActionMap().put("F3", f3Action);//NOI18N
        centerPanel.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(javax.swing.KeyStroke.getKeyStroke("F4"),
                "F4");//NOI18N
        centerPanel.getActionMap().put("F4", f4Action);//NOI18N
        centerPanel.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(javax.swing.KeyStroke.getKeyStroke("F5"),
                "F5");//NOI18N
        centerPanel.getActionMap().put("F5", cancelAction);//NOI18N
        centerPanel.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(javax.swing.KeyStroke.getKeyStroke("F6"),
                "F6");//NOI18N
        centerPanel.getActionMap().put("F6", printAction);//NOI18N
        centerPanel.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(javax.swing.KeyStroke.getKeyStroke("F12"),
                "F12");//NOI18N
        centerPanel.getActionMap().put("F12", f12Action);//NOI18N
        centerPanel.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                javax.swing.KeyStroke.getKeyStroke("ENTER"), "ENTER");//NOI18N
        centerPanel.getActionMap().put("ENTER", enterAction);//NOI18N
    }

    /**
     * Creates the dialog without initializing its components.
     */
    public EtiquetaDialog(java.awt.Frame parent, boolean modal) {
        // Only the superclass constructor runs here: fields such as labelGroup stay null and
        // access stays unset until the other constructor calls initComponents and assigns them.
        super(parent, modal);
    }

    /**
     * Builds a modal dialog with no owner frame, lays it out, centers it and then records which
     * access object and advance the report should use.
     */
    public EtiquetaDialog(Acesso access, int advanceId) {
        this(null, true);
        initComponents();
        // Centering must follow initComponents, since pack() there sets the size. For a 1366 by
        // 768 screen and a 401 by 300 dialog, the X is (int)(965.0) / 2 = 482 and the Y is 234,
        // integer division dropping the half.
        java.awt.Dimension screenSize = this.getToolkit().getScreenSize();
        this.setLocation((int) (screenSize.getWidth() - this.getSize().getWidth()) / 2,
                (int) (screenSize.getHeight() - this.getSize().getHeight()) / 2);

        // Both values are stored after the window is positioned, but before anything can call
        // printLabels, which reads them.
        this.access = access;
        this.advanceId = advanceId;
    }

    /**
     * Close the dialog
     */
    private void closeDialog() {
        // Releases the window's native resources; this is the only exit path used by cancel, F5
        // and the end of printLabels.
        dispose();
    }

    /**
     * Builds the report's row filter, turns the selected radio button into a fixed X and Y offset
     * pair, runs the report in print or preview mode, reports any IOException through Util.erro
     * and then disposes the dialog. It needs initComponents to have run, since it reads labelGroup
     * and all ten radio buttons.
     */
    private void printLabels(Boolean preview) {
        // Only the value of AccountingDialogs.ConfigData.idOrgao goes through Util.quotarStr.
        // AccountingDialogs.exercicio and advanceId are appended in their plain string form, without
        // quoting. With advanceId 57 the clause ends in " AND A.ID_ADIANTAMENTO = 57".
        String where = " WHERE A.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
                " AND A.ID_EXERCICIO = " + AccountingDialogs.exercicio +
                " AND A.ID_ADIANTAMENTO = " + advanceId;

        // Both offsets stay 0 only when no button in the group is selected; otherwise one branch
        // below overwrites them.
        int ajusteX = 0;
        int ajusteY = 0;

        // Odd positions get a Y of 20 and even positions a Y of 315, matching the left and right
        // columns of the grid; each row pair shares an X that steps 35, 175, 320, 470, 615. For
        // example, radio04 yields X 175 and Y 315, and radio09 yields X 615 and Y 20.
        if (labelGroup.isSelected(radio01.getModel())) {
            ajusteX = 35;
            ajusteY = 20;
        } else if (labelGroup.isSelected(radio02.getModel())) {
            ajusteX = 35;
            ajusteY = 315;
        } else if (labelGroup.isSelected(radio03.getModel())) {
            ajusteX = 175;
            ajusteY = 20;
        } else if (labelGroup.isSelected(radio04.getModel())) {
            ajusteX = 175;
            ajusteY = 315;
        } else if (labelGroup.isSelected(radio05.getModel())) {
            ajusteX = 320;
            ajusteY = 20;
        } else if (labelGroup.isSelected(radio06.getModel())) {
            ajusteX = 320;
            ajusteY = 315;
        } else if (labelGroup.isSelected(radio07.getModel())) {
            ajusteX = 470;
            ajusteY = 20;
        } else if (labelGroup.isSelected(radio08.getModel())) {
            ajusteX = 470;
            ajusteY = 315;
        } else if (labelGroup.isSelected(radio09.getModel())) {
            ajusteX = 615;
            ajusteY = 20;
        } else if (labelGroup.isSelected(radio10.getModel())) {
            ajusteX = 615;
            ajusteY = 315;
        }

        // The report receives the access object, the preview flag, the WHERE clause and both
        // offsets in this order; the clause begins with a space and the keyword WHERE.
        relatorio.RptEtiquetaProcesso processo = new relatorio.RptEtiquetaProcesso(access, preview, where, ajusteX, ajusteY);

        // Only IOException is caught here; the error text is shown through Util.erro together with
        // the exception.
        try {
            processo.exibirRelatorio();
        } catch (IOException e) {
            Util.erro("Falha ao emitir relatório.", e);
        }
        // Reached after a successful run and after a caught IOException, so the dialog closes in
        // both cases and the user must reopen it to print another label.
        closeDialog();
    }

}
