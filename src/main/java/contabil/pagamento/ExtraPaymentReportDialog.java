/*
 * A modal Swing dialog gathers filters for a report on extra-budget payments and hands the
 * finished SQL to RptEmpenhoFornecedorExtra for printing or on-screen preview. The filters are all
 * suppliers or one supplier, a date period, a ficha number range and a recurso number range, and
 * the user also picks a sort order. Supplier lookups go through Funcao and record their outcome in
 * fornecedorEncontrado, which the supplier-id focus handler reads later to decide whether to wipe
 * the supplier fields. The five-argument constructor must be used, because it builds the
 * components before storing the context values. After a report is shown the dialog disposes
 * itself; when validation fails it stays open and shows no message.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import contabil.AccountingDialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptEmpenhoFornecedorExtra;

/**
 * F5, F6 and F7 from HotkeyDialog are overridden below to do the same as the Cancelar, Imprimir
 * and Visualizar buttons.
 */
@SuppressWarnings("serial")
public class ExtraPaymentReportDialog extends HotkeyDialog {

	private ButtonGroup supplierGroup;
	/**
	 * Holds the three sort radios. ordenarDataRadio starts selected, so exactly one sort option is
	 * always chosen.
	 */
	private ButtonGroup orderGroup;
	private JButton btnCancelar;
	private JButton btnImprimir;
	private JButton btnVisualizar;
	private ButtonGroup unusedGroup;
	/**
	 * These three check boxes turn the ficha, period and recurso filters on. Values typed into the
	 * range fields are ignored while their box is unticked.
	 */
	private JCheckBox fichaCheck;
	private JCheckBox periodoCheck;
	private JCheckBox recursoCheck;
	private JLabel lblAteFicha;
	private JLabel lblSubtitulo;
	private JLabel lblAtePeriodo;
	private JLabel lblAteRecurso;
	private JLabel lblIcone;
	private JPanel headerPanel;
	private JPanel footerPanel;
	private JPanel buttonPanel;
	private JSeparator separatorTop;
	private JSeparator separatorFooter;
	private JSeparator separatorMiddle;
	private JSeparator separatorBottom;
	private JLabel lblTitulo;
	private JPanel contentPanel;
	private JRadioButton ordenarDataRadio;
	private JRadioButton ordenarFichaRadio;
	private JRadioButton somenteFornecedorRadio;
	private JRadioButton ordenarValorRadio;
	private JRadioButton todosFornecedoresRadio;
	/**
	 * Its integer text is the supplier id placed into the SQL when somenteFornecedorRadio is
	 * selected.
	 */
	private EddyNumericField fornecedorId;
	/**
	 * Masked date fields. Their text goes through Util.brToJavaDate before it is quoted into the
	 * SQL, and it is also echoed unchanged into the filter description.
	 */
	private EddyFormattedTextField dataInicio;
	private EddyFormattedTextField dataFim;
	private EddyNumericField fichaInicio;
	private EddyNumericField fichaFim;
	private JTextField fornecedorNome;
	private EddyNumericField recursoInicio;
	private EddyNumericField recursoFim;
	/**
	 * unidadeNome and entidadeNome are set by the constructor. Only unidadeNome is passed on to
	 * the report.
	 */
	private String unidadeNome;
	private String entidadeNome;
	/**
	 * Starts as the constructor argument shown in lblTitulo. gerarRelatorio replaces it when
	 * tipoListagem is 0 or 1, so the report heading can differ from the label.
	 */
	private String titulo;
	/**
	 * Written only by nomeFornecedorPorId and buscarFornecedorPorNome, and read by
	 * onFornecedorIdFocusLost. It therefore reflects the most recent lookup, whichever field
	 * started it.
	 */
	private boolean fornecedorEncontrado = false;
	/**
	 * Passed to every Funcao lookup and to the report. It is null if the two-argument constructor
	 * is used alone.
	 */
	private Acesso acesso;
	@SuppressWarnings("unused")
	private int unusedCounter = 0;
	/**
	 * Selects the report variant. 0 means by supplier and 1 means by recurso. With any other value
	 * gerarRelatorio leaves titulo unchanged and adds no ORDER BY clause.
	 */
	private int tipoListagem;

