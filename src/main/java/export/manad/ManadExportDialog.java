/*
 * Swing dialog that collects accountant and technician contact data, an output directory and a
 * fiscal year, then writes a MANAD export through SpedExporter on a background thread. The
 * constructor builds three tabs, fills the year list from the EXERCICIO table and restores the
 * form from the acesso.ini properties. Starting an export saves the form back to that file before
 * any record is written. The exportThread field is the shared state: it is non-null while an
 * export runs, blocks a second start, and is cleared on completion or cancel, which re-enables the
 * export button. The Processo methods expose that state to outside callers, and three optional
 * callbacks report start, finish and close.
 */
package export.manad;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.JDirectoryChooser;
import componente.Propriedades;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.Processo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Implements Processo so outside code can ask whether the export is running and stop it; the F5
 * and F6 hotkeys map to close and export.
 */
public class ManadExportDialog extends HotkeyDialog implements Processo
{
	private JButton exportButton;
	private JButton browseButton;
	private JButton cancelButton;
	private JLabel titleLabel;
	private JLabel numberLabel;
	private JLabel complementLabel;
	private JLabel neighborhoodLabel;
	private JLabel cepLabel;
	private JLabel ufLabel;
	private JLabel postalBoxLabel;
	private JLabel phoneLabel;
	private JLabel faxLabel;
	private JLabel emailLabel;
	private JLabel technicianNameLabel;
	private JLabel subtitleLabel;
	private JLabel technicianCpfLabel;
	private JLabel technicianStartDateLabel;
	private JLabel technicianEndDateLabel;
	private JLabel technicianEmailLabel;
	private JLabel technicianPhoneLabel;
	private JLabel technicianFaxLabel;
	private JLabel technicianRoleLabel;
	private JLabel ibgeLabel;
	private JLabel purposeLabel;
	private JLabel yearLabel;
	private JLabel nameLabel;
	private JLabel cpfLabel;
	private JLabel startDateLabel;
	private JLabel endDateLabel;
	private JLabel addressLabel;
	private JLabel crcLabel;
	private JPanel headerPanel;
	private JPanel footerPanel;
	private JPanel accountantPanel;
	private JPanel buttonPanel;
	private JPanel technicianPanel;
	private JScrollPane logScrollPane;
	private JSeparator separator;
	private JTabbedPane tabbedPane;
	private JLabel pathLabel;
	private JLabel logLabel;
	private JProgressBar progressBar;
	private JPanel exportPanel;
	private JComboBox yearComboBox;
	private JTextField neighborhoodField;
	private JTextField cepField;
	private JTextField cpfField;
	private JTextField technicianCpfField;
	private JTextField crcField;
	private JTextField pathField;
	private JTextField technicianRoleField;
	private JTextField complementField;
	private EddyFormattedTextField startDateField;
	private EddyFormattedTextField endDateField;
	private EddyFormattedTextField technicianStartDateField;
	private EddyFormattedTextField technicianEndDateField;
	private JTextField emailField;
	private JTextField technicianEmailField;
	private JTextField addressField;
	private JTextField faxField;
	private JTextField technicianFaxField;
	private JTextField purposeField;
	private JTextField phoneField;
	private JTextField technicianPhoneField;
	private JTextField ibgeField;
	private JTextArea logArea;
	private JTextField nameField;
	private JTextField numberField;
	private JTextField postalBoxField;
	private JTextField technicianNameField;
	private JTextField ufField;
	
	/**
	 * Year text read from the combo box inside the export thread, just before runExport, so it is
	 * written from that background thread.
	 */
	private String selectedYear;
	/**
	 * Database access used for the year list, the organ lookup and the exporter; only the Acesso
	 * constructor sets it, so the Frame constructor leaves it null.
	 */
	private Acesso access;
	/**
	 * Settings store backed by acesso.ini; loaded in the constructor and written by saveSettings
	 * at the start of every export.
	 */
	private Propriedades properties;
	/**
	 * Non-null from startExport until either the end of run or the overridden interrupt;
	 * startExport refuses to start while it is set, and isExecutando reads it.
	 */
	private Thread exportThread;
	/**
	 * Optional hooks; each is checked for null before acao is called, so leaving any of them unset
	 * is allowed.
	 */
	private Callback finishCallback;
	private Callback closeCallback;
	private Callback startCallback;

	/**
	 * F5 hotkey disposes the dialog directly, without interrupting a running export as the Cancel
	 * button does.
	 */
	public void eventoF5()
	{
		closeDialog();
	}
	
	/**
	 * F6 hotkey takes the same path as the Export button, so it is ignored while an export is
	 * running because startExport checks exportThread.
	 */
	public void eventoF6()
	{
		startExport();
	}

	/**
	 * Builds no components and leaves access and properties null, so only the Acesso constructor
	 * yields a usable dialog.
	 */
	public ManadExportDialog(Frame owner, boolean modal)
	{
		super(owner, modal);
	}

