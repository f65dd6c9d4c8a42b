/*
 * Replacement for a library of the program's maker that can't be had (br.inSystem.plugin.PluginMenu):
 * puts the plugins read by PluginXMLRead in the menu bar: one item per plugin in its menu (created
 * when the bar has none of that name). The item creates the plugin's class (public, no arguments)
 * and runs it (a Runnable) or shows it (a window); the plugin reads its context from
 * ConstanteParamentro.
 */
package br.inSystem.plugin;

import componente.Util;

import java.awt.Window;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class PluginMenu {

    public static void addSubMenu(JMenuBar barra, Set plugins) {
        for (Object o : plugins) {
            final PluginXMLRead.Plugin plugin = (PluginXMLRead.Plugin) o;
            JMenu menu = null;
            for (int i = 0; i < barra.getMenuCount(); i++) {
                if (barra.getMenu(i) != null && plugin.getMenu().equals(barra.getMenu(i).getText())) {
                    menu = barra.getMenu(i);
                }
            }
            if (menu == null) {
                menu = new JMenu(plugin.getMenu());
                barra.add(menu);
            }
            JMenuItem item = new JMenuItem(plugin.getTitulo());
            item.addActionListener(e -> abrir(plugin));
            menu.add(item);
        }
        barra.revalidate();
    }

    private static void abrir(PluginXMLRead.Plugin plugin) {
        try {
            Object instancia = Class.forName(plugin.getClasse()).getDeclaredConstructor().newInstance();
            if (instancia instanceof Runnable) {
                ((Runnable) instancia).run();
            } else if (instancia instanceof Window) {
                ((Window) instancia).setVisible(true);
            }
        } catch (Exception e) {
            Util.erro("Falha ao abrir o plugin " + plugin.getTitulo() + ".", e);
        }
    }
}
