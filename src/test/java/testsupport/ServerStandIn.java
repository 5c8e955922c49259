package testsupport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import acore.Logic.LoginHelper;
import acore.Logic.OnlineConfig;
import acore.interfaces.OnResultCallback;
import acore.override.XHApplication;
import acore.tools.ApiDomainHelper;
import amodule.model.User;
import third.mobutil.SMSHelper;

/**
 * Starts the API server stand-in (stubs/server, built by build/server.sh into ${server.dir}) as its
 * own process, stopped when this JVM exits; a stand-in already listening on 127.0.0.1:443 (another
 * run's) is used instead. Run from the project root. Also the app's steps against it that several tests take.
 */
public final class ServerStandIn {
    private static Process process;

    private ServerStandIn() {
    }

    public static synchronized void start() throws Exception {
        String dir = System.getProperty("server.dir", "target/server");
        if (!accepts() && (process == null || !process.isAlive())) {
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            process = new ProcessBuilder(java, "-cp", dir + "/classes", "ApiServer", "stubs/server/data.tsv", dir + "/server.jks")
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(new File(dir, "server.log"))).start();
            final Process started = process;
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                started.destroy();
                try {
                    started.waitFor(); // the port is free for the next test JVM
                } catch (InterruptedException ignored) {
                }
            }));
            for (int i = 0; i < 200 && !accepts(); i++) Thread.sleep(100);
        }
        if (!accepts()) throw new IllegalStateException("API server stand-in did not start, see " + dir + "/server.log");
        trust(new File(dir, "trust.jks"));
    }

    /** Starts the stand-in, loads the online config from it and points the API calls at it, as the app's start does. */
    public static void online() throws Exception {
        start();
        loadConfig();
        ApiDomainHelper.updateApiDomain(XHApplication.in());
    }

    /** Loads the online config from the stand-in. */
    public static void loadConfig() {
        List<String> config = new ArrayList<>();
        OnlineConfig.getInstance().loadOnlineConfig().subscribe(config::add);
        Wait.until(() -> !config.isEmpty());
    }

    /**
     * Registers tel with pwd through the helpers the register screen calls; logged in as tel then.
     * Waits for the register's own answer: a login left by an earlier test is no sign of it.
     */
    public static void register(String tel, String pwd) {
        SMSHelper.requestVerifyCode("86", tel, null);
        User[] user = {null};
        LoginHelper.register(tel, "86", pwd, smsCode(tel), new OnResultCallback<User>() {
            @Override
            public void onSuccess(User registered) {
                user[0] = registered;
            }

            @Override
            public void onFailed() {
                throw new AssertionError("register " + tel + " failed");
            }
        });
        Wait.until(() -> user[0] != null);
    }

    /** Logs out (a login outlives its test in the JVM). */
    public static void logout() {
        LoginHelper.logout(null);
        Wait.until(() -> !LoginHelper.isLogin());
    }

    /** The last SMS code the stand-in issued for the phone, waited for. */
    public static String smsCode(String phone) {
        return Wait.value(() -> {
            String code = get("sms/last?phone=" + URLEncoder.encode(phone, "UTF-8")).trim();
            return code.isEmpty() ? null : code;
        });
    }

    /** The last content report (MineReport's form) that reached the stand-in, as JSON; "" before any. */
    public static String lastReport() throws Exception {
        return get("report/last");
    }

    private static String get(String path) throws Exception {
        try (Scanner in = new Scanner(new URL("https://api.config.example/" + path).openStream(), "UTF-8").useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        }
    }

    private static boolean accepts() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", 443), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A stand-in started from another checkout has that checkout's certificate: add it to this run's
     * trust store (before the first https call reads the store). The handshake only reads it.
     */
    private static void trust(File store) throws Exception {
        SSLContext any = SSLContext.getInstance("TLS");
        any.init(null, new TrustManager[]{new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String type) {
            }

            public void checkServerTrusted(X509Certificate[] chain, String type) {
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }}, null);
        Certificate cert;
        try (SSLSocket s = (SSLSocket) any.getSocketFactory().createSocket("127.0.0.1", 443)) {
            s.startHandshake();
            cert = s.getSession().getPeerCertificates()[0];
        }
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, pw);
        }
        if (ks.getCertificateAlias(cert) == null) {
            ks.setCertificateEntry("running" + cert.hashCode(), cert);
            try (OutputStream out = new FileOutputStream(store)) {
                ks.store(out, pw);
            }
        }
    }
}
