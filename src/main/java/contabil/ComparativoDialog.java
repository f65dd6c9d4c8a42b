/*
 * A modal dialog collects a date range and a set of checked órgãos, then hands them to
 * RptComparativo to print or preview the report titled COMPARATIVO RECEITA E DESPESA. The
 * three-argument constructor builds the components, stores the access object and title, and then
 * fills a checkbox list from CONTABIL_ORGAO. listModel is the state that links the steps:
 * loadOrgaos assigns it and generateReport reads back which rows are checked. The print and
 * preview buttons both run generateReport, differing only in its flag, and a report run ends by
 * disposing the dialog.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptComparativo;

/**
 * Declares no eventoF5/F6/F7 methods, so the F-key captions on the buttons reach these actions
 * only through whatever HotkeyDialog itself does.
 */
public class ComparativoDialog extends HotkeyDialog
{

	private JButton printButton;
	private JButton previewButton;
	private JButton cancelButton;
	private JLabel toLabel;
	private JLabel iconLabel;
	private JPanel headerPanel;
	private JPanel southPanel;
	private JPanel buttonPanel;
	private JSeparator topSeparator;
	private JSeparator buttonSeparator;
	private JLabel periodLabel;
	private JLabel instructionLabel;
	private JLabel titleLabel;
	private JPanel centerPanel;
	private JScrollPane listScroll;
	private EddyFormattedTextField startDate;
	private EddyFormattedTextField endDate;

	/**
	 * Used both for the órgão query in loadOrgaos and for the report, so it must be assigned
	 * before loadOrgaos runs; the two-argument constructor alone leaves it null.
	 */
	private Acesso acesso;
	private String descricao = "";
	/**
	 * Assigned only in loadOrgaos; generateReport dereferences it, so a dialog built without
	 * loadOrgaos cannot produce a report.
	 */
	ListModel listModel;

