/*
 * Planning screen made of a header, a left sidebar of clickable menu labels and a content area.
 * Most label clicks empty the content area and mount one panel, built from the AccountingDialogs
 * exercise, organ and login values as they are at click time. The constructor picks the first
 * panel from tipo: 1 shows the initial expense schedule, 2 the revenue forecast and 3 the
 * transfers to receive, while any other value leaves the content area empty. Each mounted panel
 * receives refreshCallback, and Sair hands control back through the main window or the
 * constructor's callback.
 */
package contabil.menu;

import componente.Acesso;
import componente.Callback;
import componente.EddyMenuLabel;

import comum.cadastro.FixacaoDespesaGeral;
import comum.cadastro.FixacaoDespesaMensal;
import comum.cadastro.PrevisaoReceitaGeral;
import comum.cadastro.ProgramacaoFinanceira;

import contabil.AccountingDialogs;
import contabil.PrevisaoTransferenciaPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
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

/**
 * Concrete subclasses supply getPainelPrincipal, which sair uses to find the main window.
 */
public abstract class PlanningPanel extends JPanel {

    /**
     * Passed to every panel mounted in the content area.
     */
    private Acesso acesso;
    @Deprecated
    private Callback callback;
    private int tipo;
    /**
     * Public and handed to each mounted panel. When acao runs, the content area is emptied and
     * laid out again, and it stays blank until another menu item is clicked.
     */
    public Callback refreshCallback = new Callback() {

        public void acao() {
            // Unlike clearContent, this clears without first checking whether contentPanel has a
            // parent.
            contentPanel.removeAll();
            contentPanel.revalidate();
            contentPanel.repaint();
        }
    };
    private EddyMenuLabel menuFixacaoDespesaGeral;
    private EddyMenuLabel menuFixacaoDespesaMensal;
    private EddyMenuLabel menuProgramacaoFinanceira;
    private EddyMenuLabel menuPrevisaoReceitaGeral;
    private EddyMenuLabel menuAlteracaoPrevisaoReceita;
    private EddyMenuLabel menuProgramacaoFinanceiraAlteracao;
    private EddyMenuLabel menuSair;
    private EddyMenuLabel menuTransferenciasReceber;
    private EddyMenuLabel menuTransferenciasConceder;
    private JLabel iconCalendarDown;
    private JLabel iconCalendarUp;
    private JLabel iconAtualizar;
    private JLabel titleLabel;
    private JPanel menuPanel;
    private JPanel sidebarPanel;
    private JPanel contentPanel;
    private JPanel headerPanel;

    /**
     * Used only by sair, which calls it twice and expects the same object each time.
     */
    public abstract MenuPanel getPainelPrincipal();

    /**
     * initComponents has to run first, because every show method adds to contentPanel, which is
     * created there.
     */
    public PlanningPanel(Acesso acesso, Callback callback, int tipo) {
        initComponents();

        this.acesso = acesso;
        this.callback = callback;

        // Example: tipo 2 opens the revenue forecast; 0 or 4 match no branch and leave the content
        // area empty until a menu click.
        if (tipo == 1) {
            showFixacaoDespesaGeral();
        } else if (tipo == 2) {
            showPrevisaoReceita();
        } else if (tipo == 3) {
            showTransferenciasReceber();
        }
    }

    /**
     * Skips the clearing when contentPanel has no parent. initComponents attaches it to this
     * panel, so in this class's own flow the clearing normally runs.
     */
    private void clearContent() {
        if (contentPanel.getParent() != null) {
            contentPanel.removeAll();
            contentPanel.revalidate();
            contentPanel.repaint();
        }
    }

    /**
     * Reads exercicio and idOrgao when the item is clicked, so changes made in AccountingDialogs
     * between clicks reach the next panel built.
     */
    private void showPrevisaoReceita() {
        clearContent();
        PrevisaoReceitaGeral center = new PrevisaoReceitaGeral(refreshCallback, acesso, AccountingDialogs.exercicio, AccountingDialogs.ConfigData.idOrgao);
        center.setVisible(true);

        // contentPanel uses BorderLayout, so adding without a constraint puts the panel in CENTER,
        // where it fills the area.
        contentPanel.add(center);
        contentPanel.revalidate();
        contentPanel.repaint();
    }

