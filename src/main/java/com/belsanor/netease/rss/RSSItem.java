/*
 * Holds the text fields of one feed item behind plain getters and setters. It is Parcelable so
 * that a whole list can travel in an intent extra. The private Parcel constructor reads the fields
 * in exactly the order that writeToParcel writes them, so a field that is added must go at the
 * same place in both methods, or every later field would be read into the wrong member.
 */
package com.belsanor.netease.rss;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One feed item; Parcelable so that a list of them can be passed to the article screen.
 */
public class RSSItem implements Parcelable {
	private String title;
	private String link;
	private String description;
	private String pubDate;
	private String iconUri;
	private String contentEncoded;
	private String desshort;

	public RSSItem() {
	}

	/**
	 * Must mirror writeToParcel field for field: title, link, description, pubDate, iconUri,
	 * contentEncoded, desshort.
	 */
	private RSSItem(Parcel in) {
		title = in.readString();
		link = in.readString();
		description = in.readString();
		pubDate = in.readString();
		iconUri = in.readString();
		contentEncoded = in.readString();
		desshort = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(link);
		dest.writeString(description);
		dest.writeString(pubDate);
		dest.writeString(iconUri);
		dest.writeString(contentEncoded);
		dest.writeString(desshort);
	}

	@Override
	public int describeContents() {
		// The item holds only strings and no file descriptors, so there are no special contents to
		// report.
		return 0;
	}

	/**
	 * Android looks up a public static field with exactly this name when it unparcels the items,
	 * for example in getParcelableArrayListExtra.
	 */
	public static final Parcelable.Creator<RSSItem> CREATOR = new Parcelable.Creator<RSSItem>() {
		public RSSItem createFromParcel(Parcel in) {
			return new RSSItem(in);
		}

		public RSSItem[] newArray(int size) {
			return new RSSItem[size];
		}
	};

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getIconUri() {
		return iconUri;
	}

	public void setIconUri(String iconUri) {
		this.iconUri = iconUri;
	}

	public String getContentEncoded() {
		return contentEncoded;
	}

	public void setContentEncoded(String contentEncoded) {
		this.contentEncoded = contentEncoded;
	}

	public String getDesshort() {
		return desshort;
	}

	public void setDesshort(String desshort) {
		this.desshort = desshort;
	}
}
