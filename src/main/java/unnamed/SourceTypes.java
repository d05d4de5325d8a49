package unnamed;

/**
 * Names of the places an article is opened from (the source_type extra), for the view logs.
 */
public class SourceTypes {
	public static String getSourceName(int sourceType) {
		// Codes 2, 5, 8, 12 and 13 have no name here and are logged as unknown.
		switch (sourceType) {
		case 0: return "channel";
		case 1: return "popular";
		case 3: return "keyword";
		case 4: return "hot";
		case 6: return "related";
		case 7: return "source";
		case 9: return "favorite";
		case 10: return "push";
		case 11: return "browser";
		case 14: return "history";
		case 15: return "topic";
		default: return "unknown";
		}
	}
}
