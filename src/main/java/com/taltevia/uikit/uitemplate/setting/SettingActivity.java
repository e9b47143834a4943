package com.taltevia.uikit.uitemplate.setting;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.taltevia.uikit.uitemplate.R;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

public class SettingActivity extends RxAppCompatActivity {

    /**
     * Static so the views given to createIntent reach the new instance. It survives recreation and
     * is cleared only when the activity really finishes.
     */
    private static ReplaySubject<List<View>> pendingViews;

    /**
     * Must be called before the activity starts, otherwise onCreate finds no views and closes.
     */
    public static Intent createIntent(Context context, List<View> views) {
        pendingViews = ReplaySubject.create();
        pendingViews.onNext(views);
        return new Intent(context, SettingActivity.class);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.label_setting);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the process was killed, the views given to createIntent are gone: the screen
        // closes, back to the one that opened it.
        if (pendingViews == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_setting);
        setupToolbar();
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.view_group);
        // Bound to DESTROY, so this chain stops with this instance and a recreated one subscribes
        // again.
        pendingViews
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .flatMap(Observable::fromIterable)
                .subscribe(viewGroup::addView);
    }

    @Override
    protected void onDestroy() {
        // A destroy for a configuration change keeps the pending views for the next instance,
        // taken out of this instance's view group so that the next one can add them.
        if (isFinishing()) {
            pendingViews = null;
        } else {
            ((ViewGroup) findViewById(R.id.view_group)).removeAllViews();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity, and every item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
