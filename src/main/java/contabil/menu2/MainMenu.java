/*
 * Builds the one top-level "Cadastro" menu of the accounting main window and sends each menu
 * choice to a registration screen. The constructor stores the access object and callback and then
 * runs montarMenu. montarMenu creates every menu component, gives it text, a font and a component
 * name, attaches an anonymous ActionListener, nests it into the Cadastro tree and packs the frame.
 * A click runs one private abrir method, which builds a new screen from acesso, a callback, and
 * values read at that moment from static state in AccountingDialogs and its nested ConfigData,
 * PeriodKey and RefData. All of these screens except the Pasep import dialog reach the screen
 * through mostrarPainel, which hands them to the FrmPrincipal that a concrete subclass returns
 * from getPrincipal.
 */
package contabil.menu2;

import componente.Acesso;
import componente.Callback;

import comum.cadastro.Atividade;
import comum.cadastro.CodigoAplicacao;
import comum.cadastro.Contrato;
import comum.cadastro.ContratoPrazo;
import comum.cadastro.ConvenioCompleto;
import comum.cadastro.Desdobrasub;
import comum.cadastro.Despesa;
import comum.cadastro.EntidadePartido;
import comum.cadastro.Estoque;
import comum.cadastro.Exercicio;
import comum.cadastro.FichaDespesa;
import comum.cadastro.FichaReceita;
import comum.cadastro.FonteRecurso;
import comum.cadastro.Funcao;
import comum.cadastro.Grupo;
import comum.cadastro.Material;
import comum.cadastro.Meta;
import comum.cadastro.OrgaoPublico;
import comum.cadastro.Programa;
import comum.cadastro.Projeto;
import comum.cadastro.Receita;
import comum.cadastro.Subalinea;
import comum.cadastro.Subelemento;
import comum.cadastro.UnidadeAdministrativa;
import comum.cadastro.UnidadeExecutora;
import comum.cadastro.fornecedor.Fornecedor;
import comum.cadastro.fornecedor.FornecedorTipo;
import comum.cnae.Cnae;
import comum.licitacao.Comissao;
import comum.licitacao.Modalidade;
import comum.licitacao.ModalidadeTipo;
import comum.licitacao.Processo;
import comum.modelo.FrmPrincipal;

import contabil.AccountingDialogs;
import contabil.AccountingDialogs.ConfigData;
import contabil.AccountingDialogs.PeriodKey;
import contabil.AccountingDialogs.RefData;
import contabil.Banco;
import contabil.ContaBancaria;
import contabil.ContaCaixa;
import contabil.EventoBuscaGrid;
import contabil.FichaExtraBusca;
import contabil.FontesOrigem;
import contabil.ObraBusca;
import contabil.PlanoContas;
import contabil.PrecatorioBusca;
import contabil.Retencao;
import contabil.TipoCreditoBusca;
import contabil.TituloExtraBusca;
import contabil.BuscaLeis;
import contabil.cliente.ClienteCadastro;
import contabil.obn.FinalidadeObn;
import contabil.cadastro.ContaCnpjBusca;
import contabil.cheque.LayoutCheques;
import contabil.liquidacao.TabelaIrrf;
import contabil.pasep.GrupoReceitaBusca;
import contabil.pasep.ImportPasepDialog;
import contabil.pasep.Pasep;

import static contabil.AccountingDialogs.codigoGrupo;
import static contabil.AccountingDialogs.codigoPlano;
import static contabil.AccountingDialogs.cadastroCode;
import static contabil.AccountingDialogs.configCredor;
import static contabil.AccountingDialogs.validarPasep;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

/**
 * Subclasses only have to supply getPrincipal; the menu tree and its actions are fixed here.
 * montarMenu runs inside this constructor, so the menu exists before any subclass constructor body
 * runs. getPrincipal, however, is called only from the action handlers and the helpers they use,
 * never during construction.
 */
public abstract class MainMenu extends JFrame {

    /**
     * Passed unchanged to every screen and to the import dialog. It is set once in the constructor
     * and never reassigned in this class.
     */
    private Acesso acesso;
    /**
     * Handed as-is to most screens. Screens that should return to the default body instead get a
     * fresh anonymous Callback whose acao calls mostrarCorpoPadrao, so this field's behaviour
     * matters only for the remaining screens.
     */
    @Deprecated
    private Callback callback;

    // Menu
    JMenuItem menuVariacaoPatrimonial;
    /**
     * Item fields are created in montarMenu, not at declaration, so none of them is null once the
     * constructor returns. Fields declared without private can be reached directly by other
     * classes in the contabil.menu2 package.
     */
    JMenuItem menuExercicio;
    private JMenuItem menuBanco;
    JMenu menuCaixaBancos;
    JMenuItem menuCnae;
    JMenuItem menuLayoutCheques;
    JMenuItem menuCliente;
    JMenuItem menuCnpj;
    private JMenuItem menuCodigoAplicacao;
    private JMenuItem menuComissao;
    private JMenuItem menuContaBancaria;
    private JMenuItem menuContaCaixa;
    JMenuItem menuContrato;
    JMenuItem menuConvenioCompleto;
    private JMenuItem menuDespesa;
    private JMenuItem menuEntidadePartido;
    JMenu menuExtraOrcamentario;
    private JMenuItem menuFichaDespesa;
    private JMenuItem menuFichaExtra;
    private JMenuItem menuFichaReceita;
    private JMenuItem menuFonteRecurso;
    JMenuItem menuCredorFornecedor;
    JMenuItem menuFornecedorTipo;
    private JMenuItem menuFuncao;
    private JMenuItem menuGruposReceitaPasep;
    private JMenuItem menuImportarDados;
    JMenuItem menuLei;
    JMenuItem menuMeta;
    JMenu menuPasepMenu;
    private JMenuItem menuModalidade;
    private JMenuItem menuModalidadeTipo;
    JMenuItem menuObra;
    private JMenuItem menuOrgao;
    JMenuItem menuOrigem;
    private JMenuItem menuPasep;
    private JMenuItem menuPlanoContas;
    JMenuItem menuPrazoContrato;
    JMenuItem menuPrecatorio;
    private JMenuItem menuProcesso;
    private JMenuItem menuPrograma;
    private JMenuItem menuProjeto;
    private JMenuItem menuReceita;
    JMenuItem menuRetencao;
    private JMenuItem menuSubelemento;
    private JMenuItem menuTabelaIrrf;
    JMenuItem menuTipoCredito;
    private JMenuItem menuTituloExtra;
    private JMenuItem menuUnidadeAdministrativa;
    private JMenuItem menuUnidadeExecutora;

