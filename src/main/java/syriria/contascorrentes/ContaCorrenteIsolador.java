/*
 * Copies one entity's records out of two balance-sheet XML exports into new files. Each extractor
 * reads the whole source document with XStream and keeps the entries whose entity code matches the
 * requested one. It then rewrites the source descriptor's entity and document type and writes a
 * document holding only those entries. Output goes to the source path plus ".isolado.xml", encoded
 * in ISO-8859-1.
 */
package syriria.contascorrentes;

import syriria.contascontabeis.SyririaContasXmlConfig;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.ppl.xml.DescritorContabil_;

import java.util.ArrayList;
import java.util.List;

public class ContaCorrenteIsolador
{
	/**
	 * Runs both extractions for entity 1 on fixed paths; the accounting extraction is attempted
	 * only if the current-account one returns normally, and any checked failure ends the run as an
	 * unchecked exception.
	 */
	public static void main(String[] args)
	{
		try
		{
			extractCorrente("C:\\Users\\Usuario\\Desktop\\7263_1_ano2013_conjunto_201403261453_corrente_encerramento_mes14.xml", 1);
			extractContabil("C:\\Users\\Usuario\\Desktop\\7263_1_ano2013_conjunto_201403261453_contabil_encerramento_mes14.xml", 1);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * The document is parsed completely before filtering, so the whole source file must fit in
	 * memory; if no account matches orgao, a file is still written with an empty account list.
	 */
	private static void extractCorrente(String sourceFilePath, int orgao) throws Exception
	{
		// Ler o arquivo XML
		java.io.FileInputStream sourceStream = new java.io.FileInputStream(sourceFilePath);
		com.thoughtworks.xstream.XStream sourceStreamXStream = new com.thoughtworks.xstream.XStream();
		// The reader is configured with a null month and year 0, unlike the writer below, which
		// gets the real period once the descriptor is known.
		ConfiguradorXStream.configurar(sourceStreamXStream, null, 0);
		DetalheMovimentoMensal_ sourceDetalhe = (DetalheMovimentoMensal_) sourceStreamXStream.fromXML(sourceStream);

		// Separar
		List<ContaCorrente> focada = new ArrayList();
		for (ContaCorrente cc : sourceDetalhe.getContasCorrentes())
			if (cc.getCodigoEntidade() == orgao)
				focada.add(cc);

		// Gravar XML
		DescritorContabil_ descritor = sourceDetalhe.getDescritor();
		// The source descriptor object is changed in place and attached to the new document, so
		// its other fields carry over unchanged.
		descritor.Entidade = orgao;
		// Months up to 12 get the plain type; closing months carry their number, for example month
		// 14 gives "BALANCETE-ISOLADO-ENCERRAMENTO-14-CONTA-CORRENTE".
		if (descritor.getMes() <= 12)
			descritor.TipoDocumento = "BALANCETE-ISOLADO-CONTA-CORRENTE";
		else descritor.TipoDocumento = "BALANCETE-ISOLADO-ENCERRAMENTO-" + descritor.getMes() + "-CONTA-CORRENTE";

		// With this replacer, underscores in class and field names are written as a single
		// underscore instead of XStream's default doubled form.
		com.thoughtworks.xstream.XStream destinationStreamXStream = new com.thoughtworks.xstream.XStream
		(
			new com.thoughtworks.xstream.io.xml.XppDriver(new com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer("_-", "_"))
		);
		ConfiguradorXStream.configurar(destinationStreamXStream, descritor.getMes(), descritor.AnoExercicio);

		// Criar uma nova entidade
		DetalheMovimentoMensal_ xml = new DetalheMovimentoMensal_(descritor.AnoExercicio, "A");
		xml.setDescritor(descritor);
		xml.setContasCorrentes(focada);

		// Fechar a fonte
		sourceStream.close();

		// Gravar e fechar
		java.io.FileOutputStream s = new java.io.FileOutputStream(sourceFilePath + ".isolado.xml");
		// The declaration is written by hand and the text is encoded with the same charset, so the
		// header matches the bytes on disk.
		s.write(("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + destinationStreamXStream.toXML(xml)).getBytes("ISO-8859-1"));
		s.close();
	}

	/**
	 * Same steps as extractCorrente for the accounting balance, except that an entry's entity is
	 * read from its accounting code.
	 */
	private static void extractContabil(String sourceFilePath, int orgao) throws Exception
	{
		// Ler o arquivo XML
		java.io.FileInputStream sourceStream = new java.io.FileInputStream(sourceFilePath);
		com.thoughtworks.xstream.XStream sourceStreamXStream = new com.thoughtworks.xstream.XStream();
		SyririaContasXmlConfig.configurar(sourceStreamXStream, null, 0);
		BalanceteContabilGeral_ xmlMovimentos = (BalanceteContabilGeral_) sourceStreamXStream.fromXML(sourceStream);

		// Separar
		List<MovimentoMensal_> focada = new ArrayList();
		for (MovimentoMensal_ mm : xmlMovimentos.getMovimentos())
			if (mm.getCodigoContabil().getEntidade() == orgao)
				focada.add(mm);

		// Gravar XML
		DescritorContabil_ descritor = xmlMovimentos.getDescritor();
		descritor.Entidade = orgao;
		if (descritor.getMes() <= 12)
			descritor.TipoDocumento = "BALANCETE-ISOLADO-CONTA-CONTABIL";
		else descritor.TipoDocumento = "BALANCETE-ISOLADO-ENCERRAMENTO-" + descritor.getMes() + "-CONTA-CONTABIL";

		com.thoughtworks.xstream.XStream destinationStreamXStream = new com.thoughtworks.xstream.XStream
		(
			new com.thoughtworks.xstream.io.xml.XppDriver(new com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer("_-", "_"))
		);
		// The writer is configured only after the descriptor's month and exercise year are known.
		SyririaContasXmlConfig.configurar(destinationStreamXStream, descritor.getMes(), descritor.AnoExercicio);

		// Criar uma nova entidade
		BalanceteContabilGeral_ xml = new BalanceteContabilGeral_(descritor.AnoExercicio, "A");
		xml.setDescritor(descritor);
		xml.setMovimentos(focada);

		// Fechar a fonte
		sourceStream.close();

		// Gravar e fechar
		java.io.FileOutputStream s = new java.io.FileOutputStream(sourceFilePath + ".isolado.xml");
		s.write(("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + destinationStreamXStream.toXML(xml)).getBytes("ISO-8859-1"));
		s.close();
	}
}
