package app.core.location;

import android.os.AsyncTask;

import c.h.d0;

import g.a.v0;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.veltenia.mathone.MainActivity;

/**
 * Writes the last known location on the user row of the given UUID.
 */
public class UpdateLocationTask extends AsyncTask<String, Void, String> {
    public final MainActivity activity;
    public final double lat;
    public final double lng;
    public final String uuid;

    public UpdateLocationTask(MainActivity activity, double lat, double lng, String uuid) {
        this.activity = activity;
        this.lat = lat;
        this.lng = lng;
        this.uuid = uuid;
    }

    @Override
    public String doInBackground(String... strings) {
        try {
            d0<v0> users = c.h.h1.c_2.c().a("user");
            String strUpdateDate = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            users.a(new c.h.z0.e.c_2<>("UUID", uuid),
                    new v0("$set", new v0("LocationLat", lat).a("LocationLong", lng).a("UpdateDate", strUpdateDate)));
        } catch (Exception e) {
            e.getMessage();
        }
        return null;
    }
}
