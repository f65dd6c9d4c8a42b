/*
 * Lets a user create or edit one restitution record in CONTABIL_RESTITUICAO together with its grid
 * of item rows in CONTABIL_RESTITUICAO_ITEM. The constructor builds the form, loads the ficha and
 * conta combos, then fills the form: a null value array means a new record, otherwise the stored
 * header and its items are loaded. Choosing a ficha reruns lookups that set the temConvenio flag,
 * may fill the convênio field, and show or hide the convênio and contract panels. salvar runs a
 * chain of checks, writes the header through SQL generated by the superclass, upserts the items,
 * deletes removed ones, and commits when exactly one header row changed. After a commit with a
 * convênio filled in, a background thread queues notification e-mails in CONTABIL_EMAIL. Most
 * reads and writes share the panel's getTransacao() connection, so a rollback in salvar undoes
 * both header and item writes.
 */
package contabil.restituicao;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Parceiro;
import componente.Util;

import comum.Funcao;

import contabil.AccountingDialogs;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.ModeloTeclasPadrao;
import eddydata.sql.CampoValor;
import eddydata.sql.Valor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

public class CadastroRestituicao extends ModeloCadastro
{

    /**
     * ID_RESTITUICAO of the record as last loaded or saved, or null while the record has not been
     * saved. validarCodigo compares it with the typed code so that an unchanged code on an
     * existing record skips the duplicate check; limparFormulario sets it back to null.
     */
    private Integer idRestituicaoSalva;
    /**
     * Set by carregarDadosFicha to either the top-level receita code (when that code starts with
     * "9") or the first eight characters of the ficha's own receita code.
     */
    private String codigoReceita;
    /**
     * True when carregarDadosFicha took codigoReceita from the top-level receita code because it
     * starts with "9", false otherwise.
     */
    private boolean receitaDeducao;
    /**
     * Whether a convênio is attached to the current entry. carregarDadosFicha,
     * carregarConvenioDaFicha and carregarConvenio each reset and re-derive it, and an existing
     * record starts with it set; validarFormulario reads it to demand a convênio.
     */
    private boolean temConvenio;
    /**
     * Chooses what salvar does: insercao generates an INSERT, alteracao an UPDATE, and consulta
     * makes salvar throw so nothing is written.
     */
    private TipoOperacao tipoOperacao;
    /**
     * Internal superclass fields that carry ID_ORGAO, ID_EXERCICIO and BAIXA into the generated
     * SQL even though no visible component is bound to those columns.
     */
    private CampoValor campoOrgao, campoExercicio, campoBaixa;
    private Acesso acesso;
    private Callback callback;
    /**
     * Keyboard and row-editing helper for the item grid; its overridden hooks below decide whether
     * rows may be added or removed.
     */
    private ModeloTeclasPadrao tabelaTeclas;
    /**
     * The item grid's model. Columns are used by index throughout: 0 document, 1 credor code, 2
     * credor name, 3 value, 4 stored ID_ITEM, 5 cheque flag.
     */
    private DefaultTableModel modeloTabela;

    /**
     * ID_ITEM values of already-stored rows the user removed from the grid. salvarItens deletes
     * them after the upserts and then empties the list.
     */
    private ArrayList<Integer> idsRemovidos = new ArrayList<>();

    /**
     * A null valores starts a new record; a non-null array is passed to the superclass as the
     * stored record's values and switches the form to editing mode.
     */
    public CadastroRestituicao(Acesso acesso, String valores[])
    {
        super(acesso);

        this.acesso = acesso;

        // Must run before the model is read on the next line, since the table and its model are
        // created there.
        inicializarComponentes();

        modeloTabela = (DefaultTableModel) tabelaItens.getModel();
        tabelaTeclas = new ModeloTeclasPadrao(tabelaItens)
        {

            // Checks the row being completed before a new one may be appended: a non-blank
            // document, a credor code and a non-zero value, in that order. The first missing item
            // raises its own alert and blocks the insert.
            @Override
            public boolean podeInserirNovaLinha(Vector vector)
            {
                if (vector.get(0) != null && !((String) vector.get(0)).trim().isEmpty())
                {
                    if (vector.get(1) != null)
                    {
                        // The value column holds a Double, so a value of 0.0 is refused just like
                        // an empty cell.
                        if (vector.get(3) != null && (Double) vector.get(3) != 0.0)
                        {

                            return true;
                        } else
                        {
                            Util.mensagemAlerta("Digite um valor!");
                            return false;
                        }
                    } else
                    {
                        Util.mensagemAlerta("Selecione um credor!");
                        return false;
                    }
                } else
                {
                    Util.mensagemAlerta("Digite um documento!");
                    return false;
                }
            }

            // Asks for confirmation first. A row that already has a stored ID in column 4 is
            // queued for deletion at the next save; a row never saved has no ID and simply
            // disappears from the grid.
            @Override
            public boolean podeRemoverLinha(Vector vector)
            {
                if (Util.confirmado("Tem certeza que deseja remover a linha selecionada?"))
                {
                    if (vector.get(4) != null)
                    {
                        idsRemovidos.add((Integer) vector.get(4));
                    }
                    return true;
                }
                return false;
            }

            // Pre-fills the new row's document with the previous row's document plus one when that
            // document is numeric. For example a previous document "1500" gives "1501"; a document
            // such as "NF-12" leaves the new cell untouched. The new row sits at linha, so the
            // previous row is read at linha - 1.
            @Override
            public void aposInserirNovaLinha(Vector vector, int linha)
            {
                if (vector.size() > 1)
                {
                    String codigo = (String) ((Vector) modeloTabela.getDataVector().get(linha - 1)).get(0);
                    if (Util.isNumeric(codigo))
                    {
                        // Parsing as long keeps long numeric document strings from overflowing
                        // where an int would.
                        vector.set(0, String.valueOf(Long.parseLong(codigo) + 1));
                    }
                }
            }

        };

        // Resolves the credor when column 1 or 2 is edited. Typing a code fills the name; typing a
        // name opens a similar-name search and fills both cells from the pick.
        modeloTabela.addTableModelListener(new TableModelListener()
        {

            // Guards against re-entry: the setValueAt calls below fire new change events into this
            // same listener, which would otherwise start another lookup for every cell written.
            private boolean processando;

            @Override
            public void tableChanged(TableModelEvent e)
            {
                if (!processando)
                {
                    try
                    {
                        processando = true;

                        String sql = null;
                        String resultado = null;

                        // Only single-column edits of column 1 or 2 do anything; edits to other
                        // columns and whole-row events, whose column is
                        // TableModelEvent.ALL_COLUMNS, fall through the switch.
                        switch (e.getColumn())
                        {
                            case 1:
                                // The code cell's value is appended into the query text as is.
                                sql = "select NOME from FORNECEDOR where ID_FORNECEDOR = " + modeloTabela.getValueAt(e.getFirstRow(), 1);
                                resultado = acesso.getPrimeiroValorStr(getTransacao(), sql);
                                // No matching name clears both the code and the name, so an
                                // unknown code does not stay in the row.
                                if (resultado == null)
                                {
                                    modeloTabela.setValueAt(null, e.getFirstRow(), 1);
                                    modeloTabela.setValueAt(null, e.getFirstRow(), 2);
                                } else
                                {
                                    modeloTabela.setValueAt(resultado, e.getFirstRow(), 2);
                                }
                                break;

                            case 2:

                                String nome = (String) modeloTabela.getValueAt(e.getFirstRow(), 2);
                                // Returns the chosen supplier as an array whose element 0 is the
                                // ID and element 1 the name, or null when nothing was chosen.
                                String item[] = Funcao.buscarFornecedor(getTransacao(), AccountingDialogs.ConfigData.idOrgao, nome, "Fornecedores similares");
                                if (item == null)
                                {
                                    modeloTabela.setValueAt(null, e.getFirstRow(), 1);
                                    modeloTabela.setValueAt(null, e.getFirstRow(), 2);
                                } else
                                {
                                    // Parsed to Integer because column 1 is declared as an Integer
                                    // column and salvarItens casts it to Integer.
                                    modeloTabela.setValueAt(Integer.parseInt(item[0]), e.getFirstRow(), 1);
                                    modeloTabela.setValueAt(item[1], e.getFirstRow(), 2);
                                }

                                break;
                        }

                    } finally
                    {
                        // Reset in finally so that a failed lookup does not leave the listener
                        // permanently switched off.
                        processando = false;
                    }
                }
            }
        });

        // Both combos are filled before the form values are applied, and the stored date is
        // applied after obterUltimaData prefills it.
        carregarFichas();
        carregarContas();
        preencherFormulario(valores);
        // The convênio field is not typed into directly; carregarDadosFicha and
        // carregarConvenioDaFicha fill it from the ficha.
        campoConvenio.setEnabled(false);

        // The ficha can be entered either as a masked receita code or as a plain ficha ID; exactly
        // one of the two fields is shown, matching the label format carregarFichas uses for the
        // combo.
        if (AccountingDialogs.exibirCodigoReceita)
        {
            campoIdFicha.setVisible(false);
            campoFichaFormatada.setVisible(true);
        } else
        {
            campoIdFicha.setVisible(true);
            campoFichaFormatada.setVisible(false);
        }

    }

