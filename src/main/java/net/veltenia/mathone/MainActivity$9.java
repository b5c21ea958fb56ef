package net.veltenia.mathone;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class MainActivity$9 extends TypeToken<ArrayList<Object>> {
    public final MainActivity mainActivity;

    public MainActivity$9(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
}
