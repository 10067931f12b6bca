/*
 * Plain mutable holder for one classify entry with its main and extra counts, a banner string and
 * int flags; every field stays null or 0 until its setter runs.
 */
package app.ads.config;

public class ClassifyInterval {
    private String classify;
    private int mainCount;
    private int extraCount;
    private String banner;
    private int flags;

    public String getBanner() {
        return this.banner;
    }

    public String getClassify() {
        return this.classify;
    }

    public int getExtraCount() {
        return this.extraCount;
    }

    public int getFlags() {
        return this.flags;
    }

    public int getMainCount() {
        return this.mainCount;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public void setExtraCount(int extraCount) {
        this.extraCount = extraCount;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setMainCount(int mainCount) {
        this.mainCount = mainCount;
    }

    /**
     * Builds a debug string in field order with only classify quoted, e.g.
     * ClassifyInterval{classify='a', mainCount=3, extraCount=1, banner=null, flags=0}; a null
     * string field prints as null.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ClassifyInterval{classify='");
        stringBuilder.append(this.classify);
        stringBuilder.append('\'');
        stringBuilder.append(", mainCount=");
        stringBuilder.append(this.mainCount);
        stringBuilder.append(", extraCount=");
        stringBuilder.append(this.extraCount);
        stringBuilder.append(", banner=");
        stringBuilder.append(this.banner);
        stringBuilder.append(", flags=");
        stringBuilder.append(this.flags);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
