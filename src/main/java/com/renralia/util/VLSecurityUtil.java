/*
 * Turns bytes into a text of two leading digits followed by symbols from TEXT_TABLE, and turns
 * that text back into bytes. pass writes each byte as eight bit characters with toBitString and
 * pads the bit string to a multiple of six. It then maps every six-bit chunk to a symbol through a
 * copy of CODE_TABLE that ctConv has reordered using a seed taken from the clock. The first digit
 * records that seed and the second records how much padding was added, so decode can rebuild the
 * same reordering, turn the symbols back into bits, drop the padding and regroup the bits into
 * bytes with comvByte. Both directions reorder fresh copies from getCodeTableCopy, so CODE_TABLE
 * itself is never changed.
 */
package com.renralia.util;

public class VLSecurityUtil {

	/**
	 * コンストラクタ
	 */
	private VLSecurityUtil() {}


	/**
	 * 2進数文字列 -> byte変換ツール
	 * @param bool String
	 * @param num int
	 * @return byte
	 */
	private static byte comvByte(String bool, int num){

		// Reads the first num characters as binary digits, most significant first; for "00000101"
		// with num 8 the digits land at shifts 7 down to 0 and give 5. A non-digit character makes
		// Integer.parseInt throw.
		int bData = 0;
		for (int i = 0; i < num; i++) {
			bData |= Integer.parseInt(bool.substring(i, i+1))<<num-1-i;
		}
		return (byte)(bData & 0xff);
	}

	/**
	 * コードテーブル設定
	 */
	private static final String[] TEXT_TABLE = { "A", "B", "C", "D", "E",
				"F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
				"R", "S", "T", "U", "V", "W", "X", "Y", "Z", "a", "b", "c",
				"d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o",
				"p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z", "0",
				"1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "/"
	};

	/** コードテーブル */
	private static final String[] CODE_TABLE = { "000000", "000001", "000010",
			"000011", "000100", "000101", "000110", "000111", "001000","001001", "001010", "001011",
			"001100", "001101", "001110", "001111", "010000", "010001","010010", "010011", "010100",
			"010101", "010110", "010111", "011000", "011001", "011010", "011011","011100",
			"011101", "011110", "011111", "100000", "100001", "100010", "100011", "100100",
			"100101", "100110", "100111", "101000", "101001", "101010", "101011","101100",
			"101101", "101110", "101111", "110000", "110001", "110010", "110011", "110100",
			"110101", "110110", "110111", "111000", "111001", "111010", "111011","111100",
			"111101", "111110", "111111"
		};

	/**
	 * 前後転換
	 * @param num int
	 * @param textTable String[]
	 * @return String[]
	 */
	private static String[] ctConv(int num, String[] textTable){

		int len = textTable.length;

		if(0 < num){
			// Swaps neighbouring entries i-1 and i, starting at i = num and stepping num + 1, so
			// the pairs never overlap; for num 2 it swaps 1–2, 4–5, 7–8 and so on, and num 0
			// leaves the order as is. The array is changed in place and also returned.
			for (int i = num; i <  len; i += (num + 1)){
				String tmp = textTable[i - 1];
				textTable[i - 1] = textTable[i];
				textTable[i] = tmp;
			}
		}
		return textTable;
	}

	/**
	 * パスワードデコード
	 * @param convert String
	 * @return String
	 */
	public static String decode(String convert){
		// Both the byte conversion and the String construction use the platform default charset.
		return new String(decode(convert.getBytes()));
	}

