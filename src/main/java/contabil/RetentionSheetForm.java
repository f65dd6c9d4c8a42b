/*
 * A Swing registration form creates and edits retention sheets in CONTABIL_FICHA_EXTRA, keyed by
 * exercise, organ, sheet number and sheet type, on top of ModeloCadastro. The constructor builds
 * the widgets and hands painelFormulario to the base class as root. It then fills the three
 * combos, and either empties the fields for a new record or loads the existing one and remembers
 * its number in idOriginal. The save buttons call the base aplicar(), and this class supplies
 * validation in salvar, the duplicate-number query, the fixed columns for inserts, and a callback
 * that runs after closing.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Named widgets inside painelFormulario carry CONTABIL_FICHA_EXTRA column names (ID_EXTRA, NOME,
 * ID_REGPLANO, ID_RTCE, ID_DTCE), while the remaining columns come from camposExtrasInserir.
 */
public class RetentionSheetForm extends ModeloCadastro
{
   private Acesso acesso;
   /**
    * Key values the form was opened with, in the order of the key column array passed to super:
    * index 0 is ID_EXERCICIO and index 1 is ID_ORGAO, which the edit branch of
    * checkNumeroDisponivel reads.
    */
   private String[] chaveParametros;
   private boolean         salvandoNovo;
   /**
    * Optional hook run by fechar after the base close; it stays null unless setCallback is called.
    */
   private Callback        callback;
   private boolean         modificado  = false;
   private boolean         pendente    = false;
   private boolean         carregado   = true;
   /**
    * Sheet number as loaded for an edit, so renumbering can be told apart from keeping the same
    * number; it is never set for inserts.
    */
   private Integer         idOriginal;
   private JButton         botaoCancelar;
   private JButton         botaoSalvarNovo;
   private JButton         botaoSalvarFechar;
   private JLabel          labelObservacao;
   private JLabel          labelFicha;
   private JLabel          labelInfo;
   private JLabel          labelDescricao;
   private JLabel          labelContaContabil;
   private JLabel          labelCodigoReceita;
   private JLabel          labelCodigoDespesa;
   private JPanel          painelPrincipal;
   private JSeparator      separador;
   public EddyLinkLabel    linkAjuda;
   private JPanel          painelBotoes;
   private JPanel          painelInterno;
   private JPanel          painelFormulario;
   private JComboBox       comboCodigoDespesa;
   private JTextField      campoDescricao;
   private EddyNumericField       campoCodigo;
   private JComboBox       comboContaContabil;
   private JComboBox       comboCodigoReceita;

   public RetentionSheetForm(Acesso acesso,
                             String[] chaves)
   {
      // The four key columns here must match the key values in chaves, whose first two entries are
      // reused unquoted in the duplicate-number query.
      super(acesso,
            "CONTABIL_FICHA_EXTRA",
            new String[]{"ID_EXERCICIO",
                         "ID_ORGAO",
                         "ID_EXTRA",
                         "TIPO_FICHA"},
            chaves);

      this.acesso  = acesso;
      chaveParametros = chaves;

      initComponents();

      // setRoot comes after initComponents because painelFormulario only exists once the widgets
      // are built.
      this.setRoot(painelFormulario);

      // The combos are filled before the branch below, so they already hold their items when
      // values are placed into the fields.
      loadCombos();

      if(isInsercao())
      {
         Util.limparCampos(painelFormulario);
         carregado = false;
      }
      else
      {
         inserirValoresCampos();

         // Needs campoCodigo to hold digits after loading, because Integer.parseInt throws
         // NumberFormatException on empty or non-numeric text.
         idOriginal = Integer.parseInt(campoCodigo.getText());

         carregado = false;
      }
   }

   public void setCallback(Callback callback)
   {
      this.callback = callback;
   }

   private void clearForm()
   {
      this.setChaveValor(null);
      Util.limparCampos(painelFormulario);
      campoCodigo.requestFocus();
   }

