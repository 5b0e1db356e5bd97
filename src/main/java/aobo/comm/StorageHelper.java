/*
 * A process-wide singleton that stores and loads JPEG images, either as files in the external
 * storage root or, once Drive is marked available, in a Drive folder. Before saving or loading,
 * the caller sets the availability flag, and for Drive mode also the resource client, folder id
 * and open executor. Local operations run synchronously. Drive operations are asynchronous task
 * chains that only log their outcome, and Drive loads deliver images through the
 * DriveFileOpenExecutor callback rather than the return value.
 */
package aobo.comm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.drive.query.SortOrder;
import com.google.android.gms.drive.query.SortableField;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class StorageHelper {

    private static final String TAG = "StorageHelper";
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static StorageHelper _instance = new StorageHelper();
    public static final int REQUEST_CODE_SIGN_IN = 0;

    public static final int REQUEST_CODE_OPEN_ITEM = 1;

    /**
     * Selects the backend for every operation; false, the default, means local files.
     */
    private boolean isGoogleDriveAvailable = false;

    public void setDriveDirID(DriveId driveDirID) {
        this.driveDirID = driveDirID;
    }

    /**
     * Folder that Drive saves go into and Drive loads search; read once per call.
     */
    private DriveId driveDirID;

    private DriveResourceClient driveResourceClient;

    public void setDriveFileOpenExecutor(DriveFileOpenExecutor driveFileOpenExecutor) {
        this.driveFileOpenExecutor = driveFileOpenExecutor;
    }

    private DriveFileOpenExecutor driveFileOpenExecutor;

    public DriveId getDriveDirID() {
        return driveDirID;
    }

    public boolean isGoogleDriveAvailable() {

        return isGoogleDriveAvailable;
    }

    public void setGoogleDriveAvailable(boolean googleDriveAvailable) {
        isGoogleDriveAvailable = googleDriveAvailable;
    }

    public DriveResourceClient getDriveResourceClient() {
        return driveResourceClient;
    }

    public void setDriveResourceClient(DriveResourceClient driveResourceClient) {
        this.driveResourceClient = driveResourceClient;
    }

    private StorageHelper() {
    }

    public static StorageHelper instance() {
        return _instance;
    }

    /**
     * Writes the bitmap as JPEG at quality 100 under fileName, overwriting a local file of that
     * name. For a Drive save it returns before the save finishes.
     */
    public void saveImage(final Bitmap bitmapImage, final String fileName) {

        if (!isGoogleDriveAvailable) {
            File path = new File(Environment.getExternalStorageDirectory(), fileName);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(path);
                bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                Log.i(TAG, "Image saved to local:" + fileName);
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, "Image saved to local with error:" + fileName, e);
            } finally {
                try {
                    // A close failure, including a stream that was never opened because the
                    // constructor threw, is only printed.
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Captured now so a later setDriveDirID does not redirect a save already in progress.
            final DriveId saveFolderDriveId = driveDirID;

            driveResourceClient.createContents().continueWithTask(
                    new Continuation<DriveContents, Task<Void>>() {
                        @Override
                        public Task<Void> then(@NonNull Task<DriveContents> task) throws Exception {
                            Log.i(TAG, "New contents created.");
                            // The bitmap is compressed into memory first, then written in one call
                            // to the Drive contents stream.
                            OutputStream outputStream = task.getResult().getOutputStream();
                            ByteArrayOutputStream bs = new ByteArrayOutputStream();
                            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, bs);
                            try {
                                outputStream.write(bs.toByteArray());
                            } catch (IOException e) {
                                // A failed write is only logged; the file is still created below
                                // with whatever the contents hold.
                                Log.i(TAG, "Unable to write file contents.");
                            }

                            MetadataChangeSet metadataChangeSet = new MetadataChangeSet.Builder()
                                    .setMimeType("image/jpeg").setTitle(fileName).build();

                            // Creates the file in the captured folder from the filled contents.
                            // This task is neither returned nor awaited, so its success or failure
                            // reaches only the two listeners attached here.
                            driveResourceClient
                                    .createFile(saveFolderDriveId.asDriveFolder(), metadataChangeSet, task.getResult())
                                    .addOnSuccessListener(new OnSuccessListener<DriveFile>() {
                                        @Override
                                        public void onSuccess(DriveFile driveFile) {
                                            Log.i(TAG, "Created file on drive! " + fileName);
                                        }
                                    })
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            Log.i(TAG, "Failed to created file: " + fileName, e);
                                        }
                                    });
                            return null;
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.i(TAG, "Error while trying to create the file", e);
                        }
                    });
        }
    }

    /**
     * In local mode it returns the decoded bitmap, or null if the file cannot be opened or
     * decoded. In Drive mode it starts a search and always returns null; matches arrive later
     * through the executor.
     */
    public Bitmap getImage(final String fileName) {

        if (!isGoogleDriveAvailable) {
            File imagePath = new File(Environment.getExternalStorageDirectory(), fileName);
            try (FileInputStream in = new FileInputStream(imagePath)) {
                return BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                Log.i("Bookmark", "Failed to found image file", e);
            }

        } else {
            final DriveId saveFolderDriveId = driveDirID;

            // Oldest first, so the executor receives matches in creation order.
            SortOrder sortOrder = new SortOrder.Builder().addSortAscending(SortableField.CREATED_DATE).build();

            // The title filter matches by substring: fileName "cat" selects both "cat.jpg" and
            // "bobcat.jpg", and each match triggers its own render call.
            Query fileQuery = new Query.Builder()
                    .setSortOrder(sortOrder)
                    .addFilter(Filters.contains(SearchableField.TITLE, fileName)).build();

            driveResourceClient.queryChildren(saveFolderDriveId.asDriveFolder(), fileQuery)
                    .addOnSuccessListener(new OnSuccessListener<MetadataBuffer>() {
                        @Override
                        public void onSuccess(MetadataBuffer metadataBuffer) {
                            // An empty result makes no call and logs nothing, so the caller is
                            // never told that nothing was found.
                            for (int i = 0; i < metadataBuffer.getCount(); i++) {
                                Metadata m = metadataBuffer.get(i);
                                Log.i(TAG, m.getTitle());

                                // driveFileOpenExecutor must be set before the query completes.
                                driveFileOpenExecutor.renderViewWithImageFromDrive(m.getDriveId(), m.getTitle());
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.i(TAG, "Can not find image file:" + fileName, e);
                        }
                    });

        }


        return null;
    }

    public void saveText() {
    }
    public void deleteText() {
    }
    public void deleteFolder() {
    }

    /**
     * Only local files are deleted; in Drive mode this does nothing, and a missing file is ignored
     * because the result of delete is not checked.
     */
    public void deleteImages(String fileName) {
        if (!isGoogleDriveAvailable) {
            File imagePath = new File(Environment.getExternalStorageDirectory(), fileName);
            imagePath.delete();
        }
    }

    /**
     * Callback through which Drive-mode getImage delivers each matching file as its id and title.
     */
    public interface DriveFileOpenExecutor {
        void renderViewWithImageFromDrive(DriveId did, String fTitle);
    }
}
