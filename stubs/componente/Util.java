/*
 * Replacement for a library of the program's maker that can't be had (componente.Util):
 * conversions between Brazilian text (dates dd/MM/yyyy, numbers 1.234,56), Java values and SQL
 * literals, masks, CPF/CNPJ checks, form helpers and messages, written from its callers.
 */
package componente;

import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.FileNotFoundException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;

public final class Util {

    private static final Locale BRASIL = new Locale("pt", "BR");
    private static final String[] MESES = { "Janeiro", "Fevereiro", "Março", "Abril", "Maio", "Junho",
            "Julho", "Agosto", "Setembro", "Outubro", "Novembro", "Dezembro" };

    private Util() {
    }

    // ---------------------------------------------------------------- SQL literals

    /** A string as an SQL literal: quoted, inner quotes doubled; null gives NULL. */
    public static String quotarStr(Object valor) {
        if (valor == null) {
            return "NULL";
        }
        return "'" + valor.toString().replace("'", "''") + "'";
    }

    /** Text as an SQL string literal; empty text gives NULL. */
    public static String parseSqlStr(Object valor) {
        String s = extrairStr(valor);
        return s.length() == 0 ? "NULL" : quotarStr(s);
    }

    /** A whole number (or its text) as an SQL literal; empty text gives NULL. */
    public static String parseSqlInt(Object valor) {
        String s = extrairStr(valor).trim();
        if (s.length() == 0) {
            return "NULL";
        }
        return String.valueOf(Long.parseLong(s));
    }

    /** A Brazilian number (1.234,56) as an SQL literal (1234.56); empty text gives NULL. */
    public static String parseSqlFloat(Object valor) {
        String s = extrairStr(valor).trim();
        if (s.length() == 0) {
            return "NULL";
        }
        return brToJavaFloat(s);
    }

    /** A Brazilian date (dd/MM/yyyy) or a date as a quoted SQL date ('yyyy-MM-dd'); empty gives NULL. */
    public static String parseSqlDate(Object data) {
        if (data == null || extrairStr(data).replaceAll("[ /]", "").length() == 0) {
            return "NULL";
        }
        return quotarStr(new SimpleDateFormat("yyyy-MM-dd").format(extrairDate(data)));
    }

    /** dd/MM/yyyy to yyyy-MM-dd (the SQL form, unquoted); an empty date gives null. */
    public static String brToJavaDate(String data) {
        if (data == null || data.replaceAll("[ /]", "").length() == 0) {
            return null;
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(parseBrStrToDate(data));
    }

    /** 1.234,56 to 1234.56. */
    public static String brToJavaFloat(String valor) {
        return new BigDecimal(valor.trim().replace(".", "").replace(',', '.')).toPlainString();
    }

    // ---------------------------------------------------------------- from SQL values to Brazilian text

    /** A number as 1.234,56 (two decimals). */
    public static String parseSqlToBrFloat(Object valor) {
        return formatar("#,##0.00", Double.valueOf(extrairDouble(valor)));
    }

    /** A date (or SQL text yyyy-MM-dd) as dd/MM/yyyy; null gives an empty text. */
    public static String parseSqlToBrDate(Object data) {
        if (data == null || extrairStr(data).trim().length() == 0) {
            return "";
        }
        return new SimpleDateFormat("dd/MM/yyyy").format(extrairDate(data));
    }

    public static String parseSqlToBrTimestamp(Object data) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(extrairDate(data));
    }

    public static String parseSqlToBrTime(Object data) {
        return new SimpleDateFormat("HH:mm:ss").format(extrairDate(data));
    }

    // ---------------------------------------------------------------- Brazilian text to values

    /** 1.234,56 to a number; empty text gives 0. */
    public static double parseBrStrToDouble(String valor) {
        if (valor == null || valor.trim().length() == 0) {
            return 0;
        }
        return Double.parseDouble(brToJavaFloat(valor));
    }

    /**
     * dd/MM/yyyy to a date; a day or month past its end rolls over into the next (31/2/2026 is
     * 3/3/2026, 10/13/2026 is 10/1/2027), as ParcelasDialog.nextDueDate counts on. Text that is not
     * a date throws IllegalArgumentException; isDate checks a date strictly.
     */
    public static java.sql.Date parseBrStrToDate(String data) {
        return parseBrStrToDate(data, true);
    }

