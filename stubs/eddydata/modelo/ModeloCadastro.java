/*
 * Replacement for a library of the program's maker that can't be had (eddydata.modelo.ModeloCadastro):
 * the base of the record forms. The fields are the named components (setName = column) of the
 * form's containers; the form reads one row of its table into them and inserts or updates the row
 * from them through its own transaction. Written from the forms that extend it.
 */
package eddydata.modelo;

import componente.Acesso;
import componente.CampoInvisivel;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyPanel;
import componente.Util;

import eddydata.sql.CampoValor;
import eddydata.sql.Valor;

import java.awt.Component;
import java.awt.Container;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

public class ModeloCadastro extends HotkeyPanel {

    public enum TipoOperacao {
        insercao, alteracao, consulta
    }

    /** The key columns of the table, each with its type and, once set, its value. */
    public static class ListaCampos extends ArrayList<CampoValor> {

        public CampoValor addCampo(String campo, int tipo, Object valor) {
            CampoValor c = new CampoValor(campo, tipo, valor);
            add(c);
            return c;
        }
    }

    private final Acesso acesso;
    private Connection transacao;
    private String tabela;
    private final ListaCampos chavePrimaria = new ListaCampos();
    private final List<CampoValor> camposInternos = new ArrayList<CampoValor>();
    private final List<Container> containers = new ArrayList<Container>();
    private List<Component> campos;
    private Map<String, Integer> tiposColunas;
    private String[] chaveValor;
    private String ultimaMsgErro;

    public ModeloCadastro(Acesso acesso) {
        this.acesso = acesso;
    }

    public ModeloCadastro(Acesso acesso, String tabela, String[] chavePrimaria, String[] chaveValor) {
        this.acesso = acesso;
        this.tabela = tabela;
        for (String campo : chavePrimaria) {
            this.chavePrimaria.addCampo(campo, Types.VARCHAR, null);
        }
        setChaveValor(chaveValor);
    }

