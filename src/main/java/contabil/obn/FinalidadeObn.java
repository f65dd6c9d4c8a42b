/*
 * Lists the rows of CONTABIL_OBN_FINALIDADE in a searchable grid. The overridden hooks supply the
 * table, the query, the column titles and widths, the filter fields and the key that the base grid
 * needs. Inserting or editing goes through criarCadastro, which builds a Formulario for the given
 * key. The form binds its fields to columns by component name and, on save, only checks that both
 * fields are filled. The grid is filled at the end of the constructor, after acesso is stored,
 * because criarCadastro needs it.
 */
package contabil.obn;

import componente.Acesso;
import componente.Callback;
import componente.EddyNumericField;

import contabil.BuscaComFormulario;
import contabil.CadastroComRetorno;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Grid of the payment purposes (finalidades) that an OBN file names for each payment
 * (CONTABIL_OBN_FINALIDADE: the code the bank expects and its description). Inserting or editing
 * opens the small form below in place of the grid.
 */
public class FinalidadeObn extends BuscaComFormulario {

	/**
	 * Stored for criarCadastro; every form opened from the grid receives this same acesso.
	 */
	private Acesso acesso;

	public FinalidadeObn(Acesso acesso, Callback callback) {
		super(acesso, "FINALIDADE OBN", callback);
		this.acesso = acesso;
		// Called last, once the base class and acesso are set.
		preencherGrid();
	}

	protected CadastroComRetorno criarCadastro(String[] chave) {
		return new Formulario(acesso, chave);
	}

	protected String condicoesSqlGrid() {
		return null;
	}

	protected String getTabela() {
		return "CONTABIL_OBN_FINALIDADE";
	}

	/**
	 * Two titles, matching in order the two columns of getGridSql; getGridColunasTamanho gives one
	 * width per title.
	 */
	protected String[] getGridColunas() {
		return new String[]{"Código", "Descrição"};
	}

	protected String getGridSql() {
		return "SELECT F.ID_FINALIDADE, F.NOME FROM CONTABIL_OBN_FINALIDADE F";
	}

	protected int[] getGridColunasTamanho() {
		return new int[]{100, 500};
	}

	/**
	 * The F alias must match the one in getGridSql.
	 */
	protected String[] getFiltrarCampos() {
		return new String[]{"F.ID_FINALIDADE", "F.NOME"};
	}

	/**
	 * One type code per field of getFiltrarCampos, in the same order.
	 */
	protected int[] getFiltrarTipo() {
		return new int[]{4, 12};
	}

	/**
	 * Same column name as the key the form passes to its base class and as the code field's
	 * component name.
	 */
	protected String[] getChavePrimaria() {
		return new String[]{"ID_FINALIDADE"};
	}

	/** One finalidade: the code is typed on insertion and fixed afterwards. */
	static class Formulario extends CadastroComRetorno {

		/**
		 * Integers only, and named ID_FINALIDADE so it maps to the key column; locked once the row
		 * exists.
		 */
		EddyNumericField campoCodigo = new EddyNumericField();
		JTextField campoNome = new JTextField();

		Formulario(Acesso acesso, String[] chave) {
			super(acesso, "CONTABIL_OBN_FINALIDADE", new String[]{"ID_FINALIDADE"}, chave);
			initComponents();
			// When editing, the stored row is loaded first and then the code is locked, because it
			// is the key of the row. On insertion it stays empty and editable.
			if (!isInsercao()) {
				inserirValoresCampos();
				campoCodigo.setEditable(false);
			}
		}

		protected boolean salvar() {
			String mensagem = null;
			// The code is checked before the description, so only the first missing field is
			// reported. Text of spaces only counts as empty. Nothing is written to the table in
			// this method.
			if (campoCodigo.getText().trim().length() == 0) {
				mensagem = "Informe o código da finalidade!";
			} else if (campoNome.getText().trim().length() == 0) {
				mensagem = "Informe a descrição!";
			}
			if (mensagem != null) {
				JOptionPane.showMessageDialog(this, mensagem, "Atenção", JOptionPane.WARNING_MESSAGE);
				return false;
			}
			return true;
		}

		public void fechar() {
			// The form is hidden before the base close runs.
			setVisible(false);
			super.fechar();
		}

		private void initComponents() {
			JPanel painel = new JPanel();
			painel.setBackground(Color.WHITE);
			JLabel lblCodigo = new JLabel("Código:");
			JLabel lblNome = new JLabel("Descrição:");
			campoCodigo.setIntegerOnly(true);
			// Component names equal the column names ID_FINALIDADE and NOME.
			campoCodigo.setName("ID_FINALIDADE");
			campoNome.setName("NOME");
			JButton botaoSalvar = criarBotaoSalvar();
			JButton botaoCancelar = criarBotaoCancelar();
			GroupLayout layout = new GroupLayout(painel);
			painel.setLayout(layout);
			layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.LEADING)
				.add(layout.createSequentialGroup()
					.addContainerGap()
					.add(layout.createParallelGroup(GroupLayout.LEADING)
						.add(layout.createSequentialGroup()
							.add(layout.createParallelGroup(GroupLayout.LEADING)
								.add(lblCodigo)
								.add(lblNome))
							.addPreferredGap(LayoutStyle.RELATED)
							.add(layout.createParallelGroup(GroupLayout.LEADING)
								.add(campoCodigo, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
								.add(campoNome, GroupLayout.PREFERRED_SIZE, 450, GroupLayout.PREFERRED_SIZE)))
						.add(layout.createSequentialGroup()
							.add(botaoSalvar)
							.addPreferredGap(LayoutStyle.RELATED)
							.add(botaoCancelar)))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
			);
			layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.LEADING)
				.add(layout.createSequentialGroup()
					.addContainerGap()
					.add(layout.createParallelGroup(GroupLayout.BASELINE)
						.add(lblCodigo)
						.add(campoCodigo, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(LayoutStyle.RELATED)
					.add(layout.createParallelGroup(GroupLayout.BASELINE)
						.add(lblNome)
						.add(campoNome, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
					.add(12, 12, 12)
					.add(layout.createParallelGroup(GroupLayout.BASELINE)
						.add(botaoSalvar)
						.add(botaoCancelar))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
			);
			// The panel is passed to setRoot and also placed at the center of the form.
			setRoot(painel);
			setLayout(new BorderLayout());
			add(painel, BorderLayout.CENTER);
		}
	}
}
