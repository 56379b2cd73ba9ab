/*
 * Collects the app's shared key strings, numeric codes and lookup arrays as interface fields,
 * which are implicitly public static final. The String and int fields are compile-time constants
 * that javac copies into each class using them, so changing a value requires rebuilding those
 * classes. The int arrays are instead built when the interface initialises. Several fields share a
 * value: PRODUCTTYPE and PRODUCT_TYPE both hold "productType", and "1" appears in five fields.
 * Equal fields are interchangeable in equals checks, and two of them cannot both be case labels of
 * one switch.
 */
package com.sybero.bsd;

public interface Constants {

    String LOAN_PRODUCT_MATERIAL_LIST = "loanProductMaterialList";
    String STATE = "state";
    String AREA = "area";
    String ADDRESS = "address";

    String ORDER_VERSION = "orderVersion";
    String REGISTER_ID = "regId";
    String REAL_NAME = "realName";
    String ID_NO = "idNo";
    String ISSUER = "issuer";
    String MOBILE = "mobile";
    String TOKEN = "token";
    String ERROR_CODE_NAME = "";
    int checkTime = 30;
    int CAPTCHA_LENGTH = 6;
    String APK_NAME = "fileName";
    String APP_VER_CODE = "versionCode";
    String APP_VER_NAME = "versionName";
    String BIG_URL = "bigUrl";
    String MIN_SUPPORT_VERSION = "minSupportedVersion";
    String AMOUNT = "amount";
    String EXPECT_REVEVNUE = "expectRevenue";
    String DUE_DATE = "dueDate";

    /**
     * Holds the Chinese unit character for ten thousand, a display text rather than a key like its
     * neighbours.
     */
    String ten_thousand = "万";
    String ECODE_FINDING = "";

    String BUTTON = "button";
    String REFUSE_DESC = "refuseDesc";
    String REFUSE_REASON = "refuseReason";

    String DIRECTION = "direction";
    String SOURCE = "source";
    String MAX_PICS = "max_pics";
    int MAX_CARD = 3;
    String UNIT = "unit";
    /**
     * Both result codes sit at or above Activity.RESULT_FIRST_USER (1), so if passed to setResult
     * they never equal RESULT_OK (-1) or RESULT_CANCELED (0), and 1 and 2 stay distinct.
     */
    int CLOSE_RESULTCODE = 2;
    int FINISH_REQUESTCODE = 1;
    int FINISH_RESULTCODE = 1;
    /**
     * 0x80 is 128 in decimal, which fits within the lower 16 bits a support FragmentActivity
     * accepts for request codes.
     */
    int SEARCH_ID_CARD = 0x80;
    /**
     * HAS_CARD and NO_CARD hold Chinese words rather than camelCase keys, so any comparison
     * against them is against displayed text.
     */
    String HAS_CARD = "有";
    String NO_CARD = "否";
    String CHECK_PASSWORD = "checkPassword";
    String NEW_PASSWORD = "newPassword";
    int MAX_CHECK_TIME = 2;
    int MAX_WAIT_TIME = 120;
    /**
     * Keys are matched by exact string, so the spelling "frist" in the value is what must stay the
     * same; renaming the constant changes nothing at runtime.
     */
    String FRIST_TIME = "frist";
    String ID = "id";
    String TITLE = "title";
    String INTERVAL_DAY = "intervalDay";
    String STATUS = "status";
    String POSITION="position";
    String TEL = "tel";
    String COUNTY = "county";
    String CITY = "city";
    String PROVINCE = "province";
    String SHOW = "show";
    String IS_FINISH = "isFinish";
    int ACCOUNT_LOGIN_OTHER_PLACE = 31;
    String MOBILE_TOKEN = "mobileToken";

    String APPOINT_TIME = "appointTime";

    String DATA = "data";
    String THREE_LOGIN_TYPE = "threeLoginType";

    int EDIT = 10;

