/*
 * Adapts an Android SQLiteProgram to the SqlProgram interface, forwarding each bind call and close
 * unchanged to the wrapped program.
 */
package app.sqlite;

import android.database.sqlite.SQLiteProgram;

import app.db.SqlProgram;

class SqliteProgramBinder implements SqlProgram {

    /**
     * Also set by the subclass, which passes its statement here so bind calls reach that same
     * object.
     */
    private final SQLiteProgram program;

    SqliteProgramBinder(SQLiteProgram program) {
        this.program = program;
    }

    /**
     * Parameter indices are 1-based, as in SQLite; nulls are bound through this method.
     */
    @Override // SqlProgram
    public void bindNull(int index) {
        this.program.bindNull(index);
    }

    @Override // SqlProgram
    public void close() {
        this.program.close();
    }

    @Override // SqlProgram
    public void bindString(int index, String value) {
        this.program.bindString(index, value);
    }

    @Override // SqlProgram
    public void bindDouble(int index, double value) {
        this.program.bindDouble(index, value);
    }

    @Override // SqlProgram
    public void bindLong(int index, long value) {
        this.program.bindLong(index, value);
    }

    @Override // SqlProgram
    public void bindBlob(int index, byte[] value) {
        this.program.bindBlob(index, value);
    }
}
