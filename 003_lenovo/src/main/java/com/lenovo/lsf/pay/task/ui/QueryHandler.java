/*
 * Runs queued messages for PayQueryFlow: message 1 submits the flow's stored request and task, and
 * any other code is ignored.
 */
package com.lenovo.lsf.pay.task.ui;

import android.os.Handler;
import android.os.Message;

class QueryHandler extends Handler {

	final PayQueryFlow flow;

	QueryHandler(PayQueryFlow flow) {
		this.flow = flow;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:// send
			flow.submitTask(flow.queryRequest, flow.queryTask);
			break;
		default:
			break;
		}
	}
}