	/**
	 * Lays the content pane out as a BorderLayout: the header with title and icon goes north, the
	 * separator and three buttons go south, and the period fields and órgão scroll pane go in the
	 * centre.
	 */
	private void initComponents()
	{
		headerPanel = new JPanel();
		titleLabel = new JLabel();
		instructionLabel = new JLabel();
		iconLabel = new JLabel();
		southPanel = new JPanel();
		buttonPanel = new JPanel();
		cancelButton = new JButton();
		previewButton = new JButton();
		buttonSeparator = new JSeparator();
		printButton = new JButton();
		centerPanel = new JPanel();
		topSeparator = new JSeparator();
		periodLabel = new JLabel();
		listScroll = new JScrollPane();
		startDate = new EddyFormattedTextField();
		toLabel = new JLabel();
		endDate = new EddyFormattedTextField();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Balancetes");
		headerPanel.setBackground(new Color(237, 237, 237));
		headerPanel.setPreferredSize(new Dimension(100, 65));
		titleLabel.setFont(new Font("Dialog", 1, 14));
		titleLabel.setText("COMPARATIVO RECEITA E DESPESA");
		instructionLabel.setFont(new Font("Dialog", 0, 11));
		instructionLabel.setText("Informe o período");
		// The icon is loaded from the classpath at /img/imprimir_48.png, so that resource must be
		// packaged with the application for the dialog to build.
		iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

		GroupLayout layout = new GroupLayout(headerPanel);
		headerPanel.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout
				.createSequentialGroup().addContainerGap()
				.add(layout.createParallelGroup(GroupLayout.LEADING).add(titleLabel).add(instructionLabel))
				.addPreferredGap(LayoutStyle.RELATED, 125, Short.MAX_VALUE).add(iconLabel)
				.addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout
				.createSequentialGroup()
				.addContainerGap()
				.add(layout
						.createParallelGroup(GroupLayout.LEADING)
						.add(layout.createSequentialGroup().add(titleLabel)
								.addPreferredGap(LayoutStyle.RELATED)
								.add(instructionLabel, GroupLayout.PREFERRED_SIZE, 15,
										GroupLayout.PREFERRED_SIZE))
						.add(2, iconLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
								Short.MAX_VALUE)).addContainerGap()));
		getContentPane().add(headerPanel, BorderLayout.NORTH);

		southPanel.setPreferredSize(new Dimension(100, 50));
		southPanel.setLayout(new BorderLayout());

		buttonPanel.setBackground(new Color(237, 237, 237));
		buttonPanel.setOpaque(false);
		cancelButton.setFont(new Font("Dialog", 0, 11));
		cancelButton.setMnemonic('C');
		cancelButton.setText("F5 - Cancelar");
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onCancelClicked(evt);
			}
		});

		previewButton.setFont(new Font("Dialog", 0, 11));
		previewButton.setMnemonic('O');
		previewButton.setText("F7 - Visualizar");
		previewButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onPreviewClicked(evt);
			}
		});

		buttonSeparator.setBackground(new Color(238, 238, 238));
		buttonSeparator.setForeground(new Color(183, 206, 228));
		printButton.setFont(new Font("Dialog", 0, 11));
		printButton.setMnemonic('O');
		printButton.setText("F6 - Imprimir");
		printButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onPrintClicked(evt);
			}
		});

		GroupLayout layout1 = new GroupLayout(buttonPanel);
		buttonPanel.setLayout(layout1);
		// The separator spans the full width, and a stretchable leading gap of at least 127 pushes
		// the print, preview and cancel buttons to the right edge.
		layout1.setHorizontalGroup(layout1.createParallelGroup(GroupLayout.LEADING).add(buttonSeparator,
				GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE).add(GroupLayout.TRAILING,
				layout1.createSequentialGroup().addContainerGap(127, Short.MAX_VALUE).add(printButton)
						.addPreferredGap(LayoutStyle.RELATED).add(previewButton)
						.addPreferredGap(LayoutStyle.RELATED).add(cancelButton).addContainerGap()));
		layout1.setVerticalGroup(layout1.createParallelGroup(GroupLayout.LEADING).add(layout1
				.createSequentialGroup()
				.add(buttonSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
				.add(3, 3, 3)
				.add(layout1
						.createParallelGroup(GroupLayout.BASELINE)
						.add(cancelButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
						.add(previewButton, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
						.add(printButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
				.addContainerGap()));

		southPanel.add(buttonPanel, BorderLayout.CENTER);

		getContentPane().add(southPanel, BorderLayout.SOUTH);

		centerPanel.setBackground(new Color(250, 250, 250));
		topSeparator.setBackground(new Color(239, 243, 231));
		topSeparator.setForeground(new Color(183, 206, 228));
		periodLabel.setFont(new Font("Dialog", 0, 11));
		periodLabel.setText("Período:");

		startDate.setForeground(new Color(0, 0, 255));
		startDate.setFont(new Font("Dialog", 1, 11));
		// generateReport passes the masked text, slashes included, straight to Util.parseSqlDate,
		// so this mask fixes the format that parser receives.
		startDate.setMask("##/##/####");
		startDate.setName("");
		toLabel.setFont(new Font("Dialog", 0, 11));
		toLabel.setText("à");

		endDate.setForeground(new Color(0, 0, 255));
		endDate.setFont(new Font("Dialog", 1, 11));
		endDate.setMask("##/##/####");
		endDate.setName("");

		GroupLayout layout2 = new GroupLayout(centerPanel);
		centerPanel.setLayout(layout2);
		// The separator, the period row and the scroll pane share one horizontal axis; the date
		// fields stay 77 wide while the separator and list stretch with the dialog.
		layout2.setHorizontalGroup(layout2
				.createParallelGroup(GroupLayout.LEADING)
				.add(GroupLayout.TRAILING, topSeparator, GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
				.add(layout2
						.createSequentialGroup()
						.addContainerGap()
						.add(periodLabel)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(startDate, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(toLabel, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(endDate, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE)
						.addContainerGap(219, Short.MAX_VALUE))
				.add(layout2
						.createSequentialGroup()
						.addContainerGap()
						.add(listScroll, GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
						.addContainerGap()));
		layout2.setVerticalGroup(layout2.createParallelGroup(GroupLayout.LEADING).add(layout2
				.createSequentialGroup()
				.add(topSeparator, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(layout2
						.createParallelGroup(GroupLayout.BASELINE)
						.add(periodLabel)
						.add(toLabel)
						.add(startDate, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
						.add(endDate, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(listScroll, GroupLayout.DEFAULT_SIZE, 171, Short.MAX_VALUE).addContainerGap()));

		getContentPane().add(centerPanel, BorderLayout.CENTER);

		pack();
	}

	/**
	 * Print and preview both delegate to generateReport, where false means print and true means
	 * preview.
	 */
	private void onPrintClicked(ActionEvent evt)
	{
		generateReport(false);
	}

	private void onCancelClicked(ActionEvent evt)
	{
		closeDialog();
	}

	private void onPreviewClicked(ActionEvent evt)
	{
		generateReport(true);
	}

	public ComparativoDialog(Frame parent, boolean modal)
	{
		super(parent, modal);
	}

	/**
	 * Order matters: initComponents must create listScroll and acesso must be set before
	 * loadOrgaos runs, because loadOrgaos queries through acesso and places the list in
	 * listScroll; the caller's titulo replaces the default header text.
	 */
	public ComparativoDialog(Acesso acesso, String titulo, String descricao)
	{
		this(null, true);
		initComponents();
		this.acesso = acesso;
		this.descricao = descricao;
		this.titleLabel.setText(titulo);
		loadOrgaos();
	}

	private void closeDialog()
	{
		dispose();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void loadOrgaos()
	{
		// Rows come back sorted by ID_ORGAO, so the checkbox list follows that order; the array is
		// sized from getRowCount before iteration and filled one slot per row.
		EddyDataSource.Query query = acesso.newQuery("SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO");
		Object[] items = new Object[query.getRowCount()];
		int i = 0;

		while (query.next())
		{
			// Only the toString text of each CampoValor is used afterwards: createListItems
			// compares its first 8 characters with the configured órgão, and generateReport builds
			// the filter from its first 2.
			items[i] = new CampoValor(Util.mascarar("##.##.##", query.getString(1)) + " "
					+ query.getString(2), query.getString(1));
			i++;
		}
		final JList lista = new JList(createListItems(items));
		lista.setFont(new Font("Dialog", 0, 11));
		lista.setCellRenderer(new OrgaoCellRenderer());
		// Mode 0 is single selection, but the checked state lives in each OrgaoItem rather than in
		// the list selection, so any number of órgãos can be checked.
		lista.setSelectionMode(0);
		lista.setBorder(new EmptyBorder(0, 4, 0, 0));
		// Each click flips the checked flag of the row under the pointer and repaints only that
		// cell, because the renderer redraws the checkbox from the flag.
		lista.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				int index = lista.locationToIndex(e.getPoint());
				OrgaoItem elementAt = (OrgaoItem) lista.getModel().getElementAt(index);
				elementAt.setSelected(!elementAt.isSelected());
				Rectangle cellBounds = lista.getCellBounds(index, index);
				lista.repaint(cellBounds);
			}
		});
		// Kept so generateReport can walk every row and read the flags without holding the JList
		// itself.
		listModel = lista.getModel();
		this.listScroll.setViewportView(lista);
	}

	/**
	 * Wraps every item as an unchecked OrgaoItem and then pre-checks the rows whose first 8
	 * characters equal AccountingDialogs.ConfigData.idOrgao, so the configured órgão starts
	 * checked; each item text must be at least 8 characters long.
	 */
	private OrgaoItem[] createListItems(Object[] items)
	{
		int length = items.length;
		OrgaoItem[] orgaos = new OrgaoItem[length];
		for (int i = 0; i < length; i++)
		{
			orgaos[i] = new OrgaoItem(items[i].toString());
			if (items[i].toString().substring(0, 8).equals(AccountingDialogs.ConfigData.idOrgao))
				orgaos[i].setSelected(true);
		}
		return orgaos;
	}

	/**
	 * Collects the checked órgãos into a quoted, comma-separated filter, converts both dates and
	 * runs the report; with nothing checked it returns early and the dialog stays open.
	 */
	private void generateReport(boolean visualizar)
	{
		String selecionados = "";
		OrgaoItem elementAt;
		int tamanho = listModel.getSize();
		for (int i = 0; i < tamanho; i++)
		{
			elementAt = (OrgaoItem) listModel.getElementAt(i);
			// Each checked row adds its first two characters followed by 0000, in quotes and with
			// a comma; checking rows that start with 02 and 05 gives '020000','050000', in
			// selecionados.
			if (elementAt.isSelected())
				selecionados += "'" + elementAt.toString().substring(0, 2) + "0000',";
		}

		// Drops the trailing comma. At least one órgão must be checked: with none, no report is
		// generated and the dialog stays open.
		if (selecionados.length() == 0)
			return;
		// Continuing the example, filtro becomes '020000','050000'.
		String filtro = selecionados.substring(0, selecionados.length() - 1);
		// Both dates are read from the masked fields at the moment of the click, with no check
		// here that the start date comes before the end date.
		String dataInicial = Util.parseSqlDate(startDate.getText());
		String dataFinal = Util.parseSqlDate(endDate.getText());

		// The report gets this dialog as its parent, the preview flag, both SQL dates, the current
		// exercício and the órgão filter.
		new RptComparativo(this, acesso, visualizar, dataInicial, dataFinal, AccountingDialogs.exercicio,
				filtro).exibirRelatorio();

		// Runs only after exibirRelatorio returns, so either button closes the dialog once a
		// report has been produced.
		closeDialog();
	}

	/**
	 * A single JCheckBox instance draws every row; its check mark reflects OrgaoItem.isSelected,
	 * and the isSelected and cellHasFocus arguments are ignored, so JList selection shows no
	 * highlight.
	 */
	class OrgaoCellRenderer extends JCheckBox implements ListCellRenderer
	{

		public OrgaoCellRenderer()
		{
			setBackground(UIManager.getColor("List.textBackground"));
			setForeground(UIManager.getColor("List.textForeground"));
		}

		public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus)
		{
			setEnabled(list.isEnabled());
			setSelected(((OrgaoItem) value).isSelected());
			setFont(list.getFont());
			setText(value.toString());
			return this;
		}
	}

	/**
	 * Pairs a row's display text with its checked flag; toString returns that text, which is what
	 * the renderer shows and what the substring logic parses.
	 */
	class OrgaoItem
	{

		public OrgaoItem(String text)
		{
			this.text = text;
			selected = false;
		}

		public void setSelected(boolean selected)
		{
			this.selected = selected;
		}

		public boolean isSelected()
		{
			return selected;
		}

		public String toString()
		{
			return text;
		}

		private String text;
		private boolean selected;
	}
}
