// Adapter: the MongoDB Java driver's org.bson.Document under the short name the app calls.
package g.a;

import g.a.c1.a_2;

import java.util.Map;

import org.bson.Document;

public class v0 extends Document implements a_2 {
    public v0() {
    }

    public v0(String key, Object value) {
        super(key, value);
    }

    public v0(Map<String, Object> fields) {
        super(fields);
    }

    /** append */
    public v0 a(String key, Object value) {
        append(key, value);
        return this;
    }

    /** getString */
    public String c(String key) {
        return getString(key);
    }
}