    /**
     * Holds only menuCadastro and is installed on the frame with setJMenuBar at the end of
     * montarMenu.
     */
    private JMenuBar menuBar;

    private JMenuItem menuSubalinea;
    private JMenuItem menuDesdobramento;
    JMenuItem menuAtividadesFornecedor;
    private JMenuItem menuFinalidadeObn;

    /**
     * Each separator's position comes only from where its add call appears in montarMenu. Moving
     * that add call moves the divider with it.
     */
    JSeparator separatorCadastro;
    private JSeparator separatorSubalinea;
    private JSeparator separatorFinalidade;
    private JSeparator separatorUnidades;
    private JSeparator separatorOrcamento;
    private JPopupMenu.Separator separatorClassificacao;
    private JSeparator separatorCaixa;
    private JSeparator separatorPlano;
    JSeparator separatorOrcamentoMenu;
    JSeparator separatorLicitacao;
    JSeparator separatorCheques;

    /**
     * The three stock items sit directly in Cadastro, between separatorLicitacao and
     * separatorOrcamento, rather than in a submenu of their own.
     */
    JMenuItem menuEstoque;
    JMenuItem menuGruposEstoque;
    JMenuItem menuItensEstoque;

    /**
     * Public, and also returned by getMenuCadastro, so code outside the class can reach the whole
     * menu tree through either route.
     */
    public JMenu menuCadastro;
    private JMenu menuClassificacao;
    JMenu menuLicitacao;
    JMenu menuOrcamento;

    /**
     * Both fields are assigned before montarMenu runs. The listeners built there read acesso and
     * callback only when clicked, and they then see exactly the values passed here.
     */
    public MainMenu(Acesso acesso, Callback callback) {
        this.acesso = acesso;
        this.callback = callback;
        montarMenu();
    }

    /**
     * Returns the same JMenu instance that was built in montarMenu and installed in the menu bar,
     * not a copy.
     */
    public JMenu getMenuCadastro() {
        return menuCadastro;
    }

    /**
     * The one hook a subclass must provide. Every panel, the return to the default body and the
     * placement of the import dialog all go through the frame returned here, and it is fetched
     * again on each call rather than cached.
     */
    public abstract FrmPrincipal getPrincipal();

    /**
     * The single route by which screens reach the user: the panel and its title go to the
     * principal frame's exibirPanel. All abrir methods use it, directly or through a helper,
     * except importarExercicioAnterior.
     */
    private void mostrarPainel(JPanel painel, String titulo) {
        getPrincipal().exibirPanel(painel, titulo);
    }

    /**
     * Called from the anonymous callbacks given to some screens, so when such a screen invokes
     * acao, the principal frame is asked to show its default body.
     */
    private void mostrarCorpoPadrao() {
        getPrincipal().exibirCorpoPadrao();
    }

    /**
     * Only abrirFichaExtra calls this. It builds a new FichaExtraBusca with the shared callback on
     * each call.
     */
    private void mostrarFichaExtra() {
        mostrarPainel(new FichaExtraBusca(acesso, callback), "Ficha Extra Or\u00e7amentario");
    }

    /**
     * The flag selects the title and is passed to EventoBuscaGrid together with that same title,
     * so both always agree. The only caller here, abrirVariacaoPatrimonial, passes true, which
     * gives the title "Variacao Patrimonial".
     */
    private void mostrarEventos(boolean variacoes) {
        String titulo = (variacoes) ? "Variacao Patrimonial" : "Eventos Contabeis";
        mostrarPainel(new EventoBuscaGrid(acesso, callback, variacoes, titulo), titulo);
    }

