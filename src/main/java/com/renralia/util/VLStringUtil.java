/*
 * String helpers for joining values, building a query string from VLCgiParam keys, converting
 * flags, URL-encoding, and splitting or decorating file names. The file-name helpers share one
 * rule: the extension starts at the last period. This makes cutExtention and getExtention
 * complements, and getFileNameWithSuffix joins their results around a FileNameSuffix value. The
 * separator joins go through concatenateMark, which skips null and empty items. Most helpers
 * accept a null argument and return null, an empty string or false instead of throwing.
 */
package com.renralia.util;

import com.renralia.define.VLCgiParam;
import com.renralia.exception.VLRuntimeException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;

/**
 * 文字列ユーティリティ
 *
 */
public class VLStringUtil {
	private static final String PERIOD = ".";
	private static final String AMPERSAND = "&";
	private static final String EQUAL = "=";
	private static final String QUESTION = "?";
	private static final String UNDER_SCORE = "_";
	private static final String SLASH = "/";

	/**
	 * ファイル名接尾辞
	 *
	 */
	private enum FileNameSuffix{
		/**
		 * Each value is inserted between the base name and the extension by getFileNameWithSuffix.
		 */
		ON("_on"),
		CS("_cs");

		private String value;

		private FileNameSuffix(String value){
			this.value = value;
		}
	}

	/**
	 * コンストラクタ
	 */
	private VLStringUtil(){}


	/**
	 * 文字列結合<br>
	 * 可変長引数の結果を文字列結合し、<br>
	 * その結果を返す。<br>
	 *
	 * @param values 可変長引数(null許容)
	 * @return 結合後文字列
	 */
	public static String concatenate(Object ... values){
		StringBuilder sb = new StringBuilder();

		for(Object value : values){
			// A null element appends the text "null", as StringBuilder.append(Object) does; only
			// concatenateMark skips nulls.
			sb.append(value);
		}

		return sb.toString();
	}

	/**
	 * CGIパラメータ付きURL作成<br>
	 *
	 * @param baseUrl ベースURL
	 * @param cgiParam .CGIパラメータ
	 * @return CGIパラメータ付きURL
	 */
	public static String concatenateCgiParam(String baseUrl, Map<VLCgiParam, Object> cgiParam){
		// ベースとパラメータマップが設定されているときのみ処理実行
		if(baseUrl == null || cgiParam == null){
			// A null map returns baseUrl unchanged, with no "?"; an empty map still gives baseUrl
			// followed by "?".
			return baseUrl;
		}

		// URL作成
		StringBuilder url = new StringBuilder(baseUrl).append(QUESTION);

		// isFirst puts "&" only between pairs; pair order follows the map's iteration order.
		boolean isFirst = true;
		for(Map.Entry<VLCgiParam, Object> param : cgiParam.entrySet()){
			if(isFirst){
				isFirst = false;
			}else{
				url.append(AMPERSAND);
			}

			// Values are appended as given, without URL encoding, so a null value appears as
			// "null".
			url.append(param.getKey().getParam())
				.append(EQUAL)
				.append(param.getValue());
		}

		return url.toString();
	}

	/**
	 * 文字列結合しつつ、接続子追加<br>
	 * 可変長引数の結果を文字列結合し、<br>
	 * 接続子を付与しつつその結果を返す。<br>
	 * null, 空文字は出力しない。<br>
	 *
	 *
	 * @param mark 接続子
	 * @param args 結合文字列可変長引数 (null許容)
	 * @return 結合結果文字列
	 */
	private static String concatenateMark(String mark,Object ...args){
		StringBuilder sb = new StringBuilder();

		boolean isFirst = true;
		for(Object arg : args){
			// An item counts as empty when its toString() is empty, so "a", null, "", "b" with "/"
			// gives "a/b". The mark goes only before the second and later kept items.
			if(arg == null || arg.toString().length() == 0){
				continue;
			}

			if(isFirst){
				isFirst = false;
			}
			else{
				sb.append(mark);
			}

			sb.append(arg);
		}

		return sb.toString();
	}

	/**
	 * スラッシュ付文字列結合<br>
	 * 可変長引数の結果を文字列結合し、<br>
	 * その際に間にスラッシュを追加しつつ結合したものを<br>
	 * その結果を返す。<br>
	 * null, 空文字は出力しない。<br>
	 *
	 * @param args 文字列可変長引数
	 * @return スラッシュ付文字列
	 */
	public static String concatenateSlash(Object ...args){
		return concatenateMark(SLASH,args);
	}

	/**
	 * アンダースコア 文字結合<br>
	 * 可変長引数の結果を文字列結合し、<br>
	 * その際に間にアンダースコアを追加し結合したものを<br>
	 * その結果を返す。<br>
	 * null, 空文字は出力しない。<br>
	 *
	 * @param args 文字列配列
	 * @return 結合結果文字列
	 */
	public static String concatenateUnderScore(Object... args){
		return concatenateMark(UNDER_SCORE, args);
	}

