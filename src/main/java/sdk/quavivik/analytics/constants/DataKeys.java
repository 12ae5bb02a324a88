/*
 * Holds the string keys and integer codes used when building reported data. It has lists of long
 * key names for event, app and config payloads, fixed short-key sequences, and an enum that pairs
 * each common field's position with its long and short key. All fields are static final, so
 * callers read them directly without creating an instance.
 */
package sdk.quavivik.analytics.constants;

/**
 * 上报数据所用的key常量
 */
public class DataKeys {

	/**
	 * Positions in these arrays matter to any code that reads them by index, so reordering entries
	 * changes which name a given position returns.
	 */
	public final static String[] EVENT_KEY_NAMES = { "appkey",	"clientData", "eventInfo", "activityInfo", "errorInfo" };
	public final static String[] APP_KEY_NAMES = {"appkey", "version"};
	public final static String[] CONFIG_KEY_NAMES = {"flag", "interval", "killme", "onlywifi", "session", "sort"};
	
	/**
	 * The double underscores set this name apart from the plain key names in the arrays above.
	 */
	public final static String LOGIN_TYPE_KEY = "__logintype__";

	/**
	 * key的序号、长名与短名
	 */
	interface KeyAttributes {

		/**
		 * CommonKeys implements this interface, so code can read a key's position, long name and
		 * short name without naming the enum.
		 */
		int index();
		String vlaue();
		String shortName();
	}

	/**
	 * 短key
	 */
	public static final String[] SHORT_KEYS_A7 = new String[] {"a1", "a2", "a3", "a4", "a5", "a6", "a7"};
	/**
	 * SHORT_KEYS_A3 and SHORT_KEYS_A6 are prefixes of SHORT_KEYS_A7, and SHORT_KEYS_A7 is a prefix
	 * of SHORT_KEYS_A19. Each runs a1 to a9 and then aa onward, so SHORT_KEYS_A19 ends at aj as
	 * its 19th entry.
	 */
	public static final String[] SHORT_KEYS_A3 = new String[] {"a1", "a2", "a3"};

	/**
	 * Entry i equals the shortName of the CommonKeys constant whose index is i. For example,
	 * SHORT_KEYS_C12[10] is "ca", as is CHANNEL's short name, so adding or reordering a common key
	 * means updating both.
	 */
	public static final String[] SHORT_KEYS_C12 = new String[] {"c0", "c1", "c2", "c3", "c4", "c5", "c6", "c7", "c8", "c9", "ca", "cb"};
	public static final String[] SHORT_KEYS_A19 = new String[] {"a1", "a2", "a3", "a4", "a5", "a6", "a7", "a8", "a9", "aa", "ab", "ac", "ad", "ae", "af", "ag", "ah", "ai", "aj"};

	public static final String[] SHORT_KEYS_A6 = new String[] {"a1", "a2", "a3", "a4", "a5", "a6"};

	public enum CommonKeys implements KeyAttributes{

		/**
		 * Indexes run from 0 to 11 without gaps in declaration order, so index() equals ordinal()
		 * for every constant.
		 */
		APP_KEY(0, "appkey", "c0"),
		OS_VERSION(1, "os_version", "c1"),
		DEVICE_ID(2, "deviceid", "c2"),
		RESOLUTION(3, "resolution", "c3"),
		DIVICE_NAME(4, "devicename", "c4"),
		APP_VERSION(5, "version", "c5"),
		NETWORK(6, "network", "c6"),
		USER_ID(7, "userid", "c7"),
		TIME(8, "time", "c8"),
		MMC_MNC(9, "mccmnc", "c9"),
		CHANNEL(10,	"channel", "ca"),
		TIME_STAMP(11, "timestamp", "cb")
		;

		/**
		 * 顺序值
		 */
		private final int index;
		private final String vlaue;
		private final String shortName;

		CommonKeys(int index, String vlaue, String shortName) {

			this.index = index;
			this.vlaue=vlaue;
			this.shortName=shortName;
		}

		public int index() { return index; }
		public String vlaue() { return vlaue; }
		public String shortName() { return shortName; }
		
	}

	/**
	 * These are plain integer constants with repeated values: CODE_02, CODE_08 and CODE_15 are all
	 * 0. A value alone therefore cannot tell which constant it came from.
	 */
	public final static int CODE_01 = 		4;
	public final static int CODE_02 = 		0;
	public final static int CODE_03 = 		2;
	public final static int CODE_04 = 		3;
	public final static int CODE_05 = 		3;
	public final static int CODE_06 = 		5;
	public final static int CODE_07 = 		6;
	public final static int CODE_08 = 		0;
	public final static int CODE_09 = 		3;
	public final static int CODE_10 = 		4;
	public final static int CODE_11 = 		4;
	public final static int CODE_12 = 		5;
	public final static int CODE_13 = 		5;
	public final static int CODE_14 = 		6;
	public final static int CODE_15 = 		0;
	public final static int CODE_16 = 		1;
	public final static int CODE_17 = 		0;
	public final static int CODE_18 = 		2;
	public final static int CODE_19 = 		3;
	public final static int CODE_20 = 		1;
	public final static int CODE_21 = 		1;
	public final static int CODE_22 = 		6;
	public final static int CODE_23 = 		7;
	public final static int CODE_24 = 		1;
	public final static int CODE_25 = 		4;
	public final static int CODE_26 = 		0;
	public final static int CODE_27 = 		5;
	public final static int CODE_28 = 		2;
	public final static int CODE_29 = 		6;
	public final static int CODE_30 = 		8;
	public final static int CODE_31 = 		1;
	public final static int CODE_32 = 		2;
	public final static int CODE_33 = 		3;
	public final static int CODE_34 = 		4;
	/**
	 * CODE_35 holds 18, the largest value in this block; every other constant lies between 0 and
	 * 17.
	 */
	public final static int CODE_35 = 		18;
	public final static int CODE_36 = 		9;
	public final static int CODE_37 = 		10;
	public final static int CODE_38 = 		4;
	public final static int CODE_39 = 		0;
	public final static int CODE_40 = 		11;
	public final static int CODE_41 = 		0;
	public final static int CODE_42 = 		12;
	public final static int CODE_43 = 		5;
	public final static int CODE_44 = 		1;
	public final static int CODE_45 = 		2;
	public final static int CODE_46 = 		3;
	public final static int CODE_47 = 		13;
	public final static int CODE_48 = 		4;
	public final static int CODE_49 = 		7;
	public final static int CODE_50 = 		5;
	public final static int CODE_51 = 		0;
	public final static int CODE_52 = 		1;
	public final static int CODE_53 = 		8;
	public final static int CODE_54 = 		9;
	public final static int CODE_55 = 		14;
	public final static int CODE_56 = 		2;
	public final static int CODE_57 = 		10;
	public final static int CODE_58 = 		15;
	public final static int CODE_59 = 		2;
	public final static int CODE_60 = 		11;
	public final static int CODE_61 = 		16;
	public final static int CODE_62 = 		17;
	public final static int CODE_63 = 		1;
	/**
	 * The last four constants count up from 0 to 3 in order.
	 */
	public final static int CODE_64 = 		0;
	public final static int CODE_65 = 		1;
	public final static int CODE_66 = 		2;
	public final static int CODE_67 = 		3;

}
