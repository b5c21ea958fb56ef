// Adapter: the MongoDB Java driver's MongoCollection under the short name the app calls.
package c.h;

import com.mongodb.client.MongoCollection;

import c.h.z0.b_2;
import c.h.z0.e.e_2;

import g.a.c1.a_2;

import org.bson.Document;

public class d0<T> implements b_2<T> {
    public final MongoCollection<Document> collection;
    /** the document class */
    public final Class<T> b;

    public d0(MongoCollection<Document> collection, Class<T> documentClass) {
        this.collection = collection;
        this.b = documentClass;
    }

    /** find() */
    public w a() {
        return new w(collection, null);
    }

    /** find(filter) */
    public w a(a_2 filter) {
        return new w(collection, filter);
    }

    /** find(filter, documentClass) */
    public w a(a_2 filter, Class<T> documentClass) {
        return new w(collection, filter);
    }

    /** insertOne */
    public void a(T document) {
        collection.insertOne((Document) document);
    }

    /** updateOne */
    public void a(a_2 filter, a_2 update) {
        collection.updateOne(filter, update);
    }

    /** updateOne with options */
    public void a(a_2 filter, a_2 update, e_2 options) {
        collection.updateOne(filter, update, options.options);
    }

    /** deleteMany, or deleteOne */
    public void a(a_2 filter, boolean many) {
        if (many) {
            collection.deleteMany(filter);
        } else {
            collection.deleteOne(filter);
        }
    }
}
