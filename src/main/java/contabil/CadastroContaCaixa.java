/*
 * Builds a Swing panel that inserts or edits one cash account row in CONTABIL_CONTA and, in edit
 * mode, keeps a grid of origins stored in CONTABIL_CONTA_ORIGEM. The constructor used sets the
 * mode: the insert constructor only builds components and fills the combos, while the edit
 * constructor also loads the row by its key values, builds the origin grid and loads its rows.
 * Form components carry column names through setName, and the Util calls read and write
 * painelCaixa by those names, so hidden CampoInvisivel components are added there to supply fixed
 * columns before the SQL is built. A save runs salvar2, then inserir2 or alterar2, then either
 * concluir or a form reset, and finally aposInserir or aposAlterar, which rewrites the origin
 * rows. The grid is driven by a ModeloTeclas whose status (insert, edit or navigation) also
 * switches the link labels on and off.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.CampoInvisivel;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;
import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class CadastroContaCaixa extends JPanel {

   /**
    * Table used by the generated SELECT, INSERT and UPDATE statements and by the key generator in
    * montarCamposInsercao.
    */
   private String tabelaConta = "CONTABIL_CONTA";
   /**
    * Order matters: valoresChave[i] is paired with colunasChave[i], and the origin SQL indexes
    * valoresChave directly, with 0 as ID_CONTA and 1 as ID_ORGAO.
    */
   private String[] colunasChave = new String[] { "ID_CONTA","ID_ORGAO" };
   private Acesso acesso;
   /**
    * Chooses between inserir2 and alterar2 in salvar2 and changes what aoClicarSalvar does;
    * aoSalvarENovo sets it back to true after a successful save.
    */
   private boolean modoInsercao=true;
   private Callback callback;
   /**
    * When true, a successful save clears the form and keeps the panel open; when false, it calls
    * concluir, which closes the panel. The two save buttons set it, and F6 reuses whatever value
    * was last set, which is false at first.
    */
   private boolean fecharAposSalvar;
   /**
    * Its list is refreshed by concluir after the panel closes; it may be null.
    */
   private ContaCaixa painelPai;
   // Iniciando instancias das acoes que serao assistidas no painel
   private AcaoF3 acaoF3=new AcaoF3();
   private AcaoF4 acaoF4=new AcaoF4();
   /**
    * F5 and F6 are the only bound actions that do anything; F3, F4, F12 and Enter are bound to
    * actions with empty bodies.
    */
   private AcaoF5Fechar acaoF5=new AcaoF5Fechar();
   private AcaoF6Salvar acaoF6=new AcaoF6Salvar();
   private AcaoF12 acaoF12=new AcaoF12();
   private AcaoEnter acaoEnter=new AcaoEnter();
   /**
    * Set only by the edit constructor and null in insert mode, so every method that indexes it
    * runs only after the edit constructor has stored it.
    */
   private String[] valoresChave;
   /**
    * Created only by configurarTabela, that is only in edit mode; aposInserir and aposAlterar test
    * it for null to tell whether an origin grid exists.
    */
   private EddyTableModel modeloTabela;
   private JComboBox comboOrigem;
   /**
    * Integer-only editor for column 0, where an origin id can be typed.
    */
   private EddyNumericField editorIdOrigem;
   /**
    * Row currently being inserted or edited in the grid, or null while navigating; the save and
    * cancel paths branch on it and set it back to null when done.
    */
   private EddyTableModel.Row linhaEdicao;
   /**
    * Snapshot of the row's cell data, taken by editarLinha and copied back by restaurarLinha when
    * an edit is cancelled.
    */
   private EddyTableModel.Row linhaOriginal;
   private ModeloTeclas modeloTeclas;
   /**
    * Maps ID_ORIGEM to the Valor shown in the origin combo. It lets column 0 (id) and column 1
    * (Valor) be derived from each other.
    */
   private Map<Integer, Valor> mapaOrigens;
   /**
    * Written by salvarOrigemLinha with the grid index of the row it saves.
    */
   int indiceLinha;
   private JButton botaoCancelar;
   private JButton botaoSalvarNovo;
   private JButton botaoSalvarFechar;
   private JLabel labelNumero;
   private JLabel labelDiscriminacao;
   private JLabel labelSituacao;
   private JLabel labelPlanoContas;
   private JLabel labelFonteRecurso;
   private JLabel labelTitulo;
   private JScrollPane scrollTabela;
   private JSeparator separadorRodape;
   private JSeparator separadorTopo;
   public EddyLinkLabel linkAjuda;
   public EddyLinkLabel linkAlterar;
   public EddyLinkLabel linkCancelar;
   public EddyLinkLabel linkInserir;
   public EddyLinkLabel linkRemover;
   public EddyLinkLabel linkSalvar;
   private JPanel painelRodape;
   private JPanel painelCaixa;
   private JPanel painelFontesOrigem;
   private JPanel painelTitulo;
   private JTabbedPane abas;
   private JTable tabela;
   private EddyNumericField campoNumero;
   private JTextField campoDiscriminacao;
   private JComboBox comboPlanoContas;
   private JComboBox comboFonteRecurso;
   private JComboBox comboSituacao;

   public boolean podeSalvar() {
      // Returns true unconditionally.
      return true; // sobrecarregar para definir a logica de negocio para salvar ou nao
   }

   /**
    * Checks the description first and the plan second and shows only the first failure. For
    * example, an empty description with no plan chosen shows only the description warning. Both
    * inserir2 and alterar2 call it before adding any hidden field or building SQL, so a false
    * result leaves the panel untouched.
    */
   public boolean validarCampos() {
      // sobrescrever para efetuar validacoes adicionais
      boolean camposok= true;

      // Only an empty string fails; text made only of spaces passes.
      if(campoDiscriminacao.getText().length()==0) {
         JOptionPane.showMessageDialog(this, "É necessário digitar uma discriminação para a conta!", "Atenção",JOptionPane.WARNING_MESSAGE);
         camposok=false;
      } else if(comboPlanoContas.getSelectedIndex()==-1) {
         JOptionPane.showMessageDialog(this, "É necessário selecionar um plano de contas!", "Atenção",JOptionPane.WARNING_MESSAGE);
         camposok=false;
      }

      return camposok;
   }

   private void preencherSituacao() {
      // Each item shows a label and carries the code S or N; the combo's component name is ATIVO.
      comboSituacao.addItem(new CampoValor("ATIVA","S"));
      comboSituacao.addItem(new CampoValor("INATIVA","N"));
   }

   /**
    * Builds the ten fixed column/value pairs of a new cash account, which
    * adicionarCamposInvisiveis turns into hidden components. The array size must equal the number
    * of assignments below: adding a column without raising 10 throws
    * ArrayIndexOutOfBoundsException.
    */
   private CampoValor[] montarCamposInsercao() {
      // campos fixos da conta caixa: banco 0, numero e agencia zerados

      // iniciando vetor
      String zeros;
        CampoValor[] campos = null;
        campos = new CampoValor[10];

      // iniciando objetos do vetor
        for(int xis=0;xis<campos.length;xis++) {
           campos[xis] = new CampoValor();
        }

        // montar campos para INSERCAO
        campos[0].setCampoValor("ID_ORGAO",AccountingDialogs.ConfigData.idOrgao);
        // Asks acesso.gerarChave for a new ID_CONTA, passing a filter on the current ID_ORGAO. The
        // same number is stored in both ID_CONTA and ID_CAIXA.
        int conta = acesso.gerarChave(tabelaConta,"ID_CONTA", "ID_ORGAO = "+ Util.quotarStr(AccountingDialogs.ConfigData.idOrgao));
        campos[1].setCampoValor("ID_CONTA",Integer.toString(conta));
        campos[2].setCampoValor("CAIXA","S");
        // The compact period key is turned into text by string concatenation.
        campos[3].setCampoValor("COMP_CADASTRO",AccountingDialogs.PeriodKey.getPeriodKeyCompact()+"");
        campos[4].setCampoValor("ID_BANCO","0");
      campos[5].setCampoValor("TIPO_CONTA", "C");
        zeros="";
      // Appends one character per pass, 15 passes, so NUMERO becomes a 15-character string of
      // zeros.
      for(int i=1;i<=15;i++) {
     zeros+="0";
      }
      campos[6].setCampoValor("NUMERO",zeros);
      campos[7].setCampoValor("AGENCIA", "00000");
      campos[8].setCampoValor("DIGITO_AGENCIA", "0");
      campos[9].setCampoValor("ID_CAIXA", Integer.toString(conta));

      return campos;
   }

   /**
    * Builds the two pairs written on every save. inserir2 also adds them, so a new row gets
    * COMP_ALTERACAO and DIGITO_CONTA as well.
    */
   private CampoValor[] montarCamposAlteracao() {
      /*
            - COMP_ALTERACAO = competencia de hoje
            - DIGITO_CONTA = ZERO
      */

     CampoValor[] campos = null;
     campos = new CampoValor[2];

     // iniciando objetos do vetor
     for(int i=0;i<campos.length;i++) {
         campos[i] = new CampoValor();
     }

     // montar campos para ALTERACAO
     campos[0].setCampoValor("COMP_ALTERACAO",Funcao.getCompetenciaHoje(acesso)+"");
     campos[1].setCampoValor("DIGITO_CONTA", "0");

     return campos;
   }

   /**
    * Fills the resource combo with "id - name" labels whose value is the id; the combo is named
    * ID_RECURSO. Any exception is only printed, so the combo may be left partly filled or empty
    * and the form still opens.
    */
   private void preencherFontesRecurso() {
     EddyDataSource.Query consulta = acesso.newQuery("SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO WHERE NIVEL >= 1 ORDER BY ID_RECURSO, NOME");
     try {
        while(consulta.next()) {
           comboFonteRecurso.addItem(new CampoValor(consulta.getCurrentRow().getString(1)
                               +" - "
                               +consulta.getCurrentRow().getString(2),
                               consulta.getCurrentRow().getString(1)));
        }
     } catch(Exception erro) {
        System.out.println("Falha ao preencher fontes de recurso. "+erro);
     }
   }

   private void inicializar() {
     // Runs before carregarRegistro in the edit constructor, so the three combos already hold
     // their items when the loaded values are written into the panel.
     preencherPlanosContas();
     preencherFontesRecurso();
     preencherSituacao();
   }

   private void prepararAlteracao() {
   }

   /**
    * Runs just before the INSERT is built, so bank 0, which montarCamposInsercao puts in ID_BANCO,
    * exists before the account row refers to it.
    */
   private void prepararInsercao() {
     garantirBancoCaixa();
   }

   /**
    * The origin rows are written only when the grid exists; in insert mode only the account row is
    * saved.
    */
   private void aposAlterar() {
      if(modeloTabela!=null)
         salvarFontesOrigem();
   }

   private void aposInserir() {
      // a tabela de fontes de origem so existe no modo de alteracao
      if(modeloTabela!=null)
         salvarFontesOrigem();
   }

   /**
    * Shows ID_CONTA, valoresChave[0], in the read-only number field. Only the edit constructor
    * calls it, because valoresChave is null in insert mode.
    */
   private void preencherNumero() {
      campoNumero.setText(valoresChave[0]);
   }

   private void aposInicializar() {
   }

   /**
    * Inserts bank 0 only when counting it returns zero, so repeated inserts never add it twice.
    */
   private void garantirBancoCaixa() {
     if(acesso.nItens("CONTABIL_BANCO", "ID_BANCO = 0") == 0) {
        acesso.executarSQL("INSERT INTO CONTABIL_BANCO (ID_BANCO, NOME) VALUES (0, 'CAIXA')");
     }
   }

   /**
    * The exercise rule maps, for example, 2010 to the 2012 plan and leaves 2014 as 2014. Each item
    * shows the masked ID_PLANO and the name, and carries ID_REGPLANO, which matches the combo's
    * component name. Errors are only printed.
    */
   private void preencherPlanosContas() {
      // preenche a lista de planos de contas de nivel 6 iniciados por 11111
      // (exercicios anteriores a 2013 usam o plano de 2012)

     ResultSet consulta = acesso.getQuery(
         "SELECT ID_PLANO, NOME, ID_REGPLANO FROM CONTABIL_PLANO_CONTA"
            +" WHERE ID_EXERCICIO = "+(AccountingDialogs.exercicio<2013?2012:AccountingDialogs.exercicio)
            +" and NIVEL = 6"
            +" AND ID_PLANO LIKE '11111%'"
            +" ORDER BY NOME"
      );
      try {
         // Items keep the query's ORDER BY NOME order.
         while(consulta.next()) {
            comboPlanoContas.addItem(
               new CampoValor(
                  Util.mascarar(PlanoContas.mascara,consulta.getString(1))
                  +" - "+consulta.getString(2),
                  consulta.getString(3)
               )
            );
         }
      } catch(Exception erro) {
         System.out.println("Falha ao preencher plano de conta. "+erro);
      }
   }

   /**
    * Each key is registered under all three focus conditions, so the shortcut fires whether
    * painelCaixa itself has focus, contains the focused component, or only sits in the focused
    * window. The string key links each InputMap entry to the ActionMap entry, so the two must
    * match.
    */
   private void registrarAtalhos() {
      /*
         F5=Fechar
         F6=Salvar
         F3, F4, F12 e ENTER sem acao
      */

      // atalho para acao F3
      painelCaixa.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3,0),"F3");
      painelCaixa.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3,0),"F3");
      painelCaixa.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3,0),"F3");
      painelCaixa.getActionMap().put("F3",acaoF3);

      // atalho para acao F4
      painelCaixa.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4,0),"F4");
      painelCaixa.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4,0),"F4");
      painelCaixa.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4,0),"F4");
      painelCaixa.getActionMap().put("F4",acaoF4);

      // atalho para acao F5
      painelCaixa.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5,0),"F5");
      painelCaixa.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5,0),"F5");
      painelCaixa.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5,0),"F5");
      painelCaixa.getActionMap().put("F5",acaoF5);

      // atalho para acao F6
      painelCaixa.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6,0),"F6");
      painelCaixa.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6,0),"F6");
      painelCaixa.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6,0),"F6");
      painelCaixa.getActionMap().put("F6",acaoF6);

      // atalho para acao F12
      painelCaixa.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12,0),"F12");
      painelCaixa.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12,0),"F12");
      painelCaixa.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12,0),"F12");
      painelCaixa.getActionMap().put("F12",acaoF12);

      // atalho para acao ENTER
      painelCaixa.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),"ENTER");
      painelCaixa.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),"ENTER");
      painelCaixa.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),"ENTER");
      painelCaixa.getActionMap().put("ENTER",acaoEnter);
   }

   // Observar que tenho dois construtores:
   //  - INSERIR :: parametros elementares
   //  - ALTERAR :: parametros elementares + valores das colunas chave da tabela

   public CadastroContaCaixa(ContaCaixa painelPai,Callback ref,Acesso acesso) {
      // Insert mode: initComponents must run first because registrarAtalhos and inicializar use
      // the components it creates. configurarTabela is not called here, so modeloTabela and
      // modeloTeclas stay null and the grid keeps its empty placeholder model; the link handlers
      // check for that null.
      initComponents();
      registrarAtalhos();
      this.painelPai=painelPai;
      this.acesso=acesso;
      this.modoInsercao=true; // seta modo de insercao
      this.callback=ref;
      inicializar();
      aposInicializar();
   }

   /**
    * Edit mode: valoresChave must be stored before carregarRegistro and preencherNumero read it.
    * configurarTabela must come before carregarOrigens, which needs both modeloTabela and
    * mapaOrigens.
    */
   public CadastroContaCaixa(ContaCaixa painelPai,Callback ref,Acesso acesso,String[] valores) {
      initComponents();
      registrarAtalhos();
      this.painelPai=painelPai;
      this.acesso=acesso;
      this.modoInsercao=false; // seta modo de alteracao
      this.callback=ref;
      this.valoresChave=valores; // vetor com os valores dos campos chave
      inicializar();
      carregarRegistro(); // carrega o registro a ser alterado
      preencherNumero();
      configurarTabela();
      // Only the tab is removed: the grid is still configured and loaded, so aposAlterar still
      // rewrites the origin rows.
      if(!AccountingDialogs.usaGalvito) {
         abas.remove(painelFontesOrigem);
      }
      carregarOrigens();
   }

   /**
    * Hides the panel and detaches it from its container when it has one. Callers go on running
    * after it returns.
    */
   private void fecharPainel() {
      this.setVisible(false);
      if(this.getParent() != null) {
         this.getParent().remove(this);
      }
   }

   /**
    * Loads the record into painelCaixa. The key counts must match first, then the SELECT lists the
    * component names found in painelCaixa. Key values are appended as given, so keys {ID_CONTA,
    * ID_ORGAO} with values {"7","3"} produce "ID_CONTA = 7" and "ID_ORGAO = 3", joined by
    * Util.colocarAnd.
    */
   private void carregarRegistro() {
      if(valoresChave.length!=colunasChave.length) {
         JOptionPane.showMessageDialog(this,"Falha ao alterar. Número de chaves e valores não conferem!","Erro",JOptionPane.ERROR_MESSAGE);
         fecharPainel();
      } else {
         String CAMPOS=Util.colocarVirgula(Util.obterCampos_nomes(this.painelCaixa));
         String SQL="SELECT " +CAMPOS;
         Vector clausulaWhere=new Vector();
         for(int xis=0;xis<colunasChave.length;xis++) {
            clausulaWhere.add(colunasChave[xis]+" = "+valoresChave[xis]);
         }
         String CLAUSULA=Util.colocarAnd(clausulaWhere);
         SQL+=" FROM "+tabelaConta+" WHERE "+CLAUSULA;
         System.out.println("SQL para buscar item: "+Util.quotarStr(SQL));
         // Counts first, so zero matches or several matches show the count and close the panel
         // before any value is written into the form.
         int qnt = acesso.nItens(tabelaConta,CLAUSULA);
         if(qnt!=1) {
            JOptionPane.showMessageDialog(this,"Itens encontrados: "+qnt+". Um item único era esperado.","Erro",JOptionPane.ERROR_MESSAGE);
            fecharPainel();
         } else {
            ResultSet consulta = acesso.getQuery(SQL);
            try {
              // Moves to the single row the count promised, then writes its columns into the named
              // components of painelCaixa.
              consulta.next();
              Util.inserirCampos_valores(this.painelCaixa,consulta);
            } catch(Exception erro) {
               JOptionPane.showMessageDialog(this,"Não foi possível extrair os valores da tabela. Detalhes: "+erro,"Erro",JOptionPane.ERROR_MESSAGE);
               fecharPainel();
            }
         }
      }
   }

   /**
    * Returns true only when the row was written; either branch returns false after a validation or
    * SQL failure.
    */
   private boolean salvar2() {
     if(modoInsercao)
         return inserir2();
     else
         return alterar2();
   }

   /**
    * Order matters: validation comes first; the hidden insert and alteration fields are then added
    * to painelCaixa, because Util.obterCampos_valores collects the values from that panel's
    * components; prepararInsercao makes sure bank 0 exists; and only then is the INSERT built and
    * run. On SQL failure an error is shown, false is returned and the panel stays open.
    */
   private boolean inserir2() {
     boolean isSalvo=false;
     // The result set of the whole table is passed with the panel to Util.obterCampos_valores.
     ResultSet consulta = acesso.getQuery("SELECT * FROM "+tabelaConta);
     if(validarCampos()) {
         adicionarCamposInvisiveis(montarCamposInsercao());
         adicionarCamposInvisiveis(montarCamposAlteracao());
         prepararInsercao();
         String SQL = Util.montarInsert(Util.obterCampos_valores(this.painelCaixa, consulta),tabelaConta);
         System.out.println("SQL da insercao: "+Util.quotarStr(SQL));
         if(!acesso.executarSQL(SQL)) {
            JOptionPane.showMessageDialog(this,"Falha ao salvar!","Erro",JOptionPane.ERROR_MESSAGE);
         } else {
            // False closes through concluir; true clears the form and returns focus to the
            // description field.
            if(!fecharAposSalvar) {
               concluir();
            } else {
               Util.limparCampos(this.painelCaixa);
               this.campoDiscriminacao.requestFocus();
            }
            isSalvo=true;
            // Runs after isSalvo is set; in plain insert mode there is no grid, so nothing more is
            // written.
            aposInserir();
         }
     }
     return isSalvo;
   }

   /**
    * Builds the same key WHERE clause as carregarRegistro. Only the alteration fields are added as
    * hidden components, so the key and the fixed insert columns are not among the added values.
    */
   private boolean alterar2() {
     boolean isSalvo=false;
     ResultSet consulta = acesso.getQuery("SELECT * FROM "+tabelaConta);
     Vector clausulaWhere=new Vector();
     for(int i=0;i<colunasChave.length;i++) {
      clausulaWhere.add(colunasChave[i]+" = "+valoresChave[i]);
     }
     String CLAUSULA=Util.colocarAnd(clausulaWhere);

     if(validarCampos()) {
         adicionarCamposInvisiveis(montarCamposAlteracao());
         prepararAlteracao();
         // The UPDATE is built from every named component in painelCaixa, including the hidden
         // ones just added.
         String SQL = Util.montarUpdate(Util.obterCampos_valores(this.painelCaixa, consulta),tabelaConta,CLAUSULA);
         System.out.println("SQL da alteracao: "+Util.quotarStr(SQL));
         if(!acesso.executarSQL(SQL)) {
            JOptionPane.showMessageDialog(this,"Falha ao salvar!","Erro",JOptionPane.ERROR_MESSAGE);
         } else {
            if(!fecharAposSalvar) {
               concluir();
            } else {
               Util.limparCampos(this.painelCaixa);
               this.campoDiscriminacao.requestFocus();
            }
            isSalvo=true;
            aposAlterar();
         }
     }
     return isSalvo;
   }

   /**
    * Runs the callback first, then closes, then refreshes the parent's list. The Cancel button and
    * F5 also call it, so closing without saving still triggers both notifications.
    */
   private void concluir() {
      if(callback!=null)
         callback.acao();
     fecharPainel();
      if(painelPai!=null)
         painelPai.atualizar();
   }

   /**
    * Each pair becomes a hidden CampoInvisivel whose name is the column and whose info is the
    * value, added to painelCaixa so the Util collectors include it. A null array is ignored.
    */
   private void adicionarCamposInvisiveis(CampoValor[] campos) {

     if(campos!=null) {
      CampoInvisivel[] invisiveis = new CampoInvisivel[campos.length];
      // iniciando objetos dos vetores
      for(int i=0;i<invisiveis.length;i++) {
         invisiveis[i]=new CampoInvisivel();
         invisiveis[i].setInfo(campos[i].getValor());
         invisiveis[i].setName(campos[i].getCampo());
         painelCaixa.add(invisiveis[i]);
      }
     }
   }

   /**
    * Edit mode only: builds the two-column origin grid, its editors and the key model that drives
    * insert, edit, save, cancel and remove on it.
    */
   private void configurarTabela() {
      // monta a tabela de fontes de origem da conta
      comboOrigem=new JComboBox();
      editorIdOrigem=new EddyNumericField();
      editorIdOrigem.setIntegerOnly(true);
      campoNumero.setDecimalFormat(null);
      // Filled below from CONTABIL_ORIGEM for the current exercise.
      mapaOrigens = new HashMap();
      // The overridden setValueAt keeps the two columns in step. For example, typing 3 into column
      // 0 stores mapaOrigens.get(3) in column 1 (null if the exercise has no origin 3) and 3 in
      // column 0. Picking a Valor in column 1 stores its value in column 0. obj.toString() must
      // parse as an integer for column 0.
      modeloTabela=new EddyTableModel() {
         @Override
         public void setValueAt(Object obj,int linha,int coluna) {
            switch ( coluna ) {
               case 0: {
                  super.setValueAt(mapaOrigens.get(new Integer(obj.toString())),linha,1);
                  fireTableRowsUpdated(linha,1);
                  break;
               }
               case 1: {
                  Valor valor = (Valor) obj;
                  super.setValueAt(valor == null ? null : valor.getValor(),linha,0);
                  fireTableRowsUpdated(linha,0);
                  break;
               }
            }
            // Runs after the switch, so the edited cell always ends up holding obj itself.
            super.setValueAt(obj, linha, coluna);
         }
      };
      tabela.setModel(modeloTabela);
      String sql = "select ID_ORIGEM, NOME from CONTABIL_ORIGEM where ID_EXERCICIO = "+ AccountingDialogs.exercicio;
      // One query fills both the combo and mapaOrigens with Valor(id, "id - name"). The cast to
      // Integer assumes the driver returns ID_ORIGEM as Integer; otherwise the later map lookups
      // would find nothing.
      for(Object[] dados: (Vector<Object[]>) (Vector) acesso.getVector(sql)) {
         Valor valor = new Valor(dados[0],dados[0] + " - " + dados[1]);
         comboOrigem.addItem(valor);
         mapaOrigens.put((Integer) dados[0],valor);
      }
      // Column order must match the indexes used by setValueAt, salvarLinha and
      // salvarFontesOrigem: 0 is the id and 1 is the Valor.
      EddyTableModel.Column coluna=new EddyTableModel.Column();
      coluna.setColumn("Id. Origem");
      coluna.setAlign(SwingConstants.RIGHT);
      coluna.setDataType(Types.NUMERIC);
      modeloTabela.addColumn(coluna);

      coluna=new EddyTableModel.Column();
      coluna.setColumn("Nome");
      coluna.setAlign(SwingConstants.LEFT);
      coluna.setDataType(Types.VARCHAR);
      modeloTabela.addColumn(coluna);

      // One width per column added above. A third column would need a third entry here, or the
      // loop throws ArrayIndexOutOfBoundsException.
      int[] larguras = new int[]{50,250};
      for(int i=0;i<tabela.getColumnModel().getColumnCount();i++) {
         tabela.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
         tabela.getColumnModel().getColumn(i).setPreferredWidth(larguras[i]);
      }
      tabela.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(editorIdOrigem));
      tabela.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(comboOrigem));
      // Maps grid keys to the row methods. The model passes the returned status into
      // setStatusTabela, which switches the links only when the status really changes.
      modeloTeclas=new ModeloTeclas() {

         @Override
         public StatusTabela inserir() {
           return inserirLinha();
         }

         @Override
         public StatusTabela salvar() {
           return salvarLinha();
         }

         // Unlike cancelarLinha, this does not stop the cell editor and leaves the links to
         // setStatusTabela. Cancelling a new row removes it; if the grid is then empty, a fresh
         // insert row starts straight away.
         @Override
         public StatusTabela cancelar() {
           if(linhaEdicao!=null) {
               tabela.editCellAt(-1, -1);
               // Any status other than ALTERACAO means linhaEdicao is a row that has not been
               // saved yet, so it is dropped. Otherwise the snapshot is copied back.
               if(modeloTeclas.getStatusTabela()!=StatusTabela.ALTERACAO) {
                  int indice=modeloTabela.getRowIndex(linhaEdicao);
                  if(indice!=-1)
                     modeloTabela.removeRow(indice);
               } else {
                  restaurarLinha();
                  modeloTabela.fireTableDataChanged();
                  linhaEdicao.setRowEditable(false);
                  for(int i=0;i<=1;i++) {
                     linhaEdicao.getCell(i).setForeground(null);
                  }
                  int indice=modeloTabela.getRowIndex(linhaEdicao);
                  modeloTabela.fireTableRowsUpdated(indice,indice);
               }
               linhaEdicao=null;

               if(modeloTabela.getRowCount()==0) {
                  return inserirLinha();
               }
           }
           return StatusTabela.NAVEGACAO;
         }

         @Override
         public StatusTabela remover() {
           return removerLinha();
         }

         @Override
         public StatusTabela alterar() {
           return editarLinha();
         }

      @Override
      public void setStatusTabela(StatusTabela statusTabela) {
         // INSERCAO and ALTERACAO leave only Cancel and Save enabled; NAVEGACAO enables the other
         // three and disables those two. super.setStatusTabela is called only on a change.
         if(statusTabela!=getStatusTabela()) {
             switch (statusTabela) {
              case INSERCAO:
              case ALTERACAO: {
                  linkInserir.setEnabled(false);
                  linkAlterar.setEnabled(false);
                  linkRemover.setEnabled(false);
                  linkCancelar.setEnabled(true);
                  linkSalvar.setEnabled(true);
                  break;
              }
              case NAVEGACAO: {
                  linkInserir.setEnabled(true);
                  linkAlterar.setEnabled(true);
                  linkRemover.setEnabled(true);
                  linkCancelar.setEnabled(false);
                  linkSalvar.setEnabled(false);
                  break;
              }
            }
            super.setStatusTabela(statusTabela);
         }
      }


      };
      // Attaches the key handling to the grid; the link handlers are live in edit mode only from
      // this point on.
      modeloTeclas.instalar(tabela);
   }

   /**
    * Copies the snapshot cell by cell; it depends on linhaOriginal, which only editarLinha sets,
    * so only the ALTERACAO branch calls it.
    */
   private void restaurarLinha() {
      for(int i=0;i<linhaOriginal.getCellCount();i++) {
         linhaEdicao.setCellData(i, linhaOriginal.getCell(i).getData());
      }
   }

   /**
    * Ends the edit in memory only; the database is written later by salvarFontesOrigem or
    * salvarOrigemLinha. Exceptions from stopping the editor are ignored, for example when no cell
    * is being edited.
    */
   private StatusTabela salvarLinha() {
      try {
         tabela.getCellEditor().stopCellEditing();
      } catch(Exception e) {}
      // cancelar se nao houver origem definida!
      if(linhaEdicao.getCell(1).getData() == null) {
         Util.mensagemAlerta("Selecione uma origem para a conta!");
         return  modeloTeclas.getStatusTabela();
      }

      int indice = modeloTabela.getRowIndex(linhaEdicao);
      EddyTableModel.Row linha=modeloTabela.getRow(indice);
      linha.setRowEditable(false);
      linha.setRowForeground(null);
      modeloTabela.fireTableRowsUpdated(indice, indice);
      linhaEdicao=null;

      return  StatusTabela.NAVEGACAO;
   }

   /**
    * Needs a selected row and the user's confirmation. Either refusal returns the current status
    * unchanged. The row is removed from the model only; the database changes at the next full
    * save.
    */
   private StatusTabela removerLinha() {
      // validando se ha uma linha selecionada
      if(tabela.getSelectedRow()==-1) {
         Util.mensagemAlerta("Selecione um item!");
         return modeloTeclas.getStatusTabela();
      }
      // questionando a remocao do item selecionado
      if(!Util.confirmado("Tem certeza que deseja remover o item selecionado?"))
         return  modeloTeclas.getStatusTabela();
      // removendo
      int linha=tabela.getSelectedRow();
      modeloTabela.removeRow(linha);
      modeloTabela.fireTableRowsDeleted(linha,linha);
      // validar se nao houver mais registros
      if(modeloTabela.isEmpty())
        modeloTeclas.setStatusTabela(inserirLinha());
      // finalizando
      return  modeloTeclas.getStatusTabela();
   }

   /**
    * Snapshots the selected row, colours and unlocks its two cells, and switches the links by hand
    * before returning ALTERACAO.
    */
   private StatusTabela editarLinha() {
      if(tabela.getSelectedRow()!=-1) {

         tabela.setEditingRow(tabela.getSelectedRow());
         linhaEdicao=modeloTabela.getRow(tabela.getEditingRow());
         // fazer uma copia da linha original
         linhaOriginal=new EddyTableModel.Row(linhaEdicao.getCellCount());
         for(int i=0;i<linhaEdicao.getCellCount();i++) {
            linhaOriginal.setCellData(i, linhaEdicao.getCell(i).getData());
         }

         for(int i=0;i<=1;i++) {
            linhaEdicao.getCell(i).setForeground(CorTabela.CorInsercao);
         }

         int indice = modeloTabela.getRowIndex(linhaEdicao);
         modeloTabela.fireTableRowsUpdated(indice,indice);
         linhaEdicao.getCell(0).setEditable(true);
         linhaEdicao.getCell(1).setEditable(true);

         linkAlterar.setEnabled(false);
         linkInserir.setEnabled(false);
         linkCancelar.setEnabled(true);
         linkRemover.setEnabled(false);
         linkSalvar.setEnabled(true);

         return StatusTabela.ALTERACAO;

      } else {
         JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção",JOptionPane.WARNING_MESSAGE);
         return modeloTeclas.getStatusTabela();
      }
   }

   /**
    * Like the model's cancelar, but it also stops the cell editor and restores the links itself.
    * salvarFontesOrigem uses it to leave any pending row before writing.
    */
   private StatusTabela cancelarLinha() {
      // cancelar o edito da celula atual
      try {
         tabela.getCellEditor().stopCellEditing();
      } catch(Exception e) {}
      // Se tiver objeto selecionado, efetuar a acao, senao, nao fazer nada
      if(linhaEdicao!=null) {
         tabela.editCellAt(-1, -1);
         if(modeloTeclas.getStatusTabela()!=StatusTabela.ALTERACAO) {
            int indice=modeloTabela.getRowIndex(linhaEdicao);
            if(indice!=-1)
               modeloTabela.removeRow(indice);
         } else {
            restaurarLinha();
            modeloTabela.fireTableDataChanged();
            linhaEdicao.setRowEditable(false);
            for(int i=0;i<=1;i++) {
               linhaEdicao.getCell(i).setForeground(null);
            }
            int indice=modeloTabela.getRowIndex(linhaEdicao);
            modeloTabela.fireTableRowsUpdated(indice,indice);
         }
         linhaEdicao=null;

         // restaurar permissoes de manipulacao
         linkAlterar.setEnabled(true);
         linkInserir.setEnabled(true);
         linkCancelar.setEnabled(false);
         linkRemover.setEnabled(true);
         linkSalvar.setEnabled(false);

         // inserir linha
         if(modeloTabela.getRowCount()==0) {
            return inserirLinha();
         }
      }

      return StatusTabela.NAVEGACAO; // modo de navegacao na tabela!
   }

   /**
    * Appends an empty row, selects it and makes both cells editable. linhaEdicao points at it
    * until it is saved or cancelled.
    */
   private StatusTabela inserirLinha() {
      linhaEdicao=modeloTabela.addRow();
      int indice=modeloTabela.getRowIndex(linhaEdicao); // pegando linha
      for(int i=0;i<=1;i++) {
         linhaEdicao.getCell(i).setForeground(CorTabela.CorInsercao);
      }
      modeloTabela.fireTableRowsInserted(indice,indice);
      tabela.setRowSelectionInterval(indice,indice);
      tabela.setEditingRow(indice);
      linhaEdicao.getCell(0).setEditable(true);
      linhaEdicao.getCell(1).setEditable(true);
      linkAlterar.setEnabled(false);
      linkInserir.setEnabled(false);
      linkCancelar.setEnabled(true);
      linkRemover.setEnabled(false);
      linkSalvar.setEnabled(true);

      return StatusTabela.INSERCAO; // modo de insercao na tabela!
   }

   /**
    * Replaces the account's whole origin set with the grid contents: delete all rows for this
    * ID_CONTA and ID_ORGAO, then insert one row per grid row using the value of the column 1
    * Valor. A pending row is cancelled first, so an unsaved new row is dropped and an edited row
    * reverts before anything is written.
    */
   private void salvarFontesOrigem() {
      // remove as origens atuais da conta e grava as origens da tabela

      if(modeloTeclas.getStatusTabela()!=StatusTabela.NAVEGACAO) {
         cancelarLinha();
      }
      // deletando
      String deletar = "delete from CONTABIL_CONTA_ORIGEM"
               +" where ID_CONTA = "+ valoresChave[0]
               +" and ID_ORGAO = "+ valoresChave[1];
      // The delete runs before the inserts, so origins removed from the grid disappear and rows
      // already written by salvarOrigemLinha are not written twice.
      acesso.executarSQL(deletar);
      // salvando Origens
      for(int i=0; i < modeloTabela.getRowCount(); i++) {
         String inserir = "insert into CONTABIL_CONTA_ORIGEM (ID_CONTA, ID_ORGAO, ID_ORIGEM, COMP_CADASTRO)"
                  +" values ("+ valoresChave[0]
                  +", "+ valoresChave[1]
                  +", "+ ((Valor) modeloTabela.getRow(i).getCell(1).getData()).getValor()
                  +", "+AccountingDialogs.PeriodKey.month
                  +")";
         acesso.executarSQL(inserir);
      }
   }

   /**
    * Writes the single row being edited straight away, reading the id from column 0, then returns
    * the grid to navigation. Only the Salvar link calls it, and only when modoInsercao is false.
    */
   private void salvarOrigemLinha() {
      indiceLinha = modeloTabela.getRowIndex(linhaEdicao);
      String idOrigem = modeloTabela.getValueAt(indiceLinha,0).toString();
      String inserir = "insert into CONTABIL_CONTA_ORIGEM (ID_CONTA, ID_ORGAO, ID_ORIGEM, COMP_CADASTRO)"
               + " values ("+ valoresChave[0]
               + ", "+ valoresChave[1]
               + ", "+ idOrigem
               +", "+AccountingDialogs.PeriodKey.month
               +")";
      acesso.executarSQL(inserir);
      EddyTableModel.Row linha = modeloTabela.getRow(indiceLinha);
      linha.setRowEditable(false);
      linha.setRowBackground(null);
      linha.setRowForeground(null);
      modeloTabela.fireTableRowsUpdated(indiceLinha,indiceLinha);
      // a linha gravada sai de edicao, para que salvarFontesOrigem nao a cancele
      linhaEdicao=null;
      // Setting the status through the model keeps its state in step with the links enabled below.
      modeloTeclas.setStatusTabela(StatusTabela.NAVEGACAO);

      linkAlterar.setEnabled(true);
      linkInserir.setEnabled(true);
      linkCancelar.setEnabled(false);
      linkRemover.setEnabled(true);
      linkSalvar.setEnabled(false);
   }

   /**
    * Loads the saved origins of this account and organ for the current exercise. Column 1 is
    * looked up in mapaOrigens, so configurarTabela must already have run; an origin missing from
    * that map gets a null column 1.
    */
   private void carregarOrigens() {
      String sql =
         "select O.ID_ORIGEM, O.NOME from CONTABIL_CONTA_ORIGEM CO\n"
         +"inner join CONTABIL_ORIGEM O on O.ID_ORIGEM = CO.ID_ORIGEM\n"
         +"where O.ID_EXERCICIO = "+ AccountingDialogs.exercicio + " AND CO.ID_ORGAO = "+ valoresChave[1]
         +" and CO.ID_CONTA = "+ valoresChave[0];

      for(Object[] dados : (Vector<Object[]>) (Vector) acesso.getVector(sql)) {
         EddyTableModel.Row linha = modeloTabela.addRow();
         linha.setCellData(0, dados[0]);
         linha.setCellData(1, mapaOrigens.get((Integer) dados[0]));
      }
   }

   /**
    * Builds the component tree and its layouts. The names given here (NOME, ID_REGPLANO,
    * ID_RECURSO, ATIVO) are the ones painelCaixa exposes to the Util read and write calls, and
    * campoNumero and the links are given an empty name.
    */
   private void initComponents() {
      /*
         Mapeamento dos componentes:

         abas
       - painelCaixa
         - labelNumero
         - labelDiscriminacao
         - campoDiscriminacao
         - campoNumero
         - comboPlanoContas
         - labelPlanoContas
         - labelFonteRecurso
         - comboFonteRecurso
         - labelSituacao
         - comboSituacao
       - painelFontesOrigem
         - scrollTabela
           - tabela
         - linkRemover
         - linkCancelar
         - linkSalvar
         - linkAlterar
         - linkInserir
       - separadorRodape
       - botaoSalvarFechar
       - botaoCancelar
       - botaoSalvarNovo
       - separadorTopo
       - linkAjuda
       - labelTitulo
       - painelTitulo
       - painelRodape
      */

      painelTitulo = new JPanel();
      labelTitulo = new JLabel();
      separadorTopo = new JSeparator();
      painelRodape = new JPanel();
      separadorRodape = new JSeparator();
      botaoSalvarFechar = new JButton();
      botaoCancelar = new JButton();
      botaoSalvarNovo = new JButton();
      linkAjuda = new EddyLinkLabel();
      abas = new JTabbedPane();
      painelCaixa = new JPanel();
      labelNumero = new JLabel();
      labelDiscriminacao = new JLabel();
      campoDiscriminacao = new JTextField();
      campoNumero = new EddyNumericField();
      comboPlanoContas = new JComboBox();
      labelPlanoContas = new JLabel();
      labelFonteRecurso = new JLabel();
      comboFonteRecurso = new JComboBox();
      labelSituacao = new JLabel();
      comboSituacao = new JComboBox();
      painelFontesOrigem = new JPanel();
      scrollTabela = new JScrollPane();
      tabela = new JTable();
      linkRemover = new EddyLinkLabel();
      linkCancelar = new EddyLinkLabel();
      linkSalvar = new EddyLinkLabel();
      linkAlterar = new EddyLinkLabel();
      linkInserir = new EddyLinkLabel();

      // Whenever the panel itself gains focus, focus moves on to the description field.
      addFocusListener(new FocusAdapter() {
         @Override
         public void focusGained(FocusEvent evt) {
            aoReceberFoco(evt);
         } });
      setLayout(new BorderLayout());

      painelTitulo.setBackground(new Color(255, 255, 255));
      painelTitulo.setPreferredSize(new Dimension(100, 23));

      labelTitulo.setFont(new Font("Dialog", 1, 11)); // NOI18N
      labelTitulo.setForeground(new Color(55, 68, 224));
      labelTitulo.setText("Dados da Conta Caixa");

      separadorTopo.setBackground(new Color(238, 238, 238));
      separadorTopo.setForeground(new Color(0, 102, 0));

      GroupLayout tituloLayout = new GroupLayout(painelTitulo);
      painelTitulo.setLayout(tituloLayout);
      tituloLayout.setHorizontalGroup(tituloLayout.createParallelGroup(GroupLayout.LEADING)
         .add(separadorTopo, GroupLayout.DEFAULT_SIZE, 459, Short.MAX_VALUE)
         .add(tituloLayout.createSequentialGroup()
         .add(labelTitulo)
         .addContainerGap(336, Short.MAX_VALUE)));
      tituloLayout.setVerticalGroup(tituloLayout.createParallelGroup(GroupLayout.LEADING)
         .add(GroupLayout.TRAILING, tituloLayout.createSequentialGroup()
         .add(labelTitulo)
         .addPreferredGap(LayoutStyle.RELATED, 7, Short.MAX_VALUE)
         .add(separadorTopo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

      add(painelTitulo, BorderLayout.NORTH);

      painelRodape.setBackground(new Color(255, 255, 255));

      separadorRodape.setBackground(new Color(238, 238, 238));
      separadorRodape.setForeground(new Color(0, 102, 0));

      botaoSalvarFechar.setBackground(new Color(204, 204, 204));
      botaoSalvarFechar.setFont(new Font("Dialog", 0, 11)); // NOI18N
      botaoSalvarFechar.setMnemonic('F');
      botaoSalvarFechar.setText("Salvar & Fechar");
      // Save & Close sets the save flag to false before saving.
      botaoSalvarFechar.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent evt) {
            aoSalvarEFechar(evt);
         } });

      botaoCancelar.setBackground(new Color(204, 204, 204));
      botaoCancelar.setFont(new Font("Dialog", 0, 11)); // NOI18N
      botaoCancelar.setMnemonic('C');
      botaoCancelar.setLabel("Cancelar");
      botaoCancelar.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent evt) {
            aoCancelar(evt);
         } });

      botaoSalvarNovo.setBackground(new Color(204, 204, 204));
      botaoSalvarNovo.setFont(new Font("Dialog", 0, 11)); // NOI18N
      botaoSalvarNovo.setMnemonic('O');
      botaoSalvarNovo.setText("Salvar & Novo");
      // Save & New sets the save flag to true before saving.
      botaoSalvarNovo.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent evt) {
            aoSalvarENovo(evt);
         } });

      linkAjuda.setBackground(new Color(255, 255, 255));
      linkAjuda.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
      linkAjuda.setText("Ajuda");
      linkAjuda.setFont(new Font("Dialog", 0, 11)); // NOI18N
      linkAjuda.setName(""); // NOI18N
      linkAjuda.setOpaque(false);
      linkAjuda.addMouseListener(new MouseAdapter() {
         @Override
         public void mouseClicked(MouseEvent evt) {
            aoClicarAjuda(evt);
         } });

      GroupLayout rodapeLayout = new GroupLayout(painelRodape);
      painelRodape.setLayout(rodapeLayout);
      rodapeLayout.setHorizontalGroup(rodapeLayout.createParallelGroup(GroupLayout.LEADING)
         .add(separadorRodape, GroupLayout.DEFAULT_SIZE, 459, Short.MAX_VALUE)
         .add(rodapeLayout.createSequentialGroup()
         .addContainerGap()
         .add(botaoSalvarNovo)
         .addPreferredGap(LayoutStyle.RELATED)
         .add(botaoSalvarFechar)
         .addPreferredGap(LayoutStyle.RELATED)
         .add(botaoCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
         .addPreferredGap(LayoutStyle.RELATED, 53, Short.MAX_VALUE)
         .add(linkAjuda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
         .addContainerGap()));
      rodapeLayout.setVerticalGroup(rodapeLayout.createParallelGroup(GroupLayout.LEADING)
         .add(rodapeLayout.createSequentialGroup()
         .add(separadorRodape, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
         .addPreferredGap(LayoutStyle.RELATED)
         .add(rodapeLayout.createParallelGroup(GroupLayout.LEADING)
         .add(rodapeLayout.createParallelGroup(GroupLayout.BASELINE)
         .add(botaoSalvarFechar)
         .add(botaoCancelar)
         .add(botaoSalvarNovo))
         .add(linkAjuda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
         .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

      add(painelRodape, BorderLayout.SOUTH);

      abas.setFont(new Font("SansSerif", 0, 11)); // NOI18N

      painelCaixa.setBackground(new Color(250, 250, 250));

      labelNumero.setFont(new Font("Dialog", 0, 11)); // NOI18N
      labelNumero.setText("Número:");

      labelDiscriminacao.setFont(new Font("Dialog", 0, 11)); // NOI18N
      labelDiscriminacao.setText("Discriminação:");

      campoDiscriminacao.setFont(new Font("Dialog", 0, 11)); // NOI18N
      // The name ties this text field to the NOME column.
      campoDiscriminacao.setName("NOME");
      campoDiscriminacao.setPreferredSize(new Dimension(69, 21));

      // Read-only: the number comes from valoresChave in edit mode, and a new number is generated
      // only when the row is inserted.
      campoNumero.setEditable(false);
      campoNumero.setDecimalFormat("");
      campoNumero.setFont(new Font("Dialog", 0, 11)); // NOI18N
      campoNumero.setIntegerOnly(true);
      campoNumero.setName(""); // NOI18N

      comboPlanoContas.setBackground(new Color(254, 254, 254));
      comboPlanoContas.setFont(new Font("Dialog", 0, 11)); // NOI18N
      comboPlanoContas.setForeground(new Color(0, 0, 255));
      comboPlanoContas.setName("ID_REGPLANO");

      labelPlanoContas.setFont(new Font("Dialog", 1, 11)); // NOI18N
      labelPlanoContas.setForeground(new Color(0, 0, 255));
      labelPlanoContas.setText("Plano de contas:");

      labelFonteRecurso.setFont(new Font("Dialog", 0, 11)); // NOI18N
      labelFonteRecurso.setText("Fonte recurso:");

      comboFonteRecurso.setBackground(new Color(254, 254, 254));
      comboFonteRecurso.setFont(new Font("Dialog", 0, 11)); // NOI18N
      comboFonteRecurso.setName("ID_RECURSO");

      labelSituacao.setFont(new Font("Dialog", 0, 11)); // NOI18N
      labelSituacao.setText("Situação Conta:");

      comboSituacao.setBackground(new Color(254, 254, 254));
      comboSituacao.setFont(new Font("Dialog", 0, 11)); // NOI18N
      comboSituacao.setName("ATIVO"); // NOI18N

      GroupLayout painelCaixaLayout = new GroupLayout(painelCaixa);
      painelCaixa.setLayout(painelCaixaLayout);
      painelCaixaLayout.setHorizontalGroup(painelCaixaLayout.createParallelGroup(GroupLayout.LEADING)
         .add(painelCaixaLayout.createSequentialGroup()
          .addContainerGap()
          .add(painelCaixaLayout.createParallelGroup(GroupLayout.LEADING)
           .add(labelNumero)
           .add(labelPlanoContas)
           .add(labelFonteRecurso)
           .add(campoNumero, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
           .add(labelDiscriminacao)
           .add(comboFonteRecurso, 0, 430, Short.MAX_VALUE)
           .add(comboPlanoContas, 0, 430, Short.MAX_VALUE)
           .add(GroupLayout.TRAILING, campoDiscriminacao, GroupLayout.DEFAULT_SIZE, 430, Short.MAX_VALUE)
           .add(labelSituacao)
           .add(comboSituacao, GroupLayout.PREFERRED_SIZE, 155, GroupLayout.PREFERRED_SIZE))
          .addContainerGap())
          );
      painelCaixaLayout.setVerticalGroup(painelCaixaLayout.createParallelGroup(GroupLayout.LEADING)
          .add(painelCaixaLayout.createSequentialGroup()
          .addContainerGap()
          .add(labelNumero)
          .addPreferredGap(LayoutStyle.RELATED)
          .add(campoNumero, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
          .addPreferredGap(LayoutStyle.RELATED)
          .add(labelDiscriminacao)
          .addPreferredGap(LayoutStyle.RELATED)
          .add(campoDiscriminacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addPreferredGap(LayoutStyle.RELATED)
          .add(labelPlanoContas)
          .addPreferredGap(LayoutStyle.RELATED)
          .add(comboPlanoContas, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
          .add(20, 20, 20)
          .add(labelFonteRecurso)
          .addPreferredGap(LayoutStyle.RELATED)
          .add(comboFonteRecurso, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
          .addPreferredGap(LayoutStyle.RELATED)
          .add(labelSituacao)
          .addPreferredGap(LayoutStyle.RELATED)
          .add(comboSituacao, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
          .addContainerGap(23, Short.MAX_VALUE))
          );

      // The data tab is added first; the origin tab second, so the edit constructor can remove it
      // by reference.
      abas.addTab("Caixa", painelCaixa);

      tabela.setFont(new Font("Dialog", 0, 11)); // NOI18N
      // Empty placeholder model; configurarTabela replaces it in edit mode, and in insert mode it
      // stays as it is.
      tabela.setModel(new DefaultTableModel(
         new Object[][] {

         },
         new String [] {

         }
      ));
      tabela.addMouseListener(new MouseAdapter() {
         @Override
         public void mouseClicked(MouseEvent evt) {
            aoClicarTabela(evt);
         } });
      scrollTabela.setViewportView(tabela);

      linkRemover.setBackground(new Color(255, 255, 255));
      linkRemover.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
      linkRemover.setText("Remover");
      linkRemover.setFont(new Font("Dialog", 0, 11)); // NOI18N
      linkRemover.setName(""); // NOI18N
      linkRemover.setOpaque(false);
      linkRemover.addMouseListener(new MouseAdapter() {
         @Override
         public void mouseClicked(MouseEvent evt) {
            aoClicarRemover(evt);
         } });

      linkCancelar.setBackground(new Color(255, 255, 255));
      linkCancelar.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png"))); // NOI18N
      linkCancelar.setText("Cancelar");
      linkCancelar.setFont(new Font("Dialog", 0, 11)); // NOI18N
      linkCancelar.setName(""); // NOI18N
      linkCancelar.setOpaque(false);
      linkCancelar.addMouseListener(new MouseAdapter() {
         @Override
         public void mouseClicked(MouseEvent evt) {
            aoClicarCancelar(evt);
         } });

      linkSalvar.setBackground(new Color(255, 255, 255));
      linkSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png"))); // NOI18N
      linkSalvar.setText("Salvar");
      linkSalvar.setFont(new Font("Dialog", 0, 11)); // NOI18N
      linkSalvar.setName(""); // NOI18N
      linkSalvar.setOpaque(false);
      linkSalvar.addMouseListener(new MouseAdapter() {
         @Override
         public void mouseClicked(MouseEvent evt) {
            aoClicarSalvar(evt);
         } });

      linkAlterar.setBackground(new Color(255, 255, 255));
      linkAlterar.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png"))); // NOI18N
      linkAlterar.setText("Alterar");
      linkAlterar.setFont(new Font("Dialog", 0, 11)); // NOI18N
      linkAlterar.setName(""); // NOI18N
      linkAlterar.setOpaque(false);
      linkAlterar.addMouseListener(new MouseAdapter() {
         @Override
         public void mouseClicked(MouseEvent evt) {
            aoClicarAlterar(evt);
         } });

      linkInserir.setBackground(new Color(255, 255, 255));
      linkInserir.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
      linkInserir.setText("Inserir");
      linkInserir.setFont(new Font("Dialog", 0, 11)); // NOI18N
      linkInserir.setName(""); // NOI18N
      linkInserir.setOpaque(false);
      linkInserir.addMouseListener(new MouseAdapter() {
         @Override
         public void mouseClicked(MouseEvent evt) {
            aoClicarInserir(evt);
         } });

      GroupLayout painelOrigensLayout = new GroupLayout(painelFontesOrigem);
      painelFontesOrigem.setLayout(painelOrigensLayout);
      painelOrigensLayout.setHorizontalGroup(painelOrigensLayout.createParallelGroup(GroupLayout.LEADING)
          .add(GroupLayout.TRAILING, painelOrigensLayout.createSequentialGroup()
         .addContainerGap()
         .add(painelOrigensLayout.createParallelGroup(GroupLayout.TRAILING)
         .add(GroupLayout.LEADING, scrollTabela, GroupLayout.DEFAULT_SIZE, 430, Short.MAX_VALUE)
         .add(painelOrigensLayout.createSequentialGroup()
           .add(linkInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
           .addPreferredGap(LayoutStyle.RELATED)
           .add(linkAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
           .addPreferredGap(LayoutStyle.RELATED)
           .add(linkSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
           .addPreferredGap(LayoutStyle.RELATED)
           .add(linkCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
           .addPreferredGap(LayoutStyle.RELATED)
           .add(linkRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
         .addContainerGap())
          );
      painelOrigensLayout.setVerticalGroup(painelOrigensLayout.createParallelGroup(GroupLayout.LEADING)
          .add(GroupLayout.TRAILING, painelOrigensLayout.createSequentialGroup()
         .addContainerGap()
         .add(scrollTabela, GroupLayout.DEFAULT_SIZE, 232, Short.MAX_VALUE)
         .addPreferredGap(LayoutStyle.RELATED)
         .add(painelOrigensLayout.createParallelGroup(GroupLayout.BASELINE)
         .add(linkRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
         .add(linkCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
         .add(linkSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
         .add(linkAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
         .add(linkInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
         .addContainerGap())
          );

      // Removed again by the edit constructor when AccountingDialogs.usaGalvito is false.
      abas.addTab("Fontes de origem", painelFontesOrigem);

      add(abas, BorderLayout.CENTER);
   }

   private void aoReceberFoco(FocusEvent evt) {
      campoDiscriminacao.requestFocus();
   }

   /**
    * On success the panel stays open and switches to insert mode, so the next save runs inserir2.
    * If validation or the SQL fails, the mode is left as it was.
    */
   private void aoSalvarENovo(ActionEvent evt) {
      // setando flag de salvar para nao fechar o painel
     this.fecharAposSalvar=true;
     // invocando metodo para salvar
     if(salvar2())
         this.modoInsercao=true; // nesse ponto eu configuro para o painel voltar em modo de insercao
   }

   

   private void aoCancelar(ActionEvent evt) {
      
   // Closes without saving, but still runs the callback and refreshes the parent list.
   concluir();
   }                                        

   /**
    * On success concluir closes the panel; if validation or the SQL fails, the panel stays open
    * with its values.
    */
   private void aoSalvarEFechar(ActionEvent evt) {
      // setando flag de salvar para fechar o painel
     this.fecharAposSalvar=false;
     // invocando metodo para salvar
     salvar2();
   }

   // Acoes F3
   private class AcaoF3 extends AbstractAction {
      @Override
      public void actionPerformed(ActionEvent e) {
      }
   }

    // Acoes F4
   private class AcaoF4 extends AbstractAction {
      @Override
      public void actionPerformed(ActionEvent e) {
      }
   }
   // Acoes F5
   private class AcaoF5Fechar extends AbstractAction {
      @Override
      public void actionPerformed(ActionEvent e) {
         // Same path as the Cancel button: close without saving.
         concluir();
      }
   }

   // Acoes F6
   private class AcaoF6Salvar extends AbstractAction {
      @Override
      public void actionPerformed(ActionEvent e) {
         // Uses whatever fecharAposSalvar value the last button press set; before any press it is
         // false, so a successful save closes the panel.
         salvar2();
      }
   }

   // Acoes F12
   private class AcaoF12 extends AbstractAction {
      @Override
      public void actionPerformed(ActionEvent e) {
      }
   }

   // Acoes ENTER
   private class AcaoEnter extends AbstractAction {
      @Override
      public void actionPerformed(ActionEvent e) {
      }
   }

   private void aoClicarTabela(MouseEvent evt) {
   }

   private void aoClicarRemover(MouseEvent evt) {
      // modeloTeclas exists only after configurarTabela, so in insert mode these grid links do
      // nothing.
      if(modeloTeclas!=null)
         modeloTeclas.invocarRemover();
   }

   private void aoClicarCancelar(MouseEvent evt) {
      if(modeloTeclas!=null)
         modeloTeclas.invocarCancelar();
   }

   private void aoClicarSalvar(MouseEvent evt) {
      // In insert mode the save goes through the key model (a no-op while it is null). In edit
      // mode salvarOrigemLinha writes the current row to the database at once.
      if(modoInsercao) {
         if(modeloTeclas!=null)
            modeloTeclas.invocarSalvar();
      } else {
         salvarOrigemLinha();
      }
   }

   private void aoClicarAlterar(MouseEvent evt) {
      if(modeloTeclas!=null)
         modeloTeclas.invocarAlterar();
   }

   private void aoClicarInserir(MouseEvent evt) {
      if(modeloTeclas!=null)
         modeloTeclas.invocarInserir();
   }

   private void aoClicarAjuda(MouseEvent evt) {
      // Opens the help page for this screen through Util.abrirURL.
      Util.abrirURL("http://www2.ajuda.example/helpwiki/index.php/Contabilidade/Cadastro de Contas Caixa");
   }

}