    /**
     * Writes every complete grid row under idRestituicao. Rows missing a document, a credor code
     * or a value are skipped without a message. A row with no stored ID is inserted with a new
     * one, a row with an ID is updated in place, and the new ID is written back to column 4 so a
     * second save updates instead of inserting again.
     */
    private void salvarItens(Connection transacao, int idRestituicao) throws SQLException
    {
        for (int i = 0; i < modeloTabela.getRowCount(); i++)
        {
            Vector vector = (Vector) modeloTabela.getDataVector().get(i);
            String sql;
            // Rows left blank by the grid, such as the empty row added when no items exist, end
            // here.
            if (vector.get(0) == null || vector.get(0).toString().trim().isEmpty() || vector.get(1) == null || vector.get(3) == null)
            {
                continue;
            }

            Integer idItem = (Integer) vector.get(4);
            String documento = (String) vector.get(0);
            int idFornecedor = (Integer) vector.get(1);
            Double valor = (Double) vector.get(3);
            Boolean isCheque = (Boolean) vector.get(5);

            if (idItem == null)
            {
                // Next ID is the table-wide maximum plus one: with a highest ID_ITEM of 41 this
                // yields 42, and on an empty table coalesce turns the missing maximum into 0,
                // giving 1.
                idItem = acesso.getPrimeiroValorInt(transacao, "select coalesce(max(ID_ITEM), 0) + 1 from CONTABIL_RESTITUICAO_ITEM");
                sql = "insert into CONTABIL_RESTITUICAO_ITEM (ID_RESTITUICAO, DOCUMENTO, VALOR, ID_FORNECEDOR, ID_ORGAO, IS_CHEQUE, ID_ITEM) values (?, ?, ?, ?, ?, ?, ?)";
            } else
            {
                // Both statements list their seven parameters in the same order with ID_ITEM last,
                // so the bindings below serve either one.
                sql = "update CONTABIL_RESTITUICAO_ITEM set ID_RESTITUICAO = ?, DOCUMENTO = ?, VALOR = ?, ID_FORNECEDOR = ?, ID_ORGAO = ?, IS_CHEQUE = ? where ID_ITEM = ?";
            }

            PreparedStatement preparedStatement = transacao.prepareStatement(sql);
            preparedStatement.setInt(1, idRestituicao);
            preparedStatement.setString(2, documento);
            preparedStatement.setDouble(3, valor);
            preparedStatement.setInt(4, idFornecedor);
            preparedStatement.setString(5, AccountingDialogs.ConfigData.idOrgao);
            // The Boolean cheque cell is stored as "S" or "N"; an unset cell counts as "N".
            preparedStatement.setString(6, isCheque != null && isCheque ? "S" : "N");
            preparedStatement.setInt(7, idItem);
            preparedStatement.executeUpdate();
            preparedStatement.close();
            // Storing the ID back into the row is what turns the next save of this row into an
            // update.
            vector.set(4, idItem);
        }

        // Deletes run only after all inserts and updates. idsRemovidos is emptied once they have
        // run, so a later save does not reissue them.
        for (Integer idItem : idsRemovidos)
        {
            String sql = "delete from CONTABIL_RESTITUICAO_ITEM where ID_ITEM = " + idItem;
            Statement statement = transacao.createStatement();
            statement.executeUpdate(sql);
            statement.close();
        }
        idsRemovidos.clear();
    }

    /**
     * Puts keyboard focus on the date field for callers in the same package.
     */
    void focarData()
    {
        campoData.requestFocus();
    }

    /**
     * Prefills the date with the latest 'REO' entry date in CONTABIL_LANCTO_RECEITA for the
     * current period month, organ and exercise, formatted as a day/month/year string. Any failure
     * surfaces as an unchecked exception; the finally block closes the statement behind the result
     * set.
     */
    private String obterUltimaData()
    {
        String sql = "SELECT MAX(DATA) FROM CONTABIL_LANCTO_RECEITA\n"
                + "WHERE TIPO = 'REO' AND EXTRACT(MONTH FROM DATA) = " + AccountingDialogs.PeriodKey.month + "\n"
                + "AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio;
        ResultSet resultSet = null;
        try
        {
            // Runs on the shared transaction, so the read sees the same connection state as later
            // saves.
            resultSet = getTransacao().createStatement().executeQuery(sql);
            resultSet.next();
            String data = Util.parseSqlToBrDate(resultSet.getDate(1));
            return data;
        } catch (Exception e)
        {
            throw new RuntimeException(e);
        } finally
        {
            try
            {
                resultSet.getStatement().close();
            } catch (Exception ex)
            {
                throw new RuntimeException(ex);
            }
        }
    }

    /**
     * Switches the panel to read-only use: hides the save buttons and the insert, remove and print
     * links, and makes any salvar call throw. It must be called after construction, because
     * preencherFormulario sets tipoOperacao itself.
     */
    public void configurarConsulta()
    {
        tipoOperacao = TipoOperacao.consulta;
        painelBotoes.setVisible(false);
        linkInserir.setVisible(false);
        linkRemover.setVisible(false);
        linkImprimir.setVisible(false);
    }

    /**
     * Binds the panel to CONTABIL_RESTITUICAO keyed by ID_RESTITUICAO, registers the organ,
     * exercise and BAIXA internal fields, and registers this panel's components, whose names match
     * column names such as DATA, ID_FICHA and ID_CONTA. A null valores leaves the form in insert
     * mode; otherwise the stored record and its items are loaded.
     */
    private void preencherFormulario(String[] valores)
    {
        // The date is prefilled before the superclass is configured, so a new record starts with
        // the latest entry date of the period.
        campoData.setText(obterUltimaData());
        super.getChavePrimaria().addCampo("ID_RESTITUICAO", Types.INTEGER, null);
        super.setTabela("CONTABIL_RESTITUICAO");
        super.setValor(valores);
        campoOrgao = super.addCampoInterno("ID_ORGAO", Types.VARCHAR, null);
        campoExercicio = super.addCampoInterno("ID_EXERCICIO", Types.INTEGER, null);
        campoBaixa = super.addCampoInterno("BAIXA", Types.CHAR, null);
        // Organ and exercise come from the current session settings rather than from the form, so
        // every saved record is tied to them.
        campoOrgao.setValor(AccountingDialogs.ConfigData.idOrgao);
        campoExercicio.setValor(AccountingDialogs.exercicio);
        super.addContainer(this);
        if (valores == null)
        {
            tipoOperacao = TipoOperacao.insercao;

        } else
        {
            tipoOperacao = TipoOperacao.alteracao;
            // Copies the stored values into the named components before the code field is parsed
            // on the next line.
            super.preencherCampos(true);
            idRestituicaoSalva = Integer.parseInt(campoCodigo.getText());
            // BAIXA is held as "S"/"N" in the internal field; the checkbox mirrors it here and
            // salvar copies it back before writing.
            checkBaixa.setSelected(campoBaixa.getValor().equals("S"));
            // An existing record is treated as having a convênio until a ficha lookup re-derives
            // the flag.
            temConvenio = true;
            try
            {
                carregarItens(getTransacao(), Integer.parseInt(campoCodigo.getText()));
            } catch (SQLException e)
            {
                Util.erro("Falha ao preencher restituições.", e);
            }
        }
    }

    /**
     * Replaces the grid contents with the stored items of idRestituicao, building each row in the
     * model's column order. Because of the inner join on FORNECEDOR within the same organ, an item
     * whose supplier is not found there is not shown. A null IS_CHEQUE is shown as unchecked.
     */
    private void carregarItens(Connection transacao, int idRestituicao) throws SQLException
    {
        // Clearing the data vector directly drops the old rows before the reload adds new ones.
        modeloTabela.getDataVector().clear();
        String sql = "select R.ID_ITEM, R.DOCUMENTO, R.VALOR, R.ID_FORNECEDOR, F.NOME, IS_CHEQUE from CONTABIL_RESTITUICAO_ITEM R\n"
                + "inner join FORNECEDOR F on F.ID_FORNECEDOR = R.ID_FORNECEDOR and F.ID_ORGAO = R.ID_ORGAO\n"
                + "where ID_RESTITUICAO = " + idRestituicao;
        ResultSet resultSet = transacao.createStatement().executeQuery(sql);
        while (resultSet.next())
        {
            Vector vector = new Vector();
            vector.add(resultSet.getString("DOCUMENTO"));
            vector.add(resultSet.getInt("ID_FORNECEDOR"));
            vector.add(resultSet.getString("NOME"));
            vector.add(resultSet.getDouble("VALOR"));
            vector.add(resultSet.getInt("ID_ITEM"));
            if (resultSet.getString("IS_CHEQUE") != null)
            {
                vector.add(resultSet.getString("IS_CHEQUE").equals("S"));
            } else
            {
                vector.add(false);
            }
            modeloTabela.addRow(vector);
        }

        resultSet.getStatement().close();

        // An empty result still leaves one blank row, so the grid always has a row to type into;
        // salvarItens skips it while it stays incomplete.
        if (modeloTabela.getRowCount() == 0)
        {
            modeloTabela.addRow(new Vector());
        }

    }

