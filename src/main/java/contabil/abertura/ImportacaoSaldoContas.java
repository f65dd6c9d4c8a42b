/*
 * Shows a modal dialog where the user picks an earlier fiscal year. It lists the configured
 * organ's bank accounts that had a nonzero balance in that year, then writes each listed balance
 * as an opening movement in the current year. Picking a year runs onExercicioAlterado, which
 * clears the table and then either warns that carried-over movements already exist or fills the
 * table through carregarSaldos. The Importar button runs importarSaldos, which reads the same
 * table back. The table rows, and the formatted value in column 3, are the only hand-off between
 * loading and importing.
 */
package contabil.abertura;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.Util;

import comum.Funcao;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class ImportacaoSaldoContas extends JDialog {
  private Acesso acesso;
  private EddyTableModel modeloTabela;
  private JButton botaoImportar;
  private JLabel labelExercicio;
  private JScrollPane painelRolagem;
  public EddyLinkLabel linkAjuda;
  private JTable tabela;
  private JComboBox comboExercicio;

  /**
   * Fills the combo with every fiscal year strictly before the current one, newest first.
   */
  private void carregarExercicios() {
    String sql = "select ID_EXERCICIO from EXERCICIO\n" +
      "where ID_EXERCICIO < " + AccountingDialogs.exercicio + "\n" +
      "order by 1 desc";

    Vector vector = acesso.getVector(sql);
    // A null first entry stands for "no year"; both event handlers treat null as nothing selected.
    // With the default combo model, a null first item also leaves the selection empty, so no
    // action event reaches onExercicioAlterado here, before the constructor has assigned
    // modeloTabela.
    comboExercicio.addItem(null);

    // Each row from getVector is an Object array whose index 0 holds ID_EXERCICIO.
    for (Object[] dado : (Vector<Object[]>) vector) {
      comboExercicio.addItem(dado[0]);
    }
  }

  /**
   * The order matters: initComponents creates the combo and the table model, carregarExercicios
   * needs the combo, and configurarColunas needs modeloTabela.
   */
  public ImportacaoSaldoContas(Acesso acesso, Frame pai) {
    super(pai, true);
    this.acesso = acesso;
    initComponents();
    this.setLocationRelativeTo(pai);
    carregarExercicios();
    modeloTabela = (EddyTableModel) tabela.getModel();
    configurarColunas();
  }

  /**
   * Adds four columns in the positions the rest of the class indexes by: 0 account id (an
   * Integer), 1 bank name, 2 account number, 3 balance as a formatted string.
   */
  private void configurarColunas() {
    EddyTableModel.Column idConta = new EddyTableModel.Column();
    idConta.setColumn("Id. conta");
    idConta.setAlign(SwingConstants.RIGHT);
    modeloTabela.addColumn(idConta);

    EddyTableModel.Column nomeBanco = new EddyTableModel.Column();
    nomeBanco.setColumn("Banco");
    nomeBanco.setAlign(SwingConstants.LEFT);
    modeloTabela.addColumn(nomeBanco);

    EddyTableModel.Column numeroConta = new EddyTableModel.Column();
    numeroConta.setColumn("Número");
    numeroConta.setAlign(SwingConstants.LEFT);
    modeloTabela.addColumn(numeroConta);

    EddyTableModel.Column saldo = new EddyTableModel.Column();
    saldo.setColumn("Valor");
    saldo.setAlign(SwingConstants.RIGHT);
    modeloTabela.addColumn(saldo);

    EddyTableCellRenderer cellRenderer = new EddyTableCellRenderer();
    // Widths are indexed by column position, so this array must have one entry per column added
    // above.
    int[] colunasTam = {30, 130, 130, 45};

    for (int coluna = 0; coluna < tabela.getColumnModel().getColumnCount(); coluna++) {
      tabela.getColumnModel().getColumn(coluna).setCellRenderer(cellRenderer);
      tabela.getColumn(tabela.getColumnName(coluna)).setPreferredWidth(colunasTam[coluna]);
    }
  }

  /**
   * Lists every account of the configured organ joined to its bank, asks Funcao.getVlConta for its
   * balance in the chosen year, and keeps only accounts with a nonzero balance. It uses its own
   * transaction connection, which is closed in finally.
   */
  private void carregarSaldos(int exercicioAnterior) {
    String sql = "select " +
      "C.ID_CONTA, B.NOME, C.NUMERO\n" +
      "from CONTABIL_CONTA C\n" +
      "inner join CONTABIL_BANCO B on B.ID_BANCO = C.ID_BANCO\n" +
      "where C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

    Connection con = null;

    try {
      con = acesso.novaTransacao();
      ResultSet rs = con.createStatement().executeQuery(sql);

      while (rs.next()) {
        // The row is added before its balance is known and is removed again if the balance comes
        // out zero.
        EddyTableModel.Row linha = modeloTabela.addRow();
        linha.setCellData(0, rs.getInt(1));
        linha.setCellData(1, rs.getString(2));
        linha.setCellData(2, rs.getString(3));

        double[] saldos = Funcao.getVlConta(acesso, rs.getInt(1), AccountingDialogs.ConfigData.idOrgao, exercicioAnterior);
        // The balance is the first returned value minus the second; for example 1500.00 and 400.00
        // give 1100.00, while 400.00 and 1500.00 give -1100.00, which is shown in red.
        double ctbSaldo = saldos[0] - saldos[1];

        // Contas sem saldo não são listadas
        if (ctbSaldo == 0) {
          modeloTabela.removeRow(linha);
        } else {
          // Stored as a Brazilian-formatted string; importarSaldos parses it back with
          // parseBrStrToDouble, so these two formats must stay paired.
          linha.setCellData(3, Util.parseSqlToBrFloat(ctbSaldo));
        }

        if (ctbSaldo < 0) {
          linha.setRowBackground(Color.RED);
          linha.setRowForeground(Color.WHITE);
        }
      }

      // Fired once after the loop, so the view refreshes a single time.
      modeloTabela.fireTableDataChanged();
      rs.getStatement().close();
    } catch (SQLException e) {
      throw new RuntimeException(e);
    } finally {
      try {
        con.close();
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Counts the current year's movements for the organ that are flagged TRANSF_ANTERIOR = 'S', the
   * flag importarSaldos writes. A nonzero count means balances were already carried over. It runs
   * on the shared connection from getConexao, which is not closed here.
   */
  private boolean possuiSaldoExercicioAtual(Connection con, int exercicioAnterior) throws SQLException {
    String sql = "select count(*) from CONTABIL_MOVIMENTO_BANCO\n" +
      "where ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
      "and TRANSF_ANTERIOR = 'S'\n" +
      "and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

    ResultSet rs = con.createStatement().executeQuery(sql);
    rs.next();
    int qtd = rs.getInt(1);
    rs.getStatement().close();

    return qtd != 0;
  }

  /**
   * Shows the cash opening for January 1 of the current year, then inserts one movement per table
   * row inside a single transaction. It commits only after every row succeeds; on any exception it
   * rolls back and rethrows.
   */
  private void importarSaldos(int exercicioAnterior) {
    AccountingDialogs.showCashOpening(acesso, "01/01/" + AccountingDialogs.exercicio);

    Connection con = null;

    // The progress range runs from 0 to the row count; each row's index is reported before its
    // insert.
    DlgProgresso dlgProgresso = new DlgProgresso(this, 0, modeloTabela.getRowCount());
    dlgProgresso.getLabel().setText("Importando saldo de contas...");
    dlgProgresso.setVisible(true);

    String sql = "insert into CONTABIL_MOVIMENTO_BANCO (ID_REGBANCO, " +
      "ID_EXERCICIO, ID_ORGAO, DATA, TIPO, ID_LANCTO, " +
      "ID_CONTA, ESPECIE, VALOR, DOCUMENTO, HISTORICO, TRANSF_ANTERIOR, COMP_CADASTRO) values (?, ?, ?, ?, " +
      "?, ?, ?, ?, ?, ?, ?, ?, ?)";

    try {
      con = acesso.novaTransacao();

      for (int linha = 0; linha < modeloTabela.getRowCount(); linha++) {
        dlgProgresso.setProgress(linha);
        PreparedStatement ps = con.prepareStatement(sql);
        int idConta = (Integer) modeloTabela.getCellAt(linha, 0).getData();
        // Column 3 holds the string written by carregarSaldos; for example "1.100,00" parses to
        // 1100.0.
        double saldo = Util.parseBrStrToDouble((String) modeloTabela.getCellAt(linha, 3).getData());

        // Each movement id comes from the GEN_MOVIMENTO_BANCO generator on the same transaction.
        ps.setInt(1, Acesso.generator(con, "GEN_MOVIMENTO_BANCO"));
        ps.setInt(2, AccountingDialogs.exercicio);
        ps.setString(3, AccountingDialogs.ConfigData.idOrgao);

        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
        Date date = null;

        try {
          // Always January 1 of the current year; for example, exercicio 2013 gives 01/01/2013.
          // This date also feeds the period key in parameter 13.
          date = formato.parse("01/01/" + AccountingDialogs.exercicio);
        } catch (ParseException e) {
          throw new RuntimeException(e);
        }

        ps.setDate(4, new java.sql.Date(date.getTime()));

        // Fixed values: type TRS, no entry id, species D, and no document.
        ps.setString(5, "TRS");
        ps.setObject(6, null);
        ps.setInt(7, idConta);

        ps.setString(8, "D");
        // A negative balance is inserted as a negative value.
        ps.setDouble(9, saldo);
        ps.setString(10, null);

        ps.setString(11, "Transferência de saldo do exercício anterior (" + exercicioAnterior + ").");
        // This is the flag possuiSaldoExercicioAtual counts, so reselecting a year after an import
        // shows the warning instead of loading rows again.
        ps.setString(12, "S");
        ps.setInt(13, AccountingDialogs.PeriodKey.getPeriodKeyOf(date));

        ps.executeUpdate();
      }

      con.commit();
      // Clearing the rows after commit means a second click on Importar for the same year inserts
      // nothing.
      modeloTabela.clearRows();
      Util.mensagemInformacao("Importação concluída!");
    } catch (Exception e) {
      try {
        con.rollback();
      } catch (SQLException e1) {
        e1.printStackTrace();
      }

      throw new RuntimeException(e);
    } finally {
      try {
        con.close();
      } catch (SQLException e) {
        e.printStackTrace();
      }

      // The progress dialog is disposed whether the import succeeds or fails.
      dlgProgresso.dispose();
    }
  }

  /**
   * Builds the widgets and wires the combo to onExercicioAlterado, the button to onImportarClicado
   * and the help link to onAjudaClicada. The table starts with an empty EddyTableModel that the
   * constructor then takes over.
   */
  private void initComponents() {
    painelRolagem = new JScrollPane();
    tabela = new JTable();
    labelExercicio = new JLabel();
    comboExercicio = new JComboBox<Integer>();
    botaoImportar = new JButton();
    linkAjuda = new EddyLinkLabel();
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    setTitle("Importação de saldos de contas de exercícios anteriores");
    tabela.setModel(new EddyTableModel());
    painelRolagem.setViewportView(tabela);
    labelExercicio.setText("Exercício:");
    comboExercicio.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        onExercicioAlterado(evt);
      }
    });
    botaoImportar.setFont(new Font("Dialog", 0, 11));
    botaoImportar.setText("Importar");
    botaoImportar.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        onImportarClicado(evt);
      }
    });
    linkAjuda.setBackground(new Color(255, 255, 255));
    linkAjuda.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
    linkAjuda.setText("Ajuda");
    linkAjuda.setFont(new Font("Dialog", 0, 11));
    linkAjuda.setName("");
    linkAjuda.setOpaque(false);
    linkAjuda.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent evt) {
        onAjudaClicada(evt);
      }
    });
    // The table takes the spare space; the button, label, combo and help link sit on one
    // baseline-aligned row beneath it.
    GroupLayout layout = new GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
        .addComponent(painelRolagem, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
        .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
          .addComponent(botaoImportar, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 56, Short.MAX_VALUE)
          .addComponent(labelExercicio)
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
          .addComponent(comboExercicio, GroupLayout.PREFERRED_SIZE, 155, GroupLayout.PREFERRED_SIZE)
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
          .addComponent(linkAjuda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        .addContainerGap())
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(painelRolagem, GroupLayout.DEFAULT_SIZE, 303, Short.MAX_VALUE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
        .addComponent(botaoImportar)
        .addComponent(linkAjuda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addComponent(labelExercicio)
        .addComponent(comboExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addContainerGap())
    );
    pack();
  }

  /**
   * A null selection means no year was chosen, so a warning is shown instead of importing.
   */
  private void onImportarClicado(ActionEvent evt) {
    Integer exercicioAnterior = (Integer) comboExercicio.getSelectedItem();

    if (exercicioAnterior != null) {
      importarSaldos(exercicioAnterior);
    } else {
      Util.mensagemAlerta("Não há nada para importar!");
    }
  }

  private void onExercicioAlterado(ActionEvent evt) {
    Integer exercicioAnterior = (Integer) comboExercicio.getSelectedItem();
    // Clearing first means a blocked or empty selection leaves no stale rows for Importar to
    // write.
    modeloTabela.clearRows();

    if (exercicioAnterior != null) {
      try {
        if (possuiSaldoExercicioAtual(acesso.getConexao(), exercicioAnterior)) {
          Util.mensagemAlerta("Há saldos de contas no exercício atual!");
        } else {
          carregarSaldos(exercicioAnterior);
        }
      } catch (SQLException e) {
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * Opens the help page for this dialog.
   */
  private void onAjudaClicada(MouseEvent evt) {
    Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Importação de Saldos de Contas Bancarias de Exercícios Anteriores");
  }
}
