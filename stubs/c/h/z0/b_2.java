// Adapter: the type of the MongoDB Java driver's MongoCollection<T> under the short name the app calls.
package c.h.z0;

public interface b_2<T> {
}
