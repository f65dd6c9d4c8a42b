/*
 * Report panel for the accounting module: a type combo lists report headers and entries, and the
 * selected index picks both the report class run by gerarRelatorio and the default file name from
 * getNomeArquivo. Depending on the type, onTipoAlterado shows a period combo filled with months or
 * with bimesters, or hides it. For the bimester reports, onPeriodoAlterado turns the chosen
 * bimester into a start and end month that are kept in fields and passed to those reports. Each
 * report receives the text area, the year from the spinner and, where needed, the period. Save
 * writes the area's text to a file chosen in a save dialog, and close removes the panel from its
 * parent and asks the main frame to show its default body.
 */
package contabil;

import budget.report.AnnexBalanceReport;
import budget.report.AnnualFunctionExpenseReport;
import budget.report.ComparativoDespesa;
import budget.report.ComprasReport;
import budget.report.DemonstracaoDespesaGrupos;
import budget.report.DespesaPorGrupo;
import budget.report.ExpenseSourceReport;
import budget.report.FunctionExpenseReport;
import budget.report.ResourceExpenseReport;
import budget.report.RevenueBudgetReport;
import budget.report.RevenueCategoryReport;
import budget.report.RevenueComparisonReport;
import budget.report.TributosArrecadadosReport;
import budget.report.UnitExpenseReport;
import budget.report.UnitExpenseReport2;

import componente.Acesso;
import componente.HotkeyPanel;
import componente.Util;

import comum.modelo.FrmPrincipal;

import eddydata.sql.Valor;

import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.JFileChooser;

public class RelatorioContabil extends HotkeyPanel {

    private Acesso acesso;
    private FrmPrincipal principal;
    /**
     * Start and end month of the selected bimester; they are assigned only in onPeriodoAlterado
     * and read by the reports at indices 16 to 20.
     */
    private int periodoInicio, periodoFim;

    protected void eventoF3() {
    }

    protected void eventoF4() {
    }

    protected void eventoF5() {
    }

    protected void eventoF7() {
    }

    protected void eventoF8() {
    }

    /**
     * F12 follows the Close button: it acts only while that button is enabled.
     */
    protected void eventoF12() {
        if (fecharButton.isEnabled()) {
            fechar();
        }
    }

    public RelatorioContabil(FrmPrincipal principal, Acesso acesso) {
        this.principal = principal;
        this.acesso = acesso;
        // initComponents must come first, because the fill methods below use the combos it creates
        // and the listeners it attaches.
        initComponents();
        // The first item added to the empty type combo becomes selected and fires onTipoAlterado
        // at index 0, which hides the period combo and its label. preencherMeses then fills that
        // hidden combo.
        preencherTipos();
        preencherMeses();
        // The year spinner starts at the current exercise; every report reads it back through
        // Util.extrairInteiro.
        exercicioSpinner.setValue(AccountingDialogs.exercicio);
    }

