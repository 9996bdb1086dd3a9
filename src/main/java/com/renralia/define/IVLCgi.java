/*
 * Describes one server call: its parameters, timeout, retry limit, and its URL with and without
 * parameters.
 */
package com.renralia.define;

import java.util.Map;

/**
 * サーバーとの通信情報
 */
public interface IVLCgi {

	Map<VLCgiParam, Object> getParamMap();

	int getTimeout();

	int getRetryLimit();

	String getUrl();

	String getUrlWithParam();
}
