package models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A row of the user's code history.
 */
public class History extends Code {

	public History(JSONObject json) throws JSONException {
		super(json);
	}
}
