/*
 * Builds and writes the cadastros contábeis document during an export run. export takes the
 * descriptor of the conta corrente detail that ConfiguradorXStream holds, copies its municipality,
 * entity and version into a new document's descriptor together with the run's month, adds one bank
 * domicile per registered account and writes the result through gravarXml. configurar holds the
 * XML names and must be applied to any XStream that reads or writes this document. When armazenar
 * is set, the same document is also stored through the database connection.
 */
package syriria.cadastroscontabeis;

import syriria.DocumentoSyriria;
import syriria.SyririaExporter;
import syriria.cadastroscontabeis.xml.CadastrosContabeis_;
import syriria.cadastroscontabeis.xml.DomicilioBancario_;
import syriria.contascorrentes.ConfiguradorXStream;
import syriria.ppl.xml.DescritorContabil_;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyNameCoder;
import com.thoughtworks.xstream.io.xml.XppDriver;

import contabil.AccountingDialogs;
import contabil.Gravidade;

import java.io.FileNotFoundException;
import java.util.List;

/**
 * Export of the cadastros contábeis document (the bank domiciles of the orgao's registered
 * accounts) of the month whose conta corrente document ConfiguradorXStream has just built: same
 * municipality, entity, year and month. configurar sets its XML names. With exportar off nothing
 * is written or stored.
 */
public class CadastrosContabeisXml extends SyririaExporter {

    public boolean exportar;
    public ClassLoader classLoader;
    /**
     * The list is kept as given, so entries the caller adds before export still end up in the
     * document.
     */
    private final List<ContaCadastro> contas;
    /**
     * Organ id used for storage; when null, the configured idOrgao takes its place.
     */
    private final String orgao;

    public CadastrosContabeisXml(boolean exportar, List<ContaCadastro> contas, String orgao) {
        this.exportar = exportar;
        this.contas = contas;
        this.orgao = orgao;
    }

    public static void configurar(XStream xstream) {
        xstream.alias("CadastrosContabeis", CadastrosContabeis_.class);
        xstream.alias("DomicilioBancario", DomicilioBancario_.class);
        xstream.alias("Descritor", DescritorContabil_.class);
        // Gives the descriptor field inherited from DocumentoSyriria the element name Descritor.
        xstream.aliasField("Descritor", DocumentoSyriria.class, "descritor");
        xstream.aliasField("Registros", CadastrosContabeis_.class, "registros");
        // When reading, XStream admits the classes under the syriria packages.
        xstream.allowTypesByWildcard(new String[] {"syriria.**"});
    }

    @Override
    public void export() {
        // A cancelled run also returns here, before anything is built.
        if (!exportar || monitor.isCancelado()) {
            return;
        }
        monitor.atualizarStatus("Gerando cadastros contábeis...");
        CadastrosContabeis_ documento = new CadastrosContabeis_();
        // With no conta corrente detail built, an empty descriptor stands in, so municipality,
        // entity and version take its defaults.
        DescritorContabil_ corrente = ConfiguradorXStream.getDetalhe() != null ? ConfiguradorXStream.getDetalhe().getDescritor() : new DescritorContabil_();
        DescritorContabil_ descritor = documento.getDescritor();
        // The year comes from ConfiguradorXStream and the month from the exporter's mes; the
        // reference year is set equal to the exercise year.
        descritor.AnoExercicio = ConfiguradorXStream.getExercicio();
        descritor.Municipio = corrente.Municipio;
        descritor.Entidade = corrente.Entidade;
        descritor.AnoReferencia = descritor.AnoExercicio;
        descritor.MesReferencia = mes;
        descritor.Versao = corrente.Versao;
        descritor.TipoDocumento = "CADASTROS-CONTABEIS";
        for (ContaCadastro conta : contas) {
            documento.getRegistros().add(conta.getDomicilio());
        }
        // The name coder writes $ as _- and leaves underscores in names unescaped.
        XStream xstream = new XStream(new XppDriver(new XmlFriendlyNameCoder("_-", "_")));
        configurar(xstream);
        try {
            // A write failure is logged as critical and the run goes on; storing below still
            // happens.
            gravarXml(xstream, documento, arquivo, monitor);
        } catch (FileNotFoundException e) {
            monitor.adicionarLog("Cadastros contábeis", "Falha ao gravar " + arquivo + ": " + e.getMessage(), Gravidade.Critico);
        }
        if (armazenar) {
            // Stores a fresh serialization of the same document, not the contents of the written
            // file.
            armazenarXml(ConfiguradorXStream.getAcesso().getConexao(), "CADASTROS CONTÁBEIS", orgao != null ? orgao : AccountingDialogs.ConfigData.idOrgao,
                    descritor.AnoExercicio, mes, xstream.toXML(documento), "Falha ao armazenar os cadastros contábeis.");
        }
    }
}
