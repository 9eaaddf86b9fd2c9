/*
 * Tests the notification scheduler MsgPusher and its NotifyMsg entries. The checks cover matching
 * on day mask, hour and minute, and getPushMsg giving a due message only once in its minute. They
 * also cover the MsgPusher thread started with the service, which posts the notification and ends
 * once the service is stopped and destroyed, and addPushMsgJson logging each activity. dueNow
 * clears the static notifyList before adding its one entry, so tests that use it start from a
 * single scheduled message.
 */
package com.ixtetra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MsgPusherTest {

	/** Makes text the one message scheduled, due now, every day; returns it. */
	private static String dueNow(String text) {
		MsgPusher.notifyList.clear();
		Calendar now = Calendar.getInstance();
		MsgPusher.addPushMsg(127, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), text);
		return text;
	}

	@Test
	public void aMessageIsDueOnTheDaysOfItsMaskAtItsHourAndMinute() {
		// The mask holds bit (Calendar day minus one): 1 is Sunday and 64 is Saturday. So 1|64 is
		// the weekend and 127 covers all seven days.
		NotifyMsg sunday = new NotifyMsg(1, 20, 25, "");
		assertTrue(sunday.canPushNow(Calendar.SUNDAY, 20, 25));
		assertFalse(sunday.canPushNow(Calendar.MONDAY, 20, 25));
		assertFalse(sunday.canPushNow(Calendar.SUNDAY, 20, 26));
		assertFalse(sunday.canPushNow(Calendar.SUNDAY, 21, 25));
		NotifyMsg weekend = new NotifyMsg(1 | 64, 12, 0, "");
		assertTrue(weekend.canPushNow(Calendar.SATURDAY, 12, 0));
		assertFalse(weekend.canPushNow(Calendar.FRIDAY, 12, 0));
		assertTrue(new NotifyMsg(127, 12, 0, "").canPushNow(Calendar.WEDNESDAY, 12, 0));
	}

	@Test
	public void aDueMessageIsGivenOnceInItsMinute() {
		MsgPusher pusher = new MsgPusher(0);
		String first, second;
		int minute;
		// Repeats if the minute changed during the attempt, so both calls surely fall in the
		// minute the message was scheduled for.
		do {
			minute = Calendar.getInstance().get(Calendar.MINUTE);
			dueNow("due once");
			first = pusher.getPushMsg();
			second = pusher.getPushMsg();
		} while (minute != Calendar.getInstance().get(Calendar.MINUTE));
		assertEquals("due once", first);
		assertNull(second);
	}

	@Test
	public void theServiceThreadPostsTheDueMessageAndStopsWithTheService() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String msg = dueNow("service message");
		MsgPusher.startService(app);
		Intent started = shadowOf(app).getNextStartedService();
		ServiceController<ZwwxNotifyService> service = Robolectric.buildService(ZwwxNotifyService.class, started).create();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits up to about two seconds (200 × 10 ms) for the thread to post the notification.
		for (int i = 0; i < 200 && shadowOf(manager).size() == 0; i++) {
			Thread.sleep(10);
		}
		List<Notification> posted = shadowOf(manager).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals(msg, shadowOf(posted.get(0)).getContentText());

		// The MsgPusher threads are collected before stopping, so the test can wait for each of
		// them to end afterwards.
		List<Thread> pushers = new ArrayList<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof MsgPusher) {
				pushers.add(t);
			}
		}
		MsgPusher.stopService(app);
		assertEquals(ZwwxNotifyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// Under Robolectric, stopService only records the stop intent; destroy runs the service's
		// onDestroy.
		service.destroy();
		for (Thread t : pushers) {
			t.join(2000);
			assertFalse(t.isAlive());
		}
	}

	@Test
	public void addPushMsgJsonLogsEachActivityOfTheSchedule() {
		MsgPusher.addPushMsgJson("{\"activity_list\":[{\"comment\":\"boss\",\"notify_time\":{\"hour\":12,\"minutes\":25}},"
				+ "{\"comment\":\"war\",\"notify_time\":{\"hour\":20,\"minutes\":5}}]}");
		List<String> logs = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ZWWX")) {
			logs.add(item.msg);
		}
		// Each activity logs two lines under ZWWX: its comment, then its time as hour, 时, minutes,
		// 分. Minutes are not padded, so 5 rather than 05.
		assertEquals(Arrays.asList("boss", "12时25分", "war", "20时5分"), logs);
	}
}
