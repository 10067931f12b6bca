/*
 * Typed getters and setters over one PreferenceStore named "equalizer_preference", reached through
 * a single lazily built shared instance. Most settings pair a private key method with a public
 * getter and a public setter. The getter supplies a default when the key is absent, and the setter
 * writes the same key. A few settings use literal key strings instead, and those must stay
 * identical wherever they appear.
 */
package app.util2;

import app.prefs.hook.PreferenceStore;

public class AppSettings extends PreferenceStore {
  /**
   * Holds the one instance. It is set once inside the locked block of getInstance and never
   * cleared.
   */
  private static AppSettings instance;

  /**
   * Private, so callers go through getInstance. The name passed to super selects the store that
   * every key below is read from and written to.
   */
  private AppSettings() {
    super("equalizer_preference");
  }

  private String allowedAppsKey() {
    return "preference_allowed_apps";
  }

  private String customMusicPlayerKey() {
    return "preference_custom_music_player";
  }

  private String degreesSpeedKey() {
    return "preference_degrees_speed";
  }

  private String firstClickMaxVolumeKey() {
    return "preference_first_click_max_volume";
  }

  private String firstPermissionsKey() {
    return "preference_first_permissions";
  }

  /**
   * Double-checked creation. The outer null test skips locking once the instance exists. The inner
   * test under the class lock stops two threads that both saw null from each building an instance.
   */
  public static AppSettings getInstance() {
    if (instance == null) {
      synchronized (AppSettings.class) {
        if (instance == null) {
          instance = new AppSettings();
        }
      }
    }

    return instance;
  }

  private String lastSourceMusicPlayKey() {
    return "preference_last_source_music_play";
  }

  /**
   * Defaults to true, so lighting counts as enabled until false is stored. shouldKeepComponents
   * returns this same value.
   */
  public boolean isLightingEnable() {
    return this.getBoolean(this.lightingEnableKey(), true);
  }

  /**
   * Whether the play-state components stay registered after EqualizerService ends: edge lighting
   * needs them while it is enabled.
   */
  public boolean shouldKeepComponents() {
    return isLightingEnable();
  }

  private String lightingEnableKey() {
    return "preference_lighting_enable";
  }

  /**
   * This literal key must match the one in setNotificationAccessTryCount and
   * resetNotificationAccessTryCount. A count that was never written reads as 0.
   */
  public int getNotificationAccessTryCount() {
    return this.getInt("preference_notification_access_try_count", 0);
  }

  public int getNotifyStyle() {
    return this.getInt(this.notifyStyleKey(), 0);
  }

  private String notifyStyleKey() {
    return "preference_notify_style";
  }

  public int getPresetEdgePosition() {
    return this.getInt(this.presetEdgePositionKey(), 0);
  }

  private String presetEdgePositionKey() {
    return "preference_preset_edge_position";
  }

  public boolean isRotateOrientation() {
    return this.getBoolean(this.rotateOrientationKey(), true);
  }

  private String rotateOrientationKey() {
    return "preference_rotate_orientation";
  }

  /**
   * Falls back to 0.3 when unset. The separate degrees speed setting has its own key and a 0.34
   * default.
   */
  public float getRunSpeed() {
    return this.getFloat(this.runSpeedKey(), 0.3F);
  }

  private String runSpeedKey() {
    return "preference_run_speed";
  }

  public int getTabIndex() {
    return this.getInt(this.tabIndexKey(), 0);
  }

  private String tabIndexKey() {
    return "preference_tab_index";
  }

  /**
   * Returns "theme_one" until setThemeType has stored a value. Any string stored there comes back
   * unchanged.
   */
  public String getThemeType() {
    return this.getString(this.themeTypeKey(), "theme_one");
  }

  private String themeTypeKey() {
    return "preference_theme_type";
  }

  public boolean isUnlinkRadius() {
    return this.getBoolean(this.unlinkRadiusKey(), false);
  }

  private String unlinkRadiusKey() {
    return "preference_unlink_radius";
  }

  public boolean isUsePresetEdge() {
    return this.getBoolean(this.usePresetEdgeKey(), false);
  }

  private String usePresetEdgeKey() {
    return "preference_use_preset_edge";
  }

  /**
   * An unset vibration setting reads as 1, unlike the other integer settings here, which default
   * to 0.
   */
  public int getVibrationSetting() {
    return this.getInt(this.vibrationSettingKey(), 1);
  }

