/*
 * Keeps one text file, found or created by title, in the app folder of the signed-in account's
 * Google Drive through the Drive Android API. Callers set the resource client, file name and
 * callback executor on the shared instance, then call initDriveForThisApp to look the file up and
 * read it, and putDataToDrive to save text. The id of the found or created file is kept in
 * propertyFileId, and putDataToDrive uses it to choose between creating a file and rewriting the
 * existing one. All work runs as chained Tasks, and results reach the caller only through
 * DriveDataHelperExecutor callbacks and log output.
 */
package aobo.comm;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * app data kept in the drive app folder of the signed in google account
 */

public class AppDataDriveHelper {


    private static final String TAG = "AppDataDriveHelper";
    /**
     * Eager singleton; newInstance returns this one object, so the client, file name, id and
     * executor set by one caller are seen by all callers.
     */
    private static AppDataDriveHelper _instance = new AppDataDriveHelper();

    // drive data executor interface
    private DriveDataHelperExecutor dataHelperExecutor;

    private DriveResourceClient driveResourceClient;

    /**
     * Id of the data file once found or created; while it is null, putDataToDrive creates a new
     * file.
     */
    private DriveId propertyFileId;

    private String propertyFileName;

    /**
     * Text waiting to be written; putDataToDrive sets it before starting either write path, and
     * the task continuations read it later.
     */
    private String dataToDrive;

    /** Request code for the Drive resolution activity. */
    public static final int REQUEST_CODE_RESOLUTION = 3;

    public DriveResourceClient getDriveResourceClient() {
        return driveResourceClient;
    }

    public void setDriveResourceClient(DriveResourceClient driveResourceClient) {
        this.driveResourceClient = driveResourceClient;
    }

    public String getDataToDrive() {
        return dataToDrive;
    }

    public void setDataToDrive(String dataToDrive) {
        this.dataToDrive = dataToDrive;
    }

    private AppDataDriveHelper() {
    }

    public static AppDataDriveHelper newInstance() {
        return _instance;
    }

    private void setPropertyFileId(DriveId propertyFileId) {
        this.propertyFileId = propertyFileId;
    }

    public DriveId getPropertyFileId() {
        return propertyFileId;
    }

    public void setDataHelperExecutor(DriveDataHelperExecutor dataHelperExecutor) {
        this.dataHelperExecutor = dataHelperExecutor;
    }

    public DriveDataHelperExecutor getDataHelperExecutor() {
        return dataHelperExecutor;
    }

    /**
     * Requires propertyFileId to be set; pairs with decodeDriveIdFromString so the id can be kept
     * elsewhere as a string and restored.
     */
    public String getDriveFileIdStr(){
        return propertyFileId.encodeToString();
    }

    /**
     * Restoring the id lets putDataToDrive update the existing file without running
     * initDriveForThisApp first.
     */
    public void decodeDriveIdFromString(String driveIdString){
        setPropertyFileId(DriveId.decodeFromString(driveIdString));
    }

    private String getPropertyFileName() {
        return propertyFileName;
    }

    public void setPropertyFileName(String propertyFileName) {
        this.propertyFileName = propertyFileName;
    }

    /**
     * Only checks that a client was set, not that the account or folder can be reached.
     */
    public boolean isGoogleDriveAvailable() {
        return driveResourceClient != null;
    }

    /**
     * create drive for this app
     * Pull out data from drive which was save at previous time
     */
    public void initDriveForThisApp() {
        // Needs setDriveResourceClient and setPropertyFileName beforehand; both values are read
        // here and inside the callbacks.
        Task<DriveFolder> appFolderTask = driveResourceClient.getAppFolder();
        appFolderTask.addOnSuccessListener(new OnSuccessListener<DriveFolder>() {
            @Override
            public void onSuccess(final DriveFolder driveFolder) {
                // query the data file in app folder
                Query fileQuery = new Query.Builder().addFilter(
                        Filters.contains(SearchableField.TITLE, getPropertyFileName())).build();
                // The filter matches titles that contain the property file name, so a file with a
                // longer title holding that name can also match.
                Task<MetadataBuffer> queryTask = driveResourceClient.queryChildren(driveFolder, fileQuery);

                queryTask.addOnSuccessListener(new OnSuccessListener<MetadataBuffer>() {
                    @Override
                    public void onSuccess(MetadataBuffer metadataBuffer) {
                        // Read once here and captured by the read continuation, so replacing the
                        // executor afterwards does not affect this query.
                        final DriveDataHelperExecutor driveDataHelperExecutor = getDataHelperExecutor();
                        // With no match, only handleNoFileOnDrive is called; queryDriveFinished is
                        // not, and the id stays unset so a later putDataToDrive creates the file.
                        if (metadataBuffer.getCount() < 1) {
                            // the file do not exist in the drive
                            Log.e(TAG,"NO file in drive now");
                            if (driveDataHelperExecutor != null) {
                                driveDataHelperExecutor.handleNoFileOnDrive();
                            }
                        } else {
                            // get the drive file
                            Metadata metadata = metadataBuffer.get(0);
                            // When several files match, only the first buffer entry is used.
                            DriveFile file = metadata.getDriveId().asDriveFile();
                            // sync the drive file id
                            setPropertyFileId(file.getDriveId());

                            Task<DriveContents> openFileTask = driveResourceClient.openFile(file, DriveFile.MODE_READ_ONLY);
                            openFileTask.continueWithTask(new Continuation<DriveContents, Task<Void>>() {
                                @Override
                                public Task<Void> then(@NonNull Task<DriveContents> task) throws Exception {
                                    // retrieve the data from read stream
                                    DriveContents driveContents = task.getResult();
                                    // Lines are appended without separators, so line breaks in the
                                    // stored text are lost; "a\nb" reaches handleDataFromDrive as
                                    // "ab".
                                    BufferedReader reader = new BufferedReader(new InputStreamReader(driveContents.getInputStream()));
                                    StringBuilder stringBuilder = new StringBuilder();
                                    try{
                                        String line;
                                        while (( line = reader.readLine()) != null){
                                            stringBuilder.append(line);
                                        }
                                        if (driveDataHelperExecutor != null) {
                                            driveDataHelperExecutor.handleDataFromDrive(stringBuilder.toString());
                                        }
                                    }catch (IOException e){
                                        Log.e(TAG,"IOException while reading from the cloud stream",e);
                                    }

                                    // Read-only contents are released by discarding rather than
                                    // committing; queryDriveFinished still runs after an
                                    // IOException, but handleDataFromDrive does not.
                                    Task<Void> discardTask = getDriveResourceClient().discardContents(driveContents);
                                    if (driveDataHelperExecutor != null) {
                                        driveDataHelperExecutor.queryDriveFinished();
                                    }
                                    return discardTask;
                                }
                            });
                        } // end for else
                        // The file id was taken above, so the query's buffer is no longer needed.
                        metadataBuffer.release();
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.i(TAG,"File to query the data in app folder",e);
                    }
                });
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.i(TAG,"Failed to app folder in drive!",e);
            }
        });

    }

