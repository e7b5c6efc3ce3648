/*
 * Shows the selected content's picture, title and description, downloads its file on request and
 * then turns the download button into an import button. A tap checks connectivity, then premium
 * status, then storage permission. After that, startDownload runs ContentDownloadTask with the URL
 * that the activity's urlProvider returns for the content's file name. On API 30 and above the
 * task hands the file to DownloadManager, and a broadcast receiver finishes the work; below that
 * the task streams the file itself and onPostExecute finishes. Both paths share the task's
 * filePath, the progress dialog and the two buttons held in fields.
 */
package app.fragments;

import utils.AppUtils;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.mineplex.pixelgun.cars.andvehicles.mods.R;
import com.mineplex.pixelgun.cars.andvehicles.mods.datamodel.MyContentFormat;
import com.mineplex.pixelgun.cars.andvehicles.mods.ui.activity.MainActivity;
import com.squareup.picasso.Picasso;

import crypto.CryptEditor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fragment that displays details about the selected content and downloads it when the download button is pressed
 */
public class DownloadFragment extends Fragment {
    private MainActivity activity;
    private View rootView;
    private Button moreModsButton, downloadButton;
    private ProgressDialog progressDialog;
    /**
     * Registered while the fragment is being constructed, because the Activity Result API requires
     * registration before the fragment is created. A grant starts the download; a denial shows a
     * toast and nothing is downloaded.
     */
    private ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                    new ActivityResultCallback<Boolean>() {
                        @Override
                        public void onActivityResult(Boolean isGranted) {


                            if (isGranted) {
                                Log.e("TAG", "onActivityResult: PERMISSION GRANTED");
                                //Try to download the content

                                startDownload();
                            } else {
                                Log.e("TAG", "onActivityResult: PERMISSION DENIED");
                                Toast.makeText(activity, activity.getString(R.string.no_permissions), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });


    /**
     * The dialog cannot be cancelled. Its only button repeats the network checks and, while the
     * device is still offline or restricted, opens a new copy of this same dialog, so the user
     * stays here until the connection returns.
     */
    private void showNoInternetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(activity.getString(R.string.
                no_internet_connection_title))
                .setMessage(activity.getString(R.string.
                        no_internet_conecttion_message))
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.try_again), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if (AppUtils.isNetworkAvailable(activity)) {
                                if (!AppUtils.isConnectionRestricted()) {
                                    checkPremiumAndStart();
                                } else {
                                    showNoInternetDialog();
                                }
                            } else {
                                showNoInternetDialog();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        builder.create().show();

    }

    /**
     * On API 23 and above (above LOLLIPOP_MR1) the permission is requested at runtime and the flow
     * continues in permissionLauncher's callback. Older versions grant it at install, so the
     * download starts at once.
     */
    private void requestStoragePermission() {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            } else {
                //Try to download the content
                startDownload();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing when offline or restricted. Callers have already checked, so this only matters
     * if the connection drops between that check and the permission answer.
     */
    private void startDownload() {
        try {
            if (AppUtils.isNetworkAvailable(activity)) {

                if (!AppUtils.isConnectionRestricted()) {

                    String contentName = this.activity.selectedContent.getFileName();

                    String urlToDownload = this.activity.urlProvider.getDownloadUrl(contentName);


                    new ContentDownloadTask().execute(urlToDownload);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Free content goes straight to the permission step. Premium content does so only for
     * subscribers; everyone else gets a dialog whose OK button opens SubscriptionFragment.
     */
    private void checkPremiumAndStart() {

        if (this.activity.selectedContent.isPremium()) {

            if (this.activity.subscribed) {
                //Premium

                requestStoragePermission();

            } else {
                //No premium
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.activity);
                dialogBuilder.setTitle(this.activity.getString(R.string.premium_content_title));
                dialogBuilder.setMessage(this.activity.getString(R.string.description_suscribe));
                dialogBuilder.setPositiveButton(this.activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        activity.showFragment(new SubscriptionFragment(), false);

                    }
                });


                AlertDialog alert = dialogBuilder.create();
                alert.show();

            }
        } else {
            requestStoragePermission();
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Stored here as well as in onCreateView, so the permission callback and the dialogs can
        // reach the activity.
        this.activity = (MainActivity) activity;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_download, container, false);


        ImageView pictureImageView;
        TextView titleTextView, descriptionTextView;

        this.activity = ((MainActivity) getActivity());

        // Without a selected content there is nothing to show, so MainActivity is started again,
        // the current one is finished and the empty view is returned.
        if (this.activity == null || this.activity.selectedContent == null) {

            if (this.activity != null) {
                startActivity(new Intent(this.activity, MainActivity.class));
                this.activity.finish();
            }
            return rootView;
        }
        pictureImageView = rootView.findViewById(R.id.imageViewPictureDetail);
        titleTextView = rootView.findViewById(R.id.textViewTitleDetail);
        descriptionTextView = rootView.findViewById(R.id.textViewDescriptionDetail);
        downloadButton = rootView.findViewById(R.id.buttonDownload);
        moreModsButton = rootView.findViewById(R.id.buttonMoreMods);

        // The stored image URL goes through CryptEditor.decrypt, using an editor built from the
        // unity_ads string resource, before Picasso loads it.
        CryptEditor cryptEditor =
                new CryptEditor(activity.getString(R.string.unity_ads));

        String urlToLoad = cryptEditor.decrypt(
                this.activity.selectedContent.getImageUrl());

        Picasso.get()
                .load(urlToLoad)
                .into(pictureImageView);
        titleTextView.setText(this.activity.selectedContent.getTitle());
        descriptionTextView.setText(this.activity.selectedContent.getDescription());

        // One dialog serves the whole download. It spins without a percentage and cannot be
        // cancelled, so only the task or the receiver dismisses it.
        progressDialog = new ProgressDialog(this.activity);
        progressDialog.setMessage(this.activity.getString(R.string.downloading));
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);


        moreModsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                activity.showFragment(new ContentListFragment(), true);
            }
        });
        // Same checks as the retry dialog. When a download succeeds, this listener is replaced and
        // the button imports the file instead.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isNetworkAvailable(activity)) {
                    if (!AppUtils.isConnectionRestricted()) {
                        checkPremiumAndStart();
                    } else {
                        showNoInternetDialog();
                    }
                } else {
                    showNoInternetDialog();
                }

            }
        });


        return rootView;
    }


    /**
     * Runs one download. filePath holds the bare file name until the download finishes and then
     * the full path used for import, and downloadId ties the DownloadManager broadcast to this
     * task.
     */
    class ContentDownloadTask extends AsyncTask<String, Integer, String> {

        private PowerManager.WakeLock wakeLock;
        private String filePath;
        private long downloadId;


        /**
         * Registered in doInBackground before the request is enqueued, so a completion broadcast
         * cannot arrive before the receiver exists.
         */
        BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Only this task's download counts; its broadcast comes once, so the receiver goes.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                activity.unregisterReceiver(this);

                DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
                // A missing row, or any status other than successful, counts as failure: an error
                // toast is shown, the dialog is dismissed and the button stays a download button.
                boolean successful = cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(
                        DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
                cursor.close();
                if (!successful) {
                    Toast.makeText(activity, activity.getString(R.string.download_error), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                    return;
                }

                String path = Environment.getExternalStorageDirectory().getAbsolutePath();


                // Example: for a URL ending in /files/pack.mcaddon, filePath changes from
                // pack.mcaddon to the external storage root plus /Download/pack.mcaddon. That is
                // the same place setDestinationInExternalPublicDir asked DownloadManager to write.
                filePath = path + "/Download/" + filePath;

                // Always true here, since the receiver is only registered on API 30 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Toast.makeText(activity, activity.getString(R.string.content_downloaded), Toast.LENGTH_SHORT).show();

                    downloadButton.setText(activity.getString(R.string.import_addon));
                    downloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {

                                openDownloadedContent();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    progressDialog.dismiss();
                }

            }
        };

        /**
         * Joins path and directoryName as given, so the caller supplies the separator. mkdirs runs
         * only when no directory exists there, and its result is not checked.
         */
        private void createDirectory(String directoryName, String path) {
            File file = new File(path + directoryName);


            if (!file.isDirectory()) {
                file.mkdirs();
            }
        }


        /**
         * Returns null on success, or an error text for onPostExecute. On API 30 and above,
         * success only means the request was queued.
         */
        @Override
        protected String doInBackground(String... sUrl) {

            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(sUrl[0]));

                    request.addRequestHeader("Accept", "application/*");


                    // The file name is the URL's last segment after a slash, including any query
                    // string.
                    String[] bits = sUrl[0].split("/");
                    filePath = bits[bits.length - 1];

                    // Download file in this location
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filePath);

                    activity.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

                    DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                    downloadId = manager.enqueue(request);


                } else {
                    // Below API 30 the file is streamed by hand into the Download folder under the
                    // external storage root.
                    connection = (HttpURLConnection) new URL(sUrl[0]).openConnection();
                    connection.connect();

                    // expect HTTP 200 OK, so we don't mistakenly save error report
                    // instead of the file
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        // This text is appended to the download_error message in the toast shown
                        // by onPostExecute.
                        return "Server returned HTTP " + connection.getResponseCode()
                                + " " + connection.getResponseMessage();
                    }

                    // this will be useful to display download percentage
                    // might be -1: server did not report the length
                    int fileLength = connection.getContentLength();

                    // download the file
                    input = connection.getInputStream();

                    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                    String[] bits = sUrl[0].split("/");
                    String lastOne = bits[bits.length - 1];

                    path = path + "/Download/" + lastOne;
                    // Makes sure the Download folder exists before the output stream is opened
                    // inside it.
                    createDirectory("/Download/", Environment.getExternalStorageDirectory().getAbsolutePath());


                    File file = new File(path);


                    output = new FileOutputStream(file);

                    // Copies in 4096-byte chunks. Progress is published only when the server sent
                    // a length: for example, 2048 of 8192 bytes gives 2048*100/8192 = 25. total is
                    // a long, so total*100 cannot overflow an int.
                    byte data[] = new byte[4096];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1 ) {

                        // stop if the task was cancelled
                        if (isCancelled()) {
                            // After a cancel the loop ends with count not equal to -1, so filePath
                            // is not set to the partial file.
                            input.close();
                            break;
                        }
                        total += count;
                        // publishing the progress....

                        if (fileLength > 0) // only if total length is known
                            publishProgress((int) (total * 100 / fileLength));
                        output.write(data, 0, count);
                    }
                    // remember the file only when it was read completely
                    if (count == -1) {
                        filePath = path;
                    }
                }
            } catch (Exception e) {
                // Any failure, such as a malformed URL or a storage error, becomes the string
                // result instead of propagating.
                return e.toString();
            } finally {
                // The streams are closed and the connection is released on every exit path,
                // including the early HTTP error return.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();

                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        /**
         * Skins are not imported and only get an informational toast. Other formats go to the
         * import handler; if no handler is found, a toast is shown and the list opens again.
         */
        public void openDownloadedContent() {

            //Open content

            try {
                if (!activity.selectedContent.getFormat().equals(MyContentFormat.SKIN)) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setType("file/*");

                        // Below API 30 the full file path is passed in a minecraft import URI.
                        intent.setData(Uri.parse("minecraft://?import=" + filePath));

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);


                    } else {

                        // On API 30 and above the file path is opened with the package at index 2
                        // of AppUtils.PACKAGE_NAMES.
                        AppUtils.openWithPackage(activity, AppUtils.PACKAGE_NAMES[2], Uri.parse(filePath));

                    }
                } else {
                    Toast.makeText(activity, activity.getString(R.string.skin_folder_info),
                            Toast.LENGTH_LONG).show();

                }
            } catch (ActivityNotFoundException anfe) {
                Toast.makeText(activity, activity.getString(R.string.mcpe_not_installed),
                        Toast.LENGTH_LONG).show();
                activity.showFragment(new ContentListFragment(), true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        /**
         * On API 30 and above this runs right after the request is queued. The dialog therefore
         * stays up, and the receiver updates the button instead.
         */
        @Override
        protected void onPostExecute(String result) {


            // Releases the lock taken in onPreExecute, on both API paths.
            this.wakeLock.release();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {

                if (result != null) {
                    Toast.makeText(activity, activity.getString(R.string.download_error) + result, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, activity.getString(R.string.content_downloaded), Toast.LENGTH_SHORT).show();

                    downloadButton.setText(activity.getString(R.string.import_addon));
                    downloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                openDownloadedContent();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }

                progressDialog.dismiss();
            }
            // Non-subscribers get an interstitial after every attempt, failed or not, and the
            // more-mods button then becomes visible.
            if (!activity.subscribed) {
                activity.showInterstitial();

            }
            moreModsButton.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            progressDialog.setIndeterminate(true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            // A partial lock keeps the CPU running with the screen off and is tagged with this
            // class's name.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            wakeLock.acquire();
            progressDialog.show();
        }
    }

}
