/*
 * Builds the treasury home screen as a Swing panel with three parts. At the top is a header
 * showing the login and the exercicio. Below it is a three-by-three grid of clickable tiles for
 * data-entry screens, and under that are columns of text links for reports and queries.
 * initComponents creates and lays out every widget and attaches a mouse listener to each tile and
 * link. Each listener calls a clicar... handler, which either asks the frame returned by
 * getPrincipal to show a freshly built panel through exibirPainel, or opens a dialog or report
 * directly. The acesso stored by the constructor reaches every screen opened here, and callback
 * reaches every embedded panel.
 */
package contabil.menu;

import componente.Acesso;
import componente.Callback;
import componente.EddyLinkLabel;
import componente.EddyMenuPanel;
import componente.Util;

import comum.DlgConciliacaoBanco;
import comum.modelo.FrmPrincipal;

import contabil.AccountingDialogs;
import contabil.BankStatementDialog;
import contabil.BoletimCaixaDialog;
import contabil.BoletimCaixaDialog2;
import contabil.BoletimReceitaDialog;
import contabil.CaixaConsultaDialog;
import contabil.DiarioCaixaDialog;
import contabil.EmpenhoFornecedorPanel;
import contabil.TermoCaixaDialog;
import contabil.cheque.PagamentoChequePanel;
import contabil.pagamento.ConsultaOrdemPagamentoPanel;
import contabil.pagamento.ConsultaPagamento;
import contabil.pagamento.ConsultaPagamentoExtra;
import contabil.pagamento.PagamentoExtraOrcamentarioPanel;
import contabil.pagamento.PagamentoOrcamentarioPanel;
import contabil.pagamento.PagamentoResto;
import contabil.pagamento.PaymentOrderGrid;
import contabil.pagamento.RestosPagarPanel;
import contabil.restituicao.ConsultaReceitaExtraPanel;
import contabil.restituicao.ConsultaReceitaOrcamentaria;
import contabil.restituicao.ConsultaRestituicaoReceitaPanel;
import contabil.restituicao.ImpressaoReceitaDialog;
import contabil.restituicao.LancamentoReceitaBusca;
import contabil.restituicao.LancamentoReceitaExtraPanel;
import contabil.restituicao.RestituicaoBusca;
import contabil.restituicao.RestituicaoFornecedorDialog;
import contabil.transferencia.ImprimirTransferencias;
import contabil.transferencia.TransferenciaBancariaPanel;

import eddydata.UsuarioPermissao;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

import relatorio.tesouraria.RptBoletimPagto;
import relatorio.tesouraria.RptConciliacaoCaixaAnual;

/**
 * Abstract so that a subclass supplies the hosting frame through getPrincipal, which is the only
 * abstract member. The serial warning is silenced because JPanel is Serializable and no
 * serialVersionUID is declared. Every widget is created in initComponents, called first thing in
 * the constructor, so no field below is null once construction returns.
 */
@SuppressWarnings("serial")
public abstract class TesourariaMenuPanel extends JPanel {
	private UsuarioPermissao permissao;
	/**
	 * Access object handed unchanged to every panel, dialog and report this menu opens. It is
	 * still null while initComponents runs. That does no harm because the listeners built there
	 * read it only when a click happens, after the constructor has assigned it.
	 */
	private Acesso acesso;
	/**
	 * Passed to every panel embedded through exibirPainel but to none of the standalone dialogs or
	 * reports. Like acesso, it is assigned only after initComponents has finished.
	 */
	@Deprecated private Callback callback;
	/**
	 * The nine tiles that form the three-by-three grid inside panelMenus. Each tile owns one icon
	 * label and one caption label declared below, carries its own click listener, and opens one
	 * data-entry screen.
	 */
	private EddyMenuPanel menuReceitaOrcamentaria;
	private EddyMenuPanel menuReceitaExtra;
	private EddyMenuPanel menuTransferencia;
	private EddyMenuPanel menuPagamentoOrcamentario;
	private EddyMenuPanel menuPagamentoExtra;
	private EddyMenuPanel menuCheque;
	private EddyMenuPanel menuOrdemPagamento;
	private EddyMenuPanel menuPagamentoResto;
	/**
	 * Icon and caption labels that fill the tiles, plus the header widgets of panelTopo and the
	 * section titles and column headings shown below the grid. None of these labels has a mouse
	 * listener of its own.
	 */
	private JLabel labelReceitaOrcamentaria;
	private JLabel iconPagamentoOrcamentario;
	private JLabel iconReceitaExtra;
	private JLabel titleTesouraria;
	private JLabel iconUsuario;
	private JLabel iconTransferencia;
	private JLabel labelExercicio;
	private JLabel labelUsuario;
	private JLabel labelTransferencia;
	private JLabel labelPagamentoOrcamentario;
	private JLabel iconPagamentoExtra;
	private JLabel labelPagamentoExtra;
	private JLabel iconCheque;
	private JLabel labelCheque;
	private JLabel iconOrdemPagamento;
	private JLabel labelOrdemPagamento;
	private JLabel iconPagamentoResto;
	private JLabel labelPagamentoResto;
	private JLabel iconRestituicao;
	private JLabel labelRestituicao;
	private JLabel titleRelatorios;
	private JLabel titleConsultas;
	private JLabel headerListagens;
	private JLabel headerReceitas;
	private JLabel headerOutrasListagens;
	private JLabel labelReceitaExtra;
	private JLabel iconReceitaOrcamentaria;
	/**
	 * Containers: panelTopo holds the header strip and panelMenus holds the tile grid. The five
	 * panelHeader... panels each wrap one bold column heading and prefer 189 by 25 pixels,
	 * although the main layout assigns its own widths to them.
	 */
	private JPanel panelTopo;
	private JPanel panelHeaderPagamentos;
	private JPanel panelHeaderListagens;
	private JPanel panelHeaderReceitas;
	private JPanel panelHeaderOutros;
	private JPanel panelHeaderOutrasListagens;
	private JPanel panelMenus;
	/**
	 * Text links of the lower report and query columns. Each one is wired in initComponents to
	 * exactly one clicar... handler. Being public, they can also be reached from outside this
	 * class once the constructor has run.
	 */
	public EddyLinkLabel linkBoletimBancos;
	public EddyLinkLabel linkBoletimCaixa;
	public EddyLinkLabel linkBoletimReceita;
	public EddyLinkLabel linkCaixaAnual;
	public EddyLinkLabel linkBoletimPagamento;
	public EddyLinkLabel linkTransferenciasFinanceiras;
	public EddyLinkLabel linkDiarioCaixa;
	public EddyLinkLabel linkCaixaMensal;
	public EddyLinkLabel linkReceitasOrcamentarias;
	public EddyLinkLabel linkReceitasExtra;
	public EddyLinkLabel linkRestituicaoCredor;
	public EddyLinkLabel linkConciliacaoBancaria;
	public EddyLinkLabel linkOrdemPagamento;
	public EddyLinkLabel linkCaixaDiario;
	public EddyLinkLabel linkDividaFornecedores;
	public EddyLinkLabel linkEmpenhosOrcamentarios;
	public EddyLinkLabel linkReceitaOrcamentaria;
	public EddyLinkLabel linkEmpenhosExtra;
	public EddyLinkLabel linkReceitaExtraOrcamentaria;
	public EddyLinkLabel linkRestituicaoReceita;
	public EddyLinkLabel linkEmpenhosResto;
	private JLabel headerPagamentos;
	private JLabel headerOutros;
	private EddyMenuPanel menuRestituicao;

	/**
	 * Returns the frame that hosts embedded panels and anchors some dialogs. It is called anew on
	 * every use rather than cached, so the frame only has to be available by the time a click
	 * needs it: in exibirPainel, abrirConciliacaoBancaria, abrirRelatorioReceita and
	 * abrirRestituicaoCredor. A null return at that point makes the handler fail with
	 * NullPointerException.
	 */
	public abstract FrmPrincipal getPrincipal();

	/**
	 * Builds all widgets first, then stores acesso and callback and fills the two header labels.
	 * The order matters: labelUsuario and labelExercicio are created inside initComponents, so
	 * setting their text any earlier would throw NullPointerException. The anonymous listeners
	 * call methods that read the fields at click time, so they see the values assigned here even
	 * though they were created before the assignment.
	 */
	public TesourariaMenuPanel(Acesso acesso, Callback callback) {
		initComponents();
		
		this.acesso = acesso;
		this.callback = callback;
		
		// Read once at construction. A later change to AccountingDialogs.RefData.login is not
		// reflected until a new menu is built.
		this.labelUsuario.setText(AccountingDialogs.RefData.login);
		// String.valueOf makes the concatenation work whatever the type of exercicio is. As with the
		// user label, the value is taken once, at construction.
		this.labelExercicio.setText("Exercício: " + String.valueOf(AccountingDialogs.exercicio));
	}

	public void setPermissao(UsuarioPermissao permissao) {
		this.permissao = permissao;
	}

	/**
	 * The single route by which embedded screens reach the frame. The frame's exibirPanel receives
	 * the new panel and a title string, and how it replaces or keeps the current body is decided
	 * there. Every caller builds a new panel right before calling, so clicking the same tile twice
	 * hands the frame two separate instances.
	 */
	private void exibirPainel(JPanel panel, String titulo) {
		getPrincipal().exibirPanel(panel, titulo);
	}

	@SuppressWarnings("unused")
	private void voltarCorpoPadrao() {
		getPrincipal().exibirCorpoPadrao();
	}

	/**
	 * Tile handler path for Pagamentos Orçamentários. Like every tile screen embedded from here,
	 * the panel's constructor takes acesso before callback. The query panels opened by the lower
	 * links take them in the reverse order, so each constructor must be checked when a screen is
	 * added.
	 */
	private void abrirPagamentoOrcamentario() {
		exibirPainel(new PagamentoOrcamentarioPanel(acesso, callback),
				"Pagamentos Orçamentario");
	}

	/**
	 * Embeds LancamentoReceitaExtraPanel for the Receitas Extra Orçamentarias tile, which sits in
	 * the middle column of the top grid row.
	 */
	private void abrirLancamentoReceitaExtra() {
		exibirPainel(new LancamentoReceitaExtraPanel(acesso, callback),
				"Lançamento receita extra");
	}

	/**
	 * Embeds PagamentoChequePanel for the cheque tile. The tile caption reads Emissão de Cheques
	 * while the title passed to the frame here reads Pagamentos por cheque, so the two texts are
	 * edited in different places.
	 */
	private void abrirPagamentoCheque() {
		exibirPainel(new PagamentoChequePanel(acesso, callback),
				"Pagamentos por cheque");
	}

	/**
	 * Embeds PagamentoExtraOrcamentarioPanel for the Pagamentos Extra Orçamentários tile at the
	 * centre of the grid.
	 */
	private void abrirPagamentoExtraOrcamentario() {
		exibirPainel(new PagamentoExtraOrcamentarioPanel(acesso, callback),
				"Pagamentos Extra-Orçamentario");
	}

	/**
	 * Embeds PaymentOrderGrid for the Ordem de Pagamento tile. The Ordem de Pagamento text link
	 * under PAGAMENTOS opens a different panel, ConsultaOrdemPagamentoPanel, through
	 * consultarOrdensPagamento, even though both share the same visible text.
	 */
	private void abrirOrdemPagamento() {
		exibirPainel(new PaymentOrderGrid(acesso, callback), "Ordem de Pagamento");
	}

	/**
	 * Embeds TransferenciaBancariaPanel for the Transferências Bancárias tile. The Transferências
	 * financeiras report link opens the ImprimirTransferencias dialog instead.
	 */
	private void abrirTransferenciaBancaria() {
		exibirPainel(new TransferenciaBancariaPanel(acesso, callback),
				"Transferência Bancária");
	}

	/**
	 * Embeds PagamentoResto for the Pagamentos Restos Pagar tile. The Empenhos de restos a pagar
	 * query link opens RestosPagarPanel instead, so the two paths lead to different classes.
	 */
	private void abrirPagamentoResto() {
		exibirPainel(new PagamentoResto(acesso, callback), 
				"Pagamento de Resto");
	}

