package net.veltenia.mathone;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.net.InetSocketAddress;

/**
 * The app's MongoDB server replaced by an in-memory one on 127.0.0.1, for the start command and
 * the tests; the app reaches it through the connection-string setting of c.h.h1.c_2.
 */
public final class LocalMongo {
    public static MongoServer server;

    private LocalMongo() {
    }

    public static synchronized void start() {
        if (server == null) {
            server = new MongoServer(new MemoryBackend());
            server.bind("127.0.0.1", 0);
            InetSocketAddress address = server.getLocalAddress();
            System.setProperty(c.h.h1.c_2.MONGO_URI_SETTING, "mongodb://127.0.0.1:" + address.getPort());
        }
    }
}
