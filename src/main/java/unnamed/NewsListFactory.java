/*
 * Maps a group id to the list type that loads it, reading per-list parameters from the extras
 * bundle. Ids 1, 6, 4 and 13 need no extras; ids 0, 3 and 7 return null when extras are missing.
 * Any id not handled here gives null.
 */
package unnamed;

import android.os.Bundle;

public class NewsListFactory
{

    public static ListType create(int selectedGroupId, Bundle extras)
    {
        ListType listType = null;
        if(selectedGroupId == 1)
        {
            listType = new PopularNewsList();
        } else
        {
            if(selectedGroupId == 0)
            {
                // Without extras it returns null instead of building a loader with no channel id.
                if(extras != null)
                {
                    String channelId = extras.getString("channelid");
                    return new SubscribedChannelLoader(channelId);
                } else
                {
                    return listType;
                }
            }
            if(selectedGroupId == 3)
            {
                if(extras != null)
                {
                    String keywords = extras.getString("keywords");
                    String wordId = extras.getString("wordId");
                    String keywordType = extras.getString("keywordtype");
                    String docChannelId = extras.getString("doc_channelid");
                    String docId = extras.getString("doc_docid");
                    // The constructor takes the channel and doc ids before the keyword type, not
                    // in the order they are read.
                    return new KeywordNewsLoader(keywords, wordId, docChannelId, docId, keywordType);
                } else
                {
                    return listType;
                }
            }
            if(selectedGroupId == 7)
            {
                if(extras != null)
                {
                    String sourceName = extras.getString("sourcename");
                    return new SourceNewsList(sourceName);
                } else
                {
                    return listType;
                }
            }
            if(selectedGroupId == 6)
                listType = new MediaNewsList();
            else
            if(selectedGroupId == 4)
                listType = new HotNewsLoader();
            else
            if(selectedGroupId == 13)
                listType = new PushNewsList();
            else
            if(selectedGroupId == 15)
            {
                // Id 15 builds a channel list from the same channelid key that id 0 uses.
                String channelId = extras.getString("channelid");
                return new ChannelNewsList(channelId);
            }
        }
        return listType;
    }
}
