/*
 * Search grid of the bank transfers of the session's órgão and exercício, limited to the working
 * month. Insert and edit are blocked in a closed month; otherwise they hide the grid and show
 * TransferenciaBancariaForm in its place, and the form's close callback brings the grid back
 * refreshed. Deletion is split across three hooks that share the lancamento field. antesRemover
 * reads the transfer's ID_TIPO while the row still exists, remover refuses in a closed month, and
 * aposRemover reverses the booking in its own transaction. The optional callback runs when the
 * panel closes.
 */
package contabil.transferencia;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;

import contabil.AccountingDialogs;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Grid of the bank transfers (CONTABIL_TRANSF_BANCARIA) of the órgão, exercício and working month.
 * Inserting or editing opens TransferenciaBancariaForm in place of the grid; deleting a transfer
 * reverses its booking and its two bank movements.
 */
public class TransferenciaBancariaPanel extends ModeloAbstratoBusca {

	private Acesso acesso;
	private Callback callback;
	/**
	 * Set by antesRemover and read by aposRemover for the same deletion; null means there is
	 * nothing to reverse.
	 */
	private Contabilizacao.LanctoEscriturar lancamento;

	public TransferenciaBancariaPanel(Acesso acesso, Callback callback) {
		super(acesso, "TRANSFERÊNCIAS BANCÁRIAS");
		this.acesso = acesso;
		this.callback = callback;
		super.setExibirItensParcialmente(true);
		preencherGrid();
	}

	protected String condicoesSqlGrid() {
		return "T.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND T.ID_EXERCICIO = " + AccountingDialogs.exercicio
				+ " AND EXTRACT(MONTH FROM T.DATA) = " + AccountingDialogs.PeriodKey.month;
	}

	/**
	 * null opens a blank form for a new transfer. When the form closes it is removed, the grid
	 * comes back and is filled again, so the grid shows what was saved.
	 */
	private void abrirFormulario(String[] chave) {
		if (estaEncerrado()) return;
		final TransferenciaBancariaForm formulario = new TransferenciaBancariaForm(acesso, chave);
		formulario.setCallbackFechar(new Callback() {
			public void acao() {
				remove(formulario);
				exibirGrid(true);
				preencherGrid();
			}
		});
		exibirGrid(false);
		add(formulario);
		formulario.setVisible(true);
	}

	protected void inserir() {
		abrirFormulario(null);
	}

	protected void alterar() {
		String[] chave = getChaveSelecao();
		if (chave == null) {
			Util.mensagemInformacao("Selecione um item!");
		} else {
			abrirFormulario(chave);
		}
	}

	protected String getTabela() {
		return "CONTABIL_TRANSF_BANCARIA";
	}

	protected String[] getGridColunas() {
		return new String[]{"Id.", "Data", "Conta Origem", "Conta Destino", "Documento", "Valor"};
	}

	protected String getGridSql() {
		return "SELECT T.ID_TRANSFERE, T.DATA, O.NOME||' '||O.NUMERO, D.NOME||' '||D.NUMERO, T.DOCUMENTO, T.VALOR FROM CONTABIL_TRANSF_BANCARIA T\n"
				+ "LEFT JOIN CONTABIL_CONTA O ON O.ID_CONTA = T.ID_CONTA_ORIGEM AND O.ID_ORGAO = T.ID_ORIGEM\n"
				+ "LEFT JOIN CONTABIL_CONTA D ON D.ID_CONTA = T.ID_CONTA_DESTINO AND D.ID_ORGAO = T.ID_DESTINO";
	}

	protected int[] getGridColunasTamanho() {
		return new int[]{80, 100, 300, 300, 150, 100};
	}

	protected String[] getFiltrarNomes() {
		return getGridColunas();
	}

	protected String[] getFiltrarCampos() {
		return new String[]{"T.ID_TRANSFERE", "T.DATA", "O.NOME", "D.NOME", "T.DOCUMENTO", "T.VALOR"};
	}

	protected int[] getFiltrarTipo() {
		return new int[]{4, 91, 12, 12, 12, 2};
	}

	protected String[] getOrdenarNomes() {
		return getGridColunas();
	}

	protected String[] getOrdenarCampos() {
		return new String[]{"T.ID_TRANSFERE DESC", "T.DATA DESC", "O.NOME", "D.NOME", "T.DOCUMENTO", "T.VALOR"};
	}

	protected String[] getChavePrimaria() {
		return new String[]{"ID_TRANSFERE"};
	}

	protected boolean remover(String[] chave) {
		// Returning false in a closed month stops the deletion, after the warning has been shown.
		return !estaEncerrado();
	}

	/** The form books a transfer under its ID_TIPO as the event; that is what is reversed. */
	protected void antesRemover(String[] chave) {
		// Read before the row disappears, because after removal ID_TIPO is no longer available for
		// the reversal.
		Vector<Object[]> dados = acesso.getMatrizPura("SELECT T.ID_TIPO FROM CONTABIL_TRANSF_BANCARIA T WHERE T.ID_TRANSFERE = "
				+ Util.extrairInteiro(chave[0]));
		lancamento = null;
		if (dados.isEmpty()) {
			return;
		}
		lancamento = new Contabilizacao.LanctoEscriturar();
		lancamento.id_lancto = Integer.parseInt(chave[0]);
		lancamento.tipo_evento = "TRB";
		lancamento.evento = Util.extrairStr(dados.get(0)[0]);
		lancamento.id_orgao = AccountingDialogs.ConfigData.idOrgao;
		lancamento.id_exercicio = AccountingDialogs.exercicio;
	}

	protected void aposRemover(String[] chave) {
		if (lancamento == null) {
			return;
		}
		// The reversal runs in a transaction of its own and is committed in every case. A
		// ContabilizacaoException means there was no booking to reverse, so it is ignored. A
		// failure on commit or close is rethrown unchecked.
		Connection trans = acesso.novaTransacao();
		try {
			// Removes the entry's postings and bank movements, whatever the entry is.
			Contabilizacao.escriturarReceita_remover(trans, lancamento);
		} catch (Contabilizacao.ContabilizacaoException e) {
			/* sem escrituração a estornar */
		} finally {
			try {
				trans.commit();
				trans.close();
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected void aoFechar() {
		if (callback != null) {
			callback.acao();
		}
	}

	/**
	 * Shows the warning itself, so callers only need to return when this gives true.
	 */
	private boolean estaEncerrado() {
		if (Funcao.mesEncerradoContabil(getTransacao(), AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, AccountingDialogs.PeriodKey.month)) {
			Util.mensagemAlerta("Mês encerrado!");
			return true;
		}
		return false;
	}
}
