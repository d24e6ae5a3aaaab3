/*
 * Describes a news media source (id, name, logo, description) that can be built from JSON, a
 * database cursor, a Parcel or another Media, and can be written back as ContentValues or to a
 * Parcel. Every instance is made through Builder. Media has no setters, so a change means copying
 * it into Builder(Media), altering the builder and building a new object. Columns fixes the column
 * names and their positions, which the cursor reader and createContentValues both rely on.
 */
package com.veldalio.newsapp.api.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Media implements BaseContainer {

	/**
	 * Each *_INDEX value is a position in INITIALIZE_QUERY_COLUMNS; Builder(Cursor) reads by these
	 * positions, so a cursor must be queried with that array, in that order.
	 */
	public static class Columns implements BaseColumn {
		public static final Uri CONTENT_URI = Uri.parse("content://com.selvara.newsapp/media");
		public static final String CONTENT_DIR_TYPE = "vnd.android.cursor.dir/media";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/media";

		public static final String MID = "mid";
		public static final int MID_INDEX = 0;
		public static final String MNAME = "mname";
		public static final int MNAME_INDEX = 1;
		public static final String MLOGO = "mlogo";
		public static final int MLOGO_INDEX = 2;
		public static final String DESCRIPTION = "description";
		public static final int DESCRIPTION_INDEX = 3;

		public static final String[] INITIALIZE_QUERY_COLUMNS = new String[] { MID, MNAME,
			MLOGO, DESCRIPTION };

	}

	private String mid; // 媒体ID
	private String mname; // 媒体名称
	private String mlogo; // 媒体图标
	private String description; // 媒体描述

	private Media(Builder build) {
		mid = build.mid;
		mname = build.mname;
		mlogo = build.mlogo;
		description = build.description;
	}

	public final String getMid() {
		return mid;
	}

	public final String getMname() {
		return mname;
	}

	public final String getMlogo() {
		return mlogo;
	}

	public final String getDescription() {
		return description;
	}

	/**
	 * Rebuilds through Builder(Parcel), which reads the four strings in the order writeToParcel
	 * wrote them.
	 */
	public static final Parcelable.Creator<Media> CREATOR = new Parcelable.Creator<Media>() {
		@Override
		public Media createFromParcel(Parcel source) {
			return new Builder(source).build();
		}

		@Override
		public Media[] newArray(int size) {
			return new Media[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order mid, mname, mlogo, description must match Builder(Parcel); changing one
		// without the other shifts every field.
		dest.writeString(mid);
		dest.writeString(mname);
		dest.writeString(mlogo);
		dest.writeString(description);
	}

	@Override
	public ContentValues createContentValues() {
		ContentValues contentValues = new ContentValues();
		contentValues.put(Columns.MID, mid);
		contentValues.put(Columns.MNAME, mname);
		contentValues.put(Columns.MLOGO, mlogo);
		contentValues.put(Columns.DESCRIPTION, description);
		return contentValues;
	}

	/**
	 * Uses the same four fields as equals, so equal objects hash alike; null fields count as 0.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mid == null) ? 0 : mid.hashCode());
		result = prime * result
				+ ((description == null) ? 0 : description.hashCode());
		result = prime * result + ((mlogo == null) ? 0 : mlogo.hashCode());
		result = prime * result + ((mname == null) ? 0 : mname.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison, so an instance of a subclass never equals a Media; otherwise all
		// four fields must match, with null matching null.
		if (getClass() != obj.getClass())
			return false;
		Media other = (Media) obj;
		if (mid == null) {
			if (other.mid != null)
				return false;
		} else if (!mid.equals(other.mid))
			return false;
		if (description == null) {
			if (other.description != null)
				return false;
		} else if (!description.equals(other.description))
			return false;
		if (mlogo == null) {
			if (other.mlogo != null)
				return false;
		} else if (!mlogo.equals(other.mlogo))
			return false;
		if (mname == null) {
			if (other.mname != null)
				return false;
		} else if (!mname.equals(other.mname))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "Media [mid=" + mid + ", mname=" + mname + ", mlogo=" + mlogo
				+ ", mindex=" + description + "]";
	}



	public static class Builder implements BaseBuilder {
		private String mid;
		private String mname;
		private String mlogo;
		private String description;

		public Builder() {
			super();
		}

		/**
		 * Copies all four fields, so a changed copy can be built without touching the original.
		 */
		public Builder(Media media) {
			super();
			mid = media.mid;
			mname = media.mname;
			mlogo = media.mlogo;
			description = media.description;
		}

		public Builder(Cursor cursor) {
			super();
			mid = cursor.getString(Columns.MID_INDEX);
			mname = cursor.getString(Columns.MNAME_INDEX);
			mlogo = cursor.getString(Columns.MLOGO_INDEX);
			description = cursor.getString(Columns.DESCRIPTION_INDEX);
		}

		public Builder(Parcel source) {
			super();
			mid = source.readString();
			mname = source.readString();
			mlogo = source.readString();
			description = source.readString();
		}

		/**
		 * Absent keys leave their field null; a JSONException is printed and leaves that field and
		 * the ones after it unset, and the Builder is still usable.
		 */
		public Builder(JSONObject content) {
			super();
			try {
				if (content.has("mid")) {
					mid = content.getString("mid");
				}
				if (content.has("mname")) {
					mname = content.getString("mname");
				}
				if (content.has("mlogo")) {
					mlogo = content.getString("mlogo");
				}
				if (content.has("description")) {
					description = content.getString("description");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}


		public final Builder setMid(String mid) {
			this.mid = mid;
			return this;
		}

		public final Builder setMname(String mname) {
			this.mname = mname;
			return this;
		}

		public final Builder setMlogo(String mlogo) {
			this.mlogo = mlogo;
			return this;
		}

		public final Builder setDescription(String description) {
			this.description = description;
			return this;
		}

		@Override
		public Media build() {
			return new Media(this);
		}
	}
}
