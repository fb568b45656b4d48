/*
 * Gives each tree row a fixed id, title, parent and child flags, while level and expanded stay
 * settable, so a view can collapse, expand or re-indent rows without rebuilding them. equals and
 * hashCode both use only id, so list lookups match rows by id alone.
 */
package com.lantavio.itsm.android.request.dto;

/**
 * One row of a tree list: its id, title, parent id, depth and whether it has children and is
 * expanded. Rows are equal when their ids are.
 */
public class PDFOutlineElement {

	private String id;
	private String outlineTitle;
	private boolean mhasParent;
	private boolean mhasChild;
	private String parent;
	private int level;
	private boolean expanded;

	public PDFOutlineElement(String id, String outlineTitle, boolean mhasParent, boolean mhasChild,
			String parent, int level, boolean expanded) {
		this.id = id;
		this.outlineTitle = outlineTitle;
		this.mhasParent = mhasParent;
		this.mhasChild = mhasChild;
		this.parent = parent;
		this.level = level;
		this.expanded = expanded;
	}

	public String getId() {
		return id;
	}

	public String getOutlineTitle() {
		return outlineTitle;
	}

	public boolean isMhasParent() {
		return mhasParent;
	}

	public boolean isMhasChild() {
		return mhasChild;
	}

	public String getParent() {
		return parent;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	@Override
	public boolean equals(Object o) {
		// Title, level and expanded do not count here: two rows with id "3" and titles A and B
		// compare equal, so indexOf or remove on a list acts on the first row with that id.
		return o instanceof PDFOutlineElement && id != null && id.equals(((PDFOutlineElement) o).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
