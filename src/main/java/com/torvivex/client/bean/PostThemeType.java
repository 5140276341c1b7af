/*
 * Serializable pair of a type id and a type name; toString prints both quoted.
 */
package com.torvivex.client.bean;

import java.io.Serializable;

/**
 * 主题分类. typeId "0" = none chosen.
 */
public class PostThemeType implements Serializable {

	private static final long serialVersionUID = 5670453190756461470L;

	/**
	 * Text, not a number, so the no-type case is the string "0".
	 */
	private String typeId;
	private String typeName;

	public PostThemeType() {
		super();
	}

	@Override
	public String toString() {
		return "{" + "\"typeId\":" + "\"" + typeId + "\",\"typeName\":" + "\"" + typeName + "\"" + '}';
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

}
