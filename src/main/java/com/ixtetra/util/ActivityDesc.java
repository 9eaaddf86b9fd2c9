package com.ixtetra.util;

/**
 * One activity of the JSON schedule and the time of its notification.
 */
class ActivityDesc {
	public String comment;
	private NotifyTime notify_time;

	public NotifyTime getNotify_time() {
		return notify_time;
	}

	static class NotifyTime {
		public int hour;
		public int minutes;
	}
}
