/*
 * Shows the favorites kept on the device for one category, through a search cursor adapter.
 * onCreateView wires the search box, the edit bar and the pull-to-refresh list to listener
 * objects, then calls loadData, which builds the adapter once and afterwards only re-runs the
 * search. Those listeners and callbacks drive the fragment through the public static methods and
 * getters, so the edit, search and sync state is shared with them. A sync runs on its own thread
 * with a SyncTask that holds this fragment's handler. The `syncing` flag stays set until
 * resetSyncState clears it, and `syncTask` is cleared by onSyncDone.
 */
package com.wellatro.zuqiu.ui.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;

import java.util.Iterator;

import unnamed.ActionClickListener;
import unnamed.AppSession;
import unnamed.ButtonClickListener;
import unnamed.ChangeListener;
import unnamed.ClearSearchClickListener;
import unnamed.DialogCallback;
import unnamed.DialogCancelListener;
import unnamed.FavoriteJokeAdapter;
import unnamed.ShareCallback;
import unnamed.FavoriteManager;
import unnamed.FavoriteNewsAdapter;
import unnamed.FavoriteRequest;
import unnamed.FilterCompleteListener;
import unnamed.ListDataObserver;
import unnamed.ListItemClickListener;
import unnamed.ListScrollListener;
import unnamed.NewsItem;
import unnamed.OpenItemCallback;
import unnamed.OptionClickListener;
import unnamed.PagedNewsLoader;
import unnamed.RefreshCallback;
import unnamed.RefreshListener;
import unnamed.SearchClickListener;
import unnamed.SearchCursorAdapter;
import unnamed.SearchEditorActionListener;
import unnamed.LocalDBSearchTextWatcher;
import unnamed.SimpleDialogBuilder;
import unnamed.SubmitClickListener;
import unnamed.SyncTask;
import com.wellatro.zuqiu.ui.widgets.SimpleDialog;

/**
 * The favorites kept on the device (category 1 news, 10 jokes): search, edit mode with delete, pull to sync.
 */
public class LocalDBListFragment extends Fragment {

