// Adapter: the MongoDB Java driver's FindIterable under the short name the app calls; its options are
// set as fields, and into(list) runs the query and gives each document as a g.a.v0.
package c.h;

import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCollection;

import g.a.c1.a_2;
import g.a.v0;

import java.util.List;

import org.bson.Document;

public class w {
    public static class FindOptions {
        /** skip */
        public int g;
        /** limit */
        public int b;
        /** projection */
        public a_2 h;
    }

    public final FindOptions i = new FindOptions();
    public final MongoCollection<Document> collection;
    public final a_2 filter;

    public w(MongoCollection<Document> collection, a_2 filter) {
        this.collection = collection;
        this.filter = filter;
    }

    public w a() {
        return this;
    }

    /** into */
    public List a(List target) {
        FindIterable<Document> found = filter == null ? collection.find() : collection.find(filter);
        found.skip(i.g).limit(i.b);
        if (i.h != null) {
            found.projection(i.h);
        }
        for (Document document : found) {
            target.add(new v0(document));
        }
        return target;
    }
}
