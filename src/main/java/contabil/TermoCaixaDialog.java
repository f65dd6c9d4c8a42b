/*
 * Shows a modal dialog that collects an office number and two dates and then produces the
 * cash-term report, either on screen or to the printer. The Acesso constructor builds the
 * components, sizes and centres the window, and stores the access object that each report call
 * passes on. Buttons, the F5/F6 hooks and the key-bound actions all lead into two private routes.
 * close() disposes the window, and printReport() creates RptTermoCaixa with a preview flag and the
 * office number text, shows it, and then disposes the dialog. Key bindings are registered on the
 * fields panel at window scope.
 */
package contabil;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.jdesktop.layout.GroupLayout;

import relatorio.RptTermoCaixa;

public class TermoCaixaDialog extends HotkeyDialog
{

    private javax.swing.ButtonGroup unusedGroupY;
    private javax.swing.ButtonGroup unusedGroupF;
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton printButton;
    private javax.swing.JButton previewButton;
    private javax.swing.ButtonGroup unusedGroupS;
    private javax.swing.JLabel officeDateLabel;
    private javax.swing.JLabel certificateDateLabel;
    private javax.swing.JLabel officeNumberLabel;
    private javax.swing.JLabel iconLabel;
    private javax.swing.JPanel headerPanel;
    private javax.swing.JPanel footerPanel;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JSeparator headerSeparator;
    private javax.swing.JSeparator footerSeparator;
    private javax.swing.JLabel subtitleLabel;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JPanel fieldsPanel;
    private componente.EddyFormattedTextField certificateDateField;
    private componente.EddyFormattedTextField officeDateField;
    private javax.swing.JTextField officeNumberField;
    /**
     * Each action instance is created during field initialisation, so it already exists when
     * bindKeys puts it into the panel's action map.
     */
    private F3Action f3Action = new F3Action();
    private F4Action f4Action = new F4Action();
    private CancelAction cancelAction = new CancelAction();
    private PrintAction printAction = new PrintAction();
    private F12Action f12Action = new F12Action();
    private FocusTransferAction enterAction = new FocusTransferAction();
    /**
     * Assigned at the end of the Acesso constructor and handed unchanged to every RptTermoCaixa
     * built in printReport.
     */
    private Acesso access;
    private int counter = 0;
    
