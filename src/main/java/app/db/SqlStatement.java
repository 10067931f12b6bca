package app.db;

/**
 * A program that changes rows.
 */
public interface SqlStatement extends SqlProgram {

    /** Row id of the inserted row, -1 on failure. */
    long executeInsert();

    /** Number of rows changed. */
    int executeUpdateDelete();
}
