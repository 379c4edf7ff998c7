package ixlario.utility;

import java.sql.SQLException;
import java.util.Vector;

import utility.Country;
import utility.DBOperation;

/**
 * Sets up the HIS schema on first use. Constructing it runs the table creation, then builds a
 * Country with the same DBOperation. The statements are SQL Server T-SQL (IDENTITY, nvarchar,
 * ntext, smalldatetime, money), so they only run on that dialect.
 */
public class CreateTableHIS{
  public CreateTableHIS(DBOperation dbOP){
        this.createBasicTable(dbOP);
	    // Country is built after createBasicTable returns on both paths, whether the tables were
	    // already there or were just created, so it always runs against the tables that method
	    // makes.
	    new Country(dbOP);
  }

  /**
   * Creates the tables only when the probe below fails. The statements run in list order, one call
   * each.
   */
  private void createBasicTable(DBOperation dbOP){
    //tables already exist when this query succeeds
    try{
	// The probe checks HIS_MED_ROUTE because it is the first table in
	// getMasterFileTableCreateQuery2. If that table is renamed, moved or dropped from the list,
	// every startup runs the whole list again. Any SQLException, not only a missing table, falls
	// through to creation.
	String strTester = "select count(*) from HIS_MED_ROUTE";
	dbOP.executeQuery(strTester);
	return;
    }catch(SQLException sqlE){ }
    
    Vector vQueryList = new  Vector();
    vQueryList.addAll(this.getMasterFileTableCreateQuery2());
    for(int i = 0; i < vQueryList.size(); ++i){
      // The return value is ignored, so the loop moves on to the next statement whatever this call
      // reports.
      dbOP.executeUpdateWithTrans((String)vQueryList.elementAt(i),null,null,false);
    }
  }	

  /**
   * Returns the statements in the order they must run. Each insert comes after the CREATE TABLE of
   * its own table. The admin seed rows come last because they write into USER_TABLE, LOGIN_INFO
   * and USER_AUTH_LIST, which are created above.
   */
  private Vector getBasicTableCreateQuery(){
      Vector vQueryList = new Vector();
      String strQuery = null;
      
      strQuery = "CREATE TABLE SYS_INFO (SCHOOL_NAME nvarchar(256), SCHOOL_ADDRESS ntext, LINE1 nvarchar(64), LINE2 nvarchar(64), "+
          "LINE3 nvarchar(64), LINE4 nvarchar(64), LINE5 nvarchar(64), INFO1 nvarchar(64),INFO2 nvarchar(64),INFO3 "+
          "nvarchar(64),INFO4 nvarchar(64),INFO5 nvarchar(64), " +
          "SCHOOL_INDEX nvarchar(32), DATE_OF_INSTAL smalldatetime,END_OF_INSTAL smalldatetime," +
          "REMARK ntext,PERSON_INCHARGE ntext,ADDITIONAL_INFO ntext)";
      vQueryList.addElement(strQuery);
    
      strQuery = "CREATE TABLE READ_PROPERTY_FILE (PROP_NAME nvarchar(64),PROP_VAL nvarchar(128),"+
                "IS_HIGHER_EDU tinyint,HELP_TYPE nvarchar(32),PROP_DESC nvarchar(512))";
      vQueryList.addElement(strQuery);

      strQuery = "CREATE TABLE ID_TRACK_HIS (ID_COUNT int,ID_CODE varchar(6),YEAR_ smallint)";
      vQueryList.addElement(strQuery);

      // This key is bigint, unlike the int identity keys of the other history tables, which stop
      // at 2,147,483,647 rows.
      strQuery = "CREATE TABLE LOGIN_ACCESS_HIST (ACCESS_HIST_INDEX  bigint  IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                    "USER_INDEX INT,MOD_NAME nvarchar(64),SUB_MOD_NAME nvarchar(128),PAGE_ACCESSED nvarchar(64), "+
                    "TIME_IN_LONG bigint, TIME_OF_ACCESS smalldatetime)";
      vQueryList.addElement(strQuery);
      

      strQuery = "CREATE TABLE LAST_ACCESS_HIST (ACCESS_HIST_INDEX int  IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                    "USER_INDEX INT,MOD_SUBMOD_NAME nvarchar(128),PAGE_ACCESSED nvarchar(64), "+
                    "TIME_IN_LONG bigint, TIME_OF_ACCESS smalldatetime)";
      vQueryList.addElement(strQuery);
      strQuery = "CREATE TABLE UNAUTH_ACCESS_HIST (UNAUTH_ACCESS_INDEX  int  IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                    "USER_INDEX INT,MAIN_MOD_INDEX smallint, SUB_MOD_INDEX smallint, PAGE_TRIED nvarchar(64), "+
                    "TIME_OF_ACCESS smalldatetime, IP_ADDRESS nvarchar(16), TIME_IN_LONG bigint)";
      vQueryList.addElement(strQuery);

      strQuery = "CREATE TABLE LOGIN_VALIDITY (LOGIN_VALIDITY_INDEX  int  IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                    "AUTH_TYPE_INDEX smallint, MEM_TYPE_INDEX int, USER_INDEX INT,PWD_NEVER_EXPIRE tinyint, "+
                    "CHNG_PSWD_FIRST_LOGON tinyint, INITIAL_LOGINID nvarchar(6), PASSWORD_VALIDITY tinyint, "+
                    "ENCODED_BY int, CREATE_DATE smallint, IS_DEL tinyint not null default 0,IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // The primary key is ID_NUMBER, not USER_INDEX. A second row with the same ID_NUMBER is
      // rejected, while USER_INDEX only gets IDENTITY numbering with no key constraint on it.
      strQuery = "CREATE TABLE USER_TABLE (USER_INDEX int IDENTITY (1, 1) NOT NULL,AUTH_TYPE_INDEX smallint, MEM_TYPE_INDEX int,"+
                    "ID_NUMBER varchar(32) NOT NULL PRIMARY KEY NONCLUSTERED,ENTRY_STATUS smallint, CURRENT_STATUS smallint, FNAME nvarchar(32),"+
                    "MNAME nvarchar(32),LNAME nvarchar(32),EXPIRE_DATE smalldatetime,"+
                    "CREATE_DATE smalldatetime,IS_DEL tinyint not null default 0,IS_VALID tinyint not null default 1,IS_BASIC_EDU tinyint,"+
                    "BASIC_SCH_INDEX int,BARCODE_ID nvarchar(32), NAME_SUFFIX NVARCHAR(6))";
      vQueryList.addElement(strQuery);

      // USER_INDEX is the key here without IDENTITY, so each user has at most one row and the
      // caller supplies the index.
      strQuery = "CREATE TABLE USER_TABLE_PINCODE (USER_INDEX int NOT NULL PRIMARY KEY NONCLUSTERED,USER_KEY nvarchar(32)," +
                  "NO_OF_RETRY tinyint not null default 0,LAST_MOD_DATE smalldatetime)";
      vQueryList.addElement(strQuery);

      strQuery = "CREATE TABLE USER_STATUS (STATUS_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                    "STATUS nvarchar(24),IS_FOR_STUDENT tinyint not null default 0)";
      vQueryList.addElement(strQuery);

