/*
 * A dialog picks one fornecedor by code or by name and prints or previews a conta corrente
 * statement through RptContaCorrente. Each key release in the code field looks up the name through
 * Funcao.buscarNomeFornecedor, and leaving the name field runs Funcao.buscarFornecedor; both set
 * supplierFound, which the code field's focus-lost handler reads to clear the fields when the last
 * lookup failed. generateReport builds one SQL text from the code field, the configured órgão and
 * the exercício, then passes it with two header captions to the report. The buttons and the
 * eventoF5/F6/F7 overrides lead to the same close, print and preview actions.
 */
package contabil;

import componente.Acesso;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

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

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.tesouraria.RptContaCorrente;

/**
 * Overrides eventoF5, eventoF6 and eventoF7 so the F-key captions on the buttons map to cancel,
 * print and preview.
 */
public class ContaCorrenteDialog extends HotkeyDialog
{

	private ButtonGroup optionGroup;
	private ButtonGroup printOptionGroup;
	private JButton cancelButton;
	private JButton printButton;
	private JButton previewButton;
	private ButtonGroup selectionGroup;
	private JLabel instructionLabel;
	private JLabel supplierHintLabel;
	private JLabel iconLabel;
	private JPanel headerPanel;
	private JPanel southPanel;
	private JPanel buttonPanel;
	private JSeparator supplierSeparator;
	private JSeparator buttonSeparator;
	private JLabel titleLabel;
	private JPanel centerPanel;
	private EddyNumericField supplierCodeField;
	private JTextField supplierNameField;
	/**
	 * Written only by lookupSupplierName and searchSupplier and read only by
	 * onSupplierCodeFocusLost; it starts false, so leaving the code field before any lookup
	 * succeeds clears both fields.
	 */
	private boolean supplierFound = false;
	private Acesso acesso;

