/*
 * Kinds of notification events; getName gives the lowercase constant name, for example
 * "asset_state".
 */
package com.draviria.jewelmountain.notifications;

public enum NotificationEventType {
	CATEGORY_ACTIVITY,
	CATEGORY_STATE,
	HELPER_ACTIVITY,
	ASSET_ACTIVITY,
	ASSET_STATE,
	RESOURCE_UPDATE;
	
	public String getName() {
		return this.name().toLowerCase();
	}
}
