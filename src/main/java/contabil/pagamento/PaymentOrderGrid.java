/*
 * A search-and-list screen for payment orders of the current body, fiscal year and month, built on
 * ModeloAbstratoBusca. The base class calls the overrides here for the grid SQL, column titles,
 * filters, ordering and primary key. getSql adds two filters that go through order items, by
 * supplier and by commitment. Insert and edit replace the grid with a CadastroOrdemPagto form, and
 * that form's callback removes it, shows the grid again and refills it. Editing and deleting are
 * gated by the closed-month check, the FEBRABAN/OBN601 export flags and the BAIXADO (paid) flag.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

import contabil.AccountingDialogs;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.util.List;

import javax.swing.JOptionPane;

public class PaymentOrderGrid extends ModeloAbstratoBusca {
    /**
     * Run by aoFechar when the screen closes; it may be null.
     */
    private Callback onClose;
    /**
     * Kept for the direct queries and statements this class runs outside the base grid loading.
     */
    private Acesso acesso;

    @SuppressWarnings("unchecked")
	private boolean isMonthClosed() {
        // The closing check uses the month of AccountingDialogs.PeriodKey. The warning is shown
        // here, and true means the action must stop.
        boolean encerrado = Funcao.mesEncerradoContabil(getTransacao(), 
        		AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, 
                AccountingDialogs.PeriodKey.month);
        if (encerrado) {
            JOptionPane.showMessageDialog(null, "Mês encerrado!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return true;
        }
        return false;
    }
	
	/**
     * Verifica se o perfil do usuário é "TESOUREIRO"
     */
    private boolean isTreasurerProfile(int idPerfil){
        // Only the first returned row is read, and the match against "TESOUREIRO" is exact and
        // case-sensitive. An unknown profile id, which returns no row, gives false.
        String sql = "SELECT NOME FROM USUARIO_PERFIL\n"+
        		"WHERE ID_PERFIL = " + idPerfil;
        
        EddyDataSource.Query query = acesso.newQuery(sql);
        
        if (query.next()){
            if (query.getString(1).equals("TESOUREIRO")){
                return true;
            }else{
                return false;
            }
        }else{
            return false;    
        }
        
    }

    public PaymentOrderGrid(Acesso acesso, final Callback callback) {
        super(acesso, "Ordem Pagamento");

        super.setExibirItensParcialmente(true);

        this.acesso = acesso;
        onClose = callback;

        // The submenu asks for the selected order through getIdOrdem. That method returns the
        // first key column, ID_ORDEM, or -1 when no row is selected.
        addSubmenu(new OrdemPagtoPanel(acesso, new OrdemPagtoPanel.Callback2() {
            @Override
            public int getIdOrdem() {
                String chave[] = getChaveSelecao();

                if (chave != null) {
                    return Integer.parseInt(chave[0]);
                } else {
                    return -1;
                }
            }

            @Override
            public void close() {
                throw new UnsupportedOperationException("Not supported yet.");
            }
        }, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio));

        // Turns the "S"/other flag values of columns 4 to 6 into booleans so they can use Boolean
        // renderers. For example, BAIXADO "S" gives true, while "N" or null gives false. Values in
        // every other column pass through unchanged.
        super.addExternalFilter(new EddyTableModel.ExternalFilter() {
            @Override
            public Object filter(EddyTableModel model, Object valor, int linha, int coluna) {
                switch (coluna) {
                    case 4: // baixado
                        return (valor != null && valor.equals("S") ? true : false);
                    case 5: // exportado febraban
                        return (valor != null && valor.equals("S") ? true : false);
                    case 6: // exportado obn 601
                        return (valor != null && valor.equals("S") ? true : false);

                }

                return valor;
            }
        });

        // Runs a database check for each row, so the cost grows with the number of listed orders.
        // Row i of the model is paired with element i of listaInformado, whose first entry is
        // ID_ORDEM.
        super.setCalcularGrid(new CalcularGrid() {
            @Override
            public void calcular(EddyTableModel tableModel, List listaInformado) {
                for (int i = 0; i < tableModel.getRowCount(); i++) {
                    String detalhes[] = (String[]) listaInformado.get(i);
                    int idOrdem = Integer.parseInt(detalhes[0]);
                    // ordens com transferência aparecem em vermelho
                    if (Funcao.possuiTransferenciaOP(getTransacao(), idOrdem, 
                    		AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio)) {
                        tableModel.getRow(i).setRowForeground(Color.RED);
                        tableModel.fireTableRowsUpdated(i, i);
                    }
                }

            }
        });
        
        // Called last, so the first fill already has the external filter and the row colouring in
        // place.
        preencherGrid();
    }

    @Override
    @SuppressWarnings("unchecked")
	protected void iniciarGrid() {
        super.iniciarGrid();

        // Columns 4 to 6 must be the same indexes the external filter converts to Boolean.
        // Otherwise the Boolean renderer would receive the raw "S"/"N" strings.
        tblListagem.getColumnModel().getColumn(4).setCellRenderer(tblListagem.getDefaultRenderer(Boolean.class));
        tblListagem.getColumnModel().getColumn(5).setCellRenderer(tblListagem.getDefaultRenderer(Boolean.class));
        tblListagem.getColumnModel().getColumn(6).setCellRenderer(tblListagem.getDefaultRenderer(Boolean.class));
    }

    @Override
    protected String condicoesSqlGrid() {
        // Limits rows to the current body (quoted as text), the fiscal year, and the month of the
        // order date. With PeriodKey.month = 3, only orders dated in March of that year's data are
        // listed.
        return "O.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND "
                + "O.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND "
                + "EXTRACT(MONTH FROM O.DATA) = " + AccountingDialogs.PeriodKey.month;
    }

    @Override
    protected String getOrderGroupBy() {
        return null;
    }

    @Override
    protected void inserir() {
        if (isMonthClosed()) {
            return;
        }
        final PaymentOrderGrid grid = this;
        // A null key makes the form start a new order rather than load an existing one.
        final CadastroOrdemPagto cadastro = new CadastroOrdemPagto(acesso, null);
        // When the form finishes, it is taken off the panel and the grid and main menu come back.
        // The grid is refilled so a new order appears.
        cadastro.setCallback(new Callback() {
            @Override
            public void acao() {
                remove(cadastro);
                exibirGrid(true);
                preencherGrid();
                grid.pnlMenuPrincipal.setVisible(true);
            }
        });
        // The grid and main menu stay hidden while the form is open, so only one of them is in use
        // at a time.
        exibirGrid(false);
        add(cadastro);
        cadastro.setVisible(true);
        cadastro.requestFocus();
        super.pnlMenuPrincipal.setVisible(false);
    }

    @Override
    protected void alterar() {
        if (isMonthClosed()) {
            return;
        }
        
        // chave is null when no row is selected. Both export checks then skip, and the user gets
        // the "Selecione um item!" warning further down.
        String chave[] = getChaveSelecao();
        
        // An order exported to FEBRABAN always raises the alert. Editing then goes on only for the
        // logins "supervisor" or "EDDYDATA", in any case, or for a treasurer profile.
        if(chave != null && wasExportedFebraban(Integer.parseInt(chave[0]))){
        	Util.mensagemAlerta("A OP selecionada foi exportada para o banco (arquivo de remessa) - FEBRABAN!");
        	
        	if(!AccountingDialogs.RefData.login.equalsIgnoreCase("supervisor") && 
        	   !AccountingDialogs.RefData.login.equalsIgnoreCase("EDDYDATA") &&
        	   !isTreasurerProfile(AccountingDialogs.RefData.idPerfil)){
            	return;    
            }
        	
        }
        
        // Same rule for the OBN601 flag. An order carrying both flags shows both alerts, and the
        // user must pass the access check twice.
        if(chave != null && wasExportedObn601(Integer.parseInt(chave[0]))){
        	Util.mensagemAlerta("A OP selecionada foi exportada para o banco (arquivo de remessa) - OBN601!");
        	
        	if(!AccountingDialogs.RefData.login.equalsIgnoreCase("supervisor") &&
        	   !AccountingDialogs.RefData.login.equalsIgnoreCase("EDDYDATA") &&
        	   !isTreasurerProfile(AccountingDialogs.RefData.idPerfil)){
            	return;    
            }
        	
        }
        
        if (chave == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {
            final PaymentOrderGrid grid = this;
            final CadastroOrdemPagto cadastro = new CadastroOrdemPagto(acesso, chave);
            cadastro.setCallback(new Callback() {
                @Override
                public void acao() {
                    remove(cadastro);
                    exibirGrid(true);
                    grid.pnlMenuPrincipal.setVisible(true);
                    preencherGrid();
                }
            });

            // A paid order still opens, but the form is put in read-only mode with the given
            // message.
            if (isPaid()) {
                cadastro.informarModoLeitura("A ordem de pagamento selecionada já foi baixada!");
            }

            exibirGrid(false);
            add(cadastro);
            cadastro.setVisible(true);
            cadastro.requestFocus();
            super.pnlMenuPrincipal.setVisible(false);
        }
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_ORDEM_PAGTO";
    }

    @Override
    protected String[] getGridColunas() {
        // Column positions here must line up with the SELECT in getGridSql and with indexes 4 to 6
        // used by the filter and the renderers.
        return new String[]{"Nº", "Data", "Conta Bancária", "Total", "Baixado", "Exp. FEBRABAN", "Exp. OBN 601(BB)"};
    }

    @Override
    protected String getGridSql() {
        // The third column joins bank name, account name and account number into one label. The
        // fourth sums the order's item values through a correlated subquery, so an order with no
        // items gets a NULL total.
        String query =
                "SELECT O.ID_ORDEM, O.DATA, B.NOME||' '||C.NOME||' - '||C.NUMERO,\n"
                + "(SELECT SUM(IO.VALOR) FROM CONTABIL_ORDEM_ITEM IO\n"
                + "WHERE IO.ID_ORDEM = O.ID_ORDEM AND IO.ID_ORGAO = O.ID_ORGAO AND IO.ID_EXERCICIO = O.ID_EXERCICIO), O.BAIXADO, O.EXPORTADO_FEBRABAN, O.EXPORTADO_OBN601, "
                + "O.ID_EXERCICIO, O.ID_ORGAO\n"
                + "FROM CONTABIL_ORDEM_PAGTO O\n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = O.ID_CONTA AND C.ID_ORGAO = O.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO";

        return query;
    }

    protected String[] getGridDetalhes() {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{95, 110, 850, 150, 80, 80};
    }

    @Override
    protected String[] getFiltrarNomes() {
        // Entries are matched by index with getFiltrarCampos and getFiltrarTipo. Indexes 3 and 4
        // (supplier and commitment) are built by getSql instead of by the base class.
        return new String[]{"Nº", "DATA", "CONTA BANCÁRIA", "FORNECEDOR", "Nº EMPENHO"};
    }

    @Override
    protected String getSql() {
        String sql = "";
        String sql1 = getGridSql();

        // Case 3 does a prefix match on the supplier name: the text is trimmed, uppercased and
        // followed by %, so "silva " becomes 'SILVA%'. Case 4 extracts an integer from the text
        // and compares it to E.ID_EMPENHO. Both append condicoesSqlGrid, so the body, year and
        // month limits still apply.
        switch (txtFiltrar.getSelectedIndex()) {
            case 3:
                sql = sql1 + "\nWHERE O.ID_ORDEM in\n"
                        + "(select distinct I.ID_ORDEM from CONTABIL_ORDEM_ITEM I\n"
                        + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = I.ID_REGEMPENHO "
                        + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO "
                        + "where I.ID_ORDEM = O.ID_ORDEM and I.ID_EXERCICIO = O.ID_EXERCICIO and I.ID_ORGAO = O.ID_ORGAO\n"
                        + "and upper(F.NOME) like " + Util.quotarStr((txtBuscar.getText().trim().toUpperCase() + "%")) + ") and "
                        + this.condicoesSqlGrid() + "\n";
                break;
            case 4:
                sql = sql1 + "\nWHERE O.ID_ORDEM in\n"
                        + "(select distinct I.ID_ORDEM from CONTABIL_ORDEM_ITEM I\n"
                        + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = I.ID_REGEMPENHO "
                        + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO "
                        + "where I.ID_ORDEM = O.ID_ORDEM and I.ID_EXERCICIO = O.ID_EXERCICIO and I.ID_ORGAO = O.ID_ORGAO\n"
                        + "and upper(E.ID_EMPENHO) = " + Util.extrairInteiro(txtBuscar.getText()) + ") and "
                        + this.condicoesSqlGrid() + "\n";
                break;
            default:
                // All other filter indexes use the base class, which builds the condition from
                // getFiltrarCampos.
                sql = super.getSql();
        }
        return sql;
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[]{"O.ID_ORDEM", "O.DATA", "C.ID_CONTA", "FORNECEDOR", "EMPENHO"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        return new int[]{4, 91, 4, 12, 12};
    }

    @Override
    protected String[] getOrdenarNomes() {
        return new String[]{"Nº", "DATA", "CONTA BANCÁRIA"};
    }

    @Override
    protected String[] getOrdenarCampos() {
        // Sorting by number is descending, so the newest orders come first.
        return new String[]{"O.ID_ORDEM DESC", "O.DATA", "C.ID_CONTA"};
    }

    @Override
    protected String[] getChavePrimaria() {
        // getChaveSelecao returns values in this order. That is why chave[0] is used as ID_ORDEM,
        // chave[1] as the year and chave[2] as the body in the methods below.
        return new String[]{"ID_ORDEM", "ID_EXERCICIO", "ID_ORGAO"};
    }

    @SuppressWarnings("unchecked")
	private boolean isPaid() {
        // Reads the current grid selection, not a key passed in, so a row must be selected. The
        // query must also return at least one row for get(0) to succeed.
        String chave[] = getChaveSelecao();
        String sql = "SELECT BAIXADO FROM CONTABIL_ORDEM_PAGTO\n"
                + "WHERE ID_ORDEM = " + chave[0] + " AND ID_EXERCICIO = " + chave[1] + " AND ID_ORGAO = " + chave[2];
        List<Object[]> matriz = acesso.getMatrizPura(sql);
        String baixado = Util.extrairStr(matriz.get(0)[0]);
        if (baixado.equals("S")) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean remover(String[] chave) {
        // Returning false stops the deletion. A closed month or a paid order blocks it.
        if (isMonthClosed()) {
            JOptionPane.showMessageDialog(this, "Mês encerrado!", "Atençã", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        if (isPaid()) {
            JOptionPane.showMessageDialog(this, "Essa ordem de pagamento foi baixada!", "Atençã", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    @Override
    protected void aoFechar() {
        if (onClose != null) {
            onClose.acao();
        }
    }

    @Override
    protected void antesRemover(String[] chave) {
        // Deletes every item row of the order, matched on all three key columns. A failure is
        // reported with the last database message; the method has no return value to signal it to
        // the caller.
        String sql = "DELETE FROM CONTABIL_ORDEM_ITEM WHERE ID_ORDEM = " + chave[0]
                + " AND ID_EXERCICIO = " + chave[1] + " AND ID_ORGAO = " + chave[2];
        if (!acesso.executarSQL(sql)) {
            Util.erro("Falha ao remover itens da Ordem de Pagamento", acesso.getUltimaMensagem());
        }
    }
    
    /**
     * The order is looked up by id together with the current body and fiscal year from
     * AccountingDialogs, not by the selected row's other key columns. Only the value "S" counts as
     * exported.
     */
    private boolean wasExportedFebraban(int idOrdem){

    	String sql = "select EXPORTADO_FEBRABAN from CONTABIL_ORDEM_PAGTO "
    			+ "WHERE ID_ORDEM = " + idOrdem 
    			+ " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
    			+ " and ID_EXERCICIO = " + AccountingDialogs.exercicio;
    	
    	String result = Util.extrairStr(acesso.getPrimeiroValorStr(getTransacao(), sql));	
    	
    	if(result.equals("S")){
    		return true;    
        }else{
            return false;
        }
    
    }
    
    /**
     * Mirrors wasExportedFebraban, but reads the EXPORTADO_OBN601 column.
     */
    private boolean wasExportedObn601(int idOrdem){

    	String sql = "select EXPORTADO_OBN601 from CONTABIL_ORDEM_PAGTO "
    			+ "WHERE ID_ORDEM = " + idOrdem 
    			+ " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
    			+ " and ID_EXERCICIO = " + AccountingDialogs.exercicio;
    	
    	String result = Util.extrairStr(acesso.getPrimeiroValorStr(getTransacao(), sql));	
    	
    	if(result.equals("S")){
    		return true;    
        }else{
            return false;
        }
    }
    
}
