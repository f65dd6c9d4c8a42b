/*
 * Search screen for the works table CONTABIL_OBRA, built on ModeloAbstratoBusca. The subclass
 * supplies the grid SQL, a WHERE condition tied to the current organ and exercise, the column
 * headers and widths, the filter and sort fields, and the key columns. The constructor wires the
 * return callback, turns on partial display and adds a display filter for the code column, and
 * only then fills the grid. Insert and edit replace the grid with an ObraCadastro form; the form's
 * close callback restores the grid and default menu and refreshes the rows. Closing the search
 * forwards to the caller's callback.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.sql.Types;

import javax.swing.JOptionPane;

/**
 * Busca de obras: caixa de filtros, grid e rodapé com botões de ação
 * para o cadastro de obras.
 *
 */
public class ObraBusca extends ModeloAbstratoBusca {
    //Váriaveis básicas

    /**
     * Para retornar a chamada.
     */
    private Callback retornoPagina;
    /**
     * Referência ao objeto de acesso.
     */
    private Acesso acesso;
    /**
     * Held for callers through getIndice/setIndice; no other code in this class reads or writes
     * it.
     */
    private int indice;

    public ObraBusca(Acesso acesso, Callback retornoPagina) {
        // The base constructor must run first and receives the screen title; the local acesso copy
        // is then kept for the forms opened by inserir and alterar.
        super(acesso, "Obras");
        this.acesso = acesso;
        //------------------------------------------------------------------------/
        //Etapa 1: Callback, Acesso e definições básicas antes de montagem do grid.
        //------------------------------------------------------------------------/
        this.retornoPagina = retornoPagina;
        //------------------------------------------------------------------------/
        //Etapa 2: Exibir os itens parcialmente.
        //------------------------------------------------------------------------/
        super.setExibirItensParcialmente(true);

        //--------------------------------------------------------------------------/
        //Etapa 3: Configurar o Grid
        //--------------------------------------------------------------------------/
        // Código da obra exibido com a máscara ####/####
        this.addExternalFilter(new EddyTableModel.ExternalFilter() {

            // Applied to each cell as it is displayed; the column index is the grid column, so
            // column 0 is "Cód. Obra" (ID_OBRA).
            public Object filter(EddyTableModel tabela, Object valor, int linha, int coluna) {
                if (coluna == 0) {
                    // The raw value is read as an integer, padded with the eight-zero pattern and
                    // split by the mask, e.g. 20150012 shows as 2015/0012 and 123 pads to 00000123
                    // and shows as 0000/0123.
                    return Util.mascarar("####/####", Util.formatarDecimal("00000000", Util.extrairInteiro(valor)));
                } else {
                    // Every other column is shown exactly as read from the query.
                    return valor;
                }
            }
        });
        //--------------------------------------------------------------------------/
        //Etapa 4: Preencher o grid
        //--------------------------------------------------------------------------/
        preencherGrid();
    }

    public int getIndice() {
        return indice;
    }

    public void setIndice(int indice) {
        this.indice = indice;
    }

    @Override
    protected String condicoesSqlGrid() {
        // Both conditions use the alias O declared in getGridSql, so the alias and this text must
        // change together. The organ id is quoted as a string literal, while the exercise year is
        // concatenated bare as a number.
        return "O.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and O.ID_EXERCICIO = " + AccountingDialogs.exercicio;
    }

    /**
     * Dispara o objeto de cadastro para inclusão.
     */
    protected void inserir() {
        final ObraCadastro cadastro = new ObraCadastro(acesso);
        // The close callback undoes the steps below in reverse: it drops the form, brings back the
        // grid and default menu, and re-runs the query so the new record appears.
        cadastro.setAoFechar(new Callback() {

            public void acao() {
                remove(cadastro);
                exibirGrid(true);
                exibirMenuPadrao(true);
                atualizarGrid();
            }
        });
        // The grid is hidden before the form is added, so the panel shows only the form while it
        // is open.
        exibirGrid(false, false);
        add(cadastro);
        cadastro.setVisible(true);
        // Focus is requested after setVisible, once the form is visible.
        cadastro.requestFocus();
    }

    /**
     * Dispara o cadastro para alteração do registro selecionado no grid.
     */
    protected void alterar() {
        // A null result means no row is selected; the key values are otherwise handed to the form
        // as they are returned by the base class.
        final String[] chaves = getChaveSelecao();

        if (chaves == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {
            final ObraCadastro cadastro = new ObraCadastro(acesso, chaves);
            // Same close handling as in inserir, so the grid reflects any change saved in the
            // form.
            cadastro.setAoFechar(new Callback() {

                public void acao() {
                    remove(cadastro);
                    exibirGrid(true);
                    exibirMenuPadrao(true);
                    atualizarGrid();
                }
            });
            exibirGrid(false, false);
            add(cadastro);
            cadastro.setVisible(true);
            cadastro.requestFocus();
        }
    }

    protected String getTabela() {
        return "CONTABIL_OBRA";
    }

    @Override
    protected String[] getGridColunas() {
        // Headers, widths, filter fields and filter types are parallel arrays of five entries;
        // adding a column means extending all four together.
        return new String[]{"Cód. Obra", "Sucinta", "Localização", "Início", "Previsão"};
    }

    @Override
    protected String getGridSql() {
        // Seven columns are selected but only five have headers; ID_EXERCICIO and ID_ORGAO
        // complete the three fields listed by getChavePrimaria.
        return "SELECT ID_OBRA, DESC_SUCINTA, DESC_LOCALIZACAO, DT_INICIO, DT_PREVISTO, ID_EXERCICIO, ID_ORGAO FROM CONTABIL_OBRA O";
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{150, 300, 300, 160, 160};
    }

    protected String[] getFiltrarNomes() {
        // Filtering reuses the grid headers, so filter names follow the column list.
        return getGridColunas();
    }

    protected String[] getFiltrarCampos() {
        return new String[]{"ID_OBRA", "DESC_SUCINTA", "DESC_LOCALIZACAO", "DT_INICIO", "DT_PREVISTO"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        // Matches getFiltrarCampos position by position: ID_OBRA as an integer, the two
        // descriptions as text and the two dates as DATE.
        return new int[]{Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.DATE, Types.DATE};
    }

    protected String[] getOrdenarNomes() {
        // Sorting offers the same names and fields as filtering.
        return getFiltrarNomes();
    }

    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    protected String[] getChavePrimaria() {
        // Three-part key: work id, exercise and organ.
        return new String[]{"ID_OBRA", "ID_EXERCICIO", "ID_ORGAO"};
    }



    protected boolean remover(String[] ids) {
        return true;
    }

    @Override
    protected void aoFechar() {
        // A null callback is accepted, and closing then has no further effect.
        if (retornoPagina != null) {
            retornoPagina.acao();
        }
    }
}