	/**
	 * Lays out the header north, the button bar south, and the fornecedor code and name fields in
	 * the centre, then packs the dialog to its preferred size.
	 */
	private void initComponents()
	{
		selectionGroup = new ButtonGroup();
		printOptionGroup = new ButtonGroup();
		optionGroup = new ButtonGroup();
		headerPanel = new JPanel();
		titleLabel = new JLabel();
		instructionLabel = new JLabel();
		iconLabel = new JLabel();
		southPanel = new JPanel();
		buttonPanel = new JPanel();
		cancelButton = new JButton();
		printButton = new JButton();
		buttonSeparator = new JSeparator();
		previewButton = new JButton();
		centerPanel = new JPanel();
		supplierSeparator = new JSeparator();
		supplierCodeField = new EddyNumericField();
		supplierNameField = new JTextField();
		supplierHintLabel = new JLabel();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Imprimir");
		headerPanel.setBackground(new Color(237, 237, 237));
		headerPanel.setPreferredSize(new Dimension(100, 65));
		titleLabel.setFont(new Font("Dialog", 1, 14));
		titleLabel.setText("CONTA CORRENTE");
		instructionLabel.setFont(new Font("Dialog", 0, 12));
		instructionLabel.setText("Selecione as op\347\365es para a impress\343o");
		iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

		GroupLayout layout = new GroupLayout(headerPanel);
		headerPanel.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout
				.createSequentialGroup().addContainerGap()
				.add(layout.createParallelGroup(GroupLayout.LEADING).add(titleLabel).add(instructionLabel))
				.addPreferredGap(LayoutStyle.RELATED, 171, Short.MAX_VALUE).add(iconLabel)
				.addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout
				.createSequentialGroup().addContainerGap()
				.add(layout.createParallelGroup(GroupLayout.LEADING)
						.add(layout.createSequentialGroup().add(titleLabel)
								.addPreferredGap(LayoutStyle.RELATED).add(instructionLabel))
						.add(2, iconLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
								Short.MAX_VALUE))
				.addContainerGap()));

		getContentPane().add(headerPanel, BorderLayout.NORTH);

		southPanel.setPreferredSize(new Dimension(100, 50));
		southPanel.setLayout(new BorderLayout());

		buttonPanel.setBackground(new Color(237, 237, 237));
		buttonPanel.setOpaque(false);
		cancelButton.setBackground(new Color(255, 255, 255));
		cancelButton.setFont(new Font("Dialog", 0, 12));
		cancelButton.setMnemonic('C');
		cancelButton.setText("F5 - Cancelar");
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onCancelClicked(evt);
			}
		});

		printButton.setBackground(new Color(255, 255, 255));
		printButton.setFont(new Font("Dialog", 0, 12));
		printButton.setMnemonic('O');
		printButton.setText("F6 - Imprimir");
		printButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onPrintClicked(evt);
			}
		});

		buttonSeparator.setBackground(new Color(238, 238, 238));
		buttonSeparator.setForeground(new Color(183, 206, 228));
		previewButton.setBackground(new Color(255, 255, 255));
		previewButton.setFont(new Font("Dialog", 0, 12));
		previewButton.setMnemonic('O');
		previewButton.setText("F7 - Visualizar");
		previewButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onPreviewClicked(evt);
			}
		});

		GroupLayout layout1 = new GroupLayout(buttonPanel);
		buttonPanel.setLayout(layout1);
		// A stretchable leading gap of at least 109 keeps the three buttons aligned to the right
		// while the separator spans the full width.
		layout1.setHorizontalGroup(layout1.createParallelGroup(GroupLayout.LEADING).add(
				GroupLayout.TRAILING,
				layout1
						.createSequentialGroup()
						.addContainerGap(109, Short.MAX_VALUE)
						.add(printButton)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(previewButton)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(cancelButton)
						.addContainerGap())
				.add(buttonSeparator, GroupLayout.DEFAULT_SIZE, 456, Short.MAX_VALUE));
		layout1.setVerticalGroup(layout1.createParallelGroup(GroupLayout.LEADING).add(
				GroupLayout.TRAILING,
				layout1
						.createSequentialGroup()
						.add(buttonSeparator, GroupLayout.PREFERRED_SIZE, 10,
								GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(layout1.createParallelGroup(GroupLayout.BASELINE)
								.add(previewButton, GroupLayout.PREFERRED_SIZE, 25,
										GroupLayout.PREFERRED_SIZE)
								.add(cancelButton, GroupLayout.PREFERRED_SIZE, 25,
										GroupLayout.PREFERRED_SIZE)
								.add(printButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE))
						.addContainerGap()));

		southPanel.add(buttonPanel, BorderLayout.CENTER);

		getContentPane().add(southPanel, BorderLayout.SOUTH);

		centerPanel.setBackground(new Color(255, 255, 255));
		supplierSeparator.setBackground(new Color(239, 243, 231));
		supplierSeparator.setForeground(new Color(183, 206, 228));
		// The text of this field is parsed as an integer on every key release and again when the
		// SQL is built, so it is meant to hold only a whole code.
		supplierCodeField.setDecimalFormat("");
		supplierCodeField.setFont(new Font("Dialog", 1, 11));
		supplierCodeField.setIntegerOnly(true);
		supplierCodeField.setName("ID_FORNECEDOR");
		// The listeners work together: key releases do the lookups while the user types, and focus
		// loss then clears both fields if the most recent lookup failed.
		supplierCodeField.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent evt)
			{
				onSupplierCodeFocusLost(evt);
			}
		});
		supplierCodeField.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent evt)
			{
				onSupplierCodeKeyReleased(evt);
			}
		});

		supplierNameField.setFont(new Font("Dialog", 1, 11));
		// The search runs every time focus leaves the name field, including when the name was just
		// filled in by a code lookup, and its result overwrites both fields.
		supplierNameField.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent evt)
			{
				onSupplierNameFocusLost(evt);
			}
		});

		supplierHintLabel.setFont(new Font("Dialog", 1, 11));
		supplierHintLabel.setText("Selecione o fornecedor");

		GroupLayout layout2 = new GroupLayout(centerPanel);
		centerPanel.setLayout(layout2);
		layout2.setHorizontalGroup(layout2.createParallelGroup(GroupLayout.LEADING).add(
				GroupLayout.TRAILING, supplierSeparator, GroupLayout.DEFAULT_SIZE, 456,
				Short.MAX_VALUE)
				.add(layout2
						.createSequentialGroup()
						.addContainerGap()
						.add(layout2.createParallelGroup(GroupLayout.LEADING).add(supplierHintLabel)
								.add(layout2.createSequentialGroup()
										.add(supplierCodeField, GroupLayout.PREFERRED_SIZE, 44,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.RELATED)
										.add(supplierNameField, GroupLayout.DEFAULT_SIZE, 382,
												Short.MAX_VALUE)))
						.addContainerGap()));
		layout2.setVerticalGroup(layout2.createParallelGroup(GroupLayout.LEADING).add(layout2
				.createSequentialGroup()
				.add(supplierSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
						GroupLayout.PREFERRED_SIZE)
				.add(18, 18, 18)
				.add(supplierHintLabel)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(layout2.createParallelGroup(GroupLayout.BASELINE).add(supplierCodeField,
						GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE).add(
						supplierNameField, GroupLayout.PREFERRED_SIZE, 26,
						GroupLayout.PREFERRED_SIZE)).addContainerGap(26, Short.MAX_VALUE)));

		getContentPane().add(centerPanel, BorderLayout.CENTER);

		pack();
	}

	private void onSupplierNameFocusLost(FocusEvent evt)
	{
		searchSupplier(supplierNameField.getText());
	}

	/**
	 * Looks up the name again on every key release; typing 1 and then 2 looks up code 1 and then
	 * code 12. Text that Util.isInteger rejects clears the name but leaves supplierFound as the
	 * last lookup set it.
	 */
	private void onSupplierCodeKeyReleased(KeyEvent evt)
	{
		if (Util.isInteger(supplierCodeField.getText()))
			supplierNameField.setText(lookupSupplierName(Integer.parseInt(supplierCodeField.getText())));
		else
			supplierNameField.setText("");
	}

	/**
	 * With no match from the last lookup, both fields are emptied so a code without a name cannot
	 * remain when the user moves on.
	 */
	private void onSupplierCodeFocusLost(FocusEvent evt)
	{
		if (!supplierFound)
		{
			supplierCodeField.setText("");
			supplierNameField.setText("");
		}
	}


	private void onPreviewClicked(ActionEvent evt)
	{
		generateReport(true);
	}

	private void onCancelClicked(ActionEvent evt)
	{
		closeDialog();
	}

	private void onPrintClicked(ActionEvent evt)
	{
		generateReport(false);
	}

	/**
	 * The F-key overrides call the same methods as the buttons, with F5 closing the dialog, F6
	 * printing and F7 previewing.
	 */
	protected void eventoF5()
	{
		closeDialog();
	}

	protected void eventoF6()
	{
		generateReport(false);
	}

	protected void eventoF7()
	{
		generateReport(true);

	}

	public ContaCorrenteDialog(Frame parent, boolean modal)
	{
		super(parent, modal);
	}

	private String subtitulo;

	/**
	 * Creates a non-modal dialog with no owner; initComponents runs before acesso is stored, which
	 * is safe because no lookup happens until the user types.
	 */
	public ContaCorrenteDialog(Acesso acesso)
	{
		this(null, false);
		initComponents();
		this.acesso = acesso;
		titleLabel.setText(subtitulo);
	}
	
	private void closeDialog()
	{
		dispose();
	}

	/**
	 * Builds one SQL statement from three UNIONed selects. It is limited to the supplier typed in
	 * the code field, the órgão in AccountingDialogs.ConfigData.idOrgao and the current exercício.
	 * The code is read from the field at this moment, and supplierFound is not checked.
	 */
	private void generateReport(boolean visualizar)
	{
		String vazio = "";
		// For each empenho E, a correlated subquery sums the VALOR of CONTABIL_EMPENHO rows whose
		// TIPO_DESPESA is S plus the 1st and 3rd characters of E's type, or S plus the 3rd
		// character plus A; E is kept only when that sum is 0. For EMO the two built types are SEO
		// and SOA.
		String filtroEmpenhoA = "\n and (select coalesce(sum(CE.VALOR), 0) "
			+"from CONTABIL_EMPENHO CE where "
			+"(CE.TIPO_DESPESA = ('S' || substring(E.TIPO_DESPESA from 1 for 1) || substring(E.TIPO_DESPESA from 3 for 1))"
			+" or (CE.TIPO_DESPESA = ('S' || substring(E.TIPO_DESPESA from 3 for 1) || 'A'))"
			+" and CE.NUMERO = E.NUMERO) "
			+"and CE.ID_EMPENHO = E.ID_EMPENHO and CE.ID_ORGAO = E.ID_ORGAO and CE.ID_EXERCICIO = E.ID_EXERCICIO) = 0\n";
			
			
		// Same test as filtroEmpenhoA but built from the 1st and 2nd characters and from the 2nd
		// character plus A; for EOA the built types are SEO and SOA, and for SOA they are SSO and
		// SOA.
		String filtroEmpenhoB = "\n and (select coalesce(sum(CE.VALOR), 0) from CONTABIL_EMPENHO CE where "
			+"(CE.TIPO_DESPESA = ('S' || substring(E.TIPO_DESPESA from 1 for 1) || substring(E.TIPO_DESPESA from 2 for 1)) "
			+"or "
			+"(CE.TIPO_DESPESA = ('S' || substring(E.TIPO_DESPESA from 2 for 1) || 'A')) "
			+"and CE.NUMERO = E.NUMERO) "
			+"and CE.ID_EMPENHO = E.ID_EMPENHO and CE.ID_ORGAO = E.ID_ORGAO and CE.ID_EXERCICIO = E.ID_EXERCICIO) = 0\n";
			
		// Picks one document from the non-annulled liquidações of the same ID_REGEMPENHO, with
		// FIRST 1 limiting the result to a single row, cast to VARCHAR(50) so it can share a
		// column across the UNION.
		String docLiquidacao = 
			"\n(select first 1 cast(L.DOCUMENTO AS VARCHAR(50)) from CONTABIL_LIQUIDACAO L where "
			+"L.ID_REGEMPENHO = E.ID_REGEMPENHO and L.ANULACAO = 'N')\n";

		// The first two selects give empenhos with ORDEM 1, split by type pair so each pair gets
		// its matching filter, and the third gives payments with ORDEM 2 joined back to their
		// empenho; ORDER BY 1, 2, 3 sorts by ORDEM, date and ID_EMPENHO, so all empenhos come
		// before all payments, and UNION drops identical rows. In the third column, a missing
		// liquidação document makes the whole concatenation null under standard SQL null rules.
		String sql = "SELECT '1' AS ORDEM, E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, E.VALOR, "+docLiquidacao+" AS DOCUMENTO"
			+"\nFROM CONTABIL_EMPENHO E"
			+"\nWHERE E.TIPO_DESPESA IN ('EMO', 'SEO') "
			+"AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
			+" AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
			+"\nAND E.ID_FORNECEDOR = " + Util.parseSqlInt(supplierCodeField.getText())
			+filtroEmpenhoA
			+"\nUNION"
			+"\nSELECT '1' AS ORDEM, E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, E.VALOR, "+docLiquidacao+" AS DOCUMENTO"
			+"\nFROM CONTABIL_EMPENHO E"
			+"\nWHERE E.TIPO_DESPESA IN ('EOA', 'SOA') "
			+"AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
			+" AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
			+"\nAND E.ID_FORNECEDOR = " + Util.parseSqlInt(supplierCodeField.getText())
			+filtroEmpenhoB
			+"\nUNION"
			+"\nSELECT '2' AS ORDEM, P.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, P.VALOR, CAST("
			+"(SELECT FIRST 1 L.DOCUMENTO FROM CONTABIL_LIQUIDACAO L WHERE "
			+"L.ID_REGEMPENHO = P.ID_REGEMPENHO AND L.ANULACAO = 'N')"
			+"||' '||P.DOCUMENTO AS VARCHAR(50))"
			+"\nFROM CONTABIL_PAGAMENTO P"
			+"\nLEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO"
			+"\nWHERE E.TIPO_DESPESA IN ('EMO', 'SEO') "
			+"AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
			+" AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio
			+"\nAND E.ID_FORNECEDOR = " + Util.parseSqlInt(supplierCodeField.getText())
			+" ORDER BY 1, 2, 3";

		System.out.println(sql);
		// The header captions use the current text of both fields, so they show whatever is typed
		// at print time, matched or not.
		String codigoTexto = "CÓDIGO: " + supplierCodeField.getText();
		String razaoTexto = "RAZÃO SOCIAL: " + supplierNameField.getText();
		new RptContaCorrente(this, acesso, visualizar, sql, codigoTexto, razaoTexto).exibirRelatorio();
	}

	/**
	 * Turns a null result into an empty name and records the outcome in supplierFound, so the
	 * caller can always set the name field without checking for null.
	 */
	private String lookupSupplierName(int codigo)
	{
		String nome = Funcao.buscarNomeFornecedor(acesso, AccountingDialogs.ConfigData.idOrgao, codigo);
		if(nome != null)
		{
			supplierFound = true;
			return nome;
		}
		supplierFound = false;
		return "";
	}

	/**
	 * Searches by name under the caption Fornecedores similares; a non-null result fills the code
	 * from element 0 and the name from element 1, and a null result clears both fields and marks
	 * the supplier as not found.
	 */
	private void searchSupplier(String nome)
	{
		String[] results = Funcao.buscarFornecedor(acesso, AccountingDialogs.ConfigData.idOrgao, nome,
			"Fornecedores similares");
		if (results != null)
		{
			supplierFound = true;
			supplierCodeField.setText(results[0]);
			supplierNameField.setText(results[1]);
		} else
		{
			supplierFound = false;
			supplierCodeField.setText("");
			supplierNameField.setText("");
		}
	}
}
