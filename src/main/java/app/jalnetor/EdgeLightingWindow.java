/*
 * Owns one full-screen, non-touchable overlay window that hosts the edge-lighting view, and
 * decides from five flags whether that window is attached. Each flag setter stores its value and
 * calls refresh, which may ask the edge service to update its notification and then adds or
 * removes the window. The view is built once, on the first attach. The style setters, including
 * setColors called by EdgeColorManager, forward to the view and are dropped while it does not yet
 * exist. updateLayout resizes an attached window to the current screen.
 */
package app.jalnetor;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

import com.zenlelor.library.model.lighting.view.EdgeLightingView;
import com.prisario.equalizer.service.EqualizerEdgeService;

import music.amplifier.volume.booster.equalizer.R;

import equalizer.helper.PlaybackController;
import lighting.shape.Shape;
import lighting.drawable.DecorateDrawable;
import app.util.AppContext;
import app.util.DebugConfig;
import app.util.DeviceUtils;
import app.util.ScreenUtil;
import app.util2.AppSettings;
import app.util.DelayedTaskRunner;
import app.util.OverlayPermission;

public class EdgeLightingWindow {

    /**
     * Created on the first getInstance call; the constructor reads the starting flag values.
     */
    private static EdgeLightingWindow instance;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View rootView;
    private EdgeLightingView lightingView;
    /**
     * refresh attaches the window only when all five flags are true; isActive checks only the
     * first three declared.
     */
    private boolean allowFeature;
    private boolean showLighting;
    private boolean deviceSupported;
    private boolean lightingEnabled;
    private boolean notificationEnabled;

    private EdgeLightingWindow() {
        allowFeature =  OverlayPermission.isGranted(AppContext.getInstance().getContext());
        showLighting =  AppSettings.getInstance().isLightingEnable();
        // deviceSupported starts from PlaybackController.isPlaying(), and lightingEnabled starts
        // true only when the active count is zero.
        deviceSupported =  PlaybackController.isPlaying();
        lightingEnabled =  AppContext.getInstance().getActiveCount() == 0;
        notificationEnabled = true;
    }

    public static EdgeLightingWindow getInstance() {
        if (instance == null) {
            synchronized (EdgeLightingWindow.class) {
                if (instance == null) {
                    instance = new EdgeLightingWindow();
                }
            }
        }
        return instance;
    }

    /**
     * Attached means the view has been built and currently has a parent; a built but removed view
     * counts as detached.
     */
    private boolean isViewAttached() {
        View view = rootView;
        return view != null && view.getParent() != null;
    }

