package syriria;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Compression of the documents stored in CONTABIL_TRIBUNAL_ARQUIVO (COMPACTADO = 'S').
 */
public class SyririaUtil {

    public static byte[] compactar(byte[] dados) throws IOException {
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(saida)) {
            gzip.write(dados);
        }
        return saida.toByteArray();
    }

    public static byte[] descompactar(byte[] dados) throws IOException {
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(dados))) {
            return gzip.readAllBytes();
        }
    }
}
