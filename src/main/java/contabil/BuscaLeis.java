/*
 * Shows law records from CONTABIL_LEI in a search grid whose filtering, ordering and selection are
 * run by ModeloAbstratoBusca through the overridden hooks. The grid is filled as soon as the
 * screen is built. inserir and alterar replace the grid with a LeiCadastro form embedded in this
 * same panel. The form's close callback brings back the grid and menu and reloads the rows.
 * aoFechar passes the screen's own closing on to the caller's callback.
 */
package contabil;

import componente.Acesso;
import componente.Callback;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.sql.Types;

import javax.swing.JOptionPane;

public class BuscaLeis extends ModeloAbstratoBusca {
  
  /**
   * Run by aoFechar when the screen closes; a null callback is skipped.
   */
  private Callback callback;
  private Acesso acesso;
  
  public BuscaLeis(Acesso acesso, Callback callback) {
    super(acesso, "Leis");
    
    this.acesso = acesso;
    this.callback = callback;
    
    // Called after both fields are assigned, so the list is already loaded when the screen first
    // appears.
    preencherGrid();
  }
  
  protected String condicoesSqlGrid() {
    return null;
  }
  
  protected String getOrderGroupBy() {
    return null;
  }
  
  protected void inserir() {
    final BuscaLeis busca = this;
    // A null key opens the form empty for a new law, where alterar passes the selected row's key
    // instead.
    final LeiCadastro cadastro = new LeiCadastro(acesso, null);
    // Undoes the steps below in reverse: it drops the form, shows the grid and menu again, and
    // refills the grid so the saved change is listed.
    cadastro.setCallbackFechar(new Callback() {
      public void acao() {
        busca.remove(cadastro);
        busca.exibirGrid(true);
        busca.exibirMenuPadrao(true);
        busca.preencherGrid();
      }
    });
    // The menu and grid are hidden before the form is added, so the form is the only thing left
    // visible in the panel.
    busca.exibirMenuPadrao(false);
    busca.exibirGrid(false);
    busca.add(cadastro);
    cadastro.setVisible(true);
    cadastro.requestFocus();
  }
  
  protected void alterar() {
    String[] chaveSelecao = getChaveSelecao();
    // getChaveSelecao is null when no row is selected, so only a warning is shown.
    if (chaveSelecao == null) {
      JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
    } else {
      final BuscaLeis busca = this;
      final LeiCadastro cadastro = new LeiCadastro(acesso, chaveSelecao);
      cadastro.setCallbackFechar(new Callback() {
        public void acao() {
          busca.remove(cadastro);
          busca.exibirGrid(true);
          busca.exibirMenuPadrao(true);
          busca.preencherGrid();
        }
      });
      busca.exibirMenuPadrao(false);
      busca.exibirGrid(false);
      busca.add(cadastro);
      cadastro.setVisible(true);
      cadastro.requestFocus();
    }
  }
  
  @Override protected String getTabela() { return "CONTABIL_LEI"; }
  @Override protected String[] getGridColunas() { return new String[] { "Lei N.", "Data", "Observacao" }; }
  @Override protected String getGridSql() { 
    // Besides the three shown columns, the query returns ID_EXERCICIO and ID_ORGAO, which with
    // ID_LEI form the key in getChavePrimaria.
    return
      "SELECT ID_LEI, DATA, OBSERVACAO, ID_EXERCICIO, ID_ORGAO\n"+
      "FROM CONTABIL_LEI";
  }
  protected String[] getColunasExtras() {
    return null;
  }
  /**
   * Widths follow the order of getGridColunas: 100 for the number, 150 for the date and 550 for
   * the observation.
   */
  @Override protected int[] getGridColunasTamanho() { return new int[] { 100, 150, 550 }; }
  /**
   * Reusing the grid headers keeps filter and order labels aligned by position with
   * getFiltrarCampos.
   */
  @Override protected String[] getFiltrarNomes() { return getGridColunas(); }
  @Override protected String[] getFiltrarCampos() {
    return new String[] { "ID_LEI", "DATA", "OBSERVACAO" };
  }
  /**
   * Pairs by position with getFiltrarCampos: ID_LEI is filtered as an integer, DATA as a date,
   * OBSERVACAO as text.
   */
  @Override protected int[] getFiltrarTipo() { return new int[] { Types.INTEGER, Types.DATE, Types.VARCHAR }; }
  @Override protected String[] getOrdenarNomes() { return getFiltrarNomes(); }
  @Override protected String[] getOrdenarCampos() { return getFiltrarCampos(); }
  @Override protected String[] getChavePrimaria() { return new String[] { "ID_EXERCICIO", "ID_ORGAO", "ID_LEI" }; }
  @Override protected boolean remover(String[] chave) { return true; }

  @Override protected void antesRemover(String[] chave) { }
  @Override protected void aposRemover(String[] chave) { }
  
  @Override protected void aoFechar() {
    if (callback != null) callback.acao();
  }
  
}
