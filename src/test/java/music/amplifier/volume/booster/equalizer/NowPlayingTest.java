/*
 * Feeds track metadata in from two sources and checks that it comes out both as a MusicInfoEvent
 * on the default EventBus and in the shared EqualizerDataHelper. A shadow MediaController is
 * listed with the media session manager before EqualizerRemoteService starts. Later, a metadata
 * change on the same controller and a metachanged broadcast caught by TrackInfoReceiver update the
 * same state. The test object registers itself as a subscriber, and lastPosted holds the track
 * from the most recent event.
 */
package music.amplifier.volume.booster.equalizer;

import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;

import com.prisario.equalizer.service.EqualizerRemoteService;
import com.prisario.equalizer.service.TrackInfoReceiver;
import com.zenlelor.library.model.event.MusicInfoEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import app.track.TrackInfo;
import equalizer.helper.EqualizerDataHelper;

import static music.amplifier.volume.booster.equalizer.ServiceTestSupport.app;
import static music.amplifier.volume.booster.equalizer.ServiceTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** J16: the active media session's title and artist (and a player's meta broadcast) reach the player bar's event. */
@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest {
    /**
     * Set by the subscriber on each event and null until one arrives, which the first
     * assertNotNull checks.
     */
    private TrackInfo lastPosted;

    /**
     * EventBus finds this method by its annotation once the test registers itself and, by default,
     * calls it on the posting thread.
     */
    @Subscribe
    public void onMusicInfo(MusicInfoEvent event) {
        lastPosted = event.getTrackInfo();
    }

    private static MediaMetadata metadata(String title, String artist) {
        return new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, title)
                .putString(MediaMetadata.METADATA_KEY_ARTIST, artist)
                .build();
    }

    @Test
    public void mediaSessionAndPlayerBroadcastReachThePlayerBar() throws Exception {
        EventBus.getDefault().register(this);
        // The session only supplies a token for the controller; the controller's metadata is then
        // set through its shadow.
        MediaController controller = new MediaController(app(), new MediaSession(app(), "player").getSessionToken());
        shadowOf(controller).setMetadata(metadata("First song", "First artist"));
        // The controller is listed with the manager before the service is started, and the test
        // relies on that order.
        shadowOf(app().getSystemService(MediaSessionManager.class)).addController(controller);

        ServiceController<EqualizerRemoteService> remote = Robolectric.buildService(EqualizerRemoteService.class).create().startCommand(0, 1);
        settle();
        assertNotNull(lastPosted);
        assertEquals("First song", lastPosted.getTitle());
        // The title is read from the event and the artist from the helper, so both outlets are
        // checked.
        assertEquals("First artist", EqualizerDataHelper.getInstance().getTrackInfo().getArtist());

        // The session's next track.
        shadowOf(controller).executeOnMetadataChanged(metadata("Second song", "Second artist"));
        settle();
        assertEquals("Second song", EqualizerDataHelper.getInstance().getTrackInfo().getTitle());

        // A music player's meta-changed broadcast, as EqualizerService registers it.
        new TrackInfoReceiver().register(app());
        // The title travels in the track extra and the artist in the artist extra.
        app().sendBroadcast(new Intent("com.android.music.metachanged").putExtra("track", "Third song").putExtra("artist", "Third artist"));
        settle();
        assertEquals("Third song", lastPosted.getTitle());
        assertEquals("Third artist", EqualizerDataHelper.getInstance().getTrackInfo().getArtist());
        // Both the service and the subscription are ended here, so neither outlives the test on
        // the shared default bus.
        remote.destroy();
        EventBus.getDefault().unregister(this);
    }
}
