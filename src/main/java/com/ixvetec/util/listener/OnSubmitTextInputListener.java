package com.ixvetec.util.listener;

/**
 * Receives the text entered in a text input dialog.
 */
public interface OnSubmitTextInputListener {

	/**
	 * Called with the text entered when the dialog is submitted.
	 */
	void onSubmit(String content);
}
