/*
 * Lays out seventeen numeric fields in four titled groups for editing one set of budget,
 * financial, patrimonial and variation balance objects. The constructor keeps the four objects it
 * is given and copies each of their values into a field. saveValues copies every field back
 * through the same objects' setters, so the caller's objects change in place. initComponents has
 * to run first, because it creates every field the constructor fills. On screen the groups stack
 * vertically as orçamentário, financeiro, patrimonial and variações, each stretched to the panel's
 * width.
 */
package syriria.contasanuais.balanco;

import syriria.contasanuais.balanco.xml.BalancoFinanceiro_;
import syriria.contasanuais.balanco.xml.BalancoOrcamentario_;
import syriria.contasanuais.balanco.xml.BalancoPatrimonial_;
import syriria.contasanuais.balanco.xml.DemVariacoesPatrimoniais_;

import componente.EddyNumericField;

import java.awt.Color;
import java.awt.Font;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

public class BalancoFormPanel extends JPanel {

    /**
     * The four balance objects are kept by reference from the constructor. saveValues writes into
     * them, so whoever passed them in sees the edited values after a save, with no copy to merge
     * back.
     */
    private BalancoFinanceiro_ financeiro;
    private BalancoPatrimonial_ patrimonial;
    private BalancoOrcamentario_ orcamentario;
    private DemVariacoesPatrimoniais_ variacoes;

    /**
     * The labels only carry text; after initComponents nothing reads or changes them.
     */
    private JLabel lblDotacaoAtualizada;
    private JLabel lblReceitaPrevista;
    private JLabel lblDespesaEmpenhada;
    private JLabel lblReceitaArrecadada;
    private JLabel lblSaldoAnterior;
    private JLabel lblReceitaOrcamentaria;
    private JLabel lblReceitaExtra;
    private JLabel lblDespesaOrcamentaria;
    private JLabel lblDespesaExtra;
    private JLabel lblSaldoAtual;
    private JLabel lblAtivoCirculante;
    private JLabel lblAtivoNaoCirculante;
    private JLabel lblPassivoCirculante;
    private JLabel lblPassivoNaoCirculante;
    private JLabel lblVariacoesAtivas;
    private JLabel lblVariacoesPassivas;
    private JLabel lblResultadoEconomico;
    /**
     * Each of the four titled sub-panels owns its labels and fields through its own GroupLayout,
     * so a row added to one group does not shift the others.
     */
    private JPanel panelOrcamentario;
    private JPanel panelFinanceiro;
    private JPanel panelPatrimonial;
    private JPanel panelVariacoes;
    /**
     * There is one field per balance value: four budget, six financial, four patrimonial and three
     * variation fields. The constructor fills each one, and saveValues reads each one back.
     */
    private EddyNumericField dotacaoAtualizada;
    private EddyNumericField receitaPrevista;
    private EddyNumericField resultadoEconomico;
    private EddyNumericField saldoExercicioAnterior;
    private EddyNumericField saldoExercicioAtual;
    private EddyNumericField ativoCirculante;
    private EddyNumericField ativoNaoCirculante;
    private EddyNumericField despesaEmpenhada;
    private EddyNumericField despesaExtra;
    private EddyNumericField despesaOrcamentaria;
    private EddyNumericField passivoCirculante;
    private EddyNumericField passivoNaoCirculante;
    private EddyNumericField receitaArrecadada;
    private EddyNumericField receitaExtra;
    private EddyNumericField receitaOrcamentaria;
    private EddyNumericField variacoesAtivas;
    private EddyNumericField variacoesPassivas;

