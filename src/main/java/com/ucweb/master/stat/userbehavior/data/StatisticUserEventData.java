/*
 * A persistent wrapper whose data is a UserEventStore, bound to the data file
 * "statistic_user_event". initData runs right after the data type is handed to the superclass.
 */
package com.ucweb.master.stat.userbehavior.data;

import com.ucweb.data.PersistentData;
import com.ucweb.master.model.DataFile;

@DataFile(name = "statistic_user_event")
public class StatisticUserEventData extends PersistentData<UserEventStore> {
	protected StatisticUserEventData() {
		super(UserEventStore.class);
		initData();
	}
}
