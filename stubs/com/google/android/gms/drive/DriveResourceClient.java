/*
 * Stand-in for Google Drive Android API (com.google.android.gms.drive, not served): keeps the
 * Drive app folder and its files in a local folder, see DriveResourceClient.
 */
package com.google.android.gms.drive;

import com.google.android.gms.drive.query.Query;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A Drive kept in a local folder, created over that folder with new DriveResourceClient(folder).
 * The app folder is the sub folder "appDataFolder"; each file is stored under a generated name
 * with a "&lt;name&gt;.meta" properties file beside it (title, mimeType, starred, created).
 * Every call runs on one background thread and answers with a real Task of play-services-tasks,
 * so listeners run later on the main thread, as with the real Drive.
 */
public class DriveResourceClient {

    private static final String APP_FOLDER = "appDataFolder";
    private static final String META = ".meta";

    private static final Executor IO = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "drive-stand-in");
            t.setDaemon(true);
            return t;
        }
    });

    private static long lastCreated = 0;

    private final File root;

    /**
     * Built directly over a local folder; the real DriveResourceClient comes from
     * Drive.getDriveResourceClient with a signed-in Google account and stores files in Google
     * Drive.
     */
    public DriveResourceClient(File folder) {
        this.root = folder;
    }

    public Task<DriveFolder> getAppFolder() {
        return run(new Callable<DriveFolder>() {
            @Override
            public DriveFolder call() throws Exception {
                makeFolder(new File(root, APP_FOLDER));
                return new DriveId(APP_FOLDER).asDriveFolder();
            }
        });
    }

    public Task<DriveContents> createContents() {
        return run(new Callable<DriveContents>() {
            @Override
            public DriveContents call() throws Exception {
                return new DriveContents(null, DriveFile.MODE_WRITE_ONLY, newScratchFile());
            }
        });
    }

    public Task<DriveFile> createFile(final DriveFolder parent, final MetadataChangeSet changeSet,
                                      final DriveContents contents) {
        return run(new Callable<DriveFile>() {
            @Override
            public DriveFile call() throws Exception {
                File dir = resolve(parent.getDriveId());
                if (!dir.isDirectory()) {
                    throw new FileNotFoundException("No folder " + parent.getDriveId());
                }
                long created = nextCreated();
                String name = created + "-" + UUID.randomUUID();
                contents.close();
                Files.move(contents.getFile().toPath(), new File(dir, name).toPath());

                Properties meta = new Properties();
                meta.setProperty("created", String.valueOf(created));
                apply(meta, changeSet);
                writeMeta(new File(dir, name + META), meta);
                return new DriveId(parent.getDriveId().getPath() + "/" + name).asDriveFile();
            }
        });
    }

    public Task<MetadataBuffer> queryChildren(final DriveFolder folder, final Query query) {
        return run(new Callable<MetadataBuffer>() {
            @Override
            public MetadataBuffer call() throws Exception {
                File dir = resolve(folder.getDriveId());
                String[] names = dir.list();
                if (names == null) {
                    throw new FileNotFoundException("No folder " + folder.getDriveId());
                }
                Arrays.sort(names);
                List<Metadata> children = new ArrayList<>();
                for (String name : names) {
                    File metaFile = new File(dir, name + META);
                    if (name.endsWith(META) || !metaFile.isFile()) {
                        continue;
                    }
                    Properties meta = readMeta(metaFile);
                    children.add(new Metadata(
                            new DriveId(folder.getDriveId().getPath() + "/" + name),
                            meta.getProperty("title"),
                            new Date(Long.parseLong(meta.getProperty("created")))));
                }
                return new MetadataBuffer(query.select(children));
            }
        });
    }

    public Task<DriveContents> openFile(final DriveFile file, final int openMode) {
        return run(new Callable<DriveContents>() {
            @Override
            public DriveContents call() throws Exception {
                File f = resolve(file.getDriveId());
                if (!f.isFile()) {
                    throw new FileNotFoundException("No file " + file.getDriveId());
                }
                if (openMode == DriveFile.MODE_READ_ONLY) {
                    return new DriveContents(file.getDriveId(), openMode, f);
                }
                if (openMode == DriveFile.MODE_WRITE_ONLY) {
                    return new DriveContents(file.getDriveId(), openMode, newScratchFile());
                }
                // Only the read-only and write-only modes are handled; the real API also opens
                // files with MODE_READ_WRITE, which this stub rejects with
                // IllegalArgumentException.
                throw new IllegalArgumentException("Unsupported mode " + openMode);
            }
        });
    }

    /**
     * Replaces the file's content with what was written, then applies changeSet (may be null).
     */
    public Task<Void> commitContents(final DriveContents contents, final MetadataChangeSet changeSet) {
        return run(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (contents.getMode() != DriveFile.MODE_WRITE_ONLY || contents.getDriveId() == null) {
                    throw new IllegalStateException("Only contents opened for writing can be committed");
                }
                contents.close();
                File f = resolve(contents.getDriveId());
                Files.move(contents.getFile().toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
                File metaFile = new File(f.getPath() + META);
                Properties meta = readMeta(metaFile);
                apply(meta, changeSet);
                writeMeta(metaFile, meta);
                return null;
            }
        });
    }

    public Task<Void> discardContents(final DriveContents contents) {
        return run(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                contents.close();
                if (contents.getMode() == DriveFile.MODE_WRITE_ONLY) {
                    // only the scratch file goes; the stored file stays as it was
                    contents.getFile().delete();
                }
                return null;
            }
        });
    }

    /** Runs work on the background thread; its result or exception completes the task. */
    private static <T> Task<T> run(final Callable<T> work) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        IO.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    source.setResult(work.call());
                } catch (Exception e) {
                    source.setException(e);
                }
            }
        });
        return source.getTask();
    }

    private File resolve(DriveId id) {
        return new File(root, id.getPath());
    }

    private File newScratchFile() throws IOException {
        return File.createTempFile("contents", ".tmp", makeFolder(new File(root, ".contents")));
    }

    private static File makeFolder(File dir) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        return dir;
    }

    /** Created dates strictly increase, so files keep the order they were made in. */
    private static synchronized long nextCreated() {
        lastCreated = Math.max(System.currentTimeMillis(), lastCreated + 1);
        return lastCreated;
    }

    private static void apply(Properties meta, MetadataChangeSet changeSet) {
        if (changeSet == null) {
            return;
        }
        if (changeSet.getTitle() != null) {
            meta.setProperty("title", changeSet.getTitle());
        }
        if (changeSet.getMimeType() != null) {
            meta.setProperty("mimeType", changeSet.getMimeType());
        }
        if (changeSet.isStarred() != null) {
            meta.setProperty("starred", String.valueOf(changeSet.isStarred()));
        }
    }

    private static Properties readMeta(File f) throws IOException {
        Properties p = new Properties();
        try (Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
            p.load(r);
        }
        return p;
    }

    private static void writeMeta(File f, Properties p) throws IOException {
        try (Writer w = new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8)) {
            p.store(w, null);
        }
    }
}
