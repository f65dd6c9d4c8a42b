/*
 * A Swing window that re-runs the accounting for one chosen month, or for months 1 to 12 in turn,
 * on a background thread while showing progress and a colored log. OK (or eventoF6) first passes
 * through confirmarRecontabilizacao, and then iniciarContabilizacao starts a
 * ThreadRecontabilizacao. That thread builds a Recontabilizador and hands it progressoListener,
 * which routes totals, positions, stage text and log entries back into the bar, status label and
 * log table. Both threads read and write the flags cancelado, ativo, temErroRegistrado and
 * houveErro and the threadProcesso reference. Cancelling goes through the thread's interrupt
 * override, and the run's finally block restores the controls, closes the transaction and fires
 * the callbacks.
 */
package contabil;

import syriria.Log;

import componente.Acesso;
import componente.Callback;
import componente.HotkeyFrame;
import componente.Util;

import comum.Funcao;

import eddydata.Processo;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class JanelaRecontabilizacao extends HotkeyFrame implements Processo, Log {

	/**
	 * Source of connections: a transaction for the worker and for the confirmation count, and a
	 * plain connection for the month-12 closing check.
	 */
	private Acesso acesso;

	/**
	 * Written only by the worker. It is true when any recontabilizar call returned false, and it
	 * chooses between the two completion messages.
	 */
	private boolean houveErro;
	/**
	 * Non-null from iniciarContabilizacao until the run's finally block or aoCancelar clears it.
	 * isExecutando, aoCancelar and pararProcesso all depend on it.
	 */
	private ThreadRecontabilizacao threadProcesso;
	/**
	 * Set false in the constructor. When true, it suppresses bar updates, status text and the
	 * completion and cancel dialogs.
	 */
	private boolean silencioso;
	/**
	 * Set by the thread's interrupt and reset at both the start and the end of run. While true,
	 * the all-months loop stops, status updates are ignored, the transaction is rolled back and
	 * the completion dialog is skipped.
	 */
	private boolean cancelado;
	/**
	 * Set true when a run starts and false by interrupt, and reported by isAtivo.
	 */
	private boolean ativo;
	private Callback callbackFim;
	private Callback callbackFechamento;
	private Callback callbackInicio;
	private EddyTableModel modeloLog;
	/**
	 * A sticky flag: once any Critico entry is logged it stays true until the next run resets it.
	 * temErro reports it.
	 */
	private boolean temErroRegistrado;

	/**
	 * The adapter through which the Recontabilizador drives this window. Every method maps
	 * straight onto the bar, the status label or the log table.
	 */
	private Recontabilizador.ProgressListener progressoListener = new Recontabilizador.ProgressListener() {
		@Override
		public void definirTotal(int maximo) {
			barraProgresso.setMaximum(maximo);
		}

		@Override
		public int getProcessados() {
			// The processed count is whatever definirPosicao last set on the bar. In silent mode
			// setProgresso skips the bar, so this stays at the bar's current value.
			return barraProgresso.getValue();
		}

		@Override
		public void definirEmExecucao(boolean indeterminado) {
			barraProgresso.setIndeterminate(indeterminado);
		}

		@Override
		public void notificar(String id, String identificador, Gravidade gravidade) {
			// Goes through adicionarLog, so id becomes the item and identificador becomes the id.
			// For example, ("42", "NE 10", Atencao) yields a yellow row "42; NE 10" with an empty
			// second column, whereas notificarDetalhe puts identificador in the second column.
			adicionarLog(id, identificador, gravidade);
		}

		@Override
		public void notificarDetalhe(Object item, String id, String identificador, Gravidade gravidade) {
			adicionarLinhaLog(item, id, identificador, gravidade);
		}

		@Override
		public void informarEtapa(String texto) {
			lblStatus.setText(texto);
		}

		@Override
		public void iniciarProgresso() {
			// Starting progress only makes the window visible; it does not reset the bar.
			setVisible(true);
		}

		@Override
		public void encerrarProgresso() {
			setProgresso(0);
		}

		@Override
		public void definirPosicao(int progresso) {
			setProgresso(progresso);
		}
	};

	/**
	 * Order matters here. initComponents must create the combo and the table before carregarMeses
	 * fills the combo and the model is read back from tabelaLog, and configurarTabela needs
	 * modeloLog to be set.
	 */
	public JanelaRecontabilizacao(Acesso acesso) {
		this.acesso = acesso;
		this.silencioso = false;
		initComponents();

		carregarMeses();
		modeloLog = (EddyTableModel) tabelaLog.getModel();
		configurarTabela();
		setLocationRelativeTo(null);
	}

	/**
	 * Combo indices 0 to 11 hold months 1 to 12, and index 12 is the closing entry. The worker
	 * adds 1 to the index, so choosing the closing entry runs month 13.
	 */
	private void preencherMeses() {
		for (byte i = 1; i <= 12; i++) {
			comboMes.addItem(Util.getNomeMes(i));
		}

		comboMes.addItem("ENCERRAMENTO (mês 13 e 14)");
	}

	private void carregarMeses() {
		preencherMeses();
	}

	@Override
	public void adicionarLog(Object item, String id, Gravidade gravidade) {
		// The flag is also updated in adicionarLinhaLog, so entries arriving through either path
		// count.
		temErroRegistrado |= gravidade == Gravidade.Critico;
		adicionarLinhaLog(item, id, null, gravidade);
	}

	/**
	 * OK is disabled until the run's finally block re-enables it, so a second run cannot start
	 * from the button meanwhile. The thread's constructor opens its transaction here, on the
	 * calling thread.
	 */
	private void iniciarContabilizacao() {
		this.btnOk.setEnabled(false);
		threadProcesso = new ThreadRecontabilizacao();
		threadProcesso.setPriority(Thread.MAX_PRIORITY);
		threadProcesso.start();
	}

	@Override
	public void adicionarLinhaLog(Object item, String id, String identificador, Gravidade grav) {
		temErroRegistrado |= grav == Gravidade.Critico;

		Color cor;

		// grav must not be null, because switching on a null enum throws NullPointerException.
		// Critico rows get a light red background, Atencao rows yellow, and every other level
		// keeps the default background.
		switch (grav) {
		case Critico:
			cor = new Color(255, 180, 180);
			break;
		case Atencao:
			cor = Color.yellow;
			break;
		default:
			cor = null;
			break;
		}

		EddyTableModel.Row linha = modeloLog.addRow(false);
		linha.setCellData(1, identificador);
		// Column 0 joins item and id with "; ". For example, item "Empenho 5" with id "123" gives
		// "Empenho 5; 123", and a null id leaves the item alone.
		linha.setCellData(0, item + (id != null ? "; " + id : ""));
		linha.setRowBackground(cor);

		// Fires an insert event for just the one row, at the index the model reports for it.
		int indice = modeloLog.getRowIndex(linha);
		modeloLog.fireTableRowsInserted(indice, indice);
	}

	@Override
	public void atualizarStatus(String status) {
		// Ignored once cancelado is set, so stage text sent by the worker after a cancel does not
		// overwrite "Cancelando... Aguarde...".
		if (!silencioso && !cancelado)
			progressoListener.informarEtapa(status);
	}

	@Override
	public boolean isAtivo() {
		return ativo;
	}

	@Override
	public boolean temErro() {
		return temErroRegistrado;
	}

	private void setProgresso(int progresso) {
		if (!silencioso) {
			barraProgresso.setValue(progresso);
		}
	}

	/**
	 * Starts the run directly without confirming. aoOk calls it only after
	 * confirmarRecontabilizacao returns true.
	 */
	protected void eventoF6() {
		iniciarContabilizacao();
	}

	/**
	 * Runs the closing callback before disposal, and only when no run is active (see aoFechar).
	 */
	private void fechar() {
		aoFechar(null);
		dispose();
	}

	public Callback getCallbackFim() {
		return callbackFim;
	}

	public void setCallbackFim(Callback callbackFim) {
		this.callbackFim = callbackFim;
	}

	/**
	 * threadProcesso must be non-null here, or this throws NullPointerException. It cancels
	 * through the thread's interrupt override and then closes the window.
	 */
	public void pararProcesso() {
		threadProcesso.interrupt();
		fechar();
	}

	public boolean isExecutando() {
		// The interrupt override calls super.interrupt, so a cancelled thread no longer counts as
		// running even before run finishes.
		return threadProcesso != null && !threadProcesso.isInterrupted();
	}

	public int getProgresso() {
		return -1;
	}

	public void iniciarProcesso() {
		// Runs are started only through the OK button or eventoF6.
		throw new UnsupportedOperationException("Operação não suportada.");
	}

	@Override
	public String getDescricao() {
		return "Recontabilização";
	}

	@Override
	public void exibirJanelaProcesso() {
		setVisible(true);
	}

	public Callback getCallbackFechamento() {
		return callbackFechamento;
	}

	public void setCallbackFechamento(Callback callbackFechamento) {
		this.callbackFechamento = callbackFechamento;
	}

	public Callback getCallbackInicio() {
		return callbackInicio;
	}

	public void setCallbackInicio(Callback callbackInicio) {
		this.callbackInicio = callbackInicio;
	}

	/**
	 * Adds two columns: "Item" at width 160 and "Identificação" at width 220. The loop indexes
	 * columns 0 and 1 by the positions of largura, so these must be added first and in this order.
	 */
	private void configurarTabela() {
		EddyTableModel.Column coluna = new EddyTableModel.Column();
		coluna.setColumn("Item");
		coluna.setAlign(2);
		modeloLog.addColumn(coluna);

		coluna = new EddyTableModel.Column();
		coluna.setColumn("Identificação");
		coluna.setAlign(2);
		modeloLog.addColumn(coluna);

		int[] largura = { 160, 220 };

		EddyTableCellRenderer renderer = new EddyTableCellRenderer();

		for (int i = 0; i < largura.length; i++) {
			tabelaLog.getColumnModel().getColumn(i).setCellRenderer(renderer);
			tabelaLog.getColumnModel().getColumn(i).setPreferredWidth(largura[i]);
		}
	}

	/**
	 * Asks for confirmation only when the diary already has entries for months 13 or 14 of the
	 * exercise and month 12 is closed, whichever month is selected. Otherwise it proceeds without
	 * asking. Any failure, including SQL errors, is rethrown as a RuntimeException, so aoOk never
	 * starts the run in that case.
	 */
	private boolean confirmarRecontabilizacao() {
		boolean ok = false;

		try {
			String sql = "select count(*) from CONTABIL_DIARIO \n" + //
					"where ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" + //
					"and mes in (13, 14)";

			try (Connection conn = acesso.novaTransacao();
					Statement stmt = conn.createStatement();
					ResultSet rs = stmt.executeQuery(sql)) {
				// A count(*) query without GROUP BY always returns exactly one row, so no check is
				// needed before reading column 1.
				rs.next();

				if (rs.getInt(1) > 0 && mes12Encerrado()) {
					ok = Util.confirmado("O mês 13 e 14 já estão contabilizados. "
											+ "Deseja realmente recontabilizar o mês?");
				} else {
					ok = true;
				}
			}

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return ok;
	}

	/**
	 * Uses its own connection, separate from the count query's transaction, and try-with-resources
	 * closes it. It checks month 12 for the configured organ and exercise.
	 */
	private boolean mes12Encerrado() throws Exception {
		try (Connection conexaoMes = acesso.novaConexao()) {
			return Funcao.mesEncerradoContabil(conexaoMes, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, 12);
		}
	}

	/**
	 * Creates every widget field declared further down and wires the listeners. Closing the window
	 * reaches aoFechar through windowClosed.
	 */
	private void initComponents() {
		grupoMeses = new ButtonGroup();
		painelTopo = new JPanel();
		lblTitulo = new JLabel();
		lblDescricao = new JLabel();
		lblIcone = new JLabel();
		painelInferior = new JPanel();
		painelBotoes = new JPanel();
		btnOk = new JButton();
		separadorBotoes = new JSeparator();
		btnCancelar = new JButton();
		painelCentral = new JPanel();
		separadorSuperior = new JSeparator();
		radioMes = new JRadioButton();
		comboMes = new JComboBox<>();
		radioTodos = new JRadioButton();
		separadorProgresso = new JSeparator();
		barraProgresso = new JProgressBar();
		lblStatus = new JLabel();
		separadorLog = new JSeparator();
		chkRefazerContas = new JCheckBox();
		chkRecontabilizarAbertura = new JCheckBox();
		lblLog = new JLabel();
		scrollLog = new JScrollPane();
		tabelaLog = new JTable();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Recontabilização");
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent evt) {
				aoFechar(evt);
			}
		});

		painelTopo.setBackground(new Color(255, 255, 255));
		painelTopo.setPreferredSize(new Dimension(100, 65));

		lblTitulo.setFont(new Font("Dialog", 1, 14));
		lblTitulo.setText("MANUTENÇÃO ");

		lblDescricao.setFont(new Font("Dialog", 0, 12));
		lblDescricao.setText("Selecione o mês ou todos os meses para recalcular");

		lblIcone.setIcon(new ImageIcon(getClass().getResource("/img/atualizar2_48.png")));

		GroupLayout painelTopoLayout = new GroupLayout(painelTopo);
		painelTopo.setLayout(painelTopoLayout);
		painelTopoLayout.setHorizontalGroup(painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
				.add(painelTopoLayout.createSequentialGroup()
						.addContainerGap()
						.add(painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
								.add(lblTitulo)
								.add(lblDescricao))
						.addPreferredGap(LayoutStyle.RELATED, 355, Short.MAX_VALUE)
						.add(lblIcone)
						.addContainerGap()));
		painelTopoLayout.setVerticalGroup(painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
				.add(painelTopoLayout.createSequentialGroup()
						.addContainerGap()
						.add(painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
								.add(painelTopoLayout.createSequentialGroup()
										.add(lblTitulo)
										.addPreferredGap(LayoutStyle.RELATED)
										.add(lblDescricao))
								.add(lblIcone))
						.addContainerGap()));

		getContentPane().add(painelTopo, BorderLayout.NORTH);

		painelInferior.setPreferredSize(new Dimension(100, 50));
		painelInferior.setLayout(new BorderLayout());

		painelBotoes.setBackground(new Color(237, 237, 237));
		painelBotoes.setOpaque(false);

		btnOk.setFont(new Font("Dialog", 0, 12));
		btnOk.setMnemonic('O');
		btnOk.setText("F6 - Ok");
		btnOk.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				aoOk(evt);
			}
		});

		separadorBotoes.setForeground(new Color(183, 206, 228));

		btnCancelar.setFont(new Font("Dialog", 0, 12));
		btnCancelar.setMnemonic('C');
		btnCancelar.setText("Cancelar");
		btnCancelar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				aoCancelar(evt);
			}
		});

		GroupLayout painelBotoesLayout = new GroupLayout(painelBotoes);
		painelBotoes.setLayout(painelBotoesLayout);
		painelBotoesLayout.setHorizontalGroup(painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
				.add(separadorBotoes, GroupLayout.DEFAULT_SIZE, 711, Short.MAX_VALUE)
				.add(GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup()
						.addContainerGap(541, Short.MAX_VALUE)
						.add(btnCancelar)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(btnOk)
						.addContainerGap()));
		painelBotoesLayout.setVerticalGroup(painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
				.add(GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup()
						.add(separadorBotoes, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(painelBotoesLayout.createParallelGroup(GroupLayout.BASELINE)
								.add(btnOk, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
						.add(14, 14, 14)));

		painelInferior.add(painelBotoes, BorderLayout.CENTER);

		getContentPane().add(painelInferior, BorderLayout.SOUTH);

		painelCentral.setBackground(new Color(250, 250, 250));

		separadorSuperior.setBackground(new Color(239, 243, 231));
		separadorSuperior.setForeground(new Color(183, 206, 228));

		radioMes.setBackground(new Color(250, 250, 250));
		grupoMeses.add(radioMes);
		radioMes.setFont(new Font("Dialog", 0, 11));
		radioMes.setSelected(true);
		radioMes.setText("Mês:");
		radioMes.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		comboMes.setBackground(new Color(250, 250, 250));
		comboMes.setFont(new Font("Dialog", 0, 11));
		comboMes.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				aoSelecionarMes(evt);
			}
		});

		radioTodos.setBackground(new Color(250, 250, 250));
		grupoMeses.add(radioTodos);
		radioTodos.setFont(new Font("Dialog", 0, 11));
		radioTodos.setText("Todos os meses (sem o encerramento e dentro do exercício e órgão)");
		radioTodos.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		radioTodos.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				aoSelecionarTodos(evt);
			}
		});

		barraProgresso.setFont(new Font("Dialog", 0, 11));
		// An empty painted string makes the bar show no percentage text.
		barraProgresso.setString("");
		barraProgresso.setStringPainted(true);

		lblStatus.setFont(new Font("Dialog", 0, 11));
		lblStatus.setHorizontalAlignment(SwingConstants.CENTER);
		lblStatus.setText("Parado");

		chkRefazerContas.setBackground(new Color(250, 250, 250));
		chkRefazerContas.setFont(new Font("Dialog", 0, 11));
		chkRefazerContas.setSelected(true);
		chkRefazerContas.setText("Refazer contabilização das contas do plano de contas");
		chkRefazerContas.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		// Both checkboxes are disabled, so only code changes their state. aoSelecionarMes,
		// aoSelecionarTodos and the all-months loop all set chkRecontabilizarAbertura.
		chkRefazerContas.setEnabled(false);

		chkRecontabilizarAbertura.setBackground(new Color(250, 250, 250));
		chkRecontabilizarAbertura.setFont(new Font("Dialog", 0, 11));
		chkRecontabilizarAbertura.setText("Recontabilizar abertura");
		chkRecontabilizarAbertura.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		chkRecontabilizarAbertura.setEnabled(false);

		lblLog.setFont(new Font("Dialog", 0, 11));
		lblLog.setText("Log:");

		// The constructor later casts this model back to EddyTableModel.
		tabelaLog.setModel(new EddyTableModel());
		scrollLog.setViewportView(tabelaLog);

		GroupLayout painelCentralLayout = new GroupLayout(painelCentral);
		painelCentral.setLayout(painelCentralLayout);
		painelCentralLayout.setHorizontalGroup(painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
				.add(GroupLayout.TRAILING, separadorSuperior, GroupLayout.DEFAULT_SIZE, 711, Short.MAX_VALUE)
				.add(painelCentralLayout.createSequentialGroup()
						.addContainerGap()
						.add(painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
								.add(barraProgresso, GroupLayout.DEFAULT_SIZE, 691, Short.MAX_VALUE)
								.add(lblStatus, GroupLayout.DEFAULT_SIZE, 691, Short.MAX_VALUE)
								.add(separadorProgresso, GroupLayout.DEFAULT_SIZE, 691, Short.MAX_VALUE)
								.add(painelCentralLayout.createSequentialGroup()
										.add(radioTodos)
										.add(0, 338, Short.MAX_VALUE))
								.add(painelCentralLayout.createSequentialGroup()
										.add(radioMes)
										.addPreferredGap(LayoutStyle.RELATED)
										.add(comboMes, GroupLayout.PREFERRED_SIZE, 197, GroupLayout.PREFERRED_SIZE)
										.add(0, 447, Short.MAX_VALUE))
								.add(painelCentralLayout.createSequentialGroup()
										.add(chkRefazerContas)
										.add(0, 410, Short.MAX_VALUE))
								.add(painelCentralLayout.createSequentialGroup()
										.add(lblLog)
										.add(0, 670, Short.MAX_VALUE))
								.add(separadorLog, GroupLayout.DEFAULT_SIZE, 691, Short.MAX_VALUE)
								.add(painelCentralLayout.createSequentialGroup()
										.add(chkRecontabilizarAbertura)
										.add(0, 562, Short.MAX_VALUE))
								.add(scrollLog, GroupLayout.DEFAULT_SIZE, 691, Short.MAX_VALUE))
						.addContainerGap()));
		painelCentralLayout.setVerticalGroup(painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
				.add(painelCentralLayout.createSequentialGroup()
						.add(separadorSuperior, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(chkRecontabilizarAbertura)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(chkRefazerContas)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(separadorLog, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(painelCentralLayout.createParallelGroup(GroupLayout.BASELINE)
								.add(radioMes)
								.add(comboMes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(radioTodos)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(separadorProgresso, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(lblStatus)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(barraProgresso, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(lblLog)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(scrollLog, GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE)
						.addContainerGap()));

		getContentPane().add(painelCentral, BorderLayout.CENTER);

		pack();
	}

	/**
	 * Choosing from the combo also selects radioMes. The opening checkbox is ticked only for index
	 * 0 (January), so index 0 ticks it and index 3 clears it.
	 */
	private void aoSelecionarMes(ActionEvent evt) {
		radioMes.setSelected(true);
		chkRecontabilizarAbertura.setSelected(comboMes.getSelectedIndex() == 0);
	}

	/**
	 * The closing callback is skipped while a worker is held and has not been interrupted.
	 */
	private void aoFechar(WindowEvent evt) {
		if (!isExecutando() && callbackFechamento != null)
			callbackFechamento.acao();
	}

	/**
	 * During a run, the first press cancels and drops the reference. The next press then closes
	 * the window, even if the worker is still finishing.
	 */
	private void aoCancelar(ActionEvent evt) {
		if (threadProcesso != null) {
			threadProcesso.interrupt();
			threadProcesso = null;
		} else {
			fechar();
		}
	}

	private void aoOk(ActionEvent evt) {
		if (confirmarRecontabilizacao()) {
			eventoF6();
		}
	}

	private void aoSelecionarTodos(ActionEvent evt) {
		chkRecontabilizarAbertura.setSelected(true);
	}

	private ButtonGroup grupoMeses;
	private JButton btnCancelar;
	private JButton btnOk;
	private JCheckBox chkRecontabilizarAbertura;
	private JCheckBox chkRefazerContas;
	private JLabel lblIcone;
	private JPanel painelTopo;
	private JPanel painelInferior;
	private JPanel painelBotoes;
	private JScrollPane scrollLog;
	private JSeparator separadorSuperior;
	private JSeparator separadorProgresso;
	private JSeparator separadorBotoes;
	private JSeparator separadorLog;
	private JLabel lblDescricao;
	private JLabel lblTitulo;
	private JLabel lblLog;
	private JLabel lblStatus;
	private JProgressBar barraProgresso;
	private JPanel painelCentral;
	private JRadioButton radioMes;
	private JRadioButton radioTodos;
	private JTable tabelaLog;
	private JComboBox comboMes;

	/**
	 * A new thread is built for each run. It owns the transaction it works in and reports through
	 * the enclosing window.
	 */
	private class ThreadRecontabilizacao extends Thread {

		/**
		 * Opened in the constructor, replaced after every month in all-months mode, and closed,
		 * after a rollback if cancelled, in the finally block.
		 */
		private Connection conexao;
		/**
		 * Volatile so that interrupt, called from another thread, sees the instance that run
		 * assigned.
		 */
		private volatile Recontabilizador instancia;

		public ThreadRecontabilizacao() {
			conexao = acesso.novaTransacao();
		}

		@Override
		public void run() {
			try {
				// Flags are reset before the Recontabilizador is built. Booleans pass by value, so
				// it receives ativo true, cancelado false and the current silencioso. Later
				// changes to these fields do not reach it; cancellation reaches it only through
				// cancelar.
				temErroRegistrado = false;
				cancelado = false;
				ativo = true;

				instancia = new Recontabilizador(AccountingDialogs.exercicio, AccountingDialogs.ConfigData.idOrgao, ativo, cancelado, silencioso, progressoListener);

				int mes;

				// A single month is the combo index plus one: index 4 gives 5, and the closing
				// entry at index 12 gives 13. Any other radio state means all months, signalled by
				// -1.
				if (radioMes.isSelected()) {
					mes = comboMes.getSelectedIndex() + 1;
				} else if (radioTodos.isSelected()) {
					mes = -1;
				} else {
					mes = -1;
				}

				if (mes == -1) {
					houveErro = false;

					// Runs months 1 to 12 and checks cancelado before each one, so a cancel lets
					// the current month finish its call and skips the rest. Month 13 is never part
					// of this loop.
					for (int i = 1; i <= 12 && !cancelado; i++) {

						// Keeps the opening checkbox's state for month 1 only and clears it from
						// month 2 onward. It is ticked again after the loop.
						if (i != 1) {
							chkRecontabilizarAbertura.setSelected(false);
						}

						// Accumulates with OR, so a failure in month 3 keeps houveErro true even
						// if later months succeed.
						houveErro |= !instancia.recontabilizar(conexao, i);

						// Each month gets its own transaction: the used connection is closed and a
						// new one opened. A failure here is reported and the loop moves on to the
						// next month.
						try {
							conexao.close();
							conexao = acesso.novaTransacao();

						} catch (SQLException e) {
							Util.erro("Falha ao renovar transacao.", e);
						}
					}

					// Abertura
					chkRecontabilizarAbertura.setSelected(true);

				} else {
					houveErro = !instancia.recontabilizar(conexao, mes);
				}

				String mensagem;

				// A cancelled run never shows this dialog (see below). The only message a user
				// sees on cancel comes from interrupt.
				if (houveErro && !cancelado) {
					mensagem = "Recontabilização concluída com erro(s). Verifique o log.";

				} else {
					mensagem = "Recontabilização concluída!";
				}

				if (!silencioso && !cancelado) {
					JOptionPane.showMessageDialog(JanelaRecontabilizacao.this, mensagem, "Informação", JOptionPane.INFORMATION_MESSAGE);
				}

			} finally {
				// Runs after success, failure or cancel. Clearing threadProcesso makes
				// isExecutando false and lets Cancelar close the window again.
				btnOk.setEnabled(true);
				threadProcesso = null;
				lblStatus.setText("Parado");
				// On a normal, non-silent run this overwrites "Parado" with an empty status. After
				// a cancel, atualizarStatus is ignored, so "Parado" stays.
				atualizarStatus("");

				if (progressoListener != null) {
					progressoListener.definirEmExecucao(false);
				}

				try {
					if (conexao != null) {

						// Only a cancelled run is rolled back before the connection is closed.
						if (cancelado) {
							conexao.rollback();
						}
						conexao.close();
					}
				} catch (SQLException ex) {
					ex.printStackTrace();
				}

				// Fires after the connection is closed and the controls are restored.
				if (callbackFim != null) {
					callbackFim.acao();
				}

				if (!silencioso) {
					setVisible(true);
				}

				// Cleared last, so atualizarStatus works again for the next run.
				cancelado = false;
			}
		}

		/**
		 * Cancelling sets ativo false and cancelado true, and cancels the running Recontabilizador,
		 * before interrupting the thread, so the month in progress stops at its next row, no later
		 * month starts, and run()'s finally block sees the cancel, rolls back and skips the
		 * completion dialog. In non-silent mode it also resets the bar, shows the cancelling text and
		 * an information message.
		 */
		@Override
		public void interrupt() {
			atualizarStatus("");

			ativo = false;
			cancelado = true;
			if (instancia != null) {
				instancia.cancelar();
			}
			super.interrupt();

			if (!silencioso) {
				setProgresso(0);
				lblStatus.setText("Cancelando... Aguarde...");

				if (progressoListener != null) {
					progressoListener.definirEmExecucao(true);
				}

				Util.mensagemInformacao("Contabilização cancelada.");
			}
		}

		@Override
		public void start() {
			// The start callback runs on the caller's thread after the worker has started, so it
			// may run at the same time as run.
			super.start();

			if (callbackInicio != null) {
				callbackInicio.acao();
			}
		}
	}
}
