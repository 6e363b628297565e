/*
 * Shows image search results for the name passed in the launching intent as a thumbnail grid with
 * an ad banner. SearchTask fetches a page on a background thread and shows a progress dialog
 * meanwhile. It then appends the page to the shared items list, which the adapter reads to build
 * cells whose images ImageLoader fills in. onClick loads further pages, and tapping a cell opens
 * DetailActivity with that item's link.
 */
package com.garbetra.girlsinger.worldcup.wallpaper;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.admixer.AdInfo;
import com.admixer.AdView;
import com.garbetra.boysinger.worldcup.R;
import com.garbetra.girlsinger.worldcup.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class WallPaperMainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private GridView gridView;
    private List<WallPaperItem> items;
    private WallPaperAdapter adapter;
    String gameName;
    /**
     * Kept so onClick can tell whether the last page request has finished.
     */
    private AsyncTask<String, Boolean, List<WallPaperItem>> searchTask;

    /**
     * Fetches the next page and appends it. The start index comes from the current list size, so
     * repeated calls page forward instead of reloading; a tap while a page is still loading is
     * ignored, as that page is not appended yet.
     */
    public void onClick(View v) {
        if (searchTask.getStatus() == AsyncTask.Status.FINISHED) {
            searchTask = new SearchTask().execute(gameName);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaper_main);

        // This extra is the search keyword for every page.
        gameName = getIntent().getStringExtra("GAME_INFO_NAME");

        AdInfo adInfo = new AdInfo("YOUR_ADMIXER_MEDIA_KEY");
        AdView adView = (AdView)findViewById(R.id.ads);
        adView.setAdInfo(adInfo,this);
        adView.setAdAnimation(AdView.AdAnimation.BottomSlide);

        items = new ArrayList<WallPaperItem>();
        gridView = (GridView)findViewById(R.id.gridView1);
        gridView.setOnItemClickListener(this);

        adapter = new WallPaperAdapter();
        gridView.setAdapter(adapter);

        items.clear();
        // The list is empty here, so the first page is requested with start index 1.
        searchTask = new SearchTask().execute(gameName);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, DetailActivity.class);
        // position indexes items directly, because the adapter maps cell positions one to one onto
        // the list.
        intent.putExtra("link", items.get(position).link);
        startActivity(intent);
    }

    class SearchTask extends AsyncTask<String, Boolean, List<WallPaperItem>> {
        private ProgressDialog progressDialog;

        protected List<WallPaperItem> searchImages(String... params) {
            // Runs showProgress on the UI thread before the network call, which opens the progress
            // dialog.
            publishProgress(true);
            String query = params[0];
            List<WallPaperItem> results;
            try {
                // The API's start index is 1-based: with 50 items already loaded, the next request
                // starts at 51.
                results = NaverImageSearch.search(query, items.size()+1);
            } catch (Exception e) {
                DebugLog.instance.error("WallPaper", e.getMessage(), e);
                results = new ArrayList<WallPaperItem>(0);
            }
            return results;
        }

        protected void showResults(List<WallPaperItem> results) {
            setProgressBarIndeterminateVisibility(false);
            if( progressDialog != null ) {
                progressDialog.cancel();
            }
            // Appends rather than replaces, so earlier pages stay in the grid.
            for(WallPaperItem item : results) {
                items.add(item);
            }
            adapter.notifyDataSetChanged();
        }

        protected void showProgress(Boolean... values) {
            setProgressBarIndeterminateVisibility(values[0]);
            progressDialog = ProgressDialog.show(WallPaperMainActivity.this, "", "Search..");
        }

        @Override
        protected List<WallPaperItem> doInBackground(String... params) {
            return searchImages(params);
        }

        @Override
        protected void onPostExecute(List<WallPaperItem> results) {
            showResults(results);
        }

        @Override
        protected void onProgressUpdate(Boolean... values) {
            showProgress(values);
        }
    }

    class WallPaperAdapter extends BaseAdapter {

        /**
         * One loader per adapter, so its hard cache lives as long as the adapter; the soft cache
         * is shared statically.
         */
        private ImageLoader loader = new ImageLoader();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // Only freshly inflated cells get a ViewHolder; recycled cells reuse the one stored in
            // their tag, so findViewById runs once per cell.
            if(convertView == null) {
                LayoutInflater vi = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.wallpaper_item , parent, false);
                holder = new ViewHolder();
                holder.imageView = (ImageView)convertView.findViewById(R.id.wallPaperImageView);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder)convertView.getTag();
            }
            // A recycled cell's ImageView may still have a download pending for its previous item;
            // display cancels it when the URL differs.
            loader.display(items.get(position).thumbnailUrl, holder.imageView);
            return convertView;
        }

        private class ViewHolder {
            ImageView imageView;
        }

    }
}