    /**
     * Fills the ficha combo with every revenue ficha of the current organ and exercise, ordered by
     * ficha ID, each item carrying the ficha ID as its value. With ID display the label starts
     * with the zero-padded ID, for example ficha 7 gives "0007 - " plus the receita name; with
     * code display it starts with the receita code masked as ####.##.##.###. The selection is
     * cleared in finally, so the combo starts empty even if loading fails.
     */
    private void carregarFichas()
    {
        String sql = "SELECT F.ID_FICHA, R.NOME, R.ID_RECEITA FROM CONTABIL_FICHA_RECEITA F\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                + "WHERE F.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND F.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "ORDER BY F.ID_FICHA";
        try
        {
            ResultSet resultSet = getTransacao().createStatement().executeQuery(sql);
            Valor valor;
            while (resultSet.next())
            {
                valor = new Valor();

                if (!AccountingDialogs.exibirCodigoReceita)
                {
                    // Four-digit padding keeps the labels aligned and sortable as text.
                    valor.setAlias(Util.formatarDecimal("0000", resultSet.getInt(1)) + " - " + resultSet.getString(2));
                } else
                {
                    // The mask is 14 characters long, which is exactly how much aoSelecionarFicha
                    // copies back into the formatted ficha field.
                    valor.setAlias(Util.mascarar("####.##.##.###", resultSet.getString(3)) + " - " + resultSet.getString(2));
                }

                valor.setValor(resultSet.getInt(1));
                comboFicha.addItem(valor);
            }
            resultSet.getStatement().close();
        } catch (Exception e)
        {
            throw new RuntimeException(e);
        } finally
        {
            comboFicha.setSelectedIndex(-1);
        }
    }

    /**
     * Fills the bank/cash combo with the organ's active accounts ordered by account ID. Each label
     * reads padded ID, bank name, account name and resource name, for example account 3 gives
     * "0003 - " followed by those three names; the item value is the account ID. The selection is
     * cleared in finally.
     */
    private void carregarContas()
    {
        String sql = "SELECT C.ID_CONTA, C.NOME, R.NOME, B.NOME FROM CONTABIL_CONTA C\n"
                + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                + " INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO\n"
                + "WHERE C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND ATIVO = 'S'\n"
                + "ORDER BY ID_CONTA";
        try
        {
            Valor valor;
            ResultSet resultSet = getTransacao().createStatement().executeQuery(sql);
            while (resultSet.next())
            {
                valor = new Valor();
                valor.setAlias(Util.formatarDecimal("0000", resultSet.getInt(1)) + " - " + resultSet.getString(4) + " " + resultSet.getString(2) + " " + resultSet.getString(3));
                valor.setValor(resultSet.getInt(1));
                comboConta.addItem(valor);
            }

            resultSet.getStatement().close();

        } catch (Exception e)
        {
            throw new RuntimeException(e);
        } finally
        {
            comboConta.setSelectedIndex(-1);
        }
    }

    /**
     * Decides whether the contract panel is shown. It returns false when no ficha is selected,
     * when the partner setting is inSystem, or when the ficha's receita lacks two parent levels
     * (the joins then return no row). Otherwise it compares the first eight characters of the
     * ficha's receita code with a fixed set of codes.
     */
    private boolean ehReceitaEspecial()
    {
        String sql;
        String cod = "";
        int ficha = 0;
        if (comboFicha.getSelectedItem() == null || AccountingDialogs.getPartner().getParceiria() == Parceiro.Parceiria.inSystem)
        {
            return false;
        }
        ficha = (Integer) ((Valor) comboFicha.getSelectedItem()).getValor();
        sql = "SELECT substring(R.ID_RECEITA from 1 for 8), A.ID_RECEITA, S.ID_RECEITA\n"
                + "FROM CONTABIL_FICHA_RECEITA FH JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND FH.ID_FICHA = " + ficha;
        ResultSet rs;

        try
        {
            rs = getTransacao().createStatement().executeQuery(sql);
            if (rs.next())
            {
                cod = rs.getString(1);
            } else
            {
                return false;
            }
            rs.getStatement().close();
        } catch (Exception e)
        {
            throw new RuntimeException(e);
        }

        // True for either of two exact eight-character codes or for any code whose first six
        // characters match the fixed prefix.
        return cod.equals("23009900") || cod.equals("19972050") || cod.substring(0, 6).equals("230070");

    }

    /**
     * Looks up a convênio through the ficha's application code: ficha to ID_APLICACAO in
     * CONTABIL_FICHA_RECEITA, then the first CONTABIL_CONVENIO row with that application. A hit
     * sets temConvenio and writes the convênio ID into the field.
     */
    private void carregarConvenioDaFicha()
    {
        int ficha = 0;
        String sql = "";
        String codigo = "";
        ResultSet resultSet;

        if (comboFicha.getSelectedItem() == null)
        {
            return;
        }

        ficha = (Integer) ((Valor) comboFicha.getSelectedItem()).getValor();

        sql = "select ID_APLICACAO from CONTABIL_FICHA_RECEITA where ID_FICHA = " + ficha + " and ID_EXERCICIO = " + AccountingDialogs.exercicio + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

        try
        {
            resultSet = getTransacao().createStatement().executeQuery(sql);
            // Cleared before the lookups, so a ficha without a matching convênio ends with the
            // flag false while the field keeps whatever text it had.
            temConvenio = false;
            if (resultSet.next())
            {
                codigo = resultSet.getString(1);
                resultSet.getStatement().close();
                sql = "select ID_CONVENIO from CONTABIL_CONVENIO \n"
                        + "where ID_APLICACAO = " + Util.quotarStr(codigo);
                resultSet = getTransacao().createStatement().executeQuery(sql);
                if (resultSet.next())
                {
                    temConvenio = true;
                    campoConvenio.setText(resultSet.getString(1));
                }
            }
            resultSet.getStatement().close();
        } catch (Exception e)
        {
            throw new RuntimeException(e);
        }

    }