    /** The form's own transaction; opened on first use, committed or rolled back by aplicar. */
    public Connection getTransacao() {
        try {
            if (transacao == null || transacao.isClosed()) {
                transacao = acesso.novaTransacao();
            }
            return transacao;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /** Drops the open transaction (rolled back) and starts a new one. */
    public void novaTransacao() {
        fechar();
        getTransacao();
    }

    public void setTabela(String tabela) {
        this.tabela = tabela;
        tiposColunas = null;
    }

    public ListaCampos getChavePrimaria() {
        return chavePrimaria;
    }

    /** The container whose named components are the fields (replaces the ones set before). */
    public void setRoot(Container raiz) {
        containers.clear();
        addContainer(raiz);
    }

    public void addContainer(Container container) {
        containers.add(container);
        campos = null;
    }

    /** Reads the containers' named components again (after a component was renamed). */
    public void atualizarContainers() {
        campos = null;
    }

    /** A column with no field on the form, saved with the given value. */
    public CampoValor addCampoInterno(String campo, int tipo, Object valor) {
        CampoValor c = new CampoValor(campo, tipo, valor);
        camposInternos.add(c);
        return c;
    }

    /** The values of the key columns (null: the form inserts a new row). */
    public void setValor(String[] valor) {
        setChaveValor(valor);
    }

    public void setChaveValor(String[] chaveValor) {
        this.chaveValor = chaveValor;
        for (int i = 0; i < chavePrimaria.size(); i++) {
            chavePrimaria.get(i).setValor(chaveValor == null || i >= chaveValor.length ? null : semAspas(chaveValor[i]));
        }
    }

    public String[] getChaveValor() {
        return chaveValor;
    }

    /** The key values as SQL literals by the key column's type: text quoted, numbers bare; null while inserting. */
    public String[] getValor() {
        if (chaveValor == null) {
            return null;
        }
        String[] literais = new String[chavePrimaria.size()];
        for (int i = 0; i < literais.length; i++) {
            CampoValor c = chavePrimaria.get(i);
            literais[i] = literal(converter(c.getValor(), tipo(getTiposColunas(), c.getCampo().toUpperCase())));
        }
        return literais;
    }

    public boolean isInsercao() {
        return chaveValor == null;
    }

    public String getUltimaMsgErro() {
        return ultimaMsgErro;
    }

    // ---------------------------------------------------------------- hooks of the forms

    /** Checks the form before aplicar writes it; false stops the save. */
    protected boolean salvar() {
        return true;
    }

    protected void antesInserir() {
    }

    protected void aposInserir() {
    }

    protected void antesAlterar() {
    }

    protected void aposAlterar() {
    }

    /** Columns without a field, added to the insert. */
    protected componente.CampoValor[] camposExtrasInserir() {
        return null;
    }

    /** Columns without a field, added to the update. */
    protected componente.CampoValor[] camposExtrasSalvar() {
        return null;
    }

    /** Ends the form: the open transaction is rolled back and closed. */
    public void fechar() {
        try {
            if (transacao != null && !transacao.isClosed()) {
                transacao.rollback();
                transacao.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        transacao = null;
    }

    // ---------------------------------------------------------------- reading the row

    /** Reads the row of the key into the fields. */
    public void inserirValoresCampos() {
        preencherCampos(true);
    }

    /** Reads the row of the key into the fields, and into the inner columns when internos. */
    public void preencherCampos(boolean internos) {
        if (isInsercao()) {
            return;
        }
        try {
            PreparedStatement ps = getTransacao().prepareStatement("SELECT * FROM " + tabela + " WHERE " + condicaoChave(false));
            try {
                ligarChave(ps, 1);
                ResultSet rs = ps.executeQuery();
                if (!rs.next()) {
                    return;
                }
                ResultSetMetaData md = rs.getMetaData();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    String coluna = md.getColumnLabel(i);
                    Object valor = rs.getObject(i);
                    if (valor instanceof String) {
                        valor = ((String) valor).trim();
                    }
                    for (Component c : getCampos()) {
                        if (c.getName().equalsIgnoreCase(coluna)) {
                            colocarValor(c, md.getColumnType(i), valor);
                        }
                    }
                    if (internos) {
                        for (CampoValor c : camposInternos) {
                            if (c.getCampo().equalsIgnoreCase(coluna)) {
                                c.setValor(valor);
                            }
                        }
                    }
                }
            } finally {
                ps.close();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    private static void colocarValor(Component c, int tipo, Object valor) {
        boolean data = tipo == Types.DATE || tipo == Types.TIMESTAMP;
        if (c instanceof CampoInvisivel) {
            ((CampoInvisivel) c).setInfo(valor == null ? null : valor.toString());
        } else if (c instanceof JComboBox) {
            selecionarItemCombo((JComboBox) c, valor);
        } else if (c instanceof JCheckBox) {
            ((JCheckBox) c).setSelected("S".equals(valor));
        } else if (c instanceof EddyNumericField) {
            ((EddyNumericField) c).setValue(valor);
        } else if (data) {
            ((JTextComponent) c).setText(Util.parseSqlToBrDate(valor));
        } else if (c instanceof EddyFormattedTextField && ((EddyFormattedTextField) c).getMask() != null) {
            ((EddyFormattedTextField) c).setValor(Util.extrairStr(valor));
        } else if (valor instanceof Double || valor instanceof BigDecimal) {
            ((JTextComponent) c).setText(Util.parseSqlToBrFloat(valor));
        } else {
            ((JTextComponent) c).setText(Util.extrairStr(valor));
        }
    }

    // ---------------------------------------------------------------- writing the row

    /**
     * Saves the form: salvar() checks it, then the row is inserted (isInsercao) or updated with the
     * fields and the extra columns, and committed. On failure the message is kept for
     * getUltimaMsgErro and false is returned; an inserted row whose aposInserir fails is removed.
     */
    public boolean aplicar() {
        ultimaMsgErro = null;
        if (!salvar()) {
            return false;
        }
        boolean insercao = isInsercao();
        Connection c = getTransacao();
        try {
            Map<String, Object> valores;
            if (insercao) {
                antesInserir();
                valores = valoresInsercao();
            } else {
                antesAlterar();
                valores = valoresCampos(camposExtrasSalvar(), false);
            }
            List<Object> parametros = new ArrayList<Object>(valores.values());
            String sql;
            if (insercao) {
                sql = "INSERT INTO " + tabela + " (" + String.join(", ", valores.keySet()) + ") VALUES ("
                        + String.join(", ", java.util.Collections.nCopies(valores.size(), "?")) + ")";
            } else {
                sql = "UPDATE " + tabela + " SET " + String.join(" = ?, ", valores.keySet()) + " = ? WHERE " + condicaoChave(false);
            }
            PreparedStatement ps = c.prepareStatement(sql);
            try {
                for (int i = 0; i < parametros.size(); i++) {
                    ps.setObject(i + 1, parametros.get(i));
                }
                if (!insercao) {
                    ligarChave(ps, parametros.size() + 1);
                }
                // a form's key may be shorter than its table's (DecretoForm beside the decree copies
                // CadastroCreditoDecreto keeps): the update then reaches every row of that key
                if (ps.executeUpdate() == 0) {
                    throw new SQLException("O registro não foi salvo.");
                }
            } finally {
                ps.close();
            }
            c.commit();
            if (insercao) {
                String[] chave = new String[chavePrimaria.size()];
                for (int i = 0; i < chave.length; i++) {
                    chave[i] = Util.extrairStr(valores.get(chavePrimaria.get(i).getCampo().toUpperCase()));
                }
                setChaveValor(chave);
                try {
                    aposInserir();
                } catch (RuntimeException e) {
                    // what completes the insertion failed: the row saved above is taken out again
                    try (PreparedStatement del = c.prepareStatement("DELETE FROM " + tabela + " WHERE " + condicaoChave(false))) {
                        for (int i = 0; i < chave.length; i++) {
                            del.setObject(i + 1, valores.get(chavePrimaria.get(i).getCampo().toUpperCase()));
                        }
                        del.executeUpdate();
                    }
                    c.commit();
                    setChaveValor(null);
                    throw e;
                }
            } else {
                aposAlterar();
            }
            return true;
        } catch (Exception e) {
            try {
                c.rollback();
            } catch (SQLException e2) {
                e2.printStackTrace();
            }
            ultimaMsgErro = e.getMessage() == null ? e.toString() : e.getMessage();
            return false;
        }
    }

    /** INSERT of the fields, inner and extra columns (and the key where no field holds it), values written in. */
    public String gerarSqlInsercao() {
        return getSqlInsercao();
    }

    public String getSqlInsercao() {
        Map<String, Object> valores = valoresInsercao();
        List<String> literais = new ArrayList<String>();
        for (Map.Entry<String, Object> v : valores.entrySet()) {
            literais.add(literal(v.getValue()));
        }
        return "INSERT INTO " + tabela + " (" + String.join(", ", valores.keySet()) + ") VALUES (" + String.join(", ", literais) + ")";
    }

    /** UPDATE of the fields, inner and extra columns of the row of the key, values written in. */
    public String gerarSqlAlteracao() {
        return getSqlAlteracao();
    }

    public String getSqlAlteracao() {
        Map<String, Object> valores = valoresCampos(camposExtrasSalvar(), false);
        List<String> sets = new ArrayList<String>();
        for (Map.Entry<String, Object> v : valores.entrySet()) {
            sets.add(v.getKey() + " = " + literal(v.getValue()));
        }
        return "UPDATE " + tabela + " SET " + String.join(", ", sets) + " WHERE " + condicaoChave(true);
    }

    /** True when every named field of the container that is a column of the table has a value. */
    public boolean todosCamposNotNull(Container container) {
        for (Component c : campos(container, new ArrayList<Component>())) {
            Integer tipo = getTiposColunas().get(c.getName().toUpperCase());
            if (tipo != null && valorDe(c, tipo) == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * The values of an insert: the extra columns of every save (asked first, while the form is
     * still inserting) go with the insert's own, which they override.
     */
    private Map<String, Object> valoresInsercao() {
        componente.CampoValor[] salvar = camposExtrasSalvar();
        componente.CampoValor[] inserir = camposExtrasInserir();
        List<componente.CampoValor> extras = new ArrayList<componente.CampoValor>();
        for (componente.CampoValor[] parte : new componente.CampoValor[][] {inserir, salvar}) {
            if (parte != null) {
                extras.addAll(java.util.Arrays.asList(parte));
            }
        }
        return valoresCampos(extras.toArray(new componente.CampoValor[0]), true);
    }

    /** Column (upper case) to value, from the fields, the inner columns and the extra columns (empty slots skipped). */
    private Map<String, Object> valoresCampos(componente.CampoValor[] extras, boolean insercao) {
        Map<String, Integer> tipos = getTiposColunas();
        Map<String, Object> valores = new LinkedHashMap<String, Object>();
        for (Component c : getCampos()) {
            String coluna = c.getName().toUpperCase();
            if (tipos.containsKey(coluna)) {
                valores.put(coluna, valorDe(c, tipos.get(coluna)));
            }
        }
        for (CampoValor c : camposInternos) {
            String coluna = c.getCampo().toUpperCase();
            valores.put(coluna, converter(c.getValor(), tipo(tipos, coluna)));
        }
        if (extras != null) {
            for (componente.CampoValor c : extras) {
                if (c == null) {
                    continue;
                }
                String coluna = c.getCampo().toUpperCase();
                valores.put(coluna, converter(c.getValor(), tipo(tipos, coluna)));
            }
        }
        if (insercao) {
            for (CampoValor c : chavePrimaria) {
                String coluna = c.getCampo().toUpperCase();
                if (!valores.containsKey(coluna) && c.getValor() != null) {
                    valores.put(coluna, converter(c.getValor(), tipo(tipos, coluna)));
                }
            }
        }
        return valores;
    }

    private static int tipo(Map<String, Integer> tipos, String coluna) {
        Integer t = tipos.get(coluna);
        return t == null ? Types.VARCHAR : t;
    }

    /** The value of a field as the column's type; empty gives null. */
    private static Object valorDe(Component c, int tipo) {
        Object valor;
        if (c instanceof CampoInvisivel) {
            valor = ((CampoInvisivel) c).getInfo();
        } else if (c instanceof JComboBox) {
            Object item = ((JComboBox) c).getSelectedItem();
            valor = item instanceof Valor ? ((Valor) item).getValor()
                    : item instanceof componente.CampoValor ? ((componente.CampoValor) item).getId() : item;
        } else if (c instanceof JCheckBox) {
            valor = ((JCheckBox) c).isSelected() ? "S" : "N";
        } else if (c instanceof EddyNumericField) {
            try {
                valor = ((EddyNumericField) c).getText().trim().length() == 0 ? null
                        : Double.valueOf(((EddyNumericField) c).getDoubleValue());
            } catch (java.text.ParseException e) {
                throw new IllegalArgumentException("Número inválido em " + c.getName() + ": " + ((EddyNumericField) c).getText());
            }
        } else {
            String texto = ((JTextComponent) c).getText();
            if (c instanceof EddyFormattedTextField && ((EddyFormattedTextField) c).getMask() != null
                    && tipo != Types.DATE && tipo != Types.TIMESTAMP) {
                texto = Util.desmascarar(((EddyFormattedTextField) c).getMask(), texto);
            }
            valor = texto;
        }
        return converter(valor, tipo);
    }

    /** A value (or the Brazilian text of one) as the given SQL type; empty text gives null. */
    private static Object converter(Object valor, int tipo) {
        if (valor == null || !(valor instanceof String)) {
            return valor instanceof java.util.Date && !(valor instanceof java.sql.Date)
                    ? new java.sql.Date(((java.util.Date) valor).getTime()) : valor;
        }
        String texto = ((String) valor).trim();
        switch (tipo) {
        case Types.DATE:
        case Types.TIMESTAMP:
            return texto.replaceAll("[ /]", "").length() == 0 ? null : Util.extrairDate(texto);
        case Types.INTEGER:
        case Types.SMALLINT:
        case Types.BIGINT:
            return texto.length() == 0 ? null : Long.valueOf(texto.replace(".", ""));
        case Types.NUMERIC:
        case Types.DECIMAL:
        case Types.DOUBLE:
        case Types.FLOAT:
            return texto.length() == 0 ? null : new BigDecimal(texto.indexOf(',') >= 0 ? Util.brToJavaFloat(texto) : texto);
        default:
            return texto.length() == 0 ? null : valor;
        }
    }

    private static String literal(Object valor) {
        if (valor == null) {
            return "NULL";
        }
        if (valor instanceof Number) {
            return valor instanceof Double ? BigDecimal.valueOf((Double) valor).toPlainString() : valor.toString();
        }
        if (valor instanceof java.util.Date) {
            return Util.quotarStr(new SimpleDateFormat("yyyy-MM-dd").format((java.util.Date) valor));
        }
        return Util.quotarStr(valor);
    }

    /** "K1 = ? AND K2 = ?", or with the key's values written in. */
    private String condicaoChave(boolean literais) {
        List<String> partes = new ArrayList<String>();
        for (CampoValor c : chavePrimaria) {
            partes.add(c.getCampo() + " = " + (literais ? literal(converter(c.getValor(), tipo(getTiposColunas(), c.getCampo().toUpperCase()))) : "?"));
        }
        return String.join(" AND ", partes);
    }

    private void ligarChave(PreparedStatement ps, int inicio) throws SQLException {
        for (int i = 0; i < chavePrimaria.size(); i++) {
            CampoValor c = chavePrimaria.get(i);
            ps.setObject(inicio + i, converter(c.getValor(), tipo(getTiposColunas(), c.getCampo().toUpperCase())));
        }
    }

    /** A key value given as an SQL literal ('X') is kept as its text. */
    public static String semAspas(String valor) {
        if (valor != null && valor.length() >= 2 && valor.startsWith("'") && valor.endsWith("'")) {
            return valor.substring(1, valor.length() - 1).replace("''", "'");
        }
        return valor;
    }

    private Map<String, Integer> getTiposColunas() {
        if (tiposColunas == null) {
            tiposColunas = new LinkedHashMap<String, Integer>();
            try {
                Statement st = getTransacao().createStatement();
                try {
                    ResultSetMetaData md = st.executeQuery("SELECT * FROM " + tabela + " WHERE 1 = 0").getMetaData();
                    for (int i = 1; i <= md.getColumnCount(); i++) {
                        tiposColunas.put(md.getColumnName(i).toUpperCase(), md.getColumnType(i));
                    }
                } finally {
                    st.close();
                }
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
        return tiposColunas;
    }

    private List<Component> getCampos() {
        if (campos == null) {
            campos = new ArrayList<Component>();
            for (Container c : containers) {
                campos(c, campos);
            }
        }
        return campos;
    }

    private static List<Component> campos(Container painel, List<Component> lista) {
        for (Component c : painel.getComponents()) {
            if (c.getName() != null && c.getName().length() > 0
                    && (c instanceof JTextComponent || c instanceof JComboBox || c instanceof JCheckBox || c instanceof CampoInvisivel)) {
                lista.add(c);
            } else if (c instanceof Container && !(c instanceof JComboBox)) {
                campos((Container) c, lista);
            }
        }
        return lista;
    }

    // ---------------------------------------------------------------- combos of Valor

    /** Selects the item whose value (Valor) or text equals the given one; none found clears the selection. */
    public static void selecionarItemCombo(JComboBox combo, Object valor) {
        String procurado = Util.extrairStr(valor).trim();
        for (int i = 0; i < combo.getItemCount(); i++) {
            Object item = combo.getItemAt(i);
            Object v = item instanceof Valor ? ((Valor) item).getValor()
                    : item instanceof componente.CampoValor ? ((componente.CampoValor) item).getId() : item;
            if (Util.extrairStr(v).trim().equals(procurado)) {
                combo.setSelectedIndex(i);
                return;
            }
        }
        combo.setSelectedIndex(-1);
    }

    public static Valor extrairValorItemSelecionadoCombo(JComboBox combo) {
        return (Valor) combo.getSelectedItem();
    }
}
