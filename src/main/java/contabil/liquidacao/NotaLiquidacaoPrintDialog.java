/*
 * Shows a dialog that collects filters for printing or previewing liquidation notes and turns them
 * into one SQL query for RptNotaLiquidacao. The (Acesso, int) constructor builds the widgets,
 * fixes the WHERE clause from AccountingDialogs and appends the current login to the unprinted
 * option's label. Each button or hotkey action disposes the dialog first. buildQuery then reads
 * the radios and fields to rebuild the SELECT and the filter text, and imprimirRelatorio joins the
 * base, WHERE and filter in that order. The shared query state lives in sqlBase, whereClause and
 * filterClause, so that constructor must have run before any report request.
 */
package contabil.liquidacao;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.AccountingDialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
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
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptNotaLiquidacao;

/**
 * Implements the eventoF5, eventoF6 and eventoF7 methods of HotkeyDialog so the function keys
 * repeat the three buttons shown in the bar.
 */
public final class NotaLiquidacaoPrintDialog extends HotkeyDialog {

	/**
	 * Holds the three empenho-type options. One is always selected, starting with the combined
	 * option, which adds no type condition in buildQuery.
	 */
	private ButtonGroup empenhoGroup;
	private ButtonGroup unusedGroupB;
	/**
	 * Makes the unprinted, by-date and by-empenho options exclusive of each other. Because of
	 * that, buildQuery can test them in separate blocks and at most one of them adds a condition.
	 */
	private ButtonGroup filterGroup;
	private JButton cancelButton;
	private JButton printButton;
	private JButton previewButton;
	private ButtonGroup unusedGroupS;
	private JLabel dateSeparatorLabel;
	private JLabel instructionLabel;
	private JLabel numberSeparatorLabel;
	private JLabel iconLabel;
	private JPanel southPanel;
	private JPanel buttonBar;
	private JPanel optionsPanel;
	private JSeparator headerSeparator;
	private JSeparator optionsSeparator;
	private JSeparator buttonSeparator;
	private JLabel titleLabel;
	private JPanel headerPanel;
	private JRadioButton onlyEmpenhosRadio;
	private JRadioButton onlySubEmpenhosRadio;
	private JRadioButton empenhoRadio;
	private JRadioButton allEmpenhosRadio;
	private JRadioButton unprintedRadio;
	private JRadioButton dateRadio;
	/**
	 * Both date fields use the ##/##/#### mask, and their text is converted by Util.parseSqlDate
	 * only when a report is built.
	 */
	private EddyFormattedTextField startDateField;
	private EddyFormattedTextField endDateField;
	/**
	 * The start and end empenho fields accept whole numbers only, and buildQuery puts their text
	 * on either side of BETWEEN.
	 */
	private EddyNumericField startEmpenhoField;
	private EddyNumericField endEmpenhoField;
	// 1 selects EMO/SEO of the current exercise; other values select EMR/SER
	private int modoDespesa;
	/**
	 * Set once in the constructor and never changed afterwards. It starts with WHERE, so every
	 * condition in filterClause begins with AND.
	 */
	private String whereClause = "";
	/**
	 * Reset to empty at the start of every buildQuery call, so repeated reports never stack
	 * conditions. After buildQuery it always ends with the ORDER BY.
	 */
	private String filterClause = "";
	/**
	 * Stored only so it can be handed to the report object in imprimirRelatorio.
	 */
	private Acesso acesso;
	/**
	 * Package-visible, but buildQuery reassigns it in full, so any value set from outside is
	 * replaced before a report runs.
	 */
	String sqlBase = "";

