/*
 * Creates the full schema of a hospital information system and seeds a few starting rows, but only
 * when a probe query shows the schema is missing. The constructor drives everything.
 * createBasicTable runs a count on HIS_MED_ROUTE and returns at once if that succeeds. Otherwise
 * it joins ten statement lists, each built by a private method, into one Vector and runs them in
 * order through the shared DBOperation. Each builder returns a fresh Vector of SQL strings: CREATE
 * TABLE statements, plus INSERTs that rely on their table being created earlier in the same list.
 * The class has no fields, so all state lives in the database, and a Country is built from the
 * same DBOperation once the schema step ends.
 */
package ixlario.utility;

import java.sql.SQLException;
import java.util.Vector;

import utility.Country;
import utility.DBOperation;

/**
 * Holds no state between calls, so the constructor is the only entry point. Each new instance
 * repeats the probe before doing anything else.
 */
public class CreateTableHIS{
  /**
   * The schema step always finishes or returns early before Country is constructed, so the Country
   * construction runs against a database where the probe, or the full creation run, has already
   * happened. The new Country instance is not kept; only the side effects of building it remain. A
   * null dbOP fails on the first call made on it inside createBasicTable, and that error is not
   * caught.
   */
  public CreateTableHIS(DBOperation dbOP){
        this.createBasicTable(dbOP);
	    new Country(dbOP);
  }

  /**
   * Chooses between doing nothing and building everything. The choice rests only on HIS_MED_ROUTE:
   * a database that has that table but lacks others is treated as complete, and one without it
   * gets every statement, including CREATE TABLE for tables that may already exist. Example: on an
   * empty database the count throws SQLException, control leaves the catch, and all ten lists run.
   * On the next construction the count succeeds and the method returns before any list is built.
   */
  private void createBasicTable(DBOperation dbOP){
    //tables already exist when this query succeeds
    try{
	// Only whether the query succeeds matters; its result set is discarded. Only SQLException is
	// caught, so an unchecked exception from executeQuery, such as one caused by a null dbOP,
	// escapes the constructor.
	dbOP.executeQuery("select count(*) from HIS_MED_ROUTE");
	// Returning here skips the seed INSERTs as well as the CREATE statements, so constructing the
	// class many times on a set-up database never adds the seed rows twice.
	return;
    }catch(SQLException sqlE){ }
    
    // The lists are appended in a fixed order. Every INSERT targets a table created by an earlier
    // statement of its own list, so the lists may be reordered among themselves only while that
    // stays true. The probe table HIS_MED_ROUTE comes from the third list, after the basic list
    // and the first master-file list.
    Vector vQueryList = new  Vector();
    vQueryList.addAll(this.getBasicTableCreateQuery());
    vQueryList.addAll(this.getMasterFileTableCreateQuery());
    vQueryList.addAll(this.getMasterFileTableCreateQuery2());
    vQueryList.addAll(this.getMasterFileTableCreateQuery3());
    vQueryList.addAll(this.getPatientTableCreateQuery());
    vQueryList.addAll(this.getBillingTableCreateQuery());
    vQueryList.addAll(this.getPharmacyTableCreateQuery());
    vQueryList.addAll(this.getPhilHealthTableCreateQuery());
    vQueryList.addAll(this.getNursingTableCreateQuery());
    vQueryList.addAll(this.getAuthTableCreateQuery());
    // Statements run one per executeUpdateWithTrans call, from index 0 to size()-1. The return
    // value is ignored and nothing breaks the loop, so every statement is attempted whatever
    // earlier calls returned. The cast to String holds because every builder adds only String
    // values.
    for(int i = 0; i < vQueryList.size(); ++i){
      // The same three trailing arguments, null, null and false, are passed for DDL and INSERT
      // statements alike.
      dbOP.executeUpdateWithTrans((String)vQueryList.elementAt(i),null,null,false);
    }
  }	

  /**
   * Builds the system-info, property, login, user, access-history, module, IP-filter and colour
   * tables, then the seed rows. The order inside the list carries weight: each seed INSERT comes
   * after its CREATE TABLE, and the three rows for the first user come after USER_TABLE,
   * LOGIN_INFO and USER_AUTH_LIST exist. strQuery is only scratch. addElement stores the String
   * held at that moment, so reassigning strQuery later leaves earlier entries unchanged.
   */
  private Vector getBasicTableCreateQuery(){
      Vector vQueryList = new Vector();
      String strQuery = null;
      
      // Has no key and no defaults, so it can hold any number of rows, including none. Nothing in
      // this method inserts into it, so readers must handle an empty table.
      strQuery = "CREATE TABLE SYS_INFO (SCHOOL_NAME nvarchar(256), SCHOOL_ADDRESS ntext, LINE1 nvarchar(64), LINE2 nvarchar(64), "+
          "LINE3 nvarchar(64), LINE4 nvarchar(64), LINE5 nvarchar(64), INFO1 nvarchar(64),INFO2 nvarchar(64),INFO3 "+
          "nvarchar(64),INFO4 nvarchar(64),INFO5 nvarchar(64), " +
          "SCHOOL_INDEX nvarchar(32), DATE_OF_INSTAL smalldatetime,END_OF_INSTAL smalldatetime," +
          "REMARK ntext,PERSON_INCHARGE ntext,ADDITIONAL_INFO ntext)";
      vQueryList.addElement(strQuery);
    
      // A name/value store with no key, so the schema accepts duplicate PROP_NAME rows. PROP_VAL
      // is capped at 128 characters and PROP_DESC at 512.
      strQuery = "CREATE TABLE READ_PROPERTY_FILE (PROP_NAME nvarchar(64),PROP_VAL nvarchar(128),"+
                "IS_HIGHER_EDU tinyint,HELP_TYPE nvarchar(32),PROP_DESC nvarchar(512))";
      vQueryList.addElement(strQuery);

      // A counter table with no key or identity. ID_CODE holds at most six characters and YEAR_ is
      // a smallint. No row is seeded, so the first reader finds it empty.
      strQuery = "CREATE TABLE ID_TRACK_HIS (ID_COUNT int,ID_CODE varchar(6),YEAR_ smallint)";
      vQueryList.addElement(strQuery);

      // Uses a bigint identity rather than the int or smallint used almost everywhere else, so its
      // key can grow past the int limit of 2147483647. It carries both a bigint TIME_IN_LONG and a
      // smalldatetime TIME_OF_ACCESS, and the schema does not link the two.
      strQuery = "CREATE TABLE LOGIN_ACCESS_HIST (ACCESS_HIST_INDEX  bigint  IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                    "USER_INDEX INT,MOD_NAME nvarchar(64),SUB_MOD_NAME nvarchar(128),PAGE_ACCESSED nvarchar(64), "+
                    "TIME_IN_LONG bigint, TIME_OF_ACCESS smalldatetime)";
      vQueryList.addElement(strQuery);
      

      // Same shape as LOGIN_ACCESS_HIST, but with an int identity and a single MOD_SUBMOD_NAME of
      // up to 128 characters in place of separate module and sub-module names.
      strQuery = "CREATE TABLE LAST_ACCESS_HIST (ACCESS_HIST_INDEX int  IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                    "USER_INDEX INT,MOD_SUBMOD_NAME nvarchar(128),PAGE_ACCESSED nvarchar(64), "+
                    "TIME_IN_LONG bigint, TIME_OF_ACCESS smalldatetime)";
      vQueryList.addElement(strQuery);
      strQuery = "CREATE TABLE UNAUTH_ACCESS_HIST (UNAUTH_ACCESS_INDEX  int  IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                    "USER_INDEX INT,MAIN_MOD_INDEX smallint, SUB_MOD_INDEX smallint, PAGE_TRIED nvarchar(64), "+
                    "TIME_OF_ACCESS smalldatetime, IP_ADDRESS nvarchar(16), TIME_IN_LONG bigint)";
      vQueryList.addElement(strQuery);

      // IS_DEL and IS_VALID are NOT NULL with defaults 0 and 1, a pattern repeated across the
      // schema. An INSERT that leaves them out gets 0 and 1, while an explicit NULL is rejected.
      // INITIAL_LOGINID allows only six characters.
      strQuery = "CREATE TABLE LOGIN_VALIDITY (LOGIN_VALIDITY_INDEX  int  IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                    "AUTH_TYPE_INDEX smallint, MEM_TYPE_INDEX int, USER_INDEX INT,PWD_NEVER_EXPIRE tinyint, "+
                    "CHNG_PSWD_FIRST_LOGON tinyint, INITIAL_LOGINID nvarchar(6), PASSWORD_VALIDITY tinyint, "+
                    "ENCODED_BY int, CREATE_DATE smallint, IS_DEL tinyint not null default 0,IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // The primary key is ID_NUMBER, not USER_INDEX. ID_NUMBER must be present and unique, while
      // USER_INDEX is an identity starting at 1 with no uniqueness constraint of its own. The seed
      // rows below refer to the first user through USER_INDEX, so they depend on the first
      // generated value being 1.
      strQuery = "CREATE TABLE USER_TABLE (USER_INDEX int IDENTITY (1, 1) NOT NULL,AUTH_TYPE_INDEX smallint, MEM_TYPE_INDEX int,"+
                    "ID_NUMBER varchar(32) NOT NULL PRIMARY KEY NONCLUSTERED,ENTRY_STATUS smallint, CURRENT_STATUS smallint, FNAME nvarchar(32),"+
                    "MNAME nvarchar(32),LNAME nvarchar(32),EXPIRE_DATE smalldatetime,"+
                    "CREATE_DATE smalldatetime,IS_DEL tinyint not null default 0,IS_VALID tinyint not null default 1,IS_BASIC_EDU tinyint,"+
                    "BASIC_SCH_INDEX int,BARCODE_ID nvarchar(32), NAME_SUFFIX NVARCHAR(6))";
      vQueryList.addElement(strQuery);

      // Keyed by USER_INDEX without an identity, so callers supply the user index and each user
      // has at most one row. NO_OF_RETRY is 0 when left out.
      strQuery = "CREATE TABLE USER_TABLE_PINCODE (USER_INDEX int NOT NULL PRIMARY KEY NONCLUSTERED,USER_KEY nvarchar(32)," +
                  "NO_OF_RETRY tinyint not null default 0,LAST_MOD_DATE smalldatetime)";
      vQueryList.addElement(strQuery);

      // IS_FOR_STUDENT defaults to 0. No statuses are seeded, so the table starts empty.
      strQuery = "CREATE TABLE USER_STATUS (STATUS_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                    "STATUS nvarchar(24),IS_FOR_STUDENT tinyint not null default 0)";
      vQueryList.addElement(strQuery);

      // USER_INDEX is NOT NULL here, so every permission row must name a user. The module and
      // sub-module indexes are nullable smallints.
      strQuery = "CREATE TABLE USER_AUTH_LIST (AUTH_LIST_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                    "USER_INDEX int not null, MAIN_MOD_INDEX smallint ,SUB_MOD_INDEX smallint ,READ_WRITE_ACCESS tinyint,"+
                    "IS_VALID tinyint not null default 1,IS_DEL tinyint not null default 0)";
      vQueryList.addElement(strQuery);

      // IS_VALID defaults to 1 and IS_STUDENT to 0. No member types are seeded.
      strQuery = "CREATE TABLE SCHOOL_MEM_TYPE (MEM_TYPE_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                 "MEMBER_TYPE nvarchar(32),CREATE_DATE smalldatetime, IS_VALID tinyint not null default 1,"+
                 "IS_STUDENT tinyint not null default 0)";
      vQueryList.addElement(strQuery);

      // A user can have several login rows, because USER_INDEX is neither unique nor NOT NULL; the
      // row key is the LOGIN_INDEX identity. NO_OF_RETRY and IS_LOGGEDIN default to 0, and IS_DEL
      // and IS_VALID follow the usual 0 and 1 defaults.
      strQuery = "CREATE TABLE LOGIN_INFO (LOGIN_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,USER_INDEX int,"+
                  "USER_ID nvarchar(32),PASSWORD nvarchar(32),"+
                  "FORGOT_PASS_QUES nvarchar(32),FORGOT_PASS_ANS nvarchar(32),NO_OF_RETRY tinyint not null default 0,"+
                  "EXPIRE_DATE smalldatetime,LAST_RENEW smalldatetime,ALTERNATE_EMAIL nvarchar(64),"+
                  "IS_LOGGEDIN tinyint not null default 0,CREATE_DATE smalldatetime,IS_DEL tinyint not null default 0,"+
                  "IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);
    
      // Holds a LOGIN_INDEX value but declares no foreign key, as is true of every table in this
      // class. The database itself therefore does not stop a row from naming a login that does not
      // exist.
      strQuery = "CREATE TABLE LOGIN_LOG (LOGIN_LOG_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,LOGIN_INDEX int,"+
                 "LOGIN_TIME smalldatetime, LOGOUT_TIME smalldatetime,LOGIN_IP nvarchar(16),IS_DEL tinyint not null default 0)";
      vQueryList.addElement(strQuery);