	/**
	 * Read from the arguments in onCreateView; any value other than 10 gets the news adapter,
	 * which queries category 1.
	 */
	private int category = 1;
	private SearchCursorAdapter adapter;
	private PullToRefreshListView pullToRefreshView;
	private EditText searchEditText;
	private View clearButton;
	private View emptyView;
	private View editBar;
	private ImageView deleteIcon;
	private TextView selectedCountView;
	private boolean editMode = false;
	/**
	 * The current search text; setSearchQuery changes it and loadData passes it to the next query.
	 */
	private String query = null;
	private SyncTask syncTask = null;
	/**
	 * Blocks a second refresh while one is running; only resetSyncState clears it.
	 */
	private boolean syncing = false;
	private ProgressDialog progressDialog;
	/**
	 * Remains non-null after it is dismissed, so onResume asks about the first sync at most once
	 * per fragment instance.
	 */
	private SimpleDialog syncDialog;
	/**
	 * Created when the fragment is constructed and given to each SyncTask.
	 */
	private final Handler handler = new Handler();
	private FilterCompleteListener filterCompleteListener = new FilterCompleteListener(this);
	private ChangeListener changeListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The category must be known before loadData picks the adapter.
		if (getArguments() != null) {
			category = getArguments().getInt("category", 1);
		}
		View root = inflater.inflate(HipuApplication.getInstance().nightMode ? R.layout.local_db_list_layout_night
				: R.layout.local_db_list_layout, container, false);
		searchEditText = (EditText) root.findViewById(R.id.search_edit);
		searchEditText.addTextChangedListener(new LocalDBSearchTextWatcher(this));
		searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));
		searchEditText.setOnClickListener(new SearchClickListener(this));
		clearButton = root.findViewById(R.id.btn_clear);
		clearButton.setOnClickListener(new ClearSearchClickListener(this));
		root.findViewById(R.id.btn_search).setOnClickListener(new SubmitClickListener(this));
		root.findViewById(R.id.btn_options).setOnClickListener(new OptionClickListener(this));
		emptyView = root.findViewById(R.id.empty_tip);
		editBar = root.findViewById(R.id.edit_bar);
		root.findViewById(R.id.btn_delete).setOnClickListener(new ButtonClickListener(this));
		root.findViewById(R.id.btn_cancel_edit).setOnClickListener(new ActionClickListener(this));
		deleteIcon = (ImageView) root.findViewById(R.id.imv_delete);
		selectedCountView = (TextView) root.findViewById(R.id.txt_selected_count);
		pullToRefreshView = (PullToRefreshListView) root.findViewById(R.id.list);
		pullToRefreshView.setOnRefreshListener(new RefreshListener(this));
		pullToRefreshView.setOnItemClickListener(new ListItemClickListener(this));
		pullToRefreshView.setOnScrollListener(new ListScrollListener(this));
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(R.string.favorite_syncing));
		progressDialog.setOnCancelListener(new DialogCancelListener(this));
		// Runs last because loadData attaches the adapter to pullToRefreshView and updates
		// emptyView, which must already be found.
		loadData();
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Offers a sync only when this category has never synced (last sync time 0 or less), no
		// task is running and no prompt has been built yet.
		if (SyncTask.getLastSyncTime(category) <= 0L && syncTask == null && syncDialog == null) {
			showOptions(this);
		}
	}

	@Override
	public void onDestroyView() {
		// Stops a running sync and closes both dialogs before the views go. The adapter then gets
		// a null cursor, so the list no longer holds the query's cursor.
		if (syncTask != null) {
			syncTask.cancel();
		}
		dismissProgressDialog(this);
		dismissSyncDialog(this);
		adapter.changeCursor(null);
		super.onDestroyView();
	}

	public void loadData() {
		// The first call builds the adapter and queries with the current text; later calls reuse
		// it and only run adapter.search.
		if (adapter == null) {
			adapter = category == 10 ? new FavoriteJokeAdapter(getActivity(), FavoriteManager.queryFavorites(query, 10))
					: new FavoriteNewsAdapter(getActivity(), FavoriteManager.queryFavorites(query, 1));
			adapter.registerDataSetObserver(new ListDataObserver(this));
			adapter.setListener(new ShareCallback(this));
			pullToRefreshView.setAdapter(adapter);
			// Carries the current edit mode into a newly built adapter.
			adapter.setEditMode(editMode);
		} else {
			adapter.search(query);
		}
		updateEmptyState(this);
	}

	public boolean isEditing() {
		return editMode;
	}

	public void setChangeListener(ChangeListener listener) {
		changeListener = listener;
	}

	/**
	 * Works both ways. Each switch clears the selection, resets the delete icon to disabled and
	 * blanks the count, then tells the change listener so the host can update its button.
	 */
	public static void toggleEditMode(LocalDBListFragment fragment) {
		fragment.editMode = !fragment.editMode;
		fragment.adapter.clearSelection();
		fragment.adapter.setEditMode(fragment.editMode);
		fragment.editBar.setVisibility(fragment.editMode ? View.VISIBLE : View.GONE);
		fragment.deleteIcon.setImageResource(R.drawable.collection_delete_disabled);
		fragment.selectedCountView.setText("");
		if (fragment.changeListener != null) {
			fragment.changeListener.onChanged();
		}
	}

	// The list's options: the sync prompt (its right button syncs now), also shown before the first sync.
	public static void showOptions(LocalDBListFragment fragment) {
		fragment.syncDialog = new SimpleDialogBuilder().setTitle(fragment.getString(R.string.favorite_sync_prompt))
				.setLeftText(fragment.getString(R.string.favorite_sync_later)).setRightText(fragment.getString(R.string.favorite_sync_now))
				.setListener(new DialogCallback(fragment)).build(fragment.getActivity());
		fragment.syncDialog.show();
	}

	public static void deleteSelected(LocalDBListFragment fragment) {
		// With nothing selected it returns at once and edit mode stays on.
		if (fragment.adapter.getSelectedCount() == 0) {
			return;
		}
		// Each selected docId is removed from the local store and an unfavorite request is sent
		// with a null callback, so its answer is not checked here.
		for (Iterator i = fragment.adapter.getSelectedItems().iterator(); i.hasNext();) {
			String docId = (String) i.next();
			FavoriteManager.remove(docId, fragment.category);
			FavoriteRequest request = new FavoriteRequest(null);
			request.setParams(docId, null, null, 9, false, null);
			request.setFavorite(false);
			request.dispatch();
		}
		// Afterwards edit mode is left, which also clears the selection, and the list is queried
		// again.
		toggleEditMode(fragment);
		fragment.loadData();
	}

	// The article screen opens on the favorites list from this item once its page is loaded.
	public static void openItem(LocalDBListFragment fragment, NewsItem item, int index, boolean scrollToComment) {
		// The loader goes into AppSession before initList runs, so the screen opened from
		// OpenItemCallback can find the same paged list with its query, index and category.
		hideKeyboard(fragment);
		PagedNewsLoader loader = new PagedNewsLoader(fragment.query, index, fragment.category);
		AppSession.getInstance().pendingNewsList = loader;
		loader.initList(new OpenItemCallback(fragment, scrollToComment, item, index), null);
	}

	public static void refresh(LocalDBListFragment fragment) {
		// A pull made while a sync is still flagged does nothing. The flag is set before the
		// thread starts, so a second call right away is also ignored.
		if (fragment.syncing) {
			return;
		}
		fragment.syncing = true;
		fragment.syncTask = new SyncTask(fragment.handler, new RefreshCallback(fragment), fragment.category);
		new Thread(fragment.syncTask).start();
	}

	public static void startSync(LocalDBListFragment fragment) {
		// Shows the progress dialog when it isn't already showing, even if refresh then ignores
		// the call because a sync is running.
		if (fragment.progressDialog != null && !fragment.progressDialog.isShowing()) {
			fragment.progressDialog.show();
		}
		refresh(fragment);
	}

	public static void onSyncDone(LocalDBListFragment fragment) {
		dismissProgressDialog(fragment);
		// Clears the task but not `syncing`; that flag is reset separately through resetSyncState.
		fragment.syncTask = null;
	}

	public static void resetSyncState(LocalDBListFragment fragment) {
		fragment.syncing = false;
	}

	public static void updateEmptyState(LocalDBListFragment fragment) {
		// The empty tip shows when there is no adapter yet or the adapter has no rows.
		fragment.emptyView.setVisibility(fragment.adapter != null && fragment.adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
	}

	public static void hideKeyboard(LocalDBListFragment fragment) {
		InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(fragment.searchEditText.getWindowToken(), 0);
	}

	public static void dismissSyncDialog(LocalDBListFragment fragment) {
		// Both dismiss helpers check for null and for showing, so they can be called at any time,
		// as onDestroyView does.
		if (fragment.syncDialog != null && fragment.syncDialog.isShowing()) {
			fragment.syncDialog.dismiss();
		}
	}

	public static void dismissProgressDialog(LocalDBListFragment fragment) {
		if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
			fragment.progressDialog.dismiss();
		}
	}

	public static void setSearchQuery(LocalDBListFragment fragment, String query) {
		fragment.query = query;
	}

	public static SearchCursorAdapter getAdapter(LocalDBListFragment fragment) {
		return fragment.adapter;
	}

	public static EditText getSearchEditText(LocalDBListFragment fragment) {
		return fragment.searchEditText;
	}

	public static View getClearButton(LocalDBListFragment fragment) {
		return fragment.clearButton;
	}

	public static ProgressDialog getProgressDialog(LocalDBListFragment fragment) {
		return fragment.progressDialog;
	}

	public static boolean isEditMode(LocalDBListFragment fragment) {
		return fragment.editMode;
	}

	public static ImageView getDeleteIcon(LocalDBListFragment fragment) {
		return fragment.deleteIcon;
	}

	public static TextView getSelectedCountView(LocalDBListFragment fragment) {
		return fragment.selectedCountView;
	}

	public static int getCategory(LocalDBListFragment fragment) {
		return fragment.category;
	}

	public static SyncTask getSyncTask(LocalDBListFragment fragment) {
		return fragment.syncTask;
	}

	public static Handler getHandler(LocalDBListFragment fragment) {
		return fragment.handler;
	}

	public static PullToRefreshListView getPullToRefreshView(LocalDBListFragment fragment) {
		return fragment.pullToRefreshView;
	}

	public static FilterCompleteListener getFilterCompleteListener(LocalDBListFragment fragment) {
		return fragment.filterCompleteListener;
	}
}
