/*
 * Pairs SQL text with the arguments bound, in order, to its ? placeholders; the args array is
 * stored and returned as given.
 */
package de.teldatix.android.eyeguidecf.guide2015.query;

public final class SqlQuery {

    final String sql;
    final String[] args;

    public SqlQuery(String sql, String[] args) {
        this.sql = sql;
        this.args = args;
    }

    public String getSql() {
        return sql;
    }

    public String[] getArgs() {
        return args;
    }
}
