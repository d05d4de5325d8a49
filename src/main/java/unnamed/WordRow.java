package unnamed;

import java.util.LinkedList;

// word row info
class WordRow {
    /**
     * Holds one laid-out line of the recommend word grid. wordCount is kept equal to the size of
     * words.
     */
    public WordRow(RecommendWordAdapter adapter) {
        this.adapter = adapter;
        this.firstIndex = 0;
        this.wordCount = 0;
        this.words = new LinkedList<WordCell>();
    }

    final RecommendWordAdapter adapter;
    // index of first word
    public int firstIndex;
    public int wordCount;
    // cells of this row
    public LinkedList<WordCell> words;

}
