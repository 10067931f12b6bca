/*
 * One static timestamp is shared by all callers. A call within 500 ms of the last accepted call
 * counts as rapid, and only accepted calls move the timestamp.
 */
package app.util2;

public class ClickThrottle {
  private static long lastClickTime;

  public static boolean isRapidClick() {
    long now = System.currentTimeMillis();
    if (Math.abs(now - lastClickTime) < 500) {
      return true;
    } else {
      lastClickTime = now;
      return false;
    }
  }
}
