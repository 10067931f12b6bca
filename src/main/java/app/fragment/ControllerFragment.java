/*
 * Mini player bar with the current track's title, artist and artwork, and play/pause, previous and
 * next buttons. Until playback has been seen, requestSelectPlayer makes every tap open the player
 * chooser instead of sending a command. A play event clears that flag and switches the flipper to
 * its second child, and the flag is saved across recreation. Track, play state and theme events
 * arrive on the main thread, and initView replays the current state through the same handlers.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.prisario.appwall.view.RoundedImageView;

import app.ui.BaseFragment;

import com.zenlelor.library.model.event.MusicInfoEvent;
import com.zenlelor.library.model.event.PlayStateEvent;

import app.track.TrackInfo;

import app.equalizer.popup.OpenPlayerDialog;

import equalizer.helper.EqualizerDataHelper;
import equalizer.helper.PlaybackController;

import com.zenlelor.library.model.event.ThemeChangeEvent;

import app.theme.ThemeManager;

import app.util2.ClickThrottle;

import music.amplifier.volume.booster.equalizer.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ControllerFragment extends BaseFragment implements View.OnClickListener {

    private ImageView playPauseButton;
    private TextView titleText;
    private TextView artistText;
    /**
     * Cached theme flag that picks the default artwork; set in initView and updated on theme
     * change.
     */
    private boolean darkTheme;
    /**
     * While true, every tap opens the player chooser; it becomes false once playback starts.
     */
    private boolean requestSelectPlayer = true;
    protected RoundedImageView artwork;
    private ViewFlipper flipper;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_controller;
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        playPauseButton = view.findViewById(R.id.equalizer_control_play_pause);
        playPauseButton.setOnClickListener(this);
        titleText = view.findViewById(R.id.equalizer_control_title);
        artistText = view.findViewById(R.id.equalizer_control_artist);
        darkTheme = ThemeManager.getInstance().getTheme().isDarkTheme();
        artwork = (RoundedImageView) view.findViewById(R.id.music_artwork);
        view.findViewById(R.id.music_artwork_layout).setOnClickListener(this);
        flipper = (ViewFlipper) view.findViewById(R.id.equalizer_control_flipper);
        flipper.setOnClickListener(this);
        view.findViewById(R.id.equalizer_control_next).setOnClickListener(this);
        view.findViewById(R.id.equalizer_control_previous).setOnClickListener(this);
        boolean isPlay = PlaybackController.isPlaying();
        // A fresh start asks for a player only when nothing is playing. A restored instance uses
        // the saved flag, which defaults to true if it is absent.
        requestSelectPlayer = (savedInstanceState == null) ? !isPlay : savedInstanceState.getBoolean("mRequestSelectPlayer", true);
        if (isPlay) {
            flipper.setDisplayedChild(1);
        }
        onPlayStateChanged(new PlayStateEvent(isPlay));
        onMusicInfoChanged(new MusicInfoEvent(EqualizerDataHelper.getInstance().getTrackInfo()));
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            savedInstanceState.putBoolean("mRequestSelectPlayer", requestSelectPlayer);
        }
    }

    @Override
    public void onClick(View view) {
        if (ClickThrottle.isRapidClick()) {
            return;
        }
        final int id = view.getId();
        // The flipper and the artwork always open the chooser, whatever the flag; the other
        // buttons do so only while a player is still requested.
        if (requestSelectPlayer || id == R.id.equalizer_control_flipper || id == R.id.music_artwork_layout) {
            OpenPlayerDialog.showOpenPlayer(activity, true);
        } else if (id == R.id.equalizer_control_play_pause) {
            PlaybackController.playPause(activity);
        } else if (id == R.id.equalizer_control_previous) {
            PlaybackController.previous(activity);
        } else if (id == R.id.equalizer_control_next) {
            PlaybackController.next(activity);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicInfoChanged(MusicInfoEvent event) {
        TrackInfo musicInfo = event.getTrackInfo();
        titleText.setText(musicInfo.getTitle());
        artistText.setText(musicInfo.getArtist());
        // The default artwork is shown while the flipper is on its first child or when the track
        // has no album art. A recycled bitmap is skipped and leaves the previous image in place.
        if (flipper.getDisplayedChild() == 0 || musicInfo.getAlbumArt() == null) {
            artwork.setImageResource(darkTheme ? R.drawable.default_artwork_black : R.drawable.default_artwork);
        } else {
            if (musicInfo.getAlbumArt() != null && !musicInfo.getAlbumArt().isRecycled()) {
                artwork.setImageBitmap(musicInfo.getAlbumArt());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayStateChanged(PlayStateEvent event) {
        playPauseButton.setSelected(event.isPlaying());
        // Only a playing event changes the flag and the flipper; a pause leaves both as they are.
        if (event.isPlaying()) {
            requestSelectPlayer = false;
            flipper.setDisplayedChild(1);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeChange(ThemeChangeEvent event) {
        super.onThemeChange(event);
        // Swaps in the themed default artwork, replacing any album art until the next track info
        // event.
        darkTheme = event.getTheme().isDarkTheme();
        artwork.setImageResource(darkTheme ? R.drawable.default_artwork_black : R.drawable.default_artwork);
    }
}