      // ACTION is a single character, and SQL_QUERY is ntext, so statement text of any length
      // fits. Each row holds a LOGIN_LOG_INDEX value tying it to a session row.
      strQuery = "CREATE TABLE TRANSACTION_DETAIL (TRANS_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                 "LOGIN_LOG_INDEX int,"+
                 "TABLE_AFFECTED nvarchar(32),"+
                 "ACTION char(1),SQL_QUERY ntext,TRANSACTION_TIME smalldatetime,"+
                 "IS_DEL tinyint not null default 0)";
      vQueryList.addElement(strQuery);
      
      // Has no primary key or identity. AUTH_INDEX must be given and cannot be NULL, but
      // duplicates are not refused, which is why the seed rows below supply both indexes
      // explicitly.
      strQuery = "CREATE TABLE AUTH_TYPE (AUTH_INDEX smallint not null,AUTH_TYPE_INDEX tinyint,AUTH_TYPE nvarchar(32), "+
                   "CREATE_DATE smalldatetime, IS_DEL tinyint not null default 0)";
      vQueryList.addElement(strQuery);
      // Five types are seeded, with AUTH_INDEX equal to AUTH_TYPE_INDEX in each row: 1, 2, 3, 7
      // and 8. The gaps are kept as written. CREATE_DATE is passed as a string literal that the
      // database converts to smalldatetime, and IS_DEL falls back to its default 0.
      vQueryList.addElement("insert into auth_type (AUTH_INDEX,AUTH_TYPE_INDEX,AUTH_TYPE,CREATE_DATE) values (1,1,'Administrator','2007-07-08')");
      vQueryList.addElement("insert into auth_type (AUTH_INDEX,AUTH_TYPE_INDEX,AUTH_TYPE,CREATE_DATE) values (2,2,'Executive','2007-07-08')");
      vQueryList.addElement("insert into auth_type (AUTH_INDEX,AUTH_TYPE_INDEX,AUTH_TYPE,CREATE_DATE) values (3,3,'Admin/Staff','2007-07-08')");
      vQueryList.addElement("insert into auth_type (AUTH_INDEX,AUTH_TYPE_INDEX,AUTH_TYPE,CREATE_DATE) values (7,7,'Physician','2007-07-08')");
      vQueryList.addElement("insert into auth_type (AUTH_INDEX,AUTH_TYPE_INDEX,AUTH_TYPE,CREATE_DATE) values (8,8,'Patient','2007-07-08')");
    
      // MODULE and SUB_MODULE start empty. Sub-module rows name their module through the smallint
      // MODULE_INDEX.
      strQuery = "CREATE TABLE MODULE (MODULE_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,MODULE_NAME nvarchar(64), IS_DEL tinyint not null default 0)";
      vQueryList.addElement(strQuery);
    
      strQuery = "CREATE TABLE SUB_MODULE (SUB_MOD_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,MODULE_INDEX smallint, SUB_MOD_NAME nvarchar(64), IS_DEL tinyint not null default 0)";
      vQueryList.addElement(strQuery);
      
      // Unlike MODULE, this table's MODULE_INDEX is an int identity. On a freshly created table
      // the single seeded row below receives index 1.
      strQuery = "CREATE TABLE IPFILTER_MODULE (MODULE_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,MODULE_NAME nvarchar(64), IS_DEL tinyint not null default 0)";
      vQueryList.addElement(strQuery);
      
      // Only the name is supplied, so MODULE_INDEX comes from the identity and IS_DEL from its
      // default 0.
      strQuery = "insert into IPFILTER_MODULE (MODULE_NAME) values ('eDTR(daily time recording)')";
      vQueryList.addElement(strQuery);