    String APPLYER = "applyer";
    String APPL_DEP = "applDep";
    String APPL_TIME = "applTime";
    String APPL_NAME = "applName";
    String APPL_PHONE = "applPhone";
    String APPL_RELATION = "applRelation";
    String HAVE_APPROVE = "haveApprove";
    String CONSOLE_USER_ID = "consoleUserId";
    String CONSOLE_USER_REAL_NAME = "consoleUserRealName";




    String STATUS_LIST = "statusList";
    String NEW_MUILT = "newMuilt";
    String MADDEPLACE = "madePlace";
    String TOTAL = "total";
    String IMG_Del = "imgDel";
    String IMG_LIST = "imgs";
    String INSERT_URLS = "insertUrls";
    String IMG_FILE ="imgFile";
    String URL_STRINGS = "urlStrings";
    String FILES ="images";
    /**
     * The long literal lets file sizes, which are long, be compared without narrowing; a
     * 6000000-byte file exceeds 5242880, while one of exactly 5242880 bytes equals it.
     */
    long MAX_FILE_SIZE = 5242880L;//文件限制5 * 1024 * 1024
    String DELETE_URLS = "deleteUrls";

    String APPLY_LIST = "applylist";
    String APPLY_DATA = "applydata";

    String NOW_STATE = "now_state";

    String PRODUCT_AMOUNT = "productAmount";
    /**
     * FALSE holds "1" while TRUE further down holds "0", so these must be compared by constant,
     * never by reading the names as boolean meaning.
     */
    String FALSE = "1";
    String ASSURANCE = "assurance";

    String SEX = "sex";
    String HEAD_IMG = "headImg";
    String NAME = "name";
    String DEPT_ID = "deptId";
    String DEPT_NAME = "deptName";
    String OLDMOBILE = "oldmobile";
    String OPEN_ID = "openId";
    String DEPHOMON = "depoHomeOn";
    String LOAN_MYSELF = "1";
    String LAND_TYPE = "landType";
    String BANK_NAME = "bankName";
    String MAJOR = "major";
    String HOSPITAL = "hospital";
    String LAW = "law";
    String OTHER = "other";
    String SUCCESS = "success";
    String PROGRESS = "progress";
    String COLLAGE = "collage";

    String LOAN_NUM = "1";

    String RATE = "rate";
    String FULL_NAME = "fullname";

    String LAST_LOGIN_TIME = "lastLoginTime";

    String HOME_ADDRESS = "homeAddress";
    String HEAD_IMG_URL = "headImgUrl";
    String IS_COLLECTED = "isCollected";
    String ADPATER_TYPE = "adapterType";
    String CANCLE_REASON = "cancleReason";
    String YIELD = "yield";
    String FRIST_INTRO = "frist_intro";
    String METHOD = "method";
    String CACHE = "cache";
    String CODE = "code";

    String ID_CERTIFIED = "idCertified";
    String WORKBENCH = "workbench";

    String END = "end";

    String MAC = "mac";

    int DEFAULT_PAGE_SIZE = 20;

    String SHOW_TEL ="showTel";
    String RESPONSE_CODE = "responseCode";
    String CANCEL_REASON = "cancelReason";
    String  PKG_NAME= "pkgName";

    String START = "start";

    String OCCUPATION = "occupation";

    String REGISTERADDRESS = "registerAddress";
    String REGISTER_CAPITAL = "registerCapital";
    String TAX_NO = "taxNo";

    String LEVEL_ID = "levelId";
    String LIMIT = "limit";

    String URL_CHECK = "isChecked";
    String URL_NOT_CHECK = "unChecked";
    String PAGE_NO = "pageNo";
    String PAGE_SIZE = "pageSize";

    /**
     * A String "true", not a boolean, so it must be matched with equals against text.
     */
    String TO_WORK = "true";

    String BUSINESSSTATUS_TYPE = "businessStatusType";

    String WORKTYPE = "dealType";

    String DETAIL_TYPE = "detailType";

    String NEWS_TYPE = "newsType";

