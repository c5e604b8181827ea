/*
 * Collects SQL text in a buffer alongside a list of positional arguments, then turns both into an
 * SqlQuery. appendWord adds a leading space, and addArg writes a ? placeholder while recording its
 * value, so placeholders and args stay in the same order.
 */
package de.teldatix.android.eyeguidecf.guide2015.query;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class QueryBuilder {

    private StringWriter buffer;

    private ArrayList args;

    public QueryBuilder(String query) {
        this();
        append(query);
    }

    public QueryBuilder() {
        this.buffer = new StringWriter();
        this.args = new ArrayList();
    }

    public QueryBuilder append(String word) {
        buffer.append(word);
        return this;
    }

    public QueryBuilder addArg(String value) {
        appendWord("?");
        args.add(value);
        return this;
    }

    public QueryBuilder appendWord(String word) {
        return append(" ").append(word);
    }

    @Override
    public String toString() {
        return buffer.toString();
    }

    /**
     * Writes one placeholder per entry, separated by commas; e.g. [a, b] appends " ? , ?" and adds
     * a and b as args, while an empty list appends nothing.
     */
    public QueryBuilder appendList(List<String> colNames) {
        Iterator<String> iterator = colNames.iterator();
        while (iterator.hasNext()) {
            addArg(iterator.next());
            if (iterator.hasNext()) {
                appendWord(",");
            }
        }
        return this;
    }

    public SqlQuery build() {
        String[] array = new String[args.size()];
        args.toArray(array);
        return new SqlQuery(this.toString(),array);
    }
}
