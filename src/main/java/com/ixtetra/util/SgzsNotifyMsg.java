/*
 * Wraps the list of activity entries parsed from the JSON schedule, read through its getter.
 */
package com.ixtetra.util;

import java.util.List;

/**
 * The JSON schedule: {"activity_list":[{"comment":…,"notify_time":{"hour":…,"minutes":…}}]}
 */
class SgzsNotifyMsg {
	private List<ActivityDesc> activity_list;

	public List<ActivityDesc> getActivity_list() {
		return activity_list;
	}
}
