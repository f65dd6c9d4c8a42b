/*
 * Exports a chronological-order file for one semester of the fiscal year in
 * AccountingDialogs.exercicio. Gerar arquivo maps the selected semester to a start and end date
 * and passes them, with the semester number, to CommitmentExport, giving the text area to exportTo
 * as its output target. Salvar then writes the text area's current contents to a file the user
 * picks in a save dialog, which starts from the name in the Arquivo field. Closing removes the
 * panel from its parent and asks the main frame to show its default body. Generating has to come
 * before saving, or the saved file holds whatever the text area happens to contain.
 */
package contabil;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.HotkeyPanel;
import componente.Util;

import accounting.export.CommitmentExport;

import comum.modelo.FrmPrincipal;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class OrdemCronologicaPanel extends HotkeyPanel
{

    /**
     * Passed to CommitmentExport on every generate.
     */
    private Acesso acesso;
    /**
     * May be null; closePanel checks this before restoring the main body.
     */
    private FrmPrincipal telaPrincipal;
    private int posX;
    private int posY;
    private JButton btnClose;
    private JButton btnSave;
    private JButton btnGenerate;
    private JLabel lblTitle;
    private JScrollPane scrollOutput;
    private JSeparator sepFooter;
    private JSeparator sepHeader;
    public EddyLinkLabel lnkHelp;
    private JLabel lblFile;
    private JLabel lblSemester;
    private JPanel pnlFooter;
    private JPanel pnlBody;
    private JPanel pnlHeader;
    private JTextArea txtOutput;
    /**
     * Holds the file name preselected in the save dialog; it starts as C:\Ordem_Cronologica.txt.
     */
    private JTextField fldFilePath;
    /**
     * Index 0 means the first semester and index 1 the second; generateOrdem depends on this
     * order.
     */
    private JComboBox cmbSemester;

    /**
     * Empty hooks for F3, F4, F5, F7 and F8, by their names; the panel gives those keys no
     * behaviour.
     */
    protected void eventoF3()
    {
    }

    protected void eventoF4()
    {
    }

    protected void eventoF5()
    {
    }

    protected void eventoF7()
    {
    }

    protected void eventoF8()
    {
    }

    /**
     * Checks btnClose first so that disabling the Close button also blocks closing by F12.
     */
    protected void eventoF12()
    {
        if(btnClose.isEnabled())
            closePanel();
    }

    public OrdemCronologicaPanel(FrmPrincipal telaPrincipal, Acesso acesso)
    {
        // References are stored before buildComponents, although the components read them only
        // later, in the handlers.
        this.telaPrincipal = telaPrincipal;
        this.acesso = acesso;
        buildComponents();
    }

    private void showSaveChooser()
    {
        JFileChooser wSaveFile;

        Object[] wFilters = new Object[4];

        //instancia JFileChooser
        wSaveFile = new JFileChooser();
        //configura a barra de titulo
        wSaveFile.setDialogTitle("Salvar arquivo...");
        //configura o texto do botão de confirmação
        wSaveFile.setApproveButtonText("Salvar");
        //configura o tipo do dialog
        wSaveFile.setDialogType(JFileChooser.SAVE_DIALOG);

        int wResponse = wSaveFile.showOpenDialog(this);

        if(wResponse == JFileChooser.APPROVE_OPTION)
        {

        }
    }

    /**
     * Index 0 gives 01/01 to 30/06, and any other index gives 01/07 to 31/12, of the exercicio
     * year. With exercicio 2024 and the second item, it passes 01/07/2024, 31/12/2024 and semester
     * 2. The combo model selects its first item at start, so the index is 0 or 1.
     */
    private void generateOrdem()
    {
	String startDate, endDate;
	if (cmbSemester.getSelectedIndex()+1 == 1){
	    startDate = "01/01/" + AccountingDialogs.exercicio;
	    endDate = "30/06/" + AccountingDialogs.exercicio;
	} else {
	    startDate = "01/07/" + AccountingDialogs.exercicio;
	    endDate = "31/12/" + AccountingDialogs.exercicio;
	}
	
        CommitmentExport export = new CommitmentExport(acesso, startDate, endDate,
	    cmbSemester.getSelectedIndex()+1);
        export.exportTo(txtOutput);
    }

    /**
     * Needs the panel to be inside a container, since getParent() is used without a null check;
     * the main frame is then asked to show its default body, if there is one.
     */
    private void closePanel()
    {
        this.getParent().remove(this);
        if(telaPrincipal != null)
            telaPrincipal.exibirCorpoPadrao();
    }

    /**
     * The chooser opens with the name from fldFilePath preselected under the c:\dados folder. The
     * file is written only when the user approves. A FileNotFoundException is printed to the
     * console and reported to the user in an error message.
     */
    private void saveFile()
    {
        JFileChooser wSaveFile = new JFileChooser();

        wSaveFile.setDialogType(JFileChooser.SAVE_DIALOG);

        wSaveFile.setDialogTitle("Salvar arquivo...");//seta o titulo do dialog

        wSaveFile.setApproveButtonText("Salvar");//seta o texto do botão de confirmação

        String wPath = "c:\\dados"; //pasta que sera aberta

        String wFileName = fldFilePath.getText(); //nome do arquivo

        // The folder and the Arquivo field text are combined into the file the dialog shows as
        // preselected.
        wSaveFile.setSelectedFile(new File(wPath, wFileName));

        // Blocks until the user approves or cancels; nothing is written on cancel.
        int wResponse = wSaveFile.showSaveDialog(this);

        if(wResponse == JFileChooser.APPROVE_OPTION)
        {

            try
            {

                // Writes the text area exactly as it stands, so an export that was never generated
                // saves as an empty file.
                Util.criarArquivoTexto(wSaveFile.getSelectedFile().getPath(), txtOutput.getText());

            }
            catch(FileNotFoundException ex)
            {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(this, "Não foi possível salvar o arquivo.", "Erro",
                        JOptionPane.ERROR_MESSAGE);
            }

        }
    }

    /**
     * Places header, body and footer in the panel's BorderLayout (NORTH, CENTER, SOUTH) and wires
     * each button and the help link to its handler.
     */
    private void buildComponents()
    {

        pnlHeader = new JPanel();
        lblTitle = new JLabel();
        sepHeader = new JSeparator();
        pnlBody = new JPanel();
        lblFile = new JLabel();
        scrollOutput = new JScrollPane();
        txtOutput = new JTextArea();
        lblSemester = new JLabel();
        fldFilePath = new JTextField();
	cmbSemester = new JComboBox();
        pnlFooter = new JPanel();
        sepFooter = new JSeparator();
        btnClose = new JButton();
        btnSave = new JButton();
        btnGenerate = new JButton();
        lnkHelp = new EddyLinkLabel();

        setLayout(new BorderLayout());

        pnlHeader.setBackground(new Color(255, 255, 255));
        // The 23-pixel height fits the bold title above a thin separator.
        pnlHeader.setPreferredSize(new Dimension(100, 23));

        lblTitle.setFont(new Font("Dialog", Font.BOLD, 11));
        lblTitle.setForeground(new Color(0, 153, 153));
        lblTitle.setText("Exportar Ordem Cronológica");

        sepHeader.setBackground(new Color(238, 238, 238));
        sepHeader.setForeground(new Color(0, 153, 153));

        GroupLayout pnlHeaderLayout = new GroupLayout(pnlHeader);
        pnlHeader.setLayout(pnlHeaderLayout);
        pnlHeaderLayout.setHorizontalGroup(
                pnlHeaderLayout.createParallelGroup(GroupLayout.LEADING).add(sepHeader, GroupLayout.DEFAULT_SIZE,
                594, Short.MAX_VALUE).
                add(pnlHeaderLayout.createSequentialGroup().addContainerGap().add(lblTitle).addContainerGap(420,
                        Short.MAX_VALUE)));
        pnlHeaderLayout.setVerticalGroup(
                pnlHeaderLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING,
                pnlHeaderLayout.createSequentialGroup().add(lblTitle).addPreferredGap(
                LayoutStyle.RELATED, 7, Short.MAX_VALUE).add(
                sepHeader, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)));

        add(pnlHeader, java.awt.BorderLayout.NORTH);

        pnlBody.setBackground(new Color(255, 255, 255));

        lblFile.setFont(new Font("Dialog", Font.BOLD, 11));
        lblFile.setText("Arquivo:");

        txtOutput.setColumns(20);
        txtOutput.setFont(new Font("DialogInput", Font.PLAIN, 12));
        txtOutput.setRows(5);
        // The output area sits in a scroll pane, so a long export can be scrolled and read before
        // it is saved.
        scrollOutput.setViewportView(txtOutput);

	lblSemester.setFont(new Font("Dialog", Font.BOLD, 11));
        lblSemester.setText("Semestre:");
	
        fldFilePath.setFont(new Font("Dialog", Font.PLAIN, 11));
        fldFilePath.setText("C:\\Ordem_Cronologica.txt");

	cmbSemester.setFont(new Font("Dialog", Font.PLAIN, 11));
	cmbSemester.setForeground(new Color(0, 0, 153));
	// The order of these two items decides the date range, because generateOrdem reads the
	// selected index, not the text.
	cmbSemester.setModel(new DefaultComboBoxModel(new String[]{"1° SEMESTRE",
	    "2° SEMESTRE"}));
	// The listener's handler is empty, so changing the semester does not regenerate; the range is
	// read only when Gerar arquivo is clicked.
	cmbSemester.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent evt) {
		    onSemesterChanged(evt);
	    }
	});

        GroupLayout pnlBodyLayout = new GroupLayout(pnlBody);
        pnlBody.setLayout(pnlBodyLayout);
        // Labels form one column and the fields another; the file field grows with the width, the
        // combo keeps 114 pixels, and the output area spans the full width beneath them.
        pnlBodyLayout.setHorizontalGroup(
                pnlBodyLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING,
                pnlBodyLayout.createSequentialGroup().addContainerGap().add(
                pnlBodyLayout.createParallelGroup(GroupLayout.TRAILING).add(GroupLayout.LEADING,
                scrollOutput, GroupLayout.DEFAULT_SIZE, 570, Short.MAX_VALUE).add(
                GroupLayout.LEADING,
                pnlBodyLayout.createSequentialGroup().add(
                pnlBodyLayout.createParallelGroup(
			GroupLayout.LEADING).add(lblSemester).add(lblFile)).addPreferredGap(
                			LayoutStyle.RELATED).
                add(
                pnlBodyLayout.createParallelGroup(GroupLayout.LEADING).add(
                fldFilePath, GroupLayout.DEFAULT_SIZE, 505,
                Short.MAX_VALUE).add(cmbSemester,
		    GroupLayout.PREFERRED_SIZE, 114,
                                    GroupLayout.PREFERRED_SIZE)))).addContainerGap()));
        // The output area takes whatever height is left below the semester and file rows, starting
        // from 162 pixels.
        pnlBodyLayout.setVerticalGroup(
                pnlBodyLayout.createParallelGroup(GroupLayout.LEADING).add(
                pnlBodyLayout.createSequentialGroup().addContainerGap().add(
                pnlBodyLayout.createParallelGroup(
		GroupLayout.BASELINE).add(lblSemester).add(cmbSemester,
                        GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(
                LayoutStyle.RELATED).
                add(
                pnlBodyLayout.createParallelGroup(GroupLayout.BASELINE).add(lblFile).add(
                fldFilePath, GroupLayout.PREFERRED_SIZE,
                21,
                GroupLayout.PREFERRED_SIZE)).
                addPreferredGap(
                LayoutStyle.RELATED).add(scrollOutput, GroupLayout.DEFAULT_SIZE, 162,
                                Short.MAX_VALUE).addContainerGap()));

        add(pnlBody, java.awt.BorderLayout.CENTER);

        pnlFooter.setBackground(new Color(255, 255, 255));

        sepFooter.setBackground(new Color(238, 238, 238));
        sepFooter.setForeground(new Color(0, 153, 153));

        // The preferred size of 110 by 25 is what the footer layout uses, because it adds the
        // button at its preferred size.
        btnClose.setBackground(new Color(204, 204, 204));
        btnClose.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnClose.setMnemonic('F');
        btnClose.setText("F12 - Fechar");
        btnClose.setMaximumSize(new Dimension(90, 25));
        btnClose.setMinimumSize(new Dimension(90, 25));
        btnClose.setPreferredSize(new Dimension(110, 25));
        btnClose.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                onCloseClick(evt);
            }
        });

        btnSave.setBackground(new Color(204, 204, 204));
        btnSave.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnSave.setMnemonic('I');
        btnSave.setText("Salvar");
        btnSave.setMaximumSize(new Dimension(90, 25));
        btnSave.setMinimumSize(new Dimension(90, 25));
        btnSave.setPreferredSize(new Dimension(110, 25));
        btnSave.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                onSaveClick(evt);
            }
        });

        btnGenerate.setBackground(new Color(204, 204, 204));
        btnGenerate.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnGenerate.setText("Gerar arquivo");
        btnGenerate.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                onGenerateClick(evt);
            }
        });

        lnkHelp.setBackground(new Color(255, 255, 255));
        lnkHelp.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        lnkHelp.setText("Ajuda");
        lnkHelp.setFont(new Font("Dialog", Font.PLAIN, 11));
        lnkHelp.setName(""); // NOI18N
        lnkHelp.setOpaque(false);
        lnkHelp.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                onHelpClick(evt);
            }
        });

        // Gerar arquivo and Salvar sit on the left; a gap of at least 165 that can grow pushes
        // Ajuda and Fechar to the right edge.
        GroupLayout pnlFooterLayout = new GroupLayout(pnlFooter);
        pnlFooter.setLayout(pnlFooterLayout);
        pnlFooterLayout.setHorizontalGroup(
                pnlFooterLayout.createParallelGroup(GroupLayout.LEADING).add(sepFooter,
                GroupLayout.DEFAULT_SIZE,
                594, Short.MAX_VALUE).
                add(pnlFooterLayout.createSequentialGroup().addContainerGap().add(btnGenerate, GroupLayout.PREFERRED_SIZE,
                		116, GroupLayout.PREFERRED_SIZE).addPreferredGap(
                LayoutStyle.RELATED).
                add(btnSave, GroupLayout.PREFERRED_SIZE,
                                    GroupLayout.DEFAULT_SIZE,
                                    GroupLayout.PREFERRED_SIZE).addPreferredGap(
                		LayoutStyle.RELATED, 165, Short.MAX_VALUE).
                add(lnkHelp, GroupLayout.PREFERRED_SIZE,
                                    GroupLayout.DEFAULT_SIZE,
                                    GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(
                btnClose, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE).addContainerGap()));
        // All four footer controls share one baseline row under a 2-pixel separator.
        pnlFooterLayout.setVerticalGroup(
                pnlFooterLayout.createParallelGroup(GroupLayout.LEADING).add(
                pnlFooterLayout.createSequentialGroup().add(sepFooter, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(
                LayoutStyle.RELATED).
                add(pnlFooterLayout.createParallelGroup(GroupLayout.BASELINE).add(btnSave, GroupLayout.PREFERRED_SIZE,
                        25,
                                GroupLayout.PREFERRED_SIZE).add(btnClose, GroupLayout.PREFERRED_SIZE, 25,
                                GroupLayout.PREFERRED_SIZE).add(btnGenerate,
                GroupLayout.PREFERRED_SIZE,
                25, GroupLayout.PREFERRED_SIZE).add(lnkHelp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE)).addContainerGap(
                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        add(pnlFooter, java.awt.BorderLayout.SOUTH);
    }

    private void onSemesterChanged(ActionEvent evt) {
	
    }
    
    /**
     * Runs the whole export on the event thread, so the panel stays unresponsive until
     * CommitmentExport returns.
     */
    private void onGenerateClick(ActionEvent evt)
    {
        generateOrdem();
    }

    /**
     * Saves the current text area contents, whether or not an export has been generated.
     */
    private void onSaveClick(ActionEvent evt)
    {
        saveFile();
    }

    /**
     * Does the same as F12, but without checking whether btnClose is enabled.
     */
    private void onCloseClick(ActionEvent evt)
    {
        closePanel();
    }

    /**
     * Opens the help page for this export through Util.abrirURL when the Ajuda link is clicked.
     */
    private void onHelpClick(MouseEvent evt)
    {
        Util.abrirURL("http://help.example/helpwiki/index.php/Contabilidade/Exportação de Ordem Cronológica");
    }

    private void noOp()
    {
        
    }
}
