/*
 * Reads a sharer from a JSON object: five keys are read for every user, then either the four
 * Facebook keys or the Twitter description, chosen by the flag. It is Serializable and travels in
 * intent extras to the profile screen. location is never read from JSON and is only set through
 * its setter.
 */
package models;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user who shared a code. Facebook shares carry gender, birthday, email and facebookId; Twitter
 * shares carry a description instead.
 */
public class SharedUser implements Serializable {
	private String username;
	private String name;
	private String photo;
	private String promotion;
	private String dateShared;
	private String gender;
	private String birthday;
	private String email;
	private String facebookId;
	private String description;
	private String location;

	/**
	 * Leaves every field null until the setters fill them.
	 */
	public SharedUser() {
	}

	public SharedUser(boolean isFacebook, JSONObject json) throws JSONException {
		// A null object leaves every field null; otherwise a missing key makes getString throw
		// JSONException.
		if (json != null) {
			username = json.getString("username");
			name = json.getString("name");
			photo = json.getString("photo");
			promotion = json.getString("promotion");
			dateShared = json.getString("dateShared");
			// For a Facebook user description stays null, and for any other user the four Facebook
			// fields stay null.
			if (isFacebook) {
				gender = json.getString("gender");
				birthday = json.getString("birthday");
				email = json.getString("email");
				facebookId = json.getString("facebookId");
			} else {
				description = json.getString("description");
			}
		}
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	/**
	 * promotion and dateShared have no setters, so they change only through the JSON constructor.
	 */
	public String getPromotion() {
		return promotion;
	}

	public String getDateShared() {
		return dateShared;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFacebookId() {
		return facebookId;
	}

	public void setFacebookId(String facebookId) {
		this.facebookId = facebookId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
