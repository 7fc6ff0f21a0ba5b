/*
 * Accumulates a SQL where clause and its bind arguments piece by piece, so a caller's selection
 * and an id condition can be merged before being handed to SQLiteDatabase.
 */
package com.lanravio.alliance.db.provider;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a where clause from parts joined with AND, each in parentheses, and keeps its arguments
 * in order.
 */
public class SqlSelection {

    private final StringBuilder mWhereClause = new StringBuilder();
    private final List<String> mParameters = new ArrayList<String>();

    /**
     * An empty or null clause is skipped together with its args, e.g. ("a = ?", {"1"}) then ("b =
     * ?", {"2"}) gives "(a = ?) AND (b = ?)" with {"1", "2"}.
     */
    public void appendClause(String clause, String[] args) {
        if (TextUtils.isEmpty(clause)) {
            return;
        }
        if (mWhereClause.length() != 0) {
            mWhereClause.append(" AND ");
        }
        mWhereClause.append("(").append(clause).append(")");
        if (args != null) {
            for (String arg : args) {
                mParameters.add(arg);
            }
        }
    }

    public String getSelection() {
        return mWhereClause.toString();
    }

    public String[] getParameters() {
        return mParameters.toArray(new String[mParameters.size()]);
    }
}