    private void showFixacaoDespesaMensal() {
        clearContent();
        // Besides exercise and organ, this panel also gets the monthly flag, the login and the
        // partner description, all read at click time.
        FixacaoDespesaMensal center = new FixacaoDespesaMensal(refreshCallback, acesso, AccountingDialogs.flagDespesaMensal, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, AccountingDialogs.RefData.login, AccountingDialogs.getPartnerDescription());
        center.setVisible(true);

        contentPanel.add(center);
        contentPanel.revalidate();
        contentPanel.repaint();
    }

    private void showFixacaoDespesaGeral() {
        clearContent();
        FixacaoDespesaGeral center = new FixacaoDespesaGeral(refreshCallback, acesso, AccountingDialogs.exercicio, AccountingDialogs.ConfigData.idOrgao);
        center.setVisible(true);

        contentPanel.add(center);
        contentPanel.revalidate();
        contentPanel.repaint();
    }

    private void showProgramacaoFinanceira() {
        clearContent();
        // Passing true sets this item apart from the two alteration items, which both pass false
        // and so build identical panels.
        ProgramacaoFinanceira center = new ProgramacaoFinanceira(acesso, refreshCallback, true, AccountingDialogs.exercicio, AccountingDialogs.ConfigData.idOrgao);
        contentPanel.add(center);
        contentPanel.revalidate();
        contentPanel.repaint();
    }

    private void showAlteracaoPrevisaoReceita() {
        clearContent();
        // Builds the same ProgramacaoFinanceira as showProgramacaoFinanceiraAlteracao, with the
        // false flag.
        ProgramacaoFinanceira center = new ProgramacaoFinanceira(acesso, refreshCallback, false, AccountingDialogs.exercicio, AccountingDialogs.ConfigData.idOrgao);
        contentPanel.add(center);
        contentPanel.revalidate();
        contentPanel.repaint();
    }

    private void showProgramacaoFinanceiraAlteracao() {
        clearContent();
        ProgramacaoFinanceira center = new ProgramacaoFinanceira(acesso, refreshCallback, false, AccountingDialogs.exercicio, AccountingDialogs.ConfigData.idOrgao);
        contentPanel.add(center);
        contentPanel.revalidate();
        contentPanel.repaint();
    }

    private void showTransferenciasReceber() {
        clearContent();
        // Unlike the other panels, this one gets only the refresh callback and the access object,
        // with no exercise or organ.
        PrevisaoTransferenciaPanel center = new PrevisaoTransferenciaPanel(refreshCallback, acesso);
        contentPanel.add(center);
        contentPanel.revalidate();
        contentPanel.repaint();
    }

    private void showTransferenciasConceder() {
        contentPanel.revalidate();
        contentPanel.repaint();
    }

