package com.umeng.fb;

/** Stand-in for the Umeng feedback SDK's NotificationType (see UMFeedbackService). */
public enum NotificationType {
	AlertDialog
}
