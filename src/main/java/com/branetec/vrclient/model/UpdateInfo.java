/*
 * Carries a version code, a download url and an md5 string for a version update.
 */
package com.branetec.vrclient.model;

/**
 * 版本升级
 */
public class UpdateInfo {
	/**
	 * 版本编号
	 */
	public int versionCode;
	/**
	 * 下载地址
	 */
	public String url;
	public String md5;
}
