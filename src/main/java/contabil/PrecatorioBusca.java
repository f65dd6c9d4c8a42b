/*
 * Search screen for CONTABIL_PRECATORIO rows of the current exercise and organ, built on
 * ModeloAbstratoBusca, which calls the overrides below for the grid SQL, filter and sort columns
 * and primary key. Insert and edit replace the grid with a PrecatorioCadastro form inside this
 * panel. The form's callback removes the form, brings the grid back and reloads it. Closing the
 * screen notifies the callback passed to the constructor.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

public class PrecatorioBusca extends ModeloAbstratoBusca
{
  private Callback callback;
  private Acesso acesso;
  
  public PrecatorioBusca(Acesso acesso, Callback callback)
  {
    super(acesso, "Precatórios");
    
    this.acesso = acesso;
    this.callback = callback;
    
    super.setExibirItensParcialmente(true);
    
    // Loads the grid as soon as the screen is built, after acesso and callback are stored.
    preencherGrid();
  }

  @Override
  protected String condicoesSqlGrid()
  {
    // Limits rows to the current exercise and organ. The organ id goes through Util.quotarStr,
    // while the exercise number is inserted as it is.
    return "p.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and p.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
  }

  protected void abrirEdicao(ModeloCadastro.TipoOperacao operacao, String[] chave)
  {
    // Insertion opens the form with a null key so it starts empty. Alteration passes the key of
    // the selected row.
    if (operacao == ModeloCadastro.TipoOperacao.insercao) chave = null;
    
    final PrecatorioCadastro cadastro = new PrecatorioCadastro(acesso, chave);
    cadastro.setCallback(new Callback(){
      @Override
      public void acao() 
      {
        // Removes the form, shows the grid again and then reloads it, so inserted or changed rows
        // appear.
        remove(cadastro);
        exibirGrid(true);
        preencherGrid();
      }
    });
    
    exibirGrid(false);
    add(cadastro);
    cadastro.setVisible(true);
  }

  @Override
  protected void inserir()
  {
    abrirEdicao(ModeloCadastro.TipoOperacao.insercao, null);
  }

  @Override
  protected void alterar()
  {
    // getChaveSelecao returns null when no row is selected. The user is asked to pick one and no
    // form opens.
    String[] chave = getChaveSelecao();
    if (chave == null)
      Util.mensagemInformacao("Selecione um item!");
    else
      abrirEdicao(ModeloCadastro.TipoOperacao.alteracao, chave);
  }

  @Override
  protected String getTabela()
  {
    return "CONTABIL_PRECATORIO";
  }

  @Override
  protected String[] getGridColunas()
  {
    return new String[]{
      "Núm. da ação",
      "Núm. precatório",
      "Histórico"
    };
  }

  @Override
  protected String getGridSql()
  {
    // ID_ORGAO is selected as a fourth column alongside the three shown, so every row carries all
    // three fields of getChavePrimaria.
    return "select P.NUM_ACAO, P.NUM_PRECATORIO, P.HISTORICO, P.ID_ORGAO from CONTABIL_PRECATORIO P";
  }

  @Override
  protected int[] getGridColunasTamanho()
  {
    return new int[]{
      80,
      80,
      200
    };
  }

  @Override
  protected String[] getFiltrarNomes()
  {
    return getGridColunas();
  }

  @Override
  protected String[] getFiltrarCampos()
  {
    return new String[]{
      "P.NUM_ACAO",
      "P.NUM_PRECATORIO",
      "P.HISTORICO"
    };
  }

  @Override
  protected int[] getFiltrarTipo()
  {
    // The same type code, named as a string type, applies to all three filter columns.
    int tipoString = 12;
    return new int[]{
      tipoString,
      tipoString,
      tipoString
    };
  }
  
  @Override
  protected String[] getOrdenarNomes()
  {
    return getFiltrarNomes();
  }

  @Override
  protected String[] getOrdenarCampos()
  {
    return new String[]{
      "P.NUM_ACAO",
      "P.NUM_PRECATORIO",
      "P.HISTORICO"
    };
  }

  @Override
  protected boolean remover(String[] chave)
  {
    return true;
  }

  @Override
  protected String[] getChavePrimaria()
  {
    // The composite key is action number, precatório number and organ. The edit form receives
    // these three values as its key.
    return new String[]{
      "NUM_ACAO",
      "NUM_PRECATORIO",
      "ID_ORGAO"
    };
  }

  @Override
  protected void aoFechar()
  {
    if (callback != null)
      callback.acao();
  }
}
