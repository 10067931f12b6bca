/*
 * Adds statement execution to the program adapter; binds go through the superclass and execution
 * through the same SQLiteStatement.
 */
package app.sqlite;

import android.database.sqlite.SQLiteStatement;

import app.db.SqlStatement;

class SqliteStatementBinder extends SqliteProgramBinder implements SqlStatement {

    /**
     * Same object as the superclass's program, held as SQLiteStatement so the execute calls need
     * no cast.
     */
    private final SQLiteStatement statement;

    SqliteStatementBinder(SQLiteStatement statement) {
        super(statement);
        this.statement = statement;
    }

    @Override // SqlStatement
    public long executeInsert() {
        return this.statement.executeInsert();
    }

    @Override // SqlStatement
    public int executeUpdateDelete() {
        return this.statement.executeUpdateDelete();
    }
}
