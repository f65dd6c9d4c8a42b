/*
 * Holds the settings a caller fills in before export() runs and the default capability answers
 * that the export dialog reads to enable its controls. It also offers subclasses two helpers: one
 * writes a document as a Latin-1 XML file, the other stores it compressed in the database.
 */
package syriria;

import com.thoughtworks.xstream.XStream;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Base of the audit-court exports. The caller sets the run's log (monitor), month, destination
 * (arquivo: a folder for the composite exports, the file for the single ones) and options, then
 * calls export().
 */
public abstract class SyririaExporter {

    /** Answer left by a step of a composite export: whether the following steps export anew. */
    private static Boolean respostaExportar;

    /**
     * ExportarBalanceteDialog replaces this before each run and afterwards reads its cancel flag
     * and errors.
     */
    public LogOcorrencias monitor = new LogOcorrencias();
    public int mes;
    public boolean armazenar;
    public Object parametros;
    public boolean semAcerto;
    public String arquivo;
    /** The export's window, owner of the windows its steps open. */
    public java.awt.Dialog janela;

    public abstract void export();

    /**
     * Static, so one answer is shared by all exporters; it stays null until a step sets it.
     */
    public static Boolean getRespostaExportar() {
        return respostaExportar;
    }

    public static void setRespostaExportar(Boolean resposta) {
        respostaExportar = resposta;
    }

    public boolean isDeclaracao() {
        return false;
    }

    public boolean isExportacaoCompleta() {
        return false;
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean isEnabledAcerto() {
        return false;
    }

    public boolean isSalvo() {
        return false;
    }

    /**
     * Defaults to the class's simple name, which ExportarBalanceteDialog shows as its title and
     * subtitle.
     */
    public String getTitle() {
        return getClass().getSimpleName();
    }

    /** Writes the document as ISO-8859-1 XML. */
    protected static void gravarXml(XStream xstream, Object documento, String arquivo, LogOcorrencias monitor) throws FileNotFoundException {
        if (monitor != null) {
            monitor.atualizarStatus("Gravando " + arquivo);
        }
        try (FileOutputStream saida = new FileOutputStream(arquivo)) {
            // The XML header and the bytes both use ISO-8859-1; String.getBytes replaces any
            // character outside Latin-1 with '?'.
            saida.write(("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + xstream.toXML(documento)).getBytes(StandardCharsets.ISO_8859_1));
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stores the document, compressed, in CONTABIL_TRIBUNAL_ARQUIVO as the month's file of the orgao. */
    protected static void armazenarXml(Connection conexao, String descricao, String orgao, int ano, int mes, String xml, String falha) {
        // COMPACTADO and ARMAZENADO are fixed at 'S', and HORARIO comes from the database clock.
        String sql = "insert into CONTABIL_TRIBUNAL_ARQUIVO (DESCRICAO, ID_ORGAO, ID_EXERCICIO, MES_REFERENCIA, COMPACTADO, ARMAZENADO, HORARIO, DOCUMENTO) values (?, ?, ?, ?, 'S', 'S', current_timestamp, ?)";
        try (PreparedStatement ps = conexao.prepareStatement(sql)) {
            ps.setString(1, descricao);
            ps.setString(2, orgao);
            ps.setInt(3, ano);
            ps.setInt(4, mes);
            // Readers must reverse this with SyririaUtil.descompactar and decode the bytes as
            // ISO-8859-1.
            ps.setBytes(5, SyririaUtil.compactar(xml.getBytes(StandardCharsets.ISO_8859_1)));
            ps.executeUpdate();
        } catch (SQLException | IOException e) {
            throw new IllegalStateException(falha, e);
        }
    }
}