    String IS_NEED_FINGER = "isNeedFinger";

    String MAIN_TYPE = "mainType";

    String SUB_TYPE = "subType";
    String CONTENT_ID = "contentId";

    String NEW_STATUS = "newStatus";

    String iSSINGLE = "isSingle";
    String SKIN_OUT_LOOK_JSON_NAME = "skinOutLook.json";

    /**
     * These three codes are also equal to other fields: "0" matches TRUE and PERSONALTYPE, "1"
     * matches FALSE and LOAN_MYSELF, "2" matches BANKTYPE and LOAN_OTHER.
     */
    String TYPE_LOAN_CAN_EDIT_NO_INIT_DATA = "0";//0代表新建可编辑没有数据
    String TYPE_LOAN_CAN_EDIT_HAS_INIT_DATA = "1";// 1代表旧版可编辑有数据
    String TYPE_LOAN_CAN_NOT_EDIT = "2";// 2不可编辑

    String URL_CHECKING_DATA ="urlIsCheck";
    String LOANMONEH = "loanMonth";
    String CUSTOMER_LOAN_INFO = "CUSTOMER_LOAN_INFO";
    String PERSON_LOAN_INFO = "PERSON_LOAN_INFO";
    String ORDER_NO = "orderNo";
    String CONTENT = "content";

    String PATH ="path";
    String HAS_OLD_DATA ="hasOldData";
    /**
     * 32 entries, so valid indexes run from 0 to 31; wrapping with the array length maps index 33
     * to 33 % 32 = 1. The elements are writable, and any change is seen by every user of the
     * interface.
     */
    int[] color = {
            0xFFEA0000, 0xFF7D7DFF, 0xFF53FF53, 0xFFFF5809, 0xFFFFA042, 0xFF00E3E3,
            0xFFC48888, 0xFFFF359A, 0xFF8C8C00, 0xFFADADAD, 0xFFAFAF61, 0xFF9F35FF,
            0xFF600000, 0xFF005AB5, 0xFF02C874, 0xFFFF00FF, 0xFF616130, 0xFF4A4AFF,
            0xFF804040, 0xFF95CACA, 0xFF00BB00, 0xFF842B00, 0xFF73BF00, 0xFF9999CC,
            0xFFAE0000, 0xFF820041, 0xFF5151A2, 0xFF949449, 0xFF000093, 0xFF01814A,
            0xFF4B0091, 0xFF007500 };

    /**
     * Eight entries alternating two values, so even indexes get the first value and odd ones the
     * second; index 5 yields 0xffd9dadc.
     */
    int[] ARC_COLORS = new int[] {
            0xfffd7849, 0xffd9dadc, 0xfffd7849, 0xffd9dadc, 0xfffd7849,
            0xffd9dadc, 0xfffd7849, 0xffd9dadc
    };

    /**
     * 18 entries kept in ascending order, which Arrays.binarySearch needs; an entry inserted out
     * of order would make such a search miss values.
     */
    int[] CITY_CODE = new int[]{
            110100, 110200, 120100, 120200, 310100, 310200, 429000, 441900, 442000, 460200, 469000, 500100, 500200, 620200, 659000, 710100, 810100, 820100};
    //最后的最新城市四个
    String LAST_4_DISCNT_CITIES = "last4";

    String SEARCHSTATE = "searchState";

    String QPIN = "quanpin";
    String PYIN = "pinyin";

    String APPOINT_TYPE = "appointType";
    String APPOINT_ACCOUNT ="appointAccount";
    String APPOINT_NAME = "appointName";

