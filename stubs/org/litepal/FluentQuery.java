// Stand-in for LitePal (see LitePal): a query by a where clause, conditions[0] with ? placeholders
// and the rest its arguments.
package org.litepal;

import java.util.Arrays;
import java.util.List;

public class FluentQuery {

    private final String[] mConditions;

    FluentQuery(String[] conditions) {
        mConditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return LitePal.query(modelClass, mConditions[0], Arrays.copyOfRange(mConditions, 1, mConditions.length), null);
    }
}
