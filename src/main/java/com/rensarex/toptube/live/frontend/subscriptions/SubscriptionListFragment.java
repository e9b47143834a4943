/*
 * Shows the signed-in user's YouTube subscriptions page by page and keeps the list in step with
 * subscribe and unsubscribe events. Building the view starts the first page request and an event
 * stream, and both are bound to the view's lifetime. For each page it runs silent sign-in, turns
 * the account into a credential, fetches on an IO thread and handles the answer on the main
 * thread. The first answer creates the adapter and later ones append to it. The saved page token
 * links one request to the next, and the adapter's scroll-to-bottom callback asks for the
 * following page.
 */
package com.rensarex.toptube.live.frontend.subscriptions;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltevia.util.common.DimensionUtils;
import com.taltevia.util.common.ErrorHandler;
import com.taltevia.uikit.uitemplate.recyclerview.BaseRecyclerViewAdapter;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.services.youtube.model.Subscription;
import com.google.api.services.youtube.model.SubscriptionListResponse;
import com.rensarex.toptube.live.BaseFragment;
import com.rensarex.toptube.live.R;
import com.rensarex.toptube.live.backend.events.BackendEvent;
import com.rensarex.toptube.live.backend.events.EventBus;
import com.rensarex.toptube.live.backend.google.auth.GoogleAuthManager;
import com.rensarex.toptube.live.backend.google.youtube.api.YouTubeClient;
import com.rensarex.toptube.live.backend.google.youtube.channel.YouTubeChannelActivity;
import com.rensarex.toptube.live.frontend.RecyclerViewWrapper;
import com.rensarex.toptube.live.frontend.decoration.SpacingItemDecoration;
import com.rensarex.toptube.live.frontend.dialog.SubscribeEvent;
import com.rensarex.toptube.live.frontend.dialog.SubscriptionDialogs;
import com.rensarex.toptube.live.frontend.dialog.UnsubscribeEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment showing the subscription list
 */
public class SubscriptionListFragment extends BaseFragment {
    /**
     * Set in onCreateView, and every other method here assumes that has run.
     */
    private RecyclerViewWrapper recyclerView;
    /**
     * Holds the token of the page after the last one shown, taken from each response. It is null
     * before the first load and once the last page has arrived.
     */
    private String nextPageToken;
    /**
     * The latest page request; disposed once it has answered.
     */
    private Disposable pageRequest;

    /**
     * The page size is fixed at 30 per request, and the token picks which page.
     */
    private static SingleSource<SubscriptionListResponse> fetchSubscriptions(String nextPageToken, GoogleAccountCredential credential) {
        return YouTubeClient.getInstance()
                .fetchSubscriptionList(nextPageToken, 30, credential);
    }

    /**
     * Called when the list is scrolled to the bottom. A null token means no further page exists,
     * so nothing is requested; neither while the next page is still being fetched.
     */
    private void loadNextPage() {
        if (nextPageToken != null && pageRequest.isDisposed()) {
            loadSubscriptions(nextPageToken);
        }
    }

