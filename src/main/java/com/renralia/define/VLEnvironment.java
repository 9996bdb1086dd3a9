package com.renralia.define;

/**
 * 動作環境
 */
public enum VLEnvironment {
	/** 本番 */
	ACTUAL,
}
