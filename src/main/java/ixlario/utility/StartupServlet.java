package ixlario.utility;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.TimerTask;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import utility.CommonUtil;
import utility.DBOperation;

/**
 * Runs database housekeeping when the web application starts.
 */ 
public class StartupServlet extends HttpServlet {
    public static TimerTask scheduler = null;

	private void removeTempTable(DBOperation dbOP){
		//remove all tables listed in TEMP_TABLE_LIST and clear the entries.
		ResultSet rs = null;
		Vector vDropList = new Vector();
		
		try{
			rs = dbOP.executeQuery("select TABLE_NAME from TEMP_TABLE_LIST");
			while(rs.next())
				vDropList.addElement("drop table "+rs.getString(1)); //put it in vector and call remove from vector.

			rs.close();
			while(vDropList.size() > 0)
				dbOP.executeUpdateWithTrans((String)vDropList.remove(0),null, null, false); 
			//delete from temp table list...
			dbOP.executeUpdateWithTrans("delete from TEMP_TABLE_LIST",null, null, false);
		}catch(Exception e){
			e.printStackTrace();
			//may be ignore the exception -- it is possible that the table may not exists.
		}
	}

    public void init() throws ServletException{
        super.init();
        
        autoUpdateDB();
    }
    

    private void setColorScheme(DBOperation dbOP){
    	try{
    		String strIsSchool = (new CommonUtil()).getIsSchool(dbOP);
			ResultSet rs = null;
			rs = dbOP.executeQuery("select MODULE_REF,LINKS_PG_COLOR,PG_BKG_COLOR,PG_HEADER_FOOTER from color_scheme");
			while(rs.next())
				System.setProperty("SB_"+strIsSchool+rs.getString(1), rs.getString(2)+rs.getString(3)+rs.getString(4));
			rs.close();
    	}catch(Exception e){}
    }
    
    private void autoUpdateDB(){
        DBOperation dbOP = null;
        try{
        	dbOP = new DBOperation();
				
			removeTempTable(dbOP);
			
			new CreateTableHIS(dbOP);
			setColorScheme(dbOP);
		}catch (SQLException sqlE) {
			return;
        }finally{
			if (dbOP != null)
                dbOP.cleanUP();
        }   
		
    }
}
