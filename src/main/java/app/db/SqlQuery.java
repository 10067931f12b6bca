package app.db;

/**
 * SQL text plus the arguments to bind into a program compiled from it.
 */
public interface SqlQuery {

    String getSql();

    /**
     * Program must be compiled from getSql(), or the bound indices will not match its
     * placeholders.
     */
    void bindTo(SqlProgram program);
}
