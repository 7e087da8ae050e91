/*
 * Small checks of helpers the player framework relies on: the thread utilities, boxed types for
 * Kotlin classes, two OkHttp request body types, the two character mapping tables and SettingInfo
 * equality. The network test uses a JDK HttpServer on a free loopback port. The table test loads
 * each mapping class through its own class loader so that the class's resource reads can be
 * throttled.
 */
package com.ralravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import a.c.a_2;
import com.brivelia.net.body.ByteArrayRequestBody;
import com.brivelia.net.body.JsonRequestBody;
import com.brivelia.player.setting.SettingInfo;
import com.ralravio.util.ThreadUtilsKt;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import kotlin.jvm.JvmClassMappingKt;
import net.sf.cyvilin.mapping.SimpToTradMapping;
import net.sf.cyvilin.mapping.TradToSimpMapping;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameworkHelpersTest {

    @Test
    public void runsAsyncOffTheMainThreadAndBackOnIt() throws Exception {
        AtomicReference<Thread> worker = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        // The block is a Kotlin function returning Unit, so the Java lambda returns Unit.INSTANCE.
        ThreadUtilsKt.runAsync(() -> {
            worker.set(Thread.currentThread());
            assertFalse(ThreadUtilsKt.isMainThread());
            done.countDown();
            return Unit.INSTANCE;
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The worker must not be the thread that owns the main looper.
        assertNotEquals(Looper.getMainLooper().getThread(), worker.get());

        AtomicReference<Thread> main = new AtomicReference<>();
        // runOnMainThread is called from a plain thread, so the block has to be posted rather than
        // run in place.
        Thread t = new Thread(() -> ThreadUtilsKt.runOnMainThread(() -> { main.set(Thread.currentThread()); return Unit.INSTANCE; }));
        t.start();
        t.join();
        // Robolectric's main looper is paused: the posted block runs only when the looper is idled
        // here, after the posting thread has finished.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Looper.getMainLooper().getThread(), main.get());
    }

    @Test
    public void boxesPrimitiveClasses() {
        // Primitive int maps to Integer and void maps to Void, while a class that is already an
        // object type maps to itself.
        assertEquals(Integer.class, a_2.getJavaObjectType(JvmClassMappingKt.getKotlinClass(int.class)));
        assertEquals(Void.class, a_2.getJavaObjectType(JvmClassMappingKt.getKotlinClass(void.class)));
        assertEquals(String.class, a_2.getJavaObjectType(JvmClassMappingKt.getKotlinClass(String.class)));
    }

    @Test
    public void sendsJsonAndByteBodiesThroughOkHttp() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ArrayList<String> got = new ArrayList<>();
        server.createContext("/", ex -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                byte[] b = new byte[1024];
                // Reads until read returns 0 or -1, collecting the raw body.
                for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            }
            // Records the Content-Type header and the body, for example "text/plain raw", so each
            // body type is checked for the header it sets.
            got.add(ex.getRequestHeaders().getFirst("Content-Type") + " " + out.toString("UTF-8"));
            // Status 204 with length -1 sends no response body, so each call returns with an empty
            // response.
            ex.sendResponseHeaders(204, -1);
            ex.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            OkHttpClient client = new OkHttpClient();
            // The JSON body has a non-ASCII key; the expected header names UTF-8, and the recorded
            // text must decode back to the same key.
            try (Response r = client.newCall(new Request.Builder().url(url).post(new JsonRequestBody("{\"频道\":1}")).build()).execute()) {
                assertEquals(204, r.code());
            }
            byte[] bytes = "raw".getBytes(StandardCharsets.UTF_8);
            try (Response r = client.newCall(new Request.Builder().url(url)
                    .post(new ByteArrayRequestBody(bytes, MediaType.parse("text/plain"))).build()).execute()) {
                assertEquals(204, r.code());
            }
        } finally {
            server.stop(0);
        }
        // execute waits for the response, and the handler sends it only after recording, so both
        // entries are present in call order.
        assertEquals(Arrays.asList("application/json; charset=utf-8 {\"频道\":1}", "text/plain raw"), got);
    }

    @Test
    public void loadsTheCharacterTables() {
        assertTrue(new SimpToTradMapping().init());
        String s2t = new String(SimpToTradMapping.charMap);
        // The table is expected to place a character's mapped form right after it, so the
        // character that follows the simplified one is its traditional form.
        assertEquals('頻', s2t.charAt(s2t.indexOf('频') + 1));
        assertTrue(new TradToSimpMapping().init());
        String t2s = new String(TradToSimpMapping.charMap);
        assertEquals('视', t2s.charAt(t2s.indexOf('視') + 1));
    }

    @Test
    public void characterTablesAreReadWholeFromAStreamThatHandsOutLittleAtATime() throws Exception {
        ClassLoader parent = getClass().getClassLoader();
        for (String name : new String[] {"SimpToTradMapping", "TradToSimpMapping"}) {
            String className = "net.sf.cyvilin.mapping." + name;
            // Only the mapping class is defined by this loader and all others come from the
            // parent, so this loader becomes that class's loader and hands it the trickling
            // streams below.
            ClassLoader trickling = new ClassLoader(parent) {
                @Override
                protected Class<?> loadClass(String n, boolean resolve) throws ClassNotFoundException {
                    if (!n.equals(className)) {
                        return super.loadClass(n, resolve);
                    }
                    byte[] b = readAll(parent.getResourceAsStream(n.replace('.', '/') + ".class"));
                    return defineClass(n, b, 0, b.length);
                }

                @Override
                public InputStream getResourceAsStream(String n) {
                    return new FilterInputStream(parent.getResourceAsStream(n)) {
                        @Override
                        public int read(byte[] b, int off, int len) throws IOException {
                            // Hands out at most one byte per read, and available() reports 0, so a
                            // reader that stops after one read or sizes its buffer by available()
                            // would get a partial table.
                            return super.read(b, off, Math.min(len, 1));
                        }

                        @Override
                        public int available() {
                            return 0;
                        }
                    };
                }
            };
            Class<?> table = trickling.loadClass(className);
            // The class was defined by another loader and is a different type from the imported
            // one, so its constructor, init and static charMap are reached by reflection.
            assertEquals(true, table.getMethod("init").invoke(table.getDeclaredConstructor().newInstance()));
            // The table must equal the whole .txt resource decoded as GBK.
            String file = new String(readAll(parent.getResourceAsStream(className.replace('.', '/') + ".txt")), "GBK");
            assertEquals(file, new String((char[]) table.getField("charMap").get(null)));
        }
    }

    /**
     * Reads one byte at a time to the end of the stream; IOException is rethrown unchecked because
     * loadClass may throw only ClassNotFoundException.
     */
    private static byte[] readAll(InputStream in) {
        try (InputStream s = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int b; (b = s.read()) >= 0; ) {
                out.write(b);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void settingInfoEquality() {
        SettingInfo<Integer> a = new SettingInfo<>(1, 2, 3, new ArrayList<>(Arrays.asList(1, 2)), 1);
        SettingInfo<Integer> b = new SettingInfo<>(1, 2, 3, new ArrayList<>(Arrays.asList(1, 2)), 1);
        // b has an equal but separate list, while c differs from a only in the list's contents, so
        // equality and hash code must compare the list by content.
        SettingInfo<Integer> c = new SettingInfo<>(1, 2, 3, new ArrayList<>(Arrays.asList(1, 3)), 1);
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertNotEquals(a, c);
    }
}