    private static java.sql.Date parseBrStrToDate(String data, boolean tolerante) {
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
        f.setLenient(tolerante);
        try {
            return new java.sql.Date(f.parse(data.trim()).getTime());
        } catch (ParseException e) {
            throw new IllegalArgumentException("Data inválida: " + data);
        }
    }

    public static String extrairStr(Object valor) {
        return valor == null ? "" : valor.toString();
    }

    /** A number from a Number or a text (Brazilian 1.234,56 or plain 1234.56); null or empty gives 0. */
    public static double extrairDouble(Object valor) {
        if (valor == null) {
            return 0;
        }
        if (valor instanceof Number) {
            return ((Number) valor).doubleValue();
        }
        String s = valor.toString().trim();
        if (s.length() == 0) {
            return 0;
        }
        return s.indexOf(',') >= 0 ? parseBrStrToDouble(s) : Double.parseDouble(s);
    }

    public static int extrairInteiro(Object valor) {
        if (valor instanceof Number) {
            return ((Number) valor).intValue();
        }
        String s = extrairStr(valor).trim();
        return s.length() == 0 ? 0 : (int) extrairDouble(s);
    }

    /** A date from a Date or a text (dd/MM/yyyy, or the SQL yyyy-MM-dd); null or empty gives null. */
    public static java.sql.Date extrairDate(Object valor) {
        if (valor == null) {
            return null;
        }
        if (valor instanceof java.util.Date) {
            return new java.sql.Date(((java.util.Date) valor).getTime());
        }
        String s = valor.toString().trim();
        if (s.length() == 0) {
            return null;
        }
        if (s.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            return java.sql.Date.valueOf(s.substring(0, 10));
        }
        return parseBrStrToDate(s);
    }

