/*
 * Gives each conta corrente entry the accounting account and movement it shares with all kinds,
 * and derives the rest from whatever fields a subclass declares, read by reflection. getChave and
 * getContaCorrente flatten those fields into text, going into nested Atributos groups and leaving
 * out statics and dates. getCodigoEntidade looks through the same fields for the audit court code,
 * and getCodigoContabil and getMovimentoMensal use it to turn the entry into a line of the
 * accounting balancete. The nested static classes are the attribute groups that subclasses hold in
 * final fields and fill through their getters.
 */
package syriria.contascorrentes;

import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.ppl.xml.MovimentoContabil_;

import com.thoughtworks.xstream.XStream;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Base of the conta corrente entries (the beans of syriria.contascorrentes.xml): the accounting
 * account and the movement; each subclass adds the attributes of its kind of conta corrente. Two
 * entries with the same account and attributes (dates aside) share one key, and the loaders add
 * their movements together.
 */
public abstract class ContaCorrente implements ItemContaCorrente {

    /**
     * Names of int fields that getCodigoEntidade takes as the entity code when an entry has no
     * Entidade field.
     */
    private static final List<String> ENTIDADE = Arrays.asList("codigoTribunal", "tribunal", "orgaoTribunal", "codigoOrgao");

    private String contaContabil;
    /**
     * Starts as an empty movement, so getMovimento and getMovimentoMensal have something to read
     * before any setter runs.
     */
    private MovimentoContabil_ movimento = new MovimentoContabil_();

    public String getContaContabil() {
        return contaContabil;
    }

    public void setContaContabil(String contaContabil) {
        this.contaContabil = contaContabil;
    }

    public String getIdPlano() {
        return contaContabil;
    }

    @Override
    public MovimentoContabil_ getMovimento() {
        return movimento;
    }

    public void setMovimento(MovimentoContabil_ movimento) {
        this.movimento = movimento;
    }

    /** The kind of entry: its position in ConfiguradorXStream.TIPOS, from 1 (0 for other kinds). */
    public int getId() {
        // indexOf gives -1 for a class not in TIPOS, so that case ends as 0; a class at index 2
        // gets id 3.
        return ConfiguradorXStream.TIPOS.indexOf(getClass()) + 1;
    }

    /** Position of the entry in the document: entries go by kind. */
    public int getOrdem() {
        // Entries of the same kind all get the same order, so this alone does not order them
        // within a kind.
        return getId();
    }

    /** The entry's key in the month's documents: its attributes do not change with the month, so getChave. */
    public String getTag(int mes) {
        // The month is ignored, so an entry has the same tag in every month's document.
        return getChave();
    }

    /** A deep copy of the entry. */
    public ContaCorrente copiar() {
        XStream xstream = ConfiguradorXStream.novoXStream();
        // XStream builds new objects when it reads the XML back, so the copy's attribute groups
        // and movement are separate from this entry's.
        return (ContaCorrente) xstream.fromXML(xstream.toXML(this));
    }