  private String vibrationSettingKey() {
    return "preference_vibration_setting";
  }

  public boolean isFirstClickMaxVolume() {
    return this.getBoolean(this.firstClickMaxVolumeKey(), true);
  }

  /**
   * True until setFirstPermissions(false) is stored, so a fresh store reports the first
   * permissions state.
   */
  public boolean isFirstPermissions() {
    return this.getBoolean(this.firstPermissionsKey(), true);
  }

  /**
   * Removing the key rather than writing 0 makes the getter fall back to its default, which is
   * also 0.
   */
  public void resetNotificationAccessTryCount() {
    this.removeKeys("preference_notification_access_try_count");
  }

  public void setAllowedApps(boolean value) {
    this.putBoolean(this.allowedAppsKey(), value);
  }

  public void setCustomMusicPlayer(String value) {
    this.putString(this.customMusicPlayerKey(), value);
  }

  public void setDegreesSpeed(float value) {
    this.putFloat(this.degreesSpeedKey(), value);
  }

  public void setFirstClickMaxVolume(boolean value) {
    this.putBoolean(this.firstClickMaxVolumeKey(), value);
  }

  public void setFirstPermissions(boolean value) {
    this.putBoolean(this.firstPermissionsKey(), value);
  }

  public void setLastSourceMusicPlay(String value) {
    this.putString(this.lastSourceMusicPlayKey(), value);
  }

  public void setLightingEnable(boolean value) {
    this.putBoolean(this.lightingEnableKey(), value);
  }

  public void setNotificationAccessTryCount(int value) {
    this.putInt("preference_notification_access_try_count", value);
  }

  public void setNotifyStyle(int value) {
    this.putInt(this.notifyStyleKey(), value);
  }

  public void setPresetEdgePosition(int value) {
    this.putInt(this.presetEdgePositionKey(), value);
  }

  public void setRotateOrientation(boolean value) {
    this.putBoolean(this.rotateOrientationKey(), value);
  }

  public void setRunSpeed(float value) {
    this.putFloat(this.runSpeedKey(), value);
  }

  private String showRecordPermissionDialogKey() {
    return "preference_show_record_permission_dialog";
  }

  public void setShowRecordPermissionDialog(boolean value) {
    this.putBoolean(this.showRecordPermissionDialogKey(), value);
  }

  public void setTabIndex(int value) {
    this.putInt(this.tabIndexKey(), value);
  }

  public void setThemeType(String value) {
    this.putString(this.themeTypeKey(), value);
  }

  public void setUnlinkRadius(boolean value) {
    this.putBoolean(this.unlinkRadiusKey(), value);
  }

  public void setUsePresetEdge(boolean value) {
    this.putBoolean(this.usePresetEdgeKey(), value);
  }

  public void setVibrationSetting(int value) {
    this.putInt(this.vibrationSettingKey(), value);
  }

  public boolean isAllowedApps() {
    return this.getBoolean(this.allowedAppsKey(), false);
  }

  /**
   * Null when nothing has been stored, so callers must handle a missing player.
   */
  public String getCustomMusicPlayer() {
    return this.getString(this.customMusicPlayerKey(), (String) null);
  }

  /**
   * Defaults to true, so this reports the dialog as shown until false is stored.
   */
  public boolean isShowRecordPermissionDialog() {
    return this.getBoolean(this.showRecordPermissionDialogKey(), true);
  }

  public float getDegreesSpeed() {
    return this.getFloat(this.degreesSpeedKey(), 0.34F);
  }

  public String getLastSourceMusicPlay() {
    return this.getString(this.lastSourceMusicPlayKey(), (String) null);
  }

  /**
   * Play bar style row chosen on the control style screen: 0 default, 1 named.
   */
  public int getPlayBarStyle() {
    // Shares its literal key with setPlayBarStyle. An unset value reads as 0.
    return this.getInt("preference_play_bar_style", 0);
  }

  public void setPlayBarStyle(int value) {
    this.putInt("preference_play_bar_style", value);
  }

  /**
   * Background (drawable resource) of list items such as the border styles; 0 = the item's own. (H2)
   */
  public int getItemStyle() {
    // An unset value reads as 0. No method in this class writes this key.
    return this.getInt("preference_item_style", 0);
  }
}
