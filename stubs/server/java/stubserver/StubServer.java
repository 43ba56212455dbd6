// Stand-in for the app's REST backend (test only): a small in-memory server on the JDK's HttpServer.
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Binds 127.0.0.1 on a free port, serves every API area under one root and sets the System
 * property {@code mimenix.api.url} to its base URL (ending in "/"). State is seeded from the
 * classpath files /server/*.json at each start. The app's three clients (ApiClient,
 * QcbApiClient, ApiClientLegacy) all use root paths, so every area is served under this one root.
 * To add an API area: write an XxxRoutes class with register(Router) (see LoginRoutes) and add it
 * to start().
 */
public final class StubServer {

    public static final String URL_PROPERTY = "mimenix.api.url";
    /** The image host of SysApi.getImagePrefix (an absolute URL in the app) is this server too. */
    public static final String IMG_URL_PROPERTY = "mimenix.img.url";

    private static HttpServer server;
    private static ExecutorService executor;
    private static Store store;
    private static String baseUrl;

    private StubServer() {
    }

    /** Starts the server (once) and returns its base URL, e.g. http://127.0.0.1:41234/ */
    public static synchronized String start() {
        if (server != null) return baseUrl;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        store = new Store(baseUrl);
        Router router = new Router(store);
        new LoginRoutes(store).register(router);
        new UserRoutes(store).register(router);
        new SysRoutes(store).register(router);
        new ShareRoutes(store).register(router);
        new ZooRoutes(store).register(router);
        new AddressRoutes(store).register(router);
        new MessageRoutes(store).register(router);
        new MineRoutes(store).register(router);
        new HomeRoutes(store).register(router);
        AuthRoutes auth = new AuthRoutes(store);
        auth.register(router);
        new NewsRoutes(store).register(router);
        new EssayRoutes(store).register(router);
        new ActRoutes(store).register(router);
        new ShopRoutes(store).register(router);
        new OrderRoutes(store).register(router);
        new CoffeeRoutes(store).register(router);
        new BeansRoutes(store).register(router);
        new ProfileRoutes(store).register(router);
        new PostRoutes(store).register(router);
        new LiveRoutes(store).register(router);
        new WalletRoutes(store).register(router);
        server.createContext("/", router);
        server.createContext(auth.pubPrefix() + "upload/", auth::image);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        System.setProperty(URL_PROPERTY, baseUrl);
        System.setProperty(IMG_URL_PROPERTY, baseUrl);
        Store.log("started at " + baseUrl);
        return baseUrl;
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
        executor = null;
        store = null;
        System.clearProperty(URL_PROPERTY);
        System.clearProperty(IMG_URL_PROPERTY);
        Store.log("stopped");
    }

    public static synchronized String baseUrl() {
        return baseUrl;
    }

    /** The state of the running server (for tests that want to look at it). */
    public static synchronized Store store() {
        return store;
    }

    /** Last SMS code sent to this phone (any SMS type), or null: the server log in programmatic form. */
    public static String lastSmsCode(String phone) {
        Store s = store();
        if (s == null) return null;
        synchronized (s) {
            return s.lastSmsCode(phone);
        }
    }

    /** Manual run: java -cp ... stubserver.StubServer, then curl the printed URL. */
    public static void main(String[] args) {
        start();
    }

    /** Last picture code the server asked this phone for (any SMS type), or null. */
    public static String lastPictureCode(String phone) {
        Store s = store();
        if (s == null) return null;
        synchronized (s) {
            return s.lastPictureCode(phone);
        }
    }
}