    /**
     * Runs once, from the constructor, and does everything in a fixed sequence: instantiate,
     * configure and nest the items, install the menu bar, lay out the content pane, and pack. The
     * order of the add calls is the visible order of the menu entries.
     */
    private void montarMenu() {

        // Every component is instantiated before any is configured or nested. The add calls
        // further down can therefore refer to submenus and separators whose own items are filled
        // in later.
        menuBar = new JMenuBar();
        menuCadastro = new JMenu();
        menuExercicio = new JMenuItem();
        menuOrcamento = new JMenu();
        menuClassificacao = new JMenu();
        menuPlanoContas = new JMenuItem();
        separatorPlano = new JSeparator();
        menuReceita = new JMenuItem();
        menuDespesa = new JMenuItem();
        menuFuncao = new JMenuItem();
        menuPrograma = new JMenuItem();
        menuProjeto = new JMenuItem();
        separatorClassificacao = new JPopupMenu.Separator();
        menuSubelemento = new JMenuItem();
        menuDesdobramento = new JMenuItem();
        menuSubalinea = new JMenuItem();
        menuFinalidadeObn = new JMenuItem();
        separatorFinalidade = new JSeparator();
        menuFonteRecurso = new JMenuItem();
        menuCodigoAplicacao = new JMenuItem();
        separatorSubalinea = new JSeparator();
        menuOrgao = new JMenuItem();
        menuUnidadeAdministrativa = new JMenuItem();
        menuUnidadeExecutora = new JMenuItem();
        separatorUnidades = new JSeparator();
        menuFichaReceita = new JMenuItem();
        menuFichaDespesa = new JMenuItem();
        separatorOrcamentoMenu = new JSeparator();
        menuExtraOrcamentario = new JMenu();
        menuTituloExtra = new JMenuItem();
        separatorCaixa = new JSeparator();
        menuFichaExtra = new JMenuItem();
        menuCaixaBancos = new JMenu();
        menuContaCaixa = new JMenuItem();
        separatorCheques = new JSeparator();
        menuBanco = new JMenuItem();
        menuContaBancaria = new JMenuItem();
        menuCnpj = new JMenuItem();
        menuRetencao = new JMenuItem();
        menuVariacaoPatrimonial = new JMenuItem();
        menuCnae = new JMenuItem();
        separatorCadastro = new JSeparator();
        menuCredorFornecedor = new JMenuItem();
        menuFornecedorTipo = new JMenuItem();
        menuAtividadesFornecedor = new JMenuItem();
        menuCliente = new JMenuItem();
        menuConvenioCompleto = new JMenuItem();
        menuObra = new JMenuItem();
        menuContrato = new JMenuItem();
        menuPrecatorio = new JMenuItem();
        menuMeta = new JMenuItem();
        menuOrigem = new JMenuItem();
        menuPrazoContrato = new JMenuItem();
        menuTipoCredito = new JMenuItem();
        menuLei = new JMenuItem();
        menuLicitacao = new JMenu();
        menuModalidade = new JMenuItem();
        menuModalidadeTipo = new JMenuItem();
        menuComissao = new JMenuItem();
        menuProcesso = new JMenuItem();
        separatorLicitacao = new JSeparator();
        menuEstoque = new JMenuItem();
        menuGruposEstoque = new JMenuItem();
        menuItensEstoque = new JMenuItem();
        separatorOrcamento = new JSeparator();
        menuLayoutCheques = new JMenuItem();
        menuPasepMenu = new JMenu();
        menuGruposReceitaPasep = new JMenuItem();
        menuPasep = new JMenuItem();
        menuImportarDados = new JMenuItem();
        menuEntidadePartido = new JMenuItem();
        menuTabelaIrrf = new JMenuItem();

        // EXIT_ON_CLOSE makes closing this frame end the whole application through System.exit,
        // rather than just hiding or disposing the window.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        menuCadastro.setText("Cadastro");
        menuCadastro.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuCadastro.setName("CADASTRO");
        // A fixed preferred size of 67 by 19 pixels is set on the top-level menu, so its width in
        // the bar does not follow the length of its text.
        menuCadastro.setPreferredSize(new Dimension(67, 19));

        menuExercicio.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuExercicio.setText("Abertura de exerc\u00edcio");
        menuExercicio.setName("EXERCICIO");
        // Each item follows the same pattern: an anonymous ActionListener forwards the event to a
        // private abrir method. The event is passed along, but none of the abrir methods reads it.
        menuExercicio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirExercicio(evt);
            }
        });
        menuCadastro.add(menuExercicio);

        // Orçamento is a submenu of Cadastro. Its children are attached below in this order: the
        // Classificação submenu, the organ and unit items, then the two fichas.
        menuOrcamento.setText("Or\u00e7amento");
        menuOrcamento.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuOrcamento.setName("MNU_ORCAMENTO");

        // This nested submenu collects the classification items. It is added into Orçamento only
        // after all of its own items have been attached.
        menuClassificacao.setText("Classifica\u00e7\u00e3o");
        menuClassificacao.setFont(new Font("SansSerif", Font.PLAIN, 11));

        menuPlanoContas.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuPlanoContas.setText("Plano de contas");
        menuPlanoContas.setName("PLANO_CONTAS");
        menuPlanoContas.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirPlanoContas(evt);
            }
        });
        menuClassificacao.add(menuPlanoContas);
        // The first divider in Classificação separates Plano de contas from the budget revenue and
        // expense entries.
        menuClassificacao.add(separatorPlano);

        menuReceita.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuReceita.setText("Receita Or\u00e7ament\u00e1ria");
        menuReceita.setName("RECEITA");
        menuReceita.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirReceita(evt);
            }
        });
        menuClassificacao.add(menuReceita);

        menuDespesa.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuDespesa.setText("Depesa Or\u00e7ament\u00e1ria");
        menuDespesa.setName("DESPESA");
        menuDespesa.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirDespesa(evt);
            }
        });
        menuClassificacao.add(menuDespesa);

        menuFuncao.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuFuncao.setText("Funcional Program\u00e1tico");
        menuFuncao.setName("FUNCAO");
        menuFuncao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirFuncao(evt);
            }
        });
        menuClassificacao.add(menuFuncao);

        menuPrograma.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuPrograma.setText("Programas de Governo");
        menuPrograma.setName("PROGRAMA");
        menuPrograma.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirPrograma(evt);
            }
        });
        menuClassificacao.add(menuPrograma);

        menuProjeto.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuProjeto.setText("Projeto Atividade e Oper. Especiais");
        menuProjeto.setName("PROJETO");
        menuProjeto.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirProjeto(evt);
            }
        });
        menuClassificacao.add(menuProjeto);
        // A JPopupMenu.Separator instead of a JSeparator. JMenu.add accepts either as a Component,
        // and here it divides Projeto from Sub-elemento.
        menuClassificacao.add(separatorClassificacao);

        menuSubelemento.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuSubelemento.setText("Sub-elemento");
        menuSubelemento.setName("SUBELEMENTO");
        menuSubelemento.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirSubelemento(evt);
            }
        });
        menuClassificacao.add(menuSubelemento);

        menuDesdobramento.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuDesdobramento.setText("Desdobramento do sub-elemento");
        menuDesdobramento.setToolTipText("");
        menuDesdobramento.setName("DESDOBRA");
        menuDesdobramento.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirDesdobramento(evt);
            }
        });
        menuClassificacao.add(menuDesdobramento);

        menuSubalinea.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuSubalinea.setText("Sub-al\u00ednea da receita");
        menuSubalinea.setName("SUBALINEA");
        menuSubalinea.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirSubalinea(evt);
            }
        });
        menuClassificacao.add(menuSubalinea);

        menuFinalidadeObn.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuFinalidadeObn.setText("Finalidade OBN");
        menuFinalidadeObn.setToolTipText("");
        menuFinalidadeObn.setName("finalidadeOBN");
        menuFinalidadeObn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirFinalidadeObn(evt);
            }
        });
        menuClassificacao.add(menuFinalidadeObn);
        // Divides Finalidade OBN from the two resource entries, Fonte de recursos and Código
        // aplicação, that close the Classificação submenu.
        menuClassificacao.add(separatorFinalidade);

        menuFonteRecurso.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuFonteRecurso.setText("Fonte de recursos");
        menuFonteRecurso.setName("FONTE_RECURSO");
        menuFonteRecurso.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirFonteRecurso(evt);
            }
        });
        menuClassificacao.add(menuFonteRecurso);

        menuCodigoAplicacao.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuCodigoAplicacao.setText("C\u00f3digo aplica\u00e7\u00e3o");
        menuCodigoAplicacao.setName("CODIGO_APLICACAO");
        menuCodigoAplicacao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirCodigoAplicacao(evt);
            }
        });
        menuClassificacao.add(menuCodigoAplicacao);

        // Classificação becomes the first entry of Orçamento, followed by separatorSubalinea,
        // which divides it from Órgãos públicos.
        menuOrcamento.add(menuClassificacao);
        menuOrcamento.add(separatorSubalinea);

        menuOrgao.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuOrgao.setText("\u00d3rg\u00e3os p\u00fablicos");
        menuOrgao.setName("ORGAO");
        menuOrgao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirOrgao(evt);
            }
        });
        menuOrcamento.add(menuOrgao);

        menuUnidadeAdministrativa.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuUnidadeAdministrativa.setText("Unidade administrativa");
        menuUnidadeAdministrativa.setName("ADMINISTRATIVA");
        menuUnidadeAdministrativa.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirUnidadeAdministrativa(evt);
            }
        });
        menuOrcamento.add(menuUnidadeAdministrativa);

        menuUnidadeExecutora.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuUnidadeExecutora.setText("Unidade executora");
        menuUnidadeExecutora.setName("EXECUTORA");
        menuUnidadeExecutora.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirUnidadeExecutora(evt);
            }
        });
        menuOrcamento.add(menuUnidadeExecutora);
        // Divides the three organ and unit entries from the two fichas at the end of Orçamento.
        menuOrcamento.add(separatorUnidades);

        menuFichaReceita.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuFichaReceita.setText("Ficha de receita");
        menuFichaReceita.setName("FICHA_RECEITA");
        menuFichaReceita.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirFichaReceita(evt);
            }
        });
        menuOrcamento.add(menuFichaReceita);

        menuFichaDespesa.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuFichaDespesa.setText("Ficha de despesa");
        menuFichaDespesa.setName("FICHA_DESPESA");
        menuFichaDespesa.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirFichaDespesa(evt);
            }
        });
        menuOrcamento.add(menuFichaDespesa);

        // Orçamento goes into Cadastro right after Abertura de exercício and is followed by a
        // divider.
        menuCadastro.add(menuOrcamento);
        menuCadastro.add(separatorOrcamentoMenu);

        menuExtraOrcamentario.setText("Extra-or\u00e7amentario");
        menuExtraOrcamentario.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuExtraOrcamentario.setName("EXTRA_ORCAMENTARIO");

        menuTituloExtra.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuTituloExtra.setText("T\u00edtulo extra-or\u00e7amentario");
        menuTituloExtra.setName("TITULO_EXTRA");
        menuTituloExtra.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirTituloExtra(evt);
            }
        });
        menuExtraOrcamentario.add(menuTituloExtra);
        // separatorCaixa divides Título extra-orçamentario from Ficha extra-orçamentaria within
        // this submenu.
        menuExtraOrcamentario.add(separatorCaixa);

        menuFichaExtra.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuFichaExtra.setText("Ficha extra-or\u00e7amentaria");
        menuFichaExtra.setName("FICHA_EXTRA");
        menuFichaExtra.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirFichaExtra(evt);
            }
        });
        menuExtraOrcamentario.add(menuFichaExtra);

        // No separator follows, so Caixa e bancos comes directly after Extra-orçamentario.
        menuCadastro.add(menuExtraOrcamentario);

        menuCaixaBancos.setText("Caixa e bancos");
        menuCaixaBancos.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuCaixaBancos.setName("BANCOS");

        menuContaCaixa.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuContaCaixa.setText("Conta caixa");
        menuContaCaixa.setName("CONTA_CAIXA");
        menuContaCaixa.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirContaCaixa(evt);
            }
        });
        menuCaixaBancos.add(menuContaCaixa);
        // separatorCheques divides Conta caixa from the bank entries below it.
        menuCaixaBancos.add(separatorCheques);

        menuBanco.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuBanco.setText("Bancos");
        menuBanco.setName("BANCO");
        menuBanco.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirBanco(evt);
            }
        });
        menuCaixaBancos.add(menuBanco);

        menuContaBancaria.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuContaBancaria.setText("Conta banc\u00e1ria");
        menuContaBancaria.setName("CONTA_BANCARIA");
        menuContaBancaria.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirContaBancaria(evt);
            }
        });
        menuCaixaBancos.add(menuContaBancaria);

        menuCnpj.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuCnpj.setText("CNPJ");
        menuCnpj.setName("CNPJ");
        menuCnpj.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirCnpj(evt);
            }
        });
        menuCaixaBancos.add(menuCnpj);

        // Caixa e bancos closes this group. Retenções, Variações patrimoniais and CNAE, added
        // next, sit directly in Cadastro.
        menuCadastro.add(menuCaixaBancos);

        menuRetencao.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuRetencao.setText("Reten\u00e7\u00f5es");
        menuRetencao.setName("RETENCAO");
        menuRetencao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirRetencao(evt);
            }
        });
        menuCadastro.add(menuRetencao);

        menuVariacaoPatrimonial.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuVariacaoPatrimonial.setText("Varia\u00e7\u00f5es patrimoniais");
        menuVariacaoPatrimonial.setName("FICHA_VARIACAO");
        menuVariacaoPatrimonial.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirVariacaoPatrimonial(evt);
            }
        });
        menuCadastro.add(menuVariacaoPatrimonial);

        menuCnae.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuCnae.setText("CNAE");
        menuCnae.setName("CNAE");
        menuCnae.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirCnae(evt);
            }
        });
        menuCadastro.add(menuCnae);
        // Divides CNAE from the credor and contract entries that follow.
        menuCadastro.add(separatorCadastro);

        menuCredorFornecedor.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuCredorFornecedor.setText("Credor/Fornecedor");
        menuCredorFornecedor.setName("CONTABIL_FORNECEDOR");
        menuCredorFornecedor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirFornecedor(evt);
            }
        });
        menuCadastro.add(menuCredorFornecedor);

        menuFornecedorTipo.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuFornecedorTipo.setText("Tipos de fornecedores");
        menuFornecedorTipo.setName("FORNECEDOR_TIPO");
        menuFornecedorTipo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirFornecedorTipo(evt);
            }
        });
        menuCadastro.add(menuFornecedorTipo);

        menuAtividadesFornecedor.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuAtividadesFornecedor.setText("Atividades fornecedores");
        menuAtividadesFornecedor.setName("atividadesFornecedor");
        menuAtividadesFornecedor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirAtividadesFornecedor(evt);
            }
        });
        menuCadastro.add(menuAtividadesFornecedor);

        menuCliente.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuCliente.setText("Cliente");
        menuCliente.setName("CLIENTE");
        menuCliente.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirCliente(evt);
            }
        });
        menuCadastro.add(menuCliente);

        menuConvenioCompleto.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuConvenioCompleto.setText("Conv\u00eanio Completo");
        menuConvenioCompleto.setName("ITMCONVENIOCOMPLETO");
        menuConvenioCompleto.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirConvenioCompleto(evt);
            }
        });
        menuCadastro.add(menuConvenioCompleto);

        menuObra.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuObra.setText("Obra/Investimentos");
        menuObra.setName("OBRA");
        menuObra.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirObra(evt);
            }
        });
        menuCadastro.add(menuObra);

        menuContrato.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuContrato.setText("Contratos/Aditivos");
        menuContrato.setName("CONTRATO");
        menuContrato.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirContrato(evt);
            }
        });
        menuCadastro.add(menuContrato);

        // Precatório uses the Dialog logical font instead of SansSerif, at the same 11 points
        // plain. The Pasep submenu and its three items do the same.
        menuPrecatorio.setFont(new Font("Dialog", Font.PLAIN, 11));
        menuPrecatorio.setText("Precat\u00f3rio");
        menuPrecatorio.setName("PRECATORIO");
        menuPrecatorio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirPrecatorio(evt);
            }
        });
        menuCadastro.add(menuPrecatorio);

        menuMeta.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuMeta.setText("Itens de despesa/Meta");
        menuMeta.setName("META");
        menuMeta.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirMeta(evt);
            }
        });
        menuCadastro.add(menuMeta);

        menuOrigem.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuOrigem.setText("Fontes de origem");
        menuOrigem.setName("ORIGEM");
        menuOrigem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirOrigem(evt);
            }
        });
        menuCadastro.add(menuOrigem);

        menuPrazoContrato.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuPrazoContrato.setText("Prazo Contrato");
        menuPrazoContrato.setName("ITMCONVENIOCOMPLETO");
        menuPrazoContrato.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirPrazoContrato(evt);
            }
        });
        menuCadastro.add(menuPrazoContrato);

        menuTipoCredito.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuTipoCredito.setText("Ocorr\u00eancia");
        menuTipoCredito.setName("TIPO_CREDITO");
        menuTipoCredito.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirOcorrencia(evt);
            }
        });
        menuCadastro.add(menuTipoCredito);

        menuLei.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuLei.setText("Leis");
        menuLei.setName("LEI");
        menuLei.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirLeis(evt);
            }
        });
        menuCadastro.add(menuLei);

        // The Licitação submenu collects modality, purpose, commission and process entries. It is
        // added to Cadastro after the Leis item and is followed by separatorLicitacao.
        menuLicitacao.setText("Licita\u00e7\u00e3o");
        menuLicitacao.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuLicitacao.setName("LICITACAO");

        menuModalidade.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuModalidade.setText("Tipos de modalidade");
        menuModalidade.setName("MODALIDADE");
        menuModalidade.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirModalidade(evt);
            }
        });
        menuLicitacao.add(menuModalidade);

        menuModalidadeTipo.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuModalidadeTipo.setText("Finalidade");
        menuModalidadeTipo.setName("MODALIDADE_TIPO");
        menuModalidadeTipo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirModalidadeTipo(evt);
            }
        });
        menuLicitacao.add(menuModalidadeTipo);

        menuComissao.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuComissao.setText("Comiss\u00e3o Julgadora");
        menuComissao.setName("COMISSAO");
        menuComissao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirComissao(evt);
            }
        });
        menuLicitacao.add(menuComissao);

        menuProcesso.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuProcesso.setText("Processo");
        menuProcesso.setName("PROCESSO");
        menuProcesso.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirProcesso(evt);
            }
        });
        menuLicitacao.add(menuProcesso);

        // Licitação is followed by separatorLicitacao, which divides it from the stock entries.
        menuCadastro.add(menuLicitacao);
        menuCadastro.add(separatorLicitacao);

        menuEstoque.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuEstoque.setText("Estoque");
        menuEstoque.setName("MNU_CADESTOQUE");
        menuEstoque.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirEstoque(evt);
            }
        });
        menuCadastro.add(menuEstoque);

        menuGruposEstoque.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuGruposEstoque.setText("Grupos de estoque");
        menuGruposEstoque.setName("MNU_GRUPOESTOQUE");
        menuGruposEstoque.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirGruposEstoque(evt);
            }
        });
        menuCadastro.add(menuGruposEstoque);

        menuItensEstoque.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuItensEstoque.setText("Itens de estoque");
        menuItensEstoque.setName("MNU_CADMATERIAL");
        menuItensEstoque.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirItensEstoque(evt);
            }
        });
        menuCadastro.add(menuItensEstoque);
        // separatorOrcamento divides Itens de estoque from Layout de cheques.
        menuCadastro.add(separatorOrcamento);

        menuLayoutCheques.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuLayoutCheques.setText("Layout de cheques");
        menuLayoutCheques.setName("CHEQUE_LAYOUT");
        menuLayoutCheques.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirLayoutCheques(evt);
            }
        });
        menuCadastro.add(menuLayoutCheques);

        // The Pasep submenu has no component name of its own. It holds two registration items and
        // the import item, which opens a dialog instead of a panel.
        menuPasepMenu.setText("Pasep");
        menuPasepMenu.setFont(new Font("Dialog", Font.PLAIN, 11));

        menuGruposReceitaPasep.setFont(new Font("Dialog", Font.PLAIN, 11));
        menuGruposReceitaPasep.setText("Grupos Receitas Pasep");
        menuGruposReceitaPasep.setName("MNUGRUPOPASEP");
        menuGruposReceitaPasep.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirGruposReceitaPasep(evt);
            }
        });
        menuPasepMenu.add(menuGruposReceitaPasep);

        menuPasep.setFont(new Font("Dialog", Font.PLAIN, 11));
        menuPasep.setText("Pasep");
        menuPasep.setName("MNUPASEP");
        menuPasep.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirPasep(evt);
            }
        });
        menuPasepMenu.add(menuPasep);

        menuImportarDados.setFont(new Font("Dialog", Font.PLAIN, 11));
        // setLabel sets the same text that setText would.
        menuImportarDados.setLabel("Importar Dados do Exerc\u00EDcio Anterior");
        menuImportarDados.setName("MNUPASEP");
        menuImportarDados.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                importarExercicioAnterior(evt);
            }
        });
        menuPasepMenu.add(menuImportarDados);

        // Pasep is added after Layout de cheques. The last two direct items of Cadastro follow it.
        menuCadastro.add(menuPasepMenu);

        menuEntidadePartido.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuEntidadePartido.setText("Entidade/Partido Pol\u00edtico");
        menuEntidadePartido.setName("ENTIDADE_PARTIDO");
        menuEntidadePartido.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirEntidadePartido(evt);
            }
        });
        menuCadastro.add(menuEntidadePartido);

        menuTabelaIrrf.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuTabelaIrrf.setText("Tabela IRRF - Pessoa F\u00edsica");
        menuTabelaIrrf.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirTabelaIrrf(evt);
            }
        });
        menuCadastro.add(menuTabelaIrrf);

        // Cadastro is the only menu in the bar, and setJMenuBar installs the bar on this frame
        // before the layout and pack steps.
        menuBar.add(menuCadastro);
        setJMenuBar(menuBar);

        // The content pane is empty and laid out by GroupLayout with one gap per axis.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // addGap(0, 400, Short.MAX_VALUE) means minimum 0, preferred 400, maximum Short.MAX_VALUE.
        // With the vertical gap of 45, pack sizes the content area to 400 by 45 pixels below the
        // menu bar, and it can still stretch.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 45, Short.MAX_VALUE)
        );

        // pack runs last, after the menu bar and layout exist, so the computed window size
        // includes the menu bar height as well as the 400 by 45 content area.
        pack();
    }

    /**
     * Abertura de exercício gets its own callback, so when it invokes acao, the principal frame
     * goes back to its default body.
     */
    private void abrirExercicio(ActionEvent evt) {
        mostrarPainel(new Exercicio(acesso, new Callback() {
            public void acao() {
                mostrarCorpoPadrao();
            }
        }), "Abertura de Exerc\u00eccio");
    }

    /**
     * PlanoContas receives the principal frame itself, fetched through getPrincipal at click time,
     * together with ConfigData.uf, instead of a callback.
     */
    private void abrirPlanoContas(ActionEvent evt) {
        mostrarPainel(new PlanoContas(getPrincipal(), acesso, ConfigData.uf), "Plano de contas");
    }

    /**
     * Receita gets a callback that restores the default body, along with the edit permission flag
     * and the exercise from AccountingDialogs, read when the item is clicked.
     */
    private void abrirReceita(ActionEvent evt) {
        mostrarPainel(new Receita(new Callback() {
            public void acao() {
                mostrarCorpoPadrao();
            }
        }, acesso, AccountingDialogs.permiteEdicao, AccountingDialogs.exercicio), "Receita Orçamentaria");
    }

    /**
     * Despesa takes the same callback and edit flag as Receita, plus the statically imported
     * codigoPlano and ConfigData.uf.
     */
    private void abrirDespesa(ActionEvent evt) {
        mostrarPainel(new Despesa(new Callback() {
            public void acao() {
                mostrarCorpoPadrao();
            }
        }, acesso, codigoPlano, AccountingDialogs.permiteEdicao, AccountingDialogs.exercicio, ConfigData.uf), "Despesa Orçamentaria");
    }

    /**
     * Função gets only its callback and acesso. It depends on none of the static session values.
     */
    private void abrirFuncao(ActionEvent evt) {
        mostrarPainel(new Funcao(new Callback() {
            public void acao() {
                mostrarCorpoPadrao();
            }
        }, acesso), "Função");
    }

    /**
     * Programa uses the shared callback and receives RefData.login, the literal "CONTABIL", the
     * edit flag and the exercise. The same literal also goes to ModalidadeTipo, Comissao and
     * Processo.
     */
    private void abrirPrograma(ActionEvent evt) {
        mostrarPainel(new Programa(acesso, callback, RefData.login, "CONTABIL", AccountingDialogs.permiteEdicao, AccountingDialogs.exercicio), "Programa");
    }

    /**
     * Projeto takes the current exercise, ConfigData.idOrgao and PeriodKey.month, with a callback
     * that restores the default body.
     */
    private void abrirProjeto(ActionEvent evt) {
        mostrarPainel(new Projeto(new Callback() {
            public void acao() {
                mostrarCorpoPadrao();
            }
        }, acesso, AccountingDialogs.exercicio, ConfigData.idOrgao, PeriodKey.month), "Projetos/Atividades/Oper.Especiais");
    }

    /**
     * Subelemento takes the exercise as an Integer, obtained through Integer.valueOf, while most
     * other screens receive AccountingDialogs.exercicio as it is.
     */
    private void abrirSubelemento(ActionEvent evt) {
        mostrarPainel(new Subelemento(callback, acesso, codigoPlano, Integer.valueOf(AccountingDialogs.exercicio)), "Sub-elemento");
    }

    /**
     * FonteRecurso and CodigoAplicacao below receive the same argument list: organ id, exercise,
     * codigoPlano and the compact period key from PeriodKey.getPeriodKeyCompact().
     */
    private void abrirFonteRecurso(ActionEvent evt) {
        mostrarPainel(new FonteRecurso(acesso, callback, ConfigData.idOrgao, AccountingDialogs.exercicio, codigoPlano, PeriodKey.getPeriodKeyCompact()), "Fonte de Recurso");
    }

    private void abrirCodigoAplicacao(ActionEvent evt) {
        mostrarPainel(new CodigoAplicacao(acesso, callback, ConfigData.idOrgao, AccountingDialogs.exercicio, codigoPlano, PeriodKey.getPeriodKeyCompact()), "Código de aplicação");
    }

    /**
     * OrgaoPublico takes the shared callback before acesso, the opposite order from most screens
     * here.
     */
    private void abrirOrgao(ActionEvent evt) {
        mostrarPainel(new OrgaoPublico(callback, acesso), "\u00d4rg\u00e3o P\u00fablico");
    }

    /**
     * UnidadeAdministrativa receives the year as text. String concatenation with an empty string
     * converts PeriodKey.year to its decimal String form, while UnidadeExecutora below gets
     * AccountingDialogs.exercicio directly.
     */
    private void abrirUnidadeAdministrativa(ActionEvent evt) {
        mostrarPainel(new UnidadeAdministrativa(callback, ConfigData.idOrgao, acesso, PeriodKey.year + ""), "Unidade Administrativa");
    }

    private void abrirUnidadeExecutora(ActionEvent evt) {
        mostrarPainel(new UnidadeExecutora(callback, ConfigData.idOrgao, acesso, AccountingDialogs.exercicio), "Unidade Executora");
    }

    private void abrirFichaReceita(ActionEvent evt) {
        // The ficha is built first and kept in a local variable, because it may still need
        // exibirMenuOrcamento before it is shown. RefData.login must be non-null, since
        // equalsIgnoreCase is called on it.
        FichaReceita ficha = new FichaReceita(new Callback() {
            public void acao() {
                mostrarCorpoPadrao();
            }
        }, acesso, ConfigData.idOrgao, AccountingDialogs.exercicio, codigoPlano, AccountingDialogs.permiteEdicao, PeriodKey.month, RefData.login);
        // Only the logins admin, supervisor and SOFTHOUSE, compared without regard to case, get
        // the budget menu inside the ficha de receita. It must be enabled before the panel is
        // handed to mostrarPainel.
        if (RefData.login.equalsIgnoreCase("admin") || RefData.login.equalsIgnoreCase("supervisor") || RefData.login.equalsIgnoreCase("SOFTHOUSE")) {
            ficha.exibirMenuOrcamento();
        }
        // Only now, after the optional budget menu has been enabled, is the panel handed to the
        // principal frame.
        mostrarPainel(ficha, "Ficha de receita");
    }

    /**
     * FichaDespesa takes acesso before its callback, the reverse of FichaReceita. It also receives
     * the login and month, but no login check is applied here.
     */
    private void abrirFichaDespesa(ActionEvent evt) {
        mostrarPainel(new FichaDespesa(acesso, new Callback() {
            public void acao() {
                mostrarCorpoPadrao();
            }
        }, ConfigData.idOrgao, AccountingDialogs.exercicio, codigoPlano, AccountingDialogs.permiteEdicao, RefData.login, PeriodKey.month), "Ficha de despesa");
    }

    /**
     * TituloExtraBusca and FichaExtraBusca both take only acesso and the shared callback.
     */
    private void abrirTituloExtra(ActionEvent evt) {
        mostrarPainel(new TituloExtraBusca(acesso, callback), "Título Extra Orçamentario");
    }

    /**
     * Delegates to mostrarFichaExtra, so any change to how that screen is built happens in one
     * place.
     */
    private void abrirFichaExtra(ActionEvent evt) {
        mostrarFichaExtra();
    }

    /**
     * ContaCaixa receives the principal frame directly and no callback, like PlanoContas and
     * FontesOrigem.
     */
    private void abrirContaCaixa(ActionEvent evt) {
        mostrarPainel(new ContaCaixa(getPrincipal(), acesso), "Conta Caixa");
    }

    private void abrirBanco(ActionEvent evt) {
        mostrarPainel(new Banco(acesso, callback), "Banco");
    }

    private void abrirContaBancaria(ActionEvent evt) {
        mostrarPainel(new ContaBancaria(acesso, callback), "Conta Bancária");
    }

    private void abrirRetencao(ActionEvent evt) {
        mostrarPainel(new Retencao(acesso, callback), "Retenção");
    }

    /**
     * Variações patrimoniais opens the events grid in its variations mode through
     * mostrarEventos(true).
     */
    private void abrirVariacaoPatrimonial(ActionEvent evt) {
        mostrarEventos(true);
    }

    private void abrirFornecedor(ActionEvent evt) {
        // The supplier screen gets a callback that restores the default body, plus the organ id,
        // compact period key, the statically imported configCredor and the login.
        Fornecedor forn = new Fornecedor(new Callback() {
            public void acao() {
                mostrarCorpoPadrao();
            }
        }, acesso, ConfigData.idOrgao, PeriodKey.getPeriodKeyCompact(), configCredor, RefData.login);
        // The Pasep validation flag is set after construction but before the panel is displayed,
        // so the screen already holds it when it first appears.
        forn.setValidarPasep(validarPasep);
        mostrarPainel(forn, "Credor/Fornecedor");
    }

    /**
     * FornecedorTipo receives the same organ, exercise, plan and period-key arguments as
     * FonteRecurso.
     */
    private void abrirFornecedorTipo(ActionEvent evt) {
        mostrarPainel(new FornecedorTipo(acesso, callback, ConfigData.idOrgao, AccountingDialogs.exercicio, codigoPlano, PeriodKey.getPeriodKeyCompact()), "Tipos de Fornecedores");
    }

    private void abrirAtividadesFornecedor(ActionEvent evt) {
        mostrarPainel(new Atividade(acesso, callback), "Atividades fornecedor");
    }

    /**
     * ClienteCadastro shares Fornecedor's argument pattern (organ, compact period key,
     * configCredor), but receives neither the login nor the Pasep flag.
     */
    private void abrirCliente(ActionEvent evt) {
        mostrarPainel(new ClienteCadastro(new Callback() {
            public void acao() {
                mostrarCorpoPadrao();
            }
        }, acesso, ConfigData.idOrgao, PeriodKey.getPeriodKeyCompact(), configCredor), "Cliente");
    }

    private void abrirConvenioCompleto(ActionEvent evt) {
        // A new SimpleDateFormat is created on each click, so no formatter instance is shared
        // between calls. Being lenient by default, it rolls an out-of-range month such as 13 into
        // January of the following year.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date data = null;
        try {
            // The text is built as day/month/year: the first day of the session's month
            // (PeriodKey.month) in the exercise (PeriodKey.year). SimpleDateFormat
            // accepts a one-digit month here even though the pattern says MM. If parsing throws,
            // data stays null and ConvenioCompleto receives null.
            data = sdf.parse("01/" + PeriodKey.month + "/" + PeriodKey.year);
        } catch (ParseException ex) {
        }
        // ConvenioCompleto receives the parsed first-of-month date, which may be null, along with
        // RefData.name, the partner description from AccountingDialogs, the login, the compact
        // period key and cadastroCode.
        mostrarPainel(new ConvenioCompleto(acesso, ConfigData.idOrgao, callback, AccountingDialogs.exercicio, RefData.name, AccountingDialogs.getPartnerDescription(), RefData.login, PeriodKey.getPeriodKeyCompact(), cadastroCode, data), "Cadastro Completo de Convênios");
    }

    private void abrirObra(ActionEvent evt) {
        mostrarPainel(new ObraBusca(acesso, callback), "Obra");
    }

    /**
     * Contrato takes cadastroCode and the login as well as the organ and exercise.
     */
    private void abrirContrato(ActionEvent evt) {
        mostrarPainel(new Contrato(acesso, callback, ConfigData.idOrgao, cadastroCode, RefData.login, AccountingDialogs.exercicio), "Contratos e Aditivos");
    }

    private void abrirPrecatorio(ActionEvent evt) {
        mostrarPainel(new PrecatorioBusca(acesso, callback), "Precatórios");
    }

    private void abrirMeta(ActionEvent evt) {
        mostrarPainel(new Meta(acesso, callback, AccountingDialogs.exercicio), "Meta");
    }

    /**
     * FontesOrigem receives the principal frame itself rather than a callback.
     */
    private void abrirOrigem(ActionEvent evt) {
        mostrarPainel(new FontesOrigem(getPrincipal(), acesso), "Fontes de Origem");
    }

    /**
     * The Ocorrência item, held in the field menuTipoCredito, opens TipoCreditoBusca.
     */
    private void abrirOcorrencia(ActionEvent evt) {
        mostrarPainel(new TipoCreditoBusca(acesso, callback), "Ocorrência");
    }

    private void abrirLeis(ActionEvent evt) {
        mostrarPainel(new BuscaLeis(acesso, callback), "Leis");
    }

    private void abrirModalidade(ActionEvent evt) {
        mostrarPainel(new Modalidade(callback, acesso), "Tipos de Modalidade");
    }

    /**
     * ModalidadeTipo and Comissao take identical arguments: acesso, the shared callback, the
     * login, "CONTABIL" and the edit flag.
     */
    private void abrirModalidadeTipo(ActionEvent evt) {
        mostrarPainel(new ModalidadeTipo(acesso, callback, RefData.login, "CONTABIL", AccountingDialogs.permiteEdicao), "Tipo da Modalidade");
    }

    private void abrirComissao(ActionEvent evt) {
        mostrarPainel(new Comissao(acesso, callback, RefData.login, "CONTABIL", AccountingDialogs.permiteEdicao), "Comissao Julgadora");
    }

    private void abrirProcesso(ActionEvent evt) {
        // Processo adds the organ id and exercise to that same list and passes null as its last
        // argument.
        mostrarPainel(new Processo(acesso, callback, RefData.login, "CONTABIL", AccountingDialogs.permiteEdicao, ConfigData.idOrgao, AccountingDialogs.exercicio, null), "Processo");
    }

    private void abrirEstoque(ActionEvent evt) {
        mostrarPainel(new Estoque(acesso, callback, ConfigData.idOrgao), "Estoque");
    }

    private void abrirGruposEstoque(ActionEvent evt) {
        // Grupo is built with true as its third argument and the organ id.
        mostrarPainel(new Grupo(acesso, callback, true, ConfigData.idOrgao), "Grupos de Estoque");
    }

    private void abrirItensEstoque(ActionEvent evt) {
        // Material receives codigoGrupo, the edit flag, the login and two false flags, in that
        // order.
        mostrarPainel(new Material(acesso, callback, codigoGrupo, AccountingDialogs.permiteEdicao, false, RefData.login, false), "Itens do Estoque");
    }

    private void abrirLayoutCheques(ActionEvent evt) {
        mostrarPainel(new LayoutCheques(acesso, callback), "Layouts de cheques");
    }

    private void abrirGruposReceitaPasep(ActionEvent evt) {
        mostrarPainel(new GrupoReceitaBusca(acesso, callback), "Grupos de Receita");
    }

    private void abrirPasep(ActionEvent evt) {
        mostrarPainel(new Pasep(acesso, callback), "Cadastro de PASEPs");
    }

    /**
     * The only menu action that opens a window instead of a panel. The dialog is not routed
     * through mostrarPainel and does not replace the principal frame's body.
     */
    private void importarExercicioAnterior(ActionEvent evt) {
        // A new dialog is built on each click from acesso and true. Nothing here keeps a reference
        // to it after the method returns.
        ImportPasepDialog dialog = new ImportPasepDialog(acesso, true);
        // Positions the dialog relative to the principal frame, so it appears over the main window
        // rather than over this menu frame.
        dialog.setLocationRelativeTo(getPrincipal());
        // The dialog is positioned before it is made visible, so it opens directly at its final
        // location.
        dialog.setVisible(true);
    }

    private void abrirCnae(ActionEvent evt) {
        mostrarPainel(new Cnae(acesso, callback), "CNAE");
    }

    private void abrirEntidadePartido(ActionEvent evt) {
        mostrarPainel(new EntidadePartido(acesso, callback, AccountingDialogs.exercicio, ConfigData.idOrgao), "Entidade/Partido Político");
    }

    /**
     * The CNPJ item opens ContaCnpjBusca under the title "Conta Bancária", the same title used by
     * abrirContaBancaria.
     */
    private void abrirCnpj(ActionEvent evt) {
        mostrarPainel(new ContaCnpjBusca(acesso, callback), "Conta Bancária");
    }

    /**
     * ContratoPrazo receives only the organ id beyond acesso and the shared callback.
     */
    private void abrirPrazoContrato(ActionEvent evt) {
        mostrarPainel(new ContratoPrazo(acesso, callback, ConfigData.idOrgao), "Prazo de Contrato");
    }

    private void abrirTabelaIrrf(ActionEvent evt) {
        mostrarPainel(new TabelaIrrf(acesso, callback), "Tabela IRFF");
    }

    /**
     * Subalinea takes codigoPlano, the organ id and the exercise.
     */
    private void abrirSubalinea(ActionEvent evt) {
        mostrarPainel(new Subalinea(callback, acesso, codigoPlano, ConfigData.idOrgao, AccountingDialogs.exercicio), "Subalínea");
    }

    private void abrirDesdobramento(ActionEvent evt) {
        // Desdobrasub is built first and kept in a local variable, so it can be switched to
        // read-only before display. RefData.login must be non-null for the equals calls.
        Desdobrasub desdobra = new Desdobrasub(callback, acesso, codigoPlano, AccountingDialogs.exercicio);
        // The desdobramento screen becomes read-only for every login except exactly "SUPERVISOR"
        // or "SOFTHOUSE". This comparison is case-sensitive, unlike the one for the ficha de
        // receita. The restriction is applied before the panel is shown.
        if (!RefData.login.equals("SUPERVISOR") && !RefData.login.equals("SOFTHOUSE")) {
            desdobra.setApenasConsulta();
        }
        // The panel is shown only after any read-only switch, so a restricted login never sees an
        // editable version.
        mostrarPainel(desdobra, "Desdobramento do Sub-elemento");
    }

    /**
     * Finalidade OBN is the last Classificação entry and opens FinalidadeObn with only acesso and
     * the shared callback.
     */
    private void abrirFinalidadeObn(ActionEvent evt) {
        mostrarPainel(new FinalidadeObn(acesso, callback), "Finalidade OBN");
    }
}