    /**
     * Creates new form BalancoFormPanel
     */
    public BalancoFormPanel(BalancoFinanceiro_ f, BalancoPatrimonial_ p, BalancoOrcamentario_ o, DemVariacoesPatrimoniais_ v) {
        // This must come before the assignments and setValue calls below, because every
        // EddyNumericField is null until initComponents creates it. A null argument throws
        // NullPointerException at its first getter call; by then the fields of the groups handled
        // before it are already filled.
        initComponents();
        orcamentario = o;
        financeiro = f;
        patrimonial = p;
        variacoes = v;

        // The budget object fills the four fields of the top group.
        dotacaoAtualizada.setValue(o.getDotacaoAtualizada());
        receitaPrevista.setValue(o.getReceitaPrevista());
        despesaEmpenhada.setValue(o.getDespesaEmpenhada());
        receitaArrecadada.setValue(o.getReceitaArrecadada());

        // The financial object fills six fields. The read order here differs from the layout
        // order, but each of the six fields is set exactly once.
        saldoExercicioAtual.setValue(f.getSaldoExercicioAtual());
        despesaExtra.setValue(f.getDespesaExtra());
        despesaOrcamentaria.setValue(f.getDespesaOrcamentaria());
        receitaExtra.setValue(f.getReceitaExtra());
        receitaOrcamentaria.setValue(f.getReceitaOrcamentaria());
        saldoExercicioAnterior.setValue(f.getSaldoExercicioAnterior());

        // The patrimonial object fills the four ativo and passivo fields.
        ativoCirculante.setValue(p.getAtivoCirculante());
        ativoNaoCirculante.setValue(p.getAtivoNaoCirculante());
        passivoCirculante.setValue(p.getPassivoCirculante());
        passivoNaoCirculante.setValue(p.getPassivoNaoCirculante());

        // The variation object fills the last three fields, including resultadoEconomico. That
        // value is loaded as given, not computed from the other two.
        variacoesAtivas.setValue(v.getVariacoesAtivas());
        variacoesPassivas.setValue(v.getVariacoesPassivas());
        resultadoEconomico.setValue(v.getResultadoEconomico());
    }