    /**
     * This panel must still be inside a container; after the first removal getParent returns null,
     * so a second call would throw NullPointerException. The main window takes priority, the
     * callback is used only when there is no main window, and with neither nothing else happens
     * after the removal.
     */
    private void sair() {
        this.getParent().remove(this);
        if (getPainelPrincipal().getMainWindow() != null) {
            getPainelPrincipal().getMainWindow().exibirCorpoPadrao();
        } else {
            if (callback != null) {
                callback.acao();
            }
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        headerPanel = new JPanel();
        titleLabel = new JLabel();
        contentPanel = new JPanel();
        sidebarPanel = new JPanel();
        menuPanel = new JPanel();
        menuFixacaoDespesaGeral = new EddyMenuLabel();
        menuFixacaoDespesaMensal = new EddyMenuLabel();
        menuProgramacaoFinanceira = new EddyMenuLabel();
        iconCalendarDown = new JLabel();
        iconCalendarUp = new JLabel();
        menuPrevisaoReceitaGeral = new EddyMenuLabel();
        menuAlteracaoPrevisaoReceita = new EddyMenuLabel();
        menuProgramacaoFinanceiraAlteracao = new EddyMenuLabel();
        menuSair = new EddyMenuLabel();
        iconAtualizar = new JLabel();
        menuTransferenciasReceber = new EddyMenuLabel();
        menuTransferenciasConceder = new EddyMenuLabel();

        // Same preferred size as the dashboard panel, so both take the same space when shown in
        // turn.
        setPreferredSize(new Dimension(138, 502));
        setLayout(new BorderLayout());

        headerPanel.setBackground(new Color(0, 0, 204));
        headerPanel.setForeground(new Color(255, 255, 255));
        headerPanel.setPreferredSize(new Dimension(100, 43));

        titleLabel.setFont(new Font("Dialog", 1, 14));
        titleLabel.setForeground(new Color(255, 255, 255));
        titleLabel.setText("PLANEJAMENTO DE PREVISÕES DA RECEITA E DESPESA");

        GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        // The title starts after the container gap, and at least 247 pixels of trailing gap follow
        // it, growing with the width.
        headerPanelLayout.setHorizontalGroup(
                headerPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(headerPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(titleLabel)
                                .addContainerGap(247, Short.MAX_VALUE))
        );
        headerPanelLayout.setVerticalGroup(
                headerPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addComponent(titleLabel, GroupLayout.DEFAULT_SIZE, 43, Short.MAX_VALUE)
        );

        add(headerPanel, BorderLayout.NORTH);

        // White centre area that holds one mounted panel at a time and takes all the space not
        // used by the header and sidebar.
        contentPanel.setBackground(new Color(255, 255, 255));
        contentPanel.setLayout(new BorderLayout());
        add(contentPanel, BorderLayout.CENTER);

        sidebarPanel.setBackground(new Color(255, 255, 255));
        sidebarPanel.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        // The explicit preferred width of 240 sets the west column. menuPanel's own preferred
        // width of 350 does not widen it, because PAGE_START stretches menuPanel to the sidebar's
        // inner width.
        sidebarPanel.setPreferredSize(new Dimension(240, 480));
        sidebarPanel.setLayout(new BorderLayout());

        menuPanel.setBackground(new Color(255, 255, 255));
        menuPanel.setPreferredSize(new Dimension(350, 496));

        menuFixacaoDespesaGeral.setBorder(null);
        menuFixacaoDespesaGeral.setText("Cronograma inicial da despesa");
        menuFixacaoDespesaGeral.setFont(new Font("SansSerif", 0, 11));
        // mouseClicked fires only when the press and release happen on the label without the
        // pointer moving, so a drag does not open the item.
        menuFixacaoDespesaGeral.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                onClickFixacaoGeral(evt);
            }
        });

        menuFixacaoDespesaMensal.setBorder(null);
        menuFixacaoDespesaMensal.setText("Alteração do cronograma da despesa");
        menuFixacaoDespesaMensal.setFont(new Font("SansSerif", 0, 11));
        menuFixacaoDespesaMensal.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                onClickFixacaoMensal(evt);
            }
        });

        menuProgramacaoFinanceira.setBorder(null);
        menuProgramacaoFinanceira.setText("Alteração do cronograma da despesa");
        menuProgramacaoFinanceira.setFont(new Font("SansSerif", 0, 11));
        menuProgramacaoFinanceira.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                onClickProgramacaoFinanceira(evt);
            }
        });

        // The icon must exist under /img on the classpath; getResource returns null for a missing
        // file, and new ImageIcon then throws during construction.
        iconCalendarDown.setIcon(new ImageIcon(getClass().getResource("/img/calendar_down_48.png")));

        iconCalendarUp.setIcon(new ImageIcon(getClass().getResource("/img/calendar_up_48.png")));

        menuPrevisaoReceitaGeral.setBorder(null);
        menuPrevisaoReceitaGeral.setText("Previsão inicial da receita");
        menuPrevisaoReceitaGeral.setFont(new Font("SansSerif", 0, 11));
        menuPrevisaoReceitaGeral.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                onClickPrevisaoReceita(evt);
            }
        });

        menuAlteracaoPrevisaoReceita.setBorder(null);
        menuAlteracaoPrevisaoReceita.setText("Alteração da previsão da receita");
        menuAlteracaoPrevisaoReceita.setFont(new Font("SansSerif", 0, 11));
        menuAlteracaoPrevisaoReceita.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                onClickAlteracaoPrevisao(evt);
            }
        });

        menuProgramacaoFinanceiraAlteracao.setBorder(null);
        menuProgramacaoFinanceiraAlteracao.setText("Alteração da previsão da receita");
        menuProgramacaoFinanceiraAlteracao.setFont(new Font("SansSerif", 0, 11));
        menuProgramacaoFinanceiraAlteracao.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                onClickProgramacaoAlteracao(evt);
            }
        });

        menuSair.setBorder(null);
        // Bold text and a return icon set the exit item apart from the section items above it.
        menuSair.setIcon(new ImageIcon(getClass().getResource("/img/retornar_16.png")));
        menuSair.setText("Sair");
        menuSair.setFont(new Font("SansSerif", 1, 11));
        menuSair.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                onClickSair(evt);
            }
        });

        iconAtualizar.setIcon(new ImageIcon(getClass().getResource("/img/atualizar2_48.png")));

        menuTransferenciasReceber.setBorder(null);
        menuTransferenciasReceber.setText("Transferências a receber");
        menuTransferenciasReceber.setFont(new Font("SansSerif", 0, 11));
        menuTransferenciasReceber.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                onClickTransferenciasReceber(evt);
            }
        });

        menuTransferenciasConceder.setBorder(null);
        menuTransferenciasConceder.setText("Transferências a conceder");
        menuTransferenciasConceder.setFont(new Font("SansSerif", 0, 11));
        menuTransferenciasConceder.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                onClickTransferenciasConceder(evt);
            }
        });

        // Puts every item in one left-aligned column after a container gap, except menuSair, which
        // starts at the left edge and has a fixed width of 153.
        GroupLayout layout = new GroupLayout(menuPanel);
        menuPanel.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(menuSair, GroupLayout.PREFERRED_SIZE, 153, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, Short.MAX_VALUE))
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(iconCalendarDown)
                                        .addComponent(menuFixacaoDespesaGeral, GroupLayout.PREFERRED_SIZE, 215, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(menuFixacaoDespesaMensal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(menuProgramacaoFinanceira, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(iconCalendarUp)
                                        .addComponent(menuPrevisaoReceitaGeral, GroupLayout.PREFERRED_SIZE, 185, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(menuAlteracaoPrevisaoReceita, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(menuProgramacaoFinanceiraAlteracao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(iconAtualizar)
                                        .addComponent(menuTransferenciasReceber, GroupLayout.PREFERRED_SIZE, 153, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(menuTransferenciasConceder, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Items run from top to bottom in three groups, each under its icon, followed by Sair.
        // Items within a group have related gaps; the groups are split by unrelated or 18-pixel
        // gaps. The bottom gap of at least 22 grows with the height.
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(iconCalendarDown)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(menuFixacaoDespesaGeral, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(menuFixacaoDespesaMensal, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(menuProgramacaoFinanceira, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(iconCalendarUp)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(menuPrevisaoReceitaGeral, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(menuAlteracaoPrevisaoReceita, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(menuProgramacaoFinanceiraAlteracao, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(iconAtualizar)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(menuTransferenciasReceber, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(menuTransferenciasConceder, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(menuSair, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(22, Short.MAX_VALUE))
        );

        // PAGE_START gives menuPanel its preferred height of 496 and keeps it at the top of the
        // sidebar.
        sidebarPanel.add(menuPanel, BorderLayout.PAGE_START);

        // WEST places the sidebar left of the content area, below the header.
        add(sidebarPanel, BorderLayout.WEST);

    }// </editor-fold>
    /**
     * Each click handler ignores the event details and only calls the show method for its item.
     */
    private void onClickFixacaoGeral(MouseEvent evt) {
        showFixacaoDespesaGeral();
    }

    private void onClickFixacaoMensal(MouseEvent evt) {
        showFixacaoDespesaMensal();
    }

    private void onClickProgramacaoFinanceira(MouseEvent evt) {
        showProgramacaoFinanceira();
    }

    private void onClickPrevisaoReceita(MouseEvent evt) {
        showPrevisaoReceita();
    }

    private void onClickAlteracaoPrevisao(MouseEvent evt) {
        showAlteracaoPrevisaoReceita();
    }

    private void onClickProgramacaoAlteracao(MouseEvent evt) {
        showProgramacaoFinanceiraAlteracao();
    }

    private void onClickSair(MouseEvent evt) {
        sair();
    }

    private void onClickTransferenciasReceber(MouseEvent evt) {
        showTransferenciasReceber();
    }

    private void onClickTransferenciasConceder(MouseEvent evt) {
        showTransferenciasConceder();
    }
}
