/*
 * Base cursor adapter for news lists that can be searched and selected. A query is split into
 * space-separated keywords, which highlightMatches turns into merged character ranges for
 * highlighting. The selected map tracks checked item ids in edit mode. Subclasses supply item
 * access, the reaction to a new search and the drawing of a checked row. search sets the query
 * before calling onSearchUpdated, so the subclass always sees the new keywords.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.CursorAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class SearchCursorAdapter extends CursorAdapter {
    protected boolean editMode;
    /**
     * Used as a set of item ids: only the keys matter, and the values are always null.
     */
    protected HashMap selected = new HashMap();
    protected String query;
    protected List keywords = Collections.emptyList();
    protected SearchResultListener listener;

    public SearchCursorAdapter(Context context, Cursor cur) {
        // autoRequery is off, so the cursor is not requeried when its content changes.
        super(context, cur, false);
    }

    public void setListener(SearchResultListener listener) {
        this.listener = listener;
    }

    public void setQuery(String newQuery) {
        query = newQuery;
        keywords = splitQuery(query);
    }

    /**
     * Flips whether itemId is selected and redraws the given row to match, so a second toggle of
     * the same id deselects it.
     */
    public void toggleSelection(String itemId, View itemView) {
        if (selected.containsKey(itemId)) {
            selected.remove(itemId);
            updateItemView(itemView, false);
        } else {
            selected.put(itemId, null);
            updateItemView(itemView, true);
        }
    }

    public void setEditMode(boolean editMode) {
        // Redraws only on a real change, so setting the same mode twice does nothing.
        if (this.editMode != editMode) {
            this.editMode = editMode;
            notifyDataSetChanged();
        }
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public void search(String query) {
        setQuery(query);
        onSearchUpdated();
    }

    protected List splitQuery(String query) {
        List keywords;

        // Null or empty input gives an empty list. Otherwise "  red  card " splits on spaces into
        // ["red", "card"], with blank pieces dropped.
        if (query == null || query.equals("")) {
            keywords = Collections.emptyList();
        } else {
            keywords = new ArrayList();
            String[] kws = TextUtils.split(query, " ");

            for (String kw : kws) {
                kw = kw.trim();
                if (!kw.equals("")) {
                    keywords.add(kw);
                }
            }
        }

        return keywords;
    }

    public void clearSelection() {
        selected.clear();
    }

    public List getSelectedItems() {
        List selectedItems = new ArrayList();
        // The ids come back in HashMap order, not in selection or display order.
        for (String itemId : (Set<String>) selected.keySet()) {
            selectedItems.add(itemId);
        }
        return selectedItems;
    }

    // Returns the sorted, merged (start, end) ranges of the keywords found in str
    protected List highlightMatches(String str) {
        // Each keyword adds at most its first occurrence in str, as found by indexOf.
        List matches = new ArrayList();

        for (String kw : (List<String>) keywords) {
            int index = str.indexOf(kw);

            if (index != -1) {
                Pair match = new Pair(index, index + kw.length());

                int inserted = 0;
                // Counts the entries whose start is at or below the new start, so the new range
                // goes after them and equal starts keep earlier entries first.
                for (Iterator iterator = matches.iterator();
                     iterator.hasNext() && ((Integer) ((Pair) iterator.next()).first).intValue() <= ((Integer) match.first)
                             .intValue();
                        ++inserted) {
                    ;
                }

                matches.add(inserted, match);

                boolean merged = true;
                // Merges the new range with its neighbours until none overlap. Example: keywords
                // "ab" then "bc" on "abcd" give (0,2), then (1,3) inserted at index 1; since 1 < 2
                // they merge into (0,3).
                while (merged) {
                    if (inserted > 0) {
                        Pair lastAdd = (Pair) matches.get(inserted - 1);
                        Pair currentAdd = (Pair) matches.get(inserted);

                        // A range that overlaps the previous one is merged into it, and inserted
                        // moves back one so the merged range is checked again. Touching ranges
                        // such as (0,2) and (2,4) stay separate because the test is strict.
                        if (((Integer) currentAdd.first).intValue() < ((Integer) lastAdd.second)
                                .intValue()) {
                            int maxEnd = Math.max(((Integer) lastAdd.second).intValue(),
                                    ((Integer) currentAdd.second).intValue());

                            matches.set(inserted - 1, new Pair(lastAdd.first, Integer.valueOf(maxEnd)));

                            matches.remove(inserted);
                            --inserted;
                            continue;
                        }
                    }
                    // A range that overlaps the next one absorbs it and loops again, since the
                    // grown range may now reach further entries.
                    if (inserted < matches.size() - 1) {
                        Pair next = (Pair) matches.get(inserted + 1);
                        Pair add = (Pair) matches.get(inserted);

                        if (((Integer) add.second).intValue() > ((Integer) next.first).intValue()) {
                            int maxEnd = Math.max(((Integer) add.second).intValue(),
                                    ((Integer) next.second).intValue());

                            matches.set(inserted, new Pair(add.first, Integer.valueOf(maxEnd)));

                            matches.remove(inserted + 1);
                        } else {
                            merged = false;
                        }
                    } else {
                        merged = false;
                    }
                }
            }
        }

        return matches;
    }

    public abstract NewsItem getItemAt(int position);

    protected abstract void onSearchUpdated();

    protected abstract void updateItemView(View itemView, boolean checked);
}
