/*
 * Dialog that collects optional filters by billing period, work and client, then emits the
 * RptFaturaAberto report of installments not yet fully received, either printed or viewed. Typing
 * into a filter field ticks its checkbox, and only ticked filters reach the SQL. The client fields
 * look names up through DividaLookup as the user types an id or leaves the name field. Each lookup
 * records its outcome in clienteEncontrado, which both the focus handler and emitirRelatorio read.
 * The buttons and the F5, F6 and F7 hotkeys share the same actions, and a successful emission
 * closes the dialog.
 */
package contabil.faturamento;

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

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.faturamento.RptFaturaAberto;

public class ImprimirFaturasAbertas extends HotkeyDialog {

	private JButton botaoCancelar;
	private JButton botaoImprimir;
	private JButton botaoVisualizar;
	private ButtonGroup grupoBotoes;
	private JCheckBox checkCliente;
	private JCheckBox checkObra;
	private JCheckBox checkPeriodo;
	private JLabel labelAte;
	private JLabel labelIcone;
	private JPanel painelCabecalho;
	private JPanel painelRodape;
	private JPanel painelBotoes;
	private JSeparator separadorTopo;
	private JSeparator separadorRodape;
	private JLabel labelInstrucao;
	private JLabel labelTitulo;
	private JPanel painelFiltros;
	private JTextField campoNomeCliente;
	private EddyNumericField campoIdCliente;
	private EddyFormattedTextField campoDataInicio;
	private EddyFormattedTextField campoDataFim;
	private EddyFormattedTextField campoObra;
	private Acesso acesso;
	/**
	 * Whether the client fields hold a client that the last lookup found. nomeCliente and
	 * preencherCliente set it, a non-numeric id clears it, and emitirRelatorio checks it before
	 * applying the client filter.
	 */
	private boolean clienteEncontrado;

