/*
 * Keeps id and name fixed after construction, since there are no setters for them, while the two
 * lists start empty and are handed out live for callers to fill.
 */
package com.lantavio.itsm.android.request.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * A dictionary entry: id and display name, shown by its name in spinners. An entry made with
 * no arguments is a holder whose dictList and mapIndex grow in step, so a position in one gives
 * the id in the other.
 */
public class Dict {

	private Integer id;
	private String name;
	private List<Dict> dictList = new ArrayList<Dict>();
	private List<Integer> mapIndex = new ArrayList<Integer>();

	public Dict() {
	}

	/**
	 * The int id is boxed on store, so entries built here never hold a null id; the no-argument
	 * constructor leaves both id and name null, and toString then returns null.
	 */
	public Dict(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<Dict> getDictList() {
		return dictList;
	}

	public List<Integer> getMapIndex() {
		return mapIndex;
	}

	@Override
	public String toString() {
		return name;
	}
}