    /**
     * Creates every component first, then styles and lays out the header, footer and fields
     * panels, adding them to the content pane's north, south and centre. It must run before
     * centerWindow and bindKeys, which use the window size and the fields panel.
     */
    private void buildUi()
    {
        unusedGroupS = new ButtonGroup();
        unusedGroupF = new ButtonGroup();
        unusedGroupY = new ButtonGroup();
        headerPanel = new JPanel();
        headerSeparator = new JSeparator();
        titleLabel = new JLabel();
        subtitleLabel = new JLabel();
        iconLabel = new JLabel();
        footerPanel = new JPanel();
        buttonPanel = new JPanel();
        cancelButton = new JButton();
        printButton = new JButton();
        footerSeparator = new JSeparator();
        previewButton = new JButton();
        fieldsPanel = new JPanel();
        officeDateLabel = new JLabel();
        certificateDateLabel = new JLabel();
        officeNumberLabel = new JLabel();
        officeNumberField = new JTextField();
        officeDateField = new EddyFormattedTextField();
        certificateDateField = new EddyFormattedTextField();
        // With DISPOSE_ON_CLOSE, the window's close box releases the dialog the same way close()
        // does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        headerPanel.setBackground(new Color(237, 237, 237));
        headerPanel.setPreferredSize(new Dimension(100, 65));
        headerSeparator.setBackground(new Color(239, 243, 231));
        headerSeparator.setForeground(new Color(183, 206, 228));
        // The style argument follows java.awt.Font: 1 is bold and 0 is plain.
        titleLabel.setFont(new Font("Dialog", 1, 14));
        titleLabel.setText("TERMO DE CAIXA");
        subtitleLabel.setFont(new Font("Dialog", 0, 11));
        subtitleLabel.setText("Selecione as opções para a impressão");
        // The path is resolved from the classpath root. If the image is absent, getResource
        // returns null and the ImageIcon constructor throws, so the dialog cannot be built.
        iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));
        org.jdesktop.layout.GroupLayout headerPanelLayout = new org.jdesktop.layout.GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        // In swing-layout's GroupLayout, a size argument of -1 means default size and -2 means
        // preferred size. Here the separator spans the full width from a preferred 323 px, and the
        // growable gap pushes the icon to the right edge.
        headerPanelLayout.setHorizontalGroup(headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(headerPanelLayout.createSequentialGroup().addContainerGap().add(headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(titleLabel).add(subtitleLabel)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 49, Short.MAX_VALUE).add(iconLabel).addContainerGap()).add(headerSeparator, -1, 323, Short.MAX_VALUE));
        headerPanelLayout.setVerticalGroup(headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(headerPanelLayout.createSequentialGroup().add(headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING).add(headerPanelLayout.createSequentialGroup().addContainerGap().add(titleLabel).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(subtitleLabel).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 10, Short.MAX_VALUE)).add(headerPanelLayout.createSequentialGroup().addContainerGap().add(iconLabel).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED))).add(headerSeparator, -2, -1, -2)));
        getContentPane().add(headerPanel, BorderLayout.NORTH);
        footerPanel.setPreferredSize(new Dimension(100, 50));
        footerPanel.setLayout(new BorderLayout());
        buttonPanel.setBackground(new Color(237, 237, 237));
        buttonPanel.setOpaque(false);
        cancelButton.setBackground(new Color(250, 250, 250));
        cancelButton.setFont(new Font("Dialog", 0, 11));
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar");
        // Each button listener only forwards to a private handler, so the button and its F-key
        // binding share one code path.
        cancelButton.addActionListener(new ActionListener() {

        	@Override
            public void actionPerformed(ActionEvent evt)
            {
                onCancel(evt);
            }
        }
);
        printButton.setBackground(new Color(250, 250, 250));
        printButton.setFont(new Font("Dialog", 0, 11));
        printButton.setMnemonic('O');
        printButton.setText("F6 - Imprimir");
        printButton.addActionListener(new ActionListener() {

        	@Override
            public void actionPerformed(ActionEvent evt)
            {
                onPrint(evt);
            }
        }
);
        footerSeparator.setBackground(new Color(238, 238, 238));
        footerSeparator.setForeground(new Color(183, 206, 228));
        previewButton.setBackground(new Color(250, 250, 250));
        previewButton.setFont(new Font("Dialog", 0, 11));
        previewButton.setMnemonic('O');
        previewButton.setText("F7 - Visualizar");
        previewButton.addActionListener(new ActionListener() {

        	@Override
            public void actionPerformed(ActionEvent evt)
            {
                onPreview(evt);
            }
        }
);
        org.jdesktop.layout.GroupLayout buttonPanelLayout = new org.jdesktop.layout.GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        // The leading container gap is at least 43 px and can grow, which right-aligns the buttons
        // in the order print, preview, cancel.
        buttonPanelLayout.setHorizontalGroup(buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup().addContainerGap(43, Short.MAX_VALUE).add(printButton).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(previewButton).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(cancelButton).addContainerGap()).add(footerSeparator, -1, 323, Short.MAX_VALUE));
        // The separator is fixed at 10 px tall. Preview and cancel are fixed at 25 px, while print
        // may stretch vertically.
        buttonPanelLayout.setVerticalGroup(buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup().add(footerSeparator, -2, 10, -2).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(previewButton, -2, 25, -2).add(cancelButton, -2, 25, -2).add(printButton, -1, -1, Short.MAX_VALUE)).addContainerGap()));
        footerPanel.add(buttonPanel, BorderLayout.CENTER);
        getContentPane().add(footerPanel, BorderLayout.SOUTH);
        fieldsPanel.setBackground(new Color(255, 255, 255));
        officeDateLabel.setBackground(new Color(255, 255, 255));
        officeDateLabel.setFont(new Font("Dialog", 0, 11));
        officeDateLabel.setText("Data do ofício:");
        certificateDateLabel.setBackground(new Color(255, 255, 255));
        certificateDateLabel.setFont(new Font("Dialog", 0, 11));
        certificateDateLabel.setText("Data da certidão:");
        officeNumberLabel.setBackground(new Color(255, 255, 255));
        officeNumberLabel.setFont(new Font("Dialog", 0, 11));
        officeNumberLabel.setText("Ofício Número:");
        officeNumberField.setFont(new Font("Dialog", 0, 11));
        officeDateField.setForeground(new Color(0, 0, 255));
        officeDateField.setFont(new Font("Dialog", 1, 11));
        // Both date fields get the same ##/##/#### entry pattern and bold blue text.
        officeDateField.setMask("##/##/####");
        officeDateField.setName("");
        certificateDateField.setForeground(new Color(0, 0, 255));
        certificateDateField.setFont(new Font("Dialog", 1, 11));
        certificateDateField.setMask("##/##/####");
        certificateDateField.setName("");
        org.jdesktop.layout.GroupLayout fieldsPanelLayout = new org.jdesktop.layout.GroupLayout(fieldsPanel);
        fieldsPanel.setLayout(fieldsPanelLayout);
        // Passing false makes the field column keep its preferred width. The fields whose maximum
        // is Short.MAX_VALUE stretch to that width, so all three line up at the office number
        // field's 93 px.
        fieldsPanelLayout.setHorizontalGroup(fieldsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(fieldsPanelLayout.createSequentialGroup().addContainerGap().add(fieldsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(certificateDateLabel).add(officeDateLabel).add(officeNumberLabel)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(fieldsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false).add(officeNumberField, -1, 93, Short.MAX_VALUE).add(officeDateField, -1, -1, Short.MAX_VALUE).add(certificateDateField, -1, -1, Short.MAX_VALUE)).addContainerGap(116, Short.MAX_VALUE)));
        // A fixed 24 px top gap, then three baseline-aligned label/field rows, with the date
        // fields held at 21 px tall.
        fieldsPanelLayout.setVerticalGroup(fieldsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(fieldsPanelLayout.createSequentialGroup().add(24, 24, 24).add(fieldsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(officeNumberField, -2, -1, -2).add(officeNumberLabel)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(fieldsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(officeDateLabel).add(officeDateField, -2, 21, -2)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(fieldsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(certificateDateLabel).add(certificateDateField, -2, 21, -2)).addContainerGap(24, Short.MAX_VALUE)));
        getContentPane().add(fieldsPanel, BorderLayout.CENTER);
        // pack() computes a preferred size, but the constructor's later call to centerWindow
        // replaces it with a fixed 375x280.
        pack();
    }

    /**
     * Preview passes true so the report is shown on screen instead of being sent to the printer.
     */
    private void onPreview(ActionEvent evt)
    {
        printReport(true);
    }

    private void onCancel(ActionEvent evt)
    {
        close();
    }

    /**
     * Printing passes false. Like preview, it leaves the dialog disposed once the report call
     * returns.
     */
    private void onPrint(ActionEvent evt)
    {
        printReport(false);
    }

    /**
     * Does the same as the cancel button's handler.
     */
    protected void eventoF5()
    {
        close();
    }

    /**
     * Does the same as the print button's handler.
     */
    protected void eventoF6()
    {
        printReport(false);
    }

    /**
     * WHEN_IN_FOCUSED_WINDOW makes each keystroke fire while any component inside the dialog holds
     * focus. Each KeyStroke maps to a string key in the input map, and that key selects the action
     * instance in the action map.
     */
    private void bindKeys()
    {
        fieldsPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        fieldsPanel.getActionMap().put("F3", f3Action);
        fieldsPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        fieldsPanel.getActionMap().put("F4", f4Action);
        fieldsPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        fieldsPanel.getActionMap().put("F5", cancelAction);
        fieldsPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        fieldsPanel.getActionMap().put("F6", printAction);
        fieldsPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        fieldsPanel.getActionMap().put("F12", f12Action);
        fieldsPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        fieldsPanel.getActionMap().put("ENTER", enterAction);
    }

	/**
	 * Only sets owner and modality. No components are built here, because buildUi runs only from
	 * the Acesso constructor.
	 */
	public TermoCaixaDialog(Frame parent, boolean modal)
    {
        super(parent, modal);
    }

	/**
	 * A null owner with modal true gives an ownerless modal dialog. buildUi must come before
	 * centerWindow, whose setSize overrides the packed size. access is stored last, which is
	 * enough because it is read only when the user triggers a report.
	 */
	public TermoCaixaDialog(Acesso access)
	{
		this(null, true);
        buildUi();
        centerWindow();
        this.access = access;
	}
	
	/**
	 * This is the single exit path, shared by the cancel button, F5, the F5 hook and both report
	 * routes.
	 */
	private void close()
	{
		this.dispose();
	}
	
	/**
	 * The casts apply to the differences, and the division is then integer division. For a
	 * 1920x1080 screen, x = (1920-375)/2 = 772 and y = (1080-280)/2 = 400.
	 */
	public void centerWindow() {

		this.setSize(375,280);
		Dimension sizeScreen = this.getToolkit().getScreenSize();
		this.setLocation(
				(int) (sizeScreen.getWidth() - this.getSize().getWidth())/2,
				(int) (sizeScreen.getHeight() - this.getSize().getHeight())/2
		);
	}

	/**
	 * The boolean autoboxes into the Boolean parameter. The dialog itself is passed as the
	 * report's first argument, and the office number is read as raw text, so an empty field sends
	 * an empty string.
	 */
	private void printReport(Boolean previewParam) {
		
		RptTermoCaixa report  = new RptTermoCaixa(this,access,previewParam,officeNumberField.getText());
		// The dialog is disposed only after exibirRelatorio returns. If that call throws, the
		// dialog stays open.
		report.exibirRelatorio();		
		this.close();
	}
	

    // Enter moves focus to the next component unless a button has the focus
    private class FocusTransferAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent e)
        {
            // getFocusOwner gives the component focused within this window. The exact-class
            // comparison exempts only plain JButton instances, so subclasses of JButton still pass
            // focus on.
            Component focusedComponent = getFocusOwner();
            if(focusedComponent.getClass() != javax.swing.JButton.class)
                focusedComponent.transferFocus();
        }

        /**
         * A private constructor is still reachable from the enclosing class, which creates the
         * single instance in its field initialiser.
         */
        private FocusTransferAction()
        {
        }

    }

    private class F12Action extends AbstractAction
    {

    	@Override
    	public void actionPerformed(ActionEvent e)
        {
        }

        private F12Action()
        {
        }

    }

    /**
     * Bound to F6, it takes the same route as the print button: printing rather than preview.
     */
    private class PrintAction extends AbstractAction
    {

        public void actionPerformed(ActionEvent e)
        {
        	printReport(false);
        }
        
        private PrintAction()
        {
        }

    }

    /**
     * Bound to F5, it disposes the dialog through close(), like the cancel button.
     */
    private class CancelAction extends AbstractAction
    {

        public void actionPerformed(ActionEvent e)
        {
        	close();
        }

        private CancelAction()
        {
        }

    }

    private class F4Action extends AbstractAction
    {

    	@Override
        public void actionPerformed(ActionEvent e)
        {
        }

        private F4Action()
        {
        }

    }

    private class F3Action extends AbstractAction
    {

    	@Override
        public void actionPerformed(ActionEvent e)
        {
        }

        private F3Action()
        {
        }

    }


}
