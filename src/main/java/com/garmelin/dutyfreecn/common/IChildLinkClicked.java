/*
 * Callback through which a component hands a clicked link URL to its listener.
 */
package com.garmelin.dutyfreecn.common;

public interface IChildLinkClicked {
	public abstract void onChildLinkClicked(String url);
}
