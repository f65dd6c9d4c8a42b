/*
 * Lets the user type an empenho number, looks up its ID_REGEMPENHO for the configured organ and
 * current exercise, and loads that empenho into an embedded EmpenhoSearchPanel. The constructor
 * takes the search panel's painelBusca out of its own top area and places it beside the number
 * field. The rest of the search panel goes below, starting disabled. Enter in the field and the
 * Selecionar button both run buscarEmpenho, which enables the search panel on a hit and disables
 * it with an alert on a miss. Events from the search panel are relayed to the Callback given to
 * this panel.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Callback;
import componente.EddyNumericField;
import componente.Util;

import contabil.AccountingDialogs;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

public class EmpenhoSelectorPanel extends JPanel
{
    private Acesso acesso;
    /**
     * Null until a lookup succeeds, and set back to null whenever a lookup finds nothing.
     */
    private Integer empenhoId;
    private EmpenhoSearchPanel pesquisa;
    private Callback callback;
    private JButton btnSelecionar;
    private JLabel lblEmpenho;
    private JPanel panelTopo;
    private JPanel panelPesquisa;
    private JPanel panelBase;
    private EddyNumericField txtEmpenho;

    /**
     * initComponents must run first, because it creates panelPesquisa and panelBase, which receive
     * the search panel's parts below.
     */
    public EmpenhoSelectorPanel(Acesso acesso, Callback callback)
    {
        initComponents();
        this.acesso = acesso;
        this.callback = callback;

        // Adiciona a pesquisa no painel base
        pesquisa = new EmpenhoSearchPanel(new Callback(){

            @Override
            public void acao()
            {
                // Reads the outer callback field when the event fires, not when the search panel
                // is built, so it always uses the callback this panel holds at that moment.
                EmpenhoSelectorPanel.this.callback.acao();
            }
        },
                acesso);
        // The search panel's own top area is hidden and its painelBusca moved into panelPesquisa,
        // so the search box sits on the same row as the empenho number.
        pesquisa.painelTopo.setVisible(false);
        JPanel painelBusca  = pesquisa.painelBusca;
        pesquisa.painelTopo.remove(painelBusca);
        panelPesquisa.add(painelBusca, BorderLayout.CENTER);

        panelBase.add(pesquisa);
        // Starts disabled and marked inactive, so the search is not usable before an empenho has
        // been chosen.
        pesquisa.setEnabled(false);
        pesquisa.ativo = false;
    }

    /**
     * Search fields and results are both cleared before the result is checked, so a failed lookup
     * also leaves an empty search. Only TIPO_DESPESA 'EMO' rows count, and if several rows match,
     * the first one returned is used.
     */
    private void buscarEmpenho()
    {
        // Busca o id_regempenho
        String sql = "select ID_REGEMPENHO" +
                     " from CONTABIL_EMPENHO where ID_EMPENHO = " +
                     Util.parseSqlInt(txtEmpenho.getText()) + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
                     " and ID_EXERCICIO = " + AccountingDialogs.exercicio +
                     " and TIPO_DESPESA = 'EMO'";

        // The cast below treats the first row as an Object[] whose first element is an Integer
        // holding the ID_REGEMPENHO.
        Vector resultado = acesso.getVector(sql);
        pesquisa.limparPesquisa();
        pesquisa.limparResultados();

        if (resultado.isEmpty())
        {
            empenhoId = null;
            pesquisa.setEnabled(false);
            Util.mensagemAlerta("O empenho digitado não existe!");
            return;
        }

        // Determina o empenho pelo ID do empenho
        empenhoId = (Integer)((Object[])resultado.get(0))[0];

        // The empenho is loaded before the panel is enabled, and focus then goes to the search's
        // campoFoco so the user can type straight away.
        pesquisa.carregarEmpenho(empenhoId);
        pesquisa.setEnabled(true);

        // Dá o foco no campo da pesquisa
        pesquisa.campoFoco.requestFocus();
    }

    private void initComponents() {

        panelTopo = new JPanel();
        lblEmpenho = new JLabel();
        txtEmpenho = new EddyNumericField();
        btnSelecionar = new JButton();
        panelPesquisa = new JPanel();
        panelBase = new JPanel();

        lblEmpenho.setFont(new java.awt.Font("Dialog", 1, 11));
        lblEmpenho.setForeground(java.awt.Color.blue);
        lblEmpenho.setText("Empenho N\u00b0:");
        txtEmpenho.setForeground(java.awt.Color.blue);
        txtEmpenho.setDecimalFormat("");
        txtEmpenho.setFont(new java.awt.Font("Dialog", 1, 11));
        // Integer-only input. Util.parseSqlInt converts this text before it enters the lookup SQL.
        txtEmpenho.setIntegerOnly(true);
        txtEmpenho.setName("");
        txtEmpenho.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                onEnterPressed(evt);
            }
        });

        btnSelecionar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnSelecionar.setText("Selecionar");
        btnSelecionar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSelecionarClick(evt);
            }
        });

        panelPesquisa.setLayout(new BorderLayout());

        GroupLayout layoutTopo = new GroupLayout(panelTopo);
        panelTopo.setLayout(layoutTopo);
        layoutTopo.setHorizontalGroup(
            layoutTopo.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layoutTopo.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblEmpenho)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtEmpenho, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnSelecionar)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(panelPesquisa, GroupLayout.DEFAULT_SIZE, 174, Short.MAX_VALUE))
        );
        layoutTopo.setVerticalGroup(
            layoutTopo.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layoutTopo.createSequentialGroup()
                .addContainerGap()
                .addGroup(layoutTopo.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblEmpenho)
                    .addComponent(txtEmpenho, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnSelecionar, GroupLayout.DEFAULT_SIZE, 22, Short.MAX_VALUE))
                .addContainerGap())
            .addComponent(panelPesquisa, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 46, Short.MAX_VALUE)
        );

        // panelBase starts disabled, matching the disabled search panel it will hold.
        panelBase.setEnabled(false);
        panelBase.setLayout(new BorderLayout());

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(panelTopo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(panelBase, GroupLayout.DEFAULT_SIZE, 416, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(panelTopo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(panelBase, GroupLayout.DEFAULT_SIZE, 209, Short.MAX_VALUE))
        );
    }

    /**
     * Enter runs the same lookup as the Selecionar button.
     */
    private void onEnterPressed(KeyEvent evt) { if (evt.getKeyChar() == '\n') buscarEmpenho(); }
    private void onSelecionarClick(ActionEvent evt) { buscarEmpenho(); }

}