      // Sub-modules store their module as a smallint, and SUB_MOD_NAME is limited to 32
      // characters, half the width used in SUB_MODULE. No sub-modules are seeded.
      strQuery = "CREATE TABLE IPFILTER_SUB_MODULE (SUB_MOD_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                    "MODULE_INDEX smallint ,SUB_MOD_NAME nvarchar(32) ,IS_DEL tinyint not null default 0)";
      vQueryList.addElement(strQuery);

      // Each row pairs one IP address of up to 16 characters with a module, a sub-module and a
      // page URL of up to 64 characters. IS_DEL defaults to 0, and SEARCH_CON has no default.
      strQuery = "CREATE TABLE IPFILTER_VALID_IP (IPFILTER_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,MODULE_INDEX smallint,"+
                    "SUB_MOD_INDEX int, PAGE_URL nvarchar(64),URL_DESC nvarchar(128),"+
                    "IP_ADDRESS nvarchar(16),SEARCH_CON tinyint,IS_DEL tinyint not null default 0)";
      vQueryList.addElement(strQuery);

      // Unlike UNAUTH_ACCESS_HIST, it stores module indexes as int and adds MAIN_SUB_MOD_NAME of
      // up to 256 characters, but it has no TIME_IN_LONG column.
      strQuery = "CREATE TABLE UNAUTH_ACCESS_IP_HIST (UNAUTH_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                 "USER_INDEX int,MAIN_MOD_INDEX int,SUB_MOD_INDEX int,MAIN_SUB_MOD_NAME nvarchar(256),PAGE_TRIED nvarchar(64),"+
                 "TIME_OF_ACCESS smalldatetime,IP_ADDRESS nvarchar(16))";
      vQueryList.addElement(strQuery);      
      
      // A single column of table names up to 128 characters with no key, so the same name can be
      // stored more than once.
      strQuery = "CREATE TABLE TEMP_TABLE_LIST (TABLE_NAME nvarchar(128))";
      vQueryList.addElement(strQuery);

      // The colour columns are char(7), sized for a '#' followed by six hex digits, and each
      // seeded value fills them exactly. INFO5 alone is nvarchar(32).
      strQuery = "CREATE TABLE COLOR_SCHEME (MODULE_REF tinyint,LINKS_PG_COLOR char(7),"+
                  "PG_BKG_COLOR char(7),PG_HEADER_FOOTER char(7),INFO1 char(7),INFO2 char(7),INFO3 char(7),INFO4 char(7),INFO5 nvarchar(32))";
      vQueryList.addElement(strQuery);

      // Nine rows are seeded, MODULE_REF 1 through 9, all with the same three colours. INFO1 to
      // INFO5 are left NULL because they have no defaults. With no key on MODULE_REF, a lookup by
      // module returns one row only as long as nothing else inserts the same value.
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

      // The first insert into a freshly created USER_TABLE, so the identity gives it USER_INDEX 1.
      // The login and permission rows that follow hard-code that 1. AUTH_TYPE_INDEX 1 matches the
      // first AUTH_TYPE row seeded above, and IS_DEL and IS_VALID take their defaults 0 and 1.
      vQueryList.addElement("insert into user_table (auth_type_index,mem_type_index,id_number,fname,mname,lname) " +
                  "values (1,0,'admin','FAdmin','MAdmin','LAdmin')");

      // Gives user 1 its login row. NO_OF_RETRY is passed as 0, the same as its default, and every
      // column not listed is NULL or takes its default.
      vQueryList.addElement("insert into login_info (user_index, user_id,password,no_of_retry) values (1,'admin','admin',0)");

      // Gives user 1 a single permission row, with both module indexes stored as 0 and
      // READ_WRITE_ACCESS as 1. IS_VALID and IS_DEL take their defaults.
      vQueryList.addElement("insert into user_auth_list (user_index, main_mod_index,sub_mod_index,read_write_access) values (1,0,0,1)");

      return vQueryList;
  }

   /**
    * Builds the location, service department and section, service, room type, pricing, physician,
    * HMO, sponsor, building, floor, room and nursing-station tables. It holds only CREATE TABLE
    * statements and seeds nothing.
    */
   private Vector getMasterFileTableCreateQuery(){
      Vector vQueryList = new Vector();
      String strQuery = null;

      // COUNTRY_INDEX is a smallint key without an identity, so every insert must supply it, and
      // COUNTRY_NAME cannot be NULL. This method inserts no countries.
      strQuery = "CREATE TABLE COUNTRY (COUNTRY_INDEX smallint NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "COUNTRY_NAME nvarchar(128) not null)";
      vQueryList.addElement(strQuery);
    
      // COUNTRY_INDEX is NOT NULL, so a state must always name a country, while the state key
      // itself is generated.
      strQuery = "CREATE TABLE COUNTRY_STATE (STATE_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "COUNTRY_INDEX int not null,STATE_NAME nvarchar(128) not null)";
      vQueryList.addElement(strQuery);
    
      // A city must name a country but may leave STATE_INDEX NULL.
      strQuery = "CREATE TABLE COUNTRY_STATE_CITY (CITY_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "STATE_INDEX int,COUNTRY_INDEX int not null,CITY_NAME nvarchar(128) not null)";
      vQueryList.addElement(strQuery);
    
      // Department keys are a smallint identity, so this table can generate keys 1 through 32767.
      // IS_VALID defaults to 1, and FG_REF is a tinyint with no default.
      strQuery = "CREATE TABLE HIS_MF_SERVICES_DEPT (MF_DEPT_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "FG_REF tinyint,DEPT_CODE NVARCHAR(24),DEPT_NAME NVARCHAR(64),DEPT_HEAD NVARCHAR(64),"+
                  "DEPT_TEL NVARCHAR(64),DEPT_FAX NVARCHAR(64),CREATE_DATE smalldatetime,ENCODED_BY int,"+
                  "LAST_MOD_DATE smalldatetime, LAST_MOD_BY int,IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);
     
      // A section names its department through MF_DEPT_INDEX and carries four smallint category
      // indexes. Their type matches the keys of HIS_MF_INVOICE_CATG, HIS_MF_PHILHEALTH_CATG and
      // HIS_MF_HMO_CATG, built in later lists.
      strQuery = "CREATE TABLE HIS_MF_SERVICES_SECTION (MF_SECTION_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "MF_DEPT_INDEX smallint, FG_REF tinyint,SECTION_CODE NVARCHAR(24),SECTION_NAME NVARCHAR(64),"+
                  "SECTION_HEAD NVARCHAR(64),SECTION_TEL NVARCHAR(64),SECTION_FAX NVARCHAR(64),"+
                  "CREATE_DATE smalldatetime,ENCODED_BY int,LAST_MOD_DATE smalldatetime, LAST_MOD_BY int,"+
                  "IS_VALID tinyint not null default 1,INVOICE_CATG_INDEX smallint,CATG_INDEX smallint,PHIC_CATG_INDEX smallint,HMO_CATG_INDEX smallint)";
      vQueryList.addElement(strQuery);
    
      // A lookup list with a generated key and one name column. Names are not unique, so the same
      // specimen name can be stored twice.
      strQuery = "CREATE TABLE HIS_MF_SPECIMEN_REF (SPECIMEN_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "SPECIMEN_NAME nvarchar(32))";
      vQueryList.addElement(strQuery);

      // CATG_REF is a smallint, the same type as HIS_MF_SERVICES.SERVICE_CATG below.
      strQuery = "CREATE TABLE HIS_MF_SERVICE_CATG (CATG_REF smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "CATEGORY nvarchar(64))";
      vQueryList.addElement(strQuery);

      // Each service names a department, a section and a specimen type by value and carries its
      // own cost fields. LABOR_COST and SERVICE_COST are money, a fixed-point type with four
      // decimal places, so 12.3456 is stored exactly. LC_SETTING is a float and so is approximate.
      strQuery = "CREATE TABLE HIS_MF_SERVICES (MF_SERVICE_INDEX INT IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "SERVICE_CODE NVARCHAR(24),SERVICE_NAME NVARCHAR(64),SERVICE_CATG smallint,SERVICE_CLASSIFICATION tinyint, "+
                  "MF_DEPT_INDEX smallint,MF_SECTION_INDEX smallint,ALLOW_STAT tinyint,RESULT_REQ tinyint,"+
                  "PREP_REQ tinyint,PREP_NOTE ntext,SPECIMEN_TYPE_REF smallint,RESULT_UNIT NVARCHAR(64),RF_CU NVARCHAR(64),RF_SIU NVARCHAR(64),"+
                  "CREATE_DATE smalldatetime,ENCODED_BY int,LAST_MOD_DATE smalldatetime, LAST_MOD_BY int,"+
                  "IS_VALID tinyint not null default 1, coa_index int,LC_SETTING float, LC_UNIT tinyint, LABOR_COST money, SERVICE_COST money,INSTRUCTION ntext)";
      vQueryList.addElement(strQuery);

      // RATE sits beside two tinyint switches, IS_RATE_PER_DAY and IS_RATE_PER_HR, and the schema
      // does not stop both being set. ORDER_NO is a tinyint, so it holds 0 to 255.
      strQuery = "CREATE TABLE HIS_ROOM_TYPE (ROOM_TYPE_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "TYPE_NAME nvarchar(32), ORDER_NO TINYINT,CATG_INDEX smallint,RATE money,IS_RATE_PER_DAY tinyint,IS_RATE_PER_HR tinyint,RR_DAILY_LOCAL money,IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // SYSTEM_GENERATED has no default, so a row inserted without it holds NULL rather than 0.
      strQuery = "CREATE TABLE HIS_ROOM_CATG (CATG_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "R_CATG nvarchar(32),SYSTEM_GENERATED TINYINT)";
      vQueryList.addElement(strQuery);

      // Payment schemes have a smallint key and a 32-character name, and none are seeded.
      strQuery = "CREATE TABLE HIS_PMT_SCHEME (PMT_SCH_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "SCHEME_NAME nvarchar(32))";
      vQueryList.addElement(strQuery);

      // Each row names a department, section, service, payment scheme, room type and room category
      // by value, and nothing enforces one row per combination. Inputs such as SERVICE_COST,
      // MARKUP and the percentages sit beside stored results such as PF_AMOUNT, CHARGE_RATE and
      // STAT_RATE; the schema computes none of them. The smallint identity limits the key to
      // 32767.
      strQuery = "CREATE TABLE HIS_MF_SERVICES_PRICE (SERVICE_PRICE_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                 "MF_DEPT_INDEX SMALLINT,MF_SECTION_INDEX SMALLINT,MF_SERVICE_INDEX int,PMT_SCHEME_INDEX SMALLINT,ROOM_TYPE_REF SMALLINT,ROOM_CATG SMALLINT,"+
                 "OP_TYPE TINYINT,MAX_DIS TINYINT,MIN_PROFIT TINYINT, MARKUP float,SERVICE_COST MONEY,CR_SERVICE MONEY,PF_PERCENT float,PF_AMOUNT MONEY,"+
                 "RF_PERCENT float,RF_AMOUNT MONEY,CHARGE_RATE MONEY,STAT_RATE_PERCENT float,STAT_RATE MONEY,"+
                 "CREATE_DATE smalldatetime,ENCODED_BY int,LAST_MOD_DATE smalldatetime, LAST_MOD_BY int,"+
                 "IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // The title, specialization, exam, training, institution and organization lists that follow
      // supply keys that appear as same-named columns in the physician tables below.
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
    
      // INST_INDEX appears in both HIS_PHY_PG_TRAINING and HIS_PHY_AFFILIATION. INST_TYPE is a
      // tinyint with no default.
      strQuery = "CREATE TABLE HIS_INSTITUTION_LIST (INST_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "INSTITUTION_NAME nvarchar(64),CONTACT_NO nvarchar(64),ADDRESS NTEXT, INST_TYPE tinyint,CREATE_DATE smalldatetime,"+
                 "ENCODED_BY int,LAST_MOD_DATE smalldatetime, LAST_MOD_BY int)";
      vQueryList.addElement(strQuery);
    
      // Organizations are a plain name list whose ORG_INDEX reappears in HIS_PHY_ORGANIZATION.
      strQuery = "CREATE TABLE HIS_ORG_LIST (ORG_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "ORGANIZATION_NAME nvarchar(64))";
      vQueryList.addElement(strQuery);

      // Keyed by USER_INDEX without an identity, so a physician row reuses the USER_TABLE index
      // and each user has at most one. Each credential (LICENSE, PTR, PHIC, NARCOTIC,
      // RESIDENT_CERTIFICATE) is stored as a number, a validity date and an LU_DATE_ column, all
      // nullable. IS_VALID defaults to 1.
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

      // Links a user to a title by value. Neither column is unique, so one user can hold several
      // titles, and the key is a smallint identity.
      strQuery = "CREATE TABLE HIS_PHY_TITLE (PT_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "USER_INDEX int, TITLE_INDEX smallint,CREATE_DATE smalldatetime,ENCODED_BY int)";
      vQueryList.addElement(strQuery);
    
      // Same pattern as HIS_PHY_TITLE, linking USER_INDEX to SPL_INDEX, with duplicates allowed.
      strQuery = "CREATE TABLE HIS_PHY_SPL (PSPL_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "USER_INDEX int, SPL_INDEX smallint,CREATE_DATE smalldatetime,ENCODED_BY int)";
      vQueryList.addElement(strQuery);
    
      // DATE_TAKEN is nvarchar, not a date type, so the database accepts any string up to 32
      // characters there. REMARKS allows 256.
      strQuery = "CREATE TABLE HIS_PHY_EXAMS (PHY_EXAM_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "USER_INDEX int, EL_INDEX smallint,DATE_TAKEN nvarchar(32), LICENSE_NO nvarchar(32), "+
                  "REMARKS nvarchar(256),CREATE_DATE smalldatetime,ENCODED_BY int)";
      vQueryList.addElement(strQuery);
    
      // INCLUSIVE_DATE is free text of up to 64 characters, and no date checks apply.
      // TRAINING_DTLS allows 256.
      strQuery = "CREATE TABLE HIS_PHY_PG_TRAINING (PG_TRAIN_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "USER_INDEX int, TL_INDEX smallint,INST_INDEX smallint, TRAINING_DTLS NVARCHAR(256),"+
                  "INCLUSIVE_DATE nvarchar(64),CREATE_DATE smalldatetime,ENCODED_BY int)";
      vQueryList.addElement(strQuery);
    
      strQuery = "CREATE TABLE HIS_PHY_AFFILIATION (AFFILIATION_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "USER_INDEX int, INST_INDEX smallint, INCLUSIVE_DATE nvarchar(64),CREATE_DATE smalldatetime,ENCODED_BY int)";
      vQueryList.addElement(strQuery);
    
      // Stores INSTITUTION_NAME as text instead of an INST_INDEX, and DATE_GRADUATED as a
      // 16-character string. QUALIF_INDEX is a tinyint.
      strQuery = "CREATE TABLE HIS_PHY_EDUCATION (EDUC_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "USER_INDEX int, INSTITUTION_NAME nvarchar(64), INCLUSIVE_DATE nvarchar(64),DATE_GRADUATED nvarchar(16),"+
                  "QUALIF_INDEX tinyint, CREATE_DATE smalldatetime,ENCODED_BY int)";
      vQueryList.addElement(strQuery);
    
      // Links a user to an organization by ORG_INDEX, with a 64-character STATUS_INFO.
      strQuery = "CREATE TABLE HIS_PHY_ORGANIZATION (PHY_ORG_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "USER_INDEX int, ORG_INDEX smallint, STATUS_INFO nvarchar(64),CREATE_DATE smalldatetime,ENCODED_BY int)";
      vQueryList.addElement(strQuery);
    
      // Research entries are plain text columns; DATE_PLACE_RSRCH combines both facts in one
      // 128-character string.
      strQuery = "CREATE TABLE HIS_PHY_RSRCH (PHY_RSRCH_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "USER_INDEX int, PAPERS_RSRCH nvarchar(64), JOURNAL nvarchar(64),DATE_PLACE_RSRCH nvarchar(128),"+
                  "CREATE_DATE smalldatetime,ENCODED_BY int)";
      vQueryList.addElement(strQuery);
    
      // Each fee row carries an IS_OPD flag, a ROOM_TYPE_INDEX and a validity range VALID_DATE_FR
      // to VALID_DATE_TO. Nothing in the schema orders the two dates or stops ranges for one
      // USER_INDEX from overlapping. ROOM_TYPE_INDEX is int, wide enough for every smallint key
      // HIS_ROOM_TYPE generates.
      strQuery = "CREATE TABLE HIS_PHY_PRO_FEE (PROF_FEE_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "USER_INDEX int,IS_OPD TINYINT, ROOM_TYPE_INDEX int, PROF_FEE money, VALID_DATE_FR smalldatetime,"+
                  "VALID_DATE_TO SMALLDATETIME,CREATE_DATE smalldatetime,ENCODED_BY int,LAST_MOD_DATE smalldatetime,"+
                  "LAST_MOD_BY int,IS_VALID tinyint not null default 1,PF_TYPE tinyint)";
      vQueryList.addElement(strQuery);
    
      // SCHEDULE and ADDRESS are free ntext, so a clinic's schedule is stored as text rather than
      // as structured rows.
      strQuery = "CREATE TABLE HIS_PHY_CLINIC (CLINIC_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "USER_INDEX int, IS_CLINIC tinyint, ROOM_NO nvarchar(16),BUILDING nvarchar(24),HOSPITAL_NAME nvarchar(32),"+
                  "ADDRESS ntext, CONTACT_NO nvarchar(64),SCHEDULE ntext,CREATE_DATE smalldatetime,ENCODED_BY int)";
      vQueryList.addElement(strQuery);
    
      // Positions are a short name list whose smallint key matches HIS_HMO_LIST.POSITION_INDEX.
      strQuery = "CREATE TABLE HIS_HMO_POSITION (POSITION_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "POSITION NVARCHAR(32))";
      vQueryList.addElement(strQuery);
    
      // HMO_STATUS and HMO_TYPE are tinyints with no defaults, so an HMO inserted without them
      // holds NULL in both. IS_VALID defaults to 1.
      strQuery = "CREATE TABLE HIS_HMO_LIST (HMO_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                 "HMO_TYPE TINYINT, HMO_CODE nvarchar(32), HMO_NAME nvarchar(128),"+
                  "POSTAL_ADDR ntext,OFFICE_TELNO nvarchar(32),FAX_NO nvarchar(32), "+
                  "AUTH_PERSON nvarchar(64),POSITION_INDEX smallint,CO_PHY_NAME nvarchar(64), CO_PHY_ADDR ntext, CO_PHY_TELNO nvarchar(32), "+
                  "HMO_STATUS tinyint, note ntext,CREATE_DATE smalldatetime,ENCODED_BY int, LAST_MOD_DATE smalldatetime, LAST_MOD_BY int, "+
                  "IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);
    
      // Pairs an HMO with a physician through PHY_INDEX and, optionally, a specialization. The
      // same pair can be stored twice.
      strQuery = "CREATE TABLE HIS_HMO_ACCR_PHY (HMO_ACCR_PHY_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                 "HMO_INDEX smallint, PHY_INDEX int, ADDL_NOTE ntext,SPL_INDEX smallint, CREATE_DATE smalldatetime,ENCODED_BY int)";
      vQueryList.addElement(strQuery);
    
      // AMOUNT_COVERED is money, and VALID_FR and VALID_TO are separate nullable dates with no
      // check between them. INDV_INDEX and INDV_NAME can both be filled for one sponsor.
      strQuery = "CREATE TABLE HIS_SPONSOR (SPONSOR_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "SPONSOR_TYPE tinyint,SUB_TYPE tinyint,SPON_CODE nvarchar(32),SPON_NAME nvarchar(64),INDV_INDEX int,INDV_NAME nvarchar(64),"+
                  "ADDRESS ntext,TEL_NO nvarchar(32),FAX nvarchar(32),AUTHORIZED nvarchar(64),"+
                  "POSITION_INDEX int,AMOUNT_COVERED money,VALID_FR smalldatetime,VALID_TO smalldatetime,"+
                  "REMARKS ntext,SPON_STATUS tinyint,CREATE_DATE smalldatetime,ENCODED_BY int,LAST_MODIFIED_DATE smalldatetime,"+
                 "LAST_MODIFIED_BY int,IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);
    
      // NO_OF_FLOOR is a stored count that the schema does not match against the number of
      // HIS_FLOOR_LIST rows for the building.
      strQuery = "CREATE TABLE HIS_BLDG_LIST (BLDG_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "BLDG_NAME nvarchar(32),DESCRIPTION nvarchar(256),NO_OF_FLOOR tinyint,IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery); 
    
      // Each floor names its building through BLDG_INDEX. DATE_MODIFIED and MODIFIED_BY have no
      // defaults.
      strQuery = "CREATE TABLE HIS_FLOOR_LIST (FLOOR_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "FLOOR_NAME nvarchar(32),BLDG_INDEX smallint,DESCRIPTION nvarchar(256),DATE_MODIFIED smalldatetime,MODIFIED_BY int,IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // Equipment names form a lookup list referenced by HIS_ROOM_EQUIPMENT.EQUIP_INDEX.
      strQuery = "CREATE TABLE HIS_ROOM_EQUIP_LIST (EQUIP_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "EQUIP_NAME nvarchar(32))";
      vQueryList.addElement(strQuery);
    
      // NO_OF_BED is NOT NULL with no default, so every room insert must give a bed count, while
      // NO_OF_ADDL_BED defaults to 0. CURRENT_OCCUPANT and NO_OF_VACANCY are stored tinyint counts
      // from 0 to 255, and the schema does not derive them from the beds.
      strQuery = "CREATE TABLE HIS_ROOM_INFO (ROOM_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "ROOM_NO nvarchar(32),ROOM_TYPE_INDEX smallint, CATG_INDEX smallint, ROOM_RATE money,NO_OF_BED tinyint not null,"+
                 "NO_OF_ADDL_BED tinyint not null default 0,BLDG_INDEX smallint,FLOOR_INDEX smallint,NS_INDEX smallint,"+
                  "ROOM_STATUS tinyint,ROOM_STATUS_UPDATED_DATE smalldatetime,"+
                  "CURRENT_OCCUPANT tinyint,NO_OF_VACANCY tinyint,CREATE_DATE smalldatetime,ENCODED_BY int,"+
                 "LAST_MOD_DATE smalldatetime,LAST_MOD_BY int,IS_VALID tinyint not null default 1,OCCUPANCY_REF int)";
      vQueryList.addElement(strQuery);
    
      // ROOM_INDEX is int, wide enough for every smallint key HIS_ROOM_INFO generates. QTY is a
      // tinyint, so at most 255 per row.
      strQuery = "CREATE TABLE HIS_ROOM_EQUIPMENT (ROOM_EQUIP_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "ROOM_INDEX int, EQUIP_INDEX smallint,QTY tinyint, EQUIP_STATUS tinyint,"+
                  "CREATE_DATE smalldatetime,ENCODED_BY int )";
      vQueryList.addElement(strQuery);

      // Each past rate is stored with VALIDITY_FR, VALIDITY_TO and a CHANGE_REASON of up to 512
      // characters, and nothing checks that periods for a room do not overlap.
      strQuery = "CREATE TABLE HIS_ROOM_RATEHIST (RATE_HIST_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                 "ROOM_INDEX int,ROOM_RATE money,VALIDITY_FR smalldatetime,VALIDITY_TO smalldatetime,CHANGE_REASON nvarchar(512),"+
                  "CREATE_DATE smalldatetime,ENCODED_BY int,LAST_MOD_DATE smalldatetime,LAST_MOD_BY int)";
      vQueryList.addElement(strQuery);

      // Each time is kept in two forms: hour, minute and AM/PM tinyints, and a float such as
      // CIN_TIME24. The schema keeps the two forms in step only if writers do. Nothing limits the
      // table to a single parameter row.
      strQuery = "CREATE TABLE HIS_ROOM_RATEPARAM (RATE_PARAM_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                 "CIN_TIMEHR TINYINT,CIN_TIMEMM TINYINT,CIN_TIMEAMPM TINYINT,CIN_TIME24 float,"+
                  "COUT_TIMEHR TINYINT,COUT_TIMEMM TINYINT,COUT_TIMEAMPM TINYINT,COUT_TIME24 float,"+
                  "GRACE_TIME TINYINT,GT_TRANSFER TINYINT,"+
                  "CREATE_DATE smalldatetime,ENCODED_BY int,LAST_MOD_DATE smalldatetime,LAST_MOD_BY int)";
      vQueryList.addElement(strQuery);

      // INTV_HR, INTV_UNIT, RR_VAL and RR_UNIT are tinyints holding 0 to 255. IS_COUT has no
      // default, and IS_VALID defaults to 1.
      strQuery = "CREATE TABLE HIS_ROOM_RATEPARAMCINOUT (RR_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "INTV_HR TINYINT,INTV_UNIT TINYINT,RR_VAL TINYINT ,RR_UNIT TINYINT,IS_COUT TINYINT,"+
                  "CREATE_DATE smalldatetime,ENCODED_BY int,LAST_MOD_DATE smalldatetime,LAST_MOD_BY int,"+
                  "IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // IS_SERVICE is NOT NULL with default 0, while NS_TYPE has no default. PHARMA_LOC_INDEX
      // holds a smallint by value, the same type as the HIS_PHARMA_INFO key.
      strQuery = "CREATE TABLE HIS_NS_LIST (NS_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "NS_NAME nvarchar(32),PHARMA_LOC_INDEX smallint,IP_ADDR nvarchar(16),NS_HEAD int,"+
                  "CREATE_DATE smalldatetime,ENCODED_BY int,LAST_MOD_DATE smalldatetime,LAST_MOD_BY int,"+
                  "IS_VALID tinyint not null default 1,BLDG_INDEX smallint,FLOOR_INDEX smallint,NS_TYPE tinyint,IS_SERVICE tinyint not null default 0)";
      vQueryList.addElement(strQuery);

      return vQueryList;
  }

 /**
  * One of the lists createBasicTable runs. Its first statement must stay HIS_MED_ROUTE, because that
  * table is the probe deciding whether the schema exists.
  */
 private Vector getMasterFileTableCreateQuery2(){
   Vector vQueryList = new Vector();
   String strQuery = null;
   
      // ROUTE_INDEX is a tinyint identity, so this table can generate keys 1 through 255 only.
      // ROUTE cannot be NULL.
      strQuery = "CREATE TABLE HIS_MED_ROUTE (ROUTE_INDEX tinyint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                  "ROUTE nvarchar(32) not null)";
      vQueryList.addElement(strQuery);
  
    // IS_COMPENSABLE and FR_PNDF_FILE default to 0.
    // IS_USED and IS_VALID default to 1.
    strQuery = "CREATE TABLE HIS_PNDF (PNDF_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,GENERIC_NAME nvarchar(64),PURPOSE nvarchar(512),ADDL_INFO nvarchar(512),"+
                 "REFERENCE nvarchar(512),IS_USED tinyint not null default 1,IS_COMPENSABLE tinyint not null default 0,FR_PNDF_FILE tinyint not null default 0,"+
                 "CREATE_DATE smalldatetime,ENCODED_BY int,LAST_MOD_DATE smalldatetime,LAST_MOD_BY int,"+
                 "IS_VALID tinyint not null default 1)";
   vQueryList.addElement(strQuery);
   
    // Each preparation names a PNDF entry and a route by value. ROUTE_INDEX is a tinyint to match
    // HIS_MED_ROUTE.
    strQuery = "CREATE TABLE HIS_PNDF_PREPARATION (PREP_INDEX INT IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                "PNDF_INDEX int,ROUTE_INDEX TINYINT,PREPARATION NVARCHAR(256),"+
                "CREATE_DATE smalldatetime,ENCODED_BY int)";
   vQueryList.addElement(strQuery);

    // Stores names (SECTION_NAME, TC_NAME) next to indexes (TC_INDEX, PREP_INDEX), and the schema
    // does not keep a name in step with its indexed row. CLASSIFICATION_NO is a tinyint.
    strQuery = "CREATE TABLE HIS_PNDF_CLASSIFICATION (CF_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
                "PNDF_INDEX int,ROUTE_INDEX TINYINT,SECTION_NAME NVARCHAR(64),TC_NAME NVARCHAR(64),"+
		"CLASSIFICATION_NO TINYINT, "+
                "CREATE_DATE smalldatetime,ENCODED_BY int,PREP_INDEX int,TC_INDEX smallint,LAST_MODIFIED_DATE smalldatetime,LAST_MODIFIED_BY int)";
   vQueryList.addElement(strQuery);

    return vQueryList; 
  } 

  /**
   * Builds the bed, pharmacy, service component, package, parameter, rate, department and section
   * code, supply, physician contact, discount and ICD-10 tables. Like the first master-file list,
   * it holds only CREATE TABLE statements.
   */
  private Vector getMasterFileTableCreateQuery3(){
      Vector vQueryList = new Vector();
      String strQuery = null;

      // BED_STATUS has no default, so a new bed holds NULL status unless the insert gives one.
      // IS_VALID defaults to 1.
      strQuery = "CREATE TABLE HIS_BED_LIST (BED_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "BED_NO nvarchar(32),ROOM_INDEX int,BED_STATUS tinyint,IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      strQuery = "CREATE TABLE HIS_PHARMA_INFO (PHARMACY_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "PHARMA_NAME nvarchar(64))";
      vQueryList.addElement(strQuery);

      // TOTAL_COMPONENT_COST is stored next to UNIT_COST and QUANTITY, not computed. A row with
      // UNIT_COST 2.50 and QUANTITY 4 holds 10.00 only if the writer stores it. IS_INDIVIDUAL
      // defaults to 0.
      strQuery = "CREATE TABLE HIS_MF_SERVICES_COMPONENT (COMPONENT_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "MF_SERVICE_INDEX int,COMPONENT_NAME nvarchar(64),UNIT_COST money,QUANTITY int,"+
           "TOTAL_COMPONENT_COST money,IS_INDIVIDUAL tinyint not null default 0,MF_CLASSIFICATION_INDEX tinyint)";
      vQueryList.addElement(strQuery);

      // A component can have several prices, told apart by TYPE_INDEX, IS_OPD and IS_HMO. IS_HMO
      // and IS_INDIVIDUAL default to 0, and IS_VALID to 1.
      strQuery = "CREATE TABLE HIS_MF_SERVICE_COMPONENT_PRICE (PRICE_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "COMPONENT_INDEX int,SERVICE_INDEX int,TYPE_INDEX smallint,IS_OPD tinyint,CHARGABLE_PRICE money,"+
           "IS_HMO tinyint not null default 0,IS_INDIVIDUAL tinyint not null default 0,CREATED_BY int,"+
           "DATE_CREATED smalldatetime,IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // Profiles name a department through DEPT_INDEX, and PROFILE_NAME is not unique.
      strQuery = "CREATE TABLE HIS_MF_SERVICES_PROFILE (PROFILE_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "DEPT_INDEX smallint,PROFILE_NAME nvarchar(64),LAST_MOD_DATE smalldatetime,LAST_MOD_BY int,"+
           "IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // VALID_FROM and VALID_TO are kept both as smalldatetime and as the bigint columns
      // FROM_DATE_LONG and TO_DATE_LONG. Writers must fill both forms themselves, since the schema
      // does not link them. PRICE and HMO_PRICE are separate money values.
      strQuery = "CREATE TABLE HIS_MF_SERVICE_PACKAGE (SER_PKG_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "PACKAGE_NAME nvarchar(64),PACKAGE_CODE nvarchar(24),DESCRIPTION ntext,PRICE money,HMO_PRICE money,"+
           "VALID_FROM smalldatetime,FROM_DATE_LONG bigint,VALID_TO smalldatetime,TO_DATE_LONG bigint,"+
           "CREATED_BY int,DATE_CREATED smalldatetime,IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // Each detail row ties one service to a package by value, and the same service can appear
      // more than once.
      strQuery = "CREATE TABLE HIS_MF_SERVICE_PKG_DTLS (PKG_DETAIL_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "SER_PKG_INDEX int,SERVICE_INDEX int,SER_CLASSIFICATION tinyint,CREATED_BY int,"+
           "DATE_CREATED smalldatetime,IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // Parameters belong to a service through SERVICE_INDEX. PARAM_UNIT allows 32 characters.
      strQuery = "CREATE TABLE HIS_MF_SERVICE_PARAM (SERVICE_PARAM_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "SERVICE_INDEX int,PARAM_NAME nvarchar(64),PARAM_UNIT nvarchar(32),LAST_MOD_DATE smalldatetime,"+
           "LAST_MOD_BY int,IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // Reference ranges are text: AGE_FROM, AGE_TO, RANGE_FROM and RANGE_TO are nvarchar, so the
      // database compares them as strings, where '9' sorts after '10'. IS_AGE and IS_GENDER
      // default to 0.
      strQuery = "CREATE TABLE HIS_MF_SERVICE_PARAM_REF (PARAM_REF_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "PARAM_INDEX int,REF_NAME nvarchar(64),REF_VALUE nvarchar(128),IS_AGE tinyint not null default 0,"+
           "AGE_FROM nvarchar(16),AGE_TO nvarchar(16),IS_GENDER tinyint not null default 0,GENDER nvarchar(8),"+
           "RANGE_FROM nvarchar(32),RANGE_TO nvarchar(32),RANGE_SYMBOL nvarchar(16),MEASURE_UNIT nvarchar(32),"+
           "DISPLAY_FORMAT nvarchar(64),LAST_MOD_DATE smalldatetime,LAST_MOD_BY int,"+
           "IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // IS_OTH_SERVICE defaults to 0, while STAT_ORDER, REQ_RESULT, REQ_PREP and IS_COMPENSABLE
      // have no default and start as NULL.
      strQuery = "CREATE TABLE HIS_SERVICE_RATE (SERVICE_RATE_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "SERVICE_CODE nvarchar(24),SERVICE_DESC nvarchar(128),COST_CENTER_DEPT int,COST_CENTER_SEC int,"+
           "STAT_ORDER tinyint,REQ_RESULT tinyint,REQ_PREP tinyint,IS_COMPENSABLE tinyint,"+
           "IS_OTH_SERVICE tinyint not null default 0,IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // Each variant gives an S_RATE for one service rate at a room type and category. Nothing
      // enforces one variant per combination.
      strQuery = "CREATE TABLE HIS_SERVICE_RATE_VAR (RATE_VAR_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "SERVICE_RATE_INDEX int,ROOM_TYPE_INDEX smallint,CATG_INDEX smallint,S_RATE money,"+
           "IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // HIS_ORG_DEPT and the HIS_ORG_SECTION table below each hold only a generated key and a
      // 24-character code.
      strQuery = "CREATE TABLE HIS_ORG_DEPT (DEP_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "DEP_CODE nvarchar(24))";
      vQueryList.addElement(strQuery);

      strQuery = "CREATE TABLE HIS_ORG_SECTION (SEC_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "SEC_CODE nvarchar(24))";
      vQueryList.addElement(strQuery);

      // A supply is built from lookups by index: SUPPLY_NAME_INDEX, CLASSIFICATION_INDEX,
      // MEASURE_INDEX, BRAND_INDEX and MFG_INDEX. CONVERSION is a float with no default, and
      // IS_PHIC_COMPENSABLE defaults to 0.
      strQuery = "CREATE TABLE HIS_SUPPLY_LIST (SUPPLY_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "CATG_REFERENCE tinyint,SUPPLY_NAME_INDEX int,CLASSIFICATION_INDEX int,MEASURE_INDEX int,BRAND_INDEX int,"+
           "MFG_INDEX int,BIG_UNIT int,SMALL_UNIT int,CONVERSION float,"+
           "IS_PHIC_COMPENSABLE tinyint not null default 0,CREATE_DATE smalldatetime,"+
           "IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // The four supply lookup tables that start here each pair an int identity with one name
      // column.
      strQuery = "CREATE TABLE HIS_SUPPLY_NAME (SUPPLY_NAME_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "SUPPLY_NAME nvarchar(64))";
      vQueryList.addElement(strQuery);

      strQuery = "CREATE TABLE HIS_SUPPLY_CLASSIFICATION (CLASSIFICATION_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "CLASSIFICATION nvarchar(64))";
      vQueryList.addElement(strQuery);

      strQuery = "CREATE TABLE HIS_SUPPLY_MEASUREMENT (MEASURE_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "MEASUREMENT nvarchar(32))";
      vQueryList.addElement(strQuery);

      strQuery = "CREATE TABLE HIS_SUPPLY_BRAND (BRAND_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "BRAND_NAME nvarchar(64))";
      vQueryList.addElement(strQuery);

      // Repeats GENDER and the four contact columns of HIS_PHY_INFO in a table of its own, keyed
      // by USER_INDEX. The schema does not keep the two copies equal.
      strQuery = "CREATE TABLE HIS_PHY_CONTACT (USER_INDEX int NOT NULL PRIMARY KEY NONCLUSTERED,GENDER tinyint,"+
           "TEL_NO nvarchar(24),MOB_NO nvarchar(24),PAGER_NO nvarchar(24),EMAIL_ADDR nvarchar(64))";
      vQueryList.addElement(strQuery);

      // DATE_FROM and DATE_TO again have bigint _LONG companions that writers must fill
      // themselves. REMARK is ntext, and IS_VALID defaults to 1.
      strQuery = "CREATE TABLE HIS_MF_DISCOUNT (DISCOUNT_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "DISCOUNT_CAT tinyint,DISCOUNT_CODE nvarchar(32),DISCOUNT_NAME nvarchar(64),DATE_FROM smalldatetime,"+
           "DATE_FROM_LONG bigint,DATE_TO smalldatetime,DATE_TO_LONG bigint,REMARK ntext,"+
           "IS_VALID tinyint not null default 1,DATE_CREATED smalldatetime,CREATED_BY int,"+
           "DATE_MODIFIED smalldatetime,MODIFIED_BY int)";
      vQueryList.addElement(strQuery);

      // DISCOUNT is a float beside a PERCENTAGE_AMOUNT tinyint and a DISCOUNT_ON tinyint. The
      // schema puts no range on any of them.
      strQuery = "CREATE TABLE HIS_MF_DIS_DETAILS (DIS_DET_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "DISCOUNT_CAT tinyint,DISCOUNT_INDEX int,DISCOUNT_ON tinyint,DISCOUNT float,PERCENTAGE_AMOUNT tinyint,"+
           "IS_VALID tinyint not null default 1,DATE_CREATED smalldatetime,CREATED_BY int,"+
           "DATE_MODIFIED smalldatetime,MODIFIED_BY int)";
      vQueryList.addElement(strQuery);

      // Category keys are a smallint identity, and CAT_NAME allows 256 characters.
      strQuery = "CREATE TABLE HIS_MF_ICD10CM_CAT (CAT_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "CAT_NAME nvarchar(256))";
      vQueryList.addElement(strQuery);

      // ICD10_CODE holds up to 16 characters and is not unique, so the same code can be loaded
      // twice. CAT_INDEX matches the smallint key above.
      strQuery = "CREATE TABLE HIS_MF_ICD10CM (ICD10CM_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "ICD10_CODE nvarchar(16),ICD10_DESC nvarchar(512),CAT_INDEX smallint,IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);
      return vQueryList;
  }

  /**
   * Builds the admission, patient, room assignment, physician link, laboratory, request, surgery,
   * procedure and alert tables. It seeds the four alert types right after HIS_MF_ALERT_TYPE is
   * created.
   */
  private Vector getPatientTableCreateQuery(){
      Vector vQueryList = new Vector();
      String strQuery = null;

      // IS_ICU, IS_DELIVERY and DISCHARGE_STATUS default to 0 when left out. ADM_DATE is paired
      // with ADM_DATE_LONG and a float ADM_TIME, and DIS_DATE with DIS_DATE_LONG, all filled by
      // writers.
      strQuery = "CREATE TABLE HIS_PATIENT_ADMINFO (ADMISSION_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "USER_INDEX int,ADM_NO nvarchar(32),ADM_TYPE tinyint,IS_ICU tinyint not null default 0,"+
           "IS_DELIVERY tinyint not null default 0,NS_INDEX smallint,DISCOUNT_INDEX int,CREDIT_LIMIT money,"+
           "ADM_DATE smalldatetime,ADM_DATE_LONG bigint,ADM_TIME float,DIS_DATE smalldatetime,DIS_DATE_LONG bigint,"+
           "DISCHARGE_STATUS tinyint not null default 0,DIS_CONDITION tinyint,DIS_CON_DETAILS nvarchar(512),"+
           "LAST_MODIFIED_DATE smalldatetime,LAST_MODIFIED_BY int,IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // One row per USER_INDEX, holding only gender and date of birth.
      strQuery = "CREATE TABLE HIS_PATIENT_INFO (USER_INDEX int NOT NULL PRIMARY KEY NONCLUSTERED,GENDER tinyint,"+
           "DOB smalldatetime)";
      vQueryList.addElement(strQuery);

      // Stores both BED_INDEX and a copy of BED_NO. IS_TEMP_ROOM defaults to 0, and only the end
      // date has a bigint _LONG companion.
      strQuery = "CREATE TABLE HIS_PATIENT_ROOM (ROOM_ASSIGN_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "ADMISSION_INDEX int,PATIENT_INDEX int,ROOM_INDEX int,BED_INDEX int,BED_NO nvarchar(32),"+
           "ROOM_TYPE_REF smallint,RR_TYPE tinyint,IS_TEMP_ROOM tinyint not null default 0,START_DATE smalldatetime,"+
           "START_TIME_HR tinyint,START_TIME_MIN tinyint,START_TIME_AMPM tinyint,END_DATE smalldatetime,"+
           "END_TIME_HR tinyint,END_TIME_MIN tinyint,END_TIME_AMPM tinyint,END_DATE_LONG bigint)";
      vQueryList.addElement(strQuery);

      // Each room change records ROOM_FROM and ROOM_TO as int values, along with the
      // ROOM_ASSIGN_INDEX it relates to.
      strQuery = "CREATE TABLE HIS_PATIENT_CHANGEROOM (CHANGE_ROOM_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "ROOM_ASSIGN_INDEX int,ADMISSION_INDEX int,ROOM_FROM int,ROOM_TO int,DATE_TIME smalldatetime,"+
           "ENCODED_BY int)";
      vQueryList.addElement(strQuery);

      // An admission can list several physicians, because no column here is unique apart from the
      // key.
      strQuery = "CREATE TABLE HIS_PATIENT_PHYSICIAN (PAT_PHY_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "ADMISSION_INDEX int,PHYSICIAN_INDEX int)";
      vQueryList.addElement(strQuery);

      // Holds only its key and ADMISSION_INDEX. HIS_PATIENT_HMO_BENEFIT, built in the PhilHealth
      // list, has a HOS_PLAN_INDEX column of the same int type.
      strQuery = "CREATE TABLE HIS_HOSPITALIZATION_PLAN (HOS_PLAN_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "ADMISSION_INDEX int)";
      vQueryList.addElement(strQuery);

      // IS_NEW defaults to 1 and IS_INVOICED to 0 when left out, while PAYMENT_STATUS has no
      // default. STATUS is free text of up to 32 characters.
      strQuery = "CREATE TABLE HIS_LAB_REQUEST (LAB_REQ_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "PATIENT_INDEX int,ADMISSION_INDEX int,NS_INDEX smallint,PHYSICIAN_INDEX int,PHYSICIAN_NAME nvarchar(64),"+
           "CASE_NO nvarchar(32),REQUEST_TYPE tinyint,REQUEST_NOTE nvarchar(512),STATUS nvarchar(32),"+
           "IS_NEW tinyint not null default 1,IS_INVOICED tinyint not null default 0,PAYMENT_STATUS tinyint,"+
           "DISCOUNT_INDEX int,DISCOUNT_VERIFICATION nvarchar(64),DATE_REQUESTED smalldatetime,CREATED_BY int,"+
           "MODIFIED_BY int,IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // ORDER is a reserved word in SQL, so the column is quoted in square brackets, and any
      // statement using it must quote it the same way. LABELNO is kept both as text and as the int
      // LABELNO_INT. IS_VERIFIED defaults to 0.
      strQuery = "CREATE TABLE HIS_LAB_REQ_DETAILS (LAB_REQ_DET_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "LAB_REQ_INDEX int,PATIENT_INDEX int,ADMISSION_INDEX int,SERVICE_INDEX int,REQUEST_TYPE tinyint,"+
           "[ORDER] smallint,PHYSICIAN_INDEX int,PHYSICIAN_TYPE tinyint,QUANTITY int,PRICE money,"+
           "STATUS nvarchar(32),REQUEST_STATUS nvarchar(32),DATE_REQUESTED smalldatetime,"+
           "SAMPLE_COLLECTION_DATE smalldatetime,LABELNO nvarchar(32),LABELNO_INT int,NOTE nvarchar(512),"+
           "IS_VERIFIED tinyint not null default 0,VERIFIED_BY int,IMPRESSION ntext,REPORT_NO nvarchar(32),"+
           "REPORT_GEN_INDEX int,CREATED_BY int,LAST_MODIFIED_DATE smalldatetime,LAST_MODIFIED_BY int,"+
           "IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // PARAM_NAME and PARAM_UNIT are text stored beside PARAM_INDEX, and PARAM_VALUE is nvarchar,
      // so numeric results are stored as strings.
      strQuery = "CREATE TABLE HIS_LAB_RESULT (REPORT_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "LAB_REQ_DET_INDEX int,PARAM_INDEX int,PARAM_NAME nvarchar(64),PARAM_VALUE nvarchar(128),"+
           "PARAM_UNIT nvarchar(32),ABNORMALITY tinyint,REPORT_DATE smalldatetime,"+
           "CREATED_BY int,DATE_MODIFIED smalldatetime,MODIFIED_BY int,IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // IS_VERIFIED and IS_DELIVERED default to 0. IMPRESSION is ntext with no length limit.
      strQuery = "CREATE TABLE HIS_LAB_REPORT (REPORT_GEN_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "LAB_REQUEST_INDEX int,PATIENT_INDEX int,REPORT_NO nvarchar(32),IMPRESSION ntext,TECHNICAL_HEAD int,"+
           "REPORT_GEN_BY int,IS_VERIFIED tinyint not null default 0,VERIFIED_BY int,"+
           "IS_DELIVERED tinyint not null default 0,DATE_CREATED smalldatetime,CREATED_BY int,MODIFIED_BY int,"+
           "IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // Nursing-station services are a name list, and IS_VALID defaults to 1.
      strQuery = "CREATE TABLE HIS_MF_NS_SERVICE (NS_SERVICE_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "SERVICE_NAME nvarchar(64),IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // REQUEST_TIME is a 16-character string, separate from the smalldatetime columns
      // DATE_REQUESTED and REQ_FOR_DATE. PRIORITY has no default, and IS_NEW defaults to 1.
      strQuery = "CREATE TABLE HIS_REQUEST (REQ_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "REQ_TYPE_INDEX int,PATIENT_INDEX int,ADMISSION_INDEX int,NS_INDEX smallint,PHYSICIAN_INDEX int,"+
           "PHYSICIAN_NAME nvarchar(64),CASE_NO nvarchar(32),RESERVE_INDEX int,REQUEST_NOTE nvarchar(512),"+
           "PRIORITY tinyint,STATUS nvarchar(32),IS_NEW tinyint not null default 1,DATE_REQUESTED smalldatetime,"+
           "REQUEST_TIME nvarchar(16),REQ_FOR_DATE smalldatetime,REQUESTED_BY int,"+
           "IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // Request items are a name list, and IS_VALID defaults to 1.
      strQuery = "CREATE TABLE HIS_MF_REQUEST_ITEM (REQ_ITEM_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "REQUEST_NAME nvarchar(64),IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // GRADE and APPROX_DURATION are short strings, and APPROX_RECOVERY_DAY is a smallint count.
      // SURGERY_DATE has a bigint SURGERY_DATE_LONG companion.
      strQuery = "CREATE TABLE HIS_SURGERY_REQUEST (SUR_REQ_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "REQUEST_INDEX int,PATIENT_INDEX int,SERVICE_INDEX int,COMPLAIN nvarchar(512),SURGERY_DATE smalldatetime,"+
           "SURGERY_DATE_LONG bigint,GRADE nvarchar(16),APPROX_DURATION nvarchar(16),ADMISSION_DATE smalldatetime,"+
           "NOTE_FOR_PATIENT ntext,APPROX_RECOVERY_DAY smallint,REF_DOC int,ASST_DOC int,PREPARATION_NOTE ntext,"+
           "STATUS nvarchar(32),NOTIFY_OR tinyint,ADMISSION_REQUEST tinyint,ADMISSION_REQ_INDEX int,"+
           "REQUESTED_BY int,DATE_CREATED smalldatetime,MODIFIED_BY int,LAST_MODIFIED_DATE smalldatetime,"+
           "IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // The start time is kept in two forms: a float START_TIME, and hour, minute and AM/PM
      // tinyints. NO_HRS is text, and IS_CONFIRMED has no default.
      strQuery = "CREATE TABLE HIS_PROCEDURE_SCHEDULE (SCH_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "REQUEST_INDEX int,PATIENT_INDEX int,ADMISSION_INDEX int,SERVICE_INDEX int,ROOM_INDEX int,"+
           "COMPLAIN nvarchar(512),PROC_TYPE nvarchar(32),PROC_DATE smalldatetime,PROC_DATE_LONG bigint,"+
           "START_TIME float,START_TIME_HR tinyint,START_TIME_MN tinyint,START_TIME_AMPM tinyint,"+
           "NO_HRS nvarchar(16),ATTENDING_PHY int,REF_PHY int,ASST_PHY int,ANESTHESIOLOGY int,SURGON_CON tinyint,"+
           "PATIENT_CON tinyint,ANESTHESIOLOGY_CON tinyint,IS_CONFIRMED tinyint,STATUS nvarchar(32),CREATED_BY int,"+
           "DATE_CREATED smalldatetime,MODIFIED_BY int,MODIFIED_DATE smalldatetime,"+
           "IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // STATUS here is a tinyint defaulting to 0, unlike the nvarchar STATUS of
      // HIS_PROCEDURE_SCHEDULE, so a procedure inserted without it holds 0. Start and end times
      // are each kept as a float and as split tinyints.
      strQuery = "CREATE TABLE HIS_PROCEDURE (PROC_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "PROC_SCH_INDEX int,PATIENT_INDEX int,ADMISSION_INDEX int,NS_INDEX smallint,SERVICE_INDEX int,"+
           "OT_INDEX smallint,PROC_TYPE nvarchar(32),PROC_DATE smalldatetime,PROC_DATE_LONG bigint,"+
           "PROC_END_DATE smalldatetime,PROD_END_DATE_LONG bigint,START_TIME_FLOAT float,END_TIME_FLOAT float,"+
           "START_TIME_HR tinyint,START_TIME_MIN tinyint,START_TIME_AMPM tinyint,END_TIME_HR tinyint,"+
           "END_TIME_MIN tinyint,END_TIME_AMPM tinyint,ATTENDING_PHY int,PROCEDURE_NOTE ntext,COMMENT ntext,"+
           "STATUS tinyint not null default 0,DATE_CREATED smalldatetime,CREATED_BY int,"+
           "LAST_MODIFIED_DATE smalldatetime,MODIFIED_BY int,IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // Each staff row ties a user to a procedure with a PROC_ROLE smallint, the same type as the
      // HIS_PROC_ROLE key, plus its own from and to times in float and split forms.
      strQuery = "CREATE TABLE HIS_PROCEDURE_STAFF (PROC_STAFF_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "PROC_INDEX int,USER_INDEX int,USER_TYPE_INDEX smallint,PROC_ROLE smallint,FROM_DATE smalldatetime,"+
           "TO_DATE smalldatetime,FROM_TIME float,TO_TIME float,FROM_TIME_HR tinyint,FROM_TIME_MIN tinyint,"+
           "FROM_TIME_AMPM tinyint,TO_TIME_HR tinyint,TO_TIME_MIN tinyint,TO_TIME_AMPM tinyint,"+
           "DATE_CREATED smalldatetime,CREATED_BY int,IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // Roles are a smallint-keyed name list, and none are seeded.
      strQuery = "CREATE TABLE HIS_PROC_ROLE (ROLE_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "ROLE_NAME nvarchar(64),IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // Surgical detail text (PROC_TECHNIQUE, FINDING, SUR_COMMENT) is ntext. POSITION, CLOSURE,
      // INCISION and DRAINS allow 128 characters each.
      strQuery = "CREATE TABLE HIS_PROC_DETAILS (PROC_DETAIL_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "PROC_INDEX int,PHY_INDEX int,POSITION nvarchar(128),CLOSURE nvarchar(128),INCISION nvarchar(128),"+
           "DRAINS nvarchar(128),PROC_TECHNIQUE ntext,FINDING ntext,SUR_COMMENT ntext,DATE_CREATED smalldatetime,"+
           "CREATED_BY int,DATE_MODIFIED smalldatetime,MODIFIED_BY int,IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // IS_PREOPDX has no default, so a row inserted without it holds NULL. The diagnosis and
      // notes are ntext.
      strQuery = "CREATE TABLE HIS_PROCEDURE_OPDX (OPDX_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "PROC_INDEX int,PATIENT_INDEX int,ADMISSION_INDEX int,NS_INDEX smallint,IS_PREOPDX tinyint,"+
           "OPDX_TEXT ntext,PREP_NOTE ntext,PREP_INSTRUCTION ntext,DATE_CREATED smalldatetime,CREATED_BY int,"+
           "DATE_MODOFIED smalldatetime,MODOFIED_BY int,IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // ALERT_TYPE_INDEX has no identity, so the seed rows below set keys 1 to 4 themselves. Any
      // later insert must choose a key other than these to avoid a primary key violation.
      strQuery = "CREATE TABLE HIS_MF_ALERT_TYPE (ALERT_TYPE_INDEX smallint NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "ALERT_NAME nvarchar(64))";
      vQueryList.addElement(strQuery);

      // Runs after the CREATE TABLE above, in the same list, so the table exists by the time these
      // four rows are inserted.
      vQueryList.addElement("insert into HIS_MF_ALERT_TYPE (ALERT_TYPE_INDEX,ALERT_NAME) values (1,'Admission Alert')");

      vQueryList.addElement("insert into HIS_MF_ALERT_TYPE (ALERT_TYPE_INDEX,ALERT_NAME) values (2,'Report Generated')");

      vQueryList.addElement("insert into HIS_MF_ALERT_TYPE (ALERT_TYPE_INDEX,ALERT_NAME) values (3,'Pharmacy Request')");

      vQueryList.addElement("insert into HIS_MF_ALERT_TYPE (ALERT_TYPE_INDEX,ALERT_NAME) values (4,'May Go Home')");

      // Each setup row ties an alert type to a sending and a receiving side, each given as a type
      // tinyint and a department int.
      strQuery = "CREATE TABLE HIS_MF_ALERT_SETUP (ALERT_SETUP_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "ALERT_TYPE_INDEX smallint,SENDING_TYPE tinyint,SENDING_DEPT int,REC_TYPE tinyint,REC_DEPT int,"+
           "DATE_CREATED smalldatetime,CREATED_BY int,DATE_MODIFIED smalldatetime,MODIFIED_BY int,"+
           "IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // IS_NEW defaults to 1 and IS_DISPLAYED to 0, so an alert inserted without them starts with
      // those values. ALERT_COMMENT allows 512 characters.
      strQuery = "CREATE TABLE HIS_ALERT (ALERT_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "ALERT_TYPE_INDEX smallint,ALERT_SETUP_INDEX int,ALERT_BY int,ALERT_DEPT int,ALERT_SECTION int,"+
           "REC_TYPE tinyint,REC_DEPT_INDEX int,REC_SECTION_INDEX int,FROM_NS_INDEX smallint,TO_NS_INDEX smallint,"+
           "PHY_INDEX int,ADMISSION_INDEX int,PATIENT_INDEX int,REQUEST_INDEX int,ALERT_COMMENT nvarchar(512),"+
           "IS_NEW tinyint not null default 1,IS_DISPLAYED tinyint not null default 0,CREATED_BY int,"+
           "DATE_CREATED smalldatetime,IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);
      return vQueryList;
  }

  /**
   * Builds the invoice, invoice detail, payment, OR detail and adjustment, card, bank, invoice
   * category and room charge tables. It holds only CREATE TABLE statements.
   */
  private Vector getBillingTableCreateQuery(){
      Vector vQueryList = new Vector();
      String strQuery = null;

      // Amounts are separate money columns with no computed columns or checks, so any relation
      // among INVOICE_AMOUNT, DISCOUNT_AMOUNT, INV_AMT_PAYABLE, PHIC_AMOUNT, HMO_AMOUNT and
      // PATIENT_PAYABLE is kept by writers. PHIC_AMOUNT and HMO_AMOUNT default to 0 but stay
      // nullable, so an explicit NULL is still accepted.
      strQuery = "CREATE TABLE HIS_INVOICE (INVOICE_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "INVOICE_NO nvarchar(32),INVOICE_DATE smalldatetime,INVOICE_TYPE nvarchar(32),REQUEST_TYPE nvarchar(32),"+
           "REQUEST_INDEX int,FROM_TABLE nvarchar(64),ADMISSION_INDEX int,PATIENT_INDEX int,PHYSICIAN_INDEX int,"+
           "CHARGE_TO_INDEX int,INVOICE_STATUS nvarchar(32),PAYMENT_STATUS tinyint not null default 0,"+
           "PAYMENT_INDEX int,INVOICE_AMOUNT money,BALANCE_AMOUNT money,DISCOUNT_INDEX int,DISCOUNT_AMOUNT money,"+
           "INV_AMT_PAYABLE money,PHIC_AMOUNT money default 0,HMO_AMOUNT money default 0,PATIENT_PAYABLE money,"+
           "NOTE nvarchar(256),INV_DATE_LONG bigint,INV_TIME_FL float,INV_TIME_HR tinyint,INV_TIME_MIN tinyint,"+
           "INV_TIME_AMPM tinyint,CREATE_DATE smalldatetime,CREATE_TIME bigint,CREATED_BY int,"+
           "LAST_MODIFIED_DATE smalldatetime,LAST_MODIFIED_BY int,IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // IS_PHIC_COVERED and IS_HMO_COVERED are NOT NULL with default 0, while their amounts are
      // nullable with default 0. Nothing links a flag to its amount.
      strQuery = "CREATE TABLE HIS_INVOICE_DETAILS (INVOICE_DETAIL_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "INVOICE_INDEX int,SERVICE_TYPE tinyint,SERVICE_INDEX int,DETAIL_INDEX int,ITEM_NAME nvarchar(128),"+
           "CHARGING_DEPT nvarchar(64),CHARGE_TO_DEPT nvarchar(64),ADMISSION_INDEX int,PATIENT_INDEX int,"+
           "AMOUNT money,DISCOUNT money,AMOUNT_PAYABLE money,IS_PHIC_COVERED tinyint not null default 0,"+
           "PHIC_AMOUNT money default 0,IS_HMO_COVERED tinyint not null default 0,HMO_AMOUNT money default 0,"+
           "PATIENT_PAYABLE money,FINAL_PAYABLE money,PHY_PF money,PHY_TYPE tinyint,"+
           "PAYMENT_STATUS tinyint not null default 0,PAYMENT_INDEX int,DATE_CREATED smalldatetime,CREATED_BY int,"+
           "IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // PAYMENT_AMOUNT is split into AMT_CASH, AMT_CC and AMT_CHECK, with no check that they add
      // up: a payment of 1000 made as 600 cash and 400 card needs all four values written.
      // OR_NUMBER is text with an int companion, OR_NUMBER_INT. IS_DELETE and IS_VALID are
      // separate flags.
      strQuery = "CREATE TABLE HIS_PAYMENT (PAYMENT_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "INVOICE_INDEX int,INVOICE_TYPE nvarchar(32),ADMISSION_INDEX int,PATIENT_INDEX int,CHARGE_TO_INDEX int,"+
           "PAYMENT_AMOUNT money,INVOICE_AMOUNT money,BALANCE_AMOUNT money,AMT_CASH money,AMT_CC money,"+
           "AMT_CHECK money,PAYMENT_MODE nvarchar(32),CARD_TYPE nvarchar(32),TRANSACTION_ID nvarchar(64),"+
           "OR_NUMBER nvarchar(32),OR_NUMBER_INT int,LEDGER_REMARK nvarchar(256),NOTE nvarchar(256),"+
           "PAYMENT_DATE smalldatetime,PAYMENT_DATE_LONG bigint,PAYMENT_TIME_FL float,PAYMENT_TIME_HR tinyint,"+
           "PAYMENT_TIME_MIN tinyint,PAYMENT_TIME_AMPM tinyint,CREATED_BY int,MODIFIED_BY int,"+
           "DATE_MODIFIED smalldatetime,IS_DELETE tinyint not null default 0,IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // PAYMENT_INDEX is NOT NULL with default 0, so a row inserted without a payment stores 0
      // rather than NULL. The card's expiry is kept as CC_VALID_MONTH tinyint, CC_VALID_YR
      // smallint and a full CC_EXPIRY_DATE.
      strQuery = "CREATE TABLE HIS_PAYMENT_OR_DETAIL (OR_DETAIL_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "PAYMENT_INDEX int not null default 0,SESSION_ID nvarchar(64),ADMISSION_INDEX int,PATIENT_INDEX int,"+
           "BANK_INDEX int,AMOUNT money,CC_CHK_NUMBER nvarchar(32),STATUS tinyint,IS_BLACKLIST tinyint,"+
           "CC_TYPE_INDEX int,CC_VALID_MONTH tinyint,CC_VALID_YR smallint,CC_EXPIRY_DATE smalldatetime,"+
           "CC_APPROVAL_NO nvarchar(32),IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // Each adjustment records _FROM and _TO amounts, each split into cash, card and check, plus
      // a REASON of up to 256 characters.
      strQuery = "CREATE TABLE HIS_ADJUST_OR (ADJUST_OR_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "OR_NUMBER nvarchar(32),PAYMENT_INDEX int,TRANSACTION_DATE smalldatetime,OR_PRINTED_BY int,"+
           "OR_AMOUNT_FROM money,AMT_CASH_FROM money,AMT_CC_FROM money,AMT_CHECK_FROM money,OR_AMOUNT_TO money,"+
           "AMT_CASH_TO money,AMT_CC_TO money,AMT_CHECK_TO money,REASON nvarchar(256),ENCODED_BY int,"+
           "CREATE_DATE smalldatetime,IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // CC_TYPE cannot be NULL, and IS_ACTIVE defaults to 1. No card types are seeded.
      strQuery = "CREATE TABLE CC_TYPE_PRELOAD (CC_TYPE_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "CC_TYPE nvarchar(32) not null,IS_ACTIVE tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // Issuing banks need a non-null name of up to 64 characters.
      strQuery = "CREATE TABLE CC_ISSUE_BANK (CC_BANK_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "CC_BANK_NAME nvarchar(64) not null)";
      vQueryList.addElement(strQuery);

      // Banks carry a code, a name and a branch, and none of them is unique.
      strQuery = "CREATE TABLE FA_BANK_LIST (BANK_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "BANK_CODE nvarchar(32),BANK_NAME nvarchar(128),BRANCH nvarchar(64))";
      vQueryList.addElement(strQuery);

      // CATG_VAL is a tinyint kept apart from the smallint key, and IS_VALID defaults to 1.
      strQuery = "CREATE TABLE HIS_MF_INVOICE_CATG (INVOICE_CATG_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "CATG_VAL tinyint,CATG_NAME nvarchar(64),IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // EARLY_CHECKIN and the two coverage flags default to 0. Here PHIC_AMOUNT and HMO_AMOUNT
      // have no default, unlike in HIS_INVOICE_DETAILS, so an omitted amount is NULL.
      strQuery = "CREATE TABLE HIS_PATIENT_ROOMCHARGE (ROOM_CHARGE_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "ROOM_ASSIGN_INDEX int,ADMISSION_INDEX int,BED_INDEX int,ROOM_INDEX int,ROOM_PRICE money,"+
           "PAYABLE_AMT money,PAYABLE_FOR_DATE smalldatetime,RUN_DATETIME smalldatetime,DISCOUNT_AMOUNT money,"+
           "IS_PHIC_COVERED tinyint not null default 0,PHIC_AMOUNT money,IS_HMO_COVERED tinyint not null default 0,"+
           "HMO_AMOUNT money,CHARGE_TO_INDEX int,CREATED_BY int,ADDL_NOTE nvarchar(256),"+
           "EARLY_CHECKIN tinyint not null default 0,IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // Stores RUN_DATETIME, RUN_DATE and NO_OF_RECORDS. Nothing limits the table to one row per
      // RUN_DATE.
      strQuery = "CREATE TABLE HIS_AUTO_ROOMCHARGE (AUTO_RC_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "RUN_DATETIME smalldatetime,RUN_DATE smalldatetime,NO_OF_RECORDS int)";
      vQueryList.addElement(strQuery);

      // MUL_FACTOR_IN_PERCENT is a float beside the money columns ROOM_PRICE and PAYABLE_AMT.
      // IS_FOC_ROOM defaults to 0.
      strQuery = "CREATE TABLE HMS_GUEST_ROOMCHARGE (ROOM_CHARGE_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "CHECKIN_INDEX int,ROOM_INDEX int,ROOM_PRICE money,MUL_FACTOR_IN_PERCENT float,PAYABLE_AMT money,"+
           "PAYABLE_FOR_DATE smalldatetime,RUN_DATETIME smalldatetime,CREATED_BY int,ADDL_NOTE nvarchar(256),"+
           "IS_FOC_ROOM tinyint not null default 0,IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);
      return vQueryList;
  }

  /**
   * Builds the medicine master, inventory, distribution, stock by location, pharmacy request,
   * brand, unit, second medicine list, rate and manufacturer tables.
   */
  private Vector getPharmacyTableCreateQuery(){
      Vector vQueryList = new Vector();
      String strQuery = null;

      // A medicine names its brand, PNDF entry, route, classification, preparation, preparation
      // detail and manufacturer by index, and keeps MANUFACTURER as text beside MFG_INDEX as well.
      // The three IS_ flags default to 0.
      strQuery = "CREATE TABLE HIS_MF_MEDICINELIST (MF_MEDICINE_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "MEDICINE_CODE nvarchar(32),NAME nvarchar(128),BRAND_INDEX int,PNDF_INDEX int,ROUTE_INDEX tinyint,"+
           "CF_INDEX int,PREP_INDEX int,PREP_DTL_INDEX int,MED_ROUTE_TYPE_INDEX smallint,MFG_INDEX int,"+
           "MANUFACTURER nvarchar(64),BIG_UNIT int,SMALL_UNIT_QTY float,SMALL_UNIT int,SELLING_UNIT int,"+
           "COMPOSITION nvarchar(512),ADDTL_DTLS ntext,IS_DISC_APPLICABLE tinyint not null default 0,"+
           "IS_PRESCRIPTION tinyint not null default 0,IS_PHIC_COMPENSABLE tinyint not null default 0,"+
           "DATE_CREATED smalldatetime,CREATED_BY int,LAST_MODIFIED_DATE smalldatetime,LAST_MODIFIED_BY int,"+
           "IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // Quantities are floats in big and small units, with BIG_SMALL_CONVERSION and
      // TOTAL_SMALL_QTY stored rather than computed. If the total is QUANTITY_BIG times the
      // conversion plus QUANTITY_SMALL, then 2, 100 and 5 give 205, but the database neither
      // computes nor checks it.
      strQuery = "CREATE TABLE HIS_MEDICINE_INV (INV_MEDICINE_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "MF_MEDICINE_INDEX int,SUPPLIER_INDEX int,PO_NO int,BATCH_NO nvarchar(32),MFG_DATE smalldatetime,"+
           "EXP_DATE smalldatetime,QUANTITY_BIG float,BIG_UNIT int,QUANTITY_SMALL float,SMALL_UNIT int,"+
           "BIG_SMALL_CONVERSION float,TOTAL_SMALL_QTY float,PRICE_BIGUNIT money,PRICE_SMALLUNIT money,"+
           "TOTAL_PRICE money,DATE_CREATED smalldatetime,CREATED_BY int,DATE_MODIFIED smalldatetime,MODIFIED_BY int,"+
           "IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // DIST_LOC is a smallint, the same type as the HIS_PHARMA_INFO key and as
      // HIS_MEDICINE_BYLOC.PHARMA_INDEX. Quantities are floats.
      strQuery = "CREATE TABLE HIS_MEDICINE_DIST (DIST_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "INV_MEDICINE_INDEX int,MF_MEDICINE_INDEX int,DIST_DISP_QUANTITY float,DIST_BIG_QUANTITY float,"+
           "DIS_UNIT int,DIST_DATE smalldatetime,DIST_LOC smallint,DATE_CREATED smalldatetime,CREATED_BY int,"+
           "LAST_MODIFIED_DATE smalldatetime,LAST_MODIFIED_BY int,IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // Repeats the batch columns of HIS_MEDICINE_INV (supplier, PO_NO, BATCH_NO, MFG_DATE,
      // EXP_DATE) next to INV_MEDICINE_INDEX. The schema does not keep the two tables in step.
      strQuery = "CREATE TABLE HIS_MEDICINE_BYLOC (MEDICINE_INDEX_LOC int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "INV_MEDICINE_INDEX int,MF_MEDICINE_INDEX int,DIST_INDEX int,PHARMA_INDEX smallint,SUPPLIER_INDEX int,"+
           "PO_NO int,BATCH_NO nvarchar(32),MFG_DATE smalldatetime,EXP_DATE smalldatetime,QUANTITY_BIG float,"+
           "QUANTITY_SMALL float,TOTAL_SMALL_QTY float,PRICE_DISP_QUANTIY money,PRICE_BIGUNIT money,"+
           "PRICE_SMALLUNIT money,DATE_CREATED smalldatetime,CREATED_BY int,LAST_MODIFIED_DATE smalldatetime,"+
           "LAST_MODIFIED_BY int,IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // TOTAL_PAYABLE is a stored value and is not summed from the detail rows. IS_DELETE defaults
      // to 0 and IS_VALID to 1.
      strQuery = "CREATE TABLE HIS_PHARMA_REQUEST (PHARMA_REQ_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "PATIENT_INDEX int,REF_PHY_INDEX int,REF_PHY_NAME nvarchar(64),PATIENT_NAME nvarchar(128),"+
           "TOTAL_PAYABLE money,SESSION_ID nvarchar(64),DATE_CREATED smalldatetime,CREATED_BY int,"+
           "IS_DELETE tinyint not null default 0,IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // QUANTITY is a float, so fractional quantities are accepted. TOTAL_PRICE is stored beside
      // UNIT_PRICE.
      strQuery = "CREATE TABLE HIS_PHARMA_REQUESTDTLS (PHARM_REQDTLS_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "PHARMA_REQ_INDEX int,PATIENT_INDEX int,ITEM_INDEX int,QUANTITY float,UNIT_PRICE money,TOTAL_PRICE money,"+
           "DATE_CREATED smalldatetime,CREATED_BY int,DATE_MODIFIED smalldatetime,MODIFIED_BY int,"+
           "IS_DELETE tinyint not null default 0,IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // Brands and units, this table and the next, are plain name lists with int identities.
      strQuery = "CREATE TABLE PUR_PRELOAD_BRAND (BRAND_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "BRAND_NAME nvarchar(64))";
      vQueryList.addElement(strQuery);

      strQuery = "CREATE TABLE PUR_PRELOAD_UNIT (UNIT_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "UNIT_NAME nvarchar(32))";
      vQueryList.addElement(strQuery);

      // A second medicine table alongside HIS_MF_MEDICINELIST, with CONVERSION, SELLING_QTY,
      // PHIC_INDEX and PHIC_RATE columns that the other lacks. Its IS_ flags default to 0.
      strQuery = "CREATE TABLE HIS_MEDICINE_LIST (MEDICINE_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "MEDICINE_CODE nvarchar(32),BRAND_INDEX int,PNDF_INDEX int,ROUTE_INDEX tinyint,TC_INDEX smallint,"+
           "PREP_INDEX int,BIG_UNIT int,SMALL_UNIT_QTY float,SMALL_UNIT int,CONVERSION float,"+
           "IS_DISC_APPLICABLE tinyint not null default 0,SELLING_QTY float,SELLING_UNIT int,MFG_INDEX int,"+
           "PHIC_INDEX int,PHIC_RATE money,IS_PRESCRIPTION tinyint not null default 0,"+
           "IS_PHIC_COMPENSABLE tinyint not null default 0,CREATE_DATE smalldatetime,ENCODED_BY int,"+
           "LAST_MODIFIED_DATE smalldatetime,LAST_MODIFIED_BY int,IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // MARKUP_PERCENTAGE is a float per medicine, room type and category. Nothing enforces one
      // row per combination.
      strQuery = "CREATE TABLE HIS_MED_RATE (MED_RATE_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "MEDICINE_INDEX int,ROOM_TYPE_INDEX smallint,CATG_INDEX smallint,MARKUP_PERCENTAGE float,"+
           "CREATE_DATE smalldatetime,ENCODED_BY int,LAST_MODIFIED_DATE smalldatetime,LAST_MODIFIED_BY int,"+
           "IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // Manufacturers carry a name and a code, and neither is unique.
      strQuery = "CREATE TABLE HIS_MFG_LIST (MFG_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "MFG_NAME nvarchar(64),MFG_CODE nvarchar(32))";
      vQueryList.addElement(strQuery);
      return vQueryList;
  }

  /**
   * Builds the preparation detail, route type, preparation, TC list, PhilHealth benefit and
   * category, and patient PHIC and HMO benefit tables.
   */
  private Vector getPhilHealthTableCreateQuery(){
      Vector vQueryList = new Vector();
      String strQuery = null;

      // Each detail row names a preparation by PREP_INDEX and a route type by
      // MED_ROUTE_TYPE_INDEX, both of the same types as those tables' keys.
      strQuery = "CREATE TABLE HIS_PNDF_PREPARATION_DTLS (PREP_DTL_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "PREP_INDEX int,MED_ROUTE_TYPE_INDEX smallint,PREPARATION_DTLS nvarchar(256),CREATE_DATE smalldatetime,"+
           "ENCODED_BY int)";
      vQueryList.addElement(strQuery);

      // Route types have a smallint key and a 64-character DISP_TYPE_NAME.
      strQuery = "CREATE TABLE HIS_MED_ROUTE_TYPE (MED_ROUTE_TYPE_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "DISP_TYPE_NAME nvarchar(64))";
      vQueryList.addElement(strQuery);

      strQuery = "CREATE TABLE HIS_MED_PREP (PREP_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "PREPARATION nvarchar(256))";
      vQueryList.addElement(strQuery);

      strQuery = "CREATE TABLE HIS_TC_LIST (TC_INDEX smallint IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "TC_NAME nvarchar(64))";
      vQueryList.addElement(strQuery);

      // BENEFIT_DAYCONF is a tinyint, so 0 to 255, and MAX_PERCONFINEMENT is money. IS_VALID
      // defaults to 1.
      strQuery = "CREATE TABLE HIS_MF_PHILHEALTH (PHILHEALTH_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "CASE_TYPE nvarchar(32),BENEFIT money,BENEFIT_ITEM smallint,BENEFIT_DAYCONF tinyint,"+
           "MAX_PERCONFINEMENT money,BENEFIT_GROUP tinyint,DESCRIPTION nvarchar(512),DATE_CREATED smalldatetime,"+
           "ENCODED_BY int,DATE_MODIFIED smalldatetime,MODIFIED_BY int,IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // PHIC_CATG_VAL has no identity, so category rows must supply their own key, and none are
      // seeded.
      strQuery = "CREATE TABLE HIS_MF_PHILHEALTH_CATG (PHIC_CATG_VAL smallint NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "PHIC_CATG_NAME nvarchar(64))";
      vQueryList.addElement(strQuery);

      // Records a CASE_TYPE string per patient and admission, with no uniqueness on that pair.
      strQuery = "CREATE TABLE HIS_PATIENT_PHIC (PHIC_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "PATIENT_INDEX int,ADMISSION_INDEX int,CASE_TYPE nvarchar(32))";
      vQueryList.addElement(strQuery);

      // Holds one money column per benefit area. None of them is totalled or checked against
      // HIS_MF_PHILHEALTH.
      strQuery = "CREATE TABLE HIS_PATIENT_PHICBENEFIT (PHIC_BENEFIT_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "PATIENT_INDEX int,ADMISSION_INDEX int,ROOM_BENEFIT money,PHARMA_BENEFIT money,LAB_BENEFIT money,"+
           "OR_BENEFIT money,PF_BENEFIT_CONF_GEN money,SUR_PF money)";
      vQueryList.addElement(strQuery);

      // Like the PhilHealth categories, HMO_CATG_VAL is supplied by the inserter, and no rows are
      // seeded.
      strQuery = "CREATE TABLE HIS_MF_HMO_CATG (HMO_CATG_VAL smallint NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "HMO_CATG_NAME nvarchar(64))";
      vQueryList.addElement(strQuery);

      // NO_LIMIT is NOT NULL with default 0 and sits beside the money columns BENEFIT_AMOUNT and
      // MAX_BENIFIT. PER_DAY_CONFINEMENT is a tinyint.
      strQuery = "CREATE TABLE HIS_PATIENT_HMO_BENEFIT (HMO_BENEFIT_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "HOS_PLAN_INDEX int,ADMISSION_INDEX int,HMO_CATG_INDEX smallint,BENEFIT_AMOUNT money,"+
           "PER_DAY_CONFINEMENT tinyint,MAX_BENIFIT money,BENEFIT_GROUP tinyint,DESCRIPTION nvarchar(512),"+
           "NO_LIMIT tinyint not null default 0,DATE_CREATED smalldatetime,CREATED_BY int,"+
           "DATE_MODIFIED smalldatetime,MODIFIED_BY int,IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);
      return vQueryList;
  }

  /**
   * Builds the nursing-station IP and department link tables and the daily care, vital sign,
   * glucose and pain monitoring tables.
   */
  private Vector getNursingTableCreateQuery(){
      Vector vQueryList = new Vector();
      String strQuery = null;

      // IP_ADDRESS is 64 characters here, wider than the 16 used in the access-history and
      // IP-filter tables. IS_VALID defaults to 1.
      strQuery = "CREATE TABLE HIS_NS_IP (NS_IP_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "NS_INDEX smallint,IP_ADDRESS nvarchar(64),DATE_CREATED smalldatetime,CREATED_BY int,"+
           "DATE_MODIFIED smalldatetime,MODIFIED_BY int,IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // Links a nursing station to a department. Both are smallints, and duplicates are not
      // refused.
      strQuery = "CREATE TABLE HIS_NS_DEPT (NS_DEPT_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "NS_INDEX smallint,DEPT_INDEX smallint,DATE_CREATED smalldatetime,CREATED_BY int,"+
           "DATE_MODIFIED smalldatetime,MODIFIED_BY int,IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // INTERVAL is a reserved word, so it is quoted in square brackets, and statements that use
      // it must do the same. FREQUENCY and NEXT_DOSE are free text.
      strQuery = "CREATE TABLE HIS_PATIENT_DAILY_CARE (PCARE_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "PATIENT_INDEX int,ADMISSION_INDEX int,NS_INDEX smallint,TASK nvarchar(256),FREQUENCY nvarchar(64),"+
           "[INTERVAL] nvarchar(64),INSTRUCTION nvarchar(512),STATUS nvarchar(32),NEXT_DOSE nvarchar(64),"+
           "STAFF_INSTRUCTION nvarchar(512),TASK_DATE smalldatetime,CREATED_BY int,DATE_CREATED smalldatetime,"+
           "IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // Each reading is one row of VS_TYPE, VS_VALUE and VS_UNIT text. TIME_CREATED is a
      // 16-character string separate from DATE_CREATED.
      strQuery = "CREATE TABLE HIS_CD_VITAL_SIGN (VITAL_SIGN_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "ADMISSION_INDEX int,PATIENT_INDEX int,VS_TYPE nvarchar(64),VS_VALUE nvarchar(32),VS_UNIT nvarchar(32),"+
           "TIME_CREATED nvarchar(16),DATE_CREATED smalldatetime,CREATED_BY int,IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // Readings such as ACETONE and SUGAR are text. The time is kept both as TIME_MEASURED_FLOAT
      // and as the string TIME_MEASURED.
      strQuery = "CREATE TABLE HIS_PATIENT_GLUCOSE (DIABEDIC_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "PATIENT_INDEX int,ADMISSION_INDEX int,DATE_MEASURED smalldatetime,TIME_MEASURED_FLOAT float,"+
           "TIME_MEASURED nvarchar(16),ACETONE nvarchar(32),SUGAR nvarchar(32),SHORT_ACTING nvarchar(64),"+
           "LONG_ACTING nvarchar(64),ORAL_MEDICATION nvarchar(256),REMARKS nvarchar(512),ENCODED_BY int,"+
           "DATE_CREATED smalldatetime,IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);

      // SEVERITY and PAIN_STATUS are tinyints with no default or range check, and MONITORING_TIME
      // is a float.
      strQuery = "CREATE TABLE HIS_PATIENT_PAINMONITORING (PM_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "PATIENT_INDEX int,ADMISSION_INDEX int,MONITORING_DATE smalldatetime,MONITORING_TIME float,"+
           "PAIN_DESC nvarchar(512),PAIN_LOCATION nvarchar(128),SEVERITY tinyint,PAIN_STATUS tinyint,ENCODED_BY int,"+
           "DATE_CREATED smalldatetime,MODIFIED_BY int,DATE_MODIFIED smalldatetime,"+
           "IS_VALID tinyint not null default 1)";
      vQueryList.addElement(strQuery);
      return vQueryList;
  }

  /**
   * Builds the faculty, college and department, employment type, salary grade, HR personal info,
   * employee ID tracking, basic user, SYSAD management and staff schedule tables.
   */
  private Vector getAuthTableCreateQuery(){
      Vector vQueryList = new Vector();
      String strQuery = null;

      // USER_INDEX is NOT NULL but not unique. PT_FT and TEACHING_STAFF default to 1, and IS_VALID
      // and IS_DEL to 1 and 0.
      strQuery = "CREATE TABLE INFO_FACULTY_BASIC (INFO_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "USER_INDEX int not null,C_INDEX int,D_INDEX int,GENDER tinyint,DOB smalldatetime,DOE smalldatetime,"+
           "TEL_NO nvarchar(32),CON_ADDRESS ntext,EMP_TYPE_INDEX int,PT_FT tinyint not null default 1,"+
           "TEACHING_STAFF tinyint not null default 1,RANK int,JOB_DESCRIPTION nvarchar(512),"+
           "IS_VALID tinyint not null default 1,IS_DEL tinyint not null default 0)";
      vQueryList.addElement(strQuery);

      // Extra department links for a user; USER_INDEX cannot be NULL and may repeat.
      strQuery = "CREATE TABLE INFO_FAC_MORE_DEPT (INFO_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "USER_INDEX int not null,C_INDEX int,D_INDEX int,CREATE_DATE smalldatetime,ENCODED_BY int,"+
           "IS_DEL tinyint not null default 0)";
      vQueryList.addElement(strQuery);

      strQuery = "CREATE TABLE HR_EMPLOYMENT_TYPE (EMP_TYPE_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "EMP_TYPE_NAME nvarchar(64),IS_DEL tinyint not null default 0)";
      vQueryList.addElement(strQuery);

      // Colleges have a generated key and a 128-character name, and IS_DEL defaults to 0.
      strQuery = "CREATE TABLE COLLEGE (C_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "C_NAME nvarchar(128),IS_DEL tinyint not null default 0)";
      vQueryList.addElement(strQuery);

      // C_INDEX is nullable, so a department need not name a college. IS_COLLEGE_DEPT defaults to
      // 1.
      strQuery = "CREATE TABLE DEPARTMENT (D_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,C_INDEX int,"+
           "D_NAME nvarchar(128),IS_COLLEGE_DEPT tinyint not null default 1,IS_DEL tinyint not null default 0)";
      vQueryList.addElement(strQuery);

      // Holds only a generated key and SAL_GRADE_INDEX, which matches the int key of
      // HR_PRELOAD_SAL_GRADE below.
      strQuery = "CREATE TABLE HR_SALARY_GRADE (SALARY_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "SAL_GRADE_INDEX int)";
      vQueryList.addElement(strQuery);

      strQuery = "CREATE TABLE HR_PRELOAD_SAL_GRADE (SAL_GRADE_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "GRADE_NAME nvarchar(64))";
      vQueryList.addElement(strQuery);

      // Keyed by USER_INDEX without an identity, one row per user. The five IS_ flags are NOT NULL
      // with default 0.
      strQuery = "CREATE TABLE HR_INFO_PERSONAL (USER_INDEX int NOT NULL PRIMARY KEY NONCLUSTERED,WORKING_STATUS tinyint,"+
           "IS_ACAD_NTP tinyint not null default 0,IS_ACAD_JUN tinyint not null default 0,"+
           "IS_ACAD_SEN tinyint not null default 0,IS_NONACAD_JUN tinyint not null default 0,"+
           "IS_NONACAD_SEN tinyint not null default 0)";
      vQueryList.addElement(strQuery);

      // Counterpart to ID_TRACK_HIS without ID_CODE. Its year column is written [YEAR] in brackets
      // rather than YEAR_, and there is no key.
      strQuery = "CREATE TABLE ID_TRACK_EMP (ID_COUNT int,[YEAR] smallint)";
      vQueryList.addElement(strQuery);

      // A set of user indexes: the primary key allows each index once, and there is no other
      // column.
      strQuery = "CREATE TABLE BASIC_USER_LIST (BASIC_USER_INDEX int NOT NULL PRIMARY KEY NONCLUSTERED)";
      vQueryList.addElement(strQuery);

      // SYSAD_USER_INDEX is NOT NULL, and each row pairs it with one USER_INDEX_TO_MANAGE.
      strQuery = "CREATE TABLE SYSAD_MANAGE_USER (MANAGE_USER_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "SYSAD_USER_INDEX int not null,USER_INDEX_TO_MANAGE int,CREATE_DATE smalldatetime,CREATED_BY int)";
      vQueryList.addElement(strQuery);

      // SYSAD_INDEX is NOT NULL, and each row grants one smallint MOD_INDEX.
      strQuery = "CREATE TABLE SYSAD_MANAGE_MODSUBMOD (MANAGE_MODSUBMOD_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "SYSAD_INDEX int not null,MOD_INDEX smallint)";
      vQueryList.addElement(strQuery);

      // Holds only a user and a nursing-station index, with duplicates not refused.
      strQuery = "CREATE TABLE HIS_STAFF_SCHDULE (SCHEDULE_INDEX int IDENTITY (1, 1) NOT NULL PRIMARY KEY NONCLUSTERED,"+
           "USER_INDEX int,NS_INDEX smallint)";
      vQueryList.addElement(strQuery);
      return vQueryList;
  }
}
