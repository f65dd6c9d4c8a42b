/*
 * Lists the restitutions of the configured organ, exercise and month in a searchable grid and
 * opens CadastroRestituicao in place of the grid for insertion or editing. The base search model
 * builds its query, columns, filters and sort options from the get methods here and calls inserir,
 * alterar, remover and aoFechar on user actions. Editing, insertion and removal are refused while
 * the month is closed in accounting. When the form ends, its callback removes it, shows the grid
 * again and reloads it.
 */
package contabil.restituicao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.Funcao;

import contabil.AccountingDialogs;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

public class RestituicaoBusca extends ModeloAbstratoBusca {
  /**
   * May be null; aoFechar checks before calling it.
   */
  private Callback callbackFechar;
  private Acesso acesso;
  
  public RestituicaoBusca (Acesso acesso, Callback callbackFechar) {
    super(acesso, "Restituição de Receita");
    this.acesso = acesso;
    this.callbackFechar = callbackFechar;
    super.setExibirItensParcialmente(true);
    // The RestituicaoPanel submenu is built with this search; the grid is filled once when the
    // search is created.
    addSubmenu(new RestituicaoPanel(acesso, this));
    preencherGrid();
  }

  @Override
  protected String condicoesSqlGrid() {
    return "R.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND "
      + "R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND "
      + "EXTRACT(MONTH FROM R.DATA) = " + AccountingDialogs.PeriodKey.month;
  }
  
  /**
   * Insertion drops any key so the form opens empty; the grid is hidden while the form is shown,
   * and the callback below undoes this and reloads the grid so new or changed rows appear.
   */
  protected void abrirEdicao (ModeloCadastro.TipoOperacao tipoOperacao, String[] chavePrimaria) {
    if (mesEncerrado()) return;
    if (tipoOperacao == ModeloCadastro.TipoOperacao.insercao) {
      chavePrimaria = null;
    }
    final CadastroRestituicao cadastro = new CadastroRestituicao(acesso, chavePrimaria);
    cadastro.setCallback(new Callback() {
      public void acao () {
        remove(cadastro);
        exibirGrid(true);
        preencherGrid();
      }
    });
    exibirGrid(false);
    add(cadastro);
    cadastro.setVisible(true);
    cadastro.focarData();
  }
  
  @Override
  protected void inserir() {
    abrirEdicao(ModeloCadastro.TipoOperacao.insercao, null);
  }
  
  @Override
  protected void alterar() {
    String[] chavePrimaria = getChaveSelecao();
    if (chavePrimaria == null) {
      Util.mensagemInformacao("Selecione um item!");
    }
    else {
      abrirEdicao(ModeloCadastro.TipoOperacao.alteracao, chavePrimaria);
    }
  }

  @Override
  protected String getTabela() {
    return "CONTABIL_RESTITUICAO";
  }

  @Override
  protected String[] getGridColunas() {
    return new String[]{"Cód.", "Data", "Ficha", "Descrição", "Conta", "Valor"};
  }

  @Override
  protected String getGridSql() {
    // The first six columns match the six headers; VALOR sums the restitution's items and is NULL
    // for a restitution without items, since SUM over no rows gives NULL.
    return "SELECT R.ID_RESTITUICAO, R.DATA, F.ID_FICHA, RE.NOME AS NOME_RECEITA, C.NOME||' '||C.NUMERO,\n"
         + "(select sum(RI.VALOR) from CONTABIL_RESTITUICAO_ITEM RI where RI.ID_RESTITUICAO = R.ID_RESTITUICAO) as VALOR,\n"
         + "R.ID_RESTITUICAO FROM CONTABIL_RESTITUICAO R\n"
         + "LEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = R.ID_FICHA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO\n"
         + "INNER JOIN CONTABIL_RECEITA RE ON RE.ID_REGRECEITA = F.ID_REGRECEITA\n"
         + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = R.ID_CONTA AND C.ID_ORGAO = R.ID_ORGAO";
  }

  @Override
  protected int[] getGridColunasTamanho() {
    return new int[]{80, 100, 80, 350, 350, 100};
  }

  @Override
  protected String[] getFiltrarNomes() {
    return new String[]{"Cód.", "Data", "Ficha", "Descrição", "Conta", "Valor", 
        "Fornecedor", "Cheque"};
  }

  @Override
  protected String[] getFiltrarCampos() {
    // The Fornecedor and Cheque filters put the current search text, with single quotes doubled
    // and uppercased for supplier names, inside subqueries returning the first matching supplier
    // name or check document of the restitution; the Cheque filter only looks at items with
    // IS_CHEQUE = 'S'.
    return new String[]{
        "R.ID_RESTITUICAO",
        "R.DATA", 
        "F.ID_FICHA", 
        "RE.NOME", 
        "C.NOME", 
        "(select sum(RI.VALOR) from CONTABIL_RESTITUICAO_ITEM RI where RI.ID_RESTITUICAO = R.ID_RESTITUICAO)", 
        "(select first(1) FO.NOME from FORNECEDOR FO INNER JOIN CONTABIL_RESTITUICAO_ITEM CRI on FO.ID_FORNECEDOR = CRI.ID_FORNECEDOR and FO.ID_ORGAO = CRI.ID_ORGAO where CRI.ID_RESTITUICAO = R.ID_RESTITUICAO AND FO.NOME LIKE '%" + txtBuscar.getText().toUpperCase().replace("'", "''") + "%')",
        "(select first(1) ri.DOCUMENTO from CONTABIL_RESTITUICAO_ITEM ri where ri.ID_RESTITUICAO = R.ID_RESTITUICAO AND IS_CHEQUE = 'S' AND ri.DOCUMENTO LIKE '%" + txtBuscar.getText().replace("'", "''") + "%')"
    };
  }

  @Override
  protected int[] getFiltrarTipo() {
    // valores de java.sql.Types
    return new int[]{4, 91, 4, 12, 
        12, 8, 12, 12};
  }

  @Override
  protected String[] getOrdenarNomes() {
    return new String[]{"Cód.", "Data", "Ficha", "Descrição", "Conta"};
  }

  @Override
  protected String[] getOrdenarCampos() {
    // Data sorts newest first; the others ascend.
    return new String[]{
        "R.ID_RESTITUICAO", 
        "R.DATA DESC", 
        "F.ID_FICHA", 
        "RE.NOME", 
        "C.NOME"};
  }

  @Override
  protected String[] getChavePrimaria() {
    return new String[]{"ID_RESTITUICAO"};
  }

  @Override
  protected boolean remover(String[] chavePrimaria) {
    return !mesEncerrado();
  }

  @Override
  protected void aoFechar () {
    if (callbackFechar != null) {
      callbackFechar.acao();
    }
  }
  
  /**
   * Shows the alert itself, so callers only need to return when it gives true.
   */
  private boolean mesEncerrado () {
    if (Funcao.mesEncerradoContabil(getTransacao(), AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, AccountingDialogs.PeriodKey.month)) {
      Util.mensagemAlerta("Mês encerrado!");
      return true;
    }
    else {
      return false;
    }
  }
}
