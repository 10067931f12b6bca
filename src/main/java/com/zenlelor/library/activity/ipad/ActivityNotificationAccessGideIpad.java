/*
 * Subclass of ActivityNotificationAccessGide that adds no members and inherits all behavior.
 */
package com.zenlelor.library.activity.ipad;

import com.zenlelor.library.activity.ActivityNotificationAccessGide;

public class ActivityNotificationAccessGideIpad extends ActivityNotificationAccessGide {
}
