/*
 * A white side panel that shows four read-only budget figures (dotação, anterior, disponível, cota
 * mensal) above a column of shortcut links. Each link's mouse listener calls a handle method,
 * which calls an open method that shows a registry or selection dialog. Each dialog gets a
 * callback that writes the chosen result back into the EmpenhoCadastro given through setTarget, or
 * into the one given through setSecondaryTarget for the convênio. The obra and créditos callbacks
 * dereference target directly, so setTarget must be called before those links are clicked. The
 * owner fills the public numeric fields.
 */
package contabil.R;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.Funcao;
import comum.cadastro.ContratoCad;
import comum.cadastro.ConvenioCad;
import comum.cadastro.fornecedor.FornecedorCad;

import contabil.AccountingDialogs;
import contabil.ObraCadastro;

import java.awt.Color;

public class BudgetPanel extends javax.swing.JPanel {

	/**
	 * Passed unchanged as the first argument to every dialog this panel opens.
	 */
	private Acesso access;
	private Callback callback;
	/**
	 * Receives the result of each dialog: convênio text, fornecedor code, contrato code, obra id
	 * and the dotação refresh.
	 */
	private EmpenhoCadastro target;
	/**
	 * Read only by openConvenioRegistry; when set, it receives the convênio instead of target.
	 */
	private EmpenhoCadastro secondaryTarget;

	/**
	 * initComponents runs first so the public fields exist before anything else touches the panel;
	 * access is only read later, when a link is clicked.
	 */
	public BudgetPanel(Acesso acesso) {
		initComponents();
		access = acesso;
	}

	public void setTarget(EmpenhoCadastro target) {
		this.target = target;
	}

