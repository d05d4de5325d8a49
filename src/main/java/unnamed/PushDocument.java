package unnamed;

/**
 * One pushed item: a title, the id of what it points to (a docid or a topic) and its type ("news" or "topic").
 */
public class PushDocument {

	public String title = null;
	public String rid = null;
	/**
	 * PushMessageResponse always sets "news" here.
	 */
	public String rtype = null;

	public PushDocument(String title, String rid, String rtype) {
		this.title = title;
		this.rid = rid;
		this.rtype = rtype;
	}
}
