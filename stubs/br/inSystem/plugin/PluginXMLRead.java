/*
 * Replacement for a library of the program's maker that can't be had (br.inSystem.plugin.PluginXMLRead):
 * reads the plugin description file (plugins.xml in the working folder), e.g.
 *   <plugins><plugin menu="Plugins" titulo="Meu relatório" classe="pacote.MinhaJanela"/></plugins>
 * Without the file there are no plugins.
 */
package br.inSystem.plugin;

import java.io.File;
import java.util.HashSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PluginXMLRead {

    public static final String ARQUIVO = "plugins.xml";

    /** A plugin: the menu it goes in, its item's title and the class the item opens. */
    public static class Plugin {

        private final String menu;
        private final String titulo;
        private final String classe;

        public Plugin(String menu, String titulo, String classe) {
            this.menu = menu;
            this.titulo = titulo;
            this.classe = classe;
        }

        public String getMenu() {
            return menu;
        }

        public String getTitulo() {
            return titulo;
        }

        public String getClasse() {
            return classe;
        }
    }

    /** The plugins of the description file; an empty set when there is no file. */
    public static HashSet read() throws Exception {
        return read(new File(ARQUIVO));
    }

    static HashSet read(File arquivo) throws Exception {
        HashSet<Plugin> plugins = new HashSet<Plugin>();
        if (!arquivo.isFile()) {
            return plugins;
        }
        NodeList nos = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(arquivo).getElementsByTagName("plugin");
        for (int i = 0; i < nos.getLength(); i++) {
            Element e = (Element) nos.item(i);
            plugins.add(new Plugin(e.getAttribute("menu"), e.getAttribute("titulo"), e.getAttribute("classe")));
        }
        return plugins;
    }
}
