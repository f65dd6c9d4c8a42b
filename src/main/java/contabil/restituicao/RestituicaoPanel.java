/*
 * A side menu for a restitution search, with link labels to settle the selected restitution,
 * settle by barcode, print, list all, or list by supplier. Settlement reads the restitution's
 * items inside one new transaction. For each item it inserts a negative REO receipt booking, books
 * it through Contabilizacao and flags the restitution as settled, then commits everything
 * together. The print and barcode actions give a dialog a fresh transaction and close it once
 * setVisible returns. The RestituicaoBusca passed in supplies the selected key and is refilled
 * after a settlement.
 */
package contabil.restituicao;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.Util;

import comum.Contabilizacao;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class RestituicaoPanel extends JPanel {

	private Acesso acesso;
	private RestituicaoBusca busca;

	public RestituicaoPanel(Acesso acesso, RestituicaoBusca busca) {
		// Components are built before the fields are set; the listeners read acesso and busca only
		// later, on clicks.
		inicializarComponentes();
		this.acesso = acesso;
		this.busca = busca;
	}
	
	private void baixarRestituicao() throws SQLException {
		if (busca.getChaveSelecao() != null) {
			Connection transacao = acesso.novaTransacao();
			try {
				// The first key element is the restitution id. A non-numeric value throws
				// NumberFormatException before anything is written.
				int id_restituicao = Integer.parseInt(busca.getChaveSelecao()[0]);
				
				String sql = 
					"select BAIXA from CONTABIL_RESTITUICAO where ID_RESTITUICAO = " + id_restituicao;
				
				// A restitution whose BAIXA is "S" stops here. The finally block still closes the
				// transaction.
				if (acesso.getPrimeiroValorStr(transacao, sql).equals("S")) {
					Util.mensagemInformacao("A restituição selecionada já foi baixada!");
					return;
				}
				
				if (Util.confirmado("Deseja baixar a restituição selecionada?")) {
					// Returns one row per item. Header fields such as ficha, date, agreement,
					// contract and account repeat on every row, and the item supplies document,
					// value and supplier.
					String sqlLanctos = 	
						"select R.ID_FICHA, R.DATA, R.ID_CONVENIO, R.ID_CONTRATO, RI.DOCUMENTO, RI.VALOR, " +
						"RI.ID_FORNECEDOR, R.ID_CONTA, RI.DOCUMENTO from CONTABIL_RESTITUICAO R" + "\n" +
						"inner join CONTABIL_RESTITUICAO_ITEM RI on RI.ID_RESTITUICAO = R.ID_RESTITUICAO" + "\n" +
						"where R.ID_RESTITUICAO = " + id_restituicao;
					
					ResultSet rsLanctos = transacao.createStatement().executeQuery(sqlLanctos);
					// Each item row adds one booking. With no item rows the loop body never runs,
					// so BAIXA stays unchanged, yet the commit and success message still follow.
					while (rsLanctos.next()) {
						PreparedStatement stm = transacao.prepareStatement(
							"insert into CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_EXERCICIO, " + 
							"ID_ORGAO, ID_CONTA, ID_FICHA, DATA, VALOR, HISTORICO, " + 
							"ID_CONVENIO, ID_FORNECEDOR, ID_CONTRATO) " +
							"values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
						
						// A new booking id is drawn from GEN_LANCTO_RECEITA for each item. The
						// same id goes into the inserted row and into the booking, so the two
						// match.
						int id_lancto = Acesso.generatorFirebird(transacao, "GEN_LANCTO_RECEITA");
						String historico = "RESTITUIÇÃO DE RECEITA CÓD. " + id_restituicao;
						
						stm.setString(1, "REO");
						stm.setInt(2, id_lancto); 
						stm.setInt(3, contabil.AccountingDialogs.exercicio);
						stm.setString(4, contabil.AccountingDialogs.ConfigData.idOrgao);
						stm.setInt(5, rsLanctos.getInt("ID_CONTA"));					
						stm.setInt(6, rsLanctos.getInt("ID_FICHA"));
						stm.setDate(7, rsLanctos.getDate("DATA"));
						// The item value is negated, so an item of 150.00 is recorded as -150.00.
						// The booking below uses the same negated value.
						stm.setDouble(8, rsLanctos.getDouble("VALOR") * -1);
						stm.setString(9, historico);
						stm.setString(10, rsLanctos.getString("ID_CONVENIO"));
						stm.setInt(11, rsLanctos.getInt("ID_FORNECEDOR"));
						stm.setString(12, rsLanctos.getString("ID_CONTRATO"));
						stm.executeUpdate();
						stm.close();
						
						Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
						lancto.id_orgao = contabil.AccountingDialogs.ConfigData.idOrgao;
						lancto.id_exercicio = contabil.AccountingDialogs.exercicio;
						lancto.id_conta = rsLanctos.getInt("ID_CONTA");
						lancto.data = Util.parseSqlToBrDate(rsLanctos.getDate("DATA"));
						lancto.historico = historico;
						lancto.id_ficha = rsLanctos.getInt("ID_FICHA");
						lancto.id_lancto = id_lancto;
						lancto.valor = rsLanctos.getDouble("VALOR") * -1;
						lancto.tipo_evento = "REO";
						// The booking month comes from the current period, not from the
						// restitution date.
						lancto.mes = contabil.AccountingDialogs.PeriodKey.month;
						lancto.documento = rsLanctos.getString("DOCUMENTO");
						
						// A booking failure rolls back the whole settlement and nothing is committed.
						try {
							Contabilizacao.escriturarReceita_inserir(transacao, lancto);							
						} catch (Contabilizacao.ContabilizacaoException e) {
							e.printStackTrace();
							// Rolling back here undoes every insert and flag update from earlier
							// iterations too. The finally block then closes the connection.
							transacao.rollback();
							Util.mensagemAlerta("Falha ao escriturar a restituição. A baixa não foi realizada.");
							return;
						}
						
						// This update repeats for every item. It is idempotent, so the flag is
						// simply set to 'S' again.
						String sqlAttBaixa = 
							"update CONTABIL_RESTITUICAO set BAIXA = 'S' " +
							"where ID_RESTITUICAO = " + id_restituicao;						
						
						Statement stmAux = transacao.createStatement();						
						stmAux.executeUpdate(sqlAttBaixa);
						stmAux.close();
					}					
					
					rsLanctos.getStatement().close();
					
					// A single commit covers all inserted bookings, their accounting entries and
					// the BAIXA flag.
					transacao.commit();
					
					Util.mensagemInformacao("Baixa realizada com sucesso!");
					
					// The grid is refilled so the settled restitution shows its new state.
					busca.preencherGrid();
				}
			} finally {
				// Runs on every exit, including the early returns and any SQLException, which
				// propagates to aoBaixar.
				transacao.close();
			}
		}
		else Util.mensagemAlerta("Selecione uma restituição!");
	}
	
	private void abrirBaixaCodigoBarras() throws SQLException {
		Connection transacao = acesso.novaTransacao();
		try {
			// The dialog receives the transaction directly, and the connection is closed right
			// after setVisible returns.
			BaixaRestituicaoDialog baixaCdBarras = new BaixaRestituicaoDialog(
					(Window) getTopLevelAncestor(), transacao);
			
			baixaCdBarras.campoCodigoBarras.requestFocus();
			baixaCdBarras.setVisible(true);
		} finally {
			transacao.close();
		}
	}
	
	private void imprimirRestituicao() throws SQLException {
		Connection transacao = acesso.novaTransacao();
		try {
			// As with barcode settlement, the report dialog's transaction is closed once
			// setVisible returns.
			new RestituicaoReceitaDialog((Window) getTopLevelAncestor(), transacao).setVisible(true);
		} finally {
			transacao.close();
		}
	}

	/**
	 * The menu has a preferred size of 150 by 125. A shaded header sits above the five links,
	 * which are stacked vertically in this order: settle, barcode, print, list, supplier.
	 */
	private void inicializarComponentes() {
		menu = new JPanel();
		cabecalho = new JPanel();
		titulo = new JLabel();
		baixar = new EddyLinkLabel();
		imprimir = new EddyLinkLabel();
		baixarCodigoBarras = new EddyLinkLabel();
		listagem = new EddyLinkLabel();
		fornecedor = new EddyLinkLabel();

		setLayout(new BorderLayout());

		menu.setPreferredSize(new Dimension(150, 125));
		menu.setRequestFocusEnabled(false);

		cabecalho.setBackground(new Color(230, 225, 216));

		titulo.setFont(new Font("Arial", 1, 11)); // NOI18N
		titulo.setText(" Opções");

		GroupLayout cabecalhoLayout = new GroupLayout(cabecalho);
		cabecalho.setLayout(cabecalhoLayout);
		cabecalhoLayout.setHorizontalGroup(
			cabecalhoLayout.createParallelGroup(GroupLayout.LEADING)
			.add(cabecalhoLayout.createSequentialGroup()
				.add(titulo)
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		cabecalhoLayout.setVerticalGroup(
			cabecalhoLayout.createParallelGroup(GroupLayout.LEADING)
			.add(titulo, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
		);

		baixar.setIcon(new ImageIcon(getClass().getResource("/img/dinheiro_16.png"))); // NOI18N
		baixar.setText("Baixar restituição seleciona...");
		// The tooltip is set to the panel's own name.
		baixar.setToolTipText(getName());
		baixar.setFont(new Font("Dialog", 0, 9)); // NOI18N
		baixar.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				aoBaixar(evt);
			}
		});

		imprimir.setBackground(new Color(255, 255, 255));
		imprimir.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_16.png"))); // NOI18N
		imprimir.setText("Imprimir restituição");
		imprimir.setFont(new Font("Dialog", 0, 9)); // NOI18N
		imprimir.setName(""); // NOI18N
		imprimir.setOpaque(false);
		imprimir.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				aoImprimir(evt);
			}
		});

		baixarCodigoBarras.setIcon(new ImageIcon(getClass().getResource("/img/dinheiro_16.png"))); // NOI18N
		baixarCodigoBarras.setText("Baixar por cód. barras");
		baixarCodigoBarras.setToolTipText(getName());
		baixarCodigoBarras.setFont(new Font("Dialog", 0, 9)); // NOI18N
		baixarCodigoBarras.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				aoBaixarCodigoBarras(evt);
			}
		});

		listagem.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_16.png"))); // NOI18N
		listagem.setText("Listagem de restituições");
		listagem.setFont(new Font("Dialog", 0, 9)); // NOI18N
		listagem.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				aoListar(evt);
			}
		});

		fornecedor.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_16.png"))); // NOI18N
		fornecedor.setText("Restituição por Fornecedor");
		fornecedor.setFont(new Font("Dialog", 0, 9)); // NOI18N
		fornecedor.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				aoListarFornecedor(evt);
			}
		});

		GroupLayout menuLayout = new GroupLayout(menu);
		menu.setLayout(menuLayout);
		// Both settle links stretch to the menu width, while the three report links keep their
		// preferred width.
		menuLayout.setHorizontalGroup(
			menuLayout.createParallelGroup(GroupLayout.LEADING)
			.add(cabecalho, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			.add(menuLayout.createSequentialGroup()
				.addContainerGap()
				.add(menuLayout.createParallelGroup(GroupLayout.LEADING)
					.add(baixar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.add(baixarCodigoBarras, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.add(menuLayout.createSequentialGroup()
						.add(menuLayout.createParallelGroup(GroupLayout.LEADING)
							.add(imprimir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.add(listagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.add(fornecedor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.add(0, 0, Short.MAX_VALUE)))
				.addContainerGap())
		);
		menuLayout.setVerticalGroup(
			menuLayout.createParallelGroup(GroupLayout.LEADING)
			.add(menuLayout.createSequentialGroup()
				.add(cabecalho, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(baixar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(baixarCodigoBarras, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(imprimir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(listagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(fornecedor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		add(menu, BorderLayout.CENTER);
	}

	private void aoBaixar(MouseEvent evt) {
		// Only SQLException is reported through Util.erro; other exceptions propagate to the event
		// thread.
		try {
			baixarRestituicao();
		} catch (SQLException e) {
			Util.erro("Falha ao baixar restituição.", e);
		}
	}

	private void aoImprimir(MouseEvent evt) {
		try {
			imprimirRestituicao();
		} catch (SQLException e) {
			Util.erro("Falha ao imprimir relatório.", e);
		}
	}

	private void aoBaixarCodigoBarras(MouseEvent evt) {
		try {
			abrirBaixaCodigoBarras();
		} catch (SQLException e) {
			Util.erro("Falha ao baixar restituição.", e);
		}
	}

	private void aoListar(MouseEvent evt) {
		// The listing dialogs receive acesso itself rather than a transaction opened here.
		new FiltroRestituicao((Window) getTopLevelAncestor(), acesso).
				setVisible(true);
	}

	private void aoListarFornecedor(MouseEvent evt) {
		new RestituicaoFornecedorDialog((Window) getTopLevelAncestor(), acesso).setVisible(true);
	}
	
	
	private EddyLinkLabel baixar;
	private EddyLinkLabel baixarCodigoBarras;
	private JPanel cabecalho;
	private EddyLinkLabel fornecedor;
	/**
	 * imprimir is public, unlike the other labels, so code outside the panel can reach it.
	 */
	public EddyLinkLabel imprimir;
	private EddyLinkLabel listagem;
	private JPanel menu;
	private JLabel titulo;

}
