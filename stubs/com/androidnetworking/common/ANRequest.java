// Stands in for com.androidnetworking.common.ANRequest (not served): a multipart/form-data POST
// sent on its own thread; progress and the JSON reply or the error come back on the main thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ANRequest {

    private final MultiPartBuilder builder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UploadProgressListener uploadProgressListener;
    private long sent, total;

    private ANRequest(MultiPartBuilder builder) {
        this.builder = builder;
    }

    public ANRequest setUploadProgressListener(UploadProgressListener listener) {
        uploadProgressListener = listener;
        return this;
    }

    public void getAsJSONObject(JSONObjectRequestListener listener) {
        Thread thread = new Thread(() -> {
            try {
                JSONObject response = new JSONObject(upload());
                mainHandler.post(() -> listener.onResponse(response));
            } catch (IOException | JSONException e) {
                ANError error = new ANError(e);
                mainHandler.post(() -> listener.onError(error));
            }
        });
        // Priority becomes the Java priority of a new thread for each request. The real library
        // instead orders requests by priority on its executor.
        thread.setPriority(builder.threadPriority);
        thread.start();
    }

    private String upload() throws IOException {
        String boundary = UUID.randomUUID().toString();
        StringBuilder fields = new StringBuilder();
        for (Map.Entry<String, String> parameter : builder.parameters.entrySet()) {
            fields.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                    .append(parameter.getKey()).append("\"\r\n\r\n").append(parameter.getValue()).append("\r\n");
        }
        byte[] fieldBytes = fields.toString().getBytes(StandardCharsets.UTF_8);
        byte[] end = ("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        byte[] lineEnd = "\r\n".getBytes(StandardCharsets.UTF_8);
        Map<File, byte[]> fileHeads = new LinkedHashMap<>();
        total = fieldBytes.length + end.length;
        for (Map.Entry<String, File> file : builder.files.entrySet()) {
            String type = URLConnection.guessContentTypeFromName(file.getValue().getName());
            byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                    + "\"; filename=\"" + file.getValue().getName() + "\"\r\nContent-Type: "
                    + (type != null ? type : "application/octet-stream") + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
            fileHeads.put(file.getValue(), head);
            total += head.length + file.getValue().length() + lineEnd.length;
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(builder.url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            connection.setFixedLengthStreamingMode(total);
            try (OutputStream out = connection.getOutputStream()) {
                write(out, fieldBytes, fieldBytes.length);
                byte[] buffer = new byte[8192];
                for (Map.Entry<File, byte[]> file : fileHeads.entrySet()) {
                    write(out, file.getValue(), file.getValue().length);
                    try (InputStream in = new FileInputStream(file.getKey())) {
                        for (int read; (read = in.read(buffer)) != -1; ) {
                            write(out, buffer, read);
                        }
                    }
                    write(out, lineEnd, lineEnd.length);
                }
                write(out, end, end.length);
            }
            int code = connection.getResponseCode();
            // A status of 400 or more ends as an ANError that wraps an IOException naming only the
            // status. The real library's ANError also carries the error code and the response
            // body.
            if (code >= 400) {
                throw new IOException("HTTP " + code);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, read);
                }
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private void write(OutputStream out, byte[] bytes, int length) throws IOException {
        out.write(bytes, 0, length);
        sent += length;
        if (uploadProgressListener != null) {
            long bytesUploaded = sent, totalBytes = total;
            mainHandler.post(() -> uploadProgressListener.onProgress(bytesUploaded, totalBytes));
        }
    }

    public static class MultiPartBuilder {

        private final String url;
        private final Map<String, String> parameters = new LinkedHashMap<>();
        private final Map<String, File> files = new LinkedHashMap<>();
        private int threadPriority = Thread.NORM_PRIORITY;

        public MultiPartBuilder(String url) {
            this.url = url;
        }

        public MultiPartBuilder addMultipartFile(String key, File file) {
            files.put(key, file);
            return this;
        }

        public MultiPartBuilder addMultipartParameter(String key, String value) {
            parameters.put(key, value);
            return this;
        }

        public MultiPartBuilder setPriority(Priority priority) {
            threadPriority = priority.threadPriority;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