      strQuery = "CREATE TABLE USER_AUTH_LIST (AUTH_LIST_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                    "USER_INDEX int not null, MAIN_MOD_INDEX smallint ,SUB_MOD_INDEX smallint ,READ_WRITE_ACCESS tinyint,"+
                    "IS_VALID tinyint not null default 1,IS_DEL tinyint not null default 0)";
      vQueryList.addElement(strQuery);

      strQuery = "CREATE TABLE SCHOOL_MEM_TYPE (MEM_TYPE_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                 "MEMBER_TYPE nvarchar(32),CREATE_DATE smalldatetime, IS_VALID tinyint not null default 1,"+
                 "IS_STUDENT tinyint not null default 0)";
      vQueryList.addElement(strQuery);

      strQuery = "CREATE TABLE LOGIN_INFO (LOGIN_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,USER_INDEX int,"+
                  "USER_ID nvarchar(32),PASSWORD nvarchar(32),"+
                  "FORGOT_PASS_QUES nvarchar(32),FORGOT_PASS_ANS nvarchar(32),NO_OF_RETRY tinyint not null default 0,"+
                  "EXPIRE_DATE smalldatetime,LAST_RENEW smalldatetime,ALTERNATE_EMAIL nvarchar(64),"+
                  "IS_LOGGEDIN tinyint not null default 0,CREATE_DATE smalldatetime,IS_DEL tinyint not null default 0,"+
                  "IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);
    
      strQuery = "CREATE TABLE LOGIN_LOG (LOGIN_LOG_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,LOGIN_INDEX int,"+
                 "LOGIN_TIME smalldatetime, LOGOUT_TIME smalldatetime,LOGIN_IP nvarchar(16),IS_DEL tinyint not null default 0)";
      vQueryList.addElement(strQuery);

      strQuery = "CREATE TABLE TRANSACTION_DETAIL (TRANS_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                 "LOGIN_LOG_INDEX int,"+
                 "TABLE_AFFECTED nvarchar(32),"+
                 "ACTION char(1),SQL_QUERY ntext,TRANSACTION_TIME smalldatetime,"+
                 "IS_DEL tinyint not null default 0)";
      vQueryList.addElement(strQuery);
      