    /**
     * Abre um seletor de arquivos e pede um nome de arquivo para ser salvo.
     */
    private void escolherArquivo() {
        Object[] os = new Object[4];
        final JFileChooser seletor = new JFileChooser();

        seletor.setDialogTitle("Salvar arquivo...");

        seletor.setApproveButtonText("Salvar");

        seletor.setDialogType(JFileChooser.SAVE_DIALOG);

        if (seletor.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {

        }
    }

    /**
     * Clears the combo first so switching between types replaces the entries instead of appending
     * to them. Entry index i stands for bimester i + 1, which onPeriodoAlterado turns into months
     * 2i + 1 and 2i + 2.
     */
    private void preencherBimestres() {
        periodoCombo.removeAllItems();
        
        Valor valor = new Valor();
        valor.setAlias("1º BIMESTRE");
        valor.setValor("1");
        // Adding the first entry to the emptied combo selects it, which runs onPeriodoAlterado;
        // for types 16 to 21 this resets the period to months 1 and 2.
        periodoCombo.addItem(valor);
        
        Valor valor2 = new Valor();
        valor2.setAlias("2º BIMESTRE");
        valor2.setValor("2");
        periodoCombo.addItem(valor2);
        
        Valor valor3 = new Valor();
        valor3.setAlias("3º BIMESTRE");
        valor3.setValor("3");
        periodoCombo.addItem(valor3);
        
        Valor valor4 = new Valor();
        valor4.setAlias("4º BIMESTRE");
        valor4.setValor("4");
        periodoCombo.addItem(valor4);
        
        Valor valor5 = new Valor();
        valor5.setAlias("5º BIMESTRE");
        valor5.setValor("5");
        periodoCombo.addItem(valor5);
        
        Valor valor6 = new Valor();
        valor6.setAlias("6º BIMESTRE");
        valor6.setValor("6");
        periodoCombo.addItem(valor6);
    }

    /**
     * Twelve entries in calendar order; gerarRelatorio passes the selected index plus one as the
     * month, so the order here must stay January to December.
     */
    private void preencherMeses() {
        periodoCombo.removeAllItems();
        
        Valor valor1 = new Valor();
        valor1.setAlias("JANEIRO");
        valor1.setValor("1");
        periodoCombo.addItem(valor1);
        
        Valor valor2 = new Valor();
        valor2.setAlias("FEVEREIRO");
        valor2.setValor("2");
        periodoCombo.addItem(valor2);
        
        Valor valor3 = new Valor();
        valor3.setAlias("MARÇO");
        valor3.setValor("3");
        periodoCombo.addItem(valor3);
        
        Valor valor4 = new Valor();
        valor4.setAlias("ABRIL");
        valor4.setValor("4");
        periodoCombo.addItem(valor4);
        
        Valor valor5 = new Valor();
        valor5.setAlias("MAIO");
        valor5.setValor("5");
        periodoCombo.addItem(valor5);
        
        Valor valor6 = new Valor();
        valor6.setAlias("JUNHO");
        valor6.setValor("6");
        periodoCombo.addItem(valor6);
        
        Valor valor7 = new Valor();
        valor7.setAlias("JULHO");
        valor7.setValor("7");
        periodoCombo.addItem(valor7);
        
        Valor valor8 = new Valor();
        valor8.setAlias("AGOSTO");
        valor8.setValor("8");
        periodoCombo.addItem(valor8);
        
        Valor valor9 = new Valor();
        valor9.setAlias("SETEMBRO");
        valor9.setValor("9");
        periodoCombo.addItem(valor9);
        
        Valor valor10 = new Valor();
        valor10.setAlias("OUTUBRO");
        valor10.setValor("10");
        periodoCombo.addItem(valor10);
        
        Valor valor11 = new Valor();
        valor11.setAlias("NOVEMBRO");
        valor11.setValor("11");
        periodoCombo.addItem(valor11);
        
        Valor valor12 = new Valor();
        valor12.setAlias("DEZEMBRO");
        valor12.setValor("12");
        periodoCombo.addItem(valor12);
    }

    /**
     * Gera o relatório na área de texto. Cada posição do combo de tipos
     * corresponde a uma classe de relatório específica.
     */
    private void gerarRelatorio() {
        // Tests the type index directly, so the indices below must match the item order set in
        // preencherTipos. Header and separator rows (0, 4, 5, 7, 8, 14, 15, 21) match no branch,
        // and for them nothing is generated.
        if (tipoCombo.getSelectedIndex() == 1) {
            AnnexBalanceReport relatorio = new AnnexBalanceReport(acesso, Util.extrairInteiro(exercicioSpinner.getValue()));
            relatorio.fillReport(areaTexto);
        } else if (tipoCombo.getSelectedIndex() == 2) {
            RevenueComparisonReport relatorio = new RevenueComparisonReport(acesso, Util.extrairInteiro(exercicioSpinner.getValue()));
            relatorio.printReport(areaTexto);
        } else if (tipoCombo.getSelectedIndex() == 3) {
            ComparativoDespesa relatorio = new ComparativoDespesa(acesso, Util.extrairInteiro(exercicioSpinner.getValue()));
            relatorio.imprimir(areaTexto);
        }else if (tipoCombo.getSelectedIndex() == 6) {
            // The month is the combo index plus one, e.g. MARÇO at index 2 gives month 3.
            TributosArrecadadosReport objTributos = new TributosArrecadadosReport(acesso, Util.extrairInteiro(exercicioSpinner.getValue()), periodoCombo.getSelectedIndex() + 1);
            objTributos.gerar(areaTexto);
        } else if (tipoCombo.getSelectedIndex() == 9) {
            RevenueBudgetReport relatorio = new RevenueBudgetReport(acesso, Util.extrairInteiro(exercicioSpinner.getValue()));
            relatorio.render(areaTexto);
        } else if (tipoCombo.getSelectedIndex() == 10) {
            UnitExpenseReport2 relatorio = new UnitExpenseReport2(acesso, Util.extrairInteiro(exercicioSpinner.getValue()));
            relatorio.printReport(areaTexto);
        } else if (tipoCombo.getSelectedIndex() == 11) {
            AnnualFunctionExpenseReport objFuncoes = new AnnualFunctionExpenseReport(acesso, Util.extrairInteiro(exercicioSpinner.getValue()));
            objFuncoes.gerar(areaTexto);
        } else if (tipoCombo.getSelectedIndex() == 12) {
            ResourceExpenseReport relatorio = new ResourceExpenseReport(acesso, Util.extrairInteiro(exercicioSpinner.getValue()));
            relatorio.render(areaTexto);
        } else if (tipoCombo.getSelectedIndex() == 13) {
            DespesaPorGrupo relatorio = new DespesaPorGrupo(acesso, Util.extrairInteiro(exercicioSpinner.getValue()));
            relatorio.imprimir(areaTexto);
        } else if (tipoCombo.getSelectedIndex() == 16) {
            // Indices 16 to 20 pass the bimester range kept in periodoInicio/periodoFim together
            // with the selected entry's toString() as the period label.
            RevenueCategoryReport relatorio = new RevenueCategoryReport(acesso, Util.extrairInteiro(exercicioSpinner.getValue()), periodoInicio, periodoFim, periodoCombo.getSelectedItem().toString());
            relatorio.render(areaTexto);
        } else if (tipoCombo.getSelectedIndex() == 17) {
            UnitExpenseReport relatorio = new UnitExpenseReport(acesso, Util.extrairInteiro(exercicioSpinner.getValue()), periodoInicio, periodoFim, periodoCombo.getSelectedItem().toString());
            relatorio.render(areaTexto);
        } else if (tipoCombo.getSelectedIndex() == 18) {
            FunctionExpenseReport relatorio = new FunctionExpenseReport(acesso, Util.extrairInteiro(exercicioSpinner.getValue()), periodoInicio, periodoFim, periodoCombo.getSelectedItem().toString());
            relatorio.printReport(areaTexto);
        } else if (tipoCombo.getSelectedIndex() == 19) {
            ExpenseSourceReport relatorio = new ExpenseSourceReport(acesso, Util.extrairInteiro(exercicioSpinner.getValue()), periodoInicio, periodoFim, periodoCombo.getSelectedItem().toString());
            relatorio.printReport(areaTexto);
        } else if (tipoCombo.getSelectedIndex() == 20) {
            DemonstracaoDespesaGrupos relatorio = new DemonstracaoDespesaGrupos(acesso, Util.extrairInteiro(exercicioSpinner.getValue()), periodoInicio, periodoFim, periodoCombo.getSelectedItem().toString());
            relatorio.imprimir(areaTexto);
        } else if (tipoCombo.getSelectedIndex() == 22){
            // Purchases use the month number (index plus one) and also the selected entry's text
            // as the label.
            ComprasReport objCompras = new ComprasReport(acesso,Util.extrairInteiro(exercicioSpinner.getValue()), periodoCombo.getSelectedIndex() + 1, periodoCombo.getSelectedItem().toString());
            objCompras.gerar(areaTexto);
        }
    }

    /**
     * Preenche o combo de tipo com a lista de relatórios existentes. A ordem
     * precisa ser a mesma usada em gerarRelatorio e getNomeArquivo.
     */
    private void preencherTipos() {
        // The position of each item is the key used by gerarRelatorio, getNomeArquivo,
        // onTipoAlterado and onPeriodoAlterado. Inserting or removing a line shifts every later
        // index, so all four must be updated together. Indented lines are reports; unindented
        // lines and dashes are headers and separators.
        tipoCombo.addItem("BALANÇO");
        tipoCombo.addItem("   ANEXO 01 - BALANÇO DO EXERCÍCIO");
        tipoCombo.addItem("   ANEXO 10 - COMPARATIVO DA RECEITA PREVISTA COM A REALIZADA");
        tipoCombo.addItem("   ANEXO 11 - COMPARATIVO DA DESPESA AUTORIZADA COM A REALIZADA");
        tipoCombo.addItem("-------------------------------------------------------------------");
        tipoCombo.addItem("TRIBUTOS");
        tipoCombo.addItem("   TRIBUTOS ARRECADADOS");
        tipoCombo.addItem("-------------------------------------------------------------------");
        tipoCombo.addItem("ORÇAMENTO ANUAL");
        tipoCombo.addItem("   DEMONSTRAÇÃO DA RECEITA");
        tipoCombo.addItem("   DEMONSTRAÇÃO DA DESPESA SEGUNDO AS UNIDADES DE DESPESAS");
        tipoCombo.addItem("   DEMONSTRAÇÃO DA DESPESA POR FUNÇÕES E SUB-FUNÇÕES");
        tipoCombo.addItem("   DEMONSTRAÇÃO DA DESPESA POR FONTES DE RECURSOS");
        tipoCombo.addItem("   DEMONSTRAÇÃO DA DESPESA POR GRUPOS");
        tipoCombo.addItem("-------------------------------------------------------------------");
        tipoCombo.addItem("EXECUÇÃO DO ORÇAMENTO");
        tipoCombo.addItem("   DEMONSTRAÇÃO DA RECEITA SEGUNDO AS CATEGORIAS ECONÔMICAS");
        tipoCombo.addItem("   DEMONSTRAÇÃO DA DESPESA SEGUNDO AS UNIDADES DE DESPESAS ");
        tipoCombo.addItem("   DEMONSTRAÇÃO DA DESPESA POR FUNÇÕES E SUB-FUNÇÕES ");
        tipoCombo.addItem("   DEMONSTRAÇÃO DA DESPESA POR FONTES DE RECURSOS ");
        tipoCombo.addItem("   DEMONSTRAÇÃO DA DESPESA POR GRUPOS ");
        tipoCombo.addItem("-------------------------------------------------------------------");
        tipoCombo.addItem("   COMPRAS");

    }

    /**
     * Fecha este painel.
     *
     */
    private void fechar() {
        // The panel is removed from its container before the main frame is asked to restore its
        // default body; with no main frame, the removal is the only effect.
        getParent().remove(this);
        if (principal != null) {
            principal.exibirCorpoPadrao();
        }
    }

    private void abrirJanelaAuxiliar() {
        // The dialog is placed relative to this panel before it is shown.
        EstornoReceitaDialog estornoReceita = new EstornoReceitaDialog(acesso);
        estornoReceita.setLocationRelativeTo(this);
        estornoReceita.setVisible(true);

    }
    
    private String getNomeArquivo(){
        // Same index-to-report mapping as gerarRelatorio, giving a short name per report for the
        // save dialog.
        if(tipoCombo.getSelectedIndex() == 1){
            return "BAAN.txt";
        }else
        if(tipoCombo.getSelectedIndex() == 2){
            return "BACR.txt";
        }else
        if(tipoCombo.getSelectedIndex() == 3){
            return "BACD.txt";
        }else
        if(tipoCombo.getSelectedIndex() == 6){
            return "TA.txt";
        }else
        if(tipoCombo.getSelectedIndex() == 9){
            return "OARP.txt";
        }else
        if(tipoCombo.getSelectedIndex() == 10){
            return "OADU.txt";
        }else
        if(tipoCombo.getSelectedIndex() == 11){
            return "OADF.txt";
        }else
        if(tipoCombo.getSelectedIndex() == 12){
            return "OAFR.txt";
        }else
        if(tipoCombo.getSelectedIndex() == 13){
            return "OAGD.txt";
        }else
        if(tipoCombo.getSelectedIndex() == 16){
            return "RA.txt";
        }if(tipoCombo.getSelectedIndex() == 17){
            return "DU.txt";
        }if(tipoCombo.getSelectedIndex() == 18){
            return "DF.txt";
        }if(tipoCombo.getSelectedIndex() == 19){
            return "FR.txt";
        }if(tipoCombo.getSelectedIndex() == 20){
            return "GD.txt";
        }if(tipoCombo.getSelectedIndex() == 22){
            return "OF.txt";
        }
        // Any index with no report, such as a header or separator, returns an empty name.
        return "";      
    }

    /**
     * Exporta a área de texto para um arquivo no disco.
     */
    private void salvarArquivo() {
        final JFileChooser seletor = new JFileChooser();
        seletor.setDialogType(JFileChooser.SAVE_DIALOG);
        seletor.setDialogTitle("Salvar arquivo...");
        seletor.setApproveButtonText("Salvar");
        // The dialog opens on a fixed default folder with the current report's file name already
        // filled in, built from getNomeArquivo.
        String pasta = "c:\\sistema";
        String nomeArquivo = getNomeArquivo();
        
        seletor.setSelectedFile(new File(pasta, nomeArquivo));
        // Nothing is written unless the user confirms; cancelling leaves the text area and disk
        // untouched.
        if (seletor.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                // The file receives the whole current contents of the text area, so a report
                // should be generated before saving.
                Util.criarArquivoTexto(seletor.getSelectedFile().getPath(), areaTexto.getText());
            } catch (FileNotFoundException ex) {
                // A file that cannot be created is reported on the standard error stream and in a
                // message to the user.
                ex.printStackTrace();
                javax.swing.JOptionPane.showMessageDialog(this, "Não foi possível salvar o arquivo:\n" + ex.getMessage(), "Erro", javax.swing.JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Builds a centre panel with the type combo, the year spinner, the period combo and the
     * scrollable text area, and a bottom panel with the buttons and the help link. The action
     * listeners attached here are in place before the constructor fills the combos, so filling
     * them fires the handlers.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        painelCentro = new javax.swing.JPanel();
        arquivoLabel = new javax.swing.JLabel();
        scrollArea = new javax.swing.JScrollPane();
        areaTexto = new javax.swing.JTextArea();
        tipoCombo = new javax.swing.JComboBox();
        exercicioLabel = new javax.swing.JLabel();
        exercicioSpinner = new javax.swing.JSpinner();
        mesLabel = new javax.swing.JLabel();
        periodoCombo = new javax.swing.JComboBox();
        painelBotoes = new javax.swing.JPanel();
        separador = new javax.swing.JSeparator();
        fecharButton = new javax.swing.JButton();
        salvarButton = new javax.swing.JButton();
        gerarButton = new javax.swing.JButton();
        ajudaLabel = new componente.EddyLinkLabel();

        setLayout(new java.awt.BorderLayout());

        painelCentro.setBackground(new java.awt.Color(255, 255, 255));

        arquivoLabel.setFont(new java.awt.Font("Dialog", 1, 11));
        arquivoLabel.setText("Arquivo:");

        areaTexto.setColumns(20);
        // DialogInput is Java's logical monospaced font, so report text laid out in fixed-width
        // columns stays aligned.
        areaTexto.setFont(new java.awt.Font("DialogInput", 0, 12));
        areaTexto.setRows(5);
        scrollArea.setViewportView(areaTexto);

        tipoCombo.setBackground(new java.awt.Color(255, 255, 255));
        // A monospaced font keeps the indented report entries and the dashed separators lined up
        // in the type list.
        tipoCombo.setFont(new java.awt.Font("Courier New", 1, 12));
        // Every change of the selected type refills or hides the period combo through
        // onTipoAlterado.
        tipoCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onTipoAlterado(evt);
            }
        });

        exercicioLabel.setFont(new java.awt.Font("Dialog", 1, 11));
        exercicioLabel.setText("Exercício:");

        exercicioSpinner.setFont(new java.awt.Font("Dialog", 1, 11));
        exercicioSpinner.setToolTipText("");

        mesLabel.setFont(new java.awt.Font("Dialog", 1, 11));
        mesLabel.setText("Mês:");

        periodoCombo.setBackground(new java.awt.Color(255, 255, 255));
        periodoCombo.setFont(new java.awt.Font("Dialog", 0, 11));
        periodoCombo.setForeground(new java.awt.Color(0, 0, 153));
        // Fires on every selection change, including the automatic selection made while the combo
        // is being refilled.
        periodoCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onPeriodoAlterado(evt);
            }
        });

        org.jdesktop.layout.GroupLayout painelCentroLayout = new org.jdesktop.layout.GroupLayout(painelCentro);
        painelCentro.setLayout(painelCentroLayout);
        // Rows follow the labels: type combo, then year spinner with the period label and combo,
        // then the text area, which takes the remaining space.
        painelCentroLayout.setHorizontalGroup(
            painelCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(painelCentroLayout.createSequentialGroup()
                        .add(painelCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(exercicioLabel)
                            .add(arquivoLabel))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(painelCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(painelCentroLayout.createSequentialGroup()
                                .add(exercicioSpinner, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 69, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(mesLabel)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(periodoCombo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 145, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .add(painelCentroLayout.createSequentialGroup()
                                .add(tipoCombo, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addContainerGap())))
                    .add(painelCentroLayout.createSequentialGroup()
                        .add(scrollArea)
                        .addContainerGap()))));
        painelCentroLayout.setVerticalGroup(
            painelCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(arquivoLabel)
                    .add(tipoCombo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(exercicioSpinner, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(exercicioLabel)
                    .add(mesLabel)
                    .add(periodoCombo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(scrollArea, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 183, Short.MAX_VALUE)
                .addContainerGap()));
        add(painelCentro, java.awt.BorderLayout.CENTER);

        painelBotoes.setBackground(new java.awt.Color(255, 255, 255));

        separador.setBackground(new java.awt.Color(238, 238, 238));
        separador.setForeground(new java.awt.Color(0, 102, 0));

        fecharButton.setBackground(new java.awt.Color(204, 204, 204));
        fecharButton.setFont(new java.awt.Font("Dialog", 0, 11));
        fecharButton.setMnemonic('F');
        fecharButton.setText("F12 - Fechar");
        fecharButton.setMaximumSize(new java.awt.Dimension(90, 25));
        fecharButton.setMinimumSize(new java.awt.Dimension(90, 25));
        fecharButton.setPreferredSize(new java.awt.Dimension(110, 25));
        fecharButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onFecharAcao(evt);
            }
        });

        salvarButton.setBackground(new java.awt.Color(204, 204, 204));
        salvarButton.setFont(new java.awt.Font("Dialog", 0, 11));
        salvarButton.setMnemonic('I');
        salvarButton.setText("Salvar");
        salvarButton.setMaximumSize(new java.awt.Dimension(90, 25));
        salvarButton.setMinimumSize(new java.awt.Dimension(90, 25));
        salvarButton.setPreferredSize(new java.awt.Dimension(110, 25));
        salvarButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSalvarAcao(evt);
            }
        });

        gerarButton.setBackground(new java.awt.Color(204, 204, 204));
        gerarButton.setFont(new java.awt.Font("Dialog", 0, 11));
        gerarButton.setText("Gerar arquivo");
        gerarButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onGerarAcao(evt);
            }
        });

        ajudaLabel.setBackground(new java.awt.Color(255, 255, 255));
        // The icon is loaded from a classpath resource, so the image has to be packaged with the
        // application.
        ajudaLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        ajudaLabel.setText("Ajuda");
        ajudaLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        ajudaLabel.setName(""); // NOI18N
        ajudaLabel.setOpaque(false);
        ajudaLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onAjudaClick(evt);
            }
        });

        org.jdesktop.layout.GroupLayout painelBotoesLayout = new org.jdesktop.layout.GroupLayout(painelBotoes);
        painelBotoes.setLayout(painelBotoesLayout);
        // Generate, Save and Help sit on the left; a flexible gap of at least 35 pixels pushes
        // Close to the right edge.
        painelBotoesLayout.setHorizontalGroup(
            painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(separador)
            .add(painelBotoesLayout.createSequentialGroup()
                .addContainerGap()
                .add(gerarButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 116, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(salvarButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(ajudaLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 35, Short.MAX_VALUE)
                .add(fecharButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap()));
        painelBotoesLayout.setVerticalGroup(
            painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelBotoesLayout.createSequentialGroup()
                .add(separador, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(salvarButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(fecharButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(gerarButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(ajudaLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        add(painelBotoes, java.awt.BorderLayout.SOUTH);

    }//GEN-END:initComponents

	private void onPeriodoAlterado(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onPeriodoAlterado
            // The bimester mapping applies only to the bimester types 16 to 21; for the month
            // types the fields keep their previous values, since those reports use the combo index
            // instead.
            if(tipoCombo.getSelectedIndex() >= 16 && tipoCombo.getSelectedIndex() < 22){
                // Bimester n covers months 2n − 1 to 2n; e.g. 3º BIMESTRE at index 2 gives months
                // 5 to 6. An index of −1, as when the combo is cleared, matches no branch and
                // leaves the fields unchanged.
                if (periodoCombo.getSelectedIndex() == 0) {
                    periodoInicio = 1;
                    periodoFim = 2;
                }else if (periodoCombo.getSelectedIndex() == 1){
                    periodoInicio = 3;
                    periodoFim = 4;
                }else if (periodoCombo.getSelectedIndex() == 2){
                    periodoInicio = 5;
                    periodoFim = 6;
                }else if (periodoCombo.getSelectedIndex() == 3){
                    periodoInicio = 7;
                    periodoFim = 8;
                }else if (periodoCombo.getSelectedIndex() == 4){
                    periodoInicio = 9;
                    periodoFim = 10;
                }else if (periodoCombo.getSelectedIndex() == 5){
                    periodoInicio = 11;
                    periodoFim = 12;
                }
            }    
	}//GEN-LAST:event_onPeriodoAlterado

   private void onTipoAlterado(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onTipoAlterado
       // Tributes (6) and purchases (22) use months, the execution reports (16 to 21) use
       // bimesters, and every other index hides the period controls.
       if(tipoCombo.getSelectedIndex() == 6 || tipoCombo.getSelectedIndex() ==  22){
            // Refilling happens while the type combo already shows the new index, so the automatic
            // selection of the first month does not touch the bimester fields.
            preencherMeses();
            periodoCombo.setVisible(true);
            mesLabel.setText("Mês:");
            mesLabel.setVisible(true);
       } else if(tipoCombo.getSelectedIndex() >= 16 && tipoCombo.getSelectedIndex() < 22){
            // Refilling selects the first bimester and, through onPeriodoAlterado, resets the
            // range to months 1 to 2 before the user picks another.
            preencherBimestres();
            periodoCombo.setVisible(true);
            // The label text switches between month and bimester, because the same label and combo
            // serve both kinds of period.
            mesLabel.setText("Bimestre:");
            mesLabel.setVisible(true);
       }else{
            periodoCombo.setVisible(false);
            mesLabel.setVisible(false);
       }
    }//GEN-LAST:event_onTipoAlterado

    private void onGerarAcao(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onGerarAcao
        gerarRelatorio();
    }//GEN-LAST:event_onGerarAcao

    private void onSalvarAcao(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onSalvarAcao
        salvarArquivo();
    }//GEN-LAST:event_onSalvarAcao

    private void onFecharAcao(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onFecharAcao
        fechar();
    }//GEN-LAST:event_onFecharAcao

    private void onAjudaClick(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_onAjudaClick
        // Opens the fixed help page through Util.abrirURL.
        Util.abrirURL("http://www2.sistema.example/helpwiki/index.php/Contabilidade/Contas Públicas");//GEN-LAST:event_onAjudaClick
    }

    private void limpar() {
    }
    private javax.swing.JTextArea areaTexto;
    public componente.EddyLinkLabel ajudaLabel;
    private javax.swing.JLabel arquivoLabel;
    private javax.swing.JLabel exercicioLabel;
    private javax.swing.JLabel mesLabel;
    private javax.swing.JPanel painelBotoes;
    private javax.swing.JPanel painelCentro;
    private javax.swing.JSpinner exercicioSpinner;
    private javax.swing.JButton fecharButton;
    private javax.swing.JButton gerarButton;
    private javax.swing.JComboBox periodoCombo;
    private javax.swing.JScrollPane scrollArea;
    private javax.swing.JButton salvarButton;
    private javax.swing.JSeparator separador;
    private javax.swing.JComboBox tipoCombo;
}
