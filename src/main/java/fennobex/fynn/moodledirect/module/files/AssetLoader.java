package fennobex.fynn.moodledirect.module.files;

import java.io.File;
import java.io.IOException;

/**
 * Gives the local file of an asset that a page or a description refers to by URL.
 */
public interface AssetLoader {
    /**
     * @param sendAuth whether a download of the asset needs the user's token
     * @return the asset's file, null if it can't be had
     */
    File getAsset(String url, boolean sendAuth) throws IOException;
}