	/**
	 * パスワードデコード
	 * @param convertByte byte[]
	 * @return byte[]
	 */
	public static byte[] decode(byte[] convertByte){

		// Empty input is returned as the same array, without logging.
		if (convertByte.length == 0) {
			return convertByte;
		}

		VLLogUtil.logD("decode : start");

		String[] code2asciiTable = getCodeTableCopy();

		String convert = new String(convertByte);
		VLLogUtil.logD("convert : ",convert);

		String substring01 = convert.substring(0, 1);
		VLLogUtil.logD("substring01 : ",substring01);
		// The first character must be a digit or parseInt throws, and input shorter than two
		// characters makes the next substring throw.
		int seed = Integer.parseInt(substring01);
		VLLogUtil.logD("seed : ", seed);
		// count_a and count_b are only logged and affect no result.
		int count_a = 0;
		count_a++;
		VLLogUtil.logD("decode count a :", count_a);

		String substring12 = convert.substring(1, 2);
		int count_b = 1;
		count_b++;
		VLLogUtil.logD("decode count b :", count_b);

		if (0 < seed) {
			VLLogUtil.logD("decode : 2");
			// Raising seed by one makes i start at the original seed and step seed + 1, which are
			// the same pairs ctConv swapped in pass, so this fresh copy gets the same order the
			// encoder used.
			seed++;
			String tmp = "";
			for (int i = seed - 1; i < code2asciiTable.length; i += seed) {
				tmp = code2asciiTable[i];
				code2asciiTable[i] = code2asciiTable[i - 1];
				code2asciiTable[i - 1] = tmp;
			}
		}

		// lock_counter counts characters since the last recognised symbol. Unknown characters are
		// skipped, but more than 10 in a row make decode return null.
		int lock_counter = 0;
		int i = 2;
		StringBuffer sbuff = new StringBuffer();

		int maxConvert = convertByte.length;
		while (maxConvert > i) {
			String text = convert.substring(i, i + 1);
			i++;
			lock_counter++;

			int maxTextTable = TEXT_TABLE.length;
			for (int j = 0; j < maxTextTable; j++) {
				if (TEXT_TABLE[j].equals(text)) {
					sbuff.append(code2asciiTable[j]);
					count_b++;
					lock_counter = 0;
					break;
				}
			}
			if (lock_counter > 10) {
				return null;
			}
		}

		// Indexed by the second digit: 1 drops the 4 padding bits and 2 drops the 2 padding bits
		// that pass appended, while 0 drops none.
		int[] patternSize = { 0, 4, 2, 2, 1, 0 };
		String sRet = sbuff.toString();

		int iPos = sRet.length() - patternSize[Integer.parseInt(substring12)];
		sRet = sRet.substring(0, iPos);

		// Any remainder below eight bits is discarded; each loop step takes the leading eight bits
		// and shortens sRet.
		iPos = sRet.length() / 8;
		byte btRet[] = new byte[iPos];
		for (i = 0; i < btRet.length; i++) {
			String b = sRet.substring(0, 8);
			btRet[i] = comvByte(b, 8);
			sRet = sRet.substring(8);
		}

		VLLogUtil.logD("decode : end");

		return btRet;
	}

	/**
	 * コードテーブルコピー
	 * @return String[]
	 */
	private static String[] getCodeTableCopy(){

		VLLogUtil.logD("getCodeTableCopy : start");
		String[] copy = new String[CODE_TABLE.length];

		for (int i = 0; i < CODE_TABLE.length; i++) {
			copy[i] = CODE_TABLE[i];
		}
		VLLogUtil.logD("getCodeTableCopy : end");
		return copy;
	}

	/**
	 * ビット演算
	 * @param b byte
	 * @return String
	 */
	private static String toBitString(byte b){

		int iC = 8;
		StringBuffer sBuff = new StringBuffer("");
		// Takes the low bit eight times and inserts each at the front, so the result is most
		// significant bit first; for 5 it gives "00000101". Only eight bits are read, so the sign
		// of b does not matter.
		while (0 < iC--) {
			sBuff.insert(0, b & 0x01);
			b >>= 0x01;
		}
		return sBuff.toString();
	}

	/**
	 * パスワードエンコード
	 * @param convert String
	 * @return String
	 */
	public static String pass(String convert){

		String[] code2asciiTable = getCodeTableCopy();

		byte[] atBase = convert.getBytes();

		int atLen = atBase.length;
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < atLen; i++) {
			sb.append(toBitString(atBase[i]));
		}

		convert = sb.toString();
		String[] patternSize = { "", "00000", "0000", "000", "00", "0" };
		// Bits left over after whole six-bit groups are 0, 2 or 4, since the bit count is a
		// multiple of 8. One byte gives 8 % 6 = 2 and gets "0000", and two bytes give 16 % 6 = 4
		// and get "00".
		int iPos = (atLen * 8) % 6;
		convert = convert + patternSize[iPos];

		// Halving turns 0, 2 and 4 into the digit 0, 1 or 2 that decode uses to drop the padding
		// again.
		iPos >>= 1;
		// The seed is a single digit from 0 to 9, so it fits one leading character; it follows the
		// clock, so the same input can encode differently from call to call.
		int seed = (int)(System.currentTimeMillis() % 10L);
		ctConv(seed, code2asciiTable);

		sb = new StringBuffer();
		int len = convert.length() / 6;
		int textLen = TEXT_TABLE.length;

		String temp;
		for (int i = 0; i < len; i++) {
			temp = convert.substring(0, 6);
			for (int j = 0; j < textLen; j++) {
				if (code2asciiTable[j].equals(temp)) {
					sb.append(TEXT_TABLE[j]);
					break;
				}
			}
			convert = convert.substring(6);
		}
		temp = sb.toString();
		// Output is the seed digit, then the padding digit, then one symbol per six bits; a
		// one-byte input gives 2 + 2 = 4 characters.
		return Integer.toString(seed) + Integer.toString(iPos) + temp;
	}
}