    /** The entity (audit court id) of the entry: its unit's, or its own tribunal/orgao code. */
    public int getCodigoEntidade() {
        // The walk starts at the concrete class and goes up, so a subclass's own field is found
        // before its parent's; ContaCorrente's own fields are never checked.
        for (Class<?> c = getClass(); c != ContaCorrente.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                try {
                    f.setAccessible(true);
                    // The first Entidade field found wins, so an entry holding a unit answers with
                    // that unit's codigoTribunal.
                    if (f.getType() == Entidade.class) {
                        return ((Entidade) f.get(this)).getCodigoTribunal();
                    }
                    // Only an int whose name is in ENTIDADE counts, so CronogramaDesembolsoMensal_
                    // answers with codigoOrgao and ArrecadacaoDiaria_ with codigoTribunal.
                    if (f.getType() == int.class && ENTIDADE.contains(f.getName())) {
                        return f.getInt(this);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        // Kinds with neither field, such as AnulacaoEmpenho_ or CredorFornecedor_, get entity 0.
        return 0;
    }

    /** A copy of the movement under the entry's accounting code, as a line of the accounting balancete. */
    public MovimentoMensal_ getMovimentoMensal() {
        MovimentoMensal_ m = new MovimentoMensal_();
        m.setCodigoContabil(getCodigoContabil());
        // The new line's movement is filled by accumulating this entry's movement into it, so the
        // returned line does not hand out the entry's own movement object.
        MovimentoContabil_.acumular(m.getMovimento(), movimento);
        return m;
    }

    /** The accounting account of the entry with its entity, as the accounting balancete keys it. */
    public CodigoContabil_ getCodigoContabil() {
        return new CodigoContabil_(contaContabil, getCodigoEntidade());
    }

    @Override
    public String getChave() {
        // The kind's simple name and the account come first, so entries of different kinds or
        // accounts never share a key even when their attributes match; for CredorFornecedor_ on
        // account A the key is CredorFornecedor_|A||followed by the document, one separator for
        // the group and one for its field.
        StringBuilder chave = new StringBuilder(getClass().getSimpleName()).append('|').append(contaContabil);
        acrescentar(chave, this, getClass());
        return chave.toString();
    }

    /** The conta corrente itself: the entry's attribute values, as in the key, without kind and account. */
    public String getContaCorrente() {
        StringBuilder texto = new StringBuilder();
        acrescentar(texto, this, getClass());
        // Every attribute value is preceded by a separator, so the first character is dropped;
        // Math.min keeps an entry with no attributes at the empty string instead of failing.
        return texto.substring(Math.min(1, texto.length()));
    }

    /** Adds the attribute values of obj (nested attribute objects included, dates left out). */
    private static void acrescentar(StringBuilder chave, Object obj, Class<?> tipo) {
        // The walk stops below ContaCorrente, so the account and movement never enter the text,
        // and stops at Object for the nested groups.
        for (Class<?> c = tipo; c != null && c != ContaCorrente.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Leaving dates out is what lets entries that differ only by date share a key and
                // have their movements added together.
                if (Modifier.isStatic(f.getModifiers()) || Date.class.isAssignableFrom(f.getType())) {
                    continue;
                }
                f.setAccessible(true);
                Object valor;
                try {
                    valor = f.get(obj);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                chave.append('|');
                // A group is flattened in place rather than added through its toString; a null
                // group or value is written as null, as StringBuilder.append does for any null.
                if (valor instanceof Atributos) {
                    acrescentar(chave, valor, valor.getClass());
                } else {
                    chave.append(valor);
                }
            }
        }
    }

    /** Marks the attribute groups whose values belong to the key. */
    public interface Atributos {
    }

    /** The unit (entity) an entry belongs to. */
    public static class Entidade implements Atributos {
        /**
         * All four codes go into the key, but only codigoTribunal is read here, by
         * getCodigoEntidade.
         */
        private int codigoTribunal, codigoOrgao, unidadeOrcamentaria, unidadeExecutora;

        public void setCodigoTribunal(int codigoTribunal) {
            this.codigoTribunal = codigoTribunal;
        }

        public void setCodigoOrgao(int codigoOrgao) {
            this.codigoOrgao = codigoOrgao;
        }

        public void setUnidadeOrcamentaria(int unidadeOrcamentaria) {
            this.unidadeOrcamentaria = unidadeOrcamentaria;
        }

        public void setUnidadeExecutora(int unidadeExecutora) {
            this.unidadeExecutora = unidadeExecutora;
        }

        public int getCodigoTribunal() {
            return codigoTribunal;
        }
    }

    /** The empenho an entry refers to. */
    public static class Empenho implements Atributos {
        private int ano, numero, exercicio;
        private Date dataEmpenho;

        public int getAno() {
            return ano;
        }

        public int getNumero() {
            return numero;
        }

        public Date getDataEmpenho() {
            return dataEmpenho;
        }

        public void setDataEmpenho(Date dataEmpenho) {
            this.dataEmpenho = dataEmpenho;
        }

        /** The empenho as year/number, to pair entries of the same empenho. */
        public String getChaveEmpenho() {
            // Year 5 and number 12 give 5/12.
            return ano + "/" + numero;
        }

        public void setAno(int ano) {
            this.ano = ano;
        }

        public void setNumero(int numero) {
            this.numero = numero;
        }

        public void setExercicio(int exercicio) {
            this.exercicio = exercicio;
        }
    }

    /** The document (CPF_, CNPJ_, IdentificacaoEspecial_, IdentificacaoInscricaoGenerica_) of a credor. */
    public static class Identificacao implements Atributos {
        /**
         * Held as Object so any of the document kinds fits; the key uses its String.valueOf text.
         */
        private Object identificacao;

        public void setIdentificacao(Object identificacao) {
            this.identificacao = identificacao;
        }

        public Object getIdentificacao() {
            return identificacao;
        }

        /** The document as text, to pair entries of the same credor. */
        public String getChaveIdentificacao() {
            return String.valueOf(identificacao);
        }

        @Override
        public String toString() {
            return String.valueOf(identificacao);
        }
    }

    /** A convênio, as year and number. */
    public static class Convenio implements Atributos {
        private String ano, numero;

        public void setAno(Object ano) {
            // The value is stored as text, so a number 5 and the string "5" give the same key; a
            // null argument is stored as the text null.
            this.ano = String.valueOf(ano);
        }

        public void setNumero(Object numero) {
            this.numero = String.valueOf(numero);
        }
    }
}
