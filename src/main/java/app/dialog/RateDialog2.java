/*
 * Shows a full-screen rating prompt with five stars, submit and cancel buttons and, when requested
 * and the app wall is enabled, one gift entry. The static show2, dismissCurrent and dismissFor
 * keep at most one instance in current. Picking a star swaps the picture and enables submit. The
 * fourth or fifth star records a high rating, opens AdController and closes the dialog at once,
 * while submit, or cancel after a lower pick, records a low rating. Back, cancel, submit and a
 * high star each end in a ResultListener callback posted 50 ms later, and onShow and onDismiss
 * keep AdConfig's active count paired.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.config.AdConfig;
import app.dialog2.FullScreenDialog;

import ads.AdController;
import music.amplifier.volume.booster.equalizer.R;

import com.prisario.appwall.GiftEntity;
import com.lb.library.configuration.ConfigurationLinearLayout;

import app.util.EaseMath;

import java.util.LinkedList;

import app.ads.AdSettings;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.image.ImageLoader;
import app.util.ColorUtil;
import app.util.ColorUtils;
import app.util.DelayedTaskRunner;
import app.util.DensityUtil;
import app.util.DebugConfig;
import app.util.DrawableFactory;
import app.util.ScreenUtil;
import app.util.ToastUtils;
import app.util.ViewUtils;

import com.lb.library.configuration.ConfigChangeListener;

import com.prisario.appwall.GiftRequest;


public class RateDialog2
    extends FullScreenDialog
    implements
    DialogInterface.OnDismissListener,
    View.OnClickListener,
    RateStars.StarListener,
    DialogInterface.OnShowListener,
    ConfigChangeListener {
  /**
   * Holds the one dialog opened by show2 so it can be dismissed from anywhere. That dialog's
   * onDismiss and dismissCurrent both set it back to null, so it never outlives its dialog.
   */
  private static RateDialog2 current;

  /**
   * Owning activity, used by dismissFor to match the dialog and to read the current orientation.
   */
  private final Activity activity;
  private final ResultListener resultListener;
  /**
   * Picture for each star position: index 0 is the first star, so a level from RateStars maps
   * straight onto an entry.
   */
  private final int[] levelDrawables =
      new int[] {
          R.drawable.rate_level1,
          R.drawable.rate_level2,
          R.drawable.rate_level3,
          R.drawable.rate_level4,
          R.drawable.rate_level5
      };

  /**
   * True only when the caller asks for a gift and the app wall settings are enabled.
   */
  private final boolean showGift;
  /**
   * Null when showGift is false; otherwise whatever the gift source returns, and bindContent skips
   * the gift view when that is null.
   */
  private final GiftEntity gift;

  private ImageView ratingImage;
  private RateStars stars;
  private TextView submitButton;
  /**
   * Created lazily by getZoomAnimation and reused for every star pick.
   */
  private ScaleAnimation zoomAnimation;
  /**
   * Orientation the current layout was built for; configuration and focus changes compare against
   * it to decide whether to rebuild.
   */
  private boolean landscape;
  /**
   * When true, a low rating passes false to setShowAgain, so the prompt is not asked to return.
   */
  private boolean showStoreLink;

  public static void show2(Activity activity, ResultListener resultListener, boolean darkTheme, boolean fullScreen,
                           boolean showGift, boolean showStoreLink) {
    // A missing or finishing activity gets no dialog, and current keeps whatever it held before.
    if (activity == null || activity.isFinishing()) {
      return;
    }
    // A new call dismisses the earlier dialog before replacing the reference.
    dismissCurrent();
    current = new RateDialog2(activity, resultListener, darkTheme, fullScreen, showGift, showStoreLink);
    current.show();
  }

  /**
   * The finally block clears current even if dismiss throws, so a failed close cannot block the
   * next show2.
   */
  public static void dismissCurrent() {
    try {
      if (current != null)
        current.dismiss();
    } catch (Exception e) {
      DebugConfig.logException("RateDialog", e);
    } finally {
      current = null;
    }
  }

  /**
   * Closes current only when it was opened on the given activity; a dialog from another activity
   * stays up.
   */
  public static void dismissFor(Activity activity) {
    try {
      if (current != null && current.activity == activity) {
        current.dismiss();
        current = null;
      }
    } catch (Exception e) {
      DebugConfig.logException("RateDialog", e);
    }
  }

  public RateDialog2(Activity activity, ResultListener resultListener, boolean darkTheme,
                     boolean fullScreen, boolean showGift, boolean showStoreLink) {
    super(activity, darkTheme, fullScreen);
    this.resultListener = resultListener;
    this.activity = activity;
    this.showGift = showGift && AppWallManager.getInstance().getSettings().isEnabled();
    this.showStoreLink = showStoreLink;
    gift =
        this.showGift ? AppWallManager.getInstance().getGiftSource().getGift(new GiftRequest(true)) : null;
    // landscape and the fields bindContent reads are assigned before setupLayout, since
    // getLayoutId and bindContent use them.
    landscape = ScreenUtil.isLandscape(activity.getResources().getConfiguration());
    setupLayout();
    setOnDismissListener(this);
    setOnShowListener(this);
  }

  @Override
  protected int getLayoutId() {
    return landscape ? R.layout.rate_dialog_landscape : R.layout.rate_dialog_portrait;
  }

  @Override
  protected void bindContent(View root) {
    ratingImage = root.findViewById(R.id.rateImage);
    stars = new RateStars(findViewById(R.id.starsLayout));
    stars.setListener(this);

    submitButton = root.findViewById(R.id.submitButton);
    // Submit stays disabled until onStarSelected enables it, so a submit always follows a pick.
    submitButton.setEnabled(false);
    TextView cancelButton = root.findViewById(R.id.cancelButton);
    submitButton.setOnClickListener(this);
    cancelButton.setOnClickListener(this);
    ConfigurationLinearLayout rateLayout = root.findViewById(R.id.rateLayout);
    rateLayout.setOnConfigurationChangeListener(this);
    // Syncs landscape with the configuration now in effect; when it already matches, nothing is
    // rebuilt.
    onConfigurationChanged(activity.getResources().getConfiguration());

    if (gift != null) {
      ViewStub viewStub = root.findViewById(R.id.giftStub);
      // A ViewStub loses its parent once inflated, so this check keeps the gift view from being
      // inflated twice.
      if (viewStub != null && viewStub.getParent() != null) {
        View nativeAdView = viewStub.inflate();
        if (nativeAdView != null) {
          bindGift(gift, nativeAdView);
        }
      }
    }
    // Colors follow the theme chosen at construction.
    applyColors(rateLayout, darkTheme);
  }

  // Walks the whole view tree and styles every view that has an id.
  private void applyColors(ViewGroup group, boolean nightMode) {
    // Breadth-first walk: the list works as a queue of groups whose children are still to be
    // visited.
    LinkedList<ViewGroup> list = new LinkedList<>();
    list.add(group);
    while (!list.isEmpty()) {
      ViewGroup viewGroup = list.remove(0);
      if (viewGroup.getId() != 0) {
        applyColorToView(viewGroup, viewGroup.getId(), nightMode);
      }
      int count = viewGroup.getChildCount();
      for (int i = 0; i < count; i++) {
        View child = viewGroup.getChildAt(i);
        if (child.getId() != 0) {
          applyColorToView(child, child.getId(), nightMode);
        }
        if (child instanceof ViewGroup) {
          list.add((ViewGroup) child);
        }
      }
    }
  }

  private void applyColorToView(View view, int id, boolean nightMode) {
    if (id == R.id.cornerLabel) {

      GradientDrawable drawable = new GradientDrawable();
      // ARGB colors: a white overlay at low alpha in night mode, opaque light grey otherwise.
      drawable.setColor(nightMode ? 0x1affffff : 0xffcccccc);
      int dp10 = DensityUtil.dp2px(view.getContext(), 10);
      // GradientDrawable takes x/y radius pairs in the order top-left, top-right, bottom-right,
      // bottom-left, so indices 0-1 round the top-left corner and 2-3 the top-right; for example,
      // 10 dp at density 2 gives 20 px.
      float[] r = new float[8];
      // Only one corner is rounded, depending on orientation.
      if (landscape) {
        r[0] = dp10;
        r[1] = dp10;
      } else {
        r[2] = dp10;
        r[3] = dp10;
      }
      drawable.setCornerRadii(r);
      ViewUtils.setBackground(view, drawable);
      TextView textView = (TextView) view;
      textView.setTextColor(0xFFFFFFFF);
    } else if (id == R.id.giftTitle) {
      TextView textView = (TextView) view;
      int color = ColorUtils.getColor2(view.getContext(), !nightMode ? R.color.primaryTextLight : R.color.primaryTextDark);
      textView.setTextColor(color);
    } else if (id == R.id.giftDescription) {
      TextView textView = (TextView) view;
      int color =
          ColorUtils.getColor2(view.getContext(), !nightMode ? R.color.secondaryTextLight : R.color.secondaryTextDark);
      textView.setTextColor(color);
    } else if (id == R.id.actionButton) {
      // The 40 dp size is converted to pixels before it is handed to the ripple drawable.
      int size = DensityUtil.dp2px(view.getContext(), 40);
      int color1 = ColorUtils.getColor2(view.getContext(), nightMode ? R.color.buttonBackgroundDark : R.color.buttonBackgroundLight);
      ViewUtils.setBackground(view, DrawableFactory.createRoundRectRipple(color1, 0x26ffffff, size));
    } else if (id == R.id.titleText) {
      TextView textView = (TextView) view;
      int color = ColorUtils.getColor2(view.getContext(), nightMode ? R.color.primaryTextDark : R.color.primaryTextLight);
      textView.setTextColor(color);
    } else if (id == R.id.subtitleText) {
      TextView textView = (TextView) view;
      int color = ColorUtils.getColor2(view.getContext(), nightMode ? R.color.secondaryTextDark : R.color.secondaryTextLight);
      textView.setTextColor(color);
    } else if (id == R.id.submitButton || id == R.id.cancelButton) {
      // Night mode uses the same translucent white for both colors; day mode pairs light grey with
      // a faint black.
      int startColor = nightMode ? 0x1affffff : 0xffeeeeee;
      int endColor = nightMode ? 0x1affffff : 0x1a000000;
      Drawable drawable =
          DrawableFactory.createRoundRectRipple(startColor, endColor, DensityUtil.dp2px(activity, 8));
      ViewUtils.setBackground(view, drawable);
      TextView textView = (TextView) view;
      textView.setTextColor(nightMode ? ColorUtil.createStateList(0xffffffff, 0x80ffffff) : ColorUtil.createStateList(0xff4d4d4d, 0x604d4d4d));
    }
  }

  private Animation getZoomAnimation() {
    // Built once on first use. The 0-to-1 scale range means the interpolator's output is the drawn
    // scale, pivoting on the view's center.
    if (zoomAnimation == null) {
      zoomAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
      // Shrinks to half scale during the first half, then grows back to full.
      zoomAnimation.setInterpolator(new Interpolator() {
        @Override
        public float getInterpolation(float input) {
          if (input < 0.5f) {
            float f = EaseMath.fraction(0, 0.5f, input);
            return EaseMath.lerp(1, 0.5f, f);
          }
          float f = EaseMath.fraction(0.5f, 1, input);
          return EaseMath.lerp(0.5f, 1, f);
        }
      });
      zoomAnimation.setDuration(300);
    }
    return zoomAnimation;
  }

  @Override
  public void onBackPressed() {
    // Back counts as a cancel with no rating.
    dismiss();
    notifyResultDelayed(false, true);
  }

  @Override
  public void onClick(View view) {
    if (R.id.cancelButton == view.getId()) {
      // A selected index here can only be 0 to 2, because picking a higher star has already closed
      // the dialog; with no pick, cancel records nothing.
      if (stars.getSelectedIndex() >= 0) {
        ToastUtils.showShort(getContext(), R.string.rateFeedback);
        AdSettings.setRated(false);
        AdConfig.onLowRating();
        AdConfig.setShowAgain(!showStoreLink);
      }
      dismiss();
      notifyResultDelayed(false, true);
    } else if (R.id.submitButton == view.getId()) {
      ToastUtils.showShort(getContext(), R.string.rateFeedback);
      AdSettings.setRated(false);
      AdConfig.onLowRating();
      AdConfig.setShowAgain(!showStoreLink);
      dismiss();
      notifyResultDelayed(true, false);
    } else {
      // The gift view carries its entity under the giftIcon key, set in bindGift; views without
      // that tag are ignored.
      Object object = view.getTag(R.id.giftIcon);
      if (object instanceof GiftEntity) {
        GiftEntity entity = (GiftEntity) object;
        AppWallManager.getInstance().openGift(entity);
      }
    }
  }

  private void notifyResultDelayed(boolean rate, boolean cancel) {
    // The callback runs 50 ms after dismiss was requested, through DelayedTaskRunner, rather than
    // inside the click or key handler.
    DelayedTaskRunner.getInstance().postDelayed(() -> notifyResult(rate, cancel), 50);
  }

  private void notifyResult(boolean rate, boolean cancel) {
    // With a null listener every result is dropped.
    if (resultListener != null) {
      resultListener.onResult(rate, cancel);
    }
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // Balances incrementActive in onShow.
    AdConfig.decrementActive();
    // Clears the static reference, when it still points to this dialog, on every dismissal path,
    // including a dismiss not triggered through this class.
    if (current == this) {
      current = null;
    }
  }

  @Override
  public void onStarSelected(int level) {
    if (DebugConfig.isDebug()) {
      Log.i("RateDialog", "onRate index:" + level);
    }
    int drawableRes;
    // A negative level falls back to the fifth drawable. The modulo keeps an index of 5 or more
    // inside the array.
    if (level >= 0) {
      // Example: level 2 (the third star) gives rate_level3; level 4 gives rate_level5.
      drawableRes = levelDrawables[level % levelDrawables.length];
    } else {
      drawableRes = levelDrawables[4];
    }
    ratingImage.setImageResource(drawableRes);
    ratingImage.startAnimation(getZoomAnimation());
    submitButton.setEnabled(true);

    Context context = getContext();

    // A high rating is handled right away without waiting for submit.
    if (level >= 3) {
      AdSettings.setRated(true);
      AdConfig.onHighRating();
      AdConfig.setShowAgain(false);
      // Rating flags are stored before the ad controller opens and before the dialog closes; the
      // result reports rate true with no cancel.
      AdController.getInstance().open(context);
      dismiss();
      notifyResultDelayed(true, false);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration configuration) {
    boolean landscape = ScreenUtil.isLandscape(configuration);
    if (DebugConfig.debug) {
      Log.e("RateDialog", "onViewConfigurationChanged landscape:" + landscape);
    }
    // The layout is rebuilt only when the orientation actually flips, so other configuration
    // changes leave the stars as they are.
    if (this.landscape != landscape) {
      this.landscape = landscape;
      setupLayout();
    }
  }

  @Override
  public void onShow(DialogInterface dialog) {
    AdConfig.incrementActive();
  }

  @Override
  public  void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // A second orientation check on regaining focus, reading the activity instead of a passed
    // configuration; it rebuilds under the same rule.
    if(hasFocus && activity != null){
      boolean landscape = ScreenUtil.isLandscape(activity);
      if (DebugConfig.debug) {
        Log.e("RateDialog", "onWindowFocusChanged landscape:" + landscape);
      }
      if (this.landscape != landscape) {
        this.landscape = landscape;
        setupLayout();
      }
    }
  }

  private void bindGift(GiftEntity gift, View nativeAdView) {
    ImageView imageView = nativeAdView.findViewById(R.id.giftIcon);
    TextView titleTextView = nativeAdView.findViewById(R.id.giftTitle);
    TextView bodyTextView = nativeAdView.findViewById(R.id.giftDescription);
    ImageLoader.load(imageView, gift.getIcon());
    titleTextView.setText(gift.getTitle());
    bodyTextView.setText(gift.getDescription());
    // onClick reads the giftIcon tag key back to tell the gift view apart from the buttons.
    nativeAdView.setTag(R.id.giftIcon, gift);
    nativeAdView.setOnClickListener(this);
  }

  /**
   * rate true with cancel false comes from submit or a high star; rate false with cancel true
   * comes from cancel or back.
   */
  public interface ResultListener {
    void onResult(boolean rate, boolean cancel);
  }
}
