// Stand-in for the maker's com.fenvibex.android library, which can't be had: written from this app's calls.
package com.fenvibex.android.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.fenvibex.android.enums.ActionMethod;
import com.fenvibex.android.enums.RequestInfo;
import com.fenvibex.android.log.Logger;
import com.fenvibex.android.manager.listeners.ConnectionListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HTTP requests off the main thread; the listener hears the outcome on the main thread.
 */
public class ConnectionManager {
    /**
     * Java system property: when set, a base such as http://127.0.0.1:8080 that replaces the
     * scheme and host of every URL.
     */
    public static final String SERVER_PROPERTY = "fenvibex.server";

    private final Context context;
    private final Map<String, String> postData = new LinkedHashMap<>();
    private final Map<String, String> headerData = new LinkedHashMap<>();
    private ActionMethod actionMethod = ActionMethod.GET;
    private ConnectionListener connectionListener;
    String url;

    public ConnectionManager(Context context) {
        this.context = context;
    }

    public void addPostData(String key, Object value) {
        postData.put(key, value == null ? "" : String.valueOf(value));
    }

    public void addHeaderData(String key, String value) {
        headerData.put(key, value);
    }

    public void setActionMethod(ActionMethod actionMethod) {
        this.actionMethod = actionMethod;
    }

    public void setConnectionListener(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void printPostParam() {
        for (Map.Entry<String, String> field : postData.entrySet()) {
            Logger.log(field.getKey() + "=" + field.getValue());
        }
    }

    /**
     * A GET, or a form-encoded POST of the fields.
     */
    public void request(String url) {
        send(url, null, null);
    }

    /**
     * A multipart/form-data POST of the fields and the file.
     */
    public void upload(String url, String fieldName, File file) {
        send(url, fieldName, file);
    }

    private void send(final String url, final String fieldName, final File file) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                String body = null;
                try {
                    HttpURLConnection http = (HttpURLConnection) new URL(target(url)).openConnection();
                    http.setConnectTimeout(15000);
                    http.setReadTimeout(30000);
                    for (Map.Entry<String, String> header : headerData.entrySet()) {
                        http.setRequestProperty(header.getKey(), header.getValue());
                    }
                    if (file != null) {
                        writeMultipart(http, fieldName, file);
                    } else if (actionMethod == ActionMethod.POST) {
                        writeForm(http);
                    }
                    status = http.getResponseCode();
                    body = status < 400 ? read(http.getInputStream()) : null;
                } catch (IOException e) {
                    Logger.log("request failed: " + url + " " + e);
                }
                final int code = status;
                final String result = body;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (connectionListener == null) return;
                        if (result != null) {
                            connectionListener.onRequestComplete(ConnectionManager.this, code, result);
                        } else {
                            connectionListener.onRequestFailed(ConnectionManager.this, code,
                                    code == 0 ? RequestInfo.NO_RESPONSE : RequestInfo.ERROR_STATUS);
                        }
                    }
                });
            }
        }).start();
    }

    private static String target(String url) {
        String base = System.getProperty(SERVER_PROPERTY);
        if (base == null || base.isEmpty()) return url;
        URI uri = URI.create(url);
        return base + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
    }

    private void writeForm(HttpURLConnection http) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> field : postData.entrySet()) {
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(field.getValue(), "UTF-8"));
        }
        http.setRequestMethod("POST");
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void writeMultipart(HttpURLConnection http, String fieldName, File file) throws IOException {
        String boundary = "----fenvibex" + System.currentTimeMillis();
        http.setRequestMethod("POST");
        http.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            for (Map.Entry<String, String> field : postData.entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
                        + "\"\r\n\r\n" + field.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
            }
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fieldName
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            out.write(Files.readAllBytes(file.toPath()));
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        in.close();
        return bytes.toString("UTF-8");
    }
}
