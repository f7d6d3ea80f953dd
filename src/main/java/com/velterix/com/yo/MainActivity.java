package com.velterix.com.yo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * The main screen: a keyword box whose search action opens SearchFragment over it, and a way into
 * the downloads list. It keeps the keyword for SearchFragment and shows the video screen.
 */
public class MainActivity extends FragmentActivity {
    private String keyword;
    private EditText edt_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SearchFragment's rows hold SimpleDraweeViews, which need Fresco before they inflate.
        Fresco.initialize(this);
        setContentView(R.layout.activity_main);
        // A rebuilt SearchFragment, as after a rotation, searches this keyword again.
        if(savedInstanceState!=null) keyword = savedInstanceState.getString("keyword");
        edt_search = findViewById(R.id.edt_search);
        edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                String key = edt_search.getText().toString();
                if(i==EditorInfo.IME_ACTION_SEARCH && key.length()>0) {
                    keyword = key;
                    showFragment(SearchFragment.newInstance(key, null));
                }
                return false;
            }
        });
        findViewById(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, DownloadActivity.class));
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("keyword", keyword);
    }

    public String getKeyword() {
        return keyword;
    }

    public void gotoFragmentVideo(String videoId, String title, String link) {
        showFragment(VideoFragment.newInstance(title, link));
    }

    // Each screen goes over the main screen on the back stack, so back pops it.
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).addToBackStack(null).commit();
    }
}
