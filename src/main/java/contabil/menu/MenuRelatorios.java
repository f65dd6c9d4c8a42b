/*
 * Builds the reports menu: an abstract white JPanel with a header row (title, user icon, user name
 * and fiscal year) above bold section headings, each followed by clickable link labels.
 * initComponents creates and styles every label, attaches a MouseAdapter to each link and arranges
 * everything with GroupLayout; the constructor then stores the Acesso and overwrites the two
 * header texts from AccountingDialogs. A click runs one private handler. The handler builds a
 * report dialog or report object from the shared acesso plus fixed titles, codes and, for some
 * links, AccountingDialogs values, then shows it. Dialog placement uses the subclass's
 * getPrincipal, which is called again on every click rather than cached.
 */
package contabil.menu;

import componente.Acesso;
import componente.Callback;
import componente.EddyLinkLabel;

import comum.DlgConciliacaoBanco;
import comum.modelo.FrmPrincipal;

import contabil.BalancetesDialog;
import contabil.BalanceteMensalDialog;
import contabil.DialogPercentualPessoal;
import contabil.DialogoAnexo;
import contabil.DialogoDespesa;
import contabil.DialogoFinanceiro;
import contabil.DialogoRelatorioSimples;
import contabil.DialogoSiops;
import contabil.DiarioCaixaDialog;
import contabil.EmpenhoReportDialog;
import contabil.AccountingDialogs;
import contabil.PrintExpenseDialog;
import contabil.ProjecaoDialog;
import contabil.R.RegistroEmpenhoDialog;
import contabil.AnexoXXIIIFDialog;
import contabil.BankStatementDialog;
import contabil.BoletimCaixaDialog;
import contabil.BoletimCaixaDialog2;
import contabil.ConferenciaRestosDialog;
import contabil.ImpressaoRetencaoDialog;
import contabil.RestosPagarDialog;
import contabil.RetentionPrintDialog;
import contabil.RetentionReportDialog;
import contabil.SupplierExtraReportDialog;
import contabil.EmpenhoLicitacaoPrintDialog;
import contabil.GpsPrintDialog;
import contabil.PrintBankStatementDialog;
import contabil.R.DespesaExtraAbertoDialog;
import contabil.R.EmpenhoLabelDialog;
import contabil.R.EmpenhoModalidadeDialog;
import contabil.R.EmpenhoPrintDialog;
import contabil.R.EmpenhoPrintDialog2;
import contabil.R.EmpenhoReportFrame;
import contabil.R.ImpressaoDespesasExtrasDialog;
import contabil.R.ImpressaoEmpenhoResto;
import contabil.R.PrintEmpenhoExtraDialog;
import contabil.R.SubEmpenhoReport;
import contabil.R.SupplierCommitmentPrintDialog;
import contabil.cheque.ChequeFilterDialog2;
import contabil.impressao.PrintFunctionDialog;
import contabil.liquidacao.ImpressaoLiquidacaoDialog;
import contabil.liquidacao.LiquidadoNaoPagoDialog;
import contabil.liquidacao.PrintLiquidacaoDialog;
import contabil.liquidacao.PrintLiquidacaoDialog2;
import contabil.liquidacao.PrintLiquidacaoFornecedorDialog;
import contabil.pagamento.ConferenciaRecursoDialog;
import contabil.pagamento.ExtraPaymentReportDialog;
import contabil.febrabanbaixa.FebrabanSettlementDialog;
import contabil.pagamento.ImpressaoOrdemPagto;
import contabil.pagamento.ImprimirPagamentos;
import contabil.pagamento.PagtoFornecedorPrintDialog;
import contabil.pagamento.RelatorioPagtoDialog;
import contabil.transferencia.ImprimirTransferencias;

import eddydata.UsuarioPermissao;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

import relatorio.balanco.RptRestoInscrito;
import relatorio.educacao.DlgPublicacaoEnsino;
import relatorio.educacao.syriria.DlgEducacao;
import relatorio.reo.DlgDividaLiquida;
import relatorio.reo.DlgREO;
import relatorio.saude.DlgSaudeSyriria;
import relatorio.tesouraria.RptConciliacaoCaixaAnual;

/**
 * Subclasses supply only getPrincipal; the layout and every handler are fixed here. initComponents
 * installs GroupLayout on the panel itself, so any component added to it later must also be placed
 * in both the horizontal and the vertical group. Otherwise GroupLayout throws
 * IllegalStateException when it lays the panel out.
 */
public abstract class MenuRelatorios extends JPanel {

	private UsuarioPermissao usuarioPermissao;
	/**
	 * The access object that every dialog and report built by the click handlers receives as its
	 * first or second constructor argument; the class never replaces it after the constructor.
	 */
	private Acesso acesso;
	@Deprecated
	private Callback callback;
	/**
	 * labelTitulo, labelIcone, the two user lines and the ten section headings are plain JLabels
	 * with no listener attached, so only the EddyLinkLabel fields react to clicks.
	 */
	private javax.swing.JLabel labelTitulo;
	private javax.swing.JLabel labelIcone;
	private javax.swing.JLabel labelLiquidacoes;
	private javax.swing.JLabel labelEmpenhos;
	private javax.swing.JLabel labelPagamentos;
	private javax.swing.JLabel labelEmpenhosRestos;
	private javax.swing.JLabel labelLiquidacoesRestos;
	private javax.swing.JLabel labelRetencoes;
	private javax.swing.JLabel labelEmpenhosExtras;
	private javax.swing.JLabel labelPagamentosExtras;
	private javax.swing.JLabel labelPagamentosRestos;
	private javax.swing.JLabel labelTesouraria;
	/**
	 * One JPanel per section heading, each holding just its bold label inside its own GroupLayout;
	 * the main layout positions these panels, not the labels. panelHeader instead holds the title,
	 * the icon, the user name, the year and the separator.
	 */
	private javax.swing.JPanel panelHeader;
	private javax.swing.JPanel panelLiquidacoes;
	private javax.swing.JPanel panelEmpenhos;
	private javax.swing.JPanel panelPagamentos;
	private javax.swing.JPanel panelEmpenhosRestos;
	private javax.swing.JPanel panelLiquidacoesRestos;
	private javax.swing.JPanel panelRetencoes;
	private javax.swing.JPanel panelEmpenhosExtras;
	private javax.swing.JPanel panelPagamentosExtras;
	private javax.swing.JPanel panelPagamentosRestos;
	private javax.swing.JPanel panelTesouraria;
	/**
	 * Drawn under the header row; the header's vertical group pins it at 10 pixels high.
	 */
	private javax.swing.JSeparator separator;
	/**
	 * Every link is a public field, so code holding the panel can reach each one directly. Each
	 * link gets its text, component name and click handler in initComponents. Where a trailing
	 * comment disagrees with initComponents, the literals set there are what the user sees.
	 */
	public EddyLinkLabel linkEmpenhoUnidade;
	public EddyLinkLabel linkEmpenhoRecurso;
	public EddyLinkLabel linkEmpenhoLicitado;
	public EddyLinkLabel linkEmissaoEmpenho;// name=EMITIR_EMPENHO_ORC, text=Emiss\u00e3o de Empenhos
	public EddyLinkLabel linkEmissaoSubEmpenho;// name=EMISSAO_SUB_ORC, text=Emiss\u00e3o de sub-empenho
	public EddyLinkLabel linkEtiquetasEmpenho;
	public EddyLinkLabel linkListagemEmpenhos;// name=EMPENHO_LISTA, text=Listagem geral de empenhos
	public EddyLinkLabel linkEmpenhoModalidade;
	public EddyLinkLabel linkEmpenhoFornecedor;
	public EddyLinkLabel linkListagemLiquidacaoResto;// name=RPT_LIQUIDACAORESTO, text=Listagem geral
	public EddyLinkLabel linkPagtoRecursoResto;// name=PAGTO_RECURSO_RESTO, text=Por recurso
	public EddyLinkLabel linkLiquidacaoRestoRecurso;// name=LIQUIDACAO_RESTO_RECURSO, text=Por fontes de recursos
	public EddyLinkLabel linkGps;// name=RPTGPS, text=Guia da Previd\u00eancia Social - GPS
	public EddyLinkLabel linkPagtoRestoSubelemento;// name=PAGTO_RESTO_SUBELEM, text=Por sub-elemento
	public EddyLinkLabel linkPagtoFuncao;// name=RTP_PAGTOFUNCAO, text=Por funcional program\u00e1tica
	public EddyLinkLabel linkPagtoRestoSubfuncao;// name=RPT_PAGTORESTOSUBFUNCAO, text=Por sub-fun\u00e7\u00e3o
	public EddyLinkLabel linkRecursoRestoAberto;// name=RPT_RECURSO_RESTO_ABERTO, text=Por fontes de recursos em aberto
	public EddyLinkLabel linkRetencaoGrupo;// name=RTP_RETENCAOGRUPO, text=Reten\u00e7\u00f5es agrupadas por fornecedor
	public EddyLinkLabel linkRetencaoIrrf;// name=REL_RETENCAOIRRF, text=Reten\u00e7\u00f5es IRRF - INSS
	public EddyLinkLabel linkListaDespExtra;// name=LISTA_DESP_EXTRA, text=Listagem geral
	public EddyLinkLabel linkRetencaoGeral;// name=REL_RETENCAOGERAL, text=Listagem geral
	public EddyLinkLabel linkListagemRestos;// name=RTP_LISTAGEMRESTO, text=Listagem geral
	public EddyLinkLabel linkPosicaoResto;// name=RPT_POSICAORESTO, text=Posi\u00e7\u00e3o do restos a pagar
	public EddyLinkLabel linkEmpenhoRestoRecurso;// name=EMPENHO_RESTOS_RECURSO, text=Por fonte de recursos
	public EddyLinkLabel linkEmpenhoRestoRecursoAberto;
	public EddyLinkLabel linkRestoDisponibilidade;
	public EddyLinkLabel linkEmpenhoResto;// name=empenhoResto, text=Emiss\u00e3o empenho de resto
	public EddyLinkLabel linkSubEmpenhoResto;// name=RPT_SUB_RESTO, text=Emiss\u00e3o do sub-empenho de resto
	public EddyLinkLabel linkLiquidadoAberto;
	public EddyLinkLabel linkRestoFuncao;
	public EddyLinkLabel linkRestoSubfuncao;// name=subFunc, text=Por sub-fun\u00e7\u00e3o
	public EddyLinkLabel linkEmpenhoSubelemento;// name=EMPENHO_SUBELEMENTO, text=Por sub-elemento
	public EddyLinkLabel linkEmpenhoLicitacao;// name=EMPENHO_LICITACAO, text=Empenhos por licita\u00e7\u00e3o
	public EddyLinkLabel linkEmpenhoNaoLiquidado;
	public EddyLinkLabel linkEmissaoDespesaExtra;// name=EMISSAO_DESPESA_EXTRA, text=Emiss\u00e3o do empenho extra
	public EddyLinkLabel linkExtraFornecedor;// name=EXTRA_FORNECEDOR, text=Por fornecedores
	public EddyLinkLabel linkBoletimBanco;// name=BOLETIM_BANCO, text=Boletim de bancos
	public EddyLinkLabel linkDiarioCaixa;// name=DIARIO_CAIXA, text=Di\u00e1rio de caixa
	public EddyLinkLabel linkConciliacaoBanco;// name=conciliacaoBanc, text=Concilia\u00e7\u00e3o de banco
	public EddyLinkLabel linkTransferenciasFinanceiras;// name=TRANSFERE_FINANCEIRA, text=Transfer\u00eancias financeiras
	public EddyLinkLabel linkListagemCheques;
	public EddyLinkLabel linkFebraban;
	public EddyLinkLabel linkProcessados;// name=processados, text=Processados e n\u00e3o processados
	public EddyLinkLabel linkCategoriaEconomica;// name=categoria_economica, text=Por categoria econ\u00f4nica
	public EddyLinkLabel linkPagtoFornecedorExtra;
	public EddyLinkLabel linkPagtoRecursoExtra;// name=PAGTO_RECURSO_EXTRA, text=Por recurso
	public EddyLinkLabel linkCancelamentoRestoRecurso;
	public EddyLinkLabel linkListaPagto;// name=LISTA_PAGTO, text=Listagem geral
	public EddyLinkLabel linkListaPagtoResto;
	public EddyLinkLabel linkListaPagtoExtra;// name=LISTA_PAGTO_EXTRA, text=Listagem geral
	public EddyLinkLabel linkConferenciaResto;// name=CONFERENCIA_RESTO, text=Confer\u00eancia do resto a pagar
	public EddyLinkLabel linkEmpenhoExtraAberto;// name=RPT_EXTRAABERTO, text=Empenhos em aberto
	public EddyLinkLabel linkBoletimBancoRecurso;// name=BOLETIM_BANCO_RECURSO, text=Boletim de bancos por recurso
	public EddyLinkLabel linkBoletimCaixa;// name=BOLETIM_CAIXA, text=Boletim de caixa di\u00e1rio
	public EddyLinkLabel linkBoletimCaixaMensal;
	public EddyLinkLabel linkBoletimCaixaAnual;// name=BOLETIM_CAIXA_ANUAL, text=Boletim de caixa anual
	public EddyLinkLabel linkPagtosNaoEfetuados;
	public EddyLinkLabel linkPagtoFornecedor;
	public EddyLinkLabel linkPagtoRecurso;
	public EddyLinkLabel linkPagtoSubelemento;
	public EddyLinkLabel linkPagtoFornecedorResto;// name=PAGTO_FORNECEDOR_RESTO, text=Por fornecedor
	public EddyLinkLabel linkLiquidaFornecedor;
	public EddyLinkLabel linkLiquidaUnidade;// name=LIQUIDA_UNIDADE, text=Por unidade administrativa
	public EddyLinkLabel linkLiquidacaoSubelemento;
	public EddyLinkLabel linkLiquidacaoListagem;// name=LIQUIDACAO_LISTA, text=Listagem geral
	public EddyLinkLabel linkLiquidaRecurso;// name=LIQUIDA_RECURSO, text=Por fontes de recursos
	public EddyLinkLabel linkRecursoAberto;// name=RPT_RECURSO_ABERTO, text=Por fontes de recursos em aberto
	public EddyLinkLabel linkOrdensPagamento;
	private javax.swing.JLabel labelUsuario;
	private javax.swing.JLabel labelExercicio;

