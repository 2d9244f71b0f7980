package models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The full detail of one code, as getDetailsForCode answers it.
 */
public class HistoryDetail extends Code {

	public HistoryDetail(JSONObject json) throws JSONException {
		super(json);
	}
}
