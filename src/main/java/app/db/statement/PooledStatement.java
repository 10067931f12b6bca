/*
 * Stores SQL text and typed arguments so they can be replayed onto another SqlProgram through
 * bindTo, and recycles instances through a static pool keyed by argument capacity. obtain takes
 * the smallest pooled instance whose capacity fits, or builds a new one, and release puts it back
 * and trims the pool. Pool access is guarded by synchronizing on the pool map.
 */
package app.db.statement;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import app.db.SqlProgram;
import app.db.SqlQuery;

public class PooledStatement implements SqlQuery, SqlProgram {

    /**
     * One entry per capacity: releasing a second statement of the same capacity replaces the first
     * in the map.
     */
    static final TreeMap<Integer, PooledStatement> pool = new TreeMap<>();
    final String[] strings;
    final long[] longs;
    final double[] doubles;
    final byte[][] blobs;
    final int capacity;

    private volatile String sql;
    // bind type per index: 1 null, 2 long, 3 double, 4 string, 5 blob
    private final int[] types;
    int argCount;

    /**
     * Arrays get size + 1 entries because bind indexes start at 1; entry 0 is never used.
     */
    private PooledStatement(int size) {
        this.capacity = size;
        types = new int[size + 1];
        longs = new long[size + 1];
        doubles = new double[size + 1];
        strings = new String[size + 1];
        blobs = new byte[size + 1][];
    }

    /**
     * With pooled capacities 2 and 8, a request for 3 takes the 8 and removes it from the pool; a
     * request for 9 builds a new statement outside the lock.
     */
    public static PooledStatement obtain(String sql, int argumentCount) {
        synchronized (pool) {
            Map.Entry<Integer, PooledStatement> entry = pool.ceilingEntry(argumentCount);
            if (entry != null) {
                pool.remove(entry.getKey());
                PooledStatement statement = entry.getValue();
                statement.setQuery(sql, argumentCount);
                return statement;
            }
        }
        PooledStatement statement = new PooledStatement(argumentCount);
        statement.setQuery(sql, argumentCount);
        return statement;
    }

    /**
     * Once the pool holds more than 15 entries, the largest capacities are dropped until 10
     * remain, e.g. 16 entries lose their 6 largest; callers must hold the pool lock.
     */
    private static void trimPool() {
        if (pool.size() > 15) {
            int diff = pool.size() - 10;
            final Iterator<Integer> iterator = pool.descendingKeySet().iterator();
            while (diff-- > 0) {
                iterator.next();
                iterator.remove();
            }
        }
    }

    @Override
    public void bindNull(int index) {
        types[index] = 1;
    }

    @Override
    public void bindTo(SqlProgram statement) {
        // Replays indexes 1 through argCount; an index whose type is 0 was never bound and matches
        // no case, so it is skipped.
        for (int i = 1; i <= this.argCount; i++) {
            switch (types[i]) {
                case 1:
                    statement.bindNull(i);
                    break;
                case 2:
                    statement.bindLong(i, longs[i]);
                    break;
                case 3:
                    statement.bindDouble(i, doubles[i]);
                    break;
                case 4:
                    statement.bindString(i, strings[i]);
                    break;
                case 5:
                    statement.bindBlob(i, blobs[i]);
                    break;
            }
        }
    }

    @Override
    public String getSql() {
        return sql;
    }

    /**
     * Does nothing; a statement goes back to the pool only through release.
     */
    @Override
    public void close() {

    }

    @Override
    public void bindString(int index, String value) {
        types[index] = 4;
        strings[index] = value;
    }

    @Override
    public void bindDouble(int index, double value) {
        types[index] = 3;
        doubles[index] = value;
    }

    void setQuery(String query, int argCount) {
        this.sql = query;
        this.argCount = argCount;
    }

    @Override
    public void bindLong(int index, long value) {
        types[index] = 2;
        longs[index] = value;
    }

    /**
     * Returns this statement to the pool, so it can be handed to the next obtain and should not be
     * used after this call.
     */
    public void release() {
        synchronized (pool) {
            pool.put(capacity, this);
            trimPool();
        }
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        types[index] = 5;
        blobs[index] = value;
    }

}
