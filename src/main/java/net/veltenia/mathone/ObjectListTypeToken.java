/*
 * Gson type token for ArrayList<Object>; subclassing with a concrete type argument keeps the
 * generic type available at runtime.
 */
package net.veltenia.mathone;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class ObjectListTypeToken extends TypeToken<ArrayList<Object>> {
    public final MainActivity mainActivity;

    public ObjectListTypeToken(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
}
