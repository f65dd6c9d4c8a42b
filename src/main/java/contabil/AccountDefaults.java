/*
 * Holds fixed tables of chart-of-accounts codes, each tagged with a debit or credit side and an
 * integer group, plus pairs that join a credit entry with its debit entry. Each pair array is
 * built from elements of the line array declared just above it, so a pair and its lines share the
 * same objects. Every holder class resolves a code to its ID_REGPLANO by querying level 6 rows of
 * CONTABIL_PLANO_CONTA for the exercise in AccountingDialogs.exercicio. That field must already
 * hold the wanted exercise, and a lookup with no match gives -1.
 */
package contabil;

import componente.Acesso;
import componente.Util;

import java.util.Vector;

public class AccountDefaults {
	
	/**
	 * Index 0 is the debit line and index 1 the credit line; the pair array below depends on these
	 * positions.
	 */
	public static final AccountLine[] entryLinesDefault = {
        new AccountLine("191110000", EntrySide.DEBITO, 5),
        new AccountLine("291110000", EntrySide.CREDITO, 6)};
    /**
     * Passes element 1 as credit and element 0 as debit, matching the constructor's (credit,
     * debit) order; for example, the pair's credit is 291110000 with group 6 and its debit is
     * 191110000 with group 5. This array must stay after entryLinesDefault, because a static
     * initializer cannot read a field declared later by its simple name.
     */
    public static final AccountLinePair[] entryPairsDefault = {
        new AccountLinePair(entryLinesDefault[1], entryLinesDefault[0])};
    
    public static final AccountLine[] entryLinesAlt = {
        new AccountLine("191110000", EntrySide.DEBITO, 5),
        new AccountLine("291120000", EntrySide.CREDITO, 6)};
    public static final AccountLinePair[] entryPairsAlt = {
        new AccountLinePair(entryLinesAlt[1], entryLinesAlt[0])};
    
    /**
     * Here the debit line carries 291190000 with group 6 and the credit line carries 191110000
     * with group 5, the reverse of the default table, yet index 0 is still the debit and index 1
     * still the credit.
     */
    public static final AccountLine[] entryLinesReversed = {
        new AccountLine("291190000", EntrySide.DEBITO, 6),
        new AccountLine("191110000", EntrySide.CREDITO, 5)};
    /**
     * Same index convention as the other pair arrays, so the credit resolves 191110000 and the
     * debit resolves 291190000.
     */
    public static final AccountLinePair[] entryPairsReversed = {
        new AccountLinePair(entryLinesReversed[1], entryLinesReversed[0])};
    
    /**
     * Both entries share group 33, whereas in the entry tables the debit and credit lines have
     * different groups.
     */
    public static final AccountMapping[] mappingLines = {
        new AccountMapping("193110210", EntrySide.DEBITO, 33),
        new AccountMapping("293110211", EntrySide.CREDITO, 33)};
    public static final AccountMappingPair[] mappingPairs = {
        new AccountMappingPair(mappingLines[1], mappingLines[0])};
    
    public static final AccountMapping[] mappingLinesAlt = {
        new AccountMapping("193110331", EntrySide.DEBITO, 33),
        new AccountMapping("293110310", EntrySide.CREDITO, 33)};
    public static final AccountMappingPair[] mappingPairsAlt = {
        new AccountMappingPair(mappingLinesAlt[1], mappingLinesAlt[0])};
    
    /**
     * mappingLinesAlt34 below holds the same codes, sides and groups but as separate objects, so
     * changing a field in one array does not affect the other.
     */
    public static final AccountMapping[] mappingLines34 = {
        new AccountMapping("193110410", EntrySide.DEBITO, 34),
        new AccountMapping("293110411", EntrySide.CREDITO, 34)};
    public static final AccountMappingPair[] mappingPairs34 = {
        new AccountMappingPair(mappingLines34[1], mappingLines34[0])};
    
    public static final AccountMapping[] mappingLinesAlt34 = {
    	new AccountMapping("193110410", EntrySide.DEBITO, 34),
        new AccountMapping("293110411", EntrySide.CREDITO, 34)};
    public static final AccountMappingPair[] mappingPairsAlt34 = {
        new AccountMappingPair(mappingLinesAlt34[1], mappingLinesAlt34[0])};
    
    /**
     * Four entries forming two debit-then-credit couples, with groups 7 and 12.
     */
    public static final AccountItem[] itemLines = {
        new AccountItem("192110000", EntrySide.DEBITO, 7),
        new AccountItem("292110000", EntrySide.CREDITO, 7),
        new AccountItem("193110102", EntrySide.DEBITO, 12),
        new AccountItem("293110101", EntrySide.CREDITO, 12)};
    
