/*
 * Replacement for the registration screens of the program's maker's common module (comum.cadastro),
 * which can't be had: the shared base of the small screens written here. A search grid over one
 * table (ModeloAbstratoBusca) limited to the exercise/organ the caller passes, with Incluir and
 * Alterar through a FormularioCadastro and Excluir by the row's key. Written from the callers.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BuscaCadastro extends ModeloAbstratoBusca {

    protected final Acesso acesso;
    protected final Callback callback;
    private final String tabela;
    private final String[] chave;
    private final List<String[]> grid = new ArrayList<String[]>();
    final Map<String, Object> fixos = new LinkedHashMap<String, Object>();
    final Set<String> obrigatorios = new HashSet<String>();
    final Set<String> ocultos = new HashSet<String>();
    private String condicao;
    private Object[] valoresCondicao = new Object[0];
    String automatico;
    boolean apenasConsulta;
    private boolean preenchido;
    private Map<String, Integer> tipos;
    FormularioCadastro formulario;

    public BuscaCadastro(Acesso acesso, Callback callback, String titulo, String tabela, String... chave) {
        super(acesso, titulo);
        this.acesso = acesso;
        this.callback = callback;
        this.tabela = tabela;
        this.chave = chave;
    }

    // ---------------------------------------------------------------- set up by each screen

    /** A column of the grid (also searched and ordered by). */
    protected void coluna(String coluna, String titulo, int largura) {
        grid.add(new String[] { coluna, titulo, String.valueOf(largura) });
    }

    /** A column the grid is limited to and every saved row gets (exercise, organ...). */
    protected void fixo(String coluna, Object valor) {
        fixos.put(coluna, valor);
    }

    /** A further condition of the grid, with its '?' values. */
    protected void condicao(String sql, Object... valores) {
        condicao = sql;
        valoresCondicao = valores;
    }

    protected void obrigatorio(String... colunas) {
        obrigatorios.addAll(Arrays.asList(colunas));
    }

    /** Columns of the table left out of the form. */
    protected void ocultar(String... colunas) {
        ocultos.addAll(Arrays.asList(colunas));
    }

    /** An integer key column that a new row gets as the next number when left empty. */
    protected void automatico(String coluna) {
        automatico = coluna;
    }

    /** Hides Incluir and Excluir; the form only shows the row. */
    public void setApenasConsulta() {
        apenasConsulta = true;
        lblIncluir.setVisible(false);
        lblExcluir.setVisible(false);
    }

    /** Checks of the screen on the form's values; the message of the refusal, or null. */
    protected String validar(FormularioCadastro form) {
        return null;
    }

    /** The open form, or null while the grid is shown. */
    protected FormularioCadastro getFormulario() {
        return formulario;
    }

    /** Runs after the form saved the row of the given key. */
    protected void aposSalvar(String[] chave) {
    }

    /** The form of a row (null: a new row). */
    protected FormularioCadastro criarFormulario(String[] valor) {
        return new FormularioCadastro(this, valor);
    }

    // ---------------------------------------------------------------- the grid

    @Override
    public void addNotify() {
        super.addNotify();
        if (!preenchido) {
            preenchido = true;
            preencherGrid();
        }
    }

    public String getTabela() {
        return tabela;
    }

    /** The columns of the table with their java.sql.Types. */
    Map<String, Integer> getTipos() {
        if (tipos == null) {
            tipos = new LinkedHashMap<String, Integer>();
            try {
                Statement st = getTransacao().createStatement();
                try {
                    ResultSetMetaData md = st.executeQuery("SELECT * FROM " + tabela + " WHERE 1 = 0").getMetaData();
                    for (int i = 1; i <= md.getColumnCount(); i++) {
                        tipos.put(md.getColumnName(i).toUpperCase(), md.getColumnType(i));
                    }
                } finally {
                    st.close();
                }
                getTransacao().commit();
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
        return tipos;
    }

    String getRotulo(String coluna) {
        for (String[] g : grid) {
            if (g[0].equalsIgnoreCase(coluna)) {
                return g[1];
            }
        }
        String r = coluna.toLowerCase().replace('_', ' ');
        return Character.toUpperCase(r.charAt(0)) + r.substring(1);
    }

    protected String getGridSql() {
        List<String> colunas = new ArrayList<String>();
        for (String[] g : grid) {
            colunas.add(g[0]);
        }
        for (String c : getChavePrimaria()) {
            if (!colunas.contains(c)) {
                colunas.add(c);
            }
        }
        return "SELECT " + String.join(", ", colunas) + " FROM " + tabela;
    }

    protected String condicoesSqlGrid() {
        List<String> partes = new ArrayList<String>();
        for (Map.Entry<String, Object> f : fixos.entrySet()) {
            partes.add(f.getKey() + " = ?");
            addParametroGrid(f.getValue());
        }
        if (condicao != null) {
            partes.add(condicao);
            for (Object v : valoresCondicao) {
                addParametroGrid(v);
            }
        }
        return String.join(" AND ", partes);
    }

    protected String[] getGridColunas() {
        return getFiltrarNomes();
    }

    protected int[] getGridColunasTamanho() {
        int[] larguras = new int[grid.size()];
        for (int i = 0; i < larguras.length; i++) {
            larguras[i] = Integer.parseInt(grid.get(i)[2]);
        }
        return larguras;
    }

    protected String[] getFiltrarNomes() {
        String[] nomes = new String[grid.size()];
        for (int i = 0; i < nomes.length; i++) {
            nomes[i] = grid.get(i)[1];
        }
        return nomes;
    }

    protected String[] getFiltrarCampos() {
        String[] campos = new String[grid.size()];
        for (int i = 0; i < campos.length; i++) {
            campos[i] = grid.get(i)[0];
        }
        return campos;
    }

    protected int[] getFiltrarTipo() {
        int[] t = new int[grid.size()];
        for (int i = 0; i < t.length; i++) {
            Integer tipo = getTipos().get(grid.get(i)[0].toUpperCase());
            t[i] = tipo == null ? Types.VARCHAR : tipo;
        }
        return t;
    }

    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    /** The key columns and the fixed ones, so that a key is one row. */
    protected String[] getChavePrimaria() {
        List<String> k = new ArrayList<String>(Arrays.asList(chave));
        for (String f : fixos.keySet()) {
            if (!k.contains(f)) {
                k.add(f);
            }
        }
        return k.toArray(new String[0]);
    }

    protected void inserir() {
        abrirFormulario(null);
    }

    protected void alterar() {
        String[] selecao = getChaveSelecao();
        if (selecao == null) {
            Util.mensagemAlerta("Selecione um item!");
            return;
        }
        abrirFormulario(selecao);
    }

    protected boolean remover(String[] chave) {
        return !apenasConsulta;
    }

    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }

    void abrirFormulario(String[] valor) {
        formulario = criarFormulario(valor);
        exibirMenuPadrao(false);
        exibirGrid(false);
        add(formulario);
        revalidate();
        repaint();
    }

    /** Back from the form to the grid, read again when atualizar. */
    void fecharFormulario(boolean atualizar) {
        if (formulario != null) {
            formulario.fechar();
            remove(formulario);
            formulario = null;
        }
        exibirMenuPadrao(true);
        exibirGrid(true);
        if (atualizar) {
            atualizarGrid();
        }
    }
}
