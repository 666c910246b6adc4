package com.ixvetec.server.requests;

/**
 * A request that sends files: a multipart POST whose attachments are ServerRequestParams'
 * attach params (form field name to file path).
 */
public abstract class UploadServerRequest<T> extends ServerRequest<T> {

	public UploadServerRequest(String apiMethodTemplate) {
		// Every upload uses POST_WITH_FILES; subclasses choose only the API method.
		super(apiMethodTemplate, HTTPMethod.POST_WITH_FILES);
	}
}
