/*
 * Supplies the rows of a NewsListView from an item list that the list view holds and exposes
 * through NewsListView static accessors. getView branches on each FeedItem's type to a builder for
 * that type. A builder inflates the day or night layout when no recycled view is given, caches
 * child views in a holder stored under a keyed tag, and then binds the data. Divider visibility
 * depends on the types of neighbouring rows through hasDividerAbove. Match rows also share the
 * lastDate field between calls, so their date labels depend on the order in which getView runs.
 * notifyDataSetChanged rebuilds the item list from the list view's data source before the base
 * class tells observers, so onItemClick and external callers see fresh rows.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.widgets.NewsListView;

import java.util.LinkedList;

public class NewsListAdapter extends BaseAdapter {

    public String[] sectionTitles = new String[3];
    private LayoutInflater inflater = null;
    /**
     * Date of the match row bound most recently. A match row shows its date only when the date
     * differs from this value, and this value is reset when a new group of rows begins.
     */
    private String lastDate = "";
    /**
     * Owner of the item list, the day/night flag, the showDates flag, the channel and the shared
     * click listeners that every builder reads. getView also stores the footer view and footer
     * text on it.
     */
    final NewsListView listView;

    /**
     * The inflater built from the given context inflates every layout except the top banner, which
     * uses the parent's context.
     */
    public NewsListAdapter(NewsListView listView, Context context) {
        super();
        this.listView = listView;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Builds a type-14 row. Its top, middle and bottom dividers are chosen from the types of the
     * rows before and after it, so that it joins neatly with a date divider (type 9) on either
     * side.
     */
    private View getJokeView(int position, View convertView, ViewGroup parent,
                             FeedItem item) {
        View view = convertView;
        if (view == null) {
            if (listView.nightMode) {
                view = inflater.inflate(R.layout.news_item_joke_night,
                        parent, false);
            } else {
                view = inflater.inflate(R.layout.news_item_joke,
                        parent, false);
            }
        }

        // The list size bounds the look-ups of neighbouring rows below.
        int count = NewsListView.getItems(listView).size();

        JokeViewHolder holder = (JokeViewHolder) view.getTag(R.id.channel_joke_item);
        if (holder == null) {
            holder = new JokeViewHolder();
            holder.topDivider = view.findViewById(R.id.topDivider);
            holder.middleDivider = view.findViewById(R.id.middleDivider);
            holder.bottomDivider = view.findViewById(R.id.bottomDivider);
            holder.summary = (TextView) view.findViewById(R.id.summary);
            holder.likeCountView = (TextView) view.findViewById(R.id.txtLikeCount);
            holder.likeCountView.setOnClickListener(listView.jokeActionListener);
            holder.commentCount = (TextView) view.findViewById(R.id.txtCommentCount);
            holder.commentCount.setOnClickListener(listView.jokeActionListener);
            holder.shareButton = view.findViewById(R.id.shareBtn);
            holder.shareButton.setOnClickListener(listView.jokeActionListener);
            holder.buttonPanel = view.findViewById(R.id.buttonPanel);
            // the holder and position are kept on the button panel, not on the row view
            holder.buttonPanel.setTag(R.id.channel_joke_item, holder);
            holder.buttonPanel.setTag(R.id.feedback, position);
        }

        // Example: row 3 after a type-9 row 2 hides its top divider and shows the middle one.
        // After any other type, the top divider shows and the middle one hides. Row 0 skips this
        // check.
        if (count > 0 && position > 0) {
            FeedItem prevItem = (FeedItem) getItem(position - 1);
            if (prevItem.type == 9) {
                holder.topDivider.setVisibility(View.GONE);
                holder.middleDivider.setVisibility(View.VISIBLE);
            } else {
                holder.topDivider.setVisibility(View.VISIBLE);
                holder.middleDivider.setVisibility(View.GONE);
            }
        }


        // The bottom divider shows only when the next row is a date divider. On the last row this
        // branch is skipped, and the bottom divider keeps its current visibility.
        if (position + 1 < count) {
            FeedItem nextItem = (FeedItem) getItem(position + 1);
            if (nextItem.type == 9) {
                holder.bottomDivider.setVisibility(View.VISIBLE);
            } else {
                holder.bottomDivider.setVisibility(View.GONE);
            }
        }

        // This runs after the previous-row check, so row 0 always ends with the top divider
        // hidden.
        if (position == 0) {
            holder.topDivider.setVisibility(View.GONE);
        }

        // The joke text comes from the NewsItem in item.data. Whether the session has liked its
        // docId decides how applyReadState styles the summary.
        NewsItem newsItem = (NewsItem) item.data;
        boolean liked = (AppSession.getInstance().isLiked(newsItem.docId));
        // A null summary becomes an empty string, so the trailing-newline check below is safe. For
        // "abc\n" the text shown is "abc". Only the last newline is dropped, so "abc\n\n" becomes
        // "abc\n".
        String summary = newsItem.summary != null ? newsItem.summary : "";
        int len = summary.length();
        // drop one trailing line break
        if (len > 0 && summary.charAt(len - 1) == '\n'){
            summary = summary.substring(0, len - 1);
        }
        holder.summary.setText(summary);
        NewsListView.applyReadState(listView, holder.summary, liked);
        // A positive count makes the like count visible. A count of zero leaves its visibility as
        // the layout or the recycled row had it, while the number is still written.
        if (newsItem.likeCount > 0) {
            holder.likeCountView.setVisibility(View.VISIBLE);
        }
        holder.likeCountView.setText(String.valueOf(newsItem.likeCount));
        NewsListView.applyLikeState(listView, holder.likeCountView, newsItem.likeState);
        holder.commentCount.setText(String.valueOf(newsItem.commentCount));
        // The plain tag holds the FeedItem. The holder uses keyed tags, so the two do not collide.
        view.setTag(item);
        return view;
    }

    /**
     * Marks the item at a position as read, for types 0, 2, 7 and 8 that carry a non-null
     * NewsItem. It then rebuilds the rows and saves the data source's cache. With no data source
     * nothing happens, and the position must index the item list as it stands now.
     */
    public void onItemClick(int position) {
        if (NewsListView.getDataSource(listView) != null) {
            FeedItem item = (FeedItem) NewsListView.getItems(listView).get(position);
            if (item.type == 0
                    || item.type == 2
                    || item.type == 7
                    || item.type == 8) {
                final NewsItem newsItem = (NewsItem) item.data;
                if (newsItem != null) {
                    NewsListView.getDataSource(listView).markRead(newsItem.docId);
                }
            }
            // The rebuild and the cache save run for every type, including types that were not
            // marked read, so the rows reflect the data source's current list.
            notifyDataSetChanged();
            NewsListView.getDataSource(listView).saveToCache();
        }
    }

    @Override
    public int getCount() {
        // The count is read from the list view's shared list on each call, so it matches whatever
        // notifyDataSetChanged last built.
        return NewsListView.getItems(listView).size();
    }

    @Override
    public Object getItem(int position) {
        return NewsListView.getItems(listView).get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it follows a row's place in the list and not its
        // content.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Each value that getItemViewType returns must lie in 0 to 14. That holds for types up to
        // 14 and for the derived values 10 and 12. A new item type of 15 or more would need this
        // count raised.
        return 15;
    }

    /**
     * Splits some types into separate recycle pools because they use different layouts. A type-0
     * item with displayType 3 uses the image-line layout and returns 10. A type-7 ad with
     * displayType 2 (the big-image layout) returns 12. Without this split, a recycled view of the
     * wrong layout would be handed back.
     */
    @Override
    public int getItemViewType(int position) {
        FeedItem item = (FeedItem) NewsListView.getItems(listView).get(position);
        if (item.type == 0) {
            NewsItem newsItem = (NewsItem) item.data;
            if (newsItem.displayType == 3) {
                return 10;
            }
        } else if (item.type == 7) {
            // A type-7 ad keeps its AdInfo in the card field of the NewsItem, the same way
            // getAdView reads it.
            AdInfo adInfo = (AdInfo) ((NewsItem) item.data).card;
            if (adInfo.displayType == 2) {
                return 12;
            }
        }
        return item.type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is passed to the builder for its type. Items of one view type share a
        // layout, and the split in getItemViewType guarantees that.
        View view = convertView;
        FeedItem item = (FeedItem) getItem(position);
        // A missing item is logged, and null is returned for the row.
        if (item == null) {
            LogUtils.error(NewsListView.logTag(), "news list view, news item item == null found *");
            return null;
        }

        // This is computed for every type. Ad rows and the default news rows use it, and match
        // rows recompute it together with the date reset.
        boolean showTopDivider = hasDividerAbove(position);

        if (item.type == 1) {
            view = getRecommendView(position, convertView, parent, item);
        } else if (item.type == 4) {
            view = getShowMoreView(position, convertView, parent, item);
        } else if (item.type == 3) {
            view = getTitledShowMoreView(position, convertView, parent, item);
        } else if (item.type == 7) {
            view = getAdView(position, convertView, parent, item, showTopDivider);
        } else if (item.type == 8) {
            view = getAdAppView(position, convertView, parent, item, showTopDivider);
        } else if (item.type == 5) {

            // Match rows take a MatchInfo directly from item.data, not through a NewsItem.
            MatchInfo matchInfo = (MatchInfo) item.data;

            // a new group starts the date comparison afresh
            if (hasDividerAbove(position)) {
                showTopDivider = true;
                lastDate = "";
            } else {
                showTopDivider = false;
            }
            boolean showDate = false;

            // Example: consecutive match rows dated A, A, B show A, hide the date, then show B.
            // When the group starts, lastDate is cleared, so the group's first row always shows
            // its date unless that date is empty.
            if (!lastDate.equals(matchInfo.date)) {
                lastDate = matchInfo.date;
                showDate = true;
            }

            view = getMatchView(position, convertView, parent, matchInfo, showDate, showTopDivider);
        } else if (item.type == 6) {
            // The banner builder ignores convertView and inflates a new row on each call.
            // item.data must be a LinkedList of BannerInfo.
            view = getTopBannerView(parent, (LinkedList<BannerInfo>) item.data);
        } else if (item.type == 9) {
            // Type 9 is a date divider row, built inline with its own holder under the dateDivider
            // key.
            if (view == null) {
                if (listView.nightMode) {
                    view = inflater.inflate(R.layout.news_item_date_divider_night,
                            parent, false);
                } else {
                    view = inflater.inflate(R.layout.news_item_date_divider,
                            parent, false);
                }
            }
            CardViewHolder holder = (CardViewHolder) view.getTag(R.id.dateDivider);
            if (holder == null) {
                holder = new CardViewHolder();
                holder.date = (TextView) view.findViewById(R.id.date);
                holder.dateText = (TextView) view.findViewById(R.id.dateText);
                holder.topDivider = view.findViewById(R.id.topDivider);
                view.setTag(R.id.dateDivider, holder);
            }
            // Position 0 hides the top divider, and so does a date divider that follows a type-14
            // row. Any other shows it.
            if (position == 0) {
                holder.topDivider.setVisibility(View.GONE);
            } else if (position > 0) {
                FeedItem prevItem = (FeedItem) NewsListView.getItems(listView).get(position - 1);
                if (prevItem.type == 14) {
                    holder.topDivider.setVisibility(View.GONE);
                } else {
                    holder.topDivider.setVisibility(View.VISIBLE);
                }
            } else {
                holder.topDivider.setVisibility(View.VISIBLE);
            }
            // Both texts come straight from the FeedItem, not from its data field.
            holder.date.setText(item.date);
            holder.dateText.setText(item.dateText);
            view.setTag(item);
        } else if (item.type == 13) {
            // The footer is inflated only when no recycled view is given. Its view and text are
            // then handed to the list view, and its title is set only at that first inflation.
            if (view == null) {
                if (listView.nightMode) {
                    view = inflater.inflate(R.layout.news_item_footer_layout_night,
                            parent, false);
                } else {
                    view = inflater.inflate(R.layout.news_item_footer_layout,
                            parent, false);
                }
                listView.footerView = view;

                listView.footerText = (TextView) view.findViewById(R.id.footer);
                listView.footerText.setText(item.title);
            }
        } else if (item.type == 14) {
            view = getJokeView(position, convertView, parent, item);
        } else {
            // Reached for news rows and any type not handled above. A recycled row gets
            // WRAP_CONTENT height back, so a height set on it earlier does not carry over.
            if (view != null){
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            // The layout follows displayType: 2 and 4 use the big image, 3 uses the image line,
            // and any other value uses the plain layout. Type 0 with displayType 3 has its own
            // view type of 10, so a recycled type-0 row always carries the layout its displayType
            // needs.
            if (view == null) {
                NewsItem newsItem = (NewsItem) item.data;
                switch (newsItem.displayType) {
                    case 2:
                    case 4:
                        if (listView.nightMode) {
                            view = inflater.inflate(R.layout.news_item_layout_bigimage_night, parent, false);
                        } else {
                            view = inflater.inflate(R.layout.news_item_layout_bigimage, parent, false);
                        }
                        break;
                    case 3:
                        if (listView.nightMode) {
                            view = inflater.inflate(R.layout.news_item_layout_imgline_night, parent, false);
                        } else {
                            view = inflater.inflate(R.layout.news_item_layout_imgline, parent, false);
                        }
                        break;
                    default:
                        if (listView.nightMode) {
                            view = inflater.inflate(R.layout.news_item_layout_night, parent, false);
                        } else {
                            view = inflater.inflate(R.layout.news_item_layout, parent, false);
                        }
                        break;
                }
            }
            // NewsListView binds the data into the row, using the divider flag worked out above.
            NewsListView.bindNewsView(listView, position, view, item, showTopDivider);
        }

        return view;
    }

    /**
     * True for row 0, and true when this row's type differs from the previous row's, with one
     * exception. Two consecutive types from the set 0, 7, 8, 9 count as one group. Example: an ad
     * (7) after news (0) gives false, news (0) after a match (5) gives true, and two matches (5,
     * 5) give false.
     */
    private boolean hasDividerAbove(int position) {
        boolean isFirst = position == 0;
        boolean typeChanged = false;
        if (!isFirst) {
            FeedItem prevItem = (FeedItem) getItem(position - 1);
            FeedItem thisItem = (FeedItem) getItem(position);
            if (isSpecialType(prevItem.type) && isSpecialType(thisItem.type)) {
                typeChanged = false;
            } else if (prevItem.type == thisItem.type) {
                typeChanged = false;
            } else {
                typeChanged = true;
            }
        }
        return isFirst || typeChanged;
    }

    private boolean isSpecialType(int type) {
        // These four types are grouped together, so that news, ads, app ads and date dividers can
        // mix without starting a new section.
        return type == 7 || type == 0 || type == 8 || type == 9;
    }

    /**
     * Builds a type-7 ad row. displayType 2 inflates the big-image layout and any other value
     * inflates the normal layout, which matches getItemViewType returning 12 for displayType 2.
     * The holder is kept under the channel_ad_normal_item key.
     */
    private View getAdView(int position, View convertView, ViewGroup parent,
                           FeedItem item, boolean showTopDivider) {
        View view = convertView;
        AdInfo adInfo = (AdInfo) ((NewsItem) item.data).card;
        if (view == null) {
            if (adInfo.displayType == 2) {
                if (listView.nightMode) {
                    view = inflater.inflate(R.layout.news_item_ad_bigimage_night, parent, false);
                } else {
                    view = inflater.inflate(R.layout.news_item_ad_bigimage, parent, false);
                }
            } else {
                if (listView.nightMode) {
                    view = inflater.inflate(R.layout.news_item_ad_night, parent, false);
                } else {
                    view = inflater.inflate(R.layout.news_item_ad, parent, false);
                }
            }
        }

        AdViewHolder holder = (AdViewHolder) view.getTag(R.id.channel_ad_normal_item);
        if (holder == null) {
            holder = new AdViewHolder();
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.source = (TextView) view.findViewById(R.id.source);
            holder.smallImage = (ImageView) view.findViewById(R.id.small_image);
            holder.largeImage = (ImageView) view.findViewById(R.id.large_image);
            holder.count = (TextView) view.findViewById(R.id.txtCount);
            holder.downloadButton = (TextView) view.findViewById(R.id.btnDownload);
            holder.topDivider = view.findViewById(R.id.topDivider);
            holder.middleDivider = view.findViewById(R.id.middleDivider);
            holder.feedbackHolder = NewsListView.createFeedbackHolder(listView, view);
            view.setTag(R.id.channel_ad_normal_item, holder);
        }

        // The first row of a group shows the top divider, except at row 0, and hides the middle
        // one. Later rows in the group show only the middle divider.
        if (showTopDivider) {
            if (position == 0) {
                holder.topDivider.setVisibility(View.GONE);
            } else {
                holder.topDivider.setVisibility(View.VISIBLE);
            }
            holder.middleDivider.setVisibility(View.GONE);
        } else {
            holder.topDivider.setVisibility(View.GONE);
            holder.middleDivider.setVisibility(View.VISIBLE);
        }

        // With a null AdInfo only the dividers are set, and the rest of the row keeps the values
        // bound earlier.
        if (adInfo != null) {
            holder.title.setText(adInfo.title);
            // An empty source leaves the text that the layout or a recycled row already had.
            if (!TextUtils.isEmpty(adInfo.source)) {
                holder.source.setText(adInfo.source);
            }
            // The feedback button carries the feedback holder and the position under keyed tags.
            // The dislike layout starts hidden and carries the position and the toggle view, and
            // the dislike button carries the whole row holder. The listeners, shared by all rows,
            // are held by the list view and read these tags.
            holder.feedbackHolder.feedbackButton.setVisibility(View.VISIBLE);
            holder.feedbackHolder.feedbackButton.setOnClickListener(listView.feedbackClickListener);
            holder.feedbackHolder.feedbackButton.setTag(R.id.feedback, holder.feedbackHolder);
            holder.feedbackHolder.feedbackButton.setTag(R.id.btnToggle, position);
            NewsListView.setFeedbackState(listView, holder.feedbackHolder.toggleView, true);
            holder.feedbackHolder.dislikeLayout.setVisibility(View.GONE);
            holder.feedbackHolder.dislikeButton.setOnClickListener(listView.dislikeClickListener);
            holder.feedbackHolder.dislikeLayout.setTag(position);
            holder.feedbackHolder.dislikeLayout.setTag(R.id.btnToggle, holder.feedbackHolder.toggleView);
            holder.feedbackHolder.dislikeButton.setTag(holder);

            // Only an exact empty string hides the count and the button. A null buttonText takes
            // the branch that shows them.
            if ("".equals(adInfo.buttonText)) {
                holder.count.setVisibility(View.GONE);
                holder.downloadButton.setVisibility(View.GONE);
            } else {
                holder.count.setVisibility(View.VISIBLE);
                holder.downloadButton.setVisibility(View.VISIBLE);
                holder.count.setText(adInfo.countText);
                holder.downloadButton.setText(adInfo.buttonText);
                // The icon is resolved by name, and -1 means no drawable was found. The default
                // list_download_small is also skipped, so in both cases the button keeps the
                // drawable it already has.
                int resId = NewsListView.getDrawableId(listView, adInfo.iconName);
                if (resId != -1 && resId != R.drawable.list_download_small) {
                    holder.downloadButton.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
                }
                // A new listener bound to this ad replaces the one from any earlier binding of a
                // recycled row.
                holder.downloadButton.setOnClickListener(new AdDownloadClickListener(this, adInfo));
            }
            // The FeedItem goes into the plain tag only when the ad has a non-empty click URL.
            if (adInfo.clickUrl != null && adInfo.clickUrl.length() > 0) {
                view.setTag(item);
            }

            // displayType 1 shows the small image and 2 shows the large one. Any other value is
            // only logged. Images are loaded only while the list view allows images, but the image
            // view is made visible either way.
            if (adInfo.displayType == 1) {
                holder.smallImage.setVisibility(View.VISIBLE);
                if (!NewsListView.isImageDisabled(listView)) {
                    ImageLoader.getInstance().display(holder.smallImage,
                            adInfo.imageUrl, 0, true, true);
                }
            } else if (adInfo.displayType == 2) {
                holder.largeImage.setVisibility(View.VISIBLE);
                if (!NewsListView.isImageDisabled(listView)) {
                    ImageLoader.getInstance().display(holder.largeImage, adInfo.imageUrl, 0, true, true);
                }
            } else {
                LogUtils.debug(NewsListView.logTag(), "DisplayType error = " + adInfo.displayType);
            }
        }
        return view;
    }

    /**
     * Builds a type-4 row. Its title view is looked up on each call, with no holder, and its text
     * is the FeedItem's title.
     */
    private View getShowMoreView(int position, View convertView,
                                 ViewGroup parent, FeedItem item) {
        View view = convertView;

        if (view == null) {
            if (listView.nightMode) {
                view = inflater.inflate(R.layout.news_item_show_more_night,
                        parent, false);
            } else {
                view = inflater.inflate(R.layout.news_item_show_more,
                        parent, false);
            }
        }

        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(item.title);
        view.setTag(item);
        return view;
    }

    /**
     * Builds a type-3 row with the same layouts as type 4. Its text comes from the ChannelInfo
     * description in item.data instead of the title.
     */
    private View getTitledShowMoreView(int position, View convertView,
                                       ViewGroup parent, FeedItem item) {
        View view = convertView;

        if (view == null) {
            if (listView.nightMode) {
                view = inflater.inflate(R.layout.news_item_show_more_night,
                        parent, false);
            } else {
                view = inflater.inflate(R.layout.news_item_show_more,
                        parent, false);
            }
        }

        TextView titleView = (TextView) view.findViewById(R.id.title);
        ChannelInfo info = (ChannelInfo) item.data;
        titleView.setText(info.description);
        view.setTag(item);
        return view;
    }

    /**
     * Builds a type-8 app-ad row. It handles dividers and feedback the same way getAdView does,
     * and its holder is kept under the ad_item_app key.
     */
    private View getAdAppView(int position, View convertView,
                              ViewGroup parent, FeedItem item, boolean showTopDivider) {
        View view = convertView;
        if (view == null) {
            if (listView.nightMode) {
                view = inflater.inflate(R.layout.news_item_ad_app_night,
                        parent, false);
            } else {
                view = inflater.inflate(R.layout.news_item_ad_app,
                        parent, false);
            }
        }

        NewsItem newsItem = (NewsItem) item.data;
        AdInfo adInfo = (AdInfo) newsItem.card;

        AppAdViewHolder holder = (AppAdViewHolder) view.getTag(R.id.ad_item_app);

        if (holder == null) {
            holder = new AppAdViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.imgIcon);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.summary = (TextView) view.findViewById(R.id.summary);
            holder.downloadButton = (TextView) view.findViewById(R.id.downloadBtn);
            holder.topDivider = view.findViewById(R.id.topDivider);
            holder.middleDivider = view.findViewById(R.id.middleDivider);
            holder.source = (TextView) view.findViewById(R.id.source);
            holder.count = (TextView) view.findViewById(R.id.txtCount);
            holder.feedbackHolder = NewsListView.createFeedbackHolder(listView, view);
            view.setTag(R.id.ad_item_app, holder);
        }

        if (showTopDivider) {
            if (position == 0) {
                holder.topDivider.setVisibility(View.GONE);
            } else {
                holder.topDivider.setVisibility(View.VISIBLE);
            }
            holder.middleDivider.setVisibility(View.GONE);
        } else {
            holder.topDivider.setVisibility(View.GONE);
            holder.middleDivider.setVisibility(View.VISIBLE);
        }

        holder.feedbackHolder.feedbackButton.setVisibility(View.VISIBLE);
        holder.feedbackHolder.feedbackButton.setOnClickListener(listView.feedbackClickListener);
        holder.feedbackHolder.feedbackButton.setTag(R.id.feedback, holder.feedbackHolder);
        holder.feedbackHolder.feedbackButton.setTag(R.id.btnToggle, position);
        NewsListView.setFeedbackState(listView, holder.feedbackHolder.toggleView, true);
        holder.feedbackHolder.dislikeLayout.setVisibility(View.GONE);
        holder.feedbackHolder.dislikeButton.setOnClickListener(listView.dislikeClickListener);
        holder.feedbackHolder.dislikeLayout.setTag(position);
        holder.feedbackHolder.dislikeLayout.setTag(R.id.btnToggle, holder.feedbackHolder.toggleView);
        holder.feedbackHolder.dislikeButton.setTag(holder);

        holder.name.setText(adInfo.title);
        holder.summary.setText(adInfo.summary);
        // Source and count are written only when they are non-empty, so empty values leave the
        // earlier text in place.
        if (!TextUtils.isEmpty(adInfo.source)) {
            holder.source.setText(adInfo.source);
        }

        if (!TextUtils.isEmpty(adInfo.countText)) {
            holder.count.setText(adInfo.countText);
        }

        if (!NewsListView.isImageDisabled(listView)) {
            ImageLoader.getInstance().display(holder.icon, adInfo.imageUrl,
                    0, true, true);
        }

        if (adInfo.clickUrl != null && adInfo.clickUrl.length() > 0) {
            view.setTag(item);
        }

        // The download button gets a new ApkDownloadListener for this ad on each binding.
        holder.downloadButton.setOnClickListener(new ApkDownloadListener(this, adInfo));
        return view;
    }

    /**
     * Builds the banner row of up to three columns. A fresh view is inflated on every call, using
     * the parent's context instead of the adapter's inflater.
     */
    private View getTopBannerView(ViewGroup parent, LinkedList<BannerInfo> list) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                listView.nightMode ? R.layout.news_item_top_banner_night : R.layout.news_item_top_banner,
                parent, false);

        TopBannerViewHolder holder = (TopBannerViewHolder) view.getTag(R.id.banner_item);
        if (holder == null) {
            holder = new TopBannerViewHolder();
            holder.texts = new TextView[3];
            holder.texts[0] = (TextView) view.findViewById(R.id.banner_col_1_text);
            holder.texts[1] = (TextView) view.findViewById(R.id.banner_col_2_text);
            holder.texts[2] = (TextView) view.findViewById(R.id.banner_col_3_text);

            holder.layouts = new View[3];
            holder.layouts[0] = view.findViewById(R.id.banner_col_1_layout);
            holder.layouts[1] = view.findViewById(R.id.banner_col_2_layout);
            holder.layouts[2] = view.findViewById(R.id.banner_col_3_layout);

            holder.images = new ImageView[3];
            holder.images[0] = (ImageView) view.findViewById(R.id.banner_col_1_image);
            holder.images[1] = (ImageView) view.findViewById(R.id.banner_col_2_image);
            holder.images[2] = (ImageView) view.findViewById(R.id.banner_col_3_image);
            view.setTag(R.id.banner_item, holder);
        }

        if (list != null) {
            // Entry i fills column i of the three-slot arrays, so the list must hold at most three
            // entries. A column beyond the list's size keeps the layout's defaults.
            for (int i = 0; i < list.size(); i++) {
                BannerInfo item = list.get(i);
                if (!TextUtils.isEmpty(item.iconName)) {
                    int resId = NewsListView.getDrawableId(listView, item.iconName);
                    // An icon name that resolves to -1 leaves the column's image unchanged.
                    if (resId != -1) {
                        holder.images[i].setImageResource(resId);
                    }
                }
                if (!TextUtils.isEmpty(item.text)) {
                    holder.texts[i].setText(item.text);
                }

                // Each column gets its own listener bound to that column's BannerInfo.
                holder.layouts[i].setOnClickListener(
                        new NewsItemDetailClickListener(this, item));
            }
        }

        return view;
    }


    /**
     * Builds a type-5 match row. getView decides showDate from lastDate and showHeader from the
     * group start. The holder is kept under the match_list_item key.
     */
    private View getMatchView(int position, View convertView, ViewGroup parent,
                              MatchInfo matchInfo, boolean showDate, boolean showHeader) {
        View view = convertView;

        if (view == null) {
            if (listView.nightMode) {
                view = inflater.inflate(R.layout.news_item_match_layout_night,
                        parent, false);
            } else {
                view = inflater.inflate(R.layout.news_item_match_layout,
                        parent, false);
            }
        }
        MatchViewHolder holder = (MatchViewHolder) view.getTag(R.id.match_list_item);

        if (holder == null) {
            holder = new MatchViewHolder();
            holder.headerIcon = (ImageView) view.findViewById(R.id.header_icon);
            holder.listModule = view.findViewById(R.id.list_module);
            holder.headerText = (TextView) view.findViewById(R.id.header_text);
            holder.hostFlag = (ImageView) view.findViewById(R.id.hostflag);
            holder.hostName = (TextView) view.findViewById(R.id.hostname);
            holder.hostScore = (TextView) view.findViewById(R.id.hostscore);
            holder.guestFlag = (ImageView) view.findViewById(R.id.guestflag);
            holder.guestName = (TextView) view.findViewById(R.id.guestname);
            holder.guestScore = (TextView) view.findViewById(R.id.guestscore);
            holder.liveName = (TextView) view.findViewById(R.id.livename);
            holder.liveFlag = (ImageView) view.findViewById(R.id.liveflag);
            holder.status = (TextView) view.findViewById(R.id.status);
            holder.date = (TextView) view.findViewById(R.id.date);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.round = (TextView) view.findViewById(R.id.round);
            holder.header = view.findViewById(R.id.header);
            holder.topDivider = view.findViewById(R.id.topDivider);
            holder.middleDivider = view.findViewById(R.id.middleDivider);
            view.setTag(R.id.match_list_item, holder);
        }

        if (showDate) {
            holder.date.setText(matchInfo.date);
            holder.date.setVisibility(View.VISIBLE);
        } else {
            holder.date.setVisibility(View.GONE);
        }

        holder.hostName.setText(matchInfo.hostName);
        holder.hostScore.setText(String.valueOf(matchInfo.hostScore));
        ImageLoader.getInstance().display(holder.hostFlag, matchInfo.hostFlag, 0, true, false);
        holder.guestName.setText(matchInfo.guestName);
        holder.guestScore.setText(String.valueOf(matchInfo.guestScore));
        ImageLoader.getInstance().display(holder.guestFlag, matchInfo.guestFlag, 0, true, false);
        holder.status.setText(matchInfo.status);
        // The first character of the status text picks one of three backgrounds: not started,
        // ended and in progress, each in a day or night version. A status with any other prefix
        // keeps the background the row already had.
        if (matchInfo.status.startsWith("未")) {
            if (listView.nightMode) {
                holder.status.setBackgroundResource(R.drawable.corner_match_not_started_night);
            } else {
                holder.status.setBackgroundResource(R.drawable.corner_match_not_started);
            }
        } else if (matchInfo.status.startsWith("已")) {
            if (listView.nightMode) {
                holder.status.setBackgroundResource(R.drawable.corner_match_ended_night);
            } else {
                holder.status.setBackgroundResource(R.drawable.corner_match_ended);
            }
        } else if (matchInfo.status.startsWith("进")) {
            if (listView.nightMode) {
                holder.status.setBackgroundResource(R.drawable.corner_match_inprogress_night);
            } else {
                holder.status.setBackgroundResource(R.drawable.corner_match_inprogress);
            }
        }

        // A group start with no header info leaves the header views as they were. Color.parseColor
        // throws IllegalArgumentException if the header color string cannot be parsed.
        if (showHeader) {
            MatchHeaderInfo headerInfo = matchInfo.header;
            if (headerInfo != null) {
                holder.header.setVisibility(View.VISIBLE);
                holder.topDivider.setVisibility(View.VISIBLE);
                holder.headerText.setVisibility(View.VISIBLE);
                holder.headerText.setText(headerInfo.title);
                holder.headerText.setTextColor(Color.parseColor(headerInfo.color));
                if (position == 0) {
                    holder.topDivider.setVisibility(View.GONE);
                }
            }
        } else {
            holder.header.setVisibility(View.GONE);
            holder.topDivider.setVisibility(View.GONE);
            holder.headerText.setVisibility(View.GONE);
        }

        // Only the exact icon name list_videolive.png selects the video icon. Any other value,
        // including null, gets the photo icon.
        if ("list_videolive.png".equals(matchInfo.liveIcon)) {
            holder.liveFlag.setImageResource(R.drawable.list_videolive);
        } else {
            holder.liveFlag.setImageResource(R.drawable.list_photolive);
        }
        holder.liveName.setText(matchInfo.liveName);

        // The click listener is attached only for a valid URL; a recycled view loses its earlier
        // one.
        if (URLUtil.isValidUrl(matchInfo.url)) {
            view.setClickable(true);
            view
                    .setOnClickListener(new NewsTagClickListener(this, matchInfo.url));
        } else {
            view.setOnClickListener(null);
        }
        holder.time.setText(matchInfo.time);
        holder.round.setText(matchInfo.round);
        return view;
    }

    /**
     * Builds a type-1 recommended channel row. It shows a header at the start of each group and a
     * book button whose state comes from the session's booked channels.
     */
    private View getRecommendView(int position, View convertView,
                                  ViewGroup parent, FeedItem item) {
        View view = convertView;

        if (view == null) {
            if (listView.nightMode) {
                view = inflater.inflate(R.layout.newslist_recommend_chn_item_night, parent, false);
            } else {
                view = inflater.inflate(R.layout.newslist_recommend_chn_item, parent, false);
            }
        }

        View topDivider = view.findViewById(R.id.topDivider);
        View middleDivider = view.findViewById(R.id.middleDivider);
        View header = view.findViewById(R.id.head);

        // only the first item of a group shows the header
        if (item.groupIndex == 0) {
            if (position == 0) {
                topDivider.setVisibility(View.GONE);
            } else {
                topDivider.setVisibility(View.VISIBLE);
            }
            middleDivider.setVisibility(View.GONE);
            header.setVisibility(View.VISIBLE);
            TextView headDesc = (TextView) (header.findViewById(R.id.headDesc));
            headDesc.setText(item.title);
        } else {
            topDivider.setVisibility(View.GONE);
            middleDivider.setVisibility(View.VISIBLE);
            header.setVisibility(View.GONE);
        }

        ChannelInfo channelInfo = (ChannelInfo) item.data;
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);

        // Test mode passes a different third argument to the image loader. Otherwise the call is
        // the same.
        if (HipuApplication.getInstance().isTestMode()) {
            ImageLoader.getInstance().display(imageView, channelInfo.imageUrl, 2);
        } else {
            ImageLoader.getInstance().display(imageView, channelInfo.imageUrl, 3);
        }

        TextView textView = (TextView) view.findViewById(R.id.txtTitle);
        textView.setText(channelInfo.name);

        textView = (TextView) view.findViewById(R.id.txtDescription);
        textView.setText(channelInfo.description);

        Button button = (Button) view.findViewById(R.id.btnBook);

        // A Channel built from the channel's id and name is attached to the button, so the shared
        // action listener can book it.
        Channel channel = new Channel();
        channel.id = channelInfo.id;
        channel.name = channelInfo.name;

        // The booked flag is recomputed from the session on every binding and written back into
        // the ChannelInfo, matching by channel name.
        channelInfo.booked = AppSession.getInstance().getBookedChannels().isBooked(channelInfo.name);
        // a recycled row drops the spinner of the booking it showed
        view.findViewById(R.id.progress).setVisibility(View.GONE);

        if (channelInfo.booked) {
            button.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.search_added_icon, 0, 0, 0);
            button.setText(R.string.booked);
            // a recycled row drops the unbooked channel's listener
            button.setOnClickListener(null);
        } else {
            button.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.search_add_icon, 0, 0, 0);
            button.setText(R.string.book);

            // The progress bar travels on the button under the progress key, beside the Channel in
            // the plain tag, for the click listener to use.
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);
            button.setTag(R.id.progress, progressBar);
            button.setTag(channel);
            button
                    .setOnClickListener(new NewsItemActionClickListener(this));
        }
        view.setTag(item);
        return view;
    }

    /**
     * Rebuilds the item list from the data source's news list, using the list view's showDates
     * flag and channel. It then gives the first date divider's texts to the list view's header.
     * With no data source the list is emptied. The base class is called last, so observers see the
     * new list.
     */
    @Override public void notifyDataSetChanged() {
        if (NewsListView.getDataSource(listView) != null) {
            NewsListView.setItems(listView, NewsListView.buildItems(NewsListView.getDataSource(listView).getNewsList(),
                    listView.showDates,
                    listView.channel));

            // hand the first date divider's texts to the list view
            if (listView.showDates && NewsListView.getItems(listView).size() > 0) {
                // The loop stops at the first type-9 row, so only the earliest date divider
                // reaches the header.
                for (Object entry : NewsListView.getItems(listView)) {
                    FeedItem feedItem = (FeedItem) entry;
                    if (feedItem.type == 9) {
                        NewsListView.updateDateHeader(listView, feedItem.date, feedItem.dateText);
                        break;
                    }
                }
            }

        } else {
            NewsListView.getItems(listView).clear();
        }
        super.notifyDataSetChanged();
    }




}
