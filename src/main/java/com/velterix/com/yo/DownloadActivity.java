/*
 * Lists every entry in the VideoDownloads folder on external storage, each with a video thumbnail,
 * and opens a tapped file in another app through a content URI. onCreate wires the views and
 * adapter and then starts GetVideos. GetVideos builds the list off the UI thread with
 * getDownloadedFiles, and its onPostExecute swaps that list into files so the adapter re-reads it.
 * The files field is shared by the adapter and the click handler, and it is replaced only on the
 * UI thread. The back button just finishes the activity.
 */
package com.velterix.com.yo;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class DownloadActivity extends Activity {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Authority passed to FileProvider.getUriForFile; it must match a FileProvider declared for
     * the app, or getUriForFile throws.
     */
    private static final String SHARED_PROVIDER_AUTHORITY = "com.yo.downloader.downloadvideo.myfileprovider";

    private String mParam1;
    private String mParam2;
    /**
     * Rows shown by the list. GetVideos replaces the whole list, and it becomes null when the
     * folder is missing or cannot be listed.
     */
    private ArrayList<Video> files = new ArrayList<Video>();
    private FileDownloadedAdapter adapter;
    /**
     * Appended directly to the external storage root, so it needs both slashes: a root of
     * "/storage/emulated/0" gives "/storage/emulated/0/VideoDownloads/".
     */
    private String FolderDownload = "/VideoDownloads/";
    private ImageView btn_back;
    private ProgressBar progressBar;
    private TextView txt_novideo,txt_loading;
    private ListView lst_video;

    /**
     * One list row. icon is null when no frame could be extracted, for example for a non-video
     * file.
     */
    class Video
    {
        File file;
        Bitmap icon;
    }
    private class FileDownloadedAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // files is null after a missing folder, so the count falls back to zero instead of
            // throwing.
            return files == null ? 0 : files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler indexes by position and ignores the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A row view is inflated and its children cached in a Holder only on first use;
            // recycled views reuse the Holder from their tag.
            if(convertView==null)
            {
                holder = new Holder();
                convertView = LayoutInflater.from(DownloadActivity.this).inflate(R.layout.item_downloaded,null);
                holder.image = convertView.findViewById(R.id.image);
                holder.name = convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            }
            else
            {
                holder =(Holder) convertView.getTag();
            }
            Video video = (Video)getItem(position);
            // A null icon clears the image, so a recycled row does not keep the previous file's
            // thumbnail.
            holder.image.setImageBitmap(video.icon);
            holder.name.setText(video.file.getName());
            return convertView;
        }
        class Holder
        {
            ImageView image;
            TextView name;
        }
    }

    // Loads the downloaded videos and their thumbnails off the UI thread
    private class GetVideos extends AsyncTask<String,Void,String>
    {
        // Filled off the UI thread; the adapter's list changes only on the UI thread.
        private ArrayList<Video> found;

        @Override
        protected String doInBackground(String... strings) {
            // Thumbnail extraction decodes each file, so the whole scan runs here and never on the
            // UI thread.
            found = getDownloadedFiles();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The new list is assigned before notifying, so getCount and getView read the finished
            // list; found may be null.
            files = found;
            adapter.notifyDataSetChanged();
            adapter.notifyDataSetInvalidated();
            progressBar.setVisibility(View.INVISIBLE);
            txt_loading.setVisibility(View.INVISIBLE);
            // The "no video" text covers both a missing or unreadable folder (null) and an empty
            // one.
            if(files==null || files.size()==0)
                txt_novideo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_download);
        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });
        progressBar = findViewById(R.id.progressBar);
        txt_novideo = findViewById(R.id.txt_novideo);
        txt_loading = findViewById(R.id.txt_loading);
        lst_video = findViewById(R.id.lst_video);
        adapter = new FileDownloadedAdapter();
        lst_video.setAdapter(adapter);
        lst_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes files directly. The file is wrapped in a content URI so the
                // viewing app can read it through the provider rather than by raw path.
                Uri uri = FileProvider.getUriForFile(DownloadActivity.this, SHARED_PROVIDER_AUTHORITY, files.get(i).file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "video/*");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        });
        // Started last because onPostExecute uses the adapter, progress bar and text views, which
        // must already be set.
        new GetVideos().execute();
        Log.e("a","onCreate");
    }

    /**
     * Opens the system downloads screen through DownloadManager.ACTION_VIEW_DOWNLOADS.
     */
    private void openFolder()
    {
        Log.e("a","openfolder");
        Intent i = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
        startActivity(i);
    }
    /**
     * Returns one Video per folder entry, or null when the folder does not exist. Entries are not
     * filtered, so subfolders and non-video files also get rows.
     */
    private ArrayList<Video> getDownloadedFiles()
    {
        File dir = new File(Environment.getExternalStorageDirectory().toString()+FolderDownload);
        ArrayList<Video> lstFile=new ArrayList<Video>();
        if(dir.exists()) {
            File flist[] = dir.listFiles();
            // A folder that cannot be listed gives null, and is shown as having no videos.
            if(flist==null) return null;
            for(int i=0; i< flist.length; i++)
            {
                Video video = new Video();
                video.file = flist[i];
                // MINI_KIND asks for the smaller thumbnail. The files are decoded one after
                // another, so loading time grows with the number of files.
                video.icon = ThumbnailUtils.createVideoThumbnail(flist[i].getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
                lstFile.add(video);
            }
            return lstFile;
        }else return null;
    }
    /**
     * Called by the back button; it only closes this activity.
     */
    public void onBack() {
        finish();
    }

}
