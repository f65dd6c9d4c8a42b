/*
 * Builds a modal Swing dialog where the user picks a date range, optionally one unit, and a sort
 * order, then turns those choices into a SQL query over advances and hands it to RptAdiantaVencido
 * for preview or printing. The Acesso constructor lays out the components, stores the database
 * access, fills the unit combo from CONTABIL_UNIDADE and centres the window, in that order.
 * Buttons, the F5/F6 hooks and the key-bound actions all lead to fechar or imprimirRelatorio.
 * imprimirRelatorio assembles the SQL from fixed select text, filters and an ORDER BY clause,
 * validates the dates, launches the report and then disposes the dialog.
 */
package relatorio.adiantamento;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.AccountingDialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import org.jdesktop.layout.GroupLayout;

public class DlgAdiantaVencido extends HotkeyDialog {

        private ButtonGroup grupoSaida;
        private ButtonGroup grupoReserva;
        private JButton botaoCancelar;
        private JButton botaoImprimir;
        private JButton botaoVisualizar;
        private ButtonGroup grupoOrdem;
        private JLabel labelSubtitulo;
        private JLabel labelAte;
        private JLabel labelPeriodo;
        private JLabel labelIcone;
        private JPanel painelCabecalho;
        private JPanel painelRodape;
        private JPanel painelOrdem;
        private JPanel painelBotoes;
        private JSeparator separadorTopo;
        private JSeparator separadorBotoes;
        private JSeparator separadorInferior;
        private JSeparator separadorMeio;
        private JLabel labelTitulo;
        private JPanel painelCorpo;
        private JRadioButton radioFavorecido;
        private JRadioButton radioDataInicial;
        private JRadioButton radioProcesso;
        private JRadioButton radioVencimento;
        private JRadioButton radioUnidade;
        private EddyFormattedTextField campoDataInicial;
        private EddyFormattedTextField campoDataFinal;
        private JComboBox comboUnidade;
        /**
         * These key-bound actions are installed by registrarAtalhos under the names F3, F4, F5,
         * F6, F12 and ENTER; the F3, F4 and F12 actions have empty bodies, so those keys run
         * nothing while the binding is active.
         */
        private DlgAdiantaVencido.AcaoF3Vazia acaoF3 = new DlgAdiantaVencido.AcaoF3Vazia();
        private DlgAdiantaVencido.AcaoF4Vazia acaoF4 = new DlgAdiantaVencido.AcaoF4Vazia();
        private DlgAdiantaVencido.AcaoFechar acaoF5 = new DlgAdiantaVencido.AcaoFechar();
        private DlgAdiantaVencido.AcaoImprimir acaoF6 = new DlgAdiantaVencido.AcaoImprimir();
        private DlgAdiantaVencido.AcaoF12Vazia acaoF12 = new DlgAdiantaVencido.AcaoF12Vazia();
        private DlgAdiantaVencido.AcaoFocoProximo acaoEnter = new DlgAdiantaVencido.AcaoFocoProximo();
        /**
         * The Acesso constructor copies this into labelTitulo, replacing the "IMPRIMIR" text set
         * during layout.
         */
        private String tituloImpressao;
        /**
         * Used by carregarUnidades and handed on to the report; only the Acesso constructor sets
         * it, after the components have been created.
         */
        private Acesso acesso;

