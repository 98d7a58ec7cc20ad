package fennobex.fynn.moodledirect.module;

import fennobex.fynn.moodledirect.model.api.file.File;
import fennobex.fynn.moodledirect.model.database.file.DownloadedFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DAO of the downloaded files: which files of the site have a local copy, and where.
 */
public abstract class FileManager {

    /**
     * Sets on each file where its downloaded copy is, or null when it has none.
     */
    public void addDownloadStatus(List<File> fileList) {
        final List<String> urls = new ArrayList<>();
        for (File file : fileList) urls.add(file.url);
        final Map<String, DownloadedFile> downloaded = new HashMap<>();
        // One lookup covers all urls instead of one per file.
        for (DownloadedFile file : findFiles(urls)) downloaded.put(file.url, file);
        for (File file : fileList) {
            final DownloadedFile copy = downloaded.get(file.url);
            // A file with no record gets null, which also clears any location it held before.
            file.downloadLocation = copy == null ? null : copy.location;
        }
    }

    /**
     * Forgets the downloaded file of this url: deletes its local copy and its record.
     *
     * @return false if no file of this url was downloaded
     */
    public boolean removeDownload(String url) {
        final DownloadedFile file = getLocation(url);
        if (file == null) return false;
        // The record is removed whether or not a local file was deleted.
        if (file.location != null && file.location.getPath() != null) {
            new java.io.File(file.location.getPath()).delete();
        }
        // True only when a row was actually removed.
        return remove(file) > 0;
    }

    public abstract List<DownloadedFile> getAllFiles();

    public abstract Void clear();

    protected abstract DownloadedFile getLocation(String url);

    protected abstract List<DownloadedFile> findFiles(List<String> urls);

    protected abstract int remove(DownloadedFile file);

    /**
     * Also records new downloads.
     */
    public static abstract class Online extends FileManager {
        public abstract void insert(DownloadedFile file);
    }
}
