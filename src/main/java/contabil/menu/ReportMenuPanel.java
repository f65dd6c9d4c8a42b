/*
 * Builds a white menu page of clickable report links grouped under bold header strips, and opens
 * the matching report dialog when a link is clicked. The constructor runs initComponents, which
 * creates every component, attaches one mouse listener per link and lays them out in GroupLayout.
 * It then fills the user and exercise labels from static values on AccountingDialogs. Each
 * listener calls a one-line handler, which passes fixed report codes and titles to a small
 * launcher that builds a new dialog with the stored Acesso, positions it and shows it. Subclasses
 * supply the main frame through getPainelPrincipal.
 */
package contabil.menu;

import componente.Acesso;
import componente.Callback;

import comum.modelo.FrmPrincipal;

import contabil.BalanceteMensalDialog;
import contabil.BalancetesDialog;
import contabil.DialogPercentualPessoal;
import contabil.DialogoAnexo;
import contabil.DialogoDespesa;
import contabil.DialogoFinanceiro;
import contabil.DialogoRelatorioSimples;
import contabil.DialogoSiops;
import contabil.DiarioCaixaDialog;
import contabil.ImprimirQddDialog;
import contabil.PrintExpenseDialog;
import contabil.ProjecaoDialog;
import contabil.AccountingDialogs;
import contabil.R.RegistroEmpenhoDialog;

import eddydata.UsuarioPermissao;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import relatorio.balanco.RptRestoInscrito;
import relatorio.balanco.syriria.RptDividaFundada;
import relatorio.educacao.DlgPublicacaoEnsino;
import relatorio.educacao.syriria.DlgEducacao;
import relatorio.reo.DlgDividaLiquida;
import relatorio.reo.DlgREO;
import relatorio.saude.DlgSaudeSyriria;

/**
 * Abstract because the frame used to centre most dialogs comes from getPainelPrincipal, which a
 * concrete subclass must implement. Apart from its Swing components the instance holds three
 * references: permissao, acesso and callback. No launcher caches a dialog in a field, so every
 * click builds its dialog from scratch with the current acesso.
 */
public abstract class ReportMenuPanel extends JPanel {

	/**
	 * Starts null and changes only through setPermissao; the constructor does not set it, so it
	 * stays null until a caller does.
	 */
	private UsuarioPermissao permissao;
	/**
	 * Every launcher and every direct report call in this class passes this same reference on, and
	 * reads it at click time rather than at construction. It must therefore stay usable for as
	 * long as the links can be clicked. The class itself never checks it for null, so a null value
	 * reaches each dialog constructor unchanged.
	 */
	private Acesso acesso;
	/**
	 * Assigned once in the constructor from its argument and never reassigned afterwards.
	 */
	@Deprecated
	private Callback callback;
	
	/**
	 * Returns the main application frame. Launchers call it at click time, and exibirPainel calls
	 * it too, but the constructor and initComponents never do. A subclass may therefore return a
	 * field that its own constructor assigns after super returns. If it returns null, Swing's
	 * setLocationRelativeTo(null) centres the dialog on the screen instead of on the frame.
	 */
	public abstract FrmPrincipal getPainelPrincipal();
	
	/**
	 * Order matters: initComponents must run first because the two setText calls below need
	 * labelUsuario and labelExercicio to exist, and calling them earlier would throw
	 * NullPointerException. Assigning acesso only after initComponents is enough, because the
	 * mouse listeners built there read acesso only when a click arrives, never while the panel is
	 * being built.
	 */
	public ReportMenuPanel(Acesso acesso, Callback callback) {
		initComponents();
		this.acesso = acesso;
		this.callback = callback;
		// AccountingDialogs.RefData must already be set when any panel is built; if it is null, the
		// constructor throws NullPointerException and no panel is created. The value is read once
		// here, so a later change to RefData is not shown until a new panel is built.
		labelUsuario.setText(AccountingDialogs.RefData.login);
		// Replaces the text set in initComponents. As with the user name, AccountingDialogs.exercicio is
		// read only once, at construction.
		labelExercicio.setText("Exercício: " + String.valueOf(AccountingDialogs.exercicio));
	}

	/**
	 * Replaces any earlier value with the given one, null included, with no check. It does not
	 * touch the links already built, whose text, icons and listeners are fixed once in
	 * initComponents.
	 */
	public void setPermissao(UsuarioPermissao permissao) {
		this.permissao = permissao;
	}
	
	/**
	 * Hands the panel and its name unchanged to the frame's exibirPanel. The frame is looked up
	 * again on each call, so whatever getPainelPrincipal returns at that moment receives the
	 * panel.
	 */
	private void exibirPainel(JPanel painel, String nome) {
		getPainelPrincipal().exibirPanel(painel, nome);
	}
	
	/**
	 * Launcher for DialogoRelatorioSimples, used by the balancete links. It takes the title first
	 * and the report code second, and passes them on as (acesso, titulo, parametros). The dialog
	 * is centred on this menu panel, not on the main frame. For example, "Receitas orçamentárias"
	 * reaches it through abrirReceitasBalancete with ("RECEITAS ORÇAMENTARIAS", "BAR").
	 */
	private void abrirBalanceteComTitulo(String titulo, String parametros) {
		DialogoRelatorioSimples relatorio = new DialogoRelatorioSimples(acesso, titulo, parametros);
		relatorio.setLocationRelativeTo(this);
		relatorio.setVisible(true);
	}
	
	/**
	 * Launcher for DialogoAnexo, which takes only a code; the balanço de encerramento links use
	 * it. For example, "Orçamentário" under that header passes "A12". The balancete link with the
	 * same text also passes "A12", but through abrirBalanceteComTitulo to DialogoRelatorioSimples,
	 * so the launcher picks the dialog class and the code alone does not.
	 */
	private void abrirRelatorioCodigo(String codigo) {
		DialogoAnexo dialogo = new DialogoAnexo(acesso, codigo);
		dialogo.setLocationRelativeTo(getPainelPrincipal());
		dialogo.setVisible(true);
	}
	
	/**
	 * Launcher for DlgREO, used by every REO link except the dívida líquida one. It takes the
	 * title first and the code second and passes them on in the same order. For example, "RPPS"
	 * goes through abrirAnexoV with ("ANEXO V", "F5"). The dialog is centred on the main frame.
	 */
	private void abrirAnexoReo(String titulo, String relatorio) {
		DlgREO x = new DlgREO(acesso, titulo, relatorio);
		x.setLocationRelativeTo(getPainelPrincipal());
		x.setVisible(true);
	}
	
	/**
	 * Launcher for DlgEducacao with an E-prefixed code. The ensino links pass E1, E2, E3, E4, E5,
	 * E51, E6 and E8. "Quadro 6 - Recursos Próprios" belongs to this set and sends "E6". "Quadro 5
	 * - Recursos Próprios" sends "S5" through abrirSaude, so links with similar text reach
	 * different dialogs.
	 */
	private void abrirEducacao(String parametros) {
		DlgEducacao x = new DlgEducacao(acesso, parametros);
		x.setLocationRelativeTo(getPainelPrincipal());
		x.setVisible(true);
	}
	
	/**
	 * Opens BalanceteMensalDialog. Only the "Por ação governamental" link
	 * comes through here, with code "BDA", and the dialog is centred on this panel.
	 */
	private void abrirBalanceteMensal(String titulo, String parametros) {
		BalanceteMensalDialog dialogo = new BalanceteMensalDialog(acesso, titulo, parametros);
		// Centred on this panel, like the other balancete launcher abrirBalanceteComTitulo.
		dialogo.setLocationRelativeTo(this);
		dialogo.setVisible(true);
	}
	
	/**
	 * Opens DlgSaudeSyriria with an S-prefixed code from the APLICAÇÃO NA SAÚDE quadros. The
	 * strings "S2" and "S3" are also sent to BalancetesDialog through abrirRelatorioAnexo, so the
	 * same string reaches two different dialog classes depending on the link.
	 */
	private void abrirSaude(String parametros) {
		// The saúde codes in use are S1 to S6. S1 comes from the "Quadro 1 - Impostos" link in the
		// saúde column. The ensino link with the same text sends "E1" to DlgEducacao instead.
		DlgSaudeSyriria dialogo = new DlgSaudeSyriria(acesso, parametros);
		dialogo.setLocationRelativeTo(getPainelPrincipal());
		dialogo.setVisible(true);
	}
	
	/**
	 * Launcher for DialogoSiops, keyed by a report name rather than a short code. The first four
	 * links of the SIOPS block pass SIOPS_REC, SIOPS_DESP, SUBSAUDE and SIOPS_FINAN, in that
	 * order. The last two links of the block use abrirRelatorioAnexo instead.
	 */
	private void abrirSiops(String relatorio) {
		DialogoSiops dialogo = new DialogoSiops(acesso, relatorio);
		dialogo.setLocationRelativeTo(getPainelPrincipal());
		dialogo.setVisible(true);
	}
	
	/**
	 * Takes the code first and the title second, the reverse of abrirBalanceteComTitulo and
	 * abrirAnexoReo, while BalancetesDialog receives them as (acesso, titulo, relatorio). A call
	 * written in the other launchers' order would show the code as the title and send the title as
	 * the code. Only the last two SIOPS-block links call it.
	 */
	private void abrirRelatorioAnexo(String relatorio, String titulo) {
		BalancetesDialog dlgAnexo = new BalancetesDialog(acesso, titulo, relatorio);
		dlgAnexo.setLocationRelativeTo(getPainelPrincipal());
		dlgAnexo.setVisible(true);
	}
	
	/**
	 * Builds DialogoDespesa with type 2 and centres it on this panel. Only the "Ficha de execução
	 * - Extra-Orçamentário" link reaches it, through abrirFichaExtra. The three ficha links differ
	 * only in this int: despesas 1, extra 2, receitas 3.
	 */
	private void abrirTipoDois() {
		DialogoDespesa dialogo = new DialogoDespesa(acesso, 2);
		dialogo.setLocationRelativeTo(this);
		dialogo.setVisible(true);
	}
	
	/**
	 * Opens DiarioCaixaDialog for the "Diário de caixa" link, centred on this panel; it takes only
	 * acesso.
	 */
	private void abrirLivros() {
		DiarioCaixaDialog dlg = new DiarioCaixaDialog(acesso);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
	}
	
	/**
	 * Opens RegistroEmpenhoDialog. Only the "Registro de empenhos" link reaches it, through
	 * abrirRegistroEmpenhos. The receitas ficha link does not come here: it goes to DialogoDespesa
	 * with type 3.
	 */
	private void abrirControleReceitas() {
		RegistroEmpenhoDialog dlg = new RegistroEmpenhoDialog(acesso);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
	}
	
	/**
	 * Type 1 is reached from "Ficha de execução - Despesas" through abrirFichaDespesas.
	 */
	private void abrirTipoUm() {
		DialogoDespesa dialogo = new DialogoDespesa(acesso, 1);
		dialogo.setLocationRelativeTo(this);
		dialogo.setVisible(true);
	}
	
	/**
	 * Type 3 is reached from "Ficha de execução - Receitas" through abrirFichaReceitas. The ints
	 * do not follow the on-screen order of the fichas, which is receitas, despesas, extra, so the
	 * type cannot be derived from a link's position.
	 */
	private void abrirTipoTres() {
		DialogoDespesa dialogo = new DialogoDespesa(acesso, 3);
		dialogo.setLocationRelativeTo(this);
		dialogo.setVisible(true);
	}
	
