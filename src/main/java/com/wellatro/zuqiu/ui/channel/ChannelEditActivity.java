/*
 * Lets the user book channels from word lists tied to one channel. On create it requests the
 * channel's words and the recommended words, and each text change requests suggestions for the
 * trimmed word. Every reply lands in onResult, which stores its list and rebuilds rows. rows is a
 * flat list of section titles, held as Integer string ids, each followed by its Keyword entries,
 * and a two-type adapter shows it. Tapping a Keyword sends a create-channel request. On success
 * the new channels are added to the session's booked channels, the session is marked changed and
 * the result becomes RESULT_OK.
 */
package com.wellatro.zuqiu.ui.channel;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.HipuBaseActivity;

import java.util.LinkedList;
import java.util.List;

import unnamed.AppSession;
import unnamed.ChannelWordsApi;
import unnamed.CreateChannelApi;
import unnamed.Keyword;
import unnamed.RecommendWordsApi;
import unnamed.Request;
import unnamed.RequestCallback;
import unnamed.SuggestKeywordApi;
import unnamed.ToastUtils;

/**
 * Edits one channel (extras channelid, uuid): shows the channel's words, the words recommended for
 * it and suggestions for a typed word; a tapped word is booked as a channel, and the result is
 * RESULT_OK.
 */
public class ChannelEditActivity extends HipuBaseActivity implements RequestCallback {

	String channelId = null;
	List<Keyword> channelWords = null;
	List<Keyword> recommendWords = null;
	List<Keyword> suggestions = null;
	/**
	 * Mixed rows: an Integer is a section title's string resource id and a Keyword is a word. The
	 * adapter and the click handler tell them apart with instanceof.
	 */
	final LinkedList<Object> rows = new LinkedList<Object>();
	EditText wordEdit = null;

	final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int i) {
			return rows.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int i) {
			// Type 0 is a title row and type 1 a word row. Declaring two types makes a recycled
			// view always come from the matching layout, which getView relies on when it reuses
			// view without checking it.
			return rows.get(i) instanceof Keyword ? 1 : 0;
		}

		@Override
		public boolean isEnabled(int i) {
			// Title rows cannot be tapped; only words can.
			return rows.get(i) instanceof Keyword;
		}

		@Override
		public View getView(int i, View view, ViewGroup parent) {
			Object row = rows.get(i);
			if (view == null) {
				view = getLayoutInflater().inflate(row instanceof Keyword ? R.layout.channel_edit_word_item
						: R.layout.channel_edit_section_item, parent, false);
			}
			((TextView) view).setText(row instanceof Keyword ? ((Keyword) row).word : getString((Integer) row));
			return view;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_edit_layout);
		channelId = getIntent().getStringExtra("channelid");
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (rows.get(position) instanceof Keyword) {
					bookWord((Keyword) rows.get(position));
				}
			}
		});
		wordEdit = (EditText) findViewById(R.id.edtWord);
		wordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit triggers a suggestion request for the trimmed text. Clearing the
				// field just empties the suggestions.
				suggest(s.toString().trim());
			}
		});

		// The two lists load in parallel. Whichever answers first is shown alone until the other
		// arrives, because showRows skips null sections.
		ChannelWordsApi words = new ChannelWordsApi(this);
		words.setChannelId(channelId);
		addListener(words);
		words.dispatch();
		RecommendWordsApi recommend = new RecommendWordsApi(this);
		recommend.setChannelId(channelId);
		addListener(recommend);
		recommend.dispatch();
	}

	void suggest(String word) {
		// Old suggestions are cleared and the list redrawn before the new request, so the
		// suggestion section vanishes at once. An empty word sends no request.
		suggestions = null;
		showRows();
		if (word.length() > 0) {
			SuggestKeywordApi api = new SuggestKeywordApi(this);
			api.setWordParams(channelId, word);
			addListener(api);
			api.dispatch();
		}
	}

	void bookWord(Keyword keyword) {
		CreateChannelApi api = new CreateChannelApi(this);
		api.setWordParams(keyword.word, keyword.wordId, "channel_edit");
		addListener(api);
		api.dispatch();
	}

	void showRows() {
		// Sections appear in this order: suggestions, channel words, recommended words. Example: 2
		// suggestions, no channel words and 3 recommended give 7 rows: a title, 2 words, a title,
		// 3 words.
		rows.clear();
		addSection(R.string.channel_edit_suggest, suggestions);
		addSection(R.string.channel_edit_words, channelWords);
		addSection(R.string.channel_edit_recommend, recommendWords);
		adapter.notifyDataSetChanged();
	}

	private void addSection(int title, List<Keyword> words) {
		// A null or empty list adds no title, so no empty section appears.
		if (words != null && !words.isEmpty()) {
			rows.add(Integer.valueOf(title));
			rows.addAll(words);
		}
	}

	public void onBack(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Finishes first, then plays the slide-out-to-the-right exit animation.
		overridePendingTransition(0, R.anim.slide_out_right);
	}

	@Override
	public void onStart(Request request) {
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onResult(Request request) {
		if (request instanceof ChannelWordsApi) {
			ChannelWordsApi api = (ChannelWordsApi) request;
			// A null reply clears the section rather than keeping the old words.
			channelWords = api.getWords() == null ? null : api.getWords().words;
		} else if (request instanceof RecommendWordsApi) {
			RecommendWordsApi api = (RecommendWordsApi) request;
			recommendWords = api.getWords() == null ? null : api.getWords().words;
		} else if (request instanceof SuggestKeywordApi) {
			// a reply for a word that is no longer typed is dropped
			String typed = wordEdit.getText().toString().trim();
			if (typed.length() == 0) {
				return;
			}
			suggestions = ((SuggestKeywordApi) request).getWords();
		} else if (request instanceof CreateChannelApi) {
			CreateChannelApi api = (CreateChannelApi) request;
			// Success needs the transport status, the API result and a non-null channel list.
			// Otherwise a failure toast shows and nothing is stored.
			if (api.getStatus().isSuccess() && api.getApiResult().isSuccess() && api.getChannels() != null) {
				AppSession.getInstance().getBookedChannels().addChannels(api.getChannels());
				AppSession.getInstance().channelsChanged = true;
				setResult(Activity.RESULT_OK);
				ToastUtils.showToast(this, R.string.book_channel_suc_tip);
			} else {
				ToastUtils.showToast(this, R.string.operation_fail);
			}
			// Booking does not change the rows, so this branch returns before showRows.
			return;
		}
		showRows();
	}
}
