/*
 * A dialog for choosing one or more XML balancete files, parsing each with XStream into a
 * DocumentoSyriria and listing those that pass validation in a two-column table. Each file's
 * header must match the system's municipality, fiscal year and the month given to the constructor.
 * It must also come from a different entity than the configured organ, be an isolated balancete of
 * the chosen account kind, and not repeat an entity already listed. Ok or F6 copies the listed
 * documents into the documentos field and disposes the dialog, so callers read that field once the
 * dialog has closed.
 */
package syriria.acerto;

import syriria.DocumentoSyriria;
import syriria.contascontabeis.SyririaContasXmlConfig;
import syriria.contascorrentes.ConfiguradorXStream;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.HotkeyDialog;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Column 0 of the table holds ArquivoImportado objects and column 1 the organ description text;
 * confirmar relies on column 0 holding that type.
 */
public class ImportacaoSyririaDialog extends HotkeyDialog {

	private DefaultTableModel modeloTabela;
	private Acesso acesso;
	/**
	 * Selects the expected document type suffix in validar: CONTA-CORRENTE when true,
	 * CONTA-CONTABIL when false.
	 */
	private boolean contaCorrente;
	/**
	 * Month every imported file must declare, compared against the descriptor's getMes().
	 */
	private int mes;
	private int municipio, entidade;
	boolean processando = false;
	/**
	 * Set only by confirmar; it stays null when the window is closed any other way.
	 */
	DocumentoSyriria[] documentos = null;
	/**
	 * Static, so the last directory browsed carries over to later instances of this dialog; while
	 * it is null, JFileChooser opens at its default directory.
	 */
	private static String ultimoDiretorio = null;