	/**
	 * Opens DialogPercentualPessoal for "Gasto com Pessoal - Percentual". It is the only launcher
	 * here that calls no setLocationRelativeTo, so the dialog appears wherever it stands when
	 * built.
	 */
	private void abrirSiopsRecurso() {
		new DialogPercentualPessoal(acesso).setVisible(true);
	}
	
	/**
	 * Opens PrintExpenseDialog, centred on this panel. The "Despesa com pessoal - Quadrimestre"
	 * link reaches it through abrirDespesaPessoalQuadrimestre.
	 */
	private void abrirGastoPessoal() {
		PrintExpenseDialog dialogo = new PrintExpenseDialog(acesso);
		dialogo.setLocationRelativeTo(this);
		dialogo.setVisible(true);
	}
	
	/**
	 * Opens DialogoFinanceiro, centred on this panel, for the plain "Despesa com pessoal" link.
	 */
	private void abrirDespesaPessoalRel() {
		DialogoFinanceiro dialogo = new DialogoFinanceiro(acesso);
		dialogo.setLocationRelativeTo(this);
		dialogo.setVisible(true);
	}
	
	/**
	 * Opens DlgPublicacaoEnsino, centred on this panel, for "Receitas despesas ensino-Publicação",
	 * the last link of the ensino column.
	 */
	private void abrirPublicacaoEnsino() {
		DlgPublicacaoEnsino ensino = new DlgPublicacaoEnsino(acesso);
		ensino.setLocationRelativeTo(this);
		ensino.setVisible(true);
	}
	
