/*
 * Classifies single chars as Chinese, number, letter, delimiter or other by fixed Unicode ranges,
 * and maps short language names to integer language codes.
 */
package com.quavivik.hsview.util;

/**
 * 查词字符工具类
 */
public class WordSearchCharUtils {

	/**
	 * 未被本类使用的类型码
	 */
	public static final int CODE_12 = 12;
	public static final int CODE_22 = 22;
	public static final int CODE_32 = 32;
	public static final int CODE_42 = 42;
	
	/**
	 * 语言编码类型
	 */
	public static final int LANG_DEFAULT = 10;
	public static final int LANG_EN = 11;
	public static final int LANG_JP = 21;
	public static final int LANG_FR = 31;
	public static final int LANG_KR = 41;
	

	
	
	/**
	 * 判断字符是不是Unicode中的汉字
	 * @param c char
	 * @return boolean
	 */
	public static boolean isChinese(char c) {
		// Covers U+4E00 to U+9FBB only; chars outside that block return false.
		if((c >= 0x4e00)&&(c <= 0x9fbb)){ //Unicode主汉字 4E00-9FBB
			return true;
		}
		return false;
	}
	
	
	/**
	 * 字符类型，包括标点、数字、英文、中文、其它
	 * */
	public static enum CharType
	{
		DELIMITER,
		NUM,
		LETTER,
		CHINESE,
		OTHER		//未知的其它字符
	} 
	
	
	/** 
	 * 判断并分类的提取字符
	 * @param c char
	 * @return 字符类型
	 */
	public static CharType getCharType(char c) {
		
		// Ranges are tested in this order and do not overlap, so each char hits one branch;
		// anything outside them, e.g. space U+0020 or U+3000, is OTHER.
		if((c >= 0x4e00)&&(c <= 0x9fbb)){ //Unicode主汉字 4E00-9FBB
			return CharType.CHINESE;
		} 
		else if ((c >= 0xff00)&&(c <= 0xffef)){ //全角ASCII
			
			// Fullwidth Latin letters; fullwidth digits come next, and the rest of U+FF00 to
			// U+FFEF, halfwidth kana included, counts as a delimiter.
			if (((c >= 0xff21)&&(c <= 0xff3a))||
				((c >= 0xff41)&&(c <= 0xff5a)))
			return CharType.LETTER;
			else if ((c >= 0xff10)&&(c <= 0xff19))
			return CharType.NUM;
			else 
			return CharType.DELIMITER;
		}
		else if ((c >= 0x0021)&&(c <= 0x007e)){ //半角ASCII
			if ((c >= 0x0030)&&(c <= 0x0039))
				return CharType.NUM;
			else if (((c >= 0x0041)&&(c <= 0x005a)) ||
					((c >= 0x0061)&&(c <= 0x007a)))
				return CharType.LETTER;
			else
				return CharType.DELIMITER;		
		}
		else if ((c >= 0x00A1)&&(c <= 0x00FF)){// Latin-1 Supplement
			// U+00A1 to U+00BF are delimiters and U+00C0 to U+00FF letters; U+00A0 falls through
			// to OTHER.
			if ((c >= 0x00c0)&&(c <= 0x00ff)) //带变音符号的字母
				return CharType.LETTER;
			else 
				return  CharType.DELIMITER;
		}

		else
		{
			return CharType.OTHER;
		}
	
    }
	
	
	/**
	 * 根据名称取得LangCode
	 * @param langName 名称
	 * @return 语言码
	 * */
	public static int getLangCode(String langName){
		
		if (langName == null){
			return LANG_DEFAULT; 
		}
		
		// Comparison ignores case, so "EN" gives LANG_EN; "sp", null and unknown names give
		// LANG_DEFAULT.
		if (langName.equalsIgnoreCase("en")){
			return LANG_EN;
		}
		else if (langName.equalsIgnoreCase("sp")){
			return LANG_DEFAULT;
		}
		else if (langName.equalsIgnoreCase("jp")){
			return LANG_JP;
		}
		else if (langName.equalsIgnoreCase("kr")){
			return LANG_KR;
		}
		else if (langName.equalsIgnoreCase("fr")){
			return LANG_FR;
		}
		else{
			return LANG_DEFAULT;
		}
	
	}
	
}
