package unnamed;

import org.json.JSONObject;

/**
 * Sends the answer (yes, delete, ignore) to a question shown after a favorite (news/answer-question).
 */
public class QuestionRequest extends BaseApi {

	public QuestionRequest(RequestCallback callback) {
		super(callback, null);
		request = new BaseServerConfig("news/answer-question");
		reportName = "news/answer-question";
	}

	/**
	 * The constructor puts no parameters, so this must run before dispatch.
	 */
	public void setParams(String qid, String docId, String answer) {
		request.putString("qid", qid);
		request.putString("docid", docId);
		request.putString("answer", answer);
	}

	@Override
	protected void onResult(JSONObject json) {
	}
}
