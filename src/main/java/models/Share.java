/*
 * Holds one share record built from a JSON object, with a string getter and setter for each field.
 * Being Serializable, it can be put in Intent extras or a Bundle.
 */
package models;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Share implements Serializable {
	private String shareId;
	private String codeId;
	private String link;
	private String title;
	private String dateShared;
	private String sharePhotoUrl;
	private String promotion;

	/**
	 * A null object leaves every field null. Otherwise all seven keys are required: getString
	 * throws JSONException at the first missing key and no Share is created, while number or
	 * boolean values are turned into their text.
	 */
	public Share(JSONObject json) throws JSONException {
		if (json != null) {
			shareId = json.getString("shareId");
			codeId = json.getString("codeId");
			link = json.getString("link");
			title = json.getString("title");
			dateShared = json.getString("dateShared");
			sharePhotoUrl = json.getString("sharePhotoUrl");
			promotion = json.getString("promotion");
		}
	}

	public String getShareId() {
		return shareId;
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}

	public String getCodeId() {
		return codeId;
	}

	public void setCodeId(String codeId) {
		this.codeId = codeId;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDateShared() {
		return dateShared;
	}

	public void setDateShared(String dateShared) {
		this.dateShared = dateShared;
	}

	public String getSharePhotoUrl() {
		return sharePhotoUrl;
	}

	public void setSharePhotoUrl(String sharePhotoUrl) {
		this.sharePhotoUrl = sharePhotoUrl;
	}

	public String getPromotion() {
		return promotion;
	}

	public void setPromotion(String promotion) {
		this.promotion = promotion;
	}
}
