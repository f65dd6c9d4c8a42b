/*
 * Replacement for a library of the program's maker that can't be had
 * (eddydata.agendador.processos.contabil.ExportarTransp): the scheduled transparency export. It
 * holds the settings of the network share the reports go to (path, and domain, user and password
 * when the share asks for them) and writes a report as HTML like JasperReports' HTML exporter.
 */
package eddydata.agendador.processos.contabil;

import net.sf.jasperreports.engine.export.JRHtmlExporter;

public class ExportarTransp extends JRHtmlExporter {

    private final String caminho;
    private final boolean autenticar;
    private final String dominio;
    private final String usuario;
    private final String senha;

    /** caminho: the share, e.g. smb://servidor/transparencia/ (the report's file name is appended). */
    public ExportarTransp(String caminho, boolean autenticar, String dominio, String usuario, String senha) {
        this.caminho = caminho;
        this.autenticar = autenticar;
        this.dominio = dominio;
        this.usuario = usuario;
        this.senha = senha;
    }

    public String getCaminho() {
        return caminho;
    }

    public boolean isAutenticar() {
        return autenticar;
    }

    public String getDominio() {
        return dominio;
    }

    public String getUsuario() {
        return usuario;
    }

    public String getSenha() {
        return senha;
    }
}