      // AUTH_TYPE has no identity column, so each seed row sets AUTH_INDEX explicitly, equal to
      // its AUTH_TYPE_INDEX (1, 2, 3, 7, 8).
      strQuery = "CREATE TABLE AUTH_TYPE (AUTH_INDEX smallint not null,AUTH_TYPE_INDEX tinyint,AUTH_TYPE nvarchar(32), "+
                   "CREATE_DATE smalldatetime, IS_DEL tinyint not null default 0)";
      vQueryList.addElement(strQuery);
      vQueryList.addElement("insert into auth_type (AUTH_INDEX,AUTH_TYPE_INDEX,AUTH_TYPE,CREATE_DATE) values (1,1,'Administrator','2007-07-08')");
      vQueryList.addElement("insert into auth_type (AUTH_INDEX,AUTH_TYPE_INDEX,AUTH_TYPE,CREATE_DATE) values (2,2,'Executive','2007-07-08')");
      vQueryList.addElement("insert into auth_type (AUTH_INDEX,AUTH_TYPE_INDEX,AUTH_TYPE,CREATE_DATE) values (3,3,'Admin/Staff','2007-07-08')");
      vQueryList.addElement("insert into auth_type (AUTH_INDEX,AUTH_TYPE_INDEX,AUTH_TYPE,CREATE_DATE) values (7,7,'Physician','2007-07-08')");
      vQueryList.addElement("insert into auth_type (AUTH_INDEX,AUTH_TYPE_INDEX,AUTH_TYPE,CREATE_DATE) values (8,8,'Patient','2007-07-08')");
    
      strQuery = "CREATE TABLE MODULE (MODULE_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,MODULE_NAME nvarchar(64), IS_DEL tinyint not null default 0)";
      vQueryList.addElement(strQuery);
    
      strQuery = "CREATE TABLE SUB_MODULE (SUB_MOD_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,MODULE_INDEX smallint, SUB_MOD_NAME nvarchar(32), IS_DEL tinyint not null default 0)";
      vQueryList.addElement(strQuery);
      
      strQuery = "CREATE TABLE IPFILTER_MODULE (MODULE_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,MODULE_NAME nvarchar(64), IS_DEL tinyint not null default 0)";
      vQueryList.addElement(strQuery);
      
      // In a freshly created, empty IPFILTER_MODULE, IDENTITY(1,1) gives this row MODULE_INDEX 1.
      strQuery = "insert into IPFILTER_MODULE (MODULE_NAME) values ('eDTR(daily time recording)')";
      vQueryList.addElement(strQuery);

