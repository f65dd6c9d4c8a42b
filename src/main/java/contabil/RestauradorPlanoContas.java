/*
 * Rebuilds rows of CONTABIL_PLANO_CONTA from the "antes" XML snapshots kept in usuario_rotina for
 * that table, for operation code 2 within a fixed time window. Each snapshot's first XML element
 * is turned into an INSERT with one placeholder per child field, and every value is bound as a
 * string. All inserts share one transaction that is committed and closed at the end. A row that
 * fails to parse or insert is printed and skipped, and the loop goes on with the next one.
 */
package contabil;

import componente.Acesso;
import componente.Util;

import eddydata.xml.Campo;
import eddydata.xml.ParserBasico;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class RestauradorPlanoContas 
{
	public static void corrigirPlanoContas(Acesso acesso)
	{
            String sql =  "select antes from usuario_rotina where " +
                            "alvo = 'CONTABIL_PLANO_CONTA' and horario " +
                            "between '2010-01-15 00:00:00' and '2010-01-19 23:59:59' and operacao = 2";
		
            try
            {
                // One connection is used for every insert, so a single commit in the finally
                // applies them all.
                Connection conexao = acesso.novaTransacao();
		
                try
                {
                    ResultSet resultado = conexao.createStatement().executeQuery(sql);
	
                    while (resultado.next())
                    {
                        // Wraps each snapshot on its own, so a bad one does not stop the others.
                        try
                        {
                            Campo[] filhos = ParserBasico.lerXml(resultado.getString(1))[0].getFilhos();

                            StringBuffer buffer = new StringBuffer("insert into CONTABIL_PLANO_CONTA (");
                            StringBuffer valores = new StringBuffer("(");
                            // Column names and placeholders are built side by side. Two fields A
                            // and B give "insert into CONTABIL_PLANO_CONTA (A, B) values (?, ?)".
                            for (Campo campo : filhos)
                            {
                                buffer.append(campo.getNomeCampo() + ", ");//append names
                                valores.append("?, " );//append value
                            }
                            // Removes the trailing ", " left after the last name and after the
                            // last placeholder.
                            buffer.delete(buffer.length()-2, buffer.length());//rtrim names
                            valores.delete(valores.length()-2, valores.length());//rtrim values
                            valores.append(")");

                            buffer.append(") values " + valores.toString());
                            String sqlInsercao = buffer.toString();//string insert
                            Object registroInsercao = null;
                            Object atributosCompiladosInsercao = null;
                            PreparedStatement comandoInsercao = conexao.prepareStatement(sqlInsercao);//conexao é uma objeto de banco
                            try
                            {
                            boolean idPlanoNull = false;
                            for (int idx = 0; idx < filhos.length; idx++)
                            {
                                // A snapshot with a null id_plano stops the binding and is never
                                // executed, so the statement never runs with parameters still
                                // unbound.
                                if (filhos[idx].getNomeCampo().equalsIgnoreCase("id_plano") &&
                                    filhos[idx].getConteudo() == null)
                                {
                                        idPlanoNull = true;
                                        break;
                                }
                                comandoInsercao.setString(idx+1, filhos[idx].getConteudo());
                            }
                            if (!idPlanoNull)
                            {
                                comandoInsercao.executeUpdate();
                            }
                            } finally
                            {
                                comandoInsercao.close();
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
		} finally {
	        conexao.commit();
		conexao.close();
                }
            } catch (Exception e) {
		Util.erro("Falha ao corrigir.", e);
            }
	}
}
