/*
 * Lays out recommended channel names as rows of word chips that fill the screen width, with one
 * ListView row per WordRow. Words come from the session's cached channels, which are copied once
 * and then cleared; when none are cached, the activity is asked to load them. Rows are built
 * lazily. The first getCount after construction or notifyDataSetChanged measures each name, packs
 * cells into rows and spreads each row's leftover width over its cells. getView then inflates one
 * TextView per cell at the computed width. Taps on words go to the activity.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.search.SearchChannelActivity;

import java.util.LinkedList;

public class RecommendWordAdapter extends BaseAdapter {
    final SearchChannelActivity activity;
    /**
     * False means rows must be rebuilt on the next getCount.
     */
    boolean loaded = false;
    int rowCount = 0;
    /**
     * This field and the spacing fields below start as defaults; reloadMetrics replaces them with
     * pixel values scaled by the display's scaledDensity.
     */
    int contentWidth = 320;
    int sidePadding = 15;
    int itemGap = 10;
    int edgePadding = 15;
    float textSize = 14.0f;
    DisplayMetrics metrics = null;
    /**
     * Cells refer to words by their index in this list.
     */
    LinkedList<Channel> words = new LinkedList<Channel>();
    LinkedList<WordRow> rows = new LinkedList<WordRow>();

    public RecommendWordAdapter(SearchChannelActivity activity) {
        this.activity = activity;

        loadWords();
    }

    /**
     * Measures the tight bounds of 14sp text in pixels. It needs metrics to be set, which
     * reloadMetrics does before buildRows calls this.
     */
    private int measureTextWidth(String text) {
        Paint paint = new Paint();
        paint.setTextSize(textSize * metrics.scaledDensity);

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        return bounds.width();
    }

    /**
     * The session cache is nulled after copying, so a second call, for example from
     * notifyDataSetChanged, reloads from the activity instead of reusing the same words.
     */
    private void loadWords() {
        words.clear();

        // load explore channels from session
        LinkedList<Channel> exploreChannels = AppSession.getInstance().cachedChannels;

        if (exploreChannels != null && exploreChannels.size() > 0) {
            final int count = exploreChannels.size();

            if (count == 0) {
                // no explore channels at present
                return;
            }

            for (int i = 0; i < count; ++i) {
                words.add(exploreChannels.get(i));
            }

            AppSession.getInstance().cachedChannels = null;
        } else {
            // reload explore channels
            SearchChannelActivity.loadExploreChannels(activity);
        }
    }

    /**
     * Spreads spare evenly over both sides of every cell so the row's width becomes exactly
     * contentWidth. Any remainder left by integer division goes to the last cell. A negative spare
     * shrinks the padding instead. For example, spare -10 over 3 cells gives padding -10/6 = -1,
     * so remaining is -10 - (-6) = -4, and the last cell loses 2 px on each side. Callers pass
     * only rows that hold at least one cell, since wordCount is a divisor.
     */
    private void layoutRow(WordRow row, int spare) {
        if (spare != 0) {
            final int padding = spare / (row.wordCount * 2);
            final int leftPadding = padding + edgePadding;
            int curWidth = 0;
            WordCell cell = null;

            for (int i = 0; i < row.words.size(); ++i) {
                cell = row.words.get(i);
                cell.start = curWidth;
                cell.leftPadding = leftPadding;
                cell.rightPadding = leftPadding;
                cell.end = cell.start + leftPadding * 2 + cell.textWidth;
                curWidth = cell.end + itemGap;
                cell.totalWidth = cell.textWidth + cell.leftPadding + cell.rightPadding;
            }

            // the last cell takes what the even split left over
            int remaining = spare - row.wordCount * padding * 2;

            // The odd pixel of an uneven remainder goes to the right side.
            cell.leftPadding = cell.leftPadding + remaining / 2;
            cell.rightPadding = cell.rightPadding + remaining - remaining / 2;
            cell.end = cell.end + remaining;
            cell.totalWidth = cell.textWidth + cell.leftPadding + cell.rightPadding;

            int width = 0;
            for (int i = 0; i < row.wordCount; ++i) {
                cell = row.words.get(i);
                width += cell.totalWidth;

                if (i < row.wordCount - 1) {
                    width += itemGap;
                }
            }
        }
    }

    /**
     * Rows are cleared first because buildRows only appends. For example, a 1080 px wide screen at
     * density 3 gives sidePadding 60 and contentWidth 960.
     */
    private void reloadMetrics() {
        // reload display metrics
        rows.clear();

        metrics = HipuApplication.getInstance().getDisplayMetrics();
        sidePadding = (int) (20 * metrics.scaledDensity);
        itemGap = (int) (10 * metrics.scaledDensity);
        edgePadding = (int) (10 * metrics.scaledDensity);
        contentWidth = metrics.widthPixels - sidePadding * 2;
        textSize = 14.0f;
        buildRows();
    }

    /**
     * Packs words into rows greedily. A cell is its text plus edge padding on both sides, and a
     * gap is added before every cell except a row's first. For example, with contentWidth 960,
     * edge 30, gap 30 and three 300 px words, the first two fit (curWidth 360, then 750). The
     * third makes curWidth 1140, so the row is closed and spread by 960 - 1140 + 360 + 30 = 210,
     * and the third word starts a new row. The last row never reaches layoutRow unless it
     * overflows, so its cells keep only their edge padding.
     */
    private void buildRows() {
        int rowCount = 0;
        int curWidth = 0;
        WordRow row = null;
        boolean needNextRow = true;
        int spare = 0;

        for (int i = 0; i < words.size(); ++i) {
            if (needNextRow) {
                row = new WordRow(this);
                rows.add(row);

                needNextRow = false;

                rowCount++;
                curWidth = 0;
            }

            String text = words.get(i).name;
            int width = measureTextWidth(text);


            WordCell cell = new WordCell(this);
            cell.index = i;
            cell.textWidth = width;
            cell.leftPadding = edgePadding;
            cell.rightPadding = edgePadding;
            cell.totalWidth = cell.textWidth + cell.leftPadding + cell.rightPadding;
            if (row.wordCount >= 1) {
                curWidth += cell.totalWidth + itemGap;
            } else {
                curWidth += cell.totalWidth;
            }

            spare = contentWidth - curWidth;

            if (spare >= 0) {
                row.words.add(cell);
                row.wordCount++;

                if (row.wordCount == 1) {
                    row.firstIndex = cell.index;
                }
            } else if (spare < 0 && spare > -30) {
                row.words.add(cell);
                row.wordCount++;

                if (row.wordCount == 1) {
                    row.firstIndex = cell.index;
                }

                layoutRow(row, spare);
                needNextRow = true;
            } else if (cell.totalWidth > contentWidth && row.wordCount == 0) {
                row.wordCount++;
                row.words.add(cell);

                if (row.wordCount == 1) {
                    row.firstIndex = cell.index;
                }

                needNextRow = true;
            } else {
                // the word does not fit: lay out the row without it and retry it on a new row
                layoutRow(row, contentWidth - curWidth + cell.totalWidth + itemGap);
                // Stepping back makes the next pass retry this word on a new row.
                i--;
                needNextRow = true;
            }
        }

        this.rowCount = rowCount;
    }


    @Override
    public int getCount() {
        // Rows are built here rather than in the constructor, so they use the display metrics at
        // the time the list first asks for them.
        if (!loaded) {
            reloadMetrics();
            loaded = true;
        }

        return rowCount;
    }

    @Override
    public Object getItem(int i) {
        // Rows are not exposed as items; taps are handled on each word view.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        // This only fills in the spacing values when getCount has not yet run; it does not change
        // the cell widths already built.
        if (metrics == null) {
            metrics = HipuApplication.getInstance().getDisplayMetrics();
            sidePadding = (int) (20 * metrics.scaledDensity);
            itemGap = (int) (10 * metrics.scaledDensity);
            edgePadding = (int) (10 * metrics.scaledDensity);
        }

        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        LinearLayout ll = null;

        // A recycled row is emptied of its old word views before it is filled again.
        if (view != null) {
            ll = (LinearLayout) view;
            ll.removeAllViews();
        } else {
            ll = (LinearLayout) inflater.inflate(R.layout.recommend_word_line, viewGroup, false);
        }

        WordRow row = rows.get(index);

        if (row == null) {
            return null;
        }

        for (int i = 0; i < row.wordCount; ++i) {
            WordCell cell = row.words.get(i);
            TextView wordView = (TextView) inflater.inflate(R.layout.recommend_word_item, ll, false);
            wordView.setText(words.get(cell.index).name);

            ViewGroup.LayoutParams params = wordView.getLayoutParams();
            // Fixing each view's width to the cell's totalWidth makes the views in a laid-out row
            // add up to contentWidth along with the gaps.
            params.width = cell.totalWidth;
            wordView.setLayoutParams(params);

            wordView.setTag(words.get(cell.index));

            // Word views are inflated fresh on every call, so only the dark theme needs its
            // colours set here.
            if (SearchChannelActivity.isDarkTheme(activity)) {
                wordView.setTextColor(activity.getResources().getColor(R.color.topbar_text_nt));
                wordView.setBackgroundResource(R.drawable.selector_recommend_tag_bg_nt);
            }

            ll.addView(wordView);
            // Word clicks go to the activity, which reads the Channel from the tag.
            wordView.setOnClickListener(activity);
        }

        return ll;
    }

    /**
     * Reloads the words and marks the rows stale; the rows are rebuilt on the next getCount.
     */
    @Override
    public void notifyDataSetChanged() {
        loadWords();
        loaded = false;
        super.notifyDataSetChanged();
    }
}