    /** The number in a text, or 0 when there is none. */
    public static double tentarExtrairDouble(Object valor) {
        try {
            return extrairDouble(valor);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- checks

    public static boolean isInteger(String valor) {
        return valor != null && valor.trim().matches("-?\\d+");
    }

    public static boolean isNumeric(String valor) {
        return valor != null && valor.trim().matches("\\d+");
    }

    /** A Brazilian number such as 1.234,56 or 100,00, as the callers then parse it (parseBrStrToDouble, brToJavaFloat). */
    public static boolean isFloat(String valor) {
        return isBrFloat(valor);
    }

    /** A Brazilian number such as 1.234,56. */
    public static boolean isBrFloat(Object valor) {
        return valor != null && valor.toString().trim().matches("-?(\\d{1,3}(\\.\\d{3})+|\\d+)(,\\d+)?");
    }

    /** A valid date dd/MM/yyyy. */
    public static boolean isDate(Object data) {
        if (data == null || !data.toString().trim().matches("\\d{2}/\\d{2}/\\d{4}")) {
            return false;
        }
        try {
            parseBrStrToDate(data.toString(), false);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public static boolean gramaticaConfere(String expressao, String texto) {
        return texto != null && texto.matches(expressao);
    }

    public static boolean cpfValido(String cpf) {
        if (cpf == null || !cpf.matches("\\d{11}") || cpf.matches("(\\d)\\1{10}")) {
            return false;
        }
        return digitoCpf(cpf, 9) == cpf.charAt(9) - '0' && digitoCpf(cpf, 10) == cpf.charAt(10) - '0';
    }

    private static int digitoCpf(String cpf, int n) {
        int soma = 0;
        for (int i = 0; i < n; i++) {
            soma += (cpf.charAt(i) - '0') * (n + 1 - i);
        }
        int resto = soma % 11;
        return resto < 2 ? 0 : 11 - resto;
    }

    public static boolean cnpjValido(String cnpj) {
        if (cnpj == null || !cnpj.matches("\\d{14}") || cnpj.matches("(\\d)\\1{13}")) {
            return false;
        }
        return digitoCnpj(cnpj, 12) == cnpj.charAt(12) - '0' && digitoCnpj(cnpj, 13) == cnpj.charAt(13) - '0';
    }

    private static int digitoCnpj(String cnpj, int n) {
        int soma = 0;
        int peso = n - 7;
        for (int i = 0; i < n; i++) {
            soma += (cnpj.charAt(i) - '0') * peso;
            peso = peso == 2 ? 9 : peso - 1;
        }
        int resto = soma % 11;
        return resto < 2 ? 0 : 11 - resto;
    }

    /** CGC is the former name of the CNPJ. */
    public static boolean cgcValido(String cgc) {
        return cnpjValido(cgc);
    }

    // ---------------------------------------------------------------- formats and masks

    /** A number in a DecimalFormat pattern, such as "0000" or "000000000.00". */
    public static String formatar(String formato, Object valor) {
        DecimalFormat f = new DecimalFormat(formato, new DecimalFormatSymbols(BRASIL));
        f.setRoundingMode(RoundingMode.HALF_UP);
        return f.format(valor instanceof Number ? valor : Double.valueOf(extrairDouble(valor)));
    }

    public static String formatarDecimal(String formato, Object valor) {
        return formatar(formato, valor);
    }

    /**
     * Puts a value into a mask: each '#' takes the next character of the value, other characters
     * are copied, '*' takes the rest of the value. A mask of zeros only pads the value with zeros.
     */
    public static String mascarar(String mascara, String valor) {
        if (valor == null) {
            return "";
        }
        if (mascara.matches("0+")) {
            return Texto.strZero(valor, mascara.length());
        }
        StringBuilder sb = new StringBuilder();
        int v = 0;
        for (int i = 0; i < mascara.length() && v < valor.length(); i++) {
            char c = mascara.charAt(i);
            if (c == '#') {
                sb.append(valor.charAt(v++));
            } else if (c == '*') {
                sb.append(valor.substring(v));
                v = valor.length();
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Removes from the text every character that occurs in the mask. */
    public static String desmascarar(String mascara, String texto) {
        if (texto == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : texto.toCharArray()) {
            if (mascara.indexOf(c) < 0) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Cuts a number to the given decimals, without rounding. */
    public static double truncarValor(double valor, int casas) {
        return new BigDecimal(String.valueOf(valor)).setScale(casas, RoundingMode.DOWN).doubleValue();
    }

    /** A column value as text, by its SQL type: dates dd/MM/yyyy, decimals 1.234,56. */
    public static String exibirValor(int tipo, Object valor) {
        if (valor == null) {
            return "";
        }
        switch (tipo) {
        case Types.DATE:
        case Types.TIMESTAMP:
            return parseSqlToBrDate(valor);
        case Types.NUMERIC:
        case Types.DECIMAL:
        case Types.DOUBLE:
        case Types.FLOAT:
            return parseSqlToBrFloat(valor);
        default:
            return valor.toString();
        }
    }

    // ---------------------------------------------------------------- dates

    /** Today as dd/MM/yyyy. */
    public static String hoje() {
        return new SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date());
    }

    /** Now, in milliseconds. */
    public static long agora() {
        return System.currentTimeMillis();
    }

    private static int campo(Object data, int campo) {
        Calendar c = Calendar.getInstance();
        c.setTime(extrairDate(data));
        return c.get(campo);
    }

    public static int getDia(Object data) {
        return campo(data, Calendar.DAY_OF_MONTH);
    }

    public static int getMes(Object data) {
        return campo(data, Calendar.MONTH) + 1;
    }

    public static int getAno(Object data) {
        return campo(data, Calendar.YEAR);
    }

    /** Name of the month 1 to 12. */
    public static String getNomeMes(int mes) {
        return MESES[mes - 1];
    }

    // ---------------------------------------------------------------- SQL built from a panel's fields

    /** Joins the parts with AND. */
    public static String colocarAnd(Collection partes) {
        StringBuilder sb = new StringBuilder();
        for (Object p : partes) {
            if (sb.length() > 0) {
                sb.append(" AND ");
            }
            sb.append(p);
        }
        return sb.toString();
    }

    /** Turns a list of names separated by spaces into one separated by commas. */
    public static String colocarVirgula(String nomes) {
        return String.join(", ", nomes.trim().split("[\\s,]+"));
    }

    /** The names (setName) of the panel's fields, separated by spaces; unnamed fields are left out. */
    public static String obterCampos_nomes(Container painel) {
        StringBuilder sb = new StringBuilder();
        for (Component c : campos(painel, new Vector<Component>())) {
            sb.append(c.getName()).append(' ');
        }
        return sb.toString().trim();
    }

    /**
     * Pairs {column, SQL literal} of the panel's named fields, typed by the columns of the query.
     * Where several fields have a column's name, the one added last gives the value (forms add
     * new hidden fields on each save).
     */
    public static Vector obterCampos_valores(Container painel, ResultSet consulta) {
        Vector<String[]> valores = new Vector<String[]>();
        try {
            ResultSetMetaData md = consulta.getMetaData();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                String coluna = md.getColumnName(i);
                Component campo = null;
                for (Component c : campos(painel, new Vector<Component>())) {
                    if (c.getName().equalsIgnoreCase(coluna)) {
                        campo = c;
                    }
                }
                if (campo != null) {
                    valores.add(new String[] { coluna, literal(md.getColumnType(i), valorDe(campo)) });
                }
            }
            consulta.getStatement().close();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return valores;
    }

    private static String literal(int tipo, String valor) {
        if (valor == null || valor.trim().length() == 0) {
            return "NULL";
        }
        switch (tipo) {
        case Types.DATE:
        case Types.TIMESTAMP:
            return parseSqlDate(valor);
        case Types.NUMERIC:
        case Types.DECIMAL:
        case Types.DOUBLE:
        case Types.FLOAT:
            return valor.indexOf(',') >= 0 ? brToJavaFloat(valor) : valor.trim();
        case Types.INTEGER:
        case Types.SMALLINT:
        case Types.BIGINT:
            return parseSqlInt(valor);
        default:
            return quotarStr(valor);
        }
    }

    /** INSERT from pairs {column, SQL literal}. */
    public static String montarInsert(List campos, String tabela) {
        StringBuilder nomes = new StringBuilder();
        StringBuilder valores = new StringBuilder();
        for (Object o : campos) {
            String[] par = (String[]) o;
            if (nomes.length() > 0) {
                nomes.append(", ");
                valores.append(", ");
            }
            nomes.append(par[0]);
            valores.append(par[1]);
        }
        return "INSERT INTO " + tabela + " (" + nomes + ") VALUES (" + valores + ")";
    }

    /** UPDATE from pairs {column, SQL literal}. */
    public static String montarUpdate(List campos, String tabela, String condicao) {
        StringBuilder sets = new StringBuilder();
        for (Object o : campos) {
            String[] par = (String[]) o;
            if (sets.length() > 0) {
                sets.append(", ");
            }
            sets.append(par[0]).append(" = ").append(par[1]);
        }
        return "UPDATE " + tabela + " SET " + sets + " WHERE " + condicao;
    }

    /** Fills the panel's named fields from the current row of the result, by column name. */
    public static void inserirCampos_valores(Container painel, ResultSet resultado) throws SQLException {
        ResultSetMetaData md = resultado.getMetaData();
        for (int i = 1; i <= md.getColumnCount(); i++) {
            for (Component c : campos(painel, new Vector<Component>())) {
                if (c.getName().equalsIgnoreCase(md.getColumnName(i))) {
                    Object v = resultado.getObject(i);
                    colocarValor(c, md.getColumnType(i) == Types.DATE || md.getColumnType(i) == Types.TIMESTAMP
                            ? parseSqlToBrDate(v) : v instanceof Number && !(c instanceof JComboBox)
                                    && !(v instanceof Integer || v instanceof Short || v instanceof Long)
                                    ? parseSqlToBrFloat(v) : extrairStr(v).trim());
                }
            }
        }
    }

    private static Vector<Component> campos(Container painel, Vector<Component> lista) {
        for (Component c : painel.getComponents()) {
            if (c.getName() != null && c.getName().length() > 0
                    && (c instanceof JTextComponent || c instanceof JComboBox || c instanceof JCheckBox
                            || c instanceof CampoInvisivel)) {
                lista.add(c);
            } else if (c instanceof Container && !(c instanceof JComboBox)) {
                campos((Container) c, lista);
            }
        }
        return lista;
    }

    private static String valorDe(Component c) {
        if (c instanceof CampoInvisivel) {
            return ((CampoInvisivel) c).getInfo();
        }
        if (c instanceof JComboBox) {
            Object item = ((JComboBox) c).getSelectedItem();
            return item instanceof CampoValor ? ((CampoValor) item).getId() : extrairStr(item);
        }
        if (c instanceof JCheckBox) {
            return ((JCheckBox) c).isSelected() ? "S" : "N";
        }
        return ((JTextComponent) c).getText();
    }

    private static void colocarValor(Component c, String valor) {
        if (c instanceof CampoInvisivel) {
            ((CampoInvisivel) c).setInfo(valor);
        } else if (c instanceof JComboBox) {
            selecionarItemCombo(valor, (JComboBox) c);
        } else if (c instanceof JCheckBox) {
            ((JCheckBox) c).setSelected("S".equals(valor));
        } else {
            ((JTextComponent) c).setText(valor);
        }
    }

    /** Empties the text fields of a panel and puts its lists back on their first item. */
    public static void limparCampos(Container painel) {
        for (Component c : painel.getComponents()) {
            if (c instanceof JTextComponent) {
                ((JTextComponent) c).setText("");
            } else if (c instanceof JComboBox) {
                JComboBox combo = (JComboBox) c;
                combo.setSelectedIndex(combo.getItemCount() > 0 ? 0 : -1);
            } else if (c instanceof CampoInvisivel) {
                ((CampoInvisivel) c).setInfo(null);
            } else if (c instanceof Container) {
                limparCampos((Container) c);
            }
        }
    }

    // ---------------------------------------------------------------- combos and tables

    /**
     * Selects the item whose id (CampoValor) or text equals the value; given an array (a key of
     * several columns), the item whose multi-part id has those values. -1 when there is none.
     */
    public static int selecionarItemCombo(Object id, JComboBox combo) {
        String valor = id instanceof Object[] ? juntarChave((Object[]) id) : extrairStr(id).trim();
        for (int i = 0; i < combo.getItemCount(); i++) {
            Object item = combo.getItemAt(i);
            String chave = !(item instanceof CampoValor) ? extrairStr(item)
                    : id instanceof Object[] ? juntarChave(((CampoValor) item).getMultId()) : extrairStr(((CampoValor) item).getId());
            if (chave.trim().equals(valor)) {
                combo.setSelectedIndex(i);
                return i;
            }
        }
        combo.setSelectedIndex(-1);
        return -1;
    }

    /** The parts of a multi-part key, each trimmed, one per line; empty for none. */
    private static String juntarChave(Object[] partes) {
        if (partes == null) {
            return "";
        }
        StringBuilder chave = new StringBuilder();
        for (int i = 0; i < partes.length; i++) {
            chave.append(i == 0 ? "" : "\n").append(extrairStr(partes[i]).trim());
        }
        return chave.toString();
    }

    /** Selects the first item whose text starts with the given text; -1 when there is none. */
    public static int buscarItemCombo(String texto, JComboBox combo) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (extrairStr(combo.getItemAt(i)).startsWith(texto)) {
                combo.setSelectedIndex(i);
                return i;
            }
        }
        return -1;
    }

    /** Edits the column's cells with a numeric field (1.234,56). */
    public static void addOnColumnEddyDoubleEditor(Font fonte, TableColumn coluna) {
        EddyNumericField campo = new EddyNumericField();
        campo.setFont(fonte);
        coluna.setCellEditor(new DefaultCellEditor(campo));
    }

    /** Edits the column's cells with a masked field. */
    public static void addOnColumnEddyFormattedEditor(String mascara, Font fonte, TableColumn coluna) {
        EddyFormattedTextField campo = new EddyFormattedTextField();
        campo.setMask(mascara);
        campo.setFont(fonte);
        coluna.setCellEditor(new DefaultCellEditor(campo));
    }

    // ---------------------------------------------------------------- files

    /** Writes the text to the file (ISO-8859-1, the files' encoding), replacing it. */
    public static void criarArquivoTexto(String caminho, String texto) throws FileNotFoundException {
        try (PrintWriter w = new PrintWriter(new OutputStreamWriter(new FileOutputStream(caminho),
                StandardCharsets.ISO_8859_1))) {
            w.write(texto);
            if (w.checkError()) {
                throw new UncheckedIOException(new IOException("Falha ao gravar " + caminho));
            }
        }
    }

    public static void criarArquivoBranco(String caminho) throws FileNotFoundException {
        criarArquivoTexto(caminho, "");
    }

    /** Reads the lines of a text file into the list. */
    public static void lerTxt(String caminho, List<String> linhas) throws IOException {
        try (BufferedReader r = new BufferedReader(
                new InputStreamReader(new FileInputStream(caminho), StandardCharsets.ISO_8859_1))) {
            String linha;
            while ((linha = r.readLine()) != null) {
                linhas.add(linha);
            }
        }
    }

    /** Reads a resource of the classpath, beside the class, as text. */
    public static String lerTxt(String recurso, Class classe) throws IOException {
        InputStream in = classe.getResourceAsStream(recurso);
        if (in == null) {
            throw new IOException("Recurso não encontrado: " + recurso);
        }
        StringBuilder sb = new StringBuilder();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String linha;
            while ((linha = r.readLine()) != null) {
                sb.append(linha).append('\n');
            }
        }
        return sb.toString();
    }

    /** The folder part of a path, with its final separator. */
    public static String extrairDiretorio(String caminho) {
        int i = Math.max(caminho.lastIndexOf('/'), caminho.lastIndexOf('\\'));
        return i < 0 ? "" : caminho.substring(0, i + 1);
    }

    public static void abrirURL(String url) {
        try {
            Desktop.getDesktop().browse(new URI(url.replace(" ", "%20")));
        } catch (Exception e) {
            erro("Não foi possível abrir o endereço " + url, e);
        }
    }

    // ---------------------------------------------------------------- messages

    public static void mensagemAlerta(String mensagem) {
        JOptionPane.showMessageDialog(null, mensagem, "Atenção", JOptionPane.WARNING_MESSAGE);
    }

    public static void mensagemInformacao(String mensagem) {
        JOptionPane.showMessageDialog(null, mensagem, "Informação", JOptionPane.INFORMATION_MESSAGE);
    }

    public static void mensagemErro(String mensagem) {
        JOptionPane.showMessageDialog(null, mensagem, "Erro", JOptionPane.ERROR_MESSAGE);
    }

    /** Shows an error; the detail is an exception (its trace goes to the log) or a text. */
    public static void erro(String mensagem, Object detalhe) {
        if (detalhe instanceof Throwable) {
            ((Throwable) detalhe).printStackTrace();
            detalhe = ((Throwable) detalhe).getMessage();
        }
        mensagemErro(detalhe == null ? mensagem : mensagem + "\n\n" + detalhe);
    }

    public static void erro(String mensagem) {
        erro(mensagem, null);
    }

    /** Asks a yes/no question; true for yes. */
    public static boolean confirmado(String pergunta) {
        return JOptionPane.showConfirmDialog(null, pergunta, "Confirmação", JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
    }

    // ---------------------------------------------------------------- text for fixed-width files

    public static final class Texto {

        private Texto() {
        }

        /** Left pads with zeros to the size (keeps the rightmost characters when longer). */
        public static String strZero(Object valor, int tamanho) {
            String s = extrairStr(valor).trim();
            if (valor instanceof Double || valor instanceof Float) {
                s = String.valueOf(((Number) valor).longValue());
            }
            while (s.length() < tamanho) {
                s = "0" + s;
            }
            return s.substring(s.length() - tamanho);
        }

        /** The text left aligned in the size: padded with spaces on the right, or cut. */
        public static String alinharEsquerda(Object valor, int tamanho) {
            String s = extrairStr(valor);
            StringBuilder sb = new StringBuilder(s.length() > tamanho ? s.substring(0, tamanho) : s);
            while (sb.length() < tamanho) {
                sb.append(' ');
            }
            return sb.toString();
        }

        /** The text right aligned in the size: padded with spaces on the left, or cut. */
        public static String alinharDireita(Object valor, int tamanho) {
            String s = extrairStr(valor);
            if (s.length() > tamanho) {
                return s.substring(0, tamanho);
            }
            StringBuilder sb = new StringBuilder();
            while (sb.length() + s.length() < tamanho) {
                sb.append(' ');
            }
            return sb.append(s).toString();
        }
    }
}
