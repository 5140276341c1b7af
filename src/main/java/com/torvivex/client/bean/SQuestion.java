/*
 * Holds one security question as a type id and a display name, and prints both as a JSON object.
 */
package com.torvivex.client.bean;

/**
 * 安全提问. typeId "0" = no question.
 */
public class SQuestion {
	private String typeId;
	private String typeName;

	public SQuestion() {
		super();
	}

	@Override
	public String toString() {
		// A null field prints as the quoted text null, for example
		// {"typeId":"null","typeName":"null"}.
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
