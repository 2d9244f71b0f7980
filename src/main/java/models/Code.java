/*
 * Holds the six string fields of a code read from a server JSON object, and is Serializable so it
 * can travel in intent extras, as CreateActivity does when it opens SaveActivity.
 */
package models;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A code as the server sends it: {codeId, title, link, photoUrl, sharePhotoUrl, dateCreated}.
 */
public class Code implements Serializable {
	private String codeId;
	private String title;
	private String link;
	private String photoUrl;
	private String sharePhotoUrl;
	private String dateCreated;

	public Code(JSONObject json) throws JSONException {
		// A null object leaves every field null; otherwise getString throws JSONException for any
		// missing key, so all six keys are required.
		if (json != null) {
			codeId = json.getString("codeId");
			title = json.getString("title");
			link = json.getString("link");
			photoUrl = json.getString("photoUrl");
			sharePhotoUrl = json.getString("sharePhotoUrl");
			dateCreated = json.getString("dateCreated");
		}
	}

	public String getCodeId() {
		return codeId;
	}

	public String getTitle() {
		return title;
	}

	public String getLink() {
		return link;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getSharePhotoUrl() {
		return sharePhotoUrl;
	}

	public String getDateCreated() {
		return dateCreated;
	}
}
