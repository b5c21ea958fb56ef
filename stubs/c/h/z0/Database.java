// Adapter: the MongoDB Java driver's MongoDatabase, whose collections the app reaches as c.h.d0.
package c.h.z0;

import c.h.d0;

import com.mongodb.client.MongoDatabase;

import g.a.v0;

public class Database {
    public final MongoDatabase database;

    public Database(MongoDatabase database) {
        this.database = database;
    }

    /** getCollection */
    public d0<v0> a(String name) {
        return new d0<>(database.getCollection(name), v0.class);
    }
}
