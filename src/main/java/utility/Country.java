package utility;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashSet;
import java.util.Locale;

/**
 * Fills COUNTRY (COUNTRY_INDEX smallint, COUNTRY_NAME) with the ISO 3166 countries known to Java.
 * The index is fixed by the 2 letter code (AA = 1 .. ZZ = 676), so it does not change between runs.
 * Only missing rows are inserted; a missing table or any error is ignored.
 */
public class Country{
	public Country(DBOperation dbOP){
		HashSet hsIndex = new HashSet();
		HashSet hsName = new HashSet();
		ResultSet rs = null;
		try{
			rs = dbOP.executeQuery("select COUNTRY_INDEX, COUNTRY_NAME from COUNTRY");
			while(rs.next()){
				hsIndex.add(Integer.valueOf(rs.getInt(1)));
				hsName.add(String.valueOf(rs.getString(2)).toLowerCase());
			}
			rs.close();
		}catch(Exception e){
			return;//COUNTRY not created yet.
		}
		try(PreparedStatement pstmt = dbOP.getPreparedStatement("insert into COUNTRY (COUNTRY_INDEX,COUNTRY_NAME) values (?,?)")){
			String[] astrCode = Locale.getISOCountries();
			for(int i = 0; i < astrCode.length; ++i){
				int iIndex = (astrCode[i].charAt(0) - 'A') * 26 + (astrCode[i].charAt(1) - 'A') + 1;
				String strName = new Locale("", astrCode[i]).getDisplayCountry(Locale.ENGLISH);
				if(hsIndex.contains(Integer.valueOf(iIndex)) || hsName.contains(strName.toLowerCase()))
					continue;
				try{
					pstmt.setShort(1, (short)iIndex);
					pstmt.setString(2, strName);
					pstmt.executeUpdate();
				}catch(Exception e){}
			}
		}catch(Exception e){}
	}
}
