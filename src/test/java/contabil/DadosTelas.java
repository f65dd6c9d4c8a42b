package contabil;

import componente.Acesso;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import testsupport.BancoTeste;

/**
 * Sessão e dados dos testes dos cadastros, no órgão TELAS e no exercício de hoje. As mensagens
 * (JOptionPane) fecham sozinhas e ficam em mensagens.
 */
public class DadosTelas {

    public static final String ORGAO = "TELAS";
    public static final int ANO = Calendar.getInstance().get(Calendar.YEAR);
    public static final List<String> mensagens = new ArrayList<String>();
    private static Timer fechador;

    public static Acesso iniciar(String... limpeza) throws Exception {
        AccountingDialogs.codeC = ANO;
        AccountingDialogs.ConfigData.descricao = ORGAO;
        AccountingDialogs.PeriodKey.year = ANO;
        AccountingDialogs.PeriodKey.month = (byte) (Calendar.getInstance().get(Calendar.MONTH) + 1);
        mensagens.clear();
        if (fechador == null) {
            SwingUtilities.invokeAndWait(() -> {
                fechador = new Timer(100, e -> {
                    for (Window w : Window.getWindows()) {
                        if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
                                && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                            mensagens.add(String.valueOf(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage()));
                            w.dispose();
                        }
                    }
                });
                fechador.start();
            });
        }
        Acesso acesso = BancoTeste.acesso();
        sql(acesso, limpeza);
        return acesso;
    }

    public static void sql(Acesso acesso, String... comandos) throws Exception {
        try (Connection c = acesso.novaConexao(); Statement st = c.createStatement()) {
            for (String comando : comandos) {
                st.execute(comando);
            }
        }
    }

    /** O primeiro valor da consulta (null sem linhas). */
    public static Object valor(Acesso acesso, String consulta) throws Exception {
        try (Connection c = acesso.novaConexao(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(consulta)) {
            return rs.next() ? rs.getObject(1) : null;
        }
    }

    /** O campo privado da classe dada no objeto. */
    @SuppressWarnings("unchecked")
    public static <T> T campo(Object objeto, Class<?> classe, String nome) throws Exception {
        Field f = classe.getDeclaredField(nome);
        f.setAccessible(true);
        return (T) f.get(objeto);
    }

    /** O primeiro componente da classe dada dentro do painel. */
    @SuppressWarnings("unchecked")
    public static <T> T achar(Container painel, Class<T> classe) {
        for (Component c : painel.getComponents()) {
            if (classe.isInstance(c)) {
                return (T) c;
            }
        }
        return null;
    }
}
