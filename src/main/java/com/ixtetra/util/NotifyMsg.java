package com.ixtetra.util;

/**
 * One scheduled message: the days of the week as a mask (Calendar's day numbers, Sunday = 1, one
 * bit each: bit 0 Sunday ... bit 6 Saturday, so 127 is every day), the hour and the minute.
 */
class NotifyMsg {
	private final int dayOfWeek;
	private final int notifyHour;
	private final int notifyMin;
	public final String msg;

	public NotifyMsg(int dayOfWeek, int notifyHour, int notifyMin, String msg) {
		this.dayOfWeek = dayOfWeek;
		this.notifyHour = notifyHour;
		this.notifyMin = notifyMin;
		this.msg = msg;
	}

	public boolean canPushNow(int weekDay, int hour, int min) {
		return (dayOfWeek & (1 << (weekDay - 1))) != 0 && hour == notifyHour && min == notifyMin;
	}
}