    /**
     * Accepts the typed date only if it parses and falls in the current period's month and year.
     * For example a date in month 3 while the period is month 4 fails the month check, and the
     * warning names the expected month. Each failure shows its own warning and returns false.
     */
    private boolean validarData()
    {
        Date data;
        try
        {
            data = Util.parseBrStrToDate(campoData.getText());
        } catch (Exception e)
        {
            JOptionPane.showMessageDialog(null, "Data digitada inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        if (Util.getMes(data) != AccountingDialogs.PeriodKey.month)
        {
            JOptionPane.showMessageDialog(null, "O mês da data deve ser obrigatoriamente " + Util.getNomeMes(AccountingDialogs.PeriodKey.month) + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        if (Util.getAno(data) != AccountingDialogs.PeriodKey.year)
        {
            JOptionPane.showMessageDialog(null, "O ano da data deve ser obrigatoriamente " + AccountingDialogs.PeriodKey.year + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        return true;
    }

    /**
     * Requires a CONTABIL_CAIXA row for the typed date in the current organ and exercise. When
     * none exists the user is offered to open one; after the opening dialog the check runs again,
     * so the user is asked again until a cash record exists or they decline.
     */
    private boolean verificarCaixa()
    {
        String sql = "SELECT COUNT(*) AS QTDE FROM CONTABIL_CAIXA WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND DATA = " + Util.parseSqlDate(campoData.getText());
        ResultSet resultSet = null;
        int qtde;

        try
        {
            resultSet = getTransacao().createStatement().executeQuery(sql);
            resultSet.next();
            qtde = resultSet.getInt(1);
            resultSet.getStatement().close();
        } catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }

        if (qtde == 0)
        {
            Object[] options =
            {
                "Sim", "Não"
            };
            int opcao = JOptionPane.showOptionDialog(this, "Data referente a um caixa não existente. Deseja abrir um novo caixa?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
            // Index 0 is "Sim". Declining, or closing the dialog (which returns -1), fails the
            // check.
            if (opcao == 0)
            {
                AccountingDialogs.showCashOpening(acesso, campoData.getText());
                return verificarCaixa();
            } else
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Checks that the convênio's resource matches the ficha's by comparing their first two
     * characters. The convênio's ID_APLICACAO is used, or its ID_RECURSO when the application is
     * null or blank; for example a ficha application starting "01" matches a convênio resource
     * starting "01". A convênio with neither value fails, and any exception, such as a missing
     * row, shows an error and returns false.
     */
    private boolean validarRecursoConvenio()
    {
        try
        {
            Connection transacao = getTransacao();
            // Assumes a ficha is selected; validarFormulario checks the combo index before calling
            // this.
            Valor valor = (Valor) comboFicha.getSelectedItem();

            String sql = "select ID_APLICACAO from CONTABIL_FICHA_RECEITA where ID_FICHA = " + valor.getValor() + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and ID_EXERCICIO = " + AccountingDialogs.exercicio;
            ResultSet resultSet = transacao.createStatement().executeQuery(sql);
            resultSet.next();
            String recursoFicha = resultSet.getString(1);
            resultSet.getStatement().close();

            sql = "select ID_APLICACAO, ID_RECURSO from CONTABIL_CONVENIO where ID_CONVENIO = " + Util.quotarStr(Util.desmascarar(campoConvenio.getMask(), campoConvenio.getText())) + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
            resultSet = transacao.createStatement().executeQuery(sql);
            resultSet.next();
            String recursoConvenio = resultSet.getString(1);
            if (recursoConvenio == null || recursoConvenio.trim().length() == 0)
            {
                recursoConvenio = resultSet.getString(2);
            }
            resultSet.getStatement().close();

            if (recursoConvenio == null)
            {
                return false;
            }

            return recursoConvenio.substring(0, 2).equals(recursoFicha.substring(0, 2));

        } catch (Exception ex)
        {
            Util.erro("Falha ao verificar recurso do convênio.", ex);
            return false;
        }
    }

    /**
     * Rejects a blank code. For a record already saved, keeping the same code passes without a
     * query, while a changed code must not exist in CONTABIL_RESTITUICAO. A new record's code must
     * also be free.
     */
    private boolean validarCodigo()
    {
        if (campoCodigo.getText().trim().isEmpty())
        {
            Util.mensagemAlerta("O código digitado não é válido!");
            return false;
        }
        if (idRestituicaoSalva != null)
        {
            // The Integer field is unboxed here, so the comparison is by numeric value, not by
            // object identity.
            if (idRestituicaoSalva != Integer.parseInt(campoCodigo.getText()))
            {
                String sql = "select count(1) from CONTABIL_RESTITUICAO where ID_RESTITUICAO = " + campoCodigo.getText();
                if (acesso.getPrimeiroValorInt(getTransacao(), sql) != 0)
                {
                    Util.mensagemAlerta("O código digitado já existe! Digite um cód. diferente.");
                    return false;
                }

                return true;
            }

            return true;
        }

        String sql = "select count(1) from CONTABIL_RESTITUICAO where ID_RESTITUICAO = " + campoCodigo.getText();
        if (acesso.getPrimeiroValorInt(getTransacao(), sql) != 0)
        {
            Util.mensagemAlerta("O código digitado já existe! Digite um cód. diferente.");
            return false;
        }

        return true;
    }

    /**
     * Runs the checks in order and stops at the first failure, so the user sees one message at a
     * time. The order matters: verificarCaixa may open a dialog, and carregarDadosFicha resets
     * temConvenio and may fill the convênio field before the convênio rules read them.
     */
    private boolean validarFormulario()
    {
        boolean valido = true;
        boolean ehLicitacao;
        boolean ehReceitaOrcamentaria;

        // A contract counts as entered when the unmasked field is non-blank; only then is its
        // existence checked.
        ehLicitacao = Util.desmascarar(campoContrato.getMask(), campoContrato.getText()).trim().length() != 0;

        if (!validarData())
        {
            valido = false;
        } else if (!validarCodigo())
        {
            valido = false;
        } else if (!verificarCaixa())
        {
            valido = false;
        } else if (comboFicha.getSelectedIndex() == -1)
        {
            JOptionPane.showMessageDialog(this, "É necessário selecionar uma ficha de receita!", "Atenção", JOptionPane.WARNING_MESSAGE);
            valido = false;
        } else if (comboConta.getSelectedIndex() == -1)
        {
            JOptionPane.showMessageDialog(this, "É necessário selecionar um banco ou caixa!", "Atenção", JOptionPane.WARNING_MESSAGE);
            valido = false;
        } else if ((ehReceitaOrcamentaria = carregarDadosFicha()) && !temConvenio)
        {
            Util.mensagemAlerta("É necessário selecionar um convênio para a receita orçamentária!");
            valido = false;
        } else if (ehReceitaOrcamentaria && !validarRecursoConvenio())
        {
            Util.mensagemAlerta("O recurso do convênio não corresponde com o da ficha!");
            valido = false;
        } else if (!temConvenio && fichaExigeConvenio())
        {
            Util.mensagemAlerta("A ficha selecionada é de convênio!\n É necessário digitar um convênio válido para a receita orçamentária.");
            valido = false;
        } else if (ehLicitacao && !contratoExiste())
        {
            Util.mensagemAlerta("O contrato digitado não está cadastrado!");
            valido = false;
        }

        return valido;
    }

    /**
     * Validates, copies the BAIXA checkbox into its internal field, writes the header by insert or
     * update, then saves the items in the same transaction. Exactly one affected header row
     * commits and, when a convênio is filled in, queues the notification e-mails. Zero rows,
     * several rows or any exception roll everything back and show an error. With fechar set the
     * panel is then closed.
     */
    public void salvar(boolean fechar)
    {
        if (!validarFormulario())
        {
            return;
        }

        int afetados = 0;

        try
        {

            campoBaixa.setValor(checkBaixa.isSelected() ? "S" : "N");

            switch (tipoOperacao)
            {

                case consulta:
                    // Read-only mode throws here; the catch below rolls back and reports it.
                    throw new RuntimeException("Somente consulta.");

                case insercao:
                    String sql;
                    sql = super.gerarSqlInsercao();
                    afetados = acesso.executarUpdate(getTransacao(), sql);
                    break;

                case alteracao:
                    sql = super.gerarSqlAlteracao();
                    afetados = acesso.executarUpdate(getTransacao(), sql);
                    break;

            }

            // Items are keyed by the code typed in the form, which validarCodigo has already
            // checked.
            salvarItens(getTransacao(), Integer.parseInt(campoCodigo.getText()));
            // From here on further saves update the header instead of inserting it again.
            tipoOperacao = TipoOperacao.alteracao;
            idRestituicaoSalva = Integer.parseInt(campoCodigo.getText());

            if (afetados == 0)
            {
                throw new Exception("O registro não foi salvo.");
            } else if (afetados == 1)
            {
                // Committing here also makes the item inserts, updates and deletes from
                // salvarItens permanent.
                getTransacao().commit();
                String convenio = Util.desmascarar(campoConvenio.getMask(), campoConvenio.getText());
                if (!convenio.trim().isEmpty())
                {
                    // Runs after the commit, so the background query can see the saved record and
                    // its items.
                    enviarEmailConvenio(convenio);
                }
            } else if (afetados > 1)
            {
                // More than one affected header row undoes the whole save, item writes included.
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }

        } catch (Exception ex)
        {
            try
            {
                getTransacao().rollback();
            } catch (Exception ex1)
            {
                ex1.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", ex);
        }

        if (fechar)
        {
            this.fechar();
        }
    }

    /**
     * Resets the panel for a fresh record while keeping the typed date: insert mode, cleared
     * fields, a new transaction, no pending deletions and no saved ID.
     */
    private void limparFormulario()
    {
        tipoOperacao = TipoOperacao.insercao;
        super.setValor(null);
        // The date is read before clearing and restored after, so consecutive entries keep the
        // same date.
        String data = campoData.getText();
        Util.limparCampos(this);
        novaTransacao();
        campoData.setText(data);
        campoData.requestFocus();
        idsRemovidos.clear();
        idRestituicaoSalva = null;
    }

    /**
     * Loads the selected ficha's receita data and reports whether it requires a convênio, which is
     * when the first three characters of its eight-character receita code match one of two fixed
     * prefixes. As side effects it resets temConvenio, fills the convênio field from the ficha's
     * own ID_CONVENIO, and sets codigoReceita and receitaDeducao. It returns false with no ficha,
     * with no matching row, or when the partner setting is inSystem.
     */
    private boolean carregarDadosFicha()
    {
        String sql, convenio = "";
        String cod = "";
        int ficha = 0;
        if (comboFicha.getSelectedItem() == null)
        {
            return false;
        }
        ficha = (Integer) ((Valor) comboFicha.getSelectedItem()).getValor();
        sql = "SELECT substring(R.ID_RECEITA from 1 for 8), A.ID_RECEITA, S.ID_RECEITA, FH.ID_CONVENIO\n"
                + "FROM CONTABIL_FICHA_RECEITA FH JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND FH.ID_FICHA = " + ficha;
        ResultSet rs;
        try
        {
            rs = getTransacao().createStatement().executeQuery(sql);
            // Reset before reading, so a ficha without its own convênio leaves the flag false
            // unless the fallback below finds one.
            temConvenio = false;
            if (rs.next())
            {

                if (rs.getString(4) != null && rs.getString(4).trim().length() != 0)
                {
                    campoConvenio.setText(rs.getString(4));
                    temConvenio = true;
                }

                cod = rs.getString(1);
                // rs.getString(2) is the top-level receita code; a leading "9" switches
                // codigoReceita to it and marks the entry as a deduction.
                if (rs.getString(2).substring(0, 1).equals("9"))
                {
                    codigoReceita = rs.getString(2);
                    receitaDeducao = true;
                } else
                {
                    codigoReceita = rs.getString(1);
                    receitaDeducao = false;
                }
            } else
            {
                return false;
            }
            // Checked after the convênio field and flags are set, so the inSystem partner still
            // gets those side effects but never a true result.
            if (AccountingDialogs.getPartner().getParceiria() == Parceiro.Parceiria.inSystem)
            {
                return false;
            }
            rs.getStatement().close();
        } catch (Exception e)
        {
            throw new RuntimeException(e);
        }
        // Parsed as (insert mode and first prefix) or second prefix: for the "176" prefix the
        // fallback lookup runs only when isInsercao() is true, for "247" in every mode.
        if ((isInsercao() && cod.substring(0, 3).equals("176")) || cod.substring(0, 3).equals("247"))
        {
            carregarConvenioDaFicha();
        }
        return cod.substring(0, 3).equals("247") || cod.substring(0, 3).equals("176");
    }

    /**
     * Lets Enter move focus to the next component, like Tab; other keys do nothing here.
     */
    private void avancarComEnter(char keyChar)
    {
        if (keyChar == '\n')
        {
            ((Window) getTopLevelAncestor()).getFocusOwner().transferFocus();
        }
    }

    /**
     * Looks up the convênio by exact ID within the current organ. A match writes the stored ID
     * back into the field and sets temConvenio; no match clears the field and the flag.
     */
    private void carregarConvenio(String pesquisar)
    {
        String sql = "SELECT ID_CONVENIO FROM CONTABIL_CONVENIO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND ID_CONVENIO = " + Util.quotarStr(pesquisar);
        ResultSet resultSet;

        try
        {
            resultSet = getTransacao().createStatement().executeQuery(sql);
            if (resultSet.next())
            {
                temConvenio = true;
                campoConvenio.setText(resultSet.getString(1));
            } else
            {
                temConvenio = false;
                campoConvenio.setText("");
            }
            resultSet.getStatement().close();
        } catch (Exception e)
        {
            throw new RuntimeException(e);
        }

    }

    /**
     * Checks the unmasked contract number against CONTABIL_CONTRATO for the current organ. A blank
     * number counts as not existing.
     */
    private boolean contratoExiste()
    {
        String contrato = Util.desmascarar(campoContrato.getMask(), campoContrato.getText()).trim();

        if (contrato.length() == 0)
        {
            return false;
        }

        return acesso.nItens("CONTABIL_CONTRATO", "ID_CONTRATO = " + Util.quotarStr(contrato) + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)) != 0;
    }

    /**
     * Reads the selected ficha's CONVENIO flag and returns true only for "S". No selected ficha
     * returns false.
     */
    private boolean fichaExigeConvenio()
    {
        String sql;
        int ficha = 0;
        if (comboFicha.getSelectedItem() == null)
        {
            return false;
        }
        ficha = (Integer) ((Valor) comboFicha.getSelectedItem()).getValor();

        sql = "select CONVENIO from CONTABIL_FICHA_RECEITA where ID_FICHA = " + ficha + " and ID_EXERCICIO = " + AccountingDialogs.exercicio + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

        // Expects the ficha row to exist; the first column of the first row is the flag.
        return Util.extrairStr(((Object[]) acesso.getVector(sql).get(0))[0]).equals("S");
    }

    /**
     * The callback runs after the superclass has closed the panel, so the owner can refresh its
     * own view.
     */
    @Override
    public void fechar()
    {
        super.fechar();
        if (callback != null)
        {
            callback.acao();
        }
    }

    /**
     * Validates, saves without closing, then opens the cheque printing dialog for the saved
     * record's code. salvar validates a second time, so the cash check passes there if it passed
     * here.
     */
    private void abrirImpressaoCheques()
    {
        if (validarFormulario())
        {
            salvar(false);
            new ImprimirChequesDialog((Window) getTopLevelAncestor(), getTransacao(), Integer.parseInt(campoCodigo.getText())).setVisible(true);
        }
    }

    /**
     * Queues notification e-mails on a separate thread with its own connection, so the form is not
     * blocked. The query returns one row per e-mail address registered for the convênio, with the
     * restitution's item total and date, and each row becomes one HTML message passed to
     * inserirEmail. Failures are reported through the error dialog.
     */
    private void enviarEmailConvenio(String idConvenio)
    {
        new Thread()
        {

            @Override
            public void run()
            {
                try
                {
                    String sql;
                    Connection transacao = acesso.novaTransacao();
                    try
                    {
                        sql = "select C.FINALIDADE, C.CONVENENTE,\n"
                                + "C.OBJETO, (SELECT COALESCE(SUM(CRI.VALOR),0) FROM CONTABIL_RESTITUICAO_ITEM CRI WHERE CRI.ID_RESTITUICAO = CT.ID_RESTITUICAO AND CRI.ID_ORGAO = C.ID_ORGAO), \n"
                                + "CT.DATA, CE.EMAIL, C.ID_CONVENIO, C.ID_CODIGO FROM CONTABIL_CONVENIO C\n"
                                + "\nINNER JOIN CONTABIL_CONVENIO_EMAIL CE on C.ID_CONVENIO = CE.ID_CONVENIO AND C.ID_ORGAO = CE.ID_ORGAO\n"
                                + "INNER JOIN CONTABIL_RESTITUICAO CT on C.ID_CONVENIO = CT.ID_CONVENIO AND C.ID_ORGAO = CT.ID_ORGAO\n"
                                + "WHERE C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                                + " AND C.ID_CONVENIO = " + Util.quotarStr(idConvenio)
                                + "\nAND CT.ID_RESTITUICAO = " + campoCodigo.getText();

                        ResultSet rs = transacao.createStatement().executeQuery(sql);
                        while (rs.next())
                        {
                            sql = "<p><i>Esse e-mail foi gerado automaticamente. Por favor, não responda.</i></p><br>\n"
                                    + "<p><b>Convênio: </b>" + rs.getString(1)
                                    + "\n<br><b>Celebrado com: </b>" + rs.getString(2)
                                    + "\n<br><b>Objeto: </b>" + rs.getString(3)
                                    + "\n<br><b>Nº do Convênio: </b>" + rs.getString(8)
                                    + "\n<br><b>Nº Nortiva: </b>" + Util.mascarar("####/####", rs.getString(7))
                                    + "\n</p><br><p><b>At. Gestores, responsáveis e demais relacionados</b></p>"
                                    + "\n<br><p>Comunicamos o lançamento de <b>Restituição</b> de Receita, no valor de R$ "
                                    + Util.parseSqlToBrFloat(rs.getDouble(4))
                                    + ". A Restituição de Receita foi registrada na "
                                    + "Contabilidade na data de " + Util.parseSqlToBrDate(rs.getString(5))
                                    + ".</p>"
                                    + "\n<br><p><b>Cadastro de Convênios<br>Secretaria de Finanças</b></p>";
                            inserirEmail(sql, "Devolução Recursos de Convênio", rs.getString(6));
                        }

                    } finally
                    {
                        // Closed in finally so the thread's own connection is released even when
                        // the query or a message insert fails.
                        transacao.close();
                    }
                } catch (Exception e)
                {
                    Util.erro("Falha ao efetuar consulta.", e);
                }
            }
        }.start();
    }

    /**
     * Adds one message to the CONTABIL_EMAIL table in its own transaction, taking the next ID from
     * the GEN_CONTABIL_EMAIL generator. The generator is read through acesso.getConexao(), not
     * through this transaction. Recipient, subject and body are quoted with Util.quotarStr before
     * being placed in the SQL.
     */
    private void inserirEmail(String mensagem, String assunto, String email)
    {
        try
        {
            Connection transacao = acesso.novaTransacao();
            try
            {
                int id = Acesso.generatorFirebird(acesso.getConexao(), "GEN_CONTABIL_EMAIL");
                String sql = "INSERT INTO CONTABIL_EMAIL (REGEMAIL, DESTINATARIO, ASSUNTO, MENSAGEM) VALUES ("
                        + id + ", " + "\n" + Util.quotarStr(email) + ", "
                        + Util.quotarStr(assunto) + "," + "\n" + Util.quotarStr(mensagem) + ")";
                transacao.createStatement().executeUpdate(sql);
            } finally
            {
                // Commit and close sit in finally, so the connection is released on every path.
                transacao.commit();
                transacao.close();
            }
        } catch (Exception e)
        {
            Util.erro("Falha ao inserir e-mail.", e);
        }
    }

    /**
     * Returns the action that fechar runs after the panel closes; null means none.
     */
    public Callback getCallback()
    {
        return callback;
    }

    /**
     * Sets the action that fechar runs after the panel closes; null disables it.
     */
    public void setCallback(Callback callback)
    {
        this.callback = callback;
    }

    /**
     * Builds every widget, attaches its listeners and lays out the panel. Bound components are
     * named after their database columns (ID_CONTA, ID_FICHA, ID_RESTITUICAO, ID_CONTRATO, DATA,
     * ID_CONVENIO) so the superclass can match them to the record's values.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void inicializarComponentes()
    {

        campoIdConta = new JTextField();
        painelConvenio = new JPanel();
        comboConta = new JComboBox<>();
        comboFicha = new JComboBox<>();
        labelBanco = new JLabel();
        labelFicha = new JLabel();
        campoFichaFormatada = new EddyFormattedTextField();
        campoIdFicha = new JTextField();
        campoCodigo = new EddyNumericField();
        painelContrato = new JPanel();
        campoContrato = new EddyFormattedTextField();
        labelContrato = new JLabel();
        labelData = new JLabel();
        labelCodigo = new JLabel();
        campoData = new EddyFormattedTextField();
        labelConvenio = new JLabel();
        campoConvenio = new EddyFormattedTextField();
        checkBaixa = new JCheckBox();
        painelBotoes = new JPanel();
        separador = new JSeparator();
        botaoSalvar = new JButton();
        botaoCancelar = new JButton();
        linkAjuda = new EddyLinkLabel();
        scrollItens = new JScrollPane();
        tabelaItens = new JTable();
        linkInserir = new EddyLinkLabel();
        linkRemover = new EddyLinkLabel();
        linkImprimir = new EddyLinkLabel();

        setBackground(new Color(255, 255, 255));

        campoIdConta.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Leaving the account ID field selects the matching combo item, keeping the two controls
        // in step.
        campoIdConta.addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusLost(FocusEvent evt)
            {
                sincronizarIdConta(evt);
            }
        });
        campoIdConta.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent evt)
            {
                aoPressionarTeclaConta(evt);
            }

            @Override
            public void keyReleased(KeyEvent evt)
            {
                aoSoltarTeclaConta(evt);
            }
        });

        painelConvenio.setBackground(Color.white);
        painelConvenio.setOpaque(false);

        GroupLayout painelConvenioLayout = new GroupLayout(painelConvenio);
        painelConvenio.setLayout(painelConvenioLayout);
        painelConvenioLayout.setHorizontalGroup(
                painelConvenioLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 150, Short.MAX_VALUE)
        );
        painelConvenioLayout.setVerticalGroup(
                painelConvenioLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 23, Short.MAX_VALUE)
        );

        comboConta.setBackground(new Color(254, 254, 254));
        comboConta.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Named after its column so the account choice is read and written by the superclass.
        comboConta.setName("ID_CONTA");
        // Any selection change, including one made by code, copies the chosen account's ID into
        // campoIdConta.
        comboConta.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                atualizarIdConta(evt);
            }
        });
        comboConta.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent evt)
            {
                aoPressionarTeclaContaCombo(evt);
            }
        });

        comboFicha.setBackground(new Color(254, 254, 254));
        comboFicha.setFont(new Font("Dialog", 1, 11)); // NOI18N
        comboFicha.setForeground(new Color(51, 51, 255));
        comboFicha.setName("ID_FICHA");
        // Selecting a ficha refreshes its ID and code fields and reruns the convênio and contract
        // lookups.
        comboFicha.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                aoSelecionarFicha(evt);
            }
        });
        comboFicha.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent evt)
            {
                aoPressionarTeclaFicha(evt);
            }
        });

        labelBanco.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labelBanco.setText("Banco/Caixa:");

        labelFicha.setFont(new Font("Dialog", 1, 11)); // NOI18N
        labelFicha.setForeground(new Color(51, 51, 255));
        labelFicha.setText("Ficha N°:");

        campoFichaFormatada.setForeground(new Color(51, 51, 255));
        campoFichaFormatada.setFont(new Font("Dialog", 1, 11)); // NOI18N
        // Matches the receita code mask used in the combo labels, 14 characters including the
        // dots.
        campoFichaFormatada.setMask("####.##.##.###");
        campoFichaFormatada.setName("");
        campoFichaFormatada.setPreferredSize(new Dimension(153, 21));
        // Leaving this field finds the typed code in the combo and refreshes the convênio panel.
        campoFichaFormatada.addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusLost(FocusEvent evt)
            {
                aoSairCampoFicha(evt);
            }
        });
        campoFichaFormatada.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent evt)
            {
                aoPressionarTeclaCampoFicha(evt);
            }

            @Override
            public void keyReleased(KeyEvent evt)
            {
                aoSoltarTeclaCampoFicha(evt);
            }
        });

        campoIdFicha.setFont(new Font("Dialog", 1, 11)); // NOI18N
        campoIdFicha.setForeground(new Color(51, 51, 255));
        // Leaving the ficha ID field selects the combo item by ID and refreshes both panels.
        campoIdFicha.addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusLost(FocusEvent evt)
            {
                aoSairIdFicha(evt);
            }
        });
        campoIdFicha.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent evt)
            {
                aoPressionarTeclaIdFicha(evt);
            }

            @Override
            public void keyReleased(KeyEvent evt)
            {
                aoSoltarTeclaIdFicha(evt);
            }
        });

        campoCodigo.setDecimalFormat("");
        campoCodigo.setFont(new Font("Dialog", 1, 11));
        // Integer-only because validarCodigo and salvar parse this text with Integer.parseInt.
        campoCodigo.setIntegerOnly(true);
        campoCodigo.setName("ID_RESTITUICAO");
        campoCodigo.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent evt)
            {
                aoPressionarTeclaCodigo(evt);
            }
        });

        painelContrato.setBackground(Color.white);
        painelContrato.setOpaque(false);

        campoContrato.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Contract numbers are entered masked; contratoExiste and validarFormulario strip the mask
        // before checking.
        campoContrato.setMask("####/####-########");
        campoContrato.setName("ID_CONTRATO");
        // Leaving the contract field warns at once when the number is not registered.
        campoContrato.addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusLost(FocusEvent evt)
            {
                validarContratoAoSair(evt);
            }
        });
        campoContrato.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent evt)
            {
                aoPressionarTeclaContrato(evt);
            }

            @Override
            public void keyReleased(KeyEvent evt)
            {
                aoSoltarTeclaContrato(evt);
            }
        });

        labelContrato.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labelContrato.setText("Contrato:");

        GroupLayout painelContratoLayout = new GroupLayout(painelContrato);
        painelContrato.setLayout(painelContratoLayout);
        painelContratoLayout.setHorizontalGroup(
                painelContratoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, painelContratoLayout.createSequentialGroup()
                        .addContainerGap(24, Short.MAX_VALUE)
                        .addComponent(labelContrato)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(campoContrato, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE))
        );
        painelContratoLayout.setVerticalGroup(
                painelContratoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(painelContratoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(campoContrato, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(labelContrato, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
        );

        labelData.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labelData.setForeground(new Color(255, 0, 0));
        labelData.setText("Data:");

        labelCodigo.setFont(new Font("Dialog", 1, 11)); // NOI18N
        labelCodigo.setText("Cód. restituição:");

        campoData.setForeground(new Color(255, 0, 0));
        campoData.setFont(new Font("Dialog", 1, 11)); // NOI18N
        // Day/month/year mask; completarAnoData fills month and year once two day digits are
        // typed.
        campoData.setMask("##/##/####");
        campoData.setName("DATA");
        campoData.addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusGained(FocusEvent evt)
            {
                selecionarData(evt);
            }

            @Override
            public void focusLost(FocusEvent evt)
            {
                aoSairData(evt);
            }
        });
        campoData.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent evt)
            {
                aoPressionarTeclaData(evt);
            }

            @Override
            public void keyReleased(KeyEvent evt)
            {
                completarAnoData(evt);
            }
        });

        labelConvenio.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labelConvenio.setText("Convênio:");

        campoConvenio.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // The same mask is removed in aoSairConvenio and validarRecursoConvenio before lookups.
        campoConvenio.setMask("####/####");
        campoConvenio.setName("ID_CONVENIO");
        // Leaving the convênio field looks it up and either normalizes or clears it.
        campoConvenio.addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusLost(FocusEvent evt)
            {
                aoSairConvenio(evt);
            }
        });
        campoConvenio.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent evt)
            {
                aoPressionarTeclaConvenio(evt);
            }

            @Override
            public void keyReleased(KeyEvent evt)
            {
                aoSoltarTeclaConvenio(evt);
            }
        });

        checkBaixa.setBackground(new Color(255, 255, 255));
        checkBaixa.setFont(new Font("Dialog", 0, 11)); // NOI18N
        checkBaixa.setText("Baixa");

        painelBotoes.setBackground(new Color(255, 255, 255));

        separador.setForeground(new Color(0, 102, 204));

        botaoSalvar.setBackground(new Color(250, 250, 250));
        botaoSalvar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        botaoSalvar.setMnemonic('F');
        botaoSalvar.setText("Salvar & Fechar");
        botaoSalvar.setToolTipText("Salvar & Fechar - F6");
        // The F6 shortcut in the tooltip is not bound here; the button itself saves and closes.
        botaoSalvar.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                salvarEFechar(evt);
            }
        });

        botaoCancelar.setBackground(new Color(250, 250, 250));
        botaoCancelar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        botaoCancelar.setMnemonic('C');
        botaoCancelar.setText("Cancelar");
        botaoCancelar.setToolTipText("Cancelar - F5");
        botaoCancelar.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                cancelar(evt);
            }
        });

        linkAjuda.setBackground(new Color(255, 255, 255));
        linkAjuda.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        linkAjuda.setText("Ajuda");
        linkAjuda.setFont(new Font("Dialog", 0, 11)); // NOI18N
        linkAjuda.setName(""); // NOI18N
        linkAjuda.setOpaque(false);
        linkAjuda.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent evt)
            {
                abrirAjuda(evt);
            }
        });

        GroupLayout painelBotoesLayout = new GroupLayout(painelBotoes);
        painelBotoes.setLayout(painelBotoesLayout);
        painelBotoesLayout.setHorizontalGroup(
                painelBotoesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(separador, GroupLayout.DEFAULT_SIZE, 683, Short.MAX_VALUE)
                .addGroup(painelBotoesLayout.createSequentialGroup()
                        .addGap(22, 22, 22)
                        .addComponent(botaoSalvar)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(botaoCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 388, Short.MAX_VALUE)
                        .addComponent(linkAjuda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())
        );
        painelBotoesLayout.setVerticalGroup(
                painelBotoesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(painelBotoesLayout.createSequentialGroup()
                        .addComponent(separador, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(painelBotoesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(botaoSalvar)
                                .addComponent(botaoCancelar)
                                .addComponent(linkAjuda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap())
        );

        tabelaItens.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Declares the six item columns and starts the grid with one blank row. The column classes
        // decide the cell editors and match the casts used elsewhere; column 4, the stored ID, is
        // not editable so users cannot retarget an update.
        tabelaItens.setModel(new DefaultTableModel(
                new Object[][]
                {
                    {null, null, null, null, null, null}
                },
                new String[]
                {
                    "Documento", "Cód. credor", "Credor", "Valor", "Id.", "Cheque"
                }
        )
        {
            Class[] types = new Class[]
            {
                String.class, Integer.class, String.class, Double.class, Integer.class, Boolean.class
            };
            boolean[] canEdit = new boolean[]
            {
                true, true, true, true, false, true
            };

            @Override
            public Class getColumnClass(int columnIndex)
            {
                return types[columnIndex];
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex)
            {
                return canEdit[columnIndex];
            }
        });
        tabelaItens.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        scrollItens.setViewportView(tabelaItens);
        tabelaItens.getColumnModel().getColumn(0).setPreferredWidth(100);
        tabelaItens.getColumnModel().getColumn(1).setPreferredWidth(80);
        tabelaItens.getColumnModel().getColumn(2).setPreferredWidth(220);
        tabelaItens.getColumnModel().getColumn(3).setPreferredWidth(120);
        tabelaItens.getColumnModel().getColumn(4).setPreferredWidth(50);
        tabelaItens.getColumnModel().getColumn(5).setPreferredWidth(60);

        // Puts a decimal editor on the value column so edits produce the Double values the insert
        // hook and salvarItens expect.
        Util.addOnColumnEddyDoubleEditor(tabelaItens.getFont(), tabelaItens.getColumnModel().getColumn(3));

        linkInserir.setBackground(new Color(255, 255, 255));
        linkInserir.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
        linkInserir.setText("Inserir");
        linkInserir.setFont(new Font("Dialog", 0, 11)); // NOI18N
        linkInserir.setName(""); // NOI18N
        linkInserir.setOpaque(false);
        // Delegates to the grid helper, which consults podeInserirNovaLinha and
        // aposInserirNovaLinha.
        linkInserir.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent evt)
            {
                inserirItem(evt);
            }
        });

        linkRemover.setBackground(new Color(255, 255, 255));
        linkRemover.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
        linkRemover.setText("Remover");
        linkRemover.setFont(new Font("Dialog", 0, 11)); // NOI18N
        linkRemover.setName(""); // NOI18N
        linkRemover.setOpaque(false);
        // Delegates to the grid helper, which consults podeRemoverLinha before dropping the row.
        linkRemover.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent evt)
            {
                removerItem(evt);
            }
        });

        linkImprimir.setBackground(new Color(255, 255, 255));
        linkImprimir.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_16.png"))); // NOI18N
        linkImprimir.setText("Imprimir cheques");
        linkImprimir.setFont(new Font("Dialog", 0, 11)); // NOI18N
        linkImprimir.setName(""); // NOI18N
        linkImprimir.setOpaque(false);
        linkImprimir.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent evt)
            {
                clicarImprimirCheques(evt);
            }
        });

        // Main layout: date, code and Baixa on the first line, ficha on the second, account on the
        // third, then convênio and contract panels, the item grid, its links and the button bar.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(painelBotoes, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(layout.createSequentialGroup()
                                        .addContainerGap()
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addGroup(layout.createSequentialGroup()
                                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                .addComponent(labelBanco)
                                                                .addComponent(labelFicha)
                                                                .addComponent(labelData)
                                                                .addComponent(labelConvenio))
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                .addGroup(layout.createSequentialGroup()
                                                                        .addComponent(campoData, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE)
                                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                        .addComponent(labelCodigo)
                                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                        .addComponent(campoCodigo, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)
                                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                        .addComponent(checkBaixa))
                                                                .addGroup(layout.createSequentialGroup()
                                                                        .addComponent(campoConvenio, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE)
                                                                        .addGap(53, 53, 53)
                                                                        .addComponent(painelConvenio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 158, Short.MAX_VALUE)
                                                                        .addComponent(painelContrato, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                                                .addGroup(layout.createSequentialGroup()
                                                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                                                                .addComponent(campoIdFicha)
                                                                                .addComponent(campoIdConta, GroupLayout.DEFAULT_SIZE, 59, Short.MAX_VALUE))
                                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                                .addGroup(layout.createSequentialGroup()
                                                                                        .addComponent(campoFichaFormatada, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                                        .addComponent(comboFicha, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                                                .addComponent(comboConta, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))))
                                                .addGroup(layout.createSequentialGroup()
                                                        .addComponent(linkInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                        .addComponent(linkRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 451, Short.MAX_VALUE)
                                                        .addComponent(linkImprimir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                                .addComponent(scrollItens))
                        .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(campoData, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                .addComponent(labelData)
                                .addComponent(labelCodigo)
                                .addComponent(campoCodigo, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                .addComponent(checkBaixa))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(campoIdFicha, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                .addComponent(comboFicha, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                .addComponent(labelFicha)
                                .addComponent(campoFichaFormatada, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(labelBanco)
                                .addComponent(campoIdConta, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                .addComponent(comboConta, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(painelContrato, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(painelConvenio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(campoConvenio, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(labelConvenio, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(scrollItens, GroupLayout.DEFAULT_SIZE, 97, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(linkInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(linkRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(linkImprimir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(painelBotoes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Selects the combo item whose value equals the typed account ID.
     */
    private void sincronizarIdConta(FocusEvent evt)//GEN-FIRST:event_sincronizarIdConta
    {//GEN-HEADEREND:event_sincronizarIdConta
        ModeloCadastro.selecionarItemCombo(comboConta, Util.parseSqlInt(campoIdConta.getText()));
    }//GEN-LAST:event_sincronizarIdConta

    /**
     * Enter in the account ID field moves focus on.
     */
    private void aoPressionarTeclaConta(KeyEvent evt)//GEN-FIRST:event_aoPressionarTeclaConta
    {//GEN-HEADEREND:event_aoPressionarTeclaConta
        avancarComEnter(evt.getKeyChar());
    }//GEN-LAST:event_aoPressionarTeclaConta

    private void aoSoltarTeclaConta(KeyEvent evt)//GEN-FIRST:event_aoSoltarTeclaConta
    {//GEN-HEADEREND:event_aoSoltarTeclaConta

    }//GEN-LAST:event_aoSoltarTeclaConta

    /**
     * Strips the mask before the lookup, so "####/####" text is searched as its bare digits.
     */
    private void aoSairConvenio(FocusEvent evt)//GEN-FIRST:event_aoSairConvenio
    {//GEN-HEADEREND:event_aoSairConvenio
        carregarConvenio(Util.desmascarar("####/####", campoConvenio.getText()));
    }//GEN-LAST:event_aoSairConvenio

    private void aoPressionarTeclaConvenio(KeyEvent evt)//GEN-FIRST:event_aoPressionarTeclaConvenio
    {//GEN-HEADEREND:event_aoPressionarTeclaConvenio
        avancarComEnter(evt.getKeyChar());
    }//GEN-LAST:event_aoPressionarTeclaConvenio

    private void aoSoltarTeclaConvenio(KeyEvent evt)//GEN-FIRST:event_aoSoltarTeclaConvenio
    {//GEN-HEADEREND:event_aoSoltarTeclaConvenio

    }//GEN-LAST:event_aoSoltarTeclaConvenio

    /**
     * Mirrors the combo into the ID field; clearing the selection clears the field.
     */
    private void atualizarIdConta(ActionEvent evt)//GEN-FIRST:event_atualizarIdConta
    {//GEN-HEADEREND:event_atualizarIdConta
        if (comboConta.getSelectedItem() != null)
        {
            // The selected item's value is the account ID set in carregarContas.
            campoIdConta.setText(extrairValorItemSelecionadoCombo(comboConta).getValor().toString());
        } else
        {
            campoIdConta.setText("");
        }
    }//GEN-LAST:event_atualizarIdConta

    /**
     * Enter in the account combo moves focus on.
     */
    private void aoPressionarTeclaContaCombo(KeyEvent evt)//GEN-FIRST:event_aoPressionarTeclaContaCombo
    {//GEN-HEADEREND:event_aoPressionarTeclaContaCombo
        avancarComEnter(evt.getKeyChar());
    }//GEN-LAST:event_aoPressionarTeclaContaCombo

    /**
     * Copies up to the first 14 characters of the selected label into the formatted ficha field. It then
     * refreshes the convênio state first, and the contract panel second.
     */
    private void aoSelecionarFicha(ActionEvent evt)//GEN-FIRST:event_aoSelecionarFicha
    {//GEN-HEADEREND:event_aoSelecionarFicha
        if (comboFicha.getSelectedItem() != null)
        {
            campoIdFicha.setText(extrairValorItemSelecionadoCombo(comboFicha).getValor().toString());

            String rotulo = comboFicha.getSelectedItem().toString();
            // Labels shorter than 14 characters are copied whole, so substring never runs past the
            // end.
            campoFichaFormatada.setText(rotulo.substring(0, Math.min(14, rotulo.length())));

            boolean ehConvenio = carregarDadosFicha();
            boolean ehLicitacao = ehReceitaEspecial();
            // The panel is shown when either the receita code or the ficha's CONVENIO flag demands
            // a convênio.
            painelConvenio.setVisible(ehConvenio || fichaExigeConvenio());
            painelContrato.setVisible(ehLicitacao);
        } else
        {
            campoIdFicha.setText("");

            campoFichaFormatada.setText("");
        }
    }//GEN-LAST:event_aoSelecionarFicha

    /**
     * Enter in the ficha combo moves focus on.
     */
    private void aoPressionarTeclaFicha(KeyEvent evt)//GEN-FIRST:event_aoPressionarTeclaFicha
    {//GEN-HEADEREND:event_aoPressionarTeclaFicha
        avancarComEnter(evt.getKeyChar());
    }//GEN-LAST:event_aoPressionarTeclaFicha

    /**
     * Finds the combo item matching the typed ficha code, then refreshes the convênio panel from
     * the selection.
     */
    private void aoSairCampoFicha(FocusEvent evt)//GEN-FIRST:event_aoSairCampoFicha
    {//GEN-HEADEREND:event_aoSairCampoFicha
        Util.buscarItemCombo(campoFichaFormatada.getText(), comboFicha);
        boolean ehConvenio = carregarDadosFicha();
        painelConvenio.setVisible(ehConvenio || fichaExigeConvenio());
    }//GEN-LAST:event_aoSairCampoFicha

    /**
     * Enter in the formatted ficha field moves focus on.
     */
    private void aoPressionarTeclaCampoFicha(KeyEvent evt)//GEN-FIRST:event_aoPressionarTeclaCampoFicha
    {//GEN-HEADEREND:event_aoPressionarTeclaCampoFicha
        avancarComEnter(evt.getKeyChar());
    }//GEN-LAST:event_aoPressionarTeclaCampoFicha

    private void aoSoltarTeclaCampoFicha(KeyEvent evt)//GEN-FIRST:event_aoSoltarTeclaCampoFicha
    {//GEN-HEADEREND:event_aoSoltarTeclaCampoFicha

    }//GEN-LAST:event_aoSoltarTeclaCampoFicha

    /**
     * Selects the ficha by the typed ID, then shows the contract panel and the convênio panel as
     * the ficha requires.
     */
    private void aoSairIdFicha(FocusEvent evt)//GEN-FIRST:event_aoSairIdFicha
    {//GEN-HEADEREND:event_aoSairIdFicha
        ModeloCadastro.selecionarItemCombo(comboFicha, Util.parseSqlInt(campoIdFicha.getText()));

        boolean ehLicitacao = ehReceitaEspecial();
        painelContrato.setVisible(ehLicitacao);

        boolean ehConvenio = carregarDadosFicha();
        painelConvenio.setVisible(ehConvenio || fichaExigeConvenio());
    }//GEN-LAST:event_aoSairIdFicha

    /**
     * Enter in the ficha ID field moves focus on.
     */
    private void aoPressionarTeclaIdFicha(KeyEvent evt)//GEN-FIRST:event_aoPressionarTeclaIdFicha
    {//GEN-HEADEREND:event_aoPressionarTeclaIdFicha
        avancarComEnter(evt.getKeyChar());
    }//GEN-LAST:event_aoPressionarTeclaIdFicha

    private void aoSoltarTeclaIdFicha(KeyEvent evt)//GEN-FIRST:event_aoSoltarTeclaIdFicha
    {//GEN-HEADEREND:event_aoSoltarTeclaIdFicha

    }//GEN-LAST:event_aoSoltarTeclaIdFicha

    /**
     * Enter in the code field moves focus on.
     */
    private void aoPressionarTeclaCodigo(KeyEvent evt)//GEN-FIRST:event_aoPressionarTeclaCodigo
    {//GEN-HEADEREND:event_aoPressionarTeclaCodigo
        avancarComEnter(evt.getKeyChar());
    }//GEN-LAST:event_aoPressionarTeclaCodigo

    /**
     * Also warns for an empty contract field, because contratoExiste treats a blank number as
     * missing.
     */
    private void validarContratoAoSair(FocusEvent evt)//GEN-FIRST:event_validarContratoAoSair
    {//GEN-HEADEREND:event_validarContratoAoSair
        if (!contratoExiste())
        {
            Util.mensagemAlerta("Contrato não esta cadastrado!");
        }
    }//GEN-LAST:event_validarContratoAoSair

    private void aoPressionarTeclaContrato(KeyEvent evt)//GEN-FIRST:event_aoPressionarTeclaContrato
    {//GEN-HEADEREND:event_aoPressionarTeclaContrato

    }//GEN-LAST:event_aoPressionarTeclaContrato

    private void aoSoltarTeclaContrato(KeyEvent evt)//GEN-FIRST:event_aoSoltarTeclaContrato
    {//GEN-HEADEREND:event_aoSoltarTeclaContrato

    }//GEN-LAST:event_aoSoltarTeclaContrato

    /**
     * Selects the whole date on focus so typing replaces it instead of inserting into it.
     */
    private void selecionarData(FocusEvent evt)//GEN-FIRST:event_selecionarData
    {//GEN-HEADEREND:event_selecionarData
        campoData.selectAll();
    }//GEN-LAST:event_selecionarData

    private void aoSairData(FocusEvent evt)//GEN-FIRST:event_aoSairData
    {//GEN-HEADEREND:event_aoSairData
    }//GEN-LAST:event_aoSairData

    /**
     * Enter in the date field moves focus on.
     */
    private void aoPressionarTeclaData(KeyEvent evt)//GEN-FIRST:event_aoPressionarTeclaData
    {//GEN-HEADEREND:event_aoPressionarTeclaData
        avancarComEnter(evt.getKeyChar());
    }//GEN-LAST:event_aoPressionarTeclaData

    /**
     * Once exactly two digits (the day) have been typed, appends the period month padded to two
     * digits and the exercise year. For example typing "15" while the period month is 4 sets the
     * text to "15", then "04", then the exercise year, which the mask shows as a full date.
     */
    private void completarAnoData(KeyEvent evt)//GEN-FIRST:event_completarAnoData
    {//GEN-HEADEREND:event_completarAnoData
        if (Util.desmascarar("  /  /    ", campoData.getText()).length() == 2)
        {
            campoData.setText(campoData.getText().substring(0, 2) + Util.formatar("00", Byte.valueOf(AccountingDialogs.PeriodKey.month)) + AccountingDialogs.exercicio);
        }
    }//GEN-LAST:event_completarAnoData

    /**
     * Saves and closes; on a failed validation salvar returns early and the panel stays open.
     */
    private void salvarEFechar(ActionEvent evt)//GEN-FIRST:event_salvarEFechar
    {//GEN-HEADEREND:event_salvarEFechar
        salvar(true);
    }//GEN-LAST:event_salvarEFechar

    /**
     * Closes without saving; fechar also runs the callback.
     */
    private void cancelar(ActionEvent evt)//GEN-FIRST:event_cancelar
    {//GEN-HEADEREND:event_cancelar
        fechar();
    }//GEN-LAST:event_cancelar

    /**
     * Passes the help page address to Util.abrirURL.
     */
    private void abrirAjuda(MouseEvent evt)//GEN-FIRST:event_abrirAjuda
    {//GEN-HEADEREND:event_abrirAjuda
        Util.abrirURL("http://www2.nortiva.example/helpwiki/index.php/Contabilidade/Restituição de Receitas");
    }//GEN-LAST:event_abrirAjuda

    /**
     * Appends a grid row through the helper so the insert checks still apply.
     */
    private void inserirItem(MouseEvent evt)//GEN-FIRST:event_inserirItem
    {//GEN-HEADEREND:event_inserirItem
        tabelaTeclas.invocarInserir();
    }//GEN-LAST:event_inserirItem

    /**
     * Removes the selected grid row through the helper so removed stored rows are queued for
     * deletion.
     */
    private void removerItem(MouseEvent evt)//GEN-FIRST:event_removerItem
    {//GEN-HEADEREND:event_removerItem
        tabelaTeclas.invocarRemover();
    }//GEN-LAST:event_removerItem

    /**
     * Saves the record and opens the cheque printing dialog.
     */
    private void clicarImprimirCheques(MouseEvent evt)//GEN-FIRST:event_clicarImprimirCheques
    {//GEN-HEADEREND:event_clicarImprimirCheques
        abrirImpressaoCheques();
    }//GEN-LAST:event_clicarImprimirCheques
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton botaoCancelar;
    private JButton botaoSalvar;
    private JCheckBox checkBaixa;
    private JLabel labelData;
    private JLabel labelCodigo;
    private JLabel labelFicha;
    private JLabel labelBanco;
    private JLabel labelConvenio;
    private JLabel labelContrato;
    private JScrollPane scrollItens;
    private JSeparator separador;
    private JTable tabelaItens;
    /**
     * Public so callers can reach the help link directly.
     */
    public EddyLinkLabel linkAjuda;
    /**
     * Public so callers can reach the print link; configurarConsulta hides it in read-only mode.
     */
    public EddyLinkLabel linkImprimir;
    /**
     * Public so callers can reach the insert link; configurarConsulta hides it in read-only mode.
     */
    public EddyLinkLabel linkInserir;
    /**
     * Public so callers can reach the remove link; configurarConsulta hides it in read-only mode.
     */
    public EddyLinkLabel linkRemover;
    /**
     * Holds Salvar & Fechar, Cancelar and the help link; hidden in read-only mode.
     */
    private JPanel painelBotoes;
    /**
     * Shown only when ehReceitaEspecial selects the ficha's receita code.
     */
    private JPanel painelContrato;
    /**
     * Shown when the ficha requires a convênio by its receita code or its CONVENIO flag.
     */
    private JPanel painelConvenio;
    private EddyNumericField campoCodigo;
    private JTextField campoIdConta;
    private JTextField campoIdFicha;
    private EddyFormattedTextField campoFichaFormatada;
    /**
     * Holds Valor items whose value is the account ID.
     */
    private JComboBox comboConta;
    private EddyFormattedTextField campoContrato;
    private EddyFormattedTextField campoConvenio;
    private EddyFormattedTextField campoData;
    /**
     * Holds Valor items whose value is the ficha ID, cast to Integer wherever the selection is
     * read.
     */
    private JComboBox comboFicha;
    // End of variables declaration//GEN-END:variables

}
