package app.model;

/**
 * One row of the widget gallery (ActivityWidget): the widget provider class, its title string and
 * its preview image. The list is built by app.util2.ColorUtils.getWidgetList.
 */
public class WidgetInfo {
    /**
     * The provider's class itself, not an instance.
     */
    private final Class<?> widgetClass;
    private final int title;
    private final int iconRes;

    /**
     * title and iconRes are resource ids; nothing here checks that they exist.
     */
    public WidgetInfo(Class<?> widgetClass, int title, int iconRes) {
        this.widgetClass = widgetClass;
        this.title = title;
        this.iconRes = iconRes;
    }

    public Class<?> getWidgetClass() {
        return widgetClass;
    }

    /** String resource id of the title. */
    public int getTitle() {
        return title;
    }

    /** Drawable resource id of the preview image. */
    public int getIconRes() {
        return iconRes;
    }
}
