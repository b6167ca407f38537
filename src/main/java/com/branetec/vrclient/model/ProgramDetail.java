package com.branetec.vrclient.model;

import java.util.List;

/**
 * One sub-item with its video list. items stays null until assigned.
 */
public class ProgramDetail {

	/**
	 * 子项目ID
	 */
	public String id;
	/**
	 * 子项目名称
	 */
	public String name;
	/**
	 * 子项目详情
	 */
	public String detail;
	/**
	 * 子项目链接地址
	 */
	public String url;
	/**
	 * 类型
	 */
	public String type;
	/**
	 * 子项分类
	 */
	public String note;
	/**
	 * 子项图片
	 */
	public String icon;
	/**
	 * 视频列表
	 */
	public List<NetVideoInfo> items;
}
