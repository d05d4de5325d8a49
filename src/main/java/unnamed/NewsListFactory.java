package unnamed;

import android.os.Bundle;

public class NewsListFactory
{

    /**
     * Maps a group id to its list type; returns null for unknown ids or when required extras are
     * missing.
     */
    public static ListType create(int selectedGroupId, Bundle extras)
    {
        ListType list_type = null;
        if(selectedGroupId == 1)
        {
            list_type = new PopularNewsList();
        } else
        {
            if(selectedGroupId == 0)
            {
                if(extras != null)
                {
                    String s3 = extras.getString("channelid");
                    return new SubscribedChannelLoader(s3);
                } else
                {
                    return list_type;
                }
            }
            if(selectedGroupId == 3)
            {
                if(extras != null)
                {
                    String s = extras.getString("keywords");
                    String s1 = extras.getString("wordId");
                    String s2 = extras.getString("keywordtype");
                    String s3 = extras.getString("doc_channelid");
                    String s4 = extras.getString("doc_docid");
                    return new KeywordNewsLoader(s, s1, s3, s4, s2);
                } else
                {
                    return list_type;
                }
            }
            if(selectedGroupId == 7)
            {
                if(extras != null)
                {
                    String s5 = extras.getString("sourcename");
                    return new SourceNewsList(s5);
                } else
                {
                    return list_type;
                }
            }
            if(selectedGroupId == 6)
                list_type = new MediaNewsList();
            else
            if(selectedGroupId == 4)
                list_type = new HotNewsLoader();
            else
            if(selectedGroupId == 13)
                list_type = new PushNewsList();
            else
            if(selectedGroupId == 15)
            {
                // Unlike the other groups, id 15 reads extras without a null check.
                String s6 = extras.getString("channelid");
                return new ChannelNewsList(s6);
            }
        }
        return list_type;
    }
}
