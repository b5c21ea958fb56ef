/*
 * Runs on AsyncTask's background thread and updates the user document whose UUID field matches. It
 * sets LocationLat and LocationLong as doubles, and UpdateDate as a local-time stamp. Everything
 * comes from the constructor; the execute arguments are ignored. If no document has that UUID,
 * nothing is written.
 */
package app.core.location;

import android.os.AsyncTask;

import app.common.util.AppUtils;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.veltenia.mathone.MainActivity;

import org.bson.Document;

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
            MongoCollection<Document> users = AppUtils.appDatabase().getCollection("user");
            // The pattern yields 14 digits in the default time zone.
            String strUpdateDate = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            // $set changes only these three fields, and updateOne touches at most the first match.
            users.updateOne(Filters.eq("UUID", uuid),
                    new Document("$set", new Document("LocationLat", lat).append("LocationLong", lng).append("UpdateDate", strUpdateDate)));
        } catch (Exception e) {
            // Any exception leaves the row as it was, and the task still returns null.
            e.getMessage();
        }
        return null;
    }
}
