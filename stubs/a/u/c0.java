// Adapter: the MongoDB Java driver's Filters and Projections helpers, and a not-null check, under the
// short names the app calls.
package a.u;

import com.mongodb.client.model.Filters;
import com.mongodb.client.model.Projections;

import g.a.c1.a_2;

import java.util.Objects;

import org.bson.conversions.Bson;

public final class c0 {
    private c0() {
    }

    /** Filters.eq */
    public static a_2 b(String field, Object value) {
        return new c.h.z0.e.c_2<>(field, value);
    }

    /** Filters.and */
    public static a_2 a(a_2[] filters) {
        Bson and = Filters.and(filters);
        return and::toBsonDocument;
    }

    /** Filters.or */
    public static a_2 b(a_2[] filters) {
        Bson or = Filters.or(filters);
        return or::toBsonDocument;
    }

    /** Projections.include */
    public static a_2 a(String[] fields) {
        Bson include = Projections.include(fields);
        return include::toBsonDocument;
    }

    /** requireNonNull */
    public static Object a(Object value) {
        return Objects.requireNonNull(value);
    }
}