      strQuery = "CREATE TABLE IPFILTER_SUB_MODULE (SUB_MOD_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                    "MODULE_INDEX smallint ,SUB_MOD_NAME nvarchar(32) ,IS_DEL tinyint not null default 0)";
      vQueryList.addElement(strQuery);

      strQuery = "CREATE TABLE IPFILTER_VALID_IP (IPFILTER_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,MODULE_INDEX smallint,"+
                    "SUB_MOD_INDEX int, PAGE_URL nvarchar(64),URL_DESC nvarchar(128),"+
                    "IP_ADDRESS nvarchar(16),SEARCH_CON tinyint,IS_DEL tinyint not null default 0)";
      vQueryList.addElement(strQuery);

      strQuery = "CREATE TABLE UNAUTH_ACCESS_IP_HIST (UNAUTH_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                 "USER_INDEX int,MAIN_MOD_INDEX int,SUB_MOD_INDEX int,MAIN_SUB_MOD_NAME nvarchar(256),PAGE_TRIED nvarchar(64),"+
                 "TIME_OF_ACCESS smalldatetime,IP_ADDRESS nvarchar(16))";
      vQueryList.addElement(strQuery);      
      
      strQuery = "CREATE TABLE TEMP_TABLE_LIST (TABLE_NAME nvarchar(128))";
      vQueryList.addElement(strQuery);

      // The colour columns are char(7): '#' plus six hex digits, as in '#004182'.
      strQuery = "CREATE TABLE COLOR_SCHEME (MODULE_REF tinyint,LINKS_PG_COLOR char(7),"+
                  "PG_BKG_COLOR char(7),PG_HEADER_FOOTER char(7),INFO1 char(7),INFO2 char(7),INFO3 char(7),INFO4 char(7),INFO5 nvarchar(32))";
      vQueryList.addElement(strQuery);

      // Nine rows, MODULE_REF 1 to 9, all with the same three colours. The remaining colour
      // columns stay null.
      vQueryList.addElement("insert into color_scheme (MODULE_REF,LINKS_PG_COLOR,PG_BKG_COLOR,PG_HEADER_FOOTER) values" +
                  " (1, '#004182','#46689B','#004488')");
      vQueryList.addElement("insert into color_scheme (MODULE_REF,LINKS_PG_COLOR,PG_BKG_COLOR,PG_HEADER_FOOTER) values" +
                  " (2, '#004182','#46689B','#004488')");
      vQueryList.addElement("insert into color_scheme (MODULE_REF,LINKS_PG_COLOR,PG_BKG_COLOR,PG_HEADER_FOOTER) values" +
                  " (3, '#004182','#46689B','#004488')");
      vQueryList.addElement("insert into color_scheme (MODULE_REF,LINKS_PG_COLOR,PG_BKG_COLOR,PG_HEADER_FOOTER) values" +
                  " (4, '#004182','#46689B','#004488')");
      vQueryList.addElement("insert into color_scheme (MODULE_REF,LINKS_PG_COLOR,PG_BKG_COLOR,PG_HEADER_FOOTER) values" +
                  " (5, '#004182','#46689B','#004488')");
      vQueryList.addElement("insert into color_scheme (MODULE_REF,LINKS_PG_COLOR,PG_BKG_COLOR,PG_HEADER_FOOTER) values" +
                  " (6, '#004182','#46689B','#004488')");
      vQueryList.addElement("insert into color_scheme (MODULE_REF,LINKS_PG_COLOR,PG_BKG_COLOR,PG_HEADER_FOOTER) values" +
                  " (7, '#004182','#46689B','#004488')");
      vQueryList.addElement("insert into color_scheme (MODULE_REF,LINKS_PG_COLOR,PG_BKG_COLOR,PG_HEADER_FOOTER) values" +
                  " (8, '#004182','#46689B','#004488')");
      vQueryList.addElement("insert into color_scheme (MODULE_REF,LINKS_PG_COLOR,PG_BKG_COLOR,PG_HEADER_FOOTER) values" +
                  " (9, '#004182','#46689B','#004488')");

      // In an empty, newly created USER_TABLE, IDENTITY(1,1) gives this row USER_INDEX 1. The
      // login_info and user_auth_list rows below write user_index 1 directly, so they match this
      // user only while it is the first row inserted. Running it again fails on the duplicate
      // ID_NUMBER 'admin'.
      vQueryList.addElement("insert into user_table (auth_type_index,mem_type_index,id_number,fname,mname,lname) " +
                  "values (1,0,'admin','FAdmin','MAdmin','LAdmin')");

      vQueryList.addElement("insert into login_info (user_index, user_id,password,no_of_retry) values (1,'admin','admin',0)");

      vQueryList.addElement("insert into user_auth_list (user_index, main_mod_index,sub_mod_index,read_write_access) values (1,0,0,1)");

      return vQueryList;
  }

   /**
    * Reference tables for locations, services, physicians, HMOs, sponsors and rooms. COUNTRY has
    * no IDENTITY, so callers must supply COUNTRY_INDEX themselves, within the smallint range of
    * 32,767.
    */
   private Vector getMasterFileTableCreateQuery(){
      Vector vQueryList = new Vector();
      String strQuery = null;

      strQuery = "CREATE TABLE COUNTRY (COUNTRY_INDEX smallint NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "COUNTRY_NAME nvarchar(128) not null)";
      vQueryList.addElement(strQuery);
    
      // COUNTRY_INDEX here and in COUNTRY_STATE_CITY is int, wider than the smallint key in
      // COUNTRY, so any COUNTRY value fits.
      strQuery = "CREATE TABLE COUNTRY_STATE (STATE_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "COUNTRY_INDEX int not null,STATE_NAME nvarchar(128) not null)";
      vQueryList.addElement(strQuery);
    
      strQuery = "CREATE TABLE COUNTRY_STATE_CITY (CITY_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "STATE_INDEX int,COUNTRY_INDEX int not null,CITY_NAME nvarchar(128) not null)";
      vQueryList.addElement(strQuery);
    
      // A smallint IDENTITY(1,1) key, used here and in most tables below, stops at 32,767 rows
      // ever inserted, because identity values are not reused after deletes.
      strQuery = "CREATE TABLE HIS_MF_SERVICES_DEPT (MF_DEPT_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "FG_REF tinyint,DEPT_CODE NVARCHAR(24),DEPT_NAME NVARCHAR(64),DEPT_HEAD NVARCHAR(64),"+
                  "DEPT_TEL NVARCHAR(64),DEPT_FAX NVARCHAR(64),CREATE_DATE smalldatetime,ENCODED_BY int,"+
                  "LAST_MOD_DATE smalldatetime, LAST_MOD_BY int,IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);
     
      strQuery = "CREATE TABLE HIS_MF_SERVICES_SECTION (MF_SECTION_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "MF_DEPT_INDEX smallint, FG_REF tinyint,SECTION_CODE NVARCHAR(24),SECTION_NAME NVARCHAR(64),"+
                  "SECTION_HEAD NVARCHAR(64),SECTION_TEL NVARCHAR(64),SECTION_FAX NVARCHAR(64),"+
                  "CREATE_DATE smalldatetime,ENCODED_BY int,LAST_MOD_DATE smalldatetime, LAST_MOD_BY int,"+
                  "IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);
    
      strQuery = "CREATE TABLE HIS_MF_SPECIMEN_REF (SPECIMEN_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "SPECIMEN_NAME nvarchar(32))";
      vQueryList.addElement(strQuery);

      strQuery = "CREATE TABLE HIS_MF_SERVICE_CATG (CATG_REF smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "CATEGORY nvarchar(64))";
      vQueryList.addElement(strQuery);

      // MF_SERVICE_INDEX is int. A service row can be numbered past 32,767, unlike the
      // smallint-keyed tables around it.
      strQuery = "CREATE TABLE HIS_MF_SERVICES (MF_SERVICE_INDEX INT IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "SERVICE_CODE NVARCHAR(24),SERVICE_NAME NVARCHAR(64),SERVICE_CATG smallint,SERVICE_CLASSIFICATION tinyint, "+
                  "MF_DEPT_INDEX smallint,MF_SECTION_INDEX smallint,ALLOW_STAT tinyint,RESULT_REQ tinyint,"+
                  "PREP_REQ tinyint,PREP_NOTE ntext,SPECIMEN_TYPE_REF smallint,RESULT_UNIT NVARCHAR(64),RF_CU NVARCHAR(64),RF_SIU NVARCHAR(64),"+
                  "CREATE_DATE smalldatetime,ENCODED_BY int,LAST_MOD_DATE smalldatetime, LAST_MOD_BY int,"+
                  "IS_VALID tinyint not null default 1, coa_index int,LC_SETTING float, LC_UNIT tinyint, LABOR_COST money, SERVICE_COST money)";
      vQueryList.addElement(strQuery);

      strQuery = "CREATE TABLE HIS_ROOM_TYPE (ROOM_TYPE_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "TYPE_NAME nvarchar(32), ORDER_NO TINYINT)";
      vQueryList.addElement(strQuery);

      strQuery = "CREATE TABLE HIS_ROOM_CATG (CATG_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "R_CATG nvarchar(32),SYSTEM_GENERATED TINYINT)";
      vQueryList.addElement(strQuery);

      strQuery = "CREATE TABLE HIS_PMT_SCHEME (PMT_SCH_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "SCHEME_NAME nvarchar(32))";
      vQueryList.addElement(strQuery);

      strQuery = "CREATE TABLE HIS_MF_SERVICES_PRICE (SERVICE_PRICE_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                 "MF_DEPT_INDEX SMALLINT,MF_SECTION_INDEX SMALLINT,MF_SERVICE_INDEX int,PMT_SCHEME_INDEX SMALLINT,ROOM_TYPE_REF SMALLINT,ROOM_CATG SMALLINT,"+
                 "OP_TYPE TINYINT,MAX_DIS TINYINT,MIN_PROFIT TINYINT, MARKUP float,SERVICE_COST MONEY,CR_SERVICE MONEY,PF_PERCENT float,PF_AMOUNT MONEY,"+
                 "RF_PERCENT float,RF_AMOUNT MONEY,CHARGE_RATE MONEY,STAT_RATE_PERCENT float,STAT_RATE MONEY,"+
                 "CREATE_DATE smalldatetime,ENCODED_BY int,LAST_MOD_DATE smalldatetime, LAST_MOD_BY int,"+
                 "IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      strQuery = "CREATE TABLE HIS_TITLE_LIST (TITLE_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "TITLE_NAME nvarchar(32))";
      vQueryList.addElement(strQuery);
    
      strQuery = "CREATE TABLE HIS_SPECIALIZATION_LIST (SPL_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "SPECIALIZATION nvarchar(32))";
      vQueryList.addElement(strQuery);
    
      strQuery = "CREATE TABLE HIS_EXAM_LIST (EL_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "EXAM_NAME nvarchar(64))";
      vQueryList.addElement(strQuery);
    
      strQuery = "CREATE TABLE HIS_TRAIN_LIST (TL_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "TRAINING_NAME nvarchar(64))";
      vQueryList.addElement(strQuery);
    
      strQuery = "CREATE TABLE HIS_INSTITUTION_LIST (INST_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "INSTITUTION_NAME nvarchar(64),CONTACT_NO nvarchar(64),ADDRESS NTEXT, INST_TYPE tinyint,CREATE_DATE smalldatetime,"+
                 "ENCODED_BY int,LAST_MOD_DATE smalldatetime, LAST_MOD_BY int)";
      vQueryList.addElement(strQuery);
    
      strQuery = "CREATE TABLE HIS_ORG_LIST (ORG_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "ORGANIZATION_NAME nvarchar(64))";
      vQueryList.addElement(strQuery);

      // USER_INDEX is the key with no IDENTITY, so there is one row per user and the caller
      // supplies it.
      strQuery = "CREATE TABLE HIS_PHY_INFO (USER_INDEX int NOT NULL PRIMARY KEY NONCLUSTERED,PHY_STAT tinyint,"+
                  "PHY_CLASSIFICATION tinyint,GENDER tinyint,DOB smalldatetime,"+
                  "CIVIL_STAT tinyint,"+
                  "CON_COUNTRY smallint,CON_STATE nvarchar(64),CON_CITY nvarchar(64),CON_DISTRICT nvarchar(64),"+
                  "CON_BARANGAY nvarchar(64),CON_STREET nvarchar(64),CON_HOUSE_NO nvarchar(64),CON_ZIP nvarchar(10),"+
                  "TEL_NO nvarchar(24),MOB_NO nvarchar(24),PAGER_NO nvarchar(24),EMAIL_ADDR nvarchar(64),"+                  
                 "CREATE_DATE smalldatetime,ENCODED_BY int,LAST_MODIFIED_DATE smalldatetime,LAST_MODIFIED_BY int,IS_VALID tinyint not null default 1,"+
                  "TIN nvarchar(32),PMA_NO nvarchar(32),"+
                  "LICENSE_NO nvarchar(32),LICENSE_VALID_DATE smalldatetime,LU_DATE_LICENSE smalldatetime,"+
                  "PTR_NO nvarchar(32),PTR_VALID_DATE smalldatetime,LU_DATE_PTR smalldatetime,"+
                  "PHIC_NO nvarchar(32),PHIC_VALID_DATE smalldatetime,LU_DATE_PHIC smalldatetime,"+
                  "NARCOTIC_NO nvarchar(32),NARCOTIC_VALID_DATE smalldatetime,LU_DATE_NARCOTIC smalldatetime,"+
                  "RESIDENT_CERTIFICATE nvarchar(32),RES_VALID_DATE smalldatetime,LU_DATE_RES smalldatetime)";
      vQueryList.addElement(strQuery);

      strQuery = "CREATE TABLE HIS_PHY_TITLE (PT_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "USER_INDEX int, TITLE_INDEX smallint,CREATE_DATE smalldatetime,ENCODED_BY int)";
      vQueryList.addElement(strQuery);
    
      strQuery = "CREATE TABLE HIS_PHY_SPL (PSPL_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "USER_INDEX int, SPL_INDEX smallint,CREATE_DATE smalldatetime,ENCODED_BY int)";
      vQueryList.addElement(strQuery);
    
      strQuery = "CREATE TABLE HIS_PHY_EXAMS (PHY_EXAM_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "USER_INDEX int, EL_INDEX smallint,DATE_TAKEN nvarchar(32), LICENSE_NO nvarchar(32), "+
                  "REMARKS nvarchar(256),CREATE_DATE smalldatetime,ENCODED_BY int)";
      vQueryList.addElement(strQuery);
    
      strQuery = "CREATE TABLE HIS_PHY_PG_TRAINING (PG_TRAIN_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "USER_INDEX int, TL_INDEX smallint,INST_INDEX smallint, TRAINING_DTLS NVARCHAR(256),"+
                  "INCLUSIVE_DATE nvarchar(64),CREATE_DATE smalldatetime,ENCODED_BY int)";
      vQueryList.addElement(strQuery);
    
      strQuery = "CREATE TABLE HIS_PHY_AFFILIATION (AFFILIATION_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "USER_INDEX int, INST_INDEX smallint, INCLUSIVE_DATE nvarchar(64),CREATE_DATE smalldatetime,ENCODED_BY int)";
      vQueryList.addElement(strQuery);
    
      strQuery = "CREATE TABLE HIS_PHY_EDUCATION (EDUC_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "USER_INDEX int, INSTITUTION_NAME nvarchar(64), INCLUSIVE_DATE nvarchar(64),DATE_GRADUATED nvarchar(16),"+
                  "QUALIF_INDEX tinyint, CREATE_DATE smalldatetime,ENCODED_BY int)";
      vQueryList.addElement(strQuery);
    
      strQuery = "CREATE TABLE HIS_PHY_ORGANIZATION (PHY_ORG_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "USER_INDEX int, ORG_INDEX smallint, STATUS_INFO nvarchar(64),CREATE_DATE smalldatetime,ENCODED_BY int)";
      vQueryList.addElement(strQuery);
    
      strQuery = "CREATE TABLE HIS_PHY_RSRCH (PHY_RSRCH_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "USER_INDEX int, PAPERS_RSRCH nvarchar(64), JOURNAL nvarchar(64),DATE_PLACE_RSRCH nvarchar(128),"+
                  "CREATE_DATE smalldatetime,ENCODED_BY int)";
      vQueryList.addElement(strQuery);
    
      strQuery = "CREATE TABLE HIS_PHY_PRO_FEE (PROF_FEE_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "USER_INDEX int,IS_OPD TINYINT, ROOM_TYPE_INDEX int, PROF_FEE money, VALID_DATE_FR smalldatetime,"+
                  "VALID_DATE_TO SMALLDATETIME,CREATE_DATE smalldatetime,ENCODED_BY int,LAST_MOD_DATE smalldatetime,"+
                  "LAST_MOD_BY int,IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);
    
      strQuery = "CREATE TABLE HIS_PHY_CLINIC (CLINIC_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "USER_INDEX int, IS_CLINIC tinyint, ROOM_NO nvarchar(16),BUILDING nvarchar(24),HOSPITAL_NAME nvarchar(32),"+
                  "ADDRESS ntext, CONTACT_NO nvarchar(64),SCHEDULE ntext,CREATE_DATE smalldatetime,ENCODED_BY int)";
      vQueryList.addElement(strQuery);
    
      strQuery = "CREATE TABLE HIS_HMO_POSITION (POSITION_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "POSITION NVARCHAR(32))";
      vQueryList.addElement(strQuery);
    
      strQuery = "CREATE TABLE HIS_HMO_LIST (HMO_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                 "HMO_TYPE TINYINT, HMO_CODE nvarchar(32), HMO_NAME nvarchar(128),"+
                  "POSTAL_ADDR ntext,OFFICE_TELNO nvarchar(32),FAX_NO nvarchar(32), "+
                  "AUTH_PERSON nvarchar(64),POSITION_INDEX smallint,CO_PHY_NAME nvarchar(64), CO_PHY_ADDR ntext, CO_PHY_TELNO nvarchar(32), "+
                  "HMO_STATUS tinyint, note ntext,CREATE_DATE smalldatetime,ENCODED_BY int, LAST_MOD_DATE smalldatetime, LAST_MOD_BY int, "+
                  "IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);
    
      strQuery = "CREATE TABLE HIS_HMO_ACCR_PHY (HMO_ACCR_PHY_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                 "HMO_INDEX smallint, PHY_INDEX int, ADDL_NOTE ntext,SPL_INDEX smallint, CREATE_DATE smalldatetime,ENCODED_BY int)";
      vQueryList.addElement(strQuery);
    
      strQuery = "CREATE TABLE HIS_SPONSOR (SPONSOR_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "SPONSOR_TYPE tinyint,SUB_TYPE tinyint,SPON_CODE nvarchar(32),SPON_NAME nvarchar(64),INDV_INDEX int,INDV_NAME nvarchar(64),"+
                  "ADDRESS ntext,TEL_NO nvarchar(32),FAX nvarchar(32),AUTHORIZED nvarchar(64),"+
                  "POSITION_INDEX int,AMOUNT_COVERED money,VALID_FR smalldatetime,VALID_TO smalldatetime,"+
                  "REMARKS ntext,SPON_STATUS tinyint,CREATE_DATE smalldatetime,ENCODED_BY int,LAST_MODIFIED_DATE smalldatetime,"+
                 "LAST_MODIFIED_BY int,IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);
    
      strQuery = "CREATE TABLE HIS_BLDG_LIST (BLDG_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "BLDG_NAME nvarchar(32))";
      vQueryList.addElement(strQuery); 
    
      strQuery = "CREATE TABLE HIS_FLOOR_LIST (FLOOR_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "FLOOR_NAME nvarchar(32))";
      vQueryList.addElement(strQuery);

      strQuery = "CREATE TABLE HIS_ROOM_EQUIP_LIST (EQUIP_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "EQUIP_NAME nvarchar(32))";
      vQueryList.addElement(strQuery);
    
      // NO_OF_BED is not null and has no default, so every insert must set it. NO_OF_ADDL_BED
      // falls back to 0.
      strQuery = "CREATE TABLE HIS_ROOM_INFO (ROOM_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "ROOM_NO nvarchar(32),ROOM_TYPE_INDEX smallint, CATG_INDEX smallint, ROOM_RATE money,NO_OF_BED tinyint not null,"+
                 "NO_OF_ADDL_BED tinyint not null default 0,BLDG_INDEX smallint,FLOOR_INDEX tinyint,NS_INDEX smallint,"+
                  "ROOM_STATUS tinyint,ROOM_STATUS_UPDATED_DATE smalldatetime,"+
                  "CURRENT_OCCUPANT tinyint,NO_OF_VACANCY tinyint,CREATE_DATE smalldatetime,ENCODED_BY int,"+
                 "LAST_MOD_DATE smalldatetime,LAST_MOD_BY int,IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);
    
      strQuery = "CREATE TABLE HIS_ROOM_EQUIPMENT (ROOM_EQUIP_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "ROOM_INDEX int, EQUIP_INDEX smallint,QTY tinyint, EQUIP_STATUS tinyint,"+
                  "CREATE_DATE smalldatetime,ENCODED_BY int )";
      vQueryList.addElement(strQuery);

      strQuery = "CREATE TABLE HIS_ROOM_RATEHIST (RATE_HIST_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                 "ROOM_INDEX int,ROOM_RATE money,VALIDITY_FR smalldatetime,VALIDITY_TO smalldatetime,CHANGE_REASON nvarchar(512),"+
                  "CREATE_DATE smalldatetime,ENCODED_BY int,LAST_MOD_DATE smalldatetime,LAST_MOD_BY int)";
      vQueryList.addElement(strQuery);

      // Check-in and check-out times are stored both split into hour, minute and AM/PM fields and
      // as a float in 24-hour form. An update has to keep both forms in step.
      strQuery = "CREATE TABLE HIS_ROOM_RATEPARAM (RATE_PARAM_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                 "CIN_TIMEHR TINYINT,CIN_TIMEMM TINYINT,CIN_TIMEAMPM TINYINT,CIN_TIME24 float,"+
                  "COUT_TIMEHR TINYINT,COUT_TIMEMM TINYINT,COUT_TIMEAMPM TINYINT,COUT_TIME24 float,"+
                  "GRACE_TIME TINYINT,GT_TRANSFER TINYINT,"+
                  "CREATE_DATE smalldatetime,ENCODED_BY int,LAST_MOD_DATE smalldatetime,LAST_MOD_BY int)";
      vQueryList.addElement(strQuery);

      strQuery = "CREATE TABLE HIS_ROOM_RATEPARAMCINOUT (RR_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "INTV_HR TINYINT,INTV_UNIT TINYINT,RR_VAL TINYINT ,RR_UNIT TINYINT,IS_COUT TINYINT,"+
                  "CREATE_DATE smalldatetime,ENCODED_BY int,LAST_MOD_DATE smalldatetime,LAST_MOD_BY int,"+
                  "IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      strQuery = "CREATE TABLE HIS_NS_LIST (NS_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "NS_NAME nvarchar(32),PHARMA_LOC_INDEX smallint,IP_ADDR nvarchar(16),NS_HEAD int,"+
                  "CREATE_DATE smalldatetime,ENCODED_BY int,LAST_MOD_DATE smalldatetime,LAST_MOD_BY int,"+
                  "IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      return vQueryList;
  }

 /**
  * The only list createBasicTable runs. Its first statement must stay HIS_MED_ROUTE, because that
  * table is the probe deciding whether the schema exists.
  */
 private Vector getMasterFileTableCreateQuery2(){
   Vector vQueryList = new Vector();
   String strQuery = null;
   
      // A tinyint IDENTITY(1,1) key allows at most 255 routes. The ROUTE_INDEX columns in
      // HIS_PNDF_PREPARATION and HIS_PNDF_CLASSIFICATION are also tinyint, so they cover the same
      // range.
      strQuery = "CREATE TABLE HIS_MED_ROUTE (ROUTE_INDEX tinyint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "ROUTE nvarchar(32) not null)";
      vQueryList.addElement(strQuery);
  
    // IS_COMPENSABLE and FR_PNDF_FILE are not null with no default, so every insert must set them.
    // IS_USED and IS_VALID default to 1.
    strQuery = "CREATE TABLE HIS_PNDF (PNDF_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,GENERIC_NAME nvarchar(64),PURPOSE nvarchar(512),ADDL_INFO nvarchar(512),"+
                 "REFERENCE nvarchar(512),IS_USED tinyint not null default 1,IS_COMPENSABLE tinyint not null,FR_PNDF_FILE tinyint not null,"+
                 "CREATE_DATE smalldatetime,ENCODED_BY int,LAST_MOD_DATE smalldatetime,LAST_MOD_BY int,"+
                 "IS_VALID tinyint not null default 1)";
   vQueryList.addElement(strQuery);
   
    strQuery = "CREATE TABLE HIS_PNDF_PREPARATION (PREP_INDEX INT IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                "PNDF_INDEX int,ROUTE_INDEX TINYINT,PREPARATION NVARCHAR(256),"+
                "CREATE_DATE smalldatetime,ENCODED_BY int)";
   vQueryList.addElement(strQuery);

    // CF_INDEX is a tinyint identity, so this table holds at most 255 rows in total across all
    // PNDF entries, not 255 per entry.
    strQuery = "CREATE TABLE HIS_PNDF_CLASSIFICATION (CF_INDEX tinyint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                "PNDF_INDEX int,ROUTE_INDEX TINYINT,SECTION_NAME NVARCHAR(64),TC_NAME NVARCHAR(64),"+
		"CLASSIFICATION_NO TINYINT, "+
                "CREATE_DATE smalldatetime,ENCODED_BY int)";
   vQueryList.addElement(strQuery);

    return vQueryList; 
  } 

}