	/**
	 * Called on every click by openDialog and by most handlers, never cached. A null return still
	 * works for most links, because setLocationRelativeTo(null) centres a dialog on the screen.
	 * openConciliacaoBanco, however, calls getOwner on the result and would throw
	 * NullPointerException.
	 */
	public abstract FrmPrincipal getPrincipal();

	/**
	 * initComponents must run first. labelUsuario and labelExercicio exist only after it, and the
	 * two setText calls below replace the text it gave them. AccountingDialogs.RefData must already be set
	 * when the panel is constructed, otherwise reading nome throws NullPointerException and the
	 * panel is never built.
	 */
	public MenuRelatorios(Acesso acesso, Callback callback) {
		initComponents();

		// The fields are assigned after initComponents has attached the listeners, but that order
		// is harmless: the listeners read acesso only when a click arrives, and the constructor
		// has finished by then.
		this.acesso = acesso;
		this.callback = callback;

		// RefData is read once here, so the header keeps the name current at construction even if
		// RefData changes later. The handlers that pass RefData.login or RefData.name read it
		// again at click time.
		labelUsuario.setText(AccountingDialogs.RefData.name);
		// The year text is appended after a fixed mixed-case prefix, replacing the uppercase
		// placeholder. Like the name, it is a snapshot; handlers such as onGps and
		// openEmissaoEmpenho read AccountingDialogs.exercicio afresh on each click.
		labelExercicio.setText("Exercício: " + String.valueOf(AccountingDialogs.exercicio));
	}

	public void setUsuarioPermissao(UsuarioPermissao usuarioPermissao) {
		this.usuarioPermissao = usuarioPermissao;
	}
	
	private void showPanel(JPanel panel, String title) {
		getPrincipal().exibirPanel(panel, title);
	}

	/**
	 * Centres the dialog on the host window and shows it.
	 */
	private void openDialog(Dialog dialogo) {
		// getPrincipal is called afresh for each dialog, so a subclass may return a different
		// window over time. Only the placement depends on it, not the dialog's ownership.
		dialogo.setLocationRelativeTo(getPrincipal());
		// For a modeless dialog setVisible returns at once. For a modal one it blocks the click
		// handler until the dialog closes, so any configuration of the dialog, as in
		// openEmpenhoNaoLiquidado, has to happen before this call.
		dialogo.setVisible(true);
	}

	/**
	 * Unlike openDialog, it centres the dialog on this panel rather than on the main window. The
	 * first argument is the title and the second the report code: openEmpenhoSubelemento passes
	 * "BAG" and openEmpenhoRecurso passes "BAD".
	 */
	private void openRelatorio(String title, String relatorio) {
		DialogoRelatorioSimples dialogoRelatorio = new DialogoRelatorioSimples(acesso, title, relatorio);
		dialogoRelatorio.setLocationRelativeTo(this);
		dialogoRelatorio.setVisible(true);
	}

	/**
	 * The single string goes to DialogoAnexo as its second constructor argument after acesso. Its
	 * one caller, openLiquidaSubelemento, passes "A4", and the dialog is centred on the main
	 * window.
	 */
	private void openAnexo(String title) {
		DialogoAnexo dialogoAnexo = new DialogoAnexo(acesso, title);
		dialogoAnexo.setLocationRelativeTo(getPrincipal());
		dialogoAnexo.setVisible(true);
	}

	/**
	 * Builds, centres on the main window and shows the dialog itself instead of going through
	 * openDialog; the placement is the same.
	 */
	private void openReo(String tipo, String title) {
		DlgREO dlgREO = new DlgREO(acesso, title, tipo);
		dlgREO.setLocationRelativeTo(getPrincipal());
		dlgREO.setVisible(true);
	}

	/**
	 * Besides acesso, the code string is the only thing that selects what DlgEducacao shows, so a
	 * wrong code silently opens a different report with no compile-time check.
	 */
	private void openEducacao(String educacao) {
		DlgEducacao dlgEducacao = new DlgEducacao(acesso, educacao);
		dlgEducacao.setLocationRelativeTo(getPrincipal());
		dlgEducacao.setVisible(true);
	}
	private void openBalanceteMensal(String title, String tipo) {
		BalanceteMensalDialog balanceteMensalDialog = new BalanceteMensalDialog(acesso, title, tipo);
		balanceteMensalDialog.setLocationRelativeTo(this);
		balanceteMensalDialog.setVisible(true);
	}
	/**
	 * Callers pass the codes "S1" to "S6".
	 */
	private void openSaudeSyriria(String codigo) {
		DlgSaudeSyriria dlgSyriria = new DlgSaudeSyriria(acesso, codigo);
		dlgSyriria.setLocationRelativeTo(getPrincipal());
		dlgSyriria.setVisible(true);
	}
	private void openSiops(String siops) {
		DialogoSiops dialogoSiops = new DialogoSiops(acesso, siops);
		dialogoSiops.setLocationRelativeTo(getPrincipal());
		dialogoSiops.setVisible(true);
	}
	private void openRelatorioFonte(String tipo, String title) {
		BalancetesDialog balancetesDialog = new BalancetesDialog(acesso, title, tipo);
		balancetesDialog.setLocationRelativeTo(getPrincipal());
		balancetesDialog.setVisible(true);
	}
	private void openDialogTipo2() {
		DialogoDespesa dialogoDespesa = new DialogoDespesa(acesso, 2);
		dialogoDespesa.setLocationRelativeTo(this);
		dialogoDespesa.setVisible(true);
	}
	/**
	 * Reached from two links, linkDiarioCaixa through openDiarioCaixa and linkCategoriaEconomica
	 * through openCategoriaEconomica, so both open the same DiarioCaixaDialog centred on this
	 * panel.
	 */
	private void openDiarioCaixaDialog() {
		DiarioCaixaDialog diarioCaixaDialog = new DiarioCaixaDialog(acesso);
		diarioCaixaDialog.setLocationRelativeTo(this);
		diarioCaixaDialog.setVisible(true);
	}
	/**
	 * Nothing calls it since linkProcessados opens RptRestoInscrito.
	 */
	private void openRegistroEmpenho() {
		RegistroEmpenhoDialog registroEmpenhoDialog = new RegistroEmpenhoDialog(acesso);
		registroEmpenhoDialog.setLocationRelativeTo(this);
		registroEmpenhoDialog.setVisible(true);
	}
	private void openDialogTipo1() {
		DialogoDespesa dialogoDespesa = new DialogoDespesa(acesso, 1);
		dialogoDespesa.setLocationRelativeTo(this);
		dialogoDespesa.setVisible(true);
	}
	private void openDialogTipo3() {
		DialogoDespesa dialogoDespesa = new DialogoDespesa(acesso, 3);
		dialogoDespesa.setLocationRelativeTo(this);
		dialogoDespesa.setVisible(true);
	}
	private void openPercentualPessoal() {
		DialogPercentualPessoal dialogPercentualPessoal = new DialogPercentualPessoal(acesso);
		dialogPercentualPessoal.setVisible(true);
	}
	private void openPrintExpense() {
		PrintExpenseDialog printExpenseDialog = new PrintExpenseDialog(acesso);
		printExpenseDialog.setLocationRelativeTo(this);
		printExpenseDialog.setVisible(true);
	}
	private void openDialogoFinanceiro() {
		DialogoFinanceiro dialogoFinanceiro = new DialogoFinanceiro(acesso);
		dialogoFinanceiro.setLocationRelativeTo(this);
		dialogoFinanceiro.setVisible(true);
	}
	/**
	 * Reached through openCancelamentoRestoRecurso, the handler of linkCancelamentoRestoRecurso;
	 * the dialog is centred on this panel rather than on the main window.
	 */
	private void openPublicacaoEnsino() {
		DlgPublicacaoEnsino dlgPublicacaoEnsino = new DlgPublicacaoEnsino(acesso);
		dlgPublicacaoEnsino.setLocationRelativeTo(this);
		dlgPublicacaoEnsino.setVisible(true);
	}

	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		// Every component is created first, before any styling, because the layout code at the end
		// refers to all of them; a field still null there would make GroupLayout throw
		// NullPointerException. Each link is then styled the same way: white background,
		// topico.png icon, plain 11-point SansSerif, a component name, non-opaque, and one mouse
		// listener.
		linkLiquidaFornecedor = new EddyLinkLabel();
		linkLiquidaUnidade = new EddyLinkLabel();
		linkLiquidacaoSubelemento = new EddyLinkLabel();
		linkListagemLiquidacaoResto = new EddyLinkLabel();
		panelHeader = new JPanel();
		labelTitulo = new javax.swing.JLabel();
		labelIcone = new javax.swing.JLabel();
		labelUsuario = new javax.swing.JLabel();
		labelExercicio = new javax.swing.JLabel();
		separator = new javax.swing.JSeparator();
		panelLiquidacoes = new javax.swing.JPanel();
		labelLiquidacoes = new javax.swing.JLabel();
		linkLiquidacaoListagem = new EddyLinkLabel();
		linkLiquidaRecurso = new EddyLinkLabel();
		linkRecursoAberto = new EddyLinkLabel();
		panelEmpenhos = new javax.swing.JPanel();
		labelEmpenhos = new javax.swing.JLabel();
		linkEmpenhoFornecedor = new EddyLinkLabel();
		linkEmpenhoUnidade = new EddyLinkLabel();
		linkEmpenhoLicitado = new EddyLinkLabel();
		linkEmissaoEmpenho = new EddyLinkLabel();
		linkEmissaoSubEmpenho = new EddyLinkLabel();
		linkEtiquetasEmpenho = new EddyLinkLabel();
		linkListagemEmpenhos = new EddyLinkLabel();
		panelPagamentos = new javax.swing.JPanel();
		labelPagamentos = new javax.swing.JLabel();
		linkOrdensPagamento = new EddyLinkLabel();
		linkPagtosNaoEfetuados = new EddyLinkLabel();
		linkPagtoFornecedor = new EddyLinkLabel();
		linkPagtoRecurso = new EddyLinkLabel();
		linkPagtoSubelemento = new EddyLinkLabel();
		linkPagtoFornecedorResto = new EddyLinkLabel();
		linkPagtoRecursoResto = new EddyLinkLabel();
		panelEmpenhosRestos = new javax.swing.JPanel();
		labelEmpenhosRestos = new javax.swing.JLabel();
		panelLiquidacoesRestos = new javax.swing.JPanel();
		labelLiquidacoesRestos = new javax.swing.JLabel();
		linkPagtoRestoSubelemento = new EddyLinkLabel();
		linkPagtoFuncao = new EddyLinkLabel();
		linkPagtoRestoSubfuncao = new EddyLinkLabel();
		linkRecursoRestoAberto = new EddyLinkLabel();
		linkRetencaoGrupo = new EddyLinkLabel();
		linkRetencaoIrrf = new EddyLinkLabel();
		linkListaDespExtra = new EddyLinkLabel();
		linkRetencaoGeral = new EddyLinkLabel();
		linkPosicaoResto = new EddyLinkLabel();
		linkListagemRestos = new EddyLinkLabel();
		linkEmpenhoRestoRecurso = new EddyLinkLabel();
		linkEmpenhoRestoRecursoAberto = new EddyLinkLabel();
		linkRestoDisponibilidade = new EddyLinkLabel();
		linkEmpenhoResto = new EddyLinkLabel();
		linkSubEmpenhoResto = new EddyLinkLabel();
		panelRetencoes = new javax.swing.JPanel();
		labelRetencoes = new javax.swing.JLabel();
		linkLiquidadoAberto = new EddyLinkLabel();
		linkLiquidacaoRestoRecurso = new EddyLinkLabel();
		linkRestoFuncao = new EddyLinkLabel();
		linkRestoSubfuncao = new EddyLinkLabel();
		linkEmpenhoSubelemento = new EddyLinkLabel();
		linkEmpenhoLicitacao = new EddyLinkLabel();
		linkEmpenhoRecurso = new EddyLinkLabel();
		linkEmpenhoNaoLiquidado = new EddyLinkLabel();
		linkEmpenhoModalidade = new EddyLinkLabel();
		linkEmissaoDespesaExtra = new EddyLinkLabel();
		linkExtraFornecedor = new EddyLinkLabel();
		panelEmpenhosExtras = new javax.swing.JPanel();
		labelEmpenhosExtras = new javax.swing.JLabel();
		linkBoletimBanco = new EddyLinkLabel();
		linkDiarioCaixa = new EddyLinkLabel();
		linkConciliacaoBanco = new EddyLinkLabel();
		linkTransferenciasFinanceiras = new EddyLinkLabel();
		linkListagemCheques = new EddyLinkLabel();
		linkFebraban = new EddyLinkLabel();
		linkProcessados = new EddyLinkLabel();
		linkCategoriaEconomica = new EddyLinkLabel();
		panelPagamentosExtras = new javax.swing.JPanel();
		labelPagamentosExtras = new javax.swing.JLabel();
		linkPagtoFornecedorExtra = new EddyLinkLabel();
		linkPagtoRecursoExtra = new EddyLinkLabel();
		linkCancelamentoRestoRecurso = new EddyLinkLabel();
		panelPagamentosRestos = new javax.swing.JPanel();
		labelPagamentosRestos = new javax.swing.JLabel();
		linkListaPagto = new EddyLinkLabel();
		linkListaPagtoResto = new EddyLinkLabel();
		linkListaPagtoExtra = new EddyLinkLabel();
		linkGps = new EddyLinkLabel();
		linkConferenciaResto = new EddyLinkLabel();
		panelTesouraria = new javax.swing.JPanel();
		labelTesouraria = new javax.swing.JLabel();
		linkEmpenhoExtraAberto = new EddyLinkLabel();
		linkBoletimBancoRecurso = new EddyLinkLabel();
		linkBoletimCaixa = new EddyLinkLabel();
		linkBoletimCaixaMensal = new EddyLinkLabel();
		linkBoletimCaixaAnual = new EddyLinkLabel();
		// White matches the background given to each link. setAutoscrolls(true) makes Swing
		// generate synthetic drag events when a drag leaves the panel's bounds, which a
		// surrounding scroll pane can use to scroll.
		setBackground(new Color(255, 255, 255));
		setAutoscrolls(true);

