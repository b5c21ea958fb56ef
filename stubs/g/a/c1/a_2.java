// Adapter: the MongoDB Java driver's org.bson.conversions.Bson under the short name the app calls.
package g.a.c1;

import org.bson.conversions.Bson;

public interface a_2 extends Bson {
}
