// Stand-in for LitePal (see LitePal): the base of every model class, which saves it as a new row.
package org.litepal;

import java.lang.reflect.Field;
import java.util.List;

public class LitePalSupport {

    public boolean save() {
        List<Field> fields = LitePal.columns(getClass());
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        Object[] args = new Object[fields.size()];
        try {
            for (int i = 0; i < args.length; i++) {
                names.append(i == 0 ? "" : ", ").append(fields.get(i).getName());
                marks.append(i == 0 ? "?" : ", ?");
                args[i] = fields.get(i).get(this);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        LitePal.table(getClass()).execSQL("insert into " + getClass().getSimpleName() + " (" + names + ") values (" + marks + ")", args);
        return true;
    }
}
