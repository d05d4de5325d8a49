package unnamed;

// word cell info
class WordCell {
    /**
     * One word of a recommend word row: the word's index and its place and paddings in pixels.
     */
    public WordCell(RecommendWordAdapter adapter) {
        // All int fields start at zero until set.
        this.adapter = adapter;
    }

    final RecommendWordAdapter adapter;
    public int index;
    public int start;
    public int end;
    public int textWidth;
    public int leftPadding;
    public int rightPadding;
    public int totalWidth;
}
