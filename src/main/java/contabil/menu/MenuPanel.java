/*
 * Builds the accounting module's start screen: a three-by-three grid of clickable tiles and three
 * columns of text links, each wired to a handler that either opens a dialog or swaps a new panel
 * into the main window. Subclasses supply that window through getMainWindow, and every panel
 * switch, permission lookup and report-dialog placement goes through it. Handlers read shared
 * state from static fields of AccountingDialogs (organ id, exercise, login, edit flag, period) at
 * click time and pass it, with the acesso and callback kept from the constructor, into the screens
 * they build. Every tile handler and every consultation or export link first calls
 * checkPermission, which lets three fixed logins through and otherwise asks the main window's
 * permission source for 'S'. All but one of the LISTAGENS and BALANCETES links open their dialogs
 * with no check.
 */
package contabil.menu;

import static javax.swing.GroupLayout.PREFERRED_SIZE;

import componente.Acesso;
import componente.Callback;
import componente.EddyMenuLabel;
import componente.EddyMenuPanel;
import componente.Util;

import comum.DlgImprimirPrevisao;
import comum.DlgImprimirReserva;
import comum.PesquisarDespesa;
import comum.PesquisarReceita;
import comum.cadastro.FichaDespesa;
import comum.cadastro.FichaReceita;
import comum.cadastro.ReservaDotacao;
import comum.cadastro.UnidadeAdministrativa;
import comum.cadastro.UnidadeExecutora;
import comum.modelo.FrmPrincipal;

import contabil.AccountingDialogs;
import contabil.CreditExportPanel;
import contabil.CreditoPrintDialog;
import contabil.DialogoRelatorioSimples;
import contabil.ExportacaoDespesasPanel;
import contabil.ImprimirCreditoDialog;
import contabil.DecretoBusca;
import contabil.OrcamentoSubelementoPanel;
import contabil.PrintMinutaDialog;
import contabil.RevenueExportPanel;

import java.awt.Color;
import java.awt.Font;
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

/**
 * Abstract only in getMainWindow, so whoever embeds the menu decides which window receives the
 * panels; openCronograma builds an anonymous PlanningPanel that hands this same instance back
 * through getPainelPrincipal.
 */
public abstract class MenuPanel extends JPanel {

    /**
     * Set once in the constructor and handed unchanged to every screen and dialog the handlers
     * create; nothing in this class reads its contents.
     */
    private Acesso acesso;

    /**
     * Still forwarded to DecretoBusca, PlanningPanel, PesquisarReceita, PesquisarDespesa,
     * CreditExportPanel, ReservaDotacao, UnidadeAdministrativa and UnidadeExecutora; the two ficha
     * screens get their own Callback instead, one that returns to the default body.
     */
    @Deprecated
    private Callback callback;

    /**
     * Called afresh on each use rather than cached. The constructor never calls it, so a subclass
     * may fill its own fields after super() returns; it must be non-null by the time any handler
     * runs, because showPanel, showDefaultPanel, checkPermission, openRelatorio and the export
     * screens all dereference it.
     */
    public abstract FrmPrincipal getMainWindow();

    public MenuPanel(Acesso acesso, Callback callback) {
        // Must run before the two setText calls below, because it is what creates labelUsuario and
        // labelExercicio; reversing the order would call setText on null fields.
        initComponents();
        // Assigned after initComponents, which only registers listeners; the handlers that read
        // these fields run on later clicks, by which time both are set.
        this.acesso = acesso;
        this.callback = callback;

        // This shows the same login that checkPermission and clickFichaReceita compare against the
        // fixed administrative logins.
        labelUsuario.setText(AccountingDialogs.RefData.login);
        // The text is built and stored once here, so a later change to AccountingDialogs.exercicio
        // or the login does not show on this panel until a new MenuPanel is built. String
        // concatenation turns a null exercise value into the text "Exercício: null" rather than
        // failing.
        labelExercicio.setText("Exercício: " + AccountingDialogs.exercicio);
    }

    /**
     * Single route by which tile and link handlers replace the main body; the title goes to
     * exibirPanel unchanged.
     */
    private void showPanel(JPanel panel, String titulo) {
        getMainWindow().exibirPanel(panel, titulo);
    }
    /**
     * Used only by the Callback instances built in clickFichaDespesa and clickFichaReceita, so
     * when one of those screens fires its callback the main window returns to its default body.
     */
    private void showDefaultPanel() {
        getMainWindow().exibirCorpoPadrao();
    }

    private void openLancamentoCreditos() {
        // Reached only from the Créditos tile, after the "MOVIMENTO, CREDITO" check passes.
        showPanel(new DecretoBusca(acesso, callback), "Lançamento de Creditos Adicionais");
    }

    //Imprimir Previsão de Despesa
    private void printPrevisaoDespesa() {
        // Reached from the "Cronograma de desembolso mensal" link. Identical to
        // printPrevisaoReceita except for the final argument, 1 here and 2 there; the organ id,
        // exercise, login and partner description are read from AccountingDialogs at each click,
        // not at construction of the menu.
        DlgImprimirPrevisao previsao = new DlgImprimirPrevisao(acesso, "0",
                AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, AccountingDialogs.RefData.login, AccountingDialogs.getPartnerDescription(), 1);
        // Placing the dialog before making it visible centres it over this menu instead of at the
        // default screen position.
        previsao.setLocationRelativeTo(this);
        previsao.setVisible(true);
    }

    //Imprimir Previsão de Receita
    private void printPrevisaoReceita() {
        // Reached from the "Previsão de receita orçamentaria" link with no permission check; only
        // the final argument, 2, sets it apart from printPrevisaoDespesa.
        DlgImprimirPrevisao previsao = new DlgImprimirPrevisao(acesso, "0",
                AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, AccountingDialogs.RefData.login, AccountingDialogs.getPartnerDescription(), 2);
        previsao.setLocationRelativeTo(this);
        previsao.setVisible(true);
    }

    private void printReserva() {
        // Unlike the other dialogs opened here, there is no setLocationRelativeTo call, so the
        // position is whatever DlgImprimirReserva sets for itself.
        new DlgImprimirReserva(acesso, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio).setVisible(true);
    }

    private void openCronogramaDesembolso() {
        // Opened by the "Créditos adicionais" link under LISTAGENS through clickImprimirCreditos,
        // with no permission check, centred over this menu.
        CreditoPrintDialog dialogo = new CreditoPrintDialog(acesso);
        dialogo.setLocationRelativeTo(this);
        dialogo.setVisible(true);
    }

    private void openRelatorio(String titulo, String codigo) {
        // Shared by the three BALANCETES links that pass a title and a code of their own ("BAD",
        // "BAR", "EXE"); both go straight to DialogoRelatorioSimples. Unlike the dialogs above,
        // this one is centred on the main window rather than on this panel.
        DialogoRelatorioSimples dialogo = new DialogoRelatorioSimples(acesso, titulo, codigo);
        dialogo.setLocationRelativeTo(getMainWindow());
        dialogo.setVisible(true);
    }

    /**
     * Builds one PlanningPanel and picks its title from tipo: 1 gives "CRONOGRAMA DA DESPESA"
     * (Previsão da Despesa tile), 2 gives "PREVISÃO DA RECEITA" (Previsão da Receita tile), 3
     * gives "CRONOGRAMA DE TRANSFERÊNCIAS" (Transferências tile). The three callers pass only
     * these values; any other tipo would still build the panel and show it with an empty title.
     */
    private void openCronograma(int tipo) {
        String titulo = "";
        // The panel is built before the title is chosen, so its constructor runs with the same
        // tipo whatever title follows; the anonymous subclass gives it a way back to this menu.
        PlanningPanel painel = new PlanningPanel(acesso, callback, tipo) {
            @Override
            public MenuPanel getPainelPrincipal() {
                // Qualified with MenuPanel because a plain this inside the anonymous class would
                // be the PlanningPanel itself.
                return MenuPanel.this;
            }
        };

        if (tipo == 1) {
            titulo = "CRONOGRAMA DA DESPESA";
        } else if (tipo == 2) {
            titulo = "PREVISÃO DA RECEITA";
        } else if (tipo == 3) {
            titulo = "CRONOGRAMA DE TRANSFERÊNCIAS";
        }

        showPanel(painel, titulo);
    }

    private void openConsultaReceita() {
        // Reached from the "Receita orçamentaria" link under DOTAÇÃO once "CONSULTA,
        // RTP_PESQUISAR_RECEITA" is allowed; the search is bounded by the current exercise and
        // organ id.
        showPanel(new PesquisarReceita(acesso, callback, AccountingDialogs.exercicio, AccountingDialogs.ConfigData.idOrgao), "Consulta de fichas de receita");
    }