	/**
	 * Creates every widget, wires the listeners and fills three regions of the content pane:
	 * buttons to the south, options in the center and the title header to the north. It ends with
	 * pack, which gives the dialog the real size that centerOnScreen relies on.
	 */
	private void initComponents() {
		unusedGroupS = new ButtonGroup();
		unusedGroupB = new ButtonGroup();
		filterGroup = new ButtonGroup();
		empenhoGroup = new ButtonGroup();
		southPanel = new JPanel();
		buttonBar = new JPanel();
		cancelButton = new JButton();
		printButton = new JButton();
		buttonSeparator = new JSeparator();
		previewButton = new JButton();
		optionsPanel = new JPanel();
		dateRadio = new JRadioButton();
		unprintedRadio = new JRadioButton();
		startDateField = new EddyFormattedTextField();
		endDateField = new EddyFormattedTextField();
		dateSeparatorLabel = new JLabel();
		optionsSeparator = new JSeparator();
		startEmpenhoField = new EddyNumericField();
		empenhoRadio = new JRadioButton();
		numberSeparatorLabel = new JLabel();
		endEmpenhoField = new EddyNumericField();
		allEmpenhosRadio = new JRadioButton();
		onlyEmpenhosRadio = new JRadioButton();
		onlySubEmpenhosRadio = new JRadioButton();
		headerPanel = new JPanel();
		titleLabel = new JLabel();
		instructionLabel = new JLabel();
		iconLabel = new JLabel();
		headerSeparator = new JSeparator();

		// Closing from the title bar disposes the dialog without printing, the same result as
		// Cancel or F5.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Imprimir");
		addWindowFocusListener(new WindowFocusListener() {
			public void windowLostFocus(WindowEvent evt) {
			}

			public void windowGainedFocus(WindowEvent evt) {
				onWindowFocus(evt);
			}
		});

		southPanel.setPreferredSize(new Dimension(100, 50));
		southPanel.setLayout(new BorderLayout());

		buttonBar.setBackground(new Color(237, 237, 237));
		buttonBar.setOpaque(false);

		cancelButton.setBackground(new Color(250, 250, 250));
		cancelButton.setFont(new Font("Dialog", 0, 11));
		cancelButton.setMnemonic('C');
		cancelButton.setText("F5 - Cancelar");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onCancelClick(evt);
			}
		});

		printButton.setBackground(new Color(250, 250, 250));
		printButton.setFont(new Font("Dialog", 0, 11));
		printButton.setMnemonic('O');
		printButton.setText("F6 - Imprimir");
		printButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onPrintClick(evt);
			}
		});

		buttonSeparator.setBackground(new Color(238, 238, 238));
		buttonSeparator.setForeground(new Color(183, 206, 228));

		previewButton.setBackground(new Color(250, 250, 250));
		previewButton.setFont(new Font("Dialog", 0, 11));
		previewButton.setMnemonic('O');
		previewButton.setText("F7 - Visualizar");
		previewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onPreviewClick(evt);
			}
		});

		GroupLayout buttonBarLayout = new GroupLayout(buttonBar);
		buttonBar.setLayout(buttonBarLayout);
		// A stretchable left gap pushes the buttons to the right in print, preview, cancel order.
		// The separator spans the full width above them.
		buttonBarLayout.setHorizontalGroup(buttonBarLayout
				.createParallelGroup(GroupLayout.LEADING)
				.add(GroupLayout.TRAILING,
						buttonBarLayout
								.createSequentialGroup()
								.addContainerGap(23, Short.MAX_VALUE)
								.add(printButton)
								.addPreferredGap(LayoutStyle.RELATED)
								.add(previewButton)
								.addPreferredGap(LayoutStyle.RELATED)
								.add(cancelButton).addContainerGap())
				.add(buttonSeparator, GroupLayout.DEFAULT_SIZE, 336,
						Short.MAX_VALUE));
		buttonBarLayout.setVerticalGroup(buttonBarLayout
				.createParallelGroup(GroupLayout.LEADING)
				.add(GroupLayout.TRAILING,
						buttonBarLayout
								.createSequentialGroup()
								.add(buttonSeparator, GroupLayout.PREFERRED_SIZE,
										10, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.RELATED)
								.add(buttonBarLayout
										.createParallelGroup(GroupLayout.BASELINE)
										.add(previewButton,
												GroupLayout.PREFERRED_SIZE, 25,
												GroupLayout.PREFERRED_SIZE)
										.add(cancelButton,
												GroupLayout.PREFERRED_SIZE, 25,
												GroupLayout.PREFERRED_SIZE)
										.add(printButton,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE))
								.addContainerGap()));
		southPanel.add(buttonBar, BorderLayout.CENTER);

		getContentPane().add(southPanel, BorderLayout.SOUTH);

		optionsPanel.setBackground(new Color(255, 255, 255));

		dateRadio.setBackground(new Color(255, 255, 255));
		filterGroup.add(dateRadio);
		dateRadio.setFont(new Font("Dialog", 0, 11));
		dateRadio.setText("Por data");
		dateRadio
				.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		unprintedRadio.setBackground(new Color(255, 255, 255));
		filterGroup.add(unprintedRadio);
		unprintedRadio.setFont(new Font("Dialog", 0, 11));
		// With this default, a dialog printed straight away lists only rows with IMPRESSO = 'N'
		// entered by the logged-in user.
		unprintedRadio.setSelected(true);
		// The label ends with a colon and a space because the constructor appends the login to it.
		unprintedRadio.setText("Somente os não impressos e do usuário: ");
		unprintedRadio
				.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		startDateField.setFont(new Font("Dialog", 0, 11));
		startDateField.setMask("##/##/####");
		startDateField.setName("VENCIMENTO");
		// Any key pressed in either date field selects the by-date option, so the typed range
		// becomes the active filter without a separate click.
		startDateField.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				onStartDateKey(evt);
			}
		});

		endDateField.setFont(new Font("Dialog", 0, 11));
		endDateField.setMask("##/##/####");
		endDateField.setName("VENCIMENTO");
		endDateField.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				onEndDateKey(evt);
			}
		});

		dateSeparatorLabel.setFont(new Font("Dialog", 0, 12));
		dateSeparatorLabel.setText("à");

		// An empty decimal format plus integer-only input keeps entries to whole numbers such as
		// 10 or 250. These are read with getText when the query is built.
		startEmpenhoField.setDecimalFormat("");
		startEmpenhoField.setFont(new Font("Dialog", 1, 11));
		startEmpenhoField.setIntegerOnly(true);
		startEmpenhoField.setName("ID_FORNECEDOR");
		startEmpenhoField.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent evt) {
				onStartEmpenhoFocusLost(evt);
			}
		});
		startEmpenhoField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent evt) {
				onStartEmpenhoKeyReleased(evt);
			}
		});

		empenhoRadio.setBackground(new Color(255, 255, 255));
		filterGroup.add(empenhoRadio);
		empenhoRadio.setFont(new Font("Dialog", 0, 11));
		empenhoRadio.setText("Por empenho:");
		empenhoRadio
				.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		numberSeparatorLabel.setFont(new Font("Dialog", 0, 12));
		numberSeparatorLabel.setText("à");

		endEmpenhoField.setDecimalFormat("");
		endEmpenhoField.setFont(new Font("Dialog", 1, 11));
		endEmpenhoField.setIntegerOnly(true);
		endEmpenhoField.setName("ID_FORNECEDOR");
		endEmpenhoField.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent evt) {
				onEndEmpenhoFocusLost(evt);
			}
		});
		endEmpenhoField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent evt) {
				onEndEmpenhoKeyReleased(evt);
			}
		});

		allEmpenhosRadio.setBackground(new Color(255, 255, 255));
		// Exactly one of these three radios stays selected, and the combined option is the
		// default.
		empenhoGroup.add(allEmpenhosRadio);
		allEmpenhosRadio.setFont(new Font("Dialog", 0, 11));
		allEmpenhosRadio.setSelected(true);
		allEmpenhosRadio.setText("Empenhos e sub-empenhos");

		onlyEmpenhosRadio.setBackground(new Color(255, 255, 255));
		empenhoGroup.add(onlyEmpenhosRadio);
		onlyEmpenhosRadio.setFont(new Font("Dialog", 0, 11));
		onlyEmpenhosRadio.setText("Somente empenhos");

		onlySubEmpenhosRadio.setBackground(new Color(255, 255, 255));
		empenhoGroup.add(onlySubEmpenhosRadio);
		onlySubEmpenhosRadio.setFont(new Font("Dialog", 0, 11));
		onlySubEmpenhosRadio.setText("Somente sub-empenhos");

		GroupLayout optionsPanelLayout = new GroupLayout(optionsPanel);
		optionsPanel.setLayout(optionsPanelLayout);
		// Rows stack as the unprinted option, the date pair, the empenho pair, a separator and the
		// three type options. The start and end fields of both pairs share columns, so the two
		// ranges line up.
		optionsPanelLayout
				.setHorizontalGroup(optionsPanelLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(optionsPanelLayout
								.createSequentialGroup()
								.addContainerGap()
								.add(optionsPanelLayout
										.createParallelGroup(GroupLayout.LEADING)
										.add(optionsPanelLayout
												.createSequentialGroup()
												.add(optionsPanelLayout
														.createParallelGroup(
																GroupLayout.LEADING)
														.add(unprintedRadio)
														.add(optionsPanelLayout
																.createSequentialGroup()
																.add(optionsPanelLayout
																		.createParallelGroup(
																				GroupLayout.LEADING)
																		.add(dateRadio)
																		.add(empenhoRadio))
																.addPreferredGap(
																		LayoutStyle.RELATED)
																.add(optionsPanelLayout
																		.createParallelGroup(
																				GroupLayout.LEADING,
																				false)
																		.add(startEmpenhoField,
																				0,
																				1,
																				Short.MAX_VALUE)
																		.add(startDateField,
																				GroupLayout.DEFAULT_SIZE,
																				80,
																				Short.MAX_VALUE))
																.addPreferredGap(
																		LayoutStyle.RELATED)
																.add(optionsPanelLayout
																		.createParallelGroup(
																				GroupLayout.LEADING,
																				false)
																		.add(optionsPanelLayout
																				.createSequentialGroup()
																				.add(dateSeparatorLabel)
																				.addPreferredGap(
																						LayoutStyle.RELATED)
																				.add(endDateField,
																						GroupLayout.PREFERRED_SIZE,
																						80,
																						GroupLayout.PREFERRED_SIZE))
																		.add(optionsPanelLayout
																				.createSequentialGroup()
																				.add(numberSeparatorLabel)
																				.addPreferredGap(
																						LayoutStyle.RELATED)
																				.add(endEmpenhoField,
																						0,
																						1,
																						Short.MAX_VALUE)))))
												.add(62, 62, 62))
										.add(optionsPanelLayout
												.createSequentialGroup()
												.add(optionsSeparator,
														GroupLayout.DEFAULT_SIZE,
														316, Short.MAX_VALUE)
												.addContainerGap())
										.add(optionsPanelLayout
												.createSequentialGroup()
												.add(optionsPanelLayout
														.createParallelGroup(
																GroupLayout.LEADING)
														.add(optionsPanelLayout
																.createSequentialGroup()
																.add(onlySubEmpenhosRadio)
																.add(16, 16, 16))
														.add(onlyEmpenhosRadio)
														.add(allEmpenhosRadio))
												.add(0, 0, Short.MAX_VALUE)))));
		optionsPanelLayout
				.setVerticalGroup(optionsPanelLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(optionsPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.add(unprintedRadio)
										.addPreferredGap(LayoutStyle.RELATED)
										.add(optionsPanelLayout
												.createParallelGroup(
														GroupLayout.BASELINE)
												.add(dateRadio)
												.add(startDateField,
														GroupLayout.PREFERRED_SIZE,
														21,
														GroupLayout.PREFERRED_SIZE)
												.add(endDateField,
														GroupLayout.PREFERRED_SIZE,
														21,
														GroupLayout.PREFERRED_SIZE)
												.add(dateSeparatorLabel))
										.addPreferredGap(LayoutStyle.RELATED)
										.add(optionsPanelLayout
												.createParallelGroup(
														GroupLayout.BASELINE)
												.add(startEmpenhoField,
														GroupLayout.PREFERRED_SIZE,
														21,
														GroupLayout.PREFERRED_SIZE)
												.add(empenhoRadio)
												.add(numberSeparatorLabel)
												.add(endEmpenhoField,
														GroupLayout.PREFERRED_SIZE,
														21,
														GroupLayout.PREFERRED_SIZE))
										.add(9, 9, 9)
										.add(optionsSeparator,
												GroupLayout.PREFERRED_SIZE, 7,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.UNRELATED)
										.add(allEmpenhosRadio)
										.addPreferredGap(LayoutStyle.UNRELATED)
										.add(onlyEmpenhosRadio)
										.addPreferredGap(LayoutStyle.UNRELATED)
										.add(onlySubEmpenhosRadio)
										.addContainerGap(28, Short.MAX_VALUE)));

		getContentPane().add(optionsPanel, BorderLayout.CENTER);

		headerPanel.setBackground(new Color(237, 237, 237));
		headerPanel.setPreferredSize(new Dimension(100, 65));

		titleLabel.setFont(new Font("Dialog", 1, 14));
		titleLabel.setText("NOTA DE LIQUIDAÇÃO");

		instructionLabel.setFont(new Font("Dialog", 0, 12));
		instructionLabel.setText("Selecione as opções para a impressão");

		// The icon is looked up at the classpath root, so the image has to be packaged under img
		// for getResource to find it.
		iconLabel.setIcon(new ImageIcon(getClass().getResource(
				"/img/imprimir_48.png")));

		headerSeparator.setBackground(new Color(239, 243, 231));
		headerSeparator.setForeground(new Color(183, 206, 228));

		GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
		headerPanel.setLayout(headerPanelLayout);
		headerPanelLayout.setHorizontalGroup(headerPanelLayout
				.createParallelGroup(GroupLayout.LEADING)
				.add(headerPanelLayout
						.createSequentialGroup()
						.addContainerGap()
						.add(headerPanelLayout
								.createParallelGroup(GroupLayout.LEADING)
								.add(titleLabel).add(instructionLabel))
						.addPreferredGap(LayoutStyle.RELATED, 51,
								Short.MAX_VALUE).add(iconLabel).addContainerGap())
				.add(GroupLayout.TRAILING, headerSeparator,
						GroupLayout.DEFAULT_SIZE, 336, Short.MAX_VALUE));
		headerPanelLayout.setVerticalGroup(headerPanelLayout
				.createParallelGroup(GroupLayout.LEADING)
				.add(headerPanelLayout
						.createSequentialGroup()
						.addContainerGap()
						.add(headerPanelLayout
								.createParallelGroup(GroupLayout.LEADING)
								.add(
										headerPanelLayout.createSequentialGroup()
												.add(titleLabel)
												.addPreferredGap(
														LayoutStyle.RELATED)
												.add(instructionLabel)).add(
										iconLabel, GroupLayout.PREFERRED_SIZE,
										46, Short.MAX_VALUE))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(headerSeparator, GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)));

		getContentPane().add(headerPanel, BorderLayout.NORTH);

		// Sizes the dialog to its preferred layout. The constructor calls centerOnScreen right
		// after this, because the centering maths uses the packed size.
		pack();
	}

	private void onWindowFocus(WindowEvent evt) {

	}

	/**
	 * Disposes first, then builds the report in preview mode. Dispose frees the native window but
	 * keeps the Swing component state, so the radios and fields can still be read afterwards.
	 */
	private void onPreviewClick(ActionEvent evt) {
		closeDialog();
		imprimirRelatorio(true);
	}

	private void onCancelClick(ActionEvent evt) {
		closeDialog();
	}

	/**
	 * Same steps as preview, but passes false as the preview flag to RptNotaLiquidacao.
	 */
	private void onPrintClick(ActionEvent evt) {
		closeDialog();
		imprimirRelatorio(false);
	}

	/**
	 * Both date key handlers select dateRadio on any key press in their field, mirroring each
	 * other.
	 */
	private void onEndDateKey(KeyEvent evt) {
		dateRadio.setSelected(true);
	}

	private void onStartDateKey(KeyEvent evt) {
		dateRadio.setSelected(true);
	}

	private void onStartEmpenhoFocusLost(FocusEvent evt) {

	}

	private void onStartEmpenhoKeyReleased(KeyEvent evt) {

	}

	private void onEndEmpenhoFocusLost(FocusEvent evt) {

	}

	private void onEndEmpenhoKeyReleased(KeyEvent evt) {

	}

	/**
	 * Each hotkey method runs the same steps in the same order as its button, matching the F5, F6
	 * and F7 labels.
	 */
	protected void eventoF5() {
		closeDialog();
	}

	protected void eventoF6() {
		closeDialog();
		imprimirRelatorio(false);
	}

	@Override
	protected void eventoF7() {
		closeDialog();
		imprimirRelatorio(true);
	}

	/**
	 * Only calls the HotkeyDialog constructor. Widgets, mode and WHERE clause are set up by the
	 * (Acesso, int) constructor, which chains here first.
	 */
	public NotaLiquidacaoPrintDialog(Frame parent, boolean modal) {
		super(parent, modal);
	}

	/**
	 * Centers using the current size, so the result is only right after pack. For a 1920×1080
	 * screen and a 350×300 dialog, the top-left lands at (785, 390). The difference is cast to int
	 * before halving, so an odd gap rounds toward zero. A dialog larger than the screen gets a
	 * negative coordinate.
	 */
	public void centerOnScreen() {
		Dimension v = this.getToolkit().getScreenSize();
		this.setLocation((int) (v.getWidth() - this.getSize().getWidth()) / 2,
				(int) (v.getHeight() - this.getSize().getHeight()) / 2);
	}

	/**
	 * Chains with a null owner and a non-modal flag. initComponents must come first:
	 * centerOnScreen needs the packed size, and the label change below needs unprintedRadio to
	 * exist.
	 */
	public NotaLiquidacaoPrintDialog(Acesso acesso, int modoDespesa) {
		this(null, false);

		initComponents();
		this.modoDespesa = modoDespesa;
		centerOnScreen();
		this.acesso = acesso;

		// The WHERE clause is fixed once, from the órgão and exercício in AccountingDialogs at construction time.
		// Later changes to AccountingDialogs do not reach an open dialog. Mode 1 keeps only the current
		// exercício, while the other branch uses <=, so earlier exercícios are included too.
		if (modoDespesa == 1) {
			// The newline ends the órgão condition, so the exercício condition added next starts
			// on its own line of the printed SQL.
			whereClause = "WHERE E.TIPO_DESPESA IN ('EMO', 'SEO') AND E.ID_ORGAO = "
					+ Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n";
			whereClause += " and e.id_exercicio = " + AccountingDialogs.exercicio;
		} else {
			whereClause = "WHERE E.TIPO_DESPESA IN ('EMR', 'SER') AND E.ID_ORGAO = "
					+ Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n";
			whereClause += " and e.id_exercicio <= " + AccountingDialogs.exercicio;
		}

		// Shows whose rows the unprinted filter will select. buildQuery reads the same login again
		// for L.OPERADOR at print time.
		unprintedRadio.setText(unprintedRadio.getText() + AccountingDialogs.RefData.login);
	}

	/**
	 * Only disposes the window. The print and preview handlers call this first and then go on to
	 * build the report.
	 */
	public void closeDialog() {
		dispose();
	}

	/**
	 * Builds the filter text first, because both sqlBase and filterClause are only filled by
	 * buildQuery. The final statement is base SELECT plus joins, then the WHERE clause, then the
	 * AND conditions and ORDER BY.
	 */
	private void imprimirRelatorio(boolean preview) {
		buildQuery();

		// Writes the exact statement to standard output before the report is created.
		System.out.println(sqlBase + whereClause + filterClause);

		// The report receives this dialog, acesso, the preview flag, the full SQL and an empty
		// string. exibirRelatorio then shows or prints it.
		new RptNotaLiquidacao(this, acesso, preview, sqlBase + whereClause
				+ filterClause, "").exibirRelatorio();
	}

	/**
	 * Rebuilds sqlBase and filterClause from the current widget state on every call. whereClause
	 * stays as the constructor left it, so only the órgão, exercício and expense types fixed
	 * there, plus the selected filters, limit the rows.
	 */
	private void buildQuery() {
		filterClause = "";
		// Liquidations are inner-joined to their empenho, so only liquidations with a matching
		// ID_REGEMPENHO appear. Every other table is left-joined, so a missing ficha, supplier,
		// purchase or convênio yields nulls rather than dropping the row. ID_APLICACAO uses the
		// empenho's ID_RECURSO, or the ficha's ID_APLICACAO when that is null. DISTINCT removes
		// rows identical in all selected columns.
		sqlBase = "SELECT DISTINCT l.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA, D.NOME AS DESPESA, \n"
				+ "E.ID_CONVENIO, l.VENCIMENTO, case when e.ID_RECURSO is null then FH.ID_APLICACAO else E.ID_RECURSO end as ID_APLICACAO, \n"
				+ "E.HISTORICO, l.VALOR, E.ID_MODALIDADE, U.ID_UNIDADE, U.NOME AS UNIDADE,\n"
				+ "EX.ID_UNIDADE AS ID_EXECUTORA, EX.NOME AS EXECUTORA, FH.ID_PROGRAMA, FH.ID_PROJETO, E.ID_SUBELEMENTO, E.VL_ORIGINAL, \n"
				+ "E.TIPO_EMPENHO, F.ID_TIPO, F.CPF_CNPJ, F.ENDERECO, F.BAIRRO, F.CIDADE, F.FONE, F.BANCO_AGENCIA, F.BANCO_CONTA, F.ID_BANCO, \n"
				+ "E.ID_COMPRA, E.ID_CONTRATO, E.OPERADOR, E.ID_COMPRA, E.ID_PROCESSO, E.ID_FORNECEDOR, null AS APLICACAO, FH.ID_REGFUNCAO, \n"
				+ "F.NUMERO AS NUM_FORNECEDOR, E.DOCUMENTO, F.FEBRABAN, E.ID_LICITACAO, E.ID_REGEMPENHO, E.ORIGEM, e.NUM_ACAO, e.NUM_PRECATORIO, \n"
				+ "R.PLACA_VEICULO, F.CONTA_CONFIRMADA, CC.TIPO, CC.FORNECEDOR_C, CC.TIPO_FORNECEDOR, E.TIPO_DESPESA, E.ID_EXERCICIO\n" 
				+ "FROM CONTABIL_LIQUIDACAO l\n"
				+ " inner join CONTABIL_EMPENHO E on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
				+ "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
				+ "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
				+ "LEFT JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_ORGAO = FH.ID_ORGAO AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
				+ "LEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO \n"
				+ "LEFT JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
				+ "LEFT JOIN COMPRA C ON C.ID_COMPRA = E.ID_COMPRA AND C.ID_EXERCICIO = E.ID_EXERCICIO AND C.ID_ORGAO = E.ID_ORGAO\n"
				+ "LEFT JOIN RCMS R ON R.ID_RCMS = C.ID_RCMS AND R.ID_ORGAO = C.ID_ORGAO AND R.ID_EXERCICIO = C.ID_EXERCICIO\n"
				+ "LEFT JOIN CONTABIL_CONVENIO CC ON CC.ID_CONVENIO = E.ID_CONVENIO AND CC.ID_ORGAO = E.ID_ORGAO\n";

		// When by date is chosen, filterGroup leaves the empenho and unprinted options unselected,
		// so the chain below adds nothing. BETWEEN includes both the start and the end date.
		if (dateRadio.isSelected()) {
			filterClause = filterClause + "AND L.DATA BETWEEN "
					+ Util.parseSqlDate(startDateField.getText()) + " AND "
					+ Util.parseSqlDate(endDateField.getText()) + "\n";
		}

		// Worked example: in mode 1 with bounds 10 and 20 this appends "and E.TIPO_DESPESA in
		// ('EMO', 'SEO') and E.ID_EMPENHO BETWEEN 10 AND 20", both ends included. Only modes 1 and
		// 2 are matched, so with any other mode the by-empenho option adds no condition.
		if (empenhoRadio.isSelected() && modoDespesa == 1) {
			filterClause = filterClause
					+ "\nand E.TIPO_DESPESA in ('EMO', 'SEO') and E.ID_EMPENHO BETWEEN "
					+ startEmpenhoField.getText() + " AND "
					+ endEmpenhoField.getText() + "\n";
		} else if (empenhoRadio.isSelected() && modoDespesa == 2) {
			filterClause = filterClause
					+ "\nand E.TIPO_DESPESA in ('EMR', 'SER') and E.ID_EMPENHO BETWEEN "
					+ startEmpenhoField.getText() + " AND "
					+ endEmpenhoField.getText() + "\n";
		} else if (unprintedRadio.isSelected()) {
			// This is the default branch. It keeps only liquidations not yet marked printed and
			// entered by the current login.
			filterClause = filterClause + "AND L.IMPRESSO = 'N'\n";
			filterClause = filterClause + "AND L.OPERADOR = "
					+ Util.quotarStr(AccountingDialogs.RefData.login) + "\n";
		}

		// Narrows the types the WHERE clause already allows. In mode 1, Somente empenhos reduces
		// EMO or SEO to EMO alone, and Somente sub-empenhos reduces them to SEO; mode 2 does the
		// same with EMR and SER. The combined option adds nothing, so both types remain.
		if (onlyEmpenhosRadio.isSelected() && modoDespesa == 1) {
			filterClause = filterClause + "\nand e.TIPO_DESPESA in ('EMO') ";
		} else if (onlyEmpenhosRadio.isSelected() && modoDespesa == 2) {
			filterClause = filterClause + "\nand e.TIPO_DESPESA in ('EMR') ";
		} else if (onlySubEmpenhosRadio.isSelected() && modoDespesa == 1) {
			filterClause = filterClause + "\nand e.TIPO_DESPESA in ('SEO') ";
		} else if (onlySubEmpenhosRadio.isSelected() && modoDespesa == 2) {
			filterClause = filterClause + "\nand e.TIPO_DESPESA in ('SER') ";
		}

		// Appended last on every call, after all AND conditions, because nothing may follow ORDER
		// BY. Rows come out in liquidation ID order.
		filterClause = filterClause + " ORDER BY L.ID_LIQUIDACAO";
	}

}