	/**
	 * Runs once from the constructor, before acesso is assigned, which causes no trouble because
	 * no handler runs until a click. It creates each component, styles it, attaches its listener,
	 * and at the end builds the inner layout of each header strip and the main layout of this
	 * panel. The main layout adds every component created here, so each field must already be
	 * constructed when that code runs.
	 */
	private void initComponents() {

        // Creation order has no effect on screen position. Positions come only from the
        // GroupLayout groups built at the end of this method.
        linkVariacoesPatrimoniais = new componente.EddyLinkLabel();
        linkComparativo = new componente.EddyLinkLabel();
        linkRepasseTerceiroSetor = new componente.EddyLinkLabel();
        linkAnexoVI = new componente.EddyLinkLabel();
        linkDividaFundada = new componente.EddyLinkLabel();
        linkDividaFlutuante = new componente.EddyLinkLabel();
        painelTopo = new javax.swing.JPanel();
        labelTitulo = new javax.swing.JLabel();
        iconUsuario = new javax.swing.JLabel();
        labelUsuario = new javax.swing.JLabel();
        labelExercicio = new javax.swing.JLabel();
        painelEncerramento = new javax.swing.JPanel();
        labelEncerramento = new javax.swing.JLabel();
        linkOrcamentarioBalanco = new componente.EddyLinkLabel();
        linkPatrimonialBalanco = new componente.EddyLinkLabel();
        linkFinanceiroBalanco = new componente.EddyLinkLabel();
        painelBalancetes = new javax.swing.JPanel();
        labelBalancetes = new javax.swing.JLabel();
        separador = new javax.swing.JSeparator();
        linkReceitasBalancete = new componente.EddyLinkLabel();
        linkDespesasProcessadas = new componente.EddyLinkLabel();
        linkExtraOrcamentaria = new componente.EddyLinkLabel();
        linkOrcamentarioRtp = new componente.EddyLinkLabel();
        linkFinanceiroRtp = new componente.EddyLinkLabel();
        linkPatrimonialRpt = new componente.EddyLinkLabel();
        linkVariacoesRpt = new componente.EddyLinkLabel();
        painelReo = new javax.swing.JPanel();
        labelReo = new javax.swing.JLabel();
        linkAnexoI = new componente.EddyLinkLabel();
        linkIntraOrcamentario = new componente.EddyLinkLabel();
        linkDespesaFuncao = new componente.EddyLinkLabel();
        linkAnexoIIIFederal = new componente.EddyLinkLabel();
        linkRpps = new componente.EddyLinkLabel();
        linkResultadoNominal = new componente.EddyLinkLabel();
        linkResultadoPrimario = new componente.EddyLinkLabel();
        linkRestosAPagarFederal = new componente.EddyLinkLabel();
        linkAnexoXFederal = new componente.EddyLinkLabel();
        painelEnsino = new javax.swing.JPanel();
        labelEnsino = new javax.swing.JLabel();
        painelSaude = new javax.swing.JPanel();
        labelSaude = new javax.swing.JLabel();
        linkAnexoXIFederal = new componente.EddyLinkLabel();
        linkDividaLiquida = new componente.EddyLinkLabel();
        linkRestosPagar = new componente.EddyLinkLabel();
        linkQuadro2Saude = new componente.EddyLinkLabel();
        linkQuadro3Saude = new componente.EddyLinkLabel();
        linkQuadro4Saude = new componente.EddyLinkLabel();
        linkQuadro6Proprio = new componente.EddyLinkLabel();
        linkQuadro1Impostos = new componente.EddyLinkLabel();
        linkQuadro4Financeiro = new componente.EddyLinkLabel();
        linkDespesasEducacao = new componente.EddyLinkLabel();
        linkQuadro51Fundeb = new componente.EddyLinkLabel();
        linkQuadro8Estimativa = new componente.EddyLinkLabel();
        linkQuadro5Fundeb = new componente.EddyLinkLabel();
        linkQuadro1Educacao = new componente.EddyLinkLabel();
        linkQuadro2Educacao = new componente.EddyLinkLabel();
        painelLivros = new javax.swing.JPanel();
        labelLivros = new javax.swing.JLabel();
        linkAuxilios = new componente.EddyLinkLabel();
        linkLicitacao = new componente.EddyLinkLabel();
        linkProjecaoReceita = new componente.EddyLinkLabel();
        linkProjecaoFundeb = new componente.EddyLinkLabel();
        linkGrupoDespesa = new componente.EddyLinkLabel();
        linkQdd = new componente.EddyLinkLabel();
        linkDespesasEmpenhadas = new componente.EddyLinkLabel();
        linkExecucaoOrcamentaria = new componente.EddyLinkLabel();
        linkAcaoGovernamental = new componente.EddyLinkLabel();
        linkQuadro5Proprio = new componente.EddyLinkLabel();
        linkQuadro6Vinculado = new componente.EddyLinkLabel();
        painelSiops = new javax.swing.JPanel();
        labelSiops = new javax.swing.JLabel();
        linkReceitasSiops = new componente.EddyLinkLabel();
        linkAdministracaoSaude = new componente.EddyLinkLabel();
        linkDespesaSaude = new componente.EddyLinkLabel();
        linkExecucaoFinanceira = new componente.EddyLinkLabel();
        linkRestosSaude = new componente.EddyLinkLabel();
        linkDespesaPorFonte = new componente.EddyLinkLabel();
        linkRegistroEmpenhos = new componente.EddyLinkLabel();
        linkDiarioCaixa = new componente.EddyLinkLabel();
        linkFichaReceitas = new componente.EddyLinkLabel();
        linkFichaDespesas = new componente.EddyLinkLabel();
        linkFichaExtra = new componente.EddyLinkLabel();
        painelPessoal = new javax.swing.JPanel();
        labelPessoal = new javax.swing.JLabel();
        linkDespesaPessoal = new componente.EddyLinkLabel();
        linkDespesaPessoalQuadrimestre = new componente.EddyLinkLabel();
        linkGastoPessoalPercentual = new componente.EddyLinkLabel();
        linkEnsinoPublicacao = new componente.EddyLinkLabel();

        // Pure white. The links below are made non-opaque so this white shows through them. The
        // header strips never get a background, so they keep the look-and-feel default and stand
        // out from the page.
        setBackground(new java.awt.Color(255, 255, 255));
        // Makes Swing generate synthetic drag events while a mouse drag leaves the panel's bounds.
        // This only scrolls anything if some handler reacts to those drags.
        setAutoscrolls(true);

        // Every link follows this recipe: white background, the topico.png bullet icon, plain
        // 11-point SansSerif (style 0 is Font.PLAIN), a component name, setOpaque(false) and one
        // click listener. getResource returns null when the image is not on the classpath, and
        // ImageIcon built from a null URL throws. A missing icon therefore stops the whole panel,
        // not just this link.
        linkVariacoesPatrimoniais.setBackground(new java.awt.Color(255, 255, 255));
        linkVariacoesPatrimoniais.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkVariacoesPatrimoniais.setText("Variações Patrimoniais");
        linkVariacoesPatrimoniais.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        // The name is only a property of the component. Clicks are not routed by it, since each
        // link has its own listener, so changing a name does not change which report opens.
        linkVariacoesPatrimoniais.setName("BAL_XV_4320"); // NOI18N
        linkVariacoesPatrimoniais.setOpaque(false);
        // mouseClicked fires for any mouse button, not only the left one. The handler ignores both
        // the button and the click count, so every click that Swing reports as a click opens the
        // report.
        linkVariacoesPatrimoniais.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                // Routes to DialogoAnexo with "A15_4320". The balancete "Variações Patrimoniais"
                // link lower in the first column has the same text but opens
                // DialogoRelatorioSimples with "A15".
                abrirVariacoesPatrimoniais(evt);
            }
        });

        // Routes through abrirComparativo to DialogoAnexo with "A14_Comp". The Patrimonial link of
        // the same block passes "A14_4320" to the same dialog.
        linkComparativo.setBackground(new java.awt.Color(255, 255, 255));
        linkComparativo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkComparativo.setText("Comparativo");
        linkComparativo.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkComparativo.setName("BAL_COMPARATIVO"); // NOI18N
        linkComparativo.setOpaque(false);
        linkComparativo.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirComparativo(evt);
            }
        });

        // Routes through abrirRepasseTerceiroSetor to DialogoAnexo with code "A4". It is the last
        // link of the first stack under the encerramento header.
        linkRepasseTerceiroSetor.setBackground(new java.awt.Color(255, 255, 255));
        linkRepasseTerceiroSetor.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkRepasseTerceiroSetor.setText("Repasse ao terceiro setor");
        linkRepasseTerceiroSetor.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkRepasseTerceiroSetor.setName("M_ANEXOIV"); // NOI18N
        linkRepasseTerceiroSetor.setOpaque(false);
        linkRepasseTerceiroSetor.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirRepasseTerceiroSetor(evt);
            }
        });

        // Routes to DialogoAnexo with "A6". The REO "Resultado nominal" link also uses the title
        // "ANEXO VI", but it sends "F6" to DlgREO, so the two "Anexo VI" reports open different
        // dialogs.
        linkAnexoVI.setBackground(new java.awt.Color(255, 255, 255));
        linkAnexoVI.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkAnexoVI.setText("Anexo VI");
        linkAnexoVI.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkAnexoVI.setName("M_ANEXOVI"); // NOI18N
        linkAnexoVI.setOpaque(false);
        linkAnexoVI.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirAnexoVIBalanco(evt);
            }
        });

        // Opens no dialog. abrirDividaFundadaRel builds an RptDividaFundada and calls
        // imprimirDoArquivo(acesso) directly, so nothing is positioned relative to this panel or
        // the frame.
        linkDividaFundada.setBackground(new java.awt.Color(255, 255, 255));
        linkDividaFundada.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkDividaFundada.setText("Dívida Fundada");
        linkDividaFundada.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkDividaFundada.setName("DIVIDA_FUNDADA"); // NOI18N
        linkDividaFundada.setOpaque(false);
        linkDividaFundada.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirDividaFundadaRel(evt);
            }
        });

        // Routes through abrirDividaFlutuanteRel to DialogoAnexo with code "A17". In the vertical
        // layout it is the fourth link of the stack that starts 126 px below the encerramento
        // header.
        linkDividaFlutuante.setBackground(new java.awt.Color(255, 255, 255));
        linkDividaFlutuante.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkDividaFlutuante.setText("Dívida Flutuante");
        linkDividaFlutuante.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkDividaFlutuante.setName("ANEXOXVII"); // NOI18N
        linkDividaFlutuante.setOpaque(false);
        linkDividaFlutuante.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirDividaFlutuanteRel(evt);
            }
        });

        // The top strip is white like the page, so the title and user area show no band of their
        // own.
        painelTopo.setBackground(new java.awt.Color(255, 255, 255));

        // Plain 24-point SansSerif. The main layout gives this label a fixed width of 301 px, so a
        // longer title is cut rather than widening the strip.
        labelTitulo.setFont(new java.awt.Font("SansSerif", 0, 24)); // NOI18N
        labelTitulo.setText("PRESTAÇÃO DE CONTAS");

        // Loaded the same way as the link icons, so a missing user_32.png also makes construction
        // throw.
        iconUsuario.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/user_32.png"))); // NOI18N

        // Overwritten in the constructor with AccountingDialogs.RefData.login.
        labelUsuario.setText("FULANO DE TAL");
        // TOP keeps the user name at the top of its label area whenever the layout gives the label
        // more height than its text needs.
        labelUsuario.setVerticalAlignment(SwingConstants.TOP);

        // Replaced in the constructor with "Exercício: " plus AccountingDialogs.exercicio, so
        // users only ever see the constructor's text.
        labelExercicio.setText("EXERCÍCIO: 2012");

        // The title sits on the left. The gap after it has no maximum (Short.MAX_VALUE), so it
        // absorbs all extra width and pushes the icon and the two stacked labels to the right
        // edge, where they keep a fixed 40 px margin. The exercise and user labels share one
        // leading-aligned column.
        GroupLayout painelTopoLayout = new GroupLayout(painelTopo);
        painelTopo.setLayout(painelTopoLayout);
        painelTopoLayout.setHorizontalGroup(
            painelTopoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(painelTopoLayout.createSequentialGroup()
                .addComponent(labelTitulo, GroupLayout.PREFERRED_SIZE, 301, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(iconUsuario)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(painelTopoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(labelExercicio)
                    .addComponent(labelUsuario))
                .addGap(40, 40, 40))
        );
        // All three parts sit in one parallel group. The exercise label starts 14 px down; the
        // user label is aligned to the trailing edge with 18 px below it, which places it above
        // the exercise label; the icon starts at the top. The tallest of these sets the strip's
        // height.
        painelTopoLayout.setVerticalGroup(
            painelTopoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(labelTitulo)
            .addGroup(painelTopoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, painelTopoLayout.createSequentialGroup()
                    .addComponent(labelUsuario)
                    .addGap(18, 18, 18))
                .addGroup(painelTopoLayout.createSequentialGroup()
                    .addGap(14, 14, 14)
                    .addComponent(labelExercicio))
                .addComponent(iconUsuario))
        );

        // setPreferredSize fixes each header strip's preferred height at 25 px, which the main
        // layout keeps through PREFERRED_SIZE. The 189 px width is replaced wherever the main
        // layout gives its own width (223, 216 or 195) or stretches the strip across its column.
        painelEncerramento.setPreferredSize(new java.awt.Dimension(189, 25));

        // Style 1 is Font.BOLD. Every header label uses bold 11-point SansSerif, against the plain
        // 11-point of the links.
        labelEncerramento.setFont(new java.awt.Font("SansSerif", 1, 11)); // NOI18N
        labelEncerramento.setText("BALANÇOS DE ENCERRAMENTO");

        GroupLayout painelEncerramentoLayout = new GroupLayout(painelEncerramento);
        painelEncerramento.setLayout(painelEncerramentoLayout);
        // The label fills the strip except for a trailing container gap. Its 213 is only a
        // preferred width inside the strip, because setPreferredSize already fixes what the strip
        // reports to the main layout.
        painelEncerramentoLayout.setHorizontalGroup(
            painelEncerramentoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, painelEncerramentoLayout.createSequentialGroup()
                .addComponent(labelEncerramento, GroupLayout.DEFAULT_SIZE, 213, Short.MAX_VALUE)
                .addContainerGap())
        );
        // The label stretches to the strip's full height, with a preferred height of 25 matching
        // the strip's preferred size.
        painelEncerramentoLayout.setVerticalGroup(
            painelEncerramentoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(labelEncerramento, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        // Routes through abrirOrcamentarioBalancoRel to DialogoAnexo with "A12". It is the first
        // link under the encerramento header.
        linkOrcamentarioBalanco.setBackground(new java.awt.Color(255, 255, 255));
        linkOrcamentarioBalanco.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkOrcamentarioBalanco.setText("Orçamentário");
        linkOrcamentarioBalanco.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkOrcamentarioBalanco.setName("ANEXOXII"); // NOI18N
        linkOrcamentarioBalanco.setOpaque(false);
        linkOrcamentarioBalanco.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirOrcamentarioBalancoRel(evt);
            }
        });

        // Routes through abrirPatrimonialBalancoRel to DialogoAnexo with "A14_4320".
        linkPatrimonialBalanco.setBackground(new java.awt.Color(255, 255, 255));
        linkPatrimonialBalanco.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkPatrimonialBalanco.setText("Patrimonial");
        linkPatrimonialBalanco.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkPatrimonialBalanco.setName("BAL_XIV_4320"); // NOI18N
        linkPatrimonialBalanco.setOpaque(false);
        linkPatrimonialBalanco.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirPatrimonialBalancoRel(evt);
            }
        });

        // Routes through abrirFinanceiroBalancoRel to DialogoAnexo with "A13_4320". The balancete
        // Financeiro link passes "A13" to DialogoRelatorioSimples instead.
        linkFinanceiroBalanco.setBackground(new java.awt.Color(255, 255, 255));
        linkFinanceiroBalanco.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkFinanceiroBalanco.setText("Financeiro");
        linkFinanceiroBalanco.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkFinanceiroBalanco.setName("ANEXOIII_4320_"); // NOI18N
        linkFinanceiroBalanco.setOpaque(false);
        linkFinanceiroBalanco.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirFinanceiroBalancoRel(evt);
            }
        });

        // In the main layout this strip sits in a non-resizable column group with DEFAULT_SIZE and
        // no maximum, so it widens to the widest balancete link below it instead of keeping 189
        // px.
        painelBalancetes.setPreferredSize(new java.awt.Dimension(189, 25));

        labelBalancetes.setFont(new java.awt.Font("SansSerif", 1, 11)); // NOI18N
        labelBalancetes.setText("BALANCETES MENSAIS");

        GroupLayout painelBalancetesLayout = new GroupLayout(painelBalancetes);
        painelBalancetes.setLayout(painelBalancetesLayout);
        painelBalancetesLayout.setHorizontalGroup(
            painelBalancetesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(painelBalancetesLayout.createSequentialGroup()
                .addComponent(labelBalancetes, GroupLayout.DEFAULT_SIZE, 179, Short.MAX_VALUE)
                .addContainerGap())
        );
        painelBalancetesLayout.setVerticalGroup(
            painelBalancetesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(labelBalancetes, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        // Routes through abrirReceitasBalancete with ("RECEITAS ORÇAMENTARIAS", "BAR"). Although
        // created first among the balancete links, it appears fifth in the vertical stack.
        linkReceitasBalancete.setBackground(new java.awt.Color(255, 255, 255));
        linkReceitasBalancete.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkReceitasBalancete.setText("Receitas orçamentárias");
        linkReceitasBalancete.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkReceitasBalancete.setName("BALANCETE_RECEITA"); // NOI18N
        linkReceitasBalancete.setOpaque(false);
        linkReceitasBalancete.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirReceitasBalancete(evt);
            }
        });

        // Routes with ("DESPESAS PROCESSADAS", "BAP"). The vertical layout fixes its height at 15
        // px, so a larger font here would be cut.
        linkDespesasProcessadas.setBackground(new java.awt.Color(255, 255, 255));
        linkDespesasProcessadas.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkDespesasProcessadas.setText("Despesas processadas");
        linkDespesasProcessadas.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkDespesasProcessadas.setName("BALANCETE_PROCESSA"); // NOI18N
        linkDespesasProcessadas.setOpaque(false);
        linkDespesasProcessadas.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirDespesasProcessadas(evt);
            }
        });

        // Routes with ("EXTRA-ORÇAMENTARIA", "BEO"). It is the last balancete link before the
        // unrelated gap and the ensino header.
        linkExtraOrcamentaria.setBackground(new java.awt.Color(255, 255, 255));
        linkExtraOrcamentaria.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkExtraOrcamentaria.setText("Extra - orçamentárias");
        linkExtraOrcamentaria.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkExtraOrcamentaria.setName("REL_BALANCETE_EXTRA"); // NOI18N
        linkExtraOrcamentaria.setOpaque(false);
        linkExtraOrcamentaria.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirExtraOrcamentaria(evt);
            }
        });

        // Routes with ("BALANCETE ORCAMENTARIO", "A12") to DialogoRelatorioSimples, while the
        // encerramento "Orçamentário" link sends the same "A12" to DialogoAnexo.
        linkOrcamentarioRtp.setBackground(new java.awt.Color(255, 255, 255));
        linkOrcamentarioRtp.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkOrcamentarioRtp.setText("Orçamentário");
        linkOrcamentarioRtp.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkOrcamentarioRtp.setName("RTP_ORCAMENTARIO"); // NOI18N
        linkOrcamentarioRtp.setOpaque(false);
        linkOrcamentarioRtp.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirOrcamentarioRtp(evt);
            }
        });

        // Routes through abrirFinanceiroRtp with ("BALANCETE FINANCEIRO", "A13"), second in the
        // balancete stack.
        linkFinanceiroRtp.setBackground(new java.awt.Color(255, 255, 255));
        linkFinanceiroRtp.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkFinanceiroRtp.setText("Financeiro");
        linkFinanceiroRtp.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkFinanceiroRtp.setName("RTP_FINANCEIRO"); // NOI18N
        linkFinanceiroRtp.setOpaque(false);
        linkFinanceiroRtp.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirFinanceiroRtp(evt);
            }
        });

        // Routes through abrirPatrimonialRpt with ("BALANCETE PATRIMONIAL", "A14").
        linkPatrimonialRpt.setBackground(new java.awt.Color(255, 255, 255));
        linkPatrimonialRpt.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkPatrimonialRpt.setText("Patrimonial");
        linkPatrimonialRpt.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkPatrimonialRpt.setName("RPT_PATRIMONIAL"); // NOI18N
        linkPatrimonialRpt.setOpaque(false);
        linkPatrimonialRpt.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirPatrimonialRpt(evt);
            }
        });

        // Routes through abrirVariacoesRpt with ("BALANCETE VARIACOES", "A15"), fourth in the
        // balancete stack.
        linkVariacoesRpt.setBackground(new java.awt.Color(255, 255, 255));
        linkVariacoesRpt.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkVariacoesRpt.setText("Variações Patrimoniais");
        linkVariacoesRpt.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkVariacoesRpt.setName("RPT_VARIACOES"); // NOI18N
        linkVariacoesRpt.setOpaque(false);
        linkVariacoesRpt.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirVariacoesRpt(evt);
            }
        });

        painelReo.setPreferredSize(new java.awt.Dimension(189, 25));

        labelReo.setFont(new java.awt.Font("SansSerif", 1, 11)); // NOI18N
        labelReo.setText("EXECUÇÃO ORÇAMENTÁRIA (REO)");

        GroupLayout painelReoLayout = new GroupLayout(painelReo);
        painelReo.setLayout(painelReoLayout);
        painelReoLayout.setHorizontalGroup(
            painelReoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(painelReoLayout.createSequentialGroup()
                .addComponent(labelReo, GroupLayout.DEFAULT_SIZE, 206, Short.MAX_VALUE)
                .addContainerGap())
        );
        painelReoLayout.setVerticalGroup(
            painelReoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(labelReo, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        // Shows "Orçamentário" and routes through abrirAnexoI to DlgREO with ("ANEXO I", "F1").
        linkAnexoI.setBackground(new java.awt.Color(255, 255, 255));
        linkAnexoI.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkAnexoI.setText("Orçamentário");
        linkAnexoI.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkAnexoI.setName("ANEXO_I"); // NOI18N
        linkAnexoI.setOpaque(false);
        linkAnexoI.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirAnexoI(evt);
            }
        });

        // Routes through abrirAnexoIntra to DlgREO with ("ANEXO I - INTRA", "F11"). The horizontal
        // layout fixes its width at 163 px.
        linkIntraOrcamentario.setBackground(new java.awt.Color(255, 255, 255));
        linkIntraOrcamentario.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkIntraOrcamentario.setText("Intra-Orçamentário");
        linkIntraOrcamentario.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkIntraOrcamentario.setName("RPT_ANEXOI_INTRA"); // NOI18N
        linkIntraOrcamentario.setOpaque(false);
        linkIntraOrcamentario.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirAnexoIntra(evt);
            }
        });

        // Routes through abrirAnexoII with ("ANEXO II", "A2F"). It is the only REO code here that
        // does not start with F.
        linkDespesaFuncao.setBackground(new java.awt.Color(255, 255, 255));
        linkDespesaFuncao.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkDespesaFuncao.setText("Despesa Função e Sub-Função");
        linkDespesaFuncao.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkDespesaFuncao.setName("ANEXO_II"); // NOI18N
        linkDespesaFuncao.setOpaque(false);
        linkDespesaFuncao.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirAnexoII(evt);
            }
        });

        // Routes through abrirAnexoIII with ("ANEXO III", "F3").
        linkAnexoIIIFederal.setBackground(new java.awt.Color(255, 255, 255));
        linkAnexoIIIFederal.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkAnexoIIIFederal.setText("Anexo III");
        linkAnexoIIIFederal.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkAnexoIIIFederal.setName("RPT_FED_ANEXOIII"); // NOI18N
        linkAnexoIIIFederal.setOpaque(false);
        linkAnexoIIIFederal.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirAnexoIII(evt);
            }
        });

        // The horizontal layout fixes this link at 145 px. It routes through abrirAnexoV with
        // ("ANEXO V", "F5").
        linkRpps.setBackground(new java.awt.Color(255, 255, 255));
        linkRpps.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkRpps.setText("RPPS");
        linkRpps.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkRpps.setName("FED_ANEXOV"); // NOI18N
        linkRpps.setOpaque(false);
        linkRpps.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirAnexoV(evt);
            }
        });

        // Routes through abrirAnexoVIFederal with ("ANEXO VI", "F6"). Its width is fixed at 163
        // px.
        linkResultadoNominal.setBackground(new java.awt.Color(255, 255, 255));
        linkResultadoNominal.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkResultadoNominal.setText("Resultado nominal");
        linkResultadoNominal.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkResultadoNominal.setName("FED_ANEXOVI"); // NOI18N
        linkResultadoNominal.setOpaque(false);
        linkResultadoNominal.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirAnexoVIFederal(evt);
            }
        });

        // Routes through abrirAnexoVII with ("ANEXO VII", "F7").
        linkResultadoPrimario.setBackground(new java.awt.Color(255, 255, 255));
        linkResultadoPrimario.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkResultadoPrimario.setText("Resultado Primário");
        linkResultadoPrimario.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkResultadoPrimario.setName("FED_ANEXOVII"); // NOI18N
        linkResultadoPrimario.setOpaque(false);
        linkResultadoPrimario.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirAnexoVII(evt);
            }
        });

        // Routes through abrirAnexoIX to DlgREO with ("ANEXO IX", "F9"). The encerramento "Restos
        // a Pagar" link runs RptRestoInscrito instead, so links with the same text produce
        // different reports.
        linkRestosAPagarFederal.setBackground(new java.awt.Color(255, 255, 255));
        linkRestosAPagarFederal.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkRestosAPagarFederal.setText("Restos a Pagar");
        linkRestosAPagarFederal.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkRestosAPagarFederal.setName("FED_ANEXOIV"); // NOI18N
        linkRestosAPagarFederal.setOpaque(false);
        linkRestosAPagarFederal.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirAnexoIX(evt);
            }
        });

        // Routes through abrirAnexoX with ("ANEXO X", "F10").
        linkAnexoXFederal.setBackground(new java.awt.Color(255, 255, 255));
        linkAnexoXFederal.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkAnexoXFederal.setText("Anexo X");
        linkAnexoXFederal.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkAnexoXFederal.setName("FED_ANEXOX"); // NOI18N
        linkAnexoXFederal.setOpaque(false);
        linkAnexoXFederal.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirAnexoX(evt);
            }
        });

        // Inside the strip the label takes its own preferred width and may grow. The main layout
        // gives this strip a preferred width of 195 px with no maximum, inside the first column's
        // group.
        painelEnsino.setPreferredSize(new java.awt.Dimension(189, 25));

        labelEnsino.setFont(new java.awt.Font("SansSerif", 1, 11)); // NOI18N
        labelEnsino.setText("APLICAÇÃO NO ENSINO");

        GroupLayout painelEnsinoLayout = new GroupLayout(painelEnsino);
        painelEnsino.setLayout(painelEnsinoLayout);
        painelEnsinoLayout.setHorizontalGroup(
            painelEnsinoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(painelEnsinoLayout.createSequentialGroup()
                .addComponent(labelEnsino, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        painelEnsinoLayout.setVerticalGroup(
            painelEnsinoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(labelEnsino, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        // Heads the saúde quadros, placed in the encerramento column after "Restos a Pagar" and an
        // unrelated gap.
        painelSaude.setPreferredSize(new java.awt.Dimension(189, 25));

        labelSaude.setFont(new java.awt.Font("SansSerif", 1, 11)); // NOI18N
        labelSaude.setText("APLICAÇÃO NA SAÚDE");

        GroupLayout painelSaudeLayout = new GroupLayout(painelSaude);
        painelSaude.setLayout(painelSaudeLayout);
        painelSaudeLayout.setHorizontalGroup(
            painelSaudeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(painelSaudeLayout.createSequentialGroup()
                .addComponent(labelSaude, GroupLayout.DEFAULT_SIZE, 213, Short.MAX_VALUE)
                .addContainerGap())
        );
        painelSaudeLayout.setVerticalGroup(
            painelSaudeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(labelSaude, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        // Routes through abrirAnexoXI to DlgREO with ("ANEXO XI", "F11").
        linkAnexoXIFederal.setBackground(new java.awt.Color(255, 255, 255));
        linkAnexoXIFederal.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkAnexoXIFederal.setText("Anexo XI");
        linkAnexoXIFederal.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkAnexoXIFederal.setName("FED_ANEXOXI"); // NOI18N
        linkAnexoXIFederal.setOpaque(false);
        linkAnexoXIFederal.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirAnexoXI(evt);
            }
        });

        // Sits in the REO column but does not use abrirAnexoReo. abrirDividaLiquida builds
        // DlgDividaLiquida with acesso alone and centres it on the main frame.
        linkDividaLiquida.setBackground(new java.awt.Color(255, 255, 255));
        linkDividaLiquida.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkDividaLiquida.setText("Dívida Consulidade Líquida");
        linkDividaLiquida.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkDividaLiquida.setName("REO_ANEXOI"); // NOI18N
        linkDividaLiquida.setOpaque(false);
        linkDividaLiquida.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirDividaLiquida(evt);
            }
        });

        // Opens no dialog of its own. abrirRestosInscritos builds RptRestoInscrito(acesso, true,
        // false) and calls exibirRelatorio directly, with no positioning.
        linkRestosPagar.setBackground(new java.awt.Color(255, 255, 255));
        linkRestosPagar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkRestosPagar.setText("Restos a Pagar");
        linkRestosPagar.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkRestosPagar.setName("RTP_RESTOINSCRITO"); // NOI18N
        linkRestosPagar.setOpaque(false);
        linkRestosPagar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirRestosInscritos(evt);
            }
        });

        // In the main layout this link is baseline-aligned with "Diário de caixa" of the livros
        // column, so the two share a row and move together.
        linkQuadro2Saude.setBackground(new java.awt.Color(255, 255, 255));
        linkQuadro2Saude.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        // Same text as linkQuadro2Educacao. This link sends "S2" to DlgSaudeSyriria; the ensino one
        // sends "E2" to DlgEducacao.
        linkQuadro2Saude.setText("Quadro 2 - Receitas Vinculadas");
        linkQuadro2Saude.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkQuadro2Saude.setName("Q2RECEITAVINCSAUDE"); // NOI18N
        linkQuadro2Saude.setOpaque(false);
        linkQuadro2Saude.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirQuadro2Saude(evt);
            }
        });

        // Routes through abrirQuadro3Saude to DlgSaudeSyriria with "S3". It shares a baseline row
        // with "Ficha de execução - Receitas".
        linkQuadro3Saude.setBackground(new java.awt.Color(255, 255, 255));
        linkQuadro3Saude.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkQuadro3Saude.setText("Quadro 3 - Despesas saúde");
        linkQuadro3Saude.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkQuadro3Saude.setName("Q3DESPESASAUDE"); // NOI18N
        linkQuadro3Saude.setOpaque(false);
        linkQuadro3Saude.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirQuadro3Saude(evt);
            }
        });

        // Shares a baseline row with "Ficha de execução - Despesas" in the main layout.
        linkQuadro4Saude.setBackground(new java.awt.Color(255, 255, 255));
        linkQuadro4Saude.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        // Same text as linkQuadro4Financeiro. This link sends "S4" to DlgSaudeSyriria; the ensino
        // one sends "E4" to DlgEducacao.
        linkQuadro4Saude.setText("Quadro 4 - Movimento Financeiro");
        linkQuadro4Saude.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkQuadro4Saude.setName("quadro4"); // NOI18N
        linkQuadro4Saude.setOpaque(false);
        linkQuadro4Saude.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirQuadro4Saude(evt);
            }
        });

        // Goes to DlgEducacao with "E6" through abrirQuadro6Proprio. Horizontally it belongs to
        // the first column, and vertically it heads the stack that runs beside the SIOPS block,
        // above Quadro 8.
        linkQuadro6Proprio.setBackground(new java.awt.Color(255, 255, 255));
        linkQuadro6Proprio.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkQuadro6Proprio.setText("Quadro 6 - Recursos Próprios");
        linkQuadro6Proprio.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkQuadro6Proprio.setName("Q6RECPROPRIO"); // NOI18N
        linkQuadro6Proprio.setOpaque(false);
        linkQuadro6Proprio.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirQuadro6Proprio(evt);
            }
        });

        // The handler's name aside, abrirQuadro1Siops calls abrirSaude("S1"), not abrirSiops, so
        // this opens DlgSaudeSyriria. It shares a baseline row with "Registro de empenhos".
        linkQuadro1Impostos.setBackground(new java.awt.Color(255, 255, 255));
        linkQuadro1Impostos.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkQuadro1Impostos.setText("Quadro 1 - Impostos");
        linkQuadro1Impostos.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkQuadro1Impostos.setName("quadro1"); // NOI18N
        linkQuadro1Impostos.setOpaque(false);
        linkQuadro1Impostos.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirQuadro1Siops(evt);
            }
        });

        // Routes through abrirMovimentoFinanceiro to DlgEducacao with "E4". It is the last link of
        // the first column's upper stack.
        linkQuadro4Financeiro.setBackground(new java.awt.Color(255, 255, 255));
        linkQuadro4Financeiro.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkQuadro4Financeiro.setText("Quadro 4 - Movimento Financeiro");
        linkQuadro4Financeiro.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkQuadro4Financeiro.setName("RPT_MOVIMENTOFINAN"); // NOI18N
        linkQuadro4Financeiro.setOpaque(false);
        linkQuadro4Financeiro.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirMovimentoFinanceiro(evt);
            }
        });

        // Routes through abrirDespesaEducacao to DlgEducacao with "E3".
        linkDespesasEducacao.setBackground(new java.awt.Color(255, 255, 255));
        linkDespesasEducacao.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkDespesasEducacao.setText("Quadro 3 - Despesas orçamentarias");
        linkDespesasEducacao.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkDespesasEducacao.setName("RPT_DESPESAEDUCA"); // NOI18N
        linkDespesasEducacao.setOpaque(false);
        linkDespesasEducacao.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirDespesaEducacao(evt);
            }
        });

        // Routes through abrirFundeb1 with "E51". Its width is fixed at 163 px, and its row is
        // shared with "Quadro 6 - Recursos Vinculados".
        linkQuadro51Fundeb.setBackground(new java.awt.Color(255, 255, 255));
        linkQuadro51Fundeb.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkQuadro51Fundeb.setText("Quadro 5.1 Fundeb");
        linkQuadro51Fundeb.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkQuadro51Fundeb.setName("fundeb1"); // NOI18N
        linkQuadro51Fundeb.setOpaque(false);
        linkQuadro51Fundeb.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirFundeb1(evt);
            }
        });

        // Routes through abrirEstimativaRepasse with "E8". It sits below Quadro 6 - Recursos
        // Próprios.
        linkQuadro8Estimativa.setBackground(new java.awt.Color(255, 255, 255));
        linkQuadro8Estimativa.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkQuadro8Estimativa.setText("Quadro 8 - Estimativa Repasse");
        linkQuadro8Estimativa.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkQuadro8Estimativa.setName("Q8ESTIMATIVA"); // NOI18N
        linkQuadro8Estimativa.setOpaque(false);
        linkQuadro8Estimativa.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirEstimativaRepasse(evt);
            }
        });

        // Routes through abrirQuadro5Fundeb with "E5". Its width is fixed at 145 px, and it shares
        // a row with the saúde Quadro 5 and the extra ficha.
        linkQuadro5Fundeb.setBackground(new java.awt.Color(255, 255, 255));
        linkQuadro5Fundeb.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkQuadro5Fundeb.setText("Quadro 5 - Fundeb");
        linkQuadro5Fundeb.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkQuadro5Fundeb.setName("Q5FUNDEB"); // NOI18N
        linkQuadro5Fundeb.setOpaque(false);
        linkQuadro5Fundeb.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirQuadro5Fundeb(evt);
            }
        });

        // Routes through abrirQuadro1Educacao to DlgEducacao with "E1". It is the first link under
        // the ensino header.
        linkQuadro1Educacao.setBackground(new java.awt.Color(255, 255, 255));
        linkQuadro1Educacao.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkQuadro1Educacao.setText("Quadro 1 - Impostos");
        linkQuadro1Educacao.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkQuadro1Educacao.setName("MNU_IMPOSTOEDU"); // NOI18N
        linkQuadro1Educacao.setOpaque(false);
        linkQuadro1Educacao.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirQuadro1Educacao(evt);
            }
        });

        // Routes through abrirQuadro2Educacao with "E2".
        linkQuadro2Educacao.setBackground(new java.awt.Color(255, 255, 255));
        linkQuadro2Educacao.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkQuadro2Educacao.setText("Quadro 2 - Receitas Vinculadas");
        linkQuadro2Educacao.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkQuadro2Educacao.setName("MNU_RECEITAVINCULADA"); // NOI18N
        linkQuadro2Educacao.setOpaque(false);
        linkQuadro2Educacao.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirQuadro2Educacao(evt);
            }
        });

        // The vertical layout places this header a fixed 32 px below "Dívida Consulidade Líquida"
        // at the end of the REO stack. Its links are laid out vertically in the saúde rows, not
        // under it.
        painelLivros.setPreferredSize(new java.awt.Dimension(189, 25));

        labelLivros.setFont(new java.awt.Font("SansSerif", 1, 11)); // NOI18N
        labelLivros.setText("LIVROS FISCAIS");

        GroupLayout painelLivrosLayout = new GroupLayout(painelLivros);
        painelLivros.setLayout(painelLivrosLayout);
        painelLivrosLayout.setHorizontalGroup(
            painelLivrosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(painelLivrosLayout.createSequentialGroup()
                .addComponent(labelLivros, GroupLayout.DEFAULT_SIZE, 206, Short.MAX_VALUE)
                .addContainerGap())
        );
        painelLivrosLayout.setVerticalGroup(
            painelLivrosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(labelLivros, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        // Routes through abrirAuxilios to DialogoAnexo with "A42". Its stack starts a fixed 126 px
        // below the encerramento header, next to the six-link stack, not after it. Adding a link
        // to that stack means adjusting the 126 by hand.
        linkAuxilios.setBackground(new java.awt.Color(255, 255, 255));
        linkAuxilios.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkAuxilios.setText("Auxílios, subvenções e/ou contribuições");
        linkAuxilios.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkAuxilios.setName("anexo IVAux"); // NOI18N
        linkAuxilios.setOpaque(false);
        linkAuxilios.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirAuxilios(evt);
            }
        });

        // Routes through abrirLicitacao to DialogoAnexo with "A23", last in the 126 px offset
        // stack.
        linkLicitacao.setBackground(new java.awt.Color(255, 255, 255));
        linkLicitacao.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkLicitacao.setText("Quadro despesa licitada e não licitada");
        linkLicitacao.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkLicitacao.setName("RPTANEXOXXIII"); // NOI18N
        linkLicitacao.setOpaque(false);
        linkLicitacao.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirLicitacao(evt);
            }
        });

        // Routes through abrirProjecaoReceita to ProjecaoDialog(acesso, false), centred on the
        // main frame. The Fundeb link passes true to the same dialog.
        linkProjecaoReceita.setBackground(new java.awt.Color(255, 255, 255));
        linkProjecaoReceita.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkProjecaoReceita.setText("Projeção da receita e despesa (25%)");
        linkProjecaoReceita.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkProjecaoReceita.setName("PROJECAO_RECEITA"); // NOI18N
        linkProjecaoReceita.setOpaque(false);
        linkProjecaoReceita.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirProjecaoReceita(evt);
            }
        });

        // Routes through abrirProjecaoFundeb to ProjecaoDialog(acesso, true).
        linkProjecaoFundeb.setBackground(new java.awt.Color(255, 255, 255));
        linkProjecaoFundeb.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkProjecaoFundeb.setText("Projeção receita e despesa - Fundeb");
        linkProjecaoFundeb.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkProjecaoFundeb.setName("RPT_PROJECAO_FUNDEB"); // NOI18N
        linkProjecaoFundeb.setOpaque(false);
        linkProjecaoFundeb.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirProjecaoFundeb(evt);
            }
        });

        // Routes through abrirDespesaGrupo with ("DESPESAS EMPENHADA E PROCESSADA", "BAG"). It is
        // the first link after the two balancete stacks.
        linkGrupoDespesa.setBackground(new java.awt.Color(255, 255, 255));
        linkGrupoDespesa.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkGrupoDespesa.setText("Por grupo de despesa");
        linkGrupoDespesa.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkGrupoDespesa.setName("BALANCETE_GRUPO"); // NOI18N
        linkGrupoDespesa.setOpaque(false);
        linkGrupoDespesa.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirDespesaGrupo(evt);
            }
        });

        // Routes through abrirQdd to ImprimirQddDialog(acesso, "Q.D.D."), centred on the main
        // frame rather than on this panel like its balancete neighbours.
        linkQdd.setBackground(new java.awt.Color(255, 255, 255));
        linkQdd.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkQdd.setText("QDD - Quadro detalhado da despesa");
        linkQdd.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkQdd.setName("qdd"); // NOI18N
        linkQdd.setOpaque(false);
        linkQdd.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirQdd(evt);
            }
        });

        // Its height is fixed at 15 px, and it starts a fixed 126 px below the balancetes header,
        // beside the six-link balancete stack rather than after it. Growing that stack does not
        // move this link.
        linkDespesasEmpenhadas.setBackground(new java.awt.Color(255, 255, 255));
        linkDespesasEmpenhadas.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkDespesasEmpenhadas.setText("Despesas empenhada");
        linkDespesasEmpenhadas.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkDespesasEmpenhadas.setName("BALANCETE_DESPESA"); // NOI18N
        linkDespesasEmpenhadas.setOpaque(false);
        linkDespesasEmpenhadas.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirDespesaEmpenhada(evt);
            }
        });

        // Routes through abrirExecucaoOrcamentaria with ("ANEXO III - EXECUCAO", "EXE") to
        // DialogoRelatorioSimples.
        linkExecucaoOrcamentaria.setBackground(new java.awt.Color(255, 255, 255));
        linkExecucaoOrcamentaria.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkExecucaoOrcamentaria.setText("Execução orçamentaria");
        linkExecucaoOrcamentaria.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkExecucaoOrcamentaria.setName("RTP_BALANCETE_EXEC"); // NOI18N
        linkExecucaoOrcamentaria.setOpaque(false);
        linkExecucaoOrcamentaria.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirExecucaoOrcamentaria(evt);
            }
        });

        // Routes through abrirAcaoGovernamental to abrirBalanceteMensal with ("DESPESAS POR AÇÃO",
        // "BDA").
        linkAcaoGovernamental.setBackground(new java.awt.Color(255, 255, 255));
        linkAcaoGovernamental.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkAcaoGovernamental.setText("Por ação governamental");
        linkAcaoGovernamental.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkAcaoGovernamental.setName("REL_BDA"); // NOI18N
        linkAcaoGovernamental.setOpaque(false);
        linkAcaoGovernamental.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirAcaoGovernamental(evt);
            }
        });

        // Routes through abrirQuadro5Proprio to DlgSaudeSyriria with "S5". It is baseline-aligned
        // with "Ficha de execução - Extra-Orçamentário".
        linkQuadro5Proprio.setBackground(new java.awt.Color(255, 255, 255));
        linkQuadro5Proprio.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkQuadro5Proprio.setText("Quadro 5 - Recursos Próprios");
        linkQuadro5Proprio.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkQuadro5Proprio.setName("quadro5"); // NOI18N
        linkQuadro5Proprio.setOpaque(false);
        linkQuadro5Proprio.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirQuadro5Proprio(evt);
            }
        });

        // Routes through abrirQuadro6Vinculado with "S6". It shares a row with "Quadro 5.1
        // Fundeb".
        linkQuadro6Vinculado.setBackground(new java.awt.Color(255, 255, 255));
        linkQuadro6Vinculado.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkQuadro6Vinculado.setText("Quadro 6 - Recursos Vinculados");
        linkQuadro6Vinculado.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkQuadro6Vinculado.setName("quadro6"); // NOI18N
        linkQuadro6Vinculado.setOpaque(false);
        linkQuadro6Vinculado.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirQuadro6Vinculado(evt);
            }
        });

        // Heads the SIOPS block. The main layout fixes its width at 223 px and places
        // painelPessoal right beside it.
        painelSiops.setPreferredSize(new java.awt.Dimension(189, 25));

        labelSiops.setFont(new java.awt.Font("SansSerif", 1, 11)); // NOI18N
        labelSiops.setText("SIOPS");

        GroupLayout painelSiopsLayout = new GroupLayout(painelSiops);
        painelSiops.setLayout(painelSiopsLayout);
        painelSiopsLayout.setHorizontalGroup(
            painelSiopsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(painelSiopsLayout.createSequentialGroup()
                .addComponent(labelSiops, GroupLayout.DEFAULT_SIZE, 213, Short.MAX_VALUE)
                .addContainerGap())
        );
        painelSiopsLayout.setVerticalGroup(
            painelSiopsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(labelSiops, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        // Routes through abrirReceitasSiops to DialogoSiops with "SIOPS_REC". It is the first
        // SIOPS link, on the same row as "Despesa com pessoal".
        linkReceitasSiops.setBackground(new java.awt.Color(255, 255, 255));
        linkReceitasSiops.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkReceitasSiops.setText("Receitas Orçamentarias");
        linkReceitasSiops.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkReceitasSiops.setName("admDireta1"); // NOI18N
        linkReceitasSiops.setOpaque(false);
        linkReceitasSiops.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirReceitasSiops(evt);
            }
        });

        // Routes through abrirDespesaSaudeAdm with "SIOPS_DESP", on the same row as the
        // quadrimestre pessoal link.
        linkAdministracaoSaude.setBackground(new java.awt.Color(255, 255, 255));
        linkAdministracaoSaude.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkAdministracaoSaude.setText("Administração direta - Despesa Saúde");
        linkAdministracaoSaude.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkAdministracaoSaude.setName("admDireta2"); // NOI18N
        linkAdministracaoSaude.setOpaque(false);
        linkAdministracaoSaude.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirDespesaSaudeAdm(evt);
            }
        });

        // Routes through abrirDespesaSaude with "SUBSAUDE", on the same row as "Gasto com Pessoal
        // - Percentual".
        linkDespesaSaude.setBackground(new java.awt.Color(255, 255, 255));
        linkDespesaSaude.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkDespesaSaude.setText("Despesa com saúde por SubFunção");
        linkDespesaSaude.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkDespesaSaude.setName("despesaSaude"); // NOI18N
        linkDespesaSaude.setOpaque(false);
        linkDespesaSaude.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirDespesaSaude(evt);
            }
        });

        // Routes through abrirExecucaoFinanceira with "SIOPS_FINAN". The horizontal layout fixes
        // its width at 149 px.
        linkExecucaoFinanceira.setBackground(new java.awt.Color(255, 255, 255));
        linkExecucaoFinanceira.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkExecucaoFinanceira.setText("Execução Financeira");
        linkExecucaoFinanceira.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkExecucaoFinanceira.setName("execucaoFinanceira"); // NOI18N
        linkExecucaoFinanceira.setOpaque(false);
        linkExecucaoFinanceira.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirExecucaoFinanceira(evt);
            }
        });

        // Routes through abrirRestosPagarSaude to abrirRelatorioAnexo("S3", "RESTOS A PAGAR"), so
        // BalancetesDialog receives the title "RESTOS A PAGAR" and the code "S3".
        linkRestosSaude.setBackground(new java.awt.Color(255, 255, 255));
        linkRestosSaude.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkRestosSaude.setText("Restos a pagar - fonte de recurso");
        linkRestosSaude.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkRestosSaude.setName("RPT_SAUDEFONTE"); // NOI18N
        linkRestosSaude.setOpaque(false);
        linkRestosSaude.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirRestosPagarSaude(evt);
            }
        });

        // Last link of the SIOPS block, directly below the restos a pagar link.
        linkDespesaPorFonte.setBackground(new java.awt.Color(255, 255, 255));
        linkDespesaPorFonte.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkDespesaPorFonte.setText("Despesa por fonte e restos a pagar");
        linkDespesaPorFonte.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkDespesaPorFonte.setName("RPT_SAUDEDESPESA"); // NOI18N
        linkDespesaPorFonte.setOpaque(false);
        linkDespesaPorFonte.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirDespesaPorFonte(evt);
            }
        });

        // Routes through abrirRegistroEmpenhos and abrirControleReceitas to RegistroEmpenhoDialog,
        // centred on this panel.
        linkRegistroEmpenhos.setBackground(new java.awt.Color(255, 255, 255));
        linkRegistroEmpenhos.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkRegistroEmpenhos.setText("Registro de empenhos");
        linkRegistroEmpenhos.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkRegistroEmpenhos.setName("REGISTRO_EMPENHO"); // NOI18N
        linkRegistroEmpenhos.setOpaque(false);
        linkRegistroEmpenhos.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirRegistroEmpenhos(evt);
            }
        });

        // Routes through abrirDiarioCaixa and abrirLivros to DiarioCaixaDialog.
        linkDiarioCaixa.setBackground(new java.awt.Color(255, 255, 255));
        linkDiarioCaixa.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkDiarioCaixa.setText("Diário de caixa");
        linkDiarioCaixa.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkDiarioCaixa.setName("DIARIO_CAIXA"); // NOI18N
        linkDiarioCaixa.setOpaque(false);
        linkDiarioCaixa.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirDiarioCaixa(evt);
            }
        });

        // Routes through abrirFichaReceitas and abrirTipoTres to DialogoDespesa with type 3.
        linkFichaReceitas.setBackground(new java.awt.Color(255, 255, 255));
        linkFichaReceitas.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkFichaReceitas.setText("Ficha de execução - Receitas");
        linkFichaReceitas.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkFichaReceitas.setName("CONTROLE_RECEITA"); // NOI18N
        linkFichaReceitas.setOpaque(false);
        linkFichaReceitas.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirFichaReceitas(evt);
            }
        });

        // Routes through abrirFichaDespesas and abrirTipoUm to DialogoDespesa with type 1.
        linkFichaDespesas.setBackground(new java.awt.Color(255, 255, 255));
        linkFichaDespesas.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkFichaDespesas.setText("Ficha de execução - Despesas");
        linkFichaDespesas.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkFichaDespesas.setName("CONTROLE_DESPESA"); // NOI18N
        linkFichaDespesas.setOpaque(false);
        linkFichaDespesas.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirFichaDespesas(evt);
            }
        });

        // Routes through abrirFichaExtra and abrirTipoDois to DialogoDespesa with type 2.
        linkFichaExtra.setBackground(new java.awt.Color(255, 255, 255));
        linkFichaExtra.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkFichaExtra.setText("Ficha de execução - Extra-Orçamentário");
        linkFichaExtra.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkFichaExtra.setName("CONTROLE_EXTRA"); // NOI18N
        linkFichaExtra.setOpaque(false);
        linkFichaExtra.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirFichaExtra(evt);
            }
        });

        // Its width is fixed at 216 px. It sits beside the SIOPS header, and its three links pair
        // row by row with the first three SIOPS links.
        painelPessoal.setPreferredSize(new java.awt.Dimension(189, 25));

        labelPessoal.setFont(new java.awt.Font("SansSerif", 1, 11)); // NOI18N
        labelPessoal.setText("APLICAÇÃO COM PESSOAL");

        GroupLayout painelPessoalLayout = new GroupLayout(painelPessoal);
        painelPessoal.setLayout(painelPessoalLayout);
        painelPessoalLayout.setHorizontalGroup(
            painelPessoalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(painelPessoalLayout.createSequentialGroup()
                .addComponent(labelPessoal, GroupLayout.DEFAULT_SIZE, 206, Short.MAX_VALUE)
                .addContainerGap())
        );
        painelPessoalLayout.setVerticalGroup(
            painelPessoalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(labelPessoal, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        // Routes through abrirDespesaPessoal and abrirDespesaPessoalRel to DialogoFinanceiro.
        linkDespesaPessoal.setBackground(new java.awt.Color(255, 255, 255));
        linkDespesaPessoal.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkDespesaPessoal.setText("Despesa com pessoal");
        linkDespesaPessoal.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkDespesaPessoal.setName("CONSULTA_CAIXA"); // NOI18N
        linkDespesaPessoal.setOpaque(false);
        linkDespesaPessoal.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirDespesaPessoal(evt);
            }
        });

        // Routes through abrirDespesaPessoalQuadrimestre and abrirGastoPessoal to
        // PrintExpenseDialog.
        linkDespesaPessoalQuadrimestre.setBackground(new java.awt.Color(255, 255, 255));
        linkDespesaPessoalQuadrimestre.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkDespesaPessoalQuadrimestre.setText("Despesa com pessoal - Quadrimestre");
        linkDespesaPessoalQuadrimestre.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkDespesaPessoalQuadrimestre.setName("CONSULTA_CAIXA"); // NOI18N
        linkDespesaPessoalQuadrimestre.setOpaque(false);
        linkDespesaPessoalQuadrimestre.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirDespesaPessoalQuadrimestre(evt);
            }
        });

        // Routes through abrirGastoPessoalPercentual and abrirSiopsRecurso to
        // DialogPercentualPessoal, which is shown without positioning.
        linkGastoPessoalPercentual.setBackground(new java.awt.Color(255, 255, 255));
        linkGastoPessoalPercentual.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkGastoPessoalPercentual.setText("Gasto com Pessoal - Percentual");
        linkGastoPessoalPercentual.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkGastoPessoalPercentual.setName("CONSULTA_CAIXA"); // NOI18N
        linkGastoPessoalPercentual.setOpaque(false);
        linkGastoPessoalPercentual.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirGastoPessoalPercentual(evt);
            }
        });

        // Routes through abrirEnsinoPublicacao and abrirPublicacaoEnsino to DlgPublicacaoEnsino.
        // It is the last link of the first column.
        linkEnsinoPublicacao.setBackground(new java.awt.Color(255, 255, 255));
        linkEnsinoPublicacao.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        linkEnsinoPublicacao.setText("Receitas despesas ensino-Publicação");
        linkEnsinoPublicacao.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        linkEnsinoPublicacao.setName("PUBLICA_ENSINO"); // NOI18N
        linkEnsinoPublicacao.setOpaque(false);
        linkEnsinoPublicacao.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirEnsinoPublicacao(evt);
            }
        });

        // Each component must appear in both the horizontal and the vertical group; GroupLayout
        // throws IllegalStateException at layout time when a component is in one dimension only.
        // Adding or removing a link therefore means editing both groups below.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The top strip and the separator span the width after a 10 px left gap. Below them come
        // three columns: balancetes with ensino, then an 18 px gap, then a group holding two
        // columns. The second column has the encerramento, saúde and SIOPS blocks at a fixed 223
        // px; the third has the REO, livros and pessoal blocks at 216 px.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(painelTopo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(separador)))
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                        .addComponent(painelBalancetes, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(linkReceitasBalancete, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(linkExtraOrcamentaria, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(linkOrcamentarioRtp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(linkFinanceiroRtp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(linkPatrimonialRpt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(linkVariacoesRpt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(linkDespesasProcessadas, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(linkGrupoDespesa, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(linkQdd, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(linkExecucaoOrcamentaria, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(linkAcaoGovernamental, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                        .addComponent(linkProjecaoReceita, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(linkDespesasEducacao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(linkQuadro4Financeiro, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(linkQuadro8Estimativa, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(linkQuadro6Proprio, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(linkQuadro51Fundeb, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 163, GroupLayout.PREFERRED_SIZE)
                        .addComponent(linkQuadro5Fundeb, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 145, GroupLayout.PREFERRED_SIZE)
                        .addComponent(linkQuadro1Educacao, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(linkQuadro2Educacao, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(painelEnsino, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 195, Short.MAX_VALUE))
                    .addComponent(linkDespesasEmpenhadas, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(linkProjecaoFundeb, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(linkEnsinoPublicacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(painelSiops, GroupLayout.PREFERRED_SIZE, 223, GroupLayout.PREFERRED_SIZE)
                            .addComponent(linkReceitasSiops, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(linkAdministracaoSaude, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(linkDespesaSaude, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(painelPessoal, GroupLayout.PREFERRED_SIZE, 216, GroupLayout.PREFERRED_SIZE)
                            .addComponent(linkGastoPessoalPercentual, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(linkDespesaPessoalQuadrimestre, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(linkDespesaPessoal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addComponent(linkDespesaPorFonte, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(linkExecucaoFinanceira, GroupLayout.PREFERRED_SIZE, 149, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(linkComparativo, GroupLayout.PREFERRED_SIZE, 145, GroupLayout.PREFERRED_SIZE)
                                .addComponent(linkQuadro1Impostos, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(linkQuadro3Saude, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(linkQuadro2Saude, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(linkLicitacao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(linkDividaFlutuante, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(linkAuxilios, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(linkPatrimonialBalanco, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(linkFinanceiroBalanco, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(linkOrcamentarioBalanco, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(linkRestosPagar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(linkRepasseTerceiroSetor, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(linkAnexoVI, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(linkDividaFundada, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(linkVariacoesPatrimoniais, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(linkQuadro5Proprio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(linkQuadro4Saude, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(linkQuadro6Vinculado, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addComponent(painelSaude, GroupLayout.PREFERRED_SIZE, 223, GroupLayout.PREFERRED_SIZE)
                            .addComponent(painelEncerramento, GroupLayout.PREFERRED_SIZE, 223, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(painelLivros, GroupLayout.PREFERRED_SIZE, 216, GroupLayout.PREFERRED_SIZE)
                            .addComponent(painelReo, GroupLayout.PREFERRED_SIZE, 216, GroupLayout.PREFERRED_SIZE)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(linkDespesaFuncao, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(linkAnexoIIIFederal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(linkRestosAPagarFederal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(linkAnexoXFederal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(linkResultadoPrimario, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(linkResultadoNominal, GroupLayout.PREFERRED_SIZE, 163, GroupLayout.PREFERRED_SIZE)
                                .addComponent(linkRpps, GroupLayout.PREFERRED_SIZE, 145, GroupLayout.PREFERRED_SIZE)
                                .addComponent(linkAnexoXIFederal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(linkDividaLiquida, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addComponent(linkAnexoI, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(linkIntraOrcamentario, GroupLayout.PREFERRED_SIZE, 163, GroupLayout.PREFERRED_SIZE)
                            .addComponent(linkRegistroEmpenhos, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(linkDiarioCaixa, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(linkFichaReceitas, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(linkFichaDespesas, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(linkFichaExtra, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addComponent(linkRestosSaude, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        // Vertically the three columns are separate sequential stacks inside one parallel group
        // until the saúde rows. Those rows pair each saúde quadro with a livros link on a shared
        // baseline. The rows below pair Quadro 5 and 5.1 across columns. The final gap has no
        // maximum, so extra height collects at the bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(painelTopo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(separador, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(painelBalancetes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addGap(126, 126, 126)
                                .addComponent(linkDespesasEmpenhadas, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(linkOrcamentarioRtp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(linkFinanceiroRtp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(linkPatrimonialRpt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(linkVariacoesRpt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(linkReceitasBalancete, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(linkDespesasProcessadas, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(linkGrupoDespesa, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(linkAcaoGovernamental, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(linkQdd, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(linkExecucaoOrcamentaria, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(linkExtraOrcamentaria, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(painelEnsino, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(linkQuadro1Educacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(linkQuadro2Educacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(linkDespesasEducacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(linkQuadro4Financeiro, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(painelReo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(linkAnexoI, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(linkIntraOrcamentario, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(linkDespesaFuncao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(linkAnexoIIIFederal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(linkRpps, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(linkResultadoNominal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(linkResultadoPrimario, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(linkRestosAPagarFederal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(linkAnexoXFederal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(linkAnexoXIFederal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(linkDividaLiquida, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(32, 32, 32)
                        .addComponent(painelLivros, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(painelEncerramento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(linkOrcamentarioBalanco, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(linkPatrimonialBalanco, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(linkFinanceiroBalanco, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(linkVariacoesPatrimoniais, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(linkComparativo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(linkRepasseTerceiroSetor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addGroup(layout.createSequentialGroup()
                                .addGap(126, 126, 126)
                                .addComponent(linkAuxilios, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(linkAnexoVI, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(linkDividaFundada, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(linkDividaFlutuante, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(linkLicitacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(linkRestosPagar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(painelSaude, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(linkQuadro1Impostos, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(linkRegistroEmpenhos, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(linkQuadro2Saude, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(linkDiarioCaixa, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(linkQuadro3Saude, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(linkFichaReceitas, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(linkQuadro4Saude, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(linkFichaDespesas, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(linkQuadro5Fundeb, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(linkQuadro5Proprio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(linkFichaExtra, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(linkQuadro51Fundeb, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(linkQuadro6Vinculado, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(painelSiops, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(painelPessoal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(linkReceitasSiops, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(linkDespesaPessoal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(linkAdministracaoSaude, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(linkDespesaPessoalQuadrimestre, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(linkDespesaSaude, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(linkGastoPessoalPercentual, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(linkExecucaoFinanceira, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(linkRestosSaude, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(linkDespesaPorFonte, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(linkQuadro6Proprio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(linkQuadro8Estimativa, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(linkProjecaoReceita, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(linkProjecaoFundeb, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(linkEnsinoPublicacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    /**
     * Each handler ignores its event and makes a single call with fixed arguments. Which report
     * opens depends only on the listener added in initComponents, not on anything stored in the
     * event.
     */
    private void abrirVariacoesPatrimoniais(java.awt.event.MouseEvent evt) {
        abrirRelatorioCodigo("A15_4320");
    }

    private void abrirComparativo(java.awt.event.MouseEvent evt) {
        abrirRelatorioCodigo("A14_Comp");
    }

    private void abrirRepasseTerceiroSetor(java.awt.event.MouseEvent evt) {
        abrirRelatorioCodigo("A4");
    }

    private void abrirAnexoVIBalanco(java.awt.event.MouseEvent evt) {
        abrirRelatorioCodigo("A6");
    }

    /**
     * The only handler that builds its report object with no arguments and hands acesso to the
     * call instead of to the constructor.
     */
    private void abrirDividaFundadaRel(java.awt.event.MouseEvent evt) {
        new RptDividaFundada().imprimirDoArquivo(acesso);
    }

    private void abrirDividaFlutuanteRel(java.awt.event.MouseEvent evt) {
        abrirRelatorioCodigo("A17");
    }

    private void abrirOrcamentarioBalancoRel(java.awt.event.MouseEvent evt) {
        abrirRelatorioCodigo("A12");
    }

    private void abrirPatrimonialBalancoRel(java.awt.event.MouseEvent evt) {
        abrirRelatorioCodigo("A14_4320");
    }

    private void abrirFinanceiroBalancoRel(java.awt.event.MouseEvent evt) {
        abrirRelatorioCodigo("A13_4320");
    }

    private void abrirReceitasBalancete(java.awt.event.MouseEvent evt) {
        abrirBalanceteComTitulo("RECEITAS ORÇAMENTARIAS", "BAR");
    }

    private void abrirDespesasProcessadas(java.awt.event.MouseEvent evt) {
        abrirBalanceteComTitulo("DESPESAS PROCESSADAS", "BAP");
    }

    private void abrirExtraOrcamentaria(java.awt.event.MouseEvent evt) {
        abrirBalanceteComTitulo("EXTRA-ORÇAMENTARIA", "BEO");
    }

    private void abrirOrcamentarioRtp(java.awt.event.MouseEvent evt) {
        abrirBalanceteComTitulo("BALANCETE ORCAMENTARIO", "A12");
    }

    private void abrirFinanceiroRtp(java.awt.event.MouseEvent evt) {
        abrirBalanceteComTitulo("BALANCETE FINANCEIRO", "A13");
    }

    private void abrirPatrimonialRpt(java.awt.event.MouseEvent evt) {
        abrirBalanceteComTitulo("BALANCETE PATRIMONIAL", "A14");
    }

    private void abrirVariacoesRpt(java.awt.event.MouseEvent evt) {
        abrirBalanceteComTitulo("BALANCETE VARIACOES", "A15");
    }

    private void abrirAnexoI(java.awt.event.MouseEvent evt) {
        abrirAnexoReo("ANEXO I", "F1");
    }

    private void abrirAnexoIntra(java.awt.event.MouseEvent evt) {
        abrirAnexoReo("ANEXO I - INTRA", "F11");
    }

    private void abrirAnexoII(java.awt.event.MouseEvent evt) {
        abrirAnexoReo("ANEXO II", "A2F");
    }

    private void abrirAnexoIII(java.awt.event.MouseEvent evt) {
        abrirAnexoReo("ANEXO III", "F3");
    }

    private void abrirAnexoV(java.awt.event.MouseEvent evt) {
        abrirAnexoReo("ANEXO V", "F5");
    }

    private void abrirAnexoVIFederal(java.awt.event.MouseEvent evt) {
        abrirAnexoReo("ANEXO VI", "F6");
    }

    private void abrirAnexoVII(java.awt.event.MouseEvent evt) {
        abrirAnexoReo("ANEXO VII", "F7");
    }

    private void abrirAnexoIX(java.awt.event.MouseEvent evt) {
        abrirAnexoReo("ANEXO IX", "F9");
    }

    private void abrirAnexoX(java.awt.event.MouseEvent evt) {
        abrirAnexoReo("ANEXO X", "F10");
    }

    private void abrirAnexoXI(java.awt.event.MouseEvent evt) {
        abrirAnexoReo("ANEXO XI", "F11");
    }

    private void abrirDividaLiquida(java.awt.event.MouseEvent evt) {
        DlgDividaLiquida dlg = new DlgDividaLiquida(acesso);
        dlg.setLocationRelativeTo(getPainelPrincipal());
        dlg.setVisible(true);
    }

    /**
     * The two booleans are fixed for this link; no other handler here builds RptRestoInscrito, so
     * no other combination is reachable from this menu.
     */
    private void abrirRestosInscritos(java.awt.event.MouseEvent evt) {
        new RptRestoInscrito(acesso, true, false).exibirRelatorio();
    }

    private void abrirQuadro2Saude(java.awt.event.MouseEvent evt) {
        abrirSaude("S2");
    }

    private void abrirQuadro3Saude(java.awt.event.MouseEvent evt) {
        abrirSaude("S3");
    }

    private void abrirQuadro4Saude(java.awt.event.MouseEvent evt) {
        abrirSaude("S4");
    }

    private void abrirQuadro6Proprio(java.awt.event.MouseEvent evt) {
        abrirEducacao("E6");
    }

    /**
     * Calls abrirSaude, not abrirSiops, so the result is DlgSaudeSyriria with "S1" and never
     * DialogoSiops.
     */
    private void abrirQuadro1Siops(java.awt.event.MouseEvent evt) {
        abrirSaude("S1");
    }

    private void abrirMovimentoFinanceiro(java.awt.event.MouseEvent evt) {
        abrirEducacao("E4");
    }

    private void abrirDespesaEducacao(java.awt.event.MouseEvent evt) {
        abrirEducacao("E3");
    }

    private void abrirFundeb1(java.awt.event.MouseEvent evt) {
        abrirEducacao("E51");
    }

    private void abrirEstimativaRepasse(java.awt.event.MouseEvent evt) {
        abrirEducacao("E8");
    }

    private void abrirQuadro5Fundeb(java.awt.event.MouseEvent evt) {
        abrirEducacao("E5");
    }

    private void abrirQuadro1Educacao(java.awt.event.MouseEvent evt) {
        abrirEducacao("E1");
    }

    private void abrirQuadro2Educacao(java.awt.event.MouseEvent evt) {
        abrirEducacao("E2");
    }

    private void abrirAuxilios(java.awt.event.MouseEvent evt) {
        abrirRelatorioCodigo("A42");
    }

    private void abrirLicitacao(java.awt.event.MouseEvent evt) {
        abrirRelatorioCodigo("A23");
    }

    /**
     * The false flag is the only difference from abrirProjecaoFundeb, which passes true; both
     * centre on the main frame.
     */
    private void abrirProjecaoReceita(java.awt.event.MouseEvent evt) {
        ProjecaoDialog projecao = new ProjecaoDialog(acesso, false);
        projecao.setLocationRelativeTo(getPainelPrincipal());
        projecao.setVisible(true);
    }

    private void abrirProjecaoFundeb(java.awt.event.MouseEvent evt) {
        ProjecaoDialog projecao = new ProjecaoDialog(acesso, true);
        projecao.setLocationRelativeTo(getPainelPrincipal());
        projecao.setVisible(true);
    }

    private void abrirDespesaGrupo(java.awt.event.MouseEvent evt) {
        abrirBalanceteComTitulo("DESPESAS EMPENHADA E PROCESSADA", "BAG");
    }

    /**
     * The title "Q.D.D." is fixed here rather than passed by a launcher, and this dialog is
     * centred on the main frame.
     */
    private void abrirQdd(java.awt.event.MouseEvent evt) {
        ImprimirQddDialog dialog = new ImprimirQddDialog(acesso, "Q.D.D.");
        dialog.setLocationRelativeTo(getPainelPrincipal());
        dialog.setVisible(true);
    }

    private void abrirDespesaEmpenhada(java.awt.event.MouseEvent evt) {
        abrirBalanceteComTitulo("DESPESAS ORÇAMENTARIA", "BAD");
    }

    private void abrirExecucaoOrcamentaria(java.awt.event.MouseEvent evt) {
        abrirBalanceteComTitulo("ANEXO III - EXECUCAO", "EXE");
    }

    /**
     * Reached from "Por ação governamental" in the balancete block.
     */
    private void abrirAcaoGovernamental(java.awt.event.MouseEvent evt) {
        abrirBalanceteMensal("DESPESAS POR AÇÃO", "BDA");
    }

    private void abrirQuadro5Proprio(java.awt.event.MouseEvent evt) {
        abrirSaude("S5");
    }

    private void abrirQuadro6Vinculado(java.awt.event.MouseEvent evt) {
        abrirSaude("S6");
    }

    private void abrirReceitasSiops(java.awt.event.MouseEvent evt) {
        abrirSiops("SIOPS_REC");
    }

    private void abrirDespesaSaudeAdm(java.awt.event.MouseEvent evt) {
        abrirSiops("SIOPS_DESP");
    }

    private void abrirDespesaSaude(java.awt.event.MouseEvent evt) {
        abrirSiops("SUBSAUDE");
    }

    private void abrirExecucaoFinanceira(java.awt.event.MouseEvent evt) {
        abrirSiops("SIOPS_FINAN");
    }

    private void abrirRestosPagarSaude(java.awt.event.MouseEvent evt) {
        abrirRelatorioAnexo("S3", "RESTOS A PAGAR");
    }

    /**
     * Code first, title second; "S2" here reaches BalancetesDialog, not DlgSaudeSyriria.
     */
    private void abrirDespesaPorFonte(java.awt.event.MouseEvent evt) {
        abrirRelatorioAnexo("S2", "DESPESA POR FONTE");
    }

    /**
     * Two levels of delegation: this handler calls abrirControleReceitas, which builds
     * RegistroEmpenhoDialog.
     */
    private void abrirRegistroEmpenhos(java.awt.event.MouseEvent evt) {
        abrirControleReceitas();
    }

    private void abrirDiarioCaixa(java.awt.event.MouseEvent evt) {
        abrirLivros();
    }

    /**
     * Maps the receitas ficha to type 3 through abrirTipoTres; keep these three handlers in step
     * with the ints in the abrirTipo launchers.
     */
    private void abrirFichaReceitas(java.awt.event.MouseEvent evt) {
        abrirTipoTres();
    }

    private void abrirFichaDespesas(java.awt.event.MouseEvent evt) {
        abrirTipoUm();
    }

    private void abrirFichaExtra(java.awt.event.MouseEvent evt) {
        abrirTipoDois();
    }

    private void abrirDespesaPessoal(java.awt.event.MouseEvent evt) {
        abrirDespesaPessoalRel();
    }

    private void abrirDespesaPessoalQuadrimestre(java.awt.event.MouseEvent evt) {
        abrirGastoPessoal();
    }

    /**
     * Delegates to abrirSiopsRecurso, which opens DialogPercentualPessoal without positioning it.
     */
    private void abrirGastoPessoalPercentual(java.awt.event.MouseEvent evt) {
        abrirSiopsRecurso();
    }

    private void abrirEnsinoPublicacao(java.awt.event.MouseEvent evt) {
        abrirPublicacaoEnsino();
    }
	
	/**
	 * The labels of the top strip and of the header strips. They are private because only
	 * initComponents and the constructor set their text.
	 */
	private javax.swing.JLabel iconUsuario;
    private javax.swing.JLabel labelBalancetes;
    private javax.swing.JLabel labelEncerramento;
    private javax.swing.JLabel labelEnsino;
    private javax.swing.JLabel labelExercicio;
    private javax.swing.JLabel labelLivros;
    private javax.swing.JLabel labelPessoal;
    private javax.swing.JLabel labelReo;
    private javax.swing.JLabel labelSaude;
    private javax.swing.JLabel labelSiops;
    private javax.swing.JLabel labelTitulo;
    private javax.swing.JLabel labelUsuario;
    /**
     * The link fields are public, so code outside this class can read or change them after
     * construction. Each link keeps the single listener attached in initComponents.
     */
    public componente.EddyLinkLabel linkAcaoGovernamental;
    public componente.EddyLinkLabel linkAdministracaoSaude;
    public componente.EddyLinkLabel linkAnexoI;
    public componente.EddyLinkLabel linkAnexoIIIFederal;
    public componente.EddyLinkLabel linkAnexoVI;
    public componente.EddyLinkLabel linkAnexoXFederal;
    public componente.EddyLinkLabel linkAnexoXIFederal;
    public componente.EddyLinkLabel linkAuxilios;
    public componente.EddyLinkLabel linkComparativo;
    public componente.EddyLinkLabel linkDespesaFuncao;
    public componente.EddyLinkLabel linkDespesaPessoal;
    public componente.EddyLinkLabel linkDespesaPessoalQuadrimestre;
    public componente.EddyLinkLabel linkDespesaPorFonte;
    public componente.EddyLinkLabel linkDespesaSaude;
    public componente.EddyLinkLabel linkDespesasEducacao;
    public componente.EddyLinkLabel linkDespesasEmpenhadas;
    public componente.EddyLinkLabel linkDespesasProcessadas;
    public componente.EddyLinkLabel linkDiarioCaixa;
    public componente.EddyLinkLabel linkDividaFlutuante;
    public componente.EddyLinkLabel linkDividaFundada;
    public componente.EddyLinkLabel linkDividaLiquida;
    public componente.EddyLinkLabel linkEnsinoPublicacao;
    public componente.EddyLinkLabel linkExecucaoFinanceira;
    public componente.EddyLinkLabel linkExecucaoOrcamentaria;
    public componente.EddyLinkLabel linkExtraOrcamentaria;
    public componente.EddyLinkLabel linkFichaDespesas;
    public componente.EddyLinkLabel linkFichaExtra;
    public componente.EddyLinkLabel linkFichaReceitas;
    public componente.EddyLinkLabel linkFinanceiroBalanco;
    public componente.EddyLinkLabel linkFinanceiroRtp;
    public componente.EddyLinkLabel linkGastoPessoalPercentual;
    public componente.EddyLinkLabel linkGrupoDespesa;
    public componente.EddyLinkLabel linkIntraOrcamentario;
    public componente.EddyLinkLabel linkLicitacao;
    public componente.EddyLinkLabel linkOrcamentarioBalanco;
    public componente.EddyLinkLabel linkOrcamentarioRtp;
    public componente.EddyLinkLabel linkPatrimonialBalanco;
    public componente.EddyLinkLabel linkPatrimonialRpt;
    public componente.EddyLinkLabel linkProjecaoFundeb;
    public componente.EddyLinkLabel linkProjecaoReceita;
    public componente.EddyLinkLabel linkQdd;
    public componente.EddyLinkLabel linkQuadro1Educacao;
    public componente.EddyLinkLabel linkQuadro1Impostos;
    public componente.EddyLinkLabel linkQuadro2Educacao;
    public componente.EddyLinkLabel linkQuadro2Saude;
    public componente.EddyLinkLabel linkQuadro3Saude;
    public componente.EddyLinkLabel linkQuadro4Financeiro;
    public componente.EddyLinkLabel linkQuadro4Saude;
    public componente.EddyLinkLabel linkQuadro51Fundeb;
    public componente.EddyLinkLabel linkQuadro5Fundeb;
    public componente.EddyLinkLabel linkQuadro5Proprio;
    public componente.EddyLinkLabel linkQuadro6Proprio;
    public componente.EddyLinkLabel linkQuadro6Vinculado;
    public componente.EddyLinkLabel linkQuadro8Estimativa;
    public componente.EddyLinkLabel linkReceitasBalancete;
    public componente.EddyLinkLabel linkReceitasSiops;
    public componente.EddyLinkLabel linkRegistroEmpenhos;
    public componente.EddyLinkLabel linkRepasseTerceiroSetor;
    public componente.EddyLinkLabel linkResultadoNominal;
    public componente.EddyLinkLabel linkResultadoPrimario;
    public componente.EddyLinkLabel linkRestosAPagarFederal;
    public componente.EddyLinkLabel linkRestosPagar;
    public componente.EddyLinkLabel linkRestosSaude;
    public componente.EddyLinkLabel linkRpps;
    public componente.EddyLinkLabel linkVariacoesPatrimoniais;
    public componente.EddyLinkLabel linkVariacoesRpt;
    /**
     * The eight header strips. Each gets its preferred size, a bold label and its own GroupLayout
     * in initComponents.
     */
    private javax.swing.JPanel painelBalancetes;
    private javax.swing.JPanel painelEncerramento;
    private javax.swing.JPanel painelEnsino;
    private javax.swing.JPanel painelLivros;
    private javax.swing.JPanel painelPessoal;
    private javax.swing.JPanel painelReo;
    private javax.swing.JPanel painelSaude;
    private javax.swing.JPanel painelSiops;
    private javax.swing.JPanel painelTopo;
    /**
     * Spans the width beside the top strip. The vertical layout fixes its height at 10 px between
     * painelTopo and the columns.
     */
    private javax.swing.JSeparator separador;
	
}
