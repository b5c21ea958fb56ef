package net.veltenia.mathone;

import app.common.util.AppUtils;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.net.InetSocketAddress;

/**
 * The app's MongoDB server replaced by an in-memory one on 127.0.0.1, for the start command and
 * the tests; the app reaches it through the connection-string setting of AppUtils.
 */
public final class LocalMongo {
    public static MongoServer server;

    private LocalMongo() {
    }

    /**
     * A second call keeps the first server and its port.
     */
    public static synchronized void start() {
        if (server == null) {
            server = new MongoServer(new MemoryBackend());
            // Port 0 lets the system pick a free port. The setting carries that port to AppUtils.
            server.bind("127.0.0.1", 0);
            InetSocketAddress address = server.getLocalAddress();
            // This must come before AppUtils.client() first builds the client, because the setting
            // is read only then.
            System.setProperty(AppUtils.MONGO_URI_SETTING, "mongodb://127.0.0.1:" + address.getPort());
        }
    }
}
