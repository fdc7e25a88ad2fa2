package cn.zenlalio.yinhuatang.utils;

/**
 * 服务器地址与签名密钥。服务器主机和端口取自系统属性 yinhuatang.host / yinhuatang.http.port / yinhuatang.https.port。
 */
public class Contants {
	/**
	 * HOST is not a compile-time constant, so the fields that use it rely on Java's top-to-bottom
	 * static initialisation; moving a base field below a field that uses it would turn the joined
	 * value into text starting with "null".
	 */
	private static final String HOST = System.getProperty("yinhuatang.host", "localhost");
	public static final String HTTP_Url = "http://" + HOST + ":" + System.getProperty("yinhuatang.http.port", "18080") + "/";
	/**
	 * This is the bare host only, with no scheme, port or path.
	 */
	public static final String SSL_Url = HOST;
	/**
	 * key and SingString are initialised from literals, so they are compile-time constants that
	 * javac copies into every class that reads them.
	 */
	public static final String key = "k7Rq2WvYc9LpX4mT";
	public static final String SingString = "Fx3nT8bQz1Wd6sJh";
	/**
	 * Declared above update_personinfo on purpose, because that field reads SSL_API during static
	 * initialisation.
	 */
	private static final String SSL_API = "https://" + HOST + ":" + System.getProperty("yinhuatang.https.port", "18443") + "/api/";
	public static final String update_personinfo = SSL_API + "update_personinfo";
	/**
	 * All plain-HTTP endpoints below are this base plus the method name, e.g. API + "feedback"
	 * gives ".../api/feedback".
	 */
	private static final String API = HTTP_Url + "api/";
	public static final String AboutUs = API + "AboutUs";
	public static final String add_address = API + "add_address";
	public static final String add_QQ = API + "add_QQ";
	public static final String Apply_DL = API + "Apply_DL";
	public static final String Apply_FX = API + "Apply_FX";
	public static final String Cancel_DianZan = API + "Cancel_DianZan";
	public static final String ConfirmReceipt = API + "ConfirmReceipt";
	public static final String CZ = API + "CZ";
	public static final String DeleteConsultant = API + "DeleteConsultant";
	public static final String DeleteOrder = API + "DeleteOrder";
	public static final String delete_address = API + "delete_address";
	public static final String DianZan = API + "DianZan";
	public static final String edit_address = API + "edit_address";
	public static final String fabiao_envaluted_shopping = API + "fabiao_envaluted_shopping";
	public static final String fabu_shequ = API + "fabu_shequ";
	public static final String fabiao_shequ_pl = API + "fabiao_shequ_pl";
	public static final String feedback = API + "feedback";
	public static final String findAll_address = API + "findAll_address";
	public static final String GetAllData = API + "GetAllData";
	public static final String GetConsoult = API + "GetConsoult";
	public static final String getOrder = API + "getOrder";
	public static final String getTestRecord = API + "getTestRecord";
	public static final String GetTX_record = API + "GetTX_record";
	public static final String getUserInfo = API + "getUserInfo";
	public static final String getVersionCode = API + "getVersionCode";
	public static final String get_Adviser = API + "get_Adviser";
	public static final String get_all_envaluted_shopping = API + "get_all_envaluted_shopping";
	public static final String GET_Code = SSL_API + "GET_Code";
	public static final String GET_CZ_record = API + "GET_CZ_record";
	public static final String get_FenLei = API + "get_FenLei";
	public static final String get_FX = API + "get_FX";
	public static final String get_FX2 = API + "get_FX2";
	public static final String get_FX3 = API + "get_FX3";
	public static final String get_myEnvaluted = API + "get_myEnvaluted";
	public static final String Get_Pass = SSL_API + "Get_Pass";
	public static final String GET_PIC = API + "GET_PIC";
	public static final String get_shequ_all_pl = API + "get_shequ_all_pl";
	public static final String get_shequ_pl = API + "get_shequ_pl";
	public static final String GET_TEST_SUGGEST = API + "GET_TEST_SUGGEST";
	public static final String get_top_Adviser = API + "get_top_Adviser";
	public static final String get_yj = API + "get_yj";
	public static final String Get_yue = API + "Get_yue";
	public static final String goods_search = API + "goods_search";
	public static final String login = API + "login";
	public static final String LosePass = SSL_API + "LosePass";
	public static final String Order_detail = API + "Order_detail";
	public static final String PAY_Url = API + "PAY_Url";
	public static final String postTestInfo = API + "postTestInfo";
	public static final String Selector_URL = API + "Selector_URL";
	public static final String submit_dd = API + "submit_dd";
	public static final String TestData = API + "TestData";
	public static final String TX_toCard = API + "TX_toCard";
	public static final String update_ddzz = API + "update_ddzz";
	public static final String WeChatPay = API + "WeChatPay";
}
