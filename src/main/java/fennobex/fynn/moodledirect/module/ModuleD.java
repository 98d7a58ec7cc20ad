package fennobex.fynn.moodledirect.module;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.ByteString;
import okio.Okio;

/**
 * Base of the module DAOs. It knows the app's Context, whose cache holds the files fetched by URL,
 * and the site that the Online forms ask; both are given once when the database is opened.
 */
public abstract class ModuleD {
    /**
     * One Gson and one OkHttpClient are shared by all DAOs, so connections are reused.
     */
    protected static final Gson GSON = new Gson();
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * These are static. setSite must run before any call or download, and its values apply to
     * every DAO.
     */
    private static Context context;
    private static String siteUrl;
    private static String token;

    /**
     * Sets the app's Context, the site's address (such as https://moodle.example.org) and the
     * web-service token of the user.
     */
    public static void setSite(Context context, String siteUrl, String token) {
        // The application Context is kept instead of the one given, so the static field never
        // holds an Activity.
        ModuleD.context = context.getApplicationContext();
        ModuleD.siteUrl = siteUrl;
        ModuleD.token = token;
    }

    /**
     * @return where the file of this url is kept in the app's cache, whether it is there or not
     */
    protected File getFileLocation(String url) {
        // The name is the 64-character SHA-256 hex of the url, so any url maps to one fixed,
        // usable file name. The token is not part of it.
        return new File(context.getCacheDir(), ByteString.encodeUtf8(url).sha256().hex());
    }

    /**
     * Fetches url into getFileLocation(url), with the user's token when sendAuth is set. A failed
     * fetch leaves no file behind.
     */
    protected File download(String url, boolean sendAuth) throws IOException {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) throw new IOException("Cannot download " + url);
        // The token is added only to the request; the cache name still comes from the bare url.
        if (sendAuth) httpUrl = httpUrl.newBuilder().addQueryParameter("token", token).build();
        final File file = getFileLocation(url);
        // Writing to a .part file and renaming it afterwards means a half-written download never
        // appears under the final name.
        final File part = new File(file.getPath() + ".part");
        try (Response response = CLIENT.newCall(new Request.Builder().url(httpUrl).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("Download of " + url + " failed: HTTP " + response.code());
            }
            try (BufferedSink sink = Okio.buffer(Okio.sink(part))) {
                sink.writeAll(response.body().source());
            }
        } catch (IOException e) {
            // A bad status or a broken write removes the partial file before the exception is
            // rethrown.
            part.delete();
            throw e;
        }
        if (!part.renameTo(file)) throw new IOException("Cannot store " + file);
        return file;
    }

    /**
     * Calls a function of the site's web service with the given parameter names and values, and
     * reads its JSON answer as type. An error object of the site becomes an IOException.
     */
    protected <T> T call(Class<T> type, String function, Object... params) throws IOException {
        // The token and format go in the POST body, not in the URL.
        final FormBody.Builder form = new FormBody.Builder().add("wstoken", token)
                .add("wsfunction", function).add("moodlewsrestformat", "json");
        // params alternate a String name and its value. An odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) {
            form.add((String) params[i], String.valueOf(params[i + 1]));
        }
        final Request request = new Request.Builder()
                .url(siteUrl + "/webservice/rest/server.php").post(form.build()).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException(function + " failed: HTTP " + response.code());
            }
            final JsonElement json = JsonParser.parseString(response.body().string());
            // The site reports errors as an object with exception and message, even on a
            // successful HTTP status, so the status alone is not enough.
            if (json.isJsonObject() && json.getAsJsonObject().has("exception")) {
                throw new IOException(json.getAsJsonObject().get("message").getAsString());
            }
            return GSON.fromJson(json, type);
        }
    }
}
