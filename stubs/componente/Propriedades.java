/*
 * Replacement for a library of the program's maker that can't be had (componente.Propriedades):
 * the settings file of the program (acesso.ini, key=value lines), read with carregar and
 * written with salvar.
 */
package componente;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class Propriedades extends Properties {

    private final String arquivo;

    public Propriedades(String arquivo) {
        this.arquivo = arquivo;
    }

    public String getArquivo() {
        return arquivo;
    }

    public void carregar() throws IOException {
        try (InputStream in = new FileInputStream(arquivo)) {
            load(in);
        }
    }

    public void salvar() throws IOException {
        try (OutputStream out = new FileOutputStream(arquivo)) {
            store(out, null);
        }
    }
}