	public ImportacaoSyririaDialog(Dialog owner, String titulo, int mes, Acesso acesso, boolean contaCorrente) {
		super(true, owner);
		this.acesso = acesso;
		this.mes = mes;
		this.contaCorrente = contaCorrente;
		initComponents();
		// Has to follow initComponents, which installs the DefaultTableModel subclass this cast
		// depends on.
		this.modeloTabela = (DefaultTableModel) tabelaArquivos.getModel();
		setLocationRelativeTo(null);
		// Looks up the configured organ's municipality and tribunal codes. dadosOrgao.get(0) requires at
		// least one row; each imported file's header is checked against these two values.
		Vector dadosOrgao = acesso.getVector("select ID_SIAFI, ID_TRIBUNAL from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao));
		// The casts require the driver to return both columns as Integer; municipio is later
		// checked against the file's Municipio and entidade against its Entidade.
		municipio = (Integer) ((Object[])dadosOrgao.get(0))[0];
		this.entidade = (Integer) ((Object[])dadosOrgao.get(0))[1];
		setTitle(titulo);
	}

	/**
	 * The F6 hotkey takes the same path as the Ok button; confirmar never reads its event, so null
	 * is acceptable.
	 */
	protected void eventoF6() {
		 confirmar(null);
	}
	
	@SuppressWarnings("unchecked")
    private void initComponents() {//GEN-BEGIN:initComponents

        botaoOk = new JButton();
        painelPrincipal = new JPanel();
        campoCaminho = new JTextField();
        labelCaminho = new JLabel();
        botaoLocalizar = new JButton();
        painelTabela = new JScrollPane();
        tabelaArquivos = new JTable();
        botaoCancelar = new JButton();
        botaoIncluir = new JButton();
        linkAjuda = new EddyLinkLabel();

        // Closing through the window frame disposes the dialog without calling confirmar, so no
        // documents are handed back.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("");
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosed(java.awt.event.WindowEvent evt) {
                aposFecharJanela(evt);
            }
            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                aoFecharJanela(evt);
            }
        });

        // Font style 0 is Font.PLAIN.
        botaoOk.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        botaoOk.setText("F6 - Ok");
        botaoOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                confirmar(evt);
            }
        });

        campoCaminho.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        labelCaminho.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labelCaminho.setText("Caminho do arquivo do órgão:");

        botaoLocalizar.setBackground(new java.awt.Color(255, 255, 255));
        botaoLocalizar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/localizar_16.png"))); // NOI18N
        botaoLocalizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                localizarArquivos(evt);
            }
        });

        tabelaArquivos.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        tabelaArquivos.setModel(new javax.swing.table.DefaultTableModel(
                new Object [][] {

                },
                new String [] {
                    "Caminho", "Órgão"
                }
            ) {
                // Column 0 is typed Object, so the default renderer shows
                // ArquivoImportado.toString(), which is the file path.
                Class[] types = new Class [] {
                    java.lang.Object.class, java.lang.String.class
                };

                @SuppressWarnings("unchecked")
				@Override
                public Class getColumnClass(int columnIndex) {
                    return types [columnIndex];
                }
            });
            painelTabela.setViewportView(tabelaArquivos);

            botaoCancelar.setBackground(new java.awt.Color(255, 255, 255));
            botaoCancelar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/cancelar_16.png"))); // NOI18N
            botaoCancelar.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    removerArquivo(evt);
                }
            });

            botaoIncluir.setBackground(new java.awt.Color(255, 255, 255));
            botaoIncluir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
            botaoIncluir.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    importarXml(evt);
                }
            });

            GroupLayout painelPrincipalLayout = new GroupLayout(painelPrincipal);
            painelPrincipal.setLayout(painelPrincipalLayout);
            painelPrincipalLayout.setHorizontalGroup(
                painelPrincipalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(painelPrincipalLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(painelPrincipalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(painelTabela, GroupLayout.DEFAULT_SIZE, 475, Short.MAX_VALUE)
                        .addGroup(GroupLayout.Alignment.TRAILING, painelPrincipalLayout.createSequentialGroup()
                            .addComponent(campoCaminho, GroupLayout.DEFAULT_SIZE, 391, Short.MAX_VALUE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(botaoLocalizar, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(botaoCancelar, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(botaoIncluir, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                        .addComponent(labelCaminho))
                    .addContainerGap())
            );
            painelPrincipalLayout.setVerticalGroup(
                painelPrincipalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, painelPrincipalLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(painelTabela, GroupLayout.DEFAULT_SIZE, 232, Short.MAX_VALUE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(painelPrincipalLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addGroup(painelPrincipalLayout.createSequentialGroup()
                            .addComponent(labelCaminho)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(campoCaminho, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addComponent(botaoIncluir)
                        .addComponent(botaoCancelar)
                        .addComponent(botaoLocalizar))
                    .addContainerGap())
            );

            linkAjuda.setBackground(new java.awt.Color(255, 255, 255));
            linkAjuda.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
            linkAjuda.setText("Ajuda");
            linkAjuda.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
            linkAjuda.setName(""); // NOI18N
            linkAjuda.setOpaque(false);
            linkAjuda.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    abrirAjuda(evt);
                }
            });

            GroupLayout layout = new GroupLayout(getContentPane());
            getContentPane().setLayout(layout);
            layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap(345, Short.MAX_VALUE)
                    .addComponent(linkAjuda, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(botaoOk)
                    .addContainerGap())
                .addComponent(painelPrincipal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            );
            layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                    .addComponent(painelPrincipal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(botaoOk)
                        .addComponent(linkAjuda, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap())
            );

            pack();
    }//GEN-END:initComponents

    /**
     * Gathers each row's parsed document in table order; an empty table yields a zero-length array
     * rather than null.
     */
    private void confirmar(ActionEvent evt) {//GEN-FIRST:event_confirmar
		documentos = new DocumentoSyriria[modeloTabela.getRowCount()];
		for (int i = 0; i < modeloTabela.getRowCount(); i++) {
			documentos[i] = ((ArquivoImportado)modeloTabela.getValueAt(i, 0)).documento;
		}
		dispose();
		System.gc();
	}//GEN-LAST:event_confirmar

	private void aoFecharJanela(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_aoFecharJanela
	}//GEN-LAST:event_aoFecharJanela

	private void aposFecharJanela(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_aposFecharJanela
	}//GEN-LAST:event_aposFecharJanela

	/**
	 * Lets the user pick several files and writes them into the path field separated by "; ", the
	 * separator importarXml splits on.
	 */
	private void localizarArquivos(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_localizarArquivos
		JFileChooser seletor = new JFileChooser(ultimoDiretorio);
		seletor.setMultiSelectionEnabled(true);
		if (seletor.showOpenDialog(seletor) == JFileChooser.APPROVE_OPTION) {
			StringBuffer s = new StringBuffer();
			for (File f : seletor.getSelectedFiles()) {
				s.append("; " + f.getAbsoluteFile().toString());
			}
			// Drops the leading "; " left by the loop; for files a and b the buffer reads "; a; b"
			// and becomes "a; b".
			s.delete(0, 2);
			campoCaminho.setText(s.toString());
			// Remembers the parent directory of the chooser's selected file for the next time it
			// opens.
			ultimoDiretorio = seletor.getSelectedFile().getAbsoluteFile().getParent();
		}
	}//GEN-LAST:event_localizarArquivos

	/**
	 * Removes the selected row together with its parsed document; with nothing selected it only
	 * shows an alert.
	 */
	private void removerArquivo(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_removerArquivo
		// The row index comes from the view, and with no sorter installed it equals the model
		// index.
		if (tabelaArquivos.getSelectedRow() != -1) {
			modeloTabela.removeRow(tabelaArquivos.getSelectedRow());
			modeloTabela.fireTableRowsDeleted(tabelaArquivos.getSelectedRow(), tabelaArquivos.getSelectedRow());
			System.gc();
		} else Util.mensagemAlerta("Selecione um arquivo!");
	}//GEN-LAST:event_removerArquivo

	/**
	 * Loads every path in the text field, each on its own, so a failure on one path is reported
	 * and the loop moves on to the next.
	 */
	private void importarXml(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_importarXml
		// The progress dialog has no range and stays indeterminate; it is disposed in the finally
		// block below, whatever the outcome. The files are loaded on the event thread after this
		// click, so Ok, remove or another Incluir waits for them and the duplicate check sees
		// every row already listed.
		final DlgProgresso progresso = new DlgProgresso(this, 0, 0);
		progresso.getLabel().setText("Carregando XML...");
		progresso.setIndeterminado(true);
		if (campoCaminho.getText().length() != 0) {
			progresso.setVisible(true);
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					// Splitting "a.xml; b.xml" on ";" gives "a.xml" and " b.xml"; the trim below
					// removes the leading space.
					String[] caminhos = campoCaminho.getText().split(";");
					try {
						for (String caminho : caminhos) {
							try {
								// The constructor parses and validates the file, so once it
								// returns the file is accepted and can be added to the table.
								ArquivoImportado arq = new ArquivoImportado(caminho.trim());
								modeloTabela.addRow(new Object[] {arq,arq.getDescricaoOrgao()});
								// The field is cleared after any successful file, so the paths
								// already loaded are not imported again.
								campoCaminho.setText("");
								modeloTabela.fireTableRowsInserted(modeloTabela.getRowCount(), modeloTabela.getRowCount());
							} catch (FileNotFoundException ex) {
								Util.erro("Arquivo não encontrado!", ex);
							} catch (IOException ex) {
								Util.erro("Erro ao acessar arquivo!", ex);
							} catch (RuntimeException ex) {
								Util.mensagemErro(ex.getMessage());
							}
						}
					} finally {
						progresso.dispose();
					}
				}

			});
		} else Util.mensagemAlerta("Digite um caminho para importar!");
	}//GEN-LAST:event_importarXml

	/**
	 * Clicking the Ajuda label opens the help page about consolidating data via Util.abrirURL.
	 */
	private void abrirAjuda(MouseEvent evt) {//GEN-FIRST:event_abrirAjuda
		Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Consolidar Dados (Syriria)");
	}//GEN-LAST:event_abrirAjuda
	// Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton botaoIncluir;
    private JButton botaoLocalizar;
    private JButton botaoCancelar;
    private JButton botaoOk;
    private JLabel labelCaminho;
    private JScrollPane painelTabela;
    public EddyLinkLabel linkAjuda;
    private JPanel painelPrincipal;
    private JTable tabelaArquivos;
    private JTextField campoCaminho;
    // End of variables declaration//GEN-END:variables
	
	private class ArquivoImportado {
		
		/**
		 * Set only after parsing and validation succeed; toString returns it, so it is what the
		 * table shows in column 0.
		 */
		private String caminho;
		private DocumentoSyriria documento;
		
		/**
		 * Checks the parsed header in a fixed order and throws a RuntimeException carrying the
		 * user-facing message of the first rule that fails.
		 */
		private void validar() {
			String tipoConta = contaCorrente ? "CONTA-CORRENTE" : "CONTA-CONTABIL";
			if (documento.getDescritor().Municipio != municipio) throw new RuntimeException("Município do arquivo não confere com o município do sistema!");
			if (documento.getDescritor().AnoExercicio != AccountingDialogs.exercicio) throw new RuntimeException("Exercício do arquivo não confere com o exercício do sistema!");
			if (documento.getDescritor().getMes() != mes) throw new RuntimeException("Mês do arquivo não confere com o mês que está sendo exportado!");
			// The file has to come from a different entity than the configured organ, since equal
			// tribunal codes are rejected.
			if (entidade == documento.getDescritor().Entidade) throw new RuntimeException("A entidade do arquivo é a mesma que está sendo exportada!");
			// When the descriptor's month is 13 or higher, any document type passes. Otherwise,
			// with contaCorrente true, the type must equal "BALANCETE-ISOLADO-CONTA-CORRENTE".
			if (!documento.getDescritor().TipoDocumento.equals("BALANCETE-ISOLADO-" + tipoConta) && documento.getDescritor().getMes() < 13) throw new RuntimeException("O tipo de documento do arquivo não é isolado!");
			// This object is not in the table yet, so every row is an earlier file; through
			// equals, a match means the same entity code.
			for (int i = 0; i < modeloTabela.getRowCount(); i++) {
				if (modeloTabela.getValueAt(i, 0).equals(this)) {
					throw new RuntimeException("Essa entidade já foi adicionada!");
				}
			}
		}

		/**
		 * Two imported files are equal when their descriptors share an Entidade, no matter which
		 * path they came from.
		 */
		@Override
		public boolean equals(Object o) {
			if (o instanceof ArquivoImportado) {
				ArquivoImportado ai = (ArquivoImportado) o;
				return documento.getDescritor().Entidade == ai.documento.getDescritor().Entidade;
			}
			return false;
		}

		/**
		 * Uses the same Entidade that equals uses, keeping the two consistent; for Entidade 3 the
		 * hash is 89 * 5 + 3 = 448, and with no document it is 445.
		 */
		@Override
		public int hashCode() {
			int hash = 5;
			hash = 89 * hash + (this.documento != null ? this.documento.getDescritor().Entidade : 0);
			return hash;
		}

		/**
		 * Opens, parses and validates in one go; any failure propagates out of the constructor, so
		 * the caller gets no object and no table row is added.
		 */
		public ArquivoImportado(String caminho) throws FileNotFoundException, IOException {
			// The stream is opened outside the try, so a FileNotFoundException here leaves nothing
			// to close.
			FileInputStream in = new FileInputStream(caminho);
			try {
				XStream x = new XStream();
				// After the default security setup, only types under the syriria package may be
				// deserialized. Both configurators are applied so that either kind of balancete
				// parses.
				XStream.setupDefaultSecurity(x);
				x.allowTypesByWildcard(new String[] {"syriria.**"});
				ConfiguradorXStream.configurar(x, null, 0);
				SyririaContasXmlConfig.configurar(x, null, 0);
				// Every parse error, whatever its type, is rethrown as the single message "Arquivo
				// inválido!" and the underlying exception is not attached.
				try {
					this.documento = (DocumentoSyriria) x.fromXML(in);
				} catch (Exception err) {
					throw new RuntimeException("Arquivo inválido!");
				}
				// Validation has to run after documento is set, since every check reads its
				// descriptor.
				validar();
				this.caminho = caminho;
			} finally {
				// Runs on success and on failure alike, so the file handle is released even when
				// parsing or validation throws.
				in.close();
				System.gc();
			}
		}

		@Override
		public String toString() {
			return getCaminho();
		}
		
		public String getCaminho() {
			return caminho;
		}

		public DocumentoSyriria getDocumento() {
			return documento;
		}
		
		/**
		 * Looks up the organ whose tribunal code equals the file's entity and returns "ID - NAME",
		 * joined with SQL's || operator. With no matching row it returns, for example,
		 * "Desconhecido: 12" for entity 12.
		 */
		public String getDescricaoOrgao() {
			String sql = "select ID_ORGAO || ' - ' || NOME from CONTABIL_ORGAO where ID_TRIBUNAL = " + this.documento.getDescritor().Entidade;
			Vector ret = acesso.getVector(sql);
			return ret.size() != 0 ? (String)((Object[])ret.get(0))[0] : "Desconhecido: " + this.documento.getDescritor().Entidade;
		}
		
	}
	
}