        private void inicializarComponentes() {
                this.grupoOrdem = new ButtonGroup();
                this.grupoReserva = new ButtonGroup();
                this.grupoSaida = new ButtonGroup();
                this.painelCabecalho = new JPanel();
                this.labelTitulo = new JLabel();
                this.labelSubtitulo = new JLabel();
                this.labelIcone = new JLabel();
                this.painelRodape = new JPanel();
                this.painelBotoes = new JPanel();
                this.botaoCancelar = new JButton();
                this.botaoImprimir = new JButton();
                this.separadorBotoes = new JSeparator();
                this.botaoVisualizar = new JButton();
                this.painelCorpo = new JPanel();
                this.separadorTopo = new JSeparator();
                this.campoDataInicial = new EddyFormattedTextField();
                this.labelAte = new JLabel();
                this.campoDataFinal = new EddyFormattedTextField();
                this.separadorInferior = new JSeparator();
                this.labelPeriodo = new JLabel();
                this.comboUnidade = new JComboBox();
                this.radioUnidade = new JRadioButton();
                this.separadorMeio = new JSeparator();
                this.painelOrdem = new JPanel();
                this.radioFavorecido = new JRadioButton();
                this.radioProcesso = new JRadioButton();
                this.radioVencimento = new JRadioButton();
                this.radioDataInicial = new JRadioButton();
                // 2 is DISPOSE_ON_CLOSE, so closing the window releases the dialog the same way
                // fechar does.
                this.setDefaultCloseOperation(2);
                this.setTitle("Imprimir");
                this.painelCabecalho.setBackground(new Color(237, 237, 237));
                this.painelCabecalho.setPreferredSize(new Dimension(100, 65));
                // Font style 1 is bold and 0 is plain, here and in every other Font call in this
                // method.
                this.labelTitulo.setFont(new Font("Dialog", 1, 14));
                this.labelTitulo.setText("IMPRIMIR");
                this.labelSubtitulo.setFont(new Font("Dialog", 0, 12));
                this.labelSubtitulo.setText("Selecione as opções para a impressão");
                this.labelIcone.setIcon(new ImageIcon(this.getClass().getResource("/img/imprimir_48.png")));
                // In these layout calls, 1 is LEADING, 2 TRAILING, 3 BASELINE, 0 a related gap, -1
                // default size, -2 preferred size, and 32767 lets a component stretch.
                GroupLayout layoutCabecalho = new GroupLayout(this.painelCabecalho);
                this.painelCabecalho.setLayout(layoutCabecalho);
                layoutCabecalho.setHorizontalGroup(layoutCabecalho.createParallelGroup(1).add(layoutCabecalho.createSequentialGroup().addContainerGap().add(layoutCabecalho.createParallelGroup(1).add(this.labelTitulo).add(this.labelSubtitulo)).addPreferredGap(0, 156, 32767).add(this.labelIcone).addContainerGap()));
                layoutCabecalho.setVerticalGroup(layoutCabecalho.createParallelGroup(1).add(layoutCabecalho.createSequentialGroup().addContainerGap().add(layoutCabecalho.createParallelGroup(1).add(layoutCabecalho.createSequentialGroup().add(this.labelTitulo).addPreferredGap(0).add(this.labelSubtitulo)).add(2, this.labelIcone, -1, -1, 32767)).addContainerGap()));
                this.getContentPane().add(this.painelCabecalho, "North");
                this.painelRodape.setPreferredSize(new Dimension(100, 50));
                this.painelRodape.setLayout(new BorderLayout());
                this.painelBotoes.setBackground(new Color(237, 237, 237));
                this.painelBotoes.setOpaque(false);
                this.painelBotoes.setPreferredSize(new Dimension(426, 40));
                this.botaoCancelar.setBackground(new Color(250, 250, 250));
                this.botaoCancelar.setFont(new Font("Dialog", 0, 11));
                this.botaoCancelar.setMnemonic('C');
                this.botaoCancelar.setText("F5 - Cancelar");
                this.botaoCancelar.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent event) {
                                DlgAdiantaVencido.this.aoCancelar(event);
                        }
                });
                this.botaoImprimir.setBackground(new Color(250, 250, 250));
                this.botaoImprimir.setFont(new Font("Dialog", 0, 11));
                this.botaoImprimir.setMnemonic('O');
                this.botaoImprimir.setText("F6 - Imprimir");
                this.botaoImprimir.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent event) {
                                DlgAdiantaVencido.this.aoImprimir(event);
                        }
                });
                this.separadorBotoes.setBackground(new Color(238, 238, 238));
                this.separadorBotoes.setForeground(new Color(183, 206, 228));
                this.botaoVisualizar.setBackground(new Color(250, 250, 250));
                this.botaoVisualizar.setFont(new Font("Dialog", 0, 11));
                this.botaoVisualizar.setMnemonic('O');
                this.botaoVisualizar.setText("F7 - Vizualizar");
                this.botaoVisualizar.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent event) {
                                DlgAdiantaVencido.this.aoVisualizar(event);
                        }
                });
                GroupLayout layoutBotoes = new GroupLayout(this.painelBotoes);
                this.painelBotoes.setLayout(layoutBotoes);
                layoutBotoes.setHorizontalGroup(layoutBotoes.createParallelGroup(1).add(layoutBotoes.createSequentialGroup().addContainerGap().add(this.botaoImprimir).addPreferredGap(0).add(this.botaoVisualizar).add(2, 2, 2).add(this.botaoCancelar).addContainerGap(132, 32767)).add(this.separadorBotoes, -1, 441, 32767));
                layoutBotoes.setVerticalGroup(layoutBotoes.createParallelGroup(1).add(2, layoutBotoes.createSequentialGroup().add(this.separadorBotoes, -1, 5, 32767).addPreferredGap(1).add(layoutBotoes.createParallelGroup(3).add(this.botaoImprimir).add(this.botaoVisualizar).add(this.botaoCancelar)).addContainerGap()));
                this.painelRodape.add(this.painelBotoes, "Center");
                this.getContentPane().add(this.painelRodape, "South");
                this.painelCorpo.setBackground(new Color(255, 255, 255));
                this.separadorTopo.setBackground(new Color(239, 243, 231));
                this.separadorTopo.setForeground(new Color(183, 206, 228));
                this.campoDataInicial.setForeground(new Color(0, 0, 255));
                this.campoDataInicial.setFont(new Font("Dialog", 1, 11));
                // Both date fields use the ##/##/#### mask; podeimprimir checks their text with
                // Util.isDate, and imprimirRelatorio converts it with Util.brToJavaDate before
                // quoting it into the SQL.
                this.campoDataInicial.setMask("##/##/####");
                this.campoDataInicial.setName("");
                this.labelAte.setFont(new Font("Dialog", 0, 11));
                this.labelAte.setText("à");
                this.campoDataFinal.setForeground(new Color(0, 0, 255));
                this.campoDataFinal.setFont(new Font("Dialog", 1, 11));
                this.campoDataFinal.setMask("##/##/####");
                this.campoDataFinal.setName("");
                this.labelPeriodo.setBackground(new Color(254, 254, 254));
                this.labelPeriodo.setFont(new Font("Dialog", 0, 11));
                this.labelPeriodo.setText("Período:");
                this.comboUnidade.setBackground(new Color(250, 250, 250));
                this.comboUnidade.setFont(new Font("Dialog", 0, 11));
                this.radioUnidade.setBackground(new Color(254, 254, 254));
                this.radioUnidade.setFont(new Font("Dialog", 0, 11));
                // This button is not added to any ButtonGroup, so it toggles on and off by itself
                // and works as the on/off switch for the unit filter in imprimirRelatorio.
                this.radioUnidade.setText("Somente a unidade selecionada");
                this.radioUnidade.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                this.painelOrdem.setBackground(new Color(254, 254, 254));
                this.painelOrdem.setBorder(BorderFactory.createTitledBorder("Ordem de impressão"));
                this.painelOrdem.setOpaque(false);
                this.radioFavorecido.setBackground(new Color(255, 255, 255));
                // grupoOrdem makes the four order buttons mutually exclusive, and radioProcesso is
                // preselected below. Exactly one of them is therefore selected, so
                // imprimirRelatorio always ends up with one ORDER BY clause.
                this.grupoOrdem.add(this.radioFavorecido);
                this.radioFavorecido.setFont(new Font("Dialog", 0, 11));
                this.radioFavorecido.setText("Favorecido");
                this.radioFavorecido.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                this.radioProcesso.setBackground(new Color(255, 255, 255));
                this.grupoOrdem.add(this.radioProcesso);
                this.radioProcesso.setFont(new Font("Dialog", 0, 11));
                this.radioProcesso.setSelected(true);
                this.radioProcesso.setText("Processo");
                this.radioProcesso.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                this.radioVencimento.setBackground(new Color(255, 255, 255));
                this.grupoOrdem.add(this.radioVencimento);
                this.radioVencimento.setFont(new Font("Dialog", 0, 11));
                this.radioVencimento.setText("Vencimento");
                this.radioVencimento.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                this.radioDataInicial.setBackground(new Color(255, 255, 255));
                this.grupoOrdem.add(this.radioDataInicial);
                this.radioDataInicial.setFont(new Font("Dialog", 0, 11));
                this.radioDataInicial.setText("Data Inicial");
                this.radioDataInicial.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                GroupLayout layoutOrdem = new GroupLayout(this.painelOrdem);
                this.painelOrdem.setLayout(layoutOrdem);
                layoutOrdem.setHorizontalGroup(layoutOrdem.createParallelGroup(1).add(layoutOrdem.createSequentialGroup().addContainerGap().add(layoutOrdem.createParallelGroup(1).add(this.radioProcesso).add(this.radioFavorecido)).addPreferredGap(0).add(layoutOrdem.createParallelGroup(1).add(this.radioDataInicial).add(this.radioVencimento)).addContainerGap()));
                layoutOrdem.setVerticalGroup(layoutOrdem.createParallelGroup(1).add(layoutOrdem.createSequentialGroup().add(layoutOrdem.createParallelGroup(3).add(this.radioProcesso).add(this.radioDataInicial)).addPreferredGap(0).add(layoutOrdem.createParallelGroup(3).add(this.radioFavorecido).add(this.radioVencimento, -2, 15, -2)).addContainerGap()));
                GroupLayout layoutCorpo = new GroupLayout(this.painelCorpo);
                this.painelCorpo.setLayout(layoutCorpo);
                layoutCorpo.setHorizontalGroup(layoutCorpo.createParallelGroup(1).add(layoutCorpo.createSequentialGroup().add(layoutCorpo.createParallelGroup(2, false).add(1, this.separadorInferior).add(1, this.separadorMeio)).addPreferredGap(0).add(layoutCorpo.createParallelGroup(1).add(layoutCorpo.createSequentialGroup().add(layoutCorpo.createParallelGroup(1).add(this.comboUnidade, 0, 407, 32767).add(this.labelPeriodo).add(layoutCorpo.createSequentialGroup().add(this.campoDataInicial, -2, 85, -2).addPreferredGap(0).add(this.labelAte, -2, 6, -2).addPreferredGap(0).add(this.campoDataFinal, -2, 85, -2)).add(this.radioUnidade, -2, 171, -2)).addContainerGap(12, 32767)).add(layoutCorpo.createSequentialGroup().add(this.painelOrdem, -2, -1, -2).addContainerGap()))).add(2, this.separadorTopo, -1, 426, 32767));
                layoutCorpo.setVerticalGroup(layoutCorpo.createParallelGroup(1).add(layoutCorpo.createSequentialGroup().add(this.separadorTopo, -2, -1, -2).addPreferredGap(0).add(this.labelPeriodo, -2, 16, -2).addPreferredGap(0).add(layoutCorpo.createParallelGroup(3).add(this.campoDataInicial, -2, 21, -2).add(this.campoDataFinal, -2, 21, -2).add(this.labelAte)).add(layoutCorpo.createParallelGroup(1).add(layoutCorpo.createSequentialGroup().add(4, 4, 4).add(this.separadorMeio, -2, 10, -2)).add(layoutCorpo.createSequentialGroup().addPreferredGap(1).add(this.radioUnidade))).addPreferredGap(0).add(this.comboUnidade, -2, 21, -2).addPreferredGap(1).add(layoutCorpo.createParallelGroup(1).add(this.separadorInferior, -2, -1, -2).add(this.painelOrdem, -2, -1, -2)).add(41, 41, 41)));
                // "Before" is BorderLayout.BEFORE_LINE_BEGINS, so the body sits on the leading
                // side rather than in the centre. pack then sizes the dialog from the preferred
                // sizes set above.
                this.getContentPane().add(this.painelCorpo, "Before");
                this.pack();
        }

        private void aoCancelar(ActionEvent event) {
                this.fechar();
        }

        /**
         * Print and preview differ only in the flag passed to imprimirRelatorio: false sends the
         * report to the printer, true opens it in a viewer.
         */
        private void aoImprimir(ActionEvent event) {
                this.imprimirRelatorio(Boolean.valueOf(false));
        }

        private void aoVisualizar(ActionEvent event) {
                this.imprimirRelatorio(Boolean.valueOf(true));
        }

        /**
         * The F5 and F6 hooks repeat the Cancelar and Imprimir buttons: F5 closes the dialog, and
         * F6 prints without a preview.
         */
        protected void eventoF5() {
                this.fechar();
        }

        protected void eventoF6() {
                this.imprimirRelatorio(Boolean.valueOf(false));
        }

        /**
         * Binds the keys in painelCorpo's input map with condition 2, WHEN_IN_FOCUSED_WINDOW, so
         * they fire while any component in the dialog's window has focus. Key codes 114 to 117 are
         * F3 to F6, 123 is F12 and 10 is Enter. Each name in the input map must match the key used
         * in the action map, or the key does nothing.
         */
        private void registrarAtalhos() {
                this.painelCorpo.getInputMap(2).put(KeyStroke.getKeyStroke(114, 0), "F3");
                this.painelCorpo.getActionMap().put("F3", this.acaoF3);
                this.painelCorpo.getInputMap(2).put(KeyStroke.getKeyStroke(115, 0), "F4");
                this.painelCorpo.getActionMap().put("F4", this.acaoF4);
                this.painelCorpo.getInputMap(2).put(KeyStroke.getKeyStroke(116, 0), "F5");
                this.painelCorpo.getActionMap().put("F5", this.acaoF5);
                this.painelCorpo.getInputMap(2).put(KeyStroke.getKeyStroke(117, 0), "F6");
                this.painelCorpo.getActionMap().put("F6", this.acaoF6);
                this.painelCorpo.getInputMap(2).put(KeyStroke.getKeyStroke(123, 0), "F12");
                this.painelCorpo.getActionMap().put("F12", this.acaoF12);
                this.painelCorpo.getInputMap(2).put(KeyStroke.getKeyStroke(10, 0), "ENTER");
                this.painelCorpo.getActionMap().put("ENTER", this.acaoEnter);
        }

        /**
         * Fills comboUnidade with the units of TIPO_UNIDADE 'E' for the current
         * AccountingDialogs.exercicio, sorted by id. The method needs both acesso and the combo to
         * exist, which is why the constructor calls it last.
         */
        private void carregarUnidades() {
                String sql = "SELECT ID_UNIDADE, NOME FROM CONTABIL_UNIDADE WHERE TIPO_UNIDADE = \'E\' AND ID_EXERCICIO = " + AccountingDialogs.exercicio + " ORDER BY ID_UNIDADE";
                // Each element is one row as an Object[], with ID_UNIDADE at index 0 and NOME at
                // index 1, matching the select list. An empty result leaves the combo empty, and
                // imprimirRelatorio then returns without printing when the unit filter is on.
                Vector linhas = this.acesso.getMatrizPura(sql);

                for(int i = 0; i < linhas.size(); ++i) {
                        Object[] linha = (Object[])((Object[])linhas.get(i));
                        // The shown text is the id passed through the ##.##.## mask, then " - ",
                        // then the name. The CampoValor id keeps the unmasked id, and
                        // imprimirRelatorio quotes that id into the FD.ID_UNIDADE filter, so the
                        // display format can change without touching the query.
                        this.comboUnidade.addItem(new CampoValor(Util.mascarar("##.##.##", Util.extrairStr(linha[0])) + " - " + Util.extrairStr(linha[1]), Util.extrairStr(linha[0])));
                }

        }

        /**
         * Builds only the base dialog and creates none of the components; only the Acesso
         * constructor lays them out.
         */
        public DlgAdiantaVencido(Frame frame, boolean modal) {
                super(frame, modal);
        }

        /**
         * The order matters here. inicializarComponentes must create labelTitulo and comboUnidade
         * before they are used. acesso must be set before carregarUnidades queries. centralizar
         * runs after pack has fixed the size.
         */
        public DlgAdiantaVencido(Acesso acesso) {
                this((Frame)null, true);
                this.inicializarComponentes();
                this.acesso = acesso;
                this.labelTitulo.setText(this.tituloImpressao);
                this.carregarUnidades();
                this.centralizar();
        }

        private void fechar() {
                this.dispose();
        }

        /**
         * Checks only the format of the two dates, start first. The first invalid one raises an
         * alert and returns false, which keeps the dialog open for correction. When both are valid
         * it returns true.
         */
        public boolean podeimprimir()
        {

                 if( !Util.isDate( campoDataInicial.getText() ))
                 {
                     Util.mensagemAlerta( "Data inicial inválida!" );
                     return false;
                 }

                 if( !Util.isDate( campoDataFinal.getText() ))
                 {
                     Util.mensagemAlerta( "Data final inválida!" );
                     return false;
                 }

                return true;
        }

        /**
         * Builds the full query as select text, then sql_where, then sql_filt, then tipoGrupo. It
         * then checks the dates with podeimprimir and, on success, runs RptAdiantaVencido and
         * closes the dialog. visualizar true opens a preview, and false prints.
         */
        private void imprimirRelatorio(Boolean visualizar) {

                // The ORDER BY numbers refer to positions in this select list: 1 RESPONSAVEL, 5
                // A.DATA, 11 A.ID_ADIANTAMENTO, 12 A.DT_VENCIMENTO. Reordering or inserting columns
                // changes which column each sort uses. Because FORNECEDOR is a LEFT JOIN, advances
                // without a supplier still appear with null name and document. The inner joins
                // drop advances that have no matching commitment, expense sheet or expense.
                final String sql = "SELECT F.NOME AS RESPONSAVEL, F.CPF_CNPJ, F.ID_TIPO, D.ID_DESPESA, A.DATA," + '\n' +
                                   "A.DT_TERMINO, A.DT_PRESTACAO, A.MOTIVO, A.OBS, A.VALOR, A.ID_ADIANTAMENTO, A.DT_VENCIMENTO" + '\n' +
                                   "FROM CONTABIL_ADIANTAMENTO A" + '\n' +
                                   "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO  = A.ID_REGEMPENHO" + '\n' +
                                   "AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_EXERCICIO = A.ID_EXERCICIO" + '\n' +
                                   "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR" + '\n' +
                                   "AND F.ID_ORGAO = E.ID_ORGAO" + '\n' +
                                   "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA" + '\n' +
                                   "AND FD.ID_ORGAO = A.ID_ORGAO AND FD.ID_EXERCICIO = A.ID_EXERCICIO" + '\n' +
                                   "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA" + '\n';

                // Keeps advances with SITUACAO 'A' of the configured organ and exercise that fall
                // due on or before the final date. The start of the range does not limit
                // DT_VENCIMENTO here.
                String sql_where =  "WHERE A.SITUACAO = \'A\' AND A.ID_ORGAO = " + Util.quotarStr( AccountingDialogs.ConfigData.idOrgao ) + " AND A.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND A.DT_VENCIMENTO <= " + Util.quotarStr( Util.brToJavaDate( campoDataFinal.getText() ) ) + '\n';
                // Restricts A.DATA to the inclusive range between the two typed dates, so a row
                // must start inside the period and fall due by its end.
                String sql_filt   =  "AND A.DATA BETWEEN "  + Util.quotarStr( Util.brToJavaDate(campoDataInicial.getText() ) ) + " AND " + Util.quotarStr( Util.brToJavaDate(campoDataFinal.getText()) );
                // Default sort by column 11, A.ID_ADIANTAMENTO. The radio checks below overwrite
                // it with the chosen column.
                String tipoGrupo  =   "ORDER BY 11";
                String contas = "";
                String NomeUnidade;

                System.out.println(sql + sql_where + sql_filt + tipoGrupo);
                // The checks run in sequence and a later match would win, but the ButtonGroup lets
                // only one be selected. The choices map as follows: Processo sorts by 11 (id),
                // Favorecido by 1 (supplier name), Data Inicial by 5 (A.DATA) and Vencimento by 12
                // (A.DT_VENCIMENTO).
                if ( radioProcesso.isSelected() )
                    tipoGrupo  = "ORDER BY 11" + '\n';
                if ( radioFavorecido.isSelected() )
                    tipoGrupo  = "ORDER BY 1" + '\n';
                if ( radioDataInicial.isSelected()  )
                    tipoGrupo  = "ORDER BY 5" + '\n';
                if ( radioVencimento.isSelected() )
                    tipoGrupo  = "ORDER BY 12" + '\n';

                 String periodo = "";

                 // With the unit switch on, the filter adds the selected unit's id and the report
                 // header shows the combo text. With the switch off, no unit condition is added
                 // and the header reads "TODAS AS UNIDADES".
                 if( radioUnidade.isSelected() )
                 {
                    // When the unit switch is on but the combo has no selection, the method
                    // returns without a message or a report, and the dialog stays open.
                    if( comboUnidade.getSelectedIndex() == -1 )
                            return;
                    // The filter ends with a newline so that the ORDER BY clause starts on its own
                    // line.
                    sql_filt += " AND FD.ID_UNIDADE = " + Util.quotarStr(((CampoValor)comboUnidade.getSelectedItem()).getId() ) + '\n';
                    NomeUnidade = comboUnidade.getSelectedItem().toString();
                 }
                 else
                 {
                     NomeUnidade = "TODAS AS UNIDADES";
                }


                 // The period label is the two field texts exactly as typed, joined by " À ". It
                 // is built before validation but used only if podeimprimir passes.
                 periodo  =  campoDataInicial.getText() + " À " + campoDataFinal.getText();

                 if( podeimprimir() ){

                    System.out.println( sql + sql_where + sql_filt + tipoGrupo);

                    // The report receives the same acesso, the preview flag, the assembled SQL,
                    // the period text, the unit label and this dialog as its parent.
                    new RptAdiantaVencido(this.acesso, visualizar, sql + sql_where + sql_filt + tipoGrupo, periodo, NomeUnidade, DlgAdiantaVencido.this).exibirRelatorio();

                    // The dialog closes only after the report call returns. A failed date check
                    // skips both the report and the close.
                    this.fechar();
                 }
        }


        /**
         * Enter moves focus to the next component in the focus cycle, so the user can step through
         * the fields with the keyboard.
         */
        private class AcaoFocoProximo extends AbstractAction {

                @Override
                public void actionPerformed(ActionEvent event) {
                        Component focusOwner = DlgAdiantaVencido.this.getFocusOwner();
                        // The exact-class comparison leaves focus in place when it is on a plain
                        // JButton. A subclass of JButton would still pass focus on.
                        if(focusOwner.getClass() != JButton.class) {
                                focusOwner.transferFocus();
                        }

                }
        }

        private class AcaoF12Vazia extends AbstractAction {

                @Override
                public void actionPerformed(ActionEvent event) {
                }
        }

        private class AcaoImprimir extends AbstractAction {

                @Override
                public void actionPerformed(ActionEvent event) {
                        DlgAdiantaVencido.this.imprimirRelatorio(Boolean.valueOf(false));
                }
        }

        private class AcaoFechar extends AbstractAction {

                @Override
                public void actionPerformed(ActionEvent event) {
                        DlgAdiantaVencido.this.fechar();
                }
        }

        private class AcaoF4Vazia extends AbstractAction {

                @Override
                public void actionPerformed(ActionEvent event) {
                }
        }

        private class AcaoF3Vazia extends AbstractAction {

                @Override
                public void actionPerformed(ActionEvent event) {
                }
        }
}
