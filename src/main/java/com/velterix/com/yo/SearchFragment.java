/*
 * Searches Dailymotion by keyword, scrapes the result page with Jsoup, and lists the results with
 * preview image, title, length, date and views. The host activity must be a MainActivity: the
 * first keyword comes from its getKeyword, and a tapped row is passed to its gotoFragmentVideo
 * with id, title and link. Each search runs GetSearchVideo. Its parseHtml fills a private list in
 * the background, and its onPostExecute copies that list into arrVideo on the UI thread, where
 * VideoAdapter reads it. A keyboard search clears the list and shows a progress overlay, which
 * onPostExecute hides. Back pops the fragment back stack.
 */
package com.velterix.com.yo;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SearchFragment extends Fragment{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Set only when the host implements the interface and cleared on detach, so onButtonPressed
     * checks it for null.
     */
    private OnFragmentInteractionListener mListener;
    private ListView lst_video;
    private VideoAdapter adapter;
    /**
     * Read by the adapter and the row click handler. It is cleared and refilled only on the UI
     * thread, in the editor action and in onPostExecute.
     */
    private ArrayList<Video> arrVideo = new ArrayList<Video>();
    private EditText edt_keyword;
    private ImageView btn_back;
    private RelativeLayout rl_progress;
    /**
     * Stores both strings in the argument bundle so they survive fragment recreation; onCreate
     * reads them back.
     */
    public static SearchFragment newInstance(String param1, String param2) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built without newInstance; the two fields then
        // stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        rl_progress = view.findViewById(R.id.rl_progress);
        edt_keyword = view.findViewById(R.id.edt_keyword);
        // The cast requires a MainActivity host; any other host makes this throw
        // ClassCastException.
        edt_keyword.setText(((MainActivity)getActivity()).getKeyword());
        edt_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action starts a query; other editor actions fall
                // through.
                if(i==EditorInfo.IME_ACTION_SEARCH)
                {
                    String key = edt_keyword.getText().toString();
                    // An empty box starts no search and leaves the current results in place.
                    if(key!=null && key.length()>0) {
                        rl_progress.setVisibility(View.VISIBLE);
                        // Clearing and notifying before the task starts empties the list at once,
                        // so old results do not show while the new page loads.
                        arrVideo.clear();
                        adapter.notifyDataSetChanged();
                        new GetSearchVideo().execute(key);
                        // Hides the soft keyboard so the result list is not covered.
                        InputMethodManager in = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        in.hideSoftInputFromWindow(edt_keyword.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                // Returning false marks the action as not consumed, so default editor handling
                // still runs.
                return false;
            }
        });
        btn_back = view.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });
        lst_video = view.findViewById(R.id.lst_dailymotion_video);
        adapter = new VideoAdapter();
        lst_video.setAdapter(adapter);
        lst_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Position i indexes arrVideo directly; fields the scrape did not find are passed on
            // as null.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ((MainActivity)getActivity()).gotoFragmentVideo(arrVideo.get(i).videoId,arrVideo.get(i).title,arrVideo.get(i).link);
            }
        });
        // The first search uses the activity's keyword and does not touch the list or the overlay
        // first.
        new GetSearchVideo().execute(((MainActivity)getActivity()).getKeyword());
        return view;
    }

    /**
     * Forwards the URI to the host only when a listener is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is optional; a host that does not implement it simply gets no callbacks.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment keeps no reference to the old activity.
        mListener = null;
    }
    /**
     * Implemented by a host activity to receive onButtonPressed calls.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    private class GetSearchVideo extends AsyncTask<String,Void,String>
    {
        // Filled off the UI thread; the list's own items change only on the UI thread.
        private ArrayList<Video> found = new ArrayList<Video>();

        @Override
        protected String doInBackground(String... strings) {
            // Only the first argument is used as the keyword.
            String keyword = strings[0];
            // The keyword is URL-encoded into the path, so "cat videos" gives
            // ".../search/cat%20videos/1". Only the first page of results is requested.
            String url = "http://www.dailymotion.com/vn/relevance/search/"+Uri.encode(keyword)+"/1";
            // parseHtml appends to found. A failed fetch leaves found empty, so an empty list is
            // shown.
            parseHtml(url);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Tasks end in the order they started, so the last search's rows are the ones kept.
            arrVideo.clear();
            // found is created with the task and is never null, so addAll always has a list to
            // copy.
            arrVideo.addAll(found);
            Log.e("a",arrVideo.size()+"...............");
            // The overlay is hidden whatever the outcome, because a failed fetch also reaches
            // here.
            rl_progress.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            adapter.notifyDataSetInvalidated();
        }

        // Scrapes the search result page and fills found with one entry per result item
        private void parseHtml(String url)
        {
            try {
                // Jsoup appends the query data to the GET URL and sends a fixed cookie. The 3000
                // ms timeout raises an IOException, which the catch below handles.
                Document doc =Jsoup.connect(url).data("query", "Java")
                        .userAgent("Mozilla")
                        .cookie("auth", "token")
                        .timeout(3000)
                        .get();
                // Results are taken only from the "row" descendants of the element with id
                // "content". A page without it, such as an error page, gives no results.
                Element div_content = doc.getElementById("content");
                // The existing comment's case: a page with no "content" element leaves found
                // empty.
                if(div_content==null) return;
                Elements content = div_content.getElementsByClass("row");
                Log.e("a",content.select("div[class=js-list-list col-8]").size()+" "+doc.title()+"..");
                // In Jsoup, [class=...] compares the whole attribute string exactly, spacing and
                // order included. A class that is added, dropped or reordered on the page makes
                // the selector match nothing.
                for (Element div_listitem:content.select("div[class=js-list-list col-8]")) {
                    Log.e("a",div_listitem.select("div[class=sd_video_listitem media mrg-btm-xl js-item ]").size()+" .....");
                    // The trailing space inside the quoted value is part of the exact match.
                    for(Element div_item:div_listitem.select("div[class=sd_video_listitem media mrg-btm-xl js-item ]")) {
                        Video video = new Video();
                        // Jsoup's attr returns an empty string, not null, when the attribute is
                        // missing.
                        video.videoId = div_item.attr("data-video-id");
                        Log.e("a",video.videoId+"++");
                        String id ;
                        Elements a_class,div_preview = div_item.select("div[class=sd_video_preview media-img mrg-end-lg span-3]");
                        if(div_preview.size()>0)
                        {
                            id = div_preview.get(0).attr("data-id");
                            // The link's class embeds the preview's data-id: a data-id of "abc"
                            // gives the selector "a[class=id_abc preview_link js-track ]".
                            a_class = div_preview.get(0).select("a[class=id_"+id+" preview_link js-track ]");
                            if(a_class.size()>0){
                                // text() gives an empty string when no duration badge matches.
                                video.length = a_class.get(0).select("div[class=badge badge--duration]").text();
                                Log.e("a",video.length+"++");
                                Elements img_preview = a_class.select("img[class=preview]");
                                if(img_preview.size()>0){
                                    video.title = img_preview.get(0).attr("title");
                                    video.image = img_preview.get(0).attr("data-src");
                                    Log.e("a",video.title+"++");
                                    Log.e("a",video.image+"+++++++++++++++++++++++");
                                }
                            }
                        }
                        Elements div_media = div_item.select("div[class=media-block]");
                        if(div_media.size()>0)
                        {
                            Elements h3_title = div_media.get(0).select("h3[class=title]");
                            if(h3_title.size()>0) {
                                Element a = h3_title.get(0).select("a").first();
                                if (a != null) {
                                    // absUrl resolves a relative href against the page URL and
                                    // returns an empty string when it cannot make it absolute.
                                    video.link = a.absUrl("href");
                                    Log.e("a", video.link + "++");
                                }
                            }
                            Elements div_owner = div_media.get(0).select("div[class=owner]");
                            if(div_owner.size()>0)
                            {
                                Elements span_date = div_owner.get(0).select("span[class=date]");
                                if(span_date.size()>0)
                                {
                                    video.time = span_date.get(0).text();
                                    Log.e("a",video.time+"++");
                                }
                            }
                            Elements div_views = div_media.get(0).select("div[class=views]");
                            if(div_views.size()>0)
                            {
                                video.view = div_views.get(0).text();
                                Log.e("a",video.view+"++");
                            }
                        }
                        // Each matched item is added even when its preview or media block is
                        // missing; those fields then stay null.
                        found.add(video);
                    }
                }
            } catch (IOException e) {
                // The exception is only printed; found stays empty and onPostExecute still runs.
                e.printStackTrace();
            }
        }
    }
    private class GetVideo extends AsyncTask<String,Void,String>
    {

        @Override
        protected String doInBackground(String... strings) {
            String videoId = strings[0];
            String ID = "x4kdjfs";
            String url = "http://www.dailymotion.com/embed/video/"+ID+"?autoPlay=1";
            parseHtml(url);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

        }

        private void parseHtml(String url)
        {
            Log.e("a",url);
            try {
                Element video_ele = Jsoup.connect(url).data("query", "Java")
                        .userAgent("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36")
                        .cookie("auth", "token")
                        .timeout(3000)
                        .get().getElementsByClass("dmp_VideoView-content").first();
                if(video_ele!=null)
                {
                    String video_link = video_ele.absUrl("src");
                    Log.e("a","Video link: "+video_link+" "+video_ele.outerHtml());
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Builds rows straight from arrVideo by position.
     */
    class VideoAdapter extends BaseAdapter
    {

        @Override
        public int getCount() {
            // arrVideo is created with the fragment and is only cleared or refilled, so the count
            // never sees null.
            return arrVideo.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns null for every row; getView and the click handler read arrVideo directly.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder;
            // A row is inflated and its five views cached in a Holder only on first use; recycled
            // rows reuse the tag.
            if(view==null)
            {
                holder = new Holder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_videosearch,null);
                holder.image = view.findViewById(R.id.image);
                holder.time = view.findViewById(R.id.time);
                holder.title = view.findViewById(R.id.title);
                holder.length = view.findViewById(R.id.length);
                holder.view=view.findViewById(R.id.view);
                view.setTag(holder);
            }else {
                holder = (Holder) view.getTag();
            }
            // The image is set only when a preview URL was scraped. A null string is never parsed,
            // and a recycled row then drops the image it showed.
            if(arrVideo.get(i).image!=null) {
                Uri uri = Uri.parse(arrVideo.get(i).image);
                holder.image.setImageURI(uri);
            } else {
                holder.image.setImageURI((Uri) null);
            }
            // Fields the scrape did not find are null, and setText(null) shows them as empty text.
            holder.length.setText(arrVideo.get(i).length);
            holder.title.setText(arrVideo.get(i).title);
            holder.time.setText(arrVideo.get(i).time);
            holder.view.setText(arrVideo.get(i).view);
            return view;
        }
        class Holder
        {
            SimpleDraweeView image;
            TextView title,time,length,view;
        }
    }
    /**
     * Pops the top entry of the activity's support back stack; with an empty stack the call does
     * nothing.
     */
    public void onBack() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        fm.popBackStack();
    }
    /**
     * One scraped search result. Each field holds the page's text or attribute as found, and stays
     * null when that part of the item was absent.
     */
    class Video
    {
        String videoId,length,link,title,image,art,time,view;
    }
}