   // Returns false (and warns the user) when another retention sheet already uses the typed number
   private boolean checkNumeroDisponivel()
   {
      String s;
      // salvar rejects an empty code before calling this, so the trimmed text reaching parseInt is
      // not empty.
      int numero = Integer.parseInt(campoCodigo.getText().trim());

      // A new record is checked against the current exercise and the configured organ. Counting
      // only TIPO_FICHA 'O' rows matches the 'O' that camposExtrasInserir writes.
      if(isInsercao())
      {
         s = "select count(*) from CONTABIL_FICHA_EXTRA where ID_EXERCICIO = " + AccountingDialogs.exercicio +
             " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
             " and ID_EXTRA = " + numero +
             " and TIPO_FICHA = 'O'";

         // The count query returns a single number, and zero means no other 'O' sheet in the same
         // exercise and organ has this ID_EXTRA.
         boolean numeroLivre = acesso.getPrimeiroValorInt(acesso.getConexao(), s).intValue() == 0;

         if(!numeroLivre)
            Util.mensagemAlerta("Já existe uma ficha de retenção com o número digitado!");

         return numeroLivre;
      }
      else
      {
         // Keeping the original number skips the query. For example, if idOriginal is 12 and 12 is
         // typed, the result is true at once, because the record itself would otherwise count as a
         // duplicate. If 15 is typed, rows with ID_EXTRA 15 are counted.
         if(idOriginal.intValue() == numero)
            return true;

         // The edit branch takes exercise and organ from the opened record's key rather than the
         // current settings. The organ value is spliced in as given, without Util.quotarStr.
         s = "select count(*) from CONTABIL_FICHA_EXTRA where ID_EXERCICIO = " + chaveParametros[0] +
             " and ID_ORGAO = " + chaveParametros[1] +
             " and ID_EXTRA = " + numero +
             " and TIPO_FICHA = 'O'";

         boolean numeroLivre = acesso.getPrimeiroValorInt(acesso.getConexao(), s).intValue() == 0;

         if(!numeroLivre)
            Util.mensagemAlerta("Já existe uma ficha de retenção com o número digitado!");

         return numeroLivre;
      }
   }

   /**
    * Returns false to stop the save, checking in order: empty code, empty description, then a
    * number already in use. The first failure shows its own warning, and the later checks are
    * skipped.
    */
   @Override
   public boolean salvar()
   {
      if(campoCodigo.getText().trim().isEmpty())
      {
         JOptionPane.showMessageDialog(this,
                                       "Informe o código da ficha de retenção!",
                                       "Atenção",
                                       JOptionPane.WARNING_MESSAGE);
         return false;
      }

      if(campoDescricao.getText().trim().isEmpty())
      {
         JOptionPane.showMessageDialog(this,
                                       "Informe a descção da ficha  de retenção!",
                                       "Atenção",
                                       JOptionPane.WARNING_MESSAGE);
         return false;
      }

      if(!checkNumeroDisponivel())
         return false;

      return true;
   }

   /**
    * Fills the account list from the database, then the two fixed lists of relationship codes.
    */
   private void loadCombos()
   {
      loadContasContabeis();
      loadCombosReceita();
      loadCombosDespesa();
   }

   public void antesInserir()
   {
   }

   @Override
   protected void aposInserir()
   {
   }

   /**
    * Fixed list for the revenue relationship combo, which is named ID_RTCE. Each item pairs a
    * label with a code string, and items appear in insertion order.
    */
   private void loadCombosReceita()
   {
      CampoValor valor;

      valor = new CampoValor("10000011 Consignações - INSS",
                             "10000010");

      comboCodigoReceita.addItem(valor);

      valor = new CampoValor("10000011 Consignações - Previdência Própria",
                             "10000011");

      comboCodigoReceita.addItem(valor);

      valor = new CampoValor("10000012 Consignações - ISS",
                              "10000012");

      comboCodigoReceita.addItem(valor);

      valor = new CampoValor("10000013 Consignações - IR",
                             "10000013");

      comboCodigoReceita.addItem(valor);

      valor = new CampoValor("10000014 Consignações - Outras",
                             "10000014");

      comboCodigoReceita.addItem(valor);

      valor = new CampoValor("10000015 Débitos de Tesouraria",
                             "10000015");

      comboCodigoReceita.addItem(valor);

      valor = new CampoValor("10000016 Depósitos",
                             "10000016");

      comboCodigoReceita.addItem(valor);

      valor = new CampoValor("10000017 Outras Operações",
                             "10000017");

      comboCodigoReceita.addItem(valor);

      valor = new CampoValor("10000018 Consignações Previdências - Fundef Magistério",
                             "10000018");

      comboCodigoReceita.addItem(valor);

      valor = new CampoValor("10000019 Consignações Previdências - Fundef Outras Despesas",
                             "10000019");

      comboCodigoReceita.addItem(valor);

      valor = new CampoValor("10000020 Consignações Previdências - Saúde",
                             "10000020");

      comboCodigoReceita.addItem(valor);
   }

