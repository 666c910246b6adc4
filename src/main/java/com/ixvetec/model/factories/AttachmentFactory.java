/*
 * Maps one attachment JSON object to an Attachment; an empty filename, a size of "0" and the full
 * URL stand in for an absent filename, size and thumbnail.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.Attachment;

import org.json.JSONObject;

/**
 * Builds one Attachment of a post or article attachment list.
 */
public class AttachmentFactory implements ModelFactory<Attachment> {

	private static final String FILENAME_JSON_FIELD = "filename";
	private static final String FILESIZE_JSON_FIELD = "filesize";
	private static final String URL_JSON_FIELD = "url";
	private static final String THUMBNAILURL_JSON_FIELD = "thumbnailurl";

	private static AttachmentFactory factory = new AttachmentFactory();

	public static AttachmentFactory getFactory() {
		return factory;
	}

	@Override
	public Attachment create(JSONObject jsonObject) {
		// Precondition: jsonObject must not be null, because it is read without a check.
		Attachment attachment = new Attachment();
		attachment.setFilename(jsonObject.optString(FILENAME_JSON_FIELD, ""));
		// The size stays a string and is "0" when absent.
		attachment.setFilesize(jsonObject.optString(FILESIZE_JSON_FIELD, "0"));
		attachment.setUrl(jsonObject.optString(URL_JSON_FIELD, null));
		// An image without its own thumbnail shows the full picture.
		attachment.setThumbnailUrl(jsonObject.optString(THUMBNAILURL_JSON_FIELD, attachment.getUrl()));
		return attachment;
	}

}
