/*
 * Builds the Opções side panel: a title bar, three links that open print dialogs, and a checkbox
 * that changes which accounts the shared ContasGridPanel lists. Each link creates a fresh dialog
 * on every click and places it relative to janelaPai before showing it. The checkbox writes a SQL
 * fragment into grid.filtroAtivo and then asks the grid to reload, so the grid's query depends on
 * state this panel sets. abrirEOA is public and opens the annulment report from AccountingDialogs
 * static values.
 */
package syriria.contasanuais.conciliacoes;

import componente.Acesso;
import componente.Callback;
import componente.EddyLinkLabel;

import contabil.AccountingDialogs;
import contabil.R.RelatorioAnulacaoEmpenho;
import contabil.ImprimirConciliacaoDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Holds references supplied by its owner; the grid is shared with it, and this panel changes that
 * grid's filter.
 */
public class OpcoesConciliacaoPanel extends JPanel {
    public OpcoesConciliacaoPanel(Acesso acesso, Callback callback, Component janelaPai, ContasGridPanel grid) {
        // initComponents runs before the fields are assigned. The listeners read acesso, janelaPai
        // and grid only when an event fires, after construction has finished.
        initComponents();
        this.acesso = acesso;
        this.callback = callback;
        this.janelaPai = janelaPai;
        this.grid = grid;
    }
    
    /**
     * Opens the annulment report using the AccountingDialogs values current at the time of the call.
     */
    public void abrirEOA() {
        // A new report window is created and shown on each call; the empty string and "EOA" are
        // passed as they stand.
        new RelatorioAnulacaoEmpenho(
            acesso,
            AccountingDialogs.ConfigData.idOrgao,
            AccountingDialogs.exercicio,
            AccountingDialogs.RefData.login,
            AccountingDialogs.getPartnerDescription(),
            AccountingDialogs.permiteEdicao,
            "",
            "EOA").setVisible(true);
    }
    
    ///////////////////////////////////////////////////////
    
    private Acesso acesso;
    private Callback callback;
    private Component janelaPai;
    /**
     * Shared with the owner; onMostrarInativasChange writes its filtroAtivo field and then calls
     * its preencherGrid.
     */
    private ContasGridPanel grid;
    private JCheckBox chkMostrarInativas;
    private JLabel lblOpcoes;
    private JPanel painelTitulo;
    private EddyLinkLabel lnkImprimirConciliacao1;
    private EddyLinkLabel lnkImprimirConferencia;
    private EddyLinkLabel lnkImprimirConciliacao2;

