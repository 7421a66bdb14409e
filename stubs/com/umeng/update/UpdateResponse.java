package com.umeng.update;

/** Stand-in for the Umeng update SDK's answer (see UmengUpdateAgent): the newest version. */
public class UpdateResponse {
	public final String version;
	public final String updateLog;

	public UpdateResponse(String version, String updateLog) {
		this.version = version;
		this.updateLog = updateLog;
	}
}
