/*
 * Checks the asset loaders. The offline loader turns a data URL into a cached file and otherwise
 * finds only what the online loader has already downloaded. The online loader downloads with the
 * token, and a failed download leaves no file behind.
 */
package fennobex.fynn.moodledirect.module;

import static fennobex.fynn.moodledirect.StandInSite.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import fennobex.fynn.moodledirect.StandInSite;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CommonAssetTest {
    @Rule
    public final StandInSite site = new StandInSite();

    @Test
    public void offlineDecodesADataUrlIntoTheCacheAndHasNothingElse() throws Exception {
        final String dataUrl = "data:text/plain;base64,SGVsbG8sIGNvdXJzZSE=";
        final File asset = run(() -> site.database.commonAssetOffline().getAsset(dataUrl, false));

        assertEquals("Hello, course!", Files.readString(asset.toPath()));
        // Asking again for the same data URL returns the same cached file. A data URL with an
        // empty payload gives null.
        assertEquals(asset, run(() -> site.database.commonAssetOffline().getAsset(dataUrl, false)));
        assertNull(run(() -> site.database.commonAssetOffline().getAsset("data:text/plain;base64,", false)));
        // A site URL that was never downloaded gives null offline, even with sendAuth set.
        assertNull(run(() -> site.database.commonAssetOffline().getAsset(site.fileUrl("21/mod_page/content/0/index.html"), true)));
    }

    @Test
    public void onlineDownloadsWithTheTokenAndTheNextCallFindsTheCachedFile() throws Exception {
        final String url = site.fileUrl("22/mod_resource/content/0/bread.txt");
        final File asset = run(() -> site.database.commonAssetOnline().getAsset(url, true));

        assertEquals("Flour, water, salt and yeast.\n", Files.readString(asset.toPath()));
        // The offline loader returns the very file the online loader cached for this URL.
        assertEquals(asset, run(() -> site.database.commonAssetOffline().getAsset(url, true)));
    }

    @Test
    public void aFailedDownloadThrowsAndLeavesNoFile() throws Exception {
        final String url = site.fileUrl("22/mod_resource/content/0/bread.txt");
        try {
            // Without the token the site refuses the file, so the online loader throws
            // IOException.
            run(() -> site.database.commonAssetOnline().getAsset(url, false));
            fail("the site gave a file without the token");
        } catch (IOException expected) {
        }

        assertNull(run(() -> site.database.commonAssetOffline().getAsset(url, true)));
        // Neither the offline lookup nor the cache directory shows any trace of the failed
        // download.
        assertEquals(0, RuntimeEnvironment.getApplication().getCacheDir().list().length);
    }
}
