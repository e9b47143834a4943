/*
 * Shows one playlist's videos as a paged list. The playlist id comes from the fragment arguments,
 * and onCreateView asks for the first page. Each answer either creates the adapter or appends to
 * it, stores the next page token and sets a scroll-to-bottom listener that asks for the following
 * page. A new page is asked for only when a token exists and the previous request has finished.
 * Tapping a row opens the player activity for that item, and requests end when the view is
 * destroyed.
 */
package com.rensarex.toptube.live.frontend.playlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltevia.uikit.uitemplate.recyclerview.BaseRecyclerViewAdapter;
import com.taltevia.util.common.DimensionUtils;
import com.taltevia.util.common.ErrorHandler;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.rensarex.toptube.live.BaseFragment;
import com.rensarex.toptube.live.R;
import com.rensarex.toptube.live.backend.google.youtube.api.YouTubeClient;
import com.rensarex.toptube.live.backend.google.youtube.player.YouTubePlayerActivity;
import com.rensarex.toptube.live.frontend.RecyclerViewWrapper;
import com.rensarex.toptube.live.frontend.decoration.SpacingItemDecoration;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * A fragment containing a simple view.
 */
public class PlaylistFragment extends BaseFragment {

    private RecyclerViewWrapper recyclerView;
    /**
     * Holds the token for the page after the last one loaded. It is null before the first answer
     * and after the last page.
     */
    private String nextPageToken;
    /**
     * The latest page request; disposed once it has answered.
     */
    private Disposable pageRequest;
    /**
     * Read from the arguments in onCreateView; it stays null if no arguments were set.
     */
    private String playlistId;

    private void onPlaylistLoaded(PlaylistItemListResponse response) {
        // A null token in the response marks the last page and stops further paging through
        // loadNextPage.
        nextPageToken = response.getNextPageToken();
        PlaylistAdapter adapter = (PlaylistAdapter) recyclerView.getAdapter();
        // The first page in a view creates and sets the adapter. Later pages are appended, and the
        // whole list is refreshed.
        if (adapter == null) {
            adapter = new PlaylistAdapter(response.getItems());
            recyclerView.setAdapter(adapter);
        } else {
            adapter.addItems(response.getItems());
            adapter.notifyDataSetChanged();
        }
        adapter.setItemListener(new BaseRecyclerViewAdapter.ItemListener<PlaylistItem>() {
            @Override
            public void onItemClick(PlaylistItem item) {
                PlaylistFragment.this.getActivity().startActivity(
                        YouTubePlayerActivity.createIntent(
                                PlaylistFragment.this.getActivity(),
                                item));
            }

            @Override
            public void onItemLongClick(PlaylistItem item) {
                // NO OP
            }
        });
        // The method reference reads the token and the request state at the moment the list
        // reaches the bottom, not when the listener is set.
        adapter.setScrollToBottomListener(this::loadNextPage);
        showLoading(false);
        recyclerView.refreshState();
    }

    private void loadPlaylist(String pageToken, String playlistId) {
        // The loading indicator stays on until onPlaylistLoaded or onLoadError turns it off.
        showLoading(true);
        // Asks for 50 items per page, the largest page the YouTube playlistItems call allows.
        pageRequest = YouTubeClient.getInstance()
                .fetchPlaylistItemsList(playlistId,
                        50, pageToken)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPlaylistLoaded, this::onLoadError);
    }

    private void onLoadError(Throwable e) {
        showLoading(false);
        // The wrapper state is refreshed on errors too, so the list can fall back to its no-data
        // placeholder.
        recyclerView.refreshState();
        ErrorHandler.handle(e);
    }

    public static PlaylistFragment newInstance(String playlistId) {
        PlaylistFragment playlistFragment = new PlaylistFragment();
        Bundle extras = new Bundle();
        // This key must match the one read in onCreateView.
        extras.putString("EXTRA_PLAYLIST_ID", playlistId);
        playlistFragment.setArguments(extras);
        return playlistFragment;
    }

    private void loadNextPage() {
        // A null token means either there is no further page or none has been received yet, so
        // nothing is requested; neither while the next page is still being fetched.
        if (nextPageToken != null && pageRequest.isDisposed()) {
            loadPlaylist(
                    nextPageToken,
                    playlistId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_popular_video,
                container, false);
        recyclerView = (RecyclerViewWrapper) rootView.findViewById(R.id.popular_video_list);
        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(
                DimensionUtils.dpToPx(getContext(), 8));
        recyclerView.addItemDecoration(spacingItemDecoration);

        if (getArguments() != null) {
            playlistId = getArguments().getString("EXTRA_PLAYLIST_ID");
        }
        // On a fresh view nextPageToken is null, so this asks for the first page.
        loadPlaylist(nextPageToken, playlistId);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Resetting the token makes a recreated view start again from the first page, with a new
        // adapter, instead of resuming at a later page.
        nextPageToken = null;
        super.onDestroyView();
    }
}