	//@formatter:off
	private void inicializarComponentes() {

		grupoBotoes = new ButtonGroup();
		painelCabecalho = new JPanel();
		labelTitulo = new JLabel();
		labelInstrucao = new JLabel();
		labelIcone = new JLabel();
		painelRodape = new JPanel();
		painelBotoes = new JPanel();
		botaoCancelar = new JButton();
		botaoImprimir = new JButton();
		separadorRodape = new JSeparator();
		botaoVisualizar = new JButton();
		painelFiltros = new JPanel();
		separadorTopo = new JSeparator();
		campoDataInicio = new EddyFormattedTextField();
		labelAte = new JLabel();
		campoDataFim = new EddyFormattedTextField();
		checkPeriodo = new JCheckBox();
		checkObra = new JCheckBox();
		campoObra = new EddyFormattedTextField();
		checkCliente = new JCheckBox();
		campoIdCliente = new EddyNumericField();
		campoNomeCliente = new JTextField();

		// Closing the window disposes the dialog, the same end as Cancel and a successful report.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Imprimir");

		painelCabecalho.setBackground(new Color(237, 237, 237));
		painelCabecalho.setPreferredSize(new Dimension(100, 65));

		labelTitulo.setFont(new Font("Dialog", 1, 14));

		labelTitulo.setText("FATURAS EM ABERTO");

		labelInstrucao.setFont(new Font("Dialog", 0, 12));

		labelInstrucao.setText("Selecione as opções para a impressão");

		labelIcone.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

		GroupLayout painelCabecalhoLayout = new GroupLayout(painelCabecalho);

		painelCabecalho.setLayout(painelCabecalhoLayout);

		painelCabecalhoLayout.setHorizontalGroup(
				painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING)
			.add(painelCabecalhoLayout.createSequentialGroup()
				.addContainerGap()
				.add(painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING)
					.add(labelTitulo)
					.add(labelInstrucao))
				.addPreferredGap(LayoutStyle.RELATED, 153, Short.MAX_VALUE)
				.add(labelIcone)
				.addContainerGap())
		);

		painelCabecalhoLayout.setVerticalGroup(
				painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING)
			.add(painelCabecalhoLayout.createSequentialGroup()
				.addContainerGap()
				.add(painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING)
					.add(painelCabecalhoLayout.createSequentialGroup()
						.add(labelTitulo)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(labelInstrucao))
					.add(GroupLayout.TRAILING, labelIcone, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addContainerGap())
		);

		getContentPane().add(painelCabecalho, BorderLayout.NORTH);

		painelRodape.setPreferredSize(new Dimension(100, 50));
		painelRodape.setLayout(new BorderLayout());

		painelBotoes.setBackground(new Color(237, 237, 237));
		painelBotoes.setOpaque(false);

		botaoCancelar.setFont(new Font("Dialog", 0, 12));
		botaoCancelar.setMnemonic('C');

		botaoCancelar.setText("F5 - Cancelar");
		// Each button calls the same handler as its hotkey. Cancel closes, Print emits with
		// visualizar false, and View emits with visualizar true.
		botaoCancelar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cancelar(evt);
			}
		});

		botaoImprimir.setFont(new Font("Dialog", 0, 12));
		botaoImprimir.setMnemonic('O');

		botaoImprimir.setText("F6 - Imprimir");
		botaoImprimir.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				imprimir(evt);
			}
		});

		separadorRodape.setBackground(new Color(238, 238, 238));
		separadorRodape.setForeground(new Color(183, 206, 228));

		botaoVisualizar.setFont(new Font("Dialog", 0, 12));
		botaoVisualizar.setMnemonic('O');

		botaoVisualizar.setText("F7 - Visualizar");
		botaoVisualizar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				visualizar(evt);
			}
		});

		GroupLayout painelBotoesLayout = new GroupLayout(painelBotoes);

		painelBotoes.setLayout(painelBotoesLayout);

		painelBotoesLayout.setHorizontalGroup(
				painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
			.add(GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup()
				.addContainerGap(156, Short.MAX_VALUE)
				.add(botaoImprimir)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(botaoVisualizar)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(botaoCancelar)
				.addContainerGap())
			.add(separadorRodape, GroupLayout.DEFAULT_SIZE, 446, Short.MAX_VALUE)
		);

		painelBotoesLayout.setVerticalGroup(
				painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
			.add(GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup()
				.add(separadorRodape, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(painelBotoesLayout.createParallelGroup(GroupLayout.BASELINE)
					.add(botaoVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
					.add(botaoCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
					.add(botaoImprimir, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE))
				.addContainerGap())
		);

		painelRodape.add(painelBotoes, BorderLayout.CENTER);

		getContentPane().add(painelRodape, BorderLayout.SOUTH);

		painelFiltros.setBackground(new Color(255, 255, 255));

		separadorTopo.setBackground(new Color(239, 243, 231));
		separadorTopo.setForeground(new Color(183, 206, 228));

		campoDataInicio.setFont(new Font("Dialog", 0, 11));
		// Dates are typed as day/month/year and are converted later by Util.parseSqlDate.
		campoDataInicio.setMask("##/##/####");
		campoDataInicio.setName("");
		// Any key pressed in either date field ticks the period filter.
		campoDataInicio.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				selecionarPeriodoInicio(evt);
			}
		});

		labelAte.setFont(new Font("Dialog", 0, 12));

		labelAte.setText("à");

		campoDataFim.setFont(new Font("Dialog", 0, 11));
		campoDataFim.setMask("##/##/####");
		campoDataFim.setName("");
		campoDataFim.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				selecionarPeriodoFim(evt);
			}
		});

		checkPeriodo.setFont(new Font("Dialog", 0, 11));

		checkPeriodo.setText("Período:");

		checkObra.setFont(new Font("Dialog", 0, 11));

		checkObra.setText("Obra:");

		campoObra.setFont(new Font("Dialog", 0, 11));
		// The work number has two four-digit groups. emitirRelatorio passes the text through
		// Util.desmascarar with "/ " before parsing it as an integer.
		campoObra.setMask("####/####");
		campoObra.setName("");
		campoObra.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				selecionarObra(evt);
			}
		});

		checkCliente.setFont(new Font("Dialog", 0, 11));

		checkCliente.setText("Cliente:");

		campoIdCliente.setDecimalFormat("");
		campoIdCliente.setFont(new Font("Dialog", 0, 11));
		campoIdCliente.setIntegerOnly(true);
		campoIdCliente.setName("ID_CLIENTE");
		// Leaving the id field while no client is found clears both client fields, so an unmatched
		// id does not linger.
		campoIdCliente.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent evt) {
				limparCliente(evt);
			}
		});
		// Pressing a key ticks the client filter. Releasing it reruns the lookup, so the name
		// follows the id keystroke by keystroke.
		campoIdCliente.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				selecionarClientePorId(evt);
			}

			public void keyReleased(KeyEvent evt) {
				atualizarNomeCliente(evt);
			}
		});

		campoNomeCliente.setFont(new Font("Dialog", 0, 11));
		// Leaving the name field searches by that text, then either fills both fields with the
		// match or clears them.
		campoNomeCliente.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent evt) {
				buscarClienteAoSair(evt);
			}
		});
		campoNomeCliente.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				selecionarClientePorNome(evt);
			}
		});

		GroupLayout painelFiltrosLayout = new GroupLayout(painelFiltros);

		painelFiltros.setLayout(painelFiltrosLayout);

		painelFiltrosLayout.setHorizontalGroup(
				painelFiltrosLayout.createParallelGroup(GroupLayout.LEADING)
			.add(separadorTopo, GroupLayout.DEFAULT_SIZE, 446, Short.MAX_VALUE)
			.add(painelFiltrosLayout.createSequentialGroup()
				.addContainerGap()
				.add(painelFiltrosLayout.createParallelGroup(GroupLayout.LEADING)
					.add(checkPeriodo)
					.add(checkObra))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(painelFiltrosLayout.createParallelGroup(GroupLayout.LEADING)
					.add(campoObra, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
					.add(painelFiltrosLayout.createSequentialGroup()
						.add(campoDataInicio, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(labelAte)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(campoDataFim, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)))
				.addContainerGap(171, Short.MAX_VALUE))
			.add(painelFiltrosLayout.createSequentialGroup()
				.addContainerGap()
				.add(checkCliente)
				.addPreferredGap(LayoutStyle.UNRELATED)
				.add(campoIdCliente, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(campoNomeCliente, GroupLayout.DEFAULT_SIZE, 292, Short.MAX_VALUE)
				.addContainerGap())
		);

		painelFiltrosLayout.setVerticalGroup(
				painelFiltrosLayout.createParallelGroup(GroupLayout.LEADING)
			.add(painelFiltrosLayout.createSequentialGroup()
				.add(separadorTopo, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(painelFiltrosLayout.createParallelGroup(GroupLayout.BASELINE)
					.add(checkPeriodo)
					.add(campoDataInicio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
					.add(labelAte)
					.add(campoDataFim, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(painelFiltrosLayout.createParallelGroup(GroupLayout.BASELINE)
					.add(checkObra)
					.add(campoObra, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(painelFiltrosLayout.createParallelGroup(GroupLayout.BASELINE)
					.add(checkCliente)
					.add(campoNomeCliente, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
					.add(campoIdCliente, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
				.addContainerGap(69, Short.MAX_VALUE))
		);

		getContentPane().add(painelFiltros, BorderLayout.CENTER);

		// Sizes the dialog to the preferred sizes set above, before the constructor centres it.
		pack();
	}
	//@formatter:on

	private void visualizar(ActionEvent evt) {
		emitirRelatorio(true);
	}

	private void cancelar(ActionEvent evt) {
		fechar();
	}

	private void imprimir(ActionEvent evt) {
		emitirRelatorio(false);
	}

	/**
	 * Relies on the flag from the last lookup, so a found client survives focus loss untouched.
	 */
	private void limparCliente(FocusEvent evt) {
		if (!clienteEncontrado) {
			campoIdCliente.setText("");
			campoNomeCliente.setText("");
		}
	}

	private void selecionarClientePorId(KeyEvent evt) {
		checkCliente.setSelected(true);
	}

	private void atualizarNomeCliente(KeyEvent evt) {
		// Only a numeric id triggers a query, and nomeCliente then updates clienteEncontrado. Any
		// other text, including an empty field, marks the client not found and blanks the name
		// without querying.
		if (Util.isInteger(campoIdCliente.getText())) {
			campoNomeCliente.setText(nomeCliente(Integer.parseInt(campoIdCliente.getText())));
		} else {
			clienteEncontrado = false;
			campoNomeCliente.setText("");
		}
	}

	private void buscarClienteAoSair(FocusEvent evt) {
		// Runs even when the name field is empty; the lookup result alone decides whether the
		// fields are filled or cleared.
		preencherCliente(campoNomeCliente.getText());
	}

	private void selecionarClientePorNome(KeyEvent evt) {
		checkCliente.setSelected(true);
	}

	private void selecionarPeriodoInicio(KeyEvent evt) {
		checkPeriodo.setSelected(true);
	}

	private void selecionarPeriodoFim(KeyEvent evt) {
		// Both date fields tick the same period checkbox.
		selecionarPeriodoInicio(evt);
	}

	private void selecionarObra(KeyEvent evt) {
		checkObra.setSelected(true);
	}

	/**
	 * The hotkeys mirror the buttons: F5 closes, F6 prints and F7 views.
	 */
	protected void eventoF5() {
		fechar();
	}

	protected void eventoF6() {
		emitirRelatorio(false);
	}

	protected void eventoF7() {
		emitirRelatorio(true);
	}

	private void preencherCliente(String nomeCliente) {
		// On a match, dados holds the client id at index 0 and the name at index 1. The typed name
		// is replaced by the stored one.
		String[] dados = DividaLookup.buscarCliente(acesso.getConexao(), AccountingDialogs.ConfigData.idOrgao, nomeCliente);
		if (dados != null) {
			clienteEncontrado = true;
			campoIdCliente.setText(dados[0]);
			campoNomeCliente.setText(dados[1]);
		} else {
			clienteEncontrado = false;
			campoIdCliente.setText("");
			campoNomeCliente.setText("");
		}
	}

	/**
	 * Also sets clienteEncontrado as a side effect, which emitirRelatorio checks before filtering by
	 * client.
	 */
	private String nomeCliente(int idCliente) {
		// An unknown id yields an empty string, which blanks the name field in
		// atualizarNomeCliente.
		String nomeCliente = DividaLookup.buscarNomeCliente(acesso.getConexao(), AccountingDialogs.ConfigData.idOrgao, idCliente);
		if (nomeCliente != null) {
			clienteEncontrado = true;
			return nomeCliente;
		}
		clienteEncontrado = false;
		return "";
	}

	public ImprimirFaturasAbertas(Frame parent, Acesso acesso) {
		super(parent, false);
		inicializarComponentes();
		// A null reference component centres the dialog on the screen.
		setLocationRelativeTo(null);

		this.acesso = acesso;

		// The period defaults to the whole current exercise, from the first day of January to the
		// last day of December.
		campoDataInicio.setText("01/01/" + AccountingDialogs.exercicio);
		campoDataFim.setText("31/12/" + AccountingDialogs.exercicio);
	}

	private void fechar() {
		dispose();
	}

	private void emitirRelatorio(boolean visualizar) {
		try {

			StringBuffer intervaloAnos = new StringBuffer();
			String sql = "";
			StringBuffer sqlqry = new StringBuffer();
			boolean condicaoCriada = false;
			// Amount received for one installment. Coalesce turns an installment with no receipts
			// into 0 instead of NULL. Without it, the comparison below would be unknown and would
			// drop exactly the unpaid installments.
			String valorPago = "(select coalesce(sum(LR.VALOR), 0) from CONTABIL_LANCTO_RECEITA LR where LR.ID_FATURAMENTO = P.ID_FATURAMENTO and LR.ID_PARCELA = P.ID_PARCELA)";

			// Base query: one row per installment of each billing in the configured ID_ORGAO and
			// exercise, joined to its work for the short description.
			sql = "select F.DATA, F.ID_FATURAMENTO, F.ID_OBRA, O.DESC_SUCINTA, P.ID_PARCELA, P.VALOR, P.VENCIMENTO from CONTABIL_FATURAMENTO F" + "\ninner join CONTABIL_FATURAMENTO_PARCELA P on P.ID_FATURAMENTO = F.ID_FATURAMENTO" + "\ninner join CONTABIL_OBRA O on O.ID_OBRA = F.ID_OBRA and O.ID_EXERCICIO = F.ID_EXERCICIO and O.ID_ORGAO = F.ID_ORGAO" + "\nwhere F.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and F.ID_EXERCICIO = " + AccountingDialogs.exercicio;
			sqlqry.append(sql);

			// Keeps only installments whose received amount differs from their value. Example: an
			// installment of 500 with 200 received stays; with 500 received it is dropped.
			sqlqry.append(" and P.VALOR <> " + valorPago);

			// Each ticked filter adds an AND clause and a piece of the report subtitle, and
			// condicaoCriada puts " - " between pieces. Example: ticking period and client gives
			// "PERÍODO DE start À end - client name".
			if (checkPeriodo.isSelected()) {
				intervaloAnos.append("PERÍODO DE " + campoDataInicio.getText() + " À " + campoDataFim.getText());
				// The period bounds F.DATA, the billing date, not the installment due date.
				sqlqry.append(" and F.DATA between " + Util.parseSqlDate(campoDataInicio.getText()) + " and " + Util.parseSqlDate(campoDataFim.getText()));
				condicaoCriada = true;
			}
			if (checkObra.isSelected()) {
				if (condicaoCriada) {
					intervaloAnos.append(" - ");
				}
				condicaoCriada = true;
				intervaloAnos.append("OBRA " + campoObra.getText());
				sqlqry.append(" and F.ID_OBRA = " + Util.parseSqlInt(Util.desmascarar("/ ", campoObra.getText())));
			}
			if (checkCliente.isSelected()) {
				// An unmatched client stops here with an alert. Nothing is emitted and the dialog
				// stays open so the user can correct the client.
				if (!clienteEncontrado) {
					Util.mensagemAlerta("O cliente digitado não foi encontrado!");
					return;
				}
				if (condicaoCriada) {
					intervaloAnos.append(" - ");
				}
				condicaoCriada = true;
				intervaloAnos.append(campoNomeCliente.getText());
				sqlqry.append(" and F.ID_CLIENTE = " + Util.parseSqlInt(campoIdCliente.getText()));
			}

			// Print and view differ only in the flag passed to emitir. The dialog is disposed only
			// after emitir returns without throwing.
			new RptFaturaAberto(this, acesso, new String(sqlqry), new String(intervaloAnos)).emitir(visualizar);
			this.dispose();
		} catch (Exception e) {
			// Any failure, including while building the SQL, is reported and leaves the dialog
			// open.
			Util.erro("Falha ao emitir relatório.", e);
		}
	}

}
