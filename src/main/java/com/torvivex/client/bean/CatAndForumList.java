package com.torvivex.client.bean;

import java.util.List;
import java.util.Map;

/**
 * 首页分类和版块 for the ExpandableListView. Group maps hold "g" and "urls", child maps hold
 * "title", "urls" and "todayposts".
 */
public class CatAndForumList {
	private List<Map<String, String>> groups;
	/**
	 * childs.get(i) holds the forums of groups.get(i). Both lists must keep the same length and
	 * order.
	 */
	private List<List<Map<String, String>>> childs;

	public CatAndForumList(List<Map<String, String>> groups,
			List<List<Map<String, String>>> childs) {
		super();
		this.groups = groups;
		this.childs = childs;
	}

	public List<Map<String, String>> getGroup() {
		return groups;
	}

	public void setGroups(List<Map<String, String>> groups) {
		this.groups = groups;
	}

	public List<List<Map<String, String>>> getChilds() {
		return childs;
	}

	public void setChilds(List<List<Map<String, String>>> childs) {
		this.childs = childs;
	}

}
