// Adapter: the MongoDB Java driver's Filters.eq(field, value) under the short name the app calls.
package c.h.z0.e;

import com.mongodb.client.model.Filters;

import g.a.c1.a_2;

import org.bson.BsonDocument;
import org.bson.codecs.configuration.CodecRegistry;
import org.bson.conversions.Bson;

public class c_2<T> implements a_2 {
    public final Bson filter;

    public c_2(String field, T value) {
        filter = Filters.eq(field, value);
    }

    @Override
    public <D> BsonDocument toBsonDocument(Class<D> documentClass, CodecRegistry codecRegistry) {
        return filter.toBsonDocument(documentClass, codecRegistry);
    }
}
