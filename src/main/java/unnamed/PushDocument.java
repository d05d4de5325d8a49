package unnamed;

/**
 * One pushed item: a title, the id of what it points to (a docid or a topic) and its type ("news" or "topic").
 */
public class PushDocument {

	public String a = null;
	public String d = null;
	public String e = null;

	public PushDocument(String title, String rid, String rtype) {
		a = title;
		d = rid;
		e = rtype;
	}
}
