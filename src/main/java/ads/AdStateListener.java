/*
 * Callbacks through which an ad reports its load result and later states.
 */
package ads;

public interface AdStateListener {
    void onLoadFinished(boolean succeed);

    /**
     * 已使用
     */
    void onAdUsed();

    void onAdClosed();

    void onAdOpened();
}