    private void openBalancete() {
        // Opened by the "Minuta de Créditos Adicionais" link with no permission check.
        PrintMinutaDialog dialogo = new PrintMinutaDialog(acesso);
        dialogo.setLocationRelativeTo(this);
        dialogo.setVisible(true);
    }

    private void openConsultaDespesa() {
        // Reached from the "Despesa orçamentaria" link under DOTAÇÃO after the "CONSULTA,
        // CONSULTA_DESPESA" check; mirrors openConsultaReceita with the expense search.
        showPanel(new PesquisarDespesa(acesso, callback, AccountingDialogs.exercicio, AccountingDialogs.ConfigData.idOrgao), "Consulta de fichas de despesa");
    }

    private void exportCreditos() {
        // Receives the menu's callback; the receipt and expense export panels below receive the
        // main window instead.
        showPanel(new CreditExportPanel(acesso, callback), "Exportar Creditos Adicionais para XLS");
    }

    private void exportReceita() {
        // Unlike the credit export, this panel gets the main window itself and no callback.
        showPanel(new RevenueExportPanel(getMainWindow(), acesso), "Exportar Receita Orçamentaria");
    }

    private void exportDespesa() {
        showPanel(new ExportacaoDespesasPanel(getMainWindow(), acesso), "Exportar Despesa Orçamentaria");
    }

    private void exportDespesaSubelemento() {
        // Same shape as exportDespesa, built from the sub-element panel, behind its own permission
        // code.
        showPanel(new OrcamentoSubelementoPanel(getMainWindow(), acesso), "Exportar Despesa Orçamentaria por sub-elemento");
    }

    private void openReservaDotacao() {
        // All arguments after callback and acesso are positional statics from AccountingDialogs,
        // read at click time, so the reservation screen sees the current edit flag, login and
        // month rather than values captured when the menu was built.
        showPanel(new ReservaDotacao(callback, acesso, AccountingDialogs.permiteEdicao, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, AccountingDialogs.RefData.login,
                AccountingDialogs.getPartnerDescription(), AccountingDialogs.flagJ, AccountingDialogs.PeriodKey.month), "Reserva Dotação");
    }

    /**
     * Takes one comma-separated code string, such as "MOVIMENTO, CREDITO", and passes it whole to
     * obterPermissao. Returns true for the three fixed logins without any lookup, true when the
     * lookup yields the char 'S', and otherwise shows an alert and returns false. Callers simply
     * skip their action on false, so the alert is the only feedback the user gets.
     */
    private boolean checkPermission(String codigos) {
        // Usuários administrativos têm acesso a todos os módulos
        if (AccountingDialogs.RefData.login.equals("SUPERVISOR") || AccountingDialogs.RefData.login.equals("ADMIN") || AccountingDialogs.RefData.login.equals("EDDYDATA")) {
            return true;
        }

        // Any result other than 'S', 'N' or anything else, counts as a refusal; the main window's
        // permission field and its source must both be non-null when a handler runs.
        if (getMainWindow().permissao.getFontePermissao().obterPermissao(codigos) == 'S') {
            return true;
        } else {
            // The alert is shown before returning, so each refused click produces exactly one
            // message.
            Util.mensagemAlerta("Você não tem acesso a este módulo, para ter acesso entre em contato com o administrador!");
            return false;
        }
    }