	/**
	 * Embeds LancamentoReceitaBusca for the Receitas Orçamentarios tile in the top-left corner of
	 * the grid.
	 */
	private void abrirLancamentoReceita() {
		exibirPainel(new LancamentoReceitaBusca(acesso, callback),
				"Lançamento receita");
	}

	/**
	 * Reached from the Caixa Mensal link through clicarCaixaMensal. The Caixa Anual link runs
	 * RptConciliacaoCaixaAnual instead. No setLocationRelativeTo call is made, so the dialog
	 * appears wherever its own class places it.
	 */
	private void abrirCaixaAnual() {
		BoletimCaixaDialog2 boletim = new BoletimCaixaDialog2(acesso);
		// If the dialog is modal, setVisible does not return until the user closes it, as with
		// every dialog shown from this panel; its modality is set in its own class.
		boletim.setVisible(true);
	}

	/**
	 * Opens BankStatementDialog with the fixed second argument "SP" on every call. The dialog is
	 * centred over this panel before it is shown.
	 */
	private void abrirBoletimBancos() {
		BankStatementDialog conciliacao = new BankStatementDialog(acesso, "SP");
		// Positioning comes before setVisible so the dialog first appears already centred, rather
		// than appearing and then jumping.
		conciliacao.setLocationRelativeTo(this);
		conciliacao.setVisible(true);
	}

	/**
	 * Builds its constructor arguments from shared static state at click time: ConfigData.idOrgao,
	 * the current exercicio, AccountingDialogs.textV, the partner description and RefData.name,
	 * plus the owner of the main frame. Because these values are read on every click, a change to
	 * that state between clicks is picked up here. The header labels, by contrast, were filled
	 * once in the constructor.
	 */
	private void abrirConciliacaoBancaria() {
		DlgConciliacaoBanco chart = new DlgConciliacaoBanco(acesso,
				getPrincipal().getOwner(), AccountingDialogs.ConfigData.idOrgao,
				AccountingDialogs.exercicio, AccountingDialogs.textV,
				AccountingDialogs.getPartnerDescription(),
				AccountingDialogs.RefData.name
		);
		chart.setLocationRelativeTo(this);
		chart.setVisible(true);
	}

	private void abrirTransferenciaDialog() {
		TermoCaixaDialog conciliacao = new TermoCaixaDialog(acesso);
		conciliacao.setLocationRelativeTo(this);
		conciliacao.setVisible(true);
	}

	/**
	 * Reached from the Caixa Diário link under OUTROS. It shows CaixaConsultaDialog without
	 * positioning it here.
	 */
	private void abrirDiarioCaixa() {
		CaixaConsultaDialog dialog = new CaixaConsultaDialog(acesso);
		dialog.setVisible(true);
	}

	/**
	 * Reached from the Diário de Caixa link under LISTAGENS. Despite its helper name, it shows
	 * DiarioCaixaDialog centred over this panel.
	 */
	private void abrirBoletimCaixaDiario() {
		DiarioCaixaDialog dialog = new DiarioCaixaDialog(acesso);
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
	}

	/**
	 * Shared by the two revenue report links, which differ only in the three strings passed.
	 * clicarReceitasOrcamentarias sends "Receitas Orçamentarias" with "REO" and "ROA";
	 * clicarReceitasExtra sends "Receitas Extra Orçamentarias" with "REE" and "REA". This dialog
	 * is centred over the main frame rather than over this panel, so getPrincipal must return a
	 * frame here too.
	 */
	private void abrirRelatorioReceita(String titulo, String tipo, String tiporel) {
		ImpressaoReceitaDialog dialog = new ImpressaoReceitaDialog(acesso,
				titulo, tipo, tiporel);
		dialog.setLocationRelativeTo(getPrincipal());
		dialog.setVisible(true);
	}

	/**
	 * Builds RestituicaoFornecedorDialog with the main frame and acesso and shows it. No location
	 * is set here, so placement is left to the dialog's own class.
	 */
	private void abrirRestituicaoCredor(String titulo) {
		RestituicaoFornecedorDialog chart = new RestituicaoFornecedorDialog(
				getPrincipal(),
				acesso);
		chart.setVisible(true);
	}

