/*
 * Starts every local server the game's SDK talks to and wires the app to them. The lookup server
 * maps service names to URLs and the settings package points at the lookup. Meta-data carries the
 * analytics address, and the servers learn the game's app id, package, signature, goods and
 * player. Pay traffic goes through proxy properties set when the pay field is built, and
 * game-centre traffic through a replaced default ProxySelector; stop undoes both and stops each
 * server.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.utility.Utility;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import localserver.AccountCentreServer;
import localserver.AdServer;
import localserver.AnalyticsServer;
import localserver.GameCenterServer;
import localserver.LookupServer;
import localserver.PayServer;
import localserver.PushServer;

/**
 * The stand-ins that the example game's SDK talks to, started on this machine, and the code
 * pointed at them through its own settings: the address lookup (lds.cfg of
 * com.lenovo.ChangeServerAddress) names the sign-in (russ001, where the push server's device
 * identity paths are joined), push (rpsb001, rapp001) and ad
 * (rads001) servers; they know the game (its app id, realm, package, signature and goods) and the
 * player's account; the pay hosts reach PayServer through the JVM's proxy setting (PayHosts);
 * the game centre's link service (its fixed host games.example, which the floating toolbar asks
 * after the login) reaches GameCenterServer through the JVM's proxy selector; the analytics
 * engine reads lenovo:customReaperServer and lenovo:customConfigServer. Call after
 * ExampleHost.install, whose meta-data these join.
 */
public final class StandIns {
    /** The player's account on the sign-in service. */
    public static final String PLAYER = "13800000001";
    /**
     * Both are handed unchanged to signIn.addAccount in the constructor.
     */
    public static final String PASSWORD = "secret1";
    public static final String GAME_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC6LuIS/0Ebh9HFpyEjZDl5wQN/feTp+DiDLLwrn4Kz3VyXnDTMDKg1AyG4F+SAniKaiAfmEKRUoDHcwKarAwses9Eml4Gepam6qBzUQZsQEEzxMGoxe8DaQ17x88wWVhtCGGEuCUOtdTHTrivKWTYL7WCWgW5kiHOdQVymgdBfUwIDAQAB";
    public final LookupServer lookup = new LookupServer();
    /** The sign-in service with the account centre's paths (the real-name registration's). */
    public final AccountCentreServer signIn = new AccountCentreServer();
    /**
     * Field order matters: push and pay take signIn, so signIn is built first, and building pay
     * already sets the JVM's proxy properties.
     */
    public final PushServer push = new PushServer(signIn);
    public final PayServer pay = PayHosts.start(signIn);
    public final AdServer ads = new AdServer();
    public final AnalyticsServer analytics = new AnalyticsServer();
    public final GameCenterServer games = new GameCenterServer();
    /**
     * Captured while the fields are built, before the constructor replaces the default, so stop
     * can restore it.
     */
    private final ProxySelector jvmProxies = ProxySelector.getDefault();

    public StandIns(Context context) throws Exception {
        lookup.put("russ001", signIn.url()).put("rpsb001", push.url()).put("rapp001", push.url())
                .put("rads001", ads.url());
        ConfigApp.pointLookupAt(context, lookup.url());
        // Needs meta-data set beforehand by ExampleHost.install or GameApp.setUp. The bundle is
        // the live one in the package info, so the puts below change what the SDK reads.
        Bundle meta = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
        meta.putString("lenovo:customReaperServer", analytics.address());
        meta.putString("lenovo:customConfigServer", analytics.address());
        // the game's registration: push for its app id; sign-in tokens for its realm and the
        // cashier's, to its package and signature
        String appId = meta.getString("lenovo.open.appid");
        // Push registration is keyed by the app id read from the game's meta-data.
        push.addApp(appId);
        String key = Utility.getPublicKey(context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_SIGNATURES).signatures[0].toByteArray());
        // The app id also serves as a realm, allowed for the same package and signature key.
        signIn.allowApp(appId, context.getPackageName(), key);
        signIn.allowApp("cashier.lenovomm.com", context.getPackageName(), key);
        for (String realm : new String[] {"lenovoid_example.lenovo.com", "account-realm.example", "realm.example",
                "accountrealm.example", "idrealm.example", "id_realm.example"}) { // the account centre's
            signIn.allowApp(realm, context.getPackageName(), key);
        }
        signIn.allowApp(SignedIn.PAY_REALM, context.getPackageName(), key);
        signIn.allowApp("haowan.lenovo.com", context.getPackageName(), key); // the game centre's (toolbar)
        signIn.addAccount(PLAYER, PASSWORD);
        // the example game's item on the pay service (GameActivity's waresid and price) and the
        // players' coins as the cashier's channel
        pay.addGoods(1, "gold", 100).addChannel(0, "game coins", 1);
        // the public half of the key that the example game signs its orders with (GameActivity.APP_KEY)
        pay.checkSignsWith(GAME_PUBLIC_KEY);
        // the game's forum, gift and strategy links on the game centre, which the toolbar shows
        for (String kind : new String[] {"form", "gamekey", "strategy"}) {
            games.link(context.getPackageName(), kind, "http://games.example/" + kind + "?pn=" + context.getPackageName());
        }
        // The port comes from the game centre's URL, and the host is always loopback.
        final InetSocketAddress gameCentre = new InetSocketAddress("127.0.0.1", URI.create(games.url()).getPort());
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                // Only the host games.example is diverted, through an HTTP proxy at the local game
                // centre; every other URI keeps the JVM's earlier selection.
                return "games.example".equals(uri.getHost()) ? List.of(new Proxy(Proxy.Type.HTTP, gameCentre)) : jvmProxies.select(uri);
            }

            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                jvmProxies.connectFailed(uri, address, e);
            }
        });
    }

    public void stop() {
        lookup.stop();
        signIn.stop();
        push.stop();
        PayHosts.stop(pay);
        ads.stop();
        analytics.stop();
        // The selector is restored before the game centre stops, so no later request is diverted
        // to a closed port.
        ProxySelector.setDefault(jvmProxies);
        games.stop();
    }
}
