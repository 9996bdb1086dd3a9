/*
 * Banner kinds with numeric ids, plus JSON arrays of ids for the home and story select banners.
 */
package com.renralia.define;

import com.onevcat.uniwebview.UniWebViewCustomViewActivitya;

import org.json.JSONArray;

public enum VLBanner {

	NORMAL(1),
	NEW(2),
	OLD(3),
	POP(4),
	ALERT(5),
	EXTRA(7),
	MOVIE(UniWebViewCustomViewActivitya.B);

	private int id;

	private VLBanner(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static JSONArray getHomeBannerArray() {
		JSONArray arr = new JSONArray();
		// The order is NEW, OLD, POP, which gives the array [2,3,4].
		arr.put(NEW.id);
		arr.put(OLD.id);
		arr.put(POP.id);
		return arr;
	}

	public static JSONArray getStorySelectBannerArray() {
		JSONArray arr = new JSONArray();
		// The story select array holds only MOVIE's id.
		arr.put(MOVIE.id);
		return arr;
	}

}
