/*
 * Holds one grid entry, either a file path or an arbitrary object, plus a flag that
 * GridViewAdapterVideoNew maps to its view type.
 */
package com.dorsalia.inputgallary.gallery;

public class MediaModel {
	public String url = null;
	Object obj;
	boolean flag;

	public MediaModel(Object obj, boolean flag) {
		this.obj = obj;
		this.flag = flag;
	}

	public MediaModel(String url, boolean flag) {
		this.url = url;
		this.flag = flag;
	}

	public MediaModel(boolean flag) {
		this.flag = flag;
	}

	public boolean getFlag() {
		return flag;
	}

	public Object getObj() {
		return obj;
	}
}