	/**
	 * Builds every widget and lays out the header (NORTH), the button footer (SOUTH) and the
	 * filter panel (CENTER). It must run before any field is touched, because all component fields
	 * are null until this method has run.
	 */
	private void initComponents() {
		unusedGroup = new ButtonGroup();
		orderGroup = new ButtonGroup();
		supplierGroup = new ButtonGroup();
		headerPanel = new JPanel();
		lblTitulo = new JLabel();
		lblSubtitulo = new JLabel();
		lblIcone = new JLabel();
		footerPanel = new JPanel();
		buttonPanel = new JPanel();
		btnCancelar = new JButton();
		btnImprimir = new JButton();
		separatorFooter = new JSeparator();
		btnVisualizar = new JButton();
		contentPanel = new JPanel();
		separatorTop = new JSeparator();
		periodoCheck = new JCheckBox();
		fichaCheck = new JCheckBox();
		fichaInicio = new EddyNumericField();
		fichaFim = new EddyNumericField();
		lblAteFicha = new JLabel();
		dataInicio = new EddyFormattedTextField();
		lblAtePeriodo = new JLabel();
		dataFim = new EddyFormattedTextField();
		todosFornecedoresRadio = new JRadioButton();
		somenteFornecedorRadio = new JRadioButton();
		separatorMiddle = new JSeparator();
		fornecedorId = new EddyNumericField();
		fornecedorNome = new JTextField();
		ordenarDataRadio = new JRadioButton();
		ordenarFichaRadio = new JRadioButton();
		ordenarValorRadio = new JRadioButton();
		separatorBottom = new JSeparator();
		recursoCheck = new JCheckBox();
		recursoInicio = new EddyNumericField();
		lblAteRecurso = new JLabel();
		recursoFim = new EddyNumericField();

		// Closing the window disposes it, which is the same path fechar takes.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle("Imprimir");

		headerPanel.setBackground(new Color(237, 237, 237));
		headerPanel.setPreferredSize(new Dimension(100, 65));

		lblTitulo.setFont(new Font("Dialog", 1, 14));
		lblTitulo.setText("IMPRIMIR PAGTO EXTRA");

		lblSubtitulo.setFont(new Font("Dialog", 0, 12));
		lblSubtitulo.setText("Selecione as opções para a impressão"); // NOI18N

		// The icon is loaded from the classpath relative to the root, not relative to this
		// package.
		lblIcone.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

		GroupLayout layout = new GroupLayout(headerPanel);
		headerPanel.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.addContainerGap()
				.add(layout.createParallelGroup(GroupLayout.LEADING)
					.add(lblTitulo)
					.add(lblSubtitulo))
				.addPreferredGap(LayoutStyle.RELATED, 175, Short.MAX_VALUE)
				.add(lblIcone)
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.addContainerGap()
				.add(layout.createParallelGroup(GroupLayout.LEADING)
					.add(layout.createSequentialGroup()
						.add(lblTitulo)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(lblSubtitulo))
					.add(GroupLayout.TRAILING, lblIcone, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addContainerGap())
		);

		getContentPane().add(headerPanel, BorderLayout.NORTH);

		footerPanel.setPreferredSize(new Dimension(100, 50));
		footerPanel.setLayout(new BorderLayout());

		buttonPanel.setBackground(new Color(237, 237, 237));
		buttonPanel.setOpaque(false);

		btnCancelar.setBackground(new Color(250, 250, 250));
		btnCancelar.setFont(new Font("Dialog", 0, 11));
		btnCancelar.setMnemonic('C');
		btnCancelar.setText("F5 - Cancelar");
		btnCancelar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onCancelar(evt);
			}
		});

		btnImprimir.setBackground(new Color(250, 250, 250));
		btnImprimir.setFont(new Font("Dialog", 0, 11));
		btnImprimir.setMnemonic('O');
		btnImprimir.setText("F6 - Imprimir");
		btnImprimir.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onImprimir(evt);
			}
		});

		separatorFooter.setBackground(new Color(238, 238, 238));
		separatorFooter.setForeground(new Color(183, 206, 228));

		btnVisualizar.setBackground(new Color(250, 250, 250));
		btnVisualizar.setFont(new Font("Dialog", 0, 11));
		btnVisualizar.setMnemonic('O');
		btnVisualizar.setText("F7 - Visualizar");
		btnVisualizar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onVisualizar(evt);
			}
		});

		GroupLayout layout1 = new GroupLayout(buttonPanel);
		buttonPanel.setLayout(layout1);
		layout1.setHorizontalGroup(
			layout1.createParallelGroup(GroupLayout.LEADING)
			.add(GroupLayout.TRAILING, layout1.createSequentialGroup()
				.addContainerGap(145, Short.MAX_VALUE)
				.add(btnImprimir)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(btnVisualizar)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(btnCancelar)
				.addContainerGap())
			.add(separatorFooter, GroupLayout.DEFAULT_SIZE, 464, Short.MAX_VALUE)
		);
		layout1.setVerticalGroup(
			layout1.createParallelGroup(GroupLayout.LEADING)
			.add(GroupLayout.TRAILING, layout1.createSequentialGroup()
				.add(separatorFooter, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(layout1.createParallelGroup(GroupLayout.BASELINE)
					.add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
					.add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
					.add(btnImprimir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
				.addContainerGap())
		);

		footerPanel.add(buttonPanel, BorderLayout.CENTER);

		getContentPane().add(footerPanel, BorderLayout.SOUTH);

		contentPanel.setBackground(new Color(255, 255, 255));

		separatorTop.setBackground(new Color(239, 243, 231));
		separatorTop.setForeground(new Color(183, 206, 228));

		periodoCheck.setBackground(new Color(255, 255, 255));
		periodoCheck.setFont(new Font("Dialog", 0, 11));
		periodoCheck.setText("Período:");
		periodoCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		periodoCheck.setMargin(new Insets(0, 0, 0, 0));
		periodoCheck.setOpaque(false);

		fichaCheck.setBackground(new Color(255, 255, 255));
		fichaCheck.setFont(new Font("Dialog", 0, 11));
		fichaCheck.setText("Ficha Nº:");
		fichaCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		fichaCheck.setMargin(new Insets(0, 0, 0, 0));
		fichaCheck.setOpaque(false);

		fichaInicio.setForeground(new Color(0, 0, 255));
		fichaInicio.setDecimalFormat("");
		fichaInicio.setFont(new Font("Dialog", 1, 11));
		fichaInicio.setIntegerOnly(true);
		fichaInicio.setName("");
		// When this field fires its action event, the ficha box is ticked so the range is used.
		// Typing alone never ticks it, so the user may still need to tick it by hand.
		fichaInicio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onFichaInicioAction(evt);
			}
		});

		fichaFim.setForeground(new Color(0, 0, 255));
		fichaFim.setDecimalFormat("");
		fichaFim.setFont(new Font("Dialog", 1, 11));
		fichaFim.setIntegerOnly(true);
		fichaFim.setName(""); // NOI18N

		lblAteFicha.setFont(new Font("Dialog", 0, 11));
		lblAteFicha.setText("à");

		dataInicio.setForeground(new Color(0, 0, 255));
		dataInicio.setFont(new Font("Dialog", 1, 11));
		dataInicio.setMask("##/##/####");
		dataInicio.setName(""); // NOI18N
		// The action event on the start date turns the period filter on. The end date has no such
		// listener.
		dataInicio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onDataInicioAction(evt);
			}
		});

		lblAtePeriodo.setFont(new Font("Dialog", 0, 11));
		lblAtePeriodo.setText("à");

		dataFim.setForeground(new Color(0, 0, 255));
		dataFim.setFont(new Font("Dialog", 1, 11));
		dataFim.setMask("##/##/####");
		dataFim.setName(""); // NOI18N

		// Both supplier radios share supplierGroup, so selecting one clears the other.
		supplierGroup.add(todosFornecedoresRadio);
		todosFornecedoresRadio.setFont(new Font("Dialog", 0, 11));
		todosFornecedoresRadio.setSelected(true);
		todosFornecedoresRadio.setText("Todos os fornecedores");
		todosFornecedoresRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		todosFornecedoresRadio.setMargin(new Insets(0, 0, 0, 0));
		todosFornecedoresRadio.setOpaque(false);

		supplierGroup.add(somenteFornecedorRadio);
		somenteFornecedorRadio.setFont(new Font("Dialog", 0, 11));
		somenteFornecedorRadio.setText("Somente o fornecedor selecionado");
		somenteFornecedorRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		somenteFornecedorRadio.setMargin(new Insets(0, 0, 0, 0));
		somenteFornecedorRadio.setOpaque(false);

		fornecedorId.setDecimalFormat("");
		fornecedorId.setFont(new Font("Dialog", 1, 11));
		fornecedorId.setIntegerOnly(true);
		// This field is the only one given a non-empty component name.
		fornecedorId.setName("ID_FORNECEDOR"); // NOI18N
		// On focus loss the id and name are cleared unless the last lookup found a supplier. A
		// partly typed or unknown id therefore does not survive leaving the field.
		fornecedorId.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent evt) {
				onFornecedorIdFocusLost(evt);
			}
		});
		// Each key release re-queries the name. Typing "12" looks up 1 and then 12, and each query
		// updates fornecedorEncontrado.
		fornecedorId.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent evt) {
				onFornecedorIdKeyReleased(evt);
			}
		});

		fornecedorNome.setFont(new Font("Dialog", 1, 11));
		// Confirming the name field switches the filter to the single supplier, but it does not
		// run a search. The search happens when the field loses focus.
		fornecedorNome.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onFornecedorNomeAction(evt);
			}
		});
		fornecedorNome.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent evt) {
				onNomeFocusLost(evt);
			}
		});

		ordenarDataRadio.setBackground(new Color(255, 255, 255));
		orderGroup.add(ordenarDataRadio);
		ordenarDataRadio.setFont(new Font("Dialog", 0, 11));
		ordenarDataRadio.setSelected(true);
		ordenarDataRadio.setText("Ordem de data");
		ordenarDataRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		ordenarFichaRadio.setBackground(new Color(255, 255, 255));
		orderGroup.add(ordenarFichaRadio);
		ordenarFichaRadio.setFont(new Font("Dialog", 0, 11));
		ordenarFichaRadio.setText("Ordem de ficha");
		ordenarFichaRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		ordenarValorRadio.setBackground(new Color(255, 255, 255));
		orderGroup.add(ordenarValorRadio);
		ordenarValorRadio.setFont(new Font("Dialog", 0, 11));
		ordenarValorRadio.setText("Odem de Valor");
		ordenarValorRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		recursoCheck.setBackground(new Color(255, 255, 255));
		recursoCheck.setFont(new Font("Dialog", 0, 11));
		recursoCheck.setText("Recurso:");
		recursoCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		recursoCheck.setMargin(new Insets(0, 0, 0, 0));
		recursoCheck.setOpaque(false);

		recursoInicio.setForeground(new Color(0, 0, 255));
		recursoInicio.setDecimalFormat("");
		recursoInicio.setFont(new Font("Dialog", 1, 11));
		recursoInicio.setIntegerOnly(true);
		recursoInicio.setName(""); // NOI18N
		// Like fichaInicio, an action event on the start value ticks the recurso filter.
		// recursoFim has no listener.
		recursoInicio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onRecursoAction(evt);
			}
		});

		lblAteRecurso.setFont(new Font("Dialog", 0, 11));
		lblAteRecurso.setText("à");

		recursoFim.setForeground(new Color(0, 0, 255));
		recursoFim.setDecimalFormat("");
		recursoFim.setFont(new Font("Dialog", 1, 11));
		recursoFim.setIntegerOnly(true);
		recursoFim.setName(""); // NOI18N

		GroupLayout layout2 = new GroupLayout(contentPanel);
		contentPanel.setLayout(layout2);
		// Rows from top to bottom: supplier choice, supplier id and name, the period, ficha and
		// recurso ranges, then the three sort radios. The start fields share one column and the
		// end fields another.
		layout2.setHorizontalGroup(
			layout2.createParallelGroup(GroupLayout.LEADING)
			.add(GroupLayout.TRAILING, separatorTop, GroupLayout.DEFAULT_SIZE, 464, Short.MAX_VALUE)
			.add(layout2.createSequentialGroup()
				.add(layout2.createParallelGroup(GroupLayout.LEADING)
					.add(layout2.createSequentialGroup()
						.addContainerGap()
						.add(todosFornecedoresRadio))
					.add(layout2.createSequentialGroup()
						.addContainerGap()
						.add(layout2.createParallelGroup(GroupLayout.LEADING)
							.add(somenteFornecedorRadio)
							.add(layout2.createSequentialGroup()
								.add(17, 17, 17)
								.add(fornecedorId, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.RELATED)
								.add(fornecedorNome, GroupLayout.DEFAULT_SIZE, 385, Short.MAX_VALUE))))
					.add(layout2.createSequentialGroup()
						.add(10, 10, 10)
						.add(layout2.createParallelGroup(GroupLayout.LEADING)
							.add(layout2.createSequentialGroup()
								.add(layout2.createParallelGroup(GroupLayout.TRAILING)
									.add(recursoCheck)
									.add(fichaCheck))
								.addPreferredGap(LayoutStyle.RELATED)
								.add(layout2.createParallelGroup(GroupLayout.LEADING, false)
									.add(GroupLayout.TRAILING, fichaInicio, 0, 0, Short.MAX_VALUE)
									.add(GroupLayout.TRAILING, dataInicio, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
									.add(recursoInicio, 0, 0, Short.MAX_VALUE))
								.addPreferredGap(LayoutStyle.RELATED)
								.add(layout2.createParallelGroup(GroupLayout.LEADING, false)
									.add(layout2.createSequentialGroup()
										.add(layout2.createParallelGroup(GroupLayout.LEADING)
											.add(lblAtePeriodo, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
											.add(lblAteFicha))
										.addPreferredGap(LayoutStyle.RELATED)
										.add(layout2.createParallelGroup(GroupLayout.LEADING, false)
											.add(fichaFim, 0, 0, Short.MAX_VALUE)
											.add(dataFim, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)))
									.add(layout2.createSequentialGroup()
										.add(lblAteRecurso)
										.addPreferredGap(LayoutStyle.RELATED)
										.add(recursoFim, 0, 0, Short.MAX_VALUE))))
							.add(periodoCheck))
						.addPreferredGap(LayoutStyle.RELATED, 181, Short.MAX_VALUE)))
				.addContainerGap())
			.add(separatorMiddle, GroupLayout.DEFAULT_SIZE, 464, Short.MAX_VALUE)
			.add(GroupLayout.TRAILING, layout2.createSequentialGroup()
				.addContainerGap()
				.add(layout2.createParallelGroup(GroupLayout.LEADING)
					.add(layout2.createSequentialGroup()
						.addPreferredGap(LayoutStyle.RELATED)
						.add(layout2.createParallelGroup(GroupLayout.LEADING)
							.add(ordenarDataRadio)
							.add(ordenarFichaRadio)
							.add(ordenarValorRadio))
						.addContainerGap(361, Short.MAX_VALUE))
					.add(separatorBottom, GroupLayout.DEFAULT_SIZE, 452, Short.MAX_VALUE)))
		);
		layout2.setVerticalGroup(
			layout2.createParallelGroup(GroupLayout.LEADING)
			.add(layout2.createSequentialGroup()
				.add(separatorTop, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(todosFornecedoresRadio)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(somenteFornecedorRadio)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(layout2.createParallelGroup(GroupLayout.BASELINE)
					.add(fornecedorId, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
					.add(fornecedorNome, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(separatorMiddle, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(layout2.createParallelGroup(GroupLayout.BASELINE)
					.add(periodoCheck)
					.add(dataInicio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
					.add(dataFim, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
					.add(lblAtePeriodo))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(layout2.createParallelGroup(GroupLayout.LEADING)
					.add(layout2.createParallelGroup(GroupLayout.BASELINE)
						.add(fichaInicio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
						.add(fichaCheck))
					.add(layout2.createParallelGroup(GroupLayout.BASELINE)
						.add(fichaFim, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
						.add(lblAteFicha)))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(layout2.createParallelGroup(GroupLayout.BASELINE)
					.add(recursoInicio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
					.add(lblAteRecurso)
					.add(recursoFim, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
					.add(recursoCheck))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(separatorBottom, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.add(9, 9, 9)
				.add(ordenarDataRadio)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(ordenarFichaRadio)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(ordenarValorRadio)
				.addContainerGap())
		);

		getContentPane().add(contentPanel, BorderLayout.CENTER);

		// Sizes the dialog to the preferred sizes set by the three GroupLayouts. No explicit size
		// is set anywhere.
		pack();
	}

	/**
	 * Runs a similar-name search with whatever text is in the field, even if it is empty. The
	 * search either fills both supplier fields or clears them.
	 */
	private void onNomeFocusLost(FocusEvent event) {
		buscarFornecedorPorNome(fornecedorNome.getText());
	}

	private void onFornecedorIdKeyReleased(KeyEvent event) {
		// Only text that Util.isInteger accepts reaches Integer.parseInt here. Any other text
		// blanks the name but leaves fornecedorEncontrado as the previous lookup set it.
		if (Util.isInteger(fornecedorId.getText()))
			fornecedorNome.setText(nomeFornecedorPorId(Integer.parseInt(fornecedorId.getText())));
		else
			fornecedorNome.setText("");
	}

	private void onFornecedorIdFocusLost(FocusEvent event) {
		// Clears the fields only if the flag shows the last lookup failed. An id typed after a
		// successful name search keeps the earlier true flag.
		if (!fornecedorEncontrado) {
			fornecedorId.setText("");
			fornecedorNome.setText("");
		}
	}

	private void onVisualizar(ActionEvent evt) {
		// true means preview. The same flag goes unchanged to the report constructor.
		gerarRelatorio(true);
	}

	private void onCancelar(ActionEvent event) {
		fechar();
	}

	private void onImprimir(ActionEvent event) {
		// false means print, as with the F6 key below.
		gerarRelatorio(false);
	}

	private void onDataInicioAction(ActionEvent event) {
		periodoCheck.setSelected(true);
	}

	private void onFichaInicioAction(ActionEvent event) {
		fichaCheck.setSelected(true);
	}

	private void onFornecedorNomeAction(ActionEvent event) {
		somenteFornecedorRadio.setSelected(true);
	}

	private void onRecursoAction(ActionEvent event) {
		recursoCheck.setSelected(true);
	}

	@Override
	protected void eventoF5() {
		// F5 mirrors the Cancelar button and disposes the dialog without running any report.
		fechar();
	}

	@Override
	protected void eventoF6() {
		gerarRelatorio(false); // Imprimir
	}

	@Override
	protected void eventoF7() {
		gerarRelatorio(true); // Visualizar
	}

	public ExtraPaymentReportDialog(Frame parent, boolean modal) {
		// Calls only the superclass constructor. No components are built and acesso stays null, so
		// the dialog is only usable through the five-argument constructor.
		super(parent, modal);
	}

	/**
	 * This is the constructor that sets up a usable dialog. Both orgao and exercicio for the query
	 * come from AccountingDialogs, not from these arguments.
	 */
	public ExtraPaymentReportDialog(Acesso acesso, String titulo, String unidadeNome,
			String entidadeNome, int tipoListagem) {
		// There is no owner frame. initComponents has to run before lblTitulo.setText, because the
		// label does not exist until it has.
		this(null, true); // MODAL!!!
		initComponents();
		this.acesso = acesso;
		this.unidadeNome = unidadeNome;
		this.entidadeNome = entidadeNome;
		this.titulo = titulo;
		lblTitulo.setText(titulo);
		this.tipoListagem = tipoListagem;
	}

	private void fechar() {
		dispose();
	}

	/**
	 * Builds the SQL from select, clausulaFixa, where, group and ordenarPor, in that order. Every
	 * where fragment begins with AND, so it only works after clausulaFixa's WHERE. Any failed
	 * check returns before the report is created, and the dialog stays open.
	 */
	private void gerarRelatorio(Boolean visualizar) {
		// CONDICAO BASE A TODOS OS RELATORIOS...
		String clausulaFixa = 
				"WHERE E.TIPO_DESPESA IN ('EME', 'SEE', 'EEA', 'SEA') AND P.ANULACAO = 'N' AND E.ID_ORGAO = "
				+ Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND P.ID_EXERCICIO = " + AccountingDialogs.exercicio + '\n';
		String where = "";
		String ordenarPor = "";
		String descricaoFiltro = "";
		String filtroPeriodo = "";
		String subGrupo = "";
		// Lists every non-aggregated select column, so SUM(P.VALOR) totals payments sharing the
		// same date, empenho, supplier, ficha and recurso.
		String group = "GROUP BY P.DATA, E.ID_EMPENHO, E.ID_EXTRA, F.ID_FORNECEDOR, F.NOME, FH.NOME, E.ID_REGEMPENHO, E.NUMERO, E.DOCUMENTO, P.ID_RECURSO, R.NOME\n";
		// SUM(P.VALOR) is the sixth select column, which the value orderings refer to as 6.
		String select = "SELECT P.DATA, E.ID_EMPENHO, E.ID_EXTRA, F.ID_FORNECEDOR||' '||F.NOME AS FORNECEDOR, FH.NOME, SUM(P.VALOR), E.ID_REGEMPENHO, E.NUMERO, E.DOCUMENTO, P.ID_RECURSO || ' - ' || R.NOME\n"
				+ "FROM CONTABIL_PAGAMENTO P\n"
				+ "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
				+ "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND E.TIPO_FICHA = FH.TIPO_FICHA\n"
				+ "INNER JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
				+ "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = P.ID_RECURSO\n";

		// Overwrites the constructor's title for the two known variants, so lblTitulo and the
		// report heading can differ.
		if (tipoListagem == 0) {
			titulo = "LISTAGEM DE PAGAMENTOS EXTRA-ORÇAMENTARIOS - POR FORNECEDOR ";
		} else if (tipoListagem == 1) {
			titulo = "LISTAGEM DE PAGAMENTOS EXTRA-ORÇAMENTARIOS - POR RECURSO";
		}

		// FILTRO TODOS OU SOMENTE UM FORNECEDOR ************************
		if (supplierGroup.isSelected(somenteFornecedorRadio.getModel())) {
			if (!Util.isInteger(fornecedorId.getText()))
				return;
			where = where + "AND E.ID_FORNECEDOR = " + Integer.parseInt(fornecedorId.getText()) + '\n';
		}
		// FILTRO DE VALORES DE PERIODO ********************************
		if (periodoCheck.isSelected()) {
			where = where + "AND P.DATA BETWEEN "
					+ Util.quotarStr(Util.brToJavaDate(dataInicio.getText())) + " AND "
					+ Util.quotarStr(Util.brToJavaDate(dataFim.getText())) + '\n';
			// Assigned rather than appended, so the period always comes first in the description.
			// A later ficha filter yields text such as "PERIODO 01/01/2020 A 31/01/2020 FICHA 3 A
			// 9".
			descricaoFiltro = "PERIODO " + dataInicio.getText() + " A "
					+ dataFim.getText();
			// Repeats the period condition, which the report receives on its own in addition to
			// its place inside where.
			filtroPeriodo = "AND P.DATA BETWEEN "
					+ Util.quotarStr(Util.brToJavaDate(dataInicio.getText())) + " AND "
					+ Util.quotarStr(Util.brToJavaDate(dataFim.getText())) + '\n';
		}
		// FILTRO DE FICHAS ****************************************
		if (fichaCheck.isSelected()) {
			try {
				// Compares the parsed numbers before the integer check. With fichaInicio 9 and
				// fichaFim 3 the method returns and nothing is printed.
				if (fichaInicio.getDoubleValue() > fichaFim.getDoubleValue())
					return;
				// Integer.parseInt below runs only after both texts pass Util.isInteger, so it
				// cannot throw on this path.
				if (!Util.isInteger(fichaInicio.getText()) || !Util.isInteger(fichaFim.getText()))
					return;
				where = where + "AND E.ID_EXTRA BETWEEN " + Integer.parseInt(fichaInicio.getText()) + " AND "
						+ Integer.parseInt(fichaFim.getText()) + '\n';
				descricaoFiltro = descricaoFiltro + " FICHA " + fichaInicio.getText()
						+ " A " + fichaFim.getText();
			} catch (ParseException e) {
				// After a ParseException no report is produced and the dialog stays open, as with
				// the other early returns.
				e.printStackTrace();
				return;
			}
		}
		// FILTRO DE RECURSO ****************************************
		if (recursoCheck.isSelected()) {
			// Both recurso bounds must be integers, otherwise the method returns without a report.
			// The range is added as written, including its order.
			if (!Util.isInteger(recursoInicio.getText()) || !Util.isInteger(recursoFim.getText()))
				return;
			where = where + "AND P.ID_RECURSO BETWEEN " + Integer.parseInt(recursoInicio.getText()) + " AND "
					+ Integer.parseInt(recursoFim.getText()) + '\n';
			// Appended with a leading space, so it follows any period and ficha text already in
			// descricaoFiltro.
			descricaoFiltro = descricaoFiltro + " RECURSO " + recursoInicio.getText()
					+ " A " + recursoFim.getText();
		}
		// FORMA DE ORDENAÇÃO *****************************************
		if (tipoListagem == 0) {
			// The first sort key groups rows by supplier name, and the radio picks the second key:
			// date, ficha (E.ID_EXTRA) or column 6, the summed value.
			if (orderGroup.isSelected(ordenarDataRadio.getModel()))
				ordenarPor = "ORDER BY F.NOME, P.DATA"; // ORDENAR PAGTOS PELA DATA
			else if (orderGroup.isSelected(ordenarFichaRadio.getModel()))
				ordenarPor = "ORDER BY F.NOME, E.ID_EXTRA\n"; // ORDENAR PAGTOS PELA
																// FICHA
			else if (orderGroup.isSelected(ordenarValorRadio.getModel()))
				ordenarPor = "ORDER BY F.NOME, 6\n"; // ORDENAR PAGTOS PELO VALOR
		} else if (tipoListagem == 1) {
			// Same three choices, but the rows are grouped by recurso id first, to match the
			// per-recurso title.
			if (orderGroup.isSelected(ordenarDataRadio.getModel()))
				ordenarPor = "ORDER BY P.ID_RECURSO, P.DATA"; // ORDENAR PAGTOS PELA
																// DATA
			else if (orderGroup.isSelected(ordenarFichaRadio.getModel()))
				ordenarPor = "ORDER BY P.ID_RECURSO, E.ID_EXTRA\n"; // ORDENAR PAGTOS
																	// PELA FICHA
			else if (orderGroup.isSelected(ordenarValorRadio.getModel()))
				ordenarPor = "ORDER BY P.ID_RECURSO, 6\n"; // ORDENAR PAGTOS PELO
															// VALOR
		}

		// Writes the query to standard output. The logged text leaves out group, so it differs
		// from the string handed to the report.
		System.out.println(select + clausulaFixa + where + ordenarPor);
		// The report receives the full query, the title, the filter description, unidadeNome, the
		// separate period clause and the listing type. visualizar picks preview or print.
		RptEmpenhoFornecedorExtra rpt = new RptEmpenhoFornecedorExtra(
				this, acesso, visualizar, select + clausulaFixa + where + group + ordenarPor, titulo,
				descricaoFiltro, unidadeNome, filtroPeriodo,
				tipoListagem);
		// The report is shown first, and only then is the dialog disposed.
		rpt.exibirRelatorio();

		fechar();
	}

	// BUSCA FORNECEDOR A PARTIR DE SEU ÍNDICE
	private String nomeFornecedorPorId(int idFornecedor) {
		// Funcao returns the supplier name, or null when the id has no match for the configured
		// orgao. Null becomes an empty name and a false flag.
		String nomeFornecedor = Funcao.buscarNomeFornecedor(acesso, AccountingDialogs.ConfigData.idOrgao, idFornecedor);

		if (nomeFornecedor != null) {
			fornecedorEncontrado = true;
			return nomeFornecedor;
		} else {
			fornecedorEncontrado = false;
			return "";
		}
	}

	// PESQUISA FORNECEDOR POR NOME SIMILAR
	private void buscarFornecedorPorNome(String nome) {
		// A non-null result is read as id at index 0 and name at index 1. Null clears both fields
		// and sets the flag to false, which the id field's focus handler relies on.
		String[] dadosFornecedor = Funcao.buscarFornecedor(acesso, AccountingDialogs.ConfigData.idOrgao, nome, "Fornecedores similares");
		if (dadosFornecedor != null) {
			fornecedorEncontrado = true;
			fornecedorId.setText(dadosFornecedor[0]);
			fornecedorNome.setText(dadosFornecedor[1]);
		} else {
			fornecedorEncontrado = false;
			fornecedorId.setText("");
			fornecedorNome.setText("");
		}
	}
}