    private void initComponents() {  
        painelTitulo = new JPanel();
        lblOpcoes = new JLabel();
        chkMostrarInativas = new JCheckBox();
        lnkImprimirConciliacao1 = new EddyLinkLabel();
        lnkImprimirConferencia = new EddyLinkLabel();
        lnkImprimirConciliacao2 = new EddyLinkLabel();
        
        painelTitulo.setBackground(new Color(230, 225, 216));
        
        lblOpcoes.setFont(new Font("Dialog", 1, 11));
        lblOpcoes.setText("Opções");
        
        GroupLayout painelTituloLayout = new GroupLayout(painelTitulo);
        painelTitulo.setLayout(painelTituloLayout);
        painelTituloLayout.setHorizontalGroup(
            painelTituloLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelTituloLayout.createSequentialGroup()
                .add(lblOpcoes)
                .addContainerGap(131, Short.MAX_VALUE))
        );
        painelTituloLayout.setVerticalGroup(
            painelTituloLayout.createParallelGroup(GroupLayout.LEADING)
            .add(lblOpcoes, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );
        
        chkMostrarInativas.setFont(new Font("Dialog", 0, 11));
        chkMostrarInativas.setText("Mostrar Inativas");
        chkMostrarInativas.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent ev) {
                onMostrarInativasChange(ev);
            }
        });
        
        lnkImprimirConciliacao1.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_16.png")));
        lnkImprimirConciliacao1.setText("Imprimir Conciliação 1");
        lnkImprimirConciliacao1.setFont(new Font("Dialog", 0, 11));
        lnkImprimirConciliacao1.addMouseListener(new MouseAdapter() {
            @Override public void mouseClicked(MouseEvent ev) {
                onImprimirConciliacao1Click(ev);
            }
        });
        
        lnkImprimirConferencia.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_16.png")));
        lnkImprimirConferencia.setText("Imprimir Conferência");
        lnkImprimirConferencia.setFont(new Font("Dialog", 0, 11));
        lnkImprimirConferencia.addMouseListener(new MouseAdapter() {
            @Override public void mouseClicked(MouseEvent ev) {
                onImprimirConferenciaClick(ev);
            }
        });
        
        lnkImprimirConciliacao2.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_16.png")));
        lnkImprimirConciliacao2.setText("Imprimir Conciliação 2");
        lnkImprimirConciliacao2.setFont(new Font("Dialog", 0, 11));
        lnkImprimirConciliacao2.addMouseListener(new MouseAdapter() {
            @Override public void mouseClicked(MouseEvent ev) {
                onImprimirConciliacao2Click(ev);
            }
        });
        
        // The title bar fills the width; the two Conciliação links share a non-resizable column
        // whose width follows the wider of them, with at least 38 pixels of free space after it.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, painelTitulo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(chkMostrarInativas)
                    .add(lnkImprimirConferencia, GroupLayout.DEFAULT_SIZE, 149, Short.MAX_VALUE))
                .addContainerGap())
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.TRAILING, false)
                    .add(GroupLayout.LEADING, lnkImprimirConciliacao2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, lnkImprimirConciliacao1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(38, Short.MAX_VALUE))
        );
        // Top to bottom: title, Conciliação 1, Conciliação 2, Conferência, then the checkbox after
        // a larger gap; the bottom gap of at least 42 pixels takes any extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(painelTitulo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lnkImprimirConciliacao1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lnkImprimirConciliacao2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lnkImprimirConferencia, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(chkMostrarInativas)
                .addContainerGap(42, Short.MAX_VALUE))
        );
    }    

    private void onMostrarInativasChange(ActionEvent ev) {
        // Checked, the filter becomes a blank fragment, so no condition on c.ativo is supplied and
        // inactive accounts can appear. Unchecked, the fragment limits rows to c.ativo = 'S'.
        if (chkMostrarInativas.isSelected())
            grid.filtroAtivo = " ";
        else
            grid.filtroAtivo = " and c.ativo = 'S'"; 
        // preencherGrid is called right after the assignment so the grid is rebuilt with the new
        // filter.
        grid.preencherGrid();
    }

    private void onImprimirConciliacao1Click(MouseEvent ev) {
        // The two conciliation links differ only in the number, 1 or 2, passed to
        // ImprimirConciliacaoDialog along with acesso.
        ImprimirConciliacaoDialog conciliacao = new ImprimirConciliacaoDialog(acesso, 1);
        // Positioning happens after construction and before setVisible, so the dialog appears
        // placed against the owning window.
        conciliacao.setLocationRelativeTo(janelaPai);
        conciliacao.setVisible(true);
    }

    private void onImprimirConciliacao2Click(MouseEvent ev) {
        ImprimirConciliacaoDialog conciliacao = new ImprimirConciliacaoDialog(acesso, 2);
        conciliacao.setLocationRelativeTo(janelaPai);
        conciliacao.setVisible(true);
    }
    
    private void onImprimirConferenciaClick(MouseEvent ev) {
        // setLocationRelativeTo runs after the ImprimirConferenciaDialog constructor, so it
        // replaces the placement that constructor made with centralizar.
        ImprimirConferenciaDialog conciliacao1 = new ImprimirConferenciaDialog(acesso);
        conciliacao1.setLocationRelativeTo(janelaPai);
        conciliacao1.setVisible(true);
    }    
}
