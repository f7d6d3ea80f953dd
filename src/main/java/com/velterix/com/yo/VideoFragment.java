/*
 * Shows one video: newInstance packs the title and page link into the argument bundle, onCreate
 * reads them back into fields, and onCreateView puts the title in a text view and loads the link
 * in a WebView with JavaScript on.
 */
package com.velterix.com.yo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * The video screen: shows a search result's title and loads its page in a WebView.
 */
public class VideoFragment extends Fragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_LINK = "link";
    private String mTitle;
    private String mLink;

    /**
     * Values travel in the argument bundle, not a constructor, because the framework rebuilds
     * fragments with the no-argument constructor and restores only their arguments.
     */
    public static VideoFragment newInstance(String title, String link) {
        VideoFragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_LINK, link);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as when built directly instead of through newInstance, both fields
        // stay null.
        if (getArguments() != null) {
            mTitle = getArguments().getString(ARG_TITLE);
            mLink = getArguments().getString(ARG_LINK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        ((TextView)view.findViewById(R.id.txt_title)).setText(mTitle);
        WebView web_video = view.findViewById(R.id.web_video);
        web_video.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps page navigation inside this WebView instead of handing links
        // to an outside browser.
        web_video.setWebViewClient(new WebViewClient());
        web_video.loadUrl(mLink);
        return view;
    }
}
