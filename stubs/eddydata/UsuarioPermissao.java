/*
 * Replacement for a library of the program's maker that can't be had (eddydata.UsuarioPermissao):
 * the permissions of the logged user, read from the user's profile. Each row of USUARIO_PERMISSAO
 * gives a profile (ID_PERFIL) a permission ('S' use, 'C' consult only, 'N' none) on a menu path
 * such as "CADASTRO, MNU_ORCAMENTO, FICHA_DESPESA"; a path without a row takes the permission of the
 * nearest parent path that has one, and none at all gives 'N'.
 */
package eddydata;

import componente.Acesso;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class UsuarioPermissao {

    /** Where the permissions come from. */
    public interface FontePermissao {

        /** 'S', 'C' or 'N' for the menu path (its parts separated by commas). */
        char obterPermissao(String caminho);
    }

    private final Map<String, Character> permissoes = new HashMap<String, Character>();

    /** Reads the permissions of the profile. */
    public UsuarioPermissao(Acesso acesso, int idPerfil) throws SQLException {
        Connection c = acesso.getConexao();
        PreparedStatement ps = c.prepareStatement("SELECT CAMINHO, PERMISSAO FROM USUARIO_PERMISSAO WHERE ID_PERFIL = ?");
        try {
            ps.setInt(1, idPerfil);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                String permissao = rs.getString(2);
                permissoes.put(normalizar(rs.getString(1)), permissao == null || permissao.trim().isEmpty() ? 'N' : permissao.trim().charAt(0));
            }
        } finally {
            ps.close();
        }
    }

    private static String normalizar(String caminho) {
        return String.join(", ", caminho.trim().toUpperCase().split("\\s*,\\s*"));
    }

    public FontePermissao getFontePermissao() {
        return new FontePermissao() {
            public char obterPermissao(String caminho) {
                String c = normalizar(caminho);
                while (true) {
                    Character p = permissoes.get(c);
                    if (p != null) {
                        return p;
                    }
                    int fim = c.lastIndexOf(", ");
                    if (fim < 0) {
                        return 'N';
                    }
                    c = c.substring(0, fim);
                }
            }
        };
    }
}
