package app.db;

/**
 * A compiled SQL program that takes bind arguments; indices are one-based.
 */
public interface SqlProgram {

    /**
     * The first placeholder has index 1, not 0.
     */
    void bindNull(int index);

    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    void bindString(int index, String value);

    void bindBlob(int index, byte[] value);

    void close();
}