		// This white has no visible effect once setOpaque(false) runs below: Swing paints a
		// component's background only when it is opaque, so the panel's own white shows through
		// instead.
		linkLiquidaFornecedor.setBackground(new Color(255, 255, 255));
		// getResource resolves the path from the classpath root and returns null when the image is
		// missing; ImageIcon(URL) then throws NullPointerException and the whole panel fails to
		// build. Every link repeats the lookup and creates its own ImageIcon.
		linkLiquidaFornecedor.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkLiquidaFornecedor.setText("Por fornecedores");
		// Style 0 is Font.PLAIN and 11 the point size; the section headings use style 1,
		// Font.BOLD, at the same size, and the title 24 points plain.
		linkLiquidaFornecedor.setFont(new Font("SansSerif", 0, 11));
		// The component name is a key separate from the visible text. Nothing in this class reads
		// it back, but getName exposes it to any code holding the public field, so renaming it can
		// change how such code finds the link.
		linkLiquidaFornecedor.setName("LIQUIDA_FORNECEDOR");
		linkLiquidaFornecedor.setOpaque(false);
		// mouseClicked fires after a press and release without movement, for any mouse button.
		// Each click, including each half of a double click, invokes the handler once, and no
		// handler checks the button or the click count.
		linkLiquidaFornecedor.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openLiquidaFornecedor(evt);
			}
		});

		linkLiquidaUnidade.setBackground(new Color(255, 255, 255));
		linkLiquidaUnidade.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkLiquidaUnidade.setText("Por unidade administrativa");
		linkLiquidaUnidade.setFont(new Font("SansSerif", 0, 11));
		linkLiquidaUnidade.setName("LIQUIDA_UNIDADE");
		linkLiquidaUnidade.setOpaque(false);
		linkLiquidaUnidade.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openLiquidaUnidade(evt);
			}
		});

		// Although it sits under the LIQUIDAÇÕES heading, its handler openLiquidaSubelemento goes
		// through openAnexo and opens a DialogoAnexo rather than one of the liquidação print
		// dialogs.
		linkLiquidacaoSubelemento.setBackground(new Color(255, 255, 255));
		linkLiquidacaoSubelemento.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkLiquidacaoSubelemento.setText("Por sub-elemento");
		linkLiquidacaoSubelemento.setFont(new Font("SansSerif", 0, 11));
		linkLiquidacaoSubelemento.setName("RPT_LIQUIDACAOSUB");
		linkLiquidacaoSubelemento.setOpaque(false);
		linkLiquidacaoSubelemento.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openLiquidaSubelemento(evt);
			}
		});

		// Several links share the text "Listagem geral"; only the field, the component name and
		// the handler tell them apart. The main layout stacks this one below the restos a pagar
		// liquidações heading.
		linkListagemLiquidacaoResto.setBackground(new Color(255, 255, 255));
		linkListagemLiquidacaoResto.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkListagemLiquidacaoResto.setText("Listagem geral");
		linkListagemLiquidacaoResto.setFont(new Font("SansSerif", 0, 11));
		linkListagemLiquidacaoResto.setName("RPT_LIQUIDACAORESTO");
		linkListagemLiquidacaoResto.setOpaque(false);
		linkListagemLiquidacaoResto.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openLiquidaResto(evt);
			}
		});

		// White so the header blends with the panel, which is also white.
		panelHeader.setBackground(new Color(255, 255, 255));

		// Plain 24-point text; the header layout fixes the title's width at 301 pixels regardless
		// of the text.
		labelTitulo.setFont(new Font("SansSerif", 0, 24));
		labelTitulo.setText("RELATÓRIOS");

		// Same resource rule as the link icons: a missing user_32.png makes ImageIcon throw and
		// stops construction.
		labelIcone.setIcon(new ImageIcon(getClass().getResource("/img/user_32.png")));

		// The constructor overwrites this text with AccountingDialogs.RefData.name.
		labelUsuario.setText("FULANO DE TAL");
		// Top alignment keeps the user name against the top edge of its label when the layout
		// gives that label more height than its text needs.
		labelUsuario.setVerticalAlignment(SwingConstants.TOP);

		// The constructor overwrites this text with "Exercício: " followed by AccountingDialogs.exercicio.
		labelExercicio.setText("EXERCÍCIO: 2012");

		// Horizontally the title is fixed at 301 pixels. After it comes a gap that can grow to
		// Short.MAX_VALUE and absorbs all spare width, pushing the icon and the two user lines
		// against the right edge with a 40-pixel margin. The separator spans the header in a
		// parallel branch of its own.
		javax.swing.GroupLayout panelHeaderLayout = new javax.swing.GroupLayout(panelHeader);
		panelHeader.setLayout(panelHeaderLayout);
		panelHeaderLayout.setHorizontalGroup(
				panelHeaderLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(panelHeaderLayout.createSequentialGroup()
								.addComponent(labelTitulo, javax.swing.GroupLayout.PREFERRED_SIZE, 301, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(labelIcone)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(panelHeaderLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
										.addComponent(labelExercicio)
										.addComponent(labelUsuario))
								.addGap(40, 40, 40))
						.addComponent(separator)
		);
		// Vertically the title, the icon and the two text lines share one parallel group. The user
		// name sits in a trailing sequence with 18 pixels beneath it, and the year starts 14
		// pixels down, so the two lines stack beside the icon. The separator follows at a fixed 10
		// pixels, and the final container gap absorbs any extra height.
		panelHeaderLayout.setVerticalGroup(
				panelHeaderLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(panelHeaderLayout.createSequentialGroup()
								.addGroup(panelHeaderLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
										.addComponent(labelTitulo)
										.addGroup(panelHeaderLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
												.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, panelHeaderLayout.createSequentialGroup()
														.addComponent(labelUsuario)
														.addGap(18, 18, 18))
												.addGroup(panelHeaderLayout.createSequentialGroup()
														.addGap(14, 14, 14)
														.addComponent(labelExercicio))
												.addComponent(labelIcone)))
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(separator, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		// All ten section panels get 189 by 25. The main layout's horizontal group gives each an
		// explicit width (200, 216 or 223), so the 189 never becomes the preferred width. The
		// vertical group uses the component's own preferred height, so the 25 does apply.
		panelLiquidacoes.setPreferredSize(new Dimension(189, 25));

		// Style 1 is Font.BOLD, which sets the headings apart from the plain links beneath.
		labelLiquidacoes.setFont(new Font("SansSerif", 1, 11));
		labelLiquidacoes.setText("LIQUIDAÇÕES");
		// Inside each section panel the heading fills the width minus a trailing container gap and
		// is at least 25 high. Here 213 is the label's preferred width, and Short.MAX_VALUE lets
		// it grow without limit.
		GroupLayout liquidaçãoLayout = new GroupLayout(panelLiquidacoes);
		panelLiquidacoes.setLayout(liquidaçãoLayout);
		liquidaçãoLayout.setHorizontalGroup(liquidaçãoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING, liquidaçãoLayout.createSequentialGroup()
						.addComponent(labelLiquidacoes, GroupLayout.DEFAULT_SIZE, 213, Short.MAX_VALUE)
						.addContainerGap()));
		liquidaçãoLayout.setVerticalGroup(liquidaçãoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(labelLiquidacoes, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE));

		linkLiquidacaoListagem.setBackground(new Color(255, 255, 255));
		linkLiquidacaoListagem.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkLiquidacaoListagem.setText("Listagem geral");
		linkLiquidacaoListagem.setFont(new Font("SansSerif", 0, 11));
		linkLiquidacaoListagem.setName("LIQUIDACAO_LISTA");
		linkLiquidacaoListagem.setOpaque(false);
		linkLiquidacaoListagem.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				onLiquidacaoListagem(evt);
			}
		});

		linkLiquidaRecurso.setBackground(new Color(255, 255, 255));
		linkLiquidaRecurso.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkLiquidaRecurso.setText("Por fontes de recursos");
		linkLiquidaRecurso.setFont(new Font("SansSerif", 0, 11));
		linkLiquidaRecurso.setName("LIQUIDA_RECURSO");
		linkLiquidaRecurso.setOpaque(false);
		linkLiquidaRecurso.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openLiquidaRecurso(evt);
			}
		});

		linkRecursoAberto.setBackground(new Color(255, 255, 255));
		linkRecursoAberto.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkRecursoAberto.setText("Por fontes de recursos em aberto");
		linkRecursoAberto.setFont(new Font("SansSerif", 0, 11));
		linkRecursoAberto.setName("RPT_RECURSO_ABERTO");
		linkRecursoAberto.setOpaque(false);
		linkRecursoAberto.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openRecursoAberto(evt);
			}
		});

		// In this horizontal group -1 stands for GroupLayout.DEFAULT_SIZE, so the heading's
		// preferred width is the label's own rather than the fixed 213 used for LIQUIDAÇÕES.
		panelEmpenhos.setPreferredSize(new Dimension(189, 25));

		labelEmpenhos.setFont(new Font("SansSerif", 1, 11));
		labelEmpenhos.setText("EMPENHOS ORÇAMENTÁRIOS");
		GroupLayout Empenho = new GroupLayout(panelEmpenhos);
		panelEmpenhos.setLayout(Empenho);
		Empenho.setHorizontalGroup(Empenho.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(Empenho.createSequentialGroup()
						.addComponent(labelEmpenhos, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)
						.addContainerGap()));
		Empenho.setVerticalGroup(Empenho.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(labelEmpenhos, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE));

		linkEmpenhoFornecedor.setBackground(new Color(255, 255, 255));
		linkEmpenhoFornecedor.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkEmpenhoFornecedor.setText("Por fornecedores - analítico");
		linkEmpenhoFornecedor.setFont(new Font("SansSerif", 0, 11));
		linkEmpenhoFornecedor.setName("EMPENHO_FORNECEDOR");
		linkEmpenhoFornecedor.setOpaque(false);
		linkEmpenhoFornecedor.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openEmpenhoFornecedor(evt);
			}
		});

		linkEmpenhoUnidade.setBackground(new Color(255, 255, 255));
		linkEmpenhoUnidade.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkEmpenhoUnidade.setText("Por unidade administrativa");
		linkEmpenhoUnidade.setFont(new Font("SansSerif", 0, 11));
		linkEmpenhoUnidade.setName("EMPENHO_UNIDADE");
		linkEmpenhoUnidade.setOpaque(false);
		linkEmpenhoUnidade.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openEmpenhoUnidade(evt);
			}
		});

		linkEmpenhoLicitado.setBackground(new Color(255, 255, 255));
		linkEmpenhoLicitado.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkEmpenhoLicitado.setText("Empenhos licitados e não licitados");
		linkEmpenhoLicitado.setFont(new Font("SansSerif", 0, 11));
		linkEmpenhoLicitado.setName("RPT_EMPENHOLICITADO");
		linkEmpenhoLicitado.setOpaque(false);
		linkEmpenhoLicitado.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openEmpenhoLicitado(evt);
			}
		});

		// Its handler, unlike most, reads several AccountingDialogs statics at click time and
		// passes them to EmpenhoReportFrame, so this link depends on that shared state being set.
		linkEmissaoEmpenho.setBackground(new Color(255, 255, 255));
		linkEmissaoEmpenho.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkEmissaoEmpenho.setText("Emissão de Empenhos");
		linkEmissaoEmpenho.setFont(new Font("SansSerif", 0, 11));
		linkEmissaoEmpenho.setName("EMITIR_EMPENHO_ORC");
		linkEmissaoEmpenho.setOpaque(false);
		linkEmissaoEmpenho.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openEmissaoEmpenho(evt);
			}
		});

		linkEmissaoSubEmpenho.setBackground(new Color(255, 255, 255));
		linkEmissaoSubEmpenho.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkEmissaoSubEmpenho.setText("Emissão de sub-empenho");
		linkEmissaoSubEmpenho.setFont(new Font("SansSerif", 0, 11));
		linkEmissaoSubEmpenho.setName("EMISSAO_SUB_ORC");
		linkEmissaoSubEmpenho.setOpaque(false);
		linkEmissaoSubEmpenho.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openEmissaoSubEmpenho(evt);
			}
		});

		linkEtiquetasEmpenho.setBackground(new Color(255, 255, 255));
		linkEtiquetasEmpenho.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkEtiquetasEmpenho.setText("Etiquetas para empenho");
		linkEtiquetasEmpenho.setFont(new Font("SansSerif", 0, 11));
		linkEtiquetasEmpenho.setName("RPT_ETIQUETAEMPENHO");
		linkEtiquetasEmpenho.setOpaque(false);
		linkEtiquetasEmpenho.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openEtiquetasEmpenho(evt);
			}
		});

		linkListagemEmpenhos.setBackground(new Color(255, 255, 255));
		linkListagemEmpenhos.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkListagemEmpenhos.setText("Listagem geral de empenhos");
		linkListagemEmpenhos.setFont(new Font("SansSerif", 0, 11));
		linkListagemEmpenhos.setName("EMPENHO_LISTA");
		linkListagemEmpenhos.setOpaque(false);
		linkListagemEmpenhos.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openListagemEmpenhos(evt);
			}
		});

		// 206 is the PAGAMENTOS heading's preferred width; the main layout then gives the panel
		// itself 216.
		panelPagamentos.setPreferredSize(new Dimension(189, 25));

		labelPagamentos.setFont(new Font("SansSerif", 1, 11));
		labelPagamentos.setText("PAGAMENTOS");
		GroupLayout pagamentosLayout = new GroupLayout(panelPagamentos);
		panelPagamentos.setLayout(pagamentosLayout);
		pagamentosLayout.setHorizontalGroup(pagamentosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(pagamentosLayout.createSequentialGroup()
						.addComponent(labelPagamentos, GroupLayout.DEFAULT_SIZE, 206, Short.MAX_VALUE)
						.addContainerGap()));
		pagamentosLayout.setVerticalGroup(pagamentosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(labelPagamentos, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE));

		linkOrdensPagamento.setBackground(new Color(255, 255, 255));
		linkOrdensPagamento.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkOrdensPagamento.setText("Ordens de Pagamento");
		linkOrdensPagamento.setFont(new Font("SansSerif", 0, 11));
		linkOrdensPagamento.setName("RPT_OP");
		linkOrdensPagamento.setOpaque(false);
		linkOrdensPagamento.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openOrdensPagamento(evt);
			}
		});

		// Clicking it runs openAnexoIIntra, which opens RelatorioPagtoDialog with nothing but
		// acesso.
		linkPagtosNaoEfetuados.setBackground(new Color(255, 255, 255));
		linkPagtosNaoEfetuados.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkPagtosNaoEfetuados.setText("Pagtos não efetuados até o vencimento");
		linkPagtosNaoEfetuados.setFont(new Font("SansSerif", 0, 11));
		linkPagtosNaoEfetuados.setName("RPT_PAGTORELACIONA");
		linkPagtosNaoEfetuados.setOpaque(false);
		linkPagtosNaoEfetuados.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openAnexoIIntra(evt);
			}
		});

		linkPagtoFornecedor.setBackground(new Color(255, 255, 255));
		linkPagtoFornecedor.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkPagtoFornecedor.setText("Por Fornecedor");
		linkPagtoFornecedor.setFont(new Font("SansSerif", 0, 11));
		linkPagtoFornecedor.setName("PAGTO_FORNECEDORl");
		linkPagtoFornecedor.setOpaque(false);
		linkPagtoFornecedor.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openPagtoFornecedor(evt);
			}
		});

		linkPagtoRecurso.setBackground(new Color(255, 255, 255));
		linkPagtoRecurso.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkPagtoRecurso.setText("Por Recurso");
		linkPagtoRecurso.setFont(new Font("SansSerif", 0, 11));
		linkPagtoRecurso.setName("PAGTO_FORNECEDORl");
		linkPagtoRecurso.setOpaque(false);
		linkPagtoRecurso.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openPagtoRecurso(evt);
			}
		});

		linkPagtoSubelemento.setBackground(new Color(255, 255, 255));
		linkPagtoSubelemento.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkPagtoSubelemento.setText("Por Sub-elemento");
		linkPagtoSubelemento.setFont(new Font("SansSerif", 0, 11));
		linkPagtoSubelemento.setName("PAGTO_SUBELEMENTO");
		linkPagtoSubelemento.setOpaque(false);
		linkPagtoSubelemento.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openPagtoSubelemento(evt);
			}
		});

		linkPagtoFornecedorResto.setBackground(new Color(255, 255, 255));
		linkPagtoFornecedorResto.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkPagtoFornecedorResto.setText("Por fornecedor");
		linkPagtoFornecedorResto.setFont(new Font("SansSerif", 0, 11));
		linkPagtoFornecedorResto.setName("PAGTO_FORNECEDOR_RESTO");
		linkPagtoFornecedorResto.setOpaque(false);
		linkPagtoFornecedorResto.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openPagtoFornecedorResto(evt);
			}
		});

		// Clicking it runs openAnexoX, which opens ImprimirPagamentos with the restos code lists.
		linkPagtoRecursoResto.setBackground(new Color(255, 255, 255));
		linkPagtoRecursoResto.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkPagtoRecursoResto.setText("Por recurso");
		linkPagtoRecursoResto.setFont(new Font("SansSerif", 0, 11));
		linkPagtoRecursoResto.setName("PAGTO_RECURSO_RESTO");
		linkPagtoRecursoResto.setOpaque(false);
		linkPagtoRecursoResto.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openAnexoX(evt);
			}
		});

		panelEmpenhosRestos.setPreferredSize(new Dimension(189, 25));

		labelEmpenhosRestos.setFont(new Font("SansSerif", 1, 11));
		labelEmpenhosRestos.setText("EMPENHOS RESTOS A PAGAR");
		GroupLayout empenhoRestoLayout = new GroupLayout(panelEmpenhosRestos);
		panelEmpenhosRestos.setLayout(empenhoRestoLayout);
		// 190 is this heading's preferred width inside its panel, while the main layout gives
		// panelEmpenhosRestos 200.
		empenhoRestoLayout.setHorizontalGroup(empenhoRestoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(empenhoRestoLayout.createSequentialGroup()
						.addComponent(labelEmpenhosRestos, GroupLayout.DEFAULT_SIZE, 190, Short.MAX_VALUE)
						.addContainerGap()));
		empenhoRestoLayout.setVerticalGroup(empenhoRestoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(labelEmpenhosRestos, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE));

		panelLiquidacoesRestos.setPreferredSize(new Dimension(189, 25));

		labelLiquidacoesRestos.setFont(new Font("SansSerif", 1, 11));
		labelLiquidacoesRestos.setText("LIQUIDAÇÕES DE RESTOS A PAGAR");
		GroupLayout liquidaçãoRestoLayout = new GroupLayout(panelLiquidacoesRestos);
		panelLiquidacoesRestos.setLayout(liquidaçãoRestoLayout);
		liquidaçãoRestoLayout.setHorizontalGroup(liquidaçãoRestoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(liquidaçãoRestoLayout.createSequentialGroup()
						.addComponent(labelLiquidacoesRestos, GroupLayout.DEFAULT_SIZE, 213, Short.MAX_VALUE)
						.addContainerGap()));
		liquidaçãoRestoLayout.setVerticalGroup(liquidaçãoRestoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(labelLiquidacoesRestos, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE));

		linkPagtoRestoSubelemento.setBackground(new Color(255, 255, 255));
		linkPagtoRestoSubelemento.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkPagtoRestoSubelemento.setText("Por sub-elemento");
		linkPagtoRestoSubelemento.setFont(new Font("SansSerif", 0, 11));
		linkPagtoRestoSubelemento.setName("PAGTO_RESTO_SUBELEM");
		linkPagtoRestoSubelemento.setOpaque(false);
		linkPagtoRestoSubelemento.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openPagtoRestoSubelemento(evt);
			}
		});

		// Clicking it runs openDividaLiquida, which builds a DlgDividaLiquida and centres it on
		// the main window.
		linkPagtoFuncao.setBackground(new Color(255, 255, 255));
		linkPagtoFuncao.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkPagtoFuncao.setText("Por funcional programática");
		linkPagtoFuncao.setFont(new Font("SansSerif", 0, 11));
		linkPagtoFuncao.setName("RTP_PAGTOFUNCAO");
		linkPagtoFuncao.setOpaque(false);
		linkPagtoFuncao.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openDividaLiquida(evt);
			}
		});

		// Clicking it runs onPagtoRestoSubfuncao, which opens PrintFunctionDialog with the extra
		// int 2.
		linkPagtoRestoSubfuncao.setBackground(new Color(255, 255, 255));
		linkPagtoRestoSubfuncao.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkPagtoRestoSubfuncao.setText("Por sub-função");
		linkPagtoRestoSubfuncao.setFont(new Font("SansSerif", 0, 11));
		linkPagtoRestoSubfuncao.setName("RPT_PAGTORESTOSUBFUNCAO");
		linkPagtoRestoSubfuncao.setOpaque(false);
		linkPagtoRestoSubfuncao.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				onPagtoRestoSubfuncao(evt);
			}
		});

		linkRecursoRestoAberto.setBackground(new Color(255, 255, 255));
		linkRecursoRestoAberto.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkRecursoRestoAberto.setText("Por fontes de recursos em aberto");
		linkRecursoRestoAberto.setFont(new Font("SansSerif", 0, 11));
		linkRecursoRestoAberto.setName("RPT_RECURSO_RESTO_ABERTO");
		linkRecursoRestoAberto.setOpaque(false);
		linkRecursoRestoAberto.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				onRecursoRestoAberto(evt);
			}
		});

		linkRetencaoGrupo.setBackground(new Color(255, 255, 255));
		linkRetencaoGrupo.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkRetencaoGrupo.setText("Retenções agrupadas por fornecedor");
		linkRetencaoGrupo.setFont(new Font("SansSerif", 0, 11));
		linkRetencaoGrupo.setName("RTP_RETENCAOGRUPO");
		linkRetencaoGrupo.setOpaque(false);
		linkRetencaoGrupo.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openRetencaoGrupo(evt);
			}
		});

		linkRetencaoIrrf.setBackground(new Color(255, 255, 255));
		linkRetencaoIrrf.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkRetencaoIrrf.setText("Retenções IRRF - INSS");
		linkRetencaoIrrf.setFont(new Font("SansSerif", 0, 11));
		linkRetencaoIrrf.setName("REL_RETENCAOIRRF");
		linkRetencaoIrrf.setOpaque(false);
		linkRetencaoIrrf.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openRetencaoIrrf(evt);
			}
		});

		// Clicking it runs openListaDespExtra, one of the handlers that pass extra-orçamentário
		// codes as bare strings instead of quoted lists.
		linkListaDespExtra.setBackground(new Color(255, 255, 255));
		linkListaDespExtra.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkListaDespExtra.setText("Listagem geral");
		linkListaDespExtra.setFont(new Font("SansSerif", 0, 11));
		linkListaDespExtra.setName("LISTA_DESP_EXTRA");
		linkListaDespExtra.setOpaque(false);
		linkListaDespExtra.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openListaDespExtra(evt);
			}
		});

		// Clicking it runs openRetencaoGeral, which opens ImpressaoRetencaoDialog with nothing but
		// acesso.
		linkRetencaoGeral.setBackground(new Color(255, 255, 255));
		linkRetencaoGeral.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkRetencaoGeral.setText("Listagem geral");
		linkRetencaoGeral.setFont(new Font("SansSerif", 0, 11));
		linkRetencaoGeral.setName("REL_RETENCAOGERAL");
		linkRetencaoGeral.setOpaque(false);
		linkRetencaoGeral.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openRetencaoGeral(evt);
			}
		});

		linkPosicaoResto.setBackground(new Color(255, 255, 255));
		linkPosicaoResto.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkPosicaoResto.setText("Posição do restos a pagar");
		linkPosicaoResto.setFont(new Font("SansSerif", 0, 11));
		linkPosicaoResto.setName("RPT_POSICAORESTO");
		linkPosicaoResto.setOpaque(false);
		linkPosicaoResto.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openPosicaoResto(evt);
			}
		});

		// The main layout gives this link a fixed width of 95 pixels; a longer text would be
		// clipped rather than widen the column.
		linkListagemRestos.setBackground(new Color(255, 255, 255));
		linkListagemRestos.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkListagemRestos.setText("Listagem geral");
		linkListagemRestos.setFont(new Font("SansSerif", 0, 11));
		linkListagemRestos.setName("RTP_LISTAGEMRESTO");
		linkListagemRestos.setOpaque(false);
		linkListagemRestos.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openListagemRestos(evt);
			}
		});

		linkEmpenhoRestoRecurso.setBackground(new Color(255, 255, 255));
		linkEmpenhoRestoRecurso.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkEmpenhoRestoRecurso.setText("Por fonte de recursos");
		linkEmpenhoRestoRecurso.setFont(new Font("SansSerif", 0, 11));
		linkEmpenhoRestoRecurso.setName("EMPENHO_RESTOS_RECURSO");
		linkEmpenhoRestoRecurso.setOpaque(false);
		linkEmpenhoRestoRecurso.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openEmpenhoRestoRecurso(evt);
			}
		});

		linkEmpenhoRestoRecursoAberto.setBackground(new Color(255, 255, 255));
		linkEmpenhoRestoRecursoAberto.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkEmpenhoRestoRecursoAberto.setText("Por fonte de recursos em aberto");
		linkEmpenhoRestoRecursoAberto.setFont(new Font("SansSerif", 0, 11));
		linkEmpenhoRestoRecursoAberto.setName("EMPENHO_RESTO_RECURSO_ABERTO");
		linkEmpenhoRestoRecursoAberto.setOpaque(false);
		linkEmpenhoRestoRecursoAberto.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openEmpenhoRestoRecursoAberto(evt);
			}
		});

		linkRestoDisponibilidade.setBackground(new Color(255, 255, 255));
		linkRestoDisponibilidade.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkRestoDisponibilidade.setText("Restos a pagar disponibilidades");
		linkRestoDisponibilidade.setFont(new Font("SansSerif", 0, 11));
		linkRestoDisponibilidade.setName("RPT_RESTO_DISP");
		linkRestoDisponibilidade.setOpaque(false);
		linkRestoDisponibilidade.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openRestoDisponibilidade(evt);
			}
		});

		// Its component name is lowercase, unlike most; any code looking the link up by name has
		// to use "empenhoResto" exactly.
		linkEmpenhoResto.setBackground(new Color(255, 255, 255));
		linkEmpenhoResto.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkEmpenhoResto.setText("Emissão empenho de resto");
		linkEmpenhoResto.setFont(new Font("SansSerif", 0, 11));
		linkEmpenhoResto.setName("empenhoResto");
		linkEmpenhoResto.setOpaque(false);
		linkEmpenhoResto.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openEmpenhoResto(evt);
			}
		});

		linkSubEmpenhoResto.setBackground(new Color(255, 255, 255));
		linkSubEmpenhoResto.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkSubEmpenhoResto.setText("Emissão do sub-empenho de resto");
		linkSubEmpenhoResto.setFont(new Font("SansSerif", 0, 11));
		linkSubEmpenhoResto.setName("RPT_SUB_RESTO");
		linkSubEmpenhoResto.setOpaque(false);
		linkSubEmpenhoResto.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openSubEmpenhoResto(evt);
			}
		});

		// -1 again means DEFAULT_SIZE, so the RETENÇÕES heading's preferred width follows its
		// text.
		panelRetencoes.setPreferredSize(new Dimension(189, 25));

		labelRetencoes.setFont(new Font("SansSerif", 1, 11));
		labelRetencoes.setText("RETENÇÕES");
		GroupLayout retençãoLayout = new GroupLayout(panelRetencoes);
		panelRetencoes.setLayout(retençãoLayout);
		retençãoLayout.setHorizontalGroup(retençãoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(retençãoLayout.createSequentialGroup()
						.addComponent(labelRetencoes, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)
						.addContainerGap()));
		retençãoLayout.setVerticalGroup(retençãoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(labelRetencoes, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE));

		linkLiquidadoAberto.setBackground(new Color(255, 255, 255));
		linkLiquidadoAberto.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkLiquidadoAberto.setText("Liquidados em Aberto");
		linkLiquidadoAberto.setFont(new Font("SansSerif", 0, 11));
		linkLiquidadoAberto.setName("RPT_LIQUIDAABERTO");
		linkLiquidadoAberto.setOpaque(false);
		linkLiquidadoAberto.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openLiquidadoAberto(evt);
			}
		});

		linkLiquidacaoRestoRecurso.setBackground(new Color(255, 255, 255));
		linkLiquidacaoRestoRecurso.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkLiquidacaoRestoRecurso.setText("Por fontes de recursos");
		linkLiquidacaoRestoRecurso.setFont(new Font("SansSerif", 0, 11));
		linkLiquidacaoRestoRecurso.setName("LIQUIDACAO_RESTO_RECURSO");
		linkLiquidacaoRestoRecurso.setOpaque(false);
		linkLiquidacaoRestoRecurso.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openLiquidacaoRestoRecurso(evt);
			}
		});

		linkRestoFuncao.setBackground(new Color(255, 255, 255));
		linkRestoFuncao.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkRestoFuncao.setText("Por funcional programática");
		linkRestoFuncao.setFont(new Font("SansSerif", 0, 11));
		linkRestoFuncao.setName("RPT_RESTOFUNCAO");
		linkRestoFuncao.setOpaque(false);
		linkRestoFuncao.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openRestoFuncao(evt);
			}
		});

		linkRestoSubfuncao.setBackground(new Color(255, 255, 255));
		linkRestoSubfuncao.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkRestoSubfuncao.setText("Por sub-função");
		linkRestoSubfuncao.setFont(new Font("SansSerif", 0, 11));
		// Another lowercase name, "subFunc"; getName lookups are case-sensitive.
		linkRestoSubfuncao.setName("subFunc");
		linkRestoSubfuncao.setOpaque(false);
		linkRestoSubfuncao.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openRestoSubfuncao(evt);
			}
		});

		linkEmpenhoSubelemento.setBackground(new Color(255, 255, 255));
		linkEmpenhoSubelemento.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkEmpenhoSubelemento.setText("Por sub-elemento");
		linkEmpenhoSubelemento.setFont(new Font("SansSerif", 0, 11));
		linkEmpenhoSubelemento.setName("EMPENHO_SUBELEMENTO");
		linkEmpenhoSubelemento.setOpaque(false);
		linkEmpenhoSubelemento.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openEmpenhoSubelemento(evt);
			}
		});

		linkEmpenhoLicitacao.setBackground(new Color(255, 255, 255));
		linkEmpenhoLicitacao.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkEmpenhoLicitacao.setText("Empenhos por licitação");
		linkEmpenhoLicitacao.setFont(new Font("SansSerif", 0, 11));
		linkEmpenhoLicitacao.setName("EMPENHO_LICITACAO");
		linkEmpenhoLicitacao.setOpaque(false);
		linkEmpenhoLicitacao.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openEmpenhoLicitacao(evt);
			}
		});

		linkEmpenhoRecurso.setBackground(new Color(255, 255, 255));
		linkEmpenhoRecurso.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkEmpenhoRecurso.setText("Por recursos");
		linkEmpenhoRecurso.setFont(new Font("SansSerif", 0, 11));
		linkEmpenhoRecurso.setName("EMPENHO_RECURSO");
		linkEmpenhoRecurso.setOpaque(false);
		linkEmpenhoRecurso.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openEmpenhoRecurso(evt);
			}
		});

		// Clicking it runs openEmpenhoNaoLiquidado, which preselects a radio button inside
		// EmpenhoReportDialog before showing it.
		linkEmpenhoNaoLiquidado.setBackground(new Color(255, 255, 255));
		linkEmpenhoNaoLiquidado.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkEmpenhoNaoLiquidado.setText("Empenhos não liquidados");
		linkEmpenhoNaoLiquidado.setFont(new Font("SansSerif", 0, 11));
		linkEmpenhoNaoLiquidado.setName("RPT_EMPNAOLIQUIDADO");
		linkEmpenhoNaoLiquidado.setOpaque(false);
		linkEmpenhoNaoLiquidado.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openEmpenhoNaoLiquidado(evt);
			}
		});

		linkEmpenhoModalidade.setBackground(new Color(255, 255, 255));
		linkEmpenhoModalidade.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkEmpenhoModalidade.setText("Por modalidade de licitação");
		linkEmpenhoModalidade.setFont(new Font("SansSerif", 0, 11));
		linkEmpenhoModalidade.setName("RPT_EMPENHO_MODALIDADE");
		linkEmpenhoModalidade.setOpaque(false);
		linkEmpenhoModalidade.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openEmpenhoModalidade(evt);
			}
		});

		linkEmissaoDespesaExtra.setBackground(new Color(255, 255, 255));
		linkEmissaoDespesaExtra.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkEmissaoDespesaExtra.setText("Emissão do empenho extra");
		linkEmissaoDespesaExtra.setFont(new Font("SansSerif", 0, 11));
		linkEmissaoDespesaExtra.setName("EMISSAO_DESPESA_EXTRA");
		linkEmissaoDespesaExtra.setOpaque(false);
		linkEmissaoDespesaExtra.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openEmissaoDespesaExtra(evt);
			}
		});

		linkExtraFornecedor.setBackground(new Color(255, 255, 255));
		linkExtraFornecedor.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkExtraFornecedor.setText("Por fornecedores");
		linkExtraFornecedor.setFont(new Font("SansSerif", 0, 11));
		linkExtraFornecedor.setName("EXTRA_FORNECEDOR");
		linkExtraFornecedor.setOpaque(false);
		linkExtraFornecedor.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openExtraFornecedor(evt);
			}
		});

		// Like the other section panels, its 189 preferred width is replaced by the main layout's
		// fixed 216.
		panelEmpenhosExtras.setPreferredSize(new Dimension(189, 25));

		labelEmpenhosExtras.setFont(new Font("SansSerif", 1, 11));
		labelEmpenhosExtras.setText("EMPENHOS EXTRAS");
		GroupLayout empenhosExtrasLayout = new GroupLayout(panelEmpenhosExtras);
		panelEmpenhosExtras.setLayout(empenhosExtrasLayout);
		empenhosExtrasLayout.setHorizontalGroup(empenhosExtrasLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(empenhosExtrasLayout.createSequentialGroup()
						.addComponent(labelEmpenhosExtras, GroupLayout.DEFAULT_SIZE, 206, Short.MAX_VALUE)
						.addContainerGap()));
		empenhosExtrasLayout.setVerticalGroup(empenhosExtrasLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(labelEmpenhosExtras, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE));

		linkBoletimBanco.setBackground(new Color(255, 255, 255));
		linkBoletimBanco.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkBoletimBanco.setText("Boletim de bancos");
		linkBoletimBanco.setFont(new Font("SansSerif", 0, 11));
		linkBoletimBanco.setName("BOLETIM_BANCO");
		linkBoletimBanco.setOpaque(false);
		linkBoletimBanco.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openBoletimBanco(evt);
			}
		});

		linkDiarioCaixa.setBackground(new Color(255, 255, 255));
		linkDiarioCaixa.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkDiarioCaixa.setText("Diário de caixa");
		linkDiarioCaixa.setFont(new Font("SansSerif", 0, 11));
		linkDiarioCaixa.setName("DIARIO_CAIXA");
		linkDiarioCaixa.setOpaque(false);
		linkDiarioCaixa.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openDiarioCaixa(evt);
			}
		});

		linkConciliacaoBanco.setBackground(new Color(255, 255, 255));
		linkConciliacaoBanco.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkConciliacaoBanco.setText("Conciliação de banco");
		linkConciliacaoBanco.setFont(new Font("SansSerif", 0, 11));
		linkConciliacaoBanco.setName("conciliacaoBanc");
		linkConciliacaoBanco.setOpaque(false);
		linkConciliacaoBanco.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openConciliacaoBanco(evt);
			}
		});

		linkTransferenciasFinanceiras.setBackground(new Color(255, 255, 255));
		linkTransferenciasFinanceiras.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkTransferenciasFinanceiras.setText("Transferências financeiras");
		linkTransferenciasFinanceiras.setFont(new Font("SansSerif", 0, 11));
		linkTransferenciasFinanceiras.setName("TRANSFERE_FINANCEIRA");
		linkTransferenciasFinanceiras.setOpaque(false);
		linkTransferenciasFinanceiras.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openTransferencias(evt);
			}
		});

		linkListagemCheques.setBackground(new Color(255, 255, 255));
		linkListagemCheques.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkListagemCheques.setText("Listagem de cheques");
		linkListagemCheques.setFont(new Font("SansSerif", 0, 11));
		linkListagemCheques.setName("RPT_CHEQUE");
		linkListagemCheques.setOpaque(false);
		linkListagemCheques.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openListaCheques(evt);
			}
		});

		linkFebraban.setBackground(new Color(255, 255, 255));
		linkFebraban.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkFebraban.setText("Arquivo de Retorno do Febraban - Matricial");
		linkFebraban.setFont(new Font("SansSerif", 0, 11));
		linkFebraban.setName("RPT_RET_FEBRABAN_MAT");
		linkFebraban.setOpaque(false);
		linkFebraban.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openFebraban(evt);
			}
		});

		// Its handler builds RptRestoInscrito and calls exibirRelatorio; it is not a Dialog, so
		// openDialog's centring does not apply.
		linkProcessados.setBackground(new Color(255, 255, 255));
		linkProcessados.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkProcessados.setText("Processados e não processados");
		linkProcessados.setFont(new Font("SansSerif", 0, 11));
		linkProcessados.setName("processados");
		linkProcessados.setOpaque(false);
		linkProcessados.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openProcessados(evt);
			}
		});

		linkCategoriaEconomica.setBackground(new Color(255, 255, 255));
		linkCategoriaEconomica.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkCategoriaEconomica.setText("Por categoria econônica");
		linkCategoriaEconomica.setFont(new Font("SansSerif", 0, 11));
		linkCategoriaEconomica.setName("categoria_economica");
		linkCategoriaEconomica.setOpaque(false);
		linkCategoriaEconomica.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openCategoriaEconomica(evt);
			}
		});

		// The main layout gives PAGAMENTOS EXTRAS a fixed 216 pixels, the same width as PAGAMENTOS
		// and PAGAMENTOS RESTOS A PAGAR.
		panelPagamentosExtras.setPreferredSize(new Dimension(189, 25));

		labelPagamentosExtras.setFont(new Font("SansSerif", 1, 11));
		labelPagamentosExtras.setText("PAGAMENTOS EXTRAS");
		GroupLayout Extra = new GroupLayout(panelPagamentosExtras);
		panelPagamentosExtras.setLayout(Extra);
		Extra.setHorizontalGroup(Extra.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(Extra.createSequentialGroup()
						.addComponent(labelPagamentosExtras, GroupLayout.DEFAULT_SIZE, 206, Short.MAX_VALUE)
						.addContainerGap()));
		Extra.setVerticalGroup(Extra.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(labelPagamentosExtras, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE));

		linkPagtoFornecedorExtra.setBackground(new Color(255, 255, 255));
		linkPagtoFornecedorExtra.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkPagtoFornecedorExtra.setText("Por fornecedor");
		linkPagtoFornecedorExtra.setFont(new Font("SansSerif", 0, 11));
		linkPagtoFornecedorExtra.setName("PAGTO_FORNECEDOR_EXTRA");
		linkPagtoFornecedorExtra.setOpaque(false);
		linkPagtoFornecedorExtra.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openPagtoFornecedorExtra(evt);
			}
		});

		linkPagtoRecursoExtra.setBackground(new Color(255, 255, 255));
		linkPagtoRecursoExtra.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkPagtoRecursoExtra.setText("Por recurso");
		linkPagtoRecursoExtra.setFont(new Font("SansSerif", 0, 11));
		linkPagtoRecursoExtra.setName("PAGTO_RECURSO_EXTRA");
		linkPagtoRecursoExtra.setOpaque(false);
		linkPagtoRecursoExtra.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openPagtoRecursoExtra(evt);
			}
		});

		linkCancelamentoRestoRecurso.setBackground(new Color(255, 255, 255));
		linkCancelamentoRestoRecurso.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkCancelamentoRestoRecurso.setText("Cancelamento de restos por recurso");
		linkCancelamentoRestoRecurso.setFont(new Font("SansSerif", 0, 11));
		linkCancelamentoRestoRecurso.setName("RPT_CANCELAMENTO_RESTO_RECURSO");
		linkCancelamentoRestoRecurso.setOpaque(false);
		linkCancelamentoRestoRecurso.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openCancelamentoRestoRecurso(evt);
			}
		});

		// The heading of the block that holds the restos pagamento links; the main layout
		// stretches this panel up to 216 pixels.
		panelPagamentosRestos.setPreferredSize(new Dimension(189, 25));

		labelPagamentosRestos.setFont(new Font("SansSerif", 1, 11));
		labelPagamentosRestos.setText("PAGAMENTOS RESTOS A PAGAR");
		GroupLayout restosAPagarLayout = new GroupLayout(panelPagamentosRestos);
		panelPagamentosRestos.setLayout(restosAPagarLayout);
		restosAPagarLayout.setHorizontalGroup(restosAPagarLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(restosAPagarLayout.createSequentialGroup()
						.addComponent(labelPagamentosRestos, GroupLayout.DEFAULT_SIZE, 206, Short.MAX_VALUE)
						.addContainerGap()));
		restosAPagarLayout.setVerticalGroup(restosAPagarLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(labelPagamentosRestos, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE));

		linkListaPagto.setBackground(new Color(255, 255, 255));
		linkListaPagto.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkListaPagto.setText("Listagem geral");
		linkListaPagto.setFont(new Font("SansSerif", 0, 11));
		linkListaPagto.setName("LISTA_PAGTO");
		linkListaPagto.setOpaque(false);
		linkListaPagto.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				onListaPagto(evt);
			}
		});

		linkListaPagtoResto.setBackground(new Color(255, 255, 255));
		linkListaPagtoResto.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkListaPagtoResto.setText("Listagem geral");
		linkListaPagtoResto.setFont(new Font("SansSerif", 0, 11));
		linkListaPagtoResto.setName("LISTA_PAGTO_RESTO");
		linkListaPagtoResto.setOpaque(false);
		linkListaPagtoResto.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				onListaPagtoResto(evt);
			}
		});

		linkListaPagtoExtra.setBackground(new Color(255, 255, 255));
		linkListaPagtoExtra.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkListaPagtoExtra.setText("Listagem geral");
		linkListaPagtoExtra.setFont(new Font("SansSerif", 0, 11));
		linkListaPagtoExtra.setName("LISTA_PAGTO_EXTRA");
		linkListaPagtoExtra.setOpaque(false);
		linkListaPagtoExtra.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				onListaPagtoExtra(evt);
			}
		});

		linkGps.setBackground(new Color(255, 255, 255));
		linkGps.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkGps.setText("Guia da Previdência Social - GPS");
		linkGps.setFont(new Font("SansSerif", 0, 11));
		linkGps.setName("RPTGPS");
		linkGps.setOpaque(false);
		linkGps.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				onGps(evt);
			}
		});

		linkConferenciaResto.setBackground(new Color(255, 255, 255));
		linkConferenciaResto.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkConferenciaResto.setText("Conferência do resto a pagar");
		linkConferenciaResto.setFont(new Font("SansSerif", 0, 11));
		linkConferenciaResto.setName("CONFERENCIA_RESTO");
		linkConferenciaResto.setOpaque(false);
		linkConferenciaResto.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				onConferenciaResto(evt);
			}
		});

		// TESOURARIA is one of the four headings the main layout sizes at 223 pixels, along with
		// LIQUIDAÇÕES, LIQUIDAÇÕES DE RESTOS A PAGAR and RETENÇÕES.
		panelTesouraria.setPreferredSize(new Dimension(189, 25));

		labelTesouraria.setFont(new Font("SansSerif", 1, 11));
		labelTesouraria.setText("TESOURARIA");
		GroupLayout tesourariaLayout = new GroupLayout(panelTesouraria);
		panelTesouraria.setLayout(tesourariaLayout);
		// The trailing alignment and the DEFAULT_SIZE preferred width make the heading keep its
		// text width and sit against the right-hand container gap.
		tesourariaLayout.setHorizontalGroup(tesourariaLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING, tesourariaLayout.createSequentialGroup()
						.addComponent(labelTesouraria, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)
						.addContainerGap()));
		tesourariaLayout.setVerticalGroup(tesourariaLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(labelTesouraria, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE));

		linkEmpenhoExtraAberto.setBackground(new Color(255, 255, 255));
		linkEmpenhoExtraAberto.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkEmpenhoExtraAberto.setText("Empenhos em aberto");
		linkEmpenhoExtraAberto.setFont(new Font("SansSerif", 0, 11));
		linkEmpenhoExtraAberto.setName("RPT_EXTRAABERTO");
		linkEmpenhoExtraAberto.setOpaque(false);
		linkEmpenhoExtraAberto.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				onEmpenhoExtraAberto(evt);
			}
		});

		linkBoletimBancoRecurso.setBackground(new Color(255, 255, 255));
		linkBoletimBancoRecurso.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkBoletimBancoRecurso.setText("Boletim de bancos por recurso");
		linkBoletimBancoRecurso.setFont(new Font("SansSerif", 0, 11));
		linkBoletimBancoRecurso.setName("BOLETIM_BANCO_RECURSO");
		linkBoletimBancoRecurso.setOpaque(false);
		linkBoletimBancoRecurso.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				onBoletimBancoRecurso(evt);
			}
		});

		linkBoletimCaixa.setBackground(new Color(255, 255, 255));
		linkBoletimCaixa.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkBoletimCaixa.setText("Boletim de caixa diário");
		linkBoletimCaixa.setFont(new Font("SansSerif", 0, 11));
		linkBoletimCaixa.setName("BOLETIM_CAIXA");
		linkBoletimCaixa.setOpaque(false);
		linkBoletimCaixa.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				onBoletimCaixa(evt);
			}
		});

		// Clicking it runs onBoletimCaixaMensal, which opens BoletimCaixaDialog2; its component
		// name is RPT_CONCILIACAOCAIXA.
		linkBoletimCaixaMensal.setBackground(new Color(255, 255, 255));
		linkBoletimCaixaMensal.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkBoletimCaixaMensal.setText("Boletim de caixa mensal");
		linkBoletimCaixaMensal.setFont(new Font("SansSerif", 0, 11));
		linkBoletimCaixaMensal.setName("RPT_CONCILIACAOCAIXA");
		linkBoletimCaixaMensal.setOpaque(false);
		linkBoletimCaixaMensal.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				onBoletimCaixaMensal(evt);
			}
		});

		// Clicking it builds RptConciliacaoCaixaAnual and calls exibirRelatorio, so, like
		// linkProcessados, it bypasses openDialog.
		linkBoletimCaixaAnual.setBackground(new Color(255, 255, 255));
		linkBoletimCaixaAnual.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
		linkBoletimCaixaAnual.setText("Boletim de caixa anual");
		linkBoletimCaixaAnual.setFont(new Font("SansSerif", 0, 11));
		linkBoletimCaixaAnual.setName("BOLETIM_CAIXA_ANUAL");
		linkBoletimCaixaAnual.setOpaque(false);
		linkBoletimCaixaAnual.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				onBoletimCaixaAnual(evt);
			}
		});

		// GroupLayout requires every component it manages to appear in both the horizontal and the
		// vertical group. When adding, removing or moving a link, edit both groups, or layout
		// fails with IllegalStateException.
		GroupLayout mainLayout = new javax.swing.GroupLayout(this);
		this.setLayout(mainLayout);
		// Three column blocks follow a leading container gap. In the first block, linkRestoFuncao
		// is followed by a fixed 62-pixel gap, so the liquidações, retenções and tesouraria column
		// starts wherever that link's preferred width ends. The diário de caixa group follows the
		// empenhos group after 6 pixels. An UNRELATED gap leads to the pagamentos and extras
		// block. Groups created with resizable false keep the width of their widest preferred
		// child; children whose maximum is Short.MAX_VALUE, such as the section panels, stretch to
		// it. A triple of PREFERRED_SIZE, -1, PREFERRED_SIZE pins a link to its own preferred
		// width.
		mainLayout.setHorizontalGroup(
				mainLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(mainLayout.createSequentialGroup()
								.addContainerGap()
								.addGroup(mainLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
										.addGroup(mainLayout.createSequentialGroup()
												.addComponent(linkRestoFuncao, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
												.addGap(62, 62, 62)
												.addGroup(mainLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
														.addGroup(mainLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
																.addComponent(panelTesouraria, GroupLayout.DEFAULT_SIZE, 223, Short.MAX_VALUE)
																.addComponent(linkBoletimBanco, GroupLayout.PREFERRED_SIZE, 103, GroupLayout.PREFERRED_SIZE)
																.addComponent(panelRetencoes, GroupLayout.DEFAULT_SIZE, 223, Short.MAX_VALUE)
																.addComponent(panelLiquidacoes, GroupLayout.DEFAULT_SIZE, 223, Short.MAX_VALUE)
																.addComponent(linkLiquidaRecurso, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
																.addComponent(linkLiquidacaoListagem, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
																.addComponent(linkRecursoAberto, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
																.addComponent(panelLiquidacoesRestos, GroupLayout.DEFAULT_SIZE, 223, Short.MAX_VALUE)
																.addComponent(linkLiquidacaoSubelemento, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
																.addComponent(linkLiquidaUnidade, GroupLayout.PREFERRED_SIZE, 145, GroupLayout.PREFERRED_SIZE)
																.addComponent(linkLiquidaFornecedor, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
																.addComponent(linkLiquidadoAberto, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
																.addComponent(linkBoletimBancoRecurso, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
																.addComponent(linkListagemLiquidacaoResto, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
																.addComponent(linkLiquidacaoRestoRecurso, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
																.addComponent(linkRecursoRestoAberto, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
																.addComponent(linkRetencaoGeral, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
																.addComponent(linkRetencaoGrupo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
																.addComponent(linkRetencaoIrrf, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
																.addComponent(linkGps, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
														.addComponent(linkBoletimCaixaAnual, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)))
										.addComponent(linkEmpenhoRestoRecursoAberto, GroupLayout.PREFERRED_SIZE, 182, GroupLayout.PREFERRED_SIZE)
										.addGroup(mainLayout.createSequentialGroup()
												.addGroup(mainLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
														.addComponent(linkRestoSubfuncao, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
														.addGroup(mainLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
																.addComponent(panelEmpenhosRestos, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
																.addComponent(linkEmpenhoFornecedor, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
																.addComponent(linkEmpenhoLicitado, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
																.addComponent(linkEmissaoEmpenho, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
																.addComponent(linkEmissaoSubEmpenho, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
																.addComponent(linkEtiquetasEmpenho, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
																.addComponent(linkListagemEmpenhos, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
																.addComponent(linkEmpenhoSubelemento, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
																.addComponent(linkEmpenhoLicitacao, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
																.addComponent(linkEmpenhoNaoLiquidado, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
																.addComponent(linkEmpenhoModalidade, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
																.addComponent(linkEmpenhoRestoRecurso, GroupLayout.PREFERRED_SIZE, 163, GroupLayout.PREFERRED_SIZE)
																.addComponent(linkEmpenhoResto, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
																.addComponent(linkEmpenhoRecurso, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
																.addComponent(linkConferenciaResto, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
																.addComponent(panelEmpenhos, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
																.addComponent(linkRestoDisponibilidade, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
																.addComponent(linkSubEmpenhoResto, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
																.addComponent(linkListagemRestos, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
																.addComponent(linkPosicaoResto, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
																.addComponent(linkCancelamentoRestoRecurso, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
																.addComponent(linkEmpenhoUnidade, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)))
												.addGap(6, 6, 6)
												.addGroup(mainLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
														.addComponent(linkDiarioCaixa, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
														.addComponent(linkConciliacaoBanco, GroupLayout.PREFERRED_SIZE, 151, GroupLayout.PREFERRED_SIZE)
														.addComponent(linkTransferenciasFinanceiras, GroupLayout.PREFERRED_SIZE, 151, GroupLayout.PREFERRED_SIZE)
														.addComponent(linkListagemCheques, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
														.addComponent(linkBoletimCaixa, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
														.addComponent(linkBoletimCaixaMensal, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
														.addComponent(linkFebraban, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))))
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
								.addGroup(mainLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
										.addComponent(panelEmpenhosExtras, GroupLayout.PREFERRED_SIZE, 216, GroupLayout.PREFERRED_SIZE)
										.addGroup(mainLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
												.addGroup(mainLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
														.addComponent(panelPagamentos, GroupLayout.DEFAULT_SIZE, 216, Short.MAX_VALUE)
														.addComponent(linkPagtoFornecedor, javax.swing.GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 216, Short.MAX_VALUE)
														.addComponent(linkPagtoRecurso, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
														.addComponent(linkPagtoSubelemento, GroupLayout.PREFERRED_SIZE, 145, GroupLayout.PREFERRED_SIZE)
														.addComponent(linkOrdensPagamento, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
														.addComponent(linkPagtosNaoEfetuados, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
														.addComponent(panelPagamentosRestos, GroupLayout.DEFAULT_SIZE, 216, Short.MAX_VALUE))
												.addComponent(linkListaPagto, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
												.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, mainLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
														.addComponent(linkPagtoFornecedorResto, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
														.addComponent(linkPagtoRecursoResto, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
														.addComponent(linkPagtoRestoSubelemento, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
														.addComponent(linkProcessados, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
														.addComponent(linkCategoriaEconomica, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
														.addComponent(panelPagamentosExtras, javax.swing.GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 216, GroupLayout.PREFERRED_SIZE)
														.addComponent(linkPagtoFuncao, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
														.addComponent(linkPagtoRestoSubfuncao, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
												.addComponent(linkListaPagtoResto, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
										.addComponent(linkPagtoFornecedorExtra, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
										.addComponent(linkPagtoRecursoExtra, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
										.addComponent(linkListaPagtoExtra, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
										.addComponent(linkListaDespExtra, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
										.addComponent(linkExtraFornecedor, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
										.addComponent(linkEmpenhoExtraAberto, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
										.addComponent(linkEmissaoDespesaExtra, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE))
								.addContainerGap())
						.addComponent(panelHeader, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		);
		// Vertically the header is fixed at 39 pixels, and each column stacks its items with
		// RELATED gaps. The fixed gaps 126, 178, 157 and 31 place some items at pixel offsets from
		// the top of a parallel branch rather than after a neighbour. For example, linkListaPagto
		// starts 31 pixels down, enough to clear the 25-pixel PAGAMENTOS heading. Changing a
		// link's font or height, or adding one above, moves its neighbours but not these pinned
		// items, so they can overlap.
		mainLayout.setVerticalGroup(
				mainLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, mainLayout.createSequentialGroup()
								.addComponent(panelHeader, javax.swing.GroupLayout.PREFERRED_SIZE, 39, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(mainLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
										.addGroup(mainLayout.createSequentialGroup()
												.addComponent(panelEmpenhos, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
												.addGroup(mainLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
														.addGroup(mainLayout.createSequentialGroup()
																.addGap(126, 126, 126)
																.addComponent(linkEmpenhoRecurso, javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE))
														.addGroup(mainLayout.createSequentialGroup()
																.addComponent(linkEmissaoEmpenho, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(linkEmissaoSubEmpenho, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(linkEtiquetasEmpenho, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(linkListagemEmpenhos, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(linkEmpenhoFornecedor, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(linkEmpenhoUnidade, javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)))
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(linkEmpenhoSubelemento, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(linkEmpenhoModalidade, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(linkEmpenhoLicitacao, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(linkEmpenhoNaoLiquidado, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(linkEmpenhoLicitado, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
												.addComponent(panelEmpenhosRestos, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(linkListagemRestos, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(linkEmpenhoResto, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(linkSubEmpenhoResto, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(linkPosicaoResto, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(linkRestoDisponibilidade, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(linkEmpenhoRestoRecurso, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(linkEmpenhoRestoRecursoAberto, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(linkRestoFuncao, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(linkRestoSubfuncao, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(linkCancelamentoRestoRecurso, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(linkConferenciaResto, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
										.addGroup(mainLayout.createSequentialGroup()
												.addGroup(mainLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
														.addGroup(mainLayout.createSequentialGroup()
																.addGroup(mainLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
																		.addGroup(mainLayout.createSequentialGroup()
																				.addGap(178, 178, 178)
																				.addComponent(panelLiquidacoesRestos, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
																		.addGroup(mainLayout.createSequentialGroup()
																				.addComponent(panelLiquidacoes, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																				.addComponent(linkLiquidacaoListagem, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																				.addComponent(linkLiquidaRecurso, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																				.addComponent(linkRecursoAberto, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																				.addComponent(linkLiquidaFornecedor, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																				.addComponent(linkLiquidaUnidade, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																				.addComponent(linkLiquidacaoSubelemento, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
																		.addGroup(mainLayout.createSequentialGroup()
																				.addGap(157, 157, 157)
																				.addComponent(linkLiquidadoAberto, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)))
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(linkListagemLiquidacaoResto, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(linkLiquidacaoRestoRecurso, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(linkRecursoRestoAberto, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(panelRetencoes, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(linkRetencaoGeral, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(linkRetencaoGrupo, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(linkRetencaoIrrf, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(linkGps, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(panelTesouraria, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(linkBoletimBanco, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(linkBoletimBancoRecurso, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(linkBoletimCaixaAnual, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(linkBoletimCaixaMensal, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(linkBoletimCaixa, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(linkDiarioCaixa, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(linkConciliacaoBanco, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
														.addGroup(mainLayout.createSequentialGroup()
																.addGroup(mainLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
																		.addGroup(mainLayout.createSequentialGroup()
																				.addComponent(panelPagamentos, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																				.addGap(178, 178, 178))
																		.addGroup(mainLayout.createSequentialGroup()
																				.addGap(31, 31, 31)
																				.addComponent(linkListaPagto, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																				.addComponent(linkOrdensPagamento, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																				.addComponent(linkPagtosNaoEfetuados, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																				.addComponent(linkPagtoFornecedor, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																				.addComponent(linkPagtoRecurso, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																				.addComponent(linkPagtoSubelemento, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																				.addComponent(panelPagamentosRestos, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																				.addComponent(linkListaPagtoResto, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)))
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(linkPagtoFornecedorResto, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(linkPagtoRecursoResto, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(linkPagtoRestoSubelemento, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(linkPagtoFuncao, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(linkPagtoRestoSubfuncao, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(linkProcessados, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(linkCategoriaEconomica, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(panelPagamentosExtras, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(linkListaPagtoExtra, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(linkPagtoFornecedorExtra, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(linkPagtoRecursoExtra, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
														.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, mainLayout.createSequentialGroup()
																.addComponent(panelEmpenhosExtras, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(linkListaDespExtra, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(linkEmissaoDespesaExtra, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(linkExtraFornecedor, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(linkEmpenhoExtraAberto, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)))
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(linkTransferenciasFinanceiras, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(linkListagemCheques, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(linkFebraban, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)))
								.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * None of the click handlers reads evt. Each one opens the screen its link names; links with
	 * no screen of their own keep the dialog they were wired to.
	 */
	private void openLiquidaFornecedor(MouseEvent evt) {
		// The third argument is a quoted, comma-separated code list and the fourth an empty
		// string. The orçamentário handlers use the 'EMO', 'SEO' pair, the restos handlers 'EMR',
		// 'SER' and the extras 'EME', 'SEE', so copying a call between sections means changing the
		// list too.
		openDialog(new PrintLiquidacaoFornecedorDialog(acesso, "LIQUIDAÇÕES POR FORNECEDOR", "'EMO', 'SEO'", ""));
	}

	private void openLiquidaUnidade(MouseEvent evt) {
		// ImpressaoLiquidacaoDialog takes a single code list and no fourth argument.
		openDialog(new ImpressaoLiquidacaoDialog(acesso, "LIQUIDAÇÕES POR UNIDADE ADMINISTRATIVA", "'EMO', 'SEO'"));
	}

	private void openLiquidaSubelemento(MouseEvent evt) {
		// Goes through openAnexo, so this liquidação link opens a DialogoAnexo centred on the main
		// window.
		openAnexo("A4");
	}

	private void openLiquidaResto(MouseEvent evt) {
		// Same dialog class as onLiquidacaoListagem; the two differ in the title and in both code
		// lists, with the restos pairs here and the orçamentário pairs there.
		openDialog(new PrintLiquidacaoDialog(acesso, "LISTAGEM GERAL DE LIQUIDAÇÕES DE RESTOS A PAGAR", "'EMR', 'SER'", "'ERA', 'SRA'"));
	}

	private void onLiquidacaoListagem(MouseEvent evt) {
		// 'EOA', 'SOA' is the orçamentário counterpart of 'ERA', 'SRA' in openLiquidaResto. The
		// dialog receives both lists as plain strings, so keep their quotes and comma spacing
		// exactly as written.
		openDialog(new PrintLiquidacaoDialog(acesso, "LISTAGEM GERAL DE LIQUIDAÇÕES", "'EMO', 'SEO'", "'EOA', 'SOA'"));
	}

	private void openLiquidaRecurso(MouseEvent evt) {
		// PrintLiquidacaoDialog2 receives a bare code, "EMO" without quotes, unlike the quoted
		// lists passed to PrintLiquidacaoDialog; keep each dialog's form when adding a call.
		openDialog(new PrintLiquidacaoDialog2(acesso, "LIQUIDAÇÕES POR FONTE DE RECURSO", "EMO", ""));
	}

	private void openRecursoAberto(MouseEvent evt) {
		openDialog(new PrintLiquidacaoDialog2(acesso, "LIQUIDAÇÕES POR FONTE DE RECURSO EM ABERTO", "EMO", ""));
	}

	/**
	 * The handlers from here to openListagemEmpenhos are wired to the EMPENHOS ORÇAMENTÁRIOS
	 * links.
	 */
	private void openEmpenhoFornecedor(MouseEvent evt) {
		// A bare code and an empty second code, the same shape as the other empenho print dialogs
		// built in the handlers that follow.
		openDialog(new SupplierCommitmentPrintDialog(acesso, "EMPENHOS POR FORNECEDOR - ANALÍTICO", "EMO", ""));
	}

	private void openEmpenhoUnidade(MouseEvent evt) {
		// Same argument shape as openEmpenhoFornecedor, with a different dialog class and title.
		openDialog(new EmpenhoPrintDialog(acesso, "EMPENHOS POR UNIDADE ADMINISTRATIVA", "EMO", ""));
	}

	private void openEmpenhoLicitado(MouseEvent evt) {
		// AnexoXXIIIFDialog is built from acesso alone; the link's text is not passed on as a
		// title.
		openDialog(new AnexoXXIIIFDialog(acesso));
	}

	private void openEmissaoEmpenho(MouseEvent evt) {
		// ConfigData.idOrgao, exercicio, RefData.login, getPartnerDescription() and permiteEdicao
		// are all read at the moment of the click, so the dialog gets their current values. If
		// ConfigData or RefData is null then, the click throws NullPointerException before any
		// dialog exists.
		openDialog(new EmpenhoReportFrame(acesso, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, AccountingDialogs.RefData.login, AccountingDialogs.getPartnerDescription(), AccountingDialogs.permiteEdicao, ""));
	}

	private void openEmissaoSubEmpenho(MouseEvent evt) {
		// Same argument list as openEmissaoEmpenho, including the trailing empty string, but the
		// object built is a SubEmpenhoReport.
		openDialog(new SubEmpenhoReport(acesso, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, AccountingDialogs.RefData.login, AccountingDialogs.getPartnerDescription(), AccountingDialogs.permiteEdicao, ""));
	}

	private void openEtiquetasEmpenho(MouseEvent evt) {
		// One code, "LEO", and no second code argument.
		openDialog(new EmpenhoLabelDialog(acesso, "ETIQUETAS PARA EMPENHO", "LEO"));
	}

	private void openListagemEmpenhos(MouseEvent evt) {
		// Two bare codes; openListagemRestos builds the same EmpenhoPrintDialog2 with "EMR" and
		// "ERA".
		openDialog(new EmpenhoPrintDialog2(acesso, "LISTAGEM GERAL DE EMPENHOS", "EMO", "EOA"));
	}

	/**
	 * The REO calls left here pass the code first and the title second; openReo swaps them for
	 * DlgREO.
	 */
	private void openOrdensPagamento(MouseEvent evt) {
		// Reads ConfigData.idOrgao, RefData.login, getPartnerDescription() and permiteEdicao at
		// click time, so ConfigData and RefData must already be set when the link is clicked.
		openDialog(new ImpressaoOrdemPagto(acesso, AccountingDialogs.ConfigData.idOrgao, 0, AccountingDialogs.RefData.login, AccountingDialogs.getPartnerDescription(), AccountingDialogs.permiteEdicao, ""));
	}

	private void openAnexoIIntra(MouseEvent evt) {
		// RelatorioPagtoDialog is built from acesso alone.
		openDialog(new RelatorioPagtoDialog(acesso));
	}

	private void openPagtoFornecedor(MouseEvent evt) {
		// Same PagtoFornecedorPrintDialog as openPagtoFornecedorResto; the orçamentário list
		// 'EMO', 'SEO' is used here and the restos list there.
		openDialog(new PagtoFornecedorPrintDialog(acesso, "PAGAMENTOS POR FORNECEDOR", "'EMO', 'SEO'", ""));
	}

	private void openPagtoRecurso(MouseEvent evt) {
		// ConferenciaRecursoDialog is built from acesso alone.
		openDialog(new ConferenciaRecursoDialog(acesso));
	}

	private void openPagtoSubelemento(MouseEvent evt) {
		// Traced through openReo, this call builds new DlgREO(acesso, "ANEXO V", "F5"), with the
		// title and code in the reverse of the order written here.
		openReo("F5", "ANEXO V");
	}

	private void openPagtoFornecedorResto(MouseEvent evt) {
		openDialog(new PagtoFornecedorPrintDialog(acesso, "PAGAMENTOS DE RESTOS A PAGAR POR FORNECEDOR", "'EMR', 'SER'", ""));
	}

	private void openAnexoX(MouseEvent evt) {
		// ImprimirPagamentos also backs the three listagem geral handlers; this call passes the
		// same restos lists as onListaPagtoResto with a different title.
		openDialog(new ImprimirPagamentos(acesso, "PAGAMENTOS DE RESTOS A PAGAR POR RECURSO", "'EMR', 'SER'", "'ERA', 'SRA'"));
	}

	private void openPagtoRestoSubelemento(MouseEvent evt) {
		// Traced through openReo, this call becomes new DlgREO(acesso, "ANEXO XI", "F11").
		openReo("F11", "ANEXO XI");
	}

	private void openDividaLiquida(MouseEvent evt) {
		// Built and placed inline rather than through openDialog, with the same result: centred on
		// the main window, then shown.
		DlgDividaLiquida dividaLiquida = new DlgDividaLiquida(acesso);
		dividaLiquida.setLocationRelativeTo(getPrincipal());
		dividaLiquida.setVisible(true);
	}

	/**
	 * The payments of restos a pagar by função and sub-função (RptDespesasFuncaoRPSISTN), as
	 * MenuTelas opens it under "Despesas por Função - Restos a Pagar SISTN".
	 */
	private void onPagtoRestoSubfuncao(MouseEvent evt) {
		// Apart from acesso and the title, the int 2 is the only thing passed to
		// PrintFunctionDialog.
		openDialog(new PrintFunctionDialog(acesso, "PAGAMENTOS DE RESTOS A PAGAR POR SUB-FUNÇÃO", 2));
	}

	private void onRecursoRestoAberto(MouseEvent evt) {
		// Bare "EMR" and an empty second code, the restos form for PrintLiquidacaoDialog2.
		openDialog(new PrintLiquidacaoDialog2(acesso, "LIQUIDAÇÕES DE RESTOS A PAGAR POR FONTE DE RECURSO EM ABERTO", "EMR", ""));
	}

	private void openRetencaoGrupo(MouseEvent evt) {
		// RetentionReportDialog is built from acesso alone.
		openDialog(new RetentionReportDialog(acesso));
	}

	private void openRetencaoIrrf(MouseEvent evt) {
		// getPrincipal runs twice on this click: once here, to hand the main window to the dialog,
		// and once inside openDialog to centre it.
		openDialog(new RetentionPrintDialog(acesso, getPrincipal()));
	}

	private void openListaDespExtra(MouseEvent evt) {
		// Extras pass bare codes here, "EME" and "EEA", while onListaPagtoExtra passes the quoted
		// lists 'EME', 'SEE' and 'EEA', 'SEA'.
		openDialog(new ImpressaoDespesasExtrasDialog(acesso, "LISTAGEM DE DESPESAS EXTRA-ORÇAMENTÁRIAS", "EME", "EEA"));
	}

	private void openRetencaoGeral(MouseEvent evt) {
		// ImpressaoRetencaoDialog is built from acesso alone.
		openDialog(new ImpressaoRetencaoDialog(acesso));
	}

	/**
	 * The DlgEducacao codes left are E2 linkSubEmpenhoResto, E4 linkPosicaoResto, E51
	 * linkEmpenhoRestoRecurso and E8 linkEmpenhoRestoRecursoAberto.
	 */
	private void openPosicaoResto(MouseEvent evt) {
		// Opens a DlgEducacao through openEducacao, centred on the main window; what it shows
		// depends entirely on the code passed.
		openEducacao("E4");
	}

	private void openListagemRestos(MouseEvent evt) {
		// Same dialog as openListagemEmpenhos, with the restos codes and title.
		openDialog(new EmpenhoPrintDialog2(acesso, "LISTAGEM GERAL DE RESTOS A PAGAR", "EMR", "ERA"));
	}

	private void openEmpenhoRestoRecurso(MouseEvent evt) {
		openEducacao("E51");
	}

	private void openEmpenhoRestoRecursoAberto(MouseEvent evt) {
		openEducacao("E8");
	}

	private void openRestoDisponibilidade(MouseEvent evt) {
		// Like openRetencaoIrrf, it passes the main window to the dialog and so calls getPrincipal
		// twice.
		openDialog(new RestosPagarDialog(acesso, getPrincipal()));
	}

	private void openEmpenhoResto(MouseEvent evt) {
		// The boolean false is the only setting besides acesso.
		openDialog(new ImpressaoEmpenhoResto(acesso, false));
	}

	private void openSubEmpenhoResto(MouseEvent evt) {
		openEducacao("E2");
	}

	/**
	 * Wired to linkLiquidadoAberto.
	 */
	private void openLiquidadoAberto(MouseEvent evt) {
		// A bare code "EMO" and an empty second code, as for the other liquidação dialogs that
		// take bare codes.
		openDialog(new LiquidadoNaoPagoDialog(acesso, "EMPENHOS LIQUIDADOS NÃO PAGOS", "EMO", ""));
	}

	private void openLiquidacaoRestoRecurso(MouseEvent evt) {
		// The restos code "EMR" in the bare form PrintLiquidacaoDialog2 expects.
		openDialog(new PrintLiquidacaoDialog2(acesso, "LIQUIDAÇÕES DE RESTOS A PAGAR POR FONTE DE RECURSO", "EMR", ""));
	}

	private void openRestoFuncao(MouseEvent evt) {
		// openRestoFuncao and openRestoSubfuncao build the same ProjecaoDialog and differ only in
		// this boolean: false here, true there.
		ProjecaoDialog projecaoDialog = new ProjecaoDialog(acesso, false);
		projecaoDialog.setLocationRelativeTo(getPrincipal());
		projecaoDialog.setVisible(true);
	}

	private void openRestoSubfuncao(MouseEvent evt) {
		// Same dialog as openRestoFuncao, built with true instead of false.
		ProjecaoDialog projecaoDialog = new ProjecaoDialog(acesso, true);
		projecaoDialog.setLocationRelativeTo(getPrincipal());
		projecaoDialog.setVisible(true);
	}

	private void openEmpenhoSubelemento(MouseEvent evt) {
		// openRelatorio takes the title first and the code second, and centres the dialog on this
		// panel rather than on the main window.
		openRelatorio("DESPESAS EMPENHADA E PROCESSADA", "BAG");
	}

	/**
	 * Wired to linkEmpenhoLicitacao.
	 */
	private void openEmpenhoLicitacao(MouseEvent evt) {
		// EmpenhoLicitacaoPrintDialog is built from acesso alone.
		openDialog(new EmpenhoLicitacaoPrintDialog(acesso));
	}

	private void openEmpenhoRecurso(MouseEvent evt) {
		// Same path as openEmpenhoSubelemento, with report code "BAD" instead of "BAG".
		openRelatorio("DESPESAS ORÇAMENTARIA", "BAD");
	}

	/**
	 * Wired to linkEmpenhoNaoLiquidado: the relação de empenhos with its "A Liquidar" option chosen.
	 */
	private void openEmpenhoNaoLiquidado(MouseEvent evt) {
		// The dialog has to exist before showing so that its radio buttons can be searched.
		EmpenhoReportDialog dialogo = new EmpenhoReportDialog(acesso);
		// The result is ignored. If no radio button reads exactly "A Liquidar", the dialog still
		// opens, with whatever option it selects by default. The call must precede openDialog,
		// since a modal dialog would block until closed.
		marcarOpcao(dialogo.getContentPane(), "A Liquidar");
		// Shown only after the option is set, so the user sees it already selected.
		openDialog(dialogo);
	}

	/**
	 * Selects the radio button of the dialog whose text is texto, as a click on it would.
	 */
	private static boolean marcarOpcao(Container raiz, String texto) {
		// Searches depth-first in getComponents order, starting from the content pane passed in. A
		// JRadioButton is itself a Container, so non-matching buttons are descended into as well,
		// which finds nothing when they have no children.
		for (Component filho : raiz.getComponents()) {
			// String.equals makes the match exact and case-sensitive, accents and spaces included:
			// "a liquidar" or "A Liquidar " would not match. A button whose text is null never
			// matches.
			if (filho instanceof JRadioButton && texto.equals(((JRadioButton) filho).getText())) {
				((JRadioButton) filho).setSelected(true);
				// Stops at the first match, so a later button with the same text is never touched.
				// setSelected fires item and change listeners but no ActionEvent, so logic the
				// dialog ties only to actionPerformed does not run.
				return true;
			}
			// Recurses into nested panels and propagates a match upward at once, so the outer loop
			// stops as soon as any subtree succeeds.
			if (filho instanceof Container && marcarOpcao((Container) filho, texto)) {
				return true;
			}
		}
		// Reached only when no component in this subtree matched; callers one level up then
		// continue with the next sibling.
		return false;
	}

	/**
	 * Wired to linkEmpenhoModalidade.
	 */
	private void openEmpenhoModalidade(MouseEvent evt) {
		// A bare code "EMO" and an empty second code.
		openDialog(new EmpenhoModalidadeDialog(acesso, "EMPENHOS POR MODALIDADE DE LICITAÇÃO", "EMO", ""));
	}

	private void openEmissaoDespesaExtra(MouseEvent evt) {
		// The int 1 is the only setting passed besides acesso.
		openDialog(new PrintEmpenhoExtraDialog(acesso, 1));
	}

	private void openExtraFornecedor(MouseEvent evt) {
		// Both code arguments are empty strings, unlike the coded calls in the other empenho
		// handlers.
		openDialog(new SupplierExtraReportDialog(acesso, "EMPENHOS EXTRA-ORÇAMENTÁRIOS POR FORNECEDOR", "", ""));
	}

	private void openBoletimBanco(MouseEvent evt) {
		// BankStatementDialog receives "SP" as its only setting besides acesso.
		openDialog(new BankStatementDialog(acesso, "SP"));
	}

	private void openDiarioCaixa(MouseEvent evt) {
		// Delegates to openDiarioCaixaDialog, so the dialog is centred on this panel rather than
		// on the main window.
		openDiarioCaixaDialog();
	}

	private void openConciliacaoBanco(MouseEvent evt) {
		// Passes getPrincipal().getOwner() as the dialog's parent, so getPrincipal must not return
		// null here. idOrgao, exercicio, textV, getPartnerDescription() and RefData.name are read
		// at click time from AccountingDialogs.
		openDialog(new DlgConciliacaoBanco(acesso, getPrincipal().getOwner(), AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, AccountingDialogs.textV, AccountingDialogs.getPartnerDescription(), AccountingDialogs.RefData.name));
	}

	private void openTransferencias(MouseEvent evt) {
		// ImprimirTransferencias is built from acesso alone.
		openDialog(new ImprimirTransferencias(acesso));
	}

	private void openListaCheques(MouseEvent evt) {
		// The main window comes first and acesso second here, the reverse of most constructors in
		// this class; the 1 is the remaining setting.
		openDialog(new ChequeFilterDialog2(getPrincipal(), acesso, 1));
	}

	private void openFebraban(MouseEvent evt) {
		// Like ChequeFilterDialog2, it takes the main window before acesso.
		openDialog(new FebrabanSettlementDialog(getPrincipal(), acesso));
	}

	private void openProcessados(MouseEvent evt) {
		// RptRestoInscrito is not a Dialog, so nothing centres it; exibirRelatorio decides how the
		// report appears, and true and false are its two settings.
		new RptRestoInscrito(acesso, true, false).exibirRelatorio();
	}

	/**
	 * Forwards to the parameterless opener above, which needs nothing but acesso.
	 */

	private void openCategoriaEconomica(MouseEvent evt) {
		openDiarioCaixaDialog();
	}

	private void openPagtoFornecedorExtra(MouseEvent evt) {
		// openPagtoFornecedorExtra and openPagtoRecursoExtra build the same
		// ExtraPaymentReportDialog with two empty codes; they differ only in the title and in the
		// final int, 0 here.
		openDialog(new ExtraPaymentReportDialog(acesso, "PAGAMENTOS EXTRA-ORÇAMENTÁRIOS POR FORNECEDOR", "", "", 0));
	}

	private void openPagtoRecursoExtra(MouseEvent evt) {
		// The same dialog as openPagtoFornecedorExtra, with final int 1.
		openDialog(new ExtraPaymentReportDialog(acesso, "PAGAMENTOS EXTRA-ORÇAMENTÁRIOS POR RECURSO", "", "", 1));
	}

	private void openCancelamentoRestoRecurso(MouseEvent evt) {
		// Delegates to openPublicacaoEnsino, which builds a DlgPublicacaoEnsino from acesso and
		// centres it on this panel.
		openPublicacaoEnsino();
	}

	private void onListaPagto(MouseEvent evt) {
		// The three listagem geral handlers share ImprimirPagamentos and differ in title and code
		// lists. Orçamentário pairs 'EMO', 'SEO' with 'EOA', 'SOA'; restos pairs 'EMR', 'SER' with
		// 'ERA', 'SRA'; extras pairs 'EME', 'SEE' with 'EEA', 'SEA'.
		openDialog(new ImprimirPagamentos(acesso, "LISTAGEM GERAL DE PAGAMENTOS", "'EMO', 'SEO'", "'EOA', 'SOA'"));
	}

	private void onListaPagtoResto(MouseEvent evt) {
		// The restos lists, identical to those openAnexoX passes.
		openDialog(new ImprimirPagamentos(acesso, "LISTAGEM GERAL DE PAGAMENTOS DE RESTOS A PAGAR", "'EMR', 'SER'", "'ERA', 'SRA'"));
	}

	private void onListaPagtoExtra(MouseEvent evt) {
		// The extras lists, quoted and comma-separated like the other two listagem calls.
		openDialog(new ImprimirPagamentos(acesso, "LISTAGEM GERAL DE PAGAMENTOS EXTRA-ORÇAMENTÁRIOS", "'EME', 'SEE'", "'EEA', 'SEA'"));
	}

	private void onGps(MouseEvent evt) {
		// An empty string and AccountingDialogs.exercicio read at click time, so the year can
		// differ from the one the header showed when the panel was built.
		openDialog(new GpsPrintDialog(acesso, "", AccountingDialogs.exercicio));
	}

	private void onConferenciaResto(MouseEvent evt) {
		// ConferenciaRestosDialog is built from acesso alone.
		openDialog(new ConferenciaRestosDialog(acesso));
	}

	private void onEmpenhoExtraAberto(MouseEvent evt) {
		// Bare codes "EME" and "SEE", the form DespesaExtraAbertoDialog receives.
		openDialog(new DespesaExtraAbertoDialog(acesso, "DESPESAS EXTRA-ORÇAMENTÁRIAS EM ABERTO", "EME", "SEE"));
	}

	private void onBoletimBancoRecurso(MouseEvent evt) {
		// PrintBankStatementDialog is built from acesso alone.
		openDialog(new PrintBankStatementDialog(acesso));
	}

	private void onBoletimCaixa(MouseEvent evt) {
		// BoletimCaixaDialog is built from acesso alone.
		openDialog(new BoletimCaixaDialog(acesso));
	}

	private void onBoletimCaixaMensal(MouseEvent evt) {
		// BoletimCaixaDialog2 is built from acesso alone.
		openDialog(new BoletimCaixaDialog2(acesso));
	}

	private void onBoletimCaixaAnual(MouseEvent evt) {
		// Like openProcessados, it builds a report object and calls exibirRelatorio instead of a
		// dialog, so no centring applies. exercicio is read at click time.
		new RptConciliacaoCaixaAnual(acesso, true, "", AccountingDialogs.exercicio).exibirRelatorio();
	}
}
