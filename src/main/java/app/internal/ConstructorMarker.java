package app.internal;

/**
 * Marks a synthetic constructor parameter; never instantiated.
 */
public final class ConstructorMarker {

    /**
     * The constructor is private and nothing creates an instance, so a parameter of this type can
     * only be null.
     */
    private ConstructorMarker() {
    }
}
