package fennobex.fynn.moodledirect.module;

import android.util.Log;

import androidx.annotation.Nullable;

import fennobex.fynn.moodledirect.module.files.AssetLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kotlin.io.encoding.Base64;

import okio.BufferedSink;
import okio.Okio;

/**
 * Resolves assets from the local file cache or from inline data URIs before any network access.
 */
public abstract class CommonAsset extends ModuleD implements AssetLoader {

    /**
     * Checks if resource is already stored locally or embedded as base64 data
     * @param url resource url
     * @return file of asset, null if no matching asset was found
     */
    @Nullable
    @Override
    public File getAsset(String url, boolean sendAuth) throws IOException{
        final File asset = getFileLocation(url);
        // A cached file is returned without checking whether it is still current.
        if (asset.isFile()) { // file was already downloaded
            Log.d("PageFragment",
                    "Loading file " + url + " from cache");
            return asset;
        } else if(url.startsWith("data:")
                && url.contains(";base64")) { // file as base64 encoded data
            // Only the part after the first ";base64," is decoded; a URI without data after it
            // falls through to null.
            String[] splitUriBase64 = url.split(";base64,");
            if (splitUriBase64.length > 1) {
                // The decoded bytes are written to the cache location, so the next lookup finds
                // them as a regular file.
                final String base64data = splitUriBase64[1];
                final byte[] decoded = Base64.Default.decode(base64data, 0, base64data.length());
                try (BufferedSink output = Okio.buffer(Okio.sink(new FileOutputStream(asset)))) {
                    output.write(decoded);
                } catch (IOException e) {
                    asset.delete(); // a partial file must not be found as a cached asset
                    throw e;
                }
                return asset;
            }
        }
        return null; // asset not available locally
    }

    /**
     * Online variant that falls back to downloading when no local copy or inline data exists.
     */
    public static abstract class Online extends CommonAsset {
        @Override
        public File getAsset(String url, boolean sendAuth) throws IOException {
            final File offline = super.getAsset(url, sendAuth);
            if (offline != null) return offline;
            // asset not loaded yet, download from server
            return download(url, sendAuth);
        }
    }
}