   /**
    * Fixed list for the expense relationship combo, which is named ID_DTCE, built the same way as
    * the revenue list.
    */
   private void loadCombosDespesa()
   {
      CampoValor valor;

      valor = new CampoValor("20000011 Restos a Pagar",
                             "20000010");

      comboCodigoDespesa.addItem(valor);

      valor = new CampoValor("20000011 Serviços da Dívida",
                             "20000011");

      comboCodigoDespesa.addItem(valor);

      valor = new CampoValor("20000012 Débitos de Tesouraria",
                             "20000012");

      comboCodigoDespesa.addItem(valor);

      valor = new CampoValor("20000013 Consignações - INSS",
                             "20000013");

      comboCodigoDespesa.addItem(valor);

      valor = new CampoValor("20000014 Consignações - Previdência Própria",
                              "20000014");

      comboCodigoDespesa.addItem(valor);

      valor = new CampoValor("20000015 Consignações - ISS",
                             "20000015");

      comboCodigoDespesa.addItem(valor);

      valor = new CampoValor("20000016 Consignações - IR",
                             "20000016");

      comboCodigoDespesa.addItem(valor);

      valor = new CampoValor("20000017 Consignações - Outras",
                             "20000017");

      comboCodigoDespesa.addItem(valor);

      valor = new CampoValor("20000018 Depósitos",
                             "20000018");

      comboCodigoDespesa.addItem(valor);

      valor = new CampoValor("20000019 Outras Operações",
                             "20000019");

      comboCodigoDespesa.addItem(valor);

      valor = new CampoValor("20000020 Consignações Previdênciarias - Fundef Magistério",
                             "20000020");

      comboCodigoDespesa.addItem(valor);

      valor = new CampoValor("20000021 Consignações Previdênciarias - Fundef Outras Despesas",
                             "20000021");

      comboCodigoDespesa.addItem(valor);

      valor = new CampoValor("20000022 Consignações Previdênciarias - Saúde",
                             "20000022");

      comboCodigoDespesa.addItem(valor);
   }

   private void loadContasContabeis()
   {
      // Only level-6 accounts of the current exercise whose ID_PLANO starts with 4 or 1 are
      // listed, ordered by ID_PLANO.
      String s = "SELECT ID_PLANO, NOME, ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio + " and NIVEL = 6 " +
                 "AND (ID_PLANO LIKE '4%' or ID_PLANO LIKE '1%') ORDER BY ID_PLANO";

      // Each element of the returned Vector is an Object[] row in SELECT order: ID_PLANO, NOME,
      // ID_REGPLANO.
      Vector v = acesso.getMatrizPura(s);

      for(int i = 0 ; i < v.size() ; i++)
      {
         Object[] reg = (Object[])v.get(i);

         // The combo shows the masked plan id followed by the name, and carries ID_REGPLANO, the
         // value tied to the combo named ID_REGPLANO.
         CampoValor valor = new CampoValor(Util.mascarar(PlanoContas.mascara, reg[0].toString()) + " - " + reg[1],
                                           reg[2].toString());

         comboContaContabil.addItem(valor);
      }
   }

   /**
    * Supplies four column values that have no widget on the form: the current exercise and organ,
    * sheet type 'O' (the same type the duplicate check filters on) and ID_TITULO 4.
    */
   public CampoValor[] camposExtrasInserir()
   {
      CampoValor[] valores = new CampoValor[4];

      valores[0] = new CampoValor(AccountingDialogs.exercicio + "",
                                  "ID_EXERCICIO");

      valores[1] = new CampoValor(AccountingDialogs.ConfigData.idOrgao,
                                  "ID_ORGAO");

      valores[2] = new CampoValor("O",
                                  "TIPO_FICHA");

      valores[3] = new CampoValor("4",
                                  "ID_TITULO");

      return valores;
   }