    /**
     * The dialog gets the subscription id and a transformer tied to the view's destruction.
     * Nothing is removed from the list here; rows go away only in handleEvent when an
     * UnsubscribeEvent arrives.
     */
    private void showUnsubscribeDialog(Subscription item) {
        String title = item.getSnippet().getTitle();

        SubscriptionDialogs.createUnsubscribeDialog(getActivity(), title, item.getId(),
                bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .show();
    }

    private void showSubscriptions(SubscriptionListResponse response) {

        // Stored first, so that loadNextPage, fired later by the scroll callback, sees the token
        // for the page after this one.
        nextPageToken = response.getNextPageToken();

        // getAdapter is null only until the first page has arrived. Later pages reuse this adapter
        // and append to its items.
        SubscriptionAdapter adapter = (SubscriptionAdapter) recyclerView.getAdapter();
        if (adapter == null) {
            adapter = new SubscriptionAdapter(response.getItems());
            recyclerView.setAdapter(adapter);
        } else {
            adapter.addItems(response.getItems());
            // notifyDataSetChanged redraws every row, not only the appended ones.
            adapter.notifyDataSetChanged();
        }

        // Listeners are set again after every page, the same ones each time. A click opens the
        // channel screen for that subscription; a long click does nothing.
        adapter.setItemListener(new BaseRecyclerViewAdapter.ItemListener<Subscription>() {
            @Override
            public void onItemClick(Subscription item) {
                startActivity(YouTubeChannelActivity.createIntentFromSubscription(getActivity(), item));
            }

            @Override
            public void onItemLongClick(Subscription item) {
            }
        });
        adapter.setScrollToBottomListener(this::loadNextPage);
        adapter.setOnSubscribeClickListener(this::showUnsubscribeDialog);

        showLoading(false);
        recyclerView.refreshState();
    }

    private void handleEvent(BackendEvent event) {
        // An event may come before the first page has created the adapter. A null adapter fails
        // instanceof, so the event is dropped with nothing to update.
        if (!(recyclerView.getAdapter() instanceof SubscriptionAdapter)) {
            return;
        }
        SubscriptionAdapter adapter = (SubscriptionAdapter) recyclerView.getAdapter();
        if (event instanceof UnsubscribeEvent) {
            adapter.removeSubscription(((UnsubscribeEvent) event).getSubscriptionId());
        } else if (event instanceof SubscribeEvent) {
            List<Subscription> items = new ArrayList<>();
            items.add(((SubscribeEvent) event).getSubscription());
            // setItems is given only the subscription carried by the event, not the rows already
            // shown.
            adapter.setItems(items);
        }
        // Runs for both event kinds, because removeSubscription changes the list without
        // notifying.
        adapter.notifyDataSetChanged();

        recyclerView.refreshState();
    }

    /**
     * Takes the spinner down before handing the error off. nextPageToken is left as it was, so the
     * next scroll to the bottom can try the same page again.
     */
    private void showError(Throwable error) {
        showLoading(false);
        recyclerView.refreshState();

        ErrorHandler.handle(error);
    }

    private void loadSubscriptions(String nextPageToken) {
        // showSubscriptions and showError both take this spinner down again.
        showLoading(true);

        // Each call replaces pageRequest, which loadNextPage checks so that no second page request
        // starts while one is pending. The chain ends at DESTROY_VIEW, so no answer reaches a view
        // that is gone.
        pageRequest = GoogleAuthManager.getInstance()
                .silentSignInSingle()
                .map(this::getCredential)
                .flatMap(credential -> fetchSubscriptions(nextPageToken, credential))
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showSubscriptions, this::showError);
    }

    /**
     * The credential carries the single YouTube scope named in the string.
     */
    private GoogleAccountCredential getCredential(GoogleSignInAccount account) {
        return GoogleAuthManager.createCredential(getActivity(), account,
                "https://www.googleapis.com/auth/youtube");
    }

    /**
     * Filter for observeEvents, so handleEvent sees only these two event types.
     */
    private static boolean isSubscriptionEvent(BackendEvent event) {
        return event instanceof UnsubscribeEvent
                || event instanceof SubscribeEvent;
    }

    /**
     * Creates a new instance of {@link SubscriptionListFragment}
     *
     * @return - non-null instance of {@link SubscriptionListFragment}
     */
    public static SubscriptionListFragment newInstance() {
        return new SubscriptionListFragment();
    }

    private void observeEvents() {
        // Bound to DESTROY_VIEW like the page request, so each new view subscribes afresh and no
        // subscription outlives its view. Results come back on the main thread because handleEvent
        // changes the adapter.
        EventBus.getInstance()
                .observeEvents()
                .filter(SubscriptionListFragment::isSubscriptionEvent)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleEvent);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.fragment_subscription_list, container, false);

        recyclerView = view.findViewById(R.id.subscription_list);
        // 8 dp is converted to pixels here, as SpacingItemDecoration applies its value unchanged
        // to each row's bottom.
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(DimensionUtils.dpToPx(getContext(), 8));
        recyclerView.addItemDecoration(itemDecoration);

        // The token is null here on a first or rebuilt view, because onDestroyView clears it, so
        // paging starts over.
        loadSubscriptions(nextPageToken);

        observeEvents();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Clearing the token keeps a rebuilt view, which gets a new RecyclerView with no adapter,
        // from resuming at the page where the old view stopped.
        nextPageToken = null;

        super.onDestroyView();
    }
}