    /**
     * Even indices hold debits and odd indices credits, and rulePairs relies on this to join 1
     * with 0 and 3 with 2; the second couple's debit and credit carry different groups, 1 and 0.
     */
    public static final AccountEntry[] ruleLines = {
        new AccountEntry("191140000", EntrySide.DEBITO, 6),
        new AccountEntry("191110000", EntrySide.CREDITO, 5),
        new AccountEntry("193290100", EntrySide.DEBITO, 1),
        new AccountEntry("293200000", EntrySide.CREDITO, 0),
        };
    /**
     * Each pair takes the credit at an odd index and the debit just before it; for example, the
     * second pair resolves credit 293200000 and debit 193290100.
     */
    public static final AccountEntryPair[] rulePairs = {
        new AccountEntryPair(ruleLines[1], ruleLines[0]),
        new AccountEntryPair(ruleLines[3], ruleLines[2]),
        };

    /**
     * Package-private, so code outside contabil cannot name the enum type or its constants.
     */
    enum EntrySide{
        DEBITO, CREDITO
    };
    
    /**
     * Mutable holder: every field is public and non-final, and the static arrays hand the same
     * instances to their pair arrays, so reassigning code on an element changes what both the
     * element and its pair look up.
     */
    public static class AccountLine {
        public String code = "";
        public EntrySide side = null;
        public int group = -1;
        public AccountLine(String code, EntrySide side, int group) {
            this.code = code;
            this.side = side;
            this.group = group;
        }        
        /**
         * Finds ID_REGPLANO for this code among level 6 accounts of exercise
         * AccountingDialogs.exercicio. Returns -1 when no row matches. When several rows match, only
         * the first one's value is used. The database is queried on every call and nothing is
         * cached.
         */
        public int getPlanId(Acesso con) {
            // The code is passed through Util.quotarStr before it is concatenated, while exercicio is
            // concatenated as it stands.
            Vector dadosT = con.getMatrizPura("SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio + " and NIVEL = 6 AND ID_PLANO = " + Util.quotarStr(code));
            // getMatrizPura yields one Object[] per row, and column 0 is ID_REGPLANO, converted by
            // Util.extrairInteiro; the size check comes first so get(0) is never called on an
            // empty Vector.
            return dadosT.size() == 0 ? -1 : Util.extrairInteiro(((Object[])dadosT.get(0))[0]);
        }
    }
    /**
     * Same fields and lookup as AccountLine, holding the mapping tables with groups 33 and 34.
     */
    public static class AccountMapping {
    	public String code = "";
    	public EntrySide side = null;
    	public int group = -1;
    	public AccountMapping(String code, EntrySide side, int group) {
    		this.code = code;
    		this.side = side;
    		this.group = group;
    	}        
    	/**
    	 * Queries the database on each call for level 6 rows of the current
    	 * AccountingDialogs.exercicio; returns -1 when none match, otherwise the first row's
    	 * ID_REGPLANO.
    	 */
    	public int getPlanId(Acesso con) {
    		Vector dadosT = con.getMatrizPura("SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio + " and NIVEL = 6 AND ID_PLANO = " + Util.quotarStr(code));
    		return dadosT.size() == 0 ? -1 : Util.extrairInteiro(((Object[])dadosT.get(0))[0]);
    	}
    }
    /**
     * Same shape and lookup as AccountLine, holding the itemLines table.
     */
    public static class AccountItem {
        public String code = "";
        public EntrySide side = null;
        public int group = -1;
        public AccountItem(String code, EntrySide side, int group) {
            this.code = code;
            this.side = side;
            this.group = group;
        }
        /**
         * Returns -1 when the code has no level 6 row in the current exercise, otherwise the first
         * matching ID_REGPLANO.
         */
        public int getPlanId(Acesso con) {
            Vector dadosT = con.getMatrizPura("SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio + " and NIVEL = 6 AND ID_PLANO = " + Util.quotarStr(code));
            return dadosT.size() == 0 ? -1 : Util.extrairInteiro(((Object[])dadosT.get(0))[0]);
        }
    }
    /**
     * Stores references to two existing lines rather than copies, and the constructor takes the
     * credit first.
     */
    public static class AccountLinePair {
        public AccountLine credit;
        public AccountLine debit;
        public AccountLinePair(AccountLine credit, AccountLine debit) {
            this.credit = credit;
            this.debit = debit;
        }
        /**
         * Runs the same query as credit.getPlanId(con), so both return the same value; -1 means no
         * level 6 row in the current exercise.
         */
        public int getCreditPlanId(Acesso con) {
            Vector dadosT = con.getMatrizPura("SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio + " and NIVEL = 6 AND ID_PLANO = " + Util.quotarStr(credit.code));
            return dadosT.size() == 0 ? -1 : Util.extrairInteiro(((Object[])dadosT.get(0))[0]);
        }
        /**
         * Mirror of getCreditPlanId for the debit line's code.
         */
        public int getDebitPlanId(Acesso con) {
            Vector dadosT = con.getMatrizPura("SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio + " and NIVEL = 6 AND ID_PLANO = " + Util.quotarStr(debit.code));
            return dadosT.size() == 0 ? -1 : Util.extrairInteiro(((Object[])dadosT.get(0))[0]);
        }
    }
    /**
     * Pair of mappings with the same credit-first constructor order as AccountLinePair.
     */
    public static class AccountMappingPair {
    	public AccountMapping credit;
    	public AccountMapping debit;
    	public AccountMappingPair(AccountMapping credit, AccountMapping debit) {
    		this.credit = credit;
    		this.debit = debit;
    	}
    	/**
    	 * Same lookup as credit.getPlanId(con), with -1 when nothing matches.
    	 */
    	public int getCreditPlanId(Acesso con) {
    		Vector dadosT = con.getMatrizPura("SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio + " and NIVEL = 6 AND ID_PLANO = " + Util.quotarStr(credit.code));
    		return dadosT.size() == 0 ? -1 : Util.extrairInteiro(((Object[])dadosT.get(0))[0]);
    	}
    	/**
    	 * Mirror of getCreditPlanId for the debit mapping's code.
    	 */
    	public int getDebitPlanId(Acesso con) {
    		Vector dadosT = con.getMatrizPura("SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio + " and NIVEL = 6 AND ID_PLANO = " + Util.quotarStr(debit.code));
    		return dadosT.size() == 0 ? -1 : Util.extrairInteiro(((Object[])dadosT.get(0))[0]);
    	}
    }
    /**
     * Pair of items with the same credit-first constructor order as the other pair classes.
     */
    public static class AccountItemPair {
        public AccountItem credit;
        public AccountItem debit;
        public AccountItemPair(AccountItem credit, AccountItem debit) {
            this.credit = credit;
            this.debit = debit;
        }
        /**
         * Same lookup as credit.getPlanId(con), with -1 when nothing matches.
         */
        public int getCreditPlanId(Acesso con) {
            Vector dadosT = con.getMatrizPura("SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio + " and NIVEL = 6 AND ID_PLANO = " + Util.quotarStr(credit.code));
            return dadosT.size() == 0 ? -1 : Util.extrairInteiro(((Object[])dadosT.get(0))[0]);
        }
        /**
         * Mirror of getCreditPlanId for the debit item's code.
         */
        public int getDebitPlanId(Acesso con) {
            Vector dadosT = con.getMatrizPura("SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio + " and NIVEL = 6 AND ID_PLANO = " + Util.quotarStr(debit.code));
            return dadosT.size() == 0 ? -1 : Util.extrairInteiro(((Object[])dadosT.get(0))[0]);
        }
    }
    /**
     * Same shape and lookup as AccountLine, holding the ruleLines table.
     */
    public static class AccountEntry {
        public String code = "";
        public EntrySide side = null;
        public int group = -1;
        public AccountEntry(String code, EntrySide side, int group) {
            this.code = code;
            this.side = side;
            this.group = group;
        }
        /**
         * Returns -1 when the code has no level 6 row for AccountingDialogs.exercicio, otherwise
         * the first match.
         */
        public int getPlanId(Acesso con) {
            Vector dadosT = con.getMatrizPura("SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio + " and NIVEL = 6 AND ID_PLANO = " + Util.quotarStr(code));
            return dadosT.size() == 0 ? -1 : Util.extrairInteiro(((Object[])dadosT.get(0))[0]);
        }
    }
    /**
     * Joins a credit rule entry with its debit entry, taking the credit first, as rulePairs does
     * with indices 1 and 0.
     */
    public static class AccountEntryPair {
        public AccountEntry credit;
        public AccountEntry debit;
        public AccountEntryPair(AccountEntry credit, AccountEntry debit) {
            this.credit = credit;
            this.debit = debit;
        }
        /**
         * Same lookup as credit.getPlanId(con); for the first entry of rulePairs this resolves
         * 191110000.
         */
        public int getCreditPlanId(Acesso con) {
            Vector dadosT = con.getMatrizPura("SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio + " and NIVEL = 6 AND ID_PLANO = " + Util.quotarStr(credit.code));
            return dadosT.size() == 0 ? -1 : Util.extrairInteiro(((Object[])dadosT.get(0))[0]);
        }
        /**
         * Mirror of getCreditPlanId for the debit; for the first entry of rulePairs this resolves
         * 191140000.
         */
        public int getDebitPlanId(Acesso con) {
            Vector dadosT = con.getMatrizPura("SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio + " and NIVEL = 6 AND ID_PLANO = " + Util.quotarStr(debit.code));
            return dadosT.size() == 0 ? -1 : Util.extrairInteiro(((Object[])dadosT.get(0))[0]);
        }
    }
}
