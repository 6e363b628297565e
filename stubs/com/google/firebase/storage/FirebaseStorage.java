// Stand-in for Firebase Storage: files kept under ROOT, a temp folder of this process. Tests may put files there
// themselves (e.g. new File(FirebaseStorage.ROOT, "worldcup/<folder>/<file>")) or upload them with putBytes.
// Download URLs point at a small HTTP server on loopback (started on first use) that serves ROOT; Glide loads them.
package com.google.firebase.storage;

import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class FirebaseStorage {
    public static final File ROOT;

    static {
        try {
            ROOT = Files.createTempDirectory("firebase-storage").toFile();
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();
    private static String authority;

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    /** "gs://<bucket>/<path>": the bucket is this one folder. */
    public StorageReference getReferenceFromUrl(String url) {
        return new StorageReference(url.replaceFirst("^gs://[^/]*", ""));
    }

    static synchronized Uri downloadUrl(String path) throws IOException {
        if (authority == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                File file = new File(ROOT, exchange.getRequestURI().getPath());
                byte[] bytes = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
                exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
                if (bytes != null) {
                    exchange.getResponseBody().write(bytes);
                }
                exchange.close();
            });
            server.start();
            authority = "127.0.0.1:" + server.getAddress().getPort();
        }
        return new Uri.Builder().scheme("http").encodedAuthority(authority).path(path).build();
    }
}