   /**
    * Returns null rather than an array, so no extra columns are supplied here for saving.
    */
   public CampoValor[] camposExtrasSalvar()
   {
      return null;
   }

   /**
    * The callback runs only after super.fechar() has returned, and only if one was registered.
    */
   @Override
   public void fechar()
   {
      super.fechar();

      if(callback != null)
         callback.acao();
   }

   private void clearFields()
   {
      campoCodigo.setText("");
      campoDescricao.setText("");
   }

   /**
    * Builds every widget before any layout uses it, wires listeners, then nests painelFormulario
    * inside painelInterno inside painelPrincipal. In new Font("Dialog", style, 11), style 1 is
    * Font.BOLD and 0 is Font.PLAIN.
    */
   private void initComponents()
   {
      painelPrincipal = new JPanel();
      painelInterno = new JPanel();
      painelFormulario = new JPanel();
      labelFicha = new JLabel();
      campoCodigo = new EddyNumericField();
      labelDescricao = new JLabel();
      campoDescricao = new JTextField();
      labelObservacao = new JLabel();
      labelInfo = new JLabel();
      labelContaContabil = new JLabel();
      comboContaContabil = new JComboBox();
      labelCodigoReceita = new JLabel();
      comboCodigoReceita = new JComboBox();
      labelCodigoDespesa = new JLabel();
      comboCodigoDespesa = new JComboBox();
      painelBotoes = new JPanel();
      separador = new JSeparator();
      botaoSalvarFechar = new JButton();
      botaoCancelar = new JButton();
      botaoSalvarNovo = new JButton();
      linkAjuda = new EddyLinkLabel();

      // When the form itself gains focus, the focus is passed on to the sheet-number field.
      addFocusListener(new FocusAdapter()
      {
         public void focusGained(FocusEvent evt)
         {
            onFocusGained(evt);
         }
      });
      setLayout(new BorderLayout());

      painelPrincipal.setLayout(new BorderLayout());

      painelInterno.setBackground(new Color(255, 255, 255));
      painelInterno.setLayout(new BorderLayout());

      painelFormulario.setBackground(new Color(255, 255, 255));
      painelFormulario.setFont(new Font("Dialog", 1, 11));

      labelFicha.setFont(new Font("Dialog", 1, 11));
      labelFicha.setText("Ficha N°:");

      // An empty decimal format and integer-only input keep the code a whole number, which
      // checkNumeroDisponivel and the constructor parse with Integer.parseInt.
      campoCodigo.setDecimalFormat("");
      campoCodigo.setFont(new Font("Dialog", 1, 11));
      campoCodigo.setIntegerOnly(true);
      campoCodigo.setName("ID_EXTRA");

      labelDescricao.setFont(new Font("Dialog", 1, 11));
      labelDescricao.setText("Descrição:");

      campoDescricao.setFont(new Font("Dialog", 1, 11));
      campoDescricao.setName("NOME");

      labelObservacao.setFont(new Font("Dialog", 1, 11));
      labelObservacao.setIcon(new ImageIcon(getClass().getResource("/img/dialogo_16.png")));
      labelObservacao.setText("Observação");

      labelInfo.setFont(new Font("Dialog", 0, 11));
      labelInfo.setText("Cadastre aqui as fichas de receitas orçamentarias que recebem retenções");

      labelContaContabil.setFont(new Font("Dialog", 1, 11));
      labelContaContabil.setForeground(new Color(0, 0, 255));
      labelContaContabil.setText("Conta Contábil:");

      comboContaContabil.setBackground(new Color(254, 254, 254));
      comboContaContabil.setFont(new Font("Dialog", 1, 11));
      comboContaContabil.setForeground(new Color(0, 0, 255));
      comboContaContabil.setName("ID_REGPLANO");
      // Selecting an account calls onContaContabilChanged, whose body is empty, so a selection has
      // no side effect here.
      comboContaContabil.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            onContaContabilChanged(evt);
         }
      });

      labelCodigoReceita.setFont(new Font("Dialog", 0, 11));
      labelCodigoReceita.setText("Código de relacionamento da receita:");

      comboCodigoReceita.setFont(new Font("Dialog", 0, 11));
      comboCodigoReceita.setName("ID_RTCE");

      labelCodigoDespesa.setFont(new Font("Dialog", 0, 11));
      labelCodigoDespesa.setText("Código de relacionamento da despesa:");

      comboCodigoDespesa.setFont(new Font("Dialog", 0, 11));
      comboCodigoDespesa.setName("ID_DTCE");

      painelBotoes.setBackground(new Color(255, 255, 255));

      separador.setBackground(new Color(238, 238, 238));

      botaoSalvarFechar.setBackground(new Color(204, 204, 204));
      botaoSalvarFechar.setFont(new Font("Dialog", 0, 12));
      botaoSalvarFechar.setMnemonic('F');
      botaoSalvarFechar.setText("Salvar & Fechar");
      botaoSalvarFechar.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            saveAndClose(evt);
         }
      });

      botaoCancelar.setBackground(new Color(204, 204, 204));
      botaoCancelar.setFont(new Font("Dialog", 0, 12));
      botaoCancelar.setMnemonic('C');
      botaoCancelar.setLabel("Cancelar");
      botaoCancelar.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            cancel(evt);
         }
      });

      botaoSalvarNovo.setBackground(new Color(204, 204, 204));
      botaoSalvarNovo.setFont(new Font("Dialog", 0, 12));
      botaoSalvarNovo.setMnemonic('O');
      botaoSalvarNovo.setText("Salvar & Novo");
      botaoSalvarNovo.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            saveAndNew(evt);
         }
      });

      linkAjuda.setBackground(new Color(255, 255, 255));
      linkAjuda.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
      linkAjuda.setText("Ajuda");
      linkAjuda.setFont(new Font("Dialog", 0, 11));
      linkAjuda.setName("");
      linkAjuda.setOpaque(false);
      linkAjuda.addMouseListener(new MouseAdapter()
      {
         public void mouseClicked(MouseEvent evt)
         {
            openHelp(evt);
         }
      });

      // Button row: Salvar & Novo, Salvar & Fechar, then Cancelar at a fixed 95 px. A stretchable
      // gap pushes the help link to the right edge, under a 2 px separator.
      GroupLayout painelBotoesLayout = new GroupLayout(painelBotoes);
      painelBotoes.setLayout(painelBotoesLayout);
      painelBotoesLayout.setHorizontalGroup(painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
         .add(separador)
         .add(painelBotoesLayout.createSequentialGroup()
            .add(6, 6, 6)
            .add(botaoSalvarNovo)
            .addPreferredGap(LayoutStyle.UNRELATED)
            .add(botaoSalvarFechar)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(botaoCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(linkAjuda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addContainerGap())
      );
      painelBotoesLayout.setVerticalGroup(painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
         .add(painelBotoesLayout.createSequentialGroup()
            .add(separador, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(painelBotoesLayout.createParallelGroup(GroupLayout.BASELINE)
               .add(botaoSalvarFechar)
               .add(botaoCancelar)
               .add(botaoSalvarNovo)
               .add(linkAjuda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      );

      GroupLayout painelFormularioLayout = new GroupLayout(painelFormulario);
      painelFormulario.setLayout(painelFormularioLayout);
      // Horizontal layout: the account combo and the button panel stretch to full width, the
      // expense combo is fixed at 431 px, and the number field at 49 px. The description field
      // fills whatever follows its label and 9 px gap.
      painelFormularioLayout.setHorizontalGroup(painelFormularioLayout.createParallelGroup(GroupLayout.LEADING)
         .add(painelFormularioLayout.createSequentialGroup()
            .addContainerGap()
            .add(painelFormularioLayout.createParallelGroup(GroupLayout.LEADING)
               .add(painelFormularioLayout.createSequentialGroup()
                  .add(labelCodigoDespesa)
                  .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
               .add(painelFormularioLayout.createSequentialGroup()
                  .add(painelFormularioLayout.createParallelGroup(GroupLayout.LEADING)
                     .add(comboContaContabil, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                     .add(painelBotoes, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                     .add(painelFormularioLayout.createSequentialGroup()
                        .add(painelFormularioLayout.createParallelGroup(GroupLayout.LEADING)
                           .add(labelContaContabil)
                           .add(labelCodigoReceita)
                           .add(painelFormularioLayout.createParallelGroup(GroupLayout.TRAILING, false)
                              .add(GroupLayout.LEADING, comboCodigoReceita, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                              .add(GroupLayout.LEADING, labelInfo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                              .add(GroupLayout.LEADING, labelObservacao))
                           .add(comboCodigoDespesa, GroupLayout.PREFERRED_SIZE, 431, GroupLayout.PREFERRED_SIZE)
                           .add(painelFormularioLayout.createSequentialGroup()
                              .add(labelFicha)
                              .add(18, 18, 18)
                              .add(campoCodigo, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE)))
                        .add(0, 136, Short.MAX_VALUE))
                     .add(painelFormularioLayout.createSequentialGroup()
                        .add(labelDescricao)
                        .add(9, 9, 9)
                        .add(campoDescricao)))
                  .addContainerGap())))
      );
      // Vertical order top to bottom: number, description, account, expense code, revenue code,
      // the note and its text, then the buttons. Input rows are 28 px high, with fixed gaps of 21,
      // 32 and 18 px between sections.
      painelFormularioLayout.setVerticalGroup(painelFormularioLayout.createParallelGroup(GroupLayout.LEADING)
         .add(painelFormularioLayout.createSequentialGroup()
            .addContainerGap()
            .add(painelFormularioLayout.createParallelGroup(GroupLayout.BASELINE)
               .add(labelFicha)
               .add(campoCodigo, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(painelFormularioLayout.createParallelGroup(GroupLayout.BASELINE)
               .add(labelDescricao)
               .add(campoDescricao, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
            .add(21, 21, 21)
            .add(labelContaContabil)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(comboContaContabil, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(labelCodigoDespesa)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(comboCodigoDespesa, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(labelCodigoReceita)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(comboCodigoReceita, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
            .add(32, 32, 32)
            .add(labelObservacao)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(labelInfo)
            .add(18, 18, 18)
            .add(painelBotoes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addContainerGap())
      );

      painelInterno.add(painelFormulario, BorderLayout.CENTER);

      painelPrincipal.add(painelInterno, BorderLayout.CENTER);

      add(painelPrincipal, BorderLayout.CENTER);
   }

   private void onFocusGained(FocusEvent evt)
   {
      campoCodigo.requestFocus();
   }

   /**
    * Sets salvandoNovo to true before aplicar() runs. On success the form is emptied for the next
    * entry and stays open. On failure, an error dialog appears only when the base class holds a
    * message, so a failure with no stored message shows no extra dialog.
    */
   private void saveAndNew(ActionEvent evt)
   {
      salvandoNovo = true;

      if(aplicar())
        clearForm();
      else if(getUltimaMsgErro() != null)
        Util.erro("Falha ao salvar.",
                  getUltimaMsgErro());
   }

   private void cancel(ActionEvent evt)
   {
      fechar();
   }

   /**
    * Same flow as saveAndNew but with salvandoNovo false. After a successful save the fields are
    * emptied before fechar(), which closes the form and runs the callback.
    */
   private void saveAndClose(ActionEvent evt)
   {
      this.salvandoNovo = false;

      if(aplicar())
      {
        // clearForm also sends focus to campoCodigo before the form closes.
        clearForm();
        fechar();
      }
      else if(getUltimaMsgErro() != null)
        Util.erro("Falha ao salvar.",
                  getUltimaMsgErro());
   }

   private void openHelp(MouseEvent evt)
   {
      Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Cadastro de Fichas Orçamentárias de Retenção");
   }

   private void onContaContabilChanged(ActionEvent evt)
   {
   }

   protected void antesAlterar()
   {
   }

   protected void aposAlterar()
   {
   }
}
