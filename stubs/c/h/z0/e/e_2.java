// Adapter: the MongoDB Java driver's UpdateOptions under the short name the app calls.
package c.h.z0.e;

import com.mongodb.client.model.UpdateOptions;

public class e_2 {
    public final UpdateOptions options = new UpdateOptions();

    /** upsert */
    public e_2 a(boolean upsert) {
        options.upsert(upsert);
        return this;
    }
}
