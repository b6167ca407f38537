/*
 * Callback carrying just the error code and message of a user statistics report.
 */
package com.zenvitra.sdk.bean;

/** Answer of ReportUserStatTask. */
public interface ReportUserStatListener {

	void onReportResult(String err_code, String err_msg);
}
