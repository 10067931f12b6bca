/*
 * Holds one track's metadata: package, title, artist, source code, album bitmap and the
 * elapsed-realtime moment it was recorded. Equality looks only at title, artist and bitmap
 * identity, and hashCode uses title and artist, so equal tracks always hash alike. The "Unknown"
 * placeholder set by createEmpty is what isValid treats as missing.
 */
package app.track;

import android.graphics.Bitmap;
import android.os.SystemClock;

public class TrackInfo {
    private String packageName; // 包名
    private String title; // 歌名
    private String artist; // 艺术家
    private int from; // 来源
    /**
     * Defaults to milliseconds since boot at construction, so it orders tracks but is not
     * wall-clock time.
     */
    private long happenedTime = SystemClock.elapsedRealtime(); // 时间戳
    private Bitmap albumArt; // 唱片图片

    public static TrackInfo createEmpty() {
        TrackInfo track = new TrackInfo();
        track.setPackageName(null);
        track.setTitle("Unknown");
        track.setArtist("Unknown");
        track.setFrom(0);
        return track;
    }

    public String getArtist() {
        return artist;
    }


    public Bitmap getAlbumArt() {
        return albumArt;
    }

    public int getFrom() {
        return from;
    }

    public long getHappenedTime() {
        return happenedTime;
    }

    @Override
    public boolean equals(Object obj) {
        if (this==obj) return true;
        if (obj==null || getClass()!= obj.getClass()) return false;
        TrackInfo track = (TrackInfo) obj;
        // 这里不比较时间了，来源，包名
        if (this.title !=null ? !this.title.equals(track.title) : track.title !=null) return false;
        if (this.artist !=null ? !this.artist.equals(track.artist) : track.artist !=null) return false;
        // Bitmaps compare by reference, so two separately decoded copies of the same art make the
        // tracks unequal.
        if (this.albumArt != track.albumArt) return false;
        return true;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Example: title "Unknown" with artist "Queen" is valid; a null title with artist "Unknown" is
     * not; any other title is valid whatever the artist.
     */
    public boolean isValid(){
        if (title == null || "Unknown".equals(title)){
            return artist != null && !"Unknown".equals(artist);
        }
        return true;
    }

    /**
     * Copies every field, including the timestamp, and shares the same Bitmap object; info must be
     * non-null.
     */
    public void copyFrom(TrackInfo info){
        packageName=info.packageName;
        title=info.title;
        artist=info.artist;
        happenedTime=info.happenedTime;
        from=info.from;
        albumArt=info.getAlbumArt();
    }

    @Override
    public int hashCode() {
        // Null fields hash as 0, and leaving albumArt out stays consistent with equals.
        int result = (title !=null?title.hashCode():0);
        result = 31 * result + (artist !=null?artist.hashCode():0);
        return result;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }


    public void setAlbumArt(Bitmap albumArt) {
        this.albumArt = albumArt;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setHappenedTime(long happenedTime) {
        this.happenedTime = happenedTime;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // The album bitmap is left out of the text.
        return "TrackInfo{" +
                "mPackageName='" + packageName + '\'' +
                ", mTitle='" + title + '\'' +
                ", mArtist='" + artist + '\'' +
                ", mFrom=" + from +
                ", mHappenedTime=" + happenedTime +
                '}';
    }
}