    /**
     * Builds the view and its layout parameters only on the first call, then attaches if detached.
     * Later calls reuse both objects.
     */
    private void addWindowView(Context context) {
        if (rootView == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            layoutParams = new WindowManager.LayoutParams();
            // TYPE_APPLICATION_OVERLAY is required from Oreo on; older releases use
            // TYPE_SYSTEM_ALERT.
            if (DeviceUtils.isAtLeastOreo()) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            if (Build.VERSION.SDK_INT > 30) {
                layoutParams.alpha = 0.7f;
            }
            // Not touchable and not focusable, so touches and key input go to the windows below;
            // no-limits lets the window extend past the screen insets.
            layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            layoutParams.x = 0;
            layoutParams.y = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // From Android P on, lets the window extend into a display cutout on the short
                // edges.
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_float_lighting, null);
            lightingView = rootView.findViewById(R.id.lighting);
            lightingView.refresh();
        }
        if (!isViewAttached()) {
            try {
                // The size is recomputed on each attach, so a window re-added after a rotation
                // matches the current screen.
                Point size = computeScreenSize(context);
                layoutParams.width = size.x;
                layoutParams.height = size.y;
                // addView can throw, e.g. without overlay permission. The exception is caught and
                // the view stays detached, so a later refresh tries again.
                windowManager.addView(rootView, layoutParams);
                lightingView.updateRotation();
                if (DebugConfig.enabled) {
                    Log.e("JalneTor", "Add float window");
                }
            } catch (Exception e) {
                if (DebugConfig.enabled) {
                    Log.e("JalneTor", e.getMessage());
                }
            }
        }
    }

    // Real display size, falling back to the screen metrics when unavailable.
    private Point computeScreenSize(Context context) {
        // getRealSize includes system bar areas. When the manager or display is missing, the point
        // stays 0 by 0 and the screen metrics are used instead.
        Point size = new Point();
        WindowManager windowManager2 = windowManager;
        if (windowManager2 != null) {
            Display display = windowManager2.getDefaultDisplay();
            if (display != null) {
                display.getRealSize(size);
            }
        }
        if (size.x <= 0 || size.y <= 0) {
            size.x = ScreenUtil.getScreenWidth(context);
            size.y = ScreenUtil.getScreenHeight(context);
        }
        return size;
    }

    public boolean isActive() {
        // Checks only deviceSupported, showLighting and allowFeature, not lightingEnabled or
        // notificationEnabled, so it can be true while refresh keeps the window removed.
        return deviceSupported && showLighting && allowFeature;
    }

    public void refresh() {
        // Permission and setting are read live here, not from the cached allowFeature and
        // showLighting fields, so the notification update follows their current values.
        if (lightingEnabled && notificationEnabled && OverlayPermission.isGranted(AppContext.getInstance().getContext()) && AppSettings.getInstance().isLightingEnable()) {
            updateNotification();
        }

        // Attaching needs all five cached flags; any false one removes the window.
        if (lightingEnabled && showLighting && allowFeature && deviceSupported && notificationEnabled) {
            addWindowView(AppContext.getInstance().getContext());
        } else {
            removeWindowView();
        }
    }

    public void removeWindowView() {
        if (isViewAttached()) {
            try {
                windowManager.removeView(rootView);
                if (DebugConfig.enabled) {
                    Log.e("JalneTor", "Remove float window");
                }
            } catch (Exception e) {
                if (DebugConfig.enabled) {
                    Log.e("JalneTor", e.getMessage());
                }
            } finally {
                // Also detaches rootView from a ViewGroup parent, if it has one, even when
                // removeView threw.
                ViewParent parent = rootView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(rootView);
                }
            }
        }
    }

    public void updateNotification() {
        // Starts the edge service with the update-notification action after a 50 ms delay,
        // scheduled under the key updateEdgeNotification.
        DelayedTaskRunner.schedule("updateEdgeNotification", new Runnable() {
            @Override
            public void run() {
                EqualizerEdgeService.startEdge(AppContext.getInstance().getContext(), "action_edge_update_notification", null);
            }
        }, 50L);
    }

    /**
     * Does nothing when detached; otherwise applies the current screen size to the attached
     * window.
     */
    public void updateLayout(boolean isConfigChange) {
        if (isViewAttached()) {
            try {
                Point point = computeScreenSize(rootView.getContext());
                layoutParams.width = point.x;
                layoutParams.height = point.y;
                windowManager.updateViewLayout(rootView, layoutParams);
            } catch (Exception e) {
                if (DebugConfig.enabled) {
                    Log.e("JalneTor", e.toString());
                }
            }
        }
    }

    public void setLightingEnabled(boolean enabled) {
        lightingEnabled = enabled;
        refresh();
    }

    /**
     * Called by EdgeColorManager with the closed color loop; ignored until a first attach has
     * built the view.
     */
    public void setColors(int[] colors) {
        if (lightingView != null) {
            lightingView.setColors(colors);
        }
    }

    public void setDecorator(DecorateDrawable decorator) {
        if (lightingView != null) {
            lightingView.setDecorateDrawable(decorator);
        }
    }

    /**
     * Forwards as setDegreesSpeed; setMoveSpeed below forwards as setRunSpeed, a separate view
     * setting.
     */
    public void setRotationSpeed(float degreesPerSecond) {
        if (lightingView != null) {
            lightingView.setDegreesSpeed(degreesPerSecond);
        }
    }

    public void setNotificationEnabled(boolean enabled) {
        notificationEnabled = enabled;
        refresh();
    }

    public void setVisible(boolean visible) {
        showLighting = visible;
        refresh();
    }

    public void setFeatureAllowed(boolean allowed) {
        allowFeature = allowed;
        refresh();
    }

    public void setDeviceSupported(boolean supported) {
        deviceSupported = supported;
        refresh();
    }

    public void setClockwise(boolean clockwise) {
        if (lightingView != null) {
            lightingView.setRotateOrientation(clockwise);
        }
    }

    public void setRunMode(int mode) {
        if (lightingView != null) {
            lightingView.setRunMode(mode);
        }
    }

    public void setMoveSpeed(float degreesPerSecond) {
        if (lightingView != null) {
            lightingView.setRunSpeed(degreesPerSecond);
        }
    }

    public void setShape(Shape shape) {
        if (lightingView != null) {
            lightingView.setShape(shape);
        }
    }
}