    /**
     * The choice depends on propertyFileId at call time; if this runs before the query in
     * initDriveForThisApp has stored the id, a second file with the same title is created.
     */
    public void putDataToDrive(String dataForDrive) {
        setDataToDrive(dataForDrive);
        if (getPropertyFileId() == null) {
            sendDataToDriveFirstTime();
        } else {
            sendUpdatedDataToDrive(getPropertyFileId().asDriveFile());
        }
    }

    private void sendDataToDriveFirstTime() {
        Task<DriveFolder> appFolderTask = driveResourceClient.getAppFolder();
        final Task<DriveContents> createContentsTask = driveResourceClient.createContents();
        final DriveDataHelperExecutor driveDataHelperExecutor = getDataHelperExecutor();
        // Waits for both the app folder and the empty contents so both results are ready in the
        // continuation; if either fails, getResult there throws and the chain ends in the failure
        // listener.
        Tasks.whenAll(appFolderTask, createContentsTask)
                .continueWithTask(new Continuation<Void, Task<DriveFile>>() {
                    @Override
                    public Task<DriveFile> then(@NonNull Task<Void> task) throws Exception {
                        DriveFolder parent = appFolderTask.getResult();
                        DriveContents contents = createContentsTask.getResult();

                        // now write data to contents
                        OutputStream outputStream = contents.getOutputStream();
                        String dataToSave = getDataToDrive();
                        String fileNameInDrive = getPropertyFileName();
                        Log.i(TAG,dataToSave);
                        // Uses the platform default charset; closing the writer flushes the text
                        // into the contents before createFile takes them.
                        Writer writer = new OutputStreamWriter(outputStream);
                        try {
                            writer.write(dataToSave);
                            writer.close();
                        } catch (IOException e) {
                            Log.e(TAG,"Failed to write data to drive at the first time",e);
                        }
                        // create metadata to change file name and mime type
                        MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                                .setTitle(fileNameInDrive)
                                .setMimeType("text/plain")
                                .setStarred(true)
                                .build();

                        // create file in the app folder
                        return getDriveResourceClient().createFile(parent, changeSet, contents);
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<DriveFile>() {
                    @Override
                    public void onSuccess(DriveFile driveFile) {
                        // Storing the new id makes later putDataToDrive calls rewrite this file
                        // instead of creating another.
                        setPropertyFileId(driveFile.getDriveId());
                        if (driveDataHelperExecutor != null) {
                            driveDataHelperExecutor.createNewFileOnDriveFinished();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.i(TAG,"Failed on writing data to drive at the first time",e);
                    }
                });
    }

    private void sendUpdatedDataToDrive(DriveFile file) {
        // Write-only mode replaces the file's contents with the text written below.
        Task<DriveContents> openTask = getDriveResourceClient().openFile(file, DriveFile.MODE_WRITE_ONLY);
        openTask.continueWithTask(new Continuation<DriveContents, Task<Void>>() {
            @Override
            public Task<Void> then(@NonNull Task<DriveContents> task) throws Exception {
                DriveContents driveContents = task.getResult();
                String dataToSave = getDataToDrive();
                Log.i(TAG,dataToSave);
                Writer writer = new OutputStreamWriter(driveContents.getOutputStream());
                try {
                    writer.write(dataToSave);
                    writer.close();
                } catch (IOException e) {
                    Log.e(TAG,"Failed to rewrite the updated file",e);
                }
                // A null change set commits the new contents and leaves the title and other
                // metadata unchanged.
                return getDriveResourceClient().commitContents(driveContents,null);
            }
        }).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.i(TAG,"Rewrite the updated file successfully");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.e(TAG,"Unable to update file",e);
            }
        });
    }

    /**
     * Callbacks: handleNoFileOnDrive when the query finds nothing, handleDataFromDrive then
     * queryDriveFinished after a read, and createNewFileOnDriveFinished after a first save;
     * rewriting an existing file reports through no callback.
     */
    public interface  DriveDataHelperExecutor{
        void createNewFileOnDriveFinished();
        void handleNoFileOnDrive();
        void handleDataFromDrive(String data);
        void queryDriveFinished();
    }

}