    /**
     * Builds every component, sets its look and wires its listeners. Each tile's label and icon is
     * laid out with its own GroupLayout. The tiles then go into panelMenus, and panelMenus goes
     * with the link columns into this panel. Nothing is read from AccountingDialogs here. The constructor
     * fills in the user and exercise afterwards.
     */
    private void initComponents() {

        // All components are created before any of them is styled or laid out, because the layouts
        // below refer to components from several sections at once.
        labelTituloRelatorios = new JLabel();
        panelMenus = new JPanel();
        panelFichaDespesa = new EddyMenuPanel();
        labelIconFichaDespesa = new JLabel();
        labelFichaDespesa = new JLabel();
        panelFichaReceita = new EddyMenuPanel();
        labelIconFichaReceita = new JLabel();
        labelFichaReceita = new JLabel();
        panelCreditos = new EddyMenuPanel();
        labelIconCreditos = new JLabel();
        labelCreditos = new JLabel();
        panelPrevisaoDespesa = new EddyMenuPanel();
        labelIconPrevisaoDespesa = new JLabel();
        labelPrevisaoDespesa = new JLabel();
        panelPrevisaoReceita = new EddyMenuPanel();
        labelIconPrevisaoReceita = new JLabel();
        labelPrevisaoReceita = new JLabel();
        panelReservaDotacao = new EddyMenuPanel();
        labelIconReservaDotacao = new JLabel();
        labelReservaDotacaoTexto = new JLabel();
        panelTransferencias = new EddyMenuPanel();
        labelIconTransferencias = new JLabel();
        labelTransferencias = new JLabel();
        panelUnidadesAdministrativas = new EddyMenuPanel();
        labelIconUnidadesAdministrativas = new JLabel();
        labelUnidadesAdministrativas = new JLabel();
        panelUnidadesExecutoras = new EddyMenuPanel();
        labelIconUnidadesExecutoras = new JLabel();
        labelUnidadesExecutoras = new JLabel();
        panelListagens = new JPanel();
        panelTituloListagens = new JPanel();
        labelListagens = new JLabel();
        labelPrevisaoReceitaImpressao = new EddyMenuLabel();
        labelCronogramaDesembolsoMensal = new EddyMenuLabel();
        panelTituloBalancetes = new JPanel();
        labelBalancetes = new JLabel();
        labelReservaDotacaoLink = new EddyMenuLabel();
        labelCreditosBalancete = new EddyMenuLabel();
        labelDespesaAnalitico = new EddyMenuLabel();
        labelReceitaOrcamentaria = new EddyMenuLabel();
        labelExecucaoOrcamentaria = new EddyMenuLabel();
        labelCreditosListagem = new EddyMenuLabel();
        labelMinutaCreditos = new EddyMenuLabel();
        labelTituloExportar = new JLabel();
        panelExportar = new JPanel();
        labelExportarDespesa = new EddyMenuLabel();
        labelExportarReceita = new EddyMenuLabel();
        labelDotacao = new JLabel();
        panelTituloDotacao = new JPanel();
        panelPlanejamento = new JPanel();
        labelTituloPlanejamento = new JLabel();
        labelIconUsuario = new JLabel();
        labelUsuario = new JLabel();
        labelExercicio = new JLabel();
        labelTituloConsultar = new JLabel();
        panelConsultar = new JPanel();
        panelTituloExportarConsulta = new JPanel();
        labelTituloExportarConsulta = new JLabel();
        labelConsultarCreditos = new EddyMenuLabel();
        labelConsultarReceitas = new EddyMenuLabel();
        labelConsultarDespesas = new EddyMenuLabel();
        labelConsultarDespesasSubelemento = new EddyMenuLabel();

        // Font style 0 is Font.PLAIN and 1 is Font.BOLD throughout this method, so tile captions
        // are bold 12 and section titles plain 24.
        setBackground(new Color(255, 255, 255));

        labelTituloRelatorios.setFont(new Font("SansSerif", 0, 24));
        labelTituloRelatorios.setText("RELATÓRIOS");

        panelMenus.setBackground(new Color(255, 255, 255));

        panelFichaDespesa.setBackground(new Color(250, 249, 249));
        panelFichaDespesa.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        // Component names set here ("fichaDespesa", and "CREDITO" on both panelCreditos and
        // labelMinutaCreditos) are not read back anywhere in this class.
        panelFichaDespesa.setName("fichaDespesa");
        // mouseClicked fires only when press and release land on the same spot; every handler
        // receives the event but none of them reads it.
        panelFichaDespesa.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                clickFichaDespesa(evt);
            }
        });

        // getResource returns null when the image is not on the classpath, and new ImageIcon with
        // a null URL throws, so a missing icon file makes building the whole menu fail.
        labelIconFichaDespesa.setIcon(new ImageIcon(getClass().getResource("/img/pasta_red_48.png"))); // NOI18N
        
        labelFichaDespesa.setBackground(new Color(204, 204, 204));
        labelFichaDespesa.setFont(new Font("SansSerif", 1, 12)); // NOI18N
        labelFichaDespesa.setForeground(new Color(102, 102, 102));
        labelFichaDespesa.setIcon(new ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        // The "<html>" prefix switches the label to HTML rendering, which is what makes "<br/>"
        // break the caption onto a second line.
        labelFichaDespesa.setText("<html>Fichas de Despesa <br/>Orçamentária");

        // Each tile's layout puts the icon and caption side by side with a fixed 18 px gap and
        // centres them on each other vertically. The top gap is fixed (19 or 20 px), and the
        // bottom container gap can grow, so a taller row pushes the extra space under the content.
        GroupLayout layoutFichaDespesa = new GroupLayout(panelFichaDespesa);
        panelFichaDespesa.setLayout(layoutFichaDespesa);
        layoutFichaDespesa.setHorizontalGroup(
                layoutFichaDespesa.createParallelGroup(Alignment.LEADING).addGroup(
                        layoutFichaDespesa.createSequentialGroup().addContainerGap()
                                .addComponent(labelIconFichaDespesa).addGap(18, 18, 18)
                                .addComponent(labelFichaDespesa).addContainerGap()
                )
        );
        // The caption is pinned to its preferred height: PREFERRED_SIZE for min and max with -1,
        // which is GroupLayout.DEFAULT_SIZE, as the preferred value.
        layoutFichaDespesa.setVerticalGroup(
                layoutFichaDespesa.createParallelGroup(Alignment.LEADING).addGroup(
                        layoutFichaDespesa.createSequentialGroup().addGap(19, 19, 19)
                                .addGroup(layoutFichaDespesa.createParallelGroup(Alignment.CENTER).addComponent(labelIconFichaDespesa)
                                        .addComponent(labelFichaDespesa, PREFERRED_SIZE, -1, PREFERRED_SIZE))
                                .addContainerGap(22, Short.MAX_VALUE)
                )
        );

        panelFichaReceita.setBackground(new Color(250, 249, 249));
        panelFichaReceita.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        panelFichaReceita.setForeground(new Color(204, 204, 204));
        panelFichaReceita.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                clickFichaReceita(evt);
            }
        });

        labelIconFichaReceita.setIcon(new ImageIcon(getClass().getResource("/img/ficheiro_48.png"))); // NOI18N
        
        labelFichaReceita.setBackground(new Color(204, 204, 204));
        labelFichaReceita.setFont(new Font("SansSerif", 1, 12)); // NOI18N
        labelFichaReceita.setForeground(new Color(102, 102, 102));
        labelFichaReceita.setIcon(new ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        labelFichaReceita.setText("<html>Fichas de Receita <br/>Orçamentária");

        GroupLayout layoutFichaReceita = new GroupLayout(panelFichaReceita);
        panelFichaReceita.setLayout(layoutFichaReceita);
        layoutFichaReceita.setHorizontalGroup(
                layoutFichaReceita.createParallelGroup(Alignment.LEADING)
                        .addGroup(layoutFichaReceita.createSequentialGroup().addContainerGap()
                                .addComponent(labelIconFichaReceita).addGap(18, 18, 18)
                                .addComponent(labelFichaReceita, PREFERRED_SIZE, 0, Short.MAX_VALUE).addContainerGap()
                        )
        );
        layoutFichaReceita.setVerticalGroup(
                layoutFichaReceita.createParallelGroup(Alignment.LEADING)
                        .addGroup(layoutFichaReceita.createSequentialGroup().addGap(20, 20, 20)
                                .addGroup(layoutFichaReceita.createParallelGroup(Alignment.CENTER)
                                        .addComponent(labelIconFichaReceita).addComponent(labelFichaReceita, PREFERRED_SIZE, -1, PREFERRED_SIZE))
                                .addContainerGap(21, Short.MAX_VALUE)
                        )
        );

        panelCreditos.setBackground(new Color(250, 249, 249));
        panelCreditos.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        panelCreditos.setForeground(new Color(204, 204, 204));
        panelCreditos.setName("CREDITO");
        panelCreditos.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                clickCreditos(evt);
            }
        });

        labelIconCreditos.setIcon(new ImageIcon(getClass().getResource("/img/receita_48.png"))); // NOI18N

        labelCreditos.setBackground(new Color(204, 204, 204));
        labelCreditos.setFont(new Font("SansSerif", 1, 12)); // NOI18N
        labelCreditos.setForeground(new Color(102, 102, 102));
        labelCreditos.setIcon(new ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        labelCreditos.setText("<html>Créditos Adicionais");

        GroupLayout layoutCreditos = new GroupLayout(panelCreditos);
        panelCreditos.setLayout(layoutCreditos);
        layoutCreditos.setHorizontalGroup(
                layoutCreditos.createParallelGroup(Alignment.LEADING).addGroup(
                        layoutCreditos.createSequentialGroup().addContainerGap()
                                .addComponent(labelIconCreditos).addGap(18, 18, 18)
                                .addComponent(labelCreditos, PREFERRED_SIZE, -1, PREFERRED_SIZE).addContainerGap(-1, Short.MAX_VALUE))
        );
        layoutCreditos.setVerticalGroup(layoutCreditos.createParallelGroup(Alignment.LEADING).addGroup(
                layoutCreditos.createSequentialGroup().addGap(20, 20, 20)
                        .addGroup(layoutCreditos.createParallelGroup(Alignment.CENTER).addComponent(labelIconCreditos)
                                .addComponent(labelCreditos, PREFERRED_SIZE, -1, PREFERRED_SIZE))
                        .addContainerGap(21, Short.MAX_VALUE))
        );

        panelPrevisaoDespesa.setBackground(new Color(250, 249, 249));
        panelPrevisaoDespesa.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        panelPrevisaoDespesa.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                clickCronogramaDespesa(evt);
            }
        });

        labelIconPrevisaoDespesa.setIcon(new ImageIcon(getClass().getResource("/img/calendar_down_48.png"))); // NOI18N

        labelPrevisaoDespesa.setBackground(new Color(204, 204, 204));
        labelPrevisaoDespesa.setFont(new Font("SansSerif", 1, 12)); // NOI18N
        labelPrevisaoDespesa.setForeground(new Color(102, 102, 102));
        labelPrevisaoDespesa.setIcon(new ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        labelPrevisaoDespesa.setText("<html>Previsão da Despesa<br/>Orçamentária");

        GroupLayout layoutPrevisaoDespesa = new GroupLayout(panelPrevisaoDespesa);
        panelPrevisaoDespesa.setLayout(layoutPrevisaoDespesa);
        layoutPrevisaoDespesa.setHorizontalGroup(
                layoutPrevisaoDespesa.createParallelGroup(Alignment.LEADING).addGroup(
                        layoutPrevisaoDespesa.createSequentialGroup().addContainerGap()
                                .addComponent(labelIconPrevisaoDespesa).addGap(18, 18, 18)
                                .addComponent(labelPrevisaoDespesa, GroupLayout.DEFAULT_SIZE, 141, Short.MAX_VALUE)
                                .addContainerGap()
                )
        );
        layoutPrevisaoDespesa.setVerticalGroup(
                layoutPrevisaoDespesa.createParallelGroup(Alignment.LEADING).addGroup(
                        layoutPrevisaoDespesa.createSequentialGroup().addGap(19, 19, 19)
                                .addGroup(layoutPrevisaoDespesa.createParallelGroup(Alignment.CENTER)
                                        .addComponent(labelIconPrevisaoDespesa)
                                        .addComponent(labelPrevisaoDespesa, PREFERRED_SIZE, -1, PREFERRED_SIZE))
                                .addContainerGap(-1, Short.MAX_VALUE))
        );

        panelPrevisaoReceita.setBackground(new Color(250, 249, 249));
        panelPrevisaoReceita.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        panelPrevisaoReceita.setForeground(new Color(204, 204, 204));
        panelPrevisaoReceita.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                clickCronogramaReceita(evt);
            }
        });

        labelIconPrevisaoReceita.setIcon(new ImageIcon(getClass().getResource("/img/calendar_up_48.png"))); // NOI18N

        labelPrevisaoReceita.setBackground(new Color(204, 204, 204));
        labelPrevisaoReceita.setFont(new Font("SansSerif", 1, 12)); // NOI18N
        labelPrevisaoReceita.setForeground(new Color(102, 102, 102));
        labelPrevisaoReceita.setIcon(new ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        labelPrevisaoReceita.setText("<html>Previsão da Receita<br/>Orçamentária");

        GroupLayout layoutPrevisaoReceita = new GroupLayout(panelPrevisaoReceita);
        panelPrevisaoReceita.setLayout(layoutPrevisaoReceita);
        layoutPrevisaoReceita.setHorizontalGroup(
                layoutPrevisaoReceita.createParallelGroup(Alignment.LEADING).addGroup(
                        layoutPrevisaoReceita.createSequentialGroup().addContainerGap()
                                .addComponent(labelIconPrevisaoReceita).addGap(18, 18, 18)
                                .addComponent(labelPrevisaoReceita, GroupLayout.DEFAULT_SIZE, 122, Short.MAX_VALUE)
                                .addContainerGap()
                )
        );
        layoutPrevisaoReceita.setVerticalGroup(layoutPrevisaoReceita.createParallelGroup(Alignment.LEADING).addGroup(
                layoutPrevisaoReceita.createSequentialGroup().addGap(20, 20, 20)
                        .addGroup(layoutPrevisaoReceita.createParallelGroup(Alignment.CENTER)
                                .addComponent(labelIconPrevisaoReceita)
                                .addComponent(labelPrevisaoReceita, PREFERRED_SIZE, -1, PREFERRED_SIZE))
                        .addGap(0, 0, Short.MAX_VALUE))
        );

        panelReservaDotacao.setBackground(new Color(250, 249, 249));
        panelReservaDotacao.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        panelReservaDotacao.setForeground(new Color(204, 204, 204));
        panelReservaDotacao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                clickReservaDotacao(evt);
            }
        });

        labelIconReservaDotacao.setIcon(new ImageIcon(getClass().getResource("/img/calendar_look_48.png"))); // NOI18N

        labelReservaDotacaoTexto.setBackground(new Color(204, 204, 204));
        labelReservaDotacaoTexto.setFont(new Font("SansSerif", 1, 12)); // NOI18N
        labelReservaDotacaoTexto.setForeground(new Color(102, 102, 102));
        labelReservaDotacaoTexto.setIcon(new ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        labelReservaDotacaoTexto.setText("<html>Reserva de Dotação");

        GroupLayout layoutReservaDotacao = new GroupLayout(panelReservaDotacao);
        panelReservaDotacao.setLayout(layoutReservaDotacao);
        layoutReservaDotacao.setHorizontalGroup(
                layoutReservaDotacao.createParallelGroup(Alignment.LEADING).addGroup(
                        layoutReservaDotacao.createSequentialGroup().addContainerGap()
                                .addComponent(labelIconReservaDotacao).addGap(18, 18, 18)
                                .addComponent(labelReservaDotacaoTexto, PREFERRED_SIZE, -1, PREFERRED_SIZE)
                                .addContainerGap(-1, Short.MAX_VALUE)
                )
        );
        // Icon and caption are not centred on each other here: the icon sits 20 px from the top
        // and the caption 34 px, each in its own sequential branch of a leading-aligned group.
        layoutReservaDotacao.setVerticalGroup(
                layoutReservaDotacao.createParallelGroup(Alignment.LEADING).addGroup(
                        layoutReservaDotacao.createSequentialGroup()
                                .addGroup(layoutReservaDotacao.createParallelGroup(Alignment.LEADING)
                                        .addGroup(layoutReservaDotacao.createSequentialGroup().addGap(20, 20, 20)
                                                .addComponent(labelIconReservaDotacao))
                                        .addGroup(layoutReservaDotacao.createSequentialGroup().addGap(34, 34, 34)
                                                .addComponent(labelReservaDotacaoTexto, PREFERRED_SIZE, -1, PREFERRED_SIZE)))
                                .addContainerGap(-1, Short.MAX_VALUE)
                )
        );

        panelTransferencias.setBackground(new Color(250, 249, 249));
        panelTransferencias.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        panelTransferencias.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                clickCronogramaTransferencias(evt);
            }
        });

        labelIconTransferencias.setIcon(new ImageIcon(getClass().getResource("/img/atualizar2_48.png"))); // NOI18N

        labelTransferencias.setBackground(new Color(204, 204, 204));
        labelTransferencias.setFont(new Font("SansSerif", 1, 12)); // NOI18N
        labelTransferencias.setForeground(new Color(102, 102, 102));
        labelTransferencias.setIcon(new ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        labelTransferencias.setText("<html>Previsão de Transferências<br/>Financeira");

        GroupLayout layoutTransferencias = new GroupLayout(panelTransferencias);
        panelTransferencias.setLayout(layoutTransferencias);
        layoutTransferencias.setHorizontalGroup(
                layoutTransferencias.createParallelGroup(Alignment.LEADING).addGroup(
                        layoutTransferencias.createSequentialGroup().addContainerGap()
                                .addComponent(labelIconTransferencias).addGap(18, 18, 18)
                                .addComponent(labelTransferencias, GroupLayout.DEFAULT_SIZE, 141, Short.MAX_VALUE)
                                .addContainerGap()
                )
        );
        layoutTransferencias.setVerticalGroup(
                layoutTransferencias.createParallelGroup(Alignment.LEADING).addGroup(
                        layoutTransferencias.createSequentialGroup().addGap(19, 19, 19)
                                .addGroup(layoutTransferencias.createParallelGroup(Alignment.CENTER)
                                        .addComponent(labelIconTransferencias)
                                        .addComponent(labelTransferencias, PREFERRED_SIZE, -1, PREFERRED_SIZE))
                                .addContainerGap(-1, Short.MAX_VALUE)
                )
        );

        panelUnidadesAdministrativas.setBackground(new Color(250, 249, 249));
        panelUnidadesAdministrativas.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        panelUnidadesAdministrativas.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                clickUnidadeAdministrativa(evt);
            }
        });

        labelIconUnidadesAdministrativas.setIcon(new ImageIcon(getClass().getResource("/img/house_48.png"))); // NOI18N

        labelUnidadesAdministrativas.setBackground(new Color(204, 204, 204));
        labelUnidadesAdministrativas.setFont(new Font("SansSerif", 1, 12)); // NOI18N
        labelUnidadesAdministrativas.setForeground(new Color(102, 102, 102));
        labelUnidadesAdministrativas.setIcon(new ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        labelUnidadesAdministrativas.setText("<html>Unidades Administrativas");

        GroupLayout layoutUnidadesAdministrativas = new GroupLayout(panelUnidadesAdministrativas);
        panelUnidadesAdministrativas.setLayout(layoutUnidadesAdministrativas);
        layoutUnidadesAdministrativas.setHorizontalGroup(
                layoutUnidadesAdministrativas.createParallelGroup(Alignment.LEADING).addGroup(
                        layoutUnidadesAdministrativas.createSequentialGroup().addContainerGap()
                                .addComponent(labelIconUnidadesAdministrativas).addGap(18, 18, 18)
                                .addComponent(labelUnidadesAdministrativas, PREFERRED_SIZE, 0, Short.MAX_VALUE)
                                .addContainerGap()
                )
        );
        layoutUnidadesAdministrativas.setVerticalGroup(
                layoutUnidadesAdministrativas.createParallelGroup(Alignment.LEADING).addGroup(
                        layoutUnidadesAdministrativas.createSequentialGroup().addGap(19, 19, 19)
                                .addGroup(layoutUnidadesAdministrativas.createParallelGroup(Alignment.CENTER)
                                        .addComponent(labelIconUnidadesAdministrativas)
                                        .addComponent(labelUnidadesAdministrativas, PREFERRED_SIZE, -1, PREFERRED_SIZE))
                                .addContainerGap(-1, Short.MAX_VALUE)
                )
        );

        panelUnidadesExecutoras.setBackground(new Color(250, 249, 249));
        panelUnidadesExecutoras.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        panelUnidadesExecutoras.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                clickUnidadeExecutora(evt);
            }
        });

        labelIconUnidadesExecutoras.setIcon(new ImageIcon(getClass().getResource("/img/houses_48.png"))); // NOI18N

        labelUnidadesExecutoras.setBackground(new Color(204, 204, 204));
        labelUnidadesExecutoras.setFont(new Font("SansSerif", 1, 12)); // NOI18N
        labelUnidadesExecutoras.setForeground(new Color(102, 102, 102));
        labelUnidadesExecutoras.setIcon(new ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        labelUnidadesExecutoras.setText("<html>Unidades Executoras");

        GroupLayout layoutUnidadesExecutoras = new GroupLayout(panelUnidadesExecutoras);
        panelUnidadesExecutoras.setLayout(layoutUnidadesExecutoras);
        layoutUnidadesExecutoras.setHorizontalGroup(
                layoutUnidadesExecutoras.createParallelGroup(Alignment.LEADING).addGroup(
                        layoutUnidadesExecutoras.createSequentialGroup().addContainerGap()
                                .addComponent(labelIconUnidadesExecutoras).addGap(18, 18, 18)
                                .addComponent(labelUnidadesExecutoras, PREFERRED_SIZE, 0, Short.MAX_VALUE)
                                .addContainerGap()
                )
        );
        layoutUnidadesExecutoras.setVerticalGroup(
                layoutUnidadesExecutoras.createParallelGroup(Alignment.LEADING).addGroup(
                        layoutUnidadesExecutoras.createSequentialGroup().addGap(19, 19, 19)
                                .addGroup(layoutUnidadesExecutoras.createParallelGroup(Alignment.CENTER)
                                        .addComponent(labelIconUnidadesExecutoras)
                                        .addComponent(labelUnidadesExecutoras, PREFERRED_SIZE, -1, PREFERRED_SIZE))
                                .addContainerGap(-1, Short.MAX_VALUE)
                )
        );

        // Tiles are placed in a grid by two separate groups. The horizontal one defines columns
        // (FichaDespesa, PrevisaoDespesa, Transferencias | FichaReceita, PrevisaoReceita,
        // UnidadesAdministrativas | ReservaDotacao, Creditos, UnidadesExecutoras) and the vertical
        // one defines rows, so moving a tile means editing both groups.
        GroupLayout layoutMenus = new GroupLayout(panelMenus);
        panelMenus.setLayout(layoutMenus);
        layoutMenus.setHorizontalGroup(
                layoutMenus.createParallelGroup(Alignment.LEADING).addGroup(
                        layoutMenus.createSequentialGroup()
                                .addGroup(layoutMenus.createParallelGroup(Alignment.LEADING)
                                        .addComponent(panelFichaDespesa, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(panelPrevisaoDespesa, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(panelTransferencias, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(layoutMenus.createParallelGroup(Alignment.LEADING)
                                        .addComponent(panelFichaReceita, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(panelPrevisaoReceita, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(panelUnidadesAdministrativas, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(layoutMenus.createParallelGroup(Alignment.LEADING)
                                        .addComponent(panelReservaDotacao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(panelCreditos, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(panelUnidadesExecutoras, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()
                )
        );
        // Rows read: FichaDespesa, FichaReceita, Creditos; then PrevisaoDespesa, PrevisaoReceita,
        // ReservaDotacao; then Transferencias and the two unit tiles. Creditos sits in row one
        // although it is listed second in its column above.
        layoutMenus.setVerticalGroup(
                layoutMenus.createParallelGroup(Alignment.LEADING).addGroup(
                        layoutMenus.createSequentialGroup().addGap(0, 0, 0)
                                .addGroup(layoutMenus.createParallelGroup(Alignment.LEADING, false)
                                        .addComponent(panelCreditos, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(panelFichaReceita, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(panelFichaDespesa, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addGroup(layoutMenus.createParallelGroup(Alignment.LEADING, false)
                                        .addComponent(panelReservaDotacao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(panelPrevisaoReceita, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(panelPrevisaoDespesa, PREFERRED_SIZE, -1, PREFERRED_SIZE))
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addGroup(layoutMenus.createParallelGroup(Alignment.LEADING)
                                        .addComponent(panelTransferencias, PREFERRED_SIZE, -1, PREFERRED_SIZE)
                                        .addComponent(panelUnidadesAdministrativas, PREFERRED_SIZE, -1, PREFERRED_SIZE)
                                        .addComponent(panelUnidadesExecutoras, PREFERRED_SIZE, -1, PREFERRED_SIZE)).addContainerGap(-1, Short.MAX_VALUE)
                )
        );

        panelListagens.setBackground(new Color(255, 255, 255));

        labelListagens.setFont(new Font("SansSerif", 1, 11)); // NOI18N
        labelListagens.setText("LISTAGENS");

        // Section title strip: the label is fixed at 99 px wide and a zero-minimum growable gap
        // fills the rest; its height prefers 25 px and can grow.
        GroupLayout layoutTituloListagens = new GroupLayout(panelTituloListagens);
        panelTituloListagens.setLayout(layoutTituloListagens);
        layoutTituloListagens.setHorizontalGroup(
                layoutTituloListagens.createParallelGroup(Alignment.LEADING).addGroup(
                        layoutTituloListagens.createSequentialGroup().addComponent(labelListagens, PREFERRED_SIZE, 99, PREFERRED_SIZE)
                                .addGap(0, 0, Short.MAX_VALUE)
                )
        );
        layoutTituloListagens.setVerticalGroup(layoutTituloListagens.createParallelGroup(Alignment.LEADING)
                .addComponent(labelListagens, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        // Clears any border the label type supplies, as done for every link in this method; each
        // link gets plain 11 pt text.
        labelPrevisaoReceitaImpressao.setBorder(null);
        labelPrevisaoReceitaImpressao.setText("Previsão de receita orçamentaria");
        labelPrevisaoReceitaImpressao.setFont(new Font("SansSerif", 0, 11));
        labelPrevisaoReceitaImpressao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                clickImprimirPrevisaoReceita(evt);
            }
        });

        // The "Cronograma de desembolso mensal" link opens the expense forecast print
        // (printPrevisaoDespesa), and it is the only LISTAGENS link behind a permission check.
        labelCronogramaDesembolsoMensal.setBorder(null);
        labelCronogramaDesembolsoMensal.setText("Cronograma de desembolso mensal");
        labelCronogramaDesembolsoMensal.setFont(new Font("SansSerif", 0, 11));
        labelCronogramaDesembolsoMensal.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                clickImprimirPrevisaoDespesa(evt);
            }
        });

        labelBalancetes.setFont(new Font("SansSerif", 1, 11)); // NOI18N
        labelBalancetes.setText("BALANCETES");

        GroupLayout layoutTituloBalancetes = new GroupLayout(panelTituloBalancetes);
        panelTituloBalancetes.setLayout(layoutTituloBalancetes);
        layoutTituloBalancetes.setHorizontalGroup(
                layoutTituloBalancetes.createParallelGroup(Alignment.LEADING).addGroup(
                        layoutTituloBalancetes.createSequentialGroup().addComponent(labelBalancetes, PREFERRED_SIZE, 99, PREFERRED_SIZE)
                                .addGap(0, 0, Short.MAX_VALUE)
                )
        );
        layoutTituloBalancetes.setVerticalGroup(layoutTituloBalancetes.createParallelGroup(Alignment.LEADING)
                .addComponent(labelBalancetes, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        // Opens DlgImprimirReserva through printReserva with no permission check.
        labelReservaDotacaoLink.setBorder(null);
        labelReservaDotacaoLink.setText("Reserva de dotação");
        labelReservaDotacaoLink.setFont(new Font("SansSerif", 0, 11));
        labelReservaDotacaoLink.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                clickImprimirReserva(evt);
            }
        });

        // Opens CreditoPrintDialog through clickImprimirCreditos; the identically labelled link
        // under BALANCETES opens ImprimirCreditoDialog instead.
        labelCreditosBalancete.setBorder(null);
        labelCreditosBalancete.setText("Créditos adicionais");
        labelCreditosBalancete.setFont(new Font("SansSerif", 0, 11));
        labelCreditosBalancete.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                clickImprimirCreditos(evt);
            }
        });

        labelDespesaAnalitico.setBorder(null);
        labelDespesaAnalitico.setText("Despesa Orçamentária - analítico");
        labelDespesaAnalitico.setFont(new Font("SansSerif", 0, 11));
        labelDespesaAnalitico.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                clickDespesaAnalitico(evt);
            }
        });

        labelReceitaOrcamentaria.setBorder(null);
        labelReceitaOrcamentaria.setText("Receita orçamentaria");
        labelReceitaOrcamentaria.setFont(new Font("SansSerif", 0, 11));
        labelReceitaOrcamentaria.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                clickReceitaOrcamentaria(evt);
            }
        });

        labelExecucaoOrcamentaria.setBorder(null);
        labelExecucaoOrcamentaria.setText("Execução Orçamentária");
        labelExecucaoOrcamentaria.setFont(new Font("SansSerif", 0, 11));
        labelExecucaoOrcamentaria.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                clickExecucaoOrcamentaria(evt);
            }
        });

        labelCreditosListagem.setBorder(null);
        labelCreditosListagem.setText("Créditos adicionais");
        labelCreditosListagem.setFont(new Font("SansSerif", 0, 11));
        labelCreditosListagem.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                clickListagemCreditos(evt);
            }
        });

        labelMinutaCreditos.setBorder(null);
        labelMinutaCreditos.setText("Minuta de Créditos Adicionais");
        labelMinutaCreditos.setFont(new Font("SansSerif", 0, 11));
        // Shares the name "CREDITO" with panelCreditos; no code in this class reads it.
        labelMinutaCreditos.setName("CREDITO");
        labelMinutaCreditos.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                clickMinutaCreditos(evt);
            }
        });

        // Horizontally the LISTAGENS links sit 181 px wide after a container gap, the BALANCETES
        // links after a fixed 10 px gap, and labelMinutaCreditos in a branch of its own; the
        // BALANCETES title is right-aligned across the full width.
        GroupLayout layoutListagens = new GroupLayout(panelListagens);
        panelListagens.setLayout(layoutListagens);
        layoutListagens.setHorizontalGroup(
                layoutListagens.createParallelGroup(Alignment.LEADING).addGroup(
                        layoutListagens.createSequentialGroup()
                                .addGroup(layoutListagens.createParallelGroup(Alignment.LEADING)
                                        .addComponent(panelTituloBalancetes, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                                Short.MAX_VALUE)
                                        .addGroup(layoutListagens.createSequentialGroup()
                                                .addGroup(layoutListagens.createParallelGroup(Alignment.LEADING)
                                                        .addGroup(layoutListagens.createParallelGroup(Alignment.TRAILING, false)
                                                                .addComponent(panelTituloListagens, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                                                        Short.MAX_VALUE)
                                                                .addGroup(Alignment.LEADING,
                                                                        layoutListagens.createSequentialGroup().addContainerGap()
                                                                                .addGroup(layoutListagens.createParallelGroup(Alignment.LEADING)
                                                                                        .addComponent(labelPrevisaoReceitaImpressao, PREFERRED_SIZE, 181, PREFERRED_SIZE)
                                                                                        .addComponent(labelCronogramaDesembolsoMensal, PREFERRED_SIZE, 181, PREFERRED_SIZE)
                                                                                        .addComponent(labelReservaDotacaoLink, PREFERRED_SIZE, 181, PREFERRED_SIZE)
                                                                                        .addComponent(labelCreditosBalancete, PREFERRED_SIZE, 181, PREFERRED_SIZE))))
                                                        .addGroup(layoutListagens.createSequentialGroup().addGap(10, 10, 10)
                                                                .addGroup(layoutListagens.createParallelGroup(Alignment.LEADING, false)
                                                                        .addComponent(labelReceitaOrcamentaria, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                        .addComponent(labelDespesaAnalitico, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                        .addComponent(labelExecucaoOrcamentaria, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                        .addComponent(labelCreditosListagem, PREFERRED_SIZE, 171, PREFERRED_SIZE)))
                                                        .addGroup(layoutListagens.createSequentialGroup().addContainerGap()
                                                                .addComponent(labelMinutaCreditos, PREFERRED_SIZE, 181, PREFERRED_SIZE)))
                                                .addGap(0, 10, Short.MAX_VALUE))).addContainerGap()
                )
        );
        // Vertical order is what the user sees: the LISTAGENS title, five 15 px links with
        // labelMinutaCreditos last, a growable gap, the BALANCETES title, four 15 px links and a
        // fixed 27 px bottom gap. The growable gap is where extra height goes, keeping the two
        // groups apart.
        layoutListagens.setVerticalGroup(
                layoutListagens.createParallelGroup(Alignment.LEADING).addGroup(
                        layoutListagens.createSequentialGroup()
                                .addComponent(panelTituloListagens, PREFERRED_SIZE, -1, PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(labelPrevisaoReceitaImpressao, PREFERRED_SIZE, 15, PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(labelCronogramaDesembolsoMensal, PREFERRED_SIZE, 15, PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(labelReservaDotacaoLink, PREFERRED_SIZE, 15, PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(labelCreditosBalancete, PREFERRED_SIZE, 15, PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(labelMinutaCreditos, PREFERRED_SIZE, 15, PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(panelTituloBalancetes, PREFERRED_SIZE, -1, PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(labelReceitaOrcamentaria, PREFERRED_SIZE, 15, PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(labelDespesaAnalitico, PREFERRED_SIZE, 15, PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(labelExecucaoOrcamentaria, PREFERRED_SIZE, 15, PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(labelCreditosListagem, PREFERRED_SIZE, 15, PREFERRED_SIZE).addGap(27, 27, 27))
        );

        // This "EXPORTAR" heading sits above panelConsultar, whose links call the export handlers;
        // labelTituloConsultar sits above panelExportar, whose links open the consultation
        // screens.
        labelTituloExportar.setFont(new Font("SansSerif", 0, 24));
        labelTituloExportar.setText("EXPORTAR");

        panelExportar.setBackground(new Color(255, 255, 255));

        // Despite the field name, this link calls clickConsultarDespesa, which opens the
        // PesquisarDespesa search after its permission check.
        labelExportarDespesa.setBorder(null);
        labelExportarDespesa.setText("Despesa orçamentaria");
        labelExportarDespesa.setFont(new Font("SansSerif", 0, 11));
        labelExportarDespesa.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                clickConsultarDespesa(evt);
            }
        });

        // Calls clickConsultarReceita, which opens the PesquisarReceita search.
        labelExportarReceita.setBorder(null);
        labelExportarReceita.setText("Receita orçamentaria");
        labelExportarReceita.setFont(new Font("SansSerif", 0, 11));
        labelExportarReceita.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                clickConsultarReceita(evt);
            }
        });

        labelDotacao.setFont(new Font("SansSerif", 1, 11)); // NOI18N
        labelDotacao.setText("DOTAÇÃO");

        GroupLayout layoutTituloDotacao = new GroupLayout(panelTituloDotacao);
        panelTituloDotacao.setLayout(layoutTituloDotacao);
        // The trailing gap prefers 90 px, so this title strip prefers 99 + 90 = 189 px, wider than
        // the other section titles, which prefer 99 px with a zero gap.
        layoutTituloDotacao.setHorizontalGroup(
                layoutTituloDotacao.createParallelGroup(Alignment.LEADING).addGroup(
                        layoutTituloDotacao.createSequentialGroup().addComponent(labelDotacao, PREFERRED_SIZE, 99, PREFERRED_SIZE)
                                .addGap(0, 90, Short.MAX_VALUE)
                )
        );
        layoutTituloDotacao.setVerticalGroup(layoutTituloDotacao.createParallelGroup(Alignment.LEADING)
                .addComponent(labelDotacao, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        GroupLayout layoutExportar = new GroupLayout(panelExportar);
        panelExportar.setLayout(layoutExportar);
        // The two links are indented by a fixed 11 px and the DOTAÇÃO title by a container gap;
        // vertically the title comes first, then receipt above expense.
        layoutExportar.setHorizontalGroup(
                layoutExportar.createParallelGroup(Alignment.LEADING).addGroup(
                        layoutExportar.createSequentialGroup().addGap(11, 11, 11)
                                .addGroup(layoutExportar.createParallelGroup(Alignment.LEADING)
                                        .addComponent(labelExportarDespesa, PREFERRED_SIZE, 181, PREFERRED_SIZE)
                                        .addComponent(labelExportarReceita, PREFERRED_SIZE, 181, PREFERRED_SIZE))
                )
                        .addGroup(layoutExportar.createSequentialGroup().addContainerGap()
                                .addComponent(panelTituloDotacao, PREFERRED_SIZE, -1, PREFERRED_SIZE))
        );
        layoutExportar.setVerticalGroup(
                layoutExportar.createParallelGroup(Alignment.LEADING).addGroup(
                        layoutExportar.createSequentialGroup()
                                .addComponent(panelTituloDotacao, PREFERRED_SIZE, -1, PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(labelExportarReceita, PREFERRED_SIZE, 15, PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(labelExportarDespesa, PREFERRED_SIZE, 15, PREFERRED_SIZE)
                                .addGap(0, 0, Short.MAX_VALUE))
        );

        panelPlanejamento.setBackground(new Color(255, 255, 255));

        labelTituloPlanejamento.setFont(new Font("SansSerif", 0, 24));
        labelTituloPlanejamento.setText("PLANEJAMENTO");

        // Shows the user icon beside the login and exercise labels that the constructor fills in.
        labelIconUsuario.setIcon(new ImageIcon(getClass().getResource("/img/user_32.png"))); // NOI18N

        // Design-time text; the constructor replaces it with the login right after initComponents
        // returns.
        labelUsuario.setText("FULANO DE TAL");
        labelUsuario.setVerticalAlignment(SwingConstants.TOP);

        // Likewise replaced by the constructor with "Exercício: " plus the current exercise.
        labelExercicio.setText("EXERCÍCIO: 2012");

        GroupLayout layoutPlanejamento = new GroupLayout(panelPlanejamento);
        panelPlanejamento.setLayout(layoutPlanejamento);
        // The growable gap after the title pushes the user icon and the login/exercise column to
        // the right edge of the panel.
        layoutPlanejamento.setHorizontalGroup(
                layoutPlanejamento.createParallelGroup(Alignment.LEADING).addGroup(
                        layoutPlanejamento.createSequentialGroup().addComponent(labelTituloPlanejamento)
                                .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(labelIconUsuario).addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(
                                        layoutPlanejamento.createParallelGroup(Alignment.LEADING).addComponent(labelExercicio)
                                                .addComponent(labelUsuario)).addContainerGap()
                )
        );
        // The login label is trailing-aligned with a fixed 18 px below it, and the exercise label
        // starts 14 px from the top, so the two stack beside the icon.
        layoutPlanejamento.setVerticalGroup(layoutPlanejamento.createParallelGroup(Alignment.LEADING)
                .addComponent(labelTituloPlanejamento).addGroup(layoutPlanejamento.createParallelGroup(Alignment.LEADING)
                        .addGroup(Alignment.TRAILING,
                                layoutPlanejamento.createSequentialGroup().addComponent(labelUsuario).addGap(18, 18, 18))
                        .addGroup(layoutPlanejamento.createSequentialGroup().addGap(14, 14, 14).addComponent(labelExercicio))
                        .addComponent(labelIconUsuario)));

        labelTituloConsultar.setFont(new Font("SansSerif", 0, 24));
        labelTituloConsultar.setText("CONSULTAR");

        panelConsultar.setBackground(new Color(255, 255, 255));

        labelTituloExportarConsulta.setFont(new Font("SansSerif", 1, 11)); // NOI18N
        labelTituloExportarConsulta.setText("EXPORTAR");

        GroupLayout layoutTituloExportar = new GroupLayout(panelTituloExportarConsulta);
        panelTituloExportarConsulta.setLayout(layoutTituloExportar);
        layoutTituloExportar.setHorizontalGroup(
                layoutTituloExportar.createParallelGroup(Alignment.LEADING).addGroup(
                        layoutTituloExportar.createSequentialGroup().addComponent(labelTituloExportarConsulta, PREFERRED_SIZE, 99, PREFERRED_SIZE)
                                .addGap(0, 0, Short.MAX_VALUE)
                )
        );
        layoutTituloExportar.setVerticalGroup(layoutTituloExportar.createParallelGroup(Alignment.LEADING)
                .addComponent(labelTituloExportarConsulta, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        // Despite the field name, this link starts the export of additional credits through
        // clickExportarCreditos; the three links after it likewise export receipts, expenses and
        // expenses by sub-element.
        labelConsultarCreditos.setBorder(null);
        labelConsultarCreditos.setText("Créditos adicionais");
        labelConsultarCreditos.setFont(new Font("SansSerif", 0, 11));
        labelConsultarCreditos.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                clickExportarCreditos(evt);
            }
        });

        labelConsultarReceitas.setBorder(null);
        labelConsultarReceitas.setText("Receitas orçamentarias");
        labelConsultarReceitas.setFont(new Font("SansSerif", 0, 11));
        labelConsultarReceitas.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                clickExportarReceita(evt);
            }
        });

        labelConsultarDespesas.setBorder(null);
        labelConsultarDespesas.setText("Despesas orçamentarias");
        labelConsultarDespesas.setFont(new Font("SansSerif", 0, 11));
        labelConsultarDespesas.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                clickExportarDespesa(evt);
            }
        });

        labelConsultarDespesasSubelemento.setBorder(null);
        labelConsultarDespesasSubelemento.setText("Despesas orçamentarias - sub-elemento");
        labelConsultarDespesasSubelemento.setFont(new Font("SansSerif", 0, 11));
        labelConsultarDespesasSubelemento.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                clickExportarDespesaSubelemento(evt);
            }
        });

        // The export links fill the full column width after a container gap; vertically they stack
        // at 15 px each, and a trailing gap preferring 169 px pads the bottom.
        GroupLayout layoutConsultar = new GroupLayout(panelConsultar);
        panelConsultar.setLayout(layoutConsultar);
        layoutConsultar.setHorizontalGroup(
                layoutConsultar.createParallelGroup(Alignment.LEADING).addComponent(panelTituloExportarConsulta, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                        Short.MAX_VALUE)
                        .addGroup(layoutConsultar.createSequentialGroup().addContainerGap()
                                .addGroup(layoutConsultar.createParallelGroup(Alignment.LEADING)
                                        .addComponent(labelConsultarCreditos, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(labelConsultarReceitas, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(labelConsultarDespesas, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(labelConsultarDespesasSubelemento, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
        );
        layoutConsultar.setVerticalGroup(
                layoutConsultar.createParallelGroup(Alignment.LEADING).addGroup(
                        layoutConsultar.createSequentialGroup()
                                .addComponent(panelTituloExportarConsulta, PREFERRED_SIZE, -1, PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(labelConsultarCreditos, PREFERRED_SIZE, 15, PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(labelConsultarReceitas, PREFERRED_SIZE, 15, PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(labelConsultarDespesas, PREFERRED_SIZE, 15, PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(labelConsultarDespesasSubelemento, PREFERRED_SIZE, 15, PREFERRED_SIZE).addGap(0, 169, Short.MAX_VALUE))
        );

        // Whole-panel layout: the planning header and tile grid span the width, and below them sit
        // three columns, RELATÓRIOS over the listings, CONSULTAR over panelExportar, EXPORTAR over
        // panelConsultar, separated by fixed 18 px and 21 px gaps.
        GroupLayout layoutPrincipal = new GroupLayout(this);
        setLayout(layoutPrincipal);
        layoutPrincipal.setHorizontalGroup(
                layoutPrincipal.createParallelGroup(Alignment.LEADING).addGroup(
                        layoutPrincipal.createSequentialGroup().addContainerGap()
                                .addGroup(layoutPrincipal.createParallelGroup(Alignment.LEADING)
                                        .addComponent(panelPlanejamento, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGroup(layoutPrincipal.createSequentialGroup()
                                                .addGroup(layoutPrincipal.createParallelGroup(Alignment.LEADING)
                                                        .addComponent(labelTituloRelatorios, PREFERRED_SIZE, 166, PREFERRED_SIZE)
                                                        .addComponent(panelListagens, PREFERRED_SIZE, -1, PREFERRED_SIZE))
                                                .addGap(18, 18, 18)
                                                .addGroup(layoutPrincipal.createParallelGroup(Alignment.LEADING)
                                                        .addComponent(labelTituloConsultar, PREFERRED_SIZE, 166, PREFERRED_SIZE)
                                                        .addComponent(panelExportar, PREFERRED_SIZE, -1, PREFERRED_SIZE)).addGap(21, 21, 21)
                                                .addGroup(layoutPrincipal.createParallelGroup(Alignment.LEADING)
                                                        .addComponent(labelTituloExportar, PREFERRED_SIZE, 166, PREFERRED_SIZE)
                                                        .addComponent(panelConsultar, PREFERRED_SIZE, -1, PREFERRED_SIZE)))
                                        .addComponent(panelMenus, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                )
        );
        // The header and grid keep their preferred heights. The first two columns share a title
        // row and then grow together, ending with a fixed 11 px gap; the EXPORTAR column runs in
        // its own branch, so its panel height is independent.
        layoutPrincipal.setVerticalGroup(
                layoutPrincipal.createParallelGroup(Alignment.LEADING).addGroup(
                        layoutPrincipal.createSequentialGroup().addContainerGap()
                                .addComponent(panelPlanejamento, PREFERRED_SIZE, -1, PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(panelMenus, PREFERRED_SIZE, -1, PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(layoutPrincipal.createParallelGroup(Alignment.LEADING)
                                        .addGroup(layoutPrincipal.createSequentialGroup()
                                                .addGroup(layoutPrincipal.createParallelGroup(Alignment.LEADING)
                                                        .addComponent(labelTituloRelatorios)
                                                        .addComponent(labelTituloConsultar))
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addGroup(layoutPrincipal.createParallelGroup(Alignment.LEADING)
                                                        .addComponent(panelExportar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addComponent(panelListagens, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addGap(11, 11, 11))
                                        .addGroup(layoutPrincipal.createSequentialGroup().addComponent(labelTituloExportar).addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(panelConsultar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap()))
                )
        );
    }

    /**
     * Builds a fresh ficha screen on each allowed click, so nothing from a previous visit is
     * reused; its callback returns to the default body.
     */
    private void clickFichaDespesa(MouseEvent evt) {
        if (checkPermission("CADASTRO, MNU_ORCAMENTO, FICHA_DESPESA")) {
            // Argument order differs from FichaReceita below: here acesso comes before the
            // callback.
            showPanel(new FichaDespesa(acesso, new Callback() {
                @Override
                public void acao() {
                    showDefaultPanel();
                }
            }, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, AccountingDialogs.codigoPlano, AccountingDialogs.permiteEdicao, AccountingDialogs.RefData.login,
                    AccountingDialogs.PeriodKey.month), "FICHAS DE DESPESA");
        }
    }

    private void clickCreditos(MouseEvent evt) {
        // Permission code is "MOVIMENTO, CREDITO", the same one that guards the reservation tile's
        // sibling screens under MOVIMENTO.
        if (checkPermission("MOVIMENTO, CREDITO")) {
            openLancamentoCreditos();
        }
    }

    private void clickFichaReceita(MouseEvent evt) {
        if (checkPermission("CADASTRO, MNU_ORCAMENTO, FICHA_RECEITA")) {
            // The screen is built before the login test so that exibirMenuOrcamento can be called
            // on it before it is shown.
            FichaReceita receita = new FichaReceita(new Callback() {
                @Override
                public void acao() {
                    showDefaultPanel();
                }
            }, acesso, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, AccountingDialogs.codigoPlano, AccountingDialogs.permiteEdicao, AccountingDialogs.PeriodKey.month,
                    AccountingDialogs.RefData.login);
            // This comparison ignores case, so a login of "Admin" gets the extra menu here even
            // though checkPermission, which compares exactly, sent that same login through the
            // permission lookup first.
            if (AccountingDialogs.RefData.login.equalsIgnoreCase("admin") || AccountingDialogs.RefData.login.equalsIgnoreCase("supervisor")
                    || AccountingDialogs.RefData.login.equalsIgnoreCase("EDDYDATA")) {
                receita.exibirMenuOrcamento();
            }
            showPanel(receita, "Ficha de receita");
        }
    }

    private void clickCronogramaDespesa(MouseEvent evt) {
        if (checkPermission("CADASTRO, MNU_FIXACAO_DESPESA, PREVISAO_DESPESA")) {
            // Passes tipo 1, which gives the planning panel the title "CRONOGRAMA DA DESPESA".
            openCronograma(1);
        }
    }

    private void clickCronogramaReceita(MouseEvent evt) {
        if (checkPermission("CADASTRO, MNU_PREVISAO_RECEITA, PREVISAO_RECEITA")) {
            // Passes tipo 2, which gives the planning panel the title "PREVISÃO DA RECEITA".
            openCronograma(2);
        }
    }

    private void clickReservaDotacao(MouseEvent evt) {
        if (checkPermission("MOVIMENTO, RESERVA")) {
            // Gate code "MOVIMENTO, RESERVA"; the reservation screen then gets the edit flag and
            // month from AccountingDialogs.
            openReservaDotacao();
        }
    }

    private void clickCronogramaTransferencias(MouseEvent evt) {
        if (checkPermission("CADASTRO, MNU_ORCAMENTO, ARECEBER")) {
            // Passes tipo 3, which gives the planning panel the title "CRONOGRAMA DE
            // TRANSFERÊNCIAS".
            openCronograma(3);
        }
    }

    private void clickImprimirPrevisaoDespesa(MouseEvent evt) {
        // The only LISTAGENS link with a permission check, gated by "CADASTRO, PREVISAO_TRANSFERE,
        // ARECEBER" before the expense forecast print opens.
        if (checkPermission("CADASTRO, PREVISAO_TRANSFERE, ARECEBER")) {
            printPrevisaoDespesa();
        }
    }

    private void clickImprimirPrevisaoReceita(MouseEvent evt) {
        // No permission check: any user who sees the menu can open this print dialog; the same
        // holds for the other LISTAGENS and BALANCETES handlers below.
        printPrevisaoReceita();
    }

    private void clickImprimirReserva(MouseEvent evt) {
        printReserva();
    }

    private void clickImprimirCreditos(MouseEvent evt) {
        openCronogramaDesembolso();
    }

    private void clickDespesaAnalitico(MouseEvent evt) {
        // The title is shown by the dialog; the code "BAD" is passed through without being
        // interpreted here.
        openRelatorio("DESPESAS ORÇAMENTARIA", "BAD");
    }

    private void clickReceitaOrcamentaria(MouseEvent evt) {
        openRelatorio("RECEITAS ORÇAMENTARIA", "BAR");
    }

    private void clickExecucaoOrcamentaria(MouseEvent evt) {
        openRelatorio("ANEXO III - EXECUCAO", "EXE");
    }

    private void clickListagemCreditos(MouseEvent evt) {
        // Built directly instead of through openRelatorio, but placed the same way, centred on the
        // main window.
        ImprimirCreditoDialog dialogo = new ImprimirCreditoDialog(acesso);
        dialogo.setLocationRelativeTo(getMainWindow());
        dialogo.setVisible(true);
    }

    private void clickConsultarDespesa(MouseEvent evt) {
        // Each consultation and export handler below follows the same shape: one CONSULTA code
        // string, then the screen on success.
        if (checkPermission("CONSULTA, CONSULTA_DESPESA")) {
            openConsultaDespesa();
        }
    }

    private void clickConsultarReceita(MouseEvent evt) {
        if (checkPermission("CONSULTA, RTP_PESQUISAR_RECEITA")) {
            openConsultaReceita();
        }
    }

    private void clickExportarCreditos(MouseEvent evt) {
        if (checkPermission("CONSULTA, CREDITO_ADICIONAL")) {
            exportCreditos();
        }
    }

    private void clickExportarReceita(MouseEvent evt) {
        if (checkPermission("CONSULTA, EXPORTAR_RECEITA")) {
            exportReceita();
        }
    }

    private void clickExportarDespesa(MouseEvent evt) {
        if (checkPermission("CONSULTA, EXPORTAR_DESPESA")) {
            exportDespesa();
        }
    }

    private void clickExportarDespesaSubelemento(MouseEvent evt) {
        if (checkPermission("CONSULTA, EXPORTAR_DESPESA_SUBELEMENTO")) {
            exportDespesaSubelemento();
        }
    }

    private void clickUnidadeAdministrativa(MouseEvent evt) {
        if (checkPermission("CADASTRO, MNU_ORCAMENTO, ADMINISTRATIVA")) {
            // The year is turned into text by concatenation with "", so an int value becomes its
            // decimal digits; UnidadeExecutora below receives AccountingDialogs.exercicio as is.
            showPanel(new UnidadeAdministrativa(callback, AccountingDialogs.ConfigData.idOrgao, acesso, AccountingDialogs.PeriodKey.year + ""), "Unidade Administrativa");
        }
    }

    private void clickUnidadeExecutora(MouseEvent evt) {
        if (checkPermission("CADASTRO, MNU_ORCAMENTO, EXECUTORA")) {
            showPanel(new UnidadeExecutora(callback, AccountingDialogs.ConfigData.idOrgao, acesso, AccountingDialogs.exercicio), "Unidade Executora");
        }
    }

    private void clickMinutaCreditos(MouseEvent evt) {
        // Opens PrintMinutaDialog with no permission check.
        openBalancete();
    }

    private JLabel labelIconFichaDespesa;
    private JLabel labelIconFichaReceita;
    private JLabel labelIconPrevisaoDespesa;
    private JLabel labelIconPrevisaoReceita;
    private JLabel labelIconReservaDotacao;
    private JLabel labelIconTransferencias;
    private JLabel labelIconUnidadesAdministrativas;
    private JLabel labelIconUnidadesExecutoras;
    private JLabel labelListagens;
    private JLabel labelBalancetes;
    private JLabel labelTituloExportar;
    private JLabel labelDotacao;
    private JLabel labelIconUsuario;
    /**
     * Written twice, by initComponents and then by the constructor; only the constructor's text
     * remains visible.
     */
    private JLabel labelUsuario;
    private JLabel labelExercicio;
    private JLabel labelTituloConsultar;
    private JLabel labelTituloRelatorios;
    private JLabel labelCreditos;
    private JLabel labelIconCreditos;
    private JLabel labelReservaDotacaoTexto;
    private JLabel labelUnidadesExecutoras;
    private JLabel labelUnidadesAdministrativas;
    private EddyMenuLabel labelExecucaoOrcamentaria;
    private EddyMenuLabel labelConsultarCreditos;
    private EddyMenuLabel labelConsultarDespesas;
    private EddyMenuLabel labelConsultarDespesasSubelemento;
    private EddyMenuLabel labelConsultarReceitas;
    private EddyMenuLabel labelCreditosBalancete;
    private EddyMenuLabel labelCreditosListagem;
    private EddyMenuLabel labelCronogramaDesembolsoMensal;
    private EddyMenuLabel labelDespesaAnalitico;
    private EddyMenuLabel labelExportarDespesa;
    private EddyMenuLabel labelExportarReceita;
    private EddyMenuLabel labelMinutaCreditos;
    private EddyMenuLabel labelPrevisaoReceitaImpressao;
    private EddyMenuLabel labelReceitaOrcamentaria;
    private EddyMenuLabel labelReservaDotacaoLink;
    /**
     * Each tile listens for clicks on the panel itself; the icon and caption labels inside it have
     * no listeners of their own.
     */
    private EddyMenuPanel panelFichaDespesa;
    private EddyMenuPanel panelFichaReceita;
    private EddyMenuPanel panelCreditos;
    private EddyMenuPanel panelPrevisaoDespesa;
    private EddyMenuPanel panelPrevisaoReceita;
    private EddyMenuPanel panelReservaDotacao;
    private EddyMenuPanel panelTransferencias;
    private EddyMenuPanel panelUnidadesAdministrativas;
    private EddyMenuPanel panelUnidadesExecutoras;
    private JPanel panelConsultar;
    private JPanel panelTituloBalancetes;
    private JPanel panelTituloListagens;
    private JPanel panelListagens;
    private JPanel panelTituloDotacao;
    private JPanel panelExportar;
    private JPanel panelTituloExportarConsulta;
    /**
     * Holds the nine tiles in the three-by-three grid and is placed under panelPlanejamento at its
     * preferred height.
     */
    private JPanel panelMenus;
    private JPanel panelPlanejamento;
    private JLabel labelFichaDespesa;
    private JLabel labelFichaReceita;
    private JLabel labelPrevisaoDespesa;
    private JLabel labelPrevisaoReceita;
    private JLabel labelTransferencias;
    private JLabel labelTituloPlanejamento;
    private JLabel labelTituloExportarConsulta;
}