	public void setSecondaryTarget(EmpenhoCadastro target) {
		this.secondaryTarget = target;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * Detaches this panel from its container; it does nothing when the panel has not been added
	 * anywhere.
	 */
	public void removeFromParent() {
		if (getParent() == null) return;
		getParent().remove(this);
	}


	/**
	 * Builds the convênio callback in two steps, so the secondary target wins when both targets
	 * are set. The callback stays null when neither target is set, and the dialog then opens with
	 * nothing to write back into.
	 */
	private void openConvenioRegistry() {
		ConvenioCad.Callback callback = null;
		if (target != null) {
			callback = new ConvenioCad.Callback() {
				public void acao(String[] values) {
					// A null array means the dialog returned no selection, and the field keeps its
					// text; otherwise the first value goes through Util.desmascarar with "'/"
					// before it is shown.
					if (values != null)
						target.convenioField.setText(Util.desmascarar("'/", values[0]));
				}
			};
		}
		// when both are set, the secondary target's callback replaces the main one
		if (secondaryTarget != null) {
			callback = new ConvenioCad.Callback() {
				public void acao(String[] values) {
					secondaryTarget.convenioField.setText(Util.desmascarar("'/", values[0]));
				}
			};
		}
		// Opens the convênio registry for the configured organ id and the compact period key,
		// together with cadastroCode.
		Funcao.cadastrarConvenio(access, AccountingDialogs.ConfigData.idOrgao, callback, AccountingDialogs.PeriodKey.getPeriodKeyCompact(),
				AccountingDialogs.cadastroCode);
	}


	/**
	 * Only the main target takes part here. The callback is null when no target is set, so the
	 * fornecedor registry then opens without writing anything back.
	 */
	private void openFornecedorRegistry() {
		FornecedorCad.Callback callback = null;
		if (target != null) {
			callback = new FornecedorCad.Callback() {
				// Only the numeric fornecedor code is forwarded; the cpf_cnpj argument is not
				// used.
				public void acao(int codigofornecedor, String cpf_cnpj) {
					target.selectFornecedor(codigofornecedor);
				}
			};
		}
		// Unlike the contrato call, this one also passes the compact period key, plus configCredor
		// and the login from RefData.
		Funcao.cadastrarFornecedor(access, AccountingDialogs.ConfigData.idOrgao, callback, AccountingDialogs.PeriodKey.getPeriodKeyCompact(),
				AccountingDialogs.configCredor, AccountingDialogs.RefData.login);
	}


	/**
	 * Same pattern as the fornecedor shortcut: a callback only when target is set, and it forwards
	 * the chosen contrato code as a String.
	 */
	private void openContratoRegistry() {
		ContratoCad.Callback callback = null;
		if (target != null) {
			callback = new ContratoCad.Callback() {
				public void acao(String codigo) {
					target.selectContrato(codigo);
				}
			};
		}
		// Passes the organ id, login and cadastroCode; no period key is given to this dialog.
		Funcao.cadastrarContrato(access, AccountingDialogs.ConfigData.idOrgao, callback, AccountingDialogs.RefData.login, AccountingDialogs.cadastroCode);
	}


	/**
	 * No null check is made on target here, unlike the registry shortcuts, so a selected obra id
	 * reaches target.selectObra only if setTarget was called earlier.
	 */
	private void openObraSelector() {
		AccountingDialogs.showObra(access, new ObraCadastro.AntesInserirListener() {

			@Override public void onIdObra(String id) {
				target.selectObra(id);
			}
		});
	}


	/**
	 * The callback carries no value; it just tells target to recompute its dotação with false once
	 * the créditos dialog signals. Like the obra shortcut, it needs target to be set.
	 */
	private void openBudgetSelector() {
		Callback callback = new Callback() {

			@Override public void acao() {
				target.updateDotacao(false);
			}
		};
		AccountingDialogs.showCredito(access, callback);
	}

	/**
	 * Creates and lays out every widget and assigns the public fields. Only the constructor calls
	 * it, so it runs exactly once per panel.
	 */
	private void initComponents() {

		centerPanel = new javax.swing.JPanel();
		separator = new javax.swing.JSeparator();
		cotaMensalField = new componente.EddyNumericField();
		dotacaoField = new componente.EddyNumericField();
		cotaMensalLabel = new javax.swing.JLabel();
		dotacaoLabel = new javax.swing.JLabel();
		anteriorLabel = new javax.swing.JLabel();
		disponivelField = new componente.EddyNumericField();
		anteriorField = new componente.EddyNumericField();
		disponivelLabel = new javax.swing.JLabel();
		atalhosPanel = new javax.swing.JPanel();
		atalhosLabel = new javax.swing.JLabel();
		novoFornecedorLink = new componente.EddyLinkLabel();
		novoContratoLink = new componente.EddyLinkLabel();
		novoConvenioLink = new componente.EddyLinkLabel();
		novaObraLink = new componente.EddyLinkLabel();
		creditosLink = new componente.EddyLinkLabel();
		// The panel, the center panel and every field and link use the same white background, so
		// the read-only fields blend in with the panel.
		setBackground(new Color(255, 255, 255));
		setLayout(new java.awt.BorderLayout());
		centerPanel.setBackground(new Color(255, 255, 255));
		separator.setForeground(new Color(153, 153, 153));
		// Each numeric field is made non-editable, borderless and unfocusable, so it reads like a
		// bold label; its value comes only from code that sets these public fields.
		cotaMensalField.setEditable(false);
		cotaMensalField.setBackground(new Color(255, 255, 255));
		cotaMensalField.setBorder(null);
		cotaMensalField.setFocusable(false);
		cotaMensalField.setFont(new java.awt.Font("Dialog", 1, 11));
		cotaMensalField.setName("");
		dotacaoField.setEditable(false);
		dotacaoField.setBackground(new Color(255, 255, 255));
		dotacaoField.setBorder(null);
		dotacaoField.setFocusable(false);
		dotacaoField.setFont(new java.awt.Font("Dialog", 1, 11));
		dotacaoField.setName("");
		cotaMensalLabel.setFont(new java.awt.Font("Dialog", 0, 11));
		cotaMensalLabel.setText("Cota Mensal:");
		dotacaoLabel.setFont(new java.awt.Font("Dialog", 0, 11));
		dotacaoLabel.setText("Dotação:");
		anteriorLabel.setFont(new java.awt.Font("Dialog", 0, 11));
		anteriorLabel.setText("Anterior:");
		disponivelField.setEditable(false);
		disponivelField.setBackground(new Color(255, 255, 255));
		disponivelField.setBorder(null);
		// Only the disponível figure gets a red foreground; the other three keep the default
		// color.
		disponivelField.setForeground(new Color(204, 0, 0));
		disponivelField.setFocusable(false);
		disponivelField.setFont(new java.awt.Font("Dialog", 1, 11));
		disponivelField.setName("");
		anteriorField.setEditable(false);
		anteriorField.setBackground(new Color(255, 255, 255));
		anteriorField.setBorder(null);
		anteriorField.setFocusable(false);
		anteriorField.setFont(new java.awt.Font("Dialog", 1, 11));
		anteriorField.setName("");
		disponivelLabel.setFont(new java.awt.Font("Dialog", 0, 11));
		disponivelLabel.setText("Disponível:");
		atalhosLabel.setFont(new java.awt.Font("Dialog", 1, 11));
		atalhosLabel.setText(" Atalhos");
		// The atalhos header is a panel holding one label followed by a stretchable gap of at
		// least 161 pixels, and a height of 25 that can grow.
		org.jdesktop.layout.GroupLayout configButtonPanelLayout = new org.jdesktop.layout.GroupLayout(atalhosPanel);
		atalhosPanel.setLayout(configButtonPanelLayout);
		configButtonPanelLayout.setHorizontalGroup(configButtonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
				configButtonPanelLayout.createSequentialGroup().add(atalhosLabel).addContainerGap(161, Short.MAX_VALUE)));
		configButtonPanelLayout.setVerticalGroup(configButtonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(atalhosLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE));
		novoFornecedorLink.setBackground(new Color(255, 255, 255));
		novoFornecedorLink.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/adicionar_16.png")));
		novoFornecedorLink.setText("Novo Fornecedor");
		novoFornecedorLink.setFont(new java.awt.Font("Dialog", 0, 11));
		// All five links are given the same component name, so code that looks components up by
		// name gets the same name for each of them.
		novoFornecedorLink.setName("FORNECEDOR");
		novoFornecedorLink.setOpaque(false);
		// Each link reacts to mouseClicked. It forwards the event to a handle method, which
		// ignores the event and calls the matching open method.
		novoFornecedorLink.addMouseListener(new java.awt.event.MouseAdapter() {

			public void mouseClicked(java.awt.event.MouseEvent evt) {
				handleFornecedorClick(evt);
			}
		});
		novoContratoLink.setBackground(new Color(255, 255, 255));
		novoContratoLink.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/mao_16.png")));
		novoContratoLink.setText("Novo Contrato");
		novoContratoLink.setFont(new java.awt.Font("Dialog", 0, 11));
		novoContratoLink.setName("FORNECEDOR");
		novoContratoLink.setOpaque(false);
		novoContratoLink.addMouseListener(new java.awt.event.MouseAdapter() {

			public void mouseClicked(java.awt.event.MouseEvent evt) {
				handleContratoClick(evt);
			}
		});
		novoConvenioLink.setBackground(new Color(255, 255, 255));
		novoConvenioLink.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/convenio_16.png")));
		novoConvenioLink.setText("Novo Convênio");
		novoConvenioLink.setFont(new java.awt.Font("Dialog", 0, 11));
		novoConvenioLink.setName("FORNECEDOR");
		novoConvenioLink.setOpaque(false);
		novoConvenioLink.addMouseListener(new java.awt.event.MouseAdapter() {

			public void mouseClicked(java.awt.event.MouseEvent evt) {
				handleConvenioClick(evt);
			}
		});
		novaObraLink.setBackground(new Color(255, 255, 255));
		novaObraLink.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/obra_16.png")));
		novaObraLink.setText("Nova Obra/Investimento");
		novaObraLink.setFont(new java.awt.Font("Dialog", 0, 11));
		novaObraLink.setName("FORNECEDOR");
		novaObraLink.setOpaque(false);
		novaObraLink.addMouseListener(new java.awt.event.MouseAdapter() {

			public void mouseClicked(java.awt.event.MouseEvent evt) {
				handleObraClick(evt);
			}
		});
		creditosLink.setBackground(new Color(255, 255, 255));
		creditosLink.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/dinheiro_16.png")));
		creditosLink.setText("Créditos adicionais");
		creditosLink.setFont(new java.awt.Font("Dialog", 0, 11));
		creditosLink.setName("FORNECEDOR");
		creditosLink.setOpaque(false);
		creditosLink.addMouseListener(new java.awt.event.MouseAdapter() {

			public void mouseClicked(java.awt.event.MouseEvent evt) {
				handleCreditosClick(evt);
			}
		});
		// Horizontally, a separator spans the width, and below it each label/field pair sits after
		// a 10-pixel indent. The gaps after the labels (23, 24, 14, 4 pixels) are fixed, so
		// changing a label's text or font moves its 120-pixel field. The links are each 186 pixels
		// wide.
		org.jdesktop.layout.GroupLayout centerPanelLayout = new org.jdesktop.layout.GroupLayout(centerPanel);
		centerPanel.setLayout(centerPanelLayout);
		centerPanelLayout
				.setHorizontalGroup(centerPanelLayout
						.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
						.add(separator)
						.add(centerPanelLayout
								.createSequentialGroup()
								.add(centerPanelLayout
										.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
										.add(atalhosPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.add(centerPanelLayout
												.createSequentialGroup()
												.add(10, 10, 10)
												.add(centerPanelLayout
														.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
														.add(centerPanelLayout
																.createSequentialGroup()
																.add(dotacaoLabel)
																.add(23, 23, 23)
																.add(dotacaoField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 120,
																		org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
														.add(centerPanelLayout
																.createSequentialGroup()
																.add(anteriorLabel)
																.add(24, 24, 24)
																.add(anteriorField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 120,
																		org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
														.add(centerPanelLayout
																.createSequentialGroup()
																.add(disponivelLabel)
																.add(14, 14, 14)
																.add(disponivelField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 120,
																		org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
														.add(centerPanelLayout
																.createSequentialGroup()
																.add(cotaMensalLabel)
																.add(4, 4, 4)
																.add(cotaMensalField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 120,
																		org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
														.add(novoFornecedorLink, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 186,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
														.add(novoContratoLink, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 186,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
														.add(novoConvenioLink, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 186,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
														.add(novaObraLink, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 186,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
														.add(creditosLink, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 186,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))).add(0, 0, Short.MAX_VALUE)));
		// Vertically, the panel starts 5 pixels down. Each label is pushed 3 pixels below the top
		// of its 21-pixel field so the text sits centered beside it. A 2-pixel separator splits
		// dotação/anterior from disponível/cota mensal, and the header and the links follow with
		// 6-pixel gaps.
		centerPanelLayout
				.setVerticalGroup(centerPanelLayout
						.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
						.add(centerPanelLayout
								.createSequentialGroup()
								.add(5, 5, 5)
								.add(centerPanelLayout
										.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
										.add(centerPanelLayout.createSequentialGroup().add(3, 3, 3).add(dotacaoLabel))
										.add(dotacaoField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
								.add(6, 6, 6)
								.add(centerPanelLayout
										.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
										.add(centerPanelLayout.createSequentialGroup().add(3, 3, 3).add(anteriorLabel))
										.add(anteriorField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(separator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(11, 11, 11)
								.add(centerPanelLayout
										.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
										.add(centerPanelLayout.createSequentialGroup().add(3, 3, 3).add(disponivelLabel))
										.add(disponivelField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
								.add(11, 11, 11)
								.add(centerPanelLayout
										.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
										.add(centerPanelLayout.createSequentialGroup().add(3, 3, 3).add(cotaMensalLabel))
										.add(cotaMensalField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).add(6, 6, 6)
								.add(atalhosPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
										org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(6, 6, 6)
								.add(novoFornecedorLink, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
										org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.add(6, 6, 6)
								.add(novoContratoLink, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
										org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.add(6, 6, 6)
								.add(novoConvenioLink, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
										org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.add(6, 6, 6)
								.add(novaObraLink, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
										org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.add(6, 6, 6)
								.add(creditosLink, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
										org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)));
		// Only the CENTER region of the BorderLayout is filled, so the center panel takes all of
		// the space the parent gives.
		add(centerPanel, java.awt.BorderLayout.CENTER);
	}
	/**
	 * The public fields are exposed so the owning form can write the figures and reach the links;
	 * the labels and containers stay private.
	 */
	public componente.EddyNumericField anteriorField;
	private javax.swing.JLabel anteriorLabel;
	private javax.swing.JLabel atalhosLabel;
	private javax.swing.JPanel atalhosPanel;
	private javax.swing.JPanel centerPanel;
	public componente.EddyNumericField cotaMensalField;
	private javax.swing.JLabel cotaMensalLabel;
	public componente.EddyLinkLabel creditosLink;
	public componente.EddyNumericField disponivelField;
	private javax.swing.JLabel disponivelLabel;
	public componente.EddyNumericField dotacaoField;
	private javax.swing.JLabel dotacaoLabel;
	public componente.EddyLinkLabel novaObraLink;
	public componente.EddyLinkLabel novoContratoLink;
	public componente.EddyLinkLabel novoConvenioLink;
	public componente.EddyLinkLabel novoFornecedorLink;
	private javax.swing.JSeparator separator;

	/**
	 * The click handlers ignore the event's details, so any mouseClicked on a link, whatever the
	 * button or click count, opens its dialog.
	 */
	private void handleCreditosClick(java.awt.event.MouseEvent evt) {
		openBudgetSelector();
	}

	private void handleFornecedorClick(java.awt.event.MouseEvent evt) {
		openFornecedorRegistry();
	}

	private void handleObraClick(java.awt.event.MouseEvent evt) {
		openObraSelector();
	}

	private void handleContratoClick(java.awt.event.MouseEvent evt) {
		openContratoRegistry();
	}

	private void handleConvenioClick(java.awt.event.MouseEvent evt) {
		openConvenioRegistry();
	}
}