	/**
	 * boolean型定数を文字列に変換<br>
	 *
	 * @param flag 論理値
	 * @return trueときは"1",falseのときは"0"
	 */
	public static String convertBooleanToString(boolean flag){

		if(flag){
			return "1";
		}
		return "0";
	}

	/**
	 * 論理＜－文字変換<br>
	 * 0, または false なら false、それ以外は trueを返す<br>
	 *
	 * @param flag
	 * @return 論理値
	 */
	public static boolean convertStringToBoolean(String flag){

		// Only null, "0" and "false" give false. The comparison is case-sensitive, so "FALSE" and
		// the empty string give true.
		boolean rc = true;

		if(flag == null){
			rc = false;
		}
		else if(flag.equals("0")){
			rc = false;
		}
		else if(flag.equals("false")){
			rc = false;
		}
		return rc;
	}

	/**
	 * 拡張子除去<br>
	 *
	 * @param fileName ファイル名
	 * @return 拡張子除去ファイル名
	 */
	public static String cutExtention(String fileName){
		String rtnFileName = fileName;

		if(fileName == null){
			return rtnFileName;
		}

		// Cuts at the last period anywhere in the string: "a.b.png" gives "a.b" and ".png" gives
		// an empty name. A period in a directory part, with none in the file name, cuts into the
		// path.
		if(fileName.contains(PERIOD)){
			rtnFileName = rtnFileName.substring(0, rtnFileName.lastIndexOf(PERIOD));
		}
		return rtnFileName;
	}

	/**
	 * 文字列パラメータ用エンコード(UTF8)<br>
	 *
	 * @param val
	 * @return エンコード済み文字列
	 */
	public static String encode(String val){

		String rc = null;
		try{
			if(val != null){
				// Uses URLEncoder form encoding in UTF-8, so a space becomes "+". A null input
				// returns null, and UnsupportedEncodingException is rethrown wrapped in
				// VLRuntimeException.
				rc = URLEncoder.encode(val,"utf-8");
			}
		}catch(UnsupportedEncodingException e){
			throw new VLRuntimeException(e);
		}
		return rc;
	}

	/**
	 ** cs ファイル名取得<br>
	 *
	 * @param fileName ファイル名
	 * @return cs画像ファイル名
	 */
	public static String getCsImageFileName(String fileName){
		return getFileNameWithSuffix(fileName,FileNameSuffix.CS);
	}

	/***
	 * 拡張子取得<br>
	 * .を含む<br>
	 *
	 * @param fileName ファイル名
	 * @return 拡張子
	 */
	public static String getExtention(String fileName){
		String exten = "";
		if(fileName != null
			&& fileName.contains(PERIOD)){

				// Keeps the period, so "a.b.png" gives ".png"; without a period the result is "".
				exten = fileName.substring(fileName.lastIndexOf(PERIOD));
			}

		return exten;
	}

	/**
	 * ファイル名取得<br>
	 *
	 * @param filePath ファイルパス
	 * @return ファイル名
	 */
	public static String getFileName(String filePath){
		String fileName = "";

		if(filePath != null){
			// When there is no slash, lastIndexOf gives -1 and the +1 yields 0, so the whole
			// string is returned. "a/b/c.png" gives "c.png", and a trailing slash gives "".
			fileName = filePath.substring(filePath.lastIndexOf(SLASH)+1);
		}

		return fileName;
	}

	/**
	 * ファイル名に接尾字を連結<br>
	 *
	 * @param fileName ファイル名
	 * @param suffix 接尾文字
	 * @return suffix連結済みファイル名<br>
	 */
	private static String getFileNameWithSuffix(String fileName, FileNameSuffix suffix){

		// "img.png" with CS gives "img_cs.png"; "img" gives "img_cs" because its extension is
		// empty.
		return (fileName == null)?null:new StringBuilder(cutExtention(fileName)).append(suffix.value).append(getExtention(fileName)).toString();
	}

	/**
	 * on 画像ファイル名取得<br>
	 *
	 * @param fileName ファイル名
	 * @return 画像ファイル名(on suffix)<br>.
	 */
	public static String getOnImageFileName(String fileName){
		return getFileNameWithSuffix(fileName,FileNameSuffix.ON);
	}

	/**
	 * アルファベット小文字化<br>
	 *
	 * @param original 文字列
	 * @return アルファベット小文字化文字列
	 */
	public static String toLowerCase(String original){
		// Locale.ENGLISH keeps the result independent of the default locale, so for example "I"
		// always becomes "i".
		return (original != null)?original.toLowerCase(Locale.ENGLISH) : original;
	}
}
