/*
 * Receives item clicks and share requests for a news item shown in search results.
 */
package unnamed;

public abstract interface SearchResultListener
{
  public abstract void onItemClick(NewsItem newsItem, int position);

  public abstract void onShare(NewsItem newsItem);
}
