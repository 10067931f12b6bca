/*
 * Value object for a theme entry: an id, an ordering value and a drawable resource id, read
 * through getters.
 */
package app.model;

import music.amplifier.volume.booster.equalizer.R;

/**
 * 主题项模型
 */
public class ThemeItem {
    private int id;
    private int order;
    private int iconRes;

    public ThemeItem(int id, int order, int iconRes) {
        this.id = id;
        this.order = order;
        this.iconRes = iconRes;
    }

    /**
     * Builds the entry with id 1001, order 0 and the lighting_border_icon_shape_01 drawable.
     */
    public static ThemeItem createDefault() {
        return new ThemeItem(1001, 0, R.drawable.lighting_border_icon_shape_01);
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getOrder() {
        return order;
    }

    public int getId() {
        return id;
    }
}
