package com.lanravio.alliance;

/**
 * One attribute group of a goods item, e.g. typeName "Color" with the details "Red", "Blue".
 */
public class GoodsAttribute {

	private String typeName;
	private String[] detailAttribute;

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String[] getDetailAttribute() {
		return detailAttribute;
	}

	public void setDetailAttribute(String[] detailAttribute) {
		this.detailAttribute = detailAttribute;
	}

	public int getAttributeDetailCounts() {
		return detailAttribute == null ? 0 : detailAttribute.length;
	}

}