    /**
     * From here on, fields are ordered by constant name, and plain values such as BANKTYPE "2" sit
     * among key names.
     */
    String ADD_NAME = "Name";
    String APPLY_ID = "applyId";
    String APPLY_LOAN = "applyloan";
    String APPLY_NO = "applyNo";
    String APPLY_PRODUCT = "applyProduct";
    String APPLY_TIME = "applyTime";
    String APPROVE_FLAG = "approveFlag";
    String BACK_NUM = "backNum";
    String BANKTYPE = "2";
    String BANK_CODE = "bankCode";
    String BANK_ID = "bankId";
    String BANK_NO = "bankNo";
    String BUSINESS_DETAIL = "businessDetail";
    String BUSINESS_FEATURES = "businessFeatures";
    String BUSINESS_PROFILE = "businessProfile";
    String BUY_AMOUNT = "buyAmount";
    String BUY_DATE = "buyDate";
    String CARD_ABBRE_NO = "cardAbbreNo";
    String CARD_NO = "cardNo";
    String CARD_TOKEN = "cardToken";
    String CASE_TYPE = "caseType";
    String CHANGE_ID = "changeId";
    String CHANGE_NO = "changeNo";
    String CHANGE_TEL = "chargeTel";
    String CHARGE = "charge";
    String CHARGE_MOBILE = "chargeMobile";
    String COLLECT_TYPE = "collectType";
    String COMMON_TIPS = "commonTips";
    String COMPANY = "company";
    String CONDITION_DESC = "conditionDesc";
    String CREATEUSER = "createUser";
    String CREDIT_LOAN = "creditLoan";
    String CREDIT_NUM = "2";
    String DEADLINE = "deadline";
    String DEMAND_TYPE = "demand";
    String DEPO_RATE = "depoRate";
    String DEPO_TERM = "depoTerm";
    String DESC = "desc";
    String DESCRI = "descri";
    String DEVICE_TOKEN = "deviceToken";
    String DISCOUNT_TYPE = "discountType";
    String EMAIL = "email";
    String ENC_RANDOM = "encryptRandom";
    String END_DATE = "endDate";
    String EPI = "epi";
    String EXPAND = "expand";
    String FAX = "fax";
    String FILE = "file";
    String FORCE_UPDATE = "force";
    String GRAB_LOAN_ON = "grabLoanOn";
    String GRANT = "grant";
    String ID_CARD_ERROR_HAS = "1";
    String ID_CARD_ERROR_NO = "0";
    String INSURANCE_TYPE = "insuranceType";
    String INTENTAMOUNT = "intentAmount";
    String INTENTNAME = "intentName";
    String INTENTPHONE = "intentPhone";
    String INTENTPLACE = "intentPlace";
    String INTENTPRICE = "intentPrice";
    String IN_DUSTRY_TYPE = "industryType";
    /**
     * IS_BUYER and IS_SALE are upper-case values identical to their names, unlike the camelCase
     * keys around them; keys are case-sensitive.
     */
    String IS_BUYER = "IS_BUYER";
    String IS_DIALOG_SHOW = "isDialogShow";
    String IS_GRAB_LOAN = "isGrabLoan";
    String IS_SALE = "IS_SALE";
    String JOB = "job";
    String JOB_PLACE = "jobPlace";
    String LAND_ADDRESS = "landAddress";
    String LAND_AREA = "landArea";
    String LEAVE_AMOUNT = "leaveAmount";
    String LEGAL_MOBILE = "legalMobile";
    String LEGAL_NAME = "legalName";
    String LEGAL_TEL = "legalTel";
    String LICENSE = "license";
    String LIMIT_DAY = "limitDay";
    String LINK_NAME = "linkName";
    String LINK_PHONW = "linkPhone";
    String LOAN_OLDER = "loanOlder";
    String LOAN_ORDER_APPLY_PERSON = "loanOrderApplyPerson";
    String LOAN_OTHER = "2";
    String LOAN_TYPE = "loanType";
    String LOCATION = "location";
    String LOC_ADD = "locAdd";
    String LOC_CITY = "locCity";
    String LOC_COUNTRY = "locCountry";
    String LOC_PROV = "locProv";
    String LOGISTICS_COMPANY = "logisticsCompany";
    String LOGISTICS_DESC = "logisticsDesc";
    String LOGISTICS_ORDERNO = "logisticsOrderno";
    String MANAGE_SCOPE = "manageScope";
    String MARKET_PRODUCT = "marketProduct";
    String MEMO = "memo";
    String MONEY = "money";
    String MONTH = "month";
    String NEWS_ALL_DATA = "news_all_data";
    String NEWS_SAVE = "newsSave";
    /**
     * Chinese display text rather than a key.
     */
    String NO_SEATCH = "未查询";
    String ORDER_CODE = "orderCode";
    String ORDER_ID = "orderId";
    String ORG_CODE = "orgCode";
    String ORG_SCALE = "orgScale";
    String ORG_TYPE = "orgType";
    String OVER_VALUE_DATE = "overValueDate";
    String PAGE_INDEX = "pageIndex";
    String PASSWORD = "password";
    String PAY_AMOUNT = "payAmount";
    String PAY_DATE = "payDate";
    String PAY_METHOD = "payMethod";
    String PAY_METHOD_TIPS = "payMethodTips";
    String PERMISSION = "permission";
    /**
     * PERSONALTYPE is a value ("0") while PERSONTYPE on the next line is the key "personType"; the
     * two are not interchangeable.
     */
    String PERSONALTYPE = "0";
    String PERSONTYPE = "personType";
    String PRICE = "price";
    String PRODUCTID = "productId";
    String PRODUCTTYPE = "productType";
    String PRODUCT_NAME = "productName";
    String PRODUCT_TYPE = "productType";
    String PRODUCT_TYPE_ID = "productTypeId";
    String PRODUCT_TYPE_NAME = "productTypeName";
    String PROPOSER = "proposer";
    String PROPOSER_MOBILE = "proposerMobile";
    String PROPOSER_TEL = "proposerTel";
    String PUB_TIME = "pubTime";
    String QU_KUAN_TERM = "qukuanTerm";
    String RATE_LIST_OFF = "rateListOff";
    String RATE_LIST_ON = "rateListOn";
    String RECOMMEND_CODE = "recommendCode";
    String RECOMMEND_CODE_ON = "recommendCodeOn";
    String RECOMMEND_NAME = "recommendName";
    String REG_ADD = "regAdd";
    String REG_CITY = "regCity";
    String REG_COUNTRY = "regCountry";
    String REG_PROV = "regProv";
    String RESERVE_MODE = "reserveMode";
    String RETURN_DATE = "returnDate";
    String RETURN_DESC = "returnDesc";
    String RETURN_MONEY = "returnMoney";
    String RETURN_REASON = "returnReason";
    String RISK_TYPE = "riskType";
    String SELECTED = "selected";
    String SERVICE_AMOUNT = "serviceAmount";
    String SERVICE_OBJECTS = "serviceObjects";
    String SERVICE_TYPE = "serviceType";
    String START_AMOUNT = "startAmount";
    String START_DATE = "startDate";
    String SUMMARY = "summary";
    String TARGET = "target";
    String TELEPHONE = "telephone";
    String TEMPLET_LIST = "templetList";
    String TERM_DATA = "termData";
    String TERM_ID = "termId";
    String TIME = "time";
    String TOTAL_REVENUE = "totalRevenue";
    String TOTAL_WAIT_PRICIPAL = "totalWaitPricipal";
    String TOTAL_WAIT_REVENUE = "totalWaitRevenue";
    String TRACE_NO = "traceNo";
    String TRADETYPE = "tradeType";
    /**
     * "0" here, the inverse of FALSE's "1".
     */
    String TRUE = "0";
    String TYPE = "type";
    String USER_ID = "userId";
    String USER_LEVEL = "userLevel";
    String USER_LEVEL_ID = "userLevelId";
    String USER_NAME = "userName";
    String USER_REAL_NAME = "userRealName";
    String USER_TYPE = "userType";
    String VALUE_DATE = "valueDate";
    String WEBSITE = "website";
    String WIDTH = "width";
    String WORKPLACE = "workPlace";
}
