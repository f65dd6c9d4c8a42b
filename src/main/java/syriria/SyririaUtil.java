/*
 * A static pair that passes document bytes straight to ExportedBalancesFrame.zip and unzip and
 * lets their IOException through, so every stored document uses one compression format.
 */
package syriria;

import java.io.IOException;

/**
 * Compression of the documents stored in CONTABIL_TRIBUNAL_ARQUIVO (COMPACTADO = 'S'): the ZIP
 * format of ExportedBalancesFrame.zip and unzip, which every reader of the stored documents uses.
 */
public class SyririaUtil {

    public static byte[] compactar(byte[] dados) throws IOException {
        return ExportedBalancesFrame.zip(dados);
    }

    public static byte[] descompactar(byte[] dados) throws IOException {
        return ExportedBalancesFrame.unzip(dados);
    }
}