	public ManadExportDialog(Acesso access)
	{
		// No owner frame and a modal flag of false, so the caller is not blocked while the export
		// runs in the background.
		super(null, false);
		
		this.access = access;
		
		// Must run before the centering, loadYears and loadSettings, since it creates every field
		// they touch and calls pack, which gives the dialog the size used to center it.
		initComponents();

		Dimension dim = getToolkit().getScreenSize();
		// Centers the dialog on screen: on a 1280x1024 screen a 540x400 dialog lands at
		// ((1280-540)/2, (1024-400)/2) = (370, 312).
		setLocation((int) (dim.getWidth() - getSize().getWidth()) / 2, (int) (dim.getHeight() - getSize().getHeight()) / 2);
		
		loadYears();

		// Default output directory shown until the user types or browses another one; it is not
		// restored from the settings file.
		pathField.setText("c:\\");
		pathField.setSelectionStart(0);
		pathField.requestFocus();
		
		// Settings are read after the year list is filled; a failed load only prints the stack
		// trace, and loadSettings then fills the fields from whatever the store holds.
		properties = new Propriedades("acesso.ini");
		try
		{
			properties.carregar();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		loadSettings();
	}
	
	
	private void closeDialog()
	{
		dispose();
	}
	
	/**
	 * Fills the year combo box from EXERCICIO in ascending order. Each row's first column becomes
	 * both the key and the label of a CampoValor, so rows 2009 and 2010 give two items showing
	 * 2009 and 2010. A failure while reading rows is printed, and the remaining rows are skipped,
	 * which leaves the list partial or empty.
	 */
	private void loadYears()
	{
		String sql = "SELECT ID_EXERCICIO FROM EXERCICIO ORDER BY ID_EXERCICIO";
		ArrayList years = new ArrayList();
		// getMatrizPura fills the list in place; each element is read below as an Object[] row.
		access.getMatrizPura(sql, years);

		try
		{
			for (int i = 0; i < years.size(); i++)
			{
				Object[] temp = (Object[]) years.get(i);

				String key = temp[0].toString();
				String value = temp[0].toString();

				yearComboBox.addItem(new CampoValor(key, value));
			}
		}
		catch (Exception ex)
		{
			System.out.println("Falha ao obter exercicio. " + ex);
		}
	}
	
	/**
	 * Copies every persisted field into the keys that loadSettings reads back, then writes the
	 * store. The complement and purpose fields have no key, so they are not kept between sessions,
	 * and purpose reopens at its initial text. Write failures are only printed, so an export still
	 * goes on after a failed save.
	 */
	public void saveSettings()
	{	
		properties.setProperty("nome", nameField.getText());
		properties.setProperty("cpf", cpfField.getText());
		properties.setProperty("crc", crcField.getText());
		properties.setProperty("tecnico", technicianNameField.getText());
		properties.setProperty("endereco", addressField.getText());
		properties.setProperty("numero", numberField.getText());
		properties.setProperty("bairro", neighborhoodField.getText());
		properties.setProperty("cep", cepField.getText());
		properties.setProperty("postal", postalBoxField.getText());
		properties.setProperty("uf", ufField.getText());
		properties.setProperty("fone", phoneField.getText());
		properties.setProperty("fax", faxField.getText());
		properties.setProperty("email", emailField.getText());
		properties.setProperty("cpf1", technicianCpfField.getText());
		properties.setProperty("cargo", technicianRoleField.getText());
		properties.setProperty("fone1", technicianPhoneField.getText());
		properties.setProperty("fax1", technicianFaxField.getText());
		properties.setProperty("email1", technicianEmailField.getText());
		properties.setProperty("data1", startDateField.getText());
		properties.setProperty("data2", endDateField.getText());
		properties.setProperty("data3", technicianStartDateField.getText());
		properties.setProperty("data4", technicianEndDateField.getText());
		properties.setProperty("ibge", ibgeField.getText());
		
		try
		{
			properties.salvar();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Mirror of saveSettings. Each key here must match the key written there, or a field comes
	 * back with another field's value or with none.
	 */
	private void loadSettings()
	{
		nameField.setText(properties.getProperty("nome"));
		technicianNameField.setText(properties.getProperty("tecnico"));
		cpfField.setText(properties.getProperty("cpf"));
		crcField.setText(properties.getProperty("crc"));
		addressField.setText(properties.getProperty("endereco"));
		numberField.setText(properties.getProperty("numero"));
		neighborhoodField.setText(properties.getProperty("bairro"));
		postalBoxField.setText(properties.getProperty("postal"));
		cepField.setText(properties.getProperty("cep"));
		ufField.setText(properties.getProperty("uf"));
		phoneField.setText(properties.getProperty("fone"));
		faxField.setText(properties.getProperty("fax"));
		emailField.setText(properties.getProperty("email"));
		technicianCpfField.setText(properties.getProperty("cpf1"));
		technicianRoleField.setText(properties.getProperty("cargo"));
		technicianPhoneField.setText(properties.getProperty("fone1"));
		technicianFaxField.setText(properties.getProperty("fax1"));
		technicianEmailField.setText(properties.getProperty("email1"));
		startDateField.setText(properties.getProperty("data1"));
		endDateField.setText(properties.getProperty("data2"));
		technicianStartDateField.setText(properties.getProperty("data3"));
		technicianEndDateField.setText(properties.getProperty("data4"));
		ibgeField.setText(properties.getProperty("ibge"));
	}

	/**
	 * Starts one background export at a time; a call made while exportThread is set does nothing.
	 * The anonymous Thread overrides start, run and interrupt, so the button, progress bar and log
	 * changes follow the thread's own lifecycle.
	 */
	private void startExport()
	{
		if (exportThread == null)
		{
			exportThread = new Thread()
			{
				@Override
				public void start()
				{
					// These steps run on the calling thread, before super.start launches run, so
					// the button is already disabled and the progress bar shown when the export
					// begins.
					exportButton.setEnabled(false);
					progressBar.setVisible(true);
					
					if (startCallback != null)
						startCallback.acao();
					
					// Only this call launches run on a new thread; the lines above it are plain
					// setup.
					super.start();
				}
				
				@Override
				public void run()
				{
					try
					{
						// The year is read when the thread runs, not when the button is pressed;
						// Util.extrairStr turns the selected item into the year string passed to
						// runExport.
						selectedYear = Util.extrairStr(yearComboBox.getSelectedItem());
						runExport(selectedYear);
						System.out.println(selectedYear);
					}
					finally
					{
						// Resets the UI only if no newer export has taken over. After interrupt
						// the field is null, so a cancelled thread still resets the UI and fires
						// finishCallback when its work returns. If a new export was started in the
						// meantime, the field points to that thread, and this one leaves the state
						// alone.
						if (exportThread == null || exportThread == this)
						{
							progressBar.setVisible(false);
							exportButton.setEnabled(true);
							setVisible(true);
							// Clearing the field lets startExport accept the next request and
							// makes isExecutando report false.
							exportThread = null;
							
							if (finishCallback != null)
								finishCallback.acao();
						}
					}
				}
				
				@Override
				public void interrupt()
				{
					// The interrupt flag only affects code that tests it or blocks on it.
					// runExport makes no check of it, so whether the writes stop early depends on
					// what the exporter calls do with the flag.
					super.interrupt();
					// Clearing the field at once lets a new export start even while the old thread
					// is still unwinding; the finally block in run then sees null and resets the
					// UI a second time.
					exportThread = null;
					exportButton.setEnabled(true);
					progressBar.setVisible(false);
					// A blank line and a rule set the cancel notice apart from earlier output in
					// the log area, which the exporter also receives.
					appendLog("");
					appendLog("------------------------------------------------------");
					appendLog("Exportação cancelada.");
				}
			};
			exportThread.start();
		}
	}
	
	/**
	 * Prefills the accountant and technician tabs from the database. The name comes from CONTADOR
	 * for the selected year, and address and contact data come from the CONTABIL_ORGAO row for
	 * AccountingDialogs.ConfigData.idOrgao. The technician gets the same name, phone, fax and
	 * e-mail. Nothing changes when the organ query returns no row or the name field already has
	 * text, so saved or typed values are kept.
	 */
	private void fillFromOrgan()
	{
		String nameSql = 
			"SELECT CONTADOR FROM EXERCICIO O " +
			"WHERE O.ID_EXERCICIO = " + yearComboBox.getSelectedItem().toString();
		System.err.println(nameSql);
		
		Vector data = access.getVector(nameSql);
		// Reads the first column of the first row with no size check, so the year query must
		// return at least one row.
		String name = Util.extrairStr(((Object[])data.get(0))[0]);
		
		String sq = 
			"SELECT ENDERECO, NUMERO, BAIRRO, CEP, UF, TELEFONE, FAX, EMAIL " +
			"FROM CONTABIL_ORGAO O " +
			"WHERE O.ID_ORGAO = " + AccountingDialogs.ConfigData.idOrgao;
		data = access.getVector(sq);
		
		if (data.size() > 0 && nameField.getText().length() == 0)
		{
			nameField.setText(name);
			technicianNameField.setText(name);
			
			// Columns are read by their position in the SELECT list: 0 address, 1 number, 2
			// neighborhood, 3 CEP, 4 UF, 5 phone, 6 fax, 7 e-mail. Changing the column list means
			// changing these indexes.
			Object[] row = (Object[]) data.get(0);
			
			addressField.setText(Util.extrairStr(row[0]));
			numberField.setText(Util.extrairStr(row[1]));
			neighborhoodField.setText(Util.extrairStr(row[2]));
			cepField.setText(Util.extrairStr(row[3]));
			ufField.setText(Util.extrairStr(row[4]));
			phoneField.setText(Util.extrairStr(row[5]));
			faxField.setText(Util.extrairStr(row[6]));
			emailField.setText(Util.extrairStr(row[7]));
			technicianPhoneField.setText(Util.extrairStr(row[5]));
			technicianFaxField.setText(Util.extrairStr(row[6]));
			technicianEmailField.setText(Util.extrairStr(row[7]));
		}
	}
	
	/**
	 * Writes the whole export in one pass on the export thread. The form is saved first, so the
	 * values used are also the ones kept for next time. One exporter, built from the log area, the
	 * database access, the chosen path and the year, receives a fixed sequence of calls: the block
	 * 0 header and identification records, then the accounting data, then the register tables,
	 * then the closing and block 9 records.
	 */
	private void runExport(String year)
	{
		this.saveSettings();
		
		new File(pathField.getText());
		
		SpedExporter exporter = new SpedExporter(logArea, access, pathField.getText(), year);
		// The header record takes the IBGE code and the purpose code typed on the accountant tab;
		// purpose is the field's initial text unless the user edits it.
		exporter.writeHeader0000(ibgeField.getText(), this.purposeField.getText());
		exporter.writeBloco0Abertura();
		// The accountant record gets every accountant-tab field, including complement, which is
		// read from the form but never persisted.
		exporter.writeContabilista0050(
			nameField.getText(),
			cpfField.getText(),
			crcField.getText(),
			startDateField.getText(),
			endDateField.getText(),
			addressField.getText(),
			numberField.getText(),
			complementField.getText(),
			neighborhoodField.getText(),
			cepField.getText(),
			ufField.getText(),
			postalBoxField.getText(),
			phoneField.getText(),
			faxField.getText(),
			emailField.getText());
		// The technician record draws only from the technician tab.
		exporter.writeTecnico0100(
			technicianNameField.getText(),
			technicianRoleField.getText(),
			technicianStartDateField.getText(),
			technicianEndDateField.getText(),
			technicianCpfField.getText(),
			technicianPhoneField.getText(),
			technicianFaxField.getText(),
			technicianEmailField.getText());
		// Closes block 0 after the header, accountant and technician records written above.
		exporter.writeEncerramento0990();
		
		exporter.writeAbertura();
		exporter.writeEmpenhos();
		exporter.writeLiquidacoes();
		exporter.writePagamentos();
		exporter.writeBalanceteReceita();
		exporter.writeBalanceteDespesa();
		exporter.writeLeiOrcamento();

		exporter.writeOrgaos();
		exporter.writeUnidades();
		exporter.writeFuncoes();
		exporter.writeSubFuncoes();
		exporter.writeProgramas();
		exporter.writeSubProgramas();
		exporter.writeProjetos();
		exporter.writeRubricas();
		exporter.writeFornecedores();

		exporter.writeFechamento();

		// Block 9 is written last, after every other record.
		exporter.writeBloco9();
		exporter.writeRegistro9900();
		exporter.writeRegistro9990();
		exporter.writeRegistro9999();
	}
	
	/**
	 * Appends one line to the log area. The offset is always the document's current length, so a
	 * BadLocationException is not expected and is ignored.
	 */
	private void appendLog(String text)
	{
		Document doc = logArea.getDocument();
		try
		{
			doc.insertString(doc.getLength(), text + "\n", null);
		}
		catch (BadLocationException e)
		{
		}
	}

	/**
	 * Opens a directory chooser rooted at c:\\ and copies the absolute path of the chosen folder
	 * into pathField; any result other than APPROVE_OPTION leaves the field unchanged.
	 */
	private void chooseDirectory()
	{
		JDirectoryChooser dialog = new JDirectoryChooser("c:\\");

		dialog.setVisible(true);

		if (dialog.showOpenDialog(dialog) == JFileChooser.APPROVE_OPTION)
		{
			String selected = dialog.getSelectedFile().getAbsoluteFile().toString();
			pathField.setText(selected);
		}
	}
	
	/**
	 * Stops the export from outside: it interrupts the export thread, which resets the buttons and
	 * logs the cancel, and then disposes the dialog. It calls interrupt on exportThread directly,
	 * so it is meant for use while isExecutando is true.
	 */
	public void pararProcesso()
	{
		exportThread.interrupt();
		closeDialog();
	}
	
	/**
	 * True only while a thread is registered and not yet flagged. The overridden interrupt clears
	 * the field, so after a cancel this returns false straight away.
	 */
	public boolean isExecutando()
	{
		return exportThread != null && !exportThread.isInterrupted();
	}
	
	/**
	 * Always -1, because the dialog tracks no percentage; this matches the indeterminate progress
	 * bar.
	 */
	public int getProgresso()
	{
		return -1;
	}
	
	/**
	 * Exports start only through startExport, from the Export button or F6; this entry point
	 * always throws.
	 */
	public void iniciarProcesso()
	{
		throw new UnsupportedOperationException("Operação não suportada.");
	}
	
	/**
	 * Same call that the finally block in run makes when an export ends; it brings the dialog back
	 * into view.
	 */
	public void exibirJanelaProcesso()
	{
		setVisible(true);
	}
	
	public String getDescricao()
	{
		return "Exportando Galvito";
	}

	/**
	 * Método invocado por este componente quando o procedimento de exportação termina.
	 */
	public Callback getFinishCallback() { return finishCallback; }
	/**
	 * Read in the finally block of run, after the UI is reset.
	 */
	public void setFinishCallback(Callback finishCallback) { this.finishCallback = finishCallback; }
	
	/**
	 * Método invocado por este componente quando a caixa de diálogo é fechada.
	 */
	public Callback getCloseCallback() { return closeCallback; }
	/**
	 * Run by onWindowClosed only when no export is running.
	 */
	public void setCloseCallback(Callback closeCallback) { this.closeCallback = closeCallback; }	
	
	/**
	 * Método invocado por este componente quando o processamento é iniciado.
	 */
	public Callback getStartCallback() { return startCallback; }
	/**
	 * Run from the overridden start on the calling thread, before the export thread launches.
	 */
	public void setStartCallback(Callback startCallback) { this.startCallback = startCallback; }
	
	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">
	private void initComponents()
	{
		// Every component is created before any is configured, because the layouts below refer to
		// all of them.
		tabbedPane = new JTabbedPane();
		exportPanel = new JPanel();
		pathLabel = new JLabel();
		pathField = new JTextField();
		logLabel = new JLabel();
		browseButton = new JButton();
		logScrollPane = new JScrollPane();
		logArea = new JTextArea();
		yearLabel = new JLabel();
		yearComboBox = new JComboBox();
		accountantPanel = new JPanel();
		nameLabel = new JLabel();
		nameField = new JTextField();
		cpfLabel = new JLabel();
		cpfField = new JTextField();
		startDateLabel = new JLabel();
		endDateLabel = new JLabel();
		addressLabel = new JLabel();
		crcLabel = new JLabel();
		numberLabel = new JLabel();
		complementLabel = new JLabel();
		neighborhoodLabel = new JLabel();
		cepLabel = new JLabel();
		ufLabel = new JLabel();
		postalBoxLabel = new JLabel();
		crcField = new JTextField();
		startDateField = new EddyFormattedTextField();
		endDateField = new EddyFormattedTextField();
		numberField = new JTextField();
		addressField = new JTextField();
		complementField = new JTextField();
		neighborhoodField = new JTextField();
		cepField = new JTextField();
		postalBoxField = new JTextField();
		ufField = new JTextField();
		phoneLabel = new JLabel();
		phoneField = new JTextField();
		faxLabel = new JLabel();
		faxField = new JTextField();
		emailLabel = new JLabel();
		emailField = new JTextField();
		ibgeLabel = new JLabel();
		ibgeField = new JTextField();
		purposeLabel = new JLabel();
		purposeField = new JTextField();
		technicianPanel = new JPanel();
		technicianNameLabel = new JLabel();
		technicianNameField = new JTextField();
		technicianCpfLabel = new JLabel();
		technicianCpfField = new JTextField();
		technicianStartDateLabel = new JLabel();
		technicianStartDateField = new EddyFormattedTextField();
		technicianEndDateLabel = new JLabel();
		technicianEndDateField = new EddyFormattedTextField();
		technicianEmailLabel = new JLabel();
		technicianEmailField = new JTextField();
		technicianPhoneField = new JTextField();
		technicianPhoneLabel = new JLabel();
		technicianFaxLabel = new JLabel();
		technicianFaxField = new JTextField();
		technicianRoleLabel = new JLabel();
		technicianRoleField = new JTextField();
		headerPanel = new JPanel();
		titleLabel = new JLabel();
		subtitleLabel = new JLabel();
		footerPanel = new JPanel();
		buttonPanel = new JPanel();
		cancelButton = new JButton();
		exportButton = new JButton();
		separator = new JSeparator();
		progressBar = new JProgressBar();

		// With DISPOSE_ON_CLOSE, closing from the title bar behaves like closeDialog, so
		// windowClosed fires and onWindowClosed can run the close callback.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Exportar Manad");
		addWindowListener(new WindowAdapter()
		{
			public void windowClosed(WindowEvent evt)
			{
				onWindowClosed(evt);
			}
		});

		exportPanel.setBackground(new Color(250, 250, 250));

		pathLabel.setFont(new Font("Dialog", 0, 11));
		pathLabel.setText("Informe Caminho:");

		pathField.setFont(new Font("Dialog", 0, 11));

		logLabel.setFont(new Font("Dialog", 0, 11));
		logLabel.setText("Log:");

		browseButton.setText("...");
		browseButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onBrowseClick(evt);
			}
		});

		logScrollPane.setEnabled(false);

		logArea.setColumns(20);
		// Read-only for the user; text arrives only through code, such as appendLog.
		logArea.setEditable(false);
		logArea.setFont(new java.awt.Font("Dialog", 0, 10));
		logArea.setLineWrap(true);
		logArea.setRows(5);
		logArea.setWrapStyleWord(true);
		logScrollPane.setViewportView(logArea);

		yearLabel.setFont(new Font("Dialog", 0, 11));
		yearLabel.setText("Ano:");

		yearComboBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onYearChanged(evt);
			}
		});

		// The horizontal group puts the path field, browse button and year combo on one row above
		// the log. The vertical group fixes that row at 24 pixels and gives any extra height to
		// the log.
		GroupLayout exportPanelLayout = new GroupLayout(exportPanel);
		exportPanel.setLayout(exportPanelLayout);
		exportPanelLayout.setHorizontalGroup(
			exportPanelLayout.createParallelGroup(GroupLayout.LEADING)
			.add(exportPanelLayout.createSequentialGroup()
				.addContainerGap()
				.add(exportPanelLayout.createParallelGroup(GroupLayout.LEADING)
					.add(logScrollPane, GroupLayout.DEFAULT_SIZE, 506, Short.MAX_VALUE)
					.add(logLabel)
					.add(exportPanelLayout.createSequentialGroup()
						.add(exportPanelLayout.createParallelGroup(GroupLayout.LEADING)
							.add(exportPanelLayout.createSequentialGroup()
								.add(pathField, GroupLayout.PREFERRED_SIZE, 353, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.RELATED)
								.add(browseButton, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
							.add(pathLabel))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(exportPanelLayout.createParallelGroup(GroupLayout.LEADING)
							.add(yearComboBox, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)
							.add(yearLabel))))
				.addContainerGap())
		);
		exportPanelLayout.setVerticalGroup(
			exportPanelLayout.createParallelGroup(GroupLayout.LEADING)
			.add(exportPanelLayout.createSequentialGroup()
				.addContainerGap()
				.add(exportPanelLayout.createParallelGroup(GroupLayout.BASELINE)
					.add(pathLabel)
					.add(yearLabel))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(exportPanelLayout.createParallelGroup(GroupLayout.BASELINE)
					.add(pathField, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
					.add(browseButton, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
					.add(yearComboBox, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(logLabel)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(logScrollPane, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
				.addContainerGap())
		);
		tabbedPane.addTab("Gerar Manad", exportPanel);

		accountantPanel.setBackground(new java.awt.Color(255, 255, 255));
		accountantPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 1, 11)));
		nameLabel.setFont(new java.awt.Font("Arial", 0, 11));
		nameLabel.setText("Nome:");

		nameField.setFont(new java.awt.Font("Arial", 0, 11));

		cpfLabel.setFont(new java.awt.Font("Arial", 0, 11));
		cpfLabel.setText("CPF:");

		cpfField.setFont(new java.awt.Font("Arial", 0, 11));

		startDateLabel.setFont(new java.awt.Font("Arial", 0, 11));
		startDateLabel.setText("Data Início:");

		endDateLabel.setFont(new java.awt.Font("Arial", 0, 11));
		endDateLabel.setText("Data Fim:");

		addressLabel.setFont(new java.awt.Font("Arial", 0, 11));
		addressLabel.setText("Endereço:");

		crcLabel.setFont(new java.awt.Font("Arial", 0, 11));
		crcLabel.setText("CRC:");

		numberLabel.setFont(new java.awt.Font("Arial", 0, 11));
		numberLabel.setText("Número:");

		complementLabel.setFont(new java.awt.Font("Arial", 0, 11));
		complementLabel.setText("Compl:");

		neighborhoodLabel.setFont(new java.awt.Font("Arial", 0, 11));
		neighborhoodLabel.setText("Bairro:");

		cepLabel.setFont(new java.awt.Font("Arial", 0, 11));
		cepLabel.setText("CEP:");

		ufLabel.setFont(new java.awt.Font("Arial", 0, 11));
		ufLabel.setText("UF:");

		postalBoxLabel.setFont(new java.awt.Font("Arial", 0, 11));
		postalBoxLabel.setText("Cx Postal:");

		crcField.setFont(new java.awt.Font("Arial", 0, 11));

		startDateField.setFont(new java.awt.Font("Dialog", 1, 11));
		// The mask uses # digit placeholders in slash-separated groups of two, two and four
		// digits.
		startDateField.setMask("##/##/####");
		startDateField.setName("");

		endDateField.setFont(new java.awt.Font("Dialog", 1, 11));
		endDateField.setMask("##/##/####");
		endDateField.setName("");

		numberField.setFont(new java.awt.Font("Arial", 0, 11));

		addressField.setFont(new java.awt.Font("Arial", 0, 11));

		complementField.setFont(new java.awt.Font("Arial", 0, 11));

		neighborhoodField.setFont(new java.awt.Font("Arial", 0, 11));

		cepField.setFont(new java.awt.Font("Arial", 0, 11));

		postalBoxField.setFont(new java.awt.Font("Arial", 0, 11));

		ufField.setFont(new java.awt.Font("Arial", 0, 11));

		phoneLabel.setFont(new java.awt.Font("Arial", 0, 11));
		phoneLabel.setText("Fone:");

		phoneField.setFont(new java.awt.Font("Arial", 0, 11));

		faxLabel.setFont(new java.awt.Font("Arial", 0, 11));
		faxLabel.setText("Fax:");

		faxField.setFont(new java.awt.Font("Arial", 0, 11));

		emailLabel.setFont(new java.awt.Font("Arial", 0, 11));
		emailLabel.setText("E-mail:");

		emailField.setFont(new java.awt.Font("Arial", 0, 11));

		ibgeLabel.setFont(new java.awt.Font("Arial", 0, 11));
		ibgeLabel.setText("Cód.IBGE:");

		ibgeField.setFont(new java.awt.Font("Arial", 0, 11));

		purposeLabel.setFont(new java.awt.Font("Arial", 0, 11));
		purposeLabel.setText("Finalidade Tab 4.1:");

		purposeField.setFont(new java.awt.Font("Arial", 0, 11));
		// Initial purpose value; no setting overrides it, so every session starts with it.
		purposeField.setText("61");

		// Two label and field columns: the left holds name, CPF, CRC, address, neighborhood,
		// complement and phone with fax; the right holds IBGE, postal box, number, CEP, UF and
		// purpose. E-mail and the date pair span the width below them.
		GroupLayout accountantPanelLayout = new GroupLayout(accountantPanel);
		accountantPanel.setLayout(accountantPanelLayout);
		accountantPanelLayout.setHorizontalGroup(	
			accountantPanelLayout.createParallelGroup(GroupLayout.LEADING)
			.add(accountantPanelLayout.createSequentialGroup()
				.addContainerGap()
				.add(accountantPanelLayout.createParallelGroup(GroupLayout.LEADING)
					.add(accountantPanelLayout.createSequentialGroup()
						.add(nameLabel)
						.add(31, 31, 31)
						.add(nameField, GroupLayout.PREFERRED_SIZE, 255, GroupLayout.PREFERRED_SIZE))
					.add(accountantPanelLayout.createSequentialGroup()
						.add(accountantPanelLayout.createParallelGroup(GroupLayout.LEADING)
							.add(complementLabel)
							.add(neighborhoodLabel)
							.add(addressLabel)
							.add(crcLabel)
							.add(cpfLabel)
							.add(phoneLabel))
						.add(12, 12, 12)
						.add(accountantPanelLayout.createParallelGroup(GroupLayout.LEADING)
							.add(accountantPanelLayout.createParallelGroup(GroupLayout.LEADING, false)
								.add(complementField)
								.add(neighborhoodField, GroupLayout.PREFERRED_SIZE, 255, GroupLayout.PREFERRED_SIZE))
							.add(addressField, GroupLayout.PREFERRED_SIZE, 255, GroupLayout.PREFERRED_SIZE)
							.add(crcField, GroupLayout.PREFERRED_SIZE, 144, GroupLayout.PREFERRED_SIZE)
							.add(cpfField, GroupLayout.PREFERRED_SIZE, 144, GroupLayout.PREFERRED_SIZE)
							.add(accountantPanelLayout.createSequentialGroup()
								.add(phoneField, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.RELATED)
								.add(faxLabel)
								.addPreferredGap(LayoutStyle.RELATED)
								.add(faxField, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(accountantPanelLayout.createParallelGroup(GroupLayout.LEADING)
							.add(accountantPanelLayout.createSequentialGroup()
								.add(accountantPanelLayout.createParallelGroup(GroupLayout.LEADING)
									.add(postalBoxLabel)
									.add(numberLabel)
									.add(cepLabel)
									.add(ufLabel)
									.add(ibgeLabel))
								.addPreferredGap(LayoutStyle.RELATED)
								.add(accountantPanelLayout.createParallelGroup(GroupLayout.LEADING)
									.add(ibgeField, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE)
									.add(ufField, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
									.add(numberField, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE)
									.add(postalBoxField, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE)
									.add(cepField, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)))
							.add(accountantPanelLayout.createSequentialGroup()
								.add(purposeLabel)
								.addPreferredGap(LayoutStyle.RELATED)
								.add(purposeField, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE))))
					.add(accountantPanelLayout.createParallelGroup(GroupLayout.TRAILING, false)
						.add(GroupLayout.LEADING, accountantPanelLayout.createSequentialGroup()
							.add(emailLabel)
							.addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.add(emailField, GroupLayout.PREFERRED_SIZE, 254, GroupLayout.PREFERRED_SIZE))
						.add(GroupLayout.LEADING, accountantPanelLayout.createSequentialGroup()
							.add(startDateLabel)
							.addPreferredGap(LayoutStyle.RELATED)
							.add(startDateField, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
							.add(15, 15, 15)
							.add(endDateLabel)
							.addPreferredGap(LayoutStyle.RELATED)
							.add(endDateField, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))))
				.addContainerGap(28, Short.MAX_VALUE))
		);
		accountantPanelLayout.setVerticalGroup(
			accountantPanelLayout.createParallelGroup(GroupLayout.LEADING)
			.add(accountantPanelLayout.createSequentialGroup()
				.addContainerGap()
				.add(accountantPanelLayout.createParallelGroup(GroupLayout.BASELINE)
					.add(nameField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
					.add(nameLabel))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(accountantPanelLayout.createParallelGroup(GroupLayout.BASELINE)
					.add(cpfLabel)
					.add(cpfField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
					.add(ibgeLabel)
					.add(ibgeField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(accountantPanelLayout.createParallelGroup(GroupLayout.BASELINE)
					.add(crcField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
					.add(crcLabel)
					.add(postalBoxLabel)
					.add(postalBoxField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(accountantPanelLayout.createParallelGroup(GroupLayout.BASELINE)
					.add(addressField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
					.add(numberLabel)
					.add(addressLabel)
					.add(numberField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(accountantPanelLayout.createParallelGroup(GroupLayout.BASELINE)
					.add(neighborhoodField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
					.add(neighborhoodLabel)
					.add(cepLabel)
					.add(cepField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(accountantPanelLayout.createParallelGroup(GroupLayout.BASELINE)
					.add(complementField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
					.add(complementLabel)
					.add(ufLabel)
					.add(ufField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(accountantPanelLayout.createParallelGroup(GroupLayout.BASELINE)
					.add(phoneLabel)
					.add(phoneField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
					.add(purposeLabel)
					.add(purposeField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
					.add(faxLabel)
					.add(faxField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(accountantPanelLayout.createParallelGroup(GroupLayout.BASELINE)
					.add(emailLabel)
					.add(emailField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.RELATED, 10, Short.MAX_VALUE)
				.add(accountantPanelLayout.createParallelGroup(GroupLayout.BASELINE)
					.add(endDateLabel)
					.add(endDateField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
					.add(startDateLabel)
					.add(startDateField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
				.addContainerGap())
		);
		tabbedPane.addTab("Dados do Contabilista", accountantPanel);

		technicianPanel.setBackground(new java.awt.Color(255, 255, 255));
		technicianNameLabel.setFont(new java.awt.Font("Arial", 0, 11));
		technicianNameLabel.setText("Nome:");

		technicianNameField.setFont(new java.awt.Font("Arial", 0, 11));

		technicianCpfLabel.setFont(new java.awt.Font("Arial", 0, 11));
		technicianCpfLabel.setText("CPF:");

		technicianCpfField.setFont(new java.awt.Font("Arial", 0, 11));

		technicianStartDateLabel.setFont(new java.awt.Font("Arial", 0, 11));
		technicianStartDateLabel.setText("Data Início:");

		technicianStartDateField.setFont(new java.awt.Font("Dialog", 1, 11));
		technicianStartDateField.setMask("##/##/####");
		technicianStartDateField.setName("");

		technicianEndDateLabel.setFont(new java.awt.Font("Arial", 0, 11));
		technicianEndDateLabel.setText("Data Fim:");

		technicianEndDateField.setFont(new java.awt.Font("Dialog", 1, 11));
		technicianEndDateField.setMask("##/##/####");
		technicianEndDateField.setName("");

		technicianEmailLabel.setFont(new java.awt.Font("Arial", 0, 11));
		technicianEmailLabel.setText("E-mail:");

		technicianEmailField.setFont(new java.awt.Font("Arial", 0, 11));

		technicianPhoneField.setFont(new java.awt.Font("Arial", 0, 11));

		technicianPhoneLabel.setFont(new java.awt.Font("Arial", 0, 11));
		technicianPhoneLabel.setText("Fone:");

		technicianFaxLabel.setFont(new java.awt.Font("Arial", 0, 11));
		technicianFaxLabel.setText("Fax:");

		technicianFaxField.setFont(new java.awt.Font("Arial", 0, 11));

		technicianRoleLabel.setFont(new java.awt.Font("Arial", 0, 11));
		technicianRoleLabel.setText("Cargo:");

		technicianRoleField.setFont(new java.awt.Font("Arial", 0, 11));

		// Single label column beside a field column, with phone and fax sharing a row and the
		// start and end dates sharing the last row.
		GroupLayout technicianPanelLayout = new GroupLayout(technicianPanel);
		technicianPanel.setLayout(technicianPanelLayout);
		technicianPanelLayout.setHorizontalGroup(
			technicianPanelLayout.createParallelGroup(GroupLayout.LEADING)
			.add(technicianPanelLayout.createSequentialGroup()
				.addContainerGap()
				.add(technicianPanelLayout.createParallelGroup(GroupLayout.LEADING)
					.add(technicianNameLabel)
					.add(technicianCpfLabel)
					.add(technicianRoleLabel)
					.add(technicianPhoneLabel)
					.add(technicianEmailLabel)
					.add(technicianStartDateLabel))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(technicianPanelLayout.createParallelGroup(GroupLayout.LEADING)
					.add(technicianCpfField, GroupLayout.PREFERRED_SIZE, 144, GroupLayout.PREFERRED_SIZE)
					.add(technicianNameField, GroupLayout.PREFERRED_SIZE, 255, GroupLayout.PREFERRED_SIZE)
					.add(technicianPanelLayout.createSequentialGroup()
						.add(technicianPanelLayout.createParallelGroup(GroupLayout.TRAILING, false)
							.add(GroupLayout.LEADING, technicianPanelLayout.createSequentialGroup()
								.add(technicianPhoneField, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.add(technicianFaxLabel))
							.add(GroupLayout.LEADING, technicianRoleField, GroupLayout.PREFERRED_SIZE, 144, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(technicianFaxField, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
					.add(technicianEmailField, GroupLayout.PREFERRED_SIZE, 254, GroupLayout.PREFERRED_SIZE)
					.add(technicianPanelLayout.createSequentialGroup()
						.add(technicianStartDateField, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(technicianEndDateLabel)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(technicianEndDateField, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)))
				.addContainerGap(205, Short.MAX_VALUE))
		);
		technicianPanelLayout.setVerticalGroup(
			technicianPanelLayout.createParallelGroup(GroupLayout.LEADING)
			.add(technicianPanelLayout.createSequentialGroup()
				.addContainerGap()
				.add(technicianPanelLayout.createParallelGroup(GroupLayout.BASELINE)
					.add(technicianNameField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
					.add(technicianNameLabel))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(technicianPanelLayout.createParallelGroup(GroupLayout.BASELINE)
					.add(technicianCpfLabel)
					.add(technicianCpfField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(technicianPanelLayout.createParallelGroup(GroupLayout.BASELINE)
					.add(technicianRoleField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
					.add(technicianRoleLabel))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(technicianPanelLayout.createParallelGroup(GroupLayout.BASELINE)
					.add(technicianPhoneField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
					.add(technicianPhoneLabel)
					.add(technicianFaxLabel)
					.add(technicianFaxField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(technicianPanelLayout.createParallelGroup(GroupLayout.BASELINE)
					.add(technicianEmailField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
					.add(technicianEmailLabel))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(technicianPanelLayout.createParallelGroup(GroupLayout.BASELINE)
					.add(technicianStartDateField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
					.add(technicianStartDateLabel)
					.add(technicianEndDateLabel)
					.add(technicianEndDateField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
				.addContainerGap(115, Short.MAX_VALUE))
		);
		tabbedPane.addTab("Dados do Técnico", technicianPanel);

		// The content pane uses BorderLayout: the tabs go in the center, the header north and the
		// button bar south.
		getContentPane().add(tabbedPane, BorderLayout.CENTER);

		headerPanel.setBackground(new java.awt.Color(255, 255, 255));
		// Preferred height of 65 pixels; in the NORTH slot BorderLayout keeps that height and
		// stretches the width.
		headerPanel.setPreferredSize(new java.awt.Dimension(100, 65));
		titleLabel.setFont(new java.awt.Font("Dialog", 1, 14));
		titleLabel.setText("EXPORTAR MANAD");

		subtitleLabel.setFont(new java.awt.Font("Dialog", 0, 12));
		subtitleLabel.setText("Digite o caminho a exportar");

		GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
		headerPanel.setLayout(headerPanelLayout);
		headerPanelLayout.setHorizontalGroup(
			headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
			.add(headerPanelLayout.createSequentialGroup()
				.addContainerGap()
				.add(headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
					.add(titleLabel)
					.add(subtitleLabel))
				.addContainerGap(371, Short.MAX_VALUE))
		);
		headerPanelLayout.setVerticalGroup(
			headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
			.add(headerPanelLayout.createSequentialGroup()
				.addContainerGap()
				.add(titleLabel)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(subtitleLabel)
				.add(15, 15, 15))
		);
		getContentPane().add(headerPanel, BorderLayout.NORTH);

		// Preferred height of 50 pixels for the SOUTH slot; buttonPanel fills it through its own
		// BorderLayout center.
		footerPanel.setPreferredSize(new java.awt.Dimension(100, 50));
		footerPanel.setLayout(new java.awt.BorderLayout());

		buttonPanel.setBackground(new java.awt.Color(237, 237, 237));
		buttonPanel.setOpaque(false);
		cancelButton.setBackground(new java.awt.Color(255, 255, 255));
		cancelButton.setFont(new java.awt.Font("Dialog", 0, 12));
		cancelButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/action_delete.png")));
		cancelButton.setMnemonic('C');
		cancelButton.setText("F5 - Cancelar");
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onCancelClick(evt);
			}
		});

		exportButton.setBackground(new java.awt.Color(255, 255, 255));
		exportButton.setFont(new java.awt.Font("Dialog", 0, 12));
		exportButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/action_check.png")));
		exportButton.setMnemonic('O');
		exportButton.setText("F6 - Exportar");
		exportButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onExportClick(evt);
			}
		});

		separator.setForeground(new java.awt.Color(183, 206, 228));
		// Indeterminate and hidden until the overridden start shows it, because the export reports
		// no progress count.
		progressBar.setIndeterminate(true);
		progressBar.setVisible(false);
		GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
		buttonPanel.setLayout(buttonPanelLayout);
		buttonPanelLayout.setHorizontalGroup(
			buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
			.add(separator, GroupLayout.DEFAULT_SIZE, 531, Short.MAX_VALUE)
			.add(GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
				.addContainerGap()
				.add(progressBar, GroupLayout.DEFAULT_SIZE, 251, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(cancelButton)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(exportButton)
				.addContainerGap())
		);
		buttonPanelLayout.setVerticalGroup(
			buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
			.add(buttonPanelLayout.createSequentialGroup()
				.add(separator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(buttonPanelLayout.createParallelGroup(GroupLayout.TRAILING)
					.add(buttonPanelLayout.createParallelGroup(GroupLayout.BASELINE)
						.add(exportButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.add(cancelButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
					.add(progressBar, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
				.addContainerGap())
		);
		footerPanel.add(buttonPanel, BorderLayout.CENTER);

		getContentPane().add(footerPanel, BorderLayout.SOUTH);

		// pack sizes the dialog from the layouts' preferred sizes; the constructor's centering
		// relies on this size.
		pack();
	}

	/**
	 * Skips closeCallback while an export is running, for example when F5 disposes the dialog
	 * mid-export. After a cancel through pararProcesso, isExecutando is already false, so the
	 * callback runs.
	 */
	private void onWindowClosed(WindowEvent evt)
	{
		if (closeCallback != null && !isExecutando())
			closeCallback.acao();
	}

	private void onBrowseClick(ActionEvent evt)
	{
		chooseDirectory();
	}

	/**
	 * One button with two roles: when idle it closes the dialog, and during an export it
	 * interrupts it. Because interrupt clears exportThread, a second click after a cancel closes
	 * the dialog.
	 */
	private void onCancelClick(ActionEvent evt)
	{
		if (exportThread == null)
			closeDialog();
		else
			exportThread.interrupt();
	}

	private void onExportClick(ActionEvent evt)
	{
		startExport();
	}

	/**
	 * Empty handler; the year is read only when the export thread runs.
	 */
	private void onYearChanged(ActionEvent evt)
	{
	}
	// </editor-fold>//GEN-END:initComponents
	
	
}