    /**
     * Copies each field back into the object it came from, in the order budget, financial,
     * patrimonial, variations. A ParseException from any call ends the method at that field: the
     * setters before it have already changed their objects, and the later ones never run. A failed
     * save can therefore leave this panel's objects partly updated. A repeated call after the
     * input is corrected rewrites all seventeen values, so the end state depends only on the last
     * successful call.
     */
    public void saveValues() throws ParseException {

        orcamentario.setDotacaoAtualizada(dotacaoAtualizada.getDoubleValue());
        orcamentario.setReceitaPrevista(receitaPrevista.getDoubleValue());
        orcamentario.setDespesaEmpenhada(despesaEmpenhada.getDoubleValue());
        orcamentario.setReceitaArrecadada(receitaArrecadada.getDoubleValue());

        // The financial setters run in a different order from the constructor's reads, but they
        // cover the same six values. A parse failure here leaves all four budget values already
        // written.
        financeiro.setSaldoExercicioAnterior(saldoExercicioAnterior.getDoubleValue());
        financeiro.setSaldoExercicioAtual(saldoExercicioAtual.getDoubleValue());
        financeiro.setDespesaExtra(despesaExtra.getDoubleValue());
        financeiro.setDespesaOrcamentaria(despesaOrcamentaria.getDoubleValue());
        financeiro.setReceitaExtra(receitaExtra.getDoubleValue());
        financeiro.setReceitaOrcamentaria(receitaOrcamentaria.getDoubleValue());

        // When this group starts, the budget and financial objects are fully written.
        patrimonial.setAtivoCirculante(ativoCirculante.getDoubleValue());
        patrimonial.setAtivoNaoCirculante(ativoNaoCirculante.getDoubleValue());
        patrimonial.setPassivoCirculante(passivoCirculante.getDoubleValue());
        patrimonial.setPassivoNaoCirculante(passivoNaoCirculante.getDoubleValue());

        // The variation setters come last, so a ParseException in any earlier group leaves these
        // three values unchanged.
        variacoes.setResultadoEconomico(resultadoEconomico.getDoubleValue());
        variacoes.setVariacoesAtivas(variacoesAtivas.getDoubleValue());
        variacoes.setVariacoesPassivas(variacoesPassivas.getDoubleValue());

    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        // Creates every label, field and sub-panel first, then builds one GroupLayout per
        // sub-panel, then the outer layout. Components must exist before any layout group refers
        // to them, because addComponent with a null component fails.
        panelFinanceiro = new JPanel();
        lblSaldoAnterior = new JLabel();
        saldoExercicioAnterior = new EddyNumericField();
        lblReceitaOrcamentaria = new JLabel();
        receitaOrcamentaria = new EddyNumericField();
        lblReceitaExtra = new JLabel();
        receitaExtra = new EddyNumericField();
        lblDespesaOrcamentaria = new JLabel();
        despesaOrcamentaria = new EddyNumericField();
        lblDespesaExtra = new JLabel();
        despesaExtra = new EddyNumericField();
        lblSaldoAtual = new JLabel();
        saldoExercicioAtual = new EddyNumericField();
        panelOrcamentario = new JPanel();
        lblDotacaoAtualizada = new JLabel();
        dotacaoAtualizada = new EddyNumericField();
        lblReceitaPrevista = new JLabel();
        receitaPrevista = new EddyNumericField();
        lblDespesaEmpenhada = new JLabel();
        despesaEmpenhada = new EddyNumericField();
        lblReceitaArrecadada = new JLabel();
        receitaArrecadada = new EddyNumericField();
        panelPatrimonial = new JPanel();
        lblAtivoCirculante = new JLabel();
        ativoCirculante = new EddyNumericField();
        lblAtivoNaoCirculante = new JLabel();
        ativoNaoCirculante = new EddyNumericField();
        lblPassivoCirculante = new JLabel();
        passivoCirculante = new EddyNumericField();
        lblPassivoNaoCirculante = new JLabel();
        passivoNaoCirculante = new EddyNumericField();
        panelVariacoes = new JPanel();
        lblVariacoesAtivas = new JLabel();
        variacoesAtivas = new EddyNumericField();
        lblVariacoesPassivas = new JLabel();
        variacoesPassivas = new EddyNumericField();
        lblResultadoEconomico = new JLabel();
        resultadoEconomico = new EddyNumericField();

        // The titled border labels the group on screen; all four sub-panels get one, and their
        // layouts place content inside the border's insets.
        panelFinanceiro.setBorder(BorderFactory.createTitledBorder("Balanço Financeiro"));

        // Font style 0 is Font.PLAIN; every label and field here uses plain logical "Dialog" at
        // size 11.
        lblSaldoAnterior.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblSaldoAnterior.setText("Saldo Exercício anterior:");

        // Every value field gets the same three settings: red foreground, plain Dialog 11, and the
        // component name "VALOR". All seventeen fields share that name, so it does not tell one
        // field from another.
        saldoExercicioAnterior.setForeground(new Color(255, 0, 0));
        saldoExercicioAnterior.setFont(new Font("Dialog", 0, 11)); // NOI18N
        saldoExercicioAnterior.setName("VALOR"); // NOI18N

        lblReceitaOrcamentaria.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblReceitaOrcamentaria.setText("Total Receita Orçamentária:");

        receitaOrcamentaria.setForeground(new Color(255, 0, 0));
        receitaOrcamentaria.setFont(new Font("Dialog", 0, 11)); // NOI18N
        receitaOrcamentaria.setName("VALOR"); // NOI18N

        lblReceitaExtra.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblReceitaExtra.setText("Total Receita Extra:");

        receitaExtra.setForeground(new Color(255, 0, 0));
        receitaExtra.setFont(new Font("Dialog", 0, 11)); // NOI18N
        receitaExtra.setName("VALOR"); // NOI18N

        lblDespesaOrcamentaria.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblDespesaOrcamentaria.setText("Total Despesa Orçam.:");

        despesaOrcamentaria.setForeground(new Color(255, 0, 0));
        despesaOrcamentaria.setFont(new Font("Dialog", 0, 11)); // NOI18N
        despesaOrcamentaria.setName("VALOR"); // NOI18N

        lblDespesaExtra.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblDespesaExtra.setText("Total Despesa Extra:");

        despesaExtra.setForeground(new Color(255, 0, 0));
        despesaExtra.setFont(new Font("Dialog", 0, 11)); // NOI18N
        despesaExtra.setName("VALOR"); // NOI18N

        lblSaldoAtual.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblSaldoAtual.setText("Saldo Exercício atual:");

        saldoExercicioAtual.setForeground(new Color(255, 0, 0));
        saldoExercicioAtual.setFont(new Font("Dialog", 0, 11)); // NOI18N
        saldoExercicioAtual.setName("VALOR"); // NOI18N

        // Each sub-panel gets a GroupLayout built for that same panel. GroupLayout rejects being
        // installed on a container other than the one it was created with, so the pair of lines
        // must name the same panel.
        GroupLayout panelFinanceiroLayout = new GroupLayout(panelFinanceiro);
        panelFinanceiro.setLayout(panelFinanceiroLayout);
        // The horizontal layout forms two columns. On the left, lblSaldoAnterior, lblReceitaExtra
        // and lblDespesaExtra sit right-aligned beside their fields. Those fields sit in a
        // non-resizable parallel group, so all three take the group's width, driven by
        // saldoExercicioAnterior's preferred 118 pixels. A 30-pixel gap that can grow without
        // limit separates that from the right column, where receita orçamentária, despesa
        // orçamentária and saldo atual pair a label with a field fixed at 118 pixels. The first
        // pair is offset 3 pixels and the other two are right-aligned.
        panelFinanceiroLayout.setHorizontalGroup(
                panelFinanceiroLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(panelFinanceiroLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(panelFinanceiroLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(lblSaldoAnterior)
                                .addComponent(lblReceitaExtra)
                                .addComponent(lblDespesaExtra))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(panelFinanceiroLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(despesaExtra, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(saldoExercicioAnterior, GroupLayout.DEFAULT_SIZE, 118, Short.MAX_VALUE)
                                .addComponent(receitaExtra, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 30, Short.MAX_VALUE)
                        .addGroup(panelFinanceiroLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(panelFinanceiroLayout.createSequentialGroup()
                                        .addGap(3, 3, 3)
                                        .addComponent(lblReceitaOrcamentaria)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(receitaOrcamentaria, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE))
                                .addGroup(GroupLayout.Alignment.TRAILING, panelFinanceiroLayout.createSequentialGroup()
                                        .addComponent(lblDespesaOrcamentaria)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(despesaOrcamentaria, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE))
                                .addGroup(GroupLayout.Alignment.TRAILING, panelFinanceiroLayout.createSequentialGroup()
                                        .addComponent(lblSaldoAtual)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(saldoExercicioAtual, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap())
        );
        // The vertical layout has three baseline-aligned rows that pair the columns: saldo
        // anterior with receita orçamentária, receita extra with despesa orçamentária, and despesa
        // extra with saldo atual. The closing gap can grow without limit, so any extra height
        // collects below the last row instead of stretching the fields.
        panelFinanceiroLayout.setVerticalGroup(
                panelFinanceiroLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(panelFinanceiroLayout.createSequentialGroup()
                        .addGroup(panelFinanceiroLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(lblSaldoAnterior)
                                .addComponent(receitaOrcamentaria, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(saldoExercicioAnterior, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(lblReceitaOrcamentaria))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(panelFinanceiroLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(despesaOrcamentaria, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(receitaExtra, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(lblDespesaOrcamentaria)
                                .addComponent(lblReceitaExtra))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(panelFinanceiroLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(despesaExtra, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(saldoExercicioAtual, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(lblSaldoAtual)
                                .addComponent(lblDespesaExtra))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The budget group follows the same pattern as the financial one: label and field setup
        // first, then its own GroupLayout.
        panelOrcamentario.setBorder(BorderFactory.createTitledBorder("Balanço Orçamentário"));

        lblDotacaoAtualizada.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblDotacaoAtualizada.setText("Dotação atualizada:");

        // This uses the same red, plain Dialog 11 and "VALOR" settings as every other value field,
        // so a restyle has to touch all seventeen.
        dotacaoAtualizada.setForeground(new Color(255, 0, 0));
        dotacaoAtualizada.setFont(new Font("Dialog", 0, 11)); // NOI18N
        dotacaoAtualizada.setName("VALOR"); // NOI18N

        lblReceitaPrevista.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblReceitaPrevista.setText("Receita Prevista atualizada:");

        receitaPrevista.setForeground(new Color(255, 0, 0));
        receitaPrevista.setFont(new Font("Dialog", 0, 11)); // NOI18N
        receitaPrevista.setName("VALOR"); // NOI18N

        lblDespesaEmpenhada.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblDespesaEmpenhada.setText("Total Despesa empenhada:");

        despesaEmpenhada.setForeground(new Color(255, 0, 0));
        despesaEmpenhada.setFont(new Font("Dialog", 0, 11)); // NOI18N
        despesaEmpenhada.setName("VALOR"); // NOI18N

        lblReceitaArrecadada.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblReceitaArrecadada.setText("Total Receita arrecadada:");

        receitaArrecadada.setForeground(new Color(255, 0, 0));
        receitaArrecadada.setFont(new Font("Dialog", 0, 11)); // NOI18N
        receitaArrecadada.setName("VALOR"); // NOI18N

        // The budget group uses two rows of two label–field pairs, narrower than the financial
        // group's three rows.
        GroupLayout panelOrcamentarioLayout = new GroupLayout(panelOrcamentario);
        panelOrcamentario.setLayout(panelOrcamentarioLayout);
        // Horizontally, lblDespesaEmpenhada and lblDotacaoAtualizada align on their right edges.
        // dotacaoAtualizada is fixed at 118 pixels, and despesaEmpenhada stretches to match it
        // inside the non-resizable group. A 19-pixel gap, growable without limit, leads to the
        // right column, where receita prevista and receita arrecadada each pair a label with a
        // 118-pixel field, right-aligned as one block.
        panelOrcamentarioLayout.setHorizontalGroup(
                panelOrcamentarioLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(panelOrcamentarioLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(panelOrcamentarioLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(lblDespesaEmpenhada)
                                .addComponent(lblDotacaoAtualizada))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(panelOrcamentarioLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(dotacaoAtualizada, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE)
                                .addComponent(despesaEmpenhada, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 19, Short.MAX_VALUE)
                        .addGroup(panelOrcamentarioLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addGroup(panelOrcamentarioLayout.createSequentialGroup()
                                        .addComponent(lblReceitaPrevista)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(receitaPrevista, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE))
                                .addGroup(panelOrcamentarioLayout.createSequentialGroup()
                                        .addComponent(lblReceitaArrecadada)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(receitaArrecadada, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap())
        );
        // Vertically there are two baseline rows: dotação with receita prevista, and despesa
        // empenhada with receita arrecadada. lblReceitaArrecadada is pinned to a height of 16
        // pixels rather than its preferred height. The trailing gap absorbs extra height.
        panelOrcamentarioLayout.setVerticalGroup(
                panelOrcamentarioLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(panelOrcamentarioLayout.createSequentialGroup()
                        .addGroup(panelOrcamentarioLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(receitaPrevista, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(dotacaoAtualizada, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(lblDotacaoAtualizada)
                                .addComponent(lblReceitaPrevista))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(panelOrcamentarioLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(lblDespesaEmpenhada)
                                .addComponent(receitaArrecadada, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(despesaEmpenhada, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(lblReceitaArrecadada, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The patrimonial group lists circulante and não circulante totals for ativo and passivo,
        // two of each.
        panelPatrimonial.setBorder(BorderFactory.createTitledBorder("Balanço Patrimonial"));

        // The label text matches the field it precedes; the layout below decides which field each
        // label sits beside.
        lblAtivoCirculante.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblAtivoCirculante.setText("Total Ativo Circulante:");

        ativoCirculante.setForeground(new Color(255, 0, 0));
        ativoCirculante.setFont(new Font("Dialog", 0, 11)); // NOI18N
        ativoCirculante.setName("VALOR"); // NOI18N

        lblAtivoNaoCirculante.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblAtivoNaoCirculante.setText("Total Ativo Não Circulante:");

        ativoNaoCirculante.setForeground(new Color(255, 0, 0));
        ativoNaoCirculante.setFont(new Font("Dialog", 0, 11)); // NOI18N
        ativoNaoCirculante.setName("VALOR"); // NOI18N

        lblPassivoCirculante.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblPassivoCirculante.setText("Total Passivo Circulante:");

        passivoCirculante.setForeground(new Color(255, 0, 0));
        passivoCirculante.setFont(new Font("Dialog", 0, 11)); // NOI18N
        passivoCirculante.setName("VALOR"); // NOI18N

        lblPassivoNaoCirculante.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblPassivoNaoCirculante.setText("Total Passivo Não Circulante:");

        passivoNaoCirculante.setForeground(new Color(255, 0, 0));
        passivoNaoCirculante.setFont(new Font("Dialog", 0, 11)); // NOI18N
        passivoNaoCirculante.setName("VALOR"); // NOI18N

        // This layout mirrors the budget group's two-by-two grid, with its own gap sizes.
        GroupLayout panelPatrimonialLayout = new GroupLayout(panelPatrimonial);
        panelPatrimonial.setLayout(panelPatrimonialLayout);
        // Horizontally, lblAtivoCirculante and lblPassivoCirculante sit right-aligned and
        // separated from their fields by a related gap, smaller than the unrelated gap used in the
        // two groups above. ativoCirculante is fixed at 118 pixels, and passivoCirculante
        // stretches to that width in the non-resizable group. A 31-pixel growable gap leads to the
        // não circulante pairs, whose fields are also fixed at 118 pixels.
        panelPatrimonialLayout.setHorizontalGroup(
                panelPatrimonialLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(panelPatrimonialLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(panelPatrimonialLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(lblAtivoCirculante)
                                .addComponent(lblPassivoCirculante))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(panelPatrimonialLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(ativoCirculante, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE)
                                .addComponent(passivoCirculante, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 31, Short.MAX_VALUE)
                        .addGroup(panelPatrimonialLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(GroupLayout.Alignment.TRAILING, panelPatrimonialLayout.createSequentialGroup()
                                        .addComponent(lblAtivoNaoCirculante)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(ativoNaoCirculante, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE))
                                .addGroup(GroupLayout.Alignment.TRAILING, panelPatrimonialLayout.createSequentialGroup()
                                        .addComponent(lblPassivoNaoCirculante)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(passivoNaoCirculante, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap())
        );
        // There are two baseline rows: ativo circulante beside ativo não circulante, and passivo
        // circulante beside passivo não circulante. Extra height goes to the bottom gap.
        panelPatrimonialLayout.setVerticalGroup(
                panelPatrimonialLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(panelPatrimonialLayout.createSequentialGroup()
                        .addGroup(panelPatrimonialLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(ativoCirculante, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(ativoNaoCirculante, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(lblAtivoCirculante)
                                .addComponent(lblAtivoNaoCirculante))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(panelPatrimonialLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(passivoNaoCirculante, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(passivoCirculante, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(lblPassivoCirculante)
                                .addComponent(lblPassivoNaoCirculante))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The variation group has three fields, so its grid leaves one cell empty.
        panelVariacoes.setBorder(BorderFactory.createTitledBorder("Demonstrativo das Variações Patrimoniais"));

        lblVariacoesAtivas.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblVariacoesAtivas.setText("Total Variações Ativas:");

        variacoesAtivas.setForeground(new Color(255, 0, 0));
        variacoesAtivas.setFont(new Font("Dialog", 0, 11)); // NOI18N
        variacoesAtivas.setName("VALOR"); // NOI18N

        lblVariacoesPassivas.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblVariacoesPassivas.setText("Total Variações Passivas:");

        variacoesPassivas.setForeground(new Color(255, 0, 0));
        variacoesPassivas.setFont(new Font("Dialog", 0, 11)); // NOI18N
        variacoesPassivas.setName("VALOR"); // NOI18N

        lblResultadoEconomico.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblResultadoEconomico.setText("Resultado Econômico:");

        // resultadoEconomico is an ordinary editable field like the others; nothing here ties its
        // value to the two variation totals.
        resultadoEconomico.setForeground(new Color(255, 0, 0));
        resultadoEconomico.setFont(new Font("Dialog", 0, 11)); // NOI18N
        resultadoEconomico.setName("VALOR"); // NOI18N

        // Unlike the other groups, the right side here is a single label–field pair placed
        // directly in the row, not a nested column.
        GroupLayout panelVariacoesLayout = new GroupLayout(panelVariacoes);
        panelVariacoes.setLayout(panelVariacoesLayout);
        // Horizontally, lblVariacoesAtivas and lblResultadoEconomico align right in the left
        // column. Their fields share a non-resizable group whose width comes from
        // variacoesAtivas's preferred 117 pixels. A 51-pixel gap, growable without limit, then
        // leads to lblVariacoesPassivas and its 118-pixel field, which appear only once.
        panelVariacoesLayout.setHorizontalGroup(
                panelVariacoesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(panelVariacoesLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(panelVariacoesLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(lblVariacoesAtivas)
                                .addComponent(lblResultadoEconomico))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(panelVariacoesLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(resultadoEconomico, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(variacoesAtivas, GroupLayout.DEFAULT_SIZE, 117, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 51, Short.MAX_VALUE)
                        .addComponent(lblVariacoesPassivas)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(variacoesPassivas, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())
        );
        // The first baseline row holds both variation totals. The second holds only resultado
        // econômico, leaving the right side of that row empty.
        panelVariacoesLayout.setVerticalGroup(
                panelVariacoesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(panelVariacoesLayout.createSequentialGroup()
                        .addGroup(panelVariacoesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(variacoesPassivas, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(lblVariacoesPassivas)
                                .addComponent(lblVariacoesAtivas)
                                .addComponent(variacoesAtivas, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(panelVariacoesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(resultadoEconomico, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(lblResultadoEconomico))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The outer layout gives all four sub-panels the full width between the container gaps, so
        // the wide growable gaps inside each group absorb any extra width.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // All four sub-panels share one leading parallel group. The widest preferred sub-panel
        // sets the panel's preferred width, and the others stretch to it.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(panelVariacoes, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(panelPatrimonial, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(panelOrcamentario, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(panelFinanceiro, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap())
        );
        // The vertical order is orçamentário, financeiro, patrimonial, variações, each at its
        // preferred height, independent of the order the components were created in. Extra height
        // goes to the final gap, so the sub-panels keep their size when the tab grows.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(panelOrcamentario, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(panelFinanceiro, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(panelPatrimonial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(panelVariacoes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }
}