	/**
	 * Creates every widget first, then configures each one, and finally lays them out with nested
	 * GroupLayouts: one for panelTopo, one per tile, one for the grid, one per heading panel, and
	 * one for this panel. GroupLayout needs each component it places to appear in both the
	 * horizontal and the vertical group; a widget added to only one axis makes layout fail with
	 * IllegalStateException. Moving a link therefore means editing both groups, and every instance
	 * must exist before any layout is built.
	 */
	private void initComponents() {

		linkOrdemPagamento = new EddyLinkLabel();
		linkCaixaMensal = new EddyLinkLabel();
		linkCaixaAnual = new EddyLinkLabel();
		linkDiarioCaixa = new EddyLinkLabel();
		linkConciliacaoBancaria = new EddyLinkLabel();
		linkBoletimBancos = new EddyLinkLabel();
		panelTopo = new JPanel();
		titleTesouraria = new JLabel();
		iconUsuario = new JLabel();
		labelUsuario = new JLabel();
		labelExercicio = new JLabel();
		panelMenus = new JPanel();
		menuReceitaOrcamentaria = new EddyMenuPanel();
		iconReceitaOrcamentaria = new JLabel();
		labelReceitaOrcamentaria = new JLabel();
		menuReceitaExtra = new EddyMenuPanel();
		iconReceitaExtra = new JLabel();
		labelReceitaExtra = new JLabel();
		menuTransferencia = new EddyMenuPanel();
		iconTransferencia = new JLabel();
		labelTransferencia = new JLabel();
		menuPagamentoOrcamentario = new EddyMenuPanel();
		iconPagamentoOrcamentario = new JLabel();
		labelPagamentoOrcamentario = new JLabel();
		menuPagamentoExtra = new EddyMenuPanel();
		iconPagamentoExtra = new JLabel();
		labelPagamentoExtra = new JLabel();
		menuCheque = new EddyMenuPanel();
		iconCheque = new JLabel();
		labelCheque = new JLabel();
		menuOrdemPagamento = new EddyMenuPanel();
		iconOrdemPagamento = new JLabel();
		labelOrdemPagamento = new JLabel();
		menuPagamentoResto = new EddyMenuPanel();
		iconPagamentoResto = new JLabel();
		labelPagamentoResto = new JLabel();
		menuRestituicao = new EddyMenuPanel();
		iconRestituicao = new JLabel();
		labelRestituicao = new JLabel();
		titleRelatorios = new JLabel();
		titleConsultas = new JLabel();
		panelHeaderPagamentos = new JPanel();
		headerPagamentos = new JLabel();
		linkEmpenhosOrcamentarios = new EddyLinkLabel();
		linkEmpenhosExtra = new EddyLinkLabel();
		linkEmpenhosResto = new EddyLinkLabel();
		panelHeaderListagens = new JPanel();
		headerListagens = new JLabel();
		linkBoletimCaixa = new EddyLinkLabel();
		linkBoletimReceita = new EddyLinkLabel();
		linkBoletimPagamento = new EddyLinkLabel();
		linkTransferenciasFinanceiras = new EddyLinkLabel();
		panelHeaderReceitas = new JPanel();
		headerReceitas = new JLabel();
		linkReceitaOrcamentaria = new EddyLinkLabel();
		linkReceitaExtraOrcamentaria = new EddyLinkLabel();
		linkRestituicaoReceita = new EddyLinkLabel();
		linkCaixaDiario = new EddyLinkLabel();
		linkReceitasOrcamentarias = new EddyLinkLabel();
		linkReceitasExtra = new EddyLinkLabel();
		linkRestituicaoCredor = new EddyLinkLabel();
		linkDividaFornecedores = new EddyLinkLabel();
		panelHeaderOutros = new JPanel();
		headerOutros = new JLabel();
		panelHeaderOutrasListagens = new JPanel();
		headerOutrasListagens = new JLabel();

		// The panel and the links use plain white, while tiles get an off-white 250, 249, 249 fill
		// with a light gray 204 border so they stand out against it.
		setBackground(new java.awt.Color(255, 255, 255));

		// Every text link goes through the same steps: white background, the shared topico.png
		// bullet icon, its text, an 11-point SansSerif font (style 0 is Font.PLAIN), a name
		// string, then setOpaque(false). With opacity off the background set just before is not
		// painted, so the parent's white shows through.
		linkOrdemPagamento.setBackground(new java.awt.Color(255, 255, 255));
		// getResource resolves the path from the classpath root. If the image is missing it
		// returns null and creating the ImageIcon fails, which aborts construction of the whole
		// panel, not just this link.
		linkOrdemPagamento.setIcon(new ImageIcon(getClass().getResource(
				"/img/topico.png"))); // NOI18N
		linkOrdemPagamento.setText("Ordem de Pagamento");
		linkOrdemPagamento.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
		// setName only stores a string on the component for code that looks components up by name.
		// Nothing in this class reads it back, so changing it here has no effect inside this
		// panel.
		linkOrdemPagamento.setName("CONSULTAR_ORDEM");
		linkOrdemPagamento.setOpaque(false);
		// mouseClicked fires only when press and release land on the same spot. A press, drag and
		// release on the link therefore triggers nothing.
		linkOrdemPagamento.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				consultarOrdensPagamento(evt);
			}
		});

		// Caixa Mensal link. Its handler clicarCaixaMensal calls abrirCaixaAnual, which shows
		// BoletimCaixaDialog2.
		linkCaixaMensal.setBackground(new java.awt.Color(255, 255, 255));
		linkCaixaMensal.setIcon(new ImageIcon(getClass()
				.getResource("/img/topico.png"))); // NOI18N
		linkCaixaMensal.setText("Caixa Mensal");
		linkCaixaMensal.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
		linkCaixaMensal.setName("RPT_CONCILIACAOCAIXA");
		linkCaixaMensal.setOpaque(false);
		linkCaixaMensal.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				clicarCaixaMensal(evt);
			}
		});

		// Caixa Anual link. Its handler runs RptConciliacaoCaixaAnual for the current exercicio
		// instead of opening a dialog built in this class.
		linkCaixaAnual.setBackground(new java.awt.Color(255, 255, 255));
		linkCaixaAnual.setIcon(new ImageIcon(getClass()
				.getResource("/img/topico.png"))); // NOI18N
		linkCaixaAnual.setText("Caixa Anual");
		linkCaixaAnual.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
		linkCaixaAnual.setName("BOLETIM_CAIXA_ANUAL");
		linkCaixaAnual.setOpaque(false);
		linkCaixaAnual.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				clicarCaixaAnual(evt);
			}
		});

		// Diário de Caixa link. It leads to DiarioCaixaDialog through clicarDiarioCaixa and
		// abrirBoletimCaixaDiario. The Caixa Diário link further down opens CaixaConsultaDialog,
		// so similar captions lead to different classes.
		linkDiarioCaixa.setBackground(new java.awt.Color(255, 255, 255));
		linkDiarioCaixa.setIcon(new ImageIcon(getClass().getResource(
				"/img/topico.png"))); // NOI18N
		linkDiarioCaixa.setText("Diário de Caixa");
		linkDiarioCaixa.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
		linkDiarioCaixa.setName("DIARIO_CAIXA");
		linkDiarioCaixa.setOpaque(false);
		linkDiarioCaixa.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				clicarDiarioCaixa(evt);
			}
		});

		// Conciliação bancária link. It leads to DlgConciliacaoBanco through clicarConciliacao and
		// abrirConciliacaoBancaria, which reads shared static values at click time.
		linkConciliacaoBancaria.setBackground(new java.awt.Color(255, 255,
				255));
		linkConciliacaoBancaria.setIcon(new ImageIcon(getClass()
				.getResource("/img/topico.png"))); // NOI18N
		linkConciliacaoBancaria.setText("Conciliação bancária");
		linkConciliacaoBancaria
				.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
		linkConciliacaoBancaria.setName("CONCILIACAO_BANCARIA");
		linkConciliacaoBancaria.setOpaque(false);
		linkConciliacaoBancaria.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				clicarConciliacao(evt);
			}
		});

		// Boletim de bancos link. It leads to BankStatementDialog through clicarBoletimBancos and
		// abrirBoletimBancos.
		linkBoletimBancos.setBackground(new java.awt.Color(255, 255, 255));
		linkBoletimBancos.setIcon(new ImageIcon(getClass().getResource(
				"/img/topico.png"))); // NOI18N
		linkBoletimBancos.setText("Boletim de bancos");
		linkBoletimBancos.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
		linkBoletimBancos.setName("BOLETIM_BANCO");
		linkBoletimBancos.setOpaque(false);
		linkBoletimBancos.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				clicarBoletimBancos(evt);
			}
		});

		// Header strip: a large title on the left, with the user icon and the two info labels
		// pushed to the right edge by a growing gap.
		panelTopo.setBackground(new java.awt.Color(255, 255, 255));

		// Section titles use a 24-point plain SansSerif font. RELATÓRIOS and CONSULTAS below the
		// grid use the same font so the three titles match.
		titleTesouraria.setFont(new java.awt.Font("SansSerif", 0, 24)); // NOI18N
		titleTesouraria.setText("TESOURARIA");

		iconUsuario.setIcon(new ImageIcon(getClass().getResource(
				"/img/user_32.png"))); // NOI18N

		labelUsuario.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
		// The constructor overwrites this text with AccountingDialogs.RefData.login right after
		// initComponents returns, so this value is seen only in a design view.
		labelUsuario.setText("CARLOS MENDES");
		// TOP alignment keeps the login at the top of its cell when the layout gives the label
		// more height than its text needs.
		labelUsuario.setVerticalAlignment(SwingConstants.TOP);

		labelExercicio.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
		// Design-time text only; the constructor replaces it with "Exercício: " followed by
		// AccountingDialogs.exercicio.
		labelExercicio.setText("EXERCÍCIO: 2012");

		// Horizontally: the title at a fixed 166 pixels, then a gap with maximum Short.MAX_VALUE
		// that takes all spare width, then the icon and the two labels in one left-aligned column,
		// then a fixed 40-pixel right margin. In an 800-pixel panel the gap absorbs whatever the
		// title, icon, labels and margin leave over.
		GroupLayout jPanel1Layout = new GroupLayout(panelTopo);
		panelTopo.setLayout(jPanel1Layout);
		jPanel1Layout
				.setHorizontalGroup(jPanel1Layout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanel1Layout
										.createSequentialGroup()
										.addComponent(titleTesouraria,
												GroupLayout.PREFERRED_SIZE, 166,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												ComponentPlacement.RELATED,
												GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addComponent(iconUsuario)
										.addPreferredGap(
												ComponentPlacement.RELATED)
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																Alignment.LEADING)
														.addComponent(
																labelExercicio)
														.addComponent(
																labelUsuario))
										.addGap(40, 40, 40)));
		// Vertically the title, the icon and the two label sequences all start at the top.
		// labelUsuario ends 18 pixels above the group's bottom and labelExercicio starts 14 pixels
		// down. For example, with a 32-pixel icon and 14-pixel labels, the login occupies 0 to 14
		// and the exercicio 14 to 28, both within the icon's height.
		jPanel1Layout
				.setVerticalGroup(jPanel1Layout
						.createParallelGroup(Alignment.LEADING)
						.addComponent(titleTesouraria)
						.addGroup(
								jPanel1Layout
										.createParallelGroup(
												Alignment.LEADING)
										.addGroup(
												GroupLayout.Alignment.TRAILING,
												jPanel1Layout
														.createSequentialGroup()
														.addComponent(
																labelUsuario)
														.addGap(18, 18, 18))
										.addGroup(
												jPanel1Layout
														.createSequentialGroup()
														.addGap(14, 14, 14)
														.addComponent(
																labelExercicio))
										.addComponent(iconUsuario)));

		// Grid container. Its own GroupLayout, built after the nine tiles are configured, decides
		// which tile goes in which row and column.
		panelMenus.setBackground(new java.awt.Color(255, 255, 255));

		// Each tile repeats one pattern: off-white fill, gray line border, the same name string on
		// the tile and its caption, a click listener on the tile, a 48-pixel icon, and a bold
		// 12-point caption (style 1 is Font.BOLD) in gray 102 text.
		menuReceitaOrcamentaria.setBackground(new java.awt.Color(250, 249,
				249));
		menuReceitaOrcamentaria.setBorder(BorderFactory
				.createLineBorder(new java.awt.Color(204, 204, 204)));
		menuReceitaOrcamentaria.setName("LANCTO_RECEITA_O");
		// The listener sits on the tile only. Clicks on the icon or caption still reach it because
		// Swing delivers mouse events to the nearest ancestor that has mouse listeners. Giving a
		// label a listener or a tooltip would stop clicks on that label from opening the screen.
		menuReceitaOrcamentaria.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				clicarLancamentoReceita(evt);
			}
		});

		iconReceitaOrcamentaria.setIcon(new ImageIcon(getClass().getResource(
				"/img/dinheiro_48.png"))); // NOI18N

		// setBackground on a label shows only when the label is opaque, and JLabel is not opaque
		// by default, so this gray is not painted unless opacity is turned on.
		labelReceitaOrcamentaria.setBackground(new java.awt.Color(204, 204,
				204));
		labelReceitaOrcamentaria.setFont(new java.awt.Font("SansSerif", 1,
				12)); // NOI18N
		labelReceitaOrcamentaria.setForeground(new java.awt.Color(102, 102,
				102));
		labelReceitaOrcamentaria.setIcon(new ImageIcon(getClass()
				.getResource("/img/topico.png"))); // NOI18N
		// The <html> prefix makes Swing render the caption as HTML, so a long caption wraps onto
		// further lines when the label is narrower than its text, instead of being cut off with an
		// ellipsis.
		labelReceitaOrcamentaria.setText("<html>Receitas Orçamentarios");
		labelReceitaOrcamentaria.setName("LANCTO_RECEITA_O");

		// Tile layout across: container margin, icon, a fixed 18-pixel gap, then the caption, then
		// the right margin. The caption is given minimum PREFERRED_SIZE, preferred 0 and maximum
		// Short.MAX_VALUE, so it is the element that stretches into the width left over.
		GroupLayout jPanel7Layout = new GroupLayout(menuReceitaOrcamentaria);
		menuReceitaOrcamentaria.setLayout(jPanel7Layout);
		jPanel7Layout
				.setHorizontalGroup(jPanel7Layout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanel7Layout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(iconReceitaOrcamentaria)
										.addGap(18, 18, 18)
										.addComponent(labelReceitaOrcamentaria,
												GroupLayout.PREFERRED_SIZE, 0,
												Short.MAX_VALUE)
										.addContainerGap()));
		// Down: a fixed 19-pixel top gap, then icon and caption centred on each other, then a
		// bottom gap with maximum Short.MAX_VALUE that absorbs extra height. The content therefore
		// stays near the top of a taller tile.
		jPanel7Layout
				.setVerticalGroup(jPanel7Layout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanel7Layout
										.createSequentialGroup()
										.addGap(19, 19, 19)
										.addGroup(
												jPanel7Layout
														.createParallelGroup(
																Alignment.CENTER)
														.addComponent(
																iconReceitaOrcamentaria)
														.addComponent(
																labelReceitaOrcamentaria,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addContainerGap(
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)));

		// Receitas Extra Orçamentarias tile, in the middle of the top row. It opens
		// LancamentoReceitaExtraPanel through clicarLancamentoReceitaExtra.
		menuReceitaExtra
				.setBackground(new java.awt.Color(250, 249, 249));
		menuReceitaExtra
				.setBorder(javax.swing.BorderFactory
						.createLineBorder(new java.awt.Color(204, 204,
								204)));
		menuReceitaExtra.setForeground(new java.awt.Color(204, 204, 204));
		menuReceitaExtra.setName("LANCTO_RECEITA_E");
		menuReceitaExtra.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				clicarLancamentoReceitaExtra(evt);
			}
		});

		iconReceitaExtra.setIcon(new ImageIcon(getClass().getResource(
				"/img/ficheiro_48.png"))); // NOI18N

		labelReceitaExtra.setBackground(new java.awt.Color(204, 204, 204));
		labelReceitaExtra.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
		labelReceitaExtra.setForeground(new java.awt.Color(102, 102, 102));
		labelReceitaExtra.setIcon(new ImageIcon(getClass().getResource(
				"/img/topico.png"))); // NOI18N
		labelReceitaExtra
				.setText("<html>Receitas Extra Orçamentarias");
		labelReceitaExtra.setName("LANCTO_RECEITA_E");

		GroupLayout jPanel8Layout = new GroupLayout(menuReceitaExtra);
		menuReceitaExtra.setLayout(jPanel8Layout);
		jPanel8Layout
				.setHorizontalGroup(jPanel8Layout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanel8Layout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(iconReceitaExtra)
										.addGap(18, 18, 18)
										.addComponent(
												labelReceitaExtra,
												GroupLayout.PREFERRED_SIZE, 0,
												Short.MAX_VALUE)
										.addContainerGap()));
		// Same vertical pattern with a 20-pixel top gap, one pixel more than the Receitas
		// Orçamentarios tile. Tiles in a row line up exactly only if these gaps are changed
		// together.
		jPanel8Layout
				.setVerticalGroup(jPanel8Layout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanel8Layout
										.createSequentialGroup()
										.addGap(20, 20, 20)
										.addGroup(
												jPanel8Layout
														.createParallelGroup(
																Alignment.CENTER)
														.addComponent(
																iconReceitaExtra)
														.addComponent(
																labelReceitaExtra,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addContainerGap(
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)));

		// Top-right tile. It opens TransferenciaBancariaPanel, and the tile and its caption carry
		// the same name string.
		menuTransferencia
				.setBackground(new java.awt.Color(250, 249, 249));
		menuTransferencia
				.setBorder(javax.swing.BorderFactory
						.createLineBorder(new java.awt.Color(204, 204,
								204)));
		menuTransferencia
				.setForeground(new java.awt.Color(204, 204, 204));
		menuTransferencia.setName("TRANSFERE_BANCO_");
		menuTransferencia.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				clicarTransferencia(evt);
			}
		});

		iconTransferencia.setIcon(new ImageIcon(getClass().getResource(
				"/img/pagto_48.png"))); // NOI18N

		labelTransferencia.setBackground(new java.awt.Color(204, 204, 204));
		labelTransferencia.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
		labelTransferencia.setForeground(new java.awt.Color(102, 102, 102));
		labelTransferencia.setIcon(new ImageIcon(getClass().getResource(
				"/img/topico.png"))); // NOI18N
		labelTransferencia.setText("<html>Transferências Bancárias");
		labelTransferencia.setName("TRANSFERE_BANCO_");

		GroupLayout jPanel9Layout = new GroupLayout(menuTransferencia);
		menuTransferencia.setLayout(jPanel9Layout);
		jPanel9Layout
				.setHorizontalGroup(jPanel9Layout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanel9Layout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(iconTransferencia)
										.addGap(18, 18, 18)
										.addComponent(
												labelTransferencia,
												GroupLayout.PREFERRED_SIZE, 0,
												Short.MAX_VALUE)
										.addContainerGap()));
		jPanel9Layout
				.setVerticalGroup(jPanel9Layout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanel9Layout
										.createSequentialGroup()
										.addGap(20, 20, 20)
										.addGroup(
												jPanel9Layout
														.createParallelGroup(
																Alignment.CENTER)
														.addComponent(
																iconTransferencia)
														.addComponent(
																labelTransferencia,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addContainerGap(
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)));

		// Pagamentos Orçamentários tile, the left column of the middle row. It opens
		// PagamentoOrcamentarioPanel.
		menuPagamentoOrcamentario.setBackground(new java.awt.Color(250, 249,
				249));
		menuPagamentoOrcamentario.setBorder(BorderFactory
				.createLineBorder(new java.awt.Color(204, 204, 204)));
		menuPagamentoOrcamentario.setName("PAGTO_ORCAMENTARIO");
		menuPagamentoOrcamentario.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				clicarPagamentoOrcamentario(evt);
			}
		});

		iconPagamentoOrcamentario.setIcon(new ImageIcon(getClass()
				.getResource("/img/calendar_down_48.png"))); // NOI18N

		labelPagamentoOrcamentario.setBackground(new java.awt.Color(204, 204,
				204));
		labelPagamentoOrcamentario.setFont(new java.awt.Font("SansSerif", 1,
				12)); // NOI18N
		labelPagamentoOrcamentario.setForeground(new java.awt.Color(102, 102,
				102));
		labelPagamentoOrcamentario.setIcon(new ImageIcon(getClass()
				.getResource("/img/topico.png"))); // NOI18N
		labelPagamentoOrcamentario
				.setText("<html>Pagamentos Orçamentários");
		labelPagamentoOrcamentario.setName("PAGTO_ORCAMENTARIO");

		GroupLayout jPanel10Layout = new GroupLayout(
				menuPagamentoOrcamentario);
		menuPagamentoOrcamentario.setLayout(jPanel10Layout);
		jPanel10Layout
				.setHorizontalGroup(jPanel10Layout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanel10Layout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(
												iconPagamentoOrcamentario)
										.addGap(18, 18, 18)
										.addComponent(
												labelPagamentoOrcamentario,
												GroupLayout.PREFERRED_SIZE, 0,
												Short.MAX_VALUE)
										.addContainerGap()));
		jPanel10Layout
				.setVerticalGroup(jPanel10Layout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanel10Layout
										.createSequentialGroup()
										.addGap(19, 19, 19)
										.addGroup(
												jPanel10Layout
														.createParallelGroup(
																Alignment.CENTER)
														.addComponent(
																iconPagamentoOrcamentario)
														.addComponent(
																labelPagamentoOrcamentario,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addContainerGap(
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)));

		// Pagamentos Extra Orçamentários tile at the centre of the grid. It opens
		// PagamentoExtraOrcamentarioPanel.
		menuPagamentoExtra
				.setBackground(new java.awt.Color(250, 249, 249));
		menuPagamentoExtra
				.setBorder(javax.swing.BorderFactory
						.createLineBorder(new java.awt.Color(204, 204,
								204)));
		menuPagamentoExtra
				.setForeground(new java.awt.Color(204, 204, 204));
		menuPagamentoExtra.setName("PAGTO_EXTRA");
		menuPagamentoExtra.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				clicarPagamentoExtra(evt);
			}
		});

		iconPagamentoExtra.setIcon(new ImageIcon(getClass().getResource(
				"/img/calendar_up_48.png"))); // NOI18N

		labelPagamentoExtra.setBackground(new java.awt.Color(204, 204, 204));
		labelPagamentoExtra.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
		labelPagamentoExtra.setForeground(new java.awt.Color(102, 102, 102));
		labelPagamentoExtra.setIcon(new ImageIcon(getClass().getResource(
				"/img/topico.png"))); // NOI18N
		labelPagamentoExtra
				.setText("<html>Pagamentos Extra Orçamentários");
		labelPagamentoExtra.setName("PAGTO_EXTRA");

		GroupLayout jPanel11Layout = new GroupLayout(menuPagamentoExtra);
		menuPagamentoExtra.setLayout(jPanel11Layout);
		jPanel11Layout
				.setHorizontalGroup(jPanel11Layout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanel11Layout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(iconPagamentoExtra)
										.addGap(18, 18, 18)
										.addComponent(labelPagamentoExtra,
												GroupLayout.PREFERRED_SIZE, 0,
												Short.MAX_VALUE)
										.addContainerGap()));
		// Ends with a zero-minimum flexible gap rather than a container gap. Unlike most tiles, no
		// default margin is therefore reserved below the icon and caption.
		jPanel11Layout
				.setVerticalGroup(jPanel11Layout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanel11Layout
										.createSequentialGroup()
										.addGap(20, 20, 20)
										.addGroup(
												jPanel11Layout
														.createParallelGroup(
																Alignment.CENTER)
														.addComponent(
																iconPagamentoExtra)
														.addComponent(
																labelPagamentoExtra,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addGap(0, 0, Short.MAX_VALUE)));

		// Cheque tile, the centre of the bottom row. It opens PagamentoChequePanel through
		// clicarCheque.
		menuCheque.setBackground(new java.awt.Color(250, 249, 249));
		menuCheque.setBorder(BorderFactory
				.createLineBorder(new java.awt.Color(204, 204, 204)));
		menuCheque.setForeground(new java.awt.Color(204, 204, 204));
		menuCheque.setName("CHEQUE");
		menuCheque.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				clicarCheque(evt);
			}
		});

		iconCheque.setIcon(new ImageIcon(getClass().getResource(
				"/img/calendar_look_48.png"))); // NOI18N

		labelCheque.setBackground(new java.awt.Color(204, 204, 204));
		labelCheque.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
		labelCheque.setForeground(new java.awt.Color(102, 102, 102));
		labelCheque.setIcon(new ImageIcon(getClass().getResource(
				"/img/topico.png"))); // NOI18N
		labelCheque.setText("<html>Emissão de Cheques");
		labelCheque.setName("CHEQUE");

		GroupLayout jPanel12Layout = new GroupLayout(menuCheque);
		menuCheque.setLayout(jPanel12Layout);
		jPanel12Layout
				.setHorizontalGroup(jPanel12Layout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanel12Layout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(iconCheque)
										.addGap(18, 18, 18)
										.addComponent(labelCheque,
												GroupLayout.PREFERRED_SIZE, 0,
												Short.MAX_VALUE)
										.addContainerGap()));
		// The vertical layout differs from the other tiles. A flexible top gap of at least 23
		// pixels comes first, then icon and caption are each aligned to the bottom: the icon above
		// a default container gap and the caption above a fixed 29 pixels. Extra height therefore
		// goes above the content, which stays anchored low in the tile.
		jPanel12Layout
				.setVerticalGroup(jPanel12Layout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanel12Layout
										.createSequentialGroup()
										.addContainerGap(23, Short.MAX_VALUE)
										.addGroup(
												jPanel12Layout
														.createParallelGroup(
																Alignment.LEADING)
														.addGroup(
																GroupLayout.Alignment.TRAILING,
																jPanel12Layout
																		.createSequentialGroup()
																		.addComponent(
																				iconCheque)
																		.addContainerGap())
														.addGroup(
																GroupLayout.Alignment.TRAILING,
																jPanel12Layout
																		.createSequentialGroup()
																		.addComponent(
																				labelCheque,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE)
																		.addGap(29,
																				29,
																				29)))));

		// Ordem de Pagamento tile, the left column of the bottom row. It opens PaymentOrderGrid.
		menuOrdemPagamento.setBackground(new java.awt.Color(250, 249, 249));
		menuOrdemPagamento.setBorder(BorderFactory
				.createLineBorder(new java.awt.Color(204, 204, 204)));
		menuOrdemPagamento.setName("ORDEM_PAGTO");
		menuOrdemPagamento.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				clicarOrdemPagamento(evt);
			}
		});

		iconOrdemPagamento.setIcon(new ImageIcon(getClass().getResource(
				"/img/envelope_dinheiro_48.png"))); // NOI18N

		labelOrdemPagamento.setBackground(new java.awt.Color(204, 204, 204));
		labelOrdemPagamento.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
		labelOrdemPagamento.setForeground(new java.awt.Color(102, 102, 102));
		labelOrdemPagamento.setIcon(new ImageIcon(getClass().getResource(
				"/img/topico.png"))); // NOI18N
		labelOrdemPagamento.setText("<html>Ordem de Pagamento");
		labelOrdemPagamento.setName("ORDEM_PAGTO");

		GroupLayout jPanel13Layout = new GroupLayout(menuOrdemPagamento);
		menuOrdemPagamento.setLayout(jPanel13Layout);
		jPanel13Layout
				.setHorizontalGroup(jPanel13Layout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanel13Layout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(iconOrdemPagamento)
										.addGap(18, 18, 18)
										.addComponent(labelOrdemPagamento,
												GroupLayout.PREFERRED_SIZE, 0,
												Short.MAX_VALUE)
										.addContainerGap()));
		// The bottom gap prefers 16 pixels and grows without limit, so a stretched tile keeps its
		// content near the top.
		jPanel13Layout
				.setVerticalGroup(jPanel13Layout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanel13Layout
										.createSequentialGroup()
										.addGap(19, 19, 19)
										.addGroup(
												jPanel13Layout
														.createParallelGroup(
																Alignment.CENTER)
														.addComponent(
																iconOrdemPagamento)
														.addComponent(
																labelOrdemPagamento,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addContainerGap(16, Short.MAX_VALUE)));

		// Pagamentos Restos Pagar tile, the right column of the middle row. It opens
		// PagamentoResto.
		menuPagamentoResto
				.setBackground(new java.awt.Color(250, 249, 249));
		menuPagamentoResto
				.setBorder(javax.swing.BorderFactory
						.createLineBorder(new java.awt.Color(204, 204,
								204)));
		menuPagamentoResto
				.setForeground(new java.awt.Color(204, 204, 204));
		menuPagamentoResto.setName("PAGTO_RESTO");
		menuPagamentoResto.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				clicarPagamentoResto(evt);
			}
		});

		iconPagamentoResto.setIcon(new ImageIcon(getClass().getResource(
				"/img/receita_48.png"))); // NOI18N

		labelPagamentoResto.setBackground(new java.awt.Color(204, 204, 204));
		labelPagamentoResto.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
		labelPagamentoResto.setForeground(new java.awt.Color(102, 102, 102));
		labelPagamentoResto.setIcon(new ImageIcon(getClass().getResource(
				"/img/topico.png"))); // NOI18N
		labelPagamentoResto.setText("<html>Pagamentos Restos Pagar");
		labelPagamentoResto.setName("PAGTO_RESTO");

		GroupLayout jPanel14Layout = new GroupLayout(menuPagamentoResto);
		menuPagamentoResto.setLayout(jPanel14Layout);
		jPanel14Layout
				.setHorizontalGroup(jPanel14Layout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanel14Layout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(iconPagamentoResto)
										.addGap(18, 18, 18)
										.addComponent(
												labelPagamentoResto,
												GroupLayout.PREFERRED_SIZE, 0,
												Short.MAX_VALUE)
										.addContainerGap()));
		jPanel14Layout
				.setVerticalGroup(jPanel14Layout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanel14Layout
										.createSequentialGroup()
										.addGap(20, 20, 20)
										.addGroup(
												jPanel14Layout
														.createParallelGroup(
																Alignment.CENTER)
														.addComponent(
																iconPagamentoResto)
														.addComponent(
																labelPagamentoResto,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addContainerGap(
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)));

		// Restituição de Receitas tile, the bottom-right corner of the grid. Its handler embeds
		// RestituicaoBusca directly, without an abrir... helper.
		menuRestituicao
				.setBackground(new java.awt.Color(250, 249, 249));
		menuRestituicao
				.setBorder(javax.swing.BorderFactory
						.createLineBorder(new java.awt.Color(204, 204,
								204)));
		menuRestituicao
				.setForeground(new java.awt.Color(204, 204, 204));
		menuRestituicao.setName("RESTITUICAO_RECEITA");
		menuRestituicao.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				clicarRestituicaoReceita(evt);
			}
		});

		iconRestituicao.setIcon(new ImageIcon(getClass().getResource(
				"/img/contabilizar_48.png"))); // NOI18N

		labelRestituicao.setBackground(new java.awt.Color(204, 204, 204));
		labelRestituicao.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
		labelRestituicao.setForeground(new java.awt.Color(102, 102, 102));
		labelRestituicao.setIcon(new ImageIcon(getClass().getResource(
				"/img/topico.png"))); // NOI18N
		labelRestituicao.setText("<html>Restituição de Receitas");
		labelRestituicao.setName("RESTITUICAO_RECEITA");

		GroupLayout jPanel15Layout = new GroupLayout(menuRestituicao);
		menuRestituicao.setLayout(jPanel15Layout);
		jPanel15Layout
				.setHorizontalGroup(jPanel15Layout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanel15Layout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(iconRestituicao)
										.addGap(18, 18, 18)
										.addComponent(labelRestituicao,
												GroupLayout.PREFERRED_SIZE, 0,
												Short.MAX_VALUE)
										.addContainerGap()));
		// The icon is placed 20 pixels from the top, while the caption is bottom-aligned 19 pixels
		// above its group's end with a container gap above. The two are positioned independently
		// instead of being centred on each other as in most tiles.
		jPanel15Layout
				.setVerticalGroup(jPanel15Layout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanel15Layout
										.createSequentialGroup()
										.addGroup(
												jPanel15Layout
														.createParallelGroup(
																Alignment.LEADING)
														.addGroup(
																jPanel15Layout
																		.createSequentialGroup()
																		.addGap(20,
																				20,
																				20)
																		.addComponent(
																				iconRestituicao))
														.addGroup(
																GroupLayout.Alignment.TRAILING,
																jPanel15Layout
																		.createSequentialGroup()
																		.addContainerGap()
																		.addComponent(
																				labelRestituicao,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE)
																		.addGap(19,
																				19,
																				19)))
										.addContainerGap(14, Short.MAX_VALUE)));

		// Columns, left to right: {menuPagamentoOrcamentario, menuOrdemPagamento,
		// menuReceitaOrcamentaria}, {menuReceitaExtra, menuPagamentoExtra, menuCheque} and
		// {menuPagamentoResto, menuTransferencia, menuRestituicao}. Combined with the rows set
		// below, the screen shows the two revenue tiles and Transferências on top, the three
		// payment tiles in the middle, and Ordem de Pagamento, Cheques and Restituição at the
		// bottom. Every tile has maximum Short.MAX_VALUE so the columns share the width, followed
		// by a 25-pixel right margin.
		GroupLayout panelMenusLayout = new GroupLayout(panelMenus);
		panelMenus.setLayout(panelMenusLayout);
		panelMenusLayout
				.setHorizontalGroup(panelMenusLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								panelMenusLayout
										.createSequentialGroup()
										.addGroup(
												panelMenusLayout
														.createParallelGroup(
																Alignment.TRAILING)
														.addComponent(
																menuPagamentoOrcamentario,
																GroupLayout.Alignment.LEADING,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE)
														.addComponent(
																menuOrdemPagamento,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE)
														.addComponent(
																menuReceitaOrcamentaria,
																GroupLayout.Alignment.LEADING,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE))
										.addPreferredGap(ComponentPlacement.RELATED)
										.addGroup(
												panelMenusLayout
														.createParallelGroup(Alignment.TRAILING)
														.addComponent(
																menuReceitaExtra,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE)
														.addComponent(
																menuPagamentoExtra,
																GroupLayout.Alignment.LEADING,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE)
														.addComponent(
																menuCheque,
																GroupLayout.Alignment.LEADING,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE))
										.addPreferredGap(ComponentPlacement.RELATED)
                                        .addGroup(
                                                panelMenusLayout
                                                        .createParallelGroup(
                                                                Alignment.TRAILING)
                                                        .addComponent(
                                                                menuPagamentoResto,
                                                                GroupLayout.Alignment.LEADING,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                Short.MAX_VALUE)
                                                        .addComponent(
                                                                menuTransferencia,
                                                                GroupLayout.Alignment.LEADING,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                Short.MAX_VALUE)
                                                        .addComponent(
                                                                menuRestituicao,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                Short.MAX_VALUE))
										.addGap(25, 25, 25)));
		// Rows: {menuTransferencia, menuReceitaExtra, menuReceitaOrcamentaria},
		// {menuPagamentoResto, menuPagamentoExtra, menuPagamentoOrcamentario}, then {menuCheque,
		// menuRestituicao, menuOrdemPagamento}. Groups created with resizable false keep their
		// preferred size, and members with maximum Short.MAX_VALUE stretch to it, so in each of
		// the first two rows the two left tiles get equal heights. In the bottom row the cheque
		// tile sits low and the other two sit high.
		panelMenusLayout
				.setVerticalGroup(panelMenusLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								panelMenusLayout
										.createSequentialGroup()
										.addGap(0, 0, 0)
										.addGroup(
												panelMenusLayout
														.createParallelGroup(
																Alignment.LEADING)
														.addComponent(
																menuTransferencia,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addGroup(
																panelMenusLayout
																		.createParallelGroup(
																				Alignment.TRAILING,
																				false)
																		.addComponent(
																				menuReceitaExtra,
																				GroupLayout.Alignment.LEADING,
																				GroupLayout.PREFERRED_SIZE,
																				0,
																				Short.MAX_VALUE)
																		.addComponent(
																				menuReceitaOrcamentaria,
																				GroupLayout.Alignment.LEADING,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				Short.MAX_VALUE)))
										.addPreferredGap(ComponentPlacement.RELATED)
										.addGroup(
												panelMenusLayout
														.createParallelGroup(
																Alignment.LEADING,
																false)
														.addComponent(
																menuPagamentoResto,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																menuPagamentoExtra,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE)
														.addComponent(
																menuPagamentoOrcamentario,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE))
										.addPreferredGap(ComponentPlacement.RELATED)
										.addGroup(
												panelMenusLayout
														.createParallelGroup(
																Alignment.LEADING)
														.addGroup(
																GroupLayout.Alignment.TRAILING,
																panelMenusLayout
																		.createSequentialGroup()
																		.addGap(0,
																				0,
																				Short.MAX_VALUE)
																		.addComponent(
																				menuCheque,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE))
														.addGroup(
																panelMenusLayout
																		.createSequentialGroup()
																		.addGroup(
																				panelMenusLayout
																						.createParallelGroup(
																								Alignment.LEADING)
																						.addComponent(
																								menuRestituicao,
																								GroupLayout.PREFERRED_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.PREFERRED_SIZE)
																						.addComponent(
																								menuOrdemPagamento,
																								GroupLayout.PREFERRED_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.PREFERRED_SIZE))
																		.addGap(0,
																				0,
																				Short.MAX_VALUE)))
										.addContainerGap()));

		// Titles over the two lower column groups. The main vertical layout puts them on a shared
		// baseline.
		titleRelatorios.setFont(new java.awt.Font("SansSerif", 0, 24)); // NOI18N
		titleRelatorios.setText("RELATÓRIOS");

		titleConsultas.setFont(new java.awt.Font("SansSerif", 0, 24)); // NOI18N
		titleConsultas.setText("CONSULTAS");

		// All heading panels prefer 189 by 25, but the main layout sets its own widths: 193
		// preferred for PAGAMENTOS and RECEITAS, 149 for LISTAGENS, 184 for OUTROS and 183 for
		// OUTRAS LISTAGENS.
		panelHeaderPagamentos.setPreferredSize(new java.awt.Dimension(189,
				25));

		headerPagamentos.setFont(new java.awt.Font("SansSerif", 1, 11)); // NOI18N
		headerPagamentos.setText("PAGAMENTOS");

		// Heading label at 99 pixels followed by a gap that can shrink to zero or grow, so the
		// text stays at the left edge whatever width the panel gets.
		GroupLayout jPanel5Layout = new GroupLayout(panelHeaderPagamentos);
		panelHeaderPagamentos.setLayout(jPanel5Layout);
		jPanel5Layout.setHorizontalGroup(jPanel5Layout.createParallelGroup(
				Alignment.LEADING).addGroup(
				jPanel5Layout.createSequentialGroup().addComponent(
						headerPagamentos,
						GroupLayout.PREFERRED_SIZE, 99, GroupLayout.PREFERRED_SIZE)
						.addGap(0, 0, Short.MAX_VALUE)));
		// The label fills the height and prefers 25 pixels, matching the panel's preferred height.
		jPanel5Layout.setVerticalGroup(jPanel5Layout.createParallelGroup(
				Alignment.LEADING).addComponent(headerPagamentos,
				javax.swing.GroupLayout.DEFAULT_SIZE, 25,
				Short.MAX_VALUE));

		// Query links under PAGAMENTOS. Each one embeds a consulta panel whose constructor takes
		// callback before acesso, the reverse of the panels opened by the tiles.
		linkEmpenhosOrcamentarios.setBackground(new java.awt.Color(255, 255,
				255));
		linkEmpenhosOrcamentarios.setIcon(new ImageIcon(getClass()
				.getResource("/img/topico.png"))); // NOI18N
		linkEmpenhosOrcamentarios.setText("Empenhos orçamentários");
		linkEmpenhosOrcamentarios.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
		linkEmpenhosOrcamentarios.setName("CONSULTAR_PAGTO");
		linkEmpenhosOrcamentarios.setOpaque(false);
		linkEmpenhosOrcamentarios.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				clicarConsultaPagamentoOrcamentario(evt);
			}
		});

		// Extra-budget payment query. clicarEmpenhosExtra embeds ConsultaPagamentoExtra.
		linkEmpenhosExtra.setBackground(new java.awt.Color(255, 255, 255));
		linkEmpenhosExtra.setIcon(new ImageIcon(getClass().getResource(
				"/img/topico.png"))); // NOI18N
		linkEmpenhosExtra.setText("Empenos extra-orçamentários");
		linkEmpenhosExtra.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
		linkEmpenhosExtra.setName("CONSULTAR_PAGTOEXTRA");
		linkEmpenhosExtra.setOpaque(false);
		linkEmpenhosExtra.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				clicarEmpenhosExtra(evt);
			}
		});

		// Restos a pagar query. clicarEmpenhosResto embeds RestosPagarPanel, not the
		// PagamentoResto entry panel used by the tile.
		linkEmpenhosResto.setBackground(new java.awt.Color(255, 255, 255));
		linkEmpenhosResto.setIcon(new ImageIcon(getClass().getResource(
				"/img/topico.png"))); // NOI18N
		linkEmpenhosResto.setText("Empenhos de restos a pagar");
		linkEmpenhosResto.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
		linkEmpenhosResto.setName("CONSULTAR_PAGTORESTO");
		linkEmpenhosResto.setOpaque(false);
		linkEmpenhosResto.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				clicarEmpenhosResto(evt);
			}
		});

		panelHeaderListagens.setPreferredSize(new java.awt.Dimension(189,
				25));

		headerListagens.setFont(new java.awt.Font("SansSerif", 1, 11)); // NOI18N
		headerListagens.setText("LISTAGENS");

		GroupLayout jPanel2Layout = new GroupLayout(panelHeaderListagens);
		panelHeaderListagens.setLayout(jPanel2Layout);
		// The trailing gap prefers 50 pixels: 99 for the label plus 50 gives 149, which is the
		// fixed width the main layout assigns this panel. The two layouts therefore agree on the
		// column width.
		jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(
				Alignment.LEADING).addGroup(
				jPanel2Layout.createSequentialGroup().addComponent(
						headerListagens,
						GroupLayout.PREFERRED_SIZE, 99, GroupLayout.PREFERRED_SIZE)
						.addGap(0, 50, Short.MAX_VALUE)));
		jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(
				Alignment.LEADING).addComponent(headerListagens,
				javax.swing.GroupLayout.DEFAULT_SIZE, 25,
				Short.MAX_VALUE));

		// Report links in the RELATÓRIOS column. Boletim de caixa diário, Boletim analítico da
		// receita and Transferências financeiras open dialogs centred over this panel, while
		// Boletim diário de pagamento runs its report directly.
		linkBoletimCaixa.setBackground(new java.awt.Color(255, 255, 255));
		linkBoletimCaixa.setIcon(new ImageIcon(getClass().getResource(
				"/img/topico.png"))); // NOI18N
		linkBoletimCaixa.setText("Boletim de caixa diário");
		linkBoletimCaixa.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
		linkBoletimCaixa.setName("BOLETIM_CAIXA");
		linkBoletimCaixa.setOpaque(false);
		linkBoletimCaixa.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				clicarBoletimCaixa(evt);
			}
		});

		linkBoletimReceita.setBackground(new java.awt.Color(255, 255, 255));
		linkBoletimReceita.setIcon(new ImageIcon(getClass().getResource(
				"/img/topico.png"))); // NOI18N
		linkBoletimReceita.setText("Boletim analítico da receita");
		linkBoletimReceita.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
		linkBoletimReceita.setName("BOLETIM_RECEITA");
		linkBoletimReceita.setOpaque(false);
		linkBoletimReceita.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				clicarBoletimReceita(evt);
			}
		});

		// Runs RptBoletimPagto with the value of Util.hoje(), taken at click time.
		linkBoletimPagamento.setBackground(new java.awt.Color(255, 255, 255));
		linkBoletimPagamento.setIcon(new ImageIcon(getClass().getResource(
				"/img/topico.png"))); // NOI18N
		linkBoletimPagamento.setText("Boletim diário de pagamento");
		linkBoletimPagamento.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
		linkBoletimPagamento.setName("BOLETIM_PAGTO");
		linkBoletimPagamento.setOpaque(false);
		linkBoletimPagamento.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				clicarBoletimPagamento(evt);
			}
		});

		// Opens ImprimirTransferencias, not the TransferenciaBancariaPanel opened by the
		// Transferências tile.
		linkTransferenciasFinanceiras.setBackground(new java.awt.Color(255,
				255, 255));
		linkTransferenciasFinanceiras.setIcon(new ImageIcon(getClass()
				.getResource("/img/topico.png"))); // NOI18N
		linkTransferenciasFinanceiras.setText("Transferências financeiras");
		linkTransferenciasFinanceiras.setFont(new java.awt.Font("SansSerif",
				0, 11)); // NOI18N
		linkTransferenciasFinanceiras.setName("TRANSFERE_FINANCEIRA");
		linkTransferenciasFinanceiras.setOpaque(false);
		linkTransferenciasFinanceiras.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				clicarTransferenciasFinanceiras(evt);
			}
		});

		panelHeaderReceitas.setPreferredSize(new java.awt.Dimension(189, 25));

		headerReceitas.setFont(new java.awt.Font("SansSerif", 1, 11)); // NOI18N
		headerReceitas.setText("RECEITAS");

		GroupLayout jPanel6Layout = new GroupLayout(panelHeaderReceitas);
		panelHeaderReceitas.setLayout(jPanel6Layout);
		jPanel6Layout.setHorizontalGroup(jPanel6Layout.createParallelGroup(
				Alignment.LEADING).addGroup(
				jPanel6Layout.createSequentialGroup().addComponent(
						headerReceitas,
						GroupLayout.PREFERRED_SIZE, 99, GroupLayout.PREFERRED_SIZE)
						.addGap(0, 0, Short.MAX_VALUE)));
		jPanel6Layout.setVerticalGroup(jPanel6Layout.createParallelGroup(
				Alignment.LEADING).addComponent(headerReceitas, GroupLayout.DEFAULT_SIZE, 25,
				Short.MAX_VALUE));

		// Revenue query links under RECEITAS. Each one embeds a consulta panel through
		// exibirPainel, passing callback first.
		linkReceitaOrcamentaria.setBackground(new java.awt.Color(255, 255,
				255));
		linkReceitaOrcamentaria.setIcon(new ImageIcon(getClass().getResource(
				"/img/topico.png"))); // NOI18N
		linkReceitaOrcamentaria.setText("Orçamentárias");
		linkReceitaOrcamentaria.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
		linkReceitaOrcamentaria.setName("receitaOca");
		linkReceitaOrcamentaria.setOpaque(false);

		linkReceitaOrcamentaria.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				clicarReceitaOrcamentaria(evt);
			}
		});

		linkReceitaExtraOrcamentaria
				.setBackground(new java.awt.Color(255, 255, 255));
		linkReceitaExtraOrcamentaria.setIcon(new ImageIcon(getClass()
				.getResource("/img/topico.png"))); // NOI18N
		linkReceitaExtraOrcamentaria.setText("Extra-orçamentárias");
		linkReceitaExtraOrcamentaria.setFont(new java.awt.Font("SansSerif",
				0, 11)); // NOI18N
		linkReceitaExtraOrcamentaria.setName("receitaExtOca");
		linkReceitaExtraOrcamentaria.setOpaque(false);

		linkReceitaExtraOrcamentaria.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				clicarReceitaExtraOrcamentaria(evt);
			}
		});

		linkRestituicaoReceita.setBackground(new java.awt.Color(255, 255, 255));
		linkRestituicaoReceita.setIcon(new ImageIcon(getClass().getResource(
				"/img/topico.png"))); // NOI18N
		linkRestituicaoReceita.setText("Restituição de receita");
		linkRestituicaoReceita.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
		linkRestituicaoReceita.setName("restituicaoReceita");
		linkRestituicaoReceita.setOpaque(false);

		linkRestituicaoReceita.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				clicarRestituicaoReceitaLista(evt);
			}
		});

		// Caixa Diário under OUTROS reaches CaixaConsultaDialog through abrirDiarioCaixa. The
		// Diário de Caixa link reaches DiarioCaixaDialog through abrirBoletimCaixaDiario, so the
		// helper names do not follow the link captions.
		linkCaixaDiario.setBackground(new java.awt.Color(255, 255, 255));
		linkCaixaDiario.setIcon(new ImageIcon(getClass().getResource(
				"/img/topico.png"))); // NOI18N
		linkCaixaDiario.setText("Caixa Diário");
		linkCaixaDiario.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
		linkCaixaDiario.setName("CONSULTA_CAIXA");
		linkCaixaDiario.setOpaque(false);
		linkCaixaDiario.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				clicarConsultaCaixaDiario(evt);
			}
		});

		// Revenue report links under OUTRAS LISTAGENS. They share abrirRelatorioReceita and differ
		// only in the title and the two code strings passed.
		linkReceitasOrcamentarias
				.setBackground(new java.awt.Color(255, 255, 255));
		linkReceitasOrcamentarias.setIcon(new ImageIcon(getClass()
				.getResource("/img/topico.png"))); // NOI18N
		linkReceitasOrcamentarias.setText("Receitas orçamentárias");
		linkReceitasOrcamentarias.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
		linkReceitasOrcamentarias.setName("REL_RECEITA");
		linkReceitasOrcamentarias.setOpaque(false);

		linkReceitasOrcamentarias.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				clicarReceitasOrcamentarias(evt);
			}
		});

		linkReceitasExtra.setBackground(new java.awt.Color(255, 255, 255));
		linkReceitasExtra.setIcon(new ImageIcon(getClass().getResource(
				"/img/topico.png"))); // NOI18N
		linkReceitasExtra.setText("Receitas extra-orçamentárias");
		linkReceitasExtra.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
		linkReceitasExtra.setName("RECEITAEXTRA");
		linkReceitasExtra.setOpaque(false);

		linkReceitasExtra.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				clicarReceitasExtra(evt);
			}
		});

		// Horizontally this link sits in the OUTRAS LISTAGENS sub-column. Vertically it shares a
		// baseline with Empenhos de restos a pagar in the right-hand sequence, with a fixed
		// 15-pixel height there. Moving it means editing both axes.
		linkRestituicaoCredor
				.setBackground(new java.awt.Color(255, 255, 255));
		linkRestituicaoCredor.setIcon(new ImageIcon(getClass().getResource(
				"/img/topico.png"))); // NOI18N
		linkRestituicaoCredor.setText("Restituição de receitas");
		linkRestituicaoCredor.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
		linkRestituicaoCredor.setName("restituicaoCredForne");
		linkRestituicaoCredor.setOpaque(false);

		linkRestituicaoCredor.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				clicarRestituicaoCredor(evt);
			}
		});

		// Divida de fornecedores under OUTROS. It embeds EmpenhoFornecedorPanel and then requests
		// focus for it.
		linkDividaFornecedores.setBackground(new java.awt.Color(255, 255, 255));
		linkDividaFornecedores.setIcon(new ImageIcon(getClass().getResource(
				"/img/topico.png"))); // NOI18N
		linkDividaFornecedores.setText("Divida de fornecedores");
		linkDividaFornecedores.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
		linkDividaFornecedores.setName("DIVIDA_FORNECEDOR");
		linkDividaFornecedores.setOpaque(false);

		linkDividaFornecedores.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				clicarDividaFornecedor(evt);
			}
		});

		// 99 for the label plus an 85-pixel preferred gap gives 184, the width the main layout
		// gives this panel.
		panelHeaderOutros.setPreferredSize(new java.awt.Dimension(189, 25));

		headerOutros.setFont(new java.awt.Font("SansSerif", 1, 11)); // NOI18N
		headerOutros.setText("OUTROS");

		GroupLayout jPanel4Layout = new GroupLayout(panelHeaderOutros);
		panelHeaderOutros.setLayout(jPanel4Layout);
		jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(
				Alignment.LEADING).addGroup(
				jPanel4Layout.createSequentialGroup().addComponent(
						headerOutros,
						GroupLayout.PREFERRED_SIZE, 99, GroupLayout.PREFERRED_SIZE)
						.addGap(0, 85, Short.MAX_VALUE)));
		jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(
				Alignment.LEADING).addComponent(headerOutros,
				GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE));

		panelHeaderOutrasListagens.setPreferredSize(new java.awt.Dimension(
				189, 25));

		headerOutrasListagens.setFont(new java.awt.Font("SansSerif", 1, 11)); // NOI18N
		headerOutrasListagens.setText("OUTRAS LISTAGENS");

		// This heading label is 139 pixels wide instead of 99 to fit the longer OUTRAS LISTAGENS
		// text, and it has no preferred trailing gap.
		GroupLayout jPanel3Layout = new GroupLayout(
				panelHeaderOutrasListagens);
		panelHeaderOutrasListagens.setLayout(jPanel3Layout);
		jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(
				Alignment.LEADING).addGroup(
				jPanel3Layout.createSequentialGroup().addComponent(
						headerOutrasListagens,
						GroupLayout.PREFERRED_SIZE, 139, GroupLayout.PREFERRED_SIZE)
						.addGap(0, 0, Short.MAX_VALUE)));
		jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(
				Alignment.LEADING).addComponent(headerOutrasListagens,
				GroupLayout.DEFAULT_SIZE, 25,
				Short.MAX_VALUE));

		// The layout must be built for this panel and then set on it; GroupLayout refuses to lay
		// out any container other than the one it was created with. Across, a full-width panelTopo
		// and panelMenus sit above three side-by-side groups. The first holds RELATÓRIOS with the
		// LISTAGENS and OUTRAS LISTAGENS sub-columns and the boletim links. The second holds
		// CONSULTAS with the PAGAMENTOS and RECEITAS links. The third holds OUTROS.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		// Groups built with createParallelGroup(alignment, false) are not resizable. They take
		// their preferred width, and members with maximum Short.MAX_VALUE stretch to it, which
		// gives the LISTAGENS links, the OUTRAS LISTAGENS links and the two boletim links a common
		// width within each group. Fixed widths such as 145, 163 and 166 mark links or titles that
		// must not grow.
		layout.setHorizontalGroup(layout
				.createParallelGroup(Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										layout.createParallelGroup(
												Alignment.LEADING)
												.addComponent(panelTopo,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.DEFAULT_SIZE,
														Short.MAX_VALUE)
												.addGroup(
														layout.createSequentialGroup()
																.addGroup(
																		layout.createParallelGroup(
																				Alignment.LEADING)
																				.addComponent(
																						panelMenus,
																						GroupLayout.DEFAULT_SIZE,
																						GroupLayout.DEFAULT_SIZE,
																						Short.MAX_VALUE)
																				.addGroup(
																						layout.createSequentialGroup()
																								.addGroup(
																										layout.createParallelGroup(
																												Alignment.LEADING)
																												.addComponent(
																														titleRelatorios,
																														GroupLayout.PREFERRED_SIZE,
																														166,
																														GroupLayout.PREFERRED_SIZE)
																												.addComponent(
																														linkBoletimCaixa,
																														GroupLayout.PREFERRED_SIZE,
																														145,
																														GroupLayout.PREFERRED_SIZE)
																												.addComponent(
																														linkTransferenciasFinanceiras,
																														GroupLayout.PREFERRED_SIZE,
																														GroupLayout.DEFAULT_SIZE,
																														GroupLayout.PREFERRED_SIZE)
																												.addGroup(
																														layout.createSequentialGroup()
																																.addGroup(
																																		layout.createParallelGroup(
																																				Alignment.LEADING)
																																				.addGroup(
																																						layout.createParallelGroup(
																																								Alignment.LEADING,
																																								false)
																																								.addComponent(
																																										linkConciliacaoBancaria,
																																										GroupLayout.DEFAULT_SIZE,
																																										GroupLayout.DEFAULT_SIZE,
																																										Short.MAX_VALUE)
																																								.addComponent(
																																										linkBoletimBancos,
																																										GroupLayout.DEFAULT_SIZE,
																																										GroupLayout.DEFAULT_SIZE,
																																										Short.MAX_VALUE)
																																								.addComponent(
																																										linkDiarioCaixa,
																																										GroupLayout.DEFAULT_SIZE,
																																										GroupLayout.DEFAULT_SIZE,
																																										Short.MAX_VALUE)
																																								.addComponent(
																																										linkCaixaAnual,
																																										GroupLayout.DEFAULT_SIZE,
																																										GroupLayout.DEFAULT_SIZE,
																																										Short.MAX_VALUE)
																																								.addComponent(
																																										linkCaixaMensal,
																																										GroupLayout.PREFERRED_SIZE,
																																										145,
																																										GroupLayout.PREFERRED_SIZE))
																																				.addComponent(
																																						panelHeaderListagens,
																																						GroupLayout.PREFERRED_SIZE,
																																						149,
																																						GroupLayout.PREFERRED_SIZE))
																																.addPreferredGap(
																																		ComponentPlacement.RELATED)
																																.addGroup(
																																		layout.createParallelGroup(
																																				Alignment.TRAILING,
																																				false)
																																				.addComponent(
																																						linkReceitasExtra,
																																						GroupLayout.Alignment.LEADING,
																																						GroupLayout.DEFAULT_SIZE,
																																						GroupLayout.DEFAULT_SIZE,
																																						Short.MAX_VALUE)
																																				.addComponent(
																																						linkReceitasOrcamentarias,
																																						GroupLayout.Alignment.LEADING,
																																						GroupLayout.DEFAULT_SIZE,
																																						GroupLayout.DEFAULT_SIZE,
																																						Short.MAX_VALUE)
																																				.addComponent(
																																						panelHeaderOutrasListagens,
																																						GroupLayout.Alignment.LEADING,
																																						GroupLayout.DEFAULT_SIZE,
																																						183,
																																						Short.MAX_VALUE)
																																				.addComponent(
																																						linkRestituicaoCredor,
																																						GroupLayout.Alignment.LEADING,
																																						GroupLayout.PREFERRED_SIZE,
																																						174,
																																						GroupLayout.PREFERRED_SIZE)))
																								.addGroup(
																										layout.createParallelGroup(
																												Alignment.TRAILING,
																												false)
																												.addComponent(
																														linkBoletimReceita,
																														GroupLayout.Alignment.LEADING,
																														GroupLayout.DEFAULT_SIZE,
																														GroupLayout.DEFAULT_SIZE,
																														Short.MAX_VALUE)
																												.addComponent(
																														linkBoletimPagamento,
																														GroupLayout.Alignment.LEADING,
																														GroupLayout.DEFAULT_SIZE,
																														GroupLayout.DEFAULT_SIZE,
																														Short.MAX_VALUE)))
																				.addPreferredGap(
																						ComponentPlacement.RELATED)
																				.addGroup(
																						layout.createParallelGroup(
																								Alignment.LEADING,
																								false)
																								.addComponent(
																										titleConsultas,
																										GroupLayout.PREFERRED_SIZE,
																										166,
																										GroupLayout.PREFERRED_SIZE)
																								.addComponent(
																										linkReceitaExtraOrcamentaria,
																										GroupLayout.PREFERRED_SIZE,
																										163,
																										GroupLayout.PREFERRED_SIZE)
																								.addComponent(
																										linkReceitaOrcamentaria,
																										GroupLayout.PREFERRED_SIZE,
																										163,
																										GroupLayout.PREFERRED_SIZE)
																								.addComponent(
																										linkRestituicaoReceita,
																										GroupLayout.PREFERRED_SIZE,
																										163,
																										GroupLayout.PREFERRED_SIZE)
																								.addComponent(
																										panelHeaderPagamentos,
																										GroupLayout.DEFAULT_SIZE,
																										193,
																										Short.MAX_VALUE)
																								.addComponent(
																										linkEmpenhosOrcamentarios,
																										GroupLayout.DEFAULT_SIZE,
																										GroupLayout.DEFAULT_SIZE,
																										Short.MAX_VALUE)
																								.addComponent(
																										linkEmpenhosExtra,
																										GroupLayout.DEFAULT_SIZE,
																										193,
																										Short.MAX_VALUE)
																								.addComponent(
																										linkEmpenhosResto,
																										GroupLayout.DEFAULT_SIZE,
																										GroupLayout.DEFAULT_SIZE,
																										Short.MAX_VALUE)
																								.addComponent(
																										linkOrdemPagamento,
																										GroupLayout.DEFAULT_SIZE,
																										GroupLayout.DEFAULT_SIZE,
																										Short.MAX_VALUE)
																								.addComponent(
																										panelHeaderReceitas,
																										GroupLayout.DEFAULT_SIZE,
																										193,
																										Short.MAX_VALUE))
																				.addPreferredGap(
																						ComponentPlacement.RELATED)
																				.addGroup(
																						layout.createParallelGroup(
																								Alignment.LEADING)
																								.addGroup(
																										layout.createParallelGroup(
																												Alignment.LEADING,
																												false)
																												.addComponent(
																														linkCaixaDiario,
																														GroupLayout.DEFAULT_SIZE,
																														163,
																														Short.MAX_VALUE)
																												.addComponent(
																														linkDividaFornecedores,
																														GroupLayout.DEFAULT_SIZE,
																														163,
																														Short.MAX_VALUE))
																								.addComponent(
																										panelHeaderOutros,
																										GroupLayout.PREFERRED_SIZE,
																										184,
																										GroupLayout.PREFERRED_SIZE))))
																.addContainerGap()))));
		// Down: panelTopo and panelMenus at preferred height, an unrelated gap, the two titles on
		// a shared baseline, then two sequences side by side. The left one runs the two heading
		// blocks in parallel, a fixed 7-pixel gap, then Conciliação bancária through
		// Transferências financeiras. The right one pairs rows by baseline, such as Empenhos
		// orçamentários with Caixa Diário, before Ordem de Pagamento and the RECEITAS block. A
		// closing gap prefers 15 pixels and can grow.
		layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
				.addGroup(
						Alignment.TRAILING, layout.createSequentialGroup()
								.addContainerGap()
								.addComponent(panelTopo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(ComponentPlacement.RELATED)
								.addComponent(panelMenus, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(ComponentPlacement.UNRELATED)
								.addGroup(
										layout.createParallelGroup(
												Alignment.BASELINE)
												.addComponent(titleRelatorios)
												.addComponent(titleConsultas))
								.addPreferredGap(ComponentPlacement.RELATED)
								.addGroup(layout.createParallelGroup(Alignment.LEADING)
												.addGroup(
														layout.createSequentialGroup()
																.addGroup(
																		layout.createParallelGroup(
																				Alignment.LEADING)
																				.addGroup(
																						layout.createSequentialGroup()
																								.addComponent(
																										panelHeaderListagens,
																										GroupLayout.PREFERRED_SIZE,
																										GroupLayout.DEFAULT_SIZE,
																										GroupLayout.PREFERRED_SIZE)
																								.addPreferredGap(
																										ComponentPlacement.RELATED)
																								.addComponent(
																										linkCaixaMensal,
																										GroupLayout.PREFERRED_SIZE,
																										GroupLayout.DEFAULT_SIZE,
																										GroupLayout.PREFERRED_SIZE)
																								.addPreferredGap(
																										ComponentPlacement.RELATED)
																								.addComponent(
																										linkCaixaAnual,
																										GroupLayout.PREFERRED_SIZE,
																										GroupLayout.DEFAULT_SIZE,
																										GroupLayout.PREFERRED_SIZE)
																								.addPreferredGap(
																										ComponentPlacement.RELATED)
																								.addComponent(
																										linkDiarioCaixa,
																										GroupLayout.PREFERRED_SIZE,
																										GroupLayout.DEFAULT_SIZE,
																										GroupLayout.PREFERRED_SIZE))
																				.addGroup(
																						layout.createSequentialGroup()
																								.addComponent(
																										panelHeaderOutrasListagens,
																										GroupLayout.PREFERRED_SIZE,
																										GroupLayout.DEFAULT_SIZE,
																										GroupLayout.PREFERRED_SIZE)
																								.addPreferredGap(
																										ComponentPlacement.RELATED)
																								.addComponent(
																										linkReceitasOrcamentarias,
																										GroupLayout.PREFERRED_SIZE,
																										GroupLayout.DEFAULT_SIZE,
																										GroupLayout.PREFERRED_SIZE)
																								.addPreferredGap(
																										ComponentPlacement.RELATED)
																								.addComponent(
																										linkReceitasExtra,
																										GroupLayout.PREFERRED_SIZE,
																										GroupLayout.DEFAULT_SIZE,
																										GroupLayout.PREFERRED_SIZE)))
                                                                                                               .addGap(7, 7, 7)
                                                                                                               .addComponent(
                                                                                                                       linkConciliacaoBancaria,
                                                                                                                       GroupLayout.PREFERRED_SIZE,
                                                                                                                       GroupLayout.DEFAULT_SIZE,
                                                                                                                       GroupLayout.PREFERRED_SIZE)
                                                                                                               .addPreferredGap(
                                                                                                                       ComponentPlacement.RELATED)
                                                                                                               .addComponent(
                                                                                                                       linkBoletimBancos,
                                                                                                                       GroupLayout.PREFERRED_SIZE,
                                                                                                                       GroupLayout.DEFAULT_SIZE,
                                                                                                                       GroupLayout.PREFERRED_SIZE)
                                                                                                               .addPreferredGap(
                                                                                                                       ComponentPlacement.RELATED)
                                                                                                               .addComponent(
                                                                                                                       linkBoletimCaixa,
                                                                                                                       GroupLayout.PREFERRED_SIZE,
                                                                                                                       GroupLayout.DEFAULT_SIZE,
                                                                                                                       GroupLayout.PREFERRED_SIZE)
                                                                                                               .addPreferredGap(
                                                                                                                       ComponentPlacement.RELATED)
                                                                                                               .addComponent(
                                                                                                                       linkBoletimReceita,
                                                                                                                       GroupLayout.PREFERRED_SIZE,
                                                                                                                       GroupLayout.DEFAULT_SIZE,
                                                                                                                       GroupLayout.PREFERRED_SIZE)
                                                                                                               .addPreferredGap(
                                                                                                                       ComponentPlacement.RELATED)
                                                                                                               .addComponent(
                                                                                                                       linkBoletimPagamento,
                                                                                                                       GroupLayout.PREFERRED_SIZE,
                                                                                                                       GroupLayout.DEFAULT_SIZE,
                                                                                                                       GroupLayout.PREFERRED_SIZE)
                                                                                                               .addPreferredGap(
                                                                                                                       ComponentPlacement.RELATED)
                                                                                                               .addComponent(
                                                                                                                       linkTransferenciasFinanceiras,
                                                                                                                       GroupLayout.PREFERRED_SIZE,
                                                                                                                       GroupLayout.DEFAULT_SIZE,
                                                                                                                       GroupLayout.PREFERRED_SIZE))
																.addGroup(
																		layout.createSequentialGroup()
																				.addGroup(
																						layout.createParallelGroup(
																								Alignment.LEADING)
																								.addComponent(
																										panelHeaderPagamentos,
																										GroupLayout.PREFERRED_SIZE,
																										GroupLayout.DEFAULT_SIZE,
																										GroupLayout.PREFERRED_SIZE)
																								.addComponent(
																										panelHeaderOutros,
																										GroupLayout.PREFERRED_SIZE,
																										GroupLayout.DEFAULT_SIZE,
																										GroupLayout.PREFERRED_SIZE))
                                                                                                               .addPreferredGap(
                                                                                                                       ComponentPlacement.RELATED)
                                                                                                               .addGroup(
                                                                                                                       layout.createParallelGroup(
                                                                                                                               Alignment.BASELINE)
                                                                                                                               .addComponent(
                                                                                                                                       linkEmpenhosOrcamentarios,
                                                                                                                                       GroupLayout.PREFERRED_SIZE,
                                                                                                                                       GroupLayout.DEFAULT_SIZE,
                                                                                                                                       GroupLayout.PREFERRED_SIZE)
                                                                                                               .addComponent(
                                                                                                                       linkCaixaDiario,
                                                                                                                       GroupLayout.PREFERRED_SIZE,
                                                                                                                       GroupLayout.DEFAULT_SIZE,
                                                                                                                       GroupLayout.PREFERRED_SIZE))
																				.addPreferredGap(
																						ComponentPlacement.RELATED)
                                                                                                               .addGroup(
                                                                                                                       layout.createParallelGroup(
                                                                                                                               Alignment.BASELINE)
                                                                                                                               .addComponent(
                                                                                                                                       linkEmpenhosExtra,
                                                                                                                                       GroupLayout.PREFERRED_SIZE,
                                                                                                                                       GroupLayout.DEFAULT_SIZE,
                                                                                                                                       GroupLayout.PREFERRED_SIZE)
                                                                                                               .addComponent(
                                                                                                                       linkDividaFornecedores,
                                                                                                                       GroupLayout.PREFERRED_SIZE,
                                                                                                                       GroupLayout.DEFAULT_SIZE,
                                                                                                                       GroupLayout.PREFERRED_SIZE))
                                                                                                               .addPreferredGap(
                                                                                                                       ComponentPlacement.RELATED)
                                                                                                               .addGroup(
                                                                                                                       layout.createParallelGroup(
                                                                                                                               Alignment.BASELINE)
                                                                                                                               .addComponent(
                                                                                                                                       linkEmpenhosResto,
                                                                                                                                       GroupLayout.PREFERRED_SIZE,
                                                                                                                                       GroupLayout.DEFAULT_SIZE,
                                                                                                                                       GroupLayout.PREFERRED_SIZE)
                                                                                                               .addComponent(
                                                                                                                       linkRestituicaoCredor,
                                                                                                                       GroupLayout.PREFERRED_SIZE,
                                                                                                                       15,
                                                                                                                       GroupLayout.PREFERRED_SIZE))
                                                                                                               .addPreferredGap(
                                                                                                                       ComponentPlacement.RELATED)
                                                                                                               .addComponent(
                                                                                                                       linkOrdemPagamento,
                                                                                                                       GroupLayout.PREFERRED_SIZE,
                                                                                                                       GroupLayout.DEFAULT_SIZE,
                                                                                                                       GroupLayout.PREFERRED_SIZE)
																				.addPreferredGap(
																						ComponentPlacement.RELATED)
																				.addComponent(
																						panelHeaderReceitas,
																						GroupLayout.PREFERRED_SIZE,
																						GroupLayout.DEFAULT_SIZE,
																						GroupLayout.PREFERRED_SIZE)
																				.addPreferredGap(
																						ComponentPlacement.RELATED)
																				.addComponent(
																						linkReceitaOrcamentaria,
																						GroupLayout.PREFERRED_SIZE,
																						GroupLayout.DEFAULT_SIZE,
																						GroupLayout.PREFERRED_SIZE)
																				.addPreferredGap(
																						ComponentPlacement.RELATED)
																				.addComponent(
																						linkReceitaExtraOrcamentaria,
																						GroupLayout.PREFERRED_SIZE,
																						GroupLayout.DEFAULT_SIZE,
																						GroupLayout.PREFERRED_SIZE)
																				.addPreferredGap(
																						ComponentPlacement.RELATED)
																				.addComponent(
																						linkRestituicaoReceita,
																						GroupLayout.PREFERRED_SIZE,
																						GroupLayout.DEFAULT_SIZE,
																						GroupLayout.PREFERRED_SIZE)))
								.addContainerGap(15, Short.MAX_VALUE)));
	}

	/**
	 * Ordem de Pagamento query link. None of these handlers reads evt or its click count, so a
	 * double click arrives as two mouseClicked calls and builds and shows two screens.
	 */
	private void consultarOrdensPagamento(MouseEvent evt) {
		exibirPainel(new ConsultaOrdemPagamentoPanel(callback, acesso), "Consultar Ordens de Pagamento");
	}

	/**
	 * Caixa Mensal link handler. It delegates to abrirCaixaAnual, which shows BoletimCaixaDialog2.
	 */
	private void clicarCaixaMensal(MouseEvent evt) {
		abrirCaixaAnual();
	}

	/**
	 * Caixa Anual link handler. A new report object is built on every click, so two runs share no
	 * state through this panel.
	 */
	private void clicarCaixaAnual(MouseEvent evt) {
		// Builds the report object with the fixed arguments shown and the current
		// AccountingDialogs.exercicio, then calls exibirRelatorio on it directly. No dialog is
		// positioned by this panel.
		new RptConciliacaoCaixaAnual(acesso, true, "", AccountingDialogs.exercicio).exibirRelatorio();
	}

	/**
	 * Diário de Caixa link handler, leading to DiarioCaixaDialog.
	 */
	private void clicarDiarioCaixa(MouseEvent evt) {
		abrirBoletimCaixaDiario();
	}

	/**
	 * Conciliação bancária link handler, leading to DlgConciliacaoBanco.
	 */
	private void clicarConciliacao(MouseEvent evt) {
		abrirConciliacaoBancaria();
	}

	/**
	 * Boletim de bancos link handler, leading to BankStatementDialog with the fixed "SP" argument.
	 */
	private void clicarBoletimBancos(MouseEvent evt) {
		abrirBoletimBancos();
	}

	/**
	 * Receitas Orçamentarios tile handler, leading to LancamentoReceitaBusca.
	 */
	private void clicarLancamentoReceita(MouseEvent evt) {
		abrirLancamentoReceita();
	}

	/**
	 * Receitas Extra Orçamentarias tile handler, leading to LancamentoReceitaExtraPanel.
	 */
	private void clicarLancamentoReceitaExtra(MouseEvent evt) {
		abrirLancamentoReceitaExtra();
	}

	/**
	 * Transferências Bancárias tile handler, leading to TransferenciaBancariaPanel.
	 */
	private void clicarTransferencia(MouseEvent evt) {
		abrirTransferenciaBancaria();
	}

	/**
	 * Pagamentos Orçamentários tile handler, leading to PagamentoOrcamentarioPanel.
	 */
	private void clicarPagamentoOrcamentario(MouseEvent evt) {
		abrirPagamentoOrcamentario();
	}

	/**
	 * Pagamentos Extra Orçamentários tile handler, leading to PagamentoExtraOrcamentarioPanel.
	 */
	private void clicarPagamentoExtra(MouseEvent evt) {
		abrirPagamentoExtraOrcamentario();
	}

	/**
	 * Emissão de Cheques tile handler, leading to PagamentoChequePanel.
	 */
	private void clicarCheque(MouseEvent evt) {
		abrirPagamentoCheque();
	}

	/**
	 * Ordem de Pagamento tile handler, leading to PaymentOrderGrid.
	 */
	private void clicarOrdemPagamento(MouseEvent evt) {
		abrirOrdemPagamento();
	}

	/**
	 * Pagamentos Restos Pagar tile handler, leading to PagamentoResto.
	 */
	private void clicarPagamentoResto(MouseEvent evt) {
		abrirPagamentoResto();
	}

	/**
	 * Restituição de Receitas tile handler. It is the only tile that builds its panel inline
	 * instead of through an abrir... helper.
	 */
	private void clicarRestituicaoReceita(MouseEvent evt) {
		exibirPainel(new RestituicaoBusca(acesso, callback), "Restituição de Receita");
	}

	/**
	 * Empenhos orçamentários link. It embeds ConsultaPagamento, whose constructor takes callback
	 * first.
	 */
	private void clicarConsultaPagamentoOrcamentario(MouseEvent evt) {
		exibirPainel(new ConsultaPagamento(callback, acesso), "Consultar Pagamento Orçamentario");
	}

	/**
	 * Empenos extra-orçamentários link. It embeds ConsultaPagamentoExtra with callback first.
	 */
	private void clicarEmpenhosExtra(MouseEvent evt) {
		exibirPainel(new ConsultaPagamentoExtra(callback, acesso), "Consultar Pagamento Extra-Orçamentario");
	}

	/**
	 * Empenhos de restos a pagar link. It embeds RestosPagarPanel with callback first.
	 */
	private void clicarEmpenhosResto(MouseEvent evt) {
		exibirPainel(new RestosPagarPanel(callback, acesso), "Consultar Pagamento Resto a Pagar");
	}

	/**
	 * Boletim de caixa diário link. A new BoletimCaixaDialog is built on every click and centred
	 * over this panel before it is shown.
	 */
	private void clicarBoletimCaixa(MouseEvent evt) {
		BoletimCaixaDialog dialog = new BoletimCaixaDialog(acesso);
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
	}

	/**
	 * Boletim analítico da receita link. A new BoletimReceitaDialog is built on every click and
	 * centred over this panel.
	 */
	private void clicarBoletimReceita(MouseEvent evt) {
		BoletimReceitaDialog dialog = new BoletimReceitaDialog(acesso);
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
	}

	/**
	 * Boletim diário de pagamento link. Util.hoje() is evaluated on every click, so the value
	 * follows the moment of the click, not the moment the menu was built.
	 */
	private void clicarBoletimPagamento(MouseEvent evt) {
		// Boletim do dia, como o "Caixa Anual" chama o relatório direto.
		new RptBoletimPagto(acesso, true, Util.hoje()).exibirRelatorio();
	}

	/**
	 * Transferências financeiras link. A new ImprimirTransferencias dialog is centred over this
	 * panel and shown.
	 */
	private void clicarTransferenciasFinanceiras(MouseEvent evt) {
		ImprimirTransferencias dialog = new ImprimirTransferencias(acesso);
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
	}

	/**
	 * Orçamentárias query link under RECEITAS. It embeds ConsultaReceitaOrcamentaria with callback
	 * first.
	 */
	private void clicarReceitaOrcamentaria(MouseEvent evt) {
		exibirPainel(new ConsultaReceitaOrcamentaria(callback, acesso), "Consultar Receita Orçamentaria");
	}

	/**
	 * Extra-orçamentárias query link. It embeds ConsultaReceitaExtraPanel under the title
	 * Consultar Receita Orçamentaria Extra.
	 */
	private void clicarReceitaExtraOrcamentaria(MouseEvent evt) {
		exibirPainel(new ConsultaReceitaExtraPanel(callback, acesso), "Consultar Receita Orçamentaria Extra");
	}

	/**
	 * Restituição de receita query link. It embeds ConsultaRestituicaoReceitaPanel, not the
	 * RestituicaoBusca panel opened by the tile.
	 */
	private void clicarRestituicaoReceitaLista(MouseEvent evt) {
		exibirPainel(new ConsultaRestituicaoReceitaPanel(callback, acesso), "Consultar Restituição de Receita");
	}

	/**
	 * Caixa Diário link handler, leading to CaixaConsultaDialog.
	 */
	private void clicarConsultaCaixaDiario(MouseEvent evt) {
		abrirDiarioCaixa();
	}

	/**
	 * Receitas orçamentárias report. It passes the title and the codes "REO" and "ROA" to
	 * ImpressaoReceitaDialog.
	 */
	private void clicarReceitasOrcamentarias(MouseEvent evt) {
		abrirRelatorioReceita("Receitas Orçamentarias", "REO", "ROA");
	}

	/**
	 * Receitas extra-orçamentárias report. It passes the title and the codes "REE" and "REA" to
	 * ImpressaoReceitaDialog.
	 */
	private void clicarReceitasExtra(MouseEvent evt) {
		abrirRelatorioReceita("Receitas Extra Orçamentarias", "REE", "REA");
	}

	/**
	 * Restituição de receitas report link, leading to RestituicaoFornecedorDialog.
	 */
	private void clicarRestituicaoCredor(MouseEvent evt) {
		abrirRestituicaoCredor("Restituição de Receita por Credor/Fornecedor");
	}

	/**
	 * requestFocus runs after exibirPainel so that the panel is already inside the frame's
	 * component tree. A focus request on a component that is not yet displayable is not granted,
	 * so swapping these two lines would leave the focus where it was.
	 */
	private void clicarDividaFornecedor(MouseEvent evt) {
		EmpenhoFornecedorPanel panel = new EmpenhoFornecedorPanel(callback, acesso);
		exibirPainel(panel, "Dívida Fornecedor");
		panel.requestFocus();
	}

}
